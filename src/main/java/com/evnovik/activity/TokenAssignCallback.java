/*
 * Completion handler for each token-slot write made by TokenAssignListener. On success it asks the
 * activity to send the customer notification, using the activity's managerLoginId and the
 * listener's manager and token, then shows a success snackbar; on failure it shows an error naming
 * the manager.
 */
package com.evnovik.activity;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class TokenAssignCallback implements OnCompleteListener<Void> {
    final TokenAssignListener listener;

    TokenAssignCallback(TokenAssignListener tokenAssignListener) {
        listener = tokenAssignListener;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            Log.e(SalesManagerProfileActivity.logTag, "Successfully Dones");
            listener.activity.sendCustomerNotification(listener.activity.managerLoginId,
                    listener.managerId,
                    listener.managerName,
                    listener.tokenId);
            listener.activity.showSuccessSnackbar(listener.managerName + " is assigned to Token no " + listener.tokenId);

        } else {
            listener.activity.showErrorSnackbar("Unable to assign Token Id to " + listener.managerName);

        }
    }
}
