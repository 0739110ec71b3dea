/*
 * Checks the home screen of a cobt1 login against one day of hand-written customers: the rows and
 * how they are formatted, sorting by token, row taps that open a dialog or other screens,
 * filtering by sales manager, switching to a day without data, and logout. Every step acts on the
 * same activity, so each one sees the state the step before it left.
 */
package com.evnovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnovik.AppFixture;
import com.evnovik.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class COBTTest extends AppFixture {
    static final String DAY = "13-01-2024";

    /**
     * Asks the adapter for the row view at that position, so the lookup does not depend on which
     * rows the ListView has laid out.
     */
    static View cell(Activity home, int row, int id) {
        ListView list = home.findViewById(R.id.lv_customer_list);
        return list.getAdapter().getView(row, null, list).findViewById(id);
    }

    @Test
    public void customersOfADateProjectAndSalesManager() {
        sampleData();
        put("assigned_sales_managers/" + DAY + "/Skyline", map("a", map("manager_name", "Ravi Kumar", "manager_id", "1"),
                "b", map("manager_name", "Arjun Rao", "manager_id", "3")));
        // The second customer has empty flat and discussion fields plus a feedback text. The
        // expectations show such a row as dashes and Drop out, while the first customer's 300000
        // ms duration becomes 5 mins with Completed states.
        put("users/" + DAY + "/Skyline", map(
                "k1", map("id", "k1", "token", "1", "name", "Asha", "sales_manager_id", "1", "sales_manager_name", "Ravi Kumar",
                        "discussion_over", "3", "discussion_duration", "300000", "feedback", "", "model_flat_entry", "1",
                        "model_flat_exit", "1", "timestamp", "1705130000000"),
                "k2", map("id", "k2", "token", "2", "name", "Bala", "sales_manager_id", "3", "sales_manager_name", "Arjun Rao",
                        "discussion_over", "4", "feedback", "Budget too high", "model_flat_entry", "", "model_flat_exit", "",
                        "discussion_starttime", "", "discussion_endtime", "", "discussion_duration", "",
                        "timestamp", "1705130600000")));
        Activity home = login("cobt1");
        String seen = texts(home);
        assertTrue(seen, seen.contains(DAY + "\nSkyline\nAll\nToken No\n1\nAsha\nRavi Kumar\n" + DAY)
                && seen.contains("5 mins\nCompleted\nDone\nCompleted\n2\nBala\nArjun Rao\n" + DAY)
                && seen.endsWith("---\n---\nDrop out\n---\n"));
        // The first header click reverses the order, putting the second customer first; the second
        // click restores it, so the row positions used below still hold.
        click(home, R.id.tv_token_number);
        assertTrue(texts(home).indexOf("Bala") < texts(home).indexOf("Asha"));
        click(home, R.id.tv_token_number);

        // Row 1 is the second customer; its allotment cell opens a dialog holding that customer's
        // feedback.
        cell(home, 1, R.id.tv_allotment).performClick();
        idle();
        assertEquals("Budget too high", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        cell(home, 0, R.id.tv_token_number).performClick();
        // started() takes each intent once, so every assertion reads the intent of the click just
        // before it.
        Intent details = started();
        assertEquals(FullCustomerDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("k1 " + DAY + " Skyline", details.getStringExtra("GIndex") + " " + details.getStringExtra("date") + " "
                + details.getStringExtra("project"));
        cell(home, 0, R.id.tv_discussion).performClick();
        assertEquals(SMFeedbackInfoActivity.class.getName(), started().getComponent().getClassName());
        cell(home, 0, R.id.tv_sales_manager).performClick();
        assertEquals("1", started().getStringExtra("manager_id"));

        ((Spinner) home.findViewById(R.id.sp_sales_manager)).setSelection(2);
        idle();
        assertTrue(texts(home).contains("Bala") && !texts(home).contains("Asha"));

        ((COBTMainActivity) home).onDateSet(null, 2024, 0, 6);
        idle();
        assertTrue(texts(home).endsWith("No Data Available\n"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_no_value).getVisibility());

        // Logout asks for the login screen and removes the stored user type from the prefs.
        shadowOf(home).clickMenuItem(R.id.action_logout);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(prefs().contains("type"));
    }
}
