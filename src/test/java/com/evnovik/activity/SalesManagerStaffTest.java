/*
 * Tests the site manager's Sales Managers screen and the profile screens. The cases are adding
 * managers to or removing them from today's event, selecting several by long press, creating a
 * manager with languages and a login, editing a profile from the site manager's token screen or
 * the manager's own home, and assigning a token from the profile's assignment mode. Data is seeded
 * through ManagerFixture's checkIn() and customer() and read back with get() and todaysEntry().
 * Alert dialogs are answered with press() and read with message(); grid cells are found through
 * their shown text.
 */
package com.evnovik.activity;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnovik.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class SalesManagerStaffTest extends ManagerFixture {

    /** The site manager's Sales Managers screen, opened from the drawer. */
    static Activity managerList() {
        Activity home = login("sitemanager1");
        // This manager is checked in before the screen opens, so it starts in today's event.
        checkIn("k1", "1", "Ravi Kumar", "0");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_add_sm, 0);
        Activity list = next();
        // The layout is forced so the grid's cells exist as views that withText can find.
        layout(list);
        return list;
    }

    /** The grid cell of a manager (the view its taps and long presses go to). */
    static View cell(Activity list, String name) {
        layout(list);
        // The tap and long-press handlers sit on the cell, which is two levels above the name's
        // TextView.
        return (View) withText(list, name).getParent().getParent();
    }

    static void addLanguage(Activity screen, String language) {
        // The language dialog opens with the screen's button and is submitted with its own Add
        // button.
        click(screen, R.id.btn_add_language);
        ((TextView) dialog().findViewById(R.id.etLanguage)).setText(language);
        dialog().findViewById(R.id.btn_add).performClick();
        idle();
    }

    static String todaysEntry(String loginId, String field) {
        for (Object entry : ((Map<?, ?>) get("sitemanager/" + TODAY)).values()) {
            // Today's entries have generated keys, so the entry is found by login_id. The method
            // returns null when no entry has that login, as after a removal.
            if (loginId.equals(((Map<?, ?>) entry).get("login_id"))) return String.valueOf(((Map<?, ?>) entry).get(field));
        }
        return null;
    }

    @Test
    public void listMarksTodaysManagersAndSearchesAndFilters() {
        Activity list = managerList();
        // Manager 4 is added directly with city Mysore, and manager 3 is hidden. The grid takes up
        // both changes without reopening.
        put("sales_managers/4", map("manager_id", "4", "manager_name", "Kiran Das", "manager_email", "kiran@example.com",
                "login_id", "kiran@example.com", "mobile_number", "9800000004", "language_spoken", "English-Advanced", "project_city", "Mysore",
                "sfdc_manager_name", "Kiran Das", "hide", "0"));
        put("sales_managers/3/hide", "1");
        String shown = texts(list);
        // Each cell shows its status, name and city as consecutive lines: "Allocated" for a
        // manager in today's event and "Available" otherwise.
        assertTrue(shown, shown.contains("Allocated\nRavi Kumar\nBangalore") && shown.contains("Available\nMeera Nair")
                && shown.contains("Kiran Das") && !shown.contains("Arjun"));
        // The lowercase "mee" still matches the capitalised name, so the search ignores case.
        type(list, R.id.et_search, "mee");
        layout(list);
        assertNull(withText(list, "Ravi Kumar"));
        assertTrue(withText(list, "Meera Nair") != null);
        click(list, R.id.iv_search_clear);
        ((Spinner) list.findViewById(R.id.sp_filter_projects)).setSelection(1);
        idle();
        layout(list);
        assertNull(withText(list, "Kiran Das"));
        assertTrue(withText(list, "Ravi Kumar") != null);
    }

    @Test
    public void tappingAManagerAddsThemToTodaysEventAndTappingAgainRemovesThem() {
        Activity list = managerList();
        cell(list, "Meera Nair").performClick();
        assertEquals("Are you sure you want to add Sales Manager Meera Nair to today's event?", message());
        // Confirming writes today's entry with status "0", the project and manager id "2". It also
        // adds an assigned_sales_managers entry and today's date in event_dates.
        press(BUTTON_POSITIVE);
        assertEquals("0", todaysEntry("meera@example.com", "status"));
        assertEquals("Skyline", todaysEntry("meera@example.com", "project_name"));
        assertEquals("2", todaysEntry("meera@example.com", "manager_id"));
        assertTrue(String.valueOf(get("assigned_sales_managers/" + TODAY + "/Skyline")).contains("manager_name=Meera Nair"));
        assertTrue(String.valueOf(get("event_dates")).contains(TODAY));
        assertTrue(texts(list).contains("Allocated\nMeera Nair\nBangalore"));

        // The same cell is now allocated, so a second tap asks to remove instead of add.
        cell(list, "Meera Nair").performClick();
        assertEquals("Are you sure you want to remove Sales Manager Meera Nair from today's event?", message());
        press(BUTTON_POSITIVE);
        assertEquals("Sales Manager Removed Successfully", toast());
        assertNull(todaysEntry("meera@example.com", "status"));
        assertTrue(texts(list).contains("Available\nMeera Nair"));

        // With status "3" on the checked-in manager, the removal is refused: the toast names an
        // allocated customer and the status stays "3".
        put(SM + "k1/status", "3");
        cell(list, "Ravi Kumar").performClick();
        press(BUTTON_POSITIVE);
        assertEquals("Customer Allocated..Manager Cannot removed..", toast());
        assertEquals("3", get(SM + "k1/status"));
    }

    @Test
    public void longPressSelectsSeveralManagersToAddOrDelete() {
        Activity list = managerList();
        // The long press starts selection, after which plain taps add to it; the message counts 2
        // selected.
        cell(list, "Meera Nair").performLongClick();
        cell(list, "Arjun Rao").performClick();
        click(list, R.id.tv_add_to_event);
        assertEquals("Are you sure you want to add all these (2) Sales Managers to today's event?", message());
        press(BUTTON_POSITIVE);
        assertTrue(texts(list).contains("All Managers Assigned to Event Successfully.."));
        assertEquals("Skyline", todaysEntry("meera@example.com", "project_name"));
        assertEquals("Skyline", todaysEntry("arjun@example.com", "project_name"));

        // This first removes the manager from the event with a plain tap. The long press and
        // Delete then hide the manager: hide becomes "1" and the cell leaves the grid.
        cell(list, "Arjun Rao").performClick();
        press(BUTTON_POSITIVE);
        cell(list, "Arjun Rao").performLongClick();
        shadowOf(list).clickMenuItem(R.id.action_delete);
        press(BUTTON_POSITIVE);
        assertTrue(texts(list).contains("Sales Managers deleted Successfully!!"));
        assertEquals("1", get("sales_managers/3/hide"));
        assertNull(withText(list, "Arjun Rao"));
        cell(list, "Meera Nair").performLongClick();
        // Back leaves selection mode, and the add button shows again.
        list.onBackPressed();
        assertEquals(View.VISIBLE, list.findViewById(R.id.fab_add_manager).getVisibility());
    }

    @Test
    public void addingAManagerCreatesTheirProfileAndLogin() {
        Activity list = managerList();
        click(list, R.id.fab_add_manager);
        Activity add = next();
        type(add, R.id.etManagerName, "Priya Shah");
        type(add, R.id.etMangerEmail, "priya@example.com");
        type(add, R.id.etMangerMobile, "9800000009");
        type(add, R.id.etSFDCManagerName, "Priya S");
        addLanguage(add, "Old Tamil");
        addLanguage(add, "Hindi");
        layout(add);
        ((View) withText(add, "Old Tamil - Beginner").getParent()).findViewById(R.id.iv_remove).performClick();
        click(add, R.id.btn_add_manager);
        press(BUTTON_POSITIVE);
        assertEquals(map("hide", "0", "language_spoken", "Hindi-Beginner", "login_id", "priya@example.com", "manager_email", "priya@example.com",
                "manager_id", "4", "manager_name", "Priya Shah", "mobile_number", "9800000009", "sfdc_manager_name", "Priya S"), get("sales_managers/4"));
        // The login id "priya" is the part of the email before the @. The test expects the login
        // record under key 18 and the manager under key 4.
        Map<?, ?> login = (Map<?, ?>) get("login/18");
        assertEquals("priya", login.get("login_id"));
        assertEquals("sales_manager", login.get("type"));
        assertEquals("4", login.get("manager_id"));
        assertTrue(texts(add).contains("Login id ispriya\n"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void addingAManagerChecksTheFields() {
        // The screen is started on its own, and the sample data is loaded after it opens.
        Activity add = start(AddSalesManagerProfileActivity.class);
        sampleData();
        // The checks run in this order: empty fields, an empty language in the dialog, no
        // language, a bad email, an email that already exists, and a mobile that an existing
        // manager has. Neither duplicate writes sales_managers/4.
        click(add, R.id.btn_add_manager);
        assertTrue(texts(add).contains("Please fill all the fields"));
        addLanguage(add, "");
        assertTrue(texts(add).contains("Fill All fields"));
        dialog().dismiss();
        type(add, R.id.etManagerName, "Priya Shah");
        type(add, R.id.etMangerEmail, "priya.example.com");
        type(add, R.id.etMangerMobile, "9800000009");
        type(add, R.id.etSFDCManagerName, "Priya S");
        click(add, R.id.btn_add_manager);
        assertTrue(texts(add).contains("Please add at least one language"));
        addLanguage(add, "Hindi");
        click(add, R.id.btn_add_manager);
        assertTrue(texts(add).contains("Please Enter valid Email Address"));
        type(add, R.id.etMangerEmail, "meera@example.com");
        click(add, R.id.btn_add_manager);
        press(BUTTON_POSITIVE);
        assertTrue(texts(add).contains("Manager Details Already Exists !!"));
        type(add, R.id.etMangerEmail, "priya@example.com");
        type(add, R.id.etMangerMobile, "9800000001");
        click(add, R.id.btn_add_manager);
        press(BUTTON_POSITIVE);
        assertNull(get("sales_managers/4"));
    }

    @Test
    public void siteManagerEditsAManagersProfileFromTheirTokens() {
        Activity home = login("sitemanager1");
        checkIn("k1", "1", "Ravi Kumar", "0");
        Activity tokens = SiteManagerDayTest.openTokens(home, "Ravi Kumar");
        click(tokens, R.id.iv_edit);
        Activity profile = next();
        // The profile shows the stored languages with spaces around the hyphen, while they are
        // stored as "Tamil-Beginner" and similar.
        assertEquals("31", ((TextView) profile.findViewById(R.id.et_age)).getText().toString());
        assertTrue(texts(profile).contains("English - Proficient\nKannada - Advanced"));
        click(profile, R.id.iv_edit);
        // An emptied name field blocks the update.
        type(profile, R.id.et_managername, "");
        click(profile, R.id.btn_update_manager);
        assertTrue(texts(profile).contains("Please Fill all the details"));
        type(profile, R.id.et_managername, "Ravi K");
        type(profile, R.id.et_age, "32");
        type(profile, R.id.et_work_exp, "9");
        addLanguage(profile, "Tamil");
        click(profile, R.id.btn_update_manager);
        assertTrue(texts(profile).contains("Profile Updated Successfully"));
        // The update writes the sales_managers record and also the manager_name in today's entry.
        Map<?, ?> manager = (Map<?, ?>) get("sales_managers/1");
        assertEquals("Ravi K", manager.get("manager_name"));
        assertEquals("32", manager.get("manager_age"));
        assertEquals("9", manager.get("total_work_experience"));
        assertTrue(String.valueOf(manager.get("language_spoken")).contains("Tamil-Beginner"));
        assertEquals("Ravi K", get(SM + "k1/manager_name"));
        assertEquals("32", ((TextView) profile.findViewById(R.id.et_age)).getText().toString());
    }

    @Test
    public void salesManagerEditsTheirOwnProfileFromTheirHome() {
        Activity home = login("ravi");
        // The manager reaches their own profile through the home's options menu.
        shadowOf(home).clickMenuItem(R.id.action_profile);
        Activity profile = next();
        assertEquals("Ravi Kumar", ((TextView) profile.findViewById(R.id.et_managername)).getText().toString());
        click(profile, R.id.iv_edit);
        type(profile, R.id.et_mobile_number, "9811111111");
        click(profile, R.id.btn_update_manager);
        assertEquals("9811111111", get("sales_managers/1/mobile_number"));
        // The new mobile is copied into today's entry, which is found by login id. The field is
        // disabled again after the update.
        assertEquals("9811111111", todaysEntry("ravi@example.com", "mobile_number"));
        assertFalse(profile.findViewById(R.id.et_mobile_number).isEnabled());
    }

    @Test
    public void readOnlyCardShowsTheCustomerWithTheManager() {
        login("sitemanager1");
        String id = customer(TODAY, "5", "0", "", "", "");
        Intent card = new Intent(RuntimeEnvironment.getApplication(), SalesManagerProfileActivity.class);
        card.putExtra("type", "allocation_manager");
        card.putExtra("tokenId", id);
        card.putExtra("manager_id", "1");
        // With a real record key as tokenId, the profile is a read-only card: it shows the
        // customer's name, email and mobile as lines and hides both buttons.
        Activity profile = start(SalesManagerProfileActivity.class, card);
        String shown = texts(profile);
        assertTrue(shown, shown.contains("Ravi Kumar") && shown.contains("Customer 5\nc5@mail.com\n9000000005"));
        assertEquals(View.GONE, profile.findViewById(R.id.btn_update_manager).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.iv_edit).getVisibility());
    }
    /** The profile in its assignment mode (nothing in the code opens it: its manifest entry is its start). */
    static Activity assignFromProfile(String token) {
        Intent assign = new Intent(RuntimeEnvironment.getApplication(), SalesManagerProfileActivity.class);
        assign.putExtra("type", "allocation_manager");
        // A tokenId of "0" instead of a record key opens the mode where btn_update_manager asks
        // for a token.
        assign.putExtra("tokenId", "0");
        assign.putExtra("manager_id", "1");
        assign.putExtra("manager_name", "Ravi Kumar");
        Activity profile = start(SalesManagerProfileActivity.class, assign);
        click(profile, R.id.btn_update_manager);
        ((TextView) dialog().findViewById(R.id.et_tokenid)).setText(token);
        noSnackbar();
        dialog().findViewById(R.id.btnAdd).performClick();
        idle();
        return profile;
    }

    @Test
    public void siteManagerAssignsATokenFromAManagersProfile() {
        // Logging in as the sales manager first creates their entry in today's event, and the test
        // takes that first key.
        login("ravi");
        login("sitemanager1");
        String key = ((Map<?, ?>) get("sitemanager/" + TODAY)).keySet().iterator().next().toString();
        String id = customer(TODAY, "5", "0", "", "", "");
        // The typed "05" finds the record with token "5", so the lookup does not compare the typed
        // text as it stands.
        Activity profile = assignFromProfile("05");
        Map<?, ?> record = (Map<?, ?>) get("users/" + TODAY + "/Skyline/" + id);
        // Assigning sets the record's discussion_over to "1" and its manager fields, sets the
        // entry's status to "3", and adds a slot under tokenId with empty times.
        assertEquals("1", record.get("discussion_over"));
        assertEquals("1", record.get("sales_manager_id"));
        assertEquals("Ravi Kumar", record.get("sales_manager_name"));
        assertEquals("3", get(SM + key + "/status"));
        Map<?, ?> slot = (Map<?, ?>) get(SM + key + "/tokenId/" + id);
        assertEquals(map("token_id", "5", "gIndex", id, "name", "Customer 5", "start_time", "", "end_time", "", "elapsed_time", ""),
                map("token_id", slot.get("token_id"), "gIndex", slot.get("gIndex"), "name", slot.get("name"),
                        "start_time", slot.get("start_time"), "end_time", slot.get("end_time"), "elapsed_time", slot.get("elapsed_time")));
        // A notification with id 1 is written for the manager, with read_status "0" for the login
        // "ravi".
        assertEquals("Customer Customer 5 is assigned to you", get("notifications/1/message"));
        assertEquals("5", get("notifications/1/token_id"));
        assertEquals(map("notification_id", "1", "read_status", "0", "login_id", "ravi"), get("notification_status/1"));
        assertTrue(profile.isFinishing());
    }
    @Test
    public void assigningFromTheProfileRefusesWhatCannotBeAssigned() {
        login("sitemanager1");
        checkIn("k1", "1", "Ravi Kumar", "0");
        checkIn("k2", "3", "Arjun Rao", "3");
        customer(TODAY, "1", "0", "1", "", "");
        customer(TODAY, "3", "4", "", "", "");
        SiteManagerDayTest.token("k2", customer(TODAY, "6", "1", "", "", ""), "6", "");
        customer(TODAY, "7", "0", "", "", "");
        // Each case is traced to what was seeded: "" is empty, "9" matches no record, token 1 has
        // model_flat_entry "1", token 3 has discussion_over "4", and token 6 already has a slot
        // under k2.
        String[][] cases = {{"", "Fill All fields"}, {"9", "Sorry.. Token Id doesn't Exist"}, {"1", "Customer is at Model flat..So Cannot be assigned!"},
                {"3", "Token Number has been Dropped Out..Cannot be assigned!!"}, {"6", "Token has already been assigned to someone"}};
        for (String[] c : cases) {
            assertTrue(c[0], texts(assignFromProfile(c[0])).contains(c[1]));
        }
        put(SM + "k1/status", "2");
        // With status "2" the assignment is refused and nothing is written: discussion_over stays
        // "0" and no tokenId node appears.
        assertTrue(texts(assignFromProfile("7")).contains("Sales Manager is on Break.. Token Cannot be assigned!!"));
        assertEquals("0", get("users/" + TODAY + "/Skyline/-Nx7_7/discussion_over"));
        assertNull(get(SM + "k1/tokenId"));
        SiteManagerDayTest.token("k1", "-Nx8_8", "8", "");
        put(SM + "k1/status", "3");
        // With a slot for token 8 and status "3", the refusal names token 8.
        assertTrue(texts(assignFromProfile("7")).contains("allocatedto token number 8"));
    }
}
