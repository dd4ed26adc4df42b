/*
 * Self-repeating step on ScreenOn's handler that redraws the colour pads, using its colorViews and
 * highlightColors arrays.
 */
package com.prirovel.btslockscreen.Broadcast;

import com.prirovel.btslockscreen.R;

import java.util.Random;

// Lights three random pads in random colours every 500 ms, as fragments.ColorShuffleRunnable does
// for PasscodeFragment
class ColorShuffleRunnable implements Runnable {
    final ScreenOn screenOn;

    ColorShuffleRunnable(ScreenOn screenOn) {
        this.screenOn = screenOn;
    }

    @Override
    public void run() {
        Random random = new Random();
        // Every pad goes dark first, so only this round's picks stay lit.
        for (int pad = 0; pad < screenOn.colorViews.length; pad++) {
            screenOn.colorViews[pad].setImageResource(R.drawable.pad_inactive);
        }
        // Picks can repeat, so one to three pads end up lit.
        for (int lit = 0; lit < 3; lit++) {
            int pad = random.nextInt(screenOn.colorViews.length);
            int color = screenOn.highlightColors[random.nextInt(screenOn.highlightColors.length)];
            screenOn.colorViews[pad].setImageResource(color);
        }
        // Reposting keeps the shuffle going until this runnable is removed from the handler.
        screenOn.handler.postDelayed(this, 500);
    }
}
