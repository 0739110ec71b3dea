/*
 * Collects page two of the registration and merges it into the two Firebase nodes that page one
 * wrote. onCreate reads the mobile extra and the project, then wires the income seekbar with its
 * plus and minus buttons and the two locality pickers; LocationFragment reports back through
 * onLocationSelected. onStart reloads the stored values from users_details/<project>/<mobile> each
 * time the page starts. goNext requires a company and a designation, writes the map to the dated
 * record found through the prefs regType, date and id values and to users_details, then moves
 * forward with this page's extras, while back and home return to MainActivity.
 */
package com.evnovik.activity.registration;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.evnovik.fragment.LocationFragment;
import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar;
import com.google.android.flexbox.FlexboxLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

/**
 * Registration page 2: company, designation, annual income in lakhs, office and home locality
 * (picked through LocationFragment) and pincodes. Next saves them to the record in prefs "id" and
 * to users_details, then opens ThirdPageActivity; back and home return to MainActivity.
 */
public class SecondPageActivity extends BaseActivity implements LocationFragment.LocationSelectListener {

    // Bound by SecondPageActivity_ViewBinding
    protected Toolbar mToolbar;
    protected EditText etOfficePincode, etResidencePincode, etCompanyName, etDesignation, etResidenceLocation, etOfficeLocation;
    protected TextView labelCompanyName, labelDesignation, tvAnnualIncome, tvOfficeLocation, tvResidenceLocation, labelTvResidence, labelTvOffice;
    protected View viewCompanyName, viewDesignation;
    protected LinearLayout llProjects, llOfficeLocation, llResidenceLocation, llHome, llOffice;
    protected FlexboxLayout flexboxProjectLayout, flexboxProjectLayout1, flexboxProjectLayout2;
    /**
     * setIncome only moves this seekbar; income and incomeType are assigned only in
     * onIncomeChanged, which the seekbar's change listener calls.
     */
    protected CrystalSeekbar rSeekbar;
    protected ImageView ivSubstract, ivAdd;

    /**
     * mobile comes from the extra that MainActivity sets; open passes it on unchanged.
     */
    String mobile, projectName;
    /**
     * Annual income in lakhs; 0 means not given and is saved as "".
     */
    int income = 0;
    /**
     * The band label that matches income; it is "" while income is 0.
     */
    String incomeType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_page);
        ButterKnife.bind(this);
        mobile = getIntent().getStringExtra("mobile");
        projectName = prefs.getString(AppConstants.projectNameKey, "");
        setupStatusBar(getWindow());
        setupToolbar(mToolbar);
        // The toolbar arrow goes through onBackPressed, so it also opens MainActivity instead of
        // popping the back stack.
        mToolbar.setNavigationOnClickListener(view -> onBackPressed());

        rSeekbar.setOnSeekbarChangeListener(number -> onIncomeChanged(number.intValue()));
        // The buttons step by one lakh, clamped to 0..300; for example, plus at 300 stays at 300
        // and minus at 0 stays at 0.
        ivAdd.setOnClickListener(view -> setIncome(Math.min(300, income + 1)));
        ivSubstract.setOnClickListener(view -> setIncome(Math.max(0, income - 1)));
        tvResidenceLocation.setOnClickListener(view -> pickLocation("home"));
        tvOfficeLocation.setOnClickListener(view -> pickLocation("office"));
    }

    /**
     * Prefills the page from the customer's stored details.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // There is no prefilled guard here, so every onStart reads the node again and, when it
        // exists, replaces the typed values; a child that is missing sets its field to null, which
        // shows as empty.
        FirebaseDatabase.getInstance().getReference("users_details/" + projectName).child(mobile).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.getValue() == null) return;
                etCompanyName.setText(snapshot.child(AppConstants.companyKey).getValue(String.class));
                etDesignation.setText(snapshot.child(AppConstants.designationKey).getValue(String.class));
                etOfficeLocation.setText(snapshot.child(AppConstants.workLocationKey).getValue(String.class));
                etResidenceLocation.setText(snapshot.child(AppConstants.residenceLocationKey).getValue(String.class));
                etOfficePincode.setText(snapshot.child(AppConstants.pincodeOfficeKey).getValue(String.class));
                etResidencePincode.setText(snapshot.child(AppConstants.pincodeResidencyKey).getValue(String.class));
                String savedIncome = snapshot.child(AppConstants.annualHouseholdIncomeKey).getValue(String.class);
                if (savedIncome != null && !savedIncome.isEmpty()) {
                    // A stored income is applied by moving the seekbar, the same path the buttons
                    // use; parseInt expects the plain digits that goNext saves, for example "12".
                    setIncome(Integer.parseInt(savedIncome));
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    private void setIncome(int lakhs) {
        rSeekbar.setMinStartValue(lakhs);
        // apply() is what makes the CrystalSeekbar take the new start value.
        rSeekbar.apply();
    }

    /**
     * The bands are the ones the site head's dashboard counts under annual_income_type.
     */
    private void onIncomeChanged(int lakhs) {
        income = lakhs;
        tvAnnualIncome.setText(lakhs + "L");
        // The lower bound of each band is inclusive and the upper bound exclusive, except the 1 Cr
        // to 2 Cr band, which includes 200: 4 gives "<5 Lakhs", 5 gives "5 to 10 L", 100 and 200
        // give "1 Cr to 2 Cr", and 201 gives ">2Cr".
        incomeType = lakhs == 0 ? "" : lakhs < 5 ? "<5 Lakhs" : lakhs < 10 ? "5 to 10 L" : lakhs < 25 ? "10 to 25 L" : lakhs < 50 ? "25 to 50 L"
                : lakhs < 75 ? "50 to 75 L" : lakhs < 100 ? "75 to 1 Cr" : lakhs <= 200 ? "1 Cr to 2 Cr" : ">2Cr";
    }

    private void pickLocation(String type) {
        LocationFragment fragment = new LocationFragment();
        Bundle args = new Bundle();
        // The "home" or "office" type tells the fragment which field it serves and comes back as
        // the type argument of onLocationSelected.
        args.putString("type", type);
        fragment.setArguments(args);
        fragment.show(getFragmentManager(), "location");
    }

    @Override
    public void onLocationSelected(String type, String location) {
        (type.equals("home") ? etResidenceLocation : etOfficeLocation).setText(location);
    }

    public void goNext() {
        String company = etCompanyName.getText().toString().trim();
        String designation = etDesignation.getText().toString().trim();
        // Both labels are reset to blue before the checks, so earlier red highlights clear once
        // the fields are filled.
        applyColorToAll(new TextView[]{labelCompanyName, labelDesignation}, new View[]{viewCompanyName, viewDesignation}, Color.parseColor("#127ec2"));
        if (company.isEmpty()) {
            highlightInvalidField(labelCompanyName, viewCompanyName, etCompanyName, Color.RED);
            showErrorSnackbar("Enter Company Name !");
            return;
        } else if (designation.isEmpty()) {
            highlightInvalidField(labelDesignation, viewDesignation, etDesignation, Color.RED);
            showErrorSnackbar("Enter Designation !");
            return;
        }

        HashMap<String, Object> updateMap = new HashMap<>();
        updateMap.put(AppConstants.companyKey, company);
        updateMap.put(AppConstants.designationKey, designation);
        // 0 is saved as "" rather than "0", matching the empty band in incomeType.
        updateMap.put(AppConstants.annualHouseholdIncomeKey, income == 0 ? "" : String.valueOf(income));
        updateMap.put("annual_income_type", incomeType);
        updateMap.put(AppConstants.workLocationKey, etOfficeLocation.getText().toString().trim());
        updateMap.put(AppConstants.residenceLocationKey, etResidenceLocation.getText().toString().trim());
        updateMap.put(AppConstants.pincodeOfficeKey, etOfficePincode.getText().toString().trim());
        updateMap.put(AppConstants.pincodeResidencyKey, etResidencePincode.getText().toString().trim());
        // Records page two as done in both nodes, replacing page one's "1".
        updateMap.put("registration_status", "2");
        // The path is rebuilt from the prefs date and id that MainActivity's goNext stored, not
        // from today's date, so it reaches the same record page one wrote.
        FirebaseDatabase.getInstance().getReference((prefs.contains(AppConstants.regTypeKey) ? "obm_users/" : "users/") + prefs.getString(AppConstants.dateKey, "")
                + "/" + projectName + "/" + prefs.getString("id", "")).updateChildren(updateMap);
        FirebaseDatabase.getInstance().getReference("users_details/" + projectName).child(mobile).updateChildren(updateMap);
        // open passes this page's extras, including the mobile, on to the third page.
        open(ThirdPageActivity.class);
    }

    public void goHome() {
        // Home behaves exactly like back.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity with this page's extras instead of returning through the back
        // stack, because MainActivity finished itself when it opened this page.
        open(MainActivity.class);
    }

    /**
     * Opens the next or previous page with this page's extras (mobile, and country_code in the
     * user-details wizard) and closes this one.
     */
    protected void open(Class<?> screen) {
        // putExtras(getIntent()) copies every extra of the intent that started this page into the
        // new one.
        startActivity(new Intent(this, screen).putExtras(getIntent()));
        // Finishing here keeps a single registration page open at a time.
        finish();
    }
}
