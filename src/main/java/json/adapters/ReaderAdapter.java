/*
 * Offers one shared JsonAdapter that delegates parsing of the given JsonReader to
 * JsonAdapters.readValue.
 */
package json.adapters;

import android.util.JsonReader;

public final class ReaderAdapter implements JsonAdapters.JsonAdapter {

    public final static ReaderAdapter instance = new ReaderAdapter();

    /**
     * Returns the same eagerly created object on each call.
     */
    public static JsonAdapters.JsonAdapter getInstance() {
        return instance;
    }

    @Override
    public Object read(JsonReader js)  {
        return JsonAdapters.readValue(js);
    }
}
