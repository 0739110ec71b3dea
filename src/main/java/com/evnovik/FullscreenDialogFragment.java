/*
 * Shows one visitor's full registration record in a title-less dialog, looked up by the token
 * passed in the fragment arguments. onCreateView reads the arguments, builds the Firebase
 * references for that date and project, hides the optional sections and calls loadUserDetails. The
 * user listener fills the customer views and, depending on the record, starts loadSalesManager and
 * loadFeedback. Those two scan other nodes for the same token. All three listeners stay attached
 * and refill the views on every data change. Each listener is remembered in a field so it can be
 * removed before it is re-added and again in onDestroyView.
 */
package com.evnovik;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.base.AppConstants;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.Objects;

/**
 * Allows to view user details in FullscreenDialogFragment
 */

public class FullscreenDialogFragment extends DialogFragment {

    private static final String LOG_TAG = FullscreenDialogFragment.class.getSimpleName();
    /**
     * Filled from the fragment arguments in onCreateView. loginType starts as "" so the isEmpty
     * check in loadUserDetails works when no registration type was passed.
     */
    private String tokenId, date, type, project, loginType = "";

    /**
     * Kept so onDestroyView detaches userListener from the same query it was added to, whichever
     * of the two user nodes was chosen.
     */
    Query tokenQuery;
    /**
     * Holds the query feedbackListener was added to, so the listener can be removed from that same
     * query later.
     */
    private Query feedbackQuery;
    /**
     * Each listener is stored when added. Its load method removes the old one before adding again,
     * and onDestroyView removes all of them. A null value means that listener is not attached.
     */
    private ValueEventListener userListener, feedbackListener, managerListener;
    /**
     * Built in onCreateView from the date and project arguments. They are null until then, so no
     * load method may run earlier.
     */
    private DatabaseReference usersRef, siteManagerRef, feedbackRef, obmUsersRef;

    /**
     * Written by the user listener's flag parsing and read by its "Referral" switch case. They are
     * fields, so a value from an earlier callback stays when the current record lacks that flag.
     */
    private String existingFlag, empFlag, refEmpFlag, referralFlag, referralName, referralEmail,
            referralMobile, referralProject, referralUnit, empName, empEmail, empMobile, empGroup;

    /**
     * Answers persist across feedback callbacks and are overwritten only when the snapshot has
     * that question. An empty string means no answer has been seen.
     */
    private String question1Answer = "";
    private String question2Answer = "";
    private String question3Answer = "";
    private String question4Answer = "";

    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_residency_city)
    TextView tvResidenncyCity;
    @BindView(R.id.tv_residency_location)
    TextView tvResidencyLocation;
    @BindView(R.id.tv_visiting_type)
    TextView tvVisitingType;
    @BindView(R.id.tv_visiting_with)
    TextView tvVisitingWith;
    @BindView(R.id.tv_booking_for)
    TextView tvBookingFor;
    @BindView(R.id.tv_budget)
    TextView tvBudget;
    @BindView(R.id.tv_purpose)
    TextView tvPurpose;
    @BindView(R.id.tv_configuration)
    TextView tvConfiguration;
    @BindView(R.id.tv_family_size)
    TextView tvFamilySize;
    @BindView(R.id.tv_source_of_enquiry)
    TextView tvSourceOfEnquiry;
    @BindView(R.id.tv_annual_income)
    TextView tvAnnualIncome;
    @BindView(R.id.tv_language_comfortable)
    TextView tvLanguage;
    @BindView(R.id.tv_cp_org)
    TextView tvCpOrg;
    @BindView(R.id.tv_cp_name)
    TextView tvCpName;
    @BindView(R.id.tv_cp_mobile)
    TextView tvCpMobile;
    @BindView(R.id.tv_manager_id)
    TextView tvManagerId;
    @BindView(R.id.tv_m_designation)
    TextView tvManagerDesignation;
    @BindView(R.id.tv_m_name)
    TextView tvManagerName;
    @BindView(R.id.tv_m_email)
    TextView tvManagerEmail;
    @BindView(R.id.tv_m_language)
    TextView tvManagerLanguage;
    @BindView(R.id.tv_spl_experience)
    TextView tvSplExperience;
    @BindView(R.id.tv_sales_experience)
    TextView tvSalesExperience;
    @BindView(R.id.tv_work_experience)
    TextView tvWorkExperience;
    @BindView(R.id.tv_manager_age)
    TextView tvManagerAge;
    @BindView(R.id.tv_location_work)
    TextView tvLocationofWork;
    @BindView(R.id.tv_manager_feedback)
    TextView tvManagerFeedback;
    @BindView(R.id.tv_customer_feedback)
    TextView tvCustomerFeedback;
    @BindView(R.id.tv_referral_name)
    TextView tvReferralName;
    @BindView(R.id.tv_referral_project)
    TextView tvReferralProject;
    @BindView(R.id.tv_referral_unit)
    TextView tvReferralUnit;
    @BindView(R.id.tv_referral_email)
    TextView tvReferralEmail;
    @BindView(R.id.tv_referral_emp_email)
    TextView tvReferralEmpEmail;
    @BindView(R.id.tv_referral_mobile)
    TextView tvReferralMobile;
    @BindView(R.id.tv_referral_emp_mobile)
    TextView tvReferralEmpMobile;
    @BindView(R.id.tv_referral_emp_name)
    TextView tvReferralEmpName;
    @BindView(R.id.tv_company_name)
    TextView tvCompanyName;
    @BindView(R.id.tv_designation)
    TextView tvDesignation;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_mobile_number)
    TextView tvMobileNumber;
    @BindView(R.id.tv_work_city)
    TextView tvWorkCity;
    @BindView(R.id.tv_potential_to_book)
    TextView tvPotentialToBook;
    @BindView(R.id.tv_next_followup_date)
    TextView tvNextFollowUpDate;
    @BindView(R.id.tv_next_visit_date)
    TextView tvNextVisitDate;
    @BindView(R.id.tv_cust_feedback_q1)
    TextView tvCustFeedbackQ1;
    @BindView(R.id.tv_cust_feedback_q2)
    TextView tvCustFeedbackQ2;
    @BindView(R.id.tv_cust_feedback_q3)
    TextView tvCustFeedbackQ3;
    @BindView(R.id.tv_cust_feedback_q4)
    TextView tvCustFeedbackQ4;

    /**
     * Section containers that the listeners show or hide according to which keys and values the
     * record holds.
     */
    @BindView(R.id.ll_channel_partner)
    LinearLayout llChannelPartner;
    @BindView(R.id.ll_cust_referral)
    LinearLayout llCustomerReferral;
    @BindView(R.id.ll_emp_referral)
    LinearLayout llEmpReferral;
    @BindView(R.id.ll_refemail)
    LinearLayout llReferralEmail;
    @BindView(R.id.ll_bookingfor)
    LinearLayout llBookingFor;
    @BindView(R.id.ll_refempemail)
    LinearLayout llReferralEmpEmail;
    @BindView(R.id.ll_refmobile)
    LinearLayout llReferralMobile;
    @BindView(R.id.ll_feedback)
    LinearLayout llFeedback;
    @BindView(R.id.ll_customer_feedback)
    LinearLayout llCustomerFeedback;
    @BindView(R.id.ll_sales_manager)
    LinearLayout llSalesManager;
    @BindView(R.id.ll_visiting_with)
    LinearLayout llVisitingWith;
    @BindView(R.id.ll_family_size)
    LinearLayout llFamilySize;
    @BindView(R.id.ll_configuration)
    LinearLayout llConfiguration;
    @BindView(R.id.ll_refempmobile)
    LinearLayout llReferralEmpMobile;
    @BindView(R.id.ll_lang_comfortable)
    LinearLayout llLangComfortable;
    @BindView(R.id.customer_token)
    TextView tvCustomerToken;
    @BindView(R.id.customer_name)
    TextView tvCustomerName;
    @BindView(R.id.ll_question1)
    LinearLayout llQuestion1;
    @BindView(R.id.ll_question2)
    LinearLayout llQuestion2;
    @BindView(R.id.ll_question3)
    LinearLayout llQuestion3;
    @BindView(R.id.ll_question4)
    LinearLayout llQuestion4;
    /**
     * The possession row is toggled on each user callback, depending on whether the record has
     * AppConstants.possessionDateKey.
     */
    @BindView(R.id.ll_possession_date)
    LinearLayout llPossessionDate;
    @BindView(R.id.tv_possession_date)
    TextView tvPossessionDate;

    /**
     * Finds the user record whose "token" child equals tokenId and fills the customer views. It
     * may then trigger the sales-manager and feedback lookups. It needs usersRef, obmUsersRef,
     * type and tokenId set by onCreateView first.
     */
    private void loadUserDetails() {

        tokenQuery = usersRef.orderByChild("token").equalTo(tokenId);
        // Switches the lookup to the obm_users node only when the registration type is "obm_reg",
        // ignoring case. Any other value keeps the users node.
        if (!loginType.isEmpty() && loginType.equalsIgnoreCase("obm_reg"))
            tokenQuery = obmUsersRef.orderByChild("token").equalTo(tokenId);
        // A value listener, not a single read, so the whole callback body runs again whenever the
        // matching data changes.
        tokenQuery.addValueEventListener(userListener = new ValueEventListener() {
            // Cancellation is ignored, so the views keep whatever the last successful callback
            // wrote.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                Log.d(LOG_TAG, "User Details " + dataSnapshot.getValue());
                Log.d(LOG_TAG, "Token Id " + tokenId);

                // Proceeds only when the query matched at least one child. With no match the views
                // keep their initial state.
                if (Integer.parseInt(String.valueOf(dataSnapshot.getChildrenCount())) != 0) {

                    // Every matching child writes into the same views, so with duplicate tokens
                    // the last child iterated is what remains shown.
                    for (DataSnapshot user : dataSnapshot.getChildren()) {

                        tvCustomerToken.setText(tokenId);

                        // String.valueOf on a missing child's null value gives the text "null", so
                        // absent fields show "null" rather than a blank.
                        String mName = String.valueOf(user.child("name").getValue());
                        String mEmail = String.valueOf(user.child("email").getValue());
                        String mMobile = String.valueOf(user.child("mobile").getValue());
                        String mState = String.valueOf(user.child("state").getValue());
                        String mCity = String.valueOf(user.child("district").getValue());
                        String mLocality = String.valueOf(user.child("locality").getValue());
                        String mPincode = String.valueOf(user.child("pincode").getValue());
                        String mCompany = String.valueOf(user.child("company").getValue());
                        String mDesignation = String.valueOf(user.child("designation").getValue());
                        String workLocation = String.valueOf(user.child("work_location").getValue());
                        String mIncome = String.valueOf(user.child(AppConstants.annualHouseholdIncomeKey).getValue());
                        String language = String.valueOf(user.child(AppConstants.languageComfortableKey).getValue());
                        String familySize = String.valueOf(user.child(AppConstants.familySizeKey).getValue());
                        String config = String.valueOf(user.child("config").getValue());
                        String budget = String.valueOf(user.child("budget").getValue());
                        String purpose = String.valueOf(user.child("purpose").getValue());
                        String booking = String.valueOf(user.child("bookingfor").getValue());
                        String enquiry = String.valueOf(user.child("enquiry").getValue());
                        String cpOrg = String.valueOf(user.child("cporg").getValue());
                        String cpname = String.valueOf(user.child("cpcode").getValue());
                        String cpmobile = String.valueOf(user.child("cpmobile").getValue());
                        String cpid = String.valueOf(user.child("cpid").getValue());
                        String workCity = String.valueOf(user.child("work_city").getValue());
                        String resState = String.valueOf(user.child(AppConstants.residenceStateKey).getValue());
                        String resCity = String.valueOf(user.child(AppConstants.residenceCityKey).getValue());
                        String resLocation = String.valueOf(user.child(AppConstants.residenceLocationKey).getValue());
                        String visittype = String.valueOf(user.child("visittype").getValue());
                        String visitingWith = String.valueOf(user.child("visiting_site_with").getValue());
                        String discussionOver = String.valueOf(user.child(AppConstants.discussionOverKey).getValue());

                        // The possession row follows presence of the key, not its value: a stored
                        // empty string still shows the row.
                        if (user.hasChild(AppConstants.possessionDateKey)) {
                            llPossessionDate.setVisibility(View.VISIBLE);
                            String possessionDate = String.valueOf(user.child(AppConstants.possessionDateKey).getValue());
                            tvPossessionDate.setText(possessionDate);
                        } else
                            llPossessionDate.setVisibility(View.GONE);

                        // Flags are read only for Referral enquiries, ignoring case. For other
                        // sources the flag fields keep their earlier values, which only the
                        // Referral switch case reads.
                        if (enquiry.equalsIgnoreCase("Referral")) {
                            referralFlag = String.valueOf(user.child("refvalue").getValue());
                            existingFlag = String.valueOf(user.child("existvalue").getValue());
                            empFlag = String.valueOf(user.child("empvalue").getValue());
                            refEmpFlag = String.valueOf(user.child("refempvalue").getValue());

                            if (referralFlag.equalsIgnoreCase("yes")) {

                                referralName = String.valueOf(user.child("refname").getValue());
                                referralEmail = String.valueOf(user.child("refemail").getValue());
                                referralMobile = String.valueOf(user.child("refmobile").getValue());
                                referralProject = String.valueOf(user.child("refproject").getValue());
                                referralUnit = String.valueOf(user.child("refunit").getValue());
                            }

                            // Runs after the "refvalue" block. When both flags are "yes", the
                            // "exist" details overwrite the "ref" ones.
                            if (existingFlag.equalsIgnoreCase("yes")) {

                                referralName = String.valueOf(user.child("existname").getValue());
                                referralEmail = String.valueOf(user.child("existemail").getValue());
                                referralMobile = String.valueOf(user.child("existmobile").getValue());
                                referralProject = String.valueOf(user.child("existproject").getValue());
                                referralUnit = String.valueOf(user.child("existunit").getValue());
                            }

                            if (empFlag.equalsIgnoreCase("yes")) {

                                empName = String.valueOf(user.child("empname").getValue());
                                empMobile = String.valueOf(user.child("empmobile").getValue());
                                empEmail = String.valueOf(user.child("empemail").getValue());
                                empGroup = String.valueOf(user.child("empgroup").getValue());
                            }

                            // Likewise overrides the "emp" details when both employee flags are
                            // "yes".
                            if (refEmpFlag.equalsIgnoreCase("yes")) {

                                empName = String.valueOf(user.child("refempname").getValue());
                                empMobile = String.valueOf(user.child("refempmobile").getValue());
                                empEmail = String.valueOf(user.child("refempemail").getValue());
                                empGroup = String.valueOf(user.child("refempgroup").getValue());
                            }
                        }

                        tvSourceOfEnquiry.setText(enquiry);
                        // The switch matches case exactly, unlike the equalsIgnoreCase test above.
                        // An enquiry stored as "referral" fills the flags but falls into default
                        // and hides both referral sections.
                        switch (enquiry) {

                            case "Channel Partner":
                                llChannelPartner.setVisibility(View.VISIBLE);
                                llEmpReferral.setVisibility(View.GONE);
                                llCustomerReferral.setVisibility(View.GONE);
                                tvCpName.setText(cpname);
                                // The partner's "cpid" value is what fills the mobile-labelled
                                // view.
                                tvCpMobile.setText(cpid);
                                break;

                            case "Referral":
                                llChannelPartner.setVisibility(View.GONE);
                                // If neither customer flag is "yes", this branch leaves the
                                // customer section as it was, GONE from onCreateView on first
                                // fill.
                                if (referralFlag.equalsIgnoreCase("yes") || existingFlag.equalsIgnoreCase("yes")) {
                                    llCustomerReferral.setVisibility(View.VISIBLE);
                                    llEmpReferral.setVisibility(View.GONE);
                                    tvReferralName.setText(referralName);
                                    tvReferralUnit.setText(referralUnit);
                                    tvReferralProject.setText(referralProject);
                                    // isEmpty is true only for a stored empty string. A missing
                                    // "refemail" arrives as "null" and keeps the row visible.
                                    if (referralEmail.isEmpty())
                                        llReferralEmail.setVisibility(View.GONE);
                                    else {
                                        llReferralEmail.setVisibility(View.VISIBLE);
                                        tvReferralEmail.setText(referralEmail);
                                    }

                                    if (referralMobile.isEmpty())
                                        llReferralMobile.setVisibility(View.GONE);
                                    else {
                                        llReferralMobile.setVisibility(View.VISIBLE);
                                        tvReferralMobile.setText(referralMobile);
                                    }
                                }

                                // Runs after the customer branch, so when both a customer flag and
                                // an employee flag are "yes", the employee section is shown and
                                // the customer section is hidden.
                                if (empFlag.equalsIgnoreCase("yes") || refEmpFlag.equalsIgnoreCase("yes")) {
                                    llEmpReferral.setVisibility(View.VISIBLE);
                                    llCustomerReferral.setVisibility(View.GONE);
                                    tvReferralEmpName.setText(empName);
                                    // The employee group value is what fills the view bound to
                                    // tv_referral_emp_id.
                                    tvReferralEmpId.setText(empGroup);
                                    if (empEmail.isEmpty())
                                        llReferralEmpEmail.setVisibility(View.GONE);
                                    else {
                                        llReferralEmpEmail.setVisibility(View.VISIBLE);
                                        tvReferralEmpEmail.setText(empEmail);
                                    }

                                    if (!empMobile.isEmpty()) {
                                        llReferralEmpMobile.setVisibility(View.VISIBLE);
                                        tvReferralEmpMobile.setText(empMobile);
                                    } else
                                        llReferralEmpMobile.setVisibility(View.GONE);

                                }
                                break;

                            // Any other enquiry source hides all three source-specific sections.
                            default:
                                llChannelPartner.setVisibility(View.GONE);
                                llEmpReferral.setVisibility(View.GONE);
                                llCustomerReferral.setVisibility(View.GONE);
                                break;
                        }

                        tvCustomerName.setText(mName);
                        tvEmail.setText(mEmail);
                        tvMobileNumber.setText(mMobile);
                        tvState.setText(resState);
                        tvResidenncyCity.setText(resCity);
                        tvResidencyLocation.setText(resLocation);
                        tvCompanyName.setText(mCompany);
                        tvDesignation.setText(mDesignation);
                        tvLocationofWork.setText(workLocation);
                        tvWorkCity.setText(workCity);
                        tvBudget.setText(budget);
                        tvPurpose.setText(purpose);
                        tvAnnualIncome.setText(mIncome);
                        tvVisitingType.setText(visittype);
                        tvConfiguration.setText(config);
                        tvBookingFor.setText(booking);
                        // These four rows appear only when the key exists in the record. Their
                        // text is set either way.
                        llBookingFor.setVisibility(user.hasChild("bookingfor") ? View.VISIBLE : View.GONE);
                        tvFamilySize.setText(familySize);
                        llFamilySize.setVisibility(user.hasChild(AppConstants.familySizeKey) ? View.VISIBLE : View.GONE);
                        tvVisitingWith.setText(visitingWith);
                        llVisitingWith.setVisibility(user.hasChild("visiting_site_with") ? View.VISIBLE : View.GONE);
                        tvLanguage.setText(language);
                        llLangComfortable.setVisibility(user.hasChild(AppConstants.languageComfortableKey) ? View.VISIBLE : View.GONE);

                        // The assigned sales manager is looked up for the type equal to
                        // AppConstants.salesManagerKey (ignoring case), which both callers pass.
                        if (type.equalsIgnoreCase(AppConstants.salesManagerKey))
                            loadSalesManager(tokenId);

                        // Feedback is loaded only when the discussion value is "3", ignoring case.
                        // Otherwise the feedback section keeps its layout-defined visibility.
                        if (discussionOver.equalsIgnoreCase("3"))
                            loadFeedback(tokenId);
                    }
                }
            }
        });
    }

    /**
     * Bound by ButterKnife like the other views even though it is declared after the method.
     * Declaration order does not affect binding.
     */
    @BindView(R.id.tv_referral_emp_id)
    TextView tvReferralEmpId;

    /**
     * Attaches a value listener on manager_feedback/date/project for entries whose "token_id"
     * equals tokenId and fills the feedback views from them. It is called from the user listener,
     * so it can run many times for one dialog.
     */
    private void loadFeedback(String tokenId) {

        // Drops the listener from the previous call. Without this every user-data change would
        // stack another feedback listener and fill the views repeatedly.
        if (feedbackListener != null)
            feedbackQuery.removeEventListener(feedbackListener);
        feedbackQuery = feedbackRef.orderByChild("token_id").equalTo(tokenId);
        feedbackQuery.addValueEventListener(feedbackListener = new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                Log.e(LOG_TAG, "Feedback DataSnapShot => " + dataSnapshot.getValue());
                // The feedback section is shown even when the query returns no children, in which
                // case its views keep their layout text.
                llFeedback.setVisibility(View.VISIBLE);

                try {
                    // With several feedback entries for one token, each overwrites the views in
                    // turn and the last one iterated stays shown.
                    for (DataSnapshot feedbackSnapShot : dataSnapshot.getChildren()) {

                        Log.w(LOG_TAG, "Feedback DataSnapShot => " + feedbackSnapShot.getValue());

                        String mCusFeedback = String.valueOf(feedbackSnapShot.child("customer_feedback").getValue());
                        String mManagerFeedback = String.valueOf(feedbackSnapShot.child("feedback").getValue());
                        String mPotentialBook = String.valueOf(feedbackSnapShot.child("customer_potential_to_book").getValue());
                        String mNextFollowupDate = String.valueOf(feedbackSnapShot.child("next_followup_date").getValue());
                        String mNextVisitDate = String.valueOf(feedbackSnapShot.child("next_revisit_date").getValue());

                        // The hasChild guards mean an entry without a question leaves the answer
                        // from an earlier entry or callback in place.
                        if (feedbackSnapShot.hasChild("question1")) {
                            question1Answer = String.valueOf(feedbackSnapShot.child("question1").getValue());
                        }

                        if (feedbackSnapShot.hasChild("question2")) {
                            question2Answer = String.valueOf(feedbackSnapShot.child("question2").getValue());
                        }

                        if (feedbackSnapShot.hasChild("question3")) {
                            question3Answer = String.valueOf(feedbackSnapShot.child("question3").getValue());
                        }

                        if (feedbackSnapShot.hasChild("question4")) {
                            question4Answer = String.valueOf(feedbackSnapShot.child("question4").getValue());
                        }

                        // The customer-feedback block is only ever made visible here, never
                        // hidden. If all four answers are empty it keeps its layout visibility.
                        if (!question1Answer.isEmpty() || !question2Answer.isEmpty() || !question3Answer.isEmpty()
                                || !question4Answer.isEmpty()) {
                            llCustomerFeedback.setVisibility(View.VISIBLE);
                        }

                        if (question1Answer.isEmpty()) {
                            llQuestion1.setVisibility(View.GONE);
                        } else {
                            Log.e(LOG_TAG, "mQuestion1 => " + question1Answer);
                            String option = "";
                            // Maps a rating "1" to "5" to a label. "0" hides the row and leaves
                            // the label empty. Any other text matches no case and keeps option as
                            // "".
                            switch (question1Answer) {
                                case "0":
                                    option = "";
                                    llQuestion1.setVisibility(View.GONE);
                                    break;

                                case "1":
                                    option = "Bad";
                                    break;

                                case "2":
                                    option = "Could be better";
                                    break;

                                case "3":
                                    option = "Neutral";
                                    break;

                                case "4":
                                    option = "Good";
                                    break;

                                case "5":
                                    option = "Very Good";
                                    break;
                            }
                            // For example, an answer of "4" shows "4 - Good", and an answer of "7"
                            // shows "7 - " with nothing after the dash.
                            tvCustFeedbackQ1.setText(question1Answer + " - " + option);
                        }

                        if (question2Answer.isEmpty()) {
                            llQuestion2.setVisibility(View.GONE);
                        } else {
                            // Questions 2 and 4 are shown as stored, with no rating label.
                            tvCustFeedbackQ2.setText(question2Answer);
                        }

                        if (question3Answer.isEmpty()) {
                            llQuestion3.setVisibility(View.GONE);
                        } else {
                            // Same rating mapping as question 1. For example, "2" shows "2 - Could
                            // be better".
                            String option = "";
                            switch (question3Answer) {

                                case "0":
                                    option = "";
                                    llQuestion3.setVisibility(View.GONE);
                                    break;

                                case "1":
                                    option = "Bad";
                                    break;

                                case "2":
                                    option = "Could be better";
                                    break;

                                case "3":
                                    option = "Neutral";
                                    break;

                                case "4":
                                    option = "Good";
                                    break;

                                case "5":
                                    option = "Very Good";
                                    break;
                            }
                            tvCustFeedbackQ3.setText(question3Answer + " - " + option);
                        }

                        if (question4Answer.isEmpty()) {
                            llQuestion4.setVisibility(View.GONE);
                        } else {
                            // Question rows are only set GONE in this method. One hidden by an
                            // earlier empty or "0" answer stays hidden when a later callback
                            // brings an answer.
                            tvCustFeedbackQ4.setText(question4Answer);
                        }


                        tvCustomerFeedback.setText(mCusFeedback);
                        tvManagerFeedback.setText(mManagerFeedback);
                        tvPotentialToBook.setText(mPotentialBook);
                        tvNextFollowUpDate.setText(mNextFollowupDate);
                        tvNextVisitDate.setText(mNextVisitDate);
                    }
                } catch (IllegalArgumentException ie) {
                    // Only these two exception types are caught. The stack trace is printed and
                    // the rest of this callback's entries are skipped, leaving partly filled
                    // views.
                    ie.printStackTrace();
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                }
            }
        });
    }

    /**
     * Listens on the whole sitemanager/date node and, for each manager, scans its "tokenId"
     * children for an entry whose "token_id" matches tokenId. The matching manager's details fill
     * the manager section.
     */
    private void loadSalesManager(final String tokenId) {

        // Removes the previous listener first. The user listener may call this method on every
        // change, and without this the listeners would stack.
        if (managerListener != null)
            siteManagerRef.removeEventListener(managerListener);
        // No query narrows this read, so every manager for the date is downloaded and scanned on
        // each change.
        siteManagerRef.addValueEventListener(managerListener = new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e(LOG_TAG, "DatabaseError SalesManager => " + databaseError.getMessage());
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                for (DataSnapshot managerSnapShot : dataSnapshot.getChildren()) {

                    // The try sits inside the manager loop, so an exception in one manager's data
                    // skips only that manager and the scan continues.
                    try {
                        if (managerSnapShot.hasChild("tokenId")) {
                            for (DataSnapshot tokenSnapShot : managerSnapShot.child("tokenId").getChildren()){

                                Log.w(LOG_TAG, "TokenSnapShot=> " + tokenSnapShot.getValue());

                                String  token = String.valueOf(tokenSnapShot.child("token_id").getValue());
                                // Compared ignoring case. If several managers hold the token, the
                                // last one iterated fills the views.
                                if (token != null && tokenId.equalsIgnoreCase(token)) {

                                    // The section is only ever made visible. If no manager
                                    // matches, it keeps its layout visibility.
                                    llSalesManager.setVisibility(View.VISIBLE);

                                    String mName = String.valueOf(managerSnapShot.child("manager_name").getValue());
                                    String mId = String.valueOf(managerSnapShot.child("manager_id").getValue());
                                    String mLanguage = String.valueOf(managerSnapShot.child("language_spoken").getValue());
                                    String mEmail = String.valueOf(managerSnapShot.child("login_id").getValue());
                                    String mSpl = String.valueOf(managerSnapShot.child("total_spl_experience").getValue());
                                    String mSales = String.valueOf(managerSnapShot.child("total_sales_experience").getValue());
                                    String mWork = String.valueOf(managerSnapShot.child("total_work_experience").getValue());

                                    tvManagerId.setText(mId);
                                    tvManagerName.setText(mName);
                                    tvManagerEmail.setText(mEmail);
                                    tvManagerLanguage.setText(mLanguage);
                                    tvSplExperience.setText(mSpl);
                                    tvSalesExperience.setText(mSales);
                                    tvWorkExperience.setText(mWork);
                                }
                            }
                        }
                    } catch (NullPointerException ne) {
                        ne.printStackTrace();
                    } catch (IllegalArgumentException ie) {
                        ie.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Detaches all three listeners so Firebase stops calling back into views that are being
     * destroyed. Each query or reference is set before its listener, so a non-null listener always
     * has its query.
     */
    @Override
    public void onDestroyView() {
        if (userListener != null)
            tokenQuery.removeEventListener(userListener);
        if (feedbackListener != null)
            feedbackQuery.removeEventListener(feedbackListener);
        if (managerListener != null)
            siteManagerRef.removeEventListener(managerListener);
        // Cleared so later non-null checks and a recreated view do not try to remove listeners
        // that are no longer attached.
        userListener = null;
        feedbackListener = null;
        managerListener = null;
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the dialog title bar. requestWindowFeature must come before the dialog's content
        // is set, so it is done right after the dialog is built.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Inflates and binds the layout, reads the arguments, builds the database references and
     * starts the first lookup. The order matters, because loadUserDetails uses the bound views,
     * the argument fields and the references.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fullscreen_dialog, container, false);
        ButterKnife.bind(this, rootView);

        // The arguments Bundle must be present. tokenId, date, type and project are read without
        // defaults, and a null type would throw in the user listener.
        tokenId = getArguments().getString("tokenId");
        date = getArguments().getString("date");
        type = getArguments().getString("type");
        project = getArguments().getString("project");
        // The registration type is optional. When it is absent, loginType stays "" and the users
        // node is queried.
        if (getArguments().containsKey(AppConstants.regTypeKey))
            loginType = getArguments().getString(AppConstants.regTypeKey);

        Log.e(LOG_TAG, "Login Type => " + type);
        Log.w(LOG_TAG, "TokenId => " + tokenId + " Date=> " + date + " ProjectName => " + project);

        rootView.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // All paths are built from date and project. For example, date "d" and project "p" give
        // users/d/p, sitemanager/d and manager_feedback/d/p under
        // AppConstants.firebaseDatabaseUrl.
        usersRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "users/" + date + "/" + project);
        usersRef.keepSynced(true);

        // Resolved against the default database instance, not the URL, and not kept synced, unlike
        // the other three references.
        obmUsersRef = FirebaseDatabase.getInstance().getReference("obm_users/" + date + "/" + project);

        siteManagerRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sitemanager/" + date);
        siteManagerRef.keepSynced(true);

        feedbackRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "manager_feedback/" + date + "/" + project);
        feedbackRef.keepSynced(true);

        // Hides the optional sections before any data arrives, so only sections the first callback
        // turns on become visible.
        llBookingFor.setVisibility(View.GONE);
        llFamilySize.setVisibility(View.GONE);
        llVisitingWith.setVisibility(View.GONE);
        llLangComfortable.setVisibility(View.GONE);
        llChannelPartner.setVisibility(View.GONE);
        llEmpReferral.setVisibility(View.GONE);
        llCustomerReferral.setVisibility(View.GONE);

        // Runs only after every reference above is built, because its listener may start the
        // manager and feedback lookups that use them.
        loadUserDetails();

        tvMobileNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws if the fragment is no longer attached to an activity when the number is
                // tapped. Otherwise it copies the currently shown number text.
                ClipboardManager clipboard = (ClipboardManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("MobileNo", tvMobileNumber.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getContext(), "Copied to clipboard", Toast.LENGTH_LONG).show();
            }
        });

        return rootView;
    }

}
