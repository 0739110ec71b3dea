/*
 * Connects SfdcStatusActivity's view fields and its three click handlers to views inside a given
 * root view. Each view is found by id and cast to the field's type; a missing id makes Utils throw
 * an error naming the field or method. Clicks go through DebouncingOnClickListener, which drops
 * further clicks on any debounced view until the main thread runs the re-enable it posts.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.R;

public class SfdcStatusActivity_ViewBinding implements Unbinder {

  public SfdcStatusActivity_ViewBinding(final SfdcStatusActivity target, View source) {
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The field tv_selected_date is bound to the id tv_selecteddate; this id is what the layout
    // must contain.
    target.tv_selected_date = Utils.findRequiredViewAsType(source, R.id.tv_selecteddate, "field 'tv_selected_date'", TextView.class);
    target.sp_projects = Utils.findRequiredViewAsType(source, R.id.sp_projects, "field 'sp_projects'", Spinner.class);
    target.sp_filter = Utils.findRequiredViewAsType(source, R.id.sp_filter, "field 'sp_filter'", Spinner.class);
    target.rv_sfdc_status_list = Utils.findRequiredViewAsType(source, R.id.rv_sfdc_status_list, "field 'rv_sfdc_status_list'", RecyclerView.class);
    target.tv_no_value = Utils.findRequiredViewAsType(source, R.id.tv_no_value, "field 'tv_no_value'", TextView.class);
    // iv_refresh has no field here; only its click, which calls refresh, is bound.
    View view = Utils.findRequiredView(source, R.id.iv_refresh, "method 'refresh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
          target.refresh();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_token_number, "method 'changeTokenOrder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
          target.changeTokenOrder();
      }
    });
    // The calendar row's click opens the date picker through getCalenderDate.
    view = Utils.findRequiredView(source, R.id.rl_calendar, "method 'getCalenderDate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
          target.getCalenderDate();
      }
    });
  }

  public void unbind() {
  }
}
