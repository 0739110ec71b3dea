/*
 * Fills the five views of one token-status row, four TextViews and the RelativeLayout, by looking
 * each up by id in the row's view and assigning it to the holder; findRequiredViewAsType throws if
 * an id is absent or its view is of another type.
 */
package com.evnovik.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class TokenStatusAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  public TokenStatusAdapter$ItemViewHolder_ViewBinding(TokenStatusAdapter.ItemViewHolder target,
      View source) {
    target.tvTokenNumber = Utils.findRequiredViewAsType(source, R.id.tv_token_number, "field 'tvTokenNumber'", TextView.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
    target.tvAllotment = Utils.findRequiredViewAsType(source, R.id.tv_allotment, "field 'tvAllotment'", TextView.class);
    target.tv_waiting = Utils.findRequiredViewAsType(source, R.id.tv_waiting, "field 'tv_waiting'", TextView.class);
    target.full_itemlayout = Utils.findRequiredViewAsType(source, R.id.full_itemlayout, "field 'full_itemlayout'", RelativeLayout.class);
  }

  /**
   * Leaves the holder's fields set.
   */
  @Override
  public void unbind() {
  }
}
