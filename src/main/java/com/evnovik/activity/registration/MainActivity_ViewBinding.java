/*
 * Assigns the views of a registration form to MainActivity's fields. These cover the name, email
 * and mobile inputs with their labels and underline views, and four extra rows, each a container,
 * a text box, a cancel icon and a country code picker. They also cover two radio buttons, two
 * flexbox groups and a purpose spinner. No click listeners are attached here.
 */
package com.evnovik.activity.registration;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;
import com.google.android.flexbox.FlexboxLayout;
import com.rilixtech.CountryCodePicker;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Lookups run in the order written and stop at the first id missing from source, which throws an
   * exception naming that field. Fields are written directly on target, so they cannot be private.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
    target.ivadd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivadd'", ImageView.class);
    // The four extra rows share one pattern: a LinearLayout from ll_adone to ll_adfour, its
    // EditText, and a cancel icon. The icon's id has no suffix in the first row (iv_cancel) but
    // ends in 2, 3 and 4 in the others.
    target.llOne = Utils.findRequiredViewAsType(source, R.id.ll_adone, "field 'llOne'", LinearLayout.class);
    target.etAdone = Utils.findRequiredViewAsType(source, R.id.et_adone, "field 'etAdone'", EditText.class);
    target.ivCancel1 = Utils.findRequiredViewAsType(source, R.id.iv_cancel, "field 'ivCancel1'", ImageView.class);
    target.llTwo = Utils.findRequiredViewAsType(source, R.id.ll_adtwo, "field 'llTwo'", LinearLayout.class);
    target.etAdTwo = Utils.findRequiredViewAsType(source, R.id.et_adtwo, "field 'etAdTwo'", EditText.class);
    target.ivCancel2 = Utils.findRequiredViewAsType(source, R.id.iv_cancel2, "field 'ivCancel2'", ImageView.class);
    target.llThree = Utils.findRequiredViewAsType(source, R.id.ll_adthree, "field 'llThree'", LinearLayout.class);
    target.etadThree = Utils.findRequiredViewAsType(source, R.id.et_adthree, "field 'etadThree'", EditText.class);
    target.ivCancel3 = Utils.findRequiredViewAsType(source, R.id.iv_cancel3, "field 'ivCancel3'", ImageView.class);
    target.llFour = Utils.findRequiredViewAsType(source, R.id.ll_adfour, "field 'llFour'", LinearLayout.class);
    target.etAdFour = Utils.findRequiredViewAsType(source, R.id.et_adfour, "field 'etAdFour'", EditText.class);
    target.ivCancel4 = Utils.findRequiredViewAsType(source, R.id.iv_cancel4, "field 'ivCancel4'", ImageView.class);
    // Five pickers are bound, one unnumbered and four numbered from 1. The typed lookup means each
    // id must be a CountryCodePicker in the layout, not just any view, or the cast fails.
    target.ccp = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'ccp'", CountryCodePicker.class);
    target.ccp1 = Utils.findRequiredViewAsType(source, R.id.ccp1, "field 'ccp1'", CountryCodePicker.class);
    target.ccp2 = Utils.findRequiredViewAsType(source, R.id.ccp2, "field 'ccp2'", CountryCodePicker.class);
    target.ccp3 = Utils.findRequiredViewAsType(source, R.id.ccp3, "field 'ccp3'", CountryCodePicker.class);
    target.ccp4 = Utils.findRequiredViewAsType(source, R.id.ccp4, "field 'ccp4'", CountryCodePicker.class);
    // These three use findRequiredView rather than the typed variant, so they stay plain View
    // references. Only their presence is checked, and no cast can fail.
    target.viewName = Utils.findRequiredView(source, R.id.view_name, "field 'viewName'");
    target.viewEmail = Utils.findRequiredView(source, R.id.view_email, "field 'viewEmail'");
    target.viewMobile = Utils.findRequiredView(source, R.id.view_mobile, "field 'viewMobile'");
    target.labelName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'labelName'", TextView.class);
    target.labelEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'labelEmail'", TextView.class);
    target.labelMobileNumber = Utils.findRequiredViewAsType(source, R.id.tv_mobilenumber, "field 'labelMobileNumber'", TextView.class);
    target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_projectname, "field 'tvProjectName'", TextView.class);
    // The two home buyer radio buttons are bound singly, with no RadioGroup field, so any mutual
    // exclusion comes from the layout rather than from this binding.
    target.radioFirstHomeBuyerYes = Utils.findRequiredViewAsType(source, R.id.radio_hb_yes, "field 'radioFirstHomeBuyerYes'", RadioButton.class);
    target.radioFirstHomeBuyerNo = Utils.findRequiredViewAsType(source, R.id.radio_hb_no, "field 'radioFirstHomeBuyerNo'", RadioButton.class);
    // Both flexbox containers are cast to FlexboxLayout, so the layout must declare them with that
    // class for the lookup to pass.
    target.flexbox_purpose = Utils.findRequiredViewAsType(source, R.id.flexbox_purpose, "field 'flexbox_purpose'", FlexboxLayout.class);
    target.flexbox_possession_date = Utils.findRequiredViewAsType(source, R.id.flexbox_possession_date, "field 'flexbox_possession_date'", FlexboxLayout.class);
    target.spPurpose = Utils.findRequiredViewAsType(source, R.id.sp_purpose, "field 'spPurpose'", Spinner.class);
  }

  @Override
  public void unbind() {
    // No references are kept, so there is nothing to release.
  }
}
