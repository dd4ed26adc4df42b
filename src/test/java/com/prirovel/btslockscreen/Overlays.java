package com.prirovel.btslockscreen;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.prirovel.btslockscreen.Activity.LockHasPasscode;
import com.prirovel.btslockscreen.Activity.LockNoPasscode;
import com.prirovel.btslockscreen.Broadcast.ScreenOn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the lock overlay as WindowManager holds it, and what a person does to it. */
public final class Overlays {

    /** The window that holds the lock's pager, or null when none is shown. */
    public static View find() {
        Context app = RuntimeEnvironment.getApplication();
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews()) {
            if (view.findViewById(R.id.pager) != null) {
                return view;
            }
        }
        return null;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    public static int drawableId(View imageView) {
        return shadowOf(((android.widget.ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    /** The app keeps its overlay in static fields, which outlive a test's application. */
    public static void reset() {
        ReflectionHelpers.setStaticField(ScreenOn.class, "windowManager", null);
        ReflectionHelpers.setStaticField(LockNoPasscode.class, "windowManager", null);
        ScreenOn.instance = null;
        LockHasPasscode.isShowing = false;
    }
}
