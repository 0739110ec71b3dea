/*
 * Collects page one of a customer registration and saves it to two Firebase nodes before opening
 * page two. onCreate wires the views: the purpose spinner, single-choice possession chips that
 * feed selectedPossession, the four optional number rows, the Next button and the drawer, where
 * only logout has an action. onStart fills the form once, guarded by prefilled, when a mobile from
 * the extras or an id in prefs identifies the customer. goNext checks the fields and merges them
 * into users_details. It then merges them into today's record under prefs "id", creating that id
 * first when none is stored, and hands the mobile to SecondPageActivity.
 */
package com.evnovik.activity.registration;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.activity.LoginActivity;
import com.evnovik.adapter.LargeTextSpinnerAdapter;
import com.evnovik.adapter.SmallTextSpinnerAdapter;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.evnovik.chipview.ChipGroup;
import com.evnovik.chipview.ChipOptions;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.rilixtech.CountryCodePicker;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Registration page 1: the customer's name, email, mobile, up to four more numbers, first home
 * buyer, purpose and possession. Next creates the day's record (or updates the one in prefs "id")
 * and users_details/<project>/<mobile>, then opens SecondPageActivity. UDFirstActivity shows the
 * same layout read-only.
 */
public class MainActivity extends BaseActivity {

    // Bound by MainActivity_ViewBinding
    EditText etName, etEmail, etMobile, etAdone, etAdTwo, etadThree, etAdFour;
    Button btnNext;
    ImageView ivadd, ivCancel1, ivCancel2, ivCancel3, ivCancel4;
    LinearLayout llOne, llTwo, llThree, llFour;
    CountryCodePicker ccp, ccp1, ccp2, ccp3, ccp4;
    View viewName, viewEmail, viewMobile;
    TextView labelName, labelEmail, labelMobileNumber, tvProjectName;
    RadioButton radioFirstHomeBuyerYes, radioFirstHomeBuyerNo;
    FlexboxLayout flexbox_purpose, flexbox_possession_date;
    Spinner spPurpose;

    /**
     * Entry 0 is the prompt; the rest are stored as purpose, as UDFirstActivity lists them.
     */
    List<String> purposeList = Arrays.asList("Select Purpose", "1st Home - Currently on Rent", "2nd Home - Upgrading with amenities",
            "2nd Home - Holiday/Vacation home", "Investment - For renting out", "Investment - For future sell out");
    /**
     * Chip positions follow this array's order, so the listener's index and the prefill's indexOf
     * both read the label from here; a stored value that is not in the array leaves every chip
     * unchecked.
     */
    String[] possessionOptions = {"Immediate", "Within 1 Year", "Within 2 Years", "Within 3 Years", "After 3 Years"};
    /**
     * Holds the checked chip's label, or "" when none is checked; goNext saves it as it is.
     */
    String selectedPossession = "";
    /**
     * Set once a prefill snapshot with data arrives; later onStart calls, for example after
     * returning from the background, then skip the reload so the user's edits are not overwritten.
     */
    boolean prefilled;
    ChipGroup possessionChips;
    String projectName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setupStatusBar(getWindow());

        // Read before anything else because onStart, todaysRecords and goNext all build their
        // database paths from it, and onStart runs after onCreate.
        projectName = prefs.getString(AppConstants.projectNameKey, "");
        tvProjectName.setText("Project - " + projectName);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A mobile from the extras is also the key onStart uses to load users_details for the
            // prefill.
            etMobile.setText(extras.getString("mobile"));
            etEmail.setText(extras.getString("mail"));
        }
        // The verify screen keeps the country chosen for this mobile in a static field.
        if (MobileValidationActivity.countryCode != null) {
            ccp.setDefaultCountryUsingPhoneCode(Integer.parseInt(MobileValidationActivity.countryCode));
        }

        // The tablet flag only chooses the adapter; both adapters get the same list, so position 0
        // is still the prompt.
        spPurpose.setAdapter(getResources().getBoolean(R.bool.is_tablet) ? new LargeTextSpinnerAdapter(this, purposeList)
                : new SmallTextSpinnerAdapter(this, purposeList));

        ChipOptions chipOptions = new ChipOptions();
        // Single mode lets at most one possession chip be checked at a time.
        chipOptions.setSelectionMode(ChipGroup.SelectionMode.single);
        chipOptions.setCheckedTextColor(Color.parseColor("#127ec2"));
        chipOptions.setCheckedBackgroundColor(Color.parseColor("#FFFFFF"));
        chipOptions.setBackgroundColor(Color.parseColor("#ebebeb"));
        chipOptions.setTextColor(Color.parseColor("#333333"));
        possessionChips = new ChipGroup(this, flexbox_possession_date, chipOptions);
        possessionChips.addChips(possessionOptions);
        possessionChips.setOnCheckedListener((i, isChecked, isClicked) -> {
            // Only taps update the field, and unchecking by tap clears it to ""; the prefill
            // assigns selectedPossession itself right after checkChip, so its value does not
            // depend on how checkChip reports the change.
            if (isClicked) selectedPossession = isChecked ? possessionOptions[i] : "";
        });

        // The extra rows start hidden in the layout; add shows the first hidden one, cancel clears and hides its row.
        LinearLayout[] rows = {llOne, llTwo, llThree, llFour};
        // Index i links the row, number field and cancel icon of one slot across the three arrays.
        EditText[] numbers = {etAdone, etAdTwo, etadThree, etAdFour};
        ImageView[] cancels = {ivCancel1, ivCancel2, ivCancel3, ivCancel4};
        for (int i = 0; i < 4; i++) {
            // The loop variable changes on each pass, so the lambda captures this final copy.
            final int row = i;
            cancels[i].setOnClickListener(v -> {
                // The text is cleared before the row is hidden because goNext reads all four
                // fields whatever their visibility; a hidden row that still held text would still
                // be checked and saved.
                numbers[row].setText("");
                rows[row].setVisibility(View.GONE);
            });
        }
        ivadd.setOnClickListener(v -> {
            // Rows are scanned in slot order and only the first hidden one is shown: with all four
            // open, cancelling slot 2 and tapping add reopens slot 2, and with all four visible
            // the tap does nothing.
            for (LinearLayout row : rows) {
                if (row.getVisibility() != View.VISIBLE) {
                    row.setVisibility(View.VISIBLE);
                    break;
                }
            }
        });
        btnNext.setOnClickListener(v -> goNext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        // Only these four items are hidden; every other item reaches onNavigationItemSelected,
        // which acts on logout alone.
        for (int id : new int[]{R.id.nav_customer_details, R.id.nav_dropout, R.id.nav_dashboard, R.id.nav_UserDetails}) {
            menu.findItem(id).setVisible(false);
        }
        navigationView.setNavigationItemSelectedListener(this::onNavigationItemSelected);
    }

    private boolean onNavigationItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_logout) {
            // Logout clears every preference, including the project, id and date this flow reads,
            // and CLEAR_TASK removes the registration screens from the back stack.
            editor = prefs.edit();
            editor.clear();
            editor.apply();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        }
        // Returns true for every item, so the navigation view marks the tapped item as selected
        // even when no action follows.
        return true;
    }

    /**
     * Prefills the form from the customer's stored details (an edit, a same-day or earlier visit).
     */
    @Override
    protected void onStart() {
        super.onStart();
        String mobile = etMobile.getText().toString().trim();
        String id = prefs.getString("id", "");
        // No read happens when the form is already filled or when there is neither a mobile nor an
        // id; for example, a fresh visit with no extras and no stored id stays blank.
        if (prefilled || (mobile.isEmpty() && id.isEmpty())) return;
        // Verified by email alone, a same-day repeat is filled from today's record (prefs "id").
        (mobile.isEmpty() ? todaysRecords().child(id) : FirebaseDatabase.getInstance().getReference("users_details/" + projectName).child(mobile)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A missing node leaves the form as typed, and prefilled stays false, so the next
                // onStart tries again.
                if (snapshot.getValue() == null) return;
                prefilled = true;
                etName.setText(snapshot.child(AppConstants.nameKey).getValue(String.class));
                // The mobile is copied only on the id path; on the mobile path the field already
                // holds the key that was looked up.
                if (mobile.isEmpty()) etMobile.setText(snapshot.child(AppConstants.mobileKey).getValue(String.class));
                etEmail.setText(snapshot.child(AppConstants.emailKey).getValue(String.class));
                setCountry(ccp, snapshot.child(AppConstants.countryCodeKey).getValue(String.class));
                CountryCodePicker[] pickers = {ccp1, ccp2, ccp3, ccp4};
                EditText[] numbers = {etAdone, etAdTwo, etadThree, etAdFour};
                LinearLayout[] rows = {llOne, llTwo, llThree, llFour};
                for (int i = 0; i < 4; i++) {
                    // The keys ph1..ph4 and countryCodeKey1..4 match what goNext writes for slots
                    // 1 to 4; only slots with a non-empty stored number are shown and get their
                    // picker set.
                    String number = snapshot.child("ph" + (i + 1)).getValue(String.class);
                    if (number != null && !number.isEmpty()) {
                        numbers[i].setText(number);
                        rows[i].setVisibility(View.VISIBLE);
                        setCountry(pickers[i], snapshot.child(AppConstants.countryCodeKey + (i + 1)).getValue(String.class));
                    }
                }
                // String.valueOf turns a missing child into "null", which matches neither "Yes"
                // nor "No", so both radios stay unchecked, as they do for a stored "".
                String firstHomeBuyer = String.valueOf(snapshot.child(AppConstants.firstHomeBuyerKey).getValue());
                radioFirstHomeBuyerYes.setChecked(firstHomeBuyer.equals("Yes"));
                radioFirstHomeBuyerNo.setChecked(firstHomeBuyer.equals("No"));
                // indexOf gives -1 for a missing or unknown purpose; Math.max maps that to 0, the
                // prompt, which goNext saves as "".
                spPurpose.setSelection(Math.max(0, purposeList.indexOf(String.valueOf(snapshot.child(AppConstants.purposeKey).getValue()))));
                int possession = Arrays.asList(possessionOptions).indexOf(String.valueOf(snapshot.child(AppConstants.possessionDateKey).getValue()));
                if (possession != -1) {
                    possessionChips.checkChip(possession);
                    // Assigned directly rather than left to the chip listener, which only reacts
                    // to taps.
                    selectedPossession = possessionOptions[possession];
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /** Today's records of the project in the node this registration writes to (obm_users for an OBM customer). */
    private DatabaseReference todaysRecords() {
        // The node depends on whether regTypeKey exists in prefs, not on its value; goNext stores
        // "reg" as the record's type when the key is absent.
        return FirebaseDatabase.getInstance().getReference((prefs.contains(AppConstants.regTypeKey) ? "obm_users/" : "users/") + getCurrentDate() + "/" + projectName);
    }

    /**
     * A null or empty stored code leaves the picker on the country it already shows.
     */
    private void setCountry(CountryCodePicker picker, String phoneCode) {
        if (phoneCode != null && !phoneCode.isEmpty()) {
            picker.setDefaultCountryUsingPhoneCode(Integer.parseInt(phoneCode));
        }
    }

    /**
     * Returns early on the first failed check with nothing written; otherwise it writes both
     * nodes, stores the id and date, and moves to page two.
     */
    private void goNext() {
        String name = etName.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String mobile = etMobile.getText().toString().trim();
        // All three labels and underlines are reset to the normal blue first, so a field flagged
        // red on an earlier tap loses the red once it is fixed.
        applyColorToAll(new TextView[]{labelName, labelEmail, labelMobileNumber}, new View[]{viewName, viewEmail, viewMobile}, Color.parseColor("#127ec2"));
        // The checks run in the order name, email, mobile, then email format, and stop at the
        // first failure, so each tap flags at most one field.
        if (name.isEmpty()) {
            highlightInvalidField(labelName, viewName, etName, Color.RED);
            showInfoToast(this, "Please Enter Name !");
            return;
        } else if (email.isEmpty()) {
            highlightInvalidField(labelEmail, viewEmail, etEmail, Color.RED);
            showInfoToast(this, "Please Enter Email !");
            return;
        } else if (mobile.isEmpty()) {
            highlightInvalidField(labelMobileNumber, viewMobile, etMobile, Color.RED);
            showInfoToast(this, "Please Enter Mobile Number !");
            return;
        } else if (!isValidEmail(email)) {
            highlightInvalidField(labelEmail, viewEmail, etEmail, Color.RED);
            showInfoToast(this, "Please enter a valid EmailId!!!");
            return;
        }

        HashMap<String, Object> userMap = new HashMap<>();
        CountryCodePicker[] pickers = {ccp1, ccp2, ccp3, ccp4};
        EditText[] numbers = {etAdone, etAdTwo, etadThree, etAdFour};
        for (int i = 0; i < 4; i++) {
            String number = numbers[i].getText().toString().trim();
            // The field is registered with its picker before isValid so the check covers that
            // field's number; an empty slot skips the check and is still saved as "".
            pickers[i].registerPhoneNumberTextView(numbers[i]);
            if (!number.isEmpty() && !pickers[i].isValid()) {
                numbers[i].requestFocus();
                showInfoToast(this, "Please Enter valid Mobile Number!!");
                return;
            }
            // All four slots are written, empty or not, so a number cleared in the form replaces
            // the stored one with "".
            userMap.put("ph" + (i + 1), number);
            userMap.put(AppConstants.countryCodeKey + (i + 1), pickers[i].getSelectedCountryCode());
        }
        userMap.put(AppConstants.nameKey, name);
        userMap.put(AppConstants.emailKey, email);
        userMap.put(AppConstants.mobileKey, mobile);
        userMap.put(AppConstants.countryCodeKey, ccp.getSelectedCountryCode());
        // "" is saved when neither radio is checked.
        userMap.put(AppConstants.firstHomeBuyerKey, radioFirstHomeBuyerYes.isChecked() ? "Yes" : radioFirstHomeBuyerNo.isChecked() ? "No" : "");
        userMap.put(AppConstants.purposeKey, spPurpose.getSelectedItemPosition() > 0 ? purposeList.get(spPurpose.getSelectedItemPosition()) : "");
        userMap.put(AppConstants.possessionDateKey, selectedPossession);
        // Marks page one as done; SecondPageActivity later writes "2" over it in both nodes.
        userMap.put("registration_status", "1");
        // updateChildren merges, so keys that are not in the map, such as the page-two fields,
        // keep their stored values.
        FirebaseDatabase.getInstance().getReference("users_details/" + projectName).child(mobile).updateChildren(userMap);

        // prefs "id" is read now: a revisit found by the verify screen is stored there after this page opens.
        // The record is always today's; the later pages find it through prefs "date".
        String id = prefs.getString("id", "");
        editor = prefs.edit();
        // Stored whether or not the id is new, so SecondPageActivity finds the record under the
        // same day that todaysRecords uses below.
        editor.putString(AppConstants.dateKey, getCurrentDate());
        if (id.isEmpty()) {
            String token = prefs.getString("token", "");
            // A new id is a push key followed by "_" and the token stored in prefs.
            id = FirebaseDatabase.getInstance().getReference().push().getKey() + "_" + token;
            editor.putString("id", id);
            // The record fields below are added only for a new record; an existing id gets just
            // the page-one fields, so the merge keeps its discussion status, feedback and other
            // progress values.
            userMap.put(AppConstants.idKey, id);
            userMap.put("token", token);
            userMap.put(AppConstants.dateKey, getCurrentDate());
            userMap.put("projectname", projectName);
            userMap.put(AppConstants.timestampKey, String.valueOf(System.currentTimeMillis()));
            userMap.put(AppConstants.discussionOverKey, "0");
            userMap.put(AppConstants.modelFlatEntryKey, "");
            userMap.put(AppConstants.modelFlatExitKey, "");
            userMap.put(AppConstants.salesManagerIdKey, "");
            userMap.put(AppConstants.salesManagerNameKey, "");
            userMap.put(AppConstants.feedbackKey, "");
            userMap.put(AppConstants.budgetKey, "");
            userMap.put(AppConstants.enquiryKey, "");
            // "reg" is used when prefs has no regTypeKey, which is also the case in which
            // todaysRecords picks users/.
            userMap.put(AppConstants.regTypeKey, prefs.getString(AppConstants.regTypeKey, "reg"));
        }
        // apply updates the in-memory preferences at once, so the id and date are readable by
        // SecondPageActivity when it opens.
        editor.apply();
        // For a new record the map now also carries the id, token, date and default fields, which
        // the dated record receives but users_details, written earlier, does not.
        todaysRecords().child(id).updateChildren(userMap);

        Intent intent = new Intent(this, SecondPageActivity.class);
        // SecondPageActivity uses the mobile as its users_details key and passes its extras on to
        // the later pages.
        intent.putExtra("mobile", mobile);
        startActivity(intent);
        // This page is finished; back on page two opens a new MainActivity, whose onStart fills
        // the form again.
        finish();
    }
}
