package json.adapters;

import android.util.JsonReader;

public final class ReaderAdapter4 implements JsonAdapters.JsonAdapter {

    public final static ReaderAdapter4 instance = new ReaderAdapter4();

    public static JsonAdapters.JsonAdapter getInstance() {
        return instance;
    }

    @Override
    public Object read(JsonReader js)  {
        // All parsing happens in JsonAdapters.readValue; this class adds no checks or state.
        return JsonAdapters.readValue(js);
    }
}
