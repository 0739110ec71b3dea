/*
 * Shows the model flats stored under the model_flat database node as a list with a hide toggle on
 * each row, and adds new ones through a dialog. A value listener attached in onCreate and removed
 * in onDestroy rebuilds the adapter on every change. Adding (a transaction that writes the next
 * numeric key) and toggling (a direct write of one row's hide flag) therefore reach the list only
 * through that listener. ModelFlatAdapter keeps its own item list alongside ArrayAdapter's, and
 * ModelFlatItem carries one row's key, name and hide flag as strings.
 */
package com.evnovik.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.Task;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddModelflatActivity extends BaseActivity {

    private final static String TAG = AddModelflatActivity.class.getSimpleName();

    @BindView(R.id.fab_add_modelflat)
    FloatingActionButton fabAddModelFlat;
    @BindView(R.id.lv_modelflat)
    ListView lvModelFlat;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    ModelFlatAdapter modelFlatAdapter;
    /**
     * Holds the item most recently built in onDataChange; the loop there is the only code that
     * sets it.
     */
    ModelFlatItem currentItem;
    DatabaseReference modelFlatRef;
    /**
     * Kept in a field so onDestroy can detach exactly this listener instance.
     */
    private ValueEventListener modelFlatListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_modelflat);

        ButterKnife.bind(this);
        setupStatusBar(getWindow());

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(new SpannableString("Add Model Flat"));
        mToolbar.setNavigationOnClickListener(this::onBackClicked);

        // keepSynced asks the client to keep this node cached and current even while no listener
        // is active.
        modelFlatRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "model_flat");
        modelFlatRef.keepSynced(true);

        // The adapter opens its own reference to the same node for its hide-flag writes.
        modelFlatAdapter = new ModelFlatAdapter(this, R.layout.custom_modelflat_list_item);
        lvModelFlat.setAdapter(modelFlatAdapter);

        modelFlatListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Both lists are cleared because getCount and getItem read items2 while
                // ArrayAdapter keeps a separate copy; without clearing items2, every update would
                // append the whole node again.
                modelFlatAdapter.items2.clear();
                modelFlatAdapter.clear();
                for (DataSnapshot childSnapShot : dataSnapshot.getChildren()) {
                    // The name and hide flag are turned into strings by concatenation, so a
                    // missing field becomes the text "null" rather than a null reference.
                    currentItem = new ModelFlatItem(String.valueOf(childSnapShot.getKey()),
                            "" + childSnapShot.child("model_name").getValue(),
                            "" + childSnapShot.child("hide_unhide").getValue());
                    modelFlatAdapter.add(currentItem);
                    lvModelFlat.setAdapter(modelFlatAdapter);
                }
            }
        };
        // From here the listener fires once with the current data and again after every change,
        // including the writes this screen makes itself.
        modelFlatRef.addValueEventListener(modelFlatListener);
    }

    @Override
    protected void onDestroy() {
        // Removing the listener stops database callbacks from touching this activity's views after
        // it is destroyed.
        if (modelFlatListener != null) {
            modelFlatRef.removeEventListener(modelFlatListener);
        }
        super.onDestroy();
    }

    /**
     * The dialog is created and shown before the Add button is wired, so the button's handler can
     * close the dialog it belongs to.
     */
    private void showAddModelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);

        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_add_model_flat, null);
        EditText etModelName = dialogLayout.findViewById(R.id.et_modelname);
        Button btnAdd = dialogLayout.findViewById(R.id.btnAdd);

        builder.setView(dialogLayout);
        AlertDialog dialog = builder.create();
        dialog.show();

        btnAdd.setOnClickListener(view -> {
            onAddDialogConfirm(etModelName, dialog, view);
        });

    }

    /**
     * Writes model_name plus a hide flag of "0" under the next numeric key. Running this inside a
     * transaction on the whole node makes the database rerun doTransaction with fresh data when
     * another client changed the node meanwhile.
     */
    private void addModelFlatToDatabase(String modelName) {

        HashMap<String, String> map = new HashMap<>();
        map.put("model_name", modelName);
        map.put(AppConstants.hideUnhideKey, "0");

        modelFlatRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData currentData) {
                // the new entry is keyed by the last (highest) key plus one
                int size = 0;
                // For children keyed 1, 2, 3 the loop leaves size at 3 and the entry goes to "4";
                // an empty node gives "1". doTransaction may first run against cached data and is
                // rerun when the server data differs.
                for (MutableData child : currentData.getChildren()) size = Integer.parseInt(child.getKey());
                size++;

                currentData.child(String.valueOf(size)).setValue(map);
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                // When nothing was committed, the snackbar is always shown, while the log line
                // runs only if an error object came back.
                if (committed) {
                    showSuccessSnackbar("Model Flat Added Successfully");
                } else {
                    if (databaseError != null) {
                        Log.e(TAG, "Database Error " + databaseError.getDetails());
                    }
                    showErrorSnackbar("Unable to add Model flat");
                }
            }
        });

    }

    /**
     * Only completely empty text is rejected, and then the dialog stays open. Otherwise the dialog
     * closes at once, before the transaction reports its result.
     */
    private void onAddDialogConfirm(EditText etModelName, AlertDialog dialog, View view) {
        if (etModelName.getText().toString().isEmpty()) {
            showErrorSnackbar("Please Enter Model name");
        } else {
            addModelFlatToDatabase(etModelName.getText().toString());
            dialog.dismiss();
        }
    }

    @OnClick(R.id.fab_add_modelflat)
    public void addModelFlat() {
        showAddModelDialog();
    }

    private void onBackClicked(View view) {
        onBackPressed();
        finish();
    }

    /**
     * Keeps items2 as the list actually shown; add, getItem and getCount are overridden so
     * ArrayAdapter's own storage is filled but never read through them. Hidden state is tracked
     * per row position in hiddenPositions and brought in line with each item's flag whenever its
     * row is drawn.
     */
    class ModelFlatAdapter extends ArrayAdapter<ModelFlatItem> {
        /**
         * Public so the activity's listener can clear it before each rebuild.
         */
        public List<ModelFlatItem> items2 = new ArrayList<>();

        private Context context2;
        private int layoutResId;
        private DatabaseReference modelFlatRef;

        // positions whose model flat is currently hidden
        private HashMap<String, String> hiddenPositions = new HashMap<>();

        public ModelFlatAdapter(Context context, int layoutResourceId) {
            super(context, layoutResourceId);
            this.context2 = context;
            this.layoutResId = layoutResourceId;
            modelFlatRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "model_flat/");
            modelFlatRef.keepSynced(true);
        }

        @Override
        public void add(ModelFlatItem object) {
            items2.add(object);
            super.add(object);
        }

        @Override
        public ModelFlatItem getItem(int i) {
            return items2.get(i);
        }

        @Override
        public int getCount() {
            return items2.size();
        }

        /**
         * A recycled row brings its old ViewHolder, so the toggle listener and checked state are
         * reset for every position below rather than only when the row is new.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder holder = null;

            if (row == null) {
                LayoutInflater inflater = ((Activity) context2).getLayoutInflater();
                row = inflater.inflate(layoutResId, parent, false);
                holder = new ViewHolder();

                holder.label = row.findViewById(R.id.tv_modelname);
                holder.toggle = row.findViewById(R.id.toogle_hide);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            final ModelFlatItem item = getItem(position);
            holder.label.setText(item.getModelName());
            holder.toggle.setOnClickListener(view -> {
                onToggleClicked(item, position, view);
            });

            // Only the flag "1" marks a hidden flat; any other value, including "null" for a
            // missing field, removes the position, so a recycled row does not keep an old checked
            // state.
            if (item.getHideUnhide().equalsIgnoreCase("1")){
                hiddenPositions.put(String.valueOf(position), "Hide");
            } else {
                if (hiddenPositions.containsKey(String.valueOf(position))) {
                    hiddenPositions.remove(String.valueOf(position));
                }
            }

            // Checked means hidden: an item whose flag is "1" is drawn with the toggle checked.
            if (hiddenPositions.containsKey(String.valueOf(position))) {
                holder.toggle.setChecked(true);
                Log.d(TAG, "Position---------> Unhide " + position);
            } else {
                holder.toggle.setChecked(false);
            }

            return row;
        }

        /**
         * The new state comes from hiddenPositions, not the stored flag: a hidden position is
         * unhidden and written as "0", otherwise it is hidden and written as "1". The map changes
         * at once; the value listener then rebuilds the list from the saved flag.
         */
        private void onToggleClicked(ModelFlatItem item, int position, View view) {

            Log.d(TAG, "Model ID --> " + item.getKey());
            if (hiddenPositions.containsKey(String.valueOf(position))) {
                hiddenPositions.remove(String.valueOf(position));
                updateStatus(item.getKey(), "0");
            } else {
                hiddenPositions.put(String.valueOf(position), "Hide");
                updateStatus(item.getKey(), "1");
            }
            Log.d(TAG, "KeyId --> " + item.getKey());
        }

        /**
         * Writes only the hide flag under the item's key, leaving model_name untouched, and
         * reports the outcome through onStatusUpdated.
         */
        private void updateStatus(String key, String status) {
            modelFlatRef.child(key)
                    .child(AppConstants.hideUnhideKey)
                    .setValue(status)
                    .addOnCompleteListener(this::onStatusUpdated);
        }

        /**
         * Uses the enclosing activity's snackbar helpers, which the inner adapter class can reach.
         */
        private void onStatusUpdated(Task task) {
            if (task.isSuccessful()){
                showSuccessSnackbar("Status Updated Successfully");
            } else {
                showErrorSnackbar("Error hiding Project");
            }
        }

        class ViewHolder {
            TextView label;
            ToggleButton toggle;
        }
    }

    /**
     * One row's data; all three values are strings exactly as built in onDataChange.
     */
    class ModelFlatItem {
        private String modelName;
        private String key;
        private String hideUnhide;

        ModelFlatItem(String key, String modelName, String hideUnhide) {
            this.key = key;
            this.modelName = modelName;
            this.hideUnhide = hideUnhide;
        }

        public String getHideUnhide() {
            return hideUnhide;
        }

        public String getKey() {
            return key;
        }

        public String getModelName() {
            return modelName;
        }
    }
}
