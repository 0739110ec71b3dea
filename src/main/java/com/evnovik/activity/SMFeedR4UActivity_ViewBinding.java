/*
 * Looks up the views of the SMFeedR4UActivity screen inside a source view and stores each one in
 * the matching field of the target activity, all within the constructor. Each lookup goes through
 * ButterKnife's Utils.findRequiredViewAsType. That call throws IllegalStateException, naming the
 * field, when the id is absent or the view is not of the given class, so the layout must hold
 * every id used here. The target's fields are assigned directly, so they cannot be private.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;
import com.google.android.flexbox.FlexboxLayout;

public class SMFeedR4UActivity_ViewBinding implements Unbinder {
    public SMFeedR4UActivity_ViewBinding(SMFeedR4UActivity target, View source) {
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.llPhoneNumber = Utils.findRequiredViewAsType(source, R.id.ll_phone_number, "field 'llPhoneNumber'", LinearLayout.class);
        target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", EditText.class);
        target.etTokenNumber = Utils.findRequiredViewAsType(source, R.id.et_token, "field 'etTokenNumber'", EditText.class);
        target.bnDone = Utils.findRequiredViewAsType(source, R.id.bn_done, "field 'bnDone'", Button.class);
        target.llProjects = Utils.findRequiredViewAsType(source, R.id.ll_flexproject, "field 'llProjects'", LinearLayout.class);
        // The three FlexboxLayouts each have their own id, and each id must be present; a missing
        // one throws before the remaining fields are set.
        target.flexboxProjectLayout = Utils.findRequiredViewAsType(source, R.id.flex_project, "field 'flexboxProjectLayout'",
                FlexboxLayout.class);
        target.flexboxProjectLayout1 = Utils.findRequiredViewAsType(source, R.id.flex_project1, "field 'flexboxProjectLayout1'",
                FlexboxLayout.class);
        target.flexboxProjectLayout2 = Utils.findRequiredViewAsType(source, R.id.flex_project2, "field 'flexboxProjectLayout2'",
                FlexboxLayout.class);
        target.llFeedback = Utils.findRequiredViewAsType(source, R.id.ll_feedback, "field 'llFeedback'", LinearLayout.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvPhNo = Utils.findRequiredViewAsType(source, R.id.tv_phone_no, "field 'tvPhNo'", TextView.class);
        target.tvMail = Utils.findRequiredViewAsType(source, R.id.tv_mail, "field 'tvMail'", TextView.class);
        target.etFeedback = Utils.findRequiredViewAsType(source, R.id.et_feedback, "field 'etFeedback'", EditText.class);
        target.bnSubmit = Utils.findRequiredViewAsType(source, R.id.bn_submit, "field 'bnSubmit'", Button.class);
    }

    /**
     * unbind has an empty body, so calling it leaves every field on the target still pointing at
     * its view.
     */
    @Override
    public void unbind() {}
}
