package com.evnovik.activity;

import c.e.a.b.j.f_2;
import c.e.a.b.j.l;

import com.evnovik.base.AppUtils;

/**
 * Once the notification record is stored, writes its status record under the same key. The login
 * id is cut at "@".
 */
class NotificationWriteListener implements f_2<Void> {
  final LastKeyListener lastKeyListener;

  NotificationWriteListener(LastKeyListener lastKeyListener) {
    this.lastKeyListener = lastKeyListener;
  }

  @Override
  public void onComplete(l<Void> task) {
    if (task.r()) {
      lastKeyListener.activity.notifySalesManager(lastKeyListener.activity.lastKeyIndex,
              lastKeyListener.loginId.split("@")[0]);
    } else {
      AppUtils.showErrorToast(lastKeyListener.activity, "Unable to notify Sales Manager!!");
    }
  }
}
