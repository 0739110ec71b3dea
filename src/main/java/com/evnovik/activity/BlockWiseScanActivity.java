package com.evnovik.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.activity.registration.MobileValidationActivity;
import com.evnovik.adapter.BlockAdapter;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.evnovik.model.NameHolder;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Lists the model-flat blocks that are not hidden for the current project. Its drawer handles
 * logout, customer details and registration.
 */
public class BlockWiseScanActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = BlockWiseScanActivity.class.getSimpleName();
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_projectname)
    TextView tvProjectName;
    @BindView(R.id.lv_blocklist)
    ListView lvBlocklist;

    BlockAdapter blockListAdapter;

    NameHolder currentBlock;

    DatabaseReference modelFlatRef;

    ValueEventListener modelFlatListener;

    /**
     * Only logout, customer details and registration are handled. Any other item just reaches the
     * drawer call and returns true.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Intent intentMain;
        if (id == R.id.nav_logout) {
            // Preferences are cleared before LoginActivity starts. NEW_TASK with CLEAR_TASK drops
            // the back stack, so Back cannot return here.
            editor = prefs.edit();
            editor.clear();
            editor.apply();
            finish();
            intentMain = new Intent(BlockWiseScanActivity.this, LoginActivity.class);
            intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intentMain);
        } else if (id == R.id.nav_customer_details) {
            intentMain = new Intent(BlockWiseScanActivity.this, SMTimeWithCustomerActivity.class);
            startActivity(intentMain);
        } else if (id == R.id.nav_registration) {
            AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
            builder2.setMessage("Are you sure you want to register a token for today under this project?");
            builder2.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intentRegister = new Intent(BlockWiseScanActivity.this, MobileValidationActivity.class);
                    // "MF" in the "from" extra tells the validation screen which screen started
                    // it; AllocationManagerMainActivity sends "AM".
                    intentRegister.putExtra("from", "MF");
                    startActivity(intentRegister);
                }
            });
            builder2.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert2 = builder2.create();
            alert2.show();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_wise_scan);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(new SpannableString("Block Entry"));
        setupStatusBar(getWindow());
        // If prefs hold no project name, this shows "Project - " with nothing after it.
        tvProjectName.setText("Project - " + prefs.getString(AppConstants.projectNameKey, ""));
        modelFlatRef = FirebaseDatabase.getInstance().getReference("model_flat");
        modelFlatRef.keepSynced(true);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The customer-details item is hidden here, although onNavigationItemSelected still
        // handles its id.
        navigationView.getMenu().findItem(R.id.nav_customer_details).setVisible(false);

        blockListAdapter = new BlockAdapter(this, R.layout.custom_item_blocklist);
        lvBlocklist.setAdapter(blockListAdapter);
        // BlockAdapter.blocks is static, so it is emptied before the first delivery to drop rows
        // left by an earlier screen.
        BlockAdapter.blocks.clear();

        modelFlatListener = modelFlatRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Emptied again on every delivery, so each change rebuilds the list from the full
                // snapshot instead of appending to it.
                BlockAdapter.blocks.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    // Only entries whose hide flag reads as "0" are listed. String.valueOf lets a
                    // stored number 0 and the text "0" match alike, and an absent flag is skipped.
                    if (String.valueOf(snapshot.child(AppConstants.hideUnhideKey).getValue()).equalsIgnoreCase("0")) {
                        currentBlock = new NameHolder(String.valueOf(snapshot.getKey()), String.valueOf(snapshot.child("model_name").getValue()));
                        blockListAdapter.add(currentBlock);
                        lvBlocklist.setAdapter(blockListAdapter);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "DatabaseError => " + databaseError.getDetails());
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (modelFlatRef != null && modelFlatListener != null) {
            modelFlatRef.removeEventListener(modelFlatListener);
        }
        super.onDestroy();
    }
}
