/*
 * Looks up the three status TextViews of one sync-status row by id in the row's view and stores
 * each in the matching holder field; findRequiredViewAsType throws if an id is absent or the view
 * is not a TextView.
 */
package com.evnovik.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class SfdcStatusAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  public SfdcStatusAdapter$ItemViewHolder_ViewBinding(SfdcStatusAdapter.ItemViewHolder target,
      View source) {
    target.tv_token_number = Utils.findRequiredViewAsType(source, R.id.tv_token_number, "field 'tv_token_number'", TextView.class);
    target.tv_opportunity_id_status = Utils.findRequiredViewAsType(source, R.id.tv_opportunity_id_status, "field 'tv_opportunity_id_status'", TextView.class);
    target.tv_task_id_status = Utils.findRequiredViewAsType(source, R.id.tv_task_id_status, "field 'tv_task_id_status'", TextView.class);
  }

  /**
   * Clears nothing, so the holder's fields keep their views after unbind.
   */
  @Override
  public void unbind() {
  }
}
