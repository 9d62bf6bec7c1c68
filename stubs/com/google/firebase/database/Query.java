// Stand-in for Firebase Realtime Database's Query (not served): order by child, key or value,
// startAt/endAt/equalTo, first/last limits, and value listeners called on the main looper.
package com.google.firebase.database;

import java.util.List;
import java.util.Objects;

/**
 * Queries over the stand-in's in-memory tree. Children are ordered as in Firebase: null, false,
 * true, numbers, strings, objects, ties by key. Bounds are inclusive; limits apply after them.
 */
public class Query {

    enum OrderBy { PRIORITY, KEY, VALUE, CHILD }

    final List<String> path;
    final OrderBy orderBy;
    final List<String> orderChild;
    final boolean hasStart;
    final Object startValue;
    final boolean hasEnd;
    final Object endValue;
    final int limit;
    final boolean limitFromFirst;

    Query(List<String> path) {
        this(path, OrderBy.PRIORITY, null, false, null, false, null, 0, true);
    }

    private Query(List<String> path, OrderBy orderBy, List<String> orderChild, boolean hasStart,
            Object startValue, boolean hasEnd, Object endValue, int limit, boolean limitFromFirst) {
        this.path = path;
        this.orderBy = orderBy;
        this.orderChild = orderChild;
        this.hasStart = hasStart;
        this.startValue = startValue;
        this.hasEnd = hasEnd;
        this.endValue = endValue;
        this.limit = limit;
        this.limitFromFirst = limitFromFirst;
    }

    boolean hasParams() {
        return orderBy != OrderBy.PRIORITY || hasStart || hasEnd || limit > 0;
    }

    /** The value a child is ordered and bounded by. */
    Object orderValue(String key, Object child) {
        switch (orderBy) {
            case KEY:
                return key;
            case VALUE:
                return child;
            case CHILD:
                return Store.childOf(child, orderChild);
            default:
                // The stand-in keeps no priorities, so every child has the null priority.
                return null;
        }
    }

    boolean inRange(String key, Object child) {
        Object value = orderValue(key, child);
        if (orderBy == OrderBy.KEY) {
            return (!hasStart || Store.KEY_ORDER.compare(key, (String) startValue) >= 0)
                    && (!hasEnd || Store.KEY_ORDER.compare(key, (String) endValue) <= 0);
        }
        return (!hasStart || Store.VALUE_ORDER.compare(value, startValue) >= 0)
                && (!hasEnd || Store.VALUE_ORDER.compare(value, endValue) <= 0);
    }

    private Query with(OrderBy orderBy, List<String> orderChild) {
        // Only a second orderBy call is refused here. Bounds set before this call are not checked
        // against the new order, so startAt(5).orderByKey() is accepted, whereas Firebase rejects
        // it when orderByKey() is called.
        if (this.orderBy != OrderBy.PRIORITY) {
            throw new IllegalArgumentException("You can't combine multiple orderBy calls!");
        }
        return new Query(path, orderBy, orderChild, hasStart, startValue, hasEnd, endValue, limit, limitFromFirst);
    }

    private Query bounded(boolean start, boolean end, Object value) {
        if ((start && hasStart) || (end && hasEnd)) {
            throw new IllegalArgumentException("Query bounds were already set");
        }
        if (orderBy == OrderBy.KEY && !(value instanceof String)) {
            throw new IllegalArgumentException("Query bounds of orderByKey() must be strings");
        }
        Object bound = ValueMapper.toNode(value);
        return new Query(path, orderBy, orderChild, hasStart || start, start ? bound : startValue,
                hasEnd || end, end ? bound : endValue, limit, limitFromFirst);
    }

    private Query limited(int limit, boolean fromFirst) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer!");
        }
        if (this.limit > 0) {
            throw new IllegalArgumentException("Can't call limitToFirst or limitToLast on a query with a limit set");
        }
        return new Query(path, orderBy, orderChild, hasStart, startValue, hasEnd, endValue, limit, fromFirst);
    }

    public Query orderByChild(String path) {
        return with(OrderBy.CHILD, Store.parse(path, false));
    }

    public Query orderByKey() {
        return with(OrderBy.KEY, null);
    }

    public Query orderByValue() {
        return with(OrderBy.VALUE, null);
    }

    public Query startAt(String value) {
        return bounded(true, false, value);
    }

    public Query startAt(double value) {
        return bounded(true, false, value);
    }

    public Query startAt(boolean value) {
        return bounded(true, false, value);
    }

    public Query endAt(String value) {
        return bounded(false, true, value);
    }

    public Query endAt(double value) {
        return bounded(false, true, value);
    }

    public Query endAt(boolean value) {
        return bounded(false, true, value);
    }

    public Query equalTo(String value) {
        return bounded(true, true, value);
    }

    public Query equalTo(double value) {
        return bounded(true, true, value);
    }

    public Query equalTo(boolean value) {
        return bounded(true, true, value);
    }

    public Query limitToFirst(int limit) {
        return limited(limit, true);
    }

    public Query limitToLast(int limit) {
        return limited(limit, false);
    }

    /** Calls the listener once, on the main looper, with the data as it is then. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Store.register(this, listener, true);
    }

    /** Calls the listener on the main looper now and again after every change of this data. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Store.register(this, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        Store.unregister(this, listener);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Query)) {
            return false;
        }
        Query query = (Query) other;
        return path.equals(query.path) && orderBy == query.orderBy && Objects.equals(orderChild, query.orderChild)
                && hasStart == query.hasStart && Objects.equals(startValue, query.startValue)
                && hasEnd == query.hasEnd && Objects.equals(endValue, query.endValue)
                && limit == query.limit && limitFromFirst == query.limitFromFirst;
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, orderBy, orderChild, startValue, endValue, limit);
    }
}
