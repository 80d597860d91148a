package game.main;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import game.anim.Sprite;
import game.engine.BillingCallback;
import game.engine.BillingManager;
import game.engine.Graphics;
import game.engine.Joystick;
import game.engine.SoundManager;
import game.engine.Vector2;

public class GameView extends SurfaceView implements TextWatcher,
		SurfaceHolder.Callback, TextView.OnEditorActionListener, Runnable,
		BillingCallback, ResultCallback, PlayerListener {
	private SurfaceHolder surfaceHolder;
	static int screenWidth;
	static int screenHeight;
	static float scaleX;
	static float scaleY;
	public byte state;
	public byte prevState;
	public static Paint paint;
	public boolean gamePaused;
	public static boolean inBackground;
	public static float cameraY2;
	static long frameTick = 0;

	public static byte cellSize = 25;
	public static int frameDelay = 51;

	// 动作图片的路径与扩展名
	public static String actionDir = "action/";
	public static String imageExt = ".png";
	public static boolean resourceReady = false;
	public static boolean[] flags = new boolean[10];
	public boolean running;
	Handler handler;

	float bounceOffset;
	float offsetY;
	PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, 3);
	Bitmap[] iconBitmaps;
	Bitmap[] iconBitmaps2;

	String inputText;
	String[] weaponNames = { "手雷+3", "子弹+33%", "无限手雷", "无限子弹", "三级跳" };
	Vector actors = new Vector();
	InputField gameEngine;
	TouchState touchState = TouchState.TOUCH_NONE;
	Vector2 touchPoint;
	Vector2 dragPos;
	float dragStartY;
	int activePointer;
	byte phase;
	byte gameMode;
	Joystick gestureHandler;
	Stage background;
	byte pageIndex;
	byte comboCount2;
	short bossIndex;
	byte buyEnabled;
	byte packType;

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		inputText = s.toString();
		if (inputText.compareTo("") != 0
				&& (state == 2 || state == 7 || state == 5)
				&& inputText.length() > 5) {
			inputText = inputText.substring(0, 5);
			gameEngine.setStr(inputText);
		}
	}

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
    boolean result = true;
    switch (keyCode) {
      case 4: {
        switch (state) {
          case 3: {
            BillingManager.exitGame();
            break;
          }
          case 4: {
            setState(prevState);
            submitRecord(0);
            break;
          }
          case 5:
          case 6:
          case 9: {
            setState((byte) 3);
            break;
          }
          case 7: {
            if (gameMode == 2) {
              setState((byte) 3);
              break;
            }
            setState((byte) 6);
            break;
          }
          case 8: {
            switch (phase) {
              case 0: {
                setGamePause(true);
                break;
              }
              case 2: {
                BillingManager.exitGame();
                break;
              }
              case 4: {
                setOpenUI(false);
                break;
              }
            }
            break;
          }
        }
        break;
      }
      default: {
        result = super.onKeyDown(keyCode, keyEvent);
        break;
      }
    }
    return result;
  }

  @Override
  public boolean onTouchEvent(final MotionEvent motionEvent) {
    final int pointerCount = motionEvent.getPointerCount();
    if (state == 8 && phase == 0 && !running) {
      switch (motionEvent.getAction()) {
        case 0: {
          float x = motionEvent.getX() / GameView.scaleX;
          float y = motionEvent.getY() / GameView.scaleY;
          if (Graphics.pointInRect(x, y, -60.0f, 180.0f, 400.0f, 400.0f)) {
            activePointer = 0;
            gestureHandler.onTouch(x, y, TouchState.TOUCH_DOWN);
            return true;
          } else {
            touchPoint.valueX = x;
            touchPoint.valueY = y;
            touchState = TouchState.TOUCH_DOWN;
            return true;
          }
        }
        case 1: {
          float x = motionEvent.getX() / GameView.scaleX;
          float y = motionEvent.getY() / GameView.scaleY;
          if (activePointer == motionEvent.getPointerId(0)) {
            activePointer = -1;
            gestureHandler.onTouch(x, y, TouchState.TOUCH_UP);
            return true;
          } else {
            touchPoint.valueX = x;
            touchPoint.valueY = y;
            touchState = TouchState.TOUCH_UP;
            return true;
          }
        }
        case 2: {
          for (int i = 0; i < pointerCount; ++i) {
            float x = motionEvent.getX(i) / GameView.scaleX;
            float y = motionEvent.getY(i) / GameView.scaleY;
            if (motionEvent.getPointerId(i) == activePointer) {
              gestureHandler.onTouch(x, y, TouchState.TOUCH_MOVE);
            }
          }
          return true;
        }
        case 5: {
          float x = motionEvent.getX(0) / GameView.scaleX;
          float y = motionEvent.getY(0) / GameView.scaleY;
          if (Graphics.pointInRect(x, y, -60.0f, 180.0f, 400.0f, 400.0f)) {
            activePointer = 0;
            gestureHandler.onTouch(x, y, TouchState.TOUCH_DOWN);
            return true;
          } else {
            touchPoint.valueX = x;
            touchPoint.valueY = y;
            touchState = TouchState.TOUCH_DOWN;
            return true;
          }
        }
        case 6: {
          float x = motionEvent.getX(0) / GameView.scaleX;
          float y = motionEvent.getY(0) / GameView.scaleY;
          if (activePointer == 0) {
            gestureHandler.onTouch(x, y, TouchState.TOUCH_UP);
            activePointer = -1;
            return true;
          } else {
            touchPoint.valueX = x;
            touchPoint.valueY = y;
            touchState = TouchState.TOUCH_UP;
            return true;
          }
        }
        case 261: {
          float x = motionEvent.getX(1) / GameView.scaleX;
          float y = motionEvent.getY(1) / GameView.scaleY;
          if (Graphics.pointInRect(x, y, -60.0f, 180.0f, 400.0f, 400.0f)) {
            activePointer = 1;
            gestureHandler.onTouch(x, y, TouchState.TOUCH_DOWN);
            return true;
          } else {
            touchPoint.valueX = x;
            touchPoint.valueY = y;
            touchState = TouchState.TOUCH_DOWN;
            return true;
          }
        }
        case 262: {
          float x = motionEvent.getX(0) / GameView.scaleX;
          float y = motionEvent.getY(0) / GameView.scaleY;
          if (activePointer == 1) {
            activePointer = -1;
            gestureHandler.onTouch(x, y, TouchState.TOUCH_UP);
            return true;
          } else {
            touchPoint.valueX = x;
            touchPoint.valueY = y;
            touchState = TouchState.TOUCH_UP;
            return true;
          }
        }
      }
    } else {
      switch (motionEvent.getAction()) {
        case 0: {
          touchState = TouchState.TOUCH_DOWN;
          break;
        }
        case 1: {
          touchState = TouchState.TOUCH_UP;
          break;
        }
        case 2: {
          if (touchState == TouchState.TOUCH_NONE) {
            touchState = TouchState.TOUCH_MOVE;
            break;
          }
          break;
        }
      }
      touchPoint.valueX = motionEvent.getX() / GameView.scaleX;
      touchPoint.valueY = motionEvent.getY() / GameView.scaleY;
      return true;
    }
    return true;
  }

	/**
	 * ******************************************************************
	 * 绘制等待加载界面
	 * ******************************************************************
	 */
	void drawLoading() {
		paint.setTextSize(32);
		Graphics.drawTextAligned("加载中...", screenWidth - 10, screenHeight - 5, 8,
				paint);
	}

	void drawStageSelect() {
		SaveData instance = SaveData.getInstance();
		Graphics.canvas.setDrawFilter(drawFilter);
		uiSheet.drawAnimFrame(2, 10, 0, 0.0f, (byte) 0);
		paint.setColor(-16777216);
		Graphics.fillRect(49.0f, 121.0f, 702.0f, 340.0f, paint);
		uiSheet.drawAnimFrame(2, 11, 0, 0.0f, (byte) 0);
    if (dragStartY == -1.0f) {
      // scroll animation
      bossIndex = (short) ((pageIndex * 100 - bossIndex) / 2.0f + bossIndex);
    }
		Graphics.setTextSize(33);
		Graphics.pushClipRect(49.0f, 121.0f, 702.0f, 340.0f);
		for (byte b = 0; b < 5; ++b) {
			Graphics.canvas.save();
			// 滚动中心图标偏大
			float scale = 0.45f + 0.0055f * (100 - Math.min(Math.abs(b * 100 - bossIndex), 100));
			Graphics.canvas.translate(screenWidth / 2 + b * 320 - 3.2f * bossIndex,
					screenHeight / 2 + 5);
			Graphics.canvas.scale(scale, scale);
			Graphics.drawBitmapAligned(iconBitmaps[b], 0.0f, 0.0f, 3);
			if (b > comboCount2) {
				paint.setColor(1996488704);
				Graphics.fillRect(-200.0f, -115.0f, 400.0f, 228.0f, paint);
				paint.setColor(-1);
				uiSheet.drawAnimFrame(3, 5, 0, 0.0f, (byte) 0);
			}
			uiSheet.drawAnimFrame(3, b, 0, -12.0f, (byte) 0);
			Graphics.canvas.restore();
			if (pageIndex <= comboCount2
					&& (pageIndex * 5 + b == 0 || instance.weaponLevels[pageIndex * 5 + b - 1] != 0)) {
				uiSheet.drawAnimFrame(2, 6 + instance.weaponLevels[pageIndex * 5 + b], 95 * b + 170,
						screenHeight - 100, (byte) 0);
				uiSheet.drawAnimFrame(2, b, 95 * b + 170, screenHeight - 100, (byte) 0);
			} else {
				uiSheet
						.drawAnimFrame(2, 5, 95 * b + 170, screenHeight - 100, (byte) 0);
			}
		}
		Graphics.restore();

		if (gamePaused) {
			paint.setColor(-1711276033);
			Graphics.canvas.drawCircle(207.0f,
					419.0f, frameTick % 15 * 2 + 5, paint);
			paint.setColor(-1);
		}
		this.drawStageAnim();
		Graphics.drawNumber(iconBitmaps2[0],
				SaveData.currentSeed(), screenWidth - 84, 18, 10, 2, 0);
	}

	void drawRankPage() {
		SaveData data = SaveData.getInstance();
		Graphics.canvas.setDrawFilter(drawFilter);
		if (gameMode == 0) {
			uiSheet.drawAnimFrame(2, 10, 0, 0.0f, (byte) 0);
		} else {
			uiSheet.drawAnimFrame(2, 14, 0, 0.0f, (byte) 0);
		}
		paint.setColor(-16777216);
		Graphics.fillRect(49.0f, 121.0f, 355.0f, 340.0f, paint);
		uiSheet.drawAnimFrame(2, 12, 0, 0.0f, (byte) 0);
		Graphics.setTextSize(22);
		paint.setColor(-20457);
		Graphics
				.drawTextAligned(SaveData.getInstance().playerName,
						155.0f, 184.0f, 3, paint);
		Graphics
				.drawTextAligned(SaveData.getInstance().playerName,
						154.0f, 183.0f, 3, paint);
		Graphics
				.drawTextAligned(SaveData.getInstance().playerName,
						154.0f, 183.0f, 3, paint);

		paint.setColor(-20457);
		Graphics.setTextSize(20);
		if (gameMode == 2) {
			int now = (int) (System.currentTimeMillis() / 1000 % 86400000);
			// 每过一小时恢复一次，最多 6 次
			if (now - data.lastPlayTime >= 3600) {
				data.graphicsLevel = (byte) Math.min(6, data.graphicsLevel + (now - data.lastPlayTime) / 3600);
				data.lastPlayTime += (now - data.lastPlayTime) / 3600 * 3600;
			}
			int remain = data.lastPlayTime + 3600 - now;

			Graphics
					.drawTextAligned(
							"剩余次数:"
									+ data.graphicsLevel
									+ (data.graphicsLevel < 6 ? ("(" + remain / 60 + ":" + remain % 60 + ")")
											: ""), 590.0f, 103.0f, 4,
							paint);
			Graphics.drawTextAligned("奖励说明", 427.0f, 153.0f, 4,
					paint);
		} else {
			Graphics.drawTextAligned("关卡说明", 427.0f, 153.0f, 4,
					paint);
		}
		Graphics.drawTextAligned("推荐武器", 66.0f, 371.0f, 4, paint);
		if (itemIndex == 5) {
			Graphics.drawTextAligned("金币礼包", 427.0f, 300.0f, 4,
					paint);
			uiSheet.drawAnimFrame(0, 11, 0, 0.0f, (byte) 0);
		} else {
			Graphics.drawTextAligned(weaponNames[itemIndex],
					427.0f, 300.0f, 4, paint);
			Graphics.drawBitmapTransformed(avatarBitmap, itemIndex * 50, 0, 50, 50,
					1.3f, 1.3f, 580.0f, 330.0f);
		}
		if (gameMode == 2) {
			Graphics.pushClipRect(430.0f, 167.0f, 290.0f, 87.0f);
			Graphics.drawTextLines(infoLines, 438.0f, 183.0f + scrollOffset,
					22, 18, -1);
			Graphics.restore();
			paint.setColor(-16768996);
			Graphics.fillRect(724.0f, 155.0f, 7.0f, 95.0f, paint);
			uiSheet.drawFrame(55, 728.0f, 155.0f + -scrollOffset / 75.0f
					* 95.0f, (byte) 0);
		} else {
			Graphics
					.drawTextLines(infoLines, 437.0f, 183.0f, 22, 20, -1);
		}
		if (comboCount == 3) {
			uiSheet.drawAnimFrameFiltered(0, 5, 0.0f, 0.0f, true);
		} else {
			uiSheet.drawAnimFrameFiltered(0, 5, 0.0f, 0.0f, false);
		}
		if (comboCount == 2) {
			uiSheet.drawAnimFrameFiltered(2, 13, 0.0f, 0.0f, true);
		} else {
			uiSheet.drawAnimFrameFiltered(2, 13, 0.0f, 0.0f, false);
		}
		Graphics.canvas.setDrawFilter(drawFilter);
		playerSprite.drawAnimFrameWithBitmap(0, (int) frameTick, 150.0f, 285.0f,
				(byte) 0,
				Graphics.loadBitmap(actionDir + "player"
						+ SaveData.getInstance().difficulty + imageExt));
		if (data.stage > 4) {
			Graphics.fillRectColor(-14607335, 268.0f, 270.0f,
					100.0f, 36.0f, paint);
			gunSkinSheet.drawFrame(data.stage - 5, 310.0f, 288.0f, (byte) 0);
		}
		if (data.coinBonus >= 0) {
			Graphics.fillRectColor(-14607335, 268.0f, 177.0f,
					100.0f, 42.0f, paint);
			Graphics.drawBitmapTransformed(avatarBitmap, 50 * data.coinBonus, 0, 50,
					50, 1.0f, 1.0f, 313.0f, 198.0f);
		}

		Graphics.drawNumber(iconBitmaps2[0],
				SaveData.currentSeed(), screenWidth - 84, 18, 10, 2, 0);
		badgeSprites.drawFrameScaled(heroIndex, 225.0f, 395.0f, 0.8f, (byte) 0);
		uiSheet.drawAnimFrameScaledFiltered(0, 12, 644.0f, 335.0f,
				0.85f, comboCount == 9);
		uiSheet.drawAnimFrameScaledFiltered(0, 12, 166.0f, 410.0f,
				0.85f, comboCount == 8);

		if (gamePaused) {
			paint.setColor(-1711276033);
			Graphics.canvas
					.drawCircle(
							639.0f, 422.0f, frameTick % 15L * 2L + 5, this.paint);
			paint.setColor(-1);
		}
		// 飞行物
    int animFrame = 0;
    float x = 0, y = 0;
    for(byte b = 0; b < 4 ; b ++) {
      animFrame = (int)((float)((frameTick + 4 * b) % (4 * 20)) / 20);
      Graphics.save();
      switch(animFrame) {
        case 0:
          x = 0;
          y = 110 * ((float)((frameTick + 4 * b) % 20) / 20);
          break;
        case 1:
          x = 70 * ((float)((frameTick + 4 * b) % 20) / 20);
          y = 110;
          break;
        case 2:
          x = 70;
          y = 110 * ((20 - (float)((frameTick + 4 * b) % 20)) / 20);
          break;
        case 3:
          x = 70 * ((20 - (float)((frameTick + 4 * b) % 20)) / 20);
          y = 0;
          break;
      }
      Graphics.canvas.translate(415.0F + y, 386.0F + x);
      Graphics.canvas.scale(0.8F - b * 0.1F, 0.8F - b * 0.1F);
      this.uiSheet.drawFrame(62, 0.0F, 0.0F, (byte)0);
      Graphics.restore();
    }
    if (this.tutorialStep > 0) {
      this.drawStageOverlay();
    } else if (this.activeStage >= 0) {
      this.drawStageAnim();
    }
    Graphics.canvas.setDrawFilter(null);
  }

	byte pressedButton;
	String[] infoLines;

  @Override
  public void run() {
    while (true) {
      if (GameView.inBackground) {
        try {
          Thread.sleep(1000L);
          continue;
        } catch (Exception ex) {}
      }
      final long currentTimeMillis = System.currentTimeMillis();
      try {
        this.updateState();
        synchronized (this.surfaceHolder) {
          this.drawFrame();
        }
        try {
          this.drawState();
        } catch (Exception ex2) {
          ex2.printStackTrace();
          return;
        }
        final long n = System.currentTimeMillis() - currentTimeMillis;
        if (n < this.frameDelay) {
          Thread.sleep(this.frameDelay - n);
        }
        this.bounceOffset = 1000 / (System.currentTimeMillis() - currentTimeMillis);
        ++GameView.frameTick;
      } catch (Exception ex3) {
        ex3.printStackTrace();
      }
    }
  }

	Sprite playerSprite;
	byte currentStage;
	float scrollOffset;
	JSONObject rankData;
	Bitmap avatarBitmap;
	byte heroIndex;
	Sprite gunSkinSheet;
	Sprite uiSheet;
	Sprite badgeSprites;
	byte itemIndex;
	byte selectedRankType;
	byte selectedSlot;
	byte comboCount;
	byte tutorialStep;
	byte activeStage;

	void updateInput() {
		if(activeStage >= 0) {
			handlePauseTouch();
		} else {
			switch(touchState) {
				case TOUCH_UP: {
					if (comboCount == 1 && isTouchInRect(0, 0, 100, 56)) {
						setState((byte) 3);
					} else if (comboCount == 2 && isTouchInRect(58, 131, 113, 45)) {
						selectedRankType = 0;
					} else if (comboCount == 3 && isTouchInRect(169, 131, 113, 45)) {
						selectedRankType = 1;
					} else if (comboCount == 4 && isTouchInRect(280, 131, 113, 45)) {
						selectedRankType = 2;
					} else if (comboCount == 5 && isTouchInRect(531, 370, 225, 94)) {
						if (SaveData.currentSeed() < 100) {
							if (flags[1]) {
								setLane(4, 17);
							} else {
								setWeaponSlot(0, 17);
							}
						} else {
							currentStage = 60;
							new HttpRequestThread(this, "&sid=" + 4 + "&cs=" + "[" + packType + "]");
							buyEnabled = 0;
						}
					} else if (comboCount == 6 && isTouchInRect(412, 370, 120, 94)) {
						if (SaveData.getInstance().tempSlots[1] == 0) {
							setWeaponSlot(2, 2);
						} else {
							setWeaponSlot(0, 2);
						}
					} else if (comboCount == 7 && isTouchInRect(441, 197, 153, 113)) {
						selectedRankType = 1;
						setState((byte) 4);
					} else if (comboCount == 8 && isTouchInRect(605, 235, 129, 84)) {
						selectedRankType = 0;
						setState((byte) 4);
					} else if (comboCount == 9 && isTouchInRect(605, 146, 129, 84)) {
						selectedRankType = 2;
						setState((byte) 4);
					} else if (comboCount == 10 && isTouchInRect(441, 150, 156, 77)) {
						inputText = SaveData.getInstance().playerName;
						handler.sendEmptyMessage(1);
					} else if (comboCount == 11 && isTouchInRect(screenWidth - 80, 0, 62, 80)) {
						setState((byte) 4);selectedRankType = 3;
						selectedSlot = 0;
					} else if (dragStartY != -1.0f) {
						if (selectedRankType == 2 && touchPoint.valueX > 300.0f
								&& touchPoint.valueX < 385.0f
								&& Vector2.hypot(touchPoint.valueX - dragPos.valueX,
								touchPoint.valueY - dragPos.valueY) < 2.0f) {
							byte index = (byte) ((touchPoint.valueY - 212.0f - scrollOffset) / 31.0f);
							if (index < 0) {
								index = 0;
							} else if (index > 99) {
								index = 99;
							}
							try {
								JSONArray rankEntry = rankData.getJSONArray("rank")
										.getJSONArray(index);
								gameMode = 1;
								startLevel((byte) 0);
								Bot bot = new Bot((byte) rankEntry.getInt(2),
										(byte) rankEntry.getInt(3), rankEntry.getString(0), this,
										Stage.screenWidth / 2 + 140, -130.0f, (byte) 2,
										background, (byte) (2.0 + Math.random() * 4.0));
								actors.add(bot);
							} catch (Exception ex2) {
								ex2.printStackTrace();
							}
						} else {
							offsetY = (touchPoint.valueY - dragStartY) / 2.0f;
						}
						dragPos.valueX = 0.0f;
						dragPos.valueY = 0.0f;
						dragStartY = -1.0f;
					}
					comboCount = 0;
					touchState = TouchState.TOUCH_NONE;
					break;
				}
				case TOUCH_DOWN: {
					touchState = TouchState.TOUCH_NONE;
					if (isTouchInRect(0, 0, 100, 56)) {
						comboCount = 1;
					} else if (isTouchInRect(58, 131, 113, 45)) {
						comboCount = 2;
					} else if (isTouchInRect(169, 131, 113, 45)) {
						comboCount = 3;
					} else if (isTouchInRect(280, 131, 113, 45)) {
						comboCount = 4;
					} else if (buyEnabled != 0 && isTouchInRect(531, 370, 225, 94)) {
						comboCount = 5;
					} else if (isTouchInRect(412, 370, 120, 94)) {
						comboCount = 6;
					} else if (isTouchInRect(441, 197, 153, 113)) {
						comboCount = 7;
					} else if (isTouchInRect(605, 235, 129, 84)) {
						comboCount = 8;
					} else if (isTouchInRect(605, 146, 129, 84)) {
						comboCount = 9;
					} else if (isTouchInRect(441, 150, 156, 77)) {
						comboCount = 10;
					} else if (isTouchInRect(screenWidth - 80, 0, 62, 80)) {
						comboCount = 11;
					} else if (isTouchInRect(441, 337, 137, 48)) {
						packType = 1;
					} else if (isTouchInRect(586, 337, 137, 48)) {
						packType = 3;
					} else if (isTouchInRect(60, 180, 340, 270)) {
						dragStartY = touchPoint.valueY;
						dragPos.valueX = touchPoint.valueX;
						dragPos.valueY = touchPoint.valueY;
					}
					if (comboCount != 0) {
						SoundManager.instance.playSound((byte) 36, 1.0f,
								0);
					}
					break;
				}
				case TOUCH_MOVE: {
					if (dragStartY != -1.0f) {
						if (isTouchInRect(60, 180, 340, 270)) {
							scrollOffset += touchPoint.valueY - dragStartY;
							dragStartY = touchPoint.valueY;
							if (scrollOffset > 40.0f) {
								scrollOffset = 40.0f;
							} else if (scrollOffset < -2870.0f) {
								scrollOffset = -2870.0f;
							}
						} else {
							dragPos.valueX = 0.0f;
							dragPos.valueY = 0.0f;
							offsetY = (touchPoint.valueY - dragStartY) / 2.0f;
							dragStartY = -1.0f;
						}
					}
					break;
				}
			}
		}
	}

	public void setBackStage(boolean inBackground) {
		if (GameView.inBackground != inBackground) {
			GameView.inBackground = inBackground;
		}
	}

	void setGamePause(boolean paused) {
		if (paused) {
			if (phase == 0) {
				pressedButton = 0;
				phase = 2;
			}
		} else if (phase == 2) {
			phase = 0;
		}
	}

	void setOpenUI(boolean isOpen) {
		if (state == 8) {
			pressedButton = 0;
			if (isOpen) {
				phase = 4;
			} else {
				phase = 2;
			}
		} else if (state == 3) {
			if (isOpen) {
				phase = 4;
			} else {
				phase = 0;
			}
		}
	}
}
