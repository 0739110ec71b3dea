/*
 * Shows a screen of three report links. onCreate inflates the layout, binds the views through
 * ButterKnife, installs the toolbar and registers the activity as click listener on each link.
 * onClick then opens ReportChartActivity with a typeKey extra that tells it which report was
 * chosen.
 */
package com.evnovik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;

public class ChartMainActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.tv_manager_customer_assist)
    TextView tvMangerCustomerAssisted;
    @BindView(R.id.tv_sitevisit)
    TextView tvSitevisit;

    @BindView(R.id.tv_manager_assisted)
    TextView tvManagerAssistedTime;

    Intent lastIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_main);
        // Binding must follow setContentView, because ButterKnife looks the ids up in the inflated
        // window content and throws when any of them is missing.
        ButterKnife.bind(this);
        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);
        // This runs after setSupportActionBar, so the title lands on the action bar backed by
        // mToolbar.
        getSupportActionBar().setTitle(new SpannableString("Site Visit Reports"));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        tvMangerCustomerAssisted.setOnClickListener(this);
        tvSitevisit.setOnClickListener(this);
        tvManagerAssistedTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each link maps to a fixed type string: tv_manager_customer_assist sends "1",
        // tv_sitevisit "2" and tv_manager_assisted "3". Any other id matches no case and does
        // nothing, and lastIntent only ever holds the most recent intent.
        switch (v.getId()) {
            case R.id.tv_sitevisit:
                lastIntent = new Intent(this, ReportChartActivity.class);
                lastIntent.putExtra(AppConstants.typeKey, "2");
                startActivity(lastIntent);
                break;
            case R.id.tv_manager_assisted:
                lastIntent = new Intent(this, ReportChartActivity.class);
                lastIntent.putExtra(AppConstants.typeKey, "3");
                startActivity(lastIntent);
                break;
            case R.id.tv_manager_customer_assist:
                lastIntent = new Intent(this, ReportChartActivity.class);
                lastIntent.putExtra(AppConstants.typeKey, "1");
                startActivity(lastIntent);
                break;
        }
    }
}
