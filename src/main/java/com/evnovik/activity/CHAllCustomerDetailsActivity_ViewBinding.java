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

/**
 * Binds CHAllCustomerDetailsActivity's ten view fields from source by layout id, including both
 * spinners and the from/to date rows. The quoted names must match the activity's fields, so
 * renaming either side means changing both.
 */
public class CHAllCustomerDetailsActivity_ViewBinding implements Unbinder {
  public CHAllCustomerDetailsActivity_ViewBinding(CHAllCustomerDetailsActivity target,
      View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.lvManagerList = Utils.findRequiredViewAsType(source, R.id.lv_manager_list, "field 'lvManagerList'", ListView.class);
    target.tvFromDate = Utils.findRequiredViewAsType(source, R.id.tv_from_date, "field 'tvFromDate'", TextView.class);
    target.rlFromCalendar = Utils.findRequiredViewAsType(source, R.id.rl_from_calendar, "field 'rlFromCalendar'", RelativeLayout.class);
    target.tvToDate = Utils.findRequiredViewAsType(source, R.id.tv_to_date, "field 'tvToDate'", TextView.class);
    target.rlToCalendar = Utils.findRequiredViewAsType(source, R.id.rl_to_calendar, "field 'rlToCalendar'", RelativeLayout.class);
    target.tvNoValue = Utils.findRequiredViewAsType(source, R.id.tv_no_value, "field 'tvNoValue'", TextView.class);
    target.spSalesManager = Utils.findRequiredViewAsType(source, R.id.sp_sales_manager, "field 'spSalesManager'", Spinner.class);
    target.mProjectSpinner = Utils.findRequiredViewAsType(source, R.id.sp_project, "field 'mProjectSpinner'", Spinner.class);
    target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'ivRefresh'", ImageView.class);
  }
  public void unbind() {
  }
}
