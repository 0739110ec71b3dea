/*
 * Robolectric tests for desk registration by user1, covering number or email verification, pages 1
 * to 3, the token dialog, same-day and returning customers, token look-up and logout. Each test
 * seeds records under users/ with record() where needed and reads back what the flow wrote.
 * Same-day repeats must edit the existing record, and a returning customer must get a new record
 * marked revisit.
 */
package com.evnovik.activity.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar;
import com.evnovik.R;
import com.evnovik.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Registration at the desk (user1): verify, pages 1-3, the token dialog, token look-up, logout. */
public class RegistrationTest extends RegistrationBase {

    @Test
    public void walkInRegistration() {
        Activity page1 = verify(login("user1"), "9876543210");
        type(page1, R.id.et_name, "Asha Rao");
        type(page1, R.id.et_email, "asha@example.com");
        // iv_add on page 1 reveals the extra phone field, saved as ph1.
        click(page1, R.id.iv_add);
        type(page1, R.id.et_adone, "9812345678");
        click(page1, R.id.radio_hb_yes);
        ((Spinner) page1.findViewById(R.id.sp_purpose)).setSelection(1);
        chip(page1, R.id.flexbox_possession_date, 1);
        click(page1, R.id.btn_next);
        Activity page2 = next();
        type(page2, R.id.et_companyname, "Acme");
        type(page2, R.id.et_designation, "Engineer");
        click(page2, R.id.iv_add);
        click(page2, R.id.autocomplete_fragment_home);
        // The location picker is a dialog fragment tagged location; its first entry is saved as
        // Whitefield.
        ListView places = ((DialogFragment) page2.getFragmentManager().findFragmentByTag("location")).getDialog().findViewById(R.id.lv_location_list);
        places.getAdapter().getView(0, null, places).performClick();
        idle();
        click(page2, R.id.btn_next);
        Activity page3 = next();
        // Chip 9 is the Plot configuration, which needs the plot-size bar below.
        chip(page3, R.id.flexbox, 9);
        ((CrystalSeekbar) page3.findViewById(R.id.rangeSeekbar_plot)).setMinStartValue(1200).apply();
        ((CrystalSeekbar) page3.findViewById(R.id.rangeSeekbar8)).setMinStartValue(150).apply();
        click(page3, R.id.iv_add);
        // Chip 4 is the Google ad source.
        chip(page3, R.id.flexsource, 4);
        // After this click the record holds 0 for opt_whatsapp_update.
        click(page3, R.id.cb_whatsapp_update);
        click(page3, R.id.btn_next);

        // First token of the day is 1, and a walk-in is saved with status 3.
        assertEquals("1", shownToken());
        Map<?, ?> users = users();
        Map<?, ?> record = (Map<?, ?>) users.values().iterator().next();
        // The record's key and its id field are the same value.
        assertEquals(users.keySet().iterator().next(), record.get("id"));
        assertEquals(map("name", "Asha Rao", "mobile", "9876543210", "country_code", "91", "ph1", "9812345678", "first_home_buyer", "Yes",
                "purpose", "1st Home - Currently on Rent", "possession_date", "Within 1 Year", "company", "Acme", "annual_household_income", "1",
                "residence_location", "Whitefield", "config", "Plot", "area", "1200 Sq.ft", "plot_type", "1001 - 1250", "budget", "155", "budgettype", "1.5Cr to 2Cr",
                "enquiry", "Google ad", "opt_whatsapp_update", "0", "token", "1", "registration_status", "3"), pick(record,
                "name", "mobile", "country_code", "ph1", "first_home_buyer", "purpose", "possession_date", "company", "annual_household_income",
                "residence_location", "config", "area", "plot_type", "budget", "budgettype", "enquiry", "opt_whatsapp_update", "token", "registration_status"));
        // Company is also stored under users_details, keyed by project and mobile.
        assertEquals("Acme", get("users_details/Skyline/9876543210/company"));

        dialogButton(R.id.btn_edit);
        Activity edit = next();
        // Edit reopens page 1 filled from the saved record.
        assertEquals(MainActivity.class, edit.getClass());
        assertEquals("Asha Rao", ((TextView) edit.findViewById(R.id.et_name)).getText().toString());
    }

    @Test
    public void emptyAndInvalidFieldsAreRefused() {
        Activity home = login("user1");
        assertTrue(snackbarAfter(home, R.id.btn_verify).contains("Enter Mobile Number"));
        type(home, R.id.et_phnumber, "98765");
        // Five digits are refused as a mobile number.
        assertTrue(snackbarAfter(home, R.id.btn_verify).contains("Please enter a valid Mobile Number!!!"));
        type(home, R.id.et_phnumber, "");
        type(home, R.id.etEmail, "asha@");
        click(home, R.id.btn_verify);
        // With only an email typed, a malformed address is refused by a toast.
        assertEquals("Please enter a valid EmailId!!!", toast());

        type(home, R.id.etEmail, "asha@example.com");
        click(home, R.id.btn_verify);
        Activity page1 = next();
        // The email typed at verification is carried onto page 1.
        assertEquals("asha@example.com", ((TextView) page1.findViewById(R.id.et_email)).getText().toString());
        click(page1, R.id.btn_next);
        assertEquals("Please Enter Name !", toast());
        type(page1, R.id.et_name, "Asha Rao");
        // Verified by email, page 1 also needs the mobile typed.
        type(page1, R.id.et_mobile, "9876543210");
        click(page1, R.id.btn_next);
        Activity page2 = next();
        // Page 2 checks the company first.
        assertTrue(snackbarAfter(page2, R.id.btn_next).contains("Enter Company Name !"));
        type(page2, R.id.et_companyname, "Acme");
        type(page2, R.id.et_designation, "Engineer");
        click(page2, R.id.btn_next);
        Activity page3 = next();
        assertTrue(snackbarAfter(page3, R.id.btn_next).contains("Select Configuration !"));
        chip(page3, R.id.flexbox, 1);
        // Once a configuration is chosen, a missing source is the next refusal.
        assertTrue(snackbarAfter(page3, R.id.btn_next).contains("Select source of enquiry !"));
    }

    /** A same-day repeat edits the day's record instead of making a second one. */
    @Test
    public void sameDayRepeatIsCaught() {
        put("users/" + TODAY + "/Skyline/k1", record("k1", "1", "9876543210", ""));
        Activity page1 = verify(login("user1"), "9876543210");
        // Verification finds today's record by mobile and stores its key as the working id.
        assertEquals("k1", prefs().getString("id", ""));
        type(page1, R.id.et_name, "Asha R");
        type(page1, R.id.et_email, "asha@example.com");
        click(page1, R.id.btn_next);
        Map<?, ?> users = users();
        // Still one record, now holding the edited name.
        assertEquals(1, users.size());
        assertEquals("Asha R", ((Map<?, ?>) users.get("k1")).get("name"));
    }

    /** Verified by email alone, a same-day repeat opens page 1 filled from the day's record. */
    @Test
    public void sameDayRepeatByEmailFillsTheForm() {
        put("users/" + TODAY + "/Skyline/k1", record("k1", "1", "9876543210", ""));
        Activity home = login("user1");
        type(home, R.id.etEmail, "asha@example.com");
        click(home, R.id.btn_verify);
        Activity page1 = next();
        assertEquals("k1", prefs().getString("id", ""));
        assertEquals("Asha Rao", ((TextView) page1.findViewById(R.id.et_name)).getText().toString());
        assertEquals("9876543210", ((TextView) page1.findViewById(R.id.et_mobile)).getText().toString());
    }

    /** A returning customer (number typed with a trailing space) comes back as a revisit with the previous sales manager. */
    @Test
    public void returningCustomerIsRegisteredAsRevisit() {
        // A visit on another date with manager 1, already through the model flat.
        Map<String, Object> old = record("old1", "4", "9876543210", "1");
        old.put("model_flat_entry", "1");
        old.put("model_flat_exit", "1");
        old.put("date", "01-01-2024");
        put("users/01-01-2024/Skyline/old1", old);
        put("users_details/Skyline/9876543210", map("name", "Asha Rao", "email", "asha@example.com"));
        // The trailing space must not stop the number from matching.
        Activity page1 = verify(login("user1"), "9876543210 ");
        assertEquals("Asha Rao", ((TextView) page1.findViewById(R.id.et_name)).getText().toString());
        // The returning customer's previous manager is announced by a toast.
        assertTrue(ShadowToast.showedToast("Manager Name : Ravi Kumar"));

        Map<?, ?> users = users();
        String key = (String) users.keySet().iterator().next();
        // The new record gets today's token 1, is marked revisit and keeps manager 1, but
        // model_flat_entry starts empty again.
        assertEquals(map("id", key, "token", "1", "visit_method", "revisit", "sales_manager_id", "1", "discussion_over", "0", "model_flat_entry", ""),
                pick((Map<?, ?>) users.get(key), "id", "token", "visit_method", "sales_manager_id", "discussion_over", "model_flat_entry"));
        assertEquals("revisit", get("revisit_registration/" + TODAY + "/Skyline/" + key + "/type"));
        // An assignment row for manager 1 is added under today's sitemanager branch, marked
        // automatic.
        Map<?, ?> row = (Map<?, ?>) ((Map<?, ?>) get("sitemanager/" + TODAY)).values().iterator().next();
        assertEquals("1", row.get("manager_id"));
        assertEquals("automatic", ((Map<?, ?>) ((Map<?, ?>) row.get("tokenId")).get(key)).get("assigned_by"));
        click(page1, R.id.btn_next);
        // Next on page 1 edits today's record instead of adding another.
        assertEquals(1, users().size());
    }

    @Test
    public void tokenLookUpAndLogout() {
        put("users/" + TODAY + "/Skyline/k7", record("k7", "7", "9876543210", ""));
        Activity home = login("user1");
        click(home, R.id.iv_getToken);
        // OK with the number field empty is refused.
        dialogButton(R.id.bn_ok);
        assertEquals("Please Enter Mobile Number !", toast());
        click(home, R.id.iv_getToken);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.etMobileNumber)).setText("9000000000");
        dialogButton(R.id.bn_ok);
        assertEquals("No record found!!", toast());
        click(home, R.id.iv_getToken);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.etMobileNumber)).setText("9876543210");
        dialogButton(R.id.bn_ok);
        // The found record's token, 7, is shown in the token dialog.
        assertEquals("7", shownToken());

        click(home, R.id.iv_logout);
        Intent out = started();
        assertEquals(LoginActivity.class.getName(), out.getComponent().getClassName());
        // Logout removes the stored type and opens login.
        assertNull(prefs().getString("type", null));
    }
}
