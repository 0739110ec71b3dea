/*
 * Binds the two name TextViews and the yes button of SMLimboActivity from a source view;
 * Utils.findRequiredViewAsType throws if any id is missing or of the wrong class, and unbind
 * releases nothing.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class SMLimboActivity_ViewBinding implements Unbinder {
    public SMLimboActivity_ViewBinding(SMLimboActivity target, View source) {
        target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_project_name, "field 'tvProjectName'", TextView.class);
        target.tvSalesManagerName = Utils.findRequiredViewAsType(source, R.id.tv_salesmanager_name, "field 'tvSalesManagerName'",
                TextView.class);
        target.btnYes = Utils.findRequiredViewAsType(source, R.id.btn_yes, "field 'btnYes'", Button.class);
    }

    @Override
    public void unbind() {}
}
