/*
 * Binds CitySiteHeadGridActivity's tv_no_value text, a GridView, two spinners and two buttons by
 * id, casting each to its field type. A missing view throws at bind time, and unbind does nothing.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class CitySiteHeadGridActivity_ViewBinding implements Unbinder {
  public CitySiteHeadGridActivity_ViewBinding(CitySiteHeadGridActivity target, View source) {
    target.tvNoValue = Utils.findRequiredViewAsType(source, R.id.tv_no_value, "field 'tvNoValue'", TextView.class);
    // gridSalesManagers is bound from lvExecutiveList and btnDashboard from bn_dashborad. These
    // ids are spelled as the layout declares them, not as the fields are named.
    target.gridSalesManagers = Utils.findRequiredViewAsType(source, R.id.lvExecutiveList, "field 'gridSalesManagers'", GridView.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'mSpinner'", Spinner.class);
    target.mProjectSpinner = Utils.findRequiredViewAsType(source, R.id.sp_project, "field 'mProjectSpinner'", Spinner.class);
    target.btnDashboard = Utils.findRequiredViewAsType(source, R.id.bn_dashborad, "field 'btnDashboard'", Button.class);
    target.btnCustomerList = Utils.findRequiredViewAsType(source, R.id.bn_customerdetails, "field 'btnCustomerList'", Button.class);
  }

  @Override
  public void unbind() {
  }
}
