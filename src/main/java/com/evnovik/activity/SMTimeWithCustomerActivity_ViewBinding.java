/*
 * Fills the views of SMTimeWithCustomerActivity from its layout: each field on the target gets the
 * view with the matching id, cast to the type that field declares.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class SMTimeWithCustomerActivity_ViewBinding implements Unbinder {
  /**
   * findRequiredViewAsType throws IllegalStateException when an id is missing from the source view
   * or its view has another type. The quoted field name goes into that message, so a renamed field
   * or a removed layout id must be changed here too.
   */
  public SMTimeWithCustomerActivity_ViewBinding(SMTimeWithCustomerActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.lvManagerList = Utils.findRequiredViewAsType(source, R.id.lv_manager_list, "field 'lvManagerList'", ListView.class);
    target.spProjects = Utils.findRequiredViewAsType(source, R.id.spinner_projects, "field 'spProjects'", Spinner.class);
    target.tvSelectedDate = Utils.findRequiredViewAsType(source, R.id.tv_selected_date, "field 'tvSelectedDate'", TextView.class);
    target.rlCalendar = Utils.findRequiredViewAsType(source, R.id.rl_calendar, "field 'rlCalendar'", RelativeLayout.class);
    target.tvNoValue = Utils.findRequiredViewAsType(source, R.id.tv_no_value, "field 'tvNoValue'", TextView.class);
    target.spSalesManager = Utils.findRequiredViewAsType(source, R.id.sp_sales_manager, "field 'spSalesManager'", Spinner.class);
    target.tvTokenNumHeader = Utils.findRequiredViewAsType(source, R.id.tv_token_number, "field 'tvTokenNumHeader'", TextView.class);
  }
  public void unbind() {
  }
}
