/*
 * Supplies what the app's activities share. onCreate opens the userinfo SharedPreferences with one
 * editor; each onResume attaches a listener to the Realtime Database "version" node and onPause
 * detaches it. When the server's version code and name are both higher than this build's, the
 * listener shows an update dialog whose button opens the store listing, and returning from the
 * store finishes the activity. The other methods are helpers for snackbars, toasts, a progress
 * dialog, toolbar and status bar, field colouring, date and duration text, a stored project list
 * and file deletion; prefs and editor stay null until onCreate has run.
 */
package com.evnovik.base;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evnovik.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import androidx.core.content.ContextCompat;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    /**
     * Request code given to the store page in openAppStore; onActivityResult finishes the activity
     * when a result with this code comes back.
     */
    private static final int requestCodeAppUpdate = 2;
    private static final long ONE_DAY_IN_MILLI = 86400000L;

    int versionCode;
    String appVersion;
    SimpleDateFormat dateFormat;

    /**
     * Null until onCreate opens the preferences file, so saveProjectList and getProjectList need
     * onCreate to have run.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public ProgressDialog progressDialog;

    public BaseActivity() {
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    }

    DatabaseReference databaseRef;
    ValueEventListener versionListener;

    /**
     * Going through Float.toString rounds the decimal the float prints as, not its binary value.
     * At scale 2, 2.675f gives 2.68, while new BigDecimal(2.675f) would start from 2.67499995...
     * HALF_UP rounds 2.5 to 3 and -2.5 to -3. NaN, a share of nothing, gives 0.
     */
    public static BigDecimal roundToScale(float f, int scale) {
        // Positive or negative infinity prints as "Infinity" or "-Infinity", which the BigDecimal
        // string constructor rejects with NumberFormatException.
        BigDecimal fBigDecimal = new BigDecimal(Float.isNaN(f) ? "0" : Float.toString(f));
        return fBigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP); // Returns half up rounding
    }

    /**
     * Deletes depth-first, children before their directory; the first child that fails stops the
     * walk and returns false, leaving the remaining entries. A null or nonexistent path returns
     * false.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()) {
                boolean result = deleteRecursive(new File(fileOrDirectory, child));
                if (!result) {
                    return false;
                }
            }
            return fileOrDirectory.delete();
        } else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        } else {
            return false;
        }
    }

    /**
     * Null and empty input are rejected first; otherwise matches() requires the whole string, not
     * a part of it, to fit Android's EMAIL_ADDRESS pattern.
     */
    public boolean isValidEmail(String emailId) {
        if (TextUtils.isEmpty(emailId)) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(emailId).matches();
    }

    public void showGenericError() {
        showDarkSnackbar("Something went wrong!!!");
    }

    public void saveProjectList(List<String> projectListItems) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = gson.toJson(projectListItems);
        editor.putString("Project_list", json);
        editor.commit();
    }

    // Start date plus every following day up to the end date whose dd-MM-yyyy form is in the list
    public LinkedList getMatchingDates(Date startDate, Date endDate, List datesList) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date iterDate = new Date(startDate.getTime());
        LinkedList matchedDates = new LinkedList<>();
        Date newSD = new Date(iterDate.getTime());
        matchedDates.add(newSD);
        // startDate is added whether or not it is listed. Example: start day 1 at 10:00, end day 3
        // at 09:00, list holding only day 2's string: the loop checks day 2 at 10:00 (added), then
        // day 3 at 10:00 (not listed), then stops as that is past endDate, giving day 1 and day 2.
        while (iterDate.compareTo(endDate) < 0) {
            iterDate = new Date(iterDate.getTime() + ONE_DAY_IN_MILLI);
            if (datesList.contains(dateFormat.format(iterDate))) {
                newSD = new Date(iterDate.getTime());
                matchedDates.add(newSD);
            }
        }

        return matchedDates;
    }

    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    public void showInfoToast(Context context, String msg) {
        es.dmoral.toasty.Toasty.info(context, msg, Toast.LENGTH_LONG, true).show();
    }

    /**
     * Not cancelable, so neither the back key nor an outside tap closes it; it stays until
     * dismissProgressDialog runs, which closes only the dialog made by the latest call.
     */
    public void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    /**
     * The three snackbar helpers differ only in background colour: black here, green for success
     * and red for errors. Each anchors to android.R.id.content, so the layout must already be set,
     * and paints the Material snackbar_text view white.
     */
    public void showDarkSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        TextView textView = snackBarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(this, R.color.white));
        snackbar.show();
    }

    public void showWarningToast(Context context, String msg) {
        es.dmoral.toasty.Toasty.warning(context, msg, Toast.LENGTH_LONG, true).show();
    }

    /**
     * Only on API 21 and above; clearing the translucent flag and adding
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets setStatusBarColor take effect.
     */
    public void setupStatusBar(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar));
        }
    }

    public void showSuccessSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.green));
        TextView textView = snackBarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(this, R.color.white));
        snackbar.show();
    }

    public void applyTextAndBackgroundColor(TextView textView, View view, int color) {
        textView.setTextColor(color);
        view.setBackgroundColor(color);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the store page opened by the update prompt
        if (requestCode == requestCodeAppUpdate) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        databaseRef = FirebaseDatabase.getInstance().getReference("version");
        versionCode = 29;
        appVersion = "0.29";

        prefs = getSharedPreferences(AppConstants.userInfoNode, Context.MODE_PRIVATE);

        editor = prefs.edit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A new listener is attached on each resume and removed in onPause. It also removes
            // itself when this build is current.
            versionListener = new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError error) {

                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.d("AppCompactActivity", "DataSnaphot " + dataSnapshot.getValue());
                    // A missing version_code child becomes the string "null", so parseInt throws
                    // NumberFormatException inside this callback; the try around registration
                    // doesn't cover it, since the callback runs later.
                    int latestVesionCode = Integer.parseInt(String.valueOf(dataSnapshot.child("version_code").getValue()));
                    String versionName = String.valueOf(dataSnapshot.child("version_name").getValue());
                    double currentApkVersion = Double.parseDouble(appVersion);
                    double latestApkVersion = Double.parseDouble(versionName);

                    // Only an outdated build gets the update prompt, which reopens when cancelled
                    if (versionCode < latestVesionCode && Double.compare(currentApkVersion, latestApkVersion) < 0) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BaseActivity.this);
                        dialogBuilder.setMessage("You are using old app. Please update your app by clicking Update Now");
                        dialogBuilder.setCancelable(true);
                        dialogBuilder.setPositiveButton("Update Now", (dialog, which) -> openAppStore(dialog, which));
                        AlertDialog alertDialog = dialogBuilder.create();
                        alertDialog.show();
                        alertDialog.setOnCancelListener(dialog -> {
                            alertDialog.show();
                        });
                    } else
                        databaseRef.removeEventListener(this);
                }
            };
            databaseRef.addValueEventListener(versionListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (versionListener != null)
            databaseRef.removeEventListener(versionListener);
    }

    /**
     * Tries the market: scheme first and falls back to the web listing when no app handles it;
     * both use requestCodeAppUpdate so onActivityResult finishes this activity on return.
     */
    private void openAppStore(DialogInterface dialog, int which) {
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)), requestCodeAppUpdate);
        } catch (ActivityNotFoundException anfe) {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)), requestCodeAppUpdate);
        }
    }

    public void highlightInvalidField(TextView textViewRef, View viewRef, EditText editTextRef, int color) {
        editTextRef.requestFocus();
        textViewRef.setTextColor(color);
        viewRef.setBackgroundColor(color);
    }

    /**
     * Pairs labels[i] with views[i], so views needs at least as many entries as labels or the loop
     * throws ArrayIndexOutOfBoundsException.
     */
    public void applyColorToAll(TextView[] labels, View[] views, int color) {
        for (int i = 0; i < labels.length; i++) {
            Log.w("Compact", "Label[i] " + labels[i]);
            labels[i].setTextColor(color);
            views[i].setBackgroundColor(color);
        }
    }

    // Deletes every entry of the named folder in the app's data directory except "lib"
    public void clearAppDataExcept(String leaveFolder) {
        try {
            File cache = getCacheDir();
            // With a cache directory of <data>/cache, cache.getParent() is <data> and
            // getParentFile() is the directory that contains <data>; leaveFolder is joined onto
            // that directory.
            File appDir = new File(cache.getParent()).getParentFile();
            File leaveThisDir = new File(appDir.getAbsolutePath() + "/" + leaveFolder);

            if (leaveThisDir.exists()) {
                String[] children = leaveThisDir.list();
                for (String file : children) {
                    // An entry named "lib" is kept; every other entry is deleted recursively and
                    // logged, whatever deleteRecursive returns.
                    if (!file.equals("lib")) {
                        File fileToDelete = new File(leaveThisDir, file);
                        deleteRecursive(fileToDelete);
                        Log.i("TAG", "File /data/data/APP_PACKAGE/" + file + " DELETED");
                    }
                }
            }
        } catch (SQLiteReadOnlyDatabaseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Integer division gives whole hours and the remainder the minutes: 135 gives "2 hr 15 min",
     * 45 gives "0 hr 45 min", and -75 gives "-1 hr -15 min" because both parts keep the sign.
     */
    public String formatMinutes(int totalMins) {
        final int MINS_PER_HOUR = 60;

        int hours = totalMins / MINS_PER_HOUR;
        int minutes = totalMins % MINS_PER_HOUR;
        Log.d("Activity", "Hours => " + hours + " = " + minutes);

        return hours + " hr" + " " + minutes + " min";
    }

    public String formatDuration(long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        // minutes is the total, not the remainder after hours, which is why the branches below
        // compare it with 60 and subtract hours × 60 themselves.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        System.out.format("%d Milliseconds = %d minutes\n",
                millis, minutes);

        System.out.println("Or");

        System.out.format("%d Milliseconds = %d seconds",
                millis, seconds);

        // 2,700,000 ms is 45 minutes and gives "45 min"; 3,600,000 ms gives "1hr"; 8,100,000 ms is
        // 135 minutes, hours 2, leftover 15, giving "2hr 15 min". toMinutes drops partial minutes.
        if (minutes < 60)
            return minutes + " min";
        else if (minutes == 60)
            return hours + "hr";
        else {
            long leftOverMinutes = minutes - (hours * 60);
            return hours + "hr" + " " + leftOverMinutes + " min";
        }
    }

    public void showErrorSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.red));
        TextView textView = snackBarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(this, R.color.white));
        snackbar.show();
    }

    public String getCurrentDate() {
        Date currentDate = new Date();
        String currentDateString = dateFormat.format(currentDate);
        return currentDateString;
    }

    /**
     * Returns null when saveProjectList never stored the key, so callers must check for it;
     * otherwise a new mutable ArrayList built from the stored JSON array.
     */
    public ArrayList<String> getProjectList() {
        ArrayList<String> projectListItems = null;
        if (prefs.contains("Project_list")) {
            String projectListJson = prefs.getString("Project_list", null);
            com.google.gson.Gson gson = new com.google.gson.Gson();

            projectListItems = new ArrayList<>(
                    Arrays.asList(gson.fromJson(projectListJson, String[].class))
            );
        }
        return projectListItems;
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);

        View focusedView = getCurrentFocus();
        // Only a focused view's window token can close the keyboard, so nothing happens without
        // one; the flag 2 passed below is InputMethodManager.HIDE_NOT_ALWAYS.
        if (focusedView != null)
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 2);
    }

    public void dismissProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
