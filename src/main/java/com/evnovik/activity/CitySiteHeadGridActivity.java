package com.evnovik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Home of the city site heads: the site head's grid for one of the city's projects, chosen in
 * the project spinner, with the ways to the city dashboard and customer list.
 */
public class CitySiteHeadGridActivity extends BaseActivity {

    @BindView(R.id.tv_no_value)
    TextView tvNoValue;
    @BindView(R.id.lvExecutiveList)
    GridView gridSalesManagers;
    @BindView(R.id.spinner)
    Spinner mSpinner;
    @BindView(R.id.sp_project)
    Spinner mProjectSpinner;
    @BindView(R.id.bn_dashborad)
    Button btnDashboard;
    @BindView(R.id.bn_customerdetails)
    Button btnCustomerList;

    private SiteHeadSMGridActivity.ManagerGrid managerGrid;
    private String selectedProject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_site_head_grid);
        ButterKnife.bind(this);
        setupStatusBar(getWindow());
        managerGrid = new SiteHeadSMGridActivity.ManagerGrid(this, gridSalesManagers, mSpinner, tvNoValue);

        // The login stores the city's projects as a comma-separated list.
        List<String> projects = new ArrayList<>();
        for (String project : prefs.getString(AppConstants.projectNameListKey, "").split(",")) {
            if (!projects.contains(project.trim())) {
                projects.add(project.trim());
            }
        }
        ArrayAdapter<String> items = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, projects);
        items.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mProjectSpinner.setAdapter(items);
        mProjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedProject = projects.get(position);
                managerGrid.follow(selectedProject);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        btnDashboard.setOnClickListener(v -> startActivity(new Intent(this, CHDashboardActivity.class)));
        btnCustomerList.setOnClickListener(v -> startActivity(new Intent(this, CHAllCustomerDetailsActivity.class)));
    }

    /**
     * Everything started from here, the token list of a tapped manager included, gets the chosen
     * project, as the login's project of a city head is "All".
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent.putExtra(AppConstants.projectNameKey, selectedProject));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        managerGrid.stop();
    }
}
