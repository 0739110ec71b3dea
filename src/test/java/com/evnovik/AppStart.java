/*
 * Drives the app like a device for a manual look. The static block points db.file at a working
 * copy of the sample before the test runs. start() follows the launch intent through every screen
 * it opens, optionally fills the login form and follows again, then prints the texts and renders
 * the root view into a bitmap. follow and run share the main looper: each step idles two seconds
 * of fake time, so delayed redirects fire before the next started intent is read.
 */
package com.evnovik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evnovik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The app's start (README): runs the launcher activity under Robolectric on the sample database
 * (copied once to target/start-db.json, which keeps what the app writes), optionally signs in with
 * -Dlogin=user:password, prints the texts of the screen it lands on and saves target/start.png.
 * Not part of the test run: its name matches none of Surefire's test patterns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class AppStart {
    static {
        File db = new File("target/start-db.json");
        try {
            // The copy is made only when the file is missing, so later runs keep what earlier runs
            // wrote; deleting the file starts over from the sample.
            if (!db.exists()) Files.copy(new File("stubs/sample-db.json").toPath(), db.toPath());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.setProperty("db.file", db.getAbsolutePath());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = follow(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
        String login = System.getProperty("login", "");
        // Login runs only when the property is non-empty and the landing screen has the username
        // field; otherwise the first screen is reported as it is.
        if (!login.isEmpty() && screen.findViewById(R.id.et_username) != null) {
            ((EditText) screen.findViewById(R.id.et_username)).setText(login.split(":")[0]);
            ((EditText) screen.findViewById(R.id.et_username)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
            run();
            ((EditText) screen.findViewById(R.id.et_pwd)).setText(login.split(":", 2)[1]);
            screen.findViewById(R.id.btn_login).performClick();
            run();
            // A null intent makes follow pick up whatever the login asked to start; if it started
            // nothing, the login screen itself comes back.
            screen = follow(app, null, screen);
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        if (ShadowToast.getLatestToast() != null) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        print(root);
        // The bitmap takes the decor view's laid-out size, which the Config qualifiers fix at 411
        // by 731 dp at xxhdpi.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }

    /** Starts the given screen (or the last one the app started) and every screen it starts in turn. */
    private static Activity follow(Application app, Intent intent, Activity screen) {
        // With no intent given, the loop starts from the app's last start request; if that is also
        // null, the screen passed in is returned unchanged.
        Intent next = intent != null ? intent : shadowOf(app).getNextStartedActivity();
        while (next != null) {
            try {
                // visible() attaches the window so the views get a size for the drawing in
                // start(); each new screen replaces the last, so the end of the chain is returned.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().visible().get();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
            run();
            // getNextStartedActivity consumes the intent, so each requested screen is launched
            // once and the loop ends when the last one requested nothing new.
            next = shadowOf(app).getNextStartedActivity();
        }
        return screen;
    }

    private static void run() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Text takes precedence over the hint, so a hint is printed in brackets only for an empty
        // field; a hidden view skips its whole subtree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("  [" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
