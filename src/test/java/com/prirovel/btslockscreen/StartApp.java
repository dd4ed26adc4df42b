/*
 * Starts the app from its manifest launcher intent, sends a screen-off broadcast and prints what
 * each lock window shows. The launcher activity is built from the component's class name, so the
 * test follows whatever the manifest names. After the broadcast, the looper runs its pending
 * tasks. Every window holding the pager is then read field by field through text(), which prints
 * hidden views as blank.
 */
package com.prirovel.btslockscreen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does: the launcher intent opens its activity, then the screen turns
 * off. Prints what the lock overlay shows. -Dpasscode=NNNN (and -Dtype_lock=1 for the colour pad)
 * stores a passcode first. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Preferences are written only when the passcode property is set. Integer.getInteger falls
        // back to 0, the digit keypad, when type_lock is absent.
        if (System.getProperty("passcode") != null) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_passcode", true)
                    .putString("passcode", System.getProperty("passcode"))
                    .putInt("type_lock", Integer.getInteger("type_lock", 0)).commit();
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher: " + launch.getComponent().getClassName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // idle() runs the tasks already due without moving the clock forward, unlike
        // Overlays.idle.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View overlay : ((org.robolectric.shadows.ShadowWindowManagerImpl) shadowOf(windowManager)).getViews()) {
            ViewPager pager = overlay.findViewById(R.id.pager);
            if (pager == null) {
                continue; // the launcher's own window
            }
            System.out.println("lock overlay: page " + pager.getCurrentItem() + (pager.getCurrentItem() == 1 ? " (clock)" : ""));
            System.out.println("  time:  " + text(overlay, R.id.tvTime) + " " + text(overlay, R.id.tvFormat));
            System.out.println("  date:  " + text(overlay, R.id.tvDate));
            System.out.println("  slide: " + text(overlay, R.id.shimmer_tv));
            System.out.println("  operator: " + text(overlay, R.id.tvOperatorName) + ", battery: " + text(overlay, R.id.tvBattery));
            View keypad = overlay.findViewById(R.id.layout_passcodelock);
            View pad = overlay.findViewById(R.id.layout_padlock);
            // isShown is true only when the view and all its ancestors are visible, so a layout
            // hidden by its parent counts as absent.
            System.out.println("  passcode page: " + (keypad != null && keypad.isShown() ? "digit keypad"
                    : pad != null && pad.isShown() ? "colour pad" : "none, swipe to unlock"));
        }
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // A hidden view prints as blank, so the AM/PM label is empty in 24-hour mode.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }
}
