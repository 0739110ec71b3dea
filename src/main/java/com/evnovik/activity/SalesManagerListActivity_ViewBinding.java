/*
 * Wires the sales-manager list screen to its layout: the constructor finds eleven views by id and
 * assigns each to a field of SalesManagerListActivity. Among them are a grid, a search box with
 * its clear icon, a project filter spinner and the add-to-event bar with its count label.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SalesManagerListActivity_ViewBinding implements Unbinder {
  /**
   * Must run after the target's layout is set, because every lookup is required. A missing id, or
   * an id whose view has a different type, fails with an exception that names the field.
   */
  public SalesManagerListActivity_ViewBinding(SalesManagerListActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.gvSalesManager = Utils.findRequiredViewAsType(source, R.id.grid_salesmanager, "field 'gvSalesManager'", GridView.class);
    target.fabAddManager = Utils.findRequiredViewAsType(source, R.id.fab_add_manager, "field 'fabAddManager'", FloatingActionButton.class);
    target.tvNoValue = Utils.findRequiredViewAsType(source, R.id.tv_no_value, "field 'tvNoValue'", TextView.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_search_clear, "field 'ivClear'", ImageView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.llAddToEvent = Utils.findRequiredViewAsType(source, R.id.ll_add_to_event, "field 'llAddToEvent'", LinearLayout.class);
    target.tvSelectedCount = Utils.findRequiredViewAsType(source, R.id.tv_selected_count, "field 'tvSelectedCount'", TextView.class);
    target.tvAddToEvent = Utils.findRequiredViewAsType(source, R.id.tv_add_to_event, "field 'tvAddToEvent'", TextView.class);
    target.rlAddManager = Utils.findRequiredViewAsType(source, R.id.rl_add_manager, "field 'rlAddManager'", RelativeLayout.class);
    target.spProjectFilter = Utils.findRequiredViewAsType(source, R.id.sp_filter_projects, "field 'spProjectFilter'", Spinner.class);
  }
  /**
   * Nothing is released here, so the bound fields keep their views after this is called.
   */
  public void unbind() {
  }
}
