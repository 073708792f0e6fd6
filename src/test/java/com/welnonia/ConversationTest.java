/*
 * Drives a MessageAdapter directly, with pages parsed from JSON by Gson into ContentListResult.
 * The user name is set to "me" so that lines from "me" count as the user's own. Each test adds
 * pages with addContentList: true for the first history page, false for a newer one. It then
 * builds rows through getView and reads their text views.
 */
package com.welnonia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.google.gson.Gson;
import com.welnonia.adapter.MessageAdapter;
import com.welnonia.bean.ContentListResult;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The chat with an expert: a page of the conversation (reply 1003, newest first) is shown oldest first, the
 * user's own lines on the sending side and the expert's on the receiving side; a newer page is added after
 * them, and a message sent again under its id replaces the old row; a voice tapped stops a call recording
 * that plays.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    /**
     * The list is only the parent passed to getView.
     */
    private ListView list;
    private MessageAdapter adapter;

    private static ContentListResult page(String json) {
        return new Gson().fromJson(json, ContentListResult.class);
    }

    /**
     * Builds one item: a fixed timestamp, text type 1, chat type 1. queMsgId is either JSON null
     * or a quoted id naming the question that the item answers.
     */
    private static String line(String mid, String from, String text, String queMsgId) {
        return "{\"mid\":\"" + mid + "\",\"msgt\":\"1700000000\",\"fromuser\":\"" + from + "\",\"touser\":\"x\",\"msgtype\":\"1\","
                + "\"chattype\":1,\"queMsgId\":" + (queMsgId == null ? "null" : "\"" + queMsgId + "\"")
                + ",\"msg\":{\"content\":\"" + text + "\"}}";
    }

    @Before
    public void open() {
        UserManager.getInstance().setUserName("me");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new ListView(activity);
        adapter = new MessageAdapter(activity, null, 0);
        list.setAdapter(adapter);
        // Starts from no content, so the counts below cover only the pages the tests add.
        adapter.setContentList(null);
    }

    private String text(int i) {
        // A fresh view each time (no convertView), so no recycled row carries earlier text.
        View row = adapter.getView(i, null, list);
        return ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString();
    }

    @Test
    public void historyIsShownOldestFirstOnEachSide() {
        // The page arrives newest first (m3, m2, m1) and is expected in reverse.
        adapter.addContentList(page("{\"items\":[" + line("m3", "teacher", "可以继续持有", null) + ","
                + line("m2", "me", "能否继续持有？", null) + "," + line("m1", "teacher", "你好", null) + "]}"), true);
        assertEquals(3, adapter.getCount());
        assertEquals("你好", text(0));
        assertEquals("能否继续持有？", text(1));
        assertEquals("可以继续持有", text(2));
        // The two teacher rows share a view type, and the user's row has a different one.
        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(2));
        assertEquals(false, adapter.getItemViewType(0) == adapter.getItemViewType(1));
        // The first mid is the oldest item and the last mid the newest.
        assertEquals("m1", adapter.getFirstMid());
        assertEquals("m3", adapter.getLastMid());
        // an expert's answer with free unlocks left shows their count
        adapter.addContentList(page("{\"items\":[{\"mid\":\"m4\",\"msgt\":\"1700000000\",\"fromuser\":\"teacher\",\"msgtype\":\"4\","
                + "\"chattype\":1,\"msg\":{\"content\":\"可以继续持有\",\"question\":\"能否继续持有？\",\"readtimes\":3}}]}"), false);
        // The type 4 answer lands at index 3, after the three earlier rows. Its readtimes of 3
        // gives the count in the text.
        View answer = adapter.getView(3, null, list);
        assertEquals("您还有3次免费解锁机会", ((TextView) answer.findViewById(R.id.tv_readtime)).getText().toString());
    }

    @Test
    public void newerPageAnswersAndReplacesRows() {
        adapter.addContentList(page("{\"items\":[" + line("m2", "me", "还有上升空间吗？", null) + ","
                + line("m1", "teacher", "你好", null) + "]}"), true);
        // newer messages: the expert's answer to m2, and m1 sent again with new text
        adapter.addContentList(page("{\"items\":[" + line("m4", "teacher", "空间有限", "m2") + ","
                + line("m1", "teacher", "您好", null) + "]}"), false);
        // Two rows plus the new m4 make 3, because the resent m1 replaces its row instead of
        // adding one.
        assertEquals(3, adapter.getCount());
        assertEquals("您好", text(0));
        assertEquals("还有上升空间吗？", text(1));
        // The answer m4 (queMsgId m2) follows its question.
        assertEquals("空间有限", text(2));
        assertEquals("m4", adapter.getLastMid());
    }

    @Test
    public void aVoiceTappedWhileACallRecordingPlaysStopsTheRecording() throws Exception {
        String clip = File.createTempFile("voice", ".amr").getPath();
        // Every source reports a 2000 ms duration and no preparation delay, so the shadow player
        // can play it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Both items point at the same empty temp file. m1 is chat type 2 with a 65-second length,
        // and m2 is an ordinary type 2 voice. Reversal puts m1 at index 0.
        adapter.addContentList(page("{\"items\":[{\"mid\":\"m2\",\"msgt\":\"1700000000\",\"fromuser\":\"teacher\",\"msgtype\":\"2\","
                + "\"chattype\":1,\"voicelt\":2,\"msg\":{\"content\":\"" + clip + "\"}},{\"mid\":\"m1\",\"msgt\":\"1700000000\","
                + "\"fromuser\":\"teacher\",\"chattype\":2,\"voicelt\":65,\"msg\":{\"content\":\"" + clip + "\"}}]}"), true);
        TextView repeat = (TextView) adapter.getView(0, null, list).findViewById(R.id.tv_repeat);
        // Tapping the recording's repeat text starts it and shows the stop prompt.
        repeat.performClick();
        assertEquals("点击停止", repeat.getText().toString());
        adapter.getView(1, null, list).findViewById(R.id.iv_voice).performClick();
        // The same TextView is read again, so the adapter updates the row view it built earlier
        // once the other voice is tapped.
        assertEquals("点击重听", repeat.getText().toString());
    }
}
