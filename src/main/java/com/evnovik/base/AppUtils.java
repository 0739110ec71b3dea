/*
 * Static helpers that any class can call without an activity: today's date as text, a network
 * check through the application singleton, and four coloured long-duration toasts from the Toasty
 * library.
 */
package com.evnovik.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.evnovik.CenturyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AppUtils {

    /**
     * Uses the device's default time zone and locale, giving two-digit day, two-digit month and
     * four-digit year joined by hyphens, the same form BaseActivity.getCurrentDate returns.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDateString() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Calendar cal = Calendar.getInstance();

        return sdf.format(cal.getTime());
    }

    /**
     * Returns true while a network is still connecting, not only once connected, and needs
     * CenturyApplication.getInstance() to return a running application.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) CenturyApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    public static void showInfoToast(Context context, String msg) {
        es.dmoral.toasty.Toasty.info(context, msg, Toast.LENGTH_LONG, true).show();
    }

    public static void showSuccessToast(Context context, String msg) {
        es.dmoral.toasty.Toasty.success(context, msg, Toast.LENGTH_LONG, true).show();
    }

    public static void showWarningToast(Context context, String msg) {
        es.dmoral.toasty.Toasty.warning(context, msg, Toast.LENGTH_LONG, true).show();
    }

    public static void showErrorToast(Context context, String msg) {
        es.dmoral.toasty.Toasty.error(context, msg, Toast.LENGTH_LONG, true).show();
    }

}
