// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth, not served by the registry): the app
// only obtains the instance; no sign-in service is rebuilt.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }
}
