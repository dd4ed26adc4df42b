package com.prirovel.btslockscreen.Activity;

import android.animation.AnimatorListenerAdapter;

// The slide text's animator listener: the shimmer needs no action of its own
class SlideAnimationListener extends AnimatorListenerAdapter {

    SlideAnimationListener(LockNoPasscode activity) {
    }
}
