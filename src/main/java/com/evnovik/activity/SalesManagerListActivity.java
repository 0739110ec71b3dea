/*
 * Shows a grid of sales managers read from the realtime database, lets the user search them by
 * name and filter them by project, and lets the user select managers to assign to today's event or
 * hide from the list. onStart attaches listeners on today's site-manager node and calls
 * loadSalesManagers. The child listener there fills SalesManagerAdapter's static managerList and
 * allocatedManagers, and its value listener caches the full snapshot that the search watcher
 * rebuilds the grid from. Site-manager child events mark matching managers with status "1" and
 * collect their project into projectNames, which feeds the filter spinner. Selection lives in
 * SalesManagerAdapter's static fields and is cleared by resetSelection, and onDestroy detaches the
 * stored listeners.
 */
package com.evnovik.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.evnovik.R;
import com.evnovik.adapter.LargeTextSpinnerAdapter;
import com.evnovik.adapter.SalesManagerAdapter;
import com.evnovik.adapter.SmallTextSpinnerAdapter;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.evnovik.model.SalesManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SalesManagerListActivity extends BaseActivity implements View.OnClickListener, SalesManagerAdapter.SelectionListener {

	private static final String TAG = SalesManagerListActivity.class.getSimpleName();
	@BindView(R.id.tv_no_val)
	TextView tvNoValue;

	@BindView(R.id.gv_executive)
	GridView gvSalesManager;

	@BindView(R.id.et_search)
	EditText etSearch;

	@BindView(R.id.iv_clear)
	ImageView ivClear;

	@BindView(R.id.fab_add_manager)
	FloatingActionButton fabAddManager;

	@BindView(R.id.rl_add_manager)
	RelativeLayout rlAddManager;

	@BindView(R.id.toolbar)
	Toolbar mToolbar;

	@BindView(R.id.spProjectFilter)
	Spinner spProjectFilter;

	@BindView(R.id.ll_add_event)
	LinearLayout llAddToEvent;

	@BindView(R.id.tv_selected_count)
	TextView tvSelectedCount;

		@BindView(R.id.tv_add_event)
	TextView tvAddToEvent;

	/**
	 * Badge inside the delete item's action view. It stays null until onCreateOptionsMenu runs,
	 * and updateSelectedCount does nothing while it is null.
	 */
	TextView cartBadge;

	/**
	 * Last listener registered by watchEventDate; onDestroy detaches it.
	 */
	ValueEventListener eventDatesListener;

	/**
	 * Set in onCreateOptionsMenu. resetSelection calls setVisible on it, so resetSelection relies
	 * on the menu already existing.
	 */
	MenuItem deleteMenuItem;

	boolean isTablet;

	/**
	 * Latest full sales_managers snapshot, cached by the value listener in loadSalesManagers.
	 * While it is null, the search watcher clears the grid and returns.
	 */
	DataSnapshot salesManagersSnapshot = null;

	/**
	 * The string formatted from today with this pattern becomes a path segment in sitemanagerRef
	 * and assignedRef, so both refs point at the day the activity was created.
	 */
	SimpleDateFormat dateFormat  = new SimpleDateFormat("dd-MM-yyyy");

	/**
	 * Scratch fields that each snapshot reader overwrites before building a SalesManager. Several
	 * callbacks write them, so their values only mean something right after assignment.
	 */
	String managerId,managerName,managerSite,managerPhone,managerBranch,managerPhoto,managerProject,hideFlag,dateString;

	Date today;

	Calendar calendar;

	/**
	 * The lists this adapter shows are static fields of SalesManagerAdapter that this activity
	 * clears and fills directly.
	 */
	SalesManagerAdapter adapter;

	SalesManager currentManager;

	LargeTextSpinnerAdapter filterAdapter;

	SmallTextSpinnerAdapter salesAdapter;

	/**
	 * Filter spinner entries: "All" first, then each distinct project city gathered from today's
	 * site-manager records. Every spinner adapter built in attachListeners is given this same
	 * list.
	 */
	ArrayList<String> projectNames = new ArrayList<>();

	int executiveCount;

	/**
	 * Holds at most the latest sales_managers snapshot; it is cleared before each add.
	 */
	List<DataSnapshot> snapshotList = new ArrayList<>();

	/**
	 * salesManagersRef covers the whole sales_managers node, sitemanagerRef today's date under
	 * sitemanager, and assignedRef today's date plus the project name stored in preferences.
	 */
	DatabaseReference salesManagersRef,sitemanagerRef,assignedRef;

	/**
	 * Each holds only the last query listener that assignManagerToEvent registered.
	 */
	private ValueEventListener sitemanagerListener,assignedListener;

	/**
	 * Current child listener on sales_managers. loadSalesManagers removes it before adding a new
	 * one, so repeated onStart calls do not stack child listeners there.
	 */
	com.google.firebase.database.ChildEventListener salesManagersListener;

	/**
	 * Overwritten for each selected manager. assignManagerToEvent receives them as final
	 * parameters, so its callbacks keep that call's own keys.
	 */
	String sitemanagerKey,assignedKey;

	/**
	 * Per-batch hit counter that gates watchEventDate; 0 marks the start of a batch.
	 */
	int childCount = 0;

	/**
	 * Every call to attachListeners adds one child and one value listener on sitemanagerRef; both
	 * are kept here so onDestroy can detach each one.
	 */
	List<com.google.firebase.database.ChildEventListener> siteChildListeners = new ArrayList<>();

	List<ValueEventListener> siteValueListeners = new ArrayList<>();


	@Override
	public void onClick(View view) {
		Intent intent;

		switch (view.getId()) {
			case R.id.rl_add_manager:
			case R.id.fab_add_manager:
				intent = new Intent(SalesManagerListActivity.this, AddSalesManagerProfileActivity.class);
				startActivity(intent);
				break;

		};}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_manager_list);

		// Keeps the soft keyboard closed when the activity opens, even though the search field can
		// take focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		ButterKnife.bind(this);
		setupStatusBar(getWindow());

		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle(new SpannableString("Sales Managers List"));
		setupToolbar(mToolbar);

		mToolbar.setNavigationOnClickListener(view -> onNavigationClicked(view));

		// dateString must be set before the refs below, because sitemanagerRef and assignedRef
		// embed it. It is computed once, so the refs keep the creation day for the activity's
		// life.
		calendar = Calendar.getInstance();
		today = calendar.getTime();
		dateString = dateFormat.format(today);

		salesManagersRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sales_managers");
		// Keeps the local cache of the whole sales_managers node in sync, which the search
		// watcher's rebuilds from the cached snapshot draw on.
		salesManagersRef.keepSynced(true);

		sitemanagerRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sitemanager/" + dateString);

		assignedRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "assigned_sales_managers/" + dateString + "/" + prefs.getString(AppConstants.projectNameKey,""));

		// The activity is passed both as context and as the SelectionListener that receives
		// onSelectionChanged.
		adapter = new SalesManagerAdapter(this, this, R.layout.custom_sales_manager_grid);
		gvSalesManager.setAdapter(adapter);

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {

				// The lists are emptied before the null check, so typing before the first snapshot
				// arrives leaves the grid empty.
				SalesManagerAdapter.managerList.clear();
				SalesManagerAdapter.allocatedManagers.clear();
				adapter.notifyDataSetChanged();

				if (salesManagersSnapshot == null)
					return;

				try {
					// An empty or blank term lists every visible manager sorted by name and hides
					// the clear icon.
					if (etSearch.getText().toString().trim().equalsIgnoreCase("")) {
						ivClear.setVisibility(View.GONE);
						for (DataSnapshot snapshot : salesManagersSnapshot.getChildren()) {

							// String.valueOf turns a missing hide child into "null", so a manager
							// without that field counts as visible.
							if (!String.valueOf(snapshot.child("hide").getValue()).equalsIgnoreCase("1")) {
								managerId = String.valueOf(snapshot.child(AppConstants.managerIdKey).getValue());
								managerName = String.valueOf(snapshot.child(AppConstants.managerNameKey).getValue());
								managerPhone = String.valueOf(snapshot.child(AppConstants.mobileNumberAltKey).getValue());
								managerSite = String.valueOf(snapshot.child(AppConstants.managerEmailKey).getValue());
								managerBranch = String.valueOf(snapshot.child(AppConstants.languageSpokenKey).getValue());
								managerProject = String.valueOf(snapshot.child(AppConstants.projectCityKey).getValue());
								// getValue(String.class) leaves the photo null when absent instead
								// of the text "null".
								managerPhoto = snapshot.child(AppConstants.sfdcManagerNameKey).getValue(String.class);

								// Every manager starts with status "0". The site-manager listeners
								// in attachListeners raise it to "1" when today's record matches.
								currentManager = new SalesManager(managerId, managerName, managerSite, managerPhone, managerBranch,"0",managerProject,managerPhoto);

								adapter.add(currentManager);
								gvSalesManager.setAdapter(adapter);
								SalesManagerAdapter.allocatedManagers.add(currentManager);

								// Each call adds another listener pair on sitemanagerRef, one pair
								// per listed manager, all recorded for onDestroy.
								attachListeners();
							}
						}

						//To Sort the Sales Managers List in Ascending Order of Name
						Collections.sort(SalesManagerAdapter.managerList, new Comparator<SalesManager>() {
							@Override
							public int compare(SalesManager one, SalesManager two) {
								// String.compareTo is case-sensitive, so uppercase initials sort
								// before lowercase ones: "Zed" comes before "adam".
								return one.getManagerName().compareTo(two.getManagerName());
							}
						});

						adapter.notifyDataSetChanged();

					} else {
						ivClear.setVisibility(View.VISIBLE);

						for (DataSnapshot snapshot : salesManagersSnapshot.getChildren()) {

							managerId = String.valueOf(snapshot.child(AppConstants.managerIdKey).getValue());
							managerName = String.valueOf(snapshot.child(AppConstants.managerNameKey).getValue());
							managerPhone = String.valueOf(snapshot.child(AppConstants.mobileNumberAltKey).getValue());
							// In this branch email and language stay null when absent, whereas the
							// empty-term branch turns a missing value into "null".
							managerSite = snapshot.child(AppConstants.managerEmailKey).getValue(String.class);
							managerBranch = snapshot.child(AppConstants.languageSpokenKey).getValue(String.class);

							hideFlag = String.valueOf(snapshot.child("hide").getValue());
							managerProject = String.valueOf(snapshot.child(AppConstants.projectCityKey).getValue());
							managerPhoto = snapshot.child(AppConstants.sfdcManagerNameKey).getValue(String.class);

							// With a search term, a manager whose hide value is not "1" is listed,
							// as in the empty search.
							if (containsIgnoreCase(managerName, etSearch.getText().toString().trim()) && !hideFlag.equalsIgnoreCase("1")) {
								currentManager = new SalesManager(managerId, managerName, managerSite, managerPhone, managerBranch,"0",managerProject,managerPhoto);
								adapter.add(currentManager);
								gvSalesManager.setAdapter(adapter);
								SalesManagerAdapter.allocatedManagers.add(currentManager);
							}

							// This call sits outside the match test, so it runs once for every
							// child of the snapshot, listed or not.
							attachListeners();
						}
						adapter.notifyDataSetChanged();
					}
				}catch (NullPointerException e){
					e.printStackTrace();
				}

			}
		});

		// Clearing the text fires afterTextChanged with an empty term, which restores the full
		// list.
		ivClear.setOnClickListener(view -> clearSearch(view));
		tvAddToEvent.setOnClickListener(view -> showAssignDialog(view));

		// Decides in attachListeners whether the spinner gets the small-text or the large-text
		// adapter.
		isTablet = getResources().getBoolean(R.bool.is_tablet);

		spProjectFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

				// The static list is emptied before the selected project name goes to the
				// adapter's filterByStatus.
				SalesManagerAdapter.managerList.clear();
				String item = spProjectFilter.getSelectedItem().toString();
				Log.d(TAG,"Selected Item in Spinner "+item);

				if(item!=null) {
					adapter.filterByStatus(spProjectFilter.getSelectedItem().toString());
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		fabAddManager.setOnClickListener(this);
		rlAddManager.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The delete item starts hidden. resetSelection hides it again.
		getMenuInflater().inflate(R.menu.delete_menu, menu);
		deleteMenuItem = menu.findItem(R.id.action_delete);
		deleteMenuItem.setVisible(false);

		View actionView = androidx.core.view.MenuItemCompat.getActionView(deleteMenuItem);
		cartBadge = actionView.findViewById(R.id.cart_badge);

		// Clicks on a custom action view do not reach onOptionsItemSelected by themselves, so they
		// are forwarded here.
		actionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOptionsItemSelected(deleteMenuItem);
			}
		});

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the delete item is handled, through a confirmation dialog whose yes button runs
		// hideSelectedManagers. Every other item goes to the superclass.
		switch (item.getItemId()) {
			case R.id.action_delete: {
				androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
				builder.setMessage("Are you sure you want to remove the Selected Sales Managers  from the Sales Manager List ?");
				builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						hideSelectedManagers();
					}
				});

				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

				androidx.appcompat.app.AlertDialog alert = builder.create();
				alert.show();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private void assignSelectedManagers(){

		int count = 0;

		if(SalesManagerAdapter.selectedPositions.size()!=0) {
			for (int position : SalesManagerAdapter.selectedPositions.keySet()) {
				SalesManager manager = SalesManagerAdapter.selectedPositions.get(position);
				sitemanagerKey = sitemanagerRef.push().getKey();
				assignedKey = assignedRef.push().getKey();
				assignManagerToEvent(count,manager.getManagerId(), manager.getManagerName(), manager.getEmail(), manager.getPhone(), manager.getLanguage(), sitemanagerKey, assignedKey, manager.getSfdcManagerName());
				count++;
			}
		}
	}

	private void watchEventDate(String eventDate) {
		// Makes sure event_dates holds a node for the given date, using the default database
		// reference rather than the URL-based refs used elsewhere.
		final DatabaseReference eventDateNode = FirebaseDatabase.getInstance().getReference("event_dates");

		Query query = eventDateNode.orderByChild("event_date").equalTo(eventDate);

		ValueEventListener eventDateListener =
				new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
						Log.d(TAG, "dataSnapshot???? " + dataSnapshot.getValue());
						// A null value means no node has this event_date, so a new pushed node
						// records it.
						if (dataSnapshot.getValue() == null) {
							DatabaseReference node = FirebaseDatabase.getInstance().getReference("event_dates").push();
							node.child("event_date").setValue(eventDate);
							eventDateNode.removeEventListener(this);
						}
					}

					@Override
					public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
					}
				};

		// The listener stays registered on the query and is stored in eventDatesListener so
		// onDestroy can remove it.
		query.addValueEventListener(eventDateListener);
		eventDatesListener = eventDateListener;

	}

	private void assignManagerToEvent(int count, String managerId,String managerName, String managerEmail,String managerPhone,String managerLanguage,final String sitemanagerKey,final String assignedKey,String sfdcManagerName){

		HashMap<Object, Object> sitemanagerValues = new HashMap<>();
		sitemanagerValues.put(AppConstants.versionNameKey, "0.29");
		sitemanagerValues.put(AppConstants.managerNameKey, managerName);
		sitemanagerValues.put(AppConstants.sfdcManagerNameKey, sfdcManagerName);
		sitemanagerValues.put(AppConstants.mobileNumberAltKey, managerPhone);
		sitemanagerValues.put(AppConstants.languageSpokenKey, managerLanguage);
		sitemanagerValues.put(AppConstants.statusKey, "0");
		// Project name and city come from preferences, not from the manager, so every record in a
		// batch gets the same project.
		sitemanagerValues.put(AppConstants.projectNameKey, prefs.getString(AppConstants.projectNameKey, ""));
		sitemanagerValues.put(AppConstants.projectCityKey, prefs.getString(AppConstants.projectCityKey, ""));
		// The email is stored under the login-id key. That same field is queried below and
		// compared against getEmail in attachListeners.
		sitemanagerValues.put(AppConstants.loginIdKey, managerEmail);
		sitemanagerValues.put(AppConstants.managerIdKey, managerId);


		HashMap<Object, Object> assignedValues = new HashMap<>();
		assignedValues.put(AppConstants.managerNameKey, managerName);
		assignedValues.put(AppConstants.managerIdKey, managerId);


		Log.w(TAG,"Manager Email => "+managerEmail);

		Query assignedQuery = assignedRef.orderByChild("manager_id").equalTo(managerId);

		ValueEventListener assignedQueryListener = new ValueEventListener() {
			@Override
			public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
			}

			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {

				Log.w(TAG,"Assigned Sales Manager Db => "+dataSnapshot.getValue());
				// Writes only when the query finds no entry, under the key pushed for this manager
				// in assignSelectedManagers.
				if(dataSnapshot.getValue()==null) assignedRef.child(assignedKey).setValue(assignedValues);

			}
		};

		// The listener stays registered; assignedListener keeps only the last one, and that one
		// alone is detached in onDestroy.
		assignedQuery.addValueEventListener(assignedQueryListener);
		assignedListener = assignedQueryListener;

		// Check if this sitemanager's email is already existed?
		Query sitemanagerQuery = sitemanagerRef.orderByChild(AppConstants.loginIdKey).equalTo(managerEmail);

		ValueEventListener sitemanagerQueryListener =
				new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {

						Log.e(TAG,"dataSnapshot => "+dataSnapshot.getValue());

						// A null value means no record for today carries this login id, so a new
						// record is written.
						if (dataSnapshot.getValue() == null) {
							Log.d(TAG,"Child Count "+dataSnapshot.getChildrenCount());

							// A null snapshot has no children, so executiveCount is always 1 in
							// this branch.
							executiveCount = Integer.parseInt(String.valueOf(dataSnapshot.getChildrenCount())) + 1;
							// childCount starts at executiveCount (one more than the matched
							// snapshot's getChildrenCount() value) on the first hit of a batch, then grows by one
							// for each later hit until resetSelection sets it back to 0. Example:
							// getChildrenCount() of 0 gives executiveCount 1 and childCount 1, so watchEventDate
							// runs; the next manager's hit makes childCount 2 and skips it.
							childCount += (childCount==0) ? executiveCount : 1;

							Log.d(TAG,"Executive Count Index==> "+executiveCount);
							Log.d(TAG,"childCount "+childCount);

							// Since executiveCount is always 1 here, only childCount decides, and
							// watchEventDate runs just for the first hit after a reset.
							if (executiveCount < 2 && (childCount < 2)) {
								watchEventDate(dateString);
							}

							Log.d(TAG,"Count Increment => "+count);
							Log.w(TAG,"Child Count ManualIncrement => "+childCount);
							Log.w(TAG,"SelectedManger Count Map Size => "+SalesManagerAdapter.selectedPositions.size());

							sitemanagerRef.removeEventListener(this);

							// Only the last index waits for the write to finish, then resets the
							// selection and reports success. Earlier indexes write without a
							// completion callback.
							if(count==SalesManagerAdapter.selectedPositions.size()-1) {
								Log.e(TAG,"Inside First If Statement");

								sitemanagerRef.child(sitemanagerKey).setValue(sitemanagerValues).addOnCompleteListener(new OnCompleteListener<Void>() {
									@Override
									public void onComplete(Task<Void> task) {

										if(task.isSuccessful()) {

											Log.w(TAG,"Successful Completion");
											resetSelection();
											showSuccessSnackbar("All Managers Assigned to Event Successfully..");
										} else {
											showErrorSnackbar("Error Adding Executive Details");
										}
									}
								});
							}
							else {
								Log.e(TAG,"Inside Else Statement");
								sitemanagerRef.child(sitemanagerKey).setValue(sitemanagerValues);
								}

							}
							else if(count==SalesManagerAdapter.selectedPositions.size()-1) {
								sitemanagerRef.removeEventListener(this);
								resetSelection();
								showSuccessSnackbar("All Managers Assigned to Event Successfully..");
							}
						}
					@Override
					public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
					}
				};

		sitemanagerQuery.addValueEventListener(sitemanagerQueryListener);
		sitemanagerListener = sitemanagerQueryListener;
	}


	private void attachListeners(){

		siteChildListeners.add(sitemanagerRef.addChildEventListener(new com.google.firebase.database.ChildEventListener() {
			@Override
			public void onChildChanged(DataSnapshot dataSnapshot, String s) {

				Log.w(TAG,"On Child Changed Sales Manager List");
				String id = String.valueOf(dataSnapshot.child(AppConstants.managerIdKey).getValue());
				String loginId = String.valueOf(dataSnapshot.child(AppConstants.loginIdKey).getValue());
				managerProject = String.valueOf(dataSnapshot.child(AppConstants.projectCityKey).getValue());

				Log.d(TAG,"Id "+id);
				Log.d(TAG,"LoginId "+loginId);

				for(int i=0;i<SalesManagerAdapter.managerList.size();i++){
					SalesManager manager = SalesManagerAdapter.managerList.get(i);

					// A record matches only when both its manager id and its login id equal the
					// manager's id and email, ignoring case. Missing values compare as "null".
					if(id.equalsIgnoreCase(manager.getManagerId())){

						if(loginId.equalsIgnoreCase(manager.getEmail())){

							Log.e(TAG,"Manager Id => "+manager.getManagerId());
							Log.e(TAG,"Email => "+manager.getEmail());
							Log.e(TAG,"Equal");

								// Status "1" marks the manager as present in today's records. The
								// record's city replaces the manager's project and is added to
								// projectNames if new.
								manager.setStatus("1");

								manager.setProject(managerProject);
								if(!projectNames.contains(managerProject)) {
									projectNames.add(managerProject);
								}
								adapter.notifyDataSetChanged();
							}
						}
					}
				}

			@Override
			public void onChildAdded(DataSnapshot dataSnapshot, String s) {

				String id = String.valueOf(dataSnapshot.child(AppConstants.managerIdKey).getValue());
				String loginId = String.valueOf(dataSnapshot.child(AppConstants.loginIdKey).getValue());
				managerProject = String.valueOf(dataSnapshot.child(AppConstants.projectCityKey).getValue());

				Log.d(TAG,"Id "+id);
				Log.d(TAG,"LoginId "+loginId);

				for(int i=0;i<SalesManagerAdapter.managerList.size();i++){
					SalesManager manager = SalesManagerAdapter.managerList.get(i);

					if(id.equalsIgnoreCase(manager.getManagerId())){

						if(loginId.equalsIgnoreCase(manager.getEmail())){
									manager.setStatus("1");
									manager.setProject(managerProject);

									if(!projectNames.contains(managerProject)) {
										projectNames.add(managerProject);
									}

									adapter.notifyDataSetChanged();
								}
							}
						}

			}

			@Override
			public void onChildRemoved(DataSnapshot dataSnapshot) {
				Log.w(TAG,"On Child Removed");
				String id = String.valueOf(dataSnapshot.child(AppConstants.managerIdKey).getValue());
				String loginId = String.valueOf(dataSnapshot.child(AppConstants.loginIdKey).getValue());

				Log.d(TAG,"Id "+id);
				Log.d(TAG,"LoginId "+loginId);

				for(int i=0;i<SalesManagerAdapter.managerList.size();i++){
					SalesManager manager = SalesManagerAdapter.managerList.get(i);

					if(id.equalsIgnoreCase(manager.getManagerId())){

						if(loginId.equalsIgnoreCase(manager.getEmail())){

							Log.e(TAG,"Manager Id => "+manager.getManagerId());
							Log.e(TAG,"Email => "+manager.getEmail());
							Log.e(TAG,"Equal");

							manager.setStatus("0");
							adapter.notifyDataSetChanged();
						}
					}
				}

			}

			@Override
			public void onChildMoved(DataSnapshot dataSnapshot, String s) {
			}

			@Override
			public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
			}
		}));


		siteValueListeners.add(sitemanagerRef.addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {

				Log.e(TAG,"Loading Complete");

				// A new adapter is built on each change, always over the same projectNames list.
				if(!isTablet){
					salesAdapter = new SmallTextSpinnerAdapter(SalesManagerListActivity.this,projectNames);
					spProjectFilter.setAdapter(salesAdapter);

				} else {
					filterAdapter = new LargeTextSpinnerAdapter(SalesManagerListActivity.this,projectNames);
					spProjectFilter.setAdapter(filterAdapter);

					}
				}
			@Override
			public void onCancelled(com.google.firebase.database.DatabaseError error) {
			}
		}));
	}


	private void loadSalesManagers(){
		// Resets both lists and the project names. "All" is re-added first, so it is always the
		// spinner's first entry.
		SalesManagerAdapter.managerList.clear();
		SalesManagerAdapter.allocatedManagers.clear();
		projectNames.clear();
		projectNames.add("All");


		com.google.firebase.database.ChildEventListener mListener = new com.google.firebase.database.ChildEventListener() {
			// hide "1" removes the manager from both lists. Any other change goes to
			// addManagerFromSnapshot, which adds the manager only when no entry has that id.
			@Override
			public void onChildChanged(DataSnapshot dataSnapshot, String s) {

					String id = String.valueOf(dataSnapshot.child(AppConstants.managerIdKey).getValue());

					if(String.valueOf(dataSnapshot.child("hide").getValue()).equalsIgnoreCase("1")){

						for(int i=0;i<SalesManagerAdapter.managerList.size();i++){
							currentManager = SalesManagerAdapter.managerList.get(i);

							if(currentManager.getManagerId().equalsIgnoreCase(id)){
								SalesManagerAdapter.managerList.remove(i);
								// Stepping back after a removal re-checks the slot that the next
								// element shifted into. With ids a, a, b, removing index 0 moves
								// the second a to 0, and i-- then i++ revisits 0.
								i--;
								adapter.notifyDataSetChanged();
							}
						}

						for(int j=0;j<SalesManagerAdapter.allocatedManagers.size();j++){
							currentManager = SalesManagerAdapter.allocatedManagers.get(j);

							if(currentManager.getManagerId().equalsIgnoreCase(id)){
								SalesManagerAdapter.allocatedManagers.remove(j);
								j--;
								adapter.notifyDataSetChanged();
							}
						}

					} else {
						addManagerFromSnapshot(dataSnapshot, id);
					}
			}

			@Override
			public void onChildRemoved(DataSnapshot dataSnapshot) {

				String id = String.valueOf(dataSnapshot.child(AppConstants.managerIdKey).getValue());

					for(int i=0;i<SalesManagerAdapter.managerList.size();i++){
						currentManager = SalesManagerAdapter.managerList.get(i);

						if(currentManager.getManagerId().equalsIgnoreCase(id)){
							SalesManagerAdapter.managerList.remove(i);
							adapter.notifyDataSetChanged();
						}
					}

					for(int j=0;j<SalesManagerAdapter.allocatedManagers.size();j++){
						currentManager = SalesManagerAdapter.allocatedManagers.get(j);

						if(currentManager.getManagerId().equalsIgnoreCase(id)){
							SalesManagerAdapter.allocatedManagers.remove(j);
							adapter.notifyDataSetChanged();
						}
						}

			}

			@Override
			public void onChildMoved(DataSnapshot dataSnapshot, String s) {

			}

			@Override
			public void onChildAdded(DataSnapshot dataSnapshot, String s) {

				// Runs for every existing child when attached and for each later child. Hidden
				// managers are skipped.
				if(!String.valueOf(dataSnapshot.child("hide").getValue()).equalsIgnoreCase("1")) {
					managerId = String.valueOf(dataSnapshot.child(AppConstants.managerIdKey).getValue());
					managerName = String.valueOf(dataSnapshot.child(AppConstants.managerNameKey).getValue());
					managerPhone = String.valueOf(dataSnapshot.child(AppConstants.mobileNumberAltKey).getValue());
					managerSite = String.valueOf(dataSnapshot.child(AppConstants.managerEmailKey).getValue());
					managerBranch = String.valueOf(dataSnapshot.child(AppConstants.languageSpokenKey).getValue());
					managerProject = String.valueOf(dataSnapshot.child(AppConstants.projectCityKey).getValue());
					managerPhoto = dataSnapshot.child(AppConstants.sfdcManagerNameKey).getValue(String.class);

					currentManager = new SalesManager(managerId, managerName, managerSite, managerPhone, managerBranch,"0",managerProject,managerPhoto);
					adapter.add(currentManager);
					SalesManagerAdapter.allocatedManagers.add(currentManager);

					attachListeners();
				}

			}

			@Override
			public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

			}
		};

		// Replacing the previous child listener keeps an onStart after onStop from adding each
		// manager twice.
		if(salesManagersListener!=null){
			salesManagersRef.removeEventListener(salesManagersListener);
		}
		salesManagersRef.addChildEventListener(mListener);
		salesManagersListener = mListener;

		// This value listener is not stored in a field.
		salesManagersRef.addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				snapshotList.clear();
				snapshotList.add(dataSnapshot);


				// Cached for the search watcher, which rebuilds the grid from it on each edit.
				salesManagersSnapshot = dataSnapshot;

				// getChildrenCount returns a long; it is turned into an int through its string
				// form.
				int childrenCount = Integer.parseInt(String.valueOf(dataSnapshot.getChildrenCount()));

				// With no children, the no-value text replaces the grid. Otherwise the list the
				// child listener filled is sorted by name and shown.
				if (childrenCount != 0) {
					gvSalesManager.setAdapter(adapter);

					//To Sort the Sales Managers List in Ascending Order of Name
					Collections.sort(SalesManagerAdapter.managerList, new Comparator<SalesManager>() {
						@Override
						public int compare(SalesManager one, SalesManager two) {
							return one.getManagerName().compareTo(two.getManagerName());
						}
					});

					gvSalesManager.setVisibility(View.VISIBLE);
					tvNoValue.setVisibility(View.GONE);
				} else {
					gvSalesManager.setVisibility(View.GONE);
					tvNoValue.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

			}

		});

	}

	private void addManagerFromSnapshot(DataSnapshot dataSnapshot, String id) {

		boolean isFound = false;
		for(int i=0;i<SalesManagerAdapter.managerList.size();i++){
			currentManager = SalesManagerAdapter.managerList.get(i);

			if(currentManager.getManagerId().equalsIgnoreCase(id)){
				isFound = true;
				break;
			}
		}
		if(!isFound) {

			managerId = String.valueOf(dataSnapshot.child(AppConstants.managerIdKey).getValue());
			managerName = String.valueOf(dataSnapshot.child(AppConstants.managerNameKey).getValue());
			managerPhone = String.valueOf(dataSnapshot.child(AppConstants.mobileNumberAltKey).getValue());
			managerSite = String.valueOf(dataSnapshot.child(AppConstants.managerEmailKey).getValue());
			managerBranch = String.valueOf(dataSnapshot.child(AppConstants.languageSpokenKey).getValue());
			managerProject = String.valueOf(dataSnapshot.child(AppConstants.projectCityKey).getValue());
			managerPhoto = dataSnapshot.child(AppConstants.sfdcManagerNameKey).getValue(String.class);

			currentManager = new SalesManager(managerId, managerName, managerSite, managerPhone, managerBranch,"0",managerProject,managerPhoto);
			adapter.add(currentManager);
			SalesManagerAdapter.allocatedManagers.add(currentManager);
		}

		else {
			attachListeners();
		}
	}

	static public boolean containsIgnoreCase(String str, String searchStr) {
		// Tries each start position from the last possible one down to 0 with a case-insensitive
		// region match. For "Alpha" and "PH", len is 2: index 3 compares "ha" and fails, index 2
		// compares "ph" and matches. A null or empty term gives false, and a term longer than str
		// starts below 0 and also gives false.
		if (str == null || searchStr == null)
			return false;
		int len = searchStr.length();
		if (len == 0)
			return false;
		for (int i = str.length() - len; i >= 0; i--) {
			if (str.regionMatches(true, i, searchStr, 0, len)) {
				return true;
			}
		}
		return false;
	}

	private void resetSelection() {
		// Ends selection mode: clears the static selection, hides the delete item and the
		// add-to-event bar, shows the floating button, and sets childCount to 0 so the next
		// assignment batch starts fresh.
		SalesManagerAdapter.selectionMode = false;
		SalesManagerAdapter.selectedManagerIds.clear();
		SalesManagerAdapter.selectedPositions.clear();

		adapter.notifyDataSetChanged();

		updateSelectedCount(0);
		deleteMenuItem.setVisible(false);

		llAddToEvent.setVisibility(View.GONE);
		fabAddManager.setVisibility(View.VISIBLE);
		childCount = 0;
	}

	private void onNavigationClicked(View view) {
		// In selection mode the arrow only leaves selection. Otherwise onBackPressed reaches the
		// superclass because selectionMode is false, and finish follows.
		if (SalesManagerAdapter.selectionMode) {
			resetSelection();
		} else {
			onBackPressed();
			finish();
		}
	}

	private void clearSearch(View view){
		etSearch.setText("");
	}

	private void onAssignConfirmed(DialogInterface dialog, int id){

		assignSelectedManagers();
	}

	private void showAssignDialog(View view){

		androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
		// The selected-count text already has the "(n)" form set by updateSelectedCount, capped at
		// 99.
		dialogBuilder.setMessage("Are you sure you want to add all these "+tvSelectedCount.getText().toString()+" Sales Managers to today's event?"
		);
		dialogBuilder.setPositiveButton("yes", (dialog, id) -> onAssignConfirmed(dialog, id));

		dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		androidx.appcompat.app.AlertDialog alert = dialogBuilder.create();
		alert.show();
	}

	private void hideManager(int count, String managerId, String status){

		// Only managers with status "0", those not matched to a record for today, get hide set to
		// "1". That write triggers onChildChanged in loadSalesManagers, which drops them from both
		// lists. Reset and the success message wait for the last index, and only when that
		// manager's status is "0".
		if(status.equalsIgnoreCase("0")) {
			if (count == SalesManagerAdapter.selectedPositions.size() - 1) {

				salesManagersRef.child(managerId).child("hide").setValue("1").addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public void onComplete(Task<Void> task) {

						if (task.isSuccessful()) {
							resetSelection();
							showSuccessSnackbar("Sales Managers deleted Successfully!!");
						}
					}
				});
			} else {
				salesManagersRef.child(managerId).child("hide").setValue("1");
			}
		}
	}

	private void hideSelectedManagers(){

		// Passes each selected manager with its running index, so hideManager can tell which one
		// is last.
		int count = 0;
		if(SalesManagerAdapter.selectedPositions.size()!=0) {
			for (int position : SalesManagerAdapter.selectedPositions.keySet()) {
				SalesManager manager = SalesManagerAdapter.selectedPositions.get(position);
				Log.e(TAG,"Manager Id to be removed => "+manager.getManagerId());
				hideManager(count,manager.getManagerId(), manager.getStatus());
				count++;
			}
		}
	}

	@SuppressLint("SetTextI18n")
	private void updateSelectedCount(int count) {

		if (cartBadge != null) {
			if (count == 0) {
				if (cartBadge.getVisibility() != View.GONE) {
					cartBadge.setVisibility(View.GONE);
				}
				else return;
			} else {
				cartBadge.setText(String.valueOf(Math.min(count, 99)));
				tvSelectedCount.setText("(" + String.valueOf(Math.min(count, 99))+")");

				if(cartBadge.getVisibility() != View.VISIBLE) {
					cartBadge.setVisibility(View.VISIBLE);
					}
				 if(tvSelectedCount.getVisibility() == View.VISIBLE) return;

				}
			tvSelectedCount.setVisibility((count == 0) ?View.GONE: View.VISIBLE);
			}
		}

	@Override
	public void onSelectionChanged(String count,SalesManager manager) {

		if(count.equalsIgnoreCase("0")) {
			SalesManagerAdapter.selectedManagerIds.clear();
			SalesManagerAdapter.selectedPositions.clear();
			updateSelectedCount(Integer.parseInt(count));
			tvAddToEvent.setBackground(getResources().getDrawable(R.drawable.rounded_rect_disable_blue));
			tvAddToEvent.setTextColor(Color.BLACK);
			tvAddToEvent.setEnabled(false);

		}  else {
			fabAddManager.setVisibility(View.GONE);
			llAddToEvent.setVisibility(View.VISIBLE);
			tvAddToEvent.setEnabled(true);
			tvAddToEvent.setBackground(getResources().getDrawable(R.drawable.rounded_rect_solid_blue));
			tvAddToEvent.setTextColor(Color.WHITE);
			updateSelectedCount(Integer.parseInt(count));
		}
	}

	@Override
	public void onBackPressed() {
	// In selection mode, back leaves selection instead of closing the activity.
	if (SalesManagerAdapter.selectionMode) {
			resetSelection();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each single-listener field holds only the most recently stored listener of its kind, and
		// only that listener is detached here. The listener lists are detached in full.
		if(eventDatesListener!=null){
			FirebaseDatabase.getInstance().getReference("event_dates").removeEventListener(eventDatesListener);
		}

		if(assignedListener!=null){
			assignedRef.removeEventListener(assignedListener);
		}

		if(sitemanagerListener!=null){
			sitemanagerRef.removeEventListener(sitemanagerListener);
		}

		if(salesManagersListener!=null){
			salesManagersRef.removeEventListener(salesManagersListener);
		}

		// Every listener pair added by attachListeners is detached from sitemanagerRef, however
		// many calls there were.
		for(com.google.firebase.database.ChildEventListener listener : siteChildListeners){
			sitemanagerRef.removeEventListener(listener);
		}
		siteChildListeners.clear();

		for(ValueEventListener listener : siteValueListeners){
			sitemanagerRef.removeEventListener(listener);
		}
		siteValueListeners.clear();
	}

	@Override
	protected void onStart() {
		super.onStart();
		attachListeners();
		loadSalesManagers();
	}
}
