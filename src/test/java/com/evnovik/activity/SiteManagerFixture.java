package com.evnovik.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evnovik.AppFixture;
import com.evnovik.R;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The site manager's home with today as an event date, its drawer, and customer records as the registration writes them. */
public abstract class SiteManagerFixture extends AppFixture {
    static Activity home;

    /** Signs in as sitemanager1 (project Skyline); today becomes an event date, as a sales manager's check-in makes it. */
    static void signIn() {
        home = login("sitemanager1");
        ref("event_dates").push().child("event_date").setValue(TODAY);
        idle();
    }

    /** Taps a drawer item of the home and opens the screen it starts, keeping its lifecycle in hand. */
    static ActivityController<? extends Activity> drawer(int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
        android.content.Intent intent = started();
        try {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            idle();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** A customer record under node/date/project, with the keys the registration's first and third pages write; returns its id. */
    static String customer(String node, String date, String project, String token, String name, String status, Object... more) {
        String id = ref("users").push().getKey() + "_" + token;
        java.util.Map<String, Object> record = map("id", id, "token", token, "name", name, "date", date, "projectname", project, "mobile", "98450000" + token,
                "timestamp", String.valueOf(System.currentTimeMillis()), "discussion_over", status, "model_flat_entry", "", "model_flat_exit", "",
                "sales_manager_id", "", "sales_manager_name", "", "feedback", "", "discussion_starttime", "", "discussion_endtime", "", "discussion_duration", "");
        record.putAll(map(more));
        put(node + "/" + date + "/" + project + "/" + id, record);
        return id;
    }

    /** Taps the first shown view under root whose text is the given one; the touch goes to it or its first clickable parent. */
    static void tap(View root, String text) {
        View view = withText(root, text);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The screen's texts once a snackbar queued behind another one is shown. */
    static String shown(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return texts(activity);
    }

    /** The text of a view of the latest dialog. */
    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }
}
