package json.adapters;

import android.util.JsonReader;

public final class ReaderAdapter13 implements JsonAdapters.JsonAdapter {

    public final static ReaderAdapter13 instance = new ReaderAdapter13();

    public static JsonAdapters.JsonAdapter getInstance() {
        return instance;
    }

    @Override
    public Object read(JsonReader js)  {
        // Any return value or exception comes straight from JsonAdapters.readValue, unchanged.
        return JsonAdapters.readValue(js);
    }
}
