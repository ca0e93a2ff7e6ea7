// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database): one
// location of the local tree; writes go to FirebaseDatabase's tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(db, join(path, split(pathString)));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        db.write(Collections.singletonMap(path, FirebaseDatabase.toPlain(value)));
        return Tasks.forResult(null);
    }

    /** Keys may be paths ("users/u1/lang"); all of them are written as one update. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            writes.put(join(path, split(entry.getKey())), FirebaseDatabase.toPlain(entry.getValue()));
        }
        // Writes are applied in map order, so overlapping keys such as "a" and "a/b" simply
        // overwrite each other; the real SDK rejects such an update with an exception.
        db.write(writes);
        return Tasks.forResult(null);
    }

    @Override
    public String toString() {
        return "local-rtdb:/" + String.join("/", path);
    }
}
