/*
 * Looks up the customer-list screen's toolbar, list, no-value text, two date labels and two
 * calendar containers in an inflated view and stores each one in a field of the
 * SalesManagerCustomerList instance it is given.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class SalesManagerCustomerList_ViewBinding implements Unbinder {
  /**
   * Each lookup throws if its id is absent or the view is of another class. The quoted field name
   * only appears in that error message.
   */
  public SalesManagerCustomerList_ViewBinding(SalesManagerCustomerList target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.lvCustomerList = Utils.findRequiredViewAsType(source, R.id.lvCustomerList, "field 'lvCustomerList'", ListView.class);
    target.tvNoValue = Utils.findRequiredViewAsType(source, R.id.tv_no_value, "field 'tvNoValue'", TextView.class);
    target.tvFromDate = Utils.findRequiredViewAsType(source, R.id.tv_from_date, "field 'tvFromDate'", TextView.class);
    target.tvToDate = Utils.findRequiredViewAsType(source, R.id.tv_to_date, "field 'tvToDate'", TextView.class);
    target.rlFromCalendar = Utils.findRequiredViewAsType(source, R.id.rl_from_calendar, "field 'rlFromCalendar'", RelativeLayout.class);
    target.rlToCalendar = Utils.findRequiredViewAsType(source, R.id.rl_to_calendar, "field 'rlToCalendar'", RelativeLayout.class);
  }
  public void unbind() {
  }
}
