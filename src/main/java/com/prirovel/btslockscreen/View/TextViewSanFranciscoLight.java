/*
 * TextView that takes the light font from LockUtils.getTypeface. Its only constructor takes
 * attributes, which is how layout inflation builds it.
 */
package com.prirovel.btslockscreen.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.prirovel.btslockscreen.Ulti.LockUtils;

public class TextViewSanFranciscoLight extends TextView {

    public TextViewSanFranciscoLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(LockUtils.getTypeface(context));
    }
}
