/*
 * Shows the comment list for one short video, with a bottom bar for liking, commenting, sharing
 * and adding to favorites, and keeps these actions in step with the server through UgsvManager and
 * MyFavoriteManager. setVideoInfo must run first: it creates the TCVideoInfo that every request
 * and click reads, builds the adapter and loads page one. setNewsId then supplies the article
 * fields the favorite button uses. Comment pages are appended to mCommentDatas, which is handed to
 * the adapter and refreshed through notifyRecyclerViewData. The isLoading and isDatafinish flags
 * stop overlapping or extra page requests from the scroll listener, and like and comment-count
 * changes are broadcast as intents carrying the updated TCVideoInfo.
 */
package com.tencent.qcloud.xiaoshipin.common.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.widget.BBSRealNameDialog;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.SAFunctions;
import com.android.dazhihui.util.ShareUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.avsdk.control.MyFavoriteManager;
import com.tencent.im.utils.StringUtil;
import com.tencent.im.utils.TimeUtil;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.common.activity.HYQVideoCommentActivity;
import com.tencent.qcloud.xiaoshipin.common.adapter.HYQVideoCommentAdapter;
import com.tencent.qcloud.xiaoshipin.common.bean.RecyclerViewData;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoCommentBean;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoCommentBean2;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoReplyBean;
import com.tencent.qcloud.xiaoshipin.common.decoration.SimplePaddingDecoration;
import com.tencent.qcloud.xiaoshipin.common.listener.OnRecyclerViewListener;
import com.tencent.qcloud.xiaoshipin.common.utils.TextSplitUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both View.OnClickListener for its own buttons and the adapter's item-click listener,
 * so the panel's user actions all route back into this instance.
 */
public class VideoCommentView extends RelativeLayout implements View.OnClickListener, OnRecyclerViewListener.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private HYQVideoCommentAdapter videoCommentAdapter;
    /**
     * Rows for the adapter, in display order; the group positions passed to the click and delete
     * methods index into this list.
     */
    private List<RecyclerViewData> mCommentDatas = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    /**
     * Next page to request, starting at 1; it rises only after a page returns at least one
     * comment.
     */
    int mCommentPage = 1;
    /**
     * isLoading blocks a second request while one is pending; isDatafinish is set once a short or
     * empty page shows that no more comments exist.
     */
    private boolean isLoading, isDatafinish;
    private Context mContext;
    /**
     * Created in setVideoInfo and null until then, so the click handlers and loadCommentData
     * depend on that call having been made.
     */
    private TCVideoInfo tcVideoInfo;
    private TCInputCommentDialog inputCommentDialog, inputCommentReplyDialog;
    private int mVid;
    private LinearLayout llEmpty;
    private ImageView mEmptyIv;
    private LinearLayout mBottomMenu;
    private View mBottomMenuLine;
    private LinearLayout mWriteComment;
    private TextView tv_commentview1;
    private RelativeLayout mComment;
    private LinearLayout mPlcontent;
    private ImageView mPlcontentIv;
    private TextView mReplyNumber;
    private LinearLayout mZanBtn;
    private LinearLayout mLlVideoBottom;
    private ImageView zanImg;
    private LinearLayout mShareBtn;
    private LinearLayout favoriteBtn;
    private ImageView favoriteimg;

    /**
     * Liked state received in setVideoInfo; setResult compares the current button state against
     * it.
     */
    private boolean mainLiked;
    private String shareUrl;

    private String mNewsID;
    private String summery;
    public String newstitle;
    public String newsUrl;
    public String mSource;
    private String mCoverUrl;
    private String mPubdate;
    private String mUNum;
    /**
     * Favorite state of mNewsID; collectedId is the favorite record id needed to cancel it.
     */
    public boolean isCollected = false;
    public String collectedId = null;

    public VideoCommentView(Context context) {
        this(context, null);
    }

    public VideoCommentView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Every constructor ends here; init inflates the layout and wires the listeners, but no data
     * loads until setVideoInfo.
     */
    public VideoCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * Prepares the view for one video and loads its first comment page. The bundle's liked flag is
     * applied only when the key is present; otherwise mainLiked keeps its current value.
     */
    public void setVideoInfo(int vid, Bundle bundle){
        //处理点赞
        if (bundle.containsKey("liked")) {
            mainLiked = bundle.getBoolean("liked", false);
            updateZanImg(mainLiked,false);
        }

        mVid = vid;
        tcVideoInfo = new TCVideoInfo();
        tcVideoInfo.setId(vid);
        // Love status is held as the string "1" or "0"; prais reads and flips it in that form.
        tcVideoInfo.setLoveStatus(mainLiked?"1":"0");
        // Share link used by the WeChat and Weibo share cases in onClick.
        shareUrl = NetworkConfig.UGSV_SHARE_URL + tcVideoInfo.getId();

        List<TCVideoReplyBean> data = new ArrayList<>();
        data.add(new TCVideoReplyBean());

        // These two seeded rows sit at group positions 0 and 1, so fetched comments start at
        // position 2.
        mCommentDatas.add(new RecyclerViewData(new TCVideoCommentBean(), null, true));
        mCommentDatas.add(new RecyclerViewData(new TCVideoCommentBean(), null, true));

        // The adapter is created here, so setNewsId can forward article data to it only after this
        // call.
        videoCommentAdapter = new HYQVideoCommentAdapter((Activity) mContext, null, mCommentDatas, tcVideoInfo,1);
        mRecyclerView.setAdapter(videoCommentAdapter);
        videoCommentAdapter.setOnItemClickListener(this);
        loadCommentData();
    }

    /**
     * Asks the favorites service whether mNewsID is saved; the result map is keyed by news id, and
     * its value is the favorite id kept in collectedId for cancelling. A null map or a missing key
     * marks the item as not collected; the error callback leaves the state unchanged.
     */
    public void checkCollected() {
        List<String> newsIds = new ArrayList();
        newsIds.add(mNewsID);
        MyFavoriteManager.getInstance().checkArticleFavorite((Activity) mContext, newsIds, new MyFavoriteManager.CheckCallback() {
            @Override
            public void callbackSuc(HashMap<String, String> result) {
                if(result != null && result.containsKey(mNewsID)){
                    favoriteimg.setImageResource(R.drawable.favorite_pl2);
                    isCollected = true;
                    collectedId = result.get(mNewsID);
                }else{
                    favoriteimg.setImageResource(R.drawable.news_favorite_pl);
                    isCollected = false;
                }
            }

            @Override
            public void callbackErr() {

            }
        });
    }



    /**
     * Stores the article fields used by the favorite button and refreshes the favorite state. The
     * adapter receives the news id and text only when setVideoInfo has already created it, so
     * calling this first leaves the adapter without them.
     */
    public void setNewsId(String newsId,String summer, String title, String newsUrl, String source,String picUrl, String pubdate, String uNUm) {
        mNewsID = newsId;
        summery = summer;
        if(videoCommentAdapter!=null)
            videoCommentAdapter.setNewsId(newsId,summer, title, newsUrl);
        newstitle = title;
        this.newsUrl = newsUrl;
        mSource = source;
        mCoverUrl = picUrl;
        mPubdate = pubdate;
        mUNum = uNUm;
        checkCollected();
    }

    /**
     * Inflates the layout, binds the views and installs the click and scroll listeners; it runs
     * from the constructor, before any video is set.
     */
    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.video_comment_view_layout, this);

        mLlVideoBottom = (LinearLayout) findViewById(R.id.ll_video_bottom);
        mRecyclerView = (RecyclerView) findViewById(R.id.comment_list);
        llEmpty = (LinearLayout) findViewById(R.id.empty_ll);
        mEmptyIv = (ImageView) findViewById(R.id.empty_iv);
        mBottomMenu = (LinearLayout) findViewById(R.id.bottom_menu);
        mBottomMenuLine = findViewById(R.id.bottomMenuLine);
        mWriteComment =  (LinearLayout) findViewById(R.id.writeComment);
        tv_commentview1 =  (TextView) findViewById(R.id.tv_commentview1);
        mComment = (RelativeLayout) findViewById(R.id.comment);
        mPlcontent = (LinearLayout) findViewById(R.id.plcontent);
        mPlcontentIv = (ImageView) findViewById(R.id.plcontent_iv);
        mReplyNumber = (TextView) findViewById(R.id.replyNumber);
        mZanBtn = (LinearLayout) findViewById(R.id.zanBtn);
        zanImg = (ImageView) findViewById(R.id.zanImg);
        mShareBtn =(LinearLayout) findViewById(R.id.shareBtn);
        favoriteBtn =(LinearLayout) findViewById(R.id.favoriteBtn);
        favoriteimg =(ImageView) findViewById(R.id.favoriteimg);
        linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new SimplePaddingDecoration(mContext));

        mComment.setOnClickListener(this);
        mZanBtn.setOnClickListener(this);
        favoriteBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mWriteComment.setOnClickListener(this);
        // Two paths trigger the next page: a drag that starts with the list at its exact bottom,
        // and a downward scroll that brings the last visible row within five rows of the end. Both
        // check isLoading and isDatafinish, and loadCommentData checks isLoading again.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 拖动时
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                        && recyclerView.computeVerticalScrollOffset() > 0) {
                    // An offset above zero skips drags on a list that has not scrolled. The bottom
                    // is reached when the visible extent plus the offset equals the full range;
                    // for example, extent 800 and offset 1200 match a range of 2000.
                    boolean arriveButtom = recyclerView.computeVerticalScrollExtent()
                            + recyclerView.computeVerticalScrollOffset() == recyclerView.computeVerticalScrollRange() ? true : false;
                    // 判断是否滚动到底部
                    if (arriveButtom && !isLoading && !isDatafinish) {
                        loadCommentData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    // 大于0表示正在向下滚动
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = linearLayoutManager.getItemCount();
                // With 20 rows, reaching row 15 satisfies 15 >= 20 - 5, so the next page is
                // fetched before the user hits the end; dy > 0 keeps upward scrolls from loading.
                if (lastVisibleItem >= totalItemCount - 5 && dy > 0) {
                    if (!isLoading && !isDatafinish) {
                        loadCommentData();
                    }
                }
            }
        });
    }

    /**
     * 加载评论
     */
    public void loadCommentData() {
        // The guard makes further calls do nothing until the callback clears the flag, which it
        // does on both success and failure.
        if (isLoading) return;
        isLoading = true;

        // Requests page mCommentPage for this video. The page number advances only in the success
        // branch, so a failed page is requested again on the next trigger.
        UgsvManager.getInstance((Activity) mContext).requestCommentList(tcVideoInfo.getCid(), tcVideoInfo.getId(), mCommentPage, new UgsvManager.CommentListCallBack() {
            @SuppressLint("NewApi")
            @Override
            public void onGetCommentList(String response) {
                // An empty response skips parsing but still falls through to hide the progress bar
                // and clear isLoading.
                if (!StringUtil.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String total = null;
                        // The total is read only for the first page; a missing total or list key
                        // makes the JSON call throw JSONException, which skips the rest of this
                        // page.
                        if (mCommentPage == 1) {
                            total = jsonObject.get("total").toString();
                        }

                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        if (jsonArray == null || jsonArray.length() <= 0) {
                            // setVideoInfo seeds two rows, so this list is empty only when rows
                            // were removed, for example through deleteComment. Otherwise the empty
                            // page ends paging and appends a marker row built with the
                            // four-argument RecyclerViewData constructor.
                            if(mCommentDatas == null || mCommentDatas.size()==0) {
                                llEmpty.setVisibility(View.VISIBLE);
                            }else {
                                isDatafinish = true;
                                List<TCVideoReplyBean> data = new ArrayList<>();
                                TCVideoCommentBean addEmptyData = new TCVideoCommentBean();
                                mCommentDatas.add(new RecyclerViewData(addEmptyData, data, true,true));
                                if(videoCommentAdapter != null) videoCommentAdapter.notifyRecyclerViewData();
                            }
                        }else {
                            llEmpty.setVisibility(View.GONE);
                            // The page advances only when comments arrived, so the next scroll
                            // requests the following page.
                            mCommentPage++;
                            Type listType = new TypeToken<ArrayList<TCVideoCommentBean2>>() {
                            }.getType();
                            Gson gson = new Gson();
                            // Gson maps the raw list into TCVideoCommentBean2, whose fields are
                            // then copied into the TCVideoCommentBean type that the list rows and
                            // the click handlers use.
                            List<TCVideoCommentBean2> data = gson.fromJson(jsonArray.toString(), listType);
                            for (TCVideoCommentBean2 bean : data) {
                                TCVideoCommentBean tcVideoCommentBean = new TCVideoCommentBean();
                                tcVideoCommentBean.setId(bean.getId());
                                tcVideoCommentBean.setUid(bean.getUid());
                                tcVideoCommentBean.setNickName(bean.getNickName());
                                tcVideoCommentBean.setAddTime(bean.getAddTime());
                                tcVideoCommentBean.setLove(bean.getLove());
                                // Both setLove overloads are called: one with the count from
                                // getLove, one with the flag from isLove.
                                tcVideoCommentBean.setLove(bean.isLove());
                                tcVideoCommentBean.setTotal(bean.getTotal());
                                tcVideoCommentBean.setContent(bean.getContent());
                                List<TCVideoReplyBean> child = new ArrayList<>();
                                // At most one reply per comment is attached, from the response's
                                // child field; a missing child leaves an empty reply list.
                                if(bean.getChild()!=null) {
                                    child.add(bean.getChild());//目前只展示一条数据
                                }

                                mCommentDatas.add(new RecyclerViewData(tcVideoCommentBean, child, true));

                            }
                            // A page shorter than 10 is taken as the last. For 7 comments,
                            // isDatafinish is set and the marker row is appended at once. For
                            // exactly 10, another request is made, and if it returns an empty list
                            // the branch above appends the marker.
                            if (data.size() < 10) {
                                isDatafinish = true;
                                List<TCVideoReplyBean> cData = new ArrayList<>();
                                TCVideoCommentBean addEmptyData = new TCVideoCommentBean();
                                mCommentDatas.add(new RecyclerViewData(addEmptyData, cData, true,true));
                            }

                            if(videoCommentAdapter != null) videoCommentAdapter.notifyRecyclerViewData();
                        }
                    } catch (JSONException e) {
                        // Parse errors are only logged; isLoading is still cleared below, so a
                        // later scroll retries the same page.
                        e.printStackTrace();
                    }
                }
                hideCommentLoadingProgress();
                isLoading = false;
            }

            // On failure the empty view is shown even if rows are already listed, and mCommentPage
            // stays unchanged.
            @Override
            public void onGetCommentListFail(String code, String message) {
                hideCommentLoadingProgress();
                llEmpty.setVisibility(View.VISIBLE);
                CommonUtils.showToastAtCenter((Activity) mContext, message);
                isLoading = false;
            }
        });
    }

    /**
     * Shown while a comment or reply is being posted; hideCommentLoadingProgress, which also runs
     * after every page load, reverses it. Both look the bar up by id on each call.
     */
    public void showCommentLoadingProgress() {
        DilatingDotsProgressBar mDilatingDotsProgressBar = (DilatingDotsProgressBar) findViewById(R.id.comment_loading_progress);
        mDilatingDotsProgressBar.setVisibility(View.VISIBLE);
        mDilatingDotsProgressBar.showNow();
    }

    public void hideCommentLoadingProgress() {
        DilatingDotsProgressBar mDilatingDotsProgressBar = (DilatingDotsProgressBar) findViewById(R.id.comment_loading_progress);
        mDilatingDotsProgressBar.setVisibility(View.GONE);
        mDilatingDotsProgressBar.hideNow();
    }

    /**
     * Dispatches bottom-bar and share taps by view id; each click is first reported to the Sensors
     * Data tracker.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.zanBtn:
            case R.id.tv_zan:
                prais();
                break;
            case R.id.writeComment:
            case R.id.comment:
                // Posting needs a logged-in user with a phone number. Without a login the login
                // screen opens; without a phone number the real-name dialog appears. In both cases
                // no input dialog is shown.
                if (!UserManager.getInstance().isLogin()){
                    Intent intent = new Intent(mContext, LoginMainScreen.class);
                    intent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
                    mContext.startActivity(intent);
                    return;
                }
                if (TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())){
                    new BBSRealNameDialog(mContext).show();
                    return;
                }
                // Opens the top-level comment input; tv_commentview1 holds the draft text, which
                // showCommentInputView also uses as the dialog's fragment tag.
                showCommentInputView(4, tv_commentview1, tcVideoInfo.getId(), tcVideoInfo, false, false);
                Functions.statisticsUserAction(tcVideoInfo.getId()+"",21361);
                break;
            case R.id.shareBtn:
                showShareDialog(tcVideoInfo);
                break;
            case R.id.favoriteBtn:
                // The favorite button toggles: when not collected it adds the article, otherwise
                // it cancels by collectedId. Each state change happens only in the success
                // callback, so a failed request leaves the icon as it was.
                if(!isCollected) {
                    List<String> images = new ArrayList<String>();
                    if(!TextUtils.isEmpty(mCoverUrl)) {
                        images.add(mCoverUrl);
                    }
                    // The publish date is re-emitted in yyyy-MM-dd form. parse reads only the
                    // leading date, so a value with a trailing time keeps just the date, and an
                    // unparsable value is passed on unchanged.
                    String pupDate = mPubdate;
                    if (!TextUtils.isEmpty(mPubdate)) {
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = sdf.parse(mPubdate);
                            pupDate = sdf.format(date);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // An empty image list is sent as null.
                    MyFavoriteManager.getInstance().addToArticleFavorite((Activity) mContext, mNewsID, newstitle, newsUrl, mSource, pupDate, images.size() <= 0 ? null : images, mUNum, new MyFavoriteManager.Callback() {
                        @Override
                        public void callbackSuc(String err, String favoriteId) {
                            isCollected = true;
                            favoriteimg.setImageResource(R.drawable.favorite_pl2);
                            collectedId = favoriteId;
                        }

                        @Override
                        public void callbackErr() {

                        }
                    });
                }else{
                    // Without a stored favorite id, a tap on a collected item does nothing.
                    if(!TextUtils.isEmpty(collectedId)){
                        List<String> collectIds = new ArrayList<String>();
                        collectIds.add(collectedId);
                        MyFavoriteManager.getInstance().cancleArticleFavorite((Activity) mContext, collectIds, new MyFavoriteManager.Callback() {
                            @Override
                            public void callbackSuc(String err, String favoriteId) {
                                isCollected = false;
                                favoriteimg.setImageResource(R.drawable.news_favorite_pl);
                                collectedId = null;
                            }

                            @Override
                            public void callbackErr() {

                            }
                        });
                    }
                }
                break;
            case R.id.share_hx:
                // The Huixin targets run a login check through UgsvManager and return when it
                // fails; the WeChat and Weibo targets have no such check.
                if (!UgsvManager.isLogin(mContext)) return;
                ShareUtil.getInstance(mContext).shareUgsvToHuixin((BaseActivity) mContext, TextSplitUtils.getInstance().textTransformAt(tcVideoInfo.getTitle()), mContext.getString(R.string.ugsv_video_share_subhead), tcVideoInfo);
                break;

            case R.id.share_wechat:
                // The two WeChat cases differ only in the last argument: false here, true for
                // share_wechat_friends.
                ShareUtil.getInstance(mContext).shareUgsvToWeiXin((Activity) mContext, TextSplitUtils.getInstance().textTransformAt(tcVideoInfo.getTitle()), tcVideoInfo.getCoverUrl(), mContext.getString(R.string.ugsv_video_share_subhead), shareUrl, false);
                break;

            case R.id.share_wechat_friends:
                ShareUtil.getInstance(mContext).shareUgsvToWeiXin((Activity) mContext, TextSplitUtils.getInstance().textTransformAt(tcVideoInfo.getTitle()), tcVideoInfo.getCoverUrl(), mContext.getString(R.string.ugsv_video_share_subhead), shareUrl, true);
                break;

            case R.id.share_hx_friends:
                if (!UgsvManager.isLogin(mContext)) return;
                ShareUtil.getInstance(mContext).shareUgsvToHuixinPengyouquan((Activity) mContext, TextSplitUtils.getInstance().textTransformAt(tcVideoInfo.getTitle()), tcVideoInfo.getCoverUrl(), "", tcVideoInfo.getUrl(), tcVideoInfo.getId(), tcVideoInfo.getType());
                break;

            case R.id.share_microblog:
                ShareUtil.getInstance(mContext).shareUgsvToWeibo(TextSplitUtils.getInstance().textTransformAt(tcVideoInfo.getTitle()), shareUrl, mContext.getString(R.string.ugsv_video_share_subhead), tcVideoInfo.getCoverUrl());
                break;
            default:
                break;
        }
    }

    /**
     * The fourth dialog argument is true when the logged-in Huixin account equals the video's uid.
     */
    private void showShareDialog(TCVideoInfo tcVideoInfo) {
        UgsvShareDialog dialog = new UgsvShareDialog((BaseActivity) mContext, null, tcVideoInfo, HuiXinLoginManager.getInstance().getHuiXinAccount().equals(tcVideoInfo.getUid()), 1);
        dialog.show(((BaseActivity) mContext).getFragmentManager(), "dialog");
        Functions.statisticsUserAction(tcVideoInfo.getId()+"",21346);
    }

    /**
     * Opens the input dialog for a new top-level comment on vid. Once the server accepts it, the
     * comment is inserted locally without reloading the list. tcLiveInfo is the object whose
     * comment count is raised and broadcast.
     */
    private void showCommentInputView(int type, final TextView tv_commentview, final int vid, final TCVideoInfo tcLiveInfo, boolean isGoIMContact, boolean isOpenEmoji) {
        inputCommentDialog = new TCInputCommentDialog(null, type, tv_commentview, isGoIMContact, isOpenEmoji);
        inputCommentDialog.setOnCommentClickListener(new TCInputCommentDialog.OnCommentSendListener() {
            @Override
            public void onCommentSend(final String finalText, HashMap<String, String> hashMap) {

                Functions.statisticsUserAction(tcVideoInfo.getId()+"",21362);
                //神策视频新闻评论
                SAFunctions.getInstance().statisticsVideoNewsComment(tcVideoInfo.getId()+"",tcVideoInfo.getTags(),tcVideoInfo.getTitle(),tcVideoInfo.getCategoryName(),tcVideoInfo.getUid(),tcVideoInfo.getNickname());
                // The empty placeholder is hidden as soon as a comment is sent, before the request
                // returns.
                if(llEmpty.getVisibility()==View.VISIBLE)
                    llEmpty.setVisibility(View.GONE);
                showCommentLoadingProgress();
                // A parent id of -1 posts a top-level comment; showReplyInputView passes the
                // target comment id instead.
                UgsvManager.getInstance((Activity) mContext).requestAddComment(vid, -1, null, finalText, new UgsvManager.AddCommentCallBack() {
                    @Override
                    public void onAddComment(String response) {
                        try {
                            // Clearing the dialog's map and the draft text resets the input for
                            // the next comment.
                            if (inputCommentDialog != null && inputCommentDialog.hashMap != null) {
                                inputCommentDialog.hashMap.clear();
                            }
                            tv_commentview.setText("");
                            JSONObject jsonValue = new JSONObject(response);
                            // The new comment's id comes from the response and defaults to 0 when
                            // absent; the other fields come from the current Huixin account and
                            // the sent text.
                            int id = 0;
                            if (jsonValue.has("id")) {
                                id = jsonValue.optInt("id");
                            }

                            CommonUtils.showToastAtCenter((Activity) mContext, "评论成功");
                            TCVideoCommentBean data = new TCVideoCommentBean();
                            data.setId(id);
                            data.setUid(HuiXinLoginManager.getInstance().getHuiXinAccount());
                            data.setNickName(HuiXinLoginManager.getInstance().getDisplayName());
                            data.setAddTime(TimeUtil.getNow());
                            data.setLove(0);
                            data.setLove(false);
                            data.setContent(finalText);
                            data.setTotal(0);

                            // The bean is handed to the adapter, then refreshCommentCount raises
                            // the count, for example from "5" to "6", and broadcasts it.
                            if (videoCommentAdapter != null) videoCommentAdapter.addTheCommentData(data);
                            refreshCommentCount(tcLiveInfo, true);
                            hideCommentLoadingProgress();
                        } catch (Exception e) {
                            // Any exception while building the comment is only logged.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAddCommentFail(String code, String message) {
                        hideCommentLoadingProgress();
                        CommonUtils.showToastAtCenter((Activity) mContext, message);
                    }
                });
            }
        });
        // The draft text is passed as the fragment tag when the dialog is shown.
        inputCommentDialog.isGoIMContact = isGoIMContact;
        inputCommentDialog.isOpenEmoji = isOpenEmoji;
        inputCommentDialog.show(((Activity) mContext).getFragmentManager(), tv_commentview.getText().toString());
    }

    //对主视频的点赞操作
    public void prais() {
        // Analytics run only when the status is "0", that is, when this tap likes the video. The
        // requested status is the inverse of the current one: "1" becomes "0" and "0" becomes "1".
        if (tcVideoInfo.getLoveStatus().equals("0")){
            Functions.statisticsUserAction(tcVideoInfo.getId()+"",21344);
            SAFunctions.getInstance().statisticsVideoNewsFavorite(tcVideoInfo.getId()+"",tcVideoInfo.getTags(),tcVideoInfo.getTitle(),tcVideoInfo.getCategoryName(),tcVideoInfo.getUid(),tcVideoInfo.getNickname());
        }
        //如果未喜欢，此次操作为喜欢
        UgsvManager.getInstance((Activity) mContext).requestVideoLove(tcVideoInfo.getId(), tcVideoInfo.getLoveStatus().equals("1") ? "0" : "1", new UgsvManager.VideoLoveCallBack() {
            @Override
            public void onVideoLove(String response) {
                // State changes only after the server confirms: the status flips and the like
                // count moves by one, for example "12" while liked becomes "11" when unliked. The
                // count string must parse as an integer.
                int likeCount = Integer.parseInt(tcVideoInfo.getLikeCount());
                if (tcVideoInfo.getLoveStatus().equals("1")) {
                    // 如果已喜欢，此次操作为不喜欢
                    tcVideoInfo.setLoveStatus("0");
                    Drawable drawableRight = getResources().getDrawable(R.drawable.icon_video_news_zan);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    tcVideoInfo.setLikeCount(String.valueOf(likeCount - 1));
                } else {
                    tcVideoInfo.setLoveStatus("1");
                    Drawable drawableRight = getResources().getDrawable(R.drawable.icon_video_news_zan_ed);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    tcVideoInfo.setLikeCount(String.valueOf(likeCount + 1));
                }
                // updateZanImg sets the button's selected state, which setResult later compares
                // with mainLiked; the broadcast lets other screens refresh the like state.
                updateZanImg("1".equals(tcVideoInfo.getLoveStatus()), false);
                Intent intent = new Intent("actionRefreshZan");
                intent.putExtra("tcVideoInfo", tcVideoInfo);
                mContext.sendBroadcast(intent);
            }

            @Override
            public void onVideoLoveFail(String code, String message) {
                // A failed request shows the server message and leaves the status and count
                // untouched.
                CommonUtils.showToastAtCenter((Activity) mContext, message);
            }
        });
    }

    //发送广播刷新评论数量
    public void refreshCommentCount(TCVideoInfo tcVideoInfo, boolean isPlus) {
        // The count is stored as a string. isPlus raises it by one, otherwise it drops by one; a
        // null or non-numeric value throws, is logged, and no broadcast is sent.
        try {
            int count = Integer.parseInt(tcVideoInfo.getCommentCount());
            tcVideoInfo.setCommentCount((isPlus ? ++count : --count) + "");
            Intent intent = new Intent("actionRefreshComment");
            intent.putExtra("tcVideoInfo", tcVideoInfo);
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the liked or unliked icon and stores the choice as the image view's selected state,
     * which setResult reads back.
     */
    private void updateZanImg(boolean like,boolean needRefresh){
        Drawable drawableRight;
        if (like) {
            zanImg.setSelected(true);
            zanImg.setImageResource(R.drawable.news_zan_press);
            drawableRight = getResources().getDrawable(R.drawable.icon_videonews_zan_sel);
        } else {
            zanImg.setSelected(false);
            zanImg.setImageResource(R.drawable.news_zan_pl);
            drawableRight = getResources().getDrawable(R.drawable.icon_videonews_zan);
        }

        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
    }

    //针对评论列表，Item项的点击回调
    @Override
    public void onGroupItemClick(int parent, int groupPosition, View view) {
        // The size check ignores positions past the end of the list, such as a row index no longer
        // backed by data.
        if (mCommentDatas.size() > groupPosition) {
            RecyclerViewData recyclerViewData = mCommentDatas.get(groupPosition);
            TCVideoCommentBean commentBean = (TCVideoCommentBean) recyclerViewData.getGroupItem().getGroupData();
            // The adapter's uid check tells the dialog whether the tapped comment belongs to the
            // current user; replies chosen in the dialog are routed to replyComment.
            boolean commentSelf = videoCommentAdapter.isCommentSelf(commentBean.getUid());
            // Child position 0 and the true flag mark this as a comment-level action.
            CommentReplyDialog commentReplyDialog = new CommentReplyDialog((BaseActivity) mContext, tcVideoInfo, recyclerViewData, groupPosition, 0, true, commentSelf, new CommentReplyDialog.OnCommentClickListener() {
                @Override
                public void onCommentClick(boolean isGroupType, TCVideoInfo tcVideoInfo, TCVideoCommentBean commentBean, int replyCount, TCVideoReplyBean tcVideoReplyBean) {
                    replyComment(tv_commentview1, isGroupType, tcVideoInfo, commentBean, replyCount, tcVideoReplyBean);
                }
            });
            commentReplyDialog.show(((Activity) mContext).getFragmentManager(), "dialog");
        }
    }

    //Item项的点击回调
    @Override
    public void onChildItemClick(int parent, int groupPosition, int childPosition, View view) {
        if (mCommentDatas.size() > groupPosition) {
            RecyclerViewData recyclerViewData = mCommentDatas.get(groupPosition);
            TCVideoCommentBean commentBean = (TCVideoCommentBean) recyclerViewData.getGroupItem().getGroupData();
            List childDatas = recyclerViewData.getGroupItem().getChildDatas();
            // The group index and the reply index are both bounds-checked before the reply is
            // read; ownership here is judged by the reply's uid.
            if (childDatas.size() > childPosition) {
                TCVideoReplyBean replyBean = (TCVideoReplyBean) childDatas.get(childPosition);
                boolean commentSelf = videoCommentAdapter.isCommentSelf(replyBean.getUid());
                CommentReplyDialog commentReplyDialog = new CommentReplyDialog((BaseActivity) mContext, tcVideoInfo, recyclerViewData, groupPosition, childPosition, false, commentSelf, new CommentReplyDialog.OnCommentClickListener() {
                    @Override
                    public void onCommentClick(boolean isGroupType, TCVideoInfo tcVideoInfo, TCVideoCommentBean commentBean, int replyCount, TCVideoReplyBean tcVideoReplyBean) {
                        replyComment(tv_commentview1, isGroupType, tcVideoInfo, commentBean, replyCount, tcVideoReplyBean);
                    }
                });
                commentReplyDialog.show(((Activity) mContext).getFragmentManager(), "dialog");
            }
        }
    }

    /**
     * Builds the reply target. For a comment, the target is the comment's nickname and id; for a
     * reply, it is the reply's nickname and id. The uid passed on is the comment's uid in both
     * cases.
     */
    public void replyComment(final TextView tv_commentview, boolean isGroupType, final TCVideoInfo tcVideoInfo, TCVideoCommentBean commentBean, int replyCount, TCVideoReplyBean tcVideoReplyBean) {
        boolean isGroup = isGroupType;
        if(isGroup){
            showReplyInputView(tv_commentview, isGroupType, commentBean.getUid(),commentBean.getNickName(), replyCount, commentBean.getId(), tcVideoInfo.getId(), tcVideoInfo);
        }else{
            showReplyInputView(tv_commentview, isGroupType, commentBean.getUid(),tcVideoReplyBean.getNickName(), replyCount, tcVideoReplyBean.getId(), tcVideoInfo.getId(), tcVideoInfo);
        }
    }
    /**
     * Opens a reply input addressed to nickname and posts the text with commentId as parent. After
     * success, a TCVideoReplyBean is handed to the adapter together with replyCount, and the
     * video's comment count is raised.
     */
    private void showReplyInputView(final TextView tv_commentview, boolean isGroupType, String uid, String nickname, final int replyCount, final int commentId, final int vid, final TCVideoInfo tcLiveInfo) {
        // The shared draft view is cleared first, so any top-level draft held in it is discarded.
        tv_commentview.setText("");
        inputCommentReplyDialog = new TCInputCommentDialog(null, 4, tv_commentview, true, uid, nickname);
        inputCommentReplyDialog.setOnCommentClickListener(new TCInputCommentDialog.OnCommentSendListener() {
            @Override
            public void onCommentSend(final String finalText, HashMap<String, String> hashMap) {
                Functions.statisticsUserAction(tcVideoInfo.getId()+"",21362);
                //神策视频新闻评论
                SAFunctions.getInstance().statisticsVideoNewsComment(tcVideoInfo.getId()+"",tcVideoInfo.getTags(),tcVideoInfo.getTitle(),tcVideoInfo.getCategoryName(),tcVideoInfo.getUid(),tcVideoInfo.getNickname());
                showCommentLoadingProgress();
                UgsvManager.getInstance((Activity) mContext).requestAddComment(vid, commentId, null, finalText, new UgsvManager.AddCommentCallBack() {
                    @Override
                    public void onAddComment(String response) {
                        // The draft and the dialog's map are cleared and the success toast is
                        // shown before parsing, so these happen even if the JSON is malformed.
                        tv_commentview.setText("");
                        if(inputCommentReplyDialog!=null && inputCommentReplyDialog.hashMap!=null){
                            inputCommentReplyDialog.hashMap.clear();
                        }
                        CommonUtils.showToastAtCenter((Activity) mContext, "评论成功");
                        try {
                            JSONObject jsonValue = new JSONObject(response);
                            int id = 0;
                            if (jsonValue.has("id")) {
                                id = jsonValue.optInt("id");
                            }
                            TCVideoReplyBean data = new TCVideoReplyBean();
                            data.setId(id);
                            data.setUid(HuiXinLoginManager.getInstance().getHuiXinAccount());
                            data.setNickName(HuiXinLoginManager.getInstance().getDisplayName());
                            data.setAddTime(TimeUtil.getNow());
                            data.setLove(0);
                            data.setLove(false);
                            data.setContent(finalText);
                            data.setTotal(0);

                            if (videoCommentAdapter != null) {
                                videoCommentAdapter.addReplyData(data, replyCount);
                            }
                            refreshCommentCount(tcLiveInfo, true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        hideCommentLoadingProgress();
                        // This also clears isLoading, the same flag that gates loadCommentData.
                        isLoading = false;
                    }

                    @Override
                    public void onAddCommentFail(String code, String message) {
                        hideCommentLoadingProgress();
                        CommonUtils.showToastAtCenter((Activity) mContext, message);
                        isLoading = false;
                    }
                });
            }
        });
        inputCommentReplyDialog.show(((Activity) mContext).getFragmentManager(), "dialog");
    }

    /**
     * Removes a comment or one of its replies at the given positions and lowers the broadcast
     * comment count by one. Positions are used without checks, so they must be valid indices into
     * mCommentDatas and the reply list.
     */
    public void deleteComment(TCVideoInfo tcVideoInfo, boolean groupComment, int groupPosition, int childPosition) {
        if (groupComment) {
            // Removing a group shifts every later group down by one position.
            mCommentDatas.remove(groupPosition);
        } else {
            mCommentDatas.get(groupPosition).getGroupItem().getChildDatas().remove(childPosition);
            // addOrDeleteNum is lowered along with the reply but kept at zero or above: 1 becomes
            // 0, and 0 stays 0.
            int count = ((TCVideoCommentBean) mCommentDatas.get(groupPosition).getGroupItem().getGroupData()).getAddOrDeleteNum();
            if (count > 0)
                ((TCVideoCommentBean) mCommentDatas.get(groupPosition).getGroupItem().getGroupData()).setAddOrDeleteNum(--count);
        }

        if (videoCommentAdapter != null) {
            videoCommentAdapter.notifyRecyclerViewData();
        }

        refreshCommentCount(tcVideoInfo, false);
        // The empty view appears only when no rows remain at all, seeded and marker rows included.
        if (mCommentDatas.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports a result only when the like state differs from the one received in setVideoInfo,
     * returning the news id and the new liked flag. The context must be an HYQVideoCommentActivity
     * for the cast to succeed.
     */
    public void setResult(){
        if (zanImg.isSelected()!=mainLiked) {
            Intent intent = new Intent();
            intent.putExtra("postId", mNewsID);
            intent.putExtra("liked", zanImg.isSelected());
            ((HYQVideoCommentActivity)mContext).setResult(Activity.RESULT_OK, intent);
        }
    }
}
