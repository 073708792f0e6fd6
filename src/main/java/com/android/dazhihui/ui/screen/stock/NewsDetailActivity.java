/*
 * Shows one article in a web view that is the first header of a comment list, in one of two modes
 * chosen by the isFriendCircle extra. News mode talks to the comment backend through 3005 protocol
 * packets: the hot request first yields mOpid, and comment pages, zans, hides and posts then use
 * it. Friend-circle mode uses JSON HTTP calls to the PYQ service keyed by mNewsId. All requests
 * name this activity as listener, and the response, exception and timeout handlers tell them apart
 * by identity against the stored request fields. Adverts, favorites, sharing, font size, interest
 * feedback and related reading surround the content.
 */
package com.android.dazhihui.ui.screen.stock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.huixinhome.inter.IZanPresenter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.model.stock.CommentBodyField;
import com.android.dazhihui.ui.model.stock.FieldBase;
import com.android.dazhihui.ui.model.stock.HeaderField;
import com.android.dazhihui.ui.model.stock.HotNewsVo;
import com.android.dazhihui.ui.model.stock.JsonHeader;
import com.android.dazhihui.ui.model.stock.JsonPLItem;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.NewsDetailRelatedReadVo;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BBSRealNameDialog;
import com.android.dazhihui.ui.widget.CommentListAdapter;
import com.android.dazhihui.ui.widget.CommentListView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.FaceTextConverter;
import com.android.dazhihui.ui.widget.FriendCommentListAdapter;
import com.android.dazhihui.ui.widget.NewsCommentListAdapter;
import com.android.dazhihui.ui.widget.NewsRelatedReadListAdapter;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.SelectFaceHelper;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;
import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView;
import com.android.dazhihui.ui.widget.dzhrefresh.LoadAndRefreshView;
import com.android.dazhihui.ui.widget.webview.DzhWebView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.ShareUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.avsdk.control.MyFavoriteManager;
import com.tencent.im.activity.personalhome.FriendBean;
import com.tencent.im.activity.personalhome.FriendCommentBean;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for every view wired with setOnClickListener(this), and as login listener
 * so interest feedback is fetched again once a login completes while the page is open.
 */
public class NewsDetailActivity extends AdvertBaseActivity implements View.OnClickListener, LoginListener {
	public static final String TAG = "NewsDetailActivity";

	Bundle bundle;
	String menuTitle;

	private static final int ANIMATION_TIME = 300;

	/**
	 * Font levels stored under the NewsFontSize key. The numbers fall as the size grows, 0 being
	 * the largest and 4 the smallest, and resetFontSize maps each one to a WebSettings.TextSize.
	 */
	public static final int FONT_BIG = 1;
	public static final int FONT_BIG_BIG = 0;
	public static final int FONT_MIDDLE = 2;
	public static final int FONT_SMALL = 3;
	public static final int FONT_SMALL_SMALL = 4;

	/**
	 * Sits inside mTopWebHeaderLayout, the list's first header. Its height starts at the screen
	 * height and is later set to WRAP_CONTENT in news mode, or to the page body height reported
	 * through PyqJsBridge in friend-circle mode.
	 */
	private DzhWebView mContentWeb;
	private View loading_img;
	private View mRootView;
	private View mWebBottom;

	private View shareWeixing, shareWeiBo, sharePengyou, cancelView;
	private View shareHuixin, share_huixin_friend_circle;
	private View shareHuixinNews, share_huixin_friend_circle_news, shareWeixingNews, sharePengyouNews, shareWeiBoNews;
	private View mBottomLayout;
	/**
	 * Header of the last parsed comment page (headerType 4). Its next value drives loadMoreData,
	 * and while it is still null a load-more falls back to the first page.
	 */
	private JsonHeader mCommentHeader;
	private Button commentBtn;
	/**
	 * Comment thread id taken from the hot response. It stays empty until then, and every
	 * news-mode comment, zan, hide and more request is keyed by it.
	 */
	protected String mOpid;
	private ProtocolPacket mFirstPageJsonRequest;
	private ProtocolPacket mGuhLoginJsonRequest;
	private ProtocolPacket moreRequest;
	private NewsCommentListAdapter mCommentListAdapter;
	private ProtocolPacket mZanRequest;
	private ProtocolPacket mCommentRequest;
	private CommentListView mCommentListView;
	/**
	 * Set by onSubReplyClick to the sibling replies of the tapped sub-comment, so the send handler
	 * can rebuild the quoted chain up to that reply.
	 */
	private List<JsonPLItem.UtilsItem> mSubCommentsList;
	private JsonPLItem.UtilsItem mClickCommentChildItem;
	/**
	 * Copied from showCommentView's arguments and read by the popup's send handler to choose
	 * between a new floor, a reply to a floor and a reply to a sub-comment.
	 */
	private boolean mNewTopic = false;
	private boolean mCommentChildClick = false;
	private ProtocolPacket mHideInteractRequest;//隐藏互动请求
	private JsonPLItem mHideCommentParent;//隐藏互动目标父楼层
	ProtocolPacket hotRequest;//资讯热度
	/**
	 * Keeps a second page request from starting while one is in flight. The matching response,
	 * network exception or timeout clears it again.
	 */
	private boolean mJsonDataRequesting = false;
	/**
	 * Id of the comment being answered, passed as the first argument of sendCommentRequest.
	 * onActivityResult resets it to empty for a new top-level comment.
	 */
	private String mClickCommentId = "";
	private String mNextPage = null;
	private String mPrePage = null;
	private Toast mToast;

	private ArrayList<String> images;
	private String muNum;
	private String dateTime;
	private String mSource;//热度上报
	private String mNewsUrl;//内容页面的url
	private String mNewsId;
	private String mNewsTitle;
	private long onclickconmmentScrollTime = 0;

	public static final int MENU_DOUDONG = 444;
	private DzhHeader mDzhHeader;
	private SelectFaceHelper.FaceOperateListener mOnFaceOprateListener;
	String stock;

	/**
	 * Makes firstGetData act only once per activity, so later hot responses, for example after a
	 * pull-to-refresh, do not resend the login and first-page requests.
	 */
	private boolean mHaveLoadData = false;
	private String mTitleName;
	private String managedUrl = "";
	/**
	 * List position of the advert header. initViews adds the web header (0), the advert header (1)
	 * and the middle header (2) in that order, so position 1 is advHeaderLayout.
	 */
	private int mAdvItem = 1;
	public ImageView favoriteimg;
	private ImageView zanImg;
	/**
	 * Favorite state. collectedId is the id returned by the favorite service and is required to
	 * cancel, so a cancel does nothing while it is empty.
	 */
	public boolean isCollected = false;
	public String collectedId = null;
	private NoScrollListView read_listview;
	NewsRelatedReadListAdapter mNewsRelatedReadListAdapter;
	List<NewsDetailRelatedReadVo.DataBean.DocsBean> readList = new ArrayList<>();

	private int mFirstVisibleItem = 0;
	private int mVisibleItemCount = 0;

	HttpRequest2 getinterestedRequest,setinterestedRequest;
	private boolean isFriendCircle;
	private String mLogo;
	private String mAuthor;
	private HttpRequest2 zanPYQRequest;
	/**
	 * Friend-circle paging. curPage is the 1-based page last requested and is stepped back when
	 * that request fails; pageCount and totalCount come from the last list response.
	 */
	private int curPage;
	private int pageCount;
	private int totalCount;
	private HttpRequest2 friendCommentListReq;
	private HttpRequest2 friendCommentPostReq;
	/**
	 * Backing list for mFriendCommentListAdapter. After each change the whole list is handed to
	 * the adapter again.
	 */
	private ArrayList<FriendCommentBean.ListData> mFriendCommentList = new ArrayList<>();
	private FriendCommentListAdapter mFriendCommentListAdapter;
	private HttpRequest2 zanCommentReq;
	/**
	 * True while a zan bounce is running, so startAnimation ignores new calls until the running
	 * one ends or is cancelled.
	 */
	private boolean isAnimation;
	private AnimatorSet animatorSet;
	/**
	 * Friend-circle comment tapped for a reply. Its id goes out as replyId only when
	 * isCommentReply is true.
	 */
	private FriendCommentBean.ListData mClickPYQCommentItem;
	private boolean isCommentReply;
	/**
	 * Post zan state as it was when the page opened. setResult compares it with zanImg's selection
	 * to decide whether a change has to be reported.
	 */
	private boolean mainLiked;

	TextView replyNumTxt;
	ImageView plcontent_iv;
	private LinearLayout mBbsMenuGroupLL;
	private ImageView mMenuJianpanIV, mMenuBiaoqingIV, mMenuAddIV;
	private LinearLayout mAddToolLL;
	private LinearLayout mPhraseListLL;

	private TextView phrase1, phrase2, phrase3, phrase4, phrase5;
	private SelectFaceHelper mFaceHelper, mFaceHelper1;
	/**
	 * Message codes handled by mHandler. Each one shows a single panel of the comment popup after
	 * a delay, so the soft keyboard has time to open or close first.
	 */
	public static final int SHOW_INPUT = 111;
	public static final int SHOW_JIANPAN = 333;
	public static final int SHOW_PHRASE = 222;
	public static final int SHOW_BIAOQING = 555;

	private Handler mHandler;
	private PopupWindow mInputPop;
	private EditText mCommentInput;
	private int mDefaultSize = FONT_MIDDLE;
	private Animation bottomInAnimation;
	private Animation topOutAnimation;

	/**
	 * Uptime at creation or at the last resume. addUserTime measures the visible time from it.
	 */
	private long mStartTime = SystemClock.uptimeMillis();

	/**
	 * Web callbacks for the article: image taps open a zoom screen, and page completion resizes
	 * the header and starts the adverts.
	 */
	DzhWebView.WebViewListenerAdapter mWebViewLoadListener = new DzhWebView.WebViewListenerAdapter() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Urls carrying the @img= marker are not navigated. Everything after the marker opens
			// in ZoomImageScreen, so a url ending in @img=a.jpg opens a.jpg. Other urls return
			// false and load normally.
			if (url.contains("@img=")) {
				String imgUrl = url.substring(url.indexOf("@img=") + "@img=".length());
				ZoomImageScreen.start(NewsDetailActivity.this, imgUrl);
				return true;
			}
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Forces the list to measure the header again now that the content has been laid out.
			view.requestLayout();
			view.postInvalidate();

			// After 300 ms the loading dialog and placeholder go away. In news mode the web view
			// also trades its screen-height placeholder for WRAP_CONTENT, so the comments follow
			// the article directly.
			mDzhHeader.postDelayed(new Runnable() {
				@Override
				public void run() {
					getLoadingDialog().dismiss();
					loading_img.setVisibility(View.GONE);
					if (!isFriendCircle) {
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContentWeb.getLayoutParams();
						lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						mContentWeb.setLayoutParams(lp);
					}
				}
			}, 300);
			// Friend-circle mode asks the page for its body height through the PYQJs bridge, which
			// then sizes the web view. News mode shows each advert already in state 1, and
			// otherwise gives it its code and passes it to addAdvert.
			if(isFriendCircle){
				SensorsDataAutoTrackHelper.loadUrl(view,"javascript:PYQJs.getBodyHeight(document.body.clientHeight)");
			}else {
				if (mAdvertView.advertState == 1) {
					mAdvertView.setVisibility(View.VISIBLE);
				} else {
					mAdvertView.setAdvCode(105);
					addAdvert(mAdvertView);
				}

				if (mAdvertView231.advertState == 1) {
					mAdvertView231.setVisibility(View.VISIBLE);
				} else {
					mAdvertView231.setAdvCode(231);
					addAdvert(mAdvertView231);
				}
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
		}
	};
	/**
	 * Replies of the comment page parsed last, handed to mCommentListAdapter after each page.
	 */
	private ArrayList<JsonPLItem> mCommentJsonPLItemList = new ArrayList<>();
	private View empty_ll;
	private View bottom_menu;
	private View news_middle_ll;
	private View pyq_middle_ll;
	private HttpRequest2 pyqDetailReq;
	EditText write_comment_edt;
	private TextView mCommentBtn;
	public PopupMenu commentPopupMenu;
	private View bottom_div;
	private View mTopWebHeaderLayout;
	private View mMiddleHeaderLayout;
	private LinearLayout advert231Layout;
	AdvertView mAdvertView;
	AdvertView mAdvertView231;
	private PopupMenu fontPopupMenu;
	private JsonPLItem mClickCommentItem;
	/**
	 * Local copy of the comment being posted, built before sendCommentRequest. It is inserted into
	 * the adapter only when the server reports success: service 116, headerType 2, error 0.
	 */
	private JsonPLItem mLocalNewInsertJsonItem;
	/**
	 * Same value as SHOW_INPUT, but the two never meet: this one is an activity request code,
	 * SHOW_INPUT a handler message code.
	 */
	public static final int REQUEST_CODE_BBS_COMMENT_ACTIVITY = 111;
	private boolean isWebClick;
	private int currentIndex;
	View shade;
 	AlertDialog mGUHLogindialog = null;
    AlertDialog mGUHCommentSuccessDialog = null;
    /**
     * A GET with docid and token reads the current interest reaction for this article; a POST with
     * a JSON body sets it.
     */
    public static final String REQUEST_INTERRESTED = NetworkConfig.USER_SERVICE_HOST + "/users/interest/detail";
	int interestedType = 0; //0 没被设置， 1 好看, 2 不感兴趣
	private View interested;
	private View not_interested;
    private ImageView interested_iv;
    private TextView interested_tv;
    private TextView not_interested_tv;
    /**
     * Reason strings exchanged with the interest service. getTypeByReason and getReasonByType map
     * them to types 1 and 2, with 0 meaning no reaction.
     */
    public static final String HAOKAN = "好看";
    public static final String BUGANXINGQU = "不感兴趣";
	private View advHeaderLayout;
	private AdvertView mAd166;
	private ImageView ivAd166Close;
	private RelativeLayout rlAd166;
	/**
	 * Set by updateDeleteUrlPageUI. Once true, comment list requests stop, the header share action
	 * is skipped, and the bottom menu is hidden again on every scroll in friend-circle mode.
	 */
	private boolean isDeletePage = false;

	/**
	 * @param url  内容页面的地址
	 */
	public static void start(Context context, String url) {
		// Opens the page from a url alone. Every other extra is null, and Bundle.getString with a
		// default returns that default for a null value, so initData falls back to empty strings
		// and the default title.
		start(context, url, null, null, null, null, null, null, null, null, null);
	}

	/**
	 * Packs the article fields into the extras read by initData; category becomes the header title
	 * and displayCategory the article title. A context that is not an Activity gets
	 * FLAG_ACTIVITY_NEW_TASK, which the platform requires when starting an activity from outside
	 * one.
	 */
	public static void start(Context context, String url, String news_id, String category, String displayCategory, String source, String summary, ArrayList<String> stocks, String unum, String pubdate, ArrayList<String> images) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("newsId", news_id);
		bundle.putString("bundle_uNum", unum);
		bundle.putString("source", source);
		bundle.putString("summary", summary);
		bundle.putString("title", category);
		bundle.putString("news_title", displayCategory);
		bundle.putString("bundle_date", pubdate);
		bundle.putStringArrayList("bundle_imgs", images);
		bundle.putStringArrayList("stocks", stocks);

		Intent intent = new Intent(context, NewsDetailActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void start(Context mContext, @NonNull HotGroupResultVo vo, boolean isFriendCircle) {
		start(mContext, vo, isFriendCircle, false);
	}

	/**
	 * With useUserPostId the vo id passes through IZanPresenter.getPostId before being stored as
	 * newsId. The friend-circle flag, the author and the logo (only when Extra exists) are added
	 * for friend-circle pages.
	 */
	public static void start(Context mContext, @NonNull HotGroupResultVo vo, boolean isFriendCircle, boolean useUserPostId) {
		Bundle bundle = new Bundle();
  		bundle.putString("url", vo.Url);
		bundle.putString("newsId", useUserPostId? IZanPresenter.getPostId(vo.Id):vo.Id);
		bundle.putString("bundle_uNum", vo.uNum);
		bundle.putString("source", vo.Source);
		bundle.putString("summary", vo.Summary);
		bundle.putString("title", vo.DisplayCategory);
		bundle.putString("news_title", vo.Title);
		bundle.putString("bundle_date", vo.Pubdate);
		bundle.putStringArrayList("bundle_imgs", vo.getImages());
		bundle.putStringArrayList("stocks", vo.RelatedStocks);
		bundle.putBoolean("isFriendCircle", isFriendCircle);
		bundle.putString("author", vo.Author);
		if(vo.Extra != null){
			bundle.putString("logo", vo.Extra.logo);
		}
		Intent intent = new Intent(mContext, NewsDetailActivity.class);
		if (!(mContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtras(bundle);
 		mContext.startActivity(intent);
	}

	public static void startForResult(@NonNull Fragment fragment, @NonNull HotGroupResultVo vo, boolean isFriendCircle) {
		startForResult(fragment, vo, isFriendCircle, false);
	}

	/**
	 * Same extras as start, but launched from the fragment with request code 101, so the fragment
	 * receives what setResult reports when this page finishes.
	 */
	public static void startForResult(@NonNull Fragment fragment, @NonNull HotGroupResultVo vo, boolean isFriendCircle, boolean useUserPostId) {
		Bundle bundle = new Bundle();
		bundle.putString("url", vo.Url);
		bundle.putString("newsId", useUserPostId? IZanPresenter.getPostId(vo.Id):vo.Id);
		bundle.putString("bundle_uNum", vo.uNum);
		bundle.putString("source", vo.Source);
		bundle.putString("summary", vo.Summary);
		bundle.putString("title", vo.DisplayCategory);
		bundle.putString("news_title", vo.Title);
		bundle.putString("bundle_date", vo.Pubdate);
		bundle.putStringArrayList("bundle_imgs", vo.Images);
		bundle.putStringArrayList("stocks", vo.RelatedStocks);
		bundle.putBoolean("isFriendCircle", isFriendCircle);
		bundle.putString("author", vo.Author);
		if(vo.Extra != null){
			bundle.putString("logo", vo.Extra.logo);
		}
		Intent intent = new Intent(fragment.getActivity(), NewsDetailActivity.class);

 		intent.putExtras(bundle);
		fragment.startActivityForResult(intent, 101);
	}

	/**
	 * initViews has to run before initData, because initData reads and changes the views it binds,
	 * such as loading_img, mWebBottom and the list headers.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		mRootView = getLayoutView(R.layout.layout_news_details_activity);
		setContentView(mRootView);

		initViews();
		initData();
	}

	/**
	 * Binds the views and adds the list headers and footer. The content is not loaded yet;
	 * initData does that.
	 */
	private void initViews() {//准备页面资源
		mDzhHeader = (DzhHeader) findViewById(R.id.customHeader);
		mCommentListView = (CommentListView) findViewById(R.id.commentlist);

		// All headers and the footer are added here, before initData calls setAdapter. On older
		// platform versions ListView refuses headers added after its adapter is set.
		mTopWebHeaderLayout = LayoutInflater.from(this).inflate(R.layout.news_details_header_info, null);
		mCommentListView.addHeaderView(mTopWebHeaderLayout);
		mContentWeb = (DzhWebView) mTopWebHeaderLayout.findViewById(R.id.myWeb);
		loading_img = mTopWebHeaderLayout.findViewById(R.id.loading_img);

		// The web view and its loading placeholder both start at full screen height, so the header
		// keeps its space while the page loads.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContentWeb.getLayoutParams();
		lp.height = AppSettings.getInstance().getScreenHeight();
		mContentWeb.setLayoutParams(lp);

		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) loading_img.getLayoutParams();
		lp1.height = AppSettings.getInstance().getScreenHeight();
		loading_img.setLayoutParams(lp1);

		mWebBottom = mTopWebHeaderLayout.findViewById(R.id.web_bottom);

		shareHuixinNews = mTopWebHeaderLayout.findViewById(R.id.share_huixin_news);
		shareHuixinNews.setOnClickListener(this);

		share_huixin_friend_circle_news = mTopWebHeaderLayout.findViewById(R.id.share_huixin_friend_circle_news);
		share_huixin_friend_circle_news.setOnClickListener(this);

		shareWeixingNews = mTopWebHeaderLayout.findViewById(R.id.shareWeixingNews);
		shareWeixingNews.setOnClickListener(this);

		sharePengyouNews = mTopWebHeaderLayout.findViewById(R.id.sharePengyouNews);
		sharePengyouNews.setOnClickListener(this);

		shareWeiBoNews = mTopWebHeaderLayout.findViewById(R.id.shareWeiBoNews);
		shareWeiBoNews.setOnClickListener(this);

		interested = mTopWebHeaderLayout.findViewById(R.id.interested);
		interested.setOnClickListener(this);
		not_interested = mTopWebHeaderLayout.findViewById(R.id.not_interested);
		not_interested.setOnClickListener(this);

		interested_iv = (ImageView) mTopWebHeaderLayout.findViewById(R.id.interested_iv);
		interested_tv = (TextView) mTopWebHeaderLayout.findViewById(R.id.interested_tv);
		not_interested_tv = (TextView) mTopWebHeaderLayout.findViewById(R.id.not_interested_tv);

		advHeaderLayout = LayoutInflater.from(this).inflate(R.layout.news_details_header_middle_adv_info, null);
		mCommentListView.addHeaderView(advHeaderLayout);

		mAdvertView = (AdvertView)advHeaderLayout.findViewById(R.id.myAdvView);
		mAdvertView231 = (AdvertView) advHeaderLayout.findViewById(R.id.myAdvView231);
		// Advert 231 is allowed to show only while isAdvert231Visiable holds, and every layout
		// change of its container reports that visibility to SSPManager.
		mAdvertView231.setShowAdvertFilter(new AdvertView.AdvertFilter() {
			@Override
			public boolean filter(int advCode, AdvertView advertView) {
				return NewsDetailActivity.this.isAdvert231Visiable();
			}
		});
		advert231Layout = (LinearLayout) advHeaderLayout.findViewById(R.id.advert_231_layout);
		advert231Layout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
				SSPManager.getInstance().updateAdData(isAdvert231Visiable(), new int[]{231});
			}
		});

		mAd166 = (AdvertView) findViewById(R.id.ad166);
		ivAd166Close = (ImageView) findViewById(R.id.iv_ad166_close);
		rlAd166 = (RelativeLayout)findViewById(R.id.rl_ad166);
		ivAd166Close.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				mAd166.onClickCloseAdvert();
			}
		});
        rlAd166.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				mAd166.onClickCloseAdvert();
			}
		});
		// The bottom advert 166 container appears on state 1, but not in friend-circle mode, and
		// hides on state 2. Both the close icon and a tap on the container close the advert.
		mAd166.setOnAdvertStateChangeListener(new AdvertView.AdvertStateListener() {
			@Override
			public void onStateChanged(int advertState) {
				if(advertState == 1 && !isFriendCircle){
					rlAd166.setVisibility(View.VISIBLE);
				}else if(advertState == 2){
					rlAd166.setVisibility(View.GONE);
				}
			}
		});
		mAd166.setAdvCloseButtonClick(false);
		mAd166.setImageViewScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mAd166.setAdvCode(166);
		addAdvert(mAd166);

		mMiddleHeaderLayout = LayoutInflater.from(this).inflate(R.layout.news_details_header_middle_info, null);
		mCommentListView.addHeaderView(mMiddleHeaderLayout);
		news_middle_ll = mMiddleHeaderLayout.findViewById(R.id.layout_news_middle);
		pyq_middle_ll = mMiddleHeaderLayout.findViewById(R.id.layout_pyq_middle);
		read_header_ll = mMiddleHeaderLayout.findViewById(R.id.read_header_ll);
		read_header_ll.setVisibility(View.GONE);
		read_listview = (NoScrollListView) mMiddleHeaderLayout.findViewById(R.id.read_listview);
		mNewsRelatedReadListAdapter = new NewsRelatedReadListAdapter(readList);
		read_listview.setAdapter(mNewsRelatedReadListAdapter);

		// Footer holding the empty-comments view. Friend-circle mode removes it while comments
		// exist and adds it back when there are none.
		mBottomLayout = LayoutInflater.from(this).inflate(R.layout.news_details_bottom_empty_view, null);
		mCommentListView.addFooterView(mBottomLayout);
		empty_ll = mBottomLayout.findViewById(R.id.empty_ll);
		bottom_div = mBottomLayout.findViewById(R.id.bottom_div);


		bottom_menu = findViewById(R.id.bottom_menu);
		replyNumTxt = (TextView) findViewById(R.id.replyNumber);
		plcontent_iv = (ImageView) findViewById(R.id.plcontent_iv);
		findViewById(R.id.shareBtn).setOnClickListener(this);
		findViewById(R.id.favoriteBtn).setOnClickListener(this);
		findViewById(R.id.zanBtn).setOnClickListener(this);
		findViewById(R.id.writeComment).setOnClickListener(this);
		mCommentBtn = (TextView) findViewById(R.id.write_comment_btn);//发表评论按钮
		mCommentBtn.setOnClickListener(this);
		findViewById(R.id.biaoqing).setOnClickListener(this);
		zanImg = (ImageView) findViewById(R.id.zanImg);

		more_btn = findViewById(R.id.more_btn);
		more_btn.setOnClickListener(this);
		findViewById(R.id.comment).setOnClickListener(this);
		mAddToolLL = (LinearLayout) findViewById(R.id.add_tool_ll);
		cancelView = findViewById(R.id.cancelView);
		cancelView.setOnClickListener(this);
		shareWeixing = findViewById(R.id.shareWeixing);
		shareWeixing.setOnClickListener(this);
		shareWeiBo = findViewById(R.id.shareWeiBo);
		shareWeiBo.setOnClickListener(this);
		sharePengyou = findViewById(R.id.sharePengyou);
		sharePengyou.setOnClickListener(this);
		share_huixin_friend_circle = findViewById(R.id.share_huixin_friend_circle);
		share_huixin_friend_circle.setOnClickListener(this);
		shareHuixin = findViewById(R.id.share_huixin);
		shareHuixin.setOnClickListener(this);
		fontPopupMenu = (PopupMenu) findViewById(R.id.fontPopupMenu);
		fontPopupMenu.setClickOutClose(true);
		findViewById(R.id.font_submit).setOnClickListener(this);
		ss_fontSize = findViewById(R.id.ss_fontSize);
		ss_fontSize.setOnClickListener(this);
		s_fontSize = findViewById(R.id.s_fontSize);
		s_fontSize.setOnClickListener(this);
		m_fontSize = findViewById(R.id.m_fontSize);
		m_fontSize.setOnClickListener(this);
		l_fontSize = findViewById(R.id.l_fontSize);
		l_fontSize.setOnClickListener(this);
		ll_fontSize = findViewById(R.id.ll_fontSize);
		ll_fontSize.setOnClickListener(this);
		shade = mRootView.findViewById(R.id.shade);
		favoriteimg = (ImageView) findViewById(R.id.favoriteimg);

		// The loading dialog stays up until onPageFinished dismisses it 300 ms after the page
		// completes.
		getLoadingDialog().show();
	}

	/**
	 * Reads the extras, sets up the chosen mode, and starts the web load, the favorite check, the
	 * comment or hot request and the related-reading request.
	 */
	private void initData() {
		setStatisticsPageName("3");
		if (getIntent() != null) {
			Bundle data = getIntent().getExtras();
 
			if (data != null) {
				// Defaults apply to both missing and null extras, so the strings are never null
				// here. The one exception is images, which may be null.
				mNewsId = data.getString("newsId", "");
				mNewsUrl = data.getString("url", "");//内容url
				summary = data.getString("summary", "");//摘要
				source = data.getString("source", "");//来源
 				mNewsTitle = data.getString("news_title", "");//新闻标题
				mTitleName = data.getString("title", "资讯");
				muNum = data.getString("bundle_uNum", "");//uNum
				dateTime = data.getString("bundle_date", "");//时间
				images = data.getStringArrayList("bundle_imgs");//图
				mLogo = data.getString("logo", "");
				isFriendCircle = data.getBoolean("isFriendCircle", false);
				mAuthor = data.getString("author", "");
				Log.d(TAG, "url = " + mNewsUrl);
					// Friend-circle pages load a simpler detail page built from the author and
					// post id, remove the advert header and the news widgets, and show the zan
					// button. The zan state comes from a liked extra when present, and otherwise
					// from getPYQDetail.
					if (isFriendCircle) {
						loading_img.setVisibility(View.GONE);
 					   	mNewsUrl = getSimpleDetailUrl();
 						mWebBottom.setVisibility(View.GONE);
						mCommentListView.removeHeaderView(advHeaderLayout);
						news_middle_ll.setVisibility(View.GONE);
						pyq_middle_ll.setVisibility(View.VISIBLE);

						rlAd166.setVisibility(View.GONE);
						bottom_div.setVisibility(View.GONE);
						findViewById(R.id.zanBtn).setVisibility(View.VISIBLE);
						replyNumTxt.setBackgroundColor(getResources().getColor(R.color.transparent));
						replyNumTxt.setTextColor(Color.parseColor("#E93333"));

						if (data.containsKey("liked")) {
							mainLiked = data.getBoolean("liked", false);
							updateZanImg(mainLiked, false);
						}else {
							getPYQDetail(mNewsId);
						}
					}

				// Asks the favorite service whether this article is already saved. The icon and
				// collectedId change only if the returned map holds mNewsId.
				List<String> mIds = new ArrayList<>();
				mIds.add(mNewsId);
				MyFavoriteManager.getInstance().checkArticleFavorite(this, mIds, new MyFavoriteManager.CheckCallback() {
					@Override
					public void callbackSuc(HashMap<String, String> map) {
						if (map.size() > 0 && map.containsKey(mNewsId)) {
							isCollected = true;
							favoriteimg.setImageResource(R.drawable.favorite_pl2);
							collectedId = map.get(mNewsId);
						}
					}

					@Override
					public void callbackErr() {

					}
				});
				// Without a uNum, the news id takes its place in the hot request. The reported
				// source falls back to the title when no source was given.
				if (TextUtils.isEmpty(muNum)) {
					muNum = mNewsId;
				}

				mSource = source;
				if (TextUtils.isEmpty(source))
					mSource = mTitleName;

				// Comments load differently in each mode. Friend-circle requests page 1 directly;
				// news mode sends the hot request first, and its response supplies mOpid and then
				// triggers the first comment page.
				if (isFriendCircle) {
					curPage = 1;
					reqCommentList(mNewsId, curPage);
				} else {
					sendNewsHot(muNum, mSource);
				}

				ArrayList<String> stocks = data.getStringArrayList("stocks");
				if(stocks != null && stocks.size() > 0){
					correlationStock.addAll(stocks);
				}

				// manageUrl returns an array whose element 2 is parsed as a login-required flag
				// and element 1 is the url to load. A required login opens the login screen while
				// loading still goes on, and the url then gets the current color scheme applied.
				String[] linkageJumpUrl = LinkageJumpUtil.manageUrl(mNewsUrl, "");
				if (Boolean.parseBoolean(linkageJumpUrl[2]) && !UserManager.getInstance().isLogin()) {
					Intent intent = new Intent(NewsDetailActivity.this, LoginMainScreen.class);
					intent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
					startActivity(intent);
				}
				managedUrl = linkageJumpUrl[1];
				managedUrl = Functions.manageSkinUrl(managedUrl, AppSettings.getInstance().getColorScheme(), false);
			}
		}
		Log.d(TAG, "url = " + mNewsUrl + ", isFriendCircle = " + isFriendCircle);

		// The stored font level (default FONT_MIDDLE) is applied before the page loads, so it
		// renders at that size from the start.
		mDefaultSize = MarketDataBase.getInstance().getIntOrDefault("NewsFontSize", FONT_MIDDLE);
		resetFontSize();
		bottomInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_bottom_in);
		topOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_bottom_out);

		write_comment_edt = (EditText) mRootView.findViewById(R.id.write_comment_edt);
		write_comment_edt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The send label turns blue only when the trimmed text is non-empty. Three spaces,
				// for example, leave it gray.
				if ((s.toString().trim()).length() > 0) {
					mCommentBtn.setTextColor(getResources().getColor(R.color.color_video_text_blue));
				} else {
					mCommentBtn.setTextColor(getResources().getColor(R.color.gray99));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		// A touch hides the face panel and opens the keyboard. Returning false lets the EditText
		// still handle the touch, so the cursor moves as usual.
		write_comment_edt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mAddToolLL.setVisibility(View.GONE);
						showSoftInput(true, write_comment_edt);
						break;
				}
				return false;
			}
		});

		commentPopupMenu = (PopupMenu) findViewById(R.id.commentPopupMenu);
		commentPopupMenu.setClickOutClose(true);
		// Closing the inline comment menu also hides its face panel and the keyboard.
		commentPopupMenu.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				mAddToolLL.setVisibility(View.GONE);
				showSoftInput(false, write_comment_edt);
				return false;
			}
		});

		popupMenu = (PopupMenu) findViewById(R.id.popupMenu);
		popupMenu.setClickOutClose(false);
		mDzhHeader = (DzhHeader) mRootView.findViewById(R.id.customHeader);
		// Header buttons: tag 0 closes the page. Tag 3, the right action, shares the post in
		// friend-circle mode (skipped once deleted) and opens the font menu in news mode.
		mDzhHeader.create(this, new DzhHeader.HeaderCallback() {//资讯界面header  返回 字体选择
			@Override
			public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
				if(isFriendCircle)
				{
					// Each mode uses its own set of header flags: friend-circle shows a share text
					// on the right, news mode a font icon that follows the color scheme.
					titleConfig.flags = 0x4028;
					titleConfig.title = mTitleName;
					titleConfig.rightText = "分享";
				}
				else{
					titleConfig.flags = 0x2028;
					titleConfig.title = mTitleName;
					titleConfig.rightIcon = context.getResources().getDrawable(AppSettings.getInstance().getColorScheme() == ColorScheme.WHITE?R.drawable.font_normal:R.drawable.font_normal_black);
				}
				titleConfig.childClickListener = new DzhHeader.OnChildClickListener() {
					@Override
					public boolean OnChildClick(View v) {
 						switch ((Integer) v.getTag()) {
							case 0:
								finish();
								break;
							case 3:
							{
								if(isFriendCircle){
									if(!isDeletePage){
										Functions.statisticsUserAction("", 21141);
										shareUrl(!TextUtils.isEmpty(mNewsTitle)?mNewsTitle:getResources().getString(R.string.hyq_share_title_default), TextUtils.isEmpty(summary)?getResources().getString(R.string.hyq_share_summary_default):summary, getDetailUrl(), mLogo);
									}
								}else {
									Functions.statisticsUserAction("", 1330);
									fontPopupMenu.open();
								}
							}
							break;
						}
						return true;
					}

				};
			}

			@Override
			public void getTitle(DzhHeader dzhHeader) {

			}
		});

		mRefreshView = (LoadAndRefreshView) mRootView.findViewById(R.id.guh_refresh_view);
		mCommentListView = (CommentListView) mRootView.findViewById(R.id.commentlist);
		mCommentListView.setVerticalScrollBarEnabled(false);
		mCommentListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mCommentListView.setVerticalFadingEdgeEnabled(false);
		mCommentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mFirstVisibleItem = firstVisibleItem;
				mVisibleItemCount = visibleItemCount;

				// Scroll offsets are kept for the advert check. That check is debounced: it is
				// reposted on every scroll event, so it runs only once the list has been still for
				// 50 ms.
				int old = currentPosition;
 				currentPosition = mCommentListView.getListViewScrollY(totalItemCount);

				if(!isFriendCircle) {
					mCommentListView.removeCallbacks(checkVisiabelRunnable);
					mCommentListView.postDelayed(checkVisiabelRunnable, 50);
				}
				if (isDeletePage && isFriendCircle) {
					bottom_menu.setVisibility(View.GONE);
				}
			}

		});
		mRefreshView.setEnableRefreshingOrLoad(true, true);
		mRefreshView.setOnHeaderRefreshListener(new BaseRefreshView.OnHeaderRefreshListener() {//下拉刷新
			@Override
			public void onHeaderRefresh(BaseRefreshView view) {
				// The refresh indicator closes at once; the reload below runs without it.
				if (mRefreshView != null) {
					mRefreshView.onHeaderRefreshComplete(true);
				}
				if(isFriendCircle) {
					mContentWeb.reload();
					clearDataAndRequest();
				}else{
					// Putting the screen height back before the reload lets onPageFinished set
					// WRAP_CONTENT again for the new content.
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContentWeb.getLayoutParams();
					lp.height = AppSettings.getInstance().getScreenHeight();
					mContentWeb.setLayoutParams(lp);
					mContentWeb.reload();

					// Without an mOpid the hot request is sent again, and its response loads the
					// first page. With one, the first page is requested directly.
					if (!TextUtils.isEmpty(mOpid)) {
						clearDataAndRequest();
					} else {
						sendNewsHot(muNum, mSource);
					}
					getRelatedReadingList();
				}

			}
		});

		mRefreshView.setOnFooterLoadListener(new BaseRefreshView.OnFooterLoadListener() {//上拉加载更多
			@Override
			public void onFooterLoad(BaseRefreshView view, int page, int pageCount) {
				// The footer indicator closes at once; loadMoreData decides whether anything is
				// fetched.
				if (mRefreshView != null) {
					mRefreshView.onFooterLoadComplete();
				}
				loadMoreData();
			}
		});

		// Only one adapter is created, matching the mode. sendFirstPageJsonRequest checks the same
		// one, so no comment request can go out before this point.
		if(isFriendCircle){
			if (mFriendCommentList != null) {
				mFriendCommentList.clear();
			}
			mFriendCommentListAdapter = new FriendCommentListAdapter(this);
			mCommentListView.setAdapter(mFriendCommentListAdapter);
			mFriendCommentListAdapter.setSubFloorClickListener(new FriendCommentListAdapter.SubFloorClickListener() {
				@Override
				public void onReplyClick(FriendCommentBean.ListData subCommentsListBean) {
					// Tapping one's own comment posts a plain comment with no replyId; tapping
					// another user's comment posts a reply to it.
					if(subCommentsListBean.owner != null && UserManager.getInstance().getUserName().equals(subCommentsListBean.owner.user)){
						isCommentReply = false;
					}else{
						isCommentReply = true;
					}
					mClickPYQCommentItem = subCommentsListBean;
					commentPopupMenu.open();
					showSoftInput(true, write_comment_edt);
				}

				@Override
				public void onZanClick(ImageView view, FriendCommentBean.ListData subCommentsListBean) {
					// The icon toggles at once and bounces when turned on, before the server has
					// answered.
					if(view.isSelected()){
						view.setSelected(false);
						view.setImageResource(R.drawable.friend_zan);
					}else{
						view.setSelected(true);
						view.setImageResource(R.drawable.friend_zan_press);
						startAnimation(view);
					}

					// Mirrors the icon in the matching comment's liked map: the current user name
					// is added, with the time in milliseconds cast to int, or removed.
					// requestCommentZan then sends the change; a failed response, timeout or
					// network error removes the entry again.
					for(FriendCommentBean.ListData listData : mFriendCommentList){
						if(subCommentsListBean.id.equals(listData.id)){
							if(view.isSelected()){
								if(listData.liked == null){
									Map<String, Integer> liked = new HashMap<>();
									liked.put(UserManager.getInstance().getUserName(), (int)System.currentTimeMillis());
									listData.liked = liked;
								}else {
									listData.liked.put(UserManager.getInstance().getUserName(), (int)System.currentTimeMillis());
								}
							}else{
								if(listData.liked != null){
									listData.liked.remove(UserManager.getInstance().getUserName());
								}
							}
						}
					}

					requestCommentZan(subCommentsListBean.id);
				}
			});
		}else {
			if (mCommentJsonPLItemList != null) {
				mCommentJsonPLItemList.clear();
			}
			mCommentListAdapter = new NewsCommentListAdapter(this);
			mCommentListView.setAdapter(mCommentListAdapter);
			mCommentListAdapter.setSubFloorClickListener(new CommentListAdapter.SubfloorClickListener() {
				@Override
				public void onFloorReplyClick(JsonPLItem item) {
					// A floor reply stores the floor and its id, then opens the popup in
					// floor-reply mode.
					mClickCommentItem = item;
					mClickCommentId = item.getId();
					showCommentView(false, false);
				}

				@Override
				public void onSubReplyClick(JsonPLItem.UtilsItem jsonPLItem, List<JsonPLItem.UtilsItem> utilsItems) {
					// A sub-reply stores the tapped reply, its id and its siblings, then opens the
					// popup in sub-reply mode.
					mClickCommentChildItem = jsonPLItem;
					mClickCommentId = jsonPLItem.getId();
					mSubCommentsList = utilsItems;
					showCommentView(false, true);
				}

				@Override
				public void onFloorActionClick(JsonPLItem opid, Boolean showKeyboard) {
					// Opens the floor in GUHDetailBZTJ with its id, the whole item and the thread
					// id, with or without the keyboard up.
					Intent intent = new Intent(NewsDetailActivity.this, GUHDetailBZTJ.class);
					Bundle bundle = new Bundle();
					bundle.putString("opid", opid.getId());
					bundle.putSerializable("json", opid);
					bundle.putString("code", mOpid);
					bundle.putBoolean("isShowKeyboard", showKeyboard);
					intent.putExtras(bundle);
					startActivity(intent);
				}

				@Override
				public void onSubFloorReply(String opid, boolean liked, JsonPLItem parentItem, JsonPLItem.UtilsItem clickItem) {
					Functions.statisticsUserAction(mOpid, 1193);
					sendDianZanRequest(opid, liked, parentItem, clickItem);
				}

				@Override
				public void onFloorLikeClick(String opid, JsonPLItem clickItem) {
					// The parent floor is kept so the service 114, headerType 5 response can
					// replace its data through setHideData.
					mHideCommentParent = clickItem;
					mHideInteractRequest = CommentRequests.createHideRequest(opid);
					mHideInteractRequest.setListener(NewsDetailActivity.this);
					NetworkManager.getInstance().submit(mHideInteractRequest);
				}

				@Override
				public void onMoreClick() {
					Functions.statisticsUserAction(mOpid, 20074);
					Intent intent = new Intent(NewsDetailActivity.this, BBSMoreListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("code", mOpid);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}


		if (correlationStock.size() > 0) {
			more_btn.setVisibility(View.VISIBLE);
		} else {
			more_btn.setVisibility(View.GONE);
		}


		// Runs the delayed panel switches posted by setBbsMenuGroupStatus, showCommentView and the
		// face button.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == SHOW_INPUT) {
					mBbsMenuGroupLL.setVisibility(View.VISIBLE);
				} else if (msg.what == SHOW_JIANPAN) {
					setBbsMenuGroupStatus(2);
				} else if (msg.what == SHOW_PHRASE) {
					mPhraseListLL.setVisibility(View.VISIBLE);
				} else if (msg.what == SHOW_BIAOQING) {
					mAddToolLL.setVisibility(View.VISIBLE);
				}
			}
 		};

		// A transparent background lets the list background show through while the page loads.
		mContentWeb.setBackgroundColor(Color.TRANSPARENT);
		SensorsDataAutoTrackHelper.loadUrl(mContentWeb,managedUrl);
 		mContentWeb.setWebViewLoadListener(mWebViewLoadListener);

		if (isFriendCircle) {
			// Registers the bridge as PYQJs, the name the onPageFinished script calls.
			mContentWeb.addJavascriptInterface(new PyqJsBridge(), "PYQJs");
			mContentWeb.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Consuming every move event keeps the friend-circle web view from scrolling
					// on its own. Its height is set to the full body height, so scrolling is left
					// to the list.
					return event.getAction() == MotionEvent.ACTION_MOVE;
				}
			});
		}

		// In practice mOpid is usually still empty at this point, because it arrives with the hot
		// response. This only loads comments if it was already set.
		if(!TextUtils.isEmpty(mOpid)) {//请求评论
			if(!isFriendCircle) {
				loadData(mOpid);
			}
 		}
		// Marks the stored font level in the font menu. Each value matches exactly one of the five
		// buttons.
		if (mDefaultSize == FONT_SMALL_SMALL) {
			ss_fontSize.setSelected(true);
		} else if (mDefaultSize == FONT_SMALL) {
			s_fontSize.setSelected(true);
		} else if (mDefaultSize == FONT_MIDDLE) {
			m_fontSize.setSelected(true);
		} else if (mDefaultSize == FONT_BIG) {
			l_fontSize.setSelected(true);
		} else if (mDefaultSize == FONT_BIG_BIG) {
			ll_fontSize.setSelected(true);
		}

		shade = mRootView.findViewById(R.id.shade);
		// An alpha of 100 out of 255 gives the shade a partial dim. A tap on it hides the
		// keyboard.
		shade.getBackground().setAlpha(100);
		shade.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				showSoftInput(false, write_comment_edt);
			}
		});

		read_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
				// The position is checked against readList, so a tap on a stale row does nothing.
				// The title falls back to the category when the display category is empty.
				if(readList.size() > position){
					NewsDetailRelatedReadVo.DataBean.DocsBean docsBean = readList.get(position);
					String title = docsBean.getDisplayCategory();
					title = TextUtils.isEmpty(title) ? docsBean.getCategory() : title;
					NewsDetailActivity.start(NewsDetailActivity.this, docsBean.getUrl(), docsBean.getId(),
							title, docsBean.getTitle(), "", docsBean.getSummary(), docsBean.RelatedStocks, docsBean.getUNum(),
							docsBean.getPubdate(), docsBean.getImages());
				}
			}
		});

		// Paired with removeLoginListener in onDestroy, so the singleton holds this activity only
		// while it is alive.
		UserManager.getInstance().addLoginListener(this);
		getRelatedReadingList();
	}

	/**
	 * Sets both the selected flag and the icon. setResult and the zan response read the selected
	 * flag as the current post zan state.
	 */
	private void updateZanImg(boolean mainLiked, boolean isAnimation) {
		if(mainLiked){
			zanImg.setSelected(true);
			zanImg.setImageResource(R.drawable.news_zan_press);
			if(isAnimation) startAnimation(zanImg);
		}else {
			zanImg.setSelected(false);
			zanImg.setImageResource(R.drawable.news_zan_pl);
		}
	}

	/**
	 * Fetches the post detail only to learn whether the current user has already zanned it; the
	 * pyqDetailReq branch of handleResponse reads the reply.
	 */
	private void getPYQDetail(String postId) {
		pyqDetailReq = new HttpRequest2();
		String url = NetworkConfig.PYQ_SERVICE_HOST + "/api-get/queryPerPostDetail?";
 		url += "postId=" + postId;
		pyqDetailReq.setHost(url);
		pyqDetailReq.setListener(this);
		NetworkManager.getInstance().submit(pyqDetailReq);

	}
	/**
	 * Bounces the view: both scales go 1 to 2 to 1 and it rises 20 px and drops back, all together
	 * over 300 ms. The flag set by the listener drops calls made while a bounce is running.
	 */
	private void startAnimation(View view) {
		if(isAnimation) return;

		animatorSet = new AnimatorSet();
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f, 2.0f, 1.0f);
		animatorY.setDuration(ANIMATION_TIME);
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(view,View.SCALE_X,1.0f, 2.0f, 1.0f);
		animatorX.setDuration(ANIMATION_TIME);
		ObjectAnimator upAndDn = ObjectAnimator.ofFloat(view, "translationY", 0.0f, -20.0f, 0.0f);
		upAndDn.setDuration(ANIMATION_TIME);
		animatorSet.playTogether(animatorY,animatorX,upAndDn);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				isAnimation = true;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				isAnimation = false;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				isAnimation = false;
			}
		});
		animatorSet.start();
	}

	@Override
	protected void onFinish() {
		setResult();
		super.onFinish();
	}

	/**
	 * Reports only a changed zan state. A post opened unliked and left liked returns RESULT_OK
	 * with postId and liked=true; an unchanged state sets no result at all.
	 */
	private void setResult() {
		if(isFriendCircle) {
			if (mainLiked != zanImg.isSelected()) {
				Intent intent = new Intent();
				intent.putExtra("postId", mNewsId);
				intent.putExtra("liked", zanImg.isSelected());
				setResult(RESULT_OK, intent);
			}
		}
	}

	private boolean isAdvert231Visiable(){
		// True when the advert header at position mAdvItem is inside the visible range, the stock
		// is not the one excluded code, and SSPManager allows advert 231. First 0 with 3 visible
		// gives 0 <= 1 and 3 > 1, so it is visible; first 2 hides it.
		return !"SH601519".equalsIgnoreCase(stock) && mFirstVisibleItem <= mAdvItem && (mFirstVisibleItem+mVisibleItemCount) > mAdvItem && SSPManager.getInstance().shouldShowAd(231);
	}

	@Override
	protected void onDestroy() {
		UserManager.getInstance().removeLoginListener(this);
		super.onDestroy();
	}

    @Override
    public void loginStatusChange(LoginStatus loginStatus) {
        // Only a finished login that left the user logged in fetches the interest reaction, so the
        // two buttons show the new account's choice.
        if(loginStatus == LoginListener.LoginStatus.END_LOGIN && UserManager.getInstance().isLogin()){
            getInterested();
        }
    }

    /**
     * GET for one page of friend-circle comments. Once the post is marked deleted nothing is sent;
     * otherwise the reply lands in the friendCommentListReq branch of handleResponse.
     */
    private void reqCommentList(String postId, int pageNum) {
 		if(isDeletePage){
			return;
		}
		friendCommentListReq = new HttpRequest2();
		String url = NetworkConfig.PYQ_SERVICE_HOST + "/api-get/queryCommentList?";
		url += "postId=" + postId;
		url += "&pageNum=" + pageNum;
 		friendCommentListReq.setHost(url);
		friendCommentListReq.setListener(this);
		NetworkManager.getInstance().submit(friendCommentListReq);
	}

	/**
	 * Posts a friend-circle comment as JSON: appId from channel plus version, and reqData with the
	 * post, optional replyId, content, token and user fields. The friendCommentPostReq branch of
	 * handleResponse handles the result.
	 */
	private void reqCommentPost(String content) {
 		String hostUrl = NetworkConfig.PYQ_SERVICE_HOST + "/api-put/commentSave";
		friendCommentPostReq = new HttpRequest2();
		friendCommentPostReq.setHost(hostUrl);
		friendCommentPostReq.setMethodPost();
		friendCommentPostReq.setUrl("application/json");
		JSONObject obj = new JSONObject();
		try {
			obj.put("appId", AppSettings.getInstance().getChannel() + AppSettings.getInstance().getVersion());
			JSONObject reqObj = new JSONObject();
			reqObj.put("postId", mNewsId);
			if(isCommentReply) {
				reqObj.put("replyId", mClickPYQCommentItem.id);
			}
			reqObj.put("content", content);
			reqObj.put("token", UserManager.getInstance().getToken());
			String userId = UserManager.getInstance().getUserName();
			String name = "";
			String logo = "";
			// Name and avatar come from the IM profile cache. When no profile is cached, the user
			// id doubles as the name and the logo is empty.
			TIMUserProfile userProfile = UserInfo.getInstance().getProfile(userId);
			if(userProfile != null){
				name = userProfile.getNickName();
				logo = userProfile.getFaceUrl();
			}else {
				name = userId;
				logo = "";
			}
			reqObj.put("userId", userId);
			reqObj.put("userName", name);
			reqObj.put("commentLogo", logo);
			obj.put("reqData", reqObj);

		} catch (Exception e) {
			// A failed put leaves the fields added so far in the body, and the request is still
			// sent.
			e.printStackTrace();
		}

		String body = obj.toString();
 		friendCommentPostReq.setUserData(body.getBytes());
		friendCommentPostReq.setListener(this);
		sendRequest(friendCommentPostReq);
	}

	/**
	 * Builds a 3005 packet: one leading byte 3, then the HotNewsVo request text, with uNum passed
	 * as both the first and last argument. Its response supplies mOpid and the reply count.
	 */
	private void sendNewsHot(String uNum, String mSource) {
		PacketWriter mPacketWriter = new PacketWriter(3005);
		mPacketWriter.setTag("PROTOCOL_3005 sendNewsHot");
		byte[] head = new byte[1];
		head[0] = (byte) 3;
		mPacketWriter.writeByte(head[0]);
		mPacketWriter.addBytes(HotNewsVo.getRequest(uNum, mNewsTitle, mSource, uNum).getBytes());
		hotRequest = new ProtocolPacket(mPacketWriter);
		hotRequest.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
		registRequestListener(hotRequest);
		sendRequest(hotRequest);
	}

	/**
	 * The argument is ignored; this simply runs firstGetData.
	 */
	public void loadData(String context) {
		firstGetData();
	}

	private void firstGetData() {
		// Needs mOpid and runs at most once. It sends the login notice, which itself only goes out
		// when the stored flag asks for it, and the first comment page.
		if (!mHaveLoadData && !TextUtils.isEmpty(mOpid)) {
			mHaveLoadData = true;
			sendGuhLoginJsonRequest();
			sendFirstPageJsonRequest();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A rotation or other config change hides the keyboard and dismisses the adapter's popup.
		showSoftInput(false, write_comment_edt);
		if (mCommentListAdapter != null) {
			PopupWindow popupWindow = mCommentListAdapter.getPopupWindow();
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

	@Override
	protected void onStop() {
		// Leaving the screen reports advert 231 as not visible before the keyboard is hidden.
		SSPManager.getInstance().updateAdData(false, new int[]{231});
		showSoftInput(false, write_comment_edt);
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();

		// CommentRequests.likedMap and likedCount are static and shared with other screens. A map
		// larger than the recorded count means zans were added elsewhere since the last sync: size
		// 5 against count 3 refreshes the adapter and sets the count to 5.
		if (mCommentListAdapter != null
				&& CommentRequests.likedMap.size() > CommentRequests.likedCount) {
			mCommentListAdapter.updateZan();
			CommentRequests.likedCount = CommentRequests.likedMap.size();
		}
		mHandler.sendEmptyMessageDelayed(MENU_DOUDONG, 1000);

		mStartTime = SystemClock.uptimeMillis();
	}

	/**
	 * POST that toggles the post's zan. Unlike comment zans, the icon flips only after a 000000
	 * response.
	 */
	private void requestPYQZan(String postId) {
 		String url = NetworkConfig.PYQ_SERVICE_HOST + "/api-put/postInfoCountFollow";
		zanPYQRequest = new HttpRequest2();
		zanPYQRequest.setHost(url);
		zanPYQRequest.setMethodPost();
		zanPYQRequest.setUrl("application/json");
		JSONObject obj = new JSONObject();
		try {
 			obj.put("appId", AppSettings.getInstance().getChannel() + AppSettings.getInstance().getVersion());
 			JSONObject reqObj = new JSONObject();
			reqObj.put("postId", postId);
			reqObj.put("token", UserManager.getInstance().getToken());
			reqObj.put("userId", UserManager.getInstance().getUserName());
			obj.put("reqData", reqObj);

		} catch (Exception e) {
			e.printStackTrace();
		}

		String body = obj.toString();
		zanPYQRequest.setUserData(body.getBytes());

		zanPYQRequest.setListener(this);
		sendRequest(zanPYQRequest);
	}

	/**
	 * POST for one comment's zan. The comment id is stored as the request tag so failure paths
	 * know which entry to remove.
	 */
	private void requestCommentZan(String commentId) {
		String url = NetworkConfig.PYQ_SERVICE_HOST + "/api-put/commentLike";
		zanCommentReq = new HttpRequest2();
		zanCommentReq.setHost(url);
		zanCommentReq.setMethodPost();
		zanCommentReq.setUrl("application/json");
		JSONObject obj = new JSONObject();
		try {
 			obj.put("appId", AppSettings.getInstance().getChannel() + AppSettings.getInstance().getVersion());
 			JSONObject reqObj = new JSONObject();
			reqObj.put("commentId", commentId);
			reqObj.put("token", UserManager.getInstance().getToken());
			obj.put("reqData", reqObj);

		} catch (Exception e) {
			e.printStackTrace();
		}

		String body = obj.toString();
		zanCommentReq.setUserData(body.getBytes());
		zanCommentReq.setTag(commentId);
		zanCommentReq.setListener(this);
		sendRequest(zanCommentReq);
	}

	/**
	 * Removes the current user's entry from the liked map of the matching comment. Comments with
	 * no liked map are left alone.
	 */
	private void undoCommentZan(String commentId) {
		for(FriendCommentBean.ListData listData : mFriendCommentList){
			if(listData.id.equals(commentId) && listData.liked != null){
				listData.liked.remove(UserManager.getInstance().getUserName());
			}
		}
	}

	/**
	 * Dispatches on which stored request this response belongs to. A newer request of the same
	 * kind replaces the field, after which replies to the older one no longer match any branch.
	 */
	@Override
	public void handleResponse(Request2 request, Response2 response) {
		// The comment-protocol requests share one parser. Any 3005 payload goes to parse3005Data,
		// which branches on the service and header type in its JSON; only the first-page and more
		// requests clear the in-flight flag here.
		if (request == mFirstPageJsonRequest || request == mHideInteractRequest || request == mZanRequest
				|| request == mCommentRequest || request == moreRequest || request == mGuhLoginJsonRequest) {
			ResponsePacket packet = (ResponsePacket) response;
			ResponsePacket.ResponseData data = packet.getResponseData();
			if (data != null) {
				byte[] bytes = data.data;
				int command = data.protocolId;
				if (command == 3005 && bytes != null) {
					parse3005Data(bytes);
				}
			}
			if (request == mFirstPageJsonRequest) {
				mJsonDataRequesting = false;
			}
			if (request == moreRequest) {
				mJsonDataRequesting = false;
			}
		} else if (request == hotRequest) {
			ResponsePacket packet = (ResponsePacket) response;
			try {
				// The first payload byte is skipped and the rest decoded as text, matching the
				// single leading byte that sendNewsHot writes.
				byte[] resultData = packet.getResponseData().data;
				int length = resultData.length;
				short validLenth = (short) (length - 1);
				String test = new String(resultData, 1, validLenth);
				HotNewsVo hotNewsVo = HotNewsVo.decode(test);
				if (hotNewsVo != null && hotNewsVo.data != null) {
					// mOpid is assigned before loadData, which needs it; repeated hot responses
					// reach firstGetData but do nothing after the first.
					mOpid = hotNewsVo.data.id;
					loadData(mOpid);

					// Reply counter: 150 and 100 both show 99+, 42 shows 42. A count of 0 switches
					// to the no-comment icon and leaves the counter as it was.
					if (hotNewsVo.data.reply > 0) {
						if (hotNewsVo.data.reply >= 100) {
							replyNumTxt.setText(99 + "+");
						} else {
							replyNumTxt.setText(String.valueOf(hotNewsVo.data.reply));
						}

						plcontent_iv.setImageResource(R.drawable.news_look_pl);
						replyNumTxt.setVisibility(View.VISIBLE);
					} else {
						plcontent_iv.setImageResource(R.drawable.news_look_pl_n);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}else if(request == getinterestedRequest) {
            try {
                RawResponse raw = (RawResponse) response;
                String tmp = new String(raw.getData());
                JSONObject json = new JSONObject(tmp);
                String result = json.optString("result");
                String error = json.optString("error");
                // The result text is mapped to a type, with anything unrecognised meaning no
                // reaction, and the buttons are redrawn.
                interestedType = getTypeByReason(result);
                updateInterestedUI();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(request == setinterestedRequest) {
            try {
                RawResponse raw = (RawResponse) response;
                String tmp = new String(raw.getData());
                JSONObject json = new JSONObject(tmp);
                JSONObject result = json.optJSONObject("result");
                String error = json.optString("error");


                // Only a result object updates the state; a reply without one leaves the buttons
                // as they were.
                if (result != null) {
                    String user = result.optString("user");
                    String reasonTmp = result.optString("reason");
                    interestedType = getTypeByReason(reasonTmp);
                    updateInterestedUI();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(request == relatedReadingRequest){
			try {
				// The list is cleared before parsing, so a failed or empty reply hides the
				// related-reading section instead of keeping the old rows.
				readList.clear();
				RawResponse raw = (RawResponse) response;
				String tmp = new String(raw.getData());
				NewsDetailRelatedReadVo vo = new Gson().fromJson(tmp, NewsDetailRelatedReadVo.class);
				if(vo != null && vo.getData()!= null && vo.getData().getDocs() != null &&
						vo.getData().getDocs().size() > 0){
					readList.addAll(vo.getData().getDocs());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(readList.size() > 0){
				read_header_ll.setVisibility(View.VISIBLE);
			}else{
				read_header_ll.setVisibility(View.GONE);
			}

			mNewsRelatedReadListAdapter.notifyDataSetChanged();
		}else if (request == zanPYQRequest) {
			try {
				RawResponse rawData = (RawResponse) response;
				String json = new String(rawData.getData());
				JSONObject obj = new JSONObject(json);
				String resCode = obj.optString("resCode");
				// Only a 000000 reply flips the post icon, with the bounce.
				if("000000".equals(resCode)){
 				    updateZanImg(!zanImg.isSelected(), true);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (request == zanCommentReq) {
			RawResponse rawData = (RawResponse) response;
			String json = new String(rawData.getData());
			try {
				JSONObject obj = new JSONObject(json);
				String resCode = obj.optString("resCode");
				// Any code other than 000000 removes the optimistic entry. The adapter is
				// refreshed on every path, including a JSON failure.
				if (!"000000".equals(resCode)) {
					undoCommentZan((String) request.getTag());
				}
				mFriendCommentListAdapter.setCommentData(mFriendCommentList);
			} catch (JSONException e) {
				undoCommentZan((String) request.getTag());
				mFriendCommentListAdapter.setCommentData(mFriendCommentList);
			}
		}
		else if (request == friendCommentListReq) {
			try {
				// Page 1 replaces the list and later pages append to it; the clear happens before
				// parsing, so a failed first page leaves the list empty.
				if(curPage == 1) {
					mFriendCommentList.clear();
				}
				RawResponse rawData = (RawResponse) response;
				String json = new String(rawData.getData(), "UTF-8");
				FriendCommentBean.FriendCommentResp mFriendCommentResp = new Gson().fromJson(json, FriendCommentBean.FriendCommentResp.class);
				if(mFriendCommentResp != null && mFriendCommentResp.resData != null && mFriendCommentResp.resData.listData != null && mFriendCommentResp.resData.listData.size()>0){
					mFriendCommentList.addAll(mFriendCommentResp.resData.listData);
				}
				if(mFriendCommentResp != null && mFriendCommentResp.resData != null ){
					totalCount = mFriendCommentResp.resData.totalCount;
				}
				// The counter follows the same rule as news mode: 100 or more shows 99+.
				if (totalCount> 0) {
					if (totalCount >= 100) {
						replyNumTxt.setText(99 + "+");
					} else {
						replyNumTxt.setText(String.valueOf(totalCount));
					}
					plcontent_iv.setImageResource(R.drawable.news_look_pl);
					replyNumTxt.setVisibility(View.VISIBLE);
				} else {
					plcontent_iv.setImageResource(R.drawable.news_look_pl_n);
				}
				if(mFriendCommentResp != null && mFriendCommentResp.resData != null ){
					pageCount = mFriendCommentResp.resData.pageCount;
				}

				// A page beyond pageCount, other than page 1, only shows the last-page toast. With
				// pageCount 3 and curPage 4, it returns here before the adapter refresh.
				if(curPage != 1 && curPage > pageCount){
					Toast.makeText(this, "已加载到最后一页", Toast.LENGTH_LONG).show();
					return;
				}
				// The empty-view footer is attached only while there are no comments and the post
				// is not deleted. getFooterViewsCount tells whether it is currently attached.
				if (mFriendCommentList.size() > 0) {
					if (mCommentListView.getFooterViewsCount() == 1) {
						mCommentListView.removeFooterView(mBottomLayout);
					}
				} else {//已经删除的帖子 不显示
					if (mCommentListView.getFooterViewsCount() == 0 && !isDeletePage) {
						mCommentListView.addFooterView(mBottomLayout);
					}
				}

				if(isDeletePage){
					mFriendCommentList.clear();
				}
				mFriendCommentListAdapter.setCommentData(mFriendCommentList);
				mJsonDataRequesting = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (request == friendCommentPostReq) {
			RawResponse rawData = (RawResponse) response;
			String json = new String(rawData.getData());
			try {
				JSONObject obj = new JSONObject(json);
				String resCode = obj.optString("resCode");
				JSONObject resData = obj.optJSONObject("resData");
				String resMsg = obj.optString("resMsg");
				// On success the input is cleared and page 1 is requested again after 500 ms, so
				// the list picks up the new comment.
				if(!TextUtils.isEmpty(resCode) && "000000".equals(resCode)){
					showToast("发表评论成功");
					write_comment_edt.setText("");
					String commentId = resData.optString("id");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							sendFirstPageJsonRequest();
						}
					}, 500);
				}else if(! TextUtils.isEmpty(resMsg)){
					// The server message comes with its code, for example busy( 1001 ). A reply
					// with neither gives the generic failure toast.
					showToast(resMsg + "( " + resCode + " )");
				}else {
					showToast("发表评论失败");
				}
				showSoftInput(false, write_comment_edt);
			} catch (Exception e) {
				showToast("发表评论失败");
			}
		}else if(request == pyqDetailReq){
			RawResponse rawData = (RawResponse) response;
			byte[] bytes = rawData.getData();
			// A null body becomes an empty string, which the JSON parse rejects and the catch
			// handles.
			String json = bytes != null ?new String(bytes):"";
			Gson gson = new Gson();
			FriendBean.ListData fl =  null;
			try {
				JSONObject obj = new JSONObject(json);
				String resCode = obj.optString("resCode");
				String resData = obj.optString("resData");
				if(resData != null){
					fl = gson.fromJson(resData, FriendBean.ListData.class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The post counts as zanned when its liked map contains the current user name. A
			// missing map leaves the icon unchanged.
			if(fl != null && fl.liked != null){
				mainLiked = fl.liked.containsKey(UserManager.getInstance().getUserName());
				updateZanImg(mainLiked, false);
			}

		}
	}

	/**
	 * Payload: one leading byte, then a JSON array whose first object holds a header (type, error,
	 * service, msg, next, prev) and data. A missing type, error or service stops here; a
	 * non-numeric type or service is caught as NumberFormatException.
	 */
	private void parse3005Data(byte[] bytes) {
		int length = bytes.length;
		int validLenth = length - 1;
		String test = new String(bytes, 1, validLenth);
		try {
 			if (TextUtils.isEmpty(test)) {
				return;
			}
			JSONArray array = new JSONArray(test);
			JSONObject json = array.getJSONObject(0);
			Gson mGsonBuilder = new Gson();
			JsonHeader headerObj = mGsonBuilder.fromJson(json.getJSONObject("header").toString(), JsonHeader.class);

			String headerTypeV = headerObj.getType();
			String headerUrl = headerObj.getError();
			String headerService = headerObj.getService();
			String msg = headerObj.getMsg();

			if (headerTypeV == null || headerUrl == null || headerService == null) {
				return;
			}
			int headerType = Integer.valueOf(headerTypeV);
			int service = Integer.valueOf(headerService);

			if (116 == service) {//提交 评论
				// Error 0 on the login notice stores 0 under login_cuccess_first_into_guh, so
				// sendGuhLoginJsonRequest stops sending it.
				if (headerType == 0) {//初始化
					if (headerUrl != null && headerUrl.equals("0")) {
						MarketDataBase.getInstance().putInt("login_cuccess_first_into_guh", 0);
						MarketDataBase.getInstance().closeResources();
					}
				} else if (headerType == 2) {//提交
					// Success closes the input, clears both editors, hides the empty view, inserts
					// the locally built comment and may show the review notice dialog.
					if ("0".equals(headerUrl)) {
						showToast("发表评论成功");
						hideCommentView();
						showSoftInput(false, write_comment_edt);
						if (mCommentInput != null) {
							mCommentInput.setText("");
						}
						write_comment_edt.setText("");
						empty_ll.setVisibility(View.GONE);
						mCommentListAdapter.inSertData(mLocalNewInsertJsonItem);

						String showMsg = "为了使您看到更加有意义的评论，所有用户的发言将在审核后显示，给您带来的不便敬请谅解";
						if (!showMsg.equals("")) {
							showGUHCommentSuccessDialog(showMsg);
						}


					} else if ("1".equals(headerUrl)) {
						if (msg != null && !msg.equals("")) {
							showToast(msg);
						} else {
							showToast("发表评论失败,请重试");
						}
					} else if ("2".equals(headerUrl)) {//未登录
						Intent intent = new Intent(NewsDetailActivity.this, LoginMainScreen.class);
						intent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
						startActivity(intent);
					} else if ("3".equals(headerUrl)) {//实名认证
						new BBSRealNameDialog(this).show();
					} else {
 						if (msg != null && !msg.equals("")) {
							showToast(msg);
						}
					}
				}
 
			} else if (114 == service) {//顶踩删除
				if ("1".equals(headerUrl) && (headerType == 1 || headerType == 0))
				{

				} else if (headerType == 5) {//如果隐藏成功返回新的数据。
					// The hide response carries fresh data that replaces the parent floor stored
					// by onFloorLikeClick.
					Gson mGsonData = new Gson();
					ArrayList<JsonPLItem> jsonData = mGsonData.fromJson(json.getJSONArray("data").toString(), new TypeToken<ArrayList<JsonPLItem>>() {
					}.getType());
					mCommentListAdapter.setHideData(jsonData, mHideCommentParent);
				} else if (headerType == 4) {
					if (mCommentJsonPLItemList == null) {
						mCommentJsonPLItemList = new ArrayList<>();
					}

					// A page response records its header and appends its replies. Before
					// loadMoreData fetches the next page it clears the list, so each call hands
					// the adapter that page's replies.
					mCommentHeader = headerObj;
					mNextPage = headerObj.getNext();
					mPrePage = headerObj.getPrev();
 					JSONObject jsonObj = json.optJSONObject("data");
					if (jsonObj != null) {
						JSONArray jsonArray = jsonObj.getJSONArray("reply");
						String prepage = mPrePage;
						ArrayList<JsonPLItem> jsonData = mGsonBuilder.fromJson(jsonArray.toString(), new TypeToken<ArrayList<JsonPLItem>>() {
						}.getType());
						if (jsonData != null && jsonData.size() > 0) {
							mCommentJsonPLItemList.addAll(jsonData);
						}
					}
 					// The empty view shows only for the first page with no replies, that is, no
 					// prev page and an empty list.
 					if (mPrePage == null && (mCommentJsonPLItemList == null || mCommentJsonPLItemList.size() == 0)) {//如果没有评论 显示
						empty_ll.setVisibility(View.VISIBLE);
					} else {
						empty_ll.setVisibility(View.GONE);
					}
					if (mCommentJsonPLItemList != null) {
						mCommentListAdapter.setCommentData(mCommentJsonPLItemList);
					}

 				} else if (headerType == 3) {//顶
					if ("0".equals(headerUrl)) {//成功
						showToast("点赞成功");
						// The ZanTag set by sendDianZanRequest says which opid was zanned. It is
						// recorded in the shared likedMap with likedCount kept in step, and the
						// adapter is refreshed when the tag's liked flag is set.
						if (mZanRequest.getTag() != null
								&& mZanRequest.getTag() instanceof CommentRequests.ZanTag) {
							CommentRequests.ZanTag tag = (CommentRequests.ZanTag) mZanRequest.getTag();
							if (tag.opid != null) {
								CommentRequests.likedMap.put(tag.opid, true);
								CommentRequests.likedCount = CommentRequests.likedMap.size();
							}
							if (tag.liked) {
								mCommentListAdapter.updateZan();
							}
						}
					} else if ("2".equals(headerUrl)) {//未登陆
						Intent intent = new Intent(NewsDetailActivity.this, LoginMainScreen.class);
						intent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
						startActivity(intent);
					} else {
 						showToast("点赞失败,请重试");
					}
				}


			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示Toast
	 */
	public void showToast(String value) {
		if (mToast != null) {
			mToast.setText(value);
		} else {
			mToast = Toast.makeText(this, value, Toast.LENGTH_SHORT);
		}
		mToast.show();
	}


	@Override
	public void netException(Request2 request, Exception exception) {
		super.netException(request, exception);
		if (request == mFirstPageJsonRequest) {
			mJsonDataRequesting = false;
		}
		if (request == moreRequest) {
			Log.i("GUH", "moreRequest netException");
			mJsonDataRequesting = false;
		}
		if (request == friendCommentListReq) {
			Log.i("PYQ", "friendCommentListReq netException");
			mJsonDataRequesting = false;
			if(curPage != 1) {
				curPage -- ;
			}
		} else if (request == zanCommentReq) {
			Log.i("PYQ", "zanCommentReq netException");
 			String commentId = (String) request.getTag();
			for(FriendCommentBean.ListData listData : mFriendCommentList){
				if(listData.id.equals(commentId) && listData.liked != null){
					listData.liked.remove(UserManager.getInstance().getUserName());
				}
			}
			mFriendCommentListAdapter.setCommentData(mFriendCommentList);
		}
	}

	@Override
	public void handleTimeout(Request2 request) {
		super.handleTimeout(request);
		if (request == mFirstPageJsonRequest) {
			mJsonDataRequesting = false;
		}
		if (request == moreRequest) {
			Log.i("GUH", "moreRequest handleTimeout");
			mJsonDataRequesting = false;
		}
		if (request == friendCommentListReq) {
			Log.i("PYQ", "friendCommentListReq handleTimeout");
			mJsonDataRequesting = false;
			if(curPage != 1) {
				curPage -- ;
			}
		} else if (request == zanCommentReq) {
			Log.i("PYQ", "zanCommentReq handleTimeout");
			String commentId = (String) request.getTag();
			for(FriendCommentBean.ListData listData : mFriendCommentList){
				if(listData.id.equals(commentId) && listData.liked != null){
					listData.liked.remove(UserManager.getInstance().getUserName());
				}
			}
			mFriendCommentListAdapter.setCommentData(mFriendCommentList);
		}
	}

	public void clearData() {
		if (mCommentListAdapter != null) {
			mCommentListAdapter.clearData();
		}
		if (mCommentJsonPLItemList != null) {
			mCommentJsonPLItemList.clear();
		}
	}

	public void clearDataAndRequest() {
		sendFirstPageJsonRequest();
	}

	/**
	 * Needs the current mode's adapter, so it does nothing before initData creates one, and it is
	 * skipped while a page request is pending. Friend-circle resets to page 1; news mode clears
	 * the list and adapter, then requests by mOpid.
	 */
	public void sendFirstPageJsonRequest() {
		if((isFriendCircle?mFriendCommentListAdapter:mCommentListAdapter)  != null && !mJsonDataRequesting) {
			if(isFriendCircle){
				curPage = 1;
				reqCommentList(mNewsId, curPage);
			}else {
				clearData();
				mFirstPageJsonRequest = CommentRequests.createFirstPageRequest(mOpid);
				mFirstPageJsonRequest.setListener(this);
				NetworkManager.getInstance().submit(mFirstPageJsonRequest);
 			}
			mJsonDataRequesting = true;
		}
	}

	public void sendGuhLoginJsonRequest() {
		// The flag defaults to 1 and is set to 0 by a successful service 116, headerType 0
		// response, so a logged-in user sends this notice until the server accepts one.
		MarketDataBase mMarketDataBase = MarketDataBase.getInstance();
		int login_cuccess_first_into_guh = mMarketDataBase.getIntOrDefault("login_cuccess_first_into_guh", 1);
		mMarketDataBase.closeResources();

		if (UserManager.getInstance().isLogin()) {
			if (login_cuccess_first_into_guh == 1) {
				System.out.println("---sendRequest(mGuhLoginJsonRequest)");
				mGuhLoginJsonRequest = CommentRequests.createGuhLoginRequest("", UserManager.getInstance().getToken());
				mGuhLoginJsonRequest.setListener(this);
				NetworkManager.getInstance().submit(mGuhLoginJsonRequest);
			}
		}

	}

	/**
	 * Friend-circle advances curPage and requests it. News mode follows mCommentHeader's next page
	 * when there is one, asks for the first page when no page has been parsed, and otherwise
	 * reports the last page. Nothing happens while a request is pending.
	 */
	public void loadMoreData() {
		if(!mJsonDataRequesting) {
			if(isFriendCircle){
				if (!mJsonDataRequesting) {
					curPage = curPage + 1;
					reqCommentList(mNewsId, curPage);
				}
			}else {
				if (mCommentHeader != null && mCommentHeader.getNext() != null && !"".equals(mCommentHeader.getNext())) {
					if (mCommentJsonPLItemList != null) {
						mCommentJsonPLItemList.clear();
					}
					sendMoreJsonRequest();
				} else if (mCommentHeader == null) {
					sendFirstPageJsonRequest();
				} else {//已加载到最后一页
					showToast("已加载到最后一页");
				}
			}
		}
	}

	private void sendMoreJsonRequest() {
		if (!mJsonDataRequesting && mCommentHeader != null) {
			// The next value must parse as an integer page number.
			moreRequest = CommentRequests.createMoreRequest(mOpid, Integer.parseInt(mCommentHeader.getNext()));
			moreRequest.setListener(this);
			NetworkManager.getInstance().submit(moreRequest);
			mJsonDataRequesting = true;
		}
	}

	/**
	 * Comment input popup for replies and new floors. The flags choose how the send handler builds
	 * the local comment.
	 */
	public void showCommentView(boolean mNewTopic, boolean mCommentChildClick) {//评论输入界面
		this.mNewTopic = mNewTopic;
		this.mCommentChildClick = mCommentChildClick;
		// Built once and reused; only the hint and flags change between calls.
		if (mInputPop == null) {
			mInputPop = new PopupWindow(this);

			View view = getLayoutInflater().inflate(R.layout.bbs_pop_window, null);

			mCommentInput = (EditText) view.findViewById(R.id.comment_edt);
			commentBtn = (Button) view.findViewById(R.id.comment_send);
			commentBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);

			mBbsMenuGroupLL = (LinearLayout) view.findViewById(R.id.bbs_menu_group);
			mMenuJianpanIV = (ImageView) view.findViewById(R.id.menu_jianpan_iv);
			mMenuAddIV = (ImageView) view.findViewById(R.id.menu_add_iv);
			mMenuBiaoqingIV = (ImageView) view.findViewById(R.id.menu_biaoqing_iv);


			// Points mAddToolLL at the popup's panel. From here on, every handler that uses
			// mAddToolLL, including the activity's touch and close listeners, works on the popup's
			// panel.
			mAddToolLL = (LinearLayout) view.findViewById(R.id.add_tool_ll);

			mPhraseListLL = (LinearLayout) view.findViewById(R.id.phrase_list_ll);
			phrase1 = (TextView) view.findViewById(R.id.phrase_1);
			phrase2 = (TextView) view.findViewById(R.id.phrase_2);
			phrase3 = (TextView) view.findViewById(R.id.phrase_3);
			phrase4 = (TextView) view.findViewById(R.id.phrase_4);
			phrase5 = (TextView) view.findViewById(R.id.phrase_5);

			View.OnClickListener onClickListener = new View.OnClickListener() {
				@SensorsDataInstrumented
				@Override
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					switch (v.getId()) {
						case R.id.comment_send:
							String content = mCommentInput.getText().toString();

							String deviceId = AppSettings.getInstance().getDeviceId();
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String current_time = df.format(new Date(System.currentTimeMillis()));
							String name = "";
							// Display name for the local copy: the nickname, or the user name with
							// its last three characters replaced by *** through String.replace, so
							// every occurrence of that sequence is masked. Guests get the last
							// four device id characters, abcd1234 giving (1234), and ids of three
							// characters or fewer get 0000.
							if (UserManager.getInstance().isLogin()) {
								name = UserManager.getInstance().getNickName();

								if ("".equals(name)) {
									name = UserManager.getInstance().getUserName();
									name = name.replace(name.subSequence(name.length() - 3,
											name.length()), "***");
								}

							} else {
								if (deviceId != null && deviceId.length() > 3) {
									name = "android股友(" + deviceId.substring(deviceId.length() - 4) + ")";
								} else {
									name = "android股友(0000)";
								}

							}
							List<JsonPLItem.UtilsItem> mSubCommentList = new ArrayList<>();
							if (NewsDetailActivity.this.mNewTopic) {//楼层
								Functions.statisticsUserAction(mOpid, 1137);
								mLocalNewInsertJsonItem = new JsonPLItem("", name, content, current_time, "0", deviceId, "1", mSubCommentList);
							} else if (!NewsDetailActivity.this.mCommentChildClick) {
								Functions.statisticsUserAction(mOpid, 1138);
								// A floor reply quotes the floor's remarks followed by the floor
								// itself.
								mSubCommentList.addAll(mClickCommentItem.getRemarks());
								mSubCommentList.add(new JsonPLItem.UtilsItem(mClickCommentItem.getId(), mClickCommentItem.getIp(),
										mClickCommentItem.getContent(), mClickCommentItem.getOtime(),
										mClickCommentItem.getGood(), mClickCommentItem.getMac(), mClickCommentItem.getFloor()));//本级评论
								// Floor of the new reply: the clicked floor plus one, so floor 5
								// gives 6. With no floor it is the quote size plus one: 3 remarks
								// plus the clicked comment make 4, giving 5.
								String floor = TextUtils.isEmpty(mClickCommentItem.getFloor()) ? String.valueOf((mSubCommentList.size() + 1)) : String
										.valueOf(Integer.valueOf(mClickCommentItem.getFloor()) + 1);//楼层
								mLocalNewInsertJsonItem = new JsonPLItem("", name, content, current_time, "0", deviceId, floor, mSubCommentList);

							} else {//孙嵌套
 								Functions.statisticsUserAction(mOpid, 1138);
								String floor;
								// A sub-reply quotes the siblings up to and including the tapped
								// one: tapped index 2 copies items 0 to 2 and, without a floor
								// value, gets floor 4. If the tapped item is not in the list,
								// indexOf gives -1 and nothing is copied. Without a sibling list
								// only the tapped item is quoted, as floor 1, and the new reply is
								// floor 2.
								if (mSubCommentsList != null && mSubCommentsList.size() > 0) {
									int end = mSubCommentsList.indexOf(mClickCommentChildItem);
									for (int index = 0; index <= end; index++) {
										mSubCommentList.add(mSubCommentsList.get(index));
									}
									floor = TextUtils.isEmpty(mClickCommentChildItem.getFloor()) ? String.valueOf(mSubCommentList.size() + 1) : String.valueOf(Integer.valueOf(mClickCommentChildItem.getFloor()) + 1);
								} else {
									mSubCommentList.add(new JsonPLItem.UtilsItem(mClickCommentChildItem.getId(), mClickCommentChildItem.getIp(),
											mClickCommentChildItem.getContent(), mClickCommentChildItem
											.getOtime(), mClickCommentChildItem.getGood(), mClickCommentChildItem.getMac(),
											"1"));
									floor = "2";
								}
								mLocalNewInsertJsonItem = new JsonPLItem("", name, content,
										current_time, "0", deviceId, floor, mSubCommentList);
							}

							// Empty text only shows the tip and sends nothing. The local copy
							// built above is replaced on the next send.
							if (TextUtils.isEmpty(content)) {
								Toast.makeText(NewsDetailActivity.this, R.string.msg_comment_tips, Toast.LENGTH_SHORT).show();
							} else {
								sendCommentRequest(mClickCommentId, content, mOpid);
							}
							break;
						case R.id.menu_jianpan_iv://切换到键盘
							setBbsMenuGroupStatus(2);
							break;
						case R.id.menu_add_iv://切换到常用语
 						    setBbsMenuGroupStatus(3);
							break;
						case R.id.menu_biaoqing_iv://切换到表情
 						    Functions.statisticsUserAction("", 20089);
							setBbsMenuGroupStatus(4);
							break;
						case R.id.phrase_1:
						case R.id.phrase_2:
						case R.id.phrase_3:
						case R.id.phrase_4:
						case R.id.phrase_5:
 						    Functions.statisticsUserAction(mOpid, 20077);
							addPhrase(mCommentInput, v);
							break;
					}
				}
			};

			mOnFaceOprateListener = new SelectFaceHelper.FaceOperateListener() {
				@Override
				public void onFaceSelected(SpannableString spanEmojiStr) {
					if (null != spanEmojiStr) {
						System.out.println("spanEmojiStr = " + spanEmojiStr);
						String msgStr = FaceTextConverter
								.toEmojiText(spanEmojiStr, NewsDetailActivity.this);
						System.out.println("msgStr = " + msgStr);
						int index = mCommentInput.getSelectionStart();// 获取光标所在位置
						Editable edit = mCommentInput.getEditableText();// 获取EditText的文字
						// The emoji text is inserted at the cursor. A cursor at or past the end
						// appends: with text length 3 and cursor 3, it appends.
						if (index < 0 || index >= edit.length()) {
							edit.append(msgStr);
						} else {
							edit.insert(index, msgStr);// 光标所在位置插入文字
						}
					}
				}

				@Override
				public void onBackspace() {
					GUHDetailBZTJ.backspace(mCommentInput);
				}
			};

			commentBtn.setOnClickListener(onClickListener);
			mMenuJianpanIV.setOnClickListener(onClickListener);
			mMenuAddIV.setOnClickListener(onClickListener);
			mMenuBiaoqingIV.setOnClickListener(onClickListener);

			phrase1.setOnClickListener(onClickListener);
			phrase2.setOnClickListener(onClickListener);
			phrase3.setOnClickListener(onClickListener);
			phrase4.setOnClickListener(onClickListener);
			phrase5.setOnClickListener(onClickListener);

			mCommentInput.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// Touching the editor switches the popup back to keyboard mode.
							setBbsMenuGroupStatus(2);
							break;
					}
					return false;
				}
			});

			mCommentInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int
						before, int count) {

					// The send button styling follows whether the editor has any character at all,
					// spaces included.
					if (s != null && s.length() > 0) {
						commentBtn.setTextColor(getResources().getColor(R.color.comment_send_wordcolor_nothing));
						commentBtn.setBackgroundResource(R.drawable.bbs_exist_comment_btn_bg);
					} else {
						commentBtn.setTextColor(getResources().getColor(R.color.comment_send_wordcolor_something));
						commentBtn.setBackgroundResource(R.drawable.bbs_no_comment_btn_bg);
					}

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			mInputPop.setAnimationStyle(R.style.AnimPopwindow);
			mInputPop.setContentView(view);
			mInputPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			mInputPop.setWidth(AppSettings.getInstance().getScreenWidth());
			// Focusable so the popup's editor receives the keyboard, and ADJUST_RESIZE so the
			// window shrinks above it.
			mInputPop.setBackgroundDrawable(new ColorDrawable());
			mInputPop.setFocusable(true);
			mInputPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			mInputPop.setOnDismissListener(new PopupWindow.OnDismissListener() {// 弹出消失
				@Override
				public void onDismiss() {
					System.out.println("mInputPop Dismiss");
					// Dismissing resets the popup to status 1 (panels closed, keyboard hidden) and
					// removes the shade.
					setBbsMenuGroupStatus(1);
					shade.setVisibility(View.GONE);
				}
			});

		}
		if (!mNewTopic) {
			String userName = "";
			// For replies the hint names the target, using the sub-reply when one was tapped and
			// otherwise the floor. Its getIp value supplies the name.
			if (mCommentChildClick && mClickCommentChildItem != null) {
				userName = mClickCommentChildItem.getIp();
 			} else if (mClickCommentItem != null) {
				userName = mClickCommentItem.getIp();
 			}
			mCommentInput.setHint("回复 " + userName + ":");
		}

 		mCommentInput.requestFocus();
		View rootView = getWindow().getDecorView();
		mInputPop.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		shade.setVisibility(View.VISIBLE);

		// After 150 ms the handler switches to keyboard mode, once the popup has been shown.
		mHandler.sendEmptyMessageDelayed(SHOW_JIANPAN, 150);

	}

	/**
	 * Builds a one-element list holding a map of data and header (service 116) and sends it as a
	 * 3005 packet: leading byte 3, then the JSON. Guests send token 0 at once; logged-in users
	 * wait for a token refresh and use the current token.
	 */
	public void sendCommentRequest(final String opid, final String content, final String code) {
		final Gson mGsonBuilder = new GsonBuilder().enableComplexMapKeySerialization().create();

		if (!UserManager.getInstance().isLogin()) {
			// LinkedHashMap keeps data ahead of header in the JSON output.
			Map s = new LinkedHashMap<>();
 			s.put("data", new CommentBodyField(String.valueOf(2), AppSettings.getInstance().getDeviceId(), UserManager.getInstance()
					.getUserName(), UserManager.getInstance().getNickName(), opid, content, "0", code, ""));
			s.put("header", new HeaderField(116, AppSettings.getInstance().getHeaderKey()));
			List<Map<String, FieldBase>> mList = new ArrayList<>(1);
			mList.add(s);

			Type mType = new TypeToken<ArrayList<Map<String, FieldBase>>>() {
 			}.getType();

			String jsonStr = mGsonBuilder.toJson(mList);
			PacketWriter mPacketWriter = new PacketWriter(3005);
			mPacketWriter.setTag("PROTOCOL_3005 发表评论");
			byte[] head = new byte[1];
			head[0] = (byte) 3;

 			mPacketWriter.writeByte(head[0]);
			mPacketWriter.addBytes(jsonStr.getBytes());
			mCommentRequest = new ProtocolPacket(mPacketWriter);
			mCommentRequest.setListener(NewsDetailActivity.this);
			mCommentRequest.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
			NetworkManager.getInstance().submit(mCommentRequest);
			hideCommentView();

 		} else {
			// The request is built only inside the callback, so nothing is sent or hidden until
			// the token refresh reports back.
			TokenManager.getInstance().requestToken(new TokenManager.TokenListener() {
				@Override
				public void tokenChanged(String token) {
					Map s = new LinkedHashMap<>();
 					s.put("data", new CommentBodyField(String.valueOf(2), AppSettings.getInstance().getDeviceId(), UserManager.getInstance()
							.getUserName(), UserManager.getInstance().getNickName(), opid, content, UserManager.getInstance().getToken(), code, ""));
					s.put("header", new HeaderField(116, AppSettings.getInstance().getHeaderKey()));
					List<Map<String, FieldBase>> mList = new ArrayList<Map<String, FieldBase>>(1);
					mList.add(s);

					Type mType = new TypeToken<ArrayList<Map<String, FieldBase>>>() {
 					}.getType();

					String jsonStr = mGsonBuilder.toJson(mList);
					PacketWriter mPacketWriter = new PacketWriter(3005);
					mPacketWriter.setTag("PROTOCOL_3005 发表评论");
					byte[] head = new byte[1];
					head[0] = (byte) 3;
  					mPacketWriter.writeByte(head[0]);
					mPacketWriter.addBytes(jsonStr.getBytes());
					mCommentRequest = new ProtocolPacket(mPacketWriter);
					mCommentRequest.setListener(NewsDetailActivity.this);
					mCommentRequest.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
					NetworkManager.getInstance().submit(mCommentRequest);
 					hideCommentView();
				}
			});
		}

	}

	public void hideCommentView() {
		if (mInputPop != null) {
			mInputPop.dismiss();
		}
	}

	/**
	 * Sends a zan for opid. The ZanTag carries opid and liked so the service 114, headerType 3
	 * response can record and refresh it; guests send token 0, logged-in users wait for a fresh
	 * token.
	 */
	public void sendDianZanRequest(final String opid, final boolean liked, final JsonPLItem clickItem, final JsonPLItem.UtilsItem childItem) {
		if (!UserManager.getInstance().isLogin()) {//未登录
			mZanRequest = CommentRequests.createZanRequest(opid, "0");
			CommentRequests.ZanTag mZanTag = new CommentRequests.ZanTag();
			mZanTag.liked = liked;
			mZanTag.opid = opid;

			mZanRequest.setTag(mZanTag);
			mZanRequest.setListener(NewsDetailActivity.this);
			NetworkManager.getInstance().submit(mZanRequest);
		} else {
			TokenManager.getInstance().requestToken(new TokenManager.TokenListener() {
				@Override
				public void tokenChanged(String token) {
					mZanRequest = CommentRequests.createZanRequest(opid, UserManager.getInstance().getToken());
					CommentRequests.ZanTag mZanTag = new CommentRequests.ZanTag();
					mZanTag.liked = liked;
					mZanTag.opid = opid;

					mZanRequest.setTag(mZanTag);
					mZanRequest.setListener(NewsDetailActivity.this);
					NetworkManager.getInstance().submit(mZanRequest);
				}
			});

		}

	}

	private PopupMenu popupMenu;
	private View read_header_ll;
	String source;
	String summary;
	HttpRequest2 relatedReadingRequest;

	private View more_btn;
	private int currentPosition = 0;
	private Vector<String> correlationStock = new Vector<String>();
	private LoadAndRefreshView mRefreshView;


	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// Public share address built from mNewsId, used by the news share buttons.
		String shareUrl = String.format(NetworkConfig.NEWS_SHARE_URL, mNewsId);//h5地址

		int id = v.getId();
		switch (id) {
			case R.id.biaoqing:
				// The face button needs a login and a phone number. It then hides the keyboard,
				// builds the face helper on the current mAddToolLL once, and shows the panel after
				// 200 ms.
				if (!UserManager.getInstance().isLogin()) {
					Intent intent = new Intent(NewsDetailActivity.this, LoginMainScreen.class);
					intent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
					startActivity(intent);
					return;
				}
				if (TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())) {
					new BBSRealNameDialog(this).show();
					return;
				}
				Functions.statisticsUserAction("", 20089);
				showSoftInput(false, write_comment_edt);
				if (mFaceHelper1 == null) {
					mFaceHelper1 = new SelectFaceHelper(this, mAddToolLL);
					mFaceHelper1.setFaceOpreateListener(new SelectFaceHelper.FaceOperateListener() {
						@Override
						public void onFaceSelected(SpannableString spanEmojiStr) {
							if (null != spanEmojiStr) {
								String msgStr = FaceTextConverter
										.toEmojiText(spanEmojiStr, NewsDetailActivity.this);
								int index = write_comment_edt.getSelectionStart();// 获取光标所在位置
								Editable edit = write_comment_edt.getEditableText();
								if (index < 0 || index >= edit.length()) {
									edit.append(msgStr);
								} else {
									edit.insert(index, msgStr);// 光标所在位置插入文字
								}
							}
						}

						@Override
						public void onBackspace() {
							// 模拟软键盘删除键
							KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
									KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
							write_comment_edt.dispatchKeyEvent(event);
						}
					});
				}
				mHandler.sendEmptyMessageDelayed(SHOW_BIAOQING, 200);
				break;
			case R.id.shareBtn:
				// Friend-circle shares through the browser jump with default title and summary
				// fallbacks; news mode opens the share menu.
				if(isFriendCircle) {
					Functions.statisticsUserAction("", 21141);
					shareUrl(!TextUtils.isEmpty(mNewsTitle)?mNewsTitle:getResources().getString(R.string.hyq_share_title_default), TextUtils.isEmpty(summary)?getResources().getString(R.string.hyq_share_summary_default):summary, getDetailUrl(), mLogo);
				}else {
					popupMenu.open();
				}
				break;
			case R.id.favoriteBtn:
				if (!isCollected) {
					String author;
					if(isFriendCircle){
						// Friend-circle favorites name the author's display name, or the raw
						// author when none is known; news favorites use the source.
						String userName = UserInfo.getInstance().getName(mAuthor);
						if(TextUtils.isEmpty(userName)){
							userName = mAuthor;
						}
						author = userName;
					}else {
						author = mSource;
					}
					// A video cover is stored as its thumbnail, so v.mp4 becomes v.jpg@!thumb. The
					// images list itself is changed in place.
					if(images != null && images.size() > 0 && !TextUtils.isEmpty(images.get(0)) && (images.get(0).endsWith(".mp4")||images.get(0).endsWith(".mov"))) {
						images.set(0, images.get(0).replace(".mp4", ".jpg@!thumb").replace(".mov", ".jpg@!thumb"));
					}
					MyFavoriteManager.getInstance().addToArticleFavorite(this, mNewsId, mNewsTitle, mNewsUrl, author, dateTime, images, "", new MyFavoriteManager.Callback() {
						@Override
						public void callbackSuc(String ids, String id) {
							isCollected = true;
							favoriteimg.setImageResource(R.drawable.favorite_pl2);
							collectedId = id;
						}
						@Override
						public void callbackErr() {

						}
					});

				} else {
					if (!TextUtils.isEmpty(collectedId)) {
						List<String> idss = new ArrayList<>();
						idss.add(collectedId);
						MyFavoriteManager.getInstance().cancleArticleFavorite(this, idss, new MyFavoriteManager.Callback() {
							@Override
							public void callbackSuc(String s, String s1) {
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
			case R.id.shareWeixing:
			case R.id.shareWeixingNews:
				Functions.statisticsUserAction(mNewsId, 1331);
				// The share text falls back to the title when the summary is null or empty.
				String text = (summary != null && !summary.isEmpty())?summary:mNewsTitle;
				System.out.println("shareUrl = " + shareUrl);
				ShareUtil.getInstance(this).sendWebPage(mNewsTitle, NetworkConfig.SHARE_IMAGE_URL, text, shareUrl, false);
				if (popupMenu.isShow()) {
					popupMenu.close();
				}
				break;
			case R.id.sharePengyou:
			case R.id.sharePengyouNews:
				Functions.statisticsUserAction(mNewsId, 1332);
				String text1 = (summary != null && !summary.isEmpty())?summary:mNewsTitle;
				ShareUtil.getInstance(this).sendWebPage(mNewsTitle, NetworkConfig.SHARE_IMAGE_URL, text1, shareUrl, true);
				if (popupMenu.isShow()) {
					popupMenu.close();
				}
				break;
			case R.id.shareWeiBo:
			case R.id.shareWeiBoNews:
				Functions.statisticsUserAction(mNewsId, 1333);
				ShareUtil.getInstance(this).shareMessage(mNewsTitle + "\n" + shareUrl, null);
				if (popupMenu.isShow()) {
					popupMenu.close();
				}
				break;
			case R.id.share_huixin:
			case R.id.share_huixin_news:
				String text3 = (summary != null && !summary.isEmpty())?summary:mNewsTitle;
				ShareUtil.getInstance(this).shareNewsToHuixin(mNewsTitle, NetworkConfig.SHARE_IMAGE_URL, text3, shareUrl);
				if (popupMenu.isShow()) {
					popupMenu.close();
				}
				break;
			case R.id.share_huixin_friend_circle:
			case R.id.share_huixin_friend_circle_news:
				String text4 = (summary != null && !summary.isEmpty())?summary:mNewsTitle;
				ShareUtil.getInstance(this).shareNewsToHuixinPengyouquan(mNewsTitle, NetworkConfig.SHARE_IMAGE_URL, text4, shareUrl);
				if (popupMenu.isShow()) {
					popupMenu.close();
				}
				break;

			case R.id.cancelView:
				popupMenu.close();
				break;
			case R.id.ss_fontSize:
				// Each size button clears the others, selects itself, stores the level and applies
				// it to the web view at once.
				mDefaultSize = FONT_SMALL_SMALL;
				resetFontButton();
				v.setSelected(true);
				MarketDataBase.getInstance().putInt("NewsFontSize", mDefaultSize);
				MarketDataBase.getInstance().closeResources();
				resetFontSize();
				break;
			case R.id.s_fontSize:
				mDefaultSize = FONT_SMALL;
				resetFontButton();
				v.setSelected(true);
				MarketDataBase.getInstance().putInt("NewsFontSize", mDefaultSize);
				MarketDataBase.getInstance().closeResources();
				resetFontSize();
				break;
			case R.id.m_fontSize:
				mDefaultSize = FONT_MIDDLE;
				resetFontButton();
				v.setSelected(true);
				MarketDataBase.getInstance().putInt("NewsFontSize", mDefaultSize);
				MarketDataBase.getInstance().closeResources();
				resetFontSize();
				break;
			case R.id.interested:
				if (!UserManager.getInstance().isLogin()) {
					startActivity(new Intent(this, LoginMainScreen.class));
				}else {
					// Tapping the active reaction clears it (type 0); tapping the other one
					// switches to it. Guests are sent to login instead.
					if(interestedType == 1){
						setInterested(0);
					}else {
						setInterested(1);
					}
				}
				break;
			case R.id.not_interested:
				if (!UserManager.getInstance().isLogin()) {
					startActivity(new Intent(this, LoginMainScreen.class));
				}else {
					if(interestedType == 2){
						setInterested(0);
					}else {
						setInterested(2);
					}
				}
				break;
			case R.id.font_submit:
				fontPopupMenu.close();
				Functions.statisticsUserAction("", 1335);
				break;
			case R.id.l_fontSize:
				mDefaultSize = FONT_BIG;
				resetFontButton();
				v.setSelected(true);
				MarketDataBase.getInstance().putInt("NewsFontSize", mDefaultSize);
				MarketDataBase.getInstance().closeResources();
				resetFontSize();
				break;
			case R.id.ll_fontSize:
				mDefaultSize = FONT_BIG_BIG;
				resetFontButton();
				v.setSelected(true);
				MarketDataBase.getInstance().putInt("NewsFontSize", mDefaultSize);
				// Like the other sizes, this branch closes the database resources after writing.
				MarketDataBase.getInstance().closeResources();
				resetFontSize();
				break;
			case R.id.more_btn:
				if (correlationStock.size() > 0) {
					Functions.statisticsUserAction("", 1334);
					Intent intent = new Intent(this, CorrelationStockScreen.class);
					intent.putExtra("data", correlationStock);
					startActivity(intent);
				}
				break;
			case R.id.comment:
				if (mCommentListView != null) {
					Functions.statisticsUserAction("", 20088);
					// The jump to the last row is repeated after 20 and 250 ms, so it still ends
					// at the bottom if the list's layout changes in between, for example as the
					// web header resizes.
					onclickconmmentScrollTime = System.currentTimeMillis();
					mCommentListView.setSelection(mCommentListView.getCount());
					mCommentListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mCommentListView.setSelection(mCommentListView.getCount());
						}
					}, 20);
					mCommentListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mCommentListView.setSelection(mCommentListView.getCount());
						}
					}, 250);

				}
				break;

			case R.id.write_comment_btn:
				// Empty text is refused. Friend-circle posts through the PYQ service; news mode
				// needs mOpid, uses the stock or else the title as code, and keeps a local copy of
				// the new floor for insertion on success.
				if (TextUtils.isEmpty(write_comment_edt.getText())) {
					showShortToast("评论内容不能为空!");
					return;
				}
				String content = write_comment_edt.getText().toString();

				if(isFriendCircle){
					reqCommentPost(content);
					commentPopupMenu.close();
				}else {
					if (!TextUtils.isEmpty(mOpid)) {
						String code = TextUtils.isEmpty(stock) ? mTitleName : stock; //为空传入标题，
						List<JsonPLItem.UtilsItem> mSubCommentList = new ArrayList<>();
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String current_time = df.format(new Date(System.currentTimeMillis()));
						String name = "";
						String deviceId = AppSettings.getInstance().getDeviceId();
						if (UserManager.getInstance().isLogin()) {
							name = UserManager.getInstance().getNickName();
							if ("".equals(name)) {
								name = UserManager.getInstance().getUserName();
								name = name.replace(name.subSequence(name.length() - 3,
										name.length()), "***");
							}
						} else {
							if (deviceId != null && deviceId.length() > 3) {
								name = "android股友(" + deviceId.substring(deviceId.length() - 4) + ")";
							} else {
								name = "android股友(0000)";
							}

						}
						mLocalNewInsertJsonItem = new JsonPLItem("", name, content, current_time, "0", deviceId, "1", mSubCommentList);
						sendCommentRequest(mOpid, content, code);
						commentPopupMenu.close();
					} else {
						showShortToast("发表评论异常,请稍后重试!");
					}
 				}
				break;

			case R.id.writeComment:
				// Writing a comment needs a login and a phone number; otherwise the login screen
				// or the real-name dialog opens.
				if (!UserManager.getInstance().isLogin()) {
					Intent intent = new Intent(NewsDetailActivity.this, LoginMainScreen.class);
					intent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
					startActivity(intent);
					return;
				}
				if (TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())) {
					new BBSRealNameDialog(this).show();
					return;
				}
				commentPopupMenu.open();
				showSoftInput(true, write_comment_edt);
				if(isFriendCircle){
					Functions.statisticsUserAction("", 21139);
					isCommentReply = false;
				}else {
					Functions.statisticsUserAction("", 20087);
				}
				break;
			case R.id.zanBtn:
				// The zan button acts only in friend-circle mode, where initData makes it visible.
				if(isFriendCircle){
					Functions.statisticsUserAction("", 21140);
					requestPYQZan(mNewsId);
				}
				break;

		}
	}

	/**
	 * Appends the author (empty when none) and the post id to the configured base, so an empty
	 * author and id 7 give base followed by &un=&postId=7.
	 */
	private String getSimpleDetailUrl(){
		return LeftMenuConfigManager.getInstace().getSimpleDetailUrl() + "&un=" + (!TextUtils.isEmpty(mAuthor) ? mAuthor : "") + "&postId=" + mNewsId;
	}

	private String getDetailUrl(){
		return LeftMenuConfigManager.getInstace().getDetailUrl() + "&un=" + (!TextUtils.isEmpty(mAuthor) ? mAuthor : "") + "&postId=" + mNewsId;
	}

	/**
	 * Builds a browser jump string for sharing. Replacing + with %20 keeps spaces readable: a
	 * title of a b becomes a%20b instead of a+b.
	 */
	public void shareUrl(String title, String text, String url, String icon) {
		String strGoto;
		try {
			// The browser jump string is built with format; title, text and url are URL-encoded
			// (spaces in title and text as %20), the icon goes in raw. If UTF-8 encoding were
			// unavailable the raw values are used.
			strGoto = String.format("dzh_browser_url&goto=0&screen=143&title=%s&text=%s&url=%s&icon=%s&kind=%d&showBottom=1",
					URLEncoder.encode(title, "UTF-8").replace("+", "%20"), URLEncoder.encode(text, "UTF-8").replace("+", "%20"), URLEncoder.encode(url, "UTF-8"), icon,
					55);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			strGoto = String.format("dzh_browser_url&goto=0&screen=143&title=%s&text=%s&url=%s&icon=%s&kind=%d&showBottom=1",
					title, text, url, icon,
					55);
		}
		LinkageJumpUtil.gotoPageAdv(strGoto, this, "", null);
	}

	/**
	 * Reloads only the article page; comments are not requested again.
	 */
	public void refresh() {
		if (mContentWeb != null) {
			mContentWeb.reload();
		}
	}

 	View s_fontSize, m_fontSize, l_fontSize, ll_fontSize, ss_fontSize;

	/**
	 * Leaves every size button unselected, so that only the caller's button ends up selected.
	 */
	private void resetFontButton() {
		ss_fontSize.setSelected(false);
		s_fontSize.setSelected(false);
		m_fontSize.setSelected(false);
		l_fontSize.setSelected(false);
		ll_fontSize.setSelected(false);
	}

	/**
	 * A level outside 0 to 4 leaves the current text size unchanged.
	 */
	public void resetFontSize() {
		if (mDefaultSize == FONT_SMALL_SMALL) {
			mContentWeb.getWebViewParams().getWebSettings().setTextSize(WebSettings.TextSize.SMALLEST);
		} else if (mDefaultSize == FONT_SMALL) {
			mContentWeb.getWebViewParams().getWebSettings().setTextSize(WebSettings.TextSize.SMALLER);
		} else if (mDefaultSize == FONT_MIDDLE) {
			mContentWeb.getWebViewParams().getWebSettings().setTextSize(WebSettings.TextSize.NORMAL);
		} else if (mDefaultSize == FONT_BIG) {
			mContentWeb.getWebViewParams().getWebSettings().setTextSize(WebSettings.TextSize.LARGER);
		} else if (mDefaultSize == FONT_BIG_BIG) {
			mContentWeb.getWebViewParams().getWebSettings().setTextSize(WebSettings.TextSize.LARGEST);
		}
	}

	public void setIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public int getIndex() {
		return currentIndex;
	}

	/**
	 * Login prompt: type 1 asks to log in before speaking, type 2 before giving a zan, and any
	 * other type keeps the layout's text. Login opens the login screen and both buttons close the
	 * dialog.
	 */
	public void createGUHLoginDialog(Context context, int type) {

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_guh_login, null);
		TextView text = (TextView)view.findViewById(R.id.text);
		if(type == 1){
			text.setText("尊敬的用户需要登录后才能发言哦！");
		}else if(type == 2){
			text.setText("尊敬的用户需要登录后才能点赞哦！");
		}

		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button login = (Button) view.findViewById(R.id.login);
		final View.OnClickListener onClickListener = new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				switch (v.getId()) {
					case R.id.cancel:
						mGUHLogindialog.cancel();
						break;
					case R.id.login:
 						Intent intent = new Intent(NewsDetailActivity.this, LoginMainScreen.class);
						intent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
						startActivity(intent);
						mGUHLogindialog.cancel();
						break;
				}
			}
		};
		cancel.setOnClickListener(onClickListener);
		login.setOnClickListener(onClickListener);

  		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_dialog_Transparent));
		builder.setView(view);
		mGUHLogindialog = builder.create();
		mGUHLogindialog.show();
	}

	/**
	 * Review notice dialog. Its button stores first_comment_cuccess as 1 before closing, so the
	 * notice does not appear again.
	 */
	public void createGUHCommentSuccessDialog(Context context, String message) {

  		View view = LayoutInflater.from(context).inflate(R.layout.dialog_guh_comment_success, null);
		TextView text = (TextView)view.findViewById(R.id.text);
		text.setText(message);
		Button cancel = (Button) view.findViewById(R.id.cancel);

		final View.OnClickListener onClickListener = new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				MarketDataBase.getInstance().putInt("first_comment_cuccess", 1);
				MarketDataBase.getInstance().closeResources();
				mGUHCommentSuccessDialog.cancel();
			}
		};
		cancel.setOnClickListener(onClickListener);

		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_dialog_Transparent));
		builder.setView(view);

		mGUHCommentSuccessDialog = builder.create();
		mGUHCommentSuccessDialog.show();
	}

	/**
	 * Shows the review notice only while first_comment_cuccess still holds its default of 0.
	 */
	public void showGUHCommentSuccessDialog(String message) {
		MarketDataBase mMarketDataBase = MarketDataBase.getInstance();
		int first_comment_cuccess = mMarketDataBase.getIntOrDefault("first_comment_cuccess", 0);
		mMarketDataBase.closeResources();
		if (first_comment_cuccess == 0) {
			createGUHCommentSuccessDialog(this, message);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_BBS_COMMENT_ACTIVITY:
					System.out.println("requestCode == REQUEST_CODE_BBS_COMMENT_ACTIVITY");
					if (intent != null) {
						String content = intent.getStringExtra("send_text");
						System.out.println("content = " + content);
 						String deviceId = AppSettings.getInstance().getDeviceId();
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String current_time = df.format(new Date(System.currentTimeMillis()));
						String name = "";
						if (UserManager.getInstance().isLogin()) {
							name = UserManager.getInstance().getNickName();

							if ("".equals(name)) {
								name = UserManager.getInstance().getUserName();
								name = name.replace(name.subSequence(name.length() - 3,
										name.length()), "***");
							}

						} else {
							if (deviceId != null && deviceId.length() > 3) {
								name = "android股友(" + deviceId.substring(deviceId.length() - 4) + ")";
							} else {
								name = "android股友(0000)";
							}

						}
						List<JsonPLItem.UtilsItem> mSubCommentList = new ArrayList<>();
 						Functions.statisticsUserAction(mOpid, 1137);
						mLocalNewInsertJsonItem = new JsonPLItem("", name, content, current_time, "0", deviceId, "1", mSubCommentList);
						mClickCommentId = "";
						sendCommentRequest(mClickCommentId, content, mOpid);
					}
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Switches the popup between 1 closed, 2 keyboard, 3 phrases and 4 faces. Every status except
	 * 1 needs a login and a phone number, and otherwise opens the login screen or the real-name
	 * dialog.
	 */
	public void setBbsMenuGroupStatus(int status) {
		System.out.println("setBbsMenuGroupStatus type = " + status);

		if(status != 1) {
			if (!UserManager.getInstance().isLogin()) {
				Intent intent = new Intent(NewsDetailActivity.this, LoginMainScreen.class);
				intent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
				startActivity(intent);
				return;
			}
			else if (TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())) {
 				new BBSRealNameDialog(this).show();
				return;
			}
		}

		if(status == 1){
			showSoftInput(false, null);

			mPhraseListLL.setVisibility(View.GONE);
			mAddToolLL.setVisibility(View.GONE);

		}else if(status == 2){//显示键盘
			int isVisible = 0;
			// When the keyboard icon is showing, the menu group is hidden and shown again after
			// 100 ms, so it reappears once the keyboard is up.
			if (mMenuJianpanIV.getVisibility() == View.VISIBLE) {
				isVisible = 1;
				mBbsMenuGroupLL.setVisibility(View.GONE);
			}

			mPhraseListLL.setVisibility(View.GONE);
			mAddToolLL.setVisibility(View.GONE);

 			mMenuJianpanIV.setVisibility(View.GONE);
			mMenuAddIV.setVisibility(View.VISIBLE);

			showSoftInput(true, mCommentInput);

			if (isVisible == 1) {
				mHandler.sendEmptyMessageDelayed(SHOW_INPUT, 100);
			}

		}else if(status == 3){//常用语
			// The keyboard hides first and the phrase list appears 200 ms later.
			showSoftInput(false, mCommentInput);

			mAddToolLL.setVisibility(View.GONE);

			mMenuAddIV.setVisibility(View.GONE);
			mMenuJianpanIV.setVisibility(View.VISIBLE);

			mHandler.sendEmptyMessageDelayed(SHOW_PHRASE, 200);

		}else if(status == 4){//表情
			showSoftInput(false, mCommentInput);

			mPhraseListLL.setVisibility(View.GONE);

			//自动切换到表情界面
			if (mFaceHelper == null) {
				mFaceHelper = new SelectFaceHelper(this, mAddToolLL);
				mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
			}
			mAddToolLL.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * view must be non-null when flag is true. When hiding, a null view falls back to the window
	 * token. SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
	 */
	public void showSoftInput(Boolean flag, View view) {
		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(flag) {
			view.requestFocus();
			inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		}else {
			if (view == null) {
				// With no view, the keyboard is hidden from the activity window.
				inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			} else {
				inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}


	/**
	 * Inserts the tapped phrase's text at the editor's cursor.
	 */
	public void addPhrase(EditText commentInput, View phraseItem){
		String content = ((TextView)phraseItem).getText().toString();
		int index = commentInput.getSelectionStart();// 获取光标所在位置
		Editable edit = commentInput.getText();
		edit.insert(index, content);
   }

    public void getInterested() {
        getinterestedRequest = new HttpRequest2();
        // Reads the stored reaction for this article with the current token; the
        // getinterestedRequest branch of handleResponse maps the reply.
        String url = REQUEST_INTERRESTED + "?docid=" + mNewsId + "&token=" + TokenManager.getInstance().getToken();
        getinterestedRequest.setHost(url);
        getinterestedRequest.setListener(this);
        sendRequest(getinterestedRequest);
    }

    /**
     * Type 0 sends an empty reason, which is how a reaction is cleared. The reply's reason updates
     * the buttons.
     */
    public void setInterested(int type) {
        setinterestedRequest = new HttpRequest2();
        setinterestedRequest.setMethodPost();
        setinterestedRequest.setHost(REQUEST_INTERRESTED);
        setinterestedRequest.setUrl("application/json");
        JSONObject obj = new JSONObject();
        try {
            // 0 无评价 1 好看 2 不感兴趣
            obj.put("docid", mNewsId);
            obj.put("token", TokenManager.getInstance().getToken());
            obj.put("reason", getReasonByType(type));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String body = obj.toString();
        setinterestedRequest.setUserData(body.getBytes());

        setinterestedRequest.setListener(this);
        sendRequest(setinterestedRequest);
    }

    /**
     * Null or unknown text maps to 0, no reaction.
     */
    public int getTypeByReason(String resUlt) {
        if (HAOKAN.equals(resUlt)) {
            return 1;
        } else if (BUGANXINGQU.equals(resUlt)) {
            return 2;
        }
        return 0;
    }

    /**
     * Type 1 shows the selected icon, type 2 marks the feedback as received, and anything else
     * shows both buttons neutral.
     */
    public void updateInterestedUI() {
        switch (interestedType) {
            case 1:
                interested_iv.setImageResource(R.drawable.interested_s);
                interested_tv.setText("赞");
                not_interested_tv.setText(BUGANXINGQU);
                break;
            case 2:
                interested_iv.setImageResource(R.drawable.interested_n);
                interested_tv.setText(HAOKAN);
                not_interested_tv.setText("已收到反馈");
                break;
            default:// 不赞也不踩
                interested_iv.setImageResource(R.drawable.interested_n);
                interested_tv.setText(HAOKAN);
                not_interested_tv.setText(BUGANXINGQU);
                break;

        }
    }

	/**
	 * News mode only. The article id is appended to the configured base, and the
	 * relatedReadingRequest branch of handleResponse fills readList.
	 */
	public void getRelatedReadingList() {
 		if(isFriendCircle){
 			return;
		}
		relatedReadingRequest = new HttpRequest2();
 		String url = NetworkConfig.RELATED_READING_URL + "id=" + mNewsId;
		relatedReadingRequest.setHost(url);
		relatedReadingRequest.setListener(this);
		sendRequest(relatedReadingRequest);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Visible time is recorded each time the page is paused.
		addUserTime();
	}

	private void addUserTime() {
		// Time since mStartTime in milliseconds. Resuming at 10000 and pausing at 25000 records
		// 15000 under this news id; the start then resets so the time is not counted twice.
		long mCurrectTime = SystemClock.uptimeMillis() - mStartTime;//用户在当前界面的时间统计
		mStartTime = SystemClock.uptimeMillis();
		if (mCurrectTime > 0  && !TextUtils.isEmpty(mNewsId)) {
			AppSettings.getInstance().recordUserTime(20130, mNewsId, mCurrectTime);
		}
	}

	/**
	 * Marks the post as deleted. In friend-circle mode it also empties the comments, removes the
	 * footer, hides the middle and bottom areas and clears the header's share text.
	 */
	public void updateDeleteUrlPageUI(){
		isDeletePage = true;
		if(isFriendCircle){
			mFriendCommentList.clear();
			mFriendCommentListAdapter.setCommentData(mFriendCommentList);
			if (mCommentListView.getFooterViewsCount() == 1) {
				mCommentListView.removeFooterView(mBottomLayout);
			}
			pyq_middle_ll.setVisibility(View.GONE);
			bottom_menu.setVisibility(View.GONE);
			mDzhHeader.setRightText("");
		}
	}

	@Override
	public void changeLookFace(ColorScheme colorScheme) {
		super.changeLookFace(colorScheme);
		if(colorScheme != null){
			switch (colorScheme){
				case BLACK:
					if(mDzhHeader != null){
						mDzhHeader.changeLookFace(colorScheme);
						if(isDeletePage && isFriendCircle){
							mDzhHeader.setRightText("");
						}
					}
					break;
				case WHITE:
					if(mDzhHeader != null){
						mDzhHeader.changeLookFace(colorScheme);
						if(isDeletePage && isFriendCircle){
							mDzhHeader.setRightText("");
						}
					}
					break;
			}
		}
	}

	/**
	 * Inverse of getTypeByReason; unknown types give an empty reason, the same as 0.
	 */
	public String getReasonByType(int type) {
		String reason = "";
		switch (type) {
			case 0:
				reason = "";
				break;
			case 1:
				reason = HAOKAN;
				break;
			case 2:
				reason = BUGANXINGQU;
				break;
		}
		return reason;
	}

	/**
	 * Called from the page's script as PYQJs.getBodyHeight. JavaScript interface methods run off
	 * the UI thread, so view changes are posted with runOnUiThread.
	 */
	class PyqJsBridge {
		@JavascriptInterface
		public void getBodyHeight(final int height){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mContentWeb.scrollTo(0,0);
				}
			});
			// The CSS height is scaled by the display density: 600 at density 3.0 sets 1800 px. A
			// repeated height only scrolls the web view back to the top.
			if(lastWebHeight != height) {
				lastWebHeight = height;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContentWeb.getLayoutParams();
						lp.height = (int) (height * getResources().getDisplayMetrics().density);
						mContentWeb.setLayoutParams(lp);
					}
				});
			}
		}
	}
	/**
	 * Last height reported by the page; it starts at 0, so the first report always resizes.
	 */
	private int lastWebHeight;


	/**
	 * Debounced advert check posted from onScroll. While the advert header is on screen it checks
	 * the advert, reports it visible and records the view; otherwise it reports it hidden.
	 */
	private Runnable checkVisiabelRunnable = new Runnable() {
		@Override
		public void run() {
			if(isAdvert231Visiable()) {
				mAdvertView231.checkAdvert();
				SSPManager.getInstance().updateAdData(true, new int[]{231});
				mAdvertView231.statisticsUserAction();
			}else {
				SSPManager.getInstance().updateAdData(false, new int[]{231});
			}
		}
	};

	private Rect rect = new Rect();
}
