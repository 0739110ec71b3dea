/*
 * Copies ten views from the inflated layout into fields of an AllCustomerDetailsDateRangeActivity,
 * one lookup per field, each checked for presence and type. The constructor does all the work when
 * the activity is bound.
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

public class AllCustomerDetailsDateRangeActivity_ViewBinding implements Unbinder {
  public AllCustomerDetailsDateRangeActivity_ViewBinding(final AllCustomerDetailsDateRangeActivity target,
      View source) {
    // Each lookup fails in the constructor if the id is absent from source or the view is not the
    // requested class, and the quoted field name is used in that failure's message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.lvManagerList = Utils.findRequiredViewAsType(source, R.id.lv_manager_list, "field 'lvManagerList'", ListView.class);
    target.spProjects = Utils.findRequiredViewAsType(source, R.id.spinner_projects, "field 'spProjects'", Spinner.class);
    target.tvFromDate = Utils.findRequiredViewAsType(source, R.id.tv_from_date, "field 'tvFromDate'", TextView.class);
    target.rlFromCalendar = Utils.findRequiredViewAsType(source, R.id.rl_from_calendar, "field 'rlFromCalendar'", RelativeLayout.class);
    target.tvToDate = Utils.findRequiredViewAsType(source, R.id.tv_to_date, "field 'tvToDate'", TextView.class);
    target.rlToCalendar = Utils.findRequiredViewAsType(source, R.id.rl_to_calendar, "field 'rlToCalendar'", RelativeLayout.class);
    target.tvNoValue = Utils.findRequiredViewAsType(source, R.id.tv_no_value, "field 'tvNoValue'", TextView.class);
    target.spSalesManager = Utils.findRequiredViewAsType(source, R.id.sp_sales_manager, "field 'spSalesManager'", Spinner.class);
    target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'ivRefresh'", ImageView.class);
  }
  /**
   * Nothing is released here, so every field assigned above keeps its view reference after unbind.
   */
  public void unbind() {
  }
}
