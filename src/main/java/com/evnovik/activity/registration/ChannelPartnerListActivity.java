/*
 * Shows the channel partners stored under the project city path, lets the user filter them by
 * name, and records the chosen partner and a promo code on the current registration before showing
 * its token. The partner list is read once in onStart and cached in cpSnapshot. Every search edit
 * rebuilds the adapter's rows from that cache. When the saved "from" preference is "SM", onStart
 * also follows the site manager's node, keeping managerStatus and the managers list in step with
 * its tokens. The token dialog then checks the user record and, if allowed, assigns the token to
 * that manager. Listeners attached in onStart are detached in onStop and onDestroy.
 */
package com.evnovik.activity.registration;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnovik.R;
import com.evnovik.activity.SalesManagerListActivity;
import com.evnovik.adapter.CPListAdapter;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.evnovik.model.ChannelPartner;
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
import java.util.Map;

import static com.evnovik.base.AppConstants.*;

public class ChannelPartnerListActivity extends BaseActivity {
    String logTag = "ChannelPartnerListActivity";
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.lv_cplist)
    ListView lvCPList;
    @BindView(R.id.tv_no_value)
    TextView tvNoValue;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.et_promocode)
    EditText etPromoCode;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Reused as scratch for every row built from a snapshot, so it ends up holding the last row
     * added, not a choice made by the user.
     */
    ChannelPartner selectedCp;
    CPListAdapter adapter;
    Intent nextIntent;
    String loginMobile, projectKey;
    DatabaseReference assignRef;
    DatabaseReference siteManagerRef, usersRef, usersDetailsRef, obmUsersRef;
    DatabaseReference managerRef;
    Query discussionRef;
    String mobile;
    /**
     * Cached result of the channel partner read in onStart. It stays null until that read returns,
     * so a search typed before then leaves the list empty.
     */
    DataSnapshot cpSnapshot = null;
    /**
     * Local copy of the entries under the site manager's tokenId node, filled by tokenListener and
     * counted by updateManagerStatus. Entries are matched by id, ignoring case.
     */
    List<TreeNode> managers = new ArrayList<>();
    TreeNode selectedManager;
    /**
     * managerStatus holds the site manager's status as text. It starts empty and only
     * managerStatusListener changes it.
     */
    String selectedTokenId, managerCode, managerMobile, managerStatus = "", promoCode = "";
    String cpName, cpCode, timestamp, promoCodeValue;
    /**
     * Both listeners are created only after listenForTokenChanges has set managerRef, so a
     * non-null listener means managerRef is set as well.
     */
    private ChildEventListener tokenListener;
    private ValueEventListener managerStatusListener;

    @BindView(R.id.ll_rl_promo_code)
    LinearLayout llPromoCode;
    @BindView(R.id.iv_home)
    ImageView ivHome;
    String currentDate;

    /**
     * Passes the mobile number on and finishes this screen so it is not left on the back stack.
     */
    @OnClick(R.id.iv_home)
    public void goHome() {
        nextIntent = new Intent(this, MainActivity.class);
        nextIntent.putExtra("mobile", mobile);
        startActivity(nextIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first, and ThirdPageActivity is then started
        // with the same mobile extra.
        super.onBackPressed();

        nextIntent = new Intent(this, ThirdPageActivity.class);
        nextIntent.putExtra("mobile", mobile);
        startActivity(nextIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_all_cp_list);
        ButterKnife.bind(this);
        // Keeps the keyboard hidden on entry even though the search field is the first input.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mobile = extras.getString("mobile");
            Log.d(logTag, "Mobiel => " + mobile);
        }
        // Both values are kept so onNewFormClicked can write them back after it clears the
        // registration preferences.
        loginMobile = prefs.getString(AppConstants.projectNameKey, "");
        projectKey = prefs.getString(AppConstants.projectCityKey, "");
        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(new SpannableString("Channel Partners List"));
        setupToolbar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onNavigateBackClicked(v);
            }
        });

        llPromoCode.setVisibility(View.VISIBLE);
        adapter = new CPListAdapter(this, R.layout.custom_cp_list_item);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit starts from an empty list and refills it from the cached snapshot, so
                // rows never pile up across edits.
                CPListAdapter.cpList.clear();
                adapter.notifyDataSetChanged();

                if (cpSnapshot != null) {
                    try {

                        // An empty or blank query shows every partner, and the clear icon is
                        // hidden because there is nothing to clear.
                        if (etSearch.getText().toString().trim().equalsIgnoreCase("")) {
                            ivClear.setVisibility(View.GONE);
                            for (DataSnapshot ds : cpSnapshot.getChildren()) {
                                if (ds.hasChild("cp_type")) {
                                    // A missing cp_type defaults to "CP". String.valueOf turns a
                                    // missing name or id into the text "null", so such rows still
                                    // appear rather than being skipped.
                                    selectedCp = new ChannelPartner(mobile, String.valueOf(ds.child("cp_name").getValue()), String.valueOf(ds.child("cp_id").getValue()), ds.child("cp_type").getValue(String.class));
                                } else {
                                    selectedCp = new ChannelPartner(mobile, String.valueOf(ds.child("cp_name").getValue()), String.valueOf(ds.child("cp_id").getValue()), "CP");
                                }
                                adapter.add(selectedCp);
                                // setAdapter runs for every row, but the list stays bound to the
                                // same adapter.
                                lvCPList.setAdapter(adapter);
                            }

                            adapter.notifyDataSetChanged();
                        } else {
                            ivClear.setVisibility(View.VISIBLE);
                            for (DataSnapshot ds : cpSnapshot.getChildren()) {
                                String name = String.valueOf(ds.child("cp_name").getValue());
                                // Matching is delegated to
                                // SalesManagerListActivity.containsIgnoreCase on the trimmed
                                // query. Only the name is compared, not the id or the type.
                                if (SalesManagerListActivity.containsIgnoreCase(name, etSearch.getText().toString().trim())) {
                                    if (ds.hasChild("cp_type")) {
                                        selectedCp = new ChannelPartner(mobile, String.valueOf(ds.child("cp_name").getValue()), String.valueOf(ds.child("cp_id").getValue()), ds.child("cp_type").getValue(String.class));
                                    } else {
                                        selectedCp = new ChannelPartner(mobile, String.valueOf(ds.child("cp_name").getValue()), String.valueOf(ds.child("cp_id").getValue()), "CP");
                                    }
                                    adapter.add(selectedCp);
                                    lvCPList.setAdapter(adapter);

                                }
                            }
                            adapter.notifyDataSetChanged();
                        }

                    } catch (NullPointerException e) {
                        // Reached when a null inside the snapshot ends the rebuild early; rows
                        // added before it stay in the list.
                        e.printStackTrace();
                    }
                }

            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearSearchClicked(v);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClicked(v);
            }
        });
        // currentDate selects the day's users and sitemanager nodes. obmUsersRef instead uses the
        // date stored under dateKey, so the two can point at different days.
        currentDate = getCurrentDate();
        Log.d(logTag, "Current Date => " + currentDate);
        usersRef = FirebaseDatabase.getInstance().getReference("users/" + currentDate + "//" + prefs.getString(projectNameKey, ""));
        obmUsersRef = FirebaseDatabase.getInstance().getReference("obm_users/" + prefs.getString(dateKey, "") + "/" + prefs.getString(AppConstants.projectNameKey, ""));
        usersDetailsRef = FirebaseDatabase.getInstance().getReference("users_details/" + prefs.getString(AppConstants.projectNameKey, ""));
        siteManagerRef = FirebaseDatabase.getInstance().getReference("sitemanager/" + currentDate);
        Log.e(logTag, "From Login = > " + prefs.getString("from", ""));

    }

    private void onNavigateBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Follows the site manager node chosen by the saved siteManagerIndexKey under today's date.
     * Without that preference nothing is attached and managers keeps whatever it held. Called from
     * onStart, so each start rebuilds managers after onStop has removed the old listeners.
     */
    private void listenForTokenChanges() {
        if (prefs.contains(AppConstants.siteManagerIndexKey)) {
            managerRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sitemanager/" + currentDate + "/" + prefs.getString(AppConstants.siteManagerIndexKey, ""));
        } else {
            return;
        }
        // Cleared before attaching because the child listener replays every existing token through
        // onChildAdded, which would otherwise duplicate entries.
        managers.clear();
        Log.e(logTag, "Inside Function");
        managerStatusListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing status child reads as the text "null", which none of the token
                // callbacks' cases match.
                managerStatus = String.valueOf(dataSnapshot.child(statusKey).getValue());
                Log.d(logTag, "ManagerStatus Changed => " + managerStatus);
            }
        };
        // managerStatus is refreshed on every change to the node, and the token callbacks below
        // branch on it. Before its first value arrives it is empty, which they treat as any
        // other status they don't handle.
        managerRef.addValueEventListener(managerStatusListener);

        // Mirrors each child of the manager's tokenId node into managers. cpName, cpCode,
        // timestamp and promoCodeValue are filled from the start, end, allocated and elapsed time
        // keys, in that order.
        tokenListener = new ChildEventListener() {
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                isProcessing = false;
                if (!(dataSnapshot.getValue() == null)) {
                    if (dataSnapshot.hasChild(tokenIdKey)) {
                        selectedTokenId = String.valueOf(dataSnapshot.child(tokenIdKey).getValue());
                        cpName = String.valueOf(dataSnapshot.child(startTimeKey).getValue());
                        cpCode = String.valueOf(dataSnapshot.child(endTimeKey).getValue());
                        timestamp = String.valueOf(dataSnapshot.child(allocatedTimeKey).getValue());
                        promoCodeValue = String.valueOf(dataSnapshot.child(elapsedTimeKey).getValue());
                        // Only statuses 1, 2 and 3 update an entry. Any other value, including the
                        // empty starting value, leaves managers unchanged for this change.
                        switch (managerStatus) {
                            case "3":
                            case "2":
                                if (dataSnapshot.hasChild(tokenIdKey)) {
                                    for (int i = 0; i < managers.size(); i++) {
                                        selectedManager = managers.get(i);
                                        // Every entry whose id matches, ignoring case, is updated,
                                        // not just the first one.
                                        if (selectedManager.getId().equalsIgnoreCase(selectedTokenId)) {
                                            selectedManager.setElapsedTime(promoCodeValue);
                                            selectedManager.setStartTime(cpName);
                                            selectedManager.clearTag(cpCode);
                                            selectedManager.setAllocatedTime(timestamp);

                                        }
                                    }
                                }
                                break;
                            case "1":
                                if (dataSnapshot.hasChild(tokenIdKey)) {
                                    for (int i = 0; i < managers.size(); i++) {
                                        selectedManager = managers.get(i);
                                        if (selectedManager.getId().equalsIgnoreCase(selectedTokenId)) {
                                            // A missing elapsed child arrives as the text "null",
                                            // not as empty, so only a truly empty value becomes
                                            // "0".
                                            if (promoCodeValue.isEmpty())
                                                selectedManager.setElapsedTime("0");
                                            else
                                                selectedManager.setElapsedTime(promoCodeValue);
                                            selectedManager.setStartTime(cpName);
                                            selectedManager.clearTag(cpCode);
                                            selectedManager.setAllocatedTime(timestamp);
                                        }
                                    }
                                }
                                break;

                        }

                    }
                }

            }

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                isProcessing = false;
                if (!(dataSnapshot.getValue() == null)) {
                    if (dataSnapshot.hasChild(tokenIdKey)) {
                        selectedTokenId = String.valueOf(dataSnapshot.child(tokenIdKey).getValue());
                        cpName = String.valueOf(dataSnapshot.child(startTimeKey).getValue());
                        cpCode = String.valueOf(dataSnapshot.child(endTimeKey).getValue());
                        timestamp = String.valueOf(dataSnapshot.child(allocatedTimeKey).getValue());
                        promoCodeValue = String.valueOf(dataSnapshot.child(elapsedTimeKey).getValue());
                        // Status 1 turns an empty elapsed value into "0", the same rule
                        // onChildChanged applies; statuses 2 and 3 keep the value as received.
                        switch (managerStatus) {
                            case "1":
                                if (promoCodeValue.isEmpty()) {
                                    selectedManager = new TreeNode(managerCode, selectedTokenId, cpName, cpCode, timestamp, "0");
                                } else {
                                    selectedManager = new TreeNode(managerCode, selectedTokenId, cpName, cpCode, timestamp, promoCodeValue);
                                }
                                break;
                            case "2":
                            case "3":
                                selectedManager = new TreeNode(managerCode, selectedTokenId, cpName, cpCode, timestamp, promoCodeValue);
                                break;
                            default:
                                // A token skipped here is never added by onChildChanged, which
                                // only updates existing entries. It appears only after
                                // listenForTokenChanges runs again and the children are replayed.
                                return;
                        }
                        // The entry is appended only for statuses 1, 2 and 3. Later changes and removals
                        // find it by matching its id against tokenIdKey, ignoring case.
                        managers.add(selectedManager);

                    }
                }

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // A removed token drops every entry with the same id, ignoring case.
                selectedTokenId = String.valueOf(dataSnapshot.child(tokenIdKey).getValue());
                for (int i = 0; i < managers.size(); i++) {
                    selectedManager = managers.get(i);
                    if (selectedManager.getId().equalsIgnoreCase(selectedTokenId)) {
                        managers.remove(i);
                        // Stepping back keeps the next element from being skipped after the shift.
                        // With [A, B, B] and id B, removing index 1 moves the second B into index
                        // 1, and i-- makes the loop check index 1 again.
                        i--;
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // Listens to the tokenId child of the manager node, while the status listener sits on the
        // node itself.
        managerRef.child("tokenId").addChildEventListener(tokenListener);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors onStop. The null checks skip removal when listenForTokenChanges never attached
        // anything.
        if (tokenListener != null) {
            managerRef.child("tokenId").removeEventListener(tokenListener);
        }
        if (managerStatusListener != null) {
            managerRef.removeEventListener(managerStatusListener);
        }

    }

    private void onClearSearchClicked(View view) {
        // Setting empty text fires afterTextChanged, which restores the full list and hides the
        // clear icon.
        etSearch.setText("");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The site manager listeners are attached only in the "SM" flow, and token assignment
        // later counts the managers list they fill.
        if (prefs.getString("from", "").equalsIgnoreCase("SM"))
            listenForTokenChanges();
        Log.d(logTag, "Project Name => " + prefs.getString(projectCityKey, ""));
        // Read once per start, not kept live, so changes to the partner list show only after the
        // screen starts again.
        FirebaseDatabase.getInstance().getReference("channel_partners/" + prefs.getString(projectCityKey, "")).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // Clears the adapter's static cpList before refilling, so each start shows the
                    // list once.
                    CPListAdapter.cpList.clear();
                    cpSnapshot = dataSnapshot;
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {

                        if (ds.hasChild("cp_type")) {
                            selectedCp = new ChannelPartner(mobile, String.valueOf(ds.child("cp_name").getValue()), String.valueOf(ds.child("cp_id").getValue()), ds.child("cp_type").getValue(String.class));
                        } else {
                            selectedCp = new ChannelPartner(mobile, String.valueOf(ds.child("cp_name").getValue()), String.valueOf(ds.child("cp_id").getValue()), "CP");
                        }
                        adapter.add(selectedCp);
                        lvCPList.setAdapter(adapter);
                    }

                } catch (DatabaseException e) {
                    // getValue(String.class) raises DatabaseException when cp_type cannot be read
                    // as a string. That ends the loop, and rows already added stay.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Each selected partner is handled in turn. If the map holds several, each one saves and opens
     * its own dialog, and each later save overwrites the same fields on the user record.
     */
    private void onSubmitClicked(View view) {
        // CPListAdapter.selectedItems is shared static state filled by the adapter, and an empty
        // map means no choice was made.
        if (CPListAdapter.selectedItems.size() == 0) {
            showErrorSnackbar("Please Select a Channel partner");
        } else {
            promoCode = etPromoCode.getText().toString();
            for (Map.Entry<String, ChannelPartner> entry : CPListAdapter.selectedItems.entrySet()) {
                ChannelPartner cp = entry.getValue();

                // A partner named "Unregistered CP", in any case, needs free-text details first,
                // so saving waits for that dialog instead of happening here.
                if (cp.getName().equalsIgnoreCase("Unregistered CP")) {
                    showUnregisteredDialog(cp);
                } else {
                    saveCpRegistration(cp.getName(), cp.getId(), promoCode, cp.getCpType());
                    Log.w(logTag, "sp.getString => " + prefs.getString("token", ""));
                    // The token shown comes from the saved "token" preference, not from the
                    // partner.
                    showTokenDialog(cp.getMobileNumber(), prefs.getString("token", ""));
                }

            }
        }
    }

    /**
     * setCancelable(false) means back and outside touches do nothing, so only the dialog's two
     * buttons close it.
     */
    private void showUnregisteredDialog(ChannelPartner cp) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.dialog_sos_pos_layout, null);
        TextView title = view.findViewById(R.id.tv_title);
        EditText cpName = view.findViewById(R.id.et_description);
        Button btnSubmit = view.findViewById(R.id.btn_submit);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        EditText etPromo = view.findViewById(R.id.et_promocode);
        etPromo.setVisibility(View.VISIBLE);
        title.setText("UnRegistered CP Details");
        cpName.setHint("Enter CP Details");
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        btnSubmit.setOnClickListener(v -> {
            submitUnregisteredCp(etPromo, cpName, cp, dialog, v);
        });

        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * Empty details keep the dialog open and show an error. Otherwise the partner's name and the
     * details are joined, so "Unregistered CP" with details "North Wing" is stored as
     * "Unregistered CP - North Wing". The promo code comes from the dialog's own field, not the
     * screen's.
     */
    private void submitUnregisteredCp(EditText etPromo, EditText cpName, ChannelPartner cp, AlertDialog dialog, View v) {
        promoCode = etPromo.getText().toString();
        if (!cpName.getText().toString().isEmpty()) {
            saveCpRegistration(cp.getName() + " - " + cpName.getText().toString(), cp.getId(), promoCode, cp.getCpType());
            showTokenDialog(cp.getMobileNumber(), prefs.getString("token", ""));
            dialog.dismiss();
        } else {
            showErrorSnackbar("Please Enter the UnRegistered CP Details");
        }

    }

    /**
     * Writes the same five fields to two places: the registration record found by the saved "id",
     * and users_details under the mobile extra. registration_status is always "6". With no saved
     * id nothing is written, and the user is sent back to mobile validation in a fresh task.
     */
    private void saveCpRegistration(String cpName, String cpId, String promoCode, String cp_type) {
        Map<String, Object> update = new HashMap<>();
        update.put("cpcode", cpName);
        update.put("cpid", cpId);
        update.put("promocode", promoCode);
        update.put("cp_type", cp_type);
        update.put("registration_status", "6");
        if (!prefs.getString("id", "").isEmpty()) {
            // A saved regTypeKey selects obm_users. Otherwise the record sits under users by the
            // dateKey date and project name, not under usersRef, which uses currentDate.
            if (prefs.contains(AppConstants.regTypeKey))
                obmUsersRef.child(prefs.getString("id", "")).updateChildren(update);
            else
                FirebaseDatabase.getInstance().getReference("users").child(prefs.getString(dateKey, "")).child(prefs.getString(projectNameKey, "")).child(prefs.getString("id", "")).updateChildren(update);
            usersDetailsRef.child(mobile).updateChildren(update);
        } else {
            showErrorSnackbar("Error Occurred during registration..Please Register again!");
            nextIntent = new Intent(this, MobileValidationActivity.class);
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(nextIntent);
            finish();
        }


    }

    /**
     * Shows the saved token in a dialog that only its buttons can close. In the "SM" flow the
     * assignment check starts as soon as the dialog opens, whichever button is pressed afterwards.
     */
    public void showTokenDialog(String mobile, String token) {
        Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.custom_qr_dialog);
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
        Button btnOk = d.findViewById(R.id.btn_ok);
        Button btnEdit = d.findViewById(R.id.btn_edit);
        Button btnNewForm = d.findViewById(R.id.btn_newform);
        TextView tvToken = d.findViewById(R.id.tv_token);
        tvToken.setText(token);
        String msg = "Welcome to Brightfield " + prefs.getString(projectNameKey, "") + " Your Token no is " + token;

        if (prefs.getString("from", "").equalsIgnoreCase("SM")) {
            checkDiscussionOver(prefs.getString("id", ""));
        }

        btnEdit.setOnClickListener(v -> {
            onEditFormClicked(d, mobile, v);
        });

        btnOk.setOnClickListener(v -> {

            d.dismiss();
        });

        btnNewForm.setOnClickListener(v -> {
            onNewFormClicked(d, v);
        });
        d.show();

    }

    /**
     * Starts a new registration. It clears id, token and reg_form plus the shared selection,
     * writes back the project values read in onCreate, and restarts at mobile validation with the
     * task cleared.
     */
    private void onNewFormClicked(Dialog d, View v) {
        editor = prefs.edit();
        editor.remove("id");
        editor.remove("token");
        if (prefs.contains("reg_form")) {
            editor.remove("reg_form");
        }
        editor.apply();
        // The static selection map outlives this activity, so it is emptied here and the next form
        // starts with no partner chosen.
        CPListAdapter.selectedItems.clear();
        editor.putString(projectNameKey, loginMobile);
        editor.putString(projectCityKey, projectKey);
        editor.apply();
        d.dismiss();
        nextIntent = new Intent(this, MobileValidationActivity.class);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(nextIntent);
        finish();
    }

    /**
     * Marks the form for editing through the reg_form preference and returns to MainActivity with
     * the customer's mobile. Unlike onNewFormClicked, it keeps the saved id and token.
     */
    private void onEditFormClicked(Dialog d, String mobile, View v) {
        CPListAdapter.selectedItems.clear();
        d.dismiss();

        editor = prefs.edit();
        editor.putString("reg_form", "edit");
        editor.apply();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("mobile", mobile);
        startActivity(intent);
        finish();

    }


    @Override
    protected void onStop() {
        // Listeners are detached on every stop. onStart attaches them again, which also rebuilds
        // managers.
        super.onStop();
        if (tokenListener != null) {
            managerRef.child("tokenId").removeEventListener(tokenListener);
        }
        if (managerStatusListener != null) {
            managerRef.removeEventListener(managerStatusListener);
        }
    }


    boolean isProcessing;

    /**
     * Assigns token tokId for user gIndex to sales manager smId for today. It reads once the
     * sitemanager entries whose managerIdKey equals smId and refuses at the limit. A manager on
     * break (status "2") is skipped. Otherwise the user record is marked as discussion "1", the
     * manager's status is refreshed and the token entry is added. With a null tokId no query runs.
     */
    private void assignTokenToCustomer(String smId, String tokId, String assignedBy, String name, String email, String mobile, String gIndex) {
        Map<String, Object> userDetails = new HashMap<>();
        userDetails.put(discussionOverKey, "1");
        userDetails.put(salesManagerEmailKey, prefs.getString(managerEmailKey, ""));
        userDetails.put(salesManagerNameKey, prefs.getString(managerNameKey, ""));
        userDetails.put(sfdcManagerNameKey, prefs.getString(sfdcManagerNameKey, ""));
        userDetails.put(salesManagerIdKey, smId);
        // Stamps the assignment time and copies the manager fields from preferences. regTypeKey
        // falls back to "reg" when no type was saved.
        userDetails.put(allocatedTimeKey, String.valueOf(System.currentTimeMillis()));
        if (prefs.contains(regTypeKey)) {
            userDetails.put(regTypeKey, prefs.getString(regTypeKey, ""));
        } else {
            userDetails.put(regTypeKey, "reg");
        }
        assignRef = FirebaseDatabase.getInstance().getReference("sitemanager/" + currentDate);
        // keepSynced keeps the day's sitemanager node cached locally.
        assignRef.keepSynced(true);

        // The token entry starts with empty start, end and elapsed times, the same keys the token
        // callbacks read later.
        Map<String, Object> map = new HashMap<>();
        map.put(elapsedTimeKey, "");
        map.put(endTimeKey, "");
        map.put(startTimeKey, "");
        map.put(allocatedTimeKey, String.valueOf(System.currentTimeMillis()));
        map.put(tokenIdKey, tokId);
        map.put(assignedByKey, prefs.getString(managerNameKey, ""));
        map.put(nameKey, name);
        map.put(emailKey, email);
        map.put(mobileKey, mobile);
        map.put(gIndexKey, gIndex);
        if (prefs.contains(regTypeKey))
            map.put(regTypeKey, prefs.getString(regTypeKey, ""));
        else
            map.put(regTypeKey, "reg");
        if (tokId != null) {

            assignRef.orderByChild(managerIdKey).equalTo(smId).addListenerForSingleValueEvent(new ValueEventListener() {

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    showGenericError();
                    Log.d(logTag, "DataErrorr OnCancelled " + databaseError.getMessage());
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.d(logTag, "DataSnapShotCount " + dataSnapshot.getChildrenCount());
                    // Only the first returned entry is counted, even if several entries match
                    // smId.
                    int count = dataSnapshot.getChildrenCount() > 0 ? (int) dataSnapshot.getChildren().iterator().next().child("tokenId").getChildrenCount() : 0;
                    // The count is of the tokens under the entry the query returns for smId. At 5 or
                    // more, nothing is written and only the limit message shows, so a manager can
                    // hold at most five tokens.
                    if (count >= 5) {
                        showErrorSnackbar("Exceeded the maximum limit..");

                    } else {
                        // Each matching entry is handled separately, so duplicate entries would
                        // each receive a write.
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            String status = String.valueOf(ds.child(statusKey).getValue());
                            if (status.equalsIgnoreCase("2")) {
                                showDarkSnackbar("Sales Manager is on Break..");
                            } else {
                                // An empty tokId skips the user record update but still writes the
                                // token entry below.
                                if (!tokId.equalsIgnoreCase("")) {
                                    if (prefs.contains(regTypeKey)) {
                                        obmUsersRef.child(gIndex).updateChildren(userDetails);

                                    } else {
                                        usersRef.child(gIndex).updateChildren(userDetails);
                                        usersDetailsRef.child(ChannelPartnerListActivity.this.mobile).updateChildren(userDetails);

                                    }
                                }
                                Log.w(logTag, "Going to hit func checkIfDiscussionOnGoing");
                                // Runs before the token entry is written, so the count covers only
                                // entries the token listener already holds.
                                updateManagerStatus();

                                // The token entry is keyed by gIndex, the user's id, not by the
                                // token number, so assigning the same user again overwrites that
                                // one entry.
                                assignRef.child(String.valueOf(ds.getKey())).child("tokenId").child(gIndex).updateChildren(map).addOnCompleteListener(task -> {
                                    if (task.isSuccessful()) {
                                        showSuccessSnackbar(assignedBy + " is assigned to Token no " + tokId);
                                    } else {
                                        showErrorSnackbar("Unable to assign Token Id to " + assignedBy);
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }
        // The customer and manager messages are built into request URLs that this method only
        // logs. The %20 replacement applies to the logged text alone.
        String msg = "Welcome to " + prefs.getString(projectNameKey, "") + ".\nYour Token no is " + tokId + ".\nYou have been alloted to Sales Manager " + prefs.getString(managerNameKey, "") + " whose mobile number is " + prefs.getString(mobileNumberKey, "");

        String urlToSendSMSToCustomer = "https://www.smsstriker.com/API/sms.php?username=YOUR_USERNAME&password=YOUR_PASSWORD&from=SENDER&to=" + mobile + "&msg=" + msg + "&type=1";
        Log.e(logTag, urlToSendSMSToCustomer.replaceAll(" ", "%20"));

        String msgToSM = "Customer is assigneed to you\nToken No:" + tokId;
        String urlToSM = "https://www.smsstriker.com/API/sms.php?username=YOUR_USERNAME&password=YOUR_PASSWORD&from=SENDER&to=" + managerMobile + "&msg=" + msgToSM + "&type=1";

        Log.e(logTag, urlToSM.replaceAll(" ", "%20"));

    }

    /**
     * Sets today's status for the site manager chosen by siteManagerIndexKey: "1" when at least
     * one entry in managers has a non-empty title, otherwise "3". For example, entries titled ""
     * and "T1" give a count of 1 and status "1", while an empty list gives "3".
     */
    private void updateManagerStatus() {
        Log.w(logTag, "Inside checkIfDiscussionOnGoing()");
        if (managers.size() != 0) {
            int count = 0;
            for (int i = 0; i < managers.size(); i++) {
                selectedManager = managers.get(i);
                if (!selectedManager.getTitle().equalsIgnoreCase("")) {
                    count++;
                }
            }
            Log.w(logTag, "ManagerCount=> " + count);
            if (count >= 1) {
                siteManagerRef.child(prefs.getString(siteManagerIndexKey, "")).child(statusKey).setValue("1");
            } else {
                siteManagerRef.child(prefs.getString(siteManagerIndexKey, "")).child(statusKey).setValue("3");
            }

        } else {
            siteManagerRef.child(prefs.getString(siteManagerIndexKey, "")).child(statusKey).setValue("3");
            Log.d(logTag, "Manager Status Changes Successfully");
        }
        Log.w(logTag, "Ended the checkIfDiscussionOnGoing()");
    }

    /**
     * Reads the user record for id only once, because the listener removes itself on its first
     * callback and later changes are ignored.
     */
    private void checkDiscussionOver(String id) {
        Log.w(logTag, "Checking if discussion already over => " + id);
        if (prefs.contains(regTypeKey))
            discussionRef = obmUsersRef.child(id);
        else
            discussionRef = usersRef.child(id);
        discussionRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                discussionRef.removeEventListener(this);
                String tokenId = String.valueOf(dataSnapshot.child(idKey).getValue());
                String tokenText = String.valueOf(dataSnapshot.child("token").getValue());
                String discussionOver = String.valueOf(dataSnapshot.child(discussionOverKey).getValue());
                String name = String.valueOf(dataSnapshot.child(nameKey).getValue());
                String email = String.valueOf(dataSnapshot.child(emailKey).getValue());
                String mobile = String.valueOf(dataSnapshot.child(mobileKey).getValue());
                String modelFlatEntry = String.valueOf(dataSnapshot.child(modelFlatEntryKey).getValue());
                String modelFlatExit = String.valueOf(dataSnapshot.child(modelFlatExitKey).getValue());
                Log.w(logTag, "TOken Id => " + tokenId);
                Log.w(logTag, "DiscussionOver => " + discussionOver);
                Log.w(logTag, "Model Flat Entry => " + modelFlatEntry);
                Log.w(logTag, "Model Flat Exit => " + modelFlatExit);

                // A customer who has entered the model flat without an exit blocks assignment.
                if (modelFlatEntry.equalsIgnoreCase("1") && modelFlatExit.equalsIgnoreCase("")) {
                    showErrorSnackbar("Customer is at Model flat..So Cannot be assigned!");

                } else if (modelFlatEntry.equalsIgnoreCase("1") && modelFlatExit.equalsIgnoreCase("1") || modelFlatEntry.equalsIgnoreCase("") && modelFlatExit.equalsIgnoreCase("")) {
                    // Because && binds tighter than ||, the branch above runs when entry and exit
                    // are both "1" or both empty. A missing field reads as "null", which fits
                    // neither case, so nothing is shown or assigned. Inside, the discussion value
                    // blocks only when the record's idKey equals id: "3" means over, "4" dropped,
                    // and "1" or "2" already assigned.
                    if (tokenId.equalsIgnoreCase(id) && discussionOver.equalsIgnoreCase("3")) {
                        showErrorSnackbar("Discussion Already Over with this Token.. Please Enter different token Id");

                    } else if (tokenId.equalsIgnoreCase(id) && discussionOver.equalsIgnoreCase("4")) {
                        showErrorSnackbar("Token Number has been Dropped Out..Cannot be assigned!!");

                    } else if (tokenId.equalsIgnoreCase(id) && discussionOver.equalsIgnoreCase("1") || tokenId.equalsIgnoreCase(id) && discussionOver.equalsIgnoreCase("2")) {
                        showErrorSnackbar("Token has already been assigned to someone");
                    } else {
                        // Any other case assigns, passing the record's "token" text as the token
                        // number and id as the user key.
                        assignTokenToCustomer(prefs.getString(managerIdKey, ""), tokenText, prefs.getString(managerNameKey, ""), name, email, mobile, id);
                    }

                }
            }
        });
    }

}
