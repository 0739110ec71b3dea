/*
 * Assigns LoginActivity's bound fields from the views under source: two text fields, their
 * TextInputLayout wrappers, a spinner, a text view, a button and one plain view. Each lookup
 * throws an exception naming the field when the id is absent or, for typed lookups, when the view
 * has another type.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;
import com.google.android.material.textfield.TextInputLayout;

public class LoginActivity_ViewBinding implements Unbinder {
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPassword'", EditText.class);
    // findRequiredView returns a plain View, so no type check is made for viewUser.
    target.viewUser = Utils.findRequiredView(source, R.id.view_user, "field 'viewUser'");
    target.passwordWrapper = Utils.findRequiredViewAsType(source, R.id.passwordWrapper, "field 'passwordWrapper'", TextInputLayout.class);
    target.usernameWrapper = Utils.findRequiredViewAsType(source, R.id.usernameWrapper, "field 'usernameWrapper'", TextInputLayout.class);
    target.mSpProject = Utils.findRequiredViewAsType(source, R.id.sp_project, "field 'mSpProject'", Spinner.class);
    target.tvSpCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvSpCity'", TextView.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
  }
  /**
   * Empty, so the fields stay set after unbinding.
   */
  public void unbind() {
  }
}
