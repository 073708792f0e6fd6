/*
 * Draws a newly built minute-chart frame, with no minute chosen, into an offscreen bitmap on a
 * white background. It then counts reddish pixels and expects none. Measure, layout and draw run
 * in that order, so the frame is drawn at the bitmap's full size.
 */
package com.android.dazhihui.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The minute chart's frame, which draws the red cursor of a chosen minute over its chart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MinuteParentViewTest {

    @Test
    public void noCursorIsDrawnWhileNoMinuteIsChosen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MinuteParentView frame = new MinuteParentView(activity, null);
        frame.setBackgroundColor(Color.WHITE);
        // Exact 482×200 specs give the frame the same size as the bitmap, so everything the frame
        // draws lands inside the pixels scanned below.
        frame.measure(View.MeasureSpec.makeMeasureSpec(482, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 482, 200);
        Bitmap bitmap = Bitmap.createBitmap(482, 200, Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(bitmap));

        int red = 0;
        for (int x = 0; x < 482; x++) {
            for (int y = 0; y < 200; y++) {
                int c = bitmap.getPixel(x, y);
                // A pixel counts as red when its red channel is above 0x80 and its green is below
                // it. White has full green and so fails, which keeps the background out of the
                // count.
                if (Color.red(c) > 0x80 && Color.green(c) < 0x80) {
                    red++;
                }
            }
        }
        assertEquals(0, red);
    }
}
