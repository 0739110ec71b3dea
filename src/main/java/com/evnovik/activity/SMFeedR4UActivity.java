/*
 * Lets a sales manager find a customer's record in the Firebase Realtime Database under
 * users/<today's date>/<project>, by mobile number or token number, and then submit feedback on
 * it. onCreate either starts a token lookup from the intent extras or shows the phone/token form;
 * onClick runs the search for bn_done or checks and submits the feedback for bn_submit. A match in
 * lookupRecord goes to showRecord, which stores recordId, and saveFeedback later uses that id as
 * the child key for its writes. saveFeedback branches on the status extra. When status is set, it
 * clears session preferences, removes the token under sitemanager/<date> and returns to
 * SMMainActivity with the stack cleared; when it is empty, it writes the feedback under users/ and
 * manager_feedback/.
 */
package com.evnovik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.AppUtils;
import com.evnovik.base.BaseActivity;
import com.evnovik.chipview.ChipGroup;
import com.evnovik.chipview.ChipOptions;
import com.google.android.flexbox.FlexboxLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Objects;

public class SMFeedR4UActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_mail)
    TextView tvMail;
    @BindView(R.id.tv_ph_no)
    TextView tvPhNo;
    @BindView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @BindView(R.id.et_token_number)
    EditText etTokenNumber;
    @BindView(R.id.ll_feedback)
    LinearLayout llFeedback;
    @BindView(R.id.ll_phone_number)
    LinearLayout llPhoneNumber;
    @BindView(R.id.et_feedback)
    EditText etFeedback;
    @BindView(R.id.bn_done)
    Button bnDone;
    @BindView(R.id.bn_submit)
    Button bnSubmit;
    @BindView(R.id.flexbox_project_layout)
    FlexboxLayout flexboxProjectLayout;
    @BindView(R.id.flexbox_project_layout1)
    FlexboxLayout flexboxProjectLayout1;
    @BindView(R.id.flexbox_project_layout2)
    FlexboxLayout flexboxProjectLayout2;
    @BindView(R.id.ll_projectsdiscussed)
    LinearLayout llProjects;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    String logTag = "SMFeedR4UActivity";
    /**
     * Read from preferences in onCreate as one string split on "///".
     */
    String[] projectNames;
    String[] siteNames;
    String[] planNames;
    /**
     * Stays "" until showRecord copies the matched record's id child.
     */
    String recordId = "";
    /**
     * Points at sitemanager/<today's date>; assigned at the end of onCreate and used only by
     * saveFeedback.
     */
    DatabaseReference sitemanagerRef;
    boolean recordFound = false;
    ChipGroup projectChips;
    ChipGroup siteChips;
    ChipGroup sitePlansChips;
    /**
     * Holds only the label of the last chip checked in any of the three groups.
     */
    String selectedProject = "";
    String projectsDiscussed = "";
    /**
     * status comes from the discussionOverKey extra; an empty status selects the feedback-writing
     * branch of saveFeedback.
     */
    String tokenNumber = "", status = "", tokenId = "";
    /**
     * Keys are "<position>-<group>" with group 0 for projects, 1 for sites and 2 for plans, so
     * position 3 in two groups gives the separate keys "3-0" and "3-1".
     */
    HashMap<String, String> selectedProjects = new HashMap<>();

    @SuppressLint("SetTextI18n")
    private void showRecord(DataSnapshot dataSnapshot) {
        llPhoneNumber.setVisibility(View.GONE);
        llFeedback.setVisibility(View.VISIBLE);
        llPhoneNumber.animate()
                .alpha(0f);
        tvName.setText("Name : " + dataSnapshot.child("name").getValue());
        tvMail.setText("E-mail : " + dataSnapshot.child("email").getValue());
        tvPhNo.setText("Phone No : " + dataSnapshot.child("mobile").getValue());
        recordId = String.valueOf(dataSnapshot.child("id").getValue());
        String discussionOver = String.valueOf(dataSnapshot.child("discussion_over").getValue());
    }

    /**
     * Reads every record for today and the current project once, then scans them in order: type
     * "0" compares value with mobile and type "1" with token, ignoring case. The first match wins.
     * If there is no network, only a snackbar is shown, and a cancelled read shows nothing.
     */
    private void lookupRecord(String value, String type) {
        if (AppUtils.isNetworkAvailable()) {

            FirebaseDatabase.getInstance().getReference("users").child(AppUtils.getCurrentDateString())
                    .child(prefs.getString(AppConstants.projectNameKey, ""))
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            try {

                                for (DataSnapshot datas : dataSnapshot.getChildren()) {
                                    // Any type other than "0" or "1" matches nothing, so the scan
                                    // ends with "No record found".
                                    switch (type) {
                                        case "0":
                                            if (String.valueOf(datas.child("mobile").getValue()).equalsIgnoreCase(value)) {
                                                showRecord(datas);
                                                recordFound = true;
                                                // Leaves onDataChange, so the no-record message
                                                // below is skipped.
                                                return;
                                            }
                                            break;
                                        case "1":
                                            if (String.valueOf(datas.child("token").getValue()).equalsIgnoreCase(value)) {
                                                showRecord(datas);
                                                recordFound = true;
                                                return;
                                            }
                                            break;
                                    }
                                }

                                if (!recordFound)
                                    showDarkSnackbar("No record found");

                            } catch (DatabaseException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            showErrorSnackbar("No Internet Connection!!");
        }
    }

    /**
     * Has the View.OnClickListener shape, so onCreate can pass it as a method reference.
     */
    private void goBack(View v) {
        onBackPressed();
    }

    /**
     * For example, checking project chip 2 stores projectNames[2] under "2-0", and unchecking it
     * removes that key; events the user did not cause are ignored.
     */
    private void onProjectSelected(int position, boolean isChecked, boolean isUserSelected) {
        if (isUserSelected) {
            if (isChecked) {
                selectedProject = projectNames[position];
                selectedProjects.put(position + "-0", selectedProject);
            } else {
                if (selectedProjects.containsKey(position + "-0")) {
                    selectedProjects.remove(position + "-0");
                }
            }
        }
    }

    /**
     * Same as onProjectSelected, but for siteNames under the "-1" key suffix.
     */
    private void onSiteSelected(int position, boolean isChecked, boolean isUserSelected) {
        if (isUserSelected) {
            if (isChecked) {
                selectedProject = siteNames[position];
                selectedProjects.put(position + "-1", selectedProject);
            } else {
                if (selectedProjects.containsKey(position + "-1")) {
                    selectedProjects.remove(position + "-1");
                }
            }
        }
    }

    /**
     * Same as onProjectSelected, but for planNames under the "-2" key suffix.
     */
    private void onPlanSelected(int position, boolean isChecked, boolean isUserSelected) {
        if (isUserSelected) {
            if (isChecked) {
                selectedProject = planNames[position];
                selectedProjects.put(position + "-2", selectedProject);
            } else {
                if (selectedProjects.containsKey(position + "-2")) {
                    selectedProjects.remove(position + "-2");
                }
            }
        }
    }

    private void searchByInput(String value, String type) {
        // A new search starts without the last search's record.
        recordFound = false;
        // The panel stays hidden until showRecord finds a match.
        llFeedback.setVisibility(View.GONE);
        lookupRecord(value, type);
    }

    private void saveFeedback(String feedback, String projects_discussed) {
        if (!status.isEmpty()) {

            // Removes the session keys, including customerFeedbackNotSubmittedKey, which
            // SMCustomerFeedbackActivity sets when it opens.
            editor = prefs.edit();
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

            // Only a status of "6" writes "3" to the matched record's discussionOverKey child.
            if (status.equalsIgnoreCase("6") && !recordId.isEmpty()) {
                // recordId comes from showRecord, so it stays empty until the lookup has matched.
                FirebaseDatabase.getInstance().getReference("users").child(AppUtils.getCurrentDateString())
                        .child(Objects.requireNonNull(prefs.getString(AppConstants.projectNameKey, "")))
                        .child(recordId).child(AppConstants.discussionOverKey).setValue("3");
            }

            // Attaches a listener to today's sitemanager entries whose manager_id equals the
            // stored manager id. For each match it deletes tokenId/<tokenId> and opens
            // SMMainActivity with CLEAR_TOP and NEW_TASK. If nothing matches, the screen stays
            // open.
            sitemanagerRef.orderByChild("manager_id").equalTo(prefs.getString(AppConstants.managerIdKey, "")).addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    for (DataSnapshot datas : dataSnapshot.getChildren()) {
                        String managerId = String.valueOf(datas.child("manager_id").getValue());
                        String firebaseKey = String.valueOf(datas.getKey());
                        sitemanagerRef.child(firebaseKey).child("tokenId").child(tokenId).removeValue();

                        Intent intent = new Intent(SMFeedR4UActivity.this, SMMainActivity.class);

                        /**
                         * Clearing all the activity stacks at the top
                         */
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }

                    // Detaching after the first delivery stops the listener from firing again on
                    // later changes to those entries.
                    sitemanagerRef.removeEventListener(this);
                }
            });
        } else {
            // updateChildren changes only these three children of the record and leaves its other
            // children in place.
            HashMap<String, Object> data = new HashMap<>();
            data.put("feedback", feedback);
            data.put("manager_name", prefs.getString(AppConstants.managerNameKey, ""));
            data.put("projects_discussed", projects_discussed);
            // The same feedback string is stored under both users/ and manager_feedback/, keyed by
            // date, project and recordId; manager_feedback/ also gets the manager name and the
            // projects discussed.
            FirebaseDatabase.getInstance().getReference("users").child(AppUtils.getCurrentDateString())
                    .child(Objects.requireNonNull(prefs.getString(AppConstants.projectNameKey, "")))
                    .child(recordId).child("feedback").setValue(feedback);

            FirebaseDatabase.getInstance().getReference("manager_feedback").child(AppUtils.getCurrentDateString())
                    .child(Objects.requireNonNull(prefs.getString(AppConstants.projectNameKey, "")))
                    .child(recordId).updateChildren(data);
            // This path opens SMMainActivity without the stack-clearing flags used in the other
            // branch.
            startActivity(new Intent(SMFeedR4UActivity.this, SMMainActivity.class));
            finish();
        }
    }

    private void submitFeedback(String feedback, String projects_discussed) {
        // Feedback arrives trimmed from onClick, so text made only of spaces counts as empty here.
        if (feedback.isEmpty()) {
            showInfoToast(SMFeedR4UActivity.this, "No Feedback!!");
        } else
            saveFeedback(feedback, projects_discussed);
    }

    @Override
    public void onClick(View v) {
        String searchBy = "";

        switch (v.getId()) {
            case R.id.bn_done:
                // The phone number takes precedence, so the token field is searched only when the
                // phone field is empty.
                if (!etPhoneNumber.getText().toString().isEmpty()) {
                    searchBy = etPhoneNumber.getText().toString().trim();
                    searchByInput(searchBy, "0");
                } else if (!etTokenNumber.getText().toString().isEmpty()) {
                    searchBy = etTokenNumber.getText().toString().trim();
                    searchByInput(searchBy, "1");
                } else {
                    showErrorSnackbar("Enter Mobile Number or Token Number");
                }

                break;
            case R.id.bn_submit:
                // The limit is checked on the untrimmed text, and exactly 200 characters is
                // allowed.
                if (etFeedback.getText().toString().length() <= 200) {

                    // A project is required only when the projects panel is shown, which onCreate
                    // does for two project labels.
                    if (llProjects.getVisibility() == View.VISIBLE && selectedProjects.size() == 0) {
                        showDarkSnackbar("Please Select Project Discussed with Customer");
                    } else {

                        if (llProjects.getVisibility() == View.VISIBLE && selectedProjects.size() != 0) {
                            // The values are joined in HashMap order, not in the order they were
                            // checked; for example, [A, B] becomes "A, B" once the brackets are
                            // stripped.
                            projectsDiscussed = selectedProjects.values().toString().replaceAll("\\[", "").replaceAll("\\]", "");
                            Log.d(logTag, "Project Discussed with Customer -> " + projectsDiscussed);
                        }
                        // When the panel is hidden, projectsDiscussed keeps its initial "".
                        submitFeedback(etFeedback.getText().toString().trim(), projectsDiscussed);
                    }
                } else {
                    showErrorSnackbar("Maximum 200 Characters");
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_r4u);
        ButterKnife.bind(this);
        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(new SpannableString("Sales Manager Feedback"));
        setupToolbar(mToolbar);

        mToolbar.setNavigationOnClickListener(this::goBack);

        Bundle bundle = getIntent().getExtras();
        Intent intent = getIntent();
        if (bundle != null) {
            // Only a launch carrying a token reads status and tokenId and starts a token lookup at
            // once.
            if (intent.hasExtra(AppConstants.tokenIdKey)) {
                tokenNumber = bundle.getString(AppConstants.tokenIdKey);
                status = bundle.getString(AppConstants.discussionOverKey);
                tokenId = bundle.getString(AppConstants.gIndexKey);
                searchByInput(tokenNumber, "1");

                // searchByInput has just hidden the feedback panel, so these lines show it again
                // before the lookup answers.
                llPhoneNumber.setVisibility(View.GONE);
                llFeedback.setVisibility(View.VISIBLE);

            } else {
                llPhoneNumber.setVisibility(View.VISIBLE);
                llFeedback.setVisibility(View.GONE);
            }
        }

        // An empty status brings back the search form even after a token lookup has started; the
        // form is hidden again only if showRecord finds a match.
        if (status.isEmpty()) {
            llPhoneNumber.setVisibility(View.VISIBLE);
            llFeedback.setVisibility(View.GONE);
        }

        // An empty preference gives a one-element array holding "", which makes a single blank
        // chip.
        projectNames = prefs.getString(AppConstants.allProjectsNode, "").split("///");
        // Chip positions index these arrays in onSiteSelected and onPlanSelected, so their order
        // must match the addChips calls.
        siteNames = new String[]{"Gateway 1B", "SOC Plots", "DC Apartment", "DC Villa", "Gateway", "Shankari/Joy", "Shreshta", "Aarambham"};
        planNames = new String[]{"Grand One", "Saat Rang ke Sapne"};

        // Shows the projects panel only for the right4u and dummy project labels, which is what
        // makes a selection required on submit.
        if (prefs.getString(AppConstants.projectNameKey, "").equalsIgnoreCase(AppConstants.right4uLabel) ||
                prefs.getString(AppConstants.projectNameKey, "").equalsIgnoreCase(AppConstants.dummyLabel)) {
            llProjects.setVisibility(View.VISIBLE);
        } else {
            llProjects.setVisibility(View.GONE);
        }

        // The three option sets differ only in the unchecked background colour, which sets the
        // three chip groups apart.
        ChipOptions options1 = new ChipOptions();
        options1.setSelectionMode(ChipGroup.SelectionMode.multi);
        options1.setCheckedBackgroundColor(Color.parseColor("#127ec2"));
        options1.setCheckedTextColor(Color.parseColor("#FFFFFF"));
        options1.setBackgroundColor(Color.parseColor("#ebebeb"));
        options1.setTextColor(Color.parseColor("#333333"));

        ChipOptions options2 = new ChipOptions();
        options2.setSelectionMode(ChipGroup.SelectionMode.multi);
        options2.setCheckedBackgroundColor(Color.parseColor("#127ec2"));
        options2.setCheckedTextColor(Color.parseColor("#FFFFFF"));
        options2.setBackgroundColor(Color.parseColor("#CADDEE"));
        options2.setTextColor(Color.parseColor("#333333"));

        ChipOptions options3 = new ChipOptions();
        options3.setSelectionMode(ChipGroup.SelectionMode.multi);
        options3.setCheckedBackgroundColor(Color.parseColor("#127ec2"));
        options3.setCheckedTextColor(Color.parseColor("#FFFFFF"));
        options3.setBackgroundColor(Color.parseColor("#B3EBA7"));
        options3.setTextColor(Color.parseColor("#333333"));

        projectChips = new ChipGroup(this, flexboxProjectLayout, options1);
        siteChips = new ChipGroup(this, flexboxProjectLayout1, options2);
        sitePlansChips = new ChipGroup(this, flexboxProjectLayout2, options3);

        projectChips.addChips(projectNames);
        siteChips.addChips(siteNames);
        sitePlansChips.addChips(planNames);

        projectChips.setOnCheckedListener((position, isChecked, isUserSelected) -> {
            onProjectSelected(position, isChecked, isUserSelected);
        });
        siteChips.setOnCheckedListener((position, isChecked, isUserSelected) -> {
            onSiteSelected(position, isChecked, isUserSelected);
        });
        sitePlansChips.setOnCheckedListener((position, isChecked, isUserSelected) -> {
            onPlanSelected(position, isChecked, isUserSelected);
        });

        // Must be set before bn_submit can call saveFeedback, so it is assigned before the click
        // listeners are registered.
        sitemanagerRef = FirebaseDatabase.getInstance().getReference("sitemanager/" + AppUtils.getCurrentDateString());
        bnDone.setOnClickListener(this);
        bnSubmit.setOnClickListener(this);
    }
}
