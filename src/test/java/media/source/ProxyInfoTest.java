/*
 * Tests ProxyInfo.detectProxies, which asks the default ProxySelector for proxies. Only the first
 * proxy that is not NO_PROXY is reported, as type PROXY with the Proxy's toString as its address.
 * An answer of only NO_PROXY gives an empty list, and so does a null selector. The default
 * selector is JVM-wide, so the one present at construction is restored after each test.
 */
package media.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProxyInfoTest {

    /**
     * Captured per test instance, before any test replaces the selector.
     */
    private final ProxySelector systemSelector = ProxySelector.getDefault();

    @After
    public void restore() {
        ProxySelector.setDefault(systemSelector);
    }

    /**
     * Installs a selector that gives the same list for every URI and ignores connection failures.
     */
    private static void systemChooses(final Proxy... proxies) {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Arrays.asList(proxies);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    @Test
    public void reportsOnlyTheFirstRealProxyTheSystemChooses() {
        Proxy first = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("proxy.lan", 3128));
        // The SOCKS entry comes second, so it is left out.
        systemChooses(first, new Proxy(Proxy.Type.SOCKS, InetSocketAddress.createUnresolved("socks.lan", 1080)));

        List<ProxyInfo> proxies = ProxyInfo.detectProxies();

        assertEquals(1, proxies.size());
        assertEquals(ProxyInfo.ProxyType.PROXY, proxies.get(0).type);
        assertEquals(first.toString(), proxies.get(0).address);

        systemChooses(Proxy.NO_PROXY);
        assertTrue(ProxyInfo.detectProxies().isEmpty());
        // With no default selector, the result is an empty list rather than an exception.
        ProxySelector.setDefault(null);
        assertEquals(Collections.emptyList(), ProxyInfo.detectProxies());
    }
}
