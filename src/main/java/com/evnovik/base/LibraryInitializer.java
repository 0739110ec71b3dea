package com.evnovik.base;

import android.content.Context;

import c.a.a.x.q;

public class LibraryInitializer {

    /**
     * Takes a Context. This class holds no state of its own.
     */
    public static void initializeLibrary(Context context) {
        q.a(context);
    }

}
