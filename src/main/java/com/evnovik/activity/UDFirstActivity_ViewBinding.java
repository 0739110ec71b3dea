/*
 * Looks up every view UDFirstActivity needs in its inflated layout and stores each one in the
 * matching field of that activity. Every lookup goes through Butter Knife's required-view helper,
 * which throws when an id is absent or the view has another type, and puts the quoted field
 * description in the error. All binding happens once, inside the constructor, and unbind does
 * nothing, so the fields keep their views afterwards.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;
import com.google.android.flexbox.FlexboxLayout;
import com.rilixtech.CountryCodePicker;

public class UDFirstActivity_ViewBinding implements Unbinder {
  /**
   * The target must already have inflated a layout that holds every id below, because the first
   * missing or mistyped view throws and stops binding there. Fields before that point are filled
   * and fields after it stay null.
   */
  public UDFirstActivity_ViewBinding(UDFirstActivity target, View source) {
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
    // The field name ivadd is written as it stands in the activity. The description string must
    // match it so that an error message points at the right field.
    target.ivadd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivadd'", ImageView.class);
    // Four numbered groups follow: one, two, three and four. Each group binds a LinearLayout, a
    // RelativeLayout, an EditText and a cancel ImageView. A maintainer who adds a fifth group must
    // add all four views here and the matching ids to the layout.
    target.llOne = Utils.findRequiredViewAsType(source, R.id.ll_adone, "field 'llOne'", LinearLayout.class);
    target.rlOne = Utils.findRequiredViewAsType(source, R.id.rl_one, "field 'rlOne'", RelativeLayout.class);
    target.etAdone = Utils.findRequiredViewAsType(source, R.id.et_adone, "field 'etAdone'", EditText.class);
    target.ivCancel1 = Utils.findRequiredViewAsType(source, R.id.iv_cancel, "field 'ivCancel1'", ImageView.class);
    target.llTwo = Utils.findRequiredViewAsType(source, R.id.ll_adtwo, "field 'llTwo'", LinearLayout.class);
    target.rlTwo = Utils.findRequiredViewAsType(source, R.id.rl_two, "field 'rlTwo'", RelativeLayout.class);
    target.etAdTwo = Utils.findRequiredViewAsType(source, R.id.et_adtwo, "field 'etAdTwo'", EditText.class);
    target.ivCancel2 = Utils.findRequiredViewAsType(source, R.id.iv_cancel2, "field 'ivCancel2'", ImageView.class);
    target.llThree = Utils.findRequiredViewAsType(source, R.id.ll_adthree, "field 'llThree'", LinearLayout.class);
    target.rlThree = Utils.findRequiredViewAsType(source, R.id.rl_three, "field 'rlThree'", RelativeLayout.class);
    target.etadThree = Utils.findRequiredViewAsType(source, R.id.et_adthree, "field 'etadThree'", EditText.class);
    target.ivCancel3 = Utils.findRequiredViewAsType(source, R.id.iv_cancel3, "field 'ivCancel3'", ImageView.class);
    target.llFour = Utils.findRequiredViewAsType(source, R.id.ll_adfour, "field 'llFour'", LinearLayout.class);
    target.rlFour = Utils.findRequiredViewAsType(source, R.id.rl_four, "field 'rlFour'", RelativeLayout.class);
    target.etAdFour = Utils.findRequiredViewAsType(source, R.id.et_adfour, "field 'etAdFour'", EditText.class);
    target.ivCancel4 = Utils.findRequiredViewAsType(source, R.id.iv_cancel4, "field 'ivCancel4'", ImageView.class);
    // Five country code pickers are bound, ccp and ccp1 to ccp4. Their numbering matches the four
    // numbered groups above plus one unnumbered picker.
    target.ccp = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'ccp'", CountryCodePicker.class);
    target.ccp1 = Utils.findRequiredViewAsType(source, R.id.ccp1, "field 'ccp1'", CountryCodePicker.class);
    target.ccp2 = Utils.findRequiredViewAsType(source, R.id.ccp2, "field 'ccp2'", CountryCodePicker.class);
    target.ccp3 = Utils.findRequiredViewAsType(source, R.id.ccp3, "field 'ccp3'", CountryCodePicker.class);
    target.ccp4 = Utils.findRequiredViewAsType(source, R.id.ccp4, "field 'ccp4'", CountryCodePicker.class);
    // The two FlexboxLayout fields keep their snake_case names. Their descriptions use the same
    // names, so errors report them exactly as they are declared.
    target.flexbox_purpose = Utils.findRequiredViewAsType(source, R.id.flexbox_purpose, "field 'flexbox_purpose'", FlexboxLayout.class);
    target.flexbox_possession_date = Utils.findRequiredViewAsType(source, R.id.flexbox_possession_date, "field 'flexbox_possession_date'", FlexboxLayout.class);
    target.spPurpose = Utils.findRequiredViewAsType(source, R.id.sp_purpose, "field 'spPurpose'", Spinner.class);
  }

  /**
   * The method body is empty, so calling unbind leaves every bound field still pointing at its
   * view.
   */
  @Override
  public void unbind() {
  }
}
