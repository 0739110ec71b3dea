/*
 * Assigns each bound view field of RevisitRegDetailActivity from the inflated layout.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class RevisitRegDetailActivity_ViewBinding implements Unbinder {
  /**
   * Runs on ButterKnife.bind; a missing id or a mismatched view type makes the lookup fail, which
   * keeps the layout and these field ids in step.
   */
  public RevisitRegDetailActivity_ViewBinding(RevisitRegDetailActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.etPhnumber = Utils.findRequiredViewAsType(source, R.id.et_phnumber, "field 'etPhnumber'", EditText.class);
    target.etCustomerName = Utils.findRequiredViewAsType(source, R.id.et_customername, "field 'etCustomerName'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.etProjectName = Utils.findRequiredViewAsType(source, R.id.et_projectname, "field 'etProjectName'", EditText.class);
    target.etManagerName = Utils.findRequiredViewAsType(source, R.id.et_managername, "field 'etManagerName'", EditText.class);
    target.etFeedback = Utils.findRequiredViewAsType(source, R.id.et_feedback, "field 'etFeedback'", EditText.class);
  }
  /**
   * Empty, so the view references stay assigned after unbind is called.
   */
  public void unbind() {
  }
}
