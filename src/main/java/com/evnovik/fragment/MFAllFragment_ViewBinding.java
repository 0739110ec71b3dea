/*
 * Binds MFAllFragment's recycler, empty-value text and floating refresh button to its fields by
 * id, checking each view's type; unbind releases nothing.
 */
package com.evnovik.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MFAllFragment_ViewBinding implements Unbinder {
  public MFAllFragment_ViewBinding(MFAllFragment target, View source) {
    target.rvAll = Utils.findRequiredViewAsType(source, R.id.rv_all, "field \'rvAll\'", RecyclerView.class);
    target.tvNoValue = Utils.findRequiredViewAsType(source, R.id.tv_no_value, "field \'tvNoValue\'", TextView.class);
    target.fbRefresh = Utils.findRequiredViewAsType(source, R.id.fab, "field \'fbRefresh\'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {

  }
}
