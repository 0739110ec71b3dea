/*
 * Lists today's token records for the project named in preferences, read live from the Firebase
 * Realtime Database node users/<dd-MM-yyyy>/<project>, and lets the user change tokens that occur
 * more than once. loadTokens attaches one value listener whose onDataChange rebuilds the adapter
 * from every child, collecting numeric tokens in tokenList and recomputing duplicateSet from them.
 * TokenAdapter reads that shared duplicateSet when binding each row to show or hide its edit icon.
 * The icon opens a dialog that writes a new token under the record's id, and tapping a row's name
 * opens FullCustomerDetailsActivity. onStop detaches the listener, onRestart attaches it again,
 * and the refresh icon swaps it for a new one.
 */
package com.evnovik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EditTokenActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = EditTokenActivity.class.getSimpleName();
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_refresh)
    ImageView ivRefresh;
    @BindView(R.id.tv_no_value)
    TextView tvNoValue;
    @BindView(R.id.lv_tokens)
    ListView lvTokens;
    /**
     * These date fields are set here in onCreate and set again by the TokenAdapter constructor;
     * todayText, the day written as day-month-four-digit-year with hyphens, is the day key in both
     * database paths and the date extra sent on.
     */
    SimpleDateFormat dateFormat;
    TokenAdapter adapter;
    DatabaseReference dbRef;
    TokenItem lastItem;
    Calendar calendar;
    Date today;
    String todayText;
    /**
     * The value listener last created by loadTokens, kept after onStop detaches it so onRestart
     * can attach the same one.
     */
    private ValueEventListener listener;
    /**
     * Numeric tokens of the current snapshot in child order, cleared at each change; every
     * TokenItem stores a reference to this same list.
     */
    List<Integer> tokenList = new ArrayList<>();
    /**
     * Replaced by a new set for each child read; getView reads whatever set is here when a row is
     * drawn.
     */
    Set<Integer> duplicateSet = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_token);
        ButterKnife.bind(EditTokenActivity.this);
        setupStatusBar(getWindow());
        setSupportActionBar(mToolbar);
        SpannableString spannableString = new SpannableString("Project Tokens");
        getSupportActionBar().setTitle(spannableString);
        mToolbar.setNavigationOnClickListener(v -> {
            onBackPressed();
            this.finish();
        });
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        calendar = Calendar.getInstance();
        today = calendar.getTime();
        todayText = dateFormat.format(today);
        String projectName = prefs.getString(AppConstants.projectNameKey, "");
        dbRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "users/" + todayText + "/" + projectName);
        adapter = new TokenAdapter(this, R.layout.item_edit_duplicate_token_layout);
        lvTokens.setAdapter(adapter);
        // "0" marks the first load and "1" a refresh; the value only chooses the snackbar text.
        loadTokens("0");
        ivRefresh.setOnClickListener(this);
    }

    /**
     * Firebase calls onDataChange with the current data once the listener is attached and again on
     * every change under the node, and each call rebuilds the whole list.
     */
    private void loadTokens(String type) {
        showProgressDialog("Page Loading..Please wait");
        // Only one listener stays attached, so onStop can detach it
        if (listener != null) {
            dbRef.removeEventListener(listener);
        }
        listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Both the adapter's items list and ArrayAdapter's storage are emptied, since
                // getItem and getCount read only items; with notify-on-change off, clear and add
                // no longer redraw by themselves, so notifyDataSetChanged follows the loop.
                adapter.items.clear();
                adapter.setNotifyOnChange(false);
                adapter.clear();
                tokenList.clear();
                try {
                    if (snapshot.getValue() != null) {
                        lvTokens.setVisibility(View.VISIBLE);
                        tvNoValue.setVisibility(View.GONE);
                        for (DataSnapshot child : snapshot.getChildren()) {
                            // String.valueOf turns a missing child's null value into the text
                            // "null", which is why the check below compares against that string.
                            String id = String.valueOf(child.child("id").getValue());
                            String name = String.valueOf(child.child("name").getValue());
                            String token = String.valueOf(child.child("token").getValue());
                            if (!(token == null || token.equalsIgnoreCase("null"))) {
                                // A non-numeric token adds nothing to tokenList, and the rest of
                                // the snapshot still loads.
                                try {
                                    tokenList.add(Integer.parseInt(token));
                                } catch (NumberFormatException e) {
                                    Log.w(TAG, "Non-numeric token => " + token);
                                }
                            }
                            // Each item keeps the set built from the children read so far; rows
                            // are drawn with the last one, built from the whole snapshot, so for
                            // tokens 5, 7, 5 both rows of 5 get the edit icon.
                            duplicateSet = findDuplicates(tokenList);

                            Log.w(TAG, "TokenCount = > " + token);
                            Log.w(TAG, "ProjectName = > " + id);
                            lastItem = new TokenItem(id, token, name, tokenList, duplicateSet);
                            adapter.add(lastItem);
                            lvTokens.setAdapter(adapter);
                        }
                        if (type.equalsIgnoreCase("1")) {
                            showSuccessSnackbar("Page Refreshed Successfully!!");
                        } else {
                            showSuccessSnackbar("Page Loaded Successfully..");
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        lvTokens.setVisibility(View.GONE);
                        tvNoValue.setVisibility(View.VISIBLE);
                    }
                    dismissProgressDialog();
                    adapter.notifyDataSetChanged();
                } catch (NullPointerException | IndexOutOfBoundsException | IllegalArgumentException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {
                dismissProgressDialog();
            }
        };
        dbRef.addValueEventListener(listener);
    }

    // Returns the tokens that occur more than once in the list
    public Set<Integer> findDuplicates(List<Integer> listContainingDuplicates) {
        final Set<Integer> setToReturn = new HashSet<>();
        final Set<Integer> set1 = new HashSet<>();

        // set1 records each token seen; HashSet.add returns false from the second occurrence on,
        // which puts the token in the result. For 5, 7, 5, 5 the result is {5} and the duplicate
        // is logged twice; an empty list gives an empty set.
        for (Integer yourInt : listContainingDuplicates) {
            if (!set1.add(yourInt)) {
                Log.w(TAG, "Duplicate => " + yourInt);
                setToReturn.add(yourInt);
            }
        }
        return setToReturn;
    }

    @Override
    protected void onRestart() {
        // Attaching fires onDataChange with the current data at once, so the list is rebuilt
        // without the progress dialog that loadTokens shows.
        super.onRestart();
        // onStop detached the listener: the list follows the database again.
        dbRef.addValueEventListener(listener);
    }

    @Override
    protected void onStop() {
        // Only detaches; the listener field keeps the listener for onRestart.
        super.onStop();
        if (listener != null) {
            dbRef.removeEventListener(listener);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_refresh) {
            loadTokens("1");
        }
    }

    /**
     * Keeps its own items list next to ArrayAdapter's storage and answers getItem and getCount
     * from it, so add must keep both in step.
     */
    class TokenAdapter extends ArrayAdapter<TokenItem> {

        List<TokenItem> items = new ArrayList<>();
        Context context;
        int layoutRes;
        Set<Integer> tokenSet = new HashSet<>();
        private DatabaseReference userRef;

        TokenAdapter(Context context, int layoutRes) {
            super(context, layoutRes);
            this.context = context;
            this.layoutRes = layoutRes;
            // Sets the activity's date fields again and builds userRef from the default database
            // instance with a relative users/<day>/<project> path, which updateToken writes
            // through.
            dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            calendar = Calendar.getInstance();
            today = calendar.getTime();
            todayText = dateFormat.format(today);
            String projectName = prefs.getString(AppConstants.projectNameKey, "");
            userRef = FirebaseDatabase.getInstance().getReference("users/" + todayText + "/" + projectName);
        }

        @Override
        public void add(@NonNull TokenItem object) {
            items.add(object);
            super.add(object);
        }

        @Override
        public TokenItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

            // Recycled rows reuse the ViewHolder kept in the view's tag; the edit icon's
            // visibility is set in every branch below so a recycled row never keeps the previous
            // row's state.
            ViewHolder viewHolder;

            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(layoutRes, parent, false);

                viewHolder = new ViewHolder();

                viewHolder.indexText = convertView.findViewById(R.id.tv_project_index);
                viewHolder.tokenInput = convertView.findViewById(R.id.et_token);
                viewHolder.editIcon = convertView.findViewById(R.id.iv_edit);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                TokenItem tokenItem = getItem(position);
                tokenSet = duplicateSet;
                Log.w(TAG, "Token Set => " + tokenSet.toString());
                if (!(tokenItem.getToken() == null || tokenItem.getToken().equalsIgnoreCase("null"))) {
                    try {
                        // With duplicateSet {5}, a row with token "5" shows the icon, "7" hides
                        // it, and "abc" hits NumberFormatException and hides it.
                        if (tokenSet.contains(Integer.parseInt(tokenItem.getToken()))) {
                            viewHolder.editIcon.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.editIcon.setVisibility(View.GONE);
                        }
                    } catch (NumberFormatException e) {
                        viewHolder.editIcon.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.editIcon.setVisibility(View.GONE);
                }
                viewHolder.indexText.setText(tokenItem.getName());
                viewHolder.tokenInput.setText(tokenItem.getToken());

                // Listeners are set again on each bind and look the item up by position at click
                // time.
                viewHolder.editIcon.setOnClickListener(view -> {
                    TokenItem item = getItem(position);
                    Log.w(TAG, "Edit Token Id => " + item.getToken());
                    showEditDialog(item.getId(), item.getToken());
                });

                viewHolder.indexText.setOnClickListener(view -> {
                    TokenItem item = getItem(position);
                    // tokenId carries the token text, not the record's id.
                    Intent intent = new Intent(getContext(), FullCustomerDetailsActivity.class);
                    intent.putExtra("tokenId", item.getToken());
                    intent.putExtra("date", todayText);
                    intent.putExtra("from", "normal");
                    intent.putExtra("type", AppConstants.allocationManagerKey);
                    intent.putExtra("project", prefs.getString(AppConstants.projectNameKey, ""));
                    startActivity(intent);
                });

            } catch (IllegalStateException | NullPointerException e) {
                e.printStackTrace();
            }

            convertView.setOnClickListener(v -> Log.e(TAG, "Nothing Happened"));

            return convertView;
        }

        /**
         * Reuses the dialog_add_executive layout with its name field hidden; gIndex is the
         * record's id, which updateToken uses as the child key.
         */
        private void showEditDialog(String gIndex, String existingToken) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.dialog_add_executive, null);
            EditText etButlerName = dialogView.findViewById(R.id.etName);
            etButlerName.setVisibility(View.GONE);
            TextView tvCount = dialogView.findViewById(R.id.textView);
            EditText tokenCount = dialogView.findViewById(R.id.et_tokenid);
            Button btnSubmit = dialogView.findViewById(R.id.btnAdd);
            btnSubmit.setText("Update");
            tvCount.setText("Edit Token");

            builder.setView(dialogView);
            final AlertDialog dialog = builder.create();
            dialog.show();

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Empty input and exactly "0" are refused; any other text, "00" or non-numeric
                    // included, is written, and the dialog closes without waiting for the write.
                    if (!tokenCount.getText().toString().isEmpty() && !tokenCount.getText().toString().equalsIgnoreCase("0")) {
                        updateToken(gIndex, tokenCount.getText().toString());
                        hideKeyboard();
                        dialog.dismiss();
                    } else {
                        showErrorSnackbar("Enter Token to Update");
                    }
                }
            });
        }

        /**
         * Writes the token as a string under <gIndex>/token and reports the outcome once the task
         * completes; loadTokens parses token strings with Integer.parseInt, so numeric text still
         * counts toward duplicates.
         */
        private void updateToken(String gIndex, String newToken) {
            Log.w(TAG, "GIndex=> " + gIndex + " => Token=> " + newToken);
            userRef.child(gIndex).child("token").setValue(newToken)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                showDarkSnackbar("Updated Successfully");
                            } else {
                                showErrorSnackbar("Token update failed");
                            }
                        }
                    });
        }


        /**
         * Holds a row's three child views, stored as the row's tag so getView skips findViewById
         * on recycled rows.
         */
        class ViewHolder {
            TextView indexText;
            EditText tokenInput;
            ImageView editIcon;
        }
    }

    /**
     * One child record of the day's node; id comes from the record's id field, not its key, yet
     * updateToken uses it as the child key.
     */
    class TokenItem {

        private String id;
        private String token;
        private String name;
        /**
         * References to the activity's tokenList and the duplicate set current when the item was
         * made; tokenList is one list shared by every item and is cleared on the next change.
         */
        List<Integer> tokens;
        Set<Integer> duplicates;

        TokenItem(String id, String token, String name, List<Integer> tokens, Set<Integer> duplicates) {
            this.id = id;
            this.token = token;
            this.tokens = tokens;
            this.duplicates = duplicates;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public Set<Integer> getDuplicates() {
            return duplicates;
        }
    }
}
