/*
 * Drives the shop through simulated taps from a fresh launch and checks purchases against the
 * singleton save data and the game view's fields. The setup picks the first character, takes the
 * 200 coins and opens the shop, so each test starts there with a balance of 200.
 */
package game.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class ShopTest extends Host {

	@Before
	public void openShop() {
		launch();
		frame(); frame(); frame();
		tap(326, 243); // first character
		tap(398, 376);
		tap(400, 430); // 200 coins
		tap(700, 369);
	}

	@Test
	public void coinsBuyAndEquipWeaponsCharactersAndSkills() {
		SaveData save = SaveData.getInstance();
		// Raises the balance so the buys below are affordable; the final balance check expects the
		// three purchases to bring it back to exactly 200.
		SaveData.mixSeed(13000);
		tap(130, 95);
		tap(227, 165); // MP5: power 14, rate 3, rounds 40, recoil 2
		assertEquals(1, game.selectedSlot);
		// Each expected value is a fraction of a 235-wide bar, for example 3/29 × 235 ≈ 24.3;
		// seven frames later the drawn widths must have reached these targets.
		assertArrayEquals(new float[] {3 / 29f * 235, 20 / 21f * 235, 29 / 56f * 235, 2 / 15f * 235}, game.barTarget, 0.01f);
		for (int i = 0; i < 7; i++) frame();
		assertArrayEquals(game.barTarget, game.barWidth, 0.01f);
		tap(640, 415);
		assertTrue(save.weaponUnlocks[1]);
		// The equipped weapon reads 6 here, and the last check confirms that the character and
		// skill buys leave it unchanged.
		assertEquals(6, save.equippedWeapon);

		tap(314, 95);
		tap(330, 190); // character 2, priced as weapon 2 (Sand)
		assertArrayEquals(new float[] {4 / 29f * 235, 15 / 21f * 235, 4 / 56f * 235, 3 / 15f * 235}, game.barTarget, 0.01f);
		tap(640, 415);
		assertTrue(save.skinUnlocks[2]);
		assertEquals(2, save.character);
		tap(120, 190);
		tap(640, 415); // owned character 0: equipped for free
		assertEquals(0, save.character);

		tap(490, 95);
		tap(140, 255); // skill 3
		tap(640, 415);
		assertTrue(save.skillUnlocks[3]);
		assertEquals(3, save.equippedSkill);
		assertEquals(200, SaveData.currentSeed());
		assertEquals(6, save.equippedWeapon);
	}

	@Test
	public void shortOfCoinsOpensTheCoinPackInsteadOfBuying() {
		tap(130, 95);
		tap(340, 420); // Gangster, 11000 coins
		tap(640, 415);
		assertFalse(SaveData.getInstance().weaponUnlocks[14]);
		assertEquals(200, SaveData.currentSeed());
		assertEquals(0, game.activeStage);
		assertEquals(14, game.laneIndex);
		// With flags[1] set, the same buy tap takes another path: menuStep becomes 4 and no stage
		// opens.
		GameView.flags[1] = true;
		game.activeStage = -1;
		tap(640, 415);
		assertEquals(4, game.menuStep);
		assertEquals(-1, game.activeStage);
	}
}
