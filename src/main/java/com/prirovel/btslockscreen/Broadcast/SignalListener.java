package com.prirovel.btslockscreen.Broadcast;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

// A ringing call takes the lock down so that it can be answered
class SignalListener extends PhoneStateListener {
    final ScreenOn screenOn;

    SignalListener(ScreenOn screenOn) {
        this.screenOn = screenOn;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        ScreenOn.callStateFlag = state;
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            screenOn.unlock();
        }
    }
}
