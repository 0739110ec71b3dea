/*
 * Binds the referral question screen to ReferralActivity: a toolbar, five yes/no radio button
 * pairs, two RadioGroups and a next button. Taps on the home icon go to goHome.
 */
package com.evnovik.activity.registration;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.R;

public class ReferralActivity_ViewBinding implements Unbinder {
  public ReferralActivity_ViewBinding(ReferralActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // Only the first two pairs have their RadioGroup stored; pairs 3 to 5 are bound as single
    // buttons, with no group field here.
    target.rgReferral1 = Utils.findRequiredViewAsType(source, R.id.rg_referral1, "field 'rgReferral1'", RadioGroup.class);
    target.radioYes1 = Utils.findRequiredViewAsType(source, R.id.rb_yes, "field 'radioYes1'", RadioButton.class);
    target.radioNo1 = Utils.findRequiredViewAsType(source, R.id.rb_no, "field 'radioNo1'", RadioButton.class);
    target.rgReferral2 = Utils.findRequiredViewAsType(source, R.id.rg_referral2, "field 'rgReferral2'", RadioGroup.class);
    target.radioYes2 = Utils.findRequiredViewAsType(source, R.id.rb2_yes_ref2, "field 'radioYes2'", RadioButton.class);
    target.radioNo2 = Utils.findRequiredViewAsType(source, R.id.rb2_no_ref2, "field 'radioNo2'", RadioButton.class);
    // Pair 3 uses rb_yes_shgroup and rb_no_shgroup, pairs 4 and 5 use rb2_ and rb3_, and pair 2
    // uses rb2_yes_ref2. The number in an id therefore does not match the pair number.
    target.radioYes3 = Utils.findRequiredViewAsType(source, R.id.rb_yes_shgroup, "field 'radioYes3'", RadioButton.class);
    target.radioNo3 = Utils.findRequiredViewAsType(source, R.id.rb_no_shgroup, "field 'radioNo3'", RadioButton.class);
    target.radioYes4 = Utils.findRequiredViewAsType(source, R.id.rb2_yes, "field 'radioYes4'", RadioButton.class);
    target.radioNo4 = Utils.findRequiredViewAsType(source, R.id.rb2_no, "field 'radioNo4'", RadioButton.class);
    target.radioYes5 = Utils.findRequiredViewAsType(source, R.id.rb3_yes, "field 'radioYes5'", RadioButton.class);
    target.radioNo5 = Utils.findRequiredViewAsType(source, R.id.rb3_no, "field 'radioNo5'", RadioButton.class);
    // The next button is stored as bnNext, with no listener attached here.
    target.bnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'bnNext'", Button.class);
    // The home icon is bound only for its click, which goes to goHome through the debouncing
    // listener, so a quick double tap calls it once.
    View view = Utils.findRequiredView(source, R.id.iv_home, "method 'goHome'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goHome();
      }
    });
  }

  @Override
  public void unbind() {
    // No references are kept, so there is nothing to release.
  }
}
