/*
 * Assigns CustFeebackLikeActivity's toolbar, the ll_dynamic container that receives the generated
 * questions and the submit button. Any missing or mistyped view throws during bind, and unbind
 * does nothing.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class CustFeebackLikeActivity_ViewBinding implements Unbinder {
  public CustFeebackLikeActivity_ViewBinding(CustFeebackLikeActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.llDynamicLayout = Utils.findRequiredViewAsType(source, R.id.ll_dynamic, "field 'llDynamicLayout'", LinearLayout.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
  }

  @Override
  public void unbind() {
  }
}
