/*
 * Collects referral details for a registering customer, writes them to Firebase Realtime Database
 * and, in site-manager sessions, assigns the customer's token to the signed-in sales manager.
 * onCreate reads four "referraltype" extras to show the matching form sections, and builds every
 * database reference from shared preferences and the current date. onStart then fills the forms
 * from the stored customer record. On Submit, goNext validates the first section whose type is
 * "yes", saves it through one of the save methods and opens showQrDialog. When the "from"
 * preference is "SM", listenToManagerTokens mirrors the manager's token entries into managerSlots
 * and tracks managerStatus, and the dialog runs checkIfDiscussionAlreadyOver, which may call
 * sendAssignmentToManager and then checkIfDiscussionOnGoing2.
 */
package com.evnovik.activity.registration;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.evnovik.model.Settings;
import com.evnovik.model.TreeNode;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Referral2Activity extends BaseActivity {

    private String logTag = Referral2Activity.class.getSimpleName();

    /**
     * usersRef and obmUsersRef point at the customer lists for the date stored under dateKey.
     * usersDateRef points at the list for today's date, and usersDetailsRef at per-project details
     * keyed by mobile number. Each write picks obmUsersRef when prefs contain regTypeKey and a
     * users list otherwise.
     */
    DatabaseReference usersDetailsRef, usersRef, usersDateRef, obmUsersRef;

    /**
     * Reassigned by checkIfDiscussionAlreadyOver and by onStart to the record of the customer
     * being checked or prefilled, each time one of them runs.
     */
    Query discussionRef;

    /**
     * Rebuilt on every assignment and covers the whole day's site-manager node, across all
     * managers.
     */
    DatabaseReference tokenRef;
    /**
     * This manager's own entry within the day's site-manager node, set only by
     * listenToManagerTokens when prefs hold siteManagerIndexKey.
     */
    DatabaseReference tokenIdRef;
    /**
     * The day's site-manager node, used by checkIfDiscussionOnGoing2 to write the status of the
     * manager named by siteManagerIndexKey.
     */
    DatabaseReference siteManagerRef;

    /**
     * Kept so onStop and onDestroy can detach the same listener objects. Both are assigned only
     * after tokenIdRef has been set, so a non-null listener means tokenIdRef is non-null too.
     */
    private com.google.firebase.database.ChildEventListener childListener;
    private ValueEventListener valueListener;

    /**
     * referralType1 to referralType4 come from intent extras and count as chosen only when they
     * equal "yes", ignoring case. userId and userName hold the project name and city read from
     * prefs in onCreate, and the new-form button writes them back.
     */
    String userId, userName, mobileNumber, fromScreen, referralType1, referralType2, referralType3, referralType4;
    /**
     * Scratch values written by the token listeners while they read one database child at a time.
     * customerName and customerEmail carry the start time and end time fields of that child.
     */
    String customerKey, slotTime, slotStatus, tokenNumber, managerMobile, customerName, customerEmail, managerStatus, currentDate;
    boolean pendingFlag;
    /**
     * Loop cursor shared by the listener callbacks and checkIfDiscussionOnGoing2; it holds
     * whichever slot was visited last.
     */
    TreeNode currentManagerSlot;
    /**
     * Local mirror of the manager's tokenId entries. onChildAdded fills it, onChildChanged patches
     * it and onChildRemoved trims it. checkIfDiscussionOnGoing2 counts it to decide the manager
     * status.
     */
    List<TreeNode> managerSlots = new ArrayList<>();
    /**
     * Recreated empty on each onStart and given the stored customer mobile once the record loads.
     */
    List<String> mobileList;

    /**
     * Form values start as empty strings. Each Submit overwrites them from the edit texts, and
     * onStart overwrites them from the stored record. Groups one and two use the ref and exist
     * prefixes; groups three and four use emp and refEmp.
     */
    String empName = "", empGroup = "", empLocation = "", empMobile = "", empEmail = "", refEmpName = "", refEmpGroup = "", refEmpLocation = "", refEmpMobile = "", refEmpEmail = "", refName = "", refProject = "", refUnit = "", refMobile = "", refEmail = "", existName = "", existProject = "", existUnit = "", existMobile = "", existEmail = "";

    /**
     * Bound by ButterKnife.bind in onCreate, so none of these views can be used before that call.
     */
    @BindView(R.id.mToolbar)
    Toolbar mToolbar;

    @BindView(R.id.btn_next)
    Button btnNext;

    @BindView(R.id.et_name_one)
    EditText etName1;

    @BindView(R.id.et_project_name_one)
    EditText etProjectName1;

    @BindView(R.id.et_unit_one)
    EditText etUnit1;

    @BindView(R.id.et_mobile_one)
    EditText etMobile1;

    @BindView(R.id.et_email_one)
    EditText etEmail1;

    @BindView(R.id.et_name_two)
    EditText etName2;

    @BindView(R.id.et_project_name_two)
    EditText etProjectName2;

    @BindView(R.id.et_unit_two)
    EditText etUnit2;

    @BindView(R.id.et_mobile_two)
    EditText etMobile2;

    @BindView(R.id.et_email_two)
    EditText etEmail2;

    @BindView(R.id.et_name_three)
    EditText etName3;

    @BindView(R.id.et_groupname_three)
    EditText etGroupName3;

    @BindView(R.id.et_location_three)
    EditText etLocation3;

    @BindView(R.id.et_mobile_three)
    EditText etMobile3;

    @BindView(R.id.et_email_three)
    EditText etEmail3;

    @BindView(R.id.et_name_four)
    EditText etName4;

    @BindView(R.id.et_groupname_four)
    EditText etGroupName4;

    @BindView(R.id.et_location_four)
    EditText etLocation4;

    @BindView(R.id.et_mobile_four)
    EditText etMobile4;

    @BindView(R.id.et_email_four)
    EditText etEmail4;

    /**
     * One section per referral type; onCreate shows a section only when its type is "yes" and
     * hides it otherwise.
     */
    @BindView(R.id.ll_referral)
    LinearLayout llReferral;

    @BindView(R.id.ll_existingsm)
    LinearLayout llExisting;

    @BindView(R.id.ll_employee)
    LinearLayout llreferral3;

    @BindView(R.id.ll_referralemployee)
    LinearLayout llreferral4;

    /**
     * Labels turned red when their field fails validation in goNext and reset to the normal blue
     * by applyColorToAll.
     */
    @BindView(R.id.label_ref1_name)
    TextView labelRef1Name;

    @BindView(R.id.label_ref1_project)
    TextView labelRef1Project;

    @BindView(R.id.label_ref1_unit)
    TextView labelRef1Unit;

    @BindView(R.id.label_ref1_mobile)
    TextView labelRef1Mobile;

    @BindView(R.id.label_ref1_email)
    TextView labelRef1Email;

    @BindView(R.id.label_ref2_name)
    TextView labelRef2Name;

    @BindView(R.id.label_ref2_project)
    TextView labelRef2Project;

    @BindView(R.id.label_ref2_unit)
    TextView labelRef2Unit;

    @BindView(R.id.label_ref2_mobile)
    TextView labelRef2Mobile;

    @BindView(R.id.label_ref2_email)
    TextView labelRef2Email;

    @BindView(R.id.label_ref3_name)
    TextView labelRef3Name;

    @BindView(R.id.label_ref3_groupname)
    TextView labelRef3Groupname;

    @BindView(R.id.label_ref3_location)
    TextView labelRef3Location;

    @BindView(R.id.label_ref3_mobile)
    TextView labelRef3Mobile;

    @BindView(R.id.label_ref3_email)
    TextView labelRef3Email;

    @BindView(R.id.label_ref4_name)
    TextView labelRef4Name;

    @BindView(R.id.label_ref4_groupname)
    TextView labelRef4GroupName;

    @BindView(R.id.label_ref4_location)
    TextView labelRef4Location;

    @BindView(R.id.label_ref4_mobile)
    TextView labelRef4Mobile;

    @BindView(R.id.label_ref4_email)
    TextView labelRef4Email;

    /**
     * Views paired with the labels above; a failing field colours its label and its view together.
     */
    @BindView(R.id.view_ref1_name)
    View viewRef1Name;
    
    @BindView(R.id.view_ref1_project)
    View viewRef1Project;
    
    @BindView(R.id.view_ref1_unit)
    View viewRef1Unit;
    @BindView(R.id.view_ref1_mobile)
    View viewRef1Mobile;
    @BindView(R.id.view_ref1_email)
    View viewRef1Email;
    @BindView(R.id.view_ref2_name)
    View viewRef2Name;
    @BindView(R.id.view_ref2_project)
    View viewRef2Project;
    @BindView(R.id.view_ref2_unit)
    View viewRef2Unit;

    /**
     * Paired with group three's group-name label in goNext and held in refViews3; group two has no
     * group-name field.
     */
    @BindView(R.id.view_ref2_groupname)
    View viewRef2GroupName;
    @BindView(R.id.view_ref2_mobile)
    View viewRef2Mobile;
    @BindView(R.id.view_ref2_email)
    View viewRef2Email;

    @BindView(R.id.view_ref3_name)
    View viewRef3Name;
    @BindView(R.id.view_ref3_location)
    View viewRef3Location;
    @BindView(R.id.view_ref3_mobile)
    View viewRef3Mobile;
    @BindView(R.id.view_ref3_email)
    View viewRef3Email;

    @BindView(R.id.view_ref4_name)
    View viewRef4Name;
    @BindView(R.id.view_ref4_location)
    View viewRef4Location;
    @BindView(R.id.view_ref4_mobile)
    View viewRef4Mobile;
    @BindView(R.id.view_ref4_groupname)
    View viewRef4GroupName;
    @BindView(R.id.view_ref4_email)
    View viewRef4Email;

    /**
     * Built in onCreate with labels and views in matching order. Groups 1 and 2 hold name,
     * project, unit and mobile, so email is not part of their colour reset. Groups 3 and 4
     * hold all five fields.
     */
    View[] refViews1, refViews2, refViews3, refViews4;

    /**
     * Index i of each label array belongs with index i of the view array of the same group, since
     * applyColorToAll receives the pair for one group at a time.
     */
    TextView[] refLabels1, refLabels2, refLabels3, refLabels4;


    /**
     * Assigns the customer whose record key is gIndex to the manager with the given id. A single
     * query finds the manager's entries in today's site-manager node. If the manager has room and
     * is not on break, it marks the customer record as assigned, updates the manager status and
     * writes the customer under the manager's tokenId list. Results reach the user only through
     * snackbars.
     */
    private void sendAssignmentToManager(String id, String token, String salesManagerName, String st_tv_name_assignment, String st_tv_email_assignment, String st_tv_mobile_assignment, String gIndex) {

        Log.e(logTag, "Manager Id while Assigning => " + id);
        Log.w(logTag, "User Name => " + st_tv_name_assignment);
        Log.w(logTag, "User Email => " + st_tv_email_assignment);
        Log.w(logTag, "User Mobile => " + st_tv_mobile_assignment);

        // Store the discussion current over stats in Firebase
        final Map<String, Object> discussionOverStats = new HashMap<>();
        // discussionOverKey "1" is the value checkIfDiscussionAlreadyOver reads as already
        // assigned, so once this write lands, a later attempt with the same token is refused.
        discussionOverStats.put(AppConstants.discussionOverKey, "1");
        discussionOverStats.put(AppConstants.salesManagerEmailKey, prefs.getString(AppConstants.managerEmailKey, ""));
        discussionOverStats.put(AppConstants.salesManagerNameKey, prefs.getString(AppConstants.managerNameKey, ""));
        discussionOverStats.put(AppConstants.sfdcManagerNameKey, prefs.getString(AppConstants.sfdcManagerNameKey, ""));
        discussionOverStats.put(AppConstants.salesManagerIdKey, id);
        // Epoch milliseconds as a decimal string; the token entry below gets the same kind of
        // value.
        discussionOverStats.put(AppConstants.allocatedTimeKey, String.valueOf(System.currentTimeMillis()));

        // Falls back to "reg" when prefs hold no regTypeKey. The same presence test decides below
        // whether obmUsersRef or usersDateRef gets the update.
        if (prefs.contains(AppConstants.regTypeKey)) {
            discussionOverStats.put(AppConstants.regTypeKey, prefs.getString(AppConstants.regTypeKey, ""));
        } else {
            discussionOverStats.put(AppConstants.regTypeKey, "reg");
        }


        // keepSynced keeps this node cached and refreshed locally, so the manager query below
        // reads current data.
        tokenRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sitemanager/" + currentDate);
        tokenRef.keepSynced(true);
        // Start, end and elapsed times start empty; listenToManagerTokens turns an empty elapsed
        // time into "0" when the manager status is "1".
        final Map<String, Object> userDetails = new HashMap<>();
        userDetails.put(AppConstants.elapsedTimeKey, "");
        userDetails.put(AppConstants.endTimeKey, "");
        userDetails.put(AppConstants.startTimeKey, "");
        userDetails.put(AppConstants.allocatedTimeKey, String.valueOf(System.currentTimeMillis()));
        userDetails.put(AppConstants.tokenIdKey, token);
        userDetails.put(AppConstants.assignedByKey, prefs.getString(AppConstants.managerNameKey, ""));

        userDetails.put(AppConstants.nameKey, st_tv_name_assignment);
        userDetails.put(AppConstants.emailKey, st_tv_email_assignment);
        userDetails.put(AppConstants.mobileKey, st_tv_mobile_assignment);
        // Stored so the entry carries the customer record key it came from; gIndex is also the
        // entry's own key under tokenId.
        userDetails.put("gIndex", gIndex);

        if (prefs.contains(AppConstants.regTypeKey)) {
            userDetails.put(AppConstants.regTypeKey, prefs.getString(AppConstants.regTypeKey, ""));
        } else {
            userDetails.put(AppConstants.regTypeKey, "reg");
        }

        // With a null token, neither the customer record nor the manager entry is written, but the
        // message URLs below are still built.
        if (token != null) {
            // orderByChild on managerIdKey with equalTo(id) limits the snapshot to this manager's
            // entries, and the single-value listener reads them once and then stays detached.
            tokenRef.orderByChild(AppConstants.managerIdKey).equalTo(id).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(com.google.firebase.database.DatabaseError error) {
                    showGenericError();
                    Log.d(logTag, "DataErrorr OnCancelled " + error.getMessage());
                }

                @Override
                public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {

                    // When the manager's entry holds 5 or more tokens, nothing is written and only the
                    // limit message shows.
                    Log.d(logTag, "DataSnapShotCount " + dataSnapshot.getChildrenCount());

                    // Only the first matching entry is counted: four tokens there let the
                    // assignment go on, five refuse it. When no entry matches, the loop below has
                    // nothing to visit, so nothing is written and no message shows.
                    if (dataSnapshot.getChildrenCount() > 0 && dataSnapshot.getChildren().iterator().next().child("tokenId").getChildrenCount() >= 5) {
                        showErrorSnackbar("Exceeded the maximum limit..");
                    } else {
                        for (com.google.firebase.database.DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            // Status "2" on an entry means break here: that entry gets a message
                            // and no write.
                            if (String.valueOf(snapshot.child(AppConstants.statusKey).getValue()).equalsIgnoreCase("2")) {
                                showDarkSnackbar("Sales Manager is on Break..");
                            } else {

                                // An empty token skips the customer-record update, but the tokenId
                                // entry below is still written.
                                if (!token.equalsIgnoreCase("")) {

                                    if (prefs.contains(AppConstants.regTypeKey)) {
                                        obmUsersRef.child(gIndex).updateChildren(discussionOverStats);
                                    } else {
                                        usersDateRef.child(gIndex).updateChildren(discussionOverStats);
                                    }

                                    Log.e(logTag, "Tokenid = > " + token + " => SalesmanagerName " + prefs.getString(AppConstants.managerNameKey, ""));
                                }
                                Log.w(logTag, "Going to hit func checkIfDiscussionOnGoing");
                                // Called before the tokenId write below is issued, so it counts
                                // managerSlots as they stand at this moment.
                                checkIfDiscussionOnGoing2();
                                // updateChildren merges into tokenId/gIndex of the matched entry,
                                // so assigning the same customer again rewrites the same keys
                                // instead of adding a sibling. The snackbar reports the result of
                                // this write alone.
                                tokenRef.child(String.valueOf(snapshot.getKey())).child("tokenId").child(gIndex).updateChildren(userDetails)
                                        .addOnCompleteListener(task -> {
                                            if (task.isSuccessful()) {
                                                Log.e(logTag, "Successfully Dones");
                                                showSuccessSnackbar(salesManagerName + " is assigned to Token no " + token);
                                            } else {
                                                showErrorSnackbar("Unable to assign Token Id to " + salesManagerName);
                                            }
                                        });
                            }
                        }
                    }
                }
            });
        }

        // Request URLs for text messages to the customer and to the manager are built with raw
        // spaces, then written to the log with each space shown as %20.
        String mobileurl = "https://www.smsstriker.com/API/sms.php?username=YOUR_SMS_USERNAME&password=YOUR_SMS_PASSWORD&from=ACMERE&to=" + st_tv_mobile_assignment + "&msg=Welcome to " + prefs.getString(AppConstants.projectNameKey, "") + "." + "\nYour Token no is " + token + ".\nYou have been alloted to Sales Manager " + prefs.getString(AppConstants.managerNameKey, "") + " whose mobile number is " + prefs.getString(AppConstants.mobileNumberKey, "") + "&type=1";
        Log.e(logTag, mobileurl.replaceAll(" ", "%20"));


        String managerurl = "https://www.smsstriker.com/API/sms.php?username=YOUR_SMS_USERNAME&password=YOUR_SMS_PASSWORD&from=ACMERE&to=" + managerMobile + "&msg=Customer is assigneed to you" + "\nToken No:" + token + "&type=1";
        Log.e(logTag, managerurl.replaceAll(" ", "%20"));



    }

    /**
     * Sets the manager's status under siteManagerIndexKey from managerSlots: "1" when at least one
     * slot has a non-empty title, "3" when none do or the list is empty. For example, titles ""
     * and "A" give a count of 1 and status "1"; titles "" and "" give 0 and status "3".
     */
    private void checkIfDiscussionOnGoing2() {

        Log.w(logTag, "Inside checkIfDiscussionOnGoing()");

        int count = 0;
        if (managerSlots.size() != 0) {

            for (int i = 0; i < managerSlots.size(); i++) {
                currentManagerSlot = managerSlots.get(i);
                if (!currentManagerSlot.getTitle().equalsIgnoreCase("")) {
                    count = count + 1;
                }
            }

            Log.w(logTag, "ManagerCount=> " + count);

            if (count >= 1) {
                siteManagerRef.child(prefs.getString(AppConstants.siteManagerIndexKey, "")).child(AppConstants.statusKey).setValue("1");
            } else {
                siteManagerRef.child(prefs.getString(AppConstants.siteManagerIndexKey, "")).child(AppConstants.statusKey).setValue("3");
            }

        } else {
            siteManagerRef.child(prefs.getString(AppConstants.siteManagerIndexKey, "")).child(AppConstants.statusKey).setValue("3");
            Log.d(logTag, "Manager Status Changes Successfully");
        }

        Log.w(logTag, "Ended the checkIfDiscussionOnGoing()");
    }

    /**
     * Reads the customer record keyed tokenNum once and decides whether it may be assigned. The
     * record comes from obmUsersRef when prefs hold regTypeKey, and from today's usersDateRef
     * otherwise. A missing child reads as the string "null", so a record with neither
     * modelFlatEntry nor modelFlatExit matches neither branch below, and nothing happens.
     */
    private void checkIfDiscussionAlreadyOver(final String tokenNum) {

        Log.w(logTag, "Checking if discussion already over => " + tokenNum);

        if (prefs.contains(AppConstants.regTypeKey)) {
            discussionRef = obmUsersRef.child(tokenNum);
        } else {
            discussionRef = usersDateRef.child(tokenNum);
        }

        discussionRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {

                // Removing the listener on its first callback makes it act once, like a
                // single-value read.
                discussionRef.removeEventListener(this);
                String token_id = String.valueOf(dataSnapshot.child(AppConstants.idKey).getValue());
                String token = String.valueOf(dataSnapshot.child("token").getValue());
                String discussion_over = String.valueOf(dataSnapshot.child(AppConstants.discussionOverKey).getValue());
                String name = String.valueOf(dataSnapshot.child(AppConstants.nameKey).getValue());
                String email = String.valueOf(dataSnapshot.child(AppConstants.emailKey).getValue());
                String mobile = String.valueOf(dataSnapshot.child(AppConstants.mobileKey).getValue());
                String modelFlatEntry = String.valueOf(dataSnapshot.child(AppConstants.modelFlatEntryKey).getValue());
                String modelFlatExit = String.valueOf(dataSnapshot.child(AppConstants.modelFlatExitKey).getValue());

                Log.w(logTag, "TOken Id => " + token_id);
                Log.w(logTag, "DiscussionOver => " + discussion_over);
                Log.w(logTag, "Model Flat Entry => " + modelFlatEntry);
                Log.w(logTag, "Model Flat Exit => " + modelFlatExit);

                // Entered the model flat but not yet left it: refused. Entered and left, or never
                // entered: the discussion state below decides. Any other pair, such as entry "1"
                // with exit "null", falls through with no message.
                if (modelFlatEntry.equalsIgnoreCase("1") && modelFlatExit.equalsIgnoreCase("")) {
                    showErrorSnackbar("Customer is at Model flat..So Cannot be assigned!");
                } else if ((modelFlatEntry.equalsIgnoreCase("1") && modelFlatExit.equalsIgnoreCase("1")) || (modelFlatEntry.equalsIgnoreCase("") && modelFlatExit.equalsIgnoreCase(""))) {
                    // These refusals apply only when the stored id equals tokenNum, and discussion
                    // values "1" and "2" share one message. Any other value, or a different id,
                    // leads to assignment.
                    if (token_id.equalsIgnoreCase(tokenNum) && discussion_over.equalsIgnoreCase("3")) {
                        showErrorSnackbar("Discussion Already Over with this Token.. Please Enter different token Id");
                    } else if (token_id.equalsIgnoreCase(tokenNum) && discussion_over.equalsIgnoreCase("4")) {
                        showErrorSnackbar("Token Number has been Dropped Out..Cannot be assigned!!");
                    } else if (token_id.equalsIgnoreCase(tokenNum) && discussion_over.equalsIgnoreCase("1")) {
                        showErrorSnackbar("Token has already been assigned to someone");
                    } else if (token_id.equalsIgnoreCase(tokenNum) && discussion_over.equalsIgnoreCase("2")) {
                        showErrorSnackbar("Token has already been assigned to someone");
                    } else {
                        // The manager id and name come from prefs. token is the record's own
                        // "token" child, and tokenNum becomes gIndex, the key of both the customer
                        // record and the new tokenId entry.
                        sendAssignmentToManager(prefs.getString(AppConstants.managerIdKey, ""), token, prefs.getString(AppConstants.managerNameKey, ""), name, email, mobile, tokenNum);
                    }
                }
            }
        });
    }


    /**
     * Without siteManagerIndexKey in prefs, tokenIdRef is not assigned and nothing is added. A
     * status listener keeps managerStatus current, and a child listener mirrors the tokenId
     * entries into managerSlots.
     */
    private void listenToManagerTokens() {

        // The path is sitemanager/<today>/<value of siteManagerIndexKey>.
        if (prefs.contains(AppConstants.siteManagerIndexKey)) {
            tokenIdRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sitemanager/" + currentDate + "/" + prefs.getString(AppConstants.siteManagerIndexKey, ""));
        } else {
            return;
        }

        // Cleared because attaching a child listener replays onChildAdded for every existing
        // child, so after onRestart the list is rebuilt from that replay and is not doubled.
        managerSlots.clear();
        Log.e(logTag, "Inside Function");
        ValueEventListener statusListener = new ValueEventListener() {
            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                managerStatus = String.valueOf(dataSnapshot.child(AppConstants.statusKey).getValue());
                Log.d(logTag, "ManagerStatus Changed => " + managerStatus);
            }
        };
        // Both listeners are attached back to back, but their callbacks arrive independently;
        // child events that come before the first status reading see managerStatus as null.
        tokenIdRef.addValueEventListener(statusListener);

        valueListener = statusListener;
        // Adds, patches or removes slots by matching the child's token id field against each
        // slot's id; which elapsed value gets stored depends on managerStatus.
        com.google.firebase.database.ChildEventListener tokenListener = new com.google.firebase.database.ChildEventListener() {
            @Override
            public void onChildChanged(com.google.firebase.database.DataSnapshot dataSnapshot, String previousChildName) {

                pendingFlag = false;
                if (dataSnapshot.getValue() != null) {

                    // Before the first status value arrives, managerStatus is null and is read as
                    // "null", so the event is ignored.
                    switch (String.valueOf(managerStatus)) {
                        // Status "1": an empty elapsed time is stored as "0", so a slot updated
                        // here never keeps an empty elapsed value.
                        case "1":

                            if (dataSnapshot.hasChild(AppConstants.tokenIdKey)) {
                                tokenNumber = String.valueOf(dataSnapshot.child(AppConstants.tokenIdKey).getValue());
                                customerName = String.valueOf(dataSnapshot.child(AppConstants.startTimeKey).getValue());
                                customerEmail = String.valueOf(dataSnapshot.child(AppConstants.endTimeKey).getValue());
                                slotTime = String.valueOf(dataSnapshot.child(AppConstants.allocatedTimeKey).getValue());
                                slotStatus = String.valueOf(dataSnapshot.child(AppConstants.elapsedTimeKey).getValue());

                                // Every slot whose id matches tokenNumber, ignoring case, is
                                // updated; if none match, the change is dropped and no slot is
                                // added.
                                for (int i = 0; i < managerSlots.size(); i++) {
                                    currentManagerSlot = managerSlots.get(i);
                                    if (currentManagerSlot.getId().equalsIgnoreCase(tokenNumber)) {
                                        if (slotStatus.isEmpty()) {
                                            currentManagerSlot.setElapsedTime("0");
                                        } else {
                                            currentManagerSlot.setElapsedTime(slotStatus);
                                        }

                                        currentManagerSlot.setStartTime(customerName);
                                        currentManagerSlot.clearTag(customerEmail);
                                        currentManagerSlot.setAllocatedTime(slotTime);
                                    }
                                }
                            }

                            break;
                        // Statuses "2" and "3" copy the elapsed time as it is, empty included.
                        case "2":
                        case "3":
                            if (dataSnapshot.hasChild(AppConstants.tokenIdKey)) {
                                tokenNumber = String.valueOf(dataSnapshot.child(AppConstants.tokenIdKey).getValue());
                                customerName = String.valueOf(dataSnapshot.child(AppConstants.startTimeKey).getValue());
                                customerEmail = String.valueOf(dataSnapshot.child(AppConstants.endTimeKey).getValue());
                                slotTime = String.valueOf(dataSnapshot.child(AppConstants.allocatedTimeKey).getValue());
                                slotStatus = String.valueOf(dataSnapshot.child(AppConstants.elapsedTimeKey).getValue());

                                for (int i = 0; i < managerSlots.size(); i++) {
                                    currentManagerSlot = managerSlots.get(i);
                                    if (currentManagerSlot.getId().equalsIgnoreCase(tokenNumber)) {
                                        currentManagerSlot.setElapsedTime(slotStatus);
                                        currentManagerSlot.setStartTime(customerName);
                                        currentManagerSlot.clearTag(customerEmail);
                                        currentManagerSlot.setAllocatedTime(slotTime);

                                    }
                                }
                            }
                            break;
                    }

                }
            }

            @Override
            public void onChildMoved(com.google.firebase.database.DataSnapshot dataSnapshot, String previousChildName) {
            }

            @Override
            public void onChildAdded(com.google.firebase.database.DataSnapshot dataSnapshot, String previousChildName) {

                pendingFlag = false;
                Log.e(logTag, "Manager Status => " + managerStatus);
                Log.d(logTag, "Child Added=> " + dataSnapshot.getValue());

                if (dataSnapshot.getValue() != null) {

                    // Children without a tokenIdKey field are skipped entirely.
                    if (dataSnapshot.hasChild(AppConstants.tokenIdKey)) {

                        // Any status other than "1", "2" or "3", null included, leaves the child
                        // out of managerSlots. onChildChanged never adds, so the child enters the
                        // list only if the listener is attached again.
                        switch (String.valueOf(managerStatus)) {
                            case "2":
                            case "3":
                                tokenNumber = String.valueOf(dataSnapshot.child(AppConstants.tokenIdKey).getValue());
                                customerName = String.valueOf(dataSnapshot.child(AppConstants.startTimeKey).getValue());
                                customerEmail = String.valueOf(dataSnapshot.child(AppConstants.endTimeKey).getValue());
                                slotTime = String.valueOf(dataSnapshot.child(AppConstants.allocatedTimeKey).getValue());
                                slotStatus = String.valueOf(dataSnapshot.child(AppConstants.elapsedTimeKey).getValue());
                                // After the token id, the slot gets the start time, end time,
                                // allocated time and elapsed time read above, in that order.
                                currentManagerSlot = new TreeNode(customerKey, tokenNumber, customerName, customerEmail, slotTime, slotStatus);
                                managerSlots.add(currentManagerSlot);
                                break;
                            case "1":

                                tokenNumber = String.valueOf(dataSnapshot.child(AppConstants.tokenIdKey).getValue());
                                customerName = String.valueOf(dataSnapshot.child(AppConstants.startTimeKey).getValue());
                                customerEmail = String.valueOf(dataSnapshot.child(AppConstants.endTimeKey).getValue());
                                slotTime = String.valueOf(dataSnapshot.child(AppConstants.allocatedTimeKey).getValue());
                                slotStatus = String.valueOf(dataSnapshot.child(AppConstants.elapsedTimeKey).getValue());
                                // With status "1", an empty elapsed time becomes "0", as in
                                // onChildChanged.
                                if (slotStatus.isEmpty()) {
                                    currentManagerSlot = new TreeNode(customerKey, tokenNumber, customerName, customerEmail, slotTime, "0");
                                } else {
                                    currentManagerSlot = new TreeNode(customerKey, tokenNumber, customerName, customerEmail, slotTime, slotStatus);

                                }
                                managerSlots.add(currentManagerSlot);
                                break;
                        }

                    }

                }
            }

            @Override
            public void onChildRemoved(com.google.firebase.database.DataSnapshot dataSnapshot) {

                // Every slot whose id equals the removed child's token id is dropped from
                // managerSlots.
                tokenNumber = String.valueOf(dataSnapshot.child(AppConstants.tokenIdKey).getValue());
                for (int i = 0; i < managerSlots.size(); i++) {
                    currentManagerSlot = managerSlots.get(i);
                    if (currentManagerSlot.getId().equalsIgnoreCase(tokenNumber)) {
                        managerSlots.remove(i);
                    }
                }
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

            }
        };
        // Child events come from this entry's tokenId list, the same child name that
        // sendAssignmentToManager writes assignments under.
        tokenIdRef.child("tokenId").addChildEventListener(tokenListener);
        childListener = tokenListener;
    }

    /**
     * Returns to MainActivity with the mobile number and finishes this screen, so back does not
     * lead here.
     */
    @OnClick(R.id.iv_home)
    public void goHome() {

        Intent intent = new Intent(Referral2Activity.this, MainActivity.class);
        intent.putExtra("mobile", mobileNumber);
        startActivity(intent);
        finish();
    }

    /**
     * Reads all four groups and resets their colours. It then validates and saves only the first
     * group whose type is "yes", checking in the order one to four. With types "no", "yes", "yes",
     * "no", only group two is checked and saved. Each click reports at most one problem: the first
     * empty field in the group's order.
     */
    @OnClick(R.id.btn_next)
    public void goNext() {

        refName = etName1.getText().toString().trim();
        refProject = etProjectName1.getText().toString().trim();
        refUnit = etUnit1.getText().toString().trim();
        refMobile = etMobile1.getText().toString().trim();
        refEmail = etEmail1.getText().toString().trim();

        existName = etName2.getText().toString().trim();
        existProject = etProjectName2.getText().toString().trim();
        existUnit = etUnit2.getText().toString().trim();
        existMobile = etMobile2.getText().toString().trim();
        existEmail = etEmail2.getText().toString().trim();

        // Groups three and four are read without trim, so surrounding spaces are saved and a field
        // of only spaces counts as filled.
        empName = etName3.getText().toString();
        empGroup = etGroupName3.getText().toString();
        empLocation = etLocation3.getText().toString();
        empMobile = etMobile3.getText().toString();
        empEmail = etEmail3.getText().toString();

        refEmpName = etName4.getText().toString();
        refEmpGroup = etGroupName4.getText().toString();
        refEmpLocation = etLocation4.getText().toString();
        refEmpMobile = etMobile4.getText().toString();
        refEmpEmail = etEmail4.getText().toString();

        // Resets every label and view to the normal blue before validating, so a field marked red
        // on an earlier click clears once it is filled.
        applyColorToAll(refLabels1, refViews1, Color.parseColor("#127ec2"));
        applyColorToAll(refLabels2, refViews2, Color.parseColor("#127ec2"));
        applyColorToAll(refLabels3, refViews3, Color.parseColor("#127ec2"));
        applyColorToAll(refLabels4, refViews4, Color.parseColor("#127ec2"));

        // The dialog is shown once on success, or after a failed save
        if (referralType1.equalsIgnoreCase("yes")) {
            Log.d(logTag, "Inside Loop 1 " + refMobile);
            // Name, project, unit and mobile are required in that order; email is optional for
            // groups one and two and is saved even when empty.
            if (refName.equalsIgnoreCase("")) {
                applyTextAndBackgroundColor(labelRef1Name, viewRef1Name, Color.RED);
                showErrorSnackbar("Enter Name !");
                etName1.requestFocus();
            } else if (refProject.equalsIgnoreCase("")) {
                applyTextAndBackgroundColor(labelRef1Project, viewRef1Project, Color.RED);
                showErrorSnackbar("Enter Project Name !");
                etProjectName1.requestFocus();
            } else if (refUnit.equalsIgnoreCase("")) {
                applyTextAndBackgroundColor(labelRef1Unit, viewRef1Unit, Color.RED);
                showErrorSnackbar("Enter Unit Number !");
                etUnit1.requestFocus();
            } else if (refMobile.equalsIgnoreCase("")) {
                applyTextAndBackgroundColor(labelRef1Mobile, viewRef1Mobile, Color.RED);
                showErrorSnackbar("Enter Mobile Number !");
                etMobile1.requestFocus();
            } else {
                try {
                    applyColorToAll(refLabels1, refViews1, Color.parseColor("#127ec2"));
                    // The save calls only queue database updates, so the dialog opens without
                    // waiting for them. A NullPointerException thrown during the save still leads
                    // to the dialog.
                    saveReferralDetails(refName, refProject, refUnit, refMobile, refEmail);
                    showQrDialog();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    applyColorToAll(refLabels1, refViews1, Color.parseColor("#127ec2"));
                    showQrDialog();
                }
            }
        } else if (referralType2.equalsIgnoreCase("yes")) {
            Log.d(logTag, "Inside Loop 2 " + existMobile + " => " + existMobile.length());
            if (existName.equalsIgnoreCase("")) {
                applyTextAndBackgroundColor(labelRef2Name, viewRef2Name, Color.RED);
                showErrorSnackbar("Enter Name !");
                etName2.requestFocus();
            } else if (existProject.equalsIgnoreCase("")) {
                applyTextAndBackgroundColor(labelRef2Project, viewRef2Project, Color.RED);
                showErrorSnackbar("Enter Project Name !");
                etProjectName2.requestFocus();
            } else if (existUnit.equalsIgnoreCase("")) {
                applyTextAndBackgroundColor(labelRef2Unit, viewRef2Unit, Color.RED);
                showErrorSnackbar("Enter Unit Number !");
                etUnit2.requestFocus();
            } else if (existMobile.equalsIgnoreCase("")) {
                applyTextAndBackgroundColor(labelRef2Mobile, viewRef2Mobile, Color.RED);
                showErrorSnackbar("Enter Mobile Number !");
                etMobile2.requestFocus();
            } else {

                try {
                    applyColorToAll(refLabels2, refViews2, Color.parseColor("#127ec2"));
                    saveExistingDetails(existName, existProject, existUnit, existMobile, existEmail);
                    showQrDialog();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    applyColorToAll(refLabels2, refViews2, Color.parseColor("#127ec2"));
                    showQrDialog();
                }
            }
        } else if (referralType3.equalsIgnoreCase("yes")) {
            Log.d(logTag, "Inside Loop 3");
            // Group three requires name, group and mobile, then a non-empty, valid email; location
            // may stay empty.
            if (empName.equalsIgnoreCase("")) {
                applyTextAndBackgroundColor(labelRef3Name, viewRef3Name, Color.RED);
                showErrorSnackbar("Enter Name !");
                etName3.requestFocus();
            } else if (empGroup.equalsIgnoreCase("")) {
                applyTextAndBackgroundColor(labelRef3Groupname, viewRef2GroupName, Color.RED);
                showErrorSnackbar("Enter ID/Group Name !");
                etGroupName3.requestFocus();
            } else if (empMobile.equalsIgnoreCase("")) {
                applyTextAndBackgroundColor(labelRef3Mobile, viewRef3Mobile, Color.RED);
                showErrorSnackbar("Enter Mobile Number !");
                etMobile3.requestFocus();
            } else if (empEmail.equalsIgnoreCase("")) {
                applyTextAndBackgroundColor(labelRef3Email, viewRef3Email, Color.RED);
                showErrorSnackbar("Enter Email Id !");
                etEmail3.requestFocus();
            } else {
                // A non-empty email must also pass isValidEmail. A failure recolours the email
                // field and shows a message but leaves focus where it was.
                if (!isValidEmail(empEmail)) {
                    applyTextAndBackgroundColor(labelRef3Email, viewRef3Email, Color.RED);
                    showErrorSnackbar("Enter a valid EmailId!!!");
                } else {

                    try {
                        applyColorToAll(refLabels3, refViews3, Color.parseColor("#127ec2"));
                        saveEmployeeDetails(empName, empGroup, empLocation, empMobile, empEmail);
                        showQrDialog();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        applyColorToAll(refLabels3, refViews3, Color.parseColor("#127ec2"));
                        showQrDialog();
                    }
                }

            }
        } else if (referralType4.equalsIgnoreCase("yes")) {
            Log.d(logTag, "Inside Loop 4");
            // Group four checks fields in the same order as group three: name, group, mobile, then
            // a valid email, with location optional.
            if (refEmpName.equalsIgnoreCase("")) {
                applyTextAndBackgroundColor(labelRef4Name, viewRef4Name, Color.RED);
                showErrorSnackbar("Enter Name !");
                etName4.requestFocus();
            } else if (refEmpGroup.equalsIgnoreCase("")) {
                applyTextAndBackgroundColor(labelRef4GroupName, viewRef4GroupName, Color.RED);
                showErrorSnackbar("Enter ID/Group Name !");
                etGroupName4.requestFocus();
            } else if (refEmpMobile.equalsIgnoreCase("")) {
                applyTextAndBackgroundColor(labelRef4Mobile, viewRef4Mobile, Color.RED);
                showErrorSnackbar("Enter Mobile Number !");
                etMobile4.requestFocus();
            } else if (refEmpEmail.equalsIgnoreCase("")) {
                applyTextAndBackgroundColor(labelRef4Email, viewRef4Email, Color.RED);
                showErrorSnackbar("Enter Email Id !");
                etEmail4.requestFocus();
            } else {
                if (!isValidEmail(refEmpEmail)) {
                    applyTextAndBackgroundColor(labelRef4Email, viewRef4Email, Color.RED);
                    showErrorSnackbar("Enter a valid EmailId!!!");
                } else {

                    try {
                        applyColorToAll(refLabels4, refViews4, Color.parseColor("#127ec2"));
                        saveRefEmployeeDetails(refEmpName, refEmpGroup, refEmpLocation, refEmpMobile, refEmpEmail);
                        showQrDialog();
                    } catch (NullPointerException e) {
                        applyColorToAll(refLabels4, refViews4, Color.parseColor("#127ec2"));
                        showQrDialog();
                    }

                }

            }
        }

    }

    /**
     * Writes the referral fields and registration_status "5" to two places: the customer record
     * keyed by the "id" preference, and users_details under mobileNumber. updateChildren merges,
     * so fields missing from the map stay as stored. The other three save methods follow the same
     * pattern with their own key prefixes.
     */
    private void saveReferralDetails(String name, String project, String unit, String mobile, String email) {
        final Map<String, Object> userDetail = new HashMap<>();
        userDetail.put("refname", name);
        userDetail.put("refproject", project);
        userDetail.put("refunit", unit);
        userDetail.put("refmobile", mobile);
        userDetail.put("refemail", email);
        userDetail.put("registration_status", "5");

        // obm_users is chosen when prefs contain regTypeKey. usersRef here uses the stored
        // dateKey, while usersDateRef uses today's date.
        if (prefs.contains(AppConstants.regTypeKey)) {
            obmUsersRef.child(prefs.getString("id", "")).updateChildren(userDetail);
        } else {
            usersRef.child(prefs.getString("id", "")).updateChildren(userDetail);
        }
        usersDetailsRef.child(mobileNumber).updateChildren(userDetail);
    }

    /**
     * Same pattern as saveReferralDetails, with exist-prefixed keys for the existing-customer
     * group.
     */
    private void saveExistingDetails(String name, String project, String unit, String mobile, String email) {
        final Map<String, Object> userDetail = new HashMap<>();
        userDetail.put("existname", name);
        userDetail.put("existproject", project);
        userDetail.put("existunit", unit);
        userDetail.put("existmobile", mobile);
        userDetail.put("existemail", email);
        userDetail.put("registration_status", "5");

        if (prefs.contains(AppConstants.regTypeKey)) {
            obmUsersRef.child(prefs.getString("id", "")).updateChildren(userDetail);
        } else {
            usersRef.child(prefs.getString("id", "")).updateChildren(userDetail);
        }

        usersDetailsRef.child(mobileNumber).updateChildren(userDetail);

    }

    /**
     * Same pattern, with emp-prefixed keys for group three.
     */
    private void saveEmployeeDetails(String name, String group, String location, String mobile, String email) {
        final Map<String, Object> userDetail = new HashMap<>();
        userDetail.put("empname", name);
        userDetail.put("empgroup", group);
        userDetail.put("emplocation", location);
        userDetail.put("empmobile", mobile);
        userDetail.put("empemail", email);
        userDetail.put("registration_status", "5");

        if (prefs.contains(AppConstants.regTypeKey)) {
            obmUsersRef.child(prefs.getString("id", "")).updateChildren(userDetail);
        } else {
            usersRef.child(prefs.getString("id", "")).updateChildren(userDetail);
        }

        usersDetailsRef.child(mobileNumber).updateChildren(userDetail);

    }

    /**
     * Same pattern, with refemp-prefixed keys for group four.
     */
    private void saveRefEmployeeDetails(String name, String group, String location, String mobile, String email) {
        final Map<String, Object> userDetail = new HashMap<>();
        userDetail.put("refempname", name);
        userDetail.put("refempgroup", group);
        userDetail.put("refemplocation", location);
        userDetail.put("refempmobile", mobile);
        userDetail.put("refempemail", email);
        userDetail.put("registration_status", "5");

        if (prefs.contains(AppConstants.regTypeKey)) {
            obmUsersRef.child(prefs.getString("id", "")).updateChildren(userDetail);
        } else {
            usersRef.child(prefs.getString("id", "")).updateChildren(userDetail);
        }

        usersDetailsRef.child(mobileNumber).updateChildren(userDetail);
    }


    /**
     * Opens a dialog that only its buttons can close, showing the token from prefs. Each time it
     * opens in an "SM" session, it also runs the assignment check for the customer id in prefs.
     */
    public void showQrDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_qr_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Button btnOk = dialog.findViewById(R.id.btn_ok);
        Button btnEdit = dialog.findViewById(R.id.btn_edit);
        Button btnNewForm = dialog.findViewById(R.id.btn_newform);
        TextView tv_token= dialog.findViewById(R.id.tv_token);
        tv_token.setText(prefs.getString("token",""));
        // A welcome message URL with the customer's mobile, project and token is built and written
        // to the log with spaces shown as %20.
        String mobileurl ="https://www.smsstriker.com/API/sms.php?username=YOUR_SMS_USERNAME&password=YOUR_SMS_PASSWORD&from=ACMERE&to="+mobileNumber+"&msg=Welcome to Acme "+prefs.getString(AppConstants.projectNameKey,"")+" Your Token no is "+prefs.getString("token","")+"&type=1";
        Log.e(logTag, mobileurl.replaceAll(" ", "%20"));

        if(prefs.getString("from","").equalsIgnoreCase("SM")){
            // The "id" preference is the customer record key, passed as the token number that
            // becomes gIndex.
            checkIfDiscussionAlreadyOver(prefs.getString("id",""));
        }

        // Edit marks reg_form as "edit" and opens MainActivity with the mobile number. This
        // activity is not finished, so it stays under the new screen.
        btnEdit.setOnClickListener(view -> {
            // Edit Clicked
            dialog.dismiss();
            editor = prefs.edit();
            editor.putString("reg_form", "edit");
            editor.apply();
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("mobile", mobileNumber);
            startActivity(intent);
        });

        // Only closes the dialog; the filled form stays on screen.
        btnOk.setOnClickListener(view -> {
            // Ok clicked
            dialog.dismiss();

        });

        // Starts a fresh registration. It drops the id, token and reg_form preferences and keeps
        // the project name and city captured in onCreate along with the "from" value. It then
        // opens MobileValidationActivity in a new, cleared task.
        btnNewForm.setOnClickListener(view -> {
            // Show new Form
            fromScreen = prefs.getString("from", "");
            editor = prefs.edit();
            editor.remove("id");
            editor.remove("token");
            if (prefs.contains("reg_form")) {
                editor.remove("reg_form");
            }
            editor.apply();
            // Writes back the project name and city read in onCreate, so these keys hold those
            // values even if prefs changed while this screen was open.
            editor.putString(AppConstants.projectNameKey,userId);
            editor.putString(AppConstants.projectCityKey,userName);
            editor.apply();

            dialog.dismiss();
            Log.e(logTag,"From Activity => "+fromScreen);
            // Rewrites "from" with the value read at the start of this click, so the session type
            // carries over to the next form.
            editor.putString("from", fromScreen);
            editor.apply();

            Intent intent = new Intent(this, MobileValidationActivity.class);
            // CLEAR_TASK together with NEW_TASK empties the back stack, so back from the next
            // screen cannot reach this form.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();

        });

        dialog.show();

    }

    /**
     * Back always leads to ReferralActivity with the mobile number, and this screen is finished.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, ReferralActivity.class);
        intent.putExtra("mobile", mobileNumber);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referal2_layout);
        ButterKnife.bind(this);
        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(new SpannableString("Referral Details"));
        setupToolbar(mToolbar);

        // Toolbar navigation finishes and then goes through onBackPressed, which starts
        // ReferralActivity.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                onBackPressed();
            }
        });

        // Replaces the button text set by the layout.
        btnNext.setText("Submit");
        // Kept for the new-form button, which writes these two values back to prefs.
        userName = prefs.getString(AppConstants.projectCityKey, "");
        userId = prefs.getString(AppConstants.projectNameKey, "");
        prefs.getString("id", "");

        // Built after ButterKnife.bind, so the arrays hold the bound views.
        refLabels1 = new TextView[]{labelRef1Name, labelRef1Project, labelRef1Unit, labelRef1Mobile};
        refViews1 = new View[]{viewRef1Name, viewRef1Project, viewRef1Unit, viewRef1Mobile};
        refLabels2 = new TextView[]{labelRef2Name, labelRef2Project, labelRef2Unit, labelRef2Mobile};
        refViews2 = new View[]{viewRef2Name, viewRef2Project, viewRef2Unit, viewRef2Mobile};

        refLabels3 = new TextView[]{labelRef3Name, labelRef3Groupname, labelRef3Location, labelRef3Mobile, labelRef3Email};
        refViews3 = new View[]{viewRef3Name, viewRef2GroupName, viewRef3Location, viewRef3Mobile, viewRef3Email};

        refLabels4 = new TextView[]{labelRef4Name, labelRef4GroupName, labelRef4Location, labelRef4Mobile, labelRef4Email};
        refViews4 = new View[]{viewRef4Name, viewRef4GroupName, viewRef4Location, viewRef4Mobile, viewRef4Email};


        // All four referraltype extras are needed, since each is compared with equalsIgnoreCase
        // below without a null check.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mobileNumber = extras.getString("mobile");
            referralType1 = extras.getString("referraltype1");
            referralType2 = extras.getString("referraltype2");
            referralType3 = extras.getString("referraltype3");
            referralType4 = extras.getString("referraltype4");
        }

        Log.w(logTag, "selectedReferralType1 => " + referralType1);
        Log.w(logTag, "selectedReferralType2 => " + referralType2);
        Log.w(logTag, "selectedReferralType3 => " + referralType3);
        Log.w(logTag, "selectedReferralType4 => " + referralType4);

        // getCurrentDate supplies the path segment for the site-manager node and for usersDateRef.
        currentDate = getCurrentDate();
        Log.d(logTag, "Current Date => " + currentDate);

        if (referralType1.equalsIgnoreCase("yes")) {
            llReferral.setVisibility(View.VISIBLE);
        } else {
            llReferral.setVisibility(View.GONE);
        }
        if (referralType2.equalsIgnoreCase("yes")) {
            llExisting.setVisibility(View.VISIBLE);
        } else {
            llExisting.setVisibility(View.GONE);
        }

        if (referralType3.equalsIgnoreCase("yes")) {
            llreferral3.setVisibility(View.VISIBLE);
        } else {
            llreferral3.setVisibility(View.GONE);
        }

        if (referralType4.equalsIgnoreCase("yes")) {
            llreferral4.setVisibility(View.VISIBLE);
        } else {
            llreferral4.setVisibility(View.GONE);
        }

        // users and obm_users are keyed by the stored dateKey and project name, and users_details
        // by project name alone. usersDateRef and siteManagerRef use today's date and are built
        // from the full database URL.
        usersRef = FirebaseDatabase.getInstance().getReference("users/" + prefs.getString(AppConstants.dateKey, "") + "/" + prefs.getString(AppConstants.projectNameKey, ""));
        obmUsersRef = FirebaseDatabase.getInstance().getReference("obm_users/" + prefs.getString(AppConstants.dateKey, "") + "/" + prefs.getString(AppConstants.projectNameKey, ""));
        usersDetailsRef = FirebaseDatabase.getInstance().getReference("users_details/" + prefs.getString(AppConstants.projectNameKey, ""));
        usersDateRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "users/" + currentDate + "//" + prefs.getString(AppConstants.projectNameKey, ""));

        siteManagerRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sitemanager/" + currentDate);

        Log.e(logTag, "From Login = > " + prefs.getString("from", ""));

        // Only site-manager sessions track manager tokens; otherwise the listener fields stay null
        // and the lifecycle removals skip.
        if (prefs.getString("from", "").equalsIgnoreCase("SM")) {
            listenToManagerTokens();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover sessions that never attached listeners and sessions without
        // siteManagerIndexKey.
        if (childListener != null) {
            tokenIdRef.child("tokenId").removeEventListener(childListener);
        }
        if (valueListener != null) {
            tokenIdRef.removeEventListener(valueListener);
        }
    }

    /**
     * Prefills the form from the customer record named by the "id" preference, reading it once.
     * With no id, nothing is read. The record comes from obmUsersRef when prefs hold regTypeKey,
     * else from usersRef.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mobileList = new ArrayList<>();
        if (!prefs.getString("id", "").isEmpty()) {
            if (prefs.contains(AppConstants.regTypeKey)) {
                discussionRef = obmUsersRef.child(prefs.getString("id", ""));
            } else {
                discussionRef = usersRef.child(prefs.getString("id", ""));
            }

            discussionRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                    showGenericError();
                }

                @Override
                public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null) {
                        try {

                            Settings settings = dataSnapshot.getValue(Settings.class);
                            mobileList.add(settings.getMobile());
                            // mobileNumber is replaced by the stored mobile, which then keys the
                            // users_details writes and fills the intent extras.
                            mobileNumber = settings.getMobile();

                            // The first group is filled only when refvalue is "yes" and refname
                            // exists; each other group needs both its value child and its name
                            // child.
                            if (settings.getRefvalue().equalsIgnoreCase("yes")) {
                                if (dataSnapshot.hasChild("refname")) {
                                    refName = settings.getRefName();
                                    refProject = settings.getRefProject();
                                    refUnit = settings.getRefUnit();
                                    refMobile = settings.getRefMobile();
                                    refEmail = settings.getRefEmail();

                                    etName1.setText(refName);
                                    etProjectName1.setText(refProject);
                                    etUnit1.setText(refUnit);
                                    etMobile1.setText(refMobile);
                                    etEmail1.setText(refEmail);
                                }
                            }

                            if (dataSnapshot.hasChild("existvalue")) {
                                if (dataSnapshot.hasChild("existname")) {
                                    existName = settings.getExistName();
                                    existProject = settings.getExistProject();
                                    existUnit = settings.getExistUnit();
                                    existMobile = settings.getExistMobile();
                                    existEmail = settings.getExistEmail();
                                    etName2.setText(existName);
                                    etProjectName2.setText(existProject);
                                    etUnit2.setText(existUnit);
                                    etMobile2.setText(existMobile);
                                    etEmail2.setText(existEmail);
                                }
                            }

                            if (dataSnapshot.hasChild("empvalue")) {
                                if (dataSnapshot.hasChild("empname")) {
                                    empName = settings.getEmpName();
                                    empGroup = settings.getEmpGroup();
                                    empLocation = settings.getEmpLocation();
                                    empMobile = settings.getEmpMobile();
                                    empEmail = settings.getEmpEmail();
                                    etName3.setText(empName);
                                    etGroupName3.setText(empGroup);
                                    etLocation3.setText(empLocation);
                                    etMobile3.setText(empMobile);
                                    etEmail3.setText(empEmail);
                                }
                            }

                            if (dataSnapshot.hasChild("refempvalue")) {
                                if (dataSnapshot.hasChild("refempname")) {
                                    refEmpName = settings.getRefEmpName();
                                    refEmpGroup = settings.getRefEmpGroup();
                                    refEmpLocation = settings.getRefEmpLocation();
                                    refEmpMobile = settings.getRefEmpMobile();
                                    refEmpEmail = settings.getRefEmpEmail();
                                    etName4.setText(refEmpName);
                                    etGroupName4.setText(refEmpGroup);
                                    etLocation4.setText(refEmpLocation);
                                    etMobile4.setText(refEmpMobile);
                                    etEmail4.setText(refEmpEmail);
                                }
                            }

                        } catch (com.google.firebase.database.DatabaseException |NullPointerException e) {
                            e.printStackTrace();
                        }

                    }

                }
            });

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both listeners are removed on stop and added again in onRestart, which also rebuilds
        // managerSlots from empty.
        if (childListener != null) {
            tokenIdRef.child("tokenId").removeEventListener(childListener);
        }
        if (valueListener != null) {
            tokenIdRef.removeEventListener(valueListener);
        }

    }

    /**
     * onRestart follows onStop, which detached the old listeners, so attaching new ones here
     * leaves one of each active.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (prefs.getString("from", "").equalsIgnoreCase("SM")) {
            listenToManagerTokens();
        }
    }

}
