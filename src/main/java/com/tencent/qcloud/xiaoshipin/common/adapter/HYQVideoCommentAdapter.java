/*
 * Shows a short-video comment list with two fixed header rows before the comments. Row 0 holds a
 * DzhWebView that loads the news body, and row 1 holds a static middle strip. All later rows are
 * handled by the base adapter. The header's URL and share text come from fields set through
 * setNewsId. Binding row 0 caches its holder in commentHeaderHolder, which the page-load listener
 * and the "PYQJs" JavaScript bridge later read to hide the loading image and resize the WebView to
 * the page's reported body height.
 */
package com.tencent.qcloud.xiaoshipin.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.screen.stock.ZoomImageScreen;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.webview.DzhWebView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.ShareUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.xiaoshipin.common.bean.RecyclerViewData;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoCommentBean;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;
import com.tencent.qcloud.xiaoshipin.common.holder.CommentViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 短视频评论列表adapter
 */
public class HYQVideoCommentAdapter extends TCCommentRecyclerAdapter {

    /**
     * Used both to fill NetworkConfig.SHARE_NEWS_URL_FORMAT and as the key for the share
     * statistic; it is read on each click, not copied at bind time.
     */
    private String mNewsId;
    /**
     * Share description text; when it is null or empty, every share branch that uses it falls back
     * to mNewsTitle.
     */
    private String summary;
    private String mNewsTitle, mNewsUrl;//新讯使用的标题链接

    //RecyclerView.Adapter ----------------------------------------------------------
    public HYQVideoCommentAdapter(Activity context, TCLiveListPagerAdapter parent, List<RecyclerViewData> datas, TCVideoInfo liveInfo) {
        // Keeps the base adapter's default type; the overload below forwards an extra type value
        // to the same base setup.
        super(context, parent, datas, liveInfo);
    }

    public HYQVideoCommentAdapter(Activity context, TCLiveListPagerAdapter parent, List<RecyclerViewData> datas, TCVideoInfo liveInfo,int type ) {
        super(context, parent, datas, liveInfo,type);

    }

    /**
     * The two header view types inflate their own layouts here but still go through
     * createRealViewHolder, so both end up as CommentHeaderHolder.
     */
    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View view = getHeaderView(parent);
            return createRealViewHolder(ctx, view, viewType);
        } else if(viewType == VIEW_TYPE_HEADER_COMMENT) {
            View view = mInflater.inflate(R.layout.news_details_header_middle_info, parent, false);
            return createRealViewHolder(ctx, view, viewType);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public CommentViewHolder createRealViewHolder(Context context, View itemView, int viewType) {
        // Both header types share one holder class with subType 0; its constructor decides which
        // views to look up from viewType.
        if (viewType == VIEW_TYPE_HEADER || viewType == VIEW_TYPE_HEADER_COMMENT) {
            return new CommentHeaderHolder(context, itemView, viewType, 0);
        }
        return super.createRealViewHolder(context, itemView, viewType);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position, List<Object> payloads) {
        // Row 1's content is fixed in the holder constructor, so there is nothing to bind and
        // payloads are ignored for it.
        if (position == 1) {
            return;
        }
        if (position == 0) {
            // Cached so the load listener and the JavaScript bridge can reach the WebView; a
            // rebind of row 0 replaces it with the new holder.
            commentHeaderHolder = (CommentHeaderHolder) holder;
            onBindHeaderViewHolder(commentHeaderHolder, position);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * Stays null until row 0 is first bound; the delayed runnable and bridge callbacks dereference
     * it without a check.
     */
    private CommentHeaderHolder commentHeaderHolder;
    /**
     * Last body height reported by the page, in CSS pixels; it starts at 0, so the first nonzero
     * report always resizes the WebView.
     */
    private int lastWebHeight;

    private void onBindHeaderViewHolder(CommentHeaderHolder holder, int position) {
        // From the shown uses, result[1] is the URL to load and result[2] is a "true"/"false"
        // string for whether login is required; parseBoolean yields false for null or any other
        // text.
        String result[] = LinkageJumpUtil.manageUrl(mNewsUrl, "");
        if (Boolean.parseBoolean(result[2])) {//是否需要登录
            // The login screen is opened on top, but the page load below still proceeds whether or
            // not the user logs in.
            if (!UserManager.getInstance().isLogin()) {
                Intent intent = new Intent(ctx, LoginMainScreen.class);
                intent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
                ctx.startActivity(intent);
            }
        }
        // Adjusts the URL for the current skin type before loading.
        String url = Functions.manageSkinUrl(result[1], AppSettings2.getInstance().getSkinType(), false);
        holder.mContentWeb.setBackgroundColor(Color.TRANSPARENT);
        SensorsDataAutoTrackHelper.loadUrl(holder.mContentWeb, url);
        holder.mContentWeb.setWebViewLoadListener(mWebViewLoadListener);
        // The name "PYQJs" must match the object used by the javascript: call in onPageFinished,
        // or the height callback never arrives.
        holder.mContentWeb.addJavascriptInterface(new WebViewJavaScriptFunction(), "PYQJs");
        // Consuming ACTION_MOVE stops the WebView from scrolling its own content on drag, while
        // taps and other actions still reach it, so links keep working.
        holder.mContentWeb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });
    }




    // 头部data
    private int VIEW_TYPE_HEADER = 1001;
    /**
     * Row positions 0 and 1 map to these two instance-level type values.
     */
    private int VIEW_TYPE_HEADER_COMMENT = 1002;


    @Override
    public int getItemViewType(int position) {
        // Because rows 0 and 1 are always headers, comments start at index 2, which is where
        // addTheCommentData inserts.
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else if(position == 1) {
            return VIEW_TYPE_HEADER_COMMENT;
        }
        return super.getItemViewType(position);
    }


    /**
     * 在两个头部之后插入一条评论
     *
     * @param data 评论数据
     */
    @Override
    public void addTheCommentData(TCVideoCommentBean data) {
        // Null input fails fast with an exception instead of adding an empty row.
        if(data == null) {
            throw new IllegalArgumentException("评论数据为空!");
        }
        List<String> createTime= new ArrayList<>();
        // Inserting at index 2 places the new comment directly under both headers, so it shows as
        // the first comment; datas must already hold at least two entries or add throws
        // IndexOutOfBoundsException.
        datas.add(2,new RecyclerViewData(data,createTime,true));

        notifyRecyclerViewData();
    }

    private View getHeaderView(ViewGroup parent) {
        // The inflated header is also kept in the field view, and each new header creation
        // overwrites it.
        view = mInflater.inflate(R.layout.news_details_header_info, parent, false);
        return view;
    }

    private View view;

    /**
     * Only stores values; the header URL is read when row 0 binds and the share fields are read on
     * every click, so later calls affect later shares.
     */
    public void setNewsId(String mNewsId, String summary, String mNewsTitle, String mNewsUrl) {
        this.mNewsId = mNewsId;
        this.summary = summary;
        this.mNewsTitle = mNewsTitle;
        this.mNewsUrl = mNewsUrl;
    }

    /**
     * 中间可扩展头部布局
     */
    public class CommentHeaderHolder extends CommentViewHolder implements View.OnClickListener {
        //中部
        public DzhWebView mContentWeb;// 新闻正文
        public View loading_img;// 加载图片
        public View mWebBottom;
        private View news_middle_ll,pyq_middle_ll;
        private View read_header_ll,read_listview;
        //中部共用数据
        public View interested;//感兴趣
        public View not_interested;//不感兴趣
        public ImageView interested_iv;
        public TextView interested_tv;
        public TextView not_interested_tv;
        //share菜单
        public View shareHuixinNews;
        public View shareWeixingNews;//微信分享
        public View sharePengyouNews;//朋友圈分享
        public View shareWeiBoNews;//微博分享
        public PopupMenu popupMenu;//分享的弹窗
        public View share_huixin_friend_circle_news;
        public PopupMenu fontPopupMenu;//字体设置的弹窗
        public CommentHeaderHolder(Context context, View view, int viewType, int subType) {
            super(context, view, viewType, subType);
            if (viewType == VIEW_TYPE_HEADER) { //header的view holder初始化
            mContentWeb = (DzhWebView) view.findViewById(R.id.myWeb);
            loading_img = view.findViewById(R.id.loading_img);
            // The placeholder starts hidden; onPageFinished hides it again after its delay.
            loading_img.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContentWeb.getLayoutParams();
            // Until the page reports its body height, the WebView is given the full screen height.
            layoutParams.height = AppSettings2.getInstance().getScreenHeight();
            mContentWeb.setLayoutParams(layoutParams);

            //分享菜单初始化
            mWebBottom = view.findViewById(R.id.web_bottom); // 正文内容底部设置
            mWebBottom.setVisibility(View.GONE);
                shareHuixinNews = view.findViewById(R.id.share_huixin_news);// 分享到会信
                shareHuixinNews.setOnClickListener(this);
                share_huixin_friend_circle_news = view.findViewById(R.id.share_huixin_friend_circle_news);// 分享到会信朋友圈
                share_huixin_friend_circle_news.setOnClickListener(this);
            shareWeixingNews = view.findViewById(R.id.shareWeixingNews);// 分享到微信好友
            shareWeixingNews.setOnClickListener(this);
                sharePengyouNews = view.findViewById(R.id.sharePengyouNews);// 分享到微信朋友圈
                sharePengyouNews.setOnClickListener(this);
                shareWeiBoNews = view.findViewById(R.id.shareWeiBoNews);// 分享到微博
                shareWeiBoNews.setOnClickListener(this);

            interested = view.findViewById(R.id.interested);// 感兴趣
            interested.setOnClickListener(this);
            not_interested = view.findViewById(R.id.not_interested);// 不感兴趣
            not_interested.setOnClickListener(this);
            interested_iv = (ImageView) view.findViewById(R.id.interested_iv);
            interested_tv = (TextView) view.findViewById(R.id.interested_tv);
            not_interested_tv = (TextView) view.findViewById(R.id.not_interested_tv);
            } else if(viewType == VIEW_TYPE_HEADER_COMMENT) {
                news_middle_ll = view.findViewById(R.id.layout_news_middle);
                pyq_middle_ll = view.findViewById(R.id.layout_pyq_middle);
                read_header_ll = view.findViewById(R.id.read_header_ll);
                // Hidden here and again below; setting GONE twice has no further effect.
                read_header_ll.setVisibility(View.GONE);// 先隐藏，用的时候打开
                read_listview = view.findViewById(R.id.read_listview);
                //默认隐藏
                news_middle_ll.setVisibility(View.GONE);
                read_header_ll.setVisibility(View.GONE);
                read_listview.setVisibility(View.GONE);
                // Of the middle sections, only the pyq strip starts visible.
                pyq_middle_ll.setVisibility(View.VISIBLE);
            }
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            // The share URL is rebuilt from mNewsId on every click, including cancel and unknown
            // ids.
            String shareUrl = String.format(NetworkConfig.SHARE_NEWS_URL_FORMAT, mNewsId);

            switch (view.getId()) {

                case R.id.cancelView:
                    popupMenu.close();
                    break;
                case R.id.sharePengyouNews:// 朋友圈
                    // Records a user-action statistic for this news id before the moments share.
                    Functions.statisticsUserAction(mNewsId, 1332);
                    // 调用微信分享
                    String content = summary;
                    // Example: summary "" with title "T" sends "T" as the description.
                    if (content == null || content.isEmpty()) {
                        content = mNewsTitle;
                    }
                    // The trailing true is the only difference from the WeChat-friend branch,
                    // which passes false.
                    ShareUtil.getInstance(ctx).sendWebPage(mNewsTitle, NetworkConfig.SHARE_IMAGE_URL, content, shareUrl, true);

                    if (popupMenu != null && popupMenu.isShow()) {
                        popupMenu.close();
                    }
                    break;
                case R.id.shareWeixingNews:// 微信好友
                    // 调用微信分享
                    String shareWeixinContent = summary;
                    if (shareWeixinContent == null || shareWeixinContent.isEmpty()) {
                        shareWeixinContent = mNewsTitle;
                    }
                    // Writes the share URL to standard output on each friend share.
                    System.out.println("shareUrl = " + shareUrl);
                    ShareUtil.getInstance(ctx).sendWebPage(mNewsTitle, NetworkConfig.SHARE_IMAGE_URL, shareWeixinContent, shareUrl, false);

                    if (popupMenu != null && popupMenu.isShow()) {
                        popupMenu.close();
                    }
                    break;
                case R.id.shareWeiBoNews:// 微博
                    // The microblog share sends a single text of the title, a newline and the URL,
                    // with no image.
                    ShareUtil.getInstance(ctx).shareMessage(mNewsTitle + "\n" + shareUrl, null);

                    if (popupMenu != null && popupMenu.isShow()) {
                        popupMenu.close();
                    }
                    break;
                case R.id.share_huixin_news:
                    String content1 = summary;
                    if (content1 == null || content1.isEmpty()) {
                        content1 = mNewsTitle;
                    }
                    ShareUtil.getInstance(ctx).shareNewsToHuixin(mNewsTitle, NetworkConfig.SHARE_IMAGE_URL, content1, shareUrl);
                    if (popupMenu != null && popupMenu.isShow()) {
                        popupMenu.close();
                    }
                    break;
                // Both the generic and the news-specific friend-circle ids run this same branch.
                case R.id.share_huixin_friend_circle:
                case R.id.share_huixin_friend_circle_news:
                    String content2 = summary;
                    if (content2 == null || content2.isEmpty()) {
                        content2 = mNewsTitle;
                    }
                    ShareUtil.getInstance(ctx).shareNewsToHuixinPengyouquan(mNewsTitle, NetworkConfig.SHARE_IMAGE_URL, content2, shareUrl);
                    if (popupMenu != null && popupMenu.isShow()) {
                        popupMenu.close();
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Handles image taps inside the page and finishes the loading state once the page has loaded.
     */
    DzhWebView.WebViewListenerAdapter mWebViewLoadListener = new DzhWebView.WebViewListenerAdapter() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("@img=")) {
                String agentStr = "@img=";
                int imgIndex = url.indexOf(agentStr) + agentStr.length();
                String img = url.substring(imgIndex);
                ZoomImageScreen.start(ctx, img);
                return true;
            }
            // Any other URL returns false, so the WebView loads it itself.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Forces a fresh layout and redraw now that the content has rendered.
            view.requestLayout();
            view.postInvalidate();
            // After 300 ms the loading dialog is dismissed; ctx must be a BaseActivity or the cast
            // throws.
            view.postDelayed(new Runnable() {

                @Override
                public void run() {
                    ((BaseActivity) ctx).getLoadingDialog().dismiss();
                    commentHeaderHolder.loading_img.setVisibility(View.GONE);
                }
            }, 300);
            // Runs script that passes document.body.clientHeight to the bridge's getBodyHeight,
            // starting the resize step.
            SensorsDataAutoTrackHelper.loadUrl(view,"javascript:PYQJs.getBodyHeight(document.body.clientHeight)");
        }
    };

    /**
     * Bridge object exposed to page script as "PYQJs"; the page calls it after loading to report
     * its body height.
     */
    public class WebViewJavaScriptFunction {
        @JavascriptInterface
        public void getBodyHeight(final int height) {
            // This runs on the WebView's JavaScript bridge thread, not the UI thread, so the scroll
            // reset and the layout change are posted to the UI thread.
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Resets the WebView's internal scroll on every report, including reports
                    // where the height did not change.
                    commentHeaderHolder.mContentWeb.scrollTo(0,0);
                }
            });
            // Resizes only when the reported height changes, so repeated identical reports cause
            // no extra layout passes.
            if (lastWebHeight != height) {
                lastWebHeight = height;
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commentHeaderHolder.mContentWeb.getLayoutParams();
                        // Converts CSS pixels to device pixels by screen density; e.g. a height of
                        // 600 at density 3.0 gives 1800.
                        layoutParams.height = (int) (height * ctx.getResources().getDisplayMetrics().density);
                        commentHeaderHolder.mContentWeb.setLayoutParams(layoutParams);
                    }
                });
            }
        }
    }

}
