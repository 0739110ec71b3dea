/*
 * Shows the customers recorded for one project across a chosen range of event dates, read from a
 * Firebase Realtime Database. On creation the activity loads the project names into a spinner and
 * the distinct event dates from the database. It pre-fills both date fields with the last event
 * date. Each change to the from date, the to date or the project rebuilds the list of matching
 * dates and calls loadCustomers. That method queries users/<date>/<project> once per date and
 * merges the results into one adapter. Two date pickers limit the choice to known event dates, and
 * tapping a row opens a full-screen detail fragment.
 */
package com.evnovik.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.FullscreenDialogFragment;
import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.evnovik.model.CustomerInfo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class DateRangeCustomerListActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener
{
    private static final String TAG = DateRangeCustomerListActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar mToolbar;


    @BindView(R.id.iv_refresh)
    ImageView ivRefresh;
    @BindView(R.id.tv_no_value)
    TextView tvNoValue;
    @BindView(R.id.lv_customer_list)
    ListView lvCustomerList;
    @BindView(R.id.tv_from_date)
    TextView tvFromDate;
    @BindView(R.id.tv_to_date)
    TextView tvToDate;
    @BindView(R.id.rl_from_calendar)
    RelativeLayout rlFromCalendar;
    @BindView(R.id.rl_to_calendar)
    RelativeLayout rlToCalendar;
    @BindView(R.id.sp_projects)
    Spinner spProjects;

    /**
     * Distinct event_date strings, in the order the database returns them. They are refilled by
     * loadEventDates and passed to getMatchingDates when a range is computed.
     */
    List<String> eventDates = new ArrayList<>();
    /**
     * Array copy of eventDates used to build the selectable days of both pickers. While it is null
     * or empty, the calendar taps only show "No Dates Available".
     */
    String dateArray[];
    /**
     * selectedDate2 holds the last picked date reformatted as dd-MM-yyyy. It keeps its previous
     * value if parsing the picked date fails.
     */
    String selectedDate, selectedDate2;

    ArrayList<String> projectNames = new ArrayList<>();

    // Firebase reference
    DatabaseReference usersRef, projectsRef, eventDatesRef;

    boolean isTablet;

    ArrayList<String> dateRangeStrings = new ArrayList<>();
    /**
     * Result of the last getMatchingDates call. Each watcher reuses it unchanged when the other
     * date field still shows its placeholder, so an earlier range can be reloaded.
     */
    LinkedList dateRange = new LinkedList();

    String salesPerson, channelName;
    CustomerInfo lastCustomer;

    /**
     * Entries are only added through tokenAdapter.add in loadCustomers, so in the shown code this
     * list only ever gets cleared.
     */
    List<CustomerInfo> tokenList = new ArrayList<>();
    TokenListAdapter tokenAdapter;

    SmallProjectSpinnerAdapter smallProjectAdapter;
    ProjectSpinnerAdapter projectAdapter;

    /**
     * None of these are assigned in this class. They are passed as they stand into every
     * CustomerInfo built in loadCustomers.
     */
    String sourceType, locationName, ownerName, unitNumber, existValue, empValue, refValue, refEmpValue;

    /**
     * Shared format for parsing and printing every date in this screen. A day or month written
     * with one digit, such as "5-3-", still parses, and format then pads it to "05-03-".
     */
    DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Captured once when the activity is created. Both pickers open on this day and use it as
     * their maximum date.
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * Reads the event_dates node once and keeps each child's event_date without duplicates. The
     * last one is then written into both date fields. Each setText fires the text watchers set up
     * in onCreate, which start a customer load.
     */
    private void loadEventDates()
    {
        eventDatesRef.addListenerForSingleValueEvent(new ValueEventListener() {


            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                Log.d(TAG, "DataSnapshot EventDate => " + dataSnapshot.getValue());

                // Cleared first so that a repeated call does not append to the earlier results.
                eventDates.clear();


                for (DataSnapshot eventDateSnapshot : dataSnapshot.getChildren())
                {
                    String eventDate = String.valueOf(eventDateSnapshot.child("event_date").getValue());


                    // An absent event_date child becomes the string "null" through String.valueOf
                    // and is stored like any other value.
                    if (!eventDates.contains(eventDate))
                        eventDates.add(eventDate);


                }

                if (eventDates.size() != 0)
                {
                    dateArray = eventDates.toArray(new String[eventDates.size()]);


                    if (eventDates.size() >= 1)
                    {
                        // The from field is set before the to field. Its watcher therefore still
                        // sees the "To Date" placeholder and keeps the old dateRange. The second
                        // setText is the one that computes the real range.
                        tvFromDate.setText(eventDates.get(eventDates.size() - 1));
                        tvToDate.setText(eventDates.get(eventDates.size() - 1));

                    }
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {

            }
        });

    }


    /**
     * Fetches the projects node once and fills the spinner with distinct project_name values. It
     * then selects the project name stored in the preferences.
     */
    private void loadProjects()
    {
        projectsRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "projects/");

        projectsRef.addListenerForSingleValueEvent(new ValueEventListener() {


            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                projectNames.clear();
                Log.d(TAG, "Project List " + dataSnapshot.getValue());

                for (DataSnapshot projectName : dataSnapshot.getChildren())
                {
                    if (!projectNames.contains(String.valueOf(projectName.child("project_name").getValue())))
                        projectNames.add(String.valueOf(projectName.child("project_name").getValue()));
                }

                // A phone gets the adapter whose closed view uses 15sp text; a tablet gets the one
                // with 18sp. Both use the same list of names.
                if (!isTablet)
                {

                    smallProjectAdapter = new SmallProjectSpinnerAdapter(DateRangeCustomerListActivity.this, projectNames);
                    spProjects.setAdapter(smallProjectAdapter);

                }

                else
                {
                    projectAdapter = new ProjectSpinnerAdapter(DateRangeCustomerListActivity.this, projectNames);
                    spProjects.setAdapter(projectAdapter);
                }

                // indexOf returns -1 when the stored name is absent or empty, and that value is
                // passed to setSelection as it is.
                int selectedProjectIndex = projectNames.indexOf(prefs.getString(AppConstants.projectNameKey, ""));
                Log.e(TAG, "Project Index => " + selectedProjectIndex);
                spProjects.setSelection(selectedProjectIndex);
            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {

            }
        });

    }


    /**
     * Shared between loadCustomers and its callbacks. loadCount counts answered dates, dateIndex
     * is the loop cursor, and loadGeneration identifies the newest load request.
     */
    int loadCount = 0, dateIndex = 0, loadGeneration = 0;

    /**
     * Queues one single-value read of users/<date>/<project> per date and merges every answer into
     * tokenAdapter. The list is shown once all of them have arrived. For example, with three dates
     * the loop queues three listeners and leaves dateIndex at 3. Each callback then raises
     * loadCount, and the third one (loadCount == 3) reverses the rows and sets the adapter. An
     * empty date list queues nothing and shows the no-value text.
     */
    private void loadCustomers(final List<String> dateRangeList, final String selectedProject)
    {
        // Only the adapter's tokens list is cleared here; the list inside ArrayAdapter that
        // super.add also fills is left as it is.
        tokenList.clear();
        tokenAdapter.tokens.clear();

        // A snapshot of the request number is captured by every callback. It lets answers from an
        // older call be dropped once a newer load has started.
        final int generation = ++loadGeneration;
        Log.d(TAG, "DateRangeList=> " + dateRangeList.size());
        // The loop cursor is a field, so the callbacks read its final value rather than the index
        // at which they were queued.
        dateIndex = 0;
        while (dateIndex < dateRangeList.size())
        {
            // Reset on each pass, so loadCount is 0 once the loop ends and the first callback to
            // arrive sees 0.
            loadCount = 0;
            selectedDate = dateRangeList.get(dateIndex);
            Log.d(TAG, "Index Looping => " + dateIndex);
            Log.d(TAG, "Selected date => " + selectedDate);

            usersRef.child(dateRangeList.get(dateIndex)).child(selectedProject).addListenerForSingleValueEvent(new ValueEventListener() {


                @Override
                public void onDataChange(DataSnapshot dataSnapshot)
                {
                    // Stale answer: a later loadCustomers call has already incremented
                    // loadGeneration.
                    if (generation != loadGeneration)
                        return;
                    try
                    {
                        // The first answer for this request clears the lists again, dropping rows
                        // from any earlier request that may still have been shown.
                        if (loadCount == 0)
                        {
                            tokenList.clear();
                            tokenAdapter.tokens.clear();
                        }

                        Log.e(TAG, "Customre Lit Count  => " + loadCount);
                        // Callbacks run after the loop has left dateIndex at the list size, so
                        // this lets through at most that many answers.
                        if (loadCount < dateIndex)
                        {
                            for (DataSnapshot tokenSnapshot : dataSnapshot.getChildren())
                            {
                                Log.d(TAG, "SnapShot => " + tokenSnapshot.getValue());
                                tvNoValue.setVisibility(View.GONE);
                                lvCustomerList.setVisibility(View.VISIBLE);

                                // Each absent child turns into the string "null" through
                                // String.valueOf, not into a null reference.
                                final String tokenId = String.valueOf(tokenSnapshot.child("token").getValue());
                                final String date = String.valueOf(tokenSnapshot.child("date").getValue());
                                final String name = String.valueOf(tokenSnapshot.child("name").getValue());
                                final String email = String.valueOf(tokenSnapshot.child("email").getValue());
                                final String mobile = String.valueOf(tokenSnapshot.child("mobile").getValue());
                                final String company = String.valueOf(tokenSnapshot.child("company").getValue());
                                final String designation = String.valueOf(tokenSnapshot.child("designation").getValue());
                                final String workLocation = String.valueOf(tokenSnapshot.child(AppConstants.workLocationKey).getValue());
                                final String config = String.valueOf(tokenSnapshot.child("config").getValue());
                                final String budget = String.valueOf(tokenSnapshot.child("budget").getValue());
                                final String purpose = String.valueOf(tokenSnapshot.child("purpose").getValue());
                                final String bookingFor = String.valueOf(tokenSnapshot.child("bookingfor").getValue());
                                final String enquiry = String.valueOf(tokenSnapshot.child("enquiry").getValue());
                                final String cpOrg = String.valueOf(tokenSnapshot.child("cporg").getValue());
                                final String cpCode = String.valueOf(tokenSnapshot.child("cpcode").getValue());
                                final String cpMobile = String.valueOf(tokenSnapshot.child("cpmobile").getValue());
                                final String income = String.valueOf(tokenSnapshot.child(AppConstants.annualHouseholdIncomeKey).getValue());
                                final String language = String.valueOf(tokenSnapshot.child(AppConstants.languageComfortableKey).getValue());
                                final String familySize = String.valueOf(tokenSnapshot.child(AppConstants.familySizeKey).getValue());

                                // The four referral fields are only read for entries whose enquiry
                                // is "Referral". They are stored in activity fields that the next
                                // referral overwrites, and are not given to CustomerInfo.
                                if (enquiry.equalsIgnoreCase("Referral"))
                                {
                                    refValue = String.valueOf(tokenSnapshot.child("refvalue").getValue());
                                    existValue = String.valueOf(tokenSnapshot.child("existvalue").getValue());
                                    empValue = String.valueOf(tokenSnapshot.child("empvalue").getValue());
                                    refEmpValue = String.valueOf(tokenSnapshot.child("refempvalue").getValue());
                                }

                                Log.e(TAG, "Tokenid from Db = > " + tokenId);
                                Log.e(TAG, "ToeknQuaal 1 => " + tokenId.equalsIgnoreCase(null));
                                Log.e(TAG, "ToeknQuaal 2 => " + tokenId.equalsIgnoreCase("null"));


                                // Skips entries without a token child, whose id became the text
                                // "null" above.
                                if (!tokenId.equalsIgnoreCase("null"))
                                {
                                    lastCustomer = new CustomerInfo(tokenId, name, email, mobile, company, designation, workLocation
                                            , config, budget, purpose, bookingFor, enquiry, cpOrg, cpCode, cpMobile, sourceType,
                                            locationName, ownerName, unitNumber, salesPerson, channelName, income, language, familySize, date, selectedProject);


                                    // Goes through the overridden add, so the row lands in tokens,
                                    // the list getItem and getCount read.
                                    tokenAdapter.add(lastCustomer);


                                }
                            }

                            // Counted once per answered date, including dates with no children.
                            loadCount++;

                            Log.w(TAG, "dateRangeList.size() " + dateRangeList.size());
                            // Only the last expected answer shows the list, so rows are not
                            // displayed while only some dates have loaded.
                            if (loadCount == dateRangeList.size())
                            {
                                // Reverses the combined order in which rows were added, which
                                // follows the order the answers arrived.
                                Collections.reverse(tokenAdapter.tokens);
                                lvCustomerList.setAdapter(tokenAdapter);
                            }
                        }


                    } catch (NullPointerException | IndexOutOfBoundsException | NumberFormatException e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError)
                {
                    Log.e(TAG, "DatabaseError => " + databaseError.getDetails());
                }
            });

            dateIndex++;
        }


        // Runs right after the listeners are queued, when tokens has just been cleared. Each
        // callback that finds a child later switches the list back to visible.
        if (tokenAdapter.tokens.size() == 0)
        {
            tvNoValue.setVisibility(View.VISIBLE);
            lvCustomerList.setVisibility(View.GONE);
        }

        else
        {
            tvNoValue.setVisibility(View.GONE);
            lvCustomerList.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Called by both pickers; the dialog's fragment tag decides which date field receives the
     * picked day.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                          int dayOfMonth)
    {

        Log.e(TAG, "DatePickerDialog View => " + view.getTag() + " => " + view);

        String date = "You picked the following date: " + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        Log.d(TAG, "date => " + date);


        // monthOfYear is zero-based, hence the +1. Day 5 with monthOfYear 2 gives "5-3-" followed
        // by the year, which the parse and format below turn into "05-03-" and the year.
        String selectedDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;


        try
        {
            Date parsedDate = dateFormat.parse(selectedDate);
            selectedDate2 = dateFormat.format(parsedDate);

        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        TextView tvDate = null;

        // The tags match those passed to show for the from and to pickers. Any other tag returns
        // without touching either field.
        switch (view.getTag())
        {
            case "Datepickerdialog":
                tvDate = tvFromDate;
                break;
            case "Datepickerdialog1":
                tvDate = tvToDate;
                break;
            default:
                return;
        }

        // Setting the text fires that field's watcher, which recomputes the range and reloads the
        // customers.
        tvDate.setText(selectedDate2);


    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Refresh is refused while either field still shows its placeholder text. With no
            // selected project it does nothing, and otherwise it reloads using the date list
            // already built.
            case R.id.iv_refresh:
                if (tvFromDate.getText().toString().equalsIgnoreCase("From Date"))
                    showErrorSnackbar("Please Select From Date!");

                else if (tvToDate.getText().toString().equalsIgnoreCase("To Date"))
                    showErrorSnackbar("Please Select To Date!");
                else if (spProjects.getSelectedItem() != null)
                    loadCustomers(dateRangeStrings, spProjects.getSelectedItem().toString());

                break;
            case R.id.rl_from_calendar:

                DatePickerDialog dpdFrom = null;

                // dateArray stays null until loadEventDates has answered, so a tap made before
                // that shows the error snackbar.
                if (dateArray != null && dateArray.length != 0)
                {

                    dpdFrom = DatePickerDialog.newInstance(
                            DateRangeCustomerListActivity.this,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)
                    );

                    dpdFrom.setVersion(DatePickerDialog.Version.VERSION_1);


                    // Every event date that parses becomes a Calendar; strings in another format
                    // are printed and skipped.
                    List<Calendar> datesToBeDisabled = new ArrayList<>();


                    for (String dates : dateArray)
                    {
                        Date parsedDate = null;
                        try
                        {
                            // Event dates are expected in dd-MM-yyyy, the same format as
                            // dateFormat.
                            parsedDate = dateFormat.parse(dates);

                        } catch (ParseException e)
                        {
                            e.printStackTrace();
                            continue;
                        }


                        // This local shadows the field, so the setMaxDate call below receives the
                        // field, not the last parsed date.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(parsedDate);
                        datesToBeDisabled.add(calendar);


                    }


                    Calendar[] disabledDays =
                            datesToBeDisabled.toArray(new Calendar[datesToBeDisabled.size()]);
                    // The days in this array become the only days the user can pick, so any other
                    // day is not selectable.
                    dpdFrom.setSelectableDays(disabledDays);
                    // Caps the picker at the day the activity was created, so event dates after it
                    // cannot be chosen.
                    dpdFrom.setMaxDate(calendar);


                    // This tag is later read by onDateSet to pick the from field and by onResume
                    // to find the dialog again.
                    dpdFrom.show(getSupportFragmentManager(), "Datepickerdialog");


                }

                else
                    showErrorSnackbar("No Dates Available");

                break;

            case R.id.rl_to_calendar:
                DatePickerDialog dpdTo = null;

                if (dateArray != null && dateArray.length != 0)
                {

                    // Same construction as the from picker. Only the tag differs, and it routes
                    // the result to the to field.
                    dpdTo = DatePickerDialog.newInstance(
                            DateRangeCustomerListActivity.this,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)
                    );

                    dpdTo.setVersion(DatePickerDialog.Version.VERSION_1);


                    List<Calendar> datesToBeDisabled = new ArrayList<>();


                    for (String dates : dateArray)
                    {
                        Date parsedDate = null;
                        try
                        {
                            parsedDate = dateFormat.parse(dates);

                        } catch (ParseException e)
                        {
                            e.printStackTrace();
                            continue;
                        }


                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(parsedDate);
                        datesToBeDisabled.add(calendar);


                    }


                    Calendar[] disabledDays =
                            datesToBeDisabled.toArray(new Calendar[datesToBeDisabled.size()]);
                    dpdTo.setSelectableDays(disabledDays);
                    dpdTo.setMaxDate(calendar);


                    // The tag "Datepickerdialog1" sends the picked date to the to field in
                    // onDateSet.
                    dpdTo.show(getSupportFragmentManager(), "Datepickerdialog1");


                }

                else
                    showErrorSnackbar("No Dates Available");

                break;
        }
    }

    /**
     * Binds the views, creates the two database references the loaders need, and starts both
     * loads. It then attaches the watchers that turn a date or project change into a customer
     * query.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_range_customer_list);
        ButterKnife.bind(this);

        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);

        // The navigation button runs the normal back handling and then also calls finish on this
        // activity.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
                finish();
            }
        });

        // Read from a boolean resource, which can take different values for different device
        // configurations. loadProjects uses it to choose between the two spinner adapters.
        isTablet = getResources().getBoolean(R.bool.is_tablet);

        usersRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "users/");

        eventDatesRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "event_dates/");


        // Both reads answer asynchronously and in no fixed order. The project spinner may still be
        // empty when the event dates fill the date fields.
        loadProjects();
        loadEventDates();


        // Created right after the loads are started; its list must exist before loadCustomers
        // clears it.
        tokenAdapter = new TokenListAdapter(this, R.layout.custom_token_list_item_layout);
        lvCustomerList.setAdapter(tokenAdapter);


        // Any change to the from date rebuilds the list of matching dates and reloads. A parse
        // failure, or a null project when the spinner is empty, is caught and only printed.
        tvFromDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

                if (s != null)
                {
                    try
                    {
                        // The range is only recomputed when the to field holds a real date;
                        // otherwise the previous dateRange is used again.
                        if (!tvToDate.getText().toString().equalsIgnoreCase("To Date"))
                        {
                            Date fromDate = dateFormat.parse(s.toString());
                            Date toDate = dateFormat.parse(tvToDate.getText().toString());
                            dateRange = getMatchingDates(fromDate, toDate, eventDates);
                        }

                        // Rebuilt from dateRange on every change, formatted back to dd-MM-yyyy to
                        // match the date keys queried in loadCustomers.
                        dateRangeStrings.clear();

                        if (dateRange != null)
                        {
                            for (int i = 0; i < dateRange.size(); i++)
                            {
                                Log.e(TAG, "DateRange From => " + dateFormat.format(dateRange.get(i)));
                                dateRangeStrings.add(dateFormat.format(dateRange.get(i)));
                            }

                            // getSelectedItem returns null until the projects have loaded. The
                            // toString call then throws a NullPointerException, which the catch
                            // below absorbs.
                            loadCustomers(dateRangeStrings, spProjects.getSelectedItem().toString());
                        }


                    } catch (NumberFormatException | NullPointerException | ParseException e)
                    {
                        e.printStackTrace();
                    }
                }

            }
        });

        tvToDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

                if (s != null)
                {
                    try
                    {
                        // Mirror of the from watcher: the range is only recomputed once the from
                        // field holds a real date.
                        if (!tvFromDate.getText().toString().equalsIgnoreCase("From Date"))
                        {
                            Date fromDate = dateFormat.parse(tvFromDate.getText().toString());
                            Date toDate = dateFormat.parse(s.toString());
                            dateRange = getMatchingDates(fromDate, toDate, eventDates);
                        }

                        dateRangeStrings.clear();

                        if (dateRange != null)
                        {
                            for (int i = 0; i < dateRange.size(); i++)
                            {
                                Log.e(TAG, "DateRange To => " + dateFormat.format(dateRange.get(i)));
                                dateRangeStrings.add(dateFormat.format(dateRange.get(i)));
                            }

                            loadCustomers(dateRangeStrings, spProjects.getSelectedItem().toString());
                        }


                    } catch (NumberFormatException | NullPointerException | ParseException e)
                    {
                        e.printStackTrace();
                    }
                }

            }
        });


        // Changing the project reloads the current date list, after the same placeholder checks as
        // the refresh button. The first selection made by setSelection in loadProjects can also
        // land here.
        spProjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                if (tvFromDate.getText().toString().equalsIgnoreCase("From Date"))
                    showErrorSnackbar("Please Select From Date!");

                else if (tvToDate.getText().toString().equalsIgnoreCase("To Date"))
                    showErrorSnackbar("Please Select To Date!");

                else
                    loadCustomers(dateRangeStrings, spProjects.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        rlFromCalendar.setOnClickListener(this);
        rlToCalendar.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);

    }

    /**
     * Date picker fragments re-created by the fragment manager do not keep the listener they were
     * given. Finding them by tag and setting this activity again lets a dialog restored after
     * recreation still deliver its result.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // re-bind the listener
        DatePickerDialog dpd = (DatePickerDialog) getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null)
        {
            dpd.setOnDateSetListener(this);
        }

        DatePickerDialog dpd1 = (DatePickerDialog) getSupportFragmentManager().findFragmentByTag("Datepickerdialog1");
        if (dpd1 != null)
        {
            dpd1.setOnDateSetListener(this);
        }
    }


    /**
     * List adapter for customers that keeps its own tokens list next to ArrayAdapter's internal
     * one. getItem and getCount read only tokens, so that list decides what the ListView shows.
     */
    class TokenListAdapter extends ArrayAdapter<CustomerInfo>
    {

        /**
         * Public so the activity can clear and reverse it directly during a load.
         */
        public List<CustomerInfo> tokens = new ArrayList<>();
        private Context context;
        private int layoutId;

        public TokenListAdapter(Context context, int layoutId)
        {
            super(context, layoutId);
            this.context = context;
            this.layoutId = layoutId;
        }

        /**
         * Writes to both lists. Clearing tokens alone leaves the ArrayAdapter copy untouched, but
         * the overridden getters ignore that copy.
         */
        @Override
        public void add(CustomerInfo token)
        {
            tokens.add(token);
            super.add(token);
        }


        @Override
        public CustomerInfo getItem(int index)
        {
            return this.tokens.get(index);
        }

        @Override
        public int getCount()
        {
            return this.tokens.size();
        }

        /**
         * Reuses convertView through the ViewHolder tag and fills the token number, name and date.
         * It also sets a fresh click listener each time, so a recycled row opens the customer for
         * its current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;


            // A new row is inflated and its three TextViews are looked up once and cached in the
            // tag. Recycled rows skip the findViewById calls.
            if (convertView == null)
            {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(layoutId, parent, false);

                viewHolder = new ViewHolder();

                viewHolder.tokenNumberView = convertView.findViewById(R.id.tv_token_number);
                viewHolder.customerNameView = convertView.findViewById(R.id.tv_customer_name);
                viewHolder.atModelFlatView = convertView.findViewById(R.id.tv_at_model_flat);


                convertView.setTag(viewHolder);
            }

            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The third field shows the customer's date, set at 16sp for every row.
            final CustomerInfo customer = (CustomerInfo) getItem(position);

            viewHolder.tokenNumberView.setText(customer.getTokenId());
            viewHolder.customerNameView.setText(customer.getName());
            viewHolder.atModelFlatView.setText(customer.getDate());
            viewHolder.atModelFlatView.setTextSize(16);


            // Packs the token id, date, project and the sales-manager type into arguments for
            // FullscreenDialogFragment.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {

                    CustomerInfo customerInfo = getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("tokenId", customerInfo.getTokenId());
                    bundle.putString("date", customerInfo.getDate());
                    bundle.putString("type", AppConstants.salesManagerKey);
                    bundle.putString("project", customerInfo.getProject());

                    FragmentManager fm = getSupportFragmentManager();
                    Fragment fragment = new FullscreenDialogFragment();
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // Added over the activity's content view and put on the back stack, so
                    // pressing back removes the detail fragment before leaving the screen.
                    ft.add(android.R.id.content, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });

            return convertView;
        }

        /**
         * Holds the three views found for one row so that a recycled row does not look them up
         * again.
         */
        public class ViewHolder
        {
            TextView tokenNumberView;
            TextView customerNameView;
            TextView atModelFlatView;
        }
    }


    /**
     * Spinner adapter used on tablets. It reads the same list object that loadProjects fills, and
     * a new instance is built on every project load.
     */
    class ProjectSpinnerAdapter extends BaseAdapter implements SpinnerAdapter
    {
        private final Context context;
        private ArrayList<String> projectNames;

        Typeface typeface;

        public ProjectSpinnerAdapter(Context context, ArrayList<String> projectNames)
        {
            this.projectNames = projectNames;
            this.context = context;
            // Loaded from assets each time an adapter is built. It is applied only to the closed
            // spinner view, not to the drop-down rows.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Brown-Regular.otf");
        }

        @Override
        public int getCount()
        {
            return projectNames.size();
        }

        @Override
        public Object getItem(int position)
        {
            return projectNames.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        // Here is the trick for single line spinner.
        // It looks like a composite view but It is simply TextView
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A new TextView is built on every call and convertView is ignored. The down-arrow
            // drawable at the end makes the closed view look like a drop-down.
            TextView text = new TextView(context);

            text.setGravity(Gravity.START);
            text.setPadding(0, 8, 8, 8);
            text.setTextSize(18);
            text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0);
            text.setText(projectNames.get(position));
            text.setTypeface(typeface);
            text.setTextColor(Color.parseColor("#333333"));
            return text;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            // Drop-down rows have no arrow and no custom font, and use larger vertical padding
            // than the closed view.
            TextView text = new TextView(context);
            text.setPadding(0, 12, 8, 12);
            text.setTextSize(18);
            text.setGravity(Gravity.START);
            text.setText(projectNames.get(position));
            text.setTextColor(Color.parseColor("#333333"));
            return text;
        }
    }


    /**
     * Phone version of the project adapter; the only difference is the 15sp text in the closed
     * view.
     */
    class SmallProjectSpinnerAdapter extends BaseAdapter implements SpinnerAdapter
    {
        private final Context context;
        private ArrayList<String> projectNames;

        Typeface typeface;

        public SmallProjectSpinnerAdapter(Context context, ArrayList<String> projectNames)
        {
            this.projectNames = projectNames;
            this.context = context;
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Brown-Regular.otf");
        }

        @Override
        public int getCount()
        {
            return projectNames.size();
        }

        @Override
        public Object getItem(int position)
        {
            return projectNames.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        // Here is the trick for single line spinner.
        // It looks like a composite view but It is simply TextView
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            TextView text = new TextView(context);

            text.setGravity(Gravity.START);
            text.setPadding(0, 8, 8, 8);
            // Smaller than the tablet's 18sp, while the drop-down rows stay at 18sp.
            text.setTextSize(15);
            text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0);
            text.setText(projectNames.get(position));
            text.setTypeface(typeface);
            text.setTextColor(Color.parseColor("#333333"));
            return text;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            TextView text = new TextView(context);
            text.setPadding(0, 12, 8, 12);
            text.setTextSize(18);
            text.setGravity(Gravity.START);
            text.setText(projectNames.get(position));
            text.setTextColor(Color.parseColor("#333333"));
            return text;
        }
    }

}
