/*
 * Builds a sales dashboard for one project over a range of event dates, reading from a Firebase
 * Realtime Database. Picking dates or a project starts a chain of single reads: first channel
 * partner names, then per-date user records, assigned managers and manager feedback. Each step
 * stores its replies in a map keyed by a dd-MM-yyyy date string and starts the next step only once
 * every reply it waits for has arrived. computeStatistics then runs on an RxJava io thread and
 * fills counters and comma-joined stats maps. updateDashboard turns those into text views and list
 * rows on the main thread. Nearly all state lives in fields shared by these steps, so each load
 * resets and reuses them instead of building new objects.
 */
package com.evnovik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.evnovik.adapter.LargeTextSpinnerAdapter;
import com.evnovik.adapter.SmallTextSpinnerAdapter;
import com.evnovik.model.DashboardItem;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import io.reactivex.Observer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * onClick opens two date pickers, and each dialog's tag tells onDateSet which of the two date text
 * views to fill.
 */
public class CHDashboardActivity extends BaseActivity implements View.OnClickListener,
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener{
    
    private static final String TAG = CHDashboardActivity.class.getSimpleName();
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.sp_project)
    Spinner mSpProject;
    @BindView(R.id.tv_total_sales_manager)
    TextView tvToalSalesManager;
    @BindView(R.id.tv_total_sv_forms_filled)
    TextView tvTotalSVFormsFilled;
    @BindView(R.id.tv_customers_in_modelflat)
    TextView tvCustomerInModelFlat;
    @BindView(R.id.tv_model_yes_alloc_yes)
    TextView tvModelYesAllocYes;
    @BindView(R.id.tv_model_no_alloc_yes)
    TextView tvModelNoAllocYes;
    @BindView(R.id.tv_model_yes_alloc_no)
    TextView tvModelYesAllocNo;
    @BindView(R.id.tv_model_no_alloc_no)
    TextView tvModelNoAllocNo;
    @BindView(R.id.tv_tokens_dropout)
    TextView tvTokensDropOut;
    @BindView(R.id.tv_cust_alloc_bkd)
    TextView tvCustomerAllocatedBooked;
    @BindView(R.id.tv_s_date)
    TextView tvSelectedDate;
    @BindView(R.id.tv_to_date)
    TextView tvToDate;
    @BindView(R.id.rl_from_calendar)
    RelativeLayout rlFromDate;
    @BindView(R.id.rl_to_calendar)
    RelativeLayout rlToDate;
    @BindView(R.id.iv_refresh)
    ImageView ivRefresh;

    /**
     * Each of these lists gets its adapter in onCreate and is set expanded, so it grows to show
     * all rows. updateDashboard empties and refills the adapters on every computed load.
     */
    @BindView(R.id.lv_sm_cust_attended)
    ExpandableHeightListView lvSMCustomerAttended;
    @BindView(R.id.ll_budget)
    LinearLayout llBudget;
    @BindView(R.id.lv_budget)
    ExpandableHeightListView lvBudget;
    @BindView(R.id.ll_purpose)
    LinearLayout llPurpose;
    @BindView(R.id.lv_purpose)
    ExpandableHeightListView lvPurpose;
    @BindView(R.id.tv_percentage_dropout)
    TextView tvPercentageDropout;
    @BindView(R.id.tv_allocation_for_day)
    TextView tvAllocationForDay;
    @BindView(R.id.tv_percentage_allocation)
    TextView tvPercentageAllocation;
    @BindView(R.id.lv_booking_source)
    ExpandableHeightListView lvBookingSource;
    @BindView(R.id.ll_annual_income)
    LinearLayout llAnnualIncome;
    @BindView(R.id.lv_annual_income)
    ExpandableHeightListView lvAnnualIncome;
    @BindView(R.id.ll_channel_partner)
    LinearLayout llSMvsCustomerAttended;
    @BindView(R.id.lv_channel_partner)
    ExpandableHeightListView lvChannelPartners;
    @BindView(R.id.ll_booking_source)
    LinearLayout llBookingSource;
    @BindView(R.id.ll_configuration)
    LinearLayout llConfiguration;
    @BindView(R.id.lv_configuration)
    ExpandableHeightListView lvConfiguration;
    @BindView(R.id.ll_select_project)
    LinearLayout llSelectProject;
    @BindView(R.id.tv_conversion_ratio)
    TextView tvConventionRatio;
    @BindView(R.id.tv_refirst_visit)
    TextView tvRefirstVisit;
    @BindView(R.id.tv_first_visit)
    TextView tvFirstVisit;
    @BindView(R.id.sp_project_date)
    Spinner mSpProjectDate;
    /**
     * Passed as the third argument of the SMCustomerAdapter constructor in onCreate.
     */
    String defaultValue = "1";
    /**
     * projectNames and projectCities are parallel lists. onStart appends to both in the same step,
     * so a spinner position picks the matching city entry in onItemSelected.
     */
    ArrayList<String> projectNames = new ArrayList<>();
    ArrayList<String> projectCities = new ArrayList<>();
    Date today;
    Calendar calendar;
    /**
     * Set to dd-MM-yyyy in onCreate. onStart, onClick, onDateSet and the text watchers all parse
     * or format with it after that point.
     */
    SimpleDateFormat dateFormat;
    /**
     * Scratch holder for the row last built in updateDashboard; no other method reads it.
     */
    DashboardItem lastItem;
    SmallTextSpinnerAdapter spinnerAdapter;
    LargeTextSpinnerAdapter tabletSpinnerAdapter;
    /**
     * Rebuilt on every computeStatistics run as the sum of the child counts of all date snapshots
     * in dataSnapshotMap.
     */
    int totalSvFormsFilled = 0;
    /**
     * Derived in updateDashboard from the two counters whose model-flat exit or discussion value
     * marks a dropout.
     */
    int tokensDropOutCount;
    double percentageDropout;
    int allocationForDay;
    /**
     * Distinct manager names from the feedback records, in the order they were first seen.
     */
    ArrayList<String> managerNames = new ArrayList<>();
    /**
     * One "manager,elapsed" text per feedback record, duplicates kept.
     */
    List<String> managerEntries = new ArrayList<>();
    /**
     * Manager name to that manager's summed elapsed minutes, kept as text; updateDashboard parses
     * it back into a long.
     */
    LinkedHashMap<String, String> managerTotalMinutes = new LinkedHashMap<>();
    /**
     * Manager name to the number of distinct customer names whose feedback row names that manager,
     * as text.
     */
    LinkedHashMap<String, String> managerFeedbackCounts = new LinkedHashMap<>();
    /**
     * One "manager,customer" text per feedback record, duplicates kept.
     */
    List<String> feedbackEntries = new ArrayList<>();
    HashMap<String, String> feedbackMap = new HashMap<>();
    /**
     * Keyed by customer name with value "manager,customer". A later record with the same customer
     * name overwrites the earlier one, so each customer counts once.
     */
    LinkedHashMap<String, String> feedbackByCustomer = new LinkedHashMap<>();
    /**
     * Manager name to the number of feedback records naming that manager. Its insertion order
     * becomes the row order of the manager list.
     */
    LinkedHashMap<String, Integer> managerCounts = new LinkedHashMap<>();
    /**
     * Keyed by the elapsed-time text with value "manager,elapsed". Two records with the same
     * elapsed value share one entry and keep only the later one.
     */
    LinkedHashMap<String, String> managerTimeByKey = new LinkedHashMap<>();
    int managerMatchCount = 0;
    int customersInModelFlat = 0;
    /**
     * These three hold the model-flat entry, model-flat exit and discussion values of the record
     * being read, as text from String.valueOf.
     */
    String firstVisitValue;
    String allocatedValue;
    String discussionStatus;
    /**
     * Created in onCreate from AppConstants.firebaseDatabaseUrl plus a path. The load chain and
     * the onStart listeners read through them.
     */
    private DatabaseReference projectsRef;
    private DatabaseReference usersRef;
    private DatabaseReference managerFeedbackRef;
    private DatabaseReference eventDatesRef;
    String projectCity;
    private DatabaseReference assignedManagersRef;
    /**
     * Read from a boolean resource; it chooses between the small-text and large-text spinner
     * adapters for the project list.
     */
    boolean isTablet;
    String projectNameList;
    /**
     * Position within the stats map being walked in updateDashboard; it is compared with size() -
     * 1 to add the Total row after the last key.
     */
    int iterationIndex;
    /**
     * Fixed source names, filled in onCreate, that each record's enquiry value is matched against,
     * ignoring case.
     */
    ArrayList<String> bookingSourceNames = new ArrayList<>();
    String percentageDropoutText;
    String percentageAllocationText;
    BookingSourceAdapter bookingSourceAdapter;
    /**
     * One token_date key per user record, duplicates included. The stats loops walk this list and
     * look each key up in the per-field maps.
     */
    List<String> tokenDateKeys = new ArrayList<>();
    /**
     * token_date keys of only those records that carry a cp code; the channel partner stats loop
     * walks this list.
     */
    List<String> cpTokenDateKeys = new ArrayList<>();
    String formattedDate;
    /**
     * token_date key to the record's budget text. A repeated key keeps only the last value, while
     * tokenDateKeys keeps every occurrence.
     */
    HashMap<String, String> budgetByKey = new HashMap<>();
    /**
     * Scratch counter reset for each name in each stats loop of computeStatistics.
     */
    int currentMatchCount;
    /**
     * Source name to "count,percentage" text. updateDashboard splits the value at the comma into
     * the row's count and value.
     */
    LinkedHashMap<String, String> bookingSourceStats = new LinkedHashMap<>();
    String percentageText;
    /**
     * budgetRangeCodes and budgetRangeNames are parallel by index. Names are matched against
     * record values, and the code at the same index becomes the row title.
     */
    ArrayList<String> budgetRangeCodes = new ArrayList<>();
    ArrayList<String> budgetRangeNames = new ArrayList<>();
    LinkedHashMap<String, String> budgetStats = new LinkedHashMap<>();
    LinkedHashMap<String, String> configurationStats = new LinkedHashMap<>();
    ArrayList<String> purposeNames = new ArrayList<>();
    /**
     * Sum of the unrounded income percentages. It feeds the value of the income Total row in place
     * of a fixed 100.
     */
    double totalIncomePercentage = 0;
    LinkedHashMap<String, String> incomeStats = new LinkedHashMap<>();
    HashMap<String, String> incomeByKey = new HashMap<>();
    ArrayList<String> incomeRangeNames = new ArrayList<>();
    /**
     * Partner name to "count,percentage"; it only gets partners with a non-zero match count.
     */
    LinkedHashMap<String, String> channelStats = new LinkedHashMap<>();
    /**
     * token_date key to the record's cp code text.
     */
    HashMap<String, String> channelByKey = new HashMap<>();
    /**
     * Partner names loaded by loadChannelPartners, replaced on every project selection.
     */
    List<String> channelPartnerNames = new ArrayList<>();

    BudgetAdapter budgetAdapter;
    PurposeAdapter purposeAdapter;
    SMCustomerAdapter smCustomerAdapter;
    AnnualIncomeAdapter annualIncomeAdapter;
    ChannelPartnerAdapter channelPartnerAdapter;
    ConfigurationAdapter configurationAdapter;
    /**
     * Captured once when the activity is created. Both pickers open on this date and use it as
     * their latest selectable day.
     */
    Calendar pickerCalendar = Calendar.getInstance();
    /**
     * Distinct event date strings from the onStart listener. They are passed to getMatchingDates
     * together with the chosen start and end dates.
     */
    List<String> selectedDates = new ArrayList<>();
    /**
     * dateRange formatted with dateFormat. These strings are the date list handed to loadUsers,
     * and they also drive the refresh button.
     */
    ArrayList<String> dateRangeStrings = new ArrayList<>();
    /**
     * Raw Date list returned by getMatchingDates. Its size, not the passed list's, bounds the
     * request loops in loadAssignedManagers and loadManagerFeedback.
     */
    LinkedList dateRange = new LinkedList<>();
    private com.google.firebase.database.ValueEventListener projectListener;
    private com.google.firebase.database.ValueEventListener eventDateListener;
    /**
     * Null until the first event-date reply arrives in onStart. onClick iterates it to build the
     * selectable picker days.
     */
    String[] eventDateStrings;
    /**
     * Not cancelable by the user. It is shown before a load starts and dismissed at the end of the
     * chain, on any read error, or in onPause.
     */
    ProgressDialog progressDialog2;
    /**
     * Date string of the request last sent by one of the three loaders. It is overwritten on each
     * loop pass.
     */
    String currentProjectId;
    /**
     * Discussion-status tallies rebuilt by computeStatistics. Each is a count of records whose
     * status text equals, or differs from, one value.
     */
    int zeroDiscussionCount = 0;
    int twoDiscussionCount = 0;
    int notBookedCount = 0;
    int nonZeroDiscussionCount = 0;
    int fourDiscussionCount = 0;
    /**
     * The four model-flat entry and exit combinations. updateDashboard derives the dropout and
     * allocation figures from them.
     */
    int modelYesAllocYesCount = 0;
    int modelYesAllocNoCount = 0;
    int modelNoAllocYesCount = 0;
    int modelNoAllocNoCount = 0;
    /**
     * Running minute total for the manager being summed in computeStatistics; it is reset to 0 for
     * each manager.
     */
    long totalMinutes;
    String potentialToBook;
    /**
     * Date string to that date's users snapshot. A reply whose value is null adds no entry, so the
     * map can hold fewer dates than were requested.
     */
    HashMap<String, com.google.firebase.database.DataSnapshot> dataSnapshotMap = new HashMap<>();
    /**
     * Date string to that date's manager feedback snapshot. It is cleared when the
     * assigned-manager step finds no data.
     */
    HashMap<String, com.google.firebase.database.DataSnapshot> feedbackSnapshotMap = new HashMap<>();
    /**
     * Shared reply counter of the three loaders, also reused as a pass counter inside
     * computeStatistics. Each user sets it back to 0 before counting.
     */
    int loadedCount;
    // Each load of a range takes the next number; the replies of a load that a newer one has
    // replaced are dropped, as both would share the counters.
    int loadRun = 0;
    /**
     * Date string to that date's assigned-manager snapshot. Child counts summed over all entries
     * give totalSalesManagers.
     */
    HashMap<String, com.google.firebase.database.DataSnapshot> managerSnapshotMap = new HashMap<>();
    /**
     * Loop index of the three loaders. After a loop ends it equals the number of requests sent,
     * and the reply handlers compare loadedCount with it.
     */
    int projectIndex = 0;
    /**
     * Each of these counts the records whose matching field text is non-empty. Each is the divisor
     * of its own percentage group.
     */
    int enquiryCount = 0;
    int budgetCount = 0;
    int configCount = 0;
    int purposeCount = 0;
    int bookingForCount = 0;
    int totalSalesManagers;
    int sourceCount = 0;
    int priceCount = 0;
    int channelPartnerCount = 0;
    int discussionType0Count = 0;
    int discussionType1Count = 0;
    int discussionType2Count = 0;
    int discussionType3Count = 0;
    int discussionType4Count = 0;
    /**
     * Number of non-null user records seen in the current computeStatistics run.
     */
    int recordCount = 0;
    /**
     * Feedback records whose potential-to-book text is "Booked", ignoring case; it is shown as
     * customers allocated and booked.
     */
    int bookedCount = 0;
    /**
     * Orders rows by count, highest first, by parsing each count text as an int. compare with
     * counts 3 and 7 returns 7 - 3 = 4, so the row with 7 comes first. Every count passed in,
     * including Total rows, must be integer text.
     */
    public static Comparator<DashboardItem> descendingCountComparator = new Comparator<DashboardItem>() {
        @Override
        public int compare(DashboardItem s1, DashboardItem s2) {
            return Integer.parseInt(s2.getCount()) - Integer.parseInt(s1.getCount());
        }
    };
    /**
     * token_date key to the record's enquiry text; it is matched against bookingSourceNames.
     */
    HashMap<String, String> enquiryByKey = new HashMap<>();
    /**
     * Last percentage computed in a stats loop, before it is rounded to text.
     */
    Double percentageValue = 0.0;
    /**
     * token_date key to the record's config text; it is matched against configurationTypeNames.
     */
    HashMap<String, String> configByKey = new HashMap<>();
    ArrayList<String> configurationTypeCodes = new ArrayList<>();
    /**
     * Configuration names matched against record values, ignoring case. They are also the keys and
     * row titles of configurationStats.
     */
    ArrayList<String> configurationTypeNames = new ArrayList<>();
    /**
     * Purpose name to "count,percentage" text.
     */
    LinkedHashMap<String, String> purposeStats = new LinkedHashMap<>();
    /**
     * token_date key to the record's purpose text.
     */
    HashMap<String, String> purposeByKey = new HashMap<>();
    ArrayList<String> bookingForNames = new ArrayList<>();

    public CHDashboardActivity() {
    }

    /**
     * This passes computeStatisticsInBackground to fromCallable(...) and calls updateDashboard from
     * the observer's onComplete() override. The Boolean received by onNext(...) is only logged.
     */
    private void loadDashboardData() {
        // fromCallable emits one value and then completes, so onNext runs once before onComplete.
        // subscribeOn moves computeStatistics onto an io thread, and observeOn brings all
        // callbacks back to the main thread, where updateDashboard may touch views.
        io.reactivex.Observable.fromCallable(() -> computeStatisticsInBackground())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onComplete() {
                updateDashboard();
            }

            @Override
            public void onNext(Boolean aBoolean) {
                Log.w(TAG, "Boolean => " + aBoolean);
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable b) {
                Log.w(TAG, "Disposabel > " + b.toString());
            }

            @Override
            public void onError(Throwable e) {
                // On a failure, updateDashboard is not called, so the views keep the figures of
                // the previous successful load.
                if (progressDialog2 != null && progressDialog2.isShowing()) {
                    progressDialog2.dismiss();
                }
                Log.e(TAG, "Async Error => " + Arrays.toString(e.getStackTrace()));
            }
        });
    }

    /**
     * Runs on the main thread after computeStatistics has finished. It writes the counters into
     * text views, then refills each list adapter from its stats map, splitting each
     * "count,percentage" value at the comma. Every list except the manager list ends with a Total
     * row.
     */
    private void updateDashboard() {

        dismissProgressDialog();

        tvToalSalesManager.setText(String.valueOf(totalSalesManagers));
        tvTotalSVFormsFilled.setText(String.valueOf(totalSvFormsFilled));
        tvCustomerInModelFlat.setText(String.valueOf(customersInModelFlat));

        tvModelYesAllocYes.setText(String.valueOf(modelYesAllocYesCount));
        tvModelNoAllocYes.setText(String.valueOf(modelNoAllocYesCount));
        tvModelYesAllocNo.setText(String.valueOf(modelYesAllocNoCount));
        tvModelNoAllocNo.setText(String.valueOf(modelNoAllocNoCount));

        // Adds the entry-yes and entry-no counters that have no allocation; for example, 2 and 1
        // give 3.
        tokensDropOutCount = (modelYesAllocNoCount + modelNoAllocNoCount);
        tvTokensDropOut.setText(String.valueOf(tokensDropOutCount));
        tvCustomerAllocatedBooked.setText(String.valueOf(bookedCount));

        // Both operands are read back from the text views set just above, so they equal
        // tokensDropOutCount and totalSvFormsFilled. For example, 3 and 12 give 25.0.
        percentageDropout = (Double.parseDouble(tvTokensDropOut.getText().toString()) /
                Double.parseDouble(tvTotalSVFormsFilled.getText().toString())) * 100;
        Log.e(TAG, "percentageDropout => " + percentageDropout);

        // Only 0/0 gives NaN. With zero forms and a non-zero dropout count the quotient is
        // Infinity, which passes this test. When the block is skipped, the percentage and
        // allocation views are cleared.
        if (!String.valueOf(percentageDropout).equalsIgnoreCase("NaN")) {
            // The double is turned into text, parsed as a float and passed to roundToScale with a
            // scale of 1 before it is shown.
            percentageDropoutText = String.valueOf(BaseActivity.roundToScale(
                    (Float.parseFloat(String.valueOf(percentageDropout))), 1));
            tvPercentageDropout.setText(percentageDropoutText);

            Log.d(TAG, "modelYesAllocYesCount:" + modelYesAllocYesCount);
            Log.d(TAG, "modelNoAllocYesCount:" + modelNoAllocYesCount);

            // Allocations are the two allocation-yes counters minus the status-4 count; for
            // example, 5 + 2 - 1 gives 6.
            allocationForDay = (modelYesAllocYesCount + modelNoAllocYesCount) - discussionType4Count;
            tvAllocationForDay.setText(String.valueOf(allocationForDay));

            // Divides by the same forms-filled text as the dropout figure; for example, 6 of 12
            // gives 50.0 before rounding to one place.
            percentageAllocationText = String.valueOf(BaseActivity.roundToScale(
                    Float.parseFloat(String.valueOf((Double.parseDouble(tvAllocationForDay.getText().toString()) /
                            Double.parseDouble(tvTotalSVFormsFilled.getText().toString())) * 100)), 1)
            );
            tvPercentageAllocation.setText(percentageAllocationText);
        } else {
            tvPercentageDropout.setText("");
            tvAllocationForDay.setText("0");
            tvPercentageAllocation.setText("");
        }

        // iterationIndex is reset before each list, so each last-key test counts from 0 within its
        // own map.
        iterationIndex = 0;
        // items is cleared directly and the list is told at once, so no rows from the previous
        // load remain while the adapter is refilled.
        bookingSourceAdapter.items.clear();
        bookingSourceAdapter.notifyDataSetChanged();
        for (String key : bookingSourceStats.keySet()) {
            String[] itemValue = bookingSourceStats.get(key).split(",");
            // A count of exactly "0" gives no row, but the key still advances iterationIndex. So
            // the Total row appears even when every count is zero, and only an empty map gives no
            // Total row.
            if (!itemValue[0].equalsIgnoreCase("0")) {
                lastItem = new DashboardItem(key, itemValue[0], itemValue[1]);
                bookingSourceAdapter.add(lastItem);
                lvBookingSource.setAdapter(bookingSourceAdapter);
                // Sorting follows each add, and the Total row is added after the sort, so it stays
                // last.
                Collections.sort(bookingSourceAdapter.items, descendingCountComparator);
            }
                // As in the other lists, the Total row follows the last key.
                if (iterationIndex == bookingSourceStats.size() - 1) {
                    // The Total count is enquiryCount with a fixed value of "100".
                    lastItem = new DashboardItem("Total", String.valueOf(enquiryCount), "100");
                    bookingSourceAdapter.add(lastItem);
                    lvBookingSource.setAdapter(bookingSourceAdapter);
                }
            iterationIndex++;
        }

        iterationIndex = 0;
        budgetAdapter.items.clear();
        budgetAdapter.notifyDataSetChanged();
        // Budget rows are not sorted. They keep budgetStats insertion order, which is the range
        // order set in onCreate.
        for (String key : budgetStats.keySet()) {
            String[] budgetValues = budgetStats.get(key).split(",");
            if (!budgetValues[0].equalsIgnoreCase("0")) {
                lastItem = new DashboardItem(key, budgetValues[0], budgetValues[1]);
                budgetAdapter.add(lastItem);
                lvBudget.setAdapter(budgetAdapter);
            }
            // budgetStats can be empty when budgetCount was 0, and then the loop never runs and no
            // Total row is added.
            if (iterationIndex == budgetStats.size() - 1) {
                lastItem = new DashboardItem("Total", String.valueOf(budgetCount), "100");
                budgetAdapter.add(lastItem);
                lvBudget.setAdapter(budgetAdapter);
            }
            iterationIndex++;
        }

        iterationIndex = 0;
        purposeAdapter.items.clear();
        purposeAdapter.notifyDataSetChanged();
        // Purpose rows follow the same steps as booking sources, with purposeCount as the Total
        // count.
        for (String key : purposeStats.keySet()) {
            String[] purposeValues = purposeStats.get(key).split(",");
            if (!purposeValues[0].equalsIgnoreCase("0")) {
                lastItem = new DashboardItem(key, purposeValues[0], purposeValues[1]);
                purposeAdapter.add(lastItem);
                lvPurpose.setAdapter(purposeAdapter);
                Collections.sort(purposeAdapter.items, descendingCountComparator);
            }
            if (iterationIndex == purposeStats.size() - 1) {
                lastItem = new DashboardItem("Total", String.valueOf(purposeCount), "100");
                purposeAdapter.add(lastItem);
                lvPurpose.setAdapter(purposeAdapter);
            }
            iterationIndex++;
        }

        iterationIndex = 0;
        configurationAdapter.items.clear();
        configurationAdapter.notifyDataSetChanged();
        // Configuration rows are keyed by configurationTypeNames and sorted by count, with
        // configCount as the Total count.
        for (String key : configurationStats.keySet()) {
            String[] incomeValues = configurationStats.get(key).split(",");
            if (!incomeValues[0].equalsIgnoreCase("0")) {
                lastItem = new DashboardItem(key, incomeValues[0], incomeValues[1]);
                configurationAdapter.add(lastItem);
                lvConfiguration.setAdapter(configurationAdapter);
                Collections.sort(configurationAdapter.items, descendingCountComparator);
            }
            if (iterationIndex == configurationStats.size() - 1) {
                lastItem = new DashboardItem("Total", String.valueOf(configCount), "100");
                configurationAdapter.add(lastItem);
                lvConfiguration.setAdapter(configurationAdapter);
            }
            iterationIndex++;
        }
        iterationIndex = 0;
        annualIncomeAdapter.items.clear();
        annualIncomeAdapter.notifyDataSetChanged();
        // Income rows are sorted like the others, but the Total value is the summed percentage
        // instead of a fixed 100.
        for (String key : incomeStats.keySet()) {
            String[] incomeValues = incomeStats.get(key).split(",");
            if (!incomeValues[0].equalsIgnoreCase("0")) {
                lastItem = new DashboardItem(key, incomeValues[0], incomeValues[1]);
                annualIncomeAdapter.add(lastItem);
                lvAnnualIncome.setAdapter(annualIncomeAdapter);
                Collections.sort(annualIncomeAdapter.items, descendingCountComparator);
            }
            if (iterationIndex == incomeStats.size() - 1) {
                // For example, if 8 records carry an income value and 6 of them match a listed
                // range, the row percentages sum to 75. Only an exact cover of all values gives
                // 100.
                String percentage = String.valueOf(BaseActivity.roundToScale(Float.parseFloat(String.valueOf(totalIncomePercentage)), 2));
                lastItem = new DashboardItem("Total",
                        String.valueOf(priceCount),
                        percentage);
                annualIncomeAdapter.add(lastItem);
                lvAnnualIncome.setAdapter(annualIncomeAdapter);
            }
            iterationIndex++;
        }

        iterationIndex = 0;
        channelPartnerAdapter.items.clear();
        channelPartnerAdapter.notifyDataSetChanged();
        for (String key : channelStats.keySet()) {
            // For a key containing "-", only the part before the first "-" is shown as the title;
            // for example, "ABC-North" is shown as "ABC".
            if (key.contains("-")) {
                String[] channelValues = channelStats.get(key).split(",");
                if (!channelValues[0].equalsIgnoreCase("0")) {
                    lastItem = new DashboardItem(key.split("-")[0], channelValues[0], channelValues[1]);
                    channelPartnerAdapter.add(lastItem);
                    lvChannelPartners.setAdapter(channelPartnerAdapter);
                }
            } else {
                String[] channelValues = channelStats.get(key).split(",");
                if (!channelValues[0].equalsIgnoreCase("0")) {
                    lastItem = new DashboardItem(key, channelValues[0], channelValues[1]);
                    channelPartnerAdapter.add(lastItem);
                    lvChannelPartners.setAdapter(channelPartnerAdapter);
                }
            }
            // Sorting runs on every key, before the Total row is added, so Total stays at the end.
            Collections.sort(channelPartnerAdapter.items, descendingCountComparator);
            // channelStats only holds partners with at least one match, so a load with no cp codes
            // shows no channel partner rows and no Total.
            if (iterationIndex == channelStats.size() - 1) {
                lastItem = new DashboardItem("Total", String.valueOf(channelPartnerCount), "100");
                channelPartnerAdapter.add(lastItem);
                lvChannelPartners.setAdapter(channelPartnerAdapter);
            }
            iterationIndex++;
        }

        smCustomerAdapter.items.clear();
        smCustomerAdapter.notifyDataSetChanged();
        // Manager rows follow managerCounts insertion order. A manager with no summed minutes is
        // left out.
        for (String key : managerCounts.keySet()) {
            if (managerTotalMinutes.get(key) != null && !managerTotalMinutes.get(key).equalsIgnoreCase("null")) {
                // The minute total is turned back into milliseconds for formatDuration; for
                // example, "2" becomes 120000.
                String time = formatDuration(TimeUnit.MINUTES.toMillis(Long.parseLong(managerTotalMinutes.get(key))));
                // The count column shows the number of feedback records; the value column shows
                // the formatted time without a percent sign.
                lastItem = new DashboardItem(key, String.valueOf(managerCounts.get(key)), time);
                smCustomerAdapter.add(lastItem);
                lvSMCustomerAttended.setAdapter(smCustomerAdapter);
            }
        }
    }

    /**
     * This rebuilds every total and stats map from the three snapshot maps. The counters of each
     * map are reset before its first key and summed over the rest, so the totals cover the whole
     * selected date range.
     */
    private void computeStatistics() {
        Log.e(TAG, "dataSnapshotHashMap size " + dataSnapshotMap.size());
        Log.e(TAG, "managerDataSnapshotHashMap size " + managerSnapshotMap.size());
        // The manager total is rebuilt from scratch on every run, before the user snapshots are
        // read.
        loadedCount = totalSalesManagers = 0;
        // The integer value of getChildrenCount() for each date is summed into totalSalesManagers.
        for (String date : managerSnapshotMap.keySet()) {
            if (loadedCount == 0) {
                totalSalesManagers = 0;
            }
            // loadedCount only rises to the map size during this loop, so every date's child count
            // is added.
            if (loadedCount <= managerSnapshotMap.size()) {
                totalSalesManagers += Integer.parseInt(String.valueOf(managerSnapshotMap.get(date).getChildrenCount()));
                loadedCount++;
            }
        }
        // Zeroed so the block below clears every user accumulator before the first date is read.
        loadedCount = 0;

        // These sections are only ever shown here, never hidden again. This runs on the io
        // thread, so the views are changed on the main thread.
        if (dataSnapshotMap.size() != 0) {
            runOnUiThread(() -> {
                llBudget.setVisibility(View.VISIBLE);
                llAnnualIncome.setVisibility(View.VISIBLE);
                llPurpose.setVisibility(View.VISIBLE);
            });
        }

            // loadedCount was just set to 0, so this block runs on every call. Without it, a
            // second load would add to the totals of the first.
            if (loadedCount == 0) {
                discussionType0Count = 0;
                discussionType1Count = 0;
                discussionType2Count = 0;
                discussionType3Count = 0;
                discussionType4Count = 0;
                recordCount = 0;
                customersInModelFlat = 0;
                zeroDiscussionCount = 0;
                twoDiscussionCount = 0;
                nonZeroDiscussionCount = 0;
                fourDiscussionCount = 0;
                modelYesAllocYesCount = 0;
                modelYesAllocNoCount = 0;
                modelNoAllocYesCount = 0;
                modelNoAllocNoCount = 0;
                totalSvFormsFilled = 0;
                budgetByKey.clear();
                tokenDateKeys.clear();
                cpTokenDateKeys.clear();
                budgetStats.clear();
                budgetCount = 0;
                configCount = 0;
                purposeCount = 0;
                bookingForCount = 0;
                enquiryCount = 0;
                sourceCount = 0;
                priceCount = 0;
                percentageValue = 0.0;
                channelPartnerCount = 0;
                bookingSourceStats.clear();
                enquiryByKey.clear();
                configurationStats.clear();
                configByKey.clear();
                purposeStats.clear();
                purposeByKey.clear();
                incomeStats.clear();
                incomeByKey.clear();
                channelStats.clear();
                channelByKey.clear();
            }
        // One entry per date. Its children are the records of that date, and all dates add into
        // the same counters.
        for (String projectId : dataSnapshotMap.keySet()) {
            // The integer value of getChildrenCount() for each date is added. For example, 7 and 5
            // give 12, the divisor of both dashboard percentages.
            totalSvFormsFilled += Integer.parseInt(String.valueOf(dataSnapshotMap.get(projectId).getChildrenCount()));
            for (com.google.firebase.database.DataSnapshot dataSnapshot : dataSnapshotMap.get(projectId).getChildren()) {
                if (dataSnapshot.getValue() != null) {

                    recordCount++;
                    // A missing child reads as the text "null" through String.valueOf, so it
                    // matches neither "1" nor an empty string in the tests below.
                    firstVisitValue = String.valueOf(dataSnapshot.child(AppConstants.modelFlatEntryKey).getValue());
                    allocatedValue = String.valueOf(dataSnapshot.child(AppConstants.modelFlatExitKey).getValue());
                    discussionStatus = String.valueOf(dataSnapshot.child(AppConstants.discussionOverKey).getValue());
                    Log.w(TAG, "DiscussionOver => " + discussionStatus);

                    // A record counts as in the model flat only when its entry is "1" and its exit
                    // is an empty string.
                    if (firstVisitValue.equalsIgnoreCase("1") && allocatedValue.equalsIgnoreCase("")) {
                        customersInModelFlat += 1;
                    }

                    // Status is compared as text. These four tests are independent, so one record
                    // can raise several of them. The else-if chain below raises at most one type
                    // counter per record.
                    if (discussionStatus.equalsIgnoreCase("0")) {
                        zeroDiscussionCount += 1;
                    }
                    if (discussionStatus.equalsIgnoreCase("2")) {
                        twoDiscussionCount += 1;
                    }
                    if (!discussionStatus.equalsIgnoreCase("0")) {
                        nonZeroDiscussionCount += 1;
                    }
                    if (discussionStatus.equalsIgnoreCase("4")) {
                        fourDiscussionCount += 1;
                    }
                    if (discussionStatus.equalsIgnoreCase("0")) {
                        discussionType0Count += 1;
                    } else if (discussionStatus.equalsIgnoreCase("1")) {
                        discussionType1Count += 1;
                    } else if (discussionStatus.equalsIgnoreCase("2")) {
                        discussionType2Count += 1;
                    } else if (discussionStatus.equalsIgnoreCase("3")) {
                        discussionType3Count += 1;
                    } else if (discussionStatus.equalsIgnoreCase("4")) {
                        discussionType4Count += 1;
                    }


                    Log.d(TAG, "type0:" + discussionType0Count);
                    Log.d(TAG, "type1:" + discussionType1Count);
                    Log.d(TAG, "type2:" + discussionType2Count);
                    Log.d(TAG, "type3:" + discussionType3Count);
                    Log.d(TAG, "type4:" + discussionType4Count);
                    Log.d(TAG, "type5:" + recordCount);

                    // Examples: entry "1", exit "1" and status "3" count as yes-yes. Entry "1"
                    // with status "0" counts as yes-no, whatever the exit. Both entry and exit
                    // empty, with status "0", count as no-no.
                    if (firstVisitValue.equalsIgnoreCase("1") && allocatedValue.equalsIgnoreCase("1") &&
                            !discussionStatus.equalsIgnoreCase("0")) {
                        modelYesAllocYesCount += 1;
                    }
                    if (firstVisitValue.equalsIgnoreCase("1") && discussionStatus.equalsIgnoreCase("0")) {
                        modelYesAllocNoCount += 1;
                    }
                    if (firstVisitValue.equalsIgnoreCase("") && allocatedValue.equalsIgnoreCase("") &&
                            !discussionStatus.equalsIgnoreCase("0")) {
                        modelNoAllocYesCount += 1;
                    }
                    if (firstVisitValue.equalsIgnoreCase("") && allocatedValue.equalsIgnoreCase("") && discussionStatus.equalsIgnoreCase("0")) {
                        modelNoAllocNoCount += 1;
                    }

                    // The key is token + "_" + date. A missing token or date reads as "null"
                    // inside the key. Records that share a key keep one map value but two list
                    // entries, so that value is counted twice in the stats loops.
                    budgetByKey.put(dataSnapshot.child("token").getValue() + "_" +
                            dataSnapshot.child("date").getValue(), String.valueOf(dataSnapshot.child("budget").getValue()));
                    tokenDateKeys.add(dataSnapshot.child("token").getValue() + "_" +
                            dataSnapshot.child("date").getValue());

                    // String.valueOf returns the text "null" for a missing child, so such a record
                    // passes the test and is counted. Only an empty string is left out.
                    if (String.valueOf(dataSnapshot.child("enquiry").getValue()) != null && !String.valueOf(dataSnapshot.child("enquiry").getValue()).equalsIgnoreCase("")) {
                        enquiryCount++;
                    }
                    if (String.valueOf(dataSnapshot.child("budget").getValue()) != null && !String.valueOf(dataSnapshot.child("budget").getValue()).equalsIgnoreCase("")) {
                        budgetCount++;
                    }
                    if (String.valueOf(dataSnapshot.child("config").getValue()) != null && !String.valueOf(dataSnapshot.child("config").getValue()).equalsIgnoreCase("")) {
                        configCount++;
                    }
                    if (String.valueOf(dataSnapshot.child("purpose").getValue()) != null && !String.valueOf(dataSnapshot.child("purpose").getValue()).equalsIgnoreCase("")) {
                        purposeCount++;
                    }

                    if (String.valueOf(dataSnapshot.child("bookingfor").getValue()) != null && !String.valueOf(dataSnapshot.child("bookingfor").getValue()).equalsIgnoreCase("")) {
                        bookingForCount++;
                    }

                    if (String.valueOf(dataSnapshot.child(AppConstants.visitingSiteWithKey).getValue()) != null && !String.valueOf(dataSnapshot.child(AppConstants.visitingSiteWithKey).getValue()).equalsIgnoreCase("")) {
                        sourceCount++;
                    }
                    // Income also leaves out the "---" text, so priceCount can be lower than the
                    // number of records.
                    if (String.valueOf(dataSnapshot.child(AppConstants.annualHouseholdIncomeKey).getValue()) != null &&
                            !String.valueOf(dataSnapshot.child(AppConstants.annualHouseholdIncomeKey).getValue()).equalsIgnoreCase("") &&
                            !String.valueOf(dataSnapshot.child(AppConstants.annualHouseholdIncomeKey).getValue()).equalsIgnoreCase("---")) {
                        priceCount++;
                    }
                    // A record gets a cpTokenDateKeys entry only when hasChild("cpcode") is true and
                    // the value is non-empty. In that case the block below always stores
                    // channelByKey under the same key. The channel partner stats rely on this, because they
                    // read channelByKey without a null check.
                    if (dataSnapshot.hasChild("cpcode") && String.valueOf(dataSnapshot.child("cpcode").getValue()) != null &&
                            !String.valueOf(dataSnapshot.child("cpcode").getValue()).equalsIgnoreCase("")) {
                        cpTokenDateKeys.add(dataSnapshot.child("token").getValue() + "_" +
                                dataSnapshot.child("date").getValue());
                        channelPartnerCount++;
                    }
                    // Each per-field map stores the field text under the record's token_date key
                    // when that text is non-empty. This includes the "null" text of a missing
                    // child.
                    if (!String.valueOf(dataSnapshot.child("enquiry").getValue()).isEmpty()) {
                        enquiryByKey.put(dataSnapshot.child("token").getValue() + "_" +
                                dataSnapshot.child("date").getValue(), String.valueOf(dataSnapshot.child("enquiry").getValue()));
                    }
                    if (!String.valueOf(dataSnapshot.child("config").getValue()).isEmpty()) {
                        configByKey.put(dataSnapshot.child("token").getValue() + "_" +
                                dataSnapshot.child("date").getValue(), String.valueOf(dataSnapshot.child("config").getValue()));
                    }
                    if (!String.valueOf(dataSnapshot.child("purpose").getValue()).isEmpty()) {
                        purposeByKey.put(dataSnapshot.child("token").getValue() + "_" +
                                dataSnapshot.child("date").getValue(), String.valueOf(dataSnapshot.child("purpose").getValue()));
                    }
                    if (!String.valueOf(dataSnapshot.child(AppConstants.annualHouseholdIncomeKey).getValue()).isEmpty()) {
                        incomeByKey.put(dataSnapshot.child("token").getValue() + "_" +
                                dataSnapshot.child("date").getValue(), String.valueOf(dataSnapshot.child(AppConstants.annualHouseholdIncomeKey).getValue()));
                    }
                    if (!String.valueOf(dataSnapshot.child("cpcode").getValue()).isEmpty()) {
                        channelByKey.put(dataSnapshot.child("token").getValue() + "_" +
                                dataSnapshot.child("date").getValue(), String.valueOf(dataSnapshot.child("cpcode").getValue()));
                    }
                }

            }
            // One pass per date. The stats groups below are built only once the pass for the last
            // date has finished.
            loadedCount++;
            Log.e(TAG, "M => " + loadedCount + " UserData => " + dataSnapshotMap.size());
            // With 3 dates, this holds after the third pass, so every stats map covers the whole
            // range.
            if (loadedCount >= dataSnapshotMap.size()) {
                /*******************Booking Source Stats**********/
                for (String key : bookingSourceNames) {
                    currentMatchCount = 0;
                    // Counts the keys whose enquiry equals the source name, ignoring case; for
                    // example, 3 of 12 keys naming one source give 3.
                    for (String bKey : tokenDateKeys) {
                        if (key.equalsIgnoreCase(enquiryByKey.get(bKey))) {
                            currentMatchCount++;
                        }
                    }
                    // For example, 3 matches out of 12 enquiries give 25.0, which is rounded to
                    // two places. When enquiryCount is 0, the quotient is 0/0.
                    percentageValue = (Double.parseDouble(String.valueOf(currentMatchCount)) /
                            Double.parseDouble(String.valueOf(enquiryCount))) * 100;
                    percentageText = String.valueOf(BaseActivity.roundToScale(Float.parseFloat(String.valueOf(percentageValue)), 2));
                    bookingSourceStats.put(key, currentMatchCount + "," + percentageText);
                }

                /**********************Budget Stats*************/
                try {
                    // indexOf finds the range name's position, and the code at that position
                    // becomes the stats key; for example, "25 - 30 L" at index 1 maps to "25L to
                    // 30 L". Both lists must keep the same order and length.
                    for (String key : budgetRangeNames) {
                        int position = budgetRangeNames.indexOf(key);
                        String budgetItem = budgetRangeCodes.get(position);
                        currentMatchCount = 0;
                        for (String bKey : tokenDateKeys) {
                            if (key.equalsIgnoreCase(budgetByKey.get(bKey))) {
                                currentMatchCount++;
                            }
                        }
                        percentageValue = (Double.parseDouble(String.valueOf(currentMatchCount)) /
                                Double.parseDouble(String.valueOf(budgetCount))) * 100;
                        // NaN arises only when budgetCount is 0, and then no budget entry is
                        // stored.
                        if (!String.valueOf(percentageValue).equalsIgnoreCase("NaN")) {
                            percentageText = String.valueOf(BaseActivity.roundToScale(Float.parseFloat(String.valueOf(percentageValue)), 2));
                            budgetStats.put(budgetItem, currentMatchCount + "," + percentageText);
                        }
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }

                /**********************Purpose Stats*************/
                for (String key : purposeNames) {
                    currentMatchCount = 0;
                    for (String bKey : tokenDateKeys) {
                        if (key.equalsIgnoreCase(purposeByKey.get(bKey))) {
                            currentMatchCount++;
                        }
                    }
                    percentageValue = (Double.parseDouble(String.valueOf(currentMatchCount)) /
                            Double.parseDouble(String.valueOf(purposeCount))) * 100;
                    percentageText = String.valueOf(BaseActivity.roundToScale(Float.parseFloat(String.valueOf(percentageValue)), 2));
                    purposeStats.put(key, currentMatchCount + "," + percentageText);
                }

                /**********************Configuration Stats*************/
                for (String key : configurationTypeNames) {
                    currentMatchCount = 0;
                    for (String bKey : tokenDateKeys) {
                        if (key.equalsIgnoreCase(configByKey.get(bKey))) {
                            currentMatchCount++;
                        }
                    }
                    percentageValue = (Double.parseDouble(String.valueOf(currentMatchCount)) /
                            Double.parseDouble(String.valueOf(configCount))) * 100;
                    percentageText = String.valueOf(BaseActivity.roundToScale(Float.parseFloat(String.valueOf(percentageValue)), 2));
                    configurationStats.put(key, currentMatchCount + "," + percentageText);
                }

                /**********************Income Stats*************/
                totalIncomePercentage = 0;
                for (String key : incomeRangeNames) {
                    currentMatchCount = 0;
                    for (String bKey : tokenDateKeys) {
                        if (key.equalsIgnoreCase(incomeByKey.get(bKey))) {
                            currentMatchCount++;
                        }
                    }
                    percentageValue = (Double.parseDouble(String.valueOf(currentMatchCount)) /
                            Double.parseDouble(String.valueOf(priceCount))) * 100;
                    percentageText = String.valueOf(BaseActivity.roundToScale(Float.parseFloat(String.valueOf(percentageValue)), 2));
                    // The unrounded value is added, so rounding happens once, on the Total row in
                    // updateDashboard.
                    totalIncomePercentage += percentageValue;
                    incomeStats.put(key, currentMatchCount + "," + percentageText);
                }

                /**********************Channel Partner Stats*************/
                for (String key : channelPartnerNames) {
                    currentMatchCount = 0;
                    for (String bKey : cpTokenDateKeys) {

                        if (channelByKey.get(bKey).contains("-")) {
                            // A cp code containing "-" matches either in full or by its trimmed
                            // part before the first "-"; for example, "ABC - 7" matches the
                            // partner name "ABC".
                            if (key.equalsIgnoreCase(channelByKey.get(bKey)) || key.equalsIgnoreCase(channelByKey.get(bKey).split("-")[0].trim())) {
                                currentMatchCount++;
                            }
                        } else {
                            if (key.equalsIgnoreCase(channelByKey.get(bKey))) {
                                currentMatchCount++;
                            }
                        }
                    }
                    // With no cp codes in the range, the division is skipped and channelStats
                    // stays empty.
                    if (channelPartnerCount != 0) {
                        percentageValue = (Double.parseDouble(String.valueOf(currentMatchCount)) /
                                Double.parseDouble(String.valueOf(channelPartnerCount))) * 100;
                        percentageText = String.valueOf(BaseActivity.roundToScale(Float.parseFloat(String.valueOf(percentageValue)), 2));
                        if (currentMatchCount != 0)
                            channelStats.put(key, currentMatchCount + "," + percentageText);
                    }
                }
            }
        }

        // Zeroed again so the block below clears the manager accumulators before the feedback
        // pass.
        loadedCount = 0;
            if (loadedCount == 0) {
                managerNames.clear();
                managerEntries.clear();
                feedbackMap.clear();
                managerTotalMinutes.clear();
                feedbackEntries.clear();
                feedbackByCustomer.clear();
                managerCounts.clear();
                managerTimeByKey.clear();
                managerFeedbackCounts.clear();
                totalMinutes = 0;
                bookedCount = 0;
                notBookedCount = 0;
            }
        // One feedback snapshot per date. Its children are individual feedback records.
        for (String projectId : feedbackSnapshotMap.keySet()) {
            Log.e(TAG, "FeedbackCount => " + feedbackSnapshotMap.get(projectId).getChildrenCount());
            for (com.google.firebase.database.DataSnapshot dataSnapshot : feedbackSnapshotMap.get(projectId).getChildren()) {
                if (dataSnapshot.getValue() != null) {
                    // Only the text "Booked", ignoring case, counts as booked. Any other text,
                    // including "null" for a missing child, counts as not booked.
                    potentialToBook = String.valueOf(dataSnapshot.child("customer_potential_to_book").getValue());
                    String date = String.valueOf(dataSnapshot.getKey());

                    if (potentialToBook.equalsIgnoreCase("Booked")) {
                        bookedCount++;
                    } else {
                        notBookedCount++;
                    }
                    // Keyed by customer name, so a customer who appears in several records keeps
                    // only the last manager pairing.
                    feedbackByCustomer.put(String.valueOf(dataSnapshot.child(AppConstants.customerNameKey).getValue()), dataSnapshot.child(AppConstants.managerNameKey).getValue() + "," + dataSnapshot.child(AppConstants.customerNameKey).getValue());
                    // Adds 1 to the manager's record count, starting at 1 the first time a name is
                    // seen.
                    if (managerCounts.containsKey(String.valueOf(dataSnapshot.child(AppConstants.managerNameKey).getValue()))) {
                        managerCounts.put(String.valueOf(dataSnapshot.child(AppConstants.managerNameKey).getValue()),
                                managerCounts.get(String.valueOf(dataSnapshot.child(AppConstants.managerNameKey).getValue())) + 1);
                    } else {
                        managerCounts.put(String.valueOf(dataSnapshot.child(AppConstants.managerNameKey).getValue()), 1);
                    }

                    feedbackEntries.add(dataSnapshot.child(AppConstants.managerNameKey).getValue() + "," +
                            dataSnapshot.child(AppConstants.customerNameKey).getValue());
                    if (!managerNames.contains(String.valueOf(dataSnapshot.child(AppConstants.managerNameKey).getValue()))) {
                        managerNames.add(String.valueOf(dataSnapshot.child(AppConstants.managerNameKey).getValue()));
                    }
                    managerEntries.add(dataSnapshot.child(AppConstants.managerNameKey).getValue() + "," +
                            dataSnapshot.child(AppConstants.elapsedTimeKey).getValue());
                    // Keyed by the elapsed text. Equal elapsed values from different records
                    // collapse into one entry.
                    managerTimeByKey.put(String.valueOf(dataSnapshot.child(AppConstants.elapsedTimeKey).getValue()), dataSnapshot.child(AppConstants.managerNameKey).getValue() + "," +
                            dataSnapshot.child(AppConstants.elapsedTimeKey).getValue());
                }
            }

            for (String key : managerCounts.keySet()) {
                Integer fileName = managerCounts.get(key);
                if (key.equalsIgnoreCase("Alex")) {
                    Log.e(TAG, "Alex=>" + fileName);
                }
            }

            Log.w(TAG, "ManagerName List Size => " + managerNames.size());
            // Runs after each date's records are added, over everything gathered so far. The pass
            // that follows the last date gives the final values.
            if (managerNames.size() != 0) {
                for (String key : managerNames) {
                    managerMatchCount = 0;
                    for (String key2 : feedbackByCustomer.keySet()) {
                        // feedbackArray[0] is the manager part of the "manager,customer" value.
                        String[] feedbackArray = feedbackByCustomer.get(key2).split(",");
                        if (feedbackArray.length != 0) {
                            if (key.equalsIgnoreCase(feedbackArray[0])) {
                                managerMatchCount++;
                                // The count is written on every match, so the last write holds the
                                // manager's full count of distinct customers.
                                managerFeedbackCounts.put(key, String.valueOf(managerMatchCount));
                            }
                        }
                    }
                    // Each manager starts from zero before their time entries are summed.
                    totalMinutes = 0;
                    for (String key2 : managerTimeByKey.keySet()) {
                        String time = managerTimeByKey.get(key2);
                        Integer mapKey2Size = managerTimeByKey.size();
                        String[] managerArray = time.split(",");
                        if (key.equalsIgnoreCase(managerArray[0])) {
                            // The elapsed text is parsed as milliseconds and truncated to whole
                            // minutes; for example, 150000 becomes 2. Non-numeric text throws
                            // NumberFormatException, which fromCallable passes to onError.
                            long minute = TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(managerArray[1]));
                            // Both branches give totalMinutes + minute, because the total starts
                            // at 0.
                            if (totalMinutes == 0) {
                                totalMinutes = minute;
                            } else {
                                totalMinutes = totalMinutes + minute;
                            }
                            managerTotalMinutes.put(key, String.valueOf(totalMinutes));
                        }
                    }

                }
            }
            loadedCount += 1;

        }
    }

    /**
     * Reads the partner list at channel_partners/ plus the given segment once and replaces
     * channelPartnerNames. onItemSelected passes the selected project's city entry. With an empty
     * dateList it stops here, and neither the dialog nor a load is started.
     */
    private void loadChannelPartners(final String projectId, final List<String> dateList) {
        FirebaseDatabase.getInstance().getReference("channel_partners/" + projectId).addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                Log.e(TAG, "DatabaseError => " + databaseError.getDetails());
            }

            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                try {
                    channelPartnerNames.clear();
                    for (com.google.firebase.database.DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        channelPartnerNames.add(String.valueOf(snapshot.child("cp_name").getValue()));
                    }
                    Log.w(TAG, "CP dateList.size() " + dateList.size());
                    if (dateList.size() != 0) {
                        // Shown here because the load chain ends by dismissing it.
                        progressDialog2.show();
                        loadUsers(dateList);
                    }
                } catch (com.google.firebase.database.DatabaseException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Last read step: one single-value read per date under manager_feedback/<date>/<selected
     * project>. When every reply has arrived, it dismisses the dialog and starts
     * loadDashboardData. The request count is dateRange.size(), while the path segments come from
     * dateList.
     */
    private void loadManagerFeedback(final List<String> dateList) {
        // Captures this load's number so replies that arrive after a newer loadUsers call are
        // dropped.
        final int run = loadRun;
        for (projectIndex = 0; projectIndex < dateRange.size(); projectIndex++) {
            loadedCount = 0;
            currentProjectId = dateList.get(projectIndex);

            managerFeedbackRef.child(currentProjectId)
                    .child(mSpProject.getSelectedItem().toString())
                    .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                        @Override
                        public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                            showGenericError();
                            if (progressDialog2 != null && progressDialog2.isShowing()) {
                                progressDialog2.dismiss();
                            }
                        }

                        @Override
                        public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                            if (run != loadRun) return;
                            try {
                                // loadedCount was zeroed in the loop, so the first reply of this
                                // step clears the previous feedback data.
                                if (loadedCount == 0) {
                                    feedbackSnapshotMap.clear();
                                }
                                // Firebase delivers replies on the main thread, which is busy with
                                // the loop until it ends. So every reply sees projectIndex at its
                                // final value, the number of requests. Each reply raises
                                // loadedCount by one and is stored under the date at that position
                                // of dateList. With 3 dates, the third reply makes loadedCount 3
                                // and moves on.
                                if (loadedCount < projectIndex) {
                                    Log.e(TAG, "Feedback DataSnapShot Size => " + dateList.get(loadedCount) + " => " + dataSnapshot.getChildrenCount());
                                    if (dataSnapshot.getValue() != null) {
                                        feedbackSnapshotMap.put(dateList.get(loadedCount), dataSnapshot);
                                    }
                                    loadedCount++;
                                }
                                if (loadedCount >= projectIndex) {
                                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                                        progressDialog2.dismiss();
                                    }
                                    loadDashboardData();
                                }
                            } catch (NullPointerException | ClassCastException | IndexOutOfBoundsException e) {
                                e.printStackTrace();
                                if (progressDialog2 != null && progressDialog2.isShowing()) {
                                    progressDialog2.dismiss();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Middle step: one single-value read per date under assigned_sales_managers/<date>/<selected
     * project>. It counts replies the same way as loadManagerFeedback, then picks the next step
     * from what it found.
     */
    private void loadAssignedManagers(final List<String> dateList) {
        // Taken after loadUsers has raised loadRun, so it equals that load's number.
        final int run = loadRun;
        for (projectIndex = 0; projectIndex < dateRange.size(); projectIndex++) {
            loadedCount = 0;
            currentProjectId = dateList.get(projectIndex);

            assignedManagersRef.child(currentProjectId)
                    .child(mSpProject.getSelectedItem().toString())
                    .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                        @Override
                        public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                            showGenericError();
                            if (progressDialog2 != null && progressDialog2.isShowing()) {
                                progressDialog2.dismiss();
                            }
                        }

                        @Override
                        public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                            if (run != loadRun) return;
                            try {
                                // The first reply of this step clears the manager data of the
                                // previous load.
                                if (loadedCount == 0) {
                                    managerSnapshotMap.clear();
                                }
                                if (loadedCount < projectIndex) {
                                    if (dataSnapshot.getValue() != null) {
                                        managerSnapshotMap.put(dateList.get(loadedCount), dataSnapshot);
                                    }
                                    loadedCount++;
                                }
                                if (loadedCount >= projectIndex) {
                                    // If no date produced manager data, the feedback step is
                                    // skipped, its last data dropped, and the dashboard is
                                    // computed at once.
                                    if (managerSnapshotMap.size() == 0) {
                                        feedbackSnapshotMap.clear();
                                        if (progressDialog2 != null && progressDialog2.isShowing()) {
                                            progressDialog2.dismiss();
                                        }
                                        loadDashboardData();
                                    } else {
                                        loadManagerFeedback(dateList);
                                    }
                                }
                            } catch (NullPointerException | ClassCastException | IndexOutOfBoundsException e) {
                                e.printStackTrace();
                                if (progressDialog2 != null && progressDialog2.isShowing()) {
                                    progressDialog2.dismiss();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * This is the first step of the load chain: users, then assigned managers, then manager
     * feedback if there is any, then loadDashboardData. dateList holds dd-MM-yyyy strings, and
     * each one is passed to child(...) ahead of the selected project name. Changing dateFormat
     * therefore changes these lookups. projectIndex, loadedCount and currentProjectId are fields
     * shared by all three loaders, so a load that starts drops the replies of the one before.
     */
    private void loadUsers(final List<String> dateList) {
        // The pre-increment gives this load a fresh number. Replies of earlier loads, including
        // the later steps they would start, then see a mismatch and return.
        final int run = ++loadRun;
        for (projectIndex = 0; projectIndex < dateList.size(); projectIndex++) {
            // Reset on every pass, so it is 0 when the first reply arrives after the loop.
            loadedCount = 0;
            currentProjectId = dateList.get(projectIndex);
            Log.e(TAG, "MMMM => " + loadedCount + " I=> " + projectIndex + " => " + currentProjectId);
            // Reads users/<date>/<selected project>. getSelectedItem() must not be null here, and
            // the callers check that first.
            usersRef.child(currentProjectId)
                    .child(mSpProject.getSelectedItem().toString())
                    .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                        @Override
                        public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                            showGenericError();
                            if (progressDialog2 != null && progressDialog2.isShowing()) {
                                progressDialog2.dismiss();
                            }
                        }

                        @Override
                        public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                            if (run != loadRun) return;
                            Log.w(TAG, "DataSnapshot => " + dataSnapshot.getValue());
                            try {
                                if (loadedCount == 0) {
                                    dataSnapshotMap.clear();
                                }
                                // Reply counting works as in loadManagerFeedback. A reply for which
                                // getValue() is null is still counted, but it adds no map entry.
                                if (loadedCount < projectIndex) {
                                    if (dataSnapshot.getValue() != null) {
                                        dataSnapshotMap.put(dateList.get(loadedCount), dataSnapshot);
                                    }
                                    loadedCount++;
                                }
                                if (loadedCount >= projectIndex) {
                                    Log.w(TAG, "Hide Progress Dialog");
                                    // Closes BaseActivity's own dialog. progressDialog2 stays up
                                    // until the chain ends.
                                    dismissProgressDialog();
                                    // The next step reuses the same dateList and shared counters.
                                    loadAssignedManagers(dateList);
                                }
                            } catch (NullPointerException | ClassCastException | IndexOutOfBoundsException e) {
                                e.printStackTrace();
                                if (progressDialog2 != null && progressDialog2.isShowing()) {
                                    progressDialog2.dismiss();
                                }
                            }

                        }
                    });
        }
    }

    /**
     * fromCallable needs a non-null value to emit, so computeStatistics runs here and a Boolean is
     * returned. The false value is only logged in onNext.
     */
    private Boolean computeStatisticsInBackground() {

        computeStatistics();

        return false;
    }

    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String tag = view.getTag();
        // The picker's month is zero-based as in Calendar. The pre-increment makes it one-based
        // for both the log text and the date string below.
        String date = "You picked the following date: " + dayOfMonth + "/" + (++monthOfYear) + "/" + year;
        Log.d(TAG, "date => " + date);
        try {
            String dateInString = dayOfMonth + "-" + monthOfYear + "-" + year;
            Date date1;
            try {
                // For example, day 5 and month index 2 give "5-3-" followed by the year. Parsing
                // accepts one-digit day and month, and formatting pads them to "05-03-".
                date1 = dateFormat.parse(dateInString);
                formattedDate = dateFormat.format(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Setting either text view fires its TextWatcher from onCreate, which rebuilds the
            // date range and may start a load.
            switch (tag) {
                case "Datepickerdialog1":
                    tvToDate.setText(formattedDate);
                    break;
                case "Datepickerdialog":
                    tvSelectedDate.setText(formattedDate);
                    break;
                default:
                    break;
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_from_calendar:
                try {
                    // The picker opens on pickerCalendar's date.
                    com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                            this,
                            pickerCalendar.get(Calendar.YEAR),
                            pickerCalendar.get(Calendar.MONTH),
                            pickerCalendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.setVersion(com.wdullaer.materialdatetimepicker.date.DatePickerDialog.Version.VERSION_1);
                    List<Calendar> selectedDates = new ArrayList<>();
                    // Each event date is parsed into a Calendar, and only those days can be chosen
                    // in the picker.
                    for (String txtDate : eventDateStrings) {
                        Date date = null;
                        try {
                            date = dateFormat.parse(txtDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        selectedDates.add(calendar);
                    }
                    Calendar[] yourHighlightedDays = selectedDates.toArray(new Calendar[selectedDates.size()]);
                    datePickerDialog.setSelectableDays(yourHighlightedDays);
                    // Days after pickerCalendar cannot be picked.
                    datePickerDialog.setMaxDate(pickerCalendar);
                    // This tag makes onDateSet fill the from-date view, and onResume finds the
                    // dialog by it.
                    datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_to_calendar:
                try {
                    com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                            this,
                            pickerCalendar.get(Calendar.YEAR),
                            pickerCalendar.get(Calendar.MONTH),
                            pickerCalendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.setVersion(com.wdullaer.materialdatetimepicker.date.DatePickerDialog.Version.VERSION_1);
                    List<Calendar> selectedDates = new ArrayList<>();
                    for (String txtDate : eventDateStrings) {
                        Date date = null;
                        try {
                            date = dateFormat.parse(txtDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        selectedDates.add(calendar);
                    }
                    Calendar[] yourHighlightedDays = selectedDates.toArray(new Calendar[selectedDates.size()]);
                    datePickerDialog.setSelectableDays(yourHighlightedDays);
                    datePickerDialog.setMaxDate(pickerCalendar);
                    // This tag makes onDateSet fill the to-date view.
                    datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog1");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                break;
            // Refresh reruns the users chain with the dateRangeStrings from the last range
            // computation. An empty range starts no load, so the dialog is not shown with no step
            // left to dismiss it.
            case R.id.iv_refresh:
                try {
                    if (dateRangeStrings.size() != 0) {
                        progressDialog2.show();
                        loadUsers(dateRangeStrings);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chdashboard);

        ButterKnife.bind(this);
        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);
        // The toolbar's navigation button both goes back and finishes the activity.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        // The dd-MM-yyyy format is shared by the picker text, the event dates, the range strings
        // and the date segments passed to child(...). All of them must agree.
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        calendar = Calendar.getInstance();
        today = calendar.getTime();
        String reportDate = dateFormat.format(today);

        // Not cancelable, so the user cannot close it while a load is running.
        progressDialog2 = new ProgressDialog(com.evnovik.activity.CHDashboardActivity.this, R.style.DialogTheme);
        progressDialog2.setCancelable(false);
        progressDialog2.setMessage("Fetching Data.. Please wait");
        progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Chooses the spinner adapter type for the project list in onStart.
        isTablet = getResources().getBoolean(R.bool.is_tablet);

        // prefs comes from BaseActivity. An empty default is used when the key is absent.
        projectCity = prefs.getString(AppConstants.projectCityKey, "");
        Log.d(TAG, "Project City=> " + projectCity);

        // Matched against each record's enquiry text, ignoring case. This order is the order the
        // stats are built, and rows are later sorted by count.
        bookingSourceNames.add("Newspaper");
        bookingSourceNames.add("Newspaper Insert");
        bookingSourceNames.add("Century Website");
        bookingSourceNames.add("Property Portal");
        bookingSourceNames.add("Google ad");
        bookingSourceNames.add("Facebook ad");
        bookingSourceNames.add("Email");
        bookingSourceNames.add("SMS");
        bookingSourceNames.add("Radio");
        bookingSourceNames.add("Hoarding");
        bookingSourceNames.add("Exhibition/Event");
        bookingSourceNames.add("Corporate Activity");
        bookingSourceNames.add("Channel Partner");
        bookingSourceNames.add("Referral");
        bookingSourceNames.add("Word of Mouth");
        bookingSourceNames.add("Website");
        bookingSourceNames.add("Portal");
        bookingSourceNames.add("Site branding");
        bookingSourceNames.add("Residential activity");
        bookingSourceNames.add("Direct Walkin");

        // Row titles for budget stats. Each entry pairs by index with budgetRangeNames below, and
        // both lists hold 21 entries.
        budgetRangeCodes.add("<25L");
        budgetRangeCodes.add("25L to 30 L");
        budgetRangeCodes.add("30L to 35 L");
        budgetRangeCodes.add("35L to 40 L");
        budgetRangeCodes.add("40L to 45 L");
        budgetRangeCodes.add("45L to 50 L");
        budgetRangeCodes.add("50L to 55 L");
        budgetRangeCodes.add("55L to 60 L");
        budgetRangeCodes.add("60L to 65 L");
        budgetRangeCodes.add("65L to 70 L");
        budgetRangeCodes.add("70L to 75 L");
        budgetRangeCodes.add("75L to 80 L");
        budgetRangeCodes.add("80L to 85 L");
        budgetRangeCodes.add("85L to 90 L");
        budgetRangeCodes.add("90L to 95 L");
        budgetRangeCodes.add("95L to 1 Cr");
        budgetRangeCodes.add("1 - 1.25 Cr");
        budgetRangeCodes.add("1.25 - 1.5 Cr");
        budgetRangeCodes.add("1.5 - 1.75 Cr");
        budgetRangeCodes.add("1.75 - 2 Cr");
        budgetRangeCodes.add("Above 2 Cr");

        // The texts budget values are matched against, ignoring case.
        budgetRangeNames.add("Below 25 L");
        budgetRangeNames.add("25 - 30 L");
        budgetRangeNames.add("30 - 35 L");
        budgetRangeNames.add("35 - 40 L");
        budgetRangeNames.add("40 - 45 L");
        budgetRangeNames.add("45 - 50 L");
        budgetRangeNames.add("50 - 55 L");
        budgetRangeNames.add("55 - 60 L");
        budgetRangeNames.add("60 - 65 L");
        budgetRangeNames.add("65 - 70 L");
        budgetRangeNames.add("70 - 75 L");
        budgetRangeNames.add("75 - 80 L");
        budgetRangeNames.add("80 - 85 L");
        budgetRangeNames.add("85 - 90 L");
        budgetRangeNames.add("90 - 95 L");
        budgetRangeNames.add("95 - 1 Cr");
        budgetRangeNames.add("1 - 1.25 Cr");
        budgetRangeNames.add("1.25 - 1.5 Cr");
        budgetRangeNames.add("1.5 - 1.75 Cr");
        budgetRangeNames.add("1.75 - 2 Cr");
        budgetRangeNames.add("Above 2 Cr");

        // Matched against each record's config text and used as the configuration row titles.
        configurationTypeNames.add("1 BHK");
        configurationTypeNames.add("2 BHK");
        configurationTypeNames.add("2.5 BHK");
        configurationTypeNames.add("3 BHK");
        configurationTypeNames.add("3.5 BHK");
        configurationTypeNames.add("4 BHK");
        configurationTypeNames.add("Penthouse");
        configurationTypeNames.add("Duplex");
        configurationTypeNames.add("Villament");
        configurationTypeNames.add("Plot");

        configurationTypeCodes.add("1BHK");
        configurationTypeCodes.add("2BHK");
        configurationTypeCodes.add("2.5BHK");
        configurationTypeCodes.add("3BHK");
        configurationTypeCodes.add("3.5BHK");
        configurationTypeCodes.add("4BHK");
        configurationTypeCodes.add("Penthouse");
        configurationTypeCodes.add("Duplex");
        configurationTypeCodes.add("Villa");
        configurationTypeCodes.add("Plot");

        // Matched against each record's purpose text and used as the purpose row titles.
        purposeNames.add("Own Use");
        purposeNames.add("Investment");
        purposeNames.add("Second Home");
        purposeNames.add("1st Home - Currently on Rent");
        purposeNames.add("2nd Home - Upgrading with amenities");
        purposeNames.add("2nd Home - Holiday/Vacation home");
        purposeNames.add("Investment - For renting out");
        purposeNames.add("Investment - For future sell out");

        bookingForNames.add("Self");
        bookingForNames.add("Family");
        bookingForNames.add("Relatives");

        // Matched against the annual income text. The rows these produce sum to
        // totalIncomePercentage.
        incomeRangeNames.add(0, "Less than 3L");
        incomeRangeNames.add(1, "3L to 6L");
        incomeRangeNames.add(2, "6L to 15L");
        incomeRangeNames.add(3, "15L to 30L");
        incomeRangeNames.add(4, "30L to 50L");
        incomeRangeNames.add(5, "50L to 1Cr");
        incomeRangeNames.add(6, "Greater than 1Cr");

        // Each list gets its own adapter here. updateDashboard later clears and refills them
        // without creating new ones.
        smCustomerAdapter = new SMCustomerAdapter(this,
                R.layout.sh_dashboard_list_item, defaultValue);
        lvSMCustomerAttended.setAdapter(smCustomerAdapter);
        lvSMCustomerAttended.setExpanded(true);

        budgetAdapter = new BudgetAdapter(this,
                R.layout.sh_dashboard_list_item);
        lvBudget.setAdapter(budgetAdapter);
        lvBudget.setExpanded(true);

        purposeAdapter = new PurposeAdapter(this,
                R.layout.sh_dashboard_list_item);
        lvPurpose.setAdapter(purposeAdapter);
        lvPurpose.setExpanded(true);

        bookingSourceAdapter = new BookingSourceAdapter(this,
                R.layout.sh_dashboard_list_item);
        lvBookingSource.setAdapter(bookingSourceAdapter);
        lvBookingSource.setExpanded(true);

        annualIncomeAdapter = new AnnualIncomeAdapter(this, R.layout.sh_dashboard_list_item);
        lvAnnualIncome.setAdapter(annualIncomeAdapter);
        lvAnnualIncome.setExpanded(true);

        channelPartnerAdapter = new ChannelPartnerAdapter(this, R.layout.sh_dashboard_list_item);
        lvChannelPartners.setAdapter(channelPartnerAdapter);
        lvChannelPartners.setExpanded(true);

        configurationAdapter = new ConfigurationAdapter(this, R.layout.sh_dashboard_list_item);
        lvConfiguration.setAdapter(channelPartnerAdapter);
        lvConfiguration.setExpanded(true);

        projectNameList = prefs.getString(AppConstants.projectNameListKey, "");
        Log.e(TAG, "mProjectNameList => " + projectNameList);

        String[] projectNameArray = projectNameList.split(",");
        projectNames.clear();

        // Every path is built on AppConstants.firebaseDatabaseUrl. The feedback reference is kept
        // synced, so Firebase holds a local copy of that path.
        usersRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "users");
        managerFeedbackRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "manager_feedback/");
        managerFeedbackRef.keepSynced(true);
        eventDatesRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "event_dates/");
        projectsRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "projects/");

        assignedManagersRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "assigned_sales_managers");

        // On each project choice with both dates set, the date range is rebuilt and the chain
        // starts with loadChannelPartners for that project's city entry.
        mSpProject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // "Select Date" and "To Date" are the placeholder texts meaning no date has been
                // chosen yet.
                if (!tvSelectedDate.getText().toString().equalsIgnoreCase("Select Date") &&
                        !tvToDate.getText().toString().equalsIgnoreCase("To Date")) {
                    Date startDate = null, endDate = null;
                    try {
                        startDate = dateFormat.parse(tvSelectedDate.getText().toString());
                        endDate = dateFormat.parse(tvToDate.getText().toString());
                        // getMatchingDates receives both parsed dates and the event date strings.
                        // Its result replaces dateRange.
                        dateRange = getMatchingDates(startDate, endDate, selectedDates);
                        dateRangeStrings.clear();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (dateRange != null && dateRange.size() != 0) {
                        for (int i = 0; i < dateRange.size(); i++) {
                            Log.e(TAG, "ProjectSelected DateRange From => " + dateFormat.format(dateRange.get(i)));
                            dateRangeStrings.add(dateFormat.format(dateRange.get(i)));
                        }
                        Log.e(TAG, "ProjectSelected DateRangeList From => " + dateRangeStrings.size());
                    }
                    // projectCities.get(position) works because onStart fills projectCities in
                    // step with the spinner's projectNames.
                    loadChannelPartners(projectCities.get(position), dateRangeStrings);
                } else {
                    showErrorSnackbar("Please Select Date!");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Fires on every change of the from-date text, including the changes from onDateSet and
        // from the onStart event-date listener.
        tvSelectedDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A range is computed only when the to-date view no longer shows its placeholder.
                if (!s.toString().equalsIgnoreCase("Select Date")) {
                    Date startDate = null, endDate = null;
                    if (!tvToDate.getText().toString().equalsIgnoreCase("To Date")) {
                        try {
                            startDate = dateFormat.parse(s.toString());
                            endDate = dateFormat.parse(tvToDate.getText().toString());
                            dateRange = getMatchingDates(startDate, endDate, selectedDates);
                            dateRangeStrings.clear();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // The strings of the current dateRange are appended to dateRangeStrings.
                    if (dateRange != null) {
                        for (int i = 0; i < dateRange.size(); i++) {
                            Log.e(TAG, "SelectDate DateRange From => " + dateFormat.format(dateRange.get(i)));
                            dateRangeStrings.add(dateFormat.format(dateRange.get(i)));
                        }
                        Log.e(TAG, "SelectDate DateRangeList From => " + dateRangeStrings.size());
                    }
                    // A load starts only with at least one date and a selected project; otherwise
                    // the dialog stays hidden.
                    if (dateRangeStrings.size() != 0) {
                        if (mSpProject.getSelectedItem() != null) {
                            progressDialog2.show();
                            loadUsers(dateRangeStrings);
                        }
                    }
                } else {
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

            // Mirrors the from-date watcher, with the range computed only when the from-date view
            // no longer shows its placeholder.
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    Date startDate = null, endDate = null;
                    if (!tvSelectedDate.getText().toString().equalsIgnoreCase("Select Date")) {
                        try {
                            startDate = dateFormat.parse(tvSelectedDate.getText().toString());
                            endDate = dateFormat.parse(s.toString());
                            dateRange = getMatchingDates(startDate, endDate, selectedDates);
                            dateRangeStrings.clear();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if (dateRange != null) {
                        for (int i = 0; i < dateRange.size(); i++) {
                            Log.e(TAG, "ToDate DateRange From => " + dateFormat.format(dateRange.get(i)));
                            dateRangeStrings.add(dateFormat.format(dateRange.get(i)));
                        }
                        Log.e(TAG, "ToDate DateRangeList From => " + dateRangeStrings.size());
                    }
                    if (dateRangeStrings.size() != 0) {
                        if (mSpProject.getSelectedItem() != null) {
                            progressDialog2.show();
                            loadUsers(dateRangeStrings);
                        }
                    }
                }
            }
        });

        // Both date rows and the refresh icon are handled in onClick.
        rlFromDate.setOnClickListener(this);
        rlToDate.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the loading dialog when the activity pauses; replies that arrive later still run
        // the remaining steps.
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
        }
    }

    /**
     * Picker dialogs still present in the fragment manager are found by the same tags used in
     * onClick, and this activity is passed to each through setOnDateSetListener(...).
     */
    @Override
    public void onResume() {
        super.onResume();

        com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = (com.wdullaer.materialdatetimepicker.date.DatePickerDialog) getSupportFragmentManager()
                .findFragmentByTag("Datepickerdialog");
        if (dpd != null) dpd.setOnDateSetListener(this);

        com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd1 = (com.wdullaer.materialdatetimepicker.date.DatePickerDialog) getSupportFragmentManager()
                .findFragmentByTag("Datepickerdialog1");
        if (dpd1 != null) dpd1.setOnDateSetListener(this);
    }

    /**
     * The listeners registered here are kept in fields so that onStop can pass the same instances
     * to removeEventListener(...). Registration and removal must stay paired.
     */
    @Override
    protected void onStart() {
        super.onStart();

        com.google.firebase.database.ValueEventListener eventListener = new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                Log.d(TAG, "DataSnapshot EventDate => " + dataSnapshot.getValue());
                // Rebuilt on every change under event_dates.
                selectedDates.clear();
                try {
                    for (com.google.firebase.database.DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        String date = String.valueOf(snapshot.child("event_date").getValue());
                        // Duplicates are dropped and first-seen order is kept.
                        if (!selectedDates.contains(date)) {
                            selectedDates.add(date);
                        }
                    }

                    if (selectedDates.size() != 0) {
                        // The array onClick uses to build the selectable picker days.
                        eventDateStrings = selectedDates.toArray(new String[selectedDates.size()]);
                        if (selectedDates.size() >= 1) {
                            Log.w(TAG, "selectedDates.get(selectedDates.size() - 1) " + selectedDates.get(selectedDates.size() - 1));
                            // The last event date becomes both the from and the to date. Each
                            // setText fires a watcher, so a load for that single date can start if
                            // a project is selected.
                            tvSelectedDate.setText(selectedDates.get(selectedDates.size() - 1));
                            tvToDate.setText(selectedDates.get(selectedDates.size() - 1));
                        }
                    }
                } catch (ClassCastException | NullPointerException e) {
                    e.printStackTrace();
                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                    }
                }
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

            }
        };
        eventDatesRef.addValueEventListener(eventListener);
        this.eventDateListener = eventListener;

        com.google.firebase.database.ValueEventListener projectEventListener = new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                // Project Start
                projectNames.clear();
                projectCities.clear();
                Log.d(TAG, "Project List " + dataSnapshot.getValue());
                for (com.google.firebase.database.DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    // Deduplicated by project name, keeping the city of the first occurrence, so
                    // both lists stay the same length.
                    if (!projectNames.contains(String.valueOf(snapshot.child("project_name").getValue()))) {
                        projectNames.add(String.valueOf(snapshot.child("project_name").getValue()));
                        projectCities.add(String.valueOf(snapshot.child("project_city").getValue()));
                    }
                }

                // A new spinner adapter is built on every change, and the list it shows is
                // projectNames.
                if (!isTablet) {
                    spinnerAdapter = new SmallTextSpinnerAdapter(CHDashboardActivity.this, projectNames);
                    mSpProject.setAdapter(spinnerAdapter);
                } else {
                    tabletSpinnerAdapter = new LargeTextSpinnerAdapter(CHDashboardActivity.this, projectNames);
                    mSpProject.setAdapter(tabletSpinnerAdapter);
                }

                // Project End
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

            }
        };
        projectsRef.addValueEventListener(projectEventListener);
        projectListener = projectEventListener;

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the same listener instances that onStart added; each later onStart adds new
        // ones.
        if (eventDateListener != null) {
            eventDatesRef.removeEventListener(eventDateListener);
        }
        if (projectListener != null) {
            projectsRef.removeEventListener(projectListener);
        }
    }

    /**
     * Keeps its own items list next to ArrayAdapter's storage. add writes to both, but getItem and
     * getCount read only items, so the rows shown are exactly items. updateDashboard clears and
     * sorts items directly.
     */
    class BookingSourceAdapter extends ArrayAdapter<DashboardItem> {

        Context context;
        int layoutResourceId;
        public List<DashboardItem> items = new ArrayList<DashboardItem>();

        BookingSourceAdapter(Context context, int layoutResourceId) {
            super(context, layoutResourceId);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
        }

        @Override
        public void add(DashboardItem bookingSource) {
            items.add(bookingSource);
            // ArrayAdapter's add also tells the list to refresh, as notifyOnChange is true by
            // default.
            super.add(bookingSource);
        }

        @Override
        public DashboardItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        /**
         * The row layout is inflated once, and its views are cached in a holder through setTag. A
         * recycled row reuses the cached views.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            BookingSourceViewHolder holder = null;

            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new BookingSourceViewHolder();
                holder.layout = row.findViewById(R.id.ll_full_layout);
                holder.title = row.findViewById(R.id.tv_title);
                holder.formFilled = row.findViewById(R.id.tv_form_filled);
                holder.percentage = row.findViewById(R.id.tv_percentage);
                row.setTag(holder);
            } else {
                holder = (BookingSourceViewHolder) row.getTag();
            }

            DashboardItem item = getItem(position);
            holder.title.setText(item.getTitle());
            holder.formFilled.setText(item.getCount());
            // The value is shown with a " %" suffix.
            holder.percentage.setText(item.getValue() + " %");
            // A row titled "Total", ignoring case, gets a light blue background, and every other
            // row gets white. Setting both keeps recycled rows from keeping the wrong color.
            if (item.getTitle().equalsIgnoreCase("Total")) {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.lightblue));
            } else {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            return row;
        }

        /**
         * Caches the four views of one inflated row.
         */
        class BookingSourceViewHolder {
            LinearLayout layout;
            TextView title;
            TextView formFilled;
            TextView percentage;
        }
    }

    /**
     * Same pattern as BookingSourceAdapter, but the value column holds a formatted duration and is
     * shown without a percent sign.
     */
    class SMCustomerAdapter extends ArrayAdapter<DashboardItem> {

        Context context;
        int layoutResourceId;
        List<DashboardItem> items = new ArrayList<DashboardItem>();

        SMCustomerAdapter(Context context,
                          int layoutResourceId, String date) {
            super(context, layoutResourceId);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
        }

        @Override
        public void add(DashboardItem smCustomer) {
            items.add(smCustomer);
            super.add(smCustomer);
        }

        @Override
        public DashboardItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            SMCustomerViewHolder holder = null;

            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new SMCustomerViewHolder();
                holder.layout = row.findViewById(R.id.ll_full_layout);
                holder.title = row.findViewById(R.id.tv_title);
                holder.formFilled = row.findViewById(R.id.tv_form_filled);
                holder.percentage = row.findViewById(R.id.tv_percentage);
                row.setTag(holder);
            } else {
                holder = (SMCustomerViewHolder) row.getTag();
            }

            DashboardItem item = getItem(position);
            holder.title.setText(item.getTitle());
            holder.formFilled.setText(item.getCount());
            // Shows the duration text from formatDuration as is.
            holder.percentage.setText(item.getValue());
            if (item.getTitle().equalsIgnoreCase("Total")) {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.lightblue));
            } else {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            return row;
        }

        class SMCustomerViewHolder {
            LinearLayout layout;
            TextView title;
            TextView formFilled;
            TextView percentage;
        }
    }

    /**
     * Same pattern as BookingSourceAdapter. updateDashboard fills it in budgetStats order without
     * sorting.
     */
    class BudgetAdapter extends ArrayAdapter<DashboardItem> {

        Context context;
        int layoutResourceId;
        List<DashboardItem> items = new ArrayList<DashboardItem>();

        BudgetAdapter(Context context, int layoutResourceId) {
            super(context, layoutResourceId);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
        }

        @Override
        public void add(DashboardItem budget) {
            items.add(budget);
            super.add(budget);
        }

        @Override
        public DashboardItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            BudgetViewHolder holder = null;

            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new BudgetViewHolder();
                holder.layout = row.findViewById(R.id.ll_full_layout);
                holder.title = row.findViewById(R.id.tv_title);
                holder.formFilled = row.findViewById(R.id.tv_form_filled);
                holder.percentage = row.findViewById(R.id.tv_percentage);
                row.setTag(holder);
            } else {
                holder = (BudgetViewHolder) row.getTag();
            }

            DashboardItem item = getItem(position);
            holder.title.setText(item.getTitle());
            holder.formFilled.setText(item.getCount());
            holder.percentage.setText(item.getValue() + " %");
            if (item.getTitle().equalsIgnoreCase("Total")) {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.lightblue));
            } else {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            return row;
        }

        class BudgetViewHolder {
            LinearLayout layout;
            TextView title;
            TextView formFilled;
            TextView percentage;
        }
    }

    /**
     * Same pattern as BookingSourceAdapter, used for the purpose rows.
     */
    class PurposeAdapter extends ArrayAdapter<DashboardItem> {

        Context context;
        int layoutResourceId;
        List<DashboardItem> items = new ArrayList<DashboardItem>();

        PurposeAdapter(Context context, int layoutResourceId) {
            super(context, layoutResourceId);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
        }

        @Override
        public void add(DashboardItem purpose) {
            items.add(purpose);
            super.add(purpose);
        }

        @Override
        public DashboardItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            PurposeViewHolder holder = null;

            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new PurposeViewHolder();
                holder.layout = row.findViewById(R.id.ll_full_layout);
                holder.title = row.findViewById(R.id.tv_title);
                holder.formFilled = row.findViewById(R.id.tv_form_filled);
                holder.percentage = row.findViewById(R.id.tv_percentage);
                row.setTag(holder);
            } else {
                holder = (PurposeViewHolder) row.getTag();
            }

            DashboardItem item = getItem(position);
            holder.title.setText(item.getTitle());
            holder.formFilled.setText(item.getCount());
            holder.percentage.setText(item.getValue() + " %");
            if (item.getTitle().equalsIgnoreCase("Total")) {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.lightblue));
            } else {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            return row;
        }

        class PurposeViewHolder {
            LinearLayout layout;
            TextView title;
            TextView formFilled;
            TextView percentage;
        }
    }

    /**
     * Same pattern as BookingSourceAdapter. Its Total value comes from totalIncomePercentage.
     */
    class AnnualIncomeAdapter extends ArrayAdapter<DashboardItem> {

        Context context;
        int layoutResourceId;
        List<DashboardItem> items = new ArrayList<DashboardItem>();

        AnnualIncomeAdapter(Context context, int layoutResourceId) {
            super(context, layoutResourceId);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
        }

        @Override
        public void add(DashboardItem item) {
            items.add(item);
            super.add(item);
        }

        @Override
        public DashboardItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            AnnualIncomeViewHolder holder = null;

            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new AnnualIncomeViewHolder();
                holder.layout = row.findViewById(R.id.ll_full_layout);
                holder.title = row.findViewById(R.id.tv_title);
                holder.formFilled = row.findViewById(R.id.tv_form_filled);
                holder.percentage = row.findViewById(R.id.tv_percentage);
                row.setTag(holder);
            } else {
                holder = (AnnualIncomeViewHolder) row.getTag();
            }

            DashboardItem item = getItem(position);
            holder.title.setText(item.getTitle());
            holder.formFilled.setText(item.getCount());
            holder.percentage.setText(item.getValue() + " %");
            if (item.getTitle().equalsIgnoreCase("Total")) {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.lightblue));
            } else {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            return row;
        }

        class AnnualIncomeViewHolder {
            LinearLayout layout;
            TextView title;
            TextView formFilled;
            TextView percentage;
        }
    }

    /**
     * Same pattern as BookingSourceAdapter, used for the channel partner rows.
     */
    class ChannelPartnerAdapter extends ArrayAdapter<DashboardItem> {

        Context context;
        int layoutResourceId;
        List<DashboardItem> items = new ArrayList<DashboardItem>();

        ChannelPartnerAdapter(Context context, int layoutResourceId) {
            super(context, layoutResourceId);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
        }

        @Override
        public void add(DashboardItem item) {
            items.add(item);
            super.add(item);
        }

        @Override
        public DashboardItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ChannelPartnerViewHolder holder = null;

            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new ChannelPartnerViewHolder();
                holder.layout = row.findViewById(R.id.ll_full_layout);
                holder.title = row.findViewById(R.id.tv_title);
                holder.formFilled = row.findViewById(R.id.tv_form_filled);
                holder.percentage = row.findViewById(R.id.tv_percentage);
                row.setTag(holder);
            } else {
                holder = (ChannelPartnerViewHolder) row.getTag();
            }

            DashboardItem item = getItem(position);
            holder.title.setText(item.getTitle());
            holder.formFilled.setText(item.getCount());
            holder.percentage.setText(item.getValue() + " %");
            if (item.getTitle().equalsIgnoreCase("Total")) {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.lightblue));
            } else {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            return row;
        }

        class ChannelPartnerViewHolder {
            LinearLayout layout;
            TextView title;
            TextView formFilled;
            TextView percentage;
        }
    }

    /**
     * Same pattern as BookingSourceAdapter, used for the configuration rows.
     */
    class ConfigurationAdapter extends ArrayAdapter<DashboardItem> {

        Context context;
        int layoutResourceId;
        List<DashboardItem> items = new ArrayList<DashboardItem>();

        ConfigurationAdapter(Context context, int layoutResourceId) {
            super(context, layoutResourceId);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
        }

        @Override
        public void add(DashboardItem item) {
            items.add(item);
            super.add(item);
        }

        @Override
        public DashboardItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ConfigurationViewHolder holder = null;

            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);

                holder = new ConfigurationViewHolder();
                holder.layout = row.findViewById(R.id.ll_full_layout);
                holder.title = row.findViewById(R.id.tv_title);
                holder.formFilled = row.findViewById(R.id.tv_form_filled);
                holder.percentage = row.findViewById(R.id.tv_percentage);
                row.setTag(holder);
            } else {
                holder = (ConfigurationViewHolder) row.getTag();
            }

            DashboardItem item = getItem(position);
            holder.title.setText(item.getTitle());
            holder.formFilled.setText(item.getCount());
            holder.percentage.setText(item.getValue() + " %");
            if (item.getTitle().equalsIgnoreCase("Total")) {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.lightblue));
            } else {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            return row;
        }

        class ConfigurationViewHolder {
            LinearLayout layout;
            TextView title;
            TextView formFilled;
            TextView percentage;
        }
    }
}
