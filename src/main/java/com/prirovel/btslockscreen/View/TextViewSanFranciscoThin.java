/*
 * TextView that loads the thin display font straight from assets when it is constructed, so every
 * instance creates its own Typeface instead of using LockUtils.
 */
package com.prirovel.btslockscreen.View;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewSanFranciscoThin extends TextView {

    public TextViewSanFranciscoThin(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SanFranciscoDisplay-Thin.ttf"));
    }
}
