/*
 * Lists the entries of the model_flat node that are not hidden in a ListView through BlockAdapter.
 * A live listener rebuilds the shared static BlockAdapter.blocks list on every change, adding one
 * NameHolder built from each child's key and its model_name. The listener is kept in modelListener
 * so onDestroy can detach it.
 */
package com.evnovik.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.adapter.BlockAdapter;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.evnovik.model.NameHolder;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class ModelFlatActivity extends BaseActivity {

    private static final String TAG = BlockWiseScanActivity.class.getSimpleName();

    @BindView(R.id.lv_blocklist)
    ListView lvBlocklist;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_projectname)
    TextView tvProjectName;

    BlockAdapter blockAdapter;
    NameHolder currentBlock;

    DatabaseReference modelRef ;
    ValueEventListener modelListener;

    private void goBack(View view) {
        onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_model_flat);
        setupStatusBar(getWindow());
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(new SpannableString("Block Entry"));
        toolbar.setNavigationOnClickListener(v -> goBack(v));

        tvProjectName.setText("Project - "+prefs.getString(AppConstants.projectNameKey , ""));

        modelRef = FirebaseDatabase.getInstance().getReference("model_flat");
        // keepSynced keeps the local copy of this node updated even while no listener is attached.
        modelRef.keepSynced(true);

        blockAdapter = new BlockAdapter(this, R.layout.custom_item_blocklist);
        lvBlocklist.setAdapter(blockAdapter);
        // blocks is static, so entries left by an earlier instance are cleared before this one
        // fills it.
        BlockAdapter.blocks.clear();


        modelRef.addValueEventListener(modelListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "DatabaseError => " + databaseError.getDetails());

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared on each callback, since the listener fires again on every change under
                // model_flat.
                BlockAdapter.blocks.clear();
                for (DataSnapshot dataSnap : dataSnapshot.getChildren()) {

                    // Only models that are not hidden are listed
                    String hide_unhide_key = String.valueOf(dataSnap.child(AppConstants.hideUnhideKey).getValue());
                    // A child without the hide key gives the text null here, which is not 0, so it
                    // is left out.
                    if (hide_unhide_key.equalsIgnoreCase("0")) {
                        currentBlock = new NameHolder(String.valueOf(dataSnap.getKey()), String.valueOf(dataSnap.child("model_name").getValue()));
                        blockAdapter.add(currentBlock);
                        lvBlocklist.setAdapter(blockAdapter);
                    }

                }
            }

        });

    }

    @Override
    protected void onDestroy() {
        // Detaches the live listener so it stops updating the list once the activity is gone.
        if (modelListener != null) {
            modelRef.removeEventListener(modelListener);
        }
        super.onDestroy();
    }


}
