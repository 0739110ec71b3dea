/*
 * Robolectric tests for page 3's Referral and Channel Partner sources. Each walks from the number
 * check through the source's own screens to the token dialog and the saved record. Both use
 * RegistrationBase to verify the number and fill pages 1 to 3, then check each refused step before
 * giving valid input.
 */
package com.evnovik.activity.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.evnovik.R;

import org.junit.Test;

import java.util.Map;

/** Page 3's sources Referral (desk) and Channel Partner (a sales manager's own customer). */
public class ReferralTest extends RegistrationBase {

    @Test
    public void referralWithReferrersDetails() {
        Activity page3 = toPage3(verify(login("user1"), "9876543210"));
        // The first chip of flexsource2 is Referral.
        chip(page3, R.id.flexsource2, 0);
        click(page3, R.id.btn_next);
        Activity referral = next();
        // Next with no category picked is refused.
        assertTrue(snackbarAfter(referral, R.id.btn_next).contains("Please select atleast one referral category"));
        // Choosing yes is saved as refvalue yes, with existvalue left no.
        click(referral, R.id.rb_yes);
        click(referral, R.id.btn_next);
        Activity details = next();
        // The referrer's name is the first field checked.
        assertTrue(snackbarAfter(details, R.id.btn_next).contains("Enter Name !"));
        type(details, R.id.et_name1, "Vikram");
        type(details, R.id.et_projectname1, "Skyline");
        type(details, R.id.et_unit1, "A-101");
        type(details, R.id.et_mobile1, "9811111111");
        click(details, R.id.btn_next);

        assertEquals("1", shownToken());
        Map<?, ?> record = (Map<?, ?>) users().values().iterator().next();
        // A completed referral gets registration status 5.
        assertEquals(map("enquiry", "Referral", "refvalue", "yes", "existvalue", "no", "refname", "Vikram", "refunit", "A-101",
                "refmobile", "9811111111", "registration_status", "5"),
                pick(record, "enquiry", "refvalue", "existvalue", "refname", "refunit", "refmobile", "registration_status"));

        dialogButton(R.id.btn_newform);
        assertEquals(MobileValidationActivity.class, next().getClass());
        // A new form clears the stored record id but keeps the project.
        assertEquals("", prefs().getString("id", ""));
        assertEquals("Skyline", prefs().getString("project_name", ""));
    }

    @Test
    public void channelPartnerWithPromoCode() {
        // ravi is a sales manager, so this registration starts from his own menu.
        Activity home = login("ravi");
        shadowOf(home).clickMenuItem(R.id.action_register);
        Activity page3 = toPage3(verify(next(), "9876543210"));
        chip(page3, R.id.flexsource1, 0);
        click(page3, R.id.btn_next);
        Activity partners = next();
        assertTrue(snackbarAfter(partners, R.id.btn_submit).contains("Please Select a Channel partner"));
        ListView list = partners.findViewById(R.id.lv_cp_list);
        // Row 1 of the partner list is Urban Nest Brokers, saved as cpcode with cpid CP002.
        list.getAdapter().getView(1, null, list).performClick();
        type(partners, R.id.et_promocode, "DIWALI");
        // Submitting assigns the token to the manager who registered it.
        assertTrue(snackbarAfter(partners, R.id.btn_submit).contains("Ravi Kumar is assigned to Token no 1"));

        assertEquals("1", shownToken());
        Map<?, ?> record = (Map<?, ?>) users().values().iterator().next();
        // The record goes straight to ravi: manager id 1, discussion_over 1 and status 6.
        assertEquals(map("enquiry", "Channel Partner", "cpcode", "Urban Nest Brokers", "cpid", "CP002", "promocode", "DIWALI", "cp_type", "CP",
                "registration_status", "6", "sales_manager_id", "1", "discussion_over", "1"),
                pick(record, "enquiry", "cpcode", "cpid", "promocode", "cp_type", "registration_status", "sales_manager_id", "discussion_over"));
    }
}
