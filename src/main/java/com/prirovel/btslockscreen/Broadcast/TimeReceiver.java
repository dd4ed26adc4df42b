/*
 * Receiver for ScreenOn's overlay: tick and time-zone broadcasts redraw the clock through
 * updateClock, and battery broadcasts set the icon, the percent text and the charging view
 * together.
 */
package com.prirovel.btslockscreen.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

// Keeps the overlay's clock and battery up to date
class TimeReceiver extends BroadcastReceiver {
    final ScreenOn screenOn;

    TimeReceiver(ScreenOn screenOn) {
        this.screenOn = screenOn;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_TIME_TICK.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            screenOn.updateClock();
        } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // Multiplying before dividing keeps the fraction: level 45 of scale 50 gives 4500 / 50
            // = 90%, and with no level extra the result is 0%.
            int percent = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                    / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery counts as charging, so the charging view stays visible once the
            // battery is full.
            boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;
            screenOn.updateBatteryIcon(charging, percent);
            screenOn.batteryText.setText(percent + "%");
            screenOn.chargingView.setVisibility(charging ? View.VISIBLE : View.GONE);
        }
    }
}
