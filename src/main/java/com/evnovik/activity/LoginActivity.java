/*
 * Runs the login screen against Firebase Realtime Database and routes each user by account type.
 * onCreate builds the references, two of them under a node named for today's date, and starts a
 * live project listener that fills the spinner. Choosing a project updates the city label, and
 * entering a username looks up that account to lock the spinner. Login matches the password,
 * stores the session in prefs and opens the screen for the account's type. Sales managers go
 * through checkManagerAssignment and AssignmentRedirect, whose helpers call assignManagersToEvent.
 * onStart compares the app version with the server's.
 */
package com.evnovik.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.evnovik.R;
import com.evnovik.adapter.LargeTextSpinnerAdapter;
import com.evnovik.adapter.SalesManagerAdapter;
import com.evnovik.adapter.SmallTextSpinnerAdapter;
import com.evnovik.activity.registration.MobileValidationActivity;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

/**
 * The package-private fields below are read and written by AssignmentRedirect,
 * ManagerProfileLoader, SalesManagerLoader and SwitchProjectConfirm through the activity instance.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    static final String TAG = LoginActivity.class.getSimpleName();

    @BindView(R.id.et_username)
    EditText etUsername;

    @BindView(R.id.et_pwd)
    EditText etPassword;

    @BindView(R.id.sp_project)
    Spinner mSpProject;

    @BindView(R.id.tv_city)
    TextView tvSpCity;

    @BindView(R.id.view_user)
    View viewUser;

    @BindView(R.id.btn_login)
    Button btnLogin;

    String selectedProject;
    /**
     * Intent for the next screen. AssignmentRedirect and SwitchProjectConfirm set it on this
     * activity before starting it.
     */
    Intent navIntent;

    /**
     * Result of checkManagerAssignment's scan of today's sitemanager records. It starts at 0,
     * meaning no record was found for the manager. It becomes 1 when the found record is for the
     * project saved in prefs, and 2 when it is for another project.
     */
    int managerStatus = 0;
    /**
     * Set together with status 2 to the project of the existing record, for the switch dialog's
     * message.
     */
    String assignedProjectName = "";
    /**
     * Key of the existing sitemanager record when the status is 2. SwitchProjectConfirm deletes
     * the record at this key.
     */
    String managerKey = "";

    /**
     * Spinner items. Index 0 is the "Select Project" placeholder and index 1 is "All"; project
     * names follow in snapshot order. loadProjectForLogin finds positions by name with indexOf.
     */
    ArrayList<String> projectNames = new ArrayList<>();
    /**
     * The same project names without the two placeholder items, passed to saveProjectList.
     */
    ArrayList<String> projectCodes = new ArrayList<>();
    /**
     * Cities of the chosen project, rebuilt by loadCitiesForProject.
     */
    ArrayList<String> cityNames = new ArrayList<>();

    LargeTextSpinnerAdapter tabletProjectAdapter;
    SmallTextSpinnerAdapter projectAdapter;

    Calendar calendar;
    Date currentDate;

    /**
     * Today as dd-MM-yyyy, computed once in onCreate. It names the daily nodes and the event date
     * to record.
     */
    String todayString;

    //    Firebase Database Objects
    FirebaseDatabase database;
    /**
     * sitemanagerRef and assignedManagersRef point under today's date node. sessionRef is set only
     * after a password match.
     */
    DatabaseReference loginRef, sessionRef, projectsRef, sitemanagerRef, assignedManagersRef;

    /**
     * onStart compares versionCode3 with the server's version_code. executiveCount is recomputed
     * by the duplicate check in assignManagersToEvent.
     */
    int versionCode3, executiveCount;
    /**
     * onStart parses versionName as a double, so it must stay numeric. projectList holds a
     * city-level account's project_list.
     */
    String projectList, versionName;

    @BindView(R.id.usernameWrapper)
    TextInputLayout usernameWrapper;

    @BindView(R.id.passwordWrapper)
    TextInputLayout passwordWrapper;

    /**
     * Both flags are reset at the start of each attemptLogin result, and together they choose the
     * closing message.
     */
    boolean loginSuccess = false, permissionGranted = false;

    /**
     * City of a city-level account, set by loadProjectForLogin. When the project is "All",
     * loadCitiesForProject shows it; it stays empty until then.
     */
    String selectedCity = "";
    /**
     * Project names joined with "///", rebuilt on every project update and saved to prefs at
     * login. For projects A, TEST and B it becomes "A///B", because TEST and TEST2 are left out.
     */
    String allProjectsPath = "";

    /**
     * Day, month and four-digit year with zero padding, so each day maps to one fixed string.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

    boolean isTablet;
    /**
     * Counts new assignments made while this activity lives. Together with executiveCount it
     * limits the event-date check to the first one.
     */
    int childCounter = 0;
    private ValueEventListener projectsListener;


    /**
     * Adds eventDate to event_dates when no entry equals it. The query listener is persistent. An
     * empty result pushes a child under a generated key that holds the date, then calls
     * removeEventListener on the event_dates reference with this listener.
     */
    private void ensureEventDate(final String eventDate) {
        FirebaseDatabase.getInstance().getReference("event_dates").orderByChild("event_date").equalTo(eventDate)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        Log.d(TAG, "dataSnapshot???? " + dataSnapshot.getValue());


                        if (dataSnapshot.getValue() == null) {
                            FirebaseDatabase.getInstance().getReference("event_dates").push().child("event_date").setValue(eventDate);
                            FirebaseDatabase.getInstance().getReference("event_dates").removeEventListener(this);
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

    }

    /**
     * Writes one manager's assignment for today in two places. First, a one-shot query of
     * assigned_sales_managers/<date>/<project> by manager_id adds a name-and-id entry under
     * assignedManagerKey, but only when none exists. Then a persistent query of
     * sitemanager/<date>, matched on login id against managerEmail, writes the full record under
     * sitemanagerKey. The project comes from prefs, so attemptLogin must already have saved it.
     * Both keys are push keys made by the caller.
     */
    final void assignManagersToEvent(final int increment,
                                     final String managerID,
                                     final String managerName,
                                     final String managerEmail,
                                     final String mobileNumber,
                                     final String languageSpoken,
                                     final String sitemanagerKey,
                                     final String assignedManagerKey,
                                     final String sfdcManagerName) {


        HashMap<String, Object> hMap = new HashMap<>();
        // The status starts as "0", and the version string matches versionName.
        hMap.put(AppConstants.versionNameKey, "0.29");
        hMap.put(AppConstants.managerNameKey, managerName);
        hMap.put(AppConstants.sfdcManagerNameKey, sfdcManagerName);
        hMap.put(AppConstants.mobileNumberAltKey, mobileNumber);
        hMap.put(AppConstants.languageSpokenKey, languageSpoken);
        hMap.put(AppConstants.statusKey, "0");
        // Project name and city are the values attemptLogin stored from the spinner and the city
        // label.
        hMap.put(AppConstants.projectNameKey, prefs.getString(AppConstants.projectNameKey, ""));
        hMap.put(AppConstants.projectCityKey, prefs.getString(AppConstants.projectCityKey, ""));
        // The email is stored as the login id, and the duplicate check below queries on that
        // field.
        hMap.put(AppConstants.loginIdKey, managerEmail);
        hMap.put(AppConstants.managerIdKey, managerID);

        final HashMap<String, Object> hMapManager = new HashMap<>();
        hMapManager.put(AppConstants.managerNameKey, managerName);
        hMapManager.put(AppConstants.managerIdKey, managerID);

        Log.w(TAG, "Manager Email => " + managerEmail);

        assignedManagersRef
                .child(prefs.getString(AppConstants.projectNameKey, ""))
                .orderByChild("manager_id")
                .equalTo(managerID)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        Log.w(TAG, "Assigned Sales Manager Db => " + dataSnapshot.getValue());

                        // Only a manager with no entry for this project today gets one, so
                        // repeating the assignment adds no second entry.
                        if (dataSnapshot.getValue() == null) {

                            assignedManagersRef
                                    .child(prefs.getString(AppConstants.projectNameKey, ""))
                                    .child(assignedManagerKey)
                                    .setValue(hMapManager);

                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });


//        Check For Duplicate Entry
        sitemanagerRef.orderByChild(AppConstants.loginIdKey)
                .equalTo(managerEmail)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        Log.e(TAG, "dataSnapshot => " + dataSnapshot.getValue());

                        // No record with this login id exists yet, so this is the first assignment
                        // today for this email.
                        if (dataSnapshot.getValue() == null) {

                            Log.d(TAG, "Child Count " + dataSnapshot.getChildrenCount());

                            // The snapshot is empty in this branch, so getChildrenCount() is 0 and
                            // executiveCount is always 1 here.
                            executiveCount = Integer.parseInt(String.valueOf(dataSnapshot.getChildrenCount())) + 1;

                            // Worked through: the first time this branch runs, childCounter goes
                            // from 0 to 1 and the test below passes. Later runs in the same
                            // activity make it 2, 3 and so on, and the test fails.
                            if (childCounter == 0) {
                                childCounter = childCounter + executiveCount;
                            } else {
                                childCounter++;
                            }

                            Log.d(TAG, "Executive Count Index==> " + executiveCount);
                            Log.d(TAG, "childCount " + childCounter);

                            // Only the first new assignment in this activity's life ensures that
                            // today's event date exists.
                            if (executiveCount < 2 && childCounter < 2) {
                                ensureEventDate(todayString);
                            }

                            Log.d(TAG, "Count Increment => " + increment);
                            Log.w(TAG, "Child Count ManualIncrement => " + childCounter);
                            Log.w(TAG, "SelectedManger Count Map Size => " + SalesManagerAdapter.selectedPositions.size());


                            // The removal comes before the write below and happens in this branch
                            // only. The else branch leaves the listener in place.
                            sitemanagerRef.removeEventListener(this);

                            Log.e(TAG, "Inside First If Statement");
                            // Only this write reports success or failure to the user. The write in
                            // the else branch gives no message.
                            sitemanagerRef
                                    .child(sitemanagerKey)
                                    .setValue(hMap)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(Task<Void> task) {
                                            if (task.isSuccessful()) {

                                                Log.w(TAG, "Successful Completion");
                                                showSuccessSnackbar("All Managers Assigned to Event Successfully..");

                                            } else {

                                                showErrorSnackbar("Error Adding Executive Details");

                                            }
                                        }
                                    });
                        } else {

                            // A record for this email already exists today. The full record is
                            // still written under the new push key.
                            Log.e(TAG, "Inside Else Statement");
                            sitemanagerRef
                                    .child(sitemanagerKey)
                                    .setValue(hMap);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
    }

    /**
     * Updates the city label for the chosen project. "All" needs no read: the label shows
     * selectedCity, or "All City" when selectedCity is empty or itself "All". For example, after
     * loadProjectForLogin sets selectedCity to "Chennai", choosing "All" shows "Chennai". Any
     * other name runs a one-shot query of projects by project name.
     */
    private void loadCitiesForProject(String projectName) {

        if (projectName.equalsIgnoreCase("All")) {

            if (!selectedCity.isEmpty() && !selectedCity.equalsIgnoreCase("All")) {
                tvSpCity.setText(selectedCity);
            } else {
                tvSpCity.setText("All City");
            }

        } else {
            projectsRef
                    .orderByChild(AppConstants.projectNameKey)
                    .equalTo(projectName)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Log.d(TAG, "City List " + dataSnapshot.getValue());
                            try {
                                // cityNames is rebuilt from empty, and the label is set once per
                                // match, so with several records of one name the last one's city
                                // remains. A name with no matching project empties cityNames and
                                // leaves the label unchanged.
                                cityNames.clear();

                                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                    cityNames.add(String.valueOf(ds.child(AppConstants.projectCityKey).getValue()));
                                    tvSpCity.setText(String.valueOf(ds.child(AppConstants.projectCityKey).getValue()));
                                }
                            } catch (NullPointerException ne) {
                                ne.printStackTrace();
                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
        }
    }

    /**
     * Scans today's sitemanager records once for this manager and sets managerStatus, managerKey
     * and assignedProjectName. It then schedules AssignmentRedirect to act on them.
     */
    private void checkManagerAssignment(String managerId, String managerName,
                                        String projectName, String projectCity, String sfdcManagerName) {

        final String eMangerID = managerId;

        sitemanagerRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // The first record whose manager_id equals managerId, ignoring case, decides the
                // status. Records without manager_id are skipped. A matching record without
                // project_name makes requireNonNull throw.
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                    if (snapshot.hasChild("manager_id")) {

                        if (eMangerID.equalsIgnoreCase(Objects.requireNonNull(snapshot.child("manager_id").getValue()).toString())) {

                            // The record is compared with the project attemptLogin just saved. The
                            // same project gives 1. Another project gives 2, and the record's key
                            // and project are kept for the switch dialog.
                            if (prefs.getString(AppConstants.projectNameKey, "")
                                    .equalsIgnoreCase(Objects.requireNonNull(snapshot.child("project_name").getValue()).toString())) {
                                managerStatus = 1;
                            } else {
                                managerStatus = 2;
                                managerKey = snapshot.getKey();
                                assignedProjectName = Objects.requireNonNull(snapshot.child("project_name").getValue()).toString();
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // The redirect is not chained to the read above. It runs 1000 ms after this call, on this
        // thread's looper, and acts on whatever managerStatus holds at that moment.
        final Handler handler = new Handler();
        final int delay = 1000;
        handler.postDelayed(new AssignmentRedirect(this, eMangerID, managerName), delay);

    }

    /**
     * Keeps the spinner in step with the projects node through a persistent listener. The listener
     * is saved in projectsListener so that onDestroy can remove it. Each snapshot rebuilds
     * projectNames, projectCodes and allProjectsPath from empty, sets a fresh adapter and saves
     * the names.
     */
    private void loadProjects() {

        projectsRef.addValueEventListener(projectsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Log.d(TAG, "Project List " + dataSnapshot.getValue());
                try {

                    // Clearing also drops the placeholder added in onCreate. It is re-added next,
                    // so indexes 0 and 1 stay fixed.
                    projectNames.clear();
                    projectCodes.clear();
                    allProjectsPath = "";

                    projectNames.add("Select Project");
                    projectNames.add("All");

                    for (DataSnapshot ds : dataSnapshot.getChildren()) {

                        projectNames.add(String.valueOf(ds.child(AppConstants.projectNameKey).getValue()));
                        projectCodes.add(String.valueOf(ds.child(AppConstants.projectNameKey).getValue()));

                        // TEST and TEST2 still appear in the spinner and in projectCodes; they are
                        // left out of allProjectsPath only. A child without a project name throws
                        // here, and the catch then skips the adapter and the save for that whole
                        // snapshot.
                        if (!ds.child(AppConstants.projectNameKey).getValue().toString().equals("TEST")
                                && !ds.child(AppConstants.projectNameKey).getValue().toString().equals("TEST2")) {

                            if (allProjectsPath.equals("")) {
                                allProjectsPath = ds.child(AppConstants.projectNameKey).getValue().toString();
                            } else {
                                allProjectsPath = allProjectsPath + "///" + ds.child(AppConstants.projectNameKey).getValue().toString();
                            }

                        }

                    }
                    // A new adapter is built for each snapshot. It is large-text when the
                    // is_tablet resource is true and small-text otherwise.
                    if (!isTablet) {
                        projectAdapter = new SmallTextSpinnerAdapter(LoginActivity.this, projectNames);
                        mSpProject.setAdapter(projectAdapter);
                    } else {
                        tabletProjectAdapter = new LargeTextSpinnerAdapter(LoginActivity.this, projectNames);
                        mSpProject.setAdapter(tabletProjectAdapter);
                    }

                    saveProjectList(projectCodes);

                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Looks up the login records for a username once and locks the project spinner to what the
     * account allows. A record with project_name selects that project. A record with project_city
     * and project_list from a listed city selects "All", remembers the city and saves project_list
     * to prefs. The spinner stays disabled until the username field is emptied.
     */
    private void loadProjectForLogin(String username) {

        loginRef
                .orderByChild("login_id").equalTo(username)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            // The first record with a project wins and ends the loop. A name
                            // missing from projectNames gives -1 from indexOf.
                            if (ds.hasChild("project_name")) {
                                String project_name = String.valueOf(ds.child("project_name").getValue());

                                mSpProject.setSelection(projectNames.indexOf(project_name));
                                mSpProject.setEnabled(false);
                                break;
                            } else if (ds.hasChild("project_city") && ds.hasChild("project_list")) {

                                String project_city = String.valueOf(ds.child("project_city").getValue());

                                // Each listed city sets selectedCity before choosing "All". That
                                // way loadCitiesForProject, once the selection reaches the
                                // spinner's listener, shows the city instead of "All City".
                                switch (project_city) {

                                    case "Bangalore":
                                        selectedCity = "Bangalore";
                                        mSpProject.setSelection(projectNames.indexOf("All"));
                                        mSpProject.setEnabled(false);
                                        break;

                                    case "Chennai":
                                        selectedCity = "Chennai";
                                        mSpProject.setSelection(projectNames.indexOf("All"));
                                        mSpProject.setEnabled(false);
                                        break;

                                    case "Kolkata":
                                        selectedCity = "Kolkata";
                                        mSpProject.setSelection(projectNames.indexOf("All"));
                                        mSpProject.setEnabled(false);
                                        break;

                                    case "West Bengal":
                                        selectedCity = "West Bengal";
                                        mSpProject.setSelection(projectNames.indexOf("All"));
                                        mSpProject.setEnabled(false);
                                        break;

                                    case "All":
                                        selectedCity = "All";
                                        mSpProject.setSelection(projectNames.indexOf("All"));
                                        mSpProject.setEnabled(false);
                                        break;

                                    // This continue belongs to the for loop. An unlisted city
                                    // therefore skips both the selection and the project_list
                                    // save, and the loop moves to the next record.
                                    default:
                                        // Unknown city: skip this entry
                                        continue;
                                }


                                // Stored for city-level accounts only. A later matching record in
                                // the loop overwrites an earlier one.
                                projectList = String.valueOf(ds.child("project_list").getValue());

                                editor = prefs.edit();
                                editor.putString(AppConstants.projectNameListKey, projectList);
                                editor.apply();

                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Checks the typed username and password with a one-shot query of the login node by login id.
     * On the first record whose password matches, it marks that record logged in and saves the
     * session to prefs. It also stores the device's messaging token on the record and routes by
     * the record's type and the chosen project. The flags and messages at the end report the
     * outcome.
     */
    private void attemptLogin() {
        loginRef
                .orderByChild(AppConstants.loginIdKey)
                .equalTo(etUsername.getText().toString())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot rootSnapshot) {
                        try {
                            // No record with this login id at all gives "Incorrect Username..".
                            if (rootSnapshot.getValue() != null) {

                                permissionGranted = false;
                                loginSuccess = false;

                                for (DataSnapshot snapshot : rootSnapshot.getChildren()) {
                                    // Plain string equality against the typed text. Records that
                                    // do not match are passed over, and loginSuccess stays false
                                    // only if none matches.
                                    if (String.valueOf(snapshot.child("password").getValue()).equals(etPassword.getText().toString())) {
                                        loginSuccess = true;

                                        HashMap<String, Object> hMap = new HashMap<>();
                                        hMap.put(AppConstants.isLoggedInKey, "true");
                                        hMap.put(AppConstants.versionNameKey, "0.29");

                                        // Marks this record as logged in and writes the app
                                        // version. The write is not awaited.
                                        loginRef.child(String.valueOf(snapshot.getKey())).updateChildren(hMap);

                                        Log.w(TAG, "Manager manager_name => " + snapshot.child("manager_name").getValue());

                                        editor = prefs.edit();
                                        // allProjectsPath is whatever the latest project snapshot
                                        // built, so it is still empty if the projects node has not
                                        // loaded.
                                        editor.putString(AppConstants.allProjectsNode, allProjectsPath);
                                        editor.putString(AppConstants.managerIdKey, String.valueOf(snapshot.child(AppConstants.managerIdKey).getValue()));
                                        editor.putString(AppConstants.managerNameKey, String.valueOf(snapshot.child("manager_name").getValue()));
                                        editor.putString(AppConstants.sfdcManagerNameKey, String.valueOf(snapshot.child("sfdc_manager_name").getValue()));
                                        editor.putString(AppConstants.loginIdKey, String.valueOf(snapshot.child(AppConstants.loginIdKey).getValue()));
                                        editor.putString(AppConstants.loginIndexKey, String.valueOf(snapshot.getKey()));
                                        editor.putString("type", String.valueOf(snapshot.child("type").getValue()));
                                        editor.putBoolean("isAlreadyLoggedIn", true);
                                        // Project and city come from the current spinner and city
                                        // label. assignManagersToEvent reads them back from prefs
                                        // later.
                                        editor.putString(AppConstants.projectNameKey, mSpProject.getSelectedItem().toString());
                                        editor.putString(AppConstants.projectCityKey, tvSpCity.getText().toString());
                                        editor.putLong("loggedin_time", System.currentTimeMillis());
                                        editor.apply();

                                        sessionRef = database.getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "login/" + snapshot.getKey());

                                        // The listener is scoped to this activity, so it is
                                        // removed when the activity stops.
                                        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(LoginActivity.this, new OnSuccessListener<InstanceIdResult>() {
                                            @Override
                                            public void onSuccess(InstanceIdResult instanceIdResult) {
                                                String token_ = instanceIdResult.getToken();

                                                sessionRef.child("messaging_token").setValue(token_);
                                            }
                                        });

                                        // Each type has its own project rule. Most types need a
                                        // specific project and are refused on "All", while the
                                        // city site-head types need "All". Example: a
                                        // "citysiteheadKOL" account with "All" opens
                                        // CitySiteHeadGridActivity. The same account with a named
                                        // project sees "Please Select All Project" and then the
                                        // denial below. A type not listed leaves permissionGranted
                                        // false.
                                        switch (String.valueOf(snapshot.child("type").getValue())) {

                                            case "site_manager":

                                                if (!mSpProject.getSelectedItem().toString().equalsIgnoreCase("All")) {

                                                    permissionGranted = true;
                                                    navIntent = new Intent(LoginActivity.this, AllocationManagerMainActivity.class);
                                                    startActivity(navIntent);
                                                    finish();

                                                } else {
                                                    showErrorSnackbar("Permission Denied..Please Select Different Project");
                                                }

                                                break;

                                            // Sales managers are not sent anywhere here;
                                            // checkManagerAssignment decides the next screen about
                                            // a second later, using the id and name just saved to
                                            // prefs.
                                            case "sales_manager":

                                                if (!mSpProject.getSelectedItem().toString().equalsIgnoreCase("All")) {

                                                    permissionGranted = true;

                                                    checkManagerAssignment(
                                                            prefs.getString("manager_id", ""),
                                                            prefs.getString("manager_name", ""), "", "", "");

                                                } else {
                                                    showErrorSnackbar("Permission Denied..Please Select Different Project");
                                                }

                                                break;

                                            case "user":

                                                if (!mSpProject.getSelectedItem().toString().equalsIgnoreCase("All")) {

                                                    permissionGranted = true;
                                                    navIntent = new Intent(LoginActivity.this, MobileValidationActivity.class);
                                                    startActivity(navIntent);
                                                    finish();

                                                } else {
                                                    showErrorSnackbar("Permission Denied..Please Select Different Project");
                                                }

                                                break;

                                            case "modelflat":

                                                if (!mSpProject.getSelectedItem().toString().equalsIgnoreCase("All")) {

                                                    permissionGranted = true;
                                                    navIntent = new Intent(LoginActivity.this, BlockWiseScanActivity.class);
                                                    startActivity(navIntent);
                                                    finish();

                                                } else {
                                                    showErrorSnackbar("Permission Denied..Please Select Different Project");
                                                }

                                                break;

                                            case "sitehead":

                                                if (!mSpProject.getSelectedItem().toString().equalsIgnoreCase("All")) {

                                                    permissionGranted = true;
                                                    navIntent = new Intent(LoginActivity.this, SiteHeadSMGridActivity.class);
                                                    startActivity(navIntent);
                                                    finish();

                                                } else {
                                                    showErrorSnackbar("Permission Denied..Please Select Different Project");
                                                }
                                                break;

                                            case "security":

                                                if (!mSpProject.getSelectedItem().toString().equalsIgnoreCase("All")) {

                                                    permissionGranted = true;
                                                    navIntent = new Intent(LoginActivity.this, SecurityDataActivity.class);
                                                    startActivity(navIntent);
                                                    finish();

                                                } else {
                                                    showErrorSnackbar("Permission Denied..Please Select Different Project");
                                                }
                                                break;

                                            case "citysitehead":
                                            case "citysiteheadCHE":
                                            case "citysiteheadBLR":
                                            case "citysiteheadKOL":

                                                if (mSpProject.getSelectedItem().toString().equalsIgnoreCase("All")) {

                                                    permissionGranted = true;
                                                    navIntent = new Intent(LoginActivity.this, CitySiteHeadGridActivity.class);
                                                    startActivity(navIntent);
                                                    finish();

                                                } else {
                                                    showErrorSnackbar("Please Select All Project");
                                                }
                                                break;

                                            case "cobt":
                                                if (!mSpProject.getSelectedItem().toString().equalsIgnoreCase("All")) {

                                                    permissionGranted = true;
                                                    navIntent = new Intent(LoginActivity.this, COBTMainActivity.class);
                                                    startActivity(navIntent);
                                                    finish();

                                                } else {
                                                    showErrorSnackbar("Permission Denied..Please Select Different Project");
                                                }
                                                break;

                                        }

                                        // Leaves the loop after the first matching record,
                                        // whatever the switch did.
                                        break;
                                    }
                                }

                                // A correct password without permission, including an unlisted
                                // type, shows the denial. It also clears isAlreadyLoggedIn,
                                // reusing the editor from the save above.
                                if (loginSuccess && !permissionGranted) {
                                    showErrorSnackbar("Permission Denied..Please Select Different Project");
                                    editor.putBoolean("isAlreadyLoggedIn", false).apply();
                                } else if (loginSuccess && permissionGranted)
                                    showSuccessSnackbar("Login Successful");
                                else if (!loginSuccess && !permissionGranted)
                                    showErrorSnackbar("Incorrect Password..");
                            } else {
                                showErrorSnackbar("Incorrect Username..");
                            }
                        } catch (NullPointerException | IllegalArgumentException ne) {
                            ne.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
    }


    /**
     * Prompts for an update when the server's version is newer. It reads the version node once and
     * needs both tests to pass: version_code above versionCode3, and version_name, read as a
     * number, above versionName. With the local values 29 and "0.29", a server with 30 and "0.30"
     * prompts, while 30 with "0.29" does not. Both local values are set in onCreate, which runs
     * before onStart.
     */
    @Override
    protected void onStart() {
        super.onStart();

        FirebaseDatabase.getInstance().getReference("version")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        int updatedVersionCode2 = Integer.parseInt(String.valueOf(dataSnapshot.child("version_code").getValue()));
                        String updatedVersionName2 = String.valueOf(dataSnapshot.child("version_name").getValue());
                        double version_code_local = Double.parseDouble(versionName);
                        double version_code_server = Double.parseDouble(updatedVersionName2);

                        if (versionCode3 < updatedVersionCode2 && Double.compare(version_code_local, version_code_server) < 0) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);

                            builder
                                    .setMessage("You are using old app. Please update your app")
                                    .setCancelable(true)
                                    .setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            final String appPackageName = getPackageName();

                                            try {
                                                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)), 2);
                                            } catch (android.content.ActivityNotFoundException anfe) {
                                                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)), 2);
                                            }

                                        }
                                    })
                                    .setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // User cancelled the dialog
                                            dialog.dismiss();
                                        }
                                    });

                            // Create the AlertDialog object and show it
                            builder.create().show();
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2 is handled, and only the first result decides whether the toast
        // appears.
        if (requestCode == 2) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                showWarningToast(LoginActivity.this, "Permission granted");

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Login starts only after a one-shot read of the version node returns, and a cancelled
        // read does nothing. Inside the callback, the "Select Project" placeholder is refused; any
        // other choice, including "All", goes to attemptLogin.
        if (v.getId() == R.id.btn_login) {
            FirebaseDatabase.getInstance().getReference("version")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            try {
                                if (mSpProject.getSelectedItem().toString().equalsIgnoreCase("Select Project")) {
                                    showErrorSnackbar("Please Select a project!");
                                } else {


                                    attemptLogin();
                                }
                            } catch (NullPointerException ne) {
                                ne.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Clears everything the inherited editor holds as soon as the screen is created, before
        // this activity writes any login data.
        editor.clear();
        editor.apply();

        ButterKnife.bind(this);

        calendar = Calendar.getInstance();
        currentDate = calendar.getTime();
        // Computed once, so the dated references below keep this day's node for as long as the
        // activity lives.
        todayString = dateFormat.format(currentDate);

        Log.d(TAG, "Focused --> " + etUsername.isFocused());

        setupStatusBar(getWindow());

        isTablet = getResources().getBoolean(R.bool.is_tablet);


        database = FirebaseDatabase.getInstance();
        loginRef = database.getReference("login");
        // keepSynced keeps a local copy of the login and projects nodes up to date for the queries
        // made on them.
        loginRef.keepSynced(true);
        projectsRef = database.getReference("projects");
        projectsRef.keepSynced(true);

        // Assignments and site-manager records are grouped under a child per day.
        assignedManagersRef = database.getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "assigned_sales_managers/" + todayString);

        // Firebase root Reference Creation
        sitemanagerRef = database.getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sitemanager/" + todayString);

        // These placeholders last until the first project snapshot, when loadProjects clears and
        // re-adds them.
        projectNames.add("Select Project");
        cityNames.add("Select City");

        loadProjects();

        mSpProject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                selectedProject = mSpProject.getSelectedItem().toString();
                Log.d(TAG, "Selected Location in Spinner " + selectedProject);


                loadCitiesForProject(selectedProject);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        btnLogin.setOnClickListener(this);

        // Every touch event on the password field repeats the username lookup, so one tap can
        // start several reads. Returning false lets the field handle the touch as usual.
        etPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (!etUsername.getText().toString().isEmpty()) {
                    loadProjectForLogin(etUsername.getText().toString());

                }

                return false;
            }
        });

        etUsername.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Next key runs the same lookup and moves focus to the password field.
                // Returning true marks only Next as handled.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (!etUsername.getText().toString().isEmpty()) {
                        loadProjectForLogin(etUsername.getText().toString());

                        etPassword.requestFocus();

                    }
                    return true;
                }
                return false;
            }
        });

        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the username unlocks the project spinner that loadProjectForLogin
                // disabled. selectedCity is not reset.
                if (editable != null) {
                    if (etUsername.getText().toString().isEmpty()) {
                        mSpProject.setEnabled(true);
                    }
                }
            }
        });

        // These must stay in step with the "0.29" written to login and sitemanager records and
        // with the update check in onStart.
        versionCode3 = 29;
        versionName = "0.29";

        Log.w(TAG, "versionCode = > " + versionCode3);
        Log.w(TAG, "versionName = > " + versionName);
    }

    @Override
    protected void onDestroy() {
        // Stops project snapshots from reaching this activity's spinner after it is destroyed.
        if (projectsListener != null) {
            projectsRef.removeEventListener(projectsListener);
        }
        super.onDestroy();
    }
}
