package com.tencent.im.ui;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DrawerLayout;
import com.android.dazhihui.ui.widget.NoPreloadViewPager;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupGradeManager;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.HuiXinLoginManager;
import com.google.gson.Gson;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.adapter.GroupLivingAdapter;
import com.tencent.im.bean.GroupCustom;
import com.tencent.im.lianmai.LianmaiManager;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.listener.StockChangeListener;
import com.tencent.im.live.FloatVideoWindowService;
import com.tencent.im.live.LiveEnterManager;
import com.tencent.im.live.LiveManager;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.live.helper.LiveMsgImpl;
import com.tencent.im.live.listener.TRTCCloudListenerImpl;
import com.tencent.im.live.model.LiveUserInfo;
import com.tencent.im.model.Container;
import com.tencent.im.model.GroupAttach;
import com.tencent.im.util.GroupStockManager;
import com.tencent.im.utils.SharedPreferenceUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.xiaoshipin.videoeditor.bubble.utils.ScreenUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat-panel controller for a group conversation: it listens for live-mic ("lianmai") status,
 * live-room messages and group events, and drives the notice pager, the stock/page header and the
 * embedded live-stream pager.
 */
public class IMMessageListPanelEx implements View.OnClickListener,LianmaiStatusListener,ILiveMsg,TIMGroupEventListener{
    private int newMessageCount;
    private StockVo mStockVo;
    private TextView renshu, renci;
    private LinearLayout renci_layout;
    public RelativeLayout rl_vp_living;
    private NoPreloadViewPager vp_living;
    private ImageView iv_living_left,iv_living_right,img_living_close,img_living_min;
    private GroupLivingAdapter groupLivingAdapter;
    private TXCloudVideoView mRenderView;
    private List<GroupStockManager.LiveResult> livingList;
    private int mLivingIndex;
    private boolean closeByUser;
    private StockChangeListener stockChangeListener;
    private View rootView;
    private boolean isGoToLiveActivity;
    private int mLiveIndex;
    private LiveMsgImpl mLiveMsgImp;
    private RecyclerView messageListView;
    private View rootView2;
    int rootViewVisibleHeight;
    private List<String> mData;
    String noticeName;
    String noticeImageUrl;
    String noticeLink;
    public Container container;

    /**
     * Watches the window's visible height to guess whether the soft keyboard opened or closed,
     * hiding the notice while it is up; it only works after container.activity has a window with a
     * decor view.
     */
    public void setKeyboradListener() {
        rootView2 = container.activity.getWindow().getDecorView();
        Rect r = new Rect();
        //获取当前rootview的可视区域
        rootView2.getWindowVisibleDisplayFrame(r);
        // Baseline height; a later layout pass compares against it, and a zero baseline is
        // replaced on the first callback instead of being treated as a change.
        rootViewVisibleHeight = r.height();
        rootView2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取当前rootview的可视区域
                Rect r = new Rect();
                rootView2.getWindowVisibleDisplayFrame(r);
                //计算可视区域的高度
                int current = r.height();
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = current;
                    return;
                }
                if (rootViewVisibleHeight == current) {
                    return;
                }
                //计算键盘高度
                if (rootViewVisibleHeight - current > 200) {
                    rootViewVisibleHeight = current;
                    hideNotice();
                } else if (current - rootViewVisibleHeight > 200) {
                    showNotice();
                    rootViewVisibleHeight = current;
                }
            }
        });
    }
    /**
     * Returns true when today's send quota is used up, and otherwise counts this call as one send.
     * Keys are per account: account+"sendMessageday" holds the day's first timestamp and
     * account+"todayNumberMsg" the count. For example, with a limit of 5 and a stored count of 5,
     * it returns true and does not increment.
     */
    public boolean notFriendMsgLimit(){
        String account = HuiXinLoginManager.getInstance().getHuiXinAccount();
        long day =(long)SharedPreferenceUtils.getSharedPreference(container.activity,account+"sendMessageday",0L);
        boolean isSameDay = false;
        // A stored 0 means no day is recorded yet, so today starts now and is treated as the same
        // day.
        if(day==0){
            SharedPreferenceUtils.put(container.activity,account+"sendMessageday",System.currentTimeMillis());
            isSameDay = true;
        }else{
            isSameDay = Functions.isSameDay(day,System.currentTimeMillis());
        }
        if(isSameDay) {
            int todayNumberMsg =GroupGradeManager.getSelfLimit();
            int dayIndex = (int) SharedPreferenceUtils.getSharedPreference(container.activity,account+"todayNumberMsg",0);
            // The count is compared before it is incremented, so a limit of 0 blocks every
            // message.
            if(dayIndex>=todayNumberMsg)return true;
            SharedPreferenceUtils.put(container.activity,account+"todayNumberMsg",dayIndex+1);
        }else{
            SharedPreferenceUtils.put(container.activity,account+"sendMessageday",System.currentTimeMillis());
            SharedPreferenceUtils.put(container.activity,account+"todayNumberMsg",0);
        }
        return false;
    }
    /**
     * Fetches today's enter counts and visitor counts for the group. The layout is set to GONE in
     * both branches, so the text is filled in but stays hidden.
     */
    public void getGroupinout(){
        if(groupSetManager==null){
            groupSetManager= new GroupSetManager(container.activity,container.account);
        }
        groupSetManager.getGroupInOutMessage(container.account, new GroupSetManager.BatchEnterCheckCallBack() {
            @Override
            public void handleResult(String result,String e_today_user_nums,String visitor_nums) {
                if(result.equals("0")){
                    renci_layout.setVisibility(View.GONE);
                    renci.setText(e_today_user_nums);
                    renshu.setText(visitor_nums);
                }else{
                    renci_layout.setVisibility(View.GONE);
                }
            }
        });
    }

    GroupSetManager groupSetManager;
    GroupSetManager.HandleCallBack noticeCallback;
    /**
     * Loads the group notice. Type 1 fills the notice fields and adds a "notice" page. Type 0
     * clears the fields and removes that page, rebuilding the pager only if the page was there.
     */
    private void queryGroupNotice() {
        if(groupSetManager==null){
            groupSetManager= new GroupSetManager(container.activity,container.account);
        }
        noticeCallback = new GroupSetManager.HandleCallBack() {

            @Override
            public void handleResult(String result, String e_data) {
                if("0".equals(result)){
                    // Gson returns null for empty input, which is why both branches check
                    // groupAttach for null.
                    GroupAttach groupAttach = new Gson().fromJson(e_data, GroupAttach.class);
                    if(groupAttach!=null&&groupAttach.type==1){
                        noticeImageUrl=groupAttach.imgurl;
                        noticeName  = groupAttach.text;
                        noticeLink  = groupAttach.link;
                        addPagerNotice();
                    }else if(groupAttach!=null&&groupAttach.type==0){
                        noticeImageUrl="";
                        noticeName  = "";
                        noticeLink  = "";
                        if(mData.contains("notice")){
                            mData.remove("notice");
                            initNoticepager();
                        }
                    }
                }
            }
        };
        groupSetManager.getNoticeGroup(container.account,noticeCallback);
    }
    boolean groupStockChecked;
    /**
     * Sets the header stock from the group's bind_type. Type 1 uses a self-built index keyed by
     * the group owner. Types 2 and 3, and type 5 with fund_type 0, use the stock code from the
     * hosting IMTeamMessageActivity. The listener fires only when the owner or code actually
     * changes.
     */
    public void initTeamStockHeaderInfo(TIMGroupDetailInfo groupInfo) {
        GroupCustom groupCustom = GroupSetManager.groupCustomMap.get(container.account);
        if(groupCustom!=null){
            if(groupCustom.bind_type==1){
                if(groupInfo!=null&&!TextUtils.isEmpty(groupInfo.getGroupOwner())){
                    if(mStockVo==null||!groupInfo.getGroupOwner().equals(mStockVo.getSelfIndexOwnerUserName())){
                        StockVo old = mStockVo;
                        mStockVo = new StockVo("自选指数","", 0,false);
                        mStockVo.setSelfIndexOwnerUserName(groupInfo.getGroupOwner());
                        mStockVo.setOnlyWhiteLookFace(true);
                        if(stockChangeListener!=null){
                            stockChangeListener.onStockChange(old,mStockVo);
                        }
                    }
                }
            }else if(groupCustom.bind_type==2||groupCustom.bind_type==3||(groupCustom.bind_type==5&&groupCustom.fund_type==0)){
                // This branch casts container.activity to IMTeamMessageActivity, so these bind
                // types require that activity.
                if(!TextUtils.isEmpty(((IMTeamMessageActivity)container.activity).getStockCode())){
                    if(mStockVo==null||!((IMTeamMessageActivity)container.activity).getStockCode().equals(mStockVo.getCode())){
                        StockVo old = mStockVo;
                        mStockVo = new StockVo(((IMTeamMessageActivity)container.activity).getStockName(),((IMTeamMessageActivity)container.activity).getStockCode(),1,false);
                        mStockVo.setOnlyWhiteLookFace(true);
                        if(stockChangeListener!=null){
                            stockChangeListener.onStockChange(old,mStockVo);
                        }
                    }
                }
            }
        }
        // The page-account lookup runs only on the first call, even though the stock header is
        // re-evaluated on every call.
        if(!groupStockChecked)getGroupPageAccid();
        groupStockChecked =true;
    }

    public void setStockChangeListener(StockChangeListener stockChangeListener){
        this.stockChangeListener = stockChangeListener;
    }
    String oldgroupPageId;
    /**
     * Reports a page change only on the first call (old value null) or when the id differs. If no
     * listener is set, the id is not recorded, so the first call made after a listener is attached
     * still counts as first.
     */
    public void initPersonalPage(String groupPageId) {
        if(stockChangeListener!=null){
            if(oldgroupPageId==null){
                stockChangeListener.onPageChange(null,groupPageId);
                oldgroupPageId =groupPageId;
            }else if(!oldgroupPageId.equals(groupPageId)){
                stockChangeListener.onPageChange(oldgroupPageId,groupPageId);
                oldgroupPageId =groupPageId;
            }
        }
    }
    public void initPersonalPage(List<String> pageList) {
        if(stockChangeListener!=null){
            stockChangeListener.onPageChange(pageList);
        }
    }
    private int unread;

    /**
     * Fills the drawer info from the unread and new-message counts. size is capped at 1, so only
     * the last visible child is measured. For example, with 8 children, start is 7, and info.size
     * is that child's top plus its measured height.
     */
    public void getInitInfo(int unread, View emptyView, DrawerLayout.DrawerInfo info){
        this.unread =unread;
        int count, size = 0;
        count = messageListView.getChildCount();
        size = unread+newMessageCount;
        if(size>1)size=1;
        info.visible =size>0;
        info.offset = 0;
        info.size = 0;
        // With nothing unread or no rows, the height comes from the empty view. It is measured
        // only when it was hidden; otherwise the earlier measurement is reused.
        if (size == 0 || count == 0) {
            //return empty message view height;
            if (emptyView.getVisibility() == View.GONE) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.measure(0, 0);
            }
            count = emptyView.getMeasuredHeight();
        } else {
            //not need empty message layout.
            emptyView.setVisibility(View.GONE);
            // Fewer children than requested rows means the whole list height is used instead of
            // per-row sums.
            if (count < size) {
                count = messageListView.getMeasuredHeight();
            }else{
                boolean find = false;
                int start = count - size;
                if(start<0){
                    info.offset = 0;
                    info.count =messageListView.getHeight();
                    info.size =info.count;
                }else{
                    size = 0;
                    for (int i = start; i < count; i++) {
                        View view = messageListView.getChildAt(i);
                        if (i == start) {
                            info.offset = view.getTop();
                            find = true;
                        }
                        int height = view.getMeasuredHeight();
                        size += height;
                    }
                    if (find)
                        info.size = info.offset + size;
                    count = size;
                }
            }
        }
        info.count = count;
    }
    public boolean needShowEmptyLayout(){
        return isLastMessageVisible();
    }
    private DataSetObserver dataSetObserver ;
    public void registerObserver(DataSetObserver observer){
        this.dataSetObserver =observer;
    }
    /**
     * Shows the embedded live pager for the given rooms. It does nothing if the list is empty or
     * the user closed it. mLiveIndex must be a valid index into live, because get(mLiveIndex) runs
     * before any modulo.
     */
    private void initLiving(List<GroupStockManager.LiveResult> live) {
        if(live==null||live.size()==0){
            return;
        }
        if(closeByUser){
            return;
        }
        livingList = live;
        GroupStockManager.LiveResult liveResult = livingList.get(mLiveIndex);
        mRoomId = liveResult.im_id;
        mHostId = liveResult.owner;
        rl_vp_living = (RelativeLayout)rootView.findViewById(R.id.rl_vp_living);
        // The pager gets a 16:9 height from the screen width. For example, a 1080-px width gives
        // 1080/16*9 = 607.5, which is truncated to 607. The division is done in ScreenUtils'
        // return type before the float multiply.
        float v = ScreenUtils.getScreenWidth(container.activity) / 16 * 9.0F;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) v);
        rl_vp_living.setLayoutParams(layoutParams);
        mRenderView = (TXCloudVideoView) rootView.findViewById(R.id.renderView);
        vp_living = (NoPreloadViewPager) rootView.findViewById(R.id.vp_living);
        groupLivingAdapter = new GroupLivingAdapter((BaseActivity) container.activity,livingList);
        vp_living.setAdapter(groupLivingAdapter);
        iv_living_left = (ImageView)rootView.findViewById(R.id.iv_living_left);
        iv_living_right = (ImageView)rootView.findViewById(R.id.iv_living_right);
        img_living_close = (ImageView)rootView.findViewById(R.id.img_living_close);
        img_living_min = (ImageView)rootView.findViewById(R.id.img_living_min);
        if(livingList.size()>1){
            iv_living_left.setVisibility(View.VISIBLE);
            iv_living_right.setVisibility(View.VISIBLE);
            iv_living_left.setOnClickListener(this);
            iv_living_right.setOnClickListener(this);
        }else{
            iv_living_left.setVisibility(View.GONE);
            iv_living_right.setVisibility(View.GONE);
        }
        //关闭直播悬浮窗服务
        if(CommonUtils.isServiceExisted(FloatVideoWindowService.class.getName(),DzhApplication.getAppInstance())){
            DzhApplication.getAppInstance().unbindService(
                    LiveManager.getInstance(container.activity).getVideoServiceConnection(null,null));
            LiveManager.getInstance(container.activity).destroyServiceConnection();
        }
        startEnterRoom();
        // setCurrentItem comes after startEnterRoom and before the listener is attached, so the
        // initial selection does not trigger switchLiving.
        vp_living.setCurrentItem(mLiveIndex%livingList.size());
        vp_living.setOnPageChangeListener(new NoPreloadViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("LIVE_TAG","选中:"+position);
                mLivingIndex = position;
                switchLiving();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        groupLivingAdapter.setOnItemClickListener(new GroupLivingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Leaving the TRTC room before opening the full live screen frees the shared
                // TRTCCloud instance for that screen.
                isGoToLiveActivity=true;
                if(trtcCloud!=null)trtcCloud.exitRoom();
            }

            @Override
            public void onExitLianmai() {
                exitLianmai("");
                refreshText("管理员", "我主动退出了连麦");
                Functions.statisticsUserAction("",21738);
            }

            @Override
            public void sendLianmaiModel(String modeljson) {
                LianmaiManager.getInstance().sendLianmaiModel(modeljson,mRoomId, 4);
            }
        });
        img_living_close.setOnClickListener(this);
        //群管理员不显示最小化按钮
        if(UserInfo.getInstance().isGroupManager(container.account, UserManager.getInstance().getUserName())){
            img_living_min.setVisibility(View.GONE);
        }else{
            img_living_min.setVisibility(View.VISIBLE);
            img_living_min.setOnClickListener(this);
        }
    }

    private TRTCCloud trtcCloud;

    private String mRoomId, mHostId;

    private void goToLiveActivity() {
        Functions.statisticsUserAction(container.account,21212);
        LiveEnterManager.getInstance().enterLiveRoom(container.activity, mRoomId, mHostId, 3);
    }

    private void joinLiveGroup() {
        TIMGroupManager.getInstance().applyJoinGroup(mRoomId, "join live room group", new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.d("LIVE_TAG", "applyJoinGroup onError:i:" + i + ",s:" + s);
            }

            @Override
            public void onSuccess() {
                Log.d("LIVE_TAG", "applyJoinGroup onSuccess");
                if (mLiveMsgImp != null) {
                    mLiveMsgImp.sendGroupCmd(1,UserManager.getInstance().getUserName());
                }
            }
        });
    }

    private String jasonToString(int userAction, String actionParam) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userAction", userAction);
            jsonObject.put("actionParam", actionParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    private void startEnterRoom() {
        // Result 1 enters the room directly. Result 5 enters only if fetching the user's own
        // member info for the group succeeds; an error there or any other code leaves the room
        // unentered, and a failed request is ignored.
        LiveManager.getInstance(container.activity).enterRoom(mRoomId, new LiveManager.OnGetLiveDataListener() {
            @Override
            public void onGetLiveDataSuccess(JSONObject result) {
                int code = result.optInt("Result");
                if (code == 1) {
                    enterRoom();
                } else if (code == 5) {
                    Log.d("LIVE_TAG","进直播间接口返回5，判断是否群成员");
                    TIMGroupManagerExt.getInstance().getSelfInfo(container.account, new TIMValueCallBack<TIMGroupSelfInfo>() {
                        @Override
                        public void onError(int i, String s) {
                            Log.d("LIVE_TAG","进直播间接口返回5,校验不是群成员");
                        }

                        @Override
                        public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                            enterRoom();
                        }
                    });
                }
            }

            @Override
            public void onGetLiveDataFailed(JSONObject response) {
            }
        });

    }

    /**
     * Resets the user's id status to 0, builds the live message helper, starts TRTC, then joins
     * the room's IM group so it can announce arrival. It also fetches advert slot 1.
     */
    public void enterRoom() {
        LiveUserInfo.getInstance().setIdStatus(0);
        mLiveMsgImp = new LiveMsgImpl((BaseActivity) container.activity,this,mRoomId,mHostId,"",0,"");
        initTRTC();
        joinLiveGroup();
        List<Integer> advertIds = new ArrayList<>();
        advertIds.add(1);
        LiveManager.getInstance(container.activity).liveAdvertFind(mRoomId, advertIds, new LiveManager.OnFindAdvertListener() {
            @Override
            public void onFindAdvert(JSONObject result) {
                if (result != null && result.optJSONArray("Result") != null) {
                    JSONArray jsonArray = result.optJSONArray("Result");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject advertObj = jsonArray.optJSONObject(i);
                            String title = advertObj.optString("title");
                            String imageUrl = advertObj.optString("image");
                            String targetUrl = advertObj.optString("url");
                            //没有type字段时按1处理
                            if(!advertObj.has("type") || advertObj.optInt("type") == 1) {
                                refreshBusinessView(1,title,imageUrl,targetUrl);
                            }
                        }
                    }

                }
            }

        });
    }
    boolean desrory;
    private TRTCCloudDef.TRTCParams trtcParams;
    private TRTCCloudListenerImpl trtcListener;
    /**
     * Does nothing once desrory is set. mRoomId must parse as an int, or Integer.valueOf throws
     * NumberFormatException. The listener and parameters are set on the shared TRTCCloud before
     * enterRoom, so the first events reach trtcListener.
     */
    private void initTRTC() {
        if(desrory)return;
        trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = 0; // TRTC SDKAppID
        trtcParams.userId = UserManager.getInstance().getUserName();
        trtcParams.userSig = HuiXinLoginManager.getInstance().getHuiXinToken();
        trtcParams.roomId = Integer.valueOf(mRoomId);
        LianmaiManager.getInstance().setTIMMessageListener();
        LianmaiManager.getInstance().addLianMaiListener(this);
        trtcListener = new TRTCCloudListenerImpl((BaseActivity)container.activity,this);
        trtcCloud = TRTCCloud.sharedInstance(container.activity);
        trtcCloud.setListener(trtcListener);
        setTRTCCloudParam();
        trtcCloud.setRemoteViewFillMode(mHostId,TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
        Log.d("LIVE_TAG","开始进入直播间:mRoomId:"+mRoomId+",mHostId:"+mHostId);
        trtcCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
    }
}
