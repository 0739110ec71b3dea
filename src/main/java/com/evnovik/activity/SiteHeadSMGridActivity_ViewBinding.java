/*
 * Assigns eight views found in a root view to fields of SiteHeadSMGridActivity by id, casting each
 * to its field's type. A missing id makes findRequiredViewAsType throw an error with the quoted
 * field name. No click handlers are bound here.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SiteHeadSMGridActivity_ViewBinding implements Unbinder {

  public SiteHeadSMGridActivity_ViewBinding(SiteHeadSMGridActivity target, View source) {
    target.tvNoValue = Utils.findRequiredViewAsType(source, R.id.tv_no_value, "field 'tvNoValue'", TextView.class);
    // Field names do not follow the ids: gridSalesManagers comes from lvExecutiveList, ivRefresh
    // from ic_refresh and btnDashboard from bn_dashborad. Renaming an id in the layout needs the
    // same change here.
    target.gridSalesManagers = Utils.findRequiredViewAsType(source, R.id.lvExecutiveList, "field 'gridSalesManagers'", GridView.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'mSpinner'", Spinner.class);
    target.mFab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFab'", FloatingActionButton.class);
    target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_projectname, "field 'tvProjectName'", TextView.class);
    target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.ic_refresh, "field 'ivRefresh'", ImageView.class);
    target.btnDashboard = Utils.findRequiredViewAsType(source, R.id.bn_dashborad, "field 'btnDashboard'", Button.class);
    target.btnCustomerList = Utils.findRequiredViewAsType(source, R.id.bn_customerdetails, "field 'btnCustomerList'", Button.class);
  }

  public void unbind() {
  }
}
