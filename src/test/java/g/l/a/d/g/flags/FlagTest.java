/*
 * Robolectric tests of Flag, which reads typed configuration values through the static
 * Flag.flagProvider. Each read overload uses the provider method matching its default's type and
 * returns the default for absent names. A cached value is returned without consulting the provider
 * until it is cleared. A read the provider refuses with SecurityException is retried once, and a
 * read with no provider at all throws NullPointerException. The provider is a static shared by
 * every flag, so it is reset after each test.
 */
package g.l.a.d.g.flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FlagTest {

    /** Flag values by name, as the configuration holds them; absent names give the default. */
    private static class MapProvider implements Flag.FlagProvider {
        /**
         * Names absent from this map make value return the default unchanged.
         */
        final Map<String, Object> values = new HashMap<>();
        /**
         * Counts every lookup, and the tests use it to prove whether the provider was consulted.
         * Each typed read goes through value, so every read adds one.
         */
        int reads;

        @SuppressWarnings("unchecked")
        <T> T value(String name, T defaultValue) {
            reads++;
            // The stored value is cast to the default's type, so it must be boxed to match it: for
            // example 720 as Integer for an Integer default of 360.
            return values.containsKey(name) ? (T) values.get(name) : defaultValue;
        }

        @Override public Boolean read(String name, Boolean defaultValue) { return value(name, defaultValue); }
        @Override public Float read(String name, Float defaultValue) { return value(name, defaultValue); }
        @Override public Integer read(String name, Integer defaultValue) { return value(name, defaultValue); }
        @Override public Long read(String name, Long defaultValue) { return value(name, defaultValue); }
        @Override public String read(String name, String defaultValue) { return value(name, defaultValue); }
    }

    @After
    public void noProvider() {
        // Flag.flagProvider is static, so clearing it keeps one test's provider out of the next.
        Flag.flagProvider = null;
    }

    @Test
    public void eachFlagReadsItsOwnValueByNameOrFallsBackToItsDefault() {
        MapProvider provider = new MapProvider();
        // Each value is boxed as the type of the default it will be read with: Integer, String,
        // Boolean, Float (1.5f) and Long (60000L).
        provider.values.put("video_quality", 720);
        provider.values.put("cdn", "edge-2");
        provider.values.put("offline", true);
        provider.values.put("ratio", 1.5f);
        provider.values.put("cache_ms", 60000L);
        Flag.flagProvider = provider;

        assertEquals(Integer.valueOf(720), Flag.read("video_quality", 360).get());
        assertEquals("edge-2", Flag.read("cdn", "main").get());
        assertEquals(Boolean.TRUE, Flag.ofBoolean("offline", false).get());
        assertEquals(Float.valueOf(1.5f), Flag.read("ratio", 1f).get());
        assertEquals(Long.valueOf(60000L), Flag.read("cache_ms", 0L).get());

        // Absent names come back as the defaults: 360, false and "main".
        assertEquals(Integer.valueOf(360), Flag.read("absent", 360).get());
        assertEquals(Boolean.FALSE, Flag.ofBoolean("absent", false).get());
        assertEquals("main", Flag.read("absent", "main").get());
    }

    @Test
    public void aCachedValueIsReturnedWithoutReadingUntilCleared() {
        MapProvider provider = new MapProvider();
        provider.values.put("cdn", "edge-2");
        Flag.flagProvider = provider;
        Flag<String> flag = Flag.read("cdn", "main");

        // While a cached value is set, get returns it and the provider count stays at 0.
        flag.setCachedValue("pinned");
        assertEquals("pinned", flag.get());
        assertEquals(0, provider.reads);

        // After clearing, get and getLegacy each go to the provider once, giving 2 reads.
        flag.clearCachedValue();
        assertEquals("edge-2", flag.get());
        assertEquals("edge-2", flag.getLegacy());
        assertEquals(2, provider.reads);
    }

    @Test
    public void aReadRefusedForTheCallerIsRetriedOnceAndWithoutAProviderFails() {
        MapProvider provider = new MapProvider() {
            @Override
            public Long read(String name, Long defaultValue) {
                // Post-increment: the first call sees reads 0 and throws with reads now 1, and the
                // second call returns 42 with reads at 2.
                if (reads++ == 0) {
                    throw new SecurityException("caller may not read flags");
                }
                return 42L;
            }
        };
        Flag.flagProvider = provider;

        assertEquals(Long.valueOf(42L), Flag.read("cache_ms", 0L).get());
        // Two reads means one refused attempt plus exactly one retry.
        assertEquals(2, provider.reads);

        Flag.flagProvider = null;
        try {
            // With the provider set to null, get fails with NullPointerException.
            Flag.read("cache_ms", 0L).get();
            fail("read a flag without a provider");
        } catch (NullPointerException expected) {
        }
    }
}
