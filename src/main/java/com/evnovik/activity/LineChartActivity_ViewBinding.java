/*
 * Assigns the LineChartActivity fields marked with @BindView by looking up each view id under
 * source. Utils.findRequiredViewAsType throws an exception naming the field when the view is
 * missing or is not of the given type, so a layout mismatch shows up at bind time.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;
import com.jjoe64.graphview.GraphView;

public class LineChartActivity_ViewBinding implements Unbinder {
  public LineChartActivity_ViewBinding(LineChartActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mGraph = Utils.findRequiredViewAsType(source, R.id.graph, "field 'mGraph'", GraphView.class);
    target.rlCalendar = Utils.findRequiredViewAsType(source, R.id.rl_calendar, "field 'rlCalendar'", RelativeLayout.class);
    target.tvSelectedDate = Utils.findRequiredViewAsType(source, R.id.tv_selected_date, "field 'tvSelectedDate'", TextView.class);
    target.tvNoValue = Utils.findRequiredViewAsType(source, R.id.tv_no_value, "field 'tvNoValue'", TextView.class);
    target.mProjectSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_projects, "field 'mProjectSpinner'", Spinner.class);
  }
  /**
   * Does nothing, so the fields keep their views after unbinding.
   */
  public void unbind() {
  }
}
