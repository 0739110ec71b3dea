package com.evnovik.base;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class LibraryInitializer {

    private static RequestQueue sRequestQueue;

    /**
     * Takes a Context. This class keeps one request queue bound to the application context.
     */
    public static synchronized void initializeLibrary(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

}
