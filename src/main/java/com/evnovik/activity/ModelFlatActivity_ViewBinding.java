package com.evnovik.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.evnovik.R;

public class ModelFlatActivity_ViewBinding implements Unbinder {
  public ModelFlatActivity_ViewBinding(ModelFlatActivity target, View source) {
    target.toolbar = c_2.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.lvBlocklist = c_2.c(source, R.id.lv_blocklist, "field 'lvBlocklist'", ListView.class);
    target.tvProjectName = c_2.c(source, R.id.tv_projectname, "field 'tvProjectName'", TextView.class);
  }
}
