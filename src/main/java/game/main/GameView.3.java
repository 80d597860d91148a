package game.main;

import android.graphics.Bitmap;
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

// 游戏的核心视图类，继承 SurfaceView，处理游戏渲染、输入和逻辑
public class GameView extends SurfaceView implements TextWatcher, SurfaceHolder.Callback, TextView.OnEditorActionListener, Runnable, BillingCallback, ResultCallback, PlayerListener {

    static int screenWidth;
    static int screenHeight; // 屏幕宽度和高度
    static long frameTick = 0L; // 帧计数
    public static byte cellSize = 25;
    public static String actionDir = "action/"; // 动作资源目录
    public static String imageDir = "image/"; // 图像资源目录
    public static String imageExt = ".png"; // 图像文件扩展名
    public static boolean loaded = false;
    public static boolean[] flags = new boolean[10];
    public static byte hitEffectType = 12;
    public static byte bombKind = 15;
    static Sprite effectSheet = null; // 道具精灵表
    static Sprite bulletSheet = null; // 子弹精灵表
    float offsetY; // 滚动惯性速度
    short menuTick; // 帧计数（最多 100）
    Bitmap[] iconBitmaps; // 地图图片
    Sprite playerSprite; // 枪械动画
    Sprite uiSheet;
    Sprite gunSkinSheet; // 枪皮肤精灵
    Sprite optionSprites; // 暂停界面精灵
    Sprite frontSprite; // 角色界面精灵
    Sprite loginSprite; // 登录界面精灵
    Sprite badgeSprites; // 枪械界面精灵
    Sprite giftSheet; // 礼物精灵
    float scrollOffset; // 面板的滚动偏移量
    float dragStartY; // 拖动起点，-1 表示未拖动
    byte gridCol;
    JSONObject rankData;
    Bitmap avatarBitmap; // 技能图标
    Bitmap[] numberBitmaps; // 商店提示图片
    String[] namePrefixes;
    String[] nameSuffixes;
    String[] carBrands;
    public boolean gamePaused;
    public boolean running;
    byte blinkPhase = 0;
    byte[] dirBuffer = new byte[3];
    String billingCode = "043181182798";
    Vector<Shot> effectList = new Vector<>(); // 子弹列表
    Vector<Jumper> allies = new Vector<>(); // 炸弹列表
    Vector<Enemy> blasts = new Vector<>(); // 道具列表
    Vector<Player> actors = new Vector<>(); // 演员列表（玩家和机器人）
    Vector<Bot> allies2 = new Vector<>(); // 友军列表
    Vector<Spark> sparks = new Vector<>(); // 火花效果列表
    Vector<Debris> bonuses = new Vector<>();
    Vector<FloatingSprite> smokes = new Vector<>(); // 连击数字列表
    Vector<Effect> effectList2 = new Vector<>(); // 动画特效列表
    public static float cameraX2; // 摄像机在世界坐标系中的 x 位置
    public static float cameraY2; // 摄像机在世界坐标系中的 y 位置
    static Bitmap bombBitmap; // 炸弹图片
    static Bitmap bitmapMid; // 血滴图片
    static Bitmap[] coinBitmaps; // 弹壳图片
    Bitmap[] iconBitmaps2;
    Bitmap hitBitmap;
    private byte frameIndex;
    Vector2 camera;
    byte comboCount;
    byte tutorialStep;
    byte blinkTimer;
    byte tabIndex; // 标签页索引
    byte selectedSlot;
    Stage background; // 当前地图
    Player player; // 玩家控制对象
    byte phase;
    byte bombTimer;
    short coins;
    short ammo;
    byte gameMode; // 游戏模式
    byte matchState; // 等待倒计时
    boolean dirty; // 是否有待解析的 PVP 数据

    // 启动时加载存档并进入对应界面
    public void startMatch() {
        if (menuTick == 1) {
            SaveData saveData = SaveData.getInstance();
            if (saveData.load()) {
                String extraParam = "&sid=3";
                new HttpRequestThread(this, extraParam);
                gridCol = 0;
                resetMatch();
                setState((byte) 3);
                int dayDiff = saveData.currentDay - saveData.lastLoginDay;
                if (dayDiff > saveData.streak) {
                    saveData.streak = (short) (saveData.currentDay - saveData.lastLoginDay);
                    saveData.save();
                    blinkTimer = (byte) (saveData.streak + 1);
                } else {
                    setWeaponSlot(2, 4);
                }
            } else {
                gamePaused = true;
                resetMatch();
                SaveData sd = SaveData.getInstance();
                sd.playerName = "" + namePrefixes[(int) (Math.random() * namePrefixes.length)] + nameSuffixes[(int) (Math.random() * nameSuffixes.length)];
                playerSprite = Graphics.loadButtonAnimation("gun0");
                Graphics.loadBitmap(new StringBuilder().append(actionDir).append("player0").append(imageExt).toString());
                Graphics.loadBitmap(new StringBuilder().append(actionDir).append("player5").append(imageExt).toString());
                frontSprite = Graphics.loadAnimation("ui_role", new String[]{"ui_role"});
                gridCol = (byte) ((int) (Math.random() * 2.0));
                setState((byte) 2);
                blinkTimer = 1;
            }
        }
        if (menuTick < 100) {
            menuTick++;
        }
    }

    public void updatePanelSlideA() {
        if (dragStartY == -1) {
            if (scrollOffset > 0) {
                scrollOffset -= scrollOffset / 3;
                if (scrollOffset < 1) {
                    scrollOffset = 0;
                    offsetY = 0;
                }
            } else if (scrollOffset < -405) {
                scrollOffset += (-405 - scrollOffset) / 3;
                if (scrollOffset > -405 + 1) {
                    scrollOffset = -405;
                    offsetY = 0;
                }
            } else {
                if (offsetY != 0) {
                    scrollOffset += offsetY;
                    if (offsetY < 0) {
                        offsetY += 2;
                        if (offsetY > 0) offsetY = 0;
                    } else if (offsetY > 0) {
                        offsetY -= 2;
                        if (offsetY < 0) offsetY = 0;
                    }
                }
            }
        }
    }

    // 面板滑动效果
    public void updatePanelSlideB() {
        if (dragStartY == -1) {
            if (tabIndex == 1) {
                if (scrollOffset > 0) {
                    scrollOffset -= scrollOffset / 3;
                    if (scrollOffset < 1) {
                        scrollOffset = 0;
                        offsetY = 0;
                    }
                } else if (scrollOffset < -75 - 35) {
                    scrollOffset += (-75 - 35 - scrollOffset) / 3;
                    if (scrollOffset > -75 - 35 + 1) {
                        scrollOffset = -75 - 35;
                        offsetY = 0;
                    }
                } else {
                    if (offsetY != 0) {
                        scrollOffset += offsetY;
                        if (offsetY < 0) {
                            offsetY += 2;
                            if (offsetY > 0) offsetY = 0;
                        } else if (offsetY > 0) {
                            offsetY -= 2;
                            if (offsetY < 0) offsetY = 0;
                        }
                    }
                }
            }
        }
    }

    // 更新匹配状态
    public void updateMatch() {
        if (dragStartY == -1) {
            if (scrollOffset > 0) {
                scrollOffset -= scrollOffset / 3;
                if (scrollOffset < 1) {
                    scrollOffset = 0;
                    offsetY = 0;
                }
            } else if (scrollOffset < -2820) {
                scrollOffset += (-2820 - scrollOffset) / 3;
                if (scrollOffset > -2821) {
                    scrollOffset = -2820;
                    offsetY = 0;
                }
            } else {
                if (offsetY != 0) {
                    scrollOffset += offsetY;
                    if (offsetY < 0) {
                        offsetY -= offsetY / 15;
                        if (offsetY > -1 / 2.0f) offsetY = 0;
                    } else if (offsetY > 0) {
                        offsetY -= offsetY / 15;
                        if (offsetY < 1 / 2.0f) offsetY = 0;
                    }
                }
            }
        }
        if (matchState > 0) {
            matchState--;
            if (matchState > 2) {
                return;
            }
        }
        try {
            if (dirty) {
                SaveData.mixSeed(-100);
                onPointerMove(1, 100);
                JSONArray jSONArray = rankData.getJSONArray("arr");
                gameMode = 1;
                startLevel((byte) 0);
                if (jSONArray.length() == 1) {
                    // 只有一个敌人
                    Bot enemy = new Bot((byte) jSONArray.getJSONArray(0).getInt(1), (byte) jSONArray.getJSONArray(0).getInt(2), jSONArray.getJSONArray(0).getString(0), this, Stage.screenWidth / 2 + 140, -130.0f, (byte) 2, background, (byte) (Math.random() * 3.0 + 3.0));
                    actors.add(enemy);
                } else {
                    // 两个或多个敌人
                    // 第一个敌人（我方，左侧）
                    Bot enemy1 = new Bot((byte) jSONArray.getJSONArray(0).getInt(1), (byte) jSONArray.getJSONArray(0).getInt(2), jSONArray.getJSONArray(0).getString(0), this, Stage.screenWidth / 2 - 140, -130.0f, (byte) 1, background, (byte) (Math.random() * 3.0 + 3.0));
                    actors.add(enemy1);
                    // 第二个敌人（敌方，右侧）
                    Bot enemy2 = new Bot((byte) jSONArray.getJSONArray(1).getInt(1), (byte) jSONArray.getJSONArray(1).getInt(2), jSONArray.getJSONArray(1).getString(0), this, Stage.screenWidth / 2 + 170, -130.0f, (byte) 2, background, (byte) (Math.random() * 3.0 + 3.0));
                    actors.add(enemy2);
                    // 第三个敌人（敌方，右侧稍偏）
                    Bot enemy3 = new Bot((byte) jSONArray.getJSONArray(2).getInt(1), (byte) jSONArray.getJSONArray(2).getInt(2), jSONArray.getJSONArray(2).getString(0), this, Stage.screenWidth / 2 + 130, -130.0f, (byte) 2, background, (byte) (Math.random() * 3.0 + 3.0));
                    actors.add(enemy3);
                    enemy3.frameCount = 15;
                }
                SaveData.getInstance().save();
                dirty = false;
            }
        } catch (Exception e) {
            // 解析异常
            e.printStackTrace();
            System.out.println("PVP请求解析错误");
        }
    }

    // 重置并加载对战场景
    public void resetMatch() {
        SoundManager.instance.release();
        SoundManager.instance.loadMusic((byte) 100);
        effectList.removeAllElements();
        allies.removeAllElements();
        blasts.removeAllElements();
        actors.removeAllElements();
        allies2.removeAllElements();
        sparks.removeAllElements();
        bonuses.removeAllElements();
        smokes.removeAllElements();
        effectList2.removeAllElements();
        Graphics.clearBitmapCache();
        Graphics.clearAnimationCache();
        cameraX2 = (Stage.screenWidth - screenWidth) >> 1;
        cameraY2 = 0;
        scrollOffset = 0;
        selectedSlot = 0;
        tabIndex = 0;
        if (tutorialStep < 20) {
            tutorialStep = 0;
        }
        loginSprite = null;
        comboCount = 0;
        avatarBitmap = Graphics.loadBitmap("ui/sSkill" + imageExt);
        iconBitmaps2 = new Bitmap[2];
        iconBitmaps2[0] = Graphics.loadBitmap(imageDir + "num0" + imageExt);
        iconBitmaps2[1] = Graphics.loadBitmap(imageDir + "num1" + imageExt);
        iconBitmaps = new Bitmap[5];
        for (byte i = 0; i < 5; i++) {
            iconBitmaps[i] = Graphics.loadBitmap("ui/map" + i + imageExt);
        }
        giftSheet = Graphics.loadAnimation("ui_libao", new String[]{"ui_1"});
        optionSprites = Graphics.loadAnimation("ui_pause", new String[]{"ui_pause"});
        // 加载枪械动画与玩家动作图片
        for (byte i = 0; i < 5; i++) {
            playerSprite = Graphics.loadButtonAnimation("gun" + i);
            Graphics.loadBitmap(actionDir + "player" + i + imageExt);
            Graphics.loadBitmap(actionDir + "player" + (i + 5) + imageExt);
        }
        numberBitmaps = new Bitmap[2];
        numberBitmaps[0] = Graphics.loadBitmap("ui/shop_tip" + imageExt);
        String[] gunNames = new String[15];
        for (byte i = 0; i < gunNames.length; i++) {
            gunNames[i] = "gun" + (i + 5);
        }
        gunSkinSheet = Graphics.loadAnimation("gun", gunNames);
        badgeSprites = Graphics.loadAnimation("ui_gun", new String[]{"ui_gun"});
        playerSprite = Graphics.loadButtonAnimation("gun" + SaveData.getInstance().stage);
        uiSheet = Graphics.loadAnimation("ui0", new String[]{"ui_0", "ui_1"});
        SoundManager.instance.playMusic((byte) 100, true);
        phase = 0;
        background = new Stage((byte) (0 + Math.random() * 25), (byte) 0);
        player = new Player(SaveData.getInstance().difficulty, SaveData.getInstance().stage, SaveData.getInstance().playerName, this, Stage.screenWidth / 2 - 160, -160.0f, (byte) 1, background);
        player.lives = -1;
        Bot rightBot = new Bot((byte) (0 + Math.random() * 10), (byte) (5 + Math.random() * 15), carBrands[(int) (Math.random() * carBrands.length)], this, Stage.screenWidth / 2 + 160, -150.0f, (byte) 2, background, (byte) 4);
        Bot leftBot = new Bot((byte) (0 + Math.random() * 10), (byte) (5 + Math.random() * 15), carBrands[(int) (Math.random() * carBrands.length)], this, Stage.screenWidth / 2 - 160, -150.0f, (byte) 1, background, (byte) 4);
        effectSheet = Graphics.loadAnimation("effect", new String[]{"daoju", "texiao", "wupin"});
        bulletSheet = Graphics.loadAnimation("zidan", new String[]{"zidan-5", "zidan-1", "zidan-2", "zidan-3", "zidan-4"});
        actors.add(rightBot);
        actors.add(leftBot);
        bombBitmap = Graphics.loadBitmap(imageDir + "bomb" + imageExt);
        bitmapMid = Graphics.loadBitmap(imageDir + "xuedi" + imageExt);
        coinBitmaps = new Bitmap[2];
        coinBitmaps[0] = Graphics.loadBitmap(imageDir + "danke0" + imageExt);
        coinBitmaps[1] = Graphics.loadBitmap(imageDir + "danke1" + imageExt);
        iconBitmaps2 = new Bitmap[2];
        iconBitmaps2[0] = Graphics.loadBitmap(imageDir + "num0" + imageExt);
        iconBitmaps2[1] = Graphics.loadBitmap(imageDir + "num1" + imageExt);
        hitBitmap = Graphics.loadBitmap(imageDir + "hit" + imageExt);
    }

    // 更新战斗逻辑
    public void updateBattle() {
        if (!running) {
            if (blinkTimer <= 0) {
                if (frameIndex < 6) frameIndex++;
                for (int i = effectList.size() - 1; i >= 0; i--) {
                    Shot shot = effectList.elementAt(i);
                    boolean hit = false;
                    for (byte j = 0; j < actors.size(); j++) {
                        Player actor = actors.elementAt(j);
                        if (actor.team == shot.column) continue;
                        if (actor.hitBy(shot)) {
                            actor.cooldownTimer = 30;
                            actor.comboState++;
                            smokes.add(new FloatingSprite(actor.posX, actor.posY, actor.comboState));
                            spawnEffect(actor.posX, actor.posY - 36, bombKind, (byte) 0);
                            sparks.add(new Spark(actor.posX, actor.posY - 40));
                            sparks.add(new Spark(actor.posX, actor.posY - 40));
                            if (frameTick % 2 == 0) {
                                sparks.add(new Spark(actor.posX, actor.posY - 40));
                            }
                            hit = true;
                            break;
                        }
                    }
                    if (!hit) {
                        hit = shot.advance();
                    }
                    if (hit) {
                        effectList.remove(i);
                    }
                }
                for (int i = allies.size() - 1; i >= 0; i--) {
                    Jumper jumper = allies.elementAt(i);
                    boolean finished = jumper.move(background.zones);
                    if (finished) {
                        allies.remove(i);
                        SoundManager.instance.playSound((byte) 34, 0.7f, 0);
                        spawnEffect(jumper.x, jumper.y - 30, hitEffectType, (byte) 0);
                        frameIndex = 0;
                        for (byte j = 0; j < actors.size(); j++) {
                            Player actor = actors.elementAt(j);
                            float dist = Vector2.hypot(actor.posX - jumper.x, actor.posY - jumper.y);
                            if (dist < 170) {
                                float dx = actor.posX - jumper.x;
                                float dy = actor.posY - jumper.y;
                                // 计算击退速度
                                if (dy < 0) {
                                    dy = Math.max((-170.0f - dy) * 0.1f, -20.0f);
                                } else if (dy > 0) {
                                    dy = Math.min((170.0f - dy) * 0.1f, 20.0f);
                                }
                                if (dx < 0) {
                                    dx = Math.max((-170.0f - dx) * 0.28f - 10.0f, -44.0f);
                                } else if (dx > 0) {
                                    dx = Math.min((170.0f - dx) * 0.28f + 10.0f, 44.0f);
                                }
                                if (dy != 0) dx *= 0.7f;
                                if (jumper.power == actor.team) {
                                    dy *= 0.7f;
                                    dx *= 0.7f;
                                }
                                actor.setVelocityXWeak(dx);
                                actor.setVelocityY(dy);
                            }
                        }
                    }
                }
                for (int i = blasts.size() - 1; i >= 0; i--) {
                    Enemy enemy = blasts.elementAt(i);
                    boolean collected = false;
                    for (byte j = 0; j < actors.size(); j++) {
                        Player actor = actors.elementAt(j);
                        if (enemy.hits(actor)) {
                            actor.applyPowerUp(enemy.type);
                            if (enemy.type == 6) {
                                // 生成僚机
                                Bot ally = new Bot(actor.playerIndex, actor.weaponId, actor.playerName, this, actor.posX, actor.posY, actor.team, background, (byte) 2);
                                ally.lane = actor.lane;
                                allies2.add(ally);
                                actors.add(ally);
                                collected = true;
                            } else if (enemy.type == 10) {
                                actor.switchWeapon(bombTimer);
                                collected = true;
                            } else {
                                collected = true;
                            }
                            break;
                        }
                    }
                    if (collected) {
                        blasts.remove(i);
                    } else if (enemy.advance()) {
                        blasts.remove(i);
                    }
                }
                for (int i = sparks.size() - 1; i >= 0; i--) {
                    if (sparks.elementAt(i).step()) sparks.remove(i);
                }
                for (int i = bonuses.size() - 1; i >= 0; i--) {
                    if (bonuses.elementAt(i).step()) bonuses.remove(i);
                }
                for (int i = smokes.size() - 1; i >= 0; i--) {
                    if (smokes.elementAt(i).update()) smokes.remove(i);
                }
                for (int i = effectList2.size() - 1; i >= 0; i--) {
                    if (effectList2.elementAt(i).isFinished()) effectList2.remove(i);
                }
                for (byte i = (byte) (actors.size() - 1); i >= (player.lives >= 0 ? 1 : 0); i--) {
                    Jumper targetJumper = null;
                    Bot bot = (Bot) actors.elementAt(i);
                    float minDist = 10000.0f;
                    if (allies.size() > 0 && bot.difficulty > 1) {
                        for (byte j = 0; j < allies.size(); j++) {
                            float dist = Vector2.hypot(bot.posX - ((Jumper) allies.get(j)).x, bot.posY - ((Jumper) allies.get(j)).y);
                            if (dist < minDist) {
                                minDist = dist;
                                targetJumper = allies.get(j);
                            }
                        }
                        if (targetJumper.airTime >= 14 - bot.difficulty && Math.abs(targetJumper.x - bot.posX) <= 160) {
                            bot.reactToFall(targetJumper);
                        } else {
                            targetJumper = null;
                        }
                    }
                    Enemy targetEnemy = null;
                    if (targetJumper == null && blasts.size() > 0) {
                        targetEnemy = blasts.elementAt(0);
                        if (!allies2.contains(bot) && targetEnemy.timer >= 120 - bot.difficulty * 20) {
                            ((Bot) actors.elementAt(i)).reactToUnit(targetEnemy);
                        } else {
                            targetEnemy = null;
                        }
                    }
                    if (targetJumper == null && targetEnemy == null) {
                        Player targetPlayer = null;
                        for (byte j = 0; j < actors.size(); j++) {
                            Player candidate = actors.elementAt(j);
                            if (candidate.team == bot.team) continue;
                            if (candidate.posY > (Stage.mapOffsetY + background.zones.length * Stage.defaultAlpha))
                                continue;
                            if (candidate.posY < Stage.mapOffsetY - 160) continue;
                            if (candidate.ghostTimer > 0 && candidate.flashTimer == 0) continue;
                            int laneDist = Math.abs(candidate.lane - bot.lane);
                            if (laneDist != 0 && targetPlayer != null && laneDist >= Math.abs(targetPlayer.lane - bot.lane))
                                continue;
                            targetPlayer = candidate;
                        }
                        ((Bot) actors.elementAt(i)).think(targetPlayer);
                    }
                    if (((Bot) actors.elementAt(i)).update(((Bot) actors.elementAt(i)).mode)) {
                        if (allies2.contains(actors.elementAt(i))) {
                            actors.remove(actors.elementAt(i));
                        } else {
                            ((Bot) actors.elementAt(i)).switchWeapon((byte) (5 + Math.random() * 15));
                        }
                    }
                }
                boolean onlyBombs = true;
                boolean onlyPowerups = true;
                for (byte i = 0; i < blasts.size(); i++) {
                    if (blasts.get(i).type == 10) onlyBombs = false;
                    else onlyPowerups = false;
                }
                if (onlyBombs)
                    ammo++;
                if (onlyPowerups)
                    coins++;
                if (ammo >= 278) {
                    bombTimer = (byte) (5 + Math.random() * 15);
                    blasts.add(new Enemy(10, background));
                    ammo = 0;
                } else if (coins >= 167) {
                    blasts.add(new Enemy((byte) (Math.random() * 8.0) + 2, background));
                    coins = 0;
                }
                for (int i = allies2.size() - 1; i >= 0; i--) {
                    Bot bot2 = allies2.elementAt(i);
                    if (bot2.frameCount >= 250) {
                        allies2.remove(i);
                        actors.remove(bot2);
                    }
                }
                Player target = actors.elementAt(0);
                float maxDx = 0, maxDy = 0, dx = 0, dy = 0;
                for (byte i = 1; i < actors.size(); i++) {
                    Player candidate = actors.elementAt(i);
                    if (Math.abs(candidate.posX - target.posX) > dx) {
                        maxDx = candidate.posX;
                        dx = Math.abs(candidate.posX - target.posX);
                    }
                    if (Math.abs(candidate.posY - target.posY) > dy) {
                        maxDy = candidate.posY;
                        dy = Math.abs(candidate.posY - target.posY);
                    }
                }
                if (maxDx == 0) maxDx = target.posX;
                if (maxDy == 0) maxDy = target.posY;
                float targetX = (maxDx - target.posX) / 2;
                float targetY = (maxDy - target.posY) / 2;
                if (targetX < -screenWidth / 2 + 20) targetX = -screenWidth / 2 + 20;
                else if (targetX > screenWidth / 2 - 20) targetX = screenWidth / 2 - 20;
                if (targetY < -screenHeight / 2) targetY = -screenHeight / 2;
                targetX += target.posX;
                targetY += target.posY;
                camera.x = Math.max(0, targetX - screenWidth / 2);
                camera.y = Math.max(0, targetY - screenHeight / 2);
                // 限制在舞台范围内
                camera.x = Math.min(camera.x, Stage.screenWidth - screenWidth);
                camera.y = Math.min(camera.y, Stage.screenHeight - screenHeight);
                cameraX2 = cameraX2 + (camera.x - cameraX2) / 3.0F;
                if (Math.abs(camera.y - cameraY2) > 50.0F) {
                    cameraY2 = cameraY2 + (camera.y - cameraY2) / 5.0F;
                } else {
                    cameraY2 = cameraY2 + (camera.y - cameraY2) / 3.0F;
                }
            } else if (loginSprite == null) {
                loginSprite = Graphics.loadAnimation("ui_denglu", new String[]{"ui_0", "ui_denglu"});
            }
        }
    }
}
