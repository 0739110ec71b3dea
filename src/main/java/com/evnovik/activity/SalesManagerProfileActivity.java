/*
 * Shows a sales manager's profile for editing or, for an allocation manager, lets a customer token
 * be assigned to that manager, using Firebase Realtime Database nodes keyed by today's dd-MM-yyyy
 * date. onCreate picks the mode from the intent extras, points siteManagerRef, salesManagerRef and
 * userRef at the matching nodes, and attaches live listeners that fill the form and the language
 * rows. Saving writes the form to sales_managers, the day's sitemanager record and the login node.
 * Assigning runs a chain of single reads (validateToken, checkDiscussionStatus,
 * checkTokenAvailability, checkManagerStatus), each starting the next only when its check passes.
 * assignCustomer then writes the token slot and sends two SMS, and the helper listener classes
 * save a numbered notification and its status. The callbacks pass state to each other through
 * fields such as gIndex, managerLoginId, notificationData and lastKeyIndex.
 */
package com.evnovik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.adapter.SmallTextSpinnerAdapter;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SalesManagerProfileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Package-visible so the helper listener and callback classes log under the same tag.
     */
    static final String logTag = SalesManagerProfileActivity.class.getSimpleName();
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.tv_mobile_number)
    TextView tvMobileNumber;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_company_name)
    TextView tvCompanyName;
    @BindView(R.id.tv_designation)
    TextView tvDesignation;
    @BindView(R.id.tv_configuration)
    TextView tvConfiguration;
    @BindView(R.id.tv_budget)
    TextView tvBudget;
    @BindView(R.id.tv_purpose)
    TextView tvPurpose;
    @BindView(R.id.tv_possession)
    TextView tvPossession;
    @BindView(R.id.tv_source_of_enquiry)
    TextView tvSourceofEnquiry;
    @BindView(R.id.tv_cp_organisation)
    TextView tvCpOrganisation;
    @BindView(R.id.tv_cp_code)
    TextView tvCpCode;
    @BindView(R.id.tv_refered_email)
    TextView tvReferedEmail;
    @BindView(R.id.tv_refered_mobile)
    TextView tvReferedMobile;
    @BindView(R.id.tv_work_city)
    TextView tvWorkCity;
    @BindView(R.id.tv_visiting_type)
    TextView tvVisitingType;
    @BindView(R.id.tv_visiting_with)
    TextView tvVisitingWith;
    @BindView(R.id.tv_work_location)
    TextView tvWorkLocation;
    @BindView(R.id.tv_residency_location)
    TextView tvResidencyLocation;
    @BindView(R.id.tv_residency_city)
    TextView tvResidencyCity;
    @BindView(R.id.tv_residency_state)
    TextView tvResidencyState;
    @BindView(R.id.tv_language)
    TextView tvLanguage;
    @BindView(R.id.tv_family_size)
    TextView tvFamilySize;
    @BindView(R.id.tv_annual_income)
    TextView tvAnnualIncome;

    /**
     * The edit icon, the add-language button and the update button are swapped against each other
     * by setFieldsEditable, except on the allocation paths where onCreate sets them directly.
     */
    @BindView(R.id.iv_edit)
    ImageView ivEdit;
    @BindView(R.id.ll_customer_layout)
    LinearLayout llCustomerLayout;
    @BindView(R.id.ll_manager_layout)
    LinearLayout llManagerLayout;
    @BindView(R.id.et_manager_name)
    EditText etManagerName;
    @BindView(R.id.et_manager_age)
    EditText etManagerAge;
    @BindView(R.id.et_work_experience)
    EditText etWorkExperience;
    @BindView(R.id.et_spl_experience)
    EditText etSplExperience;
    @BindView(R.id.et_sales_experience)
    EditText etSalesExperience;
    @BindView(R.id.et_manager_email)
    EditText etManagerEmail;
    @BindView(R.id.et_mobile_number)
    EditText etMobileNumber;
    @BindView(R.id.btn_add_language)
    Button btnAddLanguage;
    @BindView(R.id.btn_update_manager)
    Button btnUpdate;

    /**
     * Holds the manager name that saveProfile requires to be non-empty and stores under
     * sfdcManagerNameKey.
     */
    @BindView(R.id.et_sdfcmanagername)
    EditText et_sdfcmanagername;
    /**
     * These four rows are shown only when the customer's enquiry source is "Channel Partner";
     * loadCustomerDetails switches them.
     */
    @BindView(R.id.ll_cp_organisation)
    LinearLayout llCpOrganisation;
    @BindView(R.id.ll_cp_code)
    LinearLayout llCpCode;
    @BindView(R.id.ll_refered_email)
    LinearLayout llRefEmail;
    @BindView(R.id.ll_refered_mobile)
    LinearLayout llRefMobile;


    /**
     * siteManagerRef points at one manager's record under the day node on the profile paths, but
     * at the whole day node on the allocation paths; assignCustomer repoints it to the day node
     * before TokenAssignListener writes through it.
     */
    DatabaseReference siteManagerRef,salesManagerRef,loginRef,notificationStatusRef;
    DatabaseReference siteManagerQuery;
    DatabaseReference notificationsRef,userRef;
    Date date;
    Calendar calendar;
    /**
     * Fixed once in onCreate and used in every users/ and sitemanager/ path, so all reads and
     * writes stay on the day the screen was opened.
     */
    String dateKey;
    String[] languages;
    /**
     * managerType decides what the update button does in onClick: "sales_manager" saves the
     * profile, "allocation_manager" opens the assign dialog, and any other value does nothing.
     */
    String managerType="sales_manager",salesManagerName="",salesManagerIndex="";
    /**
     * gIndex is the key of the customer record found by validateToken; every later step of the
     * assign chain, the token slot path and the notification scan read it.
     */
    String tokenId,customerName,gIndex;
    /**
     * userName and managerMobile hold the customer's name and mobile from the users record;
     * assignCustomer copies them into the token slot and texts that mobile.
     */
    String userName,managerMobile="";
    /**
     * source is "am" only when the intent carries "_from" with that value; then managerId comes
     * from the extras instead of prefs, both in onCreate and in saveProfile.
     */
    String source="sm";
    String languageList = "", languageLevelList = "";
    /**
     * dd-MM-yyyy contains none of the characters Firebase forbids in keys, so the formatted date
     * is used directly as a path segment.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Reset before each availability scan and set on the first matching slot, which stops the scan
     * and keeps checkManagerStatus from running.
     */
    boolean tokenAlreadyAssigned=false;
    /**
     * Built by saveCustomerNotification and written by NotifyManagerListener once the next
     * notification key is known.
     */
    HashMap<String,Object> notificationData;
    /**
     * hh is the 12-hour clock and aa the AM/PM marker; this formatter produces the lastUpdated
     * value that saveProfile writes.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa");
    /**
     * Refreshed by loadManagerDetails and inserted into the customer's SMS text in assignCustomer.
     */
    String assignedSalesManagerName="";
    /**
     * Keeps its previous value, starting at 0, if parsing in saveCustomerNotification fails.
     */
    long timestamp;
    /**
     * managerLoginId is set by the status query in assignCustomer and read by TokenAssignCallback
     * as the notification recipient. mobileNumber is the manager's alternate mobile from
     * loadManagerDetails, or the form value after saveProfile, and receives the second SMS.
     */
    String siteManagerIndex,managerLoginId,mobileNumber="";
    /**
     * Written by NotifyManagerListener as one past the last notification key and read back by
     * NotifyManagerCallback as the notification_status key, so a notification and its status share
     * one index.
     */
    int lastKeyIndex;

    /**
     * Reuses the add-executive dialog layout for token entry: the name field is hidden, the title
     * shows the manager's name, and the button reads Assign.
     */
    private void showAssignDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        final View view= getLayoutInflater().inflate(R.layout.dialog_add_executive,null);
        final EditText nameText=(EditText)view.findViewById(R.id.etName);
        nameText.setVisibility(View.GONE);
        final TextView titleText=(TextView)view.findViewById(R.id.textView);
        final EditText tokenIdText=(EditText)view.findViewById(R.id.et_tokenid);
        Button assignBtn=(Button)view.findViewById(R.id.btnAdd);
        assignBtn.setText("Assign");

        titleText.setText(etManagerName.getText().toString());
        builder.setView(view);
        final AlertDialog dialog=builder.create();
        dialog.show();

        assignBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty input and a bare "0" are refused with a snackbar and leave the dialog
                // open.
                if( tokenIdText.getText().toString().isEmpty() || tokenIdText.getText().toString().equalsIgnoreCase("0")){
                    showErrorSnackbar("Fill All fields");

                } else { String temp;
                    // Only one leading zero is removed: "07" is looked up as "7", but "007" as
                    // "07"; a single character is used as typed.
                    if(tokenIdText.getText().toString().length()>=2){
                        Log.d(logTag,"Length is 2");
                        temp=tokenIdText.getText().toString().substring(0,1);

                        // a token entered with a leading zero is looked up without it
                        if(temp.equalsIgnoreCase("0")){
                            temp=tokenIdText.getText().toString().substring(1,tokenIdText.getText().toString().length());

                            validateToken(temp);

                        }else{
                            validateToken(tokenIdText.getText().toString());

                        }
                    }else{
                        validateToken(tokenIdText.getText().toString());

                    }

                    // The dialog closes as soon as the lookup starts; its outcome arrives later as
                    // a snackbar from one of the chained callbacks.
                    dialog.dismiss();

                }
            }
        });

    }

    /**
     * Final step of the assign chain, reached from checkManagerStatus only for a manager record
     * with status "0". It marks the customer record and sets the manager's day record to status
     * "3", which checkManagerStatus refuses on later attempts. It then writes the token slot
     * through TokenAssignListener and texts both parties. The database calls here are all started
     * without waiting for one another.
     */
    private void assignCustomer(final String _managerId,final String tokenId,final String _managerName) {
        Log.e(logTag,"Manager Id while Assigning => "+_managerId);

        // Repoints userRef at the day's customer records for the project; gIndex picks the
        // customer below. Because userRef is reassigned here and in validateToken,
        // loadCustomerDetails keeps its own copy for detaching.
        userRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "users/" + dateKey+"//"+prefs.getString(AppConstants.projectNameKey,""));

        final HashMap<String, Object> quoteMap;
        quoteMap = new HashMap<>();
        // discussionOver "1" marks the customer as handed to a manager, while
        // checkDiscussionStatus treats "3" and "4" as closed. allocatedTime is stored here as a
        // String but as a number in the token slot.
        quoteMap.put(AppConstants.discussionOverKey, "1");
        quoteMap.put(AppConstants.salesManagerNameKey, salesManagerName);
        quoteMap.put(AppConstants.salesManagerIdKey, _managerId);
        quoteMap.put(AppConstants.allocatedTimeKey, String.valueOf(System.currentTimeMillis()));

        // Only the customer record update depends on a non-empty token; everything after runs
        // either way.
        if (tokenId != null && !tokenId.equalsIgnoreCase("")) {

            userRef.child(gIndex).updateChildren(quoteMap);
            Log.e(logTag, "Tokenid = > " + tokenId +" => SalesmanagerName "+ salesManagerName);
        }
        siteManagerQuery= FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl+"sitemanager/"+dateKey);
        siteManagerQuery.keepSynced(true);
        // Each day record of this manager gets status "3", and its login_id becomes
        // managerLoginId, which TokenAssignCallback passes on as the notification recipient. With
        // several matches the last one read wins.
        siteManagerQuery.orderByChild(AppConstants.managerIdKey).equalTo(_managerId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d(logTag,"Manager DataSnapShot => "+dataSnapshot.getValue());
                for(DataSnapshot data : dataSnapshot.getChildren()){
                    Log.d(logTag,"DataSnapShotChild => "+data.getValue());
                    siteManagerIndex= String.valueOf(data.getKey());
                    Log.d(logTag,"SiteManager Index => "+siteManagerIndex);
                    siteManagerQuery.child(siteManagerIndex).child(AppConstants.statusKey).setValue("3");
                    managerLoginId= String.valueOf(data.child("login_id").getValue());
                    Log.d(logTag,"Manager LoginId "+data.child("login_id").getValue());
                }
            }
        });

        // userName and managerMobile were read from the customer's record by checkDiscussionStatus;
        // this callback reads the same record again, once.
        userRef.child(gIndex).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try{
                    // Concatenating with "" turns a missing child into the text "null" instead of
                    // a null field.
                    userName=""+dataSnapshot.child("name").getValue();
                    managerMobile=""+dataSnapshot.child("mobile").getValue();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
        });


        // Repointed at the whole day node because TokenAssignListener writes <manager
        // key>/tokenId/<gIndex> relative to activity.siteManagerRef.
        siteManagerRef= FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl+"sitemanager/"+dateKey);
        siteManagerRef.keepSynced(true);

        HashMap<String, Object> tokenIdMap;
        tokenIdMap = new HashMap<>();
        // Start, end and elapsed times start empty for a new assignment. assignedBy is the
        // stored login id, or empty if prefs has none.
        tokenIdMap.put(AppConstants.elapsedTimeKey,"");
        tokenIdMap.put(AppConstants.endTimeKey,"");
        tokenIdMap.put(AppConstants.startTimeKey, "");
        // Unlike the customer record, the token slot stores allocatedTime as a number.
        tokenIdMap.put(AppConstants.allocatedTimeKey,System.currentTimeMillis());
        tokenIdMap.put(AppConstants.tokenIdKey,tokenId);
        tokenIdMap.put(AppConstants.assignedByKey,prefs.getString(AppConstants.loginIdKey,""));
        // userName and managerMobile still hold what checkDiscussionStatus read: the read started
        // above delivers on the main thread only after this method returns.
        tokenIdMap.put(AppConstants.nameKey,userName);
        tokenIdMap.put(AppConstants.mobileKey,managerMobile);
        tokenIdMap.put(AppConstants.gIndexKey,gIndex);
        // TokenAssignListener targets the tokenId/<gIndex> slot of each child it receives. That slot
        // is where checkTokenAvailability reads the assigned token back.
        siteManagerRef.orderByChild(AppConstants.managerIdKey).equalTo(_managerId).addListenerForSingleValueEvent(
                new TokenAssignListener(this,tokenIdMap,_managerId,_managerName,tokenId));

        try {
            // The customer's mobile (managerMobile) gets the token plus the manager's name and
            // number loaded by loadManagerDetails. sendTextMessage throws IllegalArgumentException
            // for an empty number or text, and SecurityException without SMS permission; both end
            // in the catch with a toast.
            SmsManager.getDefault().sendTextMessage(managerMobile, null, "Welcome to "+prefs.getString(AppConstants.projectNameKey,"")+".\nYour Token no is "+tokenId+".\nYou have been alloted to Sales Manager "+assignedSalesManagerName+" whose mobile number is "+mobileNumber, null, null);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),"Your sms has failed...",
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        try {
            // The second message goes to the manager's mobileNumber and is tried even when the
            // first one failed.
            SmsManager.getDefault().sendTextMessage(mobileNumber, null, "Customer is assigneed to you"+"\nToken No:"+tokenId, null, null);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),"Your sms has failed...",
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    /**
     * Refuses a token already present in any child's tokenId/<gIndex> slot for this project, comparing
     * case-insensitively. If there is no match, the field managerId is checked next, not a
     * parameter.
     */
    private void checkTokenAvailability(final String token) {
        // Scans every day record whose project field equals the stored project name; a record with
        // no slot for gIndex yields the text "null" and does not block the token.
        siteManagerQuery= FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl+"sitemanager/"+dateKey);
        siteManagerQuery.keepSynced(true);
        tokenAlreadyAssigned=false;
        siteManagerQuery.orderByChild(AppConstants.projectNameKey).equalTo(prefs.getString(AppConstants.projectNameKey,"")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                tokenAlreadyAssigned=false;
                String t="";
                for(DataSnapshot data : dataSnapshot.getChildren()){
                    t= String.valueOf(data.child("tokenId").child(gIndex).child(AppConstants.tokenIdKey).getValue());
                    Log.e(logTag,"TId => "+token+" TokenId => "+t);
                    if(token.equalsIgnoreCase(t)){
                        showErrorSnackbar("Token has already been assigned to someone");
                        tokenAlreadyAssigned=true;
                        break;
                    }
                }
                if(!tokenAlreadyAssigned){
                    checkManagerStatus(managerId,token);
                }
            }
        });
    }

    /**
     * Reads the manager's day records and acts on each one's status: "0" assigns, "1" and "3"
     * report the token already held, "2" reports a break, and any other value does nothing. With
     * several records for one manager each is acted on, so assignCustomer can run more than once.
     */
    private void checkManagerStatus(final String managerId, final String tokenId) {
        siteManagerQuery= FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl+"sitemanager/"+dateKey);
        siteManagerQuery.keepSynced(true);
        siteManagerQuery.orderByChild(AppConstants.managerIdKey).equalTo(managerId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Log.d(logTag,"Check If Manager Assigned => "+snapshot.getValue());
                String t="";
                for(DataSnapshot data : snapshot.getChildren()) {
                    Log.d(logTag, "Check If Manager DataSnapShotChild => " + data.getValue());
                    String status = String.valueOf(data.child(AppConstants.statusKey).getValue());
                    Log.w(logTag, "ManagerStatus => " + status+" ManagerId => "+managerId);
                    switch (status) {
                        case "0":
                            // Passes the field managerId rather than the parameter; coming from
                            // checkTokenAvailability they hold the same value. The manager name is
                            // taken from the form.
                            assignCustomer(SalesManagerProfileActivity.this.managerId, tokenId, etManagerName.getText().toString());
                            break;
                        case "1":
                            // The loop stops after the first slot, so t is the token_id of the
                            // first key in order, or stays empty when the manager has no slot.
                            for (DataSnapshot slot : data.child("tokenId").getChildren()) { t = String.valueOf(slot.child("token_id").getValue()); break; }
                            showErrorSnackbar("Sales Manager has already been allocated" +
                                    "to token number "+t);
                            break;
                        case "2":
                            showErrorSnackbar("Sales Manager is on Break.. Token Cannot be assigned!! ");
                            break;
                        case "3":
                            for (DataSnapshot slot : data.child("tokenId").getChildren()) { t = String.valueOf(slot.child("token_id").getValue()); break; }
                            showErrorSnackbar("Sales Manager has already been allocatedto token number "+t);
                            break;
                    }
                }

            }
        });
    }


    /**
     * Second step of the assign chain: reads the customer record gIndex once and decides from its
     * model-flat and discussion fields whether the token may go on to checkTokenAvailability.
     */
    private void checkDiscussionStatus(final String tokenId) {
        Log.w(logTag,"Checking if discussion already over => "+tokenId);
        userRef=FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl+"users/"+dateKey+"/"+prefs.getString(AppConstants.projectNameKey,"")+"/"+gIndex);
        userRef.keepSynced(true);
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // String.valueOf turns missing children into the text "null", which matches
                // neither "1" nor "" in the tests below.
                String _tokenId= String.valueOf(dataSnapshot.child(AppConstants.idKey).getValue());
                String discussionOver=String.valueOf(dataSnapshot.child(AppConstants.discussionOverKey).getValue());
                String modelFlatEntry=String.valueOf(dataSnapshot.child(AppConstants.modelFlatEntryKey).getValue());
                String modelFlatExit=String.valueOf(dataSnapshot.child(AppConstants.modelFlatExitKey).getValue());
                // Stored in fields for assignCustomer, which copies them into the token slot and
                // uses managerMobile as the customer's SMS number.
                userName=String.valueOf(dataSnapshot.child(AppConstants.nameKey).getValue());
                managerMobile=String.valueOf(dataSnapshot.child(AppConstants.mobileKey).getValue());
                Log.w(logTag,"TOken Id => "+_tokenId);
                Log.w(logTag,"DiscussionOver => "+discussionOver);
                Log.w(logTag,"Model Flat Entry => "+modelFlatEntry);
                Log.w(logTag,"Model Flat Exit => "+modelFlatExit);

                // Entry "1" with an empty exit means the customer is inside the model flat.
                // Entered and exited, or both empty, may proceed. Any other combination, such as a
                // missing field read as "null", ends here without any message.
                if(modelFlatEntry.equalsIgnoreCase("1") && modelFlatExit.equalsIgnoreCase("")){
                    showErrorSnackbar("Customer is at Model flat..So Cannot be assigned!");
                } else if((modelFlatEntry.equalsIgnoreCase("1") && modelFlatExit.equalsIgnoreCase("1"))
                    || (modelFlatEntry.equalsIgnoreCase("") && modelFlatExit.equalsIgnoreCase(""))){

                    // "3" means the discussion is over and "4" means dropped out. Both are checked
                    // only when the stored id equals the record key, so a record with a different id
                    // goes on to the availability check.
                    if(_tokenId.equalsIgnoreCase(gIndex) && discussionOver.equalsIgnoreCase("3")){
                        showErrorSnackbar("Discussion Already Over with this Token.. Please Enter different token Id");

                    }else if(_tokenId.equalsIgnoreCase(gIndex) && discussionOver.equalsIgnoreCase("4")){

                        showErrorSnackbar("Token Number has been Dropped Out..Cannot be assigned!!");

                    }else{

                        checkTokenAvailability(tokenId);

                    }
                }
            }
        });
    }

    /**
     * First step of the assign chain: looks for customer records of the day and project whose
     * token field equals the typed token.
     */
    private void validateToken(final String token) {
        userRef=FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl+"users/"+dateKey+"/"+prefs.getString(AppConstants.projectNameKey,""));
        userRef.keepSynced(true);
        userRef.orderByChild("token").equalTo(token).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e(logTag,"Children Count "+dataSnapshot.getChildrenCount());
                // The count only decides empty versus not; with several matches the first child's
                // key becomes gIndex.
                if(Integer.parseInt(String.valueOf(dataSnapshot.getChildrenCount()))!=0){
                    gIndex=String.valueOf(dataSnapshot.getChildren().iterator().next().getKey());
                    // The typed token, not gIndex, travels on; checkTokenAvailability compares it
                    // and assignCustomer stores it.
                    checkDiscussionStatus(token);

                }else{
                    showErrorSnackbar("Sorry.. Token Id doesn't Exist");

                }

            }
        });
    }

    /**
     * Level names for the add-language spinner, filled once in onCreate in display order.
     */
    ArrayList<String> levelOptions = new ArrayList<>();
    /**
     * Maps each language to its level. It is the source of the languageSpoken string saveProfile
     * writes, and loadManagerDetails clears and refills it on every change of the manager record.
     */
    HashMap<String, String> languageLevels = new HashMap<>();
    String managerName = "", managerEmail = "", workExperience = "";
    String splExperience = "", salesExperience = "";
    String sdfcmanager_name = "";

    /**
     * Reset to true at the start of each saveProfile call and cleared by any failed check.
     */
    boolean inputValid = true;
    /**
     * Tracks every row made by createLanguageView so all of them can be removed before a reload or
     * an edit-mode rebuild.
     */
    List<View> languageViews = new ArrayList<>();


    /**
     * Builds one "language - level" row. value sets the remove icon's visibility: GONE for rows
     * loaded from the database, VISIBLE in edit mode and for newly added rows. The row is
     * registered in languageViews, but the caller must add it to a layout.
     */
    private View createLanguageView(String Language, final String level, int value) {

        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View languageView = inflater.inflate(R.layout.text_edit_layout, null);
        final TextView textView = languageView.findViewById(R.id.tv_language);
        textView.setText(Language + " - " + level);
        final ImageView ivRemove = languageView.findViewById(R.id.iv_remove);
        ivRemove.setVisibility(value);

        ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String language = textView.getText().toString();

                // The row text is "Language - level", so the trimmed part before "-" is the
                // languageLevels key: "Hindi - Advanced" gives "Hindi".
                String[] lang = language.split("-");
                String lang_manager = lang[0].trim();
                languageLevels.remove(lang_manager);

                String tt = textView.getText().toString();

                Log.d(logTag,"TExt --> "+tt);
                // Removing a row changes only the form and the map; the database changes when
                // saveProfile writes the shorter list.
                LinearLayout parent = (LinearLayout) languageView.getParent();
                parent.removeView(languageView);
                languageViews.remove(languageView);

            }
        });
        languageViews.add(languageView);
        return languageView;

    }

    /**
     * Comes from the intent extras on the "am" and typed paths and from prefs otherwise;
     * saveProfile reloads it from prefs unless source is "am".
     */
    private String managerId;

    /**
     * Kept so onDestroy can detach the persistent listeners attached by loadManagerDetails and
     * loadCustomerDetails.
     */
    private ValueEventListener managerDetailsListener, customerDetailsListener;
    private DatabaseReference customerDetailsRef;


    /**
     * Writes the read-status entry for a saved notification under the same index: notification 42
     * gets notification_status/42 with read status "0". Success closes the activity with finish();
     * failure leaves it open with a snackbar.
     */
    final void notifyManager(int lastIndex, String loginId) {
        Log.e(logTag, "LoginId => " + loginId);
        Log.d(logTag, "Id=> " + lastIndex);

        notificationStatusRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "notification_status");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("notification_id", String.valueOf(lastIndex));
        map.put(AppConstants.readStatusKey, "0");
        map.put(AppConstants.loginIdKey, loginId);

        notificationStatusRef.child(String.valueOf(lastIndex)).setValue(map).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    showDarkSnackbar("Sales Manager has been notified");
                    finish();
                } else {
                    showDarkSnackbar("Unable to notify Sales Manager!!");
                }
            }
        });

    }


    /**
     * Builds the notification for the assigned manager, then looks up the last notification key;
     * NotifyManagerListener writes notificationData under the next key and chains into
     * notifyManager.
     */
    private void saveCustomerNotification(String customerName,String token, String loginId, String _managerId,String _managerName) {
        FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "/ids");
        notificationData = new HashMap<>();

        calendar = Calendar.getInstance();
        Date currentDate = calendar.getTime();
        // Formatting the current time and parsing it back drops the milliseconds, so timestamp is
        // a whole second in epoch milliseconds: a time ending in 30.789 seconds gives 30.000.
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa");
        String dateTime = dateTimeFormat.format(currentDate);

        try {

            Date mDate = dateTimeFormat.parse(dateTime);
            timestamp = mDate.getTime();
            Log.d(logTag,"Time in Millisecons "+timestamp);

        } catch (ParseException e) {
            e.printStackTrace();
        }


        String msg = "Customer " + customerName + " is assigned to you";
        notificationData.put("customer_name",customerName);
        notificationData.put("message",msg);
        // Only the part before the first "@" is stored; a login id without "@" is kept whole.
        notificationData.put("login_id",loginId.split("@")[0]);
        notificationData.put("manager_id",_managerId);
        notificationData.put("manager_name",_managerName);
        notificationData.put("timestamp",timestamp);
        notificationData.put("token_id",token);
        notificationData.put(AppConstants.projectNameKey,prefs.getString(AppConstants.projectNameKey,""));
        notificationData.put("type","direct_message");
        notificationData.put("service","0");
        // NotifyManagerListener writes through notificationsRef, while the lookup below uses a
        // separate reference to the same node name. Firebase orders keys that parse as 32-bit
        // integers numerically, so limitToLast(1) returns the highest numeric key, "10" rather
        // than "9".
        notificationsRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "notifications/");
        notificationsRef.keepSynced(true);
        // the last notification key decides the index of the new one
        FirebaseDatabase.getInstance().getReference().child("notifications").orderByKey().limitToLast(1).addListenerForSingleValueEvent(new NotifyManagerListener(this,loginId));

    }

    /**
     * Attaches a persistent listener to salesManagerRef. Every change wipes and rebuilds
     * languageLevels and the language rows, then refills the form; onDestroy detaches it.
     */
    private void loadManagerDetails() {

        Log.d(logTag, "Manager Id " + managerId);

        managerDetailsListener = salesManagerRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(logTag, "Data onCancelled " + databaseError.getMessage());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Log.d(logTag, "DatasnapShot-----------> " + dataSnapshot.getValue());
                // Clearing first means a record with fewer languages leaves no stale entries or
                // rows behind.
                languageLevels.clear();

                if (languageViews.size() != 0) {
                    for (int i = 0; i < languageViews.size(); i++) {
                        View view = languageViews.get(i);
                        Log.d(logTag, "View Id -----------> " + view.getId());

                        LinearLayout parent = (LinearLayout) view.getParent();

                        parent.removeView(view);
                    }

                    languageViews.clear();
                }

                try {
                    // These two values feed the SMS texts in assignCustomer.
                    assignedSalesManagerName=""+dataSnapshot.child(AppConstants.managerNameKey).getValue();
                    mobileNumber=""+dataSnapshot.child(AppConstants.mobileNumberAltKey).getValue();
                    etManagerName.setText(String.valueOf(dataSnapshot.child(AppConstants.managerNameKey).getValue()));
                    etManagerAge.setText(String.valueOf(dataSnapshot.child(AppConstants.managerAgeKey).getValue()));
                    etWorkExperience.setText(String.valueOf(dataSnapshot.child(AppConstants.totalWorkExperienceKey).getValue()));
                    etSplExperience.setText(String.valueOf(dataSnapshot.child(AppConstants.totalSplExperienceKey).getValue()));
                    etSalesExperience.setText(String.valueOf(dataSnapshot.child(AppConstants.totalSalesExperienceKey).getValue()));
                    etManagerEmail.setText(String.valueOf(dataSnapshot.child(AppConstants.managerEmailKey).getValue()));
                    etMobileNumber.setText(String.valueOf(dataSnapshot.child(AppConstants.mobileNumberAltKey).getValue()));
                    et_sdfcmanagername.setText(dataSnapshot.child(AppConstants.sfdcManagerNameKey).getValue(String.class));
                    String language = String.valueOf(dataSnapshot.child(AppConstants.languageSpokenKey).getValue());

                    Log.d(logTag,"Language-------> "+language);
                    // languageSpoken is stored as "language-level" pairs joined by commas:
                    // "Hindi-Advanced,English-Proficient" gives two map entries and two rows.
                    languages = String.valueOf(dataSnapshot.child(AppConstants.languageSpokenKey).getValue()).split(",");
                    for (String lang : languages) {
                        Log.d(logTag, "LanguageManager " + lang);
                        // A pair without "-", including the text "null" from a missing field,
                        // throws ArrayIndexOutOfBoundsException, which the catch below handles;
                        // form fields and pairs handled before it stay set.
                        String[] lang_fluent = lang.split("-");
                        Log.d(logTag, "Fluent " + lang_fluent[0]);
                        Log.d(logTag, "Level " + lang_fluent[1]);

                        languageLevels.put(lang_fluent[0], lang_fluent[1]);
                        // Loaded rows get a hidden remove icon; pressing the edit icon rebuilds
                        // them with the icon visible.
                        llManagerLayout.addView(createLanguageView(lang_fluent[0], lang_fluent[1], View.GONE));
                    }
                } catch (NullPointerException | IndexOutOfBoundsException | IllegalArgumentException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Shows the customer record userRef points at, set in onCreate on the typed-token path, and
     * keeps it live. The reference is copied to customerDetailsRef because validateToken and
     * assignCustomer repoint userRef, and onDestroy must detach from the original.
     */
    private void loadCustomerDetails() {
        customerDetailsRef = userRef;
        customerDetailsListener = userRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try{
                    Log.d(logTag,"USERDETAILS --> "+dataSnapshot.getChildren());
                    // Missing children are shown as the text "null".
                    tvCustomerName.setText(String.valueOf(dataSnapshot.child("name").getValue()));
                    tvEmail.setText(String.valueOf(dataSnapshot.child("email").getValue()));
                    tvMobileNumber.setText(String.valueOf(dataSnapshot.child("mobile").getValue()));
                    tvCompanyName.setText(String.valueOf(dataSnapshot.child("company").getValue()));
                    tvConfiguration.setText(String.valueOf(dataSnapshot.child("config").getValue()));
                    tvBudget.setText(String.valueOf(dataSnapshot.child("budget").getValue()));
                    tvPurpose.setText(String.valueOf(dataSnapshot.child("purpose").getValue()));
                    tvPossession.setText(String.valueOf(dataSnapshot.child("bookingfor").getValue()));
                    tvSourceofEnquiry.setText(String.valueOf(dataSnapshot.child("enquiry").getValue()));
                    tvCpOrganisation.setText(String.valueOf(dataSnapshot.child("cporg").getValue()));
                    tvCpCode.setText(String.valueOf(dataSnapshot.child("cpcode").getValue()));
                    tvReferedEmail.setText(String.valueOf(dataSnapshot.child("cpemail").getValue()));
                    tvReferedMobile.setText(String.valueOf(dataSnapshot.child("cpmobile").getValue()));

                    String work_city = String.valueOf(dataSnapshot.child("work_city").getValue());
                    String residence_state = String.valueOf(dataSnapshot.child(AppConstants.residenceStateKey).getValue());
                    String residence_city = String.valueOf(dataSnapshot.child(AppConstants.residenceCityKey).getValue());
                    String residence_location = String.valueOf(dataSnapshot.child(AppConstants.residenceLocationKey).getValue());
                    String visiting_type = String.valueOf(dataSnapshot.child("visittype").getValue());
                    String visiting_with = String.valueOf(dataSnapshot.child("visiting_site_with").getValue());
                    String work_location = String.valueOf(dataSnapshot.child("work_location").getValue());
                    String annual_income = String.valueOf(dataSnapshot.child(AppConstants.annualHouseholdIncomeKey).getValue());
                    String language_comfortable = String.valueOf(dataSnapshot.child(AppConstants.languageComfortableKey).getValue());
                    String familySize = String.valueOf(dataSnapshot.child(AppConstants.familySizeKey).getValue());

                    tvVisitingType.setText(visiting_type);
                    tvAnnualIncome.setText(annual_income);
                    tvFamilySize.setText(familySize);
                    tvLanguage.setText(language_comfortable);
                    tvWorkCity.setText(work_city);
                    tvVisitingWith.setText(visiting_with);
                    tvWorkLocation.setText(work_location);
                    tvResidencyCity.setText(residence_city);
                    tvResidencyLocation.setText(residence_location);
                    tvResidencyState.setText(residence_state);


                    // The channel-partner rows appear only for that enquiry value, compared
                    // ignoring case, and are hidden for every other value.
                    if(String.valueOf(dataSnapshot.child("enquiry").getValue()).equalsIgnoreCase("Channel Partner")){
                        llCpOrganisation.setVisibility(View.VISIBLE);
                        llCpCode.setVisibility(View.VISIBLE);
                        llRefEmail.setVisibility(View.VISIBLE);
                        llRefMobile.setVisibility(View.VISIBLE);
                    }else{
                        llCpOrganisation.setVisibility(View.GONE);
                        llCpCode.setVisibility(View.GONE);
                        llRefEmail.setVisibility(View.GONE);
                        llRefMobile.setVisibility(View.GONE);
                    }
                }catch (NullPointerException | IllegalArgumentException e){
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Scans every user record of the day and project for an id equal to gIndex, ignoring case. Each
     * match sends its own notification.
     */
    final void sendCustomerNotification(final String managerLoginId, final String managerId, final String managerName, final String token) {
        Log.e(logTag, "Notification LoginId => " + managerLoginId);
        Log.e(logTag, "Notification managerId => " + managerId);
        Log.e(logTag, "Notification managerName => " + managerName);
        Log.e(logTag, "Notification token => " + token);

        // Called by TokenAssignCallback after each successful token-slot write. Reads the whole
        // day's user list for the project once, because records are matched on their id child
        // rather than by query.
        Query usersQuery=FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl+"users/"+dateKey+"/"+prefs.getString(AppConstants.projectNameKey,""));
        usersQuery.keepSynced(true);
        usersQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String temp;
                for(DataSnapshot data : dataSnapshot.getChildren()){
                    temp= String.valueOf(data.child("id").getValue());
                    if(temp.equalsIgnoreCase(gIndex)){
                        // customerName takes the match's name, and saveCustomerNotification
                        // rebuilds notificationData for it.
                        customerName=String.valueOf(data.child("name").getValue());
                        Log.e(logTag,"Customer Nam => "+customerName);
                        saveCustomerNotification(customerName,token, managerLoginId, managerId, managerName);
                    }
                }
            }
        });


    }

    /**
     * Toggles edit mode: the text fields follow isEditable, the edit icon shows only while the
     * fields are locked, and the update and add-language buttons show only while they are
     * editable.
     */
    private void setFieldsEditable(boolean isEditable) {

        etManagerName.setEnabled(isEditable);
        etManagerAge.setEnabled(isEditable);
        etWorkExperience.setEnabled(isEditable);
        etSplExperience.setEnabled(isEditable);
        etSalesExperience.setEnabled(isEditable);
        etManagerEmail.setEnabled(isEditable);
        etMobileNumber.setEnabled(isEditable);
        et_sdfcmanagername.setEnabled(isEditable);
        if (isEditable) {
            ivEdit.setVisibility(View.GONE);
            btnUpdate.setVisibility(View.VISIBLE);
            btnAddLanguage.setVisibility(View.VISIBLE);
        } else {
            btnAddLanguage.setVisibility(View.GONE);
            btnUpdate.setVisibility(View.GONE);
            ivEdit.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reads the whole login node once. Each entry whose manager_id equals managerId, ignoring
     * case, gets the email's part before "@" as login_id and the update time; entries without
     * manager_id are skipped.
     */
    private void updateSiteManagerLogin(final String managerEmail, final String managerId,final String updatedDate) {
        Log.d(logTag,"MID => "+managerId);
        loginRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                try{
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        if(data.hasChild("manager_id")){
                            Log.d(logTag,"ManagerId => "+data.child("manager_id").getValue()+"Index => "+data.getKey());
                            if(managerId.equalsIgnoreCase(String.valueOf(data.child("manager_id").getValue()))){
                                Log.d(logTag,"Equal ==>");
                                loginRef.child(String.valueOf(data.getKey())).child("login_id").setValue(managerEmail.split("@")[0]);
                                loginRef.child(String.valueOf(data.getKey())).child(AppConstants.lastUpdatedKey).setValue(updatedDate);
                            }
                        }
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Saves the form. Name, SFDC name, and a mobile number of at least 10 characters are required,
     * plus at least one language. A missing field shows the generic message; a missing language
     * shows its own message.
     */
    private void saveProfile() {
        // Gates every write below; each failed check clears it.
        inputValid = true;

        languageList = "";
        languageLevelList = "";
        Date currentDate = Calendar.getInstance().getTime();
        String lastUpdated = dateTimeFormat.format(currentDate);

        Log.e(logTag,"Last Updated => "+lastUpdated);


        // Outside the "am" path the profile saved is the logged-in manager's, whose id is stored
        // in prefs.
        if (!source.equalsIgnoreCase("am")) {
            managerId = prefs.getString(AppConstants.managerIdKey, "");
        }


        managerName = etManagerName.getText().toString();
        etManagerAge.getText().toString();
        workExperience = etWorkExperience.getText().toString();
        splExperience = etSplExperience.getText().toString();
        salesExperience = etSalesExperience.getText().toString();
        managerEmail = etManagerEmail.getText().toString();
        mobileNumber = etMobileNumber.getText().toString();
        sdfcmanager_name = et_sdfcmanagername.getText().toString();


        if (workExperience.isEmpty()) {
            workExperience = "";
        }
        if (splExperience.isEmpty()) {
            splExperience = "";
        }
        if (salesExperience.isEmpty()) {
            salesExperience = "";
        }

        // The mobile number needs at least 10 characters: a 9-character value fails and a
        // 10-character one passes. The characters are not checked to be digits.
        if (!managerName.isEmpty() && !mobileNumber.isEmpty() && !sdfcmanager_name.isEmpty() && mobileNumber.length() >= 10) {

            if (languageLevels.size() == 0) {
                inputValid = false;
                showErrorSnackbar("Please add atleast one language !!");
            }

        } else {
            inputValid = false;

        }


        if (inputValid) {

            // Compares the record's manager id with managerId before updating it. The callback
            // arrives on the main thread after saveProfile returns, so the loop below has already
            // built languageList.
            siteManagerRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.d(logTag, "DatasnapShot " + dataSnapshot.getValue());
                    String mid = String.valueOf(dataSnapshot.child(AppConstants.managerIdKey).getValue());
                    Log.d(logTag, "Mid => " + mid + " => ManagerId => " + managerId);
                    if (mid.equalsIgnoreCase(managerId)) {

                        String index = String.valueOf(dataSnapshot.getKey());
                        Log.d(logTag, "SiteManager Index => " + index);
                        HashMap<String, Object> updatedData;
                        updatedData = new HashMap<>();
                        updatedData.put(AppConstants.managerNameKey, managerName);
                        updatedData.put(AppConstants.sfdcManagerNameKey, sdfcmanager_name);
                        updatedData.put(AppConstants.loginIdKey, managerEmail);
                        updatedData.put(AppConstants.languageSpokenKey, languageList);
                        updatedData.put(AppConstants.mobileNumberAltKey, mobileNumber);

                        // Only these five fields go to the day record; age and experience stay in
                        // sales_managers alone.
                        siteManagerRef.updateChildren(updatedData);


                    }
                }
            });

            // Each field is a separate write with no result check; only the languageSpoken write
            // below reports success or failure.
            salesManagerRef.child(AppConstants.managerNameKey).setValue(managerName);
            salesManagerRef.child(AppConstants.managerEmailKey).setValue(managerEmail);
            salesManagerRef.child(AppConstants.loginIdKey).setValue(managerEmail);
            salesManagerRef.child(AppConstants.lastUpdatedKey).setValue(lastUpdated);
            salesManagerRef.child(AppConstants.mobileNumberAltKey).setValue(mobileNumber);
            salesManagerRef.child(AppConstants.sfdcManagerNameKey).setValue(sdfcmanager_name);
            salesManagerRef.child(AppConstants.managerAgeKey).setValue(etManagerAge.getText().toString());
            salesManagerRef.child(AppConstants.totalWorkExperienceKey).setValue(workExperience);
            salesManagerRef.child(AppConstants.totalSplExperienceKey).setValue(splExperience);
            salesManagerRef.child(AppConstants.totalSalesExperienceKey).setValue(salesExperience);

            // Rebuilds languageList as "language-level" pairs joined by commas, the format
            // loadManagerDetails parses. The order follows HashMap iteration, not the order the
            // languages were added.
            for (String key : languageLevels.keySet()) {
                languageList = languageList.isEmpty() ? languageList + key + "-" + languageLevels.get(key) :
                        languageList + "," + key + "-" + languageLevels.get(key);
                languageLevelList = languageLevelList.isEmpty() ? languageLevelList + languageLevels.get(key)
                        : languageLevelList +","+languageLevels.get(key);

            }

            // Success leaves edit mode; failure keeps the form editable so it can be saved again.
            salesManagerRef.child(AppConstants.languageSpokenKey).setValue(languageList).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {

                    if (task.isSuccessful()) {
                        setFieldsEditable(false);
                        showSuccessSnackbar("Profile Updated Successfully");

                    } else {
                        showErrorSnackbar("Unable to update profile!!");

                    }
                }
            });

            // The login node gets the email's local part, while sales_managers and the day record
            // store the full email as login id.
            updateSiteManagerLogin(managerEmail,managerId,lastUpdated);


        } else if (managerName.isEmpty() || sdfcmanager_name.isEmpty() || mobileNumber.length() < 10) {
            showErrorSnackbar("Please Fill all the details");
        }
    }



    /**
     * One handler serves the add-language button, the update button and the edit icon; onCreate
     * registers only the ones its mode uses.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_add_language: {

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final View view = getLayoutInflater().inflate(R.layout.dialog_add_language, null);
                final EditText etLanguage = view.findViewById(R.id.etLanguage);
                final Spinner spinnerOptions = view.findViewById(R.id.sp_options);
                Button btnAdd = view.findViewById(R.id.btn_add);
                SmallTextSpinnerAdapter spinnerAdapter = new SmallTextSpinnerAdapter(this, levelOptions);
                spinnerOptions.setAdapter(spinnerAdapter);
                // Hides the keyboard when the level spinner is touched; returning false lets the
                // spinner still open.
                spinnerOptions.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etLanguage.getWindowToken(), 0);
                        return false;
                    }
                });

                builder.setView(view);

                final AlertDialog dialog = builder.create();
                dialog.show();

                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // An empty language name keeps the dialog open. The level is whatever the
                        // spinner shows, taken from levelOptions.
                        if (etLanguage.getText().toString().isEmpty()) {
                            showErrorSnackbar("Fill All fields");

                        } else {
                            Log.d(logTag, "Language " + etLanguage.getText().toString());
                            Log.d(logTag, "Spinner " + spinnerOptions.getSelectedItem().toString());
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.addRule(RelativeLayout.ABOVE, btnAddLanguage.getId());

                            llManagerLayout.addView(
                                    createLanguageView(etLanguage.getText().toString(),
                                            spinnerOptions.getSelectedItem().toString(), View.VISIBLE));


                            // The map, not the rows, decides what saveProfile writes; an existing
                            // language gets its level replaced.
                            languageLevels.put(etLanguage.getText().toString(),
                                    spinnerOptions.getSelectedItem().toString());
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(etLanguage.getWindowToken(), 0);
                            dialog.dismiss();
                        }
                    }
                });

            }

            break;


            // Saves on the own-profile and "am" paths, where managerType keeps its default, and
            // opens the assign dialog when the intent typed the screen as allocation_manager.
            case R.id.btn_update_manager: {
                switch (managerType){
                    case "sales_manager":
                        saveProfile();
                        break;
                    case "allocation_manager":
                        showAssignDialog();
                        break;
                }


            }
            break;

            case R.id.iv_edit: {


                // Loaded rows have hidden remove icons, so edit mode rebuilds them from
                // languageLevels with the icon visible. With no rows there is nothing to rebuild.
                if (languageViews.size() != 0) {
                    for (int i = 0; i < languageViews.size(); i++) {
                        View view = languageViews.get(i);
                        LinearLayout parent = (LinearLayout) view.getParent();
                        parent.removeView(view);
                    }

                    languageViews.clear();

                    for (String key : languageLevels.keySet()) {
                        llManagerLayout.addView(createLanguageView(key, languageLevels.get(key), View.VISIBLE));
                    }
                }

                setFieldsEditable(true);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_manager_profile);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this);
        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        // This order is the order the add-language spinner shows.
        levelOptions.add("Beginner");
        levelOptions.add("Elementary");
        levelOptions.add("Pre Intermediate");
        levelOptions.add("Intermediate");
        levelOptions.add("Upper Intermediate");
        levelOptions.add("Advanced");
        levelOptions.add("Proficient");


        calendar = Calendar.getInstance();
        date = calendar.getTime();
        dateKey = dateFormat.format(date);

        Log.d(logTag, "CURRENT DATE ==> " + dateKey);

        // Default own-profile references. The branches below replace siteManagerRef as needed,
        // while loginRef is used only by updateSiteManagerLogin.
        siteManagerRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sitemanager/" + dateKey+"/"+prefs.getString(AppConstants.siteManagerIndexKey, ""));
        siteManagerRef.keepSynced(true);
        loginRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "login");
        loginRef.keepSynced(true);


        Bundle extras=getIntent().getExtras();
        Intent i=getIntent();
        // Extras decide the mode: "_from" sets source and takes manager id and index from the
        // intent, "type" sets managerType, tokenId and manager id, and otherwise the id comes from
        // prefs. Without extras the defaults keep the own-profile path.
        if(extras!=null){

            if(i.hasExtra(AppConstants.managerNameKey)){

                salesManagerName=extras.getString(AppConstants.managerNameKey);
            }

            if(i.hasExtra("_from")){
                source=extras.getString("_from");
                managerId=extras.getString(AppConstants.managerIdKey);
                salesManagerIndex=extras.getString(AppConstants.managerIndexKey);


            }else if(i.hasExtra("type")){
                tokenId=extras.getString("tokenId");
                managerType=extras.getString("type");
                managerId=extras.getString(AppConstants.managerIdKey);
                Log.d(logTag,"Manager Type "+managerType);
                Log.d(logTag,"Manager Id "+managerId);
                Log.d(logTag,"TokenId---> "+tokenId);
            }else{
                managerId=prefs.getString(AppConstants.managerIdKey,"");

            }

        }

        // source "am": edits another manager's profile, located by the index and id from the
        // extras, with editing controls wired.
        if(source.equalsIgnoreCase("am")){
            Log.e(logTag,"AM - SalesManager Index => "+salesManagerIndex);
            siteManagerRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sitemanager/" + dateKey+"/"+salesManagerIndex);
            siteManagerRef.keepSynced(true);
            salesManagerRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sales_managers/" + managerId);
            salesManagerRef.keepSynced(true);
            loadManagerDetails();
            btnAddLanguage.setOnClickListener(this);
            ivEdit.setOnClickListener(this);
            btnUpdate.setOnClickListener(this);
        }else if(!managerType.equalsIgnoreCase("sales_manager")){
            if(!tokenId.equalsIgnoreCase("0")){

                userRef=FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl+"users/"+dateKey+"//"+prefs.getString(AppConstants.projectNameKey,"")+"/"+tokenId);
                userRef.keepSynced(true);

                siteManagerRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sitemanager/" + dateKey);
                siteManagerRef.keepSynced(true);
                salesManagerRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sales_managers/" + managerId);
                salesManagerRef.keepSynced(true);
                loadManagerDetails();
                loadCustomerDetails();

                llCustomerLayout.setVisibility(View.VISIBLE);
                btnAddLanguage.setVisibility(View.GONE);
                ivEdit.setVisibility(View.GONE);
                btnUpdate.setVisibility(View.GONE);

            }else{
                // Token "0": the relabelled update button opens the assign dialog through onClick
                // when managerType is allocation_manager.
                Log.e(logTag,"Manager Id when TokenId is 0 => "+managerId);
                siteManagerRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sitemanager/" + dateKey);
                siteManagerRef.keepSynced(true);
                salesManagerRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sales_managers/" + managerId);
                salesManagerRef.keepSynced(true);
                loadManagerDetails();

                btnAddLanguage.setVisibility(View.GONE);
                ivEdit.setVisibility(View.GONE);
                btnUpdate.setVisibility(View.VISIBLE);
                btnUpdate.setText("Assign Customer");
                btnUpdate.setOnClickListener(this);
            }

        }else{
            // Own profile: both references use the index and id saved in prefs.
            Log.e(logTag,"Sales Manager Index => "+prefs.getString(AppConstants.siteManagerIndexKey, ""));

            siteManagerRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sitemanager/" + dateKey+"/"+prefs.getString(AppConstants.siteManagerIndexKey, ""));
            siteManagerRef.keepSynced(true);
            salesManagerRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sales_managers/" + prefs.getString(AppConstants.managerIdKey, ""));
            salesManagerRef.keepSynced(true);
            loadManagerDetails();
            btnAddLanguage.setOnClickListener(this);
            ivEdit.setOnClickListener(this);
            btnUpdate.setOnClickListener(this);
        }


    }

    /**
     * Detaches the two persistent listeners; the single-value reads started elsewhere remove
     * themselves after firing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (managerDetailsListener != null) {
            salesManagerRef.removeEventListener(managerDetailsListener);
        }
        if (customerDetailsListener != null) {
            customerDetailsRef.removeEventListener(customerDetailsListener);
        }
    }

}
