/*
 * Shows one of three horizontal bar-chart reports read from the Firebase Realtime Database, chosen
 * by the type extra in the launching intent: customers per manager for one date ("1"), first
 * visits against revisits per date ("2"), or assisted minutes per manager for one date ("3"). For
 * types "1" and "3", loadProjectDates fills the date spinners from the keys under
 * manager_feedback. The spinners' selection listeners then call loadManagerCustomerCounts or
 * loadManagerAssistedTime, and each of those attaches a value listener for the chosen date in
 * place of the one it held before. Every onDataChange clears its collections and counters, which
 * the manager loaders share (barIndex, managerNames, indexToLabel), and then either updates the
 * chart's existing data set or builds one. onDestroy detaches the three listeners kept in fields.
 */
package com.evnovik.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.formatter.LargeValueFormatter;

import com.evnovik.R;
import com.evnovik.adapter.SmallTextSpinnerAdapter;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements OnDateSetListener, but onDateSet only logs the picked date; no chart reads it.
 */
public class ReportChartActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    private static final String TAG = ReportChartActivity.class.getSimpleName();
    /**
     * These three sections are the per-type containers; each recognised chartType makes one of
     * them VISIBLE and sets the other two to GONE.
     */
    @BindView(R.id.ll_manager_customer_assisted)
    LinearLayout llManagerCustomerAssisted;
    @BindView(R.id.ll_sitevisit_revisit)
    LinearLayout llSitevisitRevisit;
    @BindView(R.id.ll_manager_assisted_time)
    LinearLayout llManagerAssistedTime;
    /**
     * The customer-count chart (type "1"), the first-visit/revisit chart (type "2") and the
     * assisted-time chart (type "3"), in that order.
     */
    @BindView(R.id.m_manager_customer_bar_chart)
    HorizontalBarChart mManagerCustomerBarChart;
    @BindView(R.id.m_sv_revisit_barchart)
    HorizontalBarChart mBarChartSitevisitRevisit;
    @BindView(R.id.m_avg_time_taken)
    HorizontalBarChart mBarChartManagerAssistedTime;
    /**
     * Its selection calls loadManagerCustomerCounts with the selected text. The node queried still
     * comes from mSpManagerProjectDate.
     */
    @BindView(R.id.sp_project)
    Spinner mSpProject;
    /**
     * Date spinner for the assisted-time chart; its selection becomes the child key read under
     * manager_feedback.
     */
    @BindView(R.id.sp_project_date)
    Spinner mSpProjectDate;
    @BindView(R.id.ivPickDate)
    ImageView ivPickDate;
    @BindView(R.id.date_value)
    TextView dateTextView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Date spinner for the customer-count chart; loadManagerCustomerCounts reads its current
     * selection directly to pick the node.
     */
    @BindView(R.id.sp_manager_project_date)
    Spinner mSpManagerProjectDate;

    /**
     * Value of AppConstants.typeKey from the intent extras; the switch in onCreate compares it
     * with "1", "2" and "3".
     */
    String chartType;
    Calendar calendar;
    Date today;
    /**
     * Both date spinners write selectedDate, so it holds whichever of them reported a selection
     * last.
     */
    String selectedLocation, selectedDate;
    private DatabaseReference usersRef;
    /**
     * managerFeedbackRef and managerAssistedTimeRef both point at manager_feedback/;
     * loadProjectDates reassigns managerAssistedTimeRef for types "1" and "3" alike.
     */
    private DatabaseReference projectsRef, managerFeedbackRef, managerAssistedTimeRef;
    /**
     * The child queries with a listener currently attached. They are kept so the next load, and
     * onDestroy, can detach that listener before replacing it.
     */
    private DatabaseReference assistedTimeQuery, customerCountQuery;
    /**
     * The listener instances paired with the queries above and usersRef; removeEventListener needs
     * the same instance that was added.
     */
    private ValueEventListener assistedTimeListener, customerCountListener, siteVisitListener;
    /**
     * barIndex is the next x position for a bar. Each onDataChange resets it to 0 and then
     * increments it once for each bar added, so indices run 0..n-1.
     */
    int customerCount, barIndex;
    /**
     * Manager name to customer count as text. Because it is a LinkedHashMap, its keys keep the
     * order in which names were first seen, and that order decides the bar order.
     */
    LinkedHashMap<String, String> managerCustomerCounts = new LinkedHashMap<String, String>();
    /**
     * Bar index as text to manager name. The customer-count and assisted-time loaders share it,
     * and each of them clears it before refilling.
     */
    HashMap<String, String> indexToLabel = new HashMap<>();
    /**
     * One name per feedback record, so a manager with three records appears three times; the
     * counting loops re-put the same key each time.
     */
    ArrayList<String> managerNames = new ArrayList<>();
    /**
     * Each element is "managerName,customerName" and is split on the first comma-separated pieces,
     * so a name that contains a comma is cut at that comma.
     */
    List<String> managerCustomerEntries = new ArrayList<>();
    /**
     * dd/MM labels, one for each date node that parsed, in the order the snapshot returned them.
     */
    ArrayList<String> visitDates = new ArrayList<>();
    /**
     * One "dd/MM,visit_method" string per visit record, across all dates.
     */
    List<String> visitEntries = new ArrayList<>();
    /**
     * Date label to "first,revisit" text, written while the counts are being built.
     */
    HashMap<String, String> visitCountsByDate = new HashMap<>();
    /**
     * Per-date counters. They are reset for each label inside the counting loop, so after the loop
     * they only hold the last date's counts.
     */
    int firstVisitCount, revisitCount;

    /**
     * Grouped-bar geometry for the site-visit chart. Two bars per group give a group width of 2 ×
     * (0.3 + 0.03) + 0.35 = 1.01 x units.
     */
    float barWidth = 0.3f;
    float barSpace = 0.03f;
    float groupSpace = 0.35f;

    /**
     * Bar index as text to the dd/MM label in the site-visit chart; its size sets the label count.
     */
    HashMap<String, String> indexToDate = new HashMap<>();
    /**
     * Distinct date keys under manager_feedback, backing the shared spinner adapter.
     */
    ArrayList<String> projectDates = new ArrayList<>();
    /**
     * Each element is "managerName,elapsedTime", using the raw elapsed value stored in the record.
     */
    List<String> managerAssistedEntries = new ArrayList<>();
    /**
     * Manager name to whole minutes as text, in first-seen order, for the assisted-time bars.
     */
    LinkedHashMap<String, String> managerAssistedMinutes = new LinkedHashMap<>();
    /**
     * Running sum of the elapsed values for the manager being totalled; it is reset to 0.0 for
     * each name.
     */
    Double totalAssistedTime;
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * One adapter instance is given to both date spinners, so they always offer the same list of
     * dates.
     */
    SmallTextSpinnerAdapter projectDateAdapter;
    /**
     * Holds the parsed date of the node currently shown in the assisted-time chart; it is cleared
     * on each data change.
     */
    List<Date> visitDateList = new ArrayList<>();


    /**
     * Binds the views, reads the chart type, opens the database references that type needs, wires
     * the spinners and applies the fixed styling of all three charts. The styling runs after the
     * loads have been started, but the database callbacks arrive later on the main thread, so it
     * is in place before any data is drawn.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_chart);

        ButterKnife.bind(this);

        setupStatusBar(getWindow());

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(new SpannableString("Site Visit Reports"));
        // The navigation button both calls onBackPressed and finishes the activity explicitly.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });


        // Without extras chartType stays null, and the switch below needs it set to select a
        // section.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            chartType = extras.getString(AppConstants.typeKey);
            Log.d(TAG, "Chart Type => " + chartType);
        }

        calendar = Calendar.getInstance();

        today = calendar.getTime();

        dateFormat.format(today);

        // Exactly one section becomes visible. Types "1" and "3" depend on the date spinners being
        // filled, while "2" loads its single report directly.
        switch (chartType) {
            case "1":
                llManagerCustomerAssisted.setVisibility(View.VISIBLE);
                llSitevisitRevisit.setVisibility(View.GONE);
                llManagerAssistedTime.setVisibility(View.GONE);

                // keepSynced(true) keeps these nodes cached locally, so their listeners can fire
                // from the local copy as well as from the server.
                projectsRef = FirebaseDatabase.getInstance()
                        .getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "projects");
                projectsRef.keepSynced(true);

                managerFeedbackRef = FirebaseDatabase.getInstance()
                        .getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "manager_feedback/");
                managerFeedbackRef.keepSynced(true);

                // The date spinners are filled first; the customer-count load starts only once a
                // date is selected.
                loadProjectDates();


                break;

            case "2":
                llManagerCustomerAssisted.setVisibility(View.GONE);
                llSitevisitRevisit.setVisibility(View.VISIBLE);
                llManagerAssistedTime.setVisibility(View.GONE);


                // The site-visit report reads the whole users node, which is keyed by dd-MM-yyyy
                // dates.
                usersRef = FirebaseDatabase.getInstance()
                        .getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "users");
                usersRef.keepSynced(true);

                loadSiteVisitReport();

                break;

            case "3":
                llManagerCustomerAssisted.setVisibility(View.GONE);
                llSitevisitRevisit.setVisibility(View.GONE);
                llManagerAssistedTime.setVisibility(View.VISIBLE);

                // loadProjectDates opens the same manager_feedback/ path again and reassigns this
                // field.
                managerAssistedTimeRef = FirebaseDatabase.getInstance()
                        .getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "manager_feedback/");
                managerAssistedTimeRef.keepSynced(true);

                loadProjectDates();

                break;

        }


        // A selection here redraws the customer-count chart, using whatever date
        // mSpManagerProjectDate currently holds.
        mSpProject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedLocation = mSpProject.getSelectedItem().toString();
                mManagerCustomerBarChart.invalidate();

                Log.d(TAG, "Selected Location in Spinner " + selectedLocation);

                loadManagerCustomerCounts(selectedLocation);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Each selection of a date replaces the assisted-time listener with one for that date's
        // node.
        mSpProjectDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedDate = mSpProjectDate.getSelectedItem().toString();
                mBarChartManagerAssistedTime.invalidate();

                Log.d(TAG, "Selected Date in Spinner " + selectedDate);

                loadManagerAssistedTime(selectedDate);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The empty argument has no effect on the query; loadManagerCustomerCounts reads this
        // spinner's selection itself.
        mSpManagerProjectDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedDate = mSpManagerProjectDate.getSelectedItem().toString();


                Log.d(TAG, "Selected Manaer customer count Date in Spinner " + selectedDate);

                loadManagerCustomerCounts("");

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The three charts share the same fixed setup: no description, zoom or scaling, no shadows
        // or grid background, and only the left value axis, starting at 0.
        mManagerCustomerBarChart.getDescription().setEnabled(false);

        mManagerCustomerBarChart.setPinchZoom(false);
        mManagerCustomerBarChart.setScaleEnabled(false);
        mManagerCustomerBarChart.setDrawGridBackground(false);
        mManagerCustomerBarChart.setDrawBarShadow(false);

        // On a horizontal bar chart the left YAxis carries the bar values, so its minimum of 0
        // anchors every bar at zero.
        AxisBase customerXL = mManagerCustomerBarChart.getAxisLeft();
        customerXL.setValueFormatter(new CountValueFormatter());
        customerXL.setAxisMinimum(0f);
        AxisBase rightAxis = mManagerCustomerBarChart.getAxisRight();
        rightAxis.setEnabled(false);
        mManagerCustomerBarChart.setDrawValueAboveBar(false);
        mManagerCustomerBarChart.setHighlightFullBarEnabled(false);
        mManagerCustomerBarChart.setVisibleXRangeMaximum(10);

        XAxis customerXAxis = mManagerCustomerBarChart.getXAxis();
        customerXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        customerXAxis.setLabelRotationAngle(90f);

        mBarChartSitevisitRevisit.getDescription().setEnabled(false);

        mBarChartSitevisitRevisit.setPinchZoom(false);
        mBarChartSitevisitRevisit.setScaleEnabled(false);
        mBarChartSitevisitRevisit.setDrawGridBackground(false);
        mBarChartSitevisitRevisit.setDrawBarShadow(false);
        AxisBase sitevisitXL = mBarChartSitevisitRevisit.getAxisLeft();
        sitevisitXL.setValueFormatter(new CountValueFormatter());
        sitevisitXL.setAxisMinimum(0f);
        AxisBase rightAxisSitevisit = mBarChartSitevisitRevisit.getAxisRight();
        rightAxisSitevisit.setEnabled(false);
        mBarChartSitevisitRevisit.setDrawValueAboveBar(false);
        mBarChartSitevisitRevisit.setHighlightFullBarEnabled(false);
        // These two calls set the same limit one after the other, so the left axis ends up with at
        // most 7 visible units.
        mBarChartSitevisitRevisit.setVisibleYRangeMaximum(10, YAxis.AxisDependency.LEFT);
        mBarChartSitevisitRevisit.setVisibleYRangeMaximum(7, YAxis.AxisDependency.LEFT);
        XAxis sitevisitXAxis = mBarChartSitevisitRevisit.getXAxis();
        sitevisitXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        sitevisitXAxis.setLabelRotationAngle(90f);


        mBarChartManagerAssistedTime.getDescription().setEnabled(false);

        mBarChartManagerAssistedTime.setPinchZoom(false);
        mBarChartManagerAssistedTime.setScaleEnabled(false);
        mBarChartManagerAssistedTime.setDrawGridBackground(false);
        mBarChartManagerAssistedTime.setDrawBarShadow(false);

        AxisBase timeXL = mBarChartManagerAssistedTime.getAxisLeft();
        timeXL.setValueFormatter(new MinuteValueFormatter());
        timeXL.setAxisMinimum(0f);
        AxisBase rightAxisManagerTime = mBarChartManagerAssistedTime.getAxisRight();
        rightAxisManagerTime.setEnabled(false);
        mBarChartManagerAssistedTime.setDrawValueAboveBar(false);
        mBarChartManagerAssistedTime.setHighlightFullBarEnabled(false);
        mBarChartManagerAssistedTime.setVisibleXRangeMaximum(10);
        // Together with the maximum above, 7 to 10 x units are shown at once on the assisted-time
        // chart.
        mBarChartManagerAssistedTime.setVisibleXRangeMinimum(7);
        XAxis timeXAxis = mBarChartManagerAssistedTime.getXAxis();
        timeXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        timeXAxis.setLabelRotationAngle(90f);


    }

    /**
     * Totals the elapsed time of every manager_feedback record under the given date, converts each
     * manager's total to whole minutes and draws one bar per distinct manager name.
     */
    private void loadManagerAssistedTime(String selectedDate) {
        // Only one date listener is kept at a time. Without this removal, the listener for an
        // earlier date would keep overwriting the chart.
        if (assistedTimeQuery != null) {
            assistedTimeQuery.removeEventListener(assistedTimeListener);
        }
        // The date text from the spinner is the child key, which is one of the keys
        // loadProjectDates collected.
        assistedTimeQuery = managerAssistedTimeRef.child(selectedDate);
        assistedTimeListener = assistedTimeQuery
                .addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "Database Error " + databaseError.getDetails());
                Toast.makeText(ReportChartActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Log.d(TAG, "DataSnapShot manger Assisted Time => " + dataSnapshot.getValue());

                // The shared lists and barIndex are cleared on every change, so a repeated
                // callback rebuilds the chart from scratch instead of adding to the old bars.
                managerNames.clear();
                managerAssistedEntries.clear();
                indexToLabel.clear();
                managerAssistedMinutes.clear();
                barIndex = 0;
                mBarChartManagerAssistedTime.invalidate();
                mBarChartManagerAssistedTime.setFocusable(true);
                visitDateList.clear();

                // An empty date node hides the chart and shows a toast instead of drawing zero
                // bars.
                if (Integer.parseInt(String.valueOf(dataSnapshot.getChildrenCount())) != 0) {

                    mBarChartManagerAssistedTime.setVisibility(View.VISIBLE);

                    SimpleDateFormat zoneDateFormat = new SimpleDateFormat("dd");
                    SimpleDateFormat zoneMonthFormat = new SimpleDateFormat("MM");
                    SimpleDateFormat zoneYearFormat = new SimpleDateFormat("yyyy");

                    // The node key is parsed as dd-MM-yyyy. If parsing fails, only the stack trace
                    // is printed and the chart is still built.
                    try {
                        String dateOfBirth = String.valueOf(dataSnapshot.getKey());
                        Date date = (new SimpleDateFormat("dd-MM-yyyy").parse(dateOfBirth));
                        zoneDateFormat.format(date);
                        zoneMonthFormat.format(date);
                        zoneYearFormat.format(date);

                        visitDateList.add(date);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    // The data is two levels deep under the date: project nodes, and inside each
                    // project the feedback records that carry the name and elapsed fields.
                    for (final DataSnapshot project : dataSnapshot.getChildren()) for (final DataSnapshot datas : project.getChildren()) {

                        managerNames.add(String.valueOf(datas.child(AppConstants.managerNameKey).getValue()));
                        managerAssistedEntries.add(datas.child(AppConstants.managerNameKey).getValue() + "," + datas.child(AppConstants.elapsedTimeKey).getValue());

                    }


                    // For every occurrence of a name, all entries are scanned and names are
                    // compared ignoring case. A name listed k times is therefore totalled k times,
                    // each time from 0, and ends with the same value.
                    for (String managerName : managerNames) {

                        totalAssistedTime = 0.0;
                        for (String entry : managerAssistedEntries) {

                            String[] parts = entry.split(",");
                            if (managerName.equalsIgnoreCase(parts[0])) {
                                // Each elapsed value is rounded with roundToScale to scale 1
                                // before it is added, and the sum is then treated as milliseconds.
                                totalAssistedTime += Double.parseDouble(String.valueOf(roundToScale(Float.parseFloat(String.valueOf(parts[1])), 1)));
                                Long elapsedTimeNew = Long.parseLong(String.valueOf(roundToScale(Float.parseFloat(String.valueOf(parts[1])), 0)));
                                // toMinutes truncates. For a running sum of 135000 this gives 2,
                                // because 135000 ms is 2.25 minutes.
                                long minutes = TimeUnit.MILLISECONDS.toMinutes(totalAssistedTime.longValue());
                                // Each matching entry adds to the running sum, so the bar shows
                                // the minutes of all the entries for that name.
                                managerAssistedMinutes.put(managerName, String.valueOf(minutes));
                            }
                        }
                    }

                    Log.d(TAG, "ManagerMap Size " + managerAssistedMinutes.size());

                    ArrayList<BarEntry> valueSet1 = new ArrayList<>();
                    ArrayList<String> xAxisLabel = new ArrayList<>();

                    // Keys are walked from last to first, so the first manager name met in the
                    // data gets the highest bar index.
                    List<String> keyetSet1 = new ArrayList<>(managerAssistedMinutes.keySet());
                    for (int i = keyetSet1.size() - 1; i >= 0; i--) {
                        Log.d(TAG, "MangerAssistTime KEYET " + keyetSet1.get(i));
                        float barValue = Float.parseFloat(managerAssistedMinutes.get(keyetSet1.get(i)));

                        // Each entry is a one-element stack, which matches the single stack label
                        // given to the data set.
                        valueSet1.add(new BarEntry(barIndex, new float[]{barValue}));
                        xAxisLabel.add(keyetSet1.get(i));
                        indexToLabel.put(String.valueOf(barIndex), keyetSet1.get(i));
                        barIndex++;
                    }


                    // When the chart already holds a data set, only its values are swapped, so the
                    // label, colour and bar width from the first build are kept. notifyDataChanged
                    // and then notifyDataSetChanged let both the data and the chart recompute
                    // their ranges.
                    if (mBarChartManagerAssistedTime.getData() != null &&
                            mBarChartManagerAssistedTime.getData().getDataSetCount() > 0) {

                        ((BarDataSet) mBarChartManagerAssistedTime.getData().getDataSetByIndex(0)).setValues(valueSet1);
                        mBarChartManagerAssistedTime.getData().notifyDataChanged();
                        mBarChartManagerAssistedTime.notifyDataSetChanged();

                    } else {

                        BarDataSet set1 = new BarDataSet(valueSet1, "Customer Minuted Assisted");
                        set1.setDrawIcons(false);
                        set1.setDrawValues(true);
                        set1.setColor(Color.parseColor("#2ecc71"));
                        set1.setStackLabels(new String[]{"Customers Assisted"});

                        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                        dataSets.add(set1);

                        BarData data = new BarData(dataSets);
                        data.setValueTextColor(Color.WHITE);
                        mBarChartManagerAssistedTime.setData(data);
                        mBarChartManagerAssistedTime.getBarData().setBarWidth(barWidth);
                    }

                    XAxis xAxis = mBarChartManagerAssistedTime.getXAxis();
                    xAxis.setGranularity(1f);

                    xAxis.setGranularityEnabled(false);
                    xAxis.setCenterAxisLabels(false);
                    xAxis.setDrawGridLines(true);
                    // With bars at x = 0..n-1, a maximum of n leaves room for the last bar.
                    xAxis.setAxisMaximum(xAxisLabel.size());
                    xAxis.setLabelCount(indexToLabel.size());
                    // IndexAxisValueFormatter maps x = i to xAxisLabel[i], which matches barIndex
                    // because both were filled in the same loop.
                    xAxis.setValueFormatter(new IndexAxisValueFormatter(xAxisLabel));

                    xAxis.setXOffset(0f);
                    xAxis.setYOffset(50f);

                    xAxis.setDrawAxisLine(false);
                    // The labels are formatted but not drawn, so manager names do not appear on
                    // this axis.
                    xAxis.setDrawLabels(false);
                    xAxis.setTextSize(10f);
                    xAxis.setTextColor(Color.BLACK);

                    AxisBase rightAxis = mBarChartManagerAssistedTime.getAxisRight();
                    rightAxis.setEnabled(false);
                    AxisBase leftAxis = mBarChartManagerAssistedTime.getAxisLeft();

                    leftAxis.setValueFormatter(new MinuteValueFormatter());
                    leftAxis.setDrawGridLines(true);
                    leftAxis.setAxisMinimum(0f);

                    mBarChartManagerAssistedTime.invalidate();

                    for (String s : managerAssistedMinutes.keySet()) {
                        Log.d(TAG, "Manager Name-Time => " + s + " => " + managerAssistedMinutes.get(s));

                    }

                } else {
                    // Hiding the chart here also covers a date whose node was emptied after an
                    // earlier draw.
                    mBarChartManagerAssistedTime.setVisibility(View.GONE);
                    Toast.makeText(ReportChartActivity.this,
                            "No Data to Display",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Left-axis text for the assisted-time chart. The value is rounded to a whole number with
     * grouping, so in an English locale 1500.4 becomes "1,500 min".
     */
    class MinuteValueFormatter implements IAxisValueFormatter {

        private DecimalFormat format = new DecimalFormat("###,###,###,##0");

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return format.format(value) + " min";
        }
    }

    /**
     * Expects the users node to hold one child per dd-MM-yyyy date, each holding projects of entries
     * with a "visit_method" field.
     */
    private void loadSiteVisitReport() {

        // Attached once in onCreate and kept in siteVisitListener so onDestroy can detach it;
        // every change under users recomputes the whole chart.
        siteVisitListener = usersRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "Database Error " + databaseError.getDetails());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Each callback starts from empty lists and zero counters so that counts from an
                // earlier snapshot are not carried over.
                visitDates.clear();
                visitCountsByDate.clear();
                visitEntries.clear();
                indexToDate.clear();
                firstVisitCount = 0;
                revisitCount = 0;
                barIndex = 0;
                mBarChartSitevisitRevisit.invalidate();

                // A users node with no children hides the chart and shows a toast.
                if (Integer.parseInt(String.valueOf(dataSnapshot.getChildrenCount())) != 0) {
                    mBarChartSitevisitRevisit.setVisibility(View.VISIBLE);
                    for (final DataSnapshot dsp : dataSnapshot.getChildren()) {
                        Log.d(TAG, "User Datasnap ==> " + dsp.getValue());

                        SimpleDateFormat zoneDateFormat = new SimpleDateFormat("dd/MM");

                        try {
                            String dateOfBirth = String.valueOf(dsp.getKey());

                            Date date = (new SimpleDateFormat("dd-MM-yyyy").parse(dateOfBirth));
                            // Labels keep only day and month; the year is used for parsing the key
                            // only.
                            String date1 = (zoneDateFormat.format(date));

                            visitDates.add(date1);


                            // Each entry is stored as "dd/MM,visit_method" and split on ',' below.
                            for (DataSnapshot project : dsp.getChildren()) for (DataSnapshot user : project.getChildren()) {
                                String user_type = String.valueOf(user.child("visit_method").getValue());
                                visitEntries.add(date1 + "," + user_type);
                            }


                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }

                    // valueSet1 holds first visits and valueSet2 holds revisits, one entry of each
                    // per date label at the same barIndex.
                    ArrayList<BarEntry> valueSet1 = new ArrayList<>();
                    ArrayList<BarEntry> valueSet2 = new ArrayList<>();
                    ArrayList<String> xAxisLabel = new ArrayList<>();

                    // For each date label the visits are counted again from all entries. With
                    // ["05/03,null", "05/03,revisit", "05/03,null"], 05/03 gets 2
                    // first visits and 1 revisit.
                    for (String date : visitDates) {

                        firstVisitCount = 0;
                        revisitCount = 0;

                        for (String entry : visitEntries) {

                            String[] parts = entry.split(",");

                            if (date.equalsIgnoreCase(parts[0])) {
                                // Only "revisit", ignoring case, counts as a revisit. Any
                                // other visit_method value counts as a first visit.
                                if (!parts[1].equalsIgnoreCase("revisit")) {
                                    ++firstVisitCount;
                                } else {
                                    ++revisitCount;
                                }

                                visitCountsByDate.put(date, String.valueOf(firstVisitCount) + "," + String.valueOf(revisitCount));

                            }
                        }

                        // A date whose node holds no records still gets a bar pair, with both
                        // counts at 0.
                        valueSet1.add(new BarEntry(barIndex, firstVisitCount));
                        valueSet2.add(new BarEntry(barIndex, revisitCount));
                        xAxisLabel.add(date);
                        indexToDate.put(String.valueOf(barIndex), date);
                        barIndex++;
                    }


                    // The reuse path expects two data sets at indices 0 and 1, as built below;
                    // only their values are replaced.
                    if (mBarChartSitevisitRevisit.getData() != null &&
                            mBarChartSitevisitRevisit.getData().getDataSetCount() > 0) {

                        BarDataSet set1 = (BarDataSet) mBarChartSitevisitRevisit.getData().getDataSetByIndex(0);
                        BarDataSet set2 = (BarDataSet) mBarChartSitevisitRevisit.getData().getDataSetByIndex(1);
                        set1.setValues(valueSet1);
                        set2.setValues(valueSet2);

                        mBarChartSitevisitRevisit.getData().notifyDataChanged();
                        mBarChartSitevisitRevisit.notifyDataSetChanged();

                    } else {

                        BarDataSet set1 = new BarDataSet(valueSet1, "First Visit");
                        set1.setColor(ContextCompat.getColor(ReportChartActivity.this, R.color.firstvisit));

                        BarDataSet set2 = new BarDataSet(valueSet2, "Revisit");
                        set2.setColor(ContextCompat.getColor(ReportChartActivity.this, R.color.revisit));

                        // LargeValueFormatter shortens large bar values with a magnitude suffix.
                        BarData data = new BarData(set1, set2);
                        data.setValueFormatter(new LargeValueFormatter());
                        mBarChartSitevisitRevisit.setData(data);
                    }


                    // Bar width has to be set before groupBars, because the group width is
                    // computed from it: 2 × (0.3 + 0.03) + 0.35 = 1.01.
                    mBarChartSitevisitRevisit.getBarData().setBarWidth(barWidth);
                    mBarChartSitevisitRevisit.getXAxis().setAxisMinimum(0);


                    AxisBase xAxis1 = mBarChartSitevisitRevisit.getXAxis();
                    // With three dates this is 1.01 × 3 = 3.03. The setAxisMaximum call further
                    // down later sets the maximum to the label count.
                    xAxis1.setAxisMaximum(0 + mBarChartSitevisitRevisit.getBarData().getGroupWidth(groupSpace, barSpace) *
                            xAxisLabel.size());

                    // Moves the two bars of each date side by side, starting at x = 0, so group i
                    // begins at about i × 1.01.
                    mBarChartSitevisitRevisit.groupBars(0, groupSpace, barSpace);


                    mBarChartSitevisitRevisit.getData().setDrawValues(true);

                    mBarChartSitevisitRevisit.invalidate();

                    AxisBase xAxis = mBarChartSitevisitRevisit.getXAxis();

                    xAxis.setGranularity(1f);

                    xAxis.setGranularityEnabled(true);
                    // Centred labels sit in the middle of each two-bar group rather than on the
                    // left bar.
                    xAxis.setCenterAxisLabels(true);

                    xAxis.setDrawGridLines(false);
                    xAxis.setAxisMaximum(xAxisLabel.size());
                    xAxis.setLabelCount(indexToDate.size());

                    xAxis.setDrawGridLines(true);

                    xAxis.setValueFormatter(new IndexAxisValueFormatter(xAxisLabel));


                    AxisBase rightAxis = mBarChartSitevisitRevisit.getAxisRight();
                    rightAxis.setEnabled(false);
                    YAxis leftAxis = mBarChartSitevisitRevisit.getAxisLeft();


                    leftAxis.setValueFormatter(new LargeValueFormatter());
                    leftAxis.setDrawGridLines(true);
                    leftAxis.setSpaceTop(35f);
                    leftAxis.setAxisMinimum(0f);

                    mBarChartSitevisitRevisit.getDescription().setText("Site Visit");
                    mBarChartSitevisitRevisit.getDescription().setTextSize(18f);
                    // The Y animation replays for 5 seconds on every data change.
                    mBarChartSitevisitRevisit.animateY(5000);
                    mBarChartSitevisitRevisit.setScaleEnabled(false);
                    mBarChartSitevisitRevisit.getAxisLeft().setEnabled(true);
                } else {
                    // Hides the chart when the users node becomes empty after having had data.
                    mBarChartSitevisitRevisit.setVisibility(View.GONE);
                    Toast.makeText(ReportChartActivity.this, "No Data to Display!!", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Counts the feedback records of each manager name under the date selected in
     * mSpManagerProjectDate and draws one bar per distinct name. The node is chosen by that
     * spinner alone, whichever value is passed in.
     */
    private void loadManagerCustomerCounts(String selectedDate) {

        // The previous date's listener is detached so that only the latest selection updates this
        // chart.
        if (customerCountQuery != null) {
            customerCountQuery.removeEventListener(customerCountListener);
        }
        // getSelectedItem needs the spinner to hold a selection, which it gets once
        // loadProjectDates has set its adapter.
        customerCountQuery = managerFeedbackRef.child(mSpManagerProjectDate.getSelectedItem().toString());
        customerCountListener = customerCountQuery
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e(TAG, "Database Error " + databaseError.getDetails());
                        Toast.makeText(ReportChartActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        Log.d(TAG, "DatasnapShot ==> " + dataSnapshot.getValue());

                        // This loader clears the same managerNames and indexToLabel that the
                        // assisted-time loader uses. Firebase delivers callbacks one at a time on
                        // the main thread, so neither loader reads the other's half-filled lists.
                        customerCount = 0;
                        barIndex = 0;
                        managerNames.clear();
                        managerCustomerEntries.clear();
                        managerCustomerCounts.clear();
                        indexToLabel.clear();

                        if (Integer.parseInt(String.valueOf(dataSnapshot.getChildrenCount())) != 0) {
                            mManagerCustomerBarChart.setVisibility(View.VISIBLE);
                            mManagerCustomerBarChart.invalidate();

                            // The structure is the same as in the assisted-time node: date, then
                            // project, then record, with each record giving one "manager,customer"
                            // entry.
                            for (final DataSnapshot project : dataSnapshot.getChildren()) for (final DataSnapshot datas : project.getChildren()) {

                                managerCustomerEntries.add(datas.child(AppConstants.managerNameKey).getValue() + "," +
                                        datas.child(AppConstants.customerNameKey).getValue());
                                managerNames.add(String.valueOf(datas.child(AppConstants.managerNameKey).getValue()));

                            }

                            // Names are matched ignoring case, but the map keys keep their exact
                            // text. For entries "A,x", "B,y", "a,z", both A and a get 2 and B gets
                            // 1, which gives three bars.
                            for (String managername : managerNames) {
                                customerCount = 0;
                                for (String entry : managerCustomerEntries) {

                                    String[] parts = entry.split(",");
                                    if (managername.equalsIgnoreCase(parts[0])) {
                                        ++customerCount;
                                        // The count is put after each match, so the last put for a
                                        // name holds its full count.
                                        managerCustomerCounts.put(managername, String.valueOf(customerCount));
                                    }
                                }
                            }

                            for (String s : managerCustomerCounts.keySet()) {
                                Log.d(TAG, "Manager Name ==> " + s);
                                Log.d(TAG, "Customer Count => " + managerCustomerCounts.get(s));
                            }


                            Log.d(TAG, "ManagerMap Size " + managerCustomerCounts.size());


                            ArrayList<BarEntry> valueSet1 = new ArrayList<>();
                            ArrayList<String> xAxisLabel = new ArrayList<>();

                            List<String> keyetSet = new ArrayList<>(managerCustomerCounts.keySet());
                            // Reverse key order again: for keys [A, B, a] the bars are 0 = a, 1 =
                            // B, 2 = A.
                            for (int i = keyetSet.size() - 1; i >= 0; i--) {
                                Log.d(TAG, "collectedBalanceMap KEYET " + keyetSet.get(i));
                                float barValue = Float.parseFloat(managerCustomerCounts.get(keyetSet.get(i)));

                                valueSet1.add(new BarEntry(barIndex, new float[]{barValue}));
                                xAxisLabel.add(keyetSet.get(i));
                                indexToLabel.put(String.valueOf(barIndex), keyetSet.get(i));
                                barIndex++;
                            }

                            // This reuses the existing data set as the assisted-time chart does;
                            // the first build fixes label, colour and width.
                            if (mManagerCustomerBarChart.getData() != null &&
                                    mManagerCustomerBarChart.getData().getDataSetCount() > 0) {

                                ((BarDataSet) mManagerCustomerBarChart.getData().getDataSetByIndex(0)).setValues(valueSet1);
                                mManagerCustomerBarChart.getData().notifyDataChanged();
                                mManagerCustomerBarChart.notifyDataSetChanged();


                            } else {

                                BarDataSet set1 = new BarDataSet(valueSet1, "Total Customer Assisted");
                                set1.setDrawIcons(false);
                                set1.setDrawValues(true);
                                set1.setColor(Color.parseColor("#2ecc71"));
                                set1.setStackLabels(new String[]{"Customers Assisted"});

                                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                                dataSets.add(set1);

                                BarData data = new BarData(dataSets);
                                data.setValueTextColor(Color.WHITE);
                                mManagerCustomerBarChart.setData(data);
                                mManagerCustomerBarChart.getBarData().setBarWidth(barWidth);
                            }


                            AxisBase xAxis = mManagerCustomerBarChart.getXAxis();
                            xAxis.setGranularity(1f);
                            xAxis.setGranularityEnabled(false);
                            xAxis.setCenterAxisLabels(false);
                            xAxis.setDrawGridLines(false);
                            // A maximum equal to the bar count leaves room for the bar at x = n-1.
                            xAxis.setAxisMaximum(xAxisLabel.size());
                            xAxis.setLabelCount(indexToLabel.size());

                            xAxis.setDrawGridLines(true);

                            xAxis.setValueFormatter(new IndexAxisValueFormatter(xAxisLabel));

                            AxisBase rightAxis = mManagerCustomerBarChart.getAxisRight();
                            rightAxis.setEnabled(false);
                            YAxis leftAxis = mManagerCustomerBarChart.getAxisLeft();

                            leftAxis.setValueFormatter(new CountValueFormatter());
                            leftAxis.setDrawGridLines(true);
                            leftAxis.setSpaceTop(35f);
                            leftAxis.setAxisMinimum(0f);


                        } else {
                            // An empty date node hides the chart and shows a toast.
                            mManagerCustomerBarChart.setVisibility(View.GONE);
                            Toast.makeText(ReportChartActivity.this, "No Data to Display!", Toast.LENGTH_SHORT).show();

                        }
                    }
                });

    }


    /**
     * Fills both date spinners with the child keys of manager_feedback/. The listener stays
     * attached, so a new or removed date rebuilds the spinner list.
     */
    private void loadProjectDates() {


        managerAssistedTimeRef = FirebaseDatabase.getInstance()
                .getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "manager_feedback/");
        managerAssistedTimeRef.keepSynced(true);

        managerAssistedTimeRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Log.d(TAG, "Project Date " + dataSnapshot.getValue());

                projectDates.clear();
                // Child keys are unique within one snapshot; the contains check keeps each key
                // once, in snapshot order.
                for (final DataSnapshot datas : dataSnapshot.getChildren()) {

                    if (!(projectDates.contains(String.valueOf(datas.getKey())))) {
                        projectDates.add(String.valueOf(datas.getKey()));
                    }

                }


                // A fresh adapter is created on each change and set on both spinners; their
                // item-selected listeners then start the per-date loads.
                projectDateAdapter = new SmallTextSpinnerAdapter(ReportChartActivity.this, projectDates);
                mSpProjectDate.setAdapter(projectDateAdapter);
                mSpManagerProjectDate.setAdapter(projectDateAdapter);
            }
        });
    }

    /**
     * Left-axis text for the count charts: the value rounded to a whole number with grouping and a
     * trailing space, so in an English locale 1234.6 becomes "1,235 ".
     */
    class CountValueFormatter implements IAxisValueFormatter {

        private DecimalFormat format = new DecimalFormat("###,###,###,##0");

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return format.format(value) + " ";
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // monthOfYear is zero-based, so 1 is added; month 0 is written as 1.
        String date = "You picked the following date: " + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        Log.e(TAG, "=> " + date);
    }

    /**
     * Detaches the listeners kept in fields so that callbacks stop drawing into a destroyed
     * activity. Each is removed only if its load was started.
     */
    @Override
    protected void onDestroy() {
        if (siteVisitListener != null) {
            usersRef.removeEventListener(siteVisitListener);
        }
        if (assistedTimeQuery != null) {
            assistedTimeQuery.removeEventListener(assistedTimeListener);
        }
        if (customerCountQuery != null) {
            customerCountQuery.removeEventListener(customerCountListener);
        }
        super.onDestroy();
    }

}
