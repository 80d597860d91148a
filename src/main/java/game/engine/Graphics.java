/*
 * Static drawing helpers that all draw onto one shared Canvas, using whatever canvas it holds when
 * each call runs. Bitmaps load lazily from the activity's assets through openAsset and are cached
 * by path. Sprites are built from those bitmaps and cached by name. The alignment helpers read the
 * anchor bits listed below and shift the point before drawing.
 */
package game.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Vector;

import game.anim.Sprite;
import game.main.GameView;
import game.main.MainActivity;

/**
 * 绘图工具类, 锚点沿用J2ME的定义:
 * 1 水平居中, 2 垂直居中, 4 左, 8 右, 16 上, 32 下
 */
public class Graphics {
	/**
	 * Set from outside; every drawing helper here uses it, so it must be assigned before any of
	 * them runs.
	 */
	public static Canvas canvas;
	// 图片缓存 (路径 -> 图片)
	static Hashtable<String, Bitmap> bitmaps = new Hashtable<String, Bitmap>();
	// 动画缓存 (名称 -> 精灵)
	static Hashtable<String, Sprite> animations = new Hashtable<String, Sprite>();

	public static void save() {
		canvas.save();
	}

	public static void restore() {
		canvas.restore();
	}

	// 保存画布并裁剪, 需调用restore()结束
	public static void pushClipRect(float x, float y, float w, float h) {
		canvas.save();
		canvas.clipRect(x, y, x + w, y + h);
	}

	// 打开assets中的文件, 失败返回null
	public static InputStream openAsset(String path) {
		try {
			return MainActivity.instance.getAssets().open(path);
		} catch (Exception e) {
			System.out.println("找不到资源:" + path);
			return null;
		}
	}

	/**
	 * Only successful decodes are cached, so a missing or undecodable path is tried again on every
	 * call.
	 */
	public static Bitmap loadBitmap(String path) {
		Bitmap bmp = bitmaps.get(path);
		if (bmp == null) {
			InputStream in = openAsset(path);
			if (in == null) {
				return null;
			}
			bmp = BitmapFactory.decodeStream(in);
			try {
				in.close();
			} catch (Exception e) {
			}
			if (bmp != null) {
				bitmaps.put(path, bmp);
			}
		}
		return bmp;
	}

	public static void removeBitmap(String path) {
		bitmaps.remove(path);
	}

	// 只清空缓存, 不回收图片(精灵可能还在使用)
	public static void clearBitmapCache() {
		bitmaps.clear();
	}

	/**
	 * Frame images resolve to actionDir + image + imageExt, and the sprite data to actionDir +
	 * name + ".act". A cached sprite is returned by name alone, so a later call with different
	 * images still gets the first sprite.
	 */
	public static Sprite loadAnimation(String name, String[] images) {
		Sprite sprite = animations.get(name);
		if (sprite == null) {
			Bitmap[] bmps = new Bitmap[images.length];
			for (int i = 0; i < images.length; i++) {
				bmps[i] = loadBitmap(GameView.actionDir + images[i] + GameView.imageExt);
			}
			sprite = new Sprite(GameView.actionDir + name + ".act", bmps);
			animations.put(name, sprite);
		}
		return sprite;
	}

	// 枪的动画: 第0张图片在绘制时由drawAnimFrameWithBitmap传入
	public static Sprite loadButtonAnimation(String name) {
		Sprite sprite = animations.get(name);
		if (sprite == null) {
			sprite = new Sprite(GameView.actionDir + name + ".act", new Bitmap[1]);
			animations.put(name, sprite);
		}
		return sprite;
	}

	public static void clearAnimationCache() {
		animations.clear();
	}

	public static void setTextSize(float size) {
		GameView.paint.setTextSize(size);
	}

	/**
	 * Bits 1 and 8 shift x by the measured width. The vertical bits use font metrics, where ascent
	 * is negative. With ascent -20 and descent 5, anchor 2 moves y by +7.5 so the text is centred
	 * on y. Anchor 16 moves y by +20 so the top sits on y. With no vertical bit, y stays the
	 * baseline.
	 */
	public static void drawTextAligned(String text, float x, float y, int anchor, Paint paint) {
		if ((anchor & 1) != 0) {
			x -= paint.measureText(text) / 2;
		} else if ((anchor & 8) != 0) {
			x -= paint.measureText(text);
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		if ((anchor & 2) != 0) {
			y -= (fm.ascent + fm.descent) / 2;
		} else if ((anchor & 16) != 0) {
			y -= fm.ascent;
		} else if ((anchor & 32) != 0) {
			y -= fm.descent;
		}
		canvas.drawText(text, x, y, paint);
	}

	// 按宽度逐字折行, 遇到'\n'强制换行
	public static String[] wrapText(String text, int width) {
		Vector<String> lines = new Vector<String>();
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				lines.add(text.substring(start, i));
				start = i + 1;
			} else if (i > start && GameView.paint.measureText(text, start, i + 1) > width) {
				lines.add(text.substring(start, i));
				start = i;
			}
		}
		// Empty text yields one empty line. Text ending in '\n' adds no empty last line, because
		// start then equals the length and lines is not empty.
		if (start < text.length() || lines.isEmpty()) {
			lines.add(text.substring(start));
		}
		return lines.toArray(new String[lines.size()]);
	}

	public static void drawTextLines(String[] lines, float x, float y, int lineHeight, int size, int color) {
		GameView.paint.setTextSize(size);
		GameView.paint.setColor(color);
		for (int i = 0; i < lines.length; i++) {
			canvas.drawText(lines[i], x, y + i * lineHeight, GameView.paint);
		}
	}

	/**
	 * Anchors 4 and 16 need no shift, since drawBitmap already puts the top-left corner at (x, y).
	 */
	public static void drawBitmapAligned(Bitmap bmp, float x, float y, int anchor) {
		if ((anchor & 1) != 0) {
			x -= bmp.getWidth() / 2f;
		} else if ((anchor & 8) != 0) {
			x -= bmp.getWidth();
		}
		if ((anchor & 2) != 0) {
			y -= bmp.getHeight() / 2f;
		} else if ((anchor & 32) != 0) {
			y -= bmp.getHeight();
		}
		canvas.drawBitmap(bmp, x, y, GameView.paint);
	}

	// 把图片的(sx, sy, sw, sh)区域缩放后以(x, y)为中心绘制
	public static void drawBitmapTransformed(Bitmap bmp, int sx, int sy, int sw, int sh,
			float scaleX, float scaleY, float x, float y) {
		// Translating before scaling keeps the centre at (x, y), and the destination rectangle,
		// centred on the origin, scales around it.
		canvas.save();
		canvas.translate(x, y);
		canvas.scale(scaleX, scaleY);
		canvas.drawBitmap(bmp, new Rect(sx, sy, sx + sw, sy + sh),
				new RectF(-sw / 2f, -sh / 2f, sw / 2f, sh / 2f), GameView.paint);
		canvas.restore();
	}

	/**
	 * 用数字图片绘制数字
	 * 
	 * @param glyphs
	 *            图片中的数字个数(0~9)
	 * @param gap
	 *            数字间距
	 * @param align
	 *            0:从x开始 1:以x为中心
	 */
	public static void drawNumber(Bitmap digits, int value, float x, float y, int glyphs, int gap, int align) {
		// The sign is dropped. With a 100-pixel-wide strip and glyphs 10, gw is 10. Value 42 with
		// gap 2 and align 1 spans 2 × 12 − 2 = 22 pixels, so x moves left by 11.
		String s = String.valueOf(Math.abs(value));
		int gw = digits.getWidth() / glyphs;
		int gh = digits.getHeight();
		if (align == 1) {
			x -= (s.length() * (gw + gap) - gap) / 2f;
		}
		for (int i = 0; i < s.length(); i++) {
			int d = s.charAt(i) - '0';
			canvas.save();
			// The clip exposes one cell, and the strip is drawn shifted left by d × gw so that
			// digit d lands in it.
			canvas.clipRect(x, y, x + gw, y + gh);
			canvas.drawBitmap(digits, x - d * gw, y, GameView.paint);
			canvas.restore();
			x += gw + gap;
		}
	}

	public static void fillRect(float x, float y, float w, float h, Paint paint) {
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	public static void fillRectColor(int color, float x, float y, float w, float h, Paint paint) {
		paint.setColor(color);
		fillRect(x, y, w, h, paint);
	}

	public static void drawRectOutline(float x, float y, float w, float h, Paint paint) {
		// The caller's style is put back after stroking, so the paint leaves as it came.
		Paint.Style style = paint.getStyle();
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + w, y + h, paint);
		paint.setStyle(style);
	}

	public static boolean pointInRect(float px, float py, float x, float y, float w, float h) {
		// Half-open: points on the right and bottom edges are outside.
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	public static boolean rectsIntersect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// The comparisons are strict, so rectangles that only share an edge do not intersect.
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	public static String urlEncode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	public static double toRadians(double degrees) {
		return degrees * Math.PI / 180.0;
	}
}
