package game.main;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import game.anim.Sprite;
import game.engine.BillingCallback;
import game.engine.Graphics;

public class GameView extends SurfaceView implements
		TextWatcher,
		SurfaceHolder.Callback,
		TextView.OnEditorActionListener,
		Runnable, BillingCallback, Clickable, ProgressListener {
	static long frameTick = 0L;

	static int screenWidth, screenHeight;
	public static byte cellSize = 25;
	public static Paint paint;

	public static String actionDir = "action/";
	public static String imageDir = "image/";
	public static String imageExt = ".png";
	public static boolean[] flags = new boolean[10];
	public static ColorMatrix dimMatrix = new ColorMatrix();

	public static boolean inBackground;

	PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, 3);

	Sprite spriteC;

	byte tabIndex;

	byte selectedSlot;

	float[] barWidth = new float[4];
	float[] barTarget = new float[4];

	float[] barSpeed = new float[4];

	String[] weaponNames = { "手雷+3", "子弹+33%", "无限手雷", "无限子弹",
			"三级跳" };

	String[] prices = { "1000", "3000", "3000", "8000", "8000" };
	byte comboCount;
	byte tutorialStep;

	float scrollOffset;
	Bitmap[] iconBitmaps2;
	public boolean running;

	void drawScreen() {
		SaveData data = SaveData.getInstance();
		Graphics.canvas.setDrawFilter(this.drawFilter);
		this.spriteC.drawAnimFrameFiltered(0, 0, 0.0F, 0.0F, false);

		byte weaponIndex;
		for (byte tab = 1; tab < 5; tab++) {
			if (this.tabIndex + 1 == tab) {
				this.spriteC.drawAnimFrameFiltered(0, tab, 0.0F, 0.0F, true);
			} else {
				this.spriteC.drawAnimFrameFiltered(0, tab, 0.0F, 0.0F, false);
			}
		}

		if (this.tabIndex == 0) {
			paint.setColor(-16777216);
			Graphics.fillRect(410.0F, 269.0F, 344.0F, 112.0F, paint);
			if (this.comboCount == 6) {
				this.spriteC.drawAnimFrameFiltered(0, 5, 0.0F, 0.0F, true);
			} else {
				this.spriteC.drawAnimFrameFiltered(0, 5, 0.0F, 0.0F, false);
			}

			float boxX = this.selectedSlot % 3 * 112 + 59;
			float boxY = this.selectedSlot / 3 * 64 + 133;
			paint.setColor(-16714761);
			Graphics.canvas.drawRoundRect(new RectF(boxX, boxY, boxX + 112.0F,
					boxY + 64.0F), 5.0F, 5.0F, paint);
			paint.setColor(-12630971);
			Graphics.canvas.drawRoundRect(new RectF(boxX + 2.0F, boxY + 2.0F,
					boxX + 110.0F, boxY + 62.0F), 5.0F, 5.0F, paint);

			for (byte slot = 0; slot < 15; slot = (byte) (slot + 1)) {
				int cellX = slot % 3 * 112 + 115;
				int cellY = slot / 3 * 64 + 165;
				this.gunSkinSheet.drawFrame(slot, cellX, cellY, (byte) 0);
				if (data.weaponUnlocks[slot]) {
					paint.setColor(-2293760);
					Graphics.setTextSize(18);
					this.spriteC.drawAnimFrame(0, 9, cellX - 9, cellY - 5,
							(byte) 0);
				}
			}

			this.playerSprite = Graphics.loadButtonAnimation("gun"
					+ (this.selectedSlot + 5));
			if (frameTick % 80L < 40L) {
				this.playerSprite.drawAnimFrameWithBitmap(1, (int) frameTick,
						580.0F, 235.0F, (byte) 0, Graphics.loadBitmap(actionDir
								+ "player" + data.difficulty + imageExt));
			} else {
				this.playerSprite.drawAnimFrameWithBitmap(4, (int) frameTick,
						580.0F, 235.0F, (byte) 0, Graphics.loadBitmap(actionDir
								+ "player" + data.difficulty + imageExt));
				this.playerSprite.drawAnimFrameWithBitmap(9, (int) frameTick,
						580.0F, 235.0F, (byte) 0, Graphics.loadBitmap(actionDir
								+ "player" + data.difficulty + imageExt));
			}

			if (this.comboCount == 7) {
				paint.setColorFilter(new ColorMatrixColorFilter(
						dimMatrix));
			}

			if (data.weaponUnlocks[this.selectedSlot]) {
				if (data.stage == this.selectedSlot + 5) {
					this.spriteC.drawFrame(8, 0.0F, 0.0F, (byte) 0);
				} else {
					this.spriteC.drawFrame(7, 0.0F, 0.0F, (byte) 0);
				}
			} else {
				this.spriteC.drawFrame(6, 0.0F, 0.0F, (byte) 0);
			}

			if (this.comboCount == 7) {
				paint.setColorFilter(null);
			}
		} else if (this.tabIndex == 1) {
			paint.setColor(-16777216);
			Graphics.fillRect(410.0F, 269.0F, 344.0F, 112.0F, paint);
			if (this.comboCount == 6) {
				this.spriteC.drawAnimFrameFiltered(0, 5, 0.0F, 0.0F, true);
			} else {
				this.spriteC.drawAnimFrameFiltered(0, 5, 0.0F, 0.0F, false);
			}

			Graphics.pushClipRect(68.0F, 142.0F, 308.0F, 295.0F);
			float boxX;
			float boxY;
			if (this.selectedSlot < 5) {
				boxX = this.selectedSlot % 3 * 110 + 75;
				boxY = 143.0F + this.scrollOffset + this.selectedSlot / 3 * 105;
			} else {
				boxX = (this.selectedSlot - 5) % 3 * 110 + 75;
				boxY = 353.0F + this.scrollOffset + (this.selectedSlot - 5) / 3
						* 105;
			}

			paint.setColor(-16714761);
			Graphics.canvas.drawRoundRect(new RectF(boxX, boxY, boxX + 82.0F,
					boxY + 90.0F), 5.0F, 5.0F, paint);
			paint.setColor(-12630971);
			Graphics.canvas.drawRoundRect(new RectF(boxX + 2.0F, boxY + 2.0F,
					boxX + 80.0F, boxY + 88.0F), 5.0F, 5.0F, paint);

			for (byte slot = 0; slot < 5; slot = (byte) (slot + 1)) {
				int cellX = slot % 3 * 110 + 115;
				int row = slot / 3;
				this.playerSprite = Graphics.loadButtonAnimation("gun" + slot);
				this.playerSprite.drawAnimFrameWithBitmap(0, (int) frameTick,
						cellX, 223.0F + this.scrollOffset + row * 105, (byte) 0,
						Graphics.loadBitmap(actionDir + "player" + slot
								+ imageExt));
				if (data.skinUnlocks[slot]) {
					paint.setColor(-2293760);
					Graphics.setTextSize(18);
					this.spriteC.drawAnimFrame(0, 9, slot % 3 * 112 + 90,
							200.0F + this.scrollOffset + row * 105, (byte) 0);
				}

				this.playerSprite.drawAnimFrameWithBitmap(0, (int) frameTick,
						cellX, 433.0F + this.scrollOffset + row * 105, (byte) 0,
						Graphics.loadBitmap(actionDir + "player" + (slot + 5)
								+ imageExt));
				if (data.skinUnlocks[slot + 5]) {
					paint.setColor(-2293760);
					Graphics.setTextSize(18);
					this.spriteC.drawAnimFrame(0, 9, slot % 3 * 112 + 90,
							410.0F + this.scrollOffset + row * 105, (byte) 0);
				}
			}

			Graphics.restore();
			this.playerSprite = Graphics.loadButtonAnimation("gun"
					+ this.selectedSlot % 5);
			if (frameTick % 80L < 40L) {
				this.playerSprite.drawAnimFrameWithBitmap(1, (int) frameTick,
						580.0F, 235.0F, (byte) 0, Graphics.loadBitmap(actionDir
								+ "player" + this.selectedSlot + imageExt));
			} else {
				this.playerSprite.drawAnimFrameWithBitmap(4, (int) frameTick,
						580.0F, 235.0F, (byte) 0, Graphics.loadBitmap(actionDir
								+ "player" + this.selectedSlot + imageExt));
				this.playerSprite.drawAnimFrameWithBitmap(9, (int) frameTick,
						580.0F, 235.0F, (byte) 0, Graphics.loadBitmap(actionDir
								+ "player" + this.selectedSlot + imageExt));
			}

			paint.setColor(-16768996);
			Graphics.fillRect(377.0F, 175.0F, 7.0F, 230.0F, paint);
			float scroll;
			if (this.scrollOffset > 0.0F) {
				scroll = 0.0F;
			} else {
				scroll = this.scrollOffset;
			}

			if (scroll < -110.0F) {
				scroll = 110.0F;
			} else {
				scroll = -scroll;
			}

			this.spriteC.drawFrame(55, 381.0F, 175.0F + 230.0F * (scroll / 110.0F),
					(byte) 0);
			if (this.comboCount == 7) {
				paint.setColorFilter(new ColorMatrixColorFilter(
						dimMatrix));
			}

			if (data.skinUnlocks[this.selectedSlot]) {
				if (data.difficulty == this.selectedSlot) {
					this.spriteC.drawFrame(8, 0.0F, 0.0F, (byte) 0);
				} else {
					this.spriteC.drawFrame(7, 0.0F, 0.0F, (byte) 0);
				}
			} else {
				this.spriteC.drawFrame(6, 0.0F, 0.0F, (byte) 0);
			}

			if (this.comboCount == 7) {
				paint.setColorFilter(null);
			}
		} else if (this.tabIndex == 2) {
			if (this.comboCount == 6) {
				this.spriteC.drawAnimFrameFiltered(0, 5, 0.0F, 0.0F, true);
			} else {
				this.spriteC.drawAnimFrameFiltered(0, 5, 0.0F, 0.0F, false);
			}

			if (this.comboCount == 7) {
				paint.setColorFilter(new ColorMatrixColorFilter(
						dimMatrix));
			}

			if (data.mapUnlocks[this.selectedSlot]) {
				if (data.coinBonus == this.selectedSlot) {
					this.spriteC.drawFrame(8, 0.0F, 0.0F, (byte) 0);
				} else {
					this.spriteC.drawFrame(7, 0.0F, 0.0F, (byte) 0);
				}
			} else {
				this.spriteC.drawFrame(6, 0.0F, 0.0F, (byte) 0);
			}

			float boxX = this.selectedSlot % 3 * 107 + 88;
			float boxY = this.selectedSlot / 3 * 80 + 144;
			paint.setColor(-16714761);
			Graphics.canvas.drawRoundRect(new RectF(boxX, boxY, boxX + 64.0F,
					boxY + 70.0F), 5.0F, 5.0F, paint);
			paint.setColor(-12630971);
			Graphics.canvas.drawRoundRect(new RectF(boxX + 2.0F, boxY + 2.0F,
					boxX + 62.0F, boxY + 68.0F), 5.0F, 5.0F, paint);

			for (byte slot = 0; slot < 5; slot = (byte) (slot + 1)) {
				Graphics.drawBitmapTransformed(avatarBitmap, slot * 50, 0, 50,
						50, 1.0F, 1.0F, slot % 3 * 107 + 118, slot / 3 * 80
								+ 180);
				if (data.mapUnlocks[slot]) {
					this.spriteC.drawAnimFrame(0, 9, slot % 3 * 107 + 100,
							slot / 3 * 80 + 188, (byte) 0);
				}
			}

			Graphics.drawBitmapTransformed(avatarBitmap, this.selectedSlot * 50,
					0, 50, 50, 1.4F, 1.4F, 578.0F, 206.0F);
			if (this.comboCount == 7) {
				paint.setColorFilter(null);
			}
		} else if (this.tabIndex == 3) {
			paint.setColor(-16777216);
			Graphics.fillRect(49.0F, 121.0F, 702.0F, 340.0F, paint);
			this.spriteC.drawAnimFrame(5, 0, 0.0F, 0.0F, (byte) 0);

			byte item;
			for (item = 1; item < 8; item = (byte) (item + 1)) {
				this.spriteC.drawAnimFrameFiltered(5, item, 0.0F, 0.0F, item
						+ 10 == this.comboCount);
			}

			paint.setColor(-2560);
			paint.setTextSize(24.0F);
			String[] priceLabels = new String[] { "4\u00a5", "8\u00a5", "15\u00a5", "20\u00a5" };

			for (item = 0; item < 4; item = (byte) (item + 1)) {
				Graphics.drawTextAligned(priceLabels[item], item * 178 + 105, 267.0F,
						3, paint);
			}

			priceLabels[0] = "29\u00a5";
			priceLabels[1] = "18\u00a5";
			priceLabels[2] = "30\u00a5";

			for (item = 0; item < 3; item = (byte) (item + 1)) {
				Graphics.drawTextAligned(priceLabels[item], item * 178 + 195, 440.0F,
						3, paint);
			}

			paint.setTextSize(22.0F);
			String[] packLabels = new String[] { "4000金币", "9000金币", "20000金币",
					"25000金币" };

			for (item = 0; item < 4; item = (byte) (item + 1)) {
				Graphics.drawTextAligned(packLabels[item], item * 178 + 130, 152.0F,
						3, paint);
			}

			packLabels = new String[] { "金币大礼包", "超值礼包", "VIP礼包" };

			for (item = 0; item < 3; item = (byte) (item + 1)) {
				Graphics.drawTextAligned(packLabels[item], item * 178 + 221, 323.0F,
						3, paint);
			}

			if (SaveData.getInstance().tempSlots[0] == 1) {
				Graphics.fillRectColor(-16777216, 316.0F, 295.0F, 170.0F,
						170.0F, paint);
			}

			if (SaveData.getInstance().tempSlots[1] == 1) {
				Graphics.fillRectColor(-16777216, 496.0F, 295.0F, 170.0F, 170.0F, paint);
			}
		}

		if (this.tabIndex < 2) {
			paint.setColor(-20457);
			Graphics.setTextSize(20);
			Graphics.drawTextAligned("威力", 475.0F, 286.0F, 8, paint);
			Graphics.drawTextAligned("射速", 475.0F, 311.0F, 8, paint);
			Graphics.drawTextAligned("子弹", 475.0F, 336.0F, 8, paint);
			Graphics.drawTextAligned("后座力", 475.0F, 361.0F, 8, paint);
			if (this.tabIndex == 0) {
				weaponIndex = (byte) (this.selectedSlot + 5);
			} else {
				weaponIndex = (byte) (this.selectedSlot % 5);
			}

			Graphics.drawTextAligned("金币:" + data.weapons[weaponIndex].getLevel(),
					734.0F, 151.0F, 8, paint);
			Graphics.drawTextAligned("" + data.weapons[weaponIndex].index,
					433.0F, 153.0F, 4, paint);
			paint.setColor(-16698835);
			Graphics.fillRect(485.0F, 270.0F, 235.0F, 18.0F, paint);
			Graphics.fillRect(485.0F, 295.0F, 235.0F, 18.0F, paint);
			Graphics.fillRect(485.0F, 320.0F, 235.0F, 18.0F, paint);
			Graphics.fillRect(485.0F, 345.0F, 235.0F, 18.0F, paint);
			Graphics.canvas.drawCircle(720.0F, 279.0F, 9.0F, paint);
			Graphics.canvas.drawCircle(720.0F, 304.0F, 9.0F, paint);
			Graphics.canvas.drawCircle(720.0F, 329.0F, 9.0F, paint);
			Graphics.canvas.drawCircle(720.0F, 354.0F, 9.0F, paint);
			paint.setColor(-16646146);

			// stat bars slide towards their target width
			for (byte bar = 0; bar < 4; bar = (byte) (bar + 1)) {
				Graphics.fillRect(485.0F, bar * 25 + 270, this.barWidth[bar],
						18.0F, paint);
				Graphics.pushClipRect(484.0F + this.barWidth[bar], bar * 25
						+ 270, 19.0F, 19.0F);
				Graphics.canvas.drawCircle(484.0F + this.barWidth[bar], bar
						* 25 + 279, 9.0F, paint);
				Graphics.restore();
				if (this.barWidth[bar] < this.barTarget[bar]) {
					this.barWidth[bar] += this.barSpeed[bar];
					if (this.barWidth[bar] > this.barTarget[bar]) {
						this.barWidth[bar] = this.barTarget[bar];
					}
				} else if (this.barWidth[bar] > this.barTarget[bar]) {
					this.barWidth[bar] += this.barSpeed[bar];
					if (this.barWidth[bar] < this.barTarget[bar]) {
						this.barWidth[bar] = this.barTarget[bar];
					}
				}
			}
		} else if (this.tabIndex == 2) {
			paint.setColor(-20457);
			Graphics.setTextSize(20);
			Graphics.drawTextAligned("金币:" + this.prices[this.selectedSlot],
					734.0F, 151.0F, 8, paint);
			Graphics.drawTextAligned(this.weaponNames[this.selectedSlot],
					432.0F, 153.0F, 4, paint);
			Graphics.drawTextAligned(this.skillDescriptions[this.selectedSlot],
					440.0F, 335.0F, 4, paint);
			Graphics.drawTextAligned("道具描述", 432.0F, 300.0F, 4,
					paint);
		}

		paint.setColor(-1);
		Graphics.setTextSize(28);
		Graphics.drawNumber(this.iconBitmaps2[0], SaveData.currentSeed(), screenWidth - 84, 18, 10, 2, 0);
		if (this.tabIndex < 3) {
			float offsetY = 0.0F;
			float offsetX = 0.0F;

			// markers running around a 110 x 70 rectangle, one step per frame
			for (byte marker = 0; marker < 4; marker = (byte) (marker + 1)) {
				int phase = (int) ((frameTick + marker * 4) % 80L);
				Graphics.save();
				int step = phase % 20;
				switch (phase / 20) {
				case 0:
					offsetX = step / 20.0F * 110.0F;
					offsetY = 0.0F;
					break;
				case 1:
					offsetY = step / 20.0F * 70.0F;
					offsetX = 110.0F;
					break;
				case 2:
					offsetY = 70.0F;
					offsetX = (20 - step) / 20.0F * 110.0F;
					break;
				case 3:
					offsetY = (20 - step) / 20.0F * 70.0F;
					offsetX = 0.0F;
				}

				Graphics.canvas.translate(415.0F + offsetX, 386.0F + offsetY);
				Graphics.canvas.scale(0.8F - marker * 0.1F, 0.8F - marker * 0.1F);
				this.spriteC.drawFrame(62, 0.0F, 0.0F, (byte) 0);
				Graphics.restore();
			}
		}

		if (this.tutorialStep > 0) {
			this.drawStageOverlay();
		} else if (this.activeStage >= 0) {
			this.drawStageAnim();
		}

		Graphics.canvas.setDrawFilter(null);
	}

	Sprite playerSprite;
	Sprite gunSkinSheet;

	byte activeStage;
	Bitmap avatarBitmap;

}
