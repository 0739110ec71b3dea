/*
 * Picks the key for a new sales manager from a read of the whole sales_managers node. It stores
 * that key in the activity's executiveCount and in the record map, then writes the record and
 * passes completion to ExecutiveAddListener.
 */
package com.evnovik.activity;

import android.util.Log;

import com.evnovik.base.AppConstants;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

class ExecutiveCountListener implements ValueEventListener {
    final AddSalesManagerProfileActivity profile;
    final HashMap map;
    final String name;
    final String email;
    final String sfdcName;

    ExecutiveCountListener(AddSalesManagerProfileActivity salesManagerProfileActivity, HashMap map,
                           String name, String email, String sfdcName) {
        this.profile = salesManagerProfileActivity;
        this.map = map;
        this.name = name;
        this.email = email;
        this.sfdcName = sfdcName;
    }

    @Override
    public void onCancelled(DatabaseError error) {

    }

    @Override
    public void onDataChange(DataSnapshot executiveCountSnapShot) {
        Log.d(AddSalesManagerProfileActivity.TAG, "Child Count " + executiveCountSnapShot.getChildrenCount());
        // the new manager is keyed by the highest existing key (or child count) plus one
        int size = Integer.parseInt(String.valueOf(executiveCountSnapShot.getChildrenCount()));
        for (DataSnapshot child : executiveCountSnapShot.getChildren()) {
            try {
                size = Math.max(size, Integer.parseInt(child.getKey()));
            } catch (NumberFormatException ignored) {
            }
        }
        // Set before the write so that ExecutiveAddListener reads this same value as the manager
        // id.
        profile.executiveCount = size + 1;
        map.put(AppConstants.managerIdKey, String.valueOf(profile.executiveCount));
        Log.d(AddSalesManagerProfileActivity.TAG, "Executive Count Index " + profile.executiveCount);

        profile.managersRef.child(String.valueOf(profile.executiveCount))
                .setValue(map).addOnCompleteListener(new ExecutiveAddListener(this));
    }
}
