/*
 * Binds EditTokenActivity's four view fields by looking each id up in the given root view;
 * Utils.findRequiredViewAsType fails when a view is absent or of another type, and unbind leaves
 * the fields set.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class EditTokenActivity_ViewBinding implements Unbinder {
  /**
   * Runs from ButterKnife.bind in onCreate, before the toolbar and list are used.
   */
  public EditTokenActivity_ViewBinding(EditTokenActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'ivRefresh'", ImageView.class);
    target.tvNoValue = Utils.findRequiredViewAsType(source, R.id.tv_no_value, "field 'tvNoValue'", TextView.class);
    target.lvTokens = Utils.findRequiredViewAsType(source, R.id.lv_tokens, "field 'lvTokens'", ListView.class);
  }

  @Override
  public void unbind() {
    // Bound views are left in place.
  }
}
