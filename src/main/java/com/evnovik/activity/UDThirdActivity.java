/*
 * Shows a customer's stored preferences for the mobile number passed in the intent: flat
 * configuration chips, enquiry source chips, a budget seekbar and a plot spinner, with the
 * containers and seekbars disabled. onCreate fills the label tables, builds both chip groups and
 * builds a Firebase reference under users/<today's date>/<project name>. onStart attaches a query
 * listener on that node filtered by mobile, whose onDataChange fills the views and checks the
 * matching chips; onStop detaches it. The Next button opens the referral or main screen, and back
 * returns to UDSecondActivity, each carrying the mobile number and country code.
 */
package com.evnovik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.adapter.LargeTextSpinnerAdapter;
import com.evnovik.adapter.SmallTextSpinnerAdapter;
import com.evnovik.base.AppConstants;
import com.evnovik.base.AppUtils;
import com.evnovik.base.BaseActivity;
import com.evnovik.chipview.ChipGroup;
import com.evnovik.chipview.ChipOptions;
import com.evnovik.chipview.OnChipCheckedListener;
import com.evnovik.model.Settings;
import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar;
import com.google.android.flexbox.FlexboxLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class UDThirdActivity extends BaseActivity implements View.OnClickListener {

    private String tag = UDThirdActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.flexbox)
    FlexboxLayout flexbox;
    @BindView(R.id.flexsource)
    FlexboxLayout flexboxLayout;
    @BindView(R.id.tv_budget_val)
    TextView tvBudget;
    @BindView(R.id.rangeSeekbar8)
    CrystalSeekbar rSeekbar;
    @BindView(R.id.rangeSeekbar_plot)
    CrystalSeekbar rPlotSeekbar;
    @BindView(R.id.btn_next)
    Button btnNext;
    /**
     * Built in onCreate over the two flexbox containers; a chip's position is its index in
     * bhkTypes or enquirySources.
     */
    ChipGroup sourceChips, bhkChips;
    SmallTextSpinnerAdapter plotAdapter;
    LargeTextSpinnerAdapter tabletPlotAdapter;
    boolean isTablet;
    @BindView(R.id.ll_plot)
    LinearLayout llPlot;
    @BindView(R.id.sp_plots)
    Spinner spPlots;
    @BindView(R.id.tv_plot_val)
    TextView tvPlotVal;
    @BindView(R.id.iv_home)
    ImageView ivHome;
    String[] enquirySources, bhkTypes;
    /**
     * The empty defaults keep the equalsIgnoreCase calls in updateEnquirySelection and onClick
     * from hitting null before any data arrives; onDataChange later overwrites these with
     * String.valueOf, which gives the text "null" for a missing child.
     */
    String mobile, enquiry = "", budget = "", selectedConfig = "", selectedArea = "";
    HashMap<Integer, String> budgetRanges = new HashMap<>();
    HashMap<Integer, String> incomeRanges = new HashMap<>();
    HashMap<Integer, String> ownerTypes = new HashMap<>();
    /**
     * Position-to-label table used to find which chip to check from a stored config string; its
     * keys must match the order of bhkTypes.
     */
    HashMap<Integer, String> selectedBhkIndexes = new HashMap<>();
    /**
     * Some labels differ in case from enquirySources ("Google Ad" versus "Google ad"), which still
     * match because all lookups here use equalsIgnoreCase.
     */
    HashMap<Integer, String> selectedEnquiryIndexes = new HashMap<>();
    DatabaseReference userRef;
    /**
     * Query and listener are kept as fields so onStop can remove exactly the listener onStart
     * added.
     */
    private Query userQuery;
    private ValueEventListener userListener;
    String countryCode;
    /**
     * Two-digit day, two-digit month and four-digit year, dash-separated; the result becomes a
     * path segment, so records are only looked up under the node for the current day.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    Calendar calendar;
    Date currentDate;
    String dateString;
    List<Settings> plots;
    /**
     * Index 0 is the "Select Plot" placeholder, and spinner positions equal list indexes, so
     * indexOf on a stored area gives the position to select.
     */
    ArrayList<String> plotNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_page);
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        // Without extras, mobile and countryCode stay null and are forwarded as null to the next
        // screen.
        if (extras != null) {
            mobile = extras.getString("mobile");
            countryCode = extras.getString("country_code");
            Log.d(tag, "Mobile Number " + mobile);
        }

        // The date string is computed once at creation and is baked into userRef below.
        calendar = Calendar.getInstance();
        currentDate = calendar.getTime();
        dateString = dateFormat.format(currentDate);

        //Disable views
        flexbox.setEnabled(false);
        flexboxLayout.setEnabled(false);
        rSeekbar.setEnabled(false);
        rPlotSeekbar.setEnabled(false);

        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setTitle(new SpannableString("Meridian"));
        setupToolbar(mToolbar);

        mToolbar.setNavigationOnClickListener(view -> onToolbarNavigate(view));

        ivHome.setVisibility(View.GONE);
        // onClick only reacts to btn_next, so a click on this hidden icon does nothing.
        ivHome.setOnClickListener(this);

        // The order here fixes chip positions; selectedBhkIndexes below uses the same keys.
        bhkTypes = new String[]{"1 BHK", "2 BHK", "2.5 BHK", "3 BHK", "3.5 BHK", "4 BHK", "Penthouse", "Duplex", "Villament", "Plot"};
        selectedBhkIndexes.put(0, "1 BHK");
        selectedBhkIndexes.put(1, "2 BHK");
        selectedBhkIndexes.put(2, "2.5 BHK");
        selectedBhkIndexes.put(3, "3 BHK");
        selectedBhkIndexes.put(4, "3.5 BHK");
        selectedBhkIndexes.put(5, "4 BHK");
        selectedBhkIndexes.put(6, "Penthouse");
        selectedBhkIndexes.put(7, "Duplex");
        selectedBhkIndexes.put(8, "Villament");
        selectedBhkIndexes.put(9, "Plot");

        plotNames.add("Select Plot");
        plotNames.add("576 (Boutique)");
        plotNames.add("600 (Smart)");
        plotNames.add("1041.8 (Boutique)");
        plotNames.add("1050 (Prestige)");
        plotNames.add("1189.3 (Boutique)");
        plotNames.add("1200 (Optima)");
        plotNames.add("1319.85 (Boutique)");
        plotNames.add("1350 (Elite)");
        plotNames.add("1365.65 (Boutique)");
        plotNames.add("1387.5 (Villa)");
        plotNames.add("1417 (Boutique)");
        plotNames.add("1500 (Ultima)");
        plotNames.add("2250.35 (Boutique)");
        plotNames.add("2400 (Luxe)");
        plotNames.add("2453.5 (Boutique)");

        // The assignment inside the test both stores isTablet and picks the adapter: phones get
        // the small-text adapter, tablets the large-text one, over the same plotNames list.
        if (!(isTablet = getResources().getBoolean(R.bool.is_tablet))) {
            plotAdapter = new SmallTextSpinnerAdapter(this, plotNames);
            spPlots.setAdapter(plotAdapter);
        } else {
            tabletPlotAdapter = new LargeTextSpinnerAdapter(this, plotNames);
            spPlots.setAdapter(tabletPlotAdapter);
        }

        budgetRanges.put(0, "Below 25 L");
        budgetRanges.put(1, "25 - 30 L");
        budgetRanges.put(2, "30 - 35 L");
        budgetRanges.put(3, "35 - 40 L");
        budgetRanges.put(4, "40 - 45 L");
        budgetRanges.put(5, "45 - 50 L");
        budgetRanges.put(6, "50 - 55 L");
        budgetRanges.put(7, "55 - 60 L");
        budgetRanges.put(8, "60 - 65 L");
        budgetRanges.put(9, "65 - 70 L");
        budgetRanges.put(10, "70 - 75 L");
        budgetRanges.put(11, "75 - 80 L");
        budgetRanges.put(12, "80 - 85 L");
        budgetRanges.put(13, "85 - 90 L");
        budgetRanges.put(14, "90 - 95 L");
        budgetRanges.put(15, "95 - 1 Cr");
        budgetRanges.put(16, "1 - 1.25 Cr");
        budgetRanges.put(17, "1.25 - 1.5 Cr");
        budgetRanges.put(18, "1.5 - 1.75 Cr");
        budgetRanges.put(19, "1.75 - 2 Cr");
        budgetRanges.put(20, "Above 2 Cr");

        incomeRanges.put(0, "Less than 3L");
        incomeRanges.put(1, "3L to 6L");
        incomeRanges.put(2, "6L to 15L");
        incomeRanges.put(3, "15L to 30L");
        incomeRanges.put(4, "30L to 50L");
        incomeRanges.put(5, "50L to 1Cr");
        incomeRanges.put(6, "Greater than 1Cr");

        ownerTypes.put(0, "Self");
        ownerTypes.put(1, "Family");
        ownerTypes.put(2, "Relatives");

        ArrayList<String> areaUnits = new ArrayList<>();
        areaUnits.add("acres");
        areaUnits.add("hectare");
        areaUnits.add("Sq.Ft");

        // Chip positions follow this order and must line up with the keys of
        // selectedEnquiryIndexes.
        enquirySources = new String[]{"Newspaper", "Newspaper Insert", "Century Website", "Property Portal", "Google ad", "Facebook ad", "Email", "SMS", "Radio",
                "Hoarding", "Exhibition/Event", "Corporate Activity", "Channel Partner", "Referral", "Word of Mouth", "Site Branding", "Residential Activity",
                "Direct Walkin"};

        selectedEnquiryIndexes.put(0, "Newspaper");
        selectedEnquiryIndexes.put(1, "Newspaper Insert");
        selectedEnquiryIndexes.put(2, "Century Website");
        selectedEnquiryIndexes.put(3, "Property Portal");
        selectedEnquiryIndexes.put(4, "Google Ad");
        selectedEnquiryIndexes.put(5, "Facebook Ad");
        selectedEnquiryIndexes.put(6, "Email");
        selectedEnquiryIndexes.put(7, "SMS");
        selectedEnquiryIndexes.put(8, "Radio");
        selectedEnquiryIndexes.put(9, "Hoarding");
        selectedEnquiryIndexes.put(10, "Exhibition/Event");
        selectedEnquiryIndexes.put(11, "Corporate Activity");
        selectedEnquiryIndexes.put(12, "Channel Partner");
        selectedEnquiryIndexes.put(13, "Referral");
        selectedEnquiryIndexes.put(14, "Word of Mouth");
        selectedEnquiryIndexes.put(15, "Site Branding");
        selectedEnquiryIndexes.put(16, "Residential Activity");
        selectedEnquiryIndexes.put(17, "Direct Walkin");

        ChipOptions chipOptions = new ChipOptions();
        // One options object styles both groups; SelectionMode.none is passed to ChipGroup here,
        // while the listeners below still update state on icon clicks.
        chipOptions.setSelectionMode(ChipGroup.SelectionMode.none);
        chipOptions.setCheckedBackgroundColor(Color.parseColor("#127ec2"));
        chipOptions.setCheckedTextColor(Color.parseColor("#FFFFFF"));

        chipOptions.setBackgroundColor(Color.parseColor("#ebebeb"));
        chipOptions.setTextColor(Color.parseColor("#333333"));

        //insert chips from string array
        bhkChips = new ChipGroup(this, flexbox, chipOptions);
        bhkChips.addChips(bhkTypes);

        sourceChips = new ChipGroup(this, flexboxLayout, chipOptions);
        sourceChips.addChips(enquirySources);

        //selected chip listener
        bhkChips.setOnCheckedListener(new OnChipCheckedListener() {
            @Override
            public void onChipChecked(int position, boolean isChecked, boolean isIconClicked) {
                // Only icon clicks change state: checking stores that chip's label as the config,
                // unchecking clears it to empty.
                if (isIconClicked) {
                    if (isChecked) {
                        selectedBhkIndexes.put(position, bhkTypes[position]);
                        selectedConfig = bhkTypes[position];
                    } else {
                        selectedConfig = "";
                    }
                }
            }
        });

        sourceChips.setOnCheckedListener((position, isChecked, isIconClicked) -> updateEnquirySelection(position, isChecked, isIconClicked));

        btnNext.setOnClickListener(this);
        //obtain DatabaseReference instance
        userRef = FirebaseDatabase.getInstance().getReference("users/" + dateString + "/" + prefs.getString(AppConstants.projectNameKey, ""));
    }

    /**
     * finish() is followed by onBackPressed(), which itself opens UDSecondActivity and calls
     * finish() again.
     */
    private void onToolbarNavigate(View view) {
        finish();
        onBackPressed();
    }

    private void updateEnquirySelection(int position, boolean isChecked, boolean isIconClicked) {
        // The button becomes visible on any chip event, checked or not.
        btnNext.setVisibility(View.VISIBLE);

        if (isIconClicked) {
            if (isChecked) {
                selectedEnquiryIndexes.put(position, enquirySources[position]);
                enquiry = enquirySources[position];
                if (enquiry.equalsIgnoreCase("")) {
                    enquiry = enquirySources[position];
                }
            } else {
                enquiry = "";
            }
        }

        // The label test runs even when the icon was not clicked, using whatever enquiry currently
        // holds. For example, checking position 13 sets enquiry to "Referral" and the label to
        // "Next"; position 7 gives "SMS" and "Finish".
        if (enquiry.equalsIgnoreCase("") || enquiry.equalsIgnoreCase("Referral") || enquiry.equalsIgnoreCase("Channel Partner")) {
            btnNext.setText("Next");
        } else {
            btnNext.setText("Finish");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(UDThirdActivity.this, UDSecondActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("country_code", countryCode);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_next) {
            Intent intent;

            // Only "Referral" (any case) leads to UDReferralActivity; "Channel Partner", an empty
            // enquiry and all other values go to UDMainActivity, although the button shows "Next"
            // for Channel Partner.
            if (enquiry.equalsIgnoreCase("Referral")) {
                intent = new Intent(UDThirdActivity.this, UDReferralActivity.class);
            } else {
                intent = new Intent(UDThirdActivity.this, UDMainActivity.class);
            }

            intent.putExtra("mobile", mobile);
            intent.putExtra("country_code", countryCode);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onStart() {
        // The listener is attached on every start and removed in onStop, so it is active only
        // while the activity is visible; with no network nothing is attached and only a toast is
        // shown.
        super.onStart();

        //check network availability
        if (AppUtils.isNetworkAvailable()) {
            plots = new ArrayList<>();
            //listen for the records matching the mobile number
            userQuery = userRef.orderByChild("mobile").equalTo(mobile);
            userListener = userQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.e(tag, "Database Error => " + databaseError.getDetails());
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        plots.clear();
                        // Each matching child overwrites the same fields, so with several matches
                        // the text fields end up with the last child's values.
                        for (DataSnapshot customerSnapshot : dataSnapshot.getChildren()) {
                            try {
                                // String.valueOf turns a missing child into the text "null", which
                                // is why the checks below compare against "null" rather than null.
                                selectedConfig = String.valueOf(customerSnapshot.child("config").getValue());
                                budget = String.valueOf(customerSnapshot.child("budget").getValue());
                                enquiry = String.valueOf(customerSnapshot.child("enquiry").getValue());

                                // The plot row is shown only when the stored config is "Plot" in
                                // any case.
                                if (selectedConfig.equalsIgnoreCase("Plot")) {
                                    llPlot.setVisibility(View.VISIBLE);

                                    selectedArea = String.valueOf(customerSnapshot.child("area").getValue());
                                    if (selectedArea != null && !selectedArea.equalsIgnoreCase("") && !selectedArea.equalsIgnoreCase("null")) {
                                        Log.e(tag, "mSelectedPlot => " + selectedArea);
                                        // indexOf uses exact, case-sensitive equals, so a stored
                                        // "600 (Smart)" selects position 2, while any other
                                        // spelling leaves the spinner unchanged.
                                        int foundPosition = plotNames.indexOf(selectedArea);
                                        if (foundPosition != -1) {
                                            spPlots.setSelection(foundPosition);
                                        }
                                    }
                                } else {
                                    llPlot.setVisibility(View.GONE);
                                }

                                try {
                                    // For a budget of "45" the seekbar start becomes 45 and the
                                    // label "45L"; a non-numeric budget throws
                                    // NumberFormatException, which skips the chip checks below for
                                    // this child.
                                    if (!budget.equalsIgnoreCase("null") && !budget.equalsIgnoreCase("")) {
                                        rSeekbar.setMinStartValue(Float.parseFloat(budget));
                                        rSeekbar.apply();
                                        tvBudget.setText(budget + "L");
                                    } else {
                                        tvBudget.setText("0L");
                                    }

                                    // Labels are compared case-insensitively, so a stored "3 bhk"
                                    // matches key 3 and checks chip 3.
                                    for (int id : selectedBhkIndexes.keySet()) {
                                        if (selectedBhkIndexes.get(id).equalsIgnoreCase(selectedConfig)) {
                                            Log.d(tag, "Position "+id);
                                            bhkChips.checkChip(id);
                                        }
                                    }

                                    for (int id : selectedEnquiryIndexes.keySet()) {
                                        if (selectedEnquiryIndexes.get(id).equalsIgnoreCase(enquiry)) {
                                            Log.d(tag, "Enquiry Position "+id);
                                            sourceChips.checkChip(id);
                                        }
                                    }
                                } catch (NumberFormatException ignore) {
                                    ignore.printStackTrace();
                                }
                            } catch (NullPointerException ignore) {
                                ignore.printStackTrace();
                            }
                        }
                    } catch (DatabaseException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            AppUtils.showInfoToast(UDThirdActivity.this, "No Internet Connection!!");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing userListener after removal keeps a second onStop from removing it again;
        // onStart creates a fresh one.
        if (userQuery != null && userListener != null) {
            userQuery.removeEventListener(userListener);
            userListener = null;
        }
    }
}
