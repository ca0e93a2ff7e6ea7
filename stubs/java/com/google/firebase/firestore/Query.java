// Stand-in for com.google.firebase.firestore.Query (Cloud Firestore): equality filters over the
// documents of a collection folder, in document-id order.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Query {
    final File folder;
    private final Query parent;
    private final String field;
    private final Object value;

    Query(File folder, Query parent, String field, Object value) {
        this.folder = folder;
        this.parent = parent;
        this.field = field;
        this.value = value;
    }

    public Query whereEqualTo(String field, Object value) {
        return new Query(folder, this, field, value);
    }

    public Task<QuerySnapshot> get() {
        try {
            List<DocumentSnapshot> documents = new ArrayList<>();
            File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    JsonObject data = readJson(file);
                    if (matches(data)) {
                        String name = file.getName();
                        documents.add(new DocumentSnapshot(name.substring(0, name.length() - 5), data));
                    }
                }
            }
            return Tasks.forResult(new QuerySnapshot(documents));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private boolean matches(JsonObject data) {
        for (Query q = this; q != null; q = q.parent) {
            // The field name is looked up only at the top level, so "a.b" is a literal key here,
            // while the real SDK reads it as a nested field path.
            if (q.field != null && !equalValues(data.get(q.field), q.value)) return false;
        }
        return true;
    }

    /** Numbers compare by value (5 equals 5.0), as in Firestore. */
    private static boolean equalValues(JsonElement stored, Object wanted) {
        if (stored == null || stored.isJsonNull()) return wanted == null;
        // A stored array or map never matches here, while the real whereEqualTo matches such a
        // field when it equals the given list or map.
        if (wanted == null || !stored.isJsonPrimitive()) return false;
        JsonPrimitive p = stored.getAsJsonPrimitive();
        if (wanted instanceof Number) return p.isNumber() && p.getAsDouble() == ((Number) wanted).doubleValue();
        if (wanted instanceof Boolean) return p.isBoolean() && p.getAsBoolean() == (Boolean) wanted;
        return p.isString() && p.getAsString().equals(wanted.toString());
    }

    static JsonObject readJson(File file) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
