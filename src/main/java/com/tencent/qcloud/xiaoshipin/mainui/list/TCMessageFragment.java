/*
 * Builds the message screen: five header rows (fans, praise, comment, @me, system messages) that
 * each open their own activity, a new-message dot, and a ListView of TCMessageBean entries shown
 * through TCMessageAdapter. onCreateView looks up every view and registers this fragment as the
 * shared click listener for the five rows. It then fills messageBeans and only afterwards creates
 * the adapter on that list. onClick chooses which activity to start from the clicked view's id.
 */
package com.tencent.qcloud.xiaoshipin.mainui.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.xiaoshipin.common.activity.TCAtMeActivity;
import com.tencent.qcloud.xiaoshipin.common.activity.TCCommentActivity;
import com.tencent.qcloud.xiaoshipin.common.activity.TCFansActivity;
import com.tencent.qcloud.xiaoshipin.common.activity.TCPraiseActivity;
import com.tencent.qcloud.xiaoshipin.common.activity.TCSysMsgActivity;
import com.tencent.qcloud.xiaoshipin.common.adapter.TCMessageAdapter;
import com.tencent.qcloud.xiaoshipin.common.bean.TCMessageBean;

import java.util.ArrayList;
import java.util.List;

public class TCMessageFragment extends BaseFragment implements View.OnClickListener {
    TCMessageAdapter messageAdapter;
    List<TCMessageBean> messageBeans;
    ListView messageList;
    RelativeLayout fans;
    RelativeLayout praise;
    RelativeLayout comment;
    RelativeLayout atMe;
    RelativeLayout systemMessages;
    TextView systemMessagesContent;
    TextView systemMessagesTime;
    ImageView hasNewDot;
    /**
     * This flag decides whether the dot is visible.
     */
    boolean hasNew = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_message, container, false);
        messageList = (ListView) layout.findViewById(R.id.message_list);
        fans = (RelativeLayout) layout.findViewById(R.id.rl_message_fans);
        praise = (RelativeLayout) layout.findViewById(R.id.rl_message_praise);
        comment = (RelativeLayout) layout.findViewById(R.id.rl_message_comment);
        atMe = (RelativeLayout) layout.findViewById(R.id.rl_message_at_me);
        systemMessages = (RelativeLayout) layout.findViewById(R.id.rl_message);
        systemMessagesContent = (TextView) layout.findViewById(R.id.content);
        systemMessagesTime = (TextView) layout.findViewById(R.id.time);
        hasNewDot = (ImageView) layout.findViewById(R.id.iv_hasnew);
        // The flag is set to true just before the check, so this path always makes the dot
        // VISIBLE. The else branch uses INVISIBLE, which would keep the dot's space in the layout.
        hasNew = true;
        if (hasNew)
            hasNewDot.setVisibility(View.VISIBLE);
        else
            hasNewDot.setVisibility(View.INVISIBLE);
        // All five rows share one listener, and onClick tells them apart by view id.
        fans.setOnClickListener(this);
        praise.setOnClickListener(this);
        comment.setOnClickListener(this);
        atMe.setOnClickListener(this);
        systemMessages.setOnClickListener(this);
        // initBean has to run first, because the adapter is built on messageBeans, which stays
        // null until initBean assigns it.
        initBean();
        messageAdapter = new TCMessageAdapter(getContext(), messageBeans);
        messageList.setAdapter(messageAdapter);
        return layout;
    }

    /**
     * Assigns a new list of ten identical entries, each with the same title, content and time and
     * an unread count of 3. Any earlier list is replaced each time the view is created.
     */
    private void initBean() {
        messageBeans = new ArrayList<>();
        TCMessageBean bean;
        for (int i = 0; i < 10; i++) {
            bean = new TCMessageBean();
            bean.setTitle("桥豆麻袋子");
            bean.setContent("我们已经互为好友啦，快来聊天吧");
            bean.setTime("02-15");
            bean.setUnReadCount(3);
            messageBeans.add(bean);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The click is reported to tracking before any activity starts, including for ids the
        // switch does not handle.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // An id other than the five row ids matches no case, so nothing is started; the message
        // list is not registered with this listener.
        switch (view.getId()) {
            case R.id.rl_message_at_me:
                startActivity(new Intent(getActivity(), TCAtMeActivity.class));
                break;
            case R.id.rl_message_comment:
                startActivity(new Intent(getActivity(), TCCommentActivity.class));
                break;
            case R.id.rl_message_fans:
                startActivity(new Intent(getActivity(), TCFansActivity.class));
                break;
            case R.id.rl_message_praise:
                startActivity(new Intent(getActivity(), TCPraiseActivity.class));
                break;
            case R.id.rl_message:
                startActivity(new Intent(getActivity(), TCSysMsgActivity.class));
                break;
        }
    }

}
