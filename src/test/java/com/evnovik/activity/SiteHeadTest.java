/*
 * Exercises the site head's screens: the home grid of checked-in sales managers with its filter
 * spinner, the dashboard's figures over a from/to date range, the customer details list and the
 * customer profile list. Helpers write records shaped like the app's own nodes: checkIn under
 * sitemanager, customer under users, and feedback under manager_feedback. pick sets a date by
 * calling the screen's date listener directly. Tests that open the dashboard swap RxJava's io
 * scheduler, either for trampoline so the work runs inline or for a single-thread executor. The
 * After method resets the RxJava plugins so a swapped scheduler never carries over into another
 * test.
 */
package com.evnovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evnovik.AppFixture;
import com.evnovik.R;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SiteHeadTest extends AppFixture {
    @After
    public void plainSchedulers() {
        // Undoes any io scheduler handler set by dashboard() or dashboardInTheBackground.
        RxJavaPlugins.reset();
    }

    /** A sales manager checked in today, as LoginActivity.assignManagersToEvent writes it. */
    static String checkIn(String name, String id, String project, String status) {
        // A pushed key, as the app generates one. It is returned so that a test can later write a
        // token or a status under that manager's node.
        String key = ref("sitemanager/" + TODAY).push().getKey();
        // The caller chooses the status. The home grid lists "0" under Available and "2" under
        // Break.
        put("sitemanager/" + TODAY + "/" + key, map("manager_name", name, "manager_id", id, "login_id", name + "@example.com",
                "mobile_number", "98", "language_spoken", "English", "sfdc_manager_name", name, "status", status,
                "project_name", project, "project_city", "Bangalore", "version_name", "0.29"));
        return key;
    }

    static void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Runs the spinner's selection listener and the list update it triggers.
        idle();
    }

    @Test
    public void siteHeadSeesOwnProjectsManagers() {
        checkIn("Ravi Kumar", "1", "Skyline", "0");
        String arjun = checkIn("Arjun Rao", "3", "Skyline", "2");
        // Meera checks in for Greenwood, so the Skyline site head's grid never shows her.
        checkIn("Meera Nair", "2", "Greenwood", "0");
        Activity home = login("sitehead1");
        assertEquals("Skyline -\nAll SMs\nBreak\nArjun Rao\nAvailable\nRavi Kumar\nDashboard\nCustomer Details\n", texts(home));
        // Position 1, "Show only Free", keeps only the managers with status "0".
        select(home, R.id.spinner, 1);
        assertEquals("Skyline -\nShow only Free\nAvailable\nRavi Kumar\nDashboard\nCustomer Details\n", texts(home));
        // The site manager allocates a token to Arjun: the grid follows live.
        select(home, R.id.spinner, 3);
        // A token whose start_time is empty shows on the manager's token list as "0 min" and "Not
        // Started".
        put("sitemanager/" + TODAY + "/" + arjun + "/tokenId/-K_7", map("token_id", "7", "name", "Asha", "start_time", "",
                "end_time", "", "elapsed_time", "", "allocated_time", String.valueOf(System.currentTimeMillis()), "gIndex", "-K_7"));
        // Status "3" moves Arjun to Allocated while the spinner is on position 3. The grid updates
        // from the database without a refresh.
        put("sitemanager/" + TODAY + "/" + arjun + "/status", "3");
        assertEquals("Skyline -\nShow Allocated SMs\nAllocated (1)\nArjun Rao\nDashboard\nCustomer Details\n", texts(home));
        click(home, R.id.ic_refresh);
        assertEquals("Page Refreshed Successfully..", toast());
        ((GridView) home.findViewById(R.id.lvExecutiveList)).getChildAt(0).findViewById(R.id.ll_sales_manager).performClick();
        Activity tokens = next();
        assertEquals(View.GONE, tokens.findViewById(R.id.btn_assign).getVisibility());
        assertEquals(View.GONE, tokens.findViewById(R.id.iv_hold).getVisibility());
        assertTrue(texts(tokens).contains("Arjun Rao\n"));
        assertTrue(texts(tokens).contains("7\n0 min\nNot Started"));
        click(home, R.id.bn_dashborad);
        assertEquals(SHDashboardActivity.class.getName(), started().getComponent().getClassName());
        click(home, R.id.bn_customerdetails);
        assertEquals(AllCustomerDetailsDateRangeActivity.class.getName(), started().getComponent().getClassName());
    }

    /** A customer record as the registration pages and the allocation leave it (users/<date>/<project>/<id>). */
    static void customer(String date, String project, String token, String discussion, String entry, String exit, Object... fields) {
        Map<String, Object> record = map("token", token, "date", date, "id", "-R" + token + "_" + token, "name", "Customer " + token,
                "email", "c" + token + "@example.com", "mobile", "984500000" + token, "residence_location", "Whitefield",
                "timestamp", "1705147200000",
                "discussion_over", discussion, "model_flat_entry", entry, "model_flat_exit", exit, "enquiry", "Newspaper",
                "budgettype", "<25 Lakhs", "config", "2 BHK", "purpose", "Own Use", "first_home_buyer", "Yes", "possession_date", "Immediate");
        // The extra fields come as key/value pairs and override the defaults. For example,
        // "config", "Plot" replaces "2 BHK".
        record.putAll(map(fields));
        put("users/" + date + "/" + project + "/-R" + token + "_" + token, record);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens a date picker of the screen and sets the date on it, as its OK button does (once earlier messages are gone). */
    static void pick(Activity screen, int calendar, String tag, int day) {
        // Lets earlier messages time out, so the texts read after the pick show only the new ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(screen, calendar);
        // The screens tag the from-date picker "Datepickerdialog" and the to-date picker
        // "Datepickerdialog1".
        DatePickerDialog picker = (DatePickerDialog) ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
        ((DatePickerDialog.OnDateSetListener) screen).onDateSet(picker, 2024, 0, day);
        picker.dismiss();
        idle();
    }

    /** The site head's dashboard on the sample's last event date, 13-01-2024. */
    static Activity dashboard() {
        // With trampoline, the dashboard's io work runs on the calling thread, so its figures are
        // filled in by the time next() returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Activity home = login("sitehead1");
        click(home, R.id.bn_dashborad);
        return next();
    }

    @Test
    public void dashboardShowsTheProjectsFigures() {
        String day = "13-01-2024";
        // Three Skyline customers: 1 completed ("3") with a model flat entry and exit, 2 dropped
        // out ("4"), and 3 not allocated ("0"). The Greenwood customer must not be counted.
        customer(day, "Skyline", "1", "3", "1", "1", "annual_income_type", "<5 Lakhs", "cpcode", "Homes Realty - 12");
        customer(day, "Skyline", "2", "4", "", "", "config", "Plot", "plot_type", "<=500", "first_home_buyer", "No", "enquiry", "Century Website");
        customer(day, "Skyline", "3", "0", "", "", "enquiry", "Direct Walkin");
        customer(day, "Greenwood", "1", "3", "", "");
        put("revisit_registration/" + day + "/Skyline/-R3_3", map("customer_name", "Customer 3"));
        put("assigned_sales_managers/" + day + "/Skyline/-A1", map("manager_name", "Ravi Kumar", "manager_id", "1"));
        feedback(day, "Skyline", "1", "Ravi Kumar", 1800000L, "Booked");
        Activity dash = dashboard();
        String all = texts(dash);
        assertTrue(all, all.startsWith("Skyline - Dashboard\n13-01-2024\n13-01-2024\n3\n\n1\n1\n"));
        // One booked feedback out of three registrations: 1 / 3 = 33.33 %.
        assertEquals("33.33 %", text(dash, R.id.tv_conventionratio));
        // dropped out, allotted not started, not allocated, completed; model flat yes/no by allocation yes/no
        for (Object[] figure : new Object[][]{{R.id.tv_tokens_dropout, "1"}, {R.id.tv_percentage_dropout, "33.3"},
                {R.id.tv_tokens_not_allocated, "1"}, {R.id.tv_percentage_not_allocated, "33.3"}, {R.id.tv_total_allocation_for_day, "1"},
                {R.id.tv_percentage_allocation, "33.3"}, {R.id.tv_discussion_completed, "1"}, {R.id.tv_modelyes_allocyes, "1"},
                {R.id.tv_modelno_allocno, "2"}}) {
            // Each count of 1 over the three customers appears as "33.3".
            assertEquals(figure[1], text(dash, (Integer) figure[0]));
        }
        // Ravi's one feedback of 1,800,000 ms shows as 30 min, and the total as "0 hr 30 min".
        // Each enquiry source holds 1 of the 3 customers, 33.33 %.
        assertTrue(all, all.contains("Pending\n1\nWaiting\n0\nAllotted-Yet to Start\n0\nDone\n1\nDropped Out\n1\n"
                + "Ravi Kumar\n1\n30 min\nTotal\n1\n0 hr 30 min\n"
                + "Newspaper\n1\n33.33 %\nCentury Website\n1\n33.33 %\nDirect Walkin\n1\n33.33 %\nTotal\n3\n100 %\n"));
        assertTrue(all, all.contains("2 BHK\n2\n66.67 %\nPlot\n1\n33.33 %\n"));
        // Only customer 1 has a cpcode, so it is 100 % of that table, shown without its " - 12"
        // part. Two of the three customers are first home buyers: 66.67 %.
        assertTrue(all, all.contains("Homes Realty\n1\n100.00 %\nTotal\n1\n100 %\nYes\n2\n66.67 %\nNo\n1\n33.33 %\n"));
        assertTrue(all, all.endsWith("<=500\n1\nTotal\n1\n"));
    }

    /** The dashboard of a login on a day with one customer, computed on a thread of its own as the app does. */
    static Activity dashboardInTheBackground(String login) throws Exception {
        // A single thread runs tasks in the order they are submitted, which the wait below depends
        // on.
        ExecutorService io = Executors.newSingleThreadExecutor();
        customer("13-01-2024", "Skyline", "1", "3", "", "");
        Activity home = login(login);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(io));
        click(home, R.id.bn_dashborad);
        Activity dash = next();
        // An empty task finishes only after the dashboard work submitted before it. idle() then
        // delivers that work's results on the main thread.
        io.submit(() -> { }).get();
        idle();
        return dash;
    }

    @Test
    public void dashboardIsComputedInTheBackground() throws Exception {
        Activity dash = dashboardInTheBackground("sitehead1");
        assertEquals("1", text(dash, R.id.tv_totalsvforms));
        assertEquals(View.VISIBLE, dash.findViewById(R.id.ll_tablebudget).getVisibility());
    }

    @Test
    public void dashboardChecksTheRange() {
        // Nobody answered the purpose: its shares are 0 of 0.
        customer("13-01-2024", "Skyline", "1", "3", "", "", "purpose", "");
        put("assigned_sales_managers/13-01-2024/Skyline/-A1", map("manager_name", "Ravi Kumar", "manager_id", "1"));
        feedback("13-01-2024", "Skyline", "1", "Ravi Kumar", 600000L, "Booked");
        feedback("13-01-2024", "Skyline", "2", "Ravi Kumar", 600000L, "Warm");
        customer("06-01-2024", "Greenwood", "1", "3", "", "");
        Activity dash = dashboard();
        assertEquals("1", text(dash, R.id.tv_totalsvforms));
        assertEquals("1", text(dash, R.id.tv_customer_allocated_not_booked));
        // A to-date of 06-01-2024, before the from-date of 13-01-2024, is refused with a message,
        // and the figures stay as they were.
        pick(dash, R.id.rl_to_calendar, "Datepickerdialog1", 6);
        assertTrue(texts(dash).contains("To Date should be Greater than From Date"));
        assertEquals("1", text(dash, R.id.tv_totalsvforms));
        // 06-01-2024 was an event of Greenwood only: Skyline had no customer, manager or feedback.
        pick(dash, R.id.rl_from_calendar, "Datepickerdialog", 6);
        // Every count is 0, and the conversion ratio shows "- %" instead of dividing by zero.
        assertEquals("Skyline - Dashboard\n06-01-2024\n06-01-2024\n0\n\n0\n0\n\n\n\n- %\n0\n\n\n\n0\n0\n0\n0\n\n0\n\n0\n0\n\n0\n0\n0\n0\n0\n",
                texts(dash));
        customer("06-01-2024", "Skyline", "2", "0", "", "");
        // Refresh reloads the range, so the customer added after the pick counts as not allocated.
        click(dash, R.id.iv_refresh);
        assertEquals("1", text(dash, R.id.tv_tokens_not_allocated));
        // Now that the to-date is 06-01-2024, a from-date of 13-01-2024 after it is refused.
        pick(dash, R.id.rl_from_calendar, "Datepickerdialog", 13);
        assertTrue(texts(dash).contains("From Date should be Less than To Date"));
    }

    /** A new event date moves both dates to it; a later write under the old date leaves the figures alone. */
    @Test
    public void dashboardFollowsANewEventDate() {
        customer("13-01-2024", "Skyline", "1", "3", "", "");
        Activity dash = dashboard();
        assertEquals("1", text(dash, R.id.tv_totalsvforms));
        // Pushing a newer event date moves the dashboard to 20-01-2024, which has no customers.
        ref("event_dates").push().setValue(map("event_date", "20-01-2024"));
        idle();
        assertEquals("0", text(dash, R.id.tv_totalsvforms));
        // The dashboard no longer follows the old date, so a record added under it leaves the
        // count at 0.
        customer("13-01-2024", "Skyline", "2", "3", "", "");
        assertEquals("0", text(dash, R.id.tv_totalsvforms));
    }

    /** Before any event date there is no range: refresh loads nothing and shows no dialog. */
    static void refreshWithoutEventDates(String login) {
        Activity home = login(login);
        // Event dates are removed after login, so the dashboard opens with no range to load.
        put("event_dates", null);
        click(home, R.id.bn_dashborad);
        click(next(), R.id.iv_refresh);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void dashboardWithoutEventDatesRefreshesNothing() {
        refreshWithoutEventDates("sitehead1");
    }

    /** Taps a view of a row of the screen's list (0: the row itself). */
    static void tap(Activity screen, int list, int row, int view) {
        View cell = ((ListView) screen.findViewById(list)).getChildAt(row);
        (view == 0 ? cell : cell.findViewById(view)).performClick();
        idle();
    }

    /** The sales manager's feedback as SMFeedbackActivity writes it (manager_feedback/<date>/<project>/<id>_<n>). */
    static void feedback(String date, String project, String token, String manager, long elapsed, String potential) {
        // The key is "-F<token>_1". elapsed_time is stored as a number in milliseconds, as the
        // dashboard expects.
        put("manager_feedback/" + date + "/" + project + "/-F" + token + "_1", map("manager_name", manager, "customer_name", "Customer " + token,
                "token_id", token, "feedback", "Liked the plan", "customer_feedback", "Good", "customer_potential_to_book", potential,
                "elapsed_time", elapsed, "next_followup_date", "0", "next_revisit_date", "0", "resident_address", "0", "pincode", "0"));
    }

    @Test
    public void customerDetailsOverARange() {
        customer("13-01-2024", "Skyline", "1", "4", "", "", "feedback", "Budget too high");
        customer("13-01-2024", "Skyline", "2", "3", "1", "1", "sales_manager_id", "1", "sales_manager_name", "Ravi Kumar",
                "discussion_duration", "1500000", "feedback", "Liked the plan");
        feedback("13-01-2024", "Skyline", "2", "Ravi Kumar", 1500000L, "Hot");
        customer("06-01-2024", "Skyline", "5", "3", "", "", "sales_manager_id", "3", "sales_manager_name", "Arjun Rao", "timestamp", "1704542400000");
        put("assigned_sales_managers/13-01-2024/Skyline/-A1", map("manager_name", "Ravi Kumar", "manager_id", "1"));
        put("assigned_sales_managers/06-01-2024/Skyline/-A3", map("manager_name", "Arjun Rao", "manager_id", "3"));
        Activity home = login("sitehead1");
        click(home, R.id.bn_customerdetails);
        Activity list = next();
        String rows = texts(list);
        // Customer 1 has no sales manager, so the manager column shows "---"; as a drop-out, it
        // reads "Drop out".
        assertTrue(rows, rows.startsWith("All Customer Details\n13-01-2024\n13-01-2024\nSkyline\nAll\n1\nCustomer 1\n---\n13-01-2024\n"));
        assertTrue(rows, rows.contains("\n---\n---\nDrop out\n---\n2\nCustomer 2\nRavi Kumar\n13-01-2024\n"));
        // Customer 2's discussion_duration of 1,500,000 ms shows as "25 mins".
        assertTrue(rows, rows.endsWith("\n25 mins\nCompleted\nDone\nCompleted\n"));
        // The drop-out reason is the dropped customer's, not the last one read.
        tap(list, R.id.lv_manager_list, 0, R.id.tv_allotment);
        assertEquals("Budget too high", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_description)).getText().toString());
        tap(list, R.id.lv_manager_list, 0, R.id.tv_sales_manager);
        assertEquals("No Sales Manager details!", toast());
        // Tapping Ravi's name opens his profile, which comes from the fixture's data for him.
        tap(list, R.id.lv_manager_list, 1, R.id.tv_sales_manager);
        assertEquals("Century\nRavi Kumar\nravi@example.com\n31\nSales Manager\n8 Years\n3 Years\n5 Years\nEnglish-Proficient\nKannada-Advanced\n",
                texts(next()));
        tap(list, R.id.lv_manager_list, 1, R.id.tv_discussion);
        assertEquals("Century\nRavi Kumar\nCustomer 2\n2\nLiked the plan\nGood\nHot\n0\n0\n0\n0\n", texts(next()));
        tap(list, R.id.lv_manager_list, 1, R.id.tv_token_number);
        Activity customer = next();
        assertTrue(texts(customer).startsWith("Customer & Feedback Details\n2\nCustomer 2\nc2@example.com\n9845000002\n\nnull\nWhitefield\n"));
        assertTrue(texts(customer).contains("\n1\nRavi Kumar\n\nravi@example.com\n"));
        click(customer, R.id.tv_mobilenumber);
        assertEquals("Copied to clipboard", toast());
        // Moving the from-date back to 06-01-2024 brings in customer 5, for three rows in all.
        pick(list, R.id.rl_from_calendar, "Datepickerdialog1", 6);
        assertTrue(texts(list).contains("All\n5\nCustomer 5\nArjun Rao\n06-01-2024\n"));
        assertEquals(3, ((ListView) list.findViewById(R.id.lv_manager_list)).getCount());
        // Sales manager spinner position 2 is Ravi Kumar, which keeps only customer 2's row.
        select(list, R.id.sp_sales_manager, 2);
        assertTrue(texts(list).startsWith("All Customer Details\n06-01-2024\n13-01-2024\nSkyline\nRavi Kumar\n2\nCustomer 2\nRavi Kumar\n"));
        assertEquals(1, ((ListView) list.findViewById(R.id.lv_manager_list)).getCount());
    }

    @Test
    public void customerEnquiryCard() {
        customer("13-01-2024", "Skyline", "4", "0", "", "", "enquiry", "Channel Partner", "cpcode", "Homes Realty", "cpid", "CP001",
                "company", "Acme", "work_location", "Hebbal");
        sampleData();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SHCustomerInfo.class);
        // The token extra is the record's key under users/<date>/<project>, not the token number.
        Activity card = start(SHCustomerInfo.class, intent.putExtra("token", "-R4_4").putExtra("date", "13-01-2024").putExtra("project", "Skyline"));
        assertEquals("Customer Details\n4\nCustomer 4\nc4@example.com\n9845000004\n2 BHK\n\n\nOwn Use\nChannel Partner\nAcme\n\n\n\n"
                + "Whitefield\n\nHebbal\n\n\n\n\n\n\n\nHomes Realty\nCP001\n", texts(card));
        // A token without a record leaves the card empty.
        assertTrue(texts(start(SHCustomerInfo.class, intent.putExtra("token", "-R9_9"))).startsWith("Customer Details\n"));
    }

    @Test
    public void customerProfilesOverARange() {
        customer("13-01-2024", "Skyline", "1", "0", "", "");
        customer("13-01-2024", "Skyline", "2", "0", "", "");
        customer("06-01-2024", "Skyline", "5", "3", "", "");
        customer("13-01-2024", "Greenwood", "3", "0", "", "");
        login("sitehead1");
        Activity profiles = start(DateRangeCustomerListActivity.class);
        // Only Skyline's customers for 13-01-2024 are listed: token 2 comes before token 1, and
        // Greenwood's token 3 is not shown.
        assertTrue(texts(profiles).startsWith("Century\n13-01-2024\n13-01-2024\nSkyline\n2\nCustomer 2\n13-01-2024\n1\nCustomer 1\n13-01-2024\n"));
        pick(profiles, R.id.rl_from_calendar, "Datepickerdialog", 6);
        assertTrue(texts(profiles).contains("\nCustomer 1\n13-01-2024\n5\nCustomer 5\n06-01-2024\n"));
        // The third row is Customer 5. Tapping it opens the profile overlay with a Close button.
        tap(profiles, R.id.lv_customer_list, 2, 0);
        assertTrue(texts(profiles).contains("\nClose\n5\nCustomer 5\nc5@example.com\n9845000005\n"));
        select(profiles, R.id.spinner_projects, 1);
        // Project position 1 leaves a single customer in the list.
        assertEquals(1, ((ListView) profiles.findViewById(R.id.lv_customer_list)).getCount());
    }
}
