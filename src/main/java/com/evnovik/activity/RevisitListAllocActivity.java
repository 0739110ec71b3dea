/*
 * Shows the revisit registrations for one date and one project, read live from the Realtime
 * Database. The projects listener fills the spinner first; each spinner selection or date pick
 * then swaps in a fresh listener on "revisit_registration". That listener filters the snapshot by
 * the date in tvSelectedDate and the selected project. The matches are written into the shared
 * registrations list, which the RecyclerView adapter displays. Both listeners are kept in fields
 * so that onDestroy can detach them.
 */
package com.evnovik.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.evnovik.adapter.RevisitListAdapter;
import com.evnovik.adapter.SmallTextSpinnerAdapter;
import com.evnovik.model.Credentials;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class RevisitListAllocActivity extends BaseActivity implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener {
    String TAG = "RevisitListAllocActivity";
    @BindView(R.id.rv_proc)
    RecyclerView rvRevisitList;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_selected_date)
    TextView tvSelectedDate;
    @BindView(R.id.iv_calender)
    ImageView ivCalender;
    @BindView(R.id.tv_no_val)
    TextView tvNoVal;
    @BindView(R.id.sp_project)
    Spinner mSpProject;
    /**
     * The adapter is given this same list instance, so it is cleared and refilled in place rather
     * than replaced; assigning a new list would leave the adapter showing the old one.
     */
    List<Credentials> registrations = new ArrayList<>();
    RevisitListAdapter adapter;
    ArrayList<String> projectNames = new ArrayList<>();
    /**
     * Both listeners are held so that the exact instances can be passed to removeEventListener
     * later.
     */
    ValueEventListener projectsListener;
    ValueEventListener registrationsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_revisit_list_alloc);
        ButterKnife.bind(this);
        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(new SpannableString("Revisit Reg List"));
        setupToolbar(mToolbar);
        mToolbar.setNavigationOnClickListener((view) -> onBackClicked(view));

        // The text of this view is the date key used to look up registrations, so it must match
        // the keys that RevisitRegActivity writes with getCurrentDate.
        tvSelectedDate.setText(getCurrentDate());
        // Projects load before the adapter exists, but registrations only load after a spinner
        // selection, which needs the spinner adapter set in the projects callback.
        loadProjects();

        adapter = new RevisitListAdapter(this, registrations);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rvRevisitList.setLayoutManager(layoutManager);
        rvRevisitList.setItemAnimator(new DefaultItemAnimator());
        rvRevisitList.setAdapter(adapter);

        ivCalender.setOnClickListener(this);

        // onItemSelected is the only place that starts the registrations query on first load, so
        // nothing is listed until the project list has arrived.
        mSpProject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadRegistrations();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void loadProjects() {
        // addValueEventListener fires once with the current data and again on every later change
        // to "projects", rebuilding the spinner each time.
        FirebaseDatabase.getInstance().getReference("projects").addValueEventListener(projectsListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d(TAG, "Project List " + dataSnapshot.getValue());
                try {
                    // Cleared first so a repeated callback does not append duplicate names.
                    projectNames.clear();
                    for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                        // String.valueOf turns a missing name child into the text "null", which
                        // then appears as a spinner entry.
                        projectNames.add(String.valueOf(dataSnapshot1.child(AppConstants.projectNameKey).getValue()));
                    }
                    // Setting a new spinner adapter resets the selection, which can fire
                    // onItemSelected again and reload registrations.
                    SmallTextSpinnerAdapter adapter = new SmallTextSpinnerAdapter(RevisitListAllocActivity.this, projectNames);
                    mSpProject.setAdapter(adapter);
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Listens on the whole "revisit_registration" node and filters on the client side, so a change
     * under any date or project re-runs this callback.
     */
    private void loadRegistrations() {
        // Removing the previous listener keeps at most one registrations listener attached;
        // without this, each selection would add another listener, and all of them would refill
        // the same list.
        if (registrationsListener != null) {
            FirebaseDatabase.getInstance().getReference("revisit_registration").removeEventListener(registrationsListener);
        }
        FirebaseDatabase.getInstance().getReference("revisit_registration").addValueEventListener(registrationsListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared even when the date or project has no entries, so a switch to an empty
                // selection empties the list.
                registrations.clear();
                // Registrations are stored under date, then project name
                if (dataSnapshot.hasChild(tvSelectedDate.getText().toString())) {
                    // For example, date "05-03-2024" and project "P1" select the children of
                    // revisit_registration/05-03-2024/P1, one child per push key.
                    DataSnapshot subDataSnapshot = dataSnapshot.child(tvSelectedDate.getText().toString());
                    Object selectedProject = mSpProject.getSelectedItem();
                    // getSelectedItem is null while the spinner has no adapter or no items, so
                    // this check skips the lookup in that case.
                    if (selectedProject != null && subDataSnapshot.hasChild(selectedProject.toString())) {
                        subDataSnapshot = subDataSnapshot.child(mSpProject.getSelectedItem().toString());
                        for (DataSnapshot dataSnapshot1 : subDataSnapshot.getChildren()) {
                            // The push key becomes the record's identifier, and the date and
                            // project are stored alongside it, which is what
                            // RevisitRegDetailActivity needs to rebuild the record path.
                            registrations.add(new Credentials(dataSnapshot1.getKey(), dataSnapshot1.child("customer_name").getValue(String.class),
                                    dataSnapshot1.child("email").getValue(String.class), dataSnapshot1.child("mobile_number").getValue(String.class),
                                    tvSelectedDate.getText().toString(), mSpProject.getSelectedItem().toString()));
                            rvRevisitList.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // Toggles between the "no values" text and the list, based on the size of the list
                // after filtering.
                if (registrations.size() == 0) {
                    tvNoVal.setVisibility(View.VISIBLE);
                    rvRevisitList.setVisibility(View.GONE);
                } else {
                    tvNoVal.setVisibility(View.GONE);
                    rvRevisitList.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaches both listeners so that database callbacks stop touching this activity's views
        // after it is destroyed.
        if (projectsListener != null) {
            FirebaseDatabase.getInstance().getReference("projects").removeEventListener(projectsListener);
        }
        if (registrationsListener != null) {
            FirebaseDatabase.getInstance().getReference("revisit_registration").removeEventListener(registrationsListener);
        }
        super.onDestroy();
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1, and the parts are zero-padded as the keys are.
        // For example, dayOfMonth 5, monthOfYear 2 and year 2024 give "05-03-2024".
        String date = String.format("%02d-%02d-%d", dayOfMonth, monthOfYear + 1, year);
        tvSelectedDate.setText(date);
        // Re-running the query is needed because the date filter is read only inside the listener
        // callback.
        loadRegistrations();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_calender) {
            // The picker opens on today, and setMaxDate stops the user from choosing a future
            // date.
            final Calendar calendar = Calendar.getInstance();
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(RevisitListAllocActivity.this,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_1);
            datePickerDialog.setMaxDate(calendar);
            datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
        }
    }
}
