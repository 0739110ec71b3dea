/*
 * Wires CHDashboardActivity's fields to views in its inflated layout. The constructor looks up
 * each id under source, casts the view to the field's declared type and assigns it straight to the
 * target's non-private field, in declaration order. Utils.findRequiredViewAsType throws an
 * IllegalStateException whose message carries the quoted field description when an id is absent or
 * the view has another type, so a layout lacking any of these views fails at bind time rather than
 * on first use. unbind is empty, so the target keeps every reference after it is called.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;

public class CHDashboardActivity_ViewBinding implements Unbinder {
  public CHDashboardActivity_ViewBinding(CHDashboardActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The two spinners come from sp_date (into mSpProjectDate) and sp_project (into mSpProject); a
    // renamed layout id has to be changed here as well as in the layout.
    target.mSpProjectDate = Utils.findRequiredViewAsType(source, R.id.sp_date, "field 'mSpProjectDate'", Spinner.class);
    target.mSpProject = Utils.findRequiredViewAsType(source, R.id.sp_project, "field 'mSpProject'", Spinner.class);
    // The summary counters use ids that differ from the field spellings (tv_totalsalesmanager
    // feeds tvToalSalesManager), so renaming either side means editing the matching line here.
    target.tvTotalSVFormsFilled = Utils.findRequiredViewAsType(source, R.id.tv_totalsvforms, "field 'tvTotalSVFormsFilled'", TextView.class);
    target.tvToalSalesManager = Utils.findRequiredViewAsType(source, R.id.tv_totalsalesmanager, "field 'tvToalSalesManager'", TextView.class);
    target.tvConventionRatio = Utils.findRequiredViewAsType(source, R.id.tv_conventionratio, "field 'tvConventionRatio'", TextView.class);
    // The section containers mostly use ll_table* ids, but llSMvsCustomerAttended is bound from
    // ll_tablesalesmanger and llBookingSource from ll_bookingsource, spelled exactly as the layout
    // declares them.
    target.llBookingSource = Utils.findRequiredViewAsType(source, R.id.ll_bookingsource, "field 'llBookingSource'", LinearLayout.class);
    target.llSMvsCustomerAttended = Utils.findRequiredViewAsType(source, R.id.ll_tablesalesmanger, "field 'llSMvsCustomerAttended'", LinearLayout.class);
    target.llBudget = Utils.findRequiredViewAsType(source, R.id.ll_tablebudget, "field 'llBudget'", LinearLayout.class);
    target.llConfiguration = Utils.findRequiredViewAsType(source, R.id.ll_tableconfiguration, "field 'llConfiguration'", LinearLayout.class);
    target.llPurpose = Utils.findRequiredViewAsType(source, R.id.ll_tablepurpose, "field 'llPurpose'", LinearLayout.class);
    target.llAnnualIncome = Utils.findRequiredViewAsType(source, R.id.ll_tableannualincome, "field 'llAnnualIncome'", LinearLayout.class);
    target.llSelectProject = Utils.findRequiredViewAsType(source, R.id.ll_select_project, "field 'llSelectProject'", LinearLayout.class);
    // Each ExpandableHeightListView is bound from an lv_ id. lvSMCustomerAttended is the one that
    // comes from lv_totalsalesmanager rather than an id echoing its field name.
    target.lvSMCustomerAttended = Utils.findRequiredViewAsType(source, R.id.lv_totalsalesmanager, "field 'lvSMCustomerAttended'", ExpandableHeightListView.class);
    target.lvBookingSource = Utils.findRequiredViewAsType(source, R.id.lv_bookingsource, "field 'lvBookingSource'", ExpandableHeightListView.class);
    target.lvBudget = Utils.findRequiredViewAsType(source, R.id.lv_budget, "field 'lvBudget'", ExpandableHeightListView.class);
    target.lvConfiguration = Utils.findRequiredViewAsType(source, R.id.lv_configuration, "field 'lvConfiguration'", ExpandableHeightListView.class);
    target.lvPurpose = Utils.findRequiredViewAsType(source, R.id.lv_purpose, "field 'lvPurpose'", ExpandableHeightListView.class);
    target.lvAnnualIncome = Utils.findRequiredViewAsType(source, R.id.lv_annualincome, "field 'lvAnnualIncome'", ExpandableHeightListView.class);
    target.lvChannelPartners = Utils.findRequiredViewAsType(source, R.id.lv_channel_partners, "field 'lvChannelPartners'", ExpandableHeightListView.class);
    // The date range uses two RelativeLayout containers and two text views. The from-side text is
    // read through tv_date into tvSelectedDate, while the to-side uses tv_to_date.
    target.rlFromDate = Utils.findRequiredViewAsType(source, R.id.rl_from_calendar, "field 'rlFromDate'", RelativeLayout.class);
    target.rlToDate = Utils.findRequiredViewAsType(source, R.id.rl_to_calendar, "field 'rlToDate'", RelativeLayout.class);
    target.tvSelectedDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvSelectedDate'", TextView.class);
    target.tvToDate = Utils.findRequiredViewAsType(source, R.id.tv_to_date, "field 'tvToDate'", TextView.class);
    target.tvFirstVisit = Utils.findRequiredViewAsType(source, R.id.tv_firstvisit, "field 'tvFirstVisit'", TextView.class);
    target.tvRefirstVisit = Utils.findRequiredViewAsType(source, R.id.tv_refirstvisit, "field 'tvRefirstVisit'", TextView.class);
    // The layout id is spelled tv_cust_modelfalt, and that spelling has to stay in step with the
    // layout for this lookup to succeed.
    target.tvCustomerInModelFlat = Utils.findRequiredViewAsType(source, R.id.tv_cust_modelfalt, "field 'tvCustomerInModelFlat'", TextView.class);
    target.tvCustomerAllocatedBooked = Utils.findRequiredViewAsType(source, R.id.tv_customer_allocated_booked, "field 'tvCustomerAllocatedBooked'", TextView.class);
    target.tvAllocationForDay = Utils.findRequiredViewAsType(source, R.id.tv_total_allocation_for_day, "field 'tvAllocationForDay'", TextView.class);
    target.tvTokensDropOut = Utils.findRequiredViewAsType(source, R.id.tv_tokens_dropout, "field 'tvTokensDropOut'", TextView.class);
    target.tvPercentageAllocation = Utils.findRequiredViewAsType(source, R.id.tv_percentage_allocation, "field 'tvPercentageAllocation'", TextView.class);
    target.tvPercentageDropout = Utils.findRequiredViewAsType(source, R.id.tv_percentage_dropout, "field 'tvPercentageDropout'", TextView.class);
    // These four fields cover the four combinations of the modelyes/modelno and allocyes/allocno
    // id parts, for example tv_modelyes_allocno into tvModelYesAllocNo.
    target.tvModelYesAllocYes = Utils.findRequiredViewAsType(source, R.id.tv_modelyes_allocyes, "field 'tvModelYesAllocYes'", TextView.class);
    target.tvModelYesAllocNo = Utils.findRequiredViewAsType(source, R.id.tv_modelyes_allocno, "field 'tvModelYesAllocNo'", TextView.class);
    target.tvModelNoAllocYes = Utils.findRequiredViewAsType(source, R.id.tv_modelno_allocyes, "field 'tvModelNoAllocYes'", TextView.class);
    target.tvModelNoAllocNo = Utils.findRequiredViewAsType(source, R.id.tv_modelno_allocno, "field 'tvModelNoAllocNo'", TextView.class);
    target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'ivRefresh'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
