/*
 * Exposes a single JsonAdapter instance whose read defers all JSON parsing to
 * JsonAdapters.readValue.
 */
package json.adapters;

import android.util.JsonReader;

public final class ReaderAdapter9 implements JsonAdapters.JsonAdapter {

    public final static ReaderAdapter9 instance = new ReaderAdapter9();

    public static JsonAdapters.JsonAdapter getInstance() {
        return instance;
    }

    @Override
    public Object read(JsonReader js)  {
        // This class adds no checks or state of its own.
        return JsonAdapters.readValue(js);
    }
}
