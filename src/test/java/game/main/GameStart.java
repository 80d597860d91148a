package game.main;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

import server.GameServer;

/**
 * The start: launches the game under Robolectric as Android would (see Host), with the game's server
 * stand-in on a local port, and lets GameView's own loop run. Each second it saves the screen as
 * target/screens/NNN.png and then taps the next point of -Dtaps="x,y;x,y;..." (800x480 screen
 * coordinates; an empty entry skips a second). It runs -Dseconds seconds (default: the taps plus 3).
 * Not a test: surefire only runs it when asked, mvn test -Dtest=GameStart -Dtaps=...
 */
public class GameStart extends Host {

	@Test
	public void run() throws Exception {
		// Port 0 picks a free port, and the server is up before launch, so the game's first
		// requests already reach it.
		System.setProperty("qcf.server", "http://127.0.0.1:" + GameServer.start(0));
		launch();
		controller.windowFocusChanged(true);
		String[] taps = System.getProperty("taps", "").split(";");
		int seconds = Integer.getInteger("seconds", taps.length + 3);
		File dir = new File("target/screens");
		dir.mkdirs();
		for (int second = 0; second < seconds; second++) {
			// Ten 100 ms steps make one second; each idle runs what the free-running loop posted
			// to the main thread.
			for (int i = 0; i < 10; i++) {
				Thread.sleep(100);
				idleMain();
			}
			synchronized (game.getHolder()) {
				try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%03d.png", second)))) {
					screen().compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			}
			// Seconds past the end of taps, such as the default last three, only save the screen.
			if (second < taps.length && !taps[second].isEmpty()) {
				String[] point = taps[second].split(",");
				touch(android.view.MotionEvent.ACTION_DOWN, Float.parseFloat(point[0]), Float.parseFloat(point[1]));
				// The finger stays down 200 ms so the running loop can handle the press before the
				// lift.
				Thread.sleep(200);
				touch(android.view.MotionEvent.ACTION_UP, Float.parseFloat(point[0]), Float.parseFloat(point[1]));
			}
		}
		// Parks the loop again before its server goes away.
		GameView.inBackground = true;
		GameServer.stop();
	}
}
