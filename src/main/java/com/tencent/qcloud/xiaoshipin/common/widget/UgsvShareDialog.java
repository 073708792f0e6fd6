/*
 * A bottom share sheet for one short video or video-news item. onCreateDialog picks the style and
 * layout from the from flag. initView then finds and wires the buttons and sets the collect icon
 * and row visibility. initData builds shareUrl, which every share, copy and open-in-browser action
 * later reads. onClick sends each button through login and review-status gates, logs statistics,
 * and hands the video to ShareUtil, UgsvManager or MyFavoriteManager. Some actions close the
 * dialog at once; others close it only when a network callback returns.
 */
package com.tencent.qcloud.xiaoshipin.common.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.SAFunctions;
import com.android.dazhihui.util.ShareUtil;
import com.pingan.pavideo.crash.utils.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.avsdk.control.MyFavoriteManager;
import com.tencent.im.util.ScreenUtil;
import com.tencent.im.utils.StringUtil;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;
import com.tencent.qcloud.xiaoshipin.common.utils.FunctionsUtils;
import com.tencent.qcloud.xiaoshipin.common.utils.TextSplitUtils;
import com.tencent.qcloud.xiaoshipin.mainui.list.TCLiveListFragment;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Lint's ValidFragment check is suppressed because both constructors take arguments and there is
 * no no-argument constructor. The video, owner flag and host list reach the dialog through fields
 * set at construction, not through a Bundle.
 */
@SuppressLint("ValidFragment")
public class UgsvShareDialog extends DialogFragment implements View.OnClickListener {
    String TAG = UgsvShareDialog.class.getSimpleName();
    LinearLayout llSelf;
    LinearLayout llOther;
    ImageView shareClose;
    TextView shareSaveVideo;
    TextView shareNotInterest;
    TextView shareReport;
    TextView shareShieldAuthor;
    TextView shareHx;// 发送到汇信
    TextView shareHxFriends;// 发送到慧友圈
    TextView shareWechat;// 发送到微信
    TextView shareWechatFriends;//发送到微信朋友圈
    TextView shareMicroblog;// 发送到 微博
    TextView shareCopyLink;//复制链接
    TextView shareDeleteSelf;//删除自己视频
    TextView shareSaveVideoSelf;
    TextView shareCopyLinkSelf;
    TextView shareCollect;//收藏
    /**
     * Host list, used to save the video or to drop it from the list after not-interested,
     * shield-author or a delete when from is not 1. Every use is null-checked.
     */
    TCLiveListFragment mFragment;
    /**
     * The video being acted on. initView and initData dereference it without a check, so it must
     * be non-null before the dialog is created.
     */
    TCVideoInfo tcVideoInfo;
    /**
     * True when the video belongs to the current user. With from 0 it shows the self row instead
     * of the other row; with from 1 it shows the delete button.
     */
    boolean isSelf;
    /**
     * With 0, the short-video layout, URL prefix and statistics codes are used; with 1, the
     * video-news ones. Any other value gets the video-news layout with only the shared buttons
     * wired, plus the short-video URL prefix.
     */
    private int from;
    private BaseActivity activity;
    /**
     * Suffix for the short-video share URL. initView sets it only for paid type-1 videos when from
     * is 0, so initView must run before initData reads it.
     */
    private String secret = "";
    /**
     * Lets the host remove the item after a delete in the from == 1 path.
     */
    public interface OnDeleteItemListener {
        void deleteItem(TCVideoInfo tcVideoInfo);
    }

    private OnDeleteItemListener mDeleteListener;

    public void setDeleteListener(OnDeleteItemListener mDeleteListener) {
        this.mDeleteListener = mDeleteListener;
    }

    public UgsvShareDialog(BaseActivity activity, TCLiveListFragment fragment, TCVideoInfo tcVideoInfo, boolean isSelf, int from) {
        this.activity=activity;
        this.mFragment = fragment;
        this.tcVideoInfo = tcVideoInfo;
        this.isSelf = isSelf;
        this.from = from;
    }

    /**
     * isCollected is only a starting value: initView overwrites collected from
     * MyFavoriteManager.collectsMap before any click can happen.
     */
    public UgsvShareDialog(BaseActivity activity, TCLiveListFragment fragment, TCVideoInfo tcVideoInfo, boolean isSelf, int from,boolean isCollected) {
        this.activity=activity;
        this.mFragment = fragment;
        this.tcVideoInfo = tcVideoInfo;
        this.isSelf = isSelf;
        this.from = from;
        this.collected=isCollected;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // from 0 gets the BottomDialog style and everything else gets ShareDialog; the same test
        // picks the layout below.
        int style = 0;
        if (from == 0) {
            style = R.style.BottomDialog;
        } else {
            style = R.style.ShareDialog;
        }
        Dialog dialog = new Dialog(getActivity(), style);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (from == 0) {
            dialog.setContentView(R.layout.ugsv_dialog_share);
        }else {
            dialog.setContentView(R.layout.ugsv_dialog_share_videonews);
        }
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        //Dialog居底
        params.gravity = Gravity.BOTTOM;
        // Full width plus bottom gravity makes the sheet span the bottom edge of the screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.BottomSheetAnimation;
        window.setAttributes(params);
        // A transparent window background lets the layout draw its own background instead of the
        // default dialog frame.
        window.setBackgroundDrawableResource(exocr.R.color.transparent);
        // initView must come before initData: initView may set secret, which initData appends to
        // shareUrl.
        initView(dialog);
        initData();
        return dialog;
    }

    /**
     * Finds buttons in the inflated layout and points each at onClick. The eight share, report,
     * copy and collect buttons are looked up in both layouts. The rest are looked up only for the
     * from value whose layout holds them, so fields belonging to the other layout stay null.
     */
    public void initView(Dialog dialog) {
        shareHx = (TextView) dialog.findViewById(R.id.share_hx);
        shareHxFriends = (TextView) dialog.findViewById(R.id.share_hx_friends);
        shareWechat = (TextView) dialog.findViewById(R.id.share_wechat);
        shareWechatFriends = (TextView) dialog.findViewById(R.id.share_wechat_friends);
        shareMicroblog = (TextView) dialog.findViewById(R.id.share_microblog);
        shareReport = (TextView) dialog.findViewById(R.id.share_report);
        shareCopyLink = (TextView) dialog.findViewById(R.id.share_copy_link);
        shareCollect = (TextView) dialog.findViewById(R.id.share_collect);
        shareHx.setOnClickListener(this);
        shareHxFriends.setOnClickListener(this);
        shareWechat.setOnClickListener(this);
        shareWechatFriends.setOnClickListener(this);
        shareMicroblog.setOnClickListener(this);
        shareReport.setOnClickListener(this);
        shareCopyLink.setOnClickListener(this);
        shareCollect.setOnClickListener(this);

        // collectsMap maps a video id string to its favorite id. A missing or empty value means
        // not collected; the icon and the collected flag follow that.
        if(TextUtils.isEmpty(MyFavoriteManager.collectsMap.get(""+tcVideoInfo.getId()))){
            Drawable expandDrawable = getResources().getDrawable(R.drawable.ugsv_collect);
            // setCompoundDrawables draws with the drawable's own bounds, unlike the
            // WithIntrinsicBounds variant, so the bounds are set to the minimum size first.
            expandDrawable.setBounds(0, 0, expandDrawable.getMinimumWidth(), expandDrawable.getMinimumHeight());
            shareCollect.setCompoundDrawables(null, expandDrawable, null, null);
            shareCollect.setCompoundDrawablePadding(ScreenUtil.dip2px(5));
            collected = false;
        }else{
            Drawable expandDrawable = getResources().getDrawable(R.drawable.ugsv_collected);
            expandDrawable.setBounds(0, 0, expandDrawable.getMinimumWidth(), expandDrawable.getMinimumHeight());
            shareCollect.setCompoundDrawables(null, expandDrawable, null, null);
            shareCollect.setCompoundDrawablePadding(ScreenUtil.dip2px(5));
            collected = true;
        }

        // from 0 uses the short-video layout, with separate rows for the owner and for other
        // viewers; all of its extra buttons are wired here.
        if (from == 0) {
            llSelf = (LinearLayout) dialog.findViewById(R.id.ll_self);
            llOther = (LinearLayout) dialog.findViewById(R.id.ll_other);
            shareClose = (ImageView) dialog.findViewById(R.id.share_close);
            shareSaveVideo = (TextView) dialog.findViewById(R.id.share_save_video);
            shareNotInterest = (TextView) dialog.findViewById(R.id.share_not_interest);
            shareShieldAuthor = (TextView) dialog.findViewById(R.id.share_shield_author);
            shareSaveVideoSelf = (TextView) dialog.findViewById(R.id.share_save_video_self);
            shareDeleteSelf = (TextView) dialog.findViewById(R.id.share_delete_self);
            shareCopyLinkSelf = (TextView) dialog.findViewById(R.id.share_copy_link_self);
            shareClose.setOnClickListener(this);
            shareSaveVideo.setOnClickListener(this);
            shareNotInterest.setOnClickListener(this);
            shareShieldAuthor.setOnClickListener(this);
            shareSaveVideoSelf.setOnClickListener(this);
            shareDeleteSelf.setOnClickListener(this);
            shareCopyLinkSelf.setOnClickListener(this);
            if (isSelf) {
                llSelf.setVisibility(View.VISIBLE);
                llOther.setVisibility(View.GONE);
            } else {
                llSelf.setVisibility(View.GONE);
                llOther.setVisibility(View.VISIBLE);
            }
            // Types 1 and 3 hide the save button. A blank TextView of zero width and weight 1 is
            // appended to the same row to take the freed place, so the row keeps the same number
            // of weighted slots.
            if (tcVideoInfo != null && (tcVideoInfo.getType() == 1 || tcVideoInfo.getType() == 3)) {
                TextView textView = new TextView(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                textView.setLayoutParams(layoutParams);
                if (isSelf) {
                    View view = llSelf.findViewById(R.id.share_save_video_self);
                    view.setVisibility(View.GONE);
                    // addView at index childCount appends at the end; an empty row gets no filler.
                    int siza = llSelf.getChildCount();
                    if (siza > 0) {
                        llSelf.addView(textView, siza);
                    }
                } else {
                    View view = llOther.findViewById(R.id.share_save_video);
                    view.setVisibility(View.GONE);
                    int siza = llOther.getChildCount();
                    if (siza > 0) {
                        llOther.addView(textView, siza);
                    }
                }

                // Only type-1 videos with coin above 0 get the suffix. Example: type 1 with coin 5
                // gives prefix + id + &secret=1, while type 3, or coin 0, leaves secret empty.
                if(tcVideoInfo.getType() == 1 && tcVideoInfo.getCoin() > 0){
                    secret = "&secret=1";
                }
            }
        } else if (from == 1) {
            shareDeleteSelf = (TextView) dialog.findViewById(R.id.share_delete_self);
            shareDeleteSelf.setOnClickListener(this);
            if (isSelf) {
                shareDeleteSelf.setVisibility(View.VISIBLE);
            } else {
                shareDeleteSelf.setVisibility(View.GONE);
            }
            dialog.findViewById(R.id.cancelView).setOnClickListener(this);
            dialog.findViewById(R.id.open_browser).setOnClickListener(this);
        }
    }

    /**
     * Built once by initData and read by every share, copy and browser path; it stays empty until
     * onCreateDialog runs.
     */
    private String shareUrl = "";
    /**
     * Tracks whether the video is in favorites: initView sets it and the collect callbacks flip
     * it.
     */
    boolean collected=false;
    /**
     * from 1 gives videoNewsShareUrlPrefix + id with no suffix. Any other value gives
     * ugsvShareUrlPrefix + id + secret; for example, id 42 with empty secret yields the prefix
     * followed directly by 42.
     */
    private void initData() {

        if (from == 1) {
            shareUrl = NetworkConfig.videoNewsShareUrlPrefix + tcVideoInfo.getId();

        }else {
            shareUrl = NetworkConfig.ugsvShareUrlPrefix + tcVideoInfo.getId() + secret;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The click is reported to the analytics auto-track helper before any case runs, so it is
        // logged even when a gate below returns early.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            // The two close buttons, one per layout, share one case.
            case R.id.cancelView:
            case R.id.share_close:
                dismissDialog();
                break;
            case R.id.share_hx://分享到汇信好友
                // Gate order is login first, then review status. Either one failing returns with
                // the dialog still open and nothing logged beyond the auto-track event.
                if(!UgsvManager.isLogin(getActivity()))return;
                if (checkAudit()) return;
                // from 1 logs the bare video id under video-news codes; other values log a JSON
                // summary of the video under short-video codes. Each share case below repeats this
                // split with its own codes and channel label.
                if(from == 1){
                    Functions.statisticsUserAction(tcVideoInfo.getId()+"", 21347);
                    //视频快讯统计 分享
                    SAFunctions.getInstance().statisticsVideoNewsShare(tcVideoInfo.getId()+"",tcVideoInfo.getTags(),tcVideoInfo.getTitle(),tcVideoInfo.getCategoryName(),"慧信",tcVideoInfo.getUid(),tcVideoInfo.getNickname());

                }else {
                    Functions.statisticsUserAction(FunctionsUtils.getFuntionsJsonFromInfo(tcVideoInfo), 20982);
                    SAFunctions.getInstance().statisticsVideoShare(tcVideoInfo.getId()+"", tcVideoInfo.getTags(), tcVideoInfo.getTitle(), tcVideoInfo.getCategoryName(), "慧信", tcVideoInfo.getUid(), tcVideoInfo.getNickname());

                }
                // Type 4 goes through the live-share call, with nickname and avatar looked up by
                // uid and no share URL. Other types pass the whole video object and a subhead
                // string chosen by from.
                if (tcVideoInfo.getType() == 4) {
                    ShareUtil.getInstance(getActivity()).shareLiveToHuixin((BaseActivity)getActivity(),tcVideoInfo.getTitle(), CommonUtils.getNickname(tcVideoInfo.getUid()), CommonUtils.getAvatar(tcVideoInfo.getUid()), tcVideoInfo.getId() + "", "", tcVideoInfo.getUid());
                } else {
                    ShareUtil.getInstance(getActivity()).shareUgsvToHuixin(activity, TextSplitUtils.getInstance().textTransformAt(tcVideoInfo.getTitle()), getString(from == 1 ? R.string.ugsv_video_share_subhead :R.string.ugsv_share_subhead), tcVideoInfo);
                }
                dismissDialog();
                break;
            case R.id.share_hx_friends://分享到慧友圈
                if(!UgsvManager.isLogin(getActivity()))return;
                if (checkAudit()) return;
                if(from == 1){
                    Functions.statisticsUserAction(tcVideoInfo.getId()+"", 21349);
                    //视频快讯统计 分享
                    SAFunctions.getInstance().statisticsVideoNewsShare(tcVideoInfo.getId()+"",tcVideoInfo.getTags(),tcVideoInfo.getTitle(),tcVideoInfo.getCategoryName(),"慧友圈",tcVideoInfo.getUid(),tcVideoInfo.getNickname());

                }else {
                    Functions.statisticsUserAction(FunctionsUtils.getFuntionsJsonFromInfo(tcVideoInfo), 20983);
                    SAFunctions.getInstance().statisticsVideoShare(tcVideoInfo.getId()+"", tcVideoInfo.getTags(), tcVideoInfo.getTitle(), tcVideoInfo.getCategoryName(), "慧友圈", tcVideoInfo.getUid(), tcVideoInfo.getNickname());

                }
                // This case has no type 4 branch: every type is shared with shareUrl, cover, id
                // and type.
                ShareUtil.getInstance(getActivity()).shareUgsvToHuixinPengyouquan(getActivity(),
                        TextSplitUtils.getInstance().textTransformAt(tcVideoInfo.getTitle()), tcVideoInfo.getCoverUrl(), "", shareUrl, tcVideoInfo.getId(), tcVideoInfo.getType());
                dismissDialog();
                break;
            case R.id.share_wechat://分享到微信朋友
                // WeChat, Weibo and the remaining actions skip the login check and only apply the
                // review-status gate.
                if (checkAudit()) return;
                if(from == 1){
                    Functions.statisticsUserAction(tcVideoInfo.getId()+"", 21351);
                    //视频快讯统计 分享
                    SAFunctions.getInstance().statisticsVideoNewsShare(tcVideoInfo.getId()+"",tcVideoInfo.getTags(),tcVideoInfo.getTitle(),tcVideoInfo.getCategoryName(),"微信",tcVideoInfo.getUid(),tcVideoInfo.getNickname());

                }else {
                    Functions.statisticsUserAction(FunctionsUtils.getFuntionsJsonFromInfo(tcVideoInfo), 20984);
                    SAFunctions.getInstance().statisticsVideoShare(tcVideoInfo.getId()+"", tcVideoInfo.getTags(), tcVideoInfo.getTitle(), tcVideoInfo.getCategoryName(), "微信", tcVideoInfo.getUid(), tcVideoInfo.getNickname());

                }
                // Type 4 shares a web page whose URL is shareUrl + / + uid, titled from a
                // live-start string with the avatar as image. Other types share shareUrl itself.
                // The final flag is false here; the share_wechat_friends case is otherwise the
                // same and passes true.
                if (tcVideoInfo.getType() == 4) {
                    String title = getActivity().getString(R.string.live_message_member_start, tcVideoInfo.getTitle());
                    String description = getActivity().getString(R.string.live_message_start_des);
                    String url = shareUrl + "/" + tcVideoInfo.getUid();
                    ShareUtil.getInstance(getActivity()).sendWebPage(title, CommonUtils.getAvatar(tcVideoInfo.getUid()),
                            description, url, false);
                } else {
                    ShareUtil.getInstance(getActivity()).shareUgsvToWeiXin(getActivity(),
                            TextSplitUtils.getInstance().textTransformAt(tcVideoInfo.getTitle()),tcVideoInfo.getCoverUrl(), getString(from == 1 ? R.string.ugsv_video_share_subhead : R.string.ugsv_share_subhead), shareUrl, false);
                }
                dismissDialog();
                break;
            // Same steps as share_wechat, except for its own statistics codes and the final share
            // flag set to true.
            case R.id.share_wechat_friends:
                if (checkAudit()) return;
                if(from == 1){
                    Functions.statisticsUserAction(tcVideoInfo.getId()+"", 21352);
                    //视频快讯统计 分享
                    SAFunctions.getInstance().statisticsVideoNewsShare(tcVideoInfo.getId()+"",tcVideoInfo.getTags(),tcVideoInfo.getTitle(),tcVideoInfo.getCategoryName(),"朋友圈",tcVideoInfo.getUid(),tcVideoInfo.getNickname());

                }else {
                    Functions.statisticsUserAction(FunctionsUtils.getFuntionsJsonFromInfo(tcVideoInfo), 20985);
                    SAFunctions.getInstance().statisticsVideoShare(tcVideoInfo.getId()+"", tcVideoInfo.getTags(), tcVideoInfo.getTitle(), tcVideoInfo.getCategoryName(), "朋友圈", tcVideoInfo.getUid(), tcVideoInfo.getNickname());

                }
                if (tcVideoInfo.getType() == 4) {
                    String title = getActivity().getString(R.string.live_message_member_start, tcVideoInfo.getTitle());
                    String description = getActivity().getString(R.string.live_message_start_des);
                    String url = shareUrl + "/" + tcVideoInfo.getUid();
                    ShareUtil.getInstance(getActivity()).sendWebPage(title, CommonUtils.getAvatar(tcVideoInfo.getUid()),
                            description, url, true);
                } else {
                    ShareUtil.getInstance(getActivity()).shareUgsvToWeiXin(getActivity(),
                            TextSplitUtils.getInstance().textTransformAt(tcVideoInfo.getTitle()), tcVideoInfo.getCoverUrl(), getString(from == 1 ? R.string.ugsv_video_share_subhead : R.string.ugsv_share_subhead), shareUrl, true);
                }
                dismissDialog();
                break;
            case R.id.share_microblog://分享到微博
                if (checkAudit()) return;
                if(from == 1){
                    Functions.statisticsUserAction(tcVideoInfo.getId()+"", 21353);
                    //视频快讯统计 分享
                    SAFunctions.getInstance().statisticsVideoNewsShare(tcVideoInfo.getId()+"",tcVideoInfo.getTags(),tcVideoInfo.getTitle(),tcVideoInfo.getCategoryName(),"微博",tcVideoInfo.getUid(),tcVideoInfo.getNickname());

                }else {
                    Functions.statisticsUserAction(FunctionsUtils.getFuntionsJsonFromInfo(tcVideoInfo), 20986);
                    SAFunctions.getInstance().statisticsVideoShare(tcVideoInfo.getId()+"", tcVideoInfo.getTags(), tcVideoInfo.getTitle(), tcVideoInfo.getCategoryName(), "微博", tcVideoInfo.getUid(), tcVideoInfo.getNickname());

                }
                // Type 4 sends plain text with no image: the title, a newline, then shareUrl + / +
                // uid. Other types go through shareUgsvToWeibo with the cover and subhead.
                if (tcVideoInfo.getType() == 4) {
                    String url = shareUrl + "/" + tcVideoInfo.getUid();
                    ShareUtil.getInstance(getActivity()).shareMessage(tcVideoInfo.getTitle() + "\n" + url, null);
                } else {
                    ShareUtil.getInstance(getActivity()).shareUgsvToWeibo(TextSplitUtils.getInstance().textTransformAt(tcVideoInfo.getTitle()), shareUrl, getString(from == 1 ? R.string.ugsv_video_share_subhead : R.string.ugsv_share_subhead), tcVideoInfo.getCoverUrl());
                }
                dismissDialog();
                break;
            // Report needs login but skips the review-status gate; only from 1 logs a statistic
            // for it.
            case R.id.share_report:
                if(!UgsvManager.isLogin(getActivity()))return;
                // The report dialog is created on the first click and reused. It is shown on the
                // activity's fragment manager before this dialog is dismissed, so it stays on
                // screen after this one closes.
                if(reportDialog==null){
                    reportDialog = new VideoReportDialog(this,true, tcVideoInfo.getId(),from);
                }
                reportDialog.show(getActivity().getFragmentManager(),"dialog");
                if(from == 1){
                    Functions.statisticsUserAction(tcVideoInfo.getId()+"", 21356);
                }
                dismissDialog();
                break;
            // The dialog closes only inside the callback, so it stays open until the server
            // answers. On success the host list drops the video and a toast confirms.
            case R.id.share_not_interest:
                if (checkAudit()) return;
                UgsvManager.getInstance(getActivity()).requestUninterested(tcVideoInfo.getId(), new UgsvManager.NotInterestCallBack() {
                    @Override
                    public void onNotInterest(String response) {
                        if (mFragment != null) {
                            mFragment.deleteCurrVideo(tcVideoInfo);
                        }
                        CommonUtils.showToastAtCenter(getActivity(), "操作成功，长按视频快速操作");
                        dismissDialog();
                    }
                });
                break;
            case R.id.share_save_video:
            case R.id.share_save_video_self:
                if (checkAudit()) return;
                // The video URL must pass StringUtils.isUrl before the host fragment is asked to
                // save it; otherwise a toast says it cannot be saved. The dialog closes either
                // way, and the from 1 statistic is logged after the dismiss.
                if (StringUtils.isUrl(tcVideoInfo.getUrl())) {
                    if (mFragment != null) {
                        mFragment.saveVideo(tcVideoInfo.getUrl());
                    }
                } else {
                    CommonUtils.showToastAtCenter(getActivity(), "视频链接异常，无法保存");
                }
                dismissDialog();
                if(from == 1){
                    Functions.statisticsUserAction(tcVideoInfo.getId()+"", 21354);
                }
                break;
            case R.id.share_copy_link:
            case R.id.share_copy_link_self:
                if (checkAudit()) return;
                // Code 20988 is logged for every from value; from 1 also logs 21355 once the copy
                // is done.
                Functions.statisticsUserAction(FunctionsUtils.getFuntionsJsonFromInfo(tcVideoInfo), 20988);
                ClipboardManager manager = (ClipboardManager) getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
                // The clipboard text is the title after textTransformAt, then " >> ", then
                // shareUrl.
                manager.setText(TextSplitUtils.getInstance().textTransformAt(tcVideoInfo.getTitle())+" >> "+shareUrl);
                CommonUtils.showToastAtCenter(getActivity(), "内容已复制");
                dismissDialog();
                if(from == 1){
                    Functions.statisticsUserAction(tcVideoInfo.getId()+"", 21355);
                }
                break;
            case R.id.share_shield_author:
                if (checkAudit()) return;
                // Works like not-interested, but the request is keyed by the author's uid. The
                // list drops only this video, and only in the callback.
                UgsvManager.getInstance(getActivity()).requestShieldAuthor(tcVideoInfo.getUid(), new UgsvManager.NotSeeAuthorCallBack() {
                    @Override
                    public void onNotSeeAuthor(String response) {
                        if (mFragment != null) {
                            mFragment.deleteCurrVideo(tcVideoInfo);
                        }
                        CommonUtils.showToastAtCenter(getActivity(),"操作成功，将不再推荐该作者发布的视频");
                        dismissDialog();
                    }
                });
                break;
            case R.id.share_delete_self:
                // Delete asks for confirmation first and has no login or review gate. from 1
                // notifies mDeleteListener and broadcasts actionRefreshDelete carrying the video;
                // other values remove the video through the host list.
                DialogManager.getManager().showDeleteSelfVideoDialog(activity, new UGSVDialog.OnClickListener() {
                    @Override
                    public void onConfirm() {
                        if(from == 1){
                            UgsvManager.getInstance(getActivity()).requestDeleteVideo(tcVideoInfo.getId(), new UgsvManager.DeleteVideoCallBack() {
                                @Override
                                public void onDeleteVideo(JSONArray response) {
                                    CommonUtils.showToastAtCenter(getActivity(), "删除成功");
                                    if (mDeleteListener != null) {
                                        mDeleteListener.deleteItem(tcVideoInfo);
                                    }
                                    Intent intent = new Intent("actionRefreshDelete");
                                    intent.putExtra("tcVideoInfo",tcVideoInfo);
                                    activity.sendBroadcast(intent);
                                    // The server reply can arrive after the dialog is gone, so
                                    // dismiss is guarded by isAdded.
                                    if (isAdded()) {
                                        dismiss();
                                    }
                                }
                            });
                        }else {
                            UgsvManager.getInstance(getActivity()).requestDeleteVideo(tcVideoInfo.getId(), new UgsvManager.DeleteVideoCallBack() {
                                @Override
                                public void onDeleteVideo(JSONArray response) {
                                    CommonUtils.showToastAtCenter(getActivity(), "删除成功");
                                    if (mFragment != null) {
                                        mFragment.deleteCurrVideo(tcVideoInfo);
                                    }
                                    if (isAdded()) {
                                        dismiss();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (isAdded()) {
                            dismiss();
                        }
                    }

                    @Override
                    public void onNeutral() {
                        //这个地方无需处理

                    }
                });
                break;
            case R.id.share_collect:
                // Read at click time rather than from collected, so the choice follows the current
                // map entry. A non-empty value is the favorite id that the cancel request needs.
                String favoriteId=MyFavoriteManager.collectsMap.get(""+tcVideoInfo.getId());

                if(TextUtils.isEmpty(favoriteId)) {
//                    收藏
                    MyFavoriteManager.getInstance().addVerVideoFavorite(getActivity(),
                            tcVideoInfo.getId() + "", tcVideoInfo.getTitle(), tcVideoInfo.getCoverUrl(), tcVideoInfo.getUid(), new MyFavoriteManager.Callback() {
                                @Override
                                public void callbackSuc(String code, String msg) {
                                    // On success the icon switches to the collected drawable and
                                    // collected becomes true; the dialog stays open so the change
                                    // is visible.
                                    Drawable expandDrawable = getResources().getDrawable(R.drawable.ugsv_collected);
                                    expandDrawable.setBounds(0, 0, expandDrawable.getMinimumWidth(), expandDrawable.getMinimumHeight());
                                    shareCollect.setCompoundDrawables(null, expandDrawable, null, null);
                                    shareCollect.setCompoundDrawablePadding(ScreenUtil.dip2px(5));
                                    collected = true;

                                }

                                // On failure nothing changes: the icon and collected keep their
                                // earlier state.
                                @Override
                                public void callbackErr() {
                                }
                            });
                }else {
                    //取消收藏
                    List<String> delete = new ArrayList<>();
                    // The cancel call takes a list; here it holds only the one favorite id from
                    // the map.
                    delete.add(favoriteId);
                    MyFavoriteManager.getInstance().cancleVerFavorite(getActivity(), delete, new MyFavoriteManager.Callback() {
                        @Override
                        public void callbackSuc(String code, String msg) {
                            Drawable expandDrawable = getResources().getDrawable(R.drawable.ugsv_collect);
                            expandDrawable.setBounds(0, 0, expandDrawable.getMinimumWidth(), expandDrawable.getMinimumHeight());
                            shareCollect.setCompoundDrawables(null, expandDrawable, null, null);
                            shareCollect.setCompoundDrawablePadding(ScreenUtil.dip2px(5));
                            collected = false;
                        }

                        @Override
                        public void callbackErr() {
                        }
                    });
                }
                break;
            case R.id.open_browser:
                // Hands shareUrl to whichever app handles ACTION_VIEW for it, then closes the
                // dialog.
                Uri uri = Uri.parse(shareUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                getActivity().startActivity(intent);
                dismissDialog();
                break;
        }
    }

    /**
     * @return true 表示该视频在审核中
     */
    public boolean checkAudit() {
        // A null or empty status passes. Otherwise the status is parsed as an int, and 1 or 3
        // shows the reviewing toast and returns true, so callers return without acting. For
        // example, status 2 returns false and status 3 returns true. A non-empty status must be
        // numeric text, since parseInt throws otherwise.
        if (!StringUtil.isNullOrEmpty(tcVideoInfo.getStatus())) {
            int type = Integer.parseInt(tcVideoInfo.getStatus());
            if (type == 1) {
                CommonUtils.showToastAtCenter(getActivity(), getActivity().getString(R.string.ugsv_reviewing));
                return true;
            } else if (type == 3) {
                CommonUtils.showToastAtCenter(getActivity(), getActivity().getString(R.string.ugsv_reviewing));
                return true;
            }
        }
        return false;
    }

    public void dismissDialog() {
        // Network callbacks may call this after the fragment is detached; the isAdded check skips
        // dismiss in that case.
        if (isAdded()) {
            dismiss();
        }
    }

    /**
     * Created on the first share_report click and kept for later clicks.
     */
    VideoReportDialog reportDialog;

    /**
     * Returns the MD5 of the string's bytes, in the platform default charset, as lowercase hex, or
     * null if MD5 is unavailable.
     */
    public static String md5(String string) {
        char hexDigits[] = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'
        };
        try {
            byte[] btInput = string.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.reset();
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            // Two hex chars are needed per digest byte, so MD5's 16 bytes give 32 chars.
            char str[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // The & 0xf removes the sign extension that >> keeps for negative bytes. Byte 0xA7
                // is -89: -89 >> 4 is -6, and -6 & 0xf is 10, which gives a; then -89 & 0xf is 7.
                // The pair is a7.
                str[k++] = hexDigits[byte0 >> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        }catch(NoSuchAlgorithmException e){
            e.printStackTrace();
        }

        return null;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // Each lifecycle override calls super first, then reports the event to the analytics
        // auto-track helper, which keeps page tracking for this fragment.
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
        // Visibility-hint changes are forwarded the same way, after super has updated the
        // fragment's state.
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
