/*
 * Passes a tall red background and a small black code through drawStyleQRcode with a code info. It
 * checks the result's size and the colour at a few chosen points.
 */
package com.android.dazhihui.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeBitmapUtilTest {

    /**
     * Makes a new bitmap of the given size, filled with one colour.
     */
    private static Bitmap filled(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    @Test
    public void shareImageIsSquareAtBackgroundWidthWithCodeScaledIntoPlace() {
        QRCodeInfo info = new QRCodeInfo();
        info.outer = 300;
        info.inner = 100;
        info.x = 10;
        info.y = 10;
        // The result is square at the background's width, 600 by 600, even though the background
        // is 900 tall.
        Bitmap out = QRCodeBitmapUtil.drawStyleQRcode(filled(600, 900, Color.RED), filled(50, 50, Color.BLACK), info);
        assertEquals(600, out.getWidth());
        assertEquals(600, out.getHeight());
        // zoom 2: the code covers 20..222 on each axis, the background shows outside it
        assertEquals(Color.BLACK, out.getPixel(100, 100));
        // Point (5,5) lies before the code's start and (300,300) past its end, so both show the
        // red background.
        assertEquals(Color.RED, out.getPixel(5, 5));
        assertEquals(Color.RED, out.getPixel(300, 300));
    }
}
