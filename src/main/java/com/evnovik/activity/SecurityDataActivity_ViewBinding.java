/*
 * Assigns the nine views of SecurityDataActivity's form, logout icon and project label from a root
 * view into the fields that activity marks with @BindView.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class SecurityDataActivity_ViewBinding implements Unbinder {
  /**
   * Each id here matches the one in that field's annotation. Lookup order differs from declaration
   * order without effect, and any missing id or wrong type stops binding with an exception.
   */
  public SecurityDataActivity_ViewBinding(SecurityDataActivity target, View source) {
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etCompanyName = Utils.findRequiredViewAsType(source, R.id.et_company_name, "field 'etCompanyName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etPhone'", EditText.class);
    target.etRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'etRemarks'", EditText.class);
    target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_projectname, "field 'tvProjectName'", TextView.class);
    target.ivLogOut = Utils.findRequiredViewAsType(source, R.id.iv_logout, "field 'ivLogOut'", ImageView.class);
    target.spCameToMeet = Utils.findRequiredViewAsType(source, R.id.sp_purpose, "field 'spCameToMeet'", Spinner.class);
    target.rgVisitType = Utils.findRequiredViewAsType(source, R.id.rg_visittype, "field 'rgVisitType'", RadioGroup.class);
    target.bnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'bnSubmit'", Button.class);
  }
  /**
   * Empty, so unbinding leaves all nine fields set.
   */
  public void unbind() {
  }
}
