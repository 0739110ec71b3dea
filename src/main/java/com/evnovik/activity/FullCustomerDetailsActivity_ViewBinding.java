/*
 * Fills the view fields of a FullCustomerDetailsActivity by looking up each one by resource id
 * under a given root view, so the activity can then read and write those widgets directly. All the
 * work happens in the constructor. Each statement resolves one id with ButterKnife's
 * Utils.findRequiredViewAsType, checks the view's class and stores it straight into the matching
 * field of the target. The binder keeps no state of its own, and unbind does nothing. Every id
 * must exist in the view tree passed in, or construction stops with an exception.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

/**
 * Implements ButterKnife's Unbinder so a caller can hold the result of binding and call unbind
 * through that interface; no fields are kept on this object itself.
 */
public class FullCustomerDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Assigns every field in order from top to bottom. findRequiredViewAsType throws
   * IllegalStateException when the id is not found under source or the view is not an instance of
   * the given class, and it uses the quoted field text in the message. Because the assignments run
   * one at a time, a failure at R.id.tv_budget leaves mToolbar through tvConfiguration set and
   * every later field untouched. The fields are written directly, so each one on
   * FullCustomerDetailsActivity must stay visible to this package; making one private breaks the
   * build.
   */
  public FullCustomerDetailsActivity_ViewBinding(FullCustomerDetailsActivity target, View source) {
    // The toolbar is checked against the androidx Toolbar class, so the layout must declare that
    // widget; a platform android.widget.Toolbar is not an instance of it and would make this
    // lookup throw.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customername, "field 'tvCustomerName'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.tvMobileNumber = Utils.findRequiredViewAsType(source, R.id.tv_mobilenumber, "field 'tvMobileNumber'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    // The field name tvResidenncyCity is spelled this way on the activity too, and the assignment
    // is by exact name, so renaming it means changing both sides together.
    target.tvResidenncyCity = Utils.findRequiredViewAsType(source, R.id.tv_residencycity, "field 'tvResidenncyCity'", TextView.class);
    // Field and id names differ in several places: tvResidencyLocation reads
    // R.id.tv_residencylocality, tvLocationofWork reads R.id.tv_worklocation, tvAnnualIncome reads
    // R.id.tv_income and tvVasthuCompliance reads R.id.tv_compliance, so trace a widget by its id
    // rather than by its field name.
    target.tvResidencyLocation = Utils.findRequiredViewAsType(source, R.id.tv_residencylocality, "field 'tvResidencyLocation'", TextView.class);
    target.tvVisitingType = Utils.findRequiredViewAsType(source, R.id.tv_visiting_type, "field 'tvVisitingType'", TextView.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_companyname, "field 'tvCompanyName'", TextView.class);
    target.tvDesignation = Utils.findRequiredViewAsType(source, R.id.tv_designation, "field 'tvDesignation'", TextView.class);
    target.tvLocationofWork = Utils.findRequiredViewAsType(source, R.id.tv_worklocation, "field 'tvLocationofWork'", TextView.class);
    target.tvConfiguration = Utils.findRequiredViewAsType(source, R.id.tv_configuration, "field 'tvConfiguration'", TextView.class);
    target.tvBudget = Utils.findRequiredViewAsType(source, R.id.tv_budget, "field 'tvBudget'", TextView.class);
    target.tvBookingFor = Utils.findRequiredViewAsType(source, R.id.tv_bookingfor, "field 'tvBookingFor'", TextView.class);
    target.tvPurpose = Utils.findRequiredViewAsType(source, R.id.tv_purpose, "field 'tvPurpose'", TextView.class);
    target.tvSourceOfEnquiry = Utils.findRequiredViewAsType(source, R.id.tv_sourceofenquiry, "field 'tvSourceOfEnquiry'", TextView.class);
    target.tvCpOrg = Utils.findRequiredViewAsType(source, R.id.tv_cporganisation, "field 'tvCpOrg'", TextView.class);
    target.tvCpName = Utils.findRequiredViewAsType(source, R.id.tv_cpname, "field 'tvCpName'", TextView.class);
    target.tvCpMobile = Utils.findRequiredViewAsType(source, R.id.tv_cpmobile, "field 'tvCpMobile'", TextView.class);
    target.tvReferralName = Utils.findRequiredViewAsType(source, R.id.tv_referralname, "field 'tvReferralName'", TextView.class);
    target.tvReferralUnit = Utils.findRequiredViewAsType(source, R.id.tv_referralunit, "field 'tvReferralUnit'", TextView.class);
    target.tvReferralProjectName = Utils.findRequiredViewAsType(source, R.id.tv_referralproject, "field 'tvReferralProjectName'", TextView.class);
    target.tvReferralEmpName = Utils.findRequiredViewAsType(source, R.id.tv_referralempname, "field 'tvReferralEmpName'", TextView.class);
    target.tvReferralEmpMobile = Utils.findRequiredViewAsType(source, R.id.tv_referralempmobile, "field 'tvReferralEmpMobile'", TextView.class);
    target.tvReferralEmpEmail = Utils.findRequiredViewAsType(source, R.id.tv_referralempemail, "field 'tvReferralEmpEmail'", TextView.class);
    target.tvReferralEmpId = Utils.findRequiredViewAsType(source, R.id.tv_referralempId, "field 'tvReferralEmpId'", TextView.class);
    // From here LinearLayout containers are mixed in with TextViews. Each ll field is checked
    // against LinearLayout, so changing that container in the layout to another ViewGroup such as
    // FrameLayout makes the lookup throw even though the id still exists.
    target.llEmpReferral = Utils.findRequiredViewAsType(source, R.id.ll_employeereferral, "field 'llEmpReferral'", LinearLayout.class);
    target.llCustomerReferral = Utils.findRequiredViewAsType(source, R.id.ll_customerreferral, "field 'llCustomerReferral'", LinearLayout.class);
    // The id ll_channerlpartner must keep this spelling in the layout. Renaming it there alone
    // removes the R.id constant this line refers to, and the code stops compiling.
    target.llChannelPartner = Utils.findRequiredViewAsType(source, R.id.ll_channerlpartner, "field 'llChannelPartner'", LinearLayout.class);
    target.llReferralEmail = Utils.findRequiredViewAsType(source, R.id.ll_referral_email, "field 'llReferralEmail'", LinearLayout.class);
    target.llReferralMobile = Utils.findRequiredViewAsType(source, R.id.ll_referral_mobile, "field 'llReferralMobile'", LinearLayout.class);
    // tvReferralEmail and tvReferralMobile are bound after their containers, but order is not what
    // makes this work: each lookup searches the whole source tree on its own.
    target.tvReferralEmail = Utils.findRequiredViewAsType(source, R.id.tv_referralemail, "field 'tvReferralEmail'", TextView.class);
    target.tvReferralMobile = Utils.findRequiredViewAsType(source, R.id.tv_referralmobile, "field 'tvReferralMobile'", TextView.class);
    target.llReferralEmpMobile = Utils.findRequiredViewAsType(source, R.id.ll_referral_emp_mobile, "field 'llReferralEmpMobile'", LinearLayout.class);
    target.llReferralEmpEmail = Utils.findRequiredViewAsType(source, R.id.ll_referral_emp_email, "field 'llReferralEmpEmail'", LinearLayout.class);
    target.tvAnnualIncome = Utils.findRequiredViewAsType(source, R.id.tv_income, "field 'tvAnnualIncome'", TextView.class);
    target.tvFamilySize = Utils.findRequiredViewAsType(source, R.id.tv_familysize, "field 'tvFamilySize'", TextView.class);
    target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tv_language, "field 'tvLanguage'", TextView.class);
    target.tvWorkCity = Utils.findRequiredViewAsType(source, R.id.tv_workcity, "field 'tvWorkCity'", TextView.class);
    target.tvVisitingWith = Utils.findRequiredViewAsType(source, R.id.tv_visiting_with, "field 'tvVisitingWith'", TextView.class);
    target.tvManagerId = Utils.findRequiredViewAsType(source, R.id.tv_manager_id, "field 'tvManagerId'", TextView.class);
    target.tvManagerAge = Utils.findRequiredViewAsType(source, R.id.tv_manager_age, "field 'tvManagerAge'", TextView.class);
    target.tvManagerName = Utils.findRequiredViewAsType(source, R.id.tv_manager_name, "field 'tvManagerName'", TextView.class);
    target.tvManagerEmail = Utils.findRequiredViewAsType(source, R.id.tv_manager_email, "field 'tvManagerEmail'", TextView.class);
    target.tvManagerDesignation = Utils.findRequiredViewAsType(source, R.id.tv_manager_designation, "field 'tvManagerDesignation'", TextView.class);
    target.tvManagerLanguage = Utils.findRequiredViewAsType(source, R.id.tv_manager_language, "field 'tvManagerLanguage'", TextView.class);
    target.tvSplExperience = Utils.findRequiredViewAsType(source, R.id.tv_spl_exp, "field 'tvSplExperience'", TextView.class);
    target.tvSalesExperience = Utils.findRequiredViewAsType(source, R.id.tv_sales_exp, "field 'tvSalesExperience'", TextView.class);
    target.tvWorkExperience = Utils.findRequiredViewAsType(source, R.id.tv_work_exp, "field 'tvWorkExperience'", TextView.class);
    // llSalesManager is looked up after the tvManager text views. Every id is searched from
    // source, not from inside this container, so those views need not be its children for binding
    // to succeed.
    target.llSalesManager = Utils.findRequiredViewAsType(source, R.id.ll_sales_manager, "field 'llSalesManager'", LinearLayout.class);
    target.tvCustomerFeedback = Utils.findRequiredViewAsType(source, R.id.tv_customer_feedback, "field 'tvCustomerFeedback'", TextView.class);
    target.tvManagerFeedback = Utils.findRequiredViewAsType(source, R.id.tv_manager_feedback, "field 'tvManagerFeedback'", TextView.class);
    target.tvPotentialToBook = Utils.findRequiredViewAsType(source, R.id.tv_potential_to_book, "field 'tvPotentialToBook'", TextView.class);
    target.tvNextFollowUpDate = Utils.findRequiredViewAsType(source, R.id.tv_next_follow_up_date, "field 'tvNextFollowUpDate'", TextView.class);
    target.tvNextVisitDate = Utils.findRequiredViewAsType(source, R.id.tv_next_visit_date, "field 'tvNextVisitDate'", TextView.class);
    target.tvResidence = Utils.findRequiredViewAsType(source, R.id.tv_residence, "field 'tvResidence'", TextView.class);
    target.tvPincode = Utils.findRequiredViewAsType(source, R.id.tv_pincode, "field 'tvPincode'", TextView.class);
    // These container lookups are required like the text views, so every one of them must be
    // present in the inflated layout whether or not the activity shows it.
    target.llFeedback = Utils.findRequiredViewAsType(source, R.id.ll_feedback, "field 'llFeedback'", LinearLayout.class);
    target.llConfiguration = Utils.findRequiredViewAsType(source, R.id.ll_configuration, "field 'llConfiguration'", LinearLayout.class);
    target.llBookingFor = Utils.findRequiredViewAsType(source, R.id.ll_bookingfor, "field 'llBookingFor'", LinearLayout.class);
    target.llFamilySize = Utils.findRequiredViewAsType(source, R.id.ll_familysize, "field 'llFamilySize'", LinearLayout.class);
    target.llVisitingWith = Utils.findRequiredViewAsType(source, R.id.ll_visitingwith, "field 'llVisitingWith'", LinearLayout.class);
    target.llLangComfortable = Utils.findRequiredViewAsType(source, R.id.ll_language_comfortable, "field 'llLangComfortable'", LinearLayout.class);
    target.llCustomerFeedback = Utils.findRequiredViewAsType(source, R.id.ll_customer_feedback, "field 'llCustomerFeedback'", LinearLayout.class);
    // The four question containers and their answer views, tvCustFeedbackQ1 to tvCustFeedbackQ4,
    // are separate fields rather than a list. A fifth question needs a new id, a new field on the
    // activity and a new line here.
    target.llQuestion1 = Utils.findRequiredViewAsType(source, R.id.ll_question1, "field 'llQuestion1'", LinearLayout.class);
    target.llQuestion2 = Utils.findRequiredViewAsType(source, R.id.ll_question2, "field 'llQuestion2'", LinearLayout.class);
    target.llQuestion3 = Utils.findRequiredViewAsType(source, R.id.ll_question3, "field 'llQuestion3'", LinearLayout.class);
    target.llQuestion4 = Utils.findRequiredViewAsType(source, R.id.ll_question4, "field 'llQuestion4'", LinearLayout.class);
    target.tvCustFeedbackQ1 = Utils.findRequiredViewAsType(source, R.id.tv_customer_feedback_q1, "field 'tvCustFeedbackQ1'", TextView.class);
    target.tvCustFeedbackQ2 = Utils.findRequiredViewAsType(source, R.id.tv_customer_feedback_q2, "field 'tvCustFeedbackQ2'", TextView.class);
    target.tvCustFeedbackQ3 = Utils.findRequiredViewAsType(source, R.id.tv_customer_feedback_q3, "field 'tvCustFeedbackQ3'", TextView.class);
    target.tvCustFeedbackQ4 = Utils.findRequiredViewAsType(source, R.id.tv_customer_feedback_q4, "field 'tvCustFeedbackQ4'", TextView.class);
    target.tvCustomerToken = Utils.findRequiredViewAsType(source, R.id.tv_customer_token, "field 'tvCustomerToken'", TextView.class);
    target.llProjectDiscussed = Utils.findRequiredViewAsType(source, R.id.ll_project_discussed, "field 'llProjectDiscussed'", LinearLayout.class);
    target.tvProjectDiscussed = Utils.findRequiredViewAsType(source, R.id.tv_project_discussed, "field 'tvProjectDiscussed'", TextView.class);
    target.llPromoCode = Utils.findRequiredViewAsType(source, R.id.ll_promo_code, "field 'llPromoCode'", LinearLayout.class);
    target.tvPromoCode = Utils.findRequiredViewAsType(source, R.id.tv_promo_code, "field 'tvPromoCode'", TextView.class);
    // llSecondFeedback and llSecondLayout read different ids, ll_second_feedback and ll_second.
    // They are two distinct lookups despite their similar names.
    target.llSecondFeedback = Utils.findRequiredViewAsType(source, R.id.ll_second_feedback, "field 'llSecondFeedback'", LinearLayout.class);
    target.llSecondLayout = Utils.findRequiredViewAsType(source, R.id.ll_second, "field 'llSecondLayout'", LinearLayout.class);
    target.llUserProjectDiscussed = Utils.findRequiredViewAsType(source, R.id.ll_user_project_discussed, "field 'llUserProjectDiscussed'", LinearLayout.class);
    target.tvUserProjectDiscussed = Utils.findRequiredViewAsType(source, R.id.tv_user_project_discussed, "field 'tvUserProjectDiscussed'", TextView.class);
    target.llPossessionDate = Utils.findRequiredViewAsType(source, R.id.ll_possession_date, "field 'llPossessionDate'", LinearLayout.class);
    target.tvPossessionDate = Utils.findRequiredViewAsType(source, R.id.tv_possession_date, "field 'tvPossessionDate'", TextView.class);
    target.llCustomerCameWith = Utils.findRequiredViewAsType(source, R.id.ll_customer_came_with, "field 'llCustomerCameWith'", LinearLayout.class);
    target.tvCustomerCameWith = Utils.findRequiredViewAsType(source, R.id.tv_customer_came_with, "field 'tvCustomerCameWith'", TextView.class);
    // The closing block binds only TextViews and has no container fields of its own.
    target.tvProduct = Utils.findRequiredViewAsType(source, R.id.tv_product, "field 'tvProduct'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvPaymentPlans = Utils.findRequiredViewAsType(source, R.id.tv_payment_plans, "field 'tvPaymentPlans'", TextView.class);
    target.tvFloorPlans = Utils.findRequiredViewAsType(source, R.id.tv_floor_plans, "field 'tvFloorPlans'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.tvAmenities = Utils.findRequiredViewAsType(source, R.id.tv_amenities, "field 'tvAmenities'", TextView.class);
    target.tvBrand = Utils.findRequiredViewAsType(source, R.id.tv_brand, "field 'tvBrand'", TextView.class);
    // This is the last lookup. Once it returns, every field assigned above holds a non-null view,
    // because any missing or wrongly typed one would have thrown before this point.
    target.tvVasthuCompliance = Utils.findRequiredViewAsType(source, R.id.tv_compliance, "field 'tvVasthuCompliance'", TextView.class);
  }

  /**
   * unbind has an empty body, so calling it clears none of the references this constructor stored
   * in target.
   */
  @Override
  public void unbind() {
  }
}
