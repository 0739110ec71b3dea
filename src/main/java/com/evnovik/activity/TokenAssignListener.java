/*
 * Carries one token assignment from SalesManagerProfileActivity.assignCustomer to the database
 * write and on to its completion handler. The writes go through activity.siteManagerRef, which
 * must point at the day node, and the activity's gIndex picks the customer slot. On cancellation
 * it shows the activity's generic error and logs the message.
 */
package com.evnovik.activity;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

/**
 * Receives manager children from the sitemanager day node and targets each one's tokenId/<gIndex> slot
 * with map. Each child gets its own TokenAssignCallback, so several children mean several
 * notifications.
 */
class TokenAssignListener implements ValueEventListener {

    final HashMap map;
    final String managerId;
    final String managerName;
    final String tokenId;
    final SalesManagerProfileActivity activity;

    TokenAssignListener(
            SalesManagerProfileActivity activity,
            HashMap tokenIdMap,
            String _managerId,
            String etManagerName,
            String token) {

        this.activity = activity;
        map = tokenIdMap;
        managerId = _managerId;
        managerName = etManagerName;
        tokenId = token;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        activity.showGenericError();
        Log.d(SalesManagerProfileActivity.logTag, "DataErrorr OnCancelled " + databaseError.getMessage());

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Log.d(SalesManagerProfileActivity.logTag, "DataSnapShotCount " + dataSnapshot.getChildrenCount());
        for (DataSnapshot data : dataSnapshot.getChildren()) {
            // An empty result writes nothing and shows no message.
            activity.siteManagerRef.child(String.valueOf(data
                    .getKey())).child("tokenId").child(activity.gIndex).setValue(
                    map).addOnCompleteListener(
                    new TokenAssignCallback(this));
        }
    }
}
