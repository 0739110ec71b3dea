/*
 * Shows the customers a sales manager finished discussions with, across a date range chosen from
 * the dates stored under event_dates in Firebase. The event-date listener fills the list of known
 * dates and writes the newest one into both date labels. The text watchers on those labels turn
 * the from/to pair into a list of matching event dates and pass it to loadEventsForDates. That
 * method drops the earlier user listeners, then either streams one date's records into the adapter
 * or gathers one snapshot per date and hands them to populateCustomers. Listener fields, counters
 * and the progress dialog are shared across these callbacks, and onStop detaches all of them.
 */
package com.evnovik.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.adapter.CustomerTokenAdapter;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.evnovik.model.CustomerItem;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SalesManagerCustomerList extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private static final String TAG = SalesManagerCustomerList.class.getSimpleName();
    /**
     * Array copy of eventDateList, rebuilt each time event dates arrive; the pickers use it for
     * their selectable days, and it stays null until the first event-date callback.
     */
    String[] eventDates;
    CustomerItem currentCustomer;
    @BindView(R.id.tv_from_date)
    TextView tvFromDate;
    @BindView(R.id.tv_to_date)
    TextView tvToDate;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rl_from_calendar)
    RelativeLayout rlFromCalendar;
    @BindView(R.id.rl_to_calendar)
    RelativeLayout rlToCalendar;
    Calendar calendar;
    Date date;
    /**
     * Zero-padded dd-MM-yyyy text of the last picked day, written by onDateSet and copied into the
     * label that matches the picker tag.
     */
    String selectedDate;
    @BindView(R.id.lv_customer_list)
    ListView lvCustomerList;
    CustomerTokenAdapter customerAdapter;
    /**
     * Holds the number of dates once the multi-date loop in loadEventsForDates finishes, so the
     * per-date callbacks read it as the count of snapshots they expect.
     */
    int dateIndex = 0;
    /**
     * Counts per-date snapshots received; reaching dateIndex means every requested date has
     * answered at least once.
     */
    int snapshotIndex = 0;
    @BindView(R.id.tv_no_value)
    TextView tvNoValue;
    /**
     * Distinct event_date strings in the order Firebase returns them; the last entry is treated as
     * the current date.
     */
    List<String> eventDateList = new ArrayList<>();
    /**
     * Formatted dates inside the picked range, used both as child keys under users/ and as the
     * list that onResume reloads.
     */
    ArrayList<String> dateRangeList = new ArrayList<>();
    LinkedList dateRange = new LinkedList();
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Captured when the activity is created; it sets the pickers' initial day and caps their
     * maximum date.
     */
    Calendar pickerCalendar = Calendar.getInstance();
    ProgressDialog progressDialog3;
    DatabaseReference usersRef, eventDatesRef;
    /**
     * Latest snapshot per date key for the multi-date load; populateCustomers reads only this map.
     */
    private HashMap<String, DataSnapshot> snapshotsByDate = new HashMap<>();
    private ChildEventListener childListener;
    private ValueEventListener progressListener, dateRangeListener;
    private Query childQuery, progressQuery;
    /**
     * Parallel lists: the query at index i holds the listener at index i, and removeUserListeners
     * relies on that pairing when it detaches them.
     */
    private final List<Query> dateRangeQueries = new ArrayList<>();
    private final List<ValueEventListener> dateRangeListeners = new ArrayList<>();
    ValueEventListener eventDatesListener;
    /**
     * Number of attended customers added by the single-date child listener since the last reload;
     * zero marks the first one.
     */
    int attendedCount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales_manager_customer_list);
        ButterKnife.bind(this);
        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);
        calendar = Calendar.getInstance();
        date = calendar.getTime();
        dateFormat.format(date);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // users/ holds the customer records grouped by date and then by project, and event_dates/
        // supplies the dates the pickers offer.
        usersRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "users/");
        eventDatesRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "event_dates/");
        customerAdapter = new CustomerTokenAdapter(this, R.layout.custom_customer_list);
        lvCustomerList.setAdapter(customerAdapter);
        progressDialog3 = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog3.setCancelable(false);
        progressDialog3.setMessage("Fetching Data.. Please wait");
        progressDialog3.setProgressStyle(ProgressDialog.STYLE_SPINNER);


        tvFromDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Placeholder text means no from-date has been chosen yet. A range is computed
                // only when both labels hold dates; a parse failure is caught and leaves dateRange
                // as it was.
                if (!s.toString().equalsIgnoreCase("From Date")) {
                    if (!tvToDate.getText().toString().equalsIgnoreCase("To Date")){
                        dateRangeList.clear();
                        try {
                            Date fromDate = dateFormat.parse(s.toString());
                            Date toDate = dateFormat.parse(tvToDate.getText().toString());
                            dateRange =  getMatchingDates(fromDate, toDate, eventDateList);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }

                    if (dateRange != null) {
                        // Each matching Date is formatted back to dd-MM-yyyy so it can be used as
                        // a child key under users/.
                        for (int i = 0; i < dateRange.size(); i++) {
                            Log.e(TAG, "SelectDate DateRange From => " + dateFormat.format(dateRange.get(i)));

                            dateRangeList.add(dateFormat.format(dateRange.get(i)));
                        }

                        Log.e(TAG, "SelectDate DateRangeList FromSize=> " + dateRangeList.size());
                    }

                    // An empty range issues no query, so the list keeps whatever it showed before.
                    if (dateRangeList.size() != 0) {
                        attendedCount=0;
                        loadEventsForDates(dateRangeList);

                    }

                }else {
                    showErrorSnackbar("Please Select Date!");
                }
            }
        });

        tvToDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The range is rebuilt only when the from-label holds a date; text that doesn't
                // parse as dd-MM-yyyy is caught and leaves dateRange unchanged.
                if(s!=null){

                    if (!tvFromDate.getText().toString().equalsIgnoreCase("From Date")){
                        try {
                            Date fromDate = dateFormat.parse(tvFromDate.getText().toString());
                            Date toDate =  dateFormat.parse(s.toString());
                            dateRange =  getMatchingDates( fromDate,toDate, eventDateList);
                            dateRangeList.clear();

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }

                    if (dateRange != null) {
                        for (int i = 0; i < dateRange.size(); i++) {
                            Log.e(TAG, "ToDate DateRange From => " + dateFormat.format(dateRange.get(i)));

                            dateRangeList.add(dateFormat.format(dateRange.get(i)));
                        }

                        Log.e(TAG, "ToDate DateRangeList FromSize => " + dateRangeList.size());
                    }

                    if (dateRangeList.size() != 0) {
                        progressDialog3.show();
                        attendedCount=0;
                        loadEventsForDates(dateRangeList);

                    }
                }
            }
        });



        Query eventDatesQuery = eventDatesRef;
        eventDatesListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d(TAG, "DataSnapshot EventDate => " + dataSnapshot.getValue());
                eventDateList.clear();
                // Duplicate event_date values collapse to one entry, so two events on one day give
                // a single selectable day.
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    String str_date = String.valueOf(snapshot.child("event_date").getValue());
                    if (!eventDateList.contains(str_date)) {
                        eventDateList.add(str_date);
                    }


                }
                if (eventDateList.size() != 0) {
                    eventDates = new String[eventDateList.size()];
                    eventDates = eventDateList.toArray(eventDates);
                    //Keep Last Date as Current Date
                    if (eventDateList.size() >= 1) {

                        // Setting the from-label first fires its watcher, while the to-label may
                        // still hold its placeholder. Setting the to-label next fires the
                        // to-watcher, which then sees both dates and loads that single day.
                        tvFromDate.setText(eventDateList.get(eventDateList.size() - 1));
                        tvToDate.setText(eventDateList.get(eventDateList.size() - 1));

                    }

                }
            }
        };

        // The listener keeps running, so a new event date rewrites both labels and reloads the
        // list; onStop removes it.
        eventDatesQuery.addValueEventListener(eventDatesListener);

        rlFromCalendar.setOnClickListener(this);
        rlToCalendar.setOnClickListener(this);
    }

    /**
     * Rebuilds the list from snapshotsByDate, adding only records whose discussionOverKey child
     * reads "3". An empty map shows the no-data label instead. Dates are visited in HashMap
     * iteration order, so customers from different days are not grouped by date.
     */
    private void populateCustomers() {

        if (snapshotsByDate.size() == 0) {
            lvCustomerList.setVisibility(View.GONE);
            tvNoValue.setVisibility(View.VISIBLE);

        } else {
            lvCustomerList.setVisibility(View.VISIBLE);
            tvNoValue.setVisibility(View.GONE);

            for (String str_date : snapshotsByDate.keySet()) {

                for (DataSnapshot postSnapshot : snapshotsByDate.get(str_date).getChildren()) {

                    Log.w(TAG, "DiscussionOver => " + postSnapshot.child(AppConstants.discussionOverKey).getValue());
                    // String.valueOf turns a missing child into the text "null", so records
                    // without the key are skipped instead of throwing.
                    if (String.valueOf(postSnapshot.child(AppConstants.discussionOverKey).getValue()).equalsIgnoreCase("3")) {

                        currentCustomer =
                                new CustomerItem(postSnapshot.child("sales_manager_name").getValue(String.class),
                                        String.valueOf(postSnapshot.child("discussion_duration").getValue()),
                                        String.valueOf(postSnapshot.child("discussion_endtime").getValue()),
                                        postSnapshot.child("name").getValue(String.class),
                                        postSnapshot.child("date").getValue(String.class),
                                        postSnapshot.child("mobile").getValue(String.class),
                                        postSnapshot.child("id").getValue(String.class),
                                        postSnapshot.child("token").getValue(String.class)
                                );

                        customerAdapter.add(currentCustomer);
                        lvCustomerList.setAdapter(customerAdapter);
                    }


                }
            }

        }

    }

    /**
     * Listens to users/<date>/<project> for each date, filtered to records whose sales_manager_id
     * equals the stored manager id. Earlier listeners are detached first so an old range stops
     * writing into the adapter. One date uses live child events, two or more use one value
     * listener per date, and an empty list starts no query and only clears the shared customer
     * list.
     */
    private void loadEventsForDates(List<String> dateList) {
        removeUserListeners();
        if (dateList.size() != 0) {
            progressDialog3.show();
        }
        attendedCount=0;
        if (dateList.size() == 1) {
            CustomerTokenAdapter.customers.clear();
            customerAdapter.notifyDataSetChanged();
            Log.w(TAG, "If part DateList size=> " + dateList.size());
            // Project name and manager id are read from preferences on every call, so a change to
            // either takes effect on the next reload.
            Query query = usersRef.child(dateList.get(0)).child(prefs.getString(AppConstants.projectNameKey, "")).orderByChild("sales_manager_id").equalTo(prefs.getString(AppConstants.managerIdKey, ""));
            childListener = new ChildEventListener() {
                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                    // The query already filters by manager id; this check repeats it on the
                    // changed record before the list is touched.
                    if (prefs.getString(AppConstants.managerIdKey, "").equalsIgnoreCase(String.valueOf(dataSnapshot.child("sales_manager_id").getValue()))) {
                        String str_duration = String.valueOf(dataSnapshot.child("discussion_duration").getValue());
                        boolean found = false;
                        for (int i = 0; i < CustomerTokenAdapter.customers.size(); i++) {
                            currentCustomer = CustomerTokenAdapter.customers.get(i);
                            // A changed record is matched to a list item by comparing its Firebase
                            // key with getGIndex, and only the duration is updated in place.
                            if (dataSnapshot.getKey().equals(currentCustomer.getGIndex())) {
                                currentCustomer.setDiscussionDuration(str_duration);
                                found = true;
                            }
                            customerAdapter.notifyDataSetChanged();
                        }
                        // A record that becomes attended after it was first seen is not in the
                        // list yet, so it is added through onChildAdded.
                        if (!found) {
                            onChildAdded(dataSnapshot, s);
                        }
                    }
                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    // Only records whose discussionOverKey value is "3" are listed; other records
                    // returned by the query are ignored.
                    if (String.valueOf(dataSnapshot.child(AppConstants.discussionOverKey).getValue()).equalsIgnoreCase("3")) {

                        Log.w(TAG, "Attended Customers ChildAdded => " + dataSnapshot.getValue());
                        Log.w(TAG, "ID => " + dataSnapshot.child("id").getValue(String.class));
                            Log.d(TAG, "k=> " + attendedCount);

                            // Drop the previous list before the first attended customer is shown
                            if (attendedCount == 0) {
                              customerAdapter.clearCustomers();
                                customerAdapter.notifyDataSetChanged();
                            }
                        currentCustomer =
                                new CustomerItem(dataSnapshot.child("sales_manager_name").getValue(String.class),
                                        String.valueOf(dataSnapshot.child("discussion_duration").getValue()),
                                        String.valueOf(dataSnapshot.child("discussion_endtime").getValue()),
                                        dataSnapshot.child("name").getValue(String.class),
                                        dataSnapshot.child("date").getValue(String.class),
                                        dataSnapshot.child("mobile").getValue(String.class),
                                        dataSnapshot.child("id").getValue(String.class),
                                        dataSnapshot.child("token").getValue(String.class)
                                );
                        customerAdapter.add(currentCustomer);
                        lvCustomerList.setAdapter(customerAdapter);
                        // attendedCount is reset by each reload, so the clear above runs once per
                        // reload, before the first attended record is added.
                        attendedCount++;

                    }
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
            query.addChildEventListener(childListener);
            childQuery = query;

            // A second listener on the same filtered path only tracks load state. Its value event
            // means the data for that date has arrived, so it hides the dialog and switches
            // between the list and the empty label.
            Query queryForProgress = usersRef.child(dateList.get(0)).child(prefs.getString(AppConstants.projectNameKey, "")).orderByChild("sales_manager_id").equalTo(prefs.getString(AppConstants.managerIdKey, ""));
            progressListener = new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.e(TAG, "Progress Dialog Hidden");
                    if (progressDialog3 != null && progressDialog3.isShowing()) {
                        progressDialog3.dismiss();
                    }

                    // A null value means the query matched no record at all. Records that exist
                    // but are not attended still count as data here.
                    if (dataSnapshot.getValue() != null) {
                        lvCustomerList.setVisibility(View.VISIBLE);
                        tvNoValue.setVisibility(View.GONE);

                    } else {
                        lvCustomerList.setVisibility(View.GONE);
                        tvNoValue.setVisibility(View.VISIBLE);

                    }

                }


                @Override
                public void onCancelled(DatabaseError databaseError) {
                    if (progressDialog3 != null && progressDialog3.isShowing()) {
                        progressDialog3.dismiss();
                    }

                }
            };
            queryForProgress.addValueEventListener(progressListener);
            progressQuery = queryForProgress;

        } else {
            CustomerTokenAdapter.customers.clear();
            Log.w(TAG, "Else part DateList size=> " + dateList.size());
            // Collect one snapshot per date and list the customers once every date has answered
            dateIndex = 0;
            // With two dates, dateIndex ends at 2. The first callback clears the map and stores
            // under index 0. The second stores under index 1 and reaches 2, which dismisses the
            // dialog and fills the list.
            for (dateIndex = 0; dateIndex < dateList.size(); dateIndex++) {
                // Reset on every pass, but only its value after the loop matters, because the
                // Firebase callbacks run after this method returns.
                snapshotIndex = 0;
                Query query = usersRef.child(dateList.get(dateIndex)).child(prefs.getString(AppConstants.projectNameKey, "")).orderByChild("sales_manager_id").equalTo(prefs.getString(AppConstants.managerIdKey, ""));
                dateRangeListener = new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e(TAG, "UserDateRange Error " + databaseError.getMessage());
                        if (progressDialog3 != null && progressDialog3.isShowing()) {
                            progressDialog3.dismiss();
                        }
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.w(TAG, "postSnapshot=> " + dataSnapshot.getValue());

                        if (snapshotIndex == 0) {
                            snapshotsByDate.clear();
                            CustomerTokenAdapter.customers.clear();
                        }
                        // Storing stops once the count reaches dateIndex; later value events for
                        // any date then redraw the list from the snapshots already held.
                        if (snapshotIndex < dateIndex) {
                            snapshotsByDate.put(dateList.get(snapshotIndex), dataSnapshot);
                            snapshotIndex++;
                        }
                        if (snapshotIndex >= dateIndex) {
                            if (progressDialog3 != null && progressDialog3.isShowing()) {
                                progressDialog3.dismiss();
                            }
                            CustomerTokenAdapter.customers.clear();
                            populateCustomers();
                        }

                    }
                };
                query.addValueEventListener(dateRangeListener);
                dateRangeQueries.add(query);
                dateRangeListeners.add(dateRangeListener);
            }
        }


    }


    /**
     * Turns the picked day into dd-MM-yyyy and writes it into the label whose picker fired; that
     * label's watcher then reloads the list. monthOfYear is zero-based, hence the +1. Parsing the
     * unpadded text and formatting it again pads it: day 5, month index 2 gives 5-3-yyyy and then
     * 05-03-yyyy.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String date = "You picked the following date: " + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        Log.d(TAG, "date => " + date);
        try {
            String dateinString = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
            try {

                Date date1 = dateFormat.parse(dateinString);
                selectedDate = dateFormat.format(date1);


            } catch (ParseException e) {
                e.printStackTrace();
            }


            // The fragment tag given in onClick picks the label. A null tag makes the string
            // switch throw, and the outer catch absorbs that.
            switch (view.getTag()) {
                case "Datepickerdialog":
                    tvFromDate.setText(selectedDate);
                   break;
                case "Datepickerdialog1":
                    tvToDate.setText(selectedDate);
                    break;
            }

        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    /**
     * Both branches build the same picker, opened at the creation-time day and capped there, with
     * only known event dates selectable. They differ only in the tag, which onDateSet uses to
     * choose the label.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_from_calendar:
                try {
                    DatePickerDialog dpd = DatePickerDialog.newInstance(SalesManagerCustomerList.this, pickerCalendar.get(Calendar.YEAR),
                            pickerCalendar.get(Calendar.MONTH), pickerCalendar.get(Calendar.DAY_OF_MONTH));
                    dpd.setVersion(DatePickerDialog.Version.VERSION_1);
                    List<Calendar> dates = new ArrayList<>();
                    // eventDates is null until the event-date listener has run, so an early tap
                    // throws inside this loop and the catch below means no picker opens.
                    for (String str_date : eventDates) {
                        Date date = null;
                        try {
                            date = dateFormat.parse(str_date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        dates.add(cal);
                    }
                    dpd.setSelectableDays(dates.toArray(new Calendar[dates.size()]));
                    dpd.setMaxDate(pickerCalendar);
                    dpd.show(getSupportFragmentManager(), "Datepickerdialog");

                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
                break;
            case R.id.rl_to_calendar:
                try {
                    DatePickerDialog dpd = DatePickerDialog.newInstance(SalesManagerCustomerList.this, pickerCalendar.get(Calendar.YEAR),
                            pickerCalendar.get(Calendar.MONTH), pickerCalendar.get(Calendar.DAY_OF_MONTH));
                    dpd.setVersion(DatePickerDialog.Version.VERSION_1);
                    List<Calendar> dates = new ArrayList<>();
                    for (String str_date : eventDates) {
                        Date date = null;
                        try {
                            date = dateFormat.parse(str_date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        dates.add(cal);
                    }
                    dpd.setSelectableDays(dates.toArray(new Calendar[dates.size()]));
                    dpd.setMaxDate(pickerCalendar);
                    dpd.show(getSupportFragmentManager(), "Datepickerdialog1");
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
                break;
        }
    }


    /**
     * Pickers restored by the fragment manager are found by their tags and pointed at this
     * activity, the instance now on screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CustomerTokenAdapter.customers.clear();
        customerAdapter.notifyDataSetChanged();

        DatePickerDialog dpd = (DatePickerDialog) getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }
        DatePickerDialog dpd1 = (DatePickerDialog) getSupportFragmentManager().findFragmentByTag("Datepickerdialog1");
        if (dpd1 != null) {
            dpd1.setOnDateSetListener(this);
        }
        // Reloads the range computed earlier. On first start dateRangeList is empty, so nothing is
        // queried until the event dates fill the labels.
        loadEventsForDates(dateRangeList);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Detaches the user listeners and the event-date listener, so no Firebase callback updates
     * these views while the activity is stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        removeUserListeners();
        if (eventDatesListener != null) {
            eventDatesRef.removeEventListener(eventDatesListener);
        }
    }

    /**
     * Detaches the single-date child and progress listeners and each per-date value listener, then
     * nulls and clears the fields so a repeated call finds nothing to remove. The event-date
     * listener is left in place.
     */
    private void removeUserListeners() {
        if (childListener != null && childQuery != null) {
            childQuery.removeEventListener(childListener);
        }
        childListener = null;
        if (progressListener != null && progressQuery != null) {
            progressQuery.removeEventListener(progressListener);
        }
        progressListener = null;
        for (int i = 0; i < dateRangeQueries.size(); i++) {
            dateRangeQueries.get(i).removeEventListener(dateRangeListeners.get(i));
        }
        dateRangeQueries.clear();
        dateRangeListeners.clear();
        dateRangeListener = null;
    }


}
