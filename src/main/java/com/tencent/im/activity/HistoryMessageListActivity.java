/*
 * Shows one member's past messages in one group. The account and team id come from the intent;
 * GroupSetManager fetches a JSON history, and parseData turns it into Message objects plus their
 * timestamps in seconds. The inner adapter draws each row with the member's name, time, message
 * summary and avatar. messageList and messageTimeList are parallel lists: getView reads both by
 * the same position, so they must be filled in the same order and to the same length. The
 * empty-state layout is shown whenever parsing leaves no messages.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.tencent.im.emoji.MoonUtil;
import com.tencent.im.utils.TimeUtil;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群成员在本群的历史聊天记录
 */
public class HistoryMessageListActivity extends BaseActivity implements HuiXinHeader.TitleCreator {

    private HuiXinHeader mHuiXinHeader;
    private ListView mListView;
    private RelativeLayout none_layout;
    private HistoryMessageAdapter historyMessageAdapter;
    private List<Message> messageList = new ArrayList<>();
    private List<Long> messageTimeList = new ArrayList<>();
    private GroupSetManager mGroupSetManager;
    private String accid;
    private String teamid;

    /**
     * initData reads these extras back under the keys "accid" and "teamid".
     */
    public static void startActivity(Context context, String account, String teanmid) {
        Intent intent = new Intent(context, HistoryMessageListActivity.class);
        intent.putExtra("accid", account);
        intent.putExtra("teamid", teanmid);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_history_list_layout);
        Functions.statisticsUserAction("", 20936);
        // Views are set up first, so the adapter and empty layout exist when the history callback
        // runs.
        initView();
        initData();
    }

    private void initView() {
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);
        mListView = (ListView) findViewById(R.id.list);
        none_layout = (RelativeLayout) findViewById(R.id.layout_none);
        historyMessageAdapter = new HistoryMessageAdapter();
        mListView.setAdapter(historyMessageAdapter);
    }

    private void initData() {
        mGroupSetManager = new GroupSetManager(this);
        accid = getIntent().getStringExtra("accid");
        teamid = getIntent().getStringExtra("teamid");

        // Every reply goes to parseData, whatever its code; text that is not a JSON array throws
        // inside parseData and ends with the empty view.
        mGroupSetManager.getHistoryMessageListRequest(accid, teamid, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String code, String jsonResult) {
                parseData(jsonResult);
            }
        });
    }

    /**
     * Both parallel lists are cleared first, so a repeated call replaces the earlier results.
     */
    private void parseData(String jsonResult) {
        messageList.clear();
        messageTimeList.clear();
        try {
            JSONArray arrayData = new JSONArray(jsonResult);
            if (arrayData.length() > 0) {
                for (int i = 0;i < arrayData.length();i++) {
                    JSONObject object = arrayData.optJSONObject(i);
                    JSONArray arrayBody = object.optJSONArray("body");
                    // Entries with a missing or empty body are skipped before a time is added,
                    // which keeps the two lists aligned.
                    if (arrayBody != null && arrayBody.length() > 0) {
                        TIMMessage msg = new TIMMessage();
                        String timeStr = arrayData.optJSONObject(i).optString("time");
                        // The time text is parsed with the device's default time zone, then
                        // milliseconds are divided by 1000 to give seconds for TimeUtil. A
                        // ParseException or JSONException leaves the loop, so setData and
                        // notifyDataSetChanged below are skipped.
                        long time = stringToLong(timeStr, "yyyy-MM-dd HH:mm:ss") / 1000;
                        messageTimeList.add(time);
                        for (int j = 0;j < arrayBody.length();j++) {
                            // Text elements keep their text and custom elements keep Desc and
                            // Data. Location, image and video become placeholder labels. Any other
                            // type adds nothing, so a message can end up with no elements.
                            String type = arrayBody.optJSONObject(j).optString("MsgType");
                            JSONObject btForJson = arrayBody.optJSONObject(j).optJSONObject("MsgContent");
                            if (type.equals("TIMTextElem")) {
                                TIMTextElem timTextElem = new TIMTextElem();
                                timTextElem.setText(btForJson.optString("Text"));
                                msg.addElement(timTextElem);
                            } else if (type.equals("TIMLocationElem")) {
                                TIMLocationElem timLocationElem = new TIMLocationElem();
                                timLocationElem.setDesc("[位置]");
                                msg.addElement(timLocationElem);
                            } else if (type.equals("TIMImageElem")) {
                                TIMTextElem timTextElem = new TIMTextElem();
                                timTextElem.setText("[图片]");
                                msg.addElement(timTextElem);
                            } else if (type.equals("TIMVideoFileElem")) {
                                TIMTextElem timTextElem = new TIMTextElem();
                                timTextElem.setText("[视频]");
                                msg.addElement(timTextElem);
                            } else if (type.equals("TIMCustomElem")) {
                                TIMCustomElem timCustomElem = new TIMCustomElem();
                                timCustomElem.setDesc(btForJson.optString("Desc"));
                                // getBytes uses the platform default charset.
                                timCustomElem.setData(btForJson.optString("Data").getBytes());
                                msg.addElement(timCustomElem);
                            }

                        }

                        // MessageFactory chooses the Message type from the elements built above.
                        messageList.add(MessageFactory.getMessage(msg));
                    }
                }
                // The adapter gets a reference to this activity's messageList.
                historyMessageAdapter.setData(messageList);
                historyMessageAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }


        checkDataNone();
    }

    /**
     * Shows the empty layout when no messages were parsed, and hides it otherwise.
     */
    public void checkDataNone() {
        if (messageList == null || messageList.size() == 0) {
            showNoneView();
        } else {
            none_layout.setVisibility(View.GONE);
        }
    }

    public void showNoneView() {
        none_layout.setVisibility(View.VISIBLE);
    }

    /**
     * 将字符串转为时间戳
     */
    public static long stringToLong(String time, String formatType)
            throws ParseException {
        // Returns 0 if stringToDate yields null; otherwise the time in milliseconds since the
        // epoch.
        Date date = stringToDate(time, formatType);
        if (date == null) {
            return 0;
        } else {
            return dateToLong(date);
        }
    }

    /**
     * 将字符串转为Date
     */
    public static Date stringToDate(String time, String formatType)
            throws ParseException {
        Date date = null; //定义时间类型
        // A new formatter is built on each call, using the default locale and time zone; text that
        // does not match formatType throws ParseException.
        SimpleDateFormat sdf = new SimpleDateFormat(formatType);
        date = sdf.parse(time);
        return date;
    }

    /**
     * 将Date类型转换为时间戳
     */
    public static long dateToLong(Date date) {
        return date.getTime();
    }

    @Override
    public void getTitle(HuiXinHeader header) {

    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObjects) {
        titleObjects.style = 40;

        titleObjects.mTitle = "TA在本群的历史聊天记录";
        titleObjects.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View view) {
                int id = (Integer) view.getTag();
                switch (id) {
                    case 0:
                        HistoryMessageListActivity.this.finish();
                        break;
                    default:
                        break;
                }

                return true;
            }
        };
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        mHuiXinHeader.changeLookFace(colorScheme);
    }


    /**
     * Holds whatever list setData last received; getItem and getItemId return fixed values, so
     * rows are identified only by position.
     */
    class HistoryMessageAdapter extends BaseAdapter {
        private List<Message> messageList;

        public void setData(List<Message> messages) {
            messageList = messages;
        }

        @Override
        public int getCount() {
            // Reports 0 rows until setData has been called.
            return messageList == null ? 0 : messageList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(HistoryMessageListActivity.this).inflate(R.layout.huixin_history_message_item_layout, null);
                viewHolder.mTopLine = convertView.findViewById(R.id.top_line);
                viewHolder.mIvHeaderView = (CircleImageView) convertView.findViewById(R.id.iv_header_view);
                // This id comes from another module's R class, com.torvora.app.sjkh.R, not the app's
                // own R.
                viewHolder.mTvName = (TextView) convertView.findViewById(com.torvora.app.sjkh.R.id.tv_name);
                viewHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.mTvMessage = (TextView) convertView.findViewById(R.id.tv_message);
                viewHolder.mBottomLine = convertView.findViewById(R.id.bottom_line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every row shows the same sender: the member's group name card if it is non-empty,
            // otherwise their user name.
            String teamMemberName = UserInfo.getInstance().getMemberNameCard(accid, teamid);
            String userName;
            if (!TextUtils.isEmpty(teamMemberName)) {
                userName = teamMemberName;
            } else {
                userName = UserInfo.getInstance().getName(accid);
            }
            // Uses the parallel time list at the same position as the message.
            viewHolder.mTvTime.setText(TimeUtil.getTimeStr(messageTimeList.get(position)));
            viewHolder.mTvName.setText(userName);
            // Renders the summary with emoji faces; if that throws, the row shows the fallback
            // "消息".
            try {
                MoonUtil.identifyFaceExpression(HistoryMessageListActivity.this, viewHolder.mTvMessage, messageList.get(position).getSummary(), 0);
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.mTvMessage.setText("消息");
            }
            viewHolder.mIvHeaderView.loadBuddyAvatar(accid);
            return convertView;
        }
    }

    /**
     * Caches a row's child views, so findViewById runs only when a row is first inflated and
     * recycled rows reuse the holder from their tag.
     */
    class ViewHolder {
        private View mTopLine;
        private CircleImageView mIvHeaderView;
        private TextView mTvName;
        private TextView mTvTime;
        private TextView mTvMessage;
        private View mBottomLine;
    }
}
