package com.prirovel.btslockscreen.Activity;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

// Registered for call state: a ringing call takes the lock down so that it can be answered
class CallStateListener extends PhoneStateListener {
    final LockNoPasscode activity;

    CallStateListener(LockNoPasscode activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            activity.unlock();
        }
    }
}
