/*
 * Calls FileDownloader.downloadFile against local HTTP endpoints and checks what ends up on disk.
 * Before each test, a JDK HttpServer on a free loopback port serves a patterned byte array at
 * /notes.pdf. The first test compares the downloaded bytes and then expects a 404 path to leave no
 * file. The second test writes a chunked reply by hand that stops after one chunk, and also
 * expects no file. TemporaryFolder gives each test a fresh directory.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

public class FileDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    /**
     * The length is one MEGABYTE plus 4321 bytes, which is not a whole multiple of MEGABYTE, so a
     * final partial piece must also be written.
     */
    private final byte[] pdf = new byte[FileDownloader.MEGABYTE + 4321];

    @Before
    public void serveAPdf() throws Exception {
        for (int i = 0; i < pdf.length; i++) {
            // Fills each byte with i times 31 cast to byte. For example, i = 9 gives 279, stored
            // as 23. Neighbouring bytes differ, so a shifted or repeated block fails the
            // comparison.
            pdf[i] = (byte) (i * 31);
        }
        // Port 0 lets the system choose a free port, read back through getAddress().getPort(). A
        // backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/notes.pdf", exchange -> {
            // Giving the exact length sends the body with a Content-Length header rather than
            // chunked.
            exchange.sendResponseHeaders(200, pdf.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(pdf);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void writesTheWholeFileAndLeavesNothingForAMissingOne() throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        File target = new File(folder.getRoot(), "notes.pdf");

        FileDownloader.downloadFile(base + "/notes.pdf", target);
        assertArrayEquals(pdf, Files.readAllBytes(target.toPath()));

        File missing = new File(folder.getRoot(), "missing.pdf");
        // /missing.pdf matches no registered context, so HttpServer answers 404.
        FileDownloader.downloadFile(base + "/missing.pdf", missing);
        assertFalse(missing.exists());
    }

    @Test
    public void leavesNoFileWhenTheConnectionDropsMidway() throws Exception {
        // Opens a raw socket on a free loopback port with a backlog of one, and the thread below
        // serves exactly one connection.
        try (ServerSocket dropping = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = dropping.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads request lines until the blank line that ends the headers, and only
                    // then starts the reply.
                    while (!request.readLine().isEmpty()) { }
                    OutputStream out = socket.getOutputStream();
                    // One chunk of the body, then the connection closes before the last chunk.
                    out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1000\r\n".getBytes());
                    // The chunk size "1000" in hex is 4096, matching the 0x1000 bytes written
                    // here. The closing zero-length chunk is never sent, so the stream ends early
                    // when the socket closes.
                    out.write(pdf, 0, 0x1000);
                    out.write("\r\n".getBytes());
                } catch (Exception ignored) {
                }
            }).start();
            File target = new File(folder.getRoot(), "cut.pdf");

            FileDownloader.downloadFile("http://127.0.0.1:" + dropping.getLocalPort() + "/notes.pdf", target);

            assertFalse(target.exists());
        }
    }
}
