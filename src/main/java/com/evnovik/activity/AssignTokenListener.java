/*
 * Receives the one-shot query for manager records whose manager id matches and performs the
 * assignment writes for each match. A manager with status "2" (Break) gets an error toast instead.
 * For any other status, it merges allocationMap into the customer's user record, recomputes the
 * manager's status through updateManagerStatus, then writes tokenMap under the manager's tokenId
 * children. No matching record means no write and no message.
 */
package com.evnovik.activity;

import android.util.Log;

import com.evnovik.base.AppConstants;
import com.evnovik.base.AppUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

class AssignTokenListener implements ValueEventListener {
  final AllocationTokenListActivity activity;
  final String tokenId;
  final String googleIndex;
  /**
   * Raw maps: allocationMap is assignToken's userMap and tokenMap its token entry.
   */
  final HashMap allocationMap; // User Node Map
  final HashMap tokenMap;
  final String managerId;
  final String managerName;
  final String userName;
  final String userEmail;
  final String userMobile;

  AssignTokenListener(AllocationTokenListActivity activity, String tokenId, String googleIndex,
      HashMap allocationMap, HashMap tokenMap, String managerId,
      String managerName, String userName, String userEmail, String userMobile) {
    this.activity = activity;
    this.tokenId = tokenId;
    this.googleIndex = googleIndex;
    this.allocationMap = allocationMap;
    this.tokenMap = tokenMap;
    this.managerId = managerId;
    this.managerName = managerName;
    this.userName = userName;
    this.userEmail = userEmail;
    this.userMobile = userMobile;
  }

  @Override
  public void onDataChange(DataSnapshot dataSnapshot) {

    Log.d(activity.tag, "DataSnapShotCount " + dataSnapshot.getChildrenCount());
    for (DataSnapshot managerSnapShot : dataSnapshot.getChildren()) {
      if (String.valueOf(managerSnapShot.child(AppConstants.statusKey).getValue()).equalsIgnoreCase("2")) {
        AppUtils.showErrorToast(activity, "Sales Manager is on Break..");
      } else {

        // The user record is updated only for a non-empty tokenId; the status update and token
        // write run either way.
        if (!tokenId.equalsIgnoreCase("")) {
          activity.userNode.child(googleIndex).updateChildren(allocationMap);
          Log.e(activity.tag, "Tokenid = > " + tokenId + " => SalesmanagerName " + activity.managerName);
        }
        Log.w(activity.tag, "Going to hit func checkIfDiscussionOnGoing");
        activity.updateManagerStatus();
        // The entry key is googleIndex, so assigning the same customer again merges into the same
        // entry instead of adding one.
        activity.assignNode.child(String.valueOf(managerSnapShot.getKey())).child("tokenId")
                .child(googleIndex).updateChildren(tokenMap).addOnCompleteListener(new AssignCompleteListener(this));
      }
    }
  }

  @Override
  public void onCancelled(DatabaseError dataError) {
    Log.d(activity.tag, "DataErrorr OnCancelled " + dataError.getMessage());
  }
}
