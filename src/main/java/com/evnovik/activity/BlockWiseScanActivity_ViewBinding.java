package com.evnovik.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class BlockWiseScanActivity_ViewBinding implements Unbinder {
  public BlockWiseScanActivity_ViewBinding(BlockWiseScanActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.lvBlocklist = Utils.findRequiredViewAsType(source, R.id.lv_blocklist, "field 'lvBlocklist'", ListView.class);
    target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_projectname, "field 'tvProjectName'", TextView.class);
  }
  public void unbind() {
  }
}
