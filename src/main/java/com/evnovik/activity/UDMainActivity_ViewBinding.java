/*
 * Binds the four views UDMainActivity uses, two inputs, the verify button and the project title,
 * into its fields. Each uses the required-view lookup, which throws when an id is missing.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class UDMainActivity_ViewBinding implements Unbinder {
  public UDMainActivity_ViewBinding(UDMainActivity target, View source) {
    target.btnVerify = Utils.findRequiredViewAsType(source, R.id.btn_verify, "field 'btnVerify'", Button.class);
    target.etPhonenumber = Utils.findRequiredViewAsType(source, R.id.et_phnumber1, "field 'etPhonenumber'", EditText.class);
    target.etToken = Utils.findRequiredViewAsType(source, R.id.etToken, "field 'etToken'", EditText.class);
    target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_projectname, "field 'tvProjectName'", TextView.class);
  }

  /**
   * The method body is empty, so the bound fields keep their views after unbind.
   */
  @Override
  public void unbind() {
  }
}
