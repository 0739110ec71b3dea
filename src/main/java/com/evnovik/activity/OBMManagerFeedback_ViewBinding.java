/*
 * Wires an OBMManagerFeedback screen to its inflated layout. The constructor finds each view by id
 * inside the given source view and stores it in the matching field of the target. It then attaches
 * click handlers that forward to the target's submit and nextActionDate methods. Every lookup is
 * required, so the layout must contain all these ids, and the fields are usable as soon as the
 * constructor returns. Nothing is released later, because unbind is empty.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.R;
import com.evnovik.customui.EditTextRegular;
import com.evnovik.customui.TextViewRegular;
import com.google.android.flexbox.FlexboxLayout;

public class OBMManagerFeedback_ViewBinding implements Unbinder {
  /**
   * Both parameters must be non-null. The click handlers below capture target, which is why it is
   * declared final.
   */
  public OBMManagerFeedback_ViewBinding(final OBMManagerFeedback target, View source) {
    // A required lookup throws if the id is missing from source or the view has another type, and
    // the quoted text names the field in that error. So a layout mismatch fails the whole binding
    // at once instead of leaving a field null.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tv_project_name = Utils.findRequiredViewAsType(source, R.id.tv_project_name, "field 'tv_project_name'", TextViewRegular.class);
    target.tv_customer_name = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tv_customer_name'", TextViewRegular.class);
    target.tv_configuration = Utils.findRequiredViewAsType(source, R.id.tv_configuration, "field 'tv_configuration'", TextViewRegular.class);
    target.tv_meeting_date = Utils.findRequiredViewAsType(source, R.id.tv_meeting_date, "field 'tv_meeting_date'", TextViewRegular.class);
    target.tv_next_action_date = Utils.findRequiredViewAsType(source, R.id.tv_next_action_date, "field 'tv_next_action_date'", TextViewRegular.class);
    target.sp_next_action_status = Utils.findRequiredViewAsType(source, R.id.sp_next_action_status, "field 'sp_next_action_status'", AppCompatSpinner.class);
    target.tv_reason_for_lost = Utils.findRequiredViewAsType(source, R.id.tv_reason_for_lost, "field 'tv_reason_for_lost'", TextViewRegular.class);
    target.sp_reason_for_lost = Utils.findRequiredViewAsType(source, R.id.sp_reason_for_lost, "field 'sp_reason_for_lost'", AppCompatSpinner.class);
    target.sp_rating = Utils.findRequiredViewAsType(source, R.id.sp_rating, "field 'sp_rating'", AppCompatSpinner.class);
    target.et_comments = Utils.findRequiredViewAsType(source, R.id.et_comments, "field 'et_comments'", EditTextRegular.class);
    // Here the field name and the layout id differ. Renaming either one means changing this line
    // to match, and the same holds for the other flexbox, radio group and family-count lines
    // below.
    target.llProjects = Utils.findRequiredViewAsType(source, R.id.ll_flexproject, "field 'llProjects'", LinearLayout.class);
    target.flexboxProjectLayout = Utils.findRequiredViewAsType(source, R.id.flex_project, "field 'flexboxProjectLayout'", FlexboxLayout.class);
    target.flexboxProjectLayout1 = Utils.findRequiredViewAsType(source, R.id.flex_project1, "field 'flexboxProjectLayout1'", FlexboxLayout.class);
    target.flexboxProjectLayout2 = Utils.findRequiredViewAsType(source, R.id.flex_project2, "field 'flexboxProjectLayout2'", FlexboxLayout.class);
    target.flexboxCustomerPotentialToBook = Utils.findRequiredViewAsType(source, R.id.flexbox_customer_potential_to_book, "field 'flexboxCustomerPotentialToBook'", FlexboxLayout.class);
    target.rgCustomerVisitingWith = Utils.findRequiredViewAsType(source, R.id.rg_customer, "field 'rgCustomerVisitingWith'", RadioGroup.class);
    target.rb_alone = Utils.findRequiredViewAsType(source, R.id.rb_alone, "field 'rb_alone'", RadioButton.class);
    target.rb_with_family = Utils.findRequiredViewAsType(source, R.id.rb_with_family, "field 'rb_with_family'", RadioButton.class);
    target.llFamilyCount = Utils.findRequiredViewAsType(source, R.id.ll_familycount, "field 'llFamilyCount'", LinearLayout.class);
    target.etFamilyCount = Utils.findRequiredViewAsType(source, R.id.et_familycount, "field 'etFamilyCount'", EditText.class);
    target.et_customer_otp = Utils.findRequiredViewAsType(source, R.id.et_customer_otp, "field 'et_customer_otp'", EditText.class);
    // The submit button is fetched once as a plain view, so the same instance is cast into
    // btnSubmit and also gets the click listener.
    View view;
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'submit'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    // A DebouncingOnClickListener ignores a tap that arrives while an earlier tap is still being
    // handled in the same main-thread pass. A fast double tap therefore calls submit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
    // The next-action-date row gets no field, only a click handler, so its lookup text names just
    // the method.
    view = Utils.findRequiredView(source, R.id.rl_action_next_date, "method 'nextActionDate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextActionDate();
      }
    });
  }

  /**
   * Nothing is cleared here, so the target keeps its view references and listeners after unbind.
   */
  @Override
  public void unbind() {
  }
}
