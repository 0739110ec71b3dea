/*
 * Sends the launch either to login or to a home screen chosen by the stored user type. A stored
 * login time older than the threshold wipes all preferences and goes to LoginActivity at once.
 * Otherwise, after a one-second delay, a logged-in user is routed by type and anyone else goes to
 * login. The splash finishes itself in both paths, so back does not return to it.
 */
package com.evnovik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.evnovik.R;
import com.evnovik.activity.registration.MobileValidationActivity;
import com.evnovik.base.AppConstants;
import com.evnovik.base.BaseActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;

public class SplashScreenActivity extends BaseActivity {

  private static final String TAG = SplashScreenActivity.class.getSimpleName();

  Intent intent;

  SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

  Boolean isLoggedIn = false;

  String userType = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash_screen);
// Obtain the FirebaseAnalytics instance.
    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

    Log.d(TAG, "Logged In Time => " + prefs.getLong("loggedin_time", 0));

    // A missing loggedin_time defaults to 0, so the elapsed time is the full epoch-millis clock,
    // far above 86,400,000, and a first launch always goes to login. A login 25 hours earlier
    // gives 90,000,000 elapsed, which also clears.
    if (System.currentTimeMillis() - prefs.getLong("loggedin_time", 0) >= 86400000L) { // 1 Day
      Log.d(TAG, "Logged In Before 24 Hours");

// Clear old data
      editor.clear();
      editor.apply();
      intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
      startActivity(intent);
      finish();

    } else {
      isLoggedIn = prefs.getBoolean("isAlreadyLoggedIn", false);

      Log.d(TAG, "Is User Already Logged In " + isLoggedIn);

      prefs.getBoolean("discussion_ended", false);
      prefs.getBoolean(AppConstants.isTimerRunningKey, false);
      prefs.getBoolean(AppConstants.customerFeedbackNotSubmittedKey, false);
      prefs.getBoolean(AppConstants.customerFeedbackSubmittedKey, false);
      prefs.getBoolean("feedback_thank_you", false);
      prefs.getBoolean(AppConstants.isRegisteredKey, false);

      // An empty or missing type falls through to the default branch below and goes to login.
      userType = prefs.getString("type", "");

      Log.d(TAG, "User Type " + userType);

      // Routes after 1000 ms using the isLoggedIn and userType fields set just above; the shared
      // intent field holds whichever target is chosen.
      new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {

          if (isLoggedIn) {
            switch (userType) {
              case "modelflat":
                intent = new Intent(SplashScreenActivity.this, BlockWiseScanActivity.class);
                break;

              case "cobt":
                intent = new Intent(SplashScreenActivity.this, COBTMainActivity.class);
                break;

              case "security":
                intent = new Intent(SplashScreenActivity.this, SecurityDataActivity.class);
                break;

              case "user":
                intent = new Intent(SplashScreenActivity.this, MobileValidationActivity.class);
                break;

              case "sales_manager":
                intent = new Intent(SplashScreenActivity.this, SMMainActivity.class);
                break;

              case "site_manager":
                intent = new Intent(SplashScreenActivity.this, AllocationManagerMainActivity.class);
                break;

              case "sitehead":
                intent = new Intent(SplashScreenActivity.this, SiteHeadSMGridActivity.class);
                break;

              // All four city variants open the same grid screen.
              case "citysitehead":
              case "citysiteheadCHE":
              case "citysiteheadBLR":
              case "citysiteheadKOL":
                intent = new Intent(SplashScreenActivity.this, CitySiteHeadGridActivity.class);
                break;

              // An unrecognised type goes to login.
              default:
                intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                break;
            }
          } else {
            intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
          }

          startActivity(intent);

          // Finishing here keeps the splash out of the back stack after routing.
          finish();
        }

      }, 1000);

    }
  }
}
