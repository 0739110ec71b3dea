/*
 * Robolectric tests of the report screens that the site manager's drawer opens: the walk-in and
 * OBM day reports with their feedback views, SFDC sync status, token counts per project, and the
 * revisit list and counts. Each test signs in with today as an event date, writes customer and
 * feedback records at slash-separated paths, opens the screen through drawer, and reads the shown
 * texts. Records written after a screen is open, sometimes after an ActivityController lifecycle
 * round trip, check that the screen still follows the data live.
 */
package com.evnovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.evnovik.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class SiteManagerReportsTest extends SiteManagerFixture {
    /**
     * Path prefix of today's walk-in manager feedback for the Skyline project, with the entry key
     * appended.
     */
    static final String FEEDBACK = "manager_feedback/" + TODAY + "/Skyline/";

    @Test
    public void walkInDayReportOpensDetailsAndStaysLiveAfterwards() {
        signIn();
        // A discussion_duration of 600000 ms is shown as "10 mins" (600000 / 60000 = 10).
        customer("users", TODAY, "Skyline", "1", "Asha", "3", "sales_manager_name", "Ravi Kumar", "sales_manager_id", "1", "discussion_duration", "600000");
        customer("users", TODAY, "Skyline", "2", "Bala", "4", "feedback", "Test Token");
        put("assigned_sales_managers/" + TODAY + "/Skyline/1", map("manager_name", "Ravi Kumar", "manager_id", "1"));
        ActivityController<? extends Activity> report = drawer(R.id.nav_customer_details);
        Activity screen = report.get();
        String shown = texts(screen);
        assertTrue(shown, shown.contains("Asha\nRavi Kumar") && shown.contains("10 mins") && shown.contains("Completed") && shown.contains("Bala"));
        // Bala's status leads to Drop out, and tapping it shows his stored feedback as the reason.
        tap(screen, "Drop out");
        assertEquals("Test Token", dialogText(R.id.et_description));
        ((Spinner) screen.findViewById(R.id.sp_sales_manager)).setSelection(1);
        idle();
        customer("users", TODAY, "Skyline", "3", "Chitra", "0");
        shown = texts(screen);
        assertTrue(shown, shown.contains("Asha") && !shown.contains("Bala") && !shown.contains("Chitra"));
        tap(screen, "Asha");
        Intent details = started();
        assertEquals(FullCustomerDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("tokenId"));
        // After a full stop and restart, Divya is written and must appear, so the list keeps
        // updating across the lifecycle.
        report.pause().stop().restart().resume();
        customer("users", TODAY, "Skyline", "4", "Divya", "1", "sales_manager_name", "Ravi Kumar", "sales_manager_id", "1");
        assertTrue(texts(screen).contains("Divya"));
    }

    @Test
    public void feedbackOfACompletedTokenOpensFromTheReport() {
        signIn();
        customer("users", TODAY, "Skyline", "1", "Asha", "3", "sales_manager_name", "Ravi Kumar");
        // The first entry has no token_id or manager. The feedback view is expected to show the
        // fields of the entry matching token 1 and Ravi Kumar, in the order asserted.
        put(FEEDBACK + "-r4u_7", map("feedback", "Walked around"));
        put(FEEDBACK + "-fb_2", map("token_id", "1", "manager_name", "Ravi Kumar", "customer_name", "Asha", "feedback", "Liked the 3 BHK",
                "customer_feedback", "Good", "customer_potential_to_book", "High", "next_followup_date", "0", "next_revisit_date", "0", "resident_address", "0", "pincode", "0"));
        Activity screen = drawer(R.id.nav_customer_details).get();
        tap(screen, "Completed");
        String shown = texts(next());
        assertTrue(shown, shown.contains("Ravi Kumar\nAsha\n1\nLiked the 3 BHK\nGood\nHigh"));
    }

    @Test
    public void obmDayReportShowsObmFeedbackAndStaysLive() {
        signIn();
        // An OBM customer and a walk-in customer share token 1. The OBM feedback view must show
        // the OBM comments and not the walk-in feedback.
        customer("obm_users", TODAY, "Skyline", "1", "Deepa", "3", "sales_manager_name", "Ravi Kumar", "reg_type", "obm_reg");
        customer("users", TODAY, "Skyline", "1", "Asha", "3");
        put(FEEDBACK + "-fb_1", map("token_id", "1", "manager_name", "Ravi Kumar", "customer_name", "Asha", "feedback", "Walk-in feedback",
                "customer_feedback", "Good", "customer_potential_to_book", "High", "next_followup_date", "0", "next_revisit_date", "0"));
        put("obm_manager_feedback/" + TODAY + "/Skyline/-ob_1", map("token_id", "1", "manager_name", "Ravi Kumar", "customer_name", "Deepa",
                "customer_potential_to_book", "Medium", "comments", "Wants a site visit", "next_action_date", "---"));
        put("assigned_sales_managers/" + TODAY + "/Skyline/1", map("manager_name", "Ravi Kumar", "manager_id", "1"));
        ActivityController<? extends Activity> report = drawer(R.id.nav_obmcustomer_details_ss);
        Activity screen = report.get();
        assertTrue(texts(screen), texts(screen).contains("Deepa"));
        tap(screen, "Completed");
        String shown = texts(next());
        assertTrue(shown, shown.contains("Deepa") && shown.contains("Wants a site visit") && !shown.contains("Walk-in feedback"));
        report.pause().stop().restart().resume();
        ((Spinner) screen.findViewById(R.id.sp_sales_manager)).setSelection(1);
        idle();
        customer("obm_users", TODAY, "Skyline", "2", "Esha", "0");
        customer("obm_users", TODAY, "Skyline", "3", "Farah", "1", "sales_manager_name", "Ravi Kumar", "sales_manager_id", "1");
        shown = texts(screen);
        assertTrue(shown, shown.contains("Farah") && !shown.contains("Esha"));
    }

    @Test
    public void sfdcStatusFiltersAndShowsTheError() {
        signIn();
        // Real ids show as Done, "error" as Error and "0" as Pending. Rows are listed by token in
        // descending order, as the asserted text runs 3, 2, 1.
        customer("users", TODAY, "Skyline", "1", "Asha", "3", "opportunity_id", "0061x", "task_id", "00T1x");
        customer("users", TODAY, "Skyline", "2", "Bala", "0", "opportunity_id", "error", "task_id", "error",
                "status_message", "Duplicate mobile", "task_errormessage", "Owner not found", "opportunity_status", "1");
        customer("users", TODAY, "Skyline", "3", "Chitra", "0", "opportunity_id", "0", "task_id", "0");
        Activity screen = drawer(R.id.nav_sfdc_status).get();
        assertTrue(texts(screen), texts(screen).contains("3\nPending\nPending\n2\nError\nError\n1\nDone\nDone"));
        ((Spinner) screen.findViewById(R.id.sp_filter)).setSelection(2);
        idle();
        // Filter entry 2 leaves only the errored token 2.
        assertTrue(texts(screen), texts(screen).contains("Token\n2\nError\nError\n"));
        // The tap is looked up within the list, so the first "Error" found is a row's. The dialog
        // shows status_message rather than task_errormessage.
        tap(screen.findViewById(R.id.rv_sfdc_status_list), "Error");
        assertEquals("Duplicate mobile", dialogText(R.id.et_description));
        ((Spinner) screen.findViewById(R.id.sp_filter)).setSelection(0);
        click(screen, R.id.iv_refresh);
        // Both new customers lack SFDC ids, so they show as Pending above token 3. Divya's later
        // discussion_over change does not alter that.
        String divya = customer("users", TODAY, "Skyline", "4", "Divya", "0");
        put("users/" + TODAY + "/Skyline/" + divya + "/discussion_over", "1");
        customer("users", TODAY, "Skyline", "5", "Esha", "0");
        assertTrue(texts(screen), texts(screen).contains("5\nPending\nPending\n4\nPending\nPending\n3"));
    }

    @Test
    public void tokenCountPerProjectFollowsThePickedDate() {
        signIn();
        customer("users", TODAY, "Skyline", "1", "Asha", "0");
        customer("users", TODAY, "Skyline", "2", "Bala", "0");
        customer("users", TODAY, "Greenwood", "1", "Chitra", "0");
        customer("users", "13-01-2024", "Skyline", "1", "Divya", "3");
        Activity screen = drawer(R.id.nav_project_token).get();
        assertTrue(texts(screen), texts(screen).contains("Skyline\n2\nGreenwood\n1"));
        ((ProjectTokenCountActivity) screen).onDateSet(null, 2024, 0, 13);
        idle();
        customer("users", TODAY, "Skyline", "3", "Esha", "0");
        String shown = texts(screen);
        assertTrue(shown, shown.contains("13-01-2024") && shown.contains("Skyline\n1") && !shown.contains("Greenwood"));
        // Refresh confirms itself with a message in the screen's text.
        click(screen, R.id.iv_refresh);
        assertTrue(texts(screen).contains("Page Refreshed Successfully!!"));
    }

    @Test
    public void revisitsListByDateAndProjectAndCountPerProject() {
        signIn();
        // Asha's revisit is today's and Bala's is on 05-01-2024. The list shows only the picked
        // date, and tapping a row passes that record's key.
        put("revisit_registration/" + TODAY + "/Skyline/-r1", map("customer_name", "Asha", "mobile_number", "9845000001", "email", "asha@example.com", "feedback", "Came back"));
        put("revisit_registration/05-01-2024/Skyline/-r2", map("customer_name", "Bala", "mobile_number", "9845000002", "email", "bala@example.com"));
        Activity list = drawer(R.id.nav_revisitreglist).get();
        assertTrue(texts(list), texts(list).contains("Asha"));
        ((RevisitListAllocActivity) list).onDateSet(null, 2024, 0, 5);
        idle();
        String shown = texts(list);
        assertTrue(shown, shown.contains("05-01-2024") && shown.contains("Bala") && !shown.contains("Asha"));
        tap(list, "Bala");
        assertEquals("-r2", started().getStringExtra("key"));
        Activity counts = drawer(R.id.nav_revist_count).get();
        assertTrue(texts(counts), texts(counts).contains("Skyline\n1"));
        // 05-01-2024 is added as an event date before the counts screen's date is set to it.
        // Chitra, written today afterwards, must leave that day's Skyline count at 1.
        put("event_dates/-e1/event_date", "05-01-2024");
        ((RevisitCountActivity) counts).onDateSet(null, 2024, 0, 5);
        idle();
        put("revisit_registration/" + TODAY + "/Skyline/-r3", map("customer_name", "Chitra", "mobile_number", "9845000003", "email", "c@example.com"));
        assertTrue(texts(counts), texts(counts).contains("05-01-2024\nNo of Revisit Registrations\nSkyline\n1"));
    }
}
