// A local stand-in for the market app download server, not the real one: it serves the given
// bytes as the market installer. The link path /1 redirects (302) to /mumayimarket.apk, because
// FileDownloadThread only keeps a body whose final URL ends in ".apk"; that file is served whole
// (200) or as the asked byte range (206). The app reaches it when the system property market.link
// is http://127.0.0.1:PORT/1 (see DownTask).
package server;

import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MarketServer {

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
	private static Http server;
	/** When true the server ignores Range and always serves the whole file (200), as some servers do. */
	public static volatile boolean ignoreRange;

	private MarketServer() {}

	/** Serves {@code apk} (port 0 = any free port) and returns the port bound. */
	public static synchronized int start(int port, byte[] apk) throws IOException {
		stop();
		byte[] file = apk.clone();
		server = new Http(port, (target, headers) -> {
			if (target.equals("/1")) {
				return new Http.Reply(302, "Location: /mumayimarket.apk\r\n", new byte[0]);
			}
			if (!target.equals("/mumayimarket.apk")) {
				return new Http.Reply(404, "", new byte[0]);
			}
			String type = "Content-Type: application/vnd.android.package-archive\r\nAccept-Ranges: bytes\r\n";
			String range = headers.get("range");
			if (range == null || ignoreRange) {
				return new Http.Reply(200, type, file);
			}
			Matcher m = RANGE.matcher(range);
			long first = m.matches() ? Long.parseLong(m.group(1)) : file.length;
			// The installer asks for bytes=start-fileLength, one past the last byte: clamp the end.
			long last = m.matches() && !m.group(2).isEmpty() ? Math.min(Long.parseLong(m.group(2)), file.length - 1) : file.length - 1;
			if (first > last) {
				return new Http.Reply(416, "Content-Range: bytes */" + file.length + "\r\n", new byte[0]);
			}
			return new Http.Reply(206, type + "Content-Range: bytes " + first + "-" + last + "/" + file.length + "\r\n",
					Arrays.copyOfRange(file, (int) first, (int) last + 1));
		});
		return server.port();
	}

	public static synchronized void stop() throws IOException {
		if (server != null) {
			server.close();
			server = null;
		}
	}
}
