/*
 * Stand-in for Firebase Realtime Database's Query: a read of one path of the in-process tree,
 * optionally ordered by a child's value and cut to its last entries.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    final String orderBy;
    final int limitToLast;

    Query(FirebaseDatabase database, List<String> path, String orderBy, int limitToLast) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.limitToLast = limitToLast;
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child, limitToLast);
    }

    public Query limitToLast(int limit) {
        // Any limit of 0 or below means no limit here; Firebase throws for a limit that is not
        // positive.
        return new Query(database, path, orderBy, limit);
    }

    /**
     * Reads the value now and hands it to the listener on the main thread.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object value = database.read(path);
        if (value instanceof Map && (orderBy != null || limitToLast > 0)) {
            List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) value).entrySet());
            if (orderBy != null) {
                entries.sort((a, b) -> DataSnapshot.compare(childValue(a.getValue()), childValue(b.getValue())));
            }
            if (limitToLast > 0 && entries.size() > limitToLast) {
                entries = entries.subList(entries.size() - limitToLast, entries.size());
            }
            Map<String, Object> ordered = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : entries) {
                ordered.put(entry.getKey(), entry.getValue());
            }
            value = ordered;
        }
        DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    private Object childValue(Object node) {
        // Takes orderBy as one key, so "a/b" matches nothing; Firebase follows such nested paths.
        return node instanceof Map ? ((Map<?, ?>) node).get(orderBy) : null;
    }
}
