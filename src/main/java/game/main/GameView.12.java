package game.main;

import android.os.Handler;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import game.anim.Sprite;
import game.engine.BillingCallback;
import game.engine.Graphics;
import game.engine.SoundManager;
import game.engine.Vector2;

public class GameView extends SurfaceView implements SurfaceHolder.Callback,
		Runnable, TextView.OnEditorActionListener,TextWatcher,BillingCallback,Clickable,ProgressListener {
	static int screenWidth;
	static int screenHeight;
	public static byte cellSize=25;
public static String actionDir = "action/";
public static String imageExt = ".png";
	public static boolean[] flags = new boolean[10];
	float bounceOffset;
public float offsetY;
	Sprite playerSprite;
	Sprite frontSprite;
	Sprite backSprite;
public short bossIndex;
float startY;
byte pageIndex;
byte choiceIndex;
byte level;
byte tabIndex;
	byte selectedSlot;
float scrollOffset;
	String inputText;
	byte phase;
	byte gameMode;
byte gridCol;
byte pressedButton;
	public byte prevState;
	public boolean gamePaused;
	public boolean running;
	Handler handler;
	byte sceneIndex = 0;
	byte[] cmds = new byte[3];
	TouchState touchState=TouchState.TOUCH_NONE;
String[] prices = {"1000","3000","3000","8000","8000"};
	String[] namePrefixes, nameSuffixes;
Vector2 touchPos;
Vector2 dragPos;
Vector2 camPos;
	byte comboCount;
	byte tutorialStep;
	byte blinkCnt;
	byte activeStage;

	void handleMenuTouch() {
		if (tutorialStep > 0) {
			handleTutorialTouch();
		} else if (activeStage >= 0) {
			handlePauseTouch();
		} else {
SaveData save2 = SaveData.getInstance();
			switch (touchState) {
			
			case TOUCH_UP:
				touchState = TouchState.TOUCH_NONE;

				if (isTouchInRect(0, 0, 100, 60)) {
					comboCount =1;
				} else

				if (isTouchInRect(51, 68, 175, 58)) {
					comboCount = 2;//shop
				} else

				if (isTouchInRect(227, 68, 175, 58)) {
					comboCount = 3;//skin
				} else

				if (isTouchInRect(403, 68, 175, 58)) {
					comboCount = 4;//map
				} else
 
				if (isTouchInRect(579, 68, 175, 58)) {
					comboCount = 5;
				} else 

				if (isTouchInRect(screenWidth -80, 0, 62, 80)) {
					comboCount = 10;
				} 

				if (tabIndex < 3) {
					if (isTouchInRect(68, 142, 308, 295)) {
						dragPos.valueX = touchPos.valueX;
						dragPos.valueY = startY = touchPos.valueY;

					} else

					if (isTouchInRect(412, 370, 120, 94)) {
						comboCount = 6;
					} else
					if (isTouchInRect(531, 370, 225, 94)) {
						comboCount = 7;//buy
					} 
					
				} else if(tabIndex == 3){
					for (byte i = 0; i < 7; i++)
						if (isTouchInRect(66 + i % 4 * 178 + i / 4 * 92,
								160 + i / 4 * 173, 132, 120)) {
							comboCount = (byte) (11 + i);
							break;
						}
				}
				if (comboCount != 0)
					SoundManager.instance.playSound((byte) 36, 1f, 0);

				break;

			case TOUCH_DOWN:
				if (comboCount == 1) {// back
					if (isTouchInRect(0, 0, 100, 60)) {
						setState(prevState);
						playerSprite = Graphics.loadButtonAnimation("gun"
								+ save2.stage);

						submitRecord(0);
					}
				}
				if (comboCount == 2) {
					if (isTouchInRect(51, 68, 175, 58)) {
						tabIndex=0;selectedSlot=0;
						setTargetPosition(SaveData.getInstance().weapons[selectedSlot + 5]);
 
					}
				}
				if (comboCount == 3) {
					if (isTouchInRect(227, 68, 175, 58)) {
						tabIndex=1;selectedSlot=save2.difficulty;
						setTargetPosition(SaveData.getInstance().weapons[selectedSlot%5] );
					}
				}
				if (comboCount == 4) {
					if (isTouchInRect(403, 68, 175, 58)) {
						tabIndex=2;selectedSlot=0;
					}
				}
				if (comboCount == 5) {
					if (isTouchInRect(579, 68, 175, 58)) {
						tabIndex=3;selectedSlot=0;
					}
				}
				if (comboCount == 10) {
					if (isTouchInRect(screenWidth -80, 0, 62, 80)) {
						tabIndex=3;selectedSlot=0;
					}
				}

				if (tabIndex < 3) {
					if (startY != -1) {
						if( Vector2.hypot(touchPos.valueX - dragPos.valueX, touchPos.valueY - dragPos.valueY)  < 3) {

							if (tabIndex==0){
							for (byte i = 0; i < 15; i++)
								if (isTouchInRect(59 + i % 3 * 112, 133 + i / 3
										* 64, 112, 64)) {
									selectedSlot = i;
setTargetPosition(SaveData.getInstance().weapons[selectedSlot + 5]);
									break;
								}
							}
							else if (tabIndex==1) {
								for (byte i = 0; i < 12; i++)
									if (isTouchInRect(60 + i % 3 * 110, 143 + i / 3
											* 105+scrollOffset, 110, 90)) {
										if(i>4)i--;
										if(i<10)selectedSlot = i;
setTargetPosition(SaveData.getInstance().weapons[selectedSlot%5] );
										break;
									}
							}else if (tabIndex==2) {
								for (byte i = 0; i < 5; i++)
									if (isTouchInRect(90 + i % 3 * 107, 140 + i / 3
											* 80, 107, 70)) {
										selectedSlot = i;
										break;
									}
							}

						} else {
offsetY = (touchPos.valueY - startY) / 2;
						}
						dragPos.valueX = dragPos.valueY = 0;startY=-1;
					}

					else if (comboCount == 6) {
						if (isTouchInRect(412, 370, 120, 94)) {
							if(tabIndex==2){
								if(save2.tempSlots[2]==1)setWeaponSlot(0, 0);
								else 
									if(flags[1])setLane(8,0);
									else setWeaponSlot(4, 0);
							}else
							if(SaveData.getInstance().tempSlots[1] == 0) setWeaponSlot(2, 3);
							else setWeaponSlot(0, 3);
							
						}
					}
						else if (comboCount == 7) {// buy
							if (isTouchInRect(531, 370, 225, 94)) {
								if (tabIndex == 0) {//weapon
									if (save2.weaponUnlocks[selectedSlot])
									{
										save2.stage = (byte) (5 + selectedSlot);
										save2.save();
									} else {
										boolean buy = SaveData.currentSeed() >= save2.weapons[5 + selectedSlot]
												.getCount();
										if (buy) {
											SaveData.mixSeed(-save2.weapons[5 + selectedSlot]	.getCount());

											save2.stage = (byte) (5 + selectedSlot);
											save2.weaponUnlocks[selectedSlot] = true;
										onPointerMove(100 + selectedSlot, save2.weapons[5 + selectedSlot]
												.getCount());

											save2.save();
										} else {
											if(flags[1])setLane(4,14);else setWeaponSlot(0,14);
										}
									}
								}else if(tabIndex == 1){//diff
									if (save2.skinUnlocks[selectedSlot]) {
										save2.difficulty = (byte) selectedSlot;
if (save2.stage < 5)
	save2.stage = (byte) (selectedSlot % 5);
	save2.save();
									} else {
										boolean buy = SaveData.currentSeed() >= save2.weapons[selectedSlot % 5]	.getCount();
										if (buy) {
											SaveData.mixSeed(-save2.weapons[selectedSlot % 5]	.getCount());
											save2.difficulty = (byte) selectedSlot;
if (save2.stage < 5)
	save2.stage = (byte) (selectedSlot % 5);
											int key = selectedSlot;
											save2.skinUnlocks[key] = true;
onPointerMove(200 + key, save2.weapons[key % 5]
		.getCount());
											save2.save();
										} else {
											if(flags[1])setLane(4,15);else setWeaponSlot(0,15);
										}
									}
								}else if(tabIndex == 2){//map
									if (save2.mapUnlocks[selectedSlot]) {
										save2.coinBonus = (byte) selectedSlot;
										save2.save();
									} else {
										boolean buy = SaveData.currentSeed() >= Integer.valueOf(prices[selectedSlot]);
										if (buy) {
											SaveData.mixSeed(-Integer.valueOf(prices[selectedSlot]));
											save2.coinBonus = (byte) selectedSlot;
											save2.mapUnlocks[selectedSlot] = true;
onPointerMove(300 + selectedSlot, Integer.valueOf(prices[selectedSlot]));
											save2.save();
										} else {
											if(flags[1])setLane(4,16);else setWeaponSlot(0,16);
										}
									
									} 
							}
						}
					}
				} else if(tabIndex==3){

					for(byte i = 0; i<7; i++)
					if (comboCount == (11 + i) && isTouchInRect(66 + i % 4 * 178 + i / 4 * 92, 160 + i / 4 * 173, 132, 120)) {
						if(i==5 && save2.tempSlots[0]==1
								|| i==6 && save2.tempSlots[1]==1)break;
						if (i >3){
setWeaponSlot(i - 4,0);
						}
						else submitRecord(i);
						break;
					}
				}

				comboCount = 0;touchState = TouchState.TOUCH_NONE;

				break;

			case TOUCH_MOVE:
				if (tabIndex < 3) {
					if (startY != -1) {
						if (isTouchInRect(68, 142, 308, 295)) {
							scrollOffset += touchPos.valueY - startY;
							startY = touchPos.valueY;
							if (scrollOffset > 40) 
								scrollOffset = 40;
							else if(scrollOffset < -140)
								scrollOffset=-140;
						} else {
							dragPos.valueX = dragPos.valueY = 0;	System.out.println("here?"+startY);
							offsetY = (touchPos.valueY - startY) / 2;
							startY = -1;
						}
					}
				}
			break;
			}
		}
	}

	void handleRoleTouch() {
	SaveData savedata =SaveData.getInstance();
		switch (touchState) {
		case TOUCH_UP:
			touchState = TouchState.TOUCH_NONE;

			if (isTouchInRect(257, 167, 139, 153)) {
				choiceIndex = 0;
			} else

			if (isTouchInRect(401, 167, 139, 153)) {
				choiceIndex = 1;
			} else 

			if (isTouchInRect(301, 339, 194, 74)) {
				comboCount = 1;// select
			} else 

			if (isTouchInRect(305, 103, 175, 56)) {
				comboCount = 2;// input
			} else

			if (isTouchInRect(482, 103, 65, 56)) {
				comboCount = 3;// random
			}

			if (comboCount != 0)
				SoundManager.instance.playSound((byte) 36, 1f, 0);

			break;
		case TOUCH_DOWN:
			if (comboCount == 1) {
				if (isTouchInRect(301, 339, 194, 74)) {
				savedata.difficulty =(byte)( choiceIndex * 5);
					choiceIndex = 0;
					setState((byte) 3);
					prepareRole();

					level=3;
					savedata.skinUnlocks[savedata.difficulty]=true;
					savedata.save();Graphics.removeBitmap(actionDir+"ui_role"+imageExt);
					frontSprite.recycle2();

				}
			}

			if (comboCount == 2) {
				if (isTouchInRect(305, 103, 175, 56)) {
					inputText =savedata.playerName;
					handler.sendEmptyMessage(1);

				}
			}

			if (comboCount == 3) {
				if (isTouchInRect(482, 103, 65, 56)) {
					savedata.playerName = namePrefixes[(int) (Math.random()
							* namePrefixes.length)]
							+ nameSuffixes[(int) (Math.random() * nameSuffixes.length)];

				}
			}

			comboCount = 0;touchState = TouchState.TOUCH_NONE;
			break;
		}
	}
	void handleLevelTouch() {
		switch (touchState) {
		case TOUCH_UP:
			if (scrollOffset > -30 && isTouchInRect(198, 98 + scrollOffset, 172, 50)) {
				pressedButton = 2;
			}

			if (isTouchInRect(48, 90, 704, 338)) {
				dragPos.valueX = touchPos.valueX;
				dragPos.valueY = startY = touchPos.valueY;
			}

			else

			if (isTouchInRect(694, 27, 70, 58)) {//exit
				pressedButton = 1;
			}
			touchState = TouchState.TOUCH_NONE;
			break;
		case TOUCH_DOWN:

			if (pressedButton == 1) {
				if (isTouchInRect(694, 27, 70, 58))
					setState((byte) 3);

			} else if (pressedButton == 2) {
				if (Math.abs(dragPos.valueY - startY) < 3) {
					handler.sendEmptyMessage(5);
				}
			}
			pressedButton = 0;
			
			offsetY = (touchPos.valueY  - startY) / 2;
			startY = -1;
			touchState = TouchState.TOUCH_NONE;
			break;
		case TOUCH_MOVE:
			if(startY!=-1){

				if(isTouchInRect(48, 90, 704, 338)){
					scrollOffset += touchPos.valueY - startY;
					startY = touchPos.valueY;
					if (scrollOffset > 40) 
						scrollOffset = 40;
					else if(scrollOffset < -450)
						scrollOffset=-450;
				}else {
					dragPos.valueX = dragPos.valueY = 0;
					offsetY = (touchPos.valueY - startY) / 2;
					startY = -1;
				}
			}
		break;
		}
	}

	void handleStartTouch() {
		if (running ) {
			handleQuitTouch();
		}else if(blinkCnt>0){

			switch (touchState) {

			case TOUCH_UP:
				touchState = TouchState.TOUCH_NONE;
				if(isTouchInRect(300, 390, 202, 80)){
comboCount=11;
				}
				return;

			case TOUCH_DOWN:
				if (comboCount == 11) {
					if(isTouchInRect(300, 390,202, 80)){
						SaveData.mixSeed((blinkCnt-1)*50+100);
						SaveData.getInstance().save();
						Graphics.removeBitmap(actionDir+"ui_denglu"+imageExt);
						if(blinkCnt!=1)
							setWeaponSlot(2, 4);
						else if(flags[3])
							setWeaponSlot(4, 4);
						blinkCnt=0;
					}
				}
				comboCount = 0;touchState = TouchState.TOUCH_NONE;
				break;
			}
			return;
		}else if(activeStage >= 0){
			handlePauseTouch();
			return;
		}else if(phase==4){
			handleSoundToggleTouch( );
			return ;
		}
			switch (touchState) {
			
			case TOUCH_UP:
				touchState = TouchState.TOUCH_NONE;
				for (byte i = 0; i < 4; i++){
					if (isTouchInRect(screenWidth -200, 64 + i * 90,200, 70)) {
		comboCount = (byte) (1+i);tabIndex=i;break;
				}}
				if (comboCount != 0) {
					SoundManager.instance.playSound((byte) 36, 1f, 0);
					break;
				}

				for (byte i = 0; i < 4; i++)
					if (isTouchInRect(100 * i,screenHeight-100,100,100)) {
						comboCount = (byte) (5+i);
						break;
					}
				if (isTouchInRect(screenWidth -180, screenHeight -80, 180, 80)) {
					comboCount = 10;
				} 
				if (comboCount != 0)
					SoundManager.instance.playSound((byte) 36, 1f, 0);
				 
				break;

			case TOUCH_DOWN:
				if (comboCount == 1) {
					if(isTouchInRect(screenWidth - 200, 64,200, 70)){
						setState((byte) 6);
						gameMode=0;
						pageIndex=(byte)(bossIndex/100);
					}

				} 
				
				if (comboCount == 2) {
					if(isTouchInRect(screenWidth - 200, 154,200, 70)){
						if(SaveData.getInstance().weaponLevels[3]==0)break;
						setState((byte) 5);
	if(!flags[0])setWeaponSlot(2, 6);
					}

				} 

				if (comboCount == 3) {
					if(isTouchInRect(screenWidth - 200, 244,200, 70)){
						if(SaveData.getInstance().weaponLevels[6]==0)break;gameMode=2;
						setState((byte) 7);	
						
if(!flags[0])setWeaponSlot(2, 7);	
					}

				}
				if (comboCount == 4) {
					if(isTouchInRect(screenWidth - 200, 334,200, 70)){
						setState((byte) 4);tabIndex=3;
					}
				}
				if (comboCount == 5) {
					if(isTouchInRect(0, screenHeight-80,80, 80)){
						inputText= "";
						handler.sendEmptyMessage(2);
					}}
			if (comboCount == 6) {
					if(isTouchInRect(100, screenHeight-80,80, 80)){
setOpenUI( true);
					}
				}
			if (comboCount == 7) {
				if(isTouchInRect(200, screenHeight-80,80, 80)){
				setState((byte) 9);
				}
			}
				if (comboCount == 8) {
					if(isTouchInRect(300, screenHeight-80,80, 80)){
setWeaponSlot(2, 1);		
					}
				}
			if (comboCount == 10) {
						if(isTouchInRect(screenWidth -180, screenHeight -80, 180, 80))
							handler.sendEmptyMessage(5);
					
				}

comboCount = 0;touchState = TouchState.TOUCH_NONE;
				break;

			case TOUCH_MOVE:
				for (byte i = 0; i < 4; i++)
					if (isTouchInRect(screenWidth - 200, 64 + i * 90,	200, 70)) {
						comboCount = (byte) (1+i);tabIndex=i;
					}
				break;
			}

	}

	void handlePageTouch() {
	
		if (activeStage >= 0) {
			handlePauseTouch();
		} else {
			switch (touchState) {

			case TOUCH_UP:
				touchState = TouchState.TOUCH_NONE;
                	if (isTouchInRect(0, 60, screenWidth, 346)) {
					startY = (short) touchPos.valueX;
				}else
		if (isTouchInRect(10, 1, 120, 70)) {
		comboCount = 1;
	}else

if (isTouchInRect(screenWidth - 80, 0, 62, 80)) {
		
		comboCount = 10;
	} else
		for (byte i = 0; i < 5; i++)
					if (isTouchInRect(125 + i % 5 * 95, screenHeight - 102, 90, 92)) {
						comboCount = (byte) (2 + i);
					}
 	if (comboCount != 0)
						SoundManager.instance.playSound((byte) 36, 1f, 0);

					 
				break;
			case TOUCH_DOWN:
				if(activeStage >= 0)	handlePauseTouch();else{
	if( startY>=0){
startY=-1;
if(bossIndex-pageIndex*100 > 30)pageIndex++;
else
	if(bossIndex-pageIndex*100<-30)pageIndex--;
	touchState = TouchState.TOUCH_NONE;
				}
	else 	
				if (comboCount == 1) {
					if (isTouchInRect(10, 1, 120, 70)) {
						setState((byte) 3);
					}
				}  else 

if (comboCount == 10) {
			if (isTouchInRect(screenWidth -80, 0, 62, 80)) {
				setState((byte) 4);tabIndex=3;selectedSlot=0;
		}
	} else
 

		for (byte i = 0; i < 5; i++)
					if (isTouchInRect(125 + i % 5 * 95, screenHeight - 102, 90, 92))
		if (comboCount == 2 + i){
if (pageIndex <= gridCol&&(pageIndex * 5 + i == 0 ||( SaveData.getInstance().weaponLevels[ pageIndex * 5 + i -1]!=0)) ) {
	choiceIndex = i;
					setState((byte) 7);	
					
					if(!  gamePaused)
				if(!flags[0]) 	setWeaponSlot(2, 5);				
 					

			}   
 		}
				}
comboCount = 0;
				break; 

			case TOUCH_MOVE: 
				if(startY >=0 &&  Math.abs(touchPos.valueX-startY)>2 ){ 
 bossIndex-=(int)(touchPos.valueX-startY)/4;
startY=(short)touchPos.valueX;
				bossIndex=(short)Math.min(400, bossIndex);
				bossIndex=(short)Math.max(0, bossIndex);

				} 
				break;
				
			}
			

	
		}
	}

}
