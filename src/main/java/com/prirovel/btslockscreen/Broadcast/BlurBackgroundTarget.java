/*
 * Glide target for ScreenOn: when the bitmap arrives, BlurUtil box-blurs it with radius 20 and the
 * result is shown in the blurred background view.
 */
package com.prirovel.btslockscreen.Broadcast;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.prirovel.btslockscreen.Ulti.BlurUtil;

// Receives the chosen background from Glide and shows its blurred copy
class BlurBackgroundTarget extends SimpleTarget<Bitmap> {
    final ScreenOn screenOn;

    BlurBackgroundTarget(ScreenOn screenOn) {
        this.screenOn = screenOn;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
        // BlurUtil draws into a new bitmap, so Glide's bitmap is left unchanged.
        screenOn.blurredBackgroundView.setImageBitmap(BlurUtil.blur(screenOn.context, bitmap, 20));
    }
}
