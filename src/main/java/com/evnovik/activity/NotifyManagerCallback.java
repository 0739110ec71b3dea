/*
 * Completion handler for writing a notification. On success it records the notification's status
 * under the same index, passing the login id's part before "@"; on failure it shows an error
 * snackbar.
 */
package com.evnovik.activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class NotifyManagerCallback implements OnCompleteListener<Void> {
    final NotifyManagerListener listener;

    NotifyManagerCallback(NotifyManagerListener notifyManagerListener) {
        listener = notifyManagerListener;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            listener.activity.notifyManager(listener.activity.lastKeyIndex, listener.loginId.split("@")[0]);
        } else {
            listener.activity.showDarkSnackbar("Unable to notify Sales Manager!!");
        }
    }
}
