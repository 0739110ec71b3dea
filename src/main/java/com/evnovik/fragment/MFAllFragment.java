/*
 * Lists today's customer records for the saved project whose model_flat_entry value is an empty
 * string, with the last keys first, and offers a button to reload. onCreateView binds the views,
 * sets up the recycler, fixes today's date and calls loadEntries. loadEntries reads
 * users/<date>/<project> once and rebuilds the list and the empty message from the result. Later
 * database changes appear only when the refresh button repeats that read.
 */
package com.evnovik.fragment;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.adapter.EntryTokenAdapter;
import com.evnovik.base.AppConstants;
import com.evnovik.model.Customer;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class MFAllFragment extends Fragment {

    String TAG = "MFAllFragment";

    /**
     * Opened in onCreateView; its saved project name chooses the database child that loadEntries
     * reads.
     */
    public SharedPreferences prefs;

    @BindView(R.id.rv_all)
    RecyclerView rvAll;

    @BindView(R.id.tv_no_value)
    TextView tvNoValue;

    DatabaseReference databaseRef;

    @BindView(R.id.fab)
    FloatingActionButton fbRefresh;

    /**
     * Reused across loads and cleared at the start of each one, so a refresh does not duplicate
     * rows.
     */
    List<Customer> entries = new ArrayList<>();

    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Day, month and four-digit year joined by hyphens, set once per view creation; a view left
     * open past midnight keeps reading the earlier day.
     */
    String currentDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.modelflat_all, container, false);
        ButterKnife.bind(this, view);

        // Starts with the list shown; loadEntries switches to the empty message when nothing
        // matches.
        rvAll.setVisibility(View.VISIBLE);
        tvNoValue.setVisibility(View.GONE);

        databaseRef = FirebaseDatabase.getInstance().getReference("users");

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        rvAll.setLayoutManager(mLayoutManager);
        rvAll.setItemAnimator(new DefaultItemAnimator());

        prefs = Objects.requireNonNull(getContext()).getSharedPreferences(AppConstants.userInfoNode, 0);

        Date c = Calendar.getInstance().getTime();
        currentDate = dateFormat.format(c);
        loadEntries();

        fbRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEntries();
            }
        });

        return view;

    }

    /**
     * Each call registers a fresh one-time listener, which receives a single snapshot and then
     * stops listening.
     */
    private void loadEntries() {

        databaseRef.child(currentDate).child(prefs.getString(AppConstants.projectNameKey, ""))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    // A cancelled read leaves the previous list on screen.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        try {
                            entries.clear();

                            // Each child is one customer record, and its key becomes the
                            // Customer's last argument.
                            for (DataSnapshot c : dataSnapshot.getChildren()) {

                                Log.d(TAG, "key:" + c.getKey());

                                // String.valueOf turns a missing child's null into "null", so only
                                // a value stored as an empty string passes; a record without
                                // model_flat_entry is skipped.
                                if (String.valueOf(c.child("model_flat_entry").getValue()).equalsIgnoreCase("")) {

                                    // Missing name, token or mobile values appear as the text
                                    // "null" for the same reason.
                                    Customer co = new Customer(String.valueOf(c.child("name").getValue()),
                                            String.valueOf(c.child("token").getValue()),
                                            String.valueOf(c.child("mobile").getValue()),
                                            c.getKey() + "");

                                    entries.add(co);
                                }

                            }

                            // Children arrive in key order, so reversing puts the last key first:
                            // keys a, b, c are shown as c, b, a.
                            Collections.reverse(entries);

                            EntryTokenAdapter adapter =
                                    new EntryTokenAdapter(getContext(), entries);
                            rvAll.setAdapter(adapter);

                            // Zero matches hide the list and show tvNoValue; any match does the
                            // reverse.
                            if (entries.size() == 0) {
                                rvAll.setVisibility(View.GONE);
                                tvNoValue.setVisibility(View.VISIBLE);
                            } else {
                                rvAll.setVisibility(View.VISIBLE);
                                tvNoValue.setVisibility(View.GONE);
                            }

                        } catch (DatabaseException e) {
                            // A DatabaseException leaves the rows gathered so far, without
                            // building a new adapter or switching views.
                            e.printStackTrace();
                        }

                    }
                });
    }

}
