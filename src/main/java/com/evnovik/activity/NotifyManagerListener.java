package com.evnovik.activity;

import android.util.Log;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Gets the newest entry under "notifications" and stores the payload under the next key. Keys must
 * be integers: a last key of "41" gives 42, and a non-numeric key throws. With no existing
 * notifications, it is stored under 1.
 */
class NotifyManagerListener implements ValueEventListener {

    final SalesManagerProfileActivity activity;
    final String loginId;

    NotifyManagerListener(SalesManagerProfileActivity salesManagerProfileActivity, String _loginId) {

        activity = salesManagerProfileActivity;
        loginId = _loginId;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        Log.w(SalesManagerProfileActivity.logTag, "Reading notifications failed", databaseError.toException());
        Toast.makeText(activity, "Could not send notification", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        activity.lastKeyIndex = 1;
        for (DataSnapshot data : dataSnapshot.getChildren()) {
            Log.d(SalesManagerProfileActivity.logTag, "QueryDataSnapshot " + data.getValue());
            // Kept on the activity so NotifyManagerCallback reuses the same index for
            // notification_status.
            activity.lastKeyIndex = Integer.parseInt(String.valueOf(data.getKey())) + 1;
            Log.w(SalesManagerProfileActivity.logTag, "LastKeyIndex => " + activity.lastKeyIndex);
        }
            activity.notificationsRef.child(String.valueOf(activity.lastKeyIndex)).setValue(activity.notificationData).addOnCompleteListener(new NotifyManagerCallback(this));
    }
}
