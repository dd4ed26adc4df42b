/*
 * Robolectric tests of LockNoPasscode's overlay, found through Overlays.find. They cover the clock
 * page and the swipe to unlock, a background setting without a resource, a second instance, a
 * ringing call, the battery icons and the signal icon.
 */
package com.prirovel.btslockscreen.Activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.prirovel.btslockscreen.Overlays;
import com.prirovel.btslockscreen.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Calendar;

import static com.prirovel.btslockscreen.Overlays.drawableId;
import static com.prirovel.btslockscreen.Overlays.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockNoPasscodeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        Overlays.reset();
    }

    private View battery(View overlay, int level, boolean charging) {
        // Scale 100 makes the percent equal the level, and the status picks the charging or
        // discharging icon set.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, charging
                        ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING));
        // The broadcast is delivered asynchronously, so the test idles before reading the icon.
        Overlays.idle(10);
        return overlay.findViewById(R.id.imgBattery);
    }

    @Test
    public void showsClockPageAndSwipeToEmptyPageUnlocksAndFinishes() {
        // The controller is kept so that the activity can be destroyed at the end of the test.
        ActivityController<LockNoPasscode> controller = Robolectric.buildActivity(LockNoPasscode.class).setup();
        LockNoPasscode activity = controller.get();
        View overlay = find();
        ViewPager pager = overlay.findViewById(R.id.pager);
        // The overlay opens on page 1, the clock, not on the empty page 0.
        assertEquals(1, pager.getCurrentItem());
        // The time starts with the unpadded 24-hour hour and a colon, and the date ends with a
        // space and the day of the month.
        assertTrue(((TextView) overlay.findViewById(R.id.tvTime)).getText().toString()
                .startsWith(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":"));
        assertTrue(((TextView) overlay.findViewById(R.id.tvDate)).getText().toString()
                .endsWith(" " + Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
        assertEquals("slide to unlock", ((TextView) overlay.findViewById(R.id.shimmer_tv)).getText().toString());

        // Selecting page 0 removes the overlay and finishes the activity.
        pager.setCurrentItem(0);
        assertNull(find());
        assertTrue(activity.isFinishing());
        // the finished activity no longer hears calls
        controller.destroy();
        // Nothing is asserted here: the test only needs this ringing call to raise no exception
        // after the activity is destroyed.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
    }

    @Test
    public void unsetBackgroundUriStillShowsTheOverlay() {
        // A background image id together with background_resource_boolean set to false still
        // yields an overlay.
        app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("imageid", "1").commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("background_resource_boolean", false).commit();
        Robolectric.buildActivity(LockNoPasscode.class).setup();
        assertNotNull(find());
    }

    @Test
    public void secondInstanceWhileOverlayShowsAddsNothing() {
        LockNoPasscode first = Robolectric.buildActivity(LockNoPasscode.class).setup().get();
        // The second activity adds no overlay: once the first activity unlocks, find returns null,
        // so none remains.
        Robolectric.buildActivity(LockNoPasscode.class).setup();
        first.unlock();
        assertNull(find());
    }

    @Test
    public void ringingCallTakesTheLockDown() {
        LockNoPasscode activity = Robolectric.buildActivity(LockNoPasscode.class).setup().get();
        // A ringing call on its own removes the overlay and finishes the activity.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertNull(find());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void batteryBroadcastSetsBucketPercentAndChargingIcon() {
        Robolectric.buildActivity(LockNoPasscode.class).setup();
        View overlay = find();
        // The battery icons go up in tens and round up: 10 shows battery_10, but 11 already shows
        // battery_20.
        assertEquals(R.drawable.battery_10, drawableId(battery(overlay, 10, false)));
        // While discharging, the charging image is hidden.
        assertEquals(View.GONE, overlay.findViewById(R.id.imgCharging).getVisibility());
        assertEquals(R.drawable.battery_20, drawableId(battery(overlay, 11, false)));
        assertEquals("11%", ((TextView) overlay.findViewById(R.id.tvBattery)).getText().toString());
        // Charging switches to green icons: 90 shows battery_90_green, and 91 goes past it to
        // battery_full_green.
        assertEquals(R.drawable.battery_90_green, drawableId(battery(overlay, 90, true)));
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.imgCharging).getVisibility());
        assertEquals(R.drawable.battery_full_green, drawableId(battery(overlay, 91, true)));
    }

    @Test
    public void serviceStateChangeSetsSignalIcon() {
        Robolectric.buildActivity(LockNoPasscode.class).setup();
        View signal = find().findViewById(R.id.imgSignal);
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // rssi -100 dBm is GSM level 2 of 0-4
        telephony.setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(-100, 0, 0),
                new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr()));
        // In service with GSM level 2, the level is 2 + 1 = 3, so the icon is phone_signal_3.
        ServiceState state = new ServiceState();
        state.setState(ServiceState.STATE_IN_SERVICE);
        telephony.setServiceState(state);
        assertEquals(R.drawable.phone_signal_3, drawableId(signal));

        state = new ServiceState();
        state.setState(ServiceState.STATE_OUT_OF_SERVICE);
        // Out of service drops the icon to phone_signal_1 whatever the strength.
        telephony.setServiceState(state);
        assertEquals(R.drawable.phone_signal_1, drawableId(signal));
    }
}
