/*
 * Shows how many entries each project has in a Firebase Realtime Database tree for one event date.
 * On create it listens to the event dates node, collects the distinct event_date values and writes
 * the last one into tvDate. A text watcher on tvDate turns every date change into a load. A load
 * detaches the previous date's listeners, then attaches one value listener per project under
 * users/date/project, and each callback counts that project's children and updates or adds a row.
 * The date picker offers only the loaded dates, the refresh icon reloads and shows a message, and
 * listeners are detached on stop, finish and destroy.
 */
package com.evnovik.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the token count of each project for a selected event date
 */

public class ProjectTokenCountActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {


    private static final String TAG = ProjectTokenCountActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.rl_calendar)
    RelativeLayout rlDate;

    @BindView(R.id.iv_refresh)
    ImageView ivRefresh;


    @BindView(R.id.lv_project_count)
    ListView lvProjectCount;

    @BindView(R.id.tv_date)
    TextView tvDate;


    @BindView(R.id.tv_no_value)
    TextView tvNoValue;

    //EventDatesList to populate dates in Datepicker
    List<String> eventDateList = new ArrayList<>();
    /**
     * Stays null until the first event-dates snapshot yields at least one date, and onClick
     * refuses to open the picker until then.
     */
    String[] eventDates;

    /**
     * Captured once, when the activity is created. It serves as both the picker's starting day and
     * its latest allowed day.
     */
    Calendar calendar = Calendar.getInstance();

    DatabaseReference usersRef;
    DatabaseReference eventDatesRef;


    String formattedDate;
    /**
     * The same dd-MM-yyyy pattern parses the stored event dates and formats picked dates. The text
     * in tvDate therefore has one shape, and that text is used directly as a child key under
     * users.
     */
    SimpleDateFormat dateFormat;

    /**
     * Holds the text tvDate had when the last load started, so it matches the date the current
     * per-project listeners are attached under.
     */
    String selectedDate;

    TokenAdapter tokenAdapter;

    /**
     * Shared by all project callbacks. Each onDataChange resets itemFound before scanning the
     * adapter.
     */
    ProjectTokenItem currentItem;

    boolean itemFound = false;


    private ValueEventListener usersListener;
    private ValueEventListener eventDatesListener;


    /**
     * Maps each per-project reference to its listener, so a new date, finish or destroy can detach
     * every one of them.
     */
    HashMap<DatabaseReference, ValueEventListener> listenerMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_token_count);

        ButterKnife.bind(this);
        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationOnClickListener(v -> navigateBack(v));


        dateFormat = new SimpleDateFormat("dd-MM-yyyy");

        eventDatesRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "event_dates/");
        usersRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "users/");

        tokenAdapter = new TokenAdapter(ProjectTokenCountActivity.this, R.layout.custom_project_tokencount_item);
        lvProjectCount.setAdapter(tokenAdapter);

        // When the dates arrive, the callback writes a date into tvDate, and the watcher added
        // below turns that into the first load.
        fetchEventDates();


        tvDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every change to tvDate, including the text set by the event-dates
                // callback and by onDateSet. Such loads pass "0", so no success message is shown.
                showProgressDialog("Please wait..Fetching Data");
                loadProjectTokens("0");
            }
        });


        rlDate.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);


    }

    /*Load the token count of each project for the selected date**/
    private void loadProjectTokens(String isManualRefresh) {


        // Only "1" in isManualRefresh triggers the success snackbar. The date key is read from
        // tvDate, not from selectedDate's previous value.
        selectedDate = tvDate.getText().toString();

        // The project list comes from the base activity. If it is null, no listeners are attached,
        // but the progress dialog is still dismissed at the end.
        if (getProjectList() != null) {

            //Clear the Listview before setting data
            tokenAdapter.items.clear();
            // getCount and getItem read items, so clearing it empties the visible list before the
            // new date's counts arrive.
            tokenAdapter.notifyDataSetChanged();

            lvProjectCount.setVisibility(View.VISIBLE);
            tvNoValue.setVisibility(View.GONE);


            // The previous date's listeners are removed before the map is emptied for this date.
            for (DatabaseReference ref : listenerMap.keySet()) ref.removeEventListener(listenerMap.get(ref));
            listenerMap.clear();

            for (String user : getProjectList()) {
                // Path is users, then the date text, then the project name. For example, a date
                // child holding project entries under each project key.
                DatabaseReference userReference = usersRef.child(selectedDate).child(user);

                ValueEventListener projectListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        itemFound = false;
                        try {

                            // A project with no data under this date never gets a row.
                            if (dataSnapshot.getValue() != null) {
                                // The count is the number of children, kept as text: a project
                                // node with 3 children shows "3".
                                String USER_ID = String.valueOf(dataSnapshot.getChildrenCount());
                                Log.d(TAG, "USER_ID ==> " + USER_ID);

                                for (int i = 0; i < tokenAdapter.getCount(); i++) {
                                    currentItem = tokenAdapter.getItem(i);
                                    if (currentItem != null) {
                                        // Rows are matched case-insensitively on the snapshot key.
                                        // The loop has no break, so every row with that name gets
                                        // the new count.
                                        if (currentItem.getProjectName().equalsIgnoreCase(dataSnapshot.getKey())) {
                                            currentItem.setTokenCount(USER_ID);
                                            tokenAdapter.notifyDataSetChanged();
                                            itemFound = true;
                                        }

                                    }
                                }

                                //If Project not found then add it to the list
                                if (!itemFound) {
                                    // Goes through the overridden add, so the row lands in items
                                    // as well as in the superclass list.
                                    tokenAdapter.add(new ProjectTokenItem(dataSnapshot.getKey(), USER_ID));
                                }

                                lvProjectCount.setAdapter(tokenAdapter);
                            }

                        } catch (NullPointerException | IndexOutOfBoundsException | IllegalArgumentException e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                        }


                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.d(TAG, databaseError.getMessage());
                    }
                };

                // The listener is recorded before it is attached, so the next load or teardown can
                // always find it.
                listenerMap.put(userReference, projectListener);
                userReference.addValueEventListener(projectListener);

            }

            //Refresh To show Success SnackBar
            if (isManualRefresh.equalsIgnoreCase("1")) {
                showSuccessSnackbar("Page Refreshed Successfully!!");
            }
        }

        // Runs once, after the listeners are set up. The counts themselves
        // arrive later in onDataChange.
        dismissProgressDialog();
    }

    /**
     * Fetch all the event dates
     */
    private void fetchEventDates() {

        // Rebuilds the date list from scratch on every change to the event dates node. Missing
        // event_date fields become the text "null" through String.valueOf.
        eventDatesListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d(TAG, "DataSnapshot EventDate => " + dataSnapshot.getValue());

                //Clear the list before setting
                eventDateList.clear();


                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                    String eventDate = String.valueOf(snapshot.child("event_date").getValue());

                    // Skips duplicates, so several children sharing one event_date give a single
                    // picker entry.
                    if (!eventDateList.contains(eventDate)) {
                        eventDateList.add(eventDate);
                    }

                }

                //Load the Eventdates to Datepicker

                if (eventDateList.size() != 0) {
                    // The array is a snapshot of the list and is what the picker reads.
                    eventDates = new String[eventDateList.size()];
                    eventDates = eventDateList.toArray(eventDates);

                    //Show Latest Date
                    if (eventDateList.size() >= 1) {
                        // The last date in the snapshot's child order is shown. Writing it into
                        // tvDate starts a load through the watcher.
                        tvDate.setText(eventDateList.get(eventDateList.size() - 1));
                    }


                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        // Stays attached until onStop removes it.
        eventDatesRef.addValueEventListener(eventDatesListener);

    }


    private void navigateBack(View view) {
        onBackPressed();
        finish();
    }


    /**
     * The per-project listeners are detached here but kept in the map, and onDestroy goes over the
     * same map again.
     */
    @Override
    public void finish() {
        super.finish();
        if (listenerMap.size() != 0) {
            // for loop to remove each listener in firebase dynamically
            for (DatabaseReference eventDateRef : listenerMap.keySet()) {
                if (listenerMap.get(eventDateRef) != null)
                    eventDateRef.removeEventListener(listenerMap.get(eventDateRef));
            }
        }
    }

    /**
     * Trigger This Method when the Date is Set In Date PickerDialog
     *
     * @param view      DatePicker View
     * @param year      Selected Year
     * @param monthOfYear Selected Month
     * @param dayOfMonth Selected Day
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        try {
            // The picker reports months starting at zero, so adding one gives the calendar month
            // number.
            monthOfYear = monthOfYear + 1;

            String date = dayOfMonth + "-" + monthOfYear + "-" + year;
            Log.e(TAG, "Selected Date = > " + date);


            try {
                // Parsing and formatting again pads the fields, so a day of 5 becomes 05. This
                // makes the text match the stored event dates.
                Date inputDate = dateFormat.parse(date);

                formattedDate = dateFormat.format(inputDate);


                // Setting the text fires the watcher, which loads counts for the picked day.
                tvDate.setText(formattedDate);



            } catch (ParseException e) {
                e.printStackTrace();
            }

        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_calendar:

                // Until the dates arrive, a tap only shows an error.
                if (eventDates == null) {
                    showErrorSnackbar("Event dates are still loading!!");
                    break;
                }

                try {
                    DatePickerDialog dpd = DatePickerDialog.newInstance(ProjectTokenCountActivity.this,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)
                    );

                    dpd.setVersion(DatePickerDialog.Version.VERSION_1);

                    List<Calendar> eventCalendars = new ArrayList<>();
                    Calendar eventCalendar = null;

                    // Every event date that parses is turned into its own Calendar before the array
                    // is handed to dpd.setSelectableDays.
                    for (String eventDate : eventDates) {
                        Date convertedEventDate = null;
                        try {
                            convertedEventDate = dateFormat.parse(eventDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // A date string that does not parse is skipped instead of making the
                        // dialog fail.
                        if (convertedEventDate == null) continue;
                        eventCalendar = Calendar.getInstance();
                        eventCalendar.setTime(convertedEventDate);
                        eventCalendars.add(eventCalendar);
                    }

                    Calendar[] eventCalArray = new Calendar[eventCalendars.size()];
                    eventCalArray = eventCalendars.toArray(eventCalArray);

                    // Only days that came from the event dates node can be picked, and none later
                    // than the moment the activity was created.
                    dpd.setSelectableDays(eventCalArray);
                    dpd.setMaxDate(calendar);
                    // This tag must match the lookup in onResume.
                    dpd.show(getSupportFragmentManager(), "Datepickerdialog");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }


                break;

            case R.id.iv_refresh:

                // The refresh is refused while tvDate still shows the "Select Date" text.
                if (!tvDate.getText().toString().equalsIgnoreCase("Select Date")) {
                    loadProjectTokens("1");
                } else {
                    showErrorSnackbar("Please Select Date!!!");
                }

                break;


        }
    }

    /**
     * Remove the Added Listener while destroying the activity
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (usersListener != null) {
            // selectedDate is set only by a load, so this relies on usersListener staying null
            // until one has run.
            usersRef.child(selectedDate).removeEventListener(usersListener);
        }

        if (listenerMap.size() != 0) {
            // for loop to remove each listener in firebase dynamically
            for (DatabaseReference userRef : listenerMap.keySet()) {
                if (listenerMap.get(userRef) != null)
                    userRef.removeEventListener(listenerMap.get(userRef));
            }
        }

    }

    /**
     * Re-attach this activity as the listener of an already shown date picker dialog
     */
    @Override
    protected void onResume() {
        super.onResume();
        // After the activity is recreated, a picker that was already showing is found again by its
        // tag and sent dates to this instance.
        DatePickerDialog dpd = (DatePickerDialog) getSupportFragmentManager()
                .findFragmentByTag("Datepickerdialog");
        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }
    }

    /**
     * Remove Listener While Stopping the activity
     */
    @Override
    protected void onStop() {
        super.onStop();

        //Clean up the Listeners
        if (eventDatesListener != null) {
            // Only the event-dates listener is removed here; the per-project listeners stay until
            // finish or destroy.
            eventDatesRef.removeEventListener(eventDatesListener);
        }
    }

    /**
     * One list row. The count text is updated in place when a project's data changes.
     */
    class ProjectTokenItem {
        private String projectName;
        private String tokenCount;

        ProjectTokenItem(String projectName, String tokenCount) {
            this.projectName = projectName;
            this.tokenCount = tokenCount;

        }

        public String getProjectName() {
            return projectName;
        }

        public String getTokenCount() {
            return tokenCount;
        }

        public void setTokenCount(String tokenCount) {
            this.tokenCount = tokenCount;
        }
    }


    /*Listview Adapter to Show the Project Tokens**/
    class TokenAdapter extends ArrayAdapter<ProjectTokenItem> {
        /**
         * Keeps its own items list. getItem and getCount read that list, so it decides what the
         * ListView shows, and the superclass list only grows through add.
         */
        Context context;
        int layoutResourceId;
        List<ProjectTokenItem> items = new ArrayList<ProjectTokenItem>();

        public TokenAdapter(Context context, int layoutResourceId) {
            super(context, layoutResourceId);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
        }

        @Override
        public void add(ProjectTokenItem projectName) {
            items.add(projectName);
            super.add(projectName);
        }

        @Override
        public ProjectTokenItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then recycled. Each row's ViewHolder keeps its two text
            // views to avoid repeated findViewById calls.
            ViewHolder viewHolder;
            View view = convertView;

            if (view == null) {

                // The context must be an Activity, since its layout inflater is used; the adapter
                // is created with this activity.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                view = inflater.inflate(layoutResourceId, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.projectNameView = view.findViewById(R.id.tv_project_name);
                viewHolder.tokenCountView = view.findViewById(R.id.tv_token_count);

                view.setTag(viewHolder);

            } else {
                viewHolder = (TokenAdapter.ViewHolder) view.getTag();
            }


            try {
                ProjectTokenItem projectTokenItem = getItem(position);

                viewHolder.projectNameView.setText(projectTokenItem.getProjectName());
                viewHolder.tokenCountView.setText(projectTokenItem.getTokenCount());

            } catch (IllegalStateException | NullPointerException e) {
                e.printStackTrace();
            }


            // Row taps are consumed and only logged.
            view.setOnClickListener(v -> Log.e(TAG, "Nothing Happened"));
            return view;
        }


        class ViewHolder {

            TextView projectNameView;
            TextView tokenCountView;

        }

    }


}
