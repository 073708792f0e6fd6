package com.prinoza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.prinoza.ui.ScanActivity;
import com.tornevan.android.lib.b.b_2;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Servers;
import server.web.WebServer;

/**
 * Stock recognition from screenshots: the picked pictures are posted to the recognition server, and the
 * securities it finds (A-shares, then HK, then US) are listed with their watch marks, ready to be added.
 * The recognition server is the web server's stand-in, which finds the codes that a picture holds as text.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanStockTest {

    @Before
    public void start() {
        Servers.start();
    }

    private ScanActivity scan(String shown) throws Exception {
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot1.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(shown.getBytes(StandardCharsets.US_ASCII));
        }
        int asked = WebServer.asked("/cf");
        Intent intent = new Intent().putExtra("photoentry",
                new ArrayList<>(Collections.singletonList(new b_2(shot.getPath()))));
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (WebServer.asked("/cf") == asked && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void recognisedStocksAreListed() throws Exception {
        ScanActivity activity = scan("USAAPL ... HK00700 ... SZ000001");

        ListView list = (ListView) activity.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("SZ000001", text(row(list, 0), R.id.tv_stock_code));
        assertEquals("平安银行", text(row(list, 0), R.id.tv_stock_name));
        assertEquals("腾讯控股", text(row(list, 1), R.id.tv_stock_name));
        assertEquals("USAAPL", text(row(list, 2), R.id.tv_stock_code));
        assertEquals(R.drawable.stock_check, checkMark(row(list, 1)));
        View first = row(list, 0);
        first.performClick();
        assertEquals(R.drawable.stock_check, checkMark(first));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_add_stock).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_loading).getVisibility());
    }

    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int checkMark(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_check)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void serverErrorIsShown() throws Exception {
        ScanActivity activity = scan("no security here");
        assertEquals("图片无法识别", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());
    }
}
