/*
 * Turns each service-state change into a signal icon level for LockNoPasscode, reading the
 * strength from the activity's phoneManager because this callback carries none.
 */
package com.prirovel.btslockscreen.Activity;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

// Shows the signal level on every service-state change
class ServiceStateListener extends PhoneStateListener {
    final LockNoPasscode activity;

    ServiceStateListener(LockNoPasscode activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        SignalStrength signalStrength = activity.phoneManager.getSignalStrength();
        // Out of service, or no reading at all, shows the lowest level, 1, even if the last
        // strength reading was high.
        if (signalStrength == null || serviceState.getState() != ServiceState.STATE_IN_SERVICE) {
            activity.setSignalLevel(1);
        } else {
            // getLevel is 0 to 4, setSignalLevel takes 1 to 5
            activity.setSignalLevel(signalStrength.getLevel() + 1);
        }
    }
}
