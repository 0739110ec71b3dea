/*
 * Collects feedback on a customer meeting that has just ended, writes it to the Firebase Realtime
 * Database, then closes the customer's token for the signed-in manager. onCreate reads the meeting
 * times and token index from the launching intent and further values from preferences. It builds
 * the database references, watches the token for a customer OTP, and wires up chips, radio buttons
 * and spinners. Their callbacks fill shared fields such as selectedChips, selectedPotential and
 * customerVisitingWith, which submit reads after checking rating and comments. The work then runs
 * as a chain of asynchronous callbacks: submitFeedback, handleSubmitResult, endDiscussion and then
 * updateManagerStatus or an inline token removal, with updateTokenStatus writing the token's end
 * time, duration or status into obm_users.
 */
package com.evnovik.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnovik.R;
import com.evnovik.adapter.FontSpinnerAdapter;
import com.evnovik.base.AppConstants;
import com.evnovik.base.AppUtils;
import com.evnovik.base.BaseActivity;
import com.evnovik.base.LocationTracker;
import com.evnovik.chipview.ChipGroup;
import com.evnovik.chipview.ChipOptions;
import com.evnovik.customui.EditTextRegular;
import com.evnovik.customui.TextViewRegular;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Extends BaseActivity, which supplies prefs, editor, the snackbar helpers, hideKeyboard,
 * setupStatusBar and setupToolbar used throughout, since none of them is declared here.
 */
public class OBMManagerFeedback extends BaseActivity {

    /**
     * tokenIndex is the key of this customer's entry under both the manager's tokenId node and
     * obm_users, so every token read and write depends on it. siteManagerIndex holds the
     * managerNameKey preference and is written into the feedback map as the manager name.
     */
    String tokenIndex, customerName, siteManagerIndex, meetingDateText = "";
    Date meetingDate;
    DatabaseReference feedbackRef, siteManagerRef, tokenIdRef, obmUsersRef;
    /**
     * startMillis holds the intent's end-time extra and is written as the end time, while
     * meetingStartMillis holds the start-time extra. discussionDuration is the elapsed time, and
     * feedbackTimeMillis is set only after a successful write.
     */
    long startMillis, discussionDuration, meetingStartMillis, feedbackTimeMillis;
    String selectedProject = "";
    String selectedPotential = "";
    /**
     * These defaults match the "Alone" state: familyCount "0" is what gets stored as
     * no_of_people_visited whenever the family-count row is hidden.
     */
    String customerVisitingWith = "Alone";
    String familyCount = "0";
    String pendingToken = "";
    String salesPersonId;
    String discussionId;
    String feedbackKey = "";
    /**
     * siteId comes from the currentDateKey preference and is the first path segment of every
     * database reference built in onCreate. customerOtp is filled by otpListener, and childCount
     * (the "ChildCnt" extra) picks the branch taken in endDiscussion.
     */
    String siteId,customerOtp,childCount;
    LocationTracker locationTracker;
    /**
     * Kept so onDestroy can detach the same listener from the same token path.
     */
    ValueEventListener otpListener;
    /**
     * Keys are "<chip index>-<group>", with group 0 for projects, 1 for sites and 2 for
     * sub-projects, so equal indexes in different groups do not clash. For example, the first
     * project and the first site become "0-0" and "0-1". The values are joined into
     * projects_discussed.
     */
    HashMap<String, String> selectedChips = new HashMap<>();

    DatePickerDialog datePickerDialog;
    /**
     * hh with aa gives a 12-hour clock with an AM/PM marker; no locale is passed, so the device
     * default locale is used for the marker.
     */
    SimpleDateFormat meetingDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa");

    /**
     * Raised at the start of submit and lowered again when validation fails.
     */
    boolean submitting = false;
    HashMap<String, Object> siteManagerUpdates = new HashMap<>();
    public static final String TAG = OBMManagerFeedback.class.getSimpleName();

    @BindView(R.id.flexbox_project_layout)
    FlexboxLayout flexboxProjectLayout;

    @BindView(R.id.flexbox_project_layout1)
    FlexboxLayout flexboxProjectLayout1;

    @BindView(R.id.flexbox_project_layout2)
    FlexboxLayout flexboxProjectLayout2;

    /**
     * The potential group allows a single choice; the other three allow several at once.
     */
    ChipGroup projectChips, siteChips,subProjectChips,potentialChips;


    /**
     * Chip callbacks report a position, which is looked up in these arrays, so each array must
     * stay in the order it was passed to addChips.
     */
    String[] projectOptions, potentialOptions, siteOptions,subProjectOptions;


    @BindView(R.id.rg_customer_visiting_with)
    RadioGroup rgCustomerVisitingWith;

    @BindView(R.id.ll_projects)
    LinearLayout llProjects;

    @BindView(R.id.ll_family_count)
    LinearLayout llFamilyCount;

    @BindView(R.id.et_comments)
    EditTextRegular et_comments;

    @BindView(R.id.et_family_count)
    EditText etFamilyCount;

    @BindView(R.id.et_customer_otp)
    EditText et_customer_otp;

    @BindView(R.id.toolbar)
    Toolbar toolbar;


    @BindView(R.id.tv_customer_name)
    TextViewRegular tv_customer_name;


    @BindView(R.id.tv_meeting_date)
    TextViewRegular tv_meeting_date;

    @BindView(R.id.tv_project_name)
    TextViewRegular tv_project_name;

    @BindView(R.id.tv_reason_for_lost)
    TextViewRegular tv_reason_for_lost;

    @BindView(R.id.tv_next_action_date)
    TextViewRegular tv_next_action_date;

    @BindView(R.id.tv_configuration)
    TextViewRegular tv_configuration;

    @BindView(R.id.btn_submit)
    Button btnSubmit;

    @BindView(R.id.sp_rating)
    AppCompatSpinner sp_rating;

    @BindView(R.id.sp_next_action_status)
    AppCompatSpinner sp_next_action_status;

    @BindView(R.id.sp_reason_for_lost)
    AppCompatSpinner sp_reason_for_lost;

    @BindView(R.id.rb_alone)
    RadioButton rb_alone;

    @BindView(R.id.rb_with_family)
    RadioButton rb_with_family;

    @BindView(R.id.flexbox_customer_potentialToBook)
    FlexboxLayout flexboxCustomerPotentialToBook;


    /**
     * Validation runs in order, rating then comments, and the first failure shows a snackbar and
     * stops. Only when both are present and the device is online does the feedback write start.
     */
    @OnClick({R.id.btn_submit})
    public void submit() {
        submitting = true;
        // Only the presence of the OTP values is logged, never the values themselves.
        Log.d(TAG, "mOTP received: " + (customerOtp != null));
        Log.d(TAG, "Customer OTP entered: " + !et_customer_otp.getText().toString().isEmpty());
        if (sp_rating.getSelectedItem().toString().equalsIgnoreCase("-- None --")) {
            showDarkSnackbar("Please Select Rating");
            submitting = false;
        } else if (et_comments.getText().toString().isEmpty()) {
            showDarkSnackbar("Please Enter Comments");
            submitting = false;

        } else {
            if (submitting) {
                // Without a connection the submit stops at the warning, as on the walk-in form.
                if (!AppUtils.isNetworkAvailable()) {
                    showErrorSnackbar("No Internet Connection..Please Check..");
                    return;
                }
                // The button is made unclickable so a second tap cannot start another write; it is
                // made clickable again only on the failure paths in submitFeedback and
                // handleSubmitResult.
                btnSubmit.setClickable(false);
                pendingToken = "";
                // The map values' toString gives "[a, b]", and removing both brackets leaves "a,
                // b", or an empty string when no chip is checked. Because this is a HashMap, the
                // order follows the map's iteration order, not the order of checking.
                submitFeedback(selectedPotential, selectedChips.values().toString().replaceAll("\\[", "").replaceAll("\\]", ""));
            }
        }

    }

    /**
     * Opens a date picker preset to today and routes the chosen date to setNextActionDate.
     */
    @OnClick(R.id.tv_next_action_date)
    public void nextActionDate() {
        hideKeyboard();
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        // date picker dialog
        datePickerDialog = new DatePickerDialog(this,
                (view, year, monthOfYear, dayOfMonth) -> setNextActionDate(view, year,
                        monthOfYear, dayOfMonth), mYear, mMonth, mDay);
        // The minimum is set one second before now, so today stays selectable while every earlier
        // day is blocked.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // LocationTracker asks with code 101; once the location is allowed it can be read.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locationTracker.fetchLocation();
        }
    }

    /**
     * setContentView must run before ButterKnife.bind so the bound views exist. LocationTracker is
     * created right after, because onRequestPermissionsResult and submitFeedback both call it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obmmanager_feedback);
        // Keeps the soft keyboard hidden when the window takes focus, so the form opens without
        // the keyboard covering it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ButterKnife.bind(this);
        locationTracker = new LocationTracker(this);

        setupStatusBar(getWindow());

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(new SpannableString("OBM Feedback Form"));
        setupToolbar(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            customerName = extras.getString(AppConstants.customerNameKey);
            discussionId = extras.getString(AppConstants.tokenIdKey);
            // The times arrive as strings and go through Long.parseLong, so a missing or
            // non-numeric extra throws here. An empty elapsed time is treated as 0 on the next
            // lines.
            startMillis = Long.parseLong(extras.getString(AppConstants.endTimeKey));
            meetingStartMillis = Long.parseLong(extras.getString(AppConstants.startTimeKey));
            tokenIndex = extras.getString(AppConstants.gIndexKey);
            String elapsedTime = extras.getString(AppConstants.elapsedTimeKey);
            discussionDuration = elapsedTime.equalsIgnoreCase("") ? 0 : Long.parseLong(elapsedTime);
            childCount = extras.getString("ChildCnt");
            Log.d(TAG, "Customer Name : " + customerName);
            Log.d(TAG, "childcnt Id " + childCount);

        }


        // The manager name and email preferences are stored as-is in every feedback entry written
        // by submitFeedback.
        siteManagerIndex = prefs.getString(AppConstants.managerNameKey, "");
        salesPersonId = prefs.getString(AppConstants.managerEmailKey, "");
        prefs.getString("token_index", "");
        prefs.getString(AppConstants.sourceOfEnquiryKey, "");

        tv_project_name.setText(prefs.getString(AppConstants.projectNameKey, ""));
        tv_customer_name.setText(customerName);

        // When no extras were passed, meetingStartMillis stays 0 and the displayed meeting date
        // becomes the epoch.
        meetingDate = new Date(meetingStartMillis);
        meetingDateText = meetingDateFormat.format(meetingDate);

        tv_meeting_date.setText(meetingDateText);

        siteId = prefs.getString(AppConstants.currentDateKey, "");
        Log.d(TAG, "SiteManager Index=> " + prefs.getString(AppConstants.siteManagerIndexKey, ""));

        // Feedback lives under obm_manager_feedback/<siteId>/<project name>. keepSynced keeps this
        // location current in the local cache, which is where the child count read in
        // submitFeedback comes from.
        feedbackRef = FirebaseDatabase.getInstance().getReference("obm_manager_feedback/" + siteId + "/" + prefs.getString(AppConstants.projectNameKey, ""));
        feedbackRef.keepSynced(true);

        siteManagerRef = FirebaseDatabase.getInstance()
                .getReference("sitemanager/" + siteId);
        // Points at this manager's tokenId node, located through the siteManagerIndexKey
        // preference rather than the manager_id queries used later.
        tokenIdRef = FirebaseDatabase.getInstance()
                .getReference("sitemanager/" + siteId + "/" + prefs.getString(AppConstants.siteManagerIndexKey, "") + "/tokenId/");

        tokenIdRef.keepSynced(true);
        obmUsersRef = FirebaseDatabase.getInstance()
                .getReference("obm_users/" + siteId + "/" + prefs.getString(AppConstants.projectNameKey, ""));
        obmUsersRef.keepSynced(true);

        // Whenever the token entry changes and has a customer_otp child, that value replaces
        // customerOtp. If the child is absent, the previous value is kept. A cancelled listener
        // does nothing.
        otpListener = tokenIdRef.child(tokenIndex).addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (dataSnapshot.hasChild("customer_otp")) {
              customerOtp = dataSnapshot
                            .child("customer_otp").getValue(String.class);
            }

            }
        });





        potentialOptions = new String[]{"Booked", "Hot", "Warm", "Cold - Not Interested", "Cold - Lost"};
        // Project names are stored in one preference separated by "///". For example, "A///B"
        // yields two chips, and an empty preference yields a single empty option.
        projectOptions = prefs.getString(AppConstants.allProjectsNode, "").split("///");
        siteOptions = new String[]{"Gateway 1B", "SOC Plots", "DC Apartment", "DC Villa", "Gateway", "Shankari/Joy", "Shreshta", "Aarambham"};
        subProjectOptions = new String[]{"Grand One","Saat Rang ke Sapne"};

        // The four ChipOptions differ only in selection mode and unchecked background colour;
        // checked and text colours are shared.
        ChipOptions potentialChipOptions = new ChipOptions();
        potentialChipOptions.setSelectionMode(ChipGroup.SelectionMode.single);
        potentialChipOptions.setCheckedTextColor(Color.parseColor("#127ec2"));
        potentialChipOptions.setCheckedBackgroundColor(Color.parseColor("#FFFFFF"));
        potentialChipOptions.setBackgroundColor(Color.parseColor("#ebebeb"));
        potentialChipOptions.setTextColor(Color.parseColor("#333333"));

        ChipOptions projectChipOptions = new ChipOptions();
        projectChipOptions.setSelectionMode(ChipGroup.SelectionMode.multi);
        projectChipOptions.setCheckedTextColor(Color.parseColor("#127ec2"));
        projectChipOptions.setCheckedBackgroundColor(Color.parseColor("#FFFFFF"));
        projectChipOptions.setBackgroundColor(Color.parseColor("#ebebeb"));
        projectChipOptions.setTextColor(Color.parseColor("#333333"));

        ChipOptions siteChipOptions = new ChipOptions();
        siteChipOptions.setSelectionMode(ChipGroup.SelectionMode.multi);
        siteChipOptions.setCheckedTextColor(Color.parseColor("#127ec2"));
        siteChipOptions.setCheckedBackgroundColor(Color.parseColor("#FFFFFF"));
        siteChipOptions.setBackgroundColor(Color.parseColor("#CADDEE"));
        siteChipOptions.setTextColor(Color.parseColor("#333333"));

        ChipOptions subProjectChipOptions = new ChipOptions();
        subProjectChipOptions.setSelectionMode(ChipGroup.SelectionMode.multi);
        subProjectChipOptions.setCheckedTextColor(Color.parseColor("#127ec2"));
        subProjectChipOptions.setCheckedBackgroundColor(Color.parseColor("#FFFFFF"));
        subProjectChipOptions.setBackgroundColor(Color.parseColor("#B3EBA7"));
        subProjectChipOptions.setTextColor(Color.parseColor("#333333"));

        // Each ChipGroup draws its chips into its own flexbox. Its listener forwards to a handler
        // that records the chip under that group's key suffix.
        projectChips = new ChipGroup(this, flexboxProjectLayout, projectChipOptions);
        projectChips.addChips(projectOptions);

        siteChips = new ChipGroup(this, flexboxProjectLayout1, siteChipOptions);
        siteChips.addChips(siteOptions);

        subProjectChips = new ChipGroup(this, flexboxProjectLayout2, subProjectChipOptions);
        subProjectChips.addChips(subProjectOptions);

        projectChips.setOnCheckedListener((index, isChecked, isManualClick) -> onProjectChipChecked(index, isChecked, isManualClick));

        siteChips.setOnCheckedListener((index, isChecked, isManualClick) -> onSiteChipChecked(index, isChecked, isManualClick));

        subProjectChips.setOnCheckedListener((index, isChecked, isManualClick) -> onSubProjectChipChecked(index, isChecked, isManualClick));

        potentialChips = new ChipGroup(this, flexboxCustomerPotentialToBook, potentialChipOptions);
        potentialChips.addChips(potentialOptions);
        potentialChips.setOnCheckedListener((index, isChecked, isManualClick) -> onPotentialChipChecked(index, isChecked, isManualClick));

        // The font is loaded from the app's assets and applied only to the two radio buttons.
        Typeface cmFont = Typeface.createFromAsset(getAssets(), AppConstants.regularFontPath);
        rb_alone.setTypeface(cmFont);
        rb_with_family.setTypeface(cmFont);

        // Each radio button reacts only when it becomes checked, so switching between them fires
        // one handler that sets the visit mode and family-count visibility.
        rb_alone.setOnCheckedChangeListener((compoundButton, b) -> onAloneChecked(compoundButton, b));
        rb_with_family.setOnCheckedChangeListener((compoundButton, b) -> onWithFamilyChecked(compoundButton, b));

        // "-- None --" comes first so an untouched spinner can be recognised and stored as "none"
        // in submitFeedback.
        ArrayList<String> nextActionList = new ArrayList<>();
        nextActionList.add("-- None --");
        nextActionList.add("Booking Done");
        nextActionList.add("EOI Filled");
        nextActionList.add("LOI Filled");
        nextActionList.add("In Progress");
        nextActionList.add("Lost");
        nextActionList.add("Visit Confirmed");
        nextActionList.add("Visit Proposed");

        FontSpinnerAdapter nextActionAdapter = new FontSpinnerAdapter(this, nextActionList);
        sp_next_action_status.setAdapter(nextActionAdapter);

        ArrayList<String> reasonForLost = new ArrayList<>();
        reasonForLost.add("-- None --");
        reasonForLost.add("Expecting correction in the market");
        reasonForLost.add("Product Specification");
        reasonForLost.add("Inventory Choice Availability");
        reasonForLost.add("Budget / Price / Possession");
        reasonForLost.add("Payment Schedule");
        reasonForLost.add("Site Experience");
        reasonForLost.add("Broker");
        reasonForLost.add("Invalid Enquiry");
        reasonForLost.add("Not interested in real estate");
        reasonForLost.add("Competition");
        reasonForLost.add("Committee Disapproved");
        reasonForLost.add("Others");

        FontSpinnerAdapter reasonForLostAdapter = new FontSpinnerAdapter(this, reasonForLost);
        sp_reason_for_lost.setAdapter(reasonForLostAdapter);

        // Leaving this spinner at "-- None --" blocks the submit.
        ArrayList<String> rating = new ArrayList<>();
        rating.add("-- None --");
        rating.add("Hot");
        rating.add("Warm");
        rating.add("Cold");

        FontSpinnerAdapter ratingAdapter = new FontSpinnerAdapter(this, rating);
        sp_rating.setAdapter(ratingAdapter);
        // The reason-for-lost label and spinner are shown only while "Lost" is the chosen next
        // action. Any other choice hides them, but the spinner keeps its selection.
        sp_next_action_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (nextActionList.get(position).equalsIgnoreCase("Lost")) {
                    tv_reason_for_lost.setVisibility(View.VISIBLE);
                    sp_reason_for_lost.setVisibility(View.VISIBLE);
                } else {
                    tv_reason_for_lost.setVisibility(View.GONE);
                    sp_reason_for_lost.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * The listener is removed before super.onDestroy, using the same child path it was added on.
     * If onCreate never attached it, the null check skips the removal.
     */
    @Override
    protected void onDestroy() {
        if (otpListener != null) {
            tokenIdRef.child(tokenIndex).removeEventListener(otpListener);
        }
        super.onDestroy();
    }

    /**
     * Reads the token's obm_users entry once and passes along whether it exists, so
     * updateTokenRecord writes only to entries already present. A cancelled read writes nothing.
     */
    private void updateTokenStatus(String tokenId, String statusCode) {
        obmUsersRef.child(tokenId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // A missing node yields a null value, which is how absence is detected.
                boolean isExists = snapshot.getValue() != null;
                Log.e(TAG, "Token Exist ===> " + isExists);
                updateTokenRecord(tokenId, isExists, statusCode);

            }

        });
    }


    /**
     * Builds the full feedback entry from fields, preferences and current widget state, marks the
     * token with code "2", then stores the entry under a key made from a fresh push key and the
     * current entry count.
     */
    private void submitFeedback(String customerPotentialToBook, String projectsDiscussed) {
        HashMap<String, Object> feedbackMap = new HashMap<>();
        feedbackMap.put(AppConstants.salesManagerIdKey, prefs.getString(AppConstants.managerIdKey, ""));
        feedbackMap.put(AppConstants.managerNameKey, siteManagerIndex);
        feedbackMap.put(AppConstants.managerEmailKey, salesPersonId);
        feedbackMap.put(AppConstants.tokenIdKey, discussionId);
        feedbackMap.put(AppConstants.customerNameKey, customerName);
        feedbackMap.put(AppConstants.startTimeKey, meetingStartMillis);
        // startMillis came from the end-time extra, so it is stored as the end time.
        feedbackMap.put(AppConstants.endTimeKey, startMillis);
        feedbackMap.put(AppConstants.elapsedTimeKey, discussionDuration);
        feedbackMap.put(AppConstants.projectNameKey, prefs.getString(AppConstants.projectNameKey,""));
        feedbackMap.put(AppConstants.projectCityKey, prefs.getString(AppConstants.projectCityKey, ""));
        feedbackMap.put(AppConstants.dateKey, siteId);
        feedbackMap.put("customer_potential_to_book", customerPotentialToBook);
        feedbackMap.put("projects_discussed", projectsDiscussed);
        feedbackMap.put("customer_came_with", customerVisitingWith);
        feedbackMap.put("subject", "OBM");
        feedbackMap.put("configuration", "Residential");
        feedbackMap.put("meeting_date", meetingDateText);
        feedbackMap.put("sales_team", "examplecorp");
        feedbackMap.put("meeting_done_by", prefs.getString(AppConstants.sfdcManagerNameKey,""));
        feedbackMap.put("user_index", tokenIndex);
        feedbackMap.put("customer_otp", "");
        // The coordinates are stored as strings built from whatever LocationTracker currently
        // holds.
        feedbackMap.put("latitude", "" + locationTracker.getLatitude());
        feedbackMap.put("longitude", "" + locationTracker.getLongitude());
        // "dd-MM-yyyy" is the label's placeholder text, so when no date was picked the entry gets
        // "---".
        feedbackMap.put("next_action_date", tv_next_action_date.getText().toString().equalsIgnoreCase("dd-MM-yyyy") ? "---" : tv_next_action_date.getText().toString());
        feedbackMap.put("next_action_status", sp_next_action_status.getSelectedItem().toString().equalsIgnoreCase("-- None --") ? "none" : sp_next_action_status.getSelectedItem().toString());
        sp_reason_for_lost.getSelectedItem().toString().equalsIgnoreCase("-- None --");
        // Stored as shown even while the spinner is hidden, so an untouched spinner stores "--
        // None --".
        feedbackMap.put("reason_for_lost", sp_reason_for_lost.getSelectedItem().toString());
        feedbackMap.put("rating", sp_rating.getSelectedItem().toString());
        feedbackMap.put("comments", et_comments.getText().toString().trim());
        // The typed text is used only while the family row is visible; otherwise familyCount,
        // which is "0", is stored.
        feedbackMap.put("no_of_people_visited", llFamilyCount.getVisibility() == View.VISIBLE ? etFamilyCount.getText().toString() : familyCount);
        // The code "2" update is started here, does not wait for the feedback write, and runs
        // whether or not that write succeeds.
        if (!tokenIndex.equalsIgnoreCase("")) {
            updateTokenStatus(tokenIndex, "2");
        }

        // push generates the key on the device without a server round trip.
        feedbackKey = feedbackRef.push().getKey();

        // The entry is stored under "<push key>_<child count + 1>"
        feedbackRef.addListenerForSingleValueEvent(new ValueEventListener() {
            // On a cancelled count read nothing is written, and the button is re-enabled so the
            // user can retry.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                showErrorSnackbar("Error submitting feedback!!");
                btnSubmit.setClickable(true);
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The count covers every entry already under this project node. For example, 4
                // existing entries give the suffix "_5".
                int childCount = Integer.parseInt(String.valueOf(snapshot.getChildrenCount()));
                int updatedChildCount = childCount + 1;
                Log.d(TAG, "Index at feedback Table " + updatedChildCount);

                // setValue replaces the whole child with the map, and the outcome of the write
                // goes to handleSubmitResult.
                feedbackRef.child(feedbackKey + "_" + updatedChildCount).setValue(feedbackMap).addOnCompleteListener(OBMManagerFeedback.this::handleSubmitResult);
            }
        });

    }

    /**
     * Runs when the feedback write finishes. On success it records the time, clears this meeting's
     * stored session values and hands off to endDiscussion. On failure it shows an error and
     * re-enables the button.
     */
    private void handleSubmitResult(Task task) {
        if (task.isSuccessful()) {
            AppUtils.showSuccessToast(this, "Feedback Submitted Successfully");
            // Formatting and reparsing with a pattern that has only seconds drops the
            // milliseconds; for example, 10:15:30.742 becomes 10:15:30.000. If parsing fails,
            // feedbackTimeMillis keeps its earlier value, 0 on first use, and endDiscussion still
            // receives it.
            Date currentDate = Calendar.getInstance().getTime();
            SimpleDateFormat dfDateTime = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa");
            String currentDateTimeString = dfDateTime.format(currentDate);
            try {
                Date feedbackDateTime = dfDateTime.parse(currentDateTimeString);
                feedbackTimeMillis = feedbackDateTime.getTime();
                Log.d(TAG, "Time in Millisecons " + feedbackTimeMillis);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Clears the preferences left from this meeting's session; apply writes them in the
            // background.
            editor.remove(AppConstants.customerDecisionKey);
            editor.remove("token_index");
            editor.remove(AppConstants.elapsedTimeKey);
            editor.remove("discussion_ended");
            editor.remove("Timer");
            editor.remove(AppConstants.customerFeedbackSubmittedKey);
            editor.remove(AppConstants.customerFeedbackKey);
            editor.remove(AppConstants.sourceOfEnquiryKey);
            editor.remove("systemTimeMillis");
            editor.remove("breakTime");
            editor.remove("feedback_thank_you");
            editor.remove(AppConstants.customerFeedbackNotSubmittedKey);
            editor.apply();
            endDiscussion(feedbackTimeMillis);
        } else {
            showErrorSnackbar("Error submitting feedback!!");
            btnSubmit.setClickable(true);
        }
    }


    /**
     * The picker's month is zero-based, hence the plus one. Parts are not zero-padded, so day 5
     * with monthOfYear 2 gives "5-3-" followed by the year.
     */
    private void setNextActionDate(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        tv_next_action_date.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
    }

    /**
     * onBackPressed is followed by an explicit finish, so the screen closes either way.
     */
    private void onBackClicked(View view) {
        onBackPressed();
        finish();
    }

    /**
     * Only user taps count; programmatic checks are ignored. A checked chip is stored under
     * "<index>-0" and removed again when unchecked. selectedProject keeps the name of the last
     * chip checked in any group.
     */
    private void onProjectChipChecked(int index, boolean isChecked, boolean isManualClick) {
        if (isManualClick) {
            if (isChecked) {
                selectedProject = projectOptions[index];
                selectedChips.put(index + "-0", selectedProject);

            } else {
                if (selectedChips.containsKey(index + "-0")) {
                    selectedChips.remove(index + "-0");
                }
            }
        }
    }

    /**
     * Same rule as the project handler, using the site list and the "-1" key suffix.
     */
    private void onSiteChipChecked(int index, boolean isChecked, boolean isManualClick) {
        if (isManualClick) {
            if (isChecked) {
                selectedProject = siteOptions[index];
                selectedChips.put(index + "-1", selectedProject);

            } else {
                if (selectedChips.containsKey(index + "-1")) {
                    selectedChips.remove(index + "-1");
                }
            }
        }
    }

    /**
     * Same rule as the project handler, using the sub-project list and the "-2" key suffix.
     */
    private void onSubProjectChipChecked(int index, boolean isChecked, boolean isManualClick) {
        if (isManualClick) {
            if (isChecked) {
                selectedProject = subProjectOptions[index];
                selectedChips.put(index + "-2", selectedProject);

            } else {
                if (selectedChips.containsKey(index + "-2")) {
                    selectedChips.remove(index + "-2");
                }
            }
        }
    }

    /**
     * The group allows a single choice, so one field is enough. Unchecking leaves it empty, and
     * customer_potential_to_book is then stored as an empty string.
     */
    private void onPotentialChipChecked(int index, boolean isChecked, boolean isManualClick) {
        if (isManualClick) {
            if (isChecked) {
                selectedPotential = potentialOptions[index];

            } else {
                selectedPotential = "";
            }
        }
    }

    /**
     * Resets the count to "0" and hides the row, so an earlier family count is not stored after
     * switching back.
     */
    private void onAloneChecked(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            familyCount = "0";
            customerVisitingWith = "Alone";
            llFamilyCount.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the count row; submitFeedback then reads the field's text exactly as typed.
     */
    private void onWithFamilyChecked(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            customerVisitingWith = "With Family";
            llFamilyCount.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Writes the end time under this manager's token entry, and only when that write succeeds
     * closes the token. With a child count of 1, updateManagerStatus also resets the manager's
     * status. Otherwise, matching manager entries have this token removed, the main screen is
     * opened and the obm_users status is set to "3".
     */
    private void endDiscussion(long endTimeMillis) {
        tokenIdRef.child(tokenIndex)
                .child(AppConstants.endTimeKey)
                .setValue(endTimeMillis)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // childCount is the "ChildCnt" extra parsed here, so it must be a
                            // numeric string by the time this callback runs.
                            if (Integer.valueOf(childCount) == 1) {
                                updateManagerStatus();
                            } else {
                                // The query selects site-manager entries whose manager_id equals
                                // the stored manager id, and each match is checked again
                                // case-insensitively inside the loop.
                                siteManagerRef.orderByChild("manager_id")
                                        .equalTo(prefs.getString(AppConstants.managerIdKey, ""))
                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {

                                            }

                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                for (DataSnapshot objSnapshot : snapshot.getChildren()) {
                                                    String managerID = String.valueOf(objSnapshot.child("manager_id").getValue());
                                                    String managerIndex = String.valueOf(objSnapshot.getKey());
                                                    Log.e(TAG, "ManagerIndex basedon Id SiteManager => " + managerIndex);

                                                    if (managerID.equalsIgnoreCase(prefs.getString(AppConstants.managerIdKey, ""))) {
                                                        siteManagerRef.child(managerIndex).child("tokenId").child(tokenIndex).removeValue();
                                                        Intent intent = new Intent(OBMManagerFeedback.this, SMMainActivity.class);
                                                        // CLEAR_TOP with NEW_TASK brings up the main screen
                                                        // and clears the activities stacked above it.
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }
                                            }
                                        });
                                // The status "3" update starts at once and does not wait for the
                                // token removal above.
                                if (!tokenIndex.equalsIgnoreCase("")) {
                                    updateTokenStatus(tokenIndex, "3");
                                }
                            }
                            // Shown as soon as the end time is written, on both branches, before
                            // the follow-up reads finish.
                            showSuccessSnackbar("Discussion Ended Successfully with " + customerName + ".");
                        } else {
                            showErrorSnackbar("Unable to end the Discussion!!");
                        }
                    }
                });
    }

    /**
     * The token is removed and the manager status set to "0". The stored site-manager index is
     * cleared, and the app returns to the main screen, only when the removal succeeds.
     */
    private void updateManagerStatus() {
        // siteManagerUpdates is filled with zeroed fields here, but only the token removal and the
        // status value are written below.
        Log.e(TAG, "SiteManager Index => " + prefs.getString(AppConstants.siteManagerIndexKey, ""));
        siteManagerUpdates.put(AppConstants.assignedByKey, "0");
        siteManagerUpdates.put(AppConstants.elapsedTimeKey, 0);
        siteManagerUpdates.put(AppConstants.startTimeKey, 0);
        siteManagerUpdates.put(AppConstants.endTimeKey, 0);
        siteManagerUpdates.put(AppConstants.tokenIdKey, "0");
        siteManagerUpdates.put(AppConstants.allocatedTimeKey, 0);
        // Same manager_id query as in endDiscussion: match the entry, then recheck the id inside
        // the loop.
        siteManagerRef.orderByChild("manager_id")
                .equalTo(prefs.getString(AppConstants.managerIdKey, ""))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        for (DataSnapshot objSnapshot : snapshot.getChildren()) {
                            String managerID = String.valueOf(objSnapshot.child("manager_id").getValue());
                            String managerIndex = String.valueOf(objSnapshot.getKey());
                            Log.e(TAG, "ManagerIndex basedon Id SiteManager => " + managerIndex);

                            if (managerID.equalsIgnoreCase(prefs.getString(AppConstants.managerIdKey, ""))) {
                                // The stored site-manager index is cleared, and the main screen
                                // opened, only inside this completion callback, so a failed
                                // removal leaves both in place.
                                siteManagerRef.child(managerIndex).child("tokenId").child(tokenIndex).removeValue()
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()) {
                                                    // A fresh editor is taken from prefs before the
                                                    // removal, replacing the one used in
                                                    // handleSubmitResult.
                                                    editor = prefs.edit();
                                                    editor.remove(AppConstants.siteManagerIndexKey);
                                                    editor.apply();
                                                    showDarkSnackbar("Status Updated !");
                                                    Intent intent = new Intent(OBMManagerFeedback.this, SMMainActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    showDarkSnackbar("Status was not updated");

                                                }
                                            }
                                        });
                                // The token goes first: a grid that sees status "0" beside a token writes "1" or "3" back.
                                siteManagerRef.child(managerIndex).child(AppConstants.statusKey).setValue("0");
                            }
                        }
                    }
                });

        // Marks the token as status "3" without waiting for the query or removal above.
        if (!tokenIndex.equalsIgnoreCase("")) {
            updateTokenStatus(tokenIndex, "3");
        }

    }

    /**
     * Code "2" writes the discussion end time (startMillis) and duration, and code "3" writes
     * token status "3". Any other code writes nothing.
     */
    private void updateTokenRecord(String tokenId, boolean tokenExists, String code) {
        if (tokenExists) {
            switch (code) {
                case "2":
                    obmUsersRef.child(tokenId).child(AppConstants.discussionEndTimeKey).setValue(startMillis);
                    obmUsersRef.child(tokenId).child(AppConstants.discussionDurationKey).setValue(discussionDuration);
                    break;
                case "3":
                    obmUsersRef.child(tokenId).child(AppConstants.tokenStatusKey).setValue("3");
                    break;
            }
        } else {
            // A missing token is only logged, so this method never creates an obm_users entry.
            Log.w(TAG, "Trying to update token which doesn't exist! ==> " + tokenId);
        }
    }


}
