package game.main;

import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import java.util.Vector;

import game.anim.Sprite;
import game.engine.BillingCallback;
import game.engine.Graphics;
import game.engine.SoundManager;
import game.engine.Vector2;

public class GameView extends SurfaceView implements TextWatcher,SurfaceHolder.Callback,TextView.OnEditorActionListener,Runnable,BillingCallback,Clickable,ProgressListener
{
	static int screenWidth;
	static int screenHeight;
	static byte stageNumber;
	public static Paint paint;
	public static byte cellSize = 25;
	public static boolean[] flags = new boolean[10];
	public static byte itemType18 = 18;
	float offsetX;
	float offsetY;
	Sprite menuSprite;
	Sprite panelSprite;
	Sprite iconSprite;
	float dragStartY;
	byte pageIndex;
	byte gridCol;
	byte animTick;
	byte heroIndex;
	byte itemIndex;
	byte tabIndex;
	byte selectedSlot;
	float scrollOffset;
	short coinCount;
	short coinsRight;
	Background background;
	String inputText;
	Player player;
	byte phase;
	String[] tipLines;
	byte gameMode;
	short boostTimer;
	short coinsEarned;
	byte comboCount2;
	byte pressedButton;
	public byte prevState;
	public boolean uiOpen;
	public boolean gamePaused;
	Handler handler;
	TouchState touchState = TouchState.TOUCH_NONE;
	PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, 3);
	byte[] bonusLevels = {5, 9, 12, 13, 14};
	String[] prices = {"1000", "3000", "3000", "8000", "8000"};
	Vector allies = new Vector<>();
	Vector actors = new Vector<>();
	Vector allies2 = new Vector<>();
	Vector2 touchPoint;
	Vector2 prevTouchPoint;
	byte comboCount;
	Thread gameThread;
	byte tutorialStep;
	byte activeStage;

	void handleMainMenuTouch()
	{
	if (this.tutorialStep > 0) {
			handleTutorialTouch();
		return;
		}
		if (this.activeStage >= 0) {
			handlePauseTouch();
			return;
		}
		switch (this.touchState) {
	case TOUCH_DOWN:
		this.touchState = TouchState.TOUCH_NONE;
		if (isTouchInRect(416.0F, 124.0F, 340.0F, 148.0F)) {
			this.dragStartY = this.touchPoint.valueY;
		} else if (isTouchInRect(10.0F, 1.0F, 120.0F, 70.0F)) {
			this.comboCount = 1;
		} else if (isTouchInRect(531.0F, 370.0F, 225.0F, 94.0F)) {
			this.comboCount = 2;
		} else if (isTouchInRect(412.0F, 370.0F, 120.0F, 94.0F)) {
			this.comboCount = 3;
		} else if (isTouchInRect(80.0F, 197.0F, 153.0F, 113.0F)) {
			this.comboCount = 4;
		} else if (isTouchInRect(246.0F, 235.0F, 129.0F, 84.0F)) {
			this.comboCount = 5;
		} else if (isTouchInRect(246.0F, 146.0F, 129.0F, 84.0F)) {
			this.comboCount = 6;
		} else if (isTouchInRect(79.0F, 150.0F, 156.0F, 77.0F)) {
			this.comboCount = 7;
		} else if (isTouchInRect(61.0F, 350.0F, 332.0F, 94.0F)) {
			this.comboCount = 8;
		} else if (isTouchInRect(419.0F, 278.0F, 324.0F, 95.0F)) {
			this.comboCount = 9;
		} else if (isTouchInRect((screenWidth - 80), 0.0F, 62.0F, 80.0F)) {
			this.comboCount = 10;
		}
		if (this.comboCount != 0) {
			SoundManager.instance.playSound((byte) 36, 1.0F, 0);
		}
		break;
	case TOUCH_UP:
		this.touchState = TouchState.TOUCH_NONE;
		if ((this.comboCount == 1) && (isTouchInRect(10.0F, 1.0F, 120.0F, 70.0F))) {
			if (this.gameMode == 2) {
				setState((byte) 3);
			} else {
				setState((byte) 6);
			}
		} else if (this.comboCount == 2 && isTouchInRect(531.0F, 370.0F, 225.0F, 94.0F)) {
			if (this.gameMode == 2) {
				if (SaveData.getInstance().graphicsLevel <= 0) break;
				SaveData.getInstance().graphicsLevel--;
				startLevel((byte) 0);
				this.boostTimer = 0;
				spawnWave();
			} else {
				startLevel((byte) ((this.pageIndex * 5) + this.gridCol + 1));
				SaveData.getInstance().save();
			}
		} else if (this.comboCount == 3 && isTouchInRect(412.0F, 370.0F, 120.0F, 94.0F))
		{
			if (SaveData.getInstance().tempSlots[1] == 0) {
				setWeaponSlot(2, 2);
			}else {
				setWeaponSlot(0, 2);
			}
		} else if (this.comboCount == 4 && isTouchInRect(80.0F, 197.0F, 153.0F, 113.0F)) {
			this.tabIndex = 1;
			this.selectedSlot = 0;
			setState((byte) 4);
		} else if (this.comboCount == 5 && isTouchInRect(246.0F, 235.0F, 129.0F, 84.0F)) {
			this.tabIndex = 0;
			this.selectedSlot = 0;
			setState((byte) 4);
		} else if ((this.comboCount == 6) && (isTouchInRect(246.0F, 146.0F, 129.0F, 84.0F))) {
			this.tabIndex = 2;
			this.selectedSlot = 0;
			setState((byte) 4);
		} else if ((this.comboCount == 7) && (isTouchInRect(79.0F, 150.0F, 156.0F, 77.0F))) {
			this.inputText = SaveData.getInstance().playerName;
			this.handler.sendEmptyMessage(1);
		} else if ((this.comboCount == 8) && (isTouchInRect(61.0F, 350.0F, 332.0F, 94.0F))) {
			if (this.heroIndex < 5) {
				this.selectedSlot = this.bonusLevels[this.heroIndex];
				if (SaveData.currentSeed() < SaveData.getInstance().weapons[this.selectedSlot + 5].getPrice()) {
					if (flags[1]) {
						setLane(4, 18);
					} else {
						setWeaponSlot(0, 18);
					}
				} else {
					setState((byte) 4);
					this.tabIndex = 0;
				}
			} else {
				setWeaponSlot(0, 18);
			}
		} else if ((this.comboCount == 9) && (isTouchInRect(419.0F, 278.0F, 324.0F, 95.0F))) {
			SaveData g1 = SaveData.getInstance();
			if (this.itemIndex == 5) {
				setWeaponSlot(0, 19);
			} else if (SaveData.currentSeed() >=  Integer.valueOf(prices[itemIndex]).intValue()) {
				SaveData.mixSeed(-Integer.valueOf(prices[itemIndex]).intValue());
				g1.coinBonus = this.itemIndex;
				g1.mapUnlocks[this.itemIndex] = true;

				onPointerMove(300 + itemIndex, Integer.valueOf(prices[itemIndex]).intValue());

				g1.save();
				// advance to the next item that is still locked
				int i1;
				for(i1 =  0; i1 < 5; ++i1)
				{
					++this.itemIndex;
					this.itemIndex = ((byte)((this.itemIndex) % 5));
					if(g1.mapUnlocks[this.itemIndex] == false)
					{
						break;
					}
				}
				if(i1 == 5)	this.itemIndex = 5;
			}else if (flags[1]) {
				setLane(4, 19);
			}else {
				setWeaponSlot(0, 19);
			}
		} else if ((this.comboCount == 10) && (isTouchInRect((screenWidth - 80), 0.0F, 62.0F, 80.0F))) {
			setState((byte) 4);
			this.tabIndex = 3;
			this.selectedSlot = 0;
		}
		this.dragStartY = -1.0F;
		this.comboCount = 0;
		break;
	case TOUCH_MOVE:
		if (this.dragStartY != -1.0F) {
			this.scrollOffset += (this.touchPoint.valueY - this.dragStartY);
			this.dragStartY = this.touchPoint.valueY;
			if (this.scrollOffset > 0.0F) {
				this.scrollOffset = 0.0F;
			} else if (this.scrollOffset < -70.0F) {
				this.scrollOffset = -70.0F;
			}
		}
		break;
	}
	}

	void handleTutorialTouch() {
		if (this.touchState == TouchState.TOUCH_UP) {
			switch (this.tutorialStep) {
			case 20:
				if (isTouchInRect(246.0F, 235.0F, 129.0F, 84.0F)) {
					this.tabIndex = 0;
					setState((byte) 4);
					this.tutorialStep = (byte) (this.tutorialStep + 1);
					this.tipLines = Graphics.wrapText("点击 Mac10\n微型冲锋枪 ", 128);
				}
				break;
			case 21:
				if (isTouchInRect(59.0F, 133.0F, 112.0F, 64.0F)) {
					this.tutorialStep = (byte) (this.tutorialStep + 1);
					this.tipLines = Graphics.wrapText("点击获取 ", 126);
				}
				break;
			case 22:
				if ((this.comboCount == 7) && (isTouchInRect(531.0F, 370.0F, 225.0F, 94.0F))) {
					SaveData g1 = SaveData.getInstance();
					g1.stage = 5;
					g1.weaponUnlocks[0] = true;
					g1.save();

					this.tutorialStep = (byte) (this.tutorialStep + 1);
					this.tipLines = Graphics.wrapText("点击返回\n退出商店 ", 128);
				}
				break;
			case 23:
				if (isTouchInRect(0.0F, 0.0F, 85.0F, 64.0F)) {
					setState(this.prevState);
					this.tutorialStep = (byte) (this.tutorialStep + 1);
					this.tipLines = Graphics.wrapText("点击开始,继续完成关卡 ", 90);
				}
				break;
			case 24:
				if ((this.comboCount == 2) && (isTouchInRect(531.0F, 370.0F, 225.0F, 94.0F))) {
					startLevel((byte) ((this.pageIndex * 5) + this.gridCol + 1));
					this.tutorialStep = 0;
				}
				break;
			default:
				break;
			}
			this.touchState = TouchState.TOUCH_NONE;
		} else if (this.touchState == TouchState.TOUCH_DOWN) {
			switch (this.tutorialStep) {
			case 22:
				if (isTouchInRect(531.0F, 370.0F, 225.0F, 94.0F)) {
					this.comboCount = 7;
				}
				break;
			case 24:
				if (isTouchInRect(531.0F, 370.0F, 225.0F, 94.0F)) {
					this.comboCount = 2;
				}
				break;
			}
			this.touchState = TouchState.TOUCH_NONE;
		}
	}

	void handleLevelSelectTouch() {
		switch (this.touchState) {
		case TOUCH_UP:
			if ((this.pressedButton == 1) && (isTouchInRect(287.0F, 270.0F, 113.0F, 50.0F))) {//  从新开始
				switch (this.gameMode) {
				case 0:
					resetMatch();
					setState((byte) 7);
					if (this.tutorialStep == 20) {
						this.gridCol =1;
						this.pageIndex = 0;
					}else if (!flags[0]) {
						setWeaponSlot(2, 8);
					}
					break;
				case 1:
					resetMatch();
					setState((byte) 5);
					if (!flags[0]) {
						setWeaponSlot(2, 8);
					}
					break;
				case 2:
					resetMatch();
					setState((byte) 7);
					if (!flags[0]) {
						setWeaponSlot(2, 8);
					}
					break;
				default:
					break;
				}
			} else if ((this.pressedButton == 2) && (isTouchInRect(400.0F, 270.0F, 113.0F, 50.0F))) {//  继续
				switch (this.gameMode) {
				case 0:
					if (this.comboCount2 > 0) {
						if (this.tutorialStep == 20) {
							resetMatch();
							this.gridCol = 1;
							this.pageIndex = 0;
							setState((byte) 7);
				      	}else if (stageNumber < 25) {
							this.gameMode = 0;
							resetMatch();
							this.gridCol = (byte) (stageNumber % 5);
							this.pageIndex = (byte) (stageNumber / 5);
							setState((byte) 7);
						} else {
							resetMatch();
							setState((byte) 3);
						}
					} else {
						startLevel(stageNumber);
					}
					break;
				case 1:
					resetMatch();
					sendResetRequest();
					setState((byte) 5);
					if (!flags[0]) {
						setWeaponSlot(2, 8);
					}
					break;
				default:
					break;
				}
			} else if ((this.pressedButton == 3) && (isTouchInRect(335.0F, 395.0F, 119.0F, 52.0F))) {//  选择武器
				SaveData g1 = SaveData.getInstance();
				if (g1.weaponUnlocks[this.bonusLevels[this.heroIndex]]) {
					g1.stage = (byte) (this.bonusLevels[this.heroIndex] + 5);
					this.player.switchWeapon((byte) (this.bonusLevels[this.heroIndex] + 5));
				} else if (SaveData.currentSeed() >= g1.weapons[this.bonusLevels[this.heroIndex] + 5].getPrice()) {
					SaveData.mixSeed(-g1.weapons[this.bonusLevels[this.heroIndex] + 5].getPrice());

					onPointerMove(2, g1.weapons[this.bonusLevels[this.heroIndex] + 5].getPrice());

					g1.stage = (byte) (this.bonusLevels[this.heroIndex] + 5);
					g1.weaponUnlocks[this.bonusLevels[this.heroIndex]] = true;
					this.player.defaultWeapon = (byte) (this.bonusLevels[this.heroIndex] + 5);
					this.player.switchWeapon((byte) (this.bonusLevels[this.heroIndex] + 5));
					g1.save();
				} else {
					if (flags[1]) {
						setLane(4, 12);
					} else {
						setWeaponSlot(0, 12);
					}
				}
			}
			this.pressedButton = 0;
			this.touchState = TouchState.TOUCH_NONE;
			break;
		case TOUCH_DOWN:
			if (isTouchInRect(287.0F, 270.0F, 113.0F, 50.0F)) {
				this.pressedButton = 1;
			} else if (isTouchInRect(400.0F, 270.0F, 113.0F, 50.0F)) {
				this.pressedButton = 2;
			} else if (isTouchInRect(335.0F, 395.0F, 119.0F, 52.0F)) {
				this.pressedButton = 3;
			}
			this.touchState = TouchState.TOUCH_NONE;
			if (this.pressedButton != 0) {
				SoundManager.instance.playSound((byte) 36, 1.0F, 0);
			}
			break;
		}
	}
	 
	 void handleSettingsTouch() {
		    switch (this.touchState)
		    {
		    case TOUCH_UP: //按钮触发点
		    	//重玩
		      if ((this.pressedButton == 1) && (isTouchInRect(215.0F,175.0F, 118.0F, 118.0F)))
		      {
		        resetMatch();
		        if (this.gameMode == 2) {
		        	 setState((byte) 7);
				}else  if (this.gameMode == 1){
				        	setState((byte) 5);
				}else  setState((byte) 7);
		        
		        if (!flags[0]) setWeaponSlot(2, 8);
		       
		      }
		      else if ((this.pressedButton == 2) && (isTouchInRect(333.0F ,175.0F, 118.0F, 118.0F)))
		      {
		        setOpenUI(true);
		      }
		      else if ((this.pressedButton == 3) && (isTouchInRect(451.0F, 175.0F, 118.0F, 118.0F)))
		      {
		        setGamePause(false);
		      }
		      else if (this.pressedButton == 4 && isTouchInRect(335.0F, 369.0F, 119.0F, 52.0F))
		  	{
			      SaveData g1 = SaveData.getInstance();
	
			      if (g1.weaponUnlocks[bonusLevels[heroIndex]])
			       {
			    	  g1.stage =  (byte) (bonusLevels[heroIndex] + 5);
					  player.switchWeapon((byte)(bonusLevels[heroIndex] + 5));
				   }
			       else if (SaveData.currentSeed() >= g1.weapons[bonusLevels[heroIndex] + 5].getPrice())
			       {
			    	  SaveData.mixSeed(-g1.weapons[bonusLevels[heroIndex] + 5].getPrice());
				
				      onPointerMove(5, g1.weapons[bonusLevels[heroIndex] + 5].getPrice());
			     
				      g1.stage = ((byte)(bonusLevels[heroIndex] + 5));
				      g1.weaponUnlocks[bonusLevels[heroIndex]] = true;
				      player.defaultWeapon = ((byte)(bonusLevels[heroIndex] + 5));
				      player.switchWeapon((byte)(bonusLevels[heroIndex] + 5));
					  g1.save();
			        }
			    	else if (flags[1]){
				      setLane(4, 13);
				    }else {
					  setWeaponSlot(0, 13);
				       }
			      }
		      pressedButton = 0;
		      touchState = TouchState.TOUCH_NONE;
		    break;
		      //触发
		    case TOUCH_DOWN:
		      if (isTouchInRect(215.0F, 175.0F, 118.0F, 118.0F))//重玩
		      {
		        pressedButton = 1;
		      }
		      else if (isTouchInRect(333.0F, 175.0F, 118.0F, 118.0F))//设置
		      {
		        pressedButton = 2;
		      }
		      else if (isTouchInRect(451.0F, 175.0F ,118.0F, 118.0F))//继续
		      {
		        pressedButton = 3;
		      } else if (this.isTouchInRect(335.0F, 369.0F, 119.0F, 52.0F))
		        pressedButton = 4;
		      if (this.pressedButton != 0)
		      {
		        SoundManager.instance.playSound( (byte)36, 1.0F,0);
		      }
		      touchState = TouchState.TOUCH_NONE;
		    }
		  }
	 
	 void handleSoundToggleTouch() {
		    switch (this.touchState)
		    {
		    case TOUCH_UP:
		      if ((this.pressedButton == 1) && (isTouchInRect(215.0F, 175.0F, 118.0F, 118.0F)))
		      {
		        SoundManager.instance.musicEnabled = (!SoundManager.instance.musicEnabled);
		        if (SoundManager.instance.musicEnabled) SoundManager.instance.resumeMusic();
		        else   SoundManager.instance.pauseMusic();
		    
		      }
		      else if ((this.pressedButton == 2) && (isTouchInRect(333.0F, 175.0F, 118.0F, 118.0F)))
		      {
		        SoundManager.instance.soundEnabled = (!SoundManager.instance.soundEnabled);
		      } else if ((this.pressedButton == 3) && (isTouchInRect(451.0F, 175.0F, 118.0F, 118.0F))) {
		        SoundManager.instance.enabled = (!SoundManager.instance.enabled);
		      }
		      else if ((this.pressedButton == 4) && (isTouchInRect(515.0F, 140.0F, 60.0F, 75.0F)))
		      {
		        setOpenUI(false);
		        SaveData.getInstance().save();
		      }
		      this.pressedButton = 0;
		      this.touchState = TouchState.TOUCH_NONE;
		      break;
		    case TOUCH_DOWN:
		      if (isTouchInRect(215.0F, 175.0F, 118.0F, 118.0F))
		      {
		        this.pressedButton = 1;
		      }
		      else if (isTouchInRect(333.0F, 175.0F, 118.0F, 118.0F))
		      {
		        this.pressedButton = 2;
		      }
		      else if (isTouchInRect(451.0F, 175.0F, 118.0F, 118.0F))
		      {
		        this.pressedButton = 3;
		      }
		      else if (isTouchInRect(515.0F, 140.0F, 60.0F, 75.0F))
		      {
		        this.pressedButton = 4;
		      }
		      if (this.pressedButton != 0)
		      {
		        SoundManager.instance.playSound( (byte)36, 1.0F, 0);
		      }
		      this.touchState = TouchState.TOUCH_NONE;
		    }
		  }

	void handleGameTouch() {
		if (this.gamePaused) {
			handleQuitTouch();
		} else {
			if (this.activeStage >= 0) {
				handlePauseTouch();
				return;
			}
			if (this.phase != 0) {
			switch (this.phase) {
			case 1:
				handleLevelSelectTouch();
				return;
			case 2:
				handleSettingsTouch();
				return;
			case 4:
				handleSoundToggleTouch();
				return;
			}
			return;
			}
		}
		switch (this.touchState)
		{
		case TOUCH_DOWN:
			if (this.player.lives < 0) break;
			if (isTouchInRect(699.0F, 260.0F, 100.0F, 100.0F))
			{
				this.player.jump();
				this.comboCount = 1;
			}
			else if ((!isTouchInRect(672.0F, 359.0F, 100.0F, 100.0F)) && 
					(!isTouchInRect(659.0F, 355.0F, 56.0F, 52.0F)))
			{
				if (isTouchInRect(561.0F, 384.0F, 100.0F, 100.0F))
				{
					if (this.allies.size() < 3)	{
						this.player.setCharging(true);
						this.comboCount = 3;
					}
				}
				else if (isTouchInRect(445.0F, 384.0F, 100.0F, 100.0F)) {
					this.comboCount = 4;
					if (SaveData.getInstance().weaponLevels[2] == 0) {
						if (this.tutorialStep == 9) {
							Bot f1 = new Bot(this.player.playerIndex, this.player.weaponId, "增员", this, 60.0F + this.player.posX, this.player.posY, this.player.team, this.background, (byte) 2);
							f1.lane = this.player.lane;
							this.allies2.add(f1);
							this.actors.add(f1);
							this.tutorialStep = (byte) (this.tutorialStep + 1);
							Graphics.setTextSize(22);
							this.tipLines = Graphics.wrapText("点击按钮,消耗300金币获得超级武器", 170);
							this.touchState = TouchState.TOUCH_NONE;
							break;
						}
						if (this.tutorialStep != 12) {
							this.touchState = TouchState.TOUCH_NONE;
							break;
						}
					}
					if (SaveData.currentSeed() < this.coinCount) {
						if (flags[2]) {
							setLane(4, 10);
						} else {
							setWeaponSlot(0, 10);
						}
						this.comboCount = 0;
						break;
					}
					onPointerMove(3, this.coinCount);
					SaveData.mixSeed(-this.coinCount);
					if (this.coinCount < 400) {
						this.coinCount = ((short) (this.coinCount + 100));
					}
					byte b1 = (byte) (int) (Math.random() * 8.0D + 2.0D);
					this.player.applyPowerUp(b1);
					if (b1 == 6) {
						Bot f1 = new Bot(this.player.playerIndex, this.player.weaponId, "增员", this, this.player.posX, this.player.posY, this.player.team, this.background, (byte) 2);
						f1.lane = this.player.lane;
						this.allies2.add(f1);
						this.actors.add(f1);
					}
				}
				else if (this.isTouchInRect(703.0F, 151.0F, 100.0F, 100.0F))
				{
					if (SaveData.getInstance().weaponLevels[2] == 0) {
						if (tutorialStep == 10) {
							tutorialStep = 12;
							Graphics.setTextSize(21);
							spawnEffect(player.posX, player.posY, itemType18 , (byte) 0);
							this.player.switchWeapon((byte) 20);
							this.tipLines = Graphics.wrapText("把所有敌人击落到台子下面游戏胜利", 160);
							touchState =TouchState.TOUCH_NONE;
							break;
						}
						if (tutorialStep != 12) {
							touchState =TouchState.TOUCH_NONE;
							break;
						}
					}
					comboCount = 5;
					if (SaveData.currentSeed() < this.coinsRight) {
						if (flags[2])	setLane(4, 11);
						else	setWeaponSlot(0, 11);
						this.comboCount = 0;
						break;
					}
					onPointerMove(4, this.coinsRight);
					SaveData.mixSeed(-this.coinsRight);
					if (this.coinsRight < 1200) this.coinsRight = ((short) (this.coinsRight + 300));
					spawnEffect(this.player.posX, this.player.posY, itemType18, (byte) 0);
					this.player.switchWeapon((byte) 20);
				}
				else if (isTouchInRect(screenWidth - 80, 0.0F, 80.0F, 80.0F)) {
					this.comboCount = 6;
				}
			}
			else {
				this.player.setFiring(true);
				this.comboCount = 2;
			}
			this.touchState =TouchState.TOUCH_NONE;
			break;
		case TOUCH_UP:
			if ((this.comboCount == 6) && (isTouchInRect(screenWidth - 80, 0.0F, 80.0F, 80.0F))) {
				setGamePause(true);
			} else if ((this.comboCount != 4 || !isTouchInRect(445.0F, 384.0F, 100.0F, 100.0F)) && this.comboCount == 5) {
				isTouchInRect(703.0F, 156.0F, 100.0F, 100.0F);
			}
			this.comboCount = 0;
			this.player.shieldActive = false;
			this.player.setCharging(false);
			this.player.setFiring(false);
			this.touchState = TouchState.TOUCH_NONE;
			break;
		}
	}

	// Checks whether the round is over and settles stars and coins.
	void finishRound() {
	if (this.player.lives == -1) {
			setWeaponSlot(3, 0);
		} else {
			if ((this.activeStage == 3) && (this.player.lives != -2)) {
				return;
			}
			byte b1 = 0;
			byte b2 = 0;
			for (byte b3 = 0; b3 < this.actors.size(); b3++) {
				if (((Player) this.actors.elementAt(b3)).team == 1) {
					b2++;
				} else {
					b1++;
				}
			}
			if ((b1 != 0) && (b2 != 0)) {
				return;
			}
			SaveData g1 = SaveData.getInstance();
			if (b2 == 0) {
				this.comboCount2 = 0;
			} else if (this.player.lives > 2) {
				this.comboCount2 = 3;
			} else if (this.player.lives == 2) {
				this.comboCount2 = 2;
			} else {
				this.comboCount2 = 1;
			}
			this.pressedButton = 0;
			this.player.shieldActive = false;
			this.player.setCharging(false);
			this.player.setFiring(false);
			this.comboCount = 0;
			this.touchState = TouchState.TOUCH_NONE; //结束
			this.phase = 1;
			this.animTick = 0;
			
			
			
			if (this.gameMode == 0) {
				int i1 = this.comboCount2 - g1.weaponLevels[(stageNumber - 1)];
				if (i1 > 0) {
					this.coinsEarned = ((short) (this.coinsEarned + i1 * 10));
				}		
				System.out.println("soff:" + i1);
				if ((this.comboCount2 > 0) && (g1.weaponLevels[stageNumber - 1] == 0)) {
					this.coinsEarned = ((short) (this.coinsEarned + 100));
					if (stageNumber == 1) {
						this.tutorialStep = 20;
						paint.setTextSize(21.0F);
						this.tipLines = Graphics.wrapText("点击区域进入武器商店界面", 126);
					} else if (stageNumber == 4) {
						setTip("恭喜您，开启了联网对战模式！");
					} else if (stageNumber == 7) {
						setTip("恭喜您，开启了无尽挑战模式！");
					}
					submitRecord(0);
				} else if (this.comboCount2 == 0) {
					if (g1.musicMode == stageNumber) {
						int tmpInt = 1;
						g1.soundMode+=tmpInt;
					} else {
						g1.musicMode = stageNumber;
						g1.soundMode = 1;
					}
				}
				SaveData.mixSeed(this.coinsEarned);
				g1.weaponLevels[(stageNumber - 1)] = ((byte) Math.max(g1.weaponLevels[(stageNumber - 1)], this.comboCount2));
			} else if (this.gameMode == 1) {
				if (this.comboCount2 != 0) {
					this.coinsEarned = ((short) (this.player.lives * 10 + 200));
					SaveData.mixSeed(this.coinsEarned);
					submitRecord(this.coinsEarned - 100);
				}
			} else if (this.gameMode == 2) {
				SaveData.mixSeed(this.coinsEarned);
			}
			g1.save();
		}
	}

}
