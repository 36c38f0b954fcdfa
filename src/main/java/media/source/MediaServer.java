/*
 * Declares a media server that is started and stopped, configured through setters that return the
 * server for chaining, and builds URLs for content items, ids or hashes; JsInterface exposes the
 * same URL builders to WebView JavaScript.
 */
package media.source;

import android.webkit.JavascriptInterface;

import javax.crypto.Cipher;

import app.content.item.ContentItem;

public interface MediaServer {
  JsInterface getJsInterface();

  MediaServer setCipherProvider(CipherProvider cipherProvider);

  MediaServer setDataSource(DataSource dataSource);

  MediaServer setCipher(Cipher cipher);

  String resolveUrl(ContentItem item);

  String getURL(int id, int size, String ext);

  String getURL(String path);

  String getURL(String hash, String params);

  void start();

  void stop();

  /**
   * Methods exposed to JavaScript.
   */
  interface JsInterface {
    // @formatter:off
    @JavascriptInterface String getURL(int id, int size, String ext);
    @JavascriptInterface String getURL(String path);
    @JavascriptInterface String getURL(String hash, String params);
    // @formatter:on
  }
}
