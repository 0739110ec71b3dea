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
        target.mToolbar = Utils.c(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.lvModelFlat = Utils.c(source, R.id.lv_modelflat, "field 'lvModelFlat'", ListView.class);

        View view = Utils.b(source, R.id.fab_add_modelflat, "field 'fabAddModelFlat' and method 'addModelFlat'");
        target.fabAddModelFlat = Utils.a(view, R.id.fab_add_modelflat, "field 'fabAddModelFlat'", FloatingActionButton.class);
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
