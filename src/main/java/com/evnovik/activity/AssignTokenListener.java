package com.evnovik.activity;

import android.util.Log;

import com.evnovik.base.AppConstants;
import com.evnovik.base.AppUtils;
import com.google.firebase.database.b_2;
import com.google.firebase.database.c_2;
import com.google.firebase.database.q;

import java.util.HashMap;

/**
 * Handles each matched manager entry. Status "2" is refused with a toast. Otherwise the user
 * record is updated, but only when tokenId is not empty. The manager status is then recomputed
 * from tokenItems before the new token appears there, and the token is written under
 * tokenId/<googleIndex> of that entry. No match means no write and no message.
 */
class AssignTokenListener implements q {
  final AllocationTokenListActivity activity;
  final String tokenId;
  final String googleIndex;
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
  public void b(b_2 dataSnapshot) {

    Log.d(activity.tag, "DataSnapShotCount " + dataSnapshot.e());
    for (b_2 managerSnapShot : dataSnapshot.d()) {
      if (String.valueOf(managerSnapShot.b(AppConstants.statusKey).h()).equalsIgnoreCase("2")) {
        AppUtils.showErrorToast(activity, "Sales Manager is on Break..");
      } else {

        if (!tokenId.equalsIgnoreCase("")) {
          activity.userNode.z(googleIndex).G(allocationMap);
          Log.e(activity.tag, "Tokenid = > " + tokenId + " => SalesmanagerName " + activity.managerName);
        }
        Log.w(activity.tag, "Going to hit func checkIfDiscussionOnGoing");
        activity.updateManagerStatus();
        activity.assignNode.z(String.valueOf(managerSnapShot.f())).z("tokenId")
                .z(googleIndex).G(tokenMap).b(new AssignCompleteListener(this));
      }
    }
  }

  @Override
  public void a(c_2 dataError) {
    Log.d(activity.tag, "DataErrorr OnCancelled " + dataError.h());
  }
}
