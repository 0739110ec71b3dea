/*
 * Sets each bound view field of SMCustomerFeedbackActivity to the view with the matching resource
 * id inside source. ButterKnife.bind(activity) creates this class with the activity and its
 * window's view, so the fields are filled once, before onCreate uses them. Each lookup uses
 * Utils.findRequiredViewAsType, which throws with the quoted field name when the id is missing or
 * the view has another type.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;
import com.google.android.flexbox.FlexboxLayout;
import com.hsalf.smilerating.SmileRating;

public class SMCustomerFeedbackActivity_ViewBinding implements Unbinder {
    /**
     * Lookups run in field order, and the first missing view stops the binding with an exception.
     */
    public SMCustomerFeedbackActivity_ViewBinding(SMCustomerFeedbackActivity target, View source) {
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
        target.etQues1 = Utils.findRequiredViewAsType(source, R.id.et_quest1, "field 'etQues1'", EditText.class);
        target.etQuest6 = Utils.findRequiredViewAsType(source, R.id.et_feedback, "field 'etQuest6'", EditText.class);
        target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_project_name, "field 'tvProjectName'", TextView.class);
        target.tvSalesManagerName = Utils.findRequiredViewAsType(source, R.id.tv_salesmanager_name, "field 'tvSalesManagerName'", TextView.class);
        target.tvSkip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'tvSkip'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.flexbox_ques1 = Utils.findRequiredViewAsType(source, R.id.flexbox_ques1, "field 'flexbox_ques1'", FlexboxLayout.class);
        target.smileRating_ques2 = Utils.findRequiredViewAsType(source, R.id.smile_rating_ques2, "field 'smileRating_ques2'", SmileRating.class);
        target.smileRating_ques3 = Utils.findRequiredViewAsType(source, R.id.smile_rating_ques3, "field 'smileRating_ques3'", SmileRating.class);
    }

    /**
     * The body is empty, so the activity keeps its views after unbinding.
     */
    @Override
    public void unbind() {
    }
}
