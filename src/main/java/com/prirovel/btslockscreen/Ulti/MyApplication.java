package com.prirovel.btslockscreen.Ulti;

import android.app.Application;
import android.graphics.Bitmap;

public class MyApplication extends Application {
    /**
     * The lock overlay's background, shared so its blurred copy is made from the same picture.
     */
    public static Bitmap backgroundBitmap;
}
