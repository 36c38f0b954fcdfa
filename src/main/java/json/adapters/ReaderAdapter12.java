package json.adapters;

import android.util.JsonReader;

public final class ReaderAdapter12 implements JsonAdapters.JsonAdapter {

    public final static ReaderAdapter12 instance = new ReaderAdapter12();

    public static JsonAdapters.JsonAdapter getInstance() {
        return instance;
    }

    /**
     * Where the reader is left after this call depends entirely on JsonAdapters.readValue.
     */
    @Override
    public Object read(JsonReader js)  {
        return JsonAdapters.readValue(js);
    }
}
