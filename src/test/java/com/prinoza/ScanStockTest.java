package com.prinoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.prinoza.ui.ScanActivity;
import com.sun.net.httpserver.HttpServer;
import com.tornevan.android.lib.b.b_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Stock recognition from screenshots: the picked pictures are posted to the recognition server, and the
 * securities it finds (A-shares, then HK, then US) are listed with their watch marks, ready to be added.
 * The server's reply comes from a server on this machine, set in NetworkConfig.cf.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanStockTest {

    private HttpServer server;
    private volatile String reply;
    private volatile String posted;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/cf", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                got.write(buf, 0, n);
            }
            posted = got.toString("ISO-8859-1");
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        NetworkConfig.cf = "http://127.0.0.1:" + server.getAddress().getPort() + "/cf";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private ScanActivity scan() throws Exception {
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot1.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        Intent intent = new Intent().putExtra("photoentry",
                new ArrayList<>(Collections.singletonList(new b_2(shot.getPath()))));
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (posted == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void recognisedStocksAreListed() throws Exception {
        reply = "{\"ErrorCode\":0,\"data\":{\"US_Securities\":[{\"SecurityCode\":\"USAAPL\",\"SecurityName\":\"苹果\"}],"
                + "\"HK_Securities\":[{\"SecurityCode\":\"HK00700\",\"SecurityName\":\"腾讯控股\",\"ZXG\":1}],"
                + "\"CN_Securities\":[{\"SecurityCode\":\"SZ000001\",\"SecurityName\":\"平安银行\",\"ZXG\":0}]}}";
        ScanActivity activity = scan();
        assertTrue(posted.contains("name=\"files[]\"; filename=\"shot1.png\""));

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
        reply = "{\"ErrorCode\":7,\"ErrorMessage\":\"图片无法识别\"}";
        ScanActivity activity = scan();
        assertEquals("图片无法识别", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());
    }
}
