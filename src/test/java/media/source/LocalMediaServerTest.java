/*
 * Tests LocalMediaServer, an HTTP server on the loopback address that serves the bytes of a
 * DataSource. With a CipherProvider set, it decrypts each request from the start and sends no
 * Content-Length. A plain source goes out with its length, and HEAD gets the headers without a
 * body. Without a source it answers 404, to other methods 405, and after stop it refuses
 * connections. A server is started in setUp and stopped in tearDown for each test.
 */
package media.source;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.content.item.ContentItem;

public class LocalMediaServerTest {

    /**
     * The key and the IV are sixteen bytes each, the sizes AES-128 and the CBC block need.
     */
    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "fedcba9876543210".getBytes(StandardCharsets.US_ASCII);
    /**
     * This is the plaintext that each response body is compared with.
     */
    private static final byte[] VIDEO = "frames of a lecture video, 0123456789".getBytes(StandardCharsets.US_ASCII);

    private LocalMediaServer server;

    /** The bytes of one file, as a caller's DataSource hands them over. */
    private static final class BytesSource implements DataSource {
        /**
         * In the encrypted test this is ciphertext. PKCS5 pads the 37 plaintext bytes up to 48.
         */
        final byte[] bytes;

        BytesSource(byte[] bytes) {
            this.bytes = bytes;
        }

        /**
         * These are no-ops because decryption is set up on the server through its CipherProvider,
         * not through the source.
         */
        @Override public void prepare(URI remote, long maxAge) { }
        @Override public void setCipher(Cipher cipher) { }
        @Override public void setCipherProvider(CipherProvider cipherProvider) { }
        /**
         * A complete, cached source with no seeking.
         */
        @Override public boolean isSeekable() { return false; }
        @Override public boolean isComplete() { return true; }
        @Override public boolean isCached() { return true; }
        @Override public long getOffset() { return 0; }
        /**
         * Reports the stored length, which in the encrypted test is 48 and not the 37 bytes of the
         * decrypted body.
         */
        @Override public long getSize() { return bytes.length; }
        @Override public long getLastModified() { return 0; }
        @Override public String getKey() { return "lecture"; }
        @Override public String getMimeType() { return "video/mp4"; }
        /**
         * Each call opens a new stream from the start of the array.
         */
        @Override public InputStream openStream() { return new ByteArrayInputStream(bytes); }
    }

    /**
     * Both directions use the same key and IV, so a cipher in DECRYPT_MODE reverses one in
     * ENCRYPT_MODE.
     */
    private static Cipher aes(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }

    private static byte[] body(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Reads until end of stream, so the body can be compared byte for byte.
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    private static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // A kept-alive socket from an earlier request would reach the server after stop().
        connection.setRequestProperty("Connection", "close");
        return connection;
    }

    @Before
    public void setUp() throws IOException {
        server = new LocalMediaServer();
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void servesTheEncryptedSourceDecryptedOnLoopbackForEachRequest() throws Exception {
        // The source holds ciphertext. Each call on the provider builds a new decrypting cipher,
        // and the overload taking an iv ignores it and uses the fixed IV.
        server.setDataSource(new BytesSource(aes(Cipher.ENCRYPT_MODE).doFinal(VIDEO)))
                .setCipherProvider(new CipherProvider() {
                    @Override
                    public Cipher createCipher() throws GeneralSecurityException {
                        return aes(Cipher.DECRYPT_MODE);
                    }

                    @Override
                    public Cipher createCipher(byte[] iv) throws GeneralSecurityException {
                        return aes(Cipher.DECRYPT_MODE);
                    }
                });

        // The item is served at /12/3.mp4 from its two numbers and its extension, on whatever port
        // the server socket was given.
        String url = server.resolveUrl(new ContentItem(12, 3, "mp4"));
        int port = server.serverSocket.getLocalPort();
        assertEquals("http://127.0.0.1:" + port + "/12/3.mp4", url);
        // The JS interface builds the URL from a path and a query string in the same way.
        assertEquals("http://127.0.0.1:" + port + "/abc?t=1", server.getJsInterface().getURL("abc", "t=1"));

        // The second request must also return the whole plaintext, so decryption starts over at
        // the beginning of the source each time.
        for (int request = 0; request < 2; request++) {
            HttpURLConnection connection = open(url, "GET");
            assertEquals(200, connection.getResponseCode());
            assertEquals("video/mp4", connection.getContentType());
            // The decrypted response carries no Content-Length header.
            assertNull(connection.getHeaderField("Content-Length"));
            assertArrayEquals(VIDEO, body(connection));
        }
    }

    @Test
    public void plainBytesGoOutWithTheirLengthAndHeadGetsNoBody() throws Exception {
        server.setDataSource(new BytesSource(VIDEO));

        // getURL accepts a path with or without its leading slash, and both forms reach the same
        // resource.
        HttpURLConnection get = open(server.getURL("/clip.mp4"), "GET");
        assertEquals(200, get.getResponseCode());
        assertEquals(VIDEO.length, get.getContentLength());
        assertArrayEquals(VIDEO, body(get));

        // HEAD reports the same 37-byte length as GET but returns no body.
        HttpURLConnection head = open(server.getURL("clip.mp4"), "HEAD");
        assertEquals(200, head.getResponseCode());
        assertEquals(VIDEO.length, head.getContentLength());
        assertEquals(0, body(head).length);
    }

    @Test
    public void refusesWithoutASourceOrForOtherMethodsAndStopsListening() throws Exception {
        // No data source is set yet, so the request gets 404.
        assertEquals(404, open(server.getURL("clip.mp4"), "GET").getResponseCode());

        server.setDataSource(new BytesSource(VIDEO));
        // A source is set, but DELETE is answered with 405.
        assertEquals(405, open(server.getURL("clip.mp4"), "DELETE").getResponseCode());

        // The URL is taken before stop, while the port is still known.
        String url = server.getURL("clip.mp4");
        server.stop();
        // The accept thread ends shortly after stop(); from then on connections are refused.
        for (int attempt = 0; ; attempt++) {
            try {
                open(url, "GET").getResponseCode();
            } catch (ConnectException expected) {
                return;
            }
            // Attempts 0 to 40 give 41 tries with 25 ms sleeps between them, about a second in
            // all.
            if (attempt == 40) {
                fail("the stopped server still answers");
            }
            Thread.sleep(25);
        }
    }
}
