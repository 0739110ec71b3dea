/*
 * Assigns ModelFlatActivity's toolbar, list view and project-name text view from the views under
 * source; each lookup throws an exception naming the field if the id is missing or the type
 * differs. unbind is empty.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class ModelFlatActivity_ViewBinding implements Unbinder {
  public ModelFlatActivity_ViewBinding(ModelFlatActivity target, View source) {
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.lvBlocklist = Utils.findRequiredViewAsType(source, R.id.lv_blocklist, "field 'lvBlocklist'", ListView.class);
    target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_projectname, "field 'tvProjectName'", TextView.class);
  }
  public void unbind() {
  }
}
