/*
 * Shows the customers of one event date and project in a list, either for every sales manager or
 * for one, and keeps the rows live from the realtime database. Startup reads the event dates and
 * the project names. Picking a project or a date re-reads the assigned managers, and the manager
 * choice attaches child and value listeners under obm_users that add rows, update them and toggle
 * the empty state. Each listener writes its snapshot into shared scratch fields and the shared
 * currentRow before building or updating a CustomerRow. The nested adapter renders the rows, flips
 * their order on header taps and opens detail screens or the drop-out dialog.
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
import android.view.LayoutInflater;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.base.AppConstants;
import com.evnovik.base.AppUtils;
import com.evnovik.base.BaseActivity;
import com.evnovik.adapter.SmallTextSpinnerAdapter;
import com.evnovik.adapter.LargeTextSpinnerAdapter;
import com.evnovik.callback.StringCallback;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own receiver for three things: the date picker calls onDateSet, the calendar row and
 * the token header call onClick, and the adapter calls onResult with a drop-out reason.
 */
public class SMTimeWithOBMCustomerActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener, StringCallback {

    private static final String TAG = SMTimeWithOBMCustomerActivity.class.getSimpleName();

    @BindView(com.evnovik.R.id.manager_list)
    ListView lvManagerList;

    @BindView(com.evnovik.R.id.tv_no_value)
    TextView tvNoValue;

    @BindView(com.evnovik.R.id.sp_projects)
    Spinner spProjects;

    @BindView(com.evnovik.R.id.sp_sales_manager)
    Spinner spSalesManager;

    @BindView(com.evnovik.R.id.toolbar)
    Toolbar mToolbar;

    @BindView(com.evnovik.R.id.rl_calendar)
    RelativeLayout rlCalendar;

    @BindView(com.evnovik.R.id.tv_selected_date)
    TextView tvSelectedDate;

    @BindView(com.evnovik.R.id.tv_token_number)
    TextView tvTokenNumHeader;

    /**
     * Both spinner adapter fields are overwritten by whichever of loadProjects or
     * loadSalesManagers ran last, so each field only holds the most recently built adapter.
     */
    SmallTextSpinnerAdapter phoneAdapter;
    LargeTextSpinnerAdapter tabletAdapter;

    /**
     * Holds the rows on screen; this activity clears, fills and reverses its public items list
     * directly.
     */
    CustomerListAdapter managerAdapter;
    /**
     * Scratch row shared by every listener callback. It holds either the row being compared during
     * a token lookup or the row just created.
     */
    CustomerRow currentRow;

    /**
     * customerRef is replaced on each loadCustomers call. The customer listener fields remember
     * what was attached to it, so the next call and the teardown methods can detach them.
     */
    DatabaseReference projectsRef;
    DatabaseReference feedbackRef;
    DatabaseReference customerRef;
    DatabaseReference eventDatesRef;

    ValueEventListener customerListener;
    Query salesManagerRef;
    /**
     * eventDatesListener stays attached for the life of the screen, while customerChildListener is
     * swapped on every customer reload.
     */
    ChildEventListener eventDatesListener, customerChildListener;

    /**
     * Scratch values filled from the latest snapshot in each customer callback and read within
     * that same callback; every callback sets them all before reading any of them.
     */
    String managerId, customerName, token, timestamp, entryTime, exitTime,
            visitDate, feedback, atModelFlat, allotment, customerId;

    /**
     * A snapshot of eventDateList taken after each add or removal. onClick uses it to restrict the
     * date picker, so null or empty means no event dates have arrived yet.
     */
    String[] eventDateArray;
    String formattedDate;

    ArrayList<String> projectNames = new ArrayList<>();
    ArrayList<String> salesManagerNames = new ArrayList<>();
    /**
     * Maps a manager id to its display name, the reverse of what the spinner shows;
     * findSalesManagerId scans the values to turn the chosen name back into an id.
     */
    HashMap<String, String> salesManagerIds = new HashMap<>();
    List<String> eventDateList = new ArrayList<>();

    /**
     * Two-digit day-month-year text, the same shape as the stored event_date values, so picked
     * dates and listed dates compare as equal strings.
     */
    DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

    boolean isTablet;

    /**
     * today is fixed when the activity is created and serves as both the initial day and the
     * latest selectable day of the date picker.
     */
    Calendar calendar, today = Calendar.getInstance();
    Date newDate;
    /**
     * The date that names the obm_users branch to read and that every new CustomerRow is stamped
     * with. The event-date listener and onDateSet set it.
     */
    String selectedDateText;

    /**
     * selectedProject stays empty until a project is picked or loadCustomers fills it from the
     * spinner. sortOrder is "asc" or "desc" and flips on each token-header tap.
     */
    String selectedProject = "", loginType = "", sortOrder = "asc";

    /**
     * firstLoad makes the first date pick read managers for the project saved in preferences.
     * managerFound records whether the "All" branch's onChildAdded already has a row for the
     * snapshot's token.
     */
    boolean firstLoad = true, managerFound = false;

    /**
     * Wires views and listeners, then starts two independent reads: the event dates and the
     * projects. No customers are loaded here directly; that waits for loadSalesManagers or a
     * spinner selection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(com.evnovik.R.layout.activity_smtime_with_customer);

        ButterKnife.bind(this);

        setupStatusBar(getWindow());

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(new SpannableString("All OBM Customer Details"));
        setupToolbar(mToolbar);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        // calendar and newDate record the moment the screen opened; the date picker works from
        // today instead.
        calendar = Calendar.getInstance();
        dateFormat.format(calendar.getTime());
        newDate = calendar.getTime();

        // Login type from the base activity's preferences. "sales_manager" changes how the manager
        // spinner is filled and locks it to the user's own name.
        loginType = prefs.getString("type", "");
        Log.w(TAG, "Login Type => " + loginType);

        managerAdapter = new CustomerListAdapter(this, this, com.evnovik.R.layout.allocation_manager_token_item);
        lvManagerList.setAdapter(managerAdapter);

        // Asks the Firebase client to keep the feedback branch mirrored locally even though
        // nothing here listens to it.
        feedbackRef = FirebaseDatabase.getInstance().getReference("obm_manager_feedback");
        feedbackRef.keepSynced(true);

        eventDatesRef = FirebaseDatabase.getInstance().getReference("event_dates");

        isTablet = getResources().getBoolean(com.evnovik.R.bool.is_tablet);

        // Every login type except a sales manager gets "All" first, so position 0 of the manager
        // spinner covers every customer of the project.
        if (!loginType.equalsIgnoreCase("sales_manager")) {
            salesManagerNames.add("All");
        }

        loadProjects();

        // Collects the distinct event dates. Each arrival moves the date label and
        // selectedDateText to the latest-added date, so without a manual pick the screen ends up
        // on the last date the database delivers.
        ChildEventListener eventDatesChild = eventDatesRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChild) {

                Log.e(TAG, "Child Added => " + snapshot.getValue());

                String eventDate = String.valueOf(snapshot.child("event_date").getValue());

                // A date found under two children is kept once, so the picker never offers the
                // same day twice.
                if (!eventDateList.contains(eventDate))
                    eventDateList.add(eventDate);

                if (eventDateList.size() != 0) {

                    eventDateArray = eventDateList.toArray(new String[eventDateList.size()]);

                    if (eventDateList.size() >= 1) {
                        tvSelectedDate.setText(eventDateList.get(eventDateList.size() - 1));
                        selectedDateText = tvSelectedDate.getText().toString();
                    }
                }
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChild) {

            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {

                Log.e(TAG, "DataSnapShot removed => " + snapshot.getValue());

                String eventDate = String.valueOf(snapshot.child("event_date").getValue());

                try {
                    // Removes entries equal to the removed date, ignoring case, then refreshes the
                    // array the picker reads. When no dates remain, the refresh is skipped and the
                    // array and label keep their old values.
                    for (int id = 0; id < eventDateList.size(); id++) {

                        if (eventDateList.get(id).equalsIgnoreCase(eventDate)) {
                            eventDateList.remove(id);
                        }
                    }

                    if (eventDateList.size() != 0) {

                        eventDateArray = eventDateList.toArray(new String[eventDateList.size()]);

                        if (eventDateList.size() >= 1) {
                            // The label and selectedDateText move to the last remaining date here.
                            tvSelectedDate.setText(eventDateList.get(eventDateList.size() - 1));
                            selectedDateText = tvSelectedDate.getText().toString();
                        }
                    }
                } catch (NullPointerException | IndexOutOfBoundsException | IllegalArgumentException npe) {
                    npe.printStackTrace();
                }

            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChild) {

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
        // Kept so that onStop and onDestroy can detach it.
        eventDatesListener = eventDatesChild;

        // Project changes reload only once a date is on the label. Before the first event date
        // arrives or is picked, the label still reads "Select Date" and nothing is loaded.
        spProjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (!tvSelectedDate.getText().toString().equalsIgnoreCase("Select Date")) {
                    // The project is recorded first because loadCustomers builds its path from
                    // selectedProject, not from its project argument.
                    selectedProject = spProjects.getSelectedItem().toString();
                    loadSalesManagers(1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Each manager choice clears the rows and reloads them. The callback can also fire when
        // loadSalesManagers applies a new adapter or selection to this spinner.
        spSalesManager.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (!tvSelectedDate.getText().toString().equalsIgnoreCase("Select Date")) {

                    managerAdapter.items.clear();
                    loadCustomers(tvSelectedDate.getText().toString(), spProjects.getSelectedItem().toString(), spSalesManager.getSelectedItem().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The calendar row opens the date picker and the token header flips the row order; onClick
        // handles both.
        rlCalendar.setOnClickListener(this);
        tvTokenNumHeader.setOnClickListener(this);

    }

    /**
     * Detaches any customer listeners and attaches new ones for the chosen manager. The branch
     * path comes from the selectedDateText and selectedProject fields; of the arguments only
     * salesManager is read. "All" listens to the whole project branch, while any other name is
     * turned into an id and filtered with an equality query.
     */
    private void loadCustomers(String date, String project, String salesManager) {

        // Clears at once so the previous manager's rows never stay on screen while new data
        // arrives.
        managerAdapter.items.clear();
        managerAdapter.notifyDataSetChanged();

        // Falls back to the spinner's current project when no project pick has been recorded yet,
        // as on the first load.
        if (selectedProject.isEmpty()) {
            selectedProject = spProjects.getSelectedItem().toString();
        }

        Log.d(TAG, "SelectDate=> " + selectedDateText);
        Log.d(TAG, "Selected Project => " + selectedProject);

        if (selectedProject != null && !selectedProject.isEmpty()) {

            // Old listeners are detached from the old reference before customerRef is reassigned.
            // After the reassignment that reference is gone and its listeners could not be
            // reached.
            if (customerChildListener != null) customerRef.removeEventListener(customerChildListener);
            if (customerListener != null) customerRef.removeEventListener(customerListener);
            // Customers sit under obm_users, then the date, then the project, with one child per
            // customer.
            customerRef = FirebaseDatabase.getInstance().getReference().child("obm_users").child(selectedDateText).child(selectedProject);

            try {

                ChildEventListener _customerChildListener;
                ValueEventListener _customerListener;

                //  To load data for All Sales Manager
                if ("All".equals(salesManager)) {

                    // The list must be empty before onChildAdded starts, because its duplicate
                    // check compares each snapshot against every row present.
                    managerAdapter.items.clear();

                    Query newOneAll = customerRef;
                    // In this branch onChildAdded adds a row only when no row of the current date
                    // has the same token, and onChildChanged rewrites matching rows in place.
                    // Removals and moves do nothing, so a deleted customer stays listed until the
                    // next reload.
                    _customerChildListener = new ChildEventListener() {
                        @Override
                        public void onChildChanged(DataSnapshot snapshot, String previousChild) {

                            Log.d(TAG, "ONData Change All => " + snapshot.getValue());

                            // A missing child becomes the text "null" rather than an empty string,
                            // because String.valueOf turns a null value into that word. The checks
                            // below and in the adapter compare against "" and "0" only.
                            managerId = String.valueOf(snapshot.child("sales_manager_id").getValue());
                            customerName = String.valueOf(snapshot.child("name").getValue());
                            token = String.valueOf(snapshot.child("token").getValue());
                            timestamp = String.valueOf(snapshot.child("timestamp").getValue());
                            entryTime = String.valueOf(snapshot.child(AppConstants.modelFlatEntryKey).getValue());
                            exitTime = String.valueOf(snapshot.child(AppConstants.modelFlatExitKey).getValue());
                            visitDate = String.valueOf(snapshot.child(AppConstants.discussionOverKey).getValue());
                            feedback = String.valueOf(snapshot.child("feedback").getValue());
                            atModelFlat = String.valueOf(snapshot.child(AppConstants.discussionStartTimeKey).getValue());
                            allotment = String.valueOf(snapshot.child(AppConstants.discussionEndTimeKey).getValue());
                            customerId = String.valueOf(snapshot.child("id").getValue());

                            // Defaults: duration "0", displayed minutes "<1", and manager name
                            // "0". The adapter shows a "0" manager name as "---" and treats it as
                            // having no manager.
                            String dur = "0", durInMin = "<1", managerNameSnap = "0";

                            if (snapshot.hasChild("discussion_duration")) {
                                dur = String.valueOf(snapshot.child("discussion_duration").getValue());
                            }

                            if (snapshot.hasChild("sales_manager_name")) {
                                managerNameSnap = String.valueOf(snapshot.child("sales_manager_name").getValue());
                            }

                            // Duration in minutes: "<1" for under a minute, "0" when no discussion took place
                            if (!dur.equalsIgnoreCase("0") && !dur.equalsIgnoreCase("")) {

                                // Worked example: 150000 ms gives 2 minutes and shows "2", while
                                // 45000 ms gives 0 minutes, so durInMin keeps "<1".
                                long value = Long.parseLong(String.valueOf(snapshot.child("discussion_duration").getValue()));

                                String min = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(value));

                                if (!min.equalsIgnoreCase("0")) {

                                    durInMin = min;
                                }

                            } else if (atModelFlat.equalsIgnoreCase("") || allotment.equalsIgnoreCase("") || !dur.equalsIgnoreCase("0")) {

                                // Reached when the duration is "0" or empty. An empty duration
                                // always sets "0" through the last test. A "0" duration sets "0"
                                // only when a discussion time key holds an empty string; otherwise
                                // "<1" stays, including when those keys are missing and read as
                                // "null".
                                durInMin = "0";
                            }

                            // An empty name is folded into "0" so that the adapter's no-manager
                            // check covers it too.
                            if (managerNameSnap.equalsIgnoreCase("")) {
                                managerNameSnap = "0";
                            }

                            String finalDur = durInMin, finalManagerNameSnap = managerNameSnap;

                            // Updates every row of the current date whose token matches, comparing
                            // case-insensitively; rows stamped with other dates are left alone.
                            for (int index = 0; index < managerAdapter.items.size(); index++) {

                                currentRow = managerAdapter.items.get(index);

                                if (currentRow.getDate().equalsIgnoreCase(selectedDateText)) {

                                    if (currentRow.getToken().equalsIgnoreCase(token)) {

                                        Log.e(TAG, "ManagerId DataChange => " + managerId);

                                        currentRow.setCustomerName(customerName);
                                        currentRow.setTimestamp(timestamp);
                                        currentRow.setStartFlag(entryTime);
                                        currentRow.setEndFlag(exitTime);
                                        currentRow.setStatus(visitDate);
                                        currentRow.setDuration(finalDur);
                                        currentRow.setSalesManagerName(finalManagerNameSnap);
                                        currentRow.setManagerId(managerId);
                                        currentRow.setFeedback(feedback);
                                        // This branch also copies the current sortOrder onto the
                                        // updated row.
                                        currentRow.setSortOrder(sortOrder);
                                        currentRow.setCustomerId(customerId);

                                        managerAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onChildMoved(DataSnapshot snapshot, String previousChild) {

                        }

                        @Override
                        public void onChildAdded(DataSnapshot snapshot, String previousChild) {

                            try {

                                Log.d(TAG, "Datasnap " + snapshot.getValue());

                                String dur = "0", durInMin = "<1", managerNameSnap = "0";

                                // Reset for each snapshot because the flag is a field shared with
                                // earlier callbacks.
                                managerFound = false;

                                managerId = String.valueOf(snapshot.child("sales_manager_id").getValue());
                                customerName = String.valueOf(snapshot.child("name").getValue());
                                token = String.valueOf(snapshot.child("token").getValue());
                                timestamp = String.valueOf(snapshot.child("timestamp").getValue());
                                entryTime = String.valueOf(snapshot.child(AppConstants.modelFlatEntryKey).getValue());
                                exitTime = String.valueOf(snapshot.child(AppConstants.modelFlatExitKey).getValue());
                                visitDate = String.valueOf(snapshot.child(AppConstants.discussionOverKey).getValue());
                                feedback = String.valueOf(snapshot.child("feedback").getValue());
                                customerId = String.valueOf(snapshot.child("id").getValue());
                                atModelFlat = String.valueOf(snapshot.child(AppConstants.discussionStartTimeKey).getValue());
                                allotment = String.valueOf(snapshot.child(AppConstants.discussionEndTimeKey).getValue());

                                if (snapshot.hasChild("discussion_duration")) {
                                    dur = String.valueOf(snapshot.child("discussion_duration").getValue());
                                }

                                if (snapshot.hasChild("sales_manager_name")) {
                                    managerNameSnap = String.valueOf(snapshot.child("sales_manager_name").getValue());
                                }

                                if (!dur.equalsIgnoreCase("0") && !dur.equalsIgnoreCase("")) {

                                    long value = Long.parseLong(String.valueOf(snapshot.child("discussion_duration").getValue()));

                                    String min = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(value));

                                    if (!min.equalsIgnoreCase("0"))
                                        durInMin = min;

                                } else if (atModelFlat.equalsIgnoreCase("") || allotment.equalsIgnoreCase("") || !dur.equalsIgnoreCase("0")) {

                                    durInMin = "0";
                                }

                                if (managerNameSnap.equalsIgnoreCase("")) {
                                    managerNameSnap = "0";
                                }

                                // The first row of the current date with the same token stops the
                                // scan, so a snapshot delivered again for an existing token adds
                                // nothing.
                                for (int index = 0; index < managerAdapter.items.size(); index++) {

                                    currentRow = managerAdapter.items.get(index);

                                    if (currentRow.getDate().equalsIgnoreCase(selectedDateText)) {

                                        if (currentRow.getToken().equalsIgnoreCase(token)) {

                                            managerFound = true;
                                            break;
                                        }
                                    }
                                }

                                if (!managerFound) {

                                    Log.w(TAG, "Data Added Successfully");

                                    // New rows take the current selectedDateText, selectedProject
                                    // and sortOrder rather than values from the snapshot.
                                    currentRow = new CustomerRow(managerId, token,
                                            customerName, managerNameSnap, durInMin,
                                            selectedDateText, selectedProject,
                                            timestamp, entryTime, exitTime, visitDate,
                                            feedback, sortOrder, customerId);

                                    managerAdapter.add(currentRow);
                                    // Setting the adapter on the list again and notifying makes
                                    // the ListView redraw with the new row.
                                    lvManagerList.setAdapter(managerAdapter);
                                    managerAdapter.notifyDataSetChanged();

                                } else
                                    Log.e(TAG, "Customer Data Already Exist!!!");

                            } catch (NumberFormatException | NullPointerException | IndexOutOfBoundsException | DatabaseException ne) {

                                // A parse or database failure for one customer shows a snackbar
                                // and skips that customer; other children still arrive through
                                // later callbacks.
                                showErrorSnackbar("Error while getting data!");
                            }

                        }

                        @Override
                        public void onChildRemoved(DataSnapshot snapshot) {

                        }

                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    };
                    // Attached to the whole project branch, so every customer of the date and
                    // project reaches this listener.
                    newOneAll.addChildEventListener(_customerChildListener);
                    customerChildListener = _customerChildListener;

                    Query newValueOne = customerRef;
                    // Runs when the branch's data loads or changes. It only switches between the
                    // empty-state text and the list, based on the rows present when it runs.
                    _customerListener = new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {

                            if (managerAdapter.items.size() == 0) {
                                tvNoValue.setVisibility(View.VISIBLE);
                                lvManagerList.setVisibility(View.GONE);
                            } else {
                                tvNoValue.setVisibility(View.GONE);
                                lvManagerList.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    };
                    newValueOne.addValueEventListener(_customerListener);

                } else {

                    managerAdapter.items.clear();

                    // Converts the chosen display name into its manager id; a name absent from
                    // salesManagerIds yields null.
                    String salesManagerId = findSalesManagerId(salesManager);

                    // Without an id no listener is attached and the cleared list stays empty.
                    if (salesManagerId == null || salesManagerId.isEmpty())
                        return;

                    // Filters the branch with an equality query on the manager-id child, so only
                    // that manager's customers reach the child listener.
                    Query newOne = customerRef.orderByChild(AppConstants.salesManagerIdKey).equalTo(salesManagerId);

                    // Follows the same update rules as the "All" branch, except that
                    // onChildChanged leaves the row's sortOrder as it was and onChildAdded has no
                    // token check.
                    _customerChildListener = new ChildEventListener() {
                        @Override
                        public void onChildChanged(DataSnapshot snapshot, String previousChild) {

                            Log.d(TAG, "ONData Change default => " + snapshot.getValue());

                            managerId = String.valueOf(snapshot.child("sales_manager_id").getValue());
                            customerName = String.valueOf(snapshot.child("name").getValue());
                            token = String.valueOf(snapshot.child("token").getValue());
                            timestamp = String.valueOf(snapshot.child("timestamp").getValue());
                            entryTime = String.valueOf(snapshot.child(AppConstants.modelFlatEntryKey).getValue());
                            exitTime = String.valueOf(snapshot.child(AppConstants.modelFlatExitKey).getValue());
                            visitDate = String.valueOf(snapshot.child(AppConstants.discussionOverKey).getValue());
                            feedback = String.valueOf(snapshot.child("feedback").getValue());
                            atModelFlat = String.valueOf(snapshot.child(AppConstants.discussionStartTimeKey).getValue());
                            allotment = String.valueOf(snapshot.child(AppConstants.discussionEndTimeKey).getValue());
                            customerId = String.valueOf(snapshot.child("id").getValue());

                            String dur = "0", durInMin = "<1", managerNameSnap = "0";

                            if (snapshot.hasChild("discussion_duration"))
                                dur = String.valueOf(snapshot.child("discussion_duration").getValue());

                            if (snapshot.hasChild("sales_manager_name")) {
                                managerNameSnap = String.valueOf(snapshot.child("sales_manager_name").getValue());
                            }

                            if (!dur.equalsIgnoreCase("0") && !dur.equalsIgnoreCase("")) {

                                long value = Long.parseLong(String.valueOf(snapshot.child("discussion_duration").getValue()));

                                String min = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(value));

                                if (!min.equalsIgnoreCase("0")) {
                                    durInMin = min;
                                }

                            } else if (atModelFlat.equalsIgnoreCase("") || allotment.equalsIgnoreCase("") || !dur.equalsIgnoreCase("0")) {
                                durInMin = "0";
                            }

                            if (managerNameSnap.equalsIgnoreCase("")) {
                                managerNameSnap = "0";
                            }

                            String finalDur = durInMin, finalManagerNameSnap = managerNameSnap;

                            for (int index = 0; index < managerAdapter.items.size(); index++) {

                                currentRow = managerAdapter.items.get(index);

                                if (currentRow.getDate().equalsIgnoreCase(selectedDateText)) {

                                    if (currentRow.getToken().equalsIgnoreCase(token)) {

                                        Log.e(TAG, "ManagerId DataChange => " + managerId);

                                        currentRow.setCustomerName(customerName);
                                        currentRow.setTimestamp(timestamp);
                                        currentRow.setStartFlag(entryTime);
                                        currentRow.setEndFlag(exitTime);
                                        currentRow.setStatus(visitDate);
                                        currentRow.setDuration(finalDur);
                                        currentRow.setSalesManagerName(finalManagerNameSnap);
                                        currentRow.setManagerId(managerId);
                                        currentRow.setFeedback(feedback);
                                        currentRow.setCustomerId(customerId);

                                        managerAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onChildMoved(DataSnapshot snapshot, String previousChild) {

                        }

                        @Override
                        public void onChildAdded(DataSnapshot snapshot, String previousChild) {

                            try {

                                Log.d(TAG, "Datasnap " + snapshot.getValue());

                                // Follows the same duration rules as above: 150000 ms shows "2"
                                // and 45000 ms shows "<1".
                                String duration = "0", durationInMin = "<1", managerName = "0";

                                managerId = String.valueOf(snapshot.child("sales_manager_id").getValue());
                                customerName = String.valueOf(snapshot.child("name").getValue());
                                token = String.valueOf(snapshot.child("token").getValue());
                                timestamp = String.valueOf(snapshot.child("timestamp").getValue());
                                entryTime = String.valueOf(snapshot.child(AppConstants.modelFlatEntryKey).getValue());
                                exitTime = String.valueOf(snapshot.child(AppConstants.modelFlatExitKey).getValue());
                                visitDate = String.valueOf(snapshot.child(AppConstants.discussionOverKey).getValue());
                                feedback = String.valueOf(snapshot.child("feedback").getValue());
                                customerId = String.valueOf(snapshot.child("id").getValue());
                                atModelFlat = String.valueOf(snapshot.child(AppConstants.discussionStartTimeKey).getValue());
                                allotment = String.valueOf(snapshot.child(AppConstants.discussionEndTimeKey).getValue());

                                if (snapshot.hasChild("discussion_duration")) {
                                    duration = String.valueOf(snapshot.child("discussion_duration").getValue());
                                }

                                if (snapshot.hasChild("sales_manager_name")) {
                                    managerName = String.valueOf(snapshot.child("sales_manager_name").getValue());
                                }

                                if (!duration.equalsIgnoreCase("0") && !duration.equalsIgnoreCase("")) {

                                    long value = Long.parseLong(String.valueOf(snapshot.child("discussion_duration").getValue()));

                                    String min = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(value));

                                    if (!min.equalsIgnoreCase("0")) {

                                        durationInMin = min;
                                    }

                                } else if (atModelFlat.equalsIgnoreCase("") || allotment.equalsIgnoreCase("") || !duration.equalsIgnoreCase("0")) {

                                    durationInMin = "0";
                                }

                                if (managerName.equalsIgnoreCase("")) {
                                    managerName = "0";
                                }

                                // No token check here, so a snapshot delivered twice would give
                                // two rows; the list was cleared just before attaching, so the
                                // first delivery starts from empty.
                                currentRow = new CustomerRow(managerId, token,
                                        customerName, managerName,
                                        durationInMin, selectedDateText,
                                        selectedProject, timestamp, entryTime,
                                        exitTime, visitDate, feedback, sortOrder, customerId);

                                managerAdapter.add(currentRow);
                                lvManagerList.setAdapter(managerAdapter);
                                managerAdapter.notifyDataSetChanged();

                            } catch (NumberFormatException | NullPointerException | IndexOutOfBoundsException | DatabaseException ne) {

                                showErrorSnackbar("Error while getting data!");
                            }
                        }

                        @Override
                        public void onChildRemoved(DataSnapshot snapshot) {

                        }

                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    };
                    newOne.addChildEventListener(_customerChildListener);
                    customerChildListener = _customerChildListener;

                    // The empty-state toggle watches the whole project branch rather than the
                    // filtered query, so it also runs when another manager's customer changes.
                    Query newValue = customerRef;

                    _customerListener = new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {

                            Log.w(TAG, "customerTableAdapter.managerList => " + managerAdapter.items.size());

                            if (managerAdapter.items.size() == 0) {
                                tvNoValue.setVisibility(View.VISIBLE);
                                lvManagerList.setVisibility(View.GONE);
                            } else {
                                tvNoValue.setVisibility(View.GONE);
                                lvManagerList.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    };
                    newValue.addValueEventListener(_customerListener);
                }
                // Saved so that the next loadCustomers call, onStop and onDestroy can detach it;
                // both branches assign it before this point.
                customerListener = _customerListener;

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    // Looks up the manager id stored for the given manager name
    private String findSalesManagerId(String selectedSalesManager) {
        // Compares with equals, so case matters here, unlike most other string checks in this
        // class. Returns the first id whose name matches, or null when no manager has that name.
        for (Map.Entry<String, String> entry : salesManagerIds.entrySet()) {
            if (selectedSalesManager.equals(entry.getValue())) {
                return String.valueOf(entry.getKey());
            }
        }
        return null;
    }

    /**
     * One-time read of every project. It fills the project spinner with distinct names, restores
     * the project saved in preferences when it is listed, and then loads managers for the selected
     * project.
     */
    private void loadProjects() {

        projectsRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "projects/");

        projectsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                projectNames.clear();

                Log.d(TAG, "Project List " + snapshot.getValue());

                for (DataSnapshot projectsSnapshot : snapshot.getChildren()) {

                    // Projects sharing a name appear once; a child without project_name is listed
                    // as "null".
                    if (!projectNames.contains(String.valueOf(projectsSnapshot.child("project_name").getValue()))) {
                        projectNames.add(String.valueOf(projectsSnapshot.child("project_name").getValue()));
                    }
                }

                // The tablet flag only chooses which spinner adapter class renders the names.
                if (!isTablet) {
                    phoneAdapter = new SmallTextSpinnerAdapter(SMTimeWithOBMCustomerActivity.this, projectNames);
                    spProjects.setAdapter(phoneAdapter);
                } else {
                    tabletAdapter = new LargeTextSpinnerAdapter(SMTimeWithOBMCustomerActivity.this, projectNames);
                    spProjects.setAdapter(tabletAdapter);
                }

                // indexOf gives -1 when the saved name is absent or empty, which leaves the
                // spinner on its first project.
                int projectId = projectNames.indexOf(prefs.getString(AppConstants.projectNameKey, ""));
                Log.e(TAG, "Project Index => " + projectId);
                if (projectId > -1)
                    spProjects.setSelection(projectId);

                // Passes 1 so the path uses the spinner's project. If the label still reads
                // "Select Date", the read goes to a branch named by that text.
                loadSalesManagers(1);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Re-reads the managers assigned for the labelled date and a project, rebuilds the manager
     * spinner, and then either locks it to the logged-in manager or loads every customer.
     * spinnerPos 0 takes the project from preferences; any other value takes it from the project
     * spinner.
     */
    private void loadSalesManagers(int spinnerPos) {

        salesManagerRef = spinnerPos == 0 ?
                FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "assigned_sales_managers/" + tvSelectedDate.getText().toString() + "/"
                        + (prefs.getString(AppConstants.projectNameKey, ""))) :
                FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "assigned_sales_managers/" + tvSelectedDate.getText().toString() + "/"
                        + (spProjects.getSelectedItem().toString()));

        try {

            salesManagerRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {

                    // Both collections are rebuilt from scratch on each read, so names from an
                    // earlier date or project never linger.
                    salesManagerNames.clear();
                    salesManagerIds.clear();

                    Log.d(TAG, "SalesManager Alloted " + snapshot.getValue());

                    // "All" goes back at position 0 for non-managers, matching onCreate.
                    if (!loginType.equalsIgnoreCase("sales_manager")) {
                        salesManagerNames.add("All");
                    }

                    if (snapshot.getValue() != null) {

                        Log.w(TAG, "Getting Sales Manager List Datasnapshot value != null");

                        for (DataSnapshot salesSnapshot : snapshot.getChildren()) {

                            // Keeps the first child for each manager_name. The map, keyed by
                            // manager_id, records only ids whose name was new to the list.
                            if (!salesManagerNames.contains(String.valueOf(salesSnapshot.child("manager_name").getValue()))) {
                                salesManagerNames.add(String.valueOf(salesSnapshot.child("manager_name").getValue()));
                                salesManagerIds.put(String.valueOf(salesSnapshot.child("manager_id").getValue()), String.valueOf(salesSnapshot.child("manager_name").getValue()));

                            }
                        }
                    }

                    if (!isTablet) {
                        phoneAdapter = new SmallTextSpinnerAdapter(SMTimeWithOBMCustomerActivity.this, salesManagerNames);
                        spSalesManager.setAdapter(phoneAdapter);
                    } else {
                        tabletAdapter = new LargeTextSpinnerAdapter(SMTimeWithOBMCustomerActivity.this, salesManagerNames);
                        spSalesManager.setAdapter(tabletAdapter);
                    }

                    // A sales manager sees only their own customers. When their saved name is
                    // listed, the spinner selects it and is disabled; otherwise the spinner is
                    // hidden and the rows are cleared.
                    if (loginType.equalsIgnoreCase("sales_manager")) {

                        String managerName = prefs.getString(AppConstants.managerNameKey, "");

                        Log.e(TAG, "ManagerName => " + managerName);

                        int id = salesManagerNames.indexOf(managerName);
                        Log.d(TAG, "Sales Manager Index => " + id);

                        for (String s : salesManagerNames) {
                            Log.e(TAG, "Managers => " + s);
                        }

                        if (salesManagerNames.indexOf(managerName) > -1) {
                            spSalesManager.setVisibility(View.VISIBLE);
                            spSalesManager.setSelection(salesManagerNames.indexOf(managerName));
                            spSalesManager.setEnabled(false);
                        } else {
                            spSalesManager.setVisibility(View.GONE);
                            managerAdapter.items.clear();
                            managerAdapter.notifyDataSetChanged();
                            showErrorSnackbar("You are not assigned for this event");
                        }

                        // This branch never adds "All", so an empty list means the read found no
                        // assigned managers. The user's own name and id are then added after the
                        // spinner was built.
                        if (salesManagerNames.size() == 0) {
                            salesManagerIds.put(prefs.getString(AppConstants.managerIdKey, ""), managerName);
                            salesManagerNames.add(managerName);
                        }

                    } else {

                        // Non-managers load the whole project at once. The manager spinner's own
                        // selection callback can trigger another load, and loadCustomers detaches
                        // the earlier listeners each time.
                        loadCustomers(tvSelectedDate.getText().toString(), spProjects.getSelectedItem().toString(), "All");
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {

                }
            });

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives a drop-out reason from the adapter and shows it in a read-only dialog whose only
     * button closes it.
     */
    @Override
    public void onResult(String feedback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(SMTimeWithOBMCustomerActivity.this);
        builder.setCancelable(true);

        View dialogView = getLayoutInflater().inflate(com.evnovik.R.layout.dialog_sos_pos_layout, null);

        TextView tvTitle = dialogView.findViewById(com.evnovik.R.id.tv_title);
        EditText desc = dialogView.findViewById(com.evnovik.R.id.et_description);
        Button submit = dialogView.findViewById(com.evnovik.R.id.btn_submit);
        Button cancel = dialogView.findViewById(com.evnovik.R.id.btn_cancel);

        // A null input type plus a disabled field keep the reason readable but not editable; the
        // hint appears only when the reason is empty.
        desc.setInputType(InputType.TYPE_NULL);

        cancel.setVisibility(View.GONE);
        desc.setEnabled(false);

        submit.setText("Close");
        tvTitle.setText("Reason for Token Drop Out");
        desc.setHint("Enter the Drop Out reason");
        desc.setText(feedback);
        desc.setTextColor(getResources().getColor(com.evnovik.R.color.black));

        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        dialog.show();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
    }

    /**
     * Turns the picked day into the day-month-year text the database uses, makes it the current
     * date, and reloads the managers for it.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // The picker's month is zero-based, so one is added before the text is built.
        monthOfYear = monthOfYear + 1;

        String date = "You picked the following date: " + dayOfMonth + "/" + monthOfYear + "/" + year;

        Log.d(TAG, "date => " + date);

        try {

            // Parsing the unpadded text and formatting it again adds leading zeros: day 5 with
            // month index 2 becomes "05-03-" followed by the year, matching the stored event
            // dates.
            String startDateStr = dayOfMonth + "-" + monthOfYear + "-" + year;

            try {

                Date date1 = dateFormat.parse(startDateStr);
                formattedDate = dateFormat.format(date1);

            } catch (ParseException e) {
                // On a parse failure formattedDate keeps its previous value, which is null before
                // any successful pick.
                e.printStackTrace();
            }

            tvSelectedDate.setText(formattedDate);
            selectedDateText = formattedDate;

            // The first pick reads managers for the project saved in preferences; later picks use
            // the project spinner.
            if (firstLoad) {
                loadSalesManagers(0);
                firstLoad = false;
            } else
                loadSalesManagers(1);

        } catch (NullPointerException e) {

            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case com.evnovik.R.id.rl_calendar:

                // The picker opens only after event dates have arrived; otherwise a snackbar says
                // none are available.
                if (eventDateArray != null && eventDateArray.length != 0) {

                    // Opens on today; only the event dates can be chosen, and nothing after today.
                    DatePickerDialog dpd = DatePickerDialog.newInstance(this, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
                    dpd.setVersion(DatePickerDialog.Version.VERSION_1);

                    List<Calendar> dates = new ArrayList<>();
                    Date newDate;

                    // Each stored date text is parsed into its own Calendar; a text that fails to
                    // parse leaves newDate null for that entry.
                    for (String date : eventDateArray) {

                        newDate = null;

                        try {
                            newDate = dateFormat.parse(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(newDate);
                        dates.add(calendar);
                    }

                    dpd.setSelectableDays(dates.toArray(new Calendar[dates.size()]));
                    dpd.setMaxDate(today);

                    dpd.show(getSupportFragmentManager(), "Datepickerdialog");

                } else {
                    showErrorSnackbar("No Dates Available");
                }

                break;

            case com.evnovik.R.id.tv_token_number:

                // A tap on an empty list is ignored, so sortOrder does not flip when there is
                // nothing to reverse.
                if (managerAdapter.items.size() != 0) {

                    // Both branches reverse the rows. sortOrder only records which way they now
                    // face, so rows added later land at the matching end.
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
     * One customer row for the list. Date and project are fixed at construction and, together with
     * the token, identify the row when a change arrives. Flags, status, duration and manager name
     * stay as raw strings that the adapter decodes.
     */
    class CustomerRow {

        private String managerId,
                token,
                customerName,
                salesManagerName,
                duration,
                date,
                project,
                timestamp, startFlag, endFlag, status;

        private String feedback, sortOrder, customerId;

        /**
         * Argument order: manager id, token, customer name, manager name, duration, date, project,
         * timestamp, start flag, end flag, status, feedback, sort order, customer id. Callers pass
         * the discussion-over value as the status.
         */
        public CustomerRow(String managerId, String token, String customerName,
                           String salesManagerName, String duration, String date, String project, String timestamp,
                           String startFlag, String endFlag, String status, String feedback, String sortOrder, String customerId) {

            this.managerId = managerId;
            this.token = token;
            this.customerName = customerName;
            this.salesManagerName = salesManagerName;
            this.duration = duration;
            this.date = date;
            this.project = project;
            this.timestamp = timestamp;
            this.startFlag = startFlag;
            this.endFlag = endFlag;
            this.status = status;
            this.feedback = feedback;
            this.sortOrder = sortOrder;
            this.customerId = customerId;

        }

        public String getCustomerName() {
            return customerName;
        }

        public String getStatus() {
            return status;
        }

        public String getFeedback() {
            return feedback;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getCustomerId() {
            return customerId;
        }

        public String getManagerId() {
            return managerId;
        }

        public String getSalesManagerName() {
            return salesManagerName;
        }

        public String getStartFlag() {
            return startFlag;
        }

        public String getEndFlag() {
            return endFlag;
        }

        public String getSortOrder() {
            return sortOrder;
        }

        public String getDate() {
            return date;
        }

        public String getProject() {
            return project;
        }

        public String getDuration() {
            return duration;
        }

        public String getToken() {
            return token;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setFeedback(String feedback) {
            this.feedback = feedback;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public void setManagerId(String managerId) {
            this.managerId = managerId;
        }

        public void setSalesManagerName(String salesManagerName) {
            this.salesManagerName = salesManagerName;
        }

        public void setStartFlag(String startFlag) {
            this.startFlag = startFlag;
        }

        public void setEndFlag(String endFlag) {
            this.endFlag = endFlag;
        }

        public void setSortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

    }

    /**
     * ArrayAdapter that keeps its own items list and answers getItem and getCount from it, so the
     * activity can clear, reorder and update rows directly. Row clicks open detail screens or hand
     * a drop-out reason to the StringCallback.
     */
    static class CustomerListAdapter extends ArrayAdapter<CustomerRow> {

        private final String TAG = CustomerListAdapter.class.getSimpleName();
        private Context context;
        private int layoutId;
        /**
         * The list the adapter shows. It is public because the activity edits it directly, and
         * each edit needs notifyDataSetChanged afterwards before the list redraws.
         */
        public List<SMTimeWithOBMCustomerActivity.CustomerRow> items = new ArrayList<>();
        StringCallback callback;
        /**
         * Formats the date and 12-hour time of each row's timestamp; these formatters are separate
         * from the activity's.
         */
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy"), timeFormat = new SimpleDateFormat("hh:mm aa");
        /**
         * Scratch values reused for each row bound in getView.
         */
        private String started, ended, statusCode, dateText, timeText;

        public CustomerListAdapter(StringCallback callback, Context context, int layoutId) {

            super(context, layoutId);
            this.callback = callback;
            this.context = context;
            this.layoutId = layoutId;
        }

        /**
         * Inserts at the front when the row was built in descending order and at the end
         * otherwise, so new rows follow the current direction. super.add also stores the row in
         * ArrayAdapter's own list, which getItem and getCount here do not read.
         */
        @Override
        public void add(SMTimeWithOBMCustomerActivity.CustomerRow item) {

            if (item.getSortOrder().equalsIgnoreCase("desc"))
                this.items.add(0, item);
            else
                this.items.add(item);

            super.add(item);
        }

        @Override
        public CustomerRow getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Binds one row, using a ViewHolder cached in the view's tag so that recycled views skip
         * the view lookups.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View rowView = convertView;
            ViewHolder viewHolder = null;

            if (rowView == null) {

                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                rowView = inflater.inflate(layoutId, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.tokenNumber = rowView.findViewById(com.evnovik.R.id.tv_token_number);
                viewHolder.customerNameText = rowView.findViewById(com.evnovik.R.id.tv_customer_name);
                viewHolder.salesManagerText = rowView.findViewById(com.evnovik.R.id.tv_sales_manager);
                viewHolder.durationText = rowView.findViewById(com.evnovik.R.id.tv_duration);
                viewHolder.dateText = rowView.findViewById(com.evnovik.R.id.tv_date_of_visit);
                viewHolder.entryTimeText = rowView.findViewById(com.evnovik.R.id.tv_entry_time);
                viewHolder.atModelFlatText = rowView.findViewById(com.evnovik.R.id.tv_at_model_flat);
                viewHolder.allotmentText = rowView.findViewById(com.evnovik.R.id.tv_allotment);
                viewHolder.discussionText = rowView.findViewById(com.evnovik.R.id.tv_discussion);

                rowView.setTag(viewHolder);

            } else {

                // A recycled view already carries the holder set when it was inflated.
                viewHolder = (ViewHolder) convertView.getTag();
            }

            try {

                SMTimeWithOBMCustomerActivity.CustomerRow currentRow = getItem(position);

                Log.w(TAG, "Manager Name => " + currentRow.getSalesManagerName());
                Log.w(TAG, "Customer Name => " + currentRow.getCustomerName());

                started = currentRow.getStartFlag();
                ended = currentRow.getEndFlag();
                statusCode = currentRow.getStatus();

                Calendar calendar = Calendar.getInstance();

                // An empty timestamp leaves the calendar at the current time. A "null" or other
                // non-numeric text throws NumberFormatException, which is caught at the end, so
                // the rest of this row keeps whatever the recycled view showed.
                if (!currentRow.getTimestamp().equalsIgnoreCase(""))
                    calendar.setTimeInMillis(Long.parseLong(currentRow.getTimestamp()));

                dateText = dateFormat.format(calendar.getTime());
                timeText = timeFormat.format(calendar.getTime());

                // Start and end flags: "1" with empty means ongoing, both "1" means completed, and
                // both empty shows "---"; any other pair leaves the text unchanged.
                if (started.equalsIgnoreCase("1") && ended.equalsIgnoreCase("")) {
                    viewHolder.atModelFlatText.setText("Ongoing");

                } else if (started.equalsIgnoreCase("1") && ended.equalsIgnoreCase("1")) {
                    viewHolder.atModelFlatText.setText("Completed");

                } else if (started.equalsIgnoreCase("") && ended.equalsIgnoreCase("")) {

                    viewHolder.atModelFlatText.setText("---");
                }

                // Status codes "0" to "5" set the discussion and allotment texts. Only "3" colours
                // the discussion orange and shows "Completed", the text the discussion click looks
                // for; any other code leaves both texts as they were.
                switch (statusCode) {

                    case "0":
                        viewHolder.discussionText.setText("---");
                        viewHolder.discussionText.setTextColor(Color.BLACK);
                        viewHolder.allotmentText.setText("Pending");
                        break;

                    case "1":
                        viewHolder.discussionText.setText("---");
                        viewHolder.discussionText.setTextColor(Color.BLACK);
                        viewHolder.allotmentText.setText("Done");
                        break;

                    case "2":
                        viewHolder.discussionText.setText("Ongoing");
                        viewHolder.discussionText.setTextColor(Color.BLACK);
                        viewHolder.allotmentText.setText("Done");
                        break;

                    case "3":
                        viewHolder.discussionText.setText("Completed");
                        viewHolder.discussionText.setTextColor(context.getResources().getColor(com.evnovik.R.color.orange));
                        viewHolder.allotmentText.setText("Done");
                        break;

                    case "4":
                        viewHolder.discussionText.setText("---");
                        viewHolder.discussionText.setTextColor(Color.BLACK);
                        viewHolder.allotmentText.setText("Drop out");
                        break;

                    case "5":
                        viewHolder.allotmentText.setText("Waiting");
                        viewHolder.discussionText.setText("---");
                        viewHolder.discussionText.setTextColor(Color.BLACK);
                        break;
                }

                // "0" marks a row without a manager; the activity stores it for missing or empty
                // names.
                if (currentRow.getSalesManagerName().equalsIgnoreCase("0"))
                    viewHolder.salesManagerText.setText("---");
                else
                    viewHolder.salesManagerText.setText(currentRow.getSalesManagerName());

                // A duration of "0" shows as "---"; "<1" and minute counts get " mins" appended,
                // for example "2 mins".
                if (currentRow.getDuration().equalsIgnoreCase("0"))
                    viewHolder.durationText.setText("---");
                else
                    viewHolder.durationText.setText(currentRow.getDuration() + " mins");

                viewHolder.tokenNumber.setText(currentRow.getToken());
                viewHolder.customerNameText.setText(currentRow.getCustomerName());
                viewHolder.dateText.setText(dateText);
                viewHolder.entryTimeText.setText(timeText);

                // Copy used by the click handlers below.
                ViewHolder holder = viewHolder;

                // The handler decides from the text currently shown, so only rows showing
                // "Completed" open the feedback screen.
                viewHolder.discussionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (holder.discussionText.getText().toString().equalsIgnoreCase("Completed")) {

                            CustomerRow row = getItem(position);

                            Intent intent = new Intent(context, SMFeedbackInfoActivity.class);
                            intent.putExtra("token", row.getToken());
                            intent.putExtra("date", row.getDate());
                            intent.putExtra("project", row.getProject());
                            intent.putExtra("from", "obm");
                            context.startActivity(intent);
                        }
                    }
                });

                // The token, name, manager and allotment clicks are set again on each bind and
                // capture this position.
                viewHolder.tokenNumber.setOnClickListener(view -> openCustomerDetails(position, view));

                viewHolder.customerNameText.setOnClickListener(view -> openCustomerDetailsForRow(position, currentRow, view));

                viewHolder.salesManagerText.setOnClickListener(view -> openManagerInfo(position, view));

                viewHolder.allotmentText.setOnClickListener(view -> onAllotmentClicked(holder, position, view));

            } catch (NullPointerException | NumberFormatException | IndexOutOfBoundsException ne) {
                ne.printStackTrace();
            }

            return rowView;
        }

        /**
         * Opens the full details for the row at this position, passing the customer id as "GIndex"
         * together with the token, date and project, and marks the caller with "from" set to
         * "obm".
         */
        private void openCustomerDetails(int position, View view) {

            CustomerRow row = getItem(position);

            Intent intent = new Intent(context, FullCustomerDetailsActivity.class);
            intent.putExtra("GIndex", row.getCustomerId());
            intent.putExtra("tokenId", row.getToken());
            intent.putExtra("date", row.getDate());
            intent.putExtra("type", "all");
            intent.putExtra("from", "obm");
            intent.putExtra("project", row.getProject());
            context.startActivity(intent);
        }

        /**
         * Opens the same screen, but the customer id comes from the row captured at bind time
         * while the other extras are read again by position.
         */
        private void openCustomerDetailsForRow(int position, CustomerRow row, View view) {

            CustomerRow item = getItem(position);

            Intent intent = new Intent(context, FullCustomerDetailsActivity.class);
            intent.putExtra("GIndex", row.getCustomerId());
            intent.putExtra("tokenId", item.getToken());
            intent.putExtra("date", item.getDate());
            intent.putExtra("type", "all");
            intent.putExtra("from", "obm");
            intent.putExtra("project", item.getProject());
            context.startActivity(intent);
        }

        /**
         * A manager name of "0" shows a toast instead of opening the manager screen.
         */
        private void openManagerInfo(int position, View view) {

            CustomerRow item = getItem(position);

            Log.d(TAG, "Manager Id on Manager Name click => " + item.getManagerId());

            if (item.getSalesManagerName().equalsIgnoreCase("0")) {
                AppUtils.showInfoToast(context, "No Sales Manager details!");
            } else {

                Intent intent = new Intent(context, SHManagerInfo.class);
                intent.putExtra("manager_id", item.getManagerId());
                intent.putExtra("date", item.getDate());
                context.startActivity(intent);
            }
        }

        /**
         * Only a row showing "Drop out" hands its feedback to the activity, which shows it in a
         * dialog.
         */
        private void onAllotmentClicked(ViewHolder holder, int position, View view) {

            if (holder.allotmentText.getText().toString().equalsIgnoreCase("Drop out")) {

                CustomerRow item = getItem(position);

                Log.e(TAG, "DropOut Reason => " + item.getFeedback());

                callback.onResult(item.getFeedback());
            }
        }

        /**
         * Holds one row's views, created once for each inflated view.
         */
        public class ViewHolder {

            TextView tokenNumber, customerNameText, salesManagerText, discussionText,
                    durationText, dateText, entryTimeText, atModelFlatText, allotmentText;

        }

    }

    /**
     * After the base teardown, detaches whichever of the three database listeners are still
     * recorded.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy Called");

        if (customerRef != null && customerChildListener != null) {
            Log.e(TAG, "onDestroy Called ??????????? ");
            customerRef.removeEventListener(customerChildListener);
        }

        if (customerListener != null)
            customerRef.removeEventListener(customerListener);

        if (eventDatesListener != null)
            eventDatesRef.removeEventListener(eventDatesListener);
    }

    /**
     * After the activity is recreated, a date picker that is still showing is found by its tag and
     * pointed back at this activity, so a pick still reaches onDateSet.
     */
    @Override
    public void onResume() {
        super.onResume();

        DatePickerDialog dpd = (DatePickerDialog) getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null)
            dpd.setOnDateSetListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.e(TAG, "OnStop Called");

        // Detaches every database listener when the screen finishes. Nothing attaches them again
        // on start, so they stay live while a drill-down screen covers this one.
        if (!isFinishing()) return;
        if (eventDatesListener != null)
            eventDatesRef.removeEventListener(eventDatesListener);

        if (customerChildListener != null)
            customerRef.removeEventListener(customerChildListener);

        if (customerListener != null)
            customerRef.removeEventListener(customerListener);
    }

}
