// Stand-in for com.google.firebase.database.DataSnapshot (firebase-database): an immutable copy of a location's
// data. getValue(Class) maps to String (other types throw, as Firebase does) and to the app's beans (no-arg
// constructor; each key set through its setter, else a field of that name; unknown keys ignored).
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), FirebaseDatabase.get(value, path));
    }

    public boolean hasChild(String path) {
        return FirebaseDatabase.get(value, path) != null;
    }

    public boolean exists() {
        return value != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (String key : FirebaseDatabase.children(value).keySet()) children.add(child(key));
        return children;
    }

    public boolean hasChildren() {
        return getChildrenCount() > 0;
    }

    public long getChildrenCount() {
        return FirebaseDatabase.children(value).size();
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** String, Long, Double, Boolean, HashMap<String, Object> or null. */
    public Object getValue() {
        return FirebaseDatabase.plain(value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        return (T) convert(value, type);
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null) return null;
        if (value instanceof Map && !type.isAssignableFrom(java.util.HashMap.class)) return bean((Map<?, ?>) value, type);
        if (value instanceof Number && type != String.class) {
            Number n = (Number) value;
            // These conversions have no range check: a stored number outside the int or long range
            // wraps or is cut silently. Firebase throws a DatabaseException for a value out of the
            // 32-bit or 64-bit range.
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
        }
        if (type.isInstance(value) || type == boolean.class && value instanceof Boolean) return FirebaseDatabase.plain(value);
        throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to "
                + (type == String.class ? "String" : type.getName()));
    }

    private static Object bean(Map<?, ?> values, Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> e : values.entrySet()) {
                String key = (String) e.getKey();
                String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
                set(bean, type, key, setter, e.getValue());
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not deserialize object: " + e);
        }
    }

    private static void set(Object bean, Class<?> type, String key, String setter, Object value) throws ReflectiveOperationException {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
                    m.setAccessible(true);
                    m.invoke(bean, convert(value, m.getParameterTypes()[0]));
                    return;
                }
            }
        }
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(key)) {
                    f.setAccessible(true);
                    f.set(bean, convert(value, f.getType()));
                    return;
                }
            }
        }
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
