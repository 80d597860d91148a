/*
 * Checks how SaveData writes and reads the qcf_1.0 file, what a fresh install gets, and how
 * uniqueId is built from the device id. Each test launches and runs three frames with no file yet,
 * so SaveData starts from defaults. A reload is forced by clearing SaveData.instance. Coins sit
 * behind mixSeed, which adds to them and returns the total, and currentSeed, which reads them.
 */
package game.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import game.engine.SoundManager;

import java.io.DataInputStream;

import org.junit.Before;
import org.junit.Test;

public class SaveDataTest extends Host {

	@Before
	public void freshInstall() {
		launch();
		frame(); frame(); frame(); // no qcf_1.0 yet: defaults
	}

	@Test
	public void everythingSavedComesBackWithTheCoinsEncoded() throws Exception {
		SaveData s = SaveData.getInstance();
		// Adds the difference, so the coins become exactly 12345 whatever the default was.
		SaveData.mixSeed(12345 - SaveData.currentSeed());
		s.character = 7;
		s.equippedWeapon = 12;
		s.equippedSkill = 2;
		// Stars cycle through 0 to 3 across all 25 levels, so each value is written and read back.
		for (int i = 0; i < 25; i++) s.levelStars[i] = (byte) (i % 4);
		s.weaponUnlocks[3] = s.weaponUnlocks[14] = s.skinUnlocks[9] = s.skillUnlocks[7] = true;
		s.rankProgress[4] = 5;
		s.tempSlots = new byte[] {1, 0, 1};
		s.failedLevel = 4;
		s.failCount = 3;
		s.endlessPlays = 2;
		s.lastPlayTime = 777;
		s.highestLevel = 9;
		s.lastLoginDay = 100;
		s.streak = 4;
		s.playerName = "枪神";
		SoundManager sound = SoundManager.instance;
		sound.musicEnabled = false;
		sound.enabled = false;
		s.save();
		String id = SaveData.uniqueId;
		try (DataInputStream in = new DataInputStream(activity.openFileInput("qcf_1.0"))) {
			// The file opens with the coins as an int stored as -12346, which is ~12345, so the
			// plain count is not what is written.
			assertEquals(-12346, in.readInt());
		}

		// Clearing instance and uniqueId and turning sound back on leaves load as the only source
		// of these values.
		SaveData.instance = null;
		SaveData.uniqueId = null;
		sound.musicEnabled = sound.enabled = true;
		SaveData r = SaveData.getInstance();
		assertTrue(r.load());
		assertEquals(12345, SaveData.currentSeed());
		assertArrayEquals(new byte[] {7, 12, 2, 4, 3, 2, 9}, new byte[] {r.character, r.equippedWeapon, r.equippedSkill, r.failedLevel, r.failCount, r.endlessPlays, r.highestLevel});
		assertArrayEquals(s.levelStars, r.levelStars);
		assertArrayEquals(s.weaponUnlocks, r.weaponUnlocks);
		assertArrayEquals(s.skinUnlocks, r.skinUnlocks);
		assertArrayEquals(s.skillUnlocks, r.skillUnlocks);
		assertArrayEquals(s.rankProgress, r.rankProgress);
		assertArrayEquals(s.tempSlots, r.tempSlots);
		assertEquals(777, r.lastPlayTime);
		assertEquals(100, r.lastLoginDay);
		assertEquals(4, r.streak);
		assertEquals("枪神", r.playerName);
		assertEquals(id, SaveData.uniqueId);
		// Music and effects come back off from the file, while soundEnabled, which is never
		// changed here, reads true.
		assertFalse(sound.musicEnabled || sound.enabled);
		assertTrue(sound.soundEnabled);
	}

	@Test
	public void aMissingFileGivesDefaultsAndCoinsNeverGoBelowZero() {
		SaveData s = SaveData.getInstance();
		assertFalse(s.loaded);
		assertEquals(20, SaveData.uniqueId.length());
		assertTrue(SaveData.uniqueId.endsWith("90123")); // the device id's last five digits
		// Defaults are 100 coins, no skill equipped (-1) and 6 endless plays.
		assertEquals(100, SaveData.currentSeed());
		assertEquals(-1, s.equippedSkill);
		assertEquals(6, s.endlessPlays);
		// mixSeed clamps at 0. Taking 500 from 100 gives 0, not -400, and adding 30 then gives 30.
		assertEquals(0, SaveData.mixSeed(-500));
		assertEquals(0, SaveData.currentSeed());
		assertEquals(30, SaveData.mixSeed(30));
		assertEquals(30, SaveData.currentSeed());
	}

	@Test
	public void aFreshInstallWithoutAUsableDeviceIdStillGetsAnId() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// A three-digit id and a null id both still give a 20-character uniqueId. load reports
		// false because no file exists.
		for (String id : new String[] {"123", null}) {
			shadowOf(tm).setDeviceId(id);
			SaveData.instance = null;
			assertFalse(SaveData.getInstance().load());
			assertEquals(20, SaveData.uniqueId.length());
		}
		// With READ_PHONE_STATE denied, the id is still built at 20 characters.
		shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		assertFalse(SaveData.getInstance().load());
		assertEquals(20, SaveData.uniqueId.length());
	}
}
