/*
 * A player character that the game steps once per tick with update(dir) and renders with draw().
 * update turns the stick direction into velocity, applies gravity, lands the player on stage rows
 * through lane, drives the shooting and reload cycle through attackFrame, and counts down the
 * power-up timers. It respawns the player when a daze runs out or after a fall below the world.
 * PlayerListener receives the shots, grenades and effects. The set…Mode flags make a power-up come
 * back on respawn, while applyPowerUp only starts a timer.
 */
package game.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Vibrator;
import game.anim.Sprite;
import game.engine.Graphics;
import game.engine.SoundManager;

public class Player extends Walker {
	
	Bitmap sprite;
	String playerName;
	
	/**
	 * Ticks since the current shot began. Each update raises it by one until it reaches 100, where
	 * it stops and no shot is in progress; setting it back to 0 starts a new shot.
	 */
	int attackFrame;
	
	byte playerIndex;
	/**
	 * 0 standing, 1 running, 2 moving up, 3 moving down, as update picks from velocity and input.
	 */
	byte state;
	/**
	 * Body animation index. setState maps state n to index n, and draw adds 4 while a shot is
	 * still animating.
	 */
	byte stateFrame;
	/**
	 * 1 or -1. It is used as the sprite flip sign and sets which way recoil pushes.
	 */
	byte facing;
	byte moveDir;
	byte team;
	/**
	 * Jumps since the last landing. Landing resets it to 0.
	 */
	byte jumpCount;
	/**
	 * Set to 1 when the player lands on a row, and read by handleLanding.
	 */
	byte landed;
	/**
	 * When it counts down to 0, update clears comboHits.
	 */
	byte comboTimer;
	byte comboHits;
	byte weaponId;
	byte defaultWeapon;
	
	short frameIndex;
	short ammo;
	
	byte grenadeCount;
	byte lives;
	
	/**
	 * A timer that is positive means its effect is active, and update lowers each one by one per
	 * tick. chargeTime is -1 when no grenade is held and otherwise counts ticks held. flashTimer
	 * briefly reveals a ghosted enemy after it fires or is hit.
	 */
	short shieldTimer;
	short speedTimer;
	short flyTimer;
	short ghostTimer;
	short chargeTime;
	byte flashTimer;
	short shrinkTimer;
	
	/**
	 * Afterimage position. Each drawn frame moves it halfway toward the player.
	 */
	float trailX, trailY;
	/**
	 * Pixels per tick. Positive y points down, because gravity adds to velY.
	 */
	float velX, velY;
	
	/**
	 * Set to 70 when a phase-2 shot hits. When it reaches 0, update spawns an explosion and
	 * respawns the player.
	 */
	byte dazeTimer;
	boolean reloading;
	
	Sprite gunAnim;
	
	boolean firing;
	
	PlayerListener listener;
	
	/**
	 * Permanent power-up flags. respawn reads them to re-arm full-length timers.
	 */
	boolean speedMode;
	boolean ghostMode;
	boolean shrinkMode;
	boolean flyMode;
	/**
	 * Set by the last allowed air jump while flyTimer remains. While it is set, update spends
	 * flyTimer and pushes the player upward.
	 */
	boolean hovering;
	boolean disabled;
	boolean infiniteGrenades;
	boolean infiniteAmmo;
	boolean extraGrenades;
	boolean extraJump;
	boolean ammoBonus;
	
	public Player(byte playerIndex, byte weaponId, String playerName, PlayerListener listener, float posX,
			float posY, byte team, Stage map) {
		super(posX, posY, map);
		shieldTimer = 0;
		speedTimer = 0;
		flyTimer = 0;
		ghostTimer = 0;
		chargeTime = 0;
		flashTimer = 0;
		shrinkTimer = 0;
		comboTimer = 0;
		comboHits = 0;
		ammo = 0;
		grenadeCount = 0;
		lives = 0;
		dazeTimer = 0;
		sprite = Graphics.loadBitmap(GameView.actionDir + "player" + playerIndex + GameView.imageExt);
		gunAnim = Graphics.loadButtonAnimation("gun" + weaponId);
		if (gunAnim == null){
			System.out.println("load Player error:"+playerName);
		}
		ammo = SaveData.getInstance().weapons[weaponId].clipSize;
		facing = 1;
		this.playerName = playerName;
		this.team = team;
		jumpCount = 0;
		landed = 0;
		state = 0;
		this.listener = listener;
		// Starting at 80 lets the first trigger press fire at once when the weapon's fireDelay is
		// 80 or less.
		attackFrame = 80;
		grenadeCount = 3;
		stateFrame = 0;
		frameIndex = 0;
		// -1 marks that no grenade is being charged.
		chargeTime = -1;
		this.playerIndex = playerIndex;
		this.weaponId = weaponId;
		defaultWeapon = weaponId;
		lives = 3;
		// Spawn shield lasting 80 ticks. While it is active, the setVelocity methods shrink
		// incoming velocity.
		shieldTimer = 80;
	}
	
	public void setState(byte state){
		// Only a real change of state restarts frameIndex, so calling this every tick with the
		// same state lets the animation keep running. A value outside 0 to 3 leaves stateFrame
		// unchanged.
		if(this.state != state){
			switch(state){
			case 0:
				stateFrame = 0;
				break;
			case 1:
				stateFrame = 1;
				break;
			case 2:
				stateFrame = 2;
				break;
			case 3:
				stateFrame = 3;
				break;
			}
			frameIndex = 0;
			this.state = state;
		}
	}
	
	public void setVelocityY(float velocity){
		if(shieldTimer > 0){
			velY = velocity * 0.5f;
		} else {
			velY = velocity;
		}
	}
	
	/**
	 * The shield softens pushes, so a hit with power 10 moves the player at 7.
	 */
	public void setVelocityX(float velocity){
		if(shieldTimer > 0){
			velX = velocity * 0.7f;
		} else {
			velX = velocity;
		}
	}
	
	public void setVelocityXWeak(float velocity){
		if(shieldTimer > 0){
			velX = velocity * 0.5f;
		} else {
			velX = velocity;
		}
	}
	
	public void setFiring(boolean pressed){
		// Input is ignored while disabled or while holding a grenade. A press fires immediately
		// only when no reload is running and fireDelay has passed. Otherwise update sees the
		// firing flag and fires later. flashTimer makes a ghosted enemy visible for 30 ticks.
		if(firing != pressed && !disabled && chargeTime < 0){
			firing = pressed;
			flashTimer = 30;
			Zone zone = SaveData.getInstance().weapons[weaponId];
			if(firing && !reloading && attackFrame >= zone.fireDelay){
				attackFrame = 0;
			}
		}
	}
	
	public void setCharging(boolean pressed){
		// A press starts a charge and spends one grenade unless grenades are infinite. With none
		// left, it returns without charging.
		if(pressed){
			if(chargeTime == -1){
				if(!infiniteGrenades){
					if(grenadeCount > 0){
						grenadeCount--;
					} else {
						return;
					}
				}
				chargeTime = 0;
				// 99 lets the next update step attackFrame to 100, which ends the reload if
				// animation 10 has no more than 100 frames. 100 parks the shot cycle so no shot
				// plays while charging.
				if(reloading){
					attackFrame = 99;
				} else {
					attackFrame = 100;
				}
			}
		} else {
			if(chargeTime >= 0){
				SoundManager.instance.playSound((byte) 30, 0.8f, 0);
				// Throw strength is 8 plus 1.3 per tick held, with the bonus capped at 12. Holding
				// 5 ticks gives 8+6=14, and holding 10 or more gives 20.
				listener.throwGrenade(posX, facing == 1?(posY-20):(posY-20), 8 + Math.min((int)(chargeTime * 1.3f), 12), facing, lane, team);
				chargeTime = -1;
			}
		}
	}
	
	public void switchWeapon(byte id){
		attackFrame = 80;
		gunAnim = Graphics.loadButtonAnimation("gun" + id);
		weaponId = id;
		// Id 100 loads its gun animation but skips the weapons table, so ammo and any running
		// reload stay as they were.
		if(id != 100){
			Zone item = SaveData.getInstance().weapons[id];
			// The ammo bonus adds a third of the clip: a clip of 30 becomes 40.
			ammo = (short) (item.clipSize + (ammoBonus?(item.clipSize/3):0 ));
			// Cancels a running reload. If the trigger is held, the cycle restarts at 0 and fires
			// on the next update; otherwise it parks at 100.
			if(reloading){
				if(!firing){
					attackFrame = 100;
				} else {
					attackFrame = 0;
				}
				reloading = false;
			}
		}
	}
	
	public void setSpeedMode(boolean enabled){
		speedMode = enabled;
		if(enabled){
			speedTimer = 400;
			// Starting the trail at the player keeps the afterimage from sweeping in from a stale
			// position.
			trailX = posX;
			trailY = posY;
		} else {
			speedTimer = 0;
		}
	}
	
	public void setFlyMode(boolean enabled){
		if(flyMode != enabled){
			flyMode = enabled;
			if(flyMode){
				flyTimer = 60;
			} else {
				flyTimer = 0;
			}
		}
	}
	
	public void setGhostMode(boolean enabled){
		ghostMode = enabled;
		if(enabled){
			ghostTimer = 400;
		} else {
			ghostTimer = 0;
		}
	}
	
	public void setShrinkMode(boolean enabled){
		shrinkMode = enabled;
		if(enabled){
			shrinkTimer = 400;
		} else {
			shrinkTimer = 0;
		}
	}
	
	public void setAmmoBonus(boolean enabled){
		// Enabling the bonus adds a third of the clip straight away. Disabling it keeps the
		// current ammo and only stops later refills from adding the bonus.
		if(ammoBonus != enabled){
			ammoBonus = enabled;
			if(ammoBonus){
				Zone weapon = SaveData.getInstance().weapons[weaponId];
				ammo = (short) (ammo + weapon.clipSize/3);
			}
		}
	}
	
	public void setExtraGrenades(boolean enabled){
		if(extraGrenades != enabled){
			extraGrenades = enabled;
			if(extraGrenades){
				grenadeCount += 3;
			}
		}
	}
	
	public void handleLanding(){
		// Runs once per landing because it clears landed. It moves the player down one lane, but
		// never past the last row.
		if(landed == 1){
			lane = (byte) Math.min(map.getLastIndex(), lane + 1);
			landed = 0;
		}
	}
	
	public void draw(){
		// Team 1 names are drawn in green and other teams in red.
		if(team == 1){
			GameView.paint.setColor(0xff00ff00);
		} else {
			// ghosted enemies stay hidden unless they have just fired or been hit
			if(ghostTimer > 0 && flashTimer == 0){
				return;
			}
			GameView.paint.setColor(0xffff0000);
		}
		Graphics.setTextSize(22);
		Graphics.drawTextAligned(playerName, (int) posX, (int) posY - 83, 3, GameView.paint);
		if(shrinkTimer > 0){
			drawSmall();
		} else {
			int anim;
			// While the shot cycle is still within its lowering animation, the body uses the
			// arms-raised variant, stateFrame+4.
			if(attackFrame < gunAnim.getFrameCount(8) + 60){
				anim = stateFrame + 4;
			} else {
				anim = stateFrame;
			}
			if(speedTimer > 0){
				// afterimage trailing behind the player
				trailX += (posX - trailX) / 2.0f;
				trailY += (posY - trailY) / 2.0f;
				if(ghostTimer > 0){
					GameView.paint.setAlpha(70);
				} else {
					GameView.paint.setAlpha(100);
				}
				if(flyTimer > 0){
					if(hovering){
						GameView.effectSheet.drawAnimFrame(GameView.flyEffect, (int) GameView.frameTick % GameView.effectSheet.getFrameCount(GameView.flyEffect), trailX - facing * 20, trailY, facing);
					} else {
						GameView.effectSheet.drawFrame(21, trailX - facing * 20, trailY, facing);
					}
				}
				if(facing > 0){
					gunAnim.drawAnimFrameWithBitmap(anim, frameIndex, trailX, trailY, facing, sprite);
				} else {
					gunAnim.drawAnimFrameWithBitmap(anim, frameIndex, trailX, trailY, facing, sprite);
				}
				// Gun overlay chosen from attackFrame. Animation 10 plays while reloading.
				// Animation 9 plays while attackFrame is below its frame count. Frame 0 of
				// animation 8 is held until 60, then animation 8 plays from 60. After that,
				// nothing extra is drawn. With 5 and 10 frames, ticks 0-4 fire, 5-59 hold, 60-69
				// lower and 70+ show nothing.
				if(reloading){
					gunAnim.drawAnimFrameWithBitmap(10, attackFrame, trailX, trailY, facing, sprite);
				} else if(attackFrame < gunAnim.getFrameCount(9)){
					gunAnim.drawAnimFrameWithBitmap(9, Math.min(attackFrame, gunAnim.getFrameCount(9)), trailX, trailY, facing, sprite);
				} else if(attackFrame < 60){
					gunAnim.drawAnimFrameWithBitmap(8, 0, trailX, trailY, facing, sprite);
				} else if(attackFrame < gunAnim.getFrameCount(8) + 60){
					gunAnim.drawAnimFrameWithBitmap(8, attackFrame - 60, trailX, trailY, facing, sprite);
				}
				GameView.paint.setAlpha(255);
			}
			if(dazeTimer > 0){
				// red flashing, faster as the timer runs out
				ColorMatrix matrix = new ColorMatrix();
				// The flash ramps from 0 toward 1 over a period of dazeTimer/4 ticks, at least 3,
				// lowering green and blue so the sprite pulses red. At 70 the period is 17 ticks;
				// below 12 it is 3, so the pulse speeds up as the daze ends.
				float flash = GameView.frameTick % Math.max(dazeTimer / 4, 3) / (Math.max(dazeTimer / 4, 3) * 1.0f);
				matrix.setScale(1.2f, 1.1f - flash, 1.1f - flash, 1.0f);
				GameView.paint.setColorFilter(new ColorMatrixColorFilter(matrix));
			}
			if(ghostTimer > 0){
				GameView.paint.setAlpha(100);
			}
			if(flyTimer > 0){
				if(hovering){
					GameView.effectSheet.drawAnimFrame(GameView.flyEffect, (int) GameView.frameTick % GameView.effectSheet.getFrameCount(GameView.flyEffect), posX - facing * 20, posY, facing);
				} else {
					GameView.effectSheet.drawFrame(21, posX - facing * 20, posY, facing);
				}
			}
			if(facing > 0){
				gunAnim.drawAnimFrameWithBitmap(anim, frameIndex, posX, posY, facing, sprite);
			} else {
				gunAnim.drawAnimFrameWithBitmap(anim, frameIndex, posX, posY, facing, sprite);
			}
			// frameIndex advances here in draw, so the body animation runs at the drawing rate,
			// not the update rate.
			frameIndex++;
			if(frameIndex >= gunAnim.getFrameCount(anim)){
				// only idle and walk loop, other states hold their last frame
				if(state != 1 && state != 0){
					frameIndex--;
				} else {
					frameIndex = 0;
				}
			}
			if(reloading){
				gunAnim.drawAnimFrameWithBitmap(10, attackFrame, posX, posY, facing, sprite);
			} else if(attackFrame < gunAnim.getFrameCount(9)){
				gunAnim.drawAnimFrameWithBitmap(9, Math.min(attackFrame, gunAnim.getFrameCount(9)), posX, posY, facing, sprite);
			} else if(attackFrame < 60){
				gunAnim.drawAnimFrameWithBitmap(8, 0, posX, posY, facing, sprite);
			} else if(attackFrame < gunAnim.getFrameCount(8) + 60){
				gunAnim.drawAnimFrameWithBitmap(8, attackFrame - 60, posX, posY, facing, sprite);
			}
			// While a grenade is held, the bomb is drawn above the head, tilted and flipped with
			// facing.
			if(chargeTime >= 0){
				Graphics.save();
				Graphics.canvas.translate(posX, posY - 30.0f);
				Graphics.canvas.scale(facing, 1.0f);
				Graphics.canvas.rotate(-60.0f);
				Graphics.canvas.drawBitmap(GameView.bombBitmap, -GameView.bombBitmap.getWidth() / 2, GameView.bombBitmap.getHeight() / 2, GameView.paint);
				Graphics.restore();
			}
			// The paint is shared, so clearing the filter keeps the red tint off everything drawn
			// after the player.
			GameView.paint.setColorFilter(null);
			if(ghostTimer > 0){
				GameView.paint.setAlpha(255);
			}
			GameView.paint.setColor(0xff0000ff);
			if(shieldTimer > 0){
				GameView.effectSheet.drawAnimFrame(GameView.shieldEffect, (int) GameView.frameTick % GameView.effectSheet.getFrameCount(GameView.shieldEffect), posX, posY + 5.0f, (byte) 0);
			}
		}
	}
	
	// same as draw(), but at half size
	public void drawSmall(){
		// The canvas is scaled by 0.5, so every position is doubled to land on the real screen
		// point. A player at x=300 is drawn at 600 in scaled space and appears at 300. Offsets
		// halved in world units, such as facing*10, come out equal to draw's 20.
		int anim;
		if(attackFrame < gunAnim.getFrameCount(8) + 60){
			anim = stateFrame + 4;
		} else {
			anim = stateFrame;
		}
		Graphics.save();
		Graphics.canvas.scale(0.5f, 0.5f);
		if(speedTimer > 0){
			trailX += (posX - trailX) / 2.0f;
			trailY += (posY - trailY) / 2.0f;
			if(ghostTimer > 0){
				GameView.paint.setAlpha(70);
			} else {
				GameView.paint.setAlpha(100);
			}
			if(flyTimer > 0){
				if(hovering){
					GameView.effectSheet.drawAnimFrame(GameView.flyEffect, (int) GameView.frameTick % GameView.effectSheet.getFrameCount(GameView.flyEffect), (trailX - facing * 10) * 2.0f, trailY * 2.0f, facing);
				} else {
					GameView.effectSheet.drawFrame(21, (trailX - facing * 10) * 2.0f, trailY * 2.0f, facing);
				}
			}
			if(facing > 0){
				gunAnim.drawAnimFrameWithBitmap(anim, frameIndex, trailX * 2.0f, trailY * 2.0f, facing, sprite);
			} else {
				gunAnim.drawAnimFrameWithBitmap(anim, frameIndex, trailX * 2.0f, trailY * 2.0f, facing, sprite);
			}
			if(reloading){
				gunAnim.drawAnimFrameWithBitmap(10, attackFrame, trailX * 2.0f, trailY * 2.0f, facing, sprite);
			} else if(attackFrame < gunAnim.getFrameCount(9)){
				gunAnim.drawAnimFrameWithBitmap(9, Math.min(attackFrame, gunAnim.getFrameCount(9)), trailX * 2.0f, trailY * 2.0f, facing, sprite);
			} else if(attackFrame < 60){
				gunAnim.drawAnimFrameWithBitmap(8, 0, trailX * 2.0f, trailY * 2.0f, facing, sprite);
			} else if(attackFrame < gunAnim.getFrameCount(8) + 60){
				gunAnim.drawAnimFrameWithBitmap(8, attackFrame - 60, trailX * 2.0f, trailY * 2.0f, facing, sprite);
			}
			GameView.paint.setAlpha(255);
		}
		if(dazeTimer > 0){
			ColorMatrix matrix = new ColorMatrix();
			// Unlike draw, the daze pulse here uses a fixed 16-tick period.
			float flash = GameView.frameTick % 16L / 16.0f;
			matrix.setScale(1.2f, 1.1f - flash, 1.1f - flash, 1.0f);
			GameView.paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		}
		if(ghostTimer > 0){
			GameView.paint.setAlpha(100);
		}
		if(flyTimer > 0){
			if(hovering){
				GameView.effectSheet.drawAnimFrame(GameView.flyEffect, (int) GameView.frameTick % GameView.effectSheet.getFrameCount(GameView.flyEffect), (posX - facing * 10) * 2.0f, posY * 2.0f, facing);
			} else {
				GameView.effectSheet.drawFrame(21, (posX - facing * 10) * 2.0f, posY * 2.0f, facing);
			}
		}
		if(facing > 0){
			gunAnim.drawAnimFrameWithBitmap(anim, frameIndex, posX * 2.0f, posY * 2.0f, facing, sprite);
		} else {
			gunAnim.drawAnimFrameWithBitmap(anim, frameIndex, posX * 2.0f, posY * 2.0f, facing, sprite);
		}
		frameIndex++;
		if(frameIndex >= gunAnim.getFrameCount(anim)){
			if(state != 1 && state != 0){
				frameIndex--;
			} else {
				frameIndex = 0;
			}
		}
		if(reloading){
			gunAnim.drawAnimFrameWithBitmap(10, attackFrame, posX * 2.0f, posY * 2.0f, facing, sprite);
		} else if(attackFrame < gunAnim.getFrameCount(9)){
			gunAnim.drawAnimFrameWithBitmap(9, Math.min(attackFrame, gunAnim.getFrameCount(9)), posX * 2.0f, posY * 2.0f, facing, sprite);
		} else if(attackFrame < 60){
			gunAnim.drawAnimFrameWithBitmap(8, 0, posX * 2.0f, posY * 2.0f, facing, sprite);
		} else if(attackFrame < gunAnim.getFrameCount(8) + 60){
			gunAnim.drawAnimFrameWithBitmap(8, attackFrame - 60, posX * 2.0f, posY * 2.0f, facing, sprite);
		}
		if(chargeTime >= 0){
			Graphics.save();
			Graphics.canvas.translate(posX * 2.0f, (posY - 15.0f) * 2.0f);
			Graphics.canvas.scale(facing, 1.0f);
			Graphics.canvas.rotate(-60.0f);
			Graphics.canvas.drawBitmap(GameView.bombBitmap, -GameView.bombBitmap.getWidth() / 2, GameView.bombBitmap.getHeight() / 2, GameView.paint);
			Graphics.restore();
		}
		if(ghostTimer > 0){
			GameView.paint.setAlpha(255);
		}
		GameView.paint.setColorFilter(null);
		GameView.paint.setColor(0xff0000ff);
		if(shieldTimer > 0){
			GameView.effectSheet.drawAnimFrame(GameView.shieldEffect, (int) GameView.frameTick % GameView.effectSheet.getFrameCount(GameView.shieldEffect), posX * 2.0f, (posY + 3.0f) * 2.0f, (byte) 0);
		}
		// Matches the save at the top of the method. The bomb's nested save and restore sit inside
		// that pair.
		Graphics.restore();
	}
	
	public float predictX(){
		// Adds the velocity once plus v·|v|/2, which keeps the sign of v. With velX 4, the result
		// is posX+4+8 = posX+12; with -4, it is posX-12.
		return posX + velX + velX * Math.abs(velX) / 2.0f;
	}

	public void applyPowerUp(byte kind) {
		// Starts timers only and leaves the mode flags alone, so respawn does not bring these
		// back. Kinds not listed are ignored.
		switch(kind){
		case 3:
			flyTimer = 60;
			break;
		case 2:
			shieldTimer = 300;
			break;
		case 4:
			speedTimer = 300;
			trailX = posX;
			trailY = posY;
			break;
		case 9:
			shrinkTimer = 300;
			break;
		case 5:
			ghostTimer = 300;
			// Clearing flashTimer makes a ghosted enemy vanish at once instead of after a recent
			// flash.
			flashTimer = 0;
			break;
		case 7:
			grenadeCount += 3;
			break;
		case 8:
			lives += 1;
			break;
		}
	}
	
	public boolean hitBy(Shot shot){
		int pX;
		int pY;
		int w;
		int h;
		// The hit box sits above the feet: 48x66, or 30x33 when shrunk, with its left edge shifted
		// by facing.
		if(shrinkTimer > 0){
			pX = (int) (posX - (facing <= 0?10:28));
			pY = (int) (posY - 33);
			w = 30;
			h = 33;
		} else {
			pX = (int) (posX - (facing <= 0?12:28));
			pY = (int) (posY - 66);
			w = 48;
			h = 66;
		}
		boolean hit = false;
		float knockback = 0.0f;
		// A phase-4 shot covers a 40x40 area, and its knockback grows as ticks falls: ticks 0
		// gives 8 and ticks 3 gives 2. Any other phase tests a 20x1 strip ending 5 pixels past the
		// shot's x.
		if(shot.phase == 4){
			int bX = (int) shot.x - 5;
			int bY = (int) shot.y - 20;
			int bW = 40;
			int bH = 40;
			if(Graphics.rectsIntersect(bX, bY, bW, bH, pX, pY, w, h)){
				hit = true;
				knockback = (4 - shot.ticks) * 2.0f;
			}
		} else {
			int bX = (int) shot.x - 15;
			int bY = (int) shot.y - 1;
			int bW = 20;
			int bH = 1;
			if(Graphics.rectsIntersect(bX, bY, bW, bH, pX, pY, w, h)){
				hit = true;
			}
		}
		if(hit){
			if(shot.phase == 2){
				// A running daze is not extended by further hits.
				if(dazeTimer == 0){
					dazeTimer = 70;
				}
			}
			Zone item = SaveData.getInstance().weapons[shot.kind];
			// The push follows the shot's direction, using the power of the weapon indexed by
			// shot.kind. A shot with velocityX 0 pushes left.
			if(shot.velocityX > 0){
				setVelocityX(knockback + item.power);
			} else {
				setVelocityX(-(item.power) - knockback);
			}
			flashTimer = 20;
		}
		return hit;
	}
	
	/**
	 * Returns true on any tick where the player respawned, whether from a daze running out or from
	 * falling below the world. The state is picked from the previous tick's velocity, before this
	 * tick's movement.
	 */
	public boolean update(byte dir){
		boolean outer = false;
		moveDir = dir;
		if(velY < 0){
			setState((byte) 2);
		} else if(velY > 0){
			setState((byte) 3);
		} else if(!(velX == 0 || dir == 0)){
			setState((byte) 1);
		} else {
			setState((byte) 0);
		}
		int maxVelocity = 10;
		if(speedTimer > 0){
			maxVelocity = 18;
		}
		if(hovering){
			flyTimer --;
			if(flyTimer <= 0){
				hovering = false;
			}
			// Lifting by 2 against gravity's 1.5 gives a net climb of 0.5 per tick, until velY
			// reaches about -10.
			if(velY > -10){
				velY -= 2;
			}
		}
		// The stick accelerates by 1.2, or 1.5 with speed, clamped at maxVelocity. With no input,
		// velX slows by 0.78 per tick to exactly 0 without crossing it.
		if(dir < 0){
			if(velX > -maxVelocity){
				velX -= (speedTimer > 0?1.5:1.2);
				if(velX <= -maxVelocity){
					velX = -maxVelocity;
				}
			}
			facing = -1;
		} else if(dir > 0){
			if(velX < maxVelocity){
				velX += (speedTimer > 0?1.5:1.2);
				if(velX >= maxVelocity){
					velX = maxVelocity;
				}
			}
			facing = 1;
		} else {
			if(velX > 0){
				velX -= 0.78f;
				velX = Math.max(velX, 0);
			} else if(velX < 0){
				velX += 0.78f;
				velX = Math.min(velX, 0);
			}
		}
		// Gravity adds 1.5 per tick until velY reaches 25.
		if(velY < 25){
			velY += 1.5;
		}
		posX += velX;
		posY += velY;
		
		
		// Row n's floor is at n*rowHeight+mapOffsetY. Rising above the row above moves lane up
		// one. Falling past the current floor, within 26 pixels below the last row, snaps the
		// player onto it when pickTarget returns true; otherwise lane steps down one.
		if(velY < 0 && lane > 0){
			if(posY < lane * Stage.rowHeight + Stage.mapOffsetY - Stage.rowHeight){
				lane -= 1;
			}
		} else if(posY > lane * Stage.rowHeight + Stage.mapOffsetY){
			if(posY < map.getLastIndex() * Stage.rowHeight + Stage.mapOffsetY + 26){
				boolean res = pickTarget();
				if(res){
					posY = lane * Stage.rowHeight + Stage.mapOffsetY;
					landed = 1;
					velY = 0;
					jumpCount = 0;
					// The landing effect and sound play only when the player arrives from a jump
					// or fall, not while walking along a row.
					if(state == 2 || state == 3){
						listener.spawnEffect(posX, posY, GameView.landEffect, (byte) 0);
						SoundManager.instance.playSound((byte) 32, 0.8f, 0);
					}
				} else {
					lane = (byte)Math.min(lane+1, map.getLastIndex());
				}
			}
		}
		pickTarget();
		Zone item = SaveData.getInstance().weapons[weaponId];
		if(attackFrame < 100){
			attackFrame += 1;
			if(reloading){
				if(attackFrame >= gunAnim.getFrameCount(10)){
					if(firing){
						attackFrame = 0;
					} else {
						attackFrame = 100;
					}
					reloading = false;
					ammo = (short) (item.clipSize + (ammoBonus?(item.clipSize/3):0 ));
				}
			} else if(attackFrame < item.fireDelay || firing){
				if(attackFrame < item.fireDelay || !firing){
					// Frame 1 is the firing frame. It spends ammo, hands the shot to the listener
					// and pushes the player back by half the weapon's recoil.
					if(attackFrame == 1){
						if(!infiniteAmmo){
							ammo--;
						}
						listener.fireShot(this);
						velX += facing * -item.recoil / 2;
						SoundManager.instance.playSound(item.sound, 0.8f, 0);
						if(ammo == 0){
							attackFrame = 0;
							// When the clip is empty, ids above 4 fall back to weapon
							// playerIndex%5 and lower ids start a reload.
							if(weaponId > 4){
								switchWeapon((byte) ((playerIndex % 5)));
							} else {
								reloading = true;
							}
						}
					}
				} else {
					attackFrame = 0;
				}
			}
		}
		if(shieldTimer > 0){
			shieldTimer--;
		}
		if(speedTimer > 0){
			speedTimer--;
		}
		if(ghostTimer > 0){
			ghostTimer--;
		}
		if(shrinkTimer > 0){
			shrinkTimer--;
		}
		if(flashTimer > 0){
			flashTimer--;
		}
		if(chargeTime >= 0){
			chargeTime++;
		}
		if(comboTimer > 0){
			comboTimer --;
			if(comboTimer == 0){
				comboHits = 0;
			}
		}
		if(dazeTimer > 0){
			dazeTimer --;
			if(dazeTimer == 0){
				// Returns at once, so the fall check below is skipped on this tick.
				listener.spawnEffect(posX, posY, GameView.explodeEffect, (byte) 0);
				respawn();
				return true;
			}
		}
		if(posY > Stage.worldHeight + 150){
			outer = true;
			respawn();
		}
		return outer;
	}

	public byte getState() {
		return state;
	}

	public void respawn() {
		SoundManager.instance.playSound((byte) 31, 0.8f, 0);
		
		// Vibration only happens while sound is enabled.
		if(SoundManager.instance.enabled){
    		Vibrator vibrator = (Vibrator) MainActivity.instance.getSystemService(Context.VIBRATOR_SERVICE);
    		vibrator.vibrate(300);
    	}
		
		// The player re-enters from 100 pixels above the top at the horizontal centre, in lane 0,
		// with no velocity and a 64-tick shield.
		posY = -100;
		
		// Each respawn costs one life.
		lives --;
		
		if(speedMode){
			speedTimer = 400;
			trailX = posX;
			trailY = posY;
		} else {
			speedTimer = 0;
		}
		if(ghostMode){
			ghostTimer = 400;
		} else {
			ghostTimer = 0;
		}
		if(shrinkMode){
			shrinkTimer = 400;
		} else {
			shrinkTimer = 0;
		}
		dazeTimer = 0;
		if(flyMode){
			flyTimer = 60;
		} else {
			flyTimer = 0;
		}
		
		posX = Stage.worldWidth/2;
		lane = 0;
		velY = 0;
		velX = 0;
		shieldTimer = 64;
		
		// Grenades reset to 3, or to 6 with extraGrenades.
		grenadeCount = (byte) ((extraGrenades?3:0) + 3);
		switchWeapon(defaultWeapon);
	}
	
	public void jump(){
		// Without extraJump, a ground jump and one air jump are allowed; extraJump adds one more.
		// Calls beyond that do nothing.
		if(jumpCount > (extraJump?2:1)){
			
		} else {
			if(jumpCount == 0){
				velY = -18;
			} else{
				// An air jump is refused while the player is still rising faster than 2 per tick.
				if(velY < -2){
					return;
				}
				// last air jump with the fly power-up starts hovering instead
				if(flyTimer > 0 && jumpCount == (extraJump?2:1)){
					if(velY > 1){
						velY = -2;
					}
					hovering = true;
					return;
				} else {
					listener.spawnEffect(posX, posY+5, GameView.jumpEffect, (byte) 0);
					// An air jump is weaker than the ground jump's -18. It adds a sideways nudge
					// of 3 toward the stick unless velX is already beyond 7 that way.
					velY = -13.4f;
					if(moveDir < 0 && velX >= -7){
						velX -= 3;
					} else if(velX <= 7 && moveDir > 0){
						velX += 3;
					}
				}
			}
			jumpCount++;
			landed = 0;
			setState((byte) 2);
		}
	}
	
	public void setFacing(byte f){
		facing = f;
	}
	
}
