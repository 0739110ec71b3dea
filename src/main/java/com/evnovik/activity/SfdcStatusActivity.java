/*
 * Shows status entries for one event date and one project, read live from the Firebase Realtime
 * Database. Startup runs as a chain. onCreate reads event_dates once and writes the last distinct
 * date into the date label. The label's text watcher stores that text and calls getUserDetails,
 * which loads projects while none is chosen; choosing a project attaches a child listener on
 * users/<date>/<project>. Picking a date in the picker rewrites the label, so it triggers the same
 * reload. Entries go into SfdcStatusAdapter, whose visible items are reversed, filtered and
 * refreshed in place.
 */
package com.evnovik.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnovik.R;
import com.evnovik.adapter.LargeTextSpinnerAdapter;
import com.evnovik.adapter.SfdcStatusAdapter;
import com.evnovik.adapter.SmallTextSpinnerAdapter;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.evnovik.callback.StringCallback;
import com.evnovik.model.ContactInfo;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Hands itself three times to the SfdcStatusAdapter constructor and also serves as the date
 * picker's listener.
 */
public class SfdcStatusActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, StringCallback, SfdcStatusAdapter.OnItemsChangedListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_selecteddate)
    TextView tv_selected_date;
    @BindView(R.id.sp_projects)
    Spinner sp_projects;
    @BindView(R.id.tv_no_value)
    TextView tv_no_value;
    @BindView(R.id.sp_filter)
    Spinner sp_filter;
    @BindView(R.id.rv_sfdc_status_list)
    RecyclerView rv_sfdc_status_list;

    /**
     * Only one of projectAdapter and projectAdapterTablet is built on each project load, chosen by
     * isTablet; filterAdapter is built once in onCreate.
     */
    SmallTextSpinnerAdapter projectAdapter, filterAdapter;
    LargeTextSpinnerAdapter projectAdapterTablet;
    /**
     * Read in onCreate after loadEventDates has started, but it is used only inside the
     * asynchronous project callback.
     */
    boolean isTablet;

    List<String> projectNames = new ArrayList<>();
    List<String> filterOptions = new ArrayList<>();
    /**
     * Handed to the adapter at construction; onChildAdded scans this same list for an entry with
     * the incoming id before adding.
     */
    List<ContactInfo> statusItems = new ArrayList<>();

    SfdcStatusAdapter statusAdapter;

    DatabaseReference projectsQuery;
    /**
     * loadedRef is the node that the current usersListener is attached to. Both are replaced
     * together, so the old listener can be removed from the right node.
     */
    DatabaseReference usersRef, eventDatesRef, loadedRef;
    ChildEventListener usersListener;
    /**
     * Distinct event dates that the picker offers; it stays null until the first load finds at
     * least one date, and the picker will not open before then.
     */
    String[] eventDates;

    public static final String TAG = SfdcStatusActivity.class.getSimpleName();

    /**
     * Every date string here is parsed and formatted with this day-month-year pattern, so event
     * dates, the label and the picked date all share one shape.
     */
    DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Holds the moment the activity was created; it seeds the picker's initial day and serves as
     * the picker's maximum date.
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * Either "desc" or "asc"; flipped by changeTokenOrder and copied into each entry that is added
     * or changed.
     */
    String sortOrder = "desc";

    String selectedDate;
    /**
     * Mirrors the label text and is used as the child key under users/ in getUserDetails.
     */
    String selectedDateText = "";
    String selectedProject = "";
    /**
     * Scratch values overwritten for each child in onChildAdded before a ContactInfo is built; a
     * field the child lacks is stored as "0".
     */
    String taskId = "", taskMessage = "", taskErrorMessage = "", statusMessage = "", opportunityStatus = "";
    List<String> eventDateList = new ArrayList<>();

    boolean alreadyAdded = false;

    /**
     * Zero means the next onChildAdded is the first since the listener was last attached, which
     * triggers one extra clear.
     */
    int initialLoadCount = 0;

    /**
     * Reads event_dates once. Each child's event_date is taken as a string (a missing field gives
     * "null"), repeats are dropped and first-seen order is kept. loadProjects is reached only from
     * onDataChange, and it runs whether or not any dates were found.
     */
    private void loadEventDates() {

        eventDatesRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.d(TAG, "DataSnapshot EventDate => " + dataSnapshot.getValue());

                eventDateList.clear();

                Iterable<DataSnapshot> children = dataSnapshot.getChildren();

                String eventDate;

                for (DataSnapshot childDataSnapshot : children) {
                    eventDate = String.valueOf(childDataSnapshot.child("event_date").getValue());
                    if (!eventDateList.contains(eventDate)) {
                        eventDateList.add(eventDate);
                    }
                }

                if (eventDateList.size() != 0) {

                    //Converting List to String Array
                    eventDates = eventDateList.toArray(new String[eventDateList.size()]);

                    if (eventDateList.size() >= 1) {
                        // For children with dates A, B, A the list becomes [A, B] and the label
                        // shows B; setting the label fires the text watcher, which reloads entries
                        // for B.
                        tv_selected_date.setText(eventDateList.get(eventDateList.size() - 1));
                    }
                }

                loadProjects();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    /**
     * Reads projects/ under AppConstants.firebaseDatabaseUrl once and collects distinct
     * project_name values. It then replaces the spinner's adapter and selects the project name
     * stored in preferences.
     */
    private void loadProjects() {

        projectsQuery = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "projects/");

        projectsQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                projectNames.clear();

                Log.d(TAG, "Project List " + dataSnapshot.getValue());

                Iterable<DataSnapshot> children = dataSnapshot.getChildren();
                for (DataSnapshot childDataSnapshot : children) {
                    if (!projectNames.contains(String.valueOf(childDataSnapshot.child("project_name").getValue()))) {
                        projectNames.add(String.valueOf(childDataSnapshot.child("project_name").getValue()));
                    }
                }

                if (!isTablet) {
                    projectAdapter = new SmallTextSpinnerAdapter(SfdcStatusActivity.this, projectNames);
                    sp_projects.setAdapter(projectAdapter);
                } else {
                    projectAdapterTablet = new LargeTextSpinnerAdapter(SfdcStatusActivity.this, projectNames);
                    sp_projects.setAdapter(projectAdapterTablet);
                }

                // indexOf returns -1 when the stored name, or the empty default, is not in the
                // list.
                int position = projectNames.indexOf(prefs.getString(AppConstants.projectNameKey, ""));
                Log.e(TAG, "Project Index => " + position);
                // A selection change fires the project spinner's listener, which loads entries for
                // that project if a date has been chosen.
                sp_projects.setSelection(position);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Re-attaches the listener for the current date and project, or reloads projects if none is
     * selected yet.
     */
    @OnClick(R.id.iv_refresh)
    public void refresh() {
        getUserDetails();
    }

    /**
     * Both branches reverse the visible list in place and only sortOrder differs. Tokens 3, 2, 1
     * become 1, 2, 3 with "asc", and a second tap restores them. Nothing happens when no item is
     * visible.
     */
    @OnClick(R.id.tv_token_number)
    public void changeTokenOrder() {

        if (statusAdapter.getVisibleItems().size() != 0) {

            if (sortOrder.equalsIgnoreCase("desc")) {
                Collections.reverse(statusAdapter.getVisibleItems());

                sortOrder = "asc";
            } else {
                Collections.reverse(statusAdapter.getVisibleItems());

                sortOrder = "desc";
            }

            statusAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Shows the given text read-only inside a cancelable dialog; the close button dismisses it, as
     * does back or an outside tap.
     */
    @Override
    public void onResult(String message) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_sfdc, null);
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        final EditText et_description = dialogView.findViewById(R.id.et_description);
        Button btn_close = dialogView.findViewById(R.id.btn_close);

        et_description.setEnabled(false);

        tv_title.setText("SFDC Error");

        et_description.setText(message);
        et_description.setTextColor(getResources().getColor(R.color.black));

        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Writes the spinner's current filter into every visible entry. It is called right after
     * filterAndSort, so each entry's stored filter matches the one just applied.
     */
    private void applyStatusFilter() {

        for (int i = 0; i < statusAdapter.getVisibleItems().size(); i++) {
            statusAdapter.getVisibleItems().get(i).setStatusFilter(sp_filter.getSelectedItem().toString());
            statusAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Rebuilds the list for the current date and project. It clears the adapter, detaches the
     * previous listener and attaches a new one on users/<selectedDateText>/<selectedProject>. With
     * no project chosen it loads projects instead.
     */
    private void getUserDetails() {

        Log.d(TAG, "Selected Project " + selectedProject);

        if (!selectedProject.isEmpty()) {

            statusAdapter.clearItems();

            alreadyAdded = false;
            initialLoadCount = 0;

            // Without this removal the old node would keep delivering children into the shared
            // adapter after the date or project changes.
            if (usersListener != null) loadedRef.removeEventListener(usersListener);
            loadedRef = usersRef.child(selectedDateText).child(selectedProject);
            // A child listener first reports every existing child through onChildAdded, then
            // reports later additions and changes as they happen.
            loadedRef.addChildEventListener(usersListener = new ChildEventListener() {
                        // Adds a new status entry to the list
                        @Override
                        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                            Log.d(TAG, "Child DataSnapshot " + dataSnapshot.getValue());
                            Log.d(TAG, "GOOGleInde " + dataSnapshot.child("id").getValue(String.class));
                            Log.d(TAG, "OPPORTUNITY_ID " + dataSnapshot.child(AppConstants.opportunityIdKey).getValue(String.class));

                            // Clears once more on the first child after each attach. When
                            // switching from project A to B, the list is emptied in getUserDetails
                            // and again just before B's first entry is added.
                            if (initialLoadCount == 0) {
                                statusAdapter.clearItems();

                                alreadyAdded = false;
                                initialLoadCount = initialLoadCount + 1;
                            }


                            try {

                                // Each of these five optional fields falls back to "0" when the
                                // child lacks it, so ContactInfo never receives a missing value
                                // for them.
                                if (dataSnapshot.hasChild("task_id")) {
                                    taskId = dataSnapshot.child("task_id").getValue(String.class);
                                } else {
                                    taskId = "0";
                                }

                                if (dataSnapshot.hasChild("task_message")) {
                                    taskMessage = dataSnapshot.child("task_message").getValue(String.class);
                                } else {
                                    taskMessage = "0";
                                }

                                if (dataSnapshot.hasChild("task_errormessage")) {
                                    taskErrorMessage = dataSnapshot.child("task_errormessage").getValue(String.class);
                                } else {
                                    taskErrorMessage = "0";
                                }

                                if (dataSnapshot.hasChild("status_message")) {
                                    statusMessage = dataSnapshot.child("status_message").getValue(String.class);
                                } else {
                                    statusMessage = "0";
                                }

                                if (dataSnapshot.hasChild("opportunity_status")) {
                                    opportunityStatus = dataSnapshot.child("opportunity_status").getValue(String.class);
                                } else {
                                    opportunityStatus = "0";
                                }

                                alreadyAdded = false;
                                // Matches ids without regard to case; when the snapshot has no id,
                                // getValue yields null, so equalsIgnoreCase is false and nothing
                                // matches.
                                for (int i = 0; i < statusItems.size(); i++) {
                                    if (statusItems.get(i).getId().equalsIgnoreCase(dataSnapshot.child("id").getValue(String.class))) {
                                        // found
                                        alreadyAdded = true;
                                        break;
                                    }
                                }

                                if (!alreadyAdded) {
                                    // The opportunity id goes through String.valueOf, so a numeric
                                    // value becomes text and a missing one becomes "null".
                                    statusAdapter.addItem(new ContactInfo(selectedProject, selectedDateText,
                                            dataSnapshot.child("id").getValue(String.class),
                                            dataSnapshot.child("token").getValue(String.class),
                                            String.valueOf(dataSnapshot.child(AppConstants.opportunityIdKey).getValue()),
                                            taskId, taskMessage, taskErrorMessage, statusMessage, sortOrder,
                                            sp_filter.getSelectedItem().toString(),
                                            opportunityStatus));
                                    // Sets the adapter again on every added entry and then
                                    // refreshes it.
                                    rv_sfdc_status_list.setAdapter(statusAdapter);
                                    statusAdapter.notifyDataSetChanged();
                                }

                            } catch (NumberFormatException e) {
                                // A value that cannot be read as a String makes getValue throw
                                // DatabaseException. Any of the four caught types shows the same
                                // snackbar, and the empty-state toggle below still runs.
                                showErrorSnackbar("Error while getting data!");
                            } catch (DatabaseException e) {
                                showErrorSnackbar("Error while getting data!");
                            } catch (NullPointerException e) {
                                showErrorSnackbar("Error while getting data!");
                            } catch (IndexOutOfBoundsException e) {
                                showErrorSnackbar("Error while getting data!");
                            }

                            // Shows either the list or the no-value text, based on how many items
                            // the adapter currently reports as visible.
                            if (statusAdapter.getVisibleItems().size() == 0) {

                                tv_no_value.setVisibility(View.VISIBLE);
                                rv_sfdc_status_list.setVisibility(View.GONE);

                            } else {

                                tv_no_value.setVisibility(View.GONE);
                                rv_sfdc_status_list.setVisibility(View.VISIBLE);

                            }

                        }

                        // Updates the matching status entry with the new values
                        @Override
                        public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                            // Only items returned by getVisibleItems are searched. Unlike the add
                            // path, an absent field becomes null here ("null" for the two ids), and
                            // opportunity_status is left as it was.
                            for (int i = 0; i < statusAdapter.getVisibleItems().size(); i++) {

                                ContactInfo contactInfo = statusAdapter.getVisibleItems().get(i);

                                if (contactInfo.getId().equalsIgnoreCase(dataSnapshot.child("id").getValue(String.class))) {
                                    // Found

                                    contactInfo.setOpportunityId(String.valueOf(dataSnapshot.child(AppConstants.opportunityIdKey).getValue()));
                                    // The task id goes through String.valueOf here, so a numeric
                                    // value is accepted; a missing one becomes "null" rather than
                                    // "0".
                                    contactInfo.setTaskId(String.valueOf(dataSnapshot.child("task_id").getValue()));
                                    contactInfo.setTaskMessage(dataSnapshot.child("task_message").getValue(String.class));
                                    contactInfo.setTaskErrorMessage(dataSnapshot.child("task_errormessage").getValue(String.class));
                                    contactInfo.setStatusMessage(dataSnapshot.child("status_message").getValue(String.class));
                                    contactInfo.setSortOrder(sortOrder);
                                    contactInfo.setStatusFilter(sp_filter.getSelectedItem().toString());

                                }

                                // Refreshes the adapter once per visible item scanned, not only
                                // when an item matches.
                                statusAdapter.notifyDataSetChanged();

                            }
                        }

                        @Override
                        public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

                        }

                        @Override
                        public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
        } else {
            //No Project Selected
            loadProjects();
        }


    }

    /**
     * Opens the picker with only the loaded event dates selectable. Until dates have loaded it
     * shows a snackbar instead.
     */
    @OnClick(R.id.rl_calendar)
    public void getCalenderDate() {

        if (eventDates == null || eventDates.length == 0) {
            showErrorSnackbar("Please Select Date");
        } else {
            DatePickerDialog dpd = DatePickerDialog.newInstance(
                    SfdcStatusActivity.this,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            );

            dpd.setVersion(DatePickerDialog.Version.VERSION_1);

            List<Calendar> calendars = new ArrayList<Calendar>();

            //load event dates
            for (String d : eventDates) {

                Date date = null;
                try {
                    // A string that does not fit the pattern leaves date null and is skipped
                    // below, so it is simply not offered.
                    date = dateFormat.parse(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (date == null) continue;
                // This local Calendar shadows the field. The field keeps supplying the picker's
                // initial date and the value passed to setMaxDate.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                calendars.add(calendar);
            }

            dpd.setSelectableDays(calendars.toArray(new Calendar[calendars.size()]));
            // Uses the field calendar, not the loop's local one, so no day later than the
            // activity's creation moment can be picked.
            dpd.setMaxDate(calendar);
            // The tag lets onResume find this dialog again and re-attach the listener.
            dpd.show(getSupportFragmentManager(), "Datepickerdialog");
        }

    }

    /**
     * Called by the adapter to switch between the list and the no-value text.
     */
    @Override
    public void onItemsChanged(boolean hasItems) {
        if (hasItems) {
            tv_no_value.setVisibility(View.GONE);
            rv_sfdc_status_list.setVisibility(View.VISIBLE);
        } else {
            tv_no_value.setVisibility(View.VISIBLE);
            rv_sfdc_status_list.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // The picker gives a zero-based month, so index 2 for the third month becomes 3 here.
        monthOfYear = monthOfYear + 1;
        String date = "You picked the following date: " + dayOfMonth + "/" + monthOfYear + "/" + year;
        Log.d(TAG, "date => " + date);

        // Day 5, month 3 and year Y give "5-3-Y". Parsing accepts single digits, and formatting
        // returns "05-03-Y", the padded form used as the lookup key.
        String pickedDate = dayOfMonth + "-" + monthOfYear + "-" + year;

        try {
            Date date1 = dateFormat.parse(pickedDate);
            selectedDate = dateFormat.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Changing the label fires the text watcher, which stores the new text and reloads entries
        // for that date.
        tv_selected_date.setText(selectedDate);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sfdc_status);
        ButterKnife.bind(this);
        // Views are bound before anything touches them; every listener and adapter below uses the
        // bound fields.
        setupStatusBar(getWindow());

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(new SpannableString("SFDC Status"));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        // "All" is added first, so it is the filter's initial selection.
        filterOptions.add("All");
        filterOptions.add("Done");
        filterOptions.add("Error");
        filterOptions.add("Pending");

        filterAdapter = new SmallTextSpinnerAdapter(SfdcStatusActivity.this, filterOptions);
        sp_filter.setAdapter(filterAdapter);

        // users/ and event_dates/ come from the default database, while projects are read from the
        // URL held in AppConstants.
        usersRef = FirebaseDatabase.getInstance().getReference("users/");
        eventDatesRef = FirebaseDatabase.getInstance().getReference("event_dates/");

        // Only starts the load; its results arrive later in callbacks that expect the listeners
        // and adapter set up below to be in place.
        loadEventDates();

        isTablet = getResources().getBoolean(R.bool.is_tablet);

        tv_selected_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {

                    try {
                        // Runs on every programmatic label change, whether from the initial date
                        // load or from onDateSet. Each change triggers a full reload.
                        selectedDateText = tv_selected_date.getText().toString();
                        getUserDetails();
                    } catch (NumberFormatException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        sp_projects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // "Select Date" is the label's placeholder, so a project is only taken once a real
                // date is shown.
                if (!tv_selected_date.getText().toString().equalsIgnoreCase("Select Date")) {
                    selectedProject = sp_projects.getSelectedItem().toString();
                    getUserDetails();
                } else {
                    showErrorSnackbar("Please Select Date");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_filter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Re-filters and sorts the adapter with the chosen filter and the current
                // sortOrder, then stamps that filter onto the visible entries.
                statusAdapter.filterAndSort(sp_filter.getSelectedItem().toString(), sortOrder);

                applyStatusFilter();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Created after the spinner listeners are registered; those listeners dereference
        // statusAdapter, so it must exist before they first run.
        statusAdapter = new SfdcStatusAdapter(SfdcStatusActivity.this, SfdcStatusActivity.this, SfdcStatusActivity.this,
                statusItems);

        rv_sfdc_status_list.setLayoutManager(new LinearLayoutManager(SfdcStatusActivity.this));
        rv_sfdc_status_list.setAdapter(statusAdapter);

    }

    @Override
    protected void onDestroy() {
        // Detaches the child listener so no further callbacks reach this activity's views;
        // loadedRef is always set whenever usersListener is non-null.
        if (usersListener != null) loadedRef.removeEventListener(usersListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A picker recreated by the fragment manager under the same tag gets this activity set
        // again as its listener, so a picked date still reaches onDateSet.
        DatePickerDialog dpd = (DatePickerDialog) getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) dpd.setOnDateSetListener(SfdcStatusActivity.this);

    }

}
