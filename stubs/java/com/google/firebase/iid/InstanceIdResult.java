// Stand-in for com.google.firebase.iid.InstanceIdResult (firebase-iid).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
