/*
 * Shows the sales managers of the project name stored in preferences, read from the current day's
 * database node, as a four-column grid with a status filter, name search and refresh. onCreateView
 * binds the views, builds the references and the adapter, then calls getSalesMangerList. Its child
 * listener adds, updates and removes StringRecord entries by status, and its value listener
 * toggles the empty view and sorts by name. refreshManagers rebuilds the lists from one full
 * snapshot, and both it and onChildChanged write status values back. All callbacks share the
 * scratch fields, minute lists and record lists, and are registered only after the adapter exists.
 */
package com.evnovik.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.activity.SalesManagerListActivity;
import com.evnovik.adapter.AllocationManagerListRecyclerAdapter;
import com.evnovik.base.AppConstants;
import com.evnovik.callback.BooleanCallback;
import com.evnovik.model.StringRecord;
import com.evnovik.model.TreeNode;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class SMGridFragment extends Fragment {
    /**
     * Tag for every log call here, taken from the class's simple name.
     */
    private String logTag = SMGridFragment.class.getSimpleName();
    /**
     * Scratch values that each database callback overwrites while it reads one manager or one
     * token child. tokenKey is assigned only inside token loops, so elsewhere it keeps whatever
     * the last loop left in it.
     */
    private String tokenValue, allocatedTo, managerId, endTime, tokenKey, elapsedMillis, allocatedAt;
    /**
     * Largest minute values for the manager being processed. Each callback resets both to 0 before
     * a manager, so a manager without usable token data is stored with "0" and "0".
     */
    private int maxElapsedMinutes = 0, maxAllocatedMinutes = 0;
    /**
     * Kept so onDestroy can detach the child listener that getSalesMangerList registers.
     */
    private ChildEventListener childListener;
    /**
     * Kept so onResume can re-register it and onDestroyView can detach it.
     */
    private ValueEventListener valueListener;
    /**
     * Today's date text from getTodayDate, set once in onCreateView and used as the last segment
     * of both database paths.
     */
    private String date;
    @BindView(R.id.rv_sales_manager_grid)
    RecyclerView rvSalesManagerGrid;
    @BindView(R.id.tv_no_value)
    TextView tvNoValue;
    @BindView(R.id.mFab)
    FloatingActionButton mFab;
    /**
     * The day's node, "sitemanager/" plus the date. The child listener uses a query on it filtered
     * by project name, and the value listener watches it unfiltered.
     */
    private DatabaseReference sitemanagerRef;
    /**
     * Same path as sitemanagerRef. onChildChanged uses it only to write a manager's status child.
     */
    private DatabaseReference statusRef;
    /**
     * User info preferences; the stored project name picks which managers are listed and fills the
     * header label.
     */
    private SharedPreferences prefs;
    /**
     * managerInfo is the name field the grid sorts by; these and the fields below are copied from
     * one manager snapshot into a StringRecord.
     */
    private String managerInfo, managerPhoto, managerNote;
    private String managerStatus;
    private String snapshotKey;
    private String managerContact;
    private String managerRegion;
    /**
     * Holds the filtered list, the allocated list and the filters. Every callback reads it, so it
     * must be created before any listener is registered.
     */
    private AllocationManagerListRecyclerAdapter adapter;
    /**
     * Reused both for the record being built in onChildAdded and refreshManagers and as the loop
     * variable when scanning the adapter's lists in the other callbacks.
     */
    private StringRecord currentManager;
    /**
     * Passed unchanged into every record this fragment builds or updates.
     */
    private String listType = "AllocationManager";
    @BindView(R.id.iv_refresh)
    ImageView ivRefresh;
    @BindView(R.id.tv_project_name)
    TextView tvProjectName;
    @BindView(R.id.rl_search_view)
    RelativeLayout rlSearchView;
    @BindView(R.id.sv_manager)
    SearchView svManager;
    @BindView(R.id.mSpinner)
    Spinner mSpinner;

    /**
     * Full list of records, handed to the adapter at construction. onChildAdded and
     * refreshManagers append to it, and onChildRemoved removes entries by manager id.
     */
    private List<StringRecord> allManagers = new ArrayList<>();
    /**
     * First list handed to the adapter. onChildAdded appends the same record object here as in
     * allManagers, and refreshManagers copies allManagers in after its pass.
     */
    private List<StringRecord> displayedManagers = new ArrayList<>();
    /**
     * Minute values for one manager's token children, cleared before each token scan so one
     * manager's numbers never raise another's maximum.
     */
    private List<Integer> elapsedList = new ArrayList<>();
    private List<Integer> allocatedList = new ArrayList<>();
    /**
     * True once the current manager id appears in the adapter's allocated list; reset before each
     * manager so the check starts fresh.
     */
    private boolean found = false;

    /**
     * Formats the current moment as day, month and four-digit year joined by dashes, in the
     * device's default time zone; day 5 of month 3 gives "05-03-" followed by the year. The result
     * names the node the whole screen reads.
     */
    private String getTodayDate() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        java.util.Date date = new Date();
        return dateFormat.format(date);
    }


    /**
     * Clears the adapter and both record lists, then attaches the child listener to the project
     * query and the value listener to the day node. Called from onCreateView; each call registers
     * new listeners and keeps only the newest ones in the fields.
     */
    private void getSalesMangerList() {
        adapter.clearAll();
        allManagers.clear();
        // Both lists are emptied first so records that onChildAdded delivers again for existing
        // children are not listed twice.
        displayedManagers.clear();
        Log.w(logTag, "Inside getSalesMangerList Function!!");

        // orderByChild plus equalTo keeps only children whose project name child equals the stored
        // project name, or equals "" when none is stored.
        ChildEventListener cakHeadingValueListener = sitemanagerRef.orderByChild(AppConstants.projectNameKey).
                equalTo(prefs.getString(AppConstants.projectNameKey, "")).
                addChildEventListener(new ChildEventListener() {
                    // Called once for each matching child already present when the listener
                    // attaches, then once for each child added later. It builds a StringRecord by
                    // status and appends it to both record lists unless the manager is already in
                    // the adapter's allocated list.
                    @Override
                    public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                        Log.e(logTag, "Child Added " + snapshot.getValue());
                        snapshotKey = String.valueOf(snapshot.getKey());
                        // getValue(String.class) returns null when the child is absent, so any of
                        // these fields can be null here.
                        managerInfo = snapshot.child(AppConstants.managerNameKey).getValue(String.class);
                        managerStatus = snapshot.child(AppConstants.statusKey).getValue(String.class);
                        managerId = snapshot.child(AppConstants.managerIdKey).getValue(String.class);
                        managerContact = snapshot.child(AppConstants.loginIdKey).getValue(String.class);
                        managerRegion = snapshot.child(AppConstants.mobileNumberAltKey).getValue(String.class);
                        managerPhoto = snapshot.child(AppConstants.sfdcManagerNameKey).getValue(String.class);
                        managerNote = snapshot.child(AppConstants.languageSpokenKey).getValue(String.class);
                        // Reset so the previous manager's maxima and found flag don't carry into
                        // this one.
                        maxElapsedMinutes = 0;
                        maxAllocatedMinutes = 0;
                        found = false;

                        // Each case decides whether and how a record is built; a status with no
                        // case here adds no record.
                        switch (managerStatus) {
                            case "5":
                                // Status "5" always gets zero minutes and an empty token key; the
                                // token node is not read in this case.
                                currentManager = new StringRecord(snapshotKey, managerId, managerInfo, managerContact, managerRegion, managerStatus,
                                        "0", "0", listType, "", managerPhoto, managerNote);
                                // Scans the whole allocated list with a case-insensitive id
                                // compare; one match is enough to keep the manager out of both
                                // lists, so an allocated manager never appears twice.
                                for (int i = 0; i < adapter.getAllocatedCount(); i++) {
                                    StringRecord record = adapter.getAllocatedList().get(i);
                                    if (record != null && record.getManagerId().equalsIgnoreCase(managerId)) {
                                        found = true;
                                    }
                                }
                                Log.w(logTag, "ISFOUND Case 5 = > " + found);
                                if (!found) {
                                    allManagers.add(currentManager);
                                    displayedManagers.add(currentManager);
                                }
                                break;

                            case "3":
                                // Only a manager with a token node gets a record in this case;
                                // without one nothing is added for status "3".
                                if (snapshot.hasChild(AppConstants.tokenIdCamelKey)) {
                                    elapsedList.clear();
                                    allocatedList.clear();
                                    // Only token children that have their own tokenIdKey child
                                    // feed the minute lists; other children are skipped.
                                    for (DataSnapshot child : snapshot.child(AppConstants.tokenIdCamelKey).getChildren()) {
                                        if (child.hasChild(AppConstants.tokenIdKey)) {
                                            // The count covers every child of the token node,
                                            // including ones skipped by the check above; with
                                            // three children of which two have tokenIdKey,
                                            // tokenKey becomes "3".
                                            tokenKey = String.valueOf(snapshot.child(AppConstants.tokenIdCamelKey).getChildrenCount());
                                            allocatedTo = String.valueOf(child.child(AppConstants.tokenIdKey).getValue());
                                            // endTime holds the value under startTimeKey and
                                            // tokenValue the value under endTimeKey; the
                                            // allocation check below tests endTime.
                                            endTime = String.valueOf(child.child(AppConstants.startTimeKey).getValue());
                                            tokenValue = String.valueOf(child.child(AppConstants.endTimeKey).getValue());
                                            allocatedAt = String.valueOf(child.child(AppConstants.allocatedTimeKey).getValue());
                                            elapsedMillis = String.valueOf(child.child(AppConstants.elapsedTimeKey).getValue());

                                            // Converts the stored milliseconds to whole minutes,
                                            // truncating; "150000" gives 2. Long.parseLong
                                            // requires a plain decimal whole number, and
                                            // Integer.parseInt throws NumberFormatException for
                                            // minutes above Integer.MAX_VALUE.
                                            if (!elapsedMillis.isEmpty()) {
                                                long minutes1 = TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(elapsedMillis));
                                                elapsedList.add(Integer.parseInt(String.valueOf(minutes1)));
                                            }

                                            // Counts only children with an allocation time and an
                                            // empty endTime, measuring minutes from that time to
                                            // now; if now minus allocatedAt is 754000 ms, 12 is
                                            // added.
                                            if (!allocatedAt.isEmpty() && endTime.isEmpty()) {
                                                long elapsedTime = System.currentTimeMillis() - Long.parseLong(allocatedAt);
                                                long minutes1 = TimeUnit.MILLISECONDS.toMinutes(elapsedTime);
                                                allocatedList.add(Integer.parseInt(String.valueOf(minutes1)));
                                            }
                                        }
                                    }
                                    // Collections.max throws NoSuchElementException on an empty
                                    // list, so the size check leaves the reset value 0 in place;
                                    // for minutes 2, 7 and 4 the maximum is 7.
                                    if (elapsedList.size() != 0) {
                                        maxElapsedMinutes = Collections.max(elapsedList);
                                    }
                                    if (allocatedList.size() != 0) {
                                        maxAllocatedMinutes = Collections.max(allocatedList);
                                    }
                                    Log.w(logTag, "LargestElaspedTime=> " + maxElapsedMinutes);
                                    // Stores the two maxima as text, for example "7" and "12",
                                    // together with the token child count in tokenKey.
                                    currentManager = new StringRecord(snapshotKey, managerId, managerInfo, managerContact, managerRegion, managerStatus,
                                            String.valueOf(maxElapsedMinutes), String.valueOf(maxAllocatedMinutes), listType, tokenKey, managerPhoto, managerNote);
                                    for (int i = 0; i < adapter.getAllocatedCount(); i++) {
                                        StringRecord record = adapter.getAllocatedList().get(i);
                                        if (record != null && record.getManagerId().equalsIgnoreCase(managerId)) {
                                            found = true;
                                        }
                                    }
                                    Log.w(logTag, "ISFOUND Case 5 = > " + found);
                                    if (!found) {
                                        allManagers.add(currentManager);
                                        displayedManagers.add(currentManager);
                                    }
                                    // Setting the same adapter again makes the RecyclerView drop
                                    // its views and rebind every row, which shows the appended
                                    // record.
                                    rvSalesManagerGrid.setAdapter(adapter);
                                }
                                break;

                            // Unlike "3" and "1", status "2" also adds a manager without a token
                            // node, using zero minutes and an empty token key.
                            case "2":
                                if (snapshot.hasChild(AppConstants.tokenIdCamelKey)) {
                                    elapsedList.clear();
                                    allocatedList.clear();
                                    for (DataSnapshot child : snapshot.child(AppConstants.tokenIdCamelKey).getChildren()) {
                                        if (child.hasChild(AppConstants.tokenIdKey)) {
                                            tokenKey = String.valueOf(snapshot.child(AppConstants.tokenIdCamelKey).getChildrenCount());
                                            allocatedTo = String.valueOf(child.child(AppConstants.tokenIdKey).getValue());
                                            endTime = String.valueOf(child.child(AppConstants.startTimeKey).getValue());
                                            tokenValue = String.valueOf(child.child(AppConstants.endTimeKey).getValue());
                                            allocatedAt = String.valueOf(child.child(AppConstants.allocatedTimeKey).getValue());
                                            elapsedMillis = String.valueOf(child.child(AppConstants.elapsedTimeKey).getValue());

                                            if (!elapsedMillis.isEmpty()) {
                                                long minutes1 = TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(elapsedMillis));
                                                elapsedList.add(Integer.parseInt(String.valueOf(minutes1)));
                                            }

                                            if (!allocatedAt.isEmpty() && endTime.isEmpty()) {
                                                long elapsedTime = System.currentTimeMillis() - Long.parseLong(allocatedAt);
                                                long minutes1 = TimeUnit.MILLISECONDS.toMinutes(elapsedTime);
                                                allocatedList.add(Integer.parseInt(String.valueOf(minutes1)));
                                            }
                                        }
                                    }
                                    if (elapsedList.size() != 0) {
                                        maxElapsedMinutes = Collections.max(elapsedList);
                                    }
                                    if (allocatedList.size() != 0) {
                                        maxAllocatedMinutes = Collections.max(allocatedList);
                                    }
                                    Log.w(logTag, "LargestElaspedTime=> " + maxElapsedMinutes);
                                    currentManager = new StringRecord(snapshotKey, managerId, managerInfo, managerContact, managerRegion, managerStatus,
                                            String.valueOf(maxElapsedMinutes), String.valueOf(maxAllocatedMinutes), listType, tokenKey, managerPhoto, managerNote);
                                    for (int i = 0; i < adapter.getAllocatedCount(); i++) {
                                        StringRecord record = adapter.getAllocatedList().get(i);
                                        if (record != null && record.getManagerId().equalsIgnoreCase(managerId)) {
                                            found = true;
                                        }
                                    }
                                    Log.w(logTag, "ISFOUND Case 5 = > " + found);
                                    if (!found) {
                                        allManagers.add(currentManager);
                                        displayedManagers.add(currentManager);
                                    }

                                } else {
                                    // Managers with status "2" and no token node still get a
                                    // record, so they appear in the grid with "0" minutes.
                                    currentManager = new StringRecord(snapshotKey, managerId, managerInfo, managerContact, managerRegion, managerStatus,
                                            "0", "0", listType, "", managerPhoto, managerNote);
                                    for (int i = 0; i < adapter.getAllocatedCount(); i++) {
                                        StringRecord record = adapter.getAllocatedList().get(i);
                                        if (record != null && record.getManagerId().equalsIgnoreCase(managerId)) {
                                            found = true;
                                        }
                                    }
                                    Log.w(logTag, "ISFOUND Case 5 = > " + found);
                                    if (!found) {
                                        allManagers.add(currentManager);
                                        displayedManagers.add(currentManager);
                                    }
                                }
                                break;

                            case "1":
                                // Same handling as status "3": with a token node the maxima are
                                // computed and a record added, without one nothing is added.
                                elapsedList.clear();
                                if (snapshot.hasChild(AppConstants.tokenIdCamelKey)) {
                                    elapsedList.clear();
                                    allocatedList.clear();
                                    for (DataSnapshot child : snapshot.child(AppConstants.tokenIdCamelKey).getChildren()) {
                                        if (child.hasChild(AppConstants.tokenIdKey)) {
                                            tokenKey = String.valueOf(snapshot.child(AppConstants.tokenIdCamelKey).getChildrenCount());
                                            allocatedTo = String.valueOf(child.child(AppConstants.tokenIdKey).getValue());
                                            endTime = String.valueOf(child.child(AppConstants.startTimeKey).getValue());
                                            tokenValue = String.valueOf(child.child(AppConstants.endTimeKey).getValue());
                                            allocatedAt = String.valueOf(child.child(AppConstants.allocatedTimeKey).getValue());
                                            elapsedMillis = String.valueOf(child.child(AppConstants.elapsedTimeKey).getValue());

                                            if (!elapsedMillis.isEmpty()) {
                                                long minutes1 = TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(elapsedMillis));
                                                elapsedList.add(Integer.parseInt(String.valueOf(minutes1)));
                                            }

                                            if (!allocatedAt.isEmpty() && endTime.isEmpty()) {
                                                long elapsedTime = System.currentTimeMillis() - Long.parseLong(allocatedAt);
                                                long minutes1 = TimeUnit.MILLISECONDS.toMinutes(elapsedTime);
                                                allocatedList.add(Integer.parseInt(String.valueOf(minutes1)));
                                            }
                                        }
                                    }
                                    if (elapsedList.size() != 0) {
                                        maxElapsedMinutes = Collections.max(elapsedList);
                                    }

                                    if (allocatedList.size() != 0) {
                                        maxAllocatedMinutes = Collections.max(allocatedList);
                                    }
                                    Log.w(logTag, "LargestElaspedTime=> " + maxElapsedMinutes);

                                    currentManager = new StringRecord(snapshotKey, managerId, managerInfo, managerContact, managerRegion, managerStatus,
                                            String.valueOf(maxElapsedMinutes), String.valueOf(maxAllocatedMinutes), listType, tokenKey, managerPhoto, managerNote);
                                    for (int i = 0; i < adapter.getAllocatedCount(); i++) {
                                        StringRecord record = adapter.getAllocatedList().get(i);
                                        if (record != null && record.getManagerId().equalsIgnoreCase(managerId)) {
                                            found = true;
                                        }
                                    }
                                    Log.w(logTag, "ISFOUND Case 5 = > " + found);
                                    if (!found) {
                                        allManagers.add(currentManager);
                                        displayedManagers.add(currentManager);
                                    }
                                    rvSalesManagerGrid.setAdapter(adapter);
                                }
                                break;

                            // Status "0" records always carry zero minutes and an empty token key
                            // and skip the token node, like status "5".
                            case "0":
                                currentManager = new StringRecord(snapshotKey, managerId, managerInfo, managerContact, managerRegion, managerStatus,
                                        "0", "0", listType, "", managerPhoto, managerNote);
                                for (int i = 0; i < adapter.getAllocatedCount(); i++) {
                                    StringRecord record = adapter.getAllocatedList().get(i);
                                    if (record != null && record.getManagerId().equalsIgnoreCase(managerId)) {
                                        found = true;
                                    }
                                }
                                Log.w(logTag, "ISFOUND Case 0 = > " + found);
                                if (!found) {
                                    allManagers.add(currentManager);
                                    displayedManagers.add(currentManager);
                                }
                                // Rebinds so the appended record is drawn.
                                rvSalesManagerGrid.setAdapter(adapter);
                                break;
                        }
                    }


                    // Updates records already in the adapter whose manager id matches and never
                    // adds new ones. String.valueOf turns absent values into the text "null"
                    // instead of null, so the switch always gets a string. Statuses "0" and "5"
                    // may also write a new status back.
                    @Override
                    public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                        Log.e(logTag, "Child Changed >>>>>>>>>>>>>>>>>>>" + snapshot.getValue());
                        snapshotKey = String.valueOf(snapshot.getKey());
                        managerInfo = String.valueOf(snapshot.child(AppConstants.managerNameKey).getValue());
                        managerStatus = String.valueOf(snapshot.child(AppConstants.statusKey).getValue());
                        managerId = String.valueOf(snapshot.child(AppConstants.managerIdKey).getValue());
                        managerContact = String.valueOf(snapshot.child(AppConstants.loginIdKey).getValue());
                        managerRegion = String.valueOf(snapshot.child(AppConstants.mobileNumberAltKey).getValue());
                        managerPhoto = snapshot.child(AppConstants.sfdcManagerNameKey).getValue(String.class);
                        managerNote = snapshot.child(AppConstants.languageSpokenKey).getValue(String.class);
                        maxElapsedMinutes = 0;
                        maxAllocatedMinutes = 0;

                        // Built fresh for each change; only the "0" and "5" cases fill it.
                        List<TreeNode> treeNodeList = new ArrayList<>();

                        switch (managerStatus) {
                            case "0":
                                // Without a token node, no status is written and only the matching
                                // records are refreshed below.
                                if (snapshot.hasChild(AppConstants.tokenIdCamelKey)) {
                                    TreeNode mTreeNode;
                                    Log.w(logTag, "Status zero and Has Token Id");
                                    treeNodeList.clear();
                                    // Every child of the token node becomes a TreeNode here, with
                                    // no tokenIdKey check, unlike the minute scans in the other
                                    // cases.
                                    for (DataSnapshot ds : snapshot.child(AppConstants.tokenIdCamelKey).getChildren()) {
                                        allocatedTo = String.valueOf(ds.child(AppConstants.tokenIdKey).getValue());
                                        endTime = String.valueOf(ds.child(AppConstants.startTimeKey).getValue());
                                        tokenValue = String.valueOf(ds.child(AppConstants.endTimeKey).getValue());
                                        allocatedAt = String.valueOf(ds.child(AppConstants.allocatedTimeKey).getValue());
                                        elapsedMillis = String.valueOf(ds.child(AppConstants.elapsedTimeKey).getValue());
                                        mTreeNode = new TreeNode(managerId, allocatedTo, endTime, tokenValue, allocatedAt, elapsedMillis);
                                        treeNodeList.add(mTreeNode);
                                    }
                                    // Counts nodes whose getEntryValue is not empty and writes
                                    // status "1" for one or more, "3" for none; three nodes with
                                    // one non-empty value give "1".
                                    int ManagerCount = 0;
                                    if (treeNodeList.size() != 0) {
                                        for (int k = 0; k < treeNodeList.size(); k++) {
                                            if (!treeNodeList.get(k).getEntryValue().equalsIgnoreCase("")) {
                                                ManagerCount++;
                                            }
                                        }
                                        Log.w(logTag, "ManagerCount!! => " + ManagerCount);
                                        // The write lands on the same child this listener watches,
                                        // so once the stored status differs it comes back as
                                        // another onChildChanged and is handled by the "1" or "3"
                                        // case.
                                        DatabaseReference particularManagerRef = statusRef.child(snapshotKey).child(AppConstants.statusKey);
                                        if (ManagerCount >= 1) {
                                            particularManagerRef.setValue("1");

                                        } else {
                                            particularManagerRef.setValue("3");

                                        }
                                    } else {
                                        // Reached when the token node exists but has no children,
                                        // for example when it holds a plain value; the status is
                                        // then set to "3".
                                        statusRef.child(snapshotKey).child(AppConstants.statusKey).setValue("3");
                                        Log.d(logTag, "SalesManager => Manager Status Changes Successfully");
                                    }
                                }

                                // Refreshes identity fields and status on matching rows of the
                                // filtered list; minutes and token key are left as they were.
                                for (int i = 0; i < adapter.getItemCount(); i++) {
                                    currentManager = (StringRecord) adapter.getFilteredList().get(i);
                                    if (currentManager != null && currentManager.getManagerId().equalsIgnoreCase(managerId)) {
                                        currentManager.setSnapshotKey(snapshotKey);
                                        currentManager.setManagerInfo(managerInfo);
                                        currentManager.setManagerContact(managerContact);
                                        currentManager.setManagerRegion(managerRegion);
                                        currentManager.setManagerStatus(managerStatus);
                                        currentManager.setListType(listType);
                                        currentManager.setManagerPhoto(managerPhoto);
                                        currentManager.setManagerNote(managerNote);
                                        adapter.notifyItemChanged(i);
                                    }
                                }
                                // The allocated list gets the same field updates, because one
                                // manager can also appear there.
                                for (int i = 0; i < adapter.getAllocatedCount(); i++) {
                                    currentManager = (StringRecord) adapter.getAllocatedList().get(i);
                                    if (currentManager != null && currentManager.getManagerId().equalsIgnoreCase(managerId)) {
                                        currentManager.setSnapshotKey(snapshotKey);
                                        currentManager.setManagerInfo(managerInfo);
                                        currentManager.setManagerContact(managerContact);
                                        currentManager.setManagerRegion(managerRegion);
                                        currentManager.setManagerStatus(managerStatus);
                                        currentManager.setListType(listType);
                                        currentManager.setManagerPhoto(managerPhoto);
                                        currentManager.setManagerNote(managerNote);
                                        adapter.notifyItemChanged(i);
                                    }
                                }
                                break;

                            // Status "5" follows the same rules as "0": the same count, the same
                            // status write and the same field refresh.
                            case "5":
                                if (snapshot.hasChild(AppConstants.tokenIdCamelKey)) {
                                    TreeNode mTreeNode;
                                    Log.w(logTag, "Status 5 and Has Token Id");
                                    treeNodeList.clear();
                                    for (DataSnapshot ds : snapshot.child(AppConstants.tokenIdCamelKey).getChildren()) {
                                        allocatedTo = String.valueOf(ds.child(AppConstants.tokenIdKey).getValue());
                                        endTime = String.valueOf(ds.child(AppConstants.startTimeKey).getValue());
                                        tokenValue = String.valueOf(ds.child(AppConstants.endTimeKey).getValue());
                                        allocatedAt = String.valueOf(ds.child(AppConstants.allocatedTimeKey).getValue());
                                        elapsedMillis = String.valueOf(ds.child(AppConstants.elapsedTimeKey).getValue());
                                        mTreeNode = new TreeNode(managerId, allocatedTo, endTime, tokenValue, allocatedAt, elapsedMillis);
                                        treeNodeList.add(mTreeNode);
                                    }
                                    int ManagerCount = 0;
                                    if (treeNodeList.size() != 0) {
                                        for (int k = 0; k < treeNodeList.size(); k++) {
                                            if (!treeNodeList.get(k).getEntryValue().equalsIgnoreCase("")) {
                                                ManagerCount++;
                                            }
                                        }
                                        Log.w(logTag, "ManagerCount!! => " + ManagerCount);
                                        DatabaseReference particularManagerRef = statusRef.child(snapshotKey).child(AppConstants.statusKey);
                                        if (ManagerCount >= 1) {
                                            particularManagerRef.setValue("1");

                                        } else {
                                            particularManagerRef.setValue("3");

                                        }
                                    } else {
                                        statusRef.child(snapshotKey).child(AppConstants.statusKey).setValue("3");
                                        Log.d(logTag, "SalesManager => Manager Status Changes Successfully");
                                    }
                                }

                                for (int i = 0; i < adapter.getItemCount(); i++) {
                                    currentManager = (StringRecord) adapter.getFilteredList().get(i);
                                    if (currentManager != null && currentManager.getManagerId().equalsIgnoreCase(managerId)) {
                                        currentManager.setSnapshotKey(snapshotKey);
                                        currentManager.setManagerInfo(managerInfo);
                                        currentManager.setManagerContact(managerContact);
                                        currentManager.setManagerRegion(managerRegion);
                                        currentManager.setManagerStatus(managerStatus);
                                        currentManager.setListType(listType);
                                        currentManager.setManagerPhoto(managerPhoto);
                                        currentManager.setManagerNote(managerNote);
                                        adapter.notifyItemChanged(i);
                                    }
                                }
                                for (int i = 0; i < adapter.getAllocatedCount(); i++) {
                                    currentManager = (StringRecord) adapter.getAllocatedList().get(i);
                                    if (currentManager != null && currentManager.getManagerId().equalsIgnoreCase(managerId)) {
                                        currentManager.setSnapshotKey(snapshotKey);
                                        currentManager.setManagerInfo(managerInfo);
                                        currentManager.setManagerContact(managerContact);
                                        currentManager.setManagerRegion(managerRegion);
                                        currentManager.setManagerStatus(managerStatus);
                                        currentManager.setListType(listType);
                                        currentManager.setManagerPhoto(managerPhoto);
                                        currentManager.setManagerNote(managerNote);
                                        adapter.notifyItemChanged(i);
                                    }
                                }
                                break;

                            case "3":
                                // Without a token node, status "3" changes update nothing.
                                if (snapshot.hasChild(AppConstants.tokenIdCamelKey)) {
                                    elapsedList.clear();
                                    allocatedList.clear();
                                    for (DataSnapshot child : snapshot.child(AppConstants.tokenIdCamelKey).getChildren()) {
                                        // The null check is redundant for iterated children but
                                        // harmless; the scan matches onChildAdded's.
                                        if (child != null && child.hasChild(AppConstants.tokenIdKey)) {
                                            tokenKey = String.valueOf(snapshot.child(AppConstants.tokenIdCamelKey).getChildrenCount());
                                            allocatedTo = String.valueOf(child.child(AppConstants.tokenIdKey).getValue());
                                            endTime = String.valueOf(child.child(AppConstants.startTimeKey).getValue());
                                            tokenValue = String.valueOf(child.child(AppConstants.endTimeKey).getValue());
                                            allocatedAt = String.valueOf(child.child(AppConstants.allocatedTimeKey).getValue());
                                            elapsedMillis = String.valueOf(child.child(AppConstants.elapsedTimeKey).getValue());

                                            if (!elapsedMillis.isEmpty()) {
                                                long minutes1 = TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(elapsedMillis));
                                                elapsedList.add(Integer.parseInt(String.valueOf(minutes1)));
                                            }

                                            if (!allocatedAt.isEmpty() && endTime.isEmpty()) {
                                                long elapsedTime = System.currentTimeMillis() - Long.parseLong(allocatedAt);
                                                long minutes1 = TimeUnit.MILLISECONDS.toMinutes(elapsedTime);
                                                allocatedList.add(Integer.parseInt(String.valueOf(minutes1)));
                                            }
                                        }
                                    }
                                    if (elapsedList.size() != 0) {
                                        maxElapsedMinutes = Collections.max(elapsedList);
                                    }
                                    if (allocatedList.size() != 0) {
                                        maxAllocatedMinutes = Collections.max(allocatedList);
                                    }
                                    Log.w(logTag, "LargestElaspedTime=> " + maxElapsedMinutes);
                                    Log.w(logTag, "LargestAllocatedTime(3)=> " + maxAllocatedMinutes);
                                    // Matching filtered rows get new minute maxima, status and
                                    // token key; contact and region are not refreshed in this
                                    // case.
                                    for (int i = 0; i < adapter.getItemCount(); i++) {
                                        currentManager = (StringRecord) adapter.getFilteredList().get(i);
                                        if (currentManager != null && currentManager.getManagerId().equalsIgnoreCase(managerId)) {
                                            currentManager.setSnapshotKey(snapshotKey);
                                            currentManager.setManagerInfo(managerInfo);
                                            currentManager.setElapsed(String.valueOf(maxElapsedMinutes));
                                            currentManager.setAllocatedTime(String.valueOf(maxAllocatedMinutes));
                                            currentManager.setManagerStatus(managerStatus);
                                            currentManager.setListType(listType);
                                            currentManager.setTokenKey(tokenKey);
                                            currentManager.setManagerPhoto(managerPhoto);
                                            currentManager.setManagerNote(managerNote);
                                            adapter.notifyItemChanged(i);
                                        }
                                    }
                                    // Same fields on the allocated list, so a manager shown there
                                    // shows the same minutes.
                                    for (int i = 0; i < adapter.getAllocatedCount(); i++) {
                                        currentManager = (StringRecord) adapter.getAllocatedList().get(i);
                                        if (currentManager != null && currentManager.getManagerId().equalsIgnoreCase(managerId)) {
                                            currentManager.setSnapshotKey(snapshotKey);
                                            currentManager.setManagerInfo(managerInfo);
                                            currentManager.setElapsed(String.valueOf(maxElapsedMinutes));
                                            currentManager.setAllocatedTime(String.valueOf(maxAllocatedMinutes));
                                            currentManager.setManagerStatus(managerStatus);
                                            currentManager.setListType(listType);
                                            currentManager.setManagerPhoto(managerPhoto);
                                            currentManager.setManagerNote(managerNote);
                                            currentManager.setTokenKey(tokenKey);
                                            adapter.notifyItemChanged(i);
                                        }
                                    }
                                }

                                break;

                            // Status "2" recomputes minutes with a token node; the else branch
                            // covers managers without one.
                            case "2":
                                if (snapshot.hasChild(AppConstants.tokenIdCamelKey)) {
                                    elapsedList.clear();
                                    allocatedList.clear();
                                    for (DataSnapshot child : snapshot.child(AppConstants.tokenIdCamelKey).getChildren()) {
                                        if (child != null && child.hasChild(AppConstants.tokenIdKey)) {
                                            tokenKey = String.valueOf(snapshot.child(AppConstants.tokenIdCamelKey).getChildrenCount());
                                            allocatedTo = String.valueOf(child.child(AppConstants.tokenIdKey).getValue());
                                            endTime = String.valueOf(child.child(AppConstants.startTimeKey).getValue());
                                            tokenValue = String.valueOf(child.child(AppConstants.endTimeKey).getValue());
                                            allocatedAt = String.valueOf(child.child(AppConstants.allocatedTimeKey).getValue());
                                            elapsedMillis = String.valueOf(child.child(AppConstants.elapsedTimeKey).getValue());

                                            if (!elapsedMillis.isEmpty()) {
                                                long minutes1 = TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(elapsedMillis));
                                                elapsedList.add(Integer.parseInt(String.valueOf(minutes1)));
                                            }

                                            if (!allocatedAt.isEmpty() && endTime.isEmpty()) {
                                                long elapsedTime = System.currentTimeMillis() - Long.parseLong(allocatedAt);
                                                long minutes1 = TimeUnit.MILLISECONDS.toMinutes(elapsedTime);
                                                allocatedList.add(Integer.parseInt(String.valueOf(minutes1)));
                                            }
                                        }
                                    }
                                    if (elapsedList.size() != 0) {
                                        maxElapsedMinutes = Collections.max(elapsedList);
                                    }
                                    if (allocatedList.size() != 0) {
                                        maxAllocatedMinutes = Collections.max(allocatedList);
                                    }
                                    Log.w(logTag, "LargestElaspedTime=> " + maxElapsedMinutes);
                                    for (int i = 0; i < adapter.getItemCount(); i++) {
                                        currentManager = (StringRecord) adapter.getFilteredList().get(i);
                                        if (currentManager != null && currentManager.getManagerId().equalsIgnoreCase(managerId)) {
                                            currentManager.setSnapshotKey(snapshotKey);
                                            currentManager.setManagerInfo(managerInfo);
                                            currentManager.setElapsed(String.valueOf(maxElapsedMinutes));
                                            currentManager.setAllocatedTime(String.valueOf(maxAllocatedMinutes));
                                            currentManager.setManagerStatus(managerStatus);
                                            currentManager.setListType(listType);
                                            currentManager.setTokenKey(tokenKey);
                                            currentManager.setManagerPhoto(managerPhoto);
                                            currentManager.setManagerNote(managerNote);
                                            adapter.notifyItemChanged(i);
                                        }
                                    }
                                    for (int i = 0; i < adapter.getAllocatedCount(); i++) {
                                        currentManager = (StringRecord) adapter.getAllocatedList().get(i);
                                        if (currentManager != null && currentManager.getManagerId().equalsIgnoreCase(managerId)) {
                                            currentManager.setSnapshotKey(snapshotKey);
                                            currentManager.setManagerInfo(managerInfo);
                                            currentManager.setElapsed(String.valueOf(maxElapsedMinutes));
                                            currentManager.setAllocatedTime(String.valueOf(maxAllocatedMinutes));
                                            currentManager.setManagerStatus(managerStatus);
                                            currentManager.setListType(listType);
                                            currentManager.setManagerPhoto(managerPhoto);
                                            currentManager.setManagerNote(managerNote);
                                            currentManager.setTokenKey(tokenKey);
                                            adapter.notifyItemChanged(i);
                                        }
                                    }
                                } else {
                                    // Without a token node, only identity fields and status are
                                    // refreshed, and the token count is cleared.
                                    for (int i = 0; i < adapter.getItemCount(); i++) {
                                        currentManager = (StringRecord) adapter.getFilteredList().get(i);
                                        if (currentManager != null && currentManager.getManagerId().equalsIgnoreCase(managerId)) {
                                            currentManager.setManagerInfo(managerInfo);
                                            currentManager.setManagerContact(managerContact);
                                            currentManager.setManagerRegion(managerRegion);
                                            currentManager.setManagerStatus(managerStatus);
                                            currentManager.setListType(listType);
                                            currentManager.setTokenKey("");
                                            currentManager.setManagerPhoto(managerPhoto);
                                            currentManager.setManagerNote(managerNote);
                                            adapter.notifyItemChanged(i);
                                        }
                                    }
                                    for (int i = 0; i < adapter.getAllocatedCount(); i++) {
                                        currentManager = (StringRecord) adapter.getAllocatedList().get(i);
                                        if (currentManager != null && currentManager.getManagerId().equalsIgnoreCase(managerId)) {
                                            currentManager.setManagerInfo(managerInfo);
                                            currentManager.setManagerContact(managerContact);
                                            currentManager.setManagerRegion(managerRegion);
                                            currentManager.setManagerStatus(managerStatus);
                                            currentManager.setListType(listType);
                                            currentManager.setTokenKey("");
                                            currentManager.setManagerPhoto(managerPhoto);
                                            currentManager.setManagerNote(managerNote);
                                            adapter.notifyItemChanged(i);
                                        }
                                    }
                                }
                                break;

                            // Same as "3": with a token node both lists get the new maxima and
                            // token key, without one nothing changes.
                            case "1":
                                if (snapshot.hasChild(AppConstants.tokenIdCamelKey)) {
                                    elapsedList.clear();
                                    allocatedList.clear();
                                    for (DataSnapshot child : snapshot.child(AppConstants.tokenIdCamelKey).getChildren()) {
                                        if (child != null && child.hasChild(AppConstants.tokenIdKey)) {
                                            tokenKey = String.valueOf(snapshot.child(AppConstants.tokenIdCamelKey).getChildrenCount());
                                            allocatedTo = String.valueOf(child.child(AppConstants.tokenIdKey).getValue());
                                            endTime = String.valueOf(child.child(AppConstants.startTimeKey).getValue());
                                            tokenValue = String.valueOf(child.child(AppConstants.endTimeKey).getValue());
                                            allocatedAt = String.valueOf(child.child(AppConstants.allocatedTimeKey).getValue());
                                            elapsedMillis = String.valueOf(child.child(AppConstants.elapsedTimeKey).getValue());

                                            if (!elapsedMillis.isEmpty()) {
                                                long minutes1 = TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(elapsedMillis));
                                                elapsedList.add(Integer.parseInt(String.valueOf(minutes1)));
                                            }

                                            if (!allocatedAt.isEmpty() && endTime.isEmpty()) {
                                                long elapsedTime = System.currentTimeMillis() - Long.parseLong(allocatedAt);
                                                long minutes1 = TimeUnit.MILLISECONDS.toMinutes(elapsedTime);
                                                allocatedList.add(Integer.parseInt(String.valueOf(minutes1)));
                                            }
                                        }
                                    }
                                    if (elapsedList.size() != 0) {
                                        maxElapsedMinutes = Collections.max(elapsedList);
                                    }
                                    if (allocatedList.size() != 0) {
                                        maxAllocatedMinutes = Collections.max(allocatedList);
                                    }
                                    Log.w(logTag, "LargestElaspedTime=> " + maxElapsedMinutes);
                                    Log.w(logTag, "LargestAllocatedTime(1)=> " + maxAllocatedMinutes);
                                    for (int i = 0; i < adapter.getItemCount(); i++) {
                                        currentManager = (StringRecord) adapter.getFilteredList().get(i);
                                        if (currentManager != null && currentManager.getManagerId().equalsIgnoreCase(managerId)) {
                                            currentManager.setSnapshotKey(snapshotKey);
                                            currentManager.setManagerInfo(managerInfo);
                                            currentManager.setElapsed(String.valueOf(maxElapsedMinutes));
                                            currentManager.setAllocatedTime(String.valueOf(maxAllocatedMinutes));
                                            currentManager.setManagerStatus(managerStatus);
                                            currentManager.setListType(listType);
                                            currentManager.setTokenKey(tokenKey);
                                            currentManager.setManagerPhoto(managerPhoto);
                                            currentManager.setManagerNote(managerNote);
                                            adapter.notifyItemChanged(i);
                                        }
                                    }
                                    for (int i = 0; i < adapter.getAllocatedCount(); i++) {
                                        currentManager = (StringRecord) adapter.getAllocatedList().get(i);
                                        if (currentManager != null && currentManager.getManagerId().equalsIgnoreCase(managerId)) {
                                            currentManager.setSnapshotKey(snapshotKey);
                                            currentManager.setManagerInfo(managerInfo);
                                            currentManager.setElapsed(String.valueOf(maxElapsedMinutes));
                                            currentManager.setAllocatedTime(String.valueOf(maxAllocatedMinutes));
                                            currentManager.setManagerStatus(managerStatus);
                                            currentManager.setListType(listType);
                                            currentManager.setManagerPhoto(managerPhoto);
                                            currentManager.setManagerNote(managerNote);
                                            currentManager.setTokenKey(tokenKey);
                                            adapter.notifyItemChanged(i);
                                        }
                                    }
                                }
                                break;

                            // Handles a status child holding the text "no_value": matching records
                            // leave the allocated list, and matching filtered rows are only
                            // redrawn, not removed.
                            case "no_value":
                                for (int i = 0; i < adapter.getAllocatedCount(); i++) {
                                    currentManager = (StringRecord) adapter.getAllocatedList().get(i);
                                    if (currentManager != null && currentManager.getManagerId().equalsIgnoreCase(managerId)) {
                                        Log.e(logTag, "Index => " + i);
                                        // Removing at i without stepping back means the element
                                        // that moves into position i is not checked in this pass.
                                        adapter.getAllocatedList().remove(i);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                // Redraws matching filtered rows so they reflect the allocated
                                // list's change.
                                for (int i = 0; i < adapter.getItemCount(); i++) {
                                    currentManager = (StringRecord) adapter.getFilteredList().get(i);
                                    if (currentManager != null && currentManager.getManagerId().equalsIgnoreCase(managerId)) {
                                        adapter.notifyItemChanged(i);
                                    }
                                }
                                break;
                        }
                    }

                    // Reordering events are ignored; display order comes from the name sort in the
                    // value listener.
                    @Override
                    public void onChildMoved(DataSnapshot snapshot, String previousChildName) {

                    }

                    // Reads only the manager id from the removed snapshot and removes every record
                    // with that id from the filtered list, the allocated list and allManagers.
                    @Override
                    public void onChildRemoved(DataSnapshot snapshot) {
                        Log.e(logTag, "Child Removed -------------------> " + snapshot.getValue());
                        // String.valueOf gives "null" when the id child is absent, and that text
                        // then matches no real id.
                        managerId = String.valueOf(snapshot.child(AppConstants.managerIdKey).getValue());
                        Log.w(logTag, "onChildRemoved ManagerId => " + managerId);
                        try {
                            // Takes the removed manager out of the lists and refreshes the views.
                            // An IndexOutOfBoundsException from a list that
                            // shrank mid-loop is logged and ends the pass.
                            for (int i = 0; i < adapter.getItemCount(); i++) {
                                currentManager = (StringRecord) adapter.getFilteredList().get(i);
                                if (currentManager != null && currentManager.getManagerId().equalsIgnoreCase(managerId)) {
                                    Log.e(logTag, "Index 1 => " + i);
                                    // i-- steps back after removal so the element that slid into
                                    // position i is checked next, removing adjacent duplicates
                                    // too.
                                    adapter.getFilteredList().remove(i--);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            for (int i = 0; i < adapter.getAllocatedCount(); i++) {
                                currentManager = (StringRecord) adapter.getAllocatedList().get(i);
                                if (currentManager != null && currentManager.getManagerId().equalsIgnoreCase(managerId)) {
                                    Log.e(logTag, "Index 2 => " + i);
                                    adapter.getAllocatedList().remove(i--);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // Walking backwards lets remove(i) shift only entries that have
                            // already been checked.
                            for (int i = allManagers.size() - 1; i >= 0; i--) {
                                StringRecord record = allManagers.get(i);
                                if (record != null && record.getManagerId().equalsIgnoreCase(managerId)) {
                                    allManagers.remove(i);
                                }
                            }
                        } catch (IndexOutOfBoundsException ex) {
                            // The stack trace is printed and the remaining lists are left as they
                            // were when the exception hit.
                            ex.printStackTrace();
                        }
                    }

                    // Cancellation, such as a denied read, is not reported; the grid keeps its
                    // last contents.
                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
        // Stored so onDestroy can remove it.
        childListener = cakHeadingValueListener;

        // Watches the whole day node, not just this project, so any change under it reruns the
        // empty-view check and the sort.
        valueListener = new ValueEventListener() {
            // Uses only the adapter's state, never the snapshot: it shows the empty text when the
            // adapter has no rows and otherwise shows the grid and sorts by name.
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Log.w(logTag, "Inside Refresh part");
                try {
                    // With 0 rows tvNoValue is shown and the grid hidden; with any rows the
                    // reverse.
                    if (adapter.getItemCount() == 0) {
                        tvNoValue.setVisibility(View.VISIBLE);
                        rvSalesManagerGrid.setVisibility(View.GONE);
                    } else {
                        tvNoValue.setVisibility(View.GONE);
                        rvSalesManagerGrid.setVisibility(View.VISIBLE);
                        // Rebinding redraws every row from the adapter's current data.
                        rvSalesManagerGrid.setAdapter(adapter);

                        Collections.sort(adapter.getFilteredList(), new Comparator<StringRecord>() {
                            // String.compareTo orders by character code, so uppercase sorts before
                            // lowercase; "Zoe" comes before "adam".
                            @Override
                            public int compare(StringRecord obj1, StringRecord obj2) {
                                return obj1.getManagerInfo().compareTo(obj2.getManagerInfo());
                            }
                        });
                    }
                } catch (NullPointerException ex) {
                    // A NullPointerException, for example from a record whose managerInfo is null
                    // inside compare, is printed and the callback ends.
                    ex.printStackTrace();
                }

            }


            @Override
            public void onCancelled(DatabaseError error) {

            }
        };
        // Firebase calls onDataChange once with the current data right after registration, then on
        // every change.
        sitemanagerRef.addValueEventListener(valueListener);
    }

    /**
     * Opens SalesManagerListActivity from the floating button; the clicked view is unused.
     */
    private void openManagerList(View view) {
        Intent i = new Intent(getActivity(), SalesManagerListActivity.class);
        startActivity(i);
    }

    /**
     * Click handler for the refresh icon, which onCreateView hides but still wires.
     */
    private void onRefreshClick(View v) {
        refreshManagers();
    }

    /**
     * Expands the search view and forces the soft keyboard open so typing can start straight away.
     */
    private void openSearch(View v) {
        svManager.setIconified(false);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * setHasOptionsMenu makes the host call onCreateOptionsMenu and onOptionsItemSelected for this
     * fragment.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The inflated menu's action_refresh item is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.site_manager_menu, menu);
    }

    /**
     * Sets up views, references, spinner, grid, adapter and search, then starts the listeners; the
     * order matters because getSalesMangerList uses the adapter, prefs and sitemanagerRef built
     * above it.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sales_manager_grid, viewGroup, false);
        // Must come before any @BindView field is used.
        ButterKnife.bind(this, rootView);
        // requireNonNull throws if the fragment is not attached; mode 0 is Context.MODE_PRIVATE.
        prefs = Objects.requireNonNull(getActivity()).getSharedPreferences(AppConstants.userInfoNode, 0);
        // Captured once per view creation, so the references keep pointing at that day's node
        // until the view is recreated.
        date = getTodayDate();
        sitemanagerRef = FirebaseDatabase.getInstance().getReference("sitemanager/" + date);
        // keepSynced keeps this node in the local cache and up to date even with no active
        // listener.
        sitemanagerRef.keepSynced(true);
        // A second reference to the same path, used only for status writes in onChildChanged.
        statusRef = FirebaseDatabase.getInstance().getReference("sitemanager/" + date);
        statusRef.keepSynced(true);
        // The labels' positions 0 to 3 are what onItemSelected maps to filter strings.
        List<String> list = new ArrayList<>();
        list.add("All SMs");
        list.add("Show only Free");
        list.add("Show only SMs on break");
        list.add("Show Allocated SMs");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mSpinner.setAdapter(dataAdapter);
        // Four columns, scrolling vertically.
        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        rvSalesManagerGrid.setLayoutManager(staggeredGridLayoutManager);
        rvSalesManagerGrid.setItemAnimator(new DefaultItemAnimator());

        // Built before getSalesMangerList, which clears and reads it first.
        adapter = new AllocationManagerListRecyclerAdapter(getActivity(), displayedManagers, allManagers);
        rvSalesManagerGrid.setAdapter(adapter);

        mFab.setOnClickListener(this::openManagerList);

        // Header shows the stored project name followed by " -", or just " -" when none is stored.
        tvProjectName.setText(prefs.getString(AppConstants.projectNameKey, "") + " -");

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Spinner also reports its initial selection, so filterByStatus("0") runs once after
            // setup.
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                // The label is only logged; filtering depends on the position alone.
                String selectedItemText = mSpinner.getSelectedItem().toString();
                Log.d(logTag, "Selected Item in Spinner " + selectedItemText);
                // Each position passes its own index as the status text, so position 2 calls
                // filterByStatus("2").
                switch (position) {
                    case 0:
                        adapter.filterByStatus("0");
                        break;

                    case 1:
                        adapter.filterByStatus("1");
                        break;

                    case 2:
                        adapter.filterByStatus("2");
                        break;

                    case 3:
                        adapter.filterByStatus("3");
                        break;

                    case 4:
                        adapter.filterByStatus("4");
                        break;
                }
            }

            // With nothing selected the current filter stays as it is.
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Runs after the adapter, prefs and references exist.
        getSalesMangerList();

        // search view modification code
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        // search_src_text is the text field inside the appcompat SearchView; its text colour and
        // size are set directly, with 17 sp on tablets and 14 sp otherwise.
        EditText searchEditText = svManager.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.black));
        searchEditText.setHintTextColor(getResources().getColor(R.color.black));
        searchEditText.setTextSize(isTablet ? 17f : 14f);

        ImageView closeButton = svManager.findViewById(R.id.search_close_btn);
        // Replaces the default close icon.
        closeButton.setImageResource(R.drawable.ic_close);

        svManager.setQueryHint("Search Sales Manager");
        // Nothing extra happens when the search icon is clicked.
        svManager.setOnSearchClickListener(v -> {
        });
        svManager.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Filters by name only when the query is submitted; returning false lets SearchView
            // carry out its default submit action.
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (query != null) {
                    adapter.filterByName(query);
                }
                return false;
            }

            // Typing does not filter, so clearing the text does not restore the full list until
            // another filter is applied.
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // The icon is hidden, so the options menu's refresh item is the visible way to call
        // refreshManagers.
        ivRefresh.setVisibility(View.GONE);
        ivRefresh.setOnClickListener(this::onRefreshClick);
        // Tapping the search row opens the search view with the keyboard.
        rlSearchView.setOnClickListener(this::openSearch);

        return rootView;
    }

    /**
     * Detaches the child listener only when the fragment itself is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (childListener != null) {
            sitemanagerRef.removeEventListener(childListener);
        }
    }

    /**
     * Detaches the value listener with the view, since its callback touches view fields.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (valueListener != null) {
            sitemanagerRef.removeEventListener(valueListener);
        }
    }

    /**
     * Reloads the project's managers from one snapshot and rebuilds the record lists, also writing
     * status "0" for managers without a token node.
     */
    private void refreshManagers() {
        sitemanagerRef.orderByChild(AppConstants.projectNameKey).
                equalTo(prefs.getString(AppConstants.projectNameKey, "")).
                addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // Clears before rebuilding so the snapshot's managers are not added on top
                        // of the old ones.
                        adapter.clearAll();
                        allManagers.clear();
                        rvSalesManagerGrid.setAdapter(adapter);
                        Log.w(logTag, "Inside Sales ManagerRefresh Function!!");
                        // one-shot: the listener unregisters itself on the first data
                        sitemanagerRef.removeEventListener(this);
                        // A NullPointerException anywhere in the pass ends it; children not yet
                        // processed, the copy into displayedManagers and the toast are skipped.
                        try {
                            for (DataSnapshot data : snapshot.getChildren()) {
                                snapshotKey = String.valueOf(data.getKey());
                                managerInfo = data.child(AppConstants.managerNameKey).getValue(String.class);
                                managerStatus = data.child(AppConstants.statusKey).getValue(String.class);
                                managerId = data.child(AppConstants.managerIdKey).getValue(String.class);
                                managerContact = data.child(AppConstants.loginIdKey).getValue(String.class);
                                managerRegion = data.child(AppConstants.mobileNumberAltKey).getValue(String.class);
                                managerPhoto = data.child(AppConstants.sfdcManagerNameKey).getValue(String.class);
                                managerNote = data.child(AppConstants.languageSpokenKey).getValue(String.class);
                                // Reset per manager so values from the previous child don't leak
                                // into this one.
                                maxElapsedMinutes = 0;
                                maxAllocatedMinutes = 0;
                                found = false;
                                // The write changes only the database; this pass keeps using the
                                // status read above.
                                if (!data.hasChild(AppConstants.tokenIdCamelKey)) {
                                    sitemanagerRef.child(snapshotKey).child(AppConstants.statusKey).setValue("0");
                                }

                                Log.d(logTag, "DataSnapshot " + data.getValue());
                                Log.d(logTag, "mManagerStatus " + managerStatus);

                                // Same status rules as onChildAdded, with two differences. "1",
                                // "2" and "3" are added without checking the allocated list, and
                                // records go into allManagers, and into displayedManagers after the pass.
                                switch (managerStatus) {
                                    // Status "5" records are added with zero minutes unless the
                                    // manager is already in the allocated list, then the list is
                                    // redrawn.
                                    case "5":
                                        currentManager = new StringRecord(snapshotKey, managerId, managerInfo, managerContact, managerRegion, managerStatus,
                                                "0", "0", listType, "", managerPhoto, managerNote);
                                        for (int i = 0; i < adapter.getAllocatedCount(); i++) {
                                            StringRecord record = adapter.getAllocatedList().get(i);
                                            if (record != null && record.getManagerId().equalsIgnoreCase(managerId)) {
                                                found = true;
                                            }
                                        }
                                        Log.w(logTag, "ISFOUND = > " + found);
                                        if (!found) {
                                            allManagers.add(currentManager);
                                            rvSalesManagerGrid.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                        break;

                                    // Computes minute maxima as in onChildAdded; a manager with
                                    // status "3" and no token node is not added.
                                    case "3":
                                        elapsedList.clear();
                                        allocatedList.clear();
                                        if (data.hasChild(AppConstants.tokenIdCamelKey)) {
                                            elapsedList.clear();
                                            for (DataSnapshot child : data.child(AppConstants.tokenIdCamelKey).getChildren()) {
                                                if (child.hasChild(AppConstants.tokenIdKey)) {
                                                    // The count of all token children, as in
                                                    // onChildAdded, for example "3" for three children.
                                                    tokenKey = String.valueOf(data.child(AppConstants.tokenIdCamelKey).getChildrenCount());
                                                    allocatedTo = String.valueOf(child.child(AppConstants.tokenIdKey).getValue());
                                                    endTime = String.valueOf(child.child(AppConstants.startTimeKey).getValue());
                                                    tokenValue = String.valueOf(child.child(AppConstants.endTimeKey).getValue());
                                                    allocatedAt = String.valueOf(child.child(AppConstants.allocatedTimeKey).getValue());
                                                    elapsedMillis = String.valueOf(child.child(AppConstants.elapsedTimeKey).getValue());

                                                    if (!elapsedMillis.isEmpty()) {
                                                        long minutes = TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(elapsedMillis));
                                                        elapsedList.add(Integer.parseInt(String.valueOf(minutes)));
                                                    }

                                                    if (!allocatedAt.isEmpty() && endTime.isEmpty()) {
                                                        long elapsedTime = System.currentTimeMillis() - Long.parseLong(allocatedAt);
                                                        long minutes1 = TimeUnit.MILLISECONDS.toMinutes(elapsedTime);
                                                        allocatedList.add(Integer.parseInt(String.valueOf(minutes1)));
                                                    }
                                                }
                                            }
                                            if (elapsedList.size() != 0) {
                                                maxElapsedMinutes = Collections.max(elapsedList);
                                            }
                                            if (allocatedList.size() != 0) {
                                                maxAllocatedMinutes = Collections.max(allocatedList);
                                            }
                                            Log.w(logTag, "LargestElaspedTime=> " + maxElapsedMinutes);

                                            currentManager = new StringRecord(snapshotKey, managerId, managerInfo, managerContact, managerRegion, managerStatus,
                                                    String.valueOf(maxElapsedMinutes), String.valueOf(maxAllocatedMinutes), listType, tokenKey, managerPhoto, managerNote);
                                            // Added without an allocated-list check, unlike
                                            // statuses "0" and "5".
                                            allManagers.add(currentManager);
                                            rvSalesManagerGrid.setAdapter(adapter);
                                        }
                                        break;

                                    // With a token node the maxima are computed; without one the
                                    // record gets zero minutes.
                                    case "2":
                                        if (data.hasChild(AppConstants.tokenIdCamelKey)) {
                                            elapsedList.clear();
                                            allocatedList.clear();
                                            for (DataSnapshot child : data.child(AppConstants.tokenIdCamelKey).getChildren()) {
                                                if (child.hasChild(AppConstants.tokenIdKey)) {
                                                    tokenKey = String.valueOf(data.child(AppConstants.tokenIdCamelKey).getChildrenCount());
                                                    allocatedTo = String.valueOf(child.child(AppConstants.tokenIdKey).getValue());
                                                    endTime = String.valueOf(child.child(AppConstants.startTimeKey).getValue());
                                                    tokenValue = String.valueOf(child.child(AppConstants.endTimeKey).getValue());
                                                    allocatedAt = String.valueOf(child.child(AppConstants.allocatedTimeKey).getValue());
                                                    elapsedMillis = String.valueOf(child.child(AppConstants.elapsedTimeKey).getValue());

                                                    if (!elapsedMillis.isEmpty()) {
                                                        long minutes = TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(elapsedMillis));
                                                        elapsedList.add(Integer.parseInt(String.valueOf(minutes)));
                                                    }

                                                    if (!allocatedAt.isEmpty() && endTime.isEmpty()) {
                                                        long elapsedTime = System.currentTimeMillis() - Long.parseLong(allocatedAt);
                                                        long minutes1 = TimeUnit.MILLISECONDS.toMinutes(elapsedTime);
                                                        allocatedList.add(Integer.parseInt(String.valueOf(minutes1)));
                                                    }
                                                }
                                            }
                                            if (elapsedList.size() != 0) {
                                                maxElapsedMinutes = Collections.max(elapsedList);
                                            }
                                            if (allocatedList.size() != 0) {
                                                maxAllocatedMinutes = Collections.max(allocatedList);
                                            }
                                            Log.w(logTag, "LargestElaspedTime=> " + maxElapsedMinutes);

                                            currentManager = new StringRecord(snapshotKey, managerId, managerInfo, managerContact, managerRegion, managerStatus,
                                                    String.valueOf(maxElapsedMinutes), String.valueOf(maxAllocatedMinutes), listType, tokenKey, managerPhoto, managerNote);
                                            allManagers.add(currentManager);
                                            rvSalesManagerGrid.setAdapter(adapter);
                                        } else {
                                            // Passes the current tokenKey field, which this branch
                                            // does not assign.
                                            currentManager = new StringRecord(snapshotKey, managerId, managerInfo, managerContact, managerRegion, managerStatus,
                                                    "0", "0", listType, tokenKey, managerPhoto, managerNote);
                                            allManagers.add(currentManager);
                                            rvSalesManagerGrid.setAdapter(adapter);
                                        }
                                        break;

                                    // Same handling as status "3" in this pass.
                                    case "1":
                                        elapsedList.clear();
                                        allocatedList.clear();
                                        if (data.hasChild(AppConstants.tokenIdCamelKey)) {
                                            elapsedList.clear();
                                            for (DataSnapshot child : data.child(AppConstants.tokenIdCamelKey).getChildren()) {
                                                if (child.hasChild(AppConstants.tokenIdKey)) {
                                                    tokenKey = String.valueOf(data.child(AppConstants.tokenIdCamelKey).getChildrenCount());
                                                    allocatedTo = String.valueOf(child.child(AppConstants.tokenIdKey).getValue());
                                                    endTime = String.valueOf(child.child(AppConstants.startTimeKey).getValue());
                                                    tokenValue = String.valueOf(child.child(AppConstants.endTimeKey).getValue());
                                                    allocatedAt = String.valueOf(child.child(AppConstants.allocatedTimeKey).getValue());
                                                    elapsedMillis = String.valueOf(child.child(AppConstants.elapsedTimeKey).getValue());

                                                    if (!elapsedMillis.isEmpty()) {
                                                        long minutes = TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(elapsedMillis));
                                                        elapsedList.add(Integer.parseInt(String.valueOf(minutes)));
                                                    }

                                                    if (!allocatedAt.isEmpty() && endTime.isEmpty()) {
                                                        long elapsedTime = System.currentTimeMillis() - Long.parseLong(allocatedAt);
                                                        long minutes1 = TimeUnit.MILLISECONDS.toMinutes(elapsedTime);
                                                        allocatedList.add(Integer.parseInt(String.valueOf(minutes1)));
                                                    }
                                                }
                                            }
                                            if (elapsedList.size() != 0) {
                                                maxElapsedMinutes = Collections.max(elapsedList);
                                            }

                                            if (allocatedList.size() != 0) {
                                                maxAllocatedMinutes = Collections.max(allocatedList);
                                            }


                                            Log.w(logTag, "LargestElaspedTime=> " + maxElapsedMinutes);

                                            currentManager = new StringRecord(snapshotKey, managerId, managerInfo, managerContact, managerRegion, managerStatus,
                                                    String.valueOf(maxElapsedMinutes), String.valueOf(maxAllocatedMinutes), listType, tokenKey, managerPhoto, managerNote);
                                            allManagers.add(currentManager);
                                            rvSalesManagerGrid.setAdapter(adapter);
                                        }
                                        break;

                                    // Status "0" records get zero minutes and are added only when
                                    // the manager is not in the allocated list.
                                    case "0":
                                        currentManager = new StringRecord(snapshotKey, managerId, managerInfo, managerContact, managerRegion, managerStatus,
                                                "0", "0", listType, "", managerPhoto, managerNote);
                                        for (int i = 0; i < adapter.getAllocatedCount(); i++) {
                                            StringRecord record = adapter.getAllocatedList().get(i);
                                            if (record != null && record.getManagerId().equalsIgnoreCase(managerId)) {
                                                found = true;
                                            }
                                        }
                                        Log.w(logTag, "ISFOUND = > " + found);
                                        if (!found) {
                                            allManagers.add(currentManager);
                                            rvSalesManagerGrid.setAdapter(adapter);
                                        }
                                        break;
                                }
                            }

                            // The new records become visible here, after the whole snapshot is
                            // processed.
                            displayedManagers.addAll(allManagers);
                            // Sorts the adapter's filtered list by name with String.compareTo, so
                            // uppercase names come before lowercase ones.
                            Collections.sort(adapter.getFilteredList(), (obj1, obj2) -> obj1.getManagerInfo().compareTo(obj2.getManagerInfo()));

                            Toast.makeText(getActivity(), "Page Refreshed Successfully..", Toast.LENGTH_SHORT).show();
                        } catch (NullPointerException ex) {
                            // The stack trace is printed and no toast is shown.
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
    }

    /**
     * Only action_refresh is acted on, by calling refreshManagers; returning false lets the host
     * keep processing the item as well.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        /* Take appropriate action for each action item click */
        if (item.getItemId() == R.id.action_refresh) {
            Log.e(logTag, "Fragment Action Refresh");
            refreshManagers();
        }
        return false;
    }

    @Override
    public void onResume() {
        // Removing before adding keeps a single registration; the re-add makes Firebase deliver
        // the current data again, so the empty-view check and sort rerun on each resume.
        super.onResume();
        Log.e(logTag, "OnResume Called");
        // Skipped before getSalesMangerList has run. The host activity must implement
        // BooleanCallback, or the cast that follows throws ClassCastException.
        if (valueListener != null) {
            sitemanagerRef.removeEventListener(valueListener);
            sitemanagerRef.addValueEventListener(valueListener);
        }
        ((BooleanCallback) getActivity()).onChanged(true);
    }

}
