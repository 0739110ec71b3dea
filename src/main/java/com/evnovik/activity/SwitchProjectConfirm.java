/*
 * Handles "yes" in the switch dialog. It deletes the manager's existing record for the other
 * project, starts the read whose SalesManagerLoader writes the new assignment, and opens
 * SMMainActivity at once without waiting for either.
 */
package com.evnovik.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.evnovik.base.AppConstants;

class SwitchProjectConfirm implements DialogInterface.OnClickListener {
    final AssignmentRedirect redirect;

    SwitchProjectConfirm(AssignmentRedirect redirect) {
        this.redirect = redirect;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {

        // managerKey was set along with status 2 by checkManagerAssignment.
        redirect.loginActivity.sitemanagerRef.child(redirect.loginActivity.managerKey).getRef().removeValue();

        redirect.loginActivity.database.getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sales_managers")
                .child(redirect.managerId)
                .addListenerForSingleValueEvent(new SalesManagerLoader(SwitchProjectConfirm.this));


        redirect.loginActivity.navIntent = new Intent(redirect.loginActivity, SMMainActivity.class);
        redirect.loginActivity.startActivity(redirect.loginActivity.navIntent);
        redirect.loginActivity.finish();
    }
}
