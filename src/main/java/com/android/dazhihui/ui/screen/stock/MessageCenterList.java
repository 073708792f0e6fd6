/*
 * Lists the stored pushed messages of one type as plain rows of time and text, and opens a
 * message's url in BrowserActivity when its row is tapped. init builds the header and an empty
 * list once; onResume reloads mMessages from MarketDataBase each time the screen comes back and
 * then clears that type's unread count through PushManager. Rows and mMessages are filled in the
 * same order, so a row's position indexes mMessages.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.push.PushManager.LinkPushMessage;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * The pushed messages of one kind (the byte extra "type", 5 when absent), newest first; a message
 * with a link opens it. Once shown, the messages count as read.
 */
public class MessageCenterList extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final byte DEFAULT_TYPE = 5;

    private final List<LinkPushMessage> mMessages = new ArrayList<LinkPushMessage>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Any look face other than WHITE counts as dark; the flag is fixed here, so the background
        // and row colours follow the look face at the time init ran.
        final boolean black = mLookFace != ColorScheme.WHITE;
        root.setBackgroundResource(black ? R.color.black_style_black5 : R.color.white);
        DzhHeader header = DzhHeader.backTitle(this, "\u6d88\u606f\u4e2d\u5fc3", mLookFace);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView list = new ListView(this);
        // The row text colour is set on every row so it contrasts with the background chosen
        // above.
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setTextColor(black ? Color.WHITE : Color.BLACK);
                return row;
            }
        };
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        byte type = getIntent().getByteExtra("type", DEFAULT_TYPE);
        mMessages.clear();
        // Reloaded on every resume, so messages stored while the screen was away show up.
        mMessages.addAll(MarketDataBase.getInstance().getPushTemplateMessages(type));
        List<String> rows = new ArrayList<String>();
        for (LinkPushMessage message : mMessages) {
            // Each row is the message time as year-month-day hour:minute on one line and its text
            // on the next.
            rows.add(DateFormat.format("yyyy-MM-dd HH:mm", message.time) + "\n" + message.message);
        }
        mAdapter.clear();
        mAdapter.addAll(rows);
        // Cleared after the list is loaded, on every resume.
        PushManager.getInstance().clearUnread(type);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LinkPushMessage message = mMessages.get(position);
        // A message without a url does nothing on tap.
        if (!TextUtils.isEmpty(message.url)) {
            Bundle bundle = new Bundle();
            // The address goes in under the "nexturl" key.
            bundle.putString("nexturl", message.url);
            startActivity(BrowserActivity.class, bundle);
        }
    }
}
