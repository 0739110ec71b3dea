/*
 * Shows a sales dashboard for the project stored in preferences, over a range of event dates
 * picked in two date fields. A change of either date field turns the range into selectedDateRange
 * and starts a chain of Firebase reads. fetchUserData reads the users and revisit nodes for each
 * date, fetchAllocations then reads assigned managers, and fetchManagerFeedback reads feedback.
 * loadDashboardData then processes every stored snapshot on an io thread before
 * updateDashboardViews fills the counters and list adapters on the main thread. All steps share
 * one set of instance fields (snapshot maps, counters, and the reply counters loadedCount and
 * requestIndex), and loadRun lets callbacks from a replaced load drop out. Nested ArrayAdapter
 * subclasses draw the DashboardItem rows of each breakdown, with the Total row highlighted.
 */
package com.evnovik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.evnovik.model.DashboardItem;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.reactivex.Observer;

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
import java.util.concurrent.TimeUnit;

/**
 * Listens for clicks on the refresh icon and the two calendar containers, and receives the date
 * chosen in either picker it opens; the picker's tag decides which field the date goes to.
 */
public class SHDashboardActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private String logTag = SHDashboardActivity.class.getSimpleName();

    @BindView(R.id.v_toolbar)
    Toolbar mToolbar;

    @BindView(R.id.tv_from_date)
    TextView tvFromDate;

    @BindView(R.id.tv_to_date)
    TextView tvToDate;

    // These are the background containers for the dates
    @BindView(R.id.rl_from_calendar)
    RelativeLayout rlFromDate;

    @BindView(R.id.rl_to_calendar)
    RelativeLayout rlToDate;

    @BindView(R.id.tv_tokens_allocated_not_started)
    TextView tvTokensAllocatedNotStarted;

    @BindView(R.id.tv_customer_allocated_discussion_gng)
    TextView tvCustomerAllocatedDiscussionGng;

    @BindView(R.id.tv_discussion_completed)
    TextView tvDiscussionCompleted;

    @BindView(R.id.tv_tokens_dropout)
    TextView tvTokensDropOut;

    @BindView(R.id.tv_customer_allocated_booked)
    TextView tvCustomerAllocatedBooked;

    @BindView(R.id.tv_customer_allocated_not_booked)
    TextView tvCustomerAllocatedNotBooked;

    @BindView(R.id.ll_annual_income)
    LinearLayout llAnnualIncome;

    @BindView(R.id.lv_sm_customer_attended)
    ExpandableHeightListView lvSMCustomerAttended;

    @BindView(R.id.lv_booking_for)
    ExpandableHeightListView lvBookingfor;

    @BindView(R.id.lv_visiting_with)
    ExpandableHeightListView lvVisitingWith;

    @BindView(R.id.lv_office_location)
    ExpandableHeightListView lvOfficeLocation;

    @BindView(R.id.lv_residency_location)
    ExpandableHeightListView lvResidencyLocation;

    @BindView(R.id.lv_booking_source)
    ExpandableHeightListView lvBookingSource;

    @BindView(R.id.lv_budget)
    ExpandableHeightListView lvBudget;

    @BindView(R.id.lv_purpose)
    ExpandableHeightListView lvPurpose;

    /**
     * Lists the token status rows built from tokenStatusCounts; it uses its own row layout, which
     * has no percentage column.
     */
    @BindView(R.id.lv_token_allocation_status)
    ExpandableHeightListView lv_tokenallocationstatus;


    @BindView(R.id.lv_configuration)
    ExpandableHeightListView lvConfiguration;

    @BindView(R.id.lv_annual_income)
    ExpandableHeightListView lvAnnualIncome;

    @BindView(R.id.lv_channel_partners)
    ExpandableHeightListView lvChannelPartners;

    @BindView(R.id.lv_first_time_buyer)
    ExpandableHeightListView lvFirstTimeBuyer;

    @BindView(R.id.lv_possession_date)
    ExpandableHeightListView lvPossessionDate;

    @BindView(R.id.lv_plots)
    ExpandableHeightListView lvPlots;

    @BindView(R.id.ll_booking_for)
    LinearLayout llBookingFor;

    @BindView(R.id.ll_visiting_with)
    LinearLayout llVisitingWith;

    @BindView(R.id.ll_sm_vs_customer_attended)
    LinearLayout llSMvsCustomerAttended;

    @BindView(R.id.ll_booking_source)
    LinearLayout llBookingSource;

    @BindView(R.id.ll_configuration)
    LinearLayout llConfiguration;

    @BindView(R.id.ll_budget)
    LinearLayout llBudget;

    @BindView(R.id.ll_purpose)
    LinearLayout llPurpose;

    /**
     * Reloads the range computed last time without rebuilding it from the date fields.
     */
    @BindView(R.id.iv_refresh)
    ImageView ivRefresh;

    @BindView(R.id.sp_project)
    Spinner mSpProject;

    @BindView(R.id.ll_select_project)
    LinearLayout llSelectProject;

    @BindView(R.id.tv_customer_engaged_sm)
    TextView tvCustomerEngagedWithSM;

    @BindView(R.id.tv_customer_unallocated)
    TextView tvCustomerUnallocated;

    @BindView(R.id.tv_sm_engaged)
    TextView tvSMEngaged;

    @BindView(R.id.tv_sm_free)
    TextView tvSMFree;

    @BindView(R.id.tv_re_first_visit)
    TextView tvRefirstVisit;

    @BindView(R.id.tv_first_visit)
    TextView tvFirstVisit;

    @BindView(R.id.tv_customer_in_model_flat)
    TextView tvCustomerInModelFlat;

    @BindView(R.id.tv_model_yes_alloc_yes)
    TextView tvModelYesAllocYes;

    @BindView(R.id.tv_model_no_alloc_yes)
    TextView tvModelNoAllocYes;

    @BindView(R.id.tv_model_yes_alloc_no)
    TextView tvModelYesAllocNo;

    @BindView(R.id.tv_model_no_alloc_no)
    TextView tvModelNoAllocNo;

    @BindView(R.id.tv_allocation_for_day)
    TextView tvAllocationForDay;

    @BindView(R.id.tv_percentage_allocation)
    TextView tvPercentageAllocation;

    /**
     * Its text is written from totalSvForms and parsed back as the denominator of the dropout,
     * not-allocated, allocation and conversion percentages, so it must always hold a plain
     * integer.
     */
    @BindView(R.id.tv_total_sv_forms_filled)
    TextView tvTotalSVFormsFilled;

    @BindView(R.id.tv_convention_ratio)
    TextView tvConventionRatio;

    @BindView(R.id.tv_customer_in_pipeline)
    TextView tvCustomerInPipeline;

    @BindView(R.id.tv_registered_not_allocated)
    TextView tvRegisteredNotAllocated;

    @BindView(R.id.tv_percentage_not_allocated)
    TextView tvPercentageNotAllocated;

    @BindView(R.id.tv_percentage_dropout)
    TextView tvPercentageDropout;

    /**
     * Shows salesManagerCount, the sum over all dates of the children under each assigned-managers
     * snapshot.
     */
    @BindView(R.id.tv_total_sales_managers)
    TextView tvToalSalesManager;

    /**
     * Read by the watcher on the forms field as the numerator of the conversion ratio; an empty or
     * zero text there gives "- %".
     */
    @BindView(R.id.tv_total_bookings)
    TextView tvTotalBookings;

    // Database reference objects
    private DatabaseReference usersRef;

    /**
     * Root of assigned_sales_managers; fetchAllocations reads child(date).child(project) under it
     * for each date of the range.
     */
    private DatabaseReference assignedManagersRef;

    /**
     * Root of manager_feedback; fetchManagerFeedback reads child(date).child(project) under it
     * once allocations are in.
     */
    private DatabaseReference feedbackRef;

    /**
     * Root of event_dates; its listener fills eventDatesList and the two date fields.
     */
    private DatabaseReference eventDatesRef;

    /**
     * Holds the same listener object that onCreate registered, so onStop can remove exactly that
     * registration.
     */
    private ValueEventListener eventDatesListener;

    /**
     * Sum over dates of the number of children under users/<date>/<project>; reset on every
     * processing pass before it is summed again.
     */
    int totalSvForms = 0;

    /**
     * Sum over dates of the children under revisit_registration/<date>/<project>, only for dates
     * that also have user data.
     */
    int totalRevisits = 0;

    /**
     * Entries whose discussion status text is "0"; added to waitingCount to give the
     * registered-not-allocated figure.
     */
    int pendingCount = 0;

    /**
     * Entries whose status text is "1".
     */
    int allottedNotStartedCount = 0;

    /**
     * Entries whose status text is "2"; also half of the "Done" token status row.
     */
    int discussingCount = 0;

    /**
     * Entries whose status text is "3"; the other half of the "Done" row.
     */
    int completedCount = 0;

    /**
     * Entries whose status text is "4"; the numerator of the dropout percentage.
     */
    int droppedCount = 0;

    /**
     * Every non-null child processed in the users snapshots, whatever its status.
     */
    int tokenCount = 0;

    /**
     * Entries whose status text is "5".
     */
    int waitingCount = 0;

    /**
     * Distinct manager names from the feedback, in the order they were first seen; drives the
     * per-manager rank and minutes loops.
     */
    ArrayList<String> managerNames = new ArrayList<>();

    /**
     * One "manager,elapsed" text per feedback entry, appended across all dates of the range.
     */
    List<String> managerSourceList = new ArrayList<>();

    /**
     * Manager name to summed elapsed minutes as text; updateDashboardViews shows a manager's row
     * only when this map has a value for it.
     */
    LinkedHashMap<String, String> managerMinutes = new LinkedHashMap<>();

    /**
     * Manager name to the count of customers in tokenManagerMap that belong to that manager,
     * stored as text.
     */
    LinkedHashMap<String, String> managerRanks = new LinkedHashMap<>();

    /**
     * One "manager,customer" text per feedback entry.
     */
    List<String> managerDateList = new ArrayList<>();

    /**
     * Customer name to "manager,customer"; a customer appearing in several feedback entries keeps
     * only the last one.
     */
    LinkedHashMap<String, String> tokenManagerMap = new LinkedHashMap<>();

    /**
     * Manager name to number of feedback entries; its key order is the row order of the sales
     * manager list, and each count is shown in that row.
     */
    LinkedHashMap<String, Integer> managerCountMap = new LinkedHashMap<>();

    /**
     * Elapsed value to "manager,elapsed"; because the elapsed text is the key, two entries with
     * the same elapsed value keep only the later one.
     */
    LinkedHashMap<String, String> managerSourceMap = new LinkedHashMap<>();
    /**
     * Cleared with the other manager data at the start of each feedback pass.
     */
    HashMap<String, String> managerCache = new HashMap<>();

    /**
     * Entries with model flat entry "1" and an exit value stored as empty text.
     */
    int modelFlatCount = 0;

    /**
     * Running count reused for each manager while counting that manager's customers.
     */
    int managerIndex = 0;

    /**
     * Enquiry sources filled in onCreate; their order is the insertion order of sourceCountMap,
     * and matching ignores case.
     */
    ArrayList<String> sourceOptions = new ArrayList<>();
    /**
     * One "token_date" text per processed entry; every breakdown except channel partners walks
     * this list and looks each key up in the field map of that breakdown.
     */
    List<String> tokenDateKeys = new ArrayList<>();
    /**
     * Same "token_date" keys, but only for entries with a non-empty cpcode; the channel partner
     * breakdown walks only these.
     */
    List<String> cpTokenKeys = new ArrayList<>();
    /**
     * token_date to budget type text; a missing budget type is stored as the text "null" and
     * matches no range.
     */
    HashMap<String, String> budgetTypeMap = new HashMap<>();

    /**
     * Source to "count,percent"; updateDashboardViews splits the value on the comma, so the
     * percent text must not contain one.
     */
    LinkedHashMap<String, String> sourceCountMap = new LinkedHashMap<>();
    /**
     * Scratch count for the option being tallied in each breakdown loop.
     */
    int matchCount = 0;

    HashMap<String,String> discussionOverMap = new HashMap<>();
    /**
     * Five fixed labels mapped to running counts, in the order they are first put; that order is
     * the row order of the token status list.
     */
    LinkedHashMap<String, String> tokenStatusCounts =new LinkedHashMap<>();
    /**
     * Budget range texts matched against each entry's budgettype, in the order their rows are
     * shown.
     */
    ArrayList<String> budgetRanges = new ArrayList<>();
    ArrayList<String> priceRanges = new ArrayList<>();
    /**
     * Budget range to "count,percent", built after the last date is processed.
     */
    LinkedHashMap<String, String> budgetCounts = new LinkedHashMap<>();
    /**
     * Each total counts entries whose field is present and not empty (and, for income, first home
     * and possession, not "---"); they are the percentage denominators and the values shown in the
     * Total rows.
     */
    int budgetCount = 0;
    int configCount = 0;
    int purposeCount = 0;
    int bookingForCount = 0;
    int enquiryCount = 0;
    int visitingSiteCount = 0;
    int annualIncomeCount = 0;
    int cpCount = 0;
    int firstHomeBuyerCount = 0;
    int possessionDateCount = 0;
    int plotCount = 0;
    /**
     * Last date chosen in a picker, normalised to dd-MM-yyyy; kept when a parse fails.
     */
    String selectedDate;

    // Sorts items by count, highest first

    public static Comparator<DashboardItem> countComparator = new Comparator<DashboardItem>() {

        @Override
        public int compare(DashboardItem item1, DashboardItem item2) {
            // Reading item2 into count1 makes the result negative when item1 has the larger count,
            // so higher counts sort first: for "7" versus "3", compare returns 3 - 7 = -4 and the
            // "7" item comes first. A count that is not integer text throws NumberFormatException.
            int count1 = Integer.parseInt(item2.getCount());
            int count2 =  Integer.parseInt(item1.getCount());
            return count1 - count2;

        }
    };

    /**
     * Scratch percentage reused by every breakdown loop; it is not a result in its own right.
     */
    Double percentage = 0.0;
    /**
     * Position in the map being turned into rows, used to detect the last key, after which the
     * Total row is appended.
     */
    int mapIndex;
    /**
     * token_date to enquiry source text, compared against sourceOptions.
     */
    HashMap<String,String> enquiryMap = new HashMap<>();
    /**
     * Configuration option to "count,percent".
     */
    LinkedHashMap<String, String> configurationCounts = new LinkedHashMap<>();
    HashMap<String,String> configMap = new HashMap<>();
    /**
     * Pattern dd-MM-yyyy, set in onCreate; used to parse and format every date text in the fields,
     * the pickers and the event date list.
     */
    SimpleDateFormat dateFormat;
    ArrayList<String> unitTypeOptions = new ArrayList<>();
    ArrayList<String> configurationOptions = new ArrayList<>();
    LinkedHashMap<String, String> purposeCounts = new LinkedHashMap<>();
    HashMap<String, String> purposeMap = new HashMap<>();
    /**
     * Text of the model flat entry and exit children of the entry being processed; a missing child
     * becomes "null".
     */
    String modelFlatValue, allocatedValue;
    ArrayList<String> purposeOptions = new ArrayList<>();
    List<String> plotOptions = new ArrayList<>();
    LinkedHashMap<String, String> annualIncomeCounts = new LinkedHashMap<>();
    HashMap<String, String> annualIncomeMap = new HashMap<>();
    ArrayList<String> annualIncomeOptions =  new ArrayList<>();
    LinkedHashMap<String, String> firstHomeBuyerCounts = new LinkedHashMap<>();
    HashMap<String, String> firstHomeBuyerMap = new HashMap<>();
    ArrayList<String> firstHomeBuyerOptions =  new ArrayList<>();
    LinkedHashMap<String, String> possessionCounts = new LinkedHashMap<>();
    HashMap<String, String> possessionMap = new HashMap<>();
    ArrayList<String> possessionOptions =  new ArrayList<>();
    /**
     * Text of customer_potential_to_book for the feedback entry being processed.
     */
    String bookingStatus;
    LinkedHashMap<String, String> channelPartnerCounts = new LinkedHashMap<>();
    HashMap<String, String> channelPartnerMap = new HashMap<>();
    /**
     * Partner names read in onStart; only names with at least one matching cpcode get a row.
     */
    List<String> channelPartnerNames = new ArrayList<>();
    LinkedHashMap<String, String> plotCounts = new LinkedHashMap<>();
    HashMap<String, String> plotMap = new HashMap<>();
    /**
     * Taken when the activity is created; it is the initial day and the latest selectable day of
     * both pickers.
     */
    Calendar today = Calendar.getInstance();

    SmCustomerAdapter smCustomerAdapter;
    TokenStatusAdapter tokenStatusAdapter;
    BookingSourceAdapter bookingSourceAdapter;
    PurposeAdapter purposeAdapter;
    /**
     * Running minutes for the manager being summed; reset for each name.
     */
    long managerMinutesTotal;
    BudgetAdapter budgetAdapter;
    AnnualIncomeAdapter annualIncomeAdapter;
    ChannelPartnerAdapter channelPartnerAdapter;
    ConfigurationAdapter configurationAdapter;
    FirstTimeBuyerAdapter firstTimeBuyerAdapter;
    PlotAdapter plotAdapter;
    PossessionAdapter possessionAdapter;
    /**
     * Distinct event_date texts in the order the snapshot lists them; the last one preselects both
     * fields and the whole list is passed to getMatchingDates.
     */
    List<String> eventDatesList = new ArrayList<>();
    /**
     * Status code text of the entry being processed; "0" to "5" select the status counters, and
     * any other text, including "null", selects none.
     */
    String discussionOver;
    /**
     * Array copy of eventDatesList that restricts both pickers to event dates; null until the
     * event dates listener first replies.
     */
    String[] eventDates;
    /**
     * Date of the current loop step in each fetch method; the listeners take their date from the
     * snapshot's parent key instead.
     */
    String currentKey;
    /**
     * Dates passed to fetchUserData; each element must be a key under the date level of the users
     * and other nodes.
     */
    ArrayList<String> selectedDateRange = new ArrayList<>();
    /**
     * Result of getMatchingDates; each element is passed to dateFormat.format when the range is
     * rebuilt.
     */
    LinkedList matchingDates = new LinkedList<>();
    int pendingOrWaitingCount = 0;
    int discussionStartedCount = 0;
    int bookedCount = 0;
    int notBookedCount = 0;
    /**
     * Entries whose status is neither "0" nor "5", including unknown or missing statuses.
     */
    int notZeroOrFiveCount = 0;
    int fourCount = 0;
    /**
     * The four model flat by allocation counts; together with the status codes they decide which
     * of the four summary fields an entry adds to.
     */
    int modelYesAllocYesCount = 0, modelYesAllocNoCount = 0, modelNoAllocYesCount = 0, modelNoAllocNoCount = 0;
    /**
     * Dropped over forms times 100; NaN when the range has no forms.
     */
    double dropoutPercentage;
    double notAllocatedPercentage;
    /**
     * Non-cancellable spinner shown while a load runs; closed in updateDashboardViews or on any
     * error path.
     */
    ProgressDialog progressDialog;
    /**
     * requestIndex is the loop variable of each fetch method; since callbacks run after the loop
     * ends, it then holds the range size and serves as the expected reply count. loadedCount
     * counts replies within a step and is reused by processDashboardSnapshots, while
     * revisitLoadedCount counts revisit replies separately.
     */
    int requestIndex = 0, loadedCount = 0, revisitLoadedCount= 0, salesManagerCount = 0;
    // Each load of a range takes the next number; the replies of a load that a newer one has
    // replaced are dropped, as both would share the counters above.
    int loadRun = 0;
    /**
     * Date to the users snapshot for that date; dates with no data are left out.
     */
    HashMap<String, DataSnapshot> userSnapshots = new HashMap<>();
    /**
     * Date to the revisit snapshot for that date.
     */
    HashMap<String, DataSnapshot> revisitSnapshots = new HashMap<>();
    /**
     * Date to the manager feedback snapshot for that date.
     */
    HashMap<String, DataSnapshot> managerFeedbackSnapshots = new HashMap<>();
    /**
     * Date to the assigned managers snapshot; an empty map after all replies makes
     * fetchAllocations skip the feedback step.
     */
    HashMap<String, DataSnapshot> managerSnapshots = new HashMap<>();
    Date currentDate;
    Calendar calendar;
    /**
     * Booked over forms times 100, recomputed by both ratio watchers.
     */
    Double conventionRatio;
    String conventionRatioText, formattedPercentage, dropoutText = "", allocationPercentageText = "",
            notAllocatedPercentageText = "";
    int allocatedCount;
    /**
     * Sums of the unrounded option percentages, shown in the Total rows of the income, first home
     * buyer and possession lists.
     */
    double annualIncomePercentageSum = 0, firstHomeBuyerPercentageSum = 0, possessionPercentageSum = 0;
    

    /**
     * Runs computeDashboard through Observable.fromCallable and the chained subscribeOn and
     * observeOn calls, then hands the result to an Observer. Only its onComplete() calls
     * updateDashboardViews. The Boolean passed to onNext() is only logged, so the value
     * computeDashboard returns changes nothing.
     */
    private void loadDashboardData() {
        // Process the snapshots in the background, then update the views on the main thread
        io.reactivex.Observable.fromCallable(() -> {
            // Runs the whole of processDashboardSnapshots on the io scheduler, so the shared
            // counters and maps are written off the main thread and read afterwards on it in
            // onComplete.
            return computeDashboard();
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        Log.w(logTag, "Disposabel > " + disposable.toString());
                    }

                    @Override
                    public void onNext(Boolean model) {
                        Log.w(logTag, "Boolean => " + model);
                    }

                    // An exception thrown while processing, such as a NumberFormatException from a
                    // parse, ends up here: the dialog closes and the views keep the values of the
                    // last successful load.
                    @Override
                    public void onError(Throwable e) {
                        if(progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Log.w(logTag, "Error => " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // Update our views here
                        updateDashboardViews();
                    }
                });
    }

    /**
     * Helper method to update our views from dataset.
     */

    private void updateDashboardViews() {

        // The dialog is closed before the views are filled, so a load that ends here always
        // releases the spinner.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Sales Manager Summary
        tvToalSalesManager.setText(String.valueOf(salesManagerCount));
        // Setting this text fires the watcher added in onCreate, which recomputes the conversion
        // ratio from tvTotalBookings.
        tvTotalSVFormsFilled.setText(String.valueOf(totalSvForms));

        // Revisit forms are counted only for dates that had user data as well.
        tvRefirstVisit.setText(String.valueOf(totalRevisits));
        tvCustomerInModelFlat.setText(String.valueOf(modelFlatCount));

        // Model flat vs allocation
        tvModelYesAllocYes.setText(String.valueOf(modelYesAllocYesCount));
        // The four figures split entries by model flat entry and by whether their status is
        // outside pending, waiting and dropped.
        tvModelNoAllocYes.setText(String.valueOf(modelNoAllocYesCount));
        tvModelYesAllocNo.setText(String.valueOf(modelYesAllocNoCount));
        tvModelNoAllocNo.setText(String.valueOf(modelNoAllocNoCount));

        // Token status counts
        tvCustomerAllocatedDiscussionGng.setText(String.valueOf(discussingCount));
        tvTokensDropOut.setText(String.valueOf(droppedCount));
        tvTokensAllocatedNotStarted.setText(String.valueOf(allottedNotStartedCount));
        // Registered but not allocated is pending (status "0") plus waiting (status "5"); with 4
        // pending and 2 waiting it shows 6.
        tvRegisteredNotAllocated.setText(String.valueOf(pendingCount + waitingCount));
        tvDiscussionCompleted.setText(String.valueOf(completedCount));
        // Setting the booked count fires its watcher; being set after the forms count, its ratio,
        // booked over forms, is the one left in the ratio field.
        tvCustomerAllocatedBooked.setText(String.valueOf(bookedCount));
        tvCustomerAllocatedNotBooked.setText(String.valueOf(notBookedCount));

        //Drop out percentage
        dropoutPercentage = (Double.parseDouble(tvTokensDropOut.getText().toString()) / Double.parseDouble(tvTotalSVFormsFilled.getText().toString())) * 100;
        Log.e(logTag, "percentageDropout => " + dropoutPercentage);

        //percentage not allocated
        notAllocatedPercentage = (Double.parseDouble(tvRegisteredNotAllocated.getText().toString()) / Double.parseDouble(tvTotalSVFormsFilled.getText().toString())) * 100;
        Log.e(logTag, "percentage Not Allocated => " + notAllocatedPercentage);

        // The double is turned into text and parsed as a float because roundToScale takes a float;
        // here the scale is 1.
        if (!String.valueOf(notAllocatedPercentage).equalsIgnoreCase("NaN")) {
            notAllocatedPercentageText = String.valueOf(roundToScale(Float.parseFloat(String.valueOf(notAllocatedPercentage)), 1));
            tvPercentageNotAllocated.setText(notAllocatedPercentageText);
        }
        // The allocation figures below are refreshed only inside this check, and a range with no
        // forms clears them.
        if (!String.valueOf(dropoutPercentage).equalsIgnoreCase("NaN")) {
            dropoutText = String.valueOf(roundToScale(Float.parseFloat(String.valueOf(dropoutPercentage)), 1));
            tvPercentageDropout.setText(dropoutText);
            Log.d(logTag, "modelYesAllocYesCount:" + modelYesAllocYesCount);
            Log.d(logTag, "modelNoAllocYesCount:" + modelNoAllocYesCount);
            allocatedCount = modelYesAllocYesCount + modelNoAllocYesCount;
            tvAllocationForDay.setText(String.valueOf(modelYesAllocYesCount + modelNoAllocYesCount));
            // Allocated for the range is model-yes plus model-no entries that are allocated: 8 and
            // 4 give 12, and 12 of 40 forms gives 30.0.
            double percentageAllocation = (Double.parseDouble(tvAllocationForDay.getText().toString()) / Double.parseDouble(tvTotalSVFormsFilled.getText().toString())) * 100;
            Log.d("percentageAllocation", String.valueOf(percentageAllocation));
            allocationPercentageText = String.valueOf(roundToScale(Float.parseFloat(String.valueOf(percentageAllocation)), 1));
            Log.d("percentAllocation", (allocationPercentageText));

            //percentage allocation

            tvPercentageAllocation.setText(allocationPercentageText);

        } else {
            // With no forms every percentage is blanked and the allocated count is set to "0", so
            // figures from an earlier range do not stay on screen.
            tvPercentageNotAllocated.setText("");
            tvPercentageDropout.setText("");
            tvAllocationForDay.setText("0");
            tvPercentageAllocation.setText("");
        }

        // Token Allocation Status
        DashboardItem item;
        // getCount and getItem read only this list, so clearing it empties the list view before
        // the rows are added again.
        tokenStatusAdapter.items.clear();
        tokenStatusAdapter.notifyDataSetChanged();
        // Rows follow the order the labels were first put: Pending, Waiting, Allotted-Yet to
        // Start, Done, Dropped Out. The map is filled only while entries are processed, so a range
        // with no entries leaves the list empty.
        for (String str : tokenStatusCounts.keySet()) {

            // The third value "100" is not shown, because this adapter's row has no percentage
            // view.
            item = new DashboardItem(str,tokenStatusCounts.get(str), "100");
            tokenStatusAdapter.add(item);
            lv_tokenallocationstatus.setAdapter(tokenStatusAdapter);
        }

        // Booking Sources
        mapIndex = 0;
        bookingSourceAdapter.items.clear();
        bookingSourceAdapter.notifyDataSetChanged();
        for(String key: sourceCountMap.keySet())
        {
            // Each value is "count,percent" as built in processDashboardSnapshots; for example
            // "3,25.0" gives a row with count 3 and percentage 25.0.
            String[] values = sourceCountMap.get(key).split(",");
            // Options with no matches get no row, but they still advance mapIndex, so the Total
            // row still lands after the last key.
            if(!values[0].equalsIgnoreCase("0")) {
                item  = new DashboardItem(key, values[0], values[1]);
                bookingSourceAdapter.add(item);
                lvBookingSource.setAdapter(bookingSourceAdapter);
                // Sorting happens before the Total row is appended, so Total always stays at the
                // bottom after the rows are put in descending count order.
                Collections.sort(bookingSourceAdapter.items, countComparator);
            }
            // sourceCountMap holds every source once it is filled, so the Total row appears even
            // when every source count is 0. It shows enquiryCount, which also counts enquiries
            // that match no listed source.
            if(mapIndex == (sourceCountMap.size() - 1))
            {
                item = new DashboardItem("Total", String.valueOf(enquiryCount), "100");
                bookingSourceAdapter.add(item);
                lvBookingSource.setAdapter(bookingSourceAdapter);
            }
            mapIndex++;
        }

        // Budgets
        mapIndex = 0;
        budgetAdapter.items.clear();
        budgetAdapter.notifyDataSetChanged();
        // Budget rows are not sorted; they keep the order of budgetRanges, minus the ranges with
        // no matches.
        for(String key: budgetCounts.keySet())
        {
            String[] values = budgetCounts.get(key).split(",");
            if(!values[0].equalsIgnoreCase("0")) {
                item  = new DashboardItem(key, values[0], values[1]);
                budgetAdapter.add(item);
                lvBudget.setAdapter(budgetAdapter);
            }
            if(mapIndex == (budgetCounts.size() - 1))
            {
                // The budget Total shows budgetCount, the entries with any non-empty budgettype,
                // even when that type matches none of the ranges.
                item = new DashboardItem("Total", String.valueOf(budgetCount), "100");
                budgetAdapter.add(item);
                lvBudget.setAdapter(budgetAdapter);
            }
            mapIndex++;
        }

        // Purpose
        mapIndex = 0;
        purposeAdapter.items.clear();
        purposeAdapter.notifyDataSetChanged();
        // Purpose rows are sorted by count, with the Total from purposeCount appended last.
        for(String key: purposeCounts.keySet())
        {
            String[] values = purposeCounts.get(key).split(",");
            if(!values[0].equalsIgnoreCase("0")) {
                item  = new DashboardItem(key, values[0], values[1]);
                purposeAdapter.add(item);
                lvPurpose.setAdapter(purposeAdapter);
                Collections.sort(purposeAdapter.items, countComparator);
            }
            if(mapIndex == (purposeCounts.size() - 1))
            {
                item = new DashboardItem("Total", String.valueOf(purposeCount), "100");
                purposeAdapter.add(item);
                lvPurpose.setAdapter(purposeAdapter);
            }
            mapIndex++;
        }

        // Configuration
        mapIndex = 0;
        configurationAdapter.items.clear();
        configurationAdapter.notifyDataSetChanged();
        // Configuration rows include "Plot" as an option, so plot entries appear here and again in
        // the plot section.
        for(String key: configurationCounts.keySet())
        {
            String[] values = configurationCounts.get(key).split(",");
            if(!values[0].equalsIgnoreCase("0")) {
                item  = new DashboardItem(key, values[0], values[1]);
                configurationAdapter.add(item);
                lvConfiguration.setAdapter(configurationAdapter);
                Collections.sort(configurationAdapter.items, countComparator);
            }
            if(mapIndex == (configurationCounts.size() - 1))
            {
                item = new DashboardItem("Total", String.valueOf(configCount), "100");
                configurationAdapter.add(item);
                lvConfiguration.setAdapter(configurationAdapter);
            }
            mapIndex++;
        }

        // Plots
        mapIndex = 0;
        plotAdapter.items.clear();
        plotAdapter.notifyDataSetChanged();
        // plotCounts is filled only when plotCount is not 0, so a range with no "Plot"
        // configurations adds no plot rows at all, not even the Total.
        for(String key: plotCounts.keySet())
        {
            String[] values = plotCounts.get(key).split(",");
            if(!values[0].equalsIgnoreCase("0")) {
                // The two-argument item carries no percentage; the plot row layout hides its
                // percentage view.
                item  = new DashboardItem(key, values[0]);
                plotAdapter.add(item);
                lvPlots.setAdapter(plotAdapter);
                Collections.sort(plotAdapter.items, countComparator);
            }
            if(mapIndex == (plotCounts.size() - 1))
            {
                // The plot Total shows plotCount, the entries whose config is "Plot", even if
                // their plot type matches no size band.
                item = new DashboardItem("Total", String.valueOf(plotCount));
                plotAdapter.add(item);
                lvPlots.setAdapter(plotAdapter);
            }
            mapIndex++;
        }

        // Annual Income
        mapIndex = 0;
        annualIncomeAdapter.items.clear();
        annualIncomeAdapter.notifyDataSetChanged();
        // annualIncomeCounts stays empty when no entry has an income, so the whole section stays
        // empty then.
        for(String key: annualIncomeCounts.keySet())
        {
            String[] values = annualIncomeCounts.get(key).split(",");
            if(!values[0].equalsIgnoreCase("0")) {
                item  = new DashboardItem(key, values[0], values[1]);
                annualIncomeAdapter.add(item);
                lvAnnualIncome.setAdapter(annualIncomeAdapter);
                Collections.sort(annualIncomeAdapter.items, countComparator);
            }
            if(mapIndex == (annualIncomeCounts.size() - 1))
            {
                // The Total percentage is the sum of the unrounded option percentages, rounded to
                // 2 places: 3 of 4 and 1 of 4 give 75 + 25 = 100. An income text outside the
                // listed options still counts in the denominator, so the sum then falls below 100.
                String formattedValue = String.valueOf(roundToScale(Float.parseFloat(String.valueOf(annualIncomePercentageSum)), 2));
                item = new DashboardItem("Total", String.valueOf(annualIncomeCount), formattedValue);
                annualIncomeAdapter.add(item);
                lvAnnualIncome.setAdapter(annualIncomeAdapter);
            }
            mapIndex++;
        }

        // First Time Buyer (Yes/No)
        mapIndex = 0;
        firstTimeBuyerAdapter.items.clear();
        firstTimeBuyerAdapter.notifyDataSetChanged();
        // The map holds "Yes" and "No" in that order before sorting by count.
        for(String key: firstHomeBuyerCounts.keySet())
        {
            String[] values = firstHomeBuyerCounts.get(key).split(",");
            if(!values[0].equalsIgnoreCase("0")) {
                item  = new DashboardItem(key, values[0], values[1]);
                firstTimeBuyerAdapter.add(item);
                lvFirstTimeBuyer.setAdapter(firstTimeBuyerAdapter);
                Collections.sort(firstTimeBuyerAdapter.items, countComparator);
            }
            if(mapIndex == (firstHomeBuyerCounts.size() - 1))
            {
                // Summed like the income Total, so with answers all "Yes" or "No" this shows 100.
                String formattedValue = String.valueOf(roundToScale(Float.parseFloat(String.valueOf(firstHomeBuyerPercentageSum)), 2));
                item = new DashboardItem("Total", String.valueOf(firstHomeBuyerCount), formattedValue);
                firstTimeBuyerAdapter.add(item);
                lvFirstTimeBuyer.setAdapter(firstTimeBuyerAdapter);
            }
            mapIndex++;
        }

        // Possession Date
        mapIndex = 0;
        possessionAdapter.items.clear();
        possessionAdapter.notifyDataSetChanged();
        // Possession rows follow the same count, percentage and Total scheme as the income rows.
        for(String key: possessionCounts.keySet())
        {
            String[] values = possessionCounts.get(key).split(",");
            if(!values[0].equalsIgnoreCase("0")) {
                item  = new DashboardItem(key, values[0], values[1]);
                possessionAdapter.add(item);
                lvPossessionDate.setAdapter(possessionAdapter);
                Collections.sort(possessionAdapter.items, countComparator);
            }
            if(mapIndex == (possessionCounts.size() - 1))
            {
                String formattedValue = String.valueOf(roundToScale(Float.parseFloat(String.valueOf(possessionPercentageSum)), 2));
                item = new DashboardItem("Total", String.valueOf(possessionDateCount), formattedValue);
                possessionAdapter.add(item);
                lvPossessionDate.setAdapter(possessionAdapter);
            }
            mapIndex++;
        }

        // Channel Partner Code
        mapIndex = 0;
        channelPartnerAdapter.items.clear();
        channelPartnerAdapter.notifyDataSetChanged();
        // Keys are partner names from channelPartnerNames, and only names with at least one match
        // were stored. A name containing "-" is shown only up to its first "-".
        for(String key: channelPartnerCounts.keySet())
        {
            if(key.contains("-")) {
                String[] values = channelPartnerCounts.get(key).split(",");
                if(!values[0].equalsIgnoreCase("0")) {
                    item = new DashboardItem(key.split("-")[0], values[0], values[1]);
                    channelPartnerAdapter.add(item);
                    lvChannelPartners.setAdapter(channelPartnerAdapter);
                }
            } else {
                String[] values = channelPartnerCounts.get(key).split(",");
                if(!values[0].equalsIgnoreCase("0")) {
                    item = new DashboardItem(key, values[0], values[1]);
                    channelPartnerAdapter.add(item);
                    lvChannelPartners.setAdapter(channelPartnerAdapter);
                }
            }
            // The sort runs for every key but always before the Total row is added on the last
            // key, so Total stays at the bottom.
            Collections.sort(channelPartnerAdapter.items, countComparator);
            if(mapIndex == (channelPartnerCounts.size() - 1))
            {
                // The partner Total shows cpCount, every entry with a non-empty cpcode, including
                // codes that matched no listed partner.
                item  = new DashboardItem("Total" ,String.valueOf(cpCount), "100");
                channelPartnerAdapter.add(item);

                lvChannelPartners.setAdapter(channelPartnerAdapter);
            }
            mapIndex++;
        }

        // Sales Manager Vs Customer Attended

        int totalCustomerCount = 0;
        // Accumulates the minutes of shown managers only, for the Total row.
        long totalCustomerTimeSpent = 0;
        mapIndex = 0;
        smCustomerAdapter.items.clear();
        smCustomerAdapter.notifyDataSetChanged();
        // Rows follow managerCountMap's insertion order, the order in which the feedback first
        // named each manager; this list is not sorted.
        for(String key: managerCountMap.keySet()) {

            // Managers with no value in managerMinutes, or whose stored minutes are the text
            // "null", get no row and add nothing to the totals.
            if(managerMinutes.get(key) != null && !managerMinutes.get(key).equalsIgnoreCase("null")) {

                // Minutes are turned into milliseconds for formatDuration and back into minutes
                // for the total, so 3 minutes adds 180000 ms to the row text and 3 to the total.
                long totalMillis = TimeUnit.MINUTES.toMillis(Long.parseLong(managerMinutes.get(key)));
                String formattedTime = formatDuration(totalMillis);
                totalCustomerTimeSpent += TimeUnit.MILLISECONDS.toMinutes(totalMillis);
                totalCustomerCount += managerCountMap.get(key);
                item = new DashboardItem(key, String.valueOf(managerCountMap.get(key)), formattedTime);
                smCustomerAdapter.add(item);
                lvSMCustomerAttended.setAdapter(smCustomerAdapter);
            }
            // The Total row is added on the last key even when that manager's own row was skipped.
            if(mapIndex == (managerCountMap.size() - 1))
            {
                // formatMinutes takes an int, so the long total passes through its text; a total
                // above Integer.MAX_VALUE throws NumberFormatException.
                String formattedText = formatMinutes(Integer.parseInt(String.valueOf(totalCustomerTimeSpent)));
                item = new DashboardItem("Total", String.valueOf(totalCustomerCount), formattedText);
                smCustomerAdapter.add(item);
                lvSMCustomerAttended.setAdapter(smCustomerAdapter);
            }
            mapIndex++;
        }
    }

    /**
     * Turns the stored snapshot maps into every counter, breakdown map and per-manager list that
     * updateDashboardViews reads. It runs on the io thread from computeDashboard and resets all
     * results first, so each pass depends only on the snapshots of the current range.
     * userSnapshots feed the token and breakdown figures, managerSnapshots the sales manager
     * count, and managerFeedbackSnapshots the booked counts and per-manager lists.
     */
    private void processDashboardSnapshots() {
        Log.e(logTag, "dataSnapshotHashMap size " + userSnapshots.size());
        Log.e(logTag, "managerDataSnapshotHashMap size " + managerFeedbackSnapshots.size());

        loadedCount = salesManagerCount = 0;
        // Sums the assigned managers per date: 3 on one date and 4 on another give 7.
        for (String key : managerSnapshots.keySet()) {
            if (loadedCount == 0) {
                salesManagerCount = 0;
            }
            if (loadedCount <= managerSnapshots.size()) {
                // The value of getChildrenCount() for each date's snapshot is parsed as an int and
                // summed over all dates in the range.
                salesManagerCount += Integer.parseInt(String.valueOf(managerSnapshots.get(key).getChildrenCount()));

                // Increment count
                loadedCount += 1;
            }
        }

        // loadedCount is set back to 0 so the reset block below runs and the per-date counter
        // starts afresh.
        loadedCount = 0;

        // The budget, annual income and purpose sections are made visible as soon as any date has
        // user data. This method never hides them again. It runs on the io thread, so the views
        // are changed on the main thread.
        if (userSnapshots.size() != 0) {
            runOnUiThread(() -> {

                llBudget.setVisibility(View.VISIBLE);

                llAnnualIncome.setVisibility(View.VISIBLE);

                llPurpose.setVisibility(View.VISIBLE);
            });
        }

            // Reset all counts before the first date is processed
            if (loadedCount == 0) {

                // loadedCount was set to 0 just above, so this block runs on every pass and counts
                // from an earlier range never carry over.
                pendingCount = 0;
                allottedNotStartedCount = 0;
                discussingCount = 0;
                completedCount = 0;
                droppedCount = 0;
                tokenCount = 0;
                waitingCount = 0;

                modelFlatCount = 0;
                pendingOrWaitingCount = 0;
                discussionStartedCount = 0;
                notZeroOrFiveCount = 0;
                fourCount = 0;
                modelYesAllocYesCount = 0;
                modelYesAllocNoCount = 0;
                modelNoAllocYesCount = 0;
                modelNoAllocNoCount = 0;
                totalSvForms = 0;
                totalRevisits = 0;

                // Clear previous data
                budgetTypeMap.clear();
                tokenDateKeys.clear();
                cpTokenKeys.clear();
                budgetCounts.clear();
                budgetCount = 0;
                configCount = 0;
                purposeCount = 0;
                bookingForCount = 0;
                enquiryCount = 0;
                visitingSiteCount = 0;
                annualIncomeCount = 0;
                percentage = 0.0;
                cpCount = 0 ;
                firstHomeBuyerCount = 0;
                possessionDateCount = 0;
                plotCount = 0;
                tokenStatusCounts.clear();
                discussionOverMap.clear();
                sourceCountMap.clear();
                enquiryMap.clear();
                configurationCounts.clear();
                configMap.clear();
                purposeCounts.clear();
                purposeMap.clear();
                annualIncomeCounts.clear();
                annualIncomeMap.clear();
                channelPartnerCounts.clear();
                channelPartnerMap.clear();
                firstHomeBuyerCounts.clear();
                firstHomeBuyerMap.clear();
                possessionCounts.clear();
                possessionMap.clear();
                plotCounts.clear();
                plotMap.clear();

            }
        // Keys are dates in HashMap order. The counters are sums, so the date order does not
        // change them, but maps keyed by token_date keep the value of the date processed last.
        for (String key : userSnapshots.keySet()) {
            // totalSvForms sums getChildrenCount() over all dates. It is the denominator for the
            // dropout, not-allocated and allocation percentages in updateDashboardViews.
            totalSvForms += Integer.parseInt(String.valueOf(userSnapshots.get(key).getChildrenCount()));

            Log.d("revistuserSnapMap", String.valueOf(revisitSnapshots));
            // The loop runs over user dates, so a date with revisits but no users adds nothing to
            // totalRevisits.
            if (revisitSnapshots.get(key) != null) {
                Log.d("mTotalRVFilled", String.valueOf(revisitSnapshots.get(key).getChildrenCount()));
                totalRevisits += Integer.parseInt(String.valueOf(revisitSnapshots.get(key).getChildrenCount()));
                Log.d("mTotalRVFilled", String.valueOf(totalRevisits));
            }

            // Each child is one registration entry for that date and project.
            for (DataSnapshot allocationSnapshot : userSnapshots.get(key).getChildren()) {

                if (allocationSnapshot.getValue() != null) {

                    // tokenCount and the other counters below only see entries with a value;
                    // totalSvForms above counted every child.
                    tokenCount++;

                    // If getValue() gives null, String.valueOf turns it into the text "null". The
                    // empty-string checks below then match only values stored as empty text, and a
                    // missing status matches none of the codes.
                    modelFlatValue = String.valueOf(allocationSnapshot.child(AppConstants.modelFlatEntryKey).getValue());
                    allocatedValue = String.valueOf(allocationSnapshot.child(AppConstants.modelFlatExitKey).getValue());
                    discussionOver = String.valueOf(allocationSnapshot.child(AppConstants.discussionOverKey).getValue());
                    Log.w(logTag, "DiscussionOver => " + discussionOver);

                    // Counts entries that entered the model flat (entry "1") and whose exit is
                    // stored as empty text; an exit of "1", or a missing exit read as "null", is
                    // not counted.
                    if(modelFlatValue.equalsIgnoreCase("1") && (allocatedValue.equalsIgnoreCase("")))
                    {
                        // Model Flat Yes
                        modelFlatCount += 1;
                    }
                    // Pending or waiting are codes "0" and "5"; every other code, including a
                    // missing one, goes to notZeroOrFiveCount below.
                    if(discussionOver.equalsIgnoreCase("0") || discussionOver.equalsIgnoreCase("5"))
                    {
                        // Pending Or Waiting Count
                        pendingOrWaitingCount += 1;
                    }
                    if(discussionOver.equalsIgnoreCase("2"))
                    {
                        // Discussion Started Count
                        discussionStartedCount += 1;
                    }
                    if(!discussionOver.equalsIgnoreCase("0") && !discussionOver.equalsIgnoreCase("5"))
                    {
                        notZeroOrFiveCount += 1;
                    }
                    if(discussionOver.equalsIgnoreCase("4"))
                    {
                        fourCount += 1;
                    }

                    // The else-if chain puts each entry in at most one status counter; a code
                    // outside "0" to "5" lands in none but still counts in tokenCount and
                    // totalSvForms.
                    if (discussionOver.equalsIgnoreCase("0")) {
                        // Discussion PENDING
                        pendingCount += 1;
                    }
                    else if (discussionOver.equalsIgnoreCase("1")) {
                        // Allotted-Yet to Start
                        allottedNotStartedCount += 1;
                    }
                    else if (discussionOver.equalsIgnoreCase("2")) {
                        // Sales Discussing
                        discussingCount += 1;
                    }
                    else if (discussionOver.equalsIgnoreCase("3")) {
                        // Completed
                        completedCount += 1;
                    }
                    else if (discussionOver.equalsIgnoreCase("4")) {
                        // Discussion Dropped
                        droppedCount += 1;
                    }
                    else if (discussionOver.equalsIgnoreCase("5")) {
                        // Waiting
                        waitingCount += 1;
                    }

                    // The map is rewritten after every entry, so after the last one it holds the
                    // final totals; "Done" is discussing plus completed, so 2 and 3 give 5.
                    tokenStatusCounts.put("Pending", String.valueOf(pendingCount));
                    tokenStatusCounts.put("Waiting", String.valueOf(waitingCount));
                    tokenStatusCounts.put("Allotted-Yet to Start", String.valueOf(allottedNotStartedCount));
                    tokenStatusCounts.put("Done", String.valueOf((discussingCount + completedCount)));
                    tokenStatusCounts.put("Dropped Out", String.valueOf(droppedCount));

                    Log.d(logTag, "type0:" + pendingCount);
                    Log.d(logTag, "type1:" + allottedNotStartedCount);
                    Log.d(logTag, "type2:" + discussingCount);
                    Log.d(logTag, "type3:" + completedCount);
                    Log.d(logTag, "type4:" + droppedCount);
                    Log.d(logTag, "type5:" + tokenCount);

                    // Model yes and allocated yes needs entry "1", exit "1" and a status that is
                    // not pending, waiting or dropped; status "3" with both "1" counts here.
                    if(modelFlatValue.equalsIgnoreCase("1") && allocatedValue.equalsIgnoreCase("1") &&
                            (!discussionOver.equalsIgnoreCase("0") && (!discussionOver.equalsIgnoreCase("5") && !discussionOver.equalsIgnoreCase("4"))))
                    {
                        // Model Flat Yes, Allocation Yes
                        modelYesAllocYesCount += 1;
                    }
                    // Any model-yes entry with status "0", "5" or "4" counts here, whatever its
                    // exit value, so a dropped model visitor moves from the yes/yes figure to this
                    // one.
                    if(modelFlatValue.equalsIgnoreCase("1") && (discussionOver.equalsIgnoreCase("0") || discussionOver.equalsIgnoreCase("5") || discussionOver.equalsIgnoreCase("4")))
                    {
                        // Model Flat Yes, Allocation No
                        modelYesAllocNoCount += 1;
                    }
                    // Model no needs both entry and exit stored as empty text; a missing entry
                    // value reads as "null" and falls in none of the four model counters.
                    if(modelFlatValue.equalsIgnoreCase("") && allocatedValue.equalsIgnoreCase("") &&
                            (!discussionOver.equalsIgnoreCase("0") && (!discussionOver.equalsIgnoreCase("5") && !discussionOver.equalsIgnoreCase("4"))))
                    {
                        // Model Flat No, Allocation Yes
                        modelNoAllocYesCount += 1;
                    }
                    // The complement of the model-no allocated case above, for the same empty
                    // entry and exit values.
                    if(modelFlatValue.equalsIgnoreCase("") && allocatedValue.equalsIgnoreCase("") && (discussionOver.equalsIgnoreCase("0") || discussionOver.equalsIgnoreCase("5") || discussionOver.equalsIgnoreCase("4")))
                    {
                        // Model Flat No, Allocation No
                        modelNoAllocNoCount += 1;
                    }

                    // Calculate budget count
                    budgetTypeMap.put(allocationSnapshot.child("token").getValue(String.class) + "_" + allocationSnapshot.child("date").getValue(String.class), String.valueOf(allocationSnapshot.child("budgettype").getValue(String.class)));

                    // The key text comes from getValue(String.class), so a missing token or date
                    // gives a "null" part. A token_date seen twice is listed twice while each map
                    // holds one value for it, so that value counts twice in each breakdown.
                    tokenDateKeys.add(allocationSnapshot.child("token").getValue(String.class) + "_" + allocationSnapshot.child("date").getValue(String.class));

                    // Enquiry Count
                    if (allocationSnapshot.child("enquiry").getValue(String.class) != null && !allocationSnapshot.child("enquiry").getValue(String.class).equalsIgnoreCase("")) {
                        enquiryCount += 1;
                    }

                    // Budget Count
                    if (allocationSnapshot.child("budgettype").getValue(String.class) != null && !allocationSnapshot.child("budgettype").getValue(String.class).equalsIgnoreCase("")) {
                        budgetCount += 1;
                    }
                    // Configuration Count
                    if (allocationSnapshot.child("config").getValue(String.class) != null && !allocationSnapshot.child("config").getValue(String.class).equalsIgnoreCase("")) {
                        configCount += 1;
                        // Plot entries are a subset of the configuration entries; this count is
                        // both the plot denominator and the guard that decides whether plot rows
                        // exist at all.
                        if(allocationSnapshot.child("config").getValue(String.class).equalsIgnoreCase("Plot"))
                        {
                            plotCount += 1;
                        }
                    }
                    // Purpose Count
                    if (allocationSnapshot.child("purpose").getValue(String.class) != null && !allocationSnapshot.child("purpose").getValue(String.class).equalsIgnoreCase("")) {
                        purposeCount += 1;
                    }
                    // Booking for
                    if (allocationSnapshot.child("bookingfor").getValue(String.class) != null && !String.valueOf(allocationSnapshot.child("bookingfor").getValue()).equalsIgnoreCase("")) {
                        bookingForCount += 1;
                    }
                    // Visiting with
                    if (allocationSnapshot.child(AppConstants.visitingSiteWithKey).getValue(String.class) != null && !allocationSnapshot.child(AppConstants.visitingSiteWithKey).getValue(String.class).equalsIgnoreCase("")) {
                        visitingSiteCount += 1;
                    }
                    // Annual Income Type
                    if (allocationSnapshot.child("annual_income_type").getValue(String.class) != null && !allocationSnapshot.child("annual_income_type").getValue(String.class).equalsIgnoreCase("")
                            && !allocationSnapshot.child("annual_income_type").getValue(String.class).equalsIgnoreCase("---")) {
                        annualIncomeCount += 1;
                    }
                    // First Home Buyer
                    if (allocationSnapshot.child("first_home_buyer").getValue(String.class) != null && !allocationSnapshot.child("first_home_buyer").getValue(String.class).equalsIgnoreCase("")
                            && !allocationSnapshot.child("first_home_buyer").getValue(String.class).equalsIgnoreCase("---")) {
                        firstHomeBuyerCount += 1;
                    }
                    // Possession Date
                    if (allocationSnapshot.child("possession_date").getValue(String.class) != null && !allocationSnapshot.child("possession_date").getValue(String.class).equalsIgnoreCase("")
                            && !allocationSnapshot.child("possession_date").getValue(String.class).equalsIgnoreCase("---")) {
                        possessionDateCount += 1;
                    }
                    // Channel Partner
                    if (allocationSnapshot.hasChild("cpcode") && allocationSnapshot.child("cpcode").getValue(String.class) != null && !allocationSnapshot.child("cpcode").getValue(String.class).equalsIgnoreCase("")) {
                        cpTokenKeys.add(allocationSnapshot.child("token").getValue(String.class) + "_" + allocationSnapshot.child("date").getValue(String.class));
                        cpCount += 1;
                    }

                    Log.d(logTag, "Enquiry => " + String.valueOf(allocationSnapshot.child("enquiry").getValue()).isEmpty());

                    // The key must spell the same token_date text as the entries in tokenDateKeys,
                    // because the breakdown loops look values up with those entries. A null from
                    // getValue() becomes "null", which is not empty. It is stored and then matches
                    // no option.
                    if(!String.valueOf(allocationSnapshot.child("enquiry").getValue()).isEmpty()) {
                        // The value is the text of the raw enquiry, so a missing enquiry is stored
                        // as "null" and matches no source.
                        enquiryMap.put(allocationSnapshot.child("token").getValue() + "_" + allocationSnapshot.child("date").getValue(), String.valueOf(allocationSnapshot.child("enquiry").getValue()));
                    } else {
                        Log.w(logTag, "Empty Enquiry => " + allocationSnapshot.child("token").getValue());
                    }

                    if(!String.valueOf(allocationSnapshot.child("config").getValue()).isEmpty()) {
                        configMap.put(allocationSnapshot.child("token").getValue() + "_" + allocationSnapshot.child("date").getValue(), String.valueOf(allocationSnapshot.child("config").getValue()));
                    } else {
                        Log.w(logTag, "Token Number => " + allocationSnapshot.child("token").getValue());
                    }

                   // The plot type is stored only when the child exists; entries without it are
                   // missing from plotMap and match no size band.
                   if(allocationSnapshot.hasChild(AppConstants.plotTypeKey)) {
                       if(!String.valueOf(allocationSnapshot.child(AppConstants.plotTypeKey).getValue()).isEmpty()) {
                           plotMap.put(allocationSnapshot.child("token").getValue() + "_" + allocationSnapshot.child("date").getValue(), String.valueOf(allocationSnapshot.child(AppConstants.plotTypeKey).getValue()));
                       }
                    }
                    // The status text is stored per token_date as well.
                    if(!String.valueOf(allocationSnapshot.child(AppConstants.discussionOverKey).getValue()).isEmpty()) {
                        discussionOverMap.put(allocationSnapshot.child("token").getValue() + "_" + allocationSnapshot.child("date").getValue(), String.valueOf(allocationSnapshot.child(AppConstants.discussionOverKey).getValue()));
                    }
                    if(!String.valueOf(allocationSnapshot.child("purpose").getValue()).isEmpty()) {
                        purposeMap.put(allocationSnapshot.child("token").getValue() + "_" + allocationSnapshot.child("date").getValue(), String.valueOf(allocationSnapshot.child("purpose").getValue()));
                    }

                    if(!String.valueOf(allocationSnapshot.child("annual_income_type").getValue()).isEmpty()) {
                        annualIncomeMap.put(allocationSnapshot.child("token").getValue() + "_" + allocationSnapshot.child("date").getValue(), String.valueOf(allocationSnapshot.child("annual_income_type").getValue()));
                    }

                    if(!String.valueOf(allocationSnapshot.child("first_home_buyer").getValue()).isEmpty()) {
                        firstHomeBuyerMap.put(allocationSnapshot.child("token").getValue() + "_" + allocationSnapshot.child("date").getValue(), String.valueOf(allocationSnapshot.child("first_home_buyer").getValue()));
                    }

                    if(!String.valueOf(allocationSnapshot.child("possession_date").getValue()).isEmpty()) {
                        possessionMap.put(allocationSnapshot.child("token").getValue() + "_" + allocationSnapshot.child("date").getValue(), String.valueOf(allocationSnapshot.child("possession_date").getValue()));
                    }

                    if(!String.valueOf(allocationSnapshot.child("cpcode").getValue()).isEmpty()) {
                        channelPartnerMap.put(allocationSnapshot.child("token").getValue() + "_" + allocationSnapshot.child("date").getValue(), String.valueOf(allocationSnapshot.child("cpcode").getValue()));
                    }
                }
            }

            // loadedCount counts processed dates, so the breakdown block below runs once, after
            // the last date. With an empty userSnapshots this loop never runs and every breakdown
            // map stays empty.
            loadedCount++;
            Log.e(logTag, "M => " + loadedCount + " UserData => " + userSnapshots.size());
            if (loadedCount >= userSnapshots.size()) {
                // All user nodes are read, compute the breakdowns

                // This for loop calculates the logic for booking sources
                for (String source : sourceOptions) {
                    // A source's count is the number of tokenDateKeys whose enquiry equals it
                    // ignoring case: 3 matches of 12 enquiries gives 3 / 12 * 100 = 25.0, stored
                    // as count and percent joined by a comma. With enquiryCount 0 the division is
                    // 0 / 0 and the NaN result goes on to roundToScale.
                    matchCount = 0;
                    for (String mKey : tokenDateKeys) {
                        if (source.equalsIgnoreCase(enquiryMap.get(mKey))) {
                            matchCount += 1;
                        }
                    }
                    Log.w(logTag, "SV Filled Count => " + matchCount + " => " + enquiryCount);
                    percentage = (Double.parseDouble(String.valueOf(matchCount)) / Double.parseDouble(String.valueOf(enquiryCount))) * 100;
                    Log.w(logTag, "mDoubleFormFilledPercent => " + percentage);
                    formattedPercentage = String.valueOf(roundToScale(Float.parseFloat(String.valueOf(percentage)), 2));
                    sourceCountMap.put(source, matchCount + "," + formattedPercentage);
                }

                // This for loop calculates the logic for budget count
                try {
                    Log.d(logTag, "Calcualet Budget");
                    for (String budgetRange : budgetRanges) {
                        matchCount = 0;
                        for (String budgetKey : tokenDateKeys) {
                            if (budgetRange.equalsIgnoreCase(budgetTypeMap.get(budgetKey))) {
                                matchCount += 1;
                            }
                        }
                        // Percent of budgetCount, the entries with any budget type: 5 of 20 gives
                        // 25.0.
                        percentage = (Double.parseDouble(String.valueOf(matchCount)) / Double.parseDouble(String.valueOf(budgetCount))) * 100;
                        formattedPercentage = String.valueOf(roundToScale(Float.parseFloat(String.valueOf(percentage)), 2));
                        budgetCounts.put(budgetRange, matchCount + "," + formattedPercentage);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // This for loop calculates the logic for purpose count
                for (String purposeOption : purposeOptions) {
                    Log.d(logTag, "Calcualet Purpose");
                    matchCount = 0;
                    for (String purposeKey : tokenDateKeys) {
                        if (purposeOption.equalsIgnoreCase(purposeMap.get(purposeKey))) {
                            matchCount += 1;
                        }
                    }
                    percentage = (Double.parseDouble(String.valueOf(matchCount)) / Double.parseDouble(String.valueOf(purposeCount))) * 100;
                    formattedPercentage = String.valueOf(roundToScale(Float.parseFloat(String.valueOf(percentage)), 2));
                    purposeCounts.put(purposeOption, matchCount + "," + formattedPercentage);

                }
                // This for loop calculates the logic for Configuration count
                for (String configOption : configurationOptions) {
                    Log.d(logTag, "Calcualet Configuration");
                    matchCount = 0;
                    for (String configKey : tokenDateKeys) {
                        if (configOption.equalsIgnoreCase(configMap.get(configKey))) {
                            matchCount += 1;
                        }
                    }
                    percentage = (Double.parseDouble(String.valueOf(matchCount)) / Double.parseDouble(String.valueOf(configCount))) * 100;
                    formattedPercentage = String.valueOf(roundToScale(Float.parseFloat(String.valueOf(percentage)), 2));
                    configurationCounts.put(configOption, matchCount + "," + formattedPercentage);

                }
                // This for loop calculates the logic for Plots count
                for (String plotKey : plotOptions) {
                    Log.d(logTag, "Calcualet Plots");
                    matchCount = 0;
                    for (String mKey : tokenDateKeys) {
                        if (plotKey.equalsIgnoreCase(plotMap.get(mKey))) {
                            matchCount += 1;
                        }
                    }
                    // Without this guard the plot rows would all divide by zero; with it,
                    // plotCounts stays empty and no plot section rows are built.
                    if(plotCount != 0) {
                        percentage = (Double.parseDouble(String.valueOf(matchCount)) / Double.parseDouble(String.valueOf(plotCount))) * 100;
                        formattedPercentage = String.valueOf(roundToScale(Float.parseFloat(String.valueOf(percentage)), 2));
                        plotCounts.put(plotKey, matchCount + "," + formattedPercentage);
                    }
                }

                // Reset here, before the loop, so the sum covers only the current range.
                annualIncomePercentageSum = 0;

                // This for loop calculates the logic for annual income count
                for (String annualIncomeOption : annualIncomeOptions) {
                    Log.d(logTag, "Calcualet Annual Income");
                    Log.d(logTag, "totalAnnualIncome " + annualIncomeCount);
                    matchCount = 0;
                    for (String annualIncomedKey : tokenDateKeys) {
                        if (annualIncomeOption.equalsIgnoreCase(annualIncomeMap.get(annualIncomedKey))) {
                            matchCount += 1;
                        }
                    }
                    // When no entry has an income, nothing is stored and the sum stays 0.
                    if(annualIncomeCount != 0) {
                        percentage = ((Double.parseDouble(String.valueOf(matchCount)) / Double.parseDouble(String.valueOf(annualIncomeCount))) * 100);
                        Log.d(logTag, "mDoubleFormFilledPercent " + percentage);
                        formattedPercentage = String.valueOf(roundToScale(Float.parseFloat(String.valueOf(percentage)), 2));
                        Log.d(logTag, "mFormFilledPercent " + formattedPercentage);
                        // The unrounded value is summed, so rounding of each row does not change
                        // the Total percentage.
                        annualIncomePercentageSum += percentage;
                        annualIncomeCounts.put(annualIncomeOption, matchCount + "," + formattedPercentage);
                    }
                }

                firstHomeBuyerPercentageSum = 0;

                // This for loop calculates the logic for First Time Buyer count
                for (String firstHomeBuyerOption : firstHomeBuyerOptions) {
                    Log.d(logTag, "Calcualet First Time Home Buyer ");
                    matchCount = 0;
                    for (String firstHomeBuyerKey : tokenDateKeys) {
                        if (firstHomeBuyerOption.equalsIgnoreCase(firstHomeBuyerMap.get(firstHomeBuyerKey))) {
                            matchCount += 1;
                        }
                    }
                    // This loop has no zero check, so with firstHomeBuyerCount 0 each percentage
                    // and the sum become NaN.
                    percentage = (Double.parseDouble(String.valueOf(matchCount)) / Double.parseDouble(String.valueOf(firstHomeBuyerCount))) * 100;
                    formattedPercentage = String.valueOf(roundToScale(Float.parseFloat(String.valueOf(percentage)), 2));
                    firstHomeBuyerPercentageSum += percentage;
                    firstHomeBuyerCounts.put(firstHomeBuyerOption, matchCount + "," + formattedPercentage);

                }

                possessionPercentageSum = 0;

                // This for loop calculates the logic for possession date
                for (String possessionOption : possessionOptions) {
                    Log.d(logTag, "Calcualet Possession Date");
                    matchCount = 0;
                    for (String possessionKey : tokenDateKeys) {
                        if(possessionOption.equalsIgnoreCase(possessionMap.get(possessionKey))) {
                            matchCount += 1;
                        }
                    }
                    // Possession percentages have no zero check either, so a range with no
                    // possession answers gives NaN percentages.
                    percentage = (Double.parseDouble(String.valueOf(matchCount)) / Double.parseDouble(String.valueOf(possessionDateCount))) * 100;
                    formattedPercentage = String.valueOf(roundToScale(Float.parseFloat(String.valueOf(percentage)), 2));
                    possessionPercentageSum += percentage;
                    possessionCounts.put(possessionOption, matchCount + "," + formattedPercentage);

                }

                // This for loop calculates the logic for channel partners
                for (String cpPartnerName : channelPartnerNames) {
                    Log.d(logTag, "Calcualet Channel partners");
                    matchCount = 0;
                    for (String cpKey : cpTokenKeys) {
                        // A code containing "-" matches either its full text or its trimmed part
                        // before the first "-", so the code "XYZ - 7" counts for the name "XYZ".
                        if(channelPartnerMap.get(cpKey).contains("-")) {
                            if (cpPartnerName.equalsIgnoreCase(channelPartnerMap.get(cpKey)) || cpPartnerName.equalsIgnoreCase(channelPartnerMap.get(cpKey).split("-")[0].trim())) {
                                matchCount += 1;
                            }
                        } else {
                            if (cpPartnerName.equalsIgnoreCase(channelPartnerMap.get(cpKey))) {
                                matchCount += 1;
                            }
                        }
                    }
                    // Only partners with at least one match are stored, each as a percent of
                    // cpCount: 2 of 8 coded entries gives 25.0.
                    if(cpCount != 0) {
                        percentage = (Double.parseDouble(String.valueOf(matchCount)) / Double.parseDouble(String.valueOf(cpCount))) * 100;
                        formattedPercentage = String.valueOf(roundToScale(Float.parseFloat(String.valueOf(percentage)), 2));
                        if(matchCount != 0) {
                            channelPartnerCounts.put(cpPartnerName, matchCount + "," + formattedPercentage);
                        }
                    }
                }
            }
        }
        // Set back to 0 so the manager reset below runs and the date counter restarts.
        loadedCount = 0;
        // Feedback for every date goes into the same maps, so the per-manager figures cover the
        // whole range. The maps are reset once, before the first date.
            // Reset the manager data before the first date is processed
            if (loadedCount == 0) {

                // Feedback for every date goes into these maps, so each one is cleared once here
                // and then fills across the whole range.
                managerNames.clear();           // Manager name;
                managerSourceList.clear();
                managerCache.clear();
                managerMinutes.clear();
                managerDateList.clear();
                tokenManagerMap.clear();
                managerCountMap.clear();
                managerSourceMap.clear();
                managerRanks.clear();
                // Booked and not-booked counts are reset with the manager data because both come
                // from the feedback snapshots.
                managerMinutesTotal = 0;
                bookedCount = 0;
                notBookedCount = 0;
            }
        // Keys are the dates that had feedback; a date with no feedback was never stored and is
        // skipped.
        for (String managerKey : managerFeedbackSnapshots.keySet()) {
            Log.e(logTag, "FeedbackCount => " + managerFeedbackSnapshots.get(managerKey).getChildrenCount());

            for (DataSnapshot feedbackSnapshot : managerFeedbackSnapshots.get(managerKey).getChildren()) {
                if (feedbackSnapshot.getValue() != null) {

                    // A missing field becomes "null" and is counted as not booked.
                    bookingStatus = String.valueOf(feedbackSnapshot.child("customer_potential_to_book").getValue());

                    String.valueOf(feedbackSnapshot.getKey());

                    // Only the text "Booked" (any case) counts as booked, so booked plus not
                    // booked equals the number of feedback entries with a value.
                    if(bookingStatus.equalsIgnoreCase("Booked")) {
                        bookedCount += 1;
                    } else {
                        notBookedCount += 1;
                    }

                    // Keyed by customer name, value is "manager,customer"
                    tokenManagerMap.put(String.valueOf(feedbackSnapshot.child(AppConstants.customerNameKey).getValue()), feedbackSnapshot.child(AppConstants.managerNameKey).getValue() + "," +
                            feedbackSnapshot.child(AppConstants.customerNameKey).getValue());

                    // Counts entries per manager; three entries naming one manager give 3. A
                    // missing manager name is counted under the key "null".
                    if (managerCountMap.containsKey(String.valueOf(feedbackSnapshot.child(AppConstants.managerNameKey).getValue()))) {
                        managerCountMap.put(String.valueOf(feedbackSnapshot.child(AppConstants.managerNameKey).getValue()), managerCountMap.get(String.valueOf(feedbackSnapshot.child(AppConstants.managerNameKey).getValue())) + 1);
                    } else {
                        managerCountMap.put(String.valueOf(feedbackSnapshot.child(AppConstants.managerNameKey).getValue()), 1);
                    }

                    managerDateList.add(feedbackSnapshot.child(AppConstants.managerNameKey).getValue() + "," + feedbackSnapshot.child(AppConstants.customerNameKey).getValue());

                    // A manager is listed once, however many entries or dates name them.
                    if (!managerNames.contains(String.valueOf(feedbackSnapshot.child(AppConstants.managerNameKey).getValue()))) {
                        managerNames.add(String.valueOf(feedbackSnapshot.child(AppConstants.managerNameKey).getValue()));
                    }

                    // Every entry adds a text here, while the map on the next line keeps one entry
                    // per distinct elapsed value.
                    managerSourceList.add(feedbackSnapshot.child(AppConstants.managerNameKey).getValue() + "," + feedbackSnapshot.child(AppConstants.elapsedTimeKey).getValue());
                    managerSourceMap.put(String.valueOf(feedbackSnapshot.child(AppConstants.elapsedTimeKey).getValue()), feedbackSnapshot.child(AppConstants.managerNameKey).getValue() + "," + feedbackSnapshot.child(AppConstants.elapsedTimeKey).getValue());
                }

            }

            // Only logs the running count of one fixed manager name; no result depends on it.
            for(String manager : managerCountMap.keySet()) {
                Integer count = managerCountMap.get(manager);
                if (manager.equalsIgnoreCase("Kiran")) {
                    Log.e(logTag, "Kiran=>" + count);
                }
            }
            Log.w(logTag, "ManagerName List Size => " + managerNames.size());
            // Ranks and minutes are recomputed after each date from the maps filled so far, so
            // after the last date they cover the whole range.
            if (managerNames.size() != 0) {
                for (String name : managerNames) {
                    managerIndex = 0;
                    // tokenManagerMap has one entry per customer name, so a customer seen in
                    // several entries is counted once, for the manager of the last entry.
                    for (String token : tokenManagerMap.keySet()) {
                        String value = tokenManagerMap.get(token);
                        // The value is "manager,customer", so element 0 is the manager name
                        // compared with the current name.
                        String[] manager = value.split(",");

                        if (manager.length != 0 && name.equalsIgnoreCase(manager[0])) {
                            managerIndex += 1;
                            managerRanks.put(name, String.valueOf(managerIndex));
                        }
                    }

                    // Sum the elapsed minutes of this manager
                    managerMinutesTotal = 0;
                    // Elapsed values are milliseconds truncated to whole minutes per entry: 90000
                    // ms and 150000 ms give 1 + 2 = 3 minutes.
                    for(String time : managerSourceMap.keySet()) {
                        String manager = managerSourceMap.get(time);
                        managerSourceMap.size();
                        String[] value = manager.split(",");
                        if(name.equalsIgnoreCase(value[0])) {
                            // An elapsed value that is missing reads as "null" and throws
                            // NumberFormatException, which ends processing and reaches onError.
                            long minutes = TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(value[1]));
                            if(managerMinutesTotal == 0) {
                                managerMinutesTotal = minutes;
                            } else {
                                managerMinutesTotal = managerMinutesTotal + minutes;
                            }

                            // Only managers with at least one elapsed entry get a minutes value,
                            // and only those get a row in the sales manager list.
                            managerMinutes.put(name, String.valueOf(managerMinutesTotal));
                        }
                    }
                }
            }

            // Counts processed feedback dates; nothing below reads it in this pass.
            loadedCount += 1;
        }
    }

    /**
     * Third step, started by fetchAllocations once every assigned-manager reply is in. It
     * registers one listener per date on manager_feedback/<date>/<project>; each listener removes
     * itself after its first reply, and the reply that brings the count up to the range size
     * starts loadDashboardData.
     */
    private void fetchManagerFeedback(List<String> dateRange) {
        // Captures the current run without incrementing it, so these replies belong to the load
        // that fetchUserData started and drop out once a newer load begins.
        final int run = loadRun;
        // Loop across each date
        for (requestIndex = 0; requestIndex < dateRange.size(); requestIndex++) {

            // For iterating through date range
            loadedCount = 0;
            // Only used to build the reference; the callbacks take the date from the snapshot's
            // parent key.
            currentKey = dateRange.get(requestIndex);

            Log.e(logTag, "M => " + loadedCount + " I=> " + requestIndex);

            // The snapshot's reference is child(date).child(project), so its parent key is the
            // date, which becomes the map key.
            feedbackRef
                    .child(currentKey)
                    .child(prefs.getString(AppConstants.projectNameKey, ""))
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // A reply for an older run removes its own listener and is ignored, so
                            // it cannot touch the shared counters of the newer load.
                            if (run != loadRun) { dataSnapshot.getRef().removeEventListener(this); return; }
                            try {
                                Log.w(logTag, "ManagerFeedback => " + dateRange.get(loadedCount)  + " => " + dataSnapshot.getChildrenCount());

                                // Flush our data snapshot
                                if (loadedCount == 0) {
                                    // The map is emptied when the first reply of this step
                                    // arrives, because the loop set loadedCount back to 0 before
                                    // any callback runs.
                                    managerFeedbackSnapshots.clear();
                                }

                                // Store the snapshot under its date and stop listening to it
                                if (loadedCount < requestIndex) {
                                    Log.w(logTag, "Selected Date => " + dateRange.get(loadedCount));
                                    Log.e(logTag, "Feedback DataSnapShot Size => " + dataSnapshot.getChildrenCount());

                                    if (dataSnapshot.getValue() != null) {
                                        // A date with no feedback is not stored, yet it still
                                        // counts as a reply below, so the step can complete.
                                        managerFeedbackSnapshots.put(dataSnapshot.getRef().getParent().getKey(), dataSnapshot);
                                    }

                                    // Removing the listener stops later changes of this node from
                                    // calling back and counting a second time.
                                    dataSnapshot.getRef().removeEventListener(this);
                                    loadedCount++;
                                }
                                Log.w(logTag, "Feeback M => " + loadedCount + " I => " + requestIndex);
                                // Once the reply count reaches the range size, every date has
                                // answered and processing starts.
                                if (loadedCount >= requestIndex) {
                                    Log.w(logTag, "feedbackDataSnapshotMap => " + managerFeedbackSnapshots.size());

                                    // Generate data set for our firebase adapter
                                    loadDashboardData();
                                }

                            } catch (NullPointerException | ClassCastException | IndexOutOfBoundsException e) {
                                // A failure here closes the dialog and stops the chain, so the
                                // views keep their earlier values.
                                e.printStackTrace();
                                if(progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // A cancelled read (for example one the database rules deny) shows the
                            // generic error and closes the dialog; the chain does not continue.
                            showGenericError();
                            if(progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
        }
    }

    /**
     * Second step, started by the users listener once every date has replied. It reads
     * assigned_sales_managers/<date>/<project> for each date into managerSnapshots, then goes on
     * to fetchManagerFeedback, or straight to loadDashboardData when no date has assigned
     * managers.
     */
    private void fetchAllocations(List<String> dateRange) {
        // Shares the run number of the current load, so this step's replies drop out once a newer
        // load begins.
        final int run = loadRun;

        // Loop across each date

        for (requestIndex = 0; requestIndex < dateRange.size(); requestIndex++) {
            // Reset in each loop step, so when the callbacks run it is 0 and requestIndex holds
            // the range size.
            loadedCount = 0;

            // Unlike the users step, this map is emptied while the requests are set up rather than
            // on the first reply.
            if (requestIndex == 0) {
                managerSnapshots.clear();
            }
            currentKey = dateRange.get(requestIndex);
            try {
                assignedManagersRef
                        .child(currentKey)
                        .child(prefs.getString(AppConstants.projectNameKey, ""))
                        .addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (run != loadRun) { dataSnapshot.getRef().removeEventListener(this); return; }
                                // Receive our data for a given date and place in our map
                                Log.e(logTag, "M => " + loadedCount + " I=> " + requestIndex);
                                // This step counts replies as the users step does.
                                // The loop in fetchAllocations has set loadedCount back to 0 and
                                // left requestIndex at dateRange.size() before any of these
                                // callbacks runs.
                                if (loadedCount < requestIndex) {
                                    // A date without assigned managers is not stored but still
                                    // counts as a reply.
                                    if (dataSnapshot.getValue() != null) {
                                        managerSnapshots.put(dataSnapshot.getRef().getParent().getKey(), dataSnapshot);
                                    }
                                    dataSnapshot.getRef().removeEventListener(this);
                                    loadedCount++;
                                }

                                // Reached once per run when the last date has replied, because
                                // each listener is removed after it has counted.
                                if (loadedCount >= requestIndex) {
                                    // With no assigned managers on any date, the feedback step is
                                    // skipped and the feedback of the last range is dropped.
                                    if(managerSnapshots.size() == 0) {
                                        managerFeedbackSnapshots.clear();
                                        if(progressDialog!= null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        // The dialog is already closed, so processing without
                                        // managers runs with no spinner on screen.
                                        loadDashboardData();
                                    } else {
                                        // Now fetch the manager feedback for each date
                                        fetchManagerFeedback(dateRange);
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                showGenericError();
                                if(progressDialog!= null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
            } catch (NullPointerException | ClassCastException | IndexOutOfBoundsException e) {
                e.printStackTrace();
                if(progressDialog!= null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * First step and the only one that starts a new run: it increments loadRun, shows the dialog
     * and, for each date, registers listeners on revisit_registration and users under
     * <date>/<project>. Revisit replies only fill revisitSnapshots and never move the chain on;
     * the users replies do, calling fetchAllocations once every date has replied.
     */
    private void fetchUserData(List<String> dateRange) {
        // The pre-increment before the capture gives every callback of older runs a different
        // number, so they drop out when they next fire.
        final int run = ++loadRun;

        // Loop across each date
        progressDialog.show();
        try {
            for (requestIndex = 0; requestIndex < dateRange.size(); requestIndex++) {
                loadedCount = 0;
                // Both reply counters restart for the new range before any callback of this run
                // can fire.
                revisitLoadedCount = 0;


                currentKey = dateRange.get(requestIndex);

                Log.e(logTag, "MMMM => " + loadedCount + " I=> " + requestIndex);

                // Revisit table
                FirebaseDatabase.getInstance()
                        .getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "revisit_registration")
                        .child(currentKey)
                        .child(prefs.getString(AppConstants.projectNameKey, ""))
                        .addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (run != loadRun) { dataSnapshot.getRef().removeEventListener(this); return; }
                                // Flush our data to keep it clear
                                if (revisitLoadedCount == 0) {
                                    revisitSnapshots.clear();
                                }

                                // Each revisit reply is stored under its date and counted once,
                                // then its listener is removed.
                                if (revisitLoadedCount < requestIndex) {
                                    if (dataSnapshot.getValue() != null) {
                                        revisitSnapshots.put(dataSnapshot.getRef().getParent().getKey(), dataSnapshot);
                                    }

                                    dataSnapshot.getRef().removeEventListener(this);
                                    revisitLoadedCount++;
                                }
                            }

                            // A cancelled revisit read does not stop the chain; that date is
                            // simply left out of totalRevisits.
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });

                // Users table
                usersRef
                        .child(currentKey)
                        .child(prefs.getString(AppConstants.projectNameKey, ""))
                        .addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (run != loadRun) { dataSnapshot.getRef().removeEventListener(this); return; }
                                // Receive our data for a given date and place in our map
                                try {
                                    Log.w(logTag, "User DataSnapshot " + dateRange.get(loadedCount) + " => " + dataSnapshot.getChildrenCount());

                                    // Clear our old data before the first date
                                    if (loadedCount == 0) {
                                        userSnapshots.clear();
                                    }

                                    // When this callback runs, the loop in fetchUserData has
                                    // already finished, so requestIndex equals dateRange.size().
                                    // Each snapshot is stored under its own date, whatever the
                                    // order in which callbacks arrive, and the batch counts as
                                    // complete once loadedCount reaches the size of the range.
                                    if (loadedCount < requestIndex) {
                                        if (dataSnapshot.getValue() != null) {
                                            userSnapshots.put(dataSnapshot.getRef().getParent().getKey(), dataSnapshot);
                                        }
                                        dataSnapshot.getRef().removeEventListener(this);
                                        loadedCount++;
                                    }

                                    // The last users reply starts the assigned-manager step;
                                    // earlier replies only store their snapshot.
                                    if (loadedCount >= requestIndex) {
                                        // All dates received, continue with the assigned sales
                                        // managers
                                        fetchAllocations(dateRange);
                                    }
                                } catch (NullPointerException | ClassCastException | IndexOutOfBoundsException e) {
                                    // A failure while handling a users reply closes the dialog and
                                    // stops this run.
                                    e.printStackTrace();
                                    if(progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                showGenericError();
                                if(progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
            }

        } catch (NullPointerException | ClassCastException | IndexOutOfBoundsException e) {
            // Covers the setup loop; failures inside listeners are caught in their own handlers.
            e.printStackTrace();
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Any exception from processDashboardSnapshots leaves the callable and reaches the Observer's
     * onError instead of onComplete.
     */
    private Boolean computeDashboard() {
        processDashboardSnapshots();
        return false;
    }

    /**
     * Called through the toolbar's navigation click; onBackPressed followed by finish ends the
     * activity.
     */
    private void onNavigateBack(View v) {
        // Pop activity from Stack
        onBackPressed();
        finish();
    }

    /**
     * Called by either picker after a date is chosen; writing the date into a field fires that
     * field's watcher, which starts a load.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String tag = view.getTag();
        // monthOfYear is zero-based, so the pre-increment gives the calendar month used in the
        // text below.
        String date = "You picked the following date: " + dayOfMonth + "/" + (++monthOfYear) + "/" + year;
        Log.d(logTag, "date => " + date);
        try {
            // Day 5 with month index 2 gives "5-3-" plus the year, which the parse and format
            // below turn into "05-03-" plus the year.
            date = dayOfMonth + "-" + monthOfYear + "-" + year;
            Log.e(logTag, "onDateSet => " + date);

            try {
                // Round-tripping through dateFormat pads day and month to two digits, matching the
                // event date texts; if parsing fails, selectedDate keeps the last date chosen.
                Date thisDate = dateFormat.parse(date);
                 selectedDate = dateFormat.format(thisDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The tag given to show() in onClick decides the field; a null tag throws
            // NullPointerException, which is caught below.
            switch (tag) {
                case "Datepickerdialog":
                    tvFromDate.setText(selectedDate);
                    break;
                case "Datepickerdialog1":
                    tvToDate.setText(selectedDate);
                    break;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; only the refresh icon and the two calendar
        // containers are registered in onCreate.
        switch (v.getId()) {
            case R.id.iv_refresh:
                try {
                    // Reloads the range computed last time. selectedDateRange is not rebuilt here,
                    // and an empty one starts no load, as in the date watchers.
                    if (selectedDateRange.size() != 0) {
                        progressDialog.show();
                        fetchUserData(selectedDateRange);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_from_calendar:
                try {
                    // The picker opens on the day captured in today when the activity was created.
                    DatePickerDialog dpd = DatePickerDialog.newInstance(this, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
                    dpd.setVersion(DatePickerDialog.Version.VERSION_1);
                    List<Calendar> disabledDays = new ArrayList();
                    // Before the event dates listener first replies, eventDates is null; the
                    // NullPointerException is caught and no picker opens.
                    for (String dates : eventDates) {
                        Date date = null;
                        try {
                            date = dateFormat.parse(dates);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Calendar disabledCalendar = Calendar.getInstance();
                        disabledCalendar.setTime(date);
                        disabledDays.add(disabledCalendar);
                    }
                    final Calendar[] disabledDaysCalendar = new Calendar[disabledDays.size()];
                    disabledDays.toArray(disabledDaysCalendar);

                    // Only event dates can be chosen, and none after today.
                    dpd.setSelectableDays(disabledDaysCalendar);
                    dpd.setMaxDate(today);
                    // The tag is read back in onDateSet to pick the field and in onResume to find
                    // a restored picker.
                    dpd.show(getSupportFragmentManager(), "Datepickerdialog");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_to_calendar:
                try {
                    // Built like the From picker; only the tag differs, so onDateSet writes into
                    // the To field.
                    DatePickerDialog dpd1 = DatePickerDialog.newInstance(this, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
                    dpd1.setVersion(DatePickerDialog.Version.VERSION_1);
                    List<Calendar> disabledDays = new ArrayList();
                    for (String dates : eventDates) {
                        Date date = null;
                        try {
                            date = dateFormat.parse(dates);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Calendar disabledCalendar = Calendar.getInstance();
                        disabledCalendar.setTime(date);
                        disabledDays.add(disabledCalendar);
                    }
                    final Calendar[] disabledDaysCalendar = new Calendar[disabledDays.size()];
                    disabledDays.toArray(disabledDaysCalendar);

                    dpd1.setSelectableDays(disabledDaysCalendar);
                    dpd1.setMaxDate(today);
                    dpd1.show(getSupportFragmentManager(), "Datepickerdialog1");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Binds the views, creates the database references and option lists, wires the date and ratio
     * watchers and the list adapters, and registers the event dates listener whose reply fills
     * both date fields and so starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shdashboard);

        // For binding our connections
        ButterKnife.bind(this);

        // For changing status bar
        setupStatusBar(getWindow());

        setSupportActionBar(mToolbar);

        mToolbar.setNavigationOnClickListener(this::onNavigateBack);

        // The title is the project name followed by " - Dashboard".
        getSupportActionBar().setTitle(
                new SpannableString(prefs.getString(AppConstants.projectNameKey, "") + " - " + "Dashboard"));


        // Every date text exchanged with the fields, the pickers and the database keys must follow
        // this pattern, because the watchers parse with it.
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");

        calendar = Calendar.getInstance();
        currentDate = calendar.getTime();
        dateFormat.format(currentDate);

        // Initialize progress dialog
        progressDialog = new ProgressDialog(SHDashboardActivity.this, R.style.DialogTheme);
        // Not cancellable, so it only closes through the dismiss calls in the success, error and
        // pause paths.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Fetching Data.. Please wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // These references use the database URL from AppConstants; the channel partner read in
        // onStart uses a plain path instead.
        usersRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "users");
        feedbackRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "manager_feedback");
        eventDatesRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "event_dates");
        assignedManagersRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "assigned_sales_managers");

        tvFromDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // "From Date" is the placeholder text; while the From field shows it, no range is
                // built and an error is shown.
                if (!s.toString().equalsIgnoreCase("From Date")) {
                    if (!tvToDate.getText().toString().equalsIgnoreCase("To Date")) {
                        try {
                            // A From date after the To date only shows an error; matchingDates and
                            // selectedDateRange are left unchanged.
                            if (dateFormat.parse(s.toString()).after(dateFormat.parse(tvToDate.getText().toString()))) {
                                showErrorSnackbar("From Date should be Less than To Date");
                            } else {
                                // The new dates replace matchingDates, and selectedDateRange is
                                // emptied so the dates appended below form the whole range.
                                matchingDates = getMatchingDates(dateFormat.parse(s.toString()), dateFormat.parse(tvToDate.getText().toString()),
                                        eventDatesList);
                                selectedDateRange.clear();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if (matchingDates != null) {
                        for (int i = 0; i < matchingDates.size(); i++) {
                            Log.e(logTag, "SelectDate DateRange From => " +
                                    dateFormat.format(matchingDates.get(i)));
                            // Each matching date is formatted back to dd-MM-yyyy text, the form
                            // used as key under the date level of every node.
                            selectedDateRange.add(dateFormat.format(matchingDates.get(i)));
                        }
                        Log.e(logTag, "SelectDate DateRangeList From => " +
                                selectedDateRange.size());
                    }
                    // Every non-empty range starts a new load. The event dates listener sets From
                    // and then To, so two loads start, and loadRun makes the replies of the first
                    // one drop out.
                    if (selectedDateRange.size() != 0) {
                        progressDialog.show();
                        fetchUserData(selectedDateRange);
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

            @Override
            public void afterTextChanged(Editable s) {
                // The To watcher checks only the From placeholder, and builds the range in the
                // same way as the From watcher.
                if (s != null) {
                    if(!tvFromDate.getText().toString().equalsIgnoreCase("From Date")) {
                        try {
                            // A From date after the new To date only shows an error and leaves the
                            // range unchanged.
                            if (dateFormat.parse(tvFromDate.getText().toString()).after(dateFormat.parse(s.toString()))) {
                                showErrorSnackbar("To Date should be Greater than From Date");
                            } else {
                                matchingDates = getMatchingDates(dateFormat.parse(tvFromDate.getText().toString()), dateFormat.parse(s.toString()),
                                        eventDatesList);
                                selectedDateRange.clear();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if(matchingDates != null){
                        for (int i = 0; i < matchingDates.size(); i++) {
                            Log.e(logTag, "ToDate DateRange From => " +
                                    dateFormat.format(matchingDates.get(i)));
                            selectedDateRange.add(dateFormat.format(matchingDates.get(i)));
                        }
                    }
                    // Starts a load for the rebuilt range; an empty range starts nothing.
                    if(selectedDateRange.size()!=0){
                        progressDialog.show();
                        fetchUserData(selectedDateRange);
                    }
                }
            }
        });

        // Handle conventionratio dynamically
        tvCustomerAllocatedBooked.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Empty text changes nothing. With 5 booked and 40 forms the ratio is 5 / 40 *
                    // 100 = 12.5, rounded to 2 places and shown with " %"; a zero on either side
                    // shows "- %".
                    if(s != null && !s.toString().equalsIgnoreCase("")) {
                        if (Integer.parseInt(s.toString()) != 0 && !tvTotalSVFormsFilled.getText().toString().isEmpty() && Integer.parseInt(tvTotalSVFormsFilled.getText().toString
                        ()) != 0) {
                            int conventionNumerator = Integer.parseInt(s.toString());
                            int conventionDenominator = Integer.parseInt(tvTotalSVFormsFilled.getText().toString());

                            conventionRatio = (Double.parseDouble(String.valueOf(conventionNumerator)) / Double.parseDouble(String.valueOf(conventionDenominator))) * 100;
                            Log.w(logTag, "Convention Ratio => " + conventionRatio);
                            conventionRatioText = roundToScale(Float.parseFloat(String.valueOf(conventionRatio)), 2) + " %";
                            tvConventionRatio.setText(conventionRatioText);
                        } else {
                            tvConventionRatio.setText("- %");
                        }
                    }
                } catch (NullPointerException | NumberFormatException   e) {
                    e.printStackTrace();
                    // A parse failure here closes the dialog even though processing has already
                    // finished.
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });

        // Handle conventionratio dynamically
        tvTotalSVFormsFilled.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if(s != null && !s.toString().equalsIgnoreCase("")) {
                        // The numerator here is tvTotalBookings rather than the booked count; an
                        // empty or zero bookings text gives "- %".
                        if (Integer.parseInt(s.toString()) != 0 && !tvTotalBookings.getText().toString().isEmpty() && Integer.parseInt(tvTotalBookings.getText().toString()) != 0) {
                            int conventionDenominator = Integer.parseInt(s.toString());
                            int conventionNumerator = Integer.parseInt(tvTotalBookings.getText().toString());

                            conventionRatio = (Double.parseDouble(String.valueOf(conventionNumerator)) / Double.parseDouble(String.valueOf(conventionDenominator))) * 100;
                            Log.w(logTag, "Convention Ratio => " + conventionRatio);
                            conventionRatioText = roundToScale(Float.parseFloat(String.valueOf(conventionRatio)), 2) + " %";
                            tvConventionRatio.setText(conventionRatioText);
                        } else {
                            tvConventionRatio.setText("- %");
                        }
                    }
                } catch (NullPointerException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });

        prefs.getString(AppConstants.projectCityKey, "");

        // Source texts are compared with stored enquiry texts ignoring case; a stored text spelled
        // differently matches none and only counts in the enquiry total.
        sourceOptions.add("Newspaper");
        sourceOptions.add("Newspaper Insert");
        sourceOptions.add("Century Website");
        sourceOptions.add("Property Portal");
        sourceOptions.add("Google ad");
        sourceOptions.add("Facebook ad");
        sourceOptions.add("Email");
        sourceOptions.add("SMS");
        sourceOptions.add("Radio");
        sourceOptions.add("Hoarding");
        sourceOptions.add("Exhibition/Event");
        sourceOptions.add("Corporate Activity");
        sourceOptions.add("Channel Partner");
        sourceOptions.add("Referral");
        sourceOptions.add("Word of Mouth");
        sourceOptions.add("Website");
        sourceOptions.add("Portal");
        sourceOptions.add("Site branding");
        sourceOptions.add("Residential activity");
        sourceOptions.add("Direct Walkin");

        // Two sets of ranges are listed; an entry counts under whichever text equals its
        // budgettype, and rows appear in this order with empty ranges left out.
        budgetRanges.add("<15 Lakhs");
        budgetRanges.add("15 to 25 Lakhs");
        budgetRanges.add("25 - 35 Lakhs");
        budgetRanges.add("35 - 50 Lakhs");
        budgetRanges.add("<25 Lakhs");
        budgetRanges.add("25 to 50 Lakhs");
        budgetRanges.add("50 to 75 Lakhs");
        budgetRanges.add("75 to 100 Lakhs");
        budgetRanges.add("1Cr to 1.5Cr");
        budgetRanges.add("1.5Cr to 2Cr");
        budgetRanges.add("2Cr to 2.5Cr");
        budgetRanges.add(">2.5Cr");

        priceRanges.add("Below 25 L");
        priceRanges.add("25 - 30 L");
        priceRanges.add("30 - 35 L");
        priceRanges.add("35 - 40 L");
        priceRanges.add("40 - 45 L");
        priceRanges.add("45 - 50 L");
        priceRanges.add("50 - 55 L");
        priceRanges.add("55 - 60 L");
        priceRanges.add("60 - 65 L");
        priceRanges.add("65 - 70 L");
        priceRanges.add("70 - 75 L");
        priceRanges.add("75 - 80 L");
        priceRanges.add("80 - 85 L");
        priceRanges.add("85 - 90 L");
        priceRanges.add("90 - 95 L");
        priceRanges.add("95 - 1 Cr");
        priceRanges.add("1 - 1.25 Cr");
        priceRanges.add("1.25 - 1.5 Cr");
        priceRanges.add("1.5 - 1.75 Cr");
        priceRanges.add("1.75 - 2 Cr");
        priceRanges.add("Above 2 Cr");

        // "Plot" here also feeds the plot count, which decides whether the plot section has rows.
        configurationOptions.add("1 BHK");
        configurationOptions.add("2 BHK");
        configurationOptions.add("2.5 BHK");
        configurationOptions.add("3 BHK");
        configurationOptions.add("3.5 BHK");
        configurationOptions.add("4 BHK");
        configurationOptions.add("Penthouse");
        configurationOptions.add("Duplex");
        configurationOptions.add("Villament");
        configurationOptions.add("Plot");

        // Size bands compared with the plot type text of entries that have one; an entry outside
        // these texts counts in plotCount but in no band.
        plotOptions.add("<=500");
        plotOptions.add("501 - 750");
        plotOptions.add("751 - 1000");
        plotOptions.add("1001 - 1250");
        plotOptions.add("1251 - 1500");
        plotOptions.add("1501 - 1750");
        plotOptions.add("1751 - 2000");
        plotOptions.add("2001 - 2250");
        plotOptions.add("2251 - 2500");
        plotOptions.add("2501 - 2750");
        plotOptions.add("2751 - 3000");

        unitTypeOptions.add("1BHK");
        unitTypeOptions.add("2BHK");
        unitTypeOptions.add("2.5BHK");
        unitTypeOptions.add("3BHK");
        unitTypeOptions.add("3.5BHK");
        unitTypeOptions.add("4BHK");
        unitTypeOptions.add("Penthouse");
        unitTypeOptions.add("Duplex");
        unitTypeOptions.add("Villa");
        unitTypeOptions.add("Plot");

        // Purpose rows are sorted by count, so this order only shows among equal counts.
        purposeOptions.add("Own Use");
        purposeOptions.add("Investment");
        purposeOptions.add("Second Home");
        purposeOptions.add("1st Home - Currently on Rent");
        purposeOptions.add("2nd Home - Upgrading with amenities");
        purposeOptions.add("2nd Home - Holiday/Vacation home");
        purposeOptions.add("Investment - For renting out");
        purposeOptions.add("Investment - For future sell out");

        // An income answer of "---" is excluded from the total, so it never lowers these
        // percentages.
        annualIncomeOptions.add("<5 Lakhs");
        annualIncomeOptions.add("5 to 10 L");
        annualIncomeOptions.add("10 to 25 L");
        annualIncomeOptions.add("25 to 50 L");
        annualIncomeOptions.add("50 to 75 L");
        annualIncomeOptions.add("75 to 1 Cr");
        annualIncomeOptions.add("1 Cr to 2 Cr");
        annualIncomeOptions.add(">2Cr");

        // Only "Yes" and "No" are matched; any other answer counts in the total but in neither
        // row.
        firstHomeBuyerOptions.add("Yes");
        firstHomeBuyerOptions.add("No");

        // Both sets of possession texts are listed, and an entry counts under the one its text
        // equals.
        possessionOptions.add("Immediate");
        possessionOptions.add("Within 1 Year");
        possessionOptions.add("Within 2 Years");
        possessionOptions.add("Within 3 Years");
        possessionOptions.add("After 3 Years");
        possessionOptions.add("1 Year");
        possessionOptions.add("2 Years");
        possessionOptions.add("3 Years");
        possessionOptions.add("3+ Years");

        // Initialize our adapters
        smCustomerAdapter = new SmCustomerAdapter(this, R.layout.sh_dashboard_list_item);
        // Each adapter is attached once here; updateDashboardViews refills its items list on every
        // load.
        lvSMCustomerAttended.setAdapter(smCustomerAdapter);
        lvSMCustomerAttended.setExpanded(true);

        budgetAdapter = new BudgetAdapter(this, R.layout.sh_dashboard_list_item);
        lvBudget.setAdapter(budgetAdapter);
        lvBudget.setExpanded(true);

        purposeAdapter = new PurposeAdapter(this, R.layout.sh_dashboard_list_item);
        lvPurpose.setAdapter(purposeAdapter);
        lvPurpose.setExpanded(true);

        // The token status list uses a layout without a percentage view, matching
        // TokenStatusAdapter, which never looks one up.
        tokenStatusAdapter = new TokenStatusAdapter(this, R.layout.dashboard_status_item);
        lv_tokenallocationstatus.setAdapter(tokenStatusAdapter);
        lv_tokenallocationstatus.setExpanded(true);


        bookingSourceAdapter = new BookingSourceAdapter(this, R.layout.sh_dashboard_list_item);
        lvBookingSource.setAdapter(bookingSourceAdapter);
        lvBookingSource.setExpanded(true);

        annualIncomeAdapter = new AnnualIncomeAdapter(this, R.layout.sh_dashboard_list_item);
        lvAnnualIncome.setAdapter(annualIncomeAdapter);
        lvAnnualIncome.setExpanded(true);

        firstTimeBuyerAdapter = new FirstTimeBuyerAdapter(this, R.layout.sh_dashboard_list_item);
        lvFirstTimeBuyer.setAdapter(firstTimeBuyerAdapter);
        lvFirstTimeBuyer.setExpanded(true);

        possessionAdapter = new PossessionAdapter(this, R.layout.sh_dashboard_list_item);
        lvPossessionDate.setAdapter(possessionAdapter);
        lvPossessionDate.setExpanded(true);

        channelPartnerAdapter = new ChannelPartnerAdapter(this, R.layout.sh_dashboard_list_item);
        lvChannelPartners.setAdapter(channelPartnerAdapter);
        lvChannelPartners.setExpanded(true);

        configurationAdapter = new ConfigurationAdapter(this, R.layout.sh_dashboard_list_item);
        lvConfiguration.setAdapter(configurationAdapter);
        lvConfiguration.setExpanded(true);

        // The plot list uses its own row layout; PlotAdapter hides the percentage view in every
        // row.
        plotAdapter = new PlotAdapter(this, R.layout.sh_plotdashboard_list_item);
        lvPlots.setAdapter(plotAdapter);
        lvPlots.setExpanded(true);

        // Stays registered until onStop, so every change under event_dates rebuilds the list and
        // resets both fields to the last date, which starts a new load.
        ValueEventListener eventDatesChangeListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                eventDatesList.clear();
                for (DataSnapshot eventDate : dataSnapshot.getChildren()) {
                    // A missing event_date reads as the text "null" and joins the list like any
                    // other date.
                    String date = String.valueOf(eventDate.child("event_date").getValue());

                    if (!eventDatesList.contains(date)) {
                        eventDatesList.add(date);
                    }
                }

                if (eventDatesList.size() != 0) {


                    // The array is what the pickers restrict themselves to; while it is null no
                    // picker opens.
                    eventDates = eventDatesList.toArray(new String[eventDatesList.size()]);
                    if (eventDatesList.size() >= 1) {
                        // Preselect the last event date
                        tvFromDate.setText(eventDatesList.get(eventDatesList.size() - 1 ));
                        // To is written after From. Both writes fire watchers, and the To
                        // watcher's load, which sees both dates, is the one whose results remain.
                        tvToDate.setText(eventDatesList.get(eventDatesList.size() - 1 ));
                    }
                }
            }

            // A cancelled read leaves the fields at their placeholders, so no load starts.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // The listener is kept in eventDatesListener so onStop can pass the same object to
        // removeEventListener.
        eventDatesRef.addValueEventListener(eventDatesChangeListener);
        // Stored so onStop can remove this exact listener.
        eventDatesListener = eventDatesChangeListener;

        // The containers, not the date text views, receive the clicks that open the pickers.
        rlFromDate.setOnClickListener(this);
        rlToDate.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
    }

    /**
     * Closes the spinner when the activity leaves the foreground; a load still running continues,
     * and its own dismiss calls check isShowing first.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Re-attaches this activity as listener of any picker the fragment manager restored under
     * either tag, so a date chosen in it still reaches onDateSet.
     */
    @Override
    public void onResume() {
        super.onResume();

        Log.w(logTag , "OnResume");

        // Date picker listener events
        DatePickerDialog dpd = (DatePickerDialog) getSupportFragmentManager().findFragmentByTag(
                "Datepickerdialog");
        if (dpd != null)
            dpd.setOnDateSetListener(this);

        DatePickerDialog dpd1 = (DatePickerDialog) getSupportFragmentManager().findFragmentByTag(
                "Datepickerdialog1");
        if (dpd1 != null)
            dpd1.setOnDateSetListener(this);


    }

    /**
     * Reads channel partner names once per start from channel_partners/<city>. Processing reads
     * channelPartnerNames, so a load that finishes before this reply sees the earlier list.
     */
    @Override
    protected void onStart() {
        super.onStart();

        FirebaseDatabase.getInstance()
                .getReference("channel_partners/" + prefs.getString(AppConstants.projectCityKey, ""))
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // Cleared inside the callback so the list is replaced only when the new names
                    // have arrived.
                    channelPartnerNames.clear();
                    for(DataSnapshot cpChild : dataSnapshot.getChildren()) {
                        // If getValue() gives null, the text "null" is added as a partner name.
                        channelPartnerNames.add(String.valueOf(cpChild.child("cp_name").getValue()));
                    }
                } catch (DatabaseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(logTag, "DatabaseError => " + databaseError.getDetails());
            }
        });
    }

    /**
     * Removes the event dates listener registered in onCreate, so no more date changes start loads
     * while the activity is stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (eventDatesListener != null) {
            // Pairs with the addValueEventListener call on eventDatesRef in onCreate and passes the
            // same listener object.
            eventDatesRef.removeEventListener(eventDatesListener);
        }
    }

    /**
     * Adapter to hold data from which our views will be generated
     */

    class SmCustomerAdapter extends ArrayAdapter<DashboardItem> {

        /**
         * The list that getCount and getItem read; add writes to it and to ArrayAdapter's own
         * list, and updateDashboardViews empties only this one before refilling.
         */
        List<DashboardItem> items = new ArrayList<>();

        Context context;
        int layoutRes;

        /**
         * Keeps the context for inflating rows; it must be an Activity, because getView casts it
         * to get the inflater.
         */
        SmCustomerAdapter(Context context, int layoutRes) {
            super(context, layoutRes);
            this.context = context;
            this.layoutRes = layoutRes;
        }

        /**
         * Every row goes into both lists, so the adapter's own count and the list shown stay in
         * step as rows are added.
         */
        @Override
        public void add(DashboardItem object) {
            items.add(object);
            super.add(object);
        }

        @Override
        public DashboardItem getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        /**
         * Rows are recycled: a new row gets a holder with its child views stored as the tag, and a
         * reused row takes the holder back from its tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            SmCustomerHolder holder;

            if (convertView == null) {
                // Create a view
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutRes, parent, false);

                // Wrap the item data in the holder
                holder = new SmCustomerHolder();

                holder.layout = row.findViewById(R.id.ll_full_layout);
                // Retrieve the views from the item layout
                holder.title = row.findViewById(R.id.tv_title);
                holder.formFilled = row.findViewById(R.id.tv_form_filled);
                holder.percentage = row.findViewById(R.id.tv_percentage);

                // Keep the holder with the row
                row.setTag(holder);

            } else {
                // Reuse the holder kept with the row
                holder = (SmCustomerHolder) row.getTag();
            }

            DashboardItem smCustomerItem = getItem(position);

            // Set the item title in the row
            holder.title.setText(smCustomerItem.getTitle());

            holder.formFilled.setText(smCustomerItem.getCount());

            // For the sales manager list this column shows the time text from formatDuration or
            // formatMinutes, so no " %" is appended.
            holder.percentage.setText(smCustomerItem.getPercentage());

            // The Total row is recognised by its title alone, so a manager whose name is "Total"
            // would be highlighted as well.
            if(smCustomerItem.getTitle().equalsIgnoreCase("Total")) {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.lightblue));
            } else {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            return row;
        }

        /**
         * Caches the child views of one row so recycled rows skip the lookups.
         */
        class SmCustomerHolder {
            LinearLayout layout;
            TextView title;
            TextView formFilled;
            TextView percentage;

            SmCustomerHolder() {

            }
        }
    }
    /**
     * Adapter to hold data from which our views will be generated
     */

    class BudgetAdapter extends ArrayAdapter<DashboardItem> {

        /**
         * Holds the budget rows in the order budgetRanges gives them, with the Total row last.
         */
        List<DashboardItem> items = new ArrayList<>();

        Context context;
        int layoutRes;

        /**
         * Same construction as the other adapters; the layout is the shared dashboard list row.
         */
        BudgetAdapter(Context context, int layoutRes) {
            super(context, layoutRes);
            this.context = context;
            this.layoutRes = layoutRes;
        }

        @Override
        public void add(DashboardItem object) {
            items.add(object);
            super.add(object);
        }

        @Override
        public DashboardItem getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        /**
         * Builds or recycles a row and fills it from the item at that position, appending " %" to
         * the percentage.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            BudgetHolder holder;

            if (convertView == null) {
                // Create a view
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutRes, parent, false);

                // Wrap the item data in the holder
                holder = new BudgetHolder();

                holder.layout = row.findViewById(R.id.ll_full_layout);

                // Retrieve the views from the item layout
                holder.title = row.findViewById(R.id.tv_title);
                holder.formFilled = row.findViewById(R.id.tv_form_filled);
                holder.percentage = row.findViewById(R.id.tv_percentage);

                // Keep the holder with the row
                row.setTag(holder);

            } else {
                // Reuse the holder kept with the row
                holder = (BudgetHolder) row.getTag();
            }

            DashboardItem budgetItem = getItem(position);

            // Set the item title in the row
            holder.title.setText(budgetItem.getTitle());

            holder.formFilled.setText(budgetItem.getCount());

            // The stored percentage is plain number text, so the sign is added only for display.
            holder.percentage.setText(budgetItem.getPercentage() + " %");

            // The Total row gets the light blue background, every other row white, and recycled
            // rows are reset to white.
            if(budgetItem.getTitle().equalsIgnoreCase("Total")) {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.lightblue));
            } else {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            return row;
        }

        class BudgetHolder {
            LinearLayout layout;
            TextView title;
            TextView formFilled;
            TextView percentage;

            BudgetHolder() {

            }
        }
    }
    /**
     * Adapter to hold data from which our views will be generated
     */

    class TokenStatusAdapter extends ArrayAdapter<DashboardItem> {

        /**
         * Holds the five token status rows; public, like the booking source list, and read through
         * getItem and getCount.
         */
        public List<DashboardItem> items = new ArrayList<>();

        Context context;
        int layoutRes;

        TokenStatusAdapter(Context context, int layoutRes) {
            super(context, layoutRes);
            this.context = context;
            this.layoutRes = layoutRes;
        }

        @Override
        public void add(DashboardItem object) {
            items.add(object);
            super.add(object);
        }

        @Override
        public DashboardItem getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        /**
         * Token status rows show only a title and a count.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            TokenStatusHolder holder;

            if (convertView == null) {
                // Create a view
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutRes, parent, false);

                // Wrap the item data in the holder
                holder = new TokenStatusHolder();

                holder.layout = row.findViewById(R.id.ll_full_layout);

                // Retrieve the views from the item layout
                holder.title = row.findViewById(R.id.tv_title);
                // No percentage view is looked up, because the token status layout has none.
                holder.formFilled = row.findViewById(R.id.tv_form_filled);

                // Keep the holder with the row
                row.setTag(holder);

            } else {
                // Reuse the holder kept with the row
                holder = (TokenStatusHolder) row.getTag();
            }

            DashboardItem tokenStatusItem = getItem(position);

            // Set the item title in the row
            holder.title.setText(tokenStatusItem.getTitle());

            holder.formFilled.setText(tokenStatusItem.getCount());

            if(tokenStatusItem.getTitle().equalsIgnoreCase("Total")) {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.lightblue));
            } else {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            return row;
        }

        class TokenStatusHolder {
            LinearLayout layout;
            TextView title;
            TextView formFilled;

            TokenStatusHolder() {

            }
        }
    }

    /**
     * Adapter to hold data from which our views will be generated
     */

    class BookingSourceAdapter extends ArrayAdapter<DashboardItem> {

        /**
         * Holds the booking source rows, which updateDashboardViews sorts in place by count before
         * adding the Total row.
         */
        public List<DashboardItem> items = new ArrayList<>();

        Context context;
        int layoutRes;

        BookingSourceAdapter(Context context, int layoutRes) {
            super(context, layoutRes);
            this.context = context;
            this.layoutRes = layoutRes;
        }

        @Override
        public void add(DashboardItem object) {
            items.add(object);
            super.add(object);
        }

        @Override
        public DashboardItem getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        /**
         * Fills a booking source row; the percentage is the share of enquiryCount for that source.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            BookingSourceHolder holder;

            if (convertView == null) {
                // Create a view
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutRes, parent, false);

                // Wrap the item data in the holder
                holder = new BookingSourceHolder();

                holder.layout = row.findViewById(R.id.ll_full_layout);

                // Retrieve the views from the item layout
                holder.title = row.findViewById(R.id.tv_title);
                holder.formFilled = row.findViewById(R.id.tv_form_filled);
                holder.percentage = row.findViewById(R.id.tv_percentage);

                // Keep the holder with the row
                row.setTag(holder);

            } else {
                // Reuse the holder kept with the row
                holder = (BookingSourceHolder) row.getTag();
            }

            DashboardItem bookingSourceItem = getItem(position);

            // Set the item title in the row
            holder.title.setText(bookingSourceItem.getTitle());

            holder.formFilled.setText(bookingSourceItem.getCount());

            // " %" is appended at display time, so the stored percentage text stays a plain
            // number.
            holder.percentage.setText(bookingSourceItem.getPercentage() + " %");

            if(bookingSourceItem.getTitle().equalsIgnoreCase("Total")) {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.lightblue));
            } else {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            return row;
        }

        class BookingSourceHolder {
            LinearLayout layout;
            TextView title;
            TextView formFilled;
            TextView percentage;

            BookingSourceHolder() {

            }
        }
    }
    /**
     * Adapter to hold data from which our views will be generated
     */

    class PurposeAdapter extends ArrayAdapter<DashboardItem> {

        /**
         * Holds the purpose rows, sorted by count, then the Total.
         */
        List<DashboardItem> items = new ArrayList<>();

        Context context;
        int layoutRes;

        PurposeAdapter(Context context, int layoutRes) {
            super(context, layoutRes);
            this.context = context;
            this.layoutRes = layoutRes;
        }

        @Override
        public void add(DashboardItem object) {
            items.add(object);
            super.add(object);
        }

        @Override
        public DashboardItem getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        /**
         * Same row scheme as the other percentage lists: title, count, percentage with " %",
         * highlighted Total.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            PurposeHolder holder;

            if (convertView == null) {
                // Create a view
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutRes, parent, false);

                // Wrap the item data in the holder
                holder = new PurposeHolder();

                holder.layout = row.findViewById(R.id.ll_full_layout);

                // Retrieve the views from the item layout
                holder.title = row.findViewById(R.id.tv_title);
                holder.formFilled = row.findViewById(R.id.tv_form_filled);
                holder.percentage = row.findViewById(R.id.tv_percentage);

                // Keep the holder with the row
                row.setTag(holder);

            } else {
                // Reuse the holder kept with the row
                holder = (PurposeHolder) row.getTag();
            }

            DashboardItem purposeItem = getItem(position);

            // Set the item title in the row
            holder.title.setText(purposeItem.getTitle());

            holder.formFilled.setText(purposeItem.getCount());

            holder.percentage.setText(purposeItem.getPercentage() + " %");

            if(purposeItem.getTitle().equalsIgnoreCase("Total")) {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.lightblue));
            } else {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            return row;
        }

        class PurposeHolder {
            LinearLayout layout;
            TextView title;
            TextView formFilled;
            TextView percentage;

            PurposeHolder() {

            }
        }
    }

    /**
     * Adapter to hold data from which our views will be generated
     */

    class AnnualIncomeAdapter extends ArrayAdapter<DashboardItem> {

        /**
         * Holds the annual income rows, whose Total shows the summed percentage.
         */
        List<DashboardItem> items = new ArrayList<>();

        Context context;
        int layoutRes;

        AnnualIncomeAdapter(Context context, int layoutRes) {
            super(context, layoutRes);
            this.context = context;
            this.layoutRes = layoutRes;
        }

        @Override
        public void add(DashboardItem object) {
            items.add(object);
            super.add(object);
        }

        @Override
        public DashboardItem getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        /**
         * Fills an income row; the Total row shows the summed percentage rounded to 2 places.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            AnnualIncomeHolder holder;

            if (convertView == null) {
                // Create a view
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutRes, parent, false);

                // Wrap the item data in the holder
                holder = new AnnualIncomeHolder();

                holder.layout = row.findViewById(R.id.ll_full_layout);

                // Retrieve the views from the item layout
                holder.title = row.findViewById(R.id.tv_title);
                holder.formFilled = row.findViewById(R.id.tv_form_filled);
                holder.percentage = row.findViewById(R.id.tv_percentage);

                // Keep the holder with the row
                row.setTag(holder);

            } else {
                // Reuse the holder kept with the row
                holder = (AnnualIncomeHolder) row.getTag();
            }

            DashboardItem annualIncomeItem = getItem(position);

            // Set the item title in the row
            holder.title.setText(annualIncomeItem.getTitle());

            holder.formFilled.setText(annualIncomeItem.getCount());

            holder.percentage.setText(annualIncomeItem.getPercentage() + " %");

            if(annualIncomeItem.getTitle().equalsIgnoreCase("Total")) {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.lightblue));
            } else {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            return row;
        }

        class AnnualIncomeHolder {
            LinearLayout layout;
            TextView title;
            TextView formFilled;
            TextView percentage;

            AnnualIncomeHolder() {

            }
        }
    }

    /**
     * Adapter to hold data from which our views will be generated
     */

    class FirstTimeBuyerAdapter extends ArrayAdapter<DashboardItem> {

        /**
         * Holds the first home buyer rows, at most "Yes", "No" and the Total.
         */
        List<DashboardItem> items = new ArrayList<>();

        Context context;
        int layoutRes;

        FirstTimeBuyerAdapter(Context context, int layoutRes) {
            super(context, layoutRes);
            this.context = context;
            this.layoutRes = layoutRes;
        }

        @Override
        public void add(DashboardItem object) {
            items.add(object);
            super.add(object);
        }

        @Override
        public DashboardItem getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        /**
         * Fills a first home buyer row; a NaN percentage from an empty range would show as its
         * text followed by " %".
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            FirstTimeBuyerHolder holder;

            if (convertView == null) {
                // Create a view
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutRes, parent, false);

                // Wrap the item data in the holder
                holder = new FirstTimeBuyerHolder();

                holder.layout = row.findViewById(R.id.ll_full_layout);

                // Retrieve the views from the item layout
                holder.title = row.findViewById(R.id.tv_title);
                holder.formFilled = row.findViewById(R.id.tv_form_filled);
                holder.percentage = row.findViewById(R.id.tv_percentage);

                // Keep the holder with the row
                row.setTag(holder);

            } else {
                // Reuse the holder kept with the row
                holder = (FirstTimeBuyerHolder) row.getTag();
            }

            DashboardItem firstTimeBuyerItem = getItem(position);

            // Set the item title in the row
            holder.title.setText(firstTimeBuyerItem.getTitle());

            holder.formFilled.setText(firstTimeBuyerItem.getCount());

            // Set the percentage in the row..
            holder.percentage.setText(firstTimeBuyerItem.getPercentage() + " %");

            if(firstTimeBuyerItem.getTitle().equalsIgnoreCase("Total")) {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.lightblue));
            } else {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            return row;
        }

        class FirstTimeBuyerHolder {
            LinearLayout layout;
            TextView title;
            TextView formFilled;
            TextView percentage;

            FirstTimeBuyerHolder() {

            }
        }
    }

    /**
     * Adapter to hold data from which our views will be generated
     */

    class PossessionAdapter extends ArrayAdapter<DashboardItem> {

        /**
         * Holds the possession rows, sorted by count, then the Total with the summed percentage.
         */
        List<DashboardItem> items = new ArrayList<>();

        Context context;
        int layoutRes;

        PossessionAdapter(Context context, int layoutRes) {
            super(context, layoutRes);
            this.context = context;
            this.layoutRes = layoutRes;
        }

        @Override
        public void add(DashboardItem object) {
            items.add(object);
            super.add(object);
        }

        @Override
        public DashboardItem getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        /**
         * Fills a possession row with title, count and percentage.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            PossessionHolder holder;

            if (convertView == null) {
                // Create a view
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutRes, parent, false);

                // Wrap the item data in the holder
                holder = new PossessionHolder();

                holder.layout = row.findViewById(R.id.ll_full_layout);

                // Retrieve the views from the item layout
                holder.title = row.findViewById(R.id.tv_title);
                holder.formFilled = row.findViewById(R.id.tv_form_filled);
                holder.percentage = row.findViewById(R.id.tv_percentage);

                // Keep the holder with the row
                row.setTag(holder);

            } else {
                // Reuse the holder kept with the row
                holder = (PossessionHolder) row.getTag();
            }

            DashboardItem possessionItem = getItem(position);

            // Set the item title in the row
            holder.title.setText(possessionItem.getTitle());

            holder.formFilled.setText(possessionItem.getCount());

            holder.percentage.setText(possessionItem.getPercentage() + " %");

            if(possessionItem.getTitle().equalsIgnoreCase("Total")) {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.lightblue));
            } else {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            return row;
        }

        class PossessionHolder {
            LinearLayout layout;
            TextView title;
            TextView formFilled;
            TextView percentage;

            PossessionHolder() {

            }
        }
    }

    /**
     * Adapter to hold data from which our views will be generated
     */

    class ChannelPartnerAdapter extends ArrayAdapter<DashboardItem> {

        /**
         * Holds partner rows titled with the part of the name before any "-".
         */
        List<DashboardItem> items = new ArrayList<>();

        Context context;
        int layoutRes;

        ChannelPartnerAdapter(Context context, int layoutRes) {
            super(context, layoutRes);
            this.context = context;
            this.layoutRes = layoutRes;
        }

        @Override
        public void add(DashboardItem object) {
            items.add(object);
            super.add(object);
        }

        @Override
        public DashboardItem getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        /**
         * Fills a partner row; the percentage is the share of cpCount, the entries with any
         * partner code.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ChannelPartnerHolder holder;

            if (convertView == null) {
                // Create a view
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutRes, parent, false);

                // Wrap the item data in the holder
                holder = new ChannelPartnerHolder();

                holder.layout = row.findViewById(R.id.ll_full_layout);

                // Retrieve the views from the item layout
                holder.title = row.findViewById(R.id.tv_title);
                holder.formFilled = row.findViewById(R.id.tv_form_filled);
                holder.percentage = row.findViewById(R.id.tv_percentage);

                // Keep the holder with the row
                row.setTag(holder);

            } else {
                // Reuse the holder kept with the row
                holder = (ChannelPartnerHolder) row.getTag();
            }

            DashboardItem channelPartnerItem = getItem(position);

            // Set the item title in the row
            holder.title.setText(channelPartnerItem.getTitle());

            holder.formFilled.setText(channelPartnerItem.getCount());

            holder.percentage.setText(channelPartnerItem.getPercentage() + " %");

            if(channelPartnerItem.getTitle().equalsIgnoreCase("Total")) {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.lightblue));
            } else {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            return row;
        }

        class ChannelPartnerHolder {
            LinearLayout layout;
            TextView title;
            TextView formFilled;
            TextView percentage;

            ChannelPartnerHolder() {

            }
        }
    }

    /**
     * Adapter to hold data from which our views will be generated
     */

    class ConfigurationAdapter extends ArrayAdapter<DashboardItem> {

        /**
         * Holds the configuration rows, sorted by count, then the Total from configCount.
         */
        List<DashboardItem> items = new ArrayList<>();

        Context context;
        int layoutRes;

        ConfigurationAdapter(Context context, int layoutRes) {
            super(context, layoutRes);
            this.context = context;
            this.layoutRes = layoutRes;
        }

        @Override
        public void add(DashboardItem object) {
            items.add(object);
            super.add(object);
        }

        @Override
        public DashboardItem getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        /**
         * Fills a configuration row with title, count and percentage.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ConfigurationHolder holder;

            if (convertView == null) {
                // Create a view
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutRes, parent, false);

                // Wrap the item data in the holder
                holder = new ConfigurationHolder();

                holder.layout = row.findViewById(R.id.ll_full_layout);

                // Retrieve the views from the item layout
                holder.title = row.findViewById(R.id.tv_title);
                holder.formFilled = row.findViewById(R.id.tv_form_filled);
                holder.percentage = row.findViewById(R.id.tv_percentage);

                // Keep the holder with the row
                row.setTag(holder);

            } else {
                // Reuse the holder kept with the row
                holder = (ConfigurationHolder) row.getTag();
            }

            DashboardItem configurationItem = getItem(position);

            // Set the item title in the row
            holder.title.setText(configurationItem.getTitle());

            holder.formFilled.setText(configurationItem.getCount());

            holder.percentage.setText(configurationItem.getPercentage() + " %");

            if(configurationItem.getTitle().equalsIgnoreCase("Total")) {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.lightblue));
            } else {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            return row;
        }

        class ConfigurationHolder {
            LinearLayout layout;
            TextView title;
            TextView formFilled;
            TextView percentage;

            ConfigurationHolder() {

            }
        }
    }

    /**
     * Adapter to hold data from which our views will be generated
     */

    class PlotAdapter extends ArrayAdapter<DashboardItem> {

        /**
         * Holds the plot size rows; their items carry no percentage.
         */
        List<DashboardItem> items = new ArrayList<>();

        Context context;
        int layoutRes;

        PlotAdapter(Context context, int layoutRes) {
            super(context, layoutRes);
            this.context = context;
            this.layoutRes = layoutRes;
        }

        @Override
        public void add(DashboardItem object) {
            items.add(object);
            super.add(object);
        }

        @Override
        public DashboardItem getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        /**
         * Fills a plot row with title and count only.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            PlotsHolder holder;

            if (convertView == null) {
                // Create a view
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutRes, parent, false);

                // Wrap the item data in the holder
                holder = new PlotsHolder();

                holder.layout = row.findViewById(R.id.ll_full_layout);

                // Retrieve the views from the item layout
                holder.title = row.findViewById(R.id.tv_title);
                holder.formFilled = row.findViewById(R.id.tv_form_filled);
                // The percentage view is still looked up so the holder has the same shape as the
                // others; it is then hidden in every row.
                holder.percentage = row.findViewById(R.id.tv_percentage);

                // Keep the holder with the row
                row.setTag(holder);

            } else {
                // Reuse the holder kept with the row
                holder = (PlotsHolder) row.getTag();
            }

            DashboardItem configurationItem = getItem(position);

            // Set the item title in the row
            holder.title.setText(configurationItem.getTitle());

            holder.formFilled.setText(configurationItem.getCount());

            // Plots show no percentage
            holder.percentage.setVisibility(View.GONE);



            // The Total row is highlighted here too; it shows plotCount, the number of "Plot"
            // configurations.
            if(configurationItem.getTitle().equalsIgnoreCase("Total")) {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.lightblue));
            } else {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            return row;
        }

        class PlotsHolder {
            LinearLayout layout;
            TextView title;
            TextView formFilled;
            TextView percentage;

            PlotsHolder() {

            }
        }
    }
}
