/*
 * Shows customer visit records for one project, a date range and an optional sales manager, read
 * from the Firebase database into TokenListAdapter. While the activity is started, a listener on
 * event_dates collects the distinct dates, offers only them in the pickers and writes the last one
 * into both date views. Those text changes, a date pick or a project choice rebuild
 * selectedDateRange and call loadSalesManagers. That method reads assigned managers date by date,
 * refills the manager spinner and then calls loadCustomers for all managers. A manager choice or
 * the refresh button calls loadCustomers directly. Firebase callbacks share scratch fields,
 * counters and selectedDate.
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
import android.widget.BaseAdapter;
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
import com.evnovik.adapter.LargeTextSpinnerAdapter;
import com.evnovik.adapter.SmallTextSpinnerAdapter;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.evnovik.model.CustomerRecord;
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
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CHAllCustomerDetailsActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener {

    private static final String TAG = CHAllCustomerDetailsActivity.class.getSimpleName();

    ArrayList<String> salesManagerList = new ArrayList<>();
    /**
     * Items of the manager spinner. The list starts with "All", followed by each distinct manager
     * name in the order the assignment reads return them.
     */
    ArrayList<String> salesManagerNames= new ArrayList<>();
    /**
     * Maps manager_id to manager_name. A name is put only when it first joins salesManagerNames,
     * so getManagerIdForName finds at most one id per name.
     */
    HashMap<String, String> managerListMap = new HashMap<>();
    /**
     * Distinct, trimmed project names from the saved comma-separated list; they fill the project
     * spinner.
     */
    ArrayList<String> projectNames = new ArrayList<>();
    /**
     * The current range as dd-MM-yyyy strings, which are the date keys under users/ and
     * assigned_sales_managers/. It is rebuilt from dateRange before every load.
     */
    ArrayList<String> selectedDateRange = new ArrayList<>();
    /**
     * Raw list returned by getMatchingDates; each element is passed to dateFormat.format. A
     * handler that skips the range computation leaves the previous value here, so the next load
     * reuses the previous range. The initial value is empty.
     */
    LinkedList dateRange = new LinkedList();
    /**
     * Distinct event_date values in snapshot order, refilled on each event_dates change and passed
     * to getMatchingDates with every range.
     */
    List<String> eventDateList = new ArrayList<>();

    /**
     * Pattern for every date key and date view. Parsing accepts one-digit day and month fields
     * between the dashes, which onDateSet relies on before it reformats a pick.
     */
    DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    DateFormat visitDateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Twelve-hour clock with an AM/PM marker, used for a row's entry time.
     */
    DateFormat timeFormat = new SimpleDateFormat("hh:mm aa");
    /**
     * Taken when the activity object is created. Both pickers open on this day, and it is also the
     * latest day they allow.
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * Both collections are cleared at the start of every loadCustomers call.
     */
    HashMap<String, List<CustomerRecord>> customersByManager = new HashMap<>();
    List<CustomerInfo> allCustomers = new ArrayList<>();

    /**
     * Counts the per-date responses handled in the all-managers multi-date load. The response that
     * sees zero clears the list, and the response that brings the count to the number of dates
     * installs the adapter.
     */
    int loadedDateCount = 0;
    /**
     * The same counter, used by the single-manager multi-date load.
     */
    int managerLoadedCount = 0;
    int customerCount = 0;
    /**
     * Loop index shared by the per-date loops in loadCustomers and by the refresh handler. After a
     * loop it equals the number of dates, and the per-date callbacks compare their counters
     * against that bound.
     */
    int dateRangeSize = 0;
    /**
     * Set by onChildAdded in the all-managers single-date load when a record with the same date
     * and token is already listed.
     */
    boolean customerExists = false;
    /**
     * Index of the date whose assigned managers loadSalesManagers is reading.
     */
    int dateIndex = 0;

    /**
     * Only the adapter that matches isTablet is created. It is replaced each time the manager list
     * is rebuilt.
     */
    SmallTextSpinnerAdapter phoneSpinnerAdapter;
    LargeTextSpinnerAdapter tabletSpinnerAdapter;

    /**
     * Project name saved in preferences. The loads read the project spinner instead.
     */
    String selectedProject;
    /**
     * Date of the last single-date load, or the last date a per-date loop reached. Single-date
     * child callbacks match listed records against it.
     */
    String selectedDate;
    String projectNamesText;
    /**
     * Array copy of eventDateList. The pickers allow only these days.
     */
    String[] eventDates;
    String[] projectNameArray;
    /**
     * Zero-padded result of the last date pick. A failed parse leaves the previous value in place.
     */
    String formattedDate;

    Date todayDate;

    /**
     * The fields from here down to feedback are scratch values. Each Firebase record callback
     * overwrites them before it builds or updates a CustomerInfo, so they hold only the most
     * recent record's values.
     */
    String date;
    String checkIn;
    String checkOut;
    String token;
    /**
     * Holds the record's name child, which is passed to CustomerInfo as the customer name. The
     * sales manager name travels in a local variable instead.
     */
    String managerName;
    String managerId;
    String timestamp;
    String startFlag;
    String endFlag;
    String statusCode;
    String feedback;

    Calendar today;
    /**
     * Read from the is_tablet bool resource. It decides between the large-text and small-text
     * spinner adapters.
     */
    boolean isTablet;

    /**
     * Each reference points at a top-level node under AppConstants.firebaseDatabaseUrl.
     * assignedManagersRef is rebuilt for every date in loadSalesManagers.
     */
    DatabaseReference usersRef;
    DatabaseReference assignedManagersRef;
    DatabaseReference projectsRef;
    DatabaseReference eventDatesRef;

    /**
     * Scratch record reused by the load callbacks, both for new entries and while searching the
     * listed items.
     */
    CustomerInfo currentCustomer;

    private ValueEventListener managerListener;
    /**
     * Kept so onStop can detach the event_dates listener. onStart attaches a fresh listener each
     * time it runs.
     */
    private ValueEventListener eventDateListener;
    /**
     * Last child listener attached by a single-date load. The matching single-value read removes
     * it once that read's data has arrived.
     */
    private com.google.firebase.database.ChildEventListener childListener;
    /**
     * Backs lvManagerList. loadCustomers clears and refills its items list directly.
     */
    TokenListAdapter tokenAdapter;

    @BindView(R.id.rl_from_calendar)
    RelativeLayout rlFromCalendar;

    @BindView(R.id.rl_to_calendar)
    RelativeLayout rlToCalendar;

    /**
     * Handlers treat the text "From Date", compared case-insensitively, as no start date chosen.
     * They treat "To Date" on tvToDate the same way.
     */
    @BindView(R.id.tv_from_date)
    TextView tvFromDate;

    @BindView(R.id.tv_to_date)
    TextView tvToDate;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.iv_refresh)
    ImageView ivRefresh;

    @BindView(R.id.sp_sales_manager)
    Spinner spSalesManager;

    @BindView(R.id.sp_project)
    Spinner mProjectSpinner;

    /**
     * Made visible instead of the list only by a single-date load that added no records.
     */
    @BindView(R.id.tv_no_value)
    TextView tvNoValue;

    @BindView(R.id.lv_manager_list_customer_details)
    ListView lvManagerList;

    /**
     * Binds the views, fills the project spinner and wires the date, spinner and click handlers.
     * No data is loaded here: the first load starts when the event_dates listener from onStart
     * writes into the date views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chall_customer_details);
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

        // Empty string when no project was saved.
        selectedProject = prefs.getString(AppConstants.projectNameKey, "");
        Log.d(TAG, "Selected Projectname => " + selectedProject);

        today = Calendar.getInstance();
        todayDate = today.getTime();

        dateFormat.format(todayDate);

        // Each customer uses this row layout. The list stays empty until a load fills it.
        tokenAdapter = new TokenListAdapter(this,
                R.layout.allocation_manager_token_item);
        lvManagerList.setAdapter(tokenAdapter);

        FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "manager_feedback/");
        usersRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "users/");
        eventDatesRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "event_dates/");
        projectsRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "projects/");

        isTablet = getResources().getBoolean(R.bool.is_tablet);
        // Seed entry, so the manager spinner has "All" before any manager list is read.
        salesManagerNames.add("All");

        // Comma-separated project list saved in preferences, or empty when absent.
        projectNamesText=prefs.getString(AppConstants.projectNameListKey,"");
        Log.e(TAG, "mProjectNameList => " + projectNamesText);

        // Splitting the project names
        projectNameArray = projectNamesText.split(",");
        projectNames.clear();
        // Names are trimmed before the duplicate check, so "A, B,A" yields A and B. An empty
        // preference still yields one empty name, because splitting "" gives a single empty
        // string.
        for (String projectName : projectNameArray) {
            if(!projectNames.contains(projectName.trim())){
                projectNames.add(projectName.trim());
            }
        }

        BaseAdapter spinnerAdapter;
        // Phones get the small-text spinner adapter and tablets the large-text one.
        // loadSalesManagers makes the same choice for the manager spinner.
        if (!isTablet) {
            spinnerAdapter = phoneSpinnerAdapter = new SmallTextSpinnerAdapter(this, projectNames);
        } else {
            spinnerAdapter = tabletSpinnerAdapter = new LargeTextSpinnerAdapter(this, projectNames);
        }
        mProjectSpinner.setAdapter(spinnerAdapter);

        // Any change to the From text reloads the managers and then the customers. The range is
        // recomputed only when To is set. Otherwise the previous dateRange is reused, which starts
        // empty; in that case loadSalesManagers receives an empty list and starts no read.
        tvFromDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    try {
                        if (!tvToDate.getText().toString().equalsIgnoreCase("To Date")) {
                            Date dateFrom = dateFormat.parse(s.toString());
                            Date dateTo = dateFormat.parse(tvToDate.getText().toString());
                            dateRange = getMatchingDates(dateFrom, dateTo, eventDateList);
                        }

                        // When parsing is attempted, a ParseException jumps past this clear and
                        // the reload, so the previous range stays in place.
                        selectedDateRange.clear();

                        if (dateRange != null) {
                            for (int i = 0; i < dateRange.size(); i++) {
                                Log.e(TAG, "DateRange From => " + dateFormat.format(dateRange.get(i)));
                                selectedDateRange.add(dateFormat.format(dateRange.get(i)));
                            }

                            // Starting at index 0 makes loadSalesManagers reset the manager list
                            // before it reads each date in turn.
                            Log.e(TAG, "DateRangeList From => " + selectedDateRange.size());

                            // Load Sales Manager with Day Date Range Options
                            loadSalesManagers(selectedDateRange, 0);
                        }

                    } catch (NumberFormatException | NullPointerException | ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Mirrors the From watcher: it reloads when To changes and recomputes the range only when
        // From is set.
        tvToDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {

                    try {
                        if (!tvFromDate.getText().toString().equalsIgnoreCase("From Date")) {
                            Date dateFrom = dateFormat.parse(tvFromDate.getText().toString());
                            Date dateTo = dateFormat.parse(s.toString());
                            dateRange = getMatchingDates(dateFrom, dateTo, eventDateList);
                        }

                        selectedDateRange.clear();

                        if (dateRange != null) {
                            for (int i = 0; i < dateRange.size(); i++) {
                                Log.e(TAG, "DateRange To => " + dateFormat.format(dateRange.get(i)));
                                selectedDateRange.add(dateFormat.format(dateRange.get(i)));
                            }

                            Log.e(TAG, "DateRangeList To => " + selectedDateRange.size());

                            // Load Sales Manager with Day Date Range Options
                            loadSalesManagers(selectedDateRange, 0);
                        }

                    } catch (NumberFormatException | NullPointerException | ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        // Choosing a project reloads the managers for the current range, because assignments are
        // stored per date and project. Unlike the date watchers, this handler recomputes the range
        // only when both dates are set.
        mProjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {

                    if (!tvToDate.getText().toString().equalsIgnoreCase("To Date") && !tvFromDate.getText().toString().equalsIgnoreCase("From Date")) {
                        Date dateFrom = dateFormat.parse(tvFromDate.getText().toString());
                        Date dateTo = dateFormat.parse(tvToDate.getText().toString());
                        dateRange = getMatchingDates(dateFrom, dateTo, eventDateList);
                    }

                    selectedDateRange.clear();

                    if (dateRange != null) {
                        for (int i = 0; i < dateRange.size(); i++) {
                            Log.e(TAG, "DateRange To => " + dateFormat.format(dateRange.get(i)));
                            selectedDateRange.add(dateFormat.format(dateRange.get(i)));
                        }

                        Log.e(TAG, "DateRangeList To => " + selectedDateRange.size());

                        // Load Sales Manager with Day Date Range Options
                        loadSalesManagers(selectedDateRange, 0);
                    }

                } catch (NumberFormatException | NullPointerException | ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Choosing a manager reloads only the customers, filtered to that manager unless "All" is
        // picked. A parse failure is caught inside the if, so the load still runs with the
        // previous range.
        spSalesManager.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (!tvFromDate.getText().toString().equalsIgnoreCase("From Date") && !tvToDate.getText().toString().equalsIgnoreCase("To Date")) {
                    try {
                        Date dateFrom = dateFormat.parse(tvFromDate.getText().toString());
                        Date dateTo = dateFormat.parse(tvToDate.getText().toString());

                        dateRange = getMatchingDates(dateFrom, dateTo, eventDateList);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                selectedDateRange.clear();
                if (dateRange != null) {
                    for (int i = 0; i < dateRange.size(); i++) {
                        Log.e(TAG, "DateRange To => " + dateFormat.format(dateRange.get(i)));
                        selectedDateRange.add(dateFormat.format(dateRange.get(i)));
                    }

                    // Load Customers with Day Date Range Options
                    loadCustomers(selectedDateRange, spSalesManager.getSelectedItem().toString(),mProjectSpinner.getSelectedItem().toString());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        rlFromCalendar.setOnClickListener(this);
        rlToCalendar.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
    }


    /**
     * Receives picks from both pickers and tells them apart by the tag passed to show(). The
     * picked day is rebuilt as day-month-year without padding, then parsed and reformatted to
     * match dateFormat: day 5 of month index 2 becomes "05-03-" plus the year. Writing a date view
     * fires its TextWatcher, which reloads managers and customers.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String date = "You picked the following date: " + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        Log.d(TAG, "date => " + date);

        try {
            String dates = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
            try {
                Date strDate = dateFormat.parse(dates);
                formattedDate = dateFormat.format(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A dialog without a tag throws NullPointerException here. The outer catch absorbs it,
            // so neither view changes.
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
     * Points pickers that the fragment manager restored under the tags used in onClick back at
     * this activity, so a pick made after the activity is recreated still reaches onDateSet.
     */
    @Override
    public void onResume() {
        super.onResume();

        DatePickerDialog dpd = (DatePickerDialog) getSupportFragmentManager().findFragmentByTag("Datepickerdialog1");
        if(dpd != null) {
            dpd.setOnDateSetListener(this);
        }
        DatePickerDialog dpdTo = (DatePickerDialog) getSupportFragmentManager().findFragmentByTag("Datepickerdialog2");
        if(dpdTo != null) {
            dpdTo.setOnDateSetListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        switch (id) {
            // Refresh recomputes the range when both dates are set. It then reloads customers for
            // the selected manager and project without re-reading the manager list.
            case R.id.iv_refresh:

                if (!tvFromDate.getText().toString().equalsIgnoreCase("From Date") && !tvToDate.getText().toString().equalsIgnoreCase("To Date")) {

                    try {
                        Date dateFrom = dateFormat.parse(tvFromDate.getText().toString());
                        Date dateTo = dateFormat.parse(tvToDate.getText().toString());

                        dateRange = getMatchingDates(dateFrom, dateTo, eventDateList);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                selectedDateRange.clear();

                if (dateRange != null) {
                    // Uses the shared dateRangeSize field as the loop index, so the field ends
                    // equal to the range length.
                    for (dateRangeSize = 0; dateRangeSize < dateRange.size(); dateRangeSize++) {
                        Log.e(TAG, "DateRange To => " + dateFormat.format(dateRange.get(dateRangeSize)));
                        selectedDateRange.add(dateFormat.format(dateRange.get(dateRangeSize)));
                    }

                    loadCustomers(selectedDateRange, spSalesManager.getSelectedItem().toString(), mProjectSpinner.getSelectedItem().toString());
                }
                break;

            // Opens the From picker limited to the known event dates. When none have loaded yet,
            // it only shows a snackbar.
            case R.id.rl_from_calendar:

                if (eventDates == null || eventDates.length == 0) {
                    showErrorSnackbar("No Dates Available");
                    return;
                }

                DatePickerDialog fromDatePickerDialog = DatePickerDialog.newInstance(CHAllCustomerDetailsActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                fromDatePickerDialog.setVersion(DatePickerDialog.Version.VERSION_1);

                // Each event date string is parsed into its own Calendar, and setSelectableDays
                // limits taps to exactly these days.
                List<Calendar> localCalendar = new ArrayList<Calendar>();
                for (String date : eventDates) {
                    Date strDate = null;
                    try {
                        strDate = dateFormat.parse(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar startCalendar = Calendar.getInstance();
                    startCalendar.setTime(strDate);
                    localCalendar.add(startCalendar);
                }
                fromDatePickerDialog.setSelectableDays(localCalendar.toArray(new Calendar[localCalendar.size()]));
                // The moment the activity was created is the latest pickable date.
                fromDatePickerDialog.setMaxDate(calendar);
                // This tag identifies the From picker in onDateSet and onResume.
                fromDatePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog1");
                break;

            // Same as the From picker except for its tag, which routes the pick to the To view.
            case R.id.rl_to_calendar:

                if (eventDates == null || eventDates.length == 0) {
                    showErrorSnackbar("No Dates Available");
                    return;
                }

                DatePickerDialog toDatePickerDialog = DatePickerDialog.newInstance(CHAllCustomerDetailsActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                toDatePickerDialog.setVersion(DatePickerDialog.Version.VERSION_1);

                List<Calendar> localCalendarTo = new ArrayList<Calendar>();
                for (String date : eventDates) {
                    Date strDate = null;
                    try {
                        strDate = dateFormat.parse(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar startCalendar = Calendar.getInstance();
                    startCalendar.setTime(strDate);
                    localCalendarTo.add(startCalendar);
                }
                toDatePickerDialog.setSelectableDays(localCalendarTo.toArray(new Calendar[localCalendarTo.size()]));
                toDatePickerDialog.setMaxDate(calendar);
                toDatePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog2");

                break;
        }
    }

    /**
     * Listens to event_dates for as long as the activity is started. Each change rebuilds the
     * distinct date list and sets both date views to its last entry. The first snapshot therefore
     * starts the whole load chain, and every later change restarts it.
     */
    @Override
    protected void onStart() {
        super.onStart();

        ValueEventListener eventDateListener = new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                Log.d(TAG, "DataSnapshot EventDate => " + dataSnapshot.getValue());

                // Rebuilt from scratch, so removed dates disappear from the pickers.
                eventDateList.clear();

                // Example: three children with event_date values A, B and B give the list [A, B],
                // and both views then show B. A child without event_date adds the text "null".
                for (com.google.firebase.database.DataSnapshot dateRecord : dataSnapshot.getChildren()) {
                    String dates = String.valueOf(dateRecord.child("event_date").getValue());
                    if (!eventDateList.contains(dates)) {
                        eventDateList.add(dates);
                    }
                }

                // With no dates, eventDates and both views keep their previous contents.
                if (eventDateList.size() != 0) {
                    eventDates = eventDateList.toArray(new String[eventDateList.size()]);

                    if (eventDateList.size() >= 1) {
                        // From is written first, so its watcher runs while To still holds its
                        // earlier text. The To watcher then runs with both dates set.
                        tvFromDate.setText(eventDateList.get(eventDateList.size() - 1));
                        tvToDate.setText(eventDateList.get(eventDateList.size() - 1));
                    }
                }

            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
            }
        };

        eventDatesRef.addValueEventListener(eventDateListener);
        this.eventDateListener = eventDateListener;
    }

    /**
     * Detaches the manager and event_dates listeners, each only when it has been set, so their
     * callbacks stop after the activity is stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (managerListener != null) {
            projectsRef.removeEventListener(managerListener);
        }

        if (eventDateListener != null) {
            eventDatesRef.removeEventListener(eventDateListener);
        }
    }

    /**
     * List adapter for CustomerInfo rows. It keeps its own items list, which getItem and getCount
     * read, and add also passes each record to ArrayAdapter. Clearing items directly, as
     * loadCustomers does, empties what the list shows without touching ArrayAdapter's copy.
     */
    class TokenListAdapter extends ArrayAdapter<CustomerInfo> {

        private final String TAG = TokenListAdapter.class.getSimpleName();
        /**
         * Public so loadCustomers can clear, search and reverse it directly. Only add keeps it in
         * step with ArrayAdapter's list.
         */
        public List<CustomerInfo> items = new ArrayList<>();
        private Context context;
        private int layoutId;
        /**
         * Per-row scratch values reused by getView. They shadow the activity's fields of the same
         * names.
         */
        private String startFlag;
        private String endFlag;
        private String statusCode;
        private String formattedDate;
        private String formattedTime;

        // Constructor
        public TokenListAdapter(Context context, int layoutId) {
            super(context, layoutId);
            this.context = context;
            this.layoutId = layoutId;
        }

        /**
         * Shows a record's drop-out feedback in the dialog_sos_pos_layout dialog, made read-only.
         * The text field is disabled, the cancel button is hidden, and the submit button is
         * relabelled Close and only dismisses the dialog.
         */
        private void showDropOutReason(String feedback) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(true);
            LayoutInflater inflater = CHAllCustomerDetailsActivity.this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_sos_pos_layout, null);
            TextView tvTitle = dialogView.findViewById(R.id.tv_title);
            EditText etDescription = dialogView.findViewById(R.id.et_description);
            Button btnSubmitButton = dialogView.findViewById(R.id.btn_submit);
            Button btnCancelButton = dialogView.findViewById(R.id.btn_cancel);
            btnCancelButton.setVisibility(View.GONE);
            etDescription.setEnabled(false);
            btnSubmitButton.setText("Close");

            tvTitle.setText("Reason for Token Drop Out");
            etDescription.setHint("Enter the Drop Out reason");
            // A missing feedback child arrives here as the text "null", because the loaders build
            // it with String.valueOf.
            etDescription.setText(feedback);
            etDescription.setTextColor(getResources().getColor(R.color.black));

            builder.setView(dialogView);

            final AlertDialog dialog = builder.create();
            dialog.show();

            btnSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }

        /**
         * Keeps items and ArrayAdapter's own list in step. ArrayAdapter.add also notifies
         * observers by default.
         */
        @Override
        public void add(CustomerInfo object) {
            items.add(object);
            super.add(object);
        }

        /**
         * Reads from items, not from ArrayAdapter, so direct changes to items are what the list
         * shows after the next notify or setAdapter.
         */
        @Override
        public CustomerInfo getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        /**
         * Reuses row views through a ViewHolder stored as the row tag, then fills them from the
         * record at this position. A view whose value matches none of the listed cases keeps
         * whatever text it had before. If a record throws one of the caught exceptions, the row is
         * returned as far as it was filled.
         */
        @Override
        @SuppressLint("SetTextI18n")
        public View getView(final int position, View convertView, ViewGroup parent) {

            View row = convertView;
            CHAllCustomerDetailsActivity.TokenListAdapter.ViewHolder holder = null;

            // A new row inflates the layout once and caches its nine text views in the holder.
            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutId, parent, false);
                holder = new CHAllCustomerDetailsActivity.TokenListAdapter.ViewHolder();

                holder.tokenView = row.findViewById(R.id.tv_token_number);
                holder.customerNameView = row.findViewById(R.id.tv_customer_name);
                holder.managerView = row.findViewById(R.id.tv_sales_manager);
                holder.durationView = row.findViewById(R.id.tv_duration);
                holder.dateView = row.findViewById(R.id.tv_date_of_visit);
                holder.entryTimeView = row.findViewById(R.id.tv_entry_time);
                holder.statusView = row.findViewById(R.id.tv_at_model_flat);
                holder.allotmentView = row.findViewById(R.id.tv_allotment);
                holder.discussionView = row.findViewById(R.id.tv_discussion);
                row.setTag(holder);

            } else {
                holder = (CHAllCustomerDetailsActivity.TokenListAdapter.ViewHolder) row.getTag();
            }

            try {

                final CustomerInfo stats = getItem(position);

                Log.w(TAG, "Manager Name => " + stats.getManagerName());
                Log.w(TAG, "Customer Name => " + stats.getCustomerName());

                startFlag = stats.getStartFlag();
                endFlag = stats.getEndFlag();
                statusCode = stats.getStatusCode();

                // An empty timestamp leaves the calendar at the current time, so the row shows
                // today's date and time. A non-numeric value such as "null" throws
                // NumberFormatException, which is caught below, and the remaining views keep their
                // earlier text.
                Calendar calendar = Calendar.getInstance();
                if (!stats.getTimestamp().equalsIgnoreCase("")) {
                    calendar.setTimeInMillis(Long.parseLong(stats.getTimestamp()));
                }
                formattedDate = visitDateFormat.format(calendar.getTime());
                formattedTime = timeFormat.format(calendar.getTime());

                // Model flat status comes from the entry and exit flags. Entry "1" with no exit
                // shows Ongoing, both "1" shows Completed, and neither set shows "---". Any other
                // pair, including a missing flag read as "null", leaves the view unchanged.
                if (startFlag.equalsIgnoreCase("1") && endFlag.equalsIgnoreCase("")) {
                    holder.statusView.setText("Ongoing");
                } else if (startFlag.equalsIgnoreCase("1") && endFlag.equalsIgnoreCase("1")) {
                    holder.statusView.setText("Completed");
                } else if (startFlag.equalsIgnoreCase("") && endFlag.equalsIgnoreCase("")) {
                    holder.statusView.setText("---");
                }

                // The status code drives two columns. Codes 0, 1, 4 and 5 show Pending, Done, Drop
                // out or Waiting for allotment, with discussion "---". Code 2 shows an ongoing
                // discussion, and code 3 a completed one in orange; both show allotment Done.
                // Other codes leave both views unchanged. The click handlers below read this text
                // back.
                switch (statusCode) {

                    case "0":
                        holder.discussionView.setText("---");
                        holder.discussionView.setTextColor(Color.BLACK);
                        holder.allotmentView.setText("Pending");
                        break;

                    case "1":
                        holder.discussionView.setText("---");
                        holder.discussionView.setTextColor(Color.BLACK);
                        holder.allotmentView.setText("Done");
                        break;

                    case "2":
                        holder.discussionView.setText("Ongoing");
                        holder.discussionView.setTextColor(Color.BLACK);
                        holder.allotmentView.setText("Done");
                        break;

                    case "3":
                        holder.discussionView.setText("Completed");
                        holder.discussionView.setTextColor(context.getResources().getColor(R.color.orange));
                        holder.allotmentView.setText("Done");
                        break;

                    case "4":
                        holder.discussionView.setText("---");
                        holder.discussionView.setTextColor(Color.BLACK);
                        holder.allotmentView.setText("Drop out");

                        break;

                    case "5":
                        holder.discussionView.setText("---");
                        holder.discussionView.setTextColor(Color.BLACK);
                        holder.allotmentView.setText("Waiting");
                        break;
                }

                // Assigning Manager to TextViews
                if (stats.getManagerName().equalsIgnoreCase("0")) {
                    // The loaders store "0" when no sales manager name is known. It is shown as
                    // "---", and the manager click then shows an error instead of opening details.
                    holder.managerView.setText("---");
                } else {
                    holder.managerView.setText(stats.getManagerName());
                }

                // Show the Duration
                if (stats.getDuration().equalsIgnoreCase("0")) {
                    // Duration "0" means none was recorded. Any other value gets a " mins" suffix,
                    // giving for example "<1 mins" or "12 mins".
                    holder.durationView.setText("---");
                } else {
                    holder.durationView.setText(stats.getDuration() + " mins");
                }

                // Assigning the Token Number
                holder.tokenView.setText(stats.getToken());
                // Set Customer Name to TextViews
                holder.customerNameView.setText(stats.getCustomerName());
                // Date and time both come from the timestamp, not from the record's date field.
                holder.dateView.setText(formattedDate);
                holder.entryTimeView.setText(formattedTime);

                // Final copy, so the click listeners can read back the texts this row currently
                // shows.
                final CHAllCustomerDetailsActivity.TokenListAdapter.ViewHolder finalHolder = holder;

                // Only a discussion shown as Completed, which is status code 3, opens
                // SMFeedbackInfoActivity with the record's token, date and project.
                holder.discussionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String discussionStatus = finalHolder.discussionView.getText().toString();

                        if (discussionStatus.equalsIgnoreCase("Completed")) {
                            // Launch Activity
                            CustomerInfo customerInfo = getItem(position);

                            Intent intent = new Intent(context, SMFeedbackInfoActivity.class);
                            intent.putExtra("token", customerInfo.getToken());
                            intent.putExtra("date", customerInfo.getDate());
                            intent.putExtra("project", customerInfo.getProject());
                            context.startActivity(intent);
                        }
                    }
                });

                // Tapping the token or the customer name opens FullCustomerDetailsActivity with
                // the same extras, including type "all" and from "normal".
                holder.tokenView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CustomerInfo customerInfo = getItem(position);
                        Intent intent = new Intent(context, FullCustomerDetailsActivity.class);
                        intent.putExtra("tokenId", customerInfo.getToken());
                        intent.putExtra("date", customerInfo.getDate());
                        intent.putExtra("type", "all");
                        intent.putExtra("project",customerInfo.getProject());
                        intent.putExtra("from","normal");
                        context.startActivity(intent);
                    }
                });

                holder.customerNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CustomerInfo customerInfo = getItem(position);

                        Intent intent = new Intent(context, FullCustomerDetailsActivity.class);
                        intent.putExtra("tokenId", customerInfo.getToken());
                        intent.putExtra("date", customerInfo.getDate());
                        intent.putExtra("type", "all");
                        intent.putExtra("project",customerInfo.getProject());
                        intent.putExtra("from","normal");
                        context.startActivity(intent);
                    }
                });

                // Opens SHManagerInfo for the record's manager id and date, unless the manager
                // name is the "0" sentinel.
                holder.managerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CustomerInfo customerInfo = getItem(position);
                        Log.d(TAG, "Manager Id on Manager Name click => " + customerInfo.getManagerId());

                        if (customerInfo.getManagerName().equalsIgnoreCase("0")) {
                            showErrorSnackbar("No Sales Manager details!");

                        } else {
                            Intent intent = new Intent(context, SHManagerInfo.class);
                            intent.putExtra("manager_id", customerInfo.getManagerId());
                            intent.putExtra("date", customerInfo.getDate());
                            context.startActivity(intent);
                        }
                    }
                });

                // Drop-out feedback is shown only when the allotment column reads Drop out, which
                // is status code 4.
                holder.allotmentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String allotmentStatus = finalHolder.allotmentView.getText().toString();

                        if (allotmentStatus.equalsIgnoreCase("Drop out")) {
                            CustomerInfo customerInfo = getItem(position);

                            showDropOutReason(customerInfo.getFeedback());
                        }

                    }
                });

            } catch (NullPointerException | NumberFormatException | IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            return row;
        }

        /**
         * Cached text views of one row, stored as the row's tag.
         */
        public class ViewHolder {
            TextView tokenView;
            TextView customerNameView;
            TextView managerView;
            TextView durationView;
            TextView dateView;
            TextView entryTimeView;
            TextView statusView;
            TextView allotmentView;
            TextView discussionView;
        }
    }

    /**
     * Mutable record of one customer visit as the list shows it. Values are strings as read from
     * Firebase: "0" means no manager name or no duration, and "null" appears for a missing child.
     * The setters let onChildChanged update a listed record in place. Token and project have no
     * setters, so they stay fixed.
     */
    class CustomerInfo {
        private String token;
        private String customerName;
        private String managerName;
        private String managerId;
        private String timestamp;
        private String startFlag;
        private String endFlag;
        private String duration;
        private String statusCode;
        private String feedback;
        private String date;
        private String project;

        /**
         * The arguments are not in field order. Callers pass the record's name child as
         * customerName, and the resolved sales manager name, or "0", as managerName.
         */
        public CustomerInfo(String managerId, String token, String customerName, String managerName,String duration, String date, String project, String timestamp, String startFlag, String endFlag, String statusCode, String feedback) {

            this.managerId = managerId;
            this.token = token;
            this.customerName = customerName;
            this.managerName = managerName;
            this.duration = duration;
            this.date = date;
            this.project = project;

            this.timestamp = timestamp;
            this.startFlag = startFlag;
            this.endFlag = endFlag;

            this.statusCode = statusCode;
            this.feedback = feedback;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getStatusCode(){return statusCode;}

        public String getFeedback(){return feedback;}

        public String getTimestamp(){return timestamp;}

        public String getManagerId() {
            return managerId;
        }

        public String getManagerName() {
            return managerName;
        }

        public String getStartFlag() { return startFlag;}

        public String getEndFlag() { return endFlag;}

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

        public void setCustomerName(String customerName){
            this.customerName = customerName;
        }

        public void setStatusCode(String statusCode) {
            this.statusCode = statusCode;
        }

        public void setFeedback(String feedback){this.feedback = feedback;}

        public void setTimestamp(String timestamp){this.timestamp = timestamp;}

        public void setManagerId(String managerId){this.managerId = managerId;}

        public void setManagerName(String managerName) { this.managerName = managerName;}

        public void setStartFlag(String startFlag){this.startFlag = startFlag;}

        public void setEndFlag(String endFlag){this.endFlag = endFlag;}

        public void setDate(String date) {
            this.date = date;
        }

        public void setDuration(String duration){this.duration = duration;}
    }

    /**
     * Clears the list and loads records for each date key under users/<date>/<project>, filtered
     * by manager id unless selectedManager is "All". One date uses a child listener plus a
     * single-value read that marks the end of the initial data. Several dates use one single-value
     * read per date, counted so the list is installed after the last one. The selectedProject
     * parameter is only logged; every query reads the project spinner.
     */
    private void loadCustomers(List<String> dateRangeList, String selectedManager, String selectedProject){

        // Only the adapter's own items list is cleared. Notifying at once empties the visible list
        // before any data arrives.
        tokenAdapter.items.clear();
        tokenAdapter.notifyDataSetChanged();

        customersByManager.clear();
        allCustomers.clear();
        Log.d(TAG, "Selected Project => " + selectedProject + " salesManagerName=> " + selectedManager);

        try {
            if(selectedManager.equalsIgnoreCase("All")){
                Log.d(TAG, "DateRangeList=> " + dateRangeList.size());

                // Single date: records arrive one by one through onChildAdded. onChildChanged
                // keeps them current until the single-value read below detaches the child
                // listener.
                if(dateRangeList.size() == 1){

                    selectedDate = dateRangeList.get(0);
                    Log.d(TAG, "SelectDate=> " + selectedDate);
                    com.google.firebase.database.Query query = usersRef.child(selectedDate).
                            child(mProjectSpinner.getSelectedItem().toString());

                    com.google.firebase.database.ChildEventListener childListener = new com.google.firebase.database.ChildEventListener() {
                        // Updates in place the listed record whose date matches selectedDate and
                        // whose token matches the changed child. Its duration and manager name
                        // follow the same rules as onChildAdded below.
                        @Override
                        public void onChildChanged(com.google.firebase.database.DataSnapshot dataSnapshot, String s) {
                            Log.d(TAG, "ONData Change => " + dataSnapshot.getValue());
                            managerId = String.valueOf(dataSnapshot.child("sales_manager_id").getValue());
                            managerName = String.valueOf(dataSnapshot.child("name").getValue());
                            token = String.valueOf(dataSnapshot.child("token").getValue());
                            timestamp = String.valueOf(dataSnapshot.child("timestamp").getValue());
                            startFlag = String.valueOf(dataSnapshot.child(AppConstants.modelFlatEntryKey).getValue());
                            endFlag = String.valueOf(dataSnapshot.child(AppConstants.modelFlatExitKey).getValue());
                            statusCode = String.valueOf(dataSnapshot.child(AppConstants.discussionOverKey).getValue());
                            feedback = String.valueOf(dataSnapshot.child("feedback").getValue());
                            date = String.valueOf(dataSnapshot.child("date").getValue());

                            String durationTime;
                            String salesManagerName;

                            if (dataSnapshot.hasChild("discussion_duration")) {
                                durationTime = String.valueOf(dataSnapshot.child("discussion_duration").getValue());
                            } else {
                                durationTime = "0";
                            }

                            if (dataSnapshot.hasChild("sales_manager_name")) {
                                salesManagerName = String.valueOf(dataSnapshot.child("sales_manager_name").getValue());
                            } else {
                                salesManagerName = "0";
                            }

                            String duration;
                            if (!durationTime.equalsIgnoreCase("0") && !durationTime.equalsIgnoreCase("")) {
                                duration = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(String.valueOf(dataSnapshot.child("discussion_duration").getValue()))));
                                if (duration.equalsIgnoreCase("0")) {
                                    duration = "<1";
                                }
                            } else {
                                duration = "0";
                            }

                            String smName;
                            if (salesManagerName.equalsIgnoreCase("") || salesManagerName.equalsIgnoreCase("0")) {
                                smName = "0";
                            } else {
                                smName = salesManagerName;
                            }

                            // The date being compared is the record's own date field. On a match,
                            // every field except token and project is overwritten.
                            for(int i=0; i<tokenAdapter.items.size(); i++){
                                currentCustomer = tokenAdapter.items.get(i);

                                if(currentCustomer.getDate().equalsIgnoreCase(selectedDate) && currentCustomer.getToken().equalsIgnoreCase(token)){
                                    Log.e(TAG, "ManagerId DataChange => "+ managerId);
                                    // The name child is stored as the customer name.
                                    currentCustomer.setCustomerName(managerName);
                                    currentCustomer.setTimestamp(timestamp);
                                    currentCustomer.setStartFlag(startFlag);
                                    currentCustomer.setEndFlag(endFlag);
                                    currentCustomer.setStatusCode(statusCode);
                                    currentCustomer.setDuration(duration);
                                    currentCustomer.setManagerName(smName);
                                    currentCustomer.setManagerId(managerId);
                                    currentCustomer.setFeedback(feedback);
                                    currentCustomer.setDate(date);

                                    tokenAdapter.notifyDataSetChanged();
                                }
                            }


                        }

                        @Override
                        public void onChildMoved(com.google.firebase.database.DataSnapshot dataSnapshot, String s) {

                        }

                        // Adds one record unless a listed record already has the same date and
                        // token. The flag is reset first, so an earlier duplicate cannot suppress
                        // this record.
                        @Override
                        public void onChildAdded(com.google.firebase.database.DataSnapshot dataSnapshot, String s) {

                            try {

                                Log.d(TAG, "Datasnap " + dataSnapshot.getValue());
                                // Every value is read with String.valueOf, so a missing child
                                // becomes the text "null" rather than null.
                                customerExists = false;

                                managerId = String.valueOf(dataSnapshot.child("sales_manager_id").getValue());
                                managerName = String.valueOf(dataSnapshot.child("name").getValue());
                                token = String.valueOf(dataSnapshot.child("token").getValue());
                                timestamp = String.valueOf(dataSnapshot.child("timestamp").getValue());
                                startFlag = String.valueOf(dataSnapshot.child(AppConstants.modelFlatEntryKey).getValue());
                                endFlag = String.valueOf(dataSnapshot.child(AppConstants.modelFlatExitKey).getValue());
                                statusCode = String.valueOf(dataSnapshot.child(AppConstants.discussionOverKey).getValue());
                                feedback = String.valueOf(dataSnapshot.child("feedback").getValue());
                                date = String.valueOf(dataSnapshot.child("date").getValue());

                                String durationTime;
                                String salesManagerName;

                                if (dataSnapshot.hasChild("discussion_duration")) {
                                    durationTime = String.valueOf(dataSnapshot.child("discussion_duration").getValue());
                                } else {
                                    durationTime = "0";
                                }

                                if (dataSnapshot.hasChild("sales_manager_name")) {
                                    salesManagerName = String.valueOf(dataSnapshot.child("sales_manager_name").getValue());
                                } else {
                                    salesManagerName = "0";
                                }

                                // TimeUnit floors milliseconds to whole minutes: 150000 ms gives
                                // 2, and 45000 ms gives 0, which is shown as "<1". This listener
                                // does not check check-in or check-out.
                                String duration;
                                if (!durationTime.equalsIgnoreCase("0") && !durationTime.equalsIgnoreCase("")) {
                                    duration = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(String.valueOf(dataSnapshot.child("discussion_duration").getValue()))));
                                    if (duration.equalsIgnoreCase("0")) {
                                        duration = "<1";
                                    }
                                } else {
                                    duration = "0";
                                }

                                // An empty, "0" or absent sales_manager_name all become the "0"
                                // sentinel.
                                String smName;
                                if (salesManagerName.equalsIgnoreCase("") || salesManagerName.equalsIgnoreCase("0")) {
                                    smName = "0";
                                } else {
                                    smName = salesManagerName;
                                }


                                for(int i=0; i<tokenAdapter.items.size(); i++){
                                    currentCustomer = tokenAdapter.items.get(i);

                                    if(currentCustomer.getDate().equalsIgnoreCase(selectedDate) && currentCustomer.getToken().equalsIgnoreCase(token)){
                                        customerExists = true;
                                        break;
                                    }
                                }

                                if(!customerExists){
                                    // The record's project is taken from the spinner, not from the
                                    // snapshot.
                                    currentCustomer = new CustomerInfo(managerId, token, managerName, smName, duration, date, mProjectSpinner.getSelectedItem().toString(), timestamp, startFlag, endFlag, statusCode, feedback);
                                    tokenAdapter.add(currentCustomer);

                                    // Setting the adapter again makes the list rebuild its rows.
                                    lvManagerList.setAdapter(tokenAdapter);
                                    tokenAdapter.notifyDataSetChanged();
                                } else{
                                    Log.e(TAG, "Customer Data Already Exist!!!");
                                }

                            } catch (NumberFormatException | NullPointerException | IndexOutOfBoundsException | com.google.firebase.database.DatabaseException e) {

                                // A non-numeric duration or a database conversion error shows a
                                // snackbar and skips only this record.
                                showErrorSnackbar("Error while getting data!");
                            }

                        }

                        @Override
                        public void onChildRemoved(com.google.firebase.database.DataSnapshot dataSnapshot) {

                        }

                        @Override
                        public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

                        }
                    };

                    query.addChildEventListener(childListener);

                    this.childListener = childListener;

                    // Firebase delivers a value event after the child events for the same data, so
                    // by now onChildAdded has seen every existing child. This switches between the
                    // list and tvNoValue, then detaches the child listener. Later changes at this
                    // path no longer update the list.
                    ValueEventListener valueEventListener = new ValueEventListener() {
                        @Override
                        public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {

                            if (tokenAdapter.items.size() == 0) {
                                tvNoValue.setVisibility(View.VISIBLE);
                                lvManagerList.setVisibility(View.GONE);
                            } else {
                                tvNoValue.setVisibility(View.GONE);
                                lvManagerList.setVisibility(View.VISIBLE);
                            }

                            // Removal uses the same path the child listener's query was built on.
                            usersRef.child(selectedDate).child(mProjectSpinner.getSelectedItem().toString()).removeEventListener(CHAllCustomerDetailsActivity.this.childListener);
                        }

                        @Override
                        public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

                        }
                    };

                    com.google.firebase.database.Query query1 = usersRef.child(selectedDate).
                            child(mProjectSpinner.getSelectedItem().toString());

                    query1.addListenerForSingleValueEvent(valueEventListener);


                } else{
                    // Several dates: one single-value read is started per date. Their callbacks
                    // run on the main thread after this loop has finished, when dateRangeSize
                    // equals the number of dates and loadedDateCount is back at zero. Example with
                    // three dates: the first response clears the list, each response adds its
                    // children, and the third brings the count to 3 and installs the adapter.
                    dateRangeSize = 0;
                    while (dateRangeSize < dateRangeList.size()) {
                        loadedDateCount = 0;
                        selectedDate = dateRangeList.get(dateRangeSize);
                        Log.d(TAG, "Default Index Looping => " + dateRangeSize);
                        Log.d(TAG, "Default Selected date => " + selectedDate);

                        usersRef.child(dateRangeList.get(dateRangeSize)).
                                child(mProjectSpinner.getSelectedItem().toString()).
                                addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {

                                        try {

                                            // Whichever response arrives first clears the list, so
                                            // records from the previous load do not mix in.
                                            if (loadedDateCount == 0) {
                                                tokenAdapter.items.clear();
                                            }

                                            Log.e(TAG, "Default Customre Lit Count  => " + loadedDateCount + " Project " + mProjectSpinner.getSelectedItem().toString());
                                            Log.w(TAG, "UserManer snapshot => " + dataSnapshot.getValue());

                                            // Holds while fewer responses than dates have been
                                            // counted, provided dateRangeSize still equals the
                                            // number of dates.
                                            if (loadedDateCount < dateRangeSize) {

                                                for (com.google.firebase.database.DataSnapshot customerRecord : dataSnapshot.getChildren()) {
                                                    // Any record hides the no-value text. Nothing in
                                                    // this path shows it again for an empty range.
                                                    tvNoValue.setVisibility(View.GONE);
                                                    lvManagerList.setVisibility(View.VISIBLE);

                                                    Log.d(TAG, "Default SnapShot => " + customerRecord.getValue());
                                                    managerId = String.valueOf(customerRecord.child("sales_manager_id").getValue());
                                                    managerName = String.valueOf(customerRecord.child("name").getValue());
                                                    token = String.valueOf(customerRecord.child("token").getValue());
                                                    timestamp = String.valueOf(customerRecord.child("timestamp").getValue());
                                                    startFlag = String.valueOf(customerRecord.child(AppConstants.modelFlatEntryKey).getValue());
                                                    endFlag = String.valueOf(customerRecord.child(AppConstants.modelFlatExitKey).getValue());
                                                    statusCode = String.valueOf(customerRecord.child(AppConstants.discussionOverKey).getValue());
                                                    feedback = String.valueOf(customerRecord.child("feedback").getValue());
                                                    date = String.valueOf(customerRecord.child("date").getValue());
                                                    // The discussion start and end times feed the rule
                                                    // for a missing duration below.
                                                    checkIn = String.valueOf(customerRecord.child(AppConstants.discussionStartTimeKey).getValue());
                                                    checkOut = String.valueOf(customerRecord.child(AppConstants.discussionEndTimeKey).getValue());

                                                    String durationTime;
                                                    String salesManagerName;

                                                    if(customerRecord.hasChild("discussion_duration")){
                                                        durationTime = String.valueOf(customerRecord.child("discussion_duration").getValue());
                                                    } else{
                                                        durationTime = "0";
                                                    }

                                                    if(customerRecord.hasChild("sales_manager_name")){
                                                        salesManagerName = String.valueOf(customerRecord.child("sales_manager_name").getValue());
                                                    } else{
                                                        salesManagerName = "0";
                                                    }

                                                    String duration;
                                                    if(!durationTime.equalsIgnoreCase("0") && !durationTime.equalsIgnoreCase("")){
                                                        duration = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(String.valueOf(customerRecord.child("discussion_duration").getValue()))));
                                                        if(duration.equalsIgnoreCase("0")){
                                                            duration = "<1";
                                                        }
                                                    } else{
                                                        // Reached only when durationTime is "0" or "". An
                                                        // empty duration string always gives "0". A missing
                                                        // or zero duration gives "<1" when both the
                                                        // discussion start and end times are present and non-empty, and
                                                        // "0" otherwise.
                                                        if (checkIn.equalsIgnoreCase("") || checkIn.equalsIgnoreCase("null") || checkOut.equalsIgnoreCase("") || checkOut.equalsIgnoreCase("null") || !durationTime.equalsIgnoreCase("0") ){
                                                            duration = "0";
                                                        } else{
                                                            duration = "<1";
                                                        }
                                                    }

                                                    String smName;
                                                    if(salesManagerName.equalsIgnoreCase("") || salesManagerName.equalsIgnoreCase("0")){
                                                        smName = "0";
                                                    } else{
                                                        smName = salesManagerName;
                                                    }

                                                    // Records are appended in the order the responses
                                                    // arrive, with no duplicate check.
                                                    currentCustomer = new CustomerInfo(managerId, token, managerName, smName, duration, date, mProjectSpinner.getSelectedItem().toString(), timestamp, startFlag, endFlag, statusCode, feedback);
                                                    tokenAdapter.add(currentCustomer);
                                                }

                                                loadedDateCount += 1;

                                                Log.w(TAG, "dateRangeList.size() " + dateRangeList.size());

                                                // Only the last response installs the adapter and
                                                // notifies; earlier responses only append to items.
                                                if (loadedDateCount == dateRangeList.size()) {

                                                    lvManagerList.setAdapter(tokenAdapter);
                                                    tokenAdapter.notifyDataSetChanged();
                                                }
                                            }

                                        } catch (NullPointerException | IndexOutOfBoundsException | NumberFormatException e) {

                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(com.google.firebase.database.DatabaseError et) {
                                        // A failed read is only logged and is not counted, so the
                                        // adapter is not installed again for this range.
                                        Log.e(TAG, "DatabaseError => " + et.getDetails());
                                    }
                                });

                        ++dateRangeSize;
                    }
                }


            } else{
                // Get the Manager ID from here
                String selectedManagerId = getManagerIdForName(selectedManager);

                // Null when no manager with exactly this name is in managerListMap. The list then
                // stays empty, because it was cleared above.
                Log.e(TAG, "ManagerId=> " + selectedManagerId);

                if(dateRangeList.size() == 1){
                    if(selectedManagerId == null || selectedManagerId.isEmpty()){
                        return;
                    }

                    // Uses the selectedDate field as it stands; the preceding "All" load over the
                    // same one-date list sets it to that date. The query keeps only children whose
                    // sales manager id key equals the selected id.
                    com.google.firebase.database.Query query = usersRef.child(selectedDate).
                            child(mProjectSpinner.getSelectedItem().toString()).
                            orderByChild(AppConstants.salesManagerIdKey).
                            equalTo(selectedManagerId);

                    com.google.firebase.database.ChildEventListener childListener = new com.google.firebase.database.ChildEventListener() {
                        // Updates in place the listed record whose date and token match the
                        // changed child. Duration and manager name follow the same rules as this
                        // branch's onChildAdded.
                        @Override
                        public void onChildChanged(com.google.firebase.database.DataSnapshot dataSnapshot, String s) {
                            Log.d(TAG, "ONData Change => " + dataSnapshot.getValue());
                            managerId = String.valueOf(dataSnapshot.child("sales_manager_id").getValue());
                            managerName = String.valueOf(dataSnapshot.child("name").getValue());
                            token = String.valueOf(dataSnapshot.child("token").getValue());
                            timestamp = String.valueOf(dataSnapshot.child("timestamp").getValue());
                            startFlag = String.valueOf(dataSnapshot.child(AppConstants.modelFlatEntryKey).getValue());
                            endFlag = String.valueOf(dataSnapshot.child(AppConstants.modelFlatExitKey).getValue());
                            statusCode = String.valueOf(dataSnapshot.child(AppConstants.discussionOverKey).getValue());
                            feedback = String.valueOf(dataSnapshot.child("feedback").getValue());
                            date = String.valueOf(dataSnapshot.child("date").getValue());
                            checkIn = String.valueOf(dataSnapshot.child(AppConstants.discussionStartTimeKey).getValue());
                            checkOut = String.valueOf(dataSnapshot.child(AppConstants.discussionEndTimeKey).getValue());

                            String durationTime;
                            String salesManagerName;

                            if (dataSnapshot.hasChild("discussion_duration")) {
                                durationTime = String.valueOf(dataSnapshot.child("discussion_duration").getValue());
                            } else {
                                durationTime = "0";
                            }

                            if (dataSnapshot.hasChild("sales_manager_name")) {
                                salesManagerName = String.valueOf(dataSnapshot.child("sales_manager_name").getValue());
                            } else {
                                salesManagerName = "0";
                            }

                            String duration;
                            if (!durationTime.equalsIgnoreCase("0") && !durationTime.equalsIgnoreCase("")) {
                                duration = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(String.valueOf(dataSnapshot.child("discussion_duration").getValue()))));
                                if (duration.equalsIgnoreCase("0")) {
                                    duration = "<1";
                                }
                            } else {
                                // Same rule as in the all-managers range load. An empty duration
                                // gives "0". A missing or zero duration shows "<1" only when both
                                // check-in and check-out are present and non-empty.
                                if (checkIn.equalsIgnoreCase("") || checkIn.equalsIgnoreCase("null") || checkOut.equalsIgnoreCase("") || checkOut.equalsIgnoreCase("null") || !durationTime.equalsIgnoreCase("0") ){
                                    duration = "0";
                                } else{
                                    duration = "<1";
                                }
                            }

                            String smName;
                            if (salesManagerName.equalsIgnoreCase("") || salesManagerName.equalsIgnoreCase("0")) {
                                smName = "0";
                            } else {
                                smName = salesManagerName;
                            }

                            for(int i=0; i<tokenAdapter.items.size(); i++){
                                currentCustomer = tokenAdapter.items.get(i);

                                if(currentCustomer.getDate().equalsIgnoreCase(selectedDate) && currentCustomer.getToken().equalsIgnoreCase(token)){
                                    Log.e(TAG, "ManagerId DataChange => "+ managerId);
                                    currentCustomer.setCustomerName(managerName);
                                    currentCustomer.setTimestamp(timestamp);
                                    currentCustomer.setStartFlag(startFlag);
                                    currentCustomer.setEndFlag(endFlag);
                                    currentCustomer.setStatusCode(statusCode);
                                    currentCustomer.setDuration(duration);
                                    currentCustomer.setManagerName(smName);
                                    currentCustomer.setManagerId(managerId);
                                    currentCustomer.setFeedback(feedback);
                                    currentCustomer.setDate(date);

                                    tokenAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onChildMoved(com.google.firebase.database.DataSnapshot dataSnapshot, String s) {

                        }

                        // Adds every matching record without checking whether one is already
                        // listed.
                        @Override
                        public void onChildAdded(com.google.firebase.database.DataSnapshot dataSnapshot, String s) {

                            try {

                                Log.d(TAG, "Datasnap " + dataSnapshot.getValue());

                                managerId = String.valueOf(dataSnapshot.child("sales_manager_id").getValue());
                                managerName = String.valueOf(dataSnapshot.child("name").getValue());
                                token = String.valueOf(dataSnapshot.child("token").getValue());
                                timestamp = String.valueOf(dataSnapshot.child("timestamp").getValue());
                                startFlag = String.valueOf(dataSnapshot.child(AppConstants.modelFlatEntryKey).getValue());
                                endFlag = String.valueOf(dataSnapshot.child(AppConstants.modelFlatExitKey).getValue());
                                statusCode = String.valueOf(dataSnapshot.child(AppConstants.discussionOverKey).getValue());
                                feedback = String.valueOf(dataSnapshot.child("feedback").getValue());
                                date = String.valueOf(dataSnapshot.child("date").getValue());
                                checkIn = String.valueOf(dataSnapshot.child(AppConstants.discussionStartTimeKey).getValue());
                                checkOut = String.valueOf(dataSnapshot.child(AppConstants.discussionEndTimeKey).getValue());

                                String durationTime;
                                String salesManagerName;

                                if (dataSnapshot.hasChild("discussion_duration")) {
                                    durationTime = String.valueOf(dataSnapshot.child("discussion_duration").getValue());
                                } else {
                                    durationTime = "0";
                                }

                                if (dataSnapshot.hasChild("sales_manager_name")) {
                                    salesManagerName = String.valueOf(dataSnapshot.child("sales_manager_name").getValue());
                                } else {
                                    salesManagerName = "0";
                                }

                                String duration;
                                if (!durationTime.equalsIgnoreCase("0") && !durationTime.equalsIgnoreCase("")) {
                                    duration = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(String.valueOf(dataSnapshot.child("discussion_duration").getValue()))));
                                    if (duration.equalsIgnoreCase("0")) {
                                        duration = "<1";
                                    }
                                } else {
                                    if (checkIn.equalsIgnoreCase("") || checkIn.equalsIgnoreCase("null") || checkOut.equalsIgnoreCase("") || checkOut.equalsIgnoreCase("null") || !durationTime.equalsIgnoreCase("0") ){
                                        duration = "0";
                                    } else{
                                        duration = "<1";
                                    }
                                }

                                String smName;
                                if (salesManagerName.equalsIgnoreCase("") || salesManagerName.equalsIgnoreCase("0")) {
                                    smName = "0";
                                } else {
                                    smName = salesManagerName;
                                }

                                // The project comes from the spinner, and the name child is stored
                                // as the customer name, as in the other loaders.
                                currentCustomer = new CustomerInfo(managerId, token, managerName, smName, duration, date, mProjectSpinner.getSelectedItem().toString(), timestamp, startFlag, endFlag, statusCode, feedback);
                                tokenAdapter.add(currentCustomer);

                                lvManagerList.setAdapter(tokenAdapter);
                                tokenAdapter.notifyDataSetChanged();

                            } catch (NumberFormatException | NullPointerException | IndexOutOfBoundsException | com.google.firebase.database.DatabaseException e) {

                                showErrorSnackbar("Error while getting data!");
                            }

                        }

                        @Override
                        public void onChildRemoved(com.google.firebase.database.DataSnapshot dataSnapshot) {

                        }

                        @Override
                        public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

                        }
                    };

                    query.addChildEventListener(childListener);

                    this.childListener = childListener;

                    // Reads the unfiltered path once, only to switch between the list and
                    // tvNoValue and to remove the child listener.
                    ValueEventListener valueEventListener = new ValueEventListener() {
                        @Override
                        public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {

                            if (tokenAdapter.items.size() == 0) {
                                tvNoValue.setVisibility(View.VISIBLE);
                                lvManagerList.setVisibility(View.GONE);
                            } else {
                                tvNoValue.setVisibility(View.GONE);
                                lvManagerList.setVisibility(View.VISIBLE);
                            }

                            usersRef.child(selectedDate).child(mProjectSpinner.getSelectedItem().toString()).removeEventListener(CHAllCustomerDetailsActivity.this.childListener);
                        }

                        @Override
                        public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

                        }
                    };

                    com.google.firebase.database.Query query1 = usersRef.child(selectedDate).
                            child(mProjectSpinner.getSelectedItem().toString());

                    query1.addListenerForSingleValueEvent(valueEventListener);

                } else{
                    if(selectedManagerId == null || selectedManagerId.isEmpty()){
                        return;
                    }

                    // Several dates for one manager: the same counting scheme as the all-managers
                    // loop, using managerLoadedCount and the manager filter on each query.
                    dateRangeSize = 0;
                    while (dateRangeSize < dateRangeList.size()) {
                        managerLoadedCount = 0;
                        selectedDate = dateRangeList.get(dateRangeSize);
                        Log.d(TAG, "Index Looping => " + dateRangeSize);
                        Log.d(TAG, "Selected date => " + selectedDate);

                        usersRef.child(dateRangeList.get(dateRangeSize)).
                                child(mProjectSpinner.getSelectedItem().toString()).
                                orderByChild(AppConstants.salesManagerIdKey).
                                equalTo(selectedManagerId).
                                addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {

                                        Log.e(TAG, "DataSnapShot => " + dataSnapshot.getValue());

                                        try {

                                            // The first response clears the list before any
                                            // records are added.
                                            if (managerLoadedCount == 0) {
                                                tokenAdapter.items.clear();
                                            }

                                            Log.e(TAG, "Customre Lit Count  => " + customerCount);

                                            if (managerLoadedCount < dateRangeSize) {

                                                // A date with no matching records returns a snapshot
                                                // whose value is null. It still counts towards
                                                // completion.
                                                if(dataSnapshot.getValue() != null){
                                                    for (com.google.firebase.database.DataSnapshot customerRecord : dataSnapshot.getChildren()) {
                                                        Log.d(TAG, "SnapShot => " + customerRecord.getValue());

                                                        tvNoValue.setVisibility(View.GONE);
                                                        lvManagerList.setVisibility(View.VISIBLE);

                                                        managerId = String.valueOf(customerRecord.child("sales_manager_id").getValue());
                                                        managerName = String.valueOf(customerRecord.child("name").getValue());
                                                        token = String.valueOf(customerRecord.child("token").getValue());
                                                        timestamp = String.valueOf(customerRecord.child("timestamp").getValue());
                                                        startFlag = String.valueOf(customerRecord.child(AppConstants.modelFlatEntryKey).getValue());
                                                        endFlag = String.valueOf(customerRecord.child(AppConstants.modelFlatExitKey).getValue());
                                                        statusCode = String.valueOf(customerRecord.child(AppConstants.discussionOverKey).getValue());
                                                        feedback = String.valueOf(customerRecord.child("feedback").getValue());
                                                        date = String.valueOf(customerRecord.child("date").getValue());
                                                        checkIn = String.valueOf(customerRecord.child(AppConstants.discussionStartTimeKey).getValue());
                                                        checkOut = String.valueOf(customerRecord.child(AppConstants.discussionEndTimeKey).getValue());

                                                        String durationTime;
                                                        String salesManagerName;

                                                        if (customerRecord.hasChild("discussion_duration")) {
                                                            durationTime = String.valueOf(customerRecord.child("discussion_duration").getValue());
                                                        } else {
                                                            durationTime = "0";
                                                        }

                                                        if (customerRecord.hasChild("sales_manager_name")) {
                                                            salesManagerName = String.valueOf(customerRecord.child("sales_manager_name").getValue());
                                                        } else {
                                                            salesManagerName = "0";
                                                        }

                                                        String duration;
                                                        if (!durationTime.equalsIgnoreCase("0") && !durationTime.equalsIgnoreCase("")) {
                                                            duration = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(String.valueOf(customerRecord.child("discussion_duration").getValue()))));
                                                            if (duration.equalsIgnoreCase("0")) {
                                                                duration = "<1";
                                                            }
                                                        } else {
                                                            if (checkIn.equalsIgnoreCase("") || checkIn.equalsIgnoreCase("null") || checkOut.equalsIgnoreCase("") || checkOut.equalsIgnoreCase("null") || !durationTime.equalsIgnoreCase("0") ){
                                                                duration = "0";
                                                            } else{
                                                                duration = "<1";
                                                            }
                                                        }

                                                        String smName;
                                                        if (salesManagerName.equalsIgnoreCase("") || salesManagerName.equalsIgnoreCase("0")) {
                                                            smName = "0";
                                                        } else {
                                                            smName = salesManagerName;
                                                        }

                                                        currentCustomer = new CustomerInfo(managerId, token, managerName, smName, duration, date, mProjectSpinner.getSelectedItem().toString(), timestamp, startFlag, endFlag, statusCode, feedback);
                                                        tokenAdapter.add(currentCustomer);
                                                    }
                                                }

                                                managerLoadedCount += 1;

                                                Log.w(TAG, "dateRangeList.size() " + dateRangeList.size());

                                                // After the last response, the list is reversed
                                                // before the adapter is installed: items [a1, a2,
                                                // b1] become [b1, a2, a1].
                                                if (managerLoadedCount == dateRangeList.size()) {
                                                    Collections.reverse(tokenAdapter.items);

                                                    lvManagerList.setAdapter(tokenAdapter);
                                                }
                                            }

                                        } catch (NullPointerException | IndexOutOfBoundsException | NumberFormatException e) {

                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(com.google.firebase.database.DatabaseError et) {
                                        // A failed read is not counted, as in the all-managers
                                        // loop.
                                        Log.e(TAG, "DatabaseError => " + et.getDetails());

                                    }


                                });

                        ++dateRangeSize;
                    }

                }

            }
        } catch (NullPointerException e) {
            // A NullPointerException while the queries are being set up, such as from an empty
            // spinner selection, ends the load with the list already cleared.
            e.printStackTrace();
        }
    }

    /**
     * Reverse lookup in managerListMap by exact, case-sensitive name. It returns the first
     * matching id in HashMap iteration order, or null when no value matches.
     */
    private String getManagerIdForName(String searchName) {
        for (Map.Entry<String, String> entry : managerListMap.entrySet()) {
            if (searchName.equals(entry.getValue())) {
                return String.valueOf(entry.getKey());
            }
        }
        return null;
    }

    /**
     * Reads assigned_sales_managers/<date>/<project> for one date at a time, starting at
     * startCount. Each next read starts only from inside the previous callback, so reads within
     * one chain never overlap. Index 0 resets the names to "All" and clears the id map, and each
     * read adds names not yet listed. After the last date, the manager spinner gets a new adapter
     * and customers load for all managers. An empty list starts no read.
     */
    private void loadSalesManagers(List<String> dateRangeList, int startCount) {
        dateIndex = startCount;
        Log.e(TAG, "StartCount => " + dateIndex);
        if (dateIndex < dateRangeList.size()) {
            // The path uses the date string and the project spinner's current item as keys.
            assignedManagersRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "assigned_sales_managers/" + dateRangeList.get(dateIndex) +"/"+ mProjectSpinner.getSelectedItem().toString());
            Log.w(TAG, "SMSelectedDate=> " + dateRangeList.get(dateIndex));
            Log.w(TAG, "ProjectName=> " + mProjectSpinner.getSelectedItem().toString());
            try {
                assignedManagersRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {

                        // The captured startCount, not the shared dateIndex field, decides when to
                        // reset and when the chain is complete.
                        if(startCount == 0){
                            salesManagerNames.clear();
                            managerListMap.clear();
                            salesManagerNames.add("All");
                        }

                        Log.e(TAG, "SalesManagerList Count=> " + dateIndex);
                        Log.e(TAG, "SalesManagerList=> " + dataSnapshot.getValue());

                        for (com.google.firebase.database.DataSnapshot eventDate : dataSnapshot.getChildren()) {
                            // Each child's manager_name is added once, and the id map gets an
                            // entry only with that first occurrence. A child without manager_name
                            // adds the text "null".
                            if(!salesManagerNames.contains(String.valueOf(eventDate.child("manager_name").getValue()))){
                                salesManagerNames.add(String.valueOf(eventDate.child("manager_name").getValue()));
                                managerListMap.put(String.valueOf(eventDate.child("manager_id").getValue()), String.valueOf(eventDate.child("manager_name").getValue()));
                            }
                        }

                        Log.e(TAG, "M1=> " + startCount + " DateListSize=> " + dateRangeList.size());
                        // Example with three dates: reads run at 0, 1 and 2, and only the read at
                        // index 2 reaches this branch. It installs the spinner adapter for the
                        // collected names and loads every manager's customers for the whole range.
                        if(startCount == dateRangeList.size()-1){
                            if(!isTablet) {
                                phoneSpinnerAdapter = new SmallTextSpinnerAdapter(CHAllCustomerDetailsActivity.this, salesManagerNames);
                                spSalesManager.setAdapter(phoneSpinnerAdapter);
                            } else{
                                tabletSpinnerAdapter = new LargeTextSpinnerAdapter(CHAllCustomerDetailsActivity.this, salesManagerNames);
                                spSalesManager.setAdapter(tabletSpinnerAdapter);
                            }

                            loadCustomers(dateRangeList, "All", mProjectSpinner.getSelectedItem().toString());
                        } else{
                            dateIndex = startCount + 1;
                            Log.w(TAG, "Else M7 Part=> " + dateIndex);
                            // Recursing inside the callback means the next date is read only after
                            // this date's data has arrived.
                            loadSalesManagers(dateRangeList, startCount + 1);
                        }

                    }

                    // A cancelled read ends the chain, so neither the spinner nor the customer
                    // list is refreshed.
                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError et) {

                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

    }


}
