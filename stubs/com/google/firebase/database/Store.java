// Part of the Firebase Realtime Database stand-in (not served): the one in-memory tree of the
// process, its path and ordering rules, the value listeners and the write rule for usernames.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

final class Store {

    /**
     * Firebase key order: keys that read as 32-bit integers first, by value, then the other keys
     * as strings.
     */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = asIntKey(a);
        Integer ib = asIntKey(b);
        if (ia != null && ib != null) {
            return Integer.compare(ia, ib);
        }
        if (ia != null) {
            return -1;
        }
        if (ib != null) {
            return 1;
        }
        return a.compareTo(b);
    };

    /** Firebase value order: null, false, true, numbers, strings, then objects. */
    static final Comparator<Object> VALUE_ORDER = (a, b) -> {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String && b instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    };

    private static TreeMap<String, Object> root = newMap();
    private static final Map<String, Object> INFO = newMap();
    private static final List<Registration> registrations = new ArrayList<>();
    private static final Map<List<String>, Object> onDisconnectValues = new LinkedHashMap<>();

    static {
        INFO.put("connected", Boolean.TRUE);
        // Fixed at zero, whereas Firebase fills this with its estimate of the offset between the
        // local clock and the server clock.
        INFO.put("serverTimeOffset", 0L);
    }

    private Store() {
    }

    static TreeMap<String, Object> newMap() {
        return new TreeMap<>(KEY_ORDER);
    }

    static synchronized void reset() {
        root = newMap();
        for (Registration registration : registrations) {
            registration.removed = true;
        }
        registrations.clear();
        onDisconnectValues.clear();
    }

    // ---- paths ----

    static Integer asIntKey(String key) {
        if (key.isEmpty() || key.length() > 11) {
            return null;
        }
        if (key.equals("0")) {
            return 0;
        }
        int start = key.charAt(0) == '-' ? 1 : 0;
        if (start == key.length() || key.charAt(start) == '0') {
            return null;
        }
        for (int i = start; i < key.length(); i++) {
            if (!Character.isDigit(key.charAt(i))) {
                return null;
            }
        }
        long value = Long.parseLong(key);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (int) value : null;
    }

    static boolean isValidKey(String key) {
        if (key.isEmpty()) {
            return false;
        }
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c == '/' || c < 32 || c == 127) {
                return false;
            }
        }
        return true;
    }

    /** Splits a "/"-path into keys; a leading ".info" is allowed when allowInfo is set. */
    static List<String> parse(String pathString, boolean allowInfo) {
        List<String> keys = new ArrayList<>();
        for (String key : pathString.split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            boolean info = allowInfo && keys.isEmpty() && key.equals(".info");
            if (!info && !isValidKey(key)) {
                throw new DatabaseException("Invalid Firebase Database path: " + pathString
                        + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
            }
            keys.add(key);
        }
        return keys;
    }

    static List<String> append(List<String> path, List<String> more) {
        List<String> result = new ArrayList<>(path.size() + more.size());
        result.addAll(path);
        result.addAll(more);
        return Collections.unmodifiableList(result);
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        if (value instanceof String) {
            return 4;
        }
        return 5;
    }

    // ---- reading ----

    static Object childOf(Object node, List<String> path) {
        Object current = node;
        for (String key : path) {
            if (!(current instanceof Map)) {
                return null;
            }
            current = ((Map<?, ?>) current).get(key);
        }
        return current;
    }

    /** A deep copy, so snapshots never change after they are taken. */
    static Object copy(Object node) {
        if (node instanceof Map) {
            TreeMap<String, Object> result = newMap();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                result.put((String) entry.getKey(), copy(entry.getValue()));
            }
            return result;
        }
        return node;
    }

    static synchronized Object read(List<String> path) {
        if (!path.isEmpty() && path.get(0).equals(".info")) {
            return copy(childOf(INFO, path.subList(1, path.size())));
        }
        return copy(childOf(root, path));
    }

    /** The data a query sees: its children filtered, ordered and limited, in a LinkedHashMap. */
    static Object read(Query query) {
        Object node = read(query.path);
        if (!query.hasParams()) {
            return node;
        }
        if (!(node instanceof Map)) {
            return null;
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
        Comparator<Map.Entry<String, Object>> order = (a, b) -> {
            int c = VALUE_ORDER.compare(query.orderValue(a.getKey(), a.getValue()),
                    query.orderValue(b.getKey(), b.getValue()));
            return c != 0 ? c : KEY_ORDER.compare(a.getKey(), b.getKey());
        };
        children.sort(order);
        List<Map.Entry<String, Object>> kept = new ArrayList<>();
        for (Map.Entry<String, Object> child : children) {
            if (query.inRange(child.getKey(), child.getValue())) {
                kept.add(child);
            }
        }
        if (query.limit > 0 && kept.size() > query.limit) {
            kept = query.limitFromFirst ? kept.subList(0, query.limit)
                    : kept.subList(kept.size() - query.limit, kept.size());
        }
        if (kept.isEmpty()) {
            return null;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : kept) {
            result.put(child.getKey(), child.getValue());
        }
        return result;
    }

    // ---- writing ----

    /**
     * Applies the writes (path -> converted node, null deletes) as one change, unless the usernames
     * rule refuses it. Returns the error, or null when the data was written.
     */
    static DatabaseError write(Map<List<String>, Object> writes) {
        List<List<String>> changed = new ArrayList<>(writes.keySet());
        synchronized (Store.class) {
            for (List<String> path : changed) {
                if (!path.isEmpty() && path.get(0).equals(".info")) {
                    throw new DatabaseException("Invalid write location: /" + String.join("/", path));
                }
            }
            boolean touchesUsernames = false;
            for (List<String> path : changed) {
                touchesUsernames |= path.isEmpty() || path.get(0).equals("usernames");
            }
            // This fixed rule on usernames is the only check a write meets here. Firebase instead
            // applies whatever security rules the project has deployed, on every path.
            if (touchesUsernames) {
                Object before = copy(root.get("usernames"));
                TreeMap<String, Object> draft = (TreeMap<String, Object>) copy(root);
                for (Map.Entry<List<String>, Object> write : writes.entrySet()) {
                    put(draft, write.getKey(), copy(write.getValue()));
                }
                if (takesAnotherName(before, draft.get("usernames"))) {
                    // A refused write leaves the tree and the listeners untouched here, whereas
                    // Firebase first raises local events for the write and then reverts them when
                    // the server denies it.
                    return DatabaseError.permissionDenied();
                }
                root = draft;
            } else {
                for (Map.Entry<List<String>, Object> write : writes.entrySet()) {
                    put(root, write.getKey(), copy(write.getValue()));
                }
            }
        }
        for (List<String> path : changed) {
            notifyListeners(path);
        }
        return null;
    }

    /** A usernames/<name> entry may be created or removed, but not changed to another uid. */
    private static boolean takesAnotherName(Object before, Object after) {
        if (!(before instanceof Map) || !(after instanceof Map)) {
            return false;
        }
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) before).entrySet()) {
            Object now = ((Map<?, ?>) after).get(entry.getKey());
            if (now != null && !now.equals(entry.getValue())) {
                return true;
            }
        }
        return false;
    }

    private static void put(TreeMap<String, Object> tree, List<String> path, Object node) {
        if (path.isEmpty()) {
            tree.clear();
            // A leaf value written at the root only empties the tree here, whereas Firebase keeps
            // the leaf as the root's value.
            if (node instanceof Map) {
                tree.putAll((Map<String, Object>) node);
            }
            return;
        }
        List<TreeMap<String, Object>> parents = new ArrayList<>();
        TreeMap<String, Object> current = tree;
        for (int i = 0; i < path.size() - 1; i++) {
            parents.add(current);
            Object next = current.get(path.get(i));
            if (!(next instanceof TreeMap)) {
                if (node == null) {
                    return;
                }
                next = newMap();
                current.put(path.get(i), next);
            }
            current = (TreeMap<String, Object>) next;
        }
        if (node == null) {
            current.remove(path.get(path.size() - 1));
        } else {
            current.put(path.get(path.size() - 1), node);
        }
        // Parents left empty by a delete vanish, as in Firebase.
        for (int i = parents.size() - 1; i >= 0 && current.isEmpty(); i--) {
            parents.get(i).remove(path.get(i));
            current = parents.get(i);
        }
    }

    static synchronized void recordOnDisconnect(List<String> path, Object value) {
        onDisconnectValues.put(path, value);
    }

    // ---- listeners and callbacks, all on the main looper ----

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A Task completed on the main looper after the events of the write already posted. */
    static Task<Void> completed(DatabaseError error, DatabaseReference ref,
            DatabaseReference.CompletionListener listener) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        post(() -> {
            if (listener != null) {
                listener.onComplete(error, ref);
            }
            if (error == null) {
                source.setResult(null);
            } else {
                source.setException(error.toException());
            }
        });
        return source.getTask();
    }

    static final class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean single;
        boolean removed;
        boolean delivered;
        Object last;

        Registration(Query query, ValueEventListener listener, boolean single) {
            this.query = query;
            this.listener = listener;
            this.single = single;
        }

        /** Sends the query's current data unless it is what this listener saw last. */
        void deliver() {
            Object data;
            synchronized (Store.class) {
                if (removed) {
                    return;
                }
                data = read(query);
                if (delivered && Objects.equals(data, last)) {
                    return;
                }
                delivered = true;
                last = data;
                if (single) {
                    removed = true;
                    registrations.remove(this);
                }
            }
            // Only onDataChange is ever called from here, because reads are never refused. In
            // Firebase, a read the rules deny calls onCancelled and removes the listener.
            listener.onDataChange(new DataSnapshot(query.getRef(), data));
        }
    }

    static synchronized void register(Query query, ValueEventListener listener, boolean single) {
        Registration registration = new Registration(query, listener, single);
        registrations.add(registration);
        post(registration::deliver);
    }

    static synchronized void unregister(Query query, ValueEventListener listener) {
        Iterator<Registration> iterator = registrations.iterator();
        while (iterator.hasNext()) {
            Registration registration = iterator.next();
            if (registration.listener == listener && registration.query.equals(query)) {
                registration.removed = true;
                iterator.remove();
            }
        }
    }

    private static void notifyListeners(List<String> path) {
        List<Registration> affected = new ArrayList<>();
        synchronized (Store.class) {
            for (Registration registration : registrations) {
                if (!registration.single && related(registration.query.path, path)) {
                    affected.add(registration);
                }
            }
        }
        for (Registration registration : affected) {
            post(registration::deliver);
        }
    }

    static String toString(List<String> path) {
        return "/" + String.join("/", path);
    }
}
