/*
 * An ArrayAdapter that shows group join requests and invitations (GroupFuture items) as list rows,
 * and lets the user open a detail screen or approve a pending request. What a row shows depends on
 * three caches that fill asynchronously: sender profiles in usersMap, group details in dataMap and
 * groupInfoMap, and source records that updateSourceInfo supplies. getDetailFuture clears the load
 * flags and starts the group and user lookups, and the list is redrawn once both callbacks have
 * stored their results. Approving first runs an entry check through GroupSetManager, then accepts
 * through the IM SDK, then sends refresh broadcasts.
 */
package com.tencent.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GroupGradeManager;
import com.android.dazhihui.util.GroupSetManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.FriendApplicationActivity;
import com.tencent.im.model.SourceInfo;
import com.tencent.im.model.UserCustomInfo;
import com.tencent.im.utils.TimeUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupPendencyGetType;
import com.tencent.imsdk.ext.group.TIMGroupPendencyHandledStatus;
import com.tencent.imsdk.ext.group.TIMGroupPendencyOperationType;
import com.tencent.qcloud.timchat.model.GroupFuture;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupManageMessageAdapter extends ArrayAdapter<GroupFuture> {


    /**
     * Log tag used by the SDK callbacks when a lookup succeeds or fails.
     */
    private static final String tag = "GroupManageMessageAda..";

    /**
     * Kept apart from getContext() so the approve flow can test it against BaseActivity for the
     * loading dialog and use it for toasts.
     */
    private Context context;

    private int resourceId;

    /**
     * Reassigned on every getView call, so it points at the row being bound only while that call
     * runs.
     */
    private android.view.View view;

    /**
     * Like view, this is overwritten on each getView call and is read only within that call.
     */
    private ViewHolder viewHolder;
    private List<GroupFuture> groupFutureList;

    /**
     * Group id mapped to group name, filled by initGroupInfo and cleared at the start of each
     * getGroupDetailInfo; only getGroupName reads it.
     */
    private Map<String, String> dataMap = new HashMap<>();

    /**
     * Sender identifier mapped to IM profile, filled by initFriendsInfo and initUserInfo; getView
     * reads it through getTIMUserProfile and falls back to raw ids on a miss.
     */
    private Map<String, TIMUserProfile> usersMap = new HashMap<>();

    /**
     * Replaced in full by updateSourceInfo; getView matches entries by teamid against each row's
     * group id to find source, star grade and team name.
     */
    private List<SourceInfo> sourceList = new ArrayList<>();
    /**
     * Group id mapped to the SDK detail result; the approve flow reads owner and member count from
     * it, and null means the details have not loaded yet.
     */
    private Map<String, TIMGroupDetailInfo> groupInfoMap = new HashMap<>();


    /**
     * Handler bound to the thread that builds the adapter; used only to delay the update
     * broadcast.
     */
    private Handler mHandler = new Handler();
    /**
     * Set by initFriendsInfo; it is only part of that method's redraw condition, and
     * getDetailFuture never resets it.
     */
    private boolean loadFriends;
    /**
     * Cleared by getDetailFuture and set once the user profiles are stored; the redraw waits for
     * both this and loadGroups.
     */
    private boolean loadUsers;
    private boolean loadGroups;
    /**
     * Sends the UPDATE_GROUPSHIP_MESSAGE broadcast that receivers elsewhere listen for.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            getContext().sendBroadcast(new Intent("UPDATE_GROUPSHIP_MESSAGE"));
        }
    };

    /**
     * Posts the broadcast 500 ms later; each call posts the same runnable again, so two calls in a
     * row send two broadcasts.
     */
    private void sendBroadcastDelay() {
        mHandler.postDelayed(mRunnable, 500);
    }

    /**
     * The list goes to ArrayAdapter as its backing store and is also kept as groupFutureList, so
     * getItem(i) and groupFutureList.get(i) refer to the same entries.
     */
    public GroupManageMessageAdapter(Context context, int viewResourceId, List<GroupFuture> groupFutures) {
        super(context, viewResourceId, groupFutures);

        this.context = context;
        resourceId = viewResourceId;
        groupFutureList = groupFutures;
        loadFriends = false;
        loadUsers = false;
        loadGroups = false;
    }

    /**
     * Holds the child views of one inflated row; it is stored as the row's tag so recycled rows
     * skip findViewById.
     */
    public class ViewHolder {
        private View top_line;
        private View bottom_line;

        private CircleImageView headImageView;

        private TextView fromAccountText;

        private TextView group_text;

        private TextView contentText;

        private TextView timeText;

        private View operatorLayout;

        private Button agreeButton;

        private Button rejectButton;

        private TextView operatorResultText;


        private ImageView star;
        private TextView source;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row already carries the holder that was set as its tag when it was inflated
        // below.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.top_line = view.findViewById(R.id.top_line);
            viewHolder.bottom_line = view.findViewById(R.id.bottom_line);
            viewHolder.headImageView = (CircleImageView) view.findViewById(R.id.from_account_head_image);
            viewHolder.fromAccountText = (TextView) view.findViewById(R.id.from_account_text);
            viewHolder.group_text = (TextView) view.findViewById(R.id.group_text);
            viewHolder.contentText = (TextView) view.findViewById(R.id.content_text);
            viewHolder.timeText = (TextView) view.findViewById(R.id.notification_time);
            viewHolder.operatorLayout = view.findViewById(R.id.operator_layout);
            viewHolder.agreeButton = (Button) view.findViewById(R.id.agree);
            viewHolder.rejectButton = (Button) view.findViewById(R.id.reject);
            viewHolder.operatorResultText = (TextView) view.findViewById(R.id.operator_result);
            viewHolder.star = (ImageView) view.findViewById(R.id.star_iv);
            viewHolder.source = (TextView) view.findViewById(R.id.source_text);
            // The selector background is set only on first inflation; recycled rows keep it.
            view.setBackgroundResource(R.drawable.im_system_notification_message_item_bg_selector);
            view.setTag(viewHolder);
        }
        getContext().getResources();
        // Both divider lines are reset to visible first, because a recycled row may still have one
        // hidden from an earlier position.
        viewHolder.top_line.setVisibility(View.VISIBLE);
        viewHolder.bottom_line.setVisibility(View.VISIBLE);
        // With else-if, a single-item list (count 1) hides only the top line, since position 0
        // takes the first branch.
        if (position == 0) {
            viewHolder.top_line.setVisibility(View.GONE);
        } else if (position == getCount() - 1) {
            viewHolder.bottom_line.setVisibility(View.GONE);
        }

        final GroupFuture data = getItem(position);
        // Null until the profile lookup has filled usersMap; in that case the raw sender id is
        // used as both account and nickname.
        TIMUserProfile profile = getTIMUserProfile(data.getFutureItem().getFromUser());
        viewHolder.group_text.setVisibility(View.VISIBLE);
        String nickName = "";
        String account = "";
        final String apply;
        final String timId = data.getFutureItem().getFromUser();
        if (profile != null) {
            //动态获取昵称
            UserCustomInfo customInfo = UserInfo.getInstance().getUserCustomInfo(profile);
            // The account comes from the profile's custom info when present, otherwise from the
            // sender id.
            if (customInfo != null) {
                account = customInfo.getAc();
            } else {
                account = data.getFutureItem().getFromUser();
            }

            String userId = UserManager.getInstance().getHeaderId(profile.getIdentifier());
            // The avatar URL is built from a header id derived from the profile identifier, with a
            // default drawable while it loads.
            String url = String.format(NetworkConfig.AVATAR_URL_FORMAT, userId);
            viewHolder.headImageView.doLoadImage(url, R.drawable.nim_avatar_default);
            nickName = UserInfo.getInstance().getName(profile.getIdentifier());
            // Nickname order: the name cached by UserInfo, then the profile nickname, then the
            // account.
            if (TextUtils.isEmpty(nickName)) {
                if (!TextUtils.isEmpty(profile.getNickName())) {
                    nickName = profile.getNickName();
                } else {
                    nickName = account;
                }
            }
        } else {
            account = data.getFutureItem().getFromUser();
            nickName = data.getFutureItem().getFromUser();
        }
        viewHolder.fromAccountText.setText(nickName);
        viewHolder.contentText.setText(data.getFutureItem().getRequestMsg());
        viewHolder.timeText.setText(TimeUtil.getTimeStr(data.getFutureItem().getAddTime()));


        //源
        String groupName = "";
        // Source label and star are cleared first so a recycled row does not keep the values of
        // the previous item.
        viewHolder.source.setText("");
        viewHolder.star.setImageDrawable(null);
        // The first entry whose teamid matches wins and supplies the team name; each non-matching
        // entry before it sets the fallback name from GroupInfo or the raw group id. Example:
        // entries [A, B] with row group B gives the fallback on A, then B's teamname. An empty
        // sourceList leaves groupName as "".
        for (SourceInfo info : sourceList) {
            if (data.getFutureItem().getGroupId().equals(info.teamid)) {
                viewHolder.source.setText("来源：" + getSourceName(info.source));
                // The raw grade goes through getGrade before GroupGradeManager maps it to a star
                // drawable.
                int grade = GroupGradeManager.getStartResource(getGrade(info.grade));
                viewHolder.star.setImageResource(grade);
                groupName = info.teamname;
                break;
            } else {
                groupName = GroupInfo.getInstance().getGroupName(data.getFutureItem().getGroupId());
                if (TextUtils.isEmpty(groupName)) {
                    groupName = data.getFutureItem().getGroupId();
                }
            }
        }


        final String message;
        final String from = nickName;
        final String faccount = account;

        // The handled status picks the row layout and click behaviour; a successful accept or
        // refuse from the buttons moves an item from NOT_HANDLED to HANDLED_BY_OTHER.
        switch (data.getType()) {
            case NOT_HANDLED:
                viewHolder.operatorResultText.setVisibility(View.VISIBLE);
                viewHolder.operatorLayout.setVisibility(View.VISIBLE);

                // Invitations and applications get different summary text; for any other pendency
                // type the message is empty and group_text is left unset.
                if (data.getFutureItem().getPendencyType() == TIMGroupPendencyGetType.INVITED_BY_OTHER) {
                    message = nickName + "邀请你加入" + groupName;
                    viewHolder.group_text.setText(message);
                } else if (data.getFutureItem().getPendencyType() == TIMGroupPendencyGetType.APPLY_BY_SELF) {
                    message = nickName + "申请加入" + groupName;
                    viewHolder.group_text.setText(message);
                } else {
                    message = "";
                }
                // Copied into a final local so the row click listener can pass it to the detail
                // screen.
                apply = message;
                // Blue pending style by default; below, source codes 1 and 4 replace it with a
                // rounded solid fill.
                viewHolder.operatorResultText.setText("同意");
                viewHolder.operatorResultText.setBackgroundResource(R.drawable.bg_button_blue_2);
                viewHolder.operatorResultText.setTextColor(getContext().getResources().getColor(R.color.theme_white_tab_menu_select));
                // This loop has no break, so every entry matching the group applies the style
                // again; the result is the same.
                for (SourceInfo info : sourceList) {
                    if (data.getFutureItem().getGroupId().equals(info.teamid)) {
                        switch (info.source) {
                            case 1:
                            case 4:
                                GradientDrawable gradientDrawable = new GradientDrawable();
                                gradientDrawable.setCornerRadius(getContext().getResources().getDimension(R.dimen.margin_2));
                                gradientDrawable.setColor(Color.parseColor("#286DF7"));
                                viewHolder.operatorResultText.setBackgroundDrawable(gradientDrawable);
                                viewHolder.operatorResultText.setTextColor(getContext().getResources().getColor(com.solvator.app.sdk.R.color.white));
                                break;
                        }
                    }
                }
                // A row click opens the detail screen with the last flag false for a pending item;
                // the cast assumes the adapter was built with an Activity context.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        FriendApplicationActivity.startActivity((Activity) getContext(), data, from, faccount, timId, apply, 1, false);
                    }
                });
                // The result label works as the approve button for pending rows; unlike
                // agreeButton, it runs the server entry check before accepting.
                viewHolder.operatorResultText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        // Taps that come too close together are dropped before the loading dialog
                        // and network calls start.
                        if (CommonUtils.isFastClick()) {
                            return;
                        }
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).getLoadingDialog().show();
                        }
                        List<String> userIds = new ArrayList<String>();
                        userIds.add(timId);
                        // Member count is 0 and the owner falls back to the logged-in account when
                        // the group details have not loaded.
                        TIMGroupDetailInfo timGroupDetailInfo = getGroupInfo(data.getFutureItem().getGroupId());
                        int groupcnt = 0;
                        if (timGroupDetailInfo != null) {
                            groupcnt = (int) getGroupInfo(data.getFutureItem().getGroupId()).getMemberNum();
                        }
                        // The entry check covers this one sender for the row's group.
                        new GroupSetManager(null, null).requestEntercheck(userIds, data.getFutureItem().getGroupId(), 1, timGroupDetailInfo != null ? timGroupDetailInfo.getGroupOwner() : HuiXinLoginManager.getInstance()
                                .getHuiXinAccount(), null, groupcnt, new GroupSetManager.GroupEnterCheckCallBackListener() {

                            @Override
                            public void handleResult(String retCode, String msg, int sig) {
                                // Only return code "0" goes on to the SDK accept; any other code
                                // hides the dialog and shows the server message.
                                if ("0".equals(retCode)) {
                                    data.getFutureItem().accept(data.getFutureItem().getHandledMsg(), new TIMCallBack() {
                                        @Override
                                        public void onError(int code, String desc) {

                                            if (context instanceof BaseActivity) {
                                                ((BaseActivity) context).getLoadingDialog().hide();
                                            }
                                            // The row is redrawn on failure; error code 10024 also
                                            // schedules the delayed update broadcast.
                                            notifyDataSetChanged();
                                            if (10024 == code) {
                                                sendBroadcastDelay();
                                            }
                                        }

                                        @Override
                                        public void onSuccess() {
                                            if (context instanceof BaseActivity) {
                                                ((BaseActivity) context).getLoadingDialog().hide();
                                            }
                                            // On success the accepted item goes out in a REFRESH
                                            // broadcast, followed 500 ms later by the UPDATE
                                            // broadcast.
                                            Intent intent = new Intent();
                                            intent.setAction("REFRESH_GROUPSHIP_MESSAGE");
                                            intent.putExtra("accept_identify", data.getFutureItem());
                                            getContext().sendBroadcast(intent);
                                            sendBroadcastDelay();
                                        }
                                    });
                                } else {
                                    if (context instanceof BaseActivity) {
                                        ((BaseActivity) context).getLoadingDialog().hide();
                                    }
                                    // An empty server message is replaced by a default failure
                                    // text before the toast.
                                    if (TextUtils.isEmpty(msg)) {
                                        msg = "邀请失败";
                                    }
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
                // Accepts directly with the SDK, without the entry check; on success the item is
                // marked HANDLED_BY_OTHER so the redraw shows the handled layout.
                viewHolder.agreeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        data.getFutureItem().accept(data.getFutureItem().getHandledMsg(), new TIMCallBack() {
                            @Override
                            public void onError(int code, String desc) {
                                // No status change on error; the redraw only reflects the
                                // unchanged item.
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onSuccess() {
                                data.setType(TIMGroupPendencyHandledStatus.HANDLED_BY_OTHER);
                                notifyDataSetChanged();
                            }
                        });

                    }
                });

                // Mirrors the agree button but refuses; success also marks the item
                // HANDLED_BY_OTHER.
                viewHolder.rejectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        data.getFutureItem().refuse(data.getFutureItem().getHandledMsg(), new TIMCallBack() {
                            @Override
                            public void onError(int code, String desc) {
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onSuccess() {
                                data.setType(TIMGroupPendencyHandledStatus.HANDLED_BY_OTHER);
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
                break;
            // Buttons are hidden and the label defaults to the handled-by-others text, which the
            // operation type may then replace.
            case HANDLED_BY_OTHER:
                final String result;
                viewHolder.operatorLayout.setVisibility(View.VISIBLE);
                viewHolder.agreeButton.setVisibility(View.GONE);
                viewHolder.rejectButton.setVisibility(View.GONE);
                viewHolder.operatorResultText.setText("别人已处理");
                TIMGroupPendencyOperationType operationType = data.getFutureItem().getOperationType();
                // ACCEPT and REFUSE each set summary text, label and a plain transparent style;
                // any other type leaves the result empty.
                if (operationType == TIMGroupPendencyOperationType.ACCEPT) {
                    result = "已同意" + from + "加入" + groupName;
                    viewHolder.group_text.setText(result);
                    viewHolder.operatorResultText.setText("已同意");
                    viewHolder.operatorResultText.setBackgroundColor(getContext().getResources().getColor(exocr.R.color.transparent));
                    viewHolder.operatorResultText.setTextColor(getContext().getResources().getColor(R.color.textColor));

                } else if (operationType == TIMGroupPendencyOperationType.REFUSE) {
                    result = "已拒绝" + from + "加入" + groupName;
                    viewHolder.group_text.setText(result);
                    viewHolder.operatorResultText.setText("已拒绝");
                    viewHolder.operatorResultText.setBackgroundColor(getContext().getResources().getColor(exocr.R.color.transparent));
                    viewHolder.operatorResultText.setTextColor(getContext().getResources().getColor(R.color.textColor));
                } else {
                    result = "";
                }
                // The detail screen opens with the last flag true, since the item is already
                // handled.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        FriendApplicationActivity.startActivity((Activity) getContext(), data, from, faccount, timId, result, 1, true);
                    }
                });
                break;
            // Same layout as HANDLED_BY_OTHER, but the visibility of operatorResultText and
            // operatorLayout is restored explicitly.
            case HANDLED_BY_SELF:
                final String selfresult;
                viewHolder.operatorResultText.setVisibility(View.VISIBLE);
                viewHolder.operatorLayout.setVisibility(View.VISIBLE);
                viewHolder.agreeButton.setVisibility(View.GONE);
                viewHolder.rejectButton.setVisibility(View.GONE);
                TIMGroupPendencyOperationType operation = data.getFutureItem().getOperationType();
                // A local ACCEPT counts even when the SDK operation type differs; REFUSE is taken
                // only from the SDK operation type.
                if (data.getLocalOperationType() == TIMGroupPendencyOperationType.ACCEPT || operation == TIMGroupPendencyOperationType.ACCEPT) {
                    selfresult = "已同意" + from + "加入" + groupName;
                    viewHolder.group_text.setText(selfresult);
                    viewHolder.operatorResultText.setText("已同意");
                    viewHolder.operatorResultText.setBackgroundColor(getContext().getResources().getColor(exocr.R.color.transparent));
                    viewHolder.operatorResultText.setTextColor(getContext().getResources().getColor(R.color.textColor));

                } else if (operation == TIMGroupPendencyOperationType.REFUSE) {
                    selfresult = "已拒绝" + from + "加入" + groupName;
                    viewHolder.group_text.setText(selfresult);
                    viewHolder.operatorResultText.setText("已拒绝");
                    viewHolder.operatorResultText.setBackgroundColor(getContext().getResources().getColor(exocr.R.color.transparent));
                    viewHolder.operatorResultText.setTextColor(getContext().getResources().getColor(R.color.textColor));
                } else {
                    selfresult = "";
                }
                // Like the other handled branch, it opens the detail screen with the last flag
                // true.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        FriendApplicationActivity.startActivity((Activity) getContext(), data, from, faccount, timId, selfresult, 1, true);
                    }
                });
                break;
            default:
                break;
        }

        return view;
    }

    /**
     * Clears both group caches, then asks the SDK for details on every row's group id, duplicates
     * included; on error it only logs, so loadGroups stays false and no redraw follows.
     */
    public void getGroupDetailInfo() {
        dataMap.clear();
        groupInfoMap.clear();
        TIMValueCallBack<List<TIMGroupDetailInfoResult>> cb = new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
            @Override
            public void onError(int code, String desc) {
                Log.d(tag, "code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfo) {
                initGroupInfo(timGroupDetailInfo);
            }
        };
        List<String> groupIds = new ArrayList<String>();


        // Indexes through getItem up to groupFutureList.size(); this works because both read the
        // same backing list.
        for (int i = 0; i < groupFutureList.size(); i++) {
            groupIds.add(getItem(i).getFutureItem().getGroupId());
        }

        TIMGroupManager.getInstance().getGroupInfo(groupIds, cb);
    }

    /**
     * Stores the first result matching each row's group id; ids missing from the results stay
     * uncached, so their rows keep fallback names and owner.
     */
    private void initGroupInfo(List<TIMGroupDetailInfoResult> profiles) {

        for (int i = 0; i < groupFutureList.size(); i++) {
            String groupId = getItem(i).getFutureItem().getGroupId();
            for (int j = 0; j < profiles.size(); j++) {
                if (groupId.equals(profiles.get(j).getGroupId())) {
                    dataMap.put(groupId, profiles.get(j).getGroupName());
                    groupInfoMap.put(groupId, profiles.get(j));
                    break;
                }
            }
        }
        // Whichever of this method and initUserInfo finishes second triggers the single redraw.
        loadGroups = true;
        if (loadUsers && loadGroups) {
            notifyDataSetChanged();
        }
    }


    /**
     * Both lookups run at once after the flags are reset; the argument feeds only the user lookup,
     * while the group lookup reads the adapter's own items.
     */
    public void getDetailFuture(List<GroupFuture> timMessageFutures) {
        loadUsers = false;
        loadGroups = false;
        getGroupDetailInfo();
        getUsersProfile(timMessageFutures);
    }

    /**
     * Returns "" for a group whose details have not loaded.
     */
    private String getGroupName(String groupId) {

        if (dataMap.containsKey(groupId)) {
            return dataMap.get(groupId);
        } else {
            return "";
        }
    }

    /**
     * Null means not loaded; the approve flow then uses default owner and member count.
     */
    private TIMGroupDetailInfo getGroupInfo(String groupId) {

        if (groupInfoMap.containsKey(groupId)) {
            return groupInfoMap.get(groupId);
        } else {
            return null;
        }
    }

    /**
     * Same SDK profile request as getUsersProfile, but the results go to initFriendsInfo, which
     * overwrites existing entries.
     */
    public void getFriendsProfile(final List<GroupFuture> timMessageFutures) {
        List<String> users = new ArrayList<String>();
        for (GroupFuture info : timMessageFutures) {

            users.add(info.getFutureItem().getFromUser());
        }
        TIMFriendshipManager.getInstance().getUsersProfile(users, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(tag, "getFriendsProfile failed: " + code + " desc");
            }

            @Override
            public void onSuccess(List<TIMUserProfile> results) {
                Log.e(tag, "getFriendsProfile succ");
                initFriendsInfo(timMessageFutures, results);
            }
        });
    }

    /**
     * Reads adapter items by index up to the size of the passed list, so that list is expected to
     * hold the adapter's current items.
     */
    private void initFriendsInfo(List<GroupFuture> timMessageFutures, List<TIMUserProfile> profiles) {
        for (int i = 0; i < timMessageFutures.size(); i++) {
            String identify = getItem(i).getFutureItem().getFromUser();
            for (int j = 0; j < profiles.size(); j++) {
                if (identify.equals(profiles.get(j).getIdentifier())) {
                    usersMap.put(identify, profiles.get(j));
                    break;
                }
            }
        }
        loadFriends = true;
        // Redraws only when all three flags are set, so it waits on getDetailFuture having
        // finished too.
        if (loadFriends && loadUsers && loadGroups) {
            notifyDataSetChanged();
        }
    }

    /**
     * Requests profiles for each sender id in the given list; on failure it only logs, and
     * loadUsers stays false.
     */
    public void getUsersProfile(final List<GroupFuture> timMessageFutures) {
        List<String> users = new ArrayList<String>();

        for (GroupFuture info : timMessageFutures) {
            users.add(info.getFutureItem().getFromUser());
        }
        TIMFriendshipManager.getInstance().getUsersProfile(users, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(tag, "getUsersProfile failed: " + code + " desc");
            }

            @Override
            public void onSuccess(List<TIMUserProfile> results) {
                Log.e(tag, "getUsersProfile succ");
                initUserInfo(timMessageFutures, results);
            }
        });
    }


    /**
     * Keeps an existing profile unless its face URL is empty. Example: a cached entry with no face
     * URL is replaced, while one with a URL is kept.
     */
    private void initUserInfo(List<GroupFuture> timMessageFutures, List<TIMUserProfile> profiles) {
        for (int i = 0; i < timMessageFutures.size(); i++) {
            String identify = getItem(i).getFutureItem().getFromUser();
            for (int j = 0; j < profiles.size(); j++) {
                if (identify.equals(profiles.get(j).getIdentifier())) {
                    if (!usersMap.containsKey(identify)) {
                        usersMap.put(identify, profiles.get(j));
                    } else if (TextUtils.isEmpty(usersMap.get(identify).getFaceUrl())) {
                        usersMap.put(identify, profiles.get(j));
                    }
                    break;
                }
            }
        }
        loadUsers = true;
        if (loadUsers && loadGroups) {
            notifyDataSetChanged();
        }
    }

    /**
     * Null when the identifier is not in usersMap, which getView treats as a profile not yet
     * loaded.
     */
    private TIMUserProfile getTIMUserProfile(String identify) {
        if (usersMap.containsKey(identify)) {
            return usersMap.get(identify);
        } else {
            return null;
        }
    }


    /**
     * Multiples of 1000 become the quotient minus one, other values pass through: 3000 gives 2,
     * 2500 gives 2500, and 0 gives -1.
     */
    private int getGrade(int grade) {
        if (grade % 1000 == 0) {

            return grade / 1000 - 1;
        } else {
            return grade;
        }
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen; then redraws.
     */
    public void updateSourceInfo(List<SourceInfo> data) {
        sourceList.clear();
        sourceList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Maps source codes 1 to 5 to labels and any other code to the fallback label; codes 1 and 4
     * also get the highlighted approve style in getView.
     */
    private String getSourceName(int type) {
        String source = "";
        switch (type) {
            case 1:
                source = "来自群号查找";
                break;
            case 2:
                source = "来自邀约卡推荐";
                break;
            case 3:
                source = "来自发现推荐";
                break;
            case 4:
                source = "来自二维码扫描";
                break;
            case 5:
                source = "来自首页推荐";
                break;
            default:
                source = "其他";
                break;
        }
        return source;
    }
}
