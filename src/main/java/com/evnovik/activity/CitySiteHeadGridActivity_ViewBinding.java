package com.evnovik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.evnovik.R;

public class CitySiteHeadGridActivity_ViewBinding implements Unbinder {
  public CitySiteHeadGridActivity_ViewBinding(CitySiteHeadGridActivity target, View source) {
    target.tvNoValue = c_2.c(source, R.id.tv_no_value, "field 'tvNoValue'", TextView.class);
    // gridSalesManagers is a GridView even though its id is lvExecutiveList. The class argument
    // must stay GridView for as long as the layout uses a grid.
    target.gridSalesManagers = c_2.c(source, R.id.lvExecutiveList, "field 'gridSalesManagers'", GridView.class);
    target.mSpinner = c_2.c(source, R.id.spinner, "field 'mSpinner'", Spinner.class);
    target.mProjectSpinner = c_2.c(source, R.id.sp_project, "field 'mProjectSpinner'", Spinner.class);
    // The id keeps the layout's spelling, bn_dashborad. Field and id are matched by that exact
    // name.
    target.btnDashboard = c_2.c(source, R.id.bn_dashborad, "field 'btnDashboard'", Button.class);
    target.btnCustomerList = c_2.c(source, R.id.bn_customerdetails, "field 'btnCustomerList'", Button.class);
  }

  @Override
  public void unbind() {
  }
}
