/*
 * Shows, for one event date, how many revisit registrations each project has, and keeps the counts
 * live from Firebase Realtime Database. onCreate attaches a listener to event_dates, and its
 * callback writes the last distinct event date into tvDate. The TextWatcher on tvDate then clears
 * the rows and calls loadRevisitCounts, and the date picker and the refresh icon also lead to that
 * method. loadRevisitCounts attaches one listener per project at
 * revisit_registration/<date>/<project> and keeps each in the listeners map. Each callback writes
 * that node's child count into the adapter's items list. Those listeners are removed when a new
 * date loads, in finish() and in onDestroy(), while the event-date listener is removed in
 * onStop().
 */
package com.evnovik.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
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
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class RevisitCountActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {


    private static final String TAG = RevisitCountActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.iv_refresh)
    ImageView ivRefresh;

    @BindView(R.id.rl_calendar)
    RelativeLayout rlDate;

    @BindView(R.id.tv_date)
    TextView tvDate;

    @BindView(R.id.tv_revisttext)
    TextView revistText;

    @BindView(R.id.lv_project_count)
    ListView lvProjectCount;

    @BindView(R.id.tv_no_value)
    TextView tvNoValue;


    /**
     * Zero-padded dd-MM-yyyy text of the last day chosen in the picker, written in onDateSet.
     */
    String pickedDate;

    /**
     * Array copy of eventDates, filled by loadEventDates and read by onClick to limit which days
     * the picker allows; it stays null until the first event_dates callback that has children.
     */
    String[] eventDateArray;

    List<String> eventDates = new ArrayList<>();
    /**
     * Captured when the activity is created; onClick uses it both as the picker's opening day and
     * as its maximum date.
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * Pattern dd-MM-yyyy, assigned in onCreate; used to parse event dates and to normalize picked
     * dates.
     */
    SimpleDateFormat dateFormat;

    com.google.firebase.database.DatabaseReference revisitRef, eventDatesRef;
    private ValueEventListener revisitListener, eventDatesListener;
    /**
     * Date text read from tvDate at the start of loadRevisitCounts; it is the first path segment
     * under revisit_registration.
     */
    String queryDate;

    ProjectCountAdapter projectAdapter;

    /**
     * Scratch reference to a row, reused by every count callback while it scans the adapter.
     */
    ProjectCount selectedItem;

    /**
     * Shared by all project callbacks; each callback resets it before scanning, so only its own
     * scan decides whether a row is appended.
     */
    boolean itemFound = false;

    // Listeners per project reference, detached in finish() and onDestroy()
    HashMap<com.google.firebase.database.DatabaseReference,ValueEventListener> listeners = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_token_count);
        ButterKnife.bind(this);
        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(new SpannableString("Project Wise Revisit Count"));
        mToolbar.setNavigationOnClickListener(view -> {
           onBackClicked(view);
        });
        revistText.setText("No of Revisit Registrations");

        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        eventDatesRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "event_dates/");
        revisitRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "revisit_registration/");

        // The adapter starts with no rows; rows arrive only through the count callbacks.
        projectAdapter = new ProjectCountAdapter(RevisitCountActivity.this,R.layout.custom_project_tokencount_item);
        lvProjectCount.setAdapter(projectAdapter);

        loadEventDates();

        tvDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Runs on every text change, whether from the event-date callback or from onDateSet,
            // so each new date clears the rows and loads counts with action "0", which shows no
            // refresh snackbar.
            @Override
            public void afterTextChanged(Editable editable) {
                RevisitCountActivity.this.showProgressDialog("Please wait..Fetching Data");
                RevisitCountActivity.this.projectAdapter.items.clear();
                RevisitCountActivity.this.projectAdapter.notifyDataSetChanged();
                RevisitCountActivity.this.loadRevisitCounts("0");
            }

        });

        rlDate.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);

}

    /**
     * Keeps a live listener on event_dates. Each callback rebuilds eventDates from the children's
     * event_date values in snapshot order, drops repeats and puts the last one into tvDate. A
     * child without event_date contributes the text "null", because String.valueOf receives a null
     * value. With no children the list stays empty, eventDateArray keeps its earlier value and
     * tvDate is left as it was.
     */
    private void loadEventDates() {
        Query euref = eventDatesRef;
        ValueEventListener ofdEventListener = new ValueEventListener() {
            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
            }
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot)
            {
                Log.d(TAG, "DataSnapshot EventDate => " + dataSnapshot.getValue());
                // Cleared first because this listener fires again on every change under
                // event_dates.
                eventDates.clear();
                for (com.google.firebase.database.DataSnapshot ds : dataSnapshot.getChildren())
                {
                    String edate = String.valueOf(ds.child("event_date").getValue());
                    if (!eventDates.contains(edate)) {
                        eventDates.add(edate);
                    }
                }
                if (eventDates.size() != 0) {
                    eventDateArray = eventDates.toArray(new String[eventDates.size()]);
                    if (eventDates.size() >= 1) {
                        // Example: dates seen in the order A, B, A give the list [A, B], so B is
                        // shown and its counts load through the TextWatcher.
                        tvDate.setText(eventDates.get(eventDates.size() - 1));
                    }
                }
            }
        };
        euref.addValueEventListener(ofdEventListener);
        // Kept so onStop can remove it; loadEventDates runs only from onCreate, so after onStop
        // the dates are no longer updated.
        eventDatesListener = ofdEventListener;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (revisitListener != null) {
            revisitRef
                    .child(queryDate)
                    .removeEventListener(revisitListener);
        }
        // Same walk as finish(): each non-null stored value is passed to removeEventListener on its
        // own key.
        if(listeners.size() != 0){
            Iterator it = listeners.keySet().iterator();
            while(it.hasNext()){
                com.google.firebase.database.DatabaseReference ref = (com.google.firebase.database.DatabaseReference) it.next();
                if(listeners.get(ref) != null){
                    ref.removeEventListener(listeners.get(ref));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A picker restored under the tag used in onClick is handed this instance through
        // setOnDateSetListener.
        DatePickerDialog dpd = (DatePickerDialog)getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        if(dpd !=null) dpd.setOnDateSetListener(this);
    }
    /**
     * Removes only the event_dates listener; the per-project count listeners stay attached until a
     * new date loads or finish() or onDestroy() runs.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (eventDatesListener != null) {
            eventDatesRef.removeEventListener(eventDatesListener);
        }
    }

    /**
     * Calls onBackPressed and then finish, so finish also detaches the count listeners.
     */
    private void onBackClicked(View v){
        onBackPressed();
        finish();
    }

    /**
     * Builds an unpadded d-M-yyyy string from the picker, where monthOfYear is zero-based, then
     * parses and reformats it with dateFormat: day 5 of monthOfYear 2 gives "5-3-yyyy" and then
     * "05-03-yyyy". Setting tvDate fires the TextWatcher, which loads that date. On
     * ParseException, tvDate is left unchanged.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        try {
            String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
            Log.e(TAG, "Selected Date = > " + date);

            Date d = null;
            try {
                d = dateFormat.parse(date);
                pickedDate = dateFormat.format(d);
                tvDate.setText(pickedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes every stored per-project listener after the base finish; onDestroy repeats the same
     * walk.
     */
    @Override
    public void finish() {
        super.finish();
        if(listeners.size() != 0){
            Iterator it = listeners.keySet().iterator();
            while(it.hasNext()){
                com.google.firebase.database.DatabaseReference ref = (com.google.firebase.database.DatabaseReference) it.next();
                if(listeners.get(ref) != null){
                    ref.removeEventListener(listeners.get(ref));
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_calendar:
                // If eventDateArray is still null, the loop throws NullPointerException, which the
                // catch logs, so no picker appears. An event date that fails to parse leaves d
                // null, and setTime then throws the same way.
                try {
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(RevisitCountActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_1);
                    List<Calendar> daysList = new ArrayList<>();
                    for (String date : eventDateArray) {
                        Date d = null;
                        try {
                            d = dateFormat.parse(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Calendar instance = Calendar.getInstance();
                        instance.setTime(d);
                        daysList.add(instance);
                    }
                    Calendar[] highlightedDays = daysList.toArray(new Calendar[daysList.size()]);
                    // Only days that match an event date can be picked, and none after the time
                    // held in calendar.
                    datePickerDialog.setSelectableDays(highlightedDays);
                    datePickerDialog.setMaxDate(calendar);
                    // The tag lets onResume find a restored picker and hand it this activity
                    // again.
                    datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_refresh:
                // Refresh runs only when tvDate does not read "Select Date"; it reloads with
                // action "1", which adds the success snackbar.
                if(!tvDate.getText().toString().equalsIgnoreCase("Select Date")){
                projectAdapter.items.clear();
                projectAdapter.notifyDataSetChanged();
                loadRevisitCounts("1");
                }else{
                    showErrorSnackbar("Please Select Date!!!");
                }
                break;
        }
    }

    /**
     * Reads the date from tvDate and, when getProjectList() returns a list, replaces the
     * per-project listeners with ones on the new date; rows then fill in as callbacks arrive. When
     * getProjectList() returns null, nothing is attached and the earlier listeners stay
     * registered. The action argument only decides the snackbar: "1" shows it and any other value
     * does not.
     */
    private void loadRevisitCounts(String action) {
        queryDate = tvDate.getText().toString();
        if (getProjectList() != null) {
            projectAdapter.items.clear();
            lvProjectCount.setVisibility(View.VISIBLE);
            tvNoValue.setVisibility(View.GONE);
            // The previous date's listeners are removed before their entries are dropped, so
            // finish() and onDestroy() reach only the current date's references.
            for (com.google.firebase.database.DatabaseReference ref : listeners.keySet()) ref.removeEventListener(listeners.get(ref));
            listeners.clear();
            for (String project : getProjectList()) {
                com.google.firebase.database.DatabaseReference ref = revisitRef
                        .child(queryDate)
                        .child(project);
                    ValueEventListener event1 = new ValueEventListener() {
                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                        Log.d(TAG, databaseError.getMessage());
                    }

                    @Override
                    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                        // Rows are matched to dataSnapshot.getKey() by name, ignoring case. A match
                        // is updated in place; otherwise a row is appended, so repeat callbacks
                        // keep one row per project.
                        itemFound = false;
                        try{
                            // A snapshot with null getValue() adds no row but still recomputes the
                            // empty-state views.
                            if(dataSnapshot.getValue() != null) {
                                // The count is the number of children under
                                // revisit_registration/<date>/<project>: a node with three
                                // registrations gives "3".
                                String token = String.valueOf(dataSnapshot.getChildrenCount());
                                Log.d(TAG, "USER_ID ==> " + token);
                                for (int j = 0; j < projectAdapter.getCount(); j++) {
                                    selectedItem = projectAdapter.items.get(j);
                                    if (selectedItem != null && selectedItem.getProjectName().equalsIgnoreCase(dataSnapshot.getKey())) {
                                        selectedItem.setTokenCount(token);
                                        projectAdapter.notifyDataSetChanged();
                                        itemFound = true;
                                    }
                                }
                                if (!itemFound) {
                                    ProjectCount project = new ProjectCount(dataSnapshot.getKey(), token);
                                    projectAdapter.add(project);
                                }
                                // Setting the same adapter again refreshes the list after a row is
                                // appended.
                                lvProjectCount.setAdapter(projectAdapter);
                            }
                                if (projectAdapter.items.size() == 0) {
                                    lvProjectCount.setVisibility(View.GONE);
                                    tvNoValue.setVisibility(View.VISIBLE);
                                } else {
                                    lvProjectCount.setVisibility(View.VISIBLE);
                                    tvNoValue.setVisibility(View.GONE);
                                }

                        }catch (NullPointerException | IndexOutOfBoundsException | IllegalArgumentException e){
                            e.printStackTrace();
                            // A thrown exception is logged and closes the progress dialog; the row
                            // stays as it was.
                            RevisitCountActivity.this.dismissProgressDialog();
                        }
                    }
                };
                // Kept in the map so a later date change, finish() or onDestroy() can remove it.
                listeners.put(ref, event1);
                ref.addValueEventListener(event1);
            }
            if(action.equalsIgnoreCase("1")){
                showSuccessSnackbar("Page Refreshed Successfully!!");
            }
        }
        // Dismissed once the listeners are registered, not when data arrives.
        RevisitCountActivity.this.dismissProgressDialog();
    }

    /**
     * Rows are driven by items alone: getCount and getItem read it, add writes to it as well as to
     * the base ArrayAdapter list, and the activity clears it directly before each load. Inflated
     * rows are recycled through a ProjectCountHolder stored as the row's tag.
     */
    class ProjectCountAdapter extends ArrayAdapter<ProjectCount> {
        Context context;
        int layoutId;
        List<ProjectCount> items = new ArrayList<>();

        ProjectCountAdapter(Context context, int layoutId) {
            super(context, layoutId);
            this.context = context;
            this.layoutId = layoutId;
        }

        @Override
        public void add(ProjectCount object) {
            items.add(object);
            super.add(object);
        }

        @Override
        public ProjectCount getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProjectCountHolder holder;
            if (convertView == null) {
                // The cast needs context to be an Activity; onCreate passes the activity itself.
                convertView  = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);
                holder = new ProjectCountHolder();
                holder.projectNameView = convertView.findViewById(R.id.tv_project_name);
                holder.tokenCountView = convertView.findViewById(R.id.tv_token_count);
                convertView.setTag(holder);
            } else {
                holder = (ProjectCountHolder) convertView.getTag();
            }

            try{
                ProjectCount item = getItem(position);
                holder.projectNameView.setText(item.getProjectName());
                // tokenCount is a String, so setText shows it as text rather than treating it as a
                // resource id.
                holder.tokenCountView.setText(item.getTokenCount());

            }catch(IllegalStateException | NullPointerException e){
                e.printStackTrace();
            }
            // Every row gets a click listener that only logs.
            convertView.setOnClickListener(v -> {
                Log.e(TAG, "Nothing Happened");
            });

            return convertView;
        }

        /**
         * Caches the two text views of an inflated row, so recycled rows skip findViewById.
         */
        class ProjectCountHolder {
            TextView projectNameView, tokenCountView;
        }
    }

    /**
     * One row: a project name and its registration count kept as text; only the count changes
     * after creation.
     */
    class ProjectCount {
        private String projectName, tokenCount;

        ProjectCount(String projectName, String tokenCount) {
            this.projectName = projectName;
            this.tokenCount = tokenCount;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getTokenCount() {
            return tokenCount;
        }

        public void setTokenCount(String tokenCount){
            this.tokenCount = tokenCount;
        }
    }

}
