/*
 * Runs the whole game on one SurfaceView with its own loop thread. Each frame, run() handles the
 * pending touch, draws the screen chosen by state, then advances that screen's logic. The state
 * values are 0 loading, 2 role pick, 3 start menu (a bot battle plays behind it), 4 shop, 5
 * online, 6 stage select, 7 level info, 8 battle and 9 help. onTouchEvent only records a point and
 * an action in touchPoint and touchState; the per-screen handlers consume them, mark a button on
 * press and act on release. The shared Vectors of shots, grenades, items, actors and effects are
 * rebuilt by loadMenuScene and startLevel. Progress lives in SaveData, server traffic goes through
 * HttpRequestThread into onResult, and purchase popups end in onBillingResult.
 */
package game.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.cmgame.billing.api.GameInterface;

import game.anim.Sprite;
import game.engine.BillingCallback;
import game.engine.BillingManager;
import game.engine.Graphics;
import game.engine.Joystick;
import game.engine.SoundManager;
import game.engine.Vector2;

import java.util.Vector;
import org.json.JSONArray;
import org.json.JSONObject;

public class GameView extends SurfaceView implements TextWatcher,
        SurfaceHolder.Callback, TextView.OnEditorActionListener, Runnable,
        BillingCallback, ResultCallback, PlayerListener {
    /**
     * Logical screen size. All layout rectangles and draw positions use this space, and drawFrame
     * scales the canvas by scaleX and scaleY to reach device pixels.
     */
    static int screenWidth;
    static int screenHeight;
    /**
     * 1-based number of the level being played, or 0 for online and endless rounds because those
     * call startLevel(0). finishRound and the continue button index levelStars with stageNumber -
     * 1.
     */
    static byte stageNumber;
    static Bitmap bombBitmap;
    static Bitmap bloodBitmap;
    /**
     * Two shell casing frames, chosen by each Debris object's spin value when drawing.
     */
    static Bitmap[] casingBitmaps;
    /**
     * Device-to-logical ratios. onTouchEvent divides raw coordinates by them and drawFrame
     * multiplies the canvas by them, so hit rectangles and drawings share one coordinate system.
     */
    static float scaleX;
    static float scaleY;
    public static Paint paint;
    /**
     * While true, run() only sleeps in one-second steps, so no touch handling, drawing or updating
     * happens; setBackStage writes it.
     */
    public static boolean inBackground;
    /**
     * Eased camera position in world pixels. Drawing translates by its negation, and the update
     * methods move it a fraction of the way toward the camera vector each frame.
     */
    public static float cameraX;
    public static float cameraY;
    /**
     * Incremented once per loop pass in run(). It drives every time-based animation, such as the
     * pulsing hint circles (frameTick % 15) and the orbiting markers.
     */
    static long frameTick = 0L;
    public static GameView instance = null;
    public static byte lineHeight = 25;
    public static byte cellSize = 25;
    /**
     * Minimum frame length in milliseconds. run() sleeps whatever part of it the frame did not
     * use, which caps the loop near 19 frames per second (1000 / 51).
     */
    public static int frameDelay = 51;
    public static String actionDir = "action/";
    public static String imageDir = "image/";
    public static String imageExt = ".png";
    /**
     * Taken from the first entry of the var array in a mid 3 server reply; when true, a successful
     * purchase also posts handler message 6.
     */
    public static boolean loaded = false;
    /**
     * Filled from the remaining var entries of a mid 3 reply. Many purchase paths test an entry to
     * choose between a direct purchase through setLane and a popup through setWeaponSlot.
     */
    public static boolean[] flags = new boolean[10];
    /**
     * Kind codes passed to spawnEffect and Enemy. explodeEffect marks grenade blasts that the
     * tutorial searches for, and coinType selects the coin animation in drawCoins.
     */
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
    public static byte explodeEffect = 12;
    public static byte landEffect = 13;
    public static byte jumpEffect = 14;
    public static byte hitEffect = 15;
    public static byte flyEffect = 16;
    public static byte dropKind = 17;
    public static byte itemType18 = 18;
    public static byte shieldEffect = 19;
    /**
     * Animation sheets loaded by loadMenuScene and startLevel; bulletSheet is handed to each Shot
     * when it is drawn.
     */
    static Sprite effectSheet = null;
    static Sprite bulletSheet = null;
    /**
     * Set in the constructor to halve the red, green and blue channels; drawShop applies it
     * through the shared paint to dim a pressed buy button.
     */
    public static ColorMatrix dimMatrix = new ColorMatrix();
    /**
     * Frames per second of the last loop pass, computed in run().
     */
    float fps;
    /**
     * Fling velocity in pixels per frame. The scroll update methods apply it once the finger has
     * lifted (dragStartY == -1) and decay it to zero.
     */
    float scrollSpeed;
    /**
     * Counts the calls of startUp up to 100; startUp only acts when it reads 1, which is on its
     * second call.
     */
    short menuTick;
    Bitmap[] mapIcons;
    Sprite playerSprite;
    Sprite uiSheet;
    Sprite gunSkinSheet;
    Sprite optionSprites;
    Sprite endSheet;
    Sprite roleSheet;
    Sprite loginSheet;
    Sprite badgeSprites;
    Sprite giftSheet;
    /**
     * Stage select carousel position in units of 100 per page, kept between 0 and 400 for the five
     * pages.
     */
    short pageScroll;
    /**
     * Y where the current drag last stood, or -1 when no drag is active. handlePageTouch stores an
     * x coordinate here for its horizontal swipe.
     */
    float dragStartY;
    /**
     * The selected level is pageIndex * 5 + gridCol + 1. For example, page 1 and column 2 give
     * level 8. On the role screen gridCol holds the chosen character column, 0 or 1.
     */
    byte pageIndex;
    byte gridCol;
    /**
     * Last server reply for mids 0, 3 and 4. drawOnline and updateOnline read its "rank", "my" and
     * "arr" arrays and catch the exception if a key is missing.
     */
    JSONObject rankData;
    /**
     * One strip of 50 x 50 skill icons; icon n starts at x = 50 * n.
     */
    Bitmap skillIcons;
    Bitmap[] shopTipBitmaps;
    /**
     * Set by a mid 4 reply. updateOnline builds the match from rankData once the countdown allows
     * it, then clears the flag.
     */
    boolean matchReady;
    /**
     * Mid of a request the server rejected. When the save request then succeeds (reply mid 1),
     * onResult re-sends sid 0 or sid 3 according to this value.
     */
    byte retryRequest;
    /**
     * Purchase item chosen by selectWeapon. onBillingResult switches on it to grant coins, unlocks
     * or a revive.
     */
    byte menuStep;
    /**
     * Context code stored with each popup or direct purchase and sent to the server by
     * sendWeaponRequest.
     */
    byte laneIndex;
    /**
     * Counts up to roundStars * 10 while the end panel shows; draw() uses animTick / 10 as the
     * star frame, so the stars appear one every ten frames.
     */
    byte animTick;
    /**
     * Index into recommendedWeapons and into the skills, advanced in setState(7) to the next one
     * not yet owned; 5 means every one is owned.
     */
    byte recommendedWeapon;
    byte recommendedSkill;
    /**
     * Set to 60 when a match is requested. updateOnline decrements it each frame and returns early
     * while it is above 2, so the match is built no sooner than about 58 frames later.
     */
    byte matchCountdown;
    /**
     * Description lines for the level info panel, chosen in setState(7).
     */
    String[] infoLines;
    /**
     * Tab shown: in the shop 0 weapons, 1 characters, 2 skills, 3 packs. The start menu and the
     * online screen also use it for their highlighted tab.
     */
    byte tabIndex;
    /**
     * Selected cell in the current shop tab. For weapons the weapon index is selectedSlot + 5; for
     * characters it is the character number, and the weapon stats use selectedSlot % 5.
     */
    byte selectedSlot;
    /**
     * Scale of the purchase popup and its growth per frame, both reset by setWeaponSlot and
     * animated by drawOffer.
     */
    float popupScale;
    float popupGrowth;
    /**
     * Vertical scroll of whichever list is on screen; 0 is the top and more negative values scroll
     * further down.
     */
    float scrollOffset;
    /**
     * Costs of the in-battle item and super weapon buttons. startLevel resets them to 100 and 300;
     * each purchase raises them by 100 up to 400 and by 300 up to 1200.
     */
    short itemPrice;
    short superWeaponPrice;
    /**
     * On-screen stick created in startLevel; updateGame reads its scaled offset every frame to
     * steer the player.
     */
    Joystick joystick;
    /**
     * Current map. It is rebuilt by loadMenuScene and startLevel, and its zones are passed to
     * grenades and items for collision.
     */
    Stage background;
    /**
     * Text of the name or message field; onTextChanged keeps it in step with the editor, and
     * several replies reuse it for messages.
     */
    String inputText;
    /**
     * The human player. In the menu battle it has lives -1 and is never added to actors.
     */
    Player player;
    /**
     * Battle overlay: 0 playing, 1 end panel, 2 pause menu, 4 sound options. The start menu uses 0
     * and 4 only.
     */
    byte phase;
    /**
     * Weapon id granted by the next crate (type 10 item) pickup.
     */
    byte crateWeapon;
    /**
     * Frames since the last power-up or crate drop; each counter only advances while no item of
     * its kind lies on the field.
     */
    short powerUpTicks;
    short crateTicks;
    /**
     * Wrapped tutorial tip text drawn by drawTutorial.
     */
    String[] tipLines;
    /**
     * 0 campaign, 1 online match, 2 endless waves.
     */
    byte gameMode;
    /**
     * Number of spawnWave calls in the current endless round. The call on the k-th kill sees
     * waveNumber k, because wave 0 is spawned at the start.
     */
    short waveNumber;
    short coinsEarned;
    short killCount;
    byte roundStars; // stars of the last round; on level select, the pages unlocked
    /**
     * Text of the scrolling banner set by setTip.
     */
    String statusText;
    /**
     * Button held down in a panel or popup (end panel, pause, options, offer, quit); touchedButton
     * plays the same role on the screens. Both reset on release.
     */
    byte pressedButton;
    byte selectedButton;
    /**
     * Tutorial bitmaps loaded by startLevel; index 2 is loaded only for the level 1 tutorial.
     */
    Bitmap[] tutorialBitmaps;
    /**
     * Digit bitmaps: index 0 for HUD counters and balances, index 1 for combo numbers.
     */
    Bitmap[] digitBitmaps;
    Bitmap hitBitmap;
    /**
     * Current screen; setState is the only writer and records the old value in prevState, which
     * the shop's back button and the tutorial return to.
     */
    public byte state;
    public byte prevState;
    /**
     * Set only by startUp when no save loads and cleared by the first startLevel. While set,
     * battle touches go to the quit dialog, hint circles pulse on the menus and stage select skips
     * its popup.
     */
    public boolean gamePaused;
    /**
     * While true, the gift panel is drawn, the menu battle and the level stop updating, and start
     * menu touches go to handleQuitTouch; onBillingResult clears it after item 5.
     */
    public boolean running;
    /**
     * Created in surfaceCreated. Screens post numbered empty messages to it.
     */
    Handler handler;
    byte pendingAction = 0;
    /**
     * Hit counters for the three tutorial targets; each counts to 3, and a grenade sets one
     * straight to 3.
     */
    byte[] targetHits = new byte[3];
    /**
     * Last touch action awaiting handling. Every handler resets it to TOUCH_NONE once consumed,
     * which lets onTouchEvent tell whether a move may overwrite it.
     */
    TouchAction touchState = TouchAction.TOUCH_NONE;
    /**
     * Turns on anti-aliasing and bitmap filtering for scaled drawing; screens set it at the start
     * and clear it at the end.
     */
    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    String servicePhone = "012345678900";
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
    /**
     * Nine entries each, matched by index with giftNames.
     */
    float[] giftPrices = {4.0F, 8.0F, 15.0F, 20.0F, 29.0F, 18.0F, 30.0F, 28.0F, 0.1F};
    float[] giftCoins = {4000.0F, 9000.0F, 20000.0F, 25000.0F, 50000.0F, 10000.0F, 25000.0F, 25000.0F, 200.0F};
    /**
     * Shop weapon slots offered as recommendations. The weapon id is the slot + 5, and
     * weaponUnlocks is indexed by the slot itself.
     */
    byte[] recommendedWeapons = {5, 9, 12, 13, 14};
    /**
     * Seven labels for the daily login panel.
     */
    String[] dayLabels = {"\u7b2c\u4e00\u5929", "\u7b2c\u4e8c\u5929", "\u7b2c\u4e09\u5929", "\u7b2c\u56db\u5929",
            "\u7b2c\u4e94\u5929", "\u7b2c\u516d\u5929", "\u7b2c\u4e03\u5929"};
    /**
     * Current widths, target widths and per-frame steps of the four stat bars in the shop, all in
     * pixels out of 235.
     */
    float[] barWidth = new float[4];
    float[] barTarget = new float[4];
    float[] barSpeed = new float[4];
    /**
     * Five skill labels; the index is the skill id stored in equippedSkill and switched on in
     * startLevel.
     */
    String[] skillNames = {"\u624b\u96f7+3", "\u5b50\u5f39+33%", "\u65e0\u9650\u624b\u96f7", "\u65e0\u9650\u5b50\u5f39",
            "\u4e09\u7ea7\u8df3"};
    String[] skillDescriptions = {"\u589e\u52a03\u9897\u624b\u96f7\u53ef\u4ee5\u4f7f\u7528", "\u5b50\u5f39\u6570\u91cf\u589e\u52a033%",
            "\u65e0\u9650\u4f7f\u7528\u624b\u96f7\u6280\u80fd,\u53ef\u4ee5\u5c3d\u60c5\u8f70\u70b8",
            "\u5b50\u5f39\u65e0\u9650\u5236,\u6c38\u8fdc\u4e0d\u4f1a\u6253\u5149",
            "\u83b7\u5f97\u4e09\u6b21\u8df3\u8dc3\u7684\u80fd\u529b."};
    /**
     * Prices kept as strings and parsed with Integer.valueOf each time they are compared or
     * charged.
     */
    String[] skillPrices = {"1000", "3000", "3000", "8000", "8000"};
    Vector<Shot> shots = new Vector<>(); // 子弹列表
    Vector<Jumper> grenades = new Vector<>(); // 炸弹列表
    Vector<Enemy> items = new Vector<>(); // 道具列表
    Vector<Player> actors = new Vector<>(); // 演员列表（玩家和机器人）
    Vector<Bot> reinforcements = new Vector<>(); // 友军列表
    Vector<Spark> sparks = new Vector<>(); // 火花效果列表
    /**
     * Spent shell casings spawned by fireShot; each Debris removes itself once its step reports
     * true.
     */
    Vector<Debris> shellCasings = new Vector<>();
    Vector<FloatingSprite> comboNumbers = new Vector<>(); // 连击数字列表
    Vector<Effect> effects = new Vector<>(); // 动画特效列表
    /**
     * Screen shake offsets. A blast sets shakeFrame to 0 and the updates advance it once per frame
     * up to 6, whose offset (0, 0) is the resting position.
     */
    private byte[] jitterX;
    private byte[] jitterY;
    private byte shakeFrame;
    /**
     * Text editor wrapper; this view is its change and editor-action listener.
     */
    InputField inputField;
    String[] namePrefixes;
    String[] nameSuffixes;
    String[] carBrands;
    private SurfaceHolder surfaceHolder;
    /**
     * Last touch point in logical coordinates, shared by every hit test through isTouchInRect.
     */
    Vector2 touchPoint;
    /**
     * Where a drag began; handlers compare it with the release point to tell a tap (a move of a
     * few pixels) from a scroll.
     */
    Vector2 dragPos;
    /**
     * Unsmoothed camera target; cameraX and cameraY ease toward it.
     */
    Vector2 camera;
    /**
     * Pointer index that owns the joystick, or -1 when no finger holds it.
     */
    int activePointer;
    /**
     * Button pressed on the current screen, cleared on release. The draw methods use it to show
     * the pressed frame.
     */
    byte touchedButton;
    Thread gameThread;
    /**
     * 1 to 12 drive the in-level tutorials (1 to 8 and 11 on level 1, 9, 10 and 12 on level 3); 20
     * to 24 lead through the first shop purchase.
     */
    byte tutorialStep;
    /**
     * Server reply status: 0 waiting, 1 success, 2 the server returned an error code, 3 no reply.
     * drawOnline shows loading text, the lists or a failure message from it.
     */
    byte serverState;
    /**
     * Day shown on the daily login panel (1 to 7); 0 when no panel is open.
     */
    byte loginDay;
    /**
     * Small vertical bob for tutorial markers. updateTutorial increments it for five frames and
     * decrements it for five, so it swings without drifting.
     */
    byte tutorialBob;
    /**
     * Arrow pointing up from its tip at (14, 0), 28 wide and 40 tall. It is rotated toward
     * off-screen actors.
     */
    Path arrowPath;
    /**
     * Size of the online match requested, 1 or 3, sent with sid 4.
     */
    byte matchSize;
    /**
     * Which purchase popup is open (giftSheet frame index), or -1 when none is; most touch
     * handlers give it priority.
     */
    byte activeStage;
    /**
     * X of the banner text. setTip moves it to the right edge, drawFrame moves it 3 pixels left
     * per frame and stops drawing it past -400.
     */
    short bannerOffset;

    /**
     * Builds the view, registers for surface callbacks, creates the shared Paint and starts the
     * loop thread, then preloads sounds and puts the view in state 0 so the loop's updates run
     * startUp.
     */
    public GameView(Context context) {
        super(context);
        // Both tables end in 0 so that index 6, the resting shakeFrame, draws without offset.
        jitterX = new byte[]{-3, 3, 2, -2, -1, 1, 0};
        jitterY = new byte[]{-3, 3, -2, 2, -1, 1, 0};
        shakeFrame = 6;
        inputField = new InputField(MainActivity.instance, this, this);
        // Random player names join one entry from this list with one from nameSuffixes (startUp
        // and the role screen's random button).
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
        // Names for computer-controlled players, picked at random in loadMenuScene and by wave
        // number in spawnWave.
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
        // The callback makes surfaceCreated run once the surface exists, and that is where the
        // message handler is created.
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
        touchState = TouchAction.TOUCH_NONE;
        touchedButton = 0;
        // The loop thread starts here and reads state, so resetState below sets it to 0 for the
        // loading screen.
        gameThread = new Thread(this);
        gameThread.start();
        tutorialStep = 0;
        resetState();
        loadAssets();
        // Prepares the request thread class before any request is sent; the first request is sent
        // from startUp.
        HttpRequestThread.prepare();
        serverState = 0;
        loginDay = 0;
        tutorialBob = 0;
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
        matchSize = 1;
        activeStage = (byte) -1;
        // A negative screen width puts the banner left of the screen until setTip moves it.
        bannerOffset = (short) (-screenWidth);
        // Music and sound follow the billing library's music setting at start-up; the options
        // panel can toggle them later.
        SoundManager.instance.musicEnabled = GameInterface.isMusicEnabled();
        if (SoundManager.instance.musicEnabled) {
            SoundManager.instance.resumeMusic();
        } else {
            SoundManager.instance.pauseMusic();
        }
        SoundManager.instance.soundEnabled = GameInterface.isMusicEnabled();
    }


	/**
	 * Handles the level info screen (state 7). The tutorial and an open purchase popup take every
	 * touch first. A press records which button lies under the finger and a release acts only if
	 * the same button is still under it, so sliding off cancels. A press inside the description
	 * box starts a drag instead, and the move case scrolls the box between 0 and -70.
	 */
	void handleLevelInfoTouch()
	{
	if (this.tutorialStep > 0) {
			handleTutorialTouch();
		return;
		}
		if (this.activeStage >= 0) {
			handleOfferTouch();
			return;
		}
		switch (this.touchState) {
	case TOUCH_DOWN:
		this.touchState = TouchAction.TOUCH_NONE;
		// The rectangles are tested in order and the first match wins, so a press in the
		// description box never marks a button.
		if (isTouchInRect(416.0F, 124.0F, 340.0F, 148.0F)) {
			this.dragStartY = this.touchPoint.valueY;
		} else if (isTouchInRect(10.0F, 1.0F, 120.0F, 70.0F)) {
			this.touchedButton = 1;
		} else if (isTouchInRect(531.0F, 370.0F, 225.0F, 94.0F)) {
			this.touchedButton = 2;
		} else if (isTouchInRect(412.0F, 370.0F, 120.0F, 94.0F)) {
			this.touchedButton = 3;
		} else if (isTouchInRect(80.0F, 197.0F, 153.0F, 113.0F)) {
			this.touchedButton = 4;
		} else if (isTouchInRect(246.0F, 235.0F, 129.0F, 84.0F)) {
			this.touchedButton = 5;
		} else if (isTouchInRect(246.0F, 146.0F, 129.0F, 84.0F)) {
			this.touchedButton = 6;
		} else if (isTouchInRect(79.0F, 150.0F, 156.0F, 77.0F)) {
			this.touchedButton = 7;
		} else if (isTouchInRect(61.0F, 350.0F, 332.0F, 94.0F)) {
			this.touchedButton = 8;
		} else if (isTouchInRect(419.0F, 278.0F, 324.0F, 95.0F)) {
			this.touchedButton = 9;
		} else if (isTouchInRect((screenWidth - 80), 0.0F, 62.0F, 80.0F)) {
			this.touchedButton = 10;
		}
		if (this.touchedButton != 0) {
			SoundManager.instance.playSound((byte) 36, 1.0F, 0);
		}
		break;
	case TOUCH_UP:
		this.touchState = TouchAction.TOUCH_NONE;
		if ((this.touchedButton == 1) && (isTouchInRect(10.0F, 1.0F, 120.0F, 70.0F))) {
			// Back returns to the start menu from endless mode, and to stage select otherwise.
			if (this.gameMode == 2) {
				setState((byte) 3);
			} else {
				setState((byte) 6);
			}
		} else if (this.touchedButton == 2 && isTouchInRect(531.0F, 370.0F, 225.0F, 94.0F)) {
			if (this.gameMode == 2) {
				// Endless rounds use up one stored play; with none left the release does nothing.
				// startLevel(0) clears the actors before spawnWave adds the first enemy, so the
				// calls must stay in this order.
				if (SaveData.getInstance().endlessPlays <= 0) break;
				SaveData.getInstance().endlessPlays--;
				startLevel((byte) 0);
				this.waveNumber = 0;
				spawnWave();
			} else {
				// Campaign level number from page and column, for example page 2 and column 0 give
				// level 11.
				startLevel((byte) ((this.pageIndex * 5) + this.gridCol + 1));
				SaveData.getInstance().save();
			}
		} else if (this.touchedButton == 3 && isTouchInRect(412.0F, 370.0F, 120.0F, 94.0F))
		{
			// Popup 2 is offered only while tempSlots[1] is 0; setWeaponSlot would also switch it
			// to popup 0.
			if (SaveData.getInstance().tempSlots[1] == 0) {
				setWeaponSlot(2, 2);
			}else {
				setWeaponSlot(0, 2);
			}
		} else if (this.touchedButton == 4 && isTouchInRect(80.0F, 197.0F, 153.0F, 113.0F)) {
			this.tabIndex = 1;
			this.selectedSlot = 0;
			setState((byte) 4);
		} else if (this.touchedButton == 5 && isTouchInRect(246.0F, 235.0F, 129.0F, 84.0F)) {
			this.tabIndex = 0;
			this.selectedSlot = 0;
			setState((byte) 4);
		} else if ((this.touchedButton == 6) && (isTouchInRect(246.0F, 146.0F, 129.0F, 84.0F))) {
			this.tabIndex = 2;
			this.selectedSlot = 0;
			setState((byte) 4);
		} else if ((this.touchedButton == 7) && (isTouchInRect(79.0F, 150.0F, 156.0F, 77.0F))) {
			// Loads the current name into inputText before posting message 1, so the editing
			// starts from the saved name.
			this.inputText = SaveData.getInstance().playerName;
			this.handler.sendEmptyMessage(1);
		} else if ((this.touchedButton == 8) && (isTouchInRect(61.0F, 350.0F, 332.0F, 94.0F))) {
			// If the recommended weapon is affordable, the shop opens with it selected; otherwise
			// a purchase offer opens, directly through setLane when flags[1] is set.
			// recommendedWeapon 5 means every one is owned.
			if (this.recommendedWeapon < 5) {
				this.selectedSlot = this.recommendedWeapons[this.recommendedWeapon];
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
		} else if ((this.touchedButton == 9) && (isTouchInRect(419.0F, 278.0F, 324.0F, 95.0F))) {
			SaveData save = SaveData.getInstance();
			// recommendedSkill 5 means all skills are owned, so only the popup remains. Otherwise
			// an affordable skill is bought and equipped at once, as in the shop.
			if (this.recommendedSkill == 5) {
				setWeaponSlot(0, 19);
			} else if (SaveData.currentSeed() >=  Integer.valueOf(skillPrices[recommendedSkill]).intValue()) {
				SaveData.mixSeed(-Integer.valueOf(skillPrices[recommendedSkill]).intValue());
				save.equippedSkill = this.recommendedSkill;
				save.skillUnlocks[this.recommendedSkill] = true;

				onCoinsSpent(300 + recommendedSkill, Integer.valueOf(skillPrices[recommendedSkill]).intValue());

				save.save();
				// advance to the next item that is still locked
				int i1;
				// Advances cyclically to the next skill not yet owned. After five steps without a
				// hit every skill is owned and 5 is stored; for example with skill 2 just bought
				// and skill 4 the only one missing, the loop stops at 4.
				for(i1 =  0; i1 < 5; ++i1)
				{
					++this.recommendedSkill;
					this.recommendedSkill = ((byte)((this.recommendedSkill) % 5));
					if(save.skillUnlocks[this.recommendedSkill] == false)
					{
						break;
					}
				}
				if(i1 == 5)	this.recommendedSkill = 5;
			}else if (flags[1]) {
				setLane(4, 19);
			}else {
				setWeaponSlot(0, 19);
			}
		} else if ((this.touchedButton == 10) && (isTouchInRect((screenWidth - 80), 0.0F, 62.0F, 80.0F))) {
			setState((byte) 4);
			this.tabIndex = 3;
			this.selectedSlot = 0;
		}
		// Every release ends any drag and clears the pressed button, whether or not an action ran.
		this.dragStartY = -1.0F;
		this.touchedButton = 0;
		break;
	case TOUCH_MOVE:
		// Adds the finger's movement since the last event and clamps the box to 0..-70, so it can
		// scroll up to 70 pixels.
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


	/**
	 * Runs the shop tutorial steps 20 to 24, in which only the one highlighted spot reacts. Step
	 * 20 opens the weapon tab from level info, 21 selects the first weapon cell, 22 grants weapon
	 * 5 for free on the buy button, 23 leaves the shop through prevState, and 24 starts the next
	 * level and ends the tutorial.
	 */
	void handleTutorialTouch() {
		if (this.touchState == TouchAction.TOUCH_UP) {
			switch (this.tutorialStep) {
			case 20:
				if (isTouchInRect(246.0F, 235.0F, 129.0F, 84.0F)) {
					this.tabIndex = 0;
					setState((byte) 4);
					this.tutorialStep = (byte) (this.tutorialStep + 1);
					// Each step replaces the tip text that drawTutorial shows next to the
					// highlighted spot.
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
				// Step 22 needs a press and a release both on the buy button; the press below
				// stores 7 in touchedButton.
				if ((this.touchedButton == 7) && (isTouchInRect(531.0F, 370.0F, 225.0F, 94.0F))) {
					SaveData save = SaveData.getInstance();
					save.equippedWeapon = 5;
					// weaponUnlocks is indexed by shop slot, so slot 0 is the weapon equipped as
					// id 5.
					save.weaponUnlocks[0] = true;
					save.save();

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
				if ((this.touchedButton == 2) && (isTouchInRect(531.0F, 370.0F, 225.0F, 94.0F))) {
					// Same level formula as the start button, so after the first clear it starts
					// level 2 (gridCol 1, page 0).
					startLevel((byte) ((this.pageIndex * 5) + this.gridCol + 1));
					this.tutorialStep = 0;
				}
				break;
			default:
				break;
			}
			this.touchState = TouchAction.TOUCH_NONE;
		} else if (this.touchState == TouchAction.TOUCH_DOWN) {
			switch (this.tutorialStep) {
			case 22:
				if (isTouchInRect(531.0F, 370.0F, 225.0F, 94.0F)) {
					this.touchedButton = 7;
				}
				break;
			case 24:
				if (isTouchInRect(531.0F, 370.0F, 225.0F, 94.0F)) {
					this.touchedButton = 2;
				}
				break;
			}
			this.touchState = TouchAction.TOUCH_NONE;
		}
	}


	/**
	 * Handles the end-of-round panel (phase 1) with three buttons: 1 leaves to a menu, 2
	 * continues, 3 buys the recommended weapon. As elsewhere, the press marks the button and the
	 * release acts only inside the same rectangle.
	 */
	void handleEndPanelTouch() {
		switch (this.touchState) {
		case TOUCH_UP:
			if ((this.pressedButton == 1) && (isTouchInRect(287.0F, 270.0F, 113.0F, 50.0F))) {//  从新开始
				switch (this.gameMode) {
				case 0:
					loadMenuScene();
					setState((byte) 7);
					// Right after the first clear (tutorialStep 20), level 2 is preselected so the
					// shop tutorial can continue from level info.
					if (this.tutorialStep == 20) {
						this.gridCol =1;
						this.pageIndex = 0;
					}else if (!flags[0]) {
						// flags[0] false opens popup 2 on the way back; setWeaponSlot turns it
						// into popup 0 if that item is already owned.
						setWeaponSlot(2, 8);
					}
					break;
				case 1:
					loadMenuScene();
					setState((byte) 5);
					if (!flags[0]) {
						setWeaponSlot(2, 8);
					}
					break;
				case 2:
					loadMenuScene();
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
					// stageNumber is 1-based, so stageNumber % 5 and / 5 already point at the next
					// level; for example after level 7 they give column 2 on page 1, which is
					// level 8. After level 25 it returns to the start menu, and a lost round (0
					// stars) restarts the same level.
					if (this.roundStars > 0) {
						if (this.tutorialStep == 20) {
							loadMenuScene();
							this.gridCol = 1;
							this.pageIndex = 0;
							setState((byte) 7);
				      	}else if (stageNumber < 25) {
							this.gameMode = 0;
							loadMenuScene();
							this.gridCol = (byte) (stageNumber % 5);
							this.pageIndex = (byte) (stageNumber / 5);
							setState((byte) 7);
						} else {
							loadMenuScene();
							setState((byte) 3);
						}
					} else {
						startLevel(stageNumber);
					}
					break;
				case 1:
					loadMenuScene();
					// Online rounds go back to the online screen and request fresh data.
					sendResetRequest();
					setState((byte) 5);
					if (!flags[0]) {
						setWeaponSlot(2, 8);
					}
					break;
				default:
					break;
				}
			} else if ((this.pressedButton == 3) && (isTouchInRect(335.0F, 395.0F, 119.0F, 52.0F)) && this.recommendedWeapon < 5) {//  选择武器
				SaveData save = SaveData.getInstance();
				// An owned weapon is just equipped. An affordable one is charged, unlocked, made
				// the player's default and saved. Otherwise a purchase offer opens.
				if (save.weaponUnlocks[this.recommendedWeapons[this.recommendedWeapon]]) {
					save.equippedWeapon = (byte) (this.recommendedWeapons[this.recommendedWeapon] + 5);
					this.player.switchWeapon((byte) (this.recommendedWeapons[this.recommendedWeapon] + 5));
				} else if (SaveData.currentSeed() >= save.weapons[this.recommendedWeapons[this.recommendedWeapon] + 5].getPrice()) {
					SaveData.mixSeed(-save.weapons[this.recommendedWeapons[this.recommendedWeapon] + 5].getPrice());

					onCoinsSpent(2, save.weapons[this.recommendedWeapons[this.recommendedWeapon] + 5].getPrice());

					save.equippedWeapon = (byte) (this.recommendedWeapons[this.recommendedWeapon] + 5);
					save.weaponUnlocks[this.recommendedWeapons[this.recommendedWeapon]] = true;
					this.player.defaultWeapon = (byte) (this.recommendedWeapons[this.recommendedWeapon] + 5);
					this.player.switchWeapon((byte) (this.recommendedWeapons[this.recommendedWeapon] + 5));
					save.save();
				} else {
					if (flags[1]) {
						setLane(4, 12);
					} else {
						setWeaponSlot(0, 12);
					}
				}
			}
			this.pressedButton = 0;
			this.touchState = TouchAction.TOUCH_NONE;
			break;
		case TOUCH_DOWN:
			if (isTouchInRect(287.0F, 270.0F, 113.0F, 50.0F)) {
				this.pressedButton = 1;
			} else if (isTouchInRect(400.0F, 270.0F, 113.0F, 50.0F)) {
				this.pressedButton = 2;
			} else if (isTouchInRect(335.0F, 395.0F, 119.0F, 52.0F)) {
				this.pressedButton = 3;
			}
			this.touchState = TouchAction.TOUCH_NONE;
			if (this.pressedButton != 0) {
				SoundManager.instance.playSound((byte) 36, 1.0F, 0);
			}
			break;
		}
	}

	 
	 /**
	  * Handles the pause menu (phase 2): 1 quits to a menu screen, 2 opens sound options, 3
	  * resumes, 4 buys the recommended weapon with the same rules as the end panel.
	  */
	 void handlePauseMenuTouch() {
		    switch (this.touchState)
		    {
		    case TOUCH_UP: //按钮触发点
		    	//重玩
		      if ((this.pressedButton == 1) && (isTouchInRect(215.0F,175.0F, 118.0F, 118.0F)))
		      {
		        loadMenuScene();
		        // Online rounds return to the online screen and the others to the level info
		        // screen.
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
		      else if (this.pressedButton == 4 && isTouchInRect(335.0F, 369.0F, 119.0F, 52.0F) && recommendedWeapon < 5)
		  	{
			      SaveData save = SaveData.getInstance();
	
			      if (save.weaponUnlocks[recommendedWeapons[recommendedWeapon]])
			       {
			    	  save.equippedWeapon =  (byte) (recommendedWeapons[recommendedWeapon] + 5);
					  player.switchWeapon((byte)(recommendedWeapons[recommendedWeapon] + 5));
				   }
			       else if (SaveData.currentSeed() >= save.weapons[recommendedWeapons[recommendedWeapon] + 5].getPrice())
			       {
			    	  SaveData.mixSeed(-save.weapons[recommendedWeapons[recommendedWeapon] + 5].getPrice());
				
				      onCoinsSpent(5, save.weapons[recommendedWeapons[recommendedWeapon] + 5].getPrice());
			     
				      save.equippedWeapon = ((byte)(recommendedWeapons[recommendedWeapon] + 5));
				      save.weaponUnlocks[recommendedWeapons[recommendedWeapon]] = true;
				      player.defaultWeapon = ((byte)(recommendedWeapons[recommendedWeapon] + 5));
				      player.switchWeapon((byte)(recommendedWeapons[recommendedWeapon] + 5));
					  save.save();
			        }
			    	else if (flags[1]){
				      setLane(4, 13);
				    }else {
					  setWeaponSlot(0, 13);
				       }
			      }
		      pressedButton = 0;
		      touchState = TouchAction.TOUCH_NONE;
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
		      touchState = TouchAction.TOUCH_NONE;
		    }
		  }

	 
	 /**
	  * Handles the sound options overlay (phase 4), shared by the battle and the start menu.
	  * Buttons 1 to 3 flip the three SoundManager switches and button 4 closes the overlay and
	  * saves.
	  */
	 void handleSoundToggleTouch() {
		    switch (this.touchState)
		    {
		    case TOUCH_UP:
		      if ((this.pressedButton == 1) && (isTouchInRect(215.0F, 175.0F, 118.0F, 118.0F)))
		      {
		        SoundManager.instance.musicEnabled = (!SoundManager.instance.musicEnabled);
		        // Music is paused or resumed at once; the other two switches are only stored.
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
		        // setOpenUI returns to the pause menu during battle and to no overlay on the start
		        // menu.
		        setOpenUI(false);
		        SaveData.getInstance().save();
		      }
		      this.pressedButton = 0;
		      this.touchState = TouchAction.TOUCH_NONE;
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
		      this.touchState = TouchAction.TOUCH_NONE;
		    }
		  }


	/**
	 * Handles battle touches. The quit dialog (while gamePaused), an open popup and the phase
	 * overlays are served first. Otherwise a press on the control buttons jumps, fires, charges a
	 * grenade, buys an item or super weapon or marks the pause button, and any release stops
	 * firing, charging and hovering.
	 */
	void handleGameTouch() {
		if (this.gamePaused) {
			// handleQuitTouch resets touchState after a press or release, so the control switch
			// below finds nothing left to do for those events.
			handleQuitTouch();
		} else {
			if (this.activeStage >= 0) {
				handleOfferTouch();
				return;
			}
			if (this.phase != 0) {
			switch (this.phase) {
			case 1:
				handleEndPanelTouch();
				return;
			case 2:
				handlePauseMenuTouch();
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
			// Negative lives mean the player is out of the round, so presses no longer control it.
			if (this.player.lives < 0) break;
			if (isTouchInRect(699.0F, 260.0F, 100.0F, 100.0F))
			{
				this.player.jump();
				this.touchedButton = 1;
			}
			else if ((!isTouchInRect(672.0F, 359.0F, 100.0F, 100.0F)) && 
					(!isTouchInRect(659.0F, 355.0F, 56.0F, 52.0F)))
			{
				if (isTouchInRect(561.0F, 384.0F, 100.0F, 100.0F))
				{
					// At most three grenades may be in flight at once across all actors.
					if (this.grenades.size() < 3)	{
						this.player.setCharging(true);
						this.touchedButton = 3;
					}
				}
				else if (isTouchInRect(445.0F, 384.0F, 100.0F, 100.0F)) {
					this.touchedButton = 4;
					// Until level 3 has stars, the item button belongs to its tutorial. Step 9
					// gives a free ally and moves to step 10, and no other step but 12 may buy.
					if (SaveData.getInstance().levelStars[2] == 0) {
						if (this.tutorialStep == 9) {
							Bot ally = new Bot(this.player.playerIndex, this.player.weaponId, "增员", this, 60.0F + this.player.posX, this.player.posY, this.player.team, this.background, (byte) 2);
							ally.lane = this.player.lane;
							this.reinforcements.add(ally);
							this.actors.add(ally);
							this.tutorialStep = (byte) (this.tutorialStep + 1);
							Graphics.setTextSize(22);
							this.tipLines = Graphics.wrapText("点击按钮,消耗300金币获得超级武器", 170);
							this.touchState = TouchAction.TOUCH_NONE;
							break;
						}
						if (this.tutorialStep != 12) {
							this.touchState = TouchAction.TOUCH_NONE;
							break;
						}
					}
					// Without enough coins an offer opens instead, and the press is consumed so
					// nothing else happens this frame.
					if (SaveData.currentSeed() < this.itemPrice) {
						if (flags[2]) {
							setLane(4, 10);
						} else {
							setWeaponSlot(0, 10);
						}
						this.touchedButton = 0;
						this.touchState = TouchAction.TOUCH_NONE;
						break;
					}
					onCoinsSpent(3, this.itemPrice);
					SaveData.mixSeed(-this.itemPrice);
					// The price grows by 100 per purchase up to 400: 100, 200, 300, 400.
					if (this.itemPrice < 400) {
						this.itemPrice = ((short) (this.itemPrice + 100));
					}
					// Math.random() * 8 + 2 lies in [2, 10), so the cast yields a power-up type
					// from 2 to 9. Type 6 also adds an ally bot in the player's lane, both to
					// reinforcements (for expiry) and to actors (for the update loop).
					byte powerUp = (byte) (Math.random() * 8.0D + 2.0D);
					this.player.applyPowerUp(powerUp);
					if (powerUp == 6) {
						Bot ally = new Bot(this.player.playerIndex, this.player.weaponId, "增员", this, this.player.posX, this.player.posY, this.player.team, this.background, (byte) 2);
						ally.lane = this.player.lane;
						this.reinforcements.add(ally);
						this.actors.add(ally);
					}
				}
				else if (this.isTouchInRect(703.0F, 151.0F, 100.0F, 100.0F))
				{
					// In the level 3 tutorial, step 10 grants the super weapon (id 20) for free
					// and jumps to step 12, after which purchases work normally.
					if (SaveData.getInstance().levelStars[2] == 0) {
						if (tutorialStep == 10) {
							tutorialStep = 12;
							Graphics.setTextSize(21);
							spawnEffect(player.posX, player.posY, itemType18 , (byte) 0);
							this.player.switchWeapon((byte) 20);
							this.tipLines = Graphics.wrapText("把所有敌人击落到台子下面游戏胜利", 160);
							touchState =TouchAction.TOUCH_NONE;
							break;
						}
						if (tutorialStep != 12) {
							touchState =TouchAction.TOUCH_NONE;
							break;
						}
					}
					touchedButton = 5;
					if (SaveData.currentSeed() < this.superWeaponPrice) {
						if (flags[2])	setLane(4, 11);
						else	setWeaponSlot(0, 11);
						this.touchedButton = 0;
						this.touchState = TouchAction.TOUCH_NONE;
						break;
					}
					onCoinsSpent(4, this.superWeaponPrice);
					SaveData.mixSeed(-this.superWeaponPrice);
					// The super weapon price grows by 300 per purchase up to 1200.
					if (this.superWeaponPrice < 1200) this.superWeaponPrice = ((short) (this.superWeaponPrice + 300));
					spawnEffect(this.player.posX, this.player.posY, itemType18, (byte) 0);
					this.player.switchWeapon((byte) 20);
				}
				else if (isTouchInRect(screenWidth - 80, 0.0F, 80.0F, 80.0F)) {
					this.touchedButton = 6;
				}
			}
			else {
				this.player.setFiring(true);
				this.touchedButton = 2;
			}
			this.touchState =TouchAction.TOUCH_NONE;
			break;
		case TOUCH_UP:
			// Pausing happens on release and only if the finger is still on the pause button.
			if ((this.touchedButton == 6) && (isTouchInRect(screenWidth - 80, 0.0F, 80.0F, 80.0F))) {
				setGamePause(true);
			} else if ((this.touchedButton != 4 || !isTouchInRect(445.0F, 384.0F, 100.0F, 100.0F)) && this.touchedButton == 5) {
				isTouchInRect(703.0F, 156.0F, 100.0F, 100.0F);
			}
			this.touchedButton = 0;
			// Any release ends every hold action at once, because the press that started it is not
			// tracked per finger.
			this.player.hovering = false;
			this.player.setCharging(false);
			this.player.setFiring(false);
			this.touchState = TouchAction.TOUCH_NONE;
			break;
		}
	}


	// Checks whether the round is over and settles stars and coins.
	void finishRound() {
	// Lives of -1 mean the player has just been knocked out: popup 3 opens, and closing it sets
	// lives to -2 and calls this again. While popup 3 is open and lives are not -2, settling
	// waits.
	if (this.player.lives == -1) {
			setWeaponSlot(3, 0);
		} else {
			if ((this.activeStage == 3) && (this.player.lives != -2)) {
				return;
			}
			byte enemies = 0;
			byte allies = 0;
			// Team 1 is the player's side and every other team counts as enemies; the round is
			// over only when one side has no actors left.
			for (byte i = 0; i < this.actors.size(); i++) {
				if (this.actors.elementAt(i).team == 1) {
					allies++;
				} else {
					enemies++;
				}
			}
			if ((enemies != 0) && (allies != 0)) {
				return;
			}
			SaveData save = SaveData.getInstance();
			// Stars come from the remaining lives: more than 2 give 3, exactly 2 give 2, fewer
			// give 1, and a lost round gives 0.
			if (allies == 0) {
				this.roundStars = 0;
			} else if (this.player.lives > 2) {
				this.roundStars = 3;
			} else if (this.player.lives == 2) {
				this.roundStars = 2;
			} else {
				this.roundStars = 1;
			}
			this.pressedButton = 0;
			this.player.hovering = false;
			this.player.setCharging(false);
			this.player.setFiring(false);
			this.touchedButton = 0;
			this.touchState = TouchAction.TOUCH_NONE; //结束
			this.phase = 1;
			this.animTick = 0;
			
			
			
			// Campaign pays 10 coins per star above the best earlier result, plus 100 for a first
			// clear. For example a first clear with 2 stars earns 120, and raising an old 1-star
			// result to 3 earns 20.
			if (this.gameMode == 0) {
				int i1 = this.roundStars - save.levelStars[(stageNumber - 1)];
				if (i1 > 0) {
					this.coinsEarned = ((short) (this.coinsEarned + i1 * 10));
				}		
				System.out.println("soff:" + i1);
				if ((this.roundStars > 0) && (save.levelStars[stageNumber - 1] == 0)) {
					this.coinsEarned = ((short) (this.coinsEarned + 100));
					// The first clear of level 1 starts the shop tutorial at step 20.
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
				} else if (this.roundStars == 0) {
					// Consecutive failures on one level are counted in failedLevel and failCount;
					// startLevel uses them to lower enemy difficulty.
					if (save.failedLevel == stageNumber) {
						save.failCount += 1;
					} else {
						save.failedLevel = stageNumber;
						save.failCount = 1;
					}
				}
				SaveData.mixSeed(this.coinsEarned);
				// Only the best star count is kept.
				save.levelStars[(stageNumber - 1)] = ((byte) Math.max(save.levelStars[(stageNumber - 1)], this.roundStars));
			} else if (this.gameMode == 1) {
				if (this.roundStars != 0) {
					// Online wins pay 200 plus 10 per remaining life, for example 230 with 3
					// lives, and report 100 less as the record.
					this.coinsEarned = ((short) (this.player.lives * 10 + 200));
					SaveData.mixSeed(this.coinsEarned);
					submitRecord(this.coinsEarned - 100);
				}
			} else if (this.gameMode == 2) {
				// Endless rounds pay what spawnWave has added up kill by kill.
				SaveData.mixSeed(this.coinsEarned);
			}
			save.save();
		}
	}


    // 启动时加载存档并进入对应界面
    public void startUp() {
        // updateScreen calls this every frame in state 0 and it acts only when menuTick is 1, so
        // one loading frame is drawn first and the setup runs exactly once.
        if (menuTick == 1) {
            SaveData saveData = SaveData.getInstance();
            if (saveData.load()) {
                String extraParam = "&sid=3";
                // With a save, the server is asked for the sid 3 data (the var array that fills
                // loaded and flags).
                new HttpRequestThread(this, extraParam);
                gridCol = 0;
                loadMenuScene();
                setState((byte) 3);
                // The streak rises when the day gap is larger than the stored streak, and then the
                // login panel opens on day streak + 1. Otherwise popup 2 opens.
                int dayDiff = saveData.currentDay - saveData.lastLoginDay;
                if (dayDiff > saveData.streak) {
                    saveData.streak = (short) (saveData.currentDay - saveData.lastLoginDay);
                    saveData.save();
                    loginDay = (byte) (saveData.streak + 1);
                } else {
                    setWeaponSlot(2, 4);
                }
            } else {
                // Without a save this is a first run: gamePaused marks it, a random name is made,
                // and the role screen's art loads before the switch to state 2.
                gamePaused = true;
                loadMenuScene();
                SaveData sd = SaveData.getInstance();
                sd.playerName = "" + namePrefixes[(int) (Math.random() * namePrefixes.length)] + nameSuffixes[(int) (Math.random() * nameSuffixes.length)];
                playerSprite = Graphics.loadButtonAnimation("gun0");
                Graphics.loadBitmap(new StringBuilder().append(actionDir).append("player0").append(imageExt).toString());
                Graphics.loadBitmap(new StringBuilder().append(actionDir).append("player5").append(imageExt).toString());
                roleSheet = Graphics.loadAnimation("ui_role", new String[]{"ui_role"});
                gridCol = (byte) ((int) (Math.random() * 2.0));
                setState((byte) 2);
                loginDay = 1;
            }
        }
        if (menuTick < 100) {
            menuTick++;
        }
    }


    public void updateHelpScroll() {
        // Scrolling eases only while no finger drags (dragStartY == -1). Past the top (0) or
        // bottom (-405) the list springs back by a third of the overshoot per frame; for example
        // 30 becomes 20, then 13.3, and so on until it is below 1 and snaps to 0.
        if (dragStartY == -1) {
            if (scrollOffset > 0) {
                scrollOffset -= scrollOffset / 3;
                if (scrollOffset < 1) {
                    scrollOffset = 0;
                    scrollSpeed = 0;
                }
            } else if (scrollOffset < -405) {
                scrollOffset += (-405 - scrollOffset) / 3;
                if (scrollOffset > -405 + 1) {
                    scrollOffset = -405;
                    scrollSpeed = 0;
                }
            } else {
                // Inside the bounds a fling moves the list by scrollSpeed and slows by 2 per
                // frame. A speed of 10 moves it 10 + 8 + 6 + 4 + 2 = 30 pixels before stopping.
                if (scrollSpeed != 0) {
                    scrollOffset += scrollSpeed;
                    if (scrollSpeed < 0) {
                        scrollSpeed += 2;
                        if (scrollSpeed > 0) scrollSpeed = 0;
                    } else if (scrollSpeed > 0) {
                        scrollSpeed -= 2;
                        if (scrollSpeed < 0) scrollSpeed = 0;
                    }
                }
            }
        }
    }


    // 面板滑动效果
    public void updateShopScroll() {
        if (dragStartY == -1) {
            // Only the character tab scrolls; its list may go down to -110 and springs back like
            // the help list.
            if (tabIndex == 1) {
                if (scrollOffset > 0) {
                    scrollOffset -= scrollOffset / 3;
                    if (scrollOffset < 1) {
                        scrollOffset = 0;
                        scrollSpeed = 0;
                    }
                } else if (scrollOffset < -75 - 35) {
                    scrollOffset += (-75 - 35 - scrollOffset) / 3;
                    if (scrollOffset > -75 - 35 + 1) {
                        scrollOffset = -75 - 35;
                        scrollSpeed = 0;
                    }
                } else {
                    if (scrollSpeed != 0) {
                        scrollOffset += scrollSpeed;
                        if (scrollSpeed < 0) {
                            scrollSpeed += 2;
                            if (scrollSpeed > 0) scrollSpeed = 0;
                        } else if (scrollSpeed > 0) {
                            scrollSpeed -= 2;
                            if (scrollSpeed < 0) scrollSpeed = 0;
                        }
                    }
                }
            }
        }
    }


    // 更新匹配状态
    public void updateOnline() {
        // Same spring-back as the help list, but the bottom limit is -2820 for a list of up to 100
        // rows, and a fling loses a fifteenth of its speed per frame, stopping below 0.5.
        if (dragStartY == -1) {
            if (scrollOffset > 0) {
                scrollOffset -= scrollOffset / 3;
                if (scrollOffset < 1) {
                    scrollOffset = 0;
                    scrollSpeed = 0;
                }
            } else if (scrollOffset < -2820) {
                scrollOffset += (-2820 - scrollOffset) / 3;
                if (scrollOffset > -2821) {
                    scrollOffset = -2820;
                    scrollSpeed = 0;
                }
            } else {
                if (scrollSpeed != 0) {
                    scrollOffset += scrollSpeed;
                    if (scrollSpeed < 0) {
                        scrollSpeed -= scrollSpeed / 15;
                        if (scrollSpeed > -1 / 2.0f) scrollSpeed = 0;
                    } else if (scrollSpeed > 0) {
                        scrollSpeed -= scrollSpeed / 15;
                        if (scrollSpeed < 1 / 2.0f) scrollSpeed = 0;
                    }
                }
            }
        }
        // A requested match waits until the countdown falls to 2 or less, so the "matching" text
        // shows for a while even when the reply arrives early.
        if (matchCountdown > 0) {
            matchCountdown--;
            if (matchCountdown > 2) {
                return;
            }
        }
        try {
            if (matchReady) {
                // Each "arr" entry gives a name at index 0 and the first two Bot constructor
                // values at 1 and 2. One entry makes a single enemy on team 2. Otherwise entry 0
                // joins the player's team and entries 1 and 2 become enemies; every bot gets a
                // random difficulty from 3 to 5.
                JSONArray jSONArray = rankData.getJSONArray("arr");
                gameMode = 1;
                startLevel((byte) 0);
                if (jSONArray.length() == 1) {
                    // 只有一个敌人
                    Bot enemy = new Bot((byte) jSONArray.getJSONArray(0).getInt(1), (byte) jSONArray.getJSONArray(0).getInt(2), jSONArray.getJSONArray(0).getString(0), this, Stage.worldWidth / 2 + 140, -130.0f, (byte) 2, background, (byte) (Math.random() * 3.0 + 3.0));
                    actors.add(enemy);
                } else {
                    // 两个或多个敌人
                    // 第一个敌人（我方，左侧）
                    Bot enemy1 = new Bot((byte) jSONArray.getJSONArray(0).getInt(1), (byte) jSONArray.getJSONArray(0).getInt(2), jSONArray.getJSONArray(0).getString(0), this, Stage.worldWidth / 2 - 140, -130.0f, (byte) 1, background, (byte) (Math.random() * 3.0 + 3.0));
                    actors.add(enemy1);
                    // 第二个敌人（敌方，右侧）
                    Bot enemy2 = new Bot((byte) jSONArray.getJSONArray(1).getInt(1), (byte) jSONArray.getJSONArray(1).getInt(2), jSONArray.getJSONArray(1).getString(0), this, Stage.worldWidth / 2 + 170, -130.0f, (byte) 2, background, (byte) (Math.random() * 3.0 + 3.0));
                    actors.add(enemy2);
                    // 第三个敌人（敌方，右侧稍偏）
                    Bot enemy3 = new Bot((byte) jSONArray.getJSONArray(2).getInt(1), (byte) jSONArray.getJSONArray(2).getInt(2), jSONArray.getJSONArray(2).getString(0), this, Stage.worldWidth / 2 + 130, -130.0f, (byte) 2, background, (byte) (Math.random() * 3.0 + 3.0));
                    actors.add(enemy3);
                    enemy3.frameCount = 15;
                }
                // The match fee of 100 is passed negated to mixSeed and saved only after the bots
                // exist, so a reply that fails to parse costs nothing.
                SaveData.mixSeed(-100);
                onCoinsSpent(1, 100);
                SaveData.getInstance().save();
                matchReady = false;
            }
        } catch (Exception e) {
            // 解析异常
            matchReady = false;
            e.printStackTrace();
            System.out.println("PVP请求解析错误");
        }
    }


    // 重置并加载对战场景
    public void loadMenuScene() {
        // Prepares the start menu. It clears every list and cache, loads the menu art, then builds
        // a random map with two difficulty-4 bots fighting each other. The player gets lives -1
        // and is not added to actors, so updateMenuBattle can treat every actor as a Bot.
        SoundManager.instance.release();
        SoundManager.instance.loadMusic((byte) 100);
        shots.removeAllElements();
        grenades.removeAllElements();
        items.removeAllElements();
        actors.removeAllElements();
        reinforcements.removeAllElements();
        sparks.removeAllElements();
        shellCasings.removeAllElements();
        comboNumbers.removeAllElements();
        effects.removeAllElements();
        Graphics.clearBitmapCache();
        Graphics.clearAnimationCache();
        cameraX = (Stage.worldWidth - screenWidth) >> 1;
        cameraY = 0;
        scrollOffset = 0;
        selectedSlot = 0;
        tabIndex = 0;
        // Shop tutorial steps (20 and above) survive this reset so the tutorial can continue on
        // the next screen.
        if (tutorialStep < 20) {
            tutorialStep = 0;
        }
        loginSheet = null;
        touchedButton = 0;
        skillIcons = Graphics.loadBitmap("ui/sSkill" + imageExt);
        digitBitmaps = new Bitmap[2];
        digitBitmaps[0] = Graphics.loadBitmap(imageDir + "num0" + imageExt);
        digitBitmaps[1] = Graphics.loadBitmap(imageDir + "num1" + imageExt);
        mapIcons = new Bitmap[5];
        for (byte i = 0; i < 5; i++) {
            mapIcons[i] = Graphics.loadBitmap("ui/map" + i + imageExt);
        }
        giftSheet = Graphics.loadAnimation("ui_libao", new String[]{"ui_1"});
        optionSprites = Graphics.loadAnimation("ui_pause", new String[]{"ui_pause"});
        // 加载枪械动画与玩家动作图片
        for (byte i = 0; i < 5; i++) {
            playerSprite = Graphics.loadButtonAnimation("gun" + i);
            Graphics.loadBitmap(actionDir + "player" + i + imageExt);
            Graphics.loadBitmap(actionDir + "player" + (i + 5) + imageExt);
        }
        shopTipBitmaps = new Bitmap[2];
        shopTipBitmaps[0] = Graphics.loadBitmap("ui/shop_tip" + imageExt);
        String[] gunNames = new String[15];
        for (byte i = 0; i < gunNames.length; i++) {
            gunNames[i] = "gun" + (i + 5);
        }
        gunSkinSheet = Graphics.loadAnimation("gun", gunNames);
        badgeSprites = Graphics.loadAnimation("ui_gun", new String[]{"ui_gun"});
        playerSprite = Graphics.loadButtonAnimation("gun" + SaveData.getInstance().equippedWeapon);
        uiSheet = Graphics.loadAnimation("ui0", new String[]{"ui_0", "ui_1"});
        SoundManager.instance.playMusic((byte) 100, true);
        phase = 0;
        // A map from 0 to 24 picked at random; the second argument selects the ordinary variant
        // that startLevel also uses for most levels.
        background = new Stage((byte) (0 + Math.random() * 25), (byte) 0);
        player = new Player(SaveData.getInstance().character, SaveData.getInstance().equippedWeapon, SaveData.getInstance().playerName, this, Stage.worldWidth / 2 - 160, -160.0f, (byte) 1, background);
        player.lives = -1;
        Bot rightBot = new Bot((byte) (0 + Math.random() * 10), (byte) (5 + Math.random() * 15), carBrands[(int) (Math.random() * carBrands.length)], this, Stage.worldWidth / 2 + 160, -150.0f, (byte) 2, background, (byte) 4);
        Bot leftBot = new Bot((byte) (0 + Math.random() * 10), (byte) (5 + Math.random() * 15), carBrands[(int) (Math.random() * carBrands.length)], this, Stage.worldWidth / 2 - 160, -150.0f, (byte) 1, background, (byte) 4);
        effectSheet = Graphics.loadAnimation("effect", new String[]{"daoju", "texiao", "wupin"});
        bulletSheet = Graphics.loadAnimation("zidan", new String[]{"zidan-5", "zidan-1", "zidan-2", "zidan-3", "zidan-4"});
        actors.add(rightBot);
        actors.add(leftBot);
        bombBitmap = Graphics.loadBitmap(imageDir + "bomb" + imageExt);
        bloodBitmap = Graphics.loadBitmap(imageDir + "xuedi" + imageExt);
        casingBitmaps = new Bitmap[2];
        casingBitmaps[0] = Graphics.loadBitmap(imageDir + "danke0" + imageExt);
        casingBitmaps[1] = Graphics.loadBitmap(imageDir + "danke1" + imageExt);
        digitBitmaps = new Bitmap[2];
        digitBitmaps[0] = Graphics.loadBitmap(imageDir + "num0" + imageExt);
        digitBitmaps[1] = Graphics.loadBitmap(imageDir + "num1" + imageExt);
        hitBitmap = Graphics.loadBitmap(imageDir + "hit" + imageExt);
    }


    // 更新战斗逻辑
    public void updateMenuBattle() {
        // The demo battle stops while the gift panel is open (running). It also stops while the
        // login panel shows, which only needs its sheet loaded once.
        if (!running) {
            if (loginDay <= 0) {
                if (shakeFrame < 6) shakeFrame++;
                // Walks backwards so removing a shot does not skip the next one. A shot that hits
                // an enemy-team actor starts that actor's combo and spawns a hit effect and
                // sparks; otherwise it advances and is removed when advance reports true.
                for (int i = shots.size() - 1; i >= 0; i--) {
                    Shot shot = shots.elementAt(i);
                    boolean hit = false;
                    for (byte j = 0; j < actors.size(); j++) {
                        Player actor = actors.elementAt(j);
                        if (actor.team == shot.team) continue;
                        if (actor.hitBy(shot)) {
                            actor.comboTimer = 30;
                            actor.comboHits++;
                            comboNumbers.add(new FloatingSprite(actor.posX, actor.posY, actor.comboHits));
                            spawnEffect(actor.posX, actor.posY - 36, hitEffect, (byte) 0);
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
                        shots.remove(i);
                    }
                }
                for (int i = grenades.size() - 1; i >= 0; i--) {
                    Jumper jumper = grenades.elementAt(i);
                    boolean finished = jumper.move(background.zones);
                    if (finished) {
                        grenades.remove(i);
                        SoundManager.instance.playSound((byte) 34, 0.7f, 0);
                        spawnEffect(jumper.x, jumper.y - 30, explodeEffect, (byte) 0);
                        shakeFrame = 0;
                        // Knockback from a blast within 170 pixels falls off with distance. For an
                        // actor 100 to the right and 50 above, dy becomes max((-170 + 50) * 0.1,
                        // -20) = -12 and dx becomes min(70 * 0.28 + 10, 44) = 29.6, then 29.6 *
                        // 0.7 = 20.7 because dy is not 0. Teammates get 70 percent of that.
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
                                if (jumper.team == actor.team) {
                                    dy *= 0.7f;
                                    dx *= 0.7f;
                                }
                                actor.setVelocityXWeak(dx);
                                actor.setVelocityY(dy);
                            }
                        }
                    }
                }
                for (int i = items.size() - 1; i >= 0; i--) {
                    Enemy enemy = items.elementAt(i);
                    boolean collected = false;
                    for (byte j = 0; j < actors.size(); j++) {
                        Player actor = actors.elementAt(j);
                        // Items are picked up by the first actor touching them. Type 6 spawns an
                        // ally in that actor's lane, and type 10 (a crate) switches to
                        // crateWeapon.
                        if (enemy.hits(actor)) {
                            actor.applyPowerUp(enemy.type);
                            if (enemy.type == 6) {
                                // 生成僚机
                                Bot ally = new Bot(actor.playerIndex, actor.weaponId, actor.playerName, this, actor.posX, actor.posY, actor.team, background, (byte) 2);
                                ally.lane = actor.lane;
                                reinforcements.add(ally);
                                actors.add(ally);
                                collected = true;
                            } else if (enemy.type == 10) {
                                actor.switchWeapon(crateWeapon);
                                collected = true;
                            } else {
                                collected = true;
                            }
                            break;
                        }
                    }
                    if (collected) {
                        items.remove(i);
                    } else if (enemy.advance()) {
                        items.remove(i);
                    }
                }
                for (int i = sparks.size() - 1; i >= 0; i--) {
                    if (sparks.elementAt(i).step()) sparks.remove(i);
                }
                for (int i = shellCasings.size() - 1; i >= 0; i--) {
                    if (shellCasings.elementAt(i).step()) shellCasings.remove(i);
                }
                for (int i = comboNumbers.size() - 1; i >= 0; i--) {
                    if (comboNumbers.elementAt(i).update()) comboNumbers.remove(i);
                }
                for (int i = effects.size() - 1; i >= 0; i--) {
                    if (effects.elementAt(i).isFinished()) effects.remove(i);
                }
                // actors holds only bots here because the player has lives -1, so the loop runs
                // down to index 0 and every cast to Bot holds.
                for (byte i = (byte) (actors.size() - 1); i >= (player.lives >= 0 ? 1 : 0); i--) {
                    Jumper targetJumper = null;
                    Bot bot = (Bot) actors.elementAt(i);
                    float minDist = 10000.0f;
                    // Bots above difficulty 1 dodge the nearest grenade once it has flown at least
                    // 14 - difficulty frames and is within 160 pixels horizontally; difficulty 3
                    // waits 11 frames.
                    if (grenades.size() > 0 && bot.difficulty > 1) {
                        for (byte j = 0; j < grenades.size(); j++) {
                            float dist = Vector2.hypot(bot.posX - grenades.get(j).x, bot.posY - grenades.get(j).y);
                            if (dist < minDist) {
                                minDist = dist;
                                targetJumper = grenades.get(j);
                            }
                        }
                        if (targetJumper.airTime >= 14 - bot.difficulty && Math.abs(targetJumper.x - bot.posX) <= 160) {
                            bot.dodgeGrenade(targetJumper);
                        } else {
                            targetJumper = null;
                        }
                    }
                    Enemy targetEnemy = null;
                    // Without a grenade to dodge, a bot that is not a reinforcement goes for the
                    // first item once its timer reaches 120 - 20 * difficulty, for example 60 at
                    // difficulty 3.
                    if (targetJumper == null && items.size() > 0) {
                        targetEnemy = items.elementAt(0);
                        if (!reinforcements.contains(bot) && targetEnemy.timer >= 120 - bot.difficulty * 20) {
                            ((Bot) actors.elementAt(i)).chaseItem(targetEnemy);
                        } else {
                            targetEnemy = null;
                        }
                    }
                    if (targetJumper == null && targetEnemy == null) {
                        Player targetPlayer = null;
                        // Targets skip teammates, actors below the map or more than 160 above it,
                        // and ghosted actors that are not flashing. A nearer lane replaces the
                        // current target, and a same-lane candidate always does.
                        for (byte j = 0; j < actors.size(); j++) {
                            Player candidate = actors.elementAt(j);
                            if (candidate.team == bot.team) continue;
                            if (candidate.posY > (Stage.mapOffsetY + background.zones.length * Stage.rowHeight))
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
                    // When update reports true, a reinforcement leaves the battle and any other
                    // bot gets a new random weapon from 5 to 19.
                    if (((Bot) actors.elementAt(i)).update(((Bot) actors.elementAt(i)).moveDir)) {
                        if (reinforcements.contains(actors.elementAt(i))) {
                            actors.remove(actors.elementAt(i));
                        } else {
                            ((Bot) actors.elementAt(i)).switchWeapon((byte) (5 + Math.random() * 15));
                        }
                    }
                }
                // Despite their names, onlyBombs stays true when no crate (type 10) is on the
                // field and onlyPowerups when no other item is; each drop timer counts only while
                // its kind is absent.
                boolean onlyBombs = true;
                boolean onlyPowerups = true;
                for (byte i = 0; i < items.size(); i++) {
                    if (items.get(i).type == 10) onlyBombs = false;
                    else onlyPowerups = false;
                }
                if (onlyBombs)
                    crateTicks++;
                if (onlyPowerups)
                    powerUpTicks++;
                // The demo drops a crate every 278 counted frames and a power-up every 167.
                if (crateTicks >= 278) {
                    crateWeapon = (byte) (5 + Math.random() * 15);
                    items.add(new Enemy(10, background));
                    crateTicks = 0;
                } else if (powerUpTicks >= 167) {
                    items.add(new Enemy((byte) (Math.random() * 8.0) + 2, background));
                    powerUpTicks = 0;
                }
                for (int i = reinforcements.size() - 1; i >= 0; i--) {
                    Bot bot2 = reinforcements.elementAt(i);
                    // Reinforcements leave after 250 frames of their own count.
                    if (bot2.frameCount >= 250) {
                        reinforcements.remove(i);
                        actors.remove(bot2);
                    }
                }
                // The camera centres between the first actor and the actors farthest from it in x
                // and in y. The offset is limited to half a screen minus 20 horizontally and half
                // a screen upward, and the position is clamped to the stage.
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
                camera.valueX = Math.max(0, targetX - screenWidth / 2);
                camera.valueY = Math.max(0, targetY - screenHeight / 2);
                // 限制在舞台范围内
                camera.valueX = Math.min(camera.valueX, Stage.worldWidth - screenWidth);
                camera.valueY = Math.min(camera.valueY, Stage.worldHeight - screenHeight);
                cameraX = cameraX + (camera.valueX - cameraX) / 3.0F;
                // Large vertical jumps (over 50 pixels) ease at a fifth per frame instead of a
                // third, so the view does not lurch.
                if (Math.abs(camera.valueY - cameraY) > 50.0F) {
                    cameraY = cameraY + (camera.valueY - cameraY) / 5.0F;
                } else {
                    cameraY = cameraY + (camera.valueY - cameraY) / 3.0F;
                }
            } else if (loginSheet == null) {
                loginSheet = Graphics.loadAnimation("ui_denglu", new String[]{"ui_0", "ui_denglu"});
            }
        }
    }


	/**
	 * Chooses the weapon id for the next crate from a per-level range; for example level 19 gives
	 * 10 plus a random 0 to 4, so 10 to 14. The compound += casts back to byte and truncates.
	 * Levels without a case keep 0, and updateGame then adds no crate.
	 */
	void pickDropDelay() {
		crateWeapon = 0;
		switch (stageNumber) {
		case 1:
		case 22:
		case 23:
			crateWeapon = 5;
			crateWeapon += Math.random() * 15;
			break;
		case 18:
			crateWeapon = 5;
			crateWeapon += Math.random() * 15;
			break;
		case 2:
			crateWeapon = 7;
			crateWeapon += Math.random() * 3;
			break;
		case 20:
			crateWeapon = 5;
			crateWeapon += Math.random() * 15;
			break;
		case 19:
			crateWeapon = 10;
			crateWeapon += Math.random() * 5;
			break;
		case 3:
		case 7:
			crateWeapon = 15;
			crateWeapon += Math.random() * 3;
			break;
		case 12:
		case 21:
		case 14:
			crateWeapon = 5;
			crateWeapon += Math.random() * 14;
			break;
		case 5:
		case 6:
		case 13:
			crateWeapon = 5;
			crateWeapon += Math.random() * 13;
			break;
		case 4:
		case 15:
			crateWeapon = 11;
			crateWeapon += Math.random() * 4;
			break;
		case 9:
		case 11:
		case 10:
			crateWeapon = 5;
			crateWeapon += Math.random() * 15;
			break;
		}
	}


	public void updateGame() {
		// Counts the star animation up on the end panel even when the simulation below is stopped.
		if (phase == 1 && animTick < roundStars * 10)
			animTick++;
		// Online rounds keep simulating under the pause menu, the options and popups, and stop
		// only for the end panel. Other modes simulate only in phase 0 with no popup open. The
		// gift panel (running) stops every mode.
		if ((gameMode == 1 ? phase == 1 : !(phase == 0 && activeStage < 0))
				|| running)
			return;
		if (shakeFrame < 6)
			shakeFrame++;
		int i = effects.size() - 1;
		while (i >= 0) {
			if (effects.elementAt(i).isFinished())
				effects.remove(i);
			i--;
		}
		// Same shot handling as in the menu battle: a hit on an enemy-team actor starts its combo
		// and removes the shot, and a miss advances it.
		i = shots.size() - 1;
		while (i >= 0) {
			Shot pk = shots.elementAt(i);
			boolean rem = false;
			for (byte j = 0; j < actors.size(); j++) {
				Player act = actors.elementAt(j);
				if (act.team != pk.team && act.hitBy(pk)) {
					act.comboTimer = 30;
					act.comboHits++;
					comboNumbers.add(new FloatingSprite(act.posX, act.posY,
							act.comboHits));
					spawnEffect(act.posX, act.posY - 36, hitEffect, (byte) 0);
					sparks.add(new Spark(act.posX, act.posY - 40));
					sparks.add(new Spark(act.posX, act.posY - 40));
					if (frameTick % 2 == 0)
						sparks.add(new Spark(act.posX, act.posY - 40));
					rem = true;
					break;
				}
			}
			if (rem || pk.advance())
				shots.remove(i);
			i--;
		}
		i = grenades.size() - 1;
		while (i >= 0) {
			Jumper jump = grenades.elementAt(i);
			if (jump.move(background.zones)) {
				grenades.remove(i);
				SoundManager.instance.playSound((byte) 34, 0.7f, 0);
				spawnEffect(jump.x, jump.y - 30, explodeEffect, (byte) 0);
				shakeFrame = 0;
				// Knock back every player within the blast radius
				for (byte j = 0; j < actors.size(); j++) {
					Player enemy = actors.elementAt(j);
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
						if (jump.team == enemy.team) {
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
		i = items.size() - 1;
		while (i >= 0) {
			Enemy enemy = items.elementAt(i);
			boolean applied = false;
			for (byte j = 0; j < actors.size(); j++) {
				Player act = actors.elementAt(j);
				if (!enemy.hits(act))
					continue;
				applied = true;
				act.applyPowerUp(enemy.type);
				if (enemy.type == 6) {
					Bot bot = new Bot(act.playerIndex, act.defaultWeapon,
							"增员", this, act.posX, act.posY, act.team,
							background, (byte) 2);
					bot.lane = act.lane;
					reinforcements.add(bot);
					actors.add(bot);
				} else if (enemy.type == 10) {
					act.switchWeapon(crateWeapon);
				}
				break;
			}
			if (!applied) {
				if (enemy.advance())
					items.remove(i);
			} else {
				items.remove(i);
			}
			i--;
		}
		i = comboNumbers.size() - 1;
		while (i >= 0) {
			if (comboNumbers.elementAt(i).update())
				comboNumbers.remove(i);
			i--;
		}
		i = sparks.size() - 1;
		while (i >= 0) {
			if (sparks.elementAt(i).step())
				sparks.remove(i);
			i--;
		}
		i = shellCasings.size() - 1;
		while (i >= 0) {
			if (shellCasings.elementAt(i).step())
				shellCasings.remove(i);
			i--;
		}
		// The stick counts as pushed sideways past 5 units, and pushing down past 32 asks the
		// player to drop to a lower level.
		Vector2 offs = joystick.getScaledOffset();
		if (offs.valueX < -5)
			player.moveDir = -1;
		else if (offs.valueX > 5)
			player.moveDir = 1;
		else
			player.moveDir = 0;
		if (offs.valueY > 32) {
			player.handleLanding();
		}
		// A knocked-out player leaves actors, so the bot loop below starts from index 0;
		// finishRound then opens the revive popup for lives -1.
		if (player.update(player.moveDir) && player.lives < 0) {
			actors.remove(player);
			finishRound();
		}
		// During tutorial steps 1 to 10 only the tutorial runs, so enemy bots stand still until
		// step 11.
		if (tutorialStep > 0 && tutorialStep < 11) {
			updateTutorial();
			return;
		}
		i = actors.size() - 1;
		while (i >= (player.lives >= 0 ? 1 : 0)) {
			Jumper currentTarget = null;
			Bot bot = (Bot) actors.elementAt(i);
			float dist2 = 10000;
			if (grenades.size() > 0 && bot.difficulty > 1) {
				// Nearest grenade to this bot
				for (byte k = 0; k < grenades.size(); k++) {
					float dist = Vector2.hypot(bot.posX
							- grenades.get(k).x, bot.posY
							- grenades.get(k).y);
					if (dist < dist2) {
						currentTarget = grenades.get(k);
						dist2 = dist;
					}
				}
				// Bots above difficulty 1 react to grenades sooner than in the menu: after 11 -
				// difficulty frames of flight, for example 8 at difficulty 3.
				if (!(currentTarget.airTime < 11 - bot.difficulty || Math
						.abs(currentTarget.x - bot.posX) > 160)) {
					bot.dodgeGrenade(currentTarget);
				} else {
					currentTarget = null;
				}
			}
			Enemy targetItem = null;
			if (currentTarget == null && items.size() > 0) {
				Enemy item = items.elementAt(0);
				targetItem = item;
				if (reinforcements.contains(bot)
						|| item.timer < 120 - bot.difficulty * 20)
					targetItem = null;
				else {
					bot.chaseItem(item);
				}
			}
			Player targetPlayer = null;
			if (currentTarget == null && targetItem == null) {
				// A target in the same lane is taken at once, and otherwise the candidate with the
				// smallest lane gap wins. The same filters as in the menu drop teammates, off-map
				// actors and unflashing ghosts.
				for (byte j = 0; j < actors.size(); j++) {
					Player act = actors.elementAt(j);
					if (act.team == bot.team)
						continue;
					if (act.posY > Stage.mapOffsetY + background.zones.length
							* Stage.rowHeight)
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
			// A team-2 bot reporting true counts as a kill. In endless mode it is replaced through
			// spawnWave, which also pays for it. Elsewhere the bot leaves once its lives are below
			// zero, and finishRound checks whether a side is empty.
			if (bot.update(bot.moveDir)) {
				if (bot.team == 2)
					killCount++;
				if (gameMode == 2) {
					if (!reinforcements.contains(bot)) {
						actors.remove(bot);
						spawnWave();
					} else {
						actors.remove(bot);
						reinforcements.remove(bot);
					}
				} else {
					if (reinforcements.contains(bot)) {
						actors.remove(bot);
						reinforcements.remove(bot);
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
		// taken stays true when no crate is on the field and rand when no other item is; only
		// absent kinds advance their timers.
		boolean taken = true;
		boolean rand = true;
		for (byte k = 0; k < items.size(); k++) {
			if (items.get(k).type == 10)
				taken = false;
			else
				rand = false;
		}
		if (taken)
			crateTicks++;
		if (rand)
			powerUpTicks++;
		if (gameMode == 0) {
			// Campaign crates come after 300 counted frames on levels 1 to 4 and after 410 later;
			// power-ups come after 380 or 500. The checks are equalities, so a level whose
			// pickDropDelay leaves crateWeapon at 0 lets the crate counter run past its mark.
			if (crateTicks == (stageNumber < 5 ? 300 : 410)) {
				pickDropDelay();
				if (crateWeapon != 0) {
					items.add(new Enemy(10, background));
					crateTicks = 0;
				}
			} else {
				if (powerUpTicks == (stageNumber < 5 ? 380 : 500)) {
					items.add(new Enemy(
							(byte) (Math.random() * 8.0) + 2, background));
					powerUpTicks = 0;
				}
			}
		} else if (gameMode == 1) {
			// Online rounds drop a random weapon crate (5 to 19) after 420 frames and a power-up
			// after 520; endless rounds drop nothing.
			if (crateTicks == 420) {
				crateTicks = 0;
				crateWeapon = (byte) (15 * Math.random() + 5);
				items.add(new Enemy(10, background));
			} else {
				if (powerUpTicks == 520) {
					items.add(new Enemy(
							(byte) (Math.random() * 8.0) + 2, background));
					powerUpTicks = 0;
				}
			}
		}
		for (i = reinforcements.size() - 1; i >= 0; i--) {
			Bot se = reinforcements.elementAt(i);
			// Reinforcements expire after 240 frames here, and finishRound runs because removing
			// one may empty the player's side.
			if (se.frameCount >= 240) {
				reinforcements.remove(i);
				actors.remove(se);
				finishRound();
			}
		}
		// Follows the player, or the first remaining actor once the player is out. It leads a
		// fifth of a screen in the facing direction and eases slowly: a twelfth per frame sideways
		// and a seventh vertically.
		Player actor = player.lives >= 0 ? player : actors
				.elementAt(0);
		camera.valueX = Math.max(0, actor.posX - (screenWidth / 2)
				+ actor.facing * screenWidth / 5);
		camera.valueY = Math.max(20, actor.posY - (screenHeight / 2));
		camera.valueY = Math.min(camera.valueY,
				Stage.worldHeight - screenHeight);
		camera.valueX = Math
				.min(camera.valueX, Stage.worldWidth - screenWidth);
		cameraX += (camera.valueX - cameraX) / 12;
		cameraY += (camera.valueY - cameraY) / 7;
	}


	/**
	 * Adds the next endless enemy and pays for the kill that triggered it (every call after the
	 * first follows a kill). Waves 0 to 14 bring one difficulty-4 bot whose weapon is wave + 5,
	 * wave 15 brings two, waves 16 to 29 one difficulty-5 bot with pickRandomPower(10), and later
	 * waves add infinite ammo and pickRandomPower(18).
	 */
	public void spawnWave() {
		if (waveNumber < 15) {
			Bot se = new Bot(
					(byte) ((waveNumber + 2) % 10),
					(byte) (waveNumber + 5),
					carBrands[waveNumber % carBrands.length],
					this,
					Stage.worldWidth / 2 + 140,
					-130, (byte) 2, background,
					(byte) 4);
			se.setAmmoBonus(true);
			actors.add(se);
		} else if (waveNumber == 15) {
			Bot se = new Bot((byte) ((waveNumber + 1) % 10), (byte) 5,
					carBrands[waveNumber % carBrands.length], this,
					Stage.worldWidth / 2 + 140, -130, (byte) 2, background,
					(byte) 4);
			actors.add(se);
			se.setAmmoBonus(true);
			se = new Bot((byte) ((waveNumber + 2) % 10), (byte) 6,
					carBrands[waveNumber % (carBrands.length - 1) + 1], this,
					Stage.worldWidth / 2 + 170, -130, (byte) 2, background,
					(byte) 5);
			actors.add(se);
			se.setAmmoBonus(true);
			se.frameCount = 14;
		} else if (waveNumber < 30) {
			Bot se = new Bot((byte) ((waveNumber + 2) % 10),
					(byte) (waveNumber % 15 + 5), carBrands[waveNumber
							% (carBrands.length - 1) + 1], this,
					Stage.worldWidth / 2 + 130 + frameTick % 40, -130,
					(byte) 2, background, (byte) 5);
			actors.add(se);
			se.setAmmoBonus(true);
			se.frameCount = (byte) (frameTick % 30);
			se.pickRandomPower(10);
		} else {
			Bot se = new Bot((byte) ((waveNumber + 2) % 10),
					(byte) (waveNumber % 15 + 5), carBrands[waveNumber
							% (carBrands.length - 1) + 1], this,
					Stage.worldWidth / 2 + 130 + frameTick % 40, -130,
					(byte) 2, background, (byte) 5);
			actors.add(se);
			se.infiniteAmmo = true;
			se.frameCount = (byte) (frameTick % 30);
			se.pickRandomPower(18);
		}
		// Pay per kill: 10 up to the 10th kill, then 15, 20, 25, and 30 from the 26th on.
		if (waveNumber == 0) {
		} else if (waveNumber <= 5) {
			coinsEarned += 10;
		} else if (waveNumber <= 10) {
			coinsEarned += 10;
		} else if (waveNumber <= 15) {
			coinsEarned += 15;
		} else if (waveNumber <= 20) {
			coinsEarned += 20;
		} else if (waveNumber <= 25) {
			coinsEarned += 25;
		} else if (waveNumber <= 30) {
			coinsEarned += 30;
		} else {
			coinsEarned += 30;
		}
		// Every fifth kill pays a bonus of 100 per block of five, for example 200 at the 10th.
		// After the 3rd and 4th kill of each block the banner counts down; at wave 8 it shows 2
		// more kills for 200.
		if (waveNumber == 0)
			setTip("每击杀5个敌人会获得一次额外奖励哦!");
		else if (waveNumber % 5 == 0) {
			int cs = waveNumber / 5 * 100;
			coinsEarned += cs;
			setTip("恭喜你获得额外奖励金币:" + cs);
		} else {
			if (waveNumber % 5 > 2) {
				int cs = waveNumber / 5 + 1;
				setTip("再击杀" + (cs * 5 - waveNumber) + "个敌人会额外奖励" + (cs * 100)
						+ "金币哦~加油吧！");
			}
		}
		waveNumber++;
	}


	/**
	 * Advances the level 1 tutorial. Each step waits for one action (move, jump, reach a marked
	 * spot, drop a level, shoot a target, throw a grenade, clear three targets), then swaps the
	 * tip text and moves on. Step 8 ends at 11, which hands the level over to normal play.
	 */
	public void updateTutorial() {
		switch (tutorialStep) {
		case 1:
			if (Math.abs(player.velX) > 9) {
				tutorialStep = 2;
				Graphics.setTextSize(21);
				tipLines = Graphics.wrapText("点击跳跃按钮控制人物跳跃", 160);
				// From step 2 on the enemy (actors index 1) has a single life.
				actors.get(1).lives = 1;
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
			// A shot inside the 40 x 40 target counts once and is removed, and the loop stops, so
			// at most one hit counts per frame; the third hit moves to step 7.
			for (short j = 0; j < shots.size(); j++) {
				if (Graphics.pointInRect(
						shots.get(j).x,
						shots.get(j).y,
						610,
						Stage.mapOffsetY + Stage.rowHeight - 57,
						40,
						40)) {
					shots.remove(j);
					targetHits[0]++;
					spawnEffect(620, Stage.mapOffsetY + Stage.rowHeight - 30,
							dropKind, (byte) 0);
					if (targetHits[0] == 3) {
						tutorialStep += 1;
						spawnEffect(620, Stage.mapOffsetY + Stage.rowHeight,
								itemType18, (byte) 0);
						Graphics.setTextSize(21);
						tipLines = Graphics.wrapText("按手雷键扔出手雷(按住时间越久丢的越远)", 160);
					}
					break;
				}
			}
			break;
		case 7:
			// A grenade blast within 160 pixels of the target point moves to step 8, places the
			// crate item, sets crateWeapon to 10 and ends the free grenades of step 1.
			for (int j = 0; j < effects.size(); j++) {
				if (effects.get(j).kind == explodeEffect
						&& Vector2.hypot(effects.get(j).x - 700,
								effects.get(j).y
										- Stage.mapOffsetY
										+ Stage.rowHeight) < 160) {
					tutorialStep++;
					targetHits[0] = 0;
					Graphics.setTextSize(21);
					spawnEffect(700, Stage.mapOffsetY + Stage.rowHeight,
							itemType18, (byte) 0);
					tipLines = Graphics.wrapText("拾取武器箱子获得更好的武器", 160);
					items.add(new Enemy(background, background.zones[0][0], 350));
					crateWeapon = 10;
					player.infiniteGrenades = false;
				}
			}
			break;
		case 8:
			// Three targets, each cleared by three shots or one grenade
			short j = (short) (shots.size() - 1);
			// Walks shots backwards so removals are safe. Each of the three targets takes three
			// shots; the third spawns the itemType18 effect at that target.
			while (j >= 0) {
				if (targetHits[0] < 3
						&& Graphics.pointInRect(
								shots.get(j).x,
								shots.get(j).y,
								735,
								Stage.mapOffsetY - 60,
								40,
								60)) {
					shots.remove(j);
					targetHits[0]++;
					if (targetHits[0] == 3) {
						spawnEffect(740 + 10, Stage.mapOffsetY, itemType18,
								(byte) 0);
					}
					spawnEffect(740, Stage.mapOffsetY - 30, dropKind, (byte) 0);
				} else if (targetHits[1] < 3
						&& Graphics.pointInRect(
								shots.get(j).x,
								shots.get(j).y,
								740 - 105,
								Stage.mapOffsetY + Stage.rowHeight - 60,
								40, 60)) {
					shots.remove(j);
					targetHits[1]++;
					if (targetHits[1] == 3) {
						spawnEffect(740 - 90, Stage.mapOffsetY
								+ Stage.rowHeight, itemType18, (byte) 0);
					}
					spawnEffect(640, Stage.mapOffsetY + Stage.rowHeight - 30,
							dropKind, (byte) 0);
				} else if (targetHits[2] < 3
						&& Graphics.pointInRect(shots.get(j).x,
								shots.get(j).y, 740 - 440,
								Stage.mapOffsetY + Stage.rowHeight * 2 - 60,
								40, 60)) {
					shots.remove(j);
					targetHits[2]++;
					if (targetHits[2] == 3) {
						spawnEffect(320, Stage.mapOffsetY
								+ Stage.rowHeight * 2, itemType18, (byte) 0);
					}
					spawnEffect(320, Stage.mapOffsetY + Stage.rowHeight * 2
							- 30, dropKind, (byte) -1);
				}
				j--;
			}
			// A blast in the strip under a target clears it at once; for the middle target only on
			// the explosion's first frame (frame < 1).
			for (j = 0; j < effects.size(); j++) {
				if (effects.get(j).kind == explodeEffect) {
					if (targetHits[0] < 3
							&& Graphics.pointInRect(
									effects.get(j).x,
									effects.get(j).y, 740 - 70,
									Stage.mapOffsetY - 35, 160, 20)) {
						targetHits[0] = 3;
						spawnEffect(740 + 10, Stage.mapOffsetY, itemType18,
								(byte) 0);
					} else if (effects.get(j).frame < 1
							&& targetHits[1] < 3
							&& Graphics.pointInRect(
									effects.get(j).x,
									effects.get(j).y, 740 - 170,
									Stage.mapOffsetY + Stage.rowHeight - 35,
									160, 20)) {
						targetHits[1] = 3;
						spawnEffect(740 - 90, Stage.mapOffsetY
								+ Stage.rowHeight, itemType18, (byte) 0);
					} else if (targetHits[2] < 3
							&& Graphics.pointInRect(
									effects.get(j).x,
									effects.get(j).y, 740 - 500,
									Stage.mapOffsetY + Stage.rowHeight * 2
											- 35, 160, 20)) {
						targetHits[2] = 3;
						spawnEffect(320, Stage.mapOffsetY
								+ Stage.rowHeight * 2, itemType18, (byte) 0);
					}
				}
			}
			// All three targets at 3 or more end the drill and start the fight at step 11.
			if (targetHits[0] > 2 && targetHits[1] > 2 && targetHits[2] > 2) {
				tutorialStep = 11;
				Graphics.setTextSize(21);
				tipLines = Graphics.wrapText("把所有敌人击落到台子下面游戏胜利", 160);
			}
			break;
		}
		// Ten-frame cycle: five frames up, five down, so the bob returns to where it began.
		if (frameTick % 10 < 5) {
			tutorialBob++;
		} else {
			tutorialBob--;
		}
		camera.valueX = Math.max(0, player.posX - (screenWidth / 2));
		camera.valueY = Math.max(0, player.posY - (screenHeight / 2));
		camera.valueX = Math.min(camera.valueX, Stage.worldWidth
				- screenWidth);
		camera.valueY = Math.min(camera.valueY, Stage.worldHeight
				- screenHeight);
		// The tutorial camera follows the player closely, covering half the gap each frame with no
		// lead.
		cameraX += (camera.valueX - cameraX) / 2;
		cameraY += (camera.valueY - cameraY) / 2;
	}


	/**
	 * Registers the profile with the server (sid 1) as [url-encoded name, character, weapon,
	 * skill]. A success reply (mid 1) triggers the retry stored in retryRequest.
	 */
	public void sendSaveRequest() {
		JSONArray json = new JSONArray();
		SaveData currentSave = SaveData.getInstance();

		json.put(Graphics.urlEncode(currentSave.playerName));
		json.put(currentSave.character);
		json.put(currentSave.equippedWeapon);
		json.put(currentSave.equippedSkill);

		new HttpRequestThread(this, "&sid=1&cs=" + json.toString());
	}


	/**
	 * Reports a completed purchase (sid 5) as [menuStep + 1, laneIndex].
	 */
	public void sendWeaponRequest() {
		JSONArray jsonPlayer = new JSONArray();

		jsonPlayer.put(menuStep + 1);
		jsonPlayer.put(laneIndex);

		new HttpRequestThread(this, "&sid=5&cs=" + jsonPlayer.toString());
	}


	/**
	 * Requests the online screen data (sid 0); serverState 0 shows the loading text until onResult
	 * answers.
	 */
	public void sendResetRequest() {
		serverState = 0;
		new HttpRequestThread(this, "&sid=0");
	}


	public void sendNickRequest() {
		// The nickname is escaped by JSONArray so quotes in it cannot break the payload
		JSONArray jsonNick = new JSONArray();
		jsonNick.put(inputText);
		serverState = 0;
		new HttpRequestThread(this, "&sid=6&cs=" + jsonNick.toString());
	}


	/**
	 * Draws one frame. It locks the canvas, clears it, scales it to the device, and draws the
	 * screen for the current state; states 4 to 7 first draw the map layers through the camera.
	 * The banner goes on top. An exception skips the rest of the frame, but the canvas is still
	 * posted.
	 */
	void drawFrame() {
		try {
			Graphics.canvas = surfaceHolder.lockCanvas(null);
			Graphics.canvas.drawColor(Color.BLACK);
			Graphics.canvas.scale(scaleX, scaleY);
			switch (state) {
			case 0:
				drawLoading();
				break;
			case 2:
				drawRoleScreen();
				break;
			case 3:
				drawStartMenu();
				break;
			case 4:
				Graphics.save();
				Graphics.canvas.translate(-cameraX, -cameraY);
				background.drawLayers();
				Graphics.restore();
				drawShop();
				break;
			case 5:
				Graphics.save();
				Graphics.canvas.translate(-cameraX, -cameraY);
				background.drawLayers();
				Graphics.restore();
				drawOnline();
				break;
			case 6:
				Graphics.save();
				Graphics.canvas.translate(-cameraX, -cameraY);
				background.drawLayers();
				Graphics.restore();
				drawStageSelect();
				break;
			case 7:
				Graphics.save();
				Graphics.canvas.translate(-cameraX, -cameraY);
				background.drawLayers();
				Graphics.restore();
				drawLevelInfo();
				break;
			case 8:
				draw();
				break;
			case 9:
				drawHelp();
			}

			// setTip puts the banner at the right edge and it slides 3 pixels per frame, so on an
			// 800-wide screen it shows for (800 + 400) / 3 = 400 frames.
			if (bannerOffset > -400) {
				paint.setColor(0x80000000);
				Graphics.fillRect(0, 45, GameView.screenWidth, 36, paint);
				paint.setColor(Color.WHITE);
				Graphics.setTextSize(26);
				Graphics.drawTextAligned(statusText, bannerOffset, 75, 4, paint);
				bannerOffset -= 3;
			}
			paint.setColor(Color.WHITE);
			paint.setTextSize(30);
		} catch (Exception e) {
			e.printStackTrace();
		}

		surfaceHolder.unlockCanvasAndPost(Graphics.canvas);
	}


	/**
	 * Builds a battle for levelNumber (0 for online and endless rounds). It resets prices, timers,
	 * caches and every list, creates the map and the player with the equipped skill applied, loads
	 * the battle art and switches to state 8. Then it sets up any tutorial and adds the level's
	 * enemy bots.
	 */
	void startLevel(byte levelNumber) {
		SaveData currentSave = SaveData.getInstance();
		if (levelNumber > currentSave.highestLevel)
			currentSave.highestLevel = levelNumber;

		// The first level started after a fresh profile clears gamePaused.
		if (gamePaused)
			gamePaused = false;
		else
			for (int i = 23; i >= 0; i--)
				if (currentSave.levelStars[i] != 0)
					break;

		submitRecord(0);

		// One of three battle tracks, 101 to 103, chosen at random.
		byte music = (byte) (101 + Math.random() * 3);
		SoundManager.instance.release();
		SoundManager.instance.loadMusic(music);
		stageNumber = levelNumber;
		tutorialStep = 0;
		itemPrice = 100;
		superWeaponPrice = 300;
		bannerOffset = (short) -GameView.screenWidth;

		powerUpTicks = crateTicks = 0;

		Graphics.clearBitmapCache();
		Graphics.clearAnimationCache();

		cameraX = (Stage.worldWidth - GameView.screenWidth) >> 1;
		cameraY = 0;
		coinsEarned = 0;
		killCount = 0;
		touchedButton = 0;
		shots.removeAllElements();
		grenades.removeAllElements();
		items.removeAllElements();
		actors.removeAllElements();
		reinforcements.removeAllElements();
		sparks.removeAllElements();
		shellCasings.removeAllElements();
		comboNumbers.removeAllElements();
		effects.removeAllElements();

		// After more than min(6, level) failures in a row on this level, every enemy whose
		// difficulty includes eased drops by one. Level 3 eases on the attempt after its 4th
		// failure and level 8 after its 7th.
		byte eased = SaveData.getInstance().failedLevel == stageNumber
				&& SaveData.getInstance().failCount > Math.min(6, stageNumber) ? (byte) 1
				: 0;

		// These levels use the map's second variant.
		switch (levelNumber) {
		case 3:
		case 10:
		case 15:
		case 17:
		case 20:
		case 24:
			background = new Stage(levelNumber, (byte) 1);
			break;
		default:
			background = new Stage(levelNumber, (byte) 0);
		}

		// Level 8 ignores the equipped weapon and uses the character's base weapon (character %
		// 5); it also gets unlimited grenades below.
		if (levelNumber == 8)
			player = new Player(SaveData.getInstance().character,
					(byte) (SaveData.getInstance().character % 5),
					SaveData.getInstance().playerName, this,
					Stage.worldWidth / 2 - 160, -160.0f, (byte) 1, background);
		else
			player = new Player(SaveData.getInstance().character,
					SaveData.getInstance().equippedWeapon,
					SaveData.getInstance().playerName, this,
					Stage.worldWidth / 2 - 160, -160.0f, (byte) 1, background);
		phase = 0;
		badgeSprites = Graphics.loadAnimation("ui_gun",
				new String[] { "ui_gun" });
		giftSheet = Graphics.loadAnimation("ui_libao",
				new String[] { "ui_1" });

		effectSheet = Graphics.loadAnimation("effect", new String[] {
				"daoju", "texiao", "wupin" });
		bulletSheet = Graphics.loadAnimation("zidan", new String[] {
				"zidan-5", "zidan-1", "zidan-2", "zidan-3", "zidan-4" });

		// Applies the equipped skill: 0 extra grenades, 1 ammo bonus, 2 unlimited grenades, 3
		// unlimited ammo, 4 an extra jump. Any other value, such as -1, applies none.
		switch (SaveData.getInstance().equippedSkill) {
		case 0:
			player.setExtraGrenades(true);
			break;
		case 1:
			player.setAmmoBonus(true);
			break;
		case 2:
			player.infiniteGrenades = true;
			break;
		case 3:
			player.infiniteAmmo = true;
			break;
		case 4:
			player.extraJump = true;
		}

		// The player is added first, so actors index 0 is the player while it lives; the bot loops
		// and the HUD rely on this.
		actors.add(player);
		Bitmap bitmap1 = Graphics.loadBitmap("ui/j1" + imageExt);
		Bitmap bitmap2 = Graphics.loadBitmap("ui/j2" + imageExt);
		joystick = new Joystick(140.0f, 380.0f, bitmap2, bitmap1);
		bombBitmap = Graphics.loadBitmap(imageDir + "bomb" + imageExt);
		bloodBitmap = Graphics.loadBitmap(imageDir + "xuedi" + imageExt);
		casingBitmaps = new Bitmap[2];
		casingBitmaps[0] = Graphics.loadBitmap(imageDir + "danke0" + imageExt);
		casingBitmaps[1] = Graphics.loadBitmap(imageDir + "danke1" + imageExt);
		digitBitmaps = new Bitmap[2];
		digitBitmaps[0] = Graphics.loadBitmap(imageDir + "num0" + imageExt);
		digitBitmaps[1] = Graphics.loadBitmap(imageDir + "num1" + imageExt);
		hitBitmap = Graphics.loadBitmap(imageDir + "hit" + imageExt);
		uiSheet = Graphics.loadAnimation("ui1", new String[] { "ui1" });
		optionSprites = Graphics
				.loadAnimation("ui_pause", new String[] { "ui_pause" });
		endSheet = Graphics.loadAnimation("ui_end", new String[] { "ui_end" });
		setState((byte) 8);
		// The first play of level 1 starts the movement tutorial, and of level 3 the item-button
		// tutorial at step 9. Other levels drop the tutorial bitmaps.
		if (stageNumber == 1
				&& SaveData.getInstance().levelStars[0] == 0) {
			tutorialStep = 1;
			Graphics.setTextSize(22);
			tipLines = Graphics.wrapText("按住摇杆滑动控制人物移动", 170);
			tutorialBitmaps = new Bitmap[3];
			player.infiniteGrenades = true;
			tutorialBitmaps[0] = Graphics.loadBitmap(imageDir + "qipao"
					+ imageExt);
			tutorialBitmaps[1] = Graphics.loadBitmap(imageDir + "shouzhi"
					+ imageExt);
			tutorialBitmaps[2] = Graphics.loadBitmap(imageDir + "target"
					+ imageExt);
			targetHits[0] = targetHits[1] = targetHits[2] = 0;
		} else if (stageNumber == 3
				&& SaveData.getInstance().levelStars[2] == 0) {
			tutorialStep = 9;
			tutorialBitmaps = new Bitmap[2];
			tutorialBitmaps[0] = Graphics.loadBitmap(imageDir + "qipao"
					+ imageExt);
			tutorialBitmaps[1] = Graphics.loadBitmap(imageDir + "shouzhi"
					+ imageExt);
			Graphics.setTextSize(22);
			tipLines = Graphics.wrapText("点击按钮,消耗100金币获得随机道具",
					170);
		} else
			tutorialBitmaps = null;

		// Each level adds one or two bots on team 2 to the right of the player. Setting frameCount
		// on a second bot seeds its own frame counter with a different start.
		switch (levelNumber) {
		case 1:
			Bot enemy = new Bot((byte) 1, (byte) 0,
					"敌人1", this, Stage.worldWidth / 2 + 160,
					-150.0f, (byte) 2, background, (byte) 1);
			actors.add(enemy);
			break;
		case 2:
			Bot enemy2 = new Bot((byte) 2, (byte) 1,
					"敌人2", this, Stage.worldWidth / 2 + 160,
					-150.0f, (byte) 2, background, (byte) 1);
			actors.add(enemy2);
			break;
		case 3:
			Bot enemy3 = new Bot((byte) 7, (byte) 1,
					"敌人3", this, Stage.worldWidth / 2 + 160,
					-150.0f, (byte) 2, background, (byte) (2 - eased));
			actors.add(enemy3);
			break;
		case 4:
			Bot enemy4 = new Bot((byte) 6, (byte) 1,
					"敌人3", this, Stage.worldWidth / 2 + 140,
					-150.0f, (byte) 2, background, (byte) (2 - eased));
			actors.add(enemy4);
			Bot enemy5 = new Bot((byte) 9, (byte) 2,
					"敌人4", this, Stage.worldWidth / 2 + 170,
					-150.0f, (byte) 2, background, (byte) 1);
			actors.add(enemy5);
			enemy5.frameCount = 12;
			if (currentSave.levelStars[3] == 0)
				setTip("完成第本关，可开启联网对战模式！");
			break;
		case 5:
			Bot enemy6 = new Bot((byte) 8, (byte) 7,
					"敌人5", this, Stage.worldWidth / 2 + 170,
					-150.0f, (byte) 2, background, (byte) (3 - eased));
			actors.add(enemy6);
			enemy6.frameCount = 12;
			if (currentSave.levelStars[4] == 0)
				setTip("通过本关，将开启新的场景！！！");
			break;
		case 6:
			Bot enemy7 = new Bot((byte) 3, (byte) 6, "敌人5",
					this, Stage.worldWidth / 2 + 170, -150.0f,
					(byte) 2, background, (byte) (3 - eased));
			actors.add(enemy7);
			enemy7.frameCount = 12;
			break;
		case 7:
			Bot enemy8 = new Bot((byte) 4, (byte) 8, "敌人9",
					this, Stage.worldWidth / 2 + 140, -150.0f,
					(byte) 2, background, (byte) (2 - eased));
			enemy8.setAmmoBonus(true);
			actors.add(enemy8);
			Bot enemy9 = new Bot((byte) 0, (byte) 5, "敌人10",
					this, Stage.worldWidth / 2 + 170,
					-150.0f, (byte) 2, background, (byte) (3 - eased));
			actors.add(enemy9);
			enemy9.frameCount = 12;
			if (currentSave.levelStars[6] == 0)
				setTip("完成第本关，可开启无尽挑战模式！");
			break;
		case 8:
			Bot enemy10 = new Bot((byte) 2, (byte) 0,
					"敌人3", this, Stage.worldWidth / 2 + 140,
					-150.0f, (byte) 2, background, (byte) (2 - eased));
			actors.add(enemy10);
			player.infiniteGrenades = true;
			setTip("本关可有无限使用手雷，尽情狂炸吧！");
			break;
		case 9:
			Bot enemy11 = new Bot((byte) 5, (byte) 11, "敌人5",
					this, Stage.worldWidth / 2 + 140,
					-150.0f, (byte) 2, background, (byte) (3 - eased));
			enemy11.setSpeedMode(true);
			actors.add(enemy11);
			break;
		case 10:
			Bot enemy12 = new Bot((byte) 5, (byte) 0,
					"敌人5", this, Stage.worldWidth / 2 + 140,
					-150.0f, (byte) 2, background, (byte) (3 - eased));
			actors.add(enemy12);
			Bot enemy13 = new Bot((byte) 6, (byte) 1, "敌人3",
					this, Stage.worldWidth / 2 + 170, -150.0f,
					(byte) 2, background, (byte) (3 - eased));
			actors.add(enemy13);
			enemy13.frameCount = 10;

			if (currentSave.levelStars[9] == 0)
				setTip("通过本关，将开启新的场景！！！");
			break;
		case 11:
			Bot enemy14 = new Bot((byte) 5, (byte) 7,
					"敌人3", this, Stage.worldWidth / 2 + 170,
					-150.0f, (byte) 2, background, (byte) (3 - eased));
			actors.add(enemy14);
			enemy14.setShrinkMode(true);
			enemy14.frameCount = 13;
			break;
		case 12:
			Bot enemy15 = new Bot((byte) 3, (byte) 9, "敌人4",
					this, Stage.worldWidth / 2 + 140,
					-150.0f, (byte) 2, background, (byte) (3 - eased));
			actors.add(enemy15);
			enemy15.frameCount = 10;
			break;
		case 13:
			Bot enemy16 = new Bot((byte) 2, (byte) 6,
					"敌人2", this, Stage.worldWidth / 2 + 140,
					-150.0f, (byte) 2, background, (byte) (3 - eased));
			actors.add(enemy16);
			Bot enemy17 = new Bot((byte) 8, (byte) 7, "敌人8",
					this, Stage.worldWidth / 2 + 170,
					-150.0f, (byte) 2, background, (byte) (3 - eased));
			actors.add(enemy17);
			enemy17.frameCount = 13;
			break;
		case 14:
			Bot enemy18 = new Bot((byte) 9, (byte) 11, "敌人9",
					this, Stage.worldWidth / 2 + 140,
					-150.0f, (byte) 2, background, (byte) (4 - eased));
			actors.add(enemy18);
			break;
		case 15:
			Bot enemy19 = new Bot((byte) 6, (byte) 15, "敌人6",
					this, Stage.worldWidth / 2 + 140, -150.0f,
					(byte) 2, background, (byte) (3 - eased));
			actors.add(enemy19);
			enemy19.frameCount = 13;
			if (currentSave.levelStars[14] == 0)
				setTip("通过本关，将开启新的场景！！！");
			break;
		case 16:
			Bot enemy20 = new Bot((byte) 8, (byte) 12, "敌人8",
					this, Stage.worldWidth / 2 + 140, -150.0f,
					(byte) 2, background, (byte) (3 - eased));
			enemy20.extraJump = true;
			actors.add(enemy20);
			break;
		case 17:
			Bot enemy21 = new Bot((byte) 2, (byte) 7,
					"敌人2", this, Stage.worldWidth / 2 + 140, -150.0f,
					(byte) 2, background, (byte) (4 - eased));
			enemy21.setGhostMode(true);
			actors.add(enemy21);
			break;
		case 18:
			Bot enemy22 = new Bot((byte) 4, (byte) 8,
					"敌人4", this, Stage.worldWidth / 2 + 140, -150.0f,
					(byte) 2, background, (byte) (4 - eased));
			actors.add(enemy22);
			enemy22.setSpeedMode(true);
			enemy22.frameCount = 10;
			break;
		case 19:
			Bot enemy23 = new Bot((byte) 8, (byte) 3, "敌人2",
					this, Stage.worldWidth / 2 + 160,
					-150.0f, (byte) 2, background, (byte) (4 - eased));
			enemy23.setFlyMode(true);
			actors.add(enemy23);
			enemy23.frameCount = 12;
			break;
		case 20:
			Bot enemy24 = new Bot((byte) 7, (byte) 4, "敌人7",
					this, Stage.worldWidth / 2 + 140,
					-150.0f, (byte) 2, background, (byte) (4 - eased));
			actors.add(enemy24);
			enemy24.setSpeedMode(true);
			enemy24.setShrinkMode(true);
			if (currentSave.levelStars[19] == 0)
				setTip("通过本关，将开启新的场景！！！");
			break;
		case 21:
			Bot enemy25 = new Bot((byte) 6, (byte) 9,
					"敌人6", this, Stage.worldWidth / 2 + 140,
					-150.0f, (byte) 2, background, (byte) (4 - eased));
			enemy25.extraJump = true;
			enemy25.setAmmoBonus(true);
			actors.add(enemy25);
			break;
		case 22:
			Bot enemy26 = new Bot((byte) 5, (byte) 6,
					"敌人5", this, Stage.worldWidth / 2 + 140, -150.0f,
					(byte) 2, background, (byte) (4 - eased));
			actors.add(enemy26);
			enemy26.setAmmoBonus(true);
			enemy26.setSpeedMode(true);
			Bot enemy27 = new Bot((byte) 1, (byte) 12, "敌人1",
					this, Stage.worldWidth / 2 + 160,
					-150.0f, (byte) 2, background, (byte) (4 - eased));
			enemy27.setAmmoBonus(true);
			actors.add(enemy27);
			enemy27.frameCount = 15;
			break;
		case 23:
			Bot enemy28 = new Bot((byte) 4, (byte) 18, "敌人4",
					this, Stage.worldWidth / 2 + 160,
					-150.0f, (byte) 2, background, (byte) (4 - eased));
			enemy28.extraJump = true;
			enemy28.setShrinkMode(true);
			actors.add(enemy28);
			break;
		case 24:
			Bot enemy29 = new Bot((byte) 8, (byte) 18, "敌人8",
					this, Stage.worldWidth / 2 + 160,
					-150.0f, (byte) 2, background, (byte) (4 - eased));
			enemy29.setFlyMode(true);
			actors.add(enemy29);
			break;
		case 25:
			Bot enemy30 = new Bot((byte) 9, (byte) 19,
					"敌人9", this, Stage.worldWidth / 2 + 160,
					-150.0f, (byte) 2, background, (byte) (4 - eased));
			enemy30.setGhostMode(true);
			enemy30.extraJump = true;
			actors.add(enemy30);
		}
		SoundManager.instance.playMusic(music, true);
	}


	@Override
	public void spawnEffect(float x, float y, byte kind, byte variant) {
		effects.add(new Effect(x, y, kind, variant));
	}


	@Override
	public void throwGrenade(float x, float y, int strength,
			byte facing, byte lane, byte team) {
		grenades.add(new Jumper(x, y, strength, facing, lane,
				team));
	}


	/**
	 * Starts the purchase of item index item by storing it in menuStep and posting message 4;
	 * onBillingResult reads menuStep to decide what to grant. Items 5, 6 and 8 are skipped once
	 * their tempSlots entry shows they were bought.
	 */
	public void selectWeapon(int item) {
		SaveData currentSave = SaveData.getInstance();
		if ((item != 5 || currentSave.tempSlots[0] != 1)
				&& (item != 6 || currentSave.tempSlots[1] != 1)
				&& (item != 8 || currentSave.tempSlots[2] != 1)) {
			menuStep = (byte) item;
			handler.sendEmptyMessage(4);
		}
	}


	/**
	 * Opens purchase popup slot (drawn as giftSheet frame slot) and stores lane as the context
	 * code. Popups 1 and 2 fall back to popup 0 once their item is owned, and the pop-in animation
	 * restarts from scale 0.3.
	 */
	void setWeaponSlot(int slot, int lane) {
		activeStage = (byte) slot;
		laneIndex = (byte) lane;
		switch (slot) {
		case 1:
			if (SaveData.getInstance().tempSlots[0] != 0)
				activeStage = 0;
			break;
		case 2:
			if (SaveData.getInstance().tempSlots[1] != 0)
				activeStage = 0;
		}
		popupScale = 0.3f;
		popupGrowth = 0.2f;
	}

 
 
 @Override
 public void onResult(String result) {
  // A null result means the request failed, and drawOnline then shows the connection failure text.
  if(result == null)
  {
   //失败请求校验
   serverState = 3;
  }
  else
  {
   System.out.println("返回:"+result);
   JSONObject o;
   try 
   {
    o = new JSONObject(result);
    // ret 0 is success; mid names the request that was answered, and each mid updates different
    // state.
    if(o.getInt("ret")==0)
    {
     //成功
     serverState = 1;
     switch(o.getInt("mid"))
     {
     case 1:
      // The profile is now registered, so the request that failed before it is sent again: 0 the
      // online data, 3 the var flags.
      switch(retryRequest)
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
      // The fourth value of "my" is a reward; a positive one is paid, announced through message 3
      // and saved.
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
      // The first var entry sets loaded and the rest fill flags[0], flags[1] and so on in order.
      loaded = array2.getInt(0)==1;
      for(byte i=0;i<array2.length()-1;i++)
      {
       flags[i] = array2.getInt(i+1)==1;
      }
      break;
     case 4:
      rankData = o;
      matchReady = true;
      break;
     case 6:
      // A redeem reply. Zero means the code was rejected, and anything else is paid and announced
      // through message 3.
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
     // Any rejected request other than the registration itself stores its mid and sends the
     // registration, so a rejected mid 0 request returns as sid 0 after the mid 1 success.
     serverState = 2;
     if(o.getInt("mid")!=1)
     {
      retryRequest = (byte) o.getInt("mid");
      sendSaveRequest();
     }
    }
   } 
   catch (Exception e) 
   {
    e.printStackTrace();
    System.out.println("Json解析错误");
   }
  }
 }

 
 /**
  * Converts a weapon's stats to stat bar lengths out of 235. Power 11 to 40 maps to 0 to 235, fire
  * delay 23 down to 2 maps to 0 to 235, clip size above 11 is capped at 56 extra, and recoil is
  * out of 15. For power 25 the target is 14 / 29 * 235 = 113.4. Each step is a sixth of the gap,
  * so the bars arrive in about six frames.
  */
 void setTargetPosition(Zone target)
 {
  barTarget[0] = (target.power - 11) / 29F * 235;
  barTarget[1] = (23-target.fireDelay) / 21F * 235;
  barTarget[2] = Math.min(target.clipSize-11,56) / 56F * 235;
  barTarget[3] = target.recoil / 15F * 235;
  barSpeed[0] = (barTarget[0] - barWidth[0]) / 6;
  barSpeed[1] = (barTarget[1] - barWidth[1]) / 6;
  barSpeed[2] = (barTarget[2] - barWidth[2]) / 6;
  barSpeed[3] = (barTarget[3] - barWidth[3]) / 6;
 }

 
 @Override
 public void fireShot(Player p) 
 {
     // Muzzle offset from the player's position by weapon id: ids 0 to 3 use 40 ahead and 30 up,
     // 18 uses 70 and 20, 15 to 17 keep 70 and 36, and all others use 58 and 36. A shrunken player
     // halves both.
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
  if(p.shrinkTimer>0)
  {
   offsetX/=2;
   offsetY/=2;
  }
  float px = p.posX+p.facing*offsetX;  
  // A sine of frameTick shifts the shot up to 5 pixels up or down, so bursts spread.
  float py = (float)(p.posY-offsetY+(Math.sin(frameTick)*5));
  shots.add(new Shot(p.weaponId,px,py,p.facing,p.team));
  if(p.shrinkTimer>0)
  {
   shellCasings.add(new Debris(p.posX +p.facing*30,py,(byte)0,p.facing));
  }
  else
  {
   shellCasings.add(new Debris(p.posX+p.facing*15,py,(byte)0,p.facing));
  }
 }

 
 @Override
 public void onBillingResult(boolean success) 
 {
     // A failed payment matters only for the revive (item 7): it settles the round as lost with
     // lives -2.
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
      SaveData save = SaveData.getInstance();
      // Grants by item index: 0 to 4 coin amounts, 5 and 6 bundles of unlocks, coins and an owned
      // mark in tempSlots, 7 a revive with 4 lives and the super weapon, and 8 a small amount plus
      // its owned mark. Item 5 also closes the gift panel.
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
       save.weaponUnlocks[12] = true;
       save.skillUnlocks[0] = true;
       save.skillUnlocks[1] = true;
       save.tempSlots[0] = 1;
       SaveData.mixSeed(10000);
       running = false;
       break;
      case 6:
       save.character = 6;
       save.equippedWeapon = 17;
       if(save.equippedSkill==-1)
        save.equippedSkill = 1;
       save.weaponUnlocks[13] = true;
       save.skillUnlocks[1] = true;
       save.skinUnlocks[6] = true;
       save.tempSlots[1] = 1;
       SaveData.mixSeed(25000);
       break;
      case 7:
       player.lives = 4;
       player.switchWeapon((byte)20);
       SaveData.mixSeed(5000);
       // The revived player goes back to index 0, where the bot loops and the HUD expect it.
       actors.insertElementAt(player, 0);
       break;
      case 8:
       SaveData.mixSeed(200);
       save.tempSlots[2] = 1;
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
     // Every result, paid or not, closes the popup.
     activeStage = -1;
 }

 
 /**
  * Strict comparisons, so a touch exactly on an edge misses. The rectangle is given as left, top,
  * width and height in logical coordinates.
  */
 public boolean isTouchInRect(float x, float y, float w, float h)
 {
  return (touchPoint.valueX > x && touchPoint.valueX < x + w && touchPoint.valueY > y && touchPoint.valueY < y + h);
 }

 
 @Override
 public void afterTextChanged(Editable s){}

 /**
  * Sends the pending touch to the handler for the current screen. State 0 (loading) takes no
  * input.
  */
 void handleTouch()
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
    handleShopTouch();
    break;
   case 5:
    handleOnlineTouch();
    break;
   case 6:
    handlePageTouch();
    break;
   case 7:
    handleLevelInfoTouch();
    break;
   case 8:
    handleGameTouch();
    break;
   case 9:
    handleHelpTouch();
    break; 
  }
 }

 /**
  * Sends the player's record (sid 2) as [url-encoded name, character, weapon, skill, 0, 0, kills,
  * the value of currentSeed(), highest level]. serverState returns to 0 until onResult answers.
  */
 public void submitRecord(int kills)
 {
  JSONArray array = new JSONArray();
  SaveData save = SaveData.getInstance();
  array.put(Graphics.urlEncode(save.playerName));
  array.put(save.character);
  array.put(save.equippedWeapon);
  array.put(save.equippedSkill);
  array.put(0);
  array.put(0);
  array.put(kills);
  array.put(SaveData.currentSeed());
  array.put(save.highestLevel);
  serverState = 0;
  new HttpRequestThread(this,"&sid=2&cs="+array.toString());
 }

 
 /**
  * Starts purchase item skin directly, with no popup, after storing markIndex as the context code.
  */
 public void setLane(int skin,int markIndex)
 {
  laneIndex = (byte) markIndex;
  selectWeapon(skin);
 }

 
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  

 /**
  * Advances the logic of screens that move by themselves; the other states only change in response
  * to touches.
  */
 void updateScreen()
 {
  switch(state)
  {
   case 0:
    startUp();
    break;
   case 3:
    updateMenuBattle();
    break;
   case 4:
    updateShopScroll();
    break;
   case 5:
   	updateOnline();
   	break;
   case 8:
    updateGame();
    break;
   case 9:
    updateHelpScroll();
    break;
  }
 }


 /**
  * Putting state 0 and menuTick 0 together makes startUp run its setup on the next update but one.
  */
 void resetState()
 {
  setState((byte)0);
  menuTick = 0;
 }

 
 public void onCoinsSpent(int item,int amount) 
 {
 }

 
 void loadAssets()
 {
  // Preloads the sound effects used in play; id 36 is the button click that every touch handler
  // plays on a press.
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

 
 /**
  * Draws the start menu. The demo battle is drawn through the shaking camera, followed by the mode
  * tabs, bottom icons, animated markers, purchase popup, options overlay, daily login panel and
  * gift panel.
  */
 void drawStartMenu() 
 {
  Graphics.save();
  Graphics.canvas.translate(-cameraX+jitterX[shakeFrame], -cameraY+jitterY[shakeFrame]);
  background.drawLayers();
  //图片抗锯齿
  Graphics.canvas.setDrawFilter(drawFilter);
  Graphics.setTextSize(22);
  for(int i = shots.size()-1;i>=0;i--)
  {
   Shot weapon = shots.elementAt(i);
   weapon.draw(bulletSheet);
  }
  for(int i = actors.size()-1;i>=0;i--)
  {
   Player player = actors.elementAt(i);
   player.draw();
   // Actors that are not standing on ground (landed != 1) get a number from their height and an
   // arrow. The arrow sits at the first screen edge they are near, checking the top, then the
   // left, the right and the bottom.
   if(player.landed!=1)
   {
    Player p = actors.elementAt(i);
    int distY = (int) (Stage.worldHeight+200-p.posY)/2;
    float trackX = 0;
    float trackY = 0;
    paint.setColor(0xffffffff);
    if(p.posY<cameraY+80)
    {
     trackX = p.posX;
     trackY = cameraY+120;
     Graphics.drawTextAligned(distY+"", trackX+14, trackY+28, 3, paint);
    }
    else if(p.posX<cameraX+80)
    {
     trackX = cameraX+100;
     trackY = cameraY+300;
     Graphics.drawTextAligned(distY+"", trackX+10, trackY , 4, paint);
    }
    else if(p.posX>=cameraX+screenWidth-80)
    {
     trackX = cameraX+screenWidth-100;
     trackY = cameraY+300;
     Graphics.drawTextAligned(distY+"", trackX-20, trackY , 8, paint);
    }
    else if(p.posY>=cameraY+screenHeight-80)
    {
     trackX = p.posX;
     trackY = cameraY+screenHeight-120;
     Graphics.drawTextAligned(distY+"", trackX+14, trackY-5 , 3, paint);
    }
    if(trackX!=0){
     // The y term reduces to trackY - posY, so an actor straight above the marker gives angle 0
     // and the unrotated arrow points up at it; one to the right turns it clockwise.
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
  for(int i = effects.size()-1;i>=0;i--) {
   Effect explosion = effects.elementAt(i);
   explosion.play();
  }
  for(int i = items.size()-1;i>=0;i--) {
   Enemy enemy = items.elementAt(i);
   enemy.draw();
  }
  for(int i = grenades.size()-1;i>=0;i--) {
   Jumper jumper = grenades.elementAt(i);
   jumper.draw(bombBitmap);
  }
  for(int i = sparks.size()-1;i>=0;i--) {
   Spark spark = sparks.elementAt(i);
   spark.draw(bloodBitmap);
  }
  for(int i = shellCasings.size()-1;i>=0;i--) {
   Debris debris = shellCasings.elementAt(i);
   debris.draw(casingBitmaps[debris.spin]);
  }
  for(int i = comboNumbers.size()-1;i>=0;i--) 
  {
   FloatingSprite splash = comboNumbers.elementAt(i);
   splash.draw(digitBitmaps[1],hitBitmap);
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
	    if(SaveData.getInstance().levelStars[3]==0)
	    Graphics.drawTextAligned("网络在线玩家对战,完成第四关开启", -screenWidth+10, 52, 4, paint);
	    else
	    Graphics.drawTextAligned("每场战斗消耗100金币", -screenWidth+10, 52, 4, paint);
	    break;
	   case 2:
	    if(SaveData.getInstance().levelStars[6]==0)
	    Graphics.drawTextAligned("挑战获取大量金币,完成第七关开启", -screenWidth+10, 52, 4, paint);
	    else
    	Graphics.drawTextAligned("每场战斗消耗1点体力", -screenWidth+10, 52, 4, paint);

	    break;
	   	}
	   	Graphics.restore();
  paint.setColor(0xffffffff);
	  uiSheet.drawAnimFrame(1, tabIndex, 0, 0, (byte)0);
  for(byte button=5;button<9;button++)
  {
   if(touchedButton ==button)
   {
    uiSheet.drawAnimFrameFiltered(1, button-1, 0, 0, true);
   }
   else
   {
    uiSheet.drawAnimFrameFiltered(1, button-1, 0, 0, false);
   }
  }
  // Two rings of three dots swing around (355, 431) with radius 34, the second half a turn (PI)
  // behind the first. Each later dot lags 0.22 radians and is drawn 0.1 smaller.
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
  Graphics.drawTextAligned("客服："+servicePhone,screenWidth-200, screenHeight-8, 4, paint);
  // A pulsing circle points first-run players at a menu button.
  if(gamePaused)
  {
   paint.setColor(0x99ffffff);
   Graphics.canvas.drawCircle(700, 88, (frameTick%15)*2+5, paint);
   paint.setColor(0xffffffff);
  }
  drawOffer();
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
  // The seven-day grid has four cells on the first row and three, shifted 93 pixels right, on the
  // second. Day i sits at x = 53 + (i % 4) * 176 + (i / 4) * 93, so day 5 (i = 4) is at 146, 256.
  // Texts are drawn four times, 1 pixel apart, to look bold, and past days get a stamp frame.
  if(loginDay>0 && loginSheet!=null)
  {
   loginSheet.drawFrame(0, 0, 0, (byte)0);
   paint.setColor(0xff000000);
   Graphics.fillRect(49,91,701,340,paint);
   paint.setTextSize(26);
   loginSheet.drawFrame(2, 53+((loginDay-1)%4)*88*2+((loginDay-1)/4)*93, 116+((loginDay-1)/4)*70*2, (byte)0);
   for(byte i=0;i<7;i++)
   {
    loginSheet.drawFrame(1, 53+(i%4)*88*2+(i/4)*93, 116+(i/4)*70*2, (byte)0);
    Graphics.drawTextAligned(dayLabels[i], 132+(i%4)*88*2+(i/4)*93, 142+(i/4)*70*2, 3, paint);
    Graphics.drawTextAligned(dayLabels[i], 133+(i%4)*88*2+(i/4)*93, 142+(i/4)*70*2, 3, paint);
    Graphics.drawTextAligned(dayLabels[i], 132+(i%4)*88*2+(i/4)*93, 143+(i/4)*70*2, 3, paint);
    Graphics.drawTextAligned(dayLabels[i], 133+(i%4)*88*2+(i/4)*93, 143+(i/4)*70*2, 3, paint);
    Graphics.drawTextAligned((i*50+100)+"金币", 132+(i%4)*88*2+(i/4)*93, 224+(i/4)*70*2, 3, paint);
    Graphics.drawTextAligned((i*50+100)+"金币", 133+(i%4)*88*2+(i/4)*93, 224+(i/4)*70*2, 3, paint);
    Graphics.drawTextAligned((i*50+100)+"金币", 132+(i%4)*88*2+(i/4)*93, 225+(i/4)*70*2, 3, paint);
    Graphics.drawTextAligned((i*50+100)+"金币", 133+(i%4)*88*2+(i/4)*93, 225+(i/4)*70*2, 3, paint);
    if(i<loginDay-1)
    {
     loginSheet.drawFrame(3, 53+(i%4)*88*2+(i/4)*93, 116+(i/4)*70*2, (byte)0);
    }
   }
   loginSheet.drawAnimFrameFiltered(0, 0, 0, 0, touchedButton==10);
  }
  drawGiftPanel();
 }

 
 /**
  * Draws the open purchase popup with a pop-in animation. From 0.3 the scale grows by steps of up
  * to 0.2 (each step 0.06 larger than the last, capped at 0.2) until it reaches 1.10, then eases
  * back toward 1 by a third of the gap per frame.
  */
 void drawOffer()
 {
  if(activeStage>=0)
  {
   Graphics.save();
   Graphics.canvas.translate(screenWidth/2, screenHeight/2);
   Graphics.canvas.scale(popupScale, popupScale);
   giftSheet.drawAnimFrame(1,activeStage,0,0,(byte)0);
   giftSheet.drawAnimFrameFiltered(0,0,0,0,pressedButton==2);
   giftSheet.drawAnimFrameFiltered(0,1,0,0,pressedButton==1);
   if(popupGrowth == 0)
   {
    popupScale +=(1-popupScale)/3;
   }
   else{
    popupScale+=popupGrowth;
    if(popupScale>=1.10f)
    {
     popupGrowth = 0;
    }
    else
    {
     popupGrowth = Math.min(popupGrowth+0.06f, 0.2f);
    }
   }
   Graphics.restore();
  }
 }

 
 /**
  * Draws the gift panel centred on screen while running is true; its buttons follow pressedButton.
  */
 void drawGiftPanel()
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


	/**
	 * 绘制2可操作的人物
	 */
	void drawRoleScreen() {
		String key;
		Graphics.save();
		Graphics.canvas.translate(-cameraX, -cameraY);
		background.drawLayers();

		Graphics.restore();
		Graphics.canvas.setDrawFilter(drawFilter);
		roleSheet.drawAnimFrame(0, 0, 0, 0, (byte) 0);
		if (gridCol == 0)
			roleSheet.drawAnimFrame(0, 1, 0, 0, (byte) 0);
		else
			roleSheet.drawAnimFrame(0, 2, 0, 0, (byte) 0);

		roleSheet.drawAnimFrameFiltered(0, 3, 0, 0, touchedButton == 3);
		roleSheet.drawAnimFrameFiltered(0, 4, 0, 0, touchedButton == 1);

		key = actionDir + "player0" + imageExt;
		playerSprite.drawAnimFrameWithBitmap(0, (int) frameTick, (screenWidth - 150) >> 1, 280, (byte) 0, Graphics.loadBitmap(key));

		key = actionDir + "player5" + imageExt;
		playerSprite.drawAnimFrameWithBitmap(0, (int) frameTick, (screenWidth + 150) >> 1, 280, (byte) 0, Graphics.loadBitmap(key));

		Graphics.canvas.setDrawFilter(null);
		Graphics.setTextSize(28);

		paint.setColor(0xffffffff);
		Graphics.drawTextAligned(SaveData.getInstance().playerName, screenWidth >> 1, 140, 3, paint);

	}


	/**
	 * Draws the help screen: a clipped text panel that moves with scrollOffset, plus a scroll
	 * thumb.
	 */
	void drawHelp() {
		float y;
		Graphics.save();
		Graphics.canvas.translate(-cameraX, -cameraY);
		background.drawLayers();
		Graphics.restore();
		Graphics.canvas.setDrawFilter(drawFilter);
		uiSheet.drawAnimFrame(1, 9, 0, 0, (byte) 0);
		paint.setColor(0xff000000);
		Graphics.fillRect(48, 90, 704, 338, paint);

		paint.setColor(0xff00201c);
		Graphics.fillRect(695, 120, 7, 270, paint);

		// The thumb follows the scroll distance clamped to 0..260 along a 270-pixel track; an
		// offset of -130 places it at 120 + 135 = 255.
		y = scrollOffset > 0 ? 0 : scrollOffset;
		y = y < -260 ? 260 : -y;
		uiSheet.drawFrame(55, 699, 120 + y / 260 * 270, (byte) 0);

		// Everything from here on is clipped to the panel and moves with scrollOffset.
		Graphics.pushClipRect(100, 98, 650, 320);
		paint.setColor(0xffdbd90a);
		paint.setTextSize(20);
		Graphics.drawTextAligned(servicePhone, 280, 126 + scrollOffset, 3, paint);

		Graphics.canvas.drawLine(210, 127 + scrollOffset, 350, 127 + scrollOffset, paint);

		Graphics.drawTextAligned("1234567890", 210, 152 + scrollOffset, 4, paint);

		Graphics.drawTextLines(helpLines, 105, 188 + scrollOffset, 26, 20, 0xffa7a7a7);

		Graphics.drawTextAligned(" 客服电话:", 105, 126 + scrollOffset, 4, paint);
		Graphics.drawTextAligned("  客服QQ : ", 105, 152 + scrollOffset, 4, paint);
		Graphics.drawTextAligned("  开 发 商: 示例工作室", 105, 786 + scrollOffset, 4, paint);

	}


	/**
	 * Draws the online screen: tabs, match size, equipped gear, player preview and balance, then
	 * either loading text, matching text, the list for the current tab or a failure message. The
	 * whole body is in a try block because the lists read rankData keys that may be missing.
	 */
	void drawOnline() {
		Bitmap pb;
		SaveData save = SaveData.getInstance();
		try {
			Graphics.canvas.setDrawFilter(drawFilter);
			uiSheet.drawAnimFrame(4, 0, 0, 0, (byte) 0);
			paint.setColor(0xff000000);
			Graphics.fillRect(411, 123, 342, 263, paint);

			uiSheet.drawAnimFrame(4, 1, 0, 0, (byte) 0);
			uiSheet.drawAnimFrameFiltered(4, 2, 0, 0, tabIndex == 0);
			uiSheet.drawAnimFrameFiltered(4, 3, 0, 0, tabIndex == 1);
			uiSheet.drawAnimFrameFiltered(4, 4, 0, 0, tabIndex == 2);
			uiSheet.drawAnimFrameFiltered(4, 9, 0, 0, touchedButton == 5);
			uiSheet.drawAnimFrameFiltered(4, 10, 0, 0, touchedButton == 6);

			if (matchSize == 1) {
				uiSheet.drawAnimFrame(4, 5, 0, 0, (byte) 0);
				uiSheet.drawAnimFrame(4, 8, 0, 0, (byte) 0);
			} else {
				uiSheet.drawAnimFrame(4, 6, 0, 0, (byte) 0);
				uiSheet.drawAnimFrame(4, 7, 0, 0, (byte) 0);
			}

			if (tabIndex == 2) // challenge tab
				uiSheet.drawAnimFrame(4, 12, 0, 0, (byte) 0);
			else
				uiSheet.drawAnimFrame(4, 11, 0, 0, (byte) 0);

			// A weapon id above 4 comes from the shop (the slot is id - 5) and is drawn over a
			// dark box; lower ids are character base weapons.
			if (save.equippedWeapon > 4) {
				Graphics.fillRectColor(0xff211c19, 616, 270, 100, 36, paint);
				gunSkinSheet.drawFrame(save.equippedWeapon - 5, 667, 286, (byte) 0);
			}

			if (save.equippedSkill >= 0) {
				Graphics.fillRectColor(0xff211c19, 616, 177, 100, 42, paint);
				gunSkinSheet.drawFrame(save.equippedSkill, 667, 286, (byte) 0);
				Graphics.drawBitmapTransformed(skillIcons, 50 * save.equippedSkill, 0, 50, 50, 1, 1, 667, 198);
			}

			pb = Graphics.loadBitmap(actionDir + "player" + SaveData.getInstance().character + imageExt);
			playerSprite.drawAnimFrameWithBitmap(0, (int) frameTick, 510, 285, (byte) 0, pb);
			Graphics.drawNumber(digitBitmaps[0], SaveData.currentSeed(), screenWidth - 84, 18, 10, 2, 0);

			Graphics.setTextSize(22);
			paint.setColor(0xffffb017);
			Graphics.drawTextAligned(SaveData.getInstance().playerName, 515, 184, 3, paint);
			Graphics.drawTextAligned(SaveData.getInstance().playerName, 514, 183, 3, paint);
			Graphics.drawTextAligned(SaveData.getInstance().playerName, 514, 183, 3, paint);

			Graphics.setTextSize(28);
			// The trailing dots cycle through 0 to 3 every 20 frames.
			if (serverState == 0) {
				String key = "加载中";
				for (int i = 0; i < (frameTick / 5) % 4; i++)
					key = key + ".";

				Graphics.drawTextAligned(key, 224, 337, 3, paint);
			} else if (matchCountdown > 0) {
				String key = "玩家匹配中";
				for (int i = 0; i < (frameTick / 5) % 4; i++)
					key = key + ".";

				Graphics.drawTextAligned(key, 224, 337, 3, paint);
			} else if (serverState == 1) {
				paint.setColor(0xffffffff);
				Graphics.setTextSize(22);
				JSONArray ja;
				if (tabIndex == 0) { // 	排行
					ja = rankData.getJSONArray("rank");
					Graphics.pushClipRect(60, 207, 340, 247);
					for (byte i = 0; i < ja.length(); i++) {
						Graphics.drawTextAligned(String.valueOf(i + 1) + "  ", 70, 227 + scrollOffset + i * 31, 4, paint);
						Graphics.drawTextAligned(ja.getJSONArray(i).getString(0), 130, 227 + scrollOffset + i * 31, 4, paint);
						Graphics.drawTextAligned(String.valueOf(ja.getJSONArray(i).getInt(1)), 360, 227 + scrollOffset + i * 31, 8, paint);
					}
					Graphics.restore();
				} else if (tabIndex == 1) { // my rank
					ja = rankData.getJSONArray("my");
					int score = ja.getInt(2);
					String key = "无";
					// Scores above 9999 are shown in units of ten thousand with a suffix, so 25000
					// shows as 2 followed by the suffix; 0 or less shows a placeholder.
					if (score > 9999)
						key = String.valueOf(score / 10000) + "万+";
					else if (score > 0)
						key = String.valueOf(score);
					Graphics.drawTextAligned(key, 70, 228, 4, paint);
					Graphics.drawTextAligned(save.playerName, 130, 228, 4, paint);
					Graphics.drawTextAligned(rankData.getJSONArray("my").getString(1), 360, 228, 8, paint);
				} else if (tabIndex == 2) { // challenge list
					ja = rankData.getJSONArray("rank");
					Graphics.pushClipRect(60, 207, 340, 247);
					for (byte i = 0; i < ja.length(); i++) {
						Graphics.drawTextAligned(String.valueOf(i + 1) + "  ", 70, 228 + scrollOffset + i * 31, 4, paint);
						Graphics.drawTextAligned(ja.getJSONArray(i).getString(0), 130, 228 + scrollOffset + i * 31, 4, paint);
						Graphics.drawTextAligned("挑战", 360, 228 + scrollOffset + i * 31, 8, paint);
					}
					Graphics.restore();
				}

				paint.setColor(0xff00201c);
				Graphics.fillRect(377, 218, 7, 225, paint);

				// The thumb follows the scroll distance clamped to 0..2820 along a 220-pixel
				// track.
				float y = scrollOffset > 0 ? 0 : scrollOffset;
				y = y < -2820 ? 2820 : -y;
				uiSheet.drawFrame(55, 381, 218 + y / 2820 * 220, (byte) 0);

				float j, k;
				j = 0;
				k = 0;
				// four markers running around a rectangle, each a little behind and smaller
				for (byte i = 0; i < 4; i++) {
					int jk = (int) ((frameTick + 4 * i) % 80);
					Graphics.save();
					int step = jk % 20;
					switch (jk / 20) {
					case 0:
						k = step / 20f * 110;
						j = 0;
						break;
					case 1:
						j = step / 20f * 70;
						k = 110;
						break;
					case 2:
						j = 70;
						k = (20 - step) / 20f * 110;
						break;
					case 3:
						j = (20 - step) / 20f * 70;
						k = 0;
						break;
					}
					Graphics.canvas.translate(415 + k, 386 + j);
					Graphics.canvas.scale(0.8f - 0.1f * i, 0.8f - 0.1f * i);
					uiSheet.drawFrame(62, 0, 0, (byte) 0);
					Graphics.restore();
				}
				Graphics.canvas.setDrawFilter(null);

			} else {
				Graphics.drawTextAligned("无法连接到网路", 205, 300, 3, paint);
			}
			drawOffer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Draws the shop: the tab bar, then the content of the selected tab, the stat bars or skill
	 * text, the balance and the markers, then the tutorial or a popup on top.
	 */
	void drawShop() {
		SaveData data = SaveData.getInstance();
		Graphics.canvas.setDrawFilter(this.drawFilter);
		this.uiSheet.drawAnimFrameFiltered(0, 0, 0.0F, 0.0F, false);

		byte weaponIndex;
		for (byte tab = 1; tab < 5; tab++) {
			if (this.tabIndex + 1 == tab) {
				this.uiSheet.drawAnimFrameFiltered(0, tab, 0.0F, 0.0F, true);
			} else {
				this.uiSheet.drawAnimFrameFiltered(0, tab, 0.0F, 0.0F, false);
			}
		}

		if (this.tabIndex == 0) {
			paint.setColor(Color.BLACK);
			Graphics.fillRect(410.0F, 269.0F, 344.0F, 112.0F, paint);
			if (this.touchedButton == 6) {
				this.uiSheet.drawAnimFrameFiltered(0, 5, 0.0F, 0.0F, true);
			} else {
				this.uiSheet.drawAnimFrameFiltered(0, 5, 0.0F, 0.0F, false);
			}

			// The selection frame sits on a three-column grid of 112 x 64 cells starting at (59,
			// 133); slot 7, for example, is at column 1, row 2.
			float boxX = this.selectedSlot % 3 * 112 + 59;
			float boxY = this.selectedSlot / 3 * 64 + 133;
			paint.setColor(-16714761);
			Graphics.canvas.drawRoundRect(new RectF(boxX, boxY, boxX + 112.0F,
					boxY + 64.0F), 5.0F, 5.0F, paint);
			paint.setColor(-12630971);
			Graphics.canvas.drawRoundRect(new RectF(boxX + 2.0F, boxY + 2.0F,
					boxX + 110.0F, boxY + 62.0F), 5.0F, 5.0F, paint);

			for (byte slot = 0; slot < 15; slot = (byte) (slot + 1)) {
				int cellX = slot % 3 * 112 + 115;
				int cellY = slot / 3 * 64 + 165;
				this.gunSkinSheet.drawFrame(slot, cellX, cellY, (byte) 0);
				if (data.weaponUnlocks[slot]) {
					paint.setColor(-2293760);
					Graphics.setTextSize(18);
					this.uiSheet.drawAnimFrame(0, 9, cellX - 9, cellY - 5,
							(byte) 0);
				}
				paint.setColor(Color.WHITE);
				Graphics.setTextSize(16);
				Graphics.drawTextAligned(data.weapons[slot + 5].name, cellX, cellY + 22, 3, paint);
			}

			this.playerSprite = Graphics.loadButtonAnimation("gun"
					+ (this.selectedSlot + 5));
			// The preview alternates every 40 frames between two animations, the second drawn as
			// two layers.
			if (frameTick % 80L < 40L) {
				this.playerSprite.drawAnimFrameWithBitmap(1, (int) frameTick,
						580.0F, 235.0F, (byte) 0, Graphics.loadBitmap(actionDir
								+ "player" + data.character + imageExt));
			} else {
				this.playerSprite.drawAnimFrameWithBitmap(4, (int) frameTick,
						580.0F, 235.0F, (byte) 0, Graphics.loadBitmap(actionDir
								+ "player" + data.character + imageExt));
				this.playerSprite.drawAnimFrameWithBitmap(9, (int) frameTick,
						580.0F, 235.0F, (byte) 0, Graphics.loadBitmap(actionDir
								+ "player" + data.character + imageExt));
			}

			// Pressing buy dims the button through the shared paint's colour filter; the filter is
			// removed again right after, or it would dim everything drawn later.
			if (this.touchedButton == 7) {
				paint.setColorFilter(new ColorMatrixColorFilter(
						dimMatrix));
			}

			// The button frame shows the state: 8 equipped, 7 owned, 6 not bought.
			if (data.weaponUnlocks[this.selectedSlot]) {
				if (data.equippedWeapon == this.selectedSlot + 5) {
					this.uiSheet.drawFrame(8, 0.0F, 0.0F, (byte) 0);
				} else {
					this.uiSheet.drawFrame(7, 0.0F, 0.0F, (byte) 0);
				}
			} else {
				this.uiSheet.drawFrame(6, 0.0F, 0.0F, (byte) 0);
			}

			if (this.touchedButton == 7) {
				paint.setColorFilter(null);
			}
		} else if (this.tabIndex == 1) {
			paint.setColor(Color.BLACK);
			Graphics.fillRect(410.0F, 269.0F, 344.0F, 112.0F, paint);
			if (this.touchedButton == 6) {
				this.uiSheet.drawAnimFrameFiltered(0, 5, 0.0F, 0.0F, true);
			} else {
				this.uiSheet.drawAnimFrameFiltered(0, 5, 0.0F, 0.0F, false);
			}

			Graphics.pushClipRect(68.0F, 142.0F, 308.0F, 295.0F);
			float boxX;
			float boxY;
			// Characters 0 to 4 fill the first block starting at y 143 and characters 5 to 9 a
			// second block starting 210 pixels lower; both move with scrollOffset inside the clip.
			if (this.selectedSlot < 5) {
				boxX = this.selectedSlot % 3 * 110 + 75;
				boxY = 143.0F + this.scrollOffset + this.selectedSlot / 3 * 105;
			} else {
				boxX = (this.selectedSlot - 5) % 3 * 110 + 75;
				boxY = 353.0F + this.scrollOffset + (this.selectedSlot - 5) / 3
						* 105;
			}

			paint.setColor(-16714761);
			Graphics.canvas.drawRoundRect(new RectF(boxX, boxY, boxX + 82.0F,
					boxY + 90.0F), 5.0F, 5.0F, paint);
			paint.setColor(-12630971);
			Graphics.canvas.drawRoundRect(new RectF(boxX + 2.0F, boxY + 2.0F,
					boxX + 80.0F, boxY + 88.0F), 5.0F, 5.0F, paint);

			for (byte slot = 0; slot < 5; slot = (byte) (slot + 1)) {
				int cellX = slot % 3 * 110 + 115;
				int row = slot / 3;
				this.playerSprite = Graphics.loadButtonAnimation("gun" + slot);
				this.playerSprite.drawAnimFrameWithBitmap(0, (int) frameTick,
						cellX, 223.0F + this.scrollOffset + row * 105, (byte) 0,
						Graphics.loadBitmap(actionDir + "player" + slot
								+ imageExt));
				if (data.skinUnlocks[slot]) {
					paint.setColor(-2293760);
					Graphics.setTextSize(18);
					this.uiSheet.drawAnimFrame(0, 9, slot % 3 * 112 + 90,
							200.0F + this.scrollOffset + row * 105, (byte) 0);
				}

				this.playerSprite.drawAnimFrameWithBitmap(0, (int) frameTick,
						cellX, 433.0F + this.scrollOffset + row * 105, (byte) 0,
						Graphics.loadBitmap(actionDir + "player" + (slot + 5)
								+ imageExt));
				if (data.skinUnlocks[slot + 5]) {
					paint.setColor(-2293760);
					Graphics.setTextSize(18);
					this.uiSheet.drawAnimFrame(0, 9, slot % 3 * 112 + 90,
							410.0F + this.scrollOffset + row * 105, (byte) 0);
				}
			}

			paint.setColor(Color.WHITE);
			Graphics.setTextSize(16);
			for (byte slot = 0; slot < 5; slot = (byte) (slot + 1)) {
				float nameY = 157.0F + this.scrollOffset + slot / 3 * 105;
				Graphics.drawTextAligned(data.weapons[slot].name, slot % 3 * 110 + 115, nameY, 3, paint);
				Graphics.drawTextAligned(data.weapons[slot].name, slot % 3 * 110 + 115, nameY + 210, 3, paint);
			}

			Graphics.restore();
			this.playerSprite = Graphics.loadButtonAnimation("gun"
					+ this.selectedSlot % 5);
			if (frameTick % 80L < 40L) {
				this.playerSprite.drawAnimFrameWithBitmap(1, (int) frameTick,
						580.0F, 235.0F, (byte) 0, Graphics.loadBitmap(actionDir
								+ "player" + this.selectedSlot + imageExt));
			} else {
				this.playerSprite.drawAnimFrameWithBitmap(4, (int) frameTick,
						580.0F, 235.0F, (byte) 0, Graphics.loadBitmap(actionDir
								+ "player" + this.selectedSlot + imageExt));
				this.playerSprite.drawAnimFrameWithBitmap(9, (int) frameTick,
						580.0F, 235.0F, (byte) 0, Graphics.loadBitmap(actionDir
								+ "player" + this.selectedSlot + imageExt));
			}

			paint.setColor(-16768996);
			Graphics.fillRect(377.0F, 175.0F, 7.0F, 230.0F, paint);
			float scroll;
			if (this.scrollOffset > 0.0F) {
				scroll = 0.0F;
			} else {
				scroll = this.scrollOffset;
			}

			// The thumb follows the scroll distance clamped to 0..110 along a 230-pixel track.
			if (scroll < -110.0F) {
				scroll = 110.0F;
			} else {
				scroll = -scroll;
			}

			this.uiSheet.drawFrame(55, 381.0F, 175.0F + 230.0F * (scroll / 110.0F),
					(byte) 0);
			if (this.touchedButton == 7) {
				paint.setColorFilter(new ColorMatrixColorFilter(
						dimMatrix));
			}

			if (data.skinUnlocks[this.selectedSlot]) {
				if (data.character == this.selectedSlot) {
					this.uiSheet.drawFrame(8, 0.0F, 0.0F, (byte) 0);
				} else {
					this.uiSheet.drawFrame(7, 0.0F, 0.0F, (byte) 0);
				}
			} else {
				this.uiSheet.drawFrame(6, 0.0F, 0.0F, (byte) 0);
			}

			if (this.touchedButton == 7) {
				paint.setColorFilter(null);
			}
		} else if (this.tabIndex == 2) {
			if (this.touchedButton == 6) {
				this.uiSheet.drawAnimFrameFiltered(0, 5, 0.0F, 0.0F, true);
			} else {
				this.uiSheet.drawAnimFrameFiltered(0, 5, 0.0F, 0.0F, false);
			}

			if (this.touchedButton == 7) {
				paint.setColorFilter(new ColorMatrixColorFilter(
						dimMatrix));
			}

			if (data.skillUnlocks[this.selectedSlot]) {
				if (data.equippedSkill == this.selectedSlot) {
					this.uiSheet.drawFrame(8, 0.0F, 0.0F, (byte) 0);
				} else {
					this.uiSheet.drawFrame(7, 0.0F, 0.0F, (byte) 0);
				}
			} else {
				this.uiSheet.drawFrame(6, 0.0F, 0.0F, (byte) 0);
			}

			float boxX = this.selectedSlot % 3 * 107 + 88;
			float boxY = this.selectedSlot / 3 * 80 + 144;
			paint.setColor(-16714761);
			Graphics.canvas.drawRoundRect(new RectF(boxX, boxY, boxX + 64.0F,
					boxY + 70.0F), 5.0F, 5.0F, paint);
			paint.setColor(-12630971);
			Graphics.canvas.drawRoundRect(new RectF(boxX + 2.0F, boxY + 2.0F,
					boxX + 62.0F, boxY + 68.0F), 5.0F, 5.0F, paint);

			for (byte slot = 0; slot < 5; slot = (byte) (slot + 1)) {
				Graphics.drawBitmapTransformed(skillIcons, slot * 50, 0, 50,
						50, 1.0F, 1.0F, slot % 3 * 107 + 118, slot / 3 * 80
								+ 180);
				if (data.skillUnlocks[slot]) {
					this.uiSheet.drawAnimFrame(0, 9, slot % 3 * 107 + 100,
							slot / 3 * 80 + 188, (byte) 0);
				}
				paint.setColor(Color.WHITE);
				Graphics.setTextSize(14);
				Graphics.drawTextAligned(this.skillNames[slot], slot % 3 * 107 + 118, slot / 3 * 80 + 212, 3, paint);
			}

			Graphics.drawBitmapTransformed(skillIcons, this.selectedSlot * 50,
					0, 50, 50, 1.4F, 1.4F, 578.0F, 206.0F);
			if (this.touchedButton == 7) {
				paint.setColorFilter(null);
			}
		} else if (this.tabIndex == 3) {
			paint.setColor(Color.BLACK);
			Graphics.fillRect(49.0F, 121.0F, 702.0F, 340.0F, paint);
			this.uiSheet.drawAnimFrame(5, 0, 0.0F, 0.0F, (byte) 0);

			byte item;
			for (item = 1; item < 8; item = (byte) (item + 1)) {
				this.uiSheet.drawAnimFrameFiltered(5, item, 0.0F, 0.0F, item
						+ 10 == this.touchedButton);
			}

			paint.setColor(-2560);
			paint.setTextSize(24.0F);
			String[] priceLabels = new String[] { "4\u00a5", "8\u00a5", "15\u00a5", "20\u00a5" };

			// The packs sit four on the top row 178 apart and three on the bottom row shifted
			// right.
			for (item = 0; item < 4; item = (byte) (item + 1)) {
				Graphics.drawTextAligned(priceLabels[item], item * 178 + 105, 267.0F,
						3, paint);
			}

			priceLabels[0] = "29\u00a5";
			priceLabels[1] = "18\u00a5";
			priceLabels[2] = "30\u00a5";

			for (item = 0; item < 3; item = (byte) (item + 1)) {
				Graphics.drawTextAligned(priceLabels[item], item * 178 + 195, 440.0F,
						3, paint);
			}

			paint.setTextSize(22.0F);
			String[] packLabels = new String[] { "4000金币", "9000金币", "20000金币",
					"25000金币" };

			for (item = 0; item < 4; item = (byte) (item + 1)) {
				Graphics.drawTextAligned(packLabels[item], item * 178 + 130, 152.0F,
						3, paint);
			}

			packLabels = new String[] { "金币大礼包", "超值礼包", "VIP礼包" };

			for (item = 0; item < 3; item = (byte) (item + 1)) {
				Graphics.drawTextAligned(packLabels[item], item * 178 + 221, 323.0F,
						3, paint);
			}

			// Packs 5 and 6 are covered once bought, and the touch handler ignores them then.
			if (SaveData.getInstance().tempSlots[0] == 1) {
				Graphics.fillRectColor(Color.BLACK, 316.0F, 295.0F, 170.0F,
						170.0F, paint);
			}

			if (SaveData.getInstance().tempSlots[1] == 1) {
				Graphics.fillRectColor(Color.BLACK, 496.0F, 295.0F, 170.0F, 170.0F, paint);
			}
		}

		if (this.tabIndex < 2) {
			paint.setColor(-20457);
			Graphics.setTextSize(20);
			Graphics.drawTextAligned("威力", 475.0F, 286.0F, 8, paint);
			Graphics.drawTextAligned("射速", 475.0F, 311.0F, 8, paint);
			Graphics.drawTextAligned("子弹", 475.0F, 336.0F, 8, paint);
			Graphics.drawTextAligned("后座力", 475.0F, 361.0F, 8, paint);
			// The character tab shows the stats of the character's base weapon (selectedSlot % 5).
			if (this.tabIndex == 0) {
				weaponIndex = (byte) (this.selectedSlot + 5);
			} else {
				weaponIndex = (byte) (this.selectedSlot % 5);
			}

			Graphics.drawTextAligned("金币:" + data.weapons[weaponIndex].getPrice(),
					734.0F, 151.0F, 8, paint);
			Graphics.drawTextAligned("" + data.weapons[weaponIndex].name,
					433.0F, 153.0F, 4, paint);
			paint.setColor(-16698835);
			Graphics.fillRect(485.0F, 270.0F, 235.0F, 18.0F, paint);
			Graphics.fillRect(485.0F, 295.0F, 235.0F, 18.0F, paint);
			Graphics.fillRect(485.0F, 320.0F, 235.0F, 18.0F, paint);
			Graphics.fillRect(485.0F, 345.0F, 235.0F, 18.0F, paint);
			Graphics.canvas.drawCircle(720.0F, 279.0F, 9.0F, paint);
			Graphics.canvas.drawCircle(720.0F, 304.0F, 9.0F, paint);
			Graphics.canvas.drawCircle(720.0F, 329.0F, 9.0F, paint);
			Graphics.canvas.drawCircle(720.0F, 354.0F, 9.0F, paint);
			paint.setColor(-16646146);

			// stat bars slide towards their target width
			for (byte bar = 0; bar < 4; bar = (byte) (bar + 1)) {
				Graphics.fillRect(485.0F, bar * 25 + 270, this.barWidth[bar],
						18.0F, paint);
				Graphics.pushClipRect(484.0F + this.barWidth[bar], bar * 25
						+ 270, 19.0F, 19.0F);
				Graphics.canvas.drawCircle(484.0F + this.barWidth[bar], bar
						* 25 + 279, 9.0F, paint);
				Graphics.restore();
				if (this.barWidth[bar] < this.barTarget[bar]) {
					this.barWidth[bar] += this.barSpeed[bar];
					if (this.barWidth[bar] > this.barTarget[bar]) {
						this.barWidth[bar] = this.barTarget[bar];
					}
				} else if (this.barWidth[bar] > this.barTarget[bar]) {
					this.barWidth[bar] += this.barSpeed[bar];
					if (this.barWidth[bar] < this.barTarget[bar]) {
						this.barWidth[bar] = this.barTarget[bar];
					}
				}
			}
		} else if (this.tabIndex == 2) {
			paint.setColor(-20457);
			Graphics.setTextSize(20);
			Graphics.drawTextAligned("金币:" + this.skillPrices[this.selectedSlot],
					734.0F, 151.0F, 8, paint);
			Graphics.drawTextAligned(this.skillNames[this.selectedSlot],
					432.0F, 153.0F, 4, paint);
			Graphics.drawTextAligned(this.skillDescriptions[this.selectedSlot],
					440.0F, 335.0F, 4, paint);
			Graphics.drawTextAligned("道具描述", 432.0F, 300.0F, 4,
					paint);
		}

		paint.setColor(Color.WHITE);
		Graphics.setTextSize(28);
		Graphics.drawNumber(this.digitBitmaps[0], SaveData.currentSeed(), screenWidth - 84, 18, 10, 2, 0);
		if (this.tabIndex < 3) {
			float offsetY = 0.0F;
			float offsetX = 0.0F;

			// markers running around a 110 x 70 rectangle, one step per frame
			for (byte marker = 0; marker < 4; marker = (byte) (marker + 1)) {
				int phase = (int) ((frameTick + marker * 4) % 80L);
				Graphics.save();
				int step = phase % 20;
				switch (phase / 20) {
				case 0:
					offsetX = step / 20.0F * 110.0F;
					offsetY = 0.0F;
					break;
				case 1:
					offsetY = step / 20.0F * 70.0F;
					offsetX = 110.0F;
					break;
				case 2:
					offsetY = 70.0F;
					offsetX = (20 - step) / 20.0F * 110.0F;
					break;
				case 3:
					offsetY = (20 - step) / 20.0F * 70.0F;
					offsetX = 0.0F;
				}

				Graphics.canvas.translate(415.0F + offsetX, 386.0F + offsetY);
				Graphics.canvas.scale(0.8F - marker * 0.1F, 0.8F - marker * 0.1F);
				this.uiSheet.drawFrame(62, 0.0F, 0.0F, (byte) 0);
				Graphics.restore();
			}
		}

		if (this.tutorialStep > 0) {
			this.drawTutorial();
		} else if (this.activeStage >= 0) {
			this.drawOffer();
		}

		Graphics.canvas.setDrawFilter(null);
	}


	/**
	 * Draws the battle: the world through the shaking camera, edge arrows for airborne actors,
	 * items, grenades, sparks, casings, combo numbers, tutorial coins and effects. The controls
	 * and HUD follow, then the panel for the current phase, the popup and the gift panel.
	 */
	void draw() {
		Graphics.save();
		Graphics.canvas.translate(-cameraX + jitterX[shakeFrame], -cameraY + jitterY[shakeFrame]);
		background.drawLayers();
		// Filtering is only needed when the canvas is scaled.
		if (scaleX != 1.0F) {
			Graphics.canvas.setDrawFilter(drawFilter);
		}

		// 绘制子弹
		float labelY = 0.0F;
		Graphics.setTextSize(22);
		for (int index = shots.size() - 1; index >= 0; index--) {
			shots.elementAt(index).draw(bulletSheet);
		}
		// 绘制角色和屏幕外角色的方向箭头
		for (int index = actors.size() - 1; index >= 0; index--) {
			actors.elementAt(index).draw();
			Player actor = actors.elementAt(index);

			// Same height number and edge arrow as on the start menu, for actors not standing on
			// ground.
			if (actor.landed != 1) {
				float labelX = 0.0F;
				int value = (int) (Stage.worldHeight + 200 - actor.posY) / 2;
				paint.setColor(Color.WHITE);
				if (actor.posY < cameraY + 80.0F) {
					labelX = actor.posX;
					labelY = cameraY + 120.0F;
					Graphics.drawTextAligned(value + "",
							14.0F + labelX, 28.0F + labelY, 3, paint);
				} else if (actor.posX < cameraX + 80.0F) {
					labelX = 100.0F + cameraX;
					labelY = cameraY + 300.0F;
					Graphics.drawTextAligned(value + "",
							10.0F + labelX, labelY, 4, paint);
				} else if (actor.posX >= cameraX + screenWidth - 80.0F) {
					labelX = cameraX + screenWidth - 100.0F;
					labelY = cameraY + 300.0F;
					Graphics.drawTextAligned(value + "",
							labelX - 20.0F, labelY, 8, paint);
				} else if (actor.posY >= cameraY + screenHeight - 80.0F) {
					labelX = actor.posX;
					labelY = cameraY + screenHeight - 120.0F;
					Graphics.drawTextAligned(value + "",
							14.0F + labelX, labelY - 5.0F, 3, paint);
				}

				if (labelX != 0.0F) {
					float angle = (float) Math.atan2(actor.posX - labelX,
							Stage.worldHeight - actor.posY - Stage.worldHeight + labelY);
					Graphics.save();
					Graphics.canvas.translate(labelX, labelY);
					Graphics.canvas.rotate((float) (angle / Math.PI * 180.0D));
					if (actor.team == 1) {
						paint.setColor(Color.GREEN);
					} else {
						paint.setColor(Color.RED);
					}

					Graphics.canvas.drawPath(arrowPath, paint);
					Graphics.restore();
				}
			}
		}
		// 绘制敌人
		for (int index = items.size() - 1; index >= 0; index--) {
			items.elementAt(index).draw();
		}
		for (int index = grenades.size() - 1; index >= 0; index--) {
			grenades.elementAt(index).draw(bombBitmap);
		}
		// 绘制爆炸素材
		for (int index = sparks.size() - 1; index >= 0; index--) {
			sparks.elementAt(index).draw(bloodBitmap);
		}
		// 绘制金币
		for (int index = shellCasings.size() - 1; index >= 0; index--) {
			Debris casing = shellCasings.elementAt(index);
			casing.draw(casingBitmaps[casing.spin]);
		}
		// 绘制各种特效
		for (int index = comboNumbers.size() - 1; index >= 0; index--) {
			comboNumbers.elementAt(index).draw(
					digitBitmaps[1], hitBitmap);
		}
		// 绘制教程中用的金币
		if (tutorialStep > 5 && tutorialStep < 9) {
			drawCoins();
		}
		for (int index = effects.size() - 1; index >= 0; index--) {
			effects.elementAt(index).play();
		}

		Graphics.restore();
		background.drawWeather();

		// 绘制游戏控制界面
		Graphics.canvas.setDrawFilter(drawFilter);
		joystick.draw();
		paint.setColor(Color.BLACK);

		//	绘制UI
		uiSheet.drawAnimFrameFiltered(0, 0, 0.0F, 0.0F, false);
		uiSheet.drawAnimFrameFiltered(0, 1, 0.0F, 0.0F, touchedButton == 1);
		uiSheet.drawAnimFrameFiltered(0, 2, 0.0F, 0.0F, touchedButton == 2);
		uiSheet.drawAnimFrameFiltered(0, 3, 0.0F, 0.0F, touchedButton == 3);
		paint.setColor(-331520);
		paint.setTextSize(20.0F);
		// The item button appears once level 3 has stars or during its tutorial steps 9, 10 and
		// 12; the super weapon button appears from step 10.
		if (SaveData.getInstance().levelStars[2] > 0
				|| tutorialStep == 9 || tutorialStep == 10 || tutorialStep == 12) {
			uiSheet.drawAnimFrameFiltered(0, 4, 0.0F, 0.0F, touchedButton == 4);
			Graphics.drawTextAligned(itemPrice + "金币",
					495.0F, 465.0F, 3, paint);
		}
		if (SaveData.getInstance().levelStars[2] > 0
				|| tutorialStep == 10 || tutorialStep == 12) {
			uiSheet.drawAnimFrameFiltered(0, 5, 0.0F, 0.0F, touchedButton == 5);
			Graphics.drawTextAligned(superWeaponPrice + "金币",
					753.0F, 235.0F, 3, paint);
		}
		paint.setColor(Color.BLACK);
		paint.setTextSize(36.0F);
		// 绘制数字
		Graphics.drawNumber(digitBitmaps[0], player.ammo, 205, 14, 10, 0, 0);
		Graphics.drawNumber(digitBitmaps[0], player.grenadeCount, 128, 14, 10, 0, 0);
		Graphics.drawNumber(digitBitmaps[0], player.lives, 55, 14, 10, 0, 0);
		// 绘制教程界面
		if (tutorialStep > 0 && tutorialStep < 13) {
			drawTutorial();
		}

		int slot = 0;
		// Lists the lives of each enemy-team actor that is not a reinforcement, 74 pixels apart,
		// drawing a separator frame before every entry after the first.
		for (byte actorIndex = 1; actorIndex < actors.size(); actorIndex++) {
			Player actor = actors.elementAt(actorIndex);
			if (!reinforcements.contains(actor) && actor.team == 2) {
				if (slot > 0) {
					uiSheet.drawAnimFrame(0, 6, 0.0F, 0.0F, (byte) 0);
				}
				Graphics.drawNumber(digitBitmaps[0],
						actor.lives, slot * 74 + 588, 15, 10, 0, 0);
				slot++;
			}
		}

		switch (phase) {
			case 1:
				endSheet.drawAnimFrame(0, 4, 0.0F, 0.0F, (byte) 0);
				endSheet.drawAnimFrame(0, 5, 0.0F, 0.0F, (byte) 0);
				// animTick / 10 picks the star frame, so the stars fill in one per ten frames up
				// to roundStars.
				endSheet.drawAnimFrame(0, animTick / 10, 0.0F, 0.0F, (byte) 0);
				badgeSprites.drawFrameScaled(recommendedWeapon, 397.0F, 368.0F,
						0.5F + frameTick % 20L * 0.005F, (byte) 0);
				endSheet.drawAnimFrameFiltered(0, 6, 0.0F, 0.0F,
						pressedButton == 1);
				endSheet.drawAnimFrameFiltered(0, roundStars == 0 ? 8 : 7,
						0.0F, 0.0F, pressedButton == 2);
				endSheet.drawAnimFrameFiltered(0, 9, 0.0F, 0.0F,
						pressedButton == 3);
				// A stamp over the recommended weapon badge shows that it is already owned.
				if (recommendedWeapon < 5 && (SaveData.getInstance()).weaponUnlocks[recommendedWeapons[recommendedWeapon]]) {
					Graphics.save();
					Graphics.canvas.translate(422.0F, 368.0F);
					Graphics.canvas.rotate(-30.0F);
					paint.setColor(-1048576);
					Graphics.drawRectOutline(-10, 2, 74, 30, paint);
					Graphics.drawRectOutline(-9, 3, 72, 28, paint);
					paint.setTextSize(22.0F);

					Graphics.drawTextAligned("已购买",
							-7.0F, 24.0F, 4, paint);
					Graphics.restore();
				}
				paint.setColor(Color.WHITE);
				paint.setTextSize(30.0F);
				Graphics.drawTextAligned(killCount + "",
						355.0F, 167.0F, 4, paint);
				// Deaths are shown as 3 minus the remaining lives, kept between 0 and 4, so 1 life
				// left shows 2.
				Graphics.drawTextAligned(java.lang.Math.min(
						java.lang.Math.max(3 - player.lives, 0), 4) + "",
						355.0F, 213.0F, 4, paint);
				Graphics.drawTextAligned(coinsEarned + "",
						355.0F, 256.0F, 4, paint);
				break;
			case 2:
				endSheet.drawAnimFrame(0, 5, 0.0F, -26.0F, (byte) 0);
				optionSprites.drawAnimFrameFiltered(0, 0,
						0.0F, 0.0F, false);
				optionSprites.drawAnimFrameFiltered(1, 0,
						0.0F, 0.0F, pressedButton == 1);
				optionSprites.drawAnimFrameFiltered(1, 1,
						0.0F, 0.0F, pressedButton == 2);
				optionSprites.drawAnimFrameFiltered(1, 2,
						0.0F, 0.0F, pressedButton == 3);
				endSheet.drawAnimFrameFiltered(0, 9,
						0.0F, -26.0F, pressedButton == 4);
				badgeSprites.drawFrameScaled(recommendedWeapon, 397.0F, 342.0F,
						0.5F + frameTick % 20L * 0.005F, (byte) 0);
				if (recommendedWeapon < 5 && (SaveData.getInstance()).weaponUnlocks[recommendedWeapons[recommendedWeapon]]) {
					Graphics.save();
					Graphics.canvas.translate(422.0F, 342.0F);
					Graphics.canvas.rotate(-30.0F);
					paint.setColor(-1048576);
					Graphics.drawRectOutline(-10, 2, 74, 30, paint);
					Graphics.drawRectOutline(-9, 3, 72, 28, paint);
					paint.setTextSize(22.0F);
					Graphics.drawTextAligned("已购买", -7.0F,
							24.0F, 4, paint);
					Graphics.restore();
				}
				break;
			case 4:
				optionSprites.drawAnimFrameFiltered(0, 1,
						0.0F, 0.0F, false);
				optionSprites.drawAnimFrameFiltered(2,
						SoundManager.instance.musicEnabled ? 0 : 3, 0.0F, 0.0F,
						pressedButton == 1);
				optionSprites.drawAnimFrameFiltered(2,
						SoundManager.instance.soundEnabled ? 1 : 4, 0.0F, 0.0F,
						pressedButton == 2);
				optionSprites.drawAnimFrameFiltered(2,
						SoundManager.instance.enabled ? 2 : 5, 0.0F, 0.0F,
						pressedButton == 3);
				break;
			default:
				break;
		}

		drawOffer();
		drawGiftPanel();
	}


	/**
	 * Draws the tutorial hint for the current step: a speech bubble (mirrored by a negative x
	 * scale for those on the right), the tip lines, and often a pulsing circle and a bobbing
	 * finger. Steps whose hints belong to map spots subtract the camera, because this runs after
	 * the camera transform is undone.
	 */
	void drawTutorial() {
		switch (tutorialStep) {
			case 1:
				Graphics.drawBitmapAligned(tutorialBitmaps[0], 150.0F,
						240.0F, 20);
				Graphics.drawTextLines(tipLines, 160.0F, 280.0F, 24, 21, Color.BLACK);
				paint.setColor(-1711276033);
				// The circle's radius grows from 5 to 33 over each 15-frame cycle.
				Graphics.canvas.drawCircle(139.0F, 378.0F, frameTick % 15L * 2L + 5L, paint);
				paint.setColor(Color.WHITE);
				Graphics.drawBitmapAligned(tutorialBitmaps[1],
						102L + (frameTick % 26L) * 3L, 320.0F, 20);
				break;
			case 2: {
				Graphics.canvas.save();
				Graphics.canvas.translate(710.0F, 170.0F);
				Graphics.canvas.scale(-1.0F, 1.0F);
				Graphics.canvas.drawBitmap(tutorialBitmaps[0], 0.0F, 0.0F, paint);
				Graphics.canvas.restore();
				Graphics.drawTextLines(tipLines, 504.0F, 210.0F, 24, 21, Color.BLACK);
				paint.setColor(-1711276033);
				Graphics.canvas.drawCircle(748.0F, 305.0F, frameTick % 15L * 2L + 5L, paint);
				paint.setColor(Color.WHITE);
				Graphics.drawBitmapAligned(tutorialBitmaps[1],
						726.0F, tutorialBob + 225, 20);
				break;
			}
			case 3:
				Graphics.drawBitmapAligned(tutorialBitmaps[0],
						380.0F - cameraX, -cameraY + Stage.mapOffsetY - 236.0F, 20);
				Graphics.drawTextLines(tipLines, 390.0F - cameraX,
						-cameraY + Stage.mapOffsetY - 208.0F, 24, 21, Color.BLACK);
				Graphics.drawBitmapAligned(tutorialBitmaps[2],
						365.0F - cameraX, -cameraY + Stage.mapOffsetY - 120.0F + tutorialBob, 3);
				break;
			case 4: {
				Graphics.canvas.save();
				Graphics.canvas.translate(328.0F - cameraX, -cameraY + Stage.mapOffsetY - 155.0F);
				Graphics.canvas.scale(-1.0F, 1.0F);
				Graphics.canvas.drawBitmap(tutorialBitmaps[0], 0.0F, 0.0F, paint);
				Graphics.canvas.restore();

				Graphics.drawTextLines(tipLines, 122.0F - cameraX, -cameraY + Stage.mapOffsetY - 120.0F, 24, 21, Color.BLACK);
				Graphics.drawBitmapAligned(tutorialBitmaps[2],
						365.0F - cameraX, -cameraY + Stage.mapOffsetY - 180.0F + tutorialBob, 3);
				break;
			}
			case 5:
				Graphics.drawBitmapAligned(tutorialBitmaps[0], 150.0F, 240.0F, 20);
				Graphics.drawBitmapAligned(tutorialBitmaps[2],
						470.0F - cameraX, -cameraY + Stage.mapOffsetY + 48.0F + tutorialBob, 3);
				Graphics.drawTextLines(tipLines, 160.0F, 280.0F, 24, 21, Color.BLACK);
				break;
			case 6: {
				Graphics.canvas.save();
				Graphics.canvas.translate(690.0F, 250.0F);
				Graphics.canvas.scale(-1.0F, 1.0F);
				Graphics.canvas.drawBitmap(tutorialBitmaps[0], 0.0F, 0.0F, paint);
				Graphics.canvas.restore();
				Graphics.drawTextLines(tipLines, 484.0F, 280.0F, 24, 21, Color.BLACK);
				Graphics.drawBitmapAligned(tutorialBitmaps[1],
						703.0F, tutorialBob + 310, 20);
				paint.setColor(-1711276033);
				Graphics.canvas.drawCircle(724.0F, 408.0F, frameTick % 15L * 2L + 5L, paint);
				paint.setColor(Color.WHITE);
				break;
			}
			case 7: {
				Graphics.canvas.save();
				Graphics.canvas.translate(580.0F, 280.0F);
				Graphics.canvas.scale(-1.0F, 1.0F);
				Graphics.canvas.drawBitmap(tutorialBitmaps[0], 0.0F, 0.0F, paint);
				Graphics.canvas.restore();
				Graphics.drawTextLines(tipLines, 375.0F, 310.0F, 24, 21, Color.BLACK);
				paint.setColor(-1711276033);
				Graphics.canvas.drawCircle(610.0F, 432.0F, frameTick % 15L * 2L + 5L, paint);
				paint.setColor(Color.WHITE);
				Graphics.drawBitmapAligned(tutorialBitmaps[1],
						583.0F, tutorialBob + 345, 20);
				break;
			}

			case 8: {
				Graphics.canvas.save();
				Graphics.canvas.translate(315.0F - cameraX, -cameraY + Stage.mapOffsetY - 180.0F);
				Graphics.canvas.scale(-1.0F, 1.0F);
				Graphics.canvas.drawBitmap(tutorialBitmaps[0], 0.0F, 0.0F, paint);
				Graphics.canvas.restore();
				Graphics.drawTextLines(tipLines, 110.0F - cameraX, -cameraY + Stage.mapOffsetY - 150.0F, 24, 21, Color.BLACK);
				break;
			}

			case 9: {
				Graphics.canvas.save();
				Graphics.canvas.translate(480.0F, 265.0F);
				Graphics.canvas.scale(-1.0F, 1.0F);
				Graphics.canvas.drawBitmap(tutorialBitmaps[0], 0.0F, 0.0F, paint);
				Graphics.canvas.restore();
				Graphics.drawTextLines(tipLines, 275.0F, 295.0F, 24, 21, Color.BLACK);
				paint.setColor(-1711276033);
				Graphics.canvas.drawCircle(493.0F, 434.0F, frameTick % 15L * 2L + 5L, paint);
				paint.setColor(Color.WHITE);
				Graphics.drawBitmapAligned(tutorialBitmaps[1],
						470.0F, tutorialBob + 348, 20);
				break;
			}
			case 10: {
				Graphics.canvas.save();
				Graphics.canvas.translate(720.0F, 60.0F);
				Graphics.canvas.scale(-1.0F, 1.0F);
				Graphics.canvas.drawBitmap(tutorialBitmaps[0], 0.0F, 0.0F, paint);
				Graphics.canvas.restore();
				Graphics.drawTextLines(tipLines, 515.0F, 90.0F, 24, 21, Color.BLACK);
				paint.setColor(-1711276033);
				Graphics.canvas.drawCircle(751.0F, 200.0F, frameTick % 15L * 2L + 5L, paint);
				paint.setColor(Color.WHITE);
				Graphics.drawBitmapAligned(tutorialBitmaps[1],
						727.0F, tutorialBob + 110, 20);
				break;
			}
			case 11:
				Graphics.drawBitmapAligned(tutorialBitmaps[0],
						560.0F - cameraX, -cameraY + Stage.mapOffsetY - 210.0F, 20);
				Graphics.drawTextLines(tipLines, 570.0F - cameraX,
						-cameraY + Stage.mapOffsetY - 180.0F, 24, 21, Color.BLACK);
				break;

			// Steps 20 to 24 are drawn over the shop and level info screens and point at the
			// button that handleTutorialTouch accepts next.
			case 20: {
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setColor(-1711276033);
				Graphics.canvas.drawCircle(308.0F, 283.0F, frameTick % 15L * 2L + 5L, paint);
				paint.setColor(-16586756);
				Graphics.canvas.drawRoundRect(new RectF(300.0F, 310.0F, 474.0F, 409.0F), 10.0F, 10.0F, paint);
				paint.setColor(-10461088);
				Graphics.canvas.drawRoundRect(new RectF(304.0F, 314.0F, 470.0F, 405.0F), 9.0F, 9.0F, paint);
				Graphics.drawTextLines(tipLines, 310.0F, 340.0F, 24, 21, Color.WHITE);
				break;
			}
			case 21: {
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setColor(-1711276033);
				Graphics.canvas.drawCircle(116.0F, 162.0F, frameTick % 15L * 2L + 5L, paint);
				paint.setColor(-16586756);
				Graphics.canvas.drawRoundRect(new RectF(150.0F, 180.0F, 284.0F, 259.0F), 10.0F, 10.0F, paint);
				paint.setColor(-10461088);
				Graphics.canvas.drawRoundRect(new RectF(154.0F, 184.0F, 280.0F, 255.0F), 9.0F, 9.0F, paint);
				Graphics.drawTextLines(tipLines, 160.0F, 215.0F, 24, 21, Color.WHITE);
				break;
			}
			case 22: {
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setColor(-1711276033);
				Graphics.canvas.drawCircle(644.0F, 428.0F, frameTick % 15L * 2L + 5L, paint);
				paint.setColor(-16586756);
				Graphics.canvas.drawRoundRect(new RectF(568.0F, 316.0F, 718.0F, 375.0F), 10.0F, 10.0F, paint);
				paint.setColor(-10461088);
				Graphics.canvas.drawRoundRect(new RectF(572.0F, 320.0F, 714.0F, 371.0F), 9.0F, 9.0F, paint);
				Graphics.drawTextLines(tipLines, 586.0F, 350.0F, 24, 21, Color.WHITE);
				break;
			}
			case 23: {
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setColor(-1711276033);
				Graphics.canvas.drawCircle(46.0F, 30.0F, frameTick % 15L * 2L + 5L, paint);
				paint.setColor(-16586756);
				Graphics.canvas.drawRoundRect(new RectF(60.0F, 55.0F, 184.0F, 114.0F), 10.0F, 10.0F, paint);
				paint.setColor(-10461088);
				Graphics.canvas.drawRoundRect(new RectF(64.0F, 59.0F, 180.0F, 110.0F), 9.0F, 9.0F, paint);
				Graphics.drawTextLines(tipLines, 72.0F, 80.0F, 24, 21, Color.WHITE);
				break;
			}
			case 24:
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setColor(-1711276033);
				Graphics.canvas.drawCircle(644.0F, 428.0F, frameTick % 15L * 2L + 5L, paint);
				paint.setColor(-16586756);
				Graphics.canvas.drawRoundRect(new RectF(548.0F, 306.0F, 722.0F, 385.0F), 10.0F, 10.0F, paint);
				paint.setColor(-10461088);
				Graphics.canvas.drawRoundRect(new RectF(552.0F, 310.0F, 718.0F, 381.0F), 9.0F, 9.0F, paint);
				Graphics.drawTextLines(tipLines, 560.0F, 336.0F, 24, 21, Color.WHITE);
				break;
		}
	}


	/**
	 * Draws the coin markers of tutorial steps 6 to 8 at their targets in world coordinates; in
	 * step 8 each disappears once its target is cleared.
	 */
	void drawCoins() {
		switch (tutorialStep) {
			case 6:
				effectSheet.drawAnimFrame(coinType, (int) frameTick, 620.0F,
						Stage.mapOffsetY + Stage.rowHeight, (byte) 0);
				break;
			case 7:
				effectSheet.drawAnimFrame(coinType, (int) frameTick, 700.0F,
						Stage.mapOffsetY + Stage.rowHeight, (byte) 0);
				break;
			case 8:
				if (targetHits[0] < 3) {
					effectSheet.drawAnimFrame(coinType, (int) frameTick, 750.0F,
							Stage.mapOffsetY, (byte) 0);
				}
				if (targetHits[1] < 3) {
					effectSheet.drawAnimFrame(coinType, (int) frameTick, 650.0F,
							Stage.mapOffsetY + Stage.rowHeight, (byte) 0);
				}
				if (targetHits[2] < 3) {
					effectSheet.drawAnimFrame(coinType, (int) frameTick, 320.0F,
							Stage.mapOffsetY + Stage.rowHeight * 2, (byte) 0);
				}
				break;
		}
	}


	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// On Done, a name containing any blocked word is cleared and rejected. On the role screen
		// the name is only stored, because confirming the character saves it. From the level info
		// and online screens it is saved at once.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			for (int wordIndex = 0; wordIndex < WordFilter.blockedWords.length; wordIndex++) {
				if (inputText.contains(WordFilter.blockedWords[wordIndex])) {
					inputText = "";
					return false;
				}
			}
			if (state == 2) {
				SaveData.getInstance().playerName = inputText;
				return false;
			}
			if (state == 7 || state == 5) {
				SaveData.getInstance().playerName = inputText;
				SaveData.getInstance().save();
				return false;
			}
		}
		// Always returns false, so the editor also runs its own default handling.
		return false;
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Names are limited to 5 characters on the three screens that edit them; a longer text is
		// cut and written back into the field.
		inputText = s.toString();
		if (inputText.compareTo("") != 0
				&& (state == 2 || state == 7 || state == 5)
				&& inputText.length() > 5) {
			inputText = inputText.substring(0, 5);
			inputField.setStr(inputText);
		}
	}


  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
    boolean result = true;
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK: {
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
  public synchronized boolean onTouchEvent(final MotionEvent motionEvent) {
    final int pointerCount = motionEvent.getPointerCount();
    if (state == 8 && phase == 0 && !running) {
      switch (motionEvent.getAction()) {
        case MotionEvent.ACTION_DOWN: {
          float x = motionEvent.getX() / GameView.scaleX;
          float y = motionEvent.getY() / GameView.scaleY;
          // The joystick zone reaches past the left edge, 400 x 400 from (-60, 180); the index of
          // the finger that lands there is stored in activePointer.
          if (Graphics.pointInRect(x, y, -60.0f, 180.0f, 400.0f, 400.0f)) {
            activePointer = 0;
            joystick.onTouch(x, y, TouchAction.TOUCH_DOWN);
            return true;
          } else {
            touchPoint.valueX = x;
            touchPoint.valueY = y;
            touchState = TouchAction.TOUCH_DOWN;
            return true;
          }
        }
        case MotionEvent.ACTION_UP: {
          float x = motionEvent.getX() / GameView.scaleX;
          float y = motionEvent.getY() / GameView.scaleY;
          if (activePointer == motionEvent.getPointerId(0)) {
            activePointer = -1;
            joystick.onTouch(x, y, TouchAction.TOUCH_UP);
            return true;
          } else {
            touchPoint.valueX = x;
            touchPoint.valueY = y;
            touchState = TouchAction.TOUCH_UP;
            return true;
          }
        }
        case MotionEvent.ACTION_MOVE: {
          // Only the finger that owns the joystick is followed while it moves; button touches are
          // not tracked while moving.
          for (int i = 0; i < pointerCount; ++i) {
            float x = motionEvent.getX(i) / GameView.scaleX;
            float y = motionEvent.getY(i) / GameView.scaleY;
            if (motionEvent.getPointerId(i) == activePointer) {
              joystick.onTouch(x, y, TouchAction.TOUCH_MOVE);
            }
          }
          return true;
        }
        // These constants carry the pointer index in the action value: the first kind reads
        // pointer 0's coordinates and the second kind pointer 1's.
        case MotionEvent.ACTION_POINTER_1_DOWN: {
          float x = motionEvent.getX(0) / GameView.scaleX;
          float y = motionEvent.getY(0) / GameView.scaleY;
          if (Graphics.pointInRect(x, y, -60.0f, 180.0f, 400.0f, 400.0f)) {
            activePointer = 0;
            joystick.onTouch(x, y, TouchAction.TOUCH_DOWN);
            return true;
          } else {
            touchPoint.valueX = x;
            touchPoint.valueY = y;
            touchState = TouchAction.TOUCH_DOWN;
            return true;
          }
        }
        case MotionEvent.ACTION_POINTER_1_UP: {
          float x = motionEvent.getX(0) / GameView.scaleX;
          float y = motionEvent.getY(0) / GameView.scaleY;
          if (activePointer == 0) {
            joystick.onTouch(x, y, TouchAction.TOUCH_UP);
            activePointer = -1;
            return true;
          } else {
            touchPoint.valueX = x;
            touchPoint.valueY = y;
            touchState = TouchAction.TOUCH_UP;
            return true;
          }
        }
        case MotionEvent.ACTION_POINTER_2_DOWN: {
          float x = motionEvent.getX(1) / GameView.scaleX;
          float y = motionEvent.getY(1) / GameView.scaleY;
          if (Graphics.pointInRect(x, y, -60.0f, 180.0f, 400.0f, 400.0f)) {
            activePointer = 1;
            joystick.onTouch(x, y, TouchAction.TOUCH_DOWN);
            return true;
          } else {
            touchPoint.valueX = x;
            touchPoint.valueY = y;
            touchState = TouchAction.TOUCH_DOWN;
            return true;
          }
        }
        case MotionEvent.ACTION_POINTER_2_UP: {
          float x = motionEvent.getX(1) / GameView.scaleX;
          float y = motionEvent.getY(1) / GameView.scaleY;
          if (activePointer == 1) {
            activePointer = -1;
            joystick.onTouch(x, y, TouchAction.TOUCH_UP);
            return true;
          } else {
            touchPoint.valueX = x;
            touchPoint.valueY = y;
            touchState = TouchAction.TOUCH_UP;
            return true;
          }
        }
      }
    } else {
      switch (motionEvent.getAction()) {
        case MotionEvent.ACTION_DOWN: {
          touchState = TouchAction.TOUCH_DOWN;
          break;
        }
        case MotionEvent.ACTION_UP: {
          touchState = TouchAction.TOUCH_UP;
          break;
        }
        case MotionEvent.ACTION_MOVE: {
          // A move is stored only when no event is pending, so a press or release is not
          // overwritten before a handler sees it.
          if (touchState == TouchAction.TOUCH_NONE) {
            touchState = TouchAction.TOUCH_MOVE;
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


	/**
	 * Draws stage select: five map pages in a carousel that snaps to pageIndex, and the five level
	 * buttons of the current page with their stars.
	 */
	void drawStageSelect() {
		SaveData save = SaveData.getInstance();
		Graphics.canvas.setDrawFilter(drawFilter);
		uiSheet.drawAnimFrame(2, 10, 0, 0.0f, (byte) 0);
		paint.setColor(Color.BLACK);
		Graphics.fillRect(49.0f, 121.0f, 702.0f, 340.0f, paint);
		uiSheet.drawAnimFrame(2, 11, 0, 0.0f, (byte) 0);
    // When no finger drags, the carousel covers half the remaining distance each frame, for
    // example from 100 toward page 2 it goes 150, then 175.
    if (dragStartY == -1.0f) {
      // scroll animation
      pageScroll = (short) ((pageIndex * 100 - pageScroll) / 2.0f + pageScroll);
    }
		Graphics.setTextSize(33);
		Graphics.pushClipRect(49.0f, 121.0f, 702.0f, 340.0f);
		for (byte b = 0; b < 5; ++b) {
			Graphics.canvas.save();
			// 滚动中心图标偏大
			float scale = 0.45f + 0.0055f * (100 - Math.min(Math.abs(b * 100 - pageScroll), 100));
			Graphics.canvas.translate(screenWidth / 2 + b * 320 - 3.2f * pageScroll,
					screenHeight / 2 + 5);
			Graphics.canvas.scale(scale, scale);
			Graphics.drawBitmapAligned(mapIcons[b], 0.0f, 0.0f, 3);
			// roundStars holds the number of unlocked pages here (set in setState(6)), so later
			// pages are greyed and locked.
			if (b > roundStars) {
				paint.setColor(1996488704);
				Graphics.fillRect(-200.0f, -115.0f, 400.0f, 228.0f, paint);
				paint.setColor(Color.WHITE);
				uiSheet.drawAnimFrame(3, 5, 0, 0.0f, (byte) 0);
			}
			uiSheet.drawAnimFrame(3, b, 0, -12.0f, (byte) 0);
			Graphics.canvas.restore();
			// A level is open when its page is unlocked and it is the first level or the level
			// before it has stars. Its button frame is 6 plus its stars.
			if (pageIndex <= roundStars
					&& (pageIndex * 5 + b == 0 || save.levelStars[pageIndex * 5 + b - 1] != 0)) {
				uiSheet.drawAnimFrame(2, 6 + save.levelStars[pageIndex * 5 + b], 95 * b + 170,
						screenHeight - 100, (byte) 0);
				uiSheet.drawAnimFrame(2, b, 95 * b + 170, screenHeight - 100, (byte) 0);
				paint.setColor(Color.WHITE);
				Graphics.drawTextAligned(pageIndex * 5 + b + 1 + "", 95 * b + 202, screenHeight - 68, 3, paint);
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
			paint.setColor(Color.WHITE);
		}
		this.drawOffer();
		Graphics.drawNumber(digitBitmaps[0],
				SaveData.currentSeed(), screenWidth - 84, 18, 10, 2, 0);
	}


	/**
	 * Draws the level info screen: player name, equipped gear, the description or endless rules,
	 * the recommended weapon and skill offers, the start button, the endless play counter and
	 * markers, then the tutorial or popup.
	 */
	void drawLevelInfo() {
		SaveData data = SaveData.getInstance();
		Graphics.canvas.setDrawFilter(drawFilter);
		if (gameMode == 0) {
			uiSheet.drawAnimFrame(2, 10, 0, 0.0f, (byte) 0);
		} else {
			uiSheet.drawAnimFrame(2, 14, 0, 0.0f, (byte) 0);
		}
		paint.setColor(Color.BLACK);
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
			// Seconds since the epoch, wrapped modulo 86400000. One play returns per full hour, up
			// to 6. lastPlayTime advances only by whole hours, so the partial hour carries over.
			// With 8000 seconds passed, two plays return, lastPlayTime moves 7200, and the
			// remaining time is 2800 seconds, shown as 46:40.
			int now = (int) (System.currentTimeMillis() / 1000 % 86400000);
			// 每过一小时恢复一次，最多 6 次
			if (now - data.lastPlayTime >= 3600) {
				data.endlessPlays = (byte) Math.min(6, data.endlessPlays + (now - data.lastPlayTime) / 3600);
				data.lastPlayTime += (now - data.lastPlayTime) / 3600 * 3600;
			}
			int remain = data.lastPlayTime + 3600 - now;

			Graphics
					.drawTextAligned(
							"剩余次数:"
									+ data.endlessPlays
									+ (data.endlessPlays < 6 ? ("(" + remain / 60 + ":" + remain % 60 + ")")
											: ""), 590.0f, 103.0f, 4,
							paint);
			Graphics.drawTextAligned("奖励说明", 427.0f, 153.0f, 4,
					paint);
		} else {
			Graphics.drawTextAligned("关卡说明", 427.0f, 153.0f, 4,
					paint);
		}
		Graphics.drawTextAligned("推荐武器", 66.0f, 371.0f, 4, paint);
		// recommendedSkill 5 means every skill is owned, so a coin pack is offered there instead.
		if (recommendedSkill == 5) {
			Graphics.drawTextAligned("金币礼包", 427.0f, 300.0f, 4,
					paint);
			uiSheet.drawAnimFrame(0, 11, 0, 0.0f, (byte) 0);
		} else {
			Graphics.drawTextAligned(skillNames[recommendedSkill],
					427.0f, 300.0f, 4, paint);
			Graphics.drawBitmapTransformed(skillIcons, recommendedSkill * 50, 0, 50, 50,
					1.3f, 1.3f, 580.0f, 330.0f);
		}
		if (gameMode == 2) {
			// Endless rules scroll inside a clipped box; the thumb moves 95 pixels as the offset
			// goes from 0 to -75.
			Graphics.pushClipRect(430.0f, 167.0f, 290.0f, 87.0f);
			Graphics.drawTextLines(infoLines, 438.0f, 183.0f + scrollOffset,
					22, 18, Color.WHITE);
			Graphics.restore();
			paint.setColor(-16768996);
			Graphics.fillRect(724.0f, 155.0f, 7.0f, 95.0f, paint);
			uiSheet.drawFrame(55, 728.0f, 155.0f + -scrollOffset / 75.0f
					* 95.0f, (byte) 0);
		} else {
			Graphics
					.drawTextLines(infoLines, 437.0f, 183.0f, 22, 20, Color.WHITE);
		}
		if (touchedButton == 3) {
			uiSheet.drawAnimFrameFiltered(0, 5, 0.0f, 0.0f, true);
		} else {
			uiSheet.drawAnimFrameFiltered(0, 5, 0.0f, 0.0f, false);
		}
		if (touchedButton == 2) {
			uiSheet.drawAnimFrameFiltered(2, 13, 0.0f, 0.0f, true);
		} else {
			uiSheet.drawAnimFrameFiltered(2, 13, 0.0f, 0.0f, false);
		}
		Graphics.canvas.setDrawFilter(drawFilter);
		playerSprite.drawAnimFrameWithBitmap(0, (int) frameTick, 150.0f, 285.0f,
				(byte) 0,
				Graphics.loadBitmap(actionDir + "player"
						+ SaveData.getInstance().character + imageExt));
		if (data.equippedWeapon > 4) {
			Graphics.fillRectColor(-14607335, 268.0f, 270.0f,
					100.0f, 36.0f, paint);
			gunSkinSheet.drawFrame(data.equippedWeapon - 5, 310.0f, 288.0f, (byte) 0);
		}
		if (data.equippedSkill >= 0) {
			Graphics.fillRectColor(-14607335, 268.0f, 177.0f,
					100.0f, 42.0f, paint);
			Graphics.drawBitmapTransformed(skillIcons, 50 * data.equippedSkill, 0, 50,
					50, 1.0f, 1.0f, 313.0f, 198.0f);
		}

		Graphics.drawNumber(digitBitmaps[0],
				SaveData.currentSeed(), screenWidth - 84, 18, 10, 2, 0);
		badgeSprites.drawFrameScaled(recommendedWeapon, 225.0f, 395.0f, 0.8f, (byte) 0);
		uiSheet.drawAnimFrameScaledFiltered(0, 12, 644.0f, 335.0f,
				0.85f, touchedButton == 9);
		uiSheet.drawAnimFrameScaledFiltered(0, 12, 166.0f, 410.0f,
				0.85f, touchedButton == 8);

		if (gamePaused) {
			paint.setColor(-1711276033);
			Graphics.canvas
					.drawCircle(
							639.0f, 422.0f, frameTick % 15L * 2L + 5, this.paint);
			paint.setColor(Color.WHITE);
		}
		// 飞行物
    int animFrame = 0;
    float x = 0, y = 0;
    // The same four markers round a 110 x 70 rectangle as in the shop, with x and y named the
    // other way round.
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
      this.drawTutorial();
    } else if (this.activeStage >= 0) {
      this.drawOffer();
    }
    Graphics.canvas.setDrawFilter(null);
  }


  @Override
  public void run() {
    // The loop runs for the life of the process. Each pass handles a touch, draws, updates, then
    // sleeps to fill frameDelay, so a pass that took 20 ms sleeps 31. Exceptions are printed and
    // the loop continues with the next frame.
    while (true) {
      if (GameView.inBackground) {
        try {
          Thread.sleep(1000L);
          continue;
        } catch (Exception ex) {}
      }
      final long currentTimeMillis = System.currentTimeMillis();
      try {
        synchronized (this) { // onTouchEvent's press or release waits until the last one is handled
          this.handleTouch();
        }
        // Drawing holds the surface holder's lock for the whole frame.
        synchronized (this.surfaceHolder) {
          this.drawFrame();
        }
        try {
          this.updateScreen();
        } catch (Exception ex2) {
          ex2.printStackTrace();
        }
        final long n = System.currentTimeMillis() - currentTimeMillis;
        if (n < this.frameDelay) {
          Thread.sleep(this.frameDelay - n);
        }
        this.fps = 1000 / (System.currentTimeMillis() - currentTimeMillis);
        ++GameView.frameTick;
      } catch (Exception ex3) {
        ex3.printStackTrace();
      }
    }
  }


	/**
	 * Handles the online screen. The buttons are back, three tabs, start match, a pack offer,
	 * three shop shortcuts, rename and the pack shop. There are also two match size choices and a
	 * list that can be dragged, flung or, on the challenge tab, tapped to fight an entry.
	 */
	void handleOnlineTouch() {
		if(activeStage >= 0) {
			handleOfferTouch();
		} else {
			switch(touchState) {
				case TOUCH_UP: {
					if (touchedButton == 1 && isTouchInRect(0, 0, 100, 56)) {
						setState((byte) 3);
					} else if (touchedButton == 2 && isTouchInRect(58, 131, 113, 45)) {
						tabIndex = 0;
					} else if (touchedButton == 3 && isTouchInRect(169, 131, 113, 45)) {
						tabIndex = 1;
					} else if (touchedButton == 4 && isTouchInRect(280, 131, 113, 45)) {
						tabIndex = 2;
					} else if (touchedButton == 5 && isTouchInRect(531, 370, 225, 94)) {
						// A match costs 100; with less an offer opens, and otherwise sid 4
						// requests a match of matchSize players and the 60-frame countdown starts.
						if (SaveData.currentSeed() < 100) {
							if (flags[1]) {
								setLane(4, 17);
							} else {
								setWeaponSlot(0, 17);
							}
						} else {
							matchCountdown = 60;
							serverState = 0;
							new HttpRequestThread(this, "&sid=" + 4 + "&cs=" + "[" + matchSize + "]");
						}
					} else if (touchedButton == 6 && isTouchInRect(412, 370, 120, 94)) {
						if (SaveData.getInstance().tempSlots[1] == 0) {
							setWeaponSlot(2, 2);
						} else {
							setWeaponSlot(0, 2);
						}
					} else if (touchedButton == 7 && isTouchInRect(441, 197, 153, 113)) {
						tabIndex = 1;
						setState((byte) 4);
					} else if (touchedButton == 8 && isTouchInRect(605, 235, 129, 84)) {
						tabIndex = 0;
						setState((byte) 4);
					} else if (touchedButton == 9 && isTouchInRect(605, 146, 129, 84)) {
						tabIndex = 2;
						setState((byte) 4);
					} else if (touchedButton == 10 && isTouchInRect(441, 150, 156, 77)) {
						inputText = SaveData.getInstance().playerName;
						handler.sendEmptyMessage(1);
					} else if (touchedButton == 11 && isTouchInRect(screenWidth - 80, 0, 62, 80)) {
						setState((byte) 4);tabIndex = 3;
						selectedSlot = 0;
					} else if (dragStartY != -1.0f) {
						// A tap is a release within 2 pixels of the press. On the challenge tab, a
						// tap in the column from x 300 to 385 fights that row: with y 274 and
						// scroll -31 the index is (274 - 212 + 31) / 31 = 3, the fourth entry. The
						// opponent takes fields 2 and 3 of its entry and a difficulty from 2 to 5.
						if (tabIndex == 2 && touchPoint.valueX > 300.0f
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
										Stage.worldWidth / 2 + 140, -130.0f, (byte) 2,
										background, (byte) (2.0 + Math.random() * 4.0));
								actors.add(bot);
							} catch (Exception ex2) {
								ex2.printStackTrace();
							}
						} else {
							// A drag ends with a fling at half the last movement step.
							scrollSpeed = (touchPoint.valueY - dragStartY) / 2.0f;
						}
						dragPos.valueX = 0.0f;
						dragPos.valueY = 0.0f;
						dragStartY = -1.0f;
					}
					touchedButton = 0;
					touchState = TouchAction.TOUCH_NONE;
					break;
				}
				case TOUCH_DOWN: {
					touchState = TouchAction.TOUCH_NONE;
					if (isTouchInRect(0, 0, 100, 56)) {
						touchedButton = 1;
					} else if (isTouchInRect(58, 131, 113, 45)) {
						touchedButton = 2;
					} else if (isTouchInRect(169, 131, 113, 45)) {
						touchedButton = 3;
					} else if (isTouchInRect(280, 131, 113, 45)) {
						touchedButton = 4;
					} else if (serverState != 0 && isTouchInRect(531, 370, 225, 94)) {
						touchedButton = 5;
					} else if (isTouchInRect(412, 370, 120, 94)) {
						touchedButton = 6;
					} else if (isTouchInRect(441, 197, 153, 113)) {
						touchedButton = 7;
					} else if (isTouchInRect(605, 235, 129, 84)) {
						touchedButton = 8;
					} else if (isTouchInRect(605, 146, 129, 84)) {
						touchedButton = 9;
					} else if (isTouchInRect(441, 150, 156, 77)) {
						touchedButton = 10;
					} else if (isTouchInRect(screenWidth - 80, 0, 62, 80)) {
						touchedButton = 11;
					} else if (isTouchInRect(441, 337, 137, 48)) {
						// Choosing the match size needs no release; the press sets it at once.
						matchSize = 1;
					} else if (isTouchInRect(586, 337, 137, 48)) {
						matchSize = 3;
					} else if (isTouchInRect(60, 180, 340, 270)) {
						dragStartY = touchPoint.valueY;
						dragPos.valueX = touchPoint.valueX;
						dragPos.valueY = touchPoint.valueY;
					}
					if (touchedButton != 0) {
						SoundManager.instance.playSound((byte) 36, 1.0f,
								0);
					}
					break;
				}
				case TOUCH_MOVE: {
					if (dragStartY != -1.0f) {
						// Dragging scrolls the list between 40 and -2870; leaving the list area
						// ends the drag with a fling.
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
							scrollSpeed = (touchPoint.valueY - dragStartY) / 2.0f;
							dragStartY = -1.0f;
						}
					}
					break;
				}
			}
		}
	}


	/**
	 * Only writes the static flag when it changes; run() reads it at the top of each pass.
	 */
	public void setBackStage(boolean inBackground) {
		if (GameView.inBackground != inBackground) {
			GameView.inBackground = inBackground;
		}
	}


	/**
	 * Pausing only works from live play and resuming only from the pause menu, so the end panel
	 * and options are never replaced by mistake.
	 */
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


	/**
	 * Opens or closes sound options. In battle, closing goes back to the pause menu; on the start
	 * menu it goes back to no overlay.
	 */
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


    /**
     * Switches screens and runs each screen's entry setup. It always records prevState and ends
     * any drag. The shop recomputes the stat bars for selectedSlot, the online screen requests
     * data, stage select counts the unlocked pages, and level info advances the recommendations
     * and picks its text.
     */
    void setState(byte newState) {
        prevState = state;
        dragStartY = -1;
        switch (newState) {
            case 4: {
                scrollSpeed = 0;
                setTargetPosition(SaveData.getInstance().weapons[selectedSlot + 5]);
                break;
            }
            case 5: {
                sendResetRequest();
                matchReady = false;
                tabIndex = 0;
                break;
            }
            case 6: {
                roundStars = 0;
                SaveData data = SaveData.getInstance();
                // A page is unlocked once the last level of the page before it has stars: if level
                // 10 (index 9) is the last cleared page end, roundStars becomes 2 and pages 0 to 2
                // open.
                for (int i = 4; i >= 0; i--) {
                    if (data.levelStars[i * 5 + 4] > 0) {
                        roundStars = (byte) (i + 1);
                        break;
                    }
                }
                break;
            }
            case 7: {
                SaveData data = SaveData.getInstance();
                // advance to the next recommended weapon that is still locked; 5 means none is left
                int a;
                // Advances cyclically to the next recommended weapon not yet owned; after five
                // owned ones it stores 5.
                for (a = 0; a < 5; a++) {
                    recommendedWeapon++;
                    recommendedWeapon = (byte) (recommendedWeapon % 5);
                    if (!data.weaponUnlocks[recommendedWeapons[recommendedWeapon]]) {
                        break;
                    }
                }
                if (a == 5) {
                    recommendedWeapon = 5;
                }
                // advance to the next item that is not owned yet; 5 means all are owned
                for (a = 0; a < 5; a++) {
                    recommendedSkill++;
                    recommendedSkill %= 5;
                    if (!data.skillUnlocks[recommendedSkill]) {
                        break;
                    }
                }
                if (a == 5) {
                    recommendedSkill = 5;
                }
                paint.setTextSize(20);
                // Endless mode shows fixed reward rules; the per-level texts below are for the
                // campaign.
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
                // The same level formula as the start button, so the text matches the level about
                // to start.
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


    /**
     * Shows tip in the banner, starting at the right edge; drawFrame slides it left.
     */
    void setTip(String tip) {
        statusText = tip;
        bannerOffset = (short) screenWidth;
    }


    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int j, int k) {
    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The message handler is created when the surface appears; the screens post numbered
        // messages to it later.
        this.handler = new GameHandler(this);
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }


    /**
     * Handles the purchase popup. Button 1 closes it; closing popup 3 (the revive) ends the round
     * as lost. Button 2, either the picture or the lower button, buys item activeStage + 4: popup
     * 0 is item 4, 1 is 5, 2 is 6, 3 is 7 and 4 is 8.
     */
    void handleOfferTouch() {
        switch (touchState) {
            case TOUCH_DOWN: {
                touchState = TouchAction.TOUCH_NONE;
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
                touchState = TouchAction.TOUCH_NONE;
                break;
            }
            default:
                break;
        }
    }


    /**
     * Handles the two-button dialog used while gamePaused or running: one button ends the activity
     * and kills the process, the other starts purchase item 5 directly.
     */
    void handleQuitTouch() {
        switch (touchState) {
            case TOUCH_DOWN: {
                touchState = TouchAction.TOUCH_NONE;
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
                touchState = TouchAction.TOUCH_NONE;
                break;
            }
            default:
                break;
        }
    }


	/**
	 * Handles the shop. The tutorial and popups come first. A press marks a tab or button, or
	 * starts a list drag. A release switches tabs, selects a cell if the finger barely moved, or
	 * buys or equips the selection. Moves scroll the list between 40 and -140.
	 */
	void handleShopTouch() {
		if (tutorialStep > 0) {
			handleTutorialTouch();
		} else if (activeStage >= 0) {
			handleOfferTouch();
		} else {
SaveData save = SaveData.getInstance();
			switch (touchState) {
			
			case TOUCH_DOWN:
				touchState = TouchAction.TOUCH_NONE;

				if (isTouchInRect(0, 0, 100, 60)) {
					touchedButton =1;
				} else

				if (isTouchInRect(51, 68, 175, 58)) {
					touchedButton = 2;//weapon
				} else

				if (isTouchInRect(227, 68, 175, 58)) {
					touchedButton = 3;//character
				} else

				if (isTouchInRect(403, 68, 175, 58)) {
					touchedButton = 4;//skill
				} else
 
				if (isTouchInRect(579, 68, 175, 58)) {
					touchedButton = 5;
				} else 

				if (isTouchInRect(screenWidth -80, 0, 62, 80)) {
					touchedButton = 10;
				} 

				// Tabs 0 to 2 share a list area, a pack button and a buy button; tab 3 has seven
				// pack cells laid out four over three.
				if (tabIndex < 3) {
					if (isTouchInRect(68, 142, 308, 295)) {
						dragPos.valueX = touchPoint.valueX;
						dragPos.valueY = dragStartY = touchPoint.valueY;

					} else

					if (isTouchInRect(412, 370, 120, 94)) {
						touchedButton = 6;
					} else
					if (isTouchInRect(531, 370, 225, 94)) {
						touchedButton = 7;//buy
					} 
					
				} else if(tabIndex == 3){
					for (byte i = 0; i < 7; i++)
						if (isTouchInRect(66 + i % 4 * 178 + i / 4 * 92,
								160 + i / 4 * 173, 132, 120)) {
							touchedButton = (byte) (11 + i);
							break;
						}
				}
				if (touchedButton != 0)
					SoundManager.instance.playSound((byte) 36, 1f, 0);

				break;

			case TOUCH_UP:
				if (touchedButton == 1) {// back
					if (isTouchInRect(0, 0, 100, 60)) {
						setState(prevState);
						playerSprite = Graphics.loadButtonAnimation("gun"
								+ save.equippedWeapon);

						submitRecord(0);
					}
				}
				if (touchedButton == 2) {
					if (isTouchInRect(51, 68, 175, 58)) {
						tabIndex=0;selectedSlot=0;
						setTargetPosition(SaveData.getInstance().weapons[selectedSlot + 5]);
 
					}
				}
				if (touchedButton == 3) {
					if (isTouchInRect(227, 68, 175, 58)) {
						// Opening the character tab selects the current character and shows its
						// base weapon's stats.
						tabIndex=1;selectedSlot=save.character;
						setTargetPosition(SaveData.getInstance().weapons[selectedSlot%5] );
					}
				}
				if (touchedButton == 4) {
					if (isTouchInRect(403, 68, 175, 58)) {
						tabIndex=2;selectedSlot=0;
					}
				}
				if (touchedButton == 5) {
					if (isTouchInRect(579, 68, 175, 58)) {
						tabIndex=3;selectedSlot=0;
					}
				}
				if (touchedButton == 10) {
					if (isTouchInRect(screenWidth -80, 0, 62, 80)) {
						tabIndex=3;selectedSlot=0;
					}
				}

				if (tabIndex < 3) {
					if (dragStartY != -1) {
						// Under 3 pixels of movement counts as a tap on a cell; more gives a
						// fling.
						if( Vector2.hypot(touchPoint.valueX - dragPos.valueX, touchPoint.valueY - dragPos.valueY)  < 3) {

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
								// The character grid has a gap at cell 5. Cells 0 to 4 are
								// characters 0 to 4, cell 5 also maps to 4 after the decrement,
								// cells 6 to 10 become 5 to 9, and cell 11 becomes 10 and is
								// ignored. Cell 7 selects character 6.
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
scrollSpeed = (touchPoint.valueY - dragStartY) / 2;
						}
						dragPos.valueX = dragPos.valueY = 0;dragStartY=-1;
					}

					else if (touchedButton == 6) {
						if (isTouchInRect(412, 370, 120, 94)) {
							// On the skills tab this button offers popup 0 if item 8 is bought,
							// otherwise item 8 directly when flags[1] is set, otherwise popup 4.
							// On other tabs it offers popup 2, or popup 0 once item 6 is owned.
							if(tabIndex==2){
								if(save.tempSlots[2]==1)setWeaponSlot(0, 0);
								else 
									if(flags[1])setLane(8,0);
									else setWeaponSlot(4, 0);
							}else
							if(SaveData.getInstance().tempSlots[1] == 0) setWeaponSlot(2, 3);
							else setWeaponSlot(0, 3);
							
						}
					}
						else if (touchedButton == 7) {// buy
							if (isTouchInRect(531, 370, 225, 94)) {
								// Owned entries are just equipped and saved. Affordable ones are
								// charged through mixSeed with the negated price, unlocked,
								// equipped and saved. Otherwise an offer opens with a context code
								// per tab (14, 15, 16).
								if (tabIndex == 0) {//weapon
									if (save.weaponUnlocks[selectedSlot])
									{
										save.equippedWeapon = (byte) (5 + selectedSlot);
										save.save();
									} else {
										boolean buy = SaveData.currentSeed() >= save.weapons[5 + selectedSlot]
												.getPrice();
										if (buy) {
											SaveData.mixSeed(-save.weapons[5 + selectedSlot]	.getPrice());

											save.equippedWeapon = (byte) (5 + selectedSlot);
											save.weaponUnlocks[selectedSlot] = true;
										onCoinsSpent(100 + selectedSlot, save.weapons[5 + selectedSlot]
												.getPrice());

											save.save();
										} else {
											if(flags[1])setLane(4,14);else setWeaponSlot(0,14);
										}
									}
								}else if(tabIndex == 1){//character
									// Characters cost the price of their base weapon entry.
									// Choosing one also replaces the equipped weapon when that is
									// a base weapon (id below 5).
									if (save.skinUnlocks[selectedSlot]) {
										save.character = (byte) selectedSlot;
if (save.equippedWeapon < 5)
	save.equippedWeapon = (byte) (selectedSlot % 5);
	save.save();
									} else {
										boolean buy = SaveData.currentSeed() >= save.weapons[selectedSlot % 5]	.getPrice();
										if (buy) {
											SaveData.mixSeed(-save.weapons[selectedSlot % 5]	.getPrice());
											save.character = (byte) selectedSlot;
if (save.equippedWeapon < 5)
	save.equippedWeapon = (byte) (selectedSlot % 5);
											save.skinUnlocks[selectedSlot] = true;
onCoinsSpent(200 + selectedSlot, save.weapons[selectedSlot % 5]
		.getPrice());
											save.save();
										} else {
											if(flags[1])setLane(4,15);else setWeaponSlot(0,15);
										}
									}
								}else if(tabIndex == 2){//skill
									if (save.skillUnlocks[selectedSlot]) {
										save.equippedSkill = (byte) selectedSlot;
										save.save();
									} else {
										boolean buy = SaveData.currentSeed() >= Integer.valueOf(skillPrices[selectedSlot]);
										if (buy) {
											SaveData.mixSeed(-Integer.valueOf(skillPrices[selectedSlot]));
											save.equippedSkill = (byte) selectedSlot;
											save.skillUnlocks[selectedSlot] = true;
onCoinsSpent(300 + selectedSlot, Integer.valueOf(skillPrices[selectedSlot]));
											save.save();
										} else {
											if(flags[1])setLane(4,16);else setWeaponSlot(0,16);
										}
									
									} 
							}
						}
					}
				} else if(tabIndex==3){

					// Packs 0 to 3 start a direct purchase; 4 to 6 open popups 0 to 2. Packs 5 and
					// 6 do nothing once bought.
					for(byte i = 0; i<7; i++)
					if (touchedButton == (11 + i) && isTouchInRect(66 + i % 4 * 178 + i / 4 * 92, 160 + i / 4 * 173, 132, 120)) {
						if(i==5 && save.tempSlots[0]==1
								|| i==6 && save.tempSlots[1]==1)break;
						if (i >3){
setWeaponSlot(i - 4,0);
						}
						else setLane(i, 0);
						break;
					}
				}

				touchedButton = 0;touchState = TouchAction.TOUCH_NONE;

				break;

			case TOUCH_MOVE:
				if (tabIndex < 3) {
					if (dragStartY != -1) {
						if (isTouchInRect(68, 142, 308, 295)) {
							scrollOffset += touchPoint.valueY - dragStartY;
							dragStartY = touchPoint.valueY;
							if (scrollOffset > 40) 
								scrollOffset = 40;
							else if(scrollOffset < -140)
								scrollOffset=-140;
						} else {
							dragPos.valueX = dragPos.valueY = 0;	System.out.println("here?"+dragStartY);
							scrollSpeed = (touchPoint.valueY - dragStartY) / 2;
							dragStartY = -1;
						}
					}
				}
			break;
			}
		}
	}


	/**
	 * Handles the first-run role screen: choose one of two characters, edit or randomise the name,
	 * and confirm. Confirming sets character 0 or 5, registers the profile with retryRequest 3 so
	 * the var flags are fetched afterwards, unlocks that character, saves and frees the role art.
	 */
	void handleRoleTouch() {
	SaveData save =SaveData.getInstance();
		switch (touchState) {
		case TOUCH_DOWN:
			touchState = TouchAction.TOUCH_NONE;

			if (isTouchInRect(257, 167, 139, 153)) {
				gridCol = 0;
			} else

			if (isTouchInRect(401, 167, 139, 153)) {
				gridCol = 1;
			} else 

			if (isTouchInRect(301, 339, 194, 74)) {
				touchedButton = 1;// select
			} else 

			if (isTouchInRect(305, 103, 175, 56)) {
				touchedButton = 2;// input
			} else

			if (isTouchInRect(482, 103, 65, 56)) {
				touchedButton = 3;// random
			}

			if (touchedButton != 0)
				SoundManager.instance.playSound((byte) 36, 1f, 0);

			break;
		case TOUCH_UP:
			if (touchedButton == 1) {
				if (isTouchInRect(301, 339, 194, 74)) {
				save.character =(byte)( gridCol * 5);
					gridCol = 0;
					setState((byte) 3);
					retryRequest=3;
					sendSaveRequest();

					save.skinUnlocks[save.character]=true;
					save.save();Graphics.removeBitmap(actionDir+"ui_role"+imageExt);
					roleSheet.recycle();

				}
			}

			if (touchedButton == 2) {
				if (isTouchInRect(305, 103, 175, 56)) {
					inputText =save.playerName;
					handler.sendEmptyMessage(1);

				}
			}

			if (touchedButton == 3) {
				if (isTouchInRect(482, 103, 65, 56)) {
					save.playerName = namePrefixes[(int) (Math.random()
							* namePrefixes.length)]
							+ nameSuffixes[(int) (Math.random() * nameSuffixes.length)];

				}
			}

			touchedButton = 0;touchState = TouchAction.TOUCH_NONE;
			break;
		}
	}

	/**
	 * Handles the help screen. A press in the text area starts a drag; a release fling-scrolls and
	 * exits or posts message 5 from its buttons; moves scroll between 40 and -450.
	 */
	void handleHelpTouch() {
		switch (touchState) {
		case TOUCH_DOWN:
			// This button moves with the text, so it is only active while the list is near the
			// top.
			if (scrollOffset > -30 && isTouchInRect(198, 98 + scrollOffset, 172, 50)) {
				pressedButton = 2;
			}

			if (isTouchInRect(48, 90, 704, 338)) {
				dragPos.valueX = touchPoint.valueX;
				dragPos.valueY = dragStartY = touchPoint.valueY;
			}

			else

			if (isTouchInRect(694, 27, 70, 58)) {//exit
				pressedButton = 1;
			}
			touchState = TouchAction.TOUCH_NONE;
			break;
		case TOUCH_UP:

			if (pressedButton == 1) {
				if (isTouchInRect(694, 27, 70, 58))
					setState((byte) 3);

			} else if (pressedButton == 2) {
				// Message 5 is posted only when the finger barely moved, so a scroll that started
				// on the button does not trigger it.
				if (Math.abs(dragPos.valueY - dragStartY) < 3) {
					handler.sendEmptyMessage(5);
				}
			}
			pressedButton = 0;
			
			scrollSpeed = (touchPoint.valueY  - dragStartY) / 2;
			dragStartY = -1;
			touchState = TouchAction.TOUCH_NONE;
			break;
		case TOUCH_MOVE:
			if(dragStartY!=-1){

				if(isTouchInRect(48, 90, 704, 338)){
					scrollOffset += touchPoint.valueY - dragStartY;
					dragStartY = touchPoint.valueY;
					if (scrollOffset > 40) 
						scrollOffset = 40;
					else if(scrollOffset < -450)
						scrollOffset=-450;
				}else {
					dragPos.valueX = dragPos.valueY = 0;
					scrollSpeed = (touchPoint.valueY - dragStartY) / 2;
					dragStartY = -1;
				}
			}
		break;
		}
	}


	/**
	 * Handles the start menu. The gift panel's dialog, the daily login panel, a popup and the
	 * options overlay each take touches first. Otherwise the four right-hand tabs choose a mode
	 * and the bottom icons open other screens.
	 */
	void handleStartTouch() {
		if (running ) {
			handleQuitTouch();
		}else if(loginDay>0){

			switch (touchState) {

			case TOUCH_DOWN:
				touchState = TouchAction.TOUCH_NONE;
				if(isTouchInRect(300, 390, 202, 80)){
touchedButton=11;
				}
				return;

			case TOUCH_UP:
				if (touchedButton == 11) {
					if(isTouchInRect(300, 390,202, 80)){
						// The day's reward is 100 plus 50 per day after the first, so day 3 pays
						// 200. After claiming, later days show popup 2 and day one shows popup 4
						// only when flags[3] is set.
						SaveData.mixSeed((loginDay-1)*50+100);
						SaveData.getInstance().save();
						Graphics.removeBitmap(actionDir+"ui_denglu"+imageExt);
						if(loginDay!=1)
							setWeaponSlot(2, 4);
						else if(flags[3])
							setWeaponSlot(4, 4);
						loginDay=0;
					}
				}
				touchedButton = 0;touchState = TouchAction.TOUCH_NONE;
				break;
			}
			return;
		}else if(activeStage >= 0){
			handleOfferTouch();
			return;
		}else if(phase==4){
			handleSoundToggleTouch( );
			return ;
		}
			switch (touchState) {
			
			case TOUCH_DOWN:
				touchState = TouchAction.TOUCH_NONE;
				for (byte i = 0; i < 4; i++){
					// Pressing a right-hand tab highlights it at once, and dragging across them
					// moves the highlight.
					if (isTouchInRect(screenWidth -200, 64 + i * 90,200, 70)) {
		touchedButton = (byte) (1+i);tabIndex=i;break;
				}}
				if (touchedButton != 0) {
					SoundManager.instance.playSound((byte) 36, 1f, 0);
					break;
				}

				for (byte i = 0; i < 4; i++)
					if (isTouchInRect(100 * i,screenHeight-100,100,100)) {
						touchedButton = (byte) (5+i);
						break;
					}
				if (isTouchInRect(screenWidth -180, screenHeight -80, 180, 80)) {
					touchedButton = 10;
				} 
				if (touchedButton != 0)
					SoundManager.instance.playSound((byte) 36, 1f, 0);
				 
				break;

			case TOUCH_UP:
				if (touchedButton == 1) {
					if(isTouchInRect(screenWidth - 200, 64,200, 70)){
						setState((byte) 6);
						gameMode=0;
						// Stage select opens on the page the carousel was left on.
						pageIndex=(byte)(pageScroll/100);
					}

				} 
				
				if (touchedButton == 2) {
					// Online mode needs level 4 cleared and endless mode level 7; otherwise the
					// release does nothing.
					if(isTouchInRect(screenWidth - 200, 154,200, 70) && SaveData.getInstance().levelStars[3]!=0){
						setState((byte) 5);
	if(!flags[0])setWeaponSlot(2, 6);
					}

				} 

				if (touchedButton == 3) {
					if(isTouchInRect(screenWidth - 200, 244,200, 70) && SaveData.getInstance().levelStars[6]!=0){
						gameMode=2;
						setState((byte) 7);	
						
if(!flags[0])setWeaponSlot(2, 7);	
					}

				}
				if (touchedButton == 4) {
					if(isTouchInRect(screenWidth - 200, 334,200, 70)){
						setState((byte) 4);tabIndex=3;
					}
				}
				if (touchedButton == 5) {
					if(isTouchInRect(0, screenHeight-80,80, 80)){
						inputText= "";
						handler.sendEmptyMessage(2);
					}}
			if (touchedButton == 6) {
					if(isTouchInRect(100, screenHeight-80,80, 80)){
setOpenUI( true);
					}
				}
			if (touchedButton == 7) {
				if(isTouchInRect(200, screenHeight-80,80, 80)){
				setState((byte) 9);
				}
			}
				if (touchedButton == 8) {
					if(isTouchInRect(300, screenHeight-80,80, 80)){
setWeaponSlot(2, 1);		
					}
				}
			if (touchedButton == 10) {
						if(isTouchInRect(screenWidth -180, screenHeight -80, 180, 80))
							handler.sendEmptyMessage(5);
					
				}

touchedButton = 0;touchState = TouchAction.TOUCH_NONE;
				break;

			case TOUCH_MOVE:
				for (byte i = 0; i < 4; i++)
					if (isTouchInRect(screenWidth - 200, 64 + i * 90,	200, 70)) {
						touchedButton = (byte) (1+i);tabIndex=i;
					}
				break;
			}

	}


	/**
	 * Handles stage select. A horizontal swipe moves the carousel, keeping the last x in
	 * dragStartY; other presses mark back, the pack shop or one of the five level buttons. A
	 * release after a swipe changes page by one if the carousel moved more than 30 units from the
	 * page.
	 */
	void handlePageTouch() {
	
		if (activeStage >= 0) {
			handleOfferTouch();
		} else {
			switch (touchState) {

			case TOUCH_DOWN:
				touchState = TouchAction.TOUCH_NONE;
                	// The swipe area spans the carousel; presses outside it fall through to the
                	// buttons.
                	if (isTouchInRect(0, 60, screenWidth, 346)) {
					dragStartY = (short) touchPoint.valueX;
				}else
		if (isTouchInRect(10, 1, 120, 70)) {
		touchedButton = 1;
	}else

if (isTouchInRect(screenWidth - 80, 0, 62, 80)) {
		
		touchedButton = 10;
	} else
		for (byte i = 0; i < 5; i++)
					if (isTouchInRect(125 + i % 5 * 95, screenHeight - 102, 90, 92)) {
						touchedButton = (byte) (2 + i);
					}
 	if (touchedButton != 0)
						SoundManager.instance.playSound((byte) 36, 1f, 0);

					 
				break;
			case TOUCH_UP:
				if(activeStage >= 0)	handleOfferTouch();else{
	if( dragStartY>=0){
dragStartY=-1;
// For example, a 200-pixel swipe to the left adds 50 to pageScroll, which passes 30 and moves to
// the next page.
if(pageScroll-pageIndex*100 > 30)pageIndex++;
else
	if(pageScroll-pageIndex*100<-30)pageIndex--;
	touchState = TouchAction.TOUCH_NONE;
				}
	else 	
				if (touchedButton == 1) {
					if (isTouchInRect(10, 1, 120, 70)) {
						setState((byte) 3);
					}
				}  else 

if (touchedButton == 10) {
			if (isTouchInRect(screenWidth -80, 0, 62, 80)) {
				setState((byte) 4);tabIndex=3;selectedSlot=0;
		}
	} else
 

		for (byte i = 0; i < 5; i++)
					if (isTouchInRect(125 + i % 5 * 95, screenHeight - 102, 90, 92))
		if (touchedButton == 2 + i){
// Same unlock rule as drawStageSelect. Opening level info from here offers popup 2 unless this is
// a first run or flags[0] is set.
if (pageIndex <= roundStars&&(pageIndex * 5 + i == 0 ||( SaveData.getInstance().levelStars[ pageIndex * 5 + i -1]!=0)) ) {
	gridCol = i;
					setState((byte) 7);	
					
					if(!  gamePaused)
				if(!flags[0]) 	setWeaponSlot(2, 5);				
 					

			}   
 		}
				}
touchedButton = 0;
				break; 

			case TOUCH_MOVE: 
				// Moves under 3 pixels are ignored. pageScroll moves a quarter of the finger
				// movement against it and is kept within 0..400 for the five pages.
				if(dragStartY >=0 &&  Math.abs(touchPoint.valueX-dragStartY)>2 ){ 
 pageScroll-=(int)(touchPoint.valueX-dragStartY)/4;
dragStartY=(short)touchPoint.valueX;
				pageScroll=(short)Math.min(400, pageScroll);
				pageScroll=(short)Math.max(0, pageScroll);

				} 
				break;
				
			}
			

	
		}
	}
}
