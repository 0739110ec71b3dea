/*
 * Shows one revisit registration read-only. It is located by the project, date and push key passed
 * as intent extras, which are the same three parts that RevisitListAllocActivity stores on each
 * list item. A value listener on that record fills the disabled fields and refills them whenever
 * the record changes. onDestroy detaches the listener again.
 */
package com.evnovik.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.base.BaseActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Objects;

public class RevisitRegDetailActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_phnumber)
    EditText etPhnumber;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_feedback)
    EditText etFeedback;
    @BindView(R.id.et_customername)
    EditText etCustomerName;
    @BindView(R.id.et_projectname)
    EditText etProjectName;
    @BindView(R.id.et_managername)
    EditText etManagerName;

    /**
     * These default to empty strings, but an intent that has extras without one of these keys sets
     * that field to null, since getString returns null for a missing key.
     */
    String projectName = "";
    String date = "";
    String recordKey = "";

    /**
     * The reference and listener are kept together because removeEventListener must be called on
     * the same reference that the listener was added to.
     */
    private DatabaseReference detailRef;
    private ValueEventListener detailListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revisit_reg_detail);
        ButterKnife.bind(this);
        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(new SpannableString("Revisit Details"));
        setupToolbar(mToolbar);

        mToolbar.setNavigationOnClickListener((view) -> onBackClicked(view));

        // Extras are read before loadDetails because they form the database path.
        if (getIntent().getExtras() != null) {
            projectName = getIntent().getExtras().getString("project");
            date = getIntent().getExtras().getString("date");
            recordKey = getIntent().getExtras().getString("key");
        }

        // Every field is disabled, so the screen can only display data; nothing here writes back
        // to the database.
        etCustomerName.setEnabled(false);
        etPhnumber.setEnabled(false);
        etEmail.setEnabled(false);
        etFeedback.setEnabled(false);
        etProjectName.setEnabled(false);
        etManagerName.setEnabled(false);

        loadDetails();
    }

    private void loadDetails() {
        // For example, date "05-03-2024", project "P1" and key k resolve to
        // revisit_registration/05-03-2024/P1/k.
        detailRef = FirebaseDatabase.getInstance().getReference("revisit_registration").child(date).child(projectName).child(recordKey);
        detailListener = detailRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(RevisitRegDetailActivity.this, "Could not load revisit details", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                etCustomerName.setText(dataSnapshot.child("customer_name").getValue(String.class));
                etPhnumber.setText(dataSnapshot.child("mobile_number").getValue(String.class));
                etEmail.setText(dataSnapshot.child("email").getValue(String.class));
                etFeedback.setText(dataSnapshot.child("feedback").getValue(String.class));
                // The project comes from the intent, not the snapshot, because the project is part
                // of the path and is not read back from the record.
                etProjectName.setText(projectName);
                etManagerName.setText(dataSnapshot.child("manager_name").getValue(String.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both fields are checked because onDestroy can run before loadDetails has assigned them.
        if (detailRef != null && detailListener != null) {
            detailRef.removeEventListener(detailListener);
        }
        super.onDestroy();
    }

    private void onBackClicked(View view) {
        finish();
    }
}
