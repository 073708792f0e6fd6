/*
 * Shows the image and video messages of a conversation in a three-column grid, with a full-width
 * date header before each run of messages from the same month. start() hands the last message over
 * through a static field, not the intent, and sets a boolean extra to say it did; onCreate takes
 * the message and clears the field. onCreate then builds the grid in findViews before
 * queryPicAndVideo, because the query's callback appends to the list and adapter that findViews
 * creates. addMediaItem turns each returned message into grid items and refreshes the adapter
 * once.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.tencent.im.adapter.MediaAdapter;
import com.tencent.im.constant.MsgTypeEnum;
import com.tencent.im.helper.MessageQueryManager;
import com.tencent.im.helper.RequestCallback;
import com.tencent.im.utils.TimeUtil;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.qcloud.timchat.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看视频, 图片菜单列表
 */
public class WatchPicAndVideoMenuActivity extends BaseActivity implements HuiXinHeader.TitleCreator {

    /**
     * Set by start() just before the launch; onCreate copies it into message and sets it back to
     * null once taken.
     */
    private static Message tempMessage;

    //the last message
    private Message message;

    private RecyclerView recyclerView;
    /**
     * Shared with the adapter; addMediaItem appends to this same list, so it must not be replaced
     * after the adapter is built.
     */
    private List<MediaAdapter.MediaItem> mediaItems;
    private MediaAdapter adapter;

    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    public static final String INTENT_EXTRA_IMMESSAGE = "EXTRA_STATIC_IMMESSAGE";
    private static final String INTENT_EXTRA_MESSAGE = "EXTRA_STATIC_MESSAGE";
    private boolean staticMessage;

    /**
     *
     * @param tempMessage 最后一条消息
     */
    public static void start(Context context, Message  tempMessage) {
        Intent intent = new Intent();
        intent.setClass(context, WatchPicAndVideoMenuActivity.class);
        WatchPicAndVideoMenuActivity.tempMessage = tempMessage;
        // onCreate reads tempMessage only when this extra is true; otherwise message stays null
        // and null goes to the query.
        intent.putExtra(INTENT_EXTRA_IMMESSAGE, true);
        context.startActivity(intent);
    }

    private HuiXinHeader mHuiXinHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_watch_pic_video_menu_activity);
        mHuiXinHeader = (HuiXinHeader)findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this,this);

        if(getIntent().getBooleanExtra(INTENT_EXTRA_IMMESSAGE, false)){
            message = tempMessage;
            tempMessage = null;
        }

        // findViews must run before queryPicAndVideo, since addMediaItem writes into mediaItems
        // and calls the adapter.
        findViews();

        queryPicAndVideo();

    }


    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    public void getTitle(HuiXinHeader  hxHearder) {

    }

    /**
     * ****************************** 视频和图片查询 ************************************
     */

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Three cells per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3); // 主副轴方向的格子数
        recyclerView.setLayoutManager(manager);

        mediaItems = new ArrayList<MediaAdapter.MediaItem>();
        adapter = new MediaAdapter(this, mediaItems);
        recyclerView.setAdapter(adapter);

        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A date header takes all spanCount cells (3), so it fills its own row and the
                // next media item starts a new row; other items take one cell each.
                return adapter.isDateType(position) ? manager.getSpanCount() : 1;
            }
        });
    }

    private void queryPicAndVideo() {
        // search
        List<MsgTypeEnum> types = new ArrayList<>();
        types.add(MsgTypeEnum.image);
        types.add(MsgTypeEnum.video);

        // Asks for image and video messages together, passing the last message and
        // Integer.MAX_VALUE as the limit argument.
        MessageQueryManager.getInstance().queryMessageListByType(types, message, Integer.MAX_VALUE).setCallback(new RequestCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> imMessages) {
                    // The result can arrive after the activity has begun closing; it is dropped
                    // then.
                    if (isFinishing()) {
                        return;
                    }

                    addMediaItem(imMessages);
                }

                // On failure or exception nothing is added, so the grid stays empty.
                @Override
                public void onFailed(int code) {
                }

                @Override
                public void onException(Throwable exception) {

                }
            });


    }

    private void addMediaItem(List<Message> messages) {
        if(messages==null || messages.size()<0){
            return;
        }
        // Holds the month of the previous message; a header goes in before each message whose
        // month differs. Example: months 201903, 201903, 201904 give header, item, item, header,
        // item.
        String lastYearMonth = "";
        for (Message message : messages) {
            // The timestamp is multiplied by 1000 to get milliseconds; the long literal keeps the
            // product a long.
            String yearMonth = TimeUtil.getDateTimeString(message.getMessage().timestamp() * 1000L, "yyyyMM");
            if (!TextUtils.equals(yearMonth, lastYearMonth)) {
                // The header item carries the message that opens the month, and its time in
                // milliseconds.
                MediaAdapter.MediaItem item = new MediaAdapter.MediaItem(message, true);
                item.setTime(message.getMessage().timestamp() * 1000L);
                mediaItems.add(item);
                lastYearMonth = yearMonth;
            }

            // Every message gets its own item, placed after any header added for it.
            MediaAdapter.MediaItem item = new MediaAdapter.MediaItem(message, false);
            mediaItems.add(item);
        }
        // One refresh after all items are appended.
        adapter.notifyDataSetChanged();
    }


    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObjects) {
        titleObjects.style = 4392;
        titleObjects.mTitle = getResources().getString(R.string.pic_and_video);

        titleObjects.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override public boolean OnChildClick(View view) {
                // Tag 0 closes the screen; any other tag does nothing, and the click is reported
                // as handled in both cases.
                int id = (int) view.getTag();
                switch (id) {
                    case 0: {
                        finish();
                        break;
                    }

                }
                return true;
            }
        };
    }

    @Override
    protected void changeLookFace(ColorScheme mColorScheme) {
        super.changeLookFace(mColorScheme);
        // The header gets the new colour scheme as well.
        mHuiXinHeader.changeLookFace(mColorScheme);
    }
}
