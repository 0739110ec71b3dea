package com.evnovik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evnovik.activity.LoginActivity;
import com.evnovik.base.AppConstants;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** What the jobs' tests share: an empty database with the app's version, the prefs, and the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppFixture {
    public static final String TODAY = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

    @Before
    public void freshDatabase() {
        noSnackbar();
        FirebaseDatabase.resetForTests();
        put("version", map("version_code", 29L, "version_name", "0.29"));
    }

    /** Runs what the clicks left queued (ButterKnife re-enables its click listeners that way). */
    @After
    public void settle() {
        idle();
    }

    /** Forgets the snackbar shown or queued last (Material keeps one for the whole app), so the next one shows at once. */
    public static void noSnackbar() {
        try {
            Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
            manager.setAccessible(true);
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    public static void put(String path, Object value) {
        ref(path).setValue(value);
        idle();
    }

    /** The stored value (String, Long, Double, Boolean or a map), as a single-value read gives it. */
    public static Object get(String path) {
        Object[] value = {null};
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** Writes the sample database of stubs/ (what the server's owner enters by hand) through the database's API. */
    @SuppressWarnings("unchecked")
    public static void sampleData() {
        try (Reader in = new FileReader("stubs/sample-db.json")) {
            ((Map<String, Object>) new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(in, Map.class)).forEach((key, value) -> put(key, value));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Writes the sample data, signs in with one of its accounts (password pass1) and opens the home the login leads to. */
    public static Activity login(String user) {
        sampleData();
        signIn(user);
        return next();
    }

    /** Signs in on a new login screen, as the user does. */
    public static LoginActivity signIn(String user) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_username, user);
        ((TextView) login.findViewById(R.id.et_username)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        idle();
        type(login, R.id.et_pwd, "pass1");
        click(login, R.id.btn_login);
        // What the redirect shows a second later comes at once, not queued behind "Login Successful".
        noSnackbar();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return login;
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.userInfoNode, Context.MODE_PRIVATE);
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The intent of the screen the app asked to start last, or null. */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the screen the app asked to start, as the system would. */
    public static Activity next() {
        Intent intent = started();
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks a view; a snackbar it shows is shown at once, not queued behind an earlier one. */
    public static void click(Activity activity, int id) {
        noSnackbar();
        activity.findViewById(id).performClick();
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The visible view showing exactly this text, searched from the screen's root. */
    public static View withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    public static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Every visible text of the screen (its windows' views, snackbars included), one a line. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
