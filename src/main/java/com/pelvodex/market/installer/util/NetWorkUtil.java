/*
 * Opens a GET connection to a link with a five-second connect timeout and returns it already
 * connected, so the caller does the reading and disconnecting.
 */
package com.pelvodex.market.installer.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetWorkUtil {

	public static HttpURLConnection getNetWorkConnect(String link)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(link)
				.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		conn.connect();
		return conn;
	}
}
