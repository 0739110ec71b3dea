/*
 * TabLayout that draws every tab title in a bold font loaded once from assets at construction.
 * addTab styles each tab's text views right after the base class builds the tab view.
 * setTabsFromPagerAdapter rebuilds all tabs from a pager adapter's page titles and styles them.
 * Both methods rely on the tab strip being the layout's first child, with one child per tab in
 * tab-position order.
 */
package com.evnovik.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends TabLayout {
    /**
     * Shared by every tab; it is null only until loadTypeface runs in the constructor.
     */
    private Typeface boldTypeface;


    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadTypeface();
    }

    private void loadTypeface() {

        // Read once here and reused for all tabs, not loaded again per tab.
        boldTypeface = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/Brown-Bold.otf");
    }

    @Override
    public void addTab(TabLayout.Tab tab) {
        // The base call must run first, because it creates the tab view that the lines below look
        // up.
        super.addTab(tab);
        // apply the bold typeface to every text view of the added tab
        ViewGroup vg = (ViewGroup) getChildAt(0);
        // The tab view is found by position, so a tab at position 2 is the third child of the
        // strip.
        ViewGroup vgTab = (ViewGroup) vg.getChildAt(tab.getPosition());
        int tabChildCount = vgTab.getChildCount();
        for (int i = 0; i < tabChildCount; i++) {
            View tabViewChild = vgTab.getChildAt(i);
            // Only TextView children get the font; icons and other child views are left as they
            // are.
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(boldTypeface, Typeface.NORMAL);
            }
        }
    }

    @Override
    public void setTabsFromPagerAdapter(final PagerAdapter adapter) {
        // When no typeface is loaded, nothing is rebuilt and the existing tabs stay.
        if (boldTypeface != null) {
            removeAllTabs();

            ViewGroup vg = (ViewGroup) getChildAt(0);

            // The count is read once; an adapter with 0 pages leaves the layout with no tabs.
            for (int i = 0, count = adapter.getCount(); i < count; i++) {
                Tab tab = newTab();
                tab.setText(adapter.getPageTitle(i));
                addTab(tab);
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(i);
                // Takes the tab view's second child as its title and casts it to
                // AppCompatTextView, so each tab view must have that shape.
                AppCompatTextView tv = (AppCompatTextView) vgTab.getChildAt(1);
                tv.setTypeface(boldTypeface, Typeface.NORMAL);
            }
        }

    }
}
