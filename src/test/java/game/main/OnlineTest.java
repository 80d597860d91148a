/*
 * Runs the online rank and match screens against the local GameServer, which the tests fill with
 * three players through direct sid=2 requests. openOnline brings a new player to the start menu,
 * waits for the sid=3 answer, posts the kill counts, opens state 5 and waits for the reward
 * dialog. Each test therefore begins with the rank reward already paid. Coin totals are read
 * through SaveData.currentSeed.
 */
package game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.GameServer;

public class OnlineTest extends Host {
	/**
	 * Port of the server that openOnline starts; send uses it to reach the server directly.
	 */
	private int port;

	@After
	public void stopServer() throws Exception {
		GameServer.stop();
	}

	/**
	 * Posts one player's record as a sid=2 request. The seventh cs entry holds the kills, and the
	 * rank here follows them: Bob's 50 first, the player's 20 second.
	 */
	private void send(String mc, String name, int kills) throws Exception {
		new URL("http://127.0.0.1:" + port + "/qcf1.php?sid=2&mc=" + mc + "&cs=[\"" + name + "\",3,7,0,0,0," + kills + ",0,0]")
				.openStream().close();
	}

	/** Bob 50 kills, me 20, Carl 10: the rank screen opens and pays rank 2's reward. */
	private void openOnline() throws Exception {
		GameServer.settings(0, 0, 0, 0, 0);
		// Port 0 lets the server pick a free port, which is handed to the game through qcf.server
		// before launch reads it.
		port = GameServer.start(0);
		System.setProperty("qcf.server", "http://127.0.0.1:" + port);
		launch();
		frame(); frame(); frame();
		tap(398, 376);
		tap(400, 430);
		await(() -> game.rankData != null); // the sid=3 answer
		send("bob", "Bob", 50);
		send(SaveData.uniqueId, "Me", 20);
		send("carl", "Carl", 10);
		// Stars on level 3 are set before (700, 189) is tapped, and that tap then opens state 5.
		SaveData.getInstance().levelStars[3] = 1;
		tap(700, 189);
		assertEquals(5, game.state);
		tap(220, 150); // closes the gift popup
		// The reward shows up as an alert dialog posted to the main looper, so each poll runs the
		// looper first.
		await(() -> {
			idleMain();
			return ShadowAlertDialog.getLatestAlertDialog() != null;
		});
	}

	@Test
	public void ranksPayTheRewardAndAListedPlayerCanBeChallenged() throws Exception {
		openOnline();
		assertEquals(1, game.serverState);
		// Rank 2 pays 90 coins, taking the new player's 200 to 290.
		assertEquals(290, SaveData.currentSeed());
		assertEquals("获得排行榜积分奖励90金币", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("Bob", game.rankData.getJSONArray("rank").getJSONArray(0).getString(0));
		assertEquals(2, game.rankData.getJSONArray("my").getInt(2));
		// Two tab taps reach tab 2. Its first row, (340, 225), challenges Bob in mode 1, with Bob
		// as the only rival, on team 2.
		tap(225, 153);
		assertEquals(1, game.tabIndex);
		tap(336, 153);
		assertEquals(2, game.tabIndex);
		tap(340, 225); // row 1: Bob
		assertEquals(8, game.state);
		assertEquals(1, game.gameMode);
		assertEquals(2, game.actors.size());
		Player rival = game.actors.get(1);
		assertEquals("Bob", rival.playerName);
		assertEquals(2, rival.team);
	}

	@Test
	public void aThreePlayerMatchCostsHundredCoinsAndFightsTheServersPlayers() throws Exception {
		openOnline();
		// Taking 200 away leaves 90, which is short of the fee, so starting opens payment popup 0
		// on lane 17 with no countdown. After the popup closes, adding 200 back gives 290, which
		// is enough.
		SaveData.mixSeed(-200);
		tap(654, 361);
		tap(640, 415);
		assertEquals(0, game.activeStage); // short of coins: payment popup
		assertEquals(17, game.laneIndex);
		assertEquals(0, game.matchCountdown);
		tap(220, 150);
		SaveData.mixSeed(200);
		tap(640, 415);
		assertEquals(3, game.matchSize);
		await(() -> game.matchReady);
		// The match start is handled by frames run on this thread, up to 60 of them while the
		// screen stays on state 5.
		for (int i = 0; i < 60 && game.state == 5; i++) frame();
		assertEquals(8, game.state);
		// The 100-coin fee leaves 190. The four actors split two against two, and each one is the
		// player, Bob or Carl.
		assertEquals(190, SaveData.currentSeed());
		assertEquals(4, game.actors.size());
		int[] teams = new int[3];
		for (Player p : game.actors) {
			teams[p.team]++;
			assertTrue(p == game.player || p.playerName.equals("Bob") || p.playerName.equals("Carl"));
		}
		assertEquals(2, teams[1]);
		assertEquals(2, teams[2]);
	}

	@Test
	public void aOneOnOneMatchFightsOneOfTheServersPlayers() throws Exception {
		openOnline();
		// (510, 361) picks the one-on-one size, and the same 100 fee leaves 190.
		tap(510, 361);
		tap(640, 415);
		await(() -> game.matchReady);
		for (int i = 0; i < 60 && game.state == 5; i++) frame();
		assertEquals(2, game.actors.size());
		assertEquals(2, game.actors.get(1).team);
		assertTrue("Bob Carl".contains(game.actors.get(1).playerName));
		assertEquals(190, SaveData.currentSeed());
	}

	@Test
	public void aMatchAnswerWithoutItsPlayersTakesNoCoins() throws Exception {
		openOnline();
		// A mid 4 answer with no arr or an empty one never sets matchReady, even after frames run,
		// and leaves the 290 coins as they were.
		for (String arr : new String[] {"", ",\"arr\":[]"}) {
			game.onResult("{\"ret\":0,\"mid\":4" + arr + "}");
			for (int i = 0; i < 5; i++) frame();
			assertFalse(game.matchReady);
			assertEquals(290, SaveData.currentSeed());
		}
	}
}
