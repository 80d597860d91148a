/*
 * Exercises the start menu through taps on a new player's game. It covers the side tabs and the
 * stars that unlock them, the redeem-code dialog against a local GameServer, and the settings
 * toggles and their persistence. It also covers the bottom buttons and the scrolling help panel.
 * Dialogs and dialing are observed through Robolectric shadows after idling the main looper.
 */
package game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import game.engine.SoundManager;
import server.GameServer;

public class StartMenuTest extends Host {

	@Test
	public void loginPanelPaysTheDayAndTabsOpenOnceTheirLevelIsDone() {
		newPlayer();
		assertEquals(0, game.loginDay);
		assertEquals(200, SaveData.currentSeed());
		assertEquals(-1, game.activeStage);
		SaveData save = SaveData.getInstance();
		tap(700, 99);
		assertEquals(6, game.state);
		assertEquals(0, game.gameMode);
		game.setState((byte) 3);
		// The tab at (700, 189) stays on state 3 until levelStars[3] is non-zero; the next tab
		// waits on levelStars[6] the same way.
		tap(700, 189);
		assertEquals(3, game.state);
		save.levelStars[3] = 1;
		tap(700, 189);
		assertEquals(5, game.state);
		game.drawOnline();
		tap(225, 150);
		game.setState((byte) 3);
		tap(700, 279);
		assertEquals(3, game.state);
		save.levelStars[6] = 1;
		tap(700, 279);
		assertEquals(7, game.state);
		assertEquals(2, game.gameMode);
		tap(225, 150);
		game.setState((byte) 3);
		tap(700, 369);
		assertEquals(4, game.state);
		assertEquals(3, game.tabIndex);
		game.drawShop();
	}

	/**
	 * Opens the redeem prompt, types the code and confirms. It then polls up to 100 × 50 ms for a
	 * dialog other than the prompt, since the answer needs a server round trip. If none appears,
	 * the prompt itself is returned.
	 */
	private AlertDialog redeem(String code) throws Exception {
		tap(40, 440);
		idleMain();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(prompt).getView()).setText(code);
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == prompt; i++) {
			Thread.sleep(50);
			idleMain();
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aRedeemCodePaysOnceThenIsInvalid() throws Exception {
		newPlayer();
		// Port 0 binds any free port, and the qcf.server property points the app at it. The
		// finally block stops the server so later tests never reach it.
		System.setProperty("qcf.server", "http://127.0.0.1:" + GameServer.start(0));
		try {
			assertEquals("获得888金币", shadowOf(redeem("QCF888")).getMessage().toString());
			// 200 starting coins plus the code's 888 gives 1088; the second redeem must leave it
			// there.
			assertEquals(1088, SaveData.currentSeed());
			assertEquals("兑换码验证无效", shadowOf(redeem("QCF888")).getMessage().toString());
			assertEquals(1088, SaveData.currentSeed());
		} finally {
			GameServer.stop();
		}
	}

	@Test
	public void settingsPanelTogglesMusicSoundAndVibrationAndSavesThem() {
		newPlayer();
		tap(140, 440);
		assertEquals(4, game.phase);
		game.drawStartMenu();
		SoundManager sound = SoundManager.instance;
		tap(274, 234);
		tap(392, 234);
		tap(510, 234);
		assertFalse(sound.musicEnabled || sound.soundEnabled || sound.enabled);
		tap(545, 158);
		assertEquals(0, game.phase);
		sound.musicEnabled = sound.soundEnabled = sound.enabled = true;
		// The flags were forced back to true in memory, so load() returning them false shows that
		// closing the panel saved all three toggles.
		assertTrue(SaveData.getInstance().load());
		assertFalse(sound.musicEnabled || sound.soundEnabled || sound.enabled);
	}

	/**
	 * A frame runs after each event, so down, move and up reach the game one frame apart.
	 */
	private void drag(float x0, float y0, float x1, float y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		frame();
		touch(MotionEvent.ACTION_MOVE, x1, y1);
		frame();
		touch(MotionEvent.ACTION_UP, x1, y1);
		frame();
	}

	@Test
	public void bottomButtonsAndTheHelpPanelScrollingAndServiceCall() {
		newPlayer();
		idleMain();
		shadowOf(activity).clearNextStartedActivities();
		tap(710, 440);
		idleMain();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:012345678900", call.getDataString());
		tap(340, 440);
		assertEquals(2, game.activeStage);
		tap(225, 150);
		assertEquals(-1, game.activeStage);

		tap(240, 440);
		assertEquals(9, game.state);
		game.drawHelp();
		tap(280, 120);
		idleMain();
		assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
		drag(400, 420, 400, 100);
		// A 320-pixel upward drag (420 to 100) moves the help text by exactly -320.
		assertEquals(-320, game.scrollOffset, 0);
		drag(400, 420, 400, 100);
		assertEquals(-450 + 15, game.scrollOffset, 0); // clamped, then a third of the way back
		for (int i = 0; i < 10; i++) frame();
		// Left alone, the offset keeps easing from -435 to about -405 over ten frames.
		assertEquals(-405, game.scrollOffset, 1);
		tap(280, 120);
		idleMain();
		assertNull(shadowOf(activity).getNextStartedActivity());
		tap(730, 50);
		assertEquals(3, game.state);
	}
}
