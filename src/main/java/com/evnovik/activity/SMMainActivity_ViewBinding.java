/*
 * Assigns SMMainActivity's ListView and two TextViews from a source view. A missing id or a view
 * of another class makes the constructor throw, and the empty unbind leaves all three fields set.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class SMMainActivity_ViewBinding implements Unbinder {
    public SMMainActivity_ViewBinding(SMMainActivity target, View source) {
        target.rvSM = Utils.findRequiredViewAsType(source, R.id.rv_sm, "field 'rvSM'", ListView.class);
        target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_project_name, "field 'tvProjectName'", TextView.class);
        target.tvNoValue = Utils.findRequiredViewAsType(source, R.id.tv_no_value, "field 'tvNoValue'", TextView.class);
    }

    @Override
    public void unbind() {}
}
