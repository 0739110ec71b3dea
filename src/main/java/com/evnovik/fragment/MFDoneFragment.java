/*
 * Shows, in a list, the customers stored under today's date and the saved project name in the
 * "users" database node whose model_flat_entry and model_flat_exit values both read "1". If none
 * match, it shows a placeholder text instead. onCreateView binds the views, opens the "users"
 * reference, reads the preferences and formats today's date, then calls loadTokens; the floating
 * button calls loadTokens again. tokensRef and tokensListener hold the single live listener, which
 * loadTokens replaces and onDestroyView removes. The date is fixed when the view is created, so a
 * view kept open past midnight still reads the earlier day.
 */
package com.evnovik.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.evnovik.adapter.ExitTokenAdapter;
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

public class MFDoneFragment extends Fragment {

    @BindView(R.id.rv_all)
    RecyclerView rvAll;
    @BindView(R.id.tv_no_value)
    TextView tvNoValue;
    @BindView(R.id.fab)
    FloatingActionButton fbRefresh;

    /**
     * Root "users" reference; it must be set before loadTokens runs, because loadTokens builds its
     * path from it.
     */
    DatabaseReference usersRef;
    /**
     * tokensRef and tokensListener always change together: both are null before the first load and
     * after onDestroyView, and both are set while a listener is registered.
     */
    private DatabaseReference tokensRef;
    private ValueEventListener tokensListener;
    /**
     * Formats a date as two-digit day, two-digit month and four-digit year, joined by dashes; the
     * result is used as a child key under "users".
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

    public SharedPreferences prefs;
    /**
     * Child key for today's records; it is set once in each onCreateView.
     */
    String date;

    /**
     * One list kept for the fragment's lifetime; every adapter built in onDataChange wraps this
     * same instance.
     */
    List<Customer> customers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.modelflat_busy, container, false);

        ButterKnife.bind(this, view);

        // Start with the list showing; onDataChange switches to the placeholder when nothing
        // matches.
        rvAll.setVisibility(View.VISIBLE);
        tvNoValue.setVisibility(View.GONE);

        usersRef = FirebaseDatabase.getInstance().getReference("users");

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext()); // Pass in the context
        rvAll.setLayoutManager(mLayoutManager);
        rvAll.setItemAnimator(new DefaultItemAnimator());

        // requireNonNull throws if the fragment has no context, which happens when it is not
        // attached.
        prefs = Objects.requireNonNull(getContext()).getSharedPreferences(AppConstants.userInfoNode, Context.MODE_PRIVATE);

        Date currentDate = Calendar.getInstance().getTime();

        date = dateFormat.format(currentDate);
        // Must come after usersRef, prefs and date are assigned above, since loadTokens reads all
        // three.
        loadTokens();

        fbRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTokens();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes the live listener so that no more data callbacks touch views that are being
        // destroyed.
        if (tokensRef != null && tokensListener != null) {
            tokensRef.removeEventListener(tokensListener);
        }
        // Clearing both fields means a loadTokens call made for a new view has no old listener to
        // remove.
        tokensRef = null;
        tokensListener = null;
        super.onDestroyView();
    }

    // Lists today's customers of the selected project who both entered and left the model flat
    private void loadTokens() {
        // addValueEventListener stays registered after the first result. Each call, including
        // every refresh tap, first removes the previous listener, and the last one is removed
        // when the view is destroyed.
        if (tokensRef != null && tokensListener != null) {
            tokensRef.removeEventListener(tokensListener);
        }
        // Path is users/<date>/<project>; the project falls back to an empty string when no name
        // is saved.
        tokensRef = usersRef
                .child(date)
                .child(prefs.getString(AppConstants.projectNameKey, ""));
        tokensListener = tokensRef
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            // Each snapshot holds the whole node, so the list is rebuilt from
                            // scratch rather than appended to.
                            customers.clear();
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                // String.valueOf turns a missing child (null value) into "null",
                                // so a record without the field is skipped; a stored value of "1"
                                // or the number 1 both give "1" and pass.
                                if (String.valueOf(snapshot.child("model_flat_entry").getValue()).equalsIgnoreCase("1")) {
                                    if (String.valueOf(snapshot.child("model_flat_exit").getValue()).equalsIgnoreCase("1")) {

                                        Customer obj = new Customer(
                                                String.valueOf(snapshot.child("name").getValue()),
                                                String.valueOf(snapshot.child("token").getValue()),
                                                String.valueOf(snapshot.child("mobile").getValue()),
                                                snapshot.getKey() + ""
                                        );
                                        customers.add(obj);
                                    }
                                }
                            }

                            // A new adapter is built on every data change instead of notifying the
                            // existing one.
                            ExitTokenAdapter adapter = new ExitTokenAdapter(getContext(), customers);

                            rvAll.setAdapter(adapter);

                            // An empty result hides the list and shows the message; otherwise the
                            // list is shown again in case an earlier result was empty.
                            if (customers.size() == 0) {
                                rvAll.setVisibility(View.GONE);
                                tvNoValue.setVisibility(View.VISIBLE);
                                tvNoValue.setText("--No Customer Finished Model Flat--");
                            } else {
                                rvAll.setVisibility(View.VISIBLE);
                                tvNoValue.setVisibility(View.GONE);
                            }
                        } catch (DatabaseException e) {
                            // A DatabaseException is only printed: entries added before it stay in
                            // the list, and the adapter and visibility are not updated.
                            e.printStackTrace();
                        }

                    }

                    // A cancelled read does nothing, so whatever was shown before stays on screen.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }
}
