/*
 * Finds the toolbar, the token RecyclerView and the empty-state TextView in the given root view by
 * id and assigns them to the activity's fields, which onCreate then relies on. Each lookup
 * requires the view to exist with the expected type. unbind is empty, so the fields are not
 * cleared afterwards.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnovik.R;

public class TokenStatusActivity_ViewBinding implements Unbinder {

    @SuppressWarnings("UnusedParameters")
    public TokenStatusActivity_ViewBinding(TokenStatusActivity tokenStatusActivity, View view) {
        tokenStatusActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        tokenStatusActivity.rv_token_status = Utils.findRequiredViewAsType(view, R.id.rv_token_status, "field 'rv_token_status'", RecyclerView.class);
        tokenStatusActivity.tv_no_value = Utils.findRequiredViewAsType(view, R.id.tv_no_value, "field 'tv_no_value'", TextView.class);
    }

    @CallSuper
    public void unbind() {
    }
}
