/*
 * Static helpers for the lock screen: the light font, a Wi-Fi check, weekday and month names for
 * the locale, and vibration, sound and shake feedback. None of them keeps state between calls.
 */
package com.prirovel.btslockscreen.Ulti;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import java.text.DateFormatSymbols;

public class LockUtils {

    public static Typeface getTypeface(Context context) {
        // Each call loads a new Typeface from the assets.
        return Typeface.createFromAsset(context.getAssets(), "fonts/SanFranciscoText-Light.ttf");
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // False when the system has no Wi-Fi network info, or when that network is not connected.
        return wifi != null && wifi.isConnected();
    }

    /**
     * dayOfWeek is a Calendar.DAY_OF_WEEK value, Calendar.SUNDAY (1) to Calendar.SATURDAY (7).
     */
    public static String getDayOfWeekName(Context context, int dayOfWeek) {
        // getWeekdays is indexed by the Calendar constants and leaves index 0 unused, so dayOfWeek
        // is used as it is: 2 gives Monday's name in the current locale.
        return DateFormatSymbols.getInstance(context.getResources().getConfiguration().locale).getWeekdays()[dayOfWeek];
    }

    /**
     * month runs from 1 (January) to 12 (December).
     */
    public static String getMonthName(Context context, int month) {
        // getMonths puts January at index 0, so month 12 reads index 11.
        return DateFormatSymbols.getInstance(context.getResources().getConfiguration().locale).getMonths()[month - 1];
    }

    public static void vibrate(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
    }

    public static void playSound(Context context, int rawId) {
        MediaPlayer player = MediaPlayer.create(context, rawId);
        // create returns null when the sound can't be opened
        if (player != null) {
            player.start();
        }
    }

    public static void shakeViews(Context context, View... views) {
        for (View view : views) {
            // Moves each view up to 20 px either way, and CycleInterpolator(4) makes four swings
            // within the 500 ms.
            Animation shake = new TranslateAnimation(0, 20, 0, 0);
            shake.setDuration(500);
            shake.setInterpolator(new CycleInterpolator(4));
            view.startAnimation(shake);
        }
    }
}
