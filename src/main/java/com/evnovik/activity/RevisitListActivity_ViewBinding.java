/*
 * Connects RevisitListActivity's six @BindView fields to views found by id in the given root view;
 * ButterKnife.bind(this) in that activity's onCreate is what builds it.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class RevisitListActivity_ViewBinding implements Unbinder {
    /**
     * Does nothing, so the activity keeps its references to the views after unbind.
     */
    @Override
    public void unbind() {

    }

    /**
     * findRequiredViewAsType throws if an id is missing from source or its view has another type,
     * so the bind in onCreate fails rather than leaving a field null.
     */
    public RevisitListActivity_ViewBinding(RevisitListActivity target, View source) {
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.rvRevisitList = Utils.findRequiredViewAsType(source, R.id.rv_proc, "field 'rvRevisitList'", RecyclerView.class);
        target.tvSelectedDate = Utils.findRequiredViewAsType(source, R.id.tv_selected_date, "field 'tvSelectedDate'", TextView.class);
        target.ivCalender = Utils.findRequiredViewAsType(source, R.id.iv_calender, "field 'ivCalender'", ImageView.class);
        target.tvNoVal = Utils.findRequiredViewAsType(source, R.id.tv_no_val, "field 'tvNoVal'", TextView.class);
        target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_projectname, "field 'tvProjectName'", TextView.class);
    }
}
