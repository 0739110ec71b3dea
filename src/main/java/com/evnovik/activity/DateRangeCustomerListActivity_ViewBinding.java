/*
 * Binds DateRangeCustomerListActivity's toolbar, two date containers with their text views, the
 * project spinner, the customer list, the tv_no_value text and the refresh icon, each cast to its
 * field type. A missing or mistyped id throws during bind, and unbind leaves all fields set.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class DateRangeCustomerListActivity_ViewBinding implements Unbinder {
  public DateRangeCustomerListActivity_ViewBinding(DateRangeCustomerListActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // Each date side pairs a container with a text view: rl_from_calendar with
    // tv_selectedfrom_date, and rl_to_calendar with tv_selectedto_date.
    target.rlFromCalendar = Utils.findRequiredViewAsType(source, R.id.rl_from_calendar, "field 'rlFromCalendar'", RelativeLayout.class);
    target.tvFromDate = Utils.findRequiredViewAsType(source, R.id.tv_selectedfrom_date, "field 'tvFromDate'", TextView.class);
    target.rlToCalendar = Utils.findRequiredViewAsType(source, R.id.rl_to_calendar, "field 'rlToCalendar'", RelativeLayout.class);
    target.tvToDate = Utils.findRequiredViewAsType(source, R.id.tv_selectedto_date, "field 'tvToDate'", TextView.class);
    target.spProjects = Utils.findRequiredViewAsType(source, R.id.spinner_projects, "field 'spProjects'", Spinner.class);
    target.lvCustomerList = Utils.findRequiredViewAsType(source, R.id.lv_customer_list, "field 'lvCustomerList'", ListView.class);
    target.tvNoValue = Utils.findRequiredViewAsType(source, R.id.tv_no_value, "field 'tvNoValue'", TextView.class);
    target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'ivRefresh'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
