/*
 * Assigns the five views AllTokenListActivity declares with @BindView, looking each up by id in
 * source and checking its type, so a missing or mismatched view fails in the constructor. unbind
 * does nothing, so the fields stay set.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class AllTokenListActivity_ViewBinding implements Unbinder {
  public AllTokenListActivity_ViewBinding(final AllTokenListActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.lvTokenList = Utils.findRequiredViewAsType(source, R.id.lv_token_list, "field 'lvTokenList'", ListView.class);
    target.tvNoValue = Utils.findRequiredViewAsType(source, R.id.tv_no_value, "field 'tvNoValue'", TextView.class);
    target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_project_name, "field 'tvProjectName'", TextView.class);
    target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'ivRefresh'", ImageView.class);
  }
  public void unbind() {
  }
}
