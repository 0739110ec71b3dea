/*
 * Runs one page of a registration form where the user picks a property configuration, a budget, an
 * optional plot area, a source of enquiry and a WhatsApp opt-in choice. onCreate builds the option
 * lists, chip styles and Firebase references. onStart reads the user's record once, fills those
 * fields back in and builds the three enquiry chip groups. goNext checks the answers, writes them
 * to the user record and to users_details, then opens the referral or channel partner screen or
 * shows a token dialog. From that dialog, a site manager session can assign the token to a sales
 * manager under the day's sitemanager node and update that manager's status.
 */
package com.evnovik.activity.registration;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.AppUtils;
import com.evnovik.base.BaseActivity;
import com.evnovik.adapter.LargeTextSpinnerAdapter;
import com.evnovik.adapter.SmallTextSpinnerAdapter;
import com.evnovik.chipview.ChipGroup;
import com.evnovik.chipview.ChipOptions;
import com.evnovik.chipview.OnChipCheckedListener;
import com.evnovik.model.TreeNode;
import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar;
import com.google.android.flexbox.FlexboxLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * prefs, editor and the snackbar helpers come from BaseActivity. editor is taken again from
 * prefs.edit() before each group of writes, so no write relies on an earlier editor.
 */
public class ThirdPageActivity extends BaseActivity {
    /**
     * Page Activity for Registration Save
     */
    private static final String TAG = ThirdPageActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.flexbox_layout)
    FlexboxLayout flexbox;
    @BindView(R.id.flexbox_enquiry)
    FlexboxLayout flexboxLayout;
    @BindView(R.id.flexbox_channel_partner)
    FlexboxLayout flexboxLayout1;
    @BindView(R.id.flexbox_referral)
    FlexboxLayout flexboxLayout2;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.iv_substract)
    ImageView ivSubstract;
    @BindView(R.id.rSeekbar)
    CrystalSeekbar rSeekbar;
    @BindView(R.id.tv_budget_val)
    TextView tvBudget;
    @BindView(R.id.rPlotSeekbar)
    CrystalSeekbar rPlotSeekbar;
    @BindView(R.id.tv_plot_val)
    TextView tvPlotVal;
    @BindView(R.id.ll_Plot)
    LinearLayout llPlot;

    @BindView(R.id.btn_next)
    Button btnNext;

    @BindView(R.id.iv_home)
    ImageView ivHome;

    @BindView(R.id.spinner_plots)
    Spinner spPlots;
    @BindView(R.id.cb_opt_whatsapp_update)
    CheckBox cbWhatsappUpdate;
    @BindView(R.id.tv_opt_update_text)
    TextView tv_whatsapp_update_text;

    /**
     * Holds one chip for each entry of propertyTypes, in the same order, so a chip index is also
     * an index into propertyTypes and a key of propertyTypeMap.
     */
    ChipGroup configChips;

    /**
     * These strings carry the form state between the chip, seekbar and button callbacks. An empty
     * selectedConfig, selectedEnquiry or selectedBudget makes goNext refuse to save, and the "---"
     * values are written to the database as they are.
     */
    String selectedConfig = "", selectedBudget = "", bookingFor = "---", selectedEnquiry = "", mSelectedPlot = "500", plotRange = "", leadSource = "---",
            leadStatus = "---";
    String[] propertyTypes;
    String selectedArea = "";
    String whatsapp_opt_in = "1";
    SmallTextSpinnerAdapter plotAdapter;
    LargeTextSpinnerAdapter plotGridAdapter;
    boolean isTablet;
    /**
     * The first entry is a prompt line, so real plot choices start at adapter position 1.
     */
    ArrayList<String> plotOptions;
    /**
     * Maps chip index to property type label. onStart walks it to find which chip to check for a
     * saved config.
     */
    HashMap<Integer, String> propertyTypeMap = new HashMap<>();


    ChipGroup sourceChips, channelPartnerChips, referralChips;

    /**
     * Filled in onCreate before any chip group is built. onStart picks one of these per group when
     * it builds the enquiry chips.
     */
    ChipOptions singleChipStyle, multiChipStyle, greenChipStyle, plainChipStyle;
    String[] sourceNames, channelPartnerNames, referralNames;

    /**
     * usersRef and obmUsersRef point at the same users path and project, one under users and one
     * under obm_users. Each write picks between them by whether prefs holds regTypeKey.
     */
    DatabaseReference usersRef, siteManagerRef, assignedManagerRef, userDetailsRef, obmUsersRef;
    Query tokenQuery;
    TreeNode currentManager;
    List<TreeNode> managerNodes = new ArrayList<>();
    /**
     * userId is read once in onCreate from the "id" pref. It is later used as the child key
     * (gIndex) for the token entry under a manager.
     */
    String userId, savedCity, savedMobile, currentDate;

    /**
     * This label is saved as budgettype if the budget seekbar never reports a value before goNext.
     */
    String budgetRange = "<25 Lakhs";
    String mobile;

    /**
     * Keys are "<chipIndex>-<group>", where group 0 is the source chips, 1 the channel partner
     * chip and 2 the referral chip. For example, "4-0" means the fifth source chip. The chip
     * listeners read the group digit to know which ChipGroup to uncheck.
     */
    HashMap<String, String> selectedChips = new HashMap<>();
    /**
     * Same order as sourceNames, so a key here is a source chip index. Matching is done with
     * equalsIgnoreCase, so "Google Ad" here still matches "Google ad" in sourceNames.
     */
    HashMap<Integer, String> leadSourceMap = new HashMap<>();

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, or the @BindView fields would stay null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_page);
        ButterKnife.bind(this);
        // mobile may be absent from the intent. It is passed on to every screen this one starts
        // and is used as the users_details child key.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mobile = extras.getString("mobile");
        }
        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);

        getSupportActionBar().setTitle(new SpannableString("Northwind"));
        setupToolbar(mToolbar);

        mToolbar.setNavigationOnClickListener(view -> onToolbarBack(view));

        // savedCity and savedMobile hold the project city and the project name pref. startNewForm
        // writes them back after it clears the registration keys.
        savedCity = prefs.getString(AppConstants.projectCityKey, "");
        savedMobile = prefs.getString(AppConstants.projectNameKey, "");
        userId = prefs.getString("id", "");

        currentDate = getCurrentDate();
        Log.d(TAG, "Current Date => " + currentDate);

        // The order here must match propertyTypeMap below, because chip indices from configChips
        // are used to index this array.
        propertyTypes = new String[]{"1 BHK", "2 BHK", "2.5 BHK", "3 BHK", "3.5 BHK", "4 BHK", "Penthouse", "Duplex", "Villament", "Plot"};

        propertyTypeMap.put(0, "1 BHK");
        propertyTypeMap.put(1, "2 BHK");
        propertyTypeMap.put(2, "2.5 BHK");
        propertyTypeMap.put(3, "3 BHK");
        propertyTypeMap.put(4, "3.5 BHK");
        propertyTypeMap.put(5, "4 BHK");
        propertyTypeMap.put(6, "Penthouse");
        propertyTypeMap.put(7, "Duplex");
        propertyTypeMap.put(8, "Villament");
        propertyTypeMap.put(9, "Plot");

        // Shown in the spinner only. The chosen plot area is read from tvPlotVal, which the plot
        // seekbar sets.
        plotOptions = new ArrayList<>();
        plotOptions.add("Select your plot preference in Sq.Ft");
        plotOptions.add("576 (Boutique)");
        plotOptions.add("600 (Smart)");
        plotOptions.add("1041.8 (Boutique)");
        plotOptions.add("1050 (Prestige)");
        plotOptions.add("1189.3 (Boutique)");
        plotOptions.add("1200 (Optima)");
        plotOptions.add("1319.85 (Boutique)");
        plotOptions.add("1350 (Elite)");
        plotOptions.add("1365.65 (Boutique)");
        plotOptions.add("1387.5 (Villa)");
        plotOptions.add("1417 (Boutique)");
        plotOptions.add("1500 (Ultima)");
        plotOptions.add("2250.35 (Boutique)");
        plotOptions.add("2400 (Luxe)");
        plotOptions.add("2453.5 (Boutique)");

        // Tablets get the large text adapter and phones the small one. Both receive the same
        // plotOptions list.
        isTablet = getResources().getBoolean(R.bool.is_tablet);

        BaseAdapter adapter;
        if (!isTablet) {
            plotAdapter = new SmallTextSpinnerAdapter(ThirdPageActivity.this, plotOptions);
            adapter = plotAdapter;
        } else {
            plotGridAdapter = new LargeTextSpinnerAdapter(ThirdPageActivity.this, plotOptions);
            adapter = plotGridAdapter;
        }
        spPlots.setAdapter(adapter);

        // Chip order follows this array, so index i in sourceChips is sourceNames[i] and
        // leadSourceMap key i.
        sourceNames = new String[]{"Newspaper", "Newspaper Insert", "Century Website", "Property Portal", "Google ad", "Facebook ad", "Email", "SMS",
                "Radio", "Hoarding", "Exhibition/Event", "Corporate Activity", "Word of Mouth", "Site Branding", "Residential Activity", "Direct Walkin"};
        channelPartnerNames = new String[]{"Channel Partner"};
        referralNames = new String[]{"Referral"};

        // The keys 0 to 15 match the 16 sourceNames entries one to one.
        leadSourceMap.put(0, "Newspaper");
        leadSourceMap.put(1, "Newspaper Insert");
        leadSourceMap.put(2, "Century Website");
        leadSourceMap.put(3, "Property Portal");
        leadSourceMap.put(4, "Google Ad");
        leadSourceMap.put(5, "Facebook Ad");
        leadSourceMap.put(6, "Email");
        leadSourceMap.put(7, "SMS");
        leadSourceMap.put(8, "Radio");
        leadSourceMap.put(9, "Hoarding");
        leadSourceMap.put(10, "Exhibition/Event");
        leadSourceMap.put(11, "Corporate Activity");
        leadSourceMap.put(12, "Word of Mouth");
        leadSourceMap.put(13, "Site Branding");
        leadSourceMap.put(14, "Residential Activity");
        leadSourceMap.put(15, "Direct Walkin");


        //Mode1
        ChipOptions mode1 = new ChipOptions();
        // Single selection style, used for configChips and, in most cases, for sourceChips.
        mode1.setSelectionMode(ChipGroup.SelectionMode.single);
        mode1.setCheckedTextColor(Color.parseColor("#127ec2"));
        mode1.setCheckedBackgroundColor(Color.parseColor("#FFFFFF"));
        mode1.setBackgroundColor(Color.parseColor("#ebebeb"));
        mode1.setTextColor(Color.parseColor("#333333"));

        singleChipStyle = mode1;

        //Mode2
        ChipOptions mode2 = new ChipOptions();
        // Multi selection style with a blue background, used for the channel partner chip group.
        mode2.setSelectionMode(ChipGroup.SelectionMode.multi);
        mode2.setCheckedTextColor(Color.parseColor("#127ec2"));
        mode2.setCheckedBackgroundColor(Color.parseColor("#FFFFFF"));
        mode2.setBackgroundColor(Color.parseColor("#CADDEE"));
        mode2.setTextColor(Color.parseColor("#333333"));

        multiChipStyle = mode2;

        //Mode3
        ChipOptions mode3 = new ChipOptions();
        // Multi selection style with a green background, used for the referral chip group.
        mode3.setSelectionMode(ChipGroup.SelectionMode.multi);
        mode3.setCheckedTextColor(Color.parseColor("#127ec2"));
        mode3.setCheckedBackgroundColor(Color.parseColor("#FFFFFF"));
        mode3.setBackgroundColor(Color.parseColor("#B3EBA7"));
        mode3.setTextColor(Color.parseColor("#333333"));
        greenChipStyle = mode3;

        //Mode4
        ChipOptions mode4 = new ChipOptions();
        // Selection mode none. onStart uses it for all three enquiry groups when the saved enquiry
        // is Channel Partner and a cpid exists, so none of those chips can be picked.
        mode4.setSelectionMode(ChipGroup.SelectionMode.none);
        mode4.setCheckedTextColor(Color.parseColor("#127ec2"));
        mode4.setCheckedBackgroundColor(Color.parseColor("#FFFFFF"));
        mode4.setBackgroundColor(Color.parseColor("#ebebeb"));
        mode4.setTextColor(Color.parseColor("#333333"));
        plainChipStyle = mode4;

        // Config chips are built here once. The enquiry chip groups are built later in onStart,
        // after the saved record has loaded.
        configChips = new ChipGroup(this, flexbox, singleChipStyle);
        configChips.addChips(propertyTypes);

        Log.e(TAG, "SharedPref => " + prefs.getString("edit", ""));
        ivAdd.setOnClickListener(view -> increaseBudget(view));

        ivSubstract.setOnClickListener(view -> decreaseBudget(view));

        cbWhatsappUpdate.setOnCheckedChangeListener((buttonView, isChecked) -> onWhatsappToggled(buttonView, isChecked));

        // Budget seekbar values are in lakhs. onBudgetChanged maps them to a range label and
        // updates the text.
        rSeekbar.setOnSeekbarChangeListener(number -> onBudgetChanged(number));

        rPlotSeekbar.setOnSeekbarChangeListener(number -> onPlotAreaChanged(number));
        configChips.setOnCheckedListener((index, isChecked, fromUser) -> onPropertyTypeSelected(index, isChecked, fromUser));

        // Both paths read their segments from prefs at creation time, so a project change made
        // later in prefs is not seen by this screen.
        usersRef = FirebaseDatabase.getInstance().getReference("users/" + prefs.getString(AppConstants.usersPathKey, "")
                + "/" + prefs.getString(AppConstants.projectNameKey, ""));
        userDetailsRef = FirebaseDatabase.getInstance().getReference("users_details/" + prefs.getString(AppConstants.projectNameKey, ""));
        obmUsersRef = FirebaseDatabase.getInstance().getReference("obm_users/" + prefs.getString(AppConstants.usersPathKey, "")
                + "/" + prefs.getString(AppConstants.projectNameKey, ""));
        // currentDate is fixed in onCreate, so every sitemanager read and write from this screen
        // goes to that day's node.
        siteManagerRef = FirebaseDatabase.getInstance().getReference("sitemanager/" + currentDate);
    }

    /**
     * Reloads the saved answers every time the activity starts. It registers a listener that
     * removes itself after its first callback, so it acts as a one-time read.
     */
    @Override
    protected void onStart() {
        super.onStart();

        List<TreeNode> childrenGroups = new ArrayList<>();
        // Without an "id" pref there is no record to load, and the enquiry chip groups are not
        // created.
        if (!prefs.getString("id", "").isEmpty()) {
            tokenQuery = prefs.contains(AppConstants.regTypeKey) ? obmUsersRef.child(prefs.getString("id", "")) :
                    usersRef.child(prefs.getString("id", ""));
            // tokenQuery is shared with checkDiscussionOver, which sets it again. The removal at
            // the end of this callback uses the field, so it removes from whatever query the field
            // points at then.
            tokenQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

                }

                @Override
                public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null) {
                        Log.d(TAG, "DataSnapshot value ????? " + dataSnapshot.getValue());
                        try {
                            // Caches the user's token in prefs. showTokenDialog and
                            // checkDiscussionOver read it later.
                            editor = prefs.edit();
                            editor.putString("token", String.valueOf(dataSnapshot.child("token").getValue()));
                            editor.apply();

                            // String.valueOf on a missing child gives "null", not an empty string.
                            // goNext treats "null" as no configuration.
                            selectedConfig = String.valueOf(dataSnapshot.child("config").getValue());
                            selectedBudget = dataSnapshot.hasChild("budget") ? String.valueOf(dataSnapshot.child("budget").getValue()) : "";

                            // A missing or unusable opt-in flag counts as opted in. Only a stored
                            // "0" clears the check box, and any other stored value becomes "1".
                            String optFromDB = "1";

                            if (dataSnapshot.hasChild("opt_whatsapp_update")) {
                                optFromDB = dataSnapshot.child("opt_whatsapp_update").getValue(String.class);
                                optFromDB = optFromDB.equalsIgnoreCase("0") ? "0" : "1";
                                if (optFromDB.equalsIgnoreCase("0")) {
                                    cbWhatsappUpdate.setChecked(false);
                                } else {
                                    cbWhatsappUpdate.setChecked(true);
                                }
                            } else {
                                cbWhatsappUpdate.setChecked(true);
                            }

                            // The plot section is shown only when the saved config is Plot. For
                            // any other config it is hidden.
                            if (selectedConfig.equalsIgnoreCase("Plot")) {
                                llPlot.setVisibility(View.VISIBLE);
                                // The area is stored with its " Sq.ft" suffix. For example, "1200
                                // Sq.ft" is shown as it is and then stripped to "1200" for the
                                // seekbar.
                                mSelectedPlot = String.valueOf(dataSnapshot.child("area").getValue());
                                if (mSelectedPlot != null && !mSelectedPlot.equalsIgnoreCase("") && !mSelectedPlot.equalsIgnoreCase("null")) {
                                    Log.e(TAG, "mSelectedPlot => " + mSelectedPlot);
                                    tvPlotVal.setText(mSelectedPlot);
                                    String mSelectedPlotVal = mSelectedPlot.replaceAll(" Sq.ft", "");
                                    Log.e(TAG, "Plot => " + mSelectedPlotVal);
                                    // Integer.parseInt needs a whole number once the suffix is
                                    // stripped. 500 is the seekbar's default start, so only other
                                    // values move it.
                                    if (Integer.parseInt(mSelectedPlotVal) == 500) {
                                        Log.e(TAG, "Inside If");
                                    } else {
                                        Log.e(TAG, "Inside Else");
                                        rPlotSeekbar.setMinStartValue(Float.parseFloat(mSelectedPlotVal));
                                        rPlotSeekbar.apply();
                                    }
                                }
                            } else {
                                llPlot.setVisibility(View.GONE);
                            }
                            // An empty budget leaves the seekbar at its current position. The text
                            // still shows "L" with no number.
                            if (!selectedBudget.equalsIgnoreCase("")) {
                                rSeekbar.setMinStartValue(Float.parseFloat(selectedBudget));
                                rSeekbar.apply();
                            }

                            tvBudget.setText(selectedBudget + "L");

                            // budgetValue must follow the restored budget, or the add and subtract
                            // buttons would step from 0 instead of from the saved value.
                            if (selectedBudget.equalsIgnoreCase(""))
                                budgetValue = 0;
                            else
                                budgetValue = Integer.parseInt(selectedBudget);

                            // Checks the chip whose label equals the saved config, ignoring case.
                            // For example, a saved "3 bhk" checks chip 3.
                            for (int pos : propertyTypeMap.keySet()) {
                                String property = propertyTypeMap.get(pos);
                                if (property.equalsIgnoreCase(selectedConfig)) {
                                    Log.d(TAG, "Position " + pos);
                                    configChips.checkChip(pos);
                                }
                            }

                            // When the child is missing this becomes "null". The hasChild test
                            // below keeps that case apart from a stored empty string.
                            selectedEnquiry = String.valueOf(dataSnapshot.child("enquiry").getValue()); //Source Enquiry

                            // Every branch builds all three enquiry chip groups. A saved Channel
                            // Partner enquiry with a cpid gets the plain style and sets
                            // isChannelPartner. Every other case gets the normal styles and clears
                            // it.
                            if (dataSnapshot.hasChild("enquiry")) {
                                if (selectedEnquiry.isEmpty()) {
                                    sourceChips = new ChipGroup(ThirdPageActivity.this, flexboxLayout, singleChipStyle);
                                    channelPartnerChips = new ChipGroup(ThirdPageActivity.this, flexboxLayout1, multiChipStyle);
                                    referralChips = new ChipGroup(ThirdPageActivity.this, flexboxLayout2, greenChipStyle);
                                    isChannelPartner = false;
                                } else {
                                    Log.e(TAG, "mSelectedValue ONSTART => " + selectedEnquiry);
                                    // The saved enquiry is compared ignoring case here, but goNext
                                    // switches on exact text, so only "Referral" and "Channel
                                    // Partner" spelled that way reach those cases there.
                                    if (selectedEnquiry.equalsIgnoreCase("Channel Partner")) {
                                        if (dataSnapshot.hasChild("cpid")) {
                                            sourceChips = new ChipGroup(ThirdPageActivity.this, flexboxLayout, plainChipStyle);
                                            channelPartnerChips = new ChipGroup(ThirdPageActivity.this, flexboxLayout1, plainChipStyle);
                                            referralChips = new ChipGroup(ThirdPageActivity.this, flexboxLayout2, plainChipStyle);
                                            isChannelPartner = true;
                                        } else {
                                            sourceChips = new ChipGroup(ThirdPageActivity.this, flexboxLayout, singleChipStyle);
                                            channelPartnerChips = new ChipGroup(ThirdPageActivity.this, flexboxLayout1, multiChipStyle);
                                            referralChips = new ChipGroup(ThirdPageActivity.this, flexboxLayout2, greenChipStyle);
                                            isChannelPartner = false;
                                        }
                                    } else if (selectedEnquiry.equalsIgnoreCase("Referral")) {
                                        sourceChips = new ChipGroup(ThirdPageActivity.this, flexboxLayout, singleChipStyle);
                                        channelPartnerChips = new ChipGroup(ThirdPageActivity.this, flexboxLayout1, multiChipStyle);
                                        referralChips = new ChipGroup(ThirdPageActivity.this, flexboxLayout2, greenChipStyle);
                                        isChannelPartner = false;
                                    } else {
                                        sourceChips = new ChipGroup(ThirdPageActivity.this, flexboxLayout, singleChipStyle);
                                        channelPartnerChips = new ChipGroup(ThirdPageActivity.this, flexboxLayout1, multiChipStyle);
                                        referralChips = new ChipGroup(ThirdPageActivity.this, flexboxLayout2, greenChipStyle);
                                        isChannelPartner = false;
                                    }
                                }
                            } else {
                                sourceChips = new ChipGroup(ThirdPageActivity.this, flexboxLayout, singleChipStyle);
                                channelPartnerChips = new ChipGroup(ThirdPageActivity.this, flexboxLayout1, multiChipStyle);
                                referralChips = new ChipGroup(ThirdPageActivity.this, flexboxLayout2, greenChipStyle);
                                isChannelPartner = false;
                            }

                            // isAdded is a field, so it survives later onStart calls while the
                            // activity lives.
                            Log.d(TAG, "IsAdded => " + isAdded);

                            // Chips are added to the layouts only on the first successful load.
                            // Later loads build fresh ChipGroup objects without adding chips
                            // again.
                            if (!isAdded) {
                                sourceChips.addChips(sourceNames);
                                channelPartnerChips.addChips(channelPartnerNames);
                                referralChips.addChips(referralNames);
                            }

                            // Listeners are set after the chips exist. The checkChip calls below
                            // come after this, so they go through these listeners as non-user
                            // events.
                            sourceChips.setOnCheckedListener(sourceListener);
                            channelPartnerChips.setOnCheckedListener(channelListener);
                            referralChips.setOnCheckedListener(referralListener);

                            // Restored entries key the checked chip's index. Channel Partner and Referral
                            // each have a single chip; a restored source is matched by name,
                            // ignoring case, to find its chip.
                            if (selectedEnquiry.equalsIgnoreCase("Channel Partner")) {
                                selectedChips.put("0-1", selectedEnquiry);
                                channelPartnerChips.checkChip(0);
                            } else if (selectedEnquiry.equalsIgnoreCase("Referral")) {
                                selectedChips.put("0-2", selectedEnquiry);
                                referralChips.checkChip(0);
                            } else {
                                for (int pos : leadSourceMap.keySet()) {
                                    String source = leadSourceMap.get(pos);
                                    if (source.equalsIgnoreCase(selectedEnquiry)) {
                                        Log.d(TAG, "Enquiry Position " + pos);
                                        selectedChips.put(pos + "-0", selectedEnquiry);
                                        sourceChips.checkChip(pos);
                                    }
                                }
                            }

                            // Set only after a load gets this far. A record that is null, or a
                            // NullPointerException caught above, leaves it false.
                            isAdded = true;

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs whether or not the snapshot had a value, so the listener is always
                    // removed after its first callback.
                    tokenQuery.removeEventListener(this);
                }
            });
        }
    }

    /**
     * Guards the one-time addChips in onStart.
     */
    boolean isAdded = false;

    /**
     * finish marks the activity to close. onBackPressed then also starts SecondPageActivity with
     * the mobile number, so the toolbar arrow goes back to the second page.
     */
    private void onToolbarBack(View view) {
        finish();
        onBackPressed();
    }

    /**
     * Steps the budget up by 5 lakhs and moves the seekbar. It stops once budgetValue equals 300,
     * for example 295 goes to 300 and the next tap does nothing. The seekbar's change listener
     * then updates the label and selectedBudget.
     */
    private void increaseBudget(View view) {
        if (budgetValue != 300) {
            budgetValue += 5;
            rSeekbar.setMinStartValue(Float.parseFloat(String.valueOf(budgetValue)));
            rSeekbar.apply();
        }
    }

    /**
     * Steps the budget down by 5 lakhs until budgetValue equals 0, for example 5 goes to 0 and the
     * next tap does nothing.
     */
    private void decreaseBudget(View view) {
        if (budgetValue != 0) {
            budgetValue -= 5;
            rSeekbar.setMinStartValue(Float.parseFloat(String.valueOf(budgetValue)));
            rSeekbar.apply();
        }
    }

    /**
     * Tracks the check box. goNext reads the check box again before saving, so this field and the
     * box agree when data is written.
     */
    private void onWhatsappToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            whatsapp_opt_in = "1";
        } else {
            whatsapp_opt_in = "0";
        }
    }

    /**
     * Maps a budget in lakhs to the label saved as budgettype. Each upper bound is exclusive, for
     * example 40 gives "35 - 50 Lakhs", 100 gives "1Cr to 1.5Cr" and 250 or more gives ">2.5Cr".
     */
    private void onBudgetChanged(Number number) {
        if (number.intValue() < 15) {
            budgetRange = "<15 Lakhs";
        } else if (number.intValue() < 25) {
            budgetRange = "15 to 25 Lakhs";
        } else if (number.intValue() < 35) {
            budgetRange = "25 - 35 Lakhs";
        } else if (number.intValue() < 50) {
            budgetRange = "35 - 50 Lakhs";
        } else if (number.intValue() < 75) {
            budgetRange = "50 to 75 Lakhs";
        } else if (number.intValue() < 100) {
            budgetRange = "75 to 100 Lakhs";
        } else if (number.intValue() < 150) {
            budgetRange = "1Cr to 1.5Cr";
        } else if (number.intValue() < 200) {
            budgetRange = "1.5Cr to 2Cr";
        } else if (number.intValue() < 250) {
            budgetRange = "2Cr to 2.5Cr";
        } else {
            budgetRange = ">2.5Cr";
        }

        // budgetValue follows the seekbar so the +/- buttons step from where the user left it.
        budgetValue = number.intValue();
        selectedBudget = String.valueOf(number);
        // A budget of 0 is stored as an empty string, so goNext reports "Select Budget !" even
        // though 0L is shown.
        if (selectedBudget.equalsIgnoreCase("0")) {
            tvBudget.setText("0L");
            selectedBudget = "";
        } else {
            tvBudget.setText(String.valueOf(number) + "L");
        }
    }

    /**
     * The label always ends in " Sq.ft". submitPlotDetails strips that suffix before parsing, so
     * the two must stay in step.
     */
    private void onPlotAreaChanged(Number number) {
        mSelectedPlot = String.valueOf(number);
        if (mSelectedPlot.equalsIgnoreCase("0")) {
            tvPlotVal.setText("0 Sq.ft");
        } else {
            tvPlotVal.setText(mSelectedPlot + " Sq.ft");
        }
    }

    /**
     * The budget in lakhs, shared by the +/- buttons, the seekbar listener and the onStart
     * restore.
     */
    int budgetValue = 0;

    /**
     * Only user taps change state. A check sets selectedConfig and shows the plot section only for
     * Plot. An uncheck clears selectedConfig and hides the plot section.
     */
    private void onPropertyTypeSelected(int index, boolean isChecked, boolean fromUser) {
        if (fromUser) {
            if (isChecked) {
                propertyTypeMap.put(index, propertyTypes[index]);
                selectedConfig = propertyTypes[index];
                if (selectedConfig.equalsIgnoreCase("Plot")) {
                    llPlot.setVisibility(View.VISIBLE);
                } else {
                    llPlot.setVisibility(View.GONE);
                }
            } else {
                selectedConfig = "";
                if (llPlot.getVisibility() == View.VISIBLE) {
                    llPlot.setVisibility(View.GONE);
                }
            }
            // This runs for every user event, checked or not. The index is therefore taken out of
            // propertyTypeMap right after the put above, and the onStart restore loop no longer
            // has that index to match against.
            if (propertyTypeMap.containsKey(index)) {
                propertyTypeMap.remove(index);
            }
        }
    }

    /**
     * Handles taps on the source chips. Checking one records it in selectedChips as "<index>-0",
     * unchecks whatever chip was recorded before in any group, and sets selectedEnquiry to its
     * name.
     */
    private OnChipCheckedListener sourceListener = new OnChipCheckedListener() {
        @Override
        public void onChipChecked(int index, boolean isChecked, boolean fromUser) {
            btnNext.setVisibility(View.VISIBLE);
            if (fromUser) {
                if (isChecked) {
                    // With nothing recorded yet there is nothing to uncheck, so the chip is just
                    // recorded.
                    if (selectedChips.isEmpty()) {
                        selectedChips.put(index + "-0", sourceNames[index]);
                        selectedEnquiry = sourceNames[index];
                    } else {
                        // Each recorded key is split on "-". The group digit picks the ChipGroup
                        // and the index picks the chip to uncheck. The map is then reset to hold
                        // only the new chip.
                        for (String position : selectedChips.keySet()) {
                            String[] vals = position.split("-");
                            switch (vals[1]) {
                                case "0":
                                    sourceChips.uncheckChip(Integer.parseInt(vals[0]));
                                    break;
                                case "1":
                                    channelPartnerChips.uncheckChip(Integer.parseInt(vals[0]));
                                    break;
                                case "2":
                                    referralChips.uncheckChip(Integer.parseInt(vals[0]));
                                    break;
                            }

                            selectedChips.clear();
                            selectedChips.put(index + "-0", sourceNames[index]);
                            selectedEnquiry = sourceNames[index];
                        }
                    }

                    // Covers any path where the steps above left selectedEnquiry empty.
                    if (selectedEnquiry.equalsIgnoreCase("")) {
                        selectedEnquiry = sourceNames[index];
                    }
                } else {
                    selectedEnquiry = "";
                }
            }

            // Referral and Channel Partner lead on to another screen, so the button says Next for
            // them and for no choice. Any plain source says Finish, because goNext saves and shows
            // the token dialog straight away.
            if (selectedEnquiry.equalsIgnoreCase("") ||
                    selectedEnquiry.equalsIgnoreCase("Referral") || selectedEnquiry.equalsIgnoreCase("Channel Partner")) {
                btnNext.setText("Next");
            } else {
                btnNext.setText("Finish");
            }
        }
    };


    /**
     * Same flow as sourceListener for the single Channel Partner chip. The new entry is recorded
     * with group digit 1, so a later tap elsewhere knows to uncheck it in channelPartnerChips.
     */
    private OnChipCheckedListener channelListener = new OnChipCheckedListener() {
        @Override
        public void onChipChecked(int index, boolean isChecked, boolean fromUser) {
            btnNext.setVisibility(View.VISIBLE);

            if (fromUser) {
                if (isChecked) {
                    if (selectedChips.isEmpty()) {
                        selectedChips.put(index + "-1", channelPartnerNames[index]);
                        selectedEnquiry = channelPartnerNames[index];
                    } else {
                        for (String position : selectedChips.keySet()) {
                            String[] vals = position.split("-");
                            switch (vals[1]) {
                                case "0":
                                    sourceChips.uncheckChip(Integer.parseInt(vals[0]));
                                    break;
                                case "1":
                                    channelPartnerChips.uncheckChip(Integer.parseInt(vals[0]));

                                    break;
                                case "2":
                                    referralChips.uncheckChip(Integer.parseInt(vals[0]));
                                    break;
                            }
                            selectedChips.clear();
                            selectedChips.put(index + "-1", channelPartnerNames[index]);
                            selectedEnquiry = channelPartnerNames[index];
                        }
                    }

                    if (selectedEnquiry.equalsIgnoreCase("")) {
                        selectedEnquiry = channelPartnerNames[index];
                    }
                } else {
                    selectedEnquiry = "";
                }
            }

            if (selectedEnquiry.equalsIgnoreCase("") ||
                    selectedEnquiry.equalsIgnoreCase("Referral") || selectedEnquiry.equalsIgnoreCase("Channel Partner")) {
                btnNext.setText("Next");
            } else {
                btnNext.setText("Finish");
            }
        }
    };


    /**
     * Same flow as sourceListener for the single Referral chip, recorded with group digit 2.
     */
    private OnChipCheckedListener referralListener = new OnChipCheckedListener() {
        @Override
        public void onChipChecked(int index, boolean isChecked, boolean fromUser) {
            btnNext.setVisibility(View.VISIBLE);
            if (fromUser) {
                if (isChecked) {
                    if (selectedChips.isEmpty()) {
                        selectedChips.put(index + "-2", referralNames[index]);
                        selectedEnquiry = referralNames[index];
                    } else {
                        for (String position : selectedChips.keySet()) {
                            String[] vals = position.split("-");
                            switch (vals[1]) {
                                case "0":
                                    sourceChips.uncheckChip(Integer.parseInt(vals[0]));
                                    break;
                                case "1":
                                    channelPartnerChips.uncheckChip(Integer.parseInt(vals[0]));
                                    break;
                                case "2":
                                    referralChips.uncheckChip(Integer.parseInt(vals[0]));
                                    break;
                            }

                            selectedChips.clear();
                            selectedChips.put(index + "-2", referralNames[index]);
                            selectedEnquiry = referralNames[index];
                        }
                    }
                    if (selectedEnquiry.equalsIgnoreCase("")) {
                        selectedEnquiry = referralNames[index];
                    }
                } else {
                    selectedEnquiry = "";
                }
            }

            if (selectedEnquiry.equalsIgnoreCase("") ||
                    selectedEnquiry.equalsIgnoreCase("Referral") || selectedEnquiry.equalsIgnoreCase("Channel Partner")) {
                btnNext.setText("Next");
            } else {
                btnNext.setText("Finish");
            }

        }
    };


    /**
     * Bound by ButterKnife to the home icon. It returns to MainActivity with the mobile number and
     * closes this screen.
     */
    @OnClick(R.id.iv_home)
    public void goHome() {
        Intent intent = new Intent(ThirdPageActivity.this, MainActivity.class);
        intent.putExtra("mobile", mobile);
        startActivity(intent);
        finish();
    }

    /**
     * Bound to the Next/Finish button. It checks the fields, saves them through submitPlotDetails,
     * then routes by the chosen enquiry.
     */
    @OnClick(R.id.btn_next)
    public void goNext() {
        String mSelectedValue = "";
        editor = prefs.edit();

        Log.d(TAG, "Selected Value => " + selectedConfig);
        formValid = false;
        // Checks run in this order and only the first failure is shown. For example, with no
        // config and no budget the user sees "Select Configuration !".
        if (selectedConfig.isEmpty() || selectedConfig.equalsIgnoreCase("null")) {
            mSelectedValue = "Select Configuration !";
        } else if (selectedEnquiry.isEmpty()) {
            mSelectedValue = "Select source of enquiry !";
        } else if (selectedBudget.isEmpty()) {
            mSelectedValue = "Select Budget !";
        } else {
            formValid = true;
        }

        if (!formValid) {
            showErrorSnackbar(mSelectedValue);
            return;
        }

        // The check box is read again here, so the saved opt-in matches what is on screen even if
        // the toggle listener did not run.
        whatsapp_opt_in = cbWhatsappUpdate.isChecked() ? "1" : "0";
        Log.d(TAG, "OPT for Whatsapp Update " + whatsapp_opt_in);
        // String switch uses exact, case-sensitive matching. Any value other than "Referral" or
        // "Channel Partner" takes the default branch.
        switch (selectedEnquiry) {
            case "Referral":
                Log.e(TAG, "Selected Value => Referral");
                // With no user id there is no record to update. The user is sent back to mobile
                // validation on a cleared task stack.
                if (prefs.getString("id", "").isEmpty()) {
                    AppUtils.showInfoToast(ThirdPageActivity.this, "Error Occurred during registration..Please Register again!");
                    Intent intent = new Intent(ThirdPageActivity.this, MobileValidationActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    break;
                }

                // formValid is already true at this point, because goNext returned above when it
                // was false.
                if (formValid) {
                    submitPlotDetails();
                } else {
                    return;
                }

                // A channel partner record restored with a cpid skips the referral screen and goes
                // straight to the token dialog.
                if (!isChannelPartner) {
                    Intent intent = new Intent(ThirdPageActivity.this, ReferralActivity.class);
                    intent.putExtra("mobile", mobile);
                    startActivity(intent);
                } else {
                    if (formValid) {
                        showTokenDialog();
                    }
                }

                break;
            case "Channel Partner": {
                Log.e(TAG, "Selected Value => Channel Partner");
                if (prefs.getString("id", "").isEmpty()) {
                    AppUtils.showInfoToast(ThirdPageActivity.this, "Error Occurred during registration..Please Register again!");
                    Intent intent = new Intent(ThirdPageActivity.this, MobileValidationActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    break;
                }

                if (formValid) {
                    submitPlotDetails();
                } else {
                    return;
                }

                // Unlike the referral branch, this one also finishes the activity when it opens
                // the channel partner list.
                if (!isChannelPartner) {
                    Intent intent = new Intent(ThirdPageActivity.this, ChannelPartnerListActivity.class);
                    intent.putExtra("mobile", mobile);
                    startActivity(intent);
                    finish();
                } else {
                    if (formValid) {
                        showTokenDialog();
                    }
                }

                break;
            }
            // A plain source is saved and the token dialog is shown at once. Both happen in this
            // one tap, with no further screen.
            default:
                Log.e(TAG, "Selected Value => Normal");
                if (formValid) {
                    Log.d(TAG, "selectedConfig " + selectedConfig);
                    submitPlotDetails();
                    showTokenDialog();
                } else {
                    return;
                }

                break;


        }

    }

    /**
     * Works out the plot range bucket when the config is Plot, then saves. Other configs save with
     * the current selectedArea and plotRange values.
     */
    private void submitPlotDetails() {
        if (selectedConfig.equalsIgnoreCase("Plot")) {
            Log.e(TAG, "Selected Value => Plot");
            // The area comes from the plot label text, not from mSelectedPlot, so the saved value
            // always carries the " Sq.ft" suffix that the label shows.
            mSelectedPlot = tvPlotVal.getText().toString();
            selectedArea = mSelectedPlot;
            int selectedPlotInt = Integer.parseInt(mSelectedPlot.replaceAll(" Sq.ft", ""));

            // Buckets are 250 Sq.ft wide and their upper bounds are inclusive. For example, 1200
            // gives "1001 - 1250" and exactly 1250 also gives "1001 - 1250". Above 3000 no branch
            // matches and plotRange keeps its earlier value.
            if (selectedPlotInt <= 500) {
                plotRange = "<=500";
            } else if (selectedPlotInt <= 750) {
                plotRange = "501 - 750";
            } else if (selectedPlotInt <= 1000) {
                plotRange = "751 - 1000";
            } else if (selectedPlotInt <= 1250) {
                plotRange = "1001 - 1250";
            } else if (selectedPlotInt <= 1500) {
                plotRange = "1251 - 1500";
            } else if (selectedPlotInt <= 1750) {
                plotRange = "1501 - 1750";
            } else if (selectedPlotInt <= 2000) {
                plotRange = "1751 - 2000";
            } else if (selectedPlotInt <= 2250) {
                plotRange = "2001 - 2250";
            } else if (selectedPlotInt <= 2500) {
                plotRange = "2251 - 2500";
            } else if (selectedPlotInt <= 2750) {
                plotRange = "2501 - 2750";
            } else if (selectedPlotInt <= 3000) {
                plotRange = "2751 - 3000";
            }
            // Only NullPointerException is caught, for example from a null mobile or user id
            // reaching the save.
            try {
                saveRegistration(selectedArea, selectedConfig, selectedBudget, bookingFor, leadSource, leadStatus, plotRange);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            try {
                saveRegistration(selectedArea, selectedConfig, selectedBudget, bookingFor, leadSource, leadStatus, plotRange);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes one map to both the user record and users_details. The argument in the
     * visitingWithSiteBefore slot is saved under visitingSiteWithKey, and the one in the
     * languageComfortable slot is saved under familySizeKey.
     */
    private void saveRegistration(String selectedArea, String selectedConfig, String selectedBudget, String bookingFor, String visitingWithSiteBefore,
                                  String languageComfortable, String plotRange) {
        Log.d(TAG, "Date Updating to DB " + whatsapp_opt_in);
        HashMap<String, Object> updateMap = new HashMap<>();
        updateMap.put("bookingfor", bookingFor);
        updateMap.put(AppConstants.configKey, selectedConfig);
        updateMap.put(AppConstants.budgetKey, selectedBudget);
        // Fixed values, including the "---" placeholders and empty discussion times, are written
        // on every save and replace whatever those keys held.
        updateMap.put("visittype", "---");
        updateMap.put(AppConstants.plotTypeKey, plotRange);
        updateMap.put("budgettype", budgetRange);
        updateMap.put("area", selectedArea);
        // goNext passes leadSource and leadStatus here, both "---" unless changed elsewhere.
        updateMap.put(AppConstants.visitingSiteWithKey, visitingWithSiteBefore);
        updateMap.put(AppConstants.languageComfortableKey, "---");
        updateMap.put(AppConstants.familySizeKey, languageComfortable);
        updateMap.put(AppConstants.discussionEndTimeKey, "");
        updateMap.put(AppConstants.discussionStartTimeKey, "");
        updateMap.put(AppConstants.discussionDurationKey, "");
        updateMap.put("enquiry", selectedEnquiry);
        updateMap.put("registration_status", "3");
        updateMap.put("opt_whatsapp_update", whatsapp_opt_in);
        // Same choice rule as onStart. A record read from obm_users is written back to obm_users.
        if (prefs.contains(AppConstants.regTypeKey)) {
            obmUsersRef.child(prefs.getString("id", "")).updateChildren(updateMap);
        } else {
            usersRef.child(prefs.getString("id", "")).updateChildren(updateMap);
        }

        // updateChildren only replaces the keys in the map, so other fields under the mobile node
        // are kept.
        userDetailsRef.child(mobile).updateChildren(updateMap);
    }

    /**
     * formValid is set by goNext. isChannelPartner is set by onStart from the saved enquiry and
     * cpid.
     */
    boolean formValid = false, isChannelPartner = false;

    /**
     * Shows the user's token in a dialog the user cannot dismiss by back or outside touch. When
     * the "from" pref is "SM", it also starts the token assignment check in the background while
     * the dialog is shown.
     */
    public void showTokenDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_qr_dialog);

        // With both set to false, the dialog closes only through one of its three buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Button btnOkay = dialog.findViewById(R.id.btn_ok);
        Button btnEdit = dialog.findViewById(R.id.btn_edit);
        Button btnNewForm = dialog.findViewById(R.id.btn_newform);

        TextView textView = dialog.findViewById(R.id.tv_token);
        textView.setText(prefs.getString("token", ""));
        // The message text includes the mobile number, project name and token. It is only built
        // and logged with spaces replaced by %20, and no request is sent.
        String sms = "https://www.smsstriker.com/API/sms.php?username=SMS_USERNAME&password=****&from=SENDER_ID&to="
                + mobile + "&msg=Welcome to Contoso " + prefs.getString(AppConstants.projectNameKey, "") +
                " Your Token no is " + prefs.getString("token", "") + "&type=1";
        Log.e(TAG, sms.replaceAll(" ", "%20"));

        Log.d(TAG, "From Activity " + prefs.getString("from", ""));
        // Only a site manager session ("SM") assigns the token to a manager. Other sessions only
        // see the dialog.
        if (prefs.getString("from", "").equalsIgnoreCase("SM")) {
            try {
                checkDiscussionOver(prefs.getString("id", ""));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        btnEdit.setOnClickListener(v -> openEditForm(dialog, v));
        btnOkay.setOnClickListener(v -> dialog.dismiss());

        btnNewForm.setOnClickListener(v -> startNewForm(dialog, v));


        dialog.show();

    }

    /**
     * Sets the reg_form pref to "edit" before reopening MainActivity, so that screen can open in
     * edit mode. This activity stays on the back stack.
     */
    private void openEditForm(Dialog dialog, View view) {
        dialog.dismiss();
        editor = prefs.edit();
        editor.putString("reg_form", "edit");
        editor.apply();
        Intent intent = new Intent(ThirdPageActivity.this, MainActivity.class);
        intent.putExtra("mobile", mobile);
        startActivity(intent);
    }

    /**
     * Clears the current registration and restarts from mobile validation on a new, cleared task.
     */
    private void startNewForm(Dialog dialog, View view) {
        editor = prefs.edit();
        editor.remove("id");
        editor.remove("token");
        if (prefs.contains("reg_form")) {
            editor.remove("reg_form");
        }
        // This first apply commits the removals. The project keys are then written back in a
        // second batch so the next form keeps the same project.
        editor.apply();
        // Keep the selected project after clearing the registration
        editor.putString(AppConstants.projectNameKey, savedMobile);
        editor.putString(AppConstants.projectCityKey, savedCity);
        editor.apply();
        dialog.dismiss();
        Intent intent = new Intent(ThirdPageActivity.this, MobileValidationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    /**
     * After the default back handling, SecondPageActivity is started with the mobile number and
     * this screen finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(ThirdPageActivity.this, SecondPageActivity.class);
        intent.putExtra("mobile", mobile);
        startActivity(intent);
        finish();
    }

    /**
     * Reads the user's record once and decides whether its token can be given to the manager
     * stored in prefs. Only a free token reaches assignTokenToManager.
     */
    private void checkDiscussionOver(String mCustomerToken) {
        Log.w(TAG, "Checking if discussion already over => " + mCustomerToken);
        // Overwrites the tokenQuery shared with onStart, so the removal below applies to this
        // query.
        tokenQuery = prefs.contains(AppConstants.regTypeKey) ? obmUsersRef.child(mCustomerToken) : usersRef.child(mCustomerToken);

        tokenQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                // The listener is removed first, so the check runs once even if the record changes
                // while it works.
                tokenQuery.removeEventListener(this);

                // Each missing field turns into the text "null" through String.valueOf.
                String token_id = String.valueOf(dataSnapshot.child(AppConstants.idKey).getValue());
                String discussionOver = String.valueOf(dataSnapshot.child(AppConstants.discussionOverKey).getValue());
                String token = String.valueOf(dataSnapshot.child("token").getValue());
                String customerName = String.valueOf(dataSnapshot.child(AppConstants.nameKey).getValue());
                String customerEmail = String.valueOf(dataSnapshot.child(AppConstants.emailKey).getValue());
                String customerMobile = String.valueOf(dataSnapshot.child(AppConstants.mobileKey).getValue());
                String obmFirstEntry = String.valueOf(dataSnapshot.child(AppConstants.modelFlatEntryKey).getValue());
                String obmSecondEntry = String.valueOf(dataSnapshot.child(AppConstants.modelFlatExitKey).getValue());

                Log.w(TAG, "TOken Id => " + token_id);
                Log.w(TAG, "DiscussionOver => " + discussionOver);
                Log.w(TAG, "Model Flat Entry => " + obmFirstEntry);
                Log.w(TAG, "Model Flat Exit => " + obmSecondEntry);


                // Entry "1" with an empty exit means the customer is inside the model flat, so the
                // token is not assigned. Entry and exit both "1", or both empty, lets the check go
                // on. Any other pair, such as a missing field read as "null", leads to no message
                // and no assignment.
                if (obmFirstEntry.equalsIgnoreCase("1") && obmSecondEntry.equalsIgnoreCase("")) {
                    showErrorSnackbar("Customer is at Model flat..So Cannot be assigned!");
                } else if (obmFirstEntry.equalsIgnoreCase("1") && obmSecondEntry.equalsIgnoreCase("1")
                        || obmFirstEntry.equalsIgnoreCase("") && obmSecondEntry.equalsIgnoreCase("")) {
                    // discussionOver is tested only when the stored id equals the token passed in.
                    // "3" means the discussion is over, "4" means dropped, and "1" or "2" means
                    // already assigned. Anything else, including a different id, goes on to
                    // assignment.
                    if (token_id.equalsIgnoreCase(mCustomerToken) && discussionOver.equalsIgnoreCase("3")) {
                        showErrorSnackbar("Discussion Already Over with this Token.. Please Enter different token Id");
                    } else if (token_id.equalsIgnoreCase(mCustomerToken) && discussionOver.equalsIgnoreCase("4")) {
                        showErrorSnackbar("Token Number has been Dropped Out..Cannot be assigned!!");
                    } else if (token_id.equalsIgnoreCase(mCustomerToken) && discussionOver.equalsIgnoreCase("1") ||
                            token_id.equalsIgnoreCase(mCustomerToken) && discussionOver.equalsIgnoreCase("2")) {
                        showErrorSnackbar("Token has already been assigned to someone");
                    } else {
                        try {
                            assignTokenToManager(prefs.getString(AppConstants.managerIdKey, ""), token, prefs.getString(AppConstants.managerNameKey, ""), customerName,
                                    customerEmail, customerMobile, userId);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });
    }


    /**
     * Assigns the customer's token to the manager whose id is in prefs. The manager's node under
     * sitemanager/<date> is looked up once. If it has fewer than 5 tokens and is not on break, the
     * user record is marked, the manager status is updated and the token entry is written under
     * that manager.
     */
    private void assignTokenToManager(String managerId, String token, String managerName, String customer_name, String customer_email,
                                      String customer_mobilenumber, String gIndex) {
        Log.e(TAG, "Manager Id while Assigning => " + managerId);
        Log.w(TAG, "User Name => " + customer_name);
        Log.w(TAG, "User Email => " + customer_email);
        Log.w(TAG, "User Mobile => " + customer_mobilenumber);

        // These fields are written to the customer's own record. discussionOver "1" marks it as
        // assigned, and regType falls back to "reg" when prefs has none.
        HashMap<String, Object> updateMap = new HashMap<>();
        updateMap.put(AppConstants.discussionOverKey, "1");
        updateMap.put(AppConstants.salesManagerNameKey, prefs.getString(AppConstants.managerNameKey, ""));
        updateMap.put(AppConstants.sfdcManagerNameKey, prefs.getString(AppConstants.sfdcManagerNameKey, ""));
        updateMap.put(AppConstants.salesManagerEmailKey, prefs.getString(AppConstants.managerEmailKey, ""));
        updateMap.put(AppConstants.salesManagerIdKey, managerId);
        updateMap.put(AppConstants.allocatedTimeKey, String.valueOf(System.currentTimeMillis()));
        if (prefs.contains(AppConstants.regTypeKey)) {
            updateMap.put(AppConstants.regTypeKey, prefs.getString(AppConstants.regTypeKey, ""));
        } else {
            updateMap.put(AppConstants.regTypeKey, "reg");
        }

        // Built from the full database URL with the same date segment as siteManagerRef.
        // keepSynced keeps this node cached locally.
        assignedManagerRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sitemanager/" + currentDate);
        assignedManagerRef.keepSynced(true);

        // This entry goes under the manager's tokenId/<gIndex>. Its start, end and elapsed times
        // are empty until a discussion begins.
        HashMap<String, Object> usersMap = new HashMap<>();
        usersMap.put(AppConstants.elapsedTimeKey, "");
        usersMap.put(AppConstants.endTimeKey, "");
        usersMap.put(AppConstants.startTimeKey, "");
        usersMap.put(AppConstants.allocatedTimeKey, String.valueOf(System.currentTimeMillis()));
        usersMap.put(AppConstants.tokenIdKey, token);
        usersMap.put(AppConstants.assignedByKey, prefs.getString(AppConstants.managerNameKey, ""));
        usersMap.put(AppConstants.nameKey, customer_name);
        usersMap.put(AppConstants.emailKey, customer_email);
        usersMap.put(AppConstants.mobileKey, customer_mobilenumber);
        usersMap.put("gIndex", gIndex);
        if (prefs.contains(AppConstants.regTypeKey)) {
            usersMap.put(AppConstants.regTypeKey, prefs.getString(AppConstants.regTypeKey, ""));
        } else {
            usersMap.put(AppConstants.regTypeKey, "reg");
        }

        Log.d(TAG, "managerId " + managerId);

        // token comes from String.valueOf in checkDiscussionOver, so a missing token arrives as
        // the text "null".
        if (token != null) {
            assignedManagerRef.orderByChild(AppConstants.managerIdKey).equalTo(managerId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                    showGenericError();
                    Log.d(TAG, "DataErrorr OnCancelled " + databaseError.getMessage());
                }

                @Override
                public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                    Log.d(TAG, "DataSnapShotCount " + dataSnapshot.getChildrenCount());
                    // Counts the tokenId children of the first matching manager node only. For
                    // example, a manager node with 5 tokenId entries gives 5, which blocks the
                    // assignment.
                    int count = dataSnapshot.getChildrenCount() > 0 ? (int) dataSnapshot.getChildren().iterator().next().child("tokenId").getChildrenCount() : 0;

                    // Five tokens is the limit for one manager. At the limit nothing is written.
                    if (count >= 5) {
                        showErrorSnackbar("Exceeded the maximum limit..");
                    } else {
                        // Each node that matches the manager id is handled separately, so the
                        // writes below run once per matching node.
                        for (com.google.firebase.database.DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            com.google.firebase.database.DataSnapshot status = snapshot.child(AppConstants.statusKey);
                            String statusVal = String.valueOf(status.getValue());

                            // Status "2" is shown as the manager being on a break. Nothing is
                            // written for that node.
                            if (statusVal.equalsIgnoreCase("2")) {
                                showDarkSnackbar("Sales Manager is on Break..");
                            } else {
                                if (!token.equalsIgnoreCase("")) {
                                    if (prefs.contains(AppConstants.regTypeKey)) {
                                        obmUsersRef.child(gIndex).updateChildren(updateMap);
                                    } else {
                                        usersRef.child(gIndex).updateChildren(updateMap);
                                    }
                                    Log.e(TAG, "Tokenid = > " + token + " => SalesmanagerName " + prefs.getString(AppConstants.managerNameKey, ""));
                                }

                                Log.w(TAG, "Going to hit func checkIfDiscussionOnGoing");
                                // Rebuilds the list from this node's tokenId children before the
                                // new token is written, so updateManagerStatus counts only tokens
                                // that were already there.
                                managerNodes.clear();
                                for (com.google.firebase.database.DataSnapshot entry : snapshot.child("tokenId").getChildren())
                                    managerNodes.add(new TreeNode(null, entry.getKey(), String.valueOf(entry.child(AppConstants.startTimeKey).getValue()), null, null, null));
                                try {
                                    updateManagerStatus();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }

                                // Writes the token entry under this manager's key and gIndex. The
                                // snackbar reports whether the write succeeded.
                                assignedManagerRef.child(String.valueOf(snapshot.getKey())).child("tokenId").child(gIndex).updateChildren(usersMap).addOnCompleteListener(task -> {
                                    if (task.isSuccessful()) {
                                        Log.e(TAG, "Successfully Dones");
                                        showSuccessSnackbar(managerName + " is assigned to Token no " + token);
                                    } else {
                                        showErrorSnackbar("Unable to assign Token Id to " + managerName);
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }
        // Both message strings are only built and logged with spaces replaced by %20. No request
        // is sent from here.
        String smsToCustomer = "https://www.smsstriker.com/API/sms.php?username=SMS_USERNAME&password=****&from=SENDER_ID&to="
                + customer_mobilenumber + "&msg=Welcome to " + prefs.getString(AppConstants.projectNameKey, "") + ".\nYour Token no is "
                + token + ".\nYou have been alloted to Sales Manager " + prefs.getString(AppConstants.managerNameKey, "")
                + " whose mobile number is " + prefs.getString(AppConstants.managerMobileKey, "") + "&type=1";
        Log.e(TAG, smsToCustomer.replaceAll(" ", "%20"));
        String smsToManager = "https://www.smsstriker.com/API/sms.php?username=SMS_USERNAME&password=****&from=SENDER_ID&to="
                + prefs.getString(AppConstants.managerMobileKey, "")
                + "&msg=Customer is assigneed to you\nToken No:" + token + "&type=1";

        Log.e(TAG, smsToManager.replaceAll(" ", "%20"));
    }

    /**
     * Sets the status of the site manager entry named by the siteManagerIndexKey pref, under
     * today's sitemanager node. It uses managerNodes as filled by assignTokenToManager.
     */
    private void updateManagerStatus() {
        Log.w(TAG, "Inside checkIfDiscussionOnGoing()");

        // An empty list writes status "3" directly, the same result as a list with no titled node.
        if (managerNodes.size() != 0) {
            int tokenalloted = 0;

            for (int m = 0; m < managerNodes.size(); m++) {
                currentManager = managerNodes.get(m);
                if (!currentManager.getTitle().equalsIgnoreCase("")) {
                    tokenalloted = tokenalloted + 1;
                }
            }
            Log.w(TAG, "ManagerCount=> " + tokenalloted);
            // Any node with a non-empty title makes the status "1", otherwise it is "3". For
            // example, two nodes with titles "A" and "" give a count of 1, so the status is "1".
            if (tokenalloted >= 1) {
                siteManagerRef.child(prefs.getString(AppConstants.siteManagerIndexKey, "")).child(AppConstants.statusKey).setValue("1");
            } else {
                siteManagerRef.child(prefs.getString(AppConstants.siteManagerIndexKey, "")).child(AppConstants.statusKey).setValue("3");
            }
        } else {
            siteManagerRef.child(prefs.getString(AppConstants.siteManagerIndexKey, "")).child(AppConstants.statusKey).setValue("3");
            Log.d(TAG, "Manager Status Changes Successfully");
        }

        Log.w(TAG, "Ended the checkIfDiscussionOnGoing()");
    }
}
