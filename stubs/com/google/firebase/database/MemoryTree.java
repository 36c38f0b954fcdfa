/*
 * Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which the
 * registry does not serve. Only the members the app calls. The tree is kept in memory for the
 * life of the process and shared by every reference, and listeners are called on the main
 * thread as values change, so screens that chat through it work within one device.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The shared tree. A node is a String, Long, Double, Boolean or an unmodifiable sorted map of
 * child nodes; a write builds new maps along its path, so snapshots already handed out keep the
 * value they had.
 */
final class MemoryTree {

    static final String ROOT = "";

    private static final MemoryTree INSTANCE = new MemoryTree();
    private static final Gson GSON = new Gson();
    private static final String PUSH_CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";

    /** Integer keys first, in numeric order, then the other keys in string order. */
    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asIndex(a);
            Integer ib = asIndex(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            } else if (ia != null) {
                return -1;
            } else if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private Object root;
    private long lastPushTime;
    private int pushCounter;

    private MemoryTree() {
    }

    static MemoryTree get() {
        return INSTANCE;
    }

    // ---- paths ----

    static String join(String parent, String child) {
        // Path segments are not checked, so keys with '.', '#', '$', '[' or ']' are accepted here,
        // whereas Firebase throws a DatabaseException for them.
        String clean = normalize(child);
        if (parent.isEmpty()) {
            return clean;
        }
        return clean.isEmpty() ? parent : parent + "/" + clean;
    }

    private static String normalize(String path) {
        StringBuilder out = new StringBuilder();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                if (out.length() > 0) {
                    out.append('/');
                }
                out.append(segment);
            }
        }
        return out.toString();
    }

    static String lastSegment(String path) {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    private static boolean isSelfOrBelow(String path, String ancestor) {
        return ancestor.isEmpty() || path.equals(ancestor) || path.startsWith(ancestor + "/");
    }

    private static Integer asIndex(String key) {
        if (key.isEmpty() || key.length() > 10 || (key.length() > 1 && key.charAt(0) == '0')) {
            return null;
        }
        for (int i = 0; i < key.length(); i++) {
            if (!Character.isDigit(key.charAt(i))) {
                return null;
            }
        }
        long value = Long.parseLong(key);
        return value <= Integer.MAX_VALUE ? (int) value : null;
    }

    /** 20 characters: the time in base 36, then a counter, so later pushes sort later. */
    synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now == lastPushTime) {
            pushCounter++;
        } else {
            lastPushTime = now;
            pushCounter = 0;
        }
        // Firebase push keys use a 64-character alphabet, with 8 characters of time and 12 random
        // ones. These use only digits and lowercase letters: 11 characters of base-36 time and an
        // 8-character counter for pushes in the same millisecond, with no random part.
        return "-" + pad(Long.toString(now, 36), 11) + pad(Integer.toString(pushCounter, 36), 8);
    }

    private static String pad(String digits, int width) {
        StringBuilder out = new StringBuilder();
        for (int i = digits.length(); i < width; i++) {
            out.append(PUSH_CHARS.charAt(0));
        }
        return out.append(digits).toString();
    }

    // ---- reading ----

    private Object nodeAt(String path) {
        Object node = root;
        if (path.isEmpty()) {
            return node;
        }
        for (String segment : path.split("/")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    // ---- writing ----

    void set(String path, Object value) {
        synchronized (this) {
            Map<Registration, Object> before = new HashMap<>();
            for (Registration registration : registrations) {
                if (isSelfOrBelow(path, registration.path) || isSelfOrBelow(registration.path, path)) {
                    before.put(registration, nodeAt(registration.path));
                }
            }
            // ServerValue.TIMESTAMP is filled in from this device's clock at the moment of the
            // write, not by a server as in Firebase.
            Object node = toNode(value, System.currentTimeMillis());
            root = with(root, path.isEmpty() ? new String[0] : path.split("/"), 0, node);
            for (Map.Entry<Registration, Object> entry : before.entrySet()) {
                Registration registration = entry.getKey();
                dispatchChange(registration, entry.getValue(), nodeAt(registration.path));
            }
        }
    }

    /** A copy of node with the value at segments[index..] replaced; null removes it. */
    private static Object with(Object node, String[] segments, int index, Object value) {
        if (index == segments.length) {
            return value;
        }
        SortedMap<String, Object> children = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                children.put((String) entry.getKey(), entry.getValue());
            }
        }
        Object child = with(children.get(segments[index]), segments, index + 1, value);
        if (child == null) {
            children.remove(segments[index]);
        } else {
            children.put(segments[index], child);
        }
        return children.isEmpty() ? null : Collections.unmodifiableSortedMap(children);
    }

    /** Turns a written value into a node; now fills in ServerValue.TIMESTAMP. */
    private static Object toNode(Object value, long now) {
        if (value == null) {
            return null;
        } else if (value instanceof String || value instanceof Boolean) {
            return value;
        } else if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) {
                return now;
            }
            SortedMap<String, Object> children = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object child = toNode(entry.getValue(), now);
                if (child != null) {
                    children.put(String.valueOf(entry.getKey()), child);
                }
            }
            return children.isEmpty() ? null : Collections.unmodifiableSortedMap(children);
        } else if (value instanceof Collection) {
            return toNode(indexed(new ArrayList<Object>((Collection<?>) value)), now);
        } else if (value.getClass().isArray()) {
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                items.add(Array.get(value, i));
            }
            return toNode(indexed(items), now);
        }
        // Other objects go through Gson, which reads every non-transient field, private ones
        // included, and ignores getters. Firebase instead maps an object through its public
        // getters and public fields.
        return fromJson(GSON.toJsonTree(value));
    }

    private static Map<String, Object> indexed(List<Object> items) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < items.size(); i++) {
            map.put(String.valueOf(i), items.get(i));
        }
        return map;
    }

    private static Object fromJson(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        } else if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            } else if (primitive.isNumber()) {
                double number = primitive.getAsDouble();
                return number == Math.rint(number) && Math.abs(number) < 9.0E15
                        ? (Object) primitive.getAsLong() : (Object) number;
            }
            return primitive.getAsString();
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            Map<String, Object> map = new HashMap<>();
            for (int i = 0; i < array.size(); i++) {
                map.put(String.valueOf(i), fromJson(array.get(i)));
            }
            return toNode(map, 0);
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            map.put(entry.getKey(), fromJson(entry.getValue()));
        }
        return toNode(map, 0);
    }

    // ---- converting for readers ----

    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> children = (Map<?, ?>) node;
        // A map becomes a list only when its keys are exactly 0, 1, 2 and so on with no gap.
        // Firebase also gives a list when the integer keys have gaps, as long as more than half of
        // the slots up to the largest key are filled.
        boolean isList = true;
        int expected = 0;
        for (Object key : children.keySet()) {
            Integer index = asIndex((String) key);
            if (index == null || index != expected++) {
                isList = false;
                break;
            }
        }
        if (isList) {
            List<Object> list = new ArrayList<>();
            for (Object child : children.values()) {
                list.add(toPlain(child));
            }
            return list;
        }
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : children.entrySet()) {
            map.put((String) entry.getKey(), toPlain(entry.getValue()));
        }
        return map;
    }

    static <T> T convert(Object node, Class<T> type) {
        Object plain = toPlain(node);
        if (plain == null) {
            return null;
        }
        if (type.isInstance(plain)) {
            return type.cast(plain);
        }
        // Reading into a class also goes through Gson, which fills fields directly and ignores
        // setters. It does not throw on names missing from the class, unlike Firebase's mapper,
        // which uses setters or public fields and needs a no-argument constructor.
        return GSON.fromJson(toJson(plain), type);
    }

    private static JsonElement toJson(Object plain) {
        if (plain instanceof Map) {
            JsonObject object = new JsonObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) plain).entrySet()) {
                object.add((String) entry.getKey(), toJson(entry.getValue()));
            }
            return object;
        } else if (plain instanceof List) {
            JsonArray array = new JsonArray();
            for (Object item : (List<?>) plain) {
                array.add(toJson(item));
            }
            return array;
        } else if (plain instanceof Boolean) {
            return new JsonPrimitive((Boolean) plain);
        } else if (plain instanceof Number) {
            return new JsonPrimitive((Number) plain);
        }
        return new JsonPrimitive(String.valueOf(plain));
    }

    // ---- listeners ----

    void addValueListener(String path, ValueEventListener listener) {
        synchronized (this) {
            Registration registration = new Registration(path, listener, null);
            registrations.add(registration);
            final DataSnapshot snapshot = new DataSnapshot(lastSegment(path), nodeAt(path));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    registration.valueListener.onDataChange(snapshot);
                }
            });
        }
    }

    void addChildListener(String path, ChildEventListener listener) {
        synchronized (this) {
            Registration registration = new Registration(path, null, listener);
            registrations.add(registration);
            dispatchChange(registration, null, nodeAt(path));
        }
    }

    void removeListener(String path, Object listener) {
        synchronized (this) {
            Iterator<Registration> each = registrations.iterator();
            while (each.hasNext()) {
                Registration registration = each.next();
                if (registration.path.equals(path)
                        && (registration.valueListener == listener || registration.childListener == listener)) {
                    each.remove();
                }
            }
        }
    }

    /** Caller holds the lock. Posts what changed between two values at the watched place. */
    private void dispatchChange(final Registration registration, Object before, Object after) {
        if (registration.valueListener != null) {
            if (!Objects.equals(before, after)) {
                final DataSnapshot snapshot = new DataSnapshot(lastSegment(registration.path), after);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        registration.valueListener.onDataChange(snapshot);
                    }
                });
            }
            return;
        }
        Map<?, ?> oldChildren = before instanceof Map ? (Map<?, ?>) before : Collections.emptyMap();
        Map<?, ?> newChildren = after instanceof Map ? (Map<?, ?>) after : Collections.emptyMap();
        for (Map.Entry<?, ?> entry : oldChildren.entrySet()) {
            if (!newChildren.containsKey(entry.getKey())) {
                final DataSnapshot removed = new DataSnapshot((String) entry.getKey(), entry.getValue());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        registration.childListener.onChildRemoved(removed);
                    }
                });
            }
        }
        String previousKey = null;
        for (Map.Entry<?, ?> entry : newChildren.entrySet()) {
            final String key = (String) entry.getKey();
            final String previous = previousKey;
            final DataSnapshot snapshot = new DataSnapshot(key, entry.getValue());
            if (!oldChildren.containsKey(key)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        registration.childListener.onChildAdded(snapshot, previous);
                    }
                });
            } else if (!Objects.equals(oldChildren.get(key), entry.getValue())) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        registration.childListener.onChildChanged(snapshot, previous);
                    }
                });
            }
            previousKey = key;
        }
    }

    private static final class Registration {
        final String path;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;

        Registration(String path, ValueEventListener valueListener, ChildEventListener childListener) {
            this.path = path;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }
    }
}
