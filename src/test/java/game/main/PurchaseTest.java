/*
 * Buys every paid pack through the shop and the revive offer against the local GameServer.
 * GameInterface.setPaidForTest decides whether a payment succeeds. Each buy waits for the server's
 * purchase list to grow, then checks the coins through SaveData.currentSeed and the unlocks in
 * SaveData. The second test drives a level into a fall on the last life to reach the revive popup.
 */
package game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.cmgame.billing.api.GameInterface;

import java.net.URL;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import server.GameServer;

public class PurchaseTest extends Host {

	@After
	public void stopServer() throws Exception {
		GameServer.stop();
	}

	/**
	 * Taps a pack, and when popup is true confirms the payment popup at (400, 250). It returns
	 * only once the server holds one more sale than before the tap.
	 */
	private void buy(float x, float y, boolean popup) throws Exception {
		int sold = GameServer.purchases().size();
		tap(x, y);
		if (popup) {
			assertTrue(game.activeStage >= 0);
			tap(400, 250);
		}
		idleMain();
		await(() -> GameServer.purchases().size() > sold); // one sale reported at a time keeps their order
	}

	@Test
	public void paidPacksGrantTheirContentsAndReportTheSale() throws Exception {
		GameServer.settings(0, 0, 0, 0, 0);
		int port = GameServer.start(0);
		System.setProperty("qcf.server", "http://127.0.0.1:" + port);
		launch();
		frame(); frame(); frame();
		tap(398, 376);
		tap(400, 430);
		tap(700, 369); // shop, gift tab
		SaveData save = SaveData.getInstance();
		// While unpaid, a pack tap grants nothing, and the new player's 200 coins stay.
		tap(132, 220); // unpaid: nothing
		idleMain();
		assertEquals(200, SaveData.currentSeed());

		GameInterface.setPaidForTest(true);
		// The four gift packs, 178 apart, add 4000, 9000, 20000 and 25000, giving 58200. The three
		// packs below then raise the total to 108200, 118200 and 143200, along with their unlocks.
		int[] coins = {4000, 9000, 20000, 25000};
		for (int i = 0; i < 4; i++) {
			int before = SaveData.currentSeed();
			buy(132 + i * 178, 220, false);
			assertEquals(before + coins[i], SaveData.currentSeed());
		}
		buy(224, 393, true);
		assertEquals(108200, SaveData.currentSeed());
		buy(402, 393, true);
		assertTrue(save.weaponUnlocks[12] && save.skillUnlocks[0] && save.skillUnlocks[1]);
		assertEquals(118200, SaveData.currentSeed());
		buy(580, 393, true);
		assertTrue(save.weaponUnlocks[13] && save.skinUnlocks[6]);
		assertEquals(6, save.character);
		assertEquals(1, save.equippedSkill);
		assertEquals(143200, SaveData.currentSeed());
		// Tapping the second and third packs again opens no popup, since each sells only once.
		tap(402, 393);
		tap(580, 393); // both sold once
		assertEquals(-1, game.activeStage);

		// The tab at (490, 95) holds a pack that adds 200 coins and fills tempSlots[2].
		tap(490, 95);
		buy(470, 415, true);
		assertEquals(1, save.tempSlots[2]);
		assertEquals(143400, SaveData.currentSeed());

		URL rank = new URL("http://127.0.0.1:" + port + "/qcf1.php?sid=0&mc=t");
		// await does not fail on a timeout, so the check is run once more and asserted. It passes
		// only when there are eight sales and the first rank row reads character 6.
		ServerRequestTest.Check reported = () -> GameServer.purchases().size() == 8 && new JSONObject(new String(
				rank.openStream().readAllBytes())).getJSONArray("rank").getJSONArray(0).getInt(2) == 6;
		await(reported);
		assertTrue(reported.done()); // eight sid=5, and sid=2 carried the new character
		List<String> sales = GameServer.purchases();
		// Sales are kept in buy order: the first is [1,0], the seventh [7,0] and the eighth [9,0].
		assertTrue(sales.get(0).endsWith(" [1,0]"));
		assertTrue(sales.get(6).endsWith(" [7,0]"));
		assertTrue(sales.get(7).endsWith(" [9,0]"));
	}

	/**
	 * Starts stage 2 and drops the player below worldHeight with no lives left, so one frame
	 * raises popup 3. It then taps the popup and runs the main looper.
	 */
	private void fallWithTheLastLife(float x, float y) {
		game.startLevel((byte) 2);
		frame(); frame();
		game.player.lives = 0;
		game.player.posY = Stage.worldHeight + 1000;
		frame();
		assertEquals(3, game.activeStage); // the revive offer
		tap(x, y);
		idleMain();
	}

	@Test
	public void aDeclinedReviveLosesTheRoundAndAPaidOneRevives() {
		launch();
		frame(); frame(); frame();
		int coins = SaveData.currentSeed();
		// A close at (220, 150) and an unpaid accept both lose the round (phase 1) with no stars
		// and no coins. The unpaid accept leaves lives at -2.
		fallWithTheLastLife(220, 150); // closed
		assertEquals(1, game.phase);
		fallWithTheLastLife(400, 250); // accepted, unpaid
		assertEquals(-2, game.player.lives);
		assertEquals(1, game.phase);
		assertEquals(0, game.roundStars);
		assertEquals(coins, SaveData.currentSeed());

		// A paid revive brings the same player back with 4 lives and weapon 20. It keeps the round
		// going (phase 0) and adds 5000 coins.
		GameInterface.setPaidForTest(true);
		fallWithTheLastLife(400, 250);
		assertEquals(4, game.player.lives);
		assertEquals(20, game.player.weaponId);
		assertSame(game.player, game.actors.get(0));
		assertEquals(0, game.phase);
		assertEquals(coins + 5000, SaveData.currentSeed());
	}
}
