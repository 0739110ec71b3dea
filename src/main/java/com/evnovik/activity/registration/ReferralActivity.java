/*
 * Collects which of five referral categories a registrant belongs to, as yes/no radio pairs, and
 * writes the choices into the Firebase user records. It then either opens the next referral screen
 * or, for the fifth category, asks for a reference name and shows the token dialog. When the
 * stored "from" value is "SM", it also follows one site manager node under
 * sitemanager/<branchCode>, keeping managerStatus and managerList in step with that node's tokenId
 * children. From the token dialog it checks the customer record before assigning the token to that
 * manager. Shared preferences decide the database paths: the presence of regTypeKey switches reads
 * and writes to the obm_users tree. onCreate builds the user, details and site manager references
 * that the other methods rely on.
 */
package com.evnovik.activity.registration;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.evnovik.model.Settings;
import com.evnovik.model.TreeNode;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReferralActivity extends BaseActivity {

    private String logTag = ReferralActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.bn_next)
    Button bnNext;

    /**
     * mobileNumber comes from the "mobile" intent extra and keys the users_details record. userKey
     * and userMobile hold the projectCityKey and projectNameKey values read in onCreate, and
     * startNewForm writes them back.
     */
    String mobileNumber, userKey, userMobile;

    @BindView(R.id.rg_referral1)
    RadioGroup rgReferral1;

    @BindView(R.id.rg_referral2)
    RadioGroup rgReferral2;

    @BindView(R.id.radio_yes1)
    RadioButton radioYes1;

    @BindView(R.id.radio_no1)
    RadioButton radioNo1;

    @BindView(R.id.radio_yes2)
    RadioButton radioYes2;

    @BindView(R.id.radio_no2)
    RadioButton radioNo2;

    @BindView(R.id.radio_yes3)
    RadioButton radioYes3;

    @BindView(R.id.radio_no3)
    RadioButton radioNo3;

    @BindView(R.id.radio_yes4)
    RadioButton radioYes4;

    @BindView(R.id.radio_no4)
    RadioButton radioNo4;

    @BindView(R.id.radio_yes5)
    RadioButton radioYes5;

    @BindView(R.id.radio_no5)
    RadioButton radioNo5;

    /**
     * Each holds "yes" or "no" for one category, starting at "no". The radio listeners keep them
     * current, and saveReferralTypes stores them in order as refvalue, existvalue, empvalue,
     * refempvalue and regmgt.
     */
    String referralType1 = "no",
            referralType2 = "no",
            referralType3 = "no",
            referralType4 = "no",
            referralType5 = "no";

    /**
     * A scratch reference that updateManagerStatus and the token listener loops reuse. It points
     * at whichever list entry was visited last.
     */
    TreeNode currentManager;

    boolean busy;

    /**
     * The token listener overwrites these on every child event. managerStatus starts as "", so
     * until the first status snapshot arrives the listener's switch statements match no case and
     * token children are ignored.
     */
    String branchCode, customerName, customerMobile, discussionNote, managerKey, assignTime, branchName, managerStatus = "";

    /**
     * userRef, userDetailsRef, obmUserRef, branchUserRef and siteManagerRef are built once in
     * onCreate. assignManagerRef and selectedManagerRef are built on demand in assignToken and
     * watchManagerUpdates.
     */
    DatabaseReference userRef, userDetailsRef, obmUserRef, branchUserRef, siteManagerRef, assignManagerRef, selectedManagerRef;

    /**
     * checkDiscussionOver and onStart both reuse this field, and each overwrites the query the
     * other left there.
     */
    Query activeQuery;

    /**
     * Both listeners are kept in fields so that onDestroy can detach exactly the instances
     * watchManagerUpdates attached.
     */
    ValueEventListener managerStatusListener;

    ChildEventListener managerTokenListener;

    /**
     * Holds one TreeNode per tokenId child of the followed site manager node. watchManagerUpdates
     * clears it, the child listener fills and edits it, and updateManagerStatus counts it.
     */
    List<TreeNode> managerList = new ArrayList<>();

    /**
     * Builds two maps. customerMap goes to the customer record at indexPath, under obm_users or
     * the branch users path. tokenMap goes to
     * sitemanager/<branchCode>/<entry>/tokenId/<indexPath>. The Firebase work runs only for a
     * non-null id, after a query finds the site manager entry whose managerIdKey equals managerID.
     * The welcome message and link at the end are built in every case.
     */
    private void assignToken(final String managerID, final String id, final String salesManagerName, final String username, final String useremail, final String usermobile, final String indexPath) {
        Log.e(logTag, "Manager Id while Assigning => " + managerID);

        Log.w(logTag, "User Name => " + username);
        Log.w(logTag, "User Email => " + useremail);
        Log.w(logTag, "User Mobile => " + usermobile);

        // Sets discussionOverKey to "1", which checkDiscussionOver treats as "already assigned",
        // so a later check of the same record refuses a second assignment.
        final HashMap<String, Object> customerMap = new HashMap<>();
        customerMap.put(AppConstants.discussionOverKey, "1");
        customerMap.put(AppConstants.salesManagerEmailKey, prefs.getString(AppConstants.managerEmailKey, ""));

        customerMap.put(AppConstants.salesManagerNameKey, prefs.getString(AppConstants.managerNameKey, ""));
        customerMap.put(AppConstants.sfdcManagerNameKey, prefs.getString(AppConstants.sfdcManagerNameKey, ""));

        customerMap.put(AppConstants.salesManagerIdKey, managerID);
        customerMap.put(AppConstants.allocatedTimeKey, String.valueOf(System.currentTimeMillis()));

        // If no regTypeKey is stored, both maps record the type as "reg".
        if (prefs.contains(AppConstants.regTypeKey))
            customerMap.put(AppConstants.regTypeKey, prefs.getString(AppConstants.regTypeKey, ""));
        else
            customerMap.put(AppConstants.regTypeKey, "reg");


        // keepSynced(true) keeps this branch's whole site manager subtree cached locally, so the
        // query below can be answered from the cache.
        assignManagerRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sitemanager/" + branchCode);
        assignManagerRef.keepSynced(true);

        // Start, end and elapsed times start out blank. These are the fields the tokenId child
        // listener reads, and under status "1" it turns a blank elapsed value into "0".
        final HashMap<String, Object> tokenMap = new HashMap<>();
        tokenMap.put(AppConstants.elapsedTimeKey, "");
        tokenMap.put(AppConstants.endTimeKey, "");
        tokenMap.put(AppConstants.startTimeKey, "");
        tokenMap.put(AppConstants.allocatedTimeKey, String.valueOf(System.currentTimeMillis()));
        tokenMap.put(AppConstants.tokenIdKey, id);
        tokenMap.put(AppConstants.assignedByKey, prefs.getString(AppConstants.managerNameKey, ""));
        tokenMap.put(AppConstants.nameKey, username);
        tokenMap.put(AppConstants.emailKey, useremail);
        tokenMap.put(AppConstants.mobileKey, usermobile);
        tokenMap.put("gIndex", indexPath);

        if (prefs.contains(AppConstants.regTypeKey))
            tokenMap.put(AppConstants.regTypeKey, prefs.getString(AppConstants.regTypeKey, ""));
        else
            tokenMap.put(AppConstants.regTypeKey, "reg");

        // A null id means the customer record had no "token" child (see checkDiscussionOver), so
        // no query is made and nothing is written.
        if (id != null) {

            assignManagerRef.orderByChild(AppConstants.managerIdKey).equalTo(managerID).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    showGenericError();
                    Log.d(logTag, "DataErrorr OnCancelled " + databaseError.getMessage());
                }

                @Override
                public void onDataChange(final DataSnapshot dataSnapshot) {
                    Log.d(logTag, "DataSnapShotCount " + dataSnapshot.getChildrenCount());

                    // The query returns the site manager entry carrying this manager id. Five or
                    // more tokens under it block the assignment outright.
                    if (dataSnapshot.getChildrenCount() > 0 && dataSnapshot.getChildren().iterator().next().child("tokenId").getChildrenCount() >= 5) {
                        showErrorSnackbar("Exceeded the maximum limit..");
                    } else {
                        // If no entry carries managerID, the child count is 0, the first test
                        // fails, and this loop runs zero times: nothing is written and no message
                        // appears. Each matching entry on break (status "2") gets a message
                        // instead of a write.
                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                            if (String.valueOf(data.child(AppConstants.statusKey).getValue()).equalsIgnoreCase("2")) {
                                showDarkSnackbar("Sales Manager is on Break..");
                            } else {
                                // An empty id skips the customer record update, but the token
                                // entry below is still written.
                                if (!id.equalsIgnoreCase("")) {
                                    (prefs.contains(AppConstants.regTypeKey) ? obmUserRef : branchUserRef).child(indexPath).updateChildren(customerMap);
                                    Log.e(logTag, "Tokenid = > " + id + " => SalesmanagerName " + prefs.getString(AppConstants.managerNameKey, ""));
                                }
                                Log.w(logTag, "Going to hit func checkIfDiscussionOnGoing");
                                // Runs before the token write, so it counts managerList as it
                                // stands at that moment.
                                updateManagerStatus();
                                // The token entry is keyed by indexPath, the customer record key,
                                // so assigning the same record again overwrites its entry instead
                                // of adding one. The completion callback only reports the outcome.
                                assignManagerRef.child(String.valueOf(data.getKey())).child("tokenId").child(indexPath).updateChildren(tokenMap).addOnCompleteListener(task -> {
                                    if (task.isSuccessful()) {
                                        Log.e(logTag, "Successfully Dones");
                                        showSuccessSnackbar(salesManagerName + " is assigned to Token no " + id);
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

        String message = "Welcome to "
                + prefs.getString(AppConstants.projectNameKey, "")
                + ".\nYour Token no is " + id
                + ".\nYou have been alloted to Sales Manager "
                + prefs.getString(AppConstants.managerNameKey, "")
                + " whose mobile number is " + prefs.getString(AppConstants.mobileNumberKey, "");

        // The SMS link is only built and logged here; no request is sent
        String apilink = "https://www.smsstriker.com/API/sms.php?username=YOUR_SMS_USERNAME&password=YOUR_SMS_PASSWORD&from=SENDER&to=" + usermobile + "&msg=" + message + "&type=1";
        // Only spaces are replaced with %20; newlines and other characters in the message stay as
        // they are.
        String url = apilink.replaceAll(" ", "%20");

        // The regex replaces everything between "password=" and the next "&" with asterisks before
        // the URL is logged.
        Log.e(logTag, url.replaceAll("password=[^&]*", "password=****"));
    }

    /**
     * Counts the managerList entries whose getTitle() is non-empty. It writes status "1" to
     * sitemanager/<branchCode>/<siteManagerIndexKey> if at least one exists, and "3" otherwise,
     * including when the list is empty. For example, titles "", "A" and "" give a count of 1 and
     * status "1".
     */
    private void updateManagerStatus() {
        Log.w(logTag, "Inside checkIfDiscussionOnGoing()");
        int managerCount = 0;

        if (managerList.size() != 0) {
            for (int i = 0; i < managerList.size(); i++) {
                currentManager = managerList.get(i);
                if (!currentManager.getTitle().equalsIgnoreCase(""))
                    managerCount++;
            }

            Log.w(logTag, "ManagerCount=> " + managerCount);

            if (managerCount >= 1)
                siteManagerRef.child(prefs.getString(AppConstants.siteManagerIndexKey, "")).child(AppConstants.statusKey).setValue("1");
            else
                siteManagerRef.child(prefs.getString(AppConstants.siteManagerIndexKey, "")).child(AppConstants.statusKey).setValue("3");

        } else {
            siteManagerRef.child(prefs.getString(AppConstants.siteManagerIndexKey, "")).child(AppConstants.statusKey).setValue("3");
            Log.d(logTag, "Manager Status Changes Successfully");
        }

        Log.w(logTag, "Ended the checkIfDiscussionOnGoing()");
    }

    /**
     * Reads the customer record stored at mobilenumber, under obm_users if regTypeKey is stored or
     * the branch users path otherwise. It uses the model flat and discussion fields to refuse the
     * assignment or pass the record's details to assignToken. A missing child reads as the text
     * "null", so a record without modelFlatEntry matches neither branch below and nothing happens,
     * with no message.
     */
    private void checkDiscussionOver(final String mobilenumber) {
        Log.w(logTag, "Checking if discussion already over => " + mobilenumber);
        activeQuery = (prefs.contains(AppConstants.regTypeKey) ? obmUserRef : branchUserRef).child(mobilenumber);
        activeQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Detached on the first callback because assignToken writes discussionOverKey into
                // this same record. A listener still attached would fire again and report the
                // token as already assigned.
                activeQuery.removeEventListener(this);

                String tokenId = String.valueOf(dataSnapshot.child(AppConstants.idKey).getValue());
                Object tokenValue = dataSnapshot.child("token").getValue();
                // Kept as a real null, not the text "null", so that assignToken's id != null test
                // can detect a missing token.
                String token = tokenValue == null ? null : String.valueOf(tokenValue);
                String discussionOver = String.valueOf(dataSnapshot.child(AppConstants.discussionOverKey).getValue());
                String userName = String.valueOf(dataSnapshot.child(AppConstants.nameKey).getValue());
                String userEmail = String.valueOf(dataSnapshot.child(AppConstants.emailKey).getValue());
                String userMobile = String.valueOf(dataSnapshot.child(AppConstants.mobileKey).getValue());
                String modelFlatEntry = String.valueOf(dataSnapshot.child(AppConstants.modelFlatEntryKey).getValue());
                String modelFlatExit = String.valueOf(dataSnapshot.child(AppConstants.modelFlatExitKey).getValue());

                Log.w(logTag, "TOken Id => " + tokenId);
                Log.w(logTag, "DiscussionOver => " + discussionOver);
                Log.w(logTag, "Model Flat Entry => " + modelFlatEntry);
                Log.w(logTag, "Model Flat Exit => " + modelFlatExit);

                // A customer inside the model flat (entered, not yet exited) cannot be assigned
                if (modelFlatEntry.equalsIgnoreCase("1") && modelFlatExit.equalsIgnoreCase("")) {
                    showErrorSnackbar("Customer is at Model flat..So Cannot be assigned!");
                } else if ((modelFlatEntry.equalsIgnoreCase("1") && modelFlatExit.equalsIgnoreCase("1")) || (modelFlatEntry.equalsIgnoreCase("") && modelFlatExit.equalsIgnoreCase(""))) {
                    // The status codes apply only when the record's id equals the key it was read
                    // from: "3" means discussion over, "4" means dropped out, and "1" or "2" mean
                    // already assigned. Any other value, including a missing one read as "null",
                    // or a mismatched id, leads to assignment.
                    if (tokenId.equalsIgnoreCase(mobilenumber) && discussionOver.equalsIgnoreCase("3")) {
                        showErrorSnackbar("Discussion Already Over with this Token.. Please Enter different token Id");
                    } else if (tokenId.equalsIgnoreCase(mobilenumber) && discussionOver.equalsIgnoreCase("4")) {
                        showErrorSnackbar("Token Number has been Dropped Out..Cannot be assigned!!");
                    } else if (tokenId.equalsIgnoreCase(mobilenumber) && discussionOver.equalsIgnoreCase("1") || (tokenId.equalsIgnoreCase(mobilenumber) && discussionOver.equalsIgnoreCase("2"))) {
                        showErrorSnackbar("Token has already been assigned to someone");
                    } else {
                        // The manager id and name come from preferences, and mobilenumber becomes
                        // indexPath, the key of both the customer record and the new token entry.
                        assignToken(prefs.getString(AppConstants.managerIdKey, ""), token, prefs.getString(AppConstants.managerNameKey, ""), userName, userEmail, userMobile, mobilenumber);
                    }
                }
            }
        });
    }

    /**
     * Attaches two listeners to sitemanager/<branchCode>/<siteManagerIndexKey>. A value listener
     * tracks the node's status, and a child listener on its tokenId children builds and maintains
     * managerList. Both are kept in fields for onDestroy.
     */
    private void watchManagerUpdates() {

        // Without a stored siteManagerIndexKey there is no node to follow, and nothing is added.
        if (prefs.contains(AppConstants.siteManagerIndexKey))
            selectedManagerRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sitemanager/" + branchCode + "/"
                    + prefs.getString(AppConstants.siteManagerIndexKey, ""));
        else
            return;


        // Cleared before attaching because onChildAdded fires once for each existing child when
        // the listener is attached, which rebuilds the list from scratch.
        managerList.clear();
        Log.e(logTag, "Inside Function");

        // A missing status is stored as the text "null", which matches no case in the token
        // listener, so token events are then ignored.
        selectedManagerRef.addValueEventListener(managerStatusListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                managerStatus = String.valueOf(dataSnapshot.child(AppConstants.statusKey).getValue());
                Log.d(logTag, "ManagerStatus Changed => " + managerStatus);

            }
        });

        selectedManagerRef.child("tokenId").addChildEventListener(managerTokenListener = new ChildEventListener() {
            @Override
            public void onChildAdded(final DataSnapshot dataSnapshot, String s) {

                busy = false;
                Log.e(logTag, "Manager Status => " + managerStatus);
                Log.d(logTag, "Child Added=> " + dataSnapshot.getValue());

                if (dataSnapshot.getValue() != null) {
                    if (dataSnapshot.hasChild(AppConstants.tokenIdKey)) {
                        // Status "1" adds a node whose blank elapsed value becomes "0". Statuses
                        // "2" and "3" add the raw values, and any other status adds nothing. For
                        // example, under status "1" a child holding tokenId "T7" and an empty
                        // elapsed time becomes a TreeNode with elapsed time "0".
                        switch (String.valueOf(managerStatus)) {
                            case "1": {

                                // The shared fields are overwritten with this child's tokenId,
                                // start, end, allocated and elapsed values, in the order the
                                // TreeNode constructor takes them after branchName.
                                managerKey = String.valueOf(dataSnapshot.child(AppConstants.tokenIdKey).getValue());
                                customerName = String.valueOf(dataSnapshot.child(AppConstants.startTimeKey).getValue());
                                customerMobile = String.valueOf(dataSnapshot.child(AppConstants.endTimeKey).getValue());
                                assignTime = String.valueOf(dataSnapshot.child(AppConstants.allocatedTimeKey).getValue());
                                discussionNote = String.valueOf(dataSnapshot.child(AppConstants.elapsedTimeKey).getValue());

                                if (discussionNote.isEmpty()) {
                                    currentManager = new TreeNode(branchName, managerKey, customerName, customerMobile, assignTime, "0");
                                } else {
                                    currentManager = new TreeNode(branchName, managerKey, customerName, customerMobile, assignTime, discussionNote);
                                }
                                managerList.add(currentManager);

                            }
                            break;

                            case "2":
                            case "3": {
                                managerKey = String.valueOf(dataSnapshot.child(AppConstants.tokenIdKey).getValue());
                                customerName = String.valueOf(dataSnapshot.child(AppConstants.startTimeKey).getValue());
                                customerMobile = String.valueOf(dataSnapshot.child(AppConstants.endTimeKey).getValue());
                                assignTime = String.valueOf(dataSnapshot.child(AppConstants.allocatedTimeKey).getValue());
                                discussionNote = String.valueOf(dataSnapshot.child(AppConstants.elapsedTimeKey).getValue());

                                currentManager = new TreeNode(branchName, managerKey, customerName, customerMobile, assignTime, discussionNote);

                                managerList.add(currentManager);

                            }
                        }
                    }
                }
            }

            // Updates, in place, every list entry whose getId() matches the changed child's
            // tokenId, ignoring case. It changes nothing for a status outside "1", "2" and "3" or
            // for a child without a tokenId. Under status "1" a blank elapsed value is again
            // stored as "0".
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                busy = false;
                if (dataSnapshot.getValue() != null) {
                    switch (managerStatus) {
                        case "1": {
                            if (dataSnapshot.hasChild(AppConstants.tokenIdKey)) {
                                managerKey = String.valueOf(dataSnapshot.child(AppConstants.tokenIdKey).getValue());
                                customerName = String.valueOf(dataSnapshot.child(AppConstants.startTimeKey).getValue());
                                customerMobile = String.valueOf(dataSnapshot.child(AppConstants.endTimeKey).getValue());
                                assignTime = String.valueOf(dataSnapshot.child(AppConstants.allocatedTimeKey).getValue());
                                discussionNote = String.valueOf(dataSnapshot.child(AppConstants.elapsedTimeKey).getValue());

                                // The loop runs over the whole list, so duplicate entries for the
                                // same token are all updated, not just the first.
                                for (int i = 0; i < managerList.size(); i++) {
                                    currentManager = managerList.get(i);
                                    if (currentManager.getId().equalsIgnoreCase(managerKey)) {

                                        if (discussionNote.isEmpty()) {
                                            currentManager.setElapsedTime("0");
                                        } else {
                                            currentManager.setElapsedTime(discussionNote);
                                        }
                                        currentManager.setStartTime(customerName);
                                        currentManager.clearTag(customerMobile);
                                        currentManager.setAllocatedTime(assignTime);
                                    }
                                }
                            }
                        }
                        break;
                        case "2":
                        case "3": {
                            if (dataSnapshot.hasChild(AppConstants.tokenIdKey)) {
                                managerKey = String.valueOf(dataSnapshot.child(AppConstants.tokenIdKey).getValue());
                                customerName = String.valueOf(dataSnapshot.child(AppConstants.startTimeKey).getValue());
                                customerMobile = String.valueOf(dataSnapshot.child(AppConstants.endTimeKey).getValue());
                                assignTime = String.valueOf(dataSnapshot.child(AppConstants.allocatedTimeKey).getValue());
                                discussionNote = String.valueOf(dataSnapshot.child(AppConstants.elapsedTimeKey).getValue());

                                for (int i1 = 0; i1 < managerList.size(); i1++) {
                                    currentManager = managerList.get(i1);
                                    if (currentManager.getId().equalsIgnoreCase(managerKey)) {
                                        currentManager.setElapsedTime(discussionNote);
                                        currentManager.setStartTime(customerName);
                                        currentManager.clearTag(customerMobile);
                                        currentManager.setAllocatedTime(assignTime);
                                    }
                                }
                            }
                            break;
                        }

                        default:
                            break;
                    }
                }
            }

            // The removed child's snapshot still carries its data, so its tokenId identifies the
            // entries to drop.
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                managerKey = String.valueOf(dataSnapshot.child(AppConstants.tokenIdKey).getValue());

                for (int i1 = 0; i1 < managerList.size(); i1++) {
                    currentManager = managerList.get(i1);
                    if (currentManager.getId().equalsIgnoreCase(managerKey)) {
                        // Decrementing i1 after a removal makes the loop recheck the slot that the
                        // next element shifted into. For example, [A, A, B] with A removed becomes
                        // [B], not [A, B].
                        managerList.remove(i1--);
                    }
                }

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * A blank name after trimming only shows a toast and leaves the dialog open. Otherwise the
     * referral types are written with registration_status "4", then the management details with
     * "5", and the token dialog opens. Any exception is reported as a generic error and the
     * management dialog is not dismissed.
     */
    private void saveManagementReferral(EditText editText, Dialog dialog, View view) {
        if (editText.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(this, "Enter Reference Name!!", Toast.LENGTH_SHORT).show();
        } else {
            try {
                saveReferralTypes(referralType1, referralType2, referralType3, referralType4, referralType5);
                saveManagementDetails(editText.getText().toString().trim(), "Management", "--", "--", "--");
                showTokenDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showGenericError();
            }
        }
    }

    /**
     * finish() is followed by onBackPressed(), whose override also opens ThirdPageActivity.
     */
    private void goBack(View view) {
        finish();
        onBackPressed();
    }

    /**
     * Checking any yes button checks the no button of the other four categories, so at most one
     * category stays "yes". Each of those setChecked calls fires that button's own listener, which
     * sets its referral type to "no".
     */
    private void onRadioYes1Checked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            referralType1 = "yes";
            radioNo2.setChecked(true);
            radioNo3.setChecked(true);
            radioNo4.setChecked(true);
            radioNo5.setChecked(true);
        } else
            referralType1 = "no";

    }

    /**
     * The inverse of onRadioYes5Checked: a checked no means "no", and an unchecked no means "yes".
     */
    private void onRadioNo5Checked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked)
            referralType5 = "no";
        else
            referralType5 = "yes";
    }

    private void onRadioNo1Checked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked)
            referralType1 = "no";
        else
            referralType1 = "yes";
    }

    private void onRadioYes2Checked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            referralType2 = "yes";
            radioNo1.setChecked(true);
            radioNo3.setChecked(true);
            radioNo4.setChecked(true);
            radioNo5.setChecked(true);
        } else
            referralType2 = "no";
    }

    private void onRadioNo2Checked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked)
            referralType2 = "no";
        else
            referralType2 = "yes";
    }

    private void onRadioYes3Checked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            referralType3 = "yes";
            radioNo1.setChecked(true);
            radioNo2.setChecked(true);
            radioNo4.setChecked(true);
            radioNo5.setChecked(true);
        } else
            referralType3 = "no";
    }

    private void onRadioNo3Checked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked)
            referralType3 = "no";
        else
            referralType3 = "yes";
    }

    private void onRadioYes4Checked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            referralType4 = "yes";
            radioNo1.setChecked(true);
            radioNo2.setChecked(true);
            radioNo3.setChecked(true);
            radioNo5.setChecked(true);
        } else
            referralType4 = "no";
    }

    private void onRadioNo4Checked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked)
            referralType4 = "no";
        else
            referralType4 = "yes";
    }

    private void onRadioYes5Checked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            referralType5 = "yes";
            radioNo1.setChecked(true);
            radioNo2.setChecked(true);
            radioNo3.setChecked(true);
            radioNo4.setChecked(true);
        } else
            referralType5 = "no";
    }

    /**
     * Marks the form for editing through "reg_form" = "edit" and reopens MainActivity with the
     * mobile number. This activity is not finished.
     */
    private void editRegistration(Dialog dialog, View view) {
        dialog.dismiss();
        editor = prefs.edit();
        editor.putString("reg_form", "edit");
        editor.apply();
        Intent intent = new Intent(ReferralActivity.this, MainActivity.class);
        intent.putExtra("mobile", mobileNumber);
        startActivity(intent);
    }

    /**
     * Clears the stored id, token and reg_form and restores the project name and city values
     * captured in onCreate. It keeps "from" by reading it first and writing it back, then starts
     * MobileValidationActivity on a cleared task and finishes. The editor is reused across several
     * apply() calls, and each call commits the edits queued since the last one.
     */
    private void startNewForm(Dialog dialog, View view) {
        String from = prefs.getString("from", "");

        editor = prefs.edit();
        editor.remove("id");
        editor.remove("token");
        if (prefs.contains("reg_form")) {
            editor.remove("reg_form");
        }
        editor.apply();

        editor.putString(AppConstants.projectNameKey, userMobile);
        editor.putString(AppConstants.projectCityKey, userKey);
        editor.apply();

        dialog.dismiss();
        Log.e(logTag, "From Activity => " + from);

        editor.putString("from", from);
        editor.apply();

        Intent i = new Intent(this, MobileValidationActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
        finish();
    }

    /**
     * Writes the same map twice: to the user record at the stored "id", under obm_users if
     * regTypeKey is stored or users otherwise, and to users_details at mobileNumber. It sets
     * registration_status to "4".
     */
    private void saveReferralTypes(String referralType1, String referralType2, String referralType3, String referralType4, String referralType5) {
        final HashMap<String, Object> referralMap = new HashMap<>();
        referralMap.put("refvalue", referralType1);
        referralMap.put("existvalue", referralType2);
        referralMap.put("empvalue", referralType3);
        referralMap.put("refempvalue", referralType4);
        referralMap.put("regmgt", referralType5);
        referralMap.put("registration_status", "4");

        (prefs.contains(AppConstants.regTypeKey) ? obmUserRef : userRef).child(prefs.getString("id", "")).updateChildren(referralMap);
        userDetailsRef.child(mobileNumber).updateChildren(referralMap);
    }

    /**
     * Writes the same two records as saveReferralTypes, with registration_status "5". The callers
     * pass "--" for the fields they do not collect.
     */
    private void saveManagementDetails(String empName, String empGroup, String empLocation, String empMobile, String empEmail) {
        final HashMap<String, Object> managementMap = new HashMap<>();
        managementMap.put("refempname", empName);
        managementMap.put("refempgroup", empGroup);
        managementMap.put("refemplocation", empLocation);
        managementMap.put("refempmobile", empMobile);
        managementMap.put("refempemail", empEmail);
        managementMap.put("registration_status", "5");

        (prefs.contains(AppConstants.regTypeKey) ? obmUserRef : userRef).child(prefs.getString("id", "")).updateChildren(managementMap);
        userDetailsRef.child(mobileNumber).updateChildren(managementMap);
    }


    @OnClick(R.id.iv_home)
    public void goHome() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("mobile", mobileNumber);
        startActivity(intent);
        finish();
    }

    /**
     * Rejects the case where all five types are "no", and the case where all five are "yes". A
     * fifth category of "yes" opens the name dialog. Otherwise the types are saved and
     * Referral2Activity opens with the first four types. For example, with only referralType3
     * "yes", empvalue "yes" and the other four values "no" are saved and the next screen opens.
     */
    public void goNext() {
        Log.w(logTag, "Referral Type 1 => " + referralType1);
        Log.w(logTag, "Referral Type 2 => " + referralType2);
        Log.w(logTag, "Referral Type 3 => " + referralType3);
        Log.w(logTag, "Referral Type 4 => " + referralType4);

        if (referralType1.equalsIgnoreCase("no") && referralType2.equalsIgnoreCase("no") &&
                referralType3.equalsIgnoreCase("no") && referralType4.equalsIgnoreCase("no") && referralType5.equalsIgnoreCase("no")) {
            showErrorSnackbar("Please select atleast one referral category");
        } else {
            // Only the case where all five are "yes" is rejected here; the radio listeners already
            // keep at most one category "yes".
            if (referralType1.equalsIgnoreCase("yes") && referralType2.equalsIgnoreCase("yes") && referralType3.equalsIgnoreCase("yes") && referralType4.equalsIgnoreCase("yes") && referralType5.equalsIgnoreCase("yes")) {
                showErrorSnackbar("Please select any one..");
            } else {
                if (referralType5.equalsIgnoreCase("yes")) {
                    Dialog dialog = new Dialog(ReferralActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_management);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);

                    Button btnDone = dialog.findViewById(R.id.btn_done);
                    EditText etName = dialog.findViewById(R.id.et_name);

                    // The dialog cannot be cancelled, so pressing Done with a non-blank name that
                    // saves without error is the only way it closes.
                    btnDone.setOnClickListener(view -> saveManagementReferral(etName, dialog, view));
                    dialog.show();
                } else {
                    try {

                        saveReferralTypes(referralType1, referralType2, referralType3, referralType4, referralType5);
                        Intent i1 = new Intent(ReferralActivity.this, Referral2Activity.class);
                        i1.putExtra("mobile", mobileNumber);
                        i1.putExtra("referraltype1", referralType1);
                        i1.putExtra("referraltype2", referralType2);
                        i1.putExtra("referraltype3", referralType3);
                        i1.putExtra("referraltype4", referralType4);
                        startActivity(i1);
                    } catch (NullPointerException e) {
                        Intent i1 = new Intent(ReferralActivity.this, Referral2Activity.class);
                        i1.putExtra("mobile", mobileNumber);
                        i1.putExtra("referraltype1", referralType1);
                        i1.putExtra("referraltype2", referralType2);
                        i1.putExtra("referraltype3", referralType3);
                        i1.putExtra("referraltype4", referralType4);
                        startActivity(i1);
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * After the default back handling, it opens ThirdPageActivity with the mobile number and
     * finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i1 = new Intent(ReferralActivity.this, ThirdPageActivity.class);
        i1.putExtra("mobile", mobileNumber);
        startActivity(i1);
        finish();
    }

    /**
     * Detaches the two listeners that watchManagerUpdates attached. The null checks cover the case
     * where it never ran, because "from" was not "SM" or no siteManagerIndexKey was stored.
     */
    @Override
    protected void onDestroy() {
        if (selectedManagerRef != null) {
            if (managerStatusListener != null)
                selectedManagerRef.removeEventListener(managerStatusListener);
            if (managerTokenListener != null)
                selectedManagerRef.child("tokenId").removeEventListener(managerTokenListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_referral_layout);

        ButterKnife.bind(this);

        bnNext.setText("Next");

        // Must be set before the references below, since the branch users and site manager paths
        // include it.
        branchCode = getCurrentDate();

        userKey = prefs.getString(AppConstants.projectCityKey, "");
        userMobile = prefs.getString(AppConstants.projectNameKey, "");
        String userId = prefs.getString("id", "");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mobileNumber = bundle.getString("mobile");
        }

        setupStatusBar(getWindow());

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(new SpannableString("Referral"));

        setupToolbar(mToolbar);

        mToolbar.setNavigationOnClickListener(this::goBack);

        Typeface typeface = Typeface.createFromAsset(getAssets(), AppConstants.boldFontPath);
        radioYes1.setTypeface(typeface);
        radioYes2.setTypeface(typeface);
        radioNo1.setTypeface(typeface);
        radioNo2.setTypeface(typeface);
        radioYes3.setTypeface(typeface);
        radioYes4.setTypeface(typeface);
        radioNo3.setTypeface(typeface);
        radioNo4.setTypeface(typeface);
        radioYes5.setTypeface(typeface);
        radioNo5.setTypeface(typeface);

        // Each path is assembled from stored preference values; an empty value leaves its segment
        // empty.
        userRef = FirebaseDatabase.getInstance().getReference("users/" + prefs.getString(AppConstants.dateKey, "") + "/" + prefs.getString(AppConstants.projectNameKey, ""));
        userDetailsRef = FirebaseDatabase.getInstance().getReference("users_details/" + prefs.getString(AppConstants.projectNameKey, ""));
        obmUserRef = FirebaseDatabase.getInstance().getReference("obm_users/" + prefs.getString(AppConstants.dateKey, "") + "/" + prefs.getString(AppConstants.projectNameKey, ""));
        branchUserRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "users/" + branchCode + "//" + prefs.getString(AppConstants.projectNameKey, ""));

        siteManagerRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sitemanager/" + branchCode);

        // Attached here so that onStart, which runs after onCreate, fires them when it restores
        // the saved choices. This keeps the referral type fields and the other categories' buttons
        // in step with the restored state.
        radioYes1.setOnCheckedChangeListener(this::onRadioYes1Checked);
        radioNo1.setOnCheckedChangeListener(this::onRadioNo1Checked);
        radioYes2.setOnCheckedChangeListener(this::onRadioYes2Checked);
        radioNo2.setOnCheckedChangeListener(this::onRadioNo2Checked);
        radioYes3.setOnCheckedChangeListener(this::onRadioYes3Checked);
        radioNo3.setOnCheckedChangeListener(this::onRadioNo3Checked);
        radioYes4.setOnCheckedChangeListener(this::onRadioYes4Checked);
        radioNo4.setOnCheckedChangeListener(this::onRadioNo4Checked);
        radioYes5.setOnCheckedChangeListener(this::onRadioYes5Checked);
        radioNo5.setOnCheckedChangeListener(this::onRadioNo5Checked);

        // A NullPointerException thrown while handling Next is printed, and the screen stays as it
        // is.
        bnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    goNext();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

        String from = prefs.getString("from", "");

        // The site manager node is followed only in the "SM" flow.
        if (from.equalsIgnoreCase("SM")) {
            watchManagerUpdates();
        }
    }

    /**
     * On every start, if an id is stored, reads that user record once and maps it to Settings to
     * restore the first four radio pairs. Each pair is restored only when its field exists, and
     * regmgt is not restored. For example, refvalue "yes" checks radioYes1, whose listener checks
     * the other no buttons, and empvalue "no" then checks radioNo3. A mapping failure or null
     * field is printed, and the pairs not yet set stay as they are.
     */
    @Override
    protected void onStart() {
        super.onStart();
        String sampleId = prefs.getString("id", "");

        if (!sampleId.isEmpty()) {
            activeQuery = (prefs.contains(AppConstants.regTypeKey) ? obmUserRef : userRef).child(prefs.getString("id", ""));
            activeQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    if ((dataSnapshot.getValue()) != null) {
                        try {
                            Settings settings1 = dataSnapshot.getValue(Settings.class);

                            Log.d(logTag, "Ref1 => " + settings1.getRefvalue());
                            Log.d(logTag, "Ref2 => " + settings1.getExistvalue());
                            Log.d(logTag, "Ref3 => " + settings1.getEmpvalue());
                            Log.d(logTag, "Ref4 => " + settings1.getRefempvalue());

                            if (dataSnapshot.hasChild("refvalue")) {
                                if (settings1.getRefvalue().equalsIgnoreCase("yes")) {
                                    radioYes1.setChecked(true);
                                } else {
                                    radioNo1.setChecked(true);
                                }
                            }

                            if (dataSnapshot.hasChild("existvalue")) {
                                if (settings1.getExistvalue().equalsIgnoreCase("yes")) {
                                    radioYes2.setChecked(true);
                                } else {
                                    radioNo2.setChecked(true);
                                }
                            }

                            if (dataSnapshot.hasChild("empvalue")) {
                                if (settings1.getEmpvalue().equalsIgnoreCase("yes")) {
                                    radioYes3.setChecked(true);
                                } else {
                                    radioNo3.setChecked(true);
                                }
                            }

                            if (dataSnapshot.hasChild("refempvalue")) {
                                if (settings1.getRefempvalue().equalsIgnoreCase("yes")) {
                                    radioYes4.setChecked(true);
                                } else {
                                    radioNo4.setChecked(true);
                                }
                            }
                        } catch (
                                DatabaseException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

    }

    /**
     * Shows the stored token in a dialog that cannot be cancelled. In the "SM" flow it also starts
     * checkDiscussionOver on the stored id, which may assign the token in the background while the
     * dialog is open. OK only dismisses the dialog; Edit and New form hand off to editRegistration
     * and startNewForm.
     */
    public void showTokenDialog() {

        Dialog dialog = new Dialog(ReferralActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_qr_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Button btnOk = dialog.findViewById(R.id.btn_ok);
        Button btnEdit = dialog.findViewById(R.id.btn_edit);
        Button btnNewForm = dialog.findViewById(R.id.btn_newform);
        TextView tvToken = dialog.findViewById(R.id.tv_token);

        tvToken.setText(prefs.getString("token", ""));

        String from = prefs.getString("from", "");

        if (from.equalsIgnoreCase("SM")) {
            checkDiscussionOver(prefs.getString("id", ""));
        }

        btnEdit.setOnClickListener(view -> editRegistration(dialog, view));
        btnOk.setOnClickListener(view -> dialog.dismiss());
        btnNewForm.setOnClickListener(view -> startNewForm(dialog, view));
        dialog.show();

    }
}
