// Stand-in for com.google.firebase.database.MutableData (firebase-database): the data at a transaction's
// location, which Transaction.Handler.doTransaction reads and changes before it is written.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class MutableData {
    private final Object[] root;
    private final String key;
    private final String path;

    MutableData(Object[] root, String key, String path) {
        this.root = root;
        this.key = key;
        this.path = path;
    }

    public MutableData child(String path) {
        String[] keys = FirebaseDatabase.split(this.path + "/" + path);
        return new MutableData(root, keys[keys.length - 1], String.join("/", keys));
    }

    public String getKey() {
        return key;
    }

    public Iterable<MutableData> getChildren() {
        List<MutableData> children = new ArrayList<>();
        for (String child : FirebaseDatabase.children(FirebaseDatabase.get(root[0], path)).keySet()) children.add(child(child));
        return children;
    }

    public Object getValue() {
        // Maps stay maps, with no conversion to lists, unlike Firebase's getValue().
        return FirebaseDatabase.plain(FirebaseDatabase.get(root[0], path));
    }

    public void setValue(Object value) {
        root[0] = FirebaseDatabase.put(root[0], FirebaseDatabase.split(path), 0, FirebaseDatabase.normalize(value));
    }
}
