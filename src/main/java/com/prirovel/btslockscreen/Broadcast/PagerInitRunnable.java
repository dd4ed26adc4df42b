package com.prirovel.btslockscreen.Broadcast;

// Opens the overlay on the clock page
class PagerInitRunnable implements Runnable {
    final ScreenOn screenOn;

    PagerInitRunnable(ScreenOn screenOn) {
        this.screenOn = screenOn;
    }

    @Override
    public void run() {
        screenOn.lockPager.setCurrentItem(1);
    }
}
