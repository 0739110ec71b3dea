/*
 * Collects a sales manager's name, SFDC manager name, email, mobile number and spoken languages,
 * then creates the manager record and a matching login. Saving is a chain of asynchronous
 * callbacks: a confirmation dialog, a query for a record with the same email, then one with the
 * same mobile number. After that, ExecutiveCountListener picks the next manager key and writes the
 * record, and ExecutiveAddListener calls createLoginProfile, which closes the screen once the
 * login commits. addManager copies the form into fields that these later callbacks read, and
 * executiveCount is shared state written by both key-picking steps.
 */
package com.evnovik.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.evnovik.R;
import com.evnovik.adapter.SmallTextSpinnerAdapter;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class AddSalesManagerProfileActivity extends BaseActivity {

    @BindView(R.id.ll_manager_layout)
    LinearLayout llManagerLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.etManagerName)
    EditText etManagerName;
    @BindView(R.id.etMangerEmail)
    EditText etManagerEmail;
    @BindView(R.id.etMangerMobile)
    EditText etManagerMobileNumber;
    @BindView(R.id.etSFDCManagerName)
    EditText etSFDCManagerName;

    DatabaseReference loginRef, managersRef;

    static final String TAG = AddSalesManagerProfileActivity.class.getSimpleName();

    /**
     * Set by ExecutiveCountListener to the new manager's key, then overwritten by
     * createLoginProfile with the login's key; the manager id passed to createLoginProfile is read
     * before that overwrite.
     */
    int executiveCount;
    /**
     * Fluency levels offered in the add-language spinner, filled once in onCreate.
     */
    ArrayList<String> languageOptions = new ArrayList<>();
    /**
     * Maps language name to fluency level; an entry is added per confirmed language and removed
     * with its chip.
     */
    HashMap<String, String> languageMap = new HashMap<>();

    String managerName = "", sfdcManagerName;
    String managerEmail = "";
    String managerNote = "";
    String managerTitle = "";
    String managerRegion = "";
    String managerCode = "";
    String languagesSummary = "";
    String fluenciesSummary = "", mobileNumber = "";
    /**
     * Reset to true at the start of each addManager call; any failed check sets it false.
     */
    boolean isValid = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_sales_manager_profile);
        ButterKnife.bind(this);
        setupStatusBar(getWindow());

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(new SpannableString("Add Sales Manager"));
        mToolbar.setNavigationOnClickListener(this::onBackClicked);

        getCurrentDate();
        languageOptions.add("Beginner");
        languageOptions.add("Elementary");
        languageOptions.add("Pre Intermediate");
        languageOptions.add("Intermediate");
        languageOptions.add("Upper Intermediate");
        languageOptions.add("Advanced");
        languageOptions.add("Proficient");

        managersRef = FirebaseDatabase.getInstance().getReference("sales_managers");
        managersRef.keepSynced(true);

        loginRef = FirebaseDatabase.getInstance().getReference("login/");
        loginRef.keepSynced(true);
    }


    /**
     * Builds a login record whose login id is the email text before the first '@' (the whole text
     * if there is none), along with the manager id, names, type, date, timestamp and a logged-out
     * flag. The key comes from reading the whole login node and is then claimed by a transaction
     * on that one child. If another client claims the key first, the transaction aborts and the
     * method starts over with a fresh read.
     */
    final void createLoginProfile(int execcutiveIndex, String execName, String loginId, String sfdcManagerName) {
        // Day-month-year with two-digit day and month, formatted in the device's default time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Calendar calendar = Calendar.getInstance();
        Date currentLocalTime = calendar.getTime();
        Long timestamp = calendar.getTimeInMillis();
        String date = sdf.format(currentLocalTime);

        HashMap<String, String> userDetails = new HashMap<>();
        userDetails.put(AppConstants.managerNameKey, execName);
        userDetails.put(AppConstants.sfdcManagerNameKey, sfdcManagerName);
        userDetails.put(AppConstants.managerIdKey, String.valueOf(execcutiveIndex));
        userDetails.put(AppConstants.loginIdKey, loginId.split("@")[0]);
        userDetails.put("type", "sales_manager");
        userDetails.put("password", "CHANGE_ME");
        userDetails.put(AppConstants.dateKey, date);
        userDetails.put(AppConstants.timestampKey, String.valueOf(timestamp));
        userDetails.put(AppConstants.isLoggedInKey, "false");

        loginRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                Log.e(TAG, "Database Error onCancelled " + error.getMessage());
            }

            @Override
            public void onDataChange(DataSnapshot loginDataSnapshot) {
                // the new login is keyed by the highest existing numeric key plus one
                int size = 0;
                // Keys that are not integers are skipped: for keys 1, 2 and "admin" size becomes 2
                // and the login goes to "3", while an empty node gives "1".
                for (DataSnapshot child : loginDataSnapshot.getChildren()) {
                    try {
                        size = Math.max(size, Integer.parseInt(child.getKey()));
                    } catch (NumberFormatException ignored) {
                    }
                }
                // This replaces the manager key held in executiveCount; the rest of this chain
                // uses the execcutiveIndex parameter for the manager id instead.
                executiveCount = size + 1;
                loginRef.child(String.valueOf(executiveCount))
                        .runTransaction(new Transaction.Handler() {
                    @Override
                    public Transaction.Result doTransaction(MutableData currentData) {
                        // A non-null value means another writer took this key after the read, so
                        // aborting leaves that record as it is.
                        if (currentData.getValue() != null) {
                            return Transaction.abort();
                        }
                        currentData.setValue(userDetails);
                        return Transaction.success(currentData);
                    }

                    @Override
                    public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                        // An abort with no error means the key was taken, so the method reruns
                        // with the same arguments and picks a higher key. Only a commit shows the
                        // login id and closes the screen.
                        if (committed) {
                            showSuccessSnackbar("Login id is" + loginId.split("@")[0]);
                            finish();
                        } else if (error == null) {
                            createLoginProfile(execcutiveIndex, execName, loginId, sfdcManagerName);
                        } else {
                            showErrorSnackbar("Unable to create login !!");
                        }
                    }
                });
            }
        });
    }

    @OnClick(R.id.btn_add_manager)
    public void addManager() {
        // The summaries are rebuilt from languageMap on every attempt, so they must start empty
        // here.
        isValid = true;
        languagesSummary = "";
        fluenciesSummary = "";

        managerName = etManagerName.getText().toString();
        managerEmail = etManagerEmail.getText().toString();
        mobileNumber = etManagerMobileNumber.getText().toString();
        sfdcManagerName = etSFDCManagerName.getText().toString();

        // Empty required fields only clear isValid here; their message is shown at the end. The
        // language and email checks run only when all four fields are filled.
        if (managerName.isEmpty() || sfdcManagerName.isEmpty()
                || managerEmail.isEmpty() || mobileNumber.isEmpty()) {
            isValid = false;
        } else {
            if (languageMap.size() == 0) {
                isValid = false;
                showErrorSnackbar("Please add at least one language");
            } else if (!isValidEmail(managerEmail)) {
                isValid = false;
                showErrorSnackbar("Please Enter valid Email Address");
            }
        }

        if (managerNote.isEmpty()) {
            managerNote = "";
        }

        if (managerTitle.isEmpty()) {
            managerTitle = "";
        }

        if (managerRegion.isEmpty()) {
            managerRegion = "";
        }

        if (managerCode.isEmpty()) {
            managerCode = "";
        }

        if (isValid) {
            // For {English: Advanced, Hindi: Beginner} this gives
            // "English-Advanced,Hindi-Beginner" and "Advanced,Beginner"; the order follows HashMap
            // iteration, not the order the languages were added.
            for (String key : languageMap.keySet()) {
                if (languagesSummary.isEmpty()) {
                    languagesSummary = languagesSummary + key + "-" + languageMap.get(key);
                } else {
                    languagesSummary = languagesSummary + "," + key + "-" + languageMap.get(key);
                }

                if (fluenciesSummary.isEmpty()) {
                    fluenciesSummary = languageMap.get(key);
                } else {
                    fluenciesSummary = fluenciesSummary + "," + languageMap.get(key);
                }
            }

            Log.d(TAG, "Language " + languagesSummary);
            Log.d(TAG, "Fluency " + fluenciesSummary);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want this Sales Manager details ?");
            builder.setCancelable(true);
            // Saving starts only on Yes; No just closes the dialog.
            builder.setPositiveButton("Yes", (dialog, which) -> {
                onConfirmSave(dialog, which);
            });
            builder.setNegativeButton("No", (dialog, which) -> {

            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else if (managerName.isEmpty() || sfdcManagerName.isEmpty() || managerEmail.isEmpty() || mobileNumber.isEmpty()) {
            showErrorSnackbar("Please fill all the fields");
        }
    }

    private void onConfirmSave(DialogInterface dialogInterface, int which) {
        checkEmailAndAdd(managerEmail, mobileNumber);
    }

    /**
     * Queries for records whose manager_email child equals the entered email. An empty result
     * moves on to the mobile check; any match stops the save.
     */
    private void checkEmailAndAdd(String managerEmail, String mobileNumber) {
        managersRef.orderByChild("manager_email")
                .equalTo(managerEmail)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e(TAG, "Database Error onCancelled " + databaseError.getMessage());
                        showErrorSnackbar("Unable to verify manager details !!");
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.d(TAG, "CheckIfEmailAlreadyExits=> " + dataSnapshot.getValue());
                        // A query with no matches returns a null value. Otherwise the message is
                        // shown once for each matching record.
                        if (dataSnapshot.getValue() == null) {
                            checkMobileNumberExists(mobileNumber);
                        } else {
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                String mobile = String.valueOf(snapshot.child("mobile_number").getValue());
                                mobile.equalsIgnoreCase(mobileNumber);
                                showErrorSnackbar("Manager Details Already Exists !!");
                            }

                        }
                    }
                });
    }

    /**
     * Second duplicate check, on the mobile_number child; the profile is saved only when neither
     * check finds a record.
     */
    private void checkMobileNumberExists(String mobile) {
        managersRef.orderByChild("mobile_number")
                .equalTo(mobile)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e(TAG, "Database Error onCancelled " + databaseError.getMessage());
                        showErrorSnackbar("Unable to verify manager details !!");
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.d(TAG, "checkIfMobileNumberExist=> " + dataSnapshot.getValue());
                        if (dataSnapshot.getValue() == null) {
                            saveManagerProfile(managerName, managerEmail, mobileNumber,
                                    languagesSummary, sfdcManagerName);
                        } else {
                            showErrorSnackbar("Manager Details Already Exists !!");
                        }
                    }
                });
    }


    /**
     * Builds the manager record with hide set to "0" and the full email stored under both the
     * email key and the login-id key. It then reads the whole sales_managers node so that
     * ExecutiveCountListener can choose the next key and write the record.
     */
    private void saveManagerProfile(String managerName, String loginId, String mobileNumber,
                                    String languages, String sfdcManagerName) {
        HashMap<String, String> map = new HashMap<>();
        map.put(AppConstants.managerNameKey, managerName);
        map.put(AppConstants.sfdcManagerNameKey, sfdcManagerName);
        map.put(AppConstants.managerEmailKey, loginId);
        map.put(AppConstants.mobileNumberAltKey, mobileNumber);
        map.put(AppConstants.languageSpokenKey, languages);
        map.put("hide", "0");
        map.put(AppConstants.loginIdKey, loginId);

        managersRef.addListenerForSingleValueEvent(new ExecutiveCountListener(this, map, managerName, loginId, sfdcManagerName));
    }

    private void onBackClicked(View view) {
        onBackPressed();
        finish();
    }

    @OnClick(R.id.btn_add_language)
    public void addLanguage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_add_language, null);
        EditText etLanguage = dialogLayout.findViewById(R.id.etLanguage);
        Spinner spOptions = dialogLayout.findViewById(R.id.sp_options);
        Button btnAdd = dialogLayout.findViewById(R.id.btn_add);

        SmallTextSpinnerAdapter smallTextSpinnerAdapter = new SmallTextSpinnerAdapter(this, languageOptions);
        spOptions.setAdapter(smallTextSpinnerAdapter);
        // Touching the spinner hides the keyboard left open by the language field; returning false
        // lets the spinner still open.
        spOptions.setOnTouchListener((view, event) -> onLanguageFieldTouch(etLanguage, view, event));

        builder.setView(dialogLayout);
        AlertDialog dialog = builder.create();
        dialog.show();

        btnAdd.setOnClickListener(view -> {
            onAddLanguageConfirm(etLanguage, spOptions, dialog, view);
        });
    }

    /**
     * Only the language text is checked, since the spinner always has a selection. A confirmed
     * entry adds a chip and a map entry; because the map is keyed by language text, entering the
     * same language again replaces its fluency in the map.
     */
    private void onAddLanguageConfirm(EditText etLanguage, Spinner spOptions, AlertDialog dialog, View view) {
        if (!etLanguage.getText().toString().isEmpty()) {
            Log.d(TAG, "Language " + etLanguage.getText().toString());
            Log.d(TAG, "Spinner " + spOptions.getSelectedItem().toString());
            llManagerLayout.addView(createLanguageChip(etLanguage.getText().toString(),
                    spOptions.getSelectedItem().toString()));
            languageMap.put(etLanguage.getText().toString(), spOptions.getSelectedItem().toString());
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etLanguage.getWindowToken(), 0);
            dialog.dismiss();
        } else {
            showErrorSnackbar("Fill All fields");
        }
    }

    private boolean onLanguageFieldTouch(EditText etLanguage, View view, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().
                getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etLanguage.getWindowToken(), 0);
        return false;
    }

    /**
     * Inflates a row reading "language - fluency"; its remove icon deletes that language from
     * languageMap and detaches the row from its parent layout.
     */
    private View createLanguageChip(String language, String fluency) {
        LayoutInflater inflater = (LayoutInflater) getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View chipView = inflater.inflate(R.layout.text_view_layout, null);
        TextView tvLanguage = chipView.findViewById(R.id.tv_language);
        tvLanguage.setText(language + " - " + fluency);

        ImageView removeImage = chipView.findViewById(R.id.iv_remove);
        removeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured language text is the map key, so removing a chip drops whatever
                // fluency that language currently has.
                String keyObj = language;

                Log.d(TAG, "keyObj --> " + keyObj);
                languageMap.remove(keyObj);
                ((LinearLayout) chipView.getParent()).removeView(chipView);
            }
        });

        return chipView;
    }

}
