/*
 * Covers startup and lifecycle: a fresh launch's services and the jump to CrackActivity, and a
 * stored save opening the start menu and paying the login reward once per day. It also follows the
 * back key through the screens until the activity finishes. The remaining tests pause a battle on
 * back or focus loss and check that the game thread survives a throwing frame.
 */
package game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.KeyEvent;

import com.pelvodex.market.installer.CrackActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import game.engine.BillingManager;

import game.engine.SoundManager;
import server.GameServer;

public class StartupTest extends Host {

	@Test
	public void freshInstallLaunchesIntoLoadingAndAsksForTheMarket() {
		launch();
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertNotNull(game);
		assertEquals(0, game.state);
		assertEquals(5, ShadowToast.shownToastCount());
		assertNotNull(SoundManager.instance);
		assertNotNull(game.inputField.getParent());
		assertNotNull(BillingManager.instance);
		blankCanvas();
		game.drawLoading();
		idleMain();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CrackActivity.class.getName(), next.getComponent().getClassName());
		frame();
		frame();
		frame();
		assertEquals(2, game.state);
	}

	@Test
	public void aSaveOpensTheStartMenuAndTheLoginPanelOncePerNewDay() throws Exception {
		System.setProperty("qcf.server", "http://127.0.0.1:" + GameServer.start(0));
		// The first value marks the server's settings as loaded; the other four flags stay off.
		GameServer.settings(1, 0, 0, 0, 0);
		try {
			launch();
			SaveData save = SaveData.getInstance();
			// The save was last seen three days ago with a streak of 2. Clearing the instance
			// makes the next getInstance build a new one from what save() wrote.
			save.lastLoginDay = (short) (save.currentDay - 3);
			save.streak = 2;
			SaveData.uniqueId = "startup";
			save.save();
			SaveData.instance = null;
			frame();
			frame();
			frame();
			assertEquals(3, game.state);
			assertEquals(4, game.loginDay);
			assertEquals(3, SaveData.getInstance().streak);
			// Waits up to 100 × 50 ms for GameView.loaded before drawing the menu.
			for (int i = 0; i < 100 && !GameView.loaded; i++) Thread.sleep(50);
			assertTrue(GameView.loaded);
			blankCanvas();
			game.drawStartMenu();
			int coins = SaveData.currentSeed();
			tap(400, 430);
			// The reward tap adds 250 coins and opens stage 2.
			assertEquals(coins + 250, SaveData.currentSeed());
			assertEquals(2, game.activeStage);
			tap(225, 150);

			// Rerunning startUp on the same day leaves loginDay at 0 and activeStage unchanged, so
			// the reward is not offered twice.
			SaveData.instance = null;
			game.menuTick = 1;
			game.loginDay = 0;
			game.startUp();
			assertEquals(0, game.loginDay);
			assertEquals(2, game.activeStage);
		} finally {
			GameServer.stop();
		}
	}

	private void back() {
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backKeyLeavesEachScreenAndExitsFromTheStartMenu() {
		launch();
		frame();
		frame();
		for (byte s : new byte[] {5, 6, 9}) {
			game.setState(s);
			back();
			assertEquals(3, game.state);
		}
		// From the shop (state 4), back returns to state 7, and from 7 with gameMode 0 it goes to
		// state 6; with gameMode 2, state 7 returns to the menu.
		game.gameMode = 0;
		game.setState((byte) 7);
		game.setState((byte) 4);
		back();
		assertEquals(7, game.state);
		back();
		assertEquals(6, game.state);
		game.gameMode = 2;
		game.setState((byte) 7);
		back();
		assertEquals(3, game.state);
		assertFalse(activity.isFinishing());
		// Back on the start menu finishes the activity.
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyAndFocusLossPauseABattle() {
		launch();
		frame();
		frame();
		game.startLevel((byte) 1);
		frame();
		back();
		assertEquals(2, game.phase);
		tap(510, 234);
		assertEquals(0, game.phase);
		try {
			controller.windowFocusChanged(false);
			assertEquals(2, game.phase);
			assertTrue(GameView.inBackground);
			tap(392, 234);
			assertEquals(4, game.phase);
			back();
			assertEquals(2, game.phase);
			back();
			assertTrue(activity.isFinishing());
			controller.windowFocusChanged(true);
			assertFalse(GameView.inBackground);
		} finally {
			// Reset in finally so a failed assertion cannot leave the static flag false for later
			// tests.
			GameView.inBackground = true;
		}
	}

	@Test
	public void theGameLoopGoesOnAfterAFrameThrows() throws Exception {
		launch();
		frame();
		frame();
		try {
			game.state = 8; // a battle screen with no battle loaded: the frame's update throws
			// With inBackground cleared for 1.5 s, the game thread must outlive the throwing
			// frames.
			GameView.inBackground = false;
			Thread.sleep(1500);
			assertTrue(game.gameThread.isAlive());
		} finally {
			GameView.inBackground = true;
		}
	}
}
