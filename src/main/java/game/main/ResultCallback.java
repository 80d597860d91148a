/*
 * Receives the response text from HttpRequestThread, or null when the request failed.
 */
package game.main;

public interface ResultCallback {
	
	void onResult(String str);
	
}
