package com.evnovik.activity.registration;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnovik.AppFixture;
import com.evnovik.R;
import com.evnovik.adapter.CPListAdapter;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/** What the registration tests share: verify a number, walk the pages, read the token dialog. */
public abstract class RegistrationBase extends AppFixture {

    @Before
    public void noChannelPartnerChosen() {
        CPListAdapter.selectedItems.clear();
    }

    static Activity verify(Activity home, String mobile) {
        type(home, R.id.et_phnumber, mobile);
        click(home, R.id.btn_verify);
        return next();
    }

    /** Pages 1 and 2 with what they require, and page 3's configuration and budget; page 3 is returned before its Next. */
    static Activity toPage3(Activity page1) {
        type(page1, R.id.et_name, "Asha Rao");
        type(page1, R.id.et_email, "asha@example.com");
        click(page1, R.id.btn_next);
        Activity page2 = next();
        type(page2, R.id.et_companyname, "Acme");
        type(page2, R.id.et_designation, "Engineer");
        click(page2, R.id.btn_next);
        Activity page3 = next();
        chip(page3, R.id.flexbox, 1);
        click(page3, R.id.iv_add);
        return page3;
    }

    static void chip(Activity page, int flexbox, int index) {
        ((ViewGroup) page.findViewById(flexbox)).getChildAt(index).performClick();
        idle();
    }

    /** Clicks and returns the screen's texts with the snackbar the click shows (one left up by an earlier screen is dropped). */
    static String snackbarAfter(Activity page, int id) {
        noSnackbar();
        click(page, id);
        return texts(page);
    }

    static String shownToken() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_token)).getText().toString();
    }

    static void dialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** Today's records of Skyline. */
    static Map<?, ?> users() {
        return (Map<?, ?>) get("users/" + TODAY + "/Skyline");
    }

    static Map<String, Object> pick(Map<?, ?> record, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : keys) out.put(key, record.get(key));
        return out;
    }

    /** A customer record as registration page 1 writes it. */
    static Map<String, Object> record(String id, String token, String mobile, String managerId) {
        return map("id", id, "token", token, "mobile", mobile, "country_code", "91", "name", "Asha Rao", "email", "asha@example.com",
                "date", TODAY, "projectname", "Skyline", "reg_type", "reg", "discussion_over", "0", "model_flat_entry", "", "model_flat_exit", "",
                "sales_manager_id", managerId, "sales_manager_name", managerId.isEmpty() ? "" : "Ravi Kumar", "feedback", "");
    }
}
