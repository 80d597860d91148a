/*
 * Sends one GET request on its own background thread. The constructor builds the URL from a server
 * base, which the qcf.server system property can override, the current level, the saved unique id
 * and a query suffix from the caller, and then starts the thread. run reads the whole response
 * body and passes it to the callback on this worker thread, or passes null if the request threw.
 */
package game.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequestThread extends Thread{

	String url;
	ResultCallback listener = null;
	
	public HttpRequestThread(ResultCallback listener, String command){
		this.listener = listener;
		// command is appended unchanged after the existing query, so it has to start with "&" and
		// already be URL-encoded.
		this.url = System.getProperty("qcf.server", "http://203.0.113.10:8088") + "/qcf1.php?pid=" + (int) WordFilter.level + "&mc=" + SaveData.uniqueId + command;
		System.out.println("发送:" + url);
		start();
	}
	
	@Override
	public void run() {
		HttpURLConnection connection = null;
		InputStreamReader is = null;
		long start = System.currentTimeMillis();
		String result = null;
		try {
			connection = (HttpURLConnection) (new URL(url)).openConnection();
			is = new InputStreamReader(connection.getInputStream());
			BufferedReader br = new BufferedReader(is);
			StringBuffer buffer = new StringBuffer();
			for (;;) {
				// readLine strips line breaks, so a body with several lines reaches the callback
				// joined with no separators.
				String str = br.readLine();
				if (str != null) {
					buffer.append(str);
				} else {
					break;
				}
			}
			System.out.println("字符:" + buffer.length());
			result = buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		System.out.println("耗时:" + (System.currentTimeMillis() - start));
		listener.onResult(result);
	}
	
	public static void prepare(){
		
	}
	
}
