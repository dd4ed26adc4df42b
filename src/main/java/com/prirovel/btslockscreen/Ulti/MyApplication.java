package com.prirovel.btslockscreen.Ulti;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.prirovel.btslockscreen.Broadcast.ScreenOn;

/**
 * Arms the lock once for the app's process. ACTION_SCREEN_OFF reaches only receivers registered at
 * runtime, so ScreenOn is registered here, where it outlives every screen.
 */
public class MyApplication extends Application {
    /**
     * The lock overlay's background, shared so its blurred copy is made from the same picture.
     */
    public static Bitmap backgroundBitmap;

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(ScreenOn.getInstance(), screenFilter);
    }
}
