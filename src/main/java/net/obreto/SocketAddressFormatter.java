/*
 * Formats a socket address into a caller's StringBuilder, as IP:port for Internet socket addresses
 * and by toString for any other kind.
 */
package net.obreto;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

public final class SocketAddressFormatter {
	public static void appendAddress(final StringBuilder buffer, final SocketAddress socketAddress) {
		Checks.notNull((Object)buffer, "Buffer");
		Checks.notNull(socketAddress, "Socket address");
		if (socketAddress instanceof InetSocketAddress) {
			final InetSocketAddress socketaddr = (InetSocketAddress) socketAddress;
			final InetAddress inetaddr = socketaddr.getAddress();
			// An unresolved address has a null getAddress, so the text null is appended, e.g.
			// null:8080.
			buffer.append(inetaddr != null ? inetaddr.getHostAddress() : inetaddr);
			buffer.append(':');
			buffer.append(socketaddr.getPort());
		}
		else {
			buffer.append(socketAddress);
		}
	}

}
