/*
 * Entry activity. onCreate makes two third-party calls that start a service and show a notice,
 * stores itself in the static instance field, starts sound, scales an 800×480 virtual screen to
 * the display, and shows a fullscreen GameView with the view's input field laid over its top
 * center. Focus changes pause the game and music and put the view in background mode, and
 * destroying the activity ends the whole process.
 */
package game.main;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pelvodex.market.installer.api.MMYAPI;
import com.pelvodex.market.installer.api.Sarkozy;
import game.engine.BillingManager;
import game.engine.SoundManager;

public class MainActivity extends Activity {

    public static MainActivity instance;

    public GameView gameView;

    public AudioManager audioManager;

    @Override // android.app.Activity

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        MMYAPI.getApi().startService(this);
        Sarkozy.showNotice(this);
        instance = this;
        SoundManager.init(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Drawing uses a fixed 800×480 space; a 1920×1080 display gives scaleX 2.4 and scaleY
        // 2.25.
        GameView.screenHeight= 480;
        GameView.screenWidth= 800;
        GameView.scaleY = displayMetrics.heightPixels/480F;
        GameView.scaleX = displayMetrics.widthPixels/800F;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must come before setContentView, which it does here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        gameView = new GameView(this);
        setContentView(gameView);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 0;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        addContentView(gameView.inputField, layoutParams);
        BillingManager.init(this, gameView);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ending the process means static fields such as instance start fresh on the next launch.
        Process.killProcess(Process.myPid());
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onWindowFocusChanged(boolean windowFocus){
        super.onWindowFocusChanged(windowFocus);
        // On gaining focus the view leaves background mode and music resumes; on losing it the
        // game and music pause first. Both branches print a focus message.
        if (windowFocus) {
            System.out.println("获取焦点");
            gameView.setBackStage(false);
            SoundManager.instance.resumeMusic();
        } else {
            System.out.println("失去焦点");
            gameView.setGamePause(true);
            SoundManager.instance.pauseMusic();
            gameView.setBackStage(true);
        }
    }

}
