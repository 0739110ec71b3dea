/*
 * Receives the last-key query that saveNotification starts, writes the activity's notificationData
 * under notifications with the next key, and hands the write result to NotificationWriteListener.
 * The key is kept in the activity's lastKeyIndex, so the status record can reuse it.
 */
package com.evnovik.activity;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Writes the notification under the next numeric key, last key plus one: "41" gives 42, and 1
 * when there is none yet. A non-numeric key throws NumberFormatException.
 */
class LastKeyListener implements ValueEventListener {
  final AllocationTokenListActivity activity;
  final String loginId;

  LastKeyListener(AllocationTokenListActivity activity, String loginId) {
    this.activity = activity;
    this.loginId = loginId;
  }

  @Override
  public void onDataChange(DataSnapshot dataSnapshot) {
    // Reset to 1 so an empty notifications branch starts numbering there; with limitToLast(1) the
    // loop runs at most once.
    activity.lastKeyIndex = 1;
    for (DataSnapshot lastKeySnapshot : dataSnapshot.getChildren()) {
      Log.d(activity.tag, "QueryDataSnapshot " + lastKeySnapshot.getValue());
      activity.lastKeyIndex = Integer.parseInt(String.valueOf(lastKeySnapshot.getKey())) + 1;
      Log.w(activity.tag, "LastKeyIndex => " + activity.lastKeyIndex);
    }
      activity.notificationsNode.child(String.valueOf(activity.lastKeyIndex))
              .setValue(activity.notificationData).addOnCompleteListener(new NotificationWriteListener(this));
  }

  /**
   * A cancelled query writes nothing and shows no message.
   */
  @Override
  public void onCancelled(DatabaseError dataError) {

  }
}
