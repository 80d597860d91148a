// The bare HTTP/1.1 plumbing shared by the two local stand-ins, GameServer and MarketServer
// (not a real server): one daemon thread per connection, one request per connection.
// Hand-rolled on java.net.ServerSocket because the game puts raw JSON (quotes, brackets,
// spaces) into its request URLs, which com.sun.net.httpserver rejects with 400
// (URISyntaxException) before any handler sees them.
package server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Http {

	/** A reply; {@code headers} are extra header lines, each ending in CRLF. */
	record Reply(int status, String headers, byte[] body) {}

	/** Gets the raw request target (path and query, undecoded) and the headers (names lower-cased). */
	interface Handler {
		Reply handle(String target, Map<String, String> headers);
	}

	private final ServerSocket socket;
	private final Thread acceptor;

	/** Listens on loopback (port 0 = any free port) and serves each connection on its own daemon thread. */
	Http(int port, Handler handler) throws IOException {
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		socket = server;
		acceptor = daemon(() -> {
			while (!server.isClosed()) {
				try {
					Socket client = server.accept();
					daemon(() -> serve(client, handler));
				} catch (IOException closedOrFailed) {
					// close() closed the socket, or one accept failed: the loop condition decides
				}
			}
		});
	}

	int port() {
		return socket.getLocalPort();
	}

	/**
	 * Stops listening. Waits for the accepting thread, which until it wakes up keeps the socket
	 * open in the kernel and may still take a connection: once this returns, connections are refused.
	 */
	void close() throws IOException {
		socket.close();
		try {
			acceptor.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static Thread daemon(Runnable body) {
		Thread thread = new Thread(body, "stub-http");
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	private static void serve(Socket socket, Handler handler) {
		try (socket) {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			for (int c, last = 0; last != 0x0D0A0D0A && (c = in.read()) != -1; last = last << 8 | c) {
				head.write(c);
			}
			String[] lines = head.toString(StandardCharsets.UTF_8).split("\r\n");
			// The target may itself contain spaces: it is everything between the first and last space.
			int from = lines[0].indexOf(' '), to = lines[0].lastIndexOf(' ');
			Map<String, String> headers = new HashMap<>();
			for (int i = 1; i < lines.length; i++) {
				int colon = lines[i].indexOf(':');
				if (colon > 0) {
					headers.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
				}
			}
			Reply reply;
			try {
				reply = from < to ? handler.handle(lines[0].substring(from + 1, to), headers) : new Reply(400, "", new byte[0]);
			} catch (RuntimeException e) {
				reply = new Reply(500, "", new byte[0]);
			}
			String reason = switch (reply.status()) {
				case 200 -> "OK";
				case 206 -> "Partial Content";
				case 302 -> "Found";
				case 400 -> "Bad Request";
				case 404 -> "Not Found";
				case 416 -> "Range Not Satisfiable";
				default -> "Internal Server Error";
			};
			socket.getOutputStream().write(("HTTP/1.1 " + reply.status() + " " + reason + "\r\n" + reply.headers()
					+ "Content-Length: " + reply.body().length + "\r\nConnection: close\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			socket.getOutputStream().write(reply.body());
			socket.getOutputStream().flush();
		} catch (IOException clientGone) {
			// nothing to tell anyone: the client went away
		}
	}
}
