/*
 * Completes the manager write started by ExecutiveCountListener. On success it reports this and
 * creates the login, using the shared executiveCount as the manager id. On failure it only shows
 * an error, so no login is created.
 */
package com.evnovik.activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class ExecutiveAddListener implements OnCompleteListener<Void> {
    final ExecutiveCountListener listener;

    ExecutiveAddListener(ExecutiveCountListener executiveCountListener) {
        this.listener = executiveCountListener;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            listener.profile.showSuccessSnackbar("Manager Added Successfully");
            listener.profile.createLoginProfile(listener.profile.executiveCount, listener.name,
                    listener.email, listener.sfdcName);
        } else {
            listener.profile.showErrorSnackbar("Error Adding Executive Details");
        }
    }
}
