package com.tencent.im.ui;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.huixinhome.model.VideoGroupInfo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.pelnotra.permission.PermissionChecker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.adapter.BaseFetchLoadAdapter;
import com.tencent.im.adapter.GroupLivingAdapter;
import com.tencent.im.adapter.IMMsgAdapter;
import com.tencent.im.attachment.LiveClosedByAdminAttachment;
import com.tencent.im.attachment.LivePresentPushAttachment;
import com.tencent.im.lianmai.LianmaiManager;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.live.FloatVideoWindowService;
import com.tencent.im.live.LiveManager;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.live.helper.LiveMsgImpl;
import com.tencent.im.model.Container;
import com.tencent.im.util.GroupStockManager;
import com.tencent.im.viewholder.RecyclerViewHolder;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.timchat.model.VideoMessage;
import com.tencent.trtc.TRTCCloud;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class IMMessageListPanelEx implements View.OnClickListener, LianmaiStatusListener, ILiveMsg, TIMGroupEventListener {


    public Container container;
    private View rootView;
    private boolean remote;

    private List<Message> items;
    private List<Message> itemsBackup;
    private Message msgStartToLoadMore = null;
    private int msgStartSize = 0;
    private String mRoomId;

    private boolean closeByUser;
    private LiveMsgImpl mLiveMsgImp;

    private TRTCCloud trtcCloud;
    private int mLiveIndex;// 默认 0
    private List<GroupStockManager.LiveResult> livingList;
    private ArrayList<GroupStockManager.LiveResult> liveList;
    public boolean isInitLiving;
    private boolean isSwithLiving;
    private List<VideoGroupInfo.VideoInfoItem> mVideoList;
    private int mVideoIndex;// 默认 0
    public RelativeLayout rl_vp_living;
    private int mLivingIndex;// 默认 0
    private boolean isGoToLiveActivity;
    private GroupLivingAdapter groupLivingAdapter;

    private RelativeLayout zhibo_layout;
    GroupSetManager groupSetManager;
    String groupPageId;
    List<String> pageids;
    private String mHostId;
    LinearLayoutManager msgLayoutManager;
    private RelativeLayout rl_vp_container;
    private ImageView iv_countdown;
    BaseDialog closeDialog;
    public boolean showDialog;
    private ChatPopupWindow.OnChildClickListener onChildClickListener;

    /**
     * Full teardown order: leave the live group, exit the TRTC room and drop the reference, then
     * release message handling. After this, recoveryTopView no longer restores the live view,
     * because it requires trtcCloud.
     */
    public void closeLiving() {
        quiteLiveGroup();
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
            trtcCloud = null;
        }
        if (mLiveMsgImp != null) {
            mLiveMsgImp.onDestory();
            mLiveMsgImp = null;
        }
        if (rl_vp_living != null) {
            rl_vp_living.setVisibility(View.GONE);
            zhibo_layout.setVisibility(View.VISIBLE);
        }
    }

    private boolean isSubMode;

    /**
     * Does nothing unless a room is active. The remote view is stopped on the stream type in use
     * (sub stream or main), so the floating window service can take over rendering for mHostId.
     */
    private void startVideoSmallService() {
        if (trtcCloud == null) {
            return;
        }
        Intent intent = new Intent(container.activity, FloatVideoWindowService.class);
        intent.putExtra("hostId", mHostId);
        intent.putExtra("liveMemberSubMode", isSubMode);

        if (isSubMode) {
            trtcCloud.stopRemoteSubStreamView(mHostId);
        } else {
            trtcCloud.stopRemoteView(mHostId);
        }
        ServiceConnection videoServiceConnection = LiveManager.getInstance(container.activity)
                .getVideoServiceConnection(new LiveManager.OnCloseClickListener() {
                    @Override
                    public void onCloseClick(FloatVideoWindowService service) {
                        // Closing the floating window leaves the room entirely.
                        exitRoom();
                    }
                }, new LiveManager.OnFloatClickListener() {
                    @Override
                    public void onFloatClick(FloatVideoWindowService service) {
                        // The flag is set before exitRoom so later code can tell a tap on the
                        // floating window apart from a close.
                        isGoToLiveActivity = true;
                        exitRoom();
                    }
                });

        // Bound through the application context, so the float window binding is not tied to this
        // panel's activity lifetime.
        DzhApplication.getAppInstance().bindService(intent, videoServiceConnection, Context.BIND_AUTO_CREATE);

    }


    public void exitRoom() {
        Log.d("LIVE_TAG", "exitRoom:" + container.activity);
        // Unbinds only when the float service is running. unbindService on a connection that is
        // not bound would throw.
        if (CommonUtils.isServiceExisted(FloatVideoWindowService.class.getName(), DzhApplication.getAppInstance())) {
            DzhApplication.getAppInstance().unbindService(LiveManager.getInstance(container.activity).getVideoServiceConnection(null, null));
            LiveManager.getInstance(container.activity).destroyServiceConnection();
        }
        quiteLiveGroup();
        if (trtcCloud != null) {
            Log.d("LIVE_TAG", "开始退房");
            trtcCloud.exitRoom();
        }
        if (groupLivingAdapter != null) {
            groupLivingAdapter.recycleAllVideoView();
        }
    }


    private boolean hideLiving;
    boolean needLoadMore;


    /**
     * userId must not be null. A null mHostId always yields false.
     */
    public boolean isHost(String userId) {
        return userId.equals(mHostId);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.iv_video_close: {
                showVideoCloseDialog();
                break;
            }
            case R.id.iv_video_right: {
                if (mVideoList.size() <= 1) {
                    return;
                }
                mVideoIndex++;
                switchVideo();
                break;
            }
            case R.id.iv_video_left: {
                if (mVideoList.size() <= 1) {
                    return;
                }
                mVideoIndex--;
                // Moving left from the first video wraps to the last one.
                if (mVideoIndex < 0) {
                    mVideoIndex = mVideoList.size() - 1;
                }
                switchVideo();
                break;
            }

            case R.id.img_living_min: {
                minimizeLiving();
                break;
            }
            case R.id.img_living_close: {
                // Group managers get the choice dialog. Other users leave the live view directly.
                if (UserInfo.getInstance().isGroupManager(container.account, UserManager.getInstance().getUserName())) {
                    initLiveCloseDialog();
                } else {
                    exitLiving();
                }
                break;
            }
            case R.id.iv_living_right: {
                // Switching is blocked when there is at most one live stream, or while a co-host
                // link (lianmai) is active.
                if (livingList.size() <= 1) {
                    return;
                }
                if (LianmaiManager.getInstance().getLianmaiStatus()) {
                    return;
                }
                mLivingIndex++;
                switchLiving();
                break;
            }
            case R.id.iv_living_left: {
                if (LianmaiManager.getInstance().getLianmaiStatus()) {
                    return;
                }
                if (livingList.size() <= 1) {
                    return;
                }
                mLivingIndex--;
                // Moving left from the first stream wraps to the last index of liveList.
                if (mLivingIndex < 0) {
                    mLivingIndex = liveList.size() - 1;
                }
                switchLiving();
                break;
            }
            case R.id.video_layout: {
                // A null or empty video list shows the "no related video" tip instead of opening
                // the player.
                if (mVideoList == null || mVideoList.size() == 0) {
                    String relateTip = container.activity.getString(R.string.video_relation_empty);
                    showDialog(relateTip);
                    return;
                }
                showVideoView();
                break;
            }
            case R.id.zhibo_layout: {
                // Opening the live view is ignored while the floating window service runs or the
                // view is already visible. Clearing closeByUser marks this as a deliberate reopen.
                if (CommonUtils.isServiceExisted(FloatVideoWindowService.class.getName(), container.activity)) {
                    return;
                }
                if (rl_vp_living != null && rl_vp_living.getVisibility() == View.VISIBLE) {
                    return;
                }
                closeByUser = false;
                initLiving(livingList);
                break;
            }
        }
    }


    //主动隐藏顶部直播、直播预告类型的view
    public void hideTopView() {
        if (rl_vp_living != null && rl_vp_living.getVisibility() == View.VISIBLE) {
            rl_vp_living.setVisibility(View.GONE);
            hideLiving = true;
        }
        if (rl_vp_container != null && rl_vp_container.getVisibility() == View.VISIBLE) {
            rl_vp_container.setVisibility(View.GONE);
            iv_countdown.setVisibility(View.VISIBLE);
        }
    }

    //恢复打开包括顶部直播和预告类型view
    public void recoveryTopView() {
        // Restores the view only if this panel hid it and a room is still held. A view the user
        // closed stays hidden.
        if (hideLiving && rl_vp_living != null && trtcCloud != null) {
            if (rl_vp_living.getVisibility() != View.VISIBLE) {
                rl_vp_living.setVisibility(View.VISIBLE);
                hideLiving = false;
            }
        }
    }

    public void getGroupPageAccid() {
        if (groupSetManager == null) {
            groupSetManager = new GroupSetManager(container.activity, container.account);
        }
        groupSetManager.requestTeamMoneyQueryDoField(container.account, "relInfo", new GroupSetManager.TeamMoneyQueryCallBackListener() {
            @Override
            public void handleResult(String flag, double result, String pageIds) {
                // "0" is treated as success. Any other flag, or an empty pageIds string, is only
                // logged and leaves pageids as it was.
                if ("0".equals(flag)) {
                    if (!TextUtils.isEmpty(pageIds)) {
                        try {
                            JSONArray jsonArray = new JSONArray(pageIds);
                            // The list is cleared before refilling, so repeated replies replace
                            // the old ids rather than adding to them. Empty entries are skipped.
                            pageids.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String pageid = jsonArray.optString(i);
                                if (!TextUtils.isEmpty(pageid)) {
                                    pageids.add(pageid);
                                }
                            }
                            // If every entry was empty, get(0) throws, and the catch below
                            // swallows it, so initUserPages is never reached in that case.
                            groupPageId = pageids.get(0);
                            // View work is posted to the UI thread, and only while the activity is
                            // still alive.
                            if (container.activity != null && !container.activity.isFinishing()) {
                                container.activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initUserPages(pageids);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e("Pageid", "失败=" + pageIds);
                    }
                } else {
                    Log.e("Pageid", "失败");
                }
            }
        });
    }


    public void initUserPages(List<String> groupPageIds) {
        if (groupPageIds == null || groupPageIds.size() == 0) {
            return;
        }
        initPersonalPage(groupPageIds);
    }

    public void initUserPage(String groupPageId) {
        if (TextUtils.isEmpty(groupPageId)) {
            return;
        }
        List<String> pageIds = new ArrayList<>();
        pageIds.add(groupPageId);
    }


    private void initLiveCloseDialog() {
        if (closeDialog != null) {
            closeDialog = null;
        }
        // Managers also get a third button to close the live broadcast. Everyone else sees only
        // minimise and exit.
        boolean manageIs = UserInfo.getInstance().isGroupManager(container.account, UserManager.getInstance().getUserName());
        closeDialog = new BaseDialog();
        closeDialog.setTitle("提示");
        String content = manageIs ? "请选择最小化还是退出直播间，或者关闭此直播" : "请选择最小化还是退出直播间";
        closeDialog.setContent(content);
        closeDialog.setStyle(2);
        closeDialog.setContentGravity(Gravity.CENTER);

        closeDialog.setCancelTextColor(0xFF3D77F0);

        closeDialog.setCanceledOnTouchOutside(true);
        closeDialog.setConfirm("最小化", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                minimizeLiving();
                closeDialog.dismiss();

            }
        });

        closeDialog.setConfirm2("退出", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                exitLiving();
                closeDialog.dismiss();
            }
        });

        if (manageIs) {
            //群管理
            closeDialog.setCancel("关闭直播", new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                    try {
                        // Only broadcast_type 0 can be closed from here. Other types only show a
                        // tip. An out-of-range mLiveIndex or a null livingList is caught and the
                        // dialog still dismisses.
                        GroupStockManager.LiveResult liveResult = livingList.get(mLiveIndex);
                        if (liveResult.broadcast_type == 0) {
                            sendCloseLiveMsgRoom(liveResult.owner, mRoomId);
                        } else {
                            ToastMaker.showToast(container.activity, "当前直播为群关联直播，无法关闭，请去解除关联");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    closeDialog.dismiss();
                    Functions.statisticsUserAction("", 21373);
                }
            });
        }

        closeDialog.show(container.activity);
    }


    private void minimizeLiving() {
        // Without the overlay permission nothing is minimised, and the user is sent to grant it.
        // The statistics event is recorded either way.
        if (PermissionChecker.isEnabled()) {
            startVideoSmallService();
            rl_vp_living.setVisibility(View.GONE);
        } else {
            PermissionChecker.requestPermission(container.activity);
        }
        //最小化直播
        Functions.statisticsUserAction("", 21374);
    }


    private void exitLiving() {

        Functions.statisticsUserAction("", 21337);
        // closeByUser marks a user exit, and the switch and init flags are reset so a later reopen
        // starts fresh.
        closeByUser = true;
        isSwithLiving = false;
        isInitLiving = false;
        rl_vp_living.setVisibility(View.GONE);
        zhibo_layout.setVisibility(View.VISIBLE);
        quiteLiveGroup();
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
        }
        //退出当前直播间
        Functions.statisticsUserAction("", 21376);
        // Records this group once in the manual exit list, with no duplicates.
        if (!LiveManager.getInstance(container.activity).manualGroupLivingList.contains(container.account)) {
            LiveManager.getInstance(container.activity).manualGroupLivingList.add(container.account);
        }

    }


    public void sendCloseLiveMsgRoom(String owner, String room_id) {
        // Nothing is sent without a room id. Send results are ignored either way.
        if (TextUtils.isEmpty(room_id)) {
            return;
        }
        LiveClosedByAdminAttachment attachment = new LiveClosedByAdminAttachment(owner, "当前群管理员关闭直播");
        CustomMessage message = new CustomMessage(CustomMessage.Type.CloseLiveRoomByAdmin, attachment);
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, room_id);
        TIMMessage timMessage = message.getMessage();
        conversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(TIMMessage message) {

            }
        });
    }

    private void downloadAndSaveVideo(@NonNull VideoMessage message) {
        // The save runs only after the external storage write permission is granted.
        // container.activity must be a BaseActivity here, otherwise the cast throws.
        CommonUtils.checkPermission((BaseActivity) container.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                new CommonUtils.OnGrantedListener() {
                    @Override
                    public void onGranted() {
                        try {
                            // Only the first element is inspected. A message whose first element
                            // is not a video element skips the download but is still counted by
                            // the statistics call below.
                            TIMElem element = message.getMessage().getElement(0);
                            if (element instanceof TIMVideoElem) {
                                TIMVideoElem videoElem = (TIMVideoElem) element;
                                String uuid = videoElem.getVideoInfo().getUuid();
                                File storageDir = Environment.getExternalStorageDirectory();
                                String videoFilePath = storageDir.getAbsolutePath() + "/" + uuid;
                                // An empty uuid, or one that climbs out of external storage (for
                                // example "../x"), stops the download before any file is written.
                                // An IOException from isInsideDir is caught by the outer catch and
                                // also skips the download.
                                if (TextUtils.isEmpty(uuid) || !isInsideDir(storageDir, new File(videoFilePath))) {
                                    return;
                                }
                                // The download is asynchronous, and the toast and media scan run
                                // only from onSuccess. A failed download stays silent because
                                // onError is empty.
                                videoElem.getVideoInfo().getVideo(videoFilePath, new TIMCallBack() {
                                    @Override
                                    public void onError(int i, String s) {
                                    }

                                    @Override
                                    public void onSuccess() {
                                        //下载成功后，保存到本地相册
                                        Toast.makeText(container.activity, "保存成功", Toast.LENGTH_SHORT).show();
                                        try {
                                            File file = new File(videoFilePath);
                                            final Uri uri = Uri.fromFile(file);
                                            // Asks the media scanner to index the saved file so it
                                            // shows up in the gallery. Any failure is only logged.
                                            Intent scannerIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
                                            container.activity.sendBroadcast(scannerIntent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                            //保存视频
                            Functions.statisticsUserAction("", 21499);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Checks that file resolves to a path under baseDir after canonicalisation, so ".." segments
     * and symlinks are resolved before the comparison. A separator is appended to the base first,
     * so a base of /sdcard does not match a sibling such as /sdcard2/x. Throws IOException if
     * canonicalisation fails.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    private boolean receiveReceiptCheck(Message message) {
        return false;
    }

    @Override
    public void acceptLianmai(String anchorId, String groupOwner) {

    }

    @Override
    public void onLianmaiUserNotRealName(String uId) {

    }

    @Override
    public void refreshCountDown() {

    }

    @Override
    public void showAlert(String content) {

    }

    @Override
    public void refreshAllBusinessView(int type, String content, String pic, String other) {

    }

    @Override
    public void refreshDialogBusinessView(int type, String title, String content, String pic, String other) {

    }

    @Override
    public void refreshRedPacket(String content, String buttonCenter, int buttonType, String title, String vouchersName, String accountType, ArrayList<String> couponList, String imageUrl, String wxgzh, String adaptShow, boolean showRedDot) {

    }

    @Override
    public void showPresent(LivePresentPushAttachment attachment) {

    }

    @Override
    public void refreshAward(String clicked) {

    }

    @Override
    public void forceQuitRoom(String reason, int time) {

    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {

    }


    private class MessageLoader implements BaseFetchLoadAdapter.RequestFetchMoreListener, BaseFetchLoadAdapter.RequestLoadMoreListener {

        private Message anchor;
        private boolean remote;

        public MessageLoader(Message anchor, boolean remote) {
            this.anchor = anchor;
            this.remote = remote;
        }

        private void loadFromRemote() {
            // While needLoadMore is set, fetch requests are ignored, which keeps two loads from
            // overlapping.
            if (needLoadMore) {
                Log.w("IMMessageListPanelEx", "needLoadMore =return ");
                return;
            }
            // Paging anchor: in group sessions the last entry of itemsBackup is the anchor,
            // otherwise the first entry of items is. The same message is kept in
            // msgStartToLoadMore so a later step can locate where the newly loaded page joins.
            if (items.size() > 0) {
                int endIndex = itemsBackup.size();
                if (container.sessionType == TIMConversationType.Group && endIndex > 0) {
                    Log.w("IMMessageListPanelEx", "loadFromRemote =getMessage1 ");
                    getMessage(itemsBackup.get(endIndex - 1));
                    msgStartToLoadMore = itemsBackup.get(endIndex - 1);
                } else {
                    Log.w("IMMessageListPanelEx", "loadFromRemote =getMessage2 ");
                    getMessage(items.get(0));
                    msgStartToLoadMore = items.get(0);
                }
                // Records the last visible row before new messages arrive, so the scroll position
                // can be related to it afterwards.
                msgStartSize = msgLayoutManager.findLastVisibleItemPosition();
            } else {
                getLocalMessageList(null);
            }
        }

        @Override
        public void onFetchMoreRequested() {
            loadFromRemote();
        }

        @Override
        public void onLoadMoreRequested() {
        }
    }

    //消息项点击事件监听
    private class MsgItemEventListener implements IMMsgAdapter.ViewHolderEventListener {

        @Override
        public boolean onViewHolderLongClick(View clickView, View viewHolderView, Message item, RecyclerViewHolder viewHolder) {

            // A long press opens the action popup and hides the tips popup of type 0 when hosted
            // in the team message activity. Returning true consumes the event.
            ChatPopupWindow window = new ChatPopupWindow(container.activity, item, onChildClickListener, viewHolder);
            window.show(rootView, clickView);
            if (container.activity instanceof IMTeamMessageActivity) {
                ((IMTeamMessageActivity) container.activity).hideTheTipsPopByType(0);
            }

            return true;
        }

        @Override
        public boolean onViewHolderLongClick(View clickView, View viewHolderView, Message item, RecyclerViewHolder viewHolder, int groupPosition, int childPosition) {
            ChatPopupWindow window = new ChatPopupWindow(container.activity, item, onChildClickListener, viewHolder, groupPosition, childPosition);
            window.show(rootView, clickView);
            if (container.activity instanceof IMTeamMessageActivity) {
                ((IMTeamMessageActivity) container.activity).hideTheTipsPopByType(0);
            }

            return true;
        }

        @Override
        public void onFooterClick(Message message) {
        }

        @Override
        public void onFailedBtnClick(Message resendMessage) {
            resendMessage(resendMessage);
        }
    }

}
