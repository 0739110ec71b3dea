// Stand-in for com.google.firebase.database.DatabaseReference (firebase-database): a location in the
// in-process tree of FirebaseDatabase; writes complete at once and return a finished Task.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DatabaseReference extends Query {
    DatabaseReference(String path) {
        super(path, null, null, 0);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }

    /** A child with a new key; keys sort in creation order. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public DatabaseReference getParent() {
        return path.isEmpty() ? null : new DatabaseReference(path.replaceAll("/*[^/]*$", ""));
    }

    public Task<Void> setValue(Object value) {
        return FirebaseDatabase.getInstance().write(Collections.singletonMap(path, value));
    }

    /** Keys may be paths relative to this location; all values are written together. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> values = new HashMap<>();
        update.forEach((key, value) -> values.put(path + "/" + key, value));
        return FirebaseDatabase.getInstance().write(values);
    }

    /** Runs the handler on this location's data at once and writes the data it returns. */
    public void runTransaction(Transaction.Handler handler) {
        FirebaseDatabase.getInstance().transaction(path, handler);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
