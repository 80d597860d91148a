package game.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.cmgame.billing.api.GameInterface;

import game.engine.Graphics;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part: what an Android device gives the game, done under Robolectric.
 * Tests and the start extend it; GameView's loop stays parked (inBackground) unless a run lets it go.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Surface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Host {

	/** A SurfaceView whose holder locks the canvas of an 800x480 bitmap. */
	@Implements(SurfaceView.class)
	public static class Surface extends ShadowSurfaceView {
		/**
		 * One holder per shadowed view, so every getHolder call returns the same Screen and the
		 * casts to Screen hold.
		 */
		final Screen holder = new Screen();

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	public static class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
		/**
		 * 800x480 matches the configured qualifiers; every frame, screen() and the saved PNGs use
		 * this one bitmap.
		 */
		public final Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		volatile boolean gone;

		@Override
		public Canvas lockCanvas(Rect dirty) {
			if (gone) {
				throw new ThreadDeath(); // ends a finished test's game loop, which catches only Exceptions
			}
			// Each lock wraps the same bitmap in a new Canvas, so what a frame draws stays on it.
			return new Canvas(bitmap);
		}

		/**
		 * Nothing to post: the bitmap is the screen.
		 */
		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}
	}

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	protected GameView game;

	@Before
	public void resetHost() {
		// These statics outlive a test in the same JVM; resetting them keeps one test's progress,
		// payment or flags out of the next.
		GameView.inBackground = true;
		GameView.loaded = false;
		GameView.flags = new boolean[10];
		SaveData.instance = null;
		GameInterface.setPaidForTest(false);
		System.setProperty("qcf.server", "http://127.0.0.1:1"); // nothing listens: requests get no answer
	}

	/** A later test that lets the loops run must not wake this one's: its next frame finds the surface gone. */
	@After
	public void endLoop() {
		if (game != null) {
			((Screen) game.getHolder()).gone = true;
		}
	}

	/** Launches MainActivity as Android would: permission, device id, SIM, media, surface created. */
	protected GameView launch() {
		Application app = RuntimeEnvironment.getApplication();
		// Granted so the device id below can be read; SaveDataTest denies it to cover the other
		// path.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("861234567890123");
		shadowOf(tm).setSimOperator("46000");
		// Every sound reports a 1000 ms length and no preparation delay, so media needs no real
		// files.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		game = activity.gameView;
		SurfaceHolder holder = game.getHolder();
		// The fake holder does not announce a surface itself; calling the callbacks is what the
		// platform does once the surface exists.
		for (SurfaceHolder.Callback callback : ((Screen) holder).getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return game;
	}

	protected Bitmap screen() {
		return ((Screen) game.getHolder()).bitmap;
	}

	/** One frame of GameView's loop, run on this thread. */
	protected void frame() {
		// Input, then drawing, then presenting, then the tick, in that order.
		game.handleTouch();
		game.drawFrame();
		game.updateScreen();
		GameView.frameTick++;
	}

	/** A finger put down at (x, y), held for a frame, and lifted. */
	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// A frame between down and up lets handleTouch see each event on its own.
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	protected void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		game.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A new player past the role screen and the daily login panel, on the start menu; requests go nowhere. */
	protected void newPlayer() {
		launch();
		frame();
		frame();
		// The first tap leaves the role screen, the second closes the daily login panel.
		tap(398, 376);
		tap(400, 430);
		blankCanvas();
	}

	/** Points Graphics at a blank 800x480 canvas, to draw a screen directly so an exception fails the test. */
	protected void blankCanvas() {
		Graphics.canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
	}

	interface Check {
		boolean done() throws Exception;
	}

	/** Polls (up to 5 s) for what an answer, handled on the request's own thread, leaves behind. */
	static void await(Check check) throws Exception {
		// 500 polls of 10 ms make the 5 s bound; a timeout does not fail, so callers assert
		// afterwards.
		for (int i = 0; i < 500 && !check.done(); i++) {
			Thread.sleep(10);
		}
	}

	protected void idleMain() {
		// Runs everything queued on the main looper now, such as dialogs and input-field focus.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
