/*
 * Shows a bottom-anchored share sheet for a live room and turns each button tap into one share
 * action. The creator passes in the room data through the constructor. setStatisticsArguments can
 * add the analytics fields, and it has to be called before a tap for those fields to be filled.
 * onCreateDialog builds the window and wires the buttons through initView. onClick then records
 * analytics, builds the share text and link, hands them to ShareUtil, and closes the sheet through
 * dismissDialog.
 */
package com.tencent.im.live.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.SAFunctions;
import com.android.dazhihui.util.ShareUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.live.LiveActivity;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;

/**
 * The lint check is suppressed because this fragment takes its state through a constructor with
 * arguments instead of an arguments bundle.
 */
@SuppressLint("ValidFragment")
public class LiveShareDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Picks which string template wraps the title: the host template when true, the member
     * template otherwise.
     */
    private boolean isHost = false;
    private String shareUrl;
    private String title;
    private String hostId;
    private String roomId;
    /**
     * Only the in-app share path reads this, and it is passed on unchanged.
     */
    private String originGroupId;
    private String hostName;

    /**
     * The next three fields stay at their defaults (0, null, null) unless setStatisticsArguments
     * has received a non-null bundle.
     */
    private int mLiveType;
    private String liveTypeName;
    private String money;

    public LiveShareDialog(boolean isHost,String shareUrl,String title,
                           String hostId,String roomId,String originGroupId) {
        this.isHost = isHost;
        this.shareUrl = shareUrl;
        this.title = title;
        this.hostId = hostId;
        this.roomId = roomId;
        this.originGroupId = originGroupId;
    }

    /**
     * Reads the host name, live type and money from the bundle and derives the readable type label
     * that the share analytics send. A null bundle leaves every field untouched, so liveTypeName
     * stays null.
     */
    public void setStatisticsArguments(Bundle bundle) {
        if (bundle != null) {
            hostName = bundle.getString("hostName");
            mLiveType = bundle.getInt("liveType");
            money = bundle.getString("money");
            // Type 2 and type 3 get their own labels. Any other value, including 0 when the key is
            // missing, gets the plain-live label.
            if (mLiveType == 2) {
                liveTypeName = "一对一直播";
            } else if (mLiveType == 3) {
                liveTypeName = "群直播";
            } else {
                liveTypeName = "纯直播";
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a plain titleless dialog rather than inflating a fragment view, so the dialog is
        // the whole UI. It is full width, sits at the bottom edge and can be cancelled by back or
        // an outside touch.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_live_share);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.BottomSheetAnimation;
        window.setAttributes(params);
        // A transparent window background leaves only the layout's own drawing visible.
        window.setBackgroundDrawableResource(exocr.R.color.transparent);
        // This must run after setContentView, because initView looks the buttons up in the
        // dialog's content.
        initView(dialog);
        return dialog;
    }

    public void initView(Dialog dialog) {
        dialog.findViewById(R.id.shareWeixing).setOnClickListener(this);
        dialog.findViewById(R.id.share_pengyou).setOnClickListener(this);
        dialog.findViewById(R.id.share_huixin).setOnClickListener(this);
        dialog.findViewById(R.id.share_weibo).setOnClickListener(this);
        dialog.findViewById(R.id.share_friend).setOnClickListener(this);
        dialog.findViewById(R.id.cancelView).setOnClickListener(this);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Reports the click to the analytics SDK before any branch runs, so cancel taps are
        // counted too.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        String des;
        String localUrl;
        switch (v.getId()) {
            case R.id.shareWeixing://微信
                Functions.statisticsUserAction(roomId, 20820);
                // The boolean is true when money is null or exactly "0". A value such as "0.0" or
                // "" gives false.
                SAFunctions.getInstance().statisticsWebcastShare(roomId, hostId, hostName, title, liveTypeName, money == null || "0".equals(money), "微信");

                // Overwrites the title field itself. The analytics call above therefore gets the
                // raw title, and the link share below gets the wrapped text.
                title = isHost ? getString(R.string.live_message_start, title) : getString(R.string.live_message_member_start, title);
                des = getString(R.string.live_message_start_des);
                // Appends the host id as the last path segment. If shareUrl already ends with a
                // slash, the result has two slashes.
                localUrl = shareUrl + "/" + hostId;

                // The hosting activity is registered with ShareUtil only when it is a
                // LiveActivity, and the share still goes ahead when it is not.
                if (getActivity() instanceof LiveActivity) {
                    ShareUtil.getInstance(getActivity()).addListener((LiveActivity) getActivity());
                }

                ShareUtil.getInstance(getActivity()).sendWebPage(title, CommonUtils.getAvatar(hostId), des, localUrl, false);
                dismissDialog();
                break;
            // Same steps as the previous case, apart from the statistic code, the channel label
            // and the final sendWebPage flag, which is true here.
            case R.id.share_pengyou://朋友圈
                Functions.statisticsUserAction(roomId, 20871);
                SAFunctions.getInstance().statisticsWebcastShare(roomId, hostId, hostName, title, liveTypeName, money == null || "0".equals(money), "微信朋友圈");
                title = isHost ? getString(R.string.live_message_start, title) : getString(R.string.live_message_member_start, title);
                des = getString(R.string.live_message_start_des);
                localUrl = shareUrl + "/" + hostId;

                if (getActivity() instanceof LiveActivity) {
                    ShareUtil.getInstance(getActivity()).addListener((LiveActivity) getActivity());
                }

                ShareUtil.getInstance(getActivity()).sendWebPage(title, CommonUtils.getAvatar(hostId), des, localUrl, true);
                dismissDialog();
                break;
            case R.id.share_huixin://慧信
                // When UgsvManager reports no login, the method returns before analytics and
                // before dismissal, so the sheet stays open.
                if (!UgsvManager.isLogin(getActivity())) {
                    return;
                }
                SAFunctions.getInstance().statisticsWebcastShare(roomId, hostId, hostName, title, liveTypeName, money == null || "0".equals(money), "慧信");
                Functions.statisticsUserAction(roomId, 20821);
                // The host activity must be a BaseActivity or this cast throws. The raw title is
                // sent here, with the nickname and avatar looked up by host id.
                ShareUtil.getInstance(getActivity()).shareLiveToHuixin((BaseActivity) getActivity(), title, CommonUtils.getNickname(hostId), CommonUtils.getAvatar(hostId), roomId, originGroupId, hostId);
                dismissDialog();

                break;
            case R.id.share_weibo://微博
                Functions.statisticsUserAction(roomId, 20872);
                SAFunctions.getInstance().statisticsWebcastShare(roomId, hostId, hostName, title, liveTypeName, money == null || "0".equals(money), "微博");

                title = isHost ? getString(R.string.live_message_start, title) : getString(R.string.live_message_member_start, title);
                des = getString(R.string.live_message_start_des);
                localUrl = shareUrl + "/" + hostId;

                if (getActivity() instanceof LiveActivity) {
                    ShareUtil.getInstance(getActivity()).addListener((LiveActivity) getActivity());
                }

                // Sends one text made of the wrapped title, a newline and the link, with null as
                // the second argument.
                ShareUtil.getInstance(getActivity()).shareMessage(title + "\n" + localUrl, null);

                dismissDialog();
                break;
            // The cancel view and any other id only close the sheet.
            default:
                dismissDialog();
                break;
        }
    }

    /**
     * isAdded guards the call, so nothing happens once the fragment has left its activity, for
     * example on a second tap after the first one dismissed it.
     */
    public void dismissDialog() {
        if (isAdded()) {
            dismiss();
        }
    }

    /**
     * This and the next three overrides call super first and then forward the lifecycle event to
     * the analytics SDK.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
