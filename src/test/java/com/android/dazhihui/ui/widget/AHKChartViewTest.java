package com.android.dazhihui.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.welnonia.bean.QueryResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The hot list's chart of a Hong Kong Connect holding: the close and the share of the float, one
 * point a day, drawn between the grid's left and right ends under the first and last dates.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AHKChartViewTest {

    @Test
    public void theLastDayIsDrawnAtTheRightEndOfTheGrid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AHKChartView chart = new AHKChartView(activity);
        List<QueryResult.GgtData> days = new ArrayList<QueryResult.GgtData>();
        // the reply lists the newest day first
        for (int i = 3; i >= 1; i--) {
            QueryResult.GgtData day = new QueryResult.GgtData();
            day.TradeDate = "2024-01-0" + i;
            day.ShouPanJia = i;
            day.ZhanLiuTongGuBiLi = i;
            days.add(day);
        }
        chart.setDatas(days);
        chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 600, 300);
        Bitmap bitmap = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));

        // the grid and the last date end at 500, left of the 100 wide price column; the lines'
        // dark pixels above the dates end there too
        int right = 0;
        for (int x = 0; x < 560; x++) {
            for (int y = 0; y < 200; y++) {
                int c = bitmap.getPixel(x, y);
                if (Color.alpha(c) > 0 && Color.red(c) < 0x80) {
                    right = x;
                }
            }
        }
        assertEquals(497, right, 2);
    }
}
