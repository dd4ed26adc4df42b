/*
 * Animates the colour pad: each run picks three pad indices and three highlight drawables at
 * random from the fragment's shared arrays, lights those pads, blanks every other pad, then
 * reposts itself on the fragment's handler.
 */
package com.prirovel.btslockscreen.fragments;

import com.prirovel.btslockscreen.R;

import java.util.Random;

// Lights three random pads in random colours every 500 ms
class ColorShuffleRunnable implements Runnable {
    final PasscodeFragment fragment;

    ColorShuffleRunnable(PasscodeFragment passcodeFragment) {
        fragment = passcodeFragment;
    }

    @Override
    public void run() {
        Random random = new Random();
        int ranColorPad1 = random.nextInt(fragment.colorViews.length);
        int ranColorPad2 = random.nextInt(fragment.colorViews.length);
        int ranColorPad3 = random.nextInt(fragment.colorViews.length);
        int ranColor1 = random.nextInt(fragment.highlightDrawables.length);
        int ranColor2 = random.nextInt(fragment.highlightDrawables.length);
        int ranColor3 = random.nextInt(fragment.highlightDrawables.length);

        int i = fragment.colorViews.length;
        fragment.colorViews[ranColorPad1].setImageResource(fragment.highlightDrawables[ranColor1]);
        fragment.colorViews[ranColorPad2].setImageResource(fragment.highlightDrawables[ranColor2]);
        fragment.colorViews[ranColorPad3].setImageResource(fragment.highlightDrawables[ranColor3]);
        // Chosen indices may repeat, so fewer than three pads can end up lit; the loop walks from
        // the last index down to 0 and skips any chosen pad.
        while (i-- != 0) {
            if (i != ranColorPad1 && i != ranColorPad2 && i != ranColorPad3) {
                fragment.colorViews[i].setImageResource(R.drawable.pad_inactive);
            }
        }
        // Keeps looping until resetPad clears the handler's queue.
        fragment.handler.postDelayed(this, 500);
    }
}
