// Stand-in for com.google.firebase.database.Query (firebase-database): a location with the filters the app
// uses (orderByChild().equalTo(String), orderByKey().limitToLast(n)); queries are equal by path and parameters.
package com.google.firebase.database;

import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {
    final String path;
    private final String orderBy;
    private final String equalTo;
    private final int limit;

    Query(String path, String orderBy, String equalTo, int limit) {
        this.path = String.join("/", FirebaseDatabase.split(path));
        this.orderBy = orderBy;
        this.equalTo = equalTo;
        this.limit = limit;
    }

    public Query orderByChild(String key) {
        return new Query(path, key, equalTo, limit);
    }

    public Query orderByKey() {
        return new Query(path, "$key", equalTo, limit);
    }

    public Query equalTo(String value) {
        return new Query(path, orderBy, value, limit);
    }

    public Query limitToLast(int n) {
        return new Query(path, orderBy, equalTo, n);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    /**
     * Empty in this stub; Firebase keeps this location's data loaded and fresh in its local cache.
     */
    public void keepSynced(boolean keepSynced) {
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().add(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.getInstance().add(this, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.getInstance().add(this, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().remove(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        FirebaseDatabase.getInstance().remove(this, listener);
    }

    boolean isDefault() {
        return orderBy == null && equalTo == null && limit == 0;
    }

    /** What this query sees of the tree: the node itself, or the matching children in key order (null if none). */
    Object view(Object root) {
        Object node = FirebaseDatabase.get(root, path);
        if (isDefault()) return node;
        TreeMap<String, Object> matches = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        for (Map.Entry<String, Object> e : FirebaseDatabase.children(node).entrySet()) {
            Object value = "$key".equals(orderBy) ? e.getKey() : FirebaseDatabase.get(e.getValue(), orderBy);
            if (equalTo == null || equalTo.equals(value)) matches.put(e.getKey(), e.getValue());
        }
        while (limit > 0 && matches.size() > limit) matches.pollFirstEntry();
        return matches.isEmpty() ? null : matches;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Query)) return false;
        Query q = (Query) o;
        return path.equals(q.path) && Objects.equals(orderBy, q.orderBy) && Objects.equals(equalTo, q.equalTo) && limit == q.limit;
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, orderBy, equalTo, limit);
    }
}
