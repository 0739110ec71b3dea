/*
 * Shows, read-only, up to four groups of referral details saved for a user registered today under
 * the current project. onCreate reads the mobile, country code and four yes/no flags from the
 * launching intent and shows only the groups whose flag is "yes". onStart then runs one query on
 * users/<date>/<project> for children whose "mobile" equals the given number and copies the
 * matching record into the disabled fields. The Submit button opens UDMainActivity and the back
 * action opens UDReferralActivity, and both pass the mobile and country code along.
 */
package com.evnovik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UDReferral2Activity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_home_2)
    ImageView ivHome;
    /**
     * Groups 3 and 4 hold a name, group, location, mobile and email. onStart fills them from the
     * record's emp getters and refEmp getters.
     */
    @BindView(R.id.et_name3)
    EditText etName3;
    @BindView(R.id.et_groupname3)
    EditText etGroupName3;
    @BindView(R.id.et_location3)
    EditText etLocation3;
    @BindView(R.id.et_mobile3)
    EditText etMobile3;
    @BindView(R.id.et_email3)
    EditText etEmail3;
    @BindView(R.id.et_name4)
    EditText etName4;
    @BindView(R.id.et_groupname4)
    EditText etGroupName4;
    @BindView(R.id.et_location4)
    EditText etLocation4;
    @BindView(R.id.et_mobile4)
    EditText etMobile4;
    @BindView(R.id.et_email4)
    EditText etEmail4;
    /**
     * Groups 1 and 2 hold a name, project, unit, mobile and email. onStart fills them from the
     * record's ref getters and exist getters.
     */
    @BindView(R.id.et_name1)
    EditText etName1;
    @BindView(R.id.et_project_name1)
    EditText etProjectName1;
    @BindView(R.id.et_unit1)
    EditText etUnit1;
    @BindView(R.id.et_mobile1)
    EditText etMobile1;
    @BindView(R.id.et_email1)
    EditText etEmail1;
    @BindView(R.id.et_name2)
    EditText etName2;
    @BindView(R.id.et_project_name2)
    EditText etProjectName2;
    @BindView(R.id.et_unit2)
    EditText etUnit2;
    @BindView(R.id.et_mobile2)
    EditText etMobile2;
    @BindView(R.id.et_email2)
    EditText etEmail2;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.ll_referral)
    LinearLayout llReferral;
    @BindView(R.id.ll_existing)
    LinearLayout llExisting;
    @BindView(R.id.ll_referral3)
    LinearLayout llreferral3;
    @BindView(R.id.ll_referral4)
    LinearLayout llreferral4;
    @BindView(R.id.view_ref_1_name)
    View viewRef1Name;
    @BindView(R.id.view_ref_1_project)
    View viewRef1Project;
    @BindView(R.id.view_ref_1_unit)
    View viewRef1Unit;
    @BindView(R.id.view_ref_1_mobile)
    View viewRef1Mobile;
    @BindView(R.id.view_ref_1_email)
    View viewRef1Email;
    @BindView(R.id.view_ref_2_name)
    View viewRef2Name;
    @BindView(R.id.view_ref_2_project)
    View viewRef2Project;
    @BindView(R.id.view_ref_2_unit)
    View viewRef2Unit;
    @BindView(R.id.view_ref_2_mobile)
    View viewRef2Mobile;
    @BindView(R.id.view_ref_2_email)
    View viewRef2Email;
    @BindView(R.id.view_ref_3_name)
    View viewRef3Name;
    @BindView(R.id.view_ref_3_groupname)
    View viewRef2GroupName;
    @BindView(R.id.view_ref_3_location)
    View viewRef3Location;
    @BindView(R.id.view_ref_3_mobile)
    View viewRef3Mobile;
    @BindView(R.id.view_ref_3_email)
    View viewRef3Email;
    @BindView(R.id.view_ref_4_name)
    View viewRef4Name;
    @BindView(R.id.view_ref_4_groupname)
    View viewRef4GroupName;
    @BindView(R.id.view_ref_4_location)
    View viewRef4Location;
    @BindView(R.id.view_ref_4_mobile)
    View viewRef4Mobile;
    @BindView(R.id.view_ref_4_email)
    View viewRef4Email;
    @BindView(R.id.label_ref_1_name)
    TextView labelRef1Name;
    @BindView(R.id.label_ref_1_proj)
    TextView labelRef1Project;
    @BindView(R.id.label_ref_1_unit)
    TextView labelRef1Unit;
    @BindView(R.id.label_ref_1_mobile)
    TextView labelRef1Mobile;
    @BindView(R.id.label_ref_1_email)
    TextView labelRef1Email;
    @BindView(R.id.label_ref_2_name)
    TextView labelRef2Name;
    @BindView(R.id.label_ref_2_proj)
    TextView labelRef2Project;
    @BindView(R.id.label_ref_2_unit)
    TextView labelRef2Unit;
    @BindView(R.id.label_ref_2_mobile)
    TextView labelRef2Mobile;
    @BindView(R.id.label_ref_2_email)
    TextView labelRef2Email;
    @BindView(R.id.label_ref_3_name)
    TextView labelRef3Name;
    @BindView(R.id.label_ref_3_groupname)
    TextView labelRef3Groupname;
    @BindView(R.id.label_ref_3_location)
    TextView labelRef3Location;
    @BindView(R.id.label_ref_3_mobile)
    TextView labelRef3Mobile;
    @BindView(R.id.label_ref_3_email)
    TextView labelRef3Email;
    @BindView(R.id.label_ref_4_name)
    TextView labelRef4Name;
    @BindView(R.id.label_ref_4_groupname)
    TextView labelRef4GroupName;
    @BindView(R.id.label_ref_4_location)
    TextView labelRef4Location;
    @BindView(R.id.label_ref_4_mobile)
    TextView labelRef4Mobile;
    @BindView(R.id.label_ref_4_email)
    TextView labelRef4Email;

    DatabaseReference dbRef;
    Calendar calendar;
    Date currentDate; String currentDateText;

    private String tag = UDReferral2Activity.class.getSimpleName();

    /**
     * Used by the toolbar's navigation icon. It finishes this screen and then runs onBackPressed,
     * which opens UDReferralActivity.
     */
    private void goBack(View view) {
        finish();
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // After the superclass handling, this override also starts UDReferralActivity with the
        // same mobile and country code and finishes this screen, so back goes to that screen
        // rather than to whatever launched this one.
        super.onBackPressed();
        Intent intent = new Intent(this, UDReferralActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("country_code", countryCode);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()) {
           // btnNext is relabelled "Submit" in onCreate. Its handler only opens UDMainActivity
           // with the mobile and country code and writes nothing to the database.
           case R.id.btn_next:
               Intent intent = new Intent(this, UDMainActivity.class);
               intent.putExtra("mobile", mobile);
               intent.putExtra("country_code", countryCode);
               startActivity(intent);
               finish();
               break;
       }
    }

    /**
     * mobile and countryCode come from the intent extras and stay null when the intent has none.
     * onStart also uses mobile as the query value.
     */
    String mobile, countryCode;
    /**
     * Each flag shows its group when it equals "yes", ignoring case, and hides it for any other
     * text. All four must be present in the extras, because onCreate calls equalsIgnoreCase on
     * each of them.
     */
    String referralType1, referralType2, referralType3, referralType4;
    /**
     * These start as empty strings and are overwritten only when onStart finds a matching record.
     */
    String ref3Name = "", ref3GroupName = "", ref3Location = "", ref3Mobile = "", ref3Email = "";
    String ref4Name = "", ref4GroupName = "", ref4Location = "", ref4Mobile = "", ref4Email = "";
    String ref1Name = "", ref1Project = "", ref1Unit = "", ref1Mobile = "", ref1Email = "";
    String ref2Name = "", ref2Project = "", ref2Unit = "", ref2Mobile = "", ref2Email = "";
    DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    List<String> mobiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referal2_layout);
        ButterKnife.bind(this);
        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(new SpannableString("Referral"));
        setupToolbar(mToolbar);
        mToolbar.setNavigationOnClickListener(view -> goBack(view));
        // The button id is shared with other layouts, so its caption is set here instead.
        btnNext.setText("Submit");

        String city = prefs.getString(AppConstants.projectCityKey,"");
        String project = prefs.getString(AppConstants.projectNameKey,"");
        String token = prefs.getString("token","");

        ivHome.setVisibility(View.GONE);

        calendar = Calendar.getInstance();
        currentDate = calendar.getTime();
        // The date text must match the dd-MM-yyyy segment used when users are stored under
        // "users", or the query reads an empty location.
        currentDateText = dateFormat.format(currentDate);

        final Bundle extras = getIntent().getExtras();
        // Without extras, mobile, countryCode and the flags stay null, and the flag checks below
        // then throw.
        if (extras != null) {
            mobile = extras.getString("mobile");
            countryCode = extras.getString("country_code");
            referralType1 = extras.getString("referraltype1");
            referralType2 = extras.getString("referraltype2");
            referralType3 = extras.getString("referraltype3");
            referralType4 = extras.getString("referraltype4");
        }

        if(referralType1.equalsIgnoreCase("yes")){
            llReferral.setVisibility(View.VISIBLE);
        } else {
            llReferral.setVisibility(View.GONE);
        }

        if(referralType2.equalsIgnoreCase("yes")){
            llExisting.setVisibility(View.VISIBLE);
        }else{
            llExisting.setVisibility(View.GONE);
        }
        if(referralType3.equalsIgnoreCase("yes")){
            llreferral3.setVisibility(View.VISIBLE);
        }else{
            llreferral3.setVisibility(View.GONE);
        }
        if(referralType4.equalsIgnoreCase("yes")){
            llreferral4.setVisibility(View.VISIBLE);
        }else{
            llreferral4.setVisibility(View.GONE);
        }

        // The path is users/<dd-MM-yyyy>/<project>, the same location UDMainActivity listens on.
        // keepSynced(true) keeps a local copy of that location up to date.
        dbRef = FirebaseDatabase.getInstance().getReference("users/"+currentDateText+"/"+prefs.getString(AppConstants.projectNameKey, ""));
        dbRef.keepSynced(true);

        // Every referral field is disabled, so the screen only displays stored values and never
        // takes edits.
        etName1.setEnabled(false);
        etProjectName1.setEnabled(false);
        etUnit1.setEnabled(false);
        etMobile1.setEnabled(false);
        etEmail1.setEnabled(false);
        etName2.setEnabled(false);
        etProjectName2.setEnabled(false);
        etUnit2.setEnabled(false);
        etMobile2.setEnabled(false);
        etEmail2.setEnabled(false);
        etName3.setEnabled(false);
        etGroupName3.setEnabled(false);
        etLocation3.setEnabled(false);
        etMobile3.setEnabled(false);
        etEmail3.setEnabled(false);
        etName4.setEnabled(false);
        etGroupName4.setEnabled(false);
        etLocation4.setEnabled(false);
        etMobile4.setEnabled(false);
        etEmail4.setEnabled(false);

        btnNext.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list is rebuilt on each start and filled with the mobile of every child the query
        // returns.
        mobiles = new ArrayList<>();
        // Show the referrals stored for this user's mobile number
        dbRef.orderByChild("mobile").equalTo(mobile).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(tag, "DatabaseError => "+databaseError.getDetails());
            }
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mobiles.clear();
                for (DataSnapshot dss : dataSnapshot.getChildren()) {
                   try {
                       // Each child maps onto Settings on its own. A DatabaseException while
                       // mapping one child is caught inside the loop, so the remaining children
                       // are still read.
                       Settings users = dss.getValue(Settings.class);
                       mobiles.add(users.getMobile());
                       // When several children share the mobile, each one overwrites the fields in
                       // turn. For example, with two matching records the second record's values
                       // are the ones left on screen.
                       if (users.getMobile().equalsIgnoreCase(mobile)) {
                           // mobile is replaced with the stored spelling, which can differ in case
                           // from the intent value because the comparison above ignores case. The
                           // new value then travels to the next screen through the intent extras.
                           mobile = users.getMobile(); ref1Name = users.getRefName(); ref1Project = users.getRefProject(); ref1Unit = users.getRefUnit(); ref1Mobile = users.getRefMobile(); ref1Email = users.getRefEmail();
                           etName1.setText(ref1Name); etProjectName1.setText(ref1Project); etUnit1.setText(ref1Unit); etMobile1.setText(ref1Mobile);etEmail1.setText(ref1Email);
                           ref2Name = users.getExistName(); ref2Project = users.getExistProject(); ref2Unit = users.getExistUnit(); ref2Mobile = users.getExistMobile(); ref2Email = users.getExistEmail();
                           etName2.setText(ref2Name);etProjectName2.setText(ref2Project);etUnit2.setText(ref2Unit);etMobile2.setText(ref2Mobile);etEmail2.setText(ref2Email);
                           ref3Name = users.getEmpName(); ref3GroupName = users.getEmpGroup(); ref3Location = users.getEmpLocation(); ref3Mobile = users.getEmpMobile(); ref3Email = users.getEmpEmail();
                           etName3.setText(ref3Name);etGroupName3.setText(ref3GroupName);etLocation3.setText(ref3Location);etMobile3.setText(ref3Mobile);etEmail3.setText(ref3Email);
                           ref4Name = users.getRefEmpName(); ref4GroupName = users.getRefEmpGroup(); ref4Location = users.getRefEmpLocation(); ref4Mobile = users.getRefEmpMobile(); ref4Email = users.getRefEmpEmail();
                           etName4.setText(ref4Name);etGroupName4.setText(ref4GroupName);etLocation4.setText(ref4Location);etMobile4.setText(ref4Mobile);etEmail4.setText(ref4Email);
                       }
                   } catch (DatabaseException e) {
                       e.printStackTrace();
                   }
                }
            }
        });
    }

}
