/*
 * Walks the import path through the app's real screens, each opened with AppTestState from the
 * intent the previous screen started: main, search, bulk import, photos, scan. A PNG in the cache
 * directory is returned as the gallery pick. The request count for /cf, read just before the pick,
 * must rise by exactly one. Once the scan screen's loading view is gone, its list is empty and its
 * add button hidden.
 */
package com.prinoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.android.dazhihui.AppTestState;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;
import com.prinoza.ui.BulkLoadActivity;
import com.prinoza.ui.PhotosActivity;
import com.prinoza.ui.ScanActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.Servers;
import server.web.WebServer;

/**
 * Importing own stocks from pictures, from the search page's import button: the picture picked from
 * the gallery is uploaded to the recognition service, and the scan page shows its answer. The
 * service is not rebuilt: its stand-in finds no stocks, and the page ends its scan with nothing to add.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanStockTest {

    @Before
    public void start() {
        Servers.start();
    }

    @After
    public void closeScreens() {
        AppTestState.reset();
    }

    @Test
    public void aPickedPictureIsUploadedAndTheScanPageShowsTheAnswer() throws Exception {
        // the import button is offered where the served menu config says so, read at the start
        MainScreen main = AppTestState.open(MainScreen.class, new Intent()).get();
        // Search is pressed only after the header has been read, so the search screen sees a
        // loaded config when deciding on the import button.
        assertTrue(AppTestState.waitFor(() -> LeftMenuConfigManager.getInstace().getLeftMenuHeader() != null));
        main.findViewById(R.id.searchBtn).performClick();
        SearchStockScreen search = AppTestState.open(SearchStockScreen.class, shadowOf(main).getNextStartedActivity()).get();
        View importButton = search.findViewById(R.id.tv_stock_import);
        assertTrue(importButton.isShown());
        importButton.performClick();
        BulkLoadActivity bulk = AppTestState.open(BulkLoadActivity.class, shadowOf(search).getNextStartedActivity()).get();
        // Granted before the gallery is chosen, so the picture pick can go ahead.
        shadowOf(bulk.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        bulk.findViewById(R.id.tv_select_picture).performClick();
        bulk.findViewById(R.id.gallery).performClick();
        PhotosActivity photos = AppTestState.open(PhotosActivity.class, shadowOf(bulk).getNextStartedActivity()).get();

        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult picker = shadowOf(photos).getNextStartedActivityForResult();
        // Read before the pick is answered, so the later comparison counts only the upload this
        // pick causes.
        int asked = WebServer.asked("/cf");
        shadowOf(photos).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        final ScanActivity scan = AppTestState.open(ScanActivity.class, shadowOf(photos).getNextStartedActivity()).get();
        // The loading view turns GONE once the scan has an answer; waitFor keeps the looper moving
        // until then.
        assertTrue(AppTestState.waitFor(() -> scan.findViewById(R.id.ll_loading).getVisibility() == View.GONE));
        assertEquals(asked + 1, WebServer.asked("/cf"));
        // No rows and a hidden add button: the answer named no stocks.
        assertEquals(0, ((ListView) scan.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals(View.GONE, scan.findViewById(R.id.tv_add_stock).getVisibility());
    }
}
