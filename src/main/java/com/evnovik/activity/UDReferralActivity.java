/*
 * Shows four yes/no questions as radio-button pairs, restores the stored answers for a mobile
 * number from Firebase Realtime Database, and forwards the four answers to UDReferral2Activity.
 * onCreate reads the mobile and country code extras and builds the database reference from two
 * preference values. It also registers check listeners that keep the strings referralType1 to
 * referralType4 in step with the buttons, where choosing "yes" for one question forces the other
 * three to "no". onStart runs a single query and checks the buttons that match the stored record,
 * which fires those same listeners. Next forwards all six values, and back returns to
 * UDThirdActivity with the mobile and country code.
 */
package com.evnovik.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.evnovik.model.Settings;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class UDReferralActivity extends BaseActivity implements View.OnClickListener {


    private String tag = UDReferralActivity.class.getSimpleName();

    /**
     * These are the answers sent to UDReferral2Activity, each "yes" or "no". They start at "no",
     * so if no record is found, or the read fails, Next sends four "no" values.
     */
    String referralType1 = "no", referralType2 = "no", referralType3 = "no", referralType4 = "no";
    List<String> referralNames;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.rg_referral1)
    RadioGroup rgReferral1;

    @BindView(R.id.rb_yes) RadioButton radioYes1;
    @BindView(R.id.rb_no) RadioButton radioNo1;

    @BindView(R.id.rg_referral2)
    RadioGroup rgReferral2;

    @BindView(R.id.rb2_yes_ref2) RadioButton radioYes2;
    @BindView(R.id.rb2_no_ref2) RadioButton radioNo2;

    @BindView(R.id.rb_yes_shgroup) RadioButton radioYes3;
    @BindView(R.id.rb_no_shgroup) RadioButton radioNo3;

    @BindView(R.id.rb2_yes) RadioButton radioYes4;
    @BindView(R.id.rb2_no) RadioButton radioNo4;

    @BindView(R.id.btn_next) Button btnNext;
    @BindView(R.id.iv_home) ImageView ivHome;

    String mobile;
    String countryCode;
    DatabaseReference dbRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_layout);
        // Must come after setContentView, because ButterKnife looks up the @BindView ids in the
        // window's view tree, which holds nothing before the layout is inflated.
        ButterKnife.bind(this);

        String city = prefs.getString(AppConstants.projectCityKey, "");
        String projectName = prefs.getString(AppConstants.projectNameKey, "");
        String token = prefs.getString("token", "");

        // Without extras, mobile and countryCode stay null, and null is what gets passed to
        // whichever screen opens next.
        Bundle b = getIntent().getExtras();
        if (null != b) {
            mobile = b.getString("mobile");
            countryCode = b.getString("country_code");
        }

        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(new SpannableString("Referral"));
        setupToolbar(mToolbar);
        mToolbar.setNavigationOnClickListener(v -> goBack(v));
        ivHome.setVisibility(View.GONE);

        Typeface myTypeface = Typeface.createFromAsset(getAssets(), AppConstants.boldFontPath);
        radioYes1.setTypeface(myTypeface);
        radioYes2.setTypeface(myTypeface);
        radioNo1.setTypeface(myTypeface);
        radioNo2.setTypeface(myTypeface);
        radioYes3.setTypeface(myTypeface);
        radioYes4.setTypeface(myTypeface);

        radioNo3.setTypeface(myTypeface);
        radioNo4.setTypeface(myTypeface);

        // The record node is users/<value under dateKey>/<project name>, both read from prefs.
        // onStart queries the children of this node.
        dbRef = FirebaseDatabase.getInstance().getReference("users/" + prefs.getString(AppConstants.dateKey, "") + "/" + prefs.getString(AppConstants.projectNameKey, ""));

        btnNext.setOnClickListener(this);


        // Only radioNo3 and radioNo4 stay clickable. The other six buttons change state only
        // through setChecked calls, such as the ones made in onStart.
        radioYes1.setClickable(false);
        radioYes2.setClickable(false);
        radioYes3.setClickable(false);
        radioYes4.setClickable(false);
        radioNo1.setClickable(false);
        radioNo2.setClickable(false);
        radioNo3.setClickable(true);
        radioNo4.setClickable(true);

        // Choosing "yes" for one referral type resets the others to "no"
        radioYes1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checking the no buttons of the other three pairs fires their own listeners, which
            // set those strings to "no". Calling setChecked on a button that is already checked
            // fires no listener.
            if (isChecked) {
                referralType1 = "yes";
                radioNo2.setChecked(true);
                radioNo3.setChecked(true);
                radioNo4.setChecked(true);
            } else {
                referralType1 = "no";
            }
        });

        // When its button is unchecked, the no listener writes "yes", so either button of a pair
        // can update the string, and the last event wins.
        radioNo1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            referralType1 = isChecked ? "no" : "yes";
        });

        radioYes2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                referralType2 = "yes";
                radioNo1.setChecked(true);
                radioNo3.setChecked(true);
                radioNo4.setChecked(true);

            } else {
                referralType2 = "no";
            }
        });

        radioNo2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            referralType2 = isChecked ? "no" : "yes";
        });

        radioYes3.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                referralType3 = "yes";
                radioNo1.setChecked(true);
                radioNo2.setChecked(true);
                radioNo4.setChecked(true);
            } else {
                referralType3 = "no";
            }
        });

        radioNo3.setOnCheckedChangeListener((buttonView, isChecked) -> {
            referralType3 = isChecked ? "no" : "yes";
        });


        radioYes4.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                referralType4 = "yes";
                radioNo1.setChecked(true);
                radioNo2.setChecked(true);
                radioNo3.setChecked(true);
            } else {
                referralType4 = "no";
            }
        });

        radioNo4.setOnCheckedChangeListener((buttonView, isChecked) -> {
            referralType4 = isChecked ? "no" : "yes";
        });

        btnNext.setText("Next");
    }

    /**
     * finish() is followed by onBackPressed(), which is overridden below to open UDThirdActivity,
     * so the toolbar arrow and the system back key lead to the same screen.
     */
    private void goBack(View v) {
        finish();
        onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        referralNames = new ArrayList<>();

        // Reads once the children whose mobile field equals the mobile extra. The result arrives
        // after onCreate has registered the check listeners, so restoring a button also updates
        // its referralType string.
        dbRef.orderByChild("mobile").equalTo(mobile).addListenerForSingleValueEvent(new ValueEventListener() {
            // A failed or cancelled read is ignored, leaving every button and string as onCreate
            // set them.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                referralNames.clear();
                for (DataSnapshot postSnapshot : snapshot.getChildren()) {

                    // Only DatabaseException, which is raised when a child can't be mapped to
                    // Settings, is caught. That child is skipped and the loop moves on to the
                    // next.
                    try {
                        Settings setting = postSnapshot.getValue(Settings.class);
                        referralNames.add(setting.getMobile());
                        // Compares ignoring case, then keeps the number in its stored form, which
                        // is the value that Next and back pass on.
                        if(setting.getMobile().equalsIgnoreCase(mobile)) {
                            mobile = setting.getMobile();

                            Log.d(tag, "Ref1 => " + setting.getRefvalue());
                            Log.d(tag, "Ref2 => " + setting.getExistvalue());
                            Log.d(tag, "Ref3 => " + setting.getEmpvalue());
                            Log.d(tag, "Ref4 => " + setting.getRefempvalue());

                            // Any stored value other than "yes", in any case, checks the no
                            // button. If several are "yes", the last one processed wins. Suppose
                            // Ref1 and Ref3 are "yes" and the others "no": radioYes1 sets
                            // referralType1 to "yes" and checks the other no buttons, then
                            // radioYes3 checks radioNo1, whose listener resets referralType1 to
                            // "no". That leaves only referralType3 as "yes".
                            if (setting.getRefvalue().equalsIgnoreCase("yes")) {
                                radioYes1.setChecked(true);
                            } else {
                                radioNo1.setChecked(true);
                            }

                            if (setting.getExistvalue().equalsIgnoreCase("yes")) {
                                radioYes2.setChecked(true);
                            } else {
                                radioNo2.setChecked(true);
                            }

                            if (setting.getEmpvalue().equalsIgnoreCase("yes")) {
                                radioYes3.setChecked(true);
                            } else {
                                radioNo3.setChecked(true);
                            }

                            if (setting.getRefempvalue().equalsIgnoreCase("yes")) {
                                radioYes4.setChecked(true);
                            } else {
                                radioNo4.setChecked(true);
                            }
                        }

                    } catch (DatabaseException e) {
                        e.printStackTrace();
                    }

                }


            }
        });

    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen. The intent then opens UDThirdActivity
        // with the same mobile and country code.
        super.onBackPressed();
        Intent i = new Intent(UDReferralActivity.this, UDThirdActivity.class);

        i.putExtra("mobile", mobile);
        i.putExtra("country_code", countryCode);
        startActivity(i);
        finish();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_next:
                // Passes the identifiers and the four answer strings under the keys referraltype1
                // to referraltype4, then finishes this screen so it is removed from the back
                // stack.
                Intent i = new Intent(UDReferralActivity.this, UDReferral2Activity.class);
                i.putExtra("mobile", mobile);
                i.putExtra("country_code", countryCode);
                i.putExtra("referraltype1", referralType1);
                i.putExtra("referraltype2", referralType2);
                i.putExtra("referraltype3", referralType3);
                i.putExtra("referraltype4", referralType4);
                startActivity(i);
                finish();
                break;
        }
    }
}
