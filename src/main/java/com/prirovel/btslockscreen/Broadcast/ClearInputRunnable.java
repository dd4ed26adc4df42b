package com.prirovel.btslockscreen.Broadcast;

// Clears a wrong entry 1 s after it was made
class ClearInputRunnable implements Runnable {
    final ScreenOn screenOn;

    ClearInputRunnable(ScreenOn screenOn) {
        this.screenOn = screenOn;
    }

    @Override
    public void run() {
        screenOn.resetInput();
    }
}
