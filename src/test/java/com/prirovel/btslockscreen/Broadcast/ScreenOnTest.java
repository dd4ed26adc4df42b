/*
 * Exercises the screen-off receiver and the lock overlay it puts in the window manager. Covered
 * are the clock page, swipe to unlock, vibration and sound, the digit keypad, the colour pad,
 * battery and time updates, background images, failed window adds and incoming calls. Each test
 * starts from a launched settings activity and reaches the overlay through screenOff() or
 * withPasscode(). Those helpers send the broadcast, run the main looper and return the window
 * holding the pager. reset() clears the app's static overlay state after each test.
 */
package com.prirovel.btslockscreen.Broadcast;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovel.btslockscreen.Activity.LockHasPasscode;
import com.prirovel.btslockscreen.Activity.SettingActivity;
import com.prirovel.btslockscreen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import static com.prirovel.btslockscreen.Overlays.drawableId;
import static com.prirovel.btslockscreen.Overlays.find;
import static com.prirovel.btslockscreen.Overlays.idle;
import static com.prirovel.btslockscreen.Overlays.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenOnTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void startApp() {
        // The application and preferences are fetched per test, because each Robolectric test gets
        // a fresh application.
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The settings activity is launched before anything else, and every screen-off broadcast
        // in these tests relies on it having run.
        Robolectric.buildActivity(SettingActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
    }

    @After
    public void reset() {
        com.prirovel.btslockscreen.Overlays.reset();
    }

    /**
     * Returns the overlay window after 100 ms of looper time, or null when the receiver showed
     * nothing.
     */
    private View screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(100);
        return find();
    }

    /**
     * Stores passcode 1234 with the given lock type, 0 for the digit keypad and 1 for the colour
     * pad. commit() makes these writes land before the broadcast is sent.
     */
    private View withPasscode(int typeLock) {
        prefs.edit().putBoolean("enable_passcode", true).putString("passcode", "1234").putInt("type_lock", typeLock).commit();
        return screenOff();
    }

    private static String text(View overlay, int id) {
        return ((TextView) overlay.findViewById(id)).getText().toString();
    }

    private static void press(View overlay, int... buttons) {
        for (int button : buttons) {
            overlay.findViewById(button).performClick();
        }
    }

    @Test
    public void screenOffShowsClockPageAndSwipeToEmptyPageUnlocks() {
        View overlay = screenOff();
        ViewPager pager = overlay.findViewById(R.id.pager);
        // Page 1 is the clock. Page 0 is the one whose selection unlocks.
        assertEquals(1, pager.getCurrentItem());
        Calendar now = Calendar.getInstance();
        // time_format is unset here, so the clock uses 24-hour time: at 14:05 the text starts with
        // "14:".
        assertTrue(text(overlay, R.id.tvTime).startsWith(now.get(Calendar.HOUR_OF_DAY) + ":"));
        // On the 7th of a month, the date text ends with " 7".
        assertTrue(text(overlay, R.id.tvDate).endsWith(" " + now.get(Calendar.DAY_OF_MONTH)));
        assertEquals("slide to unlock", text(overlay, R.id.shimmer_tv));

        pager.setCurrentItem(0);
        assertNull(find());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // the clock and battery receiver goes with the overlay
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).isEmpty());
    }

    @Test
    public void overlayThatFailedToAttachIsBuiltAfreshOnTheNextScreenOff() {
        // Every call on this proxy throws BadTokenException, as a refused window add does.
        WindowManager refusing = (WindowManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    throw new WindowManager.BadTokenException("permission denied for window type");
                });
        // The receiver is called directly with a context that returns the refusing proxy only for
        // WINDOW_SERVICE and real services for everything else.
        ScreenOn.getInstance().onReceive(new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return WINDOW_SERVICE.equals(name) ? refusing : super.getSystemService(name);
            }
        }, new Intent(Intent.ACTION_SCREEN_OFF));
        // The next normal screen-off still builds an overlay with a keypad. Exactly one TIME_TICK
        // receiver is registered, so the failed attempt left no extra receiver behind.
        assertNotNull(withPasscode(0).findViewById(R.id.btn1));
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size());
    }

    @Test
    public void unlockVibratesAndPlaysItsSoundOnlyAsSet() {
        prefs.edit().putBoolean("enable_vibrate", false).commit();
        // Registers the unlock sound's resource URI with a 100 ms duration so the shadow player
        // accepts that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.unlock),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects every shadow player as it is created, so the sound started at unlock can be
        // inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ((ViewPager) screenOff().findViewById(R.id.pager)).setCurrentItem(0);
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // With vibration turned off, the first player still plays R.raw.unlock and is in the
        // started state.
        assertEquals(R.raw.unlock, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void nothingIsShownWhenLockIsOffOrPasscodeScreenIsOpen() {
        // With activate_lock false, no overlay appears.
        prefs.edit().putBoolean("activate_lock", false).commit();
        assertNull(screenOff());
        prefs.edit().putBoolean("activate_lock", true).commit();
        // isShowing set to true stands for the passcode screen being open, so no overlay appears
        // even with a passcode stored.
        LockHasPasscode.isShowing = true;
        assertNull(withPasscode(0));
    }

    @Test
    public void rightDigitsUnlock() {
        View overlay = withPasscode(0);
        // type_lock 0 shows the digit keypad.
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.layout_passcodelock).getVisibility());
        press(overlay, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4);
        assertNull(find());
    }

    @Test
    public void wrongDigitsShowTryAgainThenClearAfterOneSecond() {
        View overlay = withPasscode(0);
        // The stored digits in reverse order make a wrong entry.
        press(overlay, R.id.btn4, R.id.btn3, R.id.btn2, R.id.btn1);
        assertEquals(app.getString(R.string.try_again), text(overlay, R.id.tvTitle));
        // An animation is set on the first dot.
        assertNotNull(overlay.findViewById(R.id.lock_passcode_dot0).getAnimation());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // One second later, the title goes back to the prompt and the dots are hollow again.
        idle(1000);
        assertEquals(app.getString(R.string.enter_passcode), text(overlay, R.id.tvTitle));
        assertEquals(R.drawable.passcode_dot_hollow, drawableId(overlay.findViewById(R.id.lock_passcode_dot0)));
        // the entry was cleared: the right four digits now unlock
        press(overlay, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4);
        assertNull(find());
    }

    @Test
    public void cancelDeletesLastDigitAndOnEmptyEntryReturnsToClock() {
        View overlay = withPasscode(0);
        ViewPager pager = overlay.findViewById(R.id.pager);
        // Moves to page 0 before typing on the keypad.
        pager.setCurrentItem(0);
        // Two digits followed by one cancel leave one digit: dot 0 solid and dot 1 hollow.
        press(overlay, R.id.btn1, R.id.btn2, R.id.btnCancel);
        assertEquals(R.drawable.passcode_dot_soild, drawableId(overlay.findViewById(R.id.lock_passcode_dot0)));
        assertEquals(R.drawable.passcode_dot_hollow, drawableId(overlay.findViewById(R.id.lock_passcode_dot1)));
        // The first cancel removes the last digit. The second, on an empty entry, sends the pager
        // back to the clock page while the overlay stays.
        press(overlay, R.id.btnCancel, R.id.btnCancel);
        // Lets the pager's move to page 1 run before it is checked.
        idle(10);
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(find());
    }

    /**
     * Counts the pads not showing pad_inactive and requires between one and three of the nine to
     * be lit.
     */
    private static void assertLitPads(View overlay) {
        int lit = 0;
        for (int pad : new int[]{R.id.imgColor1, R.id.imgColor2, R.id.imgColor3, R.id.imgColor4,
                R.id.imgColor5, R.id.imgColor6, R.id.imgColor7, R.id.imgColor8, R.id.imgColor9}) {
            lit += drawableId(overlay.findViewById(pad)) == R.drawable.pad_inactive ? 0 : 1;
        }
        assertTrue(lit >= 1 && lit <= 3);
    }

    @Test
    public void colourPadLightsTouchedPadsShufflesAndUnlocks() {
        // type_lock 1 shows the colour pad and hides the keypad.
        View overlay = withPasscode(1);
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.layout_padlock).getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.layout_passcodelock).getVisibility());
        // Lets the first lighting of the pads run.
        idle(10);
        assertLitPads(overlay);
        // touch() sends only ACTION_DOWN. That lights pad 1 blue and leaves pad 2 inactive.
        touch(overlay.findViewById(R.id.imgColor1));
        assertEquals(R.drawable.blue_highlight, drawableId(overlay.findViewById(R.id.imgColor1)));
        assertEquals(R.drawable.pad_inactive, drawableId(overlay.findViewById(R.id.imgColor2)));

        // After two seconds the pads are lit again, still one to three of them.
        idle(2000);
        assertLitPads(overlay);

        // With passcode 1234, pads 1 through 4 touched in order unlock, even though the pads were
        // relit in between.
        touch(overlay.findViewById(R.id.imgColor2));
        touch(overlay.findViewById(R.id.imgColor3));
        touch(overlay.findViewById(R.id.imgColor4));
        assertNull(find());
    }

    @Test
    public void batteryAndTimeBroadcastsUpdateTheFirstOverlay() {
        // time_format true selects 12-hour time with an AM/PM label.
        prefs.edit().putBoolean("time_format", true).commit();
        View overlay = screenOff();
        // Battery at 50 of 100 and charging.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        ((TextView) overlay.findViewById(R.id.tvTime)).setText("");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle(10);
        // At 50 % while charging, the icon is battery_50_green, the text reads "50%" and the
        // charging image is visible.
        assertEquals(R.drawable.battery_50_green, drawableId(overlay.findViewById(R.id.imgBattery)));
        assertEquals("50%", text(overlay, R.id.tvBattery));
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.imgCharging).getVisibility());
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // In 12-hour time, hour 0 reads 12 and hour 15 reads "3:".
        assertTrue(text(overlay, R.id.tvTime).startsWith((hour % 12 == 0 ? 12 : hour % 12) + ":"));
        assertEquals(hour >= 12 ? "PM" : "AM", text(overlay, R.id.tvFormat));
    }

    private String pictureFile() throws Exception {
        // Writes a 30 by 20 black PNG to a temp file. The two sizes tell the two background paths
        // apart in the assertions below.
        File file = File.createTempFile("background", ".png");
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    private static Bitmap bitmap(View overlay, int id) {
        Drawable drawable = ((ImageView) overlay.findViewById(id)).getDrawable();
        // Returns null until a bitmap drawable is set, which lets the loop below poll for it.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    @Test
    public void backgroundIsThePictureFileOrTheChosenOneLoadedWithGlide() throws Exception {
        // The "pref" file is separate from the default preferences, and both are read here.
        SharedPreferences pref = app.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // imageid "0" makes the overlay decode ImagePath directly, so the background is 30 pixels
        // wide.
        pref.edit().putString("imageid", "0").putString("ImagePath", pictureFile()).commit();
        View overlay = screenOff();
        assertEquals(30, bitmap(overlay, R.id.imgBackground).getWidth());
        ((ViewPager) overlay.findViewById(R.id.pager)).setCurrentItem(0);

        // imageid "1" switches to the path in background_resource_id, loaded by Glide into the
        // blurred view.
        pref.edit().putString("imageid", "1").commit();
        prefs.edit().putString("background_resource_id", pictureFile()).commit();
        overlay = withPasscode(0);
        // Glide decodes off the main thread, so the loop polls up to 100 times, sleeping 50 ms and
        // running the looper each time, about five seconds in all.
        for (int wait = 0; wait < 100 && bitmap(overlay, R.id.imgBackgroundBlur) == null; wait++) {
            Thread.sleep(50);
            idle(10);
        }
        // Height 20 shows the picture file was loaded.
        assertEquals(20, bitmap(overlay, R.id.imgBackgroundBlur).getHeight());
    }

    @Test
    public void unsetBackgroundUriStillShowsTheOverlay() {
        // imageid "1" with background_resource_boolean false and no background_resource_id set
        // must still show the overlay.
        app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("imageid", "1").commit();
        prefs.edit().putBoolean("background_resource_boolean", false).commit();
        assertNotNull(screenOff());
    }

    @Test
    public void ringingCallTakesTheLockDown() {
        screenOff();
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // A ringing call removes the overlay within 10 ms.
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle(10);
        assertNull(find());
        // once unlocked, a later call neither vibrates nor unlocks again
        idle(300);
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }
}
