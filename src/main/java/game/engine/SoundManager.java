/*
 * Loads and plays game audio through one shared instance created by init(). Short effects are
 * loaded into a SoundPool and played by byte id, while each music track gets a prepared
 * MediaPlayer kept for reuse. Both maps are keyed by the byte id widened to an Integer, and each
 * loader recognizes only a fixed set of ids mapped to asset paths. playMusic switches tracks,
 * pauseMusic and resumeMusic act on the current one, and release frees every music player.
 */
package game.engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.Hashtable;
import java.util.Iterator;

public class SoundManager {
	public static SoundManager instance;
	Context context;
	SoundPool soundPool;
	// 存储音乐的资源id与对应的播放器
	Hashtable musicPlayers;
	// 当前音乐
	public byte currentMusic;
	// 存储音效的资源id与加载的音效id联系
	Hashtable soundIds;
	// 是否有音效
	public boolean soundEnabled;
	// 是否有音乐
	public boolean musicEnabled;
	public boolean enabled;

	public static void init(Context context) {
		instance = new SoundManager(context);
	}

	private SoundManager(Context context) {
		this.context = context;
		this.soundEnabled = true;
		this.musicEnabled = true;// 默认是true
		this.enabled = true;
		// At most three effects play at once, on the music audio stream.
		this.soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		this.soundIds = new Hashtable();
		this.musicPlayers = new Hashtable();
	}

	/**
	 * 
	 * @param soundIndex
	 *            音效唯一标示
	 * @param volume
	 *            音量（取值0~1）
	 * @param cycleNum
	 *            播放循环数（-1:表示无限循环，0:播放1次，1:播放2次，类推）
	 */
	public int playSound(byte soundIndex, float volume, int cycleNum) {
		if (!this.soundEnabled) {
			return 0;
		}
		// Keys were stored as Integer, so the byte must be cast to int here; a Byte key would
		// never match.
		if (!this.soundIds.containsKey((int) soundIndex)) {
			System.out.println("找不到音效");
			return -1;
		}
		// Same volume on left and right, priority 1, normal rate. The method returns 0 when
		// effects are off, -1 when the id was never loaded, and otherwise the SoundPool stream id.
		int streamId = this.soundPool.play(
				(Integer) this.soundIds.get((int) soundIndex), volume, volume,
				1, cycleNum, 1.0f);
		return streamId;
	}

	/**
	 * 暂停音乐
	 */
	public void pauseMusic() {
		// currentMusic is 0 until a track plays and music ids start at 100, so with no current
		// track nothing happens.
		int currentMusic = this.currentMusic;
		if (this.musicPlayers.containsKey((int) currentMusic)) {
			MediaPlayer player = (MediaPlayer) this.musicPlayers
					.get((int) currentMusic);
			player.pause();
		}
	}

	/**
	 * 加载音乐
	 */
	public void loadMusic(byte music) {
		// A track already loaded is kept as is, so repeated calls create no second player.
		if (this.musicPlayers.containsKey((int) music)) {
			return;
		}
		String musicPath;
		switch (music) {
		case 100: {
			musicPath = "music/m0.ogg";
			break;
		}
		case 101: {
			musicPath = "music/m1.ogg";
			break;
		}
		case 102: {
			musicPath = "music/m2.ogg";
			break;
		}
		case 103: {
			musicPath = "music/m3.ogg";
			break;
		}
		// Only ids 100 to 103 have tracks; any other id loads nothing.
		default:
			return;
		}
		MediaPlayer player = new MediaPlayer();
		try {
			System.out.println("path:" + musicPath);
			AssetFileDescriptor afd = this.context.getAssets().openFd(musicPath);
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();
			// prepare() runs synchronously, so the player can be started later without waiting.
			player.prepare();
		} catch (Exception ex) {
			// A failed load releases the player and stores nothing, so playMusic later reports the
			// id as missing.
			player.release();
			return;
		}
		this.musicPlayers.put((int) music, player);
	}

	/**
	 * 播放音乐
	 */
	public void playMusic(byte music, boolean cycle) {
		if (this.musicEnabled) {
			// Requesting the current track again does nothing, even when it is paused or finished;
			// resumeMusic restarts a paused track.
			if (this.currentMusic == music) {
				return;
			}
			// The track must have been loaded by loadMusic first.
			if (!this.musicPlayers.containsKey((int) music)) {
				System.out.println("找不到 该音乐");
				return;
			}
			if (this.currentMusic != 0) {
				MediaPlayer currentMusic = (MediaPlayer) this.musicPlayers
						.get((int) this.currentMusic);
				currentMusic.stop();
				try {
					currentMusic.prepare(); // 停止后须重新准备才能再次播放
				} catch (Exception ex) {
				}
			}
			MediaPlayer music2Play = (MediaPlayer) this.musicPlayers
					.get((int) music);
			// The new track is started only if it is not already playing, then recorded as
			// current.
			music2Play.setLooping(cycle);
			if (!music2Play.isPlaying()) {
				music2Play.start();
			}
			this.currentMusic = music;
		}
	}

	/**
	 * 恢复音乐
	 */
	public void resumeMusic() {
		if (this.musicEnabled) {
			int currentMusic = this.currentMusic;
			if (this.musicPlayers.containsKey((int) currentMusic)) {
				MediaPlayer player = (MediaPlayer) this.musicPlayers
						.get((int) currentMusic);
				player.start();
			}
		}
	}

	/**
	 * 加载音效
	 */
	public void loadSound(byte soundId) {
		String soundPath;
		switch (soundId) {
		case 0: {
			soundPath = "music/" + "usp0.ogg";
			break;
		}
		case 1: {
			soundPath = "music/" + "usp1.ogg";
			break;
		}
		case 2: {
			soundPath = "music/" + "usp2.ogg";
			break;
		}
		case 3: {
			soundPath = "music/" + "usp3.ogg";
			break;
		}
		case 5: {
			soundPath = "music/" + "mp0.ogg";
			break;
		}
		case 6: {
			soundPath = "music/" + "mp1.ogg";
			break;
		}
		case 7: {
			soundPath = "music/" + "mp2.ogg";
			break;
		}
		case 8: {
			soundPath = "music/" + "mp3.ogg";
			break;
		}
		case 9: {
			soundPath = "music/" + "mp4.ogg";
			break;
		}
		case 10: {
			soundPath = "music/" + "awp0.ogg";
			break;
		}
		case 11: {
			soundPath = "music/" + "awp1.ogg";
			break;
		}
		case 12: {
			soundPath = "music/" + "awp2.ogg";
			break;
		}
		case 13: {
			soundPath = "music/" + "awp3.ogg";
			break;
		}
		case 15: {
			soundPath = "music/" + "pen0.ogg";
			break;
		}
		case 16: {
			soundPath = "music/" + "pen1.ogg";
			break;
		}
		case 30: {
			soundPath = "music/" + "renglei" + ".mp3";
			break;
		}
		case 31: {
			soundPath = "music/" + "dead" + ".mp3";
			break;
		}
		case 32: {
			soundPath = "music/" + "down1" + ".mp3";
			break;
		}
		case 33: {
			soundPath = "music/" + "down2" + ".mp3";
			break;
		}
		case 34: {
			soundPath = "music/" + "shoulei" + ".ogg";
			break;
		}
		case 35: {
			soundPath = "music/" + "danke" + ".ogg";
			break;
		}
		case 36: {
			soundPath = "music/" + "btn1" + ".mp3";
			break;
		}
		// Ids without a case, such as 4, 14 and 17 to 29, load nothing, so playSound returns -1
		// for them.
		default:
			return;

		}
		try {
			System.out.println("SoundPath:" + soundPath);
			AssetFileDescriptor afd = this.context.getAssets().openFd(
					soundPath);
			// SoundPool.load is asynchronous, so the returned id may not be playable at once;
			// loading an id again loads the file again and overwrites the mapping.
			Integer soundInt = this.soundPool.load(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength(), 1);
			afd.close();
			this.soundIds.put((int) soundId, soundInt);
		} catch (Exception ex) {
			// On failure the id stays unmapped, and playSound returns -1 for it.
			System.out.println("加载音效失败:" + soundPath);
		}
	}

	/**
	 * Stops and frees every music player and resets the current track, so tracks must be loaded
	 * again before playing; the SoundPool and loaded effects are left as they are.
	 */
	public void release() {
		Iterator iterator = this.musicPlayers.values().iterator();
		while (iterator.hasNext()) {
			MediaPlayer player = (MediaPlayer) iterator.next();
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
		}
		this.musicPlayers.clear();
		this.currentMusic = 0;
	}

}
