/*
 * Builds PBox1 around a program, with its service binding mapped to a created BoxService, and
 * drives its OriginalWebChromeClient as a page's script would. call() sends two prompts, block
 * with the encoded api URL and then invoke, and parses with fastjson the text the second prompt is
 * confirmed with. The tests cover network type, storage, the request whitelist against the
 * program's domains, unhandled calls and a prompt without the scheme. Two tests start PBox2 and
 * PBox3 directly. Another runs VideoListActivity against the Videos provider, whose first query
 * blocks on a latch so the recording returns before the list has loaded.
 */
package com.ralviro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.JsPromptResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.dazhihui.network.NetworkConfig;
import com.ralviro.sdk.box.PBox1;
import com.ralviro.sdk.box.PBox2;
import com.ralviro.sdk.box.PBox3;
import com.ralviro.sdk.core.activity.VideoListActivity;
import com.ralviro.sdk.core.aidlservice.BoxService;
import com.ralviro.sdk.core.entity.Program;
import com.ralviro.sdk.core.webview.OriginalWebChromeClient;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * A program's box, opened with the program and its page's address, binds the box service and loads the
 * page. A page's native call: the page sends "ytw://api?..." through prompts (ytw://block then
 * ytw://invoke), the box parses it, dispatches it to its executor and confirms the prompt with the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /**
     * The box every bridge call goes through, rebuilt before each test so storage and program
     * state start fresh.
     */
    private PBox1 box;
    private OriginalWebChromeClient page;

    @Before
    public void openBox() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.ralviro.sdk.service").setPackage(app.getPackageName());
        // Robolectric answers a bindService with this intent with the binder of a created
        // BoxService, so the box binds without a running service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, BoxService.class),
                Robolectric.buildService(BoxService.class).create().get().onBind(bind));
        Program program = new Program();
        program.setAppid("app1");
        // Only create() runs, not setup(), so the box is neither started nor resumed; the chrome
        // client is built on it directly.
        box = Robolectric.buildActivity(PBox1.class, new Intent().putExtra("PROGRAM_KEY", program)).create().get();
        page = new OriginalWebChromeClient(box);
    }

    /** Sends the call the way the page's script does and returns the answer the prompt got. */
    private JSONObject call(String method, String params) {
        String api = "ytw://api?id=7&method=" + method + (params == null ? "" : "&params=" + Uri.encode(params));
        // The block prompt's confirmation is ignored; the answer comes only with invoke.
        JsPromptResult block = new JsPromptResult(r -> { });
        page.onJsPrompt(null, "", "ytw://block?data=" + Uri.encode(api), "", block);
        String[] answer = new String[1];
        // The callback runs when the box confirms this prompt, and stores its text in answer[0]
        // for parsing.
        JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
        page.onJsPrompt(null, "", "ytw://invoke", "", result);
        return JSON.parseObject(answer[0]);
    }

    @Test
    public void theBoxLoadsTheProgramPage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Program program = new Program();
        program.setAppid("app2");
        String page = NetworkConfig.SERVER_ROOT + "/applets/app2/index.html";
        PBox2 opened = Robolectric.buildActivity(PBox2.class, new Intent().putExtra("PROGRAM_KEY", program)
                .putExtra("URL_KEY", page)).setup().get();
        // idleFor moves the main looper's clock on by 15 s, running the tasks the box delayed
        // before loading its page.
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);

        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) ((ViewGroup) opened.findViewById(R.id.webviewlayout)).getChildAt(0);
        // The SDK web view's getView() gives the Android WebView underneath, whose shadow records
        // the loaded URL.
        WebView web = (WebView) x5.getView();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // a minigame's box starts too: its window asks for no title before its content is set
        program.setType("minigame");
        assertFalse(Robolectric.buildActivity(PBox3.class, new Intent().putExtra("PROGRAM_KEY", program)).create().get().isFinishing());
    }

    @Test
    public void getNetworkTypeAnswersTheActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) box.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made active, which the call reports as "wifi".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", call("getNetworkType", null).getJSONObject("data").getString("networkType"));

        // With no active network the answer is "none", so a null network info is handled.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("none", call("getNetworkType", null).getJSONObject("data").getString("networkType"));
    }

    @Test
    public void storageKeepsRemovesAndClears() {
        JSONObject set = call("setStorage", "{\"key\":\"city\",\"data\":{\"name\":\"Shenzhen\",\"code\":518000}}");
        // A missing err is how an answer shows success.
        assertNull(set.get("err"));
        JSONObject got = call("getStorage", "{\"key\":\"city\"}");
        // The stored object comes back under data.data, with the number still an integer.
        assertEquals("Shenzhen", got.getJSONObject("data").getJSONObject("data").getString("name"));
        assertEquals(518000, got.getJSONObject("data").getJSONObject("data").getIntValue("code"));

        call("setStorage", "{\"key\":\"city\",\"data\":\"Beijing\"}");
        call("setStorage", "{\"key\":\"lang\",\"data\":\"zh\"}");
        assertEquals("Beijing", call("getStorage", "{\"key\":\"city\"}").getJSONObject("data").getString("data"));
        // Setting city again replaced its value, so two keys remain: city and lang.
        assertEquals(2, call("getStorageInfo", null).getJSONObject("data").getJSONArray("keys").size());

        call("removeStorage", "{\"key\":\"city\"}");
        // Reading a removed key fails with this exact err text, while other keys stay readable.
        assertEquals("getStorage:fail data not found", call("getStorage", "{\"key\":\"city\"}").getString("err"));
        assertEquals("zh", call("getStorage", "{\"key\":\"lang\"}").getJSONObject("data").getString("data"));

        call("clearStorage", null);
        assertEquals(0, call("getStorageInfo", null).getJSONObject("data").getJSONArray("keys").size());
    }

    @Test
    public void isInWhiteListAnswersForTheAddressThePageNames() {
        // Whitelist checking is switched on in a fresh static config; the finally clears it so
        // later tests run without one.
        MPSDK.config = new MPSDK.Config(RuntimeEnvironment.getApplication());
        MPSDK.config.setWhiteListOpen(true);
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Program.Domains domains = new Program.Domains();
            // Only the server root's host is listed, so a request to any path on it matches and
            // one to another host does not.
            domains.setRequest(Collections.singletonList(Uri.parse(NetworkConfig.SERVER_ROOT).getHost()));
            box.getProgram().setDomains(domains);
            JSONObject listed = call("isInWhiteList", "{\"type\":\"request\",\"uri\":\"" + NetworkConfig.SERVER_ROOT + "/news/1.json\"}");
            assertTrue(listed.getJSONObject("data").getBooleanValue("result"));
            JSONObject other = call("isInWhiteList", "{\"type\":\"request\",\"uri\":\"https://other.example.com/a\"}");
            assertFalse(other.getJSONObject("data").getBooleanValue("result"));
        } finally {
            MPSDK.config = null;
        }
    }

    /** The device's videos, newest first; the first listing waits until the test lets it go. */
    public static class Videos extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates and the test share the same latch.
         */
        static final CountDownLatch firstListing = new CountDownLatch(1);
        /**
         * Counts media listings: getAndIncrement returns 0 only for the first, so only that call
         * waits.
         */
        static final AtomicInteger listings = new AtomicInteger();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Thumbnail queries get an empty cursor at once and are not counted as listings.
            if (uri.getPath().contains("thumbnails")) {
                return new MatrixCursor(new String[]{"_id", "_data"});
            }
            MatrixCursor rows = new MatrixCursor(new String[]{"_id", "_data", "duration", "_size", "_display_name", "date_modified"});
            if (listings.getAndIncrement() == 0) {
                try {
                    // The first listing waits up to 60 s for the test's countDown, holding the
                    // list back while the recording result is delivered.
                    firstListing.await(60, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // Rows are already newest first by date_modified, 300 then 200 then 100, so new.mp4 is
            // the newest.
            rows.addRow(new Object[]{3, "/sdcard/DCIM/new.mp4", 5000, 1000L, "new.mp4", 300L});
            rows.addRow(new Object[]{2, "/sdcard/DCIM/older.mp4", 5000, 1000L, "older.mp4", 200L});
            rows.addRow(new Object[]{1, "/sdcard/DCIM/oldest.mp4", 5000, 1000L, "oldest.mp4", 100L});
            return rows;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aVideoRecordedBeforeTheListLoadedIsTheOneReturned() throws InterruptedException {
        // Registered under the "media" authority, the MediaStore authority, so the screen's video
        // queries reach this provider.
        Robolectric.setupContentProvider(Videos.class, "media");
        for (String video : new String[]{"new", "older", "oldest"}) {
            // Width and height are registered for each of the three paths, so reading any listed
            // video's metadata finds values.
            ShadowMediaMetadataRetriever.addMetadata("/sdcard/DCIM/" + video + ".mp4", MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
            ShadowMediaMetadataRetriever.addMetadata("/sdcard/DCIM/" + video + ".mp4", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        }
        // what chooseVideo opens for a page that asks for the camera alone; recording returns before the list has loaded
        Intent camera = new Intent(box, VideoListActivity.class)
                .putExtra(VideoListActivity.IS_SHOW_VIDEO_LIST_KEY, false).putExtra(VideoListActivity.IS_SHOW_CAMERA_ICON_KEY, true);
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, camera).setup().get();
        Intent record = shadowOf(list).getNextStartedActivityForResult().intent;
        // Other activities may be started first; intents are skipped until the video capture one
        // is found.
        while (!MediaStore.ACTION_VIDEO_CAPTURE.equals(record.getAction())) {
            record = shadowOf(list).getNextStartedActivityForResult().intent;
        }
        try {
            // The result carries no data, yet the screen must still answer with new.mp4, the
            // newest listed row.
            shadowOf(list).receiveResult(record, Activity.RESULT_OK, new Intent());
            // Up to 600 rounds of 50 ms, about 30 s, idling the looper until the list screen
            // finishes.
            for (int i = 0; i < 600 && !list.isFinishing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("/sdcard/DCIM/new.mp4", shadowOf(list).getResultIntent().getStringExtra(VideoListActivity.TEMP_FILE_PATH_KEY));
        } finally {
            // Releasing the latch in finally lets the blocked first listing end even when the
            // assertion fails, so no query stays waiting.
            Videos.firstListing.countDown();
        }
    }

    @Test
    public void callsNoExecutorTakesAreStillAnswered() {
        // a call that names no bridge method and no user package is answered empty, so the page is not left waiting
        JSONObject r = call("noSuchMethod", null);
        // Both data and err are absent, yet an answer still came back.
        assertNull(r.get("data"));
        assertNull(r.get("err"));
        // so is one naming a user package whose invoker can't be had
        assertNotNull(call(Uri.encode("{\"packageName\":\"pkg\",\"name\":\"run\"}"), null));
        // a page's own prompt (plain words, no scheme) is left to the web view
        assertFalse(page.onJsPrompt(null, "", "你的名字?", "", new JsPromptResult(p -> { })));
    }
}
