/*
 * Lists customers at a model flat; each row has exit and revert actions that update the customer's
 * record under users/<date>/<project> in the Firebase Realtime Database. Exit finds records by
 * their id field and marks them exited with an end time and the current block name. Revert clears
 * the entry fields of the record stored at the customer's id key. Both remove the customer from
 * the shared item list and refresh the adapter once the database answers. onCreateViewHolder sets
 * usersRef and onBindViewHolder sets prefs and dateKey, so a click depends on both having run,
 * which the RecyclerView does before a row can be tapped.
 */
package com.evnovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evnovik.R;
import com.evnovik.activity.ModelFlatMainActivity;
import com.evnovik.base.AppConstants;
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

public class TokenExitAdapter extends RecyclerView.Adapter<TokenExitAdapter.TokenViewHolder>
{

    /**
     * The caller's own list, not a copy; the exit and revert handlers remove customers from it.
     */
    private List<Customer> items;


    private Context context;
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    private DatabaseReference usersRef;
    private SharedPreferences prefs;
    private String dateKey;
    /**
     * Shared by all rows and overwritten for each matching record as the exit query answers.
     */
    String tokenKey;
    public TokenExitAdapter(Context context, List<Customer> items)
    {
        this.context = context;
        this.items = items;
    }

    public class TokenViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView, tokenView, exitView, revertView;


        public TokenViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.tv_name);
            tokenView = v.findViewById(R.id.tv_token);
            exitView = v.findViewById(R.id.tv_exit);
            revertView = v.findViewById(R.id.tv_revert);

        }

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(TokenViewHolder holder, int position) {
        Customer customer = items.get(position);
        holder.nameView.setText(customer.getName());
        holder.tokenView.setText("Token No:" + customer.getTokenNumber());
        // Preferences and the date key are read again on every bind, and the click handlers read
        // these fields at click time, so a click uses whatever the latest bind of any row set.
        SharedPreferences sp = context.getSharedPreferences(AppConstants.userInfoNode, Context.MODE_PRIVATE);
        prefs = Objects.requireNonNull(sp);
        Date today = Calendar.getInstance().getTime();
        dateKey = dateFormat.format(today);
        // The listener captures the row's customer, and that customer is the one removed when the
        // query answers.
        holder.exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches records by their id field rather than by key: zero matches do nothing,
                // and several matches are each updated.
                usersRef.child(dateKey).child(prefs.getString(AppConstants.projectNameKey, "")).orderByChild("id").equalTo(customer.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(dataSnapshot.getValue() !=null) {
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                                // The update goes to the child named by the match's id value. A
                                // missing id gives the text "null" as the key.
                                tokenKey = String.valueOf(snapshot.child("id").getValue());
                                try {
                                    HashMap<String, Object> update1 = new HashMap<>();
                                    update1.put(AppConstants.modelFlatExitKey, "1");
                                    update1.put(AppConstants.modelFlatEndTimeKey, String.valueOf(System.currentTimeMillis()));
                                    // The block name is read from a static field of
                                    // ModelFlatMainActivity when the query answers, not when the
                                    // row was bound.
                                    update1.put(AppConstants.modelFlatNameKey, ModelFlatMainActivity.blockName);
                                    usersRef.child(dateKey).child(prefs.getString(AppConstants.projectNameKey, "")).child(tokenKey).updateChildren(update1);
                                    // remove(Object) matches by equals; after the first match the
                                    // customer is gone, so any later matches only write.
                                    items.remove(customer);
                                    notifyDataSetChanged();
                                }
                                catch(IndexOutOfBoundsException | NullPointerException |IllegalArgumentException e)
                                {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                });
            }
        });
        holder.revertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Revert reads the record stored at the customer's id as its key, unlike exit,
                // which queries by the id field.
                usersRef.child(dateKey).child(prefs.getString(AppConstants.projectNameKey, "")).child(customer.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Nothing is written and nothing is removed when there is no record at
                        // that key.
                        if (!dataSnapshot.exists()) {
                            return;
                        }
                        HashMap<String, Object> update1 = new HashMap<>();
                        // The entry flag, start time and flat name are set to empty strings, not
                        // deleted.
                        update1.put(AppConstants.modelFlatEntryKey,"");
                        update1.put(AppConstants.modelFlatStartTimeKey,"");
                        update1.put(AppConstants.modelFlatNameKey,"");
                        usersRef.child(dateKey).child(prefs.getString(AppConstants.projectNameKey, "")).child(customer.getId()).updateChildren(update1);
                        items.remove(customer);
                        notifyDataSetChanged();

                    }
                });
            }
        });

    }

    @Override
    public TokenExitAdapter.TokenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_model_exit, parent, false);
        // Set on every view holder creation, each time to the same users root reference.
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        usersRef = database.getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "users");
        return new TokenExitAdapter.TokenViewHolder(v);
    }
    @Override
    public int getItemCount() {
        // Reads the caller's list on each call, so customers removed by exit or revert drop out of
        // the count.
        return items.size();
    }


}
