package com.tencent.im.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GroupGradeManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.IMContactListActivity;
import com.tencent.im.attachment.HightLightAttachment;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.model.FriendGroupBean;
import com.tencent.im.model.SourceInfo;
import com.tencent.im.utils.TimeUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendGroup;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.FriendFuture;
import com.tencent.qcloud.timchat.model.FriendshipInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人-新的朋友适配器, 显示好友请求
 */
public class FriendManageMessageAdapter extends ArrayAdapter<FriendFuture> {

    private final Activity context;
    private int resourceId;
    private ViewHolder viewHolder;
    private View view;
    private static final String tag = "FriendManageMessa";
    private boolean loadUsers;
    private boolean loadFriends;
    private String mAcceptIdentify = "";
    /**
     * 本地存储用户信息
     */
    private Map<String, TIMUserProfile> dataMap = new HashMap<>();

    /**
     * Both load flags start out false. The resource id is kept and inflated for every new row.
     */
    public FriendManageMessageAdapter(Activity context, int textViewResourceId, List<FriendFuture> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        resourceId = textViewResourceId;
        loadUsers = false;
        loadFriends = false;
    }

    /**
     * Stores the identify that was last accepted elsewhere, for this adapter to refer to.
     */
    public void setAcceptIdentify(String identify) {
        mAcceptIdentify = identify;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();

        } else {
            // A new row gets its holder attached through setTag, which is what lets recycled rows
            // skip all the findViewById lookups.
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.top_line = view.findViewById(R.id.top_line);
            viewHolder.bottom_line = view.findViewById(R.id.bottom_line);
            viewHolder.headImageView = (CircleImageView) view.findViewById(R.id.from_account_head_image);
            viewHolder.fromAccountText = (TextView) view.findViewById(R.id.from_account_text);
            viewHolder.contentText = (TextView) view.findViewById(R.id.content_text);
            viewHolder.timeText = (TextView) view.findViewById(R.id.notification_time);
            viewHolder.operatorLayout = view.findViewById(R.id.operator_layout);
            viewHolder.agreeButton = (Button) view.findViewById(R.id.agree);
            viewHolder.rejectButton = (Button) view.findViewById(R.id.reject);
            viewHolder.operatorResultText = (TextView) view.findViewById(R.id.operator_result);
            viewHolder.bottom_line_1 = view.findViewById(R.id.bottom_line_contact_list); // 联系人-新的朋友页面, 分割线
            viewHolder.deleteImg = (ImageView) view.findViewById(R.id.operator_delete);
            viewHolder.star = (ImageView) view.findViewById(R.id.star_iv);
            viewHolder.sourceText = (TextView) view.findViewById(R.id.source_text);
            view.setBackgroundResource(R.drawable.im_system_notification_message_item_bg_selector);
            view.setTag(viewHolder);
        }
        // The delete icon and the divider between rows only appear on the contact-list screen.
        // There the divider is hidden on the last row, so the list does not end with an extra
        // line.
        if (context instanceof IMContactListActivity) {
            viewHolder.deleteImg.setVisibility(View.VISIBLE);
            //如果是最后一条
            if (position == getCount() - 1) {
                viewHolder.bottom_line_1.setVisibility(View.GONE);
            } else {
                viewHolder.bottom_line_1.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.deleteImg.setVisibility(View.GONE);
        }
        // The identify of this item is used for the avatar lookup, for matching source info, and
        // by every click handler below.
        final FriendFuture data = getItem(position);

        String url = UserManager.getInstance().getHeaderId(data.getIdentify());
        CircleImageView imageView = viewHolder.headImageView;
        // The header id from UserManager is placed into the shared head-image URL format.
        url = String.format(NetworkConfig.HEAD_URL_FORMAT, url);
        imageView.doLoadImage(url, R.drawable.nim_avatar_default);


        // If several entries share this account, the last one wins. Rows with no matching entry
        // show an empty source text and no star.
        viewHolder.sourceText.setText("");
        viewHolder.star.setImageDrawable(null);
        for (SourceInfo sourceInfo : sourceList) {
            if (data.getIdentify().equals(sourceInfo.account)) {
                viewHolder.sourceText.setText("来源：" + getSourceName(sourceInfo.source, sourceInfo.teamname));
                viewHolder.star.setImageResource(GroupGradeManager.getStartResource(getGrade(sourceInfo.grade)));
            }
        }

        viewHolder.fromAccountText.setText(data.getName());
        viewHolder.contentText.setText(data.getMessage());
        viewHolder.timeText.setText(TimeUtil.getTimeStr(data.getAddTime()));
        // The listener is replaced on every bind, so a recycled view always deletes the item it
        // currently shows.
        viewHolder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                showDeleteDialog(data);
            }
        });
        viewHolder.operatorResultText.setTag(data.getIdentify());
        // Type 1 rows show an accept action. Type 2 rows only show a waiting label with no click
        // handling. Any other type leaves the operator views in whatever state the view last had.
        switch (data.getType()) {
            case 1:
                viewHolder.operatorResultText.setVisibility(View.VISIBLE);
                viewHolder.operatorLayout.setVisibility(View.VISIBLE);
                viewHolder.agreeButton.setVisibility(View.GONE);
                viewHolder.rejectButton.setVisibility(View.GONE);
                viewHolder.operatorResultText.setText("同意");
                viewHolder.operatorResultText.setBackgroundResource(R.drawable.bg_button_blue_2);
                viewHolder.operatorResultText.setTextColor(getContext().getResources().getColor(R.color.theme_white_tab_menu_select));
                for (SourceInfo sourceInfo : sourceList) {
                    if (data.getIdentify().equals(sourceInfo.account)) {
                        // Sources 1 (contacts) and 4 (QR scan) replace the default blue background
                        // with a rounded solid one and white text.
                        if (1 == sourceInfo.source || 4 == sourceInfo.source) {
                            GradientDrawable drawable = new GradientDrawable();
                            drawable.setCornerRadius(getContext().getResources().getDimension(R.dimen.margin_2));
                            drawable.setColor(Color.parseColor("#286DF7"));
                            viewHolder.operatorResultText.setBackgroundDrawable(drawable);
                            viewHolder.operatorResultText.setTextColor(getContext().getResources().getColor(com.solvator.app.sdk.R.color.white));
                        }
                    }
                }


                viewHolder.operatorResultText.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        // Repeated taps within the fast-click window are dropped, so only one
                        // accept request is sent.
                        if (CommonUtils.isFastClick()) { //快速点击
                            return;
                        }
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).getLoadingDialog().show();
                        }
                        final TextView resultText = (TextView) v;
                        FriendshipManagerPresenter.acceptFriendRequest(data.getIdentify(), new TIMValueCallBack<TIMFriendResult>() {   //接受好友申请
                            @Override
                            public void onError(int i, String s) {
                                if (context instanceof BaseActivity) {
                                    ((BaseActivity) context).getLoadingDialog().hide();
                                }
                                Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(TIMFriendResult result) {
                                // After a successful accept, the tip message is sent, the label is
                                // updated in place, and the identify is broadcast. Listeners of
                                // REFRESH_FRIENDSHIP_MESSAGE use the "accept_identify" extra to
                                // refresh.
                                sendMessage(data.getIdentify());
                                if (data.getIdentify().equals(resultText.getTag())) {
                                    resultText.setText("已同意");
                                }
                                ((BaseActivity) context).getLoadingDialog().hide();
                                Intent intent = new Intent();
                                intent.setAction("REFRESH_FRIENDSHIP_MESSAGE");
                                intent.putExtra("accept_identify", data.getIdentify());
                                context.sendBroadcast(intent);
                            }
                        });
                    }
                });
                viewHolder.agreeButton.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        FriendshipManagerPresenter.acceptFriendRequest(data.getIdentify(), new TIMValueCallBack<TIMFriendResult>() {   //接受好友申请
                            @Override
                            public void onError(int i, String s) {
                            }

                            @Override
                            public void onSuccess(TIMFriendResult result) {
                                notifyDataSetChanged();
                            }
                        });

                    }
                });
                viewHolder.rejectButton.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        FriendshipManagerPresenter.refuseFriendRequest(data.getIdentify(), new TIMValueCallBack<TIMFriendResult>() {
                            @Override
                            public void onError(int i, String s) {
                            }

                            @Override
                            public void onSuccess(TIMFriendResult result) {
                                notifyDataSetChanged();
                                String hint = "";
                                // These known result codes map to user-facing hints. For code 0
                                // the success tip message is sent and the hint stays empty.
                                switch (result.getResultCode()) {
                                    case 30515:
                                        hint = "对方已被你拉黑,无法添加";
                                        break;
                                    case 30525:
                                        hint = "对方已将你拉黑,无法添加";
                                        break;
                                    case 30010:
                                        hint = "对方好友已满";
                                        break;
                                    case 30516:
                                        hint = "对方已禁止加为好友";
                                        break;
                                    case 30539:
                                        hint = "等待好友审核同意";
                                        break;
                                    case 0:
                                        sendMessage(result.getIdentifier());
                                        break;
                                }
                                Toast.makeText(context,hint,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                break;
            case 2:
                viewHolder.operatorResultText.setVisibility(View.VISIBLE);
                viewHolder.operatorLayout.setVisibility(View.VISIBLE);
                viewHolder.agreeButton.setVisibility(View.GONE);
                viewHolder.rejectButton.setVisibility(View.GONE);
                viewHolder.operatorResultText.setText("等待验证");
                viewHolder.operatorResultText.setBackgroundColor(getContext().getResources().getColor(exocr.R.color.transparent));
                viewHolder.operatorResultText.setTextColor(getContext().getResources().getColor(R.color.textColor));
                break;
            default:
                break;

        }

        return view;
    }

    // 发送同意成功的消息
    private void sendMessage(String id) {
        HightLightAttachment hightLightAttachment = new HightLightAttachment();
        // The tip text comes from a string resource and is wrapped as a CUSTOM_TIP message
        // addressed to the C2C conversation with id.
        hightLightAttachment.setText(context.getResources().getString(R.string.add_friend_succ_msg));
        CustomMessage message = new CustomMessage(CustomMessage.Type.CUSTOM_TIP, hightLightAttachment);

        IMMessageManager.sendMessage(TIMManager.getInstance().getConversation(TIMConversationType.C2C, id),
                message.getMessage(), id, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        // Only a successfully sent tip is pushed to MessageEvent, so that other
                        // observers see it like any new message.
                        MessageEvent.getInstance().onNewMessage(timMessage);
                    }
                });
    }

    /**
     * 确认删除申请消息
     */
    private void showDeleteDialog(final FriendFuture future) {
        // The item is captured so that confirming deletes exactly the request the dialog was
        // opened for. Cancel only dismisses the dialog.
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle("确认删除申请消息");
        baseDialog.setConfirm("确认", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                List<String> identifies = new ArrayList<>();
                identifies.add(future.getIdentify());
                deletePendencyMessage(future, identifies);
            }
        });
        baseDialog.setCancel(context.getResources().getString(R.string.cancel), null);
        baseDialog.setCanceledOnTouchOutside(true);
        baseDialog.show(context);
    }

    /**
     * 删除申请消息
     */
    private void deletePendencyMessage(final FriendFuture future, List<String> identifies) {
        // The pendency type of the item is passed through, so the delete targets the same kind of
        // request that the row displays.
        TIMFriendshipManager.getInstance().deletePendency(future.getType(),
                identifies, new TIMValueCallBack<List<TIMFriendResult>>() {
                    @Override
                    public void onError(int i, String s) {
                        Log.d("FriendManageAdapter", "i = " + i + ", s = " + s);
                    }

                    @Override
                    public void onSuccess(List<TIMFriendResult> timFriendResults) {
                        Log.d("FriendManageAdapter", "timFriendResults = " + timFriendResults);
                        FriendManageMessageAdapter.this.remove(future);
                        Intent intent = new Intent();
                        intent.setAction("REFRESH_FRIENDSHIP_MESSAGE");
                        intent.putExtra("delete_identify", future.getIdentify());
                        getContext().sendBroadcast(intent);
                    }
                });

    }

    /**
     * 选择分组信息
     */
    private void showFriendGroupDialog(final String friendId) {
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle("选择分组");
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_friend_group_list, null);
        NoScrollListView lv_friend_group = view.findViewById(R.id.lv_friend_group);
        final FriendGroupAdapter myAdapter = new FriendGroupAdapter(context);
        lv_friend_group.setAdapter(myAdapter);
        ArrayList<String> groupNames = new ArrayList<>();
        TIMFriendshipManager.getInstance().getFriendGroups(groupNames, new TIMValueCallBack<List<TIMFriendGroup>>() {
            @Override
            public void onSuccess(List<TIMFriendGroup> timFriendGroups) {
                List<FriendGroupBean> list = new ArrayList<>();
                for (TIMFriendGroup bean : timFriendGroups) {
                    FriendGroupBean beanRaw = new FriendGroupBean();
                    beanRaw.setName(bean.getName());
                    // Groups that already contain this friend start out selected.
                    if (bean.getFriends().contains(friendId)) {
                        beanRaw.setSelect(true);
                    }
                    list.add(beanRaw);
                }
                //创新建分组项目
                FriendGroupBean bean1 = new FriendGroupBean();
                bean1.setName("+新建分组");
                list.add(bean1);
                myAdapter.setListData(list);
            }

            @Override
            public void onError(int i, String s) {
            }
        });

        baseDialog.setContentView(view);
        baseDialog.setConfirm("确认", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                List<String> friendAccids = new ArrayList<>();
                friendAccids.add(friendId);
                List<FriendGroupBean> data = myAdapter.getData();
                List<FriendManageMessageAdapter.GroupChangeInfo> changeInfos = new ArrayList<>();
                for (FriendGroupBean bean : data) {
                    if (bean.isSelect()) {
                        FriendManageMessageAdapter.GroupChangeInfo info = new FriendManageMessageAdapter.GroupChangeInfo();
                        info.accid = friendId;
                        info.groupName = bean.getName();
                        changeInfos.add(info);
                    }
                }
                // Nothing is posted when no group is selected, so confirming with an empty
                // selection changes nothing.
                if (changeInfos.size() > 0) {
                    Message msg = handler.obtainMessage();
                    msg.obj = changeInfos;
                    handler.sendMessage(msg);


                }
            }
        });
        // Touches outside the dialog do not close it, so a selection is only discarded through the
        // dialog's own buttons.
        baseDialog.setCanceledOnTouchOutside(false);
        baseDialog.show(context);
        // A loading dialog left open by an earlier step is hidden once the group picker is shown.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).getLoadingDialog().hide();
        }
    }

    /**
     * Handles one group per call: the first entry's group is applied, then the remaining entries
     * go back through the handler. The next call happens only after the SDK answers, so the groups
     * are added strictly one after another. The list must not be empty, because entry 0 is read
     * unconditionally.
     */
    private void addFriendToGroup(List<FriendManageMessageAdapter.GroupChangeInfo> changeInfos, List<String> accidS) {
        final String groupName = changeInfos.get(0).groupName;
        // This is a view over the caller's list rather than a copy, so that list must stay
        // unchanged until the chain finishes. With three entries, the rounds carry 3, then 2, then
        // 1 entry.
        final List<FriendManageMessageAdapter.GroupChangeInfo> subList = changeInfos.subList(1, changeInfos.size());
        //加入到分组
        TIMFriendshipManager.getInstance().addFriendsToFriendGroup(groupName, accidS, new TIMValueCallBack<List<TIMFriendResult>>() {
            // An error still moves on to the next group, so one failing group does not stop the
            // rest. After the last group, with or without an error, the friend data is refreshed
            // once.
            @Override
            public void onError(int code, String desc) {
                if (subList != null && subList.size() != 0) {
                    Message msg = handler.obtainMessage();
                    msg.obj = subList;
                    handler.sendMessage(msg);
                } else {
                    FriendshipInfo.getInstance().refresh();
                }
            }

            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                if (subList != null && subList.size() != 0) {
                    Message msg = handler.obtainMessage();
                    msg.obj = subList;
                    handler.sendMessage(msg);
                } else {
                    FriendshipInfo.getInstance().refresh();
                }
            }
        });
    }

    /**
     * Drives the group chain on the thread that created the adapter. msg.obj is expected to be a
     * list of GroupChangeInfo. Every entry carries the same accid, so only entry 0 is read to
     * build the single-account list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e(tag, "handler msg.what:" + msg.what);
            super.handleMessage(msg);
            List<FriendManageMessageAdapter.GroupChangeInfo> changeInfos = (List<FriendManageMessageAdapter.GroupChangeInfo>) msg.obj;
            // A null or empty list ends the chain without any SDK call.
            if (changeInfos != null && changeInfos.size() > 0) {
                List<String> accidS = new ArrayList<>();
                accidS.add(changeInfos.get(0).accid);
                addFriendToGroup(changeInfos, accidS);
            }

        }
    };

    class GroupChangeInfo {
        public String accid;
        public String groupName;
    }

    /**
     * Returns null both for unknown identifies and for identifies stored with a null profile.
     */
    private TIMUserProfile getTIMUserProfile(String identify) {
        if (dataMap.containsKey(identify)) {
            return dataMap.get(identify);
        }
        return null;
    }


    public class ViewHolder {
        private View top_line;
        private View bottom_line;
        private CircleImageView headImageView;
        private TextView fromAccountText;
        private TextView contentText;
        private TextView timeText;
        private View operatorLayout;
        private Button agreeButton;
        private Button rejectButton;
        private TextView operatorResultText;
        private View bottom_line_1;
        private ImageView deleteImg;
        private ImageView star;
        private TextView sourceText;
    }

    private List<SourceInfo> sourceList = new ArrayList<>();

    private int getGrade(int grade) {
        if (grade % 1000 == 0) {
            return grade / 1000 - 1;
        }
        return grade;
    }

    /**
     * Source codes 1 to 6 map to fixed labels, and any other code reads as "other". Only code 2
     * uses teamname, so teamname may be null for other codes and is otherwise inserted as it
     * stands.
     */
    private String getSourceName(int source, String teamname) {
        String sourceName;
        switch (source) {
            case 1:
                sourceName = "来自手机通讯录";
                break;
            case 2:
                sourceName = "来自" + teamname + "群";
                break;
            case 3:
                sourceName = "来自账号查找";
                break;
            case 4:
                sourceName = "来自二维码扫描";
                break;
            case 5:
                sourceName = "来自直播间";
                break;
            case 6:
                sourceName = "来自分享口令";
                break;
            default:
                sourceName = "其他";
        }
        return sourceName;
    }


    /**
     * Replaces the contents while keeping the same list instance, then rebinds all rows so that
     * source labels and stars are refreshed.
     */
    public void updateSourceInfo(List<SourceInfo> sourceInfoList) {
        sourceList.clear();
        sourceList.addAll(sourceInfoList);
        notifyDataSetChanged();
    }

}
