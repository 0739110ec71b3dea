/*
 * Drives the sales manager's screens from check-in to closing a token. Each test logs in through
 * the fixture, writes records under today's date and the Skyline project, taps through the
 * activities, and then reads back both the stored records and the texts on screen. homeWithToken
 * gives "ravi" one token, Asha as token 7, found through the sitemanager_index preference, and
 * endDiscussion builds on it to reach the feedback form. The tap helpers advance the main looper
 * so that each snackbar or dialog has settled before the next step. The customer key ID and the
 * USER path are shared by every test that reads a customer record back.
 */
package com.evnovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evnovik.AppFixture;
import com.evnovik.R;
import com.evnovik.activity.registration.MobileValidationActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/** The sales manager's day: check-in, discussions, the feedback screens and the own lists. */
public class SalesManagerTest extends AppFixture {
    /**
     * Key of the customer record. The same key is reused as the entry under the manager's tokenId
     * and as the gIndex field, so the tests can reach both nodes with it.
     */
    static final String ID = "-Nt7Qk_7";
    /**
     * Path of the customer's record for today's Skyline event. OBM customers use the same path
     * with "obm_" in front.
     */
    static final String USER = "users/" + TODAY + "/Skyline/" + ID;

    /**
     * Lets the snackbars time out. Their manager is shared and holds a queued snackbar only weakly, so a
     * snackbar shown while another is still up may be collected before it shows.
     */
    @After
    public void snackbarsGone() {
        // Runs after every test, so that a snackbar queued by one test has timed out before the
        // next test starts.
        idleOut();
    }

    static void idleOut() {
        // Advances the main looper's clock by five seconds without real waiting. tap and
        // SiteHeadTest's pick use the same wait so that an earlier message is gone first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** ravi's home after the site manager allocated him token 7 of Asha, started at start ("" for not started). */
    static Activity homeWithToken(String regType, String start) {
        // Login comes first because the preference read on the next line names the manager's node
        // for today. If that preference is missing, the lookup falls back to an empty string.
        Activity home = login("ravi");
        String token = "sitemanager/" + TODAY + "/" + prefs().getString("sitemanager_index", "");
        // With no start time, discussion_over is "1"; with a start time, it is "2". For example,
        // homeWithToken("obm_reg", "") writes obm_users/<today>/Skyline/-Nt7Qk_7 with
        // discussion_over "1".
        put(("obm_reg".equals(regType) ? "obm_" : "") + USER, map("id", ID, "token", "7", "name", "Asha", "mobile", "9876500007",
                "discussion_over", start.isEmpty() ? "1" : "2", "sales_manager_id", "1", "discussion_starttime", start,
                "discussion_endtime", "", "discussion_duration", ""));
        // allocated_time is now, which is why the row shows "<1 min". start_time holds the same
        // value as discussion_starttime, so both records agree on when the discussion began.
        put(token + "/tokenId/" + ID, map("token_id", "7", "name", "Asha", "email", "asha@example.com", "mobile", "9876500007",
                "gIndex", ID, "allocated_time", String.valueOf(System.currentTimeMillis()), "start_time", start, "end_time", "",
                "elapsed_time", "", "assigned_by", "sitemanager1", "reg_type", regType));
        // The manager's status follows the start: "3" when the token is allocated but not started,
        // "1" once it has started. This matches the "1" that startsADiscussionAndOpensTheToken
        // expects after START is tapped.
        put(token + "/status", start.isEmpty() ? "3" : "1");
        return home;
    }

    static String minutesAgo(int minutes) {
        // The long literal keeps the multiplication from overflowing int. For example, 25 minutes
        // gives 25 × 60000 = 1,500,000 ms before now, and the feedback form then shows "25".
        return String.valueOf(System.currentTimeMillis() - minutes * 60000L);
    }

    /** Taps a view of the first row of a list (0: the row). */
    static void clickRow(Activity activity, int list, int id) {
        ListView rows = activity.findViewById(list);
        // A ListView builds its row views only when it is laid out. Without this call,
        // getChildAt(0) has no row to return.
        rows.layout(0, 0, 1000, 2000);
        (id == 0 ? rows.getChildAt(0) : rows.getChildAt(0).findViewById(id)).performClick();
        idle();
    }

    /** Taps a button once the snackbar before has gone: the screen's texts. */
    static String tap(Activity activity, int id) {
        // Waits out the previous snackbar, clicks, then advances one second so the response is on
        // screen when the texts are read.
        idleOut();
        click(activity, id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return texts(activity);
    }

    static void shows(String texts, String text) {
        // Passes the full screen text as the failure message, so a missing text shows what was
        // there instead.
        assertTrue(texts, texts.contains(text));
    }

    static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Options are the group's children in layout order. For example, index 1 of
     * flexbox_customer_potential_to_book is stored as "Hot" in feedbackClosesTheToken.
     */
    static void chip(Activity activity, int group, int index) {
        ((ViewGroup) activity.findViewById(group)).getChildAt(index).performClick();
    }

    static Activity menu(Activity home, int item) {
        // The menu item starts an activity, and next() returns that started activity so the test
        // can work with it.
        shadowOf(home).clickMenuItem(item);
        idle();
        return next();
    }

    /** The feedback screen END opens for a discussion that began the given minutes ago. */
    static Activity endDiscussion(String regType, int minutes) {
        // The start time is set in the past so the row shows END. Tapping END asks for
        // confirmation, and yes() opens the form; a start of 25 minutes ago gives a time field of
        // "25".
        Activity home = homeWithToken(regType, minutesAgo(minutes));
        clickRow(home, R.id.rv_sm, R.id.tv_status);
        yes();
        return next();
    }

    @Test
    public void checksInToTodaysEventOnce() {
        assertEquals(SMMainActivity.class, login("ravi").getClass());
        Map<?, ?> event = (Map<?, ?>) get("sitemanager/" + TODAY);
        Map<?, ?> entry = (Map<?, ?>) event.values().iterator().next();
        // The fields are joined into one string so a single mismatch reports all of them together.
        // Status "0" is the free manager's status, which managerIsAvailableAgain also expects.
        assertEquals("1 Skyline ravi@example.com Ravi Kumar 0", entry.get("manager_id") + " " + entry.get("project_name") + " "
                + entry.get("login_id") + " " + entry.get("sfdc_manager_name") + " " + entry.get("status"));
        assertEquals("Ravi Kumar", ((Map<?, ?>) ((Map<?, ?>) get("assigned_sales_managers/" + TODAY + "/Skyline")).values().iterator().next()).get("manager_name"));

        // Signing in again on the same day shows "Already Assigned" and still opens the home
        // screen. The day's node must keep exactly one entry.
        LoginActivity again = signIn("ravi");
        shows(texts(again), "Already Assigned");
        assertEquals(SMMainActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(1, ((Map<?, ?>) get("sitemanager/" + TODAY)).size());
    }

    @Test
    public void confirmsSwitchingProject() {
        sampleData();
        // An existing check-in by the same login under another project, Greenwood, is what makes
        // sign-in ask before switching.
        put("sitemanager/" + TODAY + "/old", map("manager_id", "1", "project_name", "Greenwood", "login_id", "ravi@example.com", "status", "0"));
        signIn("ravi");
        // Until the switch is confirmed, no activity has been started.
        assertNull(started());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Previously you have been assigned to Greenwood. Do you really want to switch project?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        yes();
        assertEquals(SMMainActivity.class.getName(), started().getComponent().getClassName());
        Map<?, ?> event = (Map<?, ?>) get("sitemanager/" + TODAY);
        // After the switch, the old entry is gone rather than kept alongside the new one, so the
        // day still holds a single Skyline entry.
        assertEquals(1, event.size());
        Map<?, ?> entry = (Map<?, ?>) event.values().iterator().next();
        assertEquals("Skyline Ravi Kumar", entry.get("project_name") + " " + entry.get("sfdc_manager_name"));
    }

    @Test
    public void startsADiscussionAndOpensTheToken() {
        Activity home = homeWithToken("reg", "");
        shows(texts(home), "7\nAsha\n<1 min\nSTART\n");
        // Tapping START marks the discussion as started (discussion_over "2"), copies the same
        // start time into the token entry, and sets the manager's status to "1". The row then
        // shows END.
        clickRow(home, R.id.rv_sm, R.id.tv_status);
        Map<?, ?> user = (Map<?, ?>) get(USER);
        assertEquals("2", user.get("discussion_over"));
        String index = "sitemanager/" + TODAY + "/" + prefs().getString("sitemanager_index", "");
        assertEquals(user.get("discussion_starttime"), get(index + "/tokenId/" + ID + "/start_time"));
        assertEquals("1", get(index + "/status"));
        shows(texts(home), "Asha\n<1 min\nEND\n");

        clickRow(home, R.id.rv_sm, 0);
        shows(texts(home), "Close\n7\nAsha\nnull\n9876500007\n");
        // The profile covers the list behind it and takes its touches.
        android.view.View profile = (android.view.View) home.findViewById(R.id.button_close).getParent().getParent();
        assertTrue(profile.getBackground() != null && profile.isClickable());
    }

    @Test
    public void menuOpensInboxRegistrationProfileAndLogsOut() {
        Activity home = login("ravi");
        // An unread direct message for ravi. The timestamp is stored as a number, not as a string.
        put("notifications/1", map("customer_name", "Asha", "login_id", "ravi", "token_id", "7", "timestamp", System.currentTimeMillis(),
                "manager_name", "Ravi Kumar", "message", "", "service", "0", "type", "direct_message"));
        Activity inbox = menu(home, R.id.action_notifications);
        ((ListView) inbox.findViewById(R.id.lv_notification)).layout(0, 0, 1000, 2000);
        shows(texts(inbox), "Asha\n\nToken no is 7\n");
        Activity registration = menu(home, R.id.action_register_obm);
        assertEquals(MobileValidationActivity.class, registration.getClass());
        // The registration screen learns from its extras that the sales manager opened it for an
        // OBM registration.
        assertEquals("SM obm_reg", registration.getIntent().getStringExtra("from") + " " + registration.getIntent().getStringExtra("reg_type"));
        shows(texts(menu(home, R.id.action_profile)), "Ravi Kumar\nravi@example.com\n9800000001\n");
        shadowOf(home).clickMenuItem(R.id.action_logout);
        // Logging out clears every preference, including sitemanager_index, and returns to the
        // login screen.
        assertTrue(prefs().getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void feedbackClosesTheToken() {
        login("sitemanager1");
        Activity form = endDiscussion("reg", 25);
        // The elapsed time is shown in whole minutes: a start 25 minutes ago shows "25".
        assertEquals("25", ((TextView) form.findViewById(R.id.et_time)).getText().toString());
        type(form, R.id.et_followupdate, "20-1-2030");
        type(form, R.id.et_residence_address, "12 MG Road");
        type(form, R.id.et_pincode, "560001");
        // The chip indices match the stored values asserted below: potential 1 gives Hot, likes 1
        // gives Size/Plans, funding 4 gives Others plus the typed text, configuration 3 gives 3
        // BHK, walk-in time 0 gives Morning, and duration 2 gives "30 mins - 1 hr".
        chip(form, R.id.flexbox_customer_potential_to_book, 1);
        chip(form, R.id.flexbox_customer_like_about_us, 1);
        chip(form, R.id.flexbox_source_of_funding, 4);
        type(form, R.id.et_sourceoffunding, "Sale of a plot");
        chip(form, R.id.flexbox_configuration, 3);
        chip(form, R.id.flexbox_walkintime, 0);
        chip(form, R.id.flexbox_duration_of_engagement, 2);
        ((RatingBar) form.findViewById(R.id.rating_customer)).setRating(4);
        type(form, R.id.et_feedback, "Liked the three bedroom plan, wants a corner flat facing east.");
        click(form, R.id.btn_submit);

        Map<?, ?> feedback = (Map<?, ?>) ((Map<?, ?>) get("manager_feedback/" + TODAY + "/Skyline")).values().iterator().next();
        // elapsed_time is stored in milliseconds, so dividing by 60000 gives back the 25 minutes.
        assertEquals("7 Hot 25", feedback.get("token_id") + " " + feedback.get("customer_potential_to_book") + " " + (Long) feedback.get("elapsed_time") / 60000);
        assertEquals("Size/Plans|Others - Sale of a plot|3 BHK|Morning|4.0|30 mins - 1 hr", feedback.get("customer_likes") + "|" + feedback.get("source_of_funding")
                + "|" + feedback.get("config") + "|" + feedback.get("walkin_time") + "|" + feedback.get("rating") + "|" + feedback.get("duration_of_engagement"));
        Map<?, ?> user = (Map<?, ?>) get(USER);
        // Submitting marks the customer's discussion as over ("3") and stores its duration, which
        // is 25 minutes here as well.
        assertEquals("3 25", user.get("discussion_over") + " " + (Long) user.get("discussion_duration") / 60000);
        assertEquals(feedback.get("end_time"), user.get("discussion_endtime"));
        Map<?, ?> manager = (Map<?, ?>) ((Map<?, ?>) get("sitemanager/" + TODAY)).values().iterator().next();
        // The manager is free again: status "0" and no tokenId node left.
        assertEquals("0", manager.get("status"));
        assertNull(manager.get("tokenId"));
        assertEquals(SMMainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void feedbackFormChecks() {
        Activity form = endDiscussion("reg", 10);
        // The checks run in a fixed order, and each submit reports only the first one that fails:
        // follow-up date, then address with pincode, then potential to book, then feedback length.
        // "Too short" has 9 characters, below the minimum of 50.
        shows(tap(form, R.id.btn_submit), "Please Enter Next Followup Date");
        type(form, R.id.et_followupdate, "20-1-2030");
        shows(tap(form, R.id.btn_submit), "Please Enter Residential Address and Pincode");
        type(form, R.id.et_residence_address, "12 MG Road");
        type(form, R.id.et_pincode, "560001");
        shows(tap(form, R.id.btn_submit), "Please Select Customer Potential To Book");
        chip(form, R.id.flexbox_customer_potential_to_book, 2);
        type(form, R.id.et_feedback, "Too short");
        shows(tap(form, R.id.btn_submit), "Feedback Minimum 50 Characters");
        // No failing submit writes anything under manager_feedback.
        assertNull(get("manager_feedback"));
    }

    @Test
    public void obmFeedbackClosesTheMeeting() {
        Activity home = homeWithToken("obm_reg", "");
        // The first tap on an OBM token starts the meeting and copies the customer's generated_otp
        // into the token entry's customer_otp.
        clickRow(home, R.id.rv_sm, R.id.tv_status);
        String index = "sitemanager/" + TODAY + "/" + prefs().getString("sitemanager_index", "");
        assertEquals(get("obm_" + USER + "/generated_otp"), get(index + "/tokenId/" + ID + "/customer_otp"));
        // Moves the start back 40 minutes so the stored duration comes out as 40.
        put(index + "/tokenId/" + ID + "/start_time", minutesAgo(40));
        // The second tap is END, which asks for confirmation and then opens the OBM feedback form
        // instead of the regular one.
        clickRow(home, R.id.rv_sm, R.id.tv_status);
        yes();
        Activity form = next();
        assertEquals(OBMManagerFeedback.class, form.getClass());
        // The form asked for the location; once it is allowed, the feedback carries where the meeting was.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(form).getLastRequestedPermission().requestedPermissions[0]);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.97);
        // A last known GPS fix must be in place before the grant is delivered; the feedback's
        // latitude, 12.97, comes from this fix. Request code 101 is the one passed to
        // onRequestPermissionsResult.
        shadowOf((LocationManager) form.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        form.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        shows(tap(form, R.id.btn_submit), "Please Select Rating");
        ((android.widget.Spinner) form.findViewById(R.id.sp_rating)).setSelection(1);
        shows(tap(form, R.id.btn_submit), "Please Enter Comments");
        type(form, R.id.et_comments, "Met at home, keen on a villa");
        // Project chip index 1 is stored as "Greenwood" under projects_discussed.
        chip(form, R.id.flex_project, 1);
        click(form, R.id.btn_submit);

        Map<?, ?> feedback = (Map<?, ?>) ((Map<?, ?>) get("obm_manager_feedback/" + TODAY + "/Skyline")).values().iterator().next();
        assertEquals("Hot Greenwood Ravi Kumar 12.97", feedback.get("rating") + " " + feedback.get("projects_discussed") + " " + feedback.get("meeting_done_by")
                + " " + feedback.get("latitude"));
        Map<?, ?> user = (Map<?, ?>) get("obm_" + USER);
        assertEquals("3 40", user.get("discussion_over") + " " + (Long) user.get("discussion_duration") / 60000);
        // Closing an OBM meeting removes the manager's whole tokenId node.
        assertNull(get(index + "/tokenId"));
        assertEquals(SMMainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void customerRatesTheMeetingThenTheManagersForm() {
        login("ravi");
        // The extras that the customer's rating screen reads. elapsed_time 1800000 ms is 30
        // minutes and is passed on unchanged to the manager's form.
        Intent intent = new Intent().putExtra("customer_name", "Asha").putExtra("token_id", "7").putExtra("start_time", minutesAgo(30))
                .putExtra("end_time", String.valueOf(System.currentTimeMillis())).putExtra("elapsed_time", "1800000")
                .putExtra("ChildCnt", "1").putExtra("gIndex", ID);
        Activity rating = start(SMCustomerFeedbackActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), SMCustomerFeedbackActivity.class));
        chip(rating, R.id.flexbox_ques1, 1);
        // Choosing chip index 9 as well requires a reason in text. The chosen chips travel
        // together as "Location,Others - Parking".
        chip(rating, R.id.flexbox_ques1, 9);
        shows(tap(rating, R.id.btn_submit), "Please Enter what is the other reason");
        type(rating, R.id.et_quest1, "Parking");
        ((ViewGroup) rating.findViewById(R.id.smile_rating_ques2)).getChildAt(3).performClick();
        click(rating, R.id.btn_submit);
        Activity thanks = next();
        assertEquals(ThankfulMsgActivity.class, thanks.getClass());
        click(thanks, R.id.btn_smfeedback);
        Intent form = started();
        assertEquals(SMFeedbackActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("4 Location,Others - Parking 7 " + ID + " 1800000", form.getStringExtra("question1") + " " + form.getStringExtra("question2")
                + " " + form.getStringExtra("token_id") + " " + form.getStringExtra("gIndex") + " " + form.getStringExtra("elapsed_time"));
    }

    @Test
    public void visitorFeedbackFoundByMobile() {
        Activity home = homeWithToken("reg", "");
        Activity search = menu(home, R.id.action_feedback_r4u);
        // Submitting an empty search asks for a mobile or token number.
        shows(tap(search, R.id.bn_done), "Enter Mobile Number or Token Number");
        type(search, R.id.et_phone_number, "9876500007");
        shows(tap(search, R.id.bn_done), "Name : Asha");
        type(search, R.id.et_phone_number, "9000000000");
        // Searching for an unknown number shows "No record found" and must also clear Asha's
        // earlier result.
        String unknown = tap(search, R.id.bn_done);
        shows(unknown, "No record found");
        assertFalse(unknown, unknown.contains("Name : Asha"));
        type(search, R.id.et_phone_number, "9876500007");
        shows(tap(search, R.id.bn_done), "Name : Asha");
        type(search, R.id.et_feedback, "Wants a second visit with family");
        click(search, R.id.bn_submit);
        // The visitor feedback is written to the customer's record and to manager_feedback under
        // the same key, together with the manager's name.
        assertEquals("Wants a second visit with family", get(USER + "/feedback"));
        assertEquals("Wants a second visit with family", get("manager_feedback/" + TODAY + "/Skyline/" + ID + "/feedback"));
        assertEquals("Ravi Kumar", get("manager_feedback/" + TODAY + "/Skyline/" + ID + "/manager_name"));
        assertEquals(SMMainActivity.class.getName(), started().getComponent().getClassName());
        // Opened for a token that today's records lack, the close writes no status at the project node.
        Intent token = new Intent(RuntimeEnvironment.getApplication(), SMFeedR4UActivity.class);
        // Token "9" with gIndex "x_9" has no record today. Closing it must not write a stray
        // discussion_over directly under the project node.
        Activity closing = start(SMFeedR4UActivity.class, token.putExtra("token_id", "9").putExtra("discussion_over", "6").putExtra("gIndex", "x_9"));
        type(closing, R.id.et_feedback, "Left early");
        click(closing, R.id.bn_submit);
        assertNull(get("users/" + TODAY + "/Skyline/discussion_over"));
    }

    @Test
    public void managerIsAvailableAgain() {
        Activity home = login("ravi");
        String status = "sitemanager/" + TODAY + "/" + prefs().getString("sitemanager_index", "") + "/status";
        // Puts the manager on status "2", the status that SiteHeadTest's grid lists under Break.
        put(status, "2");
        // The availability screen's yes button puts the status back to "0".
        click(menu(home, R.id.action_available), R.id.btn_yes);
        assertEquals("0", get(status));
    }

    @Test
    public void completedCustomersWithTimeSpent() {
        Activity home = login("ravi");
        // Today's event date, which the customer list goes by.
        put("event_dates/-Pz", map("event_date", TODAY));
        String users = "users/" + TODAY + "/Skyline/";
        // Only completed customers (discussion_over "3") are listed. Durations of 1,500,000 ms and
        // 300,000 ms show as 25 and 5 minutes; Chitra, still at "2", is left out.
        put(users + "a_3", map("id", "a_3", "token", "3", "name", "Asha", "mobile", "9876500003", "date", TODAY, "sales_manager_id", "1", "discussion_over", "3", "discussion_duration", 1500000L));
        put(users + "b_4", map("id", "b_4", "token", "4", "name", "Bala", "mobile", "9876500004", "date", TODAY, "sales_manager_id", "1", "discussion_over", "3", "discussion_duration", 300000L));
        put(users + "c_5", map("id", "c_5", "token", "5", "name", "Chitra", "date", TODAY, "sales_manager_id", "1", "discussion_over", "2"));
        Activity list = menu(home, R.id.action_customer_list);
        put(users + "b_4/feedback", "Call back");
        ((ListView) list.findViewById(R.id.lvCustomerList)).layout(0, 0, 1000, 2000);
        String shown = texts(list);
        shows(shown, "Asha\n9876500003\n" + TODAY + "\nTime Spent:25 min");
        shows(shown, "Bala\n9876500004\n" + TODAY + "\nTime Spent:5 min");
        assertFalse(shown.contains("Chitra"));
        put(users + "c_5/discussion_duration", 600000L);
        // Completing Chitra while the list is open adds her row live. She has no mobile number, so
        // that line is empty, and 600,000 ms shows as 10 minutes.
        put(users + "c_5/discussion_over", "3");
        shows(texts(list), "Chitra\n\n" + TODAY + "\nTime Spent:10 min");
    }

    @Test
    public void yesNoQuestionnaire() {
        // Questions stored under keys "1" and "2" are shown as "1)" and "2)", each with a Yes and
        // a No option.
        put("feedback_questions", map("1", "Did you like the model flat?", "2", "Would you visit again?"));
        Activity questions = start(CustFeebackLikeActivity.class);
        assertTrue(texts(questions).startsWith("Century\n1) Did you like the model flat?\nYes\nNo\n2) Would you visit again?\nYes\nNo\n"));
    }
}
