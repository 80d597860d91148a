/*
 * Plays whole battles through the game view with Host's launch, frame and touch helpers, checking
 * game and SaveData fields. The helpers below turn screen points into touches followed by a frame,
 * so each assertion sees the state after one update. The tests cover the stick and buttons, bots,
 * purchases, the pause menu, the round-end and revive panels, two tutorials and endless mode.
 */
package game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import cn.cmgame.billing.api.GameInterface;

import org.junit.Before;
import org.junit.Test;


public class BattleTest extends Host {
	SaveData save;

	@Before
	public void start() {
		launch();
		frame(); frame(); frame();
		save = SaveData.getInstance();
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) frame();
	}

	void press(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
	}

	void lift(float x, float y) {
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	/**
	 * Presses at (140, 380) and drags to (x, y) without advancing a frame; the caller advances
	 * frames and lifts.
	 */
	void stick(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, 140, 380);
		touch(MotionEvent.ACTION_MOVE, x, y);
	}

	/**
	 * Builds a two-pointer event with pointer 0 held at (220, 380) and pointer 1 at (x, y). Action
	 * 261 is ACTION_POINTER_DOWN and 262 is ACTION_POINTER_UP for pointer index 1, that is 5 or 6
	 * plus 1 << 8.
	 */
	void fingers(int action, float x, float y) {
		MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		pp[1].id = 1;
		pc[0].x = 220;
		pc[0].y = 380;
		pc[1].x = x;
		pc[1].y = y;
		game.onTouchEvent(MotionEvent.obtain(0, 0, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
		frame();
	}

	void drawBattle() {
		blankCanvas();
		game.draw();
	}

	/**
	 * Places a player at rest on a lane row, where row y is mapOffsetY + lane × rowHeight.
	 */
	void put(Player p, float x, int lane, int facing) {
		p.posX = x;
		p.lane = (byte) lane;
		p.posY = Stage.mapOffsetY + lane * Stage.rowHeight;
		p.facing = (byte) facing;
		p.velX = p.velY = 0;
	}

	@Test
	public void joystickButtonsBotsAndPauseMenuRunTheBattle() {
		save.levelStars[2] = 3;
		game.startLevel((byte) 2);
		Player p = game.player;
		Bot bot = (Bot) game.actors.get(1);
		// Waits up to 80 frames until the first shot is a team-2 bot shot, then waits for the
		// player to be pushed left.
		int i = 0;
		while (i++ < 80 && !(game.shots.size() > 0 && game.shots.get(0).team == 2)) frame();
		assertEquals(-1, bot.facing);
		while (i++ < 120 && p.velX >= 0) frame();
		assertTrue(p.velX < 0);
		// From here the bot neither shoots nor throws, and it has 100 lives.
		bot.difficulty = 0;
		bot.setFiring(false);
		bot.grenadeCount = 0;
		bot.lives = 100;
		frames(30);

		float x = p.posX, cam = GameView.cameraX;
		stick(60, 380);
		frames(6);
		lift(60, 380);
		assertTrue(p.posX < x - 15);
		assertEquals(-1, p.facing);
		frames(15);
		assertTrue(GameView.cameraX < cam);

		// A press gives the first jump. Once the rise slows, a tap gives the second jump, and a
		// third tap is refused.
		press(749, 310);
		assertEquals(1, p.jumpCount);
		assertTrue(p.velY < 0);
		lift(749, 310);
		for (i = 0; i < 20 && p.velY < -2; i++) frame();
		tap(749, 310);
		assertEquals(2, p.jumpCount);
		tap(749, 310);
		assertEquals(2, p.jumpCount);
		for (i = 0; i < 40 && p.jumpCount > 0; i++) frame();
		p.posX = 400;
		stick(140, 460);
		frame();
		lift(140, 460);
		frames(15);
		assertEquals(1, p.lane);
		assertEquals(Stage.mapOffsetY + 80, p.posY, 0);

		// The fire button spends one round (ammo 11) as a team-1 shot. The grenade button, held
		// for four frames and released, throws one.
		press(722, 409);
		assertEquals(11, p.ammo);
		assertEquals(1, game.shots.lastElement().team);
		lift(722, 409);
		assertFalse(p.firing);
		press(611, 434);
		assertEquals(2, p.grenadeCount);
		frames(4);
		lift(611, 434);
		assertEquals(1, game.grenades.size());
		assertEquals(1, game.grenades.get(0).team);
		drawBattle();

		// The ally button leaves currentSeed at 0 and itemPrice at 200. With nothing left, the
		// super-weapon button sets activeStage 0 and laneIndex 11, and tapping (220, 150) returns
		// activeStage to -1.
		tap(495, 434);
		assertEquals(0, SaveData.currentSeed());
		assertEquals(200, game.itemPrice);
		press(753, 201);
		assertEquals(TouchAction.TOUCH_NONE, game.touchState);
		lift(753, 201);
		assertEquals(0, game.activeStage);
		assertEquals(11, game.laneIndex);
		tap(220, 150);
		assertEquals(-1, game.activeStage);
		// With 300 from mixSeed, the same button equips weapon 20, raises superWeaponPrice to 600
		// and leaves currentSeed at 0.
		SaveData.mixSeed(300);
		tap(753, 201);
		assertEquals(20, p.weaponId);
		assertEquals(600, game.superWeaponPrice);
		assertEquals(0, SaveData.currentSeed());

		int lives = p.lives;
		// Walks left until a life is lost; the respawn puts the player at x 640 with weapon 0.
		stick(60, 380);
		for (i = 0; i < 150 && p.lives == lives; i++) frame();
		lift(60, 380);
		assertEquals(lives - 1, p.lives);
		assertEquals(640, p.posX, 0);
		assertEquals(0, p.weaponId);
		frames(40);
		// Each counter set one short makes the next frame spawn a power-up (types 2 to 9) or a
		// crate (type 10). Moving it onto the player collects it, and the crate equips
		// crateWeapon.
		game.powerUpTicks = 379;
		frame();
		Enemy item = game.items.lastElement();
		assertTrue(item.type >= 2 && item.type <= 9);
		item.posX = p.posX;
		item.posY = p.posY;
		frame();
		assertFalse(game.items.contains(item));
		game.crateTicks = 299;
		frame();
		Enemy crate = game.items.lastElement();
		assertEquals(10, crate.type);
		crate.posX = p.posX;
		crate.posY = p.posY;
		frame();
		assertFalse(game.items.contains(crate));
		assertEquals(game.crateWeapon, p.weaponId);

		stick(220, 380);
		frame();
		// A second finger presses and releases fire while the first holds the stick right; firing
		// follows pointer 1 and moveDir stays 1.
		fingers(261, 722, 409);
		assertTrue(p.firing);
		assertEquals(1, p.moveDir);
		fingers(262, 722, 409);
		assertFalse(p.firing);
		assertEquals(1, p.moveDir);
		lift(220, 380);

		// Pause at (760, 40) sets phase 2. The taps that follow move between pause panels, buy
		// weapon 10 with 11000 from mixSeed, and resume with phase 0. The test ends with a
		// two-finger pause and a tap to state 7.
		tap(760, 40);
		assertEquals(2, game.phase);
		drawBattle();
		tap(392, 234);
		assertEquals(4, game.phase);
		drawBattle();
		tap(545, 150);
		assertEquals(2, game.phase);
		tap(394, 395);
		assertEquals(13, game.laneIndex);
		tap(220, 150);
		SaveData.mixSeed(11000);
		tap(394, 395);
		assertEquals(10, p.weaponId);
		assertTrue(save.weaponUnlocks[5]);
		assertEquals(0, SaveData.currentSeed());
		tap(510, 234);
		assertEquals(0, game.phase);
		stick(220, 380);
		fingers(261, 760, 40);
		fingers(262, 760, 40);
		assertEquals(2, game.phase);
		tap(274, 234);
		assertEquals(7, game.state);
	}

	@Test
	public void roundEndsOnTheEndPanelOrWithTheReviveOffer() {
		// Killing the only bot ends the round at once with 3 stars and 130 coins. The stars are
		// stored in levelStars[1] for level 2.
		game.startLevel((byte) 2);
		frames(2);
		Player bot = game.actors.get(1);
		bot.lives = 0;
		bot.posY = 2000;
		frame();
		assertEquals(1, game.phase);
		assertEquals(3, game.roundStars);
		assertEquals(130, game.coinsEarned);
		assertEquals(230, SaveData.currentSeed());
		assertEquals(3, save.levelStars[1]);
		drawBattle();
		tap(456, 295);
		assertEquals(7, game.state);
		assertEquals(2, game.gridCol);

		// Losing every life opens the revive offer (activeStage 3) and removes the player from
		// actors. Unpaid, the round ends with no stars. Paid, currentSeed gains 5000 and the same
		// player returns first in actors with 4 lives and weapon 20.
		for (boolean paid : new boolean[] {false, true}) {
			game.startLevel((byte) 4);
			frames(2);
			Player p = game.player;
			p.lives = 0;
			p.posY = 2000;
			frame();
			assertEquals(3, game.activeStage);
			assertFalse(game.actors.contains(p));
			drawBattle();
			GameInterface.setPaidForTest(paid);
			tap(400, 260);
			idleMain();
			assertEquals(-1, game.activeStage);
			assertEquals(paid ? 0 : 1, game.phase);
			assertEquals(paid ? 5230 : 230, SaveData.currentSeed());
			if (paid) {
				assertEquals(4, p.lives);
				assertEquals(20, p.weaponId);
				assertSame(p, game.actors.get(0));
			} else {
				assertEquals(0, game.roundStars);
				assertEquals(0, save.levelStars[3]);
				drawBattle();
				tap(343, 295);
				assertEquals(7, game.state);
				assertEquals(2, game.activeStage);
				tap(220, 150);
			}
		}
	}

	@Test
	public void withEveryOfferedWeaponBoughtTheEndPanelAndPauseMenuStillWork() {
		// With every recommended weapon unlocked, the buy buttons on the pause and end panels must
		// leave the equipped weapon unchanged.
		for (byte w : game.recommendedWeapons) save.weaponUnlocks[w] = true;
		game.setState((byte) 7);
		assertEquals(5, game.recommendedWeapon);
		game.startLevel((byte) 2);
		frames(2);
		save.equippedWeapon = 2;
		tap(760, 40);
		assertEquals(2, game.phase);
		drawBattle();
		tap(390, 395);
		assertEquals(2, save.equippedWeapon);
		tap(510, 234);
		Player bot = game.actors.get(1);
		bot.lives = 0;
		bot.posY = 2000;
		frame();
		assertEquals(1, game.phase);
		drawBattle();
		tap(390, 420);
		assertEquals(2, save.equippedWeapon);
		assertEquals(1, game.phase);
	}

	@Test
	public void levelOneTutorialThenTheShopTutorial() {
		// Each tutorial step advances on the action it asks for: moving, jumping, a double jump,
		// dropping a lane, firing and a grenade. The last targets are each hit three times from
		// the {x, lane, facing} spots.
		game.startLevel((byte) 1);
		Player p = game.player;
		frames(30);
		assertEquals(1, game.tutorialStep);
		stick(60, 380);
		frames(8);
		lift(60, 380);
		assertEquals(2, game.tutorialStep);
		drawBattle();
		for (int i = 0; i < 30 && p.velX != 0; i++) frame();
		p.posX = 373;
		tap(749, 310);
		for (int i = 0; i < 20 && p.velY < -2; i++) frame();
		assertEquals(4, game.tutorialStep);
		tap(749, 310);
		for (int i = 0; i < 40 && p.jumpCount > 0; i++) frame();
		assertEquals(5, game.tutorialStep);
		p.posX = 480;
		stick(140, 460);
		frame();
		lift(140, 460);
		frames(10);
		assertEquals(6, game.tutorialStep);
		p.facing = 1;
		press(722, 409);
		for (int i = 0; i < 60 && game.tutorialStep == 6; i++) frame();
		lift(722, 409);
		assertEquals(7, game.tutorialStep);
		drawBattle();
		p.posX = 600;
		press(611, 434);
		lift(611, 434);
		for (int i = 0; i < 60 && game.tutorialStep == 7; i++) frame();
		assertEquals(8, game.tutorialStep);
		drawBattle();
		int[][] spots = {{480, 1, 1}, {480, 0, 1}, {480, 2, -1}};
		for (int[] s : spots) {
			put(p, s[0], s[1], s[2]);
			press(722, 409);
			for (int i = 0; i < 80 && game.targetHits[s[1]] < 3; i++) frame();
			lift(722, 409);
		}
		assertEquals(11, game.tutorialStep);

		Player bot = game.actors.get(1);
		bot.lives = 0;
		bot.posY = 2000;
		frame();
		assertEquals(1, game.phase);
		assertEquals(20, game.tutorialStep);
		tap(456, 295);
		assertEquals(7, game.state);
		tap(300, 270);
		assertEquals(4, game.state);
		tap(110, 160);
		tap(640, 410);
		assertEquals(23, game.tutorialStep);
		assertEquals(5, save.equippedWeapon);
		assertTrue(save.weaponUnlocks[0]);
		tap(40, 30);
		assertEquals(7, game.state);
		tap(640, 410);
		assertEquals(8, game.state);
		assertEquals(2, GameView.stageNumber);
		assertEquals(0, game.tutorialStep);
		assertEquals(5, game.player.weaponId);
	}

	@Test
	public void levelThreeTutorialGivesAnAllyThenTheSuperWeapon() {
		// Step 9 ignores the super-weapon button until the ally is bought, which adds one
		// reinforcement and a third actor. The weapon then equips with currentSeed at 100, and the
		// next ally spends all of it.
		save.levelStars[0] = save.levelStars[1] = 3;
		game.startLevel((byte) 3);
		frames(5);
		assertEquals(9, game.tutorialStep);
		drawBattle();
		tap(753, 201);
		assertEquals(9, game.tutorialStep);
		tap(495, 434);
		assertEquals(10, game.tutorialStep);
		assertEquals(1, game.reinforcements.size());
		assertEquals(3, game.actors.size());
		drawBattle();
		tap(753, 201);
		assertEquals(12, game.tutorialStep);
		assertEquals(20, game.player.weaponId);
		assertEquals(100, SaveData.currentSeed());
		tap(495, 434);
		assertEquals(0, SaveData.currentSeed());
		assertEquals(200, game.itemPrice);
	}

	@Test
	public void endlessModeSendsWavesAndPaysForKills() {
		tap(398, 376);
		tap(400, 430);
		int coins = SaveData.currentSeed();
		save.levelStars[6] = 1;
		tap(700, 279);
		assertEquals(2, game.gameMode);
		tap(220, 150);
		tap(640, 410);
		assertEquals(8, game.state);
		assertEquals(5, save.endlessPlays);
		// Each wave's bot has weapon k + 4, and pushing it off the map counts a kill and replaces
		// it. The 150 coins match five kills at 10 each plus the fifth-kill bonus of 5 × 20
		// checked in FighterRulesTest.
		for (int k = 1; k <= 5; k++) {
			Bot b = (Bot) game.actors.lastElement();
			assertEquals(k + 4, b.weaponId);
			b.posY = 2000;
			frame();
			assertEquals(k, game.killCount);
			assertEquals(2, game.actors.size());
		}
		assertEquals(150, game.coinsEarned);
		game.player.lives = 0;
		game.player.posY = 2000;
		frame();
		tap(220, 150);
		assertEquals(1, game.phase);
		assertEquals(coins + 150, SaveData.currentSeed());
		drawBattle();
	}
}
