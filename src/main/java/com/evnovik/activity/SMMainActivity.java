/*
 * Home screen of a sales manager: a live list of the manager's tokens for today, read from
 * sitemanager/<date> entries whose manager id matches the one stored at login. onCreate writes the
 * role and current date into prefs, sets up the adapter, and builds the query and its listener
 * without attaching them; onStart attaches and onStop detaches the listener, so updates arrive
 * only while the screen is visible. Each data change clears and refills both the static
 * DiscussionAdapter.discussions list and the adapter, and stores the manager entry's key, email
 * and mobile number in prefs for later screens. The options menu starts the matching screen
 * through a single startActivity call, or logs out.
 */
package com.evnovik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.activity.registration.MobileValidationActivity;
import com.evnovik.adapter.DiscussionAdapter;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.evnovik.model.DiscussionItem;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

/**
 * Home screen of the sales manager. Lists the manager's own tokens of today from
 * sitemanager/<date>, with START, END and FEEDBACK through DiscussionAdapter, and keeps the prefs
 * the registration and feedback screens read. The menu opens registration, notifications, the own
 * profile and the other sales-manager screens, and logs out.
 */
public class SMMainActivity extends BaseActivity {

    ListView rvSM;
    TextView tvProjectName;
    TextView tvNoValue;

    /**
     * Rows come from DiscussionItem entries; the empty-label check reads the adapter's static
     * discussions list rather than this instance.
     */
    DiscussionAdapter discussionAdapter;
    /**
     * Built once in onCreate; onStart and onStop attach and detach managerListener on this same
     * query object.
     */
    Query managerQuery;
    ValueEventListener managerListener;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smmain);
        ButterKnife.bind(this);
        setSupportActionBar(findViewById(R.id.toolbar));
        setupStatusBar(getWindow());

        // Registration sets "type" to "user", so the home puts its own role back, as the
        // allocation manager's home does. current_date is the day the feedback screens write under.
        editor = prefs.edit();
        // Overwrites the stored role on every creation of this screen.
        editor.putString(AppConstants.typeKey, AppConstants.salesManagerKey);
        // Written once per creation; the query below calls getCurrentDate again separately.
        editor.putString(AppConstants.currentDateKey, getCurrentDate());
        editor.apply();

        tvProjectName.setText("Project - " + prefs.getString(AppConstants.projectNameKey, ""));
        discussionAdapter = new DiscussionAdapter(this, R.layout.custom_discussion_list_item);
        rvSM.setAdapter(discussionAdapter);

        // Selects today's sitemanager entries whose manager id equals the id saved at login,
        // normally the one entry of this manager.
        managerQuery = FirebaseDatabase.getInstance().getReference("sitemanager/" + getCurrentDate())
                .orderByChild(AppConstants.managerIdKey)
                .equalTo(prefs.getString(AppConstants.managerIdKey, ""));
        managerListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Both the static list and the adapter are emptied so neither keeps tokens from
                // the previous snapshot.
                DiscussionAdapter.discussions.clear();
                discussionAdapter.clear();
                for (DataSnapshot manager : dataSnapshot.getChildren()) {
                    // The feedback screens drop sitemanager_index when the last token ends, so it
                    // is stored again on every load.
                    editor.putString(AppConstants.siteManagerIndexKey, manager.getKey());
                    // The entry's login id is stored under the manager email key.
                    editor.putString(AppConstants.managerEmailKey, String.valueOf(manager.child(AppConstants.loginIdKey).getValue()));
                    editor.putString(AppConstants.mobileNumberKey, String.valueOf(manager.child(AppConstants.mobileNumberKey).getValue()));
                    // Applied inside the loop, so with several matching entries the last one's
                    // key, email and mobile remain in prefs.
                    editor.apply();
                    // The manager's token children; their count is passed into each row as the
                    // total token count.
                    DataSnapshot tokens = manager.child(AppConstants.tokenIdCamelKey);
                    for (DataSnapshot token : tokens.getChildren()) {
                        discussionAdapter.add(new DiscussionItem(
                                String.valueOf(token.child(AppConstants.tokenIdKey).getValue()),
                                String.valueOf(token.child(AppConstants.nameKey).getValue()),
                                String.valueOf(token.child(AppConstants.allocatedTimeKey).getValue()),
                                String.valueOf(token.child(AppConstants.startTimeKey).getValue()),
                                String.valueOf(token.child(AppConstants.endTimeKey).getValue()),
                                String.valueOf(token.child(AppConstants.regTypeKey).getValue()),
                                token.getKey(),
                                String.valueOf(token.child(AppConstants.mobileKey).getValue()),
                                String.valueOf(token.child(AppConstants.elapsedTimeKey).getValue()),
                                String.valueOf(tokens.getChildrenCount())));
                    }
                }
                // Judged from the static discussions list, so the label appears when no token was
                // added.
                tvNoValue.setVisibility(DiscussionAdapter.discussions.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attaching in onStart means each return to the screen triggers a fresh full load.
        managerQuery.addValueEventListener(managerListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaching in onStop stops rows from being rebuilt while another screen is in front.
        managerQuery.removeEventListener(managerListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sm_main_menu, menu);
        return true;
    }

    /**
     * Registration returns here through its "from" = "SM" origin; reg_type "obm_reg" makes it
     * register an OBM customer under obm_users.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            // Both register items open the same screen; only the OBM item adds the reg_type extra.
            case R.id.action_register:
            case R.id.action_register_obm:
                intent = new Intent(this, MobileValidationActivity.class);
                intent.putExtra("from", "SM");
                if (item.getItemId() == R.id.action_register_obm) {
                    intent.putExtra(AppConstants.regTypeKey, "obm_reg");
                }
                break;
            case R.id.action_notifications:
                intent = new Intent(this, NotificationActivity.class);
                break;
            case R.id.action_profile:
                intent = new Intent(this, SalesManagerProfileActivity.class);
                break;
            case R.id.action_customer_list:
                intent = new Intent(this, SalesManagerCustomerList.class);
                break;
            case R.id.action_feedback_r4u:
                intent = new Intent(this, SMFeedR4UActivity.class);
                break;
            case R.id.action_available:
                intent = new Intent(this, SMLimboActivity.class);
                break;
            // Clears every stored preference, ends this screen and starts LoginActivity in a new
            // task that replaces the old one.
            case R.id.action_logout:
                editor = prefs.edit();
                editor.clear();
                editor.apply();
                finish();
                intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Every handled case sets intent before breaking, and unhandled items return early, so
        // intent is always assigned here.
        startActivity(intent);
        return true;
    }
}
