/*
 * Site head's home screen: a live grid of today's sales managers of the project stored in prefs,
 * wrapped in ManagerGrid, which CitySiteHeadGridActivity reuses with a project spinner.
 * ManagerGrid listens to sitemanager/<date> filtered by project; each change rebuilds the adapter
 * with per-manager minute figures computed from the token children, then reapplies the status
 * filter chosen in the spinner. follow replaces the current query, stop detaches it, and onDestroy
 * calls stop. The refresh icon reruns the same query once, and the buttons open the manager list,
 * dashboard and customer list screens.
 */
package com.evnovik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.adapter.AllocationManagerAdapter;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.evnovik.model.StringRecord;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.concurrent.TimeUnit;

/**
 * Home of the site head: today's sales managers of the login's project as a live grid, filtered
 * by status, with the ways to the dashboard and the customer list.
 */
public class SiteHeadSMGridActivity extends BaseActivity {

    @BindView(R.id.tv_no_value)
    TextView tvNoValue;
    @BindView(R.id.lvExecutiveList)
    GridView gridSalesManagers;
    @BindView(R.id.spinner)
    Spinner mSpinner;
    @BindView(R.id.fab)
    FloatingActionButton mFab;
    @BindView(R.id.tv_projectname)
    TextView tvProjectName;
    @BindView(R.id.ic_refresh)
    ImageView ivRefresh;
    @BindView(R.id.bn_dashborad)
    Button btnDashboard;
    @BindView(R.id.bn_customerdetails)
    Button btnCustomerList;

    private ManagerGrid managerGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_head_smgrid);
        ButterKnife.bind(this);
        setupStatusBar(getWindow());
        // An empty project name is passed on unchanged, so the query then matches entries whose
        // project name is empty.
        String project = prefs.getString(AppConstants.projectNameKey, "");
        tvProjectName.setText(project + " -");
        managerGrid = new ManagerGrid(this, gridSalesManagers, mSpinner, tvNoValue);
        // Must run before the refresh icon is used, since that click reads managerGrid.query
        // directly.
        managerGrid.follow(project);
        ivRefresh.setOnClickListener(v -> {
            // A one-time read on the same query; it runs onDataChange again even though the live
            // listener already delivers changes.
            managerGrid.query.addListenerForSingleValueEvent(managerGrid);
            Toast.makeText(this, "Page Refreshed Successfully..", Toast.LENGTH_SHORT).show();
        });
        mFab.setOnClickListener(v -> startActivity(new Intent(this, SalesManagerListActivity.class)));
        btnDashboard.setOnClickListener(v -> startActivity(new Intent(this, SHDashboardActivity.class)));
        btnCustomerList.setOnClickListener(v -> startActivity(new Intent(this, AllCustomerDetailsDateRangeActivity.class)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the live listener so the grid is not updated after the screen is gone.
        managerGrid.stop();
    }

    /**
     * The grid of both head screens: fills AllocationManagerAdapter from today's sitemanager
     * entries of one project, timed as in SMGridFragment and marked "SiteHead" so that a tap opens
     * the manager's tokens read-only, and shows the part the status spinner picks.
     */
    static class ManagerGrid implements ValueEventListener, AdapterView.OnItemSelectedListener {
        /**
         * Holds every manager of the latest snapshot and narrows what the grid shows through
         * filterByStatus.
         */
        final AllocationManagerAdapter adapter;
        final Spinner filter;
        final TextView noValue;
        /**
         * Fixed when the grid is created, so a screen left open past midnight keeps querying the
         * earlier day.
         */
        final String date;
        /**
         * Null until follow is first called; replaced on every follow.
         */
        Query query;

        ManagerGrid(BaseActivity activity, GridView grid, Spinner filter, TextView noValue) {
            date = activity.getCurrentDate();
            adapter = new AllocationManagerAdapter(activity, R.layout.manager_grid_item_layout);
            grid.setAdapter(adapter);
            ArrayAdapter<String> items = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item,
                    new String[]{"All SMs", "Show only Free", "Show only SMs on break", "Show Allocated SMs"});
            items.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            filter.setAdapter(items);
            filter.setOnItemSelectedListener(this);
            this.filter = filter;
            this.noValue = noValue;
        }

        /**
         * Shows the managers of this project from now on, in place of the project shown so far.
         */
        void follow(String project) {
            // Detaching first keeps a switch of project from leaving the old project's listener
            // filling the same adapter.
            stop();
            query = FirebaseDatabase.getInstance().getReference("sitemanager/" + date)
                    .orderByChild(AppConstants.projectNameKey).equalTo(project);
            query.addValueEventListener(this);
        }

        /**
         * Safe to call before any follow, as a null query is skipped.
         */
        void stop() {
            if (query != null) {
                query.removeEventListener(this);
            }
        }

        @Override
        public void onDataChange(DataSnapshot snapshot) {
            // Each snapshot holds every matching manager, so the adapter is rebuilt rather than
            // merged.
            adapter.clearAll();
            for (DataSnapshot data : snapshot.getChildren()) {
                // Longest discussion and longest wait of a token not yet started, in minutes.
                long elapsed = 0, allocated = 0;
                for (DataSnapshot token : data.child(AppConstants.tokenIdCamelKey).getChildren()) {
                    // Token children lacking a token id child are ignored in both figures.
                    if (token.hasChild(AppConstants.tokenIdKey)) {
                        String elapsedMillis = String.valueOf(token.child(AppConstants.elapsedTimeKey).getValue());
                        String allocatedAt = String.valueOf(token.child(AppConstants.allocatedTimeKey).getValue());
                        if (!elapsedMillis.isEmpty()) {
                            // Milliseconds are truncated to minutes, for example 125000 gives 2.
                            elapsed = Math.max(elapsed, TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(elapsedMillis)));
                        }
                        // Only allocated tokens with an empty start time count, measured from
                        // allocation to now: allocated 600000 ms ago gives 10.
                        if (!allocatedAt.isEmpty() && String.valueOf(token.child(AppConstants.startTimeKey).getValue()).isEmpty()) {
                            allocated = Math.max(allocated, TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - Long.parseLong(allocatedAt)));
                        }
                    }
                }
                adapter.addAllocatedManager(new StringRecord(data.getKey(), data.child(AppConstants.managerIdKey).getValue(String.class),
                        data.child(AppConstants.managerNameKey).getValue(String.class), data.child(AppConstants.loginIdKey).getValue(String.class),
                        data.child(AppConstants.mobileNumberAltKey).getValue(String.class), data.child(AppConstants.statusKey).getValue(String.class),
                        String.valueOf(elapsed), String.valueOf(allocated), "SiteHead",
                        String.valueOf(data.child(AppConstants.tokenIdCamelKey).getChildrenCount()),
                        data.child(AppConstants.sfdcManagerNameKey).getValue(String.class), data.child(AppConstants.languageSpokenKey).getValue(String.class)));
            }
            // Reapplies the spinner's current choice to the rebuilt list, so a data change or
            // refresh keeps the chosen filter.
            onItemSelected(filter, null, filter.getSelectedItemPosition(), 0);
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The position is passed as text, for example "1" for "Show only Free".
            adapter.filterByStatus(String.valueOf(position));
            // Judged after filtering, so the label also appears when managers exist but none match
            // the chosen status.
            noValue.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        @Override
        public void onCancelled(DatabaseError error) {
        }
    }
}
