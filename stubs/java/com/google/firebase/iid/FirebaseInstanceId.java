// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid). The served library needs an
// initialised FirebaseApp with a real project's ids and key and asks Google's servers for the token; here
// there is no server to ask, so getInstanceId() fails as it does when the service is unreachable.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
