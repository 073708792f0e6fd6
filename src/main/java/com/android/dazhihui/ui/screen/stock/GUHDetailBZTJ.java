/*
 * Screen showing one discussion comment's replies as lines of nick and content. init reads the
 * comment id, builds a title over a list and, when there is an id, sends the first-page request
 * from CommentRequests. handleResponse accepts only the reply to that request, parses the JSON
 * after one leading byte and refills the list. The static backspace helper edits an EditText so
 * that an image face before the cursor goes in one step.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.screen.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One comment of the stock discussion with the replies to it ("opid" the comment, "code" the
 * news or stock it belongs to).
 */
public class GUHDetailBZTJ extends BaseActivity {

    private String mOpid;
    private ProtocolPacket mRepliesRequest;
    private ArrayAdapter<String> mAdapter;

    /**
     * Deletes before the cursor of the input: a whole face when the cursor follows one, else one
     * character (or the selection).
     */
    public static void backspace(EditText input) {
        // A null field is left alone.
        if (input == null) {
            return;
        }
        Editable text = input.getText();
        int end = input.getSelectionEnd();
        int start = input.getSelectionStart();
        // A selection is deleted whole; min and max cover either drag direction, so start 7 and
        // end 3 delete 3 to 7.
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
            return;
        }
        // At the start of the text there is nothing before the cursor to delete.
        if (end <= 0) {
            return;
        }
        // Only a span ending exactly at the cursor counts; a face over 4 to 9 with the cursor at 9
        // deletes 4 to 9.
        ImageSpan[] faces = text.getSpans(end - 1, end, ImageSpan.class);
        for (ImageSpan face : faces) {
            if (text.getSpanEnd(face) == end) {
                text.delete(text.getSpanStart(face), end);
                return;
            }
        }
        // Otherwise a DEL key press goes to the field, which deletes a single character.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // getCommentId and getScreenTitle are protected, so a subclass can give another id or
        // title.
        mOpid = getCommentId();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        title.setText(getScreenTitle());
        root.addView(title);
        ListView list = new ListView(this);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        // Height 0 with weight 1 lets the list take all the space below the title.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // Without an id no request is sent and the list stays empty.
        if (mOpid != null) {
            mRepliesRequest = CommentRequests.createFirstPageRequest(mOpid);
            registRequestListener(mRepliesRequest);
            sendRequest(mRepliesRequest);
        }
    }

    /**
     * The comment whose replies show.
     */
    protected String getCommentId() {
        return getIntent().getStringExtra("opid");
    }

    protected String getScreenTitle() {
        return "\u8bc4\u8bba\u8be6\u60c5";
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Replies to other requests, and responses that are not a ResponsePacket, are ignored.
        if (request != mRepliesRequest || !(response instanceof ResponsePacket)) {
            return;
        }
        ResponsePacket.ResponseData data = ((ResponsePacket) response).getResponseData();
        // An empty body has no leading byte to skip.
        if (data == null || data.data == null || data.data.length < 1) {
            return;
        }
        try {
            // The body is one flag byte and then [{"header":..., "data":{"reply":[...]}}].
            JSONArray array = new JSONArray(new String(data.data, 1, data.data.length - 1, "UTF-8"));
            // Only the first array element is read; a missing data object or reply array leaves
            // the list cleared and empty.
            JSONObject body = array.getJSONObject(0).optJSONObject("data");
            JSONArray replies = body == null ? null : body.optJSONArray("reply");
            // Clearing follows the JSON parse, so text that does not parse keeps the old rows; a
            // failure while reading a reply keeps those added so far.
            mAdapter.clear();
            for (int i = 0; replies != null && i < replies.length(); i++) {
                JSONObject reply = replies.getJSONObject(i);
                // optString gives an empty string for a missing field, so a reply without a nick
                // shows as ": content".
                mAdapter.add(reply.optString("nick") + ": " + reply.optString("content"));
            }
        } catch (Exception e) {
            // Failures are only logged.
            e.printStackTrace();
        }
    }
}
