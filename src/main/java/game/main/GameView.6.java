package game.main;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import game.anim.Sprite;
import game.engine.BillingCallback;
import game.engine.Graphics;
import game.engine.SoundManager;
import game.engine.Vector2;

public class GameView extends SurfaceView implements TextWatcher,SurfaceHolder.Callback,TextView.OnEditorActionListener,Runnable, BillingCallback, ResultCallback, PlayerListener
{
 static int screenWidth;
 static int screenHeight;
 Bitmap[] iconBitmaps;
 Bitmap[] iconBitmaps2;
 static Bitmap bombBitmap;
 static Bitmap bitmapMid;
 static Bitmap[] coinBitmaps;
 Bitmap hitBitmap;
 public static Paint paint;
 public static float cameraX2;
 public static float cameraY2;
 static long frameTick = 0;
 public static byte cellSize=25;
 Sprite uiSheet;
 Sprite gunSkinSheet;
 Sprite optionSprites;
 Sprite rankSheet;
 Sprite badgeSprites;
 Sprite giftSheet;
 
 byte menuStep;
 byte laneIndex;
 byte level;
 Stage background;
 String inputText;
 Player player;
 byte phase;
 byte pressedButton;
 byte blinkPhase = 0;
 byte[] dirBuffer = new byte[3];
 short menuTick;
 byte tabIndex;
 TouchAction touchState = TouchAction.TOUCH_NONE;
 //抗锯齿
 PaintFlagsDrawFilter drawFilter =    new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);         
 String billingCode = "055500000000";
 String[] dayLabels = new String[]{"第一天", "第二天", "第三天", "第四天", "第五天", "第六天", "第七天"};
 float[] barWidth = new float[4];
 float[] barTarget = new float[4];
 float[] barSpeed = new float[4];
 Vector effectList = new Vector();
 Vector allies = new Vector();
 Vector blasts =new Vector();
 Vector actors = new Vector();

 Vector sparks = new Vector();
 Vector bonuses = new Vector();
 Vector smokes = new Vector();
 Vector effectList2 = new Vector();
 public byte state;
 public boolean gamePaused;
 public boolean running;
 Handler handler;
 private byte frameIndex;
 public static  boolean loaded = false;
 JSONObject rankData;
 boolean dirty;
 public static boolean[] flags = new boolean[10];
 Vector2 touchPoint;
 Vector2 camera;
 byte dashTimer;
 Thread gameThread;
 byte activeStage;
 float cameraX;
 float cameraY;
 byte comboCount;
 byte blinkTimer; 
 Path arrowPath;
 static Sprite bulletSheet = null;
 
 
 @Override
 public void onResult(String result) {
  if(result == null)
  {
   //失败请求校验
   dashTimer = 3;
  }
  else
  {
   System.out.println("返回:"+result);
   JSONObject o;
   try 
   {
    o = new JSONObject(result);
    if(o.getInt("ret")==0)
    {
     //成功
     dashTimer = 1;
     switch(o.getInt("mid"))
     {
     case 1:
      switch(level)
      {
      case 0:
       sendResetRequest();
       break;
      case 3:
       new HttpRequestThread(this,"&sid=3");
       break;
      }
      break;
     case 0:
      rankData = o;
      JSONArray array = rankData.getJSONArray("my");
      int rank = array.getInt(3);
      if(rank>0)
      {
       inputText = "获得排行榜积分奖励"+rank+"金币";
       SaveData.mixSeed(rank);
       handler.sendEmptyMessage(3);
       SaveData.getInstance().save();
      }
      break;
     case 3:
      rankData = o;
      JSONArray array2 = rankData.getJSONArray("var");         
      loaded = array2.getInt(0)==1;
      for(byte i=0;i<array2.length()-1;i++)
      {
       flags[i] = array2.getInt(i+1)==1;
      }
      break;
     case 4:
      rankData = o;
      dirty = true;
      break;
     case 6:
      inputText = o.getString("value");
      if(o.getInt("value")==0)
      {
       inputText = "兑换码验证无效";
      }
      else
      {
       inputText = "获得"+o.getInt("value")+"金币";
       SaveData.mixSeed(o.getInt("value"));
      }
      SaveData.getInstance().save();
      handler.sendEmptyMessage(3);
      break;
     }
    }
    else
    {
     if(o.getInt("mid")!=1)
     {
      clearPending();
      level = (byte) o.getInt("mid");
     }
     dashTimer = 2;
    }
   } 
   catch (Exception e) 
   {
    e.printStackTrace();
    System.out.println("Json解析错误");
   }
  }
 }
 
 void setTargetPosition(Zone target)
 {
  barTarget[0] = (target.x - 11) / 29F * 235;
  barTarget[1] = (23-target.y) / 21F * 235;
  barTarget[2] = Math.min(target.width-11,56) / 56F * 235;
  barTarget[3] = target.height / 15F * 235;
  barSpeed[0] = (barTarget[0] - barWidth[0]) / 6;
  barSpeed[1] = (barTarget[1] - barWidth[1]) / 6;
  barSpeed[2] = (barTarget[2] - barWidth[2]) / 6;
  barSpeed[3] = (barTarget[3] - barWidth[3]) / 6;
 }
 
 @Override
 public void onPlayerDied(Player p) 
 {
     float offsetX = 70;
     float offsetY = 36;
     if(p.weaponId<4)
     {
      offsetX = 40;
      offsetY = 30;
     }
     else if(p.weaponId==18)
     {
      offsetY = 20;
     }
     else if(p.weaponId>14 && p.weaponId<18){
      
     }
     else{
      offsetX = 58;
     }
  if(p.hitboxTimer>0)
  {
   offsetX/=2;
   offsetY/=2;
  }
  float px = p.posX+p.facing*offsetX;  
  float py = (float)(p.posY-offsetY+(Math.sin(frameTick)*5));
  effectList.add(new Shot(p.weaponId,px,py,p.facing,p.team));
  if(p.hitboxTimer>0)
  {
   bonuses.add(new Debris(p.posX +p.facing*30,py,(byte)0,p.facing));
  }
  else
  {
   bonuses.add(new Debris(p.posX+p.facing*15,py,(byte)0,p.facing));
  }
 }
 
 @Override
 public void onBillingResult(boolean success) 
 {
     if(!success)
     {
      if(menuStep==7)
      {
       player.lives = -2;
       finishRound();
      }
     }
     else
     {
      SaveData instance = SaveData.getInstance();
      switch(menuStep)
      {
      case 0:
       SaveData.mixSeed(4000);
       break;
      case 1:
       SaveData.mixSeed(9000);
       break;
      case 2:
       SaveData.mixSeed(20000);
       break;
      case 3:
       SaveData.mixSeed(25000);
       break;
      case 4:
       SaveData.mixSeed(50000);
       break;
      case 5:
       instance.weaponUnlocks[12] = true;
       instance.mapUnlocks[0] = true;
       instance.mapUnlocks[1] = true;
       instance.tempSlots[0] = 1;
       SaveData.mixSeed(10000);
       running = false;
       break;
      case 6:
       instance.difficulty = 6;
       instance.stage = 17;
       if(instance.coinBonus==-1)
        instance.coinBonus = 1;
       instance.weaponUnlocks[13] = true;
       instance.mapUnlocks[1] = true;
       instance.skinUnlocks[6] = true;
       instance.tempSlots[1] = 1;
       SaveData.mixSeed(25000);
       break;
      case 7:
       player.lives = 4;
       player.switchWeapon((byte)20);
       SaveData.mixSeed(5000);
       actors.insertElementAt(player, 0);
       break;
      case 8:
       SaveData.mixSeed(200);
       instance.tempSlots[2] = 1;
       break;      
      }
      SaveData.getInstance().save();
      sendWeaponRequest();
      submitRecord(0);
      if(loaded)
      {
       handler.sendEmptyMessage(6);
      }
     }
     activeStage = -1;
 }
 
 public boolean isTouchInRect(float x, float y, float w, float h)
 {
  return (touchPoint.valueX > x && touchPoint.valueX < x + w && touchPoint.valueY > y && touchPoint.valueY < y + h);
 }
 
 @Override
 public void afterTextChanged(Editable s){}
 void updateState()
 {
  
  switch(state)
  {
   case 2:
    handleRoleTouch();
    break;
   case 3:
    handleStartTouch();
    break;
   case 4:
    handleMenuTouch();
    break;
   case 5:
    updateInput();
    break;
   case 6:
    handlePageTouch();
    break;
   case 7:
    handleMainMenuTouch();
    break;
   case 8:
    handleGameTouch();
    break;
   case 9:
    handleLevelTouch();
    break; 
  }
 }
 public void submitRecord(int kills)
 {
  JSONArray array = new JSONArray();
  SaveData save = SaveData.getInstance();
  array.put(Graphics.urlEncode(save.playerName));
  array.put(save.difficulty);
  array.put(save.stage);
  array.put(save.coinBonus);
  array.put(0);
  array.put(0);
  array.put(kills);
  array.put(SaveData.currentSeed());
  array.put(save.vipLevel);
  new HttpRequestThread(this,"&sid=2&cs="+array.toString());
  dashTimer = 0;
 }
 
 public void setLane(int skin,int markIndex)
 {
  laneIndex = (byte) markIndex;
  selectWeapon(skin);
 }
 
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}  

 void drawState()
 {
  switch(state)
  {
   case 0:
    startMatch();
    break;
   case 3:
    updateBattle();
    break;
   case 4:
    updatePanelSlideB();
    break;
   case 5:
   	updateMatch();
   	break;
   case 8:
    updateGame();
    break;
   case 9:
    updatePanelSlideA();
    break;
  }
 }

 void resetState()
 {
  setState((byte)0);
  menuTick = 0;
 }
 
 public void onPointerMove(int x,int y) 
 {
 }
 
 void loadAssets()
 {
  SoundManager.instance.loadSound((byte) 0);
  SoundManager.instance.loadSound((byte) 1);
  SoundManager.instance.loadSound((byte) 2);
  SoundManager.instance.loadSound((byte) 3);
  SoundManager.instance.loadSound((byte) 5);
  SoundManager.instance.loadSound((byte) 6);
  SoundManager.instance.loadSound((byte) 7);
  SoundManager.instance.loadSound((byte) 8);
  SoundManager.instance.loadSound((byte) 9);
  SoundManager.instance.loadSound((byte) 10);
  SoundManager.instance.loadSound((byte) 11);
  SoundManager.instance.loadSound((byte) 12);
  SoundManager.instance.loadSound((byte) 13);
  SoundManager.instance.loadSound((byte) 15);
  SoundManager.instance.loadSound((byte) 16);
  SoundManager.instance.loadSound((byte) 31);
  SoundManager.instance.loadSound((byte) 32);
  SoundManager.instance.loadSound((byte) 33);
  SoundManager.instance.loadSound((byte) 30);
  SoundManager.instance.loadSound((byte) 34);
  SoundManager.instance.loadSound((byte) 35);
  SoundManager.instance.loadSound((byte) 36);

 }
 
 private byte[] jitterX;
 private byte[] jitterY;
 
 void drawFrame2() 
 {
  Graphics.save();
  Graphics.canvas.translate(-cameraX2+jitterX[frameIndex], -cameraY2+jitterY[frameIndex]);
  background.drawLayers();
  //图片抗锯齿
  Graphics.canvas.setDrawFilter(drawFilter);
  Graphics.setTextSize(22);
  for(int i = effectList.size()-1;i>=0;i--)
  {
   Shot weapon = (Shot) effectList.elementAt(i);
   weapon.draw(bulletSheet);
  }
  for(int i = actors.size()-1;i>=0;i--)
  {
   Player player = (Player)actors.elementAt(i);
   player.draw();
   if(player.landed!=1)
   {
    Player p = (Player) actors.elementAt(i);
    int distY = (int) (Stage.worldHeight+200-p.posY)/2;
    float trackX = 0;
    float trackY = 0;
    paint.setColor(0xffffffff);
    if(p.posY<cameraY2+80)
    {
     trackX = p.posX;
     trackY = cameraY2+120;
     Graphics.drawTextAligned(distY+"", trackX+14, trackY+28, 3, paint);
    }
    else if(p.posX<cameraX2+80)
    {
     trackX = cameraX2+100;
     trackY = cameraY2+300;
     Graphics.drawTextAligned(distY+"", trackX+10, trackY , 4, paint);
    }
    else if(p.posX>=cameraX2+screenWidth-80)
    {
     trackX = cameraX2+screenWidth-100;
     trackY = cameraY2+300;
     Graphics.drawTextAligned(distY+"", trackX-20, trackY , 8, paint);
    }
    else if(p.posY>=cameraY2+screenHeight-80)
    {
     trackX = p.posX;
     trackY = cameraY2+screenHeight-120;
     Graphics.drawTextAligned(distY+"", trackX+14, trackY-5 , 3, paint);
    }
    if(trackX!=0){
     float angle = (float) (Math.atan2(p.posX-trackX,Stage.worldHeight-p.posY-Stage.worldHeight+trackY));
     Graphics.save();
     Graphics.canvas.translate(trackX, trackY);
     Graphics.canvas.rotate((float) ((angle/Math.PI)*180) );
     if(p.team==1)
     {
      paint.setColor(0xff00ff00);
     }
     else
     {
      paint.setColor(0xffff0000);
     }
     Graphics.canvas.drawPath(arrowPath, paint);
     Graphics.restore();
    }
   }
  }
  for(int i = effectList2.size()-1;i>=0;i--) {
   Effect explosion = (Effect) effectList2.elementAt(i);
   explosion.play();
  }
  for(int i = blasts.size()-1;i>=0;i--) {
   Enemy enemy = (Enemy) blasts.elementAt(i);
   enemy.draw();
  }
  for(int i = allies.size()-1;i>=0;i--) {
   Jumper jumper = (Jumper) allies.elementAt(i);
   jumper.draw(bombBitmap);
  }
  for(int i = sparks.size()-1;i>=0;i--) {
   Spark spark = (Spark) sparks.elementAt(i);
   spark.draw(bitmapMid);
  }
  for(int i = bonuses.size()-1;i>=0;i--) {
   Debris debris = (Debris) bonuses.elementAt(i);
   debris.draw(coinBitmaps[debris.spin]);
  }
  for(int i = smokes.size()-1;i>=0;i--) 
  {
   FloatingSprite splash = (FloatingSprite) smokes.elementAt(i);
   splash.draw(iconBitmaps2[1],hitBitmap);
  }
  Graphics.restore();
  background.drawWeather();
  Graphics.canvas.setDrawFilter(drawFilter);
//也面指示
  Graphics.save();
  paint.setColor(0x90000000);
  Graphics.canvas.translate(screenWidth, tabIndex*80+42);
  Graphics.canvas.rotate(-8);
  Graphics.fillRect(-screenWidth-80, 0,screenWidth+80, 75, paint);
  paint.setColor(0x72ffffff);
  paint.setTextSize(26);
				switch(tabIndex)
				{
	   case 0:
	    Graphics.drawTextAligned("完成天天枪战的任务", -screenWidth+10, 55, 4, paint);
	    break;
	   case 1:
	    if(SaveData.getInstance().weaponLevels[3]==0)
	    Graphics.drawTextAligned("网络在线玩家对战,完成第四关开启", -screenWidth+10, 52, 4, paint);
	    else
	    Graphics.drawTextAligned("每场战斗消耗100金币", -screenWidth+10, 52, 4, paint);
	    break;
	   case 2:
	    if(SaveData.getInstance().weaponLevels[6]==0)
	    Graphics.drawTextAligned("挑战获取大量金币,完成第七关开启", -screenWidth+10, 52, 4, paint);
	    else
    	Graphics.drawTextAligned("每场战斗消耗1点体力", -screenWidth+10, 52, 4, paint);

	    break;
	   	}
	   	Graphics.restore();
  paint.setColor(0xffffffff);
	  uiSheet.drawAnimFrame(1, tabIndex, 0, 0, (byte)0);
  for(byte vip=5;vip<9;vip++)
  {
   if(comboCount ==vip)
   {
    uiSheet.drawAnimFrameFiltered(1, vip-1, 0, 0, true);
   }
   else
   {
    uiSheet.drawAnimFrameFiltered(1, vip-1, 0, 0, false);
   }
  }
  for(byte i = 0;i<3;i++)
  {
   Graphics.save();
   float a = (float)(Math.sin(Graphics.toRadians(frameTick*4)+i*0.22f) * Math.PI + Math.PI);
   float scale = 0.7f - i*0.1f;
   float px = (float)(Math.cos(a)*34) + 355;
   float py = (float)(Math.sin(a)*34)+431;
   Graphics.canvas.translate(px, py);
   Graphics.canvas.scale(scale,scale);
   uiSheet.drawFrame(62, 0, 0, (byte)0);
   Graphics.restore();
  }
  for(byte i = 0;i<3;i++)
  {
   Graphics.save();
   float a = (float) (Math.sin(Graphics.toRadians(frameTick*4)+i*0.22f) * Math.PI);
   float scale =  0.7f - i * 0.1f;
   float px = (float)(Math.cos(a)*34)+355;
   float py = (float)(Math.sin(a)*34)+431;
   Graphics.canvas.translate(px, py);
   Graphics.canvas.scale(scale,scale);
   uiSheet.drawFrame(62, 0, 0, (byte)0);
   Graphics.restore();
  }
  Graphics.setTextSize(20);
  
  paint.setColor(0xffdbd90a);
  Graphics.drawTextAligned("客服："+billingCode,screenWidth-200, screenHeight-8, 4, paint);
  if(gamePaused)
  {
   paint.setColor(0x99ffffff);
   Graphics.canvas.drawCircle(700, 88, (frameTick%15)*2+5, paint);
   paint.setColor(0xffffffff);
  }
  drawStageAnim();
  switch(phase)
  {
   case 4:
    optionSprites.drawAnimFrameFiltered(0, 1,0,0,false);
    optionSprites.drawAnimFrameFiltered(2, SoundManager.instance.musicEnabled?0:3,0,0, pressedButton==1);
    optionSprites.drawAnimFrameFiltered(2, SoundManager.instance.soundEnabled?1:4,0,0, pressedButton==2);
    optionSprites.drawAnimFrameFiltered(2, SoundManager.instance.enabled?2:5,0,0, pressedButton==3);
    break;
   default:
    break;
  }
  if(blinkTimer>0)
  {
   rankSheet.drawFrame(0, 0, 0, (byte)0);
   paint.setColor(0xff000000);
   Graphics.fillRect(49,91,701,340,paint);
   paint.setTextSize(26);
   rankSheet.drawFrame(2, 53+((blinkTimer-1)%4)*88*2+((blinkTimer-1)/4)*93, 116+((blinkTimer-1)/4)*70*2, (byte)0);
   for(byte i=0;i<7;i++)
   {
    rankSheet.drawFrame(1, 53+(i%4)*88*2+(i/4)*93, 116+(i/4)*70*2, (byte)0);
    Graphics.drawTextAligned(dayLabels[i], 132+(i%4)*88*2+(i/4)*93, 142+(i/4)*70*2, 3, paint);
    Graphics.drawTextAligned(dayLabels[i], 133+(i%4)*88*2+(i/4)*93, 142+(i/4)*70*2, 3, paint);
    Graphics.drawTextAligned(dayLabels[i], 132+(i%4)*88*2+(i/4)*93, 143+(i/4)*70*2, 3, paint);
    Graphics.drawTextAligned(dayLabels[i], 133+(i%4)*88*2+(i/4)*93, 143+(i/4)*70*2, 3, paint);
    Graphics.drawTextAligned((i*50+100)+"金币", 132+(i%4)*88*2+(i/4)*93, 224+(i/4)*70*2, 3, paint);
    Graphics.drawTextAligned((i*50+100)+"金币", 133+(i%4)*88*2+(i/4)*93, 224+(i/4)*70*2, 3, paint);
    Graphics.drawTextAligned((i*50+100)+"金币", 132+(i%4)*88*2+(i/4)*93, 225+(i/4)*70*2, 3, paint);
    Graphics.drawTextAligned((i*50+100)+"金币", 133+(i%4)*88*2+(i/4)*93, 225+(i/4)*70*2, 3, paint);
    if(i<blinkTimer-1)
    {
     rankSheet.drawFrame(3, 53+(i%4)*88*2+(i/4)*93, 116+(i/4)*70*2, (byte)0);
    }
   }
   rankSheet.drawAnimFrameFiltered(0, 0, 0, 0, comboCount==10);
  }
  drawPanel();
 }
 
 void drawStageAnim()
 {
  if(activeStage>=0)
  {
   Graphics.save();
   Graphics.canvas.translate(screenWidth/2, screenHeight/2);
   Graphics.canvas.scale(cameraX, cameraX);
   giftSheet.drawAnimFrame(1,activeStage,0,0,(byte)0);
   giftSheet.drawAnimFrameFiltered(0,0,0,0,pressedButton==2);
   giftSheet.drawAnimFrameFiltered(0,1,0,0,pressedButton==1);
   if(cameraY == 0)
   {
    cameraX +=(1-cameraX)/3;
   }
   else{
    cameraX+=cameraY;
    if(cameraX>=1.10f)
    {
     cameraY = 0;
    }
    else
    {
     cameraY = Math.min(cameraY+0.06f, 0.2f);
    }
   }
   Graphics.restore();
  }
 }
 
 void drawPanel()
 {
  if(running)
  {
   Graphics.save();
   Graphics.canvas.translate(screenWidth/2, screenHeight/2);
   giftSheet.drawFrame(1, 0, 0, (byte)0);
   giftSheet.drawAnimFrameFiltered(0,2,0,0,pressedButton==2);
   giftSheet.drawAnimFrameFiltered(0,3,0,0,pressedButton==1);
   Graphics.restore();
  }
 }
}
