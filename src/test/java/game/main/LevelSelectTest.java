/*
 * Drives the level select and level info screens with taps on the 800x480 layout. The tests check
 * which levels and pages open from the saved stars, what the info screen's buttons sell or rename,
 * and how endless mode counts its plays. Each test starts as a new player on the start menu. It
 * then sets SaveData fields directly before tapping, so the screens read the changed save.
 */
package game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;


public class LevelSelectTest extends Host {

	/**
	 * A drag along y 250 from x0 to x1, with one frame after each of down, move and up. Dragging
	 * leftwards, as in 600 to 400, moves to the next page.
	 */
	private void swipe(float x0, float x1) {
		touch(MotionEvent.ACTION_DOWN, x0, 250);
		frame();
		touch(MotionEvent.ACTION_MOVE, x1, 250);
		frame();
		touch(MotionEvent.ACTION_UP, x1, 250);
		frame();
	}

	@Test
	public void aLevelOpensWhenTheOneBeforeHasStarsAndAPageWhenThePageBeforeIsDone() {
		newPlayer();
		SaveData save = SaveData.getInstance();
		// With stars only on the first level, the tap at 360 stays on the select screen (state 6).
		// The tap at 265 opens level info (state 7) for column 1.
		save.levelStars[0] = 1;
		tap(700, 99);
		assertEquals(6, game.state);
		assertEquals(0, game.roundStars);
		game.drawStageSelect();
		tap(360, 424);
		assertEquals(6, game.state);
		tap(265, 424);
		assertEquals(7, game.state);
		assertEquals(1, game.gridCol);
		// Stars on level 4 count in roundStars once the select screen is entered again, and they
		// let the swipe reach page 1, whose first level opens. Page 2 stays shut, so its tap
		// leaves state 6.
		save.levelStars[4] = 1;
		tap(70, 36);
		assertEquals(6, game.state);
		assertEquals(1, game.roundStars);
		swipe(600, 400);
		assertEquals(1, game.pageIndex);
		tap(170, 424);
		assertEquals(7, game.state);
		assertTrue(String.join("", game.infoLines).contains("斯文"));
		tap(70, 36);
		swipe(600, 400);
		assertEquals(2, game.pageIndex);
		tap(170, 424);
		assertEquals(6, game.state);
	}

	@Test
	public void levelInfoSellsTheRecommendedItemsRenamesAndStartsTheLevel() {
		newPlayer();
		SaveData save = SaveData.getInstance();
		save.levelStars[0] = 1;
		tap(700, 99);
		tap(265, 424);
		assertEquals(7, game.state);
		game.drawLevelInfo();
		// (200, 400) opens popup 0 on lane 18. Closing it with (225, 150) and tapping (580, 325)
		// shows lane 19, and a second close leaves no popup (-1).
		tap(200, 400);
		assertEquals(0, game.activeStage);
		assertEquals(18, game.laneIndex);
		tap(225, 150);
		tap(580, 325);
		assertEquals(0, game.activeStage);
		assertEquals(19, game.laneIndex);
		tap(225, 150);
		assertEquals(-1, game.activeStage);

		// After 20000 is added to the new player's 200 coins, the recommended pack costs 3000:
		// 20200 - 3000 = 17200. It also unlocks and equips skill 1.
		SaveData.mixSeed(20000);
		tap(580, 325);
		assertEquals(20200 - 3000, SaveData.currentSeed());
		assertTrue(save.skillUnlocks[1]);
		assertEquals(1, save.equippedSkill);
		assertEquals(2, game.recommendedSkill);
		// The same tap now opens the equipment screen (state 4) on tab 0 with slot 9 selected, and
		// (50, 30) returns to level info.
		tap(200, 400);
		assertEquals(4, game.state);
		assertEquals(0, game.tabIndex);
		assertEquals(9, game.selectedSlot);
		tap(50, 30);
		assertEquals(7, game.state);

		// The rename keeps only five characters, and a fresh SaveData reads the cut name back from
		// storage.
		tap(157, 188);
		idleMain();
		assertEquals(save.playerName, game.inputField.getText().toString());
		game.inputField.setText("新名字ABC");
		game.inputField.onEditorAction(EditorInfo.IME_ACTION_DONE);
		SaveData.instance = null;
		assertTrue(SaveData.getInstance().load());
		assertEquals("新名字AB", SaveData.getInstance().playerName);

		// Starting the level moves to state 8 with stageNumber 2, and drawing that frame must not
		// throw.
		tap(640, 415);
		assertEquals(8, game.state);
		assertEquals(2, GameView.stageNumber);
		game.draw();
	}

	@Test
	public void endlessModeCostsAPlayAndGivesOneBackEachHour() {
		newPlayer();
		SaveData save = SaveData.getInstance();
		save.levelStars[6] = 1;
		save.endlessPlays = 0;
		// After lastPlayTime is moved back two hours and a minute, drawing the info screen returns
		// two plays. lastPlayTime then advances by those two whole hours, keeping the spare 60
		// seconds: now - 7260 + 7200 = now - 60.
		int now = (int) (System.currentTimeMillis() / 1000 % 86400000);
		save.lastPlayTime = now;
		tap(700, 279);
		tap(225, 150);
		assertEquals(7, game.state);
		assertEquals(2, game.gameMode);
		tap(640, 415);
		assertEquals(7, game.state);
		save.lastPlayTime = now - 2 * 3600 - 60;
		game.drawLevelInfo();
		assertEquals(2, save.endlessPlays);
		assertEquals(now - 60, save.lastPlayTime);
		// Starting now spends one play (2 to 1) and enters stage 0.
		tap(640, 415);
		assertEquals(8, game.state);
		assertEquals(1, save.endlessPlays);
		assertEquals(0, GameView.stageNumber);
	}
}
