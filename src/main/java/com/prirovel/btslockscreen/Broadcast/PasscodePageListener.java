package com.prirovel.btslockscreen.Broadcast;

import android.support.v4.view.ViewPager;

// Page 0 of the passcode overlay is the keypad, which only the right passcode gets through, so
// changing page does not unlock.
class PasscodePageListener extends ViewPager.SimpleOnPageChangeListener {

    PasscodePageListener(ScreenOn screenOn) {
    }
}
