/*
 * Finds the toolbar and ten TextViews of the feedback info screen in a source view and assigns
 * them to SMFeedbackInfoActivity's fields. Each lookup goes through ButterKnife's
 * Utils.findRequiredViewAsType, which throws IllegalStateException naming the field if an id is
 * missing or the view is not of the required class.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class SMFeedbackInfoActivity_ViewBinding implements Unbinder {
    /**
     * The activity's database listener writes into these TextViews. That listener is attached in
     * onStart, which runs after onCreate has bound them.
     */
    public SMFeedbackInfoActivity_ViewBinding(SMFeedbackInfoActivity target, View source) {
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.tvManagerName = Utils.findRequiredViewAsType(source, R.id.tv_manager_name, "field 'tvManagerName'", TextView.class);
        target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
        target.tvCustomerToken = Utils.findRequiredViewAsType(source, R.id.tv_customer_token, "field 'tvCustomerToken'", TextView.class);
        target.tvManagerFeedback = Utils.findRequiredViewAsType(source, R.id.tv_manager_feedback, "field 'tvManagerFeedback'", TextView.class);
        target.tvCustomerFeedback = Utils.findRequiredViewAsType(source, R.id.tv_customer_feedback, "field 'tvCustomerFeedback'", TextView.class);
        target.tvCustomerPotentialToBook = Utils.findRequiredViewAsType(source, R.id.tv_customer_potential_to_book,
                "field 'tvCustomerPotentialToBook'", TextView.class);
        target.tvNextFollowUpDate = Utils.findRequiredViewAsType(source, R.id.tv_next_follow_up_date, "field 'tvNextFollowUpDate'", TextView.class);
        target.tvNextVisitDate = Utils.findRequiredViewAsType(source, R.id.tv_next_visit_date, "field 'tvNextVisitDate'", TextView.class);
        target.tvResidence = Utils.findRequiredViewAsType(source, R.id.tv_residence, "field 'tvResidence'", TextView.class);
        target.tvPincode = Utils.findRequiredViewAsType(source, R.id.tv_pincode, "field 'tvPincode'", TextView.class);
    }

    /**
     * unbind is empty, so the fields keep their views after it is called.
     */
    @Override
    public void unbind() {}
}
