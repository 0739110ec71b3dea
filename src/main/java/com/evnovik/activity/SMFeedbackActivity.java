/*
 * Collects a sales manager's feedback on a customer visit, stores it in Firebase Realtime
 * Database, and then closes the visit's token. onCreate must run first. It reads the visit's
 * extras, builds the database references from the stored date, project and site-manager index, and
 * wires the radio buttons and chip groups to fields that hold the current answers. Tapping submit
 * validates the form, builds one map from those fields and writes it under a push key plus a child
 * count. On success it clears the visit's preferences, stamps the token's end time, sets the
 * token's status to "3" and, once this manager's site-manager entry is found, opens
 * SMMainActivity.
 */
package com.evnovik.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.evnovik.R;
import com.evnovik.adapter.SmallTextSpinnerAdapter;
import com.evnovik.base.AppConstants;
import com.evnovik.base.AppUtils;
import com.evnovik.base.BaseActivity;
import com.evnovik.chipview.ChipGroup;
import com.evnovik.chipview.ChipOptions;
import com.evnovik.chipview.OnChipCheckedListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar;
import com.google.android.flexbox.FlexboxLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own click listener so onClick can route the submit button and the four date
 * views; onCreate registers it on exactly those five views.
 */
public class SMFeedbackActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = SMFeedbackActivity.class.getSimpleName();
    @BindView(R.id.customer_like_flex)
    FlexboxLayout flexboxCustomerLike;
    /**
     * Chip labels for what the customer liked, in chip order; onLikeChecked turns a chip index
     * into its label through this array.
     */
    String[] likeOptions;
    /**
     * Holds only the most recently checked like; the full set that is sent on submit lives in
     * selectedLikes.
     */
    String selectedLike = "";
    @BindView(R.id.funding_flex)
    FlexboxLayout flexboxSourceFunding;
    /**
     * Source-of-funding labels in chip order; picking "Others" reveals llFundingOthers so a source
     * can be typed.
     */
    String[] fundingOptions;
    @BindView(R.id.ll_funding_others)
    LinearLayout llFundingOthers;
    @BindView(R.id.et_source_of_funding)
    EditText etSourceofFundingOthers;
    @BindView(R.id.toolbarVisit)
    Toolbar mToolbar;
    @BindView(R.id.ll_followupdate)
    LinearLayout llFollowupDate;
    @BindView(R.id.et_followupdate)
    TextView etFollowpDate;
    @BindView(R.id.ll_revisit)
    LinearLayout llRevisitDate;
    @BindView(R.id.et_revisit_date)
    TextView etRevisitDate;
    @BindView(R.id.et_residence_address)
    TextView etResidenceAddress;
    @BindView(R.id.et_pincode)
    TextView etPincode;
    @BindView(R.id.configuration_flex)
    FlexboxLayout flexboxConfiguration;
    /**
     * Configuration labels in chip order, looked up by index when a configuration chip is checked.
     */
    String[] configurationOptions;
    @BindView(R.id.walkin_time_flex)
    FlexboxLayout flexboxWalkinTime;
    String[] walkinTimeOptions;
    /**
     * Stays null until a walk-in chip is tapped, and becomes "" when that chip is unchecked;
     * submitFeedback sends whichever value it holds.
     */
    String walkinTime;
    /**
     * Configuration labels keyed by chip index, so unchecking a chip removes exactly its entry.
     * submitFeedback joins the values with ", " in the map's iteration order, not in tap order.
     */
    HashMap<Integer, String> selectedConfigurations = new HashMap<>();
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.et_feedback_data)
    EditText etFeedback;
    FirebaseDatabase database;
    /**
     * Points at manager_feedback/<currentDate>/<project name>; submitFeedback counts its children
     * and writes one new child per submission.
     */
    DatabaseReference feedbackRef;
    /**
     * Points at users/<currentDate>/<project name>; token nodes under it receive the feedback
     * text, the times and the status.
     */
    DatabaseReference userRef;
    /**
     * Points at the tokenId list of this site manager's entry for the day; endDiscussion writes
     * the end time under its gIndex child.
     */
    DatabaseReference tokenRef;
    String customerName;
    String tokenId;
    /**
     * customerFeedback and customerDecision are read from preferences in onCreate and sent
     * unchanged; handleSubmitResult removes both keys afterwards.
     */
    String customerFeedback;
    String customerDecision;
    String managerName;
    String managerEmail;
    /**
     * Set once in onCreate and never advanced, so the submit time derived from it is the moment
     * the form was created, not the moment of submission.
     */
    Calendar c;
    /**
     * Day segment read from preferences. It is part of every database path used here and is also
     * sent as dateKey.
     */
    String currentDate;
    @BindView(R.id.time_seekBar)
    CrystalSeekbar rSeekbar;
    @BindView(R.id.ll_projects)
    LinearLayout llProjects;
    @BindView(R.id.flex_projects)
    FlexboxLayout flexboxProjectLayout;
    @BindView(R.id.flex_projects1)
    FlexboxLayout flexboxProjectLayout1;
    @BindView(R.id.flex_projects2)
    FlexboxLayout flexboxProjectLayout2;
    @BindView(R.id.tv_no_of_people)
    TextView tvNote;
    @BindView(R.id.time_spent)
    EditText etTime;
    @BindView(R.id.spinnerTime)
    Spinner spTime;
    @BindView(R.id.et_time_spent_on_mou_closing)
    EditText etClosingManager;
    @BindView(R.id.et_source_of_enquiry_sm)
    EditText etSourceManager;
    @BindView(R.id.ll_family_count)
    LinearLayout llFamilyCount;
    @BindView(R.id.tv_project_name)
    TextView tvProjectName;
    @BindView(R.id.tv_sales_manager_name)
    TextView tvSalesManagerName;
    @BindView(R.id.im_add1)
    ImageView ivAdd;
    @BindView(R.id.im_minus1)
    ImageView ivSubstract;
    @BindView(R.id.et_no_visits_family)
    EditText etFamilyCount;
    @BindView(R.id.et_time_spent_on_last_visit)
    EditText etReason;
    @BindView(R.id.customer_feedback_ratings)
    RatingBar ratingCustomer;
    @BindView(R.id.tv_feedback_count)
    TextView tvCharacterCount;
    @BindView(R.id.et_project_name)
    EditText etProject;
    @BindView(R.id.duration_engagement_flex)
    FlexboxLayout flexboxDurationofEngagement;
    String[] durationOptions;
    /**
     * Single-choice answer; "" means no duration chip is checked, and submit accepts that.
     */
    String durationOfEngagement = "";
    @BindView(R.id.customerpotentialtobook_flex)
    FlexboxLayout flexboxCustomerPotentialToBook;
    String[] customerPotentialOptions;
    /**
     * Must be non-empty before onClick will submit; the potential-to-book chips set and clear it.
     */
    String customerPotential = "";
    /**
     * Shared by all date pickers; each tap that opens a picker replaces it with a fresh dialog.
     */
    DatePickerDialog datePickerDialog;
    @BindView(R.id.rg_customer_came_with)
    RadioGroup rgCustomerVisitingWith;
    @BindView(R.id.rb_alone)
    RadioButton rbAlone;
    @BindView(R.id.rb_with_family)
    RadioButton rbWithFamily;
    /**
     * Bound to the rb_gender_male and rb_gender_female views, these two buttons drive
     * buyerPartOfGroup: the first sets "Yes" and the second "No".
     */
    @BindView(R.id.rb_gender_male)
    RadioButton rbgYes;
    @BindView(R.id.rb_gender_female)
    RadioButton rbgNo;
    @BindView(R.id.rb_self)
    RadioButton rbSelf;
    @BindView(R.id.rb_bank_loan)
    RadioButton rbBankLoan;
    @BindView(R.id.rb_mix)
    RadioButton rbmix;
    @BindView(R.id.rb_product_like)
    RadioButton rbLiked;
    @BindView(R.id.rb_product_neutral)
    RadioButton rbNeutral;
    @BindView(R.id.rb_product_dislike)
    RadioButton rbDisliked;
    @BindView(R.id.rb_price_high)
    RadioButton rbHigh;
    @BindView(R.id.rb_price_neutral)
    RadioButton rbPNeutral;
    @BindView(R.id.rb_value_for_money)
    RadioButton rbValForMoney;
    @BindView(R.id.rb_payment_clpp)
    RadioButton rbCLPP;
    @BindView(R.id.rb_payment_dsub)
    RadioButton rbDsub;
    @BindView(R.id.rb_payment_investor)
    RadioButton rbInvestor;
    @BindView(R.id.rb_fplanliked)
    RadioButton rbFPLiked;
    @BindView(R.id.rb_fplanNeutral)
    RadioButton rbFPNeutral;
    @BindView(R.id.rb_fplanDisliked)
    RadioButton rbFPDisliked;
    @BindView(R.id.rb_locationLiked)
    RadioButton rbLLiked;
    @BindView(R.id.rb_locationNeutral)
    RadioButton rbLNeutral;
    @BindView(R.id.rb_locationDisliked)
    RadioButton rbLDisliked;

    @BindView(R.id.rb_AmenitiesLiked)
    RadioButton rbALiked;
    @BindView(R.id.rb_AmenitiesNeutral)
    RadioButton rbANeutral;
    @BindView(R.id.rb_AmenitiesDisliked)
    RadioButton rbADisliked;
    @BindView(R.id.rb_brandAwareYes)
    RadioButton rbAware;
    @BindView(R.id.rb_brandAware_No)
    RadioButton rbNotAware;
    @BindView(R.id.rb_vasthuMust)
    RadioButton rbMust;
    @BindView(R.id.rb_vasthuNp)
    RadioButton rbNp;
    /**
     * Label showing the current age in parentheses; incrementAge, decrementAge and
     * onAgeSeekChanged all rewrite it.
     */
    @BindView(R.id.tvAgeofbuyer)
    TextView tvAgeOfBuyer;

    //initially  Alone has been selected
    String customerCameWith;
    /**
     * Push key made in submitFeedback; the stored child is named with this key, an underscore and
     * a running count.
     */
    String currentFeedbackId;
    /**
     * Label of the checked funding chip, or "" when none is checked; "Others" makes submitFeedback
     * append the typed source.
     */
    String selectedFunding = "";
    String selectedConfiguration = "";
    /**
     * Last project checked; the full set that is sent lives in selectedProjects.
     */
    String selectedProject = "";
    /**
     * Token key from the tokenIndexKey extra. It names the child under tokenRef and under each
     * site manager's tokenId list, and when it is empty the token-status updates are skipped.
     */
    String gIndex = "";
    String projectsDiscussed = "";
    /**
     * Count from the ChildCnt extra, kept as text; endDiscussion parses it and takes the full
     * site-manager reset only when it equals 1.
     */
    String childCount = "0";

    /**
     * Visit timing in milliseconds from the extras. submitTime is filled only after a successful
     * feedback write and is then written as the token's end time.
     */
    long startTime = 0;
    long endTime = 0;
    long submitTime = 0;
    long elapsedTime = 0;
    /**
     * Project names split from one preference string on "///"; chip index i shows
     * projectOptions[i].
     */
    String[] projectOptions;
    /**
     * Set to true at the start of each submit tap and to false after a validation check fails.
     */
    boolean canSubmit = true;

    /**
     * Elapsed time converted in onCreate for the read-only time field; both values are truncated.
     */
    Long minutes;
    Long hours;
    /**
     * Spinner entries: index 0 is Minutes and index 1 is Hours, which matches the selections made
     * in onCreate.
     */
    ArrayList<String> timeUnits = new ArrayList<>();

    ChipGroup durationChips, likeChips, fundingChips, configurationChips;
    ChipGroup customerPotentialChips, projectChips, walkinTimeChips;
    /**
     * Checked projects keyed as the chip index followed by "-0", for example "3-0"; onClick joins
     * the values into projectsDiscussed.
     */
    HashMap<String, String> selectedProjects;
    /**
     * Checked likes keyed by chip index; submitFeedback joins the values with ", ".
     */
    HashMap<Integer, String> selectedLikes;

    /**
     * Filled from the question1 to question4 extras only when question1 is present, and sent as
     * they are; otherwise they stay "".
     */
    String question1, question2, question3, question4;
    /**
     * Radio answers. The constructor gives each a default, and the matching setter overwrites it
     * when a button becomes checked.
     */
    String defaultPeopleVisited, buyerPartOfGroup, modeOfFunding, product, price;
    String paymentPlans, floorPlans, location, amenities, brand, vasthuCompliance;
    /**
     * Buyer age. The plus and minus buttons keep it within 0 to 150, while the seekbar sets it to
     * whatever value the bar reports.
     */
    int age = 0;
    DatabaseReference siteManagerRef;
    HashMap<String, Object> smUpdates = new HashMap<>();


    /**
     * Runs before onCreate, so every radio answer already has a value. A group the manager never
     * touches submits the default set here, for example price "High" and paymentPlans "CLPP".
     */
    public SMFeedbackActivity() {
        new SimpleDateFormat("dd-MM-yyyy");
        this.selectedLikes = new HashMap<>();
        this.selectedProjects = new HashMap<>();
        this.question1 = "";
        this.question2 = "";
        this.question3 = "";
        this.question4 = "";
        this.customerCameWith = "Alone";
        this.defaultPeopleVisited = "0";
        this.buyerPartOfGroup = "Yes";
        this.modeOfFunding = "Self";
        this.product = "Liked";
        this.price = "High";
        this.paymentPlans = "CLPP";
        this.floorPlans = "Liked";
        this.location = "Liked";
        this.amenities = "Liked";
        this.brand = "Aware";
        this.vasthuCompliance = "Must";
    }

    /**
     * A radio button's listener fires both when it loses its check and when it gains it. This
     * setter, like every radio setter here, acts only when chk is true, so the field keeps the
     * value of the button that became checked.
     */
    private void setAmenitiesNeutral(CompoundButton button, boolean chk) {
        if (chk) {
            this.amenities = "Neutral";
        }
    }

    private void setAmenitiesDisliked(CompoundButton button, boolean chk) {
        if (chk) {
            this.amenities = "Disliked";
        }
    }

    private void setBrandAware(CompoundButton button, boolean chk) {
        if (chk) {
            this.brand = "Aware";
        }
    }

    private void setBrandNotAware(CompoundButton button, boolean chk) {
        if (chk) {
            this.brand = "Not Aware";
        }
    }

    private void setVasthuMust(CompoundButton button, boolean chk) {
        if (chk) {
            this.vasthuCompliance = "Must";
        }
    }

    private void setVasthuNotParticular(CompoundButton button, boolean chk) {
        if (chk) {
            // The value is stored exactly as written, so anything reading vasthu_compliance must
            // compare against this text.
            this.vasthuCompliance = "Not Perticular";
        }
    }

    private void setBuyerGroupYes(CompoundButton button, boolean chk) {
        if (chk) {
            this.buyerPartOfGroup = "Yes";
        }
    }


    /**
     * Reads the token node users/<date>/<project>/<tokenId> once, then passes its existence and
     * the requested status to writeTokenStatus. Status "2" is requested before the feedback write
     * and "3" after the discussion ends. The lookup is asynchronous, so its writes are not ordered
     * with the feedback write, and a cancelled read writes nothing.
     */
    private void updateTokenStatus(final String tokenId, final String str) {
        final String str2 = tokenId;
        final String str3 = str;
        // A single-value listener delivers one snapshot and is then removed, so repeated calls
        // don't accumulate listeners.
        this.userRef.child(str2).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onCancelled(DatabaseError error) {
            }

            public void onDataChange(DataSnapshot snapshot) {
                boolean z = false;
                // An absent node reads as a null value; any stored value counts as an existing
                // token.
                if (snapshot.getValue() != null) {
                    z = true;
                }
                String tag = SMFeedbackActivity.TAG;
                Log.e(tag, "Token Exist ===> " + z);
                SMFeedbackActivity.this.writeTokenStatus(str2, z, str3);
            }
        });
    }

    /**
     * Adds one year unless the age is already 150, then moves the seekbar thumb and updates the
     * label. For example, age 30 becomes 31, the thumb is set to 31.0 and the label reads "Age of
     * the buyer?-(31)".
     */
    private void incrementAge(View view) {
        if (this.age != 150) {
            this.age++;
            CrystalSeekbar crystalSeekbar = this.rSeekbar;
            // The int passes through a string only to become the float the seekbar takes.
            crystalSeekbar.setMinStartValue(Float.parseFloat(String.valueOf(this.age)));
            // apply() makes the bar take up the start value that was just set.
            this.rSeekbar.apply();
            this.tvAgeOfBuyer.setText("Age of the buyer?-(" + this.age + ")");
        }
    }


    /**
     * Mirror of incrementAge with a floor of 0: at age 0 a tap does nothing.
     */
    private void decrementAge(View view) {
        if (this.age != 0) {
            this.age--;
            CrystalSeekbar crystalSeekbar = this.rSeekbar;
            crystalSeekbar.setMinStartValue(Float.parseFloat(String.valueOf(this.age)));
            this.rSeekbar.apply();
            this.tvAgeOfBuyer.setText("Age of the buyer?-(" + this.age + ")");
        }
    }

    /**
     * Builds the full feedback map from the fields and writes it as a new child of feedbackRef.
     * The token's status "2" update starts first, then a push key is made, then the existing
     * children are counted so the child can be named key_count. The write result goes to
     * handleSubmitResult. Called only from onClick, after validation and with the submit button
     * already disabled.
     */
    private void submitFeedback(final String customerPotential2, final String projectsDiscussed) {
        final HashMap hashMap = new HashMap();
        // Preference values fall back to "" when absent, so a missing manager id is stored as an
        // empty string.
        hashMap.put(AppConstants.salesManagerIdKey, this.prefs.getString(AppConstants.managerIdKey, ""));
        hashMap.put(AppConstants.sfdcManagerNameKey, this.prefs.getString(AppConstants.sfdcManagerNameKey, ""));
        hashMap.put(AppConstants.managerNameKey, this.managerName);
        hashMap.put(AppConstants.managerEmailKey, this.managerEmail);
        hashMap.put(AppConstants.tokenIdKey, this.tokenId);
        hashMap.put(AppConstants.customerNameKey, this.customerName);

        // Timing values come from the extras parsed in onCreate and are stored as numbers, not
        // text.
        hashMap.put(AppConstants.startTimeKey, Long.valueOf(this.startTime));
        hashMap.put(AppConstants.endTimeKey, Long.valueOf(this.endTime));
        hashMap.put(AppConstants.elapsedTimeKey, Long.valueOf(this.elapsedTime));
        // The feedback is trimmed here, although the 50-character check in onClick counted it
        // untrimmed.
        hashMap.put(AppConstants.feedbackKey, this.etFeedback.getText().toString().trim());
        hashMap.put(AppConstants.customerFeedbackKey, this.customerFeedback);
        hashMap.put(AppConstants.customerDecisionKey, this.customerDecision);
        hashMap.put(AppConstants.projectNameKey, this.prefs.getString(AppConstants.projectNameKey, ""));
        hashMap.put(AppConstants.projectCityKey, this.prefs.getString(AppConstants.projectCityKey, ""));
        hashMap.put(AppConstants.dateKey, this.currentDate);
        // Potential chosen in onClick, which refuses to call this method while it is empty.
        hashMap.put("customer_potential_to_book", customerPotential2);

        hashMap.put("question1", this.question1);
        hashMap.put("question2", this.question2);
        hashMap.put("question3", this.question3);
        hashMap.put("question4", this.question4);
        hashMap.put("projects_discussed", projectsDiscussed);
        hashMap.put("customer_came_with", this.customerCameWith);
        hashMap.put("buyer_part_of_group", this.buyerPartOfGroup);
        // age is boxed to an Integer; it holds whatever the buttons or the seekbar last set, or 0
        // if neither was used.
        hashMap.put("age", this.age);

        hashMap.put("mode_of_funding", this.modeOfFunding);
        hashMap.put("product", this.product);
        hashMap.put("price", this.price);
        hashMap.put("patyment_plans", this.paymentPlans);
        hashMap.put("floor_plans", this.floorPlans);
        hashMap.put("location", this.location);
        hashMap.put("brand", this.brand);
        hashMap.put("amenities", this.amenities);
        hashMap.put("vasthu_compliance", this.vasthuCompliance);
        // The chip choices are joined with ", " as the projects discussed are; "Others" funding
        // carries the typed source, as the customer's own form writes "Others - " and its text.
        hashMap.put("customer_likes", TextUtils.join(", ", this.selectedLikes.values()));
        hashMap.put(AppConstants.sourceOfFundingKey, this.selectedFunding.equalsIgnoreCase("Others") ? "Others - " + this.etSourceofFundingOthers.getText().toString().trim() : this.selectedFunding);
        hashMap.put(AppConstants.configKey, TextUtils.join(", ", this.selectedConfigurations.values()));
        hashMap.put("walkin_time", this.walkinTime);
        // The RatingBar value as a float; onCreate sets it to 1.0, so an untouched bar submits
        // 1.0.
        hashMap.put("rating", this.ratingCustomer.getRating());
        // durationOfEngagement is "" when no duration chip is checked; unlike customerPotential,
        // it is not required.
        hashMap.put("duration_of_engagement", this.durationOfEngagement);

        // Visibility 0 is View.VISIBLE. With the family row shown, the typed count is sent
        // untrimmed, for example "4". With the row hidden, defaultPeopleVisited is sent, and that
        // is "0".
        hashMap.put("no_of_people_visited", this.llFamilyCount.getVisibility() == 0 ? this.etFamilyCount.getText().toString() : this.defaultPeopleVisited);
        // Empty text fields are stored as "0". The revisit date is optional, so "0" is common
        // here, while address and pincode are checked in onClick and arrive filled.
        if (!this.etRevisitDate.getText().toString().isEmpty()) {
            hashMap.put(AppConstants.nextRevisitDateKey, this.etRevisitDate.getText().toString().trim());
        } else {
            hashMap.put(AppConstants.nextRevisitDateKey, "0");
        }
        if (!this.etResidenceAddress.getText().toString().isEmpty()) {
            hashMap.put(AppConstants.residentAddressKey, this.etResidenceAddress.getText().toString().trim());
        } else {
            hashMap.put(AppConstants.residentAddressKey, "0");
        }
        if (!this.etPincode.getText().toString().isEmpty()) {
            hashMap.put(AppConstants.pincodeKey, this.etPincode.getText().toString().trim());
        } else {
            hashMap.put(AppConstants.pincodeKey, "0");
        }
        String str2 = AppConstants.nextFollowupDateKey;
        // The follow-up date follows the same "0"-when-empty rule, though onClick requires it
        // before submitting.
        Object trim = !this.etFollowpDate.getText().toString().isEmpty() ? this.etFollowpDate.getText().toString().trim() : "0";
        hashMap.put(str2, trim);
        // The token's status-2 update starts now, before the feedback is written, and its outcome
        // does not affect the submission.
        if (!this.gIndex.equalsIgnoreCase("")) {
            updateTokenStatus(this.gIndex, "2");
        }
        // push() builds a unique, time-ordered key on the client; getKey() only reads it, and
        // nothing is written at this step.
        this.currentFeedbackId = this.feedbackRef.push().getKey();
        // Reads the whole project node once, only to count its existing children.
        this.feedbackRef.addListenerForSingleValueEvent(new ValueEventListener() {
            // Runs when the write completes. On success it clears this visit's preference keys and
            // ends the discussion with the derived submit time. On failure it shows an error and
            // makes submit clickable again so the manager can retry.
            private void handleSubmitResult(Task task) {
                boolean r = task.isSuccessful();
                if (r) {
                    AppUtils.showWarningToast(SMFeedbackActivity.this, "Feedback Submitted Successfully");
                    Date time = SMFeedbackActivity.this.c.getTime();
                    // Formatting to seconds and parsing back drops the milliseconds. A time of
                    // 2:05:09.873 PM formats as "…02:05:09 PM" and parses to a value ending in
                    // .000; the aa marker keeps the 12-hour hh field from losing the afternoon.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa");
                    String format = simpleDateFormat.format(time);
                    try {
                        SMFeedbackActivity.this.submitTime = simpleDateFormat.parse(format).getTime();
                        String tag = SMFeedbackActivity.TAG;
                        StringBuilder sb = new StringBuilder();
                        sb.append("Time in Millisecons ");
                        sb.append(SMFeedbackActivity.this.submitTime);
                        Log.d(tag, sb.toString());
                    } catch (ParseException e) {
                        // If parsing fails, submitTime stays at its initial 0, and 0 is then
                        // written as the end time.
                        e.printStackTrace();
                    }
                    // Removes this visit's stored state, such as the decision, the timer values
                    // and the feedback flags, so the next visit starts without it; apply() saves
                    // in the background.
                    SMFeedbackActivity.this.editor.remove(AppConstants.customerDecisionKey);
                    SMFeedbackActivity.this.editor.remove("token_index");
                    SMFeedbackActivity.this.editor.remove(AppConstants.elapsedTimeKey);
                    SMFeedbackActivity.this.editor.remove("discussion_ended");
                    SMFeedbackActivity.this.editor.remove("Timer");
                    SMFeedbackActivity.this.editor.remove(AppConstants.customerFeedbackSubmittedKey);
                    SMFeedbackActivity.this.editor.remove(AppConstants.customerFeedbackKey);
                    SMFeedbackActivity.this.editor.remove(AppConstants.sourceOfEnquiryKey);
                    SMFeedbackActivity.this.editor.remove("systemTimeMillis");
                    SMFeedbackActivity.this.editor.remove("breakTime");
                    SMFeedbackActivity.this.editor.remove("feedback_thank_you");
                    SMFeedbackActivity.this.editor.remove(AppConstants.customerFeedbackNotSubmittedKey);
                    SMFeedbackActivity.this.editor.apply();
                    // Called only after a successful write, with the second-precision submit time.
                    SMFeedbackActivity.this.endDiscussion(SMFeedbackActivity.this.submitTime);
                } else {
                    SMFeedbackActivity.this.showErrorSnackbar("Error submitting feedback!!");
                    SMFeedbackActivity.this.btnSubmit.setClickable(true);
                }
            }

            // A cancelled count read also fails the submission and re-enables the button; no write
            // is attempted.
            public void onCancelled(DatabaseError error) {
                SMFeedbackActivity.this.showErrorSnackbar("Error submitting feedback!!");
                SMFeedbackActivity.this.btnSubmit.setClickable(true);
            }

            public void onDataChange(DataSnapshot snapshot) {
                // The new child's suffix is the current child count plus one. With 4 children
                // already present and push key K, the map is stored at "K_5". The long count
                // becomes an int through its string form.
                int parseInt = Integer.parseInt(String.valueOf(snapshot.getChildrenCount())) + 1;
                String tag = SMFeedbackActivity.TAG;
                StringBuilder sb = new StringBuilder();
                sb.append("Index at feedback Table ");
                sb.append(parseInt);
                Log.d(tag, sb.toString());
                // setValue replaces anything at that child with the whole map.
                SMFeedbackActivity.this.feedbackRef.child(SMFeedbackActivity.this.currentFeedbackId + "_" + String.valueOf(parseInt)).setValue(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        handleSubmitResult(task);
                    }
                });
            }
        });
    }


    /**
     * Handles the toolbar's navigation tap by finishing the activity and then running the
     * back-press handling.
     */
    private void closeScreen(View view) {
        finish();
        onBackPressed();
    }

    /**
     * Seekbar callback: the reported number is truncated to an int, so 34.7 becomes 34, and the
     * label is rewritten. The 0 to 150 limits of the buttons don't apply on this path.
     */
    private void onAgeSeekChanged(Number number) {
        this.age = number.intValue();
        this.tvAgeOfBuyer.setText("Age of the buyer?-(" + this.age + ")");
    }

    /**
     * Only the checked call matters. It records "Alone", keeps the people count that is sent at
     * "0", and hides the family-count row, so submitFeedback ignores any number typed there.
     */
    private void onAloneChecked(CompoundButton button, boolean chk) {
        if (chk) {
            this.defaultPeopleVisited = "0";
            this.customerCameWith = "Alone";
            this.llFamilyCount.setVisibility(View.GONE);
        }
    }


    /**
     * Handles taps on the project chips, which allow several checks; events that don't come from
     * the user are ignored. Checking adds the project under the chip index followed by "-0", and
     * unchecking removes that key if present, so checking chip 2 and then unchecking it leaves the
     * map as it was.
     */
    private void onProjectChecked(int index, boolean selected, boolean fromUser) {
        if (fromUser) {
            if (selected) {
                this.selectedProject = this.projectOptions[index];
                this.selectedProjects.put(index + "-0", this.selectedProject);
                return;
            }
            if (this.selectedProjects.containsKey(index + "-0")) {
                this.selectedProjects.remove(index + "-0");
            }
        }
    }

    private void setProductDisliked(CompoundButton button, boolean chk) {
        if (chk) {
            this.product = "Disliked";
        }
    }


    /**
     * Duration chips allow one check: a user check stores that option's label, and a user uncheck
     * clears it to "".
     */
    private void onDurationChecked(int index, boolean selected, boolean fromUser) {

        if (fromUser) {
            this.durationOfEngagement = selected ? durationOptions[index] : "";
        }

    }

    private void setPriceHigh(CompoundButton button, boolean chk) {
        if (chk) {
            this.price = "High";
        }
    }


    /**
     * Like chips allow several checks. Each checked index maps to its label, unchecking drops only
     * that index, and events that don't come from the user change nothing.
     */
    private void onLikeChecked(int index, boolean selected, boolean fromUser) {
        if (fromUser) {
            if (selected) {
                this.selectedLike = this.likeOptions[index];
                this.selectedLikes.put(index, this.selectedLike);
                return;
            }
            if (this.selectedLikes.containsKey(index)) {
                this.selectedLikes.remove(index);
            }

        }
    }

    private void setPriceNeutral(CompoundButton button, boolean chk) {
        if (chk) {
            this.price = "Neutral";
        }
    }


    /**
     * Funding chips allow one check. Checking "Others", compared ignoring case, shows the
     * typed-source row and returns. Checking any other option, or unchecking, hides the row, and
     * unchecking also clears selectedFunding to "". Text typed into the hidden row is kept but is
     * used only while "Others" is selected.
     */
    private void onFundingChecked(int index, boolean selected, boolean fromUser) {
        if (fromUser) {
            String str = "";
            if (selected) {
                this.selectedFunding = this.fundingOptions[index];
                if (this.selectedFunding.equalsIgnoreCase("Others")) {
                    this.llFundingOthers.setVisibility(View.VISIBLE);
                    return;
                }
            } else {
                this.selectedFunding = str;
            }
            this.llFundingOthers.setVisibility(View.GONE);
        }
    }

    private void setPriceValueForMoney(CompoundButton button, boolean chk) {
        if (chk) {
            this.price = "Value For Money";
        }
    }

    private void setBuyerGroupNo(CompoundButton button, boolean chk) {
        if (chk) {
            this.buyerPartOfGroup = "No";
        }
    }

    private void setPaymentCLPP(CompoundButton button, boolean chk) {
        if (chk) {
            this.paymentPlans = "CLPP";
        }
    }

    private void setFundingSelf(CompoundButton button, boolean chk) {
        if (chk) {
            this.modeOfFunding = "Self";
        }
    }

    private void setPaymentDSubmission(CompoundButton button, boolean chk) {
        if (chk) {
            this.paymentPlans = "D Submission";
        }
    }

    private void setFundingBankLoan(CompoundButton button, boolean chk) {
        if (chk) {
            this.modeOfFunding = "Bank Loan";
        }
    }

    private void setPaymentInvestor(CompoundButton button, boolean chk) {
        if (chk) {
            this.paymentPlans = "Investor";
        }
    }

    private void setFundingMix(CompoundButton button, boolean chk) {
        if (chk) {
            this.modeOfFunding = "Mix(Self+Bank Loan)";
        }
    }

    private void setFloorPlanLiked(CompoundButton button, boolean chk) {
        if (chk) {
            this.floorPlans = "Liked";
        }
    }

    private void setProductLiked(CompoundButton button, boolean chk) {
        if (chk) {
            this.product = "Liked";
        }
    }

    private void setFloorPlanNeutral(CompoundButton button, boolean chk) {
        if (chk) {
            this.floorPlans = "Neutral";
        }
    }

    private void setProductNeutral(CompoundButton button, boolean chk) {
        if (chk) {
            this.product = "Neutral";
        }
    }

    private void setFloorPlanDisliked(CompoundButton button, boolean chk) {
        if (chk) {
            this.floorPlans = "Disliked";
        }
    }

    /**
     * Runs after a successful feedback write and writes submitTime as the token's end time under
     * tokenRef/<gIndex>. If that succeeds, it either resets the whole site-manager entry (ChildCnt
     * 1) or removes only this token from it and sets the token's status to "3". If the end-time
     * write fails, an error is shown and the submit button stays unclickable.
     */
    private void endDiscussion(final long submitTime) {
        this.tokenRef.child(this.gIndex).child(AppConstants.endTimeKey).setValue(Long.valueOf(submitTime)).addOnCompleteListener(
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        boolean r = task.isSuccessful();
                        if (r) {
                            // childCount is the ChildCnt extra as text; "1" takes the full reset,
                            // and any other number takes the single-token path.
                            int p = Integer.valueOf(SMFeedbackActivity.this.childCount).intValue();
                            if (p == 1) {
                                updateSiteManagerStatus();
                            } else {
                                // Query the siteManager node for the manager_id
                                siteManagerRef.orderByChild("manager_id").equalTo(prefs.getString(AppConstants.managerIdKey, "")).addListenerForSingleValueEvent(new ValueEventListener() {
                                    public void onCancelled(DatabaseError error) {
                                    }

                                    public void onDataChange(DataSnapshot snapshot) {
                                        // Each returned entry is checked again against the stored
                                        // manager id, ignoring case. A match loses its
                                        // tokenId/<gIndex> child, and the screen switches to
                                        // SMMainActivity without waiting for the removal to
                                        // finish.
                                        for (DataSnapshot managerSnapshot : snapshot.getChildren()) {
                                            String fetchedManagerID = String.valueOf(managerSnapshot.child("manager_id").getValue());
                                            String currentManagerID = String.valueOf(managerSnapshot.getKey());
                                            String tag = SMFeedbackActivity.TAG;
                                            StringBuilder sb = new StringBuilder();
                                            sb.append("ManagerIndex basedon Id SiteManager => ");
                                            sb.append(currentManagerID);
                                            Log.e(tag, sb.toString());
                                            if (fetchedManagerID.equalsIgnoreCase(prefs.getString(AppConstants.managerIdKey, ""))) {
                                                siteManagerRef.child(currentManagerID).child("tokenId").child(SMFeedbackActivity.this.gIndex).removeValue();
                                                Intent intent = new Intent(SMFeedbackActivity.this, SMMainActivity.class);
                                                intent.addFlags(335544320);
                                                SMFeedbackActivity.this.startActivity(intent);
                                                SMFeedbackActivity.this.finish();
                                            }
                                        }
                                    }
                                });
                                // Update status of token to 3
                                if (!SMFeedbackActivity.this.gIndex.equalsIgnoreCase("")) {
                                    updateTokenStatus(SMFeedbackActivity.this.gIndex, "3");
                                }
                            }
                            // The success message appears as soon as the end time is written,
                            // before either site-manager query returns.
                            SMFeedbackActivity sMFeedbackActivity = SMFeedbackActivity.this;
                            StringBuilder sb = new StringBuilder();
                            sb.append("Discussion Ended Successfully with ");
                            sb.append(SMFeedbackActivity.this.customerName);
                            sb.append(".");
                            sMFeedbackActivity.showSuccessSnackbar(sb.toString());
                            return;
                        }
                        // Reached only when writing the end time failed; the discussion stays open
                        // and no site-manager change is made.
                        SMFeedbackActivity.this.showErrorSnackbar("Unable to end the Discussion!!");
                    }
                });
    }

    /**
     * This is reached only when ChildCnt is 1. It finds the site manager entries whose manager_id
     * equals the stored manager id. For each one it removes that entry's tokenId/<gIndex> and then
     * sends "0" under statusKey. Once the removal succeeds it drops siteManagerIndexKey and
     * returns to SMMainActivity.
     */
    private void updateSiteManagerStatus() {
        String tag = TAG;
        StringBuilder sb = new StringBuilder();
        sb.append("SiteManager Index => ");
        sb.append(this.prefs.getString(AppConstants.siteManagerIndexKey, ""));
        Log.e(tag, sb.toString());
        this.smUpdates.put(AppConstants.assignedByKey, "0");
        this.smUpdates.put(AppConstants.elapsedTimeKey, (Object) 0);
        this.smUpdates.put(AppConstants.startTimeKey, (Object) 0);
        this.smUpdates.put(AppConstants.endTimeKey, (Object) 0);
        this.smUpdates.put(AppConstants.tokenIdKey, "0");
        this.smUpdates.put(AppConstants.gIndexKey, (Object) 0);
        this.siteManagerRef.orderByChild("manager_id").equalTo(this.prefs.getString(AppConstants.managerIdKey, "")).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onCancelled(DatabaseError error) {
            }

            public void onDataChange(DataSnapshot snapshot) {
                // Every entry the query returns is checked against the stored id ignoring case,
                // and each match gets its own token removal and status write.
                for (DataSnapshot smSnapshot : snapshot.getChildren()) {
                    String fetcheManagerId = String.valueOf(smSnapshot.child("manager_id").getValue());
                    String currentIndex = String.valueOf(smSnapshot.getKey());
                    String tag = SMFeedbackActivity.TAG;
                    StringBuilder sb = new StringBuilder();
                    sb.append("ManagerIndex basedon Id SiteManager => ");
                    sb.append(currentIndex);
                    Log.e(tag, sb.toString());
                    if (fetcheManagerId.equalsIgnoreCase(SMFeedbackActivity.this.prefs.getString(AppConstants.managerIdKey, ""))) {
                        SMFeedbackActivity.this.siteManagerRef.child(currentIndex).child("tokenId").child(SMFeedbackActivity.this.gIndex).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    // A fresh editor is taken from the preferences here, separate
                                    // from the one used while clearing the visit keys.
                                    SMFeedbackActivity.this.editor = SMFeedbackActivity.this.prefs.edit();
                                    SMFeedbackActivity.this.editor.remove(AppConstants.siteManagerIndexKey);
                                    SMFeedbackActivity.this.editor.apply();
                                    SMFeedbackActivity.this.showDarkSnackbar("Status Updated !");
                                    Intent intent = new Intent(SMFeedbackActivity.this, SMMainActivity.class);
                                    intent.addFlags(335544320);
                                    SMFeedbackActivity.this.startActivity(intent);
                                    SMFeedbackActivity.this.finish();
                                    return;
                                }
                                // On failure the screen stays open and shows this message; the
                                // site-manager index is kept in preferences.
                                SMFeedbackActivity.this.showDarkSnackbar("Status was not updated");
                            }
                        });
                        // The token goes first: a grid that sees status "0" beside a token writes "1" or "3" back.
                        SMFeedbackActivity.this.siteManagerRef.child(currentIndex).child(AppConstants.statusKey).setValue("0");

                    }
                }
            }
        });

        // The status "3" update starts right away, alongside the site-manager query rather than
        // after it.
        if (!this.gIndex.equalsIgnoreCase("")) {
            updateTokenStatus(this.gIndex, "3");
        }
    }

    /**
     * Records "With Family" and shows the family-count row, so submitFeedback then sends the typed
     * count instead of "0".
     */
    private void onWithFamilyChecked(CompoundButton button, boolean chk) {
        if (chk) {
            this.customerCameWith = "With Family";
            this.llFamilyCount.setVisibility(View.VISIBLE);
        }
    }

    // Stores the feedback on the token; if the token exists, status "2" writes its times and "3" marks it closed.
    private void writeTokenStatus(String tokenKey, boolean exists, String status) {
        // The feedback text is written before the existence check, so it is set on the token key
        // even when no token node existed there.
        this.userRef.child(tokenKey).child("feedback").setValue(this.etFeedback.getText().toString().trim());
        // Only an existing token gets the status-specific writes, and a status other than "2" or
        // "3" adds nothing.
        if (exists) {
            switch (status) {
                case "2":
                    // Status "2" copies the visit's end and elapsed times from the extras onto the
                    // token.
                    this.userRef.child(tokenKey).child(AppConstants.tokenEndTimeKey).setValue(Long.valueOf(this.endTime));
                    this.userRef.child(tokenKey).child(AppConstants.tokenElapsedTimeKey).setValue(Long.valueOf(this.elapsedTime));
                    break;
                case "3":
                    this.userRef.child(tokenKey).child(AppConstants.tokenStatusKey).setValue("3");
                    break;
                default:
                    break;
            }
        } else {
            Log.w(TAG, "Trying to update token which doesn't exist! ==> " + tokenKey);
        }
    }

    private void setLocationLiked(CompoundButton button, boolean chk) {
        if (chk) {
            this.location = "Liked";
        }
    }

    private void setLocationNeutral(CompoundButton button, boolean chk) {
        if (chk) {
            this.location = "Neutral";
        }
    }

    private void setLocationDisliked(CompoundButton button, boolean chk) {
        if (chk) {
            this.location = "Disliked";
        }
    }

    private void setAmenitiesLiked(CompoundButton button, boolean chk) {
        if (chk) {
            this.amenities = "Liked";
        }
    }

    /**
     * Routes the five registered views. Submit checks the follow-up date, then the address and
     * pincode, then the customer potential, then the feedback length; the first failed check shows
     * its message and stops. Each date view installs a date-picker listener on itself and fires it
     * once, so later taps on that view bypass this method.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                this.canSubmit = true;
                // The counter text comes from the TextWatcher, so it is the untrimmed feedback
                // length. Empty feedback passes, while non-empty feedback needs at least 50
                // characters: 30 characters are rejected and 0 pass.
                int charCount = Integer.parseInt(this.tvCharacterCount.getText().toString());
                if (this.etFollowpDate.getText().toString().isEmpty()) {
                    showDarkSnackbar("Please Enter Next Followup Date");
                } else if (this.etResidenceAddress.getText().toString().isEmpty() || this.etPincode.getText().toString().isEmpty()) {
                    showErrorSnackbar("Please Enter Residential Address and Pincode");
                } else if (this.customerPotential.isEmpty()) {
                    showDarkSnackbar("Please Select Customer Potential To Book");
                } else if (!this.etFeedback.getText().toString().isEmpty() && charCount < 50) {
                    showDarkSnackbar("Feedback Minimum 50 Characters");
                } else {
                    if (this.canSubmit) {
                        // The network is checked before the button is disabled, so being offline
                        // leaves submit clickable.
                        if (!AppUtils.isNetworkAvailable()) {
                            showErrorSnackbar("No Internet Connection..Please Check..");
                            return;
                        }
                        // Blocks further taps until the submission fails or is cancelled, when the
                        // button becomes clickable again; after success it stays disabled.
                        this.btnSubmit.setClickable(false);
                        // The values' toString gives "[A, B]", and stripping every square bracket
                        // leaves "A, B". With no project checked, projectsDiscussed keeps its
                        // previous value, which is "" the first time.
                        if (this.llProjects.getVisibility() == View.VISIBLE && this.selectedProjects.size() != 0) {
                            this.projectsDiscussed = this.selectedProjects.values().toString().replaceAll("\\[", "").replaceAll("\\]", "");
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append("Project Discussed with Customer -> ");
                            sb2.append(this.projectsDiscussed);
                            Log.d(TAG, sb2.toString());
                        }
                        submitFeedback(this.customerPotential, this.projectsDiscussed);
                    }
                    return;
                }
                // Reached only after a failed check.
                this.canSubmit = false;
                return;
            case R.id.et_followupdate:
                // Replaces this activity as the view's listener with one that opens a date picker,
                // then fires it once with callOnClick so the first tap already shows the picker.
                this.etFollowpDate.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        SMFeedbackActivity.this.hideKeyboard();
                        Calendar cldr = Calendar.getInstance();
                        int day = cldr.get(Calendar.DAY_OF_MONTH);
                        int month = cldr.get(Calendar.MONTH);
                        int year = cldr.get(Calendar.YEAR);
                        SMFeedbackActivity.this.datePickerDialog = new DatePickerDialog(SMFeedbackActivity.this, new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // The picker's month is zero-based, hence the +1, and nothing is
                                // zero-padded: day 5 with month index 2 gives "5-3-" followed by
                                // the year.
                                SMFeedbackActivity.this.etFollowpDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            }
                        }, year, month, day);
                        // The minimum is one second before now, so earlier days can't be picked
                        // while today still can.
                        SMFeedbackActivity.this.datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                        SMFeedbackActivity.this.datePickerDialog.show();
                    }
                });
                this.etFollowpDate.callOnClick();
                return;
            case R.id.et_revisit_date:
                // Same as the follow-up case, except that the chosen date fills etRevisitDate.
                this.etRevisitDate.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        SMFeedbackActivity.this.hideKeyboard();
                        Calendar cldr = Calendar.getInstance();
                        int day = cldr.get(Calendar.DAY_OF_MONTH);
                        int month = cldr.get(Calendar.MONTH);
                        int year = cldr.get(Calendar.YEAR);
                        SMFeedbackActivity.this.datePickerDialog = new DatePickerDialog(SMFeedbackActivity.this, new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                SMFeedbackActivity.this.etRevisitDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            }
                        }, year, month, day);
                        SMFeedbackActivity.this.datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                        SMFeedbackActivity.this.datePickerDialog.show();
                    }
                });
                this.etRevisitDate.callOnClick();
                return;
            case R.id.ll_followupdate:
                // Tapping the row around the follow-up field works like tapping the field: the row
                // gets its own picker listener, which fills etFollowpDate.
                this.llFollowupDate.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        SMFeedbackActivity.this.hideKeyboard();
                        Calendar cldr = Calendar.getInstance();
                        int day = cldr.get(Calendar.DAY_OF_MONTH);
                        int month = cldr.get(Calendar.MONTH);
                        int year = cldr.get(Calendar.YEAR);
                        SMFeedbackActivity.this.datePickerDialog = new DatePickerDialog(SMFeedbackActivity.this, new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                SMFeedbackActivity.this.etFollowpDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            }
                        }, year, month, day);
                        SMFeedbackActivity.this.datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                        SMFeedbackActivity.this.datePickerDialog.show();
                    }
                });
                this.llFollowupDate.callOnClick();
                return;
            case R.id.ll_revisit:
                // Row around the revisit field; its picker fills etRevisitDate.
                this.llRevisitDate.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        SMFeedbackActivity.this.hideKeyboard();
                        Calendar cldr = Calendar.getInstance();
                        int day = cldr.get(Calendar.DAY_OF_MONTH);
                        int month = cldr.get(Calendar.MONTH);
                        int year = cldr.get(Calendar.YEAR);
                        SMFeedbackActivity.this.datePickerDialog = new DatePickerDialog(SMFeedbackActivity.this, new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                SMFeedbackActivity.this.etRevisitDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            }
                        }, year, month, day);
                        SMFeedbackActivity.this.datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                        SMFeedbackActivity.this.datePickerDialog.show();
                    }
                });
                this.llRevisitDate.callOnClick();
                return;
            default:
                return;
        }
    }


    /**
     * Binds the views, reads the visit's extras, sets up the read-only time display, builds the
     * database references and chip groups, and registers the listeners; the other methods rely on
     * fields set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_form1);
        // Must follow setContentView, because binding looks up the @BindView ids in the inflated
        // layout.
        ButterKnife.bind(this);
        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(new SpannableString("Feedback Form"));
        setupToolbar(mToolbar);
        Bundle extras = getIntent().getExtras();
        Intent intent = getIntent();
        // Without extras the fields keep their defaults: times 0, gIndex "" and childCount "0".
        if (extras != null) {
            // The four questions are read only when question1 is present.
            if (intent.hasExtra("question1")) {
                this.question1 = extras.getString("question1");
                this.question2 = extras.getString("question2");
                this.question3 = extras.getString("question3");
                this.question4 = extras.getString("question4");
            }
            this.customerName = extras.getString(AppConstants.customerNameKey);
            this.tokenId = extras.getString(AppConstants.tokenIdKey);
            // Times arrive as strings and are parsed to milliseconds; only the elapsed time treats
            // an empty string as 0.
            this.endTime = Long.parseLong(extras.getString(AppConstants.endTimeKey));
            this.startTime = Long.parseLong(extras.getString(AppConstants.startTimeKey));
            this.gIndex = extras.getString(AppConstants.tokenIndexKey);
            String elmillis = extras.getString(AppConstants.elapsedTimeKey);
            if (elmillis.equalsIgnoreCase("")) {
                this.elapsedTime = 0;
            } else {
                this.elapsedTime = Long.parseLong(elmillis);
            }
            // Later parsed in endDiscussion to choose between the full site-manager reset and
            // removing a single token.
            this.childCount = extras.getString("ChildCnt");
            String str = TAG;
            StringBuilder sb = new StringBuilder();
            sb.append("Customer Name : ");
            sb.append(this.customerName);
            Log.d(str, sb.toString());
            String str2 = TAG;
            StringBuilder sb2 = new StringBuilder();
            sb2.append("childcnt Id ");
            sb2.append(this.childCount);
            Log.d(str2, sb2.toString());

        }

        this.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                closeScreen(view);
            }
        });
        // One bold face loaded from the app's assets is applied to the radio buttons below.
        Typeface tf = Typeface.createFromAsset(getAssets(), AppConstants.boldFontPath);
        this.rbAlone.setTypeface(tf);
        this.rbWithFamily.setTypeface(tf);
        // Each radio button gets its own listener that calls the matching setter; Alone and With
        // Family also show or hide the family-count row.
        this.rbAlone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                onAloneChecked(button, chk);
            }
        });
        this.rbWithFamily.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                onWithFamilyChecked(button, chk);
            }
        });

        this.rbgYes.setTypeface(tf);
        this.rbgNo.setTypeface(tf);
        this.rbgYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                setBuyerGroupYes(button, chk);
            }
        });
        this.rbgNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                setBuyerGroupNo(button, chk);
            }
        });
        this.rbSelf.setTypeface(tf);
        this.rbBankLoan.setTypeface(tf);
        this.rbmix.setTypeface(tf);
        this.rbSelf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                setFundingSelf(button, chk);
            }
        });
        this.rbBankLoan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                setFundingBankLoan(button, chk);
            }
        });


        this.rbmix.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                setFundingMix(button, chk);
            }
        });
        this.rbLiked.setTypeface(tf);
        this.rbDisliked.setTypeface(tf);
        this.rbNeutral.setTypeface(tf);
        this.rbLiked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                setProductLiked(button, chk);
            }
        });
        this.rbNeutral.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                setProductNeutral(button, chk);
            }
        });
        this.rbDisliked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                setProductDisliked(button, chk);
            }
        });

        this.rbHigh.setTypeface(tf);
        this.rbPNeutral.setTypeface(tf);
        this.rbValForMoney.setTypeface(tf);
        this.rbHigh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                setPriceHigh(button, chk);
            }
        });
        this.rbPNeutral.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                setPriceNeutral(button, chk);
            }
        });
        this.rbValForMoney.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                setPriceValueForMoney(button, chk);
            }
        });
        this.rbCLPP.setTypeface(tf);
        this.rbDsub.setTypeface(tf);
        this.rbInvestor.setTypeface(tf);
        this.rbCLPP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                setPaymentCLPP(button, chk);
            }
        });
        this.rbDsub.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                setPaymentDSubmission(button, chk);
            }
        });
        this.rbInvestor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                setPaymentInvestor(button, chk);
            }
        });
        this.rbFPLiked.setTypeface(tf);
        this.rbFPNeutral.setTypeface(tf);
        this.rbFPDisliked.setTypeface(tf);
        this.rbFPLiked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                setFloorPlanLiked(button, chk);
            }
        });
        this.rbFPNeutral.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                setFloorPlanNeutral(button, chk);
            }
        });
        this.rbFPDisliked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                setFloorPlanDisliked(button, chk);
            }
        });
        this.rbLLiked.setTypeface(tf);
        this.rbLNeutral.setTypeface(tf);
        this.rbLDisliked.setTypeface(tf);
        this.rbLLiked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                setLocationLiked(button, chk);
            }
        });
        this.rbLNeutral.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                setLocationNeutral(button, chk);
            }
        });
        this.rbLDisliked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                setLocationDisliked(button, chk);
            }
        });
        this.rbALiked.setTypeface(tf);
        this.rbANeutral.setTypeface(tf);
        this.rbADisliked.setTypeface(tf);
        this.rbALiked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                setAmenitiesLiked(button, chk);
            }
        });
        this.rbANeutral.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                setAmenitiesNeutral(button, chk);
            }
        });
        this.rbADisliked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                setAmenitiesDisliked(button, chk);
            }
        });
        this.rbAware.setTypeface(tf);
        this.rbNotAware.setTypeface(tf);
        this.rbAware.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                setBrandAware(button, chk);
            }
        });
        this.rbNotAware.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                setBrandNotAware(button, chk);
            }
        });
        this.rbMust.setTypeface(tf);
        this.rbNp.setTypeface(tf);
        this.rbMust.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                setVasthuMust(button, chk);
            }
        });
        this.rbNp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean chk) {
                setVasthuNotParticular(button, chk);
            }
        });
        // The plus and minus buttons step the age by one, within 0 to 150.
        this.ivAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                incrementAge(view);
            }
        });
        this.ivSubstract.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                decrementAge(view);
            }
        });
        // The seekbar reports a Number, which onAgeSeekChanged truncates into age.
        this.rSeekbar.setOnSeekbarChangeListener(number -> SMFeedbackActivity.this.onAgeSeekChanged(number));
        this.btnSubmit.setClickable(true);
        // The project row is made visible here and this class never hides it, so whether onClick
        // builds projectsDiscussed depends only on the selections.
        this.llProjects.setVisibility(View.VISIBLE);
        this.tvNote.setVisibility(View.GONE);
        // Captures the creation time, which handleSubmitResult later formats into submitTime.
        this.c = Calendar.getInstance();
        this.c.getTime();
        // Read before the references below because currentDate is a path segment in each of them.
        this.currentDate = this.prefs.getString(AppConstants.currentDateKey, "");
        String str3 = TAG;
        StringBuilder sb4 = new StringBuilder();
        sb4.append("Current Date From SharedPreference => ");
        sb4.append(this.currentDate);
        Log.w(str3, sb4.toString());
        // Order matters: setSelection(0) shows Minutes and setSelection(1) shows Hours.
        this.timeUnits.add("Minutes");
        this.timeUnits.add("Hours");
        this.tvProjectName.setText(this.prefs.getString(AppConstants.projectNameKey, ""));
        TextView textView = this.tvSalesManagerName;
        StringBuilder sb5 = new StringBuilder();
        sb5.append(" - ");
        sb5.append(this.prefs.getString(AppConstants.managerNameKey, ""));
        textView.setText(sb5.toString());
        SmallTextSpinnerAdapter smallTextSpinnerAdapter = new SmallTextSpinnerAdapter(this, this.timeUnits);
        this.spTime.setAdapter(smallTextSpinnerAdapter);
        // Both values are truncated from the elapsed-time extra. Anything over 60 minutes
        // shows hours: 5,400,000 ms is 90 minutes and shows "1" Hours. Exactly 60 minutes shows
        // "60" Minutes.
        this.minutes = Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(this.elapsedTime));
        this.hours = Long.valueOf(TimeUnit.MILLISECONDS.toHours(this.elapsedTime));
        // The elapsed-time field and its spinner are display only; both are disabled.
        this.etTime.setEnabled(false);
        if (this.minutes.longValue() > 60) {
            this.etTime.setText(String.valueOf(this.hours));
            this.spTime.setSelection(1);
        } else {
            this.etTime.setText(String.valueOf(this.minutes));
            this.spTime.setSelection(0);
        }
        this.spTime.setEnabled(false);
        // The editor created here is the one handleSubmitResult uses to clear the visit's keys.
        this.editor = this.prefs.edit();
        // Read once here and sent unchanged with the feedback.
        this.customerFeedback = this.prefs.getString(AppConstants.customerFeedbackKey, "");
        this.customerDecision = this.prefs.getString(AppConstants.customerDecisionKey, "");
        this.managerName = this.prefs.getString(AppConstants.managerNameKey, "");
        this.managerEmail = this.prefs.getString(AppConstants.managerEmailKey, "");
        this.prefs.getString("token_index", "");
        this.prefs.getString(AppConstants.sourceOfEnquiryKey, "");
        this.etProject.setText(this.prefs.getString(AppConstants.projectNameKey, ""));

        this.database = FirebaseDatabase.getInstance();
        this.database.getReference("projects");
        // keepSynced keeps a local copy of this node current while the app runs, and the child
        // count in submitFeedback is taken from this node.
        this.feedbackRef = this.database.getReference("manager_feedback/" + this.currentDate + "/" + this.prefs.getString(AppConstants.projectNameKey, ""));
        this.feedbackRef.keepSynced(true);
        this.siteManagerRef = this.database.getReference("sitemanager/" + this.currentDate);
        String str5 = TAG;
        StringBuilder sb6 = new StringBuilder();
        sb6.append("SiteManager Index=> ");
        sb6.append(this.prefs.getString(AppConstants.siteManagerIndexKey, ""));
        Log.d(str5, sb6.toString());
        // tokenRef is sitemanager/<date>/<site manager index>/tokenId/. With index "2" and gIndex
        // "7", endDiscussion writes the end time at sitemanager/<date>/2/tokenId/7 under
        // endTimeKey.
        StringBuilder sb7 = new StringBuilder();
        sb7.append("sitemanager/");
        sb7.append(this.currentDate);
        sb7.append("/");
        sb7.append(this.prefs.getString(AppConstants.siteManagerIndexKey, ""));
        sb7.append("/tokenId/");
        this.tokenRef = this.database.getReference(sb7.toString());
        this.tokenRef.keepSynced(true);
        this.userRef = this.database.getReference("users/" + this.currentDate + "/" + this.prefs.getString(AppConstants.projectNameKey, ""));
        this.userRef.keepSynced(true);
        // Option arrays for the fixed chip groups; a chip's index in its group is its index in
        // these arrays.
        this.customerPotentialOptions = new String[]{"Booked", "Hot", "Warm", "Cold - Least likely to Close", "Cold - Lost"};
        this.durationOptions = new String[]{"Less than 30 mins", "30 mins", "30 mins - 1 hr", "More than 1 Hour"};
        this.likeOptions = new String[]{"Brand", "Size/Plans", "Price", "Amenities", "Social Infra", "School", "Work Proximity", "Others"};
        this.fundingOptions = new String[]{"Self", "Bank", "Family", "Capital Gain", "Others"};
        this.configurationOptions = new String[]{"1 BHK", "2 BHK", "2.5 BHK", "3 BHK", "3.5 BHK", "4 BHK", "Penthouse / Duplex", "Villament"};
        this.walkinTimeOptions = new String[]{"Morning", "Afternoon", "Evening"};
        // An empty preference splits into one empty string, so the project group would show a
        // single blank chip.
        this.projectOptions = this.prefs.getString(AppConstants.allProjectsNode, "").split("///");
        // Single-check style, shared by the potential, walk-in, duration and funding groups.
        ChipOptions likechipOptions = new ChipOptions();
        likechipOptions.setSelectionMode(ChipGroup.SelectionMode.single);
        likechipOptions.setCheckedTextColor(Color.parseColor("#127ec2"));
        likechipOptions.setCheckedBackgroundColor(Color.parseColor("#FFFFFF"));
        likechipOptions.setBackgroundColor(Color.parseColor("#ebebeb"));
        likechipOptions.setTextColor(Color.parseColor("#333333"));
        // Multi-check style, shared by the project, like and configuration groups.
        ChipOptions chipOptionsCityHome = new ChipOptions();
        chipOptionsCityHome.setSelectionMode(ChipGroup.SelectionMode.multi);
        chipOptionsCityHome.setCheckedTextColor(Color.parseColor("#127ec2"));
        chipOptionsCityHome.setCheckedBackgroundColor(Color.parseColor("#FFFFFF"));
        chipOptionsCityHome.setBackgroundColor(Color.parseColor("#ebebeb"));
        chipOptionsCityHome.setTextColor(Color.parseColor("#333333"));
        ChipOptions chipOptionsCityHome1 = new ChipOptions();
        chipOptionsCityHome1.setSelectionMode(ChipGroup.SelectionMode.multi);
        chipOptionsCityHome1.setCheckedTextColor(Color.parseColor("#127ec2"));
        chipOptionsCityHome1.setCheckedBackgroundColor(Color.parseColor("#FFFFFF"));
        chipOptionsCityHome1.setBackgroundColor(Color.parseColor("#CADDEE"));
        chipOptionsCityHome1.setTextColor(Color.parseColor("#333333"));
        ChipOptions chipOptionsCityHome2 = new ChipOptions();
        chipOptionsCityHome2.setSelectionMode(ChipGroup.SelectionMode.multi);
        chipOptionsCityHome2.setCheckedTextColor(Color.parseColor("#127ec2"));
        chipOptionsCityHome2.setCheckedBackgroundColor(Color.parseColor("#FFFFFF"));
        chipOptionsCityHome2.setBackgroundColor(Color.parseColor("#B3EBA7"));
        chipOptionsCityHome2.setTextColor(Color.parseColor("#333333"));
        // Project chips show every name in projectOptions, in order, so listener indexes line up
        // with that array.
        this.projectChips = new ChipGroup(this, this.flexboxProjectLayout, chipOptionsCityHome);
        this.projectChips.addChips(this.projectOptions);
        this.projectChips.setOnCheckedListener(new OnChipCheckedListener() {
            public void onChipChecked(int index, boolean selected, boolean fromUser) {
                onProjectChecked(index, selected, fromUser);
            }
        });
        this.customerPotentialChips = new ChipGroup(this, this.flexboxCustomerPotentialToBook, likechipOptions);
        this.customerPotentialChips.addChips(this.customerPotentialOptions);
        // Unchecking the chosen potential clears it, and onClick then refuses to submit until
        // another potential is picked.
        this.customerPotentialChips.setOnCheckedListener(new OnChipCheckedListener() {
            public void onChipChecked(int index, boolean selected, boolean fromUser) {
                if (fromUser) {
                    if (selected) {
                        SMFeedbackActivity sMFeedbackActivity = SMFeedbackActivity.this;
                        sMFeedbackActivity.customerPotential = sMFeedbackActivity.customerPotentialOptions[index];
                        return;
                    }
                    SMFeedbackActivity sMFeedbackActivity2 = SMFeedbackActivity.this;
                    sMFeedbackActivity2.customerPotential = "";
                }
            }
        });
        this.walkinTimeChips = new ChipGroup(this, this.flexboxWalkinTime, likechipOptions);
        this.walkinTimeChips.addChips(this.walkinTimeOptions);
        // A user uncheck sets walkinTime to "", while the initial null remains until the first
        // tap.
        this.walkinTimeChips.setOnCheckedListener(new OnChipCheckedListener() {

            public void onChipChecked(int index, boolean selected, boolean fromUser) {
                if (fromUser) {
                    if (selected) {
                        SMFeedbackActivity sMFeedbackActivity = SMFeedbackActivity.this;
                        sMFeedbackActivity.walkinTime = sMFeedbackActivity.walkinTimeOptions[index];
                        return;
                    }
                    SMFeedbackActivity sMFeedbackActivity2 = SMFeedbackActivity.this;
                    sMFeedbackActivity2.walkinTime = "";
                }
            }
        });
        this.durationChips = new ChipGroup(this, this.flexboxDurationofEngagement, likechipOptions);
        this.durationChips.addChips(this.durationOptions);
        this.durationChips.setOnCheckedListener(new OnChipCheckedListener() {
            public void onChipChecked(int index, boolean selected, boolean fromUser) {
                onDurationChecked(index, selected, fromUser);
            }
        });

        this.likeChips = new ChipGroup(this, this.flexboxCustomerLike, chipOptionsCityHome);
        this.likeChips.addChips(this.likeOptions);
        this.likeChips.setOnCheckedListener(new OnChipCheckedListener() {
            public void onChipChecked(int index, boolean selected, boolean fromUser) {
                onLikeChecked(index, selected, fromUser);
            }
        });

        this.fundingChips = new ChipGroup(this, this.flexboxSourceFunding, likechipOptions);
        this.fundingChips.addChips(this.fundingOptions);
        this.fundingChips.setOnCheckedListener(new OnChipCheckedListener() {
            public void onChipChecked(int index, boolean selected, boolean fromUser) {
                onFundingChecked(index, selected, fromUser);
            }
        });
        this.configurationChips = new ChipGroup(this, this.flexboxConfiguration, chipOptionsCityHome);
        this.configurationChips.addChips(this.configurationOptions);
        // Same keyed pattern as the likes: a user check adds the index with its label, and a user
        // uncheck removes that index.
        this.configurationChips.setOnCheckedListener(new OnChipCheckedListener() {
            public void onChipChecked(int index, boolean selected, boolean fromUser) {
                if (fromUser) {
                    if (selected) {
                        SMFeedbackActivity sMFeedbackActivity = SMFeedbackActivity.this;
                        sMFeedbackActivity.selectedConfiguration = sMFeedbackActivity.configurationOptions[index];
                        SMFeedbackActivity.this.selectedConfigurations.put(Integer.valueOf(index), SMFeedbackActivity.this.selectedConfiguration);
                    } else if (SMFeedbackActivity.this.selectedConfigurations.containsKey(Integer.valueOf(index))) {
                        SMFeedbackActivity.this.selectedConfigurations.remove(Integer.valueOf(index));
                    }
                }
            }
        });
        // Keeps tvCharacterCount equal to the raw feedback length, spaces included. onClick's
        // 50-character rule reads this text, so 48 letters plus 2 trailing spaces pass even though
        // 48 characters are stored after trimming.
        this.etFeedback.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                try {
                    if (editable.toString().isEmpty()) {
                        SMFeedbackActivity.this.tvCharacterCount.setText("0");
                        return;
                    }
                    int count = editable.length();
                    SMFeedbackActivity.this.tvCharacterCount.setText(String.valueOf(count));
                } catch (NullPointerException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Starts the rating at 1.0, so an untouched bar still submits a value.
        this.ratingCustomer.setRating(1.0f);

        // The activity handles the first tap on each date view and every tap on submit; after that
        // first tap, each date view uses its own picker listener.
        this.llRevisitDate.setOnClickListener(this);
        this.llFollowupDate.setOnClickListener(this);
        this.etRevisitDate.setOnClickListener(this);
        this.etFollowpDate.setOnClickListener(this);
        this.btnSubmit.setOnClickListener(this);
    }
}
