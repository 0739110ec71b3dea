/*
 * Hosts three pages (All, Busy, Done) in a ViewPager that a bottom navigation bar switches
 * between, under a toolbar with an up arrow. onCreate binds the views, stores the "block_name"
 * extra in the static blockName, sets up the bar and then fills the pager through TabPagerAdapter.
 * Menu item ids map to page indexes 0, 1 and 2, which matches the order in which setupViewPager
 * adds the fragments. Only the bar-to-pager direction is wired here; swiping the pager does not
 * update the bar.
 */
package com.evnovik.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.base.BaseActivity;
import com.evnovik.fragment.MFAllFragment;
import com.evnovik.fragment.MFBusyFragment;
import com.evnovik.fragment.MFDoneFragment;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ModelFlatMainActivity extends BaseActivity {
    /**
     * Static, so the value outlives this instance; a launch whose intent has no extras keeps the
     * value stored by an earlier launch.
     */
    public static String blockName = "";
    @BindView(R.id.navigation)
    BottomNavigationView navigation;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Each index must match the addFragment order in setupViewPager. Returning true marks
            // the tapped item as selected; any other id returns false and leaves the selection
            // unchanged.
            switch (item.getItemId()) {
                case R.id.navigation_all:
                    mViewpager.setCurrentItem(0);
                    return true;
                case R.id.navigation_busy:
                    mViewpager.setCurrentItem(1);
                    return true;
                case R.id.navigation_completed:
                    mViewpager.setCurrentItem(2);
                    return true;
            }
            return false;
        }
    };
    /**
     * The restricted-API lint check is suppressed because BottomNavigationMenuView methods are
     * internal to the material library.
     */
    @SuppressLint("RestrictedApi")
    private void setupBottomNavigation(BottomNavigationView bottomNavigation) {
        // Relies on the menu view being the bar's first child; the cast throws if it is not.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigation.getChildAt(0);
        menuView.setLabelVisibilityMode(1); // always show labels
        // Rebuilding the items makes the new label mode take effect on views that already exist.
        menuView.buildMenuView();
    }

    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new MFAllFragment(), "All");
        adapter.addFragment(new MFBusyFragment(), "Busy");
        adapter.addFragment(new MFDoneFragment(), "Done");

        viewPager.setAdapter(adapter);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mf_main);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getString returns null when the bundle exists but has no "block_name" key, so
            // blockName can become null.
            blockName = bundle.getString("block_name");
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull (getSupportActionBar()).setDisplayShowHomeEnabled(true);
        setupStatusBar(getWindow());
        navigation.setOnNavigationItemSelectedListener(navigationListener);

        navigation.setSelectedItemId(R.id.navigation_all);

        setupBottomNavigation(navigation);
        setupViewPager(mViewpager);
        // Keeps one page on each side of the current one alive; with three pages, all of them stay
        // loaded while the middle page is shown.
        mViewpager.setOffscreenPageLimit(1);
        mViewpager.setCurrentItem(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back key.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds fragments and their titles in parallel lists, so index i in one list matches index i
     * in the other. getItem returns the stored instance rather than creating a new one.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();
        private TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        private void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
