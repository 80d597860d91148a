/*
 * Checks how GameView handles server answers, both through the local GameServer and by passing
 * answer text straight to onResult. serverState reads 1 after the answers handled here, 2 after a
 * failed registration, and 3 once no answer comes.
 */
package game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.GameServer;

public class ServerRequestTest extends Host {

	@After
	public void stopServer() throws Exception {
		GameServer.stop();
		GameServer.settings(0, 0, 0, 0, 0);
	}

	@Test
	public void answersSetTheFlagsAndAnErrorOrNoAnswerIsHandled() throws Exception {
		GameServer.settings(1, 1, 0, 0, 1);
		System.setProperty("qcf.server", "http://127.0.0.1:" + GameServer.start(0));
		launch();
		frame(); frame(); frame();
		tap(398, 376); // sid=1, then sid=3
		await(() -> GameView.flags[3]);
		assertTrue(GameView.loaded && GameView.flags[0] && GameView.flags[3]);
		assertFalse(GameView.flags[1] || GameView.flags[2]);

		GameServer.settings(0, 0, 0, 0, 0);
		game.onResult("{\"ret\":1,\"mid\":3}"); // an error: registers again, then asks sid=3 again
		await(() -> !GameView.flags[3]);
		assertFalse(GameView.loaded || GameView.flags[0]);
		assertEquals(1, game.serverState);

		// With the server stopped, a save request gets no answer and serverState becomes 3.
		GameServer.stop();
		game.sendSaveRequest();
		await(() -> game.serverState == 3);
		assertEquals(3, game.serverState);
	}

	@Test
	public void eachAnswerChangesOnlyWhatItCarries() throws Exception {
		launch();
		frame(); frame(); frame();
		int coins = SaveData.currentSeed();
		// An empty rank answer opens no dialog and pays nothing.
		game.onResult("{\"ret\":0,\"mid\":0,\"rank\":[],\"my\":[\"\",\"0\",0,0]}");
		idleMain();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(coins, SaveData.currentSeed());
		assertEquals(1, game.serverState);

		game.onResult("{\"ret\":0,\"mid\":4,\"arr\":[[\"Bob\",3,7]]}");
		assertTrue(game.matchReady);
		// Text that is not JSON leaves serverState as it was.
		game.onResult("not json");
		assertEquals(1, game.serverState);

		// retryRequest is set first, so the check shows the failure leaves it alone. A null answer
		// then sets serverState to 3 without touching the coins.
		game.retryRequest = 3;
		game.onResult("{\"ret\":1,\"mid\":1}"); // a failed registration is not sent again
		assertEquals(2, game.serverState);
		assertEquals(3, game.retryRequest);
		game.onResult(null);
		assertEquals(3, game.serverState);
		assertEquals(coins, SaveData.currentSeed());
	}
}
