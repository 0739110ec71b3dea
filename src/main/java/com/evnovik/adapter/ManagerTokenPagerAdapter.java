/*
 * Supplies the tabs of a view pager. Position 0 is a grid of managers and position 1 a token list
 * table, each titled from a string resource. The tab count comes from the caller, and any position
 * past 1 gets a null title and a null fragment.
 */
package com.evnovik.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evnovik.R;
import com.evnovik.fragment.SMGridFragment;
import com.evnovik.fragment.TokenListTableFragment;

public class ManagerTokenPagerAdapter extends FragmentPagerAdapter {

    int tabCount;
    Context context;
    /**
     * getItem returns null from position 2 on, so the count passed here is expected to be at most
     * 2.
     */
    public ManagerTokenPagerAdapter(FragmentManager fm, int tabCount, Context context) {
        super(fm);
        this.tabCount = tabCount;
        this.context = context;
    }

    @Override
    public int getCount() {

        return tabCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.managers);

            case 1:
                return context.getString(R.string.tokens);

            default:
                return null;
        }
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                SMGridFragment smGridFragment = new SMGridFragment();
                return smGridFragment;
            case 1:
                TokenListTableFragment tokenListFragment = new TokenListTableFragment();
                return tokenListFragment;

            default:
                return null;
        }
    }

}
