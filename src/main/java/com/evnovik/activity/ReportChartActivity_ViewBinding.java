/*
 * Binds ReportChartActivity's toolbar, three spinners, three horizontal bar charts, the layouts
 * that hold the charts, and a date picker icon and label to views found by id in the given source
 * view. Every lookup is required and typed, so the layout must contain each id with the matching
 * view class or construction throws. No click handlers are attached here, and unbind clears
 * nothing, so the activity keeps its references for its whole life.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;
import com.github.mikephil.charting.charts.HorizontalBarChart;

public class ReportChartActivity_ViewBinding implements Unbinder {
  public ReportChartActivity_ViewBinding(ReportChartActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSpProject = Utils.findRequiredViewAsType(source, R.id.sp_project, "field 'mSpProject'", Spinner.class);
    // The field and id names do not line up: mSpProjectDate binds sp_date, while the next line
    // binds sp_project_date to mSpManagerProjectDate. Changing either id needs care.
    target.mSpProjectDate = Utils.findRequiredViewAsType(source, R.id.sp_date, "field 'mSpProjectDate'", Spinner.class);
    target.mSpManagerProjectDate = Utils.findRequiredViewAsType(source, R.id.sp_project_date, "field 'mSpManagerProjectDate'", Spinner.class);
    target.mManagerCustomerBarChart = Utils.findRequiredViewAsType(source, R.id.chart_manager_customer, "field 'mManagerCustomerBarChart'", HorizontalBarChart.class);
    // The field name uses Sitevisit and Revisit, but the id is chart_customer_sitevisit. Both must
    // still refer to a HorizontalBarChart in the layout.
    target.mBarChartSitevisitRevisit = Utils.findRequiredViewAsType(source, R.id.chart_customer_sitevisit, "field 'mBarChartSitevisitRevisit'", HorizontalBarChart.class);
    target.mBarChartManagerAssistedTime = Utils.findRequiredViewAsType(source, R.id.chart_manager_assisted_time, "field 'mBarChartManagerAssistedTime'", HorizontalBarChart.class);
    target.llManagerCustomerAssisted = Utils.findRequiredViewAsType(source, R.id.ll_manager_customer_assisted, "field 'llManagerCustomerAssisted'", LinearLayout.class);
    target.llSitevisitRevisit = Utils.findRequiredViewAsType(source, R.id.ll_sitevisit_revisit, "field 'llSitevisitRevisit'", LinearLayout.class);
    target.llManagerAssistedTime = Utils.findRequiredViewAsType(source, R.id.ll_manager_assisted_time, "field 'llManagerAssistedTime'", LinearLayout.class);
    target.ivPickDate = Utils.findRequiredViewAsType(source, R.id.iv_pickdate, "field 'ivPickDate'", ImageView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'dateTextView'", TextView.class);
  }

  /**
   * Empty, so views stay referenced by the target after unbind.
   */
  @Override
  public void unbind() {
  }
}
