/*
 * Shows the customers registered for one event date and project, optionally narrowed to one sales
 * manager, as live rows built with SMTimeWithCustomerActivity's TokenAdapter. The event-date and
 * project lists load once in parallel, and each load calls loadSalesManagers; that method does
 * nothing until both a date and a project are present, so whichever load finishes second starts
 * the chain. loadSalesManagers then calls loadCustomers, which swaps the single live
 * customersListener onto a new query each time the date, project or manager changes, and onDestroy
 * detaches it. The date picker offers only the loaded event dates, and a tap on the token header
 * reverses the rows in place.
 */
package com.evnovik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.adapter.SmallTextSpinnerAdapter;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.evnovik.callback.StringCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Home screen of the cobt login: the customers of a chosen event date, project and sales manager,
 * shown with the rows and row actions of SMTimeWithCustomerActivity, and a logout menu.
 */
public class COBTMainActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener,
        View.OnClickListener, AdapterView.OnItemSelectedListener, StringCallback {

    RelativeLayout rlCalendar;
    Spinner spProjects;
    TextView tvSelectedDate;
    ListView lvCustomerList;
    TextView tvNoValue;
    TextView tvTokenNumHeader;
    Spinner spSalesManager;

    /**
     * Its items list is emptied and rebuilt by customersListener on every data change, and
     * reversed in place by the token header.
     */
    SMTimeWithCustomerActivity.TokenAdapter customerAdapter;
    /**
     * Strings in dd-MM-yyyy form, kept in the order Firebase returns the children, so the last
     * entry is the one shown first.
     */
    ArrayList<String> eventDates = new ArrayList<>();
    /**
     * Project names without duplicates, in database order; the spinner shows exactly this list.
     */
    ArrayList<String> projectNames = new ArrayList<>();
    /**
     * Index 0 always holds "All", so a manager's name sits one position after its id in
     * managerIds.
     */
    ArrayList<String> managerNames = new ArrayList<>();
    /**
     * Kept parallel to managerNames shifted by one: managerIds.get(i - 1) belongs to the name at
     * spinner position i.
     */
    ArrayList<String> managerIds = new ArrayList<>();
    /**
     * Parses eventDates for the picker; onDateSet writes the same day-month-year pattern back into
     * tvSelectedDate.
     */
    SimpleDateFormat eventDateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Passed into every TokenItem built on the next data change and toggled between "asc" and
     * "desc" by the token header.
     */
    String sortOrder = "asc";
    /**
     * The one query currently holding customersListener; kept so the listener can be removed
     * before a new query replaces it.
     */
    Query customersQuery;
    ValueEventListener customersListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cobtmain);
        ButterKnife.bind(this);
        setSupportActionBar(findViewById(R.id.toolbar));
        setupStatusBar(getWindow());
        // The adapter must exist before the customer listener fires, since onDataChange writes
        // straight into its items.
        customerAdapter = new SMTimeWithCustomerActivity.TokenAdapter(this, this, R.layout.allocation_manager_token_item);
        lvCustomerList.setAdapter(customerAdapter);
        rlCalendar.setOnClickListener(this);
        tvTokenNumHeader.setOnClickListener(this);
        spProjects.setOnItemSelectedListener(this);
        spSalesManager.setOnItemSelectedListener(this);

        // The latest event date is shown first; the picker offers only event dates.
        FirebaseDatabase.getInstance().getReference("event_dates").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot eventDate : dataSnapshot.getChildren()) {
                    // A missing event_date child becomes the string "null" through String.valueOf.
                    eventDates.add(String.valueOf(eventDate.child("event_date").getValue()));
                }
                if (!eventDates.isEmpty()) {
                    // With no event dates the text stays as it is, loadSalesManagers is not called
                    // here, and the calendar click reports "No Dates Available".
                    tvSelectedDate.setText(eventDates.get(eventDates.size() - 1));
                    loadSalesManagers();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        FirebaseDatabase.getInstance().getReference("projects").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot project : dataSnapshot.getChildren()) {
                    // Several project entries can share a name; only the first occurrence is
                    // added.
                    if (!projectNames.contains(String.valueOf(project.child(AppConstants.projectNameKey).getValue()))) {
                        projectNames.add(String.valueOf(project.child(AppConstants.projectNameKey).getValue()));
                    }
                }
                spProjects.setAdapter(new SmallTextSpinnerAdapter(COBTMainActivity.this, projectNames));
                // Restores the project saved in prefs; indexOf gives -1 when that name is absent,
                // and Math.max turns it into 0, the first project.
                spProjects.setSelection(Math.max(0, projectNames.indexOf(prefs.getString(AppConstants.projectNameKey, ""))));
                // Returns early if the date has not arrived yet; the event-date callback makes the
                // same call for that case.
                loadSalesManagers();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Rows are built as SMTimeWithCustomerActivity builds them: "0" stands for no sales
        // manager and for no duration, "<1" for an ended discussion shorter than a minute.
        customersListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Every change delivers the full set of children, so the list is rebuilt from
                // scratch instead of patched.
                customerAdapter.items.clear();
                for (DataSnapshot customer : dataSnapshot.getChildren()) {
                    try {
                        String duration = customer.hasChild(AppConstants.discussionDurationKey) ? String.valueOf(customer.child(AppConstants.discussionDurationKey).getValue()) : "0";
                        String start = customer.hasChild(AppConstants.discussionStartTimeKey) ? String.valueOf(customer.child(AppConstants.discussionStartTimeKey).getValue()) : "";
                        String end = customer.hasChild(AppConstants.discussionEndTimeKey) ? String.valueOf(customer.child(AppConstants.discussionEndTimeKey).getValue()) : "";
                        // Milliseconds are truncated to whole minutes: "90000" gives "1" and
                        // "45000" gives "0"; a non-numeric value throws NumberFormatException,
                        // which the catch below turns into a snackbar and skips this customer.
                        String minutes = duration.isEmpty() || duration.equals("0") ? "0" : String.valueOf(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(duration)));
                        // With no stored duration, the discussion counts as ended when both start
                        // and end times exist; otherwise any non-empty duration counts as ended.
                        // For example "45000" gives minutes "0" and ended true, so the row shows
                        // "<1".
                        boolean ended = duration.equals("0") ? !start.isEmpty() && !end.isEmpty() : !duration.isEmpty();
                        String manager = customer.hasChild(AppConstants.salesManagerNameKey) ? String.valueOf(customer.child(AppConstants.salesManagerNameKey).getValue()) : "";
                        // Date and project come from the screen at the moment of the change, not
                        // from the snapshot.
                        customerAdapter.add(new SMTimeWithCustomerActivity.TokenItem(
                                String.valueOf(customer.child(AppConstants.salesManagerIdKey).getValue()),
                                String.valueOf(customer.child("token").getValue()),
                                String.valueOf(customer.child(AppConstants.nameKey).getValue()),
                                manager.isEmpty() ? "0" : manager,
                                minutes.equals("0") && ended ? "<1" : minutes,
                                tvSelectedDate.getText().toString(),
                                spProjects.getSelectedItem().toString(),
                                String.valueOf(customer.child(AppConstants.timestampKey).getValue()),
                                String.valueOf(customer.child(AppConstants.modelFlatEntryKey).getValue()),
                                String.valueOf(customer.child(AppConstants.modelFlatExitKey).getValue()),
                                String.valueOf(customer.child(AppConstants.discussionOverKey).getValue()),
                                String.valueOf(customer.child(AppConstants.feedbackKey).getValue()),
                                sortOrder,
                                String.valueOf(customer.child(AppConstants.idKey).getValue())));
                    } catch (NumberFormatException e) {
                        // Shown once for each bad row; the remaining customers are still added.
                        showErrorSnackbar("Error while getting data!");
                    }
                }
                customerAdapter.notifyDataSetChanged();
                // The empty-list label depends on the rows actually added, so a snapshot whose
                // rows all failed to parse also shows it.
                tvNoValue.setVisibility(customerAdapter.items.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
    }

    /**
     * Fills the sales-manager spinner, "All" first, from assigned_sales_managers/<date>/<project>
     * and lists all customers.
     */
    private void loadSalesManagers() {
        // Guards the parallel startup loads: the first of them to finish finds either no project
        // or no date and stops here.
        if (spProjects.getSelectedItem() == null || tvSelectedDate.getText().length() == 0) {
            return;
        }
        FirebaseDatabase.getInstance().getReference("assigned_sales_managers/" + tvSelectedDate.getText() + "/" + spProjects.getSelectedItem())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Both lists are rebuilt for each date and project, so managers of the
                        // previous choice do not linger.
                        managerNames.clear();
                        managerIds.clear();
                        managerNames.add("All");
                        for (DataSnapshot manager : dataSnapshot.getChildren()) {
                            // Duplicates are checked by name; when two entries share a name only
                            // the first id is kept, which keeps the two lists aligned.
                            if (!managerNames.contains(String.valueOf(manager.child(AppConstants.managerNameKey).getValue()))) {
                                managerNames.add(String.valueOf(manager.child(AppConstants.managerNameKey).getValue()));
                                managerIds.add(String.valueOf(manager.child(AppConstants.managerIdKey).getValue()));
                            }
                        }
                        // A new adapter puts the manager spinner back on its first item, "All", so
                        // loadCustomers below starts unfiltered.
                        spSalesManager.setAdapter(new SmallTextSpinnerAdapter(COBTMainActivity.this, managerNames));
                        loadCustomers();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Follows users/<date>/<project>, narrowed to the chosen sales manager unless "All" is chosen.
     */
    private void loadCustomers() {
        // Without this removal the old query would keep refilling the same adapter alongside the
        // new one.
        if (customersQuery != null) {
            customersQuery.removeEventListener(customersListener);
        }
        // Position 0 is "All", which leaves the query on the whole users/<date>/<project> node.
        int managerIndex = spSalesManager.getSelectedItemPosition();
        customersQuery = FirebaseDatabase.getInstance().getReference("users/" + tvSelectedDate.getText() + "/" + spProjects.getSelectedItem());
        if (managerIndex > 0) {
            // For example spinner position 2 selects managerIds.get(1), the second distinct
            // manager, matched on salesManagerIdKey.
            customersQuery = customersQuery.orderByChild(AppConstants.salesManagerIdKey).equalTo(managerIds.get(managerIndex - 1));
        }
        // A live listener: it fires once with the current data and again on every change until it
        // is removed here or in onDestroy.
        customersQuery.addValueEventListener(customersListener);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A new project needs a new manager list, which then reloads the customers; a manager
        // change only needs the customers reloaded.
        if (parent == spProjects) {
            loadSalesManagers();
        } else {
            loadCustomers();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so day 5 with monthOfYear 2 becomes "05-03-" followed by the
        // year, matching eventDateFormat.
        tvSelectedDate.setText(String.format("%02d-%02d-%d", dayOfMonth, monthOfYear + 1, year));
        loadSalesManagers();
    }

    @Override
    public void onClick(View v) {
        if (v == rlCalendar) {
            // Without event dates there is nothing the picker could offer.
            if (eventDates.isEmpty()) {
                showErrorSnackbar("No Dates Available");
                return;
            }
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, Calendar.getInstance());
            // Each event date becomes one selectable day; a date that fails to parse leaves that
            // entry at the current moment.
            Calendar[] calendars = new Calendar[eventDates.size()];
            for (int i = 0; i < calendars.length; i++) {
                calendars[i] = Calendar.getInstance();
                try {
                    calendars[i].setTime(eventDateFormat.parse(eventDates.get(i)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            datePickerDialog.setSelectableDays(calendars);
            // Event dates later than now cannot be picked.
            datePickerDialog.setMaxDate(Calendar.getInstance());
            datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
        } else {
            // The token header reverses the rows, as in SMTimeWithCustomerActivity.
            Collections.reverse(customerAdapter.items);
            // The next data change rebuilds the rows in query order and hands this toggled value
            // to each TokenItem.
            sortOrder = sortOrder.equals("asc") ? "desc" : "asc";
            customerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a token's drop-out reason; called by the row's "Drop out" label.
     */
    @Override
    public void onResult(String reason) {
        // Reached through the StringCallback that this activity passes into the TokenAdapter.
        new AlertDialog.Builder(this)
                .setTitle("Reason for Token Drop Out")
                .setMessage(reason)
                .setPositiveButton("Close", null)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cobt_main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logout is this activity's only menu action; any other item goes to the default handling.
        if (item.getItemId() != R.id.action_logout) {
            return super.onOptionsItemSelected(item);
        }
        // Clears every stored preference, the login included, before returning to LoginActivity.
        editor = prefs.edit();
        editor.clear();
        editor.apply();
        finish();
        Intent intent = new Intent(this, LoginActivity.class);
        // Clearing the task keeps the back button from returning to this logged-out screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The query is null when no customer load ever ran, so removal is skipped then.
        if (customersQuery != null) {
            customersQuery.removeEventListener(customersListener);
        }
    }
}
