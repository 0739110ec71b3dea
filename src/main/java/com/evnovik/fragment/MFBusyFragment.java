/*
 * Shows, and keeps current, today's customer records for the saved project whose model_flat_entry
 * is "1" and whose model_flat_exit is an empty string. onCreateView sets up the recycler, hides
 * the refresh button and attaches a lasting value listener to users/<date>/<project>. That
 * listener rebuilds the list on each change under the node. onDestroyView removes the same
 * listener, so updates stop reaching a view that is gone.
 */
package com.evnovik.fragment;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.adapter.TokenExitAdapter;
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
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class MFBusyFragment extends Fragment {

    String TAG = "MFAllFragment";

    public SharedPreferences prefs;

    @BindView(R.id.rv_all)
    RecyclerView rvAll;

    DatabaseReference databaseRef;

    /**
     * The node and listener are kept so that onDestroyView can detach exactly the listener added
     * in onCreateView.
     */
    private DatabaseReference busyQuery;

    private ValueEventListener busyListener;

    @BindView(R.id.fab)
    FloatingActionButton fbRefresh;

    /**
     * Cleared at the start of each update, so the rows reflect only the latest snapshot.
     */
    List<Customer> busyEntries = new ArrayList<>();

    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Fixed when the view is created; the listener keeps watching that day's node after the date
     * changes.
     */
    String currentDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.modelflat_busy, container, false);
        ButterKnife.bind(this, view);

        databaseRef = FirebaseDatabase.getInstance().getReference("users");

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        rvAll.setLayoutManager(mLayoutManager);
        rvAll.setItemAnimator(new DefaultItemAnimator());

        prefs = Objects.requireNonNull(getContext()).getSharedPreferences(AppConstants.userInfoNode, 0);

        Date c = Calendar.getInstance().getTime();
        currentDate = dateFormat.format(c);

        // Hidden because the listener already delivers every change.
        fbRefresh.setVisibility(View.GONE);

        busyQuery = databaseRef.child(currentDate).child(prefs.getString(AppConstants.projectNameKey, ""));
        // This listener fires once with the current data and again after each change under the
        // node.
        busyListener = busyQuery
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        try {
                            busyEntries.clear();

                            for (DataSnapshot c : dataSnapshot.getChildren()) {

                                Log.d(TAG, "Datasnap Shot " + c.child("model_flat_entry").getValue());
                                Log.d(TAG, "Datasnap Shot " + c.child("model_flat_exit").getValue());

                                // Both values go through String.valueOf, so a missing child reads
                                // as "null": entry "1" with no model_flat_exit child is excluded,
                                // while exit stored as "" is included.
                                if (String.valueOf(c.child("model_flat_entry").getValue()).equalsIgnoreCase("1") && String.valueOf(c.child("model_flat_exit").getValue()).equalsIgnoreCase("")) {

                                    Customer co = new Customer(String.valueOf(c.child("name").getValue()),
                                            String.valueOf(c.child("token").getValue()),
                                            String.valueOf(c.child("mobile").getValue()),
                                            c.getKey() + "");

                                    busyEntries.add(co);
                                }

                            }

                            // A new adapter replaces the old one on each update; rows stay in key
                            // order, not reversed.
                            TokenExitAdapter adapter =
                                    new TokenExitAdapter(getContext(), busyEntries);
                            // No empty message is shown here; with no matches the list is simply
                            // empty.
                            rvAll.setAdapter(adapter);


                        } catch (DatabaseException e) {
                            // On a DatabaseException no new adapter is set.
                            e.printStackTrace();
                        }

                    }
                });

        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null checks cover a view destroyed before onCreateView assigned both fields.
        if (busyQuery != null && busyListener != null) {
            busyQuery.removeEventListener(busyListener);
        }
    }
}
