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

import c.e.a.b.j.f_2;
import c.e.a.b.j.l;

import com.evnovik.R;
import com.evnovik.adapter.LargeTextSpinnerAdapter;
import com.evnovik.adapter.SalesManagerAdapter;
import com.evnovik.adapter.SmallTextSpinnerAdapter;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.evnovik.model.SalesManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.b_2;
import com.google.firebase.database.e_2;
import com.google.firebase.database.h;
import com.google.firebase.database.n;
import com.google.firebase.database.q;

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

	TextView cartBadge;

	q eventDatesListener;

	MenuItem deleteMenuItem;

	boolean isTablet;

	b_2 salesManagersSnapshot = null;

	SimpleDateFormat dateFormat23  = new SimpleDateFormat("dd-MM-yyyy");

	/**
	 * managerSite is filled from managerEmailKey, managerBranch from languageSpokenKey, and
	 * managerPhoto from sfdcManagerNameKey. Code that reads them relies on this mapping.
	 */
	String managerId,managerName,managerSite,managerPhone,managerBranch,managerPhoto,managerProject,hideFlag,dateString;

	Date today;

	Calendar calendar;

	SalesManagerAdapter adapter;

	SalesManager currentManager;

	LargeTextSpinnerAdapter filterAdapter;

	SmallTextSpinnerAdapter salesAdapter;

	ArrayList<String> projectNames = new ArrayList<>();

	int executiveCount;

	List<b_2> snapshotList = new ArrayList<>();

	e_2 salesManagersRef,sitemanagerRef,assignedRef;

	private q sitemanagerListener,assignedListener;

	com.google.firebase.database.a_2 salesManagersListener;

	String sitemanagerKey,assignedKey;

	int childCount = 0;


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

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		ButterKnife.a(this);
		setupStatusBar(getWindow());

		setSupportActionBar(mToolbar);
		getSupportActionBar().x(new SpannableString("Sales Managers List"));
		setupToolbar(mToolbar);

		mToolbar.setNavigationOnClickListener(view -> onNavigationClicked(view));

		calendar = Calendar.getInstance();
		today = calendar.getTime();
		// The paths below use the day-month-year string taken once in onCreate, so the activity
		// keeps using that day until it is recreated.
		dateString = dateFormat23.format(today);

		salesManagersRef = h.c().h(AppConstants.firebaseDatabaseUrl + "sales_managers");
		salesManagersRef.l(true);

		sitemanagerRef = h.c().h(AppConstants.firebaseDatabaseUrl + "sitemanager/" + dateString);

		// Assignments are grouped by day and then by the project name stored in prefs.
		assignedRef = h.c().h(AppConstants.firebaseDatabaseUrl + "assigned_sales_managers/" + dateString + "/" + prefs.getString(AppConstants.projectNameKey,""));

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

				// The list is emptied before the null check, so typing before the first load
				// finishes leaves the grid empty.
				SalesManagerAdapter.managerList.clear();
				SalesManagerAdapter.allocatedManagers.clear();
				adapter.notifyDataSetChanged();

				if (salesManagersSnapshot == null)
					return;

				try {
					// With an empty search, every manager whose hide value is not "1" is listed.
					// This includes one with no hide value, which reads as "null".
					if (etSearch.getText().toString().trim().equalsIgnoreCase("")) {
						ivClear.setVisibility(View.GONE);
						for (b_2 snapshot : salesManagersSnapshot.d()) {

							if (!String.valueOf(snapshot.b("hide").h()).equalsIgnoreCase("1")) {
								managerId = String.valueOf(snapshot.b(AppConstants.managerIdKey).h());
								managerName = String.valueOf(snapshot.b(AppConstants.managerNameKey).h());
								managerPhone = String.valueOf(snapshot.b(AppConstants.mobileNumberAltKey).h());
								managerSite = String.valueOf(snapshot.b(AppConstants.managerEmailKey).h());
								managerBranch = String.valueOf(snapshot.b(AppConstants.languageSpokenKey).h());
								managerProject = String.valueOf(snapshot.b(AppConstants.projectCityKey).h());
								managerPhoto = snapshot.b(AppConstants.sfdcManagerNameKey).i(String.class);

								currentManager = new SalesManager(managerId, managerName, managerSite, managerPhone, managerBranch,"0",managerProject,managerPhoto);

								adapter.add(currentManager);
								gvSalesManager.setAdapter(adapter);
								SalesManagerAdapter.allocatedManagers.add(currentManager);

								attachListeners();
							}
						}

						//To Sort the Sales Managers List in Ascending Order of Name
						Collections.sort(SalesManagerAdapter.managerList, new Comparator<SalesManager>() {
							@Override
							public int compare(SalesManager one, SalesManager two) {
								// compareTo is case-sensitive, so uppercase initials sort before
								// lowercase ones: "Zara" comes before "anil".
								return one.getManagerName().compareTo(two.getManagerName());
							}
						});

						adapter.notifyDataSetChanged();

					} else {
						ivClear.setVisibility(View.VISIBLE);

						for (b_2 snapshot : salesManagersSnapshot.d()) {

							managerId = String.valueOf(snapshot.b(AppConstants.managerIdKey).h());
							managerName = String.valueOf(snapshot.b(AppConstants.managerNameKey).h());
							managerPhone = String.valueOf(snapshot.b(AppConstants.mobileNumberAltKey).h());
							managerSite = snapshot.b(AppConstants.managerEmailKey).i(String.class);
							managerBranch = snapshot.b(AppConstants.languageSpokenKey).i(String.class);

							hideFlag = String.valueOf(snapshot.b("hide").h());
							managerProject = String.valueOf(snapshot.b(AppConstants.projectCityKey).h());
							managerPhoto = snapshot.b(AppConstants.sfdcManagerNameKey).i(String.class);

							// With a search term, hide must be exactly "0", so a manager with no
							// hide value is left out here even though the empty search shows it.
							if (containsIgnoreCase(managerName, etSearch.getText().toString().trim()) && hideFlag.equalsIgnoreCase("0")) {
								currentManager = new SalesManager(managerId, managerName, managerSite, managerPhone, managerBranch,"0",managerProject,managerPhoto);
								adapter.add(currentManager);
								gvSalesManager.setAdapter(adapter);
								SalesManagerAdapter.allocatedManagers.add(currentManager);
							}

							attachListeners();
						}
						adapter.notifyDataSetChanged();
					}
				}catch (NullPointerException e){
					e.printStackTrace();
				}

			}
		});

		ivClear.setOnClickListener(view -> clearSearch(view));
		tvAddToEvent.setOnClickListener(view -> showAssignDialog(view));

		isTablet = getResources().getBoolean(R.bool.is_tablet);

		spProjectFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

				SalesManagerAdapter.managerList.clear();
				String item = spProjectFilter.getSelectedItem().toString();
				Log.d(TAG,"Selected Item in Spinner "+item);

				if(item!=null) {
					// The adapter filters by the selected text, where "All" is the first entry.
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

		getMenuInflater().inflate(R.menu.delete_menu, menu);
		deleteMenuItem = menu.findItem(R.id.action_delete);
		deleteMenuItem.setVisible(false);

		// Clicks on the item's action view are forwarded so they open the same confirmation dialog
		// as the menu item.
		View actionView = b.g.m.h.a(deleteMenuItem);
		cartBadge = (TextView) actionView.findViewById(R.id.cart_badge);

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
		switch (item.getItemId()) {
			case R.id.action_delete: {
				androidx.appcompat.app.d_2.a_2 builder = new androidx.appcompat.app.d_2.a_2(this);
				builder.g("Are you sure you want to remove the Selected Sales Managers  from the Sales Manager List ?");
				builder.k("yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						hideSelectedManagers();
					}
				});

				builder.h("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

				androidx.appcompat.app.d_2 alert11 = builder.a();
				alert11.show();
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
				// Fresh keys are taken for every selected manager, one under each of the two
				// nodes.
				sitemanagerKey = sitemanagerRef.C().A();
				assignedKey = assignedRef.C().A();
				assignManagerToEvent(count,manager.getManagerId(), manager.getManagerName(), manager.getEmail(), manager.getPhone(), manager.getLanguage(), sitemanagerKey, assignedKey, manager.getSfdcManagerName());
				count++;
			}
		}
	}

	private void watchEventDate(String eventDate) {
		final e_2 eventDateNode = h.c().g("event_dates");

		n query = eventDateNode.n("event_date").h(eventDate);

		q eventDateListener =
				new q() {
					@Override
					public void b(b_2 dataSnapshot) {
						Log.d(TAG, "dataSnapshot???? " + dataSnapshot.h());
						if (dataSnapshot.h() == null) {
							e_2 node = h.c().g("event_dates").C();
							// An entry for the date is added only when no existing entry has the
							// same event_date.
							node.z("event_date").E(eventDate);
							eventDateNode.q(this);
						}
					}

					@Override
					public void a(com.google.firebase.database.c_2 databaseError) {
					}
				};

		query.d(eventDateListener);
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
		sitemanagerValues.put(AppConstants.projectNameKey, prefs.getString(AppConstants.projectNameKey, ""));
		sitemanagerValues.put(AppConstants.projectCityKey, prefs.getString(AppConstants.projectCityKey, ""));
		sitemanagerValues.put(AppConstants.loginIdKey, managerEmail);
		sitemanagerValues.put(AppConstants.managerIdKey, managerId);


		HashMap<Object, Object> assignedValues = new HashMap<>();
		assignedValues.put(AppConstants.managerNameKey, managerName);
		assignedValues.put(AppConstants.managerIdKey, managerId);


		Log.w(TAG,"Manager Email => "+managerEmail);

		n assignedQuery = assignedRef.n("manager_id").h(managerId);

		q assignedQueryListener = new q() {
			@Override
			public void a(com.google.firebase.database.c_2 databaseError) {
			}

			@Override
			public void b(b_2 dataSnapshot) {

				Log.w(TAG,"Assigned Sales Manager Db => "+dataSnapshot.h());
				// The id and name pair is written only when no entry under today's project node
				// already has this manager_id, so a repeated assignment adds nothing here.
				if(dataSnapshot.h()==null) assignedRef.z(assignedKey).E(assignedValues);

			}
		};

		assignedQuery.d(assignedQueryListener);
		assignedListener = assignedQueryListener;

		// Check if this sitemanager's email is already existed?
		n sitemanagerQuery = sitemanagerRef.n(AppConstants.loginIdKey).h(managerEmail);

		q sitemanagerQueryListener =
				new q() {
					@Override
					public void b(b_2 dataSnapshot) {

						Log.e(TAG,"dataSnapshot => "+dataSnapshot.h());

						// The full record is written only when no entry under today's node already
						// has this login id.
						if (dataSnapshot.h() == null) {
							Log.d(TAG,"Child Count "+dataSnapshot.e());

							executiveCount = Integer.parseInt(String.valueOf(dataSnapshot.e())) + 1;
							// childCount starts at executiveCount (one more than the matched
							// snapshot's e() value) on the first hit of a batch, then grows by one
							// for each later hit until resetSelection sets it back to 0. Example:
							// e() of 0 gives executiveCount 1 and childCount 1, so watchEventDate
							// runs; the next manager's hit makes childCount 2 and skips it.
							childCount += (childCount==0) ? executiveCount : 1;

							Log.d(TAG,"Executive Count Index==> "+executiveCount);
							Log.d(TAG,"childCount "+childCount);

							if (executiveCount < 2 && (childCount < 2)) {
								watchEventDate(dateString);
							}

							Log.d(TAG,"Count Increment => "+count);
							Log.w(TAG,"Child Count ManualIncrement => "+childCount);
							Log.w(TAG,"SelectedManger Count Map Size => "+SalesManagerAdapter.selectedPositions.size());

							sitemanagerRef.q(this);

							// Only the manager iterated last gets a completion callback that
							// clears the selection and shows the message. The map size is read
							// when this callback fires, so the selection must still be intact
							// then.
							if(count==SalesManagerAdapter.selectedPositions.size()-1) {
								Log.e(TAG,"Inside First If Statement");

								sitemanagerRef.z(sitemanagerKey).E(sitemanagerValues).b(new f_2<Void>() {
									@Override
									public void onComplete(l<Void> task) {

										if(task.r()) {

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
								sitemanagerRef.z(sitemanagerKey).E(sitemanagerValues);
								}

							}
						}
					@Override
					public void a(com.google.firebase.database.c_2 databaseError) {
					}
				};

		sitemanagerQuery.d(sitemanagerQueryListener);
		sitemanagerListener = sitemanagerQueryListener;
	}


	private void attachListeners(){

		sitemanagerRef.a(new com.google.firebase.database.a_2() {
			@Override
			public void b(b_2 dataSnapshot, String s) {

				Log.w(TAG,"On Child Changed Sales Manager List");
				String id = String.valueOf(dataSnapshot.b(AppConstants.managerIdKey).h());
				String loginId = String.valueOf(dataSnapshot.b(AppConstants.loginIdKey).h());
				managerProject = String.valueOf(dataSnapshot.b(AppConstants.projectCityKey).h());

				Log.d(TAG,"Id "+id);
				Log.d(TAG,"LoginId "+loginId);

				for(int i=0;i<SalesManagerAdapter.managerList.size();i++){
					SalesManager manager = SalesManagerAdapter.managerList.get(i);

					// A sitemanager entry marks a manager only when both the id and the login id
					// match, ignoring case. The login id is written from the manager's email
					// value.
					if(id.equalsIgnoreCase(manager.getManagerId())){

						if(loginId.equalsIgnoreCase(manager.getEmail())){

							Log.e(TAG,"Manager Id => "+manager.getManagerId());
							Log.e(TAG,"Email => "+manager.getEmail());
							Log.e(TAG,"Equal");

								manager.setStatus("1");

								manager.setProject(managerProject);
								// Project names are kept unique so the filter lists each one once.
								if(!projectNames.contains(managerProject)) {
									projectNames.add(managerProject);
								}
								adapter.notifyDataSetChanged();
							}
						}
					}
				}

			@Override
			public void d(b_2 dataSnapshot, String s) {

				String id = String.valueOf(dataSnapshot.b(AppConstants.managerIdKey).h());
				String loginId = String.valueOf(dataSnapshot.b(AppConstants.loginIdKey).h());
				managerProject = String.valueOf(dataSnapshot.b(AppConstants.projectCityKey).h());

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
			public void e(b_2 dataSnapshot) {
				Log.w(TAG,"On Child Removed");
				String id = String.valueOf(dataSnapshot.b(AppConstants.managerIdKey).h());
				String loginId = String.valueOf(dataSnapshot.b(AppConstants.loginIdKey).h());

				Log.d(TAG,"Id "+id);
				Log.d(TAG,"LoginId "+loginId);

				for(int i=0;i<SalesManagerAdapter.managerList.size();i++){
					SalesManager manager = SalesManagerAdapter.managerList.get(i);

					if(id.equalsIgnoreCase(manager.getManagerId())){

						if(loginId.equalsIgnoreCase(manager.getEmail())){

							Log.e(TAG,"Manager Id => "+manager.getManagerId());
							Log.e(TAG,"Email => "+manager.getEmail());
							Log.e(TAG,"Equal");

							// Removal sets the status back to "0" and leaves the project value
							// unchanged.
							manager.setStatus("0");
							adapter.notifyDataSetChanged();
						}
					}
				}

			}

			@Override
			public void c(b_2 dataSnapshot, String s) {
			}

			@Override
			public void a(com.google.firebase.database.c_2 databaseError) {
			}
		});


		sitemanagerRef.d(new q() {
			@Override
			public void b(b_2 snapshot) {

				Log.e(TAG,"Loading Complete");

				// Phones and tablets get different spinner adapters over the same projectNames
				// list. The list is rebuilt each time this callback fires.
				if(!isTablet){
					salesAdapter = new SmallTextSpinnerAdapter(SalesManagerListActivity.this,projectNames);
					spProjectFilter.setAdapter(salesAdapter);

				} else {
					filterAdapter = new LargeTextSpinnerAdapter(SalesManagerListActivity.this,projectNames);
					spProjectFilter.setAdapter(filterAdapter);

					}
				}
			@Override
			public void a(com.google.firebase.database.c_2 error) {
			}
		});
	}


	private void loadSalesManagers(){
		// Both static lists and the project names are rebuilt from scratch on every start. "All"
		// is always the first filter entry.
		SalesManagerAdapter.managerList.clear();
		SalesManagerAdapter.allocatedManagers.clear();
		projectNames.clear();
		projectNames.add("All");


		com.google.firebase.database.a_2 mListener = new com.google.firebase.database.a_2() {
			@Override
			public void b(b_2 dataSnapshot, String s) {

					String id = String.valueOf(dataSnapshot.b(AppConstants.managerIdKey).h());

					// A child whose hide value becomes "1" is dropped from both lists rather than
					// updated.
					if(String.valueOf(dataSnapshot.b("hide").h()).equalsIgnoreCase("1")){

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

					} else {
						addManagerFromSnapshot(dataSnapshot, id);
					}
			}

			@Override
			public void e(b_2 dataSnapshot) {

				String id = String.valueOf(dataSnapshot.b(AppConstants.managerIdKey).h());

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
			public void c(b_2 dataSnapshot, String s) {

			}

			@Override
			public void d(b_2 dataSnapshot, String s) {

				if(!String.valueOf(dataSnapshot.b("hide").h()).equalsIgnoreCase("1")) {
					managerId = String.valueOf(dataSnapshot.b(AppConstants.managerIdKey).h());
					managerName = String.valueOf(dataSnapshot.b(AppConstants.managerNameKey).h());
					managerPhone = String.valueOf(dataSnapshot.b(AppConstants.mobileNumberAltKey).h());
					managerSite = String.valueOf(dataSnapshot.b(AppConstants.managerEmailKey).h());
					managerBranch = String.valueOf(dataSnapshot.b(AppConstants.languageSpokenKey).h());
					managerProject = String.valueOf(dataSnapshot.b(AppConstants.projectCityKey).h());
					managerPhoto = dataSnapshot.b(AppConstants.sfdcManagerNameKey).i(String.class);

					currentManager = new SalesManager(managerId, managerName, managerSite, managerPhone, managerBranch,"0",managerProject,managerPhoto);
					adapter.add(currentManager);
					SalesManagerAdapter.allocatedManagers.add(currentManager);

					attachListeners();
				}

			}

			@Override
			public void a(com.google.firebase.database.c_2 databaseError) {

			}
		};

		salesManagersRef.a(mListener);
		salesManagersListener = mListener;

		salesManagersRef.d(new q() {
			@Override
			public void b(b_2 dataSnapshot) {
				// Only the most recent snapshot is kept.
				snapshotList.clear();
				snapshotList.add(dataSnapshot);


				// The search watcher rebuilds the list from this stored snapshot. Until it is set,
				// the search shows nothing.
				salesManagersSnapshot = dataSnapshot;

				int childrenCount = Integer.parseInt(String.valueOf(dataSnapshot.e()));

				// A node with no children shows the empty-state text instead of the grid.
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
			public void a(com.google.firebase.database.c_2 databaseError) {

			}

		});

	}

	/**
	 * A manager is added only when no listed manager has the same id, compared case-insensitively.
	 * This keeps repeated child events from duplicating an entry.
	 */
	private void addManagerFromSnapshot(b_2 dataSnapshot, String id) {

		boolean isFound = false;
		for(int i=0;i<SalesManagerAdapter.managerList.size();i++){
			currentManager = SalesManagerAdapter.managerList.get(i);

			if(currentManager.getManagerId().equalsIgnoreCase(id)){
				isFound = true;
				break;
			}
		}
		if(!isFound) {

			managerId = String.valueOf(dataSnapshot.b(AppConstants.managerIdKey).h());
			managerName = String.valueOf(dataSnapshot.b(AppConstants.managerNameKey).h());
			managerPhone = String.valueOf(dataSnapshot.b(AppConstants.mobileNumberAltKey).h());
			managerSite = String.valueOf(dataSnapshot.b(AppConstants.managerEmailKey).h());
			managerBranch = String.valueOf(dataSnapshot.b(AppConstants.languageSpokenKey).h());
			managerProject = String.valueOf(dataSnapshot.b(AppConstants.projectCityKey).h());
			managerPhoto = dataSnapshot.b(AppConstants.sfdcManagerNameKey).i(String.class);

			currentManager = new SalesManager(managerId, managerName, managerSite, managerPhone, managerBranch,"0",managerProject,managerPhoto);
			adapter.add(currentManager);
			SalesManagerAdapter.allocatedManagers.add(currentManager);
		}

		else {
			attachListeners();
		}
	}

	/**
	 * Returns false for a null argument or an empty search string.
	 */
	static public boolean containsIgnoreCase(String str, String searchStr) {
		if (str == null || searchStr == null)
			return false;
		int len = searchStr.length();
		if (len == 0)
			return false;
		// Tries every start index from the last one that can still fit the search string down to
		// 0. Example: "Anita" with "NIT" tries 2, then 1, and matches at 1. When str is shorter
		// than searchStr, the loop never runs and the result is false.
		for (int i = str.length() - len; i >= 0; i--) {
			if (str.regionMatches(true, i, searchStr, 0, len)) {
				return true;
			}
		}
		return false;
	}

	private void resetSelection() {
		SalesManagerAdapter.selectionMode = false;
		SalesManagerAdapter.selectedManagerIds.clear();
		SalesManagerAdapter.selectedPositions.clear();

		adapter.notifyDataSetChanged();

		updateSelectedCount(0);
		deleteMenuItem.setVisible(false);

		llAddToEvent.setVisibility(View.GONE);
		childCount = 0;
	}

	private void onNavigationClicked(View view) {
		// While selecting, the navigation and back actions only leave selection mode and keep the
		// activity open.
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

		androidx.appcompat.app.d_2.a_2 dialogBuilder = new androidx.appcompat.app.d_2.a_2(this);
		dialogBuilder.g("Are you sure you want to add all these "+tvSelectedCount.getText().toString()+" Sales Managers to today's event?"
		);
		dialogBuilder.k("yes", (dialog, id) -> onAssignConfirmed(dialog, id));

		dialogBuilder.h("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		androidx.appcompat.app.d_2 alert = dialogBuilder.a();
		alert.show();
	}

	private void hideManager(int count, String managerId, String status){

		// Only managers whose status is "0" are written. If the last manager iterated has another
		// status, the selection is not reset and no message is shown.
		if(status.equalsIgnoreCase("0")) {
			if (count == SalesManagerAdapter.selectedPositions.size() - 1) {

				salesManagersRef.z(managerId).z("hide").E("1").b(new f_2<Void>() {
					@Override
					public void onComplete(l<Void> task) {

						if (task.r()) {
							resetSelection();
							showSuccessSnackbar("Sales Managers deleted Successfully!!");
						}
					}
				});
			} else {
				salesManagersRef.z(managerId).z("hide").E("1");
			}
		}
	}

	private void hideSelectedManagers(){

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

		// cartBadge is null until the options menu is built, so nothing changes before then.
		if (cartBadge != null) {
			if (count == 0) {
				if (cartBadge.getVisibility() != View.GONE) {
					cartBadge.setVisibility(View.GONE);
				}
				else return;
			} else {
				// The badge and the count label stop at 99. Example: 150 selected shows 99 and
				// "(99)".
				cartBadge.setText(String.valueOf(Math.min(count, 99)));
				// The dialog in showAssignDialog quotes this text, parentheses included.
				tvSelectedCount.setText("(" + String.valueOf(Math.min(count, 99))+")");

				if(cartBadge.getVisibility() != View.VISIBLE) {
					cartBadge.setVisibility(View.VISIBLE);
					}
				 // The label's visibility is set only when it is not already visible.
				 if(tvSelectedCount.getVisibility() == View.VISIBLE) return;

				}
			tvSelectedCount.setVisibility((count == 0) ?View.GONE: View.VISIBLE);
			}
		}

	@Override
	public void onSelectionChanged(String count,SalesManager manager) {

		// The count arrives as text and is parsed. "0" clears both selection maps and disables the
		// add button.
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
	if (SalesManagerAdapter.selectionMode) {
			resetSelection();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each field holds only the most recently stored listener of its kind, and only that
		// listener is detached here.
		if(eventDatesListener!=null){
			h.c().g("event_dates").q(eventDatesListener);
		}

		if(assignedListener!=null){
			assignedRef.q(assignedListener);
		}

		if(sitemanagerListener!=null){
			sitemanagerRef.q(sitemanagerListener);
		}

		if(salesManagersListener!=null){
			salesManagersRef.p(salesManagersListener);
		}
	}

	/**
	 * The listeners are attached before the list is loaded. loadSalesManagers clears the lists, so
	 * coming back from the add screen rebuilds the list.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		attachListeners();
		loadSalesManagers();
	}
}
