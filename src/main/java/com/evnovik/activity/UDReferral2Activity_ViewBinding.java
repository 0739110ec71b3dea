/*
 * Binds the views of the second referral screen into fields of UDReferral2Activity, looked up by
 * resource id under the given root view. All the work happens once, in the constructor. Each
 * lookup is assigned straight into a field of the target. There are input fields for four
 * referrals, their section containers, the Next button, the home icon, and a label plus a matching
 * plain View for every input. If any id is absent from the inflated layout, the lookup throws, so
 * construction fails instead of leaving a field null.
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

/**
 * Implements Unbinder so it can be handed back to whoever bound the activity. It holds no field of
 * its own, so it keeps no reference to the target or the source view.
 */
public class UDReferral2Activity_ViewBinding implements Unbinder {
  /**
   * Every lookup runs eagerly. Each call searches the tree under source for the id, checks the
   * result against the given class and writes it into the target's field, so those fields must be
   * visible from this package. The quoted string only names the field in the exception raised when
   * an id is absent or of the wrong type.
   */
  public UDReferral2Activity_ViewBinding(UDReferral2Activity target, View source) {
    // The lookups are independent of each other, so their order has no effect on the result.
    // Referral 3 and 4 inputs are bound before referral 1 and 2 inputs, and only the first failing
    // id is reported.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // Referral 3 and 4 inputs are name, group name, location, mobile and email. Referrals 1 and 2
    // further down take name, project name, unit, mobile and email instead.
    target.etName3 = Utils.findRequiredViewAsType(source, R.id.et_name3, "field 'etName3'", EditText.class);
    target.etGroupName3 = Utils.findRequiredViewAsType(source, R.id.et_groupname3, "field 'etGroupName3'", EditText.class);
    target.etLocation3 = Utils.findRequiredViewAsType(source, R.id.et_location3, "field 'etLocation3'", EditText.class);
    target.etMobile3 = Utils.findRequiredViewAsType(source, R.id.et_mobile3, "field 'etMobile3'", EditText.class);
    target.etEmail3 = Utils.findRequiredViewAsType(source, R.id.et_email3, "field 'etEmail3'", EditText.class);
    target.etName4 = Utils.findRequiredViewAsType(source, R.id.et_name4, "field 'etName4'", EditText.class);
    target.etGroupName4 = Utils.findRequiredViewAsType(source, R.id.et_groupname4, "field 'etGroupName4'", EditText.class);
    target.etLocation4 = Utils.findRequiredViewAsType(source, R.id.et_location4, "field 'etLocation4'", EditText.class);
    target.etMobile4 = Utils.findRequiredViewAsType(source, R.id.et_mobile4, "field 'etMobile4'", EditText.class);
    target.etEmail4 = Utils.findRequiredViewAsType(source, R.id.et_email4, "field 'etEmail4'", EditText.class);
    target.etName1 = Utils.findRequiredViewAsType(source, R.id.et_name1, "field 'etName1'", EditText.class);
    target.etProjectName1 = Utils.findRequiredViewAsType(source, R.id.et_projectname1, "field 'etProjectName1'", EditText.class);
    target.etUnit1 = Utils.findRequiredViewAsType(source, R.id.et_unit1, "field 'etUnit1'", EditText.class);
    target.etMobile1 = Utils.findRequiredViewAsType(source, R.id.et_mobile1, "field 'etMobile1'", EditText.class);
    target.etEmail1 = Utils.findRequiredViewAsType(source, R.id.et_email1, "field 'etEmail1'", EditText.class);
    target.etName2 = Utils.findRequiredViewAsType(source, R.id.et_name2, "field 'etName2'", EditText.class);
    target.etProjectName2 = Utils.findRequiredViewAsType(source, R.id.et_projectname2, "field 'etProjectName2'", EditText.class);
    // etUnit2 is read from et_unitnumber2, not from an id shaped like referral 1's et_unit1, so a
    // layout change to this field must use that id.
    target.etUnit2 = Utils.findRequiredViewAsType(source, R.id.et_unitnumber2, "field 'etUnit2'", EditText.class);
    target.etMobile2 = Utils.findRequiredViewAsType(source, R.id.et_mobile2, "field 'etMobile2'", EditText.class);
    target.etEmail2 = Utils.findRequiredViewAsType(source, R.id.et_email2, "field 'etEmail2'", EditText.class);
    // These are the containers for the referral sections. llReferral comes from ll_referral1 and
    // llExisting from ll_existing, while the referral 3 and 4 containers keep their number in the
    // field name.
    target.llReferral = Utils.findRequiredViewAsType(source, R.id.ll_referral1, "field 'llReferral'", LinearLayout.class);
    target.llExisting = Utils.findRequiredViewAsType(source, R.id.ll_existing, "field 'llExisting'", LinearLayout.class);
    target.llreferral3 = Utils.findRequiredViewAsType(source, R.id.ll_referral3, "field 'llreferral3'", LinearLayout.class);
    target.llreferral4 = Utils.findRequiredViewAsType(source, R.id.ll_referral4, "field 'llreferral4'", LinearLayout.class);
    // The Next button and the home icon are also required, so any layout used with this binding
    // must contain both.
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
    target.ivHome = Utils.findRequiredViewAsType(source, R.id.iv_home, "field 'ivHome'", ImageView.class);
    // Each referral block pairs a TextView label with a View of the same suffix for every input.
    // The referral 1 unit and mobile labels come from tv_unit_number and tv_mobilenumber, which
    // carry no ref1 prefix.
    target.labelRef1Name = Utils.findRequiredViewAsType(source, R.id.tv_ref1_name, "field 'labelRef1Name'", TextView.class);
    target.labelRef1Project = Utils.findRequiredViewAsType(source, R.id.tv_ref1_project, "field 'labelRef1Project'", TextView.class);
    target.labelRef1Unit = Utils.findRequiredViewAsType(source, R.id.tv_unit_number, "field 'labelRef1Unit'", TextView.class);
    target.labelRef1Mobile = Utils.findRequiredViewAsType(source, R.id.tv_mobilenumber, "field 'labelRef1Mobile'", TextView.class);
    target.labelRef1Email = Utils.findRequiredViewAsType(source, R.id.tv_ref1_email, "field 'labelRef1Email'", TextView.class);
    // findRequiredView returns a plain View with no type check, so any widget type under these ids
    // is accepted.
    target.viewRef1Name = Utils.findRequiredView(source, R.id.view_ref1_name, "field 'viewRef1Name'");
    target.viewRef1Project = Utils.findRequiredView(source, R.id.view_ref1_project, "field 'viewRef1Project'");
    target.viewRef1Unit = Utils.findRequiredView(source, R.id.view_unitnumber, "field 'viewRef1Unit'");
    target.viewRef1Mobile = Utils.findRequiredView(source, R.id.view_mobilenumber, "field 'viewRef1Mobile'");
    target.viewRef1Email = Utils.findRequiredView(source, R.id.view_ref1_email, "field 'viewRef1Email'");
    target.labelRef2Name = Utils.findRequiredViewAsType(source, R.id.tv_ref2_name, "field 'labelRef2Name'", TextView.class);
    target.labelRef2Project = Utils.findRequiredViewAsType(source, R.id.tv_ref2_project, "field 'labelRef2Project'", TextView.class);
    target.labelRef2Unit = Utils.findRequiredViewAsType(source, R.id.tv_ref2_unit, "field 'labelRef2Unit'", TextView.class);
    target.labelRef2Mobile = Utils.findRequiredViewAsType(source, R.id.tv_ref2_mobile, "field 'labelRef2Mobile'", TextView.class);
    target.labelRef2Email = Utils.findRequiredViewAsType(source, R.id.tv_ref2_email, "field 'labelRef2Email'", TextView.class);
    target.viewRef2Name = Utils.findRequiredView(source, R.id.view_ref2_name, "field 'viewRef2Name'");
    target.viewRef2Project = Utils.findRequiredView(source, R.id.view_ref2_project, "field 'viewRef2Project'");
    target.viewRef2Unit = Utils.findRequiredView(source, R.id.view_ref2_unit, "field 'viewRef2Unit'");
    target.viewRef2Mobile = Utils.findRequiredView(source, R.id.view_ref2_mobile, "field 'viewRef2Mobile'");
    target.viewRef2Email = Utils.findRequiredView(source, R.id.view_ref2_email, "field 'viewRef2Email'");
    target.labelRef3Name = Utils.findRequiredViewAsType(source, R.id.tv_ref3_name, "field 'labelRef3Name'", TextView.class);
    target.labelRef3Groupname = Utils.findRequiredViewAsType(source, R.id.tv_ref3_groupname, "field 'labelRef3Groupname'", TextView.class);
    target.labelRef3Location = Utils.findRequiredViewAsType(source, R.id.tv_ref3_location, "field 'labelRef3Location'", TextView.class);
    target.labelRef3Mobile = Utils.findRequiredViewAsType(source, R.id.tv_ref3_mobile, "field 'labelRef3Mobile'", TextView.class);
    target.labelRef3Email = Utils.findRequiredViewAsType(source, R.id.tv_ref3_email, "field 'labelRef3Email'", TextView.class);
    target.viewRef3Name = Utils.findRequiredView(source, R.id.view_ref3_name, "field 'viewRef3Name'");
    target.viewRef2GroupName = Utils.findRequiredView(source, R.id.view_ref3_groupname, "field 'viewRef2GroupName'");
    target.viewRef3Location = Utils.findRequiredView(source, R.id.view_ref3_location, "field 'viewRef3Location'");
    target.viewRef3Mobile = Utils.findRequiredView(source, R.id.view_ref3_mobile, "field 'viewRef3Mobile'");
    target.viewRef3Email = Utils.findRequiredView(source, R.id.view_ref3_email, "field 'viewRef3Email'");
    // The location label and view for referral 4 are looked up under tv_ref4_loaction and
    // view_ref4_loaction, and the layout ids must match these exactly.
    target.labelRef4Name = Utils.findRequiredViewAsType(source, R.id.tv_ref4_name, "field 'labelRef4Name'", TextView.class);
    target.labelRef4GroupName = Utils.findRequiredViewAsType(source, R.id.tv_ref4_groupname, "field 'labelRef4GroupName'", TextView.class);
    target.labelRef4Location = Utils.findRequiredViewAsType(source, R.id.tv_ref4_loaction, "field 'labelRef4Location'", TextView.class);
    target.labelRef4Mobile = Utils.findRequiredViewAsType(source, R.id.tv_ref4_mobile, "field 'labelRef4Mobile'", TextView.class);
    target.labelRef4Email = Utils.findRequiredViewAsType(source, R.id.tv_ref4_email, "field 'labelRef4Email'", TextView.class);
    target.viewRef4Name = Utils.findRequiredView(source, R.id.view_ref4_name, "field 'viewRef4Name'");
    target.viewRef4GroupName = Utils.findRequiredView(source, R.id.view_ref4_groupname, "field 'viewRef4GroupName'");
    target.viewRef4Location = Utils.findRequiredView(source, R.id.view_ref4_loaction, "field 'viewRef4Location'");
    target.viewRef4Mobile = Utils.findRequiredView(source, R.id.view_ref4_mobile, "field 'viewRef4Mobile'");
    target.viewRef4Email = Utils.findRequiredView(source, R.id.view_ref4_email, "field 'viewRef4Email'");
  }

  /**
   * Does nothing, so the target's fields keep their view references after unbind is called, and
   * repeated calls have no effect.
   */
  @Override
  public void unbind() {
  }
}
