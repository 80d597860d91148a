/*
 * Keeps the player's progress in one shared instance and moves it to and from a private app file
 * as a fixed-order binary record. The constructor first fills in defaults, which also sizes the
 * arrays that save and load walk, and then builds the weapon table. save and load must write and
 * read the same fields in the same order. The file has no size or version marker, so changing an
 * array length or the field order breaks files written earlier. Both methods also need
 * SoundManager.instance and MainActivity.instance to exist.
 */
package game.main;

import android.content.Context;
import android.telephony.TelephonyManager;

import game.engine.SoundManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

public class SaveData {
	public static SaveData instance;
	int seed;
	byte character;
	byte equippedWeapon;
	byte equippedSkill;
	byte[] levelStars;
	boolean[] skillUnlocks;
	boolean[] skinUnlocks;
	boolean[] weaponUnlocks;
	byte[] rankProgress;
	byte[] tempSlots;
	boolean loaded;
	Zone[] weapons;
	byte highestLevel;
	int lastPlayTime;
	String playerName;
	byte failedLevel;
	byte failCount;
	byte endlessPlays;
	GameView listener = null;
	short lastLoginDay;
	short currentDay;
	short streak;
	static String uniqueId;

	// the seed is stored encoded as -(value + 1)
	public static int currentSeed() {
		// Example: the default stored value -101 decodes to 100.
		return -(instance.seed + 1);
	}

	/**
	 * Adds v to the decoded seed, clamps the result at zero, stores it encoded again and returns
	 * the decoded value. With the default 100, v = 20 gives 120 (stored as -121). With v = -150
	 * the sum is -50, which is clamped to 0 (stored as -1).
	 */
	public static int mixSeed(int v) {
		int k = -(instance.seed + 1) + v;
		if (k < 0) {
			k = 0;
		}
		instance.seed = -k - 1;
		return k;
	}

	/**
	 * Creates the shared instance on first use. currentSeed and mixSeed read instance directly, so
	 * this must run before them.
	 */
	public static synchronized SaveData getInstance() {
		if (instance == null) {
			instance = new SaveData();
		}
		return instance;
	}

	public void save() {
		FileOutputStream out = null;
		DataOutputStream os = null;
		System.out.println("--------保存--------");
		try {
			out = MainActivity.instance.openFileOutput("qcf_1.0",
					Context.MODE_PRIVATE);
			os = new DataOutputStream(out);
			os.writeInt(seed);
			os.writeByte(character);
			os.writeByte(equippedWeapon);
			os.writeByte(equippedSkill);
			// Each loop takes its count from the current array length set in initDefaults. The
			// byte index keeps each array below 128 entries.
			for (byte i = 0; i < levelStars.length; i = (byte) (i + 1))
				os.writeByte(levelStars[i]);
			for (byte i = 0; i < weaponUnlocks.length; i = (byte) (i + 1))
				os.writeBoolean(weaponUnlocks[i]);
			for (byte i = 0; i < skinUnlocks.length; i = (byte) (i + 1))
				os.writeBoolean(skinUnlocks[i]);
			for (byte i = 0; i < skillUnlocks.length; i = (byte) (i + 1))
				os.writeBoolean(skillUnlocks[i]);
			for (byte i = 0; i < rankProgress.length; i = (byte) (i + 1))
				os.writeByte(rankProgress[i]);
			for (byte i = 0; i < tempSlots.length; i = (byte) (i + 1))
				os.writeByte(tempSlots[i]);
			// Sound settings sit between the arrays and the counters, and load reads them back at
			// that same position.
			os.writeBoolean(SoundManager.instance.musicEnabled);
			os.writeBoolean(SoundManager.instance.soundEnabled);
			os.writeBoolean(SoundManager.instance.enabled);
			os.writeByte(failedLevel);
			os.writeByte(failCount);
			os.writeByte(endlessPlays);
			os.writeInt(lastPlayTime);
			os.writeByte(highestLevel);
			os.writeShort(lastLoginDay);
			os.writeShort(streak);
			os.writeUTF(playerName);
			os.writeUTF(uniqueId);
		} catch (Exception e) {
		} finally {
			try {
				if (os != null)
					os.close();
				if (out != null)
					out.close();
			} catch (Exception closeError) {
			}
		}
	}

	/**
	 * Reads the fields in exactly the order save writes them, into arrays whose lengths come from
	 * initDefaults. On any failure it returns false and leaves loaded unset. Fields read before
	 * the failure keep their new values, and the rest keep their defaults.
	 */
	public boolean load() {
		FileInputStream opf = null;
		DataInputStream dis = null;
		System.out.println("--------读取--------");
		try {
			opf = MainActivity.instance.openFileInput("qcf_1.0");
			dis = new DataInputStream(opf);
			seed = dis.readInt();
			character = dis.readByte();
			equippedWeapon = dis.readByte();
			equippedSkill = dis.readByte();
			for (byte i = 0; i < levelStars.length; i = (byte) (i + 1))
				levelStars[i] = dis.readByte();
			for (byte i = 0; i < weaponUnlocks.length; i = (byte) (i + 1))
				weaponUnlocks[i] = dis.readBoolean();
			for (byte i = 0; i < skinUnlocks.length; i = (byte) (i + 1))
				skinUnlocks[i] = dis.readBoolean();
			for (byte i = 0; i < skillUnlocks.length; i = (byte) (i + 1))
				skillUnlocks[i] = dis.readBoolean();
			for (byte i = 0; i < rankProgress.length; i = (byte) (i + 1))
				rankProgress[i] = dis.readByte();
			for (byte i = 0; i < tempSlots.length; i = (byte) (i + 1))
				tempSlots[i] = dis.readByte();
			SoundManager.instance.musicEnabled = dis.readBoolean();
			SoundManager.instance.soundEnabled = dis.readBoolean();
			SoundManager.instance.enabled = dis.readBoolean();
			failedLevel = dis.readByte();
			failCount = dis.readByte();
			endlessPlays = dis.readByte();
			lastPlayTime = dis.readInt();
			highestLevel = dis.readByte();
			lastLoginDay = dis.readShort();
			streak = dis.readShort();
			playerName = dis.readUTF();
			uniqueId = dis.readUTF();
		} catch (Exception e) {
			System.out.println("..............读取存档错误");
			String id = null;
			try {
				TelephonyManager tm = (TelephonyManager) MainActivity.instance
						.getSystemService(Context.TELEPHONY_SERVICE);
				id = tm.getDeviceId();
			} catch (Exception idError) {
			}
			// The dash-free random UUID has 32 hex characters. Its last 15 are joined to the last
			// 5 characters of the device id, giving a 20-character value. Without a usable device
			// id, those last 5 characters come from the same UUID string.
			uniqueId = UUID.randomUUID().toString().replaceAll("-", "");
			if (id == null || id.length() < 5) {
				id = uniqueId; // 没有可用的设备号：用随机串补足
			}
			uniqueId = uniqueId.substring(17)
					+ id.substring(id.length() - 5, id.length());
			System.out.println("唯一标识：" + uniqueId);
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (opf != null)
					opf.close();
				if (dis != null)
					dis.close();
			} catch (Exception closeError) {
			}
		}
		// Only a complete read reaches this point and marks the data as loaded.
		loaded = true;
		return true;
	}

	public void initDefaults() {
		// These lengths set the size of the record on disk, so they must match any file being
		// read.
		levelStars = new byte[25];
		skillUnlocks = new boolean[8];
		skinUnlocks = new boolean[10];
		weaponUnlocks = new boolean[15];
		rankProgress = new byte[5];
		tempSlots = new byte[3];
		// The encoded form of a seed of 100, as currentSeed decodes it.
		seed = -101;
		playerName = "玩家";
		character = 0;
		equippedWeapon = 0;
		equippedSkill = -1;
		highestLevel = 0;
		endlessPlays = 6;
		lastPlayTime = (int) (System.currentTimeMillis() / 1000L % 86400000L);
		// Counts whole days since the epoch after adding 28800 seconds (eight hours), so the day
		// changes at midnight in UTC+8. lastLoginDay starts equal to it.
		currentDay = (short) (int) ((System.currentTimeMillis() / 1000L + 28800L) / 86400L);
		lastLoginDay = currentDay;
		streak = 0;
	}

	public SaveData() {
		initDefaults();

		// The table has 31 slots. Indices 0 to 20 and 30 are filled, and 21 to 29 stay null.
		weapons = new Zone[31];
		weapons[0] = new Zone("Cool", 14, 9, 12, 1, 500, 1);
		weapons[1] = new Zone("Angry", 15, 9, 12, 2, 1000, 0);
		weapons[2] = new Zone("Sand", 15, 8, 15, 3, 2000, 2);
		weapons[3] = new Zone("Snake", 16, 8, 15, 3, 4000, 3);
		weapons[4] = new Zone("Gold", 17, 7, 16, 3, 8000,
				2);

		weapons[5] = new Zone("Mac10", 12, 2, 40, 1, 2000, 0);
		weapons[6] = new Zone("MP5", 14, 3, 40, 2, 3000, 5);
		weapons[7] = new Zone("QBZ-95", 15, 3, 35, 3, 5000, 8);
		weapons[8] = new Zone("M4A1", 17, 4, 40, 3, 7000, 6);
		weapons[9] = new Zone("AK47", 19, 4, 40, 3, 9000, 7);
		weapons[10] = new Zone("AUG", 21, 3, 45, 3, 11000, 9);
		weapons[11] = new Zone("Chrome", 26, 20, 12, 10, 5000,
				15);
		weapons[12] = new Zone("Sawed", 28, 22, 13, 12, 7000, 15);
		weapons[13] = new Zone("Round", 28, 21, 15, 13, 9000,
				16);
		weapons[14] = new Zone("Gangster", 30, 20, 14, 14, 11000,
				16);
		weapons[15] = new Zone("MSG-90", 28, 17, 12, 5, 7000, 10);
		weapons[16] = new Zone("SVD", 30, 20, 13, 6, 9000, 11);
		weapons[17] = new Zone("AWP", 32, 20, 14, 7, 11000, 12);
		weapons[18] = new Zone("M134", 22, 2, 80, 2, 20000, 6);
		weapons[19] = new Zone("MX-11", 28, 5, 45, 2, 30000, 9);
		weapons[20] = new Zone("MX-99", 25, 6, 8, 2, 0, 9);

		weapons[30] = new Zone("none", 1, 6, 1, 2, 0, 9);

	}
}
