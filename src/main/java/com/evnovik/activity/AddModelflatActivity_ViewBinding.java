/*
 * Connects AddModelflatActivity's annotated fields to the views in its layout and sends clicks on
 * the add button to addModelFlat.
 */
package com.evnovik.activity;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class AddModelflatActivity_ViewBinding implements Unbinder {

    public AddModelflatActivity_ViewBinding(final AddModelflatActivity target, View source) {
        // findRequiredViewAsType throws if the id is absent or the view has another type, naming
        // the field in its message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.lvModelFlat = Utils.findRequiredViewAsType(source, R.id.lv_modelflat, "field 'lvModelFlat'", ListView.class);

        View view = Utils.findRequiredView(source, R.id.fab_add_modelflat, "field 'fabAddModelFlat' and method 'addModelFlat'");
        target.fabAddModelFlat = Utils.castView(view, R.id.fab_add_modelflat, "field 'fabAddModelFlat'", FloatingActionButton.class);
        // The debouncing listener drops further clicks until the current one has been handled, so
        // a quick double tap opens one dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.addModelFlat();
            }
        });
    }


    @Override
    public void unbind() {

    }
}
