/*
 * Walks a new player through the role screen against the local GameServer: a random name, a typed
 * one, a character pick, then registration. It then checks that the server's rank, fetched with
 * sendResetRequest, and the saved file both hold the chosen name and character.
 */
package game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;

import server.GameServer;

public class RoleScreenTest extends Host {

	@Test
	public void aNewPlayerPicksACharacterNamesItAndIsRegistered() throws Exception {
		System.setProperty("qcf.server", "http://127.0.0.1:" + GameServer.start(0));
		GameServer.settings(1, 0, 0, 0, 0);
		try {
			launch();
			frame();
			frame();
			frame();
			assertEquals(2, game.state);
			blankCanvas();
			game.drawRoleScreen();
			SaveData save = SaveData.getInstance();

			save.playerName = "";
			// With the name empty, (514, 131) draws one made of a namePrefixes entry followed by a
			// nameSuffixes entry.
			tap(514, 131);
			String drawn = save.playerName;
			assertTrue(Arrays.stream(game.namePrefixes).anyMatch(p -> drawn.startsWith(p)
					&& Arrays.asList(game.nameSuffixes).contains(drawn.substring(p.length()))));

			tap(392, 131);
			idleMain();
			assertEquals(drawn, game.inputField.getText().toString());
			assertTrue(game.inputField.hasFocus());
			// A name the field refuses leaves the drawn one in place, and a six-character name is
			// cut to five as it is typed.
			game.inputField.setText("我是习近平");
			game.inputField.onEditorAction(EditorInfo.IME_ACTION_DONE);
			assertEquals(drawn, save.playerName);
			game.inputField.setText("天天枪战王者");
			assertEquals("天天枪战王", game.inputField.getText().toString());
			game.inputField.onEditorAction(EditorInfo.IME_ACTION_DONE);
			assertEquals("天天枪战王", save.playerName);

			// (320, 240) and (470, 240) select columns 0 and 1. The confirm at (398, 376) moves to
			// state 3 and registers.
			tap(320, 240);
			assertEquals(0, game.gridCol);
			tap(470, 240);
			assertEquals(1, game.gridCol);
			tap(398, 376);
			assertEquals(3, game.state);
			// loaded is set by the answer on the request's own thread, so it is polled for up to 5
			// s.
			for (int i = 0; i < 100 && !GameView.loaded; i++) Thread.sleep(50);
			assertTrue(GameView.loaded);
			game.sendResetRequest();
			for (int i = 0; i < 100 && !game.rankData.has("rank"); i++) Thread.sleep(50);
			JSONArray me = game.rankData.getJSONArray("rank").getJSONArray(0);
			assertEquals("天天枪战王", me.getString(0));
			// The registered character is 5 on the server and in the reloaded file, and
			// skinUnlocks[5] is set there too.
			assertEquals(5, me.getInt(2));

			SaveData.instance = null;
			save = SaveData.getInstance();
			assertTrue(save.load());
			assertEquals("天天枪战王", save.playerName);
			assertEquals(5, save.character);
			assertTrue(save.skinUnlocks[5]);
		} finally {
			GameServer.stop();
		}
	}
}
