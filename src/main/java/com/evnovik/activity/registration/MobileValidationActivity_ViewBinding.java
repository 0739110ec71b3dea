/*
 * Binds the mobile validation screen's text inputs, a TextInputLayout wrapper, a country code
 * picker and a progress bar to MobileValidationActivity. It routes taps on five controls to
 * logout, verify, tokenList, getToken and getUserDetails. Only the logout icon is both stored and
 * clicked; the other four controls are looked up just to attach a listener and are kept in no
 * field.
 */
package com.evnovik.activity.registration;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.R;
import com.google.android.material.textfield.TextInputLayout;
import com.rilixtech.CountryCodePicker;

public class MobileValidationActivity_ViewBinding implements Unbinder {
  public MobileValidationActivity_ViewBinding(MobileValidationActivity target, View source) {
    target.btnReturn = Utils.findRequiredViewAsType(source, R.id.btn_return, "field 'btnReturn'", Button.class);
    target.etPhonenumber = Utils.findRequiredViewAsType(source, R.id.et_phnumber, "field 'etPhonenumber'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    target.phnumberWrapper = Utils.findRequiredViewAsType(source, R.id.phnumberWrapper, "field 'phnumberWrapper'", TextInputLayout.class);
    target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_projectname, "field 'tvProjectName'", TextView.class);
    // The description names both the field and the method, so a missing iv_logout is reported
    // once, covering both uses.
    View view = Utils.findRequiredView(source, R.id.iv_logout, "field 'ivLogout' and method 'logout'");
    target.ivLogout = Utils.castView(view, R.id.iv_logout, "field 'ivLogout'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logout();
      }
    });
    target.ccp = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'ccp'", CountryCodePicker.class);
    target.etOtp = Utils.findRequiredViewAsType(source, R.id.et_otp, "field 'etOtp'", EditText.class);
    // The ProgressBar with id progressBar1 is stored in a field called spinner, so search by the
    // id when tracing it in the layout.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'spinner'", ProgressBar.class);
    // The local view is reused for each click-only control. Every listener calls through target
    // and never reads view, so reassigning view does not redirect earlier listeners.
    view = Utils.findRequiredView(source, R.id.btn_verify, "method 'verify'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.verify();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_tokenlist, "method 'tokenList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tokenList();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_getToken, "method 'getToken'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getToken();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_getUserDetails, "method 'getUserDetails'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getUserDetails();
      }
    });
  }

  @Override
  public void unbind() {
    // No references are kept, so there is nothing to release.
  }
}
