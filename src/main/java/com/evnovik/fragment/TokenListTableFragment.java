/*
 * Lists customer token records from Firebase Realtime Database for one project over a chosen span
 * of event dates, grouped by status and sorted by date and token number. Once the fragment is
 * visible, subscribeEventDates fills the from and to date views. Their text watchers turn the pair
 * into selectedDates with buildDateRange and call loadTokensForDates, whose per-date callbacks
 * rebuild the category lists in tokensByCategory and then call filterTokens. filterTokens copies
 * the list named by the filter spinner into tokenAdapter, and the spinners, refresh controls and
 * token-number header call it again; TokenListAdapter reports a chosen row to onTokenSelected.
 */
package com.evnovik.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.activity.FullCustomerDetailsActivity;
import com.evnovik.adapter.LargeTextSpinnerAdapter;
import com.evnovik.adapter.SmallTextSpinnerAdapter;
import com.evnovik.adapter.TokenListAdapter;
import com.evnovik.base.AppConstants;
import com.evnovik.base.AppUtils;
import com.evnovik.model.CustomerRecord;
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
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * The fragment serves as the date-picker callback, the click handler for the calendar, refresh and
 * header views, and the token-selection listener for tokenAdapter. All user input therefore
 * arrives in methods of this class, and they share the date, category and sort state held in the
 * fields below.
 */
public class TokenListTableFragment extends Fragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener, TokenListAdapter.OnTokenSelectedListener {
    private static final String TAG = TokenListTableFragment.class.getSimpleName();
    @BindView(R.id.sp_filter)
    Spinner spFilter;
    @BindView(R.id.sp_order)
    Spinner spOrder;
    @BindView(R.id.sp_projects)
    Spinner spProjects;
    @BindView(R.id.tv_from_date)
    TextView tvFromDate;
    @BindView(R.id.tv_to_date)
    TextView tvToDate;
    @BindView(R.id.lv_token_list)
    ListView lvTokenList;
    @BindView(R.id.tv_no_value)
    TextView tvNoValue;
    @BindView(R.id.tv_token_number)
    TextView tvTokenNumHeader;
    /**
     * Only one pair of these adapters is built, chosen by isTablet. projectAdapter or
     * tabletProjectAdapter first holds the filter options for spFilter and is later overwritten in
     * loadProjects by the project-name adapter. spFilter keeps the adapter it was given, so only
     * the field changes.
     */
    LargeTextSpinnerAdapter tabletProjectAdapter;
    LargeTextSpinnerAdapter tabletSortAdapter;
    SmallTextSpinnerAdapter projectAdapter;
    SmallTextSpinnerAdapter sortAdapter;
    @BindView(R.id.rl_calendar)
    RelativeLayout rlCalendar;
    @BindView(R.id.rl_to_calendar)
    RelativeLayout rlToCalendar;
    @BindView(R.id.rl_refresh)
    RelativeLayout rlRefresh;
    /**
     * These texts double as keys. filterTokens switches on the selected text, and
     * loadTokensForDates stores its category lists in tokensByCategory under the same strings. A
     * rename must be made in all three places, or that filter finds no list and shows an empty
     * table.
     */
    ArrayList<String> filterOptions = new ArrayList<String>();
    /**
     * The order spinner's text is passed to filterTokens as the filter name, not as the sort
     * order. It therefore reaches the 'Descending' and 'Ascending' cases there, which always show
     * the All list.
     */
    ArrayList<String> sortOptions = new ArrayList<>();
    /**
     * Distinct event dates as dd-MM-yyyy text, in the order the event_dates node returns them.
     * buildDateRange keeps only days found in this list, and subscribeEventDates copies it into
     * eventDateArray for the pickers.
     */
    List<String> eventDates = new ArrayList<>();
    ArrayList<String> projectNames = new ArrayList<>();
    /**
     * Used to parse the date views and picker results and to format the day keys read under
     * users/, so event dates, view texts and database keys must all use this dd-MM-yyyy pattern.
     */
    DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Taken when the fragment object is created and never changed here. Both pickers open on its
     * day and use it as the latest selectable date.
     */
    Calendar calendar = Calendar.getInstance();
    Calendar currentCalendar;
    TokenListAdapter tokenAdapter;

    boolean isTablet;
    SharedPreferences prefs;

    DatabaseReference eventDatesRef;
    DatabaseReference projectsRef;
    /**
     * Holds the last date formatted by onDateSet. If parsing fails it keeps its earlier value,
     * which is null before the first successful pick.
     */
    String selectedDate;
    private ValueEventListener eventDatesListener;
    /**
     * Array form of eventDates for setSelectableDays. It stays null until the event_dates listener
     * delivers at least one date, and while null the calendar buttons show the 'No Dates
     * Available' toast instead of a picker.
     */
    String[] eventDateArray;
    Date currentDate;

    /**
     * The Dates last returned by buildDateRange. It is replaced only when both date views hold
     * real dates; otherwise the watchers reuse the previous range, or find null if none was built.
     */
    LinkedList dateRange;

    DatabaseReference usersRef;

    /**
     * Maps a filter name to one of the category lists below. Keys are put only while reading a
     * record that has a token, so an empty map means the last load found nothing, and filterTokens
     * then shows the empty view.
     */
    HashMap<String, List<CustomerRecord>> tokensByCategory = new HashMap<>();
    List<CustomerRecord> allocatedTokens = new ArrayList<>();
    List<CustomerRecord> pendingTokens = new ArrayList<>();
    List<CustomerRecord> ongoingTokens = new ArrayList<>();
    List<CustomerRecord> completedTokens = new ArrayList<>();
    List<CustomerRecord> droppedTokens = new ArrayList<>();
    List<CustomerRecord> modelFlatTokens = new ArrayList<>();
    List<CustomerRecord> nonModelFlatTokens = new ArrayList<>();
    List<CustomerRecord> lessThan6LTokens = new ArrayList<>();
    List<CustomerRecord> greaterThan6LTokens = new ArrayList<>();
    List<CustomerRecord> unusedTokens = new ArrayList<>();
    List<CustomerRecord> unusedTokens2 = new ArrayList<>();
    /**
     * notAllottedTokens through notAtModelFlatTokens, with allTokens and the two income lists, are
     * the lists loadTokensForDates fills and exposes through tokensByCategory. One CustomerRecord
     * can be in several of them, and filterTokens sorts them in place.
     */
    List<CustomerRecord> notAllottedTokens = new ArrayList<>();
    List<CustomerRecord> allocatedPendingTokens = new ArrayList<>();
    List<CustomerRecord> allottedOngoingTokens = new ArrayList<>();
    List<CustomerRecord> allottedCompletedTokens = new ArrayList<>();
    List<CustomerRecord> tokensDroppedOut = new ArrayList<>();
    List<CustomerRecord> atModelFlatTokens = new ArrayList<>();
    List<CustomerRecord> notAtModelFlatTokens = new ArrayList<>();
    List<CustomerRecord> allTokens = new ArrayList<>();

    private ValueEventListener tokenListener;
    /**
     * Refers to the stored category list that filterTokens last showed, not a copy, so sorting it
     * reorders that category list itself.
     */
    List<CustomerRecord> currentList;

    CustomerRecord currentToken;
    /**
     * The dd-MM-yyyy day keys to read under users/. The date text watchers rebuild it, and every
     * load and filter call receives it.
     */
    ArrayList<String> selectedDates = new ArrayList<>();
    /**
     * Guards setUserVisibleHint so repeated visibility hints do not add more event-date listeners.
     * onPause and onStop clear it so that the next visible hint subscribes again.
     */
    boolean dataLoaded = false;
    String projectName;

    /**
     * Scratch fields overwritten for each record read in loadTokensForDates. After a load they
     * hold the values of the last record read; budget, amount and feedback start as '0'.
     */
    String tokenNumber;
    String timestamp;
    String customerId;
    String allocatedFlag;
    String discussionFlag;
    String tokenStatus;
    String statusCode;
    String budget = "0";
    String amount = "0";
    String feedback = "0";
    /**
     * Holds 'Descending' or 'Ascending'. The token-number header toggles it, and the category
     * cases of filterTokens sort by it.
     */
    String sortOrder = "Descending";

    /**
     * dateCount counts the listeners registered by the current load, and dateIndex counts the
     * callbacks of that load already processed. loadGeneration increases with every load so that
     * callbacks from an earlier load can recognise themselves and drop out.
     */
    int dateCount = 0;
    int dateIndex = 0;
    int loadGeneration = 0;

    public TokenListTableFragment() {
        new HashMap<>();
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException unless the host is a FragmentActivity, which the
        // getSupportFragmentManager calls later in this class also need.
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not used, and the
        // refresh action would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_token_list_table, container, false);
        // Fills the @BindView fields from rootView. Every listener set up below uses those views,
        // so this call must come before them.
        ButterKnife.bind(this, rootView);
        currentCalendar = Calendar.getInstance();
        currentDate = currentCalendar.getTime();
        dateFormat.format(currentDate);
        usersRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "users/");
        eventDatesRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "event_dates/");
        FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sitemanager/");
        FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "manager_feedback/");
        // Starts the one-time projects read. Its callback runs later, after this method returns,
        // and reads prefs, which is assigned just below.
        loadProjects();
        prefs = Objects.requireNonNull(getActivity()).getSharedPreferences(
                AppConstants.userInfoNode, Context.MODE_PRIVATE);

        // A resource flag read once per view. It picks large-text adapters for tablets and
        // small-text adapters otherwise, both here and in loadProjects.
        isTablet = getResources().getBoolean(R.bool.is_tablet);
        // Each option must match a case in filterTokens and a key put in loadTokensForDates.
        // Option 0, 'All', is the selection every reload path resets the filter spinner to.
        filterOptions.add("All");
        filterOptions.add("Not Allotted");
        filterOptions.add("Allocated & Discussion Pending");
        filterOptions.add("Allotted & Discussion Ongoing");
        filterOptions.add("Allotted & Discussion Completed");
        filterOptions.add("At Model Flat");
        filterOptions.add("Not at Model Flat");
        filterOptions.add("Tokens Dropped Out");
        sortOptions.add("Descending");
        sortOptions.add("Ascending");
        if (!isTablet) {
            projectAdapter = new SmallTextSpinnerAdapter(
                    getActivity(), filterOptions);
            spFilter.setAdapter(projectAdapter);
            sortAdapter = new SmallTextSpinnerAdapter(
                    getActivity(), sortOptions);
            spOrder.setAdapter(sortAdapter);
        } else {
            tabletProjectAdapter = new LargeTextSpinnerAdapter(
                    getActivity(), filterOptions);
            spFilter.setAdapter(tabletProjectAdapter);
            tabletSortAdapter = new LargeTextSpinnerAdapter(
                    getActivity(), sortOptions);
            spOrder.setAdapter(tabletSortAdapter);
        }

        // A change to either date view rebuilds selectedDates and starts a reload.
        // subscribeEventDates and onDateSet set these texts, so their calls are how a load
        // normally begins.
        tvFromDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) try {
                    Date startDate;
                    Date endDate;
                    // While the to-date view still shows its 'To Date' prompt, no new range is
                    // built, and the previous dateRange, or null, is used below.
                    if (!tvToDate.getText().toString().equalsIgnoreCase("To Date")) {
                        startDate = dateFormat.parse(s.toString());
                        endDate = dateFormat.parse(tvToDate.getText().toString());
                        dateRange = buildDateRange(startDate, endDate, eventDates);
                    }
                    // If no range has ever been built, dateRange is null and nothing loads,
                    // leaving selectedDates empty.
                    selectedDates.clear();
                    if (dateRange != null) {
                        for (int m = 0; m < dateRange.size(); m++) {
                            Log.e(TAG, "DateRange From => "
                                    + dateFormat.format(dateRange.get(m)));
                            selectedDates.add(dateFormat.format(dateRange.get(m)));
                        }
                        // Resets the filter to 'All' before reloading. The load empties every list
                        // and tokensByCategory first, so the filterTokens call right after it
                        // shows the empty view, and the table is drawn again when the Firebase
                        // callbacks arrive.
                        spFilter.setSelection(0);
                        loadTokensForDates(selectedDates);
                        filterTokens(selectedDates, spFilter.getSelectedItem().toString(), sortOrder);
                    }
                } catch (NumberFormatException | NullPointerException | ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        tvToDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    try {
                        Date startDate;
                        Date endDate;
                        // Same steps as the from-date watcher, with the roles of the two views
                        // swapped. Here a null dateRange reaches dateRange.size() and ends in the
                        // caught NullPointerException, so nothing loads.
                        if (!tvFromDate.getText().toString().equalsIgnoreCase("From Date")) {
                            startDate = dateFormat.parse(tvFromDate.getText().toString());
                            endDate = dateFormat.parse(s.toString());
                            dateRange = buildDateRange(startDate, endDate, eventDates);
                        }
                        selectedDates.clear();
                        for (int m = 0; m < dateRange.size(); m++) {
                            Log.e(TAG, "DateRange To => "
                                    + dateFormat.format(dateRange.get(m)));
                            selectedDates.add(dateFormat.format(dateRange.get(m)));
                        }
                        spFilter.setSelection(0);
                        loadTokensForDates(selectedDates);
                        filterTokens(selectedDates, spFilter.getSelectedItem().toString(), sortOrder);
                    } catch (NumberFormatException | NullPointerException | ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Passes the order spinner's own text, 'Descending' or 'Ascending', as the filter name.
        // filterTokens then shows the All list sorted by that text, and the sortOrder field is
        // left unchanged.
        spOrder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                filterTokens(selectedDates, spOrder.getSelectedItem().toString(), sortOrder);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // A filter change only re-reads the cached category lists; no Firebase read happens here.
        // Without both dates chosen it shows a toast instead.
        spFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                if (!tvFromDate.getText().toString().equalsIgnoreCase("From Date") && !tvToDate.getText().toString().equalsIgnoreCase("To Date")) {
                    filterTokens(selectedDates, spFilter.getSelectedItem().toString(), sortOrder);
                } else {
                    AppUtils.showInfoToast(getActivity(), "Please Select Date!");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Choosing a project reloads from Firebase for the current selectedDates once both dates
        // are set. The selection made in loadProjects can also reach this listener.
        spProjects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                if (tvFromDate.getText().toString().equalsIgnoreCase("From Date")) {
                    AppUtils.showInfoToast(getActivity(), "Please Select From Date!");
                } else if (tvToDate.getText().toString().equalsIgnoreCase("To Date")) {
                    AppUtils.showInfoToast(getActivity(), "Please Select To Date!");
                } else {
                    Log.w(TAG, "Selected Project => " + spProjects.getSelectedItem().toString());
                    spFilter.setSelection(0);
                    loadTokensForDates(selectedDates);
                    filterTokens(selectedDates, spFilter.getSelectedItem().toString(), sortOrder);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Passes the fragment as the OnTokenSelectedListener, so choices of rows in the list
        // arrive in onTokenSelected.
        tokenAdapter = new TokenListAdapter(this, getActivity(), R.layout.custom_allocation_manager_token_list);
        lvTokenList.setAdapter(tokenAdapter);

        rlCalendar.setOnClickListener(this);
        rlToCalendar.setOnClickListener(this);
        rlRefresh.setOnClickListener(this);
        tvTokenNumHeader.setOnClickListener(this);
        // Cleared so that buildDateRange sees only the dates that subscribeEventDates delivers for
        // this view.
        eventDates.clear();
        return rootView;
    }

    @Override
    public void onTokenSelected(String token, String date, String project) {
        // Opens FullCustomerDetailsActivity for the chosen token. The extras carry the token, its
        // date and its project, with 'from' set to 'normal' and 'type' set to the
        // allocation-manager key.
        Intent intent = new Intent(getContext(), FullCustomerDetailsActivity.class);
        intent.putExtra("tokenId", token);
        intent.putExtra("date", date);
        intent.putExtra("from", "normal");
        intent.putExtra("type", AppConstants.allocationManagerKey);
        intent.putExtra("project", project);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Both calendar buttons build the same picker and differ only in its tag. onDateSet reads
        // the tag to decide which date view to fill, and onResume uses it to find a picker left
        // open.
        switch (v.getId()) {
            case R.id.rl_calendar:
                // eventDateArray stays null until event dates arrive, so a picker is offered only
                // after subscribeEventDates has delivered data.
                if (eventDateArray != null && eventDateArray.length != 0) {
                    DatePickerDialog datePickerDialog = DatePickerDialog
                            .newInstance(TokenListTableFragment.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_1);
                    List<Calendar> calendarList = new ArrayList<Calendar>();
                    // Turns each event-date text into a Calendar. setSelectableDays limits the
                    // picker to these days, and setMaxDate caps it at the day held in calendar.
                    for (String eventDate : eventDateArray) {
                        Date parsedDate = null;
                        try {
                            parsedDate = dateFormat.parse(eventDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Calendar c = Calendar.getInstance();
                        c.setTime(parsedDate);
                        calendarList.add(c);
                    }
                    Calendar[] disabledDays = calendarList.toArray(
                            new Calendar[calendarList.size()]);
                    datePickerDialog.setSelectableDays(disabledDays);
                    datePickerDialog.setMaxDate(calendar);
                    // The tag 'Datepickerdialog' lets onDateSet and onResume recognise the
                    // from-date picker.
                    datePickerDialog.show(
                            Objects.requireNonNull(getActivity()).getSupportFragmentManager(),
                            "Datepickerdialog");
                    break;
                } else {
                    AppUtils.showInfoToast(getActivity(), "No Dates Available");
                }
                break;
            // Reloads tokens for the current selectedDates and the selected project with the
            // filter reset to 'All', but only after checking that both date views hold real dates.
            case R.id.rl_refresh:
                if (tvFromDate.getText().toString().equalsIgnoreCase("From Date")) {
                    AppUtils.showInfoToast(getActivity(), "Please Select From Date!");
                } else if (tvToDate.getText().toString().equalsIgnoreCase("To Date")) {
                    AppUtils.showInfoToast(getActivity(), "Please Select To Date!");
                } else {
                    Log.w(TAG, "Selected Project => " + spProjects.getSelectedItem().toString());
                    spFilter.setSelection(0);
                    loadTokensForDates(selectedDates);
                    filterTokens(selectedDates, spFilter.getSelectedItem().toString(), sortOrder);
                }
                break;
            // Builds the same picker as the from-date button, tagged 'Datepickerdialog1' so that
            // its result goes to the to-date view.
            case R.id.rl_to_calendar:
                if (eventDateArray != null && eventDateArray.length != 0) {
                    DatePickerDialog datePickerDialog = DatePickerDialog
                            .newInstance(TokenListTableFragment.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_1);
                    List<Calendar> calendarList = new ArrayList<Calendar>();
                    for (String eventDate : eventDateArray) {
                        Date parsedDate = null;
                        try {
                            parsedDate = dateFormat.parse(eventDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Calendar c = Calendar.getInstance();
                        c.setTime(parsedDate);
                        calendarList.add(c);
                    }
                    Calendar[] disabledDays = calendarList.toArray(
                            new Calendar[calendarList.size()]);
                    datePickerDialog.setSelectableDays(disabledDays);
                    datePickerDialog.setMaxDate(calendar);
                    datePickerDialog.show(
                            Objects.requireNonNull(getActivity()).getSupportFragmentManager(),
                            "Datepickerdialog1");
                } else {
                    AppUtils.showInfoToast(getActivity(), "No Dates Available");
                }
                break;
            // Tapping the token-number header toggles sortOrder and redraws the current filter.
            // Starting from the initial 'Descending', the first tap switches to 'Ascending', and
            // the next tap switches back.
            case R.id.tv_token_number:
                if (sortOrder.equalsIgnoreCase("Ascending")) {
                    sortOrder = "Descending";
                    filterTokens(selectedDates, spFilter.getSelectedItem().toString(), sortOrder);
                } else {
                    sortOrder = "Ascending";
                    filterTokens(selectedDates, spFilter.getSelectedItem().toString(), sortOrder);
                }
                break;
            default:
                break;
        }
    }

    // "dd-MM-yyyy" as "yyyyMMdd", which sorts as text in date order.
    private static String sortableDate(String date) {
        // A value without exactly two dashes, such as the text 'null' from a missing field, comes
        // back unchanged and sorts as plain text among the yyyyMMdd keys.
        String[] parts = date.split("-");
        return parts.length == 3 ? parts[2] + parts[1] + parts[0] : date;
    }

    // Orders by date (newest first), tokens of the same date by ascending token number.
    private void sortTokensAscending(final List<CustomerRecord> byAwaitingAllocationEnteredTime) {
        // Collections.sort is stable, so sorting by token first and then by date keeps the token
        // order within each date. Example: tokens 7 and 3 on one day and token 5 on an earlier day
        // end as 3, 7, then 5. Each token must parse as an int, or parseInt throws
        // NumberFormatException.
        Collections.sort(byAwaitingAllocationEnteredTime, (o1, o2) -> Integer.parseInt(o1.getToken()) - Integer.parseInt(o2.getToken()));
        Collections.sort(byAwaitingAllocationEnteredTime, (o1, o2) -> sortableDate(o2.getDate()).compareTo(sortableDate(o1.getDate())));
    }

    // Orders by date (newest first), tokens of the same date by descending token number.
    private void sortTokensDescending(final List<CustomerRecord> byAwaitingAllocationEnteredTime) {
        // Runs the same two stable passes with the token order reversed. Tokens 7 and 3 on one day
        // and 5 on an earlier day end as 7, 3, then 5.
        Collections.sort(byAwaitingAllocationEnteredTime, new Comparator<CustomerRecord>() {
            @Override
            public int compare(CustomerRecord lhs, CustomerRecord rhs) {
                return Integer.parseInt(rhs.getToken()) - Integer.parseInt(lhs.getToken());
            }
        });
        Collections.sort(byAwaitingAllocationEnteredTime, new Comparator<CustomerRecord>() {
            @Override
            public int compare(CustomerRecord o1, CustomerRecord o2) {
                return sortableDate(o2.getDate()).compareTo(sortableDate(o1.getDate()));
            }
        });
    }

    /**
     * Keeps a live listener on event_dates, so each change to that node rebuilds eventDates and
     * resets both date views. The listener is saved in eventDatesListener so that onStop can
     * remove it.
     */
    private void subscribeEventDates() {
        try {
            eventDatesRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "event_dates/");
            final ValueEventListener eventListener = new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError error) {

                }

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    Log.d(TAG, "DataSnapshot EventDate => " + snapshot.getValue());
                    eventDates.clear();
                    for (DataSnapshot eventSnapshot : snapshot.getChildren()) {
                        // Each child's event_date value becomes text. A missing value becomes
                        // 'null' through String.valueOf and is kept like any other value. A date
                        // already in the list is skipped.
                        String date = String.valueOf(eventSnapshot.child("event_date").getValue());
                        if (!eventDates.contains(date)) {
                            eventDates.add(date);
                        }
                    }
                    if (eventDates.size() != 0) {
                        eventDateArray = eventDates.toArray(new String[eventDates.size()]);
                        if (eventDates.size() >= 1) {
                            // Both views get the last date in the list, which through the watchers
                            // loads that single day: from equals to, so buildDateRange yields only
                            // the start date. The from view is set first, and its watcher may
                            // start a load against the old to-date text. The second setText starts
                            // a new load, and loadGeneration makes the earlier load's callbacks
                            // drop out.
                            tvFromDate.setText(eventDates.get(eventDates.size() - 1));
                            tvToDate.setText(eventDates.get(eventDates.size() - 1));
                        }
                    }
                }
            };
            eventDatesRef.addValueEventListener(eventListener);
            eventDatesListener = eventListener;
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers one value listener per day key at users/<date>/<project> and rebuilds the category
     * lists from their answers. The lists and tokensByCategory are emptied first, so until the
     * callbacks arrive filterTokens finds an empty map and shows the empty view.
     */
    private void loadTokensForDates(final List<String> selectedDates) {
        Log.d(TAG, "DateRangeList FilterByLanguage=> " + selectedDates.size());
        allTokens.clear();
        allocatedTokens.clear();
        pendingTokens.clear();
        ongoingTokens.clear();
        completedTokens.clear();
        droppedTokens.clear();
        modelFlatTokens.clear();
        nonModelFlatTokens.clear();
        lessThan6LTokens.clear();
        greaterThan6LTokens.clear();
        unusedTokens.clear();
        unusedTokens2.clear();
        notAllottedTokens.clear();
        allocatedPendingTokens.clear();
        allottedOngoingTokens.clear();
        allottedCompletedTokens.clear();
        tokensDroppedOut.clear();
        atModelFlatTokens.clear();
        notAtModelFlatTokens.clear();
        tokensByCategory.clear();

        Log.w(TAG, "DAte size() => " + selectedDates.size());
        dateCount = 0;
        // Each call takes a new generation number. A callback from an older call removes its own
        // listener and returns without changing the lists, so only the newest date range and
        // project fill the table.
        loadGeneration++;
        final int generation = loadGeneration;
        // The loop only registers listeners. It leaves dateCount equal to selectedDates.size() and
        // dateIndex at 0, the values the callbacks compare against. With no dates, no listener is
        // added and the lists stay empty.
        while (dateCount < selectedDates.size()) {
            dateIndex = 0;
            // Reads the project spinner's current text when the listener is registered, so a later
            // project change needs a new load to take effect.
            final DatabaseReference dateRef = usersRef.child(selectedDates.get(dateCount))
                    .child(spProjects.getSelectedItem().toString());
            dateRef.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError error) {
                            Log.e(TAG, "DatabaseError UserDetails => " + error.getDetails());
                        }

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (generation != loadGeneration) {
                                dateRef.removeEventListener(this);
                                return;
                            }
                            // The first callback of a load empties the category lists again, so
                            // this load's records start from empty lists.
                            if (dateIndex == 0) {
                                allTokens.clear();
                                allocatedTokens.clear();
                                pendingTokens.clear();
                                ongoingTokens.clear();
                                completedTokens.clear();
                                droppedTokens.clear();
                                modelFlatTokens.clear();
                                nonModelFlatTokens.clear();
                                lessThan6LTokens.clear();
                                greaterThan6LTokens.clear();
                                notAllottedTokens.clear();
                                allocatedPendingTokens.clear();
                                allottedOngoingTokens.clear();
                                allottedCompletedTokens.clear();
                                tokensDroppedOut.clear();
                                atModelFlatTokens.clear();
                                notAtModelFlatTokens.clear();
                            }
                            Log.e(TAG, "Count Language => " + dateIndex);
                            // Example with three dates: dateCount is 3, and the callbacks raise
                            // dateIndex to 1, 2 and 3. Each one removes its listener after one
                            // read, so the data is read once rather than followed live. A callback
                            // that arrives after dateIndex has reached dateCount adds nothing.
                            if (dateIndex < dateCount) {
                                for (DataSnapshot dateSnapshot : dataSnapshot.getChildren()) {
                                    // An absent child becomes the text 'null', not empty text,
                                    // through String.valueOf. The checks below therefore see
                                    // 'null' for a missing field.
                                    tokenNumber = String.valueOf(dateSnapshot.child("token").getValue());
                                    customerId = String.valueOf(dateSnapshot.child(AppConstants.nameKey).getValue());
                                    allocatedFlag = String.valueOf(dateSnapshot.child(AppConstants.modelFlatEntryKey).getValue());
                                    discussionFlag = String.valueOf(dateSnapshot.child(AppConstants.modelFlatExitKey).getValue());
                                    tokenStatus = String.valueOf(dateSnapshot.child(AppConstants.languageComfortableKey).getValue());
                                    statusCode = String.valueOf(dateSnapshot.child(AppConstants.discussionOverKey).getValue());
                                    String eventDate = String.valueOf(dateSnapshot.child(AppConstants.dateKey).getValue());
                                    projectName = String.valueOf(dateSnapshot.child("projectname").getValue());
                                    timestamp = String.valueOf(dateSnapshot.child("timestamp").getValue());
                                    budget = String.valueOf(dateSnapshot.child(AppConstants.salesManagerNameKey).getValue());
                                    amount = String.valueOf(dateSnapshot.child(AppConstants.discussionDurationKey).getValue());
                                    feedback = String.valueOf(dateSnapshot.child("feedback").getValue());
                                    // Only a stored empty text becomes '0'; a missing budget or
                                    // amount stays 'null'.
                                    if (budget.equalsIgnoreCase("")) {
                                        budget = "0";
                                    }
                                    if (amount.equalsIgnoreCase("")) {
                                        amount = "0";
                                    }
                                    // One record object is shared by every list it is added to
                                    // below, so a sort in one list does not affect the order of
                                    // another.
                                    currentToken = new CustomerRecord(tokenNumber, eventDate, timestamp, customerId, budget, allocatedFlag, discussionFlag, statusCode, amount, projectName, feedback);
                                    // String.valueOf turns a null value into the text "null". Such
                                    // records are left out of "All" and of every list below.
                                    if (!tokenNumber.equalsIgnoreCase("null")) {
                                        allTokens.add(currentToken);
                                    } else {
                                        continue;
                                    }
                                    // Only these two income texts count as below 6L. Any other
                                    // value, including a missing one read as 'null', goes to
                                    // greaterThan6LTokens.
                                    String incomeRange = String.valueOf(dateSnapshot.child(AppConstants.annualHouseholdIncomeKey).getValue());
                                    String.valueOf(dateSnapshot.child(AppConstants.visitingSiteWithKey).getValue());
                                    if (incomeRange.equalsIgnoreCase("Less than 3 Lakh") || incomeRange.equalsIgnoreCase("3 Lakh to 6 Lakh")) {
                                        lessThan6LTokens.add(currentToken);
                                    } else {
                                        greaterThan6LTokens.add(currentToken);
                                    }
                                    // Status codes '0' to '4' each pick one status list. Any other
                                    // code, such as 'null', leaves the record only in All, its
                                    // income list and possibly a model-flat list.
                                    switch (statusCode) {
                                        case "0":
                                            notAllottedTokens.add(currentToken);
                                            break;
                                        case "1":
                                            allocatedPendingTokens.add(currentToken);
                                            break;
                                        case "2":
                                            allottedOngoingTokens.add(currentToken);
                                            break;
                                        case "3":
                                            allottedCompletedTokens.add(currentToken);
                                            break;
                                        case "4":
                                            tokensDroppedOut.add(currentToken);
                                            break;
                                        default:
                                            break;
                                    }
                                    // allocatedFlag '1' puts a record in atModelFlatTokens.
                                    // notAtModelFlatTokens needs both flags stored as empty text,
                                    // so a record missing either field is in neither model-flat
                                    // list.
                                    if (allocatedFlag.equalsIgnoreCase("1")) {
                                        atModelFlatTokens.add(currentToken);
                                    }

                                    if (allocatedFlag.equalsIgnoreCase("") && discussionFlag.equalsIgnoreCase("")) {
                                        notAtModelFlatTokens.add(currentToken);
                                    }

                                    // The puts repeat for every record, but they store the same
                                    // list objects each time. The keys exist only after the first
                                    // record with a token, so a load that finds nothing leaves the
                                    // map empty. The two income keys have no matching entry in
                                    // filterOptions.
                                    tokensByCategory.put("All", allTokens);
                                    tokensByCategory.put("Less than 6L", lessThan6LTokens);
                                    tokensByCategory.put("Greater than 6L", greaterThan6LTokens);
                                    tokensByCategory.put("Not Allotted", notAllottedTokens);
                                    tokensByCategory.put("Allocated & Discussion Pending", allocatedPendingTokens);
                                    tokensByCategory.put("Allotted & Discussion Ongoing", allottedOngoingTokens);
                                    tokensByCategory.put("Allotted & Discussion Completed", allottedCompletedTokens);
                                    tokensByCategory.put("Tokens Dropped Out", tokensDroppedOut);
                                    tokensByCategory.put("At Model Flat", atModelFlatTokens);
                                    tokensByCategory.put("Not at Model Flat", notAtModelFlatTokens);
                                }
                                // Removes this listener from the same path it was registered on.
                                dateRef.removeEventListener(this);
                                dateIndex++;
                            }
                            // Once the callbacks of this load have been processed for every date,
                            // the table is redrawn with the current filter and sortOrder.
                            if (dateIndex >= dateCount) {
                                Log.e(TAG, "Pisition m Count => " + dateIndex);
                                filterTokens(selectedDates, spFilter.getSelectedItem().toString(), sortOrder);
                            }
                        }
                    });
            dateCount++;
        }
    }

    /**
     * Shows one category list in tokenAdapter, chosen by filterSelected and sorted by sortOrder.
     * It reads nothing from Firebase and relies on tokensByCategory from the last load. Without
     * both dates chosen it only shows a toast.
     */
    private void filterTokens(List<String> selectedDates, String filterSelected, String sortOrder) {
        if (tokenListener != null) {
            usersRef.removeEventListener(tokenListener);
            Log.w(TAG, "One Event Listener Removed");
        }
        if (tvFromDate.getText().toString().equalsIgnoreCase("From Date") || tvToDate.getText().toString().equalsIgnoreCase("To Date")) {
            AppUtils.showInfoToast(getActivity(), "Please Select Date!");
        } else {
            // The adapter is emptied before any case runs, so a case that returns early leaves the
            // table blank.
            tokenAdapter.clearItems();
            tokenAdapter.notifyDataSetChanged();
            Log.e(TAG, "TokenList Size inside Filter => " + tokenAdapter.getCount());
            Log.e(TAG, "filterSelected => " + filterSelected);
            // filterSelected is a filter-spinner text or, when called from the order spinner,
            // 'Descending' or 'Ascending'. Text that matches no case falls to default and leaves
            // the table empty.
            switch (filterSelected) {
                case "All":
                    tokenAdapter.clearItems();
                    tokenAdapter.notifyDataSetChanged();
                    try {
                        // The sort reorders the stored All list in place, so the chosen order
                        // remains the next time All is shown.
                        if (tokensByCategory.size() != 0) {
                            currentList = tokensByCategory.get("All");
                            switch (sortOrder) {
                                case "Descending":
                                    sortTokensDescending(currentList);
                                    break;
                                case "Ascending":
                                    sortTokensAscending(currentList);
                                    break;
                            }
                            if (currentList == null) {
                                return;
                            }
                            Log.w(TAG, "AllToken Table List Size => " + currentList.size());
                            if (currentList.size() != 0) {
                                tvNoValue.setVisibility(View.GONE);
                                lvTokenList.setVisibility(View.VISIBLE);
                                // Rows are added in currentList order, so the table shows the
                                // records in their sorted order.
                                for (int index = 0; index < currentList.size(); index++) {
                                    tokenAdapter.add(currentList.get(index));
                                    lvTokenList.setAdapter(tokenAdapter);
                                    tokenAdapter.notifyDataSetChanged();
                                }
                            } else {
                                tvNoValue.setVisibility(View.VISIBLE);
                                lvTokenList.setVisibility(View.GONE);
                            }
                        } else {
                            tvNoValue.setVisibility(View.VISIBLE);
                            lvTokenList.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        AppUtils.showInfoToast(getActivity(), "Something went wrong!");
                    }
                    break;
                // No 'Telugu' key, nor any of the language keys in the cases below, is put into
                // tokensByCategory by the code here. get therefore returns null, and the method
                // returns with the table left empty; these cases do not sort.
                case "Telugu":
                    tokenAdapter.clearItems();
                    tokenAdapter.notifyDataSetChanged();
                    try {
                        if (tokensByCategory.size() != 0) {
                            currentList = tokensByCategory.get("Telugu");
                            if (currentList == null) {
                                return;
                            }
                            Log.w(TAG, "Telugu Table List Size => " + currentList.size());
                            if (currentList.size() != 0) {
                                tvNoValue.setVisibility(View.GONE);
                                lvTokenList.setVisibility(View.VISIBLE);
                                for (int index = 0; index < currentList.size(); index++) {
                                    tokenAdapter.add(currentList.get(index));
                                    lvTokenList.setAdapter(tokenAdapter);
                                    tokenAdapter.notifyDataSetChanged();
                                }
                            } else {
                                tvNoValue.setVisibility(View.VISIBLE);
                                lvTokenList.setVisibility(View.GONE);
                            }
                        } else {
                            tvNoValue.setVisibility(View.VISIBLE);
                            lvTokenList.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                case "Bengali":
                    tokenAdapter.clearItems();
                    tokenAdapter.notifyDataSetChanged();
                    try {
                        if (tokensByCategory.size() != 0) {
                            currentList = tokensByCategory.get("Bengali");
                            if (currentList == null) {
                                return;
                            }
                            Log.w(TAG, "Bengali Table List Size => " + currentList.size());
                            if (currentList.size() != 0) {
                                tvNoValue.setVisibility(View.GONE);
                                lvTokenList.setVisibility(View.VISIBLE);
                                for (int index = 0; index < currentList.size(); index++) {
                                    tokenAdapter.add(currentList.get(index));
                                    lvTokenList.setAdapter(tokenAdapter);
                                    tokenAdapter.notifyDataSetChanged();
                                }
                            } else {
                                tvNoValue.setVisibility(View.VISIBLE);
                                lvTokenList.setVisibility(View.GONE);
                            }
                        } else {
                            tvNoValue.setVisibility(View.VISIBLE);
                            lvTokenList.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                case "Tamil":
                    tokenAdapter.clearItems();
                    tokenAdapter.notifyDataSetChanged();
                    try {
                        if (tokensByCategory.size() != 0) {
                            currentList = tokensByCategory.get("Tamil");
                            if (currentList == null) {
                                return;
                            }
                            Log.w(TAG, "Tamil Table List Size => " + currentList.size());
                            if (currentList.size() != 0) {
                                tvNoValue.setVisibility(View.GONE);
                                lvTokenList.setVisibility(View.VISIBLE);
                                for (int index = 0; index < currentList.size(); index++) {
                                    tokenAdapter.add(currentList.get(index));
                                    lvTokenList.setAdapter(tokenAdapter);
                                    tokenAdapter.notifyDataSetChanged();
                                }
                            } else {
                                tvNoValue.setVisibility(View.VISIBLE);
                                lvTokenList.setVisibility(View.GONE);
                            }
                        } else {
                            tvNoValue.setVisibility(View.VISIBLE);
                            lvTokenList.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                case "Hindi":
                    tokenAdapter.clearItems();
                    tokenAdapter.notifyDataSetChanged();
                    try {
                        if (tokensByCategory.size() != 0) {
                            currentList = tokensByCategory.get("Hindi");
                            if (currentList == null) {
                                return;
                            }
                            Log.w(TAG, "Hindi Table List Size => " + currentList.size());
                            if (currentList.size() != 0) {
                                tvNoValue.setVisibility(View.GONE);
                                lvTokenList.setVisibility(View.VISIBLE);
                                for (int index = 0; index < currentList.size(); index++) {
                                    tokenAdapter.add(currentList.get(index));
                                    lvTokenList.setAdapter(tokenAdapter);
                                    tokenAdapter.notifyDataSetChanged();
                                }
                            } else {
                                tvNoValue.setVisibility(View.VISIBLE);
                                lvTokenList.setVisibility(View.GONE);
                            }
                        } else {
                            tvNoValue.setVisibility(View.VISIBLE);
                            lvTokenList.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                case "English":
                    tokenAdapter.clearItems();
                    tokenAdapter.notifyDataSetChanged();
                    try {
                        if (tokensByCategory.size() != 0) {
                            currentList = tokensByCategory.get("English");
                            if (currentList == null) {
                                return;
                            }
                            Log.w(TAG, "EnglishTable List Size => " + currentList.size());
                            if (currentList.size() != 0) {
                                tvNoValue.setVisibility(View.GONE);
                                lvTokenList.setVisibility(View.VISIBLE);
                                for (int index = 0; index < currentList.size(); index++) {
                                    tokenAdapter.add(currentList.get(index));
                                    lvTokenList.setAdapter(tokenAdapter);
                                    tokenAdapter.notifyDataSetChanged();
                                }
                            } else {
                                tvNoValue.setVisibility(View.VISIBLE);
                                lvTokenList.setVisibility(View.GONE);
                            }
                        } else {
                            tvNoValue.setVisibility(View.VISIBLE);
                            lvTokenList.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                case "Malayalam":
                    tokenAdapter.clearItems();
                    tokenAdapter.notifyDataSetChanged();
                    try {
                        if (tokensByCategory.size() != 0) {
                            currentList = tokensByCategory.get("Malayalam");
                            if (currentList == null) {
                                return;
                            }
                            Log.w(TAG, "Malayalam Table List Size => " + currentList.size());
                            if (currentList.size() != 0) {
                                tvNoValue.setVisibility(View.GONE);
                                lvTokenList.setVisibility(View.VISIBLE);
                                for (int index = 0; index < currentList.size(); index++) {
                                    tokenAdapter.add(currentList.get(index));
                                    lvTokenList.setAdapter(tokenAdapter);
                                    tokenAdapter.notifyDataSetChanged();
                                }
                            } else {
                                tvNoValue.setVisibility(View.VISIBLE);
                                lvTokenList.setVisibility(View.GONE);
                            }
                        } else {
                            tvNoValue.setVisibility(View.VISIBLE);
                            lvTokenList.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                case "kannada":
                    tokenAdapter.clearItems();
                    tokenAdapter.notifyDataSetChanged();
                    try {
                        if (tokensByCategory.size() != 0) {
                            currentList = tokensByCategory.get("kannada");
                            if (currentList == null) {
                                return;
                            }
                            Log.w(TAG, "Kannada Table List Size => " + currentList.size());
                            if (currentList.size() != 0) {
                                tvNoValue.setVisibility(View.GONE);
                                lvTokenList.setVisibility(View.VISIBLE);
                                for (int index = 0; index < currentList.size(); index++) {
                                    tokenAdapter.add(currentList.get(index));
                                    lvTokenList.setAdapter(tokenAdapter);
                                    tokenAdapter.notifyDataSetChanged();
                                }
                            } else {
                                tvNoValue.setVisibility(View.VISIBLE);
                                lvTokenList.setVisibility(View.GONE);
                            }
                        } else {
                            tvNoValue.setVisibility(View.VISIBLE);
                            lvTokenList.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                // Reached through the order spinner. This case always shows the All list sorted by
                // its own label rather than by the sortOrder argument.
                case "Descending":
                    try {
                        if (tokensByCategory.size() != 0) {
                            currentList = tokensByCategory.get("All");
                            if (currentList.size() != 0) {
                                sortTokensDescending(currentList);
                            }
                            if (currentList == null) {
                                return;
                            }
                            Log.w(TAG, "AllToken Table List Size => " + currentList.size());
                            if (currentList.size() != 0) {
                                tvNoValue.setVisibility(View.GONE);
                                lvTokenList.setVisibility(View.VISIBLE);
                                for (int index = 0; index < currentList.size(); index++) {
                                    tokenAdapter.add(currentList.get(index));
                                    lvTokenList.setAdapter(tokenAdapter);
                                    tokenAdapter.notifyDataSetChanged();
                                }
                            } else {
                                tvNoValue.setVisibility(View.VISIBLE);
                                lvTokenList.setVisibility(View.GONE);
                            }
                        } else {
                            tvNoValue.setVisibility(View.VISIBLE);
                            lvTokenList.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        AppUtils.showInfoToast(getActivity(), "Something went wrong!");
                    }
                    break;
                // Reached through the order spinner. This case shows the All list sorted by token
                // ascending within each date, whatever the sortOrder argument holds.
                case "Ascending":
                    try {
                        if (tokensByCategory.size() != 0) {
                            currentList = tokensByCategory.get("All");
                            if (currentList.size() != 0) {
                                sortTokensAscending(currentList);
                            }
                            if (currentList == null) {
                                return;
                            }
                            Log.w(TAG, "AllToken Table List Size => " + currentList.size());
                            if (currentList.size() != 0) {
                                tvNoValue.setVisibility(View.GONE);
                                lvTokenList.setVisibility(View.VISIBLE);
                                for (int index = 0; index < currentList.size(); index++) {
                                    tokenAdapter.add(currentList.get(index));
                                    lvTokenList.setAdapter(tokenAdapter);
                                    tokenAdapter.notifyDataSetChanged();
                                }
                            } else {
                                tvNoValue.setVisibility(View.VISIBLE);
                                lvTokenList.setVisibility(View.GONE);
                            }
                        } else {
                            tvNoValue.setVisibility(View.VISIBLE);
                            lvTokenList.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        AppUtils.showInfoToast(getActivity(), "Something went wrong!");
                    }
                    break;
                // Records with status code '0'. This case and the ones below repeat the All steps
                // with their own key and sort by sortOrder; an order other than the two known
                // texts leaves the list in its stored order.
                case "Not Allotted":
                    tokenAdapter.clearItems();
                    tokenAdapter.notifyDataSetChanged();
                    try {
                        if (tokensByCategory.size() != 0) {
                            currentList = tokensByCategory.get("Not Allotted");
                            switch (sortOrder) {
                                case "Descending":
                                    sortTokensDescending(currentList);
                                    break;
                                case "Ascending":
                                    sortTokensAscending(currentList);
                                    break;
                            }
                            if (currentList == null) {
                                return;
                            }
                            Log.w(TAG, "Awaiting allocation Table List Size => " + currentList.size());
                            if (currentList.size() != 0) {
                                tvNoValue.setVisibility(View.GONE);
                                lvTokenList.setVisibility(View.VISIBLE);
                                for (int index = 0; index < currentList.size(); index++) {
                                    tokenAdapter.add(currentList.get(index));
                                    lvTokenList.setAdapter(tokenAdapter);
                                    tokenAdapter.notifyDataSetChanged();
                                }
                            } else {
                                tvNoValue.setVisibility(View.VISIBLE);
                                lvTokenList.setVisibility(View.GONE);
                            }
                        } else {
                            tvNoValue.setVisibility(View.VISIBLE);
                            lvTokenList.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        AppUtils.showInfoToast(getActivity(), "Something went wrong!");
                    }
                    break;
                // Records with status code '1', sorted by sortOrder and shown like the All case.
                case "Allocated & Discussion Pending":
                    tokenAdapter.clearItems();
                    tokenAdapter.notifyDataSetChanged();
                    try {
                        Log.e(TAG, "ALLOCATED_DISCUSSION_OVER => " + tokensByCategory.size());
                        if (tokensByCategory.size() != 0) {
                            currentList = tokensByCategory.get("Allocated & Discussion Pending");
                            switch (sortOrder) {
                                case "Descending":
                                    sortTokensDescending(currentList);
                                    break;
                                case "Ascending":
                                    sortTokensAscending(currentList);
                                    break;
                            }
                            if (currentList == null) {
                                return;
                            }
                            Log.w(TAG, "Allotted & Discussion Pending Table List Size => " + currentList.size());
                            if (currentList.size() != 0) {
                                tvNoValue.setVisibility(View.GONE);
                                lvTokenList.setVisibility(View.VISIBLE);
                                for (int index = 0; index < currentList.size(); index++) {
                                    tokenAdapter.add(currentList.get(index));
                                    lvTokenList.setAdapter(tokenAdapter);
                                    tokenAdapter.notifyDataSetChanged();
                                }
                            } else {
                                tvNoValue.setVisibility(View.VISIBLE);
                                lvTokenList.setVisibility(View.GONE);
                            }
                        } else {
                            tvNoValue.setVisibility(View.VISIBLE);
                            lvTokenList.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                // Records with status code '2', sorted by sortOrder and shown like the All case.
                case "Allotted & Discussion Ongoing":
                    tokenAdapter.clearItems();
                    tokenAdapter.notifyDataSetChanged();
                    Log.e(TAG, "ALLOCATED_DISCUSSION_ONGOINE => " + tokensByCategory.size());
                    try {
                        if (tokensByCategory.size() != 0) {
                            currentList = tokensByCategory.get("Allotted & Discussion Ongoing");
                            switch (sortOrder) {
                                case "Descending":
                                    sortTokensDescending(currentList);
                                    break;
                                case "Ascending":
                                    sortTokensAscending(currentList);
                                    break;
                            }
                            if (currentList == null) {
                                return;
                            }
                            Log.w(TAG, "Allotted & Discussion Ongoing Table List Size => " + currentList.size());
                            if (currentList.size() != 0) {
                                tvNoValue.setVisibility(View.GONE);
                                lvTokenList.setVisibility(View.VISIBLE);
                                for (int index = 0; index < currentList.size(); index++) {
                                    tokenAdapter.add(currentList.get(index));
                                    lvTokenList.setAdapter(tokenAdapter);
                                    tokenAdapter.notifyDataSetChanged();
                                }
                            } else {
                                tvNoValue.setVisibility(View.VISIBLE);
                                lvTokenList.setVisibility(View.GONE);
                            }
                        } else {
                            tvNoValue.setVisibility(View.VISIBLE);
                            lvTokenList.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;

                // Records with status code '3', sorted by sortOrder and shown like the All case.
                case "Allotted & Discussion Completed":
                    tokenAdapter.clearItems();
                    tokenAdapter.notifyDataSetChanged();
                    try {
                        Log.e(TAG, "ALLOCATED_DISCUSSION_OVER => " + tokensByCategory.size());
                        if (tokensByCategory.size() != 0) {
                            currentList = tokensByCategory.get("Allotted & Discussion Completed");
                            switch (sortOrder) {
                                case "Descending":
                                    sortTokensDescending(currentList);
                                    break;
                                case "Ascending":
                                    sortTokensAscending(currentList);
                                    break;
                            }
                            if (currentList == null) {
                                return;
                            }
                            Log.w(TAG, "Allotted & Discussion over Table List Size => " + currentList.size());
                            if (currentList.size() != 0) {
                                tvNoValue.setVisibility(View.GONE);
                                lvTokenList.setVisibility(View.VISIBLE);
                                for (int index = 0; index < currentList.size(); index++) {
                                    tokenAdapter.add(currentList.get(index));
                                    lvTokenList.setAdapter(tokenAdapter);
                                    tokenAdapter.notifyDataSetChanged();
                                }
                            } else {
                                tvNoValue.setVisibility(View.VISIBLE);
                                lvTokenList.setVisibility(View.GONE);
                            }
                        } else {
                            tvNoValue.setVisibility(View.VISIBLE);
                            lvTokenList.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                // Records whose allocatedFlag is '1', sorted by sortOrder.
                case "At Model Flat":
                    tokenAdapter.clearItems();
                    tokenAdapter.notifyDataSetChanged();
                    try {
                        Log.e(TAG, "TOKENS_DROPPED_OUT => " + tokensByCategory.size());
                        if (tokensByCategory.size() != 0) {
                            currentList = tokensByCategory.get("At Model Flat");
                            switch (sortOrder) {
                                case "Descending":
                                    sortTokensDescending(currentList);
                                    break;
                                case "Ascending":
                                    sortTokensAscending(currentList);
                                    break;
                            }
                            if (currentList == null) {
                                return;
                            }
                            Log.w(TAG, "Tokens At Model Flat Table List Size => " + currentList.size());
                            if (currentList.size() != 0) {
                                tvNoValue.setVisibility(View.GONE);
                                lvTokenList.setVisibility(View.VISIBLE);
                                for (int index = 0; index < currentList.size(); index++) {
                                    tokenAdapter.add(currentList.get(index));
                                    lvTokenList.setAdapter(tokenAdapter);
                                    tokenAdapter.notifyDataSetChanged();
                                }
                            } else {
                                tvNoValue.setVisibility(View.VISIBLE);
                                lvTokenList.setVisibility(View.GONE);
                            }
                        } else {
                            tvNoValue.setVisibility(View.VISIBLE);
                            lvTokenList.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                // Records whose two model-flat flags are both stored as empty text, sorted by
                // sortOrder.
                case "Not at Model Flat":
                    tokenAdapter.clearItems();
                    tokenAdapter.notifyDataSetChanged();
                    try {
                        Log.e(TAG, "TOKENS_DROPPED_OUT => " + tokensByCategory.size());
                        if (tokensByCategory.size() != 0) {
                            currentList = tokensByCategory.get("Not at Model Flat");
                            switch (sortOrder) {
                                case "Descending":
                                    sortTokensDescending(currentList);
                                    break;
                                case "Ascending":
                                    sortTokensAscending(currentList);
                                    break;
                            }
                            if (currentList == null) {
                                return;
                            }
                            Log.w(TAG, "Tokens Not At Model Flat Table List Size => " + currentList.size());
                            if (currentList.size() != 0) {
                                tvNoValue.setVisibility(View.GONE);
                                lvTokenList.setVisibility(View.VISIBLE);
                                for (int index = 0; index < currentList.size(); index++) {
                                    tokenAdapter.add(currentList.get(index));
                                    lvTokenList.setAdapter(tokenAdapter);
                                    tokenAdapter.notifyDataSetChanged();
                                }
                            } else {
                                tvNoValue.setVisibility(View.VISIBLE);
                                lvTokenList.setVisibility(View.GONE);
                            }
                        } else {
                            tvNoValue.setVisibility(View.VISIBLE);
                            lvTokenList.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                // Records with status code '4', sorted by sortOrder and shown like the All case.
                case "Tokens Dropped Out":
                    tokenAdapter.clearItems();
                    tokenAdapter.notifyDataSetChanged();
                    try {
                        Log.e(TAG, "TOKENS_DROPPED_OUT => " + tokensByCategory.size());
                        if (tokensByCategory.size() != 0) {
                            currentList = tokensByCategory.get("Tokens Dropped Out");
                            switch (sortOrder) {
                                case "Descending":
                                    sortTokensDescending(currentList);
                                    break;
                                case "Ascending":
                                    sortTokensAscending(currentList);
                                    break;
                            }
                            if (currentList == null) {
                                return;
                            }
                            Log.w(TAG, "Tokens DroppedOut Table List Size => " + currentList.size());
                            if (currentList.size() != 0) {
                                tvNoValue.setVisibility(View.GONE);
                                lvTokenList.setVisibility(View.VISIBLE);
                                for (int index = 0; index < currentList.size(); index++) {
                                    tokenAdapter.add(currentList.get(index));
                                    lvTokenList.setAdapter(tokenAdapter);
                                    tokenAdapter.notifyDataSetChanged();
                                }
                            } else {
                                tvNoValue.setVisibility(View.VISIBLE);
                                lvTokenList.setVisibility(View.GONE);
                            }
                        } else {
                            tvNoValue.setVisibility(View.VISIBLE);
                            lvTokenList.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads projects/ once and fills the project spinner with the distinct project_name values. It
     * then selects the project saved in prefs and disables the spinner, so the project cannot be
     * changed from this screen.
     */
    private void loadProjects() {
        projectsRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "projects/");
        projectsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                projectNames.clear();
                Log.d(TAG, "Project List " + dataSnapshot.getValue());
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    if (!projectNames.contains(String.valueOf(postSnapshot.child("project_name").getValue()))) {
                        projectNames.add(String.valueOf(postSnapshot.child("project_name").getValue()));
                    }
                }
                // The project adapter fields are overwritten here, while spFilter keeps the filter
                // adapter it was given in onCreateView.
                if (!isTablet) {
                    projectAdapter = new SmallTextSpinnerAdapter(
                            getActivity(), projectNames);
                    spProjects.setAdapter(projectAdapter);
                } else {
                    tabletProjectAdapter = new LargeTextSpinnerAdapter(
                            getActivity(), projectNames);
                    spProjects.setAdapter(tabletProjectAdapter);
                }
                // indexOf gives -1 when the saved name is not among the loaded projects, including
                // when the default empty text is returned.
                int position = projectNames.indexOf(prefs.getString(AppConstants.projectNameKey, ""));
                Log.e(TAG, "Project Index => " + position);
                spProjects.setSelection(position);
                spProjects.setEnabled(false);
            }
        });
    }

    // Start date plus every following day up to the end date that is a known event date.
    private LinkedList buildDateRange(Date start, Date end, List<String> eventDateArray) {
        LinkedList<Date> daysBetween = new LinkedList<Date>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

        Date date = new Date(start.getTime());
        daysBetween.add(new Date(date.getTime()));
        // Example: with a start on day 1, an end on day 4, and event dates on days 1, 2 and 4, the
        // result is days 1, 2 and 4. If the end is on or before the start, only the start is
        // returned, and the start is included even when it is not an event date.
        while (date.compareTo(end) < 0) {
            // Steps forward exactly 24 hours in milliseconds. Each new day is formatted as
            // dd-MM-yyyy and kept only if that text is among the event dates.
            date = new Date(date.getTime() + 24L * 60 * 60 * 1000);
            if (eventDateArray.contains(dateFormat.format(date))) {
                daysBetween.add(new Date(date.getTime()));
            }
        }
        return daysBetween;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        final String tag = view.getTag();
        String date = "You picked the following date: " + dayOfMonth + "/"
                + (monthOfYear + 1) + "/" + year;
        Log.d(TAG, "date => " + date);

        // monthOfYear is zero-based, hence the +1. The unpadded day-month-year text is parsed with
        // dateFormat and formatted back zero-padded, so day 5 of month index 2 becomes '05-03-'
        // followed by the year.
        String selectedFromDate1 = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
        Date d;
        try {
            d = dateFormat.parse(selectedFromDate1);
            selectedDate = dateFormat.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The picker's tag picks the view to fill. Setting the view's text fires its watcher,
        // which builds the new range and reloads.
        switch (tag) {
            case "Datepickerdialog":
                tvFromDate.setText(selectedDate);
                break;
            case "Datepickerdialog1":
                tvToDate.setText(selectedDate);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Runs the same checks and reload as the refresh view in onClick. The method returns
            // false in every path.
            case R.id.action_refresh:
                Log.e(TAG, "Fragment Action Refresh " + sortOrder);
                if (tvFromDate.getText().toString().equalsIgnoreCase("From Date")) {
                    AppUtils.showInfoToast(getActivity(), "Please Select From Date!");
                } else if (tvToDate.getText().toString().equalsIgnoreCase("To Date")) {
                    AppUtils.showInfoToast(getActivity(), "Please Select To Date!");
                } else {
                    Log.w(TAG, "Selected Project => " + spProjects.getSelectedItem().toString());
                    spFilter.setSelection(0);
                    loadTokensForDates(selectedDates);
                    filterTokens(selectedDates, spFilter.getSelectedItem().toString(), sortOrder);
                }
                return false;
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the menu that contains action_refresh, which onOptionsItemSelected handles.
        inflater.inflate(R.menu.site_manager_menu, menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing dataLoaded lets the next visibility hint subscribe to event dates again.
        dataLoaded = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the event-dates listener so that it stops resetting the date views while the
        // fragment is stopped.
        if (eventDatesListener != null) {
            eventDatesRef.removeEventListener(eventDatesListener);
        }
        dataLoaded = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A from-date or to-date picker still held by the activity's fragment manager under its
        // tag is pointed back at this fragment, so its result reaches onDateSet.
        DatePickerDialog datepickerdialog = (DatePickerDialog) Objects.requireNonNull(getActivity()).getSupportFragmentManager().
                findFragmentByTag("Datepickerdialog");
        if (datepickerdialog != null) {
            datepickerdialog.setOnDateSetListener(this);
        }
        DatePickerDialog toDatePickerDialog = (DatePickerDialog) getActivity().getSupportFragmentManager().
                findFragmentByTag("Datepickerdialog1");
        if (toDatePickerDialog != null) {
            toDatePickerDialog.setOnDateSetListener(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The superclass always receives true, whatever the argument. Subscribing needs
        // isVisible(), which is false before the view is attached, so a hint that arrives before
        // onCreateView does nothing. dataLoaded stops repeated hints from adding more event-date
        // listeners until onPause or onStop clears it.
        super.setUserVisibleHint(true);
        if (isVisible() && isVisibleToUser && !dataLoaded) {
            Log.w(TAG, "Fragment Visible to User Now");
            subscribeEventDates();
            dataLoaded = true;
        }
    }
}
