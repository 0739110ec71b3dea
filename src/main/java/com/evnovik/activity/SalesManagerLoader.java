/*
 * Records the same assignment as ManagerProfileLoader, but for the read that SwitchProjectConfirm
 * starts after the user agrees to switch projects. It creates two push keys and calls
 * assignManagersToEvent with the manager's id and name from AssignmentRedirect and the profile
 * fields from the sales_managers record. A cancelled read is logged with its exception.
 */
package com.evnovik.activity;

import android.util.Log;

import com.evnovik.base.AppConstants;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Objects;

class SalesManagerLoader implements ValueEventListener {
    final SwitchProjectConfirm confirm;

    SalesManagerLoader(SwitchProjectConfirm confirm) {
        this.confirm = confirm;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        Log.e("SalesManagerLoader", "Manager record read cancelled: " + databaseError.getMessage(),
                databaseError.toException());
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        String sitemanagerKey = confirm.redirect.loginActivity.sitemanagerRef.push().getKey();
        String assignedManagerKey = confirm.redirect.loginActivity.assignedManagersRef
                .child(confirm.redirect.loginActivity.prefs.getString(AppConstants.projectNameKey, ""))
                .push().getKey();
        // If any of the four profile fields is absent, requireNonNull throws before
        // assignManagersToEvent runs.
        confirm.redirect.loginActivity.assignManagersToEvent(0,
                confirm.redirect.managerId,
                confirm.redirect.managerName,
                Objects.requireNonNull(dataSnapshot.child("manager_email").getValue()).toString(),
                Objects.requireNonNull(dataSnapshot.child("mobile_number").getValue()).toString(),
                Objects.requireNonNull(dataSnapshot.child("language_spoken").getValue()).toString(),
                sitemanagerKey,
                assignedManagerKey,
                Objects.requireNonNull(dataSnapshot.child("sfdc_manager_name").getValue()).toString());
    }
}
