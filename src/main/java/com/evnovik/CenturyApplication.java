/*
 * Loads MultiDex as soon as the base context is attached, then in onCreate stores itself as the
 * static instance, runs the library initializer and turns on Firebase Realtime Database disk
 * persistence.
 */
package com.evnovik;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.evnovik.base.LibraryInitializer;
import com.google.firebase.database.FirebaseDatabase;

public class CenturyApplication extends Application {

    private static CenturyApplication instance;

    /**
     * Returns a static reference to self.
     */
    public static synchronized CenturyApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LibraryInitializer.initializeLibrary(this);
        // Firebase accepts this setting only before the database is first used, so it is made
        // during application start-up.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        MultiDex.install(this);
    }

}
