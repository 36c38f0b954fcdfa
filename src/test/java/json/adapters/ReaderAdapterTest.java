/*
 * Robolectric tests of seven JsonAdapter variants that read from an android JsonReader into plain
 * Java values. Objects become maps in document order, arrays become lists, numbers become Long
 * when integral and Double otherwise, and JSON null stays null. Each read takes exactly one value,
 * and a read failure surfaces as IllegalStateException whose cause is the IOException.
 */
package json.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.JsonReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReaderAdapterTest {

    private static JsonReader reader(String json) {
        return new JsonReader(new StringReader(json));
    }

    @Test
    public void everyAdapterReadsANestedValueAsPlainJavaValuesInDocumentOrder() {
        // The expected map traces the number rules. 1 and -3 become Long, 2.5 becomes Double, 1e2
        // becomes 100.0 because it is written with an exponent, and 12345678901 is too big for an
        // int but still becomes a Long.
        String json = "{\"z\":[1,2.5,-3,1e2,\"x\",true,null],\"a\":{},\"big\":12345678901}";
        Map<String, Object> expected = new LinkedHashMap<>();
        expected.put("z", Arrays.asList(1L, 2.5, -3L, 100.0, "x", true, null));
        expected.put("a", Collections.emptyMap());
        expected.put("big", 12345678901L);

        JsonAdapters.JsonAdapter[] adapters = {ReaderAdapter.getInstance(), ReaderAdapter4.getInstance(),
                ReaderAdapter5.getInstance(), ReaderAdapter9.getInstance(), ReaderAdapter12.getInstance(),
                ReaderAdapter13.getInstance(), ReaderAdapter18.getInstance()};
        for (JsonAdapters.JsonAdapter adapter : adapters) {
            Object value = adapter.read(reader(json));
            assertEquals(expected, value);
            // The key set's string form proves insertion order, z before a, not sorted order.
            assertEquals("[z, a, big]", ((Map<?, ?>) value).keySet().toString());
        }
    }

    @Test
    public void eachReadTakesOneValueAndLeavesTheReaderAtTheNext() throws Exception {
        JsonReader js = reader("[{\"k\":\"v\"},7]");
        // The reader is positioned inside the array before the first element.
        js.beginArray();

        // Each read consumes one element: first the object, then the 7 as a Long. endArray
        // succeeds only if both were consumed.
        assertEquals(Collections.singletonMap("k", "v"), ReaderAdapter9.getInstance().read(js));
        assertEquals(7L, ReaderAdapter9.getInstance().read(js));
        js.endArray();
    }

    @Test
    public void aBrokenDocumentFailsWithTheReadErrorAsCause() {
        try {
            // The document stops after the colon, so reading the value fails.
            ReaderAdapter.getInstance().read(reader("{\"a\":"));
            fail("read an incomplete object");
        } catch (IllegalStateException e) {
            assertTrue(e.getCause() instanceof java.io.IOException);
        }
    }
}
