/*
 * Binds the name text and the full-row container of one channel partner row into a CardViewHolder,
 * looking each up by id in the row view; a missing id throws.
 */
package com.evnovik.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class CPListAdapter$CardViewHolder_ViewBinding implements Unbinder {
  public CPListAdapter$CardViewHolder_ViewBinding(CPListAdapter.CardViewHolder target,
      View source) {
    target.tvCPName = Utils.findRequiredViewAsType(source, R.id.tv_cp_item, "field 'tvCPName'", TextView.class);
    target.llFullLayout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'llFullLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
  }
}
