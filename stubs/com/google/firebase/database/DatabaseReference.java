/*
 * Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-process tree that
 * can be written, removed and read.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class DatabaseReference extends Query {

    private static long lastPushTime;
    private static int pushCounter;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, 0);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.split(path, pathString));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * A child under a new unique key; keys made later sort after earlier ones.
     */
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            long now = System.currentTimeMillis();
            pushCounter = now == lastPushTime ? pushCounter + 1 : 0;
            lastPushTime = now;
            return child(String.format("-%013d%06d", now, pushCounter));
        }
    }

    /**
     * Writes the value (a string, number, boolean, map, list or an object's fields), with
     * ServerValue.TIMESTAMP filled in by the current time; null removes the node.
     */
    public Task<Void> setValue(Object value) {
        database.write(path, DataSnapshot.toTree(value, System.currentTimeMillis()));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
