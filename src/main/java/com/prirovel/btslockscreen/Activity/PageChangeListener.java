/*
 * Pager listener for LockNoPasscode: onPageSelected calls the activity's unlock only for position
 * 0, while selecting the clock page, 1, does nothing.
 */
package com.prirovel.btslockscreen.Activity;

import android.support.v4.view.ViewPager;

// Swiping to page 0, the empty page, unlocks
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final LockNoPasscode activity;

    PageChangeListener(LockNoPasscode activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            activity.unlock();
        }
    }
}
