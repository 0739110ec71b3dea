/*
 * Shows one manager feedback entry for a customer token, read from Firebase Realtime Database.
 * onCreate binds the views, sets the toolbar back action and copies project, token and date from
 * the launching intent's extras. onStart attaches a value listener at a path built from date and
 * project, and onStop detaches it, so the listener is live only while the screen is started. Each
 * update walks every entry under that path and fills the text views from any entry whose token_id
 * matches the token, ignoring case.
 */
package com.evnovik.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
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
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Objects;

public class SMFeedbackInfoActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_customer_feedback)
    TextView tvManagerName,
            tvCustomerName,
            tvCustomerToken,
            tvManagerFeedback,
            tvCustomerFeedback,
            tvCustomerPotentialToBook,
            tvNextFollowUpDate,
            tvNextVisitDate,
            tvResidence,
            tvPincode;
    /**
     * The listener reads these three values: date and project build the database path, and token
     * is matched against each entry's token_id.
     */
    String token;
    String date;
    String project;
    /**
     * The reference and its listener are kept so that onStop can remove the same listener that
     * onStart added.
     */
    private DatabaseReference feedbackRef;
    private ValueEventListener feedbackListener;

    public SMFeedbackInfoActivity() {
        new SimpleDateFormat("dd-MM-yyyy");
    }

    /**
     * This is the toolbar navigation handler. It runs the default back handling and then calls
     * finish() on the activity.
     */
    private void goBack(View view) {
        onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smfeedback);
        ButterKnife.bind(this);
        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(this::goBack);
        // With no extras, project, token and date stay null, and nothing is loaded in onStart.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bundle.getString("manager_id");
            project = bundle.getString("project");
            token = bundle.getString("token");
            date = bundle.getString("date");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both fields are non-null only after onStart passed its early return. Setting the
        // listener to null means a second onStop without a new onStart skips the removal.
        if (feedbackRef != null && feedbackListener != null) {
            feedbackRef.removeEventListener(feedbackListener);
            feedbackListener = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (date == null || project == null) {
            return;
        }
        // Looks under manager_feedback (obm_manager_feedback for "from" obm), then date, then
        // project. This chain runs again on every onStart.
        feedbackRef = FirebaseDatabase
                .getInstance()
                .getReference("obm".equals(getIntent().getStringExtra("from")) ? "obm_manager_feedback" : "manager_feedback")
                .child(date)
                .child(project);
        // addValueEventListener returns the listener it was given, and storing it lets onStop
        // remove it. The listener fires once with the current data and again on every later
        // change.
        feedbackListener = feedbackRef.addValueEventListener(
                        new ValueEventListener() {
                            // A cancelled read is not reported, so the views keep whatever text
                            // they already had.
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }

                            @Override
                            @SuppressLint("SetTextI18n")
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Every child is checked and the loop never stops early, so if two
                                // entries share the token, the later one overwrites the earlier. A
                                // null token makes equalsIgnoreCase return false, so nothing is
                                // shown. An entry with no token_id throws here and is skipped.
                                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                    try {
                                        if (Objects.requireNonNull(snapshot
                                                .child("token_id")
                                                .getValue())
                                                .toString()
                                                .equalsIgnoreCase(token)) {
                                            // Each read is wrapped in requireNonNull, so a null
                                            // value throws NullPointerException. The catch below
                                            // skips the entry, and views already set keep their
                                            // new text. OBM feedback keeps its text in comments.
                                            tvManagerName.setText(Objects.requireNonNull(snapshot.child("manager_name").getValue()).toString());
                                            tvCustomerName.setText(Objects.requireNonNull(snapshot.child("customer_name").getValue()).toString());
                                            tvCustomerToken.setText(Objects.requireNonNull(snapshot.child("token_id").getValue()).toString());
                                            tvManagerFeedback.setText(Objects.requireNonNull(snapshot.child(snapshot.hasChild("comments") ? "comments" : "feedback").getValue()).toString());
                                            tvCustomerFeedback.setText(Objects.requireNonNull(snapshot.child("customer_feedback").getValue()).toString());
                                            tvCustomerPotentialToBook.setText(Objects.requireNonNull(snapshot.child("customer_potential_to_book").getValue()).toString());
                                            tvNextFollowUpDate.setText(Objects.requireNonNull(snapshot.child("next_followup_date").getValue()).toString());
                                            tvNextVisitDate.setText(Objects.requireNonNull(snapshot.child("next_revisit_date").getValue()).toString());
                                            // Residence and pincode are optional. An entry with a
                                            // pincode but no resident_address changes neither
                                            // view, because pincode is read only inside the
                                            // address branch.
                                            if (snapshot.child("resident_address").exists()) {
                                                tvResidence.setText(Objects.requireNonNull(snapshot.child("resident_address").getValue()).toString());
                                                if (snapshot.child("pincode").exists()) {
                                                    tvPincode.setText(Objects.requireNonNull(snapshot.child("pincode").getValue()).toString());
                                                }
                                            }
                                        }
                                    } catch (DatabaseException | NullPointerException e) {
                                        // The stack trace is printed and the loop moves on to the
                                        // next child.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
    }
}
