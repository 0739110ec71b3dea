/*
 * Drives staff registration in Robolectric using helpers from RegistrationBase. Ravi, signed in as
 * a sales manager, has token rows seeded under today's site-manager entry and then opens
 * registration from his home menu. The tests check the assigned token, the user record and token
 * entry written, the two token-limit refusals and where Return leads. An OBM registration checks
 * how its token number is counted. A model-flat login reaches registration through its navigation
 * drawer and a confirmation dialog.
 */
package com.evnovik.activity.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.view.MenuItem;

import com.evnovik.R;
import com.evnovik.activity.BlockWiseScanActivity;
import com.evnovik.activity.SMMainActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Registration opened by staff: a sales manager (the token is assigned to them) and the model flat (Return). */
public class SalesManagerRegistrationTest extends RegistrationBase {
    /**
     * Database path of ravi's site-manager row for today. Only salesManagerRegistration sets it,
     * so the tests that read it must call that method first.
     */
    String row;

    /** Signs ravi in (checked in to today's event) and opens registration from his home's menu. */
    Activity salesManagerRegistration(int tokens) {
        Activity home = login("ravi");
        // The index comes from prefs that login fills, so login has to run before this line.
        row = "sitemanager/" + TODAY + "/" + prefs().getString("sitemanager_index", "");
        // Seeds keys k1..kN. With tokens = 5 these hold token ids 11..15, and only k1 gets a start
        // time. All of them are written before the menu click opens registration.
        for (int i = 1; i <= tokens; i++) put(row + "/tokenId/k" + i, token(10 + i, i == 1 ? "1700000000000" : ""));
        shadowOf(home).clickMenuItem(R.id.action_register);
        return next();
    }

    /**
     * Builds one token row: number becomes the token_id string, the allocated time is fixed, and
     * end and elapsed times are empty.
     */
    static Map<String, Object> token(int number, String startTime) {
        return map("token_id", "" + number, "name", "Guest", "allocated_time", "1700000000000", "start_time", startTime, "end_time", "", "elapsed_time", "");
    }

    @Test
    public void salesManagerGetsOwnCustomersToken() {
        Activity home = salesManagerRegistration(1);
        // The row status is set after the screen opens; the final assert checks that it is still
        // "1" after registering.
        put(row + "/status", "1");
        assertEquals("sales_manager", prefs().getString("type", ""));
        Activity page3 = toPage3(verify(home, "9876543210"));
        chip(page3, R.id.flexsource, 15);
        assertTrue(snackbarAfter(page3, R.id.btn_next).contains("Ravi Kumar is assigned to Token no 1"));
        assertEquals("1", shownToken());
        // Only the first key of users() is read, so the checks below rely on this registration
        // being the one record there.
        String key = (String) users().keySet().iterator().next();
        assertEquals(map("token", "1", "sales_manager_id", "1", "discussion_over", "1"),
                pick((Map<?, ?>) users().get(key), "token", "sales_manager_id", "discussion_over"));
        // The new user's key also becomes a child of the row's tokenId, next to the seeded k1,
        // holding token_id "1".
        assertEquals("1", get(row + "/tokenId/" + key + "/token_id"));
        assertEquals("1", get(row + "/status"));

        // Return from a sales manager's registration leads to SMMainActivity; the model-flat test
        // below expects BlockWiseScanActivity instead.
        click(home, R.id.btn_return);
        assertEquals(SMMainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void salesManagerTokenLimits() {
        Activity home = salesManagerRegistration(5);
        type(home, R.id.et_phnumber, "9876543210");
        // With five seeded tokens, Verify is refused before any later page is reached.
        assertTrue(snackbarAfter(home, R.id.btn_verify).contains("You Already have 5 Tokens under discussion.. Please end the token discussion in order to register !!"));
        // Removing k5 leaves four tokens, so verification passes. k5 (token 15) is put back before
        // Next, so the count is five again when Next runs.
        put(row + "/tokenId/k5", null);
        Activity page3 = toPage3(verify(home, "9876543210"));
        put(row + "/tokenId/k5", token(15, ""));
        chip(page3, R.id.flexsource, 15);
        assertTrue(snackbarAfter(page3, R.id.btn_next).contains("Exceeded the maximum limit.."));
        // After the refusal at Next, the row's tokenId has no entry under the id saved in prefs.
        assertNull(get(row + "/tokenId/" + prefs().getString("id", "")));
    }

    /** An OBM customer's token counts today's OBM customers, not the walk-ins. */
    @Test
    public void obmCustomerTokenCountsTheObmCustomers() {
        Activity home = login("ravi");
        // Two walk-in records and one OBM record exist today. The new OBM customer is expected to
        // get token 2 (one OBM record plus one), not 3, which counting the walk-ins would give.
        put("users/" + TODAY + "/Skyline/w1", record("w1", "1", "9000000001", ""));
        put("users/" + TODAY + "/Skyline/w2", record("w2", "2", "9000000002", ""));
        put("obm_users/" + TODAY + "/Skyline/o1", record("o1", "1", "9000000003", ""));
        shadowOf(home).clickMenuItem(R.id.action_register_obm);
        verify(next(), "9876543210");
        assertEquals("2", prefs().getString("token", ""));
    }

    @Test
    public void modelFlatRegistrationReturnsToItsHome() {
        BlockWiseScanActivity home = (BlockWiseScanActivity) login("modelflat1");
        MenuItem registration = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_registration);
        // Choosing registration in the drawer raises a dialog, and its positive button has to be
        // pressed before the registration screen is started.
        home.onNavigationItemSelected(registration);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Activity desk = next();
        // The prefs type here is "modelflat", against "sales_manager" in the first test.
        assertEquals("modelflat", prefs().getString("type", ""));
        click(desk, R.id.btn_return);
        assertEquals(BlockWiseScanActivity.class.getName(), started().getComponent().getClassName());
    }
}
