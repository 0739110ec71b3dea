package com.evnovik.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.evnovik.R;

/**
 * Binds seven COBTMainActivity fields by id. Each class argument must match both the field's
 * declared type and the view in the layout.
 */
public class COBTMainActivity_ViewBinding implements Unbinder {
  public COBTMainActivity_ViewBinding(COBTMainActivity target, View source) {
    target.rlCalendar = c_2.c(source, R.id.rl_calendar, "field 'rlCalendar'", RelativeLayout.class);
    target.spProjects = c_2.c(source, R.id.spinner_projects, "field 'spProjects'", Spinner.class);
    target.tvSelectedDate = c_2.c(source, R.id.tv_selecteddate, "field 'tvSelectedDate'", TextView.class);
    target.lvCustomerList = c_2.c(source, R.id.lv_customer_list, "field 'lvCustomerList'", ListView.class);
    target.tvNoValue = c_2.c(source, R.id.tv_no_value, "field 'tvNoValue'", TextView.class);
    // tvTokenNumHeader takes the id tv_token_number. The id, not the field name, ties it to the
    // layout.
    target.tvTokenNumHeader = c_2.c(source, R.id.tv_token_number, "field 'tvTokenNumHeader'", TextView.class);
    target.spSalesManager = c_2.c(source, R.id.sp_sales_manager, "field 'spSalesManager'", Spinner.class);
  }

  @Override
  public void unbind() {
  }
}
