/*
 * Shows one visitor's full record from the Firebase Realtime Database for a token, visit date and
 * project passed in the intent. onCreate reads those extras and builds references under either the
 * obm_ trees or the plain user and manager-feedback trees. It then starts loadUserDetails, whose
 * live listener fills the customer views. From the record's discussion-over value, that listener
 * starts either loadManagerForToken, or loadSalesManagerByLoginId together with
 * loadFeedbackDetails. The two live sub-listeners drop their earlier registration before adding a
 * new one, and onDestroy removes all three live listeners.
 */
package com.evnovik.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.Objects;

/**
 * setupStatusBar and prefs are not declared here, so they come from BaseActivity. Every view field
 * below is filled by ButterKnife.bind in onCreate, so no view may be touched before that call.
 */
public class FullCustomerDetailsActivity extends BaseActivity {

    private static final String TAG = FullCustomerDetailsActivity.class.getSimpleName();
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Built once in onCreate. userRef and managerFeedbackRef point under date and project,
     * siteManagerRef under the date only, and salesManagersRef at the list of sales managers. The
     * load methods query these, so they must exist before loadUserDetails runs.
     */
    DatabaseReference userRef, managerFeedbackRef, siteManagerRef, salesManagersRef;
    @BindView(R.id.tv_customer_token)
    TextView tvCustomerToken;
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.tv_mobile_number)
    TextView tvMobileNumber;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_manager_name)
    TextView tvManagerName;
    @BindView(R.id.tv_manager_id)
    TextView tvManagerId;
    @BindView(R.id.tv_manager_email)
    TextView tvManagerEmail;
    @BindView(R.id.tv_manager_age)
    TextView tvManagerAge;
    @BindView(R.id.tv_manager_language)
    TextView tvManagerLanguage;
    @BindView(R.id.tv_manager_designation)
    TextView tvManagerDesignation;
    @BindView(R.id.tv_company_name)
    TextView tvCompanyName;
    @BindView(R.id.tv_designation)
    TextView tvDesignation;
    @BindView(R.id.tv_location_of_work)
    TextView tvLocationofWork;
    @BindView(R.id.tv_budget)
    TextView tvBudget;
    @BindView(R.id.tv_annual_income)
    TextView tvAnnualIncome;
    @BindView(R.id.tv_source_of_enquiry)
    TextView tvSourceOfEnquiry;
    @BindView(R.id.tv_booking_for)
    TextView tvBookingFor;
    @BindView(R.id.tv_visiting_type)
    TextView tvVisitingType;
    @BindView(R.id.tv_work_city)
    TextView tvWorkCity;
    @BindView(R.id.tv_residency_city)
    TextView tvResidenncyCity;
    @BindView(R.id.tv_residency_location)
    TextView tvResidencyLocation;
    @BindView(R.id.tv_manager_feedback)
    TextView tvManagerFeedback;
    @BindView(R.id.tv_customer_feedback)
    TextView tvCustomerFeedback;
    @BindView(R.id.tv_customer_cf_q1)
    TextView tvCustFeedbackQ1;
    @BindView(R.id.tv_customer_cf_q2)
    TextView tvCustFeedbackQ2;
    @BindView(R.id.tv_customer_cf_q3)
    TextView tvCustFeedbackQ3;
    @BindView(R.id.tv_customer_cf_q4)
    TextView tvCustFeedbackQ4;
    @BindView(R.id.tv_potential_to_book)
    TextView tvPotentialToBook;
    @BindView(R.id.tv_next_followup_date)
    TextView tvNextFollowUpDate;
    @BindView(R.id.tv_next_visit_date)
    TextView tvNextVisitDate;
    @BindView(R.id.tv_residence)
    TextView tvResidence;
    @BindView(R.id.tv_pincode)
    TextView tvPincode;
    @BindView(R.id.tv_purpose)
    TextView tvPurpose;
    @BindView(R.id.tv_family_size)
    TextView tvFamilySize;
    @BindView(R.id.tv_product)
    TextView tvProduct;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_payment_plans)
    TextView tvPaymentPlans;
    @BindView(R.id.tv_floor_plans)
    TextView tvFloorPlans;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_amenities)
    TextView tvAmenities;
    @BindView(R.id.tv_brand)
    TextView tvBrand;
    @BindView(R.id.tv_vasthu_compliance)
    TextView tvVasthuCompliance;
    @BindView(R.id.tv_cp_name)
    TextView tvCpName;
    @BindView(R.id.tv_cp_mobile)
    TextView tvCpMobile;
    @BindView(R.id.tv_cp_org)
    TextView tvCpOrg;
    @BindView(R.id.tv_language)
    TextView tvLanguage;
    @BindView(R.id.tv_spl_experience)
    TextView tvSplExperience;
    @BindView(R.id.tv_sales_experience)
    TextView tvSalesExperience;
    @BindView(R.id.tv_work_experience)
    TextView tvWorkExperience;
    @BindView(R.id.tv_visiting_with)
    TextView tvVisitingWith;
    @BindView(R.id.tv_configuration)
    TextView tvConfiguration;
    @BindView(R.id.tv_possession_date)
    TextView tvPossessionDate;
    @BindView(R.id.tv_promo_code)
    TextView tvPromoCode;
    @BindView(R.id.tv_project_discussed)
    TextView tvProjectDiscussed;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_customer_came_with)
    TextView tvCustomerCameWith;
    @BindView(R.id.tv_user_project_discussed)
    TextView tvUserProjectDiscussed;
    @BindView(R.id.tv_referred_name)
    TextView tvReferralName;
    @BindView(R.id.tv_referral_mobile)
    TextView tvReferralMobile;
    @BindView(R.id.tv_referral_project)
    TextView tvReferralProjectName;
    @BindView(R.id.tv_referral_unit)
    TextView tvReferralUnit;
    @BindView(R.id.tv_referral_email)
    TextView tvReferralEmail;
    @BindView(R.id.tv_employee_name)
    TextView tvReferralEmpName;
    @BindView(R.id.tv_employee_id)
    TextView tvReferralEmpId;
    @BindView(R.id.tv_ref_employee_email)
    TextView tvReferralEmpEmail;
    @BindView(R.id.tv_ref_employee_mobile)
    TextView tvReferralEmpMobile;
    /**
     * Section containers whose visibility the listeners switch. Several start hidden in onCreate
     * and are shown only when the record carries the matching data.
     */
    @BindView(R.id.ll_booking_for)
    LinearLayout llBookingFor;
    @BindView(R.id.ll_family_size)
    LinearLayout llFamilySize;
    @BindView(R.id.ll_visiting_with)
    LinearLayout llVisitingWith;
    @BindView(R.id.ll_language_comfortable)
    LinearLayout llLangComfortable;
    @BindView(R.id.ll_customer_feedback)
    LinearLayout llCustomerFeedback;
    @BindView(R.id.ll_possession_date)
    LinearLayout llPossessionDate;
    @BindView(R.id.ll_promo_code)
    LinearLayout llPromoCode;
    @BindView(R.id.ll_user_project_discussed)
    LinearLayout llUserProjectDiscussed;
    @BindView(R.id.ll_project_discussed)
    LinearLayout llProjectDiscussed;
    @BindView(R.id.ll_configuration)
    LinearLayout llConfiguration;
    @BindView(R.id.ll_customer_came_with)
    LinearLayout llCustomerCameWith;
    @BindView(R.id.ll_second_feedback)
    LinearLayout llSecondFeedback;
    @BindView(R.id.ll_sales_manager)
    LinearLayout llSalesManager;
    @BindView(R.id.ll_customer_referral)
    LinearLayout llCustomerReferral;
    @BindView(R.id.ll_cp_layout)
    LinearLayout llChannelPartner;
    @BindView(R.id.ll_customer_feedback1)
    LinearLayout llFeedback;
    @BindView(R.id.ll_second_layout)
    LinearLayout llSecondLayout;
    @BindView(R.id.ll_referral_email)
    LinearLayout llReferralEmail;
    @BindView(R.id.ll_ref_employee_email)
    LinearLayout llReferralEmpEmail;
    @BindView(R.id.ll_ref_employee_mobile)
    LinearLayout llReferralEmpMobile;
    @BindView(R.id.ll_referral_mobile)
    LinearLayout llReferralMobile;
    @BindView(R.id.ll_employee_referral)
    LinearLayout llEmpReferral;
    @BindView(R.id.ll_question1)
    LinearLayout llQuestion1;
    @BindView(R.id.ll_question2)
    LinearLayout llQuestion2;
    @BindView(R.id.ll_question3)
    LinearLayout llQuestion3;
    @BindView(R.id.ll_question4)
    LinearLayout llQuestion4;
    /**
     * Referral details copied from the user record when the enquiry source is Referral. Because
     * they are fields rather than locals, values from an earlier snapshot stay until a later
     * snapshot sets the same flag again. For example, a record that first has refvalue "yes" and
     * later has only empvalue "yes" still holds the old refName.
     */
    String refName, refProject, refUnit, refEmail, refMobile, refFlag, existFlag, empFlag,
            refEmpFlag, employeeName, employeeMobile, employeeEmail, employeeGroup, residentAddress, residentPincode;
    /**
     * managerFeedback is written by the user listener from the record's feedback child. The
     * feedback listener reads it when filling tvManagerFeedback. loadFeedbackDetails is only
     * started after this assignment in the same pass, so the value is set by then.
     * customerCameWith holds the last value the feedback listener read.
     */
    String managerFeedback = "",customerCameWith = "";
    /**
     * Customer survey answers kept across feedback callbacks. Each is overwritten only when the
     * snapshot has that question child, so an empty string means no entry so far carried it, and
     * that empty value hides the matching question row. visitorCount is replaced by
     * no_of_people_visited when that child exists.
     */
    String visitorCount = "0",question1Answer = "",question2Answer = "",question3Answer = "",
            question4Answer = "";
    /**
     * Intent extra "from". It starts as "", but Bundle.getString returns null for an absent key,
     * so onCreate checks for null before comparing it with "obm".
     */
    String source = "";
    /**
     * Values from the intent extras. visitDate and projectName become path segments of the
     * database references, and tokenId is the value every query matches on. All stay null when the
     * intent has no extras.
     */
    String loginType, projectName, visitDate, tokenId;
    /**
     * Each live query is kept with its listener so the same pair can be passed to
     * removeEventListener. A query is always assigned just before its listener, so a non-null
     * listener means its query is non-null too.
     */
    private Query userQuery, feedbackQuery, siteManagerQuery;
    private ValueEventListener userListener, feedbackListener, siteManagerListener;

    /**
     * Runs the default back handling and then finish(), so the back key and the toolbar arrow both
     * close this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Detaches the three live value listeners so they stop calling back into the views of a
     * destroyed activity. The one-shot read started by loadSalesManagerByLoginId is not stored, so
     * nothing is removed for it here.
     */
    @Override
    protected void onDestroy() {
        if (userListener != null) userQuery.removeEventListener(userListener);
        if (feedbackListener != null) feedbackQuery.removeEventListener(feedbackListener);
        if (siteManagerListener != null) siteManagerQuery.removeEventListener(siteManagerListener);
        super.onDestroy();
    }

    /**
     * Sets up the screen in a fixed order: layout and view binding, toolbar, database references
     * from the extras, initial section visibility, then the first query. ButterKnife.bind has to
     * follow setContentView, because every bound field is null until it runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_customer_details);
        ButterKnife.bind(this);
        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(new SpannableString("Customer Details"));
        // The toolbar navigation arrow goes through onBackPressed, so it behaves like the back
        // key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        // Reads the token, visit date, project, login type and source from the extras. "GIndex"
        // goes into a local only. Without a bundle, all of these fields stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String myIntValue = bundle.getString("GIndex");
            tokenId = bundle.getString("tokenId");
            visitDate = bundle.getString("date");
            loginType = bundle.getString("type");
            projectName = bundle.getString("project");
            source = bundle.getString("from");
            Log.e(TAG, "Login Type => " + loginType);
            Log.w(TAG, "TokenId => " + tokenId + " Date=> " + visitDate + " ProjectName => " + projectName);
        }
        // Shows the token at once, before any database data arrives.
        tvCustomerToken.setText(tokenId);

        // A source of "obm", in any case, switches the user and manager-feedback reads to the
        // obm_users and obm_manager_feedback trees. Any other value, including null, uses users
        // and manager_feedback. For example, date "D" and project "P" with source "obm" read
        // obm_users/D/P. The site manager and sales manager references are the same on both paths.
        if (source != null && source.equalsIgnoreCase("obm")) {
            userRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "obm_users/"
                    + visitDate + "/" + projectName);
            // keepSynced(true) makes the client keep a local copy of this location up to date, so
            // the listeners can be answered from that copy.
            userRef.keepSynced(true);
            managerFeedbackRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "obm_manager_feedback/"
                    + visitDate + "/" + projectName);
            managerFeedbackRef.keepSynced(true);
        }
        else {
            userRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "users/"
                    + visitDate + "/" + projectName);
            userRef.keepSynced(true);
            managerFeedbackRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "manager_feedback/"
                    + visitDate + "/" + projectName);
            managerFeedbackRef.keepSynced(true);
        }
        // Site managers are grouped by visit date only. loadManagerForToken narrows them to the
        // project with a query on project_name.
        siteManagerRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sitemanager/"
                + visitDate);
        siteManagerRef.keepSynced(true);
        salesManagersRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sales_managers/");
        salesManagersRef.keepSynced(true);

        // Sets the first visibility of the user's projects-discussed row from the stored project
        // name preference. The user listener resets the row according to whether the record has
        // projects_discussed, so this only holds until the first snapshot arrives.
        if (prefs.getString(AppConstants.projectNameKey, "").equalsIgnoreCase(AppConstants.right4uLabel) ||
                prefs.getString(AppConstants.projectNameKey, "").equalsIgnoreCase(AppConstants.dummyLabel)) {
            llUserProjectDiscussed.setVisibility(View.VISIBLE);
        }
        else {
            llUserProjectDiscussed.setVisibility(View.GONE);
        }
        // These sections start hidden. Of them, only the channel partner and employee referral
        // sections are shown again, by the enquiry-source switch in loadUserDetails.
        llBookingFor.setVisibility(View.GONE);
        llFamilySize.setVisibility(View.GONE);
        llVisitingWith.setVisibility(View.GONE);
        llLangComfortable.setVisibility(View.GONE);
        llChannelPartner.setVisibility(View.GONE);
        llEmpReferral.setVisibility(View.GONE);

        // Must run after userRef is built and the views are bound, since loadUserDetails queries
        // the reference and writes to the views.
        loadUserDetails();

        // Tapping the mobile number copies its current text to the clipboard as plain text with
        // the label "MobileNo". requireNonNull throws if the clipboard service is not available.
        tvMobileNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("MobileNo", tvMobileNumber.getText().toString());
                Objects.requireNonNull(clipboard).setPrimaryClip(clip);
                Toast.makeText(FullCustomerDetailsActivity.this, "Copied to clipboard", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Attaches a live listener to users whose token child equals tokenId. It fires once with the
     * current data and again on every change. Each call refreshes all customer views and, through
     * the discussion-over value, restarts the dependent loads. That repeat is why those loads
     * remove their previous listener first. Errors reach onCancelled and are ignored, so the views
     * keep their last state.
     */
    private void loadUserDetails() {
        userQuery = userRef.orderByChild("token").equalTo(tokenId);
        userListener = userQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.d(TAG, "User Details " + dataSnapshot.getValue());
                        Log.d(TAG, "Token Id " + tokenId);
                        // getChildrenCount returns a long, which is turned into text and parsed as
                        // an int. With zero matches nothing is touched and the views keep their
                        // initial state.
                        int noOfRecords = Integer.parseInt(String.valueOf(dataSnapshot.getChildrenCount()));
                        if (noOfRecords != 0) {
                            // Each matching record is processed in turn, so if several share the
                            // token, the last one is what stays on screen.
                            for (DataSnapshot eventSnapShot : dataSnapshot.getChildren()) {
                                // String.valueOf on getValue never yields null. A missing child
                                // becomes the text "null", and a number becomes its decimal text.
                                // The "null" comparisons further down rely on this.
                                String mName = String.valueOf(eventSnapShot.child("name").getValue());
                                String mEmail = String.valueOf(eventSnapShot.child("email").getValue());
                                String mMobile = String.valueOf(eventSnapShot.child("mobile").getValue());
                                String mCompanyName = String.valueOf(eventSnapShot.child("company").getValue());
                                String mDesignation = String.valueOf(eventSnapShot.child("designation").getValue());
                                String mLocation = String.valueOf(eventSnapShot.child("work_location").getValue());
                                String mIncome = String.valueOf(eventSnapShot.child(AppConstants.annualHouseholdIncomeKey).getValue());
                                String mLang = String.valueOf(eventSnapShot.child(AppConstants.languageComfortableKey).getValue());
                                String mFamilySize = String.valueOf(eventSnapShot.child(AppConstants.familySizeKey).getValue());
                                String mConfiguration = String.valueOf(eventSnapShot.child("config").getValue());
                                String mBudget = String.valueOf(eventSnapShot.child("budget").getValue());
                                String mPurpose = String.valueOf(eventSnapShot.child("purpose").getValue());
                                String mBookingFor = String.valueOf(eventSnapShot.child("bookingfor").getValue());
                                String mSourceOfEnquiry = String.valueOf(eventSnapShot.child("enquiry").getValue());
                                // Stored in the field, not a local, so the feedback listener can
                                // show it later.
                                managerFeedback = String.valueOf(eventSnapShot.child("feedback").getValue());
                                String mCpName = String.valueOf(eventSnapShot.child("cpcode").getValue());
                                String mCpMobile = String.valueOf(eventSnapShot.child("cpid").getValue());
                                String mBrand = String.valueOf(eventSnapShot.child("area").getValue());
                                String mWorkCity = String.valueOf(eventSnapShot.child("work_city").getValue());
                                String mResidenceCity = String.valueOf(eventSnapShot.child(AppConstants.residenceCityKey).getValue());
                                String mResidenceLocation = String.valueOf(eventSnapShot.child(AppConstants.residenceLocationKey).getValue());
                                String mVisitingType = String.valueOf(eventSnapShot.child("visittype").getValue());
                                String mVisitingWith = String.valueOf(eventSnapShot.child("visiting_site_with").getValue());
                                String mDiscussionOver = String.valueOf(eventSnapShot.child(AppConstants.discussionOverKey).getValue());
                                String mSalesManagerLoginId = String.valueOf(eventSnapShot.child(AppConstants.salesManagerIdKey).getValue());

                                // Each optional child switches its row both ways, so a record that
                                // loses the child in a later update hides the row again.
                                if (eventSnapShot.hasChild(AppConstants.possessionDateKey)) {
                                    llPossessionDate.setVisibility(View.VISIBLE);
                                    String mPossessionDate = String.valueOf(eventSnapShot.child(AppConstants.possessionDateKey).getValue());
                                    tvPossessionDate.setText(mPossessionDate);
                                }
                                else {
                                    llPossessionDate.setVisibility(View.GONE);
                                }
                                if (eventSnapShot.hasChild("projects_discussed")) {
                                    llUserProjectDiscussed.setVisibility(View.VISIBLE);
                                    String mProjectDiscussed = String.valueOf(eventSnapShot.child("projects_discussed").getValue());
                                    tvUserProjectDiscussed.setText(mProjectDiscussed);
                                }
                                else {
                                    llUserProjectDiscussed.setVisibility(View.GONE);
                                }
                                if (eventSnapShot.hasChild("promocode")) {
                                    llPromoCode.setVisibility(View.VISIBLE);
                                    String mPromoCode = String.valueOf(eventSnapShot.child("promocode").getValue());
                                    tvPromoCode.setText(mPromoCode);
                                }
                                else {
                                    llPromoCode.setVisibility(View.GONE);
                                }

                                // Each child of feedback2 carries manager_name, feedback and an
                                // optional projects_discussed. A record without feedback2 hides
                                // the whole second-feedback section.
                                if (eventSnapShot.hasChild("feedback2")) {
                                    llSecondLayout.setVisibility(View.VISIBLE);
                                    llSecondFeedback.removeAllViews();
                                    for (DataSnapshot secondEventSnapShot : eventSnapShot.child("feedback2").getChildren()) {
                                        String mManagerName = String.valueOf(secondEventSnapShot.child("manager_name").getValue());
                                        String mSecondFeedback = String.valueOf(secondEventSnapShot.child("feedback").getValue());
                                        if (secondEventSnapShot.hasChild("projects_discussed")) {
                                            String mProjectDiscussed = String.valueOf(secondEventSnapShot.child("projects_discussed").getValue());
                                            // Each child of feedback2 adds a new view. Earlier
                                            // rows are cleared before this loop starts.
                                            llSecondFeedback.addView(buildFeedbackView(mManagerName, mSecondFeedback, mProjectDiscussed));
                                        }
                                        else {
                                            // Passing an empty project string makes
                                            // buildFeedbackView hide the project part of that row.
                                            llSecondFeedback.addView(buildFeedbackView(mManagerName, mSecondFeedback, ""));
                                        }
                                    }
                                }
                                else {
                                    llSecondLayout.setVisibility(View.GONE);
                                }

                                // Copies referral details into the fields. When both refvalue and
                                // existvalue are "yes", the exist values replace the ref values
                                // because they are read second. refemp values replace emp values
                                // the same way. A flag absent from the record reads as "null" and
                                // counts as no.
                                if (mSourceOfEnquiry.equalsIgnoreCase("Referral")) {
                                    refFlag = String.valueOf(eventSnapShot.child("refvalue").getValue());
                                    existFlag = String.valueOf(eventSnapShot.child("existvalue").getValue());
                                    empFlag = String.valueOf(eventSnapShot.child("empvalue").getValue());
                                    refEmpFlag = String.valueOf(eventSnapShot.child("refempvalue").getValue());
                                    if (refFlag.equalsIgnoreCase("yes")) {
                                        refName = String.valueOf(eventSnapShot.child("refname").getValue());
                                        refEmail = String.valueOf(eventSnapShot.child("refemail").getValue());
                                        refMobile = String.valueOf(eventSnapShot.child("refmobile").getValue());
                                        refProject = String.valueOf(eventSnapShot.child("refproject").getValue());
                                        refUnit = String.valueOf(eventSnapShot.child("refunit").getValue());
                                    }
                                    if (existFlag.equalsIgnoreCase("yes")) {
                                        refName = String.valueOf(eventSnapShot.child("existname").getValue());
                                        refEmail = String.valueOf(eventSnapShot.child("existemail").getValue());
                                        refMobile = String.valueOf(eventSnapShot.child("existmobile").getValue());
                                        refProject = String.valueOf(eventSnapShot.child("existproject").getValue());
                                        refUnit = String.valueOf(eventSnapShot.child("existunit").getValue());
                                    }
                                    if (empFlag.equalsIgnoreCase("yes")) {
                                        employeeName = String.valueOf(eventSnapShot.child("empname").getValue());
                                        employeeMobile = String.valueOf(eventSnapShot.child("empmobile").getValue());
                                        employeeEmail = String.valueOf(eventSnapShot.child("empemail").getValue());
                                        employeeGroup = String.valueOf(eventSnapShot.child("empgroup").getValue());
                                    }
                                    if (refEmpFlag.equalsIgnoreCase("yes")) {
                                        employeeName = String.valueOf(eventSnapShot.child("refempname").getValue());
                                        employeeMobile = String.valueOf(eventSnapShot.child("refempmobile").getValue());
                                        employeeEmail = String.valueOf(eventSnapShot.child("refempemail").getValue());
                                        employeeGroup = String.valueOf(eventSnapShot.child("refempgroup").getValue());
                                    }
                                }
                                // The switch matches case exactly, unlike the check above. So a
                                // source of "referral" fills the referral fields but lands in
                                // default, which hides every referral and partner section.
                                switch (mSourceOfEnquiry) {
                                    case "Referral":
                                        llChannelPartner.setVisibility(View.GONE);
                                        llCustomerReferral.setVisibility(View.VISIBLE);

                                        // The flags are read again for this branch. Each "yes"
                                        // writes a status label into tvReferralName, and the last
                                        // one written wins. The customer block below then replaces
                                        // that text with refName when refvalue or existvalue is
                                        // "yes".
                                        refFlag = String.valueOf(eventSnapShot.child("refvalue").getValue());
                                        existFlag = String.valueOf(eventSnapShot.child("existvalue").getValue());
                                        empFlag = String.valueOf(eventSnapShot.child("empvalue").getValue());
                                        refEmpFlag = String.valueOf(eventSnapShot.child("refempvalue").getValue());
                                        if (refFlag.equalsIgnoreCase("yes")) {
                                            tvReferralName.setText("Is a Existing Customer");
                                        }
                                        if (existFlag.equalsIgnoreCase("yes")) {
                                            tvReferralName.setText("Referred by an existing Customer");
                                        }
                                        if (empFlag.equalsIgnoreCase("yes")) {
                                            tvReferralName.setText("Is a Northwind Holdings employee");
                                        }
                                        if (refEmpFlag.equalsIgnoreCase("yes")) {
                                            tvReferralName.setText("Referred by a Northwind Holdings employee");
                                        }
                                        // Customer referral shows the name, unit and project. The
                                        // email and mobile rows appear only for non-empty text. A
                                        // missing child reads as "null", which is not empty, so it
                                        // is shown.
                                        if (refFlag.equalsIgnoreCase("yes") || existFlag.equalsIgnoreCase("yes")) {
                                            llCustomerReferral.setVisibility(View.VISIBLE);
                                            llEmpReferral.setVisibility(View.GONE);
                                            tvReferralName.setText(refName);
                                            tvReferralUnit.setText(refUnit);
                                            tvReferralProjectName.setText(refProject);
                                            if (!refEmail.isEmpty()) {
                                                llReferralEmail.setVisibility(View.VISIBLE);
                                                tvReferralEmail.setText(refEmail);
                                            }
                                            else {
                                                llReferralEmail.setVisibility(View.GONE);
                                            }
                                            if (!refMobile.isEmpty()) {
                                                llReferralMobile.setVisibility(View.VISIBLE);
                                                tvReferralMobile.setText(refMobile);
                                            }
                                            else {
                                                llReferralMobile.setVisibility(View.GONE);
                                            }
                                        }
                                        // The employee block runs after the customer block, so
                                        // when both kinds of flag are "yes", this one wins and the
                                        // customer section is hidden. An empty group shows "---"
                                        // in the id view, and an empty email or mobile hides its
                                        // row.
                                        if (empFlag.equalsIgnoreCase("yes") || refEmpFlag.equalsIgnoreCase("yes")) {
                                            llEmpReferral.setVisibility(View.VISIBLE);
                                            llCustomerReferral.setVisibility(View.GONE);

                                            tvReferralEmpName.setText(employeeName);
                                            if (!employeeGroup.isEmpty()) {
                                                tvReferralEmpId.setText(employeeGroup);
                                            }
                                            else {
                                                tvReferralEmpId.setText("---");
                                            }
                                            if (!employeeEmail.isEmpty()) {
                                                tvReferralEmpEmail.setText(employeeEmail);
                                            }
                                            else {
                                                llReferralEmpEmail.setVisibility(View.GONE);
                                            }
                                            if (!employeeMobile.isEmpty()) {
                                                tvReferralEmpMobile.setText(employeeMobile);
                                            }
                                            else {
                                                llReferralEmpMobile.setVisibility(View.GONE);
                                            }
                                        }
                                        break;
                                    // For a channel partner, cpcode goes to the name view and cpid
                                    // to the mobile view. Either can be the text "null" when its
                                    // child is missing.
                                    case "Channel Partner":
                                        llChannelPartner.setVisibility(View.VISIBLE);
                                        llEmpReferral.setVisibility(View.GONE);
                                        llCustomerReferral.setVisibility(View.GONE);
                                        tvCpName.setText(mCpName);
                                        tvCpMobile.setText(mCpMobile);
                                        break;
                                    default:
                                        llChannelPartner.setVisibility(View.GONE);
                                        llEmpReferral.setVisibility(View.GONE);
                                        llCustomerReferral.setVisibility(View.GONE);
                                        break;
                                }

                                tvCustomerName.setText(mName);
                                tvEmail.setText(mEmail);
                                tvMobileNumber.setText(mMobile);
                                tvResidenncyCity.setText(mResidenceCity);
                                tvResidencyLocation.setText(mResidenceLocation);
                                tvVisitingType.setText(mVisitingType);
                                tvCompanyName.setText(mCompanyName);
                                tvDesignation.setText(mDesignation);
                                tvLocationofWork.setText(mLocation);
                                // Budget gets " L" appended only when present, so "12" shows as
                                // "12 L". A missing child, read as "null", or an empty value shows
                                // "---". Income follows the same rule, and purpose and source of
                                // enquiry use the same "---" fallback without the suffix.
                                if (mBudget != null && !(mBudget.equalsIgnoreCase("null") || mBudget.equalsIgnoreCase(""))) {
                                    tvBudget.setText(mBudget + " L");
                                }
                                else {
                                    tvBudget.setText("---");
                                }
                                if (mPurpose != null && !(mPurpose.equalsIgnoreCase("null") || mPurpose.equalsIgnoreCase(""))) {
                                    tvPurpose.setText(mPurpose);
                                }
                                else {
                                    tvPurpose.setText("---");
                                }
                                if (mIncome != null && !(mIncome.equalsIgnoreCase("null") || mIncome.equalsIgnoreCase(""))) {
                                    tvAnnualIncome.setText(mIncome + " L");
                                }
                                else {
                                    tvAnnualIncome.setText("---");
                                }
                                if (mSourceOfEnquiry != null && !(mSourceOfEnquiry.equalsIgnoreCase("null") || mSourceOfEnquiry.equalsIgnoreCase(""))) {
                                    tvSourceOfEnquiry.setText(mSourceOfEnquiry);
                                }
                                else {
                                    tvSourceOfEnquiry.setText("---");
                                }
                                tvWorkCity.setText(mWorkCity);
                                tvConfiguration.setText(mConfiguration);

                                // A Plot configuration also shows the area child. For example,
                                // config "Plot" with area "A" shows "Plot - A". The comparison
                                // ignores case.
                                if (mConfiguration.equalsIgnoreCase("Plot")) {
                                    tvConfiguration.setText(mConfiguration + " - " + mBrand);
                                }

                                Log.w(TAG, "DiscussionOver => " + mDiscussionOver);
                                // The discussion-over value picks the follow-up loads. "1" or "2"
                                // looks up the site manager holding this token. "3" reads the
                                // sales manager by login id and the manager feedback. Any other
                                // value, including "null" when the key is missing, starts neither
                                // and leaves those sections as they were.
                                switch (mDiscussionOver) {
                                    case "1":
                                    case "2":
                                        loadManagerForToken(tokenId);
                                        break;
                                    case "3":
                                        loadSalesManagerByLoginId(mSalesManagerLoginId);
                                        loadFeedbackDetails(tokenId);
                                        break;
                                }

                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError dErr) {
                    }
                });
    }

    /**
     * Inflates one row for the second-feedback list. With a null root, the row's root layout_
     * attributes from XML are not applied. The lookups search the new row, so ll_project_discussed
     * here is the row's own project section, not the activity field with the same id. An empty
     * project string hides that section; otherwise its text is filled.
     */
    private View buildFeedbackView(String mManagerName, String mSecondFeedback, String mProjectDiscussed) {
        LayoutInflater inflater = (LayoutInflater) getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.feedback_textview_layout, null);
        LinearLayout linearLayout = view.findViewById(R.id.ll_project_discussed);

        TextView managerName = view.findViewById(R.id.tv_manager_name);
        managerName.setText(mManagerName);
        TextView feedback = view.findViewById(R.id.tv_second_feedback);
        feedback.setText(mSecondFeedback);

        if (!mProjectDiscussed.isEmpty()) {
            TextView projectText = view.findViewById(R.id.tv_project_discussed);
            projectText.setText(mProjectDiscussed);
        }
        else {
            linearLayout.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Attaches a live listener to manager-feedback entries whose token_id equals the token. Any
     * listener from an earlier call is removed first, because the user listener may call this
     * again on each update and listeners would otherwise pile up. Every callback, even one with no
     * children, retitles the screen and shows the feedback section.
     */
    private void loadFeedbackDetails(String tokenId) {
        Log.w(TAG, "Feedback LoginId => " + tokenId);
        if (feedbackListener != null) feedbackQuery.removeEventListener(feedbackListener);
        feedbackQuery = managerFeedbackRef.orderByChild("token_id").equalTo(tokenId);
        feedbackListener = feedbackQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.e(TAG, "Feedback DataSnapShot => " + dataSnapshot.getValue());
                        getSupportActionBar().setTitle(new SpannableString("Customer & Feedback Details"));
                        llFeedback.setVisibility(View.VISIBLE);
                        // One try covers the whole loop. An IllegalArgumentException or
                        // NullPointerException in any entry stops processing of that entry and all
                        // later ones, and the views keep whatever was set before the throw.
                        try {
                            for (DataSnapshot siteManagerSnapShot : dataSnapshot.getChildren()) {
                                Log.w(TAG, "Feedback DataSnapShot => " + siteManagerSnapShot.getValue());
                                String mCustomerFeedback = String.valueOf(siteManagerSnapShot.child("customer_feedback").getValue());
                                String mManagerFeedback = String.valueOf(siteManagerSnapShot.child("feedback").getValue());
                                String mPotentialToBook = String.valueOf(siteManagerSnapShot.child("customer_potential_to_book").getValue());
                                String mNextFollowUpDate = String.valueOf(siteManagerSnapShot.child("next_followup_date").getValue());
                                String mNextRevisitDate = String.valueOf(siteManagerSnapShot.child("next_revisit_date").getValue());
                                // Address and pincode go into fields. The pincode is read only
                                // when an address exists, and both are shown further down under
                                // the same address check. Without a pincode child, the previous
                                // pincode value stays.
                                if (siteManagerSnapShot.hasChild("resident_address")) {
                                    residentAddress = String.valueOf(siteManagerSnapShot.child("resident_address").getValue());
                                    if (siteManagerSnapShot.hasChild("pincode")) {
                                        residentPincode = String.valueOf(siteManagerSnapShot.child("pincode").getValue());
                                    }
                                }

                                // Each answer is replaced only when its child exists, so answers
                                // from an earlier entry or callback carry over to later ones.
                                if (siteManagerSnapShot.hasChild("question1")) {
                                    question1Answer = String.valueOf(siteManagerSnapShot.child("question1").getValue());
                                }
                                if (siteManagerSnapShot.hasChild("question2")) {
                                    question2Answer = String.valueOf(siteManagerSnapShot.child("question2").getValue());
                                }
                                if (siteManagerSnapShot.hasChild("question3")) {
                                    question3Answer = String.valueOf(siteManagerSnapShot.child("question3").getValue());
                                }
                                if (siteManagerSnapShot.hasChild("question4")) {
                                    question4Answer = String.valueOf(siteManagerSnapShot.child("question4").getValue());
                                }

                                // Shows the survey section if any answer is known. Nothing in this
                                // listener hides it again.
                                if (!question1Answer.isEmpty() || !question2Answer.isEmpty() ||
                                        !question3Answer.isEmpty() || !question4Answer.isEmpty()) {
                                    llCustomerFeedback.setVisibility(View.VISIBLE);
                                }

                                // Ratings 1 to 5 map to labels and show as, for example, "4 -
                                // Good". "0" hides the row, though its text is still set to "0 -
                                // ". Any other value gets an empty label, as in "7 - ". An empty
                                // answer hides the row, and rows hidden here are not shown again
                                // by this code.
                                if (question1Answer.isEmpty()) {
                                    llQuestion1.setVisibility(View.GONE);
                                }
                                else {
                                    String question6Answer = "";
                                    Log.e(TAG, "mQuestion1 => " + question1Answer);
                                    switch (question1Answer) {
                                        case "0":
                                            llQuestion1.setVisibility(View.GONE);
                                            break;
                                        case "1":
                                            question6Answer = "Bad";
                                            break;
                                        case "2":
                                            question6Answer = "Could be better";
                                            break;
                                        case "3":
                                            question6Answer = "Neutral";
                                            break;
                                        case "4":
                                            question6Answer = "Good";
                                            break;
                                        case "5":
                                            question6Answer = "Very Good";
                                            break;
                                    }
                                    tvCustFeedbackQ1.setText(question1Answer + " - " + question6Answer);
                                }
                                // Questions 2 and 4 show their answers as plain text. Questions 1
                                // and 3 use the rating labels.
                                if (question2Answer.isEmpty()) {
                                    llQuestion2.setVisibility(View.GONE);
                                }
                                else {
                                    tvCustFeedbackQ2.setText(question2Answer);
                                }
                                if (question3Answer.isEmpty()) {
                                    llQuestion3.setVisibility(View.GONE);
                                }
                                else {
                                    // Uses the same rating mapping as question 1, hiding the row
                                    // for "0".
                                    String question6Answer = "";
                                    switch (question3Answer) {
                                        case "0":
                                            llQuestion3.setVisibility(View.GONE);
                                            break;
                                        case "1":
                                            question6Answer = "Bad";
                                            break;
                                        case "2":
                                            question6Answer = "Could be better";
                                            break;
                                        case "3":
                                            question6Answer = "Neutral";
                                            break;
                                        case "4":
                                            question6Answer = "Good";
                                            break;
                                        case "5":
                                            question6Answer = "Very Good";
                                            break;
                                    }
                                    tvCustFeedbackQ3.setText(question3Answer + " - " + question6Answer);
                                }
                                if (question4Answer.isEmpty()) {
                                    llQuestion4.setVisibility(View.GONE);
                                }
                                else {
                                    tvCustFeedbackQ4.setText(question4Answer);
                                }

                                // The row shows whenever the child exists, and an empty string
                                // shows "---".
                                if (siteManagerSnapShot.hasChild("projects_discussed")) {
                                    String projectDiscussed = String.valueOf(siteManagerSnapShot.child("projects_discussed").getValue());
                                    llProjectDiscussed.setVisibility(View.VISIBLE);
                                    if (projectDiscussed.isEmpty()) {
                                        tvProjectDiscussed.setText("---");
                                    }
                                    else {
                                        tvProjectDiscussed.setText(projectDiscussed);
                                    }
                                }
                                else {
                                    llProjectDiscussed.setVisibility(View.GONE);
                                }

                                // getValue(String.class) returns null for a null value. Null or
                                // "Alone", in any case, is shown as it is. Any other companion
                                // text is shown with the count; for example, "Family" and "3" give
                                // "Family - 3 member". If the count child is missing, the text is
                                // left unchanged. An absent customer_came_with hides the row.
                                if (siteManagerSnapShot.hasChild("customer_came_with")) {
                                    customerCameWith = siteManagerSnapShot.child("customer_came_with")
                                            .getValue(String.class);
                                    if (customerCameWith == null || customerCameWith.equalsIgnoreCase("Alone")) {
                                        tvCustomerCameWith.setText(customerCameWith);
                                    } else {
                                        if (siteManagerSnapShot.hasChild("no_of_people_visited")) {
                                            visitorCount = siteManagerSnapShot.child("no_of_people_visited")
                                                    .getValue(String.class);
                                            tvCustomerCameWith.setText(customerCameWith + " - " + visitorCount + " member");
                                        }
                                    }
                                } else {
                                    llCustomerCameWith.setVisibility(View.GONE);
                                }

                                tvCustomerFeedback.setText(mCustomerFeedback);
                                // Shows the feedback the user listener stored from the user
                                // record, not this entry's own feedback child.
                                tvManagerFeedback.setText(managerFeedback);
                                tvPotentialToBook.setText(mPotentialToBook);
                                tvNextFollowUpDate.setText(mNextFollowUpDate);
                                tvNextVisitDate.setText(mNextRevisitDate);
                                // Uses the same condition as the read above, so the address and
                                // pincode are shown only for entries that carry an address.
                                if (siteManagerSnapShot.hasChild("resident_address")) {
                                    tvResidence.setText(residentAddress);
                                    tvPincode.setText(residentPincode);
                                }

                                // Each optional detail from here down shows its string value, or
                                // "---" when the child is absent.
                                if (siteManagerSnapShot.hasChild("product")) {
                                    String product = siteManagerSnapShot.child("product").getValue(String.class);
                                    tvProduct.setText(product);
                                }
                                else {
                                    tvProduct.setText("---");
                                }
                                if (siteManagerSnapShot.hasChild("price")) {
                                    String price = siteManagerSnapShot.child("price").getValue(String.class);
                                    tvPrice.setText(price);
                                }
                                else {
                                    tvPrice.setText("---");
                                }
                                if (siteManagerSnapShot.hasChild("patyment_plans")) {
                                    String plans = siteManagerSnapShot.child("patyment_plans").getValue(String.class);
                                    tvPaymentPlans.setText(plans);
                                }
                                else {
                                    tvPaymentPlans.setText("---");
                                }
                                if (siteManagerSnapShot.hasChild("floor_plans")) {
                                    String plans = siteManagerSnapShot.child("floor_plans").getValue(String.class);
                                    tvFloorPlans.setText(plans);
                                }
                                else {
                                    tvFloorPlans.setText("---");
                                }
                                if (siteManagerSnapShot.hasChild("location")) {
                                    String location = siteManagerSnapShot.child("location").getValue(String.class);
                                    tvLocation.setText(location);
                                }
                                else {
                                    tvLocation.setText("---");
                                }
                                if (siteManagerSnapShot.hasChild("amenities")) {
                                    String amenities = siteManagerSnapShot.child("amenities").getValue(String.class);
                                    tvAmenities.setText(amenities);
                                }
                                else {
                                    tvAmenities.setText("---");
                                }
                                if (siteManagerSnapShot.hasChild("brand")) {
                                    String brand = siteManagerSnapShot.child("brand").getValue(String.class);
                                    tvBrand.setText(brand);
                                }
                                else {
                                    tvBrand.setText("---");
                                }
                                if (siteManagerSnapShot.hasChild("vasthu_compliance")) {
                                    String compliance = siteManagerSnapShot.child("vasthu_compliance").getValue(String.class);
                                    tvVasthuCompliance.setText(compliance);
                                }
                                else {
                                    tvVasthuCompliance.setText("---");
                                }
                            }
                        } catch (IllegalArgumentException | NullPointerException e) {
                            // Caught exceptions are only printed, and no error appears on screen.
                            e.printStackTrace();
                        }
                    }

                    // Read failures for the feedback query are ignored, leaving the views as they
                    // are.
                    @Override
                    public void onCancelled(DatabaseError dErr) {
                    }
                });
    }

    /**
     * Reads sales_managers/<login id> once and fills the manager name, id, email (from login_id)
     * and language. If the user record has no sales manager id, the id is the text "null" and that
     * child is read. A missing node shows "null" in each view. As a single-value listener it
     * detaches itself after firing.
     */
    private void loadSalesManagerByLoginId(String mSalesManagerLoginId) {
        salesManagersRef.child(mSalesManagerLoginId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        llSalesManager.setVisibility(View.VISIBLE);
                        String mManagerName = String.valueOf(dataSnapshot.child("manager_name").getValue());
                        String mManagerId = String.valueOf(dataSnapshot.child("manager_id").getValue());
                        String mLang = String.valueOf(dataSnapshot.child("language_spoken").getValue());
                        String mEmail = String.valueOf(dataSnapshot.child("login_id").getValue());

                        tvManagerId.setText(mManagerId);
                        tvManagerName.setText(mManagerName);
                        tvManagerEmail.setText(mEmail);
                        tvManagerLanguage.setText(mLang);
                    }

                    @Override
                    public void onCancelled(DatabaseError dErr) { }
                });
    }

    /**
     * Finds the site manager whose token list contains the token. The query returns managers for
     * this date whose project_name equals projectName. Each manager's tokenId children are then
     * scanned for a token_id equal to the token, ignoring case. Earlier registrations are removed
     * first, as in loadFeedbackDetails. The parameter tokenId hides the field of the same name.
     */
    private void loadManagerForToken(final String tokenId) {
        if (siteManagerListener != null) siteManagerQuery.removeEventListener(siteManagerListener);
        siteManagerQuery = siteManagerRef.orderByChild("project_name").equalTo(projectName);
        siteManagerListener = siteManagerQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot siteManagerSnapShot : dataSnapshot.getChildren()) {
                            // The try sits inside the manager loop, so an exception in one
                            // manager's entry skips only that manager.
                            try {
                                if (siteManagerSnapShot.hasChild("tokenId")) {
                                    for (DataSnapshot tokenIds : siteManagerSnapShot.child("tokenId").getChildren()) {
                                        Log.w(TAG, "TokenSnapShot=> " + tokenIds.getValue());
                                        String mTokenId = String.valueOf(tokenIds.child("token_id").getValue());
                                        Log.e(TAG, "mTokenId => " + mTokenId);
                                        // On a match, the manager's details and experience fill
                                        // the views and the title changes. break leaves only the
                                        // token loop, so later managers are still scanned and a
                                        // later match would overwrite these views.
                                        if (tokenId.equalsIgnoreCase(mTokenId)) {
                                            getSupportActionBar().setTitle(new SpannableString("Customer & Manager Details"));
                                            llSalesManager.setVisibility(View.VISIBLE);

                                            String mManagerName = String.valueOf(siteManagerSnapShot.child("manager_name").getValue());
                                            String mManagerId = String.valueOf(siteManagerSnapShot.child("manager_id").getValue());
                                            String mLang = String.valueOf(siteManagerSnapShot.child("language_spoken").getValue());
                                            String mEmail = String.valueOf(siteManagerSnapShot.child("login_id").getValue());
                                            String mSplExperience = String.valueOf(siteManagerSnapShot.child("total_spl_experience").getValue());
                                            String mSalesExperience = String.valueOf(siteManagerSnapShot.child("total_sales_experience").getValue());
                                            String mWorkExperience = String.valueOf(siteManagerSnapShot.child("total_work_experience").getValue());

                                            tvManagerId.setText(mManagerId);
                                            tvManagerName.setText(mManagerName);
                                            tvManagerEmail.setText(mEmail);
                                            tvManagerLanguage.setText(mLang);
                                            tvSplExperience.setText(mSplExperience);
                                            tvSalesExperience.setText(mSalesExperience);
                                            tvWorkExperience.setText(mWorkExperience);
                                            break;
                                        }
                                    }
                                }
                            } catch (NullPointerException | IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError dErr) {
                        // Failures are only logged with their details, and the manager section
                        // keeps its last state.
                        Log.e(TAG, "DatabaseError SalesManager => " + dErr.getDetails());
                    }
                });
    }
}
