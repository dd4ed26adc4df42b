/*
 * Redraws the dots for the fragment's current buffer by calling checkPasscode when run.
 */
package com.prirovel.btslockscreen.fragments;

class ResetInputRunnable implements Runnable {
    final PasscodeFragment fragment;

    ResetInputRunnable(PasscodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.checkPasscode();
    }

}
