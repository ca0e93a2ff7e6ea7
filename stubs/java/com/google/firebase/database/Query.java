// Stand-in for com.google.firebase.database.Query (Firebase Realtime Database): ordering, range
// and limit over the children of one location of the local tree, read once or listened to.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    private static final int BY_KEY = 0, BY_CHILD = 1;

    final FirebaseDatabase db;
    final List<String> path;
    private int orderBy = BY_KEY;
    private String orderChild;
    private boolean ranged;
    private Object rangeValue;
    private int limitFirst = -1, limitLast = -1;

    Query(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = path;
    }

    private Query copyQuery() {
        Query q = new Query(db, path);
        q.orderBy = orderBy;
        q.orderChild = orderChild;
        q.ranged = ranged;
        q.rangeValue = rangeValue;
        q.limitFirst = limitFirst;
        q.limitLast = limitLast;
        return q;
    }

    public Query orderByChild(String child) {
        // A second orderByChild call simply replaces the first here; the real SDK throws when
        // orderBy calls are combined.
        Query q = copyQuery();
        q.orderBy = BY_CHILD;
        q.orderChild = child;
        return q;
    }

    public Query equalTo(double value) {
        return equalToValue(FirebaseDatabase.normalize(value));
    }

    public Query equalTo(String value) {
        return equalToValue(value);
    }

    public Query equalTo(boolean value) {
        return equalToValue(value);
    }

    private Query equalToValue(Object value) {
        Query q = copyQuery();
        q.ranged = true;
        q.rangeValue = value;
        return q;
    }

    public Query limitToFirst(int limit) {
        Query q = copyQuery();
        // No check on the limit here: zero keeps nothing, a negative value is ignored, and
        // limitToFirst and limitToLast may be combined; the real SDK throws for a limit below one
        // and when a limit is already set.
        q.limitFirst = limit;
        return q;
    }

    public Query limitToLast(int limit) {
        Query q = copyQuery();
        q.limitLast = limit;
        return q;
    }

    public Task<DataSnapshot> get() {
        return Tasks.forResult(snapshot(currentValue()));
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot = snapshot(currentValue());
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.addValueListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.removeValueListener(listener);
    }

    DataSnapshot snapshot(Object value) {
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value);
    }

    /** The value at this location, its children filtered and put in query order. */
    @SuppressWarnings("unchecked")
    Object currentValue() {
        Object value = db.read(path);
        if (!(value instanceof Map)) return value;
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) value).entrySet());
        Comparator<Map.Entry<String, Object>> byKey = (a, b) -> compareKeys(a.getKey(), b.getKey());
        if (orderBy == BY_CHILD) {
            children.sort(Comparator.<Map.Entry<String, Object>, Object>comparing(e -> childValue(e.getValue()), Query::compareValues).thenComparing(byKey));
        } else {
            children.sort(byKey);
        }
        if (ranged) {
            List<Map.Entry<String, Object>> kept = new ArrayList<>();
            for (Map.Entry<String, Object> child : children) {
                // Without orderByChild the value is matched against the key; the real SDK's
                // default order is by priority, so there equalTo matches priorities instead.
                Object v = orderBy == BY_CHILD ? childValue(child.getValue()) : child.getKey();
                if (compareValues(v, rangeValue) == 0) kept.add(child);
            }
            children = kept;
        }
        if (limitFirst >= 0 && children.size() > limitFirst) children = children.subList(0, limitFirst);
        if (limitLast >= 0 && children.size() > limitLast) children = children.subList(children.size() - limitLast, children.size());
        Map<String, Object> ordered = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) ordered.put(child.getKey(), child.getValue());
        return ordered.isEmpty() ? null : ordered;
    }

    private Object childValue(Object node) {
        Object v = node;
        for (String key : orderChild.split("/")) {
            if (key.isEmpty()) continue;
            v = v instanceof Map ? ((Map<?, ?>) v).get(key) : null;
        }
        return v;
    }

    /** Keys that are 32-bit integers come first, in numeric order; then the others as strings. */
    static int compareKeys(String a, String b) {
        Integer ia = asInt(a), ib = asInt(b);
        if (ia != null && ib != null) return Integer.compare(ia, ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** null, false, true, numbers, strings, objects. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (Boolean.FALSE.equals(v)) return 1;
        if (Boolean.TRUE.equals(v)) return 2;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) keys.add(key);
        }
        return keys;
    }

    static <T> List<T> join(List<T> a, List<T> b) {
        List<T> all = new ArrayList<>(a);
        all.addAll(b);
        return Collections.unmodifiableList(all);
    }
}
