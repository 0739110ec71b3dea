/*
 * Connects RevisitCountActivity's seven @BindView fields to views found by id in the given root
 * view; ButterKnife.bind(this) in the activity's onCreate is what builds it.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class RevisitCountActivity_ViewBinding implements Unbinder {
    /**
     * Each lookup is required: findRequiredViewAsType throws when the id is absent from source or
     * the view has another type, so a layout mismatch surfaces at bind time.
     */
    public RevisitCountActivity_ViewBinding(RevisitCountActivity target, View source) {
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'ivRefresh'", ImageView.class);
        target.rlDate = Utils.findRequiredViewAsType(source, R.id.rl_calendar, "field 'rlDate'", RelativeLayout.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.tvNoValue = Utils.findRequiredViewAsType(source, R.id.tv_no_value, "field 'tvNoValue'", TextView.class);
        target.revistText = Utils.findRequiredViewAsType(source, R.id.tv_revisttext, "field 'revistText'", TextView.class);
        target.lvProjectCount = Utils.findRequiredViewAsType(source, R.id.lv_project_count, "field 'lvProjectCount'", ListView.class);
    }

    /**
     * Does nothing, so the activity's fields keep their views after unbind.
     */
    @Override
    public void unbind() {

    }
}
