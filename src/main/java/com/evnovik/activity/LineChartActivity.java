/*
 * Plots token numbers against entry time for one event date and one project, read from the
 * Firebase Realtime Database. onStart fills the pickable dates from event_dates and shows the last
 * one, and loadProjects fills the spinner and selects the saved project name. Choosing a project
 * or a date calls getUserDetails, which listens on users/<date>/<project>, turns each valid child
 * into a (timestamp, token) point and redraws the graph. Only one such listener is kept at a time,
 * in userDetailsListener, and onDestroy removes it.
 */
package com.evnovik.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.AppUtils;
import com.evnovik.base.BaseActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.LegendRenderer;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LineChartActivity extends BaseActivity implements View.OnClickListener , DatePickerDialog.OnDateSetListener  {

    private static final String TAG = LineChartActivity.class.getSimpleName();

    /**
     * usersRef and eventDatesRef are set in onCreate before onStart uses them; projectsRef is set
     * in loadProjects.
     */
    DatabaseReference usersRef, eventDatesRef, projectsRef;
    /**
     * userDetailsRef and userDetailsListener are always assigned together in getUserDetails, so a
     * non-null listener means userDetailsRef holds the path it is attached to.
     */
    DatabaseReference userDetailsRef;
    ValueEventListener userDetailsListener;


    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.spinner_projects)
    Spinner mProjectSpinner;

    @BindView(R.id.graph)
    GraphView mGraph;

    @BindView(R.id.rl_calendar)
    RelativeLayout rlCalendar;

    @BindView(R.id.tv_selected_date)
    TextView tvSelectedDate;

    @BindView(R.id.tv_no_value)
    TextView tvNoValue;

    /**
     * Holds the distinct event_date strings from the last load; onClick will not open the picker
     * while this is null or empty.
     */
    String[] eventDates;

    Calendar currentCalendar;
    Date currentDate;

    ProjectSpinnerAdapter projectAdapter;
    TabletProjectSpinnerAdapter tabletProjectAdapter;

    List<String> eventDateList = new ArrayList<>();
    ArrayList<String> projectNames = new ArrayList<>();

    boolean isTablet;
    /**
     * Maps a timestamp string to its token string; a second child with the same timestamp
     * overwrites the first.
     */
    HashMap<String, String> tokenByTime = new HashMap<>();


    /**
     * Current time when the activity was created; the picker opens at this day and no later day
     * can be chosen.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * dd-MM-yyyy is the form of dates in the label and in the users path; timeFormat labels the x
     * axis.
     */
    DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    DateFormat timeFormat = new SimpleDateFormat("hh:mm aa");

    LineGraphSeries<com.jjoe64.graphview.series.DataPoint> graphSeries;

    List<com.jjoe64.graphview.series.DataPoint> dataPoints = new ArrayList<com.jjoe64.graphview.series.DataPoint>();


    /**
     * Values of the child currently being read in getUserDetails, plus the normalized date built
     * in onDateSet.
     */
    String lastToken,lastTimestamp,selectedDate;
    /**
     * entryIndex is reset to 1 in each users callback, so the first valid entry read sets minTime.
     */
    int tokenCount , entryIndex = 0;
    /**
     * Both hold x-axis bounds as raw millisecond strings; they are cleared on each users callback
     * and parsed to doubles only when the viewport is set.
     */
    String minTime = "", maxTime = "";

    @Override
    protected void onStart() {
        super.onStart();

        // Loads the event dates and shows the latest one
        eventDatesRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d(TAG ,"DataSnapshot EventDate => " + dataSnapshot.getValue());
                // onStart runs each time the activity becomes visible, so the list is rebuilt from
                // scratch on every load.
                eventDateList.clear();

                for (DataSnapshot dataSnap : dataSnapshot.getChildren()) {
                    String userName = String.valueOf(dataSnap.child("event_date").getValue());
                    // Duplicates are dropped while first-seen order is kept, so the last element
                    // is the last distinct date in child order.
                    if (!eventDateList.contains(userName)) {
                        eventDateList.add(userName);
                    }
                }

                // With no dates, eventDates keeps its previous value and the label is left
                // unchanged.
                if (eventDateList.size() != 0){

                    eventDates = eventDateList.toArray(new String[eventDateList.size()]);

                    if (eventDateList.size()>=1){
                        tvSelectedDate.setText(eventDateList.get(eventDateList.size()-1));
                    }

                }

                // Removing the listener inside its first callback makes this a one-time read,
                // repeated on each onStart.
                eventDatesRef.removeEventListener(this); // removes listener

            }

        });

    }

    /**
     * Reads projects once, collects the distinct project_name values in read order and attaches
     * the phone or tablet adapter; both adapters hold projectNames itself, not a copy. It then
     * selects the project whose name is saved under AppConstants.projectNameKey in prefs.
     */
    private void loadProjects(){

        projectsRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "projects/");
        projectsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                projectNames.clear();
                // for Logging Purposes
                Log.d(TAG, "Project List " + dataSnapshot.getValue());
                for (DataSnapshot dataSnap : dataSnapshot.getChildren()) {
                    if (!projectNames.contains(String.valueOf(dataSnap.child("project_name").getValue()))) {
                        projectNames.add(String.valueOf(dataSnap.child("project_name").getValue()));
                    }
                }

                // Both adapters show the same items; the tablet one uses 18sp text in the closed
                // spinner instead of 15sp.
                if (!isTablet) {
                    projectAdapter = new ProjectSpinnerAdapter(LineChartActivity.this, projectNames);
                    mProjectSpinner.setAdapter(projectAdapter);
                } else {
                    tabletProjectAdapter = new TabletProjectSpinnerAdapter(LineChartActivity.this, projectNames);
                    mProjectSpinner.setAdapter(tabletProjectAdapter);
                }

                // indexOf gives -1 when the saved name is not among the loaded names.
                int projectIndex = projectNames.indexOf(prefs.getString(AppConstants.projectNameKey, ""));
                Log.e(TAG, "Project Index => " + projectIndex);
                mProjectSpinner.setSelection(projectIndex);

            }

        });


    }

    /**
     * Returns a LinkedHashMap whose iteration order is the keys in String.compareTo order, so
     * callers can walk it sorted even though the declared type is HashMap. Character-by-character
     * comparison matches numeric order when all keys have the same number of digits, as
     * thirteen-digit millisecond timestamps do.
     */
    private HashMap<String, String> sortByKey(HashMap<String, String> map) {
        List<Map.Entry<String, String>> list = new LinkedList<Map.Entry<String, String>>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {

            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return (o1.getKey()).compareTo(o2.getKey());
            }
        });
        HashMap<String, String> result = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }

        return result;
    }

    /**
     * Clears the graph, then, once a date is shown, swaps any previous listener for a new one on
     * users/<date>/<project>. Each callback rebuilds the points from scratch: children whose token
     * and timestamp are all digits become points at x = timestamp, y = token, sorted by timestamp.
     * Example: three valid children with tokens 1, 2 and 3 give tokenCount 3, minTime from the
     * first child read and maxTime from the child with token 3.
     */
    private void getUserDetails() {

        mGraph.removeAllSeries();
        Log.e(TAG, "Inside 1");
        if (!tvSelectedDate.getText().toString().equalsIgnoreCase("Select Date") && mProjectSpinner != null){
            Log.w(TAG, "Inside IfLoop 2");
            // Without this removal the old path's listener would stay attached, and its changes
            // would redraw the graph for a date or project no longer shown.
            if (userDetailsListener != null) userDetailsRef.removeEventListener(userDetailsListener);
            userDetailsRef = usersRef.child(tvSelectedDate.getText().toString())
                    .child(mProjectSpinner.getSelectedItem().toString());
            // addValueEventListener keeps firing on every change under this path until it is
            // removed here or in onDestroy, so the graph stays live.
            userDetailsRef.addValueEventListener(userDetailsListener = new ValueEventListener() {

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // State is reset first because this callback runs again on every change to the
                    // path.
                    dataPoints.clear();
                    tokenByTime.clear();
                    entryIndex = 1;
                    minTime = "";
                    maxTime = "";
                    if(dataSnapshot.getValue() != null) {
                        tvNoValue.setVisibility(View.GONE);
                        mGraph.setVisibility(View.VISIBLE);
                        try {
                            // getChildrenCount counts every child, including ones skipped below,
                            // so tokenCount is the child count, not the number of points.
                            tokenCount = Integer.parseInt(String.valueOf(dataSnapshot.getChildrenCount()));
                            Log.e(TAG,"DataSnapshot Count => " + tokenCount);
                            String latestTime = "";

                            for (DataSnapshot dataSnap : dataSnapshot.getChildren()) {
                                lastToken = String.valueOf(dataSnap.child("token").getValue());
                                lastTimestamp = String.valueOf(dataSnap.child("timestamp").getValue());
                                // Entries with a non-numeric token or timestamp are skipped
                                if (!lastToken.matches("[0-9]+") || !lastTimestamp.matches("[0-9]+"))
                                    continue;

                                // The first valid entry gives the start, the last token the end of the time axis
                                if (entryIndex == 1)
                                    minTime = lastTimestamp;
                                // maxTime comes from the entry whose token equals tokenCount, not
                                // from the last timestamp read. If none matches, the latest
                                // timestamp read is used instead.
                                if (Integer.parseInt(lastToken) == tokenCount)
                                    maxTime = lastTimestamp;
                                // latestTime tracks the numerically largest timestamp seen, the
                                // fallback end of the axis.
                                if (latestTime.isEmpty() || Long.parseLong(lastTimestamp) > Long.parseLong(latestTime))
                                    latestTime = lastTimestamp;

                                Log.w(TAG , "TokenNumber => " + lastToken);
                                // Keyed by timestamp, so two children with the same timestamp
                                // leave only the token read later.
                                tokenByTime.put(lastTimestamp, lastToken);
                                entryIndex++;

                            }
                            // Runs when no child's token equals tokenCount; if no child was valid,
                            // latestTime is empty as well.
                            if (maxTime.isEmpty())
                                maxTime = latestTime;
                            Map<String, String> sortedTokens = sortByKey(tokenByTime);

                            // Walks timestamps in sorted order so the series receives points with
                            // rising x, which GraphView requires.
                            for (String key : sortedTokens.keySet()) {
                                Calendar cal = Calendar.getInstance();
                                cal.setTimeInMillis(Long.parseLong(key));
                                Date d = new Date(Long.parseLong(key));
                                Log.e(TAG, d + " => " + sortedTokens.get(key));
                                // DataPoint(Date, double) stores the date as its millisecond
                                // value, so x matches the raw timestamps used for the viewport
                                // bounds.
                                dataPoints.add(new com.jjoe64.graphview.series.DataPoint(d, Double.parseDouble(sortedTokens.get(key))));
                            }

                            // The series constructor takes an array, so the list is copied into
                            // one of the same size.
                            com.jjoe64.graphview.series.DataPoint[] dp = new com.jjoe64.graphview.series.DataPoint[dataPoints.size()];
                            for (int index = 0; index < dataPoints.size(); index++) {
                                dp[index] = dataPoints.get(index);
                            }

                            graphSeries = new LineGraphSeries<>(dp);
                            // Set date label formatter
                            mGraph.getGridLabelRenderer().setLabelFormatter(new com.jjoe64.graphview.helper.DateAsXAxisLabelFormatter(LineChartActivity.this, timeFormat));
                            // Manual bounds keep the viewport from fitting itself to all data; the
                            // scrolling and zooming enabled below let the user move past them.
                            mGraph.getViewport().setXAxisBoundsManual(true);
                            // The visible x range runs from minTime to maxTime. minTime comes from
                            // the first valid entry read.
                            mGraph.getViewport().setMinX(Double.parseDouble(minTime));
                            Log.e(TAG , "Max Time=> " + maxTime);
                            mGraph.getViewport().setMaxX(Double.parseDouble(maxTime));
                            mGraph.getViewport().setScrollable(true);
                            mGraph.getViewport().setScrollableY(true);
                            mGraph.getViewport().setScalable(true);
                            mGraph.getViewport().setScalableY(true);
                            mGraph.addSeries(graphSeries);
                            mGraph.getGridLabelRenderer().setHorizontalAxisTitle("Entry Time");
                            mGraph.getGridLabelRenderer().setVerticalAxisTitle("Tokens");
                            mGraph.getGridLabelRenderer().setHorizontalAxisTitleTextSize(25);
                            mGraph.getGridLabelRenderer().setVerticalAxisTitleTextSize(25);
                            mGraph.setLegendRenderer(new LegendRenderer(mGraph));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            tvNoValue.setVisibility(View.VISIBLE);
                            mGraph.setVisibility(View.GONE);
                        }
                    }
                    else {
                        // A path with no data shows the no-value text in place of the graph.
                        tvNoValue.setVisibility(View.VISIBLE);
                        mGraph.setVisibility(View.GONE);
                    }


                }

            });


        }
    }

    /**
     * Binds views, sets up the toolbar, reads whether the layout is for tablets, starts the
     * project load and creates the users and event_dates references that onStart and
     * getUserDetails use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_line_chart);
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

        currentCalendar = Calendar.getInstance();
        currentDate = currentCalendar.getTime();
        dateFormat.format(currentDate);


        isTablet = getResources().getBoolean(R.bool.is_tablet);

        // loadProjects answers through a Firebase callback delivered after onCreate returns, so
        // usersRef below is already set by the time a spinner selection can reach getUserDetails.
        loadProjects();
        usersRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "users");
        // Must be set here because onStart, which runs after onCreate, attaches a listener to it.
        eventDatesRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "event_dates/");

        mProjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skipped while the label still reads Select Date; onDateSet then loads data for
                // the chosen project.
                if (!tvSelectedDate.getText().toString().equalsIgnoreCase("Select Date"))
                getUserDetails();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        rlCalendar.setOnClickListener(this);

    }

    /**
     * Opens a date picker limited to the event dates: each string is parsed with dd-MM-yyyy,
     * unparsable ones are skipped, and only the remaining days can be selected.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_calendar:
                // Without any event dates there is nothing to offer, so a toast is shown instead.
                if (eventDates == null || eventDates.length == 0){
                    AppUtils.showInfoToast(this , "No Dates Available");
                    return;
                }
                DatePickerDialog dpd = DatePickerDialog.newInstance(LineChartActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dpd.setVersion(DatePickerDialog.Version.VERSION_1);
                Calendar[] dates = new Calendar[0];


                List<Calendar> localDates = new ArrayList<>();
                for (String date : eventDates)

                {
                    Date date2 = null;
                    try {
                        date2 = dateFormat.parse(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        continue;
                    }
                    // This local calendar shadows the field only inside the loop.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date2);
                    localDates.add(calendar);

                }
                dates = localDates.toArray(new Calendar[localDates.size()]);
                dpd.setSelectableDays(dates);

                // Here calendar is the field again, the time the activity was created, so no later
                // day can be picked.
                dpd.setMaxDate( calendar);
                // The tag lets onResume find the dialog again after the activity is recreated.
                dpd.show(getSupportFragmentManager(), "Datepickerdialog");

                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A dialog restored by the fragment manager after recreation is not linked to this new
        // instance, so its date listener is set again.
        DatePickerDialog dpd = (DatePickerDialog) getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        if(dpd !=null) dpd.setOnDateSetListener(this);
    }

    @Override
    protected void onDestroy() {
        // Stops live updates so the callback no longer touches this activity's views once it is
        // destroyed.
        if (userDetailsListener != null) userDetailsRef.removeEventListener(userDetailsListener);
        super.onDestroy();
    }

    /**
     * Turns the picked day into dd-MM-yyyy text, shows it and reloads the graph for it;
     * monthOfYear counts from 0, hence the +1.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String date = "You picked the following date: " + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        Log.d(TAG, "date => " + date);
        try {
            // Example: day 5 and monthOfYear 2 give 5-3-year; parsing and formatting again yields
            // 05-03-year, the zero-padded form dateFormat gives.
            String pickedDate = dayOfMonth + "-" +  (monthOfYear + 1) + "-" + year;
            try {
                Date date1 = dateFormat.parse(pickedDate);
                selectedDate = dateFormat.format(date1);

            } catch (ParseException e) {
                // On a parse failure selectedDate keeps its previous value, which is then shown
                // and loaded.
                e.printStackTrace();
            }
            tvSelectedDate.setText(selectedDate);
            getUserDetails();
        }
        catch (NullPointerException e){
            e.printStackTrace();
        }

    }



    /**
     * Spinner adapter for phone layouts over the activity's projectNames list itself, so it shows
     * whatever that list holds. Each call builds a new TextView: the closed view uses the
     * Brown-Regular font, 15sp text and a down arrow at the end, while dropdown rows use 18sp text
     * in the default font.
     */
    class ProjectSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
        private ArrayList<String> items;
        private final Context context;
        Typeface typeface;


        public ProjectSpinnerAdapter(Context context, ArrayList<String> items) {
            this.items = items;
            this.context = context;
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Brown-Regular.otf");
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {

            TextView tv = new TextView(context);
            tv.setPadding(0, 12, 8, 12);
            tv.setTextSize(18);
            tv.setGravity(Gravity.START);
            tv.setText(items.get(position));
            tv.setTextColor(Color.parseColor("#333333"));

            return tv;

        }

        @Override
        public Object getItem(int pos) {

            return items.get(pos);

        }

        @Override
        public long getItemId(int pos) {

            // The position serves as the id, since items have no other key.
            return pos;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView tv = new TextView(context);

            tv.setGravity(Gravity.START);
            tv.setPadding(0, 8, 8, 8);
            tv.setTextSize(15);

            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0);
            tv.setText(items.get(position));
            tv.setTypeface(typeface);
            tv.setTextColor(Color.parseColor("#333333"));

            return tv;

        }

    }

    /**
     * Same as ProjectSpinnerAdapter except that the closed view uses 18sp text, the size of its
     * dropdown rows.
     */
    class TabletProjectSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
        private ArrayList<String> items;
        private final Context context;
        Typeface typeface;


        public TabletProjectSpinnerAdapter(Context context, ArrayList<String> items) {
            this.items = items;
            this.context = context;
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Brown-Regular.otf");
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {

            TextView tv = new TextView(context);
            tv.setPadding(0, 12, 8, 12);
            tv.setTextSize(18);
            tv.setGravity(Gravity.START);
            tv.setText(items.get(position));
            tv.setTextColor(Color.parseColor("#333333"));

            return tv;

        }

        @Override
        public Object getItem(int pos) {

            return items.get(pos);

        }

        @Override
        public long getItemId(int pos) {

            return pos;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView tv = new TextView(context);

            tv.setGravity(Gravity.START);
            tv.setPadding(0, 8, 8, 8);
            tv.setTextSize(18);

            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0);
            tv.setText(items.get(position));
            tv.setTypeface(typeface);
            tv.setTextColor(Color.parseColor("#333333"));

            return tv;

        }

    }
}
