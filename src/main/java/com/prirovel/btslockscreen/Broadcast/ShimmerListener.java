package com.prirovel.btslockscreen.Broadcast;

import android.animation.AnimatorListenerAdapter;

// The slide text's animator listener: the shimmer needs no action of its own
class ShimmerListener extends AnimatorListenerAdapter {

    ShimmerListener(ScreenOn screenOn) {
    }
}
