/*
 * Loads a sprite description from a binary asset and draws its frames onto Graphics.canvas using
 * the given sheet bitmaps. The constructor reads three sections in order: rectangles grouped by
 * bank, frames built from parts, and animations listing which frame to show at what offset. An
 * animation step picks a frame by index, a frame part picks a rectangle by bank and index, and the
 * same bank picks the bitmap, so bitmaps needs an entry for every bank the parts use. The drawAnim
 * methods wrap the step index and hand off to one of the three frame-drawing methods.
 */
package game.anim;

import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;

import java.io.DataInputStream;
import java.io.InputStream;

import game.engine.Graphics;
import game.main.GameView;

public class Sprite {
	/**
	 * Indexed by FramePart.bank; recycle() sets it to null, after which no draw method may be
	 * called.
	 */
	public Bitmap[] bitmaps;
	SourceRect[][] rects; // 雪碧图片的矩形区域配置
	FrameData[] frames; // 帧内容配置
	AnimFrame[][] animations; // 动画配置

	/**
	 * 
	 * @param config
	 *            配置文件
	 * @param bitmaps
	 *            雪碧图片数组
	 */
	public Sprite(String config, Bitmap[] bitmaps) {
		this.bitmaps = bitmaps;

		// Any read error, including EOFException from a truncated file, is logged with the asset
		// name and rethrown as an unchecked exception.
		InputStream inputStrm = Graphics.openAsset(config);
		try (DataInputStream dataInputStream = new DataInputStream(inputStrm)) {
			// 读取bank的数量
			short bankSize = dataInputStream.readShort();
			// Each bank is a short count followed by that many 12-byte SourceRect records; banks
			// may differ in length.
			this.rects = new SourceRect[bankSize][];
			for (int i = 0; i < bankSize; i++) {
				short bankRectSize = dataInputStream.readShort();
				this.rects[i] = new SourceRect[bankRectSize];
				for (int j = 0; j < bankRectSize; j++)
					this.rects[i][j] = new SourceRect(dataInputStream);
			}
			// 动画帧 size
			short frameSize = dataInputStream.readShort();
			// new 动画帧 数组
			this.frames = new FrameData[frameSize];
			for (int i = 0; i < this.frames.length; ++i) {
				this.frames[i] = new FrameData(dataInputStream);
			}
			// 动画 size
			frameSize = dataInputStream.readShort();
			// new 动画 数组
			this.animations = new AnimFrame[frameSize][];
			for (int i = 0; i < this.animations.length; ++i) {
				// Each animation is a short count of steps followed by that many 9-byte AnimFrame
				// records.
				short cnt = dataInputStream.readShort();
				this.animations[i] = new AnimFrame[cnt];
				for (int j = 0; j < this.animations[i].length; ++j) {
					AnimFrame af = new AnimFrame(dataInputStream);
					this.animations[i][j] = af;
				}
			}
		} catch (Exception ex) {
			System.out.println("加载sprite错误:" + config);
			throw new RuntimeException(config, ex);
		}

	}

	/**
	 * An out-of-range i throws ArrayIndexOutOfBoundsException, unlike drawAnimFrame, which ignores
	 * an index past the end.
	 */
	public int getFrameCount(int i) { // i:动画的序号
		return this.animations[i].length;
	}

	/**
	 * Recycles every non-null sheet bitmap, including one installed by drawFrameWithBitmap, then
	 * drops the array.
	 */
	public void recycle() {
		for (int i = 0; i < this.bitmaps.length; ++i) {
			if (this.bitmaps[i] != null) {
				this.bitmaps[i].recycle();
			}
		}
		this.bitmaps = null;
	}

	/**
	 * Draws frame frameIndex with its origin at (x, y); a negative mirror draws it flipped
	 * horizontally about x, and any other value draws it as stored.
	 */
	public void drawFrame(int frameIndex, float x, float y, byte mirror) {
		FrameData frame = this.frames[frameIndex];
		// The outer translate is undone by the final Graphics.restore(), and each part sits inside
		// its own save/restore pair, so these calls must stay balanced.
		Graphics.save();
		Graphics.canvas.translate(x, y);

		// 翻转
		if (mirror >= 0) {
			for (int i = 0; i < frame.parts.length; ++i) {
				FramePart framePart = frame.parts[i];
				// 应该根据img的配置索引找出原图对应的区域
				SourceRect rect = this.rects[framePart.bank][framePart.index];

				Graphics.save();
				// 设置x,y坐标
				Graphics.canvas
						.translate(framePart.x, framePart.y);
				// 设置旋转的角度
				Graphics.canvas.rotate(framePart.rotation);
				// 设置缩放
				Graphics.canvas.scale(framePart.scaleX, framePart.scaleY);

				// Clip and draw together show one region: the bitmap is offset so sheet pixel
				// (bitmapX, bitmapY) lands on the clip's top-left (-pivotX, -pivotY). With bitmapX
				// 64, bitmapY 32, right 16, bottom 24 and pivot (8, 24), the clip is (-8, -24, 8,
				// 0), only sheet pixels 64..80 by 32..56 show, and the pivot sits at the part's
				// position.
				Graphics.canvas.clipRect(-rect.pivotX, -rect.pivotY, rect.right
						- rect.pivotX, rect.bottom - rect.pivotY);

				// 重划精灵图的指定区域
				Graphics.canvas.drawBitmap(this.bitmaps[framePart.bank],
						-rect.bitmapX - rect.pivotX, -rect.bitmapY
								- rect.pivotY, GameView.paint);
				Graphics.restore();
			}
		} else {
			// Mirroring negates the part's x, its rotation and its horizontal scale, reflecting it
			// about the frame's vertical axis.
			for (int i = 0; i < frame.parts.length; ++i) {
				FramePart framePart = frame.parts[i];
				SourceRect rect = this.rects[framePart.bank][framePart.index];
				Graphics.save();
				// A part whose own scaleX is not positive is shifted a further rect.right (the
				// region width) to the left: with x 10 and width 16 the translate is -26 instead
				// of -10.
				if (framePart.scaleX > 0) {
					Graphics.canvas
							.translate(-framePart.x, framePart.y);
				} else {
					Graphics.canvas.translate(-framePart.x - rect.right,
							framePart.y);
				}
				Graphics.canvas.rotate(-framePart.rotation);
				Graphics.canvas.scale(-framePart.scaleX, framePart.scaleY);
				Graphics.canvas.clipRect(-rect.pivotX, -rect.pivotY, rect.right
						- rect.pivotX, rect.bottom - rect.pivotY);
				Graphics.canvas.drawBitmap(this.bitmaps[framePart.bank],
						-rect.bitmapX - rect.pivotX, -rect.bitmapY
								- rect.pivotY, GameView.paint);
				Graphics.restore();
			}
		}
		Graphics.restore();
	}

	// 用传入的图片替换第0张雪碧图片后绘制
	public void drawFrameWithBitmap(int frameIndex, float x, float y,
			byte mirror, Bitmap bitmap) {
		// There is no outer translate here; x and y are added into each part's translate instead,
		// which places the parts the same way.
		FrameData frame = this.frames[frameIndex];
		// The replacement stays in bitmaps[0] after the call, so later draws of bank 0 and
		// recycle() use the passed bitmap.
		this.bitmaps[0] = bitmap;
		if (mirror >= 0) {
			for (int i = 0; i < frame.parts.length; ++i) {
				FramePart framePart = frame.parts[i];
				SourceRect rect = this.rects[framePart.bank][framePart.index];
				Graphics.save();
				Graphics.canvas.translate(framePart.x + x,
						framePart.y + y);
				Graphics.canvas.rotate(framePart.rotation);
				Graphics.canvas.scale(framePart.scaleX, framePart.scaleY);
				Graphics.canvas.clipRect(-rect.pivotX, -rect.pivotY, rect.right
						- rect.pivotX, rect.bottom - rect.pivotY);
				Graphics.canvas.drawBitmap(this.bitmaps[framePart.bank],
						-rect.bitmapX - rect.pivotX, -rect.bitmapY
								- rect.pivotY, GameView.paint);
				Graphics.restore();
			}
		} else {
			for (int i = 0; i < frame.parts.length; ++i) {
				FramePart framePart = frame.parts[i];
				SourceRect rect = this.rects[framePart.bank][framePart.index];
				Graphics.save();
				if (framePart.scaleX > 0) {
					Graphics.canvas.translate(-framePart.x + x,
							framePart.y + y);
				} else {
					// Same extra shift by the region width as in drawFrame when scaleX is not
					// positive.
					Graphics.canvas.translate(-framePart.x + x - rect.right,
							framePart.y + y);
				}
				Graphics.canvas.rotate(-framePart.rotation);
				Graphics.canvas.scale(-framePart.scaleX, framePart.scaleY);
				Graphics.canvas.clipRect(-rect.pivotX, -rect.pivotY, rect.right
						- rect.pivotX, rect.bottom - rect.pivotY);
				Graphics.canvas.drawBitmap(this.bitmaps[framePart.bank],
						-rect.bitmapX - rect.pivotX, -rect.bitmapY
								- rect.pivotY, GameView.paint);
				Graphics.restore();
			}
		}
	}

	/**
	 * Same part drawing as drawFrame, with the whole frame scaled about (x, y) first.
	 */
	public void drawFrameScaled(int frameIndex, float x, float y, float scale,
			byte mirror) {
		FrameData frame = this.frames[frameIndex];
		Graphics.save();
		Graphics.canvas.translate(x, y);
		// Scaling after the translate keeps the anchor at (x, y) and scales only part offsets and
		// sizes: with scale 0.5, a part at x 40 lands 20 pixels right of x.
		Graphics.canvas.scale(scale, scale);
		if (mirror >= 0) {
			for (int i = 0; i < frame.parts.length; ++i) {
				FramePart framePart = frame.parts[i];
				SourceRect rect = this.rects[framePart.bank][framePart.index];
				Graphics.save();
				Graphics.canvas
						.translate(framePart.x, framePart.y);
				Graphics.canvas.rotate(framePart.rotation);
				Graphics.canvas.scale(framePart.scaleX, framePart.scaleY);
				Graphics.canvas.clipRect(-rect.pivotX, -rect.pivotY, rect.right
						- rect.pivotX, rect.bottom - rect.pivotY);
				Graphics.canvas.drawBitmap(this.bitmaps[framePart.bank],
						-rect.bitmapX - rect.pivotX,
						-rect.bitmapY - rect.pivotY, GameView.paint);
				Graphics.restore();
			}
		} else {
			for (int i = 0; i < frame.parts.length; ++i) {
				FramePart framePart = frame.parts[i];
				SourceRect rect = this.rects[framePart.bank][framePart.index];
				Graphics.save();
				if (framePart.scaleX > 0) {
					Graphics.canvas
							.translate(-framePart.x, framePart.y);
				} else {
					Graphics.canvas.translate(-framePart.x - rect.right,
							framePart.y);
				}
				Graphics.canvas.rotate(-framePart.rotation);
				Graphics.canvas.scale(-framePart.scaleX, framePart.scaleY);
				Graphics.canvas.clipRect(-rect.pivotX, -rect.pivotY, rect.right
						- rect.pivotX, rect.bottom - rect.pivotY);
				Graphics.canvas
						.drawBitmap(this.bitmaps[framePart.bank],
								-rect.bitmapX - rect.pivotX,
								-rect.bitmapY - rect.pivotY,
								GameView.paint);
				Graphics.restore();
			}
		}
		Graphics.restore();
	}

	/**
	 * Draws step frameIndex of animation animIndex by passing its frame and offset to drawFrame;
	 * an animIndex at or past the end draws nothing, but a negative one still throws.
	 */
	public void drawAnimFrame(int animIndex, int frameIndex, float x, float y,
			byte mirror) {
		if (animIndex < this.animations.length) {
			// A negative step index is made positive, then any index wraps by the step count: with
			// 4 steps, 9 draws step 1 and -6 draws step 2. An animation with no steps throws
			// ArithmeticException at the modulo.
			if (frameIndex < 0) {
				frameIndex = -frameIndex;
			}
			frameIndex %= this.animations[animIndex].length;
			AnimFrame animFrame = this.animations[animIndex][frameIndex];
			// spriteIndex selects the frame, and the step's offset is added to the draw position.
			this.drawFrame(animFrame.spriteIndex, animFrame.offsetX
					+ x, animFrame.offsetY + y, mirror);
		}
	}

	/**
	 * Same selection and wrapping as drawAnimFrame, drawn through drawFrameWithBitmap, so the
	 * passed bitmap replaces bitmaps[0].
	 */
	public void drawAnimFrameWithBitmap(int animIndex, int frameIndex,
			float x, float y, byte mirror, Bitmap bitmap) {
		if (animIndex < this.animations.length) {
			if (frameIndex < 0) {
				frameIndex = -frameIndex;
			}
			frameIndex %= this.animations[animIndex].length;
			AnimFrame animFrame = this.animations[animIndex][frameIndex];
			this.drawFrameWithBitmap(animFrame.spriteIndex,
					animFrame.offsetX + x, animFrame.offsetY
							+ y, mirror, bitmap);
		}
	}

	/**
	 * Draws a step scaled and never mirrored; when isPressed is true, the shared GameView.paint
	 * carries a ColorMatrixColorFilter built from GameView.dimMatrix during the draw.
	 */
	public void drawAnimFrameScaledFiltered(int animIndex, int frameIndex,
			float x, float y, float scale, boolean isPressed) {
		if (animIndex < this.animations.length) {
			if (frameIndex < 0) {
				frameIndex = -frameIndex;
			}
			frameIndex %= this.animations[animIndex].length;
			AnimFrame animFrame = this.animations[animIndex][frameIndex];
			if (isPressed) {
				GameView.paint.setColorFilter(new ColorMatrixColorFilter(
						GameView.dimMatrix));
				this.drawFrameScaled(animFrame.spriteIndex,
						animFrame.offsetX + x, animFrame.offsetY
								+ y, scale, (byte) 0);
				// The paint is shared by all sprite drawing, so the filter is cleared straight
				// after the draw or every later draw would be dimmed too; it is cleared to null,
				// not to any filter set earlier.
				GameView.paint.setColorFilter(null);
			} else {
				this.drawFrameScaled(animFrame.spriteIndex,
						animFrame.offsetX + x, animFrame.offsetY
								+ y, scale, (byte) 0);
			}
		}
	}

	/**
	 * Unscaled counterpart of drawAnimFrameScaledFiltered: same wrapping, same filter handling,
	 * mirror always 0.
	 */
	public void drawAnimFrameFiltered(int animIndex, int frameIndex, float x,
			float y, boolean isPressed) {
		if (animIndex < this.animations.length) {
			if (frameIndex < 0) {
				frameIndex = -frameIndex;
			}
			frameIndex %= this.animations[animIndex].length;
			AnimFrame animFrame = this.animations[animIndex][frameIndex];
			if (isPressed) {
				GameView.paint.setColorFilter(new ColorMatrixColorFilter(
						GameView.dimMatrix));
				this.drawFrame(animFrame.spriteIndex,
						animFrame.offsetX + x, animFrame.offsetY
								+ y, (byte) 0);
				GameView.paint.setColorFilter(null);
			} else {
				this.drawFrame(animFrame.spriteIndex,
						animFrame.offsetX + x, animFrame.offsetY
								+ y, (byte) 0);
			}
		}
	}
}
