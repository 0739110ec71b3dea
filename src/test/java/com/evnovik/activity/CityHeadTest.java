/*
 * Exercises the city head's screens with data builders shared with the site head tests: the home
 * grid of managers per project, the token list a manager opens, the dashboard with its counts and
 * percentage tables, and the all-customer list with its row taps and filters. Spinners and date
 * pickers are driven through those helpers, so each assertion reads the screen's whole visible
 * text after one user action. The dashboard test swaps RxJava's IO scheduler for a trampoline;
 * plainSchedulers resets it after every test, so later tests get the real schedulers.
 */
package com.evnovik.activity;

import static com.evnovik.activity.SiteHeadTest.checkIn;
import static com.evnovik.activity.SiteHeadTest.customer;
import static com.evnovik.activity.SiteHeadTest.dashboardInTheBackground;
import static com.evnovik.activity.SiteHeadTest.feedback;
import static com.evnovik.activity.SiteHeadTest.pick;
import static com.evnovik.activity.SiteHeadTest.refreshWithoutEventDates;
import static com.evnovik.activity.SiteHeadTest.select;
import static com.evnovik.activity.SiteHeadTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovik.AppFixture;
import com.evnovik.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class CityHeadTest extends AppFixture {
    @After
    public void plainSchedulers() {
        // Runs even when an assertion failed, so a replaced scheduler never leaks into the next
        // test.
        RxJavaPlugins.reset();
    }

    @Test
    public void cityHeadChoosesAProjectAndSeesItsManagers() {
        checkIn("Ravi Kumar", "1", "Skyline", "0");
        // checkIn returns the key of the manager's record; the token written under that key makes
        // this manager show Allocated (1).
        String meera = checkIn("Meera Nair", "2", "Greenwood", "3");
        // allocated_time is the current time in milliseconds as a string, and gIndex names the
        // customer record the details screen reads later.
        put("sitemanager/" + TODAY + "/" + meera + "/tokenId/-K_3", map("token_id", "3", "name", "Customer 3", "start_time", "",
                "end_time", "", "elapsed_time", "", "allocated_time", String.valueOf(System.currentTimeMillis()), "gIndex", "-R3_3"));
        customer(TODAY, "Greenwood", "3", "1", "", "", "sales_manager_id", "2", "sales_manager_name", "Meera Nair");
        Activity home = login("cityhead");
        // With no selection made, the home shows the first project, whose manager holds no token
        // and so is Available.
        assertEquals("Skyline\nAll SMs\nAvailable\nRavi Kumar\nDashboard\nCustomer Details\n", texts(home));
        select(home, R.id.sp_project, 1);
        assertEquals("Greenwood\nAll SMs\nAllocated (1)\nMeera Nair\nDashboard\nCustomer Details\n", texts(home));
        noSnackbar();
        ((GridView) home.findViewById(R.id.lvExecutiveList)).getChildAt(0).findViewById(R.id.ll_sales_manager).performClick();
        Activity tokens = next();
        // The city head only views tokens, so the assign button is gone.
        assertEquals(View.GONE, tokens.findViewById(R.id.btn_assign).getVisibility());
        assertTrue(texts(tokens).contains("Meera Nair\n"));
        // The customer behind the token is read from the chosen project, not from "All".
        tap(tokens, R.id.lv_tokenlist, 0, R.id.tv_token_number);
        String details = texts(next());
        assertTrue(details, details.startsWith("Customer & Manager Details\n3\nCustomer 3\nc3@example.com\n"));
        // Only the intents are checked here; the later tests open those screens themselves.
        click(home, R.id.bn_dashborad);
        assertEquals(CHDashboardActivity.class.getName(), started().getComponent().getClassName());
        click(home, R.id.bn_customerdetails);
        assertEquals(CHAllCustomerDetailsActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void cityHeadOfACityReopensItsHomeWithin24Hours() {
        // A splash screen started after this login goes straight to the city's grid; idleFor lets
        // the splash's delayed redirect run.
        assertEquals(CitySiteHeadGridActivity.class, login("cityheadblr").getClass());
        start(SplashScreenActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(CitySiteHeadGridActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void dashboardOfAChosenProject() {
        // The trampoline runs IO-scheduled work on the calling thread, so the dashboard's
        // background computation finishes before each click returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        String day = "13-01-2024";
        customer(day, "Greenwood", "1", "3", "1", "1", "annual_household_income", "3L to 6L", "cpcode", "Homes Realty - 12");
        customer(day, "Greenwood", "2", "0", "", "", "enquiry", "Direct Walkin", "annual_household_income", "3L to 6L");
        customer(day, "Greenwood", "3", "2", "", "", "config", "3 BHK", "enquiry", "Century Website");
        customer(day, "Skyline", "1", "3", "", "");
        put("assigned_sales_managers/" + day + "/Greenwood/-A2", map("manager_name", "Meera Nair", "manager_id", "2"));
        feedback(day, "Greenwood", "1", "Meera Nair", 1800000L, "Booked");
        Activity home = login("cityhead");
        click(home, R.id.bn_dashborad);
        Activity dash = next();
        // Skyline: one form from Newspaper, the booking sources still get their Total row.
        assertEquals(2, ((ListView) dash.findViewById(R.id.lv_bookingsource)).getCount());
        select(dash, R.id.sp_project, 1);
        click(dash, R.id.iv_refresh);
        String all = texts(dash);
        // Three forms at the second project: 2 of 3 is 66.7 and 1 of 3 is 33.3 with one decimal,
        // while the source tables use two decimals (33.33 %) and their Total row shows 100 %. The
        // 1800000 ms feedback appears as 30 min.
        assertTrue(all, all.startsWith("Century\nGreenwood\n13-01-2024\n13-01-2024\n3\n1\n\n\n\n0\n1\n2\n1\n66.7\n33.3\n1\n0\n1\n1\n"
                + "Meera Nair\n1\n30 min\nNewspaper\n1\n33.33 %\nCentury Website\n1\n33.33 %\nDirect Walkin\n1\n33.33 %\nTotal\n3\n100 %\n"));
        // Two of the three forms carry 3L to 6L, hence 66.67 %. The cpcode keeps only the part
        // before " - ", and its single form is 100.00 %.
        assertTrue(all, all.endsWith("\n3L to 6L\n2\n66.67 %\nTotal\n3\n66.67 %\nHomes Realty\n1\n100.00 %\nTotal\n1\n100 %\n"));
        // 06-01-2024 had no customer, manager or feedback at Greenwood.
        pick(dash, R.id.rl_to_calendar, "Datepickerdialog1", 6);
        // Both ends move to the same day, so the range is a single day; counts become 0 and the
        // percentage cells stay empty.
        pick(dash, R.id.rl_from_calendar, "Datepickerdialog", 6);
        assertEquals("Century\nGreenwood\n06-01-2024\n06-01-2024\n0\n0\n\n\n\n0\n0\n0\n0\n\n\n0\n0\n0\n0\n", texts(dash));
    }

    @Test
    public void dashboardIsComputedInTheBackground() throws Exception {
        // Goes through the site head's helper with the city head login; a forms total of 1 and a
        // visible budget table show that the background result reached the screen.
        Activity dash = dashboardInTheBackground("cityhead");
        assertEquals("1", ((TextView) dash.findViewById(R.id.tv_totalsvforms)).getText().toString());
        assertEquals(View.VISIBLE, dash.findViewById(R.id.ll_tablebudget).getVisibility());
    }

    @Test
    public void dashboardWithoutEventDatesRefreshesNothing() {
        // The check is shared with the site head, so both roles must refresh nothing when no event
        // dates exist.
        refreshWithoutEventDates("cityhead");
    }

    @Test
    public void customersOfAProjectRangeAndManager() {
        String day = "13-01-2024";
        // The 600000 ms discussion shows as 10 mins; the earlier day's customer 7 and the first
        // project's customer stay outside the first range and project.
        customer(day, "Greenwood", "1", "3", "1", "1", "sales_manager_id", "2", "sales_manager_name", "Meera Nair", "discussion_duration", "600000");
        customer(day, "Greenwood", "2", "4", "", "", "feedback", "Too far");
        customer(day, "Skyline", "1", "0", "", "");
        customer("06-01-2024", "Greenwood", "7", "0", "", "");
        put("assigned_sales_managers/" + day + "/Greenwood/-A2", map("manager_name", "Meera Nair", "manager_id", "2"));
        feedback(day, "Greenwood", "1", "Meera Nair", 600000L, "Warm");
        Activity home = login("cityhead");
        click(home, R.id.bn_customerdetails);
        Activity list = next();
        // The list opens on the first project with All managers, over a range of one day.
        assertTrue(texts(list).startsWith("All Customer Details\n13-01-2024\n13-01-2024\nSkyline\nAll\n1\nCustomer 1\n---\n"));
        select(list, R.id.sp_project, 1);
        String rows = texts(list);
        assertTrue(rows, rows.contains("\nGreenwood\nAll\n1\nCustomer 1\nMeera Nair\n13-01-2024\n"));
        assertTrue(rows, rows.contains("\n10 mins\nCompleted\nDone\nCompleted\n2\nCustomer 2\n---\n13-01-2024\n"));
        // Row 1's allotment opens a dialog whose description field is prefilled with that
        // customer's feedback.
        tap(list, R.id.lv_manager_list, 1, R.id.tv_allotment);
        assertEquals("Too far", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_description)).getText().toString());
        tap(list, R.id.lv_manager_list, 0, R.id.tv_discussion);
        assertTrue(texts(next()).contains("\nMeera Nair\nCustomer 1\n1\nLiked the plan\nGood\nWarm\n"));
        tap(list, R.id.lv_manager_list, 0, R.id.tv_token_number);
        assertTrue(texts(next()).contains("\n1\nCustomer 1\nc1@example.com\n"));
        // Each choice of the manager reads once; a customer given to her later appears once.
        select(list, R.id.sp_sales_manager, 1);
        assertEquals(1, ((ListView) list.findViewById(R.id.lv_manager_list)).getCount());
        select(list, R.id.sp_sales_manager, 0);
        select(list, R.id.sp_sales_manager, 1);
        customer(day, "Greenwood", "3", "1", "", "", "sales_manager_id", "2", "sales_manager_name", "Meera Nair");
        // The later write reaches the list without another selection, taking it from 1 row to 2.
        assertEquals(2, ((ListView) list.findViewById(R.id.lv_manager_list)).getCount());
        pick(list, R.id.rl_from_calendar, "Datepickerdialog1", 6);
        // Picking a date puts the manager filter back to All, so the widened range counts all of
        // the second project: three customers on DAY plus customer 7, which makes 4.
        assertTrue(texts(list).contains("\n06-01-2024\n13-01-2024\nGreenwood\nAll\n"));
        assertEquals(4, ((ListView) list.findViewById(R.id.lv_manager_list)).getCount());
    }
}
