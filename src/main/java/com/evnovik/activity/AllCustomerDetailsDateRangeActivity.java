/*
 * Shows customer visit records for one project over a range of event dates, read from a Firebase
 * realtime database, in a list that can be narrowed to one sales manager. Event dates and project
 * names load first, and their callbacks set the date views and the project spinner. Each change of
 * a date view, the project spinner or the manager spinner turns the chosen range into dd-MM-yyyy
 * keys through getMatchingDates and then calls loadSalesManagers, loadCustomers or both.
 * loadCustomers reads users/<date>/<project>, turns each record into a Payload with a duration in
 * minutes, and fills TokenAdapter, whose row cells open other screens or send a drop-out reason
 * back to onResult. Many fields, such as selectedDate, the per-record strings and the dateCount
 * and loadedCount counters, are shared by these asynchronous callbacks, so loads that overlap
 * write the same fields.
 */
package com.evnovik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.AppUtils;
import com.evnovik.base.BaseActivity;
import com.evnovik.adapter.SmallTextSpinnerAdapter;
import com.evnovik.adapter.LargeTextSpinnerAdapter;
import com.evnovik.callback.StringCallback;
import com.evnovik.model.CustomerRecord;
import com.evnovik.model.Payload;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Handles three kinds of callback: results from the two date pickers, clicks on the two calendar
 * rows and the refresh icon, and StringCallback, through which TokenAdapter passes a row's
 * feedback text to onResult.
 */
public class AllCustomerDetailsDateRangeActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener, StringCallback {

    private static final String LOG_TAG = AllCustomerDetailsDateRangeActivity.class.getSimpleName();
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_refresh)
    ImageView ivRefresh;
    @BindView(R.id.tv_from_date)
    TextView tvFromDate;
    @BindView(R.id.rl_from_calendar)
    RelativeLayout rlFromCalendar;
    @BindView(R.id.tv_to_date)
    TextView tvToDate;
    @BindView(R.id.rl_to_calendar)
    RelativeLayout rlToCalendar;
    @BindView(R.id.lv_manager_list)
    ListView lvManagerList;
    @BindView(R.id.sp_projects)
    Spinner spProjects;
    @BindView(R.id.sp_sales_manager)
    Spinner spSalesManager;
    @BindView(R.id.tv_no_value)
    TextView tvNoValue;
    Date pickedDate;
    Calendar pickedCalendar;
    SimpleDateFormat datePickerFormat = new SimpleDateFormat("dd-MM-yyyy");
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");
    /**
     * The single adapter behind the list. Every load empties its items list and refills it, and
     * the activity reaches into items directly to clear or reverse it.
     */
    TokenAdapter tokenAdapter;
    /**
     * Scratch reference used by the duplicate checks and the change handlers. After a search loop
     * that finds no match it is left pointing at the last item examined.
     */
    Payload currentVisit;
    /**
     * Project names from the projects node, with duplicates removed. loadProjects clears and
     * rebuilds it on each response, and it backs the project spinner.
     */
    ArrayList<String> projectNames = new ArrayList<>();
    DatabaseReference projectsRef;
    DatabaseReference assignedManagersRef;
    DatabaseReference usersRef;
    /**
     * Date key last written by a loop or a single-date branch. The callbacks of the single-date
     * paths read this field when they run, not when they are created, so a later load that changes
     * it changes what those callbacks compare against.
     */
    String selectedDate;
    /**
     * Entries of the manager spinner. "All" is added before any name, both here in onCreate and
     * when loadSalesManagers clears the list, so it is the first entry each time.
     */
    ArrayList<String> managerNames = new ArrayList<>();
    LargeTextSpinnerAdapter tabletAdapter;
    SmallTextSpinnerAdapter phoneAdapter;
    /**
     * Maps manager id to manager name. An entry is put only when the name is new to managerNames,
     * so each name appears under at most one id, the first one seen for it, and
     * findManagerIdByName searches this map by value.
     */
    HashMap<String, String> managerIdToName = new HashMap<>();
    /**
     * Scratch fields overwritten by every record callback. After a load they hold the values of
     * the last record read.
     */
    String salesManagerId, token, visitDate, timestamp, allotment, entryTime, customerName, modelFlat, feedback, discussionStart, discussionEnd, customerId;
    /**
     * Last picked date, normalised to dd-MM-yyyy. If parsing a pick fails, it keeps the earlier
     * pick and that value is what goes into the date view.
     */
    String formattedDate;
    /**
     * selectedDates formatted as database keys. This is the list handed to both loaders, and it is
     * cleared before each rebuild so keys do not pile up across changes.
     */
    ArrayList<String> dateRangeStrings = new ArrayList<>();
    /**
     * Holds the list returned by getMatchingDates. It starts empty, so a rebuild that runs before
     * both date views are set produces no keys: loadCustomers then only clears the list and
     * loadSalesManagers queries nothing.
     */
    LinkedList selectedDates = new LinkedList();
    /**
     * Captured once at creation. It is the date the pickers open on and the latest date they
     * allow, so it does not move forward while the activity stays open.
     */
    Calendar todayCalendar = Calendar.getInstance();
    HashMap<String, List<CustomerRecord>> customersByDate = new HashMap<>();
    List<Payload> visitList = new ArrayList<>();
    /**
     * Shared progress counters for the per-date loops in loadCustomers, loadSalesManagers and the
     * refresh click. Each of these resets them. loadSalesManagers counts its responses in
     * managerLoadedCount instead of loadedCount.
     */
    int loadedCount = 0;
    /**
     * After a loader's loop finishes, this equals the number of date keys. The database callbacks
     * run later and compare their progress against it in the loadedCount < dateCount and
     * managerLoadedCount < dateCount checks.
     */
    int dateCount = 0;
    int managerLoadedCount = 0;
    /**
     * managerExists is reset at the start of each onChildAdded and set when a row with the same
     * date and token is already listed, which blocks a second copy of that record.
     */
    boolean isTablet, managerExists = false;
    /**
     * Unique event_date strings in snapshot order. They are the selectable days of both pickers
     * (through dateStrings) and are passed to getMatchingDates.
     */
    List<String> eventDates = new ArrayList<>();
    DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Array copy of eventDates. It stays null until event dates arrive with at least one entry,
     * and both calendar clicks check it before opening a picker.
     */
    String[] dateStrings;
    /**
     * Assigned only by the project spinner listener. loadCustomers uses it as a path segment in
     * every query and stores it in each Payload.
     */
    String projectName;
    DatabaseReference eventDatesRef;
    /**
     * Holds the child listener of the most recent single-date "All" load. That listener is removed
     * by its own value callback, not through this field.
     */
    private ChildEventListener managerListener;
    /**
     * managerFilterQuery and managerFilterListener form the live pair of the single-date
     * manager-filtered path. They stay attached until detachManagerFilterListeners runs at the
     * next load or at destroy.
     */
    private Query managerFilterQuery;
    private ChildEventListener managerFilterListener;
    /**
     * emptyStateRef and emptyStateListener are the continuing value listener that switches the
     * empty-state view for the filtered single-date path. They are detached together with the
     * filter pair.
     */
    private DatabaseReference emptyStateRef;
    private ValueEventListener emptyStateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_customer_details_date_range);
        ButterKnife.bind(this);

        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(new SpannableString("All Customer Details"));
        setupToolbar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });

        pickedCalendar = Calendar.getInstance();
        pickedDate = pickedCalendar.getTime();
        dateFormat.format(pickedDate);

        // The activity is passed both as the StringCallback for drop-out clicks and as the Context
        // that getView casts to Activity to inflate rows.
        tokenAdapter = new TokenAdapter(this, AllCustomerDetailsDateRangeActivity.this, R.layout.allocation_manager_token_item);
        lvManagerList.setAdapter(tokenAdapter);

        FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "manager_feedback/");
        // Root of the visit records, keyed first by date string, then by project name, then by
        // record.
        usersRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "users/");
        eventDatesRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "event_dates/");

        // Chooses between the large-text and small-text spinner adapters for both spinners.
        isTablet = getResources().getBoolean(R.bool.is_tablet);
        // Gives the manager spinner list its leading "All" entry before the first
        // loadSalesManagers response arrives.
        managerNames.add("All");

        // Both reads are asynchronous and neither waits for the other. Their callbacks set the
        // project spinner and the date views, and those changes are what start the first customer
        // load.
        loadProjects();
        loadEventDates();

        // Runs after every change to the from-date text, including the setText calls made by
        // loadEventDates and onDateSet, so setting a date is enough to start a reload.
        tvFromDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    try {

                        // The range is recomputed only when the other view no longer holds its "To
                        // Date" placeholder. Otherwise the previous selectedDates is reused as it
                        // stands.
                        if (!tvToDate.getText().toString().equalsIgnoreCase("To Date")) {
                            Date date1 = dateFormat.parse(editable.toString());
                            Date date2 = dateFormat.parse(tvToDate.getText().toString());

                            selectedDates = getMatchingDates(date1, date2, eventDates);
                        }


                        // Cleared before the refill so the keys match the current selectedDates
                        // one for one, which loadSalesManagers relies on when it compares its
                        // response count with selectedDates.size().
                        dateRangeStrings.clear();

                        if (selectedDates != null) {
                            for (int j = 0; j < selectedDates.size(); j++) {

                                Log.e(LOG_TAG, "DateRange From => " + dateFormat.format(selectedDates.get(j)));
                                dateRangeStrings.add(dateFormat.format(selectedDates.get(j)));
                            }


                            Log.e(LOG_TAG, "DateRangeList From => " + dateRangeStrings.size());

                            // Managers are reloaded before customers. Both loops leave dateCount
                            // at the number of keys before any callback runs, and the customer
                            // load always uses "All", so changing a date shows every manager's
                            // records.
                            loadSalesManagers(dateRangeStrings);
                            loadCustomers(dateRangeStrings, "All");
                        }
                    } catch (NumberFormatException | NullPointerException | ParseException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        // Mirror of the from-date watcher. Here the from view must be set, and the edited text is
        // used as the end of the range.
        tvToDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    try {

                        if (!tvFromDate.getText().toString().equalsIgnoreCase("From Date")) {
                            Date date1 = dateFormat.parse(tvFromDate.getText().toString());
                            Date date2 = dateFormat.parse(editable.toString());

                            selectedDates = getMatchingDates(date1, date2, eventDates);
                        }


                        dateRangeStrings.clear();

                        if (selectedDates != null) {
                            for (int j = 0; j < selectedDates.size(); j++) {

                                Log.e(LOG_TAG, "DateRange To => " + dateFormat.format(selectedDates.get(j)));
                                dateRangeStrings.add(dateFormat.format(selectedDates.get(j)));
                            }

                            Log.e(LOG_TAG, "DateRangeList To => " + dateRangeStrings.size());

                            loadSalesManagers(dateRangeStrings);
                            loadCustomers(dateRangeStrings, "All");

                        }
                    } catch (NumberFormatException | NullPointerException | ParseException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        // A project change recomputes the range when both dates are set, then reloads both the
        // manager spinner and the full list for the new project with "All".
        spProjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                projectName = spProjects.getSelectedItem().toString();
                Log.d(LOG_TAG, "Selected Projectname => " + projectName);

                // Both views must hold real dates. If either still shows its placeholder, the
                // previous selectedDates is used unchanged.
                if (!tvFromDate.getText().toString().equalsIgnoreCase("From Date") && !tvToDate.getText().toString().equalsIgnoreCase("To Date")) {

                    try {
                        Date date1 = dateFormat.parse(tvFromDate.getText().toString());
                        Date date2 = dateFormat.parse(tvToDate.getText().toString());

                        selectedDates = getMatchingDates(date1, date2, eventDates);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                dateRangeStrings.clear();

                if (selectedDates != null) {
                    for (int j = 0; j < selectedDates.size(); j++) {

                        Log.e(LOG_TAG, "Project Selection DateRange To => " + dateFormat.format(selectedDates.get(j)));
                        dateRangeStrings.add(dateFormat.format(selectedDates.get(j)));
                    }

                    loadSalesManagers(dateRangeStrings);
                    loadCustomers(dateRangeStrings, "All");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A manager change reloads only customers, filtered by the chosen name. The manager list
        // depends only on the dates and the project, so it is left as it is.
        spSalesManager.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!tvFromDate.getText().toString().equalsIgnoreCase("From Date") && !tvToDate.getText().toString().equalsIgnoreCase("To Date")) {

                    try {
                        Date date1 = dateFormat.parse(tvFromDate.getText().toString());
                        Date date2 = dateFormat.parse(tvToDate.getText().toString());

                        selectedDates = getMatchingDates(date1, date2, eventDates);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }


                dateRangeStrings.clear();

                if (selectedDates != null) {
                    for (int j = 0; j < selectedDates.size(); j++) {

                        Log.e(LOG_TAG, "DateRange To => " + dateFormat.format(selectedDates.get(j)));
                        dateRangeStrings.add(dateFormat.format(selectedDates.get(j)));
                    }


                    // The spinner's text is passed as the manager name. loadCustomers turns it
                    // back into an id through findManagerIdByName.
                    loadCustomers(dateRangeStrings, spSalesManager.getSelectedItem().toString());
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        rlFromCalendar.setOnClickListener(this);
        rlToCalendar.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
    }

    /**
     * Clears the list, then takes one of four paths based on whether managerName is "All" and
     * whether there is exactly one date: a short-lived child listener, a single read per date, a
     * live filtered child listener, or a filtered single read per date. The "All" case then falls
     * through to the id lookup below, which finds nothing for "All".
     */
    private void loadCustomers(List<String> filteredDates, String managerName) {

        // Emptying items and refreshing the list first means rows from the previous range or
        // filter never mix with the new results.
        tokenAdapter.items.clear();
        tokenAdapter.notifyDataSetChanged();
        customersByDate.clear();
        visitList.clear();
        // Detaching here keeps at most one filtered pair attached, however many loads run in a
        // row.
        detachManagerFilterListeners();

        Log.d(LOG_TAG, "Selected Project => " + projectName);

        try {
            // Matched case-insensitively, so any casing of "All" takes the unfiltered path.
            if (managerName.equalsIgnoreCase("All")) {

                Log.d(LOG_TAG, "DateRangeList=> " + filteredDates.size());

                // A single date uses a child listener, so each record is added as it arrives. Two
                // or more dates use one single-value read per date.
                if (filteredDates.size() == 1) {
                    selectedDate = filteredDates.get(0);
                    Log.d(LOG_TAG, "SelectDate=> " + selectedDate);
                    // The unfiltered query covers every record stored under this date and project.
                    Query customerRef = usersRef.child(selectedDate).child(projectName);
                    ChildEventListener mChildEventListener = new ChildEventListener() {
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }

                        // Handles a record that changes while the listener is attached. It
                        // recomputes the fields the same way onChildAdded does, then overwrites
                        // every listed row whose date equals selectedDate and whose token equals
                        // the record's token.
                        @Override
                        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                            Log.d(LOG_TAG, "ONData Change => " + dataSnapshot.getValue());

                            salesManagerId = String.valueOf(dataSnapshot.child("sales_manager_id").getValue());
                            customerName = String.valueOf(dataSnapshot.child("name").getValue());
                            token = String.valueOf(dataSnapshot.child("token").getValue());
                            timestamp = String.valueOf(dataSnapshot.child("timestamp").getValue());
                            allotment = String.valueOf(dataSnapshot.child(AppConstants.modelFlatEntryKey).getValue());
                            entryTime = String.valueOf(dataSnapshot.child(AppConstants.modelFlatExitKey).getValue());
                            modelFlat = String.valueOf(dataSnapshot.child(AppConstants.discussionOverKey).getValue());
                            feedback = String.valueOf(dataSnapshot.child("feedback").getValue());
                            visitDate = String.valueOf(dataSnapshot.child("date").getValue());
                            customerId = String.valueOf(dataSnapshot.child("id").getValue());

                            String discussionDuration, salesManagerName;

                            // A record with no discussion_duration child is treated as "0", which
                            // the adapter later shows as "---".
                            if (dataSnapshot.hasChild("discussion_duration")) {
                                discussionDuration = String.valueOf(dataSnapshot.child("discussion_duration").getValue());
                            } else {
                                discussionDuration = "0";
                            }

                            // A missing sales_manager_name also becomes "0". The adapter shows
                            // that as "---" and turns a click on it into an info toast.
                            if (dataSnapshot.hasChild("sales_manager_name")) {
                                salesManagerName = String.valueOf(dataSnapshot.child("sales_manager_name").getValue());
                            } else {
                                salesManagerName = "0";
                            }

                            String duration;

                            // The stored duration is in milliseconds and is floored to whole
                            // minutes. For example, 150000 gives "2", while 45000 floors to 0 and
                            // is shown as "<1" so a short discussion is not shown as none.
                            if (discussionDuration.equalsIgnoreCase("0") || discussionDuration.equalsIgnoreCase("")) {
                                duration = "0";
                            } else {
                                // The raw child is read again and parsed as a long. A stored value
                                // that is not a whole number throws NumberFormatException.
                                duration = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(String.valueOf(dataSnapshot.child("discussion_duration").getValue()))));

                                if (duration.equalsIgnoreCase("0")) {
                                    duration = "<1";
                                }
                            }

                            String managerNameVal;

                            // An empty name and "0" both become the "0" marker that the adapter
                            // checks for.
                            if (salesManagerName.equalsIgnoreCase("") || salesManagerName.equalsIgnoreCase("0")) {
                                managerNameVal = "0";
                            } else {
                                managerNameVal = salesManagerName;
                            }


                            // The loop does not stop at the first match, so every row with the
                            // same date and token receives the update.
                            for (int i = 0; i < tokenAdapter.items.size(); ++i) {

                                currentVisit = tokenAdapter.items.get(i);

                                if ((currentVisit.getDate().equalsIgnoreCase(selectedDate)) && (currentVisit.getTokenId().equalsIgnoreCase(token))) {

                                    Log.e(LOG_TAG, "ManagerId DataChange => " + salesManagerId);

                                    currentVisit.setCustomerName(customerName);
                                    currentVisit.setTimestamp(timestamp);
                                    currentVisit.setAllotment(allotment);
                                    currentVisit.setEntryTime(entryTime);
                                    currentVisit.setModelFlat(modelFlat);
                                    currentVisit.setDuration(duration);
                                    currentVisit.setManagerName(managerNameVal);
                                    currentVisit.setManagerId(salesManagerId);
                                    currentVisit.setFeedback(feedback);
                                    currentVisit.setCustomerId(customerId);
                                    currentVisit.setDate(visitDate);

                                    tokenAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onChildMoved(DataSnapshot dataSnapshot, String s) {


                        }

                        // Handles each existing record once when the listener is attached, and any
                        // record added before the listener is removed. A record whose date and
                        // token are already listed is skipped.
                        @Override
                        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                            try {
                                Log.d(LOG_TAG, "Datasnap " + dataSnapshot.getValue());
                                // The flag is shared with the other paths, so it is reset before
                                // this record's duplicate check.
                                managerExists = false;

                                salesManagerId = String.valueOf(dataSnapshot.child("sales_manager_id").getValue());

                                customerName = String.valueOf(dataSnapshot.child("name").getValue());
                                token = String.valueOf(dataSnapshot.child("token").getValue());
                                timestamp = String.valueOf(dataSnapshot.child("timestamp").getValue());
                                allotment = String.valueOf(dataSnapshot.child(AppConstants.modelFlatEntryKey).getValue());
                                entryTime = String.valueOf(dataSnapshot.child(AppConstants.modelFlatExitKey).getValue());
                                modelFlat = String.valueOf(dataSnapshot.child(AppConstants.discussionOverKey).getValue());
                                feedback = String.valueOf(dataSnapshot.child("feedback").getValue());
                                visitDate = String.valueOf(dataSnapshot.child("date").getValue());
                                customerId = String.valueOf(dataSnapshot.child("id").getValue());

                                String discussionDuration, salesManagerName;

                                if (dataSnapshot.hasChild("discussion_duration")) {
                                    discussionDuration = String.valueOf(dataSnapshot.child("discussion_duration").getValue());
                                } else {
                                    discussionDuration = "0";
                                }

                                if (dataSnapshot.hasChild("sales_manager_name")) {
                                    salesManagerName = String.valueOf(dataSnapshot.child("sales_manager_name").getValue());
                                } else {
                                    salesManagerName = "0";
                                }

                                String duration;

                                if (discussionDuration.equalsIgnoreCase("0") || discussionDuration.equalsIgnoreCase("")) {
                                    duration = "0";
                                } else {
                                    duration = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(String.valueOf(dataSnapshot.child("discussion_duration").getValue()))));

                                    if (duration.equalsIgnoreCase("0")) {
                                        duration = "<1";
                                    }
                                }

                                String managerName;

                                if (salesManagerName.equalsIgnoreCase("") || salesManagerName.equalsIgnoreCase("0")) {
                                    managerName = "0";
                                } else {
                                    managerName = salesManagerName;
                                }

                                // The duplicate check compares each row's date with selectedDate,
                                // the date of this load, and compares tokens. It stops at the
                                // first match.
                                for (int i = 0; i < tokenAdapter.items.size(); i++) {
                                    currentVisit = tokenAdapter.items.get(i);

                                    if ((currentVisit.getDate().equalsIgnoreCase(selectedDate)) && (currentVisit.getTokenId().equalsIgnoreCase(token))) {
                                        managerExists = true;
                                        break;
                                    }
                                }

                                // Each new record is appended, and the adapter is set again and
                                // notified, so the list grows one row per record.
                                if (!managerExists) {
                                    currentVisit = new Payload(salesManagerId, token, customerName, managerName, duration, visitDate, projectName, timestamp, allotment, entryTime, modelFlat, feedback, customerId);
                                    tokenAdapter.add(currentVisit);
                                    lvManagerList.setAdapter(tokenAdapter);
                                    tokenAdapter.notifyDataSetChanged();
                                } else {
                                    Log.e(LOG_TAG, "Customer Data Already Exist!!!");
                                }
                            } catch (NumberFormatException | NullPointerException | IndexOutOfBoundsException | DatabaseException e) {

                                // A parse or database error drops only this record and shows a
                                // snackbar. Records added earlier stay in the list.
                                showErrorSnackbar("Error while getting data!");
                            }

                        }

                        @Override
                        public void onChildRemoved(DataSnapshot dataSnapshot) {

                        }
                    };
                    // The value callback below detaches this listener by reference through
                    // customerRef. It is also kept in managerListener, which a later load replaces
                    // with its own listener.
                    customerRef.addChildEventListener(mChildEventListener);
                    managerListener = mChildEventListener;

                    // A one-shot read of the same location. When it reports, the empty-state views
                    // are switched and the child listener above is detached, so this path does not
                    // track the data after that point.
                    usersRef.child(selectedDate).child(projectName).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError error) {

                        }

                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            // With no records the message view is shown and the list hidden, and
                            // the other way round when rows exist.
                            if (tokenAdapter.items.size() == 0) {
                                tvNoValue.setVisibility(View.VISIBLE);
                                lvManagerList.setVisibility(View.GONE);
                            } else {
                                tvNoValue.setVisibility(View.GONE);
                                lvManagerList.setVisibility(View.VISIBLE);
                            }

                            // Detached by the same reference that was added, through customerRef.
                            customerRef.removeEventListener(mChildEventListener);
                        }
                    });

                } else {
                    // Issues one single-value read per date. The loop finishes before any callback
                    // runs, so every callback sees dateCount equal to the number of dates.
                    dateCount = 0;
                    while (dateCount < filteredDates.size()) {
                        // Reset on each pass, so the counter is 0 when the first response arrives.
                        loadedCount = 0;
                        selectedDate = filteredDates.get(dateCount);
                        Log.d(LOG_TAG, "Default Index Looping => " + dateCount);
                        Log.d(LOG_TAG, "Default Selected date => " + selectedDate);

                        // Unfiltered read of one date's records for the current project.
                        usersRef.child(filteredDates.get(dateCount)).child(projectName).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                                Log.e(LOG_TAG, "DatabaseError => " + databaseError.getDetails());
                            }

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                try {
                                    // The first response to arrive clears items again, dropping
                                    // anything left from an earlier load before this one's records
                                    // are appended.
                                    if (loadedCount == 0) {
                                        tokenAdapter.items.clear();
                                    }

                                    Log.e(LOG_TAG, "Default Customre Lit Count  => " + loadedCount);

                                    // Counts responses up to the number of dates. With three
                                    // dates, the responses see loadedCount 0, 1 and 2, all below
                                    // 3, and the third raises it to 3, which matches the list size
                                    // and triggers the refresh below.
                                    if (loadedCount < dateCount) {

                                        // A date with no data adds no rows but still counts toward
                                        // the total below.
                                        if (dataSnapshot.getValue() != null) {
                                            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                                                // The list is shown as soon as any record arrives.
                                                // If none of the dates holds a record, these views
                                                // keep whatever state they had before.
                                                tvNoValue.setVisibility(View.GONE);
                                                lvManagerList.setVisibility(View.VISIBLE);
                                                Log.d(LOG_TAG, "Default SnapShot => " + postSnapshot.getValue());


                                                salesManagerId = String.valueOf(postSnapshot.child("sales_manager_id").getValue());

                                                customerName = String.valueOf(postSnapshot.child("name").getValue());
                                                token = String.valueOf(postSnapshot.child("token").getValue());
                                                timestamp = String.valueOf(postSnapshot.child("timestamp").getValue());
                                                allotment = String.valueOf(postSnapshot.child(AppConstants.modelFlatEntryKey).getValue());
                                                entryTime = String.valueOf(postSnapshot.child(AppConstants.modelFlatExitKey).getValue());
                                                modelFlat = String.valueOf(postSnapshot.child(AppConstants.discussionOverKey).getValue());
                                                feedback = String.valueOf(postSnapshot.child("feedback").getValue());
                                                visitDate = String.valueOf(postSnapshot.child("date").getValue());
                                                customerId = String.valueOf(postSnapshot.child("id").getValue());
                                                discussionStart = String.valueOf(postSnapshot.child(AppConstants.discussionStartTimeKey).getValue());
                                                discussionEnd = String.valueOf(postSnapshot.child(AppConstants.discussionEndTimeKey).getValue());

                                                String discussionDuration, salesManagerName;

                                                if (postSnapshot.hasChild("discussion_duration")) {
                                                    discussionDuration = String.valueOf(postSnapshot.child("discussion_duration").getValue());
                                                } else {
                                                    discussionDuration = "0";
                                                }


                                                if (postSnapshot.hasChild("sales_manager_name")) {
                                                    salesManagerName = String.valueOf(postSnapshot.child("sales_manager_name").getValue());
                                                } else {
                                                    salesManagerName = "0";
                                                }

                                                String duration;

                                                // Same minute conversion as elsewhere, plus one
                                                // case. A duration of "0" with start and end both
                                                // present gives "<1". A missing start or end key
                                                // reads as "null" and counts as absent, like a
                                                // stored empty value, so a record without any of
                                                // the three keys gives "0". A duration stored as ""
                                                // with both times present gives "0".
                                                if (discussionDuration.equalsIgnoreCase("0") || discussionDuration.equalsIgnoreCase("")) {
                                                    if (discussionStart.equalsIgnoreCase("") || discussionStart.equalsIgnoreCase("null") || discussionEnd.equalsIgnoreCase("") || discussionEnd.equalsIgnoreCase("null")) {
                                                        duration = "0";
                                                    } else if (discussionDuration.equalsIgnoreCase("0")) {
                                                        duration = "<1";
                                                    } else {
                                                        duration = "0";
                                                    }
                                                } else {
                                                    duration = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(String.valueOf(postSnapshot.child("discussion_duration").getValue()))));

                                                    if (duration.equalsIgnoreCase("0")) {
                                                        duration = "<1";
                                                    }
                                                }

                                                String managerName;

                                                if (salesManagerName.equalsIgnoreCase("") || salesManagerName.equalsIgnoreCase("0")) {
                                                    managerName = "0";
                                                } else {
                                                    managerName = salesManagerName;
                                                }

                                                // No duplicate check is done here. Every child of
                                                // every date is appended, in the order the responses
                                                // arrive and, within a date, in snapshot order.
                                                currentVisit = new Payload(salesManagerId, token, customerName, managerName, duration, visitDate, projectName, timestamp, allotment, entryTime, modelFlat, feedback, customerId);
                                                tokenAdapter.add(currentVisit);
                                            }
                                        }

                                        // Incremented once per date response, empty or not, so the
                                        // refresh waits for all dates.
                                        loadedCount++;
                                        Log.w(LOG_TAG, "dateRangeList.size() " + filteredDates.size());

                                        // Refreshed once, after the last date. Rows appended
                                        // before then are not drawn until this refresh.
                                        if (loadedCount == filteredDates.size()) {
                                            lvManagerList.setAdapter(tokenAdapter);
                                            tokenAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } catch (NullPointerException | IndexOutOfBoundsException | NumberFormatException e) {
                                    // An exception part-way through a date stops that date's
                                    // remaining records and its increment, so loadedCount cannot
                                    // reach the list size on that load and this final refresh does
                                    // not happen.
                                    e.printStackTrace();
                                }
                            }
                        });


                        dateCount++;
                    }
                }
            }

            // For "All" this lookup returns null, because "All" is added only to managerNames and
            // never to managerIdToName (unless a manager in the data is itself named All), so
            // neither filtered branch below runs.
            String managerId = findManagerIdByName(managerName);
            Log.e(LOG_TAG, "ManagerId=> " + managerId);
            // A single date with a known manager id uses a continuing child listener filtered on
            // the manager id. Two or more dates use filtered single reads.
            if (filteredDates.size() == 1) {

                // The query orders this date's records by the manager-id child and keeps those
                // equal to managerId. selectedDate is not set in this branch, so it holds whatever
                // an earlier loop or load wrote last.
                if (managerId != null && !managerId.isEmpty()) {
                    // Valid manager ID
                    Query ownUserIdQuery = usersRef.child(selectedDate).child(projectName).orderByChild(AppConstants.salesManagerIdKey).equalTo(managerId);
                    ChildEventListener childEventListener = new ChildEventListener() {
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }

                        // Same update logic as the unfiltered path. It fires only for records that
                        // still match the manager id, and it rewrites rows matched by date equal
                        // to selectedDate and by token.
                        @Override
                        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                            Log.d(LOG_TAG, "ONData Change => " + dataSnapshot.getValue());
                            salesManagerId = String.valueOf(dataSnapshot.child("sales_manager_id").getValue());
                            customerName = String.valueOf(dataSnapshot.child("name").getValue());
                            token = String.valueOf(dataSnapshot.child("token").getValue());
                            timestamp = String.valueOf(dataSnapshot.child("timestamp").getValue());
                            allotment = String.valueOf(dataSnapshot.child(AppConstants.modelFlatEntryKey).getValue());
                            entryTime = String.valueOf(dataSnapshot.child(AppConstants.modelFlatExitKey).getValue());
                            modelFlat = String.valueOf(dataSnapshot.child(AppConstants.discussionOverKey).getValue());
                            feedback = String.valueOf(dataSnapshot.child("feedback").getValue());
                            visitDate = String.valueOf(dataSnapshot.child("date").getValue());
                            customerId = String.valueOf(dataSnapshot.child("id").getValue());
                            discussionStart = String.valueOf(dataSnapshot.child(AppConstants.discussionStartTimeKey).getValue());
                            discussionEnd = String.valueOf(dataSnapshot.child(AppConstants.discussionEndTimeKey).getValue());

                            String discussionDuration, salesManagerName;

                            if (dataSnapshot.hasChild("discussion_duration")) {
                                discussionDuration = String.valueOf(dataSnapshot.child("discussion_duration").getValue());
                            } else {
                                discussionDuration = "0";
                            }


                            if (dataSnapshot.hasChild("sales_manager_name")) {
                                salesManagerName = String.valueOf(dataSnapshot.child("sales_manager_name").getValue());
                            } else {
                                salesManagerName = "0";
                            }

                            String duration;

                            if (discussionDuration.equalsIgnoreCase("0") || discussionDuration.equalsIgnoreCase("")) {
                                if (discussionStart.equalsIgnoreCase("") || discussionStart.equalsIgnoreCase("null") || discussionEnd.equalsIgnoreCase("") || discussionEnd.equalsIgnoreCase("null")) {
                                    duration = "0";
                                } else if (discussionDuration.equalsIgnoreCase("0")) {
                                    duration = "<1";
                                } else {
                                    duration = "0";
                                }
                            } else {
                                duration = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(String.valueOf(dataSnapshot.child("discussion_duration").getValue()))));

                                if (duration.equalsIgnoreCase("0")) {
                                    duration = "<1";
                                }
                            }

                            String managerName;

                            if (salesManagerName.equalsIgnoreCase("") || salesManagerName.equalsIgnoreCase("0")) {
                                managerName = "0";
                            } else {
                                managerName = salesManagerName;
                            }


                            for (int i = 0; i < tokenAdapter.items.size(); ++i) {

                                currentVisit = tokenAdapter.items.get(i);

                                if ((currentVisit.getDate().equalsIgnoreCase(selectedDate)) && (currentVisit.getTokenId().equalsIgnoreCase(token))) {

                                    Log.e(LOG_TAG, "ManagerId DataChange => " + salesManagerId);

                                    currentVisit.setCustomerName(customerName);
                                    currentVisit.setTimestamp(timestamp);
                                    currentVisit.setAllotment(allotment);
                                    currentVisit.setEntryTime(entryTime);
                                    currentVisit.setModelFlat(modelFlat);
                                    currentVisit.setDuration(duration);
                                    currentVisit.setManagerName(managerName);
                                    currentVisit.setManagerId(salesManagerId);
                                    currentVisit.setFeedback(feedback);
                                    currentVisit.setCustomerId(customerId);
                                    currentVisit.setDate(visitDate);

                                    tokenAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                        }

                        // Adds a matching record unless a row with the same date and token is
                        // already listed. This listener stays attached, so records added later for
                        // this manager also appear.
                        @Override
                        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                            try {
                                managerExists = false;
                                Log.d(LOG_TAG, "Datasnap " + dataSnapshot.getValue());

                                salesManagerId = String.valueOf(dataSnapshot.child("sales_manager_id").getValue());

                                customerName = String.valueOf(dataSnapshot.child("name").getValue());
                                token = String.valueOf(dataSnapshot.child("token").getValue());
                                timestamp = String.valueOf(dataSnapshot.child("timestamp").getValue());
                                allotment = String.valueOf(dataSnapshot.child(AppConstants.modelFlatEntryKey).getValue());
                                entryTime = String.valueOf(dataSnapshot.child(AppConstants.modelFlatExitKey).getValue());
                                modelFlat = String.valueOf(dataSnapshot.child(AppConstants.discussionOverKey).getValue());
                                feedback = String.valueOf(dataSnapshot.child("feedback").getValue());
                                visitDate = String.valueOf(dataSnapshot.child("date").getValue());
                                customerId = String.valueOf(dataSnapshot.child("id").getValue());
                                discussionStart = String.valueOf(dataSnapshot.child(AppConstants.discussionStartTimeKey).getValue());
                                discussionEnd = String.valueOf(dataSnapshot.child(AppConstants.discussionEndTimeKey).getValue());

                                String discussionDuration, salesManagerName;

                                if (dataSnapshot.hasChild("discussion_duration")) {
                                    discussionDuration = String.valueOf(dataSnapshot.child("discussion_duration").getValue());
                                } else {
                                    discussionDuration = "0";
                                }

                                if (dataSnapshot.hasChild("sales_manager_name")) {
                                    salesManagerName = String.valueOf(dataSnapshot.child("sales_manager_name").getValue());
                                } else {
                                    salesManagerName = "0";
                                }

                                String duration;

                                if (discussionDuration.equalsIgnoreCase("0") || discussionDuration.equalsIgnoreCase("")) {
                                    if (discussionStart.equalsIgnoreCase("") || discussionStart.equalsIgnoreCase("null") || discussionEnd.equalsIgnoreCase("") || discussionEnd.equalsIgnoreCase("null")) {
                                        duration = "0";
                                    } else if (discussionDuration.equalsIgnoreCase("0")) {
                                        duration = "<1";
                                    } else {
                                        duration = "0";
                                    }
                                } else {
                                    duration = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(String.valueOf(dataSnapshot.child("discussion_duration").getValue()))));

                                    if (duration.equalsIgnoreCase("0")) {
                                        duration = "<1";
                                    }
                                }

                                String managerNameValue;

                                if (salesManagerName.equalsIgnoreCase("") || salesManagerName.equalsIgnoreCase("0")) {
                                    managerNameValue = "0";
                                } else {
                                    managerNameValue = salesManagerName;
                                }

                                for (int i = 0; i < tokenAdapter.items.size(); i++) {
                                    currentVisit = tokenAdapter.items.get(i);

                                    // Unlike the unfiltered path, this check compares against the
                                    // record's own date field, not selectedDate.
                                    if ((currentVisit.getDate().equalsIgnoreCase(visitDate)) && (currentVisit.getTokenId().equalsIgnoreCase(token))) {
                                        managerExists = true;
                                        break;
                                    }
                                }

                                // The adapter is set again and notified after each addition, so
                                // each matching record appears as soon as it arrives.
                                if (!managerExists) {
                                    currentVisit = new Payload(salesManagerId, token, customerName, managerNameValue, duration, visitDate, projectName, timestamp, allotment, entryTime, modelFlat, feedback, customerId);
                                    tokenAdapter.add(currentVisit);
                                    lvManagerList.setAdapter(tokenAdapter);
                                    tokenAdapter.notifyDataSetChanged();
                                } else {
                                    Log.e(LOG_TAG, "Customer Data Already Exist!!!");
                                }
                            } catch (NumberFormatException | NullPointerException | IndexOutOfBoundsException | DatabaseException e) {

                                showErrorSnackbar("Error while getting data!");
                            }
                        }

                        @Override
                        public void onChildRemoved(DataSnapshot dataSnapshot) {

                        }
                    };
                    // This child listener stays attached until the next load or destroy. The value
                    // callback below only switches the empty-state view.
                    managerFilterListener = ownUserIdQuery.addChildEventListener(childEventListener);
                    managerFilterQuery = ownUserIdQuery;

                    // The empty-state listener watches the whole date and project node, not only
                    // this manager's records, so it runs on attach and again on any change under
                    // the node, each time rechecking the list size.
                    emptyStateRef = usersRef.child(selectedDate).child(projectName);
                    emptyStateListener = emptyStateRef.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError error) {

                        }

                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            if (tokenAdapter.items.size() == 0) {
                                tvNoValue.setVisibility(View.VISIBLE);
                                lvManagerList.setVisibility(View.GONE);
                            } else {
                                tvNoValue.setVisibility(View.GONE);
                                lvManagerList.setVisibility(View.VISIBLE);
                            }
                        }
                    });


                }

            } else {
                // Same per-date counting scheme as the unfiltered multi-date path, with the
                // manager filter on each query and the combined list reversed once every date has
                // reported.
                if (managerId != null && !managerId.isEmpty()) {
                    dateCount = 0;
                    while (dateCount < filteredDates.size()) {
                        loadedCount = 0;
                        selectedDate = filteredDates.get(dateCount);
                        Log.d(LOG_TAG, "Index Looping => " + dateCount);
                        Log.d(LOG_TAG, "Selected date => " + selectedDate);

                        // One filtered single read per date, matching records on the manager-id
                        // child.
                        usersRef.child(filteredDates.get(dateCount)).child(projectName).orderByChild(AppConstants.salesManagerIdKey).equalTo(managerId).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                                Log.e(LOG_TAG, "DatabaseError => " + databaseError.getDetails());
                            }

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                Log.e(LOG_TAG, "DataSnapShot => " + dataSnapshot.getValue());

                                try {
                                    // The first response clears items, as in the unfiltered loop.
                                    if (loadedCount == 0) {
                                        tokenAdapter.items.clear();
                                    }

                                    Log.e(LOG_TAG, "Customre Lit Count  => " + loadedCount);

                                    // Same gate as the unfiltered loop: dateCount already equals
                                    // the number of dates when this runs.
                                    if (loadedCount < dateCount) {

                                        if (dataSnapshot.getValue() != null) {
                                            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                                Log.d(LOG_TAG, "SnapShot => " + postSnapshot.getValue());

                                                tvNoValue.setVisibility(View.GONE);
                                                lvManagerList.setVisibility(View.VISIBLE);


                                                salesManagerId = String.valueOf(postSnapshot.child("sales_manager_id").getValue());

                                                customerName = String.valueOf(postSnapshot.child("name").getValue());
                                                token = String.valueOf(postSnapshot.child("token").getValue());
                                                timestamp = String.valueOf(postSnapshot.child("timestamp").getValue());
                                                allotment = String.valueOf(postSnapshot.child(AppConstants.modelFlatEntryKey).getValue());
                                                entryTime = String.valueOf(postSnapshot.child(AppConstants.modelFlatExitKey).getValue());
                                                modelFlat = String.valueOf(postSnapshot.child(AppConstants.discussionOverKey).getValue());
                                                feedback = String.valueOf(postSnapshot.child("feedback").getValue());
                                                visitDate = String.valueOf(postSnapshot.child("date").getValue());
                                                customerId = String.valueOf(postSnapshot.child("id").getValue());
                                                discussionStart = String.valueOf(postSnapshot.child(AppConstants.discussionStartTimeKey).getValue());
                                                discussionEnd = String.valueOf(postSnapshot.child(AppConstants.discussionEndTimeKey).getValue());

                                                String discussionDuration, salesManagerName;

                                                if (postSnapshot.hasChild("discussion_duration")) {
                                                    discussionDuration = String.valueOf(postSnapshot.child("discussion_duration").getValue());
                                                } else {
                                                    discussionDuration = "0";
                                                }


                                                if (postSnapshot.hasChild("sales_manager_name")) {
                                                    salesManagerName = String.valueOf(postSnapshot.child("sales_manager_name").getValue());
                                                } else {
                                                    salesManagerName = "0";
                                                }

                                                String duration;

                                                if (discussionDuration.equalsIgnoreCase("0") || discussionDuration.equalsIgnoreCase("")) {
                                                    if (discussionStart.equalsIgnoreCase("") || discussionStart.equalsIgnoreCase("null") || discussionEnd.equalsIgnoreCase("") || discussionEnd.equalsIgnoreCase("null")) {
                                                        duration = "0";
                                                    } else if (discussionDuration.equalsIgnoreCase("0")) {
                                                        duration = "<1";
                                                    } else {
                                                        duration = "0";
                                                    }
                                                } else {
                                                    duration = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(String.valueOf(postSnapshot.child("discussion_duration").getValue()))));

                                                    if (duration.equalsIgnoreCase("0")) {
                                                        duration = "<1";
                                                    }
                                                }

                                                String managerName;

                                                if (salesManagerName.equalsIgnoreCase("") || salesManagerName.equalsIgnoreCase("0")) {
                                                    managerName = "0";
                                                } else {
                                                    managerName = salesManagerName;
                                                }

                                                currentVisit = new Payload(salesManagerId, token, customerName, managerName, duration, visitDate, projectName, timestamp, allotment, entryTime, modelFlat, feedback, customerId);
                                                tokenAdapter.add(currentVisit);
                                            }
                                        }

                                        loadedCount++;
                                        Log.w(LOG_TAG, "dateRangeList.size() " + filteredDates.size());

                                        // Reached only after all dates have reported without an
                                        // exception stopping a count.
                                        if (loadedCount == filteredDates.size()) {
                                            // Reverses the whole combined list. For example, if
                                            // date A returns a1 and a2 and then date B returns b1,
                                            // the rows read b1, a2, a1. setAdapter then redraws
                                            // the list without a separate notify call.
                                            Collections.reverse(tokenAdapter.items);
                                            lvManagerList.setAdapter(tokenAdapter);
                                        }
                                    }
                                } catch (NullPointerException | IndexOutOfBoundsException | NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                        dateCount++;
                    }
                }
            }

        } catch (NullPointerException e) {
            // A NullPointerException raised while attaching listeners ends the method at that
            // point. Queries already attached still deliver their callbacks.
            e.printStackTrace();
        }

    }

    /**
     * Scans the map for the first entry whose name equals managerName exactly, case-sensitively,
     * unlike the "All" check in loadCustomers, and returns its id. It returns null when no name
     * matches. Each name occurs at most once in the map, so iteration order does not change the
     * result.
     */
    private String findManagerIdByName(String managerName) {
        for (Map.Entry<String, String> entry : managerIdToName.entrySet()) {
            if (managerName.equals(entry.getValue())) {
                return String.valueOf(entry.getKey());
            }
        }
        return null; // Manager name not found
    }

    /**
     * One-shot read of event_dates. It keeps the unique event_date values in snapshot order,
     * copies them to dateStrings for the pickers, and puts the last one into both date views.
     * Setting the from view first means its watcher runs while the to view still holds its earlier
     * text, and the to view's watcher then finds both set and computes the range.
     */
    private void loadEventDates() {

        eventDatesRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {

            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {

                Log.d(LOG_TAG, "DataSnapshot EventDate => " + snapshot.getValue());

                // Rebuilt from scratch on each response, so the list matches the current node.
                eventDates.clear();

                for (DataSnapshot child : snapshot.getChildren()) {

                    // A child without event_date contributes the string "null", because
                    // String.valueOf renders a null value that way.
                    String date = String.valueOf(child.child("event_date").getValue());

                    if (!eventDates.contains(date)){
                        eventDates.add(date);
                    }
                }

                // With no event dates, dateStrings stays as it was and the calendar clicks keep
                // showing "No Dates Available" while it is null.
                if (eventDates.size() != 0) {
                    dateStrings = eventDates.toArray(new String[eventDates.size()]);

                    if (eventDates.size() >= 1) {
                        // The last collected date goes into both views, so the first range is that
                        // single day.
                        tvFromDate.setText(eventDates.get(eventDates.size() - 1));
                        tvToDate.setText(eventDates.get(eventDates.size() - 1));
                    }
                }
            }
        });
    }

    /**
     * One-shot read of the projects node. It fills the project spinner with unique project_name
     * values using the adapter type chosen by isTablet. The project listener in onCreate is what
     * copies the selected name into projectName.
     */
    private void loadProjects() {

        projectsRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "projects/");

        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Cleared on each response so names are not duplicated across reads.
                projectNames.clear();
                Log.d(LOG_TAG, "Project List " + dataSnapshot.getValue());

                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    if (!projectNames.contains(String.valueOf(postSnapshot.child("project_name").getValue()))) {
                        projectNames.add(String.valueOf(postSnapshot.child("project_name").getValue()));
                    }
                }

                // The same two adapter fields are reused later for the manager spinner, so after
                // that they refer to the manager spinner's adapters.
                if (!isTablet) {
                    phoneAdapter = new SmallTextSpinnerAdapter(AllCustomerDetailsDateRangeActivity.this, projectNames);
                    spProjects.setAdapter(phoneAdapter);
                } else {
                    tabletAdapter = new LargeTextSpinnerAdapter(AllCustomerDetailsDateRangeActivity.this, projectNames);
                    spProjects.setAdapter(tabletAdapter);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        projectsRef.addListenerForSingleValueEvent(valueEventListener);
    }

    /**
     * Rebuilds the manager spinner from assigned_sales_managers/<date>/<project> for every date in
     * the range, merging names across dates. It shares dateCount and selectedDate with
     * loadCustomers, and each method resets them at its start. Its responses are counted in
     * managerLoadedCount. "All" stays the first entry.
     */
    private void loadSalesManagers(List<String> filteredDates) {

        // Resets the counter shared with loadCustomers. The loop leaves it at the number of dates,
        // the value the callbacks compare their progress with.
        dateCount = 0;
        while (dateCount < filteredDates.size()) {
            // Reset on each pass so the first response sees 0 and clears the old names.
            managerLoadedCount = 0;
            selectedDate = filteredDates.get(dateCount);
            // The path is built from the spinner's current item, not from projectName, and is read
            // once per date.
            assignedManagersRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "assigned_sales_managers/" + selectedDate + "/" + spProjects.getSelectedItem().toString());

            Log.d(LOG_TAG, "ProjectSalesManager Index Looping => " + dateCount);
            Log.d(LOG_TAG, "ProjectSalesManager Selected date => " + selectedDate);
            try {

                assignedManagersRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // The first response wipes the old names and ids and puts "All" back at
                        // the front before merging.
                        if (managerLoadedCount == 0) {
                            managerNames.clear();
                            managerIdToName.clear();

                            managerNames.add("All");
                        }

                        Log.d(LOG_TAG, "SalesManager Alloted " + dataSnapshot.getValue());

                        // Same gate as the customer loops: dateCount equals the number of dates
                        // once the loop has run.
                        if (managerLoadedCount < dateCount) {
                            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                                // A name already present, whether from this date or an earlier
                                // one, is skipped, and so is its id. The map keeps the first id
                                // seen for each name.
                                if (!managerNames.contains(String.valueOf(postSnapshot.child("manager_name").getValue()))) {
                                    managerNames.add(String.valueOf(postSnapshot.child("manager_name").getValue()));
                                    managerIdToName.put(String.valueOf(postSnapshot.child("manager_id").getValue()), String.valueOf(postSnapshot.child("manager_name").getValue()));
                                }
                            }

                            managerLoadedCount++;

                            // selectedDates.size() equals the number of keys passed in, because
                            // callers build filteredDates from it one for one. With two dates, the
                            // spinner is rebuilt after the second response with "All" followed by
                            // the merged names.
                            if (managerLoadedCount == selectedDates.size()) {
                                // A new adapter is created on each rebuild rather than the
                                // existing one being updated.
                                if (!isTablet) {
                                    phoneAdapter = new SmallTextSpinnerAdapter(AllCustomerDetailsDateRangeActivity.this, managerNames);
                                    spSalesManager.setAdapter(phoneAdapter);
                                } else {
                                    tabletAdapter = new LargeTextSpinnerAdapter(AllCustomerDetailsDateRangeActivity.this, managerNames);
                                    spSalesManager.setAdapter(tabletAdapter);
                                }
                            }
                        }
                    }


                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            dateCount++;
        }
    }

    /**
     * A date picker restored by the fragment manager is found by its tag and given this activity
     * as its result listener again, so its picks still reach onDateSet.
     */
    @Override
    public void onResume() {
        super.onResume();

        // "Datepickerdialog1" is the from-date picker and "Datepickerdialog2" is the to-date
        // picker, matching the tags used in onClick and onDateSet.
        DatePickerDialog dpd = (DatePickerDialog) getSupportFragmentManager().findFragmentByTag("Datepickerdialog1");

        if (dpd != null) dpd.setOnDateSetListener(this);

        dpd = (DatePickerDialog) getSupportFragmentManager().findFragmentByTag("Datepickerdialog2");

        if (dpd != null) dpd.setOnDateSetListener(this);
    }

    /**
     * Only the filtered pair needs detaching here. The single-date "All" listener is removed by
     * its own value callback, and the other reads are one-shot.
     */
    @Override
    public void onDestroy() {
        // Detached before the superclass runs its teardown.
        detachManagerFilterListeners();
        super.onDestroy();
    }

    /**
     * Removes the filtered child listener and the empty-state value listener when they exist, then
     * nulls all four fields so a second call does nothing.
     */
    private void detachManagerFilterListeners() {
        if (managerFilterQuery != null && managerFilterListener != null) {
            managerFilterQuery.removeEventListener(managerFilterListener);
        }
        if (emptyStateRef != null && emptyStateListener != null) {
            emptyStateRef.removeEventListener(emptyStateListener);
        }
        // Nulling the fields lets the next load's null checks tell that nothing is attached.
        managerFilterQuery = null;
        managerFilterListener = null;
        emptyStateRef = null;
        emptyStateListener = null;
    }

    /**
     * Shows the drop-out reason passed up from a row in a read-only, single-button dialog built
     * from the shared dialog layout. The cancel button is hidden and the text field disabled.
     */
    @Override
    public void onResult(String dropOutReason) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        LayoutInflater inflater1 = getLayoutInflater();
        View dialogView = inflater1.inflate(R.layout.dialog_sos_pos_layout, null);

        TextView title = dialogView.findViewById(R.id.tv_title);
        EditText etDescription = dialogView.findViewById(R.id.et_description);
        Button btnOk = dialogView.findViewById(R.id.btn_submit);
        Button btnClose1 = dialogView.findViewById(R.id.btn_cancel);

        // The layout's second button is hidden, so "Close" is the only way out besides cancelling
        // the dialog, which setCancelable(true) allows.
        btnClose1.setVisibility(View.GONE);
        etDescription.setEnabled(false);
        btnOk.setText("Close");
        title.setText("Reason for Token Drop Out");
        etDescription.setHint("Enter the Drop Out reason");
        etDescription.setText(dropOutReason);
        etDescription.setTextColor(getResources().getColor(R.color.black));
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // Set after show(). The button was taken from the dialog's view, so it dismisses this
        // dialog.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Turns a pick into a dd-MM-yyyy string and writes it to the from or to view according to the
     * picker's tag. That write fires the matching TextWatcher, which reloads the data.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // The picker's month is zero-based, as in Calendar, so 1 is added. The string is built
        // unpadded: day 5 of month 3 gives "5-3-" plus the year. Parsing and formatting with
        // dateFormat pads it to "05-03-" plus the year, the same form as the stored keys.
        monthOfYear = monthOfYear + 1;
        String date = "You picked the following date: " + dayOfMonth + "/" + monthOfYear + "/" + year;

        Log.d(LOG_TAG, "date => " + date);

        try {
            // Built as day-month-year with dashes, the order dateFormat expects.
            String someDate = dayOfMonth + "-" + monthOfYear + "-" + year;

            // If parsing fails, formattedDate keeps its earlier value, and that value is what gets
            // written to the view below.
            try {
                Date date1 = dateFormat.parse(someDate);
                formattedDate = dateFormat.format(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The picker's tag tells the two pickers apart. A missing tag throws
            // NullPointerException, which the outer catch swallows, leaving both views unchanged.
            if (view.getTag().equalsIgnoreCase("Datepickerdialog1")) {
                tvFromDate.setText(formattedDate);
            } else if (view.getTag().equalsIgnoreCase("Datepickerdialog2")) {
                tvToDate.setText(formattedDate);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on view id: the two calendar rows open pickers limited to the event dates, and
     * the refresh icon reloads the list.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_from_calendar:

                // A picker opens only once event dates have loaded with at least one entry.
                // Otherwise the user sees a snackbar.
                if (dateStrings != null && dateStrings.length != 0) {

                    // The picker opens on today's date taken from todayCalendar, not on the date
                    // currently shown in the view.
                    DatePickerDialog dpd = DatePickerDialog.newInstance(
                            AllCustomerDetailsDateRangeActivity.this, todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH), todayCalendar.get(Calendar.DAY_OF_MONTH));
                    dpd.setVersion(DatePickerDialog.Version.VERSION_1);
                    List<Calendar> dates = new ArrayList<Calendar>();

                    // Each event date string is parsed into a Calendar, and together they become
                    // the only days the picker allows.
                    for (String dateStr : dateStrings) {
                        String dateString = dateStr;

                        Date date2 = null;
                        try {
                            date2 = dateFormat.parse(dateString);
                        } catch (ParseException e) {

                            e.printStackTrace();
                        }
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date2);
                        dates.add(calendar);
                    }

                    // The selectable days are set before the maximum date.
                    Calendar[] myArray = dates.toArray(new Calendar[dates.size()]);
                    dpd.setSelectableDays(myArray);

                    // No day after todayCalendar can be chosen, even if it appears among the event
                    // dates.
                    dpd.setMaxDate(todayCalendar);
                    dpd.show(getSupportFragmentManager(), "Datepickerdialog1");
                } else {
                    showErrorSnackbar("No Dates Available");
                }


                break;
            // Same picker as the from row, tagged "Datepickerdialog2" so its result goes to the
            // to-date view.
            case R.id.rl_to_calendar:
                if (dateStrings != null && dateStrings.length != 0) {
                    DatePickerDialog dpd = DatePickerDialog.newInstance(
                            this, todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH), todayCalendar.get(Calendar.DAY_OF_MONTH));
                    dpd.setVersion(DatePickerDialog.Version.VERSION_1);
                    List<Calendar> dates = new ArrayList<Calendar>();

                    for (String dateStr : dateStrings) {
                        String dateString = dateStr;

                        Date date2 = null;
                        try {
                            date2 = dateFormat.parse(dateString);
                        } catch (ParseException e) {

                            e.printStackTrace();
                        }
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date2);
                        dates.add(calendar);
                    }

                    Calendar[] myArray = dates.toArray(new Calendar[dates.size()]);
                    dpd.setSelectableDays(myArray);
                    dpd.setMaxDate(todayCalendar);

                    dpd.show(getSupportFragmentManager(), "Datepickerdialog2");
                } else {
                    showErrorSnackbar("No Dates Available");
                }


                break;

            // Reloads the list for the current dates and project. The manager spinner is not
            // rebuilt, and the list is loaded with "All" whatever manager is selected.
            case R.id.iv_refresh:

                try {
                    // When either view still shows its placeholder, the previous selectedDates is
                    // used unchanged.
                    if (!tvFromDate.getText().toString().equalsIgnoreCase("From Date") && !tvToDate.getText().toString().equalsIgnoreCase("To Date")) {
                        try {
                            Date date1 = dateFormat.parse(tvFromDate.getText().toString());
                            Date date2 = dateFormat.parse(tvToDate.getText().toString());

                            selectedDates = getMatchingDates(date1, date2, eventDates);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }


                    dateRangeStrings.clear();

                    if (selectedDates != null) {
                        // dateCount is used as this loop's index. loadCustomers resets it before
                        // using it as its own counter.
                        for (dateCount = 0; dateCount < selectedDates.size(); dateCount++) {

                            Log.e(LOG_TAG, "DateRange To => " + dateFormat.format(selectedDates.get(dateCount)));
                            dateRangeStrings.add(dateFormat.format(selectedDates.get(dateCount)));

                        }
                        // Passes "All", so a manager filter chosen in the spinner is not applied
                        // by a refresh.
                        loadCustomers(dateRangeStrings, "All");
                    }
                } catch (NullPointerException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * List adapter that keeps its own items list and overrides getCount and getItem to read it, so
     * items alone decides which rows are drawn. Its row cells start FullCustomerDetailsActivity,
     * SMFeedbackInfoActivity or SHManagerInfo, or report a drop-out reason through the
     * StringCallback.
     */
    static class TokenAdapter extends ArrayAdapter<Payload> {
        /**
         * Public so the activity can clear and reverse it. Those changes bypass the superclass's
         * own list, and that list plays no part in what is drawn.
         */
        public List<Payload> items = new ArrayList<>();
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        DateFormat timeFormat = new SimpleDateFormat("hh:mm aa");
        StringCallback dropOutListener;
        private final String TAG = TokenAdapter.class.getSimpleName();
        private Context context;
        private int layoutResId;
        /**
         * Per-row scratch values, overwritten on every getView call.
         */
        private String ongoingFlag, completedFlag, discussionCode, visitDateText, visitTimeText;

        /**
         * Calls the superclass with no list, so add() is the only way rows enter both lists.
         */
        TokenAdapter(StringCallback listener, Context context, int layoutResourceId) {
            super(context, layoutResourceId);
            dropOutListener = listener;
            this.context = context;
            this.layoutResId = layoutResourceId;
        }

        /**
         * Opens the full details of the tapped row's customer. The extras identify the record by
         * token, date and project, set type to "all" and set from to "normal".
         */
        private void openCustomerDetails(int position, View v) {
            Payload customer = getItem(position);
            Intent intent = new Intent(context, FullCustomerDetailsActivity.class);
            intent.putExtra("GIndex", customer.getGroupIndex());
            intent.putExtra("tokenId", customer.getTokenId());
            intent.putExtra("date", customer.getDate());
            intent.putExtra("type", "all");
            intent.putExtra("project", customer.getProject());
            intent.putExtra("from", "normal");
            context.startActivity(intent);
        }

        /**
         * Same extras as openCustomerDetails except that no "from" extra is added.
         */
        private void openCustomerDetailsByName(int position, View v) {
            Payload customer = getItem(position);
            Intent intent = new Intent(context, FullCustomerDetailsActivity.class);
            intent.putExtra("GIndex", customer.getGroupIndex());
            intent.putExtra("tokenId", customer.getTokenId());
            intent.putExtra("date", customer.getDate());
            intent.putExtra("type", "all");
            intent.putExtra("project", customer.getProject());

            context.startActivity(intent);
        }

        /**
         * Appends to items, which drives the display, and also to the superclass list.
         */
        @Override
        public void add(Payload item) {
            items.add(item);
            super.add(item);
        }

        /**
         * Reads items, so a position beyond its size throws IndexOutOfBoundsException. Click
         * handlers that call this run later, after the list may have changed.
         */
        @Override
        public Payload getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }


        /**
         * Binds one Payload to a row, reusing a recycled row's ViewHolder when one is given. The
         * click listeners are replaced on every bind, so they always carry the row's current
         * position.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View row, ViewGroup parent) {

            ViewHolder viewHolder = null;

            // A new row is inflated and its views looked up only when there is no row to recycle.
            // The holder is stored as the row's tag for reuse.
            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResId, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tokenNumberView = row.findViewById(R.id.tv_token_number);
                viewHolder.customerNameView = row.findViewById(R.id.tv_customer_name);
                viewHolder.salesManagerView = row.findViewById(R.id.tv_sales_manager);
                viewHolder.durationView = row.findViewById(R.id.tv_duration);
                viewHolder.dateView = row.findViewById(R.id.tv_date_of_visit);
                viewHolder.entryTimeView = row.findViewById(R.id.tv_entry_time);
                viewHolder.statusView = row.findViewById(R.id.tv_at_model_flat);
                viewHolder.allotmentView = row.findViewById(R.id.tv_allotment);
                viewHolder.discussionView = row.findViewById(R.id.tv_discussion);
                row.setTag(viewHolder);
            } else {
                // The holder of a recycled row still carries the text set for its previous item,
                // so any cell not written below keeps that old text.
                viewHolder = (ViewHolder) row.getTag();
            }
            try {
                Payload object = getItem(position);
                Log.w(TAG, "Manager Name => " + object.getManagerName());
                Log.w(TAG, "Customer Name => " + object.getCustomerName());


                ongoingFlag = object.getOngoingFlag();
                completedFlag = object.getCompletedFlag();
                discussionCode = object.getDiscussionCode();

                // Defaults to the current time, used when the record has no timestamp.
                Calendar visitTime = Calendar.getInstance();

                // The timestamp is epoch milliseconds as text. A non-numeric value such as "null"
                // throws NumberFormatException, and the catch leaves the rest of this row
                // unwritten.
                if (!object.getTimestamp().equalsIgnoreCase("")) {
                    visitTime.setTimeInMillis(Long.parseLong(object.getTimestamp()));
                }
                visitDateText = dateFormat.format(visitTime.getTime());
                visitTimeText = timeFormat.format(visitTime.getTime());

                // Flag pairs map as follows: "1" with "" gives Ongoing, "1" with "1" gives
                // Completed, and "" with "" gives "---". Any other pair leaves the cell's text as
                // it was.
                if (ongoingFlag.equalsIgnoreCase("1") && completedFlag.equalsIgnoreCase("")) {
                    viewHolder.statusView.setText("Ongoing");
                } else if (ongoingFlag.equalsIgnoreCase("1") && completedFlag.equalsIgnoreCase("1")) {
                    viewHolder.statusView.setText("Completed");
                } else if (ongoingFlag.equalsIgnoreCase("") && completedFlag.equalsIgnoreCase("")) {
                    viewHolder.statusView.setText("---");
                }


                // Each discussion code sets the discussion cell and the allotment cell together: 0
                // gives Pending, 1 gives Done, 2 gives Ongoing and Done, 3 gives an orange
                // Completed and Done, and 4 gives Drop out. Any other code leaves both cells
                // unchanged.
                switch (discussionCode) {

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
                }

                // "0" is the marker set by the loaders when a record has no manager name, and it
                // is shown as "---".
                if (object.getManagerName().equalsIgnoreCase("0")) {

                    viewHolder.salesManagerView.setText("---");
                } else {
                    viewHolder.salesManagerView.setText(object.getManagerName());
                }

                // "0" shows as "---". Any other value gets " mins" appended, so "2" becomes "2
                // mins" and "<1" becomes "<1 mins".
                if (object.getDuration().equalsIgnoreCase("0")) {

                    viewHolder.durationView.setText("---");
                } else {
                    viewHolder.durationView.setText(object.getDuration() + " mins");
                }

                viewHolder.tokenNumberView.setText(object.getTokenId());
                viewHolder.customerNameView.setText(object.getCustomerName());
                viewHolder.dateView.setText(visitDateText);
                viewHolder.entryTimeView.setText(visitTimeText);

                // Both names refer to the same holder. The click handlers read the cell's text at
                // click time, so they act on whatever the recycled row shows then.
                ViewHolder holderRef = viewHolder;

                ViewHolder finalViewHolder = viewHolder;

                viewHolder.discussionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only a "Completed" cell, which code "3" writes, opens the feedback
                        // screen for this row's token, date and project.
                        if (holderRef.discussionView.getText().toString().equalsIgnoreCase("Completed")) {

                            Payload customer = getItem(position);
                            Intent intent = new Intent(context, SMFeedbackInfoActivity.class);
                            intent.putExtra("token", customer.getTokenId());
                            intent.putExtra("date", customer.getDate());
                            intent.putExtra("project", customer.getProject());

                            context.startActivity(intent);
                        }
                    }
                });

                // The token cell and the name cell both open the details screen. They differ only
                // in the "from" extra.
                finalViewHolder.tokenNumberView.setOnClickListener(v -> openCustomerDetails(position, v));

                finalViewHolder.customerNameView.setOnClickListener(v -> openCustomerDetailsByName(position, v));

                // A click on the manager cell opens that manager's info for the row's date, or
                // shows a toast when the row has no manager.
                finalViewHolder.salesManagerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Payload customer = getItem(position);

                        Log.d(TAG, "Manager Id on Manager Name click => " + customer.getManagerId());

                        // This checks the same "0" marker that the cell shows as "---".
                        if (customer.getManagerName().equalsIgnoreCase("0")) {
                            AppUtils.showInfoToast(context, "No Sales Manager details!");
                        } else {
                            Intent intent = new Intent(context, SHManagerInfo.class);
                            intent.putExtra("manager_id", customer.getManagerId());
                            intent.putExtra("date", customer.getDate());
                            context.startActivity(intent);
                        }
                    }
                });

                // Only cells showing "Drop out" call back, passing the row's feedback.
                finalViewHolder.allotmentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (holderRef.allotmentView.getText().toString().equalsIgnoreCase("Drop out")) {
                            Payload object1 = getItem(position);

                            dropOutListener.onResult(object1.getFeedback());
                        }
                    }
                });

            } catch (NullPointerException | NumberFormatException | IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            return row;
        }

        /**
         * Holds a row's nine text views so that a recycled row does not repeat its findViewById
         * lookups.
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


}
