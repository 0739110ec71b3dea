/*
 * After the notification write finishes, success leads to notifySalesManager with the activity's
 * lastKeyIndex and the part of the login id before "@"; failure shows an error toast.
 */
package com.evnovik.activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.evnovik.base.AppUtils;

class NotificationWriteListener implements OnCompleteListener<Void> {
  final LastKeyListener lastKeyListener;

  NotificationWriteListener(LastKeyListener lastKeyListener) {
    this.lastKeyListener = lastKeyListener;
  }

  @Override
  public void onComplete(Task<Void> task) {
    if (task.isSuccessful()) {
      lastKeyListener.activity.notifySalesManager(lastKeyListener.activity.lastKeyIndex,
              lastKeyListener.loginId.split("@")[0]);
    } else {
      AppUtils.showErrorToast(lastKeyListener.activity, "Unable to notify Sales Manager!!");
    }
  }
}
