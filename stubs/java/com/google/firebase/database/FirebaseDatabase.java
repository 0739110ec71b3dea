// Stand-in for com.google.firebase.database.FirebaseDatabase (firebase-database, not served by the registry):
// the server's JSON tree kept in this process, with its listeners. When the system property db.file names a
// JSON file, the tree is read from it at first use and written back after each write.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    /** Firebase's key order: keys that parse as 32-bit integers first, numerically, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long x = intKey(a), y = intKey(b);
        if (x != null && y != null && !x.equals(y)) return x.compareTo(y);
        return x != null && y == null ? -1 : x == null && y != null ? 1 : a.compareTo(b);
    };
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Object NONE = new Object();
    private static FirebaseDatabase instance;
    private static long lastPushTime, pushCount;

    private Object root;
    private boolean loaded;
    private final List<Registration> registrations = new ArrayList<>();

    private static final class Registration {
        final Query query;
        final Object listener;
        final boolean single;
        Object last = NONE;
        boolean active = true;

        Registration(Query query, Object listener, boolean single) {
            this.query = query;
            this.listener = listener;
            this.single = single;
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** Tests only: an empty tree and no listeners (events already queued are dropped). */
    public static synchronized void resetForTests() {
        if (instance != null) for (Registration r : instance.registrations) r.active = false;
        instance = new FirebaseDatabase();
        instance.loaded = true;
    }

    /**
     * Empty in this stub, so nothing is cached on disk and a late call never throws, unlike
     * Firebase, which enables disk persistence and throws a DatabaseException if called after the
     * instance is in use.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }

    /**
     * The scheme and host are dropped unchecked in this stub, whereas Firebase throws a
     * DatabaseException when the URL names another database.
     */
    public DatabaseReference getReferenceFromUrl(String url) {
        return new DatabaseReference(url.replaceFirst("^[a-zA-Z]+://[^/]*", ""));
    }

    static String pushKey() {
        synchronized (FirebaseDatabase.class) {
            lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime);
            // The last 12 characters count up across all keys in this stub; in Firebase push IDs
            // they are random, and are only incremented within the same millisecond.
            return chars(lastPushTime, 8) + chars(++pushCount, 12);
        }
    }

    private static String chars(long n, int length) {
        char[] c = new char[length];
        for (int i = length - 1; i >= 0; i--, n >>>= 6) c[i] = PUSH_CHARS.charAt((int) (n & 63));
        return new String(c);
    }

    private static Long intKey(String key) {
        if (!key.matches("-?\\d{1,10}")) return null;
        long n = Long.parseLong(key);
        return n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE ? n : null;
    }

    static String[] split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) if (!key.isEmpty()) keys.add(key);
        return keys.toArray(new String[0]);
    }

    static Object get(Object node, String path) {
        for (String key : split(path)) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.emptyMap();
    }

    /** Copy of node with value at keys[i..] (null deletes); maps left empty vanish. */
    static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) return value;
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        map.putAll(children(node));
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) map.remove(keys[i]); else map.put(keys[i], child);
        return map.isEmpty() ? null : map;
    }

    /** A written value as the tree holds it: String, Long, Double, Boolean or a key-ordered map. */
    static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) return ((Number) value).longValue();
        if (value instanceof Float) return ((Float) value).doubleValue();
        if (value == null || value instanceof String || value instanceof Long || value instanceof Double || value instanceof Boolean) return value;
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) if (list.get(i) != null) map.put(String.valueOf(i), normalize(list.get(i)));
        } else if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
        } else {
            // Any other object fails in this stub, unlike Firebase, whose class mapper writes a
            // custom class through its public getters and fields.
            throw new DatabaseException("Failed to convert value of type " + value.getClass().getName());
        }
        return map.isEmpty() ? null : map;
    }

    /** The value as DataSnapshot.getValue() gives it: maps become HashMaps. */
    static Object plain(Object node) {
        // Maps always stay maps in this stub, while Firebase's getValue() gives a List when the
        // keys look like array indexes, such as 0, 1, 2.
        if (!(node instanceof Map)) return node;
        HashMap<String, Object> map = new HashMap<>();
        children(node).forEach((k, v) -> map.put(k, plain(v)));
        return map;
    }

    /** Applies path -> value writes together, then raises the events of every listener whose data changed. */
    synchronized Task<Void> write(Map<String, Object> values) {
        for (Map.Entry<String, Object> e : values.entrySet()) root = put(tree(), split(e.getKey()), 0, normalize(e.getValue()));
        save();
        List<Runnable> childEvents = new ArrayList<>(), valueEvents = new ArrayList<>();
        for (Registration r : registrations) if (!r.single) events(r, childEvents, valueEvents);
        post(childEvents, valueEvents);
        return Tasks.forResult(null);
    }

    /** Runs the handler on the location's current data and writes the data it returns; onComplete is posted. */
    synchronized void transaction(String path, Transaction.Handler handler) {
        String[] keys = split(path);
        Object[] data = {get(tree(), path)};
        // The handler runs once, synchronously, on the current tree in this stub; Firebase may run
        // doTransaction several times, first on locally cached data that can be null.
        Transaction.Result result = handler.doTransaction(new MutableData(data, keys.length == 0 ? null : keys[keys.length - 1], ""));
        if (result.data != null) write(Collections.singletonMap(path, data[0]));
        DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(path), get(tree(), path));
        new Handler(Looper.getMainLooper()).post(() -> handler.onComplete(null, result.data != null, snapshot));
    }

    synchronized void add(Query query, Object listener, boolean single) {
        Registration r = new Registration(query, listener, single);
        registrations.add(r);
        List<Runnable> childEvents = new ArrayList<>(), valueEvents = new ArrayList<>();
        events(r, childEvents, valueEvents);
        post(childEvents, valueEvents);
    }

    /** Removes the listener from this query; from a plain reference, from every query at its path. */
    synchronized void remove(Query query, Object listener) {
        registrations.removeIf(r -> {
            boolean match = r.listener == listener
                    && (query.isDefault() ? r.query.path.equals(query.path) : r.query.equals(query));
            if (match) r.active = false;
            return match;
        });
    }

    private synchronized void drop(Registration r) {
        r.active = false;
        registrations.remove(r);
    }

    private void events(Registration r, List<Runnable> childEvents, List<Runnable> valueEvents) {
        Object now = r.query.view(tree()), old = r.last;
        if (Objects.equals(old, now)) return;
        r.last = now;
        DatabaseReference ref = r.query.getRef();
        if (r.listener instanceof ValueEventListener) {
            DataSnapshot snapshot = new DataSnapshot(ref, now);
            valueEvents.add(() -> {
                if (!r.active) return;
                if (r.single) drop(r);
                ((ValueEventListener) r.listener).onDataChange(snapshot);
            });
            return;
        }
        // In this stub onChildMoved is never raised, which Firebase does when a change moves a
        // child in the query's order.
        ChildEventListener l = (ChildEventListener) r.listener;
        Map<String, Object> before = children(old);
        TreeMap<String, Object> after = new TreeMap<>(KEY_ORDER);
        after.putAll(children(now));
        before.forEach((key, value) -> {
            DataSnapshot s = new DataSnapshot(ref.child(key), value);
            if (!after.containsKey(key)) childEvents.add(() -> { if (r.active) l.onChildRemoved(s); });
        });
        after.forEach((key, value) -> {
            DataSnapshot s = new DataSnapshot(ref.child(key), value);
            String previous = after.lowerKey(key);
            if (!before.containsKey(key)) childEvents.add(() -> { if (r.active) l.onChildAdded(s, previous); });
        });
        after.forEach((key, value) -> {
            DataSnapshot s = new DataSnapshot(ref.child(key), value);
            String previous = after.lowerKey(key);
            if (before.containsKey(key) && !value.equals(before.get(key)))
                childEvents.add(() -> { if (r.active) l.onChildChanged(s, previous); });
        });
    }

    private static void post(List<Runnable> childEvents, List<Runnable> valueEvents) {
        Handler handler = new Handler(Looper.getMainLooper());
        for (Runnable event : childEvents) handler.post(event);
        for (Runnable event : valueEvents) handler.post(event);
    }

    /** The tree, read from the db.file JSON at first use. */
    private Object tree() {
        if (!loaded) {
            loaded = true;
            load();
        }
        return root;
    }

    private void load() {
        String file = System.getProperty("db.file");
        if (file == null || !new File(file).exists()) return;
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            root = normalize(fromJson(JsonParser.parseReader(in)));
        } catch (IOException e) {
            throw new DatabaseException("Cannot read " + file + ": " + e);
        }
    }

    private static Object fromJson(JsonElement json) {
        if (json.isJsonObject()) {
            Map<String, Object> map = new HashMap<>();
            json.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), fromJson(e.getValue())));
            return map;
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            json.getAsJsonArray().forEach(e -> list.add(fromJson(e)));
            return list;
        }
        if (json.isJsonNull()) return null;
        if (!json.getAsJsonPrimitive().isNumber()) return json.getAsJsonPrimitive().isBoolean() ? json.getAsBoolean() : json.getAsString();
        String number = json.getAsString();
        return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : Double.valueOf(number);
    }

    private void save() {
        String file = System.getProperty("db.file");
        if (file == null) return;
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(root == null ? Collections.emptyMap() : root, out);
        } catch (IOException e) {
            throw new DatabaseException("Cannot write " + file + ": " + e);
        }
    }
}
