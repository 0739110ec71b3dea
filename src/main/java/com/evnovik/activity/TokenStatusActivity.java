/*
 * Lists the current user's tokens for today from Firebase Realtime Database and keeps that list in
 * step with remote changes. onCreate builds the path users/<dd-MM-yyyy date>/<stored user key>,
 * backs a RecyclerView with an adapter over the shared tokens list, then attaches two listeners.
 * The child listener adds, updates or removes TokenItem entries as children are added, changed or
 * removed. The value listener switches between the list and an empty-state message based on the
 * adapter's item count. Both listeners are detached in onDestroy.
 */
package com.evnovik.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.evnovik.adapter.TokenStatusAdapter;
import com.evnovik.model.TokenItem;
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
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class TokenStatusActivity extends BaseActivity {
    public static final String TAG = TokenStatusActivity.class.getSimpleName();
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.rv_token_status)
    RecyclerView rv_token_status;

    @BindView(R.id.tv_no_value)
    TextView tv_no_value;

    Calendar calendar;
    Date date;
    /**
     * Zero-padded day, month and four-digit year, so the string can serve as the date segment of
     * the database path.
     */
    DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Computed once in onCreate, so the screen keeps reading the same day's node for as long as it
     * stays open.
     */
    String formattedDate;

    ChildEventListener childEventListener;
    ValueEventListener valueEventListener;

    DatabaseReference databaseReference;

    /**
     * The adapter is built over this list, so items added here appear in the RecyclerView after a
     * refresh.
     */
    List<TokenItem> tokens = new ArrayList<TokenItem>();
    TokenStatusAdapter adapter;
    TokenItem currentToken;

    /**
     * Scratch values overwritten on every child callback; they carry nothing from one event to the
     * next.
     */
    String token, status, name, childId, tokenKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_token_status);
        ButterKnife.bind(this);
        setupStatusBar(this.getWindow());
        setSupportActionBar(toolbar);
        SpannableString s = new SpannableString("Token Status");
        getSupportActionBar().setTitle(s);
        setupToolbar(toolbar);
        toolbar.setNavigationOnClickListener(view -> {
            onBackClicked(view);
        });

        // The date is captured once, when the screen is created.
        calendar = Calendar.getInstance();
        date = calendar.getTime();
        formattedDate = dateFormat.format(date);
        adapter = new TokenStatusAdapter(this, tokens);
        rv_token_status.setLayoutManager(new LinearLayoutManager(this));
        rv_token_status.setAdapter(adapter);

        // users / <date> / <stored user key>
        databaseReference = FirebaseDatabase.getInstance().getReference()
                .child("users")
                .child(formattedDate)
                .child(Objects.requireNonNull(prefs.getString(AppConstants.PREF_USER_KEY, "")));

        // Must run after databaseReference is assigned, since both listeners are attached to that
        // reference.
        attachFirebaseListeners();
    }

    /**
     * Creates both listeners and attaches them to databaseReference, keeping them in fields so
     * onDestroy can remove them.
     */
    private void attachFirebaseListeners() {
        childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                try {
                    Log.d(TAG, "DatasnapChildAdded " + dataSnapshot.getValue());
                    // String.valueOf turns a missing child's null value into the text "null", so
                    // the fields are never null here.
                    childId = String.valueOf(dataSnapshot.child("id").getValue());
                    name = String.valueOf(dataSnapshot.child("name").getValue());
                    token = String.valueOf(dataSnapshot.child("token").getValue());
                    status = String.valueOf(dataSnapshot .child(AppConstants.KEY_STATUS).getValue());
                    tokenKey = String.valueOf(dataSnapshot.child(AppConstants.KEY_TOKEN_KEY).getValue());

                    // only tokens in status "0" or "5" are listed
                    if (status.equalsIgnoreCase("0") || status.equalsIgnoreCase("5")) {
                        // Each item also stores the day's date and the stored user key along with
                        // the snapshot fields.
                        tokens.add(new TokenItem(token, name, status, formattedDate, prefs.getString(AppConstants.PREF_USER_KEY, ""),tokenKey,childId));
                        // Setting the adapter again forces the RecyclerView to redraw with the
                        // newly added item.
                        rv_token_status.setAdapter(adapter);
                    }
                } catch (NumberFormatException e) {
                    // Read or parse failures show a snackbar message instead of escaping the
                    // callback.
                    showErrorSnackbar("Error while getting data!");
                } catch (NullPointerException e) {
                    showErrorSnackbar("Error while getting data!");
                } catch (IndexOutOfBoundsException e) {
                    showErrorSnackbar("Error while getting data!");
                } catch (DatabaseException databaseException) {
                    showErrorSnackbar("Error while getting data!");
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // Changed children are matched to existing items by tokenKey and edited in place;
                // a child with no listed item changes nothing.
                Log.d(TAG, "ONData Change => " + dataSnapshot.getValue());
                name = String.valueOf(dataSnapshot.child("name").getValue());
                token = String.valueOf(dataSnapshot.child("token").getValue());
                status = String.valueOf(dataSnapshot.child(AppConstants.KEY_STATUS).getValue());
                tokenKey=String.valueOf(dataSnapshot.child(AppConstants.KEY_TOKEN_KEY).getValue());

                // The loop does not stop at the first match, so every listed item with the same
                // tokenKey gets the new name, token and status.
                for (int i = 0; i < adapter.getItemCount(); i++){
                    currentToken = (TokenItem) adapter.getItems().get(i);

                    if (currentToken.getTokenKey().equalsIgnoreCase(tokenKey)){
                        currentToken.setName(name);
                        currentToken.setToken(token);
                        currentToken.setStatus(status);
                        adapter.notifyDataSetChanged();

                    }
                }



            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Log.w(TAG, "onChildRemoved DataSnapShot => " + dataSnapshot.getValue());
                // Removal matches items by the id child, not by tokenKey as the change handler
                // does.
                String tokenNumber = String.valueOf(dataSnapshot.child("id").getValue());
                    for (int i = 0; i < adapter.getItemCount(); i++){
                        currentToken = (TokenItem) adapter.getItems().get(i);

                        if (currentToken.getId().equalsIgnoreCase(tokenNumber)){
                            Log.e(TAG, "tokenNumber DataRemoved => " + tokenNumber);
                            // Removes from the adapter's own item list and refreshes the whole
                            // view.
                            adapter.getItems().remove(i);
                            adapter.notifyDataSetChanged();

                        }
                    }
            }

            // Moves and cancellations are ignored; list order comes only from the order of
            // additions.
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        databaseReference.addChildEventListener(childEventListener);

        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Visibility depends only on how many items the adapter holds, not on the
                // snapshot's contents, so children filtered out by status still count as empty.
                if (adapter.getItemCount() == 0) {
                    tv_no_value.setVisibility(View.VISIBLE);
                    rv_token_status.setVisibility(View.GONE);
                } else {
                    tv_no_value.setVisibility(View.GONE);
                    rv_token_status.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        databaseReference.addValueEventListener(valueEventListener);
    }

    private void onBackClicked(View view) {
        // Calls onBackPressed and then finish, so the activity closes even if back handling does
        // not end it.
        onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each listener is removed only if it was created, so destruction before attachment does
        // not pass a null listener.
        if (valueEventListener != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
        if (childEventListener != null) {
            databaseReference.removeEventListener(childEventListener);
        }
    }


}
