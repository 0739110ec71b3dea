/*
 * Shows a non-cancelable dialog that lists locations for a state derived from the saved project
 * city, lets the user filter them by name, and reports the chosen name to the host activity.
 * onCreateDialog binds the views, picks the state, builds the adapter and starts a one-time read
 * of locations/<state>. That read fills the adapter and keeps both the raw snapshot and a
 * locations list. The search watcher rebuilds the adapter's contents from those two on each edit.
 * A row click dismisses the dialog and calls the listener that onAttach took from the activity.
 */
package com.evnovik.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.activity.SalesManagerListActivity;
import com.evnovik.base.AppConstants;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class LocationFragment extends DialogFragment {

    private static final String TAG = LocationFragment.class.getSimpleName();
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.lv_location_list)
    ListView lvLocationList;
    @BindView(R.id.iv_search_clear)
    ImageView ivClear;
    @BindView(R.id.tv_no_value)
    TextView tvNoValue;
    /**
     * Last snapshot from the read; until it arrives, edits to the search box only empty the list.
     */
    DataSnapshot snapshot = null;
    LocationAdapter adapter;
    SharedPreferences prefs;
    private LocationSelectListener listener;
    String projectState;
    String projectCity;
    DatabaseReference databaseRef;
    /**
     * Read from the "type" argument and passed back unchanged with each selection.
     */
    String locationType;
    LocationItem selectedItem;
    /**
     * Full, unfiltered list kept as the search source, separate from the adapter contents that the
     * filter replaces.
     */
    List<LocationItem> locations = new ArrayList<>();

    public interface LocationSelectListener {
        void onLocationSelected(String type, String location);
    }

    /**
     * Reads the node once. Each child's location_name, state and pincode build a LocationItem that
     * is added both to the adapter and to locations. locations is cleared first, so a repeated
     * load does not duplicate the search source.
     */
    private void loadLocations() {
        databaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

                // On a failed read the list stays empty and only a log entry is written.
                Log.e("LocationFragmenrt", "DatabaseError => " + databaseError.getDetails());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    snapshot = dataSnapshot;
                    locations.clear();
                    // Children arrive in key order, which becomes the list order.
                    for (DataSnapshot locationItem : dataSnapshot.getChildren()) {
                        selectedItem = new LocationItem(locationItem.child("location_name").getValue(String.class),
                            locationItem.child("state").getValue(String.class), locationItem.child("pincode").getValue(String.class));

                        // add also appends to the adapter's own items list, which getCount and
                        // getItem read.
                        adapter.add(selectedItem);
                        lvLocationList.setAdapter(adapter);

                        locations.add(new LocationItem(locationItem.child("location_name").getValue(String.class),
                            locationItem.child("state").getValue(String.class), locationItem.child("pincode").getValue(String.class)));

                    }

                } catch (DatabaseException e) {
                    // A DatabaseException, such as a child value that is not a String, stops the
                    // loop and keeps only the items added so far.
                    e.printStackTrace();
                }

            }
        });
    }

    private void clearSearch(View v) {
        etSearch.setText("");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getArguments must be non-null; a missing "type" key gives null, which is then handed to
        // the listener.
        locationType = getArguments().getString("type");
        Log.e("LocationFragment", "locationType => " + locationType);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement LocationSelectListener fails here on attach, not
            // later on a click.
            listener = (LocationSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_location, null);
        ButterKnife.bind(this, view);
        // Back presses and outside touches do not close the dialog; only the Cancel button or a
        // row click does.
        setCancelable(false);

        prefs = getActivity().getSharedPreferences(AppConstants.userInfoNode, 0);
        projectCity = prefs.getString(AppConstants.projectCityKey, "");
        Log.d(TAG, "Project City=> " + projectCity);

        // Maps city to state: "Chennai" or "Coimbatore" gives Tamil Nadu, "Kolkata" or "West
        // Bengal" gives West Bengal, and any other value gives Karnataka.
        switch (projectCity) {
            case "Kolkata":
            case "West Bengal":
                projectState = "West Bengal";
                break;
            case "Chennai":
            case "Coimbatore":
                projectState = "Tamil Nadu";
                break;
            default:
                projectState = "Karnataka";
                break;
        }
        Log.e(TAG, "Project State=> " + projectState);

        adapter = new LocationAdapter(getActivity(), R.layout.custom_location_list_item);
        lvLocationList.setAdapter(adapter);


        // The state name is the last path key, so a Chennai project reads locations/Tamil Nadu.
        databaseRef = FirebaseDatabase.getInstance().getReference("locations/" + projectState);
        // Keeps a local copy of this node in sync, so later reads can be served from that copy.
        databaseRef.keepSynced(true);
        loadLocations();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears only the adapter's own items list, which is what it displays.
                adapter.items.clear();
                adapter.notifyDataSetChanged();

                if (snapshot != null) {
                    try {
                        // A blank or whitespace-only query restores the full list from the
                        // snapshot; any other query filters locations.
                        if (etSearch.getText().toString().trim().equalsIgnoreCase("")) {
                            ivClear.setVisibility(View.GONE);

                            // Rebuilt from the snapshot, in the same key order as the first load.
                            for (DataSnapshot locationItem : snapshot.getChildren()) {
                                selectedItem = new LocationItem(locationItem.child("location_name").getValue(String.class),
                                    locationItem.child("state").getValue(String.class), locationItem.child("pincode").getValue(String.class));

                                adapter.add(selectedItem);
                                lvLocationList.setAdapter(adapter);

                            }

                            adapter.notifyDataSetChanged();

                        } else {
                            ivClear.setVisibility(View.VISIBLE);

                            // Keeps each item for which containsIgnoreCase on its name and the
                            // trimmed query returns true; the query is re-read for every item.
                            for (LocationItem item : locations) {
                                if (SalesManagerListActivity.containsIgnoreCase(item.getLocationName(), etSearch.getText().toString().trim())) {
                                    adapter.add(item);
                                    lvLocationList.setAdapter(adapter);
                                }
                            }

                            adapter.notifyDataSetChanged();

                        }

                    } catch (NullPointerException e) {
                        // A NullPointerException ends the rebuild and leaves the list partly
                        // filled.
                        e.printStackTrace();
                    }
                }
            }
        });

        // Emptying the text fires the watcher, which restores the full list.
        ivClear.setOnClickListener(view1 -> clearSearch(view1));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The only button is labeled Cancel; it dismisses without calling the listener.
        builder.setPositiveButton("Cancel", (dialog, id) -> dialog.dismiss());

        builder.setTitle("Select Location")
            .setView(view);
        return builder.create();

    }

    class LocationItem {
        String locationName;

        LocationItem(String locationName, String mState, String mPincode) {
            this.locationName = locationName;
        }

        public String getLocationName() {
            return locationName;
        }
    }


    /**
     * ArrayAdapter that displays rows from its own items list. add writes both to that list and to
     * the base storage, while getItem and getCount read only items, so clearing items empties the
     * list on screen.
     */
    class LocationAdapter extends ArrayAdapter<LocationItem> {
        private int layoutResId;
        private Context context;
        public List<LocationItem> items = new ArrayList<>();
        /**
         * Holds the holder of the row bound most recently; each row keeps its own holder in its
         * tag.
         */
        private CardViewHolder holder;

        LocationAdapter(Context context, int layoutResourceId) {
            super(context, layoutResourceId);
            this.context = context;
            layoutResId = layoutResourceId;
        }

        @Override
        public void add(LocationItem object) {
            items.add(object);
            super.add(object);
        }

        @Override
        public LocationItem getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;

            // New rows are inflated and given a holder; recycled rows reuse the holder stored in
            // their tag.
            if (row == null) {
                // The context must be an Activity, as passed from onCreateDialog, or this cast
                // fails.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResId, parent, false);
                holder = new CardViewHolder(row);
                row.setTag(holder);

            } else {

                holder = (CardViewHolder) row.getTag();

            }

            LocationItem item = getItem(position);
            holder.tvLocationName.setText(item.getLocationName());

            // Set on every bind, so a recycled row reports its current position rather than the
            // position it was built for.
            row.setOnClickListener(view -> onItemClicked(position, view));

            return row;
        }

        private void onItemClicked(int position, View view) {
            LocationItem clickedItem = getItem(position);
            // The name comes from the item at the clicked position in the list as currently
            // filtered.
            dismiss();
            listener.onLocationSelected(locationType, clickedItem.getLocationName());
        }

        class CardViewHolder {
            @BindView(R.id.tv_cp_item)
            TextView tvLocationName;

            public CardViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

        }
    }
}
