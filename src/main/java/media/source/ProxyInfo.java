package media.source;

import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class ProxyInfo {
  /** Type of a detected proxy. */
  public static enum ProxyType {
    PROXY
  }

  /**
   * Gets the first proxy the default system selector chooses for a loopback URI.
   * In case no system proxy is available it returns an empty list.
   *
   * @return List of proxies.
   */
  public static List<ProxyInfo> detectProxies() {
    final List<ProxyInfo> proxies = new ArrayList<>();
    // The default selector can be null, and then the list stays empty.
    final ProxySelector selector = ProxySelector.getDefault();

    if (selector != null) {
      try {
        // The URI is a fixed literal, so URISyntaxException is caught only because it is checked.
        final List<Proxy> proxyList = selector.select(new URI("http://127.0.0.1/"));
        if (!proxyList.isEmpty()) {
          final Proxy proxy = proxyList.get(0);
          // NO_PROXY means a direct connection, so it is not reported; the result holds at most
          // one entry.
          if (proxy != Proxy.NO_PROXY) {
            proxies.add(new ProxyInfo(ProxyInfo.ProxyType.PROXY, proxy.toString()));
          }
        }
      }
      catch (URISyntaxException ignored) { }
    }

    return proxies;
  }

  /** Address of the proxy entity. */
  public final String address;
  /** Type of the proxy entity. */
  public final ProxyType type;

  public ProxyInfo(ProxyType type, String address) {
    this.type = type;
    this.address = address;
  }
}
