/*
 * Robolectric tests for app start: routing by the saved login, the login form's refusals, and an
 * update prompt triggered by a version entry in the database. splash() empties the started-intent
 * queue, launches the splash, runs a second of main-looper time and returns the screen it opened.
 * Each call therefore reflects the preferences at that moment. Tests edit shared preferences
 * directly to make a login old or its type unknown.
 */
package com.evnovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.evnovik.AppFixture;
import com.evnovik.R;
import com.evnovik.activity.registration.MobileValidationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class StartTest extends AppFixture {
    /** Starts the launcher as the system does and returns the screen it opens after its second. */
    static Activity splash() {
        while (started() != null) ;
        start(SplashScreenActivity.class);
        // A second of looper time lets the splash's delayed step run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return next();
    }

    @Test
    public void eachRoleLandsOnItsHomeAndTheSplashReopensIt() {
        // Each row holds the login name, the expected home screen, a preference key written at
        // login and its value. The two city heads differ: one stores All as its project, the other
        // a comma list under project_name_list.
        Object[][] roles = {{"user1", MobileValidationActivity.class, "project_name", "Skyline"},
                {"security2", SecurityDataActivity.class, "project_name", "Greenwood"},
                {"modelflat1", BlockWiseScanActivity.class, "project_name", "Skyline"},
                {"sitemanager1", AllocationManagerMainActivity.class, "project_name", "Skyline"},
                {"ravi", SMMainActivity.class, "manager_id", "1"}, {"cobt1", COBTMainActivity.class, "project_name", "Skyline"},
                {"sitehead2", SiteHeadSMGridActivity.class, "project_name", "Greenwood"},
                {"cityhead", CitySiteHeadGridActivity.class, "project_name", "All"},
                {"cityheadblr", CitySiteHeadGridActivity.class, "project_name_list", "Skyline,Greenwood"}};
        for (Object[] role : roles) {
            while (started() != null) ;
            // The login name is the failure message, so a broken row is easy to spot.
            assertEquals((String) role[0], role[1], login((String) role[0]).getClass());
            assertEquals(role[3], prefs().getString((String) role[2], ""));
            // The splash must reopen the same home from the saved login.
            assertEquals(role[1], splash().getClass());
        }
        // No dialog, such as the update prompt, appears for any role.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anOldOrAbsentLoginOpensLogin() {
        sampleData();
        assertEquals(LoginActivity.class, splash().getClass());
        login("user1");
        // A login time 25 hours back counts as old, so the splash goes to login and the stored
        // type is cleared.
        prefs().edit().putLong("loggedin_time", System.currentTimeMillis() - 25 * 3600 * 1000L).apply();
        assertEquals(LoginActivity.class, splash().getClass());
        assertEquals("", prefs().getString("type", ""));
        login("user1");
        // An unknown type is also sent to login.
        prefs().edit().putString("type", "supervisor").apply();
        assertEquals(LoginActivity.class, splash().getClass());
    }

    @Test
    public void loginRefusesWrongInput() {
        sampleData();
        Activity login = start(LoginActivity.class);
        Spinner project = login.findViewById(R.id.sp_project);
        // A placeholder plus All, Skyline and Greenwood.
        assertEquals(4, project.getCount());
        assertEquals("Select Project All Skyline Greenwood", project.getItemAtPosition(0) + " " + project.getItemAtPosition(1)
                + " " + project.getItemAtPosition(2) + " " + project.getItemAtPosition(3));
        click(login, R.id.btn_login);
        assertTrue(texts(login).contains("Please Select a project!"));
        // Rows are username, password, project position and expected message. Empty fields fail on
        // username and the password check is case-sensitive. user1 may not pick All (position 1),
        // and cityhead may not pick Skyline (position 2).
        String[][] tries = {{"", "", "2", "Incorrect Username.."}, {"nobody", "pass1", "2", "Incorrect Username.."},
                {"user1", "wrong", "2", "Incorrect Password.."}, {"user1", "PASS1", "2", "Incorrect Password.."},
                {"user1", "pass1", "1", "Permission Denied..Please Select Different Project"},
                {"cityhead", "pass1", "2", "Permission Denied..Please Select Different Project"}};
        for (String[] t : tries) {
            type(login, R.id.et_username, t[0]);
            type(login, R.id.et_pwd, t[1]);
            project.setSelection(Integer.parseInt(t[2]));
            // Clears the previous try's snackbar so each message checked comes from this click.
            noSnackbar();
            click(login, R.id.btn_login);
            assertTrue(t[3] + "\n" + texts(login), texts(login).contains(t[3]));
            // No refused try starts another screen.
            assertNull(started());
        }
        assertFalse(login.isFinishing());
        assertFalse(prefs().getBoolean("isAlreadyLoggedIn", false));
    }

    @Test
    public void aNewerVersionAsksForTheUpdate() {
        login("security1");
        assertNull(ShadowDialog.getLatestDialog());
        // A stored version code of 30 makes the splash show the update prompt.
        put("version", map("version_code", 30L, "version_name", "0.30"));
        Activity home = splash();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Accepting opens the store page for this app's own package.
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
    }
}
