package com.evnovik.activity;

import android.util.Log;

import com.google.firebase.database.b_2;
import com.google.firebase.database.c_2;
import com.google.firebase.database.q;

/**
 * Writes the notification under the next numeric key, last key plus one: "41" gives 42. A
 * non-numeric key throws NumberFormatException, and an empty result writes nothing.
 */
class LastKeyListener implements q {
  final AllocationTokenListActivity activity;
  final String loginId;

  LastKeyListener(AllocationTokenListActivity activity, String loginId) {
    this.activity = activity;
    this.loginId = loginId;
  }

  @Override
  public void b(b_2 dataSnapshot) {

    for (b_2 lastKeySnapshot : dataSnapshot.d()) {
      Log.d(activity.tag, "QueryDataSnapshot " + lastKeySnapshot.h());
      activity.lastKeyIndex = Integer.parseInt(String.valueOf(lastKeySnapshot.f())) + 1;
      Log.w(activity.tag, "LastKeyIndex => " + activity.lastKeyIndex);
      activity.notificationsNode.z(String.valueOf(activity.lastKeyIndex))
              .E(activity.notificationData).b(new NotificationWriteListener(this));
    }
  }

  @Override
  public void a(c_2 dataError) {

  }
}
