/*
 * Binds one location list row for a CardViewHolder by finding the view with id tv_cp_item and
 * storing it as the holder's tvLocationName, checking that it is a TextView; unbind releases
 * nothing.
 */
package com.evnovik.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class LocationFragment$LocationAdapter$CardViewHolder_ViewBinding implements Unbinder {
  public LocationFragment$LocationAdapter$CardViewHolder_ViewBinding(LocationFragment.LocationAdapter.CardViewHolder target,
                                                                     View source) {
    target.tvLocationName = Utils.findRequiredViewAsType(source, R.id.tv_cp_item, "field \'tvLocationName\'", TextView.class);
  }

  @Override
  public void unbind() {

  }
}
