/*
 * Registers visitors at a project site against Firebase Realtime Database, keyed by today's date
 * string and the project-name preference. onStart loads today's users (or obm_users when a
 * registration type is stored) into parallel lists, and verify matches the typed phone or email
 * against them, saving the id and token to shared preferences. registerNewUser then counts today's
 * records to issue the next token and scans the whole users tree for earlier visits of the number.
 * When an earlier visit carries a sales manager, it writes a revisit record, a
 * revisit_registration summary and possibly a token allocation under that manager. It then opens
 * MainActivity. The "from" preference (SM, MF or AM) decides whether the screen acts for a
 * manager, with a return button, or for a visitor, with logout.
 */
package com.evnovik.activity.registration;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.AppUtils;
import com.evnovik.base.BaseActivity;
import com.evnovik.activity.AllTokenListActivity;
import com.evnovik.activity.AllocationManagerMainActivity;
import com.evnovik.activity.BlockWiseScanActivity;
import com.evnovik.activity.LoginActivity;
import com.evnovik.activity.SMMainActivity;
import com.evnovik.activity.UDMainActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.rilixtech.CountryCodePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Most state lives in fields because the Firebase callbacks run later and read what verify and
 * registerNewUser left behind. The lists are filled only after the onStart listener fires, so a
 * verify before then finds no match and goes straight to registration.
 */
public class MobileValidationActivity extends BaseActivity {

    private static final String TAG = MobileValidationActivity.class.getSimpleName();
    /**
     * Trimmed phone text, set in verify and again in registerNewUser; compared as a plain string
     * with stored mobile values and cleared after a revisit is written.
     */
    String mobileNumber = "";
    String email = "";
    /**
     * Decimal string of the next token number, set from today's record count in registerNewUser
     * and read later by the revisit write.
     */
    String token = "";
    /**
     * Key of today's record for this number when the users-tree scan finds one; an empty value
     * makes the revisit step push a new key instead.
     */
    String userId = "";

    /**
     * Kept so onStop and onDestroy can detach the listener from users/<date>/<project>.
     */
    private ValueEventListener usersListener;

    /**
     * The five lists are parallel: index i in each comes from the same child snapshot, so the id
     * and token at the matching index belong to the matched visitor. Each value is String.valueOf
     * of the raw value, so a missing child becomes the text "null".
     */
    List<String> mobileList = new ArrayList<>();
    List<String> countryCodeList = new ArrayList<>();
    List<String> tokenList = new ArrayList<>();
    List<String> userIdList = new ArrayList<>();
    List<String> emailList = new ArrayList<>();
    /**
     * Static so the picker listener and verify share it; verify compares it with each stored
     * country_code.
     */
    public static String countryCode;
    public static String countryNameCode;
    @BindView(R.id.etPhonenumber)
    EditText etPhonenumber;
    @BindView(R.id.etEmail)
    EditText etEmail;
    @BindView(R.id.otp)
    EditText etOtp;
    @BindView(R.id.tvProjectName)
    TextView tvProjectName;
    @BindView(R.id.ccp)
    CountryCodePicker ccp;
    @BindView(R.id.spinner)
    ProgressBar spinner;
    @BindView(R.id.logout)
    ImageView ivLogout;

    Intent intent;
    /**
     * regKeyRef, projectUsersRef and obmUsersRef point at <node>/<date>/<project>; usersRef is the
     * root users node, and managerRef is built in checkManagerTokens.
     */
    DatabaseReference regKeyRef, usersRef, projectUsersRef, obmUsersRef, managerRef;
    String currentDate;
    /**
     * Token allocation written under sitemanager/<date>/<managerKey>/tokenId/<userId>; cleared
     * after each revisit.
     */
    HashMap allocationData = new HashMap();
    /**
     * Holds the earlier visit record as a map, edited into today's revisit record; cleared after
     * it is written.
     */
    HashMap revisitData = new HashMap();
    @BindView(R.id.phnumberWrapper)
    TextInputLayout phnumberWrapper;
    /**
     * Both are reset at the start of every verify, so one tap's result never leaks into the next.
     */
    boolean invalidInput = false, userFound = false;
    ValueEventListener obmUsersListener;
    /**
     * Results of the users-tree scan in registerNewUser; the scan resets all four before it walks
     * the tree.
     */
    boolean previousFound = false;
    String previousMobile = "";
    String salesManagerId = "";
    String latestDate = "";

    /**
     * Key of the sales manager's entry under today's sitemanager node; empty means none was found
     * and a new entry is pushed.
     */
    String managerKey = "";
    /**
     * The "from" extra; SM, MF or AM marks a launch from a manager screen.
     */
    String fromPage = "";
    @BindView(R.id.btn_return)
    Button btnReturn;
    /**
     * Collects the loaded mobile numbers and is saved as the "userlist" preference; it is never
     * cleared here, so it grows across loads.
     */
    Set<String> userIdSet = new HashSet<>();
    /**
     * Stays "reg" unless the launch extra carries another type; only a non-"reg" type is stored in
     * preferences.
     */
    String regType = "reg";
    /**
     * Created by getToken; openRecordByMobile and searchMobileFromDialog dismiss it, so they rely
     * on getToken having run.
     */
    Dialog tokenDialog;
    /**
     * The chosen earlier visit record with a non-blank sales_manager_id; it is the source for
     * revisitData and allocationData.
     */
    DataSnapshot salesManagerSnapshot;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_validation);
        ButterKnife.bind(this);
        spinner.setVisibility(View.GONE);
        // When there are no extras, fromPage stays empty and regType stays "reg".
        Bundle bundle = getIntent().getExtras();
        Intent initIntent = getIntent();
        if (bundle != null) {
            fromPage = bundle.getString("from");
            if (initIntent.hasExtra(AppConstants.regTypeKey)) {
                regType = bundle.getString((AppConstants.regTypeKey));
            }
        }
        etPhonenumber.setFocusable(true);
        etOtp.setVisibility(View.GONE);
        // Computed once per activity, so every dated path below uses the same day for the life of
        // this screen.
        currentDate = getCurrentDate();

        Log.d(TAG, "Current Date " + currentDate);
        // Path regKey/<date>/<project>; initRegKeys seeds it with letter keys when it is empty.
        regKeyRef = FirebaseDatabase.getInstance().getReference("regKey/" + currentDate + "/" + prefs.getString(AppConstants.projectNameKey, ""));
        initRegKeys();

        // Only a manager launch saves "from". A plain launch keeps any earlier saved value, which
        // is why the checks below read the preference rather than fromPage.
        if (fromPage.equalsIgnoreCase("SM") || fromPage.equalsIgnoreCase("MF") || fromPage.equalsIgnoreCase("AM")) {
            editor = prefs.edit();
            editor.putString("from", fromPage);
            if (!regType.equalsIgnoreCase("reg")) {
                editor.putString(AppConstants.regTypeKey, regType);
            }
            editor.apply();
        }

        // A visitor screen shows logout; a manager screen shows the return button.
        if (!prefs.getString("from", "").equalsIgnoreCase("SM") && !prefs.getString("from", "").equalsIgnoreCase("MF") && !prefs.getString("from", "").equalsIgnoreCase("AM")) {
            btnReturn.setVisibility(View.GONE);
            ivLogout.setVisibility(View.VISIBLE);
        } else {
            btnReturn.setVisibility(View.VISIBLE);
            ivLogout.setVisibility(View.GONE);
        }

        setupStatusBar(this.getWindow());

        usersRef = FirebaseDatabase.getInstance().getReference("users");
        projectUsersRef = FirebaseDatabase.getInstance().getReference("users/" + currentDate + "/" + prefs.getString(AppConstants.projectNameKey, ""));
        obmUsersRef = FirebaseDatabase.getInstance().getReference("obm_users/" + currentDate + "/" + prefs.getString(AppConstants.projectNameKey, ""));
        // Keeps a local copy of today's obm_users node synced, so reads of it can be answered from
        // the device.
        obmUsersRef.keepSynced(true);

        tvProjectName.setText("Project - " + prefs.getString(AppConstants.projectNameKey, ""));
        // Seeded from the picker's current selection; the listener keeps both statics in step with
        // later choices.
        countryCode = ccp.getSelectedCountryCode();
        countryNameCode = ccp.getSelectedCountryNameCode();
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(com.rilixtech.Country selectedCountry) {
                countryCode = selectedCountry.getPhoneCode();
                countryNameCode = selectedCountry.getIso();
            }
        });

        // A visitor launch marks the device as registered with type "user".
        if (!prefs.getString("from", "").equalsIgnoreCase("SM") && !prefs.getString("from", "").equalsIgnoreCase("MF") && !prefs.getString("from", "").equalsIgnoreCase("AM")) {
            editor = prefs.edit();
            editor.putBoolean(AppConstants.isRegisteredKey, true);
            editor.putString("type", "user");
            editor.apply();
        }

        // returnToSource picks the target screen from the saved "from" value.
        btnReturn.setOnClickListener((View view) -> {
            returnToSource(view);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The reference is rebuilt from the same date and project preference used in onStart, so
        // it names the same location the listener was added to.
        if (usersListener != null) {
            usersRef.child(currentDate).child(Objects.requireNonNull(prefs.getString(AppConstants.projectNameKey, ""))).removeEventListener(usersListener);
        }

        if (obmUsersListener != null) {
            obmUsersRef.removeEventListener(obmUsersListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Lists are replaced only when online; offline, the last loaded lists stay and verify
        // matches against them.
        if (AppUtils.isNetworkAvailable()) {
            mobileList = new ArrayList<>();
            userIdList = new ArrayList<>();
            tokenList = new ArrayList<>();
            countryCodeList = new ArrayList<>();
            emailList = new ArrayList<>();

            // A stored registration type selects obm_users; otherwise the visitor list comes from
            // users/<date>/<project>.
            if (prefs.contains(AppConstants.regTypeKey)) {
                ValueEventListener obmEvent = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        try {
                            // Cleared first so repeated callbacks do not append duplicates to the
                            // parallel lists.
                            mobileList.clear();
                            userIdList.clear();
                            tokenList.clear();
                            countryCodeList.clear();
                            emailList.clear();

                            for (DataSnapshot ds : snapshot.getChildren()) {
                                Log.d(TAG, "MobileValidation Datasnap Shot " + ds.getValue());
                                String mMobile = String.valueOf(ds.child("mobile").getValue());
                                String cCode = String.valueOf(ds.child("country_code").getValue());
                                String userId = String.valueOf(ds.child("id").getValue());
                                String emailId = String.valueOf(ds.child("email").getValue());


                                mobileList.add(mMobile);
                                countryCodeList.add(cCode);
                                userIdList.add(userId);
                                tokenList.add(String.valueOf(ds.child("token").getValue()));
                                emailList.add(emailId);
                            }

                            // Adds mobile numbers, not ids, to the set saved as "userlist".
                            userIdSet.addAll(mobileList);
                            // the list is only needed once, so stop listening
                            obmUsersRef.removeEventListener(this);
                            editor = prefs.edit();
                            // Clears the stored id so an earlier visitor's id is not reused before
                            // verify writes a new one.
                            editor.putString("id", "");
                            editor.putStringSet("userlist", userIdSet);
                            editor.apply();


                        } catch (DatabaseException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                };

                // Stored so onStop and onDestroy can remove it if it has not already removed
                // itself.
                obmUsersRef.addValueEventListener(obmEvent);
                obmUsersListener = obmEvent;
            } else {
                ValueEventListener event = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        try {
                            mobileList.clear();
                            userIdList.clear();
                            tokenList.clear();
                            countryCodeList.clear();
                            emailList.clear();

                            for (DataSnapshot ds : snapshot.getChildren()) {
                                Log.d(TAG, "MobileValidation Datasnap Shot " + ds.getValue());
                                String mMobile = String.valueOf(ds.child("mobile").getValue());
                                String cCode = String.valueOf(ds.child("country_code").getValue());
                                String userId = String.valueOf(ds.child("id").getValue());
                                String emailId = String.valueOf(ds.child("email").getValue());

                                mobileList.add(mMobile);
                                countryCodeList.add(cCode);
                                userIdList.add(userId);
                                tokenList.add(String.valueOf(ds.child("token").getValue()));
                                emailList.add(emailId);

                            }

                            userIdSet.addAll(mobileList);
                            // Detaches after the first load, like the obm_users branch, so the
                            // lists hold a snapshot of today rather than live data.
                            usersRef.child(currentDate).child(prefs.getString(AppConstants.projectNameKey, "")).removeEventListener(this);
                            editor = prefs.edit();
                            editor.putString("id", "");
                            editor.putStringSet("userlist", userIdSet);
                            editor.apply();


                        } catch (DatabaseException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                };

                // getString with a non-null default does not return null here, so requireNonNull
                // passes the project name through.
                usersRef.child(currentDate).child(Objects.requireNonNull(prefs.getString(AppConstants.projectNameKey, ""))).addValueEventListener(event);
                usersListener = event;
            }
        } else {
            showErrorSnackbar("No Internet Connection!!");
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        // onStart adds a new listener each time, so removing both here keeps each foreground visit
        // to a single load.
        if (obmUsersListener != null) {
            obmUsersRef.removeEventListener(obmUsersListener);
        }

        if (usersListener != null) {
            usersRef.child(currentDate).child(Objects.requireNonNull(prefs.getString(AppConstants.projectNameKey, ""))).removeEventListener(usersListener);
        }
    }

    @OnClick(R.id.tokenList)
    public void tokenList() {
        // Opens the token list screen; nothing is passed to it.
        Intent intent = new Intent(this, AllTokenListActivity.class);
        spinner.setVisibility(View.GONE);
        startActivity(intent);
    }

    @OnClick(R.id.btn_verify)
    public void verify() {
        // A typed phone number takes precedence: when both fields are filled, only the phone path
        // runs and the email is ignored.
        int i;
        userFound = false;
        invalidInput = false;
        mobileNumber = etPhonenumber.getText().toString().trim();
        email = etEmail.getText().toString().trim();
        try {
            if (!mobileNumber.equalsIgnoreCase("") || !email.equalsIgnoreCase("")) {
                if (!mobileNumber.equalsIgnoreCase("")) {
                    spinner.setVisibility(View.VISIBLE);
                    // Binds the picker to the phone field so isValid checks that number for the
                    // selected country.
                    ccp.registerPhoneNumberTextView(etPhonenumber);
                    if (ccp.isValid()) {
                        invalidInput = false;
                        Log.e(TAG, "userListSize " + mobileList.size());
                        Log.e(TAG, "CountryCode list Size " + countryCodeList.size());
                        // First match wins and needs both fields equal. For example, a typed
                        // "9876543210" with countryCode "91" matches a child whose mobile is
                        // "9876543210" and country_code is "91".
                        for (i = 0; i < mobileList.size(); i++) {
                            if (countryCodeList != null) {
                                if (mobileList.get(i).equals(mobileNumber) && countryCodeList.get(i).equals(countryCode)) {
                                    userFound = true;
                                    Log.e(TAG, "usersListId.get(i) => " + userIdList.get(i));
                                    // Saves the matched visitor's id and token for the screens
                                    // that follow.
                                    editor = prefs.edit();
                                    editor.putString("id", userIdList.get(i));
                                    editor.putString("token", tokenList.get(i));
                                    editor.apply();
                                    break;
                                }
                            }
                        }
                    } else {
                        invalidInput = true;
                        showErrorSnackbar("Please enter a valid Mobile Number!!!");
                    }
                } else {
                    // Email matching is exact and case-sensitive after trimming, and it needs the
                    // same parallel index into the id and token lists.
                    if (!isValidEmail(email)) {
                        invalidInput = true;
                        showInfoToast(this, "Please enter a valid EmailId!!!");
                    } else {
                        invalidInput = false;

                        for (i = 0; i < emailList.size(); i++) {
                            if (emailList != null) {
                                if (emailList.get(i).equals(email)) {
                                    userFound = true;
                                    editor = prefs.edit();
                                    editor.putString("id", userIdList.get(i));
                                    editor.putString("token", tokenList.get(i));
                                    editor.apply();
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                invalidInput = true;
                showErrorSnackbar("Enter Mobile Number");
            }

            // Whether or not a match was found, an SM launch goes through checkManagerTokens and
            // every other source calls registerNewUser. In both cases a fresh token is counted and
            // saved over any token stored just above.
            if (!invalidInput) {

                Log.e(TAG, "From PAge = > " + prefs.getString("from", ""));
                if (!userFound) {
                    if (Objects.requireNonNull(prefs.getString("from", "")).equalsIgnoreCase("SM")) {
                        checkManagerTokens();
                        return;
                    }
                } else {

                    if (prefs.getString("from", "").equalsIgnoreCase("SM")) {
                        checkManagerTokens();
                        return;
                    }
                }
                registerNewUser();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            showGenericError();
        } catch (OutOfMemoryError e) {
            // Only a garbage collection is requested; the registration is not retried.
            Log.e(TAG, "Out of Memory Error");
            Runtime.getRuntime().gc();
            System.gc();
        }
    }

    /**
     * Reads today's user count for the token first, then the whole users tree for earlier
     * visits.
     */
    private void registerNewUser() {

        // The second toast stays longer because the full users-tree scan that follows may take a
        // while.
        Toast.makeText(getApplicationContext(), "please wait...", Toast.LENGTH_SHORT).show();
        Toast.makeText(getApplicationContext(), "we are checking previous datas...", Toast.LENGTH_LONG).show();
        spinner.setVisibility(View.VISIBLE);
        // Re-read from the field, so after an email-only verify the scan below looks for an empty
        // number.
        mobileNumber = etPhonenumber.getText().toString().trim();

        // A one-element array lets the first callback start a listener that is only assigned
        // further down. Firebase delivers that callback on the main thread after this method
        // returns, by which time the slot is filled.
        final ValueEventListener[] usersTreeListener = new ValueEventListener[1];
        // next token number is one more than the records registered today for this project, in users or obm_users
        (prefs.contains(AppConstants.regTypeKey) ? obmUsersRef : projectUsersRef).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Counting existing children gives the next number: with 12 records today the
                // token becomes "13". The date is saved with it.
                token = String.valueOf(snapshot.getChildrenCount() + 1);
                Log.d("CHILD", token);
                editor = prefs.edit();
                editor.putString("token", token);
                editor.putString(AppConstants.dateKey, currentDate);
                editor.apply();
                // Chaining the users-tree read here means the scan and the revisit write always
                // see the new token.
                usersRef.addListenerForSingleValueEvent(usersTreeListener[0]);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

        usersTreeListener[0] = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Resets the scan results so a previous registration's match is not carried into
                // this one.
                previousFound = false;
                previousMobile = "";
                salesManagerId = "";
                latestDate = "";
                salesManagerSnapshot = null;

                // Only logs whether a child named after the number exists; nothing below depends
                // on it.
                for (DataSnapshot snapshot : dataSnapshot.child(currentDate).child(prefs.getString(AppConstants.projectNameKey, "")).getChildren()) {
                    if (snapshot.child(mobileNumber).exists()) {
                        Log.d("TAG", mobileNumber + "Exists");
                    }
                }
                Log.d("TAG 1", dataSnapshot.getKey());
                // The tree is walked as date key, then project key, then visitor record, so uid
                // holds the date of each record.
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                    String uid = snapshot.getKey();
                    Log.d("TAG 2", uid);

                    for (DataSnapshot userSnapshot : snapshot.getChildren()) {
                        Log.d("TAG 3", userSnapshot.getKey());

                        for (DataSnapshot userDatasnapShot : userSnapshot.getChildren()) {
                            Log.d("TAG 4", userDatasnapShot.getKey());

                            if (userDatasnapShot.child("mobile").exists()) {
                                Log.d("TAAG ", getCurrentDate() + " + " + uid);
                                // Only a record dated today sets userId, so a number already
                                // registered today keeps its existing key instead of getting a new
                                // one.
                                if (uid.equals(getCurrentDate())) {
                                    Log.d("Mobiles", mobileNumber + " " + userDatasnapShot.child("mobile").getValue().toString());
                                    if (mobileNumber.equals(userDatasnapShot.child("mobile").getValue().toString())) {

                                        userId = userDatasnapShot.getKey();
                                        Log.d("userId", userId);


                                    }
                                }

                                Log.d("TAG Mobile Number", userDatasnapShot.child("mobile").getValue().toString() + " " + String.valueOf(userDatasnapShot.child("sales_manager_id").getValue()));
                                Log.d("TAG Project", userDatasnapShot.child("projectname").getValue().toString() + " " + prefs.getString(AppConstants.projectNameKey, ""));
                                // Matches the number only within the current project; records of
                                // other projects are skipped.
                                if (userDatasnapShot.child("mobile").getValue().toString().equals(mobileNumber) && userDatasnapShot.child("projectname").getValue().toString().equals(prefs.getString(AppConstants.projectNameKey, ""))) {


                                    // Dates are stored as dd-MM-yyyy. The first match seeds
                                    // latestDate with its own date, so the comparison gives 0 and
                                    // that record is taken. Later matches replace it only when
                                    // their date is not earlier, and equal dates go to the record
                                    // met later.
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                    Date firstDate = null;
                                    Date secondDate = null;
                                    try {
                                        if (latestDate.equals("")) {
                                            latestDate = userDatasnapShot.child("date").getValue().toString();
                                        }
                                        firstDate = sdf.parse(userDatasnapShot.child("date").getValue().toString());
                                        secondDate = sdf.parse(latestDate);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }


                                    // keep the most recent earlier visit of this mobile number
                                    if (firstDate.compareTo(secondDate) >= 0) {
                                        latestDate = userDatasnapShot.child("date").getValue().toString();
                                        Log.d("TAG", latestDate);
                                        previousFound = true;
                                        previousMobile = userDatasnapShot.child("mobile").getValue().toString();
                                        // The manager and snapshot change only when
                                        // sales_manager_id is non-blank. A later record without a
                                        // manager moves latestDate on but keeps the manager from
                                        // an earlier-dated record.
                                        if (userDatasnapShot.child("sales_manager_id").exists()) {
                                            if (!userDatasnapShot.child("sales_manager_id").getValue().toString().trim().equals("")) {
                                                salesManagerId = userDatasnapShot.child("sales_manager_id").getValue().toString();
                                                salesManagerSnapshot = userDatasnapShot;
                                            }
                                        }
                                    }

                                }
                            }

                        }
                    }
                }


                Log.d("GOT Mobile - " + previousMobile, "GOT Sales Manager ID - " + salesManagerId + "  Latest Date: " + latestDate);

                // The revisit is written only when some matching record carried a manager;
                // otherwise the flow goes straight to MainActivity.
                if (previousFound && salesManagerSnapshot != null) {
                    previousFound = false;
                    Toast.makeText(getApplicationContext(), "Your previous sales manager assigned.", Toast.LENGTH_SHORT).show();
                    spinner.setVisibility(View.GONE);

                    revisitData.clear();
                    // Replaces the map with the earlier record's fields, then overrides those that
                    // mark it as today's revisit, with discussion_over reset to "0".
                    revisitData = (HashMap) salesManagerSnapshot.getValue();

                    revisitData.put("discussion_over", "0");
                    revisitData.put("date", getCurrentDate());
                    revisitData.put(AppConstants.timestampKey, String.valueOf(System.currentTimeMillis()));
                    revisitData.put("visit_method", "revisit");
                    revisitData.put("projectname", prefs.getString(AppConstants.projectNameKey, ""));

                    // Points at the manager's profile under sales_managers/<salesManagerId>.
                    Query salesManagerRef = FirebaseDatabase.getInstance().getReference("sales_managers").child(salesManagerId);
                    Log.d("TAGs", String.valueOf(salesManagerRef));
                    final ValueEventListener[] salesManagerListener = new ValueEventListener[1];
                    // Looks for the manager among today's sitemanager entries by manager_id; if
                    // several match, the last one visited wins.
                    DatabaseReference sitemanagerRef = FirebaseDatabase.getInstance().getReference("sitemanager/" + currentDate);
                    sitemanagerRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {

                            for (DataSnapshot snap : snapshot.getChildren()) {
                                if (snap.child("manager_id").exists()) {
                                    Log.d(salesManagerId, snap.child("manager_id").getValue().toString());
                                    if (snap.child("manager_id").getValue().toString().equals(salesManagerId)) {
                                        managerKey = snap.getKey();
                                        Log.d("TAGG", managerKey);

                                    }

                                }


                            }
                            // Reading the profile only after this search means the next callback
                            // knows whether managerKey is still empty.
                            salesManagerRef.addListenerForSingleValueEvent(salesManagerListener[0]);
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    });


                    // Assigned here, before the sitemanager callback that uses it can run.
                    salesManagerListener[0] = new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {


                            allocationData.clear();

                            // the manager is not at today's site yet, so add an entry for them
                            if (managerKey.equals("")) {
                                // Pushes a new entry keyed by a generated key, copying the profile
                                // fields with status "0", so the allocation below has a parent.
                                managerKey = sitemanagerRef.push().getKey();

                                HashMap result = new HashMap<>();
                                result.clear();
                                result.put("language_spoken", snapshot.child("language_spoken").getValue().toString());
                                result.put("login_id", snapshot.child("login_id").getValue().toString());
                                result.put("manager_id", snapshot.child("manager_id").getValue().toString());
                                result.put("manager_name", snapshot.child("manager_name").getValue().toString());
                                result.put("mobile_number", snapshot.child("mobile_number").getValue().toString());
                                result.put("sfdc_manager_name", snapshot.child("sfdc_manager_name").getValue().toString());
                                result.put("project_city", prefs.getString(AppConstants.projectCityKey, ""));
                                result.put("project_name", prefs.getString(AppConstants.projectNameKey, ""));
                                result.put("status", "0");

                                sitemanagerRef
                                        .child(managerKey)
                                        .setValue(result);
                            }

                            Boolean isNewUser = false;
                            // An empty userId means no record of this number exists today, so a
                            // key of the form <pushKey>_<token> is made and the token and model
                            // flat fields are reset for the new record.
                            if (userId.equals("")) {
                                isNewUser = true;
                                userId = projectUsersRef.push().getKey() + "_" + token;
                                revisitData.put("token", token);
                                revisitData.put(AppConstants.modelFlatEntryKey, "");
                                revisitData.put(AppConstants.modelFlatExitKey, "");
                            }
                            revisitData.put(AppConstants.idKey, userId);

                            // Uses the editor obtained in the token callback, so the new id is
                            // saved in the same preferences.
                            editor.putString("id", userId);
                            editor.apply();


                            // Writes the revisit as today's record for the project, under the
                            // existing key when the number was already registered today.
                            projectUsersRef.child(userId).setValue(revisitData);

                            // Summary written to revisit_registration/<date>/<project>/<userId>,
                            // with its timestamp in seconds, while the record's timestamp is in
                            // milliseconds.
                            HashMap qrData = new HashMap();
                            qrData.put("customer_name", revisitData.get("name"));
                            qrData.put("email", revisitData.get("email"));
                            qrData.put("feedback", revisitData.get("feedback"));
                            qrData.put("manager_name", revisitData.get("sales_manager_name"));
                            qrData.put("mobile_number", revisitData.get("mobile"));
                            qrData.put("project_name", prefs.getString(AppConstants.projectNameKey, ""));
                            qrData.put("timestamp", String.valueOf((System.currentTimeMillis() / 1000)));
                            qrData.put("type", "revisit");

                            FirebaseDatabase.getInstance().getReference("revisit_registration/" + currentDate + "/" + prefs.getString(AppConstants.projectNameKey, "")).child(userId).setValue(qrData);


                            // Only a new record gets an automatic token allocation under the
                            // manager, so a number registered earlier today does not add a second
                            // one.
                            if (isNewUser) {


                                allocationData.put("allocated_time", System.currentTimeMillis());
                                allocationData.put("assigned_by", "automatic");
                                allocationData.put("elapsed_time", "");
                                allocationData.put("email", salesManagerSnapshot.child("email").getValue().toString());
                                allocationData.put("end_time", "");
                                allocationData.put("gIndex", userId);
                                allocationData.put("mobile", salesManagerSnapshot.child("mobile").getValue().toString());
                                allocationData.put("name", salesManagerSnapshot.child("name").getValue().toString());
                                allocationData.put("reg_type", salesManagerSnapshot.child("reg_type").getValue().toString());
                                allocationData.put("start_time", "");
                                allocationData.put("token_id", token);
                                allocationData.put("visit_method", "revisit");

                                Log.d(String.valueOf(sitemanagerRef.child(managerKey).child("tokenId").child(userId)), String.valueOf(allocationData));
                                sitemanagerRef.child(managerKey).child("tokenId").child(userId).setValue(allocationData);
                            }
                            // Clears the per-registration state so the next visitor starts with
                            // empty keys and maps.
                            userId = "";
                            mobileNumber = "";
                            revisitData.clear();
                            allocationData.clear();
                            managerKey = "";


                            Toast.makeText(getApplicationContext(), "Manager Name : " + snapshot.child("manager_name").getValue().toString(), Toast.LENGTH_LONG).show();


                        }

                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    };
                }


                // Runs right after the scan whether or not a revisit was found, so the revisit
                // reads and writes above finish after MainActivity has opened.
                spinner.setVisibility(View.GONE);
                Intent intent = new Intent(MobileValidationActivity.this, MainActivity.class);
                intent.putExtra("mobile", etPhonenumber.getText().toString());
                intent.putExtra("mail", etEmail.getText().toString());

                showWarningToast(MobileValidationActivity.this, "Welcome to Century " + prefs.getString(AppConstants.projectNameKey, ""));
                // MainActivity receives "---" as the otp extra together with the typed mobile and
                // email.
                intent.putExtra("otp", "---");
                startActivity(intent);

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }

        };

    }

    /**
     * Matches on mobile only, ignoring country code, and shows the token at the first matching
     * index; with no match it only reports that no record was found.
     */
    private void openRecordByMobile(String mobileNumber) {
        boolean flag = false;
        for (int i = 0; i < mobileList.size(); i++) {
            if (mobileList != null && countryCodeList != null) {
                if (mobileList.get(i).equals(mobileNumber)) {
                    tokenDialog.dismiss();
                    showTokenDialog(tokenList.get(i));
                    flag = true;
                    break;
                }
            }
        }
        if (!flag) {
            tokenDialog.dismiss();
            showInfoToast(this, "No record found!!");
        }
    }

    /**
     * Looks up today's sitemanager entries whose manager id equals the stored manager id, and
     * calls registerNewUser once for each entry that has fewer than five tokens.
     */
    private void checkManagerTokens() {
        managerRef = FirebaseDatabase.getInstance().getReference("sitemanager/" + currentDate);
        Log.d(TAG, "ManagerId => " + prefs.getString(AppConstants.managerIdKey, ""));
        // For example, an entry with 4 children under tokenId proceeds to registration, while one
        // with 5 shows the snackbar.
        managerRef.orderByChild(AppConstants.managerIdKey).equalTo(prefs.getString(AppConstants.managerIdKey, "")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // A null value means this manager has no entry for today, so registration is
                // refused.
                if (snapshot.getValue() != null) {


                    for (DataSnapshot child : snapshot.getChildren()) {
                        Log.e(TAG, "snapshot => " + child.getValue());

                        if (child.hasChild("tokenId")) {
                            Log.d(TAG, "Token Count = > " + child.child("tokenId").getChildrenCount());
                            // a manager may hold at most 5 tokens under discussion
                            int tokenCount = Integer.parseInt(String.valueOf(child.child("tokenId").getChildrenCount()));
                            if (tokenCount < 5) {
                                registerNewUser();

                            } else
                                showErrorSnackbar("You Already have 5 Tokens under discussion.. Please end the token discussion in order to register !!");

                        } else
                            registerNewUser();
                    }
                } else {
                    showErrorSnackbar("Sorry.. You are not assigned for Today's Event!!");
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    @OnClick(R.id.logout)
    public void logout() {
        // Clearing every preference also drops the project, "from" and registration type, so the
        // login screen starts from nothing; the task flags leave no screen to go back to.
        editor = prefs.edit();
        editor.clear();
        editor.apply();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        spinner.setVisibility(View.GONE);
        startActivity(intent);
        finish();
    }


    @OnClick(R.id.getToken)
    public void getToken() {
        // Not cancelable, so it closes only through the OK or cancel buttons; OK searches the
        // typed number in the loaded lists.
        tokenDialog = new Dialog(this);
        tokenDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tokenDialog.setContentView(R.layout.custom_dialog_token);
        tokenDialog.setCancelable(false);

        EditText etMobilenumber = tokenDialog.findViewById(R.id.etMobileNumber);
        Button bnMobileDialog = tokenDialog.findViewById(R.id.bn_ok);
        Button bnMobileDialogCancel = tokenDialog.findViewById(R.id.bn_cancel);
        bnMobileDialog.setOnClickListener((View view) -> {
            searchMobileFromDialog(etMobilenumber, view);
        });
        bnMobileDialogCancel.setOnClickListener((View view) -> {
            dismissTokenDialog(view);
        });

        tokenDialog.show();

    }

    public void showTokenDialog(String tokenNumber) {
        // Reuses the QR dialog layout with its title, text, edit and new-form controls hidden,
        // leaving only the token number and OK.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_qr_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        Button bnOk = dialog.findViewById(R.id.btn_ok);
        Button bnEdit = dialog.findViewById(R.id.btn_edit);
        Button bnNewform = dialog.findViewById(R.id.btn_newform);
        TextView tvFixTitle = dialog.findViewById(R.id.tv_title);
        TextView tvFixToken = dialog.findViewById(R.id.tv_text);
        bnEdit.setVisibility(View.GONE);
        bnNewform.setVisibility(View.GONE);
        tvFixTitle.setVisibility(View.GONE);
        tvFixToken.setVisibility(View.GONE);
        TextView tvToken = dialog.findViewById(R.id.tv_token);
        tvToken.setText(tokenNumber);
        bnOk.setOnClickListener((View view) -> {

            dialog.dismiss();
        });

        dialog.show();

    }

    /**
     * Dismisses the search dialog before checking the input, so an empty entry only shows a toast.
     */
    private void searchMobileFromDialog(EditText mobileNumber, View v) {
        tokenDialog.dismiss();
        if (mobileNumber.getText().toString().trim().equalsIgnoreCase("") || mobileNumber.getText().toString().trim().equalsIgnoreCase("")) {
            showInfoToast(this, "Please Enter Mobile Number !");
        } else {
            openRecordByMobile(mobileNumber.getText().toString().trim());
        }
    }

    private void dismissTokenDialog(View v) {
        tokenDialog.dismiss();
    }

    /**
     * Removing "from" and the registration type means the next launch without extras treats the
     * screen as a visitor one; with no recognised source it returns without navigating.
     */
    private void returnToSource(View view) {
        if (prefs.getString("from", "").equalsIgnoreCase("SM")) {
            editor = prefs.edit();
            editor.remove("from");
            editor.remove(AppConstants.regTypeKey);
            editor.apply();
            intent = new Intent(this, SMMainActivity.class);
        } else if (prefs.getString("from", "").equalsIgnoreCase("MF")) {
            editor = prefs.edit();
            editor.remove("from");
            editor.remove(AppConstants.regTypeKey);
            editor.apply();
            intent = new Intent(this, BlockWiseScanActivity.class);
        } else if (prefs.getString("from", "").equalsIgnoreCase("AM")) {
            editor = prefs.edit();
            editor.remove("from");
            editor.remove(AppConstants.regTypeKey);
            editor.apply();
            intent = new Intent(this, AllocationManagerMainActivity.class);
        } else {
            return;
        }

        // These flags clear the task so the manager screen opens as the only screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        spinner.setVisibility(View.GONE);
        startActivity(intent);
    }

    @OnClick(R.id.getUserDetails)
    public void getUserDetails() {
        // Opens the user details screen; nothing is passed to it.
        Intent intent = new Intent(this, UDMainActivity.class);
        spinner.setVisibility(View.GONE);
        startActivity(intent);
    }

    // creates the A-Z registration keys when none exist yet for today's project
    private void initRegKeys() {
        // A single read means the keys are created only when today's project node has no children,
        // and existing keys are left as they are.
        regKeyRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getChildrenCount() == 0) {
                    // Each letter becomes a child named after itself holding {key: letter, status:
                    // "0"}, which gives 26 children.
                    for (String alphabet : alphabet) {
                        HashMap data = new HashMap();
                        data.put("key", alphabet);
                        data.put("status", "0");
                        regKeyRef.child(alphabet).setValue(data);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * The 26 letters A to Z, used by initRegKeys as child keys under regKey/<date>/<project>.
     */
    String[] alphabet = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
}
