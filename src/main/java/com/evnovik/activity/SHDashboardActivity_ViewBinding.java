/*
 * Connects the dashboard layout to SHDashboardActivity's view fields, storing each view found by
 * resource ID directly on the target. The constructor is the only place views are resolved. It
 * covers the toolbar, a project spinner, the from and to calendar rows, many count and percentage
 * labels, LinearLayout containers and expandable lists for the breakdown tables, and a refresh
 * icon. ButterKnife locates this class through the target's class name and calls its (target,
 * View) constructor, while unbind does nothing.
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

/**
 * Views are assigned straight onto target fields. Every field written here must therefore stay
 * non-private in SHDashboardActivity, and that class must stay in this package.
 */
public class SHDashboardActivity_ViewBinding implements Unbinder {
  /**
   * Each call throws IllegalStateException when its ID is missing from source or the found view is
   * not the requested class, which aborts the constructor. Views bound on earlier lines remain
   * assigned and later fields are not assigned at all.
   */
  public SHDashboardActivity_ViewBinding(SHDashboardActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSpProject = Utils.findRequiredViewAsType(source, R.id.sp_project, "field 'mSpProject'", Spinner.class);
    target.tvTotalSVFormsFilled = Utils.findRequiredViewAsType(source, R.id.tv_totalsvforms, "field 'tvTotalSVFormsFilled'", TextView.class);
    target.tvToalSalesManager = Utils.findRequiredViewAsType(source, R.id.tv_totalsalesmanager, "field 'tvToalSalesManager'", TextView.class);
    target.tvTotalBookings = Utils.findRequiredViewAsType(source, R.id.tv_totalbookings, "field 'tvTotalBookings'", TextView.class);
    target.tvConventionRatio = Utils.findRequiredViewAsType(source, R.id.tv_conventionratio, "field 'tvConventionRatio'", TextView.class);
    target.tvSMEngaged = Utils.findRequiredViewAsType(source, R.id.tv_sm_engaged, "field 'tvSMEngaged'", TextView.class);
    target.tvSMFree = Utils.findRequiredViewAsType(source, R.id.tv_sm_free, "field 'tvSMFree'", TextView.class);
    // The field name and the ID differ in spelling. Lookup uses only R.id.tv_cust_modelfalt, so
    // the layout ID must keep that exact spelling unless both are changed together.
    target.tvCustomerInModelFlat = Utils.findRequiredViewAsType(source, R.id.tv_cust_modelfalt, "field 'tvCustomerInModelFlat'", TextView.class);
    target.tvCustomerEngagedWithSM = Utils.findRequiredViewAsType(source, R.id.tv_cust_engaged, "field 'tvCustomerEngagedWithSM'", TextView.class);
    target.tvCustomerInPipeline = Utils.findRequiredViewAsType(source, R.id.tv_cust_in_pipeline, "field 'tvCustomerInPipeline'", TextView.class);
    // Each breakdown table from here on pairs by name a LinearLayout bound in this block with an
    // ExpandableHeightListView bound further down. For example, llBudget reads ll_tablebudget
    // while lvBudget reads lv_budget. The two are resolved independently, so removing either from
    // the layout breaks binding even if the other remains.
    target.llBookingSource = Utils.findRequiredViewAsType(source, R.id.ll_bookingsource, "field 'llBookingSource'", LinearLayout.class);
    // This field's name speaks of customers attended, but it reads ll_tablesalesmanger.
    // lvSMCustomerAttended below likewise reads lv_totalsalesmanager, so search by ID, not by
    // field name, when editing the layout.
    target.llSMvsCustomerAttended = Utils.findRequiredViewAsType(source, R.id.ll_tablesalesmanger, "field 'llSMvsCustomerAttended'", LinearLayout.class);
    target.llBudget = Utils.findRequiredViewAsType(source, R.id.ll_tablebudget, "field 'llBudget'", LinearLayout.class);
    target.llConfiguration = Utils.findRequiredViewAsType(source, R.id.ll_tableconfiguration, "field 'llConfiguration'", LinearLayout.class);
    target.llPurpose = Utils.findRequiredViewAsType(source, R.id.ll_tablepurpose, "field 'llPurpose'", LinearLayout.class);
    target.llBookingFor = Utils.findRequiredViewAsType(source, R.id.ll_tablebookingfor, "field 'llBookingFor'", LinearLayout.class);
    target.llVisitingWith = Utils.findRequiredViewAsType(source, R.id.ll_tablevisitingwith, "field 'llVisitingWith'", LinearLayout.class);
    target.llAnnualIncome = Utils.findRequiredViewAsType(source, R.id.ll_tableannualincome, "field 'llAnnualIncome'", LinearLayout.class);
    target.llSelectProject = Utils.findRequiredViewAsType(source, R.id.ll_select_project, "field 'llSelectProject'", LinearLayout.class);
    // The cast is to ExpandableHeightListView from the imported library. The layout must therefore
    // declare that widget or a subclass of it at every lv_ ID below; a plain ListView there makes
    // binding throw.
    target.lv_tokenallocationstatus = Utils.findRequiredViewAsType(source, R.id.lv_tokenallocationstatus, "field 'lv_tokenallocationstatus'", ExpandableHeightListView.class);
    target.lvSMCustomerAttended = Utils.findRequiredViewAsType(source, R.id.lv_totalsalesmanager, "field 'lvSMCustomerAttended'", ExpandableHeightListView.class);
    target.lvBookingSource = Utils.findRequiredViewAsType(source, R.id.lv_bookingsource, "field 'lvBookingSource'", ExpandableHeightListView.class);
    target.lvBudget = Utils.findRequiredViewAsType(source, R.id.lv_budget, "field 'lvBudget'", ExpandableHeightListView.class);
    target.lvConfiguration = Utils.findRequiredViewAsType(source, R.id.lv_configuration, "field 'lvConfiguration'", ExpandableHeightListView.class);
    target.lvPurpose = Utils.findRequiredViewAsType(source, R.id.lv_purpose, "field 'lvPurpose'", ExpandableHeightListView.class);
    target.lvBookingfor = Utils.findRequiredViewAsType(source, R.id.lv_bookingfor, "field 'lvBookingfor'", ExpandableHeightListView.class);
    target.lvVisitingWith = Utils.findRequiredViewAsType(source, R.id.lv_visiting_with, "field 'lvVisitingWith'", ExpandableHeightListView.class);
    target.lvAnnualIncome = Utils.findRequiredViewAsType(source, R.id.lv_annualincome, "field 'lvAnnualIncome'", ExpandableHeightListView.class);
    target.lvOfficeLocation = Utils.findRequiredViewAsType(source, R.id.lv_office_location, "field 'lvOfficeLocation'", ExpandableHeightListView.class);
    target.lvResidencyLocation = Utils.findRequiredViewAsType(source, R.id.lv_residency_location, "field 'lvResidencyLocation'", ExpandableHeightListView.class);
    target.lvChannelPartners = Utils.findRequiredViewAsType(source, R.id.lv_channel_partners, "field 'lvChannelPartners'", ExpandableHeightListView.class);
    target.lvFirstTimeBuyer = Utils.findRequiredViewAsType(source, R.id.lv_first_time_buyer, "field 'lvFirstTimeBuyer'", ExpandableHeightListView.class);
    target.lvPossessionDate = Utils.findRequiredViewAsType(source, R.id.lv_possession_date, "field 'lvPossessionDate'", ExpandableHeightListView.class);
    target.lvPlots = Utils.findRequiredViewAsType(source, R.id.lv_plots, "field 'lvPlots'", ExpandableHeightListView.class);
    // The calendar rows are RelativeLayout containers, separate from the TextViews tvFromDate and
    // tvToDate bound just after. tvFromDate reads the generic tv_date ID rather than one named for
    // the from date.
    target.rlFromDate = Utils.findRequiredViewAsType(source, R.id.rl_from_calendar, "field 'rlFromDate'", RelativeLayout.class);
    target.rlToDate = Utils.findRequiredViewAsType(source, R.id.rl_to_calendar, "field 'rlToDate'", RelativeLayout.class);
    target.tvFromDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvFromDate'", TextView.class);
    target.tvToDate = Utils.findRequiredViewAsType(source, R.id.tv_to_date, "field 'tvToDate'", TextView.class);
    target.tvFirstVisit = Utils.findRequiredViewAsType(source, R.id.tv_firstvisit, "field 'tvFirstVisit'", TextView.class);
    target.tvRefirstVisit = Utils.findRequiredViewAsType(source, R.id.tv_refirstvisit, "field 'tvRefirstVisit'", TextView.class);
    target.tvCustomerUnallocated = Utils.findRequiredViewAsType(source, R.id.tv_customer_unallocated, "field 'tvCustomerUnallocated'", TextView.class);
    target.tvCustomerAllocatedDiscussionGng = Utils.findRequiredViewAsType(source, R.id.tv_customer_allocated_discussion_gng_on, "field 'tvCustomerAllocatedDiscussionGng'", TextView.class);
    target.tvCustomerAllocatedBooked = Utils.findRequiredViewAsType(source, R.id.tv_customer_allocated_booked, "field 'tvCustomerAllocatedBooked'", TextView.class);
    target.tvCustomerAllocatedNotBooked = Utils.findRequiredViewAsType(source, R.id.tv_customer_allocated_not_booked, "field 'tvCustomerAllocatedNotBooked'", TextView.class);
    target.tvAllocationForDay = Utils.findRequiredViewAsType(source, R.id.tv_total_allocation_for_day, "field 'tvAllocationForDay'", TextView.class);
    target.tvTokensDropOut = Utils.findRequiredViewAsType(source, R.id.tv_tokens_dropout, "field 'tvTokensDropOut'", TextView.class);
    target.tvPercentageAllocation = Utils.findRequiredViewAsType(source, R.id.tv_percentage_allocation, "field 'tvPercentageAllocation'", TextView.class);
    target.tvPercentageDropout = Utils.findRequiredViewAsType(source, R.id.tv_percentage_dropout, "field 'tvPercentageDropout'", TextView.class);
    // The four tvModel*Alloc* labels are independent lookups, one for each yes/no combination
    // spelled in their IDs. Each ID must exist in the layout or binding fails at that line.
    target.tvModelYesAllocYes = Utils.findRequiredViewAsType(source, R.id.tv_modelyes_allocyes, "field 'tvModelYesAllocYes'", TextView.class);
    target.tvModelYesAllocNo = Utils.findRequiredViewAsType(source, R.id.tv_modelyes_allocno, "field 'tvModelYesAllocNo'", TextView.class);
    target.tvModelNoAllocYes = Utils.findRequiredViewAsType(source, R.id.tv_modelno_allocyes, "field 'tvModelNoAllocYes'", TextView.class);
    target.tvModelNoAllocNo = Utils.findRequiredViewAsType(source, R.id.tv_modelno_allocno, "field 'tvModelNoAllocNo'", TextView.class);
    target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'ivRefresh'", ImageView.class);
    target.tvTokensAllocatedNotStarted = Utils.findRequiredViewAsType(source, R.id.tv_tokens_allocated_not_started, "field 'tvTokensAllocatedNotStarted'", TextView.class);
    // Field and ID disagree here: tvRegisteredNotAllocated reads tv_tokens_not_allocated. It is
    // whatever view the layout defines at that ID, regardless of the field's name.
    target.tvRegisteredNotAllocated = Utils.findRequiredViewAsType(source, R.id.tv_tokens_not_allocated, "field 'tvRegisteredNotAllocated'", TextView.class);
    target.tvPercentageNotAllocated = Utils.findRequiredViewAsType(source, R.id.tv_percentage_not_allocated, "field 'tvPercentageNotAllocated'", TextView.class);
    target.tvDiscussionCompleted = Utils.findRequiredViewAsType(source, R.id.tv_discussion_completed, "field 'tvDiscussionCompleted'", TextView.class);
  }

  /**
   * Empty, so no field on the target is cleared and every bound view stays referenced from it.
   */
  @Override
  public void unbind() {
  }
}
