package com.prirovel.btslockscreen.Ulti;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the analytics service, which is not part of this project: an event is only
 * written to the log.
 */
public class EventLogger {

    public static void logEvent(Activity activity, String event) {
        Log.i("EventLogger", event + " (" + activity.getClass().getSimpleName() + ")");
    }
}
