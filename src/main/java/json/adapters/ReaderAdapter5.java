/*
 * Holds one shared JsonAdapter that parses by passing the JsonReader to JsonAdapters.readValue
 * unchanged.
 */
package json.adapters;

import android.util.JsonReader;

public final class ReaderAdapter5 implements JsonAdapters.JsonAdapter {

    /**
     * Created when the class loads; getInstance returns this same object.
     */
    public final static ReaderAdapter5 instance = new ReaderAdapter5();

    public static JsonAdapters.JsonAdapter getInstance() {
        return instance;
    }

    @Override
    public Object read(JsonReader js)  {
        return JsonAdapters.readValue(js);
    }
}
