/*
 * Shows one sales manager's tokens for the current day and lets the user assign a customer token
 * to that manager, put the manager on hold or release the hold. onStart attaches a value listener
 * on the manager's day record, which keeps managerStatus and the assign button in step. It also
 * attaches a child listener on the manager's tokenId children, which builds and updates the token
 * list in both the adapter and tokenItems; onStop detaches both. Assignment runs as a chain of
 * one-shot reads: the entered token is looked up among the day's user records and each match is
 * checked. assignToken then hands two maps to AssignTokenListener, whose successful write leads
 * through saveNotification, LastKeyListener and NotificationWriteListener to notifySalesManager.
 * Results pass between these steps through shared fields such as managerStatus, selectedItem,
 * notificationData, notificationsNode and lastKeyIndex rather than through return values.
 */
package com.evnovik.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.evnovik.R;
import com.evnovik.adapter.AllocationTokenAdapter;
import com.evnovik.base.AppConstants;
import com.evnovik.base.AppUtils;
import com.evnovik.base.BaseActivity;
import com.evnovik.model.TreeNode;
import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AllocationTokenListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag, also read by the listener classes in this package through the activity reference.
     */
    String tag = AllocationTokenListActivity.class.getSimpleName();
    @BindView(R.id.iv_hold)
    ImageView ivOnHold;
    @BindView(R.id.lv_token_list)
    ExpandableHeightListView lvTokenList;
    @BindView(R.id.tv_manager_email)
    TextView tvManagerEmail;
    @BindView(R.id.tv_manager_name)
    TextView tvManagerName;
    @BindView(R.id.tv_mobile_number)
    TextView tvMobileNumber;
    @BindView(R.id.tv_sm_language)
    TextView tvSMLanguage;
    @BindView(R.id.iv_edit)
    ImageView ivEdit;
    @BindView(R.id.ll_header)
    LinearLayout llHeader;
    @BindView(R.id.ll_sh_header)
    LinearLayout llShHeader;
    @BindView(R.id.tv_no_value)
    TextView tvNoValue;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.btn_assign)
    Button btnAssign;
    /**
     * Second copy of the token list beside the adapter's tokenList. updateManagerStatus counts it
     * and each new TreeNode receives it. attachListeners clears both lists together, and the child
     * listener applies every add, change and removal to both.
     */
    List<TreeNode> tokenItems = new ArrayList<>();
    Date currentDate;
    /**
     * Scratch cursor reused by the loops in updateManagerStatus and the child listener; after any
     * of them it only holds the last item visited or created.
     */
    TreeNode selectedItem;
    AllocationTokenAdapter listAdapter;
    /**
     * Both listener instances are kept so onStop and onDestroy can detach exactly the ones
     * attachListeners registered.
     */
    private ValueEventListener statusListener;
    private ChildEventListener tokenListener;
    /**
     * Day key pattern; dateKey built from it selects the day's branch under sitemanager and users,
     * so each calendar day has separate records.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    Calendar calendar;
    boolean matched;
    /**
     * lastKeyIndex is written by LastKeyListener and then read by NotificationWriteListener as the
     * new notification's id.
     */
    int lastKeyIndex, assignedTokenCount = 0;
    /**
     * The manager fields come from the intent extras in onCreate; the customer, token and status
     * fields are overwritten by the child listener for each snapshot it reads.
     */
    String fromActivity, managerIndex, managerId, managerEmail, customerName, mobileNumber,
            managerName, customerMobile, customerEmail, googleIndex, statusNote, tokenId,
            sfdcManagerName, managerStatus, allocatedTokenId;
    /**
     * managerNode, userNode and siteManagerDateNode are built in onCreate; assignNode and
     * notificationsNode are set by assignToken and saveNotification before the listener classes
     * read them.
     */
    DatabaseReference managerNode, userNode, siteManagerDateNode, assignNode, notificationsNode, notificationStatusNode;
    String dateKey;
    /**
     * Built by saveNotification and written later by LastKeyListener, so it must be filled before
     * the last-key query returns.
     */
    HashMap<String, Object> notificationData;
    /**
     * Notification timestamp; keeps its previous value when parsing in saveNotification fails.
     */
    long timeMillis;

    /**
     * On Assign, empty input or exactly "0" is rejected. Otherwise one leading zero is stripped
     * when the input has two or more characters: "07" becomes "7", "007" becomes "07", "00"
     * becomes "0", and "7" passes unchanged. The lookup runs asynchronously, and the dialog closes
     * straight away without waiting for it.
     */
    private void showAssignDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_add_executive, null);
        EditText etName = dialogView.findViewById(R.id.etName);
        TextView tvTitle = dialogView.findViewById(R.id.textView);
        // This local EditText hides the tokenId field inside the dialog code, so the click handler
        // reads the dialog input, not the field.
        EditText tokenId = dialogView.findViewById(R.id.et_tokenid);
        etName.setVisibility(View.GONE);
        Button btnAdd = dialogView.findViewById(R.id.btnAdd);
        btnAdd.setText("Assign");
        tvTitle.setText(tvManagerName.getText().toString());
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tokenId.getText().toString().isEmpty() || tokenId.getText().toString().equalsIgnoreCase("0")) {
                    AppUtils.showInfoToast(AllocationTokenListActivity.this, "Fill All fields");
                } else {
                    String mTokenId = tokenId.getText().toString();
                    if (mTokenId.length()>=2) {
                        Log.d(tag, "Length is 2");
                        String firstChar = mTokenId.substring(0, 1);
                        if (firstChar.equalsIgnoreCase("0")) {
                            String token = mTokenId.substring(1, mTokenId.length());
                            lookupToken(token);
                        } else {
                            lookupToken(tokenId.getText().toString());
                        }
                    } else {
                        lookupToken(tokenId.getText().toString());
                    }
                    alertDialog.dismiss();
                }
            }
        });
    }


    /**
     * Prepares two maps and starts a one-shot query for the manager record under
     * sitemanager/dateKey whose managerId child equals managerId; AssignTokenListener performs the
     * writes. userMap is merged into the customer's user record, marking discussion status "1"
     * with the manager's details. tokenMap becomes the manager's token entry with blank start, end
     * and elapsed times. userMap takes the manager name and email from the intent fields, while
     * salesManager, the displayed name, is what the listener later shows and notifies with.
     */
    private void assignToken(final String managerId, final String tokenId, final String salesManager,
                             final String name, final String email, final String mobile,
                             final String googleIndex) {
        Log.e(tag, "Manager Id while Assigning => " + managerId);
        Log.w(tag, "User Name => " + name);
        Log.w(tag, "User Email => " + email);
        Log.w(tag, "User Mobile => " + mobile);

        final HashMap<String, String> userMap = new HashMap<>();
        userMap.put(AppConstants.discussionOverKey, "1");
        userMap.put(AppConstants.salesManagerNameKey, managerName);
        userMap.put(AppConstants.sfdcManagerNameKey, sfdcManagerName);
        userMap.put(AppConstants.salesManagerIdKey, managerId);
        userMap.put(AppConstants.salesManagerEmailKey, managerEmail);
        // allocatedTime is read separately for each map, so the two stored values can differ by a
        // few milliseconds.
        userMap.put(AppConstants.allocatedTimeKey, String.valueOf(System.currentTimeMillis()));
        // regType comes from preferences when stored, otherwise "reg"; tokenMap repeats the same
        // rule.
        if(prefs.contains(AppConstants.regTypeKey)) {
            userMap.put(AppConstants.regTypeKey, prefs.getString(AppConstants.regTypeKey, ""));
        } else {
            userMap.put(AppConstants.regTypeKey, "reg");
        }

        assignNode = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sitemanager/" + dateKey);
        assignNode.keepSynced(true);
        final HashMap<String, String> tokenMap = new HashMap<>();
        tokenMap.put(AppConstants.elapsedTimeKey, "");
        tokenMap.put(AppConstants.endTimeKey, "");
        tokenMap.put(AppConstants.startTimeKey, "");
        tokenMap.put(AppConstants.allocatedTimeKey, String.valueOf(System.currentTimeMillis()));
        tokenMap.put(AppConstants.tokenIdKey, tokenId);
        tokenMap.put(AppConstants.assignedByKey, prefs.getString(AppConstants.loginIdKey, ""));
        tokenMap.put(AppConstants.nameKey, name);
        tokenMap.put(AppConstants.emailKey, email);
        tokenMap.put(AppConstants.mobileKey, mobile);
        tokenMap.put("gIndex", googleIndex);
        if(prefs.contains(AppConstants.regTypeKey)) {
            tokenMap.put(AppConstants.regTypeKey, prefs.getString(AppConstants.regTypeKey, ""));
        } else {
            tokenMap.put(AppConstants.regTypeKey, "reg");
        }

        if(tokenId!=null) {
            assignNode.orderByChild(AppConstants.managerIdKey).equalTo(managerId).addListenerForSingleValueEvent(new AssignTokenListener(this, tokenId, googleIndex, userMap, tokenMap, managerId, salesManager, name, email, mobile));
        }

        String strUrl = "https://www.smsstriker.com/API/sms.php?username=sms_user&password=YOUR_SMS_PASSWORD&from=SENDER&to=" + mobile + "&msg=Welcome to " + prefs.getString(AppConstants.projectNameKey, "") + ".\nYour Token no is " + tokenId + ".\nYou have been alloted to Sales Manager " + managerName + " whose mobile number is " + mobileNumber + "&type=1";
        // Password is masked before the URL is logged
        Log.e(tag, strUrl.replaceAll(" ", "%20").replaceAll("password=[^&]*", "password=****"));

        String strManagerUrl = "https://www.smsstriker.com/API/sms.php?username=sms_user&password=YOUR_SMS_PASSWORD&from=SENDER&to=" + mobileNumber + "&msg=Customer is assigneed to you\nToken No:" + tokenId + "&type=1";
        Log.e(tag, strManagerUrl.replaceAll(" ", "%20").replaceAll("password=[^&]*", "password=****"));

    }

    /**
     * Sets the manager's status in the day record from tokenItems as it stands at call time. The
     * result is "1" (Busy) when at least one item has a non-empty title, otherwise "3"
     * (Available), which includes an empty list. For example, titles "", "A", "" give a count of 1
     * and status "1". AssignTokenListener calls this before it writes the new token entry.
     */
    final void updateManagerStatus() {
        Log.w(tag, "Inside checkIfDiscussionOnGoing()");
        if (tokenItems.size() != 0) {
            int managerCount = 0;
            for (int i = 0; i < tokenItems.size(); i++) {
                selectedItem = tokenItems.get(i);
                if (!selectedItem.getTitle().equalsIgnoreCase("")) {
                    managerCount = managerCount + 1;
                }
            }
            Log.w(tag, "ManagerCount=> " + managerCount);
            if (managerCount >= 1) {
                siteManagerDateNode.child(managerIndex).child(AppConstants.statusKey).setValue("1");
            } else {
                siteManagerDateNode.child(managerIndex).child(AppConstants.statusKey).setValue("3");
            }
        } else {
            siteManagerDateNode.child(managerIndex).child(AppConstants.statusKey).setValue("3");
            Log.d(tag, "Manager Status Changes Successfully");
        }
        Log.w(tag, "Ended the checkIfDiscussionOnGoing()");
    }

    /**
     * Reads the children under the manager's tokenIdCamelKey child once. Only when there are none
     * does it ask for confirmation and then set status "5" (On Hold); any assigned token leads to
     * an error snackbar instead. A cancelled read shows nothing.
     */
    private void putManagerOnHold() {
        siteManagerDateNode.child(managerIndex).child(AppConstants.tokenIdCamelKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError dataError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    // getChildrenCount returns a long, which is turned into an int through its
                    // text.
                    assignedTokenCount = Integer.parseInt(String.valueOf(dataSnapshot.getChildrenCount()));
                } else {
                    assignedTokenCount = 0;
                }
                if (assignedTokenCount == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AllocationTokenListActivity.this, R.style.AlertDialogStyle);
                    builder.setMessage("Are you sure you want to put the manager on hold?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            siteManagerDateNode.child(managerIndex).child(AppConstants.statusKey).setValue("5");
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    // create alert dialog
                    builder.show();
                } else {
                    showErrorSnackbar("Tokens Assigned to manager.. Cannot put On hold");
                }

            }
        });
    }

    /**
     * Reads the user record at google_index once and decides whether its token may be assigned.
     * String.valueOf turns an absent child into the text "null", so the tests below match only
     * values that are actually stored.
     */
    private void checkTokenAvailability(final String tokenId, final String google_index) {
        Log.w(tag, "Checking if discussion already over => " + tokenId + " Google Inndex => " + google_index);
        userNode.child(google_index).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError dataError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String storedTokenId = String.valueOf(dataSnapshot.child(AppConstants.idKey).getValue());
                String discussionOver = String.valueOf(dataSnapshot.child(AppConstants.discussionOverKey).getValue());
                String name = String.valueOf(dataSnapshot.child(AppConstants.nameKey).getValue());
                String email = String.valueOf(dataSnapshot.child(AppConstants.emailKey).getValue());
                String mobile = String.valueOf(dataSnapshot.child(AppConstants.mobileKey).getValue());
                String isModelFlatEntry = String.valueOf(dataSnapshot.child(AppConstants.modelFlatEntryKey).getValue());
                String isModelFlatExit = String.valueOf(dataSnapshot.child(AppConstants.modelFlatExitKey).getValue());
                Log.w(tag, "TOken Id => " + storedTokenId);
                Log.w(tag, "DiscussionOver => " + discussionOver);
                Log.w(tag, "Model Flat Entry => " + isModelFlatEntry);
                Log.w(tag, "Model Flat Exit => " + isModelFlatExit);

                // Entry "1" with an empty exit means the customer is still at the model flat.
                // Checking continues only when both values are "1" or both are empty. Any other
                // pair falls through and nothing is shown, for example entry "1" with no exit
                // stored (read as "null"), or neither value stored.
                if (isModelFlatEntry.equalsIgnoreCase("1") && isModelFlatExit.equalsIgnoreCase("")) {
                    AppUtils.showInfoToast(AllocationTokenListActivity.this, "Customer is at Model flat..So Cannot be assigned!");
                } else if (isModelFlatEntry.equalsIgnoreCase("1") && isModelFlatExit.equalsIgnoreCase("1") || (isModelFlatEntry.equalsIgnoreCase("") && isModelFlatExit.equalsIgnoreCase(""))) {
                    // The discussion checks apply only when the record's id equals the index it
                    // was fetched by: "3" is over, "4" dropped, and "1" or "2" already assigned.
                    // Any other case proceeds to assignToken with the record's name, email and
                    // mobile, including a record whose id differs.
                    if (storedTokenId.equalsIgnoreCase(google_index) && discussionOver.equalsIgnoreCase("3")) {
                        AppUtils.showInfoToast(AllocationTokenListActivity.this, "Discussion Already Over with this Token.. Please Enter different token Id");
                    } else if (storedTokenId.equalsIgnoreCase(google_index) && discussionOver.equalsIgnoreCase("4")) {
                        AppUtils.showInfoToast(AllocationTokenListActivity.this, "Token Number has been Dropped Out..Cannot be assigned!!");
                    } else if ((storedTokenId.equalsIgnoreCase(google_index) && discussionOver.equalsIgnoreCase("1"))
                            || (storedTokenId.equalsIgnoreCase(google_index) && discussionOver.equalsIgnoreCase("2"))) {
                        AppUtils.showInfoToast(AllocationTokenListActivity.this, "Token has already been assigned to someone");
                    } else {
                        assignToken(managerId, tokenId, tvManagerName.getText().toString(), name, email, mobile, google_index);
                    }
                }
            }
        });
    }

    /**
     * Queries the day's users for records whose token child equals the entered text, compared as a
     * string, so "07" and "7" do not match each other. Each match starts its own availability
     * check with that record's id child as the index, so two matching users can lead to two
     * assignments. No match shows a toast; a cancelled query shows nothing.
     */
    private void lookupToken(final String tokenId) {
        userNode.orderByChild("token").equalTo(tokenId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError dataError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e(tag, "Children Count " + dataSnapshot.getChildrenCount());
                if (dataSnapshot.getValue() != null) {
                    for (DataSnapshot userSnapShot : dataSnapshot.getChildren()) {
                        String google_index = String.valueOf(userSnapShot.child("id").getValue());
                        checkTokenAvailability(tokenId, google_index);
                    }
                } else {
                    AppUtils.showInfoToast(AllocationTokenListActivity.this, "Sorry.. Token Id doesn't Exist");
                }
            }
        });
    }

    /**
     * Writes a read-status record under notification_status keyed by mId, with read status "0" and
     * the given login id, then toasts the outcome. NotificationWriteListener passes the id
     * LastKeyListener has just written, so the notification and its status record share a key.
     */
    final void notifySalesManager(int mId, String loginId) {

        Log.e(tag, "LoginId => " + loginId);
        Log.d(tag, "Id=> " + mId);
        notificationStatusNode = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "notification_status");
        HashMap<String, String> notificationStatusMap = new HashMap<String, String>();
        notificationStatusMap.put("notification_id", String.valueOf(mId));
        notificationStatusMap.put(AppConstants.readStatusKey, "0");
        notificationStatusMap.put(AppConstants.loginIdKey, loginId);
        notificationStatusNode.child(String.valueOf(mId)).setValue(notificationStatusMap).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    AppUtils.showSuccessToast(AllocationTokenListActivity.this, "Sales Manager has been notified");
                } else {
                    AppUtils.showErrorToast(AllocationTokenListActivity.this, "Unable to notify Sales Manager!!");
                }
            }
        });
    }

    /**
     * Fills notificationData for one notification, then queries the last key under notifications;
     * LastKeyListener writes the data under the next key. notificationData and notificationsNode
     * are set before the query starts, so the listener reads this call's values.
     */
    private void saveNotification(String name, String token, String salesManagerLoginId,
                                  String salesMangerId, String salesManagerName) {
        notificationData = new HashMap<>();
        calendar = Calendar.getInstance();
        Date now = calendar.getTime();
        // Formatting to whole seconds and parsing back drops the milliseconds: a time of
        // 10:15:30.789 becomes the millis for 10:15:30.000.
        SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa");
        String timeStamp = timeFormat.format(now);
        try {
            Date mDate = timeFormat.parse(timeStamp);
            timeMillis = mDate.getTime();
            Log.d(tag, "Time in Millisecons " + timeMillis);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        notificationData.put("customer_name", name);
        notificationData.put("message", "Customer " + name + " is assigned to you");
        // Only the part before "@" is kept: "ab@cd" gives "ab", and a value without "@" is kept
        // whole.
        notificationData.put("login_id", salesManagerLoginId.split("@")[0]);
        notificationData.put("manager_id", salesMangerId);
        notificationData.put("manager_name", salesManagerName);
        notificationData.put("timestamp", timeMillis);
        notificationData.put("token_id", token);
        notificationData.put(AppConstants.projectNameKey, prefs.getString(AppConstants.projectNameKey, ""));
        notificationData.put("type", "direct_message");
        notificationData.put("service", "0");
        notificationsNode = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "notifications/");
        notificationsNode.keepSynced(true);
        // Firebase orders integer keys numerically, so limitToLast(1) returns key "10" rather than
        // "9"; a non-numeric key sorts after all numeric ones.
        FirebaseDatabase.getInstance().getReference().child("notifications").orderByKey().limitToLast(1).addListenerForSingleValueEvent(new LastKeyListener(this, salesManagerLoginId));
    }

    /**
     * Both token lists are emptied first because a newly attached child listener reports every
     * existing child through onChildAdded; without this, the next onStart would list each token
     * twice. Then the status listener and the token child listener are registered on the manager's
     * day record.
     */
    private void attachListeners() {
        listAdapter.tokenList.clear();
        tokenItems.clear();
        Log.e(tag, "Inside Function");

        statusListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError dataError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // managerStatus is shared with the child listener below, whose switch picks the
                // update path by this value.
                managerStatus = String.valueOf(dataSnapshot.child(AppConstants.statusKey).getValue());
                allocatedTokenId = String.valueOf(dataSnapshot.child("tokenId").getChildrenCount());
                Log.d(tag, "ManagerStatus Changed => " + managerStatus);
                // Status "2" (Break) and "5" (On Hold) hide the assign button. Any other value,
                // "0" included, shows it, unless the list was opened from SiteHead.
                if (managerStatus.equalsIgnoreCase("2")) {
                    btnAssign.setVisibility(View.GONE);
                    showDarkSnackbar("Sales Manager went on break");
                } else if (managerStatus.equalsIgnoreCase("5")) {
                    btnAssign.setVisibility(View.GONE);
                    showDarkSnackbar("Sales Manager has been put On Hold");
                } else if (!fromActivity.equalsIgnoreCase("SiteHead")) {
                    btnAssign.setVisibility(View.VISIBLE);
                }
            }
        };

        managerNode.addValueEventListener(statusListener);

        // The assignment inside the call keeps this instance so onStop can remove it.
        managerNode.child("tokenId").addChildEventListener(tokenListener = new ChildEventListener() {
            @Override
            public void onCancelled(DatabaseError dataError) {

            }

            // Refreshes the matching items in both lists from the changed token entry, but only
            // while managerStatus is "1", "2" or "3"; any other status leaves the lists untouched.
            // A null managerStatus makes the switch throw NullPointerException, which the catch
            // absorbs.
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String prevChildKey) {
                matched = false;
                if (dataSnapshot.getValue() != null) {
                    try {
                        switch (managerStatus) {
                            case "1"://Busy
                                Log.w(tag, "Token Id SnapShot => " + dataSnapshot.getValue());
                                if (dataSnapshot.hasChild(AppConstants.tokenIdKey)) {
                                    // Going by the keys read, these fields hold the entry's
                                    // gIndex, token id, start, end, allocated and elapsed times,
                                    // in that order.
                                    statusNote = String.valueOf(dataSnapshot.child(AppConstants.gIndexKey).getValue());
                                    tokenId = String.valueOf(dataSnapshot.child(AppConstants.tokenIdKey).getValue());
                                    customerMobile = String.valueOf(dataSnapshot.child(AppConstants.startTimeKey).getValue());
                                    customerEmail = String.valueOf(dataSnapshot.child(AppConstants.endTimeKey).getValue());
                                    customerName = String.valueOf(dataSnapshot.child(AppConstants.allocatedTimeKey).getValue());
                                    googleIndex = String.valueOf(dataSnapshot.child(AppConstants.elapsedTimeKey).getValue());
                                    for (int i = 0; i < listAdapter.tokenList.size(); i++) {
                                        selectedItem = listAdapter.tokenList.get(i);
                                        // Items are matched by id ignoring case, and every match
                                        // is updated, not just the first.
                                        if (selectedItem.getId().equalsIgnoreCase(tokenId)) {
                                            // Only the Busy case stores an empty elapsed time as
                                            // "0"; the Break and Available cases copy it as is.
                                            if (googleIndex.isEmpty()) {
                                                selectedItem.setElapsedTime("0");
                                            } else {
                                                selectedItem.setElapsedTime(googleIndex);
                                            }

                                            selectedItem.setStartTime(customerMobile);
                                            selectedItem.clearTag(customerEmail);
                                            selectedItem.setAllocatedTime(customerName);
                                            selectedItem.setGIndex(statusNote);
                                            selectedItem.setFromActivity(fromActivity);
                                            selectedItem.setId(tokenId);
                                            listAdapter.notifyDataSetChanged();
                                            matched = true;

                                        }
                                    }

                                    // tokenItems gets the same values, without a
                                    // notifyDataSetChanged call.
                                    for (int i = 0; i < tokenItems.size(); i++) {
                                        selectedItem = tokenItems.get(i);
                                        if (selectedItem.getId().equalsIgnoreCase(tokenId)) {
                                            if (googleIndex.isEmpty()) {
                                                selectedItem.setElapsedTime("0");
                                            } else {
                                                selectedItem.setElapsedTime(googleIndex);
                                            }
                                            selectedItem.setStartTime(customerMobile);
                                            selectedItem.clearTag(customerEmail);
                                            selectedItem.setAllocatedTime(customerName);
                                            selectedItem.setFromActivity(fromActivity);
                                            selectedItem.setId(tokenId);
                                            selectedItem.setGIndex(statusNote);
                                        }
                                    }
                                }
                                break;
                            case "2"://Break
                                if (dataSnapshot.hasChild(AppConstants.tokenIdKey)) {
                                    statusNote = String.valueOf(dataSnapshot.child(AppConstants.gIndexKey).getValue());
                                    tokenId = String.valueOf(dataSnapshot.child(AppConstants.tokenIdKey).getValue());
                                    customerMobile = String.valueOf(dataSnapshot.child(AppConstants.startTimeKey).getValue());
                                    customerEmail = String.valueOf(dataSnapshot.child(AppConstants.endTimeKey).getValue());
                                    customerName = String.valueOf(dataSnapshot.child(AppConstants.allocatedTimeKey).getValue());
                                    googleIndex = String.valueOf(dataSnapshot.child(AppConstants.elapsedTimeKey).getValue());
                                    for (int i = 0; i < listAdapter.tokenList.size(); i++) {
                                        selectedItem = listAdapter.tokenList.get(i);
                                        if (selectedItem.getId().equalsIgnoreCase(tokenId)) {
                                            selectedItem.setElapsedTime(googleIndex);
                                            selectedItem.setStartTime(customerMobile);
                                            selectedItem.clearTag(customerEmail);
                                            selectedItem.setAllocatedTime(customerName);
                                            selectedItem.setGIndex(statusNote);
                                            selectedItem.setId(tokenId);
                                            selectedItem.setFromActivity(fromActivity);
                                            listAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    for (int i = 0; i < tokenItems.size(); i++) {
                                        selectedItem = tokenItems.get(i);
                                        if (selectedItem.getId().equalsIgnoreCase(tokenId)) {
                                            selectedItem.setElapsedTime(googleIndex);
                                            selectedItem.setStartTime(customerMobile);
                                            selectedItem.clearTag(customerEmail);
                                            selectedItem.setAllocatedTime(customerName);
                                            selectedItem.setGIndex(statusNote);
                                            selectedItem.setId(tokenId);
                                            selectedItem.setFromActivity(fromActivity);
                                        }
                                    }
                                }
                                break;
                            case "3"://Available
                                if (dataSnapshot.hasChild(AppConstants.tokenIdKey)) {
                                    statusNote = String.valueOf(dataSnapshot.child(AppConstants.gIndexKey).getValue());
                                    tokenId = String.valueOf(dataSnapshot.child(AppConstants.tokenIdKey).getValue());
                                    customerMobile = String.valueOf(dataSnapshot.child(AppConstants.startTimeKey).getValue());
                                    customerEmail = String.valueOf(dataSnapshot.child(AppConstants.endTimeKey).getValue());
                                    customerName = String.valueOf(dataSnapshot.child(AppConstants.allocatedTimeKey).getValue());
                                    googleIndex = String.valueOf(dataSnapshot.child(AppConstants.elapsedTimeKey).getValue());
                                    for (int i = 0; i < listAdapter.tokenList.size(); i++) {
                                        selectedItem = listAdapter.tokenList.get(i);
                                        if (selectedItem.getId().equalsIgnoreCase(tokenId)) {
                                            selectedItem.setElapsedTime(googleIndex);
                                            selectedItem.setStartTime(customerMobile);
                                            selectedItem.clearTag(customerEmail);
                                            selectedItem.setAllocatedTime(customerName);
                                            selectedItem.setGIndex(statusNote);
                                            selectedItem.setId(tokenId);
                                            selectedItem.setFromActivity(fromActivity);
                                            listAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    for (int i = 0; i < tokenItems.size(); i++) {
                                        selectedItem = tokenItems.get(i);
                                        if (selectedItem.getId().equalsIgnoreCase(tokenId)) {
                                            selectedItem.setElapsedTime(googleIndex);
                                            selectedItem.setStartTime(customerMobile);
                                            selectedItem.clearTag(customerEmail);
                                            selectedItem.setAllocatedTime(customerName);
                                            selectedItem.setFromActivity(fromActivity);
                                            selectedItem.setId(tokenId);
                                            selectedItem.setGIndex(statusNote);
                                        }
                                    }
                                }

                        }

                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String prevChildKey) {

            }

            // Builds a TreeNode for each token entry that has a tokenId child and adds it to both
            // lists. An entry that arrives while managerStatus is still null is dropped through
            // the caught NullPointerException. With a status other than "1", "2" or "3", no case
            // matches and nothing is added.
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String prevChildKey) {
                matched = false;
                Log.e(tag, "Manager Status => " + managerStatus);
                Log.d(tag, "Child Added=> " + dataSnapshot.getValue());
                if (dataSnapshot.getValue() != null) {
                    if (dataSnapshot.hasChild(AppConstants.tokenIdKey)) {
                        statusNote = String.valueOf(dataSnapshot.child(AppConstants.gIndexKey).getValue());
                        tokenId = String.valueOf(dataSnapshot.child(AppConstants.tokenIdKey).getValue());
                        customerMobile = String.valueOf(dataSnapshot.child(AppConstants.startTimeKey).getValue());
                        customerEmail = String.valueOf(dataSnapshot.child(AppConstants.endTimeKey).getValue());
                        customerName = String.valueOf(dataSnapshot.child(AppConstants.allocatedTimeKey).getValue());
                        googleIndex = String.valueOf(dataSnapshot.child(AppConstants.elapsedTimeKey).getValue());
                        try {
                            switch (managerStatus) {
                                case "1"://Busy
                                    // As in onChildChanged, an empty elapsed time becomes "0" only
                                    // in the Busy case.
                                    if (googleIndex.isEmpty()) {
                                        selectedItem = new TreeNode(managerId, tokenId, customerMobile, customerEmail, customerName,
                                                "0", statusNote, managerIndex, managerName, tokenItems, fromActivity);
                                    } else {
                                        selectedItem = new TreeNode(managerId, tokenId, customerMobile, customerEmail, customerName,
                                                googleIndex, statusNote, managerIndex, managerName, tokenItems, fromActivity);
                                    }
                                    listAdapter.add(selectedItem);
                                    // The adapter is set again after each add, so the list view
                                    // reloads from it.
                                    lvTokenList.setAdapter(listAdapter);
                                    tokenItems.add(selectedItem);
                                    // The Busy and Break cases also give the node tokenItems
                                    // through setChildren; the Available case does not.
                                    selectedItem.setChildren(tokenItems);
                                    break;
                                case "2"://Break
                                    selectedItem = new TreeNode(managerId, tokenId, customerMobile, customerEmail, customerName,
                                            googleIndex, statusNote, managerIndex, managerName, tokenItems, fromActivity);
                                    listAdapter.add(selectedItem);
                                    lvTokenList.setAdapter(listAdapter);
                                    tokenItems.add(selectedItem);
                                    selectedItem.setChildren(tokenItems);
                                    break;
                                case "3"://Available
                                    Log.w(tag, "TokenId => " + tokenId);
                                    selectedItem = new TreeNode(managerId, tokenId, customerMobile, customerEmail, customerName,
                                            googleIndex, statusNote, managerIndex, managerName, tokenItems, fromActivity);
                                    tokenItems.add(selectedItem);
                                    listAdapter.add(selectedItem);
                                    lvTokenList.setAdapter(listAdapter);
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            // Removes every item whose id matches the removed entry's tokenId from both lists.
            // Stepping i back after a removal rechecks the index the next item slid into: with ids
            // A, A, B and A removed, index 0 is removed twice, leaving B.
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                tokenId = String.valueOf(dataSnapshot.child(AppConstants.tokenIdKey).getValue());
                for (int i = 0; i < listAdapter.tokenList.size(); i++) {
                    selectedItem = listAdapter.tokenList.get(i);
                    if (selectedItem.getId().equalsIgnoreCase(tokenId)) {
                        listAdapter.tokenList.remove(i);
                        i--;
                        listAdapter.notifyDataSetChanged();
                    }
                }

                for (int i = 0; i < tokenItems.size(); i++) {
                    selectedItem = tokenItems.get(i);
                    if (selectedItem.getId().equalsIgnoreCase(tokenId)) {
                        tokenItems.remove(i);
                        i--;
                    }
                }
            }
        });

    }

    /**
     * Keeps the day's user branch for the project synced, then calls saveNotification with the
     * customer name, the token, sentFromId as the manager login id, and the manager id and name.
     */
    final void sendCustomerNotification(String sentFromId, final String managerId, final String managerName, final String tokenId,
                                        final String customerName, String customerEmail, String customerMobile) {
        Log.e(tag, "Notification LoginId => " + sentFromId);
        Log.e(tag, "Notification managerId => " + managerId);
        Log.e(tag, "Notification managerName => " + managerName);
        Log.e(tag, "Notification token => " + tokenId);
        DatabaseReference mNode = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "users/" + dateKey
                + "/" + prefs.getString(AppConstants.projectNameKey, ""));
        mNode.keepSynced(true);
        saveNotification(customerName, tokenId, sentFromId, managerId, managerName);
        Log.e(tag, "Customer Nam => " + customerName);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles the assign button, the edit icon and the hold icon, all registered in onCreate.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_assign:
                showAssignDialog();
                break;
            case R.id.iv_edit:
                // Opens the manager's profile with "_from" set to "am" plus the manager index and
                // id.
                intent = new Intent(this, SalesManagerProfileActivity.class);
                intent.putExtra("_from", "am");
                intent.putExtra(AppConstants.managerIndexKey, managerIndex);
                intent.putExtra(AppConstants.managerIdKey, managerId);
                startActivity(intent);
                break;
            // The assign button's visibility stands in for the current status. Visible leads to a
            // hold attempt; hidden, as for status "2" or "5", offers unhold, which sets
            // status "0".
            case R.id.iv_hold:
                if (btnAssign.getVisibility() == View.VISIBLE) {
                    putManagerOnHold();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AllocationTokenListActivity.this, R.style.AlertDialogStyle);
                    builder.setMessage("Are you sure you want to unhold the Sales Manager?");

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            siteManagerDateNode.child(managerIndex).child(AppConstants.statusKey).setValue("0");
                            showDarkSnackbar("Sales Manager is now Available");
                        }
                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
                break;
        }
    }

    /**
     * Binds the views, reads the manager details from the intent extras, builds the day's database
     * references and picks the layout for the caller. Listeners are not attached here; onStart
     * attaches them after this has set managerNode and listAdapter, which attachListeners needs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allocation_token_list);
        ButterKnife.bind(this);
        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(new SpannableString("Allocated Token List"));
        setupToolbar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Sales Manager Details
            managerIndex = bundle.getString(AppConstants.managerIndexKey);
            managerId = bundle.getString(AppConstants.managerIdKey);
            managerName = bundle.getString(AppConstants.managerNameKey);
            managerEmail = bundle.getString(AppConstants.managerEmailKey);
            mobileNumber = bundle.getString(AppConstants.mobileNumberAltKey);
            fromActivity = bundle.getString(AppConstants.fromActivityKey);
            sfdcManagerName = bundle.getString(AppConstants.sfdcManagerNameKey);
            Log.d(tag, "Manager Id " + managerId);
            Log.d(tag, "Manager Index => " + managerIndex);
            Log.d(tag, "mFromActivity => " + fromActivity);
            Log.d(tag, "mSFDCManagerName => " + sfdcManagerName);
            tvManagerName.setText(managerName);
            tvManagerEmail.setText(managerEmail);
            tvMobileNumber.setText(mobileNumber);
            tvSMLanguage.setText(bundle.getString(AppConstants.languageSpokenKey));
        }
        calendar = Calendar.getInstance();
        currentDate = calendar.getTime();
        // dateKey is computed once here, so a screen left open past midnight keeps reading and
        // writing the earlier day's branch.
        dateKey = dateFormat.format(currentDate);
        Log.d(tag, "CURRENT DATE ==> " + dateKey);
        // managerNode is the manager's own record. siteManagerDateNode is its parent, and status
        // writes go through it by managerIndex.
        managerNode = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sitemanager/" + dateKey + "/" + managerIndex);
        siteManagerDateNode = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sitemanager/" + dateKey);
        siteManagerDateNode.keepSynced(true);

        // userNode points at the day's customer records for the project name stored in
        // preferences; lookups, availability checks and allocation writes all use it.
        userNode = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "users/" + dateKey
                + "//" + prefs.getString(AppConstants.projectNameKey, ""));
        userNode.keepSynced(true);

        // SiteHead gets its own header and item layout, and the assign button and the hold icon
        // are hidden.
        if (fromActivity.equalsIgnoreCase("SiteHead")) {
            llHeader.setVisibility(View.GONE);
            llShHeader.setVisibility(View.VISIBLE);
            btnAssign.setVisibility(View.GONE);
            ivOnHold.setVisibility(View.GONE);
            listAdapter = new AllocationTokenAdapter(this, this, R.layout.sitehead_token_list_item);
        } else {
            llHeader.setVisibility(View.VISIBLE);
            llShHeader.setVisibility(View.GONE);
            btnAssign.setVisibility(View.VISIBLE);
            listAdapter = new AllocationTokenAdapter(this, this, R.layout.allocation_token_list_item);
        }
        lvTokenList.setAdapter(listAdapter);
        lvTokenList.setExpanded(true);
        btnAssign.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        ivOnHold.setOnClickListener(this);


    }

    /**
     * Removes the status listener as onStop does; the token child listener is left to onStop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (statusListener != null) {
            managerNode.removeEventListener(statusListener);
        }
    }

    /**
     * Attaches listeners each time the screen becomes visible; attachListeners clears the lists,
     * so they are rebuilt from the initial child events.
     */
    @Override
    protected void onStart() {
        super.onStart();
        attachListeners();
    }

    /**
     * Detaches both listeners so no updates arrive while the screen is hidden; onStart attaches
     * them again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (statusListener != null) {
            managerNode.removeEventListener(statusListener);
        }
        if (tokenListener != null) {
            managerNode.child("tokenId").removeEventListener(tokenListener);
        }
    }
}
