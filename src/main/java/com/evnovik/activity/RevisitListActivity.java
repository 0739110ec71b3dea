/*
 * Lists the revisit registrations of one project for one date. The project name comes from the
 * shared preferences under AppConstants.projectNameKey, and the date is shown in tvSelectedDate,
 * starting at getCurrentDate(). loadRegistrations listens to the whole revisit_registration node,
 * and each callback picks out the <date>/<project> child and rebuilds the registrations list that
 * the RecyclerView adapter was given. Choosing a day in the picker rewrites the date text and
 * calls loadRegistrations again, which replaces the listener; onDestroy removes the last one.
 */
package com.evnovik.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.adapter.RevisitListAdapter;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.evnovik.model.Credentials;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class RevisitListActivity extends BaseActivity implements View.OnClickListener ,DatePickerDialog.OnDateSetListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.iv_calender)
    ImageView ivCalender;

    @BindView(R.id.tv_selected_date)
    TextView tvSelectedDate;

    @BindView(R.id.tv_projectname)
    TextView tvProjectName;

    @BindView(R.id.rv_proc)
    RecyclerView rvRevisitList;

    @BindView(R.id.tv_no_val)
    TextView tvNoVal;

    /**
     * Shared with RevisitListAdapter, which was created with this list, so the listener clears and
     * refills it in place.
     */
    List<Credentials> registrations = new ArrayList<>();

    private ValueEventListener registrationsListener;

    RevisitListAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_revisit_list);
        ButterKnife.bind(this);
        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(new SpannableString("Revisit Reg List"));
        setupToolbar(mToolbar);
        mToolbar.setNavigationOnClickListener(view -> {
            onBackClicked(view);
        });
        // Set before loadRegistrations because each callback filters by this text.
        tvSelectedDate.setText(getCurrentDate());
        tvProjectName.setText(prefs.getString(AppConstants.projectNameKey,""));

        adapter = new RevisitListAdapter(this, registrations);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvRevisitList.setLayoutManager(mLayoutManager);
        rvRevisitList.setItemAnimator(new DefaultItemAnimator());
        rvRevisitList.setAdapter(adapter);

        loadRegistrations();

        ivCalender.setOnClickListener(this);

    }

    /**
     * Reads revisit_registration/<tvSelectedDate text>/<project>. Each call hands a new
     * ValueEventListener to addValueEventListener and keeps it, removing the one kept before.
     */
    private void loadRegistrations(){
        if (registrationsListener != null) {
            // Without this removal, every date change would leave one more live listener on the
            // whole node.
            FirebaseDatabase.getInstance().getReference("revisit_registration").removeEventListener(registrationsListener);
        }
        registrationsListener = FirebaseDatabase.getInstance().getReference("revisit_registration").addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                // Cleared on every callback; when the date or project child is missing, nothing is
                // added and the empty view shows. The date and project are read again here, so a
                // snapshot that arrives after a date change is filtered by the new date.
                registrations.clear();
                if(dataSnapshot.hasChild(tvSelectedDate.getText().toString()) && dataSnapshot.child(tvSelectedDate.getText().toString()).hasChild(prefs.getString(AppConstants.projectNameKey,"")) ) {
                    for(com.google.firebase.database.DataSnapshot ds: dataSnapshot.child(tvSelectedDate.getText().toString()).child(prefs.getString(AppConstants.projectNameKey,"")).getChildren()){
                        // Each child becomes one Credentials from its getKey(), customer_name,
                        // email and mobile_number, plus the shown date and project.
                        registrations.add(new Credentials(ds.getKey(), ds.child("customer_name").getValue(String.class), ds.child("email").getValue(String.class), ds.child("mobile_number").getValue(String.class), tvSelectedDate.getText().toString(), prefs.getString(AppConstants.projectNameKey,"")));
                        // Reset and notified once per added row; when nothing matches, no notify
                        // runs and the list is hidden instead.
                        rvRevisitList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
                if(registrations.size() == 0){
                    tvNoVal.setVisibility(View.VISIBLE);
                    rvRevisitList.setVisibility(View.GONE);
                }else{
                    tvNoVal.setVisibility(View.GONE);
                    rvRevisitList.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void onBackClicked(View v){
        finish();
    }

    @Override
    protected void onDestroy() {
        // Detaches the last listener kept by loadRegistrations; each earlier one was removed when
        // it was replaced.
        if (registrationsListener != null) {
            FirebaseDatabase.getInstance().getReference("revisit_registration").removeEventListener(registrationsListener);
            registrationsListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Zero-padded like the stored keys: day 5 of zero-based month 2 gives "05-03-yyyy".
        String date = String.format("%02d-%02d-%d", dayOfMonth, monthOfYear + 1, year);
        tvSelectedDate.setText(date);
        loadRegistrations();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_calender) {
            Calendar now = Calendar.getInstance();
            // Opens on today and allows no later day; unlike the count screen, any earlier day can
            // be picked.
            DatePickerDialog dpd = DatePickerDialog.newInstance(
                    RevisitListActivity.this,
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH), // Initial month selection
                    now.get(Calendar.DAY_OF_MONTH) // Initial day selection
            );
            dpd.setVersion(DatePickerDialog.Version.VERSION_1);
            dpd.setMaxDate(now);
            dpd.show(getSupportFragmentManager(), "Datepickerdialog");
        }
    }
}
