/*
 * Lets a user find a registration made today for the current project, by mobile number or by
 * token, and then opens UDFirstActivity with that user's mobile, country code and email. onCreate
 * builds the current day as a dd-MM-yyyy string and a reference to the "users" node. onStart
 * attaches a listener on users/<date>/<project> that refills four parallel lists, and onStop
 * removes that listener. onClick searches only those lists, so a lookup can find a user only after
 * the listener has delivered data.
 */
package com.evnovik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.AppUtils;
import com.evnovik.base.BaseActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UDMainActivity extends BaseActivity
    implements View.OnClickListener {
    Calendar calendar;
    /**
     * currentDateText is the day formatted with dateFormat below. It serves as a path segment
     * under "users", so the two must share the same pattern.
     */
    Date currentDate; String currentDateText;
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    DatabaseReference dbRef;
    DatabaseReference usersRef;
    ValueEventListener usersListener;
    String tag = "UDMainActivity";
    /**
     * These four lists are parallel: index i in each one describes the same database child. They
     * stay in step because onDataChange clears all four together and adds one entry to each for
     * every child.
     */
    List<String> mobiles = new ArrayList<>();
    List<String> countryCodes = new ArrayList<>();
    List<String> tokens = new ArrayList<>();
    List<String> emails = new ArrayList<>();
    @BindView(R.id.et_phnumber1)
    EditText etPhonenumber;
    @BindView(R.id.etToken)
    EditText etToken;
    @BindView(R.id.btn_verify)
    Button btnVerify;
    @BindView(R.id.tv_projectname)
    TextView tvProjectName;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verify:
                // Both inputs are trimmed, so input made only of spaces counts as empty.
                String mob = etPhonenumber.getText().toString().trim();
                String token = etToken.getText().toString().trim();
                boolean usertokenfound = false;
                String mobs = "", ccodes = "", mails = "";
                // At least one field is needed. When both are filled, the mobile number wins and
                // the token is ignored, because the token branch runs only when the mobile field
                // is empty.
                if (mob.equalsIgnoreCase("") && token.equalsIgnoreCase("")) {
                    showInfoToast(UDMainActivity.this, "Enter any one fields!!");
                    return;
                } else {
                    // Without a mobile number the user is looked up by token
                    if (mob.equalsIgnoreCase("")) {
                        // This is a linear scan, and the first child whose token equals the input
                        // wins because of the break. If two children share a token, the one
                        // earlier in snapshot order is used.
                        for (int i = 0; i < tokens.size(); i++) {
                            if (tokens != null) {
                                if(tokens.get(i).equals(token)) {
                                    mobs = mobiles.get(i);
                                    mails = emails.get(i);
                                    ccodes = countryCodes.get(i);
                                    usertokenfound = true;
                                    break;
                                } else {
                                    usertokenfound = false;
                                }
                            }
                        }
                        // The toast also appears when the lists are empty, for example before the
                        // first snapshot arrives or when onStart found no network.
                        if (!usertokenfound){
                            showInfoToast(UDMainActivity.this, "No Records Found");
                            return;
                        }
                        // The extras keys "mobile", "country_code" and "mail" are the names
                        // UDFirstActivity is expected to read.
                        final Intent intent = new Intent(UDMainActivity.this, UDFirstActivity.class);
                        intent.putExtra("mobile", mobs);
                        intent.putExtra("country_code", ccodes);
                        intent.putExtra("mail", mails);
                        startActivity(intent);
                        // finish removes this screen, so pressing back from the next screen does
                        // not return here.
                        finish();
                    } else {
                        for (int i = 0; i < mobiles.size(); i++) {
                            if (mobiles != null){
                                // The match is exact and case-sensitive against the stored mobile
                                // string, with no country code prefix. Input of "9876543210"
                                // matches only a child whose mobile value prints as that same
                                // text.
                                if(mobiles.get(i).equals(mob)) {
                                    mobs = mobiles.get(i);
                                    mails = emails.get(i);
                                    ccodes = countryCodes.get(i);
                                    usertokenfound = true;
                                    break;
                                } else {
                                    usertokenfound = false;
                                }
                            }
                        }
                        if (!usertokenfound) {
                            showInfoToast(UDMainActivity.this, "No Records Found");
                            return;
                        }
                        Intent intent = new Intent(UDMainActivity.this, UDFirstActivity.class);
                        intent.putExtra("mobile", mobs);
                        intent.putExtra("country_code", ccodes);
                        intent.putExtra("mail", mails);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ud_main_activity);
        ButterKnife.bind(this);

        calendar = Calendar.getInstance();
        currentDate = calendar.getTime();
        // This must run before onStart, which uses currentDateText to build the listener's path.
        currentDateText = dateFormat.format(currentDate);
        Log.d(tag, "Current Date "+currentDateText);

        // With no project saved in prefs the key defaults to "", so the title reads "Project - ".
        tvProjectName.setText("Project - " + prefs.getString(AppConstants.projectNameKey, ""));

        dbRef = FirebaseDatabase.getInstance().getReference("users");

        btnVerify.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When there is no network, no listener is attached and usersRef stays null. Lookups then
        // fail with "No Records Found" unless earlier data is still in the lists.
        if (AppUtils.isNetworkAvailable()) {
            // Users registered today for the current project
            usersRef = dbRef.child(currentDateText).child(prefs.getString(AppConstants.projectNameKey, ""));
            usersListener = new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        // Clearing all four lists first means every update replaces the whole set
                        // rather than appending duplicates of children that were already seen.
                        mobiles.clear();
                        tokens.clear();
                        countryCodes.clear();
                        emails.clear();
                        for (DataSnapshot dss : dataSnapshot.getChildren()) {
                            Log.d(tag, "UserDetails DataSnapshot => " + dss.getValue());
                            // String.valueOf turns a missing child value into the text "null", so
                            // an entry lacking a field still takes its slot and the lists stay
                            // aligned.
                            String mobile = String.valueOf(dss.child("mobile").getValue());
                            String countryCode = String.valueOf(dss.child("country_code").getValue());
                            String token = String.valueOf(dss.child("token").getValue());
                            String mail = String.valueOf(dss.child("email").getValue());
                            mobiles.add(mobile);
                            countryCodes.add(countryCode);
                            tokens.add(token);
                            emails.add(mail);
                        }
                    } catch (DatabaseException e) {
                        e.printStackTrace();
                    }
                }
            };
            // The listener fires once with the current data and again on every later change, until
            // onStop removes it.
            usersRef.addValueEventListener(usersListener);
        } else {
            AppUtils.showInfoToast(UDMainActivity.this, "No Internet Connection!!");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null checks cover a start made without network, when nothing was attached. Clearing
        // usersListener makes a second onStop skip the removal.
        if (usersRef != null && usersListener != null) {
            usersRef.removeEventListener(usersListener);
            usersListener = null;
        }
    }

}
