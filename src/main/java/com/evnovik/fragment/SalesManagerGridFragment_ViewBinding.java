/*
 * Fills the eight annotated fields of SalesManagerGridFragment with views found by ID in the given
 * layout, the step ButterKnife.bind performs for that fragment. findRequiredViewAsType throws,
 * naming the field in its message, if an ID is missing or the view has another class. The IDs and
 * types here must stay in step with the fragment's annotations.
 */
package com.evnovik.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SalesManagerGridFragment_ViewBinding implements Unbinder {
    public SalesManagerGridFragment_ViewBinding(SalesManagerGridFragment target, View source) {
        target.tvNoValue = Utils.findRequiredViewAsType(source, R.id.tv_no_value, "field 'tvNoValue'", TextView.class);
        // The lvExecutiveList view is cast to a GridView here, matching the field's declared type.
        target.gridSalesManagers = Utils.findRequiredViewAsType(source, R.id.lvExecutiveList, "field 'gridSalesManagers'", GridView.class);
        target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'mSpinner'", Spinner.class);
        target.mFab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFab'", FloatingActionButton.class);
        target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_projectname, "field 'tvProjectName'", TextView.class);
        target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.ic_refresh, "field 'ivRefresh'", ImageView.class);
        target.svManager = Utils.findRequiredViewAsType(source, R.id.search_manager, "field 'svManager'", SearchView.class);
        target.rlSearchView = Utils.findRequiredViewAsType(source, R.id.rl_searchview, "field 'rlSearchView'", RelativeLayout.class);
    }

    /**
     * Does nothing, so the fragment's fields still point at their views after unbinding.
     */
    @Override
    public void unbind() {
    }
}
