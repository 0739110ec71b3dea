/*
 * Acts on the manager status that LoginActivity.checkManagerAssignment worked out, one second
 * after that method starts its read. Status 1 shows a notice and opens SMMainActivity. Status 0
 * first starts a one-shot read of the manager's sales_managers record, whose ManagerProfileLoader
 * callback records today's assignment, and then opens SMMainActivity. Status 2 asks whether to
 * switch projects and leaves navigation to SwitchProjectConfirm. Every value it reads or sets
 * lives on the shared LoginActivity instance.
 */
package com.evnovik.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.evnovik.base.AppConstants;

class AssignmentRedirect implements Runnable {

    final LoginActivity loginActivity;
    final String managerId;
    final String managerName;

    AssignmentRedirect(LoginActivity loginActivity, String managerId, String managerName) {
        this.loginActivity = loginActivity;
        this.managerId = managerId;
        this.managerName = managerName;

    }

    @Override
    public void run() {
        if (loginActivity.managerStatus == 1) {

            loginActivity.showDarkSnackbar("Already Assigned");
            loginActivity.navIntent = new Intent(loginActivity, SMMainActivity.class);

        } else if (loginActivity.managerStatus == 0) {

            Log.e(LoginActivity.TAG, "mMnagerID:" + managerId);

            // Only the listener is registered here. Its callback does the write and can run after
            // finish() below, and it still uses sitemanagerRef, assignedManagersRef and prefs from
            // this activity.
            loginActivity.database.getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sales_managers/" + managerId)
                    .addListenerForSingleValueEvent(new ManagerProfileLoader(AssignmentRedirect.this));


            loginActivity.navIntent = new Intent(loginActivity, SMMainActivity.class);

        } else if (loginActivity.managerStatus == 2) {
            // Use the Builder class for convenient dialog construction
            final AlertDialog.Builder builder = new AlertDialog.Builder(loginActivity);
            builder.setMessage("Previously you have been assigned to " + loginActivity.assignedProjectName + ". Do you really want to switch project?")
                    .setPositiveButton("yes", new SwitchProjectConfirm(AssignmentRedirect.this))
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                            builder.create().dismiss();
                        }
                    });

            // Create the AlertDialog object and show it
            builder.create().show();

        }
        // With status 2 the activity stays open behind the dialog, because SwitchProjectConfirm
        // starts SMMainActivity and finishes the activity only after the user confirms.
        if (loginActivity.managerStatus != 2) {
            loginActivity.startActivity(loginActivity.navIntent);
            loginActivity.finish();
        }

    }
}
