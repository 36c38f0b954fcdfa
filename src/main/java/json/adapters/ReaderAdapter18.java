/*
 * Supplies a single shared JsonAdapter whose reads hand the JsonReader straight to
 * JsonAdapters.readValue.
 */
package json.adapters;

import android.util.JsonReader;

public final class ReaderAdapter18 implements JsonAdapters.JsonAdapter {

    public final static ReaderAdapter18 instance = new ReaderAdapter18();

    public static JsonAdapters.JsonAdapter getInstance() {
        return instance;
    }

    @Override
    public Object read(JsonReader js)  {
        // The result, exceptions and reader position all come from readValue.
        return JsonAdapters.readValue(js);
    }
}
