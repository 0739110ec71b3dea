package com.evnovik.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evnovik.AppFixture;

import org.robolectric.shadows.ShadowDialog;

/** What the site manager's tests share: today's sales managers, customer records, dialogs and views by their text. */
public abstract class ManagerFixture extends AppFixture {
    static final String SM = "sitemanager/" + TODAY + "/";

    /** A sales manager in today's event, as LoginActivity writes it when they sign in. */
    static void checkIn(String key, String id, String name, String status) {
        put(SM + key, map("manager_name", name, "manager_id", id, "login_id", name.split(" ")[0].toLowerCase() + "@example.com",
                "mobile_number", "980000000" + id, "language_spoken", "English-Proficient", "sfdc_manager_name", name, "status", status,
                "project_name", "Skyline", "project_city", "Bangalore", "version_name", "0.29"));
    }

    /** A customer record as the registration screens write it; returns its key "<push>_<token>". */
    static String customer(String date, String token, String over, String entry, String exit, String feedback) {
        String id = "-Nx" + token + "_" + token;
        put("users/" + date + "/Skyline/" + id, map("id", id, "token", token, "name", "Customer " + token, "email", "c" + token + "@mail.com",
                "mobile", "900000000" + token, "date", date, "projectname", "Skyline", "timestamp", "1700000000000", "discussion_over", over,
                "model_flat_entry", entry, "model_flat_exit", exit, "sales_manager_id", "", "sales_manager_name", "", "feedback", feedback,
                "reg_type", "reg"));
        return id;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the latest alert dialog (DialogInterface.BUTTON_POSITIVE, ...). */
    static void press(int which) {
        ((AlertDialog) dialog()).getButton(which).performClick();
        idle();
    }

    static String message() {
        return String.valueOf(((TextView) dialog().findViewById(android.R.id.message)).getText());
    }

    /** Lays the screen out, so that lists and grids show their rows. */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }
}
