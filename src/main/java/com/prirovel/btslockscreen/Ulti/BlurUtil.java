package com.prirovel.btslockscreen.Ulti;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Box blur in plain Java on the bitmap's pixels: each pixel becomes the mean of the pixels within
 * radius along a row, then along a column.
 */
public class BlurUtil {

    public static Bitmap blur(Context context, Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] rowBlurred = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            blurLine(pixels, rowBlurred, y * width, 1, width, radius);
        }
        for (int x = 0; x < width; x++) {
            blurLine(rowBlurred, pixels, x, width, height, radius);
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Blurs length pixels of in, starting at start and step apart, into the same places of out.
     */
    private static void blurLine(int[] in, int[] out, int start, int step, int length, int radius) {
        // sums[channel][i] holds the sum of that ARGB channel over the first i pixels
        int[][] sums = new int[4][length + 1];
        for (int i = 0; i < length; i++) {
            int color = in[start + i * step];
            for (int channel = 0; channel < 4; channel++) {
                sums[channel][i + 1] = sums[channel][i] + ((color >>> (channel * 8)) & 0xFF);
            }
        }
        for (int i = 0; i < length; i++) {
            int from = Math.max(0, i - radius);
            int to = Math.min(length, i + radius + 1);
            int color = 0;
            for (int channel = 0; channel < 4; channel++) {
                color |= ((sums[channel][to] - sums[channel][from]) / (to - from)) << (channel * 8);
            }
            out[start + i * step] = color;
        }
    }
}
