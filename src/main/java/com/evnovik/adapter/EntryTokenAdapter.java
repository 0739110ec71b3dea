/*
 * Shows customer tokens with an entry button; tapping it marks the customer's record for today as
 * entered in the Firebase Realtime Database and removes the customer from the list.
 * onCreateViewHolder sets the database reference to the "users" node, which each tap queries under
 * today's date and the project name from shared preferences. The date, preferences and token key
 * live in fields that each bind or query result overwrites, so a tap uses the values from the most
 * recent bind.
 */
package com.evnovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.activity.ModelFlatMainActivity;
import com.evnovik.model.Customer;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class EntryTokenAdapter extends RecyclerView.Adapter<EntryTokenAdapter.TokenViewHolder> {

    private Context context;
    private List<Customer> tokens;
    /**
     * Overwritten by each matching record in the query result; holds the last one read.
     */
    String tokenKey;

    /**
     * Day-month-year with dashes, used as the date node's key under "users".
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

    private String today;

    public class TokenViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, tokenNoView, entryButton;

        public TokenViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            tokenNoView = itemView.findViewById(R.id.tv_token);
            entryButton = itemView.findViewById(R.id.tv_entry);
        }
    }

    /**
     * Set in onCreateViewHolder, which RecyclerView runs before binding any holder, so it is in
     * place before a tap can happen.
     */
    private DatabaseReference database;
    private SharedPreferences preferences;

    /**
     * Keeps the caller's list, so the removal on tap also changes that list.
     */
    public EntryTokenAdapter(Context context, List<Customer> tokens) {
        this.context = context;
        this.tokens = tokens;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(TokenViewHolder holder, int position) {
        final Customer customer = tokens.get(position);
        holder.nameView.setText(customer.getName());
        holder.tokenNoView.setText("Token No:" + customer.getTokenNo());

        SharedPreferences sp = context.getSharedPreferences(AppConstants.userInfoNode, Context.MODE_PRIVATE);
        preferences = Objects.requireNonNull(sp);

        // Recomputed on every bind, so a tap after midnight uses the date from the last bind.
        Date currentDate = Calendar.getInstance().getTime();
        today = dateFormat.format(currentDate);

        holder.entryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Look up today's token record by id and mark it as entered
                database
                        .child(today)
                        .child(preferences.getString(AppConstants.projectNameKey, ""))
                        .orderByChild("id")
                        .equalTo(customer.getId())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            // A cancelled or refused query is ignored, leaving the row in place.
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                if (dataSnapshot.getValue() != null) {

                                    // Uses each match's "id" field as its child key and writes
                                    // three fields with updateChildren, which leaves the record's
                                    // other fields unchanged: entry "1", start time as epoch
                                    // milliseconds in a string, and the block name from
                                    // ModelFlatMainActivity. With several matches, each is updated
                                    // and the later removals find nothing left to remove.
                                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                                        tokenKey = String.valueOf(child.child("id").getValue());
                                        try {
                                            HashMap<String, Object> updates = new HashMap<>();
                                            updates.put(AppConstants.modelFlatEntryKey, "1");
                                            updates.put(AppConstants.modelFlatStartTimeKey, String.valueOf(System.currentTimeMillis()));
                                            updates.put(AppConstants.modelFlatNameKey, ModelFlatMainActivity.blockName);

                                            database.child(today).child(preferences.getString(AppConstants.projectNameKey, "")).child(tokenKey).updateChildren(updates);
                                            // The tapped customer is removed wherever its row
                                            // now is. notifyDataSetChanged then redraws every row.
                                            tokens.remove(customer);
                                            notifyDataSetChanged();
                                        } catch (IndexOutOfBoundsException | NullPointerException | IllegalArgumentException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
            }
        });
    }

    @Override
    public TokenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_model, parent, false);

        // Each created holder makes a new reference; all point to the same "users" node.
        database = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "users");

        return new TokenViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return tokens.size();
    }
}
