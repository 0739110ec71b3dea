package com.evnovik.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.activity.registration.MobileValidationActivity;
import com.evnovik.adapter.ManagerTokenPagerAdapter;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.evnovik.callback.BooleanCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Home screen for the allocation manager. It has a navigation drawer, two tabs (managers and
 * tokens) over a pager, an unread-notification badge, and an update prompt driven by the "version"
 * node.
 */
public class AllocationManagerMainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
        TabLayout.OnTabSelectedListener, BooleanCallback {

    private static final String TAG = AllocationManagerMainActivity.class.getSimpleName();
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    View managerTabView, tokenTabView;
    DrawerLayout drawerLayout;
    Date currentDate;
    Calendar calendar;
    ActionBarDrawerToggle drawerToggle;

    private TextView notificationBadge = null;
    private int notificationCount;
    int versionCode2;
    String versionName;
    Intent lastIntent;

    /**
     * The pattern gives a two-digit day, a two-digit month and a four-digit year, joined by
     * hyphens.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

    DatabaseReference notificationRef;

    private ValueEventListener versionListener2;

    private Query notificationQuery;
    private ValueEventListener notificationListener;


    private void clearAppData() {
        try {
            // clearing app data
            Runtime.getRuntime().exec("pm clear com.crowdmanagement");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Watches notification_status entries for the login id held in prefs under loginIdKey. A
     * missing pref falls back to the empty string.
     */
    private void observeNotifications() {
        notificationQuery = notificationRef.orderByChild(AppConstants.loginIdKey)
                .equalTo(prefs.getString(AppConstants.loginIdKey, ""));
        notificationListener = notificationQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.d(TAG, "Notification Data " + dataSnapshot.getValue());
                        // Reset on every delivery so the count is rebuilt from the whole snapshot
                        // rather than added to the previous total.
                        notificationCount = 0;
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            // String.valueOf lets a stored number 0 and the text "0" both count as
                            // unread. An absent status becomes "null" and is not counted.
                            if (String.valueOf(snapshot.child(AppConstants.readStatusKey).getValue()).equalsIgnoreCase("0"))
                                notificationCount++;
                        }
                        updateNotificationBadge(notificationCount);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Tags the validation screen with "AM" in the "from" extra. BlockWiseScanActivity sends "MF"
     * from the same confirmation dialog.
     */
    private void startRegistration(DialogInterface dialog, int which) {
        Intent intentRegister = new Intent(AllocationManagerMainActivity.this, MobileValidationActivity.class);
        intentRegister.putExtra("from", "AM");
        startActivity(intentRegister);
    }

    private void onClearCacheConfirmed(DialogInterface dialog, int which) {
        clearAppDataExcept("com.crowdmanagement");
        clearAppData();
    }

    /**
     * Every item, known or not, ends at the drawer call below and returns true, so the selection
     * is always consumed. Registration and clear-cache only open a Yes/No dialog; every other item
     * starts its screen at once.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        Intent intentMain = null;
        int id = item.getItemId();
        switch (id) {
            case R.id.nav_UserDetails:
                intentMain = new Intent(AllocationManagerMainActivity.this, UDMainActivity.class);
                lastIntent = intentMain;
                startActivity(intentMain);
                break;
            case R.id.nav_dashboard:
                intentMain = new Intent(AllocationManagerMainActivity.this, SHDashboardActivity.class);
                lastIntent = intentMain;
                startActivity(intentMain);
                break;
            case R.id.nav_registration:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setMessage("Are you sure you want to register a token for today under this project?");
                builder2.setPositiveButton("Yes", (dialog, which) -> startRegistration(dialog, which));
                builder2.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
                builder2.create().show();
                break;
            case R.id.nav_clear_cache:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are you sure you want to clear the cache?");
                builder.setPositiveButton("Yes", (dialog, which) -> onClearCacheConfirmed(dialog, which));
                builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
                builder.create().show();
                break;
            case R.id.nav_add_model:
                intentMain = new Intent(AllocationManagerMainActivity.this, AddModelflatActivity.class);
                lastIntent = intentMain;
                startActivity(intentMain);
                break;
            case R.id.nav_model_flat:
                intentMain = new Intent(AllocationManagerMainActivity.this, ModelFlatActivity.class);
                lastIntent = intentMain;
                startActivity(intentMain);
                break;
            case R.id.nav_add_sm:
                intentMain = new Intent(AllocationManagerMainActivity.this, SalesManagerListActivity.class);
                lastIntent = intentMain;
                startActivity(intentMain);
                break;
            case R.id.nav_revist_count:
                intentMain = new Intent(AllocationManagerMainActivity.this, RevisitCountActivity.class);
                lastIntent = intentMain;
                startActivity(intentMain);
                break;
            case R.id.nav_token_status:
                intentMain = new Intent(AllocationManagerMainActivity.this, TokenStatusActivity.class);
                lastIntent = intentMain;
                startActivity(intentMain);
                break;
            case R.id.nav_revisitreglist:
                intentMain = new Intent(AllocationManagerMainActivity.this, RevisitListAllocActivity.class);
                lastIntent = intentMain;
                startActivity(intentMain);
                break;
            case R.id.nav_project_token:
                intentMain = new Intent(AllocationManagerMainActivity.this, ProjectTokenCountActivity.class);
                lastIntent = intentMain;
                startActivity(intentMain);
                break;
            // Preferences are wiped before LoginActivity starts. NEW_TASK with CLEAR_TASK drops
            // this task's back stack, so Back cannot return to the manager screens.
            case R.id.nav_logout:
                editor = prefs.edit();
                editor.clear();
                editor.apply();
                finish();
                intentMain = new Intent(AllocationManagerMainActivity.this, LoginActivity.class);
                lastIntent = intentMain;
                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentMain);
                break;
            case R.id.nav_customer_details:
                intentMain = new Intent(AllocationManagerMainActivity.this, SMTimeWithCustomerActivity.class);
                lastIntent = intentMain;
                startActivity(intentMain);
                break;
            case R.id.nav_obmcustomer_details_ss:
                intentMain = new Intent(AllocationManagerMainActivity.this, SMTimeWithOBMCustomerActivity.class);
                lastIntent = intentMain;
                startActivity(intentMain);
                break;
            case R.id.nav_sfdc_status:
                intentMain = new Intent(AllocationManagerMainActivity.this, SfdcStatusActivity.class);
                lastIntent = intentMain;
                startActivity(intentMain);
                break;
            case R.id.nav_edit_token:
                intentMain = new Intent(AllocationManagerMainActivity.this, EditTokenActivity.class);
                lastIntent = intentMain;
                startActivity(intentMain);
                break;
            case R.id.nav_dropout:
                intentMain = new Intent(AllocationManagerMainActivity.this, DropOutActivity.class);
                lastIntent = intentMain;
                startActivity(intentMain);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Does nothing while notificationBadge is null. The view change is posted to the UI thread, so
     * callers may be on any thread. A count of zero or less hides the badge with INVISIBLE, which
     * keeps its layout space.
     */
    public void updateNotificationBadge(final int count) {
        if (notificationBadge == null)
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (count <= 0)
                    notificationBadge.setVisibility(View.INVISIBLE);
                else {
                    notificationBadge.setVisibility(View.VISIBLE);
                    notificationBadge.setText(Integer.toString(count));
                }
            }
        });
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Moves the pager to the tab, then repaints both tab backgrounds so the chosen one is blue:
     * the left curve for tab 0, the right curve for tab 1. Any other position leaves the
     * backgrounds unchanged.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());

        int tabPosition = tab.getPosition();
        // The tab layout's first child holds one view per tab. Indexes 0 and 1 are the two tabs
        // added in onCreate.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);

        View vgTab = vg.getChildAt(0);
        View vgTabWidth2 = vg.getChildAt(1);

        switch (tabPosition) {
            case 0:
                vgTab.setBackground(getResources().getDrawable(R.drawable.curve_left_blue));
                vgTabWidth2.setBackground(getResources().getDrawable(R.drawable.curve_right_white));
                break;
            case 1:
                vgTab.setBackground(getResources().getDrawable(R.drawable.curve_left_white));
                vgTabWidth2.setBackground(getResources().getDrawable(R.drawable.curve_right_blue));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the store page opened from the update prompt in onStart. Coming back
        // from it closes this screen.
        if (requestCode == 2) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes the back press first. Only when it is closed does the activity
        // handle Back.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_all_executive_list);
        ButterKnife.bind(this);

        setupStatusBar(getWindow());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(new SpannableString("Allocation Manager"));
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        calendar = Calendar.getInstance();
        currentDate = calendar.getTime();

        String formattedDate4 = dateFormat.format(currentDate);
        notificationRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "notification_status");
        notificationRef.keepSynced(true);
        observeNotifications();

        TabLayout.Tab tabFirst = tabLayout.newTab();
        tabFirst.setText(getString(R.string.managers));
        tabLayout.addTab(tabFirst);

        TabLayout.Tab tabSecond = tabLayout.newTab();
        tabSecond.setText(getString(R.string.tokens));
        tabLayout.addTab(tabSecond);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The page count is read from the tab layout, so both tabs must be added before the
        // adapter is built.
        ManagerTokenPagerAdapter adapter = new ManagerTokenPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), AllocationManagerMainActivity.this);

        ViewGroup viewGroup = (ViewGroup) tabLayout.getChildAt(0);
        managerTabView = viewGroup.getChildAt(0);
        tokenTabView = viewGroup.getChildAt(1);

        viewPager.setAdapter(adapter);
        // With two pages, a limit of 2 keeps both fragments alive across tab switches.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(this);

        // The starting backgrounds match tab 0 being chosen, using the same drawables as position
        // 0 in the tab handler.
        managerTabView.setBackground(getResources().getDrawable(R.drawable.curve_left_blue));
        tokenTabView.setBackground(getResources().getDrawable(R.drawable.curve_right_white));

        // Overwrites the stored "type" with "site_manager" on every create.
        editor = prefs.edit();
        editor.putString("type", "site_manager");
        editor.apply();

        // This is the local version pair that onStart compares with the server. The prompt needs
        // both the code and the name to be lower than the server's, so raise both together.
        versionCode2 = 29;
        versionName = "0.29";

        Log.w(TAG, "versionCode = > " + versionCode2);
        Log.w(TAG, "versionName = > " + versionName);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
         getMenuInflater().inflate(R.menu.allocation_manager_menu, menu);
         View badgeView = menu.findItem(R.id.action_notifications).getActionView();
         notificationBadge = badgeView.findViewById(R.id.notification_badge);
         badgeView.setOnClickListener(v -> startActivity(new Intent(this, NotificationActivity.class)));
         updateNotificationBadge(notificationCount);
         return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (notificationQuery != null && notificationListener != null)
            notificationQuery.removeEventListener(notificationListener);
        if (versionListener2 != null)
            FirebaseDatabase.getInstance().getReference("version").removeEventListener(versionListener2);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * True unlocks the drawer; false locks it closed so it cannot be swiped open.
     */
    @Override
    public void onChanged(boolean status) {
        drawerLayout.setDrawerLockMode(status ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only request code 44 is handled. An empty grantResults counts as denied.
        switch (requestCode) {
            case 44: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    showWarningToast(AllocationManagerMainActivity.this, "Permission granted!!");
                } else {
                    showInfoToast(AllocationManagerMainActivity.this, "Permission Denied!!");
                }
            }
            break;
        }
    }

    /**
     * Builds a new listener on the "version" node on every start and keeps it in versionListener2
     * for onStop and onDestroy.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Query versionRef2 = FirebaseDatabase.getInstance().getReference("version");
        ValueEventListener vListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // parseInt and parseDouble throw NumberFormatException if either server value is
                // absent or not numeric.
                int checkCode2 = Integer.parseInt(String.valueOf(dataSnapshot.child("version_code").getValue()));
                String checkName2 = String.valueOf(dataSnapshot.child("version_name").getValue());

                // Names compare as decimals. With code 29 < 30 and 0.29 < 0.30 the prompt shows. A
                // server name of "0.290" equals 0.29 and suppresses it even though the code is
                // higher.
                double versionDup = Double.parseDouble(versionName);
                double checkNameDup = Double.parseDouble(checkName2);

                if ((versionCode2 < checkCode2) && (Double.compare(versionDup, checkNameDup) < 0)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AllocationManagerMainActivity.this);
                    builder.setMessage("You are using old app. Please update your app by clicking Update Now");
                    builder.setCancelable(true);
                    builder.setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final String appPackageName = getPackageName();
                            try {
                                // The market: link needs a store app; with none installed,
                                // ActivityNotFoundException falls back to the web page. Both paths
                                // use request code 2, so onActivityResult finishes this screen on
                                // return.
                                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)), 2);
                            } catch (ActivityNotFoundException anfe) {
                                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)), 2);
                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    // Cancelling shows the same dialog again, so the prompt stays up until Update
                    // Now leaves the screen.
                    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            alert.show();
                        }
                    });

                } else {
                    FirebaseDatabase.getInstance().getReference("version").removeEventListener(versionListener2);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        versionRef2.addValueEventListener(vListener);
        versionListener2 = vListener;
    }

    /**
     * Paired with onStart, which adds a new listener each time the screen starts.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (versionListener2 != null)
            FirebaseDatabase.getInstance().getReference("version").removeEventListener(versionListener2);
    }

}
