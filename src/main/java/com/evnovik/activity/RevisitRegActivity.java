/*
 * Collects a revisit entry (customer name, mobile, email and feedback) and pushes it to the
 * Realtime Database. The entry goes under revisit_registration, then the current date, then the
 * stored project name, which is the same layout that RevisitListAllocActivity filters on. Each
 * field is checked in a fixed order, and only the first empty one is reported. The activity closes
 * only after the write succeeds.
 */
package com.evnovik.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Objects;

public class RevisitRegActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_phnumber)
    EditText etPhnumber;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_feedback)
    EditText etFeedback;
    @BindView(R.id.et_customername)
    EditText etCustomerName;
    @BindView(R.id.tv_projectname)
    TextView tvProjectName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revisit_reg);
        ButterKnife.bind(this);
        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(new SpannableString("Revisit Reg"));
        setupToolbar(mToolbar);

        // The project name comes from shared preferences and is shown read-only; the same stored
        // value picks the path under which the entry is saved.
        tvProjectName.setText(prefs.getString(AppConstants.projectNameKey, ""));

        mToolbar.setNavigationOnClickListener((view) -> onBackClicked(view));
        btnSubmit.setOnClickListener(this);
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            // equalsIgnoreCase("") amounts to an emptiness test, and it checks the untrimmed text,
            // so an entry of only spaces passes here but is saved as an empty string after trim.
            if (etCustomerName.getText().toString().equalsIgnoreCase("")) {
                showInfoToast(RevisitRegActivity.this, "Provide Customer Name!!!");
            } else if (etPhnumber.getText().toString().equalsIgnoreCase("")) {
                showInfoToast(RevisitRegActivity.this, "Provide Mobile number!!!");
            } else if (etEmail.getText().toString().equalsIgnoreCase("")) {
                showInfoToast(RevisitRegActivity.this, "Provide Email Id!!!");
            } else if (etFeedback.getText().toString().equalsIgnoreCase("")) {
                showInfoToast(RevisitRegActivity.this, "Provide Feedback!!!");
            } else {
                // The keys "customer_name", "email" and "mobile_number" are the ones
                // RevisitListAllocActivity reads back; "feedback" is read only by the detail
                // screen.
                HashMap<String, Object> map = new HashMap<>();
                map.put(AppConstants.managerNameKey, prefs.getString(AppConstants.managerNameKey, ""));
                map.put(AppConstants.projectNameKey, prefs.getString(AppConstants.projectNameKey, ""));
                // Stored as a decimal string of epoch milliseconds, not as a number.
                map.put("timestamp", "" + System.currentTimeMillis());
                map.put("customer_name", etCustomerName.getText().toString().trim());
                map.put("mobile_number", etPhnumber.getText().toString().trim());
                map.put("email", etEmail.getText().toString().trim());
                map.put("feedback", etFeedback.getText().toString().trim());

                // push() creates a new unique child key, so repeated submits on the same day and
                // project add separate records instead of overwriting each other.
                FirebaseDatabase.getInstance().getReference("revisit_registration").child(getCurrentDate()).child(prefs.getString(AppConstants.projectNameKey, "")).push().setValue(map).addOnCompleteListener(task -> {
                    // The success message and finish follow only once the write completes.
                    if (task.isSuccessful()) {
                        showWarningToast(RevisitRegActivity.this, "Data Added Successfully!!");
                        finish();
                    } else {
                        showInfoToast(RevisitRegActivity.this, "Failed to save data!!");
                    }
                });
            }
        }
    }
}
