/*
 * Tests SocketAddressFormatter.appendAddress, which appends an address to a StringBuilder that may
 * already hold text. An InetSocketAddress is written as its host address, a colon and the port;
 * any other SocketAddress is written by its toString; a null address is rejected with
 * IllegalArgumentException.
 */
package net.obreto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class SocketAddressFormatterTest {

    private static String format(SocketAddress address) {
        // The "peer " prefix shows the address is appended after text already in the buffer.
        StringBuilder buffer = new StringBuilder("peer ");
        SocketAddressFormatter.appendAddress(buffer, address);
        return buffer.toString();
    }

    @Test
    public void appendsHostAddressAndPortOrTheAddressItself() throws Exception {
        assertEquals("peer 10.0.0.7:8080", format(new InetSocketAddress(InetAddress.getByAddress(new byte[]{10, 0, 0, 7}), 8080)));
        // IPv6 loopback is written in full form with no brackets before the colon and the port.
        assertEquals("peer 0:0:0:0:0:0:0:1:443", format(new InetSocketAddress(InetAddress.getByName("::1"), 443)));
        // An unresolved address has no InetAddress, so its host part is written as null rather
        // than as its host name.
        assertEquals("peer null:80", format(InetSocketAddress.createUnresolved("media.host", 80)));
        assertEquals("peer unix:/tmp/s", format(new SocketAddress() {
            @Override
            public String toString() {
                return "unix:/tmp/s";
            }
        }));
    }

    @Test
    public void aMissingAddressIsRefusedByName() {
        try {
            format(null);
            fail("formatted a null address");
        } catch (IllegalArgumentException e) {
            // The rejection names the missing argument.
            assertEquals("Socket address may not be null", e.getMessage());
        }
    }
}
