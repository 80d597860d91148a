package game.main;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.util.Vector;

import game.anim.Sprite;
import game.engine.BillingCallback;
import game.engine.Graphics;
import game.engine.Joystick;
import game.engine.SoundManager;

public class GameView extends SurfaceView
		implements TextWatcher,
		SurfaceHolder.Callback, TextView.OnEditorActionListener,
		Runnable, BillingCallback, ResultCallback, PlayerListener {

	static int screenWidth;
	static int screenHeight;
	static Bitmap bombBitmap;
	static Bitmap bitmapMid;
	static Bitmap[] coinBitmaps;

	static float scaleX;

	public static Paint paint;
	public static boolean inBackground;
	static long frameTick = 0L;
	public static byte frameDelay = 25;
	public static String imageExt = ".png";
	public static boolean loaded = false;
	public static boolean[] flags = new boolean[10];

	static byte coinType = 11;

	public static float cameraX2;
	public static float cameraY2;

	static Sprite effectSheet = null;
	static Sprite bulletSheet = null;

	Sprite uiSheet;
	Sprite optionSprites;
	Sprite endSheet;
	Sprite badgeSprites;

	boolean active;
	byte animTick;
	byte heroIndex;
	short coinCount;
	short coinsRight;
	Joystick gestureHandler;
	Stage background;
	String inputText;
	Player player;
	byte phase;

	String[] tipLines;
	short coinsEarned;
	short freezeTimer;
	byte comboCount2;
	byte pressedButton;
	Bitmap[] pressedButtons;
	Bitmap[] iconBitmaps2;
	Bitmap hitBitmap;

	public byte state;
	public boolean gamePaused;
	public boolean running;
	byte blinkPhase = 0;
	byte[] dirBuffer = new byte[3];

	PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, 3);

	byte[] bonusLevels = {5, 9, 12, 13, 14};

	Vector effectList = new Vector();
	Vector allies = new Vector();
	Vector blasts = new Vector();
	Vector actors = new Vector();
	Vector allies2 = new Vector();
	Vector sparks = new Vector();
	Vector bonuses = new Vector();
	Vector smokes = new Vector();
	Vector effectList2 = new Vector();

	private byte[] jitterX;
	private byte[] jitterY;

	private byte frameIndex;

	byte comboCount;
	byte tutorialStep;
	Path arrowPath;

	void draw() {
		Graphics.save();
		Graphics.canvas.translate(-cameraX2 + jitterX[frameIndex], -cameraY2 + jitterY[frameIndex]);
		background.drawLayers();
		if (scaleX != 1.0F) {
			Graphics.canvas.setDrawFilter(drawFilter);
		}

		// 绘制子弹
		float labelY = 0.0F;
		Graphics.setTextSize(22);
		for (int index = effectList.size() - 1; index >= 0; index--) {
			((Shot) effectList.elementAt(index)).fire(bulletSheet);
		}
		// 绘制角色和屏幕外角色的方向箭头
		for (int index = actors.size() - 1; index >= 0; index--) {
			((Player) actors.elementAt(index)).draw();
			Player actor = (Player) actors.elementAt(index);

			if (actor.landed != 1) {
				float labelX = 0.0F;
				int value = (int) (Stage.screenHeight + 200 - actor.posY) / 2;
				paint.setColor(-1);
				if (actor.posY < cameraY2 + 80.0F) {
					labelX = actor.posX;
					labelY = cameraY2 + 120.0F;
					Graphics.drawTextAligned(value + "",
							14.0F + labelX, 28.0F + labelY, 3, paint);
				} else if (actor.posX < cameraX2 + 80.0F) {
					labelX = 100.0F + cameraX2;
					labelY = cameraY2 + 300.0F;
					Graphics.drawTextAligned(value + "",
							10.0F + labelX, labelY, 4, paint);
				} else if (actor.posX >= cameraX2 + screenWidth - 80.0F) {
					labelX = cameraX2 + screenWidth - 100.0F;
					labelY = cameraY2 + 300.0F;
					Graphics.drawTextAligned(value + "",
							labelX - 20.0F, labelY, 8, paint);
				} else if (actor.posY >= cameraY2 + screenHeight - 80.0F) {
					labelX = actor.posX;
					labelY = cameraY2 + screenHeight - 120.0F;
					Graphics.drawTextAligned(value + "",
							14.0F + labelX, labelY - 5.0F, 3, paint);
				}

				if (labelX != 0.0F) {
					float angle = (float) Math.atan2(actor.posX - labelX,
							Stage.screenHeight - actor.posY - Stage.screenHeight + labelY);
					Graphics.save();
					Graphics.canvas.translate(labelX, labelY);
					Graphics.canvas.rotate((float) (angle / 3.141592653589793D * 180.0D));
					if (actor.team == 1) {
						paint.setColor(-16711936);
					} else {
						paint.setColor(-65536);
					}

					Graphics.canvas.drawPath(arrowPath, paint);
					Graphics.restore();
				}
			}
		}
		// 绘制敌人
		for (int index = blasts.size() - 1; index >= 0; index--) {
			((Enemy) blasts.elementAt(index)).draw();
		}
		for (int index = allies.size() - 1; index >= 0; index--) {
			((Jumper) allies.elementAt(index)).draw(bombBitmap);
		}
		// 绘制爆炸素材
		for (int index = sparks.size() - 1; index >= 0; index--) {
			((Spark) sparks.elementAt(index)).draw(bitmapMid);
		}
		// 绘制金币
		for (int index = bonuses.size() - 1; index >= 0; index--) {
			Debris bonus = (Debris) bonuses.elementAt(index);
			bonus.draw(coinBitmaps[bonus.spin]);
		}
		// 绘制各种特效
		for (int index = smokes.size() - 1; index >= 0; index--) {
			((FloatingSprite) smokes.elementAt(index)).draw(
					iconBitmaps2[1], hitBitmap);
		}
		// 绘制教程中用的金币
		if (tutorialStep > 5 && tutorialStep < 9) {
			drawCoins();
		}
		for (int index = effectList2.size() - 1; index >= 0; index--) {
			((Effect) effectList2.elementAt(index)).play();
		}

		Graphics.restore();
		background.drawWeather();

		// 绘制游戏控制界面
		Graphics.canvas.setDrawFilter(drawFilter);
		gestureHandler.draw();
		paint.setColor(-16777216);

		//	绘制UI
		uiSheet.drawAnimFrameFiltered(0, 0, 0.0F, 0.0F, false);
		uiSheet.drawAnimFrameFiltered(0, 1, 0.0F, 0.0F, comboCount == 1);
		uiSheet.drawAnimFrameFiltered(0, 2, 0.0F, 0.0F, comboCount == 2);
		uiSheet.drawAnimFrameFiltered(0, 3, 0.0F, 0.0F, comboCount == 3);
		paint.setColor(-331520);
		paint.setTextSize(20.0F);
		if (SaveData.getInstance().weaponLevels[2] > 0
				|| tutorialStep == 9 || tutorialStep == 10 || tutorialStep == 12) {
			uiSheet.drawAnimFrameFiltered(0, 4, 0.0F, 0.0F, comboCount == 4);
			Graphics.drawTextAligned(coinCount + "金币",
					495.0F, 465.0F, 3, paint);
		}
		if (SaveData.getInstance().weaponLevels[2] > 0
				|| tutorialStep == 10 || tutorialStep == 12) {
			uiSheet.drawAnimFrameFiltered(0, 5, 0.0F, 0.0F, comboCount == 5);
			Graphics.drawTextAligned(coinsRight + "金币",
					753.0F, 235.0F, 3, paint);
		}
		paint.setColor(-16777216);
		paint.setTextSize(36.0F);
		// 绘制数字
		Graphics.drawNumber(iconBitmaps2[0], player.ammo, 205, 14, 10, 0, 0);
		Graphics.drawNumber(iconBitmaps2[0], player.bombs, 128, 14, 10, 0, 0);
		Graphics.drawNumber(iconBitmaps2[0], player.lives, 55, 14, 10, 0, 0);
		// 绘制教程界面
		if (tutorialStep > 0 && tutorialStep < 13) {
			drawStageOverlay();
		}

		int slot = 0;
		for (byte actorIndex = 1; actorIndex < actors.size(); actorIndex++) {
			Player actor = (Player) actors.elementAt(actorIndex);
			if (!allies2.contains(actor) && actor.team == 2) {
				if (slot > 0) {
					uiSheet.drawAnimFrame(0, 6, 0.0F, 0.0F, (byte) 0);
				}
				Graphics.drawNumber(iconBitmaps2[0],
						actor.lives, slot * 74 + 588, 15, 10, 0, 0);
				slot++;
			}
		}

		switch (phase) {
			case 1:
				endSheet.drawAnimFrame(0, 4, 0.0F, 0.0F, (byte) 0);
				endSheet.drawAnimFrame(0, 5, 0.0F, 0.0F, (byte) 0);
				endSheet.drawAnimFrame(0, animTick / 10, 0.0F, 0.0F, (byte) 0);
				badgeSprites.drawFrameScaled(heroIndex, 397.0F, 368.0F,
						0.5F + frameTick % 20L * 0.005F, (byte) 0);
				endSheet.drawAnimFrameFiltered(0, 6, 0.0F, 0.0F,
						pressedButton == 1);
				endSheet.drawAnimFrameFiltered(0, comboCount2 == 0 ? 8 : 7,
						0.0F, 0.0F, pressedButton == 2);
				endSheet.drawAnimFrameFiltered(0, 9, 0.0F, 0.0F,
						pressedButton == 3);
				if ((SaveData.getInstance()).weaponUnlocks[bonusLevels[heroIndex]]) {
					Graphics.save();
					Graphics.canvas.translate(422.0F, 368.0F);
					Graphics.canvas.rotate(-30.0F);
					paint.setColor(-1048576);
					Graphics.drawRectOutline(-10, 2, 74, 30, paint);
					Graphics.drawRectOutline(-9, 3, 72, 28, paint);
					paint.setTextSize(22.0F);

					Graphics.drawTextAligned("已购买",
							-7.0F, 24.0F, 4, paint);
					Graphics.restore();
				}
				paint.setColor(-1);
				paint.setTextSize(30.0F);
				Graphics.drawTextAligned(freezeTimer + "",
						355.0F, 167.0F, 4, paint);
				Graphics.drawTextAligned(java.lang.Math.min(
						java.lang.Math.max(3 - player.lives, 0), 4) + "",
						355.0F, 213.0F, 4, paint);
				Graphics.drawTextAligned(coinsEarned + "",
						355.0F, 256.0F, 4, paint);
				break;
			case 2:
				endSheet.drawAnimFrame(0, 5, 0.0F, -26.0F, (byte) 0);
				optionSprites.drawAnimFrameFiltered(0, 0,
						0.0F, 0.0F, false);
				optionSprites.drawAnimFrameFiltered(1, 0,
						0.0F, 0.0F, pressedButton == 1);
				optionSprites.drawAnimFrameFiltered(1, 1,
						0.0F, 0.0F, pressedButton == 2);
				optionSprites.drawAnimFrameFiltered(1, 2,
						0.0F, 0.0F, pressedButton == 3);
				endSheet.drawAnimFrameFiltered(0, 9,
						0.0F, -26.0F, pressedButton == 4);
				badgeSprites.drawFrameScaled(heroIndex, 397.0F, 342.0F,
						0.5F + frameTick % 20L * 0.005F, (byte) 0);
				if ((SaveData.getInstance()).weaponUnlocks[bonusLevels[heroIndex]]) {
					Graphics.save();
					Graphics.canvas.translate(422.0F, 342.0F);
					Graphics.canvas.rotate(-30.0F);
					paint.setColor(-1048576);
					Graphics.drawRectOutline(-10, 2, 74, 30, paint);
					Graphics.drawRectOutline(-9, 3, 72, 28, paint);
					paint.setTextSize(22.0F);
					Graphics.drawTextAligned("已购买", -7.0F,
							24.0F, 4, paint);
					Graphics.restore();
				}
				break;
			case 4:
				optionSprites.drawAnimFrameFiltered(0, 1,
						0.0F, 0.0F, false);
				optionSprites.drawAnimFrameFiltered(2,
						SoundManager.instance.musicEnabled ? 0 : 3, 0.0F, 0.0F,
						pressedButton == 1);
				optionSprites.drawAnimFrameFiltered(2,
						SoundManager.instance.soundEnabled ? 1 : 4, 0.0F, 0.0F,
						pressedButton == 2);
				optionSprites.drawAnimFrameFiltered(2,
						SoundManager.instance.enabled ? 2 : 5, 0.0F, 0.0F,
						pressedButton == 3);
				break;
			default:
				break;
		}

		drawStageAnim();
		drawPanel();
	}

	void drawStageOverlay() {
		switch (tutorialStep) {
			case 1:
				Graphics.drawBitmapAligned(pressedButtons[0], 150.0F,
						240.0F, 20);
				Graphics.drawTextLines(tipLines, 160.0F, 280.0F, 24, 21, -16777216);
				paint.setColor(-1711276033);
				Graphics.canvas.drawCircle(139.0F, 378.0F, frameTick % 15L * 2L + 5L, paint);
				paint.setColor(-1);
				Graphics.drawBitmapAligned(pressedButtons[1],
						102L + (frameTick % 26L) * 3L, 320.0F, 20);
				break;
			case 2: {
				Graphics.canvas.save();
				Graphics.canvas.translate(710.0F, 170.0F);
				Graphics.canvas.scale(-1.0F, 1.0F);
				Graphics.canvas.drawBitmap(pressedButtons[0], 0.0F, 0.0F, paint);
				Graphics.canvas.restore();
				Graphics.drawTextLines(tipLines, 504.0F, 210.0F, 24, 21, -16777216);
				paint.setColor(-1711276033);
				Graphics.canvas.drawCircle(748.0F, 305.0F, frameTick % 15L * 2L + 5L, paint);
				paint.setColor(-1);
				Graphics.drawBitmapAligned(pressedButtons[1],
						726.0F, blinkPhase + 225, 20);
				break;
			}
			case 3:
				Graphics.drawBitmapAligned(pressedButtons[0],
						380.0F - cameraX2, -cameraY2 + Stage.mapOffsetY - 236.0F, 20);
				Graphics.drawTextLines(tipLines, 390.0F - cameraX2,
						-cameraY2 + Stage.mapOffsetY - 208.0F, 24, 21, -16777216);
				Graphics.drawBitmapAligned(pressedButtons[2],
						365.0F - cameraX2, -cameraY2 + Stage.mapOffsetY - 120.0F + blinkPhase, 3);
				break;
			case 4: {
				Graphics.canvas.save();
				Graphics.canvas.translate(328.0F - cameraX2, -cameraY2 + Stage.mapOffsetY - 155.0F);
				Graphics.canvas.scale(-1.0F, 1.0F);
				Graphics.canvas.drawBitmap(pressedButtons[0], 0.0F, 0.0F, paint);
				Graphics.canvas.restore();

				Graphics.drawTextLines(tipLines, 122.0F - cameraX2, -cameraY2 + Stage.mapOffsetY - 120.0F, 24, 21, -16777216);
				Graphics.drawBitmapAligned(pressedButtons[2],
						365.0F - cameraX2, -cameraY2 + Stage.mapOffsetY - 180.0F + blinkPhase, 3);
				break;
			}
			case 5:
				Graphics.drawBitmapAligned(pressedButtons[0], 150.0F, 240.0F, 20);
				Graphics.drawBitmapAligned(pressedButtons[2],
						470.0F - cameraX2, -cameraY2 + Stage.mapOffsetY + 48.0F + blinkPhase, 3);
				Graphics.drawTextLines(tipLines, 160.0F, 280.0F, 24, 21, -16777216);
				break;
			case 6: {
				Graphics.canvas.save();
				Graphics.canvas.translate(690.0F, 250.0F);
				Graphics.canvas.scale(-1.0F, 1.0F);
				Graphics.canvas.drawBitmap(pressedButtons[0], 0.0F, 0.0F, paint);
				Graphics.canvas.restore();
				Graphics.drawTextLines(tipLines, 484.0F, 280.0F, 24, 21, -16777216);
				Graphics.drawBitmapAligned(pressedButtons[1],
						703.0F, blinkPhase + 310, 20);
				paint.setColor(-1711276033);
				Graphics.canvas.drawCircle(724.0F, 408.0F, frameTick % 15L * 2L + 5L, paint);
				paint.setColor(-1);
				break;
			}
			case 7: {
				Graphics.canvas.save();
				Graphics.canvas.translate(580.0F, 280.0F);
				Graphics.canvas.scale(-1.0F, 1.0F);
				Graphics.canvas.drawBitmap(pressedButtons[0], 0.0F, 0.0F, paint);
				Graphics.canvas.restore();
				Graphics.drawTextLines(tipLines, 375.0F, 310.0F, 24, 21, -16777216);
				paint.setColor(-1711276033);
				Graphics.canvas.drawCircle(610.0F, 432.0F, frameTick % 15L * 2L + 5L, paint);
				paint.setColor(-1);
				Graphics.drawBitmapAligned(pressedButtons[1],
						583.0F, blinkPhase + 345, 20);
				break;
			}

			case 8: {
				Graphics.canvas.save();
				Graphics.canvas.translate(315.0F - cameraX2, -cameraY2 + Stage.mapOffsetY - 180.0F);
				Graphics.canvas.scale(-1.0F, 1.0F);
				Graphics.canvas.drawBitmap(pressedButtons[0], 0.0F, 0.0F, paint);
				Graphics.canvas.restore();
				Graphics.drawTextLines(tipLines, 110.0F - cameraX2, -cameraY2 + Stage.mapOffsetY - 150.0F, 24, 21, -16777216);
				break;
			}

			case 9: {
				Graphics.canvas.save();
				Graphics.canvas.translate(480.0F, 265.0F);
				Graphics.canvas.scale(-1.0F, 1.0F);
				Graphics.canvas.drawBitmap(pressedButtons[0], 0.0F, 0.0F, paint);
				Graphics.canvas.restore();
				Graphics.drawTextLines(tipLines, 275.0F, 295.0F, 24, 21, -16777216);
				paint.setColor(-1711276033);
				Graphics.canvas.drawCircle(493.0F, 434.0F, frameTick % 15L * 2L + 5L, paint);
				paint.setColor(-1);
				Graphics.drawBitmapAligned(pressedButtons[1],
						470.0F, blinkPhase + 348, 20);
				break;
			}
			case 10: {
				Graphics.canvas.save();
				Graphics.canvas.translate(720.0F, 60.0F);
				Graphics.canvas.scale(-1.0F, 1.0F);
				Graphics.canvas.drawBitmap(pressedButtons[0], 0.0F, 0.0F, paint);
				Graphics.canvas.restore();
				Graphics.drawTextLines(tipLines, 515.0F, 90.0F, 24, 21, -16777216);
				paint.setColor(-1711276033);
				Graphics.canvas.drawCircle(751.0F, 200.0F, frameTick % 15L * 2L + 5L, paint);
				paint.setColor(-1);
				Graphics.drawBitmapAligned(pressedButtons[1],
						727.0F, blinkPhase + 110, 20);
				break;
			}
			case 11:
				Graphics.drawBitmapAligned(pressedButtons[0],
						560.0F - cameraX2, -cameraY2 + Stage.mapOffsetY - 210.0F, 20);
				Graphics.drawTextLines(tipLines, 570.0F - cameraX2,
						-cameraY2 + Stage.mapOffsetY - 180.0F, 24, 21, -16777216);
				break;

			case 20: {
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setColor(-1711276033);
				Graphics.canvas.drawCircle(308.0F, 283.0F, frameTick % 15L * 2L + 5L, paint);
				paint.setColor(-16586756);
				Graphics.canvas.drawRoundRect(new RectF(300.0F, 310.0F, 474.0F, 409.0F), 10.0F, 10.0F, paint);
				paint.setColor(-10461088);
				Graphics.canvas.drawRoundRect(new RectF(304.0F, 314.0F, 470.0F, 405.0F), 9.0F, 9.0F, paint);
				Graphics.drawTextLines(tipLines, 310.0F, 340.0F, 24, 21, -1);
				break;
			}
			case 21: {
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setColor(-1711276033);
				Graphics.canvas.drawCircle(116.0F, 162.0F, frameTick % 15L * 2L + 5L, paint);
				paint.setColor(-16586756);
				Graphics.canvas.drawRoundRect(new RectF(150.0F, 180.0F, 284.0F, 259.0F), 10.0F, 10.0F, paint);
				paint.setColor(-10461088);
				Graphics.canvas.drawRoundRect(new RectF(154.0F, 184.0F, 280.0F, 255.0F), 9.0F, 9.0F, paint);
				Graphics.drawTextLines(tipLines, 160.0F, 215.0F, 24, 21, -1);
				break;
			}
			case 22: {
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setColor(-1711276033);
				Graphics.canvas.drawCircle(644.0F, 428.0F, frameTick % 15L * 2L + 5L, paint);
				paint.setColor(-16586756);
				Graphics.canvas.drawRoundRect(new RectF(568.0F, 316.0F, 718.0F, 375.0F), 10.0F, 10.0F, paint);
				paint.setColor(-10461088);
				Graphics.canvas.drawRoundRect(new RectF(572.0F, 320.0F, 714.0F, 371.0F), 9.0F, 9.0F, paint);
				Graphics.drawTextLines(tipLines, 586.0F, 350.0F, 24, 21, -1);
				break;
			}
			case 23: {
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setColor(-1711276033);
				Graphics.canvas.drawCircle(46.0F, 30.0F, frameTick % 15L * 2L + 5L, paint);
				paint.setColor(-16586756);
				Graphics.canvas.drawRoundRect(new RectF(60.0F, 55.0F, 184.0F, 114.0F), 10.0F, 10.0F, paint);
				paint.setColor(-10461088);
				Graphics.canvas.drawRoundRect(new RectF(64.0F, 59.0F, 180.0F, 110.0F), 9.0F, 9.0F, paint);
				Graphics.drawTextLines(tipLines, 72.0F, 80.0F, 24, 21, -1);
				break;
			}
			case 24:
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setColor(-1711276033);
				Graphics.canvas.drawCircle(644.0F, 428.0F, frameTick % 15L * 2L + 5L, paint);
				paint.setColor(-16586756);
				Graphics.canvas.drawRoundRect(new RectF(548.0F, 306.0F, 722.0F, 385.0F), 10.0F, 10.0F, paint);
				paint.setColor(-10461088);
				Graphics.canvas.drawRoundRect(new RectF(552.0F, 310.0F, 718.0F, 381.0F), 9.0F, 9.0F, paint);
				Graphics.drawTextLines(tipLines, 560.0F, 336.0F, 24, 21, -1);
				break;
		}
	}

	void drawCoins() {
		switch (tutorialStep) {
			case 6:
				effectSheet.drawAnimFrame(coinType, (int) frameTick, 620.0F,
						Stage.mapOffsetY + Stage.defaultAlpha, (byte) 0);
				break;
			case 7:
				effectSheet.drawAnimFrame(coinType, (int) frameTick, 700.0F,
						Stage.mapOffsetY + Stage.defaultAlpha, (byte) 0);
				break;
			case 8:
				if (dirBuffer[0] < 3) {
					effectSheet.drawAnimFrame(coinType, (int) frameTick, 750.0F,
							Stage.mapOffsetY, (byte) 0);
				}
				if (dirBuffer[1] < 3) {
					effectSheet.drawAnimFrame(coinType, (int) frameTick, 650.0F,
							Stage.mapOffsetY + Stage.defaultAlpha, (byte) 0);
				}
				if (dirBuffer[2] < 3) {
					effectSheet.drawAnimFrame(coinType, (int) frameTick, 320.0F,
							Stage.mapOffsetY + Stage.defaultAlpha * 2, (byte) 0);
				}
				break;
		}
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			for (int wordIndex = 0; wordIndex < WordFilter.blockedWords.length; wordIndex++) {
				if (inputText.contains(WordFilter.blockedWords[wordIndex])) {
					inputText = "";
					return false;
				}
			}
			if (state == 2) {
				SaveData.getInstance().playerName = inputText;
				return false;
			}
			if (state == 7 || state == 5) {
				SaveData.getInstance().playerName = inputText;
				SaveData.getInstance().save();
				return false;
			}
		}
		return false;
	}
}
