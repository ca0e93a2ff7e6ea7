// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database, refused
// by Maven Central). The database is a JSON tree loaded from <stubs.data>/database.json (see
// FirebaseApp.dataDir); writes change the tree in memory (the file is left as it is) and reach the
// active value listeners on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    private static final String TAG = "FirebaseDatabase";
    static final Gson GSON = new Gson();
    private static FirebaseDatabase instance;

    private final int generation;
    private Object root;
    private Logger.Level logLevel = Logger.Level.INFO;
    private final List<Registration> registrations = new ArrayList<>();

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        Object last;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    private FirebaseDatabase(int generation) {
        this.generation = generation;
        File file = new File(FirebaseApp.dataDir(), "database.json");
        if (file.isFile()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                root = fromJson(JsonParser.parseReader(reader));
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        int generation = FirebaseApp.generation();
        // A new instance rereads the file whenever FirebaseApp.generation() changes, dropping
        // earlier in-memory writes and listeners; the real getInstance keeps one instance per app.
        if (instance == null || instance.generation != generation) {
            instance = new FirebaseDatabase(generation);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public synchronized void setLogLevel(Logger.Level level) {
        // Accepted at any time here; the real SDK throws when it is called after the database was
        // first used.
        logLevel = level;
    }

    // ---- tree access used by Query / DatabaseReference ----

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    /** Applies several writes (path → plain value) as one update, then tells the listeners. */
    synchronized void write(Map<List<String>, Object> updates) {
        for (Map.Entry<List<String>, Object> update : updates.entrySet()) {
            List<String> path = update.getKey();
            // No key is checked here, while the real SDK rejects keys containing ".", "#", "$",
            // "[" or "]" with an exception.
            Object value = resolveServerValues(update.getValue(), readRaw(path));
            root = put(root, path, 0, value);
            if (logLevel.compareTo(Logger.Level.DEBUG) <= 0) {
                Log.d(TAG, "set /" + String.join("/", path) + " = " + value);
            }
        }
        for (Registration registration : registrations) {
            notifyIfChanged(registration);
        }
    }

    synchronized void addValueListener(Query query, ValueEventListener listener) {
        Registration registration = new Registration(query, listener);
        registrations.add(registration);
        registration.last = query.currentValue();
        post(registration, query.snapshot(registration.last));
    }

    synchronized void removeValueListener(ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            // Removes the listener from every query it was added to, not only from the query
            // removeEventListener was called on, as the real SDK does.
            if (it.next().listener == listener) it.remove();
        }
    }

    private void notifyIfChanged(Registration registration) {
        Object value = registration.query.currentValue();
        if (!Objects.equals(value, registration.last)) {
            registration.last = value;
            post(registration, registration.query.snapshot(value));
        }
    }

    private void post(Registration registration, DataSnapshot snapshot) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean active;
            synchronized (this) {
                active = registrations.contains(registration);
            }
            if (active) registration.listener.onDataChange(snapshot);
        });
    }

    private Object readRaw(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) return value;
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new LinkedHashMap<>();
        Object child = put(map.get(path.get(index)), path, index + 1, value);
        if (child == null) map.remove(path.get(index));
        else map.put(path.get(index), child);
        return map.isEmpty() ? null : map;
    }

    @SuppressWarnings("unchecked")
    private static Object resolveServerValues(Object value, Object existing) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> map = (Map<String, Object>) value;
        Object sv = map.get(".sv");
        if (sv != null) {
            if ("timestamp".equals(sv)) return System.currentTimeMillis();
            if (sv instanceof Map && ((Map<?, ?>) sv).get("increment") instanceof Number) {
                Number delta = (Number) ((Map<?, ?>) sv).get("increment");
                if (existing instanceof Long && delta instanceof Long) return (Long) existing + (Long) delta;
                if (existing instanceof Number) return normalize(((Number) existing).doubleValue() + delta.doubleValue());
                return delta;
            }
            throw new IllegalArgumentException("Unknown server value " + sv);
        }
        Map<String, Object> resolved = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object old = existing instanceof Map ? ((Map<?, ?>) existing).get(entry.getKey()) : null;
            Object child = resolveServerValues(entry.getValue(), old);
            if (child != null) resolved.put(entry.getKey(), child);
        }
        return resolved.isEmpty() ? null : resolved;
    }

    // ---- conversions between caller values, JSON and the plain tree ----

    static Object fromJson(JsonElement element) {
        if (element == null || element.isJsonNull()) return null;
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                Object child = fromJson(entry.getValue());
                if (child != null) map.put(entry.getKey(), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (element.isJsonArray()) {
            Map<String, Object> map = new LinkedHashMap<>();
            JsonArray array = (JsonArray) element;
            for (int i = 0; i < array.size(); i++) {
                Object child = fromJson(array.get(i));
                if (child != null) map.put(String.valueOf(i), child);
            }
            return map.isEmpty() ? null : map;
        }
        JsonPrimitive primitive = (JsonPrimitive) element;
        if (primitive.isBoolean()) return primitive.getAsBoolean();
        if (primitive.isNumber()) return normalize(primitive.getAsDouble());
        return primitive.getAsString();
    }

    static Object normalize(double d) {
        if (d == Math.rint(d) && Math.abs(d) < 9.0E15) return (long) d;
        return d;
    }

    /** Turns a value given to setValue/updateChildren into the plain tree form. */
    @SuppressWarnings("unchecked")
    static Object toPlain(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            if (value instanceof Double || value instanceof Float) return normalize(((Number) value).doubleValue());
            return ((Number) value).longValue();
        }
        if (value instanceof Character || value instanceof Enum) return value.toString();
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (".sv".equals(entry.getKey())) return value; // a ServerValue placeholder
                Object child = toPlain(entry.getValue());
                if (child != null) map.put(String.valueOf(entry.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Collection || value.getClass().isArray()) {
            List<Object> items = new ArrayList<>();
            if (value instanceof Collection) items.addAll((Collection<Object>) value);
            else for (int i = 0; i < Array.getLength(value); i++) items.add(Array.get(value, i));
            Map<String, Object> map = new LinkedHashMap<>();
            for (int i = 0; i < items.size(); i++) {
                Object child = toPlain(items.get(i));
                if (child != null) map.put(String.valueOf(i), child);
            }
            return map.isEmpty() ? null : map;
        }
        // Gson writes the object's fields, private ones included, and ignores getters; the real
        // SDK writes public fields and getter properties, so the stored keys can differ.
        return fromJson(GSON.toJsonTree(value)); // a model object
    }

    /** A deep copy, so snapshots do not change with later writes. */
    @SuppressWarnings("unchecked")
    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
            map.put(entry.getKey(), copy(entry.getValue()));
        }
        return map;
    }
}
