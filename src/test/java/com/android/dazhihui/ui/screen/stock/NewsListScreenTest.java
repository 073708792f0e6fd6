package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Servers;

/**
 * The news list screen: MoreNewsListScreen asks its url (the web server's stored news list) for the
 * list's JSON page, and the user gets one row per news item, titled as the page gives it; the
 * page's "next" address is asked when the list is scrolled to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsListScreenTest {

    @After
    public void closeScreens() {
        AppTestState.reset();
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
        Servers.start();
        Intent intent = new Intent().putExtra("name", "要闻").putExtra("type", 1)
                .putExtra("url", NetworkConfig.SERVER_ROOT + "/news/yaowen/1.json");
        MoreNewsListScreen screen = AppTestState.open(MoreNewsListScreen.class, intent).get();
        ListView list = (ListView) screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listView);

        waitForRows(list, 10);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("沪指收涨1%，两市成交额回升", title(list, 0));
        assertEquals("人民币汇率小幅走强", title(list, 9));

        // scrolled to the end: the next page is asked and its rows follow
        list.layout(0, 0, 480, 4000);
        ((NewsListFragment) screen.getSupportFragmentManager().getFragments().get(0)).onScrollStateChanged(list, 0);
        waitForRows(list, 12);
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("证监会发布新规征求意见", title(list, 11));
    }
}
