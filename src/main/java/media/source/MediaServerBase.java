/*
 * Serves the current DataSource over HTTP on loopback. The constructor binds the socket; start
 * runs acceptLoop on a daemon thread, which hands each connection to its own daemon worker running
 * serve. The volatile dataSource, cipher and cipherProvider can be swapped at any time, and serve
 * reads each into a local once, so a request keeps what it saw when it began. stop clears running
 * and closes the socket, which ends the loop, while workers already streaming finish on their own.
 */
package media.source;

import android.webkit.JavascriptInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import app.content.item.ContentItem;

/**
 * A small HTTP server on this device. Every GET it receives is answered with the bytes of the
 * current DataSource, passed through the cipher: a new one from the CipherProvider for each
 * request when a provider is set, otherwise the Cipher given to setCipher, otherwise none.
 * HEAD gets the same headers without a body.
 */
public abstract class MediaServerBase implements MediaServer {

  /** Where the server listens; LOCAL is the loopback address, on a port the system picks. */
  public enum eType {
    LOCAL
  }

  public final eType type;
  public final ServerSocket serverSocket;
  public volatile CipherProvider cipherProvider;
  public volatile DataSource dataSource;
  public volatile Cipher cipher;
  public volatile boolean running;
  public Thread acceptThread;

  public MediaServerBase(eType type) throws IOException {
    this.type = type;
    this.serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
  }

  @Override
  public JsInterface getJsInterface() {
    // Page scripts in a WebView can call these methods to get addresses on this server.
    return new JsInterface() {
      @Override
      @JavascriptInterface
      public String getURL(int id, int size, String ext) {
        return MediaServerBase.this.getURL(id, size, ext);
      }

      @Override
      @JavascriptInterface
      public String getURL(String path) {
        return MediaServerBase.this.getURL(path);
      }

      @Override
      @JavascriptInterface
      public String getURL(String hash, String params) {
        return MediaServerBase.this.getURL(hash, params);
      }
    };
  }

  @Override
  public MediaServer setCipherProvider(CipherProvider cipherProvider) {
    this.cipherProvider = cipherProvider;
    return this;
  }

  @Override
  public MediaServer setDataSource(DataSource dataSource) {
    this.dataSource = dataSource;
    return this;
  }

  @Override
  public MediaServer setCipher(Cipher cipher) {
    this.cipher = cipher;
    return this;
  }

  @Override
  public String resolveUrl(ContentItem item) {
    return getURL(item.getId(), item.getSize(), item.getExt());
  }

  @Override
  public String getURL(int id, int size, String ext) {
    return getURL(id + "/" + size + "." + ext);
  }

  @Override
  public String getURL(String path) {
    // One leading slash is dropped so "/a" and "a" give the same URL.
    String relative = path.startsWith("/") ? path.substring(1) : path;
    return "http://" + serverSocket.getInetAddress().getHostAddress() + ":" + serverSocket.getLocalPort() + "/" + relative;
  }

  @Override
  public String getURL(String hash, String params) {
    return getURL(hash + "?" + params);
  }

  @Override
  public synchronized void start() {
    // A repeated start returns without making a second accept thread.
    if (running) {
      return;
    }
    running = true;
    acceptThread = new Thread(new Runnable() {
      @Override
      public void run() {
        acceptLoop();
      }
    }, "MediaServer");
    acceptThread.setDaemon(true);
    acceptThread.start();
  }

  @Override
  public synchronized void stop() {
    // Cleared first so the loop's while check also fails after close wakes accept.
    running = false;
    try {
      serverSocket.close();
    } catch (IOException ignored) {
    }
  }

  public void acceptLoop() {
    while (running) {
      final Socket socket;
      try {
        socket = serverSocket.accept();
      } catch (IOException e) {
        // close() in stop() ends the wait here.
        break;
      }
      Thread worker = new Thread(new Runnable() {
        @Override
        public void run() {
          serve(socket);
        }
      }, "MediaServer-request");
      worker.setDaemon(true);
      worker.start();
    }
  }

  public void serve(Socket socket) {
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
      String requestLine = reader.readLine();
      // The headers are read up to the blank line so the request is consumed whole.
      String header = reader.readLine();
      while (header != null && !header.isEmpty()) {
        header = reader.readLine();
      }
      OutputStream out = socket.getOutputStream();
      if (requestLine == null) {
        return;
      }
      // Only the method is read from the request line and the path is ignored, so every URL built
      // by getURL streams the same current DataSource.
      String method = requestLine.split(" ")[0];
      if (!method.equals("GET") && !method.equals("HEAD")) {
        writeStatus(out, "405 Method Not Allowed");
        return;
      }
      DataSource source = this.dataSource;
      if (source == null) {
        writeStatus(out, "404 Not Found");
        return;
      }
      Cipher requestCipher;
      try {
        CipherProvider provider = this.cipherProvider;
        // With a provider, each request gets its own Cipher; otherwise the one from setCipher is
        // used as given. A GeneralSecurityException from createCipher is answered with 500.
        requestCipher = provider != null ? provider.createCipher() : this.cipher;
      } catch (GeneralSecurityException e) {
        writeStatus(out, "500 Internal Server Error");
        return;
      }
      String mimeType = source.getMimeType() != null ? source.getMimeType() : "application/octet-stream";
      StringBuilder head = new StringBuilder("HTTP/1.1 200 OK\r\n");
      head.append("Content-Type: ").append(mimeType).append("\r\n");
      // Decryption may change the length, so it is only sent for plain bytes of known size.
      if (requestCipher == null && source.getSize() > 0) {
        head.append("Content-Length: ").append(source.getSize()).append("\r\n");
      }
      // Connection: close lets the client take the end of the socket as the end of a body sent
      // without Content-Length.
      head.append("Connection: close\r\n\r\n");
      out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
      // HEAD stops after the headers.
      if (method.equals("GET")) {
        InputStream in = source.openStream();
        if (requestCipher != null) {
          in = new CipherInputStream(in, requestCipher);
        }
        try {
          byte[] buffer = new byte[8192];
          int read;
          while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
          }
        } finally {
          // Closing a CipherInputStream also closes the source stream it wraps.
          in.close();
        }
      }
      out.flush();
    } catch (IOException ignored) {
      // The client went away; nothing is left to answer.
    } finally {
      try {
        // Every path, early status replies included, ends with the connection closed.
        socket.close();
      } catch (IOException ignored) {
      }
    }
  }

  public static void writeStatus(OutputStream out, String status) throws IOException {
    // For example "HTTP/1.1 404 Not Found", sent with an empty body.
    out.write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
    out.flush();
  }
}
