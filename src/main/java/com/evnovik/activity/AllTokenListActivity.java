/*
 * Shows today's customer tokens for the project saved in preferences, read from a Firebase
 * Realtime Database path built from the date and that project name. onCreate builds the reference
 * and the adapter, then getUserDetails attaches a child listener and a value listener. The child
 * listener edits the adapter's own list, and the value listener switches between the list and the
 * empty message and redraws. onStop detaches both listeners and onRestart attaches a fresh pair,
 * so those calls must alternate. The refresh icon does a one-time read that rebuilds the list, and
 * the fields name, token and selectedItem are scratch space shared by all callbacks.
 */
package com.evnovik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AllTokenListActivity extends BaseActivity {

    private static final String TAG = AllTokenListActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.lv_token_list)
    ListView lvTokenList;

    @BindView(R.id.tv_no_value)
    TextView tvNoValue;

    @BindView(R.id.tv_project_name)
    TextView tvProjectName;

    @BindView(R.id.iv_refresh)
    ImageView ivRefresh;

    /**
     * The list view reads rows through this adapter's items list, which every callback edits
     * directly.
     */
    TokenAdapter tokenAdapter;

    Calendar calendar;
    Date date;
    /**
     * dateString becomes the day segment of the database path; token and name hold whatever the
     * most recent callback read.
     */
    String dateString, token, name;

    TokenItem selectedItem;

    /**
     * The formatted text is used verbatim as a path segment, so only entries stored under exactly
     * this day-month-year form are found.
     */
    DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Set once in onCreate; the two listeners are kept in fields so onStop can remove the same
     * instances that were added.
     */
    DatabaseReference tokenQuery ;
    ChildEventListener childListener ;
    ValueEventListener valueListener ;

    /**
     * Rebuilds the list from one read of the whole node: it clears items, appends children in the
     * order Firebase returns them, then reverses. This gives the same newest-first order that
     * onChildAdded produces, so children A, B, C end as C, B, A.
     */
    private void refreshTokens() {
        tokenQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                showErrorSnackbar("Error while getting data!");
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    tokenAdapter.items.clear();
                    for (DataSnapshot tokenSnapshot : dataSnapshot.getChildren()) {
                        // String.valueOf turns a missing child into the text "null" rather than a
                        // null reference, so later getToken calls get a string.
                        name = String.valueOf(tokenSnapshot.child("name").getValue());
                        token = String.valueOf(tokenSnapshot.child("token").getValue());
                        selectedItem = new TokenItem(token, name);
                        // add stores the item both in items and in the ArrayAdapter's own storage;
                        // only items is read back by getItem and getCount.
                        tokenAdapter.add(selectedItem);
                        lvTokenList.setAdapter(tokenAdapter);

                    }
                    Collections.reverse(tokenAdapter.items);
                    tokenAdapter.notifyDataSetChanged();
                    // Reached only if the whole loop succeeds; any caught exception shows the
                    // snackbar instead of this toast.
                    Toast.makeText(AllTokenListActivity.this, "Page Refreshed!", Toast.LENGTH_SHORT).show();
                } catch (NumberFormatException | NullPointerException | IndexOutOfBoundsException | DatabaseException e) {
                    showErrorSnackbar("Error while getting data!");
                }
            }
        });
    }

    /**
     * Clears the list and attaches both listeners to tokenQuery. Firebase calls onChildAdded for
     * each existing child and then for each new one, and value events come after the child events
     * of the same change. Each call creates new listener objects and overwrites the fields, so the
     * previous pair must be removed in onStop before the next call.
     */
    private void getUserDetails() {
        tokenAdapter.items.clear();
        childListener = new ChildEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // Entries are matched on token, ignoring case, and get the new name; the list is
                // redrawn by the value listener that follows.
                Log.d(TAG, "ONData Change => " + dataSnapshot.getValue());
                name = String.valueOf(dataSnapshot.child("name").getValue());
                token = String.valueOf(dataSnapshot.child("token").getValue());
                for (int i = 0; i < tokenAdapter.items.size(); i++) {
                    selectedItem = tokenAdapter.items.get(i);
                    if (selectedItem.getToken().equalsIgnoreCase(token)) {
                        selectedItem.setName(name);
                        selectedItem.setToken(token);
                    }
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                try {
                    Log.d(TAG, "Datasnap " + dataSnapshot.getValue());
                    name = String.valueOf(dataSnapshot.child("name").getValue());
                    token = String.valueOf(dataSnapshot.child("token").getValue());
                    selectedItem = new TokenItem(token, name);
                    // Inserting at the front puts the latest child on top: children A, B, C
                    // arriving in that order end as C, B, A.
                    tokenAdapter.items.add(0, selectedItem);
                    lvTokenList.setAdapter(tokenAdapter);
                } catch (NumberFormatException | NullPointerException | IndexOutOfBoundsException | DatabaseException e) {
                    showErrorSnackbar("Error while getting data!");
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // Removes entries whose token matches the removed child's, ignoring case; the
                // redraw again comes from the value listener.
                Log.e(TAG, "Child Removed => " + dataSnapshot.getValue());
                name = String.valueOf(dataSnapshot.child("name").getValue());
                token = String.valueOf(dataSnapshot.child("token").getValue());
                for (int i = 0; i < tokenAdapter.items.size(); i++) {
                    selectedItem = tokenAdapter.items.get(i);
                    if (selectedItem.getToken().equalsIgnoreCase(token)) {
                        tokenAdapter.items.remove(i);
                    }
                }
            }
        };
        tokenQuery.addChildEventListener(childListener);

        valueListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // With zero entries the empty message replaces the list. Otherwise it is redrawn,
                // newest first as the child callbacks put it.
                if (tokenAdapter.items.size() == 0) {
                    tvNoValue.setVisibility(View.VISIBLE);
                    lvTokenList.setVisibility(View.GONE);
                } else {
                    tvNoValue.setVisibility(View.GONE);
                    lvTokenList.setVisibility(View.VISIBLE);
                    tokenAdapter.notifyDataSetChanged();
                }
            }
        };
        tokenQuery.addValueEventListener(valueListener);

    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_token_list);
        // Binding fills the annotated fields, so it must come before any of them is used below.
        ButterKnife.bind(this);
        setupStatusBar(getWindow());

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(new SpannableString("Customer Tokens"));
        setupToolbar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });

        tvProjectName.setText("Project Name - " + prefs.getString(AppConstants.projectNameKey, ""));
        calendar = Calendar.getInstance();
        date = calendar.getTime();
        // The date is read only here, so onRestart reattaches to the same day's path until the
        // activity is created again.
        dateString = dateFormat.format(date);

        tokenAdapter = new TokenAdapter(this, R.layout.custom_token_list_item_layout);
        // The adapter is in place before the listeners are attached, so rows added by the first
        // callbacks have a list to appear in.
        lvTokenList.setAdapter(tokenAdapter);

        // Tokens of today's date for the selected project
        tokenQuery = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "users/" + dateString + "/" + prefs.getString(AppConstants.projectNameKey, ""));

        // Data arrives asynchronously; until the first value event neither the list nor the empty
        // message has been switched.
        getUserDetails();

        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshTokens();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both listeners are attached in onCreate and again in onRestart. Detaching them here stops
        // updates once the screen is no longer visible.
        tokenQuery.removeEventListener(childListener);
        tokenQuery.removeEventListener(valueListener);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getUserDetails();
    }

    /**
     * Mutable pair of token text and customer name; the callbacks find items by token.
     */
    class TokenItem {
        private String token, name;

        TokenItem(String token, String name) {
            this.token = token;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getToken() {
            return token;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    /**
     * Keeps its own items list and overrides getItem and getCount to use it, so callers can change
     * items directly and then call notifyDataSetChanged.
     */
    class TokenAdapter extends ArrayAdapter<TokenItem> {

        private Context context;
        private int layoutId;
        List<TokenItem> items = new ArrayList<>();

        public TokenAdapter(Context context, int resource) {
            super(context, resource);
            this.context = context;
            layoutId = resource;
        }

        @Override
        public void add(TokenItem item) {
            items.add(item);
            // ArrayAdapter.add also notifies the attached list that the data changed.
            super.add(item);
        }

        @Override
        public TokenItem getItem(int position) {
            // A position outside items throws IndexOutOfBoundsException, which getView catches.
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder holder;
            if (row == null) {
                // The cast requires the context passed to the constructor to be an Activity;
                // onCreate passes the activity itself.
                LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
                row = layoutInflater.inflate(layoutId, parent, false);
                holder = new ViewHolder();
                holder.tokenNumberView = row.findViewById(R.id.tv_token_number);
                holder.customerNameView = row.findViewById(R.id.tv_customer_name);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            try {
                TokenItem item = getItem(position);
                holder.tokenNumberView.setText(item.getToken());
                holder.customerNameView.setText(item.getName());
            } catch (NullPointerException | NumberFormatException | IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            return row;
        }

        public class ViewHolder {
            TextView tokenNumberView, customerNameView;
        }
    }
}
