package com.android.dazhihui.ui.screen.stock;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.network.MarketDispatcher;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.PlateItem;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.PlateLinkageAdapter;
import com.android.dazhihui.ui.model.stock.adapter.StockChartMoreAdapter;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.callback.ResultCallback;
import com.android.dazhihui.ui.screen.presenter.stockgroup.StockGroupPresenter;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.CustomScrollView;
import com.android.dazhihui.ui.widget.DrawerController;
import com.android.dazhihui.ui.widget.EmojiInputView;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.HistoryMinChartView;
import com.android.dazhihui.ui.widget.IndexStockChartBottomWidget;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.StockLandTitle;
import com.android.dazhihui.ui.widget.StockLandView;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.TriangleView;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.ui.widget.dzhrefresh.StockRefreshViewPager;
import com.android.dazhihui.ui.widget.kchart.ExtraParamPopup;
import com.android.dazhihui.ui.widget.kchart.SetParamDialog;
import com.android.dazhihui.ui.widget.stockchart.FastDealMenu;
import com.android.dazhihui.ui.widget.stockchart.FastDealsView;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.ui.widget.stockchart.KChartPhaseStatsDetailLandView;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.StockDetailWindowUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.listener.StockUpdateListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

public class StockChartFragment extends BaseFragment implements View.OnClickListener,
		LoginListener, MarketDispatcher.MarketDispatchListener,
		ApproriatenessManager.ApproriatenessListener, ResultCallback,
		FragmentBBS.BBSListener,
		OfflineCapitalManager.OfflineCapitalListener,
		MinChartDetailSwitchView.DetailSwitchListener, StockChartPager.PagerListener,
		PullToRefreshBase.e {

	// 定时协议发送,通用
	public static final long MSG_LEVEL2_PERIOD = 3 * 1000;
	/**
	 * 1分钟
	 */
	public static final long MSG_2978_PERIOD = 1 * 60 * 1000;

	// 标志
	public static boolean newKeZhuanZhaiPanKou = true;
	public static boolean showNewStyle = true;
	public static final boolean xinSanBan = true;
	// 是否创业板
	public static final boolean chuangYeBan = true;

	/**
	 * Attribute values sent with the 2978 request. They are passed through as they are.
	 */
	public static final int[] ATTR_2978 = { 4128, 1073140515 };
	private static final int REQUEST_LIVEPOL_MSG = 130;
	private PopupMenu mTipsDelStockView;// 删除自选股tip
	protected int mLineCol;

	/**
	 * The drawable arrays are used in pairs: the black-style and white-style variants must keep
	 * the same length and order so that an index picks the same action in either skin.
	 */
	public static final int[] LINE_DRAWABLE_IDS = { R.drawable.stockchart_popmenu_buy,
			R.drawable.stockchart_popmenu_sell, R.drawable.stockchart_popmenu_captial_blackstyle};

	/**
	 * Seven entries; the last one differs between the black and white variants and is the only
	 * style-dependent icon in the margin menu.
	 */
	public static final int[] LINE_DRAWABLE_IDS_MARGIN = {
		R.drawable.stockchart_popmenu_buy_margin,
		R.drawable.stockchart_popmenu_buy,
		R.drawable.stockchart_popmenu_sell_margin,
		R.drawable.stockchart_popmenu_sell,
		R.drawable.stockchart_popmenu_buy_margin1,
		R.drawable.stockchart_popmenu_sell_margin1,
		R.drawable.stockchart_popmenu_repeal_blackstyle
		};

	public static final int[] LINE_DRAWABLE_IDS_WHITE = { R.drawable.stockchart_popmenu_buy,
			R.drawable.stockchart_popmenu_sell, R.drawable.stockchart_popmenu_captial_whitestyle};

	public static final int[] LINE_DRAWABLE_IDS_MARGIN_WHITE = {
		R.drawable.stockchart_popmenu_buy_margin,
		R.drawable.stockchart_popmenu_buy,
		R.drawable.stockchart_popmenu_sell_margin,
		R.drawable.stockchart_popmenu_sell,
		R.drawable.stockchart_popmenu_buy_margin1,
		R.drawable.stockchart_popmenu_sell_margin1,
		R.drawable.stockchart_popmenu_repeal_whitestyle
		};
	private int PlateLinkagePopMaxHeight;

	private static final int MSG_SHUANGTU_WINDOW_MINUTE = 200;
	private static final int MSG_SHUANGTU_WINDOW_HISTORY = 201;
	private static final int MSG_WEIPANDONGNENG_WINDOW_MINUTE = 202;
	private static final int MSG_CANCEL_SHUANGTU_MINUTE_WINDOW = 203;

	private static final int MSG_SELF_INDEX_HQ = 301;
	private static final int MSG_SELF_INDEX_MIN = 302;
	private static final int MSG_SELF_INDEX_KLINE = 303;

	// TAB 位置
	public static final int TAB_SHOW_TYPE_MIN = 1;
	public static final int TAB_SHOW_TYPE_KLINE = 2;
	public static final int TAB_SHOW_TYPE_ZIXUN = 3;
	public static final int TAB_SHOW_TYPE_F10 = 4;
	private int currentTabType = TAB_SHOW_TYPE_MIN;

	/** 判断是否需要请求 */
	public static boolean request = true;
	/**
	 * The text arrays must line up index by index with the matching drawable arrays below: six
	 * entries for the _STOCK variants and five for the others.
	 */
	public static final String[] BOTTOM_MORE_DEFAULT_TEXTS_IDS_NEW_STOCK = { "分享", "预警",
		"编辑备注", "小智诊股", "添加桌面", "白色皮肤" };
	public static final String[] BOTTOM_MORE_DEFAULT_TEXTS_IDS_NEW = { "分享", "预警",
		"编辑备注", "添加桌面", "白色皮肤" };
	
	/**
	 * Six icons, in the same order as BOTTOM_MORE_DEFAULT_TEXTS_IDS_NEW_STOCK.
	 */
	public static final int[] BOTTOM_MORE_DEFAULT_DRAWABLE_IDS_NEWS_STOCK = {
		R.drawable.stockchart_bottom_tab_share_blackstyle,
		R.drawable.stockchart_bottom_tab_warning_blackstyle,
		R.drawable.stockchart_bottom_tab_edit_blackstyle,
		R.drawable.stockchart_more_pop_stock_black,
		R.drawable.stockchart_bottom_tab_desktop_blackstyle,
		R.drawable.stockchart_bottom_tab_skin_blackstyle};
	public static final int[] BOTTOM_MORE_DEFAULT_DRAWABLE_IDS_NEWS_WHITE_STOCK = {
		R.drawable.stockchart_bottom_tab_share_whitestyle,
		R.drawable.stockchart_bottom_tab_warning_whitestyle,
		R.drawable.stockchart_bottom_tab_edit_whitestyle,
		R.drawable.stockchart_more_pop_stock_white,
		R.drawable.stockchart_bottom_tab_desktop_whitestyle,
		R.drawable.stockchart_bottom_tab_skin_whitestyle};
	/**
	 * Five icons, in the same order as BOTTOM_MORE_DEFAULT_TEXTS_IDS_NEW.
	 */
	public static final int[] BOTTOM_MORE_DEFAULT_DRAWABLE_IDS_NEWS = {
		R.drawable.stockchart_bottom_tab_share_blackstyle,
		R.drawable.stockchart_bottom_tab_warning_blackstyle,
		R.drawable.stockchart_bottom_tab_edit_blackstyle,
		R.drawable.stockchart_bottom_tab_desktop_blackstyle,
		R.drawable.stockchart_bottom_tab_skin_blackstyle};
	public static final int[] BOTTOM_MORE_DEFAULT_DRAWABLE_IDS_NEWS_WHITE = {
		R.drawable.stockchart_bottom_tab_share_whitestyle,
		R.drawable.stockchart_bottom_tab_warning_whitestyle,
		R.drawable.stockchart_bottom_tab_edit_whitestyle,
		R.drawable.stockchart_bottom_tab_desktop_whitestyle,
		R.drawable.stockchart_bottom_tab_skin_whitestyle};
	
	public String gw_user;
	public String policy;

	public String policyStock;

	private int showWindowMsg;

	private View mRootView;
	private View left_layout, top_layout, bottom_layout, zhiBiaoLayout,
			mTitle, mHkfuseView;
	private FixedPopupWindow zhiBiaoPopupWindow;
	private View zhibiaoInnerLayout;
	private TextView close;
	private EmojiInputView emoji_input_view;
	private View content;
	private TextView[] mDeatalsTextViews;

	private TriangleView image_left, image_top, image_bottom;
	private TextView msg, jump;
	/**
	 * Index into stockVos of the stock shown now. NameListAdapter compares this against row
	 * positions to highlight the selection.
	 */
	private int mCurrentPage = 0;
	private int mPageCount = 0;
	public long timestamp = 0;
	public boolean isNeedToShow = false;

	private ProtocolPacket mDynamicReq;
	private ProtocolPacket mFiveDayReq;
	private ProtocolPacket mPastKReq;
	private ProtocolPacket m2955Req;
	private ProtocolPacket mAutoMinChartReq;
	private ProtocolPacket mAutoKChartReq;
	private ProtocolPacket mAutoLevel2Req;
	private ProtocolPacket mAuto2985Req;
	private ProtocolPacket mRegist2978Req;
	private ProtocolPacket mAuto2940Req;
	private ProtocolPacket mRegist2915Req;

	// 交易所公告header
	private ProtocolPacket mReq2928;
	// 交易所公告item
	private ProtocolPacket mReq2929;

	// 公司概况
	private ProtocolPacket mReq2918;
	private ProtocolPacket mReq2919;
	private ProtocolPacket mReq2920;

	// 分时机选
	private ProtocolPacket mRequest3020Sub100;// desc
	private ProtocolPacket mReq3020Sub101;// detal

	private ProtocolPacket mRequest3020Sub101Min;// detal

	private ProtocolPacket mReq3020Sub102;// 成交分布
	private ProtocolPacket mRequest3020Sub103;// 分布历史数据

	private ProtocolPacket mRequest3015;// 分笔成交
	private ProtocolPacket mRequest3017;// 指标数据
	private ProtocolPacket mRequest3015Sub1001;// 近N日分笔成交
	private ProtocolPacket mRequest3015Sub1001FSDD;// 分时追踪近N日分笔成交
	private ProtocolPacket mRequest3010;// 近N日走势图
	private ProtocolPacket mRequest3321;// 微盘动能
	private ProtocolPacket mRequest3320;// 个股动能
	private ProtocolPacket mRequest3329;// 热点动能
	private ProtocolPacket mRequest3337;// 分析点评

	private ProtocolPacket mReq2990;// 大盘指标接口2990
	private ProtocolPacket mReq2997;// pk接口2997

	private ProtocolPacket mReq2939;// 多空对决2939

	private ProtocolPacket mReq2955Attr;

	private ProtocolPacket mReq2958;

	private ProtocolPacket mReq2206;
	// 扩展协议请求
	private ProtocolPacket mReqExtend;

	private ProtocolPacket mPlateLinkageReq;

	public static final int MSG_MIN = 0;
	public static final int MSG_KLINE = 2;

	public static final int MSG_REFRESH = 7;

	public static final int MSG_LEVEL2_REGIST = 5;
	/**
	 * Handler message codes. They must all be distinct within mRequestHandler, since they share
	 * one what-space with the other MSG_ constants.
	 */
	public static final int MSG_LEVEL2 = 1;
	public static final int MSG_2978 = 3;
	public static final int MSG_2940 = 4;
	public static final int MSG_2985 = 6;
	/**
	 * 1 * 60 * 1000 = 60000 ms between level-2 registrations, compared with the 3000 ms
	 * MSG_LEVEL2_PERIOD for regular sends.
	 */
	public static final int MSG_LEVEL2_REGIST_PERIOD = 1 * 60 * 1000;

	private static final int MSG_3321 = 129;

	private static final int MSG_HOTVIDEO = 100;

	// 动能刷新频率
	private static final int MSG_3321_PERIOD = 60 * 1000;

	/**
	 * The fast-deal message codes are not ordered by their name suffix: _17, _19 and _21 map to
	 * 122, 124 and 126. Keep any new code distinct from these.
	 */
	private static final int MSG_FASTDEAL_16 = 116;
	private static final int MSG_FASTDEAL_18 = 118;
	private static final int MSG_FASTDEAL_20 = 120;
	private static final int MSG_FASTDEAL_17 = 122;
	private static final int MSG_FASTDEAL_19 = 124;
	private static final int MSG_FASTDEAL_21 = 126;

	private ProtocolPacket mStockHistoryMinDealRequest;
	private DrawerController drawerLayout;
	private View rightTriangleLayout;
	/** 右面三角形 */
	private TriangleView rightTriangleView;
	/** 左边三角形的布局 */
	private View leftTriangleLayout;
	/** 左边三角形 */
	private TriangleView leftTriangleView;
	/** 横屏K线底部布局 */
	private LinearLayout mMinPeriodLayout;
	private KChartMiddleLayout.KLinePeriodType currentPeriod;
	private String[] mMinPeriodArray = { "1分钟", "5分钟", "15分钟", "30分钟", "60分钟",
			"季线", "年线" };
	private List<AdvertView> advertViews = new ArrayList<AdvertView>();
	private AdvertView	advertView154,advertView155,advertView260,advertView158;
	private boolean showAdvert260;

	/**
	 * Starts as RESUME before any lifecycle callback has run.
	 */
	private FragmentStatus mFmtStatus = FragmentStatus.RESUME;

	/** 自选股横屏标题 **/
	private StockLandTitle mStockLandTitle;
	/** 横屏 navigation 分割线 **/
	private View mStockLandTitleBottomLine;
	private View mStockLandTitleLayout;
	private ImageView mStockLandClose;

	/** 编辑自选股确认 **/
	private Button mDelStockBtn;
	/** 编辑自选股取消 **/
	private Button mDelCancelBtn;
	/** 编辑自选股布局 **/
	private View mStockDelstockLL;
	private CustomScrollView mPlateLinkageScrollView;
	/**
	 * 腾讯接口
	**/
	private StockUpdateListener stockUpdateListener;
	/** 显示弹出式离线资金 **/
	private FixedPopupWindow mTipPopupWindow;

	int currentEntrustType;

	private int fastDealtextSize;
	private String groupId;
	private HistoryMinChartView history_minchart_view;
	long lastFinishMarketDispatchTime;
	private StockChartContainer mCurrentContainer;
	private StockVo mStockVo;
	private StockRefreshViewPager refreshStockChartPager;
	private long resumeTime;
	private String selfIndexOwnerUserName;
	private ArrayList<String> selfIndexStockCodes;
	private StockGroupPresenter stockGroupPresenter;
	private StockDetailWindowUtil windowUtil;

	private static final int REQ_TYPE_MINESTOCK = 33273;
    /** 跳转到股吧*/

	private boolean gotoGuba;

	private View mSharePopMenuLayout;

	private StockChartMoreAdapter mStockChartMoreAdapter;

	/*************** 股票代码列表以及右边按钮及三个图标 *****************/

	private int mNameListBgDrawableId = R.drawable.stock_chart_namelist_bg;

	private int mNameListDividerColor = 0xFF3A3A3B;
	private int mMinPopWindowBgDrawableId = R.drawable.stock_chart_popuwindow_bg;

	private int mMinPopWindowDownArrowDrawableId = R.drawable.icon_popup_arrow_down;

	private int mMinPopWindowDividerColor = 0xFF4A4E57;
	private int mPopWindowTextColor = 0xFFADADAD;
	private int mNameListSelectedColor = 0xFF00ACF9;

	private int mPlateBg = 0xFF17191E;
	private int mPlateUpColor = 0xFFEF3939;
	private int mPlateDownColor = 0xFF4CA92A;
	private int mPlateNormalColor = 0xFFB4BDCE;

	/** ListView **/
	private ListView mNameListView;
	/** ListView搜索 **/
	private ImageView mSearchBtn;
	/** ListView refresh或者向右键 **/
	private ImageView mRefreshBtn;

	/** ViewPager **/
	private StockChartPager mViewPager;
	/** 头部标题 **/
	private StockChartHeaderTitleView mStockTitle;
	/** 退出 **/
	private ImageView mBackBtn;
	/** 请求 **/
	private HttpRequest2 mStockPollInfoRequest;
	/** SimpleDateFormat **/
	private SimpleDateFormat mStockPollFormat = new SimpleDateFormat(
			"yyyyMMddHHmm");
	/** Vector<StockVo> **/
	private Vector<StockVo> stockVos;
	/** Handler **/
	private Handler mRequestHandler = new RequestHandler(this);
	private boolean isAddData = false;

	/*************** K线底部公用图标 *****************/

	private int mBottomLandLayoutBg = 0xFF171922;

	private int mTitleLandLayoutBg = 0xFF171922;

	/** 分时K线的layout **/
	private LinearLayout mMinuteDetailInfoLayout;

	private boolean isPushRefrush = false;
	private int theTimeOutNumber = 0;

	private boolean isMoved = false;

	/** 弹出视图 **/
	private int mPopupHeight;

	private FixedPopupWindow mPopupWindow;

	// 股票代码列表
	private View mPopupWindowContentView;

	private List<PlateItem> mPlateLinkageItems = new ArrayList<PlateItem>(
			);
	private PlateLinkageAdapter mPlateLinkageAdapter;

	List<SelfStock> list;
	Vector<String> stockCodes = new Vector<String>();

	/**
	 * LinkedHashMap keeps insertion order, so iterating the rows gives the codes in the order they
	 * were put in.
	 */
	private Map<String, TableLayoutGroup.TableRow2> selfIndexStockMap = new LinkedHashMap<String, TableLayoutGroup.TableRow2>();

	private ZhiBiaoObserver observer = new ZhiBiaoObserver();
	private boolean firstStaticRequest = false;
	private boolean pauseTag = false;
	private StockChartStyle style = StockChartStyle.getDefaultStyle();

	BaseAdapter NameListAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            if (stockVos != null) {
                return stockVos.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int index) {
            // getItem bounds-checks the index and returns null past the end, but getView reads
            // stockVos.get(index) directly, so it relies on the ListView only asking for positions
            // below getCount().
            if (stockVos != null && index < stockVos.size()) {
                return stockVos.get(index);
            }
            return null;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view = convertView;
            // Rows are built in code and not inflated. The ViewHolder tag is set only here, so a
            // recycled convertView must come from this adapter.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = new LinearLayout(getActivity());
                TextView textView = new TextView(getActivity());
                textView.setTextColor(mPopWindowTextColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                textView.setGravity(Gravity.CENTER);
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.bottomMargin = getResources().getDimensionPixelOffset(
                        R.dimen.dip10);
                layoutParams.topMargin = getResources().getDimensionPixelOffset(
                        R.dimen.dip10);
                ((LinearLayout) view).addView(textView, layoutParams);

                viewHolder.nameView = textView;
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // When stockVos is null, getCount() returns 0, so the ListView never reaches this line
            // with a null list.
            viewHolder.nameView.setText(stockVos.get(index).getName());

            // The entry at mCurrentPage is drawn in mNameListSelectedColor and every other row in
            // mPopWindowTextColor. Because rows are recycled, the color must be set on every bind,
            // not only when the view is created.
            if (mCurrentPage == index) {
                viewHolder.nameView.setTextColor(mNameListSelectedColor);
            } else {
                viewHolder.nameView.setTextColor(mPopWindowTextColor);
            }
            return view;
        }

        @Override
        public long getItemId(int index) {
            // Every row reports id 0, so ids cannot tell rows apart. Identify rows by position
            // only.
            return 0;
        }

        class ViewHolder {
            TextView nameView;
        }
    };

	boolean firstInit = true;
	List<TableLayoutGroup.TableRow2> dataList = new ArrayList<TableLayoutGroup.TableRow2>();
	/**
	 * WeakHashMap keys are held weakly, so an entry goes away once nothing else refers to its
	 * request packet. A lookup made after the packet has been dropped can return null.
	 */
	private Map<ProtocolPacket, String> requestCodeMap = new WeakHashMap<ProtocolPacket, String>();

	public Dialog paramInfoDialog;

	private ExtraParamPopup sortWindow;

	private SetParamDialog setParamDialog;
	private StockChartContainer.ChartType mDefaultSwitchType = StockChartContainer.ChartType.MIN_CHART;

	private String defaultTabLabel = null;
	/**
	 * Starts at 1.
	 */
	int mOrientation = 1;
	private IndexStockChartBottomWidget mDpIndexWidget;
	private StockLandView mStockLandView;

	private View.OnClickListener mShareMenuClickListener = new View.OnClickListener() {

		@Override
		@SensorsDataInstrumented
		public void onClick(View view) {
			// The analytics tracking call runs before the popup is dismissed and the item handled,
			// so every click is recorded even if handling it fails.
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
			// mPopupWindow must already exist when this listener fires, because it is dereferenced
			// without a null check.
			mPopupWindow.dismiss();
			sharePopWinItemSelected(view.getId());
		}
	};

	// 自选股增删后刷新底部按钮及横屏自选文字
	private BroadcastReceiver mSelfStockReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action string must match the one used by whoever sends the self-stock add/delete
			// broadcast. intent.getAction() is dereferenced without a check, so an intent with no
			// action would throw here.
			if (intent.getAction().equals("com.android.dazhihui.action.SELF_STOCK_ADD_OR_DEL")) {
				// Either view may not exist yet, for example the index widget or the landscape
				// view, so each is refreshed only if it is present.
				if (mDpIndexWidget != null) {
					mDpIndexWidget.refreshBottomButtons(mDpIndexWidget.getmTabType());
				}
				if (mStockLandView != null) {
					mStockLandView.updateSelfStockText();
				}
			}
		}
	};

	private FastDealsView mFastDealsView;

	private FastDealMenu mFastDealsMenu;

	/* 一拍即合 */
	private HttpRequest2 mLivepolQueryRequest;

	private HttpRequest2 mLivepolLinkRequest;

	private HttpRequest2 mLivepolAckRequest;

	private KChartPhaseStatsDetailLandView mKChartPhaseStatsDetailLandView;

	private enum FragmentStatus {
		RESUME,
		STOP
	}

	/**
	 * Hides the operations message on the current chart whenever the observed data set changes.
	 */
	private class ZhiBiaoObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			// The current container can be null, for example before the pager has any page, so the
			// message is hidden only when one exists.
			StockChartContainer current = getCurrentContainer();
			if (current != null) {
				current.showYunYingMessage(false);
			}
		}
	}
}
