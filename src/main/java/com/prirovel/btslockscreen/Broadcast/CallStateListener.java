package com.prirovel.btslockscreen.Broadcast;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

// A ringing call takes the lock down so that it can be answered
class CallStateListener extends PhoneStateListener {
    final ScreenOn screenOn;

    CallStateListener(ScreenOn screenOn) {
        this.screenOn = screenOn;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        ScreenOn.callState = state;
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            screenOn.unlock();
        }
    }
}
