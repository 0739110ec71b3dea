/*
 * Binds the sales-manager profile screen, whose views fall into two sets: EditText fields and
 * buttons for a manager's details, and TextView fields that show a customer's details, plus
 * LinearLayout rows for the Cp organisation, Cp code and referral entries. The constructor
 * resolves each view from the given root and writes it straight into a field of
 * SalesManagerProfileActivity, so those fields are usable as soon as it returns.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class SalesManagerProfileActivity_ViewBinding implements Unbinder {
  /**
   * Lookups run in order and stop at the first failure. If any listed id is missing from the
   * source view or resolves to another view class, an exception names the field and every later
   * field stays unassigned.
   */
  public SalesManagerProfileActivity_ViewBinding(SalesManagerProfileActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The manager and customer containers are both bound here, so the layout passed in must
    // contain both groups of ids.
    target.llManagerLayout = Utils.findRequiredViewAsType(source, R.id.ll_manager_layout, "field 'llManagerLayout'", LinearLayout.class);
    target.llCustomerLayout = Utils.findRequiredViewAsType(source, R.id.ll_customer_layout, "field 'llCustomerLayout'", LinearLayout.class);
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
    target.btnUpdate = Utils.findRequiredViewAsType(source, R.id.btn_update_manager, "field 'btnUpdate'", Button.class);
    target.btnAddLanguage = Utils.findRequiredViewAsType(source, R.id.btn_add_language, "field 'btnAddLanguage'", Button.class);
    // These are the manager input fields. Age and the three experience fields are bound as plain
    // EditText, so any numeric limits come from the layout or the activity, not from here.
    target.etManagerName = Utils.findRequiredViewAsType(source, R.id.et_managername, "field 'etManagerName'", EditText.class);
    target.etManagerEmail = Utils.findRequiredViewAsType(source, R.id.et_manageremail, "field 'etManagerEmail'", EditText.class);
    target.etManagerAge = Utils.findRequiredViewAsType(source, R.id.et_age, "field 'etManagerAge'", EditText.class);
    target.etWorkExperience = Utils.findRequiredViewAsType(source, R.id.et_work_exp, "field 'etWorkExperience'", EditText.class);
    target.etSplExperience = Utils.findRequiredViewAsType(source, R.id.et_spl_exp, "field 'etSplExperience'", EditText.class);
    target.etSalesExperience = Utils.findRequiredViewAsType(source, R.id.et_sales_exp, "field 'etSalesExperience'", EditText.class);
    target.etMobileNumber = Utils.findRequiredViewAsType(source, R.id.et_mobile_number, "field 'etMobileNumber'", EditText.class);
    // This field's name keeps the underscore style of its id, unlike the camel-case names around
    // it. Renaming either the id or the field without updating this line breaks compilation.
    target.et_sdfcmanagername = Utils.findRequiredViewAsType(source, R.id.et_sdfcmanagername, "field 'et_sdfcmanagername'", EditText.class);
    // Four LinearLayout rows whose ids pair with the Cp and referral text views bound further
    // down. Each row and its label are separate fields.
    target.llCpOrganisation = Utils.findRequiredViewAsType(source, R.id.ll_cp_organisation, "field 'llCpOrganisation'", LinearLayout.class);
    target.llCpCode = Utils.findRequiredViewAsType(source, R.id.ll_cp_code, "field 'llCpCode'", LinearLayout.class);
    target.llRefEmail = Utils.findRequiredViewAsType(source, R.id.ll_referedby_email, "field 'llRefEmail'", LinearLayout.class);
    target.llRefMobile = Utils.findRequiredViewAsType(source, R.id.ll_referedby_mobile, "field 'llRefMobile'", LinearLayout.class);
    // From here on every view is a TextView for a customer attribute, matched one to one with an
    // id in the layout. Adding an attribute needs both a new id and a matching line here.
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customername, "field 'tvCustomerName'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.tvMobileNumber = Utils.findRequiredViewAsType(source, R.id.tv_mobilenumber, "field 'tvMobileNumber'", TextView.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_companyname, "field 'tvCompanyName'", TextView.class);
    target.tvDesignation = Utils.findRequiredViewAsType(source, R.id.tv_designation, "field 'tvDesignation'", TextView.class);
    target.tvConfiguration = Utils.findRequiredViewAsType(source, R.id.tv_configuration, "field 'tvConfiguration'", TextView.class);
    target.tvBudget = Utils.findRequiredViewAsType(source, R.id.tv_budget, "field 'tvBudget'", TextView.class);
    target.tvPurpose = Utils.findRequiredViewAsType(source, R.id.tv_purpose, "field 'tvPurpose'", TextView.class);
    target.tvPossession = Utils.findRequiredViewAsType(source, R.id.tv_possession, "field 'tvPossession'", TextView.class);
    target.tvSourceofEnquiry = Utils.findRequiredViewAsType(source, R.id.tv_sourceofenquiry, "field 'tvSourceofEnquiry'", TextView.class);
    target.tvCpOrganisation = Utils.findRequiredViewAsType(source, R.id.tv_cporganisation, "field 'tvCpOrganisation'", TextView.class);
    target.tvCpCode = Utils.findRequiredViewAsType(source, R.id.tv_cpcode, "field 'tvCpCode'", TextView.class);
    target.tvReferedEmail = Utils.findRequiredViewAsType(source, R.id.tv_referedby_email, "field 'tvReferedEmail'", TextView.class);
    target.tvReferedMobile = Utils.findRequiredViewAsType(source, R.id.tv_referedby_mobile, "field 'tvReferedMobile'", TextView.class);
    target.tvResidencyState = Utils.findRequiredViewAsType(source, R.id.tv_residency_state, "field 'tvResidencyState'", TextView.class);
    target.tvResidencyCity = Utils.findRequiredViewAsType(source, R.id.tv_residency_city, "field 'tvResidencyCity'", TextView.class);
    target.tvResidencyLocation = Utils.findRequiredViewAsType(source, R.id.tv_residency_location, "field 'tvResidencyLocation'", TextView.class);
    target.tvWorkLocation = Utils.findRequiredViewAsType(source, R.id.tv_worklocation, "field 'tvWorkLocation'", TextView.class);
    target.tvAnnualIncome = Utils.findRequiredViewAsType(source, R.id.tv_income, "field 'tvAnnualIncome'", TextView.class);
    target.tvFamilySize = Utils.findRequiredViewAsType(source, R.id.tv_familysize, "field 'tvFamilySize'", TextView.class);
    target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tv_language, "field 'tvLanguage'", TextView.class);
    target.tvWorkCity = Utils.findRequiredViewAsType(source, R.id.tv_workcity, "field 'tvWorkCity'", TextView.class);
    target.tvVisitingWith = Utils.findRequiredViewAsType(source, R.id.tv_visiting_with, "field 'tvVisitingWith'", TextView.class);
    target.tvVisitingType = Utils.findRequiredViewAsType(source, R.id.tv_visiting_type, "field 'tvVisitingType'", TextView.class);
  }
  /**
   * Releases nothing and clears no field, so the activity still refers to its views after
   * unbinding.
   */
  public void unbind() {
  }
}
