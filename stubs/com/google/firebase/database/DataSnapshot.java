// Stand-in for Firebase Realtime Database's DataSnapshot (not served): an unchanging copy of the
// data at a reference or query, readable as plain values or as the caller's classes.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public boolean exists() {
        return node != null;
    }

    /** Long, Double, Boolean, String, Map or List, or null when there is no data. */
    public Object getValue() {
        return ValueMapper.toPlain(node);
    }

    /** The data as the given class (no-argument constructor, public fields or setters). */
    public <T> T getValue(Class<T> valueType) {
        return ValueMapper.toType(node, valueType);
    }

    /** The children, in the order of the query that read them (by key otherwise). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                String key = (String) entry.getKey();
                children.add(new DataSnapshot(ref.child(key), entry.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    public boolean hasChildren() {
        return getChildrenCount() > 0;
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public DataSnapshot child(String path) {
        List<String> keys = Store.parse(path, false);
        return new DataSnapshot(ref.child(path), Store.copy(Store.childOf(node, keys)));
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
