/*
 * Runs a visitor-entry form. It shows the project name saved in shared preferences and, on submit,
 * checks the name, company and mobile fields. Each accepted entry is pushed as a new child in
 * Firebase Realtime Database, under a path keyed by today's date and that project name. A logout
 * icon wipes the saved preferences and restarts at LoginActivity with an empty task stack.
 */
package com.evnovik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class SecurityDataActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_logout)
    ImageView ivLogOut;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_company_name)
    EditText etCompanyName;
    @BindView(R.id.et_mobile)
    EditText etPhone;
    @BindView(R.id.et_remarks)
    EditText etRemarks;
    @BindView(R.id.btn_submit)
    Button bnSubmit;
    @BindView(R.id.sp_purpose)
    Spinner spCameToMeet;
    @BindView(R.id.rg_visittype)
    RadioGroup rgVisitType;
    @BindView(R.id.tv_projectname)
    TextView tvProjectName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_centurydata);

        ButterKnife.bind(this);
        // Falls back to an empty string when no project name is stored. The same key later forms
        // the last segment of the database path.
        tvProjectName.setText(prefs.getString(AppConstants.projectNameKey, ""));

        bnSubmit.setOnClickListener(this);
        ivLogOut.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                String msg = "";
                // Checks run in order and only the first failing one sets msg, so the user sees
                // one problem at a time.
                if (etName.getText().toString().trim().equalsIgnoreCase("")) {
                    msg = "Enter Name!!";
                } else if (etCompanyName.getText().toString().trim().equalsIgnoreCase("")) {
                    msg = "Enter Company Name!!";
                } else if (etPhone.getText().toString().trim().equalsIgnoreCase("")) {
                    msg = "Enter Mobile Number!!";
                } else if (etPhone.getText().toString().trim().length() < 10 || etPhone.getText().toString().trim().length() > 12) {
                    msg = "Enter Valid Mobile Number!!";
                } else {
                    RadioButton selectedGender = (RadioButton) findViewById(rgVisitType.getCheckedRadioButtonId());
                    HashMap<String, Object> mIdData = new HashMap<String, Object>();
                    mIdData.put("name", etName.getText().toString().trim());
                    mIdData.put("company_name", etCompanyName.getText().toString().trim());
                    mIdData.put("phone_number", etPhone.getText().toString().trim());
                    mIdData.put("remarks", etRemarks.getText().toString().trim());
                    mIdData.put("came_to_meet", spCameToMeet.getSelectedItem().toString());
                    mIdData.put("visit_type", selectedGender.getText().toString());
                    // The timestamp is stored as a string of epoch milliseconds, not as a number.
                    mIdData.put("time", "" + System.currentTimeMillis());

                    // push() adds a child with a freshly generated key, so repeated entries for
                    // the same day and project never overwrite each other.
                    FirebaseDatabase.getInstance().getReference("securitydata/" + getCurrentDate() + "/" + prefs.getString(AppConstants.projectNameKey, "")).push().setValue(mIdData);
                    etPhone.setText("");
                    etName.setText("");
                    etCompanyName.setText("");
                    etRemarks.setText("");
                    showDarkSnackbar("Added Succesfully!!");
                    // Returning here skips the toast below, which is reached only when a check
                    // failed.
                    return;
                }

                showInfoToast(SecurityDataActivity.this, msg);
                break;
            case R.id.iv_logout:
                // Clears every stored preference, not just login data, so the project name shown
                // above is gone too.
                editor = prefs.edit();
                editor.clear();
                editor.apply();
                Intent intent = new Intent(SecurityDataActivity.this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK drops all existing activities, so pressing
                // Back on the login screen cannot return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
                break;
        }
    }


    /**
     * Overrides the base version with the dd-MM-yyyy pattern in the device's default time zone.
     * For example, the fifth day of the third month yields a string starting 05-03-, which becomes
     * one path segment.
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    public String getCurrentDate() {
        Date c = new Date();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        return df.format(c);
    }

}
