// Stand-in for Firebase Realtime Database's DatabaseReference (not served): a "/"-path into the
// stand-in's in-memory tree, with writes, multi-path updates and deletes.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(List<String> path) {
        super(path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(Store.append(path, Store.parse(pathString, false)));
    }

    /** The last key of the path, or null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference getParent() {
        return path.isEmpty() ? null : new DatabaseReference(path.subList(0, path.size() - 1));
    }

    public Task<Void> setValue(Object value) {
        return write(value, null);
    }

    public void setValue(Object value, CompletionListener listener) {
        write(value, listener);
    }

    public Task<Void> removeValue() {
        return write(null, null);
    }

    /** Writes each "/"-path of the map, relative to this reference, as one change. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            writes.put(Store.append(path, Store.parse(entry.getKey(), false)), ValueMapper.toNode(entry.getValue()));
        }
        return Store.completed(Store.write(writes), this, null);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(this);
    }

    private Task<Void> write(Object value, CompletionListener listener) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        writes.put(path, ValueMapper.toNode(value));
        return Store.completed(Store.write(writes), this, listener);
    }

    @Override
    public DatabaseReference getRef() {
        return this;
    }

    @Override
    public String toString() {
        return Store.toString(path);
    }
}
