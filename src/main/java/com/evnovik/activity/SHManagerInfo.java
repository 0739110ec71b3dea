/*
 * Shows one sales manager's profile from Firebase Realtime Database: name, age, designation,
 * languages, three experience figures and login email. onCreate takes the manager ID from the
 * launching intent and picks the source. With no "date" extra it uses today's node under
 * sitemanager; otherwise it uses the manager's own node under sales_managers. onStart attaches a
 * ValueEventListener to that source, which fills the bound TextViews on each data change. onStop
 * removes that same listener through activeQuery and activeListener, so the two callbacks must
 * stay paired.
 */
package com.evnovik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.base.BaseActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class SHManagerInfo extends BaseActivity {

    private static final String TAG = SHManagerInfo.class.getSimpleName();

    // Database reference of the sales manager
    DatabaseReference databaseRef2;

    // Initializing the variables
    String managerId = "";

    /**
     * Bound fields are package-private because SHManagerInfo_ViewBinding assigns them directly.
     * They stay null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    // Initializing the views

    @BindView(R.id.etManagerName)
    TextView tvManagerName;
    @BindView(R.id.et_age)
    TextView tvManagerAge;
    @BindView(R.id.et_designation)
    TextView tvDesignation;
    @BindView(R.id.et_language)
    TextView tvLanguage;
    @BindView(R.id.et_work_exp)
    TextView tvWorkExperience;
    @BindView(R.id.et_spl_exp)
    TextView tvSplExperience;
    @BindView(R.id.et_sales_exp)
    TextView tvSalesExperience;
    @BindView(R.id.tv_email)
    TextView tvManagerEmail;

    // Date variable
    Calendar calendar;
    Date date;
    /**
     * The pattern gives a two-digit day, a two-digit month and a four-digit year joined by
     * hyphens. The result is the child key read under sitemanager, so it must match how those keys
     * are stored.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    String currentDate = "";

    // Query and listener attached in onStart, detached in onStop
    private Query activeQuery;
    private ValueEventListener activeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_manager_info);

        // Getting the calendar instance
        calendar = Calendar.getInstance();
        date = calendar.getTime();

        // Binding the views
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

        // Getting the value from the intent
        Bundle bundle = getIntent().getExtras();
        Intent intent = getIntent();
        if (bundle != null) {
            managerId = bundle.getString("manager_id");
            // Only the presence of the date extra matters; its value is never read. If it is
            // present, currentDate becomes empty; if it is absent, currentDate becomes today's
            // formatted date. With no extras at all, currentDate stays empty.
            currentDate = intent.hasExtra("date") ? "" : dateFormat.format(date);
            Log.e("SHManagerInfo", "mManagerID " + managerId);
        }

        // Getting the sales manager database reference
        databaseRef2 = FirebaseDatabase.getInstance().getReference("sales_managers").child(managerId);
    }


    @Override
    protected void onStart() {
        super.onStart();
        Query databaseRef1;
        ValueEventListener listener;
        // A non-empty date means scanning every entry for that day. An empty one means reading the
        // manager node directly.
        if (!currentDate.isEmpty()) {
            databaseRef1 = FirebaseDatabase.getInstance().getReference("sitemanager").child(currentDate);
            listener = new ValueEventListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Each child whose manager_id equals managerId, ignoring case, fills the
                    // views. If several match, the last one's values remain shown; if none match,
                    // the views are left unchanged.
                    for (DataSnapshot manager : dataSnapshot.getChildren()) {
                        // The try sits inside the loop, so a child missing any field
                        // (requireNonNull throws) only skips the rest of that child. Fields
                        // already set from it stay set, and later children are still checked.
                        try {

                            Log.w("SHManagerInfo", "Current Date dataSnapshot=> " + dataSnapshot.getValue());
                            // Setting the values in the views
                            if (Objects.requireNonNull(manager.child("manager_id").getValue()).toString().equalsIgnoreCase(managerId)) {
                                tvManagerName.setText(Objects.requireNonNull(manager.child("manager_name").getValue()).toString());
                                tvManagerAge.setText(Objects.requireNonNull(manager.child("manager_age").getValue()).toString());
                                tvDesignation.setText(Objects.requireNonNull(manager.child("designation").getValue()).toString());
                                // Commas become line breaks, so a stored list such as a,b,c shows
                                // one language per line.
                                tvLanguage.setText(Objects.requireNonNull(manager.child("language_spoken").getValue()).toString().replaceAll(",", "\n"));
                                // Stored numbers are shown with a unit suffix; for example, 5
                                // becomes 5 Years.
                                tvWorkExperience.setText(Objects.requireNonNull(manager.child("total_work_experience").getValue()).toString() + " Years");
                                tvSplExperience.setText(Objects.requireNonNull(manager.child("total_spl_experience").getValue()).toString() + " Years");
                                tvSalesExperience.setText(Objects.requireNonNull(manager.child("total_sales_experience").getValue()).toString() + " Years");
                                tvManagerEmail.setText(Objects.requireNonNull(manager.child("login_id").getValue()).toString());
                            }
                        } catch (DatabaseException | NullPointerException
                                | IndexOutOfBoundsException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Empty, so a cancelled read leaves whatever the views already show and nothing is
                // retried.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            };
        } else {
            Log.e(TAG, "Manager iD = > " + managerId);
            databaseRef1 = databaseRef2;
            listener = new ValueEventListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {

                        Log.w("SHManagerInfo", "dataSnapshot sales => " + dataSnapshot.getValue());
                        // Setting the values in the views
                        if (Objects.requireNonNull(dataSnapshot.child("manager_id").getValue()).toString().equalsIgnoreCase(managerId)) {
                            tvManagerName.setText(Objects.requireNonNull(dataSnapshot.child("manager_name").getValue()).toString());
                            tvManagerAge.setText(Objects.requireNonNull(dataSnapshot.child("manager_age").getValue()).toString());
                            tvDesignation.setText(Objects.requireNonNull(dataSnapshot.child("designation").getValue()).toString());
                            tvLanguage.setText(Objects.requireNonNull(dataSnapshot.child("language_spoken").getValue()).toString().replaceAll(",", "\n"));
                            tvWorkExperience.setText(Objects.requireNonNull(dataSnapshot.child("total_work_experience").getValue()).toString() + " Years");
                            tvSplExperience.setText(Objects.requireNonNull(dataSnapshot.child("total_spl_experience").getValue()).toString() + " Years");
                            tvSalesExperience.setText(Objects.requireNonNull(dataSnapshot.child("total_sales_experience").getValue()).toString() + " Years");
                            tvManagerEmail.setText(Objects.requireNonNull(dataSnapshot.child("login_id").getValue()).toString());
                        }
                    } catch (DatabaseException | NullPointerException
                            | IndexOutOfBoundsException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            };
        }
        // addValueEventListener delivers the current value once and then again on every change
        // until it is removed, so the views follow edits live while the screen is started.
        databaseRef1.addValueEventListener(listener);
        activeQuery = databaseRef1;
        activeListener = listener;
    }

    @Override
    protected void onStop() {
        // Removes exactly the listener added in onStart. Without this, it keeps firing after stop
        // and each new onStart adds another. Clearing both fields makes a second onStop with no
        // onStart in between do nothing.
        if (activeQuery != null && activeListener != null) {
            activeQuery.removeEventListener(activeListener);
        }
        activeQuery = null;
        activeListener = null;
        super.onStop();
    }
}
