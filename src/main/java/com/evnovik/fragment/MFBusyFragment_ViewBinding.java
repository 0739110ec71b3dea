/*
 * Binds MFBusyFragment's recycler and floating button to its fields by id, checking each view's
 * type; unbind releases nothing.
 */
package com.evnovik.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MFBusyFragment_ViewBinding implements Unbinder {
  public MFBusyFragment_ViewBinding(MFBusyFragment target, View source) {
    target.rvAll = Utils.findRequiredViewAsType(source, R.id.rv_all, "field \'rvAll\'", RecyclerView.class);
    target.fbRefresh = Utils.findRequiredViewAsType(source, R.id.fab, "field \'fbRefresh\'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {

  }
}
