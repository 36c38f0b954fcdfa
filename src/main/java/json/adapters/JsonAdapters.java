package json.adapters;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The reader behind the ReaderAdapter classes: readValue reads the next JSON value from a reader and
 * returns it as plain Java values: an object as a Map in document order, an array as a List, a
 * string as String, a number as Long when it is integral and fits, else as Double, true/false as
 * Boolean and null as null. A read error from the reader is thrown as IllegalStateException
 * with the IOException as its cause.
 */
public final class JsonAdapters {

    /**
     * Turns the next value of a reader into a Java object.
     */
    public interface JsonAdapter {
        Object read(JsonReader js);
    }

    private JsonAdapters() {
    }

    public static Object readValue(JsonReader js) {
        try {
            return read(js);
        } catch (IOException e) {
            throw new IllegalStateException("Could not read a JSON value", e);
        }
    }

    private static Object read(JsonReader js) throws IOException {
        switch (js.peek()) {
            case BEGIN_OBJECT: {
                Map<String, Object> map = new LinkedHashMap<>();
                js.beginObject();
                while (js.hasNext()) {
                    String name = js.nextName();
                    map.put(name, read(js));
                }
                js.endObject();
                return map;
            }
            case BEGIN_ARRAY: {
                List<Object> list = new ArrayList<>();
                js.beginArray();
                while (js.hasNext()) {
                    list.add(read(js));
                }
                js.endArray();
                return list;
            }
            case STRING:
                return js.nextString();
            case NUMBER:
                return readNumber(js.nextString());
            case BOOLEAN:
                return js.nextBoolean();
            case NULL:
                js.nextNull();
                return null;
            default:
                throw new IOException("Expected a value but was " + js.peek());
        }
    }

    private static Object readNumber(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return Double.parseDouble(text);
        }
    }
}
