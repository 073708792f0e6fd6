/*
 * Shows a parsed share command in a dialog in one of two modes: a keyword with a link to open, or
 * a user id to chat with or to add as a friend. Callers pick the mode with setUrl or setUserid,
 * which set type, and add the text with setWords, all before showing. onCreateView uses type to
 * choose the visible panel and the confirm label, and the confirm click branches on the same
 * value. The fields survive recreation through onSaveInstanceState and onCreate. In user mode the
 * profile is fetched asynchronously and fills in the avatar and nickname when it arrives.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.AddGroupActivity;
import com.tencent.im.activity.IMP2PMessageActivity;
import com.tencent.im.helper.SessionHelper;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class CommandParseDialog extends DialogFragment {
    /**
     * Text shown in keyword mode; setWords sets it without changing type.
     */
    String key = null;
    String url;
    String userid;
    /**
     * Stays -1 until setUrl or setUserid is called; with -1 neither panel is toggled and confirm
     * only dismisses.
     */
    int type = -1; // 0 key words 1 userid
    
    LinearLayout content;
    LinearLayout add_friend;
    TextView contentmsg;
    TextView name;
    TextView account;
    Button cancle;
    Button confirm;
    CircleImageView head;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the mode and its data so a recreated dialog rebuilds the same panel instead of
        // falling back to type -1.
        if (savedInstanceState != null) {
            key = savedInstanceState.getString("key");
            url = savedInstanceState.getString("url");
            userid = savedInstanceState.getString("userid");
            type = savedInstanceState.getInt("type", -1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key", key);
        outState.putString("url", url);
        outState.putString("userid", userid);
        outState.putInt("type", type);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before the dialog's content view is set, which is
        // why it happens here before inflating.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.command_parse_dialog, container);
        content = (LinearLayout) view.findViewById(R.id.content);
        add_friend = (LinearLayout) view.findViewById(R.id.add_friend);
        contentmsg = (TextView) view.findViewById(R.id.contentmsg);
        name = (TextView) view.findViewById(R.id.name);
        account = (TextView) view.findViewById(R.id.account);
        cancle = (Button) view.findViewById(R.id.cancel);
        confirm = (Button) view.findViewById(R.id.confirm);
        head = (CircleImageView) view.findViewById(R.id.head);
        if (type == 0) {
            confirm.setText("打开");
            contentmsg.setText(key);
            add_friend.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            // The label reflects friend status at creation time; the click handler checks the
            // status again.
            if (FriendshipInfo.getInstance().isFriend(userid)) {
                confirm.setText("聊天");
            } else {
                confirm.setText("添加好友");
            }
            add_friend.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            // The raw user id serves as the name until updateInfo replaces it with the nickname.
            name.setText(userid);
            account.setText(userid);
            // Returns at once; the views are updated later from the profile callback.
            getUserDetailInfo();
        }
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                dismiss();
                Functions.statisticsUserAction("", 21005);// 口令分享使用——取消
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (type == 0) {
                    // Navigates from the activity that PushManager reports as current, not from
                    // this fragment's host.
                    LinkageJumpUtil.gotoPageAdv(url, PushManager.getInstance().getCurrentActivity(), "", null);
                } else if (type == 1) {
                    // Re-checked at click time, so the action matches the current friend status
                    // even if it changed after the label was set.
                    if (FriendshipInfo.getInstance().isFriend(userid)) {
                        IMP2PMessageActivity.start(PushManager.getInstance().getCurrentActivity(), userid, SessionHelper.getP2pCustomization());
                        Functions.statisticsUserAction("", 21007);// 口令分享使用——聊天
                    } else {
                        Functions.statisticsUserAction("", 21006);// 口令分享使用——添加好友
                        // Non-friends go to AddGroupActivity with the user id passed under the
                        // "GroupId" extra, plus "Type" 0 and "source" 6.
                        Intent intent = new Intent(getActivity().getBaseContext(), AddGroupActivity.class);
                        intent.putExtra("Type", 0);
                        intent.putExtra("GroupId", userid);
                        intent.putExtra("source", 6);
                        startActivity(intent);
                    }
                }
                // Runs after every branch, including type -1, so confirm always closes the dialog.
                dismiss();
            }
        });
        return view;
    }

    private void getUserDetailInfo() {
        // A null or empty id skips the profile request and leaves the placeholder name.
        if (TextUtils.isEmpty(userid)) {
            return;
        }
        UserInfo.getInstance().getUserProfile(userid, new UserInfo.UserInfoCallBack() {
            @Override
            public void onSuccess(List<TIMUserProfile> res) {
                // An empty or null result keeps the id as the displayed name.
                if (res == null || res.size() <= 0) {
                    return;
                }
                updateInfo(res.get(0));
            }

            @Override
            public void onError() {
            }
        });
    }

    private void updateInfo(TIMUserProfile pro) {
        // Any exception while reading the profile or updating the views is caught here, so the
        // views keep their earlier values.
        try {
            String imgurl = pro.getFaceUrl();
            ImageLoaderManager.getInstance().displayImage(imgurl, head, R.drawable.nim_avatar_default);
            String nickname = pro.getNickName();
            name.setText(nickname);
        } catch (Exception e) {

        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Returns without sizing when the fragment has no dialog.
        if (getDialog() == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Width is 80% of the screen, e.g. 1080 px wide gives 864 px; height wraps the content,
        // and the transparent background lets the layout's own shape show.
        getDialog().getWindow().setLayout((int) (0.8 * dm.widthPixels), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setWords(String words) {
        this.key = words;
    }

    /**
     * Selects keyword mode; whichever of setUrl and setUserid runs last decides the mode.
     */
    public void setUrl(String url) {
        this.url = url;
        type = 0;
    }

    /**
     * Selects user mode; this must happen before show, because onCreateView reads type.
     */
    public void setUserid(String userid) {
        this.userid = userid;
        type = 1;
    }

    /**
     * Reapplies panel visibility and the confirm label for the current type; the views exist only
     * after onCreateView, so calling this earlier throws a NullPointerException.
     */
    public void reset() {
        if (type == 0) {
            confirm.setText("确定");
            add_friend.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            if (FriendshipInfo.getInstance().isFriend(userid)) {
                confirm.setText("聊天");
            } else {
                confirm.setText("添加好友");
            }
            add_friend.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing for a null or finishing activity; otherwise shows on that activity's fragment
     * manager with an empty tag.
     */
    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        show(activity.getFragmentManager(), "");
    }

    /**
     * Sends one friend request for id with an empty source and remark, and reports the outcome as
     * a toast on activity.
     */
    private void addFriend(String id, final Activity activity) {
        ArrayList<TIMFriendRequest> reqList = new ArrayList<>();
        TIMFriendRequest req = new TIMFriendRequest(id);
        req.setAddSource("");
        req.setIdentifier(id);
        req.setRemark("");
        TIMFriendshipManager.getInstance().addFriend(req, new TIMValueCallBack<TIMFriendResult>() {

            @Override
            public void onSuccess(TIMFriendResult object) {
                showAddFriendResult((TIMFriendResult) object);
            }

            @Override
            public void onError(int code, String desc) {
                ToastMaker.showToast(activity, "添加失败");
            }

            public void showAddFriendResult(TIMFriendResult r) {
                // Records the friend's source (6) through GroupSetManager; its callback result
                // does not affect the toast below.
                new GroupSetManager(null).setFriendSourceRequest(id, 6, "", new GroupSetManager.CallBack() {
                    @Override
                    public void handleResult(String result) {
                        if ("0".equals(result)) {

                        } else {

                        }
                    }
                });
                String result;
                // Maps known result codes to messages; code 0 also opens a chat with the new
                // friend, and any other code is shown as its number.
                switch (r.getResultCode()) {
                case 30010:
                    result = "对方好友已满";
                    break;
                case 30525:
                    result = "对方已将你拉黑,无法添加";
                    break;
                case 30516:
                    result = "对方已禁止加为好友";
                    break;
                case 30515:
                    result = "对方已被你拉黑,无法添加";
                    break;
                case 30539:
                    result = "等待好友审核同意";
                    break;
                case 0:
                    result = "添加好友成功，你们可以聊天了";
                    IMP2PMessageActivity.start(activity, id, SessionHelper.getP2pCustomization());
                    break;
                default:
                    result = "" + r.getResultCode();
                    break;
                }
                ToastMaker.showToast(activity, result);
            }

        });
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the lifecycle change to the analytics tracking helper after the normal
        // handling.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Reports the resume to the analytics helper.
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reports the created view to the analytics helper.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports the visibility hint change to the analytics helper.
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
