/*
 * Wires each bound view field of RevisitRegActivity to its view in the inflated layout.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class RevisitRegActivity_ViewBinding implements Unbinder {

    /**
     * Runs when ButterKnife.bind is called in onCreate; each lookup fails if the layout lacks that
     * id or the view is not of the given type, so the layout and these ids must change together.
     */
    public RevisitRegActivity_ViewBinding(RevisitRegActivity target, View source) {
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
        target.etPhnumber = Utils.findRequiredViewAsType(source, R.id.et_phnumber, "field 'etPhnumber'", EditText.class);
        target.etCustomerName = Utils.findRequiredViewAsType(source, R.id.et_customername, "field 'etCustomerName'", EditText.class);
        target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
        target.etFeedback = Utils.findRequiredViewAsType(source, R.id.et_feedback, "field 'etFeedback'", EditText.class);
        target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_projectname, "field 'tvProjectName'", TextView.class);
    }
    /**
     * Does nothing, so the bound fields keep their view references after unbinding.
     */
    public void unbind() {
    }

}
