/*
 * Shows sales managers as list rows, lets the user pick free managers in bulk, and adds single
 * managers to today's event or removes them from it in the Firebase Realtime Database. Rows are
 * drawn from the static managerList, which filterByStatus refills from allocatedManagers.
 * Selection lives in the static selectedManagerIds and selectedPositions, and the
 * SelectionListener gets the new count after each change. A long press on an available row turns
 * on selectionMode, and after that taps toggle selection. Outside that mode a tap asks for
 * confirmation, then writes or deletes the manager's entry under the day's sitemanager node. Each
 * database read is a one-shot asynchronous call, so the list refresh after a confirmation runs
 * before its result is known.
 */
package com.evnovik.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.AppUtils;
import com.evnovik.model.SalesManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Row data comes from the static lists below rather than from ArrayAdapter's own storage, because
 * getCount and getItem are overridden to read managerList.
 */
public class SalesManagerAdapter extends ArrayAdapter<SalesManager> {
    private static final String TAG = SalesManagerAdapter.class.getSimpleName();

    private Context context;
    private int layoutResourceId;

    private DatabaseReference eventRef;
    private DatabaseReference assignedRef;
    private FirebaseDatabase database;
    /**
     * Static, so every adapter instance and any other class share it, and it outlives the adapter.
     * Rows are drawn from it by index, and filterByStatus rebuilds it.
     */
    public static List<SalesManager> managerList = new ArrayList<>();
    /**
     * Full source list for filterByStatus. Only its filtered and sorted copy in managerList is
     * shown.
     */
    public static List<SalesManager> allocatedManagers = new ArrayList<>();
    /**
     * Ids that drive the gray row background. Each id is normally held once, and remove(Object)
     * drops only the first copy.
     */
    public  static List<String> selectedManagerIds = new ArrayList<>();
    /**
     * Maps a managerList index to the manager picked there. Its size is the count passed to
     * SelectionListener.
     */
    public static HashMap<Integer, SalesManager> selectedPositions = new HashMap<>();
    /**
     * Set to true by a long press on an available row. Nothing in this class sets it back to
     * false.
     */
    public static boolean selectionMode = false;
    /**
     * Scratch fields written from database callbacks. Their values hold only until the next
     * callback overwrites them.
     */
    int executiveCount;
    String managerIndex;
    private Date today;
    private Calendar calendar;
    SharedPreferences prefs;
    /**
     * Day-month-year with two-digit day and month. It names the per-day database nodes, so its
     * pattern must match what other readers of those nodes expect.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    String newEventKey;
    private String todayString;


    /**
     * All state that depends on the date is fixed here. An adapter that lives past midnight keeps
     * reading and writing the previous day's nodes.
     */
    public SalesManagerAdapter(SelectionListener listener, Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
        this.layoutResourceId = layoutId;
        calendar = Calendar.getInstance();
        database = FirebaseDatabase.getInstance();
        prefs = context.getSharedPreferences(AppConstants.userInfoNode, Context.MODE_PRIVATE);
        today = calendar.getTime();
        todayString = dateFormat.format(today);
        // Today's event node. Each child is one manager's entry, keyed by a push id.
        eventRef = database.getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sitemanager/" + todayString);
        // Keeps this node cached locally, which lets the single-value reads below answer from the
        // cache.
        eventRef.keepSynced(true);
        database.getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sales_managers");
        // Per-day, per-project node that holds name and id pairs. The project comes from
        // preferences, and with no stored project the path ends in an empty segment.
        assignedRef = FirebaseDatabase.getInstance().getReferenceFromUrl((AppConstants.firebaseDatabaseUrl + "assigned_sales_managers/" + todayString + "/" +
                prefs.getString(AppConstants.projectNameKey, "")));

        this.listener = listener;


    }


    /**
     * Counts managerList, not the superclass list that add also fills.
     */
    @Override
    public int getCount() {
        return managerList.size();
    }

    @Override
    public SalesManager getItem(int position) {
        return managerList.get(position);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Standard view recycling: a recycled row reuses the ViewHolder stored in its tag, and
        // only a new row pays for findViewById.
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.nameView = row.findViewById(R.id.tv_managername);
            holder.timeView = row.findViewById(R.id.textViewTime);
            holder.statusView = row.findViewById(R.id.tv_status);
            holder.titleLayout = row.findViewById(R.id.rl_title);
            holder.tickView = row.findViewById(R.id.iv_tick);
            holder.backgroundLayout = row.findViewById(R.id.ll_background);
            holder.fullLayout = row.findViewById(R.id.ll_full_layout);


            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();

        }

        try {

            // A null allocation status, null name or stale position throws here. The catch below
            // then returns the row with whatever it showed last.
            final SalesManager salesManagerModel = getItem(position);
            holder.nameView.setText(salesManagerModel.getManagerName());
            holder.statusView.setVisibility(View.VISIBLE);
            holder.timeView.setVisibility(View.GONE);
            Log.d(TAG, "Allocation Status " + salesManagerModel.getAllocationStatus());

        // Status "0" means available. Any other value, including "1" and unknown codes, is drawn
        // as allocated, with the project name in timeView.
        if (salesManagerModel.getAllocationStatus().equalsIgnoreCase("0")) {
            holder.titleLayout.setBackground(getContext().getResources().getDrawable(R.drawable.rounded_green));
            holder.statusView.setText("Available");
            holder.tickView.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.GONE);

        } else {
            holder.titleLayout.setBackground(getContext().getResources().getDrawable(R.drawable.rounded_gray));
            holder.statusView.setText("Allocated");
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText(salesManagerModel.getProjectName());

        }

            if (selectedPositions.isEmpty()) {
                holder.backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            // Colour follows selectedManagerIds, so a recycled row never keeps another manager's
            // highlight.
            if (selectedManagerIds.contains(salesManagerModel.getManagerId())) {
                holder.backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.gray));
            } else {
                holder.backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

        final ViewHolder finalHolder2 = holder;

        holder.fullLayout.setOnClickListener(view -> startSelection(position, finalHolder2, salesManagerModel, view));
        // Taps on fullLayout go to onItemClick, which toggles selection in selection mode and
        // otherwise opens an add or remove dialog.
        holder.fullLayout.setOnClickListener(view -> onItemClick(position, finalHolder2, salesManagerModel, view));

        final ViewHolder finalHolder3 = holder;
        // Returning true consumes the long press, so no click is also fired for it.
        row.setOnLongClickListener(view -> {
            onItemLongClick(position, finalHolder3, salesManagerModel, view);
            return true;
        });
        final ViewHolder finalHolder1 = holder;
        // Clicks on parts of the row outside fullLayout land here. toggleSelection follows the
        // same rules as onItemClick, with its dialog handlers written inline.
        row.setOnClickListener(view -> {
            toggleSelection(position, finalHolder1, salesManagerModel, view);

        });

        } catch (IndexOutOfBoundsException | NullPointerException e) {
            // Only the two runtime exceptions are caught. Any other failure in binding reaches the
            // ListView.
            e.printStackTrace();
        }

        return row;
    }

    /**
     * The holder is the one bound for this position when the listener was attached. The model is
     * read again by position, so it reflects managerList at click time.
     */
    private void toggleSelection(int position, ViewHolder holder, SalesManager salesManager, View view) {
        final SalesManager salesManagerModel = getItem(position);

        // In selection mode only available managers toggle. Allocated rows fall through to the
        // else branch, where a true selectionMode makes them do nothing.
        if (selectionMode && salesManagerModel.getAllocationStatus().equalsIgnoreCase("0")) {


            Log.w(TAG, "Selected Position => " + position);

            try {

                if (selectedManagerIds.contains(salesManagerModel.getManagerId())) {

                    holder.backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                    Log.e(TAG, "salesManagerModel.getManagerId() reMoved => " + salesManagerModel.getManagerId());
                    // Selection is kept in two structures, and both must be updated. The list of
                    // ids is changed by value, while the map is cleaned by manager id, since its
                    // keys are positions.
                    selectedManagerIds.remove(salesManagerModel.getManagerId());
                    removeSelectedPosition(salesManagerModel.getManagerId());
                    listener.onSelectionChanged(String.valueOf(selectedPositions.size()), salesManagerModel);
                } else {
                    holder.backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.gray));
                    Log.w(TAG, "salesManagerModel.getManagerId() Added => " + salesManagerModel.getManagerId());
                    selectedManagerIds.add(salesManagerModel.getManagerId());
                    // Stores the manager captured at bind time, so the map value does not depend
                    // on later changes to managerList.
                    selectedPositions.put(position, salesManager);
                    listener.onSelectionChanged(String.valueOf(selectedPositions.size()), salesManagerModel);
                }

            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        } else {
            Log.e(TAG, "Else Part Pressed=> " + salesManagerModel.getAllocationStatus());
            Log.w(TAG, "LongPressed=> " + selectionMode);
            // Status "0" offers adding. Status "1" and every other status offer removal, but only
            // when selectionMode is off.
            if (salesManagerModel.getAllocationStatus().equalsIgnoreCase("0")) {

                AlertDialog.Builder alertReply = new AlertDialog.Builder(this.context);
                alertReply.setMessage("Are you sure you want to add Sales Manager " + salesManagerModel.getManagerName() + " to today's event?");
                alertReply.setPositiveButton("yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // push().getKey() makes a new time-ordered key on the client
                                // without writing. The same key is later used under both the event
                                // node and the assigned node.
                                newEventKey = eventRef.push().getKey();
                                addManagerToEvent(salesManagerModel.getManagerId(), salesManagerModel.getManagerName(), salesManagerModel.getLoginId(), salesManagerModel.getMobileNumberAlt(),
                                        salesManagerModel.getLanguageSpoken(), newEventKey, salesManagerModel.getSfdcManagerName());
                                notifyDataSetChanged();
                            }
                        });

                alertReply.setNegativeButton("No", (dialogInterface, i) -> dialogInterface.dismiss());
                AlertDialog dialog = alertReply.create();

                dialog.show();

            } else if (salesManagerModel.getAllocationStatus().equalsIgnoreCase("1")) {
                if (selectionMode == true) {
                } else {
                    AlertDialog.Builder alertReply = new AlertDialog.Builder(this.context);
                    alertReply.setMessage("Are you sure you want to remove Sales Manager " + salesManagerModel.getManagerName() + " from today's event?");
                    alertReply.setPositiveButton("yes",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    removeManager(salesManagerModel.getManagerId(), salesManagerModel.getLoginId());
                                    notifyDataSetChanged();
                                }
                            });
                    alertReply.setNegativeButton("No", (dialogInterface, i) -> dialogInterface.dismiss());
                    AlertDialog dialog = alertReply.create();

                    dialog.show();

                }

            } else {
                if (selectionMode == true) {
                } else {
                    AlertDialog.Builder alertReply = new AlertDialog.Builder(this.context);
                    alertReply.setMessage("Are you sure you want to remove Sales Manager " + salesManagerModel.getManagerName() + " from today's event?");
                    alertReply.setPositiveButton("yes",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    removeManager(salesManagerModel.getManagerId(), salesManagerModel.getLoginId());
                                    notifyDataSetChanged();

                                }
                            });
                    alertReply.setNegativeButton("No", (dialogInterface, i) -> dialogInterface.dismiss());
                    AlertDialog dialog = alertReply.create();

                    dialog.show();

                }
            }
        }

    }

    /**
     * Deletion only goes ahead when the entry's status is "0" and its project matches the one in
     * preferences. Otherwise a toast explains the refusal, and statuses other than 0 to 3 give no
     * message.
     */
    private void removeManager(String manager_id, String login_id) {
        // Filters today's entries by login id, then checks the manager id per child, since one
        // login id may match several entries. A cancelled read does nothing and shows nothing.
        eventRef.orderByChild("login_id").equalTo(login_id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) { }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for(DataSnapshot child : dataSnapshot.getChildren()){

                    // Each matching child overwrites this shared field. The completion callback
                    // reads the field when it fires, not when it is registered.
                    managerIndex = String.valueOf(child.getKey()) ;
                    Log.e(TAG, "Sales Manager Index => " + managerIndex);

                    // String.valueOf turns a missing child into the text "null", so absent fields
                    // fail the comparisons below instead of throwing.
                    String manager_idDb = String.valueOf(child.child("manager_id").getValue());
                    String status = String.valueOf(child.child("status").getValue());
                    String projectNameDb = String.valueOf(child.child("project_name").getValue());

                    if(manager_idDb.equalsIgnoreCase(manager_id) && status.equalsIgnoreCase("0")){
                        Log.w(TAG, "It matches");

                        String projectName = prefs.getString(AppConstants.projectNameKey,"");
                        // Project names are compared ignoring case. With no stored project the
                        // preference default is empty, so any entry with a project name is
                        // refused.
                        if(projectNameDb.equalsIgnoreCase(projectName)) {
                            eventRef.child(managerIndex).setValue(null)
                                    .addOnCompleteListener(task -> {
                                        if (task.isSuccessful()) {
                                            eventRef.child(managerIndex).setValue(null);

                                            AppUtils.showSuccessToast(context, "Sales Manager Removed Successfully");

                                        } else {
                                            AppUtils.showInfoToast(context, "Unable to remove Sales Manager!!");
                                        }
                                    });
                            eventRef.child(managerIndex).setValue(null);
                        }else {
                            AppUtils.showWarningToast(context, "Sales Manager Allocated to Some Other Project.. Cannot be De-Allocated");

                        }
                    }else if(manager_idDb.equalsIgnoreCase(manager_id)){
                        // Codes: 1 is in discussion with a customer, 2 is on break, 3 is customer
                        // allocated. Each blocks removal.
                        switch (status){
                            case "1" :AppUtils.showWarningToast(context, "Discussion Started with customer.. Manager Cannot removed..");
                                break;
                            case "3" : AppUtils.showWarningToast(context, "Customer Allocated..Manager Cannot removed..");
                                break;
                            case "2" : AppUtils.showWarningToast(context, "Manager is on Break.. Manager Cannot removed..");
                                break;
                        }
                    }
                }
            }
        });

    }


    /**
     * A second long press on a selected row keeps its id listed only once, so one tap
     * deselects it.
     */
    private boolean onItemLongClick(int position, ViewHolder holder, SalesManager salesManager, View view) {

        // Only available managers can start selection mode. A long press on an allocated row
        // changes nothing and still consumes the event.
        final SalesManager salesManagerModel = getItem(position);
        if (salesManagerModel.getAllocationStatus().equalsIgnoreCase("0")) {
            holder.backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.gray));
            if (!selectedManagerIds.contains(salesManagerModel.getManagerId())) {
                selectedManagerIds.add(salesManagerModel.getManagerId());
            }
            selectedPositions.put(position, salesManager);
            selectionMode = true;
            listener.onSelectionChanged(String.valueOf(selectedPositions.size()), salesManagerModel);
        }
        return true;
    }


    /**
     * Same rules as toggleSelection, with the dialog buttons handed to confirmAdd and
     * confirmRemove.
     */
    private void onItemClick(int position, final ViewHolder holder, final SalesManager salesManager, View view) {
        final SalesManager salesManagerModel = getItem(position);

        // Available rows toggle only when selectionMode is on. Without it the same row opens the
        // add dialog in the else branch.
        if (selectionMode && salesManagerModel.getAllocationStatus().equalsIgnoreCase("0")) {


            Log.w(TAG, "Selected Position => " + position);

            try {

                if (selectedManagerIds.contains(salesManagerModel.getManagerId())) {

                    holder.backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                    Log.e(TAG, "salesManagerModel.getManagerId() reMoved => " + salesManagerModel.getManagerId());
                    selectedManagerIds.remove(salesManagerModel.getManagerId());
                    removeSelectedPosition(salesManagerModel.getManagerId());
                    listener.onSelectionChanged(String.valueOf(selectedPositions.size()), salesManagerModel);
                } else {
                    holder.backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.gray));
                    Log.w(TAG, "salesManagerModel.getManagerId() Added => " + salesManagerModel.getManagerId());
                    selectedManagerIds.add(salesManagerModel.getManagerId());
                    selectedPositions.put(position, salesManager);
                    listener.onSelectionChanged(String.valueOf(selectedPositions.size()), salesManagerModel);
                }

            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        } else {
            Log.e(TAG, "Else Part Pressed=> " + salesManagerModel.getAllocationStatus());
            Log.w(TAG, "LongPressed=> " + selectionMode);
            if (salesManagerModel.getAllocationStatus().equalsIgnoreCase("0")) {

                AlertDialog.Builder alertReply = new AlertDialog.Builder(this.context);
                alertReply.setMessage("Are you sure you want to add Sales Manager " + salesManagerModel.getManagerName() + " to today's event?");
                alertReply.setPositiveButton("yes",
                        (dialog, which) -> confirmAdd(salesManagerModel, dialog, which));

                alertReply.setNegativeButton("No", (dialogInterface, i) -> dialogInterface.dismiss());
                AlertDialog dialog = alertReply.create();

                dialog.show();

            } else if (salesManagerModel.getAllocationStatus().equalsIgnoreCase("1")) {
                // While selecting, allocated rows ignore taps, so a tap meant to select cannot
                // trigger a removal dialog.
                if (selectionMode == true) {
                } else {
                    AlertDialog.Builder alertReply = new AlertDialog.Builder(this.context);
                    alertReply.setMessage("Are you sure you want to remove Sales Manager " + salesManagerModel.getManagerName() + " from today's event?");
                    alertReply.setPositiveButton("yes",
                            (dialog, which) -> confirmRemove(salesManagerModel, dialog, which));
                    alertReply.setNegativeButton("No", (dialogInterface, i) -> dialogInterface.dismiss());
                    AlertDialog dialog = alertReply.create();

                    dialog.show();

                }

            } else {
                if (selectionMode == true) {
                } else {
                    AlertDialog.Builder alertReply = new AlertDialog.Builder(this.context);
                    alertReply.setMessage("Are you sure you want to remove Sales Manager " + salesManagerModel.getManagerName() + " from today's event?");
                    alertReply.setPositiveButton("yes",
                            (dialog, which) -> confirmRemove(salesManagerModel, dialog, which));
                    alertReply.setNegativeButton("No", (dialogInterface, i) -> dialogInterface.dismiss());
                    AlertDialog dialog = alertReply.create();

                    dialog.show();

                }
            }
        }
    }

    /**
     * Entries are found by the manager's id, not by key, because the keys are list positions. The
     * iterator's remove avoids a ConcurrentModificationException. For example, {2: A, 5: B}
     * becomes {5: B} once A's id is passed. A null id or null map value throws.
     */
    private void removeSelectedPosition(String managerId) {
        Iterator<Map.Entry<Integer, SalesManager>> it = selectedPositions.entrySet().iterator();
        while (it.hasNext()) {
            if (managerId.equals(it.next().getValue().getManagerId())) {
                it.remove();
            }
        }
    }

    /**
     * The dialog and button arguments exist only to match the click listener's shape and are not
     * used.
     */
    private void confirmRemove(SalesManager salesManagerModel, DialogInterface dialog, int which) {
        removeManager(salesManagerModel.getManagerId(), salesManagerModel.getLoginId());
        // Runs right after the asynchronous query starts, so it redraws from managerList as it
        // stands, not from the database result.
        notifyDataSetChanged();
    }

    private void confirmAdd(SalesManager salesManagerModel, DialogInterface dialog, int which) {
        // The key is kept in a field and passed on as the eventId of both writes.
        newEventKey = eventRef.push().getKey();
        addManagerToEvent(salesManagerModel.getManagerId(), salesManagerModel.getManagerName(), salesManagerModel.getLoginId(), salesManagerModel.getMobileNumberAlt(),
                salesManagerModel.getLanguageSpoken(), newEventKey, salesManagerModel.getSfdcManagerName());
        notifyDataSetChanged();
    }

    /**
     * Like onItemLongClick, except it adds the id without first checking whether it is already
     * listed.
     */
    private void startSelection( int position, ViewHolder holder, SalesManager salesManager, View view) {
        final SalesManager salesManagerModel = getItem(position);
        if (salesManagerModel.getAllocationStatus().equalsIgnoreCase("0")) {

            holder.backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.gray));
            selectedManagerIds.add(salesManagerModel.getManagerId());
            selectedPositions.put(position, salesManager);
            selectionMode = true;
            listener.onSelectionChanged(String.valueOf(selectedPositions.size()), salesManagerModel);
        }
    }

    /**
     * Three asynchronous steps: read the event node to count entries, then run two independent
     * queries. One writes the assigned record if the manager id is absent, the other writes the
     * event entry if the login id is absent. The two queries run in no fixed order.
     */
    private void addManagerToEvent(String manager_id, String manager_name, String login_id, String mobile_number_alt, String languages_spoken, String eventId, String sfdc_name) {

        final Map<String, Object> childUpdates = new HashMap<>();
        // A fixed version string stored with every entry written here.
        childUpdates.put(AppConstants.versionNameKey, "0.29");
        childUpdates.put(AppConstants.managerNameKey, manager_name);
        childUpdates.put(AppConstants.mobileNumberAltKey, mobile_number_alt);
        childUpdates.put(AppConstants.sfdcManagerNameKey, sfdc_name);
        childUpdates.put(AppConstants.languageSpokenKey, languages_spoken);
        childUpdates.put(AppConstants.statusKey, "0");
        // Project name and city come from preferences and default to empty strings when none is
        // stored.
        childUpdates.put(AppConstants.projectNameKey, prefs.getString(AppConstants.projectNameKey,""));
        childUpdates.put(AppConstants.projectCityKey, prefs.getString(AppConstants.projectCityKey, ""));
        childUpdates.put(AppConstants.loginIdKey, login_id);
        childUpdates.put(AppConstants.managerIdKey, manager_id);

        // The smaller record for the assigned node: only name and id.
        final Map<String, Object> assignedManagerUpdates = new HashMap<>();
        assignedManagerUpdates.put(AppConstants.managerNameKey,  manager_name);
        assignedManagerUpdates.put(AppConstants.managerIdKey,  manager_id);



        eventRef.addListenerForSingleValueEvent(new ValueEventListener(){
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Log.d(TAG, "Child Count " + dataSnapshot.getChildrenCount());
                // The count includes the entry about to be added. A node with no children gives 1,
                // and one with two gives 3.
                executiveCount = Integer.parseInt(String.valueOf(dataSnapshot.getChildrenCount())) + 1;
                Log.d(TAG, "Executive Count Index " + executiveCount);
                // True only when the node had zero or one child, so the date record is checked for
                // about the first entries of the day.
                if (executiveCount <= 2) {
                    ensureEventDate(todayString);
                }
                assignedRef.orderByChild("manager_id").equalTo(manager_id).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.w(TAG,"Assigned Sales Manager Db => "+dataSnapshot.getValue());
                        // A null snapshot means no assigned record has this manager id, so at most
                        // one record is written per manager, day and project.
                        if(dataSnapshot.getValue() == null){
                            assignedRef.child(eventId).setValue(assignedManagerUpdates);                        }
                    }
                });
                // Uses AppConstants.loginIdKey for the field, while removeManager queries the
                // literal "login_id".
                eventRef.orderByChild(AppConstants.loginIdKey).equalTo(login_id).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        eventRef.removeEventListener(this);
                        // Writes only when no entry of today has this login id, so a second add
                        // for the same login does nothing and shows no toast.
                        if (dataSnapshot.getValue() == null) {
                            eventRef.child(eventId).setValue(childUpdates)
                                    .addOnCompleteListener(task -> {
                                        if(task.isSuccessful()) {
                                            AppUtils.showSuccessToast(context, "Manager Assigned to Event Successfully Successfully");
                                        } else {
                                            AppUtils.showInfoToast(context, "Error Adding Executive Details");
                                        }
                                    });
                        }
                    }


                });
            }
        });
    }

    /**
     * Records the date once under event_dates. The record is a push child whose event_date field
     * holds the dd-MM-yyyy string.
     */
    private void ensureEventDate(final String date_order) {

        // Reads through getReference on the default database instance, not through the URL built
        // from AppConstants.
        FirebaseDatabase.getInstance().getReference("event_dates").orderByChild("event_date").equalTo(date_order).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d(TAG, "dataSnapshot???? " + dataSnapshot.getValue());
                // A null value means no child matched the date. A failed or cancelled read writes
                // nothing.
                if (dataSnapshot.getValue() == null) {
                    FirebaseDatabase.getInstance().getReference("event_dates").push().child("event_date").setValue(date_order);
                }
            }
        });
    }

    /**
     * selectedCount is the size of selectedPositions as text. The manager is the row that was just
     * toggled or long-pressed.
     */
    public interface SelectionListener {
        void onSelectionChanged(String selectedCount, SalesManager salesManager);
    }

    private SelectionListener listener;

    /**
     * Keeps managerList, which drives the rows, in step with ArrayAdapter's own list.
     */
    @Override
    public void add(SalesManager manager) {
        managerList.add(manager);
        // ArrayAdapter.add also notifies observers while notify-on-change is left at its default
        // of true.
        super.add(manager);
    }

    /**
     * Views looked up once per inflated row and cached in the row's tag.
     */
    public static class ViewHolder {
        TextView nameView;
        TextView timeView;
        TextView statusView;
        RelativeLayout titleLayout;
        ImageView tickView;
        LinearLayout backgroundLayout;
        LinearLayout fullLayout;
    }

    /**
     * Despite the name, this filters by project name: "All" keeps every manager, and any other
     * text keeps those whose project name matches ignoring case. A null argument throws in the
     * switch.
     */
    public void filterByStatus(String charText) {

        Log.w(TAG, "allAllocatedManagerList Size => " + allocatedManagers.size());

        // Positions in selectedPositions point into this list, so after refiltering they can refer
        // to different rows.
        managerList.clear();

        switch (charText) {

            case "All":
                managerList.addAll(allocatedManagers);
                notifyDataSetChanged();
                break;
            default:
                // Matching ignores case, so "north" keeps managers whose project is "NORTH".
                for (SalesManager empModel : allocatedManagers) {

                    if (empModel.getProjectName().equalsIgnoreCase(charText))
                        managerList.add(empModel);

                    notifyDataSetChanged();
                }
                break;
        }

        // Sorts in place with String.compareTo, which is case-sensitive. "Beta" sorts before
        // "alpha" because uppercase letters come first. A null name throws.
        Collections.sort(managerList, new Comparator<SalesManager>() {
            @Override
            public int compare(SalesManager mk1, SalesManager mk2) {
                return mk1.getManagerName().compareTo(mk2.getManagerName());
            }
        });

        notifyDataSetChanged();
    }
}
