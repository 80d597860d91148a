package game.main;

import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import game.anim.Sprite;
import game.engine.BillingCallback;
import game.engine.Graphics;
import game.engine.SoundManager;

public class GameView extends SurfaceView implements TextWatcher, SurfaceHolder.Callback, TextView.OnEditorActionListener,
        Runnable, BillingCallback, ResultCallback, PlayerListener {
    public static byte cellSize = 25;
    public static int frameDelay = 51;
    public static boolean[] flags = new boolean[10];
    public byte state;
    public byte prevState;
    byte pageIndex;
    byte tabIndex;
    byte gridCol;
    byte gameMode;
    byte activeStage;
    byte pressedButton;
    byte itemIndex;
    byte heroIndex;
    boolean dirty;
    public boolean running;
    public boolean gamePaused;
    short bannerOffset;
    float offsetY, dragStartY;
    byte comboChain2;

    byte[] bonusLevels = {5, 9, 12, 13, 14};
    String[] infoLines;
    byte selectedSlot;
    String statusText;
    TouchState touchState = TouchState.TOUCH_NONE;
    Handler handler;
    Player player;

    static int screenWidth, screenHeight;
    public static Paint paint;
    Sprite giftSheet;
    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    void setState(byte newState) {
        prevState = state;
        dragStartY = -1;
        switch (newState) {
            case 4: {
                offsetY = 0;
                selectWeapon(GameData.getInstance().weaponSlots[selectedSlot + 5]);
                break;
            }
            case 5: {
                sendResetRequest();
                dirty = false;
                tabIndex = 0;
                break;
            }
            case 6: {
                comboChain2 = 0;
                GameData data = GameData.getInstance();
                for (int i = 4; i >= 0; i--) {
                    if (data.levels[i * 5 + 4] > 0) {
                        comboChain2 = (byte) (i + 1);
                        break;
                    }
                }
                break;
            }
            case 7: {
                GameData data = GameData.getInstance();
                // advance to the next bonus level that is still locked; 5 means none is left
                int a;
                for (a = 0; a < 5; a++) {
                    heroIndex++;
                    heroIndex = (byte) (heroIndex % 5);
                    if (!data.unlocked[bonusLevels[heroIndex]]) {
                        break;
                    }
                }
                if (a == 5) {
                    heroIndex = 5;
                }
                // advance to the next item that is not owned yet; 5 means all are owned
                for (a = 0; a < 5; a++) {
                    itemIndex++;
                    itemIndex %= 5;
                    if (!data.owned[itemIndex]) {
                        break;
                    }
                }
                if (a == 5) {
                    itemIndex = 5;
                }
                paint.setTextSize(20);
                if (gameMode == 2) {
                    infoLines = new String[]{
                            "1、击杀<=5人每人奖励10金币",
                            "2、击杀<=10人每人奖励10金币",
                            "3、击杀<=15人每人奖励15金币",
                            "4、击杀<=20人每人奖励20金币",
                            "5、击杀<=25人每人奖励25金币",
                            "6、击杀<=30人每人奖励30金币",
                            "每击杀5人获得:总人数x20金币"
                    };
                    break;
                }
                switch (this.pageIndex * 5 + this.gridCol + 1) {
                    case 1:
                        infoLines = Graphics.wrapText("认真完成教学，这里有一个简单的敌人，需求你把他干掉。", 245);
                        break;
                    case 2:
                        infoLines = Graphics.wrapText("Sand是个非常警惕的家伙，但有时会有点漫不经心。", 245);
                        break;
                    case 3:
                        infoLines = Graphics.wrapText("试试你的新武器，里面的敌人行动会更智能些。", 245);
                        break;
                    case 4:
                        infoLines = Graphics.wrapText("有两个可恶的家伙在等着你，你要小心！", 245);
                        break;
                    case 5:
                        infoLines = Graphics.wrapText("这个敌人很聪明，而且有很强的武器！", 245);
                        break;
                    case 6:
                        infoLines = Graphics.wrapText("他看起来很斯文，但没你想象的那么好对付。", 245);
                        break;
                    case 7:
                        infoLines = Graphics.wrapText("祝你好运，里面有两个敌人都很聪明，希望你能顺利！", 245);
                        break;
                    case 8:
                        infoLines = Graphics.wrapText("这个关卡只能使用手雷，在这里你的手雷是无限的，所以不要吝啬。", 245);
                        break;
                    case 9:
                        infoLines = Graphics.wrapText("哥们应该买一把好的武器了，要不然你很难闯过这关。", 245);
                        break;
                    case 10:
                        infoLines = Graphics.wrapText("沙漠的最后一关，你能闯过死亡沙漠的，加油！", 245);
                        break;

                    case 11:
                        infoLines = Graphics.wrapText("这里的敌人很变态，有个小个子！在这里【M134】会好用些！", 245);
                        break;
                    case 12:
                        infoLines = Graphics.wrapText("有两个难缠的家伙在等着你，小心点！", 245);
                        break;
                    case 13:
                        infoLines = Graphics.wrapText("能来到这里你真的很棒！但还需要继续努力！", 245);
                        break;
                    case 14:
                        infoLines = Graphics.wrapText("更高一个级别的敌人出现了，虽然只有一个敌人，但他真的很强大。", 245);
                        break;
                    case 15:
                        infoLines = Graphics.wrapText("恭喜你来到第15关，这里的敌人都有着很强的武器！", 245);
                        break;
                    case 16:
                        infoLines = Graphics.wrapText("这个家伙拥有三级跳技能，你想把他打下去将会很难", 245);
                        break;
                    case 17:
                        infoLines = Graphics.wrapText("敌人会隐身，你要小心！", 245);
                        break;
                    case 18:
                        infoLines = Graphics.wrapText("他的行动能力很强，速度很快，你要把控好射击时机！", 245);
                        break;
                    case 19:
                        infoLines = Graphics.wrapText("难缠的家伙，他买了喷气背包，你要付出更多的努力，干掉他！", 245);
                        break;
                    case 20:
                        infoLines = Graphics.wrapText("他是个变态的家伙，加速和缩身的道具他都拥有。", 245);
                        break;
                    case 21:
                        infoLines = Graphics.wrapText("恭喜你来到万恶监狱，但这里不是谁都可以逃出去的。", 245);
                        break;

                    case 22:
                        infoLines = Graphics.wrapText("也许你该卖把更好的武器了，这里的家伙都是亡命徒！", 245);
                        break;
                    case 23:
                        infoLines = Graphics.wrapText("真不敢相信你还活着，这里的敌人是个神枪手！", 245);
                        break;
                    case 24:
                        infoLines = Graphics.wrapText("加油！他的武器很厉害而且子弹很多！", 245);
                        break;
                    case 25:
                        infoLines = Graphics.wrapText("也许你意犹未尽，但这是最后一关，通过后你将逃离这个鬼地方！", 245);
                        break;
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
        this.state = newState;
    }

    void setTip(String tip) {
        statusText = tip;
        bannerOffset = (short) screenWidth;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int j, int k) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        this.handler = new GameHandler(this);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    void handlePauseTouch() {
        switch (touchState) {
            case TOUCH_DOWN: {
                touchState = TouchState.TOUCH_NONE;
                if (isTouchInRect(192, 124, 66, 56)) {
                    pressedButton = 1;
                } else if (isTouchInRect(234, 155, 343, 210) || isTouchInRect(325, 325, 150, 58)) {
                    pressedButton = 2;
                }
                if (pressedButton != 0) {
                    SoundManager.instance.playSound((byte) 36, 1, 0);
                }
                break;
            }
            case TOUCH_UP: {
                if (pressedButton == 1 && isTouchInRect(191, 124, 66, 56)) {
                    if (activeStage == 3) {
                        player.lives = -2;
                        finishRound();
                    }
                    activeStage = -1;
                } else if (pressedButton == 2 && (isTouchInRect(234, 155, 343, 210) || isTouchInRect(325, 325, 150, 58))) {
                    selectWeapon(activeStage + 4);
                    activeStage = -1;
                }
                pressedButton = 0;
                touchState = TouchState.TOUCH_NONE;
                break;
            }
            default:
                break;
        }
    }

    void handleQuitTouch() {
        switch (touchState) {
            case TOUCH_DOWN: {
                touchState = TouchState.TOUCH_NONE;
                if (isTouchInRect(428, 340, 114, 49)) {
                    pressedButton = 1;
                } else if (isTouchInRect(208, 133, 382, 211) || isTouchInRect(258, 343, 117, 47)) {
                    pressedButton = 2;
                }
                break;
            }
            case TOUCH_UP: {
                if (pressedButton == 1 && isTouchInRect(428, 340, 114, 49)) {
                    MainActivity.instance.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else if (pressedButton == 2 && (isTouchInRect(208, 133, 382, 211) || isTouchInRect(258, 343, 117, 47))) {
                    setLane(5, 9);
                }
                pressedButton = 0;
                touchState = TouchState.TOUCH_NONE;
                break;
            }
            default:
                break;
        }
    }

}
