package game.main;

import android.graphics.PaintFlagsDrawFilter;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import game.anim.Sprite;
import game.engine.BillingCallback;
import game.engine.Graphics;
import game.engine.Joystick;
import game.engine.SoundManager;
import game.engine.Vector2;

import java.util.Vector;

public class GameView extends SurfaceView implements TextWatcher,
		SurfaceHolder.Callback, TextView.OnEditorActionListener, Runnable,
		BillingCallback, ResultCallback, PlayerListener {

	static int screenWidth, screenHeight;

	static long frameTick = 0;

	public static byte cellSize = 25;

	public static boolean loaded = false;

	Sprite gunSkinSheet;

	public static boolean[] flags = new boolean[10];

	public static byte hitEffectType = 12;

	public static byte bombKind = 15;

	public static byte dropKind = 17;

	public static byte itemType18 = 18;

	boolean dirty;

	byte animTick;

	PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, 3);

	static byte level2;

	Joystick gestureHandler;

	Stage background;

	Player player;

	byte phase;

	Vector effectList = new Vector();

	Vector allies = new Vector();

	Vector blasts = new Vector();

	Vector actors = new Vector();

	Vector allies2 = new Vector();

	Vector sparks = new Vector();

	Vector bonuses = new Vector();

	Vector smokes = new Vector();

	byte bombTimer;

	Vector effectList2 = new Vector();

	public static float cameraX2, cameraY2;

	short coins, ammo;

	String[] tipLines;

	byte gameMode;

	short boostTimer;

	short coinsEarned;

	byte[] dirBuffer = new byte[3];

	short killCount;

	byte comboCount2;

	public boolean gamePaused, running;

	String[] carBrands;

	Vector2 camera;

	Sprite optionSprites, endSheet, frontSprite;

	byte tutorialStep;

	byte blinkPhase = 0;

	byte activeStage;

	private byte frameIndex;

	void pickDropDelay() {
		bombTimer = 0;
		switch (level2) {
		case 1:
		case 22:
		case 23:
			bombTimer = 5;
			bombTimer += Math.random() * 15;
			break;
		case 18:
			bombTimer = 5;
			bombTimer += Math.random() * 15;
			break;
		case 2:
			bombTimer = 7;
			bombTimer += Math.random() * 3;
			break;
		case 20:
			bombTimer = 5;
			bombTimer += Math.random() * 15;
			break;
		case 19:
			bombTimer = 10;
			bombTimer += Math.random() * 5;
			break;
		case 3:
		case 7:
			bombTimer = 15;
			bombTimer += Math.random() * 3;
			break;
		case 12:
		case 21:
		case 14:
			bombTimer = 5;
			bombTimer += Math.random() * 14;
			break;
		case 5:
		case 6:
		case 13:
			bombTimer = 5;
			bombTimer += Math.random() * 13;
			break;
		case 4:
		case 15:
			bombTimer = 11;
			bombTimer += Math.random() * 4;
			break;
		case 9:
		case 11:
		case 10:
			bombTimer = 5;
			bombTimer += Math.random() * 15;
			break;
		}
	}

	public void updateGame() {
		if (phase == 1 && animTick < comboCount2 * 10)
			animTick++;
		if ((gameMode == 1 ? phase == 1 : !(phase == 0 && activeStage < 0))
				|| running)
			return;
		if (frameIndex < 6)
			frameIndex++;
		int i = effectList2.size() - 1;
		while (i >= 0) {
			if (((Effect) effectList2.elementAt(i)).isFinished())
				effectList2.remove(i);
			i--;
		}
		i = effectList.size() - 1;
		while (i >= 0) {
			Shot pk = (Shot) effectList.elementAt(i);
			boolean rem = false;
			for (byte j = 0; j < actors.size(); j++) {
				Player act = (Player) actors.elementAt(j);
				if (act.team != pk.column && act.hitBy(pk)) {
					act.cooldownTimer = 30;
					act.comboState++;
					sparks.add(new FloatingSprite(act.posX, act.posY,
							act.comboState));
					spawnEffect(act.posX, act.posY - 36, bombKind, (byte) 0);
					bonuses.add(new Spark(act.posX, act.posY - 40));
					bonuses.add(new Spark(act.posX, act.posY - 40));
					if (frameTick % 2 == 0)
						bonuses.add(new Spark(act.posX, act.posY - 40));
					rem = true;
					break;
				}
			}
			if (rem || pk.advance())
				effectList.remove(i);
			i--;
		}
		i = allies.size() - 1;
		while (i >= 0) {
			Jumper jump = (Jumper) allies.elementAt(i);
			if (jump.move(background.zones)) {
				allies.remove(i);
				SoundManager.instance.playSound((byte) 34, 0.7f, 0);
				spawnEffect(jump.x, jump.y - 30, hitEffectType, (byte) 0);
				frameIndex = 0;
				// Knock back every player within the blast radius
				for (byte j = 0; j < actors.size(); j++) {
					Player enemy = (Player) actors.elementAt(j);
					if (Vector2.hypot(enemy.posX - jump.x, enemy.posY - jump.y) < 170) {
						float diffX = enemy.posX - jump.x;
						float diffY = enemy.posY - jump.y;
						if (diffY < 0) {
							diffY = Math.max((-170 - diffY) * 0.1f, -20);
						} else if (diffY > 0) {
							diffY = Math.min((170 - diffY) * 0.1f, 20);
						}
						if (diffX < 0)
							diffX = Math.max((-170 - diffX) * 0.26f - 10, -40);
						else if (diffX > 0)
							diffX = Math.min((170 - diffX) * 0.26f + 10, 40);
						if (diffY != 0)
							diffX *= 0.7f;
						if (jump.power == enemy.team) {
							diffX /= 2;
							diffY /= 2;
						}
						enemy.setVelocityXWeak(diffX);
						enemy.setVelocityY(diffY);
					}
				}
			}
			i--;
		}
		i = blasts.size() - 1;
		while (i >= 0) {
			Enemy enemy = (Enemy) blasts.elementAt(i);
			boolean applied = false;
			for (byte j = 0; j < actors.size(); j++) {
				Player act = (Player) actors.elementAt(j);
				if (!enemy.hits(act))
					continue;
				applied = true;
				act.applyPowerUp(enemy.type);
				if (enemy.type == 6) {
					Bot bot = new Bot(act.playerIndex, act.defaultWeapon,
							"增员", this, act.posX, act.posY, act.team,
							background, (byte) 2);
					bot.lane = act.lane;
					allies2.add(bot);
					actors.add(bot);
				} else if (enemy.type == 10) {
					act.switchWeapon(bombTimer);
				}
				break;
			}
			if (!applied) {
				if (enemy.advance())
					blasts.remove(i);
			} else {
				blasts.remove(i);
			}
			i--;
		}
		i = sparks.size() - 1;
		while (i >= 0) {
			if (((FloatingSprite) sparks.elementAt(i)).update())
				sparks.remove(i);
			i--;
		}
		i = bonuses.size() - 1;
		while (i >= 0) {
			if (((Spark) bonuses.elementAt(i)).step())
				bonuses.remove(i);
			i--;
		}
		i = smokes.size() - 1;
		while (i >= 0) {
			if (((Debris) smokes.elementAt(i)).step())
				smokes.remove(i);
			i--;
		}
		Vector2 offs = gestureHandler.getScaledOffset();
		if (offs.valueX < -5)
			player.moveDir = -1;
		else if (offs.valueX > 5)
			player.moveDir = 1;
		else
			player.moveDir = 0;
		if (offs.valueY > 32) {
			player.handleLanding();
		}
		if (player.update(player.moveDir) && player.lives < 0) {
			actors.remove(player);
			finishRound();
		}
		if (tutorialStep > 0 && tutorialStep < 11) {
			updateTutorial();
			return;
		}
		i = actors.size() - 1;
		while (i >= (player.lives >= 0 ? 1 : 0)) {
			Jumper currentTarget = null;
			Bot bot = (Bot) actors.elementAt(i);
			float dist2 = 10000;
			if (allies.size() > 0 && bot.difficulty > 1) {
				// Nearest grenade to this bot
				for (byte k = 0; k < allies.size(); k++) {
					float dist = Vector2.hypot(bot.posX
							- ((Jumper) allies.get(k)).x, bot.posY
							- ((Jumper) allies.get(k)).y);
					if (dist < dist2) {
						currentTarget = (Jumper) allies.get(k);
						dist2 = dist;
					}
				}
				if (!(currentTarget.airTime < 11 - bot.difficulty || Math
						.abs(currentTarget.x - bot.posX) > 160)) {
					bot.reactToFall(currentTarget);
				} else {
					currentTarget = null;
				}
			}
			Enemy currentTarget0 = null;
			if (currentTarget == null && blasts.size() > 0) {
				Enemy enel = (Enemy) blasts.elementAt(0);
				currentTarget0 = enel;
				if (allies2.contains(bot)
						|| enel.timer < 120 - bot.difficulty * 20)
					currentTarget0 = null;
				else {
					bot.reactToUnit(enel);
				}
			}
			Player targetPlayer = null;
			if (currentTarget == null && currentTarget0 == null) {
				for (byte j = 0; j < actors.size(); j++) {
					Player act = (Player) actors.elementAt(j);
					if (act.team == bot.team)
						continue;
					if (act.posY > Stage.mapOffsetY + background.zones.length
							* Stage.defaultAlpha)
						continue;
					if (act.posY < Stage.mapOffsetY - 160)
						continue;
					if (act.ghostTimer > 0 && act.flashTimer == 0)
						continue;
					int newDist = Math.abs(act.lane - bot.lane);
					if (newDist == 0) {
						targetPlayer = act;
						continue;
					}
					if (null == targetPlayer
							|| newDist < Math.abs(targetPlayer.lane - bot.lane))
						targetPlayer = act;
				}
				bot.think(targetPlayer);
			}
			if (bot.update(bot.moveDir)) {
				if (bot.team == 2)
					killCount++;
				if (gameMode == 2) {
					if (!allies2.contains(bot)) {
						actors.remove(bot);
						spawnWave();
					} else {
						actors.remove(bot);
						allies2.remove(bot);
					}
				} else {
					if (allies2.contains(bot)) {
						actors.remove(bot);
						allies2.remove(bot);
						finishRound();
					} else {
						if (bot.lives < 0) {
							actors.remove(bot);
							finishRound();
						}
					}
				}
			}
			i--;
		}
		boolean taken = true;
		boolean rand = true;
		for (byte k = 0; k < blasts.size(); k++) {
			if (((Enemy) blasts.get(k)).type == 10)
				taken = false;
			else
				rand = false;
		}
		if (taken)
			ammo++;
		if (rand)
			coins++;
		if (gameMode == 0) {
			if (ammo == (level2 < 5 ? 300 : 410)) {
				pickDropDelay();
				if (bombTimer != 0) {
					blasts.add(new Enemy(10, background));
					ammo = 0;
				}
			} else {
				if (coins == (level2 < 5 ? 380 : 500)) {
					blasts.add(new Enemy(
							(byte) (int) (Math.random() * 8.0) + 2, background));
					coins = 0;
				}
			}
		} else if (gameMode == 1) {
			if (ammo == 420) {
				ammo = 0;
				bombTimer = (byte) (15 * Math.random() + 5);
				blasts.add(new Enemy(10, background));
			} else {
				if (coins == 520) {
					blasts.add(new Enemy(
							(byte) (int) (Math.random() * 8.0) + 2, background));
					coins = 0;
				}
			}
		}
		for (i = allies2.size() - 1; i >= 0; i--) {
			Bot se = (Bot) allies2.elementAt(i);
			if (se.frameCount >= 240) {
				allies2.remove(i);
				actors.remove(se);
				finishRound();
			}
		}
		Player actor = player.lives >= 0 ? player : (Player) actors
				.elementAt(0);
		camera.valueX = Math.max(0, actor.posX - (screenWidth / 2)
				+ actor.facing * screenWidth / 5);
		camera.valueY = Math.max(20, actor.posY - (screenHeight / 2));
		camera.valueY = Math.min(camera.valueY,
				Stage.screenHeight - screenHeight);
		camera.valueX = Math
				.min(camera.valueX, Stage.screenWidth - screenWidth);
		cameraX2 += (camera.valueX - cameraX2) / 12;
		cameraY2 += (camera.valueY - cameraY2) / 7;
	}

	public void spawnWave() {
		if (boostTimer < 15) {
			Bot se = new Bot(
					(byte) ((boostTimer + 2) % 10),
					(byte) (boostTimer + 5),
					carBrands[boostTimer % carBrands.length],
					this,
					Stage.screenWidth / 2 + 140,
					-130, (byte) 2, background,
					(byte) 4);
			se.setReserveBonus(true);
			actors.add(se);
		} else if (boostTimer == 15) {
			Bot se = new Bot((byte) ((boostTimer + 1) % 10), (byte) 5,
					carBrands[boostTimer % carBrands.length], this,
					Stage.screenWidth / 2 + 140, -130, (byte) 2, background,
					(byte) 4);
			actors.add(se);
			se.setReserveBonus(true);
			se = new Bot((byte) ((boostTimer + 2) % 10), (byte) 6,
					carBrands[boostTimer % (carBrands.length - 1) + 1], this,
					Stage.screenWidth / 2 + 170, -130, (byte) 2, background,
					(byte) 5);
			actors.add(se);
			se.setReserveBonus(true);
			se.frameCount = 14;
		} else if (boostTimer < 30) {
			Bot se = new Bot((byte) ((boostTimer + 2) % 10),
					(byte) (boostTimer % 15 + 5), carBrands[boostTimer
							% (carBrands.length - 1) + 1], this,
					Stage.screenWidth / 2 + 130 + frameTick % 40, -130,
					(byte) 2, background, (byte) 5);
			actors.add(se);
			se.setReserveBonus(true);
			se.frameCount = (byte) (frameTick % 30);
			se.chooseRandomAction(10);
		} else {
			Bot se = new Bot((byte) ((boostTimer + 2) % 10),
					(byte) (boostTimer % 15 + 5), carBrands[boostTimer
							% (carBrands.length - 1) + 1], this,
					Stage.screenWidth / 2 + 130 + frameTick % 40, -130,
					(byte) 2, background, (byte) 5);
			actors.add(se);
			se.infiniteAmmo = true;
			se.frameCount = (byte) (frameTick % 30);
			se.chooseRandomAction(18);
		}
		if (boostTimer == 0) {
		} else if (boostTimer <= 5) {
			coinsEarned += 10;
		} else if (boostTimer <= 10) {
			coinsEarned += 10;
		} else if (boostTimer <= 15) {
			coinsEarned += 15;
		} else if (boostTimer <= 20) {
			coinsEarned += 20;
		} else if (boostTimer <= 25) {
			coinsEarned += 25;
		} else if (boostTimer <= 30) {
			coinsEarned += 30;
		} else {
			coinsEarned += 30;
		}
		if (boostTimer == 0)
			setTip("每击杀5个敌人会获得一次额外奖励哦!");
		else if (boostTimer % 5 == 0) {
			int cs = boostTimer / 5 * 100;
			coinsEarned += cs;
			setTip("恭喜你获得额外奖励金币:" + cs);
		} else {
			if (boostTimer % 5 > 2) {
				int cs = boostTimer / 5 + 1;
				setTip("再击杀" + (cs * 5 - boostTimer) + "个敌人会额外奖励" + (cs * 100)
						+ "金币哦~加油吧！");
			}
		}
		boostTimer++;
	}

	public void updateTutorial() {
		switch (tutorialStep) {
		case 1:
			if (Math.abs(player.velX) > 9) {
				tutorialStep = 2;
				Graphics.setTextSize(21);
				tipLines = Graphics.wrapText("点击跳跃按钮控制人物跳跃", 160);
				((Player) actors.get(1)).lives = 1;
			}
			break;
		case 2:
			if (player.velY < 0) {
				tutorialStep = 3;
				Graphics.setTextSize(21);
				tipLines = Graphics.wrapText("走到这里点击跳跃触碰目标", 160);
			}
			break;
		case 3:
			if (Graphics.pointInRect(player.posX, player.posY, 313,
					Stage.mapOffsetY - 90, 120, 20)) {
				tutorialStep = 4;
				Graphics.setTextSize(21);
				tipLines = Graphics.wrapText("使用二级跳跃触碰更高的目标(在空中再次按跳跃)", 160);
			}
			break;
		case 4:
			if (Graphics.pointInRect(player.posX, player.posY, 313,
					Stage.mapOffsetY - 130, 120, 20)) {
				tutorialStep = 5;
				Graphics.setTextSize(21);
				tipLines = Graphics.wrapText("滑动摇杆向下使人物下落一层", 160);
			}
			break;
		case 5:
			if (Graphics.pointInRect(player.posX, player.posY, 460,
					Stage.mapOffsetY + 60, 40, 25)) {
				tutorialStep += 1;
				Graphics.setTextSize(21);
				tipLines = Graphics.wrapText("按开枪键对目标进行射击", 160);
			}
			break;
		case 6:
			for (short j = 0; j < effectList.size(); j++) {
				if (Graphics.pointInRect(
						((Shot) effectList.get(j)).x,
						((Shot) effectList.get(j)).y,
						610,
						Stage.mapOffsetY + Stage.defaultAlpha - 57,
						40,
						40)) {
					effectList.remove(j);
					dirBuffer[0]++;
					spawnEffect(620, Stage.mapOffsetY + Stage.defaultAlpha - 30,
							dropKind, (byte) 0);
					if (dirBuffer[0] == 3) {
						tutorialStep += 1;
						spawnEffect(620, Stage.mapOffsetY + Stage.defaultAlpha,
								itemType18, (byte) 0);
						Graphics.setTextSize(21);
						tipLines = Graphics.wrapText("按手雷键扔出手雷(按住时间越久丢的越远)", 160);
					}
					break;
				}
			}
			break;
		case 7:
			for (int j = 0; j < effectList2.size(); j++) {
				if (((Effect) effectList2.get(j)).kind == hitEffectType
						&& Vector2.hypot(((Effect) effectList2.get(j)).x - 700,
								((Effect) effectList2.get(j)).y
										- Stage.mapOffsetY
										+ Stage.defaultAlpha) < 160) {
					tutorialStep++;
					dirBuffer[0] = 0;
					Graphics.setTextSize(21);
					spawnEffect(700, Stage.mapOffsetY + Stage.defaultAlpha,
							itemType18, (byte) 0);
					tipLines = Graphics.wrapText("拾取武器箱子获得更好的武器", 160);
					blasts.add(new Enemy(background, background.zones[0][0], 350));
					bombTimer = 10;
					player.infiniteRounds = false;
				}
			}
			break;
		case 8:
			// Three targets, each cleared by three shots or one grenade
			short j = (short) (effectList.size() - 1);
			while (j >= 0) {
				if (dirBuffer[0] < 3
						&& Graphics.pointInRect(
								((Shot) effectList.get(j)).x,
								((Shot) effectList.get(j)).y,
								735,
								Stage.mapOffsetY - 60,
								40,
								60)) {
					effectList.remove(j);
					dirBuffer[0]++;
					if (dirBuffer[0] == 3) {
						spawnEffect(740 + 10, Stage.mapOffsetY, itemType18,
								(byte) 0);
					}
					spawnEffect(740, Stage.mapOffsetY - 30, dropKind, (byte) 0);
				} else if (dirBuffer[1] < 3
						&& Graphics.pointInRect(
								((Shot) effectList.get(j)).x,
								((Shot) effectList.get(j)).y,
								740 - 105,
								Stage.mapOffsetY + Stage.defaultAlpha - 60,
								40, 60)) {
					effectList.remove(j);
					dirBuffer[1]++;
					if (dirBuffer[1] == 3) {
						spawnEffect(740 - 90, Stage.mapOffsetY
								+ Stage.defaultAlpha, itemType18, (byte) 0);
					}
					spawnEffect(640, Stage.mapOffsetY + Stage.defaultAlpha - 30,
							dropKind, (byte) 0);
				} else if (dirBuffer[2] < 3
						&& Graphics.pointInRect(((Shot) effectList.get(j)).x,
								((Shot) effectList.get(j)).y, 740 - 440,
								Stage.mapOffsetY + Stage.defaultAlpha * 2 - 60,
								40, 60)) {
					effectList.remove(j);
					dirBuffer[2]++;
					if (dirBuffer[2] == 3) {
						spawnEffect(320, Stage.mapOffsetY
								+ Stage.defaultAlpha * 2, itemType18, (byte) 0);
					}
					spawnEffect(320, Stage.mapOffsetY + Stage.defaultAlpha * 2
							- 30, dropKind, (byte) -1);
				}
				j--;
			}
			for (j = 0; j < effectList2.size(); j++) {
				if (((Effect) effectList2.get(j)).kind == hitEffectType) {
					if (dirBuffer[0] < 3
							&& Graphics.pointInRect(
									((Effect) effectList2.get(j)).x,
									((Effect) effectList2.get(j)).y, 740 - 70,
									Stage.mapOffsetY - 35, 160, 20)) {
						dirBuffer[0] = 3;
						spawnEffect(740 + 10, Stage.mapOffsetY, itemType18,
								(byte) 0);
					} else if (((Effect) effectList2.get(j)).frame < 1
							&& dirBuffer[1] < 3
							&& Graphics.pointInRect(
									((Effect) effectList2.get(j)).x,
									((Effect) effectList2.get(j)).y, 740 - 170,
									Stage.mapOffsetY + Stage.defaultAlpha - 35,
									160, 20)) {
						dirBuffer[1] = 3;
						spawnEffect(740 - 90, Stage.mapOffsetY
								+ Stage.defaultAlpha, itemType18, (byte) 0);
					} else if (dirBuffer[2] < 3
							&& Graphics.pointInRect(
									((Effect) effectList2.get(j)).x,
									((Effect) effectList2.get(j)).y, 740 - 500,
									Stage.mapOffsetY + Stage.defaultAlpha * 2
											- 35, 160, 20)) {
						dirBuffer[2] = 3;
						spawnEffect(320, Stage.mapOffsetY
								+ Stage.defaultAlpha * 2, itemType18, (byte) 0);
					}
				}
			}
			if (dirBuffer[0] > 2 && dirBuffer[1] > 2 && dirBuffer[2] > 2) {
				tutorialStep = 11;
				Graphics.setTextSize(21);
				tipLines = Graphics.wrapText("把所有敌人击落到台子下面游戏胜利", 160);
			}
			break;
		}
		if (frameTick % 10 < 5) {
			blinkPhase++;
		} else {
			blinkPhase--;
		}
		camera.valueX = Math.max(0, player.posX - (screenWidth / 2));
		camera.valueY = Math.max(0, player.posY - (screenHeight / 2));
		camera.valueX = Math.min(camera.valueX, Stage.screenWidth
				- screenWidth);
		camera.valueY = Math.min(camera.valueY, Stage.screenHeight
				- screenHeight);
		cameraX2 += (camera.valueX - cameraX2) / 2;
		cameraY2 += (camera.valueY - cameraY2) / 2;
	}
}
