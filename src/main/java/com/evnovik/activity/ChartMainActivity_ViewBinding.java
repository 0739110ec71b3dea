/*
 * Fills ChartMainActivity's toolbar and three report text views from the layout when
 * ButterKnife.bind runs in its onCreate. Each lookup throws if the id is missing or has another
 * type, and unbind clears nothing.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class ChartMainActivity_ViewBinding implements Unbinder {
  public ChartMainActivity_ViewBinding(ChartMainActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.tvMangerCustomerAssisted = Utils.findRequiredViewAsType(source, R.id.tv_manager_customer_assist, "field 'tvMangerCustomerAssisted'", TextView.class);
    target.tvSitevisit = Utils.findRequiredViewAsType(source, R.id.tv_sitevisit, "field 'tvSitevisit'", TextView.class);
    target.tvManagerAssistedTime = Utils.findRequiredViewAsType(source, R.id.tv_manager_assisted, "field 'tvManagerAssistedTime'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
