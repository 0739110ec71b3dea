/*
 * Assigns ModelFlatMainActivity's navigation and pager fields by id from the given view; the
 * lookup throws if either view is missing or has another type, and unbind clears nothing.
 */
package com.evnovik.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class ModelFlatMainActivity_ViewBinding implements Unbinder {
  public ModelFlatMainActivity_ViewBinding(ModelFlatMainActivity target, View source) {
    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", BottomNavigationView.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
  }
}
