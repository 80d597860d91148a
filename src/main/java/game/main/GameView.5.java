package game.main;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import java.util.Vector;

import org.json.JSONArray;

import game.anim.Sprite;
import game.engine.BillingCallback;
import game.engine.Graphics;
import game.engine.Joystick;
import game.engine.SoundManager;

public class GameView extends SurfaceView implements TextWatcher,
		SurfaceHolder.Callback, TextView.OnEditorActionListener, Runnable,
		BillingCallback, Clickable, ProgressListener {
	public static Paint paint;
	public static byte cellSize = 25;
	public static int frameDelay = 51;
	private SurfaceHolder surfaceHolder;
	static int screenWidth, screenHeight;
	static byte level2;
	public static float cameraX2, cameraY2;
	Joystick gestureHandler;
	Stage background;
	byte tutorialStep, menuStep, activeStage, laneIndex;
	short freezeTimer;
	short coinsEarned;
	public static boolean loaded = false;
	public static boolean[] flags = new boolean[10];
	Vector effectList = new Vector();
	static Sprite effectSheet = null;
	static Sprite bulletSheet = null;
	byte phase, dashTimer, comboCount;
	public static String actionDir = "action/";
	Vector allies = new Vector();
	Vector blasts = new Vector();
	float cameraX, cameraY;
	Vector actors = new Vector();
	static Bitmap bombBitmap, bitmapMid;
	Bitmap hitBitmap;
	Vector allies2 = new Vector();
	Vector sparks = new Vector();
	Vector bonuses = new Vector();
	Vector smokes = new Vector();
	short bannerOffset;
	short coins, ammo, coinCount, coinsRight;
	static Bitmap[] coinBitmaps;
	Vector effectList2 = new Vector();
	static float scaleX, scaleY;
	Sprite uiSheet, optionSprites, endSheet;
	public static String imageDir = "image/";
	public static String imageExt = ".png";
	Sprite badgeSprites, giftSheet;
	Sprite panelSheet;
	byte[] dirBuffer = new byte[3];
	String[] tipLines;
	String inputText;
	Player player;
	short noKillCount;
	Handler handler;
	String statusText;
	Bitmap[] iconBitmaps2;
	Bitmap[] pressedButtons;
	public byte state;
	public boolean gamePaused;
	public boolean dragging;

	public void sendSaveRequest() {
		JSONArray json = new JSONArray();
		SaveData currentSave = SaveData.getInstance();

		json.put(Graphics.urlEncode(currentSave.playerName));
		json.put(currentSave.difficulty);
		json.put(currentSave.stage);
		json.put(currentSave.coinBonus);

		new HttpRequestThread(this, "&sid=1&cs=" + json.toString());
	}

	public void sendWeaponRequest() {
		JSONArray jsonPlayer = new JSONArray();

		jsonPlayer.put(menuStep + 1);
		jsonPlayer.put(laneIndex);

		new HttpRequestThread(this, "&sid=5&cs=" + jsonPlayer.toString());
	}

	public void sendResetRequest() {
		new HttpRequestThread(this, "&sid=0");
		dashTimer = 0;
	}

	public void sendNickRequest() {
		// The nickname is escaped by JSONArray so quotes in it cannot break the payload
		JSONArray jsonNick = new JSONArray();
		jsonNick.put(inputText);
		new HttpRequestThread(this, "&sid=6&cs=" + jsonNick.toString());
		dashTimer = 0;
	}

	void drawFrame() {
		try {
			Graphics.canvas = surfaceHolder.lockCanvas(null);
			Graphics.canvas.drawColor(Color.BLACK);
			Graphics.canvas.scale(scaleX, scaleY);
			switch (state) {
			case 0:
				drawLoading();
				break;
			case 2:
				drawPlayers();
				break;
			case 3:
				drawFrame2();
				break;
			case 4:
				Graphics.save();
				Graphics.canvas.translate(-cameraX2, -cameraY2);
				background.drawLayers();
				Graphics.restore();
				drawScreen();
				break;
			case 5:
				Graphics.save();
				Graphics.canvas.translate(-cameraX2, -cameraY2);
				background.drawLayers();
				Graphics.restore();
				drawRankPanel();
				break;
			case 6:
				Graphics.save();
				Graphics.canvas.translate(-cameraX2, -cameraY2);
				background.drawLayers();
				Graphics.restore();
				drawStageSelect();
				break;
			case 7:
				Graphics.save();
				Graphics.canvas.translate(-cameraX2, -cameraY2);
				background.drawLayers();
				Graphics.restore();
				drawRankPage();
				break;
			case 8:
				draw();
				break;
			case 9:
				drawServicePanel();
			}

			if (bannerOffset > -400) {
				paint.setColor(0x80000000);
				Graphics.fillRect(0, 45, GameView.screenWidth, 36, paint);
				paint.setColor(Color.WHITE);
				Graphics.setTextSize(26);
				Graphics.drawTextAligned(statusText, bannerOffset, 75, 4, paint);
				bannerOffset -= 3;
			}
			paint.setColor(Color.WHITE);
			paint.setTextSize(30);
		} catch (Exception e) {
			e.printStackTrace();
		}

		surfaceHolder.unlockCanvasAndPost(Graphics.canvas);
	}

	void startLevel(byte baseFrame) {
		SaveData currentSave = SaveData.getInstance();
		if (baseFrame > currentSave.vipLevel)
			currentSave.vipLevel = baseFrame;

		if (gamePaused)
			gamePaused = false;
		else
			for (int i = 23; i >= 0; i--)
				if (currentSave.weaponLevels[i] != 0)
					break;

		submitRecord(0);

		byte entityIndex = (byte) (101 + Math.random() * 3);
		SoundManager.instance.release();
		SoundManager.instance.loadMusic(entityIndex);
		level2 = baseFrame;
		tutorialStep = 0;
		coinCount = 100;
		coinsRight = 300;
		bannerOffset = (short) -GameView.screenWidth;

		coins = ammo = 0;

		Graphics.clearBitmapCache();
		Graphics.clearAnimationCache();

		cameraX2 = (Stage.screenWidth - GameView.screenWidth) >> 1;
		cameraY2 = 0;
		coinsEarned = 0;
		freezeTimer = 0;
		comboCount = 0;
		effectList.removeAllElements();
		allies.removeAllElements();
		blasts.removeAllElements();
		actors.removeAllElements();
		allies2.removeAllElements();
		sparks.removeAllElements();
		bonuses.removeAllElements();
		smokes.removeAllElements();
		effectList2.removeAllElements();

		byte mainIndex = SaveData.getInstance().musicMode == level2
				&& SaveData.getInstance().soundMode > Math.min(6, level2) ? (byte) 1
				: 0;

		switch (baseFrame) {
		case 3:
		case 10:
		case 15:
		case 17:
		case 20:
		case 24:
			background = new Stage(baseFrame, (byte) 1);
			break;
		default:
			background = new Stage(baseFrame, (byte) 0);
		}

		if (baseFrame == 8)
			player = new Player(SaveData.getInstance().difficulty,
					(byte) (SaveData.getInstance().difficulty % 5),
					SaveData.getInstance().playerName, this,
					Stage.screenWidth / 2 - 160, -160.0f, (byte) 1, background);
		else
			player = new Player(SaveData.getInstance().difficulty,
					SaveData.getInstance().stage,
					SaveData.getInstance().playerName, this,
					Stage.screenWidth / 2 - 160, -160.0f, (byte) 1, background);
		phase = 0;
		badgeSprites = Graphics.loadAnimation("ui_gun",
				new String[] { "ui_gun" });
		giftSheet = Graphics.loadAnimation("ui_libao",
				new String[] { "ui_1" });

		effectSheet = Graphics.loadAnimation("effect", new String[] {
				"daoju", "texiao", "wupin" });
		bulletSheet = Graphics.loadAnimation("zidan", new String[] {
				"zidan-5", "zidan-1", "zidan-2", "zidan-3", "zidan-4" });

		switch (SaveData.getInstance().coinBonus) {
		case 0:
			player.setExtraClip(true);
			break;
		case 1:
			player.setReserveBonus(true);
			break;
		case 2:
			player.infiniteRounds = true;
			break;
		case 3:
			player.infiniteAmmo = true;
			break;
		case 4:
			player.extraJump = true;
		}

		actors.add(player);
		Bitmap bitmap1 = Graphics.loadBitmap("ui/j1" + imageExt);
		Bitmap bitmap2 = Graphics.loadBitmap("ui/j2" + imageExt);
		gestureHandler = new Joystick(140.0f, 380.0f, bitmap2, bitmap1);
		bombBitmap = Graphics.loadBitmap(imageDir + "bomb" + imageExt);
		bitmapMid = Graphics.loadBitmap(imageDir + "xuedi" + imageExt);
		coinBitmaps = new Bitmap[2];
		coinBitmaps[0] = Graphics.loadBitmap(imageDir + "danke0" + imageExt);
		coinBitmaps[1] = Graphics.loadBitmap(imageDir + "danke1" + imageExt);
		iconBitmaps2 = new Bitmap[2];
		iconBitmaps2[0] = Graphics.loadBitmap(imageDir + "num0" + imageExt);
		iconBitmaps2[1] = Graphics.loadBitmap(imageDir + "num1" + imageExt);
		hitBitmap = Graphics.loadBitmap(imageDir + "hit" + imageExt);
		uiSheet = Graphics.loadAnimation("ui1", new String[] { "ui1" });
		optionSprites = Graphics
				.loadAnimation("ui_pause", new String[] { "ui_pause" });
		endSheet = Graphics.loadAnimation("ui_end", new String[] { "ui_end" });
		setState((byte) 8);
		if (level2 == 1
				&& SaveData.getInstance().weaponLevels[0] == 0) {
			tutorialStep = 1;
			Graphics.setTextSize(22);
			tipLines = Graphics.wrapText("按住摇杆滑动控制人物移动", 170);
			pressedButtons = new Bitmap[3];
			player.infiniteRounds = true;
			pressedButtons[0] = Graphics.loadBitmap(imageDir + "qipao"
					+ imageExt);
			pressedButtons[1] = Graphics.loadBitmap(imageDir + "shouzhi"
					+ imageExt);
			pressedButtons[2] = Graphics.loadBitmap(imageDir + "target"
					+ imageExt);
			dirBuffer[0] = dirBuffer[1] = dirBuffer[2] = 0;
		} else if (level2 == 3
				&& SaveData.getInstance().weaponLevels[2] == 0) {
			tutorialStep = 9;
			pressedButtons = new Bitmap[2];
			pressedButtons[0] = Graphics.loadBitmap(imageDir + "qipao"
					+ imageExt);
			pressedButtons[1] = Graphics.loadBitmap(imageDir + "shouzhi"
					+ imageExt);
			Graphics.setTextSize(22);
			tipLines = Graphics.wrapText("点击按钮,消耗100金币获得随机道具",
					170);
		} else
			pressedButtons = null;

		switch (baseFrame) {
		case 1:
			Bot enemy = new Bot((byte) 1, (byte) 0,
					"敌人1", this, Stage.screenWidth / 2 + 160,
					-150.0f, (byte) 2, background, (byte) 1);
			actors.add(enemy);
			break;
		case 2:
			Bot enemy2 = new Bot((byte) 2, (byte) 1,
					"敌人2", this, Stage.screenWidth / 2 + 160,
					-150.0f, (byte) 2, background, (byte) 1);
			actors.add(enemy2);
			break;
		case 3:
			Bot enemy3 = new Bot((byte) 7, (byte) 1,
					"敌人3", this, Stage.screenWidth / 2 + 160,
					-150.0f, (byte) 2, background, (byte) (2 - mainIndex));
			actors.add(enemy3);
			break;
		case 4:
			Bot enemy4 = new Bot((byte) 6, (byte) 1,
					"敌人3", this, Stage.screenWidth / 2 + 140,
					-150.0f, (byte) 2, background, (byte) (2 - mainIndex));
			actors.add(enemy4);
			Bot enemy5 = new Bot((byte) 9, (byte) 2,
					"敌人4", this, Stage.screenWidth / 2 + 170,
					-150.0f, (byte) 2, background, (byte) 1);
			actors.add(enemy5);
			enemy5.frameCount = 12;
			if (currentSave.weaponLevels[3] == 0)
				setTip("完成第本关，可开启联网对战模式！");
			break;
		case 5:
			Bot enemy6 = new Bot((byte) 8, (byte) 7,
					"敌人5", this, Stage.screenWidth / 2 + 170,
					-150.0f, (byte) 2, background, (byte) (3 - mainIndex));
			actors.add(enemy6);
			enemy6.frameCount = 12;
			if (currentSave.weaponLevels[4] == 0)
				setTip("通过本关，将开启新的场景！！！");
			break;
		case 6:
			Bot enemy7 = new Bot((byte) 3, (byte) 6, "敌人5",
					this, Stage.screenWidth / 2 + 170, -150.0f,
					(byte) 2, background, (byte) (3 - mainIndex));
			actors.add(enemy7);
			enemy7.frameCount = 12;
			break;
		case 7:
			Bot enemy8 = new Bot((byte) 4, (byte) 8, "敌人9",
					this, Stage.screenWidth / 2 + 140, -150.0f,
					(byte) 2, background, (byte) (2 - mainIndex));
			enemy8.setReserveBonus(true);
			actors.add(enemy8);
			Bot enemy9 = new Bot((byte) 0, (byte) 5, "敌人10",
					this, Stage.screenWidth / 2 + 170,
					-150.0f, (byte) 2, background, (byte) (3 - mainIndex));
			actors.add(enemy9);
			enemy9.frameCount = 12;
			if (currentSave.weaponLevels[6] == 0)
				setTip("完成第本关，可开启无尽挑战模式！");
			break;
		case 8:
			Bot enemy10 = new Bot((byte) 2, (byte) 0,
					"敌人3", this, Stage.screenWidth / 2 + 140,
					-150.0f, (byte) 2, background, (byte) (2 - mainIndex));
			actors.add(enemy10);
			player.infiniteRounds = true;
			setTip("本关可有无限使用手雷，尽情狂炸吧！");
			break;
		case 9:
			Bot enemy11 = new Bot((byte) 5, (byte) 11, "敌人5",
					this, Stage.screenWidth / 2 + 140,
					-150.0f, (byte) 2, background, (byte) (3 - mainIndex));
			enemy11.setSpeedMode(true);
			actors.add(enemy11);
			break;
		case 10:
			Bot enemy12 = new Bot((byte) 5, (byte) 0,
					"敌人5", this, Stage.screenWidth / 2 + 140,
					-150.0f, (byte) 2, background, (byte) (3 - mainIndex));
			actors.add(enemy12);
			Bot enemy13 = new Bot((byte) 6, (byte) 1, "敌人3",
					this, Stage.screenWidth / 2 + 170, -150.0f,
					(byte) 2, background, (byte) (3 - mainIndex));
			actors.add(enemy13);
			enemy13.frameCount = 10;

			if (currentSave.weaponLevels[9] == 0)
				setTip("通过本关，将开启新的场景！！！");
			break;
		case 11:
			Bot enemy14 = new Bot((byte) 5, (byte) 7,
					"敌人3", this, Stage.screenWidth / 2 + 170,
					-150.0f, (byte) 2, background, (byte) (3 - mainIndex));
			actors.add(enemy14);
			enemy14.setTough(true);
			enemy14.frameCount = 13;
			break;
		case 12:
			Bot enemy15 = new Bot((byte) 3, (byte) 9, "敌人4",
					this, Stage.screenWidth / 2 + 140,
					-150.0f, (byte) 2, background, (byte) (3 - mainIndex));
			actors.add(enemy15);
			enemy15.frameCount = 10;
			break;
		case 13:
			Bot enemy16 = new Bot((byte) 2, (byte) 6,
					"敌人2", this, Stage.screenWidth / 2 + 140,
					-150.0f, (byte) 2, background, (byte) (3 - mainIndex));
			actors.add(enemy16);
			Bot enemy17 = new Bot((byte) 8, (byte) 7, "敌人8",
					this, Stage.screenWidth / 2 + 170,
					-150.0f, (byte) 2, background, (byte) (3 - mainIndex));
			actors.add(enemy17);
			enemy17.frameCount = 13;
			break;
		case 14:
			Bot enemy18 = new Bot((byte) 9, (byte) 11, "敌人9",
					this, Stage.screenWidth / 2 + 140,
					-150.0f, (byte) 2, background, (byte) (4 - mainIndex));
			actors.add(enemy18);
			break;
		case 15:
			Bot enemy19 = new Bot((byte) 6, (byte) 15, "敌人6",
					this, Stage.screenWidth / 2 + 140, -150.0f,
					(byte) 2, background, (byte) (3 - mainIndex));
			actors.add(enemy19);
			enemy19.frameCount = 13;
			if (currentSave.weaponLevels[14] == 0)
				setTip("通过本关，将开启新的场景！！！");
			break;
		case 16:
			Bot enemy20 = new Bot((byte) 8, (byte) 12, "敌人8",
					this, Stage.screenWidth / 2 + 140, -150.0f,
					(byte) 2, background, (byte) (3 - mainIndex));
			enemy20.shielded = true;
			actors.add(enemy20);
			break;
		case 17:
			Bot enemy21 = new Bot((byte) 2, (byte) 7,
					"敌人2", this, Stage.screenWidth / 2 + 140, -150.0f,
					(byte) 2, background, (byte) (4 - mainIndex));
			enemy21.setInvisible(true);
			actors.add(enemy21);
			break;
		case 18:
			Bot enemy22 = new Bot((byte) 4, (byte) 8,
					"敌人4", this, Stage.screenWidth / 2 + 140, -150.0f,
					(byte) 2, background, (byte) (4 - mainIndex));
			actors.add(enemy22);
			enemy22.setSpeedMode(true);
			enemy22.frameCount = 10;
			break;
		case 19:
			Bot enemy23 = new Bot((byte) 8, (byte) 3, "敌人2",
					this, Stage.screenWidth / 2 + 160,
					-150.0f, (byte) 2, background, (byte) (4 - mainIndex));
			enemy23.setFlying(true);
			actors.add(enemy23);
			enemy23.frameCount = 12;
			break;
		case 20:
			Bot enemy24 = new Bot((byte) 7, (byte) 4, "敌人7",
					this, Stage.screenWidth / 2 + 140,
					-150.0f, (byte) 2, background, (byte) (4 - mainIndex));
			actors.add(enemy24);
			enemy24.setSpeedMode(true);
			enemy24.setTough(true);
			if (currentSave.weaponLevels[19] == 0)
				setTip("通过本关，将开启新的场景！！！");
			break;
		case 21:
			Bot enemy25 = new Bot((byte) 6, (byte) 9,
					"敌人6", this, Stage.screenWidth / 2 + 140,
					-150.0f, (byte) 2, background, (byte) (4 - mainIndex));
			enemy25.shielded = true;
			enemy25.setReserveBonus(true);
			actors.add(enemy25);
			break;
		case 22:
			Bot enemy26 = new Bot((byte) 5, (byte) 6,
					"敌人5", this, Stage.screenWidth / 2 + 140, -150.0f,
					(byte) 2, background, (byte) (4 - mainIndex));
			actors.add(enemy26);
			enemy26.setReserveBonus(true);
			enemy26.setSpeedMode(true);
			Bot enemy27 = new Bot((byte) 1, (byte) 12, "敌人1",
					this, Stage.screenWidth / 2 + 160,
					-150.0f, (byte) 2, background, (byte) (4 - mainIndex));
			enemy27.setReserveBonus(true);
			actors.add(enemy27);
			enemy27.frameCount = 15;
			break;
		case 23:
			Bot enemy28 = new Bot((byte) 4, (byte) 18, "敌人4",
					this, Stage.screenWidth / 2 + 160,
					-150.0f, (byte) 2, background, (byte) (4 - mainIndex));
			enemy28.shielded = true;
			enemy28.setTough(true);
			actors.add(enemy28);
			break;
		case 24:
			Bot enemy29 = new Bot((byte) 8, (byte) 18, "敌人8",
					this, Stage.screenWidth / 2 + 160,
					-150.0f, (byte) 2, background, (byte) (4 - mainIndex));
			enemy29.setFlying(true);
			actors.add(enemy29);
			break;
		case 25:
			Bot enemy30 = new Bot((byte) 9, (byte) 19,
					"敌人9", this, Stage.screenWidth / 2 + 160,
					-150.0f, (byte) 2, background, (byte) (4 - mainIndex));
			enemy30.setInvisible(true);
			enemy30.shielded = true;
			actors.add(enemy30);
		}
		SoundManager.instance.playMusic(entityIndex, true);
	}

	@Override
	public void spawnEffect(float x, float y, byte baseFrame, byte color) {
		effectList2.add(new Effect(x, y, baseFrame, color));
	}

	@Override
	public void spawnProjectile(float x, float y, int animationIndex,
			byte speed, byte direction, byte frameIndex) {
		allies.add(new Jumper(x, y, animationIndex, speed, direction,
				frameIndex));
	}

	public void selectWeapon(int item) {
		SaveData currentSave = SaveData.getInstance();
		if ((item != 5 || currentSave.tempSlots[0] != 1)
				&& (item != 6 || currentSave.tempSlots[1] != 1)
				&& (item != 8 || currentSave.tempSlots[2] != 1)) {
			menuStep = (byte) item;
			handler.sendEmptyMessage(4);
		}
	}

	void setWeaponSlot(int slot, int lane) {
		activeStage = (byte) slot;
		laneIndex = (byte) lane;
		switch (slot) {
		case 1:
			if (SaveData.getInstance().tempSlots[0] != 0)
				activeStage = 0;
			break;
		case 2:
			if (SaveData.getInstance().tempSlots[1] != 0)
				activeStage = 0;
		}
		cameraX = 0.3f;
		cameraY = 0.2f;
	}

}
