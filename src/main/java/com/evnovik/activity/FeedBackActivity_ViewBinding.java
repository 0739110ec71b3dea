/*
 * Binds FeedBackActivity's seven view fields by looking each id up in the given root view;
 * Utils.findRequiredViewAsType fails when a view is absent or of another type. The constructor
 * does all the work, and unbind leaves the fields pointing at those views.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;
import com.google.android.material.textfield.TextInputLayout;

public class FeedBackActivity_ViewBinding implements Unbinder {
  /**
   * Runs from ButterKnife.bind in onCreate, so every field is set before onCreate goes on to read
   * the intent, set up the toolbar and attach the submit listener.
   */
  public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    target.etPhnumber = Utils.findRequiredViewAsType(source, R.id.et_phnumber, "field 'etPhnumber'", EditText.class);
    target.phnumberWrapper = Utils.findRequiredViewAsType(source, R.id.phnumberWrapper, "field 'phnumberWrapper'", TextInputLayout.class);
    target.etToken = Utils.findRequiredViewAsType(source, R.id.et_tokenmbr, "field 'etToken'", EditText.class);
    target.tokenmbrWrapper = Utils.findRequiredViewAsType(source, R.id.tokenmbrWrapper, "field 'tokenmbrWrapper'", TextInputLayout.class);
    target.etFeedback = Utils.findRequiredViewAsType(source, R.id.et_feedback, "field 'etFeedback'", EditText.class);
  }

  @Override
  public void unbind() {
    // Bound views are left in place.
  }
}
