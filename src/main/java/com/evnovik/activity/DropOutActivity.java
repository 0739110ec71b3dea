/*
 * Lists customer tokens for one event date and the project stored in preferences, read from a
 * Firebase users tree and filtered by a status value ("0" is shown as Pending, "4" as Drop Out),
 * and lets the user move selected tokens between those two statuses. Event dates come from the
 * event_dates node; they fill a picker that allows only those days, and the last date in list
 * order is shown first. loadUsersForDate attaches a child listener and a value listener to
 * users/<date>/<project>; each new load and onStop detach the previous pair. Tapping rows builds
 * the adapter's selectedItems map, which sets the Drop Out or Revert button. A drop-out needs a
 * reason from a chip dialog, plus a name when the reason is "SM requested DO". The spinner only
 * checks a radio button, and the radio listener does the loading.
 */
package com.evnovik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.Task;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.AppUtils;
import com.evnovik.base.BaseActivity;
import com.evnovik.chipview.ChipGroup;
import com.evnovik.chipview.ChipOptions;
import com.google.android.flexbox.FlexboxLayout;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Implements the date-set callback for the picker and one click handler that switches on view id
 * for the calendar row and the action button.
 */
public class DropOutActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener{

    public static final String LOG_TAG = DropOutActivity.class.getSimpleName();
    /**
     * eventDatesRef and usersRef are built in onCreate from AppConstants.firebaseDatabaseUrl.
     * loadedRef is the users/<date>/<project> node now being listened to, and it stays null until
     * the first load.
     */
    DatabaseReference eventDatesRef, usersRef, loadedRef;
    /**
     * Kept together with countListener so that both can be removed from loadedRef before another
     * load starts and in onStop.
     */
    ChildEventListener usersListener;
    ValueEventListener countListener;
    /**
     * Array copy of eventDateList, used for the picker's selectable days; it stays null until a
     * read returns at least one date, and onClick checks for that.
     */
    String[] eventDates;
    /**
     * Distinct event_date values in snapshot child order. The one-shot read and the persistent
     * listener both clear it and rebuild it.
     */
    List<String> eventDateList = new ArrayList<>();
    ArrayList<PendingUser> pendingUserList = new ArrayList<>();

    /**
     * dateFormat is the key format of event dates under users/. Picker output and highlighted
     * dates both pass through it.
     */
    DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    DateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
    DateFormat inputFormat = new SimpleDateFormat("hh:mm aa");

    @BindView(R.id.radiogroup) RadioGroup radioGroup;
    @BindView(R.id.rb_drop_out) RadioButton rbDropOut;
    @BindView(R.id.rb_pending) RadioButton rbPending;
    /**
     * Its text is both the label and the date key that reloads and writes use, so whatever is
     * shown here decides which users/<date> node is read or changed.
     */
    @BindView(R.id.tv_selected_date) TextView tvSelectedDate;
    @BindView(R.id.tv_selected_pending_count) TextView tvSelectedPendingCount;
    @BindView(R.id.rl_calendar) RelativeLayout rlCalendar;
    /**
     * Its text ("Drop Out" or "Revert", set by updateActionButton) is what onClick switches on to
     * pick the action.
     */
    @BindView(R.id.tv_add_to_drop) TextView tvAddToDropOut;
    @BindView(R.id.lv_pending_user_list) ListView lvPendingUserList;
    @BindView(R.id.tv_no_value) TextView tvNoValue;
    @BindView(R.id.ll_add_to_dropout) LinearLayout llAddToDropout;
    @BindView(R.id.ll_selected_count) LinearLayout llSelectedCount;
    @BindView(R.id.sp_filter) Spinner spFilter;
    @BindView(R.id.mToolbar)
    Toolbar mToolbar;

    /**
     * Only one of the two adapters is created, and isTablet decides which.
     */
    PhoneFilterAdapter phoneFilterAdapter;
    TabletFilterAdapter tabletFilterAdapter;
    /**
     * The spinner listener switches on these exact strings, so a label and its case must match.
     */
    ArrayList<String> filterOptions = new ArrayList<>();
    boolean isTablet;

    /**
     * Captured once when the activity is created; it supplies both the picker's opening date and
     * its maximum date.
     */
    Calendar pickerCalendar = Calendar.getInstance();

    /**
     * selectedDate holds the last picked date in dd-MM-yyyy form. dropOutReason is the chip label
     * chosen in the reason dialog, and "" means none is chosen.
     */
    String selectedDate, dropOutReason, feedback = "";

    Calendar currentCalendar;
    Date today;

    private ValueEventListener eventDatesListener;
    /**
     * Scratch reference that the listener loops and onChildAdded reuse; it carries no meaning
     * between callbacks.
     */
    PendingUser selectedItem;
    PendingUserAdapter pendingAdapter;
    /**
     * Set in onChildAdded from the checked radio button ("4" for Drop Out, "0" for Pending) and
     * compared with each added child's status.
     */
    String allotmentStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drop_out);
        // Must follow setContentView so that the @BindView fields resolve against the inflated
        // layout; every later view access depends on it.
        ButterKnife.bind(this);
        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setTitle(new SpannableString("Pending Customer List"));
        setupToolbar(mToolbar);

        mToolbar.setNavigationOnClickListener(view -> onBackClicked(view));


        currentCalendar = Calendar.getInstance();
        today = currentCalendar.getTime();
        String currentF = dateFormat.format(today);

        eventDatesRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl+"event_dates/");
        usersRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "users/");

        // The adapter exists before loadEventDates runs, because that read's callback ends in
        // loadUsersForDate, which clears the adapter's lists.
        pendingAdapter = new PendingUserAdapter(DropOutActivity.this,R.layout.custom_user_pending_list_item);

        lvPendingUserList.setAdapter(pendingAdapter);

        isTablet = getResources().getBoolean(R.bool.is_tablet);

        // One-shot read of the dates; onStart also attaches a persistent listener on the same
        // node.
        loadEventDates();

        filterOptions.add("Show Pending");
        filterOptions.add("Show Dropouts");
        BaseAdapter adapter=null;
        if(!isTablet) {
            phoneFilterAdapter = new PhoneFilterAdapter(DropOutActivity.this, filterOptions);
            adapter = phoneFilterAdapter;
        }
        else {
            tabletFilterAdapter = new TabletFilterAdapter(DropOutActivity.this, filterOptions);
            adapter = tabletFilterAdapter;
        }

        spFilter.setAdapter(adapter);

        spFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Maps a spinner label to a radio button. While tvSelectedDate still reads the
                // placeholder "Select Date", no date is chosen and nothing changes.
                switch (filterOptions.get(i)){

                    case "Show Pending":

                        if(tvSelectedDate.getText().toString().equalsIgnoreCase("Select Date")){
                            // Do nothing
                        }
                        else {
                            llAddToDropout.setVisibility(View.GONE);
                            // The selection is keyed by ids of the rows being replaced, so it is
                            // cleared; the radio button checked here reloads the rows.
                            pendingAdapter.selectedItems.clear();
                            // Checking a button that is already checked raises no change event, so
                            // choosing the option that matches the current radio state does not
                            // reload.
                            rbPending.setChecked(true);
                        }
                        break;

                    case "Show Dropouts" :

                        if(tvSelectedDate.getText().toString().equalsIgnoreCase("Select Date")){
                            // Do nothing
                        }
                        else {
                            llAddToDropout.setVisibility(View.GONE);
                            pendingAdapter.selectedItems.clear();
                            rbDropOut.setChecked(true);
                        }
                        break;

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Do Nothing
            }
        });


        // onRadio changed
        radioGroup.setOnCheckedChangeListener((radioGroup, i) -> {

            // The group passes the id of the newly checked button, and its text picks the status:
            // "Pending" loads "0" and "Drop Out" loads "4".
            RadioButton rb = radioGroup.findViewById(i);

            switch (rb.getText().toString()){

                case "Pending":

                    if(tvSelectedDate.getText().toString().equalsIgnoreCase("Select Date")){
                        // Do nothing
                    }
                    else {
                        llAddToDropout.setVisibility(View.GONE);
                        pendingAdapter.selectedItems.clear();
                        loadUsersForDate(tvSelectedDate.getText().toString(),"0");
                    }
                    break;

                case "Drop Out" :

                    if(tvSelectedDate.getText().toString().equalsIgnoreCase("Select Date")){
                        // Do nothing
                    }
                    else {
                        llAddToDropout.setVisibility(View.GONE);
                        pendingAdapter.selectedItems.clear();
                        loadUsersForDate(tvSelectedDate.getText().toString(),"4");
                    }
                    break;
            }
        });

        // Both views go to onClick, which tells them apart by id.
        rlCalendar.setOnClickListener(this);
        tvAddToDropOut.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // A picker shown before the activity was recreated is found by the same tag onClick uses
        // and gets this instance as its listener, so a date picked afterwards reaches the live
        // activity.
        DatePickerDialog dpd = (DatePickerDialog) getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        if(dpd !=null){
            dpd.setOnDateSetListener(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Adding event listener for event dates
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Log.d(LOG_TAG, "DataSnapshot EventDate => " + dataSnapshot.getValue());

                eventDateList.clear();
                for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {
                    // A child without event_date gives the string "null" through String.valueOf,
                    // and that string is treated as a date like any other.
                    String eventDate = String.valueOf(postSnapshot.child("event_date").getValue());
                    if(!eventDateList.contains(eventDate)){
                        eventDateList.add(eventDate);
                    }
                }

                // An empty result leaves eventDates, the label and the list as they were.
                if (eventDateList.size() == 0) {
                    // DO Nothing
                } else {

                    eventDates = eventDateList.toArray(new String[eventDateList.size()]);

                    if (eventDateList.size() >= 1) {

                        // The shown date is kept while it is still an event date; otherwise the
                        // last date in list order becomes the selected date. Users are reloaded
                        // for the shown date.
                        if (!eventDateList.contains(tvSelectedDate.getText().toString())) {
                            tvSelectedDate.setText(eventDateList.get(eventDateList.size() - 1));
                            llAddToDropout.setVisibility(View.GONE);
                            pendingAdapter.selectedItems.clear();
                        }

                        // Reloads for the checked status; if neither button is checked, nothing is
                        // loaded. After onStop has detached the user listeners, this call attaches
                        // fresh ones.
                        if(rbDropOut.isChecked()){
                            loadUsersForDate(tvSelectedDate.getText().toString(),"4");
                        }
                        else if(rbPending.isChecked()){
                            loadUsersForDate(tvSelectedDate.getText().toString(),"0");
                        }

                    }

                }


            }
        };
        // The listener is kept in a field so that the same instance can be passed to
        // removeEventListener in onStop.
        eventDatesRef.addValueEventListener(listener);
        eventDatesListener = listener;

    }


    @Override
    protected void onStop() {
        super.onStop();

        if (eventDatesListener != null) {
            eventDatesRef.removeEventListener(eventDatesListener);
        }
        // Both listeners are removed from the same node; onStart's date listener later reattaches
        // them through loadUsersForDate.
        if (loadedRef != null) { loadedRef.removeEventListener(usersListener); loadedRef.removeEventListener(countListener); }
    }


    // Loads the event dates once and shows the users of the latest one
    private void loadEventDates() {
        // Unlike the listener in onStart, this always replaces the label with the last listed
        // date, even when a date is already shown.
        eventDatesRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Log.d(LOG_TAG, "DataSnapshot EventDate => " + dataSnapshot.getValue());

                eventDateList.clear();
                for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {
                    String eventDate = String.valueOf(postSnapshot.child("event_date").getValue());
                    if(!eventDateList.contains(eventDate)){
                        eventDateList.add(eventDate);
                    }
                }

                if (eventDateList.size() == 0) {
                    // DO Nothing
                } else {

                    eventDates = eventDateList.toArray(new String[eventDateList.size()]);

                    if (eventDateList.size() >= 1) {

                        tvSelectedDate.setText(eventDateList.get(eventDateList.size() - 1));
                        // loading data from latest event date

                        if(rbDropOut.isChecked()){
                            loadUsersForDate(tvSelectedDate.getText().toString(),"4");

                        }
                        else if(rbPending.isChecked()){
                            loadUsersForDate(tvSelectedDate.getText().toString(),"0");

                        }


                    }

                }


            }
        });
    }


    // Get Users of  a particular date

    private void loadUsersForDate(String selectedDate, String allotmentStatus) {

        // Empties the rows before the new query delivers children, so rows from the old date or
        // status never mix with new ones.
        pendingAdapter.items.clear();
        pendingAdapter.notifyDataSetChanged();
        Log.d(LOG_TAG,"SelectDate=> " + selectedDate);
        Log.d(LOG_TAG,"Allotment Status => " + allotmentStatus);

       // Detaches the previous pair before loadedRef is replaced; once the field moves on, the old
       // reference can no longer be reached.
       if (loadedRef != null) { loadedRef.removeEventListener(usersListener); loadedRef.removeEventListener(countListener); }
       // Path is users/<date>/<project>, with the project name read from preferences and
       // defaulting to "".
       loadedRef = usersRef.child(selectedDate).child(prefs.getString(AppConstants.projectNameKey,""));
       // Only children whose status child equals the given string are delivered. With Firebase
       // queries, a child whose status moves off that value arrives as onChildRemoved, so a
       // drop-out or revert takes the row off this list. Values stored as numbers would not match
       // these string arguments.
       loadedRef.orderByChild(AppConstants.discussionOverKey).equalTo(allotmentStatus).addChildEventListener(usersListener = new ChildEventListener() {
           @Override
           public void onCancelled(DatabaseError databaseError) {

           }

           @Override
           public void onChildChanged(DataSnapshot dataSnapshot, String s) {

               Log.d(LOG_TAG,"ONData Change => "+dataSnapshot.getValue());
               String customerName = String.valueOf(dataSnapshot.child("name").getValue());
               String token_no = String.valueOf(dataSnapshot.child("token").getValue());
               String allotment_status = String.valueOf(dataSnapshot.child(AppConstants.discussionOverKey).getValue());
               String mobile = String.valueOf(dataSnapshot.child(AppConstants.mobileKey).getValue());
               // feedback is an activity field shared by onChildChanged and onChildAdded, so it
               // holds whatever the last callback read.
               feedback = String.valueOf(dataSnapshot.child("feedback").getValue());


               // Rows are matched by userId (the mobile child), so every row sharing that mobile
               // receives the new name, token, status and feedback.
               for(int i=0;i<pendingAdapter.items.size(); i++){
                   selectedItem = pendingAdapter.items.get(i);
                   if(selectedItem.getUserId().equalsIgnoreCase(mobile)){
                       selectedItem.setName(customerName);
                       selectedItem.setToken(token_no);
                       selectedItem.setStatus(allotment_status);
                       selectedItem.setFeedback(feedback);
                       pendingAdapter.notifyDataSetChanged();
                   }
               }


           }

           @Override
           public void onChildMoved(DataSnapshot dataSnapshot, String s) {

           }

           @Override
           public void onChildAdded(DataSnapshot dataSnapshot, String s) {
               try {
                   Log.d(LOG_TAG, "DatasnapChildAdded " + dataSnapshot.getValue());
                   // The "id" child becomes PendingUser.id, the key used for selection, removal
                   // and the write paths.
                   String tokenNumber = String.valueOf(dataSnapshot.child("id").getValue());
                   String customerName = String.valueOf(dataSnapshot.child("name").getValue());
                   String token_no = String.valueOf(dataSnapshot.child("token").getValue());
                   String allotment_status = String.valueOf(dataSnapshot.child(AppConstants.discussionOverKey).getValue());
                   feedback = String.valueOf(dataSnapshot.child("feedback").getValue());
                   String mobile = String.valueOf(dataSnapshot.child(AppConstants.mobileKey).getValue());
                   if (rbDropOut.isChecked()) {
                       // If neither button is checked, the value from an earlier callback stays;
                       // if it is still null, equalsIgnoreCase throws NullPointerException, and
                       // the catch below turns that into an error snackbar.
                       DropOutActivity.this.allotmentStatus = "4";
                   } else if (rbPending.isChecked()) {
                       DropOutActivity.this.allotmentStatus = "0";
                   }

                   Log.w(LOG_TAG,"allotmentStatus => " + DropOutActivity.this.allotmentStatus);
                   Log.w(LOG_TAG,"discussionOver => " + allotment_status);

                   // A second filter on top of the query: a child is added only if its status
                   // matches the checked radio button, e.g. "0" while Pending is checked.
                   if(DropOutActivity.this.allotmentStatus.equalsIgnoreCase(allotment_status)) {
                       DropOutActivity.this.selectedItem = new PendingUser(token_no,customerName,
                               allotment_status,
                               tvSelectedDate.getText().toString(),
                               DropOutActivity.this.prefs.getString(AppConstants.projectNameKey,""),
                               feedback,
                               mobile,
                               tokenNumber);
                       // The adapter's add appends to its own items list, which getView and
                       // getCount read.
                       DropOutActivity.this.pendingAdapter.add(DropOutActivity.this.selectedItem);
                       // Setting the adapter again makes the ListView rebuild from it after each
                       // added child.
                       DropOutActivity.this.lvPendingUserList.setAdapter(DropOutActivity.this.pendingAdapter);
                       DropOutActivity.this.pendingAdapter.notifyDataSetChanged();
                   }

               } catch (NumberFormatException | NullPointerException|IndexOutOfBoundsException|DatabaseException e) {
                   showErrorSnackbar("Error while getting data!");
               }
           }

           @Override
           public void onChildRemoved(DataSnapshot dataSnapshot) {
               Log.w(LOG_TAG,"onChildRemoved DataSnapShot => " + dataSnapshot.getValue());
               // Rows are matched by the removed child's "id" value and taken out of items.
               String tokenNumber = String.valueOf(dataSnapshot.child("id").getValue());

               for(int i =0;i < DropOutActivity.this.pendingAdapter.items.size(); i++){
                   DropOutActivity.this.selectedItem = DropOutActivity.this.pendingAdapter.items.get(i);

                   if(DropOutActivity.this.selectedItem.getId().equalsIgnoreCase(tokenNumber)){
                       Log.e(LOG_TAG,"tokenNumber DataRemoved => " + tokenNumber);
                       DropOutActivity.this.pendingAdapter.items.remove(i);
                       DropOutActivity.this.pendingAdapter.notifyDataSetChanged();
                   }

               }

           }
       });

        // Listens on the whole node rather than the filtered query, so any change under it re-runs
        // this check; it decides between the empty text and the list from the adapter's row count,
        // not from the snapshot.
        loadedRef.addValueEventListener(countListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (pendingAdapter.items.size() == 0) {
                    tvNoValue.setVisibility(View.VISIBLE);
                    lvPendingUserList.setVisibility(View.GONE);
                } else {
                    tvNoValue.setVisibility(View.GONE);
                    lvPendingUserList.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    @Override
    public void onDateSet(DatePickerDialog dpd, int year,
                  int monthOfYear, int dayOfMonth) {

        // Used only for logging.
        String date = "You picked the following date: "
                + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        Log.d(LOG_TAG, "date => " + date);
        // monthOfYear is zero-based, hence the +1. The string is not zero-padded, so it is parsed
        // and reformatted with dateFormat to match stored keys: day 5 and monthOfYear 2 give
        // "5-3-" plus the year, which becomes "05-03-" plus the year.
        String selectedDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;

        try {
            // If parsing fails, this.selectedDate keeps its earlier value, null if none, and the
            // label and load use that value.
            Date date1 = dateFormat.parse(selectedDate);
            this.selectedDate = dateFormat.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        tvSelectedDate.setText(this.selectedDate);

        Log.w(LOG_TAG, "rbDr " + rbDropOut.isChecked());
        Log.w(LOG_TAG, "rbPending " + rbPending.isChecked());

        // Loads the picked date for the checked status, as the radio listener does.
        if(rbDropOut.isChecked()){
            loadUsersForDate(this.selectedDate,"4");

        }
        else if(rbPending.isChecked()){
            loadUsersForDate(this.selectedDate,"0");

        }



    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.rl_calendar :

                // eventDates is null until a date read succeeds, so the picker opens only once
                // dates exist.
                if(eventDates == null || eventDates.length == 0) {

                    showErrorSnackbar("No Dates Available");

                }else {

                    // The picker opens on pickerCalendar's date, which is the day the activity was
                    // created.
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(DropOutActivity.this,
                            pickerCalendar.get(Calendar.YEAR),
                            pickerCalendar.get(Calendar.MONTH),
                            pickerCalendar.get(Calendar.DAY_OF_MONTH)
                    );
                    datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_1);


                    // Create array list of calendar dates
                    List<Calendar> calendarList = new ArrayList<Calendar>();
                    for (String formattedDate : eventDates) {
                        //Convert date string into Date object
                        Date date = null;
                        try {
                            date = dateFormat.parse(formattedDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        //Convert Date into  Calendar object
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);

                        //Add "calendar" inside "calendars" list
                        calendarList.add(calendar);
                    }

                    //Convert calendar list into array
                    Calendar[] highlightedDates = calendarList.toArray(new Calendar[calendarList.size()]);

                    // Only the event dates can be tapped; all other days are disabled.
                    datePickerDialog.setSelectableDays(highlightedDates);

                    // No day after pickerCalendar can be picked, so event dates later than the
                    // activity's creation day stay unavailable.
                    datePickerDialog.setMaxDate(pickerCalendar);

                    // Same tag that onResume looks up to rebind the listener.
                    datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
                }
                break;

            case R.id.tv_add_to_drop :
                // With no row selected, the action button does nothing.
                if( pendingAdapter.selectedItems.size() == 0){
                    // Do nothing
                }else {

                    switch (tvAddToDropOut.getText().toString()){
                        case "Drop Out":

                            showReasonDialog(pendingAdapter.selectedItems);


                            break;

                        case "Revert" :

                            // Revert the previous status and change to 0

                            Iterator it = pendingAdapter.selectedItems.keySet().iterator();

                            // Each key is a selected row's id. The write sets the status child of
                            // users/<shown date>/<project>/<id> to "0", so the row's id must equal
                            // its node key for the write to reach that token.
                            while(it.hasNext()){
                                String tokenNumber = (String) it.next();
                                usersRef.child(tvSelectedDate.getText().toString()).
                                        child(prefs.getString(AppConstants.projectNameKey,"")).
                                        child(tokenNumber).child(AppConstants.discussionOverKey).setValue("0")
                                        .addOnCompleteListener(task -> {
                                            onRevertResult(task);
                                        });
                            }

                            // The selection is cleared as soon as the writes start, without
                            // waiting for them; each write reports its result through
                            // onRevertResult.
                            llAddToDropout.setVisibility(View.GONE);
                            pendingAdapter.selectedItems.clear();
                            pendingAdapter.notifyDataSetChanged();
                            break;

                    }

                }
                break;

        }

    }

    private void onRevertResult(Task task) {

        // isSuccessful() decides success. One snackbar is shown per completed revert.
        if(task.isSuccessful()){
            showSuccessSnackbar("Token Reverted back");
        }else {
            showErrorSnackbar("Unable to Revert back");
        }

    }

    /**
     * The dialog cannot be dismissed by tapping outside it, so it closes only through Submit or
     * Cancel.
     */
    private void showReasonDialog(HashMap<String,PendingUser>selectedItems) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DropOutActivity.this);
        builder.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();

        final View viewRoot = inflater.inflate(R.layout.dialog_drop_out, null);

        TextView tvTitle = viewRoot.findViewById(R.id.tv_title);
        FlexboxLayout flexboxlayout = viewRoot.findViewById(R.id.flexbox_dropout);
        Button btnSubmit = viewRoot.findViewById(R.id.btn_submit);
        Button btnCancel = viewRoot.findViewById(R.id.btn_cancel);

        // Reset on each opening so that a reason chosen in an earlier dialog does not carry over.
        dropOutReason = "";

        tvTitle.setText("Reason for Token Drop Out");

        // The chosen label is stored as the feedback text. "SM requested DO" must match the string
        // compared in submitDropOutReason, which opens the name dialog for it.
        final String[] items = new String[] {"Never came 4 allocn", "Reg. by mistake", "Left Post reg.", "Config/Loc Mismatch", "Wants Plot/Commericial","Waiting for frnd/family",
                "EOI/Booked Cust.", "Test Token", "Null/Dupe Token", "Broker", "Competitor", "Cancelled Cust.", "Left @Model Flat", "Left @Reg waitin area", "Left @Allo waitin area",
                "Left @AV", "Got Pjt info & left (Eg:Brochre)", "Grp Token", "Will come later - In hurry","Not interested anymore","Wanted Specific SM","EOI Customer",
                "Reason Unknown","SM requested DO","Direct walkin@ Site"   };

        ChipOptions chipOptions = new ChipOptions();
        // Single selection, so only one reason can be checked at a time.
        chipOptions.setSelectionMode(ChipGroup.SelectionMode.single);
        chipOptions.setCheckedTextColor(Color.parseColor("#127ec2"));
        chipOptions.setCheckedBackgroundColor(Color.parseColor("#FFFFFF"));
        chipOptions.setBackgroundColor(Color.parseColor("#ebebeb"));
        chipOptions.setTextColor(Color.parseColor("#333333"));

        ChipGroup chipGroup1 = new ChipGroup(DropOutActivity.this, flexboxlayout, chipOptions);
        chipGroup1.addChips(items);
        // The listener passes the chip's position, which onReasonChecked uses as an index into the
        // same items array.
        chipGroup1.setOnCheckedListener((chipItem, isChecked, isUserInteraction) ->  onReasonChecked(items,chipItem,isChecked,isUserInteraction));

        builder.setView(viewRoot);
        AlertDialog dialog = builder.create();
        dialog.show();


        // Submit dismisses the dialog only when a reason is set; otherwise it stays open showing
        // an error.
        btnSubmit.setOnClickListener(view -> {
             submitDropOutReason(selectedItems,dialog,view);

        });
        btnCancel.setOnClickListener(view -> {
            dialog.dismiss();

        });

    }


    private void onReasonChecked(String[]items,int itemPosition, boolean isChecked, boolean isUserInteraction) {

        // Only changes made by the user update the reason. Unchecking the chosen chip clears it,
        // and Submit is then refused.
        if (isUserInteraction) {
            if (isChecked) {
                dropOutReason = items[itemPosition];
            }else {
                dropOutReason = "";
            }
        }
    }

    private void submitDropOutReason(HashMap<String,PendingUser> selectedItems,AlertDialog dialog,View view) {

        // Without a reason, nothing is written and the dialog stays open.
        if(dropOutReason.isEmpty()){
            showErrorSnackbar("Please select reason for Token Drop Out");
        }else {

            // The name dialog takes over the writes and clears the selection; this dialog is still
            // dismissed at the end of the method.
            if (dropOutReason.equalsIgnoreCase("SM requested DO")) {
                    showSmNameDialog(selectedItems);

            } else {
                    Iterator it = selectedItems.keySet().iterator();

                    while (it.hasNext()) {
                        String tokenNumber = (String) it.next();
                        // updateChildren sets status "4" and the reason as feedback in one update
                        // on each token's node, so both change together.
                        HashMap<String, Object> childUpdateMap = new HashMap<>();
                            childUpdateMap.put(AppConstants.discussionOverKey, "4");

                        childUpdateMap.put("feedback", dropOutReason);

                        Log.w(LOG_TAG,"Token Index to Drop Out => " + tokenNumber);
                        usersRef.child(tvSelectedDate.getText().toString()).
                                child(prefs.getString(AppConstants.projectNameKey,"")).
                                child(tokenNumber).
                                updateChildren(childUpdateMap).addOnCompleteListener(task -> {
                            onSingleDropOutResult(task);
                        });
                    }
                    // The selection is cleared as soon as the writes are issued; results arrive
                    // one per token in onSingleDropOutResult.
                    llAddToDropout.setVisibility(View.GONE);
                    pendingAdapter.selectedItems.clear();
                    pendingAdapter.notifyDataSetChanged();
            }
            dialog.dismiss();
        }
    }

    /**
     * Opened after the reason dialog closes; Cancel here leaves the selection unchanged and writes
     * nothing.
     */
    private void showSmNameDialog(HashMap selectedItems) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DropOutActivity.this);
        builder.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();

        final View viewRoot = inflater.inflate(R.layout.sm_name_dialog, null);

        EditText etSMName = viewRoot.findViewById(R.id.et_sm_name);
        Button btnSubmit = viewRoot.findViewById(R.id.btn_submit);
        Button btnCancel = viewRoot.findViewById(R.id.btn_cancel);

        builder.setView(viewRoot);
        AlertDialog dialog = builder.create();
        dialog.show();

        btnCancel.setOnClickListener(view -> {
            dialog.dismiss();

        });

        btnSubmit.setOnClickListener(view -> {
            dropOutWithSmName(etSMName,selectedItems,dialog,view);

        });

    }

    private void dropOutWithSmName(EditText etSMName,HashMap selectedItems,AlertDialog dialog, View v) {
         // An empty name or the text "0" is refused with a toast, and the dialog stays open.
         if(etSMName.getText().toString().isEmpty() || etSMName.getText().toString().equalsIgnoreCase("0")){
                    AppUtils.showInfoToast(DropOutActivity.this,"Enter SM Name..!!");

         }else {
             String smName  = etSMName.getText().toString();
             Iterator it = selectedItems.keySet().iterator();

             while(it.hasNext()){
                 String tokenNumber = (String) it.next();
                 HashMap<String, Object> childUpdateMap = new HashMap<>();
                 childUpdateMap.put(AppConstants.discussionOverKey,"4");
                 // The feedback joins the reason and the typed name, e.g. typing "A" stores "SM
                 // requested DO - A".
                 childUpdateMap.put("feedback",dropOutReason + " - " +smName);

                 Log.w(LOG_TAG,"Token Index to Drop Out => " + tokenNumber);
                 String projectName = prefs.getString(AppConstants.projectNameKey,"");
                 // Throws NullPointerException if the preference lookup returned null, before any
                 // write for this token starts.
                 Objects.requireNonNull(projectName);
                 usersRef.child(tvSelectedDate.getText().toString()).
                         child(projectName).
                         child(tokenNumber).
                         updateChildren(childUpdateMap).addOnCompleteListener(task -> {
                     onDropOutResult(task);
                 });

             }
             Log.d(LOG_TAG,"HashMap SIeze " + selectedItems.size());
             llAddToDropout.setVisibility(View.GONE);
             pendingAdapter.selectedItems.clear();
             pendingAdapter.notifyDataSetChanged();
             // Closed only after every write has been issued and the selection cleared.
             dialog.dismiss();

         }
    }

    /**
     * One snackbar per token write, so dropping three tokens shows three results.
     */
    private void onDropOutResult(Task task) {

        if(task.isSuccessful()){
            showSuccessSnackbar("Token has been Dropped Out");
        }else {
            showErrorSnackbar("Unable to Drop the Token");
        }

    }

    /**
     * Reports each write from the plain reason path, one snackbar per token.
     */
    private void onSingleDropOutResult(Task task) {

        if(task.isSuccessful()){
            showSuccessSnackbar("Token has been Dropped Out");
        }else {
            showErrorSnackbar("Unable to Drop the Token");
        }

    }

    private void onBackClicked(View view) {
        // Back navigation followed by finish, so the activity is closed from the toolbar arrow.
        onBackPressed();
        finish();
    }

    // Shows the action button matching the status of the selected tokens
    private void updateActionButton(int selectedCount, String allotmentStatus) {
        Log.w(LOG_TAG, "DisplayButton => " + selectedCount);
        Log.w(LOG_TAG, "AllotmentStatus => " + allotmentStatus);

        // An empty selection hides the action row.
        if (selectedCount == 0) {
            Log.w(LOG_TAG, "Inside Count zero");
            llAddToDropout.setVisibility(View.GONE);
        } else {
            Log.w(LOG_TAG, "Inside Default");
            llSelectedCount.setVisibility(View.GONE);

            // Rows of one load share the queried status and the selection is cleared on each
            // reload, so the status of the last tapped row stands for the whole selection: "0"
            // offers Drop Out and "4" offers Revert.
            switch (allotmentStatus) {
                case "0":
                    tvAddToDropOut.setBackgroundResource(R.drawable.rounded_rect_solid_blue);
                    tvAddToDropOut.setText("Drop Out");
                    break;

                case "4":
                    tvAddToDropOut.setBackgroundResource(R.drawable.rounded_rect_solid_orange);
                    tvAddToDropOut.setText("Revert");
                    break;
            }

            // Shows the row only when it is hidden.
            if (llAddToDropout.getVisibility() == View.GONE) {
                Log.e(LOG_TAG, "Making It Visible");
                llAddToDropout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keeps its own items list and overrides getItem and getCount to read it, so clearing items
     * empties the list even though add also feeds the ArrayAdapter's own storage.
     */
    class PendingUserAdapter extends ArrayAdapter<PendingUser> {

        private final String logTag = PendingUserAdapter.class.getSimpleName();
        public List<PendingUser> items = new ArrayList<>();
        // Selected Items
        HashMap<String,PendingUser> selectedItems = new HashMap<>();

        private Context context;
        private int layoutResId;

        public PendingUserAdapter(Context context, int layoutResourceId) {
            // The layout id is passed to the superclass and also kept, for inflating rows in
            // getView.
            super(context, layoutResourceId);
            this.context = context;
            layoutResId = layoutResourceId;
        }


        @Override
        public void add(PendingUser object) {

            items.add(object);

            super.add(object);

        }


        @Override
        public PendingUser getItem(int position) {
            return items.get(position);
        }



        @Override
        public int getCount() {
            return items.size();
        }


        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows keep their holder in the view tag, so findViewById runs only once per
            // new row.
            View row = convertView;

            PendingUserAdapter.ViewHolder holder = null;

            if (row == null) {

                LayoutInflater inflater = ((Activity) context).getLayoutInflater();

                row = inflater.inflate(layoutResId, parent, false);

                holder = new PendingUserAdapter.ViewHolder();
                holder.tokenNumber = row.findViewById(R.id.tv_token_number);
                holder.customerName = row.findViewById(R.id.tv_customer_name);
                holder.customerStatus = row.findViewById(R.id.tv_allotment);
                holder.ivSelected = row.findViewById(R.id.iv_selected);

                row.setTag(holder);
            } else {
                holder = (PendingUserAdapter.ViewHolder) row.getTag();
            }

            try {

                final PendingUser pendingUser = getItem(position);

                Log.w(logTag,"Customer Name => " + pendingUser.getName());
                holder.tokenNumber.setText(pendingUser.getToken());
                holder.customerName.setText(pendingUser.getName());

                // Statuses other than "0" and "4" leave the status text unchanged, so a recycled
                // row may keep its earlier label.
                switch (pendingUser.getStatus()) {

                    case "0":
                        holder.customerStatus.setText("Pending");

                        break;

                    case "4":
                        holder.customerStatus.setText("Drop Out");

                        break;

                }

                // The icon shows whether this row's id is in the selection map.
                if(selectedItems.containsKey(pendingUser.getId())){
                    holder.ivSelected.setImageResource(R.drawable.ic_selected);
                }else {
                    holder.ivSelected.setImageResource(R.drawable.ic_circle);
                }

                final PendingUserAdapter.ViewHolder rowHolder = holder;
                // Tapping the status text shows the stored reason, but only on rows labelled Drop
                // Out.
                holder.customerStatus.setOnClickListener(view -> {
                    showReasonDetail(position, rowHolder,view);
                });


                // Listeners are set again on each bind, so they always carry the position this row
                // currently shows.
                row.setOnClickListener(view -> {
                    toggleSelection(position, view);

                });

            }catch (NullPointerException|NumberFormatException|IndexOutOfBoundsException e){
                 e.printStackTrace();
            }

            return row;

        }

        /**
         * Tapping adds the row to the selection or removes it, keyed by id, then updates the
         * action button and redraws so the icons match.
         */
        private void toggleSelection(int position, View view) {
            final PendingUser pendingUser = getItem(position);

            if(selectedItems.containsKey(pendingUser.getId())){

                selectedItems.remove(pendingUser.getId());
            }
            else {
                selectedItems.put(pendingUser.getId(),pendingUser);
            }
            updateActionButton(selectedItems.size(),pendingUser.getStatus());
            notifyDataSetChanged();

        }

        private void showReasonDetail(int pos,ViewHolder holder,View view) {
        final PendingUser pendingUser = getItem(pos);
            // Rows not labelled "Drop Out" ignore the tap.
            if(holder.customerStatus.getText().toString().equalsIgnoreCase("Drop Out")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DropOutActivity.this);
                builder.setCancelable(false);
                LayoutInflater inflater = getLayoutInflater();

                final View viewRoot = inflater.inflate(R.layout.dialog_sos_pos_layout, null);

                TextView tvTitle = viewRoot.findViewById(R.id.tv_title);
                EditText etDesc = viewRoot.findViewById(R.id.et_description);
                Button btnSubmit = viewRoot.findViewById(R.id.btn_submit);
                Button btnCancel = viewRoot.findViewById(R.id.btn_cancel);

                // Only one button is kept, renamed Close, since the dialog is read-only.
                btnCancel.setVisibility(View.GONE);


                tvTitle.setText("Reason for Token Drop Out");
                // Disabled and not focusable, so the stored feedback can be read but not edited.
                etDesc.setEnabled(false);
                etDesc.setFocusable(false);
                etDesc.setTextColor(Color.BLACK);
                etDesc.setText(pendingUser.getFeedback());
                btnSubmit.setText("Close");

                builder.setView(viewRoot);
                AlertDialog dialog = builder.create();
                dialog.show();


                btnSubmit.setOnClickListener(v -> {
                    dialog.dismiss();

                });
            }
        }

        public class ViewHolder {

            TextView tokenNumber, customerName, customerStatus;
            ImageView ivSelected;
        }


    }


    class PendingUser {

        /**
         * id comes from the "id" child and drives selection, removal and the write paths; userId
         * holds the mobile value used to match changes; token is the text shown.
         */
        String token, name, status, userId, feedback, id;

        public String getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }

        public String getFeedback() {
            return feedback;
        }

        public String getId() {
            return id;
        }


        /**
         * Only token, name, status, feedback, userId and id are kept.
         */
        public PendingUser(String token, String name, String status,String eventDate,String projectName,String feedback,String userId,String id) {
            super();
            this.token = token;
            this.name = name;
            this.status = status;
            this.feedback = feedback;
            this.userId = userId;
            this.id = id;

        }

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setFeedback(String feedback) {
            this.feedback = feedback;
        }

        public void setToken(String token) {
            this.token = token;
        }

    }


    // Spinner Adapter
    class TabletFilterAdapter extends BaseAdapter implements SpinnerAdapter {

        // ArrayList, in which the data is received

        Typeface typeface;
        private final Context context;
        private ArrayList<String> items;

        /**
         * The typeface is loaded from the assets folder once per adapter and applied to the closed
         * spinner view.
         */
        public TabletFilterAdapter(Context context, ArrayList<String> items) {

            this.items=items;
            this.context=context;

            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Brown-Regular.otf");

        }

        @Override
        public int getCount()
        {
            return items.size();
        }
        @Override
        public Object getItem(int i)
        {
            return items.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            // The position doubles as the item id.
            return i;
        }

        /**
         * A new TextView is built for each drop-down row, and the recycled view is not reused.
         */
        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt)
        {
            //return an TextView with custom look. Trying same look as default Spinner
            TextView tv = new TextView(context);
            tv.setPadding(0, 12, 8, 12);
            tv.setTextSize(18);
            tv.setGravity(Gravity.START);
            tv.setText(items.get(position));
            tv.setTextColor(Color.parseColor("#333333"));
            return tv;
        }

        /**
         * The closed spinner is drawn as the chosen label with a down arrow at its end, in 18sp
         * text.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            TextView yourSpinnerTextView = new TextView(context);
            // Check the default Spinner look in your system and try to be similar
            // Try omitting following lines if you don't like the Spinner to be much custom.
            yourSpinnerTextView.setGravity(Gravity.START);
            yourSpinnerTextView.setPadding(0, 8, 8, 8);
            yourSpinnerTextView.setTextSize(18);
            yourSpinnerTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0);
            yourSpinnerTextView.setText(items.get(i));
            yourSpinnerTextView.setTypeface(typeface);
            yourSpinnerTextView.setTextColor(Color.parseColor("#333333"));
           return yourSpinnerTextView;
        }


    }


    // Spinner Adapter
    class PhoneFilterAdapter extends BaseAdapter implements SpinnerAdapter {

        // ArrayList, in which the data is received

        Typeface typeface;
        private final Context context;
        private ArrayList<String> items;

        /**
         * Same as the tablet adapter except for the 15sp text in the closed spinner view.
         */
        public PhoneFilterAdapter(Context context, ArrayList<String> items) {

            this.items=items;
            this.context=context;

            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Brown-Regular.otf");

        }

        @Override
        public int getCount()
        {
            return items.size();
        }
        @Override
        public Object getItem(int i)
        {
            return items.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt)
        {
            //return an TextView with custom look. Trying same look as default Spinner
            TextView tv = new TextView(context);
            tv.setPadding(0, 12, 8, 12);
            tv.setTextSize(18);
            tv.setGravity(Gravity.START);
            tv.setText(items.get(position));
            tv.setTextColor(Color.parseColor("#333333"));
            return tv;
        }

        /**
         * Builds a new view on each call with the loaded typeface, the label and a trailing
         * down-arrow drawable.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            TextView yourSpinnerTextView = new TextView(context);
            // Check the default Spinner look in your system and try to be similar
            // Try omitting following lines if you don't like the Spinner to be much custom.
            yourSpinnerTextView.setGravity(Gravity.START);
            yourSpinnerTextView.setPadding(0, 8, 8, 8);
            yourSpinnerTextView.setTextSize(15);
            yourSpinnerTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0);
            yourSpinnerTextView.setText(items.get(i));
            yourSpinnerTextView.setTypeface(typeface);
            yourSpinnerTextView.setTextColor(Color.parseColor("#333333"));
            return yourSpinnerTextView;
        }


    }
}
