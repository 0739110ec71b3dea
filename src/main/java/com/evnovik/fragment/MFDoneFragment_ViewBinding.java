/*
 * Assigns the three views found by ID in the inflated layout to the fragment's fields;
 * ButterKnife.bind uses this class for that lookup. findRequiredViewAsType throws if an ID is
 * missing or the view has another type.
 */
package com.evnovik.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MFDoneFragment_ViewBinding implements Unbinder {
    public MFDoneFragment_ViewBinding(MFDoneFragment target, View source) {
        target.rvAll = Utils.findRequiredViewAsType(source, R.id.rv_all, "field 'rvAll'", RecyclerView.class);
        target.tvNoValue = Utils.findRequiredViewAsType(source, R.id.tv_no_value, "field 'tvNoValue'", TextView.class);
        target.fbRefresh = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fbRefresh'", FloatingActionButton.class);
    }

    /**
     * Does nothing, so the fields keep their views after unbind is called.
     */
    @Override
    public void unbind() {
    }
}
