/*
 * Shows the stored details of one customer enquiry. It reads users, then date, then project, then
 * token from the Realtime Database and maps the record onto Settings. The token, date and project
 * come from intent extras; the date falls back to today's date in day-month-year form, and the
 * project falls back to the project saved in preferences. The value listener is attached in
 * onStart and removed in onStop, so the view refreshes only while the screen is visible. The
 * channel partner block is shown only for channel partner enquiries.
 */
package com.evnovik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.evnovik.model.Settings;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SHCustomerInfo extends BaseActivity {
    private static final String TAG = SHCustomerInfo.class.getSimpleName();
    /**
     * The four referral values are filled only for "Referral" enquiries and are only stored in
     * these fields.
     */
    String token = "", enquiryDate, employeeValue, referralValue, referralEmployeeValue, existingValue;
    Calendar calendar;
    Date currentDate;
    /**
     * The pattern gives a two-digit day and month with a four-digit year, dash-separated, which is
     * the same shape onDateSet in RevisitListAllocActivity builds for its date keys.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    String projectName = "";
    DatabaseReference customerRef;
    ValueEventListener customerListener;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.ll_channerlpartner)
    LinearLayout llChannelPartner, llCustomerReferral, llEmpReferral;

    @BindView(R.id.tv_customer_token)
    TextView tvCustomerToken;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.tv_configuration)
    TextView tvConfiguration;
    @BindView(R.id.tv_customername)
    TextView tvCustomerName;
    @BindView(R.id.tv_cpmobile)
    TextView tvCpMobile;
    @BindView(R.id.tv_cpname)
    TextView tvCpName;
    @BindView(R.id.tv_cporganisation)
    TextView tvCpOrg;
    @BindView(R.id.tv_budget)
    TextView tvBudget;
    @BindView(R.id.tv_bookingfor)
    TextView tvBookingFor;
    @BindView(R.id.tv_purpose)
    TextView tvPurpose;
    @BindView(R.id.tv_sourceofenquiry)
    TextView tvSourceOfEnquiry;
    @BindView(R.id.tv_designation)
    TextView tvDesignation;
    @BindView(R.id.tv_residency_location)
    TextView tvResidenceLocation;
    @BindView(R.id.tv_residency_city)
    TextView tvResidenceCity;
    @BindView(R.id.tv_residency_state)
    TextView tvResidenceState;
    @BindView(R.id.tv_annual_income)
    TextView tvAnnualIncome;
    @BindView(R.id.tv_familysize)
    TextView tvFamilySize;
    @BindView(R.id.tv_languge_comfortable)
    TextView tvLanguageComfortable;
    @BindView(R.id.tv_source_of_funding)
    TextView tvSourceOfFunding;
    @BindView(R.id.tv_mobilenumber)
    TextView tvMobileNumber;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_referralmobile)
    TextView tvReferralMobile;
    @BindView(R.id.tv_referralemail)
    TextView tvReferralEmail;
    @BindView(R.id.tv_referralname)
    TextView tvReferralName;

    @BindView(R.id.tv_visiting_type)
    TextView tvVisitingType;
    @BindView(R.id.tv_visiting_with)
    TextView tvVisitingWith;
    @BindView(R.id.tv_referralempname)
    TextView tvReferralEmpName;
    @BindView(R.id.tv_referralempmobile)
    TextView tvReferralEmpMobile;
    @BindView(R.id.tv_referralempemail)
    TextView tvReferralEmpEmail;
    @BindView(R.id.tv_work_city)
    TextView tvWorkCity;
    @BindView(R.id.tv_work_location)
    TextView tvWorkLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sh_customer_info);
        ButterKnife.bind(this);

        // The current time is captured once here, so the fallback date stays the one from when the
        // activity was created, even if onStart runs again later.
        calendar = Calendar.getInstance();
        currentDate = calendar.getTime();

        Bundle extras = getIntent().getExtras();
        Intent intent = getIntent();
        // With no extras at all, token stays "" while enquiryDate and projectName keep their
        // initial values, and onStart still builds the path from them.
        if (extras != null) {
            token = extras.getString("token");
            Log.w(TAG, "Token Number => " + token);

            // hasExtra is checked on the intent because extras.getString would return null for a
            // missing "date" instead of falling back.
            if (intent.hasExtra("date")) {
                enquiryDate = extras.getString("date");
            } else {
                enquiryDate = dateFormat.format(currentDate);
            }

            // The same fallback pattern applies here: the project from the intent wins, and
            // otherwise the project name saved in shared preferences is used.
            if (intent.hasExtra("project")) {
                projectName = extras.getString("project");
            } else {
                projectName = prefs.getString(AppConstants.projectNameKey, "");
            }
        }

        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(new SpannableString("Customer Details"));
        setupToolbar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish is also called here after onBackPressed.
                onBackPressed();
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "Current Date => " + enquiryDate);
        Log.e(TAG, "ProjectName => " + projectName);

        // For example, date "05-03-2024", project "P1" and token "T7" read users/05-03-2024/P1/T7.
        customerRef = FirebaseDatabase.getInstance().getReference("users").child(enquiryDate).child(projectName).child(token);
        // Because this runs in every onStart, returning to the screen attaches a fresh listener;
        // onStop removing it keeps only one listener active at a time.
        customerListener = customerRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // A missing record yields null, and the early return then leaves the fields as
                    // they were.
                    Settings settings = dataSnapshot.getValue(Settings.class);
                    if (settings == null) {
                        return;
                    }
                    tvCustomerToken.setText(settings.getToken());
                    tvCustomerName.setText(settings.getName());
                    tvEmail.setText(settings.getEmail());
                    tvMobileNumber.setText(settings.getMobile());
                    tvConfiguration.setText(settings.getConfig());
                    tvBudget.setText(settings.getBudget());
                    tvBookingFor.setText(settings.getBookingfor());
                    tvPurpose.setText(settings.getPurpose());
                    tvSourceOfEnquiry.setText(settings.getEnquiry());
                    tvDesignation.setText(settings.getDesignation());
                    tvCompany.setText(settings.getCompany());
                    tvResidenceCity.setText(settings.getResidenceCity());
                    tvResidenceState.setText(settings.getResidenceState());
                    tvResidenceLocation.setText(settings.getResidenceLocation());
                    tvWorkCity.setText(settings.getWorkCity());
                    tvWorkLocation.setText(settings.getWorkLocation());
                    tvVisitingType.setText(settings.getVisittype());
                    tvVisitingWith.setText(settings.getVisitingSiteWith());
                    tvAnnualIncome.setText(settings.getAnnualHouseholdIncome());
                    tvFamilySize.setText(settings.getFamilySize());
                    tvLanguageComfortable.setText(settings.getLanguageComfortable());
                    tvSourceOfFunding.setText(settings.getSourceOfFunding());
                    // String.valueOf turns a missing child into the text "null", so an absent
                    // cpcode shows as "null" in tvCpName.
                    String cpOrg = String.valueOf(dataSnapshot.child("cporg").getValue());
                    String cpCode = String.valueOf(dataSnapshot.child("cpcode").getValue());
                    String cpMobile = String.valueOf(dataSnapshot.child("cpmobile").getValue());
                    String cpId = String.valueOf(dataSnapshot.child("cpid").getValue());

                    Log.w(TAG, "SourceofEnquiry => " + settings.getEnquiry());
                    // The comparison ignores case here, while the switch below matches case
                    // exactly, so "referral" fills these values but "channel partner" falls to the
                    // default branch.
                    if (settings.getEnquiry().equalsIgnoreCase("Referral")) {
                        referralValue = String.valueOf(dataSnapshot.child("refvalue").getValue());
                        existingValue = String.valueOf(dataSnapshot.child("existvalue").getValue());
                        employeeValue = String.valueOf(dataSnapshot.child("empvalue").getValue());
                        referralEmployeeValue = String.valueOf(dataSnapshot.child("refempvalue").getValue());
                    }

                    // Only "Channel Partner" shows a section; every other source of enquiry hides
                    // all three sections.
                    switch (settings.getEnquiry()) {
                        case "Channel Partner":
                            llChannelPartner.setVisibility(View.VISIBLE);
                            llEmpReferral.setVisibility(View.GONE);
                            llCustomerReferral.setVisibility(View.GONE);
                            // tvCpName shows the cpcode child and tvCpMobile shows the cpid child.
                            tvCpName.setText(cpCode);
                            tvCpMobile.setText(cpId);
                            break;
                        default:
                            llChannelPartner.setVisibility(View.GONE);
                            llEmpReferral.setVisibility(View.GONE);
                            llCustomerReferral.setVisibility(View.GONE);
                            break;
                    }
                } catch (DatabaseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // customerRef is null only if onStart has never run, since onStart assigns it before
        // adding the listener.
        if (customerRef != null) {
            customerRef.removeEventListener(customerListener);
        }
    }
}
