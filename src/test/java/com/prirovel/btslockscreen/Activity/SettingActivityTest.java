/*
 * Robolectric tests that start the settings activity the way a launcher would, then check its
 * preference list, the passcode screen it opens, and the lock overlay that a screen-off broadcast
 * adds. Most tests call launch(), which resolves the launcher intent from the manifest and runs
 * the activity through create, start and resume. reset() runs after each test to clear the static
 * overlay state. Without it, one test's window manager or receiver instance would carry into the
 * next test.
 */
package com.prirovel.btslockscreen.Activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.prirovel.btslockscreen.Overlays;
import com.prirovel.btslockscreen.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * These are the default shared preferences the app itself reads, so what a test writes here is
     * what the code under test sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @After
    public void reset() {
        // The overlay state is held in static fields, so it is cleared here or the next test would
        // find this test's receiver and window still set.
        Overlays.reset();
    }

    private PreferenceActivity launch() {
        // The launcher intent comes from the manifest, so this fails if the manifest lists no
        // launcher activity for the package.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SettingActivity.class, launch).setup().get();
    }

    /**
     * Scans every list position and clicks each preference whose key matches. An absent key clicks
     * nothing, so a later assertion fails instead.
     */
    private static void click(PreferenceActivity settings, String key) {
        ListView list = settings.getListView();
        for (int position = 0; position < list.getCount(); position++) {
            if (key.equals(((Preference) list.getItemAtPosition(position)).getKey())) {
                list.performItemClick(null, position, 0);
            }
        }
    }

    @Test
    public void typeLockIsStoredAsIntThatScreenOffReads() {
        PreferenceActivity settings = launch();
        // The key is the failure message, so a missing preference is named in the report.
        for (String key : new String[]{"activate_lock", "enable_passcode", "time_format", "enable_vibrate", "enable_sound", "unock_text"}) {
            assertNotNull(key, settings.findPreference(key));
        }
        // the list's dialog hands the picked entry's value to the change listener
        Preference typeLock = settings.findPreference("type_lock");
        // The change listener gets the string "1", as the list's dialog would pass it. The next
        // assertion proves it is stored as the int 1, not as a string.
        typeLock.getOnPreferenceChangeListener().onPreferenceChange(typeLock, "1");
        assertEquals(1, prefs.getInt("type_lock", 0));

        // commit() writes at once, so the receiver sees the passcode when the broadcast arrives.
        prefs.edit().putBoolean("enable_passcode", true).putString("passcode", "1234").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Runs 100 ms of main-looper tasks so the overlay window is added before it is looked up.
        Overlays.idle(100);
        // With type_lock stored as 1, the colour pad is the visible lock.
        assertEquals(View.VISIBLE, Overlays.find().findViewById(R.id.layout_padlock).getVisibility());
    }

    @Test
    public void passcodeEntryWithNoneStoredSetsNewPasscodeAtOnce() {
        PreferenceActivity settings = launch();
        click(settings, "change_passcode");
        Intent started = shadowOf(settings).getNextStartedActivity();
        // The passcode screen is started with request code 1243.
        assertEquals(1243, started.getIntExtra("request_code", 0));

        Activity passcode = Robolectric.buildActivity(LockHasPasscode.class, started).setup().get();
        // No passcode is stored yet, so entering 5050 once saves it without asking for
        // confirmation.
        for (int button : new int[]{R.id.btn5, R.id.btn0, R.id.btn5, R.id.btn0}) {
            passcode.findViewById(button).performClick();
        }
        assertEquals("5050", prefs.getString("passcode", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(passcode).getResultCode());
    }

    @Test
    public void settingsOpenedTwiceArmOneOverlayThatTheSwipeTakesDown() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A first settings activity is created and destroyed before a second launch. Both runs
        // together must still produce only one lock window.
        Robolectric.buildActivity(SettingActivity.class, launch).setup().destroy();
        launch();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Overlays.idle(100);
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Only windows that contain the pager are counted, so the activity's own window is left
        // out.
        assertEquals(1, ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews().stream()
                .filter(view -> view.findViewById(R.id.pager) != null).count());

        ((ViewPager) Overlays.find().findViewById(R.id.pager)).setCurrentItem(0);
        // Paging to item 0 removes the overlay window.
        assertNull(Overlays.find());
    }
}
