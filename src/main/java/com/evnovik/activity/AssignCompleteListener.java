/*
 * Handles the result of writing a token entry under a manager. On success it starts the customer
 * notification, using the part of the activity's manager email before "@" as the login id, and
 * shows which manager got which token; on failure it shows a toast. Every value comes from the
 * AssignTokenListener it was created with.
 */
package com.evnovik.activity;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.evnovik.base.AppUtils;

class AssignCompleteListener implements OnCompleteListener<Void> {
  final AssignTokenListener assignListener;

  AssignCompleteListener(AssignTokenListener assignListener) {
    this.assignListener = assignListener;
  }

  @Override
  public void onComplete(Task<Void> task) {
    if (task.isSuccessful()) {
      Log.e(assignListener.activity.tag, "Successfully Dones");
      assignListener.activity.sendCustomerNotification(
              assignListener.activity.managerEmail.split("@")[0],
              assignListener.managerId, assignListener.managerName, assignListener.tokenId,
              assignListener.userName, assignListener.userEmail, assignListener.userMobile);
      AppUtils.showWarningToast(assignListener.activity, assignListener.managerName + " is assigned to Token no " + assignListener.tokenId);
    } else {
      AppUtils.showInfoToast(assignListener.activity,
              "Unable to assign Token Id to " + assignListener.managerName);
    }
  }
}
