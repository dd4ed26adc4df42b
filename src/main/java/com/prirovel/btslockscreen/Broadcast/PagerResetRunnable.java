package com.prirovel.btslockscreen.Broadcast;

// Cancel on an empty entry goes back to the clock page
class PagerResetRunnable implements Runnable {
    final ScreenOn screenOn;

    PagerResetRunnable(ScreenOn screenOn) {
        this.screenOn = screenOn;
    }

    @Override
    public void run() {
        screenOn.lockPager.setCurrentItem(1);
    }
}
