/*
 * Fills eight fields of an SMGridFragment with views looked up by ID in the given layout;
 * ButterKnife.bind calls this constructor for that class. Each lookup throws if the view is
 * missing or has another type, so the layout must contain all eight IDs with the matching widget
 * classes.
 */
package com.evnovik.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SMGridFragment_ViewBinding implements Unbinder {
    public SMGridFragment_ViewBinding(SMGridFragment target, View source) {
        target.tvNoValue = Utils.findRequiredViewAsType(source, R.id.tv_no_value, "field 'tvNoValue'", TextView.class);
        // This binding expects the rv_sm_grid view to be a RecyclerView.
        target.rvSalesManagerGrid = Utils.findRequiredViewAsType(source, R.id.rv_sm_grid, "field 'rvSalesManagerGrid'", RecyclerView.class);
        target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'mSpinner'", Spinner.class);
        target.mFab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFab'", FloatingActionButton.class);
        target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_projectname, "field 'tvProjectName'", TextView.class);
        target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.ic_refresh, "field 'ivRefresh'", ImageView.class);
        // The search_manager view must be an AndroidX SearchView; the platform SearchView would
        // fail the type check.
        target.svManager = Utils.findRequiredViewAsType(source, R.id.search_manager, "field 'svManager'", SearchView.class);
        target.rlSearchView = Utils.findRequiredViewAsType(source, R.id.rl_searchview, "field 'rlSearchView'", RelativeLayout.class);
    }

    /**
     * Empty, so unbinding clears none of the target's fields.
     */
    @Override
    public void unbind() {
    }
}
