package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The news list screen: MoreNewsListScreen asks its url (a news server on this machine) for the
 * list's JSON page, and the user gets one row per news item, titled as the page gives it; the
 * page's "next" address is asked when the list is scrolled to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsListScreenTest {

    private HttpServer server;
    private final List<String> asked = new ArrayList<String>();

    @Before
    public void startNewsServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/news/", ex -> {
            String path = ex.getRequestURI().getPath();
            synchronized (asked) {
                asked.add(path);
            }
            String page = path.endsWith("1.json")
                    ? "[{\"header\":{\"error\":0,\"next\":\"" + base() + "2.json\"},\"data\":["
                    + "{\"id\":\"101\",\"title\":\"沪指收涨1%\",\"otime\":\"2024-01-05 15:01:00\",\"url\":\"http://a/wap/1.html\"},"
                    + "{\"id\":\"102\",\"title\":\"央行开展逆回购\",\"otime\":\"2024-01-05 09:20:00\",\"url\":\"http://a/wap/2.html\"}]}]"
                    : "[{\"header\":{\"error\":0},\"data\":["
                    + "{\"id\":\"103\",\"title\":\"两市成交回落\",\"otime\":\"2024-01-04 15:00:00\",\"url\":\"http://a/wap/3.html\"}]}]";
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
    }

    @After
    public void stopNewsServer() {
        AppTestState.reset();
        server.stop(0);
    }

    private String base() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/news/";
    }

    private static void waitForRows(ListView list, int rows) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() < rows && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static String title(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.news_title)).getText().toString();
    }

    @Test
    public void theListShowsTheRowsOfItsJsonPageAndLoadsTheNextPage() throws Exception {
        Intent intent = new Intent().putExtra("name", "要闻").putExtra("type", 1).putExtra("url", base() + "1.json");
        MoreNewsListScreen screen = AppTestState.open(MoreNewsListScreen.class, intent).get();
        ListView list = (ListView) screen.getSupportFragmentManager().getFragments().get(0).getView();

        waitForRows(list, 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("沪指收涨1%", title(list, 0));
        assertEquals("央行开展逆回购", title(list, 1));

        // scrolled to the end: the next page is asked and its rows follow
        list.layout(0, 0, 480, 4000);
        ((NewsListFragment) screen.getSupportFragmentManager().getFragments().get(0)).onScrollStateChanged(list, 0);
        waitForRows(list, 3);
        assertEquals("两市成交回落", title(list, 2));
        assertTrue(asked.contains("/news/2.json"));
    }
}
