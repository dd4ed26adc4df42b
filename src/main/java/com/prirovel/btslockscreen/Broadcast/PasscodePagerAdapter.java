package com.prirovel.btslockscreen.Broadcast;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

// Page 0 is passcodePage (the keypad, or view_null without a passcode), page 1 is clockPage
class PasscodePagerAdapter extends PagerAdapter {
    final ScreenOn screenOn;

    PasscodePagerAdapter(ScreenOn screenOn, Context context) {
        this.screenOn = screenOn;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pages are read here, not in the constructor: setupNoPasscodeScreen inflates them
        // after setting the adapter.
        View page = position == 0 ? screenOn.passcodePage : screenOn.clockPage;
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
