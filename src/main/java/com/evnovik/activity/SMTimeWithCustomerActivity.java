/*
 * Shows the customer tokens recorded for one event date and project, read live from the realtime
 * database, with an optional filter by sales manager. Event dates stream in from the event_dates
 * node, and the most recently added one goes into the date label. Projects are read once, and each
 * project or date change reloads the managers assigned under that date and project. Loading the
 * managers leads on to the customer listeners under users/<date>/<project>, either unfiltered for
 * the All entry or queried by manager id, and these fill the nested TokenAdapter with TokenItem
 * rows. Rows open detail, feedback and manager screens, and a drop-out row reports its reason back
 * through onResult.
 */
package com.evnovik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.adapter.LargeTextSpinnerAdapter;
import com.evnovik.adapter.SmallTextSpinnerAdapter;
import com.evnovik.base.AppConstants;
import com.evnovik.base.AppUtils;
import com.evnovik.base.BaseActivity;
import com.evnovik.callback.StringCallback;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own date-picker callback, as the click listener for the calendar box and token
 * header, and as the StringCallback that receives drop-out reasons from the row adapter.
 */
public class SMTimeWithCustomerActivity extends BaseActivity implements com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener, View.OnClickListener, StringCallback {
    private static final String logTag = SMTimeWithCustomerActivity.class.getSimpleName();

    /**
     * Read from the is_tablet boolean resource; it chooses between the large-text and small-text
     * spinner adapters each time a spinner is filled.
     */
    boolean isTablet;
    /**
     * Row adapter for the list. Its public items list is what the list shows, and the listeners
     * and the sort toggle change that list directly.
     */
    TokenAdapter managerAdapter;

    /**
     * Distinct project names in the order the projects node returns them; backs the project
     * spinner.
     */
    ArrayList<String> projectNames = new ArrayList<>();
    /**
     * Spinner entries for sales managers. For any login type other than sales_manager, the first
     * entry is the literal All, which loadCustomers treats as no manager filter.
     */
    ArrayList<String> managerNames = new ArrayList<>();
    /**
     * Maps manager id to manager name for the current date and project; findManagerIdByName
     * searches it by name to build the filtered query.
     */
    HashMap<String, String> managerIdToName = new HashMap<String, String>();

    /**
     * Distinct event dates in arrival order; after each add, the date label shows the last one in
     * this list.
     */
    List<String> eventDateList = new ArrayList<>();
    /**
     * Array copy of eventDateList, rebuilt on every change; the calendar box opens the picker only
     * when this array has at least one entry.
     */
    String[] eventDates;
    /**
     * One pattern for the label, the event dates and the picker output, so the strings compared
     * with each other and used as database path segments all look like 07-03-2024.
     */
    DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    Date today;
    String selectedDate;
    String formattedDate;
    Calendar selectedCalendar;
    /**
     * Captured once when the activity is created. The picker opens on this day and cannot go past
     * it.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * True until the first pick from the date picker; that first pick loads managers with the
     * saved project instead of the spinner's selection.
     */
    boolean firstDateSelection = true;
    /**
     * Scratch reference that the child listeners reuse while scanning and adding rows.
     */
    TokenItem currentItem;

    /**
     * Scratch fields filled from each snapshot by the child listeners before a row is built or
     * updated. Every listener shares them and overwrites them on each callback, so they only ever
     * hold the last snapshot read.
     */
    String customerName, timestamp, startTime, endTime, statusCode, feedback,
            entryTime, exitTime, recordId, tokenId, managerId;

    /**
     * Project used in the users path. It stays empty until a project is picked; while it is empty,
     * loadCustomers copies it from the spinner.
     */
    String selectedProject = "";
    /**
     * Login role from preferences. The value sales_manager removes the All entry and locks the
     * manager spinner to the user's own name.
     */
    String loginType = "";

    /**
     * feedbackRef is kept synced locally. usersRef is replaced on every loadCustomers call, and
     * the current row listeners are attached to it.
     */
    DatabaseReference feedbackRef, usersRef, projectsRef, eventDatesRef;
    /**
     * Current listeners, kept so they can be removed before new ones are attached or when the
     * screen ends.
     */
    private ChildEventListener usersChildListener, eventDatesListener;
    ValueEventListener valueListener;
    /**
     * Rebuilt on each manager load and read once per call.
     */
    Query assignedManagersQuery;
    /**
     * Set in the All branch when an added snapshot matches a listed row by date and token.
     */
    boolean customerExists = false;

    @BindView(R.id.lv_manager_list_sm)
    ListView lvManagerList;

    @BindView(R.id.spinner_projects)
    Spinner spProjects;

    @BindView(R.id.spinner_sales_manager)
    Spinner spSalesManager;

    @BindView(R.id.tv_selected_date)
    TextView tvSelectedDate;

    @BindView(R.id.tv_no_value)
    TextView tvNoValue;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.rl_calendar)
    RelativeLayout rlCalendar;

    @BindView(R.id.tv_token_number)
    TextView tvTokenNumHeader;

    /**
     * Replaced each time a spinner is filled. The same field serves both spinners, so it refers to
     * whichever spinner was filled last.
     */
    SmallTextSpinnerAdapter phoneSpinnerAdapter;
    LargeTextSpinnerAdapter tabletSpinnerAdapter;
    /**
     * Current row order, asc or desc. New rows copy it so that TokenAdapter.add knows whether to
     * put them first or last.
     */
    String sortOrder = "asc";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smtime_with_customer);
        // Binds the annotated views. Every view field is null until this runs, so it has to come
        // before any use of them below.
        ButterKnife.bind(this);
        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(new SpannableString("All Customer Details"));
        setupToolbar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        selectedCalendar = Calendar.getInstance();
        today = selectedCalendar.getTime();
        dateFormat.format(today);
        // Role saved at login. It is read before any list is filled because it decides whether the
        // All manager entry exists.
        loginType = prefs.getString("type", "");

        Log.w(logTag, "Login Type => " + loginType);

        // The activity is passed both as the StringCallback for drop-out reasons and as the
        // Context used to inflate rows and start screens.
        managerAdapter = new TokenAdapter(this, this, R.layout.allocation_manager_token_item);
        lvManagerList.setAdapter(managerAdapter);
        feedbackRef = FirebaseDatabase.getInstance().getReference("manager_feedback");
        // Keeps this node's local copy in sync with the server even while no listener is attached
        // to it.
        feedbackRef.keepSynced(true);
        eventDatesRef = FirebaseDatabase.getInstance().getReference("event_dates");
        isTablet = getResources().getBoolean(R.bool.is_tablet);
        // Seeds the manager list before any data arrives; loadSalesManagers clears it and rebuilds
        // it the same way.
        if (!loginType.equalsIgnoreCase("sales_manager")) {
            managerNames.add("All");
        }

        // Projects load once. Their callback fills the project spinner and then loads managers for
        // the selected project.
        loadProjects();

        ChildEventListener closeEventsListener;
        Query eventDatesQuery = eventDatesRef;
        closeEventsListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Log.e(logTag, "Child Added => " + dataSnapshot.getValue());
                // String.valueOf turns a missing event_date into the text null, which is then
                // listed like any other date.
                String eventDate = String.valueOf(dataSnapshot.child("event_date").getValue());
                // Skips dates already listed, so a duplicate date stored under another key adds
                // nothing.
                if (!eventDateList.contains(eventDate)) {
                    eventDateList.add(eventDate);
                }
                // Rebuilds the picker array and moves the label to the newest date. With dates a,
                // b and then c arriving, the label ends on c and selectedDate follows it.
                if (eventDateList.size() != 0) {
                    eventDates = new String[eventDateList.size()];
                    eventDates = eventDateList.toArray(eventDates);
                    if(eventDateList.size()>=1){
                       tvSelectedDate.setText(eventDateList.get(eventDateList.size()-1));
                        // Keeps selectedDate in step with the label, because loadCustomers builds
                        // its path from this field, not from the label.
                        selectedDate = tvSelectedDate.getText().toString();
                    }
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Log.e(logTag, "DataSnapShot removed => " + dataSnapshot.getValue());
                // A removed date is matched case-insensitively against the listed strings.
                String eventDate = String.valueOf(dataSnapshot.child("event_date").getValue());

                try {
                    for (int i = 0; i < eventDateList.size(); i++) {
                        if (eventDateList.get(i).equalsIgnoreCase(eventDate)) {
                            eventDateList.remove(i);
                        }
                    }
                    // After a removal, the label moves to the last remaining date; selectedDate is
                    // not changed here.
                    if (eventDateList.size() != 0) {
                        eventDates = new String[eventDateList.size()];
                        eventDates = eventDateList.toArray(eventDates);
                        if(eventDateList.size()>=1){
                            tvSelectedDate.setText(eventDateList.get(eventDateList.size()-1));
                        }
                    }
                } catch (NullPointerException | IndexOutOfBoundsException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }
        };
        // Attached once for the activity's lifetime. onStop on finish and onDestroy both remove it
        // through eventDatesListener.
        eventDatesQuery.addChildEventListener(closeEventsListener);
        eventDatesListener = closeEventsListener;
        spProjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // While the label reads Select Date, no date is known and nothing loads. Otherwise
                // the new project reloads its managers, and that in turn reloads the customers.
                if (!tvSelectedDate.getText().toString().equalsIgnoreCase("Select Date")) {
                    // Stored before the reload so that loadCustomers uses the new project in the
                    // users path.
                    selectedProject = spProjects.getSelectedItem().toString();
                    loadSalesManagers(1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spSalesManager.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!tvSelectedDate.getText().toString().equalsIgnoreCase("Select Date")) {
                    // Clears the rows and reloads them for the picked manager; the All entry takes
                    // the unfiltered path in loadCustomers.
                    managerAdapter.items.clear();
                    loadCustomers(tvSelectedDate.getText().toString(), spProjects.getSelectedItem().toString(), spSalesManager.getSelectedItem().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The calendar box opens the picker and the token header flips the row order; onClick
        // handles both.
        rlCalendar.setOnClickListener(this);
        tvTokenNumHeader.setOnClickListener(this);
    }

    /**
     * Reads the projects node once. A project_name that repeats is listed once, the spinner is set
     * to the project saved in preferences, and managers are then loaded for the spinner's
     * selection.
     */
    private void loadProjects() {
        projectsRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "projects/");
        projectsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared first so that a repeated read does not append to an old list.
                projectNames.clear();
                Log.d(logTag, "Project List " + dataSnapshot.getValue());
                for (DataSnapshot dsp : dataSnapshot.getChildren()) {
                    if (!projectNames.contains(String.valueOf(dsp.child("project_name").getValue()))) {
                        projectNames.add(String.valueOf(dsp.child("project_name").getValue()));
                    }
                }
                if (!isTablet) {
                    phoneSpinnerAdapter = new SmallTextSpinnerAdapter(SMTimeWithCustomerActivity.this, projectNames);
                    spProjects.setAdapter(phoneSpinnerAdapter);
                } else {
                    tabletSpinnerAdapter = new LargeTextSpinnerAdapter(SMTimeWithCustomerActivity.this, projectNames);
                    spProjects.setAdapter(tabletSpinnerAdapter);
                }
                // Looks up the saved project name by exact match; a name that is not listed gives
                // -1.
                int projectIndex = projectNames.indexOf(prefs.getString(AppConstants.projectNameKey, ""));
                Log.e(logTag, "Project Index => " + projectIndex);
                spProjects.setSelection(projectIndex);
                // Called directly rather than left to the selection listener, because that
                // listener does nothing while no date is in the label.
                loadSalesManagers(1);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * eventType 0 takes the project from saved preferences, and any other value takes it from the
     * project spinner; only the first date pick passes 0. The single read rebuilds the manager
     * spinner. Other roles then load customers directly. For a sales manager, the load is left to
     * the manager spinner's selection listener once their name is selected.
     */
    private void loadSalesManagers(int eventType) {
        // The date segment comes from the label text, so it must be in the same dd-MM-yyyy form
        // used by the event dates.
        // The query is built from spinner and label state. A spinner with no items yet returns
        // null from getSelectedItem, and the catch absorbs that.
        try {
            if (eventType == 0) {
                assignedManagersQuery = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "assigned_sales_managers/" + tvSelectedDate.getText().toString() + "/" + prefs.getString(AppConstants.projectNameKey, ""));
            } else {
                assignedManagersQuery = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "assigned_sales_managers/" + tvSelectedDate.getText().toString() + "/" + spProjects.getSelectedItem().toString());
            }
            assignedManagersQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Both collections are rebuilt from scratch on every read, so managers from a
                    // previous date or project do not linger.
                    managerNames.clear();
                    managerIdToName.clear();
                    Log.d(logTag, "SalesManager Alloted " + dataSnapshot.getValue());
                    if (!loginType.equalsIgnoreCase("sales_manager")) {
                        managerNames.add("All");
                    }
                    // A path with no value leaves only the All entry for other roles, or no entry
                    // at all for a sales manager.
                    if (dataSnapshot.getValue() != null) {
                        Log.w(logTag, "Getting Sales Manager List Datasnapshot value != null");
                        for (DataSnapshot dsp : dataSnapshot.getChildren()) {
                            // Manager names are kept unique. A second manager with the same name
                            // is neither listed nor mapped, so a name from this list matches at
                            // most one id.
                            if (!managerNames.contains(String.valueOf(dsp.child("manager_name").getValue()))) {
                                managerNames.add(String.valueOf(dsp.child("manager_name").getValue()));
                                managerIdToName.put(String.valueOf(dsp.child("manager_id").getValue()), String.valueOf(dsp.child("manager_name").getValue()));
                            }
                        }
                    }
                    // The spinner gets a new adapter on every read, in the device-sized text
                    // style.
                    if (!isTablet) {
                        phoneSpinnerAdapter = new SmallTextSpinnerAdapter(SMTimeWithCustomerActivity.this, managerNames);
                        spSalesManager.setAdapter(phoneSpinnerAdapter);
                    } else {
                        tabletSpinnerAdapter = new LargeTextSpinnerAdapter(SMTimeWithCustomerActivity.this, managerNames);
                        spSalesManager.setAdapter(tabletSpinnerAdapter);
                    }
                    // A sales manager sees only their own rows. If their name is found, the
                    // spinner shows it and is locked. If it is not found, the spinner is hidden
                    // and the live row listeners are removed, so the list stays empty.
                    if (loginType.equalsIgnoreCase("sales_manager")) {
                        String currentManagerName = prefs.getString(AppConstants.managerNameKey, "");
                        Log.e(logTag, "ManagerName => " + currentManagerName);
                        Log.d(logTag, "Sales Manager Index => " + managerNames.indexOf(currentManagerName));
                        for (String str : managerNames) {
                            Log.e(logTag, "Managers => " + str);
                        }
                        int managerIndex = managerNames.indexOf(currentManagerName);
                        if (managerIndex > -1) {
                            spSalesManager.setVisibility(View.VISIBLE);
                            spSalesManager.setSelection(managerNames.indexOf(currentManagerName));
                            spSalesManager.setEnabled(false);
                        } else {
                            spSalesManager.setVisibility(View.GONE);
                            if (usersChildListener != null) usersRef.removeEventListener(usersChildListener);
                            if (valueListener != null) usersRef.removeEventListener(valueListener);
                            managerAdapter.items.clear();
                            managerAdapter.notifyDataSetChanged();
                        }
                        // In this branch the list has no All entry, so it is empty only when the
                        // date and project have no assigned managers; the user's own id and name
                        // are then added to the lookup.
                        if (managerNames.size() == 0) {
                            managerIdToName.put(prefs.getString(AppConstants.managerIdKey, ""), currentManagerName);
                            managerNames.add(currentManagerName);
                        }
                    } else {
                        // Other roles load every customer for the date and project at once,
                        // without waiting for a manager pick.
                        loadCustomers(tvSelectedDate.getText().toString(), spProjects.getSelectedItem().toString(), "All");
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the rows and attaches live listeners for the chosen date and project. Each call
     * detaches the previous pair and replaces the stored listener fields.
     */
    private void loadCustomers(String date, String project, String managerName) {
        // Rows are cleared before any check, so an early return leaves the list empty.
        managerAdapter.items.clear();
        managerAdapter.notifyDataSetChanged();
        if (this.selectedProject.isEmpty()) {
            this.selectedProject = spProjects.getSelectedItem().toString();
        }
        Log.d(logTag, "SelectDate=> " + this.selectedDate);
        Log.d(logTag, "Selected Project => " + this.selectedProject);
        // Nothing attaches until a date is known. selectedDate stays null until an event date
        // arrives or the picker is used.
        if (this.selectedDate != null && this.selectedProject != null && !this.selectedProject.isEmpty()) {
            // Removed from the previous usersRef before it is replaced; after the reassignment
            // below, the old reference is gone and these listeners could no longer be removed.
            if (usersChildListener != null) usersRef.removeEventListener(usersChildListener);
            if (valueListener != null) usersRef.removeEventListener(valueListener);
            // The path is built from the selectedDate and selectedProject fields, for example
            // users/07-03-2024/<project>.
            usersRef = FirebaseDatabase.getInstance().getReference().child("users").child(this.selectedDate).child(this.selectedProject);
            try {
                // All attaches to every child under the path. Any other name is resolved to a
                // manager id and queried by it.
                if ("All".equals(managerName)) {
                    managerAdapter.items.clear();
                    ChildEventListener usersChildListener2;
                    Query query4 = usersRef;
                    usersChildListener2 = new ChildEventListener() {
                        @Override
                        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                            // Any failure while reading or converting this snapshot drops just
                            // this row and shows an error snackbar.
                            try {
                                Log.d(logTag, "Datasnap " + dataSnapshot.getValue());
                                // Reset for each snapshot before the duplicate scan below.
                                customerExists = false;
                                managerId = (String.valueOf(dataSnapshot.child("sales_manager_id").getValue()));
                                customerName = (String.valueOf(dataSnapshot.child("name").getValue()));
                                tokenId = (String.valueOf(dataSnapshot.child("token").getValue()));
                                timestamp = (String.valueOf(dataSnapshot.child("timestamp").getValue()));
                                startTime = (String.valueOf(dataSnapshot.child(AppConstants.modelFlatEntryKey).getValue()));
                                endTime = (String.valueOf(dataSnapshot.child(AppConstants.modelFlatExitKey).getValue()));
                                statusCode = (String.valueOf(dataSnapshot.child(AppConstants.discussionOverKey).getValue()));
                                feedback = (String.valueOf(dataSnapshot.child("feedback").getValue()));
                                recordId = (String.valueOf(dataSnapshot.child("id").getValue()));
                                entryTime = (String.valueOf(dataSnapshot.child(AppConstants.discussionStartTimeKey).getValue()));
                                exitTime = (String.valueOf(dataSnapshot.child(AppConstants.discussionEndTimeKey).getValue()));

                                // Both default to 0, the marker that the adapter shows as ---.
                                String discussionDuration = "0", sManager = "0";
                                if (dataSnapshot.hasChild("discussion_duration")) {
                                    discussionDuration = String.valueOf(dataSnapshot.child("discussion_duration").getValue());
                                }
                                if (dataSnapshot.hasChild("sales_manager_name")) {
                                    sManager = String.valueOf(dataSnapshot.child("sales_manager_name").getValue());
                                }
                                String durationM;
                                // Duration text worked through: 0 with both discussion times
                                // non-empty gives <1; 0 with an empty time, or an empty duration,
                                // gives 0; 150000 ms gives 2; 45000 ms truncates to 0 minutes and
                                // shows <1.
                                if (discussionDuration.equalsIgnoreCase("0") || discussionDuration.equalsIgnoreCase("")) {
                                    if (!entryTime.equalsIgnoreCase("") && !exitTime.equalsIgnoreCase("") && discussionDuration.equalsIgnoreCase("0")) {
                                        durationM = "<1";
                                    } else {
                                        durationM = "0";
                                    }
                                } else {
                                    // The stored duration is read as milliseconds. A non-numeric
                                    // value throws NumberFormatException, which the catch below
                                    // turns into a snackbar.
                                    String durationL = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(String.valueOf(dataSnapshot.child("discussion_duration").getValue()))));
                                    if (durationL.equalsIgnoreCase("0")) {
                                        durationM = "<1";
                                    } else {
                                        durationM = durationL;
                                    }
                                }
                                // Turns an empty manager name into the 0 marker.
                                if (sManager.equalsIgnoreCase("") || sManager.equalsIgnoreCase("0")) {
                                    sManager = "0";
                                }
                                // A row matches by date and token, ignoring case. A match means
                                // this add event repeats a listed customer, and nothing is added.
                                for (int i2 = 0; i2 < managerAdapter.items.size(); i2++) {
                                    currentItem = managerAdapter.items.get(i2);
                                    if (currentItem.getDate().equalsIgnoreCase(SMTimeWithCustomerActivity.this.selectedDate) && currentItem.getTokenId().equalsIgnoreCase(tokenId)) {
                                        customerExists = true;
                                        break;
                                    }
                                }
                                if (!customerExists) {
                                    Log.w(logTag, "Data Added Successfully");
                                    // Date and project come from the activity fields at this
                                    // moment, and sortOrder decides whether TokenAdapter.add puts
                                    // the row first or last.
                                    currentItem = new TokenItem(managerId, tokenId, customerName, sManager, durationM, SMTimeWithCustomerActivity.this.selectedDate, SMTimeWithCustomerActivity.this.selectedProject, timestamp, startTime, endTime, statusCode, feedback, sortOrder, recordId);
                                    managerAdapter.add(currentItem);
                                    lvManagerList.setAdapter(managerAdapter);
                                    managerAdapter.notifyDataSetChanged();
                                } else {
                                    Log.e(logTag, "Customer Data Already Exist!!!");
                                }
                            } catch (NumberFormatException | NullPointerException | IndexOutOfBoundsException | DatabaseException e) {
                                showErrorSnackbar("Error while getting data!");
                            }
                        }

                        @Override
                        public void onChildRemoved(DataSnapshot dataSnapshot) {

                        }

                        @Override
                        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }

                        @Override
                        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                            // Updates the matching row in place instead of adding one, so edits to
                            // a customer's record show without a duplicate; a change for a token
                            // that is not listed has no effect.
                            Log.d(logTag, "ONData Change All => " + dataSnapshot.getValue());
                            managerId = (String.valueOf(dataSnapshot.child("sales_manager_id").getValue()));
                            customerName = (String.valueOf(dataSnapshot.child("name").getValue()));
                            tokenId = (String.valueOf(dataSnapshot.child("token").getValue()));
                            timestamp = (String.valueOf(dataSnapshot.child("timestamp").getValue()));
                            startTime = (String.valueOf(dataSnapshot.child(AppConstants.modelFlatEntryKey).getValue()));
                            endTime = (String.valueOf(dataSnapshot.child(AppConstants.modelFlatExitKey).getValue()));
                            statusCode = (String.valueOf(dataSnapshot.child(AppConstants.discussionOverKey).getValue()));
                            feedback = (String.valueOf(dataSnapshot.child("feedback").getValue()));
                            entryTime = (String.valueOf(dataSnapshot.child(AppConstants.discussionStartTimeKey).getValue()));
                            exitTime = (String.valueOf(dataSnapshot.child(AppConstants.discussionEndTimeKey).getValue()));
                            recordId = (String.valueOf(dataSnapshot.child("id").getValue()));
                            String discussionDuration = "0", sManager = "0";
                            if (dataSnapshot.hasChild("discussion_duration")) {
                                discussionDuration = String.valueOf(dataSnapshot.child("discussion_duration").getValue());
                            }
                            if (dataSnapshot.hasChild("sales_manager_name")) {
                                sManager = String.valueOf(dataSnapshot.child("sales_manager_name").getValue());

                            }
                            String durationM;
                            // Same duration rule as in onChildAdded: 0, <1 or whole minutes.
                            if (discussionDuration.equalsIgnoreCase("0") || discussionDuration.equalsIgnoreCase("")) {
                                if (!entryTime.equalsIgnoreCase("") && !exitTime.equalsIgnoreCase("") && discussionDuration.equalsIgnoreCase("0")) {
                                    durationM = "<1";
                                } else {
                                    durationM = "0";
                                }
                            } else {
                                String durationL = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(String.valueOf(dataSnapshot.child("discussion_duration").getValue()))));
                                if (durationL.equalsIgnoreCase("0")) {
                                    durationM = "<1";
                                } else {
                                    durationM = durationL;
                                }
                            }
                            if (sManager.equalsIgnoreCase("") || sManager.equalsIgnoreCase("0")) {
                                sManager = "0";

                            }
                            // Every row with the same date and token is updated, including
                            // sortOrder, which only affects where rows added later are placed.
                            for (int i3 = 0; i3 < managerAdapter.items.size(); i3++) {
                                currentItem = managerAdapter.items.get(i3);

                                if (currentItem.getDate().equalsIgnoreCase(SMTimeWithCustomerActivity.this.selectedDate) && currentItem.getTokenId().equalsIgnoreCase(tokenId)) {
                                    Log.e(logTag, "ManagerId DataChange => " + managerId);
                                    currentItem.setCustomerName(customerName);
                                    currentItem.setTimestamp(timestamp);
                                    currentItem.setStartTime(startTime);
                                    currentItem.setEndTime(endTime);
                                    currentItem.setStatusCode(statusCode);
                                    currentItem.setDurationMinutes(durationM);
                                    currentItem.setSalesManagerName(sManager);
                                    currentItem.setManagerId(managerId);
                                    currentItem.setFeedback(feedback);
                                    currentItem.setSortOrder(sortOrder);
                                    currentItem.setRecordId(recordId);
                                    managerAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    };
                    // Registered on the plain path and stored in usersChildListener so the next
                    // call, or the end of the screen, can remove it.
                    query4.addChildEventListener(usersChildListener2);
                    usersChildListener = usersChildListener2;
                    Query finalUsersRef1 = usersRef;
                    // Switches between the list and the empty message whenever anything under the
                    // path changes. A path with no data still fires once, so the message appears.
                    // The count it checks is the adapter's, which the child listener fills.
                    valueListener = new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (managerAdapter.items.size() == 0) {
                                tvNoValue.setVisibility(View.VISIBLE);
                                lvManagerList.setVisibility(View.GONE);
                            } else {
                                tvNoValue.setVisibility(View.GONE);
                                lvManagerList.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    };
                    finalUsersRef1.addValueEventListener(valueListener);
                } else {
                    managerAdapter.items.clear();
                    // Looks up the id for the picked name. An unknown name returns before anything
                    // is attached, which leaves the list cleared.
                    String salesManagerId = findManagerIdByName(managerName);
                    if (salesManagerId == null || salesManagerId.isEmpty()) return;
                    // Filters on the manager id child, so only that manager's customers raise
                    // child events.
                    Query query1 = usersRef.orderByChild(AppConstants.salesManagerIdKey).equalTo(salesManagerId);
                    ChildEventListener usersChildListener2;
                    usersChildListener2 = new ChildEventListener() {
                        @Override
                        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                            try {
                                Log.d(logTag, "Datasnap " + dataSnapshot.getValue());
                                managerId = (String.valueOf(dataSnapshot.child("sales_manager_id").getValue()));
                                customerName = (String.valueOf(dataSnapshot.child("name").getValue()));
                                tokenId = (String.valueOf(dataSnapshot.child("token").getValue()));
                                timestamp = (String.valueOf(dataSnapshot.child("timestamp").getValue()));
                                startTime = (String.valueOf(dataSnapshot.child(AppConstants.modelFlatEntryKey).getValue()));
                                endTime = (String.valueOf(dataSnapshot.child(AppConstants.modelFlatExitKey).getValue()));
                                statusCode = (String.valueOf(dataSnapshot.child(AppConstants.discussionOverKey).getValue()));
                                feedback = (String.valueOf(dataSnapshot.child("feedback").getValue()));
                                recordId = (String.valueOf(dataSnapshot.child("id").getValue()));
                                entryTime = (String.valueOf(dataSnapshot.child(AppConstants.discussionStartTimeKey).getValue()));
                                exitTime = (String.valueOf(dataSnapshot.child(AppConstants.discussionEndTimeKey).getValue()));

                                String discussionDuration = "0", sManager = "0";
                                if (dataSnapshot.hasChild("discussion_duration")) {
                                    discussionDuration = String.valueOf(dataSnapshot.child("discussion_duration").getValue());
                                }
                                if (dataSnapshot.hasChild("sales_manager_name")) {
                                    sManager = String.valueOf(dataSnapshot.child("sales_manager_name").getValue());
                                }
                                String durationM;
                                if (discussionDuration.equalsIgnoreCase("0") || discussionDuration.equalsIgnoreCase("")) {
                                    if (!entryTime.equalsIgnoreCase("") && !exitTime.equalsIgnoreCase("") && discussionDuration.equalsIgnoreCase("0")) {
                                        durationM = "<1";
                                    } else {
                                        durationM = "0";
                                    }
                                } else {
                                    String durationL = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(String.valueOf(dataSnapshot.child("discussion_duration").getValue()))));
                                    if (durationL.equalsIgnoreCase("0")) {
                                        durationM = "<1";
                                    } else {
                                        durationM = durationL;
                                    }
                                }
                                if (sManager.equalsIgnoreCase("") || sManager.equalsIgnoreCase("0")) {
                                    sManager = "0";
                                }
                                // No duplicate scan is needed here: the list was cleared above,
                                // and each matching child raises one add event when this listener
                                // is attached or when it enters the query.
                                currentItem = new TokenItem(managerId, tokenId, customerName, sManager, durationM, SMTimeWithCustomerActivity.this.selectedDate, SMTimeWithCustomerActivity.this.selectedProject, timestamp, startTime, endTime, statusCode, feedback, sortOrder, recordId);
                                managerAdapter.add(currentItem);
                                lvManagerList.setAdapter(managerAdapter);
                                managerAdapter.notifyDataSetChanged();
                            } catch (NumberFormatException | NullPointerException | IndexOutOfBoundsException | DatabaseException e) {
                                showErrorSnackbar("Error while getting data!");
                            }
                        }

                        @Override
                        public void onChildRemoved(DataSnapshot dataSnapshot) {

                        }

                        @Override
                        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }

                        @Override
                        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                            // Updates rows matched by date and token; here the item's sortOrder is
                            // left as it was.
                            Log.d(logTag, "ONData Change default => " + dataSnapshot.getValue());
                            managerId = (String.valueOf(dataSnapshot.child("sales_manager_id").getValue()));
                            customerName = (String.valueOf(dataSnapshot.child("name").getValue()));
                            tokenId = (String.valueOf(dataSnapshot.child("token").getValue()));
                            timestamp = (String.valueOf(dataSnapshot.child("timestamp").getValue()));
                            startTime = (String.valueOf(dataSnapshot.child(AppConstants.modelFlatEntryKey).getValue()));
                            endTime = (String.valueOf(dataSnapshot.child(AppConstants.modelFlatExitKey).getValue()));
                            statusCode = (String.valueOf(dataSnapshot.child(AppConstants.discussionOverKey).getValue()));
                            feedback = (String.valueOf(dataSnapshot.child("feedback").getValue()));
                            entryTime = (String.valueOf(dataSnapshot.child(AppConstants.discussionStartTimeKey).getValue()));
                            exitTime = (String.valueOf(dataSnapshot.child(AppConstants.discussionEndTimeKey).getValue()));
                            recordId = (String.valueOf(dataSnapshot.child("id").getValue()));
                            String discussionDuration = "0", sManager = "0";
                            if (dataSnapshot.hasChild("discussion_duration")) {
                                discussionDuration = String.valueOf(dataSnapshot.child("discussion_duration").getValue());
                            }
                            if (dataSnapshot.hasChild("sales_manager_name")) {
                                sManager = String.valueOf(dataSnapshot.child("sales_manager_name").getValue());
                            }
                            String durationM;
                            if (discussionDuration.equalsIgnoreCase("0") || discussionDuration.equalsIgnoreCase("")) {
                                if (!entryTime.equalsIgnoreCase("") && !exitTime.equalsIgnoreCase("") && discussionDuration.equalsIgnoreCase("0")) {
                                    durationM = "<1";
                                } else {
                                    durationM = "0";
                                }
                            } else {
                                String durationL = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(String.valueOf(dataSnapshot.child("discussion_duration").getValue()))));
                                if (durationL.equalsIgnoreCase("0")) {
                                    durationM = "<1";
                                } else {
                                    durationM = durationL;
                                }
                            }
                            if (sManager.equalsIgnoreCase("") || sManager.equalsIgnoreCase("0")) {
                                sManager = "0";
                            }
                            for (int i1 = 0; i1 < managerAdapter.items.size(); i1++) {
                                currentItem = managerAdapter.items.get(i1);
                                if (currentItem.getDate().equalsIgnoreCase(SMTimeWithCustomerActivity.this.selectedDate) && currentItem.getTokenId().equalsIgnoreCase(tokenId)) {
                                    Log.e(logTag, "ManagerId DataChange => " + managerId);
                                    currentItem.setCustomerName(customerName);
                                    currentItem.setTimestamp(timestamp);
                                    currentItem.setStartTime(startTime);
                                    currentItem.setEndTime(endTime);
                                    currentItem.setStatusCode(statusCode);
                                    currentItem.setDurationMinutes(durationM);
                                    currentItem.setSalesManagerName(sManager);
                                    currentItem.setManagerId(managerId);
                                    currentItem.setFeedback(feedback);
                                    currentItem.setRecordId(recordId);
                                    managerAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    };
                    query1.addChildEventListener(usersChildListener2);
                    usersChildListener = usersChildListener2;
                    Query finalUsersRef = usersRef;
                    // Attached to the whole path rather than the filtered query, so changes to
                    // other managers' customers also make it re-check the adapter's count.
                    valueListener = new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Log.w(logTag, "customerTableAdapter.managerList => " + managerAdapter.items.size());

                            if (managerAdapter.items.size() == 0) {
                                tvNoValue.setVisibility(View.VISIBLE);
                                lvManagerList.setVisibility(View.GONE);
                            } else {
                                tvNoValue.setVisibility(View.GONE);
                                lvManagerList.setVisibility(View.VISIBLE);
                            }
                        }
                    };
                    finalUsersRef.addValueEventListener(valueListener);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Linear reverse lookup over the id-to-name map by exact, case-sensitive name; the first
     * matching entry wins, and null is returned when none matches.
     */
    private String findManagerIdByName(String name) {
        for (Map.Entry<String, String> entry : managerIdToName.entrySet()) {
            String value = entry.getValue();
            if (name.equals(value)) {
                return String.valueOf(entry.getKey());
            }
        }
        return null; // Return null if the name is not found
    }

    /**
     * Receives a drop-out reason from a row's allotment click and shows it in a read-only dialog
     * built from the shared message layout, with the cancel button hidden and the submit button
     * relabelled Close.
     */
    @Override
    public void onResult(String reason) {
        androidx.appcompat.app.AlertDialog.Builder b = new androidx.appcompat.app.AlertDialog.Builder(this);
        b.setCancelable(true);
        View sosMessageView = getLayoutInflater().inflate(R.layout.dialog_sos_pos_layout, null);
        TextView tvTitle = sosMessageView.findViewById(R.id.tv_title);
        EditText etPos = sosMessageView.findViewById(R.id.et_description);
        Button btnClose = sosMessageView.findViewById(R.id.btn_submit);
        Button btnCancel = sosMessageView.findViewById(R.id.btn_cancel);
        // TYPE_NULL together with disabling the field stops the reason from being edited and stops
        // a keyboard from opening.
        etPos.setInputType(InputType.TYPE_NULL);
        btnCancel.setVisibility(View.GONE);
        etPos.setEnabled(false);
        btnClose.setText("Close");
        tvTitle.setText("Reason for Token Drop Out");
        etPos.setHint("Enter the Drop Out reason");
        etPos.setText(reason);
        etPos.setTextColor(getResources().getColor(R.color.black));
        b.setView(sosMessageView);
        // The dialog reference is final so the Close handler below can dismiss it.
        final androidx.appcompat.app.AlertDialog dialog = b.create();
        dialog.show();

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds a date string from the picker's values, normalizes it through dateFormat, puts it in
     * the label and selectedDate, and reloads managers for it.
     */
    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so March arrives as 2 and becomes 3.
        monthOfYear = monthOfYear + 1;
        String date = "You picked the following date: " + dayOfMonth + "/" + monthOfYear + "/" + year;
        Log.d(logTag, "date => " + date);
        try {
            // Day and month arrive unpadded, as in 7-3-2024. Parsing and reformatting with
            // dd-MM-yyyy gives 07-03-2024, which matches the event date strings.
            String dateInString = dayOfMonth + "-" + monthOfYear + "-" + year;
            try {
                // If parsing fails, formattedDate keeps its earlier value, which is null before
                // the first successful pick.
                Date date1 = dateFormat.parse(dateInString);
                formattedDate = dateFormat.format(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tvSelectedDate.setText(formattedDate);
            selectedDate = formattedDate;
            // The first pick reads the project from preferences with eventType 0; later picks use
            // the project spinner.
            if (firstDateSelection) {
                loadSalesManagers(0);
                firstDateSelection = false;
            } else {
                loadSalesManagers(1);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only hands over to the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_calendar:
                // The picker opens only once event dates exist. Each date string is parsed with
                // dateFormat, and these dates become the only selectable days.
                if (eventDates != null && eventDates.length != 0) {
                    // Opens on the day captured at creation; Calendar.MONTH is passed as the
                    // zero-based month the picker expects.
                    com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.setVersion(com.wdullaer.materialdatetimepicker.date.DatePickerDialog.Version.VERSION_1);
                    Calendar[] calendars = null;
                    List<Calendar> calendarList = new ArrayList<Calendar>();
                    for (String dateString : eventDates) {


                        Date date = null;
                        try {
                            date = dateFormat.parse(dateString);
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }

                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);

                        calendarList.add(cal);


                    }
                    calendars = new Calendar[calendarList.size()];
                    calendars = calendarList.toArray(calendars);
                    datePickerDialog.setSelectableDays(calendars);

                    // Dates after the creation-time day cannot be picked, even if they are listed
                    // as event dates.
                    datePickerDialog.setMaxDate(calendar);

                    // The tag lets onResume find this dialog again after the activity is
                    // recreated.
                    datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
                } else {
                    showErrorSnackbar("No Dates Available");
                }
                break;

            case R.id.tv_token_number:
                // Reversing keeps the order consistent because rows are held in a single order.
                // Tokens 1,2,3 under asc become 3,2,1 and sortOrder becomes desc, so a token 4
                // added next goes to the front: 4,3,2,1.
                if (managerAdapter.items.size() != 0) {
                    if (sortOrder.equalsIgnoreCase("desc")) {
                        Collections.reverse(managerAdapter.items);
                        sortOrder = "asc";
                    } else {
                        Collections.reverse(managerAdapter.items);
                        sortOrder = "desc";
                    }
                    managerAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Keeps rows in its own items list, which it uses for counting and lookup instead of the
     * ArrayAdapter's storage. getView binds each row with status labels and with click handlers
     * that open other screens or report a drop-out reason through the StringCallback.
     */
    static class TokenAdapter extends ArrayAdapter<TokenItem> {
        private final String logTag = SMTimeWithCustomerActivity.TokenAdapter.class.getSimpleName();
        /**
         * The activity reads and changes this list directly, clearing and reversing it, and then
         * has to call notifyDataSetChanged for the list to redraw.
         */
        public List<TokenItem> items = new ArrayList();
        StringCallback listener;
        private Context context;
        /**
         * Formats for the visit date and for the 12-hour entry time with an AM/PM marker, such as
         * 02:05 PM.
         */
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        DateFormat timeFormat = new SimpleDateFormat("hh:mm aa");
        /**
         * Scratch values, overwritten for each row that getView binds.
         */
        private String startFlag;
        private String endFlag;
        private String statusCode;
        private String entryDate;
        private String entryTime;
        private int layoutId;

        public TokenAdapter(StringCallback listener, Context context, int resourceId) {
            super(context, resourceId);
            this.listener = listener;
            this.context = context;
            this.layoutId = resourceId;
        }

        @Override
        public void add(TokenItem object) {
            // Rows marked desc are inserted at index 0, so under descending order new rows appear
            // on top; asc rows are appended.
            if (object.getSortOrder().equalsIgnoreCase("desc")) {
                this.items.add(0, object);
            } else {
                this.items.add(object);
            }
            // Also added to the superclass storage, although getCount and getItem read only items.
            super.add(object);
        }

        /**
         * Reads from items so that positions match what getCount reports.
         */
        public TokenItem getItem(int index) {
            return this.items.get(index);
        }

        public int getCount() {
            return this.items.size();
        }

        @SuppressLint("SetTextI18n")
        public View getView(final int position, View convertView, ViewGroup parent) {
            SMTimeWithCustomerActivity.TokenAdapter.ViewHolder viewHolder;
            // Views are looked up once per inflated row and cached in a ViewHolder set as its tag;
            // recycled rows reuse that holder.
            if (convertView == null) {
                convertView = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);
                viewHolder = new SMTimeWithCustomerActivity.TokenAdapter.ViewHolder();
                viewHolder.tokenNumberView = convertView.findViewById(R.id.tv_token_number);
                viewHolder.customerNameView = convertView.findViewById(R.id.tv_customer_name);
                viewHolder.salesManagerView = convertView.findViewById(R.id.tv_sales_manager);
                viewHolder.durationView = convertView.findViewById(R.id.tv_duration);
                viewHolder.dateView = convertView.findViewById(R.id.tv_date_of_visit);
                viewHolder.entryTimeView = convertView.findViewById(R.id.tv_entry_time);
                viewHolder.statusView = convertView.findViewById(R.id.tv_at_model_flat);
                viewHolder.allotmentView = convertView.findViewById(R.id.tv_allotment);
                viewHolder.discussionView = convertView.findViewById(R.id.tv_discussion);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SMTimeWithCustomerActivity.TokenAdapter.ViewHolder) convertView.getTag();
            }
            // Missing fields or a non-numeric timestamp stop the binding part way, and the row is
            // still returned with whatever was set.
            try {
                final TokenItem entry = this.getItem(position);
                Log.w(this.logTag, "Manager Name => " + entry.getSalesManagerName());
                Log.w(this.logTag, "Customer Name => " + entry.getCustomerName());
                startFlag = entry.getStartTime();
                endFlag = entry.getEndTime();
                statusCode = entry.getStatusCode();
                Calendar cal = Calendar.getInstance();
                // An empty timestamp leaves the calendar at the current time, so the row shows
                // today's date and time; any other value is read as epoch milliseconds.
                if (!entry.getTimestamp().equalsIgnoreCase("")) {
                    cal.setTimeInMillis(Long.parseLong(entry.getTimestamp()));
                }
                entryDate = dateFormat.format(cal.getTime());
                entryTime = timeFormat.format(cal.getTime());
                // Model-flat status from the entry and exit flags: 1 and empty is Ongoing, 1 and 1
                // is Completed, both empty is ---. Other pairs set no text here.
                if (startFlag.equalsIgnoreCase("1") && endFlag.equalsIgnoreCase("")) {
                    viewHolder.statusView.setText("Ongoing");
                } else if (startFlag.equalsIgnoreCase("1") && endFlag.equalsIgnoreCase("1")) {
                    viewHolder.statusView.setText("Completed");
                } else if (startFlag.equalsIgnoreCase("") && endFlag.equalsIgnoreCase("")) {
                    viewHolder.statusView.setText("---");
                }
                // Status codes: 0 Pending, 1 Done, 2 Done with the discussion Ongoing, 3 Done with
                // the discussion Completed in orange, 4 Drop out, 5 Waiting. Other codes set no
                // text here. The click handlers below test the allotment and discussion texts set
                // here.
                switch (statusCode) {
                    case "0":
                        viewHolder.discussionView.setText("---");
                        viewHolder.discussionView.setTextColor(Color.BLACK);
                        viewHolder.allotmentView.setText("Pending");
                        break;
                    case "1":
                        viewHolder.discussionView.setText("---");
                        viewHolder.discussionView.setTextColor(Color.BLACK);
                        viewHolder.allotmentView.setText("Done");
                        break;
                    case "2":
                        viewHolder.discussionView.setText("Ongoing");
                        viewHolder.discussionView.setTextColor(Color.BLACK);
                        viewHolder.allotmentView.setText("Done");
                        break;
                    case "3":
                        viewHolder.discussionView.setText("Completed");
                        viewHolder.discussionView.setTextColor(context.getResources().getColor(R.color.orange));
                        viewHolder.allotmentView.setText("Done");
                        break;
                    case "4":
                        viewHolder.discussionView.setText("---");
                        viewHolder.discussionView.setTextColor(Color.BLACK);
                        viewHolder.allotmentView.setText("Drop out");
                        break;


                    case "5":
                        viewHolder.allotmentView.setText("Waiting");
                        viewHolder.discussionView.setText("---");
                        viewHolder.discussionView.setTextColor(Color.BLACK);
                        break;
                }
                // 0 is the marker for no manager, set when the name was missing or empty.
                if (entry.getSalesManagerName().equalsIgnoreCase("0")) {
                    viewHolder.salesManagerView.setText("---");
                } else {
                    viewHolder.salesManagerView.setText(entry.getSalesManagerName());
                }
                // A duration of 0 shows ---. Anything else, including <1, gets the mins suffix, as
                // in 2 mins or <1 mins.
                if (entry.getDurationMinutes().equalsIgnoreCase("0")) {
                    viewHolder.durationView.setText("---");
                } else {
                    viewHolder.durationView.setText(entry.getDurationMinutes() + " mins");
                }

                viewHolder.tokenNumberView.setText(entry.getTokenId());
                viewHolder.customerNameView.setText(entry.getCustomerName());
                viewHolder.dateView.setText(entryDate);
                viewHolder.entryTimeView.setText(entryTime);
                // Handlers are set on every bind and capture the bound position, so a recycled
                // view acts on the row it currently shows.
                ViewHolder finalViewHolder = viewHolder;
                viewHolder.discussionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens feedback only for rows whose discussion text is Completed, which
                        // is status code 3.
                        if (finalViewHolder.discussionView.getText().toString().equalsIgnoreCase("Completed")) {
                            final TokenItem entry = getItem(position);
                            Intent feedbackIntent = new Intent(context, SMFeedbackInfoActivity.class);
                            feedbackIntent.putExtra("token", entry.getTokenId());
                            feedbackIntent.putExtra("date", entry.getDate());
                            feedbackIntent.putExtra("project", entry.getProject());
                            context.startActivity(feedbackIntent);
                        }
                    }
                });

                // The token and the customer name both open the full details screen with the
                // record id, token, date and project.
                viewHolder.tokenNumberView.setOnClickListener(view -> {
                    final TokenItem entry1 = this.getItem(position);
                    Intent customerDetails = new Intent(context, FullCustomerDetailsActivity.class);
                    customerDetails.putExtra("GIndex", entry1.getRecordId());
                    customerDetails.putExtra("tokenId", entry1.getTokenId());
                    customerDetails.putExtra("date", entry1.getDate());
                    customerDetails.putExtra("type", "all");
                    customerDetails.putExtra("from", "normal");
                    customerDetails.putExtra("project", entry1.getProject());
                    context.startActivity(customerDetails);
                });
                viewHolder.customerNameView.setOnClickListener(view -> {
                    final TokenItem entry1 = this.getItem(position);
                    Intent customerDetails = new Intent(context, FullCustomerDetailsActivity.class);
                    customerDetails.putExtra("GIndex", entry.getRecordId());
                    customerDetails.putExtra("tokenId", entry1.getTokenId());
                    customerDetails.putExtra("date", entry1.getDate());
                    customerDetails.putExtra("type", "all");
                    customerDetails.putExtra("from", "normal");
                    customerDetails.putExtra("project", entry1.getProject());
                    context.startActivity(customerDetails);
                });
                viewHolder.salesManagerView.setOnClickListener(view -> {
                    final TokenItem entry1 = this.getItem(position);
                    Log.d(logTag, "Manager Id on Manager Name click => " + entry1.getManagerId());
                    // A manager name of 0 means there is no manager, so a toast is shown instead
                    // of the manager screen.
                    if (entry1.getSalesManagerName().equalsIgnoreCase("0")) {
                        AppUtils.showInfoToast(context, "No Sales Manager details!");
                    } else {
                        Intent smInfo = new Intent(context, SHManagerInfo.class);
                        smInfo.putExtra("manager_id", entry1.getManagerId());
                        smInfo.putExtra("date", entry1.getDate());
                        context.startActivity(smInfo);
                    }
                });
                ViewHolder finalViewHolder1 = viewHolder;
                viewHolder.allotmentView.setOnClickListener(view -> {
                    // Only Drop out rows, status code 4, send their feedback text back to the
                    // activity's onResult.
                    if (finalViewHolder1.allotmentView.getText().toString().equalsIgnoreCase("Drop out")) {
                        final TokenItem entry1 = this.getItem(position);
                        Log.e(logTag, "DropOut Reason => " + entry1.getFeedback());
                        listener.onResult(entry1.getFeedback());
                    }
                });
            } catch (NullPointerException | NumberFormatException | IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Caches the row's text views so getView skips repeated lookups.
         */
        public class ViewHolder {
            TextView tokenNumberView;
            TextView customerNameView;
            TextView salesManagerView;
            TextView durationView;
            TextView dateView;
            TextView entryTimeView;
            TextView statusView;
            TextView allotmentView;
            TextView discussionView;
        }
    }

    /**
     * Removes the event-date and row listeners so that later database events do not call into the
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(logTag, "onDestroy Called");
        if (eventDatesListener != null) {
            eventDatesRef.removeEventListener(eventDatesListener);
        }
        if (usersRef != null && usersChildListener != null) {
            Log.e(logTag, "onDestroy Called ??????????? ");
            usersRef.removeEventListener(usersChildListener);
        }
        if (valueListener != null) {
            usersRef.removeEventListener(valueListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A picker that the fragment manager restored after recreation is found by its tag, and
        // its callback is pointed at this instance so a later pick still reaches onDateSet.
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = (com.wdullaer.materialdatetimepicker.date.DatePickerDialog) getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) dpd.setOnDateSetListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Listeners are detached only when the screen is finishing. Nothing attaches them again on
     * start, so they stay live while a drill-down screen covers this one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!isFinishing()) return;
        Log.e(logTag, "OnStop Called");
        if (eventDatesListener != null) {
            eventDatesRef.removeEventListener(eventDatesListener);
        }
        // loadCustomers sets usersRef before it stores these listeners, so usersRef is non-null
        // whenever they are.
        if (usersChildListener != null) {
            usersRef.removeEventListener(usersChildListener);
        }
        if (valueListener != null) {
            usersRef.removeEventListener(valueListener);
        }
    }

    /**
     * Row model in which every value is a string taken from the snapshot. 0 marks a missing
     * manager name or duration, and date and project are copied from the activity when the row is
     * made. The setters let onChildChanged update a listed row in place.
     */
    static class TokenItem {
        private String managerId;
        private String tokenId;
        private String customerName;
        private String salesManagerName;
        private String durationMinutes;
        private String date;
        private String project;
        private String timestamp;
        private String startTime;
        private String endTime;
        private String statusCode;
        private String feedback;
        private String sortOrder;
        private String recordId;

        /**
         * Arguments follow the field order: manager id, token, customer name, manager name,
         * duration text, date, project, timestamp, model-flat entry and exit flags, status code,
         * feedback, sort order and record id.
         */
        public TokenItem(String manager_id, String tokenID, String custName, String sales_manager_name, String discussion_duration, String date, String project, String timestamp, String start_time, String end_time, String status_code, String feedbacklink, String sortO, String recordId) {
            this.managerId = manager_id;
            this.tokenId = tokenID;
            this.customerName = custName;
            this.salesManagerName = sales_manager_name;
            this.durationMinutes = discussion_duration;
            this.date = date;
            this.project = project;
            this.timestamp = timestamp;
            this.startTime = start_time;
            this.endTime = end_time;
            this.statusCode = status_code;
            this.feedback = feedbacklink;
            // TokenAdapter.add reads sortOrder to decide where the row goes.
            this.sortOrder = sortO;
            this.recordId = recordId;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getStatusCode() {
            return statusCode;
        }

        /**
         * Holds the text that onResult shows as the drop-out reason for status 4 rows.
         */
        public String getFeedback() {
            return feedback;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getRecordId() {
            return recordId;
        }

        public String getManagerId() {
            return managerId;
        }

        public String getSalesManagerName() {
            return salesManagerName;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getSortOrder() {
            return sortOrder;
        }

        /**
         * Compared with selectedDate, together with the token, to find this row on change events.
         */
        public String getDate() {
            return date;
        }

        public String getProject() {
            return project;
        }

        /**
         * Minutes text that is already formatted, such as 2, <1 or 0.
         */
        public String getDurationMinutes() {
            return durationMinutes;
        }

        public String getTokenId() {
            return tokenId;
        }

        public void setCustomerName(String custName) {
            this.customerName = custName;
        }

        public void setStatusCode(String statusCode) {
            this.statusCode = statusCode;
        }

        public void setFeedback(String f) {
            this.feedback = f;
        }

        public void setTimestamp(String t) {
            this.timestamp = t;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public void setManagerId(String managerId) {
            this.managerId = managerId;
        }

        public void setSalesManagerName(String salesManagerName) {
            this.salesManagerName = salesManagerName;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setSortOrder(String s) {
            this.sortOrder = s;
        }


        public void setDurationMinutes(String durationMinutes) {
            this.durationMinutes = durationMinutes;
        }

    }
}
