/*
 * Looks up the device's last known location once, on construction, and exposes it through
 * getLatitude and getLongitude. fetchLocation asks the network provider first and uses GPS only
 * while lastLocation is still null. For each provider it registers for updates, reads the last
 * known fix, and removes every registration before returning, so the empty listener methods
 * contribute nothing. When location permission is missing it requests it through the passed
 * context, which must then be an Activity, and returns early; calling fetchLocation again after
 * the user grants it fills the values.
 */
package com.evnovik.base;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

public class LocationTracker extends Service implements LocationListener {

    /**
     * The context given to the constructor; permission requests cast it to Activity, so a
     * non-Activity context there throws ClassCastException, which fetchLocation's catch prints
     * before returning lastLocation.
     */
    private final Context appContext;
    /**
     * Both stay 0.0 until a fix is found, so 0.0 from the getters can mean no location.
     */
    double latitude;
    double longitude;
    protected LocationManager locationManager;
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    Location lastLocation;

    /**
     * Runs fetchLocation at once, so a new instance already holds any last known location; the
     * return value is dropped and read later through the getters.
     */
    public LocationTracker(Context context) {
        this.appContext = context;
        fetchLocation();
    }

    /**
     * Refreshes the cached latitude from lastLocation when there is one, otherwise returns the
     * cached value, 0.0 if there never was a fix.
     */
    public double getLatitude() {
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
        }
        return latitude;
    }

    public Location fetchLocation() {
        try {
            locationManager = (LocationManager) appContext.getSystemService(LOCATION_SERVICE);

            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With neither provider enabled nothing is requested and lastLocation stays as it was,
            // null on the first call.
            if (gpsEnabled || networkEnabled) {
                if (networkEnabled) {
                    if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {

                        // The request is asynchronous, and the calls below need its answer: the
                        // screen calls this again once the user allows it.
                        ActivityCompat.requestPermissions((Activity) appContext,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
                                }, 101);
                        // Gives back whatever lastLocation held before, null on the first call
                        // from the constructor.
                        return lastLocation;

                    }

                    // Asks for updates at most every 60,000 ms (1 × 60 × 1000) and 10 m of
                    // movement; the value actually used comes from getLastKnownLocation below.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1 * 60 * 1000, 10, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        lastLocation = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }

                // GPS is only used when the network provider gave no location
                if (gpsEnabled) {
                    if (lastLocation == null) {

                        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {

                            ActivityCompat.requestPermissions((Activity) appContext,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
                                    }, 101);
                            return lastLocation;

                        }

                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1 * 60 * 1000, 10, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            lastLocation = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (lastLocation != null) {
                                latitude = lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();
                            }
                        }
                    }
                }
            }
            // Drops the registrations made above, so later movement doesn't update the fields
            // until fetchLocation runs again.
            locationManager.removeUpdates(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastLocation;
    }

    public double getLongitude() {

        if (lastLocation != null) {
            longitude = lastLocation.getLongitude();
        }
        return longitude;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
