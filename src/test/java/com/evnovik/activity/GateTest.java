/*
 * Tests two flows. The first is the visitor log on the security login's home screen. The second is
 * the site manager's revisit registration, its list and its detail screen. One revisit is seeded
 * directly for another date, so it can be reached through the list's date picker.
 */
package com.evnovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evnovik.AppFixture;
import com.evnovik.R;

import androidx.recyclerview.widget.RecyclerView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;

import java.util.Map;

public class GateTest extends AppFixture {

    @Test
    public void theGateLogsAVisitor() {
        Activity home = login("security1");
        click(home, R.id.btn_submit);
        assertEquals("Enter Name!!", toast());
        type(home, R.id.et_name, "Vikram");
        type(home, R.id.et_company_name, "Tata Power");
        // Name and company are filled now, so the 5-digit number is the only thing left to reject.
        type(home, R.id.et_mobile, "98765");
        click(home, R.id.btn_submit);
        assertEquals("Enter Valid Mobile Number!!", toast());
        type(home, R.id.et_mobile, "9876543210");
        type(home, R.id.et_remarks, "Meter check");
        click(home, R.id.rb_personal);
        click(home, R.id.btn_submit);
        // The visit is stored under a generated key, so the test takes the node's first child. It
        // drops "time" because that value follows the clock.
        Map<?, ?> visit = (Map<?, ?>) ((Map<?, ?>) get("securitydata/" + TODAY + "/Skyline")).values().iterator().next();
        visit.remove("time");
        // came_to_meet is never typed, so "Sales Team" is the screen's own value; visit_type comes
        // from the radio button clicked.
        assertEquals(map("name", "Vikram", "company_name", "Tata Power", "phone_number", "9876543210", "remarks", "Meter check",
                "came_to_meet", "Sales Team", "visit_type", "Personal"), visit);
        assertTrue(texts(home).contains("Added Succesfully!!"));
    }

    @Test
    public void aRevisitIsRecordedListedByDayAndOpened() {
        login("sitemanager1");
        Activity reg = start(RevisitRegActivity.class);
        click(reg, R.id.btn_submit);
        assertEquals("Provide Customer Name!!!", toast());
        type(reg, R.id.et_customername, "Meena");
        type(reg, R.id.et_phnumber, "9876544444");
        type(reg, R.id.et_email, "meena@mail.com");
        type(reg, R.id.et_feedback, "Back with family");
        click(reg, R.id.btn_submit);
        assertEquals("Data Added Successfully!!", toast());
        // The key 05-03-2024 is day-month-year, and it is reached below through the date 2024, 2,
        // 5.
        put("revisit_registration/05-03-2024/Skyline/-r1", map("customer_name", "Old Friend", "mobile_number", "9876555555", "email", "old@mail.com",
                "feedback", "Second look", "manager_name", "Site Manager 1", "project_name", "Skyline", "timestamp", "1709600000000"));
        RevisitListActivity list = start(RevisitListActivity.class);
        // The list is laid out so its rows exist as child views.
        RecyclerView rows = ModelFlatTest.laidOut(list.findViewById(R.id.rv_proc));
        assertTrue(texts(list), texts(list).contains("meena@mail.com"));
        click(list, R.id.iv_calender);
        // The test calls onDateSet with the dialog the calendar click put up. The month argument 2
        // is March because this picker counts months from zero.
        list.onDateSet((DatePickerDialog) list.getSupportFragmentManager().findFragmentByTag("Datepickerdialog"), 2024, 2, 5);
        idle();
        noSnackbar();
        // The same list is laid out again after the date change, so the row for the seeded date
        // exists before it is clicked.
        ModelFlatTest.laidOut(rows).getChildAt(0).findViewById(R.id.ll_parent).performClick();
        Activity detail = next();
        // The detail screen shows the revisit's email, project, manager and feedback as
        // consecutive lines.
        assertTrue(texts(detail), texts(detail).contains("old@mail.com\nSkyline\nSite Manager 1\nSecond look"));
    }
}
