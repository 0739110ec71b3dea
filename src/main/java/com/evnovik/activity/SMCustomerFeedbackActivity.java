/*
 * Collects a customer's feedback on a sales manager: a multi-select list of reasons (with a
 * free-text box for "Others"), two smiley ratings and an optional comment. onCreate reads the
 * token, project and numeric extras from the launching intent and marks feedback as pending in
 * preferences. It also wires listeners that keep selectedOptions, ratingQues2 and ratingQues3 up
 * to date as the user taps. onClick then either submits, joining the reasons into one string and
 * sending them with the ratings to ThankfulMsgActivity, or skips to SMFeedbackActivity. Both paths
 * forward the same carried-over extras and finish this screen.
 */
package com.evnovik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.evnovik.chipview.ChipGroup;
import com.evnovik.chipview.ChipOptions;
import com.evnovik.chipview.OnChipCheckedListener;
import com.google.android.flexbox.FlexboxLayout;
import com.hsalf.smilerating.SmileRating;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SMCustomerFeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * UI views
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.et_quest1)
    EditText etQues1;
    @BindView(R.id.et_feedback)
    EditText etQuest6;
    @BindView(R.id.tv_project_name)
    TextView tvProjectName;
    @BindView(R.id.tv_salesmanager_name)
    TextView tvSalesManagerName;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.flexbox_ques1)
    FlexboxLayout flexbox_ques1;
    @BindView(R.id.smile_rating_ques2)
    SmileRating smileRating_ques2;
    @BindView(R.id.smile_rating_ques3)
    SmileRating smileRating_ques3;
    /**
     * Created in onCreate rather than bound, because it draws its chips into flexbox_ques1.
     */
    ChipGroup chipGroup;
    /**
     * Labels of the checked reason chips, in the order the user checked them; the submit handler
     * joins them in this order.
     */
    List<String> selectedOptions = new ArrayList<>();
    StringBuilder selectedReasons;
    String currentChoice;
    /**
     * Stays "0" until the user picks a smiley, after which the listener stores the level as a
     * string.
     */
    String ratingQues2 = "0";
    String ratingQues3 = "0";
    String projectId = "";
    String tokenNo = "";
    String childCount = "0";
    String tokenId = "";
    String[] choices;
    /**
     * Parsed from string extras in onCreate and turned back into strings when forwarded.
     */
    long propertyCount = 0, propertyArea = 0, propertyPrice = 0;
    private static final String TAG = SMCustomerFeedbackActivity.class.getSimpleName();

    @Override
    public void onClick(View v) {
        Intent i = null;
        switch (v.getId()) {
            case R.id.btn_submit:

                // A new builder on every tap keeps a second submit from appending to the first
                // one's text.
                selectedReasons = new StringBuilder();
                if (selectedOptions.size() != 0) {
                    int count = 0;
                    // count is the index of opt, so only the last entry goes without a trailing
                    // comma; for example, ["Location", "Others"] with "parking" typed gives
                    // "Location,Others - parking".
                    for (String opt : selectedOptions) {
                        if (opt.equalsIgnoreCase("Others")) {
                            // Only the loop variable is replaced, so selectedOptions keeps the
                            // plain "Others" label that the chip listener checks.
                            opt = "Others - " + etQues1.getText().toString();
                        }

                        //Append "," at end of opt parameter if it does nOT reach to the list at that index
                        selectedReasons.append(count == selectedOptions.size() - 1 ? opt : opt + ",");
                        count++;
                    }
                }

                Log.w(TAG, "Question 3 => " + selectedReasons);
                Log.w(TAG, "Question 4=> " + ratingQues2);
                Log.w(TAG, "Question 5=> " + ratingQues3);

                if (!etQuest6.getText().toString().isEmpty()) {
                    Log.w(TAG, "Question 6=> " + etQuest6.getText().toString());
                }

                // The box is visible only while "Others" is checked, so an empty reason blocks the
                // submit only in that case; the final comment field is optional.
                if (etQues1.getVisibility() == View.VISIBLE && etQues1.getText().toString().isEmpty()) {
                    showDarkSnackbar("Please Enter what is the other reason");
                } else {

                    i = new Intent(this, ThankfulMsgActivity.class);
                    // The extra keys are numbered apart from the log labels: question1 gets the
                    // first smiley rating, question2 the joined reasons, question3 the second
                    // rating and question4 the comment.
                    i.putExtra("question1", ratingQues2);
                    i.putExtra("question2", selectedReasons.toString());
                    i.putExtra("question3", ratingQues3);
                    i.putExtra("question4", etQuest6.getText().toString());

                    // The carried-over values go out under the same keys onCreate read them from,
                    // so the next screen can read them the same way.
                    i.putExtra(AppConstants.customerNameKey, projectId);
                    i.putExtra(AppConstants.tokenIdKey, tokenNo);
                    i.putExtra(AppConstants.startTimeKey, String.valueOf(propertyCount));
                    i.putExtra(AppConstants.endTimeKey, String.valueOf(propertyArea));
                    i.putExtra(AppConstants.elapsedTimeKey, String.valueOf(propertyPrice));
                    i.putExtra("ChildCnt", childCount);
                    i.putExtra(AppConstants.gIndexKey, tokenId);

                    startActivity(i);
                    finish();
                }
                break;
            // Skip sends none of the answers, only the carried-over extras.
            case R.id.tv_skip:
                i = new Intent(this, SMFeedbackActivity.class);
                i.putExtra(AppConstants.customerNameKey, projectId);
                i.putExtra(AppConstants.tokenIdKey, tokenNo);
                i.putExtra(AppConstants.startTimeKey, String.valueOf(propertyCount));
                i.putExtra(AppConstants.endTimeKey, String.valueOf(propertyArea));
                i.putExtra(AppConstants.elapsedTimeKey, String.valueOf(propertyPrice));
                i.putExtra("ChildCnt", childCount);
                i.putExtra(AppConstants.gIndexKey, tokenId);
                startActivity(i);
                finish();
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smcustomer_feedback);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must run after setContentView so the bound views exist, and before any field below is
        // used.
        ButterKnife.bind(this);
        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);

        getSupportActionBar().setTitle(new SpannableString("Sales Manager Feedback"));

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });


        // prefs and editor are inherited from BaseActivity; this flag is set on every open and
        // removed by SMFeedR4UActivity.saveFeedback.
        editor = prefs.edit();
        editor.putBoolean(AppConstants.customerFeedbackNotSubmittedKey, true);
        editor.apply();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            projectId = bundle.getString(AppConstants.customerNameKey);
            tokenNo = bundle.getString(AppConstants.tokenIdKey);
            // Long.parseLong throws NumberFormatException if either of these two extras is missing
            // or not numeric; only the price extra below tolerates an empty string.
            propertyArea = Long.parseLong(bundle.getString(AppConstants.endTimeKey));
            propertyCount = Long.parseLong(bundle.getString(AppConstants.startTimeKey));
            tokenId = bundle.getString(AppConstants.gIndexKey);
            String property_price = bundle.getString(AppConstants.elapsedTimeKey);
            // For example "" gives 0 and "4500000" gives 4500000.
            propertyPrice = property_price.equalsIgnoreCase("") ? 0 : Long.parseLong(property_price);
            childCount = bundle.getString("ChildCnt");
        }

        tvTitle.setText("Feedback From Token No " + tokenNo);
        tvProjectName.setText(prefs.getString(AppConstants.projectNameKey, ""));
        tvSalesManagerName.setText(" - " + prefs.getString(AppConstants.managerNameKey, ""));

        // Indexes 0 to 4 select which smiley's caption is replaced.
        smileRating_ques2.setNameForSmile(0, "Bad");
        smileRating_ques2.setNameForSmile(1, "Could be better");
        smileRating_ques2.setNameForSmile(2, "Neutral");
        smileRating_ques2.setNameForSmile(4, "Very Good");

        smileRating_ques3.setNameForSmile(0, "Most Unlikely");
        smileRating_ques3.setNameForSmile(1, "Unlikely");
        smileRating_ques3.setNameForSmile(2, "Neutral");
        smileRating_ques3.setNameForSmile(3, "Likely");
        smileRating_ques3.setNameForSmile(4, "Most Likely");

        smileRating_ques2.setOnRatingSelectedListener(new SmileRating.OnRatingSelectedListener() {
            @Override
            public void onRatingSelected(int level, boolean reselected) {
                ratingQues2 = String.valueOf(level);
            }
        });

        smileRating_ques3.setOnRatingSelectedListener(new SmileRating.OnRatingSelectedListener() {
            @Override
            public void onRatingSelected(int level, boolean reselected) {
                ratingQues3 = String.valueOf(level);
            }
        });

        // Chip positions index this array in the checked listener, so its order must match the
        // order passed to addChips.
        choices = new String[]{"Choice of Unit", "Location", "Amenities", "Design", "Vastu", "Price", "Offer/Discounts", "Payment Options", "Project Timeline", "Others"};

        ChipOptions chipOptions = new ChipOptions();

        chipOptions.setSelectionMode(ChipGroup.SelectionMode.multi);
        chipOptions.setCheckedBackgroundColor(Color.parseColor("#127ec2"));
        chipOptions.setCheckedTextColor(Color.parseColor("#FFFFFF"));
        chipOptions.setBackgroundColor(Color.parseColor("#ebebeb"));
        chipOptions.setTextColor(Color.parseColor("#333333"));

        chipGroup = new ChipGroup(this, flexbox_ques1, chipOptions);
        chipGroup.addChips(choices);

        chipGroup.setOnCheckedListener(new OnChipCheckedListener() {
            @Override
            public void onChipChecked(int position, boolean isChecked, boolean isUserSelected) {
                // Only user taps change the selection; other check events are ignored.
                if (isUserSelected) {
                    Log.w(TAG, "Question 3 => " + isChecked);
                    currentChoice = choices[position];

                    if (isChecked) {
                        if (currentChoice.equalsIgnoreCase("Others")) {
                            etQues1.setVisibility(View.VISIBLE);
                        }

                        selectedOptions.add(currentChoice);
                    } else {
                        if (selectedOptions.contains(currentChoice)) {
                            selectedOptions.remove(currentChoice);
                        }
                    }

                    // Visibility is recomputed from the list after each change, so unchecking
                    // "Others" hides the reason box again.
                    if (selectedOptions.contains("Others")) {
                        etQues1.setVisibility(View.VISIBLE);
                    } else {
                        etQues1.setVisibility(View.GONE);
                    }
                }
            }
        });

        Calendar calendar = Calendar.getInstance();

        // Both views are handled by this class's onClick, which switches on the view id.
        btnSubmit.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
    }
}
