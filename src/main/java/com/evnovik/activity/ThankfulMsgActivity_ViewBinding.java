/*
 * Finds the feedback button in the given root view by id and assigns it to the activity's field,
 * requiring a Button there; unbind is empty, so the field keeps its reference.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class ThankfulMsgActivity_ViewBinding implements Unbinder {

    @SuppressWarnings("UnusedParameters")
    public ThankfulMsgActivity_ViewBinding(ThankfulMsgActivity thankfulMsgActivity, View view) {
        thankfulMsgActivity.btnSMFeedback = Utils.findRequiredViewAsType(view, R.id.btn_smfeedback, "field 'btnSMFeedback'", Button.class);

    }

    @CallSuper
    public void unbind() {
    }
}
