/*
 * Loads the native library megjb when the application starts, before any activity runs.
 */
package game.main;

import android.app.Application;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        System.loadLibrary("megjb");
    }
}
