/*
 * Connects AddSalesManagerProfileActivity's toolbar, language container and four input fields to
 * its layout, and routes the add-manager and add-language buttons to addManager and addLanguage.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.R;

public class AddSalesManagerProfileActivity_ViewBinding implements Unbinder {

    public AddSalesManagerProfileActivity_ViewBinding(final AddSalesManagerProfileActivity target, View source) {

        // Each lookup throws if the id is missing from the inflated layout or belongs to a
        // different view type, so the layout must contain every one of these views.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.llManagerLayout = Utils.findRequiredViewAsType(source, R.id.ll_manager_layout,
                "field 'llManagerLayout'", LinearLayout.class);
        target.etManagerName = Utils.findRequiredViewAsType(source, R.id.etManagerName,
                "field 'etManagerName'", EditText.class);
        target.etManagerEmail = Utils.findRequiredViewAsType(source, R.id.etMangerEmail,
                "field 'etManagerEmail'", EditText.class);
        target.etManagerMobileNumber = Utils.findRequiredViewAsType(source, R.id.etMangerMobile,
                "field 'etManagerMobileNumber'", EditText.class);
        target.etSFDCManagerName = Utils.findRequiredViewAsType(source, R.id.etSFDCManagerName,
                "field 'etSFDCManagerName'", EditText.class);

        View view = Utils.findRequiredView(source, R.id.btn_add_manager, "method 'addManager'");
        // The debouncing listener ignores a repeat click that arrives before the current one has
        // been handled, so a single quick double tap opens only one confirmation dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.addManager();
            }
        });

        // The local variable is reused for the second button; the first button keeps the listener
        // already attached to it.
        view = Utils.findRequiredView(source, R.id.btn_add_language, "method 'addLanguage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.addLanguage();
            }
        });

    }

    @Override
    public void unbind() {

    }
}
