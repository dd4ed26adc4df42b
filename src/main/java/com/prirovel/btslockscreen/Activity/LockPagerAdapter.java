package com.prirovel.btslockscreen.Activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

// Page 0 is the empty nullView, page 1 the clock
class LockPagerAdapter extends PagerAdapter {
    final LockNoPasscode activity;

    LockPagerAdapter(LockNoPasscode activity, Context context) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pages are read here, not in the constructor: onCreate inflates them after setting
        // the adapter.
        View page = position == 0 ? activity.nullView : activity.lockFragmentView;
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
