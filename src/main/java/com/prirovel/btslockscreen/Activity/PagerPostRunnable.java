package com.prirovel.btslockscreen.Activity;

// Opens the overlay on the clock page
class PagerPostRunnable implements Runnable {
    final LockNoPasscode activity;

    PagerPostRunnable(LockNoPasscode activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pager.setCurrentItem(1);
    }
}
