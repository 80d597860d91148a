package game.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import cn.cmgame.billing.api.GameInterface;

import game.anim.Sprite;
import game.engine.BillingCallback;
import game.engine.Joystick;
import game.engine.SoundManager;
import game.engine.Vector2;

import java.util.Vector;
import org.json.JSONObject;

public class GameView extends SurfaceView implements TextWatcher,
        SurfaceHolder.Callback, TextView.OnEditorActionListener, Runnable,
        BillingCallback, Clickable, ProgressListener {
    static int screenWidth;
    static int screenHeight;
    static byte globalMode;
    static Bitmap bombBitmap;
    static Bitmap bitmapMid;
    static Bitmap[] coinBitmaps;
    static float scaleX;
    static float scaleY;
    public static Paint paint;
    public static boolean inBackground;
    public static float cameraX2;
    public static float cameraY2;
    static long lastTime = 0L;
    public static GameView instance = null;
    public static byte lineHeight = 25;
    public static byte cellSize = 25;
    public static int frameDelay = 51;
    public static String actionDir = "action/";
    public static String imageDir = "image/";
    public static String imageExt = ".png";
    public static boolean loaded = false;
    public static boolean[] flags = new boolean[10];
    public static byte itemType0 = 0;
    public static byte itemType1 = 1;
    public static byte itemType2 = 2;
    public static byte itemType3 = 3;
    public static byte itemType4 = 4;
    public static byte itemType5 = 5;
    public static byte itemType6 = 6;
    public static byte itemType7 = 7;
    public static byte itemType8 = 8;
    public static byte itemType9 = 9;
    public static byte itemType10 = 10;
    public static byte coinType = 11;
    public static byte hitEffectType = 12;
    public static byte itemType13 = 13;
    public static byte itemType14 = 14;
    public static byte bombKind = 15;
    public static byte itemType16 = 16;
    public static byte dropKind = 17;
    public static byte itemType18 = 18;
    public static byte itemType19 = 19;
    static Sprite effectSheet = null;
    static Sprite bulletSheet = null;
    public static ColorMatrix dimMatrix = new ColorMatrix();
    float bounceOffset;
    float offsetY;
    short menuTick;
    Bitmap[] iconBitmaps;
    Sprite playerSprite;
    Sprite uiSheet;
    Sprite gunSkinSheet;
    Sprite optionSprites;
    Sprite endSheet;
    Sprite frontSprite;
    Sprite extraSheet;
    Sprite badgeSprites;
    Sprite giftSheet;
    short bossIndex;
    float dragStartY;
    byte pageIndex;
    byte gridCol;
    JSONObject rankData;
    Bitmap avatarBitmap;
    Bitmap[] numberBitmaps;
    boolean dirty;
    byte level;
    byte menuStep;
    byte laneIndex;
    byte animTick;
    byte heroIndex;
    byte itemIndex;
    byte matchState;
    String[] infoLines;
    byte tabIndex;
    byte selectedSlot;
    float cameraX;
    float cameraY;
    float scrollOffset;
    short barWidth;
    short barTarget;
    Joystick gestureHandler;
    Level background;
    String inputText;
    Player player;
    byte phase;
    byte tutorialPhase;
    short coins;
    short ammo;
    String[] tipLines;
    byte gameMode;
    short boostTimer;
    short coinsEarned;
    short freezeTimer;
    String statusText;
    byte pressedButton;
    byte selectedButton;
    Bitmap[] buttonBitmaps;
    Bitmap[] avatarBitmaps;
    Bitmap hitBitmap;
    public byte state;
    public byte prevState;
    public boolean gamePaused;
    public boolean running;
    Handler handler;
    byte pendingAction = 0;
    byte[] dirBuffer = new byte[3];
    TouchState touchState = TouchState.TOUCH_NONE;
    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, 3);
    String billingCode = "012345678900";
    String[] helpLines = {"\u4e3b\u83dc\u5355\u8bf4\u660e",
            "   \u6218\u5f79\u6a21\u5f0f: \u5b8c\u6210\u5929\u5929\u67aa\u6218\u7684\u4efb\u52a1",
            "   \u65e0\u9650\u6a21\u5f0f: \u53ef\u4ee5\u83b7\u5f97\u5927\u91cf\u91d1\u5e01,\u901a\u8fc7\u6218\u5f79\u6a21\u5f0f\u7b2c4\u5173\u540e\u5f00\u542f",
            "   \u8054\u7f51\u6a21\u5f0f: \u7f51\u7edc\u5728\u7ebf\u73a9\u5bb6\u5bf9\u6218,\u901a\u8fc7\u6218\u5f79\u6a21\u5f0f\u7b2c7\u5173\u540e\u5f00\u542f",
            "   \u5546        \u5e97: \u8fd9\u91cc\u6709\u4f60\u60f3\u8981\u7684\u6b66\u5668\u88c5\u5907", "",
            "\u9053\u5177", "   \u7ea2    \u5fc3: \u7acb\u5373\u589e\u52a01\u6761\u751f\u547d",
            "   \u624b    \u96f7: \u7acb\u5373\u589e\u52a03\u9897\u624b\u96f7\u9053\u5177",
            "   \u52a0    \u901f: 15\u79d2\u5185\u79fb\u52a8\u901f\u5ea6\u589e\u52a080%",
            "   \u62a4    \u76fe: 15\u79d2\u5185\u4f24\u5bb3\u51cf\u5c1130\u7684\u4f24\u5bb3",
            "   \u9690    \u8eab: 15\u79d2\u5185\u9690\u8eab,\u4f7f\u654c\u4eba\u53d1\u73b0\u4e0d\u5230",
            "   \u7f29    \u5c0f: 15\u79d2\u5185\u8eab\u4f53\u53d8\u5c0f,\u4f7f\u654c\u4eba\u96be\u4ee5\u51fb\u4e2d\u81ea\u5df1",
            "   \u589e    \u63f4: \u547c\u53eb\u5c0f\u4f19\u4f34,\u83b7\u5f97\u4e00\u4e2a\u589e\u5458\u6301\u7eed20\u79d2",
            "   \u98de\u884c\u5668:\u706b\u7bad\u98de\u884c\u5668\u53ef\u4ee5\u5728\u7a7a\u4e2d\u98de\u884c3\u79d2", "",
            "\u6280\u80fd", "      \u624b\u96f7+3: \u589e\u52a03\u9897\u624b\u96f7\u643a\u5e26",
            "   \u5f39\u836f+33%: \u589e\u52a033%\u7684\u5b50\u5f39\u6570\u91cf",
            "    \u65e0\u9650\u624b\u96f7: \u6218\u6597\u4e2d\u65e0\u9650\u5236\u4f7f\u7528\u624b\u96f7",
            "    \u65e0\u9650\u81ea\u52a8: \u6218\u6597\u4e2d\u5b50\u5f39\u6570\u91cf\u65e0\u9650\u4e0d\u4f1a\u6253\u5149\u5b50\u5f39",
            "     \u4e09 \u7ea7 \u8df3: \u53ef\u4ee5\u8df3\u8dc3\u4e09\u6b21,\u6551\u547d\u5f88\u6709\u5e2e\u52a9", ""};
    String[] giftNames = {"4000\u91d1\u5e01", "9000\u91d1\u5e01", "20000\u91d1\u5e01", "25000\u91d1\u5e01",
            "\u91d1\u5e01\u5927\u793c\u5305", "\u8d85\u503c\u793c\u5305", "VIP\u793c\u5305", "\u590d\u6d3b\u793c\u5305",
            "\u7f8a\u7f8a\u793c\u5305"};
    float[] giftPrices = {4.0F, 8.0F, 15.0F, 20.0F, 29.0F, 18.0F, 30.0F, 28.0F, 0.1F};
    float[] giftCoins = {4000.0F, 9000.0F, 20000.0F, 25000.0F, 50000.0F, 10000.0F, 25000.0F, 25000.0F, 200.0F};
    byte[] dropItemTypes = {5, 9, 12, 13, 14};
    String[] dayNames = {"\u7b2c\u4e00\u5929", "\u7b2c\u4e8c\u5929", "\u7b2c\u4e09\u5929", "\u7b2c\u56db\u5929",
            "\u7b2c\u4e94\u5929", "\u7b2c\u516d\u5929", "\u7b2c\u4e03\u5929"};
    float[] barWidthValues = new float[4];
    float[] barTargetValues = new float[4];
    float[] barSpeedValues = new float[4];
    String[] weaponNames = {"\u624b\u96f7+3", "\u5b50\u5f39+33%", "\u65e0\u9650\u624b\u96f7", "\u65e0\u9650\u5b50\u5f39",
            "\u4e09\u7ea7\u8df3"};
    String[] skillDescriptions = {"\u589e\u52a03\u9897\u624b\u96f7\u53ef\u4ee5\u4f7f\u7528", "\u5b50\u5f39\u6570\u91cf\u589e\u52a033%",
            "\u65e0\u9650\u4f7f\u7528\u624b\u96f7\u6280\u80fd,\u53ef\u4ee5\u5c3d\u60c5\u8f70\u70b8",
            "\u5b50\u5f39\u65e0\u9650\u5236,\u6c38\u8fdc\u4e0d\u4f1a\u6253\u5149",
            "\u83b7\u5f97\u4e09\u6b21\u8df3\u8dc3\u7684\u80fd\u529b."};
    String[] prices = {"1000", "3000", "3000", "8000", "8000"};
    Vector effectList = new Vector<>();
    Vector allies = new Vector<>();
    Vector blasts = new Vector<>();
    Vector actors = new Vector<>();
    Vector allies2 = new Vector<>();
    Vector sparks = new Vector<>();
    Vector bonuses = new Vector<>();
    Vector smokes = new Vector<>();
    Vector effectList2 = new Vector<>();
    private byte[] jitterX;
    private byte[] jitterY;
    private byte frameIndex;
    InputField gameEngine;
    String[] namePrefixes;
    String[] nameSuffixes;
    String[] carBrands;
    private SurfaceHolder surfaceHolder;
    Vector2 touchPoint;
    Vector2 dragPos;
    Vector2 camera;
    int activePointer;
    byte comboCount;
    Thread gameThread;
    byte tutorialStep;
    byte dashTimer;
    byte blinkTimer;
    byte fadeTimer;
    Path arrowPath;
    byte selectedRankType;
    byte activeStage;
    short bannerOffset;

    public GameView(Context context) {
        super(context);
        jitterX = new byte[]{-3, 3, 2, -2, -1, 1, 0};
        jitterY = new byte[]{-3, 3, -2, 2, -1, 1, 0};
        frameIndex = 6;
        gameEngine = new InputField(MainActivity.instance, this, this);
        namePrefixes = new String[]{"\u8f6f\u808b", "\u5fc3\u82e5", "\u94c1\u9a6c", "\u9633\u534e", "\u5929\u7eb5", "\u4f11",
                "\u4e25", "\u53f8", "\u59dc", "\u6fb9\u53f0", "\u90d1", "\u9a6c", "\u9a6c\u4f73", "\u7fdf", "\u8fde",
                "\u8d3e", "\u91d1", "\u5434", "\u9ea6", "\u4e4c", "\u592a\u53d4", "\u6bdb", "\u590f\u4faf",
                "\u7aef\u6728", "\u95e8", "\u66b4", "\u6c34\u4e91", "\u8305", "\u674e", "\u7eaa", "\u95eb", "\u9879",
                "\u6590", "\u909d", "\u7ae0", "\u590f", "\u960e", "\u6000\u9633", "\u5b8f\u5149", "\u5b54", "\u80e1",
                "\u5de7\u7075", "\u767d\u6613", "\u59dc", "\u59dc", "\u59dc", "\u59dc", "\u6bd5", "\u516c\u5b59",
                "\u5bd2", "\u7559\u9633", "\u5927", "\u674e", "\u9759\u5b89", "\u4f73", "\u4ee4\u72d0", "\u6ee1\u5c71",
                "\u767d", "\u5f90", "\u9634\u9633", "\u957f\u68a6", "\u59da", "\u9ad8", "\u9ad8\u5c71", "\u5927\u5730",
                "\u51cc\u7a7a", "\u7cbe\u7edd", "\u9eef\u7136", "\u51e4\u7fd4", "\u516d\u5408", "\u516b\u5366",
                "\u5f20", "\u79e6", "\u62d3\u8dcb", "\u5b87\u6587", "\u6df3\u4e8e", "\u56e7", "\u503e\u57ce", "\u83ab",
                "\u84dd\u5929", "\u9ec4", "\u91ce\u4e91", "\u7ea2\u8c46", "\u4e0a\u5b98", "\u82f1\u8c6a",
                "\u5e1d\u8c6a", "\u5251\u5357", "\u677e\u9e64", "\u6b27\u9633", "\u53f8\u9a6c", "\u949f\u79bb",
                "\u95fb\u4eba", "\u4e50\u6b63", "\u547c\u5ef6", "\u955c\u82b1", "\u6e05\u98ce", "\u98ce\u6708",
                "\u60ca\u5929", "\u4e07\u53e4", "\u4e94\u884c", "\u7687\u752b", "\u989b\u5b59", "\u957f\u5b59",
                "\u5927\u4e49", "\u98ce\u9a70", "\u91d1\u8749", "\u5fd8\u751f", "\u65ad\u5d16", "\u9500\u9b42",
                "\u751f\u6b7b", "\u82cd\u9f99", "\u6ca7\u6d77", "\u8d64", "\u6b8b", "\u4ea1\u547d", "\u6bb5",
                "\u5e9e\u7136", "\u832b\u7136", "\u68a6", "\u5343\u519b", "\u767d\u4e91", "", "\u95ea\u7535"};
        nameSuffixes = new String[]{"\u9ad8\u6602", "\u660a\u4e7e", "\u9e3f\u5b9d", "\u6db5\u7166", "\u9633\u98c7",
                "\u9a9e\u4fe1", "\u627f\u6559", "\u6c38\u671b", "\u660a", "\u957f\u5174", "\u5b89\u5b81",
                "\u5b89\u548c", "\u8fd0\u826f", "\u5b8f", "\u5174\u5e86", "\u5fd7\u4e49", "\u4e50\u60a6",
                "\u661f\u5251", "\u5929\u5e72", "\u7389\u5802", "\u777f", "\u4fca\u98ce", "\u5fb7", "\u52c7",
                "\u8fb0\u94ed", "\u96e8", "\u661f", "\u624d\u54f2", "\u6602\u96c4", "\u96c4", "\u660a\u7136",
                "\u541b\u535a", "\u98de\u661f", "\u5fc3\u8fdc", "\u521a\u6bc5", "\u5411\u660e", "\u540c\u5149",
                "\u767d", "\u679c", "\u4e49", "\u548c\u98ce", "\u96e8\u77f3", "\u5fb7\u8fd0", "\u6e29\u8302",
                "\u5b50\u8f69", "\u9ece\u660e", "\u9e3f", "\u5f3a", "\u797a\u7965", "\u94ed", "\u8fb0", "\u826f\u624d",
                "\u666f", "\u5e73", "\u5b8f", "\u5929", "\u9ad8", "\u5f3a", "\u56fd", "\u83f2\u83f2", "\u677e\u96ea",
                "\u5de7\u9999", "\u5b5f\u9633", "\u5723\u6770", "\u5143\u7476", "\u5c71\u96c1", "\u98de\u96ea",
                "\u98de\u96ea", "\u6613", "\u95ee\u5929", "\u66fc", "\u5174", "\u53d4\u5b9d", "\u6587\u4e1c",
                "\u96ea\u742a", "\u534e\u91c7", "\u601d\u8fea", "\u9e3f\u98de", "\u4f73", "\u7389\u5802", "\u4fee",
                "\u6587", "\u6625", "\u5fb7\u534e", "\u5b66\u53cb", "\u96e8\u6668", "\u5b87\u6625", "\u5fb7\u7eb2",
                "\u5f97\u6c34", "\u5b89\u4e30", "\u4fca\u6770", "\u9f50", "\u5c55\u5802", "\u6770\u4f26",
                "\u9706\u950b", "\u5706\u5706", "\u6da6\u53d1", "\u661f\u9a70", "\u6653\u6653", "\u667a\u9633",
                "\u9633", "\u679c", "\u661f\u6c49", "\u541b", "\u7389\u9f99", "\u707f", "\u4fca\u4fa0", "\u5b87\u8fbe",
                "\u9633\u8363", "\u5409\u661f", "\u534e", "\u5143\u5316", "\u51ef\u6377", "\u7389\u4e66",
                "\u4e50\u5929", "\u5929\u4e50", "\u535a\u5b66", "\u5927\u5723", "\u609f\u7a7a", "\u516b\u6212",
                "\u50e7", "\u9510", "\u950b", "\u624d", "\u5f18\u56fe", "\u6587", "\u9e3f", "\u5b89\u548c",
                "\u666f\u660e", "\u666f", "\u660e", "\u4e50\u8d24", "\u4e50", "\u8d24", "\u6606", "\u9eef\u7136",
                "\u7389\u5c71", "\u5b8f\u9038", "\u4fee", "\u65b0\u89c9", "\u864e", "\u5b9d\u9a6c", "\u5954\u9a70",
                "\u4e2d\u534e", "\u901f\u817e", "\u79e6", "\u5927\u4f17", "\u6717\u9038", "\u6717\u884c",
                "\u5b9d\u6765", "\u9014\u89c2", "\u9014\u9510", "\u9014\u80dc", "\u601d\u57df", "\u601d\u777f",
                "\u601d\u94c2\u777f", "\u4e0a\u6c7d", "\u522b\u514b", "\u798f\u7279", "\u7ffc\u864e", "\u7ffc\u535a",
                "\u8fc8\u817e", "\u534e\u6668", "\u9a6c\u81ea\u8fbe", "\u4e30\u7530", "\u672c\u7530", "\u65e5\u4ea7",
                "\u4e09\u83f1", "\u541b\u5a01", "\u541b\u8d8a", "\u7ffc\u795e", "\u89c2\u81f4", "\u5e1d\u8c6a",
                "\u7279\u65af\u62c9", "\u8363\u5a01", "\u8363\u8000", "\u5c0f\u7c73", "\u798f\u514b\u65af",
                "\u4e0a\u6c7d", "\u603b\u88c1", "\u51ef\u8d8a", "\u73b0\u4ee3", "\u8d77\u4e9a", "\u4e09\u661f",
                "\u542f\u8fb0", "\u6807\u81f4", "\u9038\u52a8", "\u6717\u52a8", "\u96f7\u51cc", "\u51cc\u6d3e",
                "\u51cc\u6e21", "\u98ce\u795e", "\u91ce\u9a6c", "\u9ec4\u8702", "\u5766\u514b", "\u5965\u8fea"};
        carBrands = new String[]{"\u5b9d\u9a6c", "\u5954\u9a70", "\u4e2d\u534e", "\u901f\u817e", "\u79e6", "\u5927\u4f17",
                "\u6717\u9038", "\u6717\u884c", "\u5b9d\u6765", "\u9014\u89c2", "\u9014\u9510", "\u9014\u80dc",
                "\u601d\u57df", "\u601d\u777f", "\u601d\u94c2\u777f", "\u4e0a\u6c7d", "\u522b\u514b", "\u798f\u7279",
                "\u7ffc\u864e", "\u7ffc\u535a", "\u8fc8\u817e", "\u534e\u6668", "\u9a6c\u81ea\u8fbe", "\u4e30\u7530",
                "\u672c\u7530", "\u65e5\u4ea7", "\u4e09\u83f1", "\u541b\u5a01", "\u541b\u8d8a", "\u7ffc\u795e",
                "\u89c2\u81f4", "\u5e1d\u8c6a", "\u7279\u65af\u62c9", "\u8363\u5a01", "\u8363\u8000", "\u5c0f\u7c73",
                "\u798f\u514b\u65af", "\u4e0a\u6c7d", "\u603b\u88c1", "\u51ef\u8d8a", "\u73b0\u4ee3", "\u8d77\u4e9a",
                "\u4e09\u661f", "\u542f\u8fb0", "\u6807\u81f4", "\u9038\u52a8", "\u6717\u52a8", "\u96f7\u51cc",
                "\u51cc\u6d3e", "\u51cc\u6e21", "\u98ce\u795e", "\u91ce\u9a6c", "\u9ec4\u8702", "\u5766\u514b",
                "\u5965\u8fea"};
        setKeepScreenOn(true);
        setFocusableInTouchMode(true);
        setFocusable(true);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        instance = this;
        touchPoint = new Vector2(0.0f, 0.0f);
        dragPos = new Vector2(0.0f, 0.0f);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(28.0f);
        paint.setTextAlign(Paint.Align.LEFT);
        camera = new Vector2(0.0f, 0.0f);
        activePointer = -1;
        touchState = TouchState.TOUCH_NONE;
        comboCount = 0;
        gameThread = new Thread(this);
        gameThread.start();
        tutorialStep = 0;
        resetState();
        loadAssets();
        HttpRequestThread.prepare();
        dashTimer = 0;
        blinkTimer = 0;
        fadeTimer = 0;
        // halves the colour channels to draw dimmed images
        dimMatrix.setScale(0.5f, 0.5f, 0.5f, 1.0f);
        // upward arrow outline
        arrowPath = new Path();
        arrowPath.moveTo(14, 0);
        arrowPath.lineTo(0, 18);
        arrowPath.lineTo(9, 18);
        arrowPath.lineTo(9, 40);
        arrowPath.lineTo(19, 40);
        arrowPath.lineTo(19, 18);
        arrowPath.lineTo(28, 18);
        arrowPath.lineTo(14, 0);
        selectedRankType = 1;
        activeStage = (byte) -1;
        bannerOffset = (short) (-screenWidth);
        SoundManager.instance.musicEnabled = GameInterface.isMusicEnabled();
        if (SoundManager.instance.musicEnabled) {
            SoundManager.instance.resumeMusic();
        } else {
            SoundManager.instance.pauseMusic();
        }
        SoundManager.instance.soundEnabled = GameInterface.isMusicEnabled();
    }
}
