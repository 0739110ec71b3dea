/*
 * Drives the screens that show, copy and annotate a registered customer: each test seeds the
 * database through customer(), then walks the screens with clicks and typed text and checks
 * toasts, shown text and stored values. customer() writes the same details twice, under
 * users_details/Skyline/<mobile> and inside today's users record keyed by id, so a lookup by
 * mobile and one by token reach the same customer. Each test logs in before it opens anything,
 * because the login user decides which home screen and drawer items exist. ModelFlatTest reuses
 * customer() and drawer().
 */
package com.evnovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;

import com.evnovik.AppFixture;
import com.evnovik.R;
import com.evnovik.activity.registration.MainActivity;

import org.junit.Test;

import java.util.Map;

public class CustomerViewsTest extends AppFixture {

    /** A customer as the registration pages leave it: the day's record and users_details/<project>/<mobile>. */
    static void customer(String id, String token, String mobile, Object... fields) {
        // These are default details. The caller's field pairs are added over them on the next
        // line, so passing "budget", "85" adds a budget and passing "name" would replace the
        // default name.
        Map<String, Object> details = map("name", "Asha " + token, "email", "asha" + token + "@mail.com", "mobile", mobile, "country_code", "91");
        details.putAll(map(fields));
        put("users_details/Skyline/" + mobile, details);
        // The record starts with discussion_over "0" and empty model-flat, manager and feedback
        // fields.
        Map<String, Object> record = map("id", id, "token", token, "date", TODAY, "projectname", "Skyline", "discussion_over", "0",
                "model_flat_entry", "", "model_flat_exit", "", "sales_manager_id", "", "feedback", "", "reg_type", "reg");
        // The details are copied over the record's defaults, so a field the caller passes wins in
        // the record too. For example, the profile test passes "discussion_over", "3", and that
        // replaces the "0" set above.
        record.putAll(details);
        put("users/" + TODAY + "/Skyline/" + id, record);
    }

    @Test
    public void userDetailsShowsAReferralRegistration() {
        Activity home = login("user1");
        customer("k1_1", "1", "9876543210", "purpose", "1st Home - Currently on Rent", "possession_date", "Immediate",
                "company", "Infosys", "designation", "Engineer", "config", "2 BHK", "budget", "85", "enquiry", "Referral",
                "refvalue", "yes", "existvalue", "no", "empvalue", "no", "refempvalue", "no", "regmgt", "no",
                "refname", "Ravi Shah", "refproject", "Skyline", "refunit", "A-101", "refmobile", "9000000001", "refemail", "");
        // This walk has five pages: the three common ones and two more that follow for a Referral
        // enquiry.
        click(home, R.id.iv_getUserDetails);
        Activity main = next();
        type(main, R.id.et_phnumber1, "9876543210");
        click(main, R.id.btn_verify);
        Activity first = next();
        assertTrue(texts(first), texts(first).contains("Asha 1"));
        click(first, R.id.btn_next);
        Activity second = next();
        assertTrue(texts(second), texts(second).contains("Infosys"));
        click(second, R.id.btn_next);
        Activity third = next();
        // The stored budget "85" is shown as "85L", so the page adds the L to the bare number.
        assertTrue(texts(third), texts(third).contains("85L"));
        click(third, R.id.btn_next);
        // The fourth page is passed without a check; the referrer's fields seeded above show up on
        // the fifth.
        Activity referral = next();
        click(referral, R.id.btn_next);
        Activity referral2 = next();
        assertTrue(texts(referral2), texts(referral2).contains("Ravi Shah"));
        click(referral2, R.id.btn_next);
        // Leaving the last page starts UDMainActivity, matched by the started intent's class name.
        assertEquals(UDMainActivity.class.getName(), started().getComponent().getClassName());
    }

    /** Opens an item of the home's drawer, as a tap on it does. */
    static Activity drawer(Activity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Queued work is run first, so the screen the menu action starts exists when next() is
        // read.
        idle();
        return next();
    }

    @Test
    public void userDetailsFindsAChannelPartnerRegistrationByToken() {
        Activity main = drawer(login("sitemanager1"), R.id.nav_UserDetails);
        // The customer is seeded after the screen is open, which works because the lookup reads
        // the database only when verify is pressed.
        customer("k5_5", "5", "9876533333", "config", "3 BHK", "budget", "120", "enquiry", "Channel Partner", "cpcode", "Homes Realty", "cpid", "CP001");
        click(main, R.id.btn_verify);
        // The checks run in order: empty fields first, then token "9", which matches no record,
        // then token "5", which matches the record seeded with that token.
        assertEquals("Enter any one fields!!", toast());
        type(main, R.id.etToken, "9");
        click(main, R.id.btn_verify);
        assertEquals("No Records Found", toast());
        type(main, R.id.etToken, "5");
        click(main, R.id.btn_verify);
        Activity first = next();
        assertTrue(texts(first), texts(first).contains("asha5@mail.com"));
        click(first, R.id.btn_next);
        // For a Channel Partner enquiry there are only three pages before UDMainActivity, against
        // five in the referral walk.
        click(next(), R.id.btn_next);
        Activity third = next();
        assertTrue(texts(third), texts(third).contains("120L"));
        click(third, R.id.btn_next);
        assertEquals(UDMainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void profileShowsManagerFeedbackReferralAndCopiesTheMobile() {
        Activity home = login("ravi");
        customer("k2_2", "2", "9876500000", "enquiry", "Referral", "discussion_over", "3", "refvalue", "no", "existvalue", "yes",
                "empvalue", "no", "refempvalue", "no", "existname", "Kiran Das", "existproject", "Greenwood", "existunit", "B-2",
                "existmobile", "9000000002", "existemail", "");
        // The test takes the first key already under today's sitemanager node, which exists after
        // the login, and nests the token slot under it so the home list has a row for the
        // customer.
        String row = ((Map<?, ?>) get("sitemanager/" + TODAY)).keySet().iterator().next().toString();
        put("sitemanager/" + TODAY + "/" + row + "/tokenId/k2_2", map("token_id", "2", "name", "Asha 2", "mobile", "9876500000",
                "allocated_time", "1", "start_time", "", "end_time", "", "elapsed_time", "", "reg_type", "reg", "gIndex", "k2_2"));
        // push() gives the feedback a generated key. It is tied to the customer only through
        // token_id "2".
        ref("manager_feedback/" + TODAY + "/Skyline").push().setValue(map("token_id", "2", "feedback", "Hot lead",
                "customer_feedback", "Liked the view", "customer_potential_to_book", "High", "question1", "4"));
        idle();
        ListView list = home.findViewById(R.id.rv_sm);
        noSnackbar();
        // The row view is built with no recycled view and clicked directly, which opens the
        // customer's profile on the home screen.
        list.getAdapter().getView(0, null, list).performClick();
        idle();
        String texts = texts(home);
        // The stored question1 "4" appears as "4 - Good", so the screen turns the score into a
        // label.
        for (String text : new String[]{"Asha 2", "9876500000", "Kiran Das", "Ravi Kumar", "Hot lead", "4 - Good"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }
        // Tapping the shown number puts it on the clipboard; both the toast and the clip's first
        // item are checked.
        click(home, R.id.tv_mobilenumber);
        assertEquals("Copied to clipboard", toast());
        assertEquals("9876500000", ((ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void feedbackIsRecordedUnderTheCustomerFoundByMobileOrToken() {
        login("user1");
        customer("k3_3", "3", "9876511111");
        customer("k4_4", "4", "9876522222");
        Activity feedback = start(FeedBackActivity.class);
        type(feedback, R.id.et_phnumber, "9876511111");
        type(feedback, R.id.et_feedback, "Wants a corner unit");
        // The two seeded customers share the project, so only the mobile number decides that k3_3
        // gets the feedback.
        click(feedback, R.id.btn_submit);
        assertEquals("Wants a corner unit", get("users/" + TODAY + "/Skyline/k3_3/feedback"));
        // A successful submit goes on to the registration MainActivity.
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        feedback = start(FeedBackActivity.class);
        // A new FeedBackActivity starts with empty fields, so this lookup uses the token alone.
        type(feedback, R.id.et_tokenmbr, "4");
        type(feedback, R.id.et_feedback, "Call back Sunday");
        click(feedback, R.id.btn_submit);
        assertEquals("Call back Sunday", get("users/" + TODAY + "/Skyline/k4_4/feedback"));
    }

    @Test
    public void feedbackNeedsAContactAValidMobileAndAText() {
        login("user1");
        Activity feedback = start(FeedBackActivity.class);
        // The checks run in this order: a contact is required, then a valid mobile (5 digits
        // fails, 10 passes), then feedback text, and last a matching record.
        click(feedback, R.id.btn_submit);
        assertEquals("Provide Mobile number or Token number!!!", toast());
        type(feedback, R.id.et_phnumber, "98765");
        type(feedback, R.id.et_feedback, "Fine");
        click(feedback, R.id.btn_submit);
        assertEquals("Enter a valid Mobile Number", toast());
        type(feedback, R.id.et_phnumber, "9876511111");
        // Both mobile and token are given, and nothing is seeded, so the lookup fails. The
        // assertNull below shows that a failed lookup starts no screen.
        type(feedback, R.id.et_tokenmbr, "3");
        type(feedback, R.id.et_feedback, "");
        click(feedback, R.id.btn_submit);
        assertEquals("Provide your Feedback!!!", toast());
        type(feedback, R.id.et_feedback, "Fine");
        click(feedback, R.id.btn_submit);
        assertEquals("No matching record found!!!", toast());
        assertNull(started());
    }
}
