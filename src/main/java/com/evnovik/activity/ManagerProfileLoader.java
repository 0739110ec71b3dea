/*
 * Handles the one-shot read of a manager's sales_managers record that AssignmentRedirect starts
 * when no assignment exists today. It makes two new push keys: one under today's sitemanager node
 * and one under today's assigned_sales_managers node for the project in prefs. It passes them,
 * with the record's email, mobile number, language and sfdc name, to assignManagersToEvent.
 */
package com.evnovik.activity;

import android.util.Log;

import com.evnovik.base.AppConstants;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Objects;

class ManagerProfileLoader implements ValueEventListener {
    final AssignmentRedirect redirect;

    ManagerProfileLoader(AssignmentRedirect redirect) {
        this.redirect = redirect;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        // push().getKey() only generates a unique key locally. Nothing is written until
        // assignManagersToEvent uses it.
        String sitemanagerKey = redirect.loginActivity.sitemanagerRef.push().getKey();
        String assignedManagerKey = redirect.loginActivity.assignedManagersRef
                .child(redirect.loginActivity.prefs.getString(AppConstants.projectNameKey, ""))
                .push().getKey();

        Log.e(LoginActivity.TAG, "mMnagerID:" + dataSnapshot.toString());

        // If any of the four fields is absent, requireNonNull throws here and nothing is written.
        redirect.loginActivity.assignManagersToEvent(0,
                redirect.managerId,
                redirect.managerName,
                Objects.requireNonNull(dataSnapshot.child("manager_email").getValue()).toString(),
                Objects.requireNonNull(dataSnapshot.child("mobile_number").getValue()).toString(),
                Objects.requireNonNull(dataSnapshot.child("language_spoken").getValue()).toString(),
                sitemanagerKey,
                assignedManagerKey,
                Objects.requireNonNull(dataSnapshot.child("sfdc_manager_name").getValue()).toString());
    }
}
