package com.evnovik.base;

import android.content.Context;

import com.android.volley.toolbox.Volley;

public class LibraryInitializer {

    /**
     * Takes a Context. This class holds no state of its own.
     */
    public static void initializeLibrary(Context context) {
        Volley.newRequestQueue(context);
    }

}
