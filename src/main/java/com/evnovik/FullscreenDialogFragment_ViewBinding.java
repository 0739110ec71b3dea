/*
 * Binds the detail views of FullscreenDialogFragment: the constructor looks up each required child
 * of the supplied root view by resource id and assigns it, cast to TextView or LinearLayout,
 * straight into a field of the fragment. Lookups run top to bottom, and a missing or mistyped view
 * makes Utils.findRequiredViewAsType throw, so the constructor must run after the fragment's
 * layout exists and before any of these fields are read. unbind does nothing, so bound fields keep
 * their views afterwards.
 */
package com.evnovik;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Holds no fields of its own: all results are written into the fragment passed to the constructor,
 * and the Unbinder type is what callers keep as the handle for this binding.
 */
public class FullscreenDialogFragment_ViewBinding implements Unbinder {
    /**
     * view must be a root containing every id below, since each lookup searches only that root; on
     * a missing id the library throws IllegalStateException whose message quotes the field string
     * given as the third argument. Because fields are assigned directly, they cannot be private in
     * FullscreenDialogFragment, and that class must stay reachable from this package.
     */
    public FullscreenDialogFragment_ViewBinding(FullscreenDialogFragment fullscreenDialogFragment, View view) {
        // The quoted field name in each call only feeds the error message, so it must be kept in
        // step with the assigned field whenever one is renamed.
        fullscreenDialogFragment.tvCustomerName = Utils.findRequiredViewAsType(view, R.id.tv_customername, "field 'tvCustomerName'", TextView.class);
        fullscreenDialogFragment.tvEmail = Utils.findRequiredViewAsType(view, R.id.tv_email, "field 'tvEmail'", TextView.class);
        fullscreenDialogFragment.tvMobileNumber = Utils.findRequiredViewAsType(view, R.id.tv_mobilenumber, "field 'tvMobileNumber'", TextView.class);
        fullscreenDialogFragment.tvState = Utils.findRequiredViewAsType(view, R.id.tv_state, "field 'tvState'", TextView.class);
        // Field and id names need not match: tvResidenncyCity reads tv_residencycity and the next
        // line puts tv_residencylocality into tvResidencyLocation, so the layout id alone decides
        // which view is found.
        fullscreenDialogFragment.tvResidenncyCity = Utils.findRequiredViewAsType(view, R.id.tv_residencycity, "field 'tvResidenncyCity'", TextView.class);
        fullscreenDialogFragment.tvResidencyLocation = Utils.findRequiredViewAsType(view, R.id.tv_residencylocality, "field 'tvResidencyLocation'", TextView.class);
        fullscreenDialogFragment.tvVisitingType = Utils.findRequiredViewAsType(view, R.id.tv_visiting_type, "field 'tvVisitingType'", TextView.class);
        fullscreenDialogFragment.tvCompanyName = Utils.findRequiredViewAsType(view, R.id.tv_companyname, "field 'tvCompanyName'", TextView.class);
        fullscreenDialogFragment.tvDesignation = Utils.findRequiredViewAsType(view, R.id.tv_designation, "field 'tvDesignation'", TextView.class);
        // tvLocationofWork is bound to tv_worklocation, another case where the id differs from the
        // field name.
        fullscreenDialogFragment.tvLocationofWork = Utils.findRequiredViewAsType(view, R.id.tv_worklocation, "field 'tvLocationofWork'", TextView.class);
        fullscreenDialogFragment.tvConfiguration = Utils.findRequiredViewAsType(view, R.id.tv_configuration, "field 'tvConfiguration'", TextView.class);
        fullscreenDialogFragment.tvBudget = Utils.findRequiredViewAsType(view, R.id.tv_budget, "field 'tvBudget'", TextView.class);
        fullscreenDialogFragment.tvBookingFor = Utils.findRequiredViewAsType(view, R.id.tv_bookingfor, "field 'tvBookingFor'", TextView.class);
        fullscreenDialogFragment.tvPurpose = Utils.findRequiredViewAsType(view, R.id.tv_purpose, "field 'tvPurpose'", TextView.class);
        fullscreenDialogFragment.tvSourceOfEnquiry = Utils.findRequiredViewAsType(view, R.id.tv_sourceofenquiry, "field 'tvSourceOfEnquiry'", TextView.class);
        // Channel partner fields are looked up independently, so each of these ids must exist in
        // the layout whether or not the fragment uses it.
        fullscreenDialogFragment.tvCpOrg = Utils.findRequiredViewAsType(view, R.id.tv_cporganisation, "field 'tvCpOrg'", TextView.class);
        fullscreenDialogFragment.tvCpName = Utils.findRequiredViewAsType(view, R.id.tv_cpname, "field 'tvCpName'", TextView.class);
        fullscreenDialogFragment.tvCpMobile = Utils.findRequiredViewAsType(view, R.id.tv_cpmobile, "field 'tvCpMobile'", TextView.class);
        // Customer referral fields are followed by employee referral fields; all six are required,
        // so a layout lacking any one of them fails at construction.
        fullscreenDialogFragment.tvReferralName = Utils.findRequiredViewAsType(view, R.id.tv_referralname, "field 'tvReferralName'", TextView.class);
        fullscreenDialogFragment.tvReferralEmail = Utils.findRequiredViewAsType(view, R.id.tv_referralemail, "field 'tvReferralEmail'", TextView.class);
        fullscreenDialogFragment.tvReferralMobile = Utils.findRequiredViewAsType(view, R.id.tv_referralmobile, "field 'tvReferralMobile'", TextView.class);
        fullscreenDialogFragment.tvReferralEmpName = Utils.findRequiredViewAsType(view, R.id.tv_referralempname, "field 'tvReferralEmpName'", TextView.class);
        fullscreenDialogFragment.tvReferralEmpMobile = Utils.findRequiredViewAsType(view, R.id.tv_referralempmobile, "field 'tvReferralEmpMobile'", TextView.class);
        fullscreenDialogFragment.tvReferralEmpEmail = Utils.findRequiredViewAsType(view, R.id.tv_referralempemail, "field 'tvReferralEmpEmail'", TextView.class);
        // First LinearLayout lookup: findRequiredViewAsType casts the found view to the given
        // class, so a view with this id that is not a LinearLayout or subclass raises
        // IllegalStateException here rather than a ClassCastException later.
        fullscreenDialogFragment.llEmpReferral = Utils.findRequiredViewAsType(view, R.id.ll_employeereferral, "field 'llEmpReferral'", LinearLayout.class);
        fullscreenDialogFragment.llCustomerReferral = Utils.findRequiredViewAsType(view, R.id.ll_customerreferral, "field 'llCustomerReferral'", LinearLayout.class);
        // llChannelPartner is filled from the id ll_channerlpartner exactly as written; the layout
        // must use that same id.
        fullscreenDialogFragment.llChannelPartner = Utils.findRequiredViewAsType(view, R.id.ll_channerlpartner, "field 'llChannelPartner'", LinearLayout.class);
        // tvAnnualIncome is read from the id tv_income.
        fullscreenDialogFragment.tvAnnualIncome = Utils.findRequiredViewAsType(view, R.id.tv_income, "field 'tvAnnualIncome'", TextView.class);
        fullscreenDialogFragment.tvFamilySize = Utils.findRequiredViewAsType(view, R.id.tv_familysize, "field 'tvFamilySize'", TextView.class);
        fullscreenDialogFragment.tvLanguage = Utils.findRequiredViewAsType(view, R.id.tv_language, "field 'tvLanguage'", TextView.class);
        fullscreenDialogFragment.tvWorkCity = Utils.findRequiredViewAsType(view, R.id.tv_workcity, "field 'tvWorkCity'", TextView.class);
        fullscreenDialogFragment.tvVisitingWith = Utils.findRequiredViewAsType(view, R.id.tv_visiting_with, "field 'tvVisitingWith'", TextView.class);
        // Sales manager profile and experience fields are bound next, ending with the
        // llSalesManager container.
        fullscreenDialogFragment.tvManagerId = Utils.findRequiredViewAsType(view, R.id.tv_manager_id, "field 'tvManagerId'", TextView.class);
        fullscreenDialogFragment.tvManagerAge = Utils.findRequiredViewAsType(view, R.id.tv_manager_age, "field 'tvManagerAge'", TextView.class);
        fullscreenDialogFragment.tvManagerName = Utils.findRequiredViewAsType(view, R.id.tv_manager_name, "field 'tvManagerName'", TextView.class);
        fullscreenDialogFragment.tvManagerEmail = Utils.findRequiredViewAsType(view, R.id.tv_manager_email, "field 'tvManagerEmail'", TextView.class);
        fullscreenDialogFragment.tvManagerDesignation = Utils.findRequiredViewAsType(view, R.id.tv_manager_designation, "field 'tvManagerDesignation'", TextView.class);
        fullscreenDialogFragment.tvManagerLanguage = Utils.findRequiredViewAsType(view, R.id.tv_manager_language, "field 'tvManagerLanguage'", TextView.class);
        fullscreenDialogFragment.tvSplExperience = Utils.findRequiredViewAsType(view, R.id.tv_spl_exp, "field 'tvSplExperience'", TextView.class);
        fullscreenDialogFragment.tvSalesExperience = Utils.findRequiredViewAsType(view, R.id.tv_sales_exp, "field 'tvSalesExperience'", TextView.class);
        fullscreenDialogFragment.tvWorkExperience = Utils.findRequiredViewAsType(view, R.id.tv_work_exp, "field 'tvWorkExperience'", TextView.class);
        fullscreenDialogFragment.llSalesManager = Utils.findRequiredViewAsType(view, R.id.ll_sales_manager, "field 'llSalesManager'", LinearLayout.class);
        fullscreenDialogFragment.tvCustomerFeedback = Utils.findRequiredViewAsType(view, R.id.tv_customer_feedback, "field 'tvCustomerFeedback'", TextView.class);
        fullscreenDialogFragment.tvManagerFeedback = Utils.findRequiredViewAsType(view, R.id.tv_manager_feedback, "field 'tvManagerFeedback'", TextView.class);
        fullscreenDialogFragment.tvPotentialToBook = Utils.findRequiredViewAsType(view, R.id.tv_potential_to_book, "field 'tvPotentialToBook'", TextView.class);
        fullscreenDialogFragment.tvNextFollowUpDate = Utils.findRequiredViewAsType(view, R.id.tv_next_follow_up_date, "field 'tvNextFollowUpDate'", TextView.class);
        fullscreenDialogFragment.tvNextVisitDate = Utils.findRequiredViewAsType(view, R.id.tv_next_visit_date, "field 'tvNextVisitDate'", TextView.class);
        fullscreenDialogFragment.llFeedback = Utils.findRequiredViewAsType(view, R.id.ll_feedback, "field 'llFeedback'", LinearLayout.class);
        // More LinearLayout lookups, one per section id; they follow the same type rule as the
        // earlier containers.
        fullscreenDialogFragment.llConfiguration = Utils.findRequiredViewAsType(view, R.id.ll_configuration, "field 'llConfiguration'", LinearLayout.class);
        fullscreenDialogFragment.llBookingFor = Utils.findRequiredViewAsType(view, R.id.ll_bookingfor, "field 'llBookingFor'", LinearLayout.class);
        fullscreenDialogFragment.llFamilySize = Utils.findRequiredViewAsType(view, R.id.ll_familysize, "field 'llFamilySize'", LinearLayout.class);
        fullscreenDialogFragment.llVisitingWith = Utils.findRequiredViewAsType(view, R.id.ll_visitingwith, "field 'llVisitingWith'", LinearLayout.class);
        fullscreenDialogFragment.llLangComfortable = Utils.findRequiredViewAsType(view, R.id.ll_language_comfortable, "field 'llLangComfortable'", LinearLayout.class);
        fullscreenDialogFragment.tvCustomerToken = Utils.findRequiredViewAsType(view, R.id.tv_customer_token, "field 'tvCustomerToken'", TextView.class);
        fullscreenDialogFragment.tvReferralUnit = Utils.findRequiredViewAsType(view, R.id.tv_referralUnit, "field 'tvReferralUnit'", TextView.class);
        fullscreenDialogFragment.tvReferralProject = Utils.findRequiredViewAsType(view, R.id.tv_referralproject, "field 'tvReferralProject'", TextView.class);
        fullscreenDialogFragment.llReferralEmail = Utils.findRequiredViewAsType(view, R.id.ll_referral_email, "field 'llReferralEmail'", LinearLayout.class);
        fullscreenDialogFragment.llReferralMobile = Utils.findRequiredViewAsType(view, R.id.ll_referral_mobile, "field 'llReferralMobile'", LinearLayout.class);
        // tv_referralempId uses mixed case, and resource ids are case-sensitive, so the layout
        // must match it exactly.
        fullscreenDialogFragment.tvReferralEmpId = Utils.findRequiredViewAsType(view, R.id.tv_referralempId, "field 'tvReferralEmpId'", TextView.class);
        fullscreenDialogFragment.llReferralEmpEmail = Utils.findRequiredViewAsType(view, R.id.ll_referral_employee_email, "field 'llReferralEmpEmail'", LinearLayout.class);
        fullscreenDialogFragment.llReferralEmpMobile = Utils.findRequiredViewAsType(view, R.id.ll_referral_employee_mobile, "field 'llReferralEmpMobile'", LinearLayout.class);
        fullscreenDialogFragment.llCustomerFeedback = Utils.findRequiredViewAsType(view, R.id.ll_customer_feedback, "field 'llCustomerFeedback'", LinearLayout.class);
        // Four question containers and then four answer views, each pair found by the same number
        // in its id; adding a fifth question means a new field, id and lookup.
        fullscreenDialogFragment.llQuestion1 = Utils.findRequiredViewAsType(view, R.id.ll_question1, "field 'llQuestion1'", LinearLayout.class);
        fullscreenDialogFragment.llQuestion2 = Utils.findRequiredViewAsType(view, R.id.ll_question2, "field 'llQuestion2'", LinearLayout.class);
        fullscreenDialogFragment.llQuestion3 = Utils.findRequiredViewAsType(view, R.id.ll_question3, "field 'llQuestion3'", LinearLayout.class);
        fullscreenDialogFragment.llQuestion4 = Utils.findRequiredViewAsType(view, R.id.ll_question4, "field 'llQuestion4'", LinearLayout.class);
        fullscreenDialogFragment.tvCustFeedbackQ1 = Utils.findRequiredViewAsType(view, R.id.tv_customer_feedback_q1, "field 'tvCustFeedbackQ1'", TextView.class);
        fullscreenDialogFragment.tvCustFeedbackQ2 = Utils.findRequiredViewAsType(view, R.id.tv_customer_feedback_q2, "field 'tvCustFeedbackQ2'", TextView.class);
        fullscreenDialogFragment.tvCustFeedbackQ3 = Utils.findRequiredViewAsType(view, R.id.tv_customer_feedback_q3, "field 'tvCustFeedbackQ3'", TextView.class);
        fullscreenDialogFragment.tvCustFeedbackQ4 = Utils.findRequiredViewAsType(view, R.id.tv_customer_feedback_q4, "field 'tvCustFeedbackQ4'", TextView.class);
        // The possession-date pair is the last lookup; if any earlier id was missing, the
        // constructor has already thrown and this field stays unset, along with every field after
        // the failing one.
        fullscreenDialogFragment.llPossessionDate = Utils.findRequiredViewAsType(view, R.id.ll_possession_date, "field 'llPossessionDate'", LinearLayout.class);
        fullscreenDialogFragment.tvPossessionDate = Utils.findRequiredViewAsType(view, R.id.tv_possession_date, "field 'tvPossessionDate'", TextView.class);
    }
    /**
     * Required by Unbinder but empty: it clears no fields, so after unbind the fragment still
     * references the views bound above, and calling it more than once has no further effect.
     */
    public void unbind() {
    }
}
