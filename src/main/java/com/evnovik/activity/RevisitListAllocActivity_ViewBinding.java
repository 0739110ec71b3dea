/*
 * Connects each bound view field of RevisitListAllocActivity to its view in the layout.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class RevisitListAllocActivity_ViewBinding implements Unbinder {

    /**
     * ButterKnife.bind in the activity looks up this class and runs this constructor;
     * findRequiredViewAsType fails if an id is absent from the layout or the view has another
     * type.
     */
    public RevisitListAllocActivity_ViewBinding(RevisitListAllocActivity target, View source) {
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.rvRevisitList = Utils.findRequiredViewAsType(source, R.id.rv_proc, "field 'rvRevisitList'", RecyclerView.class);
        target.tvSelectedDate = Utils.findRequiredViewAsType(source, R.id.tv_selected_date, "field 'tvSelectedDate'", TextView.class);
        target.ivCalender = Utils.findRequiredViewAsType(source, R.id.iv_calender, "field 'ivCalender'", ImageView.class);
        target.tvNoVal = Utils.findRequiredViewAsType(source, R.id.tv_no_val, "field 'tvNoVal'", TextView.class);
        target.mSpProject = Utils.findRequiredViewAsType(source, R.id.sp_project, "field 'mSpProject'", Spinner.class);
    }
    /**
     * Leaves the fields as they are, so the activity keeps its view references after unbind.
     */
    public void unbind() {
    }
}
