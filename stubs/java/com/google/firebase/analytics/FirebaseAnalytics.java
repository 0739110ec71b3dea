// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics, not served by the
// registry): the app only obtains the instance; nothing is logged or sent.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }
}
