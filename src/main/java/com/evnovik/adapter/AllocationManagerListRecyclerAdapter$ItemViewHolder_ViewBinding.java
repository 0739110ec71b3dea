/*
 * Assigns the six views of one manager list row to the matching fields of an ItemViewHolder. Each
 * view is found by id inside the row's root view and cast to its declared type, and a missing id
 * or wrong view class throws at bind time.
 */
package com.evnovik.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class AllocationManagerListRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  public AllocationManagerListRecyclerAdapter$ItemViewHolder_ViewBinding(AllocationManagerListRecyclerAdapter.ItemViewHolder target,
      View source) {
    target.tvSalesManagerName = Utils.findRequiredViewAsType(source, R.id.tv_salesmanager_name, "field 'tvSalesManagerName'", TextView.class);
    target.tvManagerStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvManagerStatus'", TextView.class);
    target.tvElapsedTime = Utils.findRequiredViewAsType(source, R.id.tv_elapsed_time, "field 'tvElapsedTime'", TextView.class);
    target.llSalesManagerDetails = Utils.findRequiredViewAsType(source, R.id.ll_sales_manager, "field 'llSalesManagerDetails'", LinearLayout.class);
    target.rlStatus = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlStatus'", RelativeLayout.class);
    target.tvTokenCount = Utils.findRequiredViewAsType(source, R.id.tv_token_count, "field 'tvTokenCount'", TextView.class);
  }

  /**
   * Nothing is released on unbind; the holder keeps its view references for as long as it lives.
   */
  @Override
  public void unbind() {
  }
}
