/*
 * Runs a user-details form: name, email, main mobile and up to four extra number rows, each extra
 * row with its own country picker, plus purpose and possession choices. onCreate binds the views,
 * locks most fields, fills the option lists, builds the chip groups and resolves userDetailsRef
 * from the project name in preferences. onStart uses that reference and the mobile number from the
 * launching intent to load and prefill the matching stored record, and onStop removes that
 * listener. Values from the record, the pickers and the chip callbacks share the same fields,
 * which onClick reads again before it validates and opens UDSecondActivity.
 */
package com.evnovik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.adapter.LargeTextSpinnerAdapter;
import com.evnovik.adapter.SmallTextSpinnerAdapter;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.evnovik.chipview.ChipGroup;
import com.evnovik.chipview.ChipOptions;
import com.evnovik.model.Settings;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.rilixtech.Country;
import com.rilixtech.CountryCodePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Works as its own navigation-drawer listener and click listener, so every bound button and drawer
 * item is sent to methods of this class.
 */
public class UDFirstActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    Date currentDate;
    Calendar calendar;
    String currentDateText,possessionDate;
    private String tag = UDFirstActivity.class.getSimpleName();
    /**
     * Pattern day-month-year with two-digit day and month, used for the date text that onCreate
     * saves under AppConstants.dateKey.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Built again in each onStart and filled by the query listener, so it is null until onStart
     * has run and empty until data arrives.
     */
    List<String> mobileList;
    /**
     * onCreate copies this into etEmail only when it is non-empty.
     */
    String prefilledEmail = "";
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.iv_add)
    ImageView ivadd;
    @BindView(R.id.ll_one)
    LinearLayout llOne;
    @BindView(R.id.ll_two)
    LinearLayout llTwo;
    @BindView(R.id.ll_three)
    LinearLayout llThree;
    @BindView(R.id.ll_four)
    LinearLayout llFour;
    @BindView(R.id.rl_one)
    RelativeLayout rlOne;
    @BindView(R.id.rl_two)
    RelativeLayout rlTwo;
    @BindView(R.id.rl_three)
    RelativeLayout rlThree;
    @BindView(R.id.rl_four)
    RelativeLayout rlFour;
    @BindView(R.id.ccp)
    CountryCodePicker ccp;
    @BindView(R.id.ccp1)
    CountryCodePicker ccp1;
    @BindView(R.id.ccp2)
    CountryCodePicker ccp2;
    @BindView(R.id.ccp3)
    CountryCodePicker ccp3;
    @BindView(R.id.ccp4)
    CountryCodePicker ccp4;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel1;
    @BindView(R.id.iv_cancel2)
    ImageView ivCancel2;
    @BindView(R.id.iv_cancel3)
    ImageView ivCancel3;
    @BindView(R.id.iv_cancel4)
    ImageView ivCancel4;
    @BindView(R.id.et_Ad_one)
    EditText etAdone;
    @BindView(R.id.et_Ad_Two)
    EditText etAdTwo;
    @BindView(R.id.et_ad_Three)
    EditText etadThree;
    @BindView(R.id.et_ad_Four)
    EditText etAdFour;
    /**
     * Arrays.asList gives a fixed-size list, so onCreate copies it into the growable stateList.
     */
    List<String> indiaStates = new ArrayList<>();
    ArrayList<String> stateList = new ArrayList<>();
    ArrayList<String> purposeList = new ArrayList<>();
    /**
     * Keyed by chip position, matching the index order of purposeOptions.
     */
    HashMap<Integer,String> purposeSelections = new HashMap<>();
    /**
     * The empty string means nothing is chosen; the chip callbacks and the loaded record both
     * write these.
     */
    String selectedPurpose = "",selectedPossession = "";
    /**
     * Array order gives chip positions 0 to 2 in the purpose group.
     */
    String[] purposeOptions = {"Own Use","Investment","Second Home"};
    /**
     * Array order gives chip positions 0 to 4; possessionSelections is seeded with the same pairs
     * so a stored label can be turned back into a chip position.
     */
    String[] possessionOptions = {"Immediate","Within 1 Year","Within 2 Years","Within 3 Years","After 3 Years"};
    HashMap<Integer,String> possessionSelections = new HashMap<>();
    @BindView(R.id.flexbox_purpose)
    FlexboxLayout flexbox_purpose;
    @BindView(R.id.flexbox_possession_date)
    FlexboxLayout flexbox_possession_date;
    @BindView(R.id.sp_purpose)
    Spinner spPurpose;
    ChipGroup purposeChips, possessionChips;
    SmallTextSpinnerAdapter phoneAdapter;
    LargeTextSpinnerAdapter tabletAdapter;
    /**
     * noExistingRecords is only ever set to true, when the query returns no children.
     */
    boolean isTablet, noExistingRecords;
    /**
     * Firebase Components
     */
    DatabaseReference usersRef,userDetailsRef;
    Query userDetailsQuery;
    /**
     * Kept so onStop can detach the same listener that onStart attached.
     */
    ValueEventListener userDetailsListener;
    String name, email, mobile, address, state;
    /**
     * countryCode1 belongs to the main mobile picker ccp; countryCodeOne through countryCode4
     * belong to ccp1 through ccp4.
     */
    String countryCode1, countryCodeOne, countryCode2, countryCode3, countryCode4;
    String addressLine1,addressLine2,addressLine3,addressLine4;
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_logout) {
            editor = prefs.edit();
            editor.clear();
            editor.apply();
            Intent intent = new Intent(this, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK removes the current task, so Back from the login
            // screen cannot return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        }

        // Runs for logout too, since finish() only asks the activity to close.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_next:
                // Reads trimmed text into the shared fields, replacing any values the query
                // listener loaded.
                name = etName.getText().toString().trim();
                email = etEmail.getText().toString().trim();
                mobile = etMobile.getText().toString().trim();
                addressLine1 = etAdone.getText().toString().trim();
                addressLine2 = etAdTwo.getText().toString().trim();
                addressLine3 = etadThree.getText().toString().trim();
                addressLine4 = etAdFour.getText().toString().trim();
                // ccp is disabled in onCreate, so countryCode1 is the code that was set from the
                // intent or from the stored record.
                countryCode1 = ccp.getSelectedCountryCode();
                countryCodeOne = ccp1.getSelectedCountryCode();
                countryCode2 = ccp2.getSelectedCountryCode();
                countryCode3 = ccp3.getSelectedCountryCode();
                countryCode4 = ccp4.getSelectedCountryCode();
                // Each extra number field is tied to its own picker here, so the isValid() checks
                // below validate that field's number for that picker's country.
                ccp1.registerPhoneNumberTextView(etAdone);
                ccp2.registerPhoneNumberTextView(etAdTwo);
                ccp3.registerPhoneNumberTextView(etadThree);
                ccp4.registerPhoneNumberTextView(etAdFour);
                // Required fields are checked in order name, email, mobile, and only the first
                // empty one is reported.
                if (name.equalsIgnoreCase("")) {
                    showInfoToast(UDFirstActivity.this, "Please Enter Name !");
                } else if (email.equalsIgnoreCase("")) {
                    showInfoToast(UDFirstActivity.this, "Please Enter Email !");
                } else if (mobile.equalsIgnoreCase("")) {
                    showInfoToast(UDFirstActivity.this, "Please Enter Mobile Number !");
                }  else {
                    Boolean cancel = false;
                    // The email format is checked first; the extra numbers are only validated once
                    // the email passes.
                    if (!isValidEmail(email)) {
                        cancel = true;
                        showInfoToast(UDFirstActivity.this, "Please enter a valid EmailId!!!");
                    } else {
                        // Empty extra rows are skipped. All four rows are checked, so several
                        // toasts can appear. For example, if only row two holds an invalid number,
                        // one toast shows, cancel is true and the screen stays.
                        if (!addressLine1.equalsIgnoreCase("") && !ccp1.isValid()) {
                            showInfoToast(this, "Please Enter valid Mobile Number!!");
                            cancel = true;
                        }
                        if (!addressLine2.equalsIgnoreCase("") && !ccp2.isValid()) {
                            showInfoToast(this, "Please Enter valid Mobile Number!!");
                            cancel = true;
                        }
                        if (!addressLine3.equalsIgnoreCase("") && !ccp3.isValid()) {
                            showInfoToast(this, "Please Enter valid Mobile Number!!");
                            cancel = true;
                        }
                        if (!addressLine4.equalsIgnoreCase("") && !ccp4.isValid()) {
                            showInfoToast(this, "Please Enter valid Mobile Number!!");
                            cancel = true;
                        }
                        if (!cancel) {
                            // Searches the known mobile numbers for the entered one
                            int i;
                            for (i = 0; i < mobileList.size(); i++) {
                                if (mobileList.get(i).equals(mobile)) {
                                    break;
                                }
                            }

                            // Only the mobile number and the main country code travel in the
                            // intent. finish() removes this screen from the back stack.
                            Intent mainIntent = new Intent(this, UDSecondActivity.class);
                            mainIntent.putExtra("mobile", mobile);
                            mainIntent.putExtra("country_code", countryCode1);
                            startActivity(mainIntent);
                            finish();
                        }
                    }
                }
                break;
            case R.id.iv_add:
                // Shows the first hidden row counting from row one. For example, with rows one and
                // two visible and row three hidden, row three is shown; with row one hidden and
                // row two visible, every branch but the last fails and row one is shown.
                if (llOne.getVisibility() == View.VISIBLE && llTwo.getVisibility() == View.VISIBLE && llThree.getVisibility() == View.VISIBLE) {
                    llFour.setVisibility(View.VISIBLE);
                } else if (llOne.getVisibility() == View.VISIBLE && llTwo.getVisibility() == View.VISIBLE) {
                    llThree.setVisibility(View.VISIBLE);
                } else if (llOne.getVisibility() == View.VISIBLE) {
                    llTwo.setVisibility(View.VISIBLE);
                } else {
                    llOne.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.iv_cancel:
                // The text is cleared before the row is hidden, so the empty field is skipped by
                // the validation in the Next branch.
                etAdone.setText("");
                llOne.setVisibility(View.GONE);
                break;
            case R.id.iv_cancel2:
                etAdTwo.setText("");
                llTwo.setVisibility(View.GONE);
                break;
            case R.id.iv_cancel3:
                etadThree.setText("");
                llThree.setVisibility(View.GONE);
                break;
            case R.id.iv_cancel4:
                etAdFour.setText("");
                llFour.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Stores the phone code picked in ccp1; onClick reads ccp1 again when Next is pressed.
     */
    private void updateCountryCode1(Country selectedCountry) {
        countryCodeOne = selectedCountry.getPhoneCode();
        Log.d(tag, "Country Code 1 " + countryCodeOne);
    }

    private void updateCountryCode2(Country selectedCountry) {
        countryCode2 = selectedCountry.getPhoneCode();
        Log.d(tag, "Country Code 2 " + countryCode2);
    }

    private void updateCountryCode3(Country selectedCountry) {
        countryCode3 = selectedCountry.getPhoneCode();
        Log.d(tag, "Country Code 3 " + countryCode3);
    }

    private void updateCountryCode4(Country selectedCountry) {
        countryCode4 = selectedCountry.getPhoneCode();
        Log.d(tag, "Country Code 4 " + countryCode4);
    }

    /**
     * Acts only on clicks made by the user; selectedPurpose becomes the label at this position
     * when the chip is checked and the empty string when it is unchecked.
     */
    private void onPurposeSelectionChanged(int position, boolean isChecked, boolean isClicked) {
        if(isClicked) {
            if(isChecked) purposeSelections.put(position, purposeOptions[position]);

            selectedPurpose = isChecked ? purposeOptions[position] : "";

            if(purposeSelections.containsKey(position)) {
                purposeSelections.remove(position);
            }
        }
    }

    /**
     * Acts only on clicks made by the user. After the call this position's entry is always in the
     * map, so all five labels stay available for the lookup in onStart. For example, unchecking
     * position 2 sets selectedPossession to the empty string and keeps (2, "Within 2 Years").
     */
    private void onPossessionSelectionChanged(int position, boolean isChecked, boolean isClicked) {
        if(isClicked) {
            if(isChecked) possessionSelections.put(position, possessionOptions[position]);

            selectedPossession = isChecked ? possessionOptions[position] : "";

            if(!possessionSelections.containsKey(position)) {
                possessionSelections.put(position, possessionOptions[position]);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ButterKnife.bind(this);

        setupStatusBar(getWindow());

        // Name, email, mobile and extra rows two to four become read-only; extra row one (etAdone)
        // stays editable.
        etName.setEnabled(false);
        etEmail.setEnabled(false);
        etMobile.setEnabled(false);
        etadThree.setEnabled(false);
        etAdTwo.setEnabled(false);
        etAdFour.setEnabled(false);
        ivadd.setVisibility(View.GONE);
        // Without extras, mobile stays null and onStart skips the database query.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mobile = extras.getString("mobile");
            countryCode1 = extras.getString("country_code");
            Log.e(tag, "Mobile Number => " + mobile);
        }
        // Seeds both maps with the same position-to-label pairs as purposeOptions and
        // possessionOptions.
        purposeSelections.put(0, "Own Use");
        purposeSelections.put(1, "Investment");
        purposeSelections.put(2, "Second Home");
        possessionSelections.put(0,"Immediate");
        possessionSelections.put(1,"Within 1 Year");
        possessionSelections.put(2,"Within 2 Years");
        possessionSelections.put(3,"Within 3 Years");
        possessionSelections.put(4,"After 3 Years");
        // Index 0 is a prompt entry; onStart uses indexOf on this list to choose the spinner
        // position for a stored purpose.
        purposeList.add("Select Purpose");
        purposeList.add("1st Home - Currently on Rent");
        purposeList.add("2nd Home - Upgrading with amenities");
        purposeList.add("2nd Home - Holiday/Vacation home");
        purposeList.add("Investment - For renting out");
        purposeList.add("Investment - For future sell out");

        // The resource boolean picks the adapter, so phones get SmallTextSpinnerAdapter and
        // tablets get LargeTextSpinnerAdapter over the same list.
        isTablet = getResources().getBoolean(R.bool.is_tablet);

        BaseAdapter adapter;
        if (!isTablet) {
            adapter = phoneAdapter = new SmallTextSpinnerAdapter(UDFirstActivity.this, purposeList);
        } else {
            adapter = tabletAdapter = new LargeTextSpinnerAdapter(UDFirstActivity.this, purposeList);
        }
        spPurpose.setAdapter(adapter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation icon to the drawer; syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Menu menu = navigationView.getMenu();
        // Hides four drawer entries on this screen; the remaining ones, including logout, go to
        // onNavigationItemSelected.
        MenuItem nav_customer_details = menu.findItem(R.id.nav_customer_details);
        nav_customer_details.setVisible(false);
        MenuItem nav_dropout = menu.findItem(R.id.nav_dropout);
        nav_dropout.setVisible(false);
        MenuItem nav_dashboard = menu.findItem(R.id.nav_dashboard);
        nav_dashboard.setVisible(false);
        MenuItem nav_userDetails = menu.findItem(R.id.nav_UserDetails);
        nav_userDetails.setVisible(false);
        // Each onCreate formats today's date and saves it in preferences under
        // AppConstants.dateKey.
        calendar = Calendar.getInstance();
        currentDate = calendar.getTime();

        currentDateText = dateFormat.format(currentDate);
        Log.d(tag, "Current Date " + currentDateText);

        indiaStates = Arrays.asList(getResources().getStringArray(R.array.india_states));
        stateList.addAll(indiaStates);
        Log.d(tag, "IsTablet => " + isTablet);
        editor = prefs.edit();
        editor.putString(AppConstants.dateKey, currentDateText);
        editor.apply();
        // The main picker is locked, and its country is set from the intent's country_code through
        // setDefaultCountryUsingNameCode.
        ccp.setEnabled(false);

        // Each extra picker reports country changes to its own update method, which writes the
        // matching code field.
        ccp1.setOnCountryChangeListener(selectedCountry -> updateCountryCode1(selectedCountry));
        ccp2.setOnCountryChangeListener(selectedCountry -> updateCountryCode2(selectedCountry));
        ccp3.setOnCountryChangeListener(selectedCountry -> updateCountryCode3(selectedCountry));
        ccp4.setOnCountryChangeListener(selectedCountry -> updateCountryCode4(selectedCountry));
        ccp.setDefaultCountryUsingNameCode(countryCode1);
        if (mobile != null && mobile.length() != 0)
            etMobile.setText(mobile);
        if (prefilledEmail != null && prefilledEmail.length() != 0)
            etEmail.setText(prefilledEmail);
        btnNext.setOnClickListener(this);
        ivadd.setOnClickListener(this);

        ivCancel1.setOnClickListener(this);
        ivCancel2.setOnClickListener(this);
        ivCancel3.setOnClickListener(this);
        ivCancel4.setOnClickListener(this);
        FirebaseAuth.getInstance();
        // push().getKey() creates a new unique child key on the client without writing anything to
        // the database.
        usersRef = FirebaseDatabase.getInstance().getReference("users");
        usersRef.push().getKey();

        // Single selection mode allows at most one checked chip in the group; both groups use the
        // same option settings.
        ChipOptions purposeChipOptions = new ChipOptions();
        purposeChipOptions.setSelectionMode(ChipGroup.SelectionMode.single);
        purposeChipOptions.setCheckedTextColor(Color.parseColor("#127ec2"));
        purposeChipOptions.setCheckedBackgroundColor(Color.parseColor("#FFFFFF"));
        purposeChipOptions.setBackgroundColor(Color.parseColor("#ebebeb"));
        purposeChipOptions.setTextColor(Color.parseColor("#333333"));
        purposeChips = new ChipGroup(this, flexbox_purpose, purposeChipOptions);
        purposeChips.addChips(purposeOptions);
        // The listener receives the chip position, its checked state and whether the user clicked
        // it.
        purposeChips.setOnCheckedListener((i, aBoolean, isClicked) -> onPurposeSelectionChanged(i, aBoolean, isClicked));

        ChipOptions possessionChipOptions = new ChipOptions();
        possessionChipOptions.setSelectionMode(ChipGroup.SelectionMode.single);
        possessionChipOptions.setCheckedTextColor(Color.parseColor("#127ec2"));
        possessionChipOptions.setCheckedBackgroundColor(Color.parseColor("#FFFFFF"));
        possessionChipOptions.setBackgroundColor(Color.parseColor("#ebebeb"));
        possessionChipOptions.setTextColor(Color.parseColor("#333333"));
        possessionChips = new ChipGroup(this, flexbox_possession_date, possessionChipOptions);
        possessionChips.addChips(possessionOptions);
        possessionChips.setOnCheckedListener((i, aBoolean, isClicked) -> onPossessionSelectionChanged(i, aBoolean, isClicked));
        String projectName = prefs.getString(AppConstants.projectNameKey,"");
        // onStart builds its query on this node, so the project name must already be in
        // preferences when onCreate runs.
        userDetailsRef = FirebaseDatabase.getInstance().getReference("users_details/" + projectName);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (userDetailsQuery != null && userDetailsListener != null) {
            userDetailsQuery.removeEventListener(userDetailsListener);
        }
    }

    @Override
    protected void onStart() {
        // A fresh list on each start means numbers from an earlier listener are not carried over.
        super.onStart();
        mobileList = new ArrayList<>();
        if (mobile != null && !mobile.isEmpty()) {
            // Loads the stored details of the user with this mobile number
            userDetailsQuery = userDetailsRef.orderByChild("mobile").equalTo(mobile);
            userDetailsListener = userDetailsQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError error) {

                }

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // Cleared on every callback so repeated deliveries do not add the same numbers
                    // twice.
                    mobileList.clear();
                    Log.d(tag, "Datasnap Shot " + snapshot.getValue());
                    Log.d(tag, "Type => " + 0);

                    // getChildrenCount() returns a long; it is converted to int here, and zero
                    // children sets noExistingRecords.
                    if (Integer.parseInt(String.valueOf(snapshot.getChildrenCount())) == 0) {
                        noExistingRecords = true;
                    }
                    // Every child's number goes into mobileList; only a child whose number equals
                    // mobile (case-insensitively) fills the form.
                    for (DataSnapshot userSnapshot : snapshot.getChildren()) {
                        try {
                            Log.d(tag, "Datasnap Shot " + userSnapshot.getValue());
                            // Mapping to Settings can throw DatabaseException when the stored
                            // fields do not fit the class; the catch below covers one child, so
                            // the loop goes on with the next.
                            Settings settings = userSnapshot.getValue(Settings.class);
                            mobileList.add(String.valueOf(userSnapshot.child("mobile").getValue()));
                            if(String.valueOf(userSnapshot.child("mobile").getValue()).equalsIgnoreCase(mobile)) {
                                countryCode1 = settings.getCountryCode();
                                mobile = settings.getMobile();
                                etMobile.setText(mobile);

                                address = settings.getAddress();
                                state = settings.getState();
                                name = settings.getName();
                                email = settings.getEmail();
                                countryCodeOne = settings.getCountryCode1();
                                countryCode2 = settings.getCountryCode2();
                                countryCode3 = settings.getCountryCode3();
                                countryCode4 = settings.getCountryCode4();
                                possessionDate = settings.getPossessionDate();
                                addressLine1 = settings.getAddressLine1();
                                addressLine2 = settings.getAddressLine2();
                                addressLine3 = settings.getAddressLine3();
                                addressLine4 = settings.getAddressLine4();

                                // An extra row is made visible only when its stored line is
                                // non-null and non-empty.
                                if (addressLine1 != null && !addressLine1.isEmpty()) {
                                    llOne.setVisibility(View.VISIBLE);
                                }
                                if (addressLine2 != null && !addressLine2.isEmpty()) {
                                    llTwo.setVisibility(View.VISIBLE);
                                }
                                if (addressLine3 != null && !addressLine3.isEmpty()) {
                                    llThree.setVisibility(View.VISIBLE);
                                }
                                if (addressLine4 != null && !addressLine4.isEmpty()) {
                                    llFour.setVisibility(View.VISIBLE);
                                }

                                etName.setText(name);
                                etEmail.setText(email);
                                etAdone.setText(addressLine1);
                                etAdTwo.setText(addressLine2);
                                etadThree.setText(addressLine3);
                                etAdFour.setText(addressLine4);
                                // String.valueOf turns a missing child into the text "null", which
                                // matches no chip label and no spinner entry.
                                selectedPossession = String.valueOf(userSnapshot.child(AppConstants.possessionDateKey).getValue());
                                selectedPurpose = String.valueOf(userSnapshot.child(AppConstants.purposeKey).getValue());
                                // For example, a stored purpose of "Investment - For renting out"
                                // is at index 4 in purposeList; a value not in the list gives -1.
                                int position =  purposeList.indexOf(selectedPurpose);
                                Log.d(tag, "Index => " + position + " Selected Purpose => " + selectedPurpose);
                                spPurpose.setSelection(position);
                                // Finds the chip whose label equals the stored possession,
                                // ignoring case; for example, "Within 1 Year" checks chip 1.
                                for(int x : possessionSelections.keySet()) {
                                    if(possessionSelections.get(x).equalsIgnoreCase(selectedPossession)) {
                                        possessionChips.checkChip(x);
                                    }
                                }

                                // Integer.parseInt throws NumberFormatException on a null or
                                // non-numeric code. The catch stops at the first failing picker,
                                // so the pickers after it and the listener removal below are
                                // skipped; for example, a null countryCode2 leaves ccp2, ccp3 and
                                // ccp4 unchanged.
                                try {
                                    if(countryCode1 != null) {
                                        ccp.setDefaultCountryUsingPhoneCode(Integer.parseInt(countryCode1));
                                        ccp1.setDefaultCountryUsingPhoneCode(Integer.parseInt(countryCodeOne));
                                        ccp2.setDefaultCountryUsingPhoneCode(Integer.parseInt(countryCode2));
                                        ccp3.setDefaultCountryUsingPhoneCode(Integer.parseInt(countryCode3));
                                        ccp4.setDefaultCountryUsingPhoneCode(Integer.parseInt(countryCode4));
                                    }
                                    // Removes this listener using a new query built with the same
                                    // ordering and the same mobile value.
                                    userDetailsRef.orderByChild("mobile").equalTo(mobile).removeEventListener(this);
                                } catch (NullPointerException | NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (DatabaseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
