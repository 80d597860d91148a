package game.main;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import game.anim.Sprite;
import game.engine.BillingCallback;
import game.engine.Graphics;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameView extends SurfaceView implements TextWatcher,
		SurfaceHolder.Callback, TextView.OnEditorActionListener, Runnable, BillingCallback, Clickable, ProgressListener {

	static int screenWidth;
	static int screenHeight;

	/**
	 * 绘制2可操作的人物
	 */
	void drawPlayers() {
		String key;
		Graphics.save();
		Graphics.canvas.translate(-cameraX2, -cameraY2);
		background.drawLayers();

		Graphics.restore();
		Graphics.canvas.setDrawFilter(drawFilter);
		frontSprite.drawAnimFrame(0, 0, 0, 0, (byte) 0);
		if (gridCol == 0)
			frontSprite.drawAnimFrame(0, 1, 0, 0, (byte) 0);
		else
			frontSprite.drawAnimFrame(0, 2, 0, 0, (byte) 0);

		frontSprite.drawAnimFrameFiltered(0, 3, 0, 0, comboCount == 3);
		frontSprite.drawAnimFrameFiltered(0, 4, 0, 0, comboCount == 1);

		key = actionDir + "player0" + imageExt;
		playerSprite.drawAnimFrameWithBitmap(0, (int) frameTick, (screenWidth - 150) >> 1, 280, (byte) 0, Graphics.loadBitmap(key));

		key = actionDir + "player5" + imageExt;
		playerSprite.drawAnimFrameWithBitmap(0, (int) frameTick, (screenWidth + 150) >> 1, 280, (byte) 0, Graphics.loadBitmap(key));

		Graphics.canvas.setDrawFilter(null);
		Graphics.setTextSize(28);

		paint.setColor(0xffffffff);
		Graphics.drawTextAligned(GameData.getInstance().playerName, screenWidth >> 1, 140, 3, paint);

	}

	void drawServicePanel() {
		float y;
		Graphics.save();
		Graphics.canvas.translate(-cameraX2, -cameraY2);
		background.drawLayers();
		Graphics.restore();
		Graphics.canvas.setDrawFilter(drawFilter);
		uiSheet.drawAnimFrame(1, 9, 0, 0, (byte) 0);
		paint.setColor(0xff000000);
		Graphics.fillRect(48, 90, 704, 338, paint);

		paint.setColor(0xff00201c);
		Graphics.fillRect(695, 120, 7, 270, paint);

		y = scrollOffset > 0 ? 0 : scrollOffset;
		y = y < -260 ? 260 : -y;
		uiSheet.drawFrame(55, 699, 120 + y / 260 * 270, (byte) 0);

		Graphics.pushClipRect(100, 98, 650, 320);
		paint.setColor(0xffdbd90a);
		paint.setTextSize(20);
		Graphics.drawTextAligned(billingCode, 280, 126 + scrollOffset, 3, paint);

		Graphics.canvas.drawLine(210, 127 + scrollOffset, 350, 127 + scrollOffset, paint);

		Graphics.drawTextAligned("1234567890", 210, 152 + scrollOffset, 4, paint);

		Graphics.drawTextLines(helpLines, 105, 188 + scrollOffset, 26, 20, 0xffa7a7a7);

		Graphics.drawTextAligned(" 客服电话:", 105, 126 + scrollOffset, 4, paint);
		Graphics.drawTextAligned("  客服QQ : ", 105, 152 + scrollOffset, 4, paint);
		Graphics.drawTextAligned("  开 发 商: 示例工作室", 105, 786 + scrollOffset, 4, paint);

	}

	byte gridCol;
	JSONObject rankData;
	Bitmap avatarBitmap;
	byte matchState;
	byte dashTimer;
	byte tabIndex;
	float scrollOffset;
	byte selectedRankType;

	void drawRankPanel() {
		Bitmap pb;
		GameData gd = GameData.getInstance();
		try {
			Graphics.canvas.setDrawFilter(drawFilter);
			uiSheet.drawAnimFrame(4, 0, 0, 0, (byte) 0);
			paint.setColor(0xff000000);
			Graphics.fillRect(411, 123, 342, 263, paint);

			uiSheet.drawAnimFrame(4, 1, 0, 0, (byte) 0);
			uiSheet.drawAnimFrameFiltered(4, 2, 0, 0, tabIndex == 0);
			uiSheet.drawAnimFrameFiltered(4, 3, 0, 0, tabIndex == 1);
			uiSheet.drawAnimFrameFiltered(4, 4, 0, 0, tabIndex == 2);
			uiSheet.drawAnimFrameFiltered(4, 9, 0, 0, comboCount == 5);
			uiSheet.drawAnimFrameFiltered(4, 10, 0, 0, comboCount == 6);

			if (selectedRankType == 1) {
				uiSheet.drawAnimFrame(4, 5, 0, 0, (byte) 0);
				uiSheet.drawAnimFrame(4, 8, 0, 0, (byte) 0);
			} else {
				uiSheet.drawAnimFrame(4, 6, 0, 0, (byte) 0);
				uiSheet.drawAnimFrame(4, 7, 0, 0, (byte) 0);
			}

			if (tabIndex == 2) // challenge tab
				uiSheet.drawAnimFrame(4, 12, 0, 0, (byte) 0);
			else
				uiSheet.drawAnimFrame(4, 11, 0, 0, (byte) 0);

			if (gd.stage > 4) {
				Graphics.fillRectColor(0xff211c19, 616, 270, 100, 36, paint);
				gunSkinSheet.drawFrame(gd.stage - 5, 667, 286, (byte) 0);
			}

			if (gd.coinBonus >= 0) {
				Graphics.fillRectColor(0xff211c19, 616, 177, 100, 42, paint);
				gunSkinSheet.drawFrame(gd.coinBonus, 667, 286, (byte) 0);
				Graphics.drawBitmapTransformed(avatarBitmap, 50 * gd.coinBonus, 0, 50, 50, 1, 1, 667, 198);
			}

			pb = Graphics.loadBitmap(actionDir + "player" + GameData.getInstance().characterIndex + imageExt);
			playerSprite.drawAnimFrameWithBitmap(0, (int) frameTick, 510, 285, (byte) 0, pb);
			Graphics.drawNumber(iconBitmaps2[0], GameData.currentSeed(), screenWidth - 84, 18, 10, 2, 0);

			Graphics.setTextSize(22);
			paint.setColor(0xffffb017);
			Graphics.drawTextAligned(GameData.getInstance().playerName, 515, 184, 3, paint);
			Graphics.drawTextAligned(GameData.getInstance().playerName, 514, 183, 3, paint);
			Graphics.drawTextAligned(GameData.getInstance().playerName, 514, 183, 3, paint);

			Graphics.setTextSize(28);
			if (dashTimer == 0) {
				String key = "加载中";
				for (int i = 0; i < (frameTick / 5) % 4; i++)
					key = key + ".";

				Graphics.drawTextAligned(key, 224, 337, 3, paint);
			} else if (matchState > 0) {
				String key = "玩家匹配中";
				for (int i = 0; i < (frameTick / 5) % 4; i++)
					key = key + ".";

				Graphics.drawTextAligned(key, 224, 337, 3, paint);
			} else if (dashTimer == 1) {
				paint.setColor(0xffffffff);
				Graphics.setTextSize(22);
				JSONArray ja;
				if (tabIndex == 0) { // 	排行
					ja = rankData.getJSONArray("rank");
					Graphics.pushClipRect(60, 207, 340, 247);
					for (byte i = 0; i < ja.length(); i++) {
						Graphics.drawTextAligned(String.valueOf(i + 1) + "  ", 70, 227 + scrollOffset + i * 31, 4, paint);
						Graphics.drawTextAligned(ja.getJSONArray(i).getString(0), 130, 227 + scrollOffset + i * 31, 4, paint);
						Graphics.drawTextAligned(String.valueOf(ja.getJSONArray(i).getInt(1)), 360, 227 + scrollOffset + i * 31, 8, paint);
					}
					Graphics.restore();
				} else if (tabIndex == 1) { // my rank
					ja = rankData.getJSONArray("my");
					int score = ja.getInt(2);
					String key = "无";
					if (score > 9999)
						key = String.valueOf(score / 10000) + "万+";
					else if (score > 0)
						key = String.valueOf(score);
					Graphics.drawTextAligned(key, 70, 228, 4, paint);
					Graphics.drawTextAligned(gd.playerName, 130, 228, 4, paint);
					Graphics.drawTextAligned(rankData.getJSONArray("my").getString(1), 360, 228, 8, paint);
				} else if (tabIndex == 2) { // challenge list
					ja = rankData.getJSONArray("rank");
					Graphics.pushClipRect(60, 207, 340, 247);
					for (byte i = 0; i < ja.length(); i++) {
						Graphics.drawTextAligned(String.valueOf(i + 1) + "  ", 70, 228 + scrollOffset + i * 31, 4, paint);
						Graphics.drawTextAligned(ja.getJSONArray(i).getString(0), 130, 228 + scrollOffset + i * 31, 4, paint);
						Graphics.drawTextAligned("挑战", 360, 228 + scrollOffset + i * 31, 8, paint);
					}
					Graphics.restore();
				}

				paint.setColor(0xff00201c);
				Graphics.fillRect(377, 218, 7, 225, paint);

				float y = scrollOffset > 0 ? 0 : scrollOffset;
				y = y < -2820 ? 2820 : -y;
				uiSheet.drawFrame(55, 381, 218 + y / 2820 * 220, (byte) 0);

				float j, k;
				j = 0;
				k = 0;
				// four markers running around a rectangle, each a little behind and smaller
				for (byte i = 0; i < 4; i++) {
					int jk = (int) ((frameTick + 4 * i) % 80);
					Graphics.save();
					int step = jk % 20;
					switch (jk / 20) {
					case 0:
						k = step / 20f * 110;
						j = 0;
						break;
					case 1:
						j = step / 20f * 70;
						k = 110;
						break;
					case 2:
						j = 70;
						k = (20 - step) / 20f * 110;
						break;
					case 3:
						j = (20 - step) / 20f * 70;
						k = 0;
						break;
					}
					Graphics.canvas.translate(415 + k, 386 + j);
					Graphics.canvas.scale(0.8f - 0.1f * i, 0.8f - 0.1f * i);
					uiSheet.drawFrame(62, 0, 0, (byte) 0);
					Graphics.restore();
				}
				Graphics.canvas.setDrawFilter(null);

			} else {
				Graphics.drawTextAligned("无法连接到网路", 205, 300, 3, paint);
			}
			drawStageAnim();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static float cameraY2;
	public static float cameraX2;
	public static Paint paint;

	PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	static long frameTick = 0;

	public static byte cellSize = 25;

	public static int frameDelay = 51;
	public static String actionDir = "action/";
	public static String imageExt = ".png";
	public static boolean flags[] = new boolean[10];

	Sprite playerSprite;
	Sprite uiSheet;
	Sprite gunSkinSheet;
	Sprite frontSprite;
	Level background;
	Bitmap[] iconBitmaps2;

	public boolean running;
	byte comboCount;
	String billingCode = "012345678901";

}
