/*
 * Lets a sales manager mark themselves available again for customer allocation. onCreate reads the
 * manager id, a value stored under currentDateKey, the project name and the manager name from
 * prefs. It shows the two names and builds a reference under sitemanager keyed by that stored
 * value. Tapping the yes button runs markAvailable, which queries the reference for entries whose
 * manager_id equals the stored id and writes "0" into the status child of each entry it finds.
 */
package com.evnovik.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.AppUtils;
import com.evnovik.base.BaseActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class SMLimboActivity extends BaseActivity {

    @BindView(R.id.tv_project_name)
    TextView tvSalesManagerName, tvProjectName;
    @BindView(R.id.btn_yes)
    Button btnYes;
    /**
     * managerRef is built before the button listener is attached, so markAvailable never runs with
     * it unset.
     */
    DatabaseReference managerRef;
    String siteManagerId, managerId;
    private static final String TAG = SMLimboActivity.class.getSimpleName();

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smlimbo);
        ButterKnife.bind(this);

        managerId = prefs.getString(AppConstants.managerIdKey, "");
        Log.w(TAG, "ManagerId => " + managerId);

        // siteManagerId comes from the currentDateKey preference and becomes the last segment of
        // the sitemanager path built below.
        siteManagerId = prefs.getString(AppConstants.currentDateKey, "");

        tvProjectName.setText("Project - " + prefs.getString(AppConstants.projectNameKey, ""));
        tvSalesManagerName.setText("Hello - " + prefs.getString(AppConstants.managerNameKey, "") + ",");

        // The reference is fixed when the activity is created, so a later change to the stored
        // value only takes effect once the activity is created again.
        managerRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseUrl + "sitemanager/" + siteManagerId);

        btnYes.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        markAvailable();
                    }
                });
    }

    // Sets this manager's status entry to "0" so customers can be allocated again
    private void markAvailable() {
        // This reads once and does not keep listening. Ordering by manager_id with equalTo limits
        // the results to entries whose manager_id equals managerId.
        managerRef
                .orderByChild("manager_id")
                .equalTo(managerId)
                .addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                Log.e(TAG, "Status lookup cancelled => " + databaseError.getMessage());
                                AppUtils.showWarningToast(SMLimboActivity.this, "Could not update your status, please try again.");
                            }

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Every matching child is updated. A manager listed twice under
                                // this path gets "0" written to both entries and sees one toast
                                // for each successful write.
                                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                    // String.valueOf turns a missing manager_id into the text
                                    // "null" instead of throwing, and the id is compared again,
                                    // ignoring case, before any write.
                                    String manager_id = String.valueOf(snapshot.child("manager_id").getValue());
                                    String childKey = String.valueOf(snapshot.getKey());
                                    if (manager_id.equalsIgnoreCase(managerId)) {
                                        managerRef
                                                .child(childKey)
                                                .child(AppConstants.statusKey)
                                                .setValue("0")
                                                .addOnCompleteListener(
                                                        new OnCompleteListener<Void>() {
                                                            @Override
                                                            public void onComplete(Task<Void> task) {
                                                                // A failed write shows nothing; only a successful
                                                                // one tells the manager.
                                                                if (task.isSuccessful()) {
                                                                    AppUtils.showWarningToast(SMLimboActivity.this, "You are now Available for Customer Allocation!");
                                                                }
                                                            }
                                                        });
                                    }
                                }
                            }
                        });
    }
}
