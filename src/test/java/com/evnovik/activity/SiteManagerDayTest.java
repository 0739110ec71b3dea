/*
 * Robolectric tests of the site manager's home screen and the token screen it opens for each sales
 * manager. Each test signs in, writes records at slash-separated database paths with put, then
 * checks two things: what the screens show, read through texts, rows, toasts and dialogs, and what
 * they write back, read through get. Records written after a screen is open check that the screen
 * follows the data live. The shared helpers openTokens, token, rows and subset let the tests seed
 * manager tokens and compare only the fields under test.
 */
package com.evnovik.activity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.evnovik.R;
import com.evnovik.activity.registration.MobileValidationActivity;
import com.evnovik.fragment.TokenListTableFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;

import java.util.Map;

public class SiteManagerDayTest extends ManagerFixture {

    /** Taps a manager's tile on the Managers tab and opens the screen it asks for. */
    static Activity openTokens(Activity home, String name) {
        layout(home);
        ((View) withText(home, name).getParent()).performClick();
        idle();
        // The tile's click starts another screen, and next hands back that started activity so the
        // caller can act on it directly.
        return next();
    }

    /**
     * Writes one token under a manager's tokenId node, keyed by gIndex. An empty start stands for
     * a token whose discussion has not begun. allocated_time is set to the current time. For
     * example, token("k1", "g5", "5", "") writes SM + "k1/tokenId/g5" with token_id "5" and name
     * "Customer 5".
     */
    static void token(String key, String gIndex, String token, String start) {
        put(SM + key + "/tokenId/" + gIndex, map("token_id", token, "gIndex", gIndex, "name", "Customer " + token, "start_time", start,
                "end_time", "", "elapsed_time", "", "allocated_time", String.valueOf(System.currentTimeMillis())));
    }

    /** The tokens table's rows: token/date/allotment status. */
    static String rows(Activity home) {
        // Each row is built through the adapter with no recycled view, so rows that are not on
        // screen are read as well. Each row adds "token/date/status " and the final trim removes
        // the trailing space, giving for example "3/02-02-2024/Done 1/02-02-2024/Pending".
        ListView list = home.findViewById(R.id.lv_token_list);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.append(((TextView) row.findViewById(R.id.tv_token_number)).getText()).append('/')
                    .append(((TextView) row.findViewById(R.id.tv_date_of_visit)).getText()).append('/')
                    .append(((TextView) row.findViewById(R.id.tv_allotment_status)).getText()).append(' ');
        }
        return out.toString().trim();
    }

    /**
     * Checks each drawer entry, the two confirm dialogs, the tab switch, the unread notification
     * badge and logout.
     */
    @Test
    public void homeOpensEveryToolAndCountsUnreadNotifications() {
        Activity home = login("sitemanager1");
        assertEquals(AllocationManagerMainActivity.class, home.getClass());
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // Each pair holds a drawer item id and the activity class that item is expected to start,
        // checked against the intent recorded after the tap.
        Object[][] tools = {{R.id.nav_UserDetails, UDMainActivity.class}, {R.id.nav_dashboard, SHDashboardActivity.class},
                {R.id.nav_add_model, AddModelflatActivity.class}, {R.id.nav_model_flat, ModelFlatActivity.class},
                {R.id.nav_add_sm, SalesManagerListActivity.class}, {R.id.nav_revist_count, RevisitCountActivity.class},
                {R.id.nav_token_status, TokenStatusActivity.class}, {R.id.nav_revisitreglist, RevisitListAllocActivity.class},
                {R.id.nav_project_token, ProjectTokenCountActivity.class}, {R.id.nav_customer_details, SMTimeWithCustomerActivity.class},
                {R.id.nav_obmcustomer_details_ss, SMTimeWithOBMCustomerActivity.class}, {R.id.nav_sfdc_status, SfdcStatusActivity.class},
                {R.id.nav_edit_token, EditTokenActivity.class}, {R.id.nav_dropout, DropOutActivity.class}};
        for (Object[] tool : tools) {
            drawer.getMenu().performIdentifierAction((Integer) tool[0], 0);
            assertEquals(((Class<?>) tool[1]).getName(), started().getComponent().getClassName());
        }
        drawer.getMenu().performIdentifierAction(R.id.nav_clear_cache, 0);
        assertEquals("Are you sure you want to clear the cache?", message());
        // The negative answer cancels the cache clear, so the test goes on with the same signed-in
        // state.
        press(BUTTON_NEGATIVE);
        drawer.getMenu().performIdentifierAction(R.id.nav_registration, 0);
        // Registration asks for confirmation first; only the positive answer starts it, with "AM"
        // as the from extra.
        press(BUTTON_POSITIVE);
        Intent registration = started();
        assertEquals(MobileValidationActivity.class.getName(), registration.getComponent().getClassName());
        assertEquals("AM", registration.getStringExtra("from"));

        TabLayout tabs = home.findViewById(R.id.tabLayout);
        assertEquals("Managers", tabs.getTabAt(0).getText());
        // Selecting the second tab must move the ViewPager to page 1.
        tabs.getTabAt(1).select();
        idle();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());

        // Two unread rows are written, but only one belongs to sitemanager1, so the badge must
        // count 1 and ignore the row for ravi.
        put("notification_status/1", map("notification_id", "1", "read_status", "0", "login_id", "sitemanager1"));
        put("notification_status/2", map("notification_id", "2", "read_status", "0", "login_id", "ravi"));
        TextView badge = home.findViewById(R.id.notification_badge);
        assertEquals("1", badge.getText().toString());
        ((View) badge.getParent()).performClick();
        assertEquals(NotificationActivity.class.getName(), started().getComponent().getClassName());
        // Marking the only own notification as read leaves no unread rows, and the badge is
        // expected to hide rather than show 0.
        put("notification_status/1/read_status", "1");
        assertEquals(View.INVISIBLE, badge.getVisibility());

        drawer.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        // Logout must also remove the stored "type" preference.
        assertFalse(prefs().contains("type"));
    }

    /**
     * Checks the Managers grid across manager states: status filter, name search, refresh, and a
     * manager being removed.
     */
    @Test
    public void managersTabShowsTodaysManagersLiveWithFilterSearchAndRefresh() {
        Activity home = login("sitemanager1");
        // Ravi holds one token that has not started, and Arjun holds one that has. Kiran is
        // checked in with status "2", which the grid shows as Break.
        checkIn("k1", "1", "Ravi Kumar", "0");
        token("k1", "g5", "5", "");
        checkIn("k2", "3", "Arjun Rao", "0");
        token("k2", "g6", "6", String.valueOf(System.currentTimeMillis()));
        checkIn("k4", "4", "Kiran Das", "2");
        // Meera's entry is written directly rather than through checkIn, and the grid is expected
        // to leave it out.
        put(SM + "k3", map("manager_name", "Meera Nair", "manager_id", "2", "status", "0", "project_name", "Greenwood"));
        layout(home);
        String grid = texts(home);
        // A token with no start time shows as Allocated with its count. A started token shows the
        // elapsed discussion time, here 0 minutes, and the count in brackets.
        assertTrue(grid, grid.contains("Allocated (1)\nRavi Kumar") && grid.contains("Arjun Rao\nDT : 0 min\n(1)")
                && grid.contains("Break\nKiran Das") && !grid.contains("Meera"));
        ((View) withText(home, "Kiran Das").getParent()).performClick();
        // Tapping a manager on break does not open the token screen; it only shows this toast.
        assertEquals("Manager has gone for Break..", toast());

        Spinner filter = home.findViewById(R.id.spinner);
        // Filter entry 2 keeps only managers on break, so Kiran stays and Ravi goes.
        filter.setSelection(2);
        idle();
        layout(home);
        assertNull(withText(home, "Ravi Kumar"));
        assertTrue(withText(home, "Kiran Das") != null);
        filter.setSelection(0);
        idle();
        ((SearchView) home.findViewById(R.id.search_manager)).setQuery("rav", true);
        layout(home);
        assertNull(withText(home, "Arjun Rao"));

        // Refresh is expected to reset Kiran's status from "2" to "0" as well as showing the
        // toast.
        shadowOf(home).clickMenuItem(R.id.action_refresh);
        idle();
        assertEquals("Page Refreshed Successfully..", toast());
        assertEquals("0", get(SM + "k4/status"));
        // Filter entry 3 shows the two managers who hold tokens and leaves out Kiran, who holds
        // none. Arjun shows again, so the "rav" search no longer narrows the grid after the
        // refresh and filter change.
        filter.setSelection(3);
        idle();
        layout(home);
        assertTrue(withText(home, "Ravi Kumar") != null && withText(home, "Arjun Rao") != null);
        assertNull(withText(home, "Kiran Das"));
        // A manager who leaves today's event, as a switch of project does, leaves the grid.
        put(SM + "k1", null);
        layout(home);
        assertNull(withText(home, "Ravi Kumar"));

        click(home, R.id.fab);
        assertEquals(SalesManagerListActivity.class.getName(), started().getComponent().getClassName());
    }

    /**
     * Checks the tokens table: the default date, a date range, sorting by token, the status
     * filters, the drop-out reason and opening a customer.
     */
    @Test
    public void tokensTabListsADateRangeFiltersSortsAndOpensCustomers() {
        Activity home = login("sitemanager1");
        put("event_dates/-Z1", map("event_date", "30-01-2024"));
        put("event_dates/-Z2", map("event_date", "02-02-2024"));
        // Customers are split across two event dates. Their status arguments lead to the Done,
        // Drop out, Pending and Waiting labels checked below.
        customer("30-01-2024", "1", "3", "1", "1", "");
        customer("30-01-2024", "2", "4", "", "", "Budget too high");
        customer("02-02-2024", "1", "0", "1", "", "");
        customer("02-02-2024", "3", "1", "", "", "");
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
        idle();
        // At first only the latest event date, 02-02-2024, is listed, with token numbers in
        // descending order.
        assertEquals("3/02-02-2024/Done 1/02-02-2024/Pending", rows(home));
        // A customer added after the table opens shows up only once rl_refresh is tapped.
        customer("02-02-2024", "4", "5", "", "", "");
        click(home, R.id.rl_refresh);
        assertEquals("4/02-02-2024/Waiting 3/02-02-2024/Done 1/02-02-2024/Pending", rows(home));

        FragmentActivity screen = (FragmentActivity) home;
        click(home, R.id.rl_calendar);
        TokenListTableFragment tokens = null;
        // The table fragment is looked up among the activity's fragments so that the picker's
        // result can be passed to it directly.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TokenListTableFragment) tokens = (TokenListTableFragment) fragment;
        }
        // Month 0 is January, so this picks 30-01-2024 as the start of the range. Rows of the
        // later date come first, each date's tokens in descending order.
        tokens.onDateSet((DatePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("Datepickerdialog"), 2024, 0, 30);
        idle();
        assertEquals("4/02-02-2024/Waiting 3/02-02-2024/Done 1/02-02-2024/Pending 2/30-01-2024/Drop out 1/30-01-2024/Done", rows(home));
        // Tapping the token header turns the order within each date to ascending, while dates stay
        // latest first.
        click(home, R.id.tv_token_number);
        assertEquals("1/02-02-2024/Pending 3/02-02-2024/Done 4/02-02-2024/Waiting 1/30-01-2024/Done 2/30-01-2024/Drop out", rows(home));

        Spinner filter = home.findViewById(R.id.spinner_filter);
        // Filter entry 5 leaves only the two token-1 rows, one per date.
        filter.setSelection(5);
        idle();
        assertEquals("1/02-02-2024/Pending 1/30-01-2024/Done", rows(home));
        // Filter entry 7 leaves the dropped-out token 2 as the first row.
        filter.setSelection(7);
        idle();
        ListView list = home.findViewById(R.id.lv_token_list);
        View dropped = list.getAdapter().getView(0, null, list);
        // Tapping the status of a dropped-out row opens a dialog showing the drop-out reason
        // stored with that customer.
        dropped.findViewById(R.id.tv_allotment_status).performClick();
        assertEquals("Budget too high", ((TextView) dialog().findViewById(R.id.et_description)).getText().toString());
        // Tapping the rest of the row opens the customer's details, passing token id, visit date
        // and the project, Skyline.
        dropped.performClick();
        Intent details = started();
        assertEquals(FullCustomerDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("tokenId"));
        assertEquals("30-01-2024", details.getStringExtra("date"));
        assertEquals("Skyline", details.getStringExtra("project"));
    }

    /**
     * Checks a successful assignment: the customer record, the manager's token list, the
     * notification to the sales manager and the row shown afterwards.
     */
    @Test
    public void assigningAWaitingTokenWritesItAndNotifiesTheManager() {
        login("ravi");
        Activity home = login("sitemanager1");
        // The first key under today's sitemanager node is the manager entry whose status and
        // tokenId are checked below.
        String key = ((Map<?, ?>) get("sitemanager/" + TODAY)).keySet().iterator().next().toString();
        String id = customer(TODAY, "5", "0", "", "", "");
        Activity tokens = openTokens(home, "Ravi Kumar");
        assertEquals(AllocationTokenListActivity.class, tokens.getClass());
        click(tokens, R.id.btn_assign);
        ((TextView) dialog().findViewById(R.id.et_tokenid)).setText("05");
        dialog().findViewById(R.id.btnAdd).performClick();
        idle();

        Map<?, ?> record = (Map<?, ?>) get("users/" + TODAY + "/Skyline/" + id);
        // The customer record must now show that the discussion is assigned, with the sales
        // manager's id and name copied into both name fields.
        assertEquals("1", record.get("discussion_over"));
        assertEquals("1", record.get("sales_manager_id"));
        assertEquals("Ravi Kumar", record.get("sales_manager_name"));
        assertEquals("Ravi Kumar", record.get("sfdc_manager_name"));
        // The manager's status becomes "3" once a token is assigned to him, and the token is
        // written under his tokenId keyed by the customer id.
        assertEquals("3", get(SM + key + "/status"));
        assertEquals("5", get(SM + key + "/tokenId/" + id + "/token_id"));
        // Notification 1 goes to ravi's login, with an unread status row in the same shape as the
        // ones the home badge counts.
        assertEquals("ravi", get("notifications/1/login_id"));
        assertEquals("Customer Customer 5 is assigned to you", get("notifications/1/message"));
        assertEquals(map("notification_id", "1", "read_status", "0", "login_id", "ravi"), get("notification_status/1"));
        assertEquals("Sales Manager has been notified", toast());
        String shown = texts(tokens);
        // The new row shows the token, 0 minutes, Not Started and a Release action.
        assertTrue(shown, shown.contains("5\n0 min\nNot Started\nRelease"));
    }

    /**
     * Checks that each invalid token id is refused with its own toast, and that a manager going on
     * break blocks assignment while the dialog is open.
     */
    @Test
    public void assignmentRefusesWhatCannotBeAssigned() {
        Activity home = login("sitemanager1");
        checkIn("k1", "1", "Ravi Kumar", "0");
        customer(TODAY, "1", "0", "1", "", "");
        customer(TODAY, "2", "3", "1", "1", "");
        customer(TODAY, "3", "4", "", "", "");
        customer(TODAY, "4", "2", "", "", "");
        customer(TODAY, "7", "0", "", "", "");
        Activity tokens = openTokens(home, "Ravi Kumar");
        // Each case pairs an input with the expected toast. An empty id and "0" are both rejected
        // as missing input. The input is also passed as the assertion message, so a failure names
        // its case.
        String[][] cases = {{"", "Fill All fields"}, {"0", "Fill All fields"}, {"9", "Sorry.. Token Id doesn't Exist"},
                {"1", "Customer is at Model flat..So Cannot be assigned!"},
                {"2", "Discussion Already Over with this Token.. Please Enter different token Id"},
                {"3", "Token Number has been Dropped Out..Cannot be assigned!!"}, {"4", "Token has already been assigned to someone"}};
        for (String[] c : cases) {
            click(tokens, R.id.btn_assign);
            ((TextView) dialog().findViewById(R.id.et_tokenid)).setText(c[0]);
            dialog().findViewById(R.id.btnAdd).performClick();
            idle();
            assertEquals(c[0], c[1], toast());
        }
        click(tokens, R.id.btn_assign);
        // The status changes while the assign dialog is still open, and the open screen must show
        // the break notice at once.
        put(SM + "k1/status", "2");
        assertTrue(texts(tokens).contains("Sales Manager went on break"));
        ((TextView) dialog().findViewById(R.id.et_tokenid)).setText("7");
        dialog().findViewById(R.id.btnAdd).performClick();
        idle();
        assertEquals("Sales Manager is on Break..", toast());
        // The refused assignment leaves token 7 unassigned, and the assign button is hidden while
        // the manager is on break.
        assertEquals("0", get("users/" + TODAY + "/Skyline/-Nx7_7/discussion_over"));
        assertEquals(View.GONE, tokens.findViewById(R.id.btn_assign).getVisibility());
    }

    /**
     * Checks the row actions: release, start discussion, and the hold icon, which holds and then
     * frees the manager.
     */
    @Test
    public void rowActionsReleaseAndStartTokensAndTheHoldIconHoldsTheManager() {
        Activity home = login("sitemanager1");
        checkIn("k1", "1", "Ravi Kumar", "0");
        String first = customer(TODAY, "5", "1", "", "", "");
        String second = customer(TODAY, "6", "1", "", "", "");
        token("k1", first, "5", "");
        token("k1", second, "6", "");
        // With two tokens written under him, the manager's status is expected to read "3".
        assertEquals("3", get(SM + "k1/status"));
        Activity tokens = openTokens(home, "Ravi Kumar");
        layout(tokens);
        // Hold is refused while tokens are still assigned to the manager.
        click(tokens, R.id.iv_hold);
        assertTrue(texts(tokens).contains("Tokens Assigned to manager.. Cannot put On hold"));

        // Tapping Release offers a choice. The positive answer leads to a release confirmation,
        // and the negative answer starts the discussion instead.
        withText(tokens, "Release").performClick();
        press(BUTTON_POSITIVE);
        assertTrue(message().startsWith("Are you sure you want to release this token number 5"));
        press(BUTTON_POSITIVE);
        // Releasing removes the token from the manager and clears the customer's assignment
        // fields. The status stays "3" because token 6 is still assigned.
        assertNull(get(SM + "k1/tokenId/" + first));
        assertEquals(map("discussion_over", "0", "sales_manager_name", "", "sfdc_manager_name", "", "sales_manager_id", "",
                "sales_manager_email", ""), subset((Map<?, ?>) get("users/" + TODAY + "/Skyline/" + first)));
        assertEquals("3", get(SM + "k1/status"));

        layout(tokens);
        withText(tokens, "Release").performClick();
        // Choosing the other action on token 6 starts its discussion. The customer's
        // discussion_over becomes "2", the manager's status becomes "1", and a start time is
        // stored.
        press(BUTTON_NEGATIVE);
        assertEquals("Discussion Started with Token6", toast());
        assertEquals("2", get("users/" + TODAY + "/Skyline/" + second + "/discussion_over"));
        assertEquals("1", get(SM + "k1/status"));
        assertFalse(String.valueOf(get(SM + "k1/tokenId/" + second + "/start_time")).isEmpty());
        layout(tokens);
        // Once the discussion has started, the row shows Not allowed in place of its action.
        assertTrue(withText(tokens, "Not allowed") != null);

        // Removing every token clears the way for hold. Holding sets status "5" and hides assign;
        // tapping hold again sets "0" and shows assign again.
        put(SM + "k1/tokenId", null);
        click(tokens, R.id.iv_hold);
        press(BUTTON_POSITIVE);
        assertEquals("5", get(SM + "k1/status"));
        assertTrue(texts(tokens).contains("Sales Manager has been put On Hold"));
        assertEquals(View.GONE, tokens.findViewById(R.id.btn_assign).getVisibility());
        click(tokens, R.id.iv_hold);
        press(BUTTON_POSITIVE);
        assertEquals("0", get(SM + "k1/status"));
        assertEquals(View.VISIBLE, tokens.findViewById(R.id.btn_assign).getVisibility());
    }

    /**
     * Keeps only the five assignment fields, so the comparison ignores the record's other keys. A
     * missing key comes back as null and would fail the comparison.
     */
    static Map<String, Object> subset(Map<?, ?> record) {
        return map("discussion_over", record.get("discussion_over"), "sales_manager_name", record.get("sales_manager_name"),
                "sfdc_manager_name", record.get("sfdc_manager_name"), "sales_manager_id", record.get("sales_manager_id"),
                "sales_manager_email", record.get("sales_manager_email"));
    }
}
