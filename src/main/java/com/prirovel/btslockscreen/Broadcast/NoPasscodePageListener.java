package com.prirovel.btslockscreen.Broadcast;

import android.support.v4.view.ViewPager;

// Without a passcode, swiping to page 0, the empty page, unlocks
class NoPasscodePageListener extends ViewPager.SimpleOnPageChangeListener {
    final ScreenOn screenOn;

    NoPasscodePageListener(ScreenOn screenOn) {
        this.screenOn = screenOn;
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            screenOn.unlock();
        }
    }
}
