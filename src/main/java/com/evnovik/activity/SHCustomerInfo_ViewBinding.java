/*
 * Connects the customer-detail layout to SHCustomerInfo's view fields. The constructor looks up
 * each view by its resource ID inside the given root view, casts it to the field's type and stores
 * it on the target. unbind does nothing. ButterKnife finds a binding class by the target's class
 * name plus the _ViewBinding suffix and calls its (target, View) constructor, so this class's name
 * and constructor signature must stay as they are.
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
 * Binds SHCustomerInfo's views by ID. Each field is assigned directly on the target, so those
 * fields must stay non-private and SHCustomerInfo must stay in com.evnovik.activity.
 */
public class SHCustomerInfo_ViewBinding implements Unbinder {
  /**
   * The lookups run in order and the first failure ends the constructor. findRequiredViewAsType
   * throws IllegalStateException when an ID is absent from source or the view there is not of the
   * requested class. Fields bound on earlier lines are then already set, and later ones are never
   * assigned. The quoted string only names the field in that error message.
   */
  public SHCustomerInfo_ViewBinding(SHCustomerInfo target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customername, "field 'tvCustomerName'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.tvMobileNumber = Utils.findRequiredViewAsType(source, R.id.tv_mobilenumber, "field 'tvMobileNumber'", TextView.class);
    target.tvConfiguration = Utils.findRequiredViewAsType(source, R.id.tv_configuration, "field 'tvConfiguration'", TextView.class);
    target.tvBudget = Utils.findRequiredViewAsType(source, R.id.tv_budget, "field 'tvBudget'", TextView.class);
    target.tvBookingFor = Utils.findRequiredViewAsType(source, R.id.tv_bookingfor, "field 'tvBookingFor'", TextView.class);
    target.tvPurpose = Utils.findRequiredViewAsType(source, R.id.tv_purpose, "field 'tvPurpose'", TextView.class);
    target.tvSourceOfEnquiry = Utils.findRequiredViewAsType(source, R.id.tv_sourceofenquiry, "field 'tvSourceOfEnquiry'", TextView.class);
    target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
    target.tvDesignation = Utils.findRequiredViewAsType(source, R.id.tv_designation, "field 'tvDesignation'", TextView.class);
    // Field and ID names differ from here on: the tvResidence* fields read the tv_residency_* IDs.
    // Renaming either side means editing this line and the layout ID together.
    target.tvResidenceCity = Utils.findRequiredViewAsType(source, R.id.tv_residency_city, "field 'tvResidenceCity'", TextView.class);
    target.tvResidenceState = Utils.findRequiredViewAsType(source, R.id.tv_residency_state, "field 'tvResidenceState'", TextView.class);
    target.tvResidenceLocation = Utils.findRequiredViewAsType(source, R.id.tv_residency_location, "field 'tvResidenceLocation'", TextView.class);
    target.tvWorkCity = Utils.findRequiredViewAsType(source, R.id.tv_work_city, "field 'tvWorkCity'", TextView.class);
    target.tvWorkLocation = Utils.findRequiredViewAsType(source, R.id.tv_work_location, "field 'tvWorkLocation'", TextView.class);
    target.tvVisitingType = Utils.findRequiredViewAsType(source, R.id.tv_visiting_type, "field 'tvVisitingType'", TextView.class);
    target.tvVisitingWith = Utils.findRequiredViewAsType(source, R.id.tv_visiting_with, "field 'tvVisitingWith'", TextView.class);
    target.tvAnnualIncome = Utils.findRequiredViewAsType(source, R.id.tv_annual_income, "field 'tvAnnualIncome'", TextView.class);
    target.tvFamilySize = Utils.findRequiredViewAsType(source, R.id.tv_familysize, "field 'tvFamilySize'", TextView.class);
    // The ID is spelled exactly as in the layout, not as the field is named. Lookup matches only
    // on the generated R.id constant, so any change to the layout ID must be copied here.
    target.tvLanguageComfortable = Utils.findRequiredViewAsType(source, R.id.tv_languge_comfortable, "field 'tvLanguageComfortable'", TextView.class);
    target.tvSourceOfFunding = Utils.findRequiredViewAsType(source, R.id.tv_source_of_funding, "field 'tvSourceOfFunding'", TextView.class);
    target.tvCpOrg = Utils.findRequiredViewAsType(source, R.id.tv_cporganisation, "field 'tvCpOrg'", TextView.class);
    target.tvCpName = Utils.findRequiredViewAsType(source, R.id.tv_cpname, "field 'tvCpName'", TextView.class);
    target.tvCpMobile = Utils.findRequiredViewAsType(source, R.id.tv_cpmobile, "field 'tvCpMobile'", TextView.class);
    target.tvReferralName = Utils.findRequiredViewAsType(source, R.id.tv_referralname, "field 'tvReferralName'", TextView.class);
    target.tvReferralEmail = Utils.findRequiredViewAsType(source, R.id.tv_referralemail, "field 'tvReferralEmail'", TextView.class);
    target.tvReferralMobile = Utils.findRequiredViewAsType(source, R.id.tv_referralmobile, "field 'tvReferralMobile'", TextView.class);
    target.tvReferralEmpName = Utils.findRequiredViewAsType(source, R.id.tv_referralempname, "field 'tvReferralEmpName'", TextView.class);
    target.tvReferralEmpMobile = Utils.findRequiredViewAsType(source, R.id.tv_referralempmobile, "field 'tvReferralEmpMobile'", TextView.class);
    target.tvReferralEmpEmail = Utils.findRequiredViewAsType(source, R.id.tv_referralempemail, "field 'tvReferralEmpEmail'", TextView.class);
    // The three ll_ containers are looked up as LinearLayout. If the layout switches any of them
    // to another ViewGroup type, binding fails at this step with IllegalStateException rather than
    // at a later use.
    target.llEmpReferral = Utils.findRequiredViewAsType(source, R.id.ll_employeereferral, "field 'llEmpReferral'", LinearLayout.class);
    target.llCustomerReferral = Utils.findRequiredViewAsType(source, R.id.ll_customerreferral, "field 'llCustomerReferral'", LinearLayout.class);
    target.llChannelPartner = Utils.findRequiredViewAsType(source, R.id.ll_channerlpartner, "field 'llChannelPartner'", LinearLayout.class);
    target.tvCustomerToken = Utils.findRequiredViewAsType(source, R.id.tv_customer_token, "field 'tvCustomerToken'", TextView.class);
  }

  /**
   * Does nothing. The target's fields still hold their views after this call, and repeated calls
   * have no effect.
   */
  @Override
  public void unbind() {
  }
}
