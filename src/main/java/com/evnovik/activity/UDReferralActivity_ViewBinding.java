/*
 * Binds UDReferralActivity's views into its fields, one lookup per @BindView id under the given
 * root view, and all of it runs in the constructor. A missing id or a view of the wrong type makes
 * a lookup throw, so construction fails.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class UDReferralActivity_ViewBinding implements Unbinder {
  public UDReferralActivity_ViewBinding(UDReferralActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.rgReferral1 = Utils.findRequiredViewAsType(source, R.id.rg_referral1, "field 'rgReferral1'", RadioGroup.class);
    target.radioYes1 = Utils.findRequiredViewAsType(source, R.id.rb_yes, "field 'radioYes1'", RadioButton.class);
    target.radioNo1 = Utils.findRequiredViewAsType(source, R.id.rb_no, "field 'radioNo1'", RadioButton.class);
    target.rgReferral2 = Utils.findRequiredViewAsType(source, R.id.rg_referral2, "field 'rgReferral2'", RadioGroup.class);
    // Question 2 uses rb2_yes_ref2 and rb2_no_ref2, question 3 uses the shgroup ids, and question
    // 4 uses rb2_yes and rb2_no. The layout must keep these ids distinct so that each field gets
    // its own button.
    target.radioYes2 = Utils.findRequiredViewAsType(source, R.id.rb2_yes_ref2, "field 'radioYes2'", RadioButton.class);
    target.radioNo2 = Utils.findRequiredViewAsType(source, R.id.rb2_no_ref2, "field 'radioNo2'", RadioButton.class);
    target.radioYes3 = Utils.findRequiredViewAsType(source, R.id.rb_yes_shgroup, "field 'radioYes3'", RadioButton.class);
    target.radioNo3 = Utils.findRequiredViewAsType(source, R.id.rb_no_shgroup, "field 'radioNo3'", RadioButton.class);
    target.radioYes4 = Utils.findRequiredViewAsType(source, R.id.rb2_yes, "field 'radioYes4'", RadioButton.class);
    target.radioNo4 = Utils.findRequiredViewAsType(source, R.id.rb2_no, "field 'radioNo4'", RadioButton.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
    target.ivHome = Utils.findRequiredViewAsType(source, R.id.iv_home, "field 'ivHome'", ImageView.class);
  }

  /**
   * Empty, so unbinding leaves the activity's fields set.
   */
  @Override
  public void unbind() {
  }
}
