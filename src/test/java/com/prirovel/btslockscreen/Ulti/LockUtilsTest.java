/*
 * Checks LockUtils' day and month names at both ends of their ranges, and checks BlurUtil on a
 * bitmap whose left half is black and right half white. The blur must keep the size and the far
 * edges, mix colours at the boundary and leave the input bitmap unchanged.
 */
package com.prirovel.btslockscreen.Ulti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class LockUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dayAndMonthNamesCoverTheirWholeRanges() {
        // Days take Calendar constants from SUNDAY to SATURDAY, but months are numbered 1 to 12,
        // not Calendar's 0-based months.
        assertEquals("Sunday", LockUtils.getDayOfWeekName(context, Calendar.SUNDAY));
        assertEquals("Saturday", LockUtils.getDayOfWeekName(context, Calendar.SATURDAY));
        assertEquals("January", LockUtils.getMonthName(context, 1));
        assertEquals("December", LockUtils.getMonthName(context, 12));
    }

    @Test
    public void blurSoftensASharpEdgeAndKeepsTheSize() {
        Bitmap sharp = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 10; y++) {
                sharp.setPixel(x, y, x < 20 ? Color.BLACK : Color.WHITE);
            }
        }
        Bitmap blurred = BlurUtil.blur(context, sharp, 4);
        assertEquals(40, blurred.getWidth());
        assertEquals(10, blurred.getHeight());
        // Columns 0 and 39 are far more than the radius of 4 from the boundary at column 20, so
        // they stay pure black and pure white.
        assertEquals(Color.BLACK, blurred.getPixel(0, 5));
        assertEquals(Color.WHITE, blurred.getPixel(39, 5));
        // Column 19 sits next to the boundary and picks up some white, so its red value lands
        // strictly between 0 and 255.
        int edge = Color.red(blurred.getPixel(19, 5));
        assertNotEquals(0, edge);
        assertNotEquals(255, edge);
        // The source bitmap keeps its black pixel, so blur returns a new bitmap rather than
        // writing into its input.
        assertEquals(Color.BLACK, sharp.getPixel(19, 5));
    }
}
