/*
 * Assigns seven COBTMainActivity fields from views found under source by id, each cast to the
 * field's type. A missing or wrongly typed view makes Utils.findRequiredViewAsType throw with the
 * quoted field name, and unbind does nothing.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class COBTMainActivity_ViewBinding implements Unbinder {
  public COBTMainActivity_ViewBinding(COBTMainActivity target, View source) {
    target.rlCalendar = Utils.findRequiredViewAsType(source, R.id.rl_calendar, "field 'rlCalendar'", RelativeLayout.class);
    target.spProjects = Utils.findRequiredViewAsType(source, R.id.spinner_projects, "field 'spProjects'", Spinner.class);
    target.tvSelectedDate = Utils.findRequiredViewAsType(source, R.id.tv_selecteddate, "field 'tvSelectedDate'", TextView.class);
    target.lvCustomerList = Utils.findRequiredViewAsType(source, R.id.lv_customer_list, "field 'lvCustomerList'", ListView.class);
    target.tvNoValue = Utils.findRequiredViewAsType(source, R.id.tv_no_value, "field 'tvNoValue'", TextView.class);
    // tvTokenNumHeader is bound from tv_token_number and spProjects from spinner_projects. The ids
    // and field names differ, so both must be kept in step.
    target.tvTokenNumHeader = Utils.findRequiredViewAsType(source, R.id.tv_token_number, "field 'tvTokenNumHeader'", TextView.class);
    target.spSalesManager = Utils.findRequiredViewAsType(source, R.id.sp_sales_manager, "field 'spSalesManager'", Spinner.class);
  }

  @Override
  public void unbind() {
  }
}
