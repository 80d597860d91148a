/*
 * Checks fighter and round rules directly on a stand-alone Stage: knockback and power-ups, jumps
 * and hovering, falling through floors and respawn, bot decisions, round-end pay and endless
 * waves. Fighters are placed on lane rows and driven by calling update, jump, hitBy or think
 * rather than through touches.
 */
package game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class FighterRulesTest extends Host {
	Stage stage;

	@Before
	public void start() {
		launch();
		stage = new Stage((byte) 2, (byte) 0);
	}

	<T extends Player> T put(T p, float x, int lane) {
		// Besides placing the fighter on the lane row, this lets it pick a target and zeroes
		// shieldTimer.
		p.posX = x;
		p.lane = (byte) lane;
		p.posY = Stage.mapOffsetY + lane * Stage.rowHeight;
		p.pickTarget();
		p.shieldTimer = 0;
		return p;
	}

	Player fighter(float x, int lane) {
		return put(new Player((byte) 0, (byte) 0, "p", game, x, 0, (byte) 1, stage), x, lane);
	}

	/**
	 * Every shot built here is team 2.
	 */
	Shot shot(int kind, float x, float y, int dir) {
		return new Shot((byte) kind, x, y, (byte) dir, (byte) 2);
	}

	@Test
	public void bulletsKnockAwayFromTheShooterAndPowerUpsSoftenOrDodgeThem() {
		// Knockback of 12 points away from the shooter's side, and a shot 50 pixels higher misses.
		// Kind 12 pushes 36. Power-up 2 cuts knockback to 70 percent, and power-up 9 turns a near
		// shot into a miss.
		Player p = fighter(500, 0);
		assertTrue(p.hitBy(shot(5, 480, 430, 1)));
		assertEquals(12, p.velX, 0);
		assertEquals(20, p.flashTimer);
		assertTrue(p.hitBy(shot(5, 520, 430, -1)));
		assertEquals(-12, p.velX, 0);
		p.velX = 0;
		assertFalse(p.hitBy(shot(5, 480, 380, 1)));
		assertEquals(0, p.velX, 0);
		assertTrue(p.hitBy(shot(12, 480, 430, 1)));
		assertEquals(28 + 8, p.velX, 0);
		p.applyPowerUp((byte) 2);
		p.hitBy(shot(5, 480, 430, 1));
		assertEquals(12 * 0.7f, p.velX, 0.001);
		p.applyPowerUp((byte) 9);
		assertFalse(p.hitBy(shot(5, 480, 420, 1)));

		p = fighter(400, 0);
		// Kind 20 costs a life: update first returns true on the 70th call, leaving 2 lives.
		assertTrue(p.hitBy(shot(20, 380, 430, 1)));
		int updates = 1;
		while (!p.update((byte) 0)) updates++;
		assertEquals(70, updates);
		assertEquals(2, p.lives);
	}

	@Test
	public void jumpsAreDoubleOrTripleWithTheSkillAndTheFlyPackHovers() {
		Player p = fighter(500, 0);
		// The first jump gives velY -18 and the second -13.4; a third is allowed only with
		// extraJump. A jump while still rising from the last one is ignored, and setting velY to 0
		// allows the next.
		p.jump();
		assertEquals(-18, p.velY, 0);
		p.jump();
		assertEquals(1, p.jumpCount);
		p.velY = 0;
		p.jump();
		assertEquals(-13.4f, p.velY, 0.001);
		assertEquals(2, p.jumpCount);
		p.velY = 0;
		p.jump();
		assertEquals(2, p.jumpCount);
		p.extraJump = true;
		p.jump();
		assertEquals(3, p.jumpCount);
		p.velY = 0;
		p.jump();
		assertEquals(3, p.jumpCount);
		for (int i = 0; i < 60 && p.jumpCount > 0; i++) p.update((byte) 0);
		assertEquals(Stage.mapOffsetY, p.posY, 0);
		assertEquals(1, p.landed);

		p.extraJump = false;
		// With power-up 3, a jump while falling turns into hovering at velY -2 without counting as
		// a jump. The player climbs over 40 pixels in 10 updates, and the hover ends within 60.
		p.applyPowerUp((byte) 3);
		p.jump();
		p.velY = 3;
		p.jump();
		assertTrue(p.hovering);
		assertEquals(-2, p.velY, 0);
		assertEquals(1, p.jumpCount);
		float y = p.posY;
		for (int i = 0; i < 10; i++) p.update((byte) 0);
		assertTrue(p.posY < y - 40);
		for (int i = 0; i < 50; i++) p.update((byte) 0);
		assertFalse(p.hovering);
	}

	@Test
	public void playersDropThroughFloorsAndRespawnOnTopAfterFallingOut() {
		// Landing at x 610 on lane 0 falls through to lane 2, 160 pixels lower, while lane 3 holds
		// the player.
		Player p = fighter(610, 0);
		p.landed = 1;
		p.handleLanding();
		for (int i = 0; i < 30 && p.landed == 0; i++) p.update((byte) 0);
		assertEquals(2, p.lane);
		assertEquals(Stage.mapOffsetY + 160, p.posY, 0);
		put(p, 500, 3).landed = 1;
		p.handleLanding();
		assertEquals(3, p.lane);

		put(p, 500, 0);
		p.applyPowerUp((byte) 8);
		p.applyPowerUp((byte) 7);
		assertEquals(6, p.grenadeCount);
		p.setExtraGrenades(true);
		p.switchWeapon((byte) 20);
		p.applyPowerUp((byte) 4);
		// Power-up 4 gives velX 18 when running right. Falling off the map respawns the player at
		// the centre x with y -100 and a 64-tick shield, keeping 6 grenades and resetting weapon
		// and speed.
		for (int i = 0; i < 15; i++) p.update((byte) 1);
		assertEquals(18, p.velX, 0);
		int i = 0;
		while (i++ < 200 && !p.update((byte) 1)) ;
		assertEquals(3, p.lives);
		assertEquals(Stage.worldWidth / 2, p.posX, 0);
		assertEquals(-100, p.posY, 0);
		assertEquals(0, p.lane);
		assertEquals(0, p.weaponId);
		assertEquals(6, p.grenadeCount);
		assertEquals(0, p.speedTimer);
		assertEquals(64, p.shieldTimer);
	}

	@Test
	public void botsAimDodgeChaseItemsAndSaveThemselves() {
		// The bot fires at a target on its row, stops when the target is 100 higher, and changes
		// lane toward a lower one. A hit resets pendingMove, idleTicks and aggression.
		Player target = fighter(500, 0);
		Bot b = put(new Bot((byte) 1, (byte) 1, "b", game, 700, 0, (byte) 2, stage, (byte) 3), 700, 0);
		b.think(target);
		assertEquals(-1, b.facing);
		assertTrue(b.firing);
		target.posY -= 100;
		b.think(target);
		assertFalse(b.firing);
		put(target, 500, 1);
		b.idleTicks = 0;
		b.targetIndex = 1;
		b.landed = 1;
		b.think(target);
		assertEquals(1, b.lane);

		put(b, 700, 0);
		b.dodgeGrenade(new Jumper(735, 440, 1, (byte) 1, (byte) 0, (byte) 2));
		assertEquals(-1, b.moveDir);
		assertEquals(-1, b.facing);
		put(b, 210, 0).dodgeGrenade(new Jumper(200, 440, 1, (byte) 1, (byte) 0, (byte) 2));
		assertEquals(1, b.jumpCount);

		put(b, 700, 0).jumpCount = 0;
		b.chaseItem(new Enemy(stage, stage.zones[0][0], 900));
		assertEquals(1, b.moveDir);
		b.landed = 1;
		b.chaseItem(new Enemy(stage, stage.zones[2][0], 700));
		assertEquals(1, b.lane);

		assertTrue(put(b, 600, 1).isOnSolidGround());
		put(b, 100, 0);
		assertFalse(b.isOnSolidGround());
		b.difficulty = 1;
		b.update((byte) 0);
		assertEquals(0, b.jumpCount);
		put(b, 100, 0).difficulty = 3;
		b.update((byte) 0);
		assertEquals(1, b.jumpCount);

		assertTrue(put(b, 700, 0).hitBy(shot(5, 700, 430, 1)));
		assertEquals(12, b.velX, 0);
		assertEquals(-1, b.pendingMove);
		assertEquals(7, b.idleTicks);
		assertEquals(0, b.aggression);
	}

	@Test
	public void roundEndPaysStarsByLivesFirstClearsAndImprovements() {
		SaveData save = SaveData.getInstance();
		game.startLevel((byte) 5);
		Player bot = game.actors.remove(1);
		// Rows are {lives, stored stars, expected stars, expected coins}. Three lives on a first
		// clear give 3 stars and 130. One life with 1 star already pays nothing. Three lives after
		// 2 stars pay only 10.
		int[][] rounds = {{3, 0, 3, 130}, {2, 0, 2, 120}, {0, 0, 1, 110}, {1, 1, 1, 0}, {3, 2, 3, 10}};
		for (int[] r : rounds) {
			game.player.lives = (byte) r[0];
			save.levelStars[4] = (byte) r[1];
			game.coinsEarned = 0;
			int coins = SaveData.currentSeed();
			game.finishRound();
			assertEquals(1, game.phase);
			assertEquals(r[2], game.roundStars);
			assertEquals(r[3], game.coinsEarned);
			assertEquals(r[3], SaveData.currentSeed() - coins);
			assertEquals(Math.max(r[1], r[2]), save.levelStars[4]);
		}
		int coins = SaveData.currentSeed();
		game.actors.add(bot);
		// With a bot alive the round does not end. With the player gone, lives -1 opens the revive
		// offer, and lives -2 counts one more failure per call with no pay.
		game.phase = 0;
		game.finishRound();
		assertEquals(0, game.phase);
		game.actors.remove(game.player);
		game.player.lives = -1;
		game.finishRound();
		assertEquals(3, game.activeStage);
		assertEquals(0, game.phase);
		game.player.lives = -2;
		for (int loss = 1; loss <= 2; loss++) {
			game.coinsEarned = 0;
			game.finishRound();
			assertEquals(0, game.roundStars);
			assertEquals(coins, SaveData.currentSeed());
			assertEquals(5, save.failedLevel);
			assertEquals(loss, save.failCount);
		}

		game.actors.setElementAt(game.player, 0);
		game.activeStage = -1;
		game.player.lives = 2;
		game.gameMode = 1;
		// In gameMode 1, two lives pay 220, against 120 in the rounds above.
		game.finishRound();
		assertEquals(220, SaveData.currentSeed() - coins);
	}

	@Test
	public void endlessWavesPayEachKillByTierAndABonusEveryFifth() {
		game.gameMode = 2;
		game.startLevel((byte) 0);
		game.waveNumber = 0;
		game.spawnWave();
		assertEquals(0, game.coinsEarned);
		for (int k = 1; k <= 35; k++) {
			int coins = game.coinsEarned;
			int actors = game.actors.size();
			game.spawnWave();
			// Kill k pays its tier, plus k × 20 on every fifth kill. For example, kill 15 pays 15
			// + 300 = 315 and adds two actors. From kill 30 on, bots have infiniteAmmo.
			int tier = k <= 10 ? 10 : k <= 15 ? 15 : k <= 20 ? 20 : k <= 25 ? 25 : 30;
			assertEquals(tier + (k % 5 == 0 ? k * 20 : 0), game.coinsEarned - coins);
			assertEquals(k == 15 ? 2 : 1, game.actors.size() - actors);
			assertEquals(k >= 30, ((Bot) game.actors.lastElement()).infiniteAmmo);
		}
	}
}
