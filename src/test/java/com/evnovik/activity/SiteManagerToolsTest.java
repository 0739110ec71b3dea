/*
 * Robolectric tests for the site manager's token tools and the notification screen. Each test
 * drives a real activity through the fixture's helpers, then checks both what the screen lists and
 * what was written to the database. Customer records are seeded under today's Skyline branch with
 * customer(), whose returned key is joined onto USERS to read single fields back. Two tests take a
 * screen through pause, stop and restart, then check that records written afterwards still show
 * up.
 */
package com.evnovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import com.evnovik.R;

import org.junit.Test;

public class SiteManagerToolsTest extends SiteManagerFixture {
    /**
     * Path prefix of today's Skyline customer records; a key from customer() plus a field
     * completes it, e.g. USERS + asha + "/token".
     */
    static final String USERS = "users/" + TODAY + "/Skyline/";

    /**
     * The parent of the view showing the text is the list row, so controls inside that row, such
     * as the edit icon, can be found from it.
     */
    static View row(Activity screen, String text) {
        return (View) withText(screen, text).getParent();
    }

    @Test
    public void pendingTokenIsMarkedWaiting() {
        signIn();
        // The last argument is the discussion_over status. The expected text below shows 0 as
        // Pending and 5 as Waiting, while Chitra's 3 is left out of this list.
        String asha = customer("users", TODAY, "Skyline", "1", "Asha", "0");
        customer("users", TODAY, "Skyline", "2", "Bala", "5");
        customer("users", TODAY, "Skyline", "3", "Chitra", "3");
        Activity screen = drawer(R.id.nav_token_status).get();
        assertEquals("Token Status\n1\nAsha\nPending\nMark As waiting\n2\nBala\nWaiting\n-\n", texts(screen));
        tap(screen, "Mark As waiting");
        // Marking writes 5, the same value Bala was seeded with, so Asha's row then reads Waiting.
        assertEquals("5", get(USERS + asha + "/discussion_over"));
        assertTrue(texts(screen), texts(screen).contains("Asha\nWaiting"));
    }

    @Test
    public void duplicateTokenNumbersAreCorrected() {
        signIn();
        String asha = customer("users", TODAY, "Skyline", "7", "Asha", "0");
        customer("users", TODAY, "Skyline", "8", "Bala", "0");
        // Asha and Chitra share token 7 while Bala's 8 is unique; only the repeated tokens get a
        // visible edit icon.
        customer("users", TODAY, "Skyline", "7", "Chitra", "0");
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = drawer(R.id.nav_edit_token);
        Activity screen = controller.get();
        assertEquals(View.GONE, row(screen, "Bala").findViewById(R.id.iv_edit).getVisibility());
        assertEquals(View.VISIBLE, row(screen, "Chitra").findViewById(R.id.iv_edit).getVisibility());
        assertEquals(View.VISIBLE, row(screen, "Asha").findViewById(R.id.iv_edit).getVisibility());
        // Clears any earlier snackbar so the Updated Successfully message checked later comes from
        // this update.
        noSnackbar();
        row(screen, "Asha").findViewById(R.id.iv_edit).performClick();
        idle();
        tap(dialog(), "Update");
        // Submitting with the token field left empty is refused with a prompt and nothing is
        // written.
        assertTrue(texts(screen).contains("Enter Token to Update"));
        ((android.widget.EditText) dialog().findViewById(R.id.et_tokenid)).setText("9");
        tap(dialog(), "Update");
        assertEquals("9", get(USERS + asha + "/token"));
        assertTrue(texts(screen), shown(screen).contains("Updated Successfully"));
        // With Asha now on 9, Chitra's 7 is no longer repeated, so her icon hides without the
        // screen being reopened.
        assertEquals(View.GONE, row(screen, "Chitra").findViewById(R.id.iv_edit).getVisibility());
        // Back from another screen, the list follows the database again: a new duplicate gets its icon.
        controller.pause().stop().restart().start().resume();
        // Devi reuses Bala's token 8, making that number a duplicate, so its icon must reappear on
        // the resumed screen.
        customer("users", TODAY, "Skyline", "8", "Devi", "0");
        assertEquals(View.VISIBLE, row(screen, "Devi").findViewById(R.id.iv_edit).getVisibility());
    }

    @Test
    public void pendingTokenIsDroppedWithAReasonAndReverted() {
        signIn();
        String asha = customer("users", TODAY, "Skyline", "1", "Asha", "0");
        String bala = customer("users", TODAY, "Skyline", "2", "Bala", "0");
        // Seeded with status 4 and a feedback, Chitra is already a drop-out, so she is absent from
        // the pending rows checked below.
        customer("users", TODAY, "Skyline", "3", "Chitra", "4", "feedback", "Test Token");
        Activity screen = drawer(R.id.nav_dropout).get();
        View list = screen.findViewById(R.id.lv_pending_userlist);
        // Cut from the first token row so the header above the list is ignored.
        assertEquals("1\nAsha\nPending\n2\nBala\nPending\n", texts(screen).substring(texts(screen).indexOf("1\nAsha")));
        // An event date added meanwhile keeps the shown date, which the writes below go to.
        ref("event_dates").push().child("event_date").setValue("01-01-2099");
        idle();
        tap(screen, "Asha");
        click(screen, R.id.tv_add_to_drop);
        tap(dialog(), "Submit");
        // Submit with no reason chosen is refused and the dialog stays open.
        assertTrue(texts(screen).contains("Please select reason for Token Drop Out"));
        tap(dialog(), "Left @Model Flat");
        tap(dialog(), "Submit");
        // Dropping writes status 4, the value Chitra was seeded with, and stores the chosen reason
        // as feedback.
        assertEquals(map("discussion_over", "4", "feedback", "Left @Model Flat"), map("discussion_over", get(USERS + asha + "/discussion_over"), "feedback", get(USERS + asha + "/feedback")));
        assertTrue(shown(screen).contains("Token has been Dropped Out"));
        tap(screen, "Bala");
        click(screen, R.id.tv_add_to_drop);
        tap(dialog(), "SM requested DO");
        tap(dialog(), "Submit");
        tap(dialog(), "Submit");
        // This reason needs a manager's name; Submit with the name empty is refused by a toast.
        assertEquals("Enter SM Name..!!", toast());
        ((android.widget.EditText) dialog().findViewById(R.id.et_sm_name)).setText("Ravi");
        tap(dialog(), "Submit");
        // The typed name is appended to the reason after " - ".
        assertEquals("SM requested DO - Ravi", get(USERS + bala + "/feedback"));
        tap(screen, "Drop Out");
        tap(screen, "Pending");
        customer("users", TODAY, "Skyline", "4", "Divya", "0");
        // A customer added while the Pending tab is shown appears without a refresh.
        assertTrue(texts(screen), texts(screen).contains("Drop Out\n4\nDivya\nPending\nToken"));
        ((Spinner) screen.findViewById(R.id.spinner_filter)).setSelection(1);
        String shown = shown(screen);
        // Filter position 1 lists the drop-outs: the two just dropped plus Chitra, who was seeded
        // with status 4.
        assertTrue(shown, shown.contains("1\nAsha\nDrop Out\n2\nBala\nDrop Out\n3\nChitra\nDrop Out\n"));
        tap(list, "Drop Out");
        // Tapping a drop-out's status shows its stored reason in a read-only dialog.
        assertEquals("Left @Model Flat", dialogText(R.id.et_description));
        tap(dialog(), "Close");
        tap(screen, "Asha");
        click(screen, R.id.tv_add_to_drop);
        // The same control on a dropped-out customer reverts the status to 0, i.e. back to
        // Pending.
        assertEquals("0", get(USERS + asha + "/discussion_over"));
        assertTrue(shown(screen).contains("Token Reverted back"));
    }

    @Test
    public void todaysTokensListNewestFirstFromTheRegistrationScreen() {
        Activity desk = login("user1");
        customer("users", TODAY, "Skyline", "1", "Asha", "0");
        String bala = customer("users", TODAY, "Skyline", "2", "Bala", "0");
        click(desk, R.id.iv_tokenlist);
        // Builds the token list from the intent the icon click started, so it receives whatever
        // extras the registration screen passes.
        org.robolectric.android.controller.ActivityController<AllTokenListActivity> controller = org.robolectric.Robolectric.buildActivity(AllTokenListActivity.class, started()).setup();
        Activity screen = controller.get();
        idle();
        // Newest first: token 2 is listed above token 1.
        assertTrue(texts(screen), texts(screen).contains("Project Name - Skyline\n2\nBala\n\n1\nAsha\n"));
        customer("users", TODAY, "Skyline", "3", "Chitra", "0");
        put(USERS + bala + "/name", "Bala K");
        // Both a new record and a changed name show up live, and the new token goes to the top.
        assertTrue(texts(screen), texts(screen).contains("Skyline\n3\nChitra\n\n2\nBala K\n\n1\nAsha\n"));
        click(screen, R.id.iv_refresh);
        assertEquals("Page Refreshed!", toast());
        // Refresh keeps the same order and contents.
        assertTrue(texts(screen), texts(screen).contains("Skyline\n3\nChitra\n\n2\nBala K\n\n1\nAsha\n"));
        // Back from another screen, the list follows the database again.
        controller.pause().stop().restart().start().resume();
        customer("users", TODAY, "Skyline", "4", "Devi", "0");
        // Devi's token 4 lands above 3 after the restart, showing the list is listening again.
        assertTrue(texts(screen), texts(screen).contains("Skyline\n4\nDevi\n\n3\nChitra\n"));
    }

    /**
     * Seeds a notification and its read-status entry under the same id; login decides whose screen
     * lists it, and read_status starts at 0.
     */
    static void notification(String n, String login, String customer, String token) {
        put("notifications/" + n, map("customer_name", customer, "message", "Customer " + customer + " is assigned to you", "login_id", login, "manager_id", "1",
                "manager_name", "Ravi Kumar", "timestamp", 1765000000000L, "token_id", token, "project_name", "Skyline", "type", "direct_message", "service", "0"));
        put("notification_status/" + n, map("notification_id", n, "read_status", "0", "login_id", login));
    }

    @Test
    public void notificationsAreReadMarkedReadAndDeleted() {
        Activity smHome = login("ravi");
        notification("1", "ravi", "Asha", "5");
        notification("2", "ravi", "Bala", "6");
        notification("3", "arjun", "Chitra", "7");
        shadowOf(smHome).clickMenuItem(R.id.action_notifications);
        Activity screen = next();
        String shown = texts(screen);
        // Only ravi's two appear, Bala's above Asha's, and arjun's Chitra is not shown.
        assertTrue(shown, shown.contains("Bala\n\nToken no is 6") && shown.indexOf("Bala") < shown.indexOf("Asha") && !shown.contains("Chitra"));
        // Opening the screen marks only the listed notifications read; arjun's stays 0.
        assertEquals(java.util.Arrays.asList("1", "1", "0"), java.util.Arrays.asList(get("notification_status/1/read_status"), get("notification_status/2/read_status"), get("notification_status/3/read_status")));
        ((View) withText(screen, "Asha").getParent().getParent()).findViewById(R.id.iv_delete).performClick();
        idle();
        tap(dialog(), "Yes");
        assertEquals("Deleted Successfully", toast());
        assertEquals(null, get("notifications/1"));
        // Deleting removes both the notification and its status entry.
        assertEquals(null, get("notification_status/1"));
        // With one row left, the screen's first delete icon is the remaining notification's.
        click(screen, R.id.iv_delete);
        tap(dialog(), "Yes");
        assertEquals(null, get("notifications/2"));
        assertEquals(null, get("notification_status/2"));
        assertTrue(texts(screen), texts(screen).contains("No notifications"));
    }
}
