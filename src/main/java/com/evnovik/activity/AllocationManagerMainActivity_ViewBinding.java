package com.evnovik.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;
import com.google.android.material.tabs.TabLayout;

public class AllocationManagerMainActivity_ViewBinding implements Unbinder {
  public AllocationManagerMainActivity_ViewBinding(AllocationManagerMainActivity target,
      View source) {
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }
  public void unbind() {
  }
}
