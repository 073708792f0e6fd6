package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView.ScaleType;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;
import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.AppSettings;
import com.android.dazhihui.DecisionManager;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.MajorEventManager;
import com.android.dazhihui.MarketConfigManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ShortThreadSettings;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ZhiBiaoManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.delegate.config.TradeFormData;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.ContributeItem;
import com.android.dazhihui.ui.model.stock.IndexComponentConfig;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.PlateItem;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.ShortThreadVo;
import com.android.dazhihui.ui.model.stock.Stock2955Vo;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.Stock3015Vo1001Subtype;
import com.android.dazhihui.ui.model.stock.Stock3020_100Vo;
import com.android.dazhihui.ui.model.stock.Stock3020_103Vo;
import com.android.dazhihui.ui.model.stock.Stock3214Vo;
import com.android.dazhihui.ui.model.stock.Stock3216Vo;
import com.android.dazhihui.ui.model.stock.Stock3217Vo;
import com.android.dazhihui.ui.model.stock.Stock3218Vo;
import com.android.dazhihui.ui.model.stock.Stock3320Vo;
import com.android.dazhihui.ui.model.stock.Stock3329Vo;
import com.android.dazhihui.ui.model.stock.StockAttributeItem;
import com.android.dazhihui.ui.model.stock.StockHistoryDealDetailVo;
import com.android.dazhihui.ui.model.stock.StockTabModel;
import com.android.dazhihui.ui.model.stock.StockVo.Api2206;
import com.android.dazhihui.ui.model.stock.StockVo.Api2917;
import com.android.dazhihui.ui.model.stock.StockVo.Api2931;
import com.android.dazhihui.ui.model.stock.StockVo.Api2931Item;
import com.android.dazhihui.ui.model.stock.StockVo.Api2977;
import com.android.dazhihui.ui.model.stock.StockVo.Api3010Item;
import com.android.dazhihui.ui.model.stock.StockVo.Api3010PriceItem;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.UserDataStorageManager;
import com.android.dazhihui.ui.model.stock.WindowData;
import com.android.dazhihui.ui.model.stock.ZhiBiaoItem;
import com.android.dazhihui.ui.model.stock.adapter.MinuteTitleGridAdpter;
import com.android.dazhihui.ui.model.stock.adapter.PlateLinkageAdapter;
import com.android.dazhihui.ui.model.stock.adapter.StockChartMoreAdapter;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.model.stock.market.StockChartMenuMoreVo;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.callback.ResultCallback;
import com.android.dazhihui.ui.screen.presenter.interf.IStockGroupPresenter;
import com.android.dazhihui.ui.screen.presenter.stockchart.StockGroupRequest;
import com.android.dazhihui.ui.screen.stock.klineindicator.SettingKlineIndicator;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CustomScrollView;
import com.android.dazhihui.ui.widget.DrawerController;
import com.android.dazhihui.ui.widget.DrawerLayout;
import com.android.dazhihui.ui.widget.DzhNewTffTextView;
import com.android.dazhihui.ui.widget.EmojiInputView;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.HistoryDetailView;
import com.android.dazhihui.ui.widget.HistoryGroup;
import com.android.dazhihui.ui.widget.HistoryMinChartView;
import com.android.dazhihui.ui.widget.IndexStockChartBottomWidget;
import com.android.dazhihui.ui.widget.MinutePriceView;
import com.android.dazhihui.ui.widget.MinuteTradeCtrl;
import com.android.dazhihui.ui.widget.NoScrollGridView;
import com.android.dazhihui.ui.widget.PopGridView;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.StockLandTitle;
import com.android.dazhihui.ui.widget.StockLandView;
import com.android.dazhihui.ui.widget.TableLayoutGroup.TableRow2;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.TriangleView;
import com.android.dazhihui.ui.widget.adv.AdvertCallback;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.ui.widget.adv.SSPBaseAdvert;
import com.android.dazhihui.ui.widget.adv.SSPImgAdvert;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;
import com.android.dazhihui.ui.widget.dzhrefresh.StockRefreshViewPager;
import com.android.dazhihui.ui.widget.kchart.ChangeListener;
import com.android.dazhihui.ui.widget.kchart.ExtraParamPopup;
import com.android.dazhihui.ui.widget.kchart.IndicatorManager;
import com.android.dazhihui.ui.widget.kchart.IndicatorType2;
import com.android.dazhihui.ui.widget.kchart.IndicatorType;
import com.android.dazhihui.ui.widget.kchart.IndicatorUtils;
import com.android.dazhihui.ui.widget.kchart.KParamGroup;
import com.android.dazhihui.ui.widget.kchart.SetParamDialog;
import com.android.dazhihui.ui.widget.stockchart.FastDealMenu;
import com.android.dazhihui.ui.widget.stockchart.FastDealsView;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.android.dazhihui.ui.widget.stockchart.KChartDDEView;
import com.android.dazhihui.ui.widget.stockchart.KChartLineView;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.ui.widget.stockchart.KChartPhaseStatsDetailLandView;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView.SwitchType;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.MinChartIndexSwitchView;
import com.android.dazhihui.ui.widget.stockchart.MinChartListView;
import com.android.dazhihui.ui.widget.stockchart.MinChartTreadPrice;
import com.android.dazhihui.ui.widget.stockchart.MinShortThreadView;
import com.android.dazhihui.ui.widget.stockchart.MinuteChartChildView;
import com.android.dazhihui.ui.widget.stockchart.PriceFormatter;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer.ChartType;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartDetaisView;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.DzhLog;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.KChartUtil;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.LivePolManager;
import com.android.dazhihui.util.MarketTimeUtil;
import com.android.dazhihui.util.SAFunctions;
import com.android.dazhihui.util.SelfIndexParseUtil;
import com.android.dazhihui.util.ShareUtil;
import com.android.dazhihui.util.Stock3015Parser;
import com.android.dazhihui.util.Stock3020Parser;
import com.android.dazhihui.util.StockDetailWindowUtil;
import com.android.dazhihui.util.ZhiBiao;
import com.android.dazhihui.util.ZhiBiaoUtil;
import com.android.dazhihui.util.zip.ZipUtil;
import com.android.statusbar.core.BarConfig;
import com.android.statusbar.core.ImmersionBarBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.IMShareSelectFriendActivity;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.activity.SelfIndexRankActivity;
import com.tencent.im.listener.StockUpdateListener;
import com.tencent.im.model.SelfIndexStockHelper;
import com.tencent.im.util.MD5;
import com.tencent.im.utils.FileUtil;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;
import com.tencent.qcloud.timchat.model.UserInfo;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * K线图和分时图
 * <p>
 * K线类型页面 <br>
 * 页面为v4.Fragment ,Activity 为FragmentActivity
 * <p>
 * Stock chart screen that builds and sends the quote, minute, K-line and extension requests for
 * the current stock, including timed refreshes for self indexes.
 * <p>
 * Chart screen for a single stock (mStockVo). It sends many protocol requests, keeps one field per
 * request, and routes each response by comparing the request's identity with those fields. It also
 * handles livepol HTTP queries and pull-to-refresh completion.
 * <p>
 * Stock detail screen that decodes binary market replies into the shared StockVo and refreshes the
 * chart container. Each parse method reads fields strictly in wire order, so a read can only be
 * dropped or reordered if the packet layout changes the same way.
 * <p>
 * Chart page fragment. This part builds the one-time guide popups shown over the minute chart and
 * K-line chart.
 */
@SuppressWarnings("deprecation")
public class StockChartFragment extends BaseFragment implements View.OnClickListener,
		LoginListener, NetworkManager.MarketDispatchListener,
		ApproriatenessManager.ApproriatenessListener, ResultCallback,
		FragmentBBS.BBSListener,
		OfflineCapitalManager.OfflineCapitalListener,
		MinChartDetailSwitchView.OnLoadMoreListener, StockChartPager.PagerListener,
		PullToRefreshBase.OnRefreshListener {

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
     * The first entry is for index and plate codes and the second for other stocks. Each is
     * written twice into a 2978 registration.
     */
    public static final int[] ATTR_2978 = new int[]{4128, 1073140515};
	private static final int REQUEST_LIVEPOL_MSG = 130;
    private PopupMenu mTipsDelStockView; //删除自选股按钮浮层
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

    /**
     * Shared by every instance of this fragment. It is ANDed into isMightNeedToRequest, so while
     * it is false the "might need" flag can never turn on the optional packets.
     */
    public static boolean request = true;
	/**
	 * The text arrays must line up index by index with the matching drawable arrays below: six
	 * entries for the _STOCK variants and five for the others.
	 */
	public static final String[] BOTTOM_MORE_DEFAULT_TEXTS_IDS_NEW_STOCK = { "分享", "预警",
		"编辑备注", "小智诊股", "添加桌面", "白色皮肤" };
    /**
     * Shared mutable label table. Its order must match the click positions handled in
     * initBottomMoreTabPopupLayout and the matching drawable array. Index 4 is rewritten at
     * runtime to the skin entry's label, so the change stays in place for every later reader of
     * this static array.
     */
    public static final String[] BOTTOM_MORE_DEFAULT_TEXTS_IDS_NEW = {"分享", "预警", "编辑备注", "添加桌面", "白色皮肤"};
	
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
	private FixedPopupWindow zhiBiaoPopupWindow;// 指标的悬浮窗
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
    /**股票总数*/
    private int mPageCount = 0;
    /**
     * Seconds since the epoch when the livepol policy for policyStock was accepted. Zero means
     * none yet.
     */
    public long timestamp = 0;
    /**
     * Set when a matching policy arrives and cleared once the view is shown, so each accepted
     * policy shows the view once.
     */
    public boolean isNeedToShow = false;

	private ProtocolPacket mDynamicReq;
	private ProtocolPacket mFiveDayReq;
	private ProtocolPacket mPastKReq;
	private ProtocolPacket m2955Req;
	/**
	 * 自动分时刷新请求
	 */
	private ProtocolPacket mAutoMinChartReq;
	/**
	 * 自动K线图刷新请求
	 */
	private ProtocolPacket mAutoKChartReq;
	/**
	 * 自动二档请求
	 */
	private ProtocolPacket mAutoLevel2Req;
	private ProtocolPacket mAuto2985Req;
	private ProtocolPacket mRegist2978Req;
	private ProtocolPacket mAuto2940Req;
	/**
	 * 注册2915
	 */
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
	/**
	 * 港股通数据请求
	 */
	private ProtocolPacket mRequest3321;
	private ProtocolPacket mRequest3320;// 个股动能
	private ProtocolPacket mRequest3329;// 热点动能
	private ProtocolPacket mRequest3337;// 分析点评

	private ProtocolPacket mReq2990;// 大盘指标接口2990
	private ProtocolPacket mReq2997;// pk接口2997

	private ProtocolPacket mReq2939;// 多空对决2939

	/**
	 * 2955属性请求
	 */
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
    /** 右三角按钮 */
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
    /**
     * Order matters: initMinutePeriodLayout maps each index to a Period tag.
     */
    private String[] mMinPeriodArray = {"1分钟", "5分钟", "15分钟", "30分钟", "60分钟", "季线", "年线"};
	private List<AdvertView> advertViews = new ArrayList<AdvertView>();
	private AdvertView	advertView154,advertView155,advertView260,advertView158;
	private boolean showAdvert260;

	/**
	 * Starts as RESUME before any lifecycle callback has run. handleResponse checks this value
	 * first and drops all work once it is STOP.
	 * Checked by parse2917Data: once STOP, the queue poll stops rescheduling itself.
	 */
	private ResumeStopState mFmtStatus = ResumeStopState.RESUME;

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
    private View mStockDelstockLL; //删除自选股按钮浮层View
	private CustomScrollView mPlateLinkageScrollView;
	/**
	 * 腾讯接口
	**/
	private StockUpdateListener stockUpdateListener;
    /**
     * mTipPopupWindow       主图页面引导提示pop
     */
    private FixedPopupWindow mTipPopupWindow;

	int currentEntrustType;

	private int fastDealtextSize;
	private String groupId;
	private HistoryMinChartView history_minchart_view;// 历史分时图
	long lastFinishMarketDispatchTime;
	private StockChartContainer mCurrentContainer;
    private StockVo mStockVo;// 记住当前的STOCKVO
	private StockRefreshViewPager refreshStockChartPager;
	private long resumeTime;
	private String selfIndexOwnerUserName;
    /**
     * Codes of the self-index members; setDefaultData uses them to build placeholder rows, and
     * they are sent again on each minute-chart refresh.
     */
    private ArrayList<String> selfIndexStockCodes;
	private StockGroupRequest stockGroupPresenter;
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
    /**
     * Minute precision, used to name the shared image file in sharePopWinItemSelected.
     */
    private SimpleDateFormat mStockPollFormat = new SimpleDateFormat("yyyyMMddHHmm");
	/** Vector<StockVo> **/
	private Vector<StockVo> stockVos;
    /**
     * Message 4 on this handler drives the 2940 auto-refresh. Its period comes from
     * ConfigController's refresh seconds.
     */
    private Handler mRequestHandler = new RequestHandler(this);
	private boolean isAddData = false;

	/*************** K线底部公用图标 *****************/

	private int mBottomLandLayoutBg = 0xFF171922;

	private int mTitleLandLayoutBg = 0xFF171922;

	/** 分时K线的layout **/
	private LinearLayout mMinuteDetailInfoLayout;

	private boolean isPushRefrush = false;
    /**
     * Counts consecutive dynamic-request timeouts; a successful dynamic response resets it to
     * zero.
     */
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
    Vector<String> stockCodes = new Vector<String>();//行情代码-用于请求列表的

	/**
	 * LinkedHashMap keeps insertion order, so iterating the rows gives the codes in the order they
	 * were put in.
	 */
	private Map<String, TableLayoutGroup.TableRow2> selfIndexStockMap = new LinkedHashMap<String, TableLayoutGroup.TableRow2>();

	private ZhiBiaoObserver observer = new ZhiBiaoObserver();
	private boolean firstStaticRequest = false;
	private boolean pauseTag = false;
	/**
	 * 样式
	 */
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

	/**
	 * 鱼眼实时发送信息查询
	 */
	private HttpRequest2 mLivepolQueryRequest;

	/**
	 * 鱼眼实时消息链接
	 */
	private HttpRequest2 mLivepolLinkRequest;

	/**
	 * 鱼眼实时消息请求
	 */
	private HttpRequest2 mLivepolAckRequest;

	private KChartPhaseStatsDetailLandView mKChartPhaseStatsDetailLandView;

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

    /**
     * 股票类型
     */
    public enum StockType {
        /** 指数 */
        INDEX,
        /** 股票 */
        STOCK,
        /** 其他 */
        OTHERS,
        /** 无 */
        NONE,
        /** 基金 */
        FUND,
        STOCKH,
        /** 港股 */
        STOCK_HK,
        /** 美股 */
        STOCK_US,
        /** 黄金 */
        STOCK_GOLD,
        /** 自选指数 */
        SELF_INDEX,
        HLT
    }

	/**
	 * Resume and stop states for the screen.
	 * Tracks whether the fragment was last resumed or stopped.
	 */
	private enum ResumeStopState {
		RESUME, // 恢复
		STOP
	}

    /**
     * Replaces the shared stock list held by ConfigController with just this one stock and resets
     * the shared index to 0, so any other screen reading that list also sees a single-entry list
     * afterwards.
     */
    public static StockChartFragment getInstance(StockVo vo, String bbs,String groupId) {

        ArrayList<StockVo> list = new ArrayList<>();
        list.add(vo);
        Vector<StockVo> stockVos = ConfigController.getInstance().getStockVos();
        stockVos.clear();
        stockVos.addAll(list);
        ConfigController.getInstance().setCurrentIndex(0);

        StockChartFragment fragment = new StockChartFragment();
        fragment.setAlwaysWhiteLookFace(true);
        Bundle bundle = new Bundle();
        // The chat style set here is read back in onCreate; if the key string changes in one place
        // only, the fragment silently falls back to the default style.
        bundle.putParcelable("StockChartStyle", StockChartStyle.getChatStyle());
        bundle.putString("bundle_self_index_owner_name", bbs);
        bundle.putString("bundle_group_id",groupId);
        fragment.setBundle(bundle);
        return fragment;
    }
    public String getGroupId(){
        return groupId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no bundle or no "StockChartStyle" parcel is present, the field keeps
        // StockChartStyle.getDefaultStyle(), so style is never null after onCreate.
        Bundle bundle = getBundle( );
        if (bundle != null) {
            StockChartStyle style = bundle.getParcelable("StockChartStyle");
            if (style != null) {
                this.style = style;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Orientation is captured once per view creation; the pull-to-refresh scroll setting below
        // depends on it and is not updated unless the view is rebuilt.
        this.mOrientation = getResources().getConfiguration().orientation;

        mRootView = inflater.inflate(R.layout.stock_chart_fragment, container, false);

        mStockLandTitleLayout = mRootView.findViewById(R.id.stock_land_title_layout);
        leftTriangleLayout = mRootView.findViewById(R.id.left_triangle_layout);
        rightTriangleLayout = mRootView.findViewById(R.id.right_triangle_layout);
        leftTriangleView = (TriangleView) mRootView.findViewById(R.id.left_triangle);
        rightTriangleView = (TriangleView) mRootView.findViewById(R.id.right_triangle);
        mStockLandClose = (ImageView) mRootView.findViewById(R.id.stock_land_title_close);

        mStockLandClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        mStockLandTitle = (StockLandTitle) mRootView.findViewById(R.id.stock_land_title);

        mStockLandTitle.setOnClickCallback(new StockLandTitle.Callback2() {
            @Override
            public void onTitleClick() {
                // The name list only opens when there is more than one stock to switch between; a
                // null or single-entry list makes the title tap do nothing.
                if (stockVos != null && stockVos.size() > 1) {
                    showStockNameList();
                }
            }
        });

        mStockLandTitleBottomLine = mRootView.findViewById(R.id.stock_land_title_bottom_line);

        mKChartPhaseStatsDetailLandView = (KChartPhaseStatsDetailLandView) mRootView.findViewById(R.id.stock_land_phasestats);
        mKChartPhaseStatsDetailLandView.setHolder(this);

        mStockTitle = (StockChartHeaderTitleView) mRootView.findViewById(R.id.stockchart_info);
        mStockTitle.setOnClickListener(this);

        mHkfuseView = mRootView.findViewById(R.id.hk_fuse_id);

        mNameListView = (ListView) mRootView.findViewById(R.id.namelist);

        mNameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Tapping the row of the page already shown is ignored, so the current chart is
                // not reloaded.
                if (position != mCurrentPage) {
                    changeToStock(position);
                }
            }
        });

        leftTriangleView.setType(TriangleView.TriangleType.LEFT_TOP, false);
        leftTriangleLayout.setOnClickListener(view -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            // The index may become -1 here, or size() on the right button; any bounds handling is
            // left to changeToStock.
            changeToStock(mCurrentPage - 1);
            resetSwitchType();
        });

        rightTriangleLayout.setOnClickListener(view -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            changeToStock(mCurrentPage + 1);
            resetSwitchType();
        });

        mNameListView.setDivider(new ColorDrawable(mNameListDividerColor));

        mNameListView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.dipHalf));

        mNameListView.setAdapter(NameListAdapter);

        refreshStockChartPager = (StockRefreshViewPager) mRootView.findViewById(R.id.srvp_stock_chart);

        refreshStockChartPager.setScrollingWhileRefreshingEnabled(true);
        // In portrait both pull-down refresh and pull-up loading are allowed; in landscape
        // scrolling is turned off so chart gestures are not taken by the refresh view.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {//横屏后不能上滑加载，下滑刷新；竖屏则都可
            refreshStockChartPager.setCanScrool(true);
        } else {
            refreshStockChartPager.setCanScrool(false);
        }
        // This only turns refresh off when the style asks for it; otherwise the view keeps
        // whatever mode its layout gives it.
        if (!style.pullDownRefresh) {//可否下拉刷新
            refreshStockChartPager.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        // The pager is the refreshable child of the pull-to-refresh wrapper, so mViewPager is
        // always the view inside refreshStockChartPager.
        mViewPager = refreshStockChartPager.getRefreshableView();

        mViewPager.setSupportOverScroll(style.supportOverScroll);

        mTitle = mRootView.findViewById(R.id.titleLayout);
        if (!style.showHeaderLayout) //是否显示顶部刷新搜索返回
            mTitle.setVisibility(View.GONE);

        mStockLandView = (StockLandView) mRootView.findViewById(R.id.stock_land_bottom);
        mStockLandView.setHolder(this);

        mRefreshBtn = (ImageView) mRootView.findViewById(R.id.stockchart_refresh_btn);

        mSearchBtn = (ImageView) mRootView.findViewById(R.id.stockchart_search_btn);

        mBackBtn = (ImageView) mRootView.findViewById(R.id.stockchart_back_img);

        //闪电交易
        mFastDealsView = (FastDealsView) mRootView.findViewById(R.id.fastdeals_id);
        mFastDealsMenu = (FastDealMenu) mRootView.findViewById(R.id.fastdeal_menu_view);
        mFastDealsMenu.setHolder(this);
        mFastDealsView.setHolder(this);
        mHkfuseView.setVisibility(View.GONE);

        mTipsDelStockView = (PopupMenu) mRootView.findViewById(R.id.stock_delstock_id);
        mTipsDelStockView.setBackgroundColor(getResources().getColor(R.color.transparent));
        mStockDelstockLL = mRootView.findViewById(R.id.stock_delstock_ll);
        // Returning false lets the popup carry on with its own close handling after it is hidden
        // here.
        mTipsDelStockView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                mTipsDelStockView.setVisibility(View.GONE);
                return false;
            }
        });
        mDelStockBtn = (Button) mRootView.findViewById(R.id.stock_del_btn_id);
        mDelCancelBtn = (Button) mRootView.findViewById(R.id.stock_cancel_btn_id);

        mDelStockBtn.setOnClickListener(this);
        mDelCancelBtn.setOnClickListener(this);
        mRefreshBtn.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mHkfuseView.setOnClickListener(this);

        mStockLandView.setOnChildListener(new StockLandView.TabListener() {
            @Override
            public void onTabSelected(int type) {
                // Tab indexes map as 0 minute chart, 1 five-day, 2 day K, 3 week K, 4 month K, 5
                // period picker, 6 cost view, 7 add or remove watchlist; any other value does
                // nothing.
                switch (type) {
                    case 0:
                        mCurrentContainer.changeTab(StockChartContainer.ChartType.MIN_CHART);
                        break;
                    case 1:
                        mCurrentContainer.showFiveDay(0);
                        break;
                    case 2:
                        mCurrentContainer.changeTab(StockChartContainer.ChartType.KLINE_CHART);
                        // The K-line container can be null even right after changeTab, so the
                        // period is set only when it exists; false is passed through unchanged as
                        // the second argument.
                        if (mCurrentContainer.getKChartContainer() != null) {
                            mCurrentContainer.getKChartContainer().setKLinePeriodValue(KChartMiddleLayout.KLinePeriodType.PERIOD_DAY, false);
                        }
                        break;
                    case 3:
                        mCurrentContainer.changeTab(StockChartContainer.ChartType.KLINE_CHART);
                        if (mCurrentContainer.getKChartContainer() != null) {
                            mCurrentContainer.getKChartContainer().setKLinePeriodValue(KChartMiddleLayout.KLinePeriodType.PERIOD_WEEK, false);
                        }
                        break;
                    case 4:
                        mCurrentContainer.changeTab(StockChartContainer.ChartType.KLINE_CHART);
                        if (mCurrentContainer.getKChartContainer() != null) {
                            mCurrentContainer.getKChartContainer().setKLinePeriodValue(KChartMiddleLayout.KLinePeriodType.PERIOD_MONTH, false);
                        }
                        break;
                    case 5:
                        openPeriodKindPop();
                        break;
                    case 6:
                        if (mCurrentContainer.getKChartContainer() != null) {
                            // Signed-in users toggle the cost view between shown and hidden;
                            // others are asked to sign in first.
                            if (AppSettings.getInstance().isLoggedIn()) {
                                if (getCurrentContainer().getKChartContainer().getCostLandView().getVisibility() == View.VISIBLE) {
                                    getCurrentContainer().getKChartContainer().setChengBenViewVisiable(View.GONE);
                                } else {
                                    getCurrentContainer().getKChartContainer().setChengBenViewVisiable(View.VISIBLE);
                                }
                            } else {

                                // If ensureLogin(true) returns true, the cost view is shown on
                                // both the K-line and the minute chart; if not, a browser page
                                // with COST_VIEW_URL under "nexturl" is opened instead.
                                if (AppSettings.getInstance().ensureLogin(true)) {
                                    getCurrentContainer().getKChartContainer().setChengBenViewVisiable(View.VISIBLE);
                                    getCurrentContainer().getMinChartContainer().changeCostViewVisiblity(View.VISIBLE, true);
                                } else {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("nexturl", NetworkConfig.COST_VIEW_URL);
                                    intent.putExtras(bundle);
                                    intent.setClass(getActivity(), BrowserActivity.class);
                                    getActivity().startActivity(intent);
                                }
                            }
                        }
                        break;

                    case 7:
                        addOrDelFreeStock();
                        break;
                    default:
                        break;
                }
            }

        });

        mViewPager.setHolder(this);

        // Marks the pager's first container as current before anything else is attached that reads
        // it.
        mViewPager.getCurrentContainer().setIsCurrentContainer(true);

        mDpIndexWidget = (IndexStockChartBottomWidget) mRootView.findViewById(R.id.dp_index_view_minute);
        mDpIndexWidget.setHolder(this);
        // The bottom widget is registered with DecisionManager as an observer; it stays registered
        // until something removes it, so it must be removed when the view goes away.
        DecisionManager.getInstance().addObserver(mDpIndexWidget);


        history_minchart_view = (HistoryMinChartView) mRootView.findViewById(R.id.history_minchart_view);//多日分时图
        history_minchart_view.setHolder(this);
        emoji_input_view = (EmojiInputView) mRootView.findViewById(R.id.emoji_input_view);

        addAdvToScreen();

        refreshStockChartPager.setOnRefreshListener(this);

        initAdvert260();

        return mRootView;
    }

    private Runnable dismissWindowRunnable = new Runnable() {

        @Override
        public void run() {
            // The popup is dismissed only while the activity is still alive, since dismissing a
            // window of a finishing activity can throw. The indicator reset below still runs
            // either way.
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (zhiBiaoPopupWindow != null && zhiBiaoPopupWindow.isShowing()) {
                    zhiBiaoPopupWindow.dismiss();
                }
            }
            // 双图
            boolean isShow = ZhiBiaoManager.getInstance().isShowEnabled(ZhiBiao.SHUANGTU);
            if (isShow) {
                // Clearing permit on the double-chart indicator for the current stock, then
                // redrawing the visible chart, makes the locked state show without waiting for new
                // data.
                ZhiBiaoItem item = ZhiBiaoManager.getInstance().getZhiBiaoItem(mStockVo, ZhiBiao.SHUANGTU);
                if (item != null) {
                    item.permit = false;
                }
                StockChartContainer.ChartType switchType = null;
                if (getCurrentContainer() != null) {
                    switchType = getCurrentContainer().getSwitchType();
                }
                // Only the visible chart type is redrawn. For the K-line chart the multi-day
                // minute history group is also refreshed, since it shows the same indicator.
                if (switchType == StockChartContainer.ChartType.MIN_CHART) {
                    MinChartTreadPrice treadPrice = null;
                    if (getCurrentContainer() != null && getCurrentContainer().getMinChartContainer() != null) {
                        treadPrice = getCurrentContainer().getMinChartContainer().getTreadPriceView();
                    }
                    if (treadPrice != null) {
                        treadPrice.postInvalidate();
                    }
                } else if (switchType == StockChartContainer.ChartType.KLINE_CHART) {
                    KChartLineView lineView = null;
                    if (getCurrentContainer() != null && getCurrentContainer().getKChartContainer() != null) {
                        lineView = getCurrentContainer().getKChartContainer().getKlineView();
                    }
                    if (lineView != null) {
                        lineView.postInvalidate();
                    }
                    HistoryGroup historyContainer = null;
                        if (history_minchart_view != null) {
                            historyContainer = history_minchart_view.getHistoryContainer();
                        }
                    if (historyContainer != null) {
                        historyContainer.refresh();
                    }

                }
            }

            //微盘动能
            boolean ismicro = ZhiBiaoManager.getInstance().isShowEnabled(ZhiBiao.WEIPANDONGNENG);
            if(ismicro){
                // Same reset for the micro-momentum indicator. It only takes effect on the minute
                // chart.
                ZhiBiaoItem item = ZhiBiaoManager.getInstance().getZhiBiaoItem(mStockVo,ZhiBiao.WEIPANDONGNENG);
                if(item != null){
                    item.permit = false;
                }
                StockChartContainer.ChartType switchType = null;
                if(getCurrentContainer() != null){
                    switchType = getCurrentContainer().getSwitchType();
                }
                if(switchType == StockChartContainer.ChartType.MIN_CHART){
                    MinChartTreadPrice treadPrice = null;
                    if(getCurrentContainer() != null && getCurrentContainer().getMinChartContainer() != null){
                        treadPrice = getCurrentContainer().getMinChartContainer().getTreadPriceView();
                    }
                    if(treadPrice != null){
                        treadPrice.postInvalidate();
                    }
                    if(getCurrentContainer() != null && getCurrentContainer().getMinChartContainer() != null){
                        // The advert is reset only when the index switch view's last point is not
                        // at position 0.
                        if(getCurrentContainer().getMinChartContainer().getIndexSwitchView().getLastPoint().position != 0){
                            getCurrentContainer().getMinChartContainer().resetWPDNAdv();
                        }
                    }
                }
            }
        }
    };

    private boolean isGotoStockBBS = false;

    private Runnable delayRequest3017Runnable = new Runnable() {
        @Override
        public void run() {
            if (mRootView != null) {
                // Removing itself first stops the 3017 request from being sent twice if the
                // runnable was posted more than once.
                mRootView.removeCallbacks(this);
                if (mStockVo != null) {
                    // A new 3017 request is built from the current stock each time, so a stock
                    // switch before the delay ends sends the request for the new stock.
                    mRequest3017 = mStockVo.getStock3017Vo().getRequest();
                    registRequestListener(mRequest3017);
                    sendRequest(mRequest3017);
                }
            }
        }
    };

    private boolean showEditParamDialog = false;

    private Runnable showEditParamDialogRunnable = new Runnable() {
        @Override
        public void run() {
            // This runs at most once per showEditParamDialog flag. The flag is cleared even when
            // the fragment is no longer attached, so the dialog is not shown later.
            mRequestHandler.removeCallbacks(this);
            if (showEditParamDialog) {
                // The popup needs a live, attached host, so a detached or activity-less fragment
                // skips showing it.
                if (isAdded() && !isDetached() && getActivity() != null) {
                    sortWindow = new ExtraParamPopup(StockChartFragment.this, 0, true);
                    sortWindow.show();
                }
                showEditParamDialog = false;
            }
        }
    };

    /**
     * These helpers are created with this fragment at field setup, before onCreate, so their
     * constructors must not rely on views or the bundle.
     */
    private StockIndicatorRequester ddeRequestUtil = new StockIndicatorRequester(this);
    private ChangeListener<List<IndicatorType>> indicatorListener;

    private CloudRequestUtil cloudRequestUtil = new CloudRequestUtil(this);

    private StockChartRequests minIndexRequestUtil = new StockChartRequests(this);

	private void changeToStock(int position) {
		// The global stock list is replaced with this fragment's list so the index passed next
		// refers to stockVos.
		ConfigController.getInstance().clearStockList();
		ConfigController.getInstance().getStockList().addAll(stockVos);
		ConfigController.getInstance().setCurrentStockIndex(position);
		Bundle bundle = new Bundle();
		mCurrentContainer.getSwitchType();
		bundle.putBoolean("change_list", true);
		// Old data is cleared and the price view redrawn before switching, so the previous stock's
		// figures are not shown while the new one loads.
		if (mStockVo != null) {
			mStockVo.cleanData();
			mCurrentContainer.getMinChartContainer().getTreadPriceView()
					.postInvalidate();
		}
		stockChartInternGoto(bundle);
		NameListAdapter.notifyDataSetChanged();
		// -1 resets the min chart screen index after the switch.
		mCurrentContainer.getMinChartContainer().setScreenIndex(-1);
	}

	private void resetSwitchType() {

		StockChartContainer.ChartType type = mCurrentContainer.getSwitchType();

		// Min and K-line tabs are kept across a stock change; other tabs fall back to the default
		// tab if the new stock supports it, else to the min chart.
		if (type == StockChartContainer.ChartType.MIN_CHART
				|| type == StockChartContainer.ChartType.KLINE_CHART) {
			return;
		}
		StockChartContainer.ChartType tempType = null;
		if (mStockVo != null && isSupportShowPreviousType(mStockVo)) {
			tempType = getDefaultTab();
		}
		if (tempType != null) {
			mCurrentContainer.changeTabOnStockChanage(tempType);
			return;
		}
		mCurrentContainer
				.changeTabOnStockChanage(StockChartContainer.ChartType.MIN_CHART);
	}

	/**
	 * 广告
	 * 
	 * @param adView
	 */
	public void removeAdvFromScreen(AdvertView adView) {
		if (getActivity() instanceof AdvertBaseActivity) {
			// Each view is registered with the activity at most once; advertViews tracks what was
			// added so removal stays symmetric.
			if (!advertViews.contains(adView)) {
				return;
			}
			advertViews.remove(adView);
			((AdvertBaseActivity) getActivity()).removeAdvert(adView);
		}
	}

	public void addAdvToScreen(AdvertView adView) {
		if (getActivity() instanceof AdvertBaseActivity) {
			if (advertViews.contains(adView)) {
				return;
			}
			advertViews.add(adView);
			adView.setAlwaysWhiteLookFace(this.isAlwaysWhiteLookFace());
			((AdvertBaseActivity) getActivity()).addAdvert(adView);
		}
	}

	public void addAdvToScreen(SSPBaseAdvert adView) {
		if (getActivity() instanceof AdvertBaseActivity) {
			((AdvertBaseActivity) getActivity()).addAdvert(adView);
		}
	}

	private void addAdvToScreen() {
		if (getActivity() instanceof AdvertBaseActivity) {
			if (mDpIndexWidget != null) {
				AdvertView advert153 = null;
				advert153 = mDpIndexWidget.advert153;
				Bundle bundle = getBundle();
				// A missing bundle counts as not coming from a paired K-line.
				boolean fromPairKLine = bundle != null ? bundle.getBoolean("go_kline", false) : false;
				if(SSPManager.getInstance().shouldShowAd(153)) {
					// Automatic SSP refresh of ad 153 is turned off unless the screen was opened
					// from a paired K-line.
					if (!fromPairKLine) {
						advert153.setIfAutoUpdateSSP(false);
					}
				}
				advert153.setAdvCode(153);
				((AdvertBaseActivity) getActivity()).addAdvert(advert153);
				AdvertCallback advertCallback[] = mDpIndexWidget.getAdvert();
				if (advertCallback != null && advertCallback.length > 0) {
					for (AdvertCallback advertView : advertCallback) {
						if (advertView != null) {
							((AdvertBaseActivity) getActivity())
									.addAdvert(advertView);
						}
					}
				}
			}
			// Ad 271 is registered only the first time the current container is picked up, which
			// also sets mCurrentContainer.
			if (mCurrentContainer == null) {
				mCurrentContainer = mViewPager.getCurrentContainer();
				SSPImgAdvert advert271 = mCurrentContainer.advert271;
				if (mCurrentContainer.advert271 != null) {
					((AdvertBaseActivity) getActivity()).addAdvert(advert271);
				}
			}
		}
	}

	public StockVo getStockVoByIndex(int index) {
		// Out-of-range or negative-free check: indexes at or past the size, or a null list, give
		// null rather than throwing.
		if (stockVos != null && stockVos.size() > index) {
			return stockVos.get(index);
		}
		return null;
	}

	private void removeAdvFromScreen() {

		if (getActivity() instanceof StockChartScreen) {
			((StockChartScreen) getActivity()).removeAdvert(advertView154);
			((StockChartScreen) getActivity()).removeAdvert(advertView155);
			((StockChartScreen) getActivity()).removeAdvert(advertView158);
			if (mDpIndexWidget != null) {
				((StockChartScreen) getActivity())
						.removeAdvert(mDpIndexWidget.advert153);
				// The looping display of ad 153 is stopped only when that slot is active, matching
				// how it was started.
				if(SSPManager.getInstance().shouldShowAd(153)){
					mDpIndexWidget.advert153.startLooperShow(false);
				}
			}
			
			// Slots 268 and 269 get an update with false only when they are enabled.
			if(SSPManager.getInstance().shouldShowAd(268)) {
				SSPManager.getInstance().updateAdData(false, new int[]{268});
			}
			
			if(SSPManager.getInstance().shouldShowAd(269)) {
				SSPManager.getInstance().updateAdData(false, new int[]{269});
			}
			if (advertViews != null && advertViews.size() > 0) {
				for (AdvertView adView : advertViews) {
					((StockChartScreen) getActivity()).removeAdvert(adView);
				}
			}
			if (mCurrentContainer != null
					&& mCurrentContainer.advert271 != null) {
				((StockChartScreen) getActivity())
						.removeAdvert(mCurrentContainer.advert271);
			}
			if (mCurrentContainer != null
					&& mCurrentContainer.getMinChartContainer() != null
					&& mCurrentContainer.getMinChartContainer().getmBottomView()!=null) {
				AdvertView adView=mCurrentContainer.getMinChartContainer().getmBottomView().getAdvertOthers();
				((StockChartScreen) getActivity())
						.removeAdvert(adView);
				// The ad's own pcode is used so only that slot is updated.
				SSPManager.getInstance().updateAdData(false, new int[]{adView.getPcode()});
			}
			
			if (mCurrentContainer != null
					&& mCurrentContainer.getKChartContainer() != null) {
				AdvertView adView=mCurrentContainer.getKChartContainer().getAdvertViewOthers();
				((StockChartScreen) getActivity())
						.removeAdvert(adView);
				SSPManager.getInstance().updateAdData(false, new int[]{adView.getPcode()});
			}
			if (mCurrentContainer != null&& mCurrentContainer.advert271 != null) {
				mCurrentContainer.advert271.startLooperShow(false);
			}
		}
	}

	private void showStockNameList() {
		int type = 0;
		// In portrait the list is always hidden; in landscape the button toggles it. type tells
		// the land title the state: 0 portrait, 1 hidden in landscape, 2 shown.
		Configuration cf = getResources().getConfiguration(); // 获取设置的配置信息
		int ori = cf.orientation; // 获取屏幕方向
		if (ori == cf.ORIENTATION_PORTRAIT) {
			mNameListView.setVisibility(View.GONE);
			type = 0;
		} else {
			if (mNameListView.getVisibility() == View.VISIBLE) {
				mNameListView.setVisibility(View.GONE);
				type = 1;
			} else {
				NameListAdapter.notifyDataSetChanged();
				mNameListView.setVisibility(View.VISIBLE);
				// Scrolls the list to the stock now on screen.
				mNameListView.setSelection(mCurrentPage);
				type = 2;
			}
		}
		mStockLandTitle.setmExistList(type);
		mCurrentContainer.getMinChartContainer()
				.updateMinChartTabIndicatorLand();
	}

	 
	
	public void showPhaseStatsDetailLandView(boolean isShow) {
		if (isShow) {
			mKChartPhaseStatsDetailLandView.setVisibility(View.VISIBLE);
		} else {
			mKChartPhaseStatsDetailLandView.setVisibility(View.GONE);
		}
	}

	public void resetPhaseStatsDetailData(int phaseFirst, int phaseLast) {
		mKChartPhaseStatsDetailLandView.resetDetailData(phaseFirst, phaseLast);
	}

	public void refreshStockLandTitle() {
		mStockLandTitle.invalidate();
	}

	/**
	 * @Description: 显示血眸图
	 * @return void
	 */
	public void showHistoryMinChartView() {
		if (mCurrentContainer != null
				&& mCurrentContainer.getKChartContainer() != null) {
			// The history view height is taken from the K-line container before showing so it fits
			// the chart area.
			updateMinChartViewHeight(getCurrentContainer().getKChartContainer()
					.getHistoryMinChartViewHeight());
			mCurrentContainer.getKChartContainer().cancelHideMoveView();
		}
		history_minchart_view.setVisibility(View.VISIBLE);
		history_minchart_view.getHistoryDetailView().setVisibility(
				View.VISIBLE);
		// While the history view is shown, pull-to-refresh, paging and the K-line scroll view are
		// locked so gestures reach the history view; hideHistoryMinChartView undoes all three.
		refreshStockChartPager.setCanScrool(false);
		mViewPager.setDragAble(false);
		if (mCurrentContainer != null
				&& mCurrentContainer.getKChartContainer() != null
				&& mCurrentContainer.getKChartContainer().getmScrollView() != null) {
			mCurrentContainer.getKChartContainer().getmScrollView()
					.setScroolEnable(false);
		}
	}
	/**
	 * @Description: 隐藏血眸图
	 * @return void
	 */
	public void hideHistoryMinChartView() {
		// Only restores scrolling when the view was actually visible, so repeated calls do
		// nothing.
		if (isHistoryMinChartViewVisiable()){
			history_minchart_view.setVisibility(View.GONE);
			refreshStockChartPager.setCanScrool(true);
			mViewPager.setDragAble(true);
			if (mCurrentContainer != null
					&& mCurrentContainer.getKChartContainer() != null
					&& mCurrentContainer.getKChartContainer().getmScrollView() != null) {
				mCurrentContainer.getKChartContainer().getmScrollView()
						.setScroolEnable(true);
			}
		}
	}
	
	/**
	 * @Description: 判断血眸图是否显示
	 * @return boolean
	 */
	public boolean isHistoryMinChartViewVisiable() {
		return history_minchart_view.getVisibility() == View.VISIBLE;
	}
	public void setKchartMoveViewVisibility(int visibility){
		if (mCurrentContainer != null
				&& mCurrentContainer.getKChartContainer() != null) {
			mCurrentContainer.getKChartContainer().setMoveViewVisibility(visibility);
		}
	}
	
	public void requestHistoryMinChart(int period, StockVo stockVo,int date) {
		
		history_minchart_view.send2985Request(period, stockVo, date);
	}
	/**
	 * @Description: 更新分时图的高度
	 * @param visibility
	 * @return void
	 */
	public void updateMinChartViewHeight(int visibility) {
		// Heights of zero or less are ignored.
		if (history_minchart_view != null && visibility > 0)
			history_minchart_view.updateMinChartViewHeight(visibility);
	}
	/**
	 * @Description: 更新历史分时图
	 * @return void
	 */
	public void updateHistoryDetailView() {
		HistoryDetailView tempHistoryDetailView = history_minchart_view
				.getHistoryDetailView();
		if (tempHistoryDetailView != null) {
			// Redraws only when shown to avoid work on a hidden view.
			if (tempHistoryDetailView.getVisibility() == View.VISIBLE) {
				tempHistoryDetailView.invalidate();
			}
		}
	}

	
	public void moveKchartPrevious() {
		if (mCurrentContainer != null) {
			mCurrentContainer.moveKchartPrevious();
		}
	}

	public void moveKchartNext() {
		if (mCurrentContainer != null) {
			mCurrentContainer.moveKchartNext();
		}
	}

	public void openAddDelSelfStockPop() {
		// A second tap while the popup is open closes it instead of reopening, so the same action
		// toggles the menu.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow.update();
			return;
		}
		initPopupWindow();
		int[] location = new int[2];
		int width = mStockLandView.getKlineAddSelfStockLocation(location);
		Resources res = getResources();
		int itemHeight = res.getDimensionPixelSize(R.dimen.dip35);
		int dividerHeight = res.getDimensionPixelSize(R.dimen.dipHalf);
		LinearLayout ll = new LinearLayout(getActivity());
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		ll.setBackgroundResource(mMinPopWindowBgDrawableId);
		TextView tv = new TextView(getActivity());
		tv.setTextColor(0xffef3939);
		tv.setGravity(Gravity.CENTER);
		tv.setText("删除自选");
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				if (mStockVo == null) {
					return;
				}
				String code = mStockVo.getCode();
				ConfigController.getInstance().getSelfStockManager().removeSelfStock(code);
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
		ll.addView(tv, lp);
		View view = new View(getActivity());
		view.setBackgroundColor(mMinPopWindowDividerColor);
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				dividerHeight);
		ll.addView(view, lp);

		tv = new TextView(getActivity());
		tv.setTextColor(mPopWindowTextColor);
		tv.setGravity(Gravity.CENTER);
		tv.setText("取消");
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				itemHeight);
		ll.addView(tv, lp);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});
		// Two rows of itemHeight plus one divider; must match the children added to ll above or
		// the content is clipped.
		int height = itemHeight * 2 + dividerHeight;
		mPopupWindow.setContentView(ll);
		mPopupWindow.setWidth(width);
		mPopupWindow.setHeight(height);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// The window is anchored below mStockLandView, so the y offset is negative to lift it
		// above the title: its own height plus the title height plus two divider heights. With
		// 35px items and a 1px divider the content height is 71, giving -71 - titleHeight - 2.
		height = -height - mStockLandView.getHeight() - dividerHeight * 2;
		mPopupWindow.showAsDropDown(mStockLandView, location[0], height);
		mPopupWindow.update();
	}

	public void openPeriodKindPop() {
		// Same toggle rule as the self-stock popup: an open window is dismissed and nothing new is
		// shown.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow.update();
			return;
		}
		initPopupWindow();
		int[] location = new int[2];
		int width = mStockLandView.getKlineMinViewLocation(location);
		// The layout must be built before its height is read, since mPopupHeight is used right
		// after.
		initMinutePeriodLayout(getActivity());
		mPopupWindow.setContentView(mMinPeriodLayout);
		mPopupWindow.setWidth(width);
		mPopupWindow.setHeight(mPopupHeight);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// Lifts the period menu above mStockLandView by its full height plus the title height,
		// using mPopupHeight as set by the layout built just before.
		int height = -mPopupHeight - mStockLandView.getHeight();
		mPopupWindow.showAsDropDown(mStockLandView, location[0], height);
		mPopupWindow.update();
	}

	public void sendCountInfo(String count, int entrustType) {
		StockVo stockVo = mStockVo;
		if (stockVo != null) {
			// Remembered so the reply handler can tell which entrust type the count belongs to.
			currentEntrustType = entrustType;
			// The first two characters of the code are dropped before sending; codes shorter than
			// two characters would throw here.
			OfflineCapitalManager.getInstance().sendCountRequest(
					stockVo.getCode().substring(2, stockVo.getCode().length()),
					count, stockVo.getUnit(),entrustType);
		}
	}

	
	public void addOrDelFreeStock() {
		if (mStockVo == null) {
			return;
		}
		Functions.statisticsUserAction(mStockVo.getCode(), 20212);
		mDpIndexWidget.addUserActionZengshanzixuan(mStockVo.getCode(),
				getCurrentTabType());
		String code = mStockVo.getCode();
		String stockName = mStockVo.getName();
		// If the stock is already a self stock, deletion is offered: a tip view in portrait, a
		// popup in landscape. Otherwise it is added at once.
		if (ConfigController.getInstance().getSelfStockManager().exitSelfStock(code)) {
			 
			Configuration cf = getResources().getConfiguration(); // 获取设置的配置信息
			int ori = cf.orientation; // 获取屏幕方向
			if (ori != cf.ORIENTATION_LANDSCAPE) {
				mTipsDelStockView.setVisibility(View.VISIBLE);
				mTipsDelStockView.open();
			} else {
				openAddDelSelfStockPop();
			}
			SAFunctions.getInstance().statisticsSelfStocksDelete(code,
					stockName);
		} else {
			ConfigController.getInstance().getSelfStockManager().addSelfStock(code, stockName, getActivity());
			SAFunctions.getInstance().statisticsSelfStocksAdd(code, stockName);
		}
		
	}

 

	public StockChartHeaderTitleView getHeaderTitle() {
		return mStockTitle;
	}

	public int getTitleHeight() {
		// Zero before the title view exists.
		return mTitle == null ? 0 : mTitle.getHeight();
	}

    /**
     * Nothing is shown when no stock is set. The confirm button's color and action depend on the
     * deal side.
     */
    public void showFastDealConfirmPop(final FastDealsView.DealSide type) {
        if (this.mStockVo != null) {
            // Any popup that is still showing is closed before the shared mPopupWindow is rebuilt,
            // because both popups reuse that one window.
            if (this.mPopupWindow != null && this.mPopupWindow.isShowing()) {
                this.mPopupWindow.dismiss();
            }
            initPopupWindow();
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fastdeal_confirm_pop, null);
            View fastDealPopRoot = contentView.findViewById(R.id.fast_pop_root);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fastDealPopRoot.getLayoutParams();
            // The dialog body is two thirds of the root width; for example, a 1080 px root gives
            // 720 px. mRootView must already be laid out, or its
            // width reads 0.
            layoutParams.width = (this.mRootView.getWidth() * 2) / 3;
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            TextView fastPopTips = (TextView) contentView.findViewById(R.id.fast_pop_tips);
            TextView fastPopUserInfo = (TextView) contentView.findViewById(R.id.fastdeal_pop_userinfo_id);
            TextView fastPopName = (TextView) contentView.findViewById(R.id.fastdeal_pop_name);
            TextView fastPopCode = (TextView) contentView.findViewById(R.id.fastdeal_pop_code);
            TextView fastPopCount = (TextView) contentView.findViewById(R.id.fastdeal_pop_count);
            TextView fastPopPrice = (TextView) contentView.findViewById(R.id.fastdeal_pop_price);
            TextView fastPopCancel = (TextView) contentView.findViewById(R.id.fastdeal_pop_cancel);
            TextView fastPopConfirm = (TextView) contentView.findViewById(R.id.fastdeal_pop_confirm);
            fastPopCode.setText("代码： " + this.mStockVo.getCode());
            fastPopName.setText("名称： " + this.mStockVo.getName());
            TradeFormData mTradeForm = AccountManager.getInstance().getTradeForm();
            if (mTradeForm != null) {
                // The account line is left at its layout default when no trade form is present.
                fastPopUserInfo.setText("账户： " + mTradeForm.getPrice() + " " + mTradeForm.getStockCode());
            }
            String priceText = "价格： " + this.mFastDealsView.getDealPrice();
            SpannableString sp = new SpannableString(priceText);
            // The red color (-65536 is 0xFFFF0000) starts at index 3, which skips the
            // three-character label "价格：" plus its trailing space offset. The label must keep that
            // length. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
            sp.setSpan(new ForegroundColorSpan(Color.RED), 3, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            fastPopPrice.setText(sp);
            String cout = "数量： " + this.mFastDealsView.getDealCount();
            SpannableString scout = new SpannableString(cout);
            scout.setSpan(new ForegroundColorSpan(Color.RED), 3, scout.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            fastPopCount.setText(scout);
            fastPopCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View arg0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                    StockChartFragment.this.mPopupWindow.dismiss();
                }
            });
            if (type == FastDealsView.DealSide.Buyer) {
                fastPopConfirm.setText("确认买入");
                fastPopConfirm.setBackgroundColor(getResources().getColor(R.color.red));
            } else {
                fastPopConfirm.setText("确认卖出");
                fastPopConfirm.setBackgroundColor(getResources().getColor(R.color.fastdeal_buyer_bg));
            }
            fastPopConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View arg0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                    // Stays false while the appropriateness check is pending
                    boolean hideFastDeal = false;
                    if (StockChartFragment.this.mStockVo != null) {
                        if (type == FastDealsView.DealSide.Buyer) {
                            if (Functions.isHKStock(StockChartFragment.this.mStockVo.getType(), StockChartFragment.this.mStockVo.getMarketType())) {
                                // Only the Hong Kong buy path and the two direct submits hide the
                                // fast-deal panel at once. The appropriateness path leaves it open
                                // until its listener reports back.
                                OfflineCapitalManager.getInstance().submitOrder(StockChartFragment.this.mFastDealsView.getDealPrice(), StockChartFragment.this.mFastDealsView.getDealCount(), 0, StockChartFragment.this.mStockVo.getCode().substring(2, StockChartFragment.this.mStockVo.getCode().length()));
                                hideFastDeal = true;
                            } else if (TradeHelper.isAppropriatenessEnabled()) {
                                ApproriatenessManager.getInstance().reset();
                                // The manager is reset before startCheck so that a new check
                                // begins from a clean state. The date range is read twice, and
                                // both reads must return the same array shape with at least two
                                // entries.
                                ApproriatenessManager.getInstance().startCheck(StockChartFragment.this.getActivity(), StockChartFragment.this, StockChartFragment.this.mStockVo.getCode().substring(2, StockChartFragment.this.mStockVo.getCode().length()), OfflineCapitalManager.getInstance().getDateRange()[0], OfflineCapitalManager.getInstance().getDateRange()[1], "1", "1", "0");
                            } else {
                                OfflineCapitalManager.getInstance().submitOrder(StockChartFragment.this.mFastDealsView.getDealPrice(), StockChartFragment.this.mFastDealsView.getDealCount(), 0, StockChartFragment.this.mStockVo.getCode().substring(2, StockChartFragment.this.mStockVo.getCode().length()), null);
                                hideFastDeal = true;
                            }
                        } else {
                            if (Functions.isHKStock(StockChartFragment.this.mStockVo.getType(), StockChartFragment.this.mStockVo.getMarketType())) {
                                OfflineCapitalManager.getInstance().submitOrder(StockChartFragment.this.mFastDealsView.getDealPrice(), StockChartFragment.this.mFastDealsView.getDealCount(), 1, StockChartFragment.this.mStockVo.getCode().substring(2, StockChartFragment.this.mStockVo.getCode().length()));
                            } else {
                                OfflineCapitalManager.getInstance().submitOrder(StockChartFragment.this.mFastDealsView.getDealPrice(), StockChartFragment.this.mFastDealsView.getDealCount(), 1, StockChartFragment.this.mStockVo.getCode().substring(2, StockChartFragment.this.mStockVo.getCode().length()), null);
                            }
                            hideFastDeal = true;
                        }
                    } else {
                        // If the stock was cleared while the popup was open, nothing is submitted,
                        // but the panel is still closed.
                        hideFastDeal = true;
                    }
                    // The popup is dismissed on every path, including the pending check. Only the
                    // fast-deal widgets depend on the flag.
                    StockChartFragment.this.mPopupWindow.dismiss();
                    if (hideFastDeal) {
                        StockChartFragment.this.mFastDealsView.clearData();
                        StockChartFragment.this.mFastDealsView.setVisibility(View.GONE);
                        StockChartFragment.this.mFastDealsView.setKeyViewVisibility(8);
                        StockChartFragment.this.mFastDealsMenu.setVisibility(View.GONE);
                        // Detail switching is turned back on only after the panel is hidden, so
                        // the switch view cannot change while a deal is being entered.
                        StockChartFragment.this.mCurrentContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(true);
                    }
                }
            });
            this.mPopupWindow.setContentView(contentView);
            // The popup itself covers the whole root view, so the half-transparent background dims
            // everything behind the centered dialog.
            this.mPopupWindow.setWidth(this.mRootView.getWidth());
            this.mPopupWindow.setHeight(this.mRootView.getHeight());
            this.mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_half)));
            // The dialog is centred, with a y offset of dip25 to push it down.
            this.mPopupWindow.showAtLocation(this.mRootView, Gravity.CENTER, 0, getResources().getDimensionPixelOffset(R.dimen.dip25));
        }
    }

    /**
     * This popup depends on mStockVo being non-null. If get2997Data returns null, nothing is
     * shown, but any earlier popup has already been dismissed.
     */
    public void showHkdetailsPop() {
        if (this.mPopupWindow != null && this.mPopupWindow.isShowing()) {
            this.mPopupWindow.dismiss();
        }
        initPopupWindow();
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.stock_hkfuse_pop_layout, null);
        View hkParent = contentView.findViewById(R.id.hk_parent_id);
        int fontColor;
        if (this.mLookFace == ColorScheme.BLACK) {
            hkParent.setBackgroundColor(-13157822);
            fontColor = -2892312;
        } else {
            hkParent.setBackgroundColor(getResources().getColor(R.color.white));
            fontColor = -14540254;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hkParent.getLayoutParams();
        // The dialog takes 8/12 of the root width; for example, a 1080 px root gives 720 px.
        layoutParams.width = (this.mRootView.getWidth() * 8) / 12;
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        TextView beginTime = (TextView) contentView.findViewById(R.id.begin_time_id);
        TextView endTime = (TextView) contentView.findViewById(R.id.end_time_id);
        TextView advicePrice = (TextView) contentView.findViewById(R.id.advice_price_id);
        TextView upPrice = (TextView) contentView.findViewById(R.id.up_price_id);
        TextView lowPrice = (TextView) contentView.findViewById(R.id.low_price_id);
        TextView hkPopTitle = (TextView) contentView.findViewById(R.id.hk_pop_title);
        TextView beginTimeContent = (TextView) contentView.findViewById(R.id.begin_time_content_id);
        TextView endTimeContent = (TextView) contentView.findViewById(R.id.end_time_content_id);
        TextView advicePriceContent = (TextView) contentView.findViewById(R.id.advice_price_content_id);
        TextView upPriceContent = (TextView) contentView.findViewById(R.id.up_price_content_id);
        TextView lowPriceContent = (TextView) contentView.findViewById(R.id.low_price_content_id);
        hkPopTitle.setTextColor(fontColor);
        beginTime.setTextColor(fontColor);
        endTime.setTextColor(fontColor);
        advicePrice.setTextColor(fontColor);
        upPrice.setTextColor(fontColor);
        lowPrice.setTextColor(fontColor);
        hkPopTitle.setTextColor(fontColor);
        beginTimeContent.setTextColor(fontColor);
        endTimeContent.setTextColor(fontColor);
        advicePriceContent.setTextColor(fontColor);
        upPriceContent.setTextColor(fontColor);
        lowPriceContent.setTextColor(fontColor);
        // The code reads five entries, indices 0 to 4. A shorter array throws here.
        String[] data = this.mStockVo.get2997Data();
        if (data != null) {
            // Tapping anywhere on the content closes the popup.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View arg0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                    StockChartFragment.this.mPopupWindow.dismiss();
                }
            });
            beginTimeContent.setText(data[0]);
            endTimeContent.setText(data[1]);
            advicePriceContent.setText(data[2]);
            upPriceContent.setText(data[3]);
            lowPriceContent.setText(data[4]);
            this.mPopupWindow.setContentView(contentView);
            this.mPopupWindow.setWidth(this.mRootView.getWidth());
            this.mPopupWindow.setHeight(this.mRootView.getHeight());
            this.mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_half)));
            this.mPopupWindow.showAtLocation(this.mRootView, Gravity.CENTER, 0, getResources().getDimensionPixelOffset(R.dimen.dip25));
        }
    }

    public void setFastDealPrice(String price) {
        // Any text-size animation still queued for the price view is cancelled first. Otherwise an
        // old step could shrink the new price while it is being redrawn.
        this.mRequestHandler.removeMessages(MSG_FASTDEAL_21);
        this.mRequestHandler.removeMessages(MSG_FASTDEAL_20);
        this.mRequestHandler.removeMessages(MSG_FASTDEAL_18);
        this.mRequestHandler.removeMessages(MSG_FASTDEAL_17);
        this.mRequestHandler.removeMessages(MSG_FASTDEAL_19);
        this.mRequestHandler.removeMessages(MSG_FASTDEAL_16);
        // The original price text size is captured only once, the first time the price is set.
        // Later calls would otherwise record the enlarged 21sp size.
        if (this.fastDealtextSize == 0) {
            this.fastDealtextSize = (int) this.mFastDealsView.getPriceTextView().getTextSize();
        }
        this.mFastDealsView.setDealsPrice(price);
        sendCountInfo(price, this.currentEntrustType);
        // The price is enlarged to 21sp and then shrunk step by step through handler messages,
        // starting 100 ms later.
        this.mFastDealsView.getPriceTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 21.0f);
        this.mRequestHandler.sendEmptyMessageDelayed(MSG_FASTDEAL_21, 100);
    }

    /**
     * Each handler step applies currentSize and posts the message again after 100 ms. The
     * animation stops once the size reaches 16 or less, and the size is then pinned at 16sp. The
     * caller must lower currentSize between steps, or the loop never ends.
     */
    public void dealWithTextAnimation(int result, int currentSize) {
        this.mFastDealsView.getPriceTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) currentSize);
        if (currentSize <= 16) {
            this.mFastDealsView.getPriceTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        } else {
            this.mRequestHandler.sendEmptyMessageDelayed(result, 100);
        }
    }

    /**
     * The stock layout is scrolled down by the header height, which hides the buy/sell header, and
     * the min-chart scroll view is reset to the top.
     */
    public void resetViewShowPosition() {
        int buySellHeight = this.mViewPager.getHeaderHeight();
        this.mCurrentContainer.mStockLayout.scrollTo(0, buySellHeight);
        this.mCurrentContainer.getMinChartContainer().getmScoolView().scrollTo(0, 0);
        resetTitleView();
    }

	/**
	 * Handles the quick-trade menu buttons. An HK stock needs an HK trade session. Any other stock
	 * needs a session that is not HK; margin sessions are also logged out when going to the trade
	 * page. On a type mismatch the session is logged out first and the user is sent to the login
	 * or entrust page. The in-page quick order panel opens only when the logged-in type matches.
	 * For non-HK buy and sell, that means TRADE_TYPE_NORMAL only.
	 */
	public void dealViewMenuView(View v) {
		// With no stock loaded, every menu click is ignored, including the cancel buttons.
		if(mStockVo == null){
			return;
		}

		if (v.getId() == R.id.fast_gototrade_id) {
			if (Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType())) {
				if (TradeHelper.isLoggedIn()) {
					if (TradeHelper.accountType != TradeHelper.TYPE_HK) {
						TradeHelper.logout();
						
						TradeHelper.gotoHkTrade(getActivity());
					} else {

						TradeHelper.openTradeStep((Context) getActivity(), 5);
					}

				} else {
					TradeHelper.gotoHkTrade(getActivity());

				}
			} else {

				if (TradeHelper.isLoggedIn()) {
					if ((TradeHelper.accountType == TradeHelper.TYPE_HK)
							|| (TradeHelper.accountType == TradeHelper.TYPE_MARGIN)) {
						TradeHelper.logout();
						
						TradeHelper.gotoTrade(getActivity());

					} else {

						TradeHelper.openTradeStep((Context) getActivity(), 1);
					}

				} else {
					TradeHelper.gotoTrade(getActivity());

				}
			}

		} else if (v.getId() == R.id.fastmenu_cancel) {
			if (Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType())) {

				if (TradeHelper.isLoggedIn()
						&& TradeHelper.accountType != TradeHelper.TYPE_HK) {

					TradeHelper.logout();
					
				}
				TradeHelper.startTrade(getActivity(), mStockVo.getType(), mStockVo.getCode(), null,
						22);

			} else {

				if (TradeHelper.isLoggedIn()
						&& TradeHelper.accountType == TradeHelper.TYPE_HK) {
					TradeHelper.logout();
					
				}
				TradeHelper.startTrade(getActivity(), mStockVo.getType(), mStockVo.getCode(), null,
						2);

			}
		} else if (v.getId() == R.id.fastmenu_buy) {
			if (Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType())) {
				if (TradeHelper.isLoggedIn()
						&& TradeHelper.accountType != TradeHelper.TYPE_HK) {
					TradeHelper.logout();
					TradeHelper.startTrade(getActivity(), mStockVo.getType(), mStockVo.getCode(), null,
							19);
				} else if (TradeHelper.isLoggedIn()) {
					sendCountInfo(mStockVo.getCurrentValue(), 6);
					mFastDealsView.setVisibility(View.VISIBLE);
					mFastDealsMenu.setVisibility(View.GONE);
					mFastDealsView.setDealsType(FastDealsView.DealSide.Buyer);
					mFastDealsView.updataView();

					// Switching the minute-chart detail view is disabled while the quick order
					// panel is open. The cancel branch below turns it back on.
					mCurrentContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(false);
					resetViewShowPosition();
					showTheTipsPop(3);
				} else {
					TradeHelper.startTrade(getActivity(), mStockVo.getType(), mStockVo.getCode(), null,
							19);
				}

			} else {
				if (TradeHelper.isLoggedIn()
						&& TradeHelper.accountType == TradeHelper.TYPE_HK) {
					TradeHelper.logout();
					
					TradeHelper.startTrade(getActivity(), mStockVo.getType(), mStockVo.getCode(), null,
							0);
				} else if (TradeHelper.isLoggedIn()
						&& TradeHelper.accountType == TradeHelper.TYPE_NORMAL) {
					sendCountInfo(mStockVo.getCurrentValue(),0);
					mFastDealsView.setVisibility(View.VISIBLE);
					mFastDealsMenu.setVisibility(View.GONE);
					mFastDealsView.setDealsType(FastDealsView.DealSide.Buyer);
					mFastDealsView.updataView();
					mCurrentContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(false);
					resetViewShowPosition();

					showTheTipsPop(3);
				} else {
					TradeHelper.startTrade(getActivity(), mStockVo.getType(), mStockVo.getCode(), null,
							0);
				}

			}

		} else if (v.getId() == R.id.fastmenu_sell) {
			if (Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType())) {

				if (TradeHelper.isLoggedIn()
						&& TradeHelper.accountType != TradeHelper.TYPE_HK) {
					TradeHelper.logout();
					TradeHelper.startTrade(getActivity(), mStockVo.getType(), mStockVo.getCode(), null,
							20);
				} else if (TradeHelper.isLoggedIn()) {
					sendCountInfo(mStockVo.getCurrentValue(),7);
					mFastDealsView.setVisibility(View.VISIBLE);
					mFastDealsMenu.setVisibility(View.GONE);
					mFastDealsView.setDealsType(FastDealsView.DealSide.SELLER);
					mFastDealsView.updataView();
					mCurrentContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(false);
					resetViewShowPosition();
					showTheTipsPop(3);
				} else {
					TradeHelper.startTrade(getActivity(), mStockVo.getType(), mStockVo.getCode(), null,
							20);
				}

			} else {
				if (TradeHelper.isLoggedIn()
						&& TradeHelper.accountType == TradeHelper.TYPE_HK) {

					TradeHelper.logout();
					TradeHelper.startTrade(getActivity(), mStockVo.getType(), mStockVo.getCode(), null,
							1);
				} else if (TradeHelper.isLoggedIn()
						&& TradeHelper.accountType == TradeHelper.TYPE_NORMAL) {

					sendCountInfo(mStockVo.getCurrentValue(),1);
					mFastDealsView.setVisibility(View.VISIBLE);
					mFastDealsMenu.setVisibility(View.GONE);
					mFastDealsView.setDealsType(FastDealsView.DealSide.SELLER);
					mFastDealsView.updataView();
					mCurrentContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(false);
					resetViewShowPosition();
					showTheTipsPop(3);
				} else {
					TradeHelper.startTrade(getActivity(), mStockVo.getType(), mStockVo.getCode(), null,
							1);
				}

			}

		} else if (v.getId() == R.id.fast_menu_cancel) {
			// Closing the panel clears its entered data, hides the key view and menu, and turns
			// detail switching back on. This undoes what the buy and sell branches set.
			mFastDealsView.clearData();
			mFastDealsView.setVisibility(View.GONE);
			mFastDealsView.setKeyViewVisibility(View.GONE);
			mFastDealsMenu.setVisibility(View.GONE);
			mCurrentContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(true);
		}else if(v.getId() == R.id.fastmenu_hk_limit_text){
			mFastDealsMenu.setVisibility(View.GONE);
			LinkageJumpUtil.gotoPageAdv(NetworkConfig.URL_HK_LIMIT, getActivity(), "", null);
		}
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// firstInit is reset before super.onActivityCreated, so the next doResume performs a full
		// initialisation.
		firstInit = true;
		super.onActivityCreated(savedInstanceState);
		// This listener is removed in onDestroy.
		UserManager.getInstance().addLoginListener(this);

		initArguments();
		if (mCurrentContainer != null)
			mCurrentContainer.addUserAction(mStockVo);
		// 新增的指标在K线图上时, 请求所需的DDE数据; the listener is removed in onDestroy.
		IndicatorManager.getInstance().addListener(indicatorListener = (oldItems, newItems) -> {
		  // removeAll changes newItems in place. Only indicators that were not in oldItems remain,
		  // so re-applying an unchanged set sends no DDE request.
		  newItems.removeAll(oldItems);
		  // DDE data is fetched only for the K-line chart. The minute chart and other types ignore
		  // indicator changes here.
		  if (mCurrentContainer == null || newItems.size() == 0) return;
		  if (mCurrentContainer.getSwitchType() != StockChartContainer.ChartType.KLINE_CHART) return;
		  KChartContainer kChartContainer = mCurrentContainer.getKChartContainer();
		  if (kChartContainer == null) return;
		  KChartMiddleLayout.KLinePeriodType klinePeriodType = kChartContainer.getKLinePeriod();
		  for (IndicatorType expectedIndicator : IndicatorUtils.sortIndicators(newItems)) {
		   KChartDDEView.DDEModel expectedModel = expectedIndicator.getDDEModel();
		   // Indicators with no DDE model, or whose model is not supported for the current K-line
		   // period, are skipped. The loop goes in the order given by sortIndicators.
		   if (expectedModel == null || !KChartUtil.supportDDEModel(klinePeriodType, expectedModel)) continue;
		   if (!ddeRequestUtil.isIndicatorReady(expectedIndicator, mStockVo, klinePeriodType)) continue;
		   // A normal request is used unless ddeRequestUtil reports that this indicator needs more
		   // data than the standard request returns.
		   boolean isNormal = !ddeRequestUtil.needRequestMore(expectedIndicator);
		   requestDDEData(expectedIndicator, isNormal);
		}
		});
	}

	public int getCurrentOrientation() {
		return this.mOrientation;
	}


	public void doResume() {
		// This guard matters mainly for the delayed call from onResume: the activity may be
		// finishing or the fragment removed by the time the Runnable runs.
		if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;
		// initDataModel and updateView run only on the first doResume after onActivityCreated
		// resets firstInit. firstInit is cleared right after, so later resumes only refresh.
		if (firstInit) {
			initDataModel();
			updateView(false);
		}
		firstInit = false;
		// From here on mCurrentContainer is dereferenced without a null check, so initDataModel
		// must leave it set. refresh() relies on the same assumption.
		final StockVo vo = mCurrentContainer.getDataModel();
		if (vo != null) {
			// When the container holds a different StockVo instance than this fragment's, that
			// stale model's data is cleared before it is shown in the title.
			if (mStockVo != vo) {
				vo.cleanData();
			}

		}
		if (mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.KLINE_CHART)
			mCurrentContainer.mStockKLineLayout.onResume();
		mStockTitle.setStockVo(vo);
		if (mDpIndexWidget != null && mDpIndexWidget.getVisibility() == View.VISIBLE) {
			mDpIndexWidget.resume();
		}
		refresh( );
		if(mCurrentContainer != null  && mCurrentContainer.mStockMinChartLayout != null){
			mCurrentContainer.mStockMinChartLayout.updateBoforeTradeViewAccordingToStockType();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		resumeTime = System.currentTimeMillis();
		mFmtStatus = ResumeStopState.RESUME;
		if (mCurrentContainer != null)
			mCurrentContainer.onFragmentResume();
		DecisionManager.getInstance().refresh(false);
		NetworkManager.getInstance().addListener(this);
		OfflineCapitalManager.getInstance().addListener(this);

		// The first resume after onActivityCreated defers doResume by 100 ms, presumably so the
		// views are laid out first; later resumes run it at once. Because the deferred run can
		// fire after the fragment has been detached, doResume re-checks the activity and
		// isAdded().
		if (firstInit) {
			mRootView.postDelayed(new Runnable() {
				@Override
				public void run() {
					doResume();
				}
			}, 100);
		} else {
			doResume();
		}

		// This receiver is registered on the application context in every onResume and must be
		// unregistered in every onPause. Unregistering a receiver that was never registered throws
		// IllegalArgumentException, so keep both calls paired.
		getActivity().getApplicationContext().registerReceiver(mSelfStockReceiver,
				new IntentFilter("com.android.dazhihui.action.SELF_STOCK_ADD_OR_DEL"));

		// The appropriateness flow resumes only if this fragment is still the manager's current
		// listener and the flow had navigated away. Otherwise a flow started elsewhere is left
		// alone.
		if(TradeHelper.isLoggedIn() && TradeHelper.isAppropriatenessEnabled()) {
			if(ApproriatenessManager.getInstance().isCurrentListener(this) && ApproriatenessManager.getInstance().isNavigated()) {
				ApproriatenessManager.getInstance().continueFlow();
			}
		}
		// This observer is paired with the removal in onPause, so it is attached only while the
		// fragment is resumed.
		ZhiBiaoManager.getInstance().addDataSetObserver(observer);
	}
	
	@Override
	public void onPause() {
		// A zero resumeTime marks the fragment as not resumed.
		resumeTime = 0;
		// The observer is removed before the network and receiver cleanup, undoing what onResume
		// added.
		ZhiBiaoManager.getInstance().removeDataSetObserver(observer);
		super.onPause();
		requestUnRegist2978Data();
		unRegist2915Request();
		NetworkManager.getInstance().removeListener(this);
		OfflineCapitalManager.getInstance().removeListener(this);
		getActivity().getApplicationContext().unregisterReceiver(mSelfStockReceiver);
		if(mCurrentContainer != null){
			mCurrentContainer.doAddUserTimeIfNeed();
		}
		// pauseTag records that the fragment has been paused at least once. It is not reset here
		// on resume.
		pauseTag = true;
		IndicatorManager.getInstance().onDataChanged();
	}

	public void refresh(boolean isPushRefrush) {
		refresh(isPushRefrush,false);
	}
	public void refresh(boolean isPushRefrush, boolean auto) {
		this.isPushRefrush = isPushRefrush;
		// mCurrentContainer is used here before the null check below, so callers must ensure it is
		// set.
		StockChartContainer.ChartType currentType = mCurrentContainer.getSwitchType();
		if (currentType == StockChartContainer.ChartType.MIN_CHART) {
			// For Shanghai/Shenzhen stocks, an empty index switch view means its minute data is
			// discarded. initData then fetches it again.
			if (mStockVo != null && Functions.isHsStock(mStockVo.getType(), mStockVo.getMarketType())) {
				if (mCurrentContainer != null && mCurrentContainer.getMinChartContainer() != null
						&&mCurrentContainer.getMinChartContainer().getIndexSwitchView()!=null
						&&mCurrentContainer.getMinChartContainer().getIndexSwitchView().dataIsNull()) {
					mStockVo.cleanMinData();
					DzhLog.debugLog("StockChartFragment---->分时 DDX 、总买总卖、单数查 数据为空");
					Log.d("StockChartFragment", "分时 DDX 、总买总卖、单数查 数据为空");
				}
			}
			mCurrentContainer.updateShortTHreadView();
			initData(auto);
		} else if (currentType == StockChartContainer.ChartType.KLINE_CHART) {
			initData(auto);
		} else if(gotoGuba){
			request3321();
			request3017(auto);
			request2939StaticData();
			requestAuto2940();
			gotoGuba = false;
			   sendStockGroupRequest(false);
		}
	 
		// While the five-day view is showing, every refresh clears its data and fetches it again,
		// instead of appending to it.
		if (mCurrentContainer.isFiveDayShowing()) {
			mStockVo.clearFiveDayDatas();
			requestFiveDayData(true);
		}

	}

	@Override
	public void refresh() {
		refresh( false);
	}

	@Override
	public void onStop() {
		mFmtStatus = ResumeStopState.STOP;
		// onStop drops only the message codes that drive periodic requests. onDestroy removes a
		// larger set. Any new message code posted to mRequestHandler must be removed in the
		// matching place(s), or it can fire after stop or destroy.
		mRequestHandler.removeMessages(MSG_MIN);
		mRequestHandler.removeMessages(MSG_2985);
		mRequestHandler.removeMessages(MSG_LEVEL2);
		mRequestHandler.removeMessages(MSG_LEVEL2_REGIST);
		mRequestHandler.removeMessages(MSG_KLINE);
		mRequestHandler.removeMessages(MSG_2940);
		mRequestHandler.removeMessages(MSG_REFRESH);
		mRequestHandler.removeMessages(MSG_SELF_INDEX_HQ);
		mRequestHandler.removeMessages(MSG_SELF_INDEX_MIN);
		mRequestHandler.removeMessages(MSG_SELF_INDEX_KLINE);
		mRequestHandler.removeMessages(REQUEST_LIVEPOL_MSG);
		mFastDealsMenu.setVisibility(View.GONE);
		mFastDealsView.setVisibility(View.GONE);
		mFastDealsView.clearData();
		if (mDpIndexWidget != null)
			mDpIndexWidget.stop();
		if (history_minchart_view != null && history_minchart_view.getVisibility() == View.VISIBLE) {
			history_minchart_view.cancelAutoRequest();
		}
		super.onStop();

	}

	@Override
	public void onDestroy() {
		DecisionManager.getInstance().deleteObserver(mDpIndexWidget);
		// 移除回调
		if (getCurrentContainer() != null) {
			// Removing this callback stops dismissWindowRunnable from running after the fragment
			// is destroyed.
			getCurrentContainer().removeCallbacks(dismissWindowRunnable);
		}
		if (mStockVo != null) {
			// 取消请求
			mStockVo.cancelWPDNData();
			mStockVo.cancelGCData();
			mStockVo.cancelJiuZhuanData();
			mStockVo.cancelShuangTuData();
			mStockVo.cancelBoDuanWangData();
			mStockVo.cancelACEData();
			mStockVo.cancelQXZDData();
		}
		mStockVo = null;
		mReq2939 = null;
		mReqExtend = null;
		mDynamicReq = null;
		mPastKReq = null;
		mReq2918 = null;
		mReq2919 = null;
		mReq2920 = null;
		mReq2928 = null;
		mReq2958 = null;
		mReq2206 = null;
		mAutoLevel2Req = null;
		mRegist2915Req = null;
		mAutoMinChartReq = null;
		mReq2955Attr = null;
		mAutoKChartReq = null;
		mStockPollInfoRequest = null;
		mRequest3320 = null;
		mRequest3321 = null;
		mRequest3329 = null;
		// The request fields are set to null before clearRequest.
		clearRequest();
		mRequestHandler.removeMessages(MSG_MIN);
		mRequestHandler.removeMessages(MSG_2985);
		mRequestHandler.removeMessages(MSG_LEVEL2);
		mRequestHandler.removeMessages(MSG_LEVEL2_REGIST);
		mRequestHandler.removeMessages(MSG_KLINE);
		mRequestHandler.removeMessages(MSG_2940);
		mRequestHandler.removeMessages(MSG_REFRESH);
		mRequestHandler.removeMessages(MSG_FASTDEAL_21);
		mRequestHandler.removeMessages(MSG_FASTDEAL_20);
		mRequestHandler.removeMessages(MSG_FASTDEAL_18);
		mRequestHandler.removeMessages(MSG_FASTDEAL_17);
		mRequestHandler.removeMessages(MSG_FASTDEAL_19);
		mRequestHandler.removeMessages(MSG_FASTDEAL_16);
		mRequestHandler.removeMessages(MSG_SELF_INDEX_HQ);
		mRequestHandler.removeMessages(MSG_SELF_INDEX_MIN);
		mRequestHandler.removeMessages(MSG_SELF_INDEX_KLINE);
		mRequestHandler.removeMessages(REQUEST_LIVEPOL_MSG);
		mRequestHandler.removeMessages(MSG_3321);
		if (mDpIndexWidget != null) {
			mDpIndexWidget.destory();
		}
		// mCurrentContainer is re-read from the pager, so the page cleared is the one shown now,
		// not an earlier reference.
		if (mViewPager != null) {
			mCurrentContainer = mViewPager.getCurrentContainer();
		}
		if (mCurrentContainer != null) {
			mCurrentContainer.clearView();
			mCurrentContainer.clearRelyOnInstance();
			mCurrentContainer.hideLottieView(0);
		}
		// The pager also holds the previous and next pages. Each is cleared the same way before
		// the pager itself is destroyed.
		if (mViewPager != null) {
			StockChartContainer chartContainer = mViewPager.getPreviousContainer();
			if (chartContainer != null) {
				chartContainer.clearView();
				chartContainer.clearRelyOnInstance();
				chartContainer.hideLottieView(0);
			}
			chartContainer = mViewPager.getNextContainer();
			if (chartContainer != null) {
				chartContainer.clearView();
				chartContainer.clearRelyOnInstance();
				chartContainer.hideLottieView(0);
			}
			mViewPager.destory();
		}
		removeAdvFromScreen();
		UserManager.getInstance().removeLoginListener(this);
		IndicatorManager.getInstance().removeListener(indicatorListener);
		super.onDestroy();
	}

    /**
     * Every theme field is set first, and the views are updated afterwards. mLineCol and the
     * land-layout colours must be assigned before they are applied below.
     */
    @Override
    public void changeLookFace(ColorScheme lookFace) {
        super.changeLookFace(lookFace);
        // Advert views keep their own colours, so each one is told about the theme change.
        if (this.advertViews != null && this.advertViews.size() > 0) {
            for (AdvertView view : this.advertViews) {
                view.changeLookFace();
            }
        }
        if (lookFace == ColorScheme.WHITE) {
            int color = getResources().getColor(R.color.white_style_text_black);
            this.leftTriangleView.setColor(color);
            this.rightTriangleView.setColor(color);
        } else {
            int color = getResources().getColor(R.color.black_style_text_white);
            this.leftTriangleView.setColor(color);
            this.rightTriangleView.setColor(color);
        }
        if (lookFace == ColorScheme.WHITE) {
            this.mRootView.setBackgroundColor(getResources().getColor(R.color.white));
            this.mPopWindowTextColor = 0xff222222;
            this.mNameListBgDrawableId = R.drawable.stock_chart_namelist_white_bg;
            this.mNameListDividerColor = 0xffd6d6d6;
            this.mNameListSelectedColor = 0xff3e6ac5;
            this.mMinPopWindowBgDrawableId = R.drawable.stock_chart_popuwindow_white_bg;
            this.mMinPopWindowDownArrowDrawableId = R.drawable.icon_popup_arrow_down_white_style;
            this.mMinPopWindowDividerColor = 0xffc8c8c8;
            this.mTitle.setBackgroundResource(R.color.white);
            this.mPlateBg = 0xffffffff;
            this.mPlateUpColor = 0xffef3939;
            this.mPlateDownColor = 0xff4ca92a;
            this.mPlateNormalColor = 0xff222222;
            this.mBottomLandLayoutBg = 0xfff8fafe;
            this.mTitleLandLayoutBg = 0xfff8fafe;
            this.mLineCol = getResources().getColor(R.color.minute_bg_line_color_white);
            this.mKChartPhaseStatsDetailLandView.setBackgroundColor(0xfff7f7fc);
            Drawable searchDrawable = getResources().getDrawable(R.drawable.icon_white_search);
            int color = getResources().getColor(R.color.white_style_text_black);
            DrawableCompat.setTint(searchDrawable, color);
            mSearchBtn.setImageDrawable(searchDrawable);

            Drawable refreshDrawable = getResources().getDrawable(R.drawable.theme_white_main_page_refresh_select);
            DrawableCompat.setTint(refreshDrawable, color);
            mRefreshBtn.setImageDrawable(refreshDrawable);

            Drawable backDrawable = getResources().getDrawable(R.drawable.back_arrow);
            DrawableCompat.setTint(backDrawable, color);
            mBackBtn.setImageDrawable(backDrawable);
            this.mStockDelstockLL.setBackgroundColor(getResources().getColor(R.color.stock_adddel_bg));

        } else {
            this.mRootView.setBackgroundColor(0xFF0F1119);
            this.mPopWindowTextColor = 0xffb4bdce;
            this.mNameListBgDrawableId = R.drawable.stock_chart_namelist_bg;
            this.mNameListDividerColor = 0xff3a3a3b;
            this.mNameListSelectedColor = 0xff00acf9;
            this.mMinPopWindowBgDrawableId = R.drawable.stock_chart_popuwindow_bg;
            this.mMinPopWindowDownArrowDrawableId = R.drawable.icon_popup_arrow_down;
            this.mMinPopWindowDividerColor = 0xff383c43;
            this.mTitle.setBackgroundResource(R.color.black_style_black3);
            this.mBackBtn.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow_black));
            this.mSearchBtn.setImageDrawable(getResources().getDrawable(R.drawable.theme_black_main_page_search_select));
            this.mRefreshBtn.setImageDrawable(getResources().getDrawable(R.drawable.theme_black_main_page_refresh_select));
            this.mPlateBg = getResources().getColor(R.color.black_style_black3);
            this.mPlateUpColor = 0xffef3939;
            this.mPlateDownColor = 0xff4ca92a;
            this.mPlateNormalColor = 0xffb4bdce;
            this.mBottomLandLayoutBg = 0xff1a1c26;
            this.mTitleLandLayoutBg = 0xff1a1c26;
            this.mLineCol = getResources().getColor(R.color.minute_bg_line_color);
            this.mKChartPhaseStatsDetailLandView.setBackgroundColor(0xff2e3137);
            if (mSearchBtn != null) {
                mSearchBtn.setImageResource(R.drawable.icon_black_search);
            }
            this.mStockDelstockLL.setBackgroundResource(R.drawable.stock_chart_popuwindow_bg);
        }

        if (refreshStockChartPager != null) {
            refreshStockChartPager.changeLookFace(lookFace);
        }

        mStockLandTitleBottomLine.setBackgroundColor(mLineCol);
        mStockTitle.changeLookFace(lookFace);
        mStockLandTitle.changeLookFace(lookFace);
        mStockLandView.changeLookFace(lookFace);
        mStockLandTitleLayout.setBackgroundColor(mTitleLandLayoutBg);
        mStockLandView.setBackgroundColor(mBottomLandLayoutBg);


        this.mViewPager.changeLookFace(lookFace);
        // The minute-period layout is dropped after the popup colour fields change.
        this.mMinPeriodLayout = null;
        if (mDpIndexWidget != null) {
            mDpIndexWidget.changeLookFace(lookFace);
            mDpIndexWidget.updateBottomLeft();
        }
        this.history_minchart_view.changeLookFace(lookFace);
        this.mKChartPhaseStatsDetailLandView.changeLookFace(lookFace);

        // The name list takes its divider, divider height and background from the fields set
        // above. The adapter is refreshed so that visible rows also pick up the new selected
        // colour.
        this.mNameListView.setDivider(new ColorDrawable(this.mNameListDividerColor));
        this.mNameListView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.dipHalf));
        this.mNameListView.setBackgroundResource(this.mNameListBgDrawableId);
        this.NameListAdapter.notifyDataSetChanged();

        // The status bar colours depend on the theme, so they are set again after a change.
        if (immersionBarEnabled()) {
            initImmersionBar();//重新初始化状态栏
        }
        updateAdvert260LookFace();
    }

    @Override
    public boolean immersionBarEnabled() {
        // Immersive status bar handling applies only when this fragment is hosted in
        // StockChartScreen.
        if (this.getActivity() instanceof StockChartScreen) {
            return true;
        }
        return false;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBarBuilder builder = ImmersionBarBuilder.with(this).fitsSystemWindows(true).autoDarkModeEnable(true, 0.2f);
        // In the white theme, the status bar is grey in portrait and white in landscape, with
        // light-mode icons. The dark theme uses dark mode with black colours.
        if (mLookFace == ColorScheme.WHITE) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                builder.statusBarColor(R.color.white_style_gray3);
            } else {
                builder.statusBarColor(R.color.white);
            }
            builder.darkMode(false);
            builder.navigationBarColor(R.color.white).init();
        } else {
            builder.statusBarColor(R.color.black_style_black2).darkMode(true);
            builder.navigationBarColor(R.color.black_style_black3).init();
        }
    }

    public StockChartContainer getCurrentContainer() {
        return this.mCurrentContainer;
    }

    public void changeToAddWarning() {
        if (this.mStockVo == null) {
            return;
        }
        // Warnings need a logged-in user. The user is sent to login instead, and nothing else
        // happens.
        if (!UserManager.getInstance().isLogin()) {
            Intent intent = new Intent(this.getContext(), LoginMainScreen.class);
            intent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
            this.getContext().startActivity(intent);
            return;
        }
        Functions.statisticsUserAction(this.mStockVo.getCode(), 1414);
        String code = this.mStockVo.getCode();
        String name = this.mStockVo.getName();
        Bundle bundle = new Bundle();
        // A non-negative index means this code already has a warning. Screen 8002 opens that
        // warning by index. Otherwise, screen 8001 creates a new one.
        int index = Functions.isExistWarnCode(code);
        if (index >= 0) {
            bundle.putInt("index", index);
            bundle.putInt("screenId", 8002);
        } else {
            bundle.putInt("screenId", 8001);
        }

        bundle.putString("name", name);
        bundle.putString("code", code);
        ((BaseActivity) this.getActivity()).startActivity(MessageWarnScreen.class, bundle);
    }

    /**
     * Does nothing when no stock is set. Otherwise, it records the action and opens the Q&A page
     * for this stock's code in the in-app browser.
     */
    public void changeToAskAndAnswer() {
        if (this.mStockVo != null) {
            this.mDpIndexWidget.addUserActionZhangdiewenda(this.mStockVo.getCode(),
                    this.getCurrentTabType());
            Functions.statisticsUserAction(this.mStockVo.getCode(),
                    20211);
            String url = NetworkConfig.ASK_AND_ANSWER_URL + this.mStockVo.getCode();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("nexturl", url);
            intent.putExtras(bundle);
            intent.setClass(this.getActivity(), BrowserActivity.class);
            this.startActivity(intent);
        }
    }

    public void changeToDiagnosis(String url, int statisticsType) {
        if (this.mStockVo != null) {
            // The URL template uses three placeholders, which are replaced by the stock's code,
            // name and numeric type.
            String nextPage = url
                    .replace("XXXXXXXX", this.mStockVo.getCode())
                    .replace("$$$$$$$$", this.mStockVo.getName())
                    .replace("TTTTTTTT", this.mStockVo.getType() + "");
            LinkageJumpUtil.gotoPageAdv(nextPage, getActivity(), null, null);
            Functions.statisticsUserAction(this.mStockVo.getCode(),
                    statisticsType);
        }
    }

    public IndexStockChartBottomWidget getBottomWidget() {
        return this.mDpIndexWidget;
    }

    private void addStockShortCut(String strAppName, StockVo vo) {
        Bitmap btm = this.getShortBg(vo.getCode());
        String str = "";
        // Only this exact app name gets padded with spaces before use as the shortcut label. Any
        // other name, including null, is used unchanged.
        if (strAppName != null && strAppName.equals("大智慧")) {
            str = " " + strAppName + "  ";
        } else {
            str = strAppName;
        }

        Intent shortcutIntent = new Intent("com.dazhihui.android.ACTION_VIEW_STOCK");
        shortcutIntent.putExtra("code", vo.getCode());
        shortcutIntent.putExtra("name", vo.getName());
        shortcutIntent.putExtra("type", vo.getType());
        shortcutIntent.putExtra("BUNDLE_SHORT", 1);
        shortcutIntent.putExtra("tName", str);
        // The intent targets the launcher activity by class name and carries the stock's code,
        // name and type. BUNDLE_SHORT = 1 marks that the screen was opened from a shortcut.
        shortcutIntent.setClassName(DzhApplication.getAppInstance().getPackageName(), "com.android.dazhihui.dzh.dzh");

        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Before Android O, the shortcut is requested by a launcher broadcast. With "duplicate"
        // false, the launcher is asked not to add a second icon with the same name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //添加快捷方式
            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, str);
            intent.putExtra("duplicate", false);
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, btm);
            getActivity().sendBroadcast(intent);
        } else {
            //android8.0适配
            ShortcutManager shortcutManager = (ShortcutManager) getActivity().getSystemService(Context.SHORTCUT_SERVICE);
            if (null != shortcutManager) {
                if (shortcutManager.isRequestPinShortcutSupported()) {
                    // The shortcut id is built from the label, so pinning a stock whose label is
                    // already pinned reuses the same id.
                    ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(getActivity(), "shortcutid" + str)
                            .setIcon(Icon.createWithBitmap(btm))
                            .setShortLabel(str)
                            .setIntent(shortcutIntent)
                            .build();

                    shortcutManager.requestPinShortcut(pinShortcutInfo, null);
                }
            }
        }
    }


    private Bitmap getShortBg(String text) {
        int dd = getResources().getDimensionPixelSize(R.dimen.font13);
        BitmapDrawable bgDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.short_bg);
        int sdrawableW = bgDrawable.getIntrinsicWidth();
        int sdrawableH = bgDrawable.getIntrinsicHeight();

        // A non-opaque background needs ARGB_8888 to keep its transparency. An opaque one can use
        // the smaller RGB_565.
        Bitmap bg = Bitmap.createBitmap(
                sdrawableW,
                sdrawableH,
                bgDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bg);
        bgDrawable.setBounds(0, 0, sdrawableW, sdrawableH);
        bgDrawable.draw(canvas);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dd);
        paint.setColor(0xffffffff);

        // Shrink the text size until the code fits inside the icon
        int stringWidthWithSize = BaseFuction.stringWidthWithSize(text, dd);
        // Shrinks the text one pixel size at a time until the code's width fits inside the icon
        // with a dip4 margin. For example, a 120 px wide icon with an 8 px margin needs the text
        // to be at most 112 px wide. The loop does not stop on its own at size zero.
        while (stringWidthWithSize > sdrawableW - getResources().getDimensionPixelOffset(R.dimen.dip4)) {
            dd--;
            stringWidthWithSize = BaseFuction.stringWidthWithSize(text, dd);
        }
        paint.setTextSize(dd);
        // drawText takes the baseline as its y value, so the text sits slightly above the vertical
        // centre.
        canvas.drawText(text, bgDrawable.getIntrinsicWidth() / 2, bgDrawable.getIntrinsicHeight() / 2, paint);
        return bg;
    }

    public void openSharePopupwin() {
        if (this.mStockVo != null) {
            Functions.statisticsUserAction(this.mStockVo.getCode(), 20214);
        }
        // The popup window is created lazily and shared. The share layout is built once and then
        // reused.
        if (this.mPopupWindow == null) {
            this.initPopupWindow();
        }
        // Tapping again while the popup is showing closes it.
        if (this.mPopupWindow.isShowing()) {
            this.mPopupWindow.dismiss();
            this.mPopupWindow.update();
        } else {
            if (this.mSharePopMenuLayout == null) {
                this.initSharePopMenuLayout();
            }
            this.mPopupWindow.setAnimationStyle(R.style.AnimPopwindow);
            this.mPopupWindow.setContentView(this.mSharePopMenuLayout);
            this.mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_half)));
            // The y offset is the navigation bar height, so the sheet sits above the navigation
            // bar instead of under it.
            this.mPopupWindow.showAtLocation(this.mRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                    new BarConfig(getActivity()).getNavigationBarHeight());
            this.mPopupWindow.update();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // The current container's own views are matched first, before the id and type checks
        // below.
        if (mCurrentContainer != null && mCurrentContainer.mTopRelativeLayout == v) {
            // In chat style, the popup is preferred. The drawer is only a fallback when no popup
            // can be shown.
            if (style.isChatStyle()) {
                if (style.canShowPopupWindow()) {
                    openMinuteDetailInfoPopup();
                } else if (drawerLayout != null) {
                    drawerLayout.openDrawer();
                }
            }
        } else if (mCurrentContainer != null && mCurrentContainer.getDealButton() == v) {
            onTopTradeClick(v);
        } else if (v instanceof StockChartDetaisView) {
            if (style.isChatStyle()) {
                if (style.canShowPopupWindow()) {
                    openMinuteDetailInfoPopup();
                } else if (drawerLayout != null) {
                    drawerLayout.openDrawer();
                }
            } else {
                openMinuteDetailInfoPopup();
            }
        } else if (v == this.mStockTitle) {
            // The GGT status is requested for the current stock before its attribute popup opens.
            getGGTStatus(this.mStockVo);
            openStockAttributePopup();
        } else if (v.getId() == R.id.stockchart_back_img) {
            // For an OTHERS stock on the MORE tab, back returns to the minute chart and turns
            // orientation changes back on instead of closing the screen.
            if (this.mCurrentContainer != null
                    && this.mCurrentContainer.getStockType() == StockType.OTHERS
                    && this.mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.MORE) {
                this.mCurrentContainer.changeTab(StockChartContainer.ChartType.MIN_CHART);
                ((StockChartScreen) getActivity()).setEnableOrientatin(true);
            } else {
                this.getActivity().finish();
            }
        } else if (v.getId() == R.id.stockchart_refresh_btn) {
            this.refresh();
        } else if (v.getId() == R.id.stockchart_search_btn) {
            Intent searchIntent = new Intent(getActivity(),
                    SearchStockScreen.class);
            getActivity().startActivity(searchIntent);
            dismissYunyingZhibiaoWindow();
        } else if (v.getId() == R.id.stock_del_btn_id) {
            // The stock is removed from the self-stock list by code. The tip is hidden even when
            // no stock is set.
            if (this.mStockVo != null) {
                String code = this.mStockVo.getCode();
                ConfigController.getInstance().getSelfStockManager().removeSelfStock(code);
            }
            this.mTipsDelStockView.setVisibility(View.GONE);
        } else if (v.getId() == R.id.stock_cancel_btn_id) {
            this.mTipsDelStockView.close();
            this.mTipsDelStockView.setVisibility(View.GONE);
        } else if (v instanceof TextView) {
            Object tag = v.getTag();
            if (tag != null) {
                KChartMiddleLayout.KLinePeriodType type = (KChartMiddleLayout.KLinePeriodType) tag;
                if (mCurrentContainer.getKChartContainer() != null) {
                    mCurrentContainer.getKChartContainer().setKLinePeriodValue(type, false);
                }
                mCurrentContainer.changeTab(StockChartContainer.ChartType.KLINE_CHART);
                mStockLandView.setSelected(5);
                int index = getIndex(type);
                // The label comes from getIndex, so the period type and mMinPeriodArray must stay
                // in the same order.
                mStockLandView.setViewText(mMinPeriodArray[index]);
                mPopupWindow.dismiss();

            }
        } else if (v.getId() == R.id.hk_fuse_id) {
            // The HK details popup needs the 2997 data. Without it, the tap is ignored.
            if (mStockVo.get2997Data() == null) {
                return;
            }
            showHkdetailsPop();
        }
    }

    /**
     * Maps a K-line period to its label's position in mMinPeriodArray. The minute periods rely on
     * getValue() counting up from 1 in the same order as the array, so a value of 1 gives index 0
     * ("1分钟"). The quarter period gives 5 and the year period gives 6. Any other period returns
     * -1.
     */
    private int getIndex(KChartMiddleLayout.KLinePeriodType type) {
        switch (type) {
            case PERIOD_MIN_1:
            case PERIOD_MIN_5:
            case PERIOD_MIN_15:
            case PERIOD_MIN_30:
            case PERIOD_MIN_60:
                return type.getValue() - 1;
            case PERIOD_QUARTER:
                return 5;
            case PERIOD_YEAR:
                return 6;
        }
        return -1;
    }

    private void initTriangleView() {
        leftTriangleLayout.setVisibility(View.GONE);
        rightTriangleLayout.setVisibility(View.GONE);
        if (stockVos.size() > 0) {
            // The left arrow shows only when a previous stock exists, the right arrow only when a
            // next one does; with one stock both stay hidden.
            if (mCurrentPage > 0) {
                leftTriangleLayout.setVisibility(View.VISIBLE);
            }
            if (mCurrentPage < stockVos.size() - 1) {
                rightTriangleLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initArguments() {
        if (mViewPager.getPreviousContainer() != null)
            mViewPager.getPreviousContainer().setHolder(this);
        mCurrentContainer = mViewPager.getCurrentContainer();
        mCurrentContainer.setHolder(this);
        mCurrentContainer.setUserStartTime();
        stockVos = new Vector<StockVo>();
        Vector<StockVo> list = ConfigController.getInstance().getStockList();
        if (list != null && list.size() > 0)
            stockVos.addAll(list);
        // The shared list is consumed once; after clearing, a later init without a new list leaves
        // stockVos empty and skips all per-stock setup below.
        ConfigController.getInstance().clearStockList();
        if (stockVos.size() > 0) {
            mCurrentPage = ConfigController.getInstance().getStockListIndex();
            mPageCount = stockVos.size();
            if (mCurrentPage >= mPageCount || mCurrentPage < 0)
                mCurrentPage = 0;
            // Clamping the saved index keeps get() in bounds: with 3 stocks and a stored index of
            // 5 (or -1), the first stock is shown.
            mStockVo = stockVos.get(mCurrentPage);
            // A stock with a code but no name falls back to the "keyboard_selfstock_name"
            // preference, whose default is the code itself, so the title never shows an empty name
            // in that case.
            if (mStockVo != null && TextUtils.isEmpty(mStockVo.getName())
                    && !TextUtils.isEmpty(mStockVo.getCode())) {
                mStockVo.setName(AppPreferences.getInstance().getString(
                        "keyboard_selfstock_name",
                        mStockVo.getCode()));
            }
            mStockTitle.setStockVo(mStockVo);
            mStockTitle.setNameCode(mStockVo.getName(), mStockVo.getCode());
            mStockTitle.setHasRong(mStockVo.getLoanable());
            mStockLandTitle.setHasRong(mStockVo.getLoanable());
            mViewPager.initArguments(mCurrentPage, mPageCount);

            if (mPlateLinkageItems != null) mPlateLinkageItems.clear();
            if (mStockVo != null) {
                setRefreshListenerForMinChartDetailSwtichView();
                // While the five-day view is showing, the method returns here, so the data
                // listeners, cloud requests, ad setup, tab selection and arrow visibility below
                // are all skipped.
                if (mCurrentContainer != null && mCurrentContainer.isFiveDayShowing()) {
                    return;
                }
                // The data listeners only post invalidations and check mCurrentContainer each
                // time, because the current container may be cleared or swapped by paging before
                // data arrives.
                mStockVo.setWPDNDataListener(new StockVo.OnDataChangeListener() {
                    @Override
                    public void onChange() {
                        if(mCurrentContainer!=null) {
                            mCurrentContainer.getMinChartContainer().getIndexSwitchView().postInvalidate();
                            mCurrentContainer.getMinChartContainer().getWPDNRightView().postInvalidate();
                        }
                    }
                });
                mStockVo.setShuangTuDataListener(new StockVo.OnDataChangeListener() {
                    @Override
                    public void onChange() {
                        if(mCurrentContainer!=null) {
                                mCurrentContainer.getMinChartContainer().getTreadPriceView().postInvalidate();
                        }
                    }
                });
                mStockVo.setACEDataListener(new StockVo.OnDataChangeListener() {
                    @Override
                    public void onChange() {
                        if(mCurrentContainer!=null) {
                            mCurrentContainer.getMinChartContainer().getIndexSwitchView().postInvalidate();
                            mCurrentContainer.getMinChartContainer().getTreadPriceView().postInvalidate();
                        }
                    }
                });
                cloudRequestUtil.requestCloudData();
                cloudRequestUtil.requestRelatedIndexData();
                cloudRequestUtil.requestNineTurnSignal();
                cloudRequestUtil.requestLongShortLine();
                cloudRequestUtil.requestQuote();
                if (mCurrentContainer != null && mCurrentContainer.getSwitchType() == ChartType.MIN_CHART) {
                    // This repeats the outer condition; the inner body runs under exactly the same
                    // MIN_CHART check.
                    if (mCurrentContainer != null && mCurrentContainer.getSwitchType() == ChartType.MIN_CHART) {
                        mStockVo.getShuangTuData();
                        if (mCurrentContainer.getMinChartContainer() != null
                                && mCurrentContainer.getMinChartContainer().getIndexSwitchView() != null) {
                            // The null checks guard against a min-chart container or index switch
                            // view that is not built yet.
                            mCurrentContainer.getMinChartContainer().getIndexSwitchView().ifNeedRequestZJBJ();
                        }
                    }
                }

            }
        }
        if (NameListAdapter != null)
            NameListAdapter.notifyDataSetChanged();
        mDpIndexWidget.updateButtonsByStockType();

        //初始化广告
        Bundle args = getBundle();
        boolean isShanghaiHuangjin = false;
        if (args != null) {
            isShanghaiHuangjin = args.getBoolean("shanghaihuangjin", false);
            selfIndexOwnerUserName = args.getString("bundle_self_index_owner_name");
            groupId = args.getString("bundle_group_id", groupId);
            querySelfIndexComponentStock();
        }
        FragmentActivity activity = getActivity();
        // Adverts are registered only when hosted by an AdvertBaseActivity. Gold (158) and 154 are
        // exclusive, and 155 is always added.
        if(activity instanceof AdvertBaseActivity){
            advertView154 = mDpIndexWidget.advertViewContainer154.getAdvertView();
            advertView155 = mDpIndexWidget.advertViewContainer155.getAdvertView();
            advertView158 = mDpIndexWidget.advertViewContainer158.getAdvertView();
            if(isShanghaiHuangjin) {
                advertView158.setAdvCode(158);
                advertView158.setAlwaysWhiteLookFace(isAlwaysWhiteLookFace());
                ((AdvertBaseActivity)activity).addAdvert(advertView158);
            }else{
                advertView154.setAdvCode(154);
                advertView154.setAlwaysWhiteLookFace(isAlwaysWhiteLookFace());
                ((AdvertBaseActivity)activity).addAdvert(advertView154);
            }
            advertView155.setAdvCode(155);
            advertView155.setAlwaysWhiteLookFace(isAlwaysWhiteLookFace());
            ((AdvertBaseActivity)activity).addAdvert(advertView155);
        }
        mCurrentContainer.setOnChangeTabListener(new AdvertVisibilityListener());
        if (mViewPager.getNextContainer() != null)
            mViewPager.getNextContainer().setHolder(this);
        mViewPager.setOnPageChangeListener(this);
        mStockLandTitle.setHolder(mCurrentContainer);

        // Cached ads for slots 268 and 269 are dropped when they belong to a different stock code,
        // so a cache from the previous stock is not reused.
        clearAdvetCache(268, mStockVo);
        clearAdvetCache(269, mStockVo);


        Bundle args2 = getBundle();
        if (args2 != null) {
            // On a fresh open (not a list change), the starting tab is chosen with priority
            // K-line, then the guba tab, then the minute chart. Each chart choice records this
            // stock in its ad cache slot (269 for K-line, 268 for minute).
            if (!args2.getBoolean("change_list", false)) {
                boolean showkline = args2.getBoolean("go_kline", false);
                gotoGuba = args2.getBoolean("go_guba", false);
                if (showkline) {
                    saveAdvertCache(269,mStockVo);
                    mCurrentContainer.changeTab(ChartType.KLINE_CHART);
                } else if (gotoGuba) {
                    // Index codes open the guba view on TAB1 and other codes on TAB2; both keep
                    // MIN_CHART as the switch type so returning goes to the minute chart.
                    if (Functions.isMyHSIndex(args2.getString("code", ""))) {
                        mCurrentContainer.setmSwitchType(ChartType.MIN_CHART);
                        mCurrentContainer.changeTab(ChartType.TAB1);
                    } else {
                        mCurrentContainer.setmSwitchType(ChartType.MIN_CHART);
                        mCurrentContainer.changeTab(ChartType.TAB2);
                    }
                } else {
                    saveAdvertCache(268,mStockVo);
                    mCurrentContainer.changeTab(ChartType.MIN_CHART);
                }
            } else {
                // A list change keeps the current tab and only re-shows the operating message in
                // landscape on a chart tab.
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                    if (mCurrentContainer.getSwitchType() == ChartType.MIN_CHART
                            || mCurrentContainer.getSwitchType() == ChartType.KLINE_CHART) {
                        mCurrentContainer.showYunYingMessage();
                    }
                }
            }
        } else {
            saveAdvertCache(268,mStockVo);
            mCurrentContainer.changeTab(ChartType.MIN_CHART);

        }
        initTriangleView();

    }
    private void clearAdvetCache (int type,StockVo  stockVo){
        if (!SSPManager.getInstance().isCacheEnabled(type))
            return;
        if (stockVo == null)
            return;
        String curr_code = stockVo.getCode();
        String cache_code = SSPManager.getInstance().getCacheCode(type);
        // The cache is cleared only when both codes are known and differ; an empty code on either
        // side leaves it untouched.
        if(!TextUtils.isEmpty(curr_code)&&!TextUtils.isEmpty(cache_code)&&!curr_code.equals(cache_code)){
            SSPManager.getInstance().clearCache(type);
        }
    }

    /**
     * Records which stock code the ad cached in this slot belongs to, so clearAdvetCache can later
     * detect a stock switch.
     */
    private void saveAdvertCache (int type,StockVo stockVo){
        if (!SSPManager.getInstance().isCacheEnabled(type))
            return;
        if (stockVo != null) {
            String curr_code = stockVo.getCode();
            SSPManager.getInstance().saveCache(type, curr_code);
        }
    }

    /**
     * 查询自选指数成分股
     */
    private void querySelfIndexComponentStock() {
        if (TextUtils.isEmpty(selfIndexOwnerUserName)) {
            return;
        }
        // The callback rebuilds both the code list and the map from scratch; the map keeps the
        // result order, with rows left null until quote data fills them.
        SelfIndexStockHelper helper = new SelfIndexStockHelper(groupId, true).setCallback(new SelfIndexStockHelper.SelfIndexStockCallback() {
            @Override
            public void onCallback(boolean success, @Nullable String errorMessage, @Nullable List<String> results) {
                if (success && results != null) {

                    selfIndexStockMap.clear();
                    if(selfIndexStockCodes == null) {
                        selfIndexStockCodes = new ArrayList<String>();
                    } else {
                        selfIndexStockCodes.clear();
                    }
                    selfIndexStockCodes.addAll(results);
                    for (int i = 0, length = results.size(); i < length; i++) {
                        selfIndexStockMap.put(results.get(i), null);
                    }
                    // Codes are sent only once a current stock exists; otherwise they are just
                    // stored.
                    if (mStockVo != null) {
                        sendSelfIndexStock(selfIndexStockCodes);
                    }
                }
            }
        });
        helper.query();
    }


    /**
     * 查询自选指数的创建者及成分股
     */
    private void querySelfIndexOwnerAndComponentStock() {
        // The owner is looked up from the group only when it was not passed in; an existing owner
        // name means the query has already been started from the arguments.
        if (TextUtils.isEmpty(selfIndexOwnerUserName)) {
            selfIndexOwnerUserName = UserInfo.getInstance().getGroupCreator(groupId);
            querySelfIndexComponentStock();
        }
    }

    /**
     * 重置股票类型并刷新界面
     */
    private void resetStockType(boolean refresh, boolean isFirstInit) {
        StockType stockType = PriceFormatter.getStockType(mStockVo);
        mCurrentContainer.setStockVo(mStockVo);
        mCurrentContainer.setStockType(stockType, refresh, isFirstInit);
        notifyStockUpdate();

        mDpIndexWidget.updateButtonsByStockType();
    }

    private void resetStockType(boolean refresh) {
        resetStockType(refresh, false);
    }

    /** 设置数据模型 */
    private void initDataModel() {
        mCurrentContainer.setDataModel(mStockVo);
    }

    /**适当性评测监听*/
    @Override
    public void approriatenessFailByError(String msg) {
        if (msg != null) {
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle("提示信息");
            dialog.setContent(msg);
            dialog.setConfirm("确定", null);
            dialog.show(PushManager.getInstance().getCurrentActivity());
        }
    }

    @Override
    public void approriatenessFailByNetwork() {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("提示信息");
        dialog.setContent("网络或接口异常，适当性检查中断");
        dialog.setConfirm("确定", null);
        dialog.show(PushManager.getInstance().getCurrentActivity());
    }

    @Override
    public void approriatenessSuccess(String templId) {
        // Drops the two-character market prefix from the code before placing the order, for
        // example a code of length 8 yields its last 6 characters. This assumes mStockVo and its
        // code are set.
        String code = mStockVo.getCode().substring(2, mStockVo.getCode().length());
        OfflineCapitalManager.getInstance().placeOrder(mFastDealsView.getDealPrice(), mFastDealsView.getDealCount(), 0, code, templId);
        mFastDealsView.clearData();
        mFastDealsView.setVisibility(View.GONE);
        mFastDealsView.setKeyViewVisibility(View.GONE);
        mFastDealsMenu.setVisibility(View.GONE);
        // Detail switching is re-enabled once the quick-deal panel is hidden.
        mCurrentContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(true);
    }

    private void request3320() {
        Functions.Log("Debug2941Data","request3320: mStockVo="+mStockVo);
        if (mStockVo != null) {
            mRequest3320 = new ProtocolPacket();
            // The stock is attached as the tag so a response can be matched to the stock that was
            // current when it was sent.
            mRequest3320.setTag(mStockVo);
            PacketWriter req3320 = mStockVo.getStock3320Vo().getWrapRequest();
            mRequest3320.addMessage(req3320);
            registRequestListener(mRequest3320);
            sendRequest(mRequest3320);
        }
    }

    private void requestStockHistoryMinDealData(int day) {
        // A negative day is rejected before building the packet.
        if(mStockVo == null || day < 0) {
            Functions.Log("Debug2941Data","requestStockHistoryMinDealData: mStockVo="+mStockVo+",position="+day);
            return;
        }
        mStockHistoryMinDealRequest = new ProtocolPacket();
        // Day and stock travel in the tag so a late reply for another day or stock can be told
        // apart. A day of 0 means today, and only then is the 2978 block appended in the same
        // packet.
        mStockHistoryMinDealRequest.setTag(new android.support.v4.util.Pair<Integer, StockVo>(day, mStockVo));
        PacketWriter writer = new PacketWriter(2941);
        writer.addString(mStockVo.getCode());
        writer.writeInt(day);
        // The value -100 is written as a short after the day in the 2941 request.
        writer.writeShort(-100);
        mStockHistoryMinDealRequest.addMessage(writer);
        if(day == 0) {
            PacketWriter wrap2978 = get2978Wrap();
            if(wrap2978 != null) {
                mStockHistoryMinDealRequest.addMessage(wrap2978);
            }
        }
        registRequestListener(mStockHistoryMinDealRequest);
        sendRequest(mStockHistoryMinDealRequest);
    }

    private void request2997HkExtraData() {
        if (mStockVo == null) {
            return;
        }
        mReq2997 = new ProtocolPacket();
        PacketWriter writer = new PacketWriter(2997);
        writer.addString(mStockVo.getCode());
        mReq2997.addMessage(writer);
        registRequestListener(mReq2997);
        sendRequest(mReq2997);
    }

    /** 请求2939静态数据，自选指数不请求 */
    private void request2939StaticData() {
        if (mStockVo == null) {
            return;
        }
        // Self-built indexes have no 2939 static data, so no request is sent for them.
        if (mStockVo.isSelfIndex()) {
            return;
        }
        mReq2939 = new ProtocolPacket();
        mReq2939.setDescription("2939静态数据");
        PacketWriter writer = new PacketWriter(2939);
        writer.addString(mStockVo.getCode());
        mReq2939.addMessage(writer);
        registRequestListener(mReq2939);
        sendRequest(mReq2939);
    }

    private void requetExternDataAfter2939(boolean needRefresh) {
        requetExternDataAfter2939(needRefresh, false, false);
    }

	/**
	 * Handler message codes for the three self-index refresh timers. Each timer reschedules itself
	 * after sending.
	 */
	private final int MSG_WHAT_SELF_INDEX = 301;
	private final int MSG_WHAT_SELF_INDEX_MIN = 302;
	private final int MSG_WHAT_SELF_INDEX_KDATA = 303;

	/**
	 * Maximum number of stock codes carried by one 2955 packet in sendSelfIndexStock.
	 */
	private final int layoutItem = 50;
	/**
	 * Default K count used when the stock has no K data yet.
	 */
	private int selfIndexKNum = 10000;

	/**
	 * Builds one combined extension request whose messages depend on the chart type, the market
	 * and the specific index code. It is sent only if at least one message was added.
	 */
	private void requetExternDataAfter2939(boolean isSelfIndex,
			boolean is300Index, boolean is50Index) {
		// && binds tighter than ||, so this returns when mStockVo is null, or when the 2939 data
		// is missing and this is not a self index. A self index goes on without 2939 data.
		if (mStockVo == null || mStockVo.getmData2939() == null && !isSelfIndex) {
			return;
		}
		mReqExtend = new ProtocolPacket();
		mReqExtend.setLabel("mReqExtend");
		// Both the 300 and the 50 index get the extra wrap first, before any chart-specific
		// messages.
		if (is300Index || is50Index) {
			this.addKeChuangWrap(mReqExtend);
		}
		// mCurrentContainer must be non-null here. Only the minute chart adds the per-market
		// requests below; the CDR/GDR and market-type-8 requests after this block are added for
		// every chart type.
		if (mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.MIN_CHART) {
			if (Functions.isHsStock(mStockVo.getType(), mStockVo.getMarketType())) {
				// 客户端请求自选时不发分时成交数据
				if (isSelfIndex) {
					PacketWriter writer_3205 = new PacketWriter(0x0C85);
					writer_3205.writeByte(3);
					writer_3205.writeInt(-1);
					writer_3205.writeShort(MinShortThreadView
							.getMinShowNum(mStockVo));
					writer_3205
							.writeInt(ShortThreadSettings.getInstance()
									.computeTypeMask(true));
					mReqExtend.addMessage(writer_3205);

					// list and stockCodes are shared fields. stockCodes is cleared before
					// refilling so codes from an earlier call are not sent again. Only
					// self-selected entries with type 1 are included.
					list = SelfSelectedStockManager.getInstance()
							.getSelfStockVector();
					stockCodes.clear();
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).type == 1) {
							stockCodes.add(list.get(i).getStockCode());
						}
					}

					PacketWriter writer_3205stock = new PacketWriter(0x0C85);
					writer_3205stock.writeByte(0x00);
					writer_3205stock.writeInt(-1);
					writer_3205stock.writeShort(MinShortThreadView
							.getMinShowNum(mStockVo));
					writer_3205stock
							.writeInt(ShortThreadSettings.getInstance()
									.computeTypeMask(true));
					writer_3205stock.addStringVector(stockCodes);
					mReqExtend.addMessage(writer_3205stock);
				} else {
					PacketWriter writer_2976 = new PacketWriter(0xBA0);
					writer_2976.addString(mStockVo.getCode());
					writer_2976.writeInt(-1);
					writer_2976.writeShort(MinShortThreadView
							.getMinShowNum(mStockVo));
					writer_2976.writeInt(ShortThreadSettings.getInstance()
							.computeTypeMask(true));
					mReqExtend.addMessage(writer_2976);

					PacketWriter writer_3205 = new PacketWriter(0x0C85);
					writer_3205.writeByte(3);
					writer_3205.writeInt(-1);
					writer_3205.writeShort(MinShortThreadView
							.getMinShowNum(mStockVo));
					writer_3205
							.writeInt(ShortThreadSettings.getInstance()
									.computeTypeMask(true));
					mReqExtend.addMessage(writer_3205);

					list = SelfSelectedStockManager.getInstance()
							.getSelfStockVector();
					stockCodes.clear();
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).type == 1) {
							stockCodes.add(list.get(i).getStockCode());
						}
					}

					PacketWriter writer_3205stock = new PacketWriter(0x0C85);
					writer_3205stock.writeByte(0x00);
					writer_3205stock.writeInt(-1);
					writer_3205stock.writeShort(MinShortThreadView
							.getMinShowNum(mStockVo));
					writer_3205stock
							.writeInt(ShortThreadSettings.getInstance()
									.computeTypeMask(true));
					writer_3205stock.addStringVector(stockCodes);
					mReqExtend.addMessage(writer_3205stock);

					PacketWriter writer_2931 = new PacketWriter(0xB73);
					writer_2931.addString(mStockVo.getCode());
					writer_2931
							.writeShort(mStockVo.getApi2931().position);
					writer_2931.writeShort(1000);// 请求长度
					mReqExtend.addMessage(writer_2931);

					PacketWriter writer_2930 = new PacketWriter(0xB72);
					writer_2930.addString(mStockVo.getCode());
					mReqExtend.addMessage(writer_2930);

					PacketWriter writer_2973 = new PacketWriter(0xB9D);
					writer_2973.writeShort(0x04);
					writer_2973.addString(mStockVo.getCode());
					mReqExtend.addMessage(writer_2973);
				}
			} else if (Functions.isDPIndex(mStockVo.getCode())) {
				// The stored 2955 results are cleared before requesting so that replies fill them
				// fresh instead of adding to old rows.
				mStockVo.getHsIndex2955Data().clear();
				mStockVo.getPlate2955Data().clear();
				if (isSelfIndex) {
					PacketWriter writer_3205 = new PacketWriter(0x0C85);
					writer_3205.writeByte(3);
					writer_3205.writeInt(-1);
					writer_3205.writeShort(MinShortThreadView
							.getMinShowNum(mStockVo));
					writer_3205
							.writeInt(ShortThreadSettings.getInstance()
									.computeTypeMask(true));
					mReqExtend.addMessage(writer_3205);

					list = SelfSelectedStockManager.getInstance()
							.getSelfStockVector();
					stockCodes.clear();
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).type == 1) {
							stockCodes.add(list.get(i).getStockCode());
						}
					}

					PacketWriter writer_3205stock = new PacketWriter(0x0C85);
					writer_3205stock.writeByte(0x00);
					writer_3205stock.writeInt(-1);
					writer_3205stock.writeShort(MinShortThreadView
							.getMinShowNum(mStockVo));
					writer_3205stock
							.writeInt(ShortThreadSettings.getInstance()
									.computeTypeMask(true));
					writer_3205stock.addStringVector(stockCodes);
					mReqExtend.addMessage(writer_3205stock);
				} else {
					// 地域板块--上涨
					PacketWriter writer_2955 = new PacketWriter(0xB8B);
					writer_2955.writeShort(105);
					writer_2955.writeShort(0x9410);
					writer_2955.writeByte(0x11);
					writer_2955.writeByte(0x00);
					writer_2955.writeShort(0x00);
					writer_2955.writeShort(3);
					mReqExtend.addMessage(writer_2955);

					// 地域板块--下跌
					PacketWriter writer_2955Down = new PacketWriter(0xB8B);
					writer_2955Down.writeShort(105);
					writer_2955Down.writeShort(0x9410);
					writer_2955Down.writeByte(0x11);
					writer_2955Down.writeByte(0x01);
					writer_2955Down.writeShort(0x00);
					writer_2955Down.writeShort(3);
					mReqExtend.addMessage(writer_2955Down);

					// 行业板块--上涨
					PacketWriter writer_2955_Trade = new PacketWriter(0xB8B);
					writer_2955_Trade.writeShort(0);
					writer_2955_Trade.writeShort(0x9410);
					writer_2955_Trade.writeByte(0x11);
					writer_2955_Trade.writeByte(0x00);
					writer_2955_Trade.writeShort(0x00);
					writer_2955_Trade.writeShort(3);
					mReqExtend.addMessage(writer_2955_Trade);

					// 行业板块--下跌
					PacketWriter writer_2955Trade_Down = new PacketWriter(0xB8B);
					writer_2955Trade_Down.writeShort(0);
					writer_2955Trade_Down.writeShort(0x9410);
					writer_2955Trade_Down.writeByte(0x11);
					writer_2955Trade_Down.writeByte(0x01);
					writer_2955Trade_Down.writeShort(0x00);
					writer_2955Trade_Down.writeShort(3);
					mReqExtend.addMessage(writer_2955Trade_Down);

					// 行情刷新
					PacketWriter writer_MinChart = new PacketWriter(0x0C85);
					writer_MinChart.writeByte(3);
					writer_MinChart.writeInt(-1);
					writer_MinChart.writeShort(MinShortThreadView
							.getMinShowNum(mStockVo));
					writer_MinChart.writeInt(ShortThreadSettings
							.getInstance().computeTypeMask(true));
					mReqExtend.addMessage(writer_MinChart);

					list = SelfSelectedStockManager.getInstance()
							.getSelfStockVector();
					stockCodes.clear();
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).type == 1) {
							stockCodes.add(list.get(i).getStockCode());
						}
					}

					PacketWriter writer_3205stock = new PacketWriter(0x0C85);
					writer_3205stock.writeByte(0x00);
					writer_3205stock.writeInt(-1);
					writer_3205stock.writeShort(MinShortThreadView
							.getMinShowNum(mStockVo));
					writer_3205stock
							.writeInt(ShortThreadSettings.getInstance()
									.computeTypeMask(true));
					writer_3205stock.addStringVector(stockCodes);
					mReqExtend.addMessage(writer_3205stock);

				}
				// For this index the 2929 data goes out as its own packet, in both the self-index
				// and normal cases, and is not part of mReqExtend.
				request2929Data();
			} else {
				IndexComponentConfig.ConfigItem item = MarketConfigManager
						.getInstance().findIndexItem(mStockVo);
				if (item != null) {
					mStockVo.getPlate2955Data().clear();
					PacketWriter writer2955 = new PacketWriter(0xB8B);
					writer2955.writeShort(item.requestId);
					writer2955.writeShort(item.requestType);
					writer2955.writeByte(item.sortId);
					writer2955.writeByte(item.sortType);
					writer2955.writeShort(0);
					writer2955.writeShort(item.size);
					writer2955.addString(mStockVo.getCode());
					mReqExtend.addMessage(writer2955);

					// The config item is attached to the packet so the matching reply can be read
					// with the same request settings.
					mReqExtend.setUserData(item);
				} else if (Functions.isSanBanIndex(mStockVo)) {// 三板指数
					PacketWriter writer_2750 = new PacketWriter(0xB8B);
					int RequestID = MarketManager
							.getSanbanIndexRequestId(mStockVo.getCode());
					writer_2750.writeShort(RequestID);
					writer_2750.writeShort(0x8811);
					writer_2750.writeByte(0x01);
					writer_2750.writeByte(0x00);
					writer_2750.writeShort(0);
					writer_2750.writeShort(20);
					writer_2750.addString(mStockVo.getCode());
					mReqExtend.addMessage(writer_2750);
				} else if (Functions.isKeChuang50Index(mStockVo)) {// 科创50
					PacketWriter wrap_2990_03f9 = new PacketWriter(0x0BAE);
					wrap_2990_03f9.writeShort(0x0053);
					wrap_2990_03f9.writeInt(0x20008819);
					wrap_2990_03f9.writeByte(0x01);
					wrap_2990_03f9.writeByte(0x00);
					wrap_2990_03f9.writeShort(0x00);
					wrap_2990_03f9.writeShort(20);
					wrap_2990_03f9.addString(mStockVo.getCode());

					PacketWriter wrap_2990_03fB = new PacketWriter(0x0BAE);
					wrap_2990_03fB.writeShort(0x0053);
					wrap_2990_03fB.writeInt(0x20029491);
					wrap_2990_03fB.writeByte(0x11);
					wrap_2990_03fB.writeByte(0x00);
					wrap_2990_03fB.writeShort(0x00);
					wrap_2990_03fB.writeShort(3);
					wrap_2990_03fB.addString(mStockVo.getCode());

					PacketWriter wrap_2990_03fD = new PacketWriter(0x0BAE);
					wrap_2990_03fD.writeShort(0x0053);
					wrap_2990_03fD.writeInt(0x20029491);
					wrap_2990_03fD.writeByte(0x11);
					wrap_2990_03fD.writeByte(0x01);
					wrap_2990_03fD.writeShort(0x00);
					wrap_2990_03fD.writeShort(4);
					wrap_2990_03fD.addString(mStockVo.getCode());

					// These three writers are set together as the packet's message array instead
					// of being added one by one like the other branches.
					mReqExtend.setMessageArray(
					new PacketWriter[] { wrap_2990_03f9,
							wrap_2990_03fB, wrap_2990_03fD });
				} else if (mStockVo.getType() == 0 && mStockVo.getMarketType() == 4) {
					PacketWriter counterRequest_2955_KCP = new PacketWriter(
							0xB8B);
					counterRequest_2955_KCP.writeShort(0xFFF);
					counterRequest_2955_KCP.writeShort(0x8811);
					counterRequest_2955_KCP.writeByte(0x01);
					counterRequest_2955_KCP.writeByte(0x00);
					counterRequest_2955_KCP.writeShort(0);
					counterRequest_2955_KCP.writeShort(20);
					counterRequest_2955_KCP.addString(mStockVo.getCode());
					mReqExtend.addMessage(counterRequest_2955_KCP);

				} else if (Functions.isUSIndex(mStockVo.getType(),
						mStockVo.getCode())
						|| Functions.isHKIndex(mStockVo.getType(),
								mStockVo.getCode())) {
					// 美股、港股指数
					PacketWriter counterRequest_2955_MG = new PacketWriter(
							0xB8B);
					// Codes not named below keep 0xD0 as the request id.
					int RequestId_2955 = 0xD0;
					if (mStockVo.getCode().equals("IXDJIA")) {
						RequestId_2955 = 0x8FC;
					} else if (mStockVo.getCode().equals("IXSPX")) {
						RequestId_2955 = 0xD0;
					} else if (mStockVo.getCode().equals("IXNDX")) {
						RequestId_2955 = 0xD2;
					} else if (mStockVo.getCode().equals("HKHSI")) {// 恒生指数
						RequestId_2955 = 0x7D0;
					} else if (mStockVo.getCode().equals("HKHSCEI")) {// 国企指数
						RequestId_2955 = 0x7D1;
					}

					counterRequest_2955_MG.writeShort(RequestId_2955);
					counterRequest_2955_MG.writeShort(0x8819);
					counterRequest_2955_MG.writeByte(0x01);
					counterRequest_2955_MG.writeByte(0x00);
					counterRequest_2955_MG.writeShort(0);
					counterRequest_2955_MG.writeShort(10);
					mReqExtend.addMessage(counterRequest_2955_MG);

				} else if (mStockVo.getCode().equals("SH000016")) {// 上证50
					PacketWriter getUpPacket = new PacketWriter(0xB8B);
					int RequestId_2955 = 0x38;
					int sortType = 0; // 排序类型上涨
					getUpPacket.writeShort(RequestId_2955);
					getUpPacket.writeShort(0x8811);
					getUpPacket.writeByte(0x01);
					getUpPacket.writeByte(sortType);
					getUpPacket.writeShort(0);
					getUpPacket.writeShort(20);
					mReqExtend.addMessage(getUpPacket);

				} else if (mStockVo.getCode().equals("SZ399300")// 300指数
						|| mStockVo.getCode().equals("SH000300")) {// 300指数
					PacketWriter getUpPacket = new PacketWriter(0xB8B);
					int RequestId_2955 = 0x1A;// 300指数
					int sortType = 0; // 排序类型上涨
					getUpPacket.writeShort(RequestId_2955);
					getUpPacket.writeShort(0x8811);
					getUpPacket.writeByte(0x01);
					getUpPacket.writeByte(sortType);
					getUpPacket.writeShort(0);
					getUpPacket.writeShort(20);
					mReqExtend.addMessage(getUpPacket);

				} else if (mStockVo.getCode().equals("SH000009")) {// 上证380
					PacketWriter getUpPacket = new PacketWriter(0xB8B);
					int RequestId_2955 = 0x42;// 上证380排序ID
					int sortType = 0;
					getUpPacket.writeShort(RequestId_2955);
					getUpPacket.writeShort(0x8811);
					getUpPacket.writeByte(0x01);
					getUpPacket.writeByte(sortType);
					getUpPacket.writeShort(0);
					getUpPacket.writeShort(20);
					mReqExtend.addMessage(getUpPacket);

				} else if (mStockVo.getCode().equals("SH000010")) {// 上证180
					PacketWriter getUpPacket = new PacketWriter(0xB8B);
					int RequestId_2955 = 0x43;
					int sortType = 0; // 排序类型上涨
					getUpPacket.writeShort(RequestId_2955);
					getUpPacket.writeShort(0x8811);
					getUpPacket.writeByte(0x01);
					getUpPacket.writeByte(sortType);
					getUpPacket.writeShort(0);
					getUpPacket.writeShort(20);
					mReqExtend.addMessage(getUpPacket);

				} else if (mStockVo.getCode().equals("SZ399004")) {
					PacketWriter getUpPacket = new PacketWriter(0xB8B);
					int orderRequestId_2955 = 0x44;
					int sortType = 0; // 排序类型上涨
					getUpPacket.writeShort(orderRequestId_2955);
					getUpPacket.writeShort(0x8811);
					getUpPacket.writeByte(0x01);
					getUpPacket.writeByte(sortType);
					getUpPacket.writeShort(0);
					getUpPacket.writeShort(20);
					mReqExtend.addMessage(getUpPacket);

				} else if (mStockVo.getCode().equals("SZ399106")) {
					PacketWriter getUpPacket = new PacketWriter(0xB8B);
					int orderRequestId_2955 = 0x45;
					int sortType = 0; // 排序类型上涨
					getUpPacket.writeShort(orderRequestId_2955);
					getUpPacket.writeShort(0x8811);
					getUpPacket.writeByte(0x01);
					getUpPacket.writeByte(sortType);
					getUpPacket.writeShort(0);
					getUpPacket.writeShort(20);
					mReqExtend.addMessage(getUpPacket);

				} else if (mStockVo.getCode().equals("SH000905")) {
					PacketWriter getUpPacket = new PacketWriter(0xB8B);
					int orderRequestId_2955 = 0x46;
					int sortType = 0; // 排序类型上涨
					getUpPacket.writeShort(orderRequestId_2955);
					getUpPacket.writeShort(0x8811);
					getUpPacket.writeByte(0x01);
					getUpPacket.writeByte(sortType);
					getUpPacket.writeShort(0);
					getUpPacket.writeShort(20);
					mReqExtend.addMessage(getUpPacket);

				} else if (mStockVo.getCode().equals("SH000003")) {
					PacketWriter getUpPacket = new PacketWriter(0xB8B);
					int orderRequestId_2955 = 12;
					int sortType = 0; // 排序类型上涨
					getUpPacket.writeShort(orderRequestId_2955);
					getUpPacket.writeShort(0x8811);
					getUpPacket.writeByte(0x01);
					getUpPacket.writeByte(sortType);
					getUpPacket.writeShort(0);
					getUpPacket.writeShort(20);
					mReqExtend.addMessage(getUpPacket);

				} else if (mStockVo.getCode().equals("SZ399005")) { // 中小板上涨家数
					PacketWriter getUpPacket = new PacketWriter(0xB8B);
					int orderRequestId_2955 = 1;
					int sortType = 0; // 排序类型上涨
					getUpPacket.writeShort(orderRequestId_2955);
					getUpPacket.writeShort(0x8811);
					getUpPacket.writeByte(0x01);
					getUpPacket.writeByte(sortType);
					getUpPacket.writeShort(0);
					getUpPacket.writeShort(20);
					mReqExtend.addMessage(getUpPacket);
				} else if (mStockVo.getCode().equals("SZ399003")) { // B股上涨家数
					PacketWriter getUpPacket = new PacketWriter(0xB8B);
					int orderRequestId_2955 = 22;
					int sortType = 0; // 排序类型上涨
					getUpPacket.writeShort(orderRequestId_2955);
					getUpPacket.writeShort(0x8811);
					getUpPacket.writeByte(0x01);
					getUpPacket.writeByte(sortType);
					getUpPacket.writeShort(0);
					getUpPacket.writeShort(20);
					mReqExtend.addMessage(getUpPacket);

				}

			}
			// The CDR request is only added when the minute chart is shown.
			if (Functions.isCDR(mStockVo.getStockExtendedStatus())) {
				final PacketWriter ahRequest = new PacketWriter(0x0C8E);
				ahRequest.addString(mStockVo.getCode());
				ahRequest.writeShort(0x0000);
				ahRequest.writeShort(50);
				ahRequest.writeByte(0x00);
				ahRequest.writeByte(0x01);
				mReqExtend.addMessage(ahRequest);
			}
		}

		// These two requests do not depend on chart type.
		if (Functions.isCDR(mStockVo.getStockExtendedStatus())
				|| Functions.isHLT_GDR(mStockVo)
				|| Functions.isGDR_Base(mStockVo.getStockExtendedStatus())) {
			PacketWriter writer_3216 = new PacketWriter(0xc90);
			writer_3216.addString(mStockVo.getCode());
			mReqExtend.addMessage(writer_3216);

			PacketWriter writer_3217 = new PacketWriter(0xc91);
			writer_3217.addString(mStockVo.getCode());
			mReqExtend.addMessage(writer_3217);
		}

		if (mStockVo.getMarketType() == 8) {
			PacketWriter writerNewShares = new PacketWriter(0x0C92);
			writerNewShares.addString(mStockVo.getCode());
			mReqExtend.addMessage(writerNewShares);
		}

		// The packet is registered and sent only when at least one message was added, so an empty
		// request never goes out.
		if (mReqExtend.getMessages().size() > 0) {
			registRequestListener(mReqExtend);
			sendRequest(mReqExtend);
		}
	}

	/**
	 * 按代码前两位所属市场请求2929数据
	 */
	private void request2929Data() {
		if (null == mStockVo) {
			return;
		}
		mReq2929 = new ProtocolPacket();
		mReq2929.setLabel("2929");
		PacketWriter writer_2929 = new PacketWriter(0xB71);

		// The first two characters of the code are sent as two raw bytes, so the code must be at
		// least two characters long or substring throws. getBytes uses the platform default
		// charset.
		final byte[] bArray = mStockVo.getCode().substring(0, 2).getBytes();
		if (mStockVo.getMaxContrs() != null) {
			mStockVo.getMaxContrs().clear();
		}
		if (mStockVo.getMinContrs() != null) {
			mStockVo.getMinContrs().clear();
		}
		// The two 2929 messages are identical except for the third byte, 0 in the first and 1 in
		// the second. Each asks for 5 rows from position 0.
		writer_2929.writeByte(bArray[0]);
		writer_2929.writeByte(bArray[1]);
		writer_2929.writeByte(0);
		writer_2929.writeShort(0x00);// 开始位置
		writer_2929.writeShort(5);
		mReq2929.addMessage(writer_2929);

		final PacketWriter writer_2929Down = new PacketWriter(0x0B71);
		writer_2929Down.writeByte(bArray[0]);
		writer_2929Down.writeByte(bArray[1]);
		writer_2929Down.writeByte(1);
		writer_2929Down.writeShort(0x00);
		writer_2929Down.writeShort(5);
		mReq2929.addMessage(writer_2929Down);
		registRequestListener(mReq2929);
		sendRequest(mReq2929);
	}

	// 定时刷新自选股指数--行情
	private void requestSelfIndexHQ() {
		sendSelfIndexHQData(false);
		// Pending messages are removed before rescheduling, so only one refresh of this kind is
		// queued at a time.
		mRequestHandler.removeMessages(MSG_WHAT_SELF_INDEX);
		int refreshTime = ConfigController.getInstance().getHqRefreshInterval();
		// An interval of 0 falls back to 5 seconds, which avoids a tight refresh loop.
		if (refreshTime == 0) {
			refreshTime = 5;
		}
		mRequestHandler.sendEmptyMessageDelayed(MSG_WHAT_SELF_INDEX,
				(long) refreshTime * 1000L);
	}

	// 定时刷新自选股指数--分时
	private void requestSelfIndexMinData() {
		sendSelfIndexMinData(false);
		mRequestHandler.removeMessages(MSG_WHAT_SELF_INDEX_MIN);
		mRequestHandler.sendEmptyMessageDelayed(MSG_WHAT_SELF_INDEX_MIN,
				ConfigController.getInstance().getMinRefreshInterval() * 1000);
	}

	// 定时刷新自选股指数--Kdata
	private void requestSelfIndexKdata() {
		sendSelfIndexKlineData();
		mRequestHandler.removeMessages(MSG_WHAT_SELF_INDEX_KDATA);
		mRequestHandler.sendEmptyMessageDelayed(MSG_WHAT_SELF_INDEX_KDATA,
				ConfigController.getInstance().getKlineRefreshInterval() * 1000);
	}

	/**
	 * 发送自选股指数-行情
	 */
	private void sendSelfIndexHQData(boolean bLogin) {
		Functions.Log("DebugSelfIndex", "sendSelfIndexHQData selfIndexOwnerUserName="
				+ selfIndexOwnerUserName);
		PacketWriter widePacketWriter = new PacketWriter(3014);
		widePacketWriter.writeByte(3);
		int requestType;
		PacketWriter innerPacketWriter;
		// bLogin selects the request type sent inside the wide packet.
		if (bLogin) {
			requestType = 12289;
		} else {
			requestType = 8193;
		}

		innerPacketWriter = new PacketWriter(requestType);
		// This runs before the owner name is written, so the packet carries the value as refreshed
		// by the query.
		querySelfIndexOwnerAndComponentStock();
		innerPacketWriter.addString(selfIndexOwnerUserName);
		widePacketWriter.addLargePacket(innerPacketWriter);
		ProtocolPacket request = new ProtocolPacket(widePacketWriter);
		request.setListener(this);
		request.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
		request.setLabel("自选指数--行情");
		sendRequest(request);
	}

	/**
	 * 发送自选股指数-分时
	 */
	private void sendSelfIndexMinData(boolean bLogin) {
		Functions.Log("DebugSelfIndex", "sendSelfIndexMinData: selfIndexOwnerUserName=" + selfIndexOwnerUserName);
		PacketWriter widePacketWriter = new PacketWriter(3014);
		widePacketWriter.writeByte(3);
		int requestType;
		PacketWriter innerPacketWriter;
		if (bLogin) {
			requestType = 12290;
		} else {
			requestType = 8194;
		}

		innerPacketWriter = new PacketWriter(requestType);
		querySelfIndexOwnerAndComponentStock();
		innerPacketWriter.addString(selfIndexOwnerUserName);
		// This reads mStockVo without a null check, so mStockVo must already be set when this is
		// called.
		innerPacketWriter.writeShort(mStockVo.getMinIndex());
		widePacketWriter.addLargePacket(innerPacketWriter);
		ProtocolPacket request = new ProtocolPacket(widePacketWriter);
		request.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
		request.setListener(this);
		sendRequest(request);
	}

	/**
	 * 发送自选股指数-k线
	 */
	private void sendSelfIndexKlineData() {
		Functions.Log("DebugSelfIndex", "sendSelfIndexKlineData");
		PacketWriter widePacketWriter = new PacketWriter(3014);
		widePacketWriter.writeByte(3);

		PacketWriter innerPacketWriter = new PacketWriter(8195);
		int[][] kData = null;
		if (mStockVo != null) {
			kData = mStockVo.getKData();
		}

		// With no K data loaded, selfIndexKNum (10000) is requested. Otherwise the count of loaded
		// entries is requested.
		int kNum = kData != null ? kData.length : selfIndexKNum;
		querySelfIndexOwnerAndComponentStock();
		innerPacketWriter.addString(selfIndexOwnerUserName);
		innerPacketWriter.writeShort(kNum);
		// Each K-line request asks for 150 alongside the count.
		innerPacketWriter.writeShort(150);
		widePacketWriter.addLargePacket(innerPacketWriter);
		ProtocolPacket request = new ProtocolPacket(widePacketWriter);
		request.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
		request.setListener(this);
		sendRequest(request);
	}

	/**
	 * 发送自选股指数
	 */
	private void sendSelfIndexStock(ArrayList<String> strings) {
		Functions.Log("DebugSelfIndex", "sendSelfIndexStock:" + strings);
		int length = 0;
		if (strings != null) {
			length = strings.size();
		}
		if (length > 0) {
			setDefaultData(strings);
			List<PacketWriter> list = new ArrayList<PacketWriter>();
			int index = 0;
			while (true) {
				PacketWriter widePacket = new PacketWriter(0xB8B);
				widePacket.writeShort(0x6B);
				widePacket.writeShort(0x81F9);
				// Self-index codes go out in chunks of layoutItem (50) per packet. For example,
				// 120 codes give requests for index ranges 0-49, 50-99 and 100-149. The loop
				// always runs at least once because length is positive here.
				int count = index + layoutItem;
				widePacket.addStringVector(SelfSelectedStockManager
						.getStockCodeVector(strings, index, count - 1));
				widePacket.setTag("2955-107-自选-自选股指数-index=" + index
						+ " total=" + length);
				list.add(widePacket);
				index = count;
				// The break comes after the add, so the last, possibly partial chunk is still
				// sent.
				if (count >= length) {
					break;
				}
			}
			m2955Req = new ProtocolPacket();
			m2955Req.setLabel("2955--自选--自选股指数 NioRequest");
			m2955Req.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
			registRequestListener(m2955Req);
			m2955Req.setMessageList(list);
			sendRequest(m2955Req);
		} else {
			// With no codes, the stored request and the auto request are both cleared, so no stale
			// 2955 request is repeated.
			m2955Req = null;
			setAutoRequest(null);
		}
	}

    /**
     * Fills the self-index list with zero-valued placeholder rows, so the list shows names before
     * real quotes arrive. It runs only when no rows exist yet and stockVos is not empty; when rows
     * already exist, or there are no StockVo entries, it changes nothing.
     */
    private void setDefaultData(ArrayList<String> codeList) {
        List<TableLayoutGroup.TableRow2> tableRows = this.mStockVo.getPlate2955Data();
        if (tableRows == null) {
            tableRows = new ArrayList<>();
        }
        // Rows that already hold data are never overwritten, which keeps a repeated call from
        // adding duplicate placeholder rows.
        if (tableRows.size() == 0 && this.stockVos != null && this.stockVos.size() > 0) {
            for (String str : codeList) {
                // A null code is skipped rather than turned into a row with no code.
                if (str != null) {
                    TableLayoutGroup.TableRow2 tableRow2 = new TableLayoutGroup.TableRow2();
                    // Each row has seven columns. Columns 3 and 4 stay null, and column 0 stays
                    // null when no StockVo matches the code.
                    String[] data = new String[7];
                    int[] colorData = new int[7];
                    colorData[0] = -25600;
                    data[1] = Drawer.formatPrice(0, 0);
                    colorData[1] = Drawer.getColor(0, 0);
                    data[2] = Drawer.formatRate4(0, 0);
                    colorData[2] = colorData[1];
                    data[5] = Drawer.formatDelta2(0, 0, 0);
                    colorData[5] = colorData[1];
                    data[6] = Drawer.formatPrice(0, 2);
                    colorData[6] = -1;
                    tableRow2.data = data;
                    tableRow2.colors = colorData;
                    tableRow2.code = Functions.getRealCode(str);
                    // Only the first StockVo with an equal code supplies the name and type; a code
                    // with no match keeps the type's default value.
                    for (StockVo stock : this.stockVos) {
                        if (str.equals(stock.getCode())) {
                            data[0] = stock.getName();
                            tableRow2.type = stock.getType();
                            break;
                        }
                    }
                    tableRows.add(tableRow2);
                }
            }
            // The rows are stored on mStockVo before the list is redrawn, so the redraw reads the
            // new rows.
            this.mStockVo.setPlate2955Data(tableRows);
            this.mCurrentContainer.updataListView(MinChartListView.SELF_INDEX);
        }
    }

    /**
     * The quote request always goes out. Minute or K-line data follows, depending on the chart
     * type shown.
     */
    private void requestSelfIndexDynamicData() {
        requestSelfIndexHQ();
        if (this.mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.MIN_CHART) {
            // Pending MSG_SELF_INDEX_KLINE or MSG_SELF_INDEX_MIN messages are cleared before the new request, so only one refresh
            // of that kind is waiting at a time.
            this.mRequestHandler.removeMessages(MSG_SELF_INDEX_KLINE);
            requestSelfIndexMinData();
            sendSelfIndexStock(this.selfIndexStockCodes);
            return;
        }
        this.mRequestHandler.removeMessages(MSG_SELF_INDEX_MIN);
        requestSelfIndexKdata();
    }

    /**
     * This three-step overload neither forces nor hints any of the 33xx packets. The 3329 request
     * is posted to the handler and sent as its own request, not added to req.
     */
    private void addKeChuangWrap(ProtocolPacket req) {
        addKeChuangWrap(req, false, false);
        addBondWrap(req);
        addXinSanBanWrap(req);
    }

    /**
     * neeformRequest forces packets 3302 and 3304 even when their checks say no; mightNeedRequest
     * does the same for 3312 and 3314. All four are added to req, not sent here.
     */
    private void addKeChuangWrap(ProtocolPacket req, boolean neeformRequest, boolean mightNeedRequest) {
        if (needRequest3302(this.mStockVo) || neeformRequest) {
            PacketWriter writer3302 = new PacketWriter(3302);
            writer3302.addString(this.mStockVo.getCode());
            req.addMessage(writer3302);
            Functions.Log("KeChuang", "request 3302");
        }
        if (needRequest3312(this.mStockVo) || mightNeedRequest) {
            PacketWriter writer3312 = new PacketWriter(3312);
            writer3312.addString(this.mStockVo.getCode());
            req.addMessage(writer3312);
            Functions.Log("ChuangYeBan", "request 3312");
        }
        if (needRequest3304() || neeformRequest) {
            PacketWriter writer3304 = new PacketWriter(3304);
            writer3304.addString(this.mStockVo.getCode());
            req.addMessage(writer3304);
            Functions.Log("KeChuang", "request 3304");
        }
        if (needRequest3314() || mightNeedRequest) {
            PacketWriter writer3314 = new PacketWriter(3314);
            writer3314.addString(this.mStockVo.getCode());
            req.addMessage(writer3314);
            Functions.Log("ChuangYeBan", "request 3314");
        }
    }

    private void addBondWrap(ProtocolPacket req) {
        // Posting defers request3329 to the handler's next turn instead of running it inside the
        // caller.
        this.mRequestHandler.post(new Runnable() {
            @Override
            public void run() {
                StockChartFragment.this.request3329();
            }
        });
    }

    /**
     * Stock3329Vo decides whether this stock needs a 3329 packet. When it returns null,
     * mRequest3329 is cleared, so a reply to an older 3329 request no longer matches the current
     * field.
     */
    private void request3329() {
        PacketWriter writer3329 = Stock3329Vo.getWrap(this.mStockVo);
        if (writer3329 != null) {
            this.mRequest3329 = new ProtocolPacket(writer3329);
            this.mRequest3329.setDescription("3329 可转债或可转债正股数据请求");
            registRequestListener(this.mRequest3329);
            sendRequest(this.mRequest3329);
            return;
        }
        this.mRequest3329 = null;
    }

    private void addXinSanBanWrap(ProtocolPacket req) {
        // When mStockVo is null nothing is added. When it is set, its 3331 and 3333 objects must
        // be non-null, and each adds a packet only when its wrap is non-null.
        if (this.mStockVo != null) {
            PacketWriter writer = this.mStockVo.getStock3331Vo().getWrap();
            if (writer != null) {
                req.addMessage(writer);
            }
            writer = this.mStockVo.getStock3333Vo().getWrap();
            if (writer != null) {
                req.addMessage(writer);
            }
        }
    }

    private void requestDynamicData() {
        requestDynamicData(false, false);
    }

    /**
     * The pre-trade view is updated only when a minute chart container exists and is the one
     * showing. The second null check in the condition changes nothing.
     */
    private void send3320InRequest(ProtocolPacket request, boolean isBoforeTradingPassive) {
        MinChartContainer containerForUpdateChart = this.mCurrentContainer.getMinChartContainer();
        if (!(containerForUpdateChart == null || this.mCurrentContainer.getSwitchType() != StockChartContainer.ChartType.MIN_CHART || containerForUpdateChart == null)) {
            containerForUpdateChart.updateBoforeTradeViewAccordingToStockType();
        }
        Stock3320Vo api3320 = this.mStockVo.getStock3320Vo();
        // AppSettings decides whether packet 3320 is needed for this stock; true is passed from
        // the minute-chart path as the passive pre-trade case.
        if (AppSettings.getInstance().needRequest3320(this.mStockVo, isBoforeTradingPassive)) {
            request.addMessage(api3320.getWrapRequest());
        }
    }

    /**
     * Builds one combined "dynamic data" packet for the chart shown (minute or K-line), sends it,
     * and schedules the next refresh. alwaysRequestKeChuangPankou forces the 3301 to 3305 packets;
     * isMightNeedToRequest asks for the 3311 to 3315 packets. request3321 runs even when mStockVo
     * is null.
     */
    private void requestDynamicData(boolean alwaysRequestKeChuangPankou, boolean isMightNeedToRequest) {
        Functions.Log("Debug2941Data", "requestDynamicData: alwaysRequestKeChuangPankou=" + alwaysRequestKeChuangPankou + ",mStockVo=" + this.mStockVo);
        request3321();
        if (this.mStockVo != null) {
            // A self index is served by its own request path, and none of the single-stock packets
            // below are built for it.
            if (this.mStockVo.isSelfIndex()) {
                Functions.Log("Debug2941Data", "requestDynamicData: isSelfIndex");
                requestSelfIndexDynamicData();
                return;
            }
            // For example, with the static request false, passing true still results in false.
            isMightNeedToRequest &= request;
            this.mDynamicReq = new ProtocolPacket();
            this.mDynamicReq.setDescription("动态数据");
            addKeChuangWrap(this.mDynamicReq, alwaysRequestKeChuangPankou, isMightNeedToRequest);
            addXinSanBanWrap(this.mDynamicReq);
            PacketWriter writer2940 = new PacketWriter(2940);
            writer2940.addString(this.mStockVo.getCode());
            this.mDynamicReq.addMessage(writer2940);
            // The push-refresh flag travels with the packet, so its response handler can tell a
            // push-triggered request from a normal one.
            this.mDynamicReq.setTag(Boolean.valueOf(this.isPushRefrush));
            StockChartContainer.ChartType switchType = this.mCurrentContainer.getSwitchType();
            // Pending MSG_2985 is cleared before this request is built.
            this.mRequestHandler.removeMessages(MSG_2985);
            // CDR and GDR listings also get packet 3216.
            if (Functions.isCDR(this.mStockVo.getStockExtendedStatus()) || Functions.isHLT_GDR(this.mStockVo) || Functions.isGDR_Base(this.mStockVo.getStockExtendedStatus())) {
                PacketWriter pw3216 = new PacketWriter(3216);
                pw3216.addString(this.mStockVo.getCode());
                this.mDynamicReq.addMessage(pw3216);
            }
            Functions.Log("Debug2941Data", "requestDynamicData: switchType = " + switchType + ", Type=" + this.mStockVo.getType() + ",MarketType=" + this.mStockVo.getMarketType());
            PacketWriter writer2955;
            if (switchType == StockChartContainer.ChartType.MIN_CHART) {
                int marketType;
                requestShuangtu();
                if (!(this.mCurrentContainer.getMinChartContainer() == null || this.mCurrentContainer.getMinChartContainer().getIndexSwitchView() == null)) {
                    this.mCurrentContainer.getMinChartContainer().getIndexSwitchView().ifNeedRequestZJBJ();
                }
                marketType = this.mStockVo.getMarketType();
                // MSG_MIN and MSG_LEVEL2, the minute-chart refresh and the three-second level-2 timer,
                // are cleared so that rescheduling below leaves only one of each waiting.
                this.mRequestHandler.removeMessages(MSG_MIN);
                this.mRequestHandler.removeMessages(MSG_LEVEL2);
                this.mCurrentContainer.updatePlateAbnormalChangeDate();
                if (needRequest3301(this.mStockVo) || alwaysRequestKeChuangPankou) {
                    writer2955 = new PacketWriter(3301);
                    writer2955.addString(this.mStockVo.getCode());
                    writer2955.writeShort(this.mStockVo.getStock3301Vo().getIndex());
                    this.mDynamicReq.addMessage(writer2955);
                    Functions.Log("KeChuang", "request 3301");
                }
                if (needRequest3311(this.mStockVo) || isMightNeedToRequest) {
                    writer2955 = new PacketWriter(3311);
                    writer2955.addString(this.mStockVo.getCode());
                    writer2955.writeShort(this.mStockVo.getStock3311Vo().getIndex());
                    this.mDynamicReq.addMessage(writer2955);
                    Functions.Log("ChuangYeBan", "request 3311");
                }
                // Packet 2942 always carries the current minute index, so the server returns only
                // the points after what is already held.
                writer2955 = new PacketWriter(2942);
                writer2955.addString(this.mStockVo.getCode());
                writer2955.writeShort(this.mStockVo.getMinIndex());
                this.mDynamicReq.addMessage(writer2955);
                if (Functions.isShenSanBan(this.mStockVo.getMarketType())) {
                    PacketWriter writer3212 = new PacketWriter(3212);
                    writer3212.addString(this.mStockVo.getCode());
                    writer3212.writeShort(this.mStockVo.getSanBanIndex());
                    this.mDynamicReq.addMessage(writer3212);
                }
                send3320InRequest(this.mDynamicReq, true);
                int position = this.mStockVo.getMinIndex();
                Functions.Log("Debug2941Data", "requestDynamicData: position=" + position + ",getMinTotalPoint:" + this.mStockVo.getMinTotalPoint() + ",isKeChuang:" + Functions.isKeChuang(this.mStockVo.getStockExtendedStatus()) + ",isAfterHoursTrading:" + this.mStockVo.getStock3302Vo().isAfterHoursTrading() + ",alwaysRequestKeChuangPankou:" + alwaysRequestKeChuangPankou);
                // Quote details are only requested while the minute chart is not complete or after-hours data applies
                if (position < this.mStockVo.getMinTotalPoint() || (Functions.isKeChuang(this.mStockVo.getStockExtendedStatus()) && this.mStockVo.getStock3302Vo().isAfterHoursTrading()) || alwaysRequestKeChuangPankou || Functions.isChuangYeBanPanHou(this.mStockVo) || isMightNeedToRequest) {
                    // A futures contract gets 20 ticks from offset 0, plus packet 2204 when its
                    // market type is 9.
                    if (Functions.isFutureStock(this.mStockVo.getType())) {
                        PacketWriter writer2941 = new PacketWriter(2941);
                        Functions.Log("Debug2941Data", "requestDynamicData: isFutureStock");
                        writer2941.addString(this.mStockVo.getCode());
                        writer2941.writeInt(0);
                        writer2941.writeShort(20);
                        this.mDynamicReq.addMessage(writer2941);
                        if (marketType == 9) {
                            PacketWriter writer2204 = new PacketWriter(2204);
                            writer2204.addString(this.mStockVo.getCode());
                            this.mDynamicReq.addMessage(writer2204);
                        }
                    }
                    // For stocks outside the listed market types (and not type 5), only Hong Kong
                    // stocks get extra packets here. All other cases take the else branch, with
                    // the full set of order book and tick packets.
                    if (marketType != 15 && marketType != 16 && marketType != 17 && marketType != 11 && marketType != 12 && marketType != 1 && marketType != 0 && marketType != 13 && this.mStockVo.getType() != 5) {
                        if (Functions.isHKStock(this.mStockVo.getType(), marketType)) {
                            Functions.Log("Debug2941Data", "requestDynamicData: isHKStock=true");
                            PacketWriter writer2204 = new PacketWriter(2204);
                            writer2204.addString(this.mStockVo.getCode());
                            this.mDynamicReq.addMessage(writer2204);
                            PacketWriter writer2941 = new PacketWriter(2941);
                            writer2941.addString(this.mStockVo.getCode());
                            writer2941.writeInt(0);
                            writer2941.writeShort(20);
                            this.mDynamicReq.addMessage(writer2941);
                            // The level-2 packets are built only when getLevel2Limit allows it for
                            // this stock.
                            if (getLevel2Limit(this.mStockVo)) {
                                // Packet 2915 is left out when this user has set the stored
                                // "keyboard_ten_speed_name" flag.
                                if (!AppPreferences.getInstance().getBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false)) {
                                    PacketWriter writer2915 = new PacketWriter(2915);
                                    writer2915.addString(this.mStockVo.getCode());
                                    this.mDynamicReq.addMessage(writer2915);
                                }
                                // MSG_LEVEL2 is set to fire after MSG_LEVEL2_PERIOD, separately from the
                                // regular refresh interval.
                                this.mRequestHandler.sendEmptyMessageDelayed(MSG_LEVEL2, MSG_LEVEL2_PERIOD);
                                if (this.mCurrentContainer != null) {
                                    // This runs only after the null check on mCurrentContainer,
                                    // but the minute chart container and the views inside it must
                                    // not be null.
                                    this.mCurrentContainer.getMinChartContainer().getmBottomView().getHKQueueView().refresh(this.mStockVo.getCode());
                                }
                            }
                        }
                    } else {
                        writer2955 = new PacketWriter(2957);
                        writer2955.addString(this.mStockVo.getCode());
                        writer2955.writeInt(0);
                        this.mDynamicReq.addMessage(writer2955);
                        PacketWriter writer2204 = new PacketWriter(2204);
                        writer2204.addString(this.mStockVo.getCode());
                        this.mDynamicReq.addMessage(writer2204);
                        if (getLevel2Limit(this.mStockVo)) {
                            if (needRequest3305(this.mStockVo) || alwaysRequestKeChuangPankou) {
                                writer2955 = new PacketWriter(3305);
                                writer2955.addString(this.mStockVo.getCode());
                                this.mDynamicReq.addMessage(writer2955);
                                Functions.Log("KeChuang", "request 3305");
                            }
                            if (needRequest3315(this.mStockVo) || isMightNeedToRequest) {
                                writer2955 = new PacketWriter(3315);
                                writer2955.addString(this.mStockVo.getCode());
                                this.mDynamicReq.addMessage(writer2955);
                                Functions.Log("ChuangYeBan", "request 3315");
                            }
                            writer2955 = new PacketWriter(2917);
                            writer2955.addString(this.mStockVo.getCode());
                            // The queue id is taken from the 2917 data already held, so the server
                            // continues from that queue position.
                            writer2955.writeInt(this.mStockVo.getApi2917Data().queueId);
                            this.mDynamicReq.addMessage(writer2955);
                            if (!AppPreferences.getInstance().getBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false)) {
                                PacketWriter writer2915 = new PacketWriter(2915);
                                writer2915.addString(this.mStockVo.getCode());
                                this.mDynamicReq.addMessage(writer2915);
                            }
                            this.mRequestHandler.sendEmptyMessageDelayed(MSG_LEVEL2, MSG_LEVEL2_PERIOD);
                        }
                        // A Shen San Ban market requests ticks through 3211 instead of 2941, with
                        // the same offset 0 and count 20.
                        if (Functions.isShenSanBan(this.mStockVo.getMarketType())) {
                            PacketWriter writer2941 = new PacketWriter(3211);
                            writer2941.addString(this.mStockVo.getCode());
                            writer2941.writeInt(0);
                            writer2941.writeShort(20);
                            this.mDynamicReq.addMessage(writer2941);
                        } else {
                            Functions.Log("Debug2941Data", "requestDynamicData: isShenSanBan=false");
                            PacketWriter writer2941 = new PacketWriter(2941);
                            writer2941.addString(this.mStockVo.getCode());
                            writer2941.writeInt(0);
                            writer2941.writeShort(20);
                            this.mDynamicReq.addMessage(writer2941);
                        }
                        if (Functions.isHSIndex(this.mStockVo.getCode())) {
                            PacketWriter pw2965 = new PacketWriter(2965);
                            pw2965.addString(this.mStockVo.getCode());
                            pw2965.writeShort(0);
                            this.mDynamicReq.addMessage(pw2965);
                        }
                        // Packets 2922, 2923 and 2924 are all sent with offset 0.
                        writer2955 = new PacketWriter(2922);
                        writer2955.addString(this.mStockVo.getCode());
                        writer2955.writeInt(0);
                        this.mDynamicReq.addMessage(writer2955);
                        writer2955 = new PacketWriter(2923);
                        writer2955.addString(this.mStockVo.getCode());
                        writer2955.writeInt(0);
                        this.mDynamicReq.addMessage(writer2955);
                        writer2955 = new PacketWriter(2924);
                        writer2955.addString(this.mStockVo.getCode());
                        writer2955.writeInt(0);
                        this.mDynamicReq.addMessage(writer2955);
                    }
                    if (Functions.isIndexOrPlate(this.mStockVo.getType(), marketType) || Functions.isKeChuang50Index(this.mStockVo)) {
                        request2206Data();
                    }
                    if (Functions.isFundStock(this.mStockVo.getType())) {
                        writer2955 = new PacketWriter(2994);
                        writer2955.addString(this.mStockVo.getCode());
                        this.mDynamicReq.addMessage(writer2955);
                    }
                }
                // A stopped fragment does not schedule its next minute refresh. The interval
                // setting is in seconds; for example, 5 gives a 5000 ms delay.
                if (this.mFmtStatus != ResumeStopState.STOP) {
                    this.mRequestHandler.sendEmptyMessageDelayed(MSG_MIN, ConfigController.getInstance().getRefreshInterval() * 1000);
                }
            } else if (switchType == StockChartContainer.ChartType.KLINE_CHART) {
                Functions.Log("Debug2941Data", "requestDynamicData: switchType == SwitchType.KLINE_CHART");
                // With no K-line container, no K-line packets are added, but the refresh is still
                // scheduled and the packet is still sent.
                if (this.mCurrentContainer.getKChartContainer() != null) {
                    PacketWriter writer;
                    this.mRequestHandler.removeMessages(MSG_KLINE);
                    if (needRequest3303() || alwaysRequestKeChuangPankou) {
                        writer2955 = new PacketWriter(3303);
                        writer2955.addString(this.mStockVo.getCode());
                        // The K-line packets send the period value from the container, the last
                        // time held, and a 150-bar request.
                        writer2955.writeByte(this.mCurrentContainer.getKChartContainer().getKLinePeriodValue());
                        writer2955.writeInt(this.mStockVo.getStock3303Vo().getTime());
                        writer2955.writeShort(150);
                        int exRights = StockVo.getExRights();
                        // Ex-rights setting 1 is sent as 1, setting 0 as 2, and any other value as
                        // 0.
                        writer2955.writeByte(exRights == 1 ? 1 : exRights == 0 ? 2 : 0);
                        this.mDynamicReq.addMessage(writer2955);
                        Functions.Log("KeChuang", "request 3303");
                    }
                    if (needRequest3313() || isMightNeedToRequest) {
                        writer2955 = new PacketWriter(3313);
                        writer2955.addString(this.mStockVo.getCode());
                        writer2955.writeByte(this.mCurrentContainer.getKChartContainer().getKLinePeriodValue());
                        writer2955.writeInt(this.mStockVo.getStock3313Vo().getTime());
                        writer2955.writeShort(150);
                        int exRights = StockVo.getExRights();
                        writer2955.writeByte(exRights == 1 ? 1 : exRights == 0 ? 2 : 0);
                        this.mDynamicReq.addMessage(writer2955);
                        Functions.Log("ChuangYeBan", "request 3313");
                    }
                    writer2955 = new PacketWriter(2944);
                    String g2944Code = this.mStockVo.getCode();
                    // The request packet is mapped to the code it asked for, so a late 2944 reply
                    // can be matched to its stock after mStockVo has changed.
                    this.requestCodeMap.put(this.mDynamicReq, g2944Code);
                    writer2955.addString(g2944Code);
                    writer2955.writeByte(this.mCurrentContainer.getKChartContainer().getKLinePeriodValue());
                    writer2955.writeInt(0);
                    writer2955.writeShort(150);
                    // The ex-rights byte is added only when the container asks for it, so the 2944
                    // body length depends on that flag.
                    if (this.mCurrentContainer.getKChartContainer().getNeedExRight()) {
                        int exRights = StockVo.getExRights();
                        writer2955.writeByte(exRights == 1 ? 1 : exRights == 0 ? 2 : 0);
                    }
                    this.mDynamicReq.addMessage(writer2955);
                    this.mStockVo.subscribeJiuZhuanData(this.mCurrentContainer.getKChartContainer().getKLinePeriod());
                    this.mStockVo.subscribeBoDuanWangData(this.mCurrentContainer.getKChartContainer().getKLinePeriod());
                    this.mStockVo.subscribeGCData(this.mCurrentContainer.getKChartContainer().getKLinePeriod());
                    requestQXZD();
                    if (this.mCurrentContainer.getKChartContainer().getKLinePeriod() == KChartMiddleLayout.KLinePeriodType.PERIOD_DAY) {
                        writer = new PacketWriter(2933);
                        writer.addString(this.mStockVo.getCode());
                        writer.writeInt(0);
                        writer.writeShort(150);
                        this.mDynamicReq.addMessage(writer);
                    }
                    int period = this.mCurrentContainer.getKChartContainer().getKLinePeriodValue();
                    // Period values 7, 8 and 9 also get packet 2958, with the ex-rights byte set
                    // to 1 only when the setting is 1.
                    if (period == 7 || period == 8 || period == 9) {
                        writer = new PacketWriter(2958);
                        writer.addString(this.mStockVo.getCode());
                        writer.writeByte(StockVo.getExRights() != 1 ? 0 : 1);
                        this.mDynamicReq.addMessage(writer);
                    }
                }
                if (this.mFmtStatus != ResumeStopState.STOP) {
                    this.mRequestHandler.sendEmptyMessageDelayed(MSG_KLINE, ConfigController.getInstance().getRefreshInterval() * 1000);
                }
            }
            // The listener is registered before sending, so a fast response is not missed.
            registRequestListener(this.mDynamicReq);
            sendRequest(this.mDynamicReq);
            request2955AttrData();
            // Here 3329 goes out at once as its own request, unlike the posted call in
            // addBondWrap.
            request3329();
            if (!Functions.isUSStock(this.mStockVo.getType(), this.mStockVo.getMarketType())) {
                // 2978 and 2915 registration is skipped for US stocks, and for Hong Kong stocks
                // without level-2 access.
                if (!(Functions.isHKStock(this.mStockVo.getType(), this.mStockVo.getMarketType()) && !getLevel2Limit(this.mStockVo))) {
                    requestRegist2978Data();
                    regist2915Request();
                }
            }
        }
    }

    /**
     * Requests cost distribution data. Prices are rescaled from the stock's decimal length to two
     * decimals; for example, with mDecimalLen 3, a limit of 12345 becomes (int)(12345 / 10), which
     * is 1234.
     */
    public void requestStockCost(int keepCount, int count, int time, StockChartContainer.ChartType switchType) {
        int minDataXScale;
        int upLimit;
        int downLimit;
        if (switchType == StockChartContainer.ChartType.MIN_CHART) {
            if (this.mStockVo != null) {
                // Casting to int truncates toward zero.
                upLimit = (int) (((double) this.mStockVo.getmUp()) / Math.pow(10.0d, (double) (this.mStockVo.getmDecimalLen() - 2)));
                downLimit = (int) (((double) this.mStockVo.getmDp()) / Math.pow(10.0d, (double) (this.mStockVo.getmDecimalLen() - 2)));
            } else {
                upLimit = 0;
                downLimit = 0;
            }
            request3015DataList(MarketTimeUtil.getMinTimestmap(keepCount), count, 0, switchType, upLimit, downLimit);
        } else if (switchType == StockChartContainer.ChartType.KLINE_CHART) {
            // K-line time values are remapped: 2 becomes 1 and 0 becomes 2. A value of 1 returns
            // with no request, and any other value passes through unchanged.
            minDataXScale = time;
            if (time == 2) {
                minDataXScale = 1;
            } else if (time == 0) {
                minDataXScale = 2;
            } else if (time == 1) {
                return;
            }
            KChartContainer kChartContainer;
            if (getCurrentContainer() != null) {
                kChartContainer = getCurrentContainer().getKChartContainer();
            } else {
                kChartContainer = null;
            }
            if (kChartContainer != null) {
                // Here mStockVo must not be null, unlike the minute-chart branch, which checks for
                // it.
                upLimit = (int) (((double) kChartContainer.getKLineViewMaxValue()) / Math.pow(10.0d, (double) (this.mStockVo.getmDecimalLen() - 2)));
                downLimit = (int) (((double) kChartContainer.getKLineViewMinValue()) / Math.pow(10.0d, (double) (this.mStockVo.getmDecimalLen() - 2)));
            } else {
                upLimit = 0;
                downLimit = 0;
            }
            request3015DataList(MarketTimeUtil.getKTimestamp(keepCount), count, minDataXScale, switchType, upLimit, downLimit);
        }
    }

    /**
     * secondField is written before firstField is written last. The 1000 sub-packet order is code,
     * time, count, firstField, secondField.
     */
    private void request3015DataList(long time, int count, int writeFlag, StockChartContainer.ChartType chartType,
                                     int secondField, int firstField) {
        if (mStockVo == null) {
            return;
        }
        mRequest3015 = new ProtocolPacket();
        PacketWriter req3015Writer = new PacketWriter(3015);
        req3015Writer.writeByte(3);
        // 3015 内嵌 1000 子包
        PacketWriter req1000Writer = new PacketWriter(1000);
        req1000Writer.addString(mStockVo.getCode());
        req1000Writer.addLong(time);
        req1000Writer.writeShort(count);
        req1000Writer.writeInt(firstField);
        req1000Writer.writeInt(secondField);
        req3015Writer.wrapPacket(req1000Writer, writeFlag, 0);
        mRequest3015.setTag(chartType);
        mRequest3015.addMessage(req3015Writer);
        mRequest3015.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        registRequestListener(mRequest3015);
        sendRequest(mRequest3015);
    }

    public void setMoveStaus(boolean isMoved) {
        this.isMoved = isMoved;
    }

    private void request2206Data() {
        if (mStockVo == null) {
            return;
        }
        mReq2206 = new ProtocolPacket();
        mReq2206.setScreenState(ProtocolPacket.ScreenState.NO_SCREEN);
        mReq2206.setLabel("2206");
        PacketWriter req2206Writer = new PacketWriter(2206);
        req2206Writer.addString(mStockVo.getCode());
        mReq2206.addMessage(req2206Writer);
        registRequestListener(mReq2206);
        sendRequest(mReq2206);
    }

    private void request2990Data() {
        if (mStockVo == null) {
            return;
        }
        mReq2990 = new ProtocolPacket();
        Vector<String> codes = new Vector<String>();
        codes.add(mStockVo.getCode());
        PacketWriter req2990Writer = new PacketWriter(2990);
        req2990Writer.writeShort(106);
        req2990Writer.writeInt(113246208);
        req2990Writer.addStringVector(codes);
        req2990Writer.setDescription("\u5206\u65f6-\u9006\u56de\u8d2d\u6570\u636e2990");
        mReq2990.addMessage(req2990Writer);
        registRequestListener(mReq2990);
        sendRequest(mReq2990);
    }

    private void request2955AttrData() {
        if (mStockVo == null) {
            return;
        }
        mReq2955Attr = new ProtocolPacket();
        mReq2955Attr.setLabel("mReq2955Attr");
        mReq2955Attr.setScreenState(ProtocolPacket.ScreenState.NO_SCREEN);
        Vector<String> codes = new Vector<String>();
        codes.add(mStockVo.getCode());
        PacketWriter req2955Writer = new PacketWriter(2955);
        req2955Writer.writeShort(106);
        req2955Writer.writeShort(4416);
        req2955Writer.addStringVector(codes);
        mReq2955Attr.addMessage(req2955Writer);
        registRequestListener(mReq2955Attr);
        sendRequest(mReq2955Attr);
    }

    // 注册2978推送，每60秒重新注册
    private void requestRegist2978Data() {
        if (mStockVo == null || TextUtils.isEmpty(mStockVo.getCode())) {
            return;
        }
        // These flags are set before any market check, so they change even when no 2978 packet is
        // sent.
        mStockVo.setCjl2978(0L);
        mStockVo.setRegister2978Push(true);
        // Self-index stocks bypass 2978 and refresh through sendSelfIndexHQData while minutes
        // remain. They also return before MSG_2978 is rescheduled, so the 60-second
        // re-registration loop stops for them.
        if (mStockVo.isSelfIndex()) {
            if (mStockVo.getMinIndex() < mStockVo.getMinTotalPoint()) {
                sendSelfIndexHQData(false);
            }
            return;
        }
        if (Functions.isUSStock(mStockVo.getType(), mStockVo.getMarketType())
                || (Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType()) && !getLevel2Limit(mStockVo))) {
            return;
        }
        int minIndex = mStockVo.getMinIndex();
        int minTotalPoint = mStockVo.getMinTotalPoint();
        // KeChuang and ChuangYeBan stocks get keChuangPoint extra minute slots past the regular
        // session. Example: total 241 plus 30 gives endPoint 271.
        int endPoint = (Functions.isKeChuang(mStockVo.getStockExtendedStatus()) || Functions.isChuangYeBan(mStockVo))
                ? mStockVo.getMinTotalPoint() + mStockVo.getKeChuangPoint() : minTotalPoint;
        // Registration is sent only while the minute index is below the session end. The 60-second
        // re-arm below still runs after the session ends.
        if (minIndex < endPoint) {
            mRegist2978Req = new ProtocolPacket();
            mRegist2978Req.setLabel("mRegist2978Req");
            mRegist2978Req.setScreenState(ProtocolPacket.ScreenState.NO_SCREEN);
            PacketWriter req2978Writer = new PacketWriter(2978);
            Vector<String> codes = new Vector<String>();
            codes.add(mStockVo.getCode());
            req2978Writer.writeByte(2);
            // Index and plate codes use the first attribute mask and other stocks use the second.
            // The same mask is written twice into the packet.
            if (Functions.isIndexOrPlate(mStockVo.getType(), mStockVo.getMarketType())) {
                req2978Writer.writeInt(ATTR_2978[0]);
                req2978Writer.writeInt(ATTR_2978[0]);
            } else {
                req2978Writer.writeInt(ATTR_2978[1]);
                req2978Writer.writeInt(ATTR_2978[1]);
            }
            req2978Writer.addStringVectorRange(codes, 0, codes.size());
            mRegist2978Req.addMessage(req2978Writer);
            registRequestListener(mRegist2978Req);
            PushManager.getInstance().register2978(mRegist2978Req);
            sendRequest(mRegist2978Req);
        }
        // Removing MSG_2978 before re-posting it keeps a single pending re-registration, even
        // when this is called repeatedly.
        mRequestHandler.removeMessages(MSG_2978);
        mRequestHandler.sendEmptyMessageDelayed(MSG_2978, 60000L);
    }

    // 构建2978注册包，不需要注册时返回null
    private PacketWriter get2978Wrap() {
        if (mStockVo == null || TextUtils.isEmpty(mStockVo.getCode())) {
            return null;
        }
        // Resetting the 2978 volume and marking push as registered happens before the early
        // returns. Self-index, US and unauthorised HK stocks still get these flags even though
        // null is returned.
        mStockVo.setCjl2978(0L);
        mStockVo.setRegister2978Push(true);
        if (mStockVo.isSelfIndex()) {
            return null;
        }
        if (Functions.isUSStock(mStockVo.getType(), mStockVo.getMarketType())
                || (Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType()) && !getLevel2Limit(mStockVo))) {
            return null;
        }
        int minIndex = mStockVo.getMinIndex();
        int minTotalPoint = mStockVo.getMinTotalPoint();
        // This end-point rule differs from requestRegist2978Data. Here the extra KeChuang points
        // count only during after-hours trading or ChuangYeBan after-hours, while the registration
        // path adds them for any KeChuang or ChuangYeBan stock.
        int endPoint = ((Functions.isKeChuang(mStockVo.getStockExtendedStatus())
                && mStockVo.getStock3302Vo().isAfterHoursTrading()) || Functions.isChuangYeBanPanHou(mStockVo))
                ? mStockVo.getMinTotalPoint() + mStockVo.getKeChuangPoint() : minTotalPoint;
        if (minIndex >= endPoint) {
            return null;
        }
        PacketWriter req2978Writer = new PacketWriter(2978);
        Vector<String> codes = new Vector<String>();
        codes.add(mStockVo.getCode());
        req2978Writer.writeByte(2);
        if (Functions.isIndexOrPlate(mStockVo.getType(), mStockVo.getMarketType())) {
            req2978Writer.writeInt(ATTR_2978[0]);
            req2978Writer.writeInt(ATTR_2978[0]);
        } else {
            req2978Writer.writeInt(ATTR_2978[1]);
            req2978Writer.writeInt(ATTR_2978[1]);
        }
        req2978Writer.addStringVectorRange(codes, 0, codes.size());
        return req2978Writer;
    }

    private void requestUnRegist2978Data() {
        // Cancelling the periodic re-registration first keeps a pending MSG_2978 from
        // re-registering after the unregister.
        mRequestHandler.removeMessages(MSG_2978);
        if (mStockVo != null && mStockVo.isSelfIndex()) {
            sendSelfIndexHQData(false);
            return;
        }
        PacketWriter req2978Writer = new PacketWriter(2978);
        // Mode byte 0 unregisters. Mode 2 is used when registering.
        req2978Writer.writeByte(0);
        ProtocolPacket packet = new ProtocolPacket(req2978Writer);
        packet.setScreenState(ProtocolPacket.ScreenState.NO_SCREEN);
        // This packet is sent with keepConnected false, unlike the other requests in this class.
        packet.setKeepConnected(false);
        PushManager.getInstance().unregister2978();
        sendRequest(packet);
    }

    private void requestAutoLevel2Data() {
        if (mStockVo == null) {
            return;
        }

        // mCurrentContainer is dereferenced without a null check here, although line 277 checks it
        // afterwards.
        if (mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.MIN_CHART) {
            mAutoLevel2Req = new ProtocolPacket();
            mAutoLevel2Req.setLabel("mAutoLevel2Req");
            mAutoLevel2Req.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);

            PacketWriter req2204Writer = new PacketWriter(2204);
            req2204Writer.addString(mStockVo.getCode());
            mAutoLevel2Req.addMessage(req2204Writer);

            if (getLevel2Limit(mStockVo)) {
                if (!Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType())) {
                    if (needRequest3305(mStockVo)) {
                        PacketWriter req3305Writer = new PacketWriter(3305);
                        req3305Writer.addString(mStockVo.getCode());
                        mAutoLevel2Req.addMessage(req3305Writer);
                        Functions.Log("KeChuang", "request 3305");
                    }

                    if (needRequest3315(mStockVo)) {
                        PacketWriter req3315Writer = new PacketWriter(3315);
                        req3315Writer.addString(mStockVo.getCode());
                        mAutoLevel2Req.addMessage(req3315Writer);
                        Functions.Log("ChuangYeBan", "request 3315");
                    }

                    PacketWriter req2917Writer = new PacketWriter(2917);
                    req2917Writer.addString(mStockVo.getCode());
                    req2917Writer.writeInt(mStockVo.getApi2917Data().queueId);
                    mAutoLevel2Req.addMessage(req2917Writer);
                }
                // A 2915 snapshot is polled only while the ten-level preference is off. When it is
                // on, regist2915Request pushes instead.
                if (!AppPreferences.getInstance().getBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false)) {
                    PacketWriter req2917Writer = new PacketWriter(2915);
                    req2917Writer.addString(mStockVo.getCode());
                    mAutoLevel2Req.addMessage(req2917Writer);
                }
                if (Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType()) && mCurrentContainer != null) {
                    mCurrentContainer.getMinChartContainer().getmBottomView().getHKQueueView().refresh(mStockVo.getCode());
                }
            }

            registRequestListener(mAutoLevel2Req);
            sendRequest(mAutoLevel2Req);
        }
        // Polling is re-armed every 3 seconds even when the chart is not MIN_CHART. No
        // removeMessages(MSG_LEVEL2) runs before it, so repeated calls can stack up duplicate timers.
        mRequestHandler.sendEmptyMessageDelayed(MSG_LEVEL2, MSG_LEVEL2_PERIOD);
    }


    // 委托档请求数据
    public void regist2915Request() {
        if (mStockVo == null) {
            return;
        }

        if (mStockVo.isSelfIndex()) {
            return;
        }

        // The order-book push registers only when the ten-level preference is on. This is the
        // reverse of the polling condition in requestAutoLevel2Data.
        if (!AppPreferences.getInstance().getBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false)) {
            return;
        }

        if (mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.MIN_CHART && getLevel2Limit(mStockVo)) {
            mRegist2915Req = new ProtocolPacket();
            mRegist2915Req.setLabel("mRegist2915Req");
            PacketWriter req2915Writer = new PacketWriter(2915);
            req2915Writer.addString(mStockVo.getCode());
            // Byte 2 registers the 2915 push and byte 1 unregisters it.
            req2915Writer.writeByte(2);
            mRegist2915Req.addMessage(req2915Writer);
            registRequestListener(mRegist2915Req);
            PushManager.getInstance().register2915(mRegist2915Req);
            sendRequest(mRegist2915Req);
        }
        // This re-arm runs on every non-early return, even when the MIN_CHART or level-2 check
        // prevented the send.
        mRequestHandler.removeMessages(MSG_LEVEL2_REGIST);
        mRequestHandler.sendEmptyMessageDelayed(MSG_LEVEL2_REGIST, MSG_LEVEL2_REGIST_PERIOD);
    }


    public void unRegist2915Request() {
        mRequestHandler.removeMessages(MSG_LEVEL2_REGIST);
        if (mStockVo == null) {
            return;
        }

        if (mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.MIN_CHART && getLevel2Limit(mStockVo)) {
            mRegist2915Req = new ProtocolPacket();
            mRegist2915Req.setLabel("mUnRegist2915Req");
            PacketWriter req2915Writer = new PacketWriter(2915);
            req2915Writer.addString(mStockVo.getCode());
            req2915Writer.writeByte(1);
            mRegist2915Req.addMessage(req2915Writer);
            registRequestListener(mRegist2915Req);
            PushManager.getInstance().unregister2915();
            sendRequest(mRegist2915Req);
        }
    }


    // 5日分时数据请求
    public void requestFiveDayData(boolean continued) {
        if (mStockVo == null) {
            return;
        }

        mRequestHandler.removeMessages(MSG_2985);
        // The continued flag decides whether a five-day refresh runs again. Pending MSG_2985 is
        // cleared first in either case, so passing false stops the refresh loop.
        if (mCurrentContainer.isFiveDayShowing() && continued) {
            mFiveDayReq = new ProtocolPacket();
            // Each day offset 0..4 becomes its own 2985 sub-message in one packet. If every past
            // day is cached, only the i == 0 message remains.
            for (int i = 0; i < 5; i++) {
                PacketWriter writer = new PacketWriter(2985);
                writer.addString(mStockVo.getCode());
                writer.writeByte(i);
                writer.writeByte(0);
                writer.writeByte(7);
                // Slot 4 of the five-day array pairs with i == 0, and slot 4 - i pairs with day
                // offset i. Example: i = 2 reads slot 2.
                StockVo.FiveDayData item = mStockVo.getFiveDayDatas()[4 - i];
                int startPosition = 0;
                if (item != null) {
                    // 已有数据的往日不再请求
                    if (0 != i) {
                        continue;
                    }
                    // Restarting at minLen - 1 re-fetches the last known point, so a partial
                    // minute can be overwritten. Example: minLen 120 gives start 119, and minLen 0
                    // gives -1, which the clamp raises to 0.
                    startPosition = item.minLen - 1;
                }
                if (startPosition < 0) {
                    startPosition = 0;
                }
                writer.writeShort(startPosition);// 起始位置
                writer.writeShort(0);
                mFiveDayReq.addMessage(writer);
            }
            mFiveDayReq.setLabel("mFiveDayReq");
            mFiveDayReq.setTag(mStockVo);
            registRequestListener(mFiveDayReq);
            sendRequest(mFiveDayReq);
            mRequestHandler.sendEmptyMessageDelayed(MSG_2985, ConfigController.getInstance().getRefreshTime() * 1000);
        }
    }


    public void requestAuto2985() {
        if (mStockVo == null) {
            return;
        }
        mRequestHandler.removeMessages(MSG_2985);
        if (mCurrentContainer.isFiveDayShowing()) {
            PacketWriter writer = new PacketWriter(2985);
            writer.addString(mStockVo.getCode());
            writer.writeByte(0);
            writer.writeByte(0);
            writer.writeByte(7);
            // Only today's slot (index 4) drives the incremental start position. Past days are not
            // requested on this path.
            StockVo.FiveDayData item = mStockVo.getFiveDayDatas()[4];
            int startPosition = 0;
            if (item != null) {
                startPosition = item.minLen - 1;
            }
            if (startPosition < 0) {
                startPosition = 0;
            }
            writer.writeShort(startPosition);// 起始位置
            writer.writeShort(0);
            mAuto2985Req = new ProtocolPacket(writer);
            mAuto2985Req.setLabel("mAuto2985Req");
            mAuto2985Req.setTag(mStockVo);
            registRequestListener(mAuto2985Req);
            sendRequest(mAuto2985Req);
            mRequestHandler.sendEmptyMessageDelayed(MSG_2985, ConfigController.getInstance().getRefreshTime() * 1000);
        }
    }

    private void requestAutoMinChartData() {
        // 自动刷新
        Functions.Log("Debug2941Data", "requestAutoMinChartData mStockVo=" + mStockVo);
        if (mStockVo == null) {
            return;
        }
        // HK stocks without level-2 rights fetch nothing and also leave MSG_MIN unscheduled, so
        // auto-refresh stops.
        if (!getLevel2Limit(mStockVo) && Functions.isHKStock(mStockVo.getType(),mStockVo.getMarketType())){
            // 港股默认不能拉去数据
            Functions.Log("Debug2941Data", "requestAutoMinChartData !getLevel2Limit(mStockVo) && " +
                    "Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType())");
            return;
        }

        // Clearing MSG_MIN first prevents duplicate minute-chart timers when this is called
        // outside the handler.
        mRequestHandler.removeMessages(MSG_MIN);
        StockChartContainer.ChartType type = mCurrentContainer.getSwitchType();
        Functions.Log("Debug2941Data", "requestAutoMinChartData: switchType = "
                + type + ", Type=" + mStockVo.getType() + ",MarketType=" + mStockVo.getMarketType());
        if (type == StockChartContainer.ChartType.MIN_CHART) {
            mAutoMinChartReq = new ProtocolPacket();
            mAutoMinChartReq.setLabel("mAutoMinChartReq");

            addKeChuangWrap(mAutoMinChartReq);

            PacketWriter req2942Writer = new PacketWriter(2942);
            req2942Writer.addString(mStockVo.getCode());
            req2942Writer.writeShort(mStockVo.getMinIndex());
            mAutoMinChartReq.addMessage(req2942Writer);

            if (needRequest3301(mStockVo)) {
                PacketWriter req3301Writer = new PacketWriter(3301);
                req3301Writer.addString(mStockVo.getCode());
                req3301Writer.writeShort(mStockVo.getStock3301Vo().getIndex());
                mAutoMinChartReq.addMessage(req3301Writer);
                Functions.Log("KeChuang", "request 3301");
            }

            if (needRequest3311(mStockVo)) {
                PacketWriter req3311Writer = new PacketWriter(3311);
                req3311Writer.addString(mStockVo.getCode());
                req3311Writer.writeShort(mStockVo.getStock3311Vo().getIndex());
                mAutoMinChartReq.addMessage(req3311Writer);
                Functions.Log("ChuangYeBan", "request 3311");
            }

            if (Functions.isShenSanBan(mStockVo.getMarketType()) && mStockVo.getmTransferType() == 'C') {
                PacketWriter req3212Writer = new PacketWriter(3212);
                req3212Writer.addString(mStockVo.getCode());
                req3212Writer.writeShort(mStockVo.getSanBanIndex());
                mAutoMinChartReq.addMessage(req3212Writer);
            }

            int position = mStockVo.getMinIndex();

            Functions.Log("Debug2941Data", "requestAutoMinChartData: position=" + position
                    + ",getMinTotalPoint:" + mStockVo.getMinTotalPoint()
                    + ",isKeChuang:" + Functions.isKeChuang(mStockVo.getStockExtendedStatus())
                    + ",isAfterHoursTrading:" + mStockVo.getStock3302Vo().isAfterHoursTrading());
            // Detail packets are added while the session has minutes left, or during KeChuang or
            // ChuangYeBan after-hours trading. Otherwise only the incremental 2942 and related
            // data are sent.
            if (position < mStockVo.getMinTotalPoint()
                    || (Functions.isKeChuang(mStockVo.getStockExtendedStatus()) && mStockVo.getStock3302Vo().isAfterHoursTrading())
                    || Functions.isChuangYeBanPanHou(mStockVo)) {

                if (Functions.isFutureStock(mStockVo.getType()) || Functions.isOptionMarket(mStockVo)){
                    PacketWriter req2941Writer = new PacketWriter(2941);
                    req2941Writer.addString(mStockVo.getCode());
                    req2941Writer.writeInt(0);
                    req2941Writer.writeShort(20);
                    mAutoMinChartReq.addMessage(req2941Writer);
                    Functions.Log("Debug2941Data", "requestAutoMinChartData:isFutureStock");
                }

                PacketWriter req2940Writer = new PacketWriter(2940);
                req2940Writer.addString(mStockVo.getCode());
                mAutoMinChartReq.addMessage(req2940Writer);

                if (Functions.isHsStock(mStockVo.getType(), mStockVo.getMarketType())) {
                    list = SelfSelectedStockManager.getInstance().getSelfStockVector();
                    stockCodes.clear();
                    // Only self-selected entries with type 1 are collected into stockCodes, and
                    // the list is rebuilt on each refresh. Nothing else shown here reads
                    // stockCodes.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).type == 1) {
                            stockCodes.add(list.get(i).getStockCode());
                        }
                    }
                    PacketWriter req2931Writer = new PacketWriter(2931);
                    req2931Writer.addString(mStockVo.getCode());
                    req2931Writer.writeShort(mStockVo.getApi2931().position);
                    req2931Writer.writeShort(30);
                    mAutoMinChartReq.addMessage(req2931Writer);

                    PacketWriter req2930Writer = new PacketWriter(2930);
                    req2930Writer.addString(mStockVo.getCode());
                    mAutoMinChartReq.addMessage(req2930Writer);

                    PacketWriter req2973Writer = new PacketWriter(2973);
                    req2973Writer.writeShort(4);
                    req2973Writer.addString(mStockVo.getCode());
                    mAutoMinChartReq.addMessage(req2973Writer);
                }

                if (Functions.isHSIndex(mStockVo.getCode())) {
                    PacketWriter req2965Writer = new PacketWriter(2965);
                    req2965Writer.addString(mStockVo.getCode());
                    req2965Writer.writeShort(mStockVo.getMinIndex());
                    mAutoMinChartReq.addMessage(req2965Writer);
                }

                PacketWriter req2922Writer = new PacketWriter(2922);
                req2922Writer.addString(mStockVo.getCode());
                req2922Writer.writeInt(mStockVo.getMinIndex());
                mAutoMinChartReq.addMessage(req2922Writer);

                PacketWriter req2923Writer = new PacketWriter(2923);
                req2923Writer.addString(mStockVo.getCode());
                req2923Writer.writeInt(mStockVo.getMinIndex());
                mAutoMinChartReq.addMessage(req2923Writer);

                PacketWriter req2924Writer = new PacketWriter(2924);
                req2924Writer.addString(mStockVo.getCode());
                req2924Writer.writeInt(mStockVo.getMinIndex());
                mAutoMinChartReq.addMessage(req2924Writer);

                if (Functions.isIndexOrPlate(mStockVo.getType(), mStockVo.getMarketType())
                        || Functions.isKeChuang50Index(mStockVo)) {
                    // 2206, 2955 and the extern-data requests are sent as separate packets, not as
                    // messages inside mAutoMinChartReq.
                    request2206Data();
                }

                if (Functions.isFundStock(mStockVo.getType())) {
                    PacketWriter req2994Writer = new PacketWriter(2994);
                    req2994Writer.addString(mStockVo.getCode());
                    mAutoMinChartReq.addMessage(req2994Writer);
                }

                request2955AttrData();

                requetExternDataAfter2939(false);

                if (Functions.isCDR(mStockVo.getStockExtendedStatus())) {
                    PacketWriter request3214Writer = new PacketWriter(3214);
                    request3214Writer.addString(mStockVo.getCode());
                    request3214Writer.writeShort(0);
                    request3214Writer.writeShort(50);
                    request3214Writer.writeByte(0);
                    request3214Writer.writeByte(1);
                    mAutoMinChartReq.addMessage(request3214Writer);
                }
            }

            registRequestListener(mAutoMinChartReq);
            sendRequest(mAutoMinChartReq);
            // Rescheduling is skipped once the fragment is STOP, so the refresh cycle ends after
            // this send.
            if (mFmtStatus != ResumeStopState.STOP) {
                mRequestHandler.sendEmptyMessageDelayed(MSG_MIN, ConfigController.getInstance()
                        .getRefreshTime() * 1000);
            }
        }
    }

    /**
     * Builds and sends one combined K-line packet for the current stock, then re-arms itself
     * through message 2 at the configured refresh interval.
     */
    private void requestAutoKChartData() {
        // Auto K-line refresh is skipped entirely for HK and US stocks and when no stock is
        // selected; in that case no new timer is queued either.
        if (mStockVo != null && !Functions.isHKOrUSStock(mStockVo.getType(), mStockVo.getMarketType())) {
            // Any pending auto-refresh (MSG_KLINE) is removed first, so repeated calls never stack
            // more than one timer.
            this.mRequestHandler.removeMessages(MSG_KLINE);
            if (this.mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.KLINE_CHART) {
                if (this.mCurrentContainer.getKChartContainer() != null) {
                    this.mAutoKChartReq = new ProtocolPacket();
                    this.mAutoKChartReq.setLabel("mAutoKChartReq");
                    addKeChuangWrap(this.mAutoKChartReq);
                    if (needRequest3303()) {
                        PacketWriter packet = new PacketWriter(3303);
                        packet.addString(this.mStockVo.getCode());
                        packet.writeByte(this.mCurrentContainer.getKChartContainer().getKLinePeriodValue());
                        packet.writeInt(this.mStockVo.getStock3303Vo().getTime());
                        // Asks for at most 150 bars, starting from the time held in the stock's
                        // 3303 data.
                        packet.writeShort(150);
                        int exRights = StockVo.getExRights();
                        // StockVo.getExRights() maps to the wire byte as 1 -> 1, 0 -> 2, any other
                        // value -> 0; the same mapping is repeated for 3313 and 2944, so a change
                        // to one must be made to all three.
                        packet.writeByte(exRights == 1 ? 1 : exRights == 0 ? 2 : 0);
                        this.mAutoKChartReq.addMessage(packet);
                        Functions.Log("KeChuang", "request 3303");
                    }
                    if (needRequest3313()) {
                        PacketWriter packet2 = new PacketWriter(3313);
                        packet2.addString(this.mStockVo.getCode());
                        packet2.writeByte(this.mCurrentContainer.getKChartContainer().getKLinePeriodValue());
                        packet2.writeInt(this.mStockVo.getStock3313Vo().getTime());
                        packet2.writeShort(150);
                        int exRights2 = StockVo.getExRights();
                        packet2.writeByte(exRights2 == 1 ? 1 : exRights2 == 0 ? 2 : 0);
                        this.mAutoKChartReq.addMessage(packet2);
                        Functions.Log("ChuangYeBan", "request 3313");
                    }
                    PacketWriter packet3 = new PacketWriter(2944);
                    // Records which stock code this packet was built for; the map has weak keys,
                    // so the entry disappears once the packet is no longer referenced.
                    this.requestCodeMap.put(this.mAutoKChartReq, this.mStockVo.getCode());
                    packet3.addString(this.mStockVo.getCode());
                    packet3.writeByte(this.mCurrentContainer.getKChartContainer().getKLinePeriodValue());
                    // The 2944 request always starts from time 0, unlike 3303 and 3313, which
                    // start from their stored time.
                    packet3.writeInt(0);
                    packet3.writeShort(150);
                    // The ex-rights byte is appended only when the K-line container asks for it,
                    // so the 2944 packet length varies with that flag.
                    if (this.mCurrentContainer.getKChartContainer().getNeedExRight()) {
                        int exRights3 = StockVo.getExRights();
                        packet3.writeByte(exRights3 == 1 ? 1 : exRights3 == 0 ? 2 : 0);
                    }
                    this.mAutoKChartReq.addMessage(packet3);
                    registRequestListener(this.mAutoKChartReq);
                    sendRequest(this.mAutoKChartReq);
                    requestJiuZhuan();
                    requestBoDuanWang();
                    requestGC();
                    request2955AttrData();
                }
                requestVirtualVolumeData();
                // The next refresh is queued only while the fragment is not stopped; with an
                // interval of 5 seconds the delay is 5 * 1000 = 5000 ms.
                if (this.mFmtStatus != ResumeStopState.STOP) {
                    this.mRequestHandler.sendEmptyMessageDelayed(MSG_KLINE, (long) (ConfigController.getInstance().getRefreshInterval() * 1000));
                }
            }
        }
    }

    /**
     * Requests 2940 for the current stock unless the minute chart is showing; this request never
     * shows a screen state.
     */
    public void requestAuto2940() {
        if (mStockVo != null) {
            this.mRequestHandler.removeMessages(MSG_2940);
            StockChartContainer.ChartType type = this.mCurrentContainer.getSwitchType();
            // Both operands compare against MIN_CHART, so this condition only excludes the minute
            // chart.
            if (type != StockChartContainer.ChartType.MIN_CHART && type != StockChartContainer.ChartType.MIN_CHART) {
                this.mAuto2940Req = new ProtocolPacket();
                if (Functions.isKeChuang(mStockVo.getStockExtendedStatus()) || Functions.isChuangYeBan(this.mStockVo)) {
                    addKeChuangWrap(this.mAuto2940Req);
                }
                this.mAuto2940Req.setScreenState(ProtocolPacket.ScreenState.NO_SCREEN);
                this.mAuto2940Req.setLabel("mAuto2940Req");
                PacketWriter packet = new PacketWriter(2940);
                packet.addString(mStockVo.getCode());
                this.mAuto2940Req.addMessage(packet);
                registRequestListener(this.mAuto2940Req);
                sendRequest(this.mAuto2940Req);
            }
        }
    }

    public void requestExRight2958() {
        if (mStockVo != null && this.mCurrentContainer.getKChartContainer() != null) {
            int level = this.mCurrentContainer.getKChartContainer().getKLinePeriodValue();
            // Only K-line period values 7, 8 and 9 trigger the 2958 request; other periods send
            // nothing.
            if (level == 7 || level == 8 || level == 9) {
                this.mReq2958 = new ProtocolPacket();
                this.mReq2958.setScreenState(ProtocolPacket.ScreenState.NO_SCREEN);
                PacketWriter packet = new PacketWriter(2958);
                packet.addString(this.mStockVo.getCode());
                // Here the byte is 1 only when ex-rights is 1, otherwise 0, a different mapping
                // from the K-line requests.
                packet.writeByte(StockVo.getExRights() != 1 ? 0 : 1);
                this.mReq2958.addMessage(packet);
                registRequestListener(this.mReq2958);
                sendRequest(this.mReq2958);
            }
        }
    }

    /**
     * These builders keep the previous request field when the builder returns null, so an older
     * packet stays referenced until initData clears it.
     */
    private void requestKDDX2918(boolean resetParams) {
        ProtocolPacket request = this.ddeRequestUtil.buildKddxRequest(resetParams);
        if (request != null) {
            this.mReq2918 = request;
        }
    }

    private void requestKDDY2919(boolean resetParams) {
        ProtocolPacket request = this.ddeRequestUtil.buildKddyRequest(resetParams);
        if (request != null) {
            this.mReq2919 = request;
        }
    }

    private void requestKDDZ2920(boolean resetParams) {
        ProtocolPacket request = this.ddeRequestUtil.buildKddzRequest(resetParams);
        if (request != null) {
            this.mReq2920 = request;
        }
    }

    private void requestKSupl2928(boolean resetParams) {
        ProtocolPacket request = this.ddeRequestUtil.buildSuplRequest(resetParams);
        if (request != null) {
            this.mReq2928 = request;
        }
    }

    private void requestDZJYJD3320Sub101(boolean resetParams) {
        ProtocolPacket request = this.ddeRequestUtil.buildDzjyjdRequest(resetParams);
        if (request != null) {
            this.mReq3020Sub101 = request;
        }
    }

    private void requestZLJME3320Sub102(boolean resetParams) {
        ProtocolPacket request = this.ddeRequestUtil.buildZljmeRequest(resetParams);
        if (request != null) {
            this.mReq3020Sub102 = request;
        }
    }

    public void requestQCXF(boolean resetParams) {
        ProtocolPacket request = this.ddeRequestUtil.buildQcxfRequest(resetParams);
        if (request != null) {
            this.mRequest3015Sub1001 = request;
        }
    }

    /**
     * Unlike the builders above, these clear their field when the builder returns null.
     */
    public void requestFSDD() {
        ProtocolPacket request = this.minIndexRequestUtil.buildFsddRequest();
        if (request != null) {
            this.mRequest3015Sub1001FSDD = request;
        } else {
            this.mRequest3015Sub1001FSDD = null;
        }
    }

    public void requestZLLC_ZLZJ() {
        ProtocolPacket request = this.minIndexRequestUtil.buildZjl103Request();
        if (request != null) {
            this.mRequest3020Sub103 = request;
        } else {
            this.mRequest3020Sub103 = null;
        }
    }

    public void requestDRZJDXSJ() {
        ProtocolPacket request = this.minIndexRequestUtil.buildZjl100Request();
        if (request != null) {
            this.mRequest3020Sub100 = request;
        } else {
            this.mRequest3020Sub100 = null;
        }
    }

    public void requestDZJRD() {
        ProtocolPacket request = this.minIndexRequestUtil.buildZjl101Request();
        if (request != null) {
            this.mRequest3020Sub101Min = request;
        } else {
            this.mRequest3020Sub101Min = null;
        }
    }

    private void requestStockPollInfor() {
        if (mStockVo != null) {
            String time = this.mStockPollFormat.format(new Date(System.currentTimeMillis()));
            String code = mStockVo.getCode();
            // Codes shorter than two characters are skipped because the path uses the first two
            // and last two characters.
            if (code.length() >= 2) {
                // For code "SH600000" the path is "SH/00/600000/fs_" plus the suffix, followed by
                // keytime in yyyyMMddHHmm form, e.g. 202001011530.
                String url = new StringBuilder(NetworkConfig.STOCK_POLL_URL).append(code.substring(0, 2)).append("/").append(code.substring(code.length() - 2)).append("/").append(code.substring(2)).append("/fs_").append(NetworkConfig.STOCK_POLL_SUFFIX).append("?").append("keytime=").append(time).toString();
                this.mStockPollInfoRequest = new HttpRequest2();
                this.mStockPollInfoRequest.setHost(url);
                registRequestListener(this.mStockPollInfoRequest);
                sendRequest(this.mStockPollInfoRequest);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        StockChartContainer.ChartType type = this.mCurrentContainer.getSwitchType();
        // Chart pages reload their quotes; other tabs delegate the pull-to-refresh to their own
        // fragment.
        if (type != StockChartContainer.ChartType.MIN_CHART && type != StockChartContainer.ChartType.KLINE_CHART) {
            BaseFragment fragment = this.mCurrentContainer.getCurrentFragment();
            if (fragment instanceof FragmentBBS) {
                ((FragmentBBS) fragment).clearDataAndRequest(true);
            } else if ((fragment instanceof NewsListFragment) || (fragment instanceof BrowserFragment) || (fragment instanceof NewsStockTabFragment)) {
                fragment.onPulledrefresh(true);
            } else if ((fragment instanceof PlateLinkageFragment) || (fragment instanceof FragmentTechTab) || (fragment instanceof FragmentDataTab) || (fragment instanceof PlateListFragment) || (fragment instanceof ContributeFragment)) {
                fragment.onPulledrefresh(true);
                this.refreshStockChartPager.onRefreshComplete();
            }
        } else {
            refresh(true);
        }
    }

    @Override
    public String getDealCount() {
        this.mFastDealsView.upCountValue();
        return OfflineCapitalManager.getInstance().getDealCount();
    }

    @Override
    public void updateMinPrice() {
        this.mFastDealsView.updateMinPrice();
    }

    @Override
    public void onPageSelected(int position) {
        // Reselecting the same page does nothing; the rest runs only on an actual page change.
        if (this.mCurrentPage != position) {
            if (this.mCurrentContainer != null) {
                this.mCurrentContainer.hideLottieView(0);
                this.mCurrentContainer.stopMinuteChartTableLayoutGroupRequest();
                if (this.mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.MIN_CHART) {
                    // Usage time is recorded for the page being left, with a code that depends on
                    // which chart was showing.
                    this.mCurrentContainer.addUserTime(20137);
                } else if (this.mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.KLINE_CHART) {
                    this.mCurrentContainer.addUserTime(20138);
                } else {
                    this.mCurrentContainer.setUserStartTime();
                }
            }
            this.mCurrentContainer = this.mViewPager.getCurrentContainer();
            if (this.mCurrentContainer != null) {
                // Carries the last chosen K-line period over to the new page without triggering a
                // reload (false).
                if (this.currentPeriod != null) {
                    KChartContainer kLineGroup = this.mCurrentContainer.getKChartContainer();
                    if (kLineGroup != null) {
                        kLineGroup.setKLinePeriodValue(this.currentPeriod, false);
                    }
                }
                setRefreshListenerForMinChartDetailSwtichView();
                this.mCurrentPage = position;
                // Assumes stockVos has an entry at every pager position; a shorter list would
                // throw here.
                this.mStockVo = this.stockVos.get(this.mCurrentPage);
                if (this.mStockVo != null) {
                    // Listeners are set on each page change and check for a null container, since
                    // data can arrive after the page has been torn down.
                    this.mStockVo.setWPDNDataListener(new StockVo.OnDataChangeListener() {
                        @Override
                        public void onChange() {
                            if (StockChartFragment.this.mCurrentContainer != null) {
                                StockChartFragment.this.mCurrentContainer.getMinChartContainer().getIndexSwitchView().postInvalidate();
                                StockChartFragment.this.mCurrentContainer.getMinChartContainer().getWPDNRightView().postInvalidate();
                            }
                        }
                    });
                    this.mStockVo.setShuangTuDataListener(new StockVo.OnDataChangeListener() {
                        @Override
                        public void onChange() {
                            if (StockChartFragment.this.mCurrentContainer != null) {
                                StockChartFragment.this.mCurrentContainer.getMinChartContainer().getTreadPriceView().postInvalidate();
                            }
                        }
                    });
                    this.mStockVo.setACEDataListener(new StockVo.OnDataChangeListener() {
                        @Override
                        public void onChange() {
                            if (StockChartFragment.this.mCurrentContainer != null) {
                                StockChartFragment.this.mCurrentContainer.getMinChartContainer().getIndexSwitchView().postInvalidate();
                                StockChartFragment.this.mCurrentContainer.getMinChartContainer().getTreadPriceView().postInvalidate();
                            }
                        }
                    });
                    this.mStockVo.getShuangTuData();
                    if (!(this.mCurrentContainer.getMinChartContainer() == null || this.mCurrentContainer.getMinChartContainer().getIndexSwitchView() == null)) {
                        this.mCurrentContainer.getMinChartContainer().getIndexSwitchView().ifNeedRequestZJBJ();
                    }
                    this.cloudRequestUtil.requestCloudData();
                    this.cloudRequestUtil.requestCloudIndex();
                    this.cloudRequestUtil.requestCloudSignal();
                    this.cloudRequestUtil.requestCloudRank();
                    this.cloudRequestUtil.requestCloudTags();
                }
                // A nameless stock takes a saved name, falling back to its own code when nothing
                // is stored.
                if (this.mStockVo != null && TextUtils.isEmpty(this.mStockVo.getName()) && !TextUtils.isEmpty(this.mStockVo.getCode())) {
                    this.mStockVo.setName(AppPreferences.getInstance().getString("keyboard_selfstock_name", this.mStockVo.getCode()));
                }
                if (this.NameListAdapter != null) {
                    this.NameListAdapter.notifyDataSetChanged();
                }
                StockVo dataModelVo = this.mCurrentContainer.getDataModel();
                // The previous stock's data is cleared only when the container held a different
                // object, so reselecting the same StockVo keeps its data.
                if (dataModelVo != null && this.mStockVo != dataModelVo) {
                    dataModelVo.cleanData();
                }
                if (this.mStockVo != null && !Functions.isHsStock(this.mStockVo.getType(), this.mStockVo.getMarketType())) {
                    this.mDefaultSwitchType = StockChartContainer.ChartType.MIN_CHART;
                }
                this.mCurrentContainer.setDataModel(this.mStockVo);
                this.mCurrentContainer.setUserStartTime();
                this.mCurrentContainer.setTabToDefault();
                this.mDpIndexWidget.updateButtonsByStockType();
                // Deferred until the pager's next layout pass so the bottom widget switches after
                // the new page is attached.
                this.mViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        StockChartFragment.this.mCurrentContainer.switchIndexBottomWidget();
                        StockChartFragment.this.mCurrentContainer.advertExposureStatistics();
                    }
                });
                if (this.mStockVo != null) {
                    this.mStockTitle.setHasRong(this.mStockVo.getLoanable());
                    this.mStockTitle.setNameCode(this.mStockVo.getName(), this.mStockVo.getCode());
                    this.mStockTitle.setStockVo(this.mStockVo);
                    this.mStockLandTitle.setHasRong(this.mStockVo.getLoanable());
                }
                // Deal and fuse views are hidden until the new stock's data decides whether to
                // show them.
                this.mFastDealsView.setVisibility(View.GONE);
                this.mFastDealsMenu.setVisibility(View.GONE);
                this.mHkfuseView.setVisibility(View.GONE);
                this.mCurrentContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(true);
                this.mFastDealsView.clearData();
                this.mCurrentContainer.updateShortTHreadView();
                // initData must follow setDataModel, because its requests read mStockVo and the
                // container's new data model.
                initData();
                resetTitleView();
                initTriangleView();
                this.mTipsDelStockView.setVisibility(View.GONE);
                this.mRequestHandler.removeMessages(MSG_HOTVIDEO);
                this.mCurrentContainer.setOnChangeTabListener(new AdvertVisibilityListener());
            }
        }
    }

    public void resetTitleView() {
        this.mViewPager.resetTitleView();
    }

    private void initData() {
        initData(false);
    }

    /**
     * Resets all per-stock request state, then issues the first round of requests; this order
     * keeps stale replies for the previous stock from being kept.
     */
    private void initData(boolean showToast) {
        this.isAddData = false;
        this.mReq2939 = null;
        this.mReqExtend = null;
        this.mDynamicReq = null;
        this.mPastKReq = null;
        this.mReq2918 = null;
        this.mReq2919 = null;
        this.mReq2920 = null;
        this.mReq2928 = null;
        this.mReq2958 = null;
        this.mReq2206 = null;
        this.mAutoLevel2Req = null;
        this.mRegist2915Req = null;
        this.mRequest3329 = null;
        this.mAutoMinChartReq = null;
        this.mReq2955Attr = null;
        this.mAutoKChartReq = null;
        this.mStockPollInfoRequest = null;
        this.mLivepolQueryRequest = null;
        clearRequest();
        // Every periodic timer is cancelled before any new request is sent; REQUEST_LIVEPOL_MSG is then
        // posted again right away as a fresh start.
        this.mRequestHandler.removeMessages(MSG_MIN);
        this.mRequestHandler.removeMessages(MSG_2985);
        this.mRequestHandler.removeMessages(MSG_LEVEL2);
        this.mRequestHandler.removeMessages(MSG_LEVEL2_REGIST);
        this.mRequestHandler.removeMessages(MSG_KLINE);
        this.mRequestHandler.removeMessages(MSG_REFRESH);
        this.mRequestHandler.removeMessages(MSG_SELF_INDEX_HQ);
        this.mRequestHandler.removeMessages(MSG_SELF_INDEX_MIN);
        this.mRequestHandler.removeMessages(MSG_SELF_INDEX_KLINE);
        this.mRequestHandler.removeMessages(MSG_3321);
        this.mRequestHandler.removeMessages(REQUEST_LIVEPOL_MSG);
        this.mRequestHandler.sendEmptyMessage(REQUEST_LIVEPOL_MSG);
        this.firstStaticRequest = true;
        request2939StaticData();
        request3321();
        request3017(showToast);
        // The first flag is true only for KeChuang stocks; the call also handles a null stock,
        // since isChuangYeBan receives mStockVo either way.
        if (this.mStockVo == null || !Functions.isKeChuang(this.mStockVo.getStockExtendedStatus())) {
            requestDynamicData(false, Functions.isChuangYeBan(this.mStockVo));
        } else {
            requestDynamicData(true, Functions.isChuangYeBan(this.mStockVo));
        }
        if (this.history_minchart_view != null) {
            // The history minute chart polls only while it is shown.
            if (this.history_minchart_view.getVisibility() == View.VISIBLE) {
                this.history_minchart_view.startAutoRequestIfNeeded();
            }
        }
        sendStockGroupRequest(false);
        requestVirtualVolumeData();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (this.mCurrentContainer != null) {
            BaseFragment mCurrentFragment = this.mCurrentContainer.getCurrentFragment();
            // Hides the keyboard of a BBS tab as soon as the pager starts moving.
            if (mCurrentFragment instanceof FragmentBBS) {
                ((FragmentBBS) mCurrentFragment).hideSoftInput();
            }
        }
    }

    /*接受服务器返回的数据，根据返回协议执行不同的方法，更新页面*/
    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        // After STOP, every response is dropped. The one exception is a 2978 push with data: it
        // cancels the 2978 and 2915 registrations, so the server stops pushing to a screen that is
        // not visible.
        if (mFmtStatus == ResumeStopState.STOP) {/*界面STOP之后收到2978的推送时，取消2978和2915的注册*/
            if (response instanceof ResponsePacket) {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null && responseData.data != null) {
                    if (responseData.protocolId == 2978) {
                        requestUnRegist2978Data();
                        unRegist2915Request();
                    }
                }
            }
            return;
        }

        byte[] data;
        if (response instanceof ResponsePacket) {
            // This request can come back as 2941 detail data or as a 2978 push. Both share one
            // request object, so the branch goes by protocol id.
            if (request == mStockHistoryMinDealRequest) {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                data = responseData.data;
                if (data == null || data.length == 0)
                    return;
                if (responseData.protocolId == 2941) {
                    handleStockHistoryMinDealDetail(data, request.getTag());
                } else if (responseData.protocolId == 2978) {
                    parse2978Data(data);
                }
                //自动更新的接口
            } else if (request == mAuto2940Req || request == mReq2939
                    || request == mDynamicReq || request == mReq2918 || request == mReq2919
                    || request == mReq2920 || request == mReq2928
                    || request == mReq2958 || request == mReqExtend || request == mAutoLevel2Req
                    || request == mAutoMinChartReq || request == mAutoKChartReq
                    || request == mRegist2978Req || request == mReq2206 || request == mPastKReq
                    || request == mReq2997 || request == mRegist2915Req || request == m2955Req
                    || request == mRequest3320
                    || request == mRequest3321
                    || request == mRequest3017) {
                ResponsePacket pakcage = (ResponsePacket) response;
                ResponsePacket.ResponseData responseData = pakcage.getResponseData();
                if (responseData == null || responseData.data == null)
                    return;
                boolean dynamicResult = false;
                if (request == mDynamicReq) {
                    // Any dynamic response counts as contact with the server, so the timeout
                    // counter starts again from zero.
                    theTimeOutNumber = 0;
                    dynamicResult = true;
                    // The tag on mDynamicReq is unboxed as a boolean, so it must always be set to
                    // a Boolean; a null tag throws here. True marks a request started by
                    // pull-to-refresh, and only then is the refresh spinner closed.
                    if ((boolean) mDynamicReq.getTag()) {
                        StockChartContainer.ChartType chartType = mCurrentContainer.getSwitchType();
                        if (chartType == StockChartContainer.ChartType.MIN_CHART && (responseData.protocolId == 2940 || responseData.protocolId == 2942)) {
                            // For the minute chart, the refresh completes 300 ms later on the
                            // pager's thread. For the K-line chart it completes at once. Any other
                            // chart type or protocol id leaves the spinner alone here.
                            refreshStockChartPager.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshStockChartPager.onRefreshComplete();
                                }
                            }, 300);
                        } else if (chartType == StockChartContainer.ChartType.KLINE_CHART && (responseData.protocolId == 2933 || responseData.protocolId == 2944)) {
                            refreshStockChartPager.onRefreshComplete();
                        }
                    }
                }
                data = responseData.data;
                // Empty data is accepted only for the 2939 request. Every other empty payload is
                // dropped before parsing.
                if (data == null || (data.length == 0 && request != mReq2939))
                    return;
                if (responseData.protocolId == 2939) {
                    parse2939Data(data);
                } else if (responseData.protocolId == 2940) {
                    parse2940Data(data);
                    // The pending MSG_2940 is removed before a new one is posted, so at most one
                    // auto-refresh is queued. The delay is seconds times 1000; a 5-second setting
                    // gives 5000 ms. No new refresh is queued once the screen is stopped.
                    mRequestHandler.removeMessages(MSG_2940);
                    if(mFmtStatus!=ResumeStopState.STOP) {
                        mRequestHandler.sendEmptyMessageDelayed(MSG_2940,
                                ConfigController.getInstance().getRefreshSeconds() * 1000);
                    }
                } else if (responseData.protocolId == 2942) {
                    parse2942Data(data, response);
                } else if (responseData.protocolId == 2957) {
                    parse2957Data(data);
                } else if (responseData.protocolId == 2922) {
                    parse2922Data(data, dynamicResult);
                } else if (responseData.protocolId == 2923) {
                    parse2923Data(data, dynamicResult);
                } else if (responseData.protocolId == 2924) {
                    parse2924Data(data, dynamicResult);
                } else if (responseData.protocolId == 2944) {
                    parse2944Data((ProtocolPacket) request, data);
                } else if (responseData.protocolId == 2933) {
                    parse2933Data(data);
                } else if (responseData.protocolId == 2958) {
                    parse2958Data(data);
                } else if (responseData.protocolId == 2918) {
                    parse2918Data(data);
                } else if (responseData.protocolId == 2919) {
                    parse2919Data(data);
                } else if (responseData.protocolId == 2920) {
                    parse2920Data(data);
                } else if (responseData.protocolId == 2928) {
                    parse2928Data(data);
                } else if (responseData.protocolId == 2204) {
                    parse2204Data(data);
                } else if (responseData.protocolId == 2941) {
                    parse2941Data(data);
                } else if (responseData.protocolId == 3211) {
                    parse3211Data(data);
                } else if (responseData.protocolId == 3212) {
                    parse3212Data(data);
                } else if (responseData.protocolId == 2965) {
                    parse2965Data(data, dynamicResult);
                } else if (responseData.protocolId == 2931) {
                    parse2931Data(data);
                } else if (responseData.protocolId == 2930) {
                    parse2930Data(data);
                } else if (responseData.protocolId == 2955) {
                    parse2955Data(data, (ProtocolPacket) request);
                } else if (responseData.protocolId == 2990) {
                    parse2990Data(data, (ProtocolPacket) request);
                } else if (responseData.protocolId == 2915) {
                    parse2915Data(data);
                } else if (responseData.protocolId == 2917) {
                    parse2917Data(data);
                } else if (responseData.protocolId == 2206) {
                    parse2206Data(data);
                } else if (responseData.protocolId == 2978) {
                    parse2978Data(data);
                } else if (responseData.protocolId == 2994) {
                    parse2994Data(data);
                } else if (responseData.protocolId == 2997) {
                    parse2997Data(data);
                } else if (responseData.protocolId == 2973) {
                    parse2973Data(data);
                } else if (responseData.protocolId == 2976) {
                    parse2976Data(data);
                } else if (responseData.protocolId == 3205) {
                    parse3205Data(data);
                } else if (responseData.protocolId == 3216) {
                    parse3216Data(data);
                } else if (responseData.protocolId == 3214) {
                    parse3214Data(data);
                } else if (responseData.protocolId == 3217) {
                    parse3217Data(data);
                } else if (responseData.protocolId == 3218) {
                    parse3218Data(data);
                } else if (responseData.protocolId == 3301) {
                    parse3301Data(data);
                } else if (responseData.protocolId == 3302) {
                    parse3302Data(data);
                } else if (responseData.protocolId == 3303) {
                    parse3303Data(data);
                } else if (responseData.protocolId == 3304) {
                    parse3304Data(data);
                } else if (responseData.protocolId == 3305) {
                    parse3305Data(data);
                } else if (responseData.protocolId == 3320) {
                    // The packet flag is passed along with the data, so the parser can tell apart
                    // responses that share protocol 3320.
                    parse3320Data(data, pakcage.isFlagSet());
                } else if (responseData.protocolId == 3321) {
                    parse3321Data(data);
                } else if (responseData.protocolId == 3017) {
                    parse3017Data(data);
                } else if (responseData.protocolId == 3329) {
                    parse3329Data(data);
                } else if (responseData.protocolId == 3331) {
                    parse3331Data(data);
                } else if (responseData.protocolId == 3333) {
                    parse3333Data(data);
                } else if (responseData.protocolId == 3311) {
                    parse3311Data(data);
                } else if (responseData.protocolId == 3312) {
                    parse3312Data(data);
                } else if (responseData.protocolId == 3313) {
                    parse3313Data(data);
                } else if (responseData.protocolId == 3314) {
                    parse3314Data(data);
                } else if (responseData.protocolId == 3315) {
                    parse3315Data(data);
                }
            } else if (request == mRequest3329) {
                // The response here is already known to be a ResponsePacket, so the cast inside
                // getNioResponseData holds.
                data = getNioResponseData(response);
                if (isResponseDataValid(data)) {
                    parse3329Data(data);
                    // The field is cleared only after a valid parse. A later response for the old
                    // request then no longer matches this branch. An empty response keeps the
                    // field, and the branch can still match.
                    mRequest3329 = null;
                }
            } else if (request == mReq2955Attr) {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null && responseData.data != null) {
                    data = responseData.data;

                    if (data == null || data.length == 0)
                        return;
                    parse2955AttrData(data);// 解析2955属性数据
                }
            } else if (request == mRequest3015Sub1001) {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null && responseData.data != null) {
                    data = responseData.data;

                    if (data == null || data.length == 0)
                        return;
                    parse3015Data1001Subtype(data);
                }
            } else if (request == mRequest3015Sub1001FSDD) {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null && responseData.data != null) {
                    data = responseData.data;

                    if (data == null || data.length == 0)
                        return;
                    parse3015Data1001FSDD(data);
                }
            } else if (request == mRequest3020Sub100) {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null && responseData.data != null) {
                    data = responseData.data;
                    if (data == null || data.length == 0)
                        return;
                    parse3020Data100(data);
                }
            } else if (request == mReq3020Sub101) {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null && responseData.data != null) {
                    data = responseData.data;
                    if (data == null || data.length == 0)
                        return;
                    parse3020Data101(data);
                }
            } else if (request == mRequest3020Sub101Min) {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null && responseData.data != null) {
                    data = responseData.data;
                    if (data == null || data.length == 0)
                        return;
                    parse3020Data101Min(data);
                }
            } else if (request == mReq3020Sub102) {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null && responseData.data != null) {
                    data = responseData.data;
                    if (data == null || data.length == 0)
                        return;
                    parse3020Data102(data);
                }
            } else if (request == mRequest3020Sub103) {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null && responseData.data != null) {
                    data = responseData.data;
                    if (data == null || data.length == 0)
                        return;
                    parse3020Data103(data);
                }
            } else if (request == mRequest3337) {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null && responseData.data != null) {
                    data = responseData.data;
                    if (data == null || data.length == 0)
                        return;
                    parse3337Data(data);
                }
            } else if (request == mReq2990) {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null && responseData.data != null) {
                    data = responseData.data;
                    if (data == null || data.length == 0)
                        return;
                    parse2990Data(data);
                }
            } else if (request == mPlateLinkageReq) {//板块联动
                // The response data is passed unchecked; parsePlateLinkageReq has to handle null
                // itself.
                parsePlateLinkageReq(((ResponsePacket) response).getResponseData());
            } else if (request == mReq2929) {
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null && responseData.data != null) {
                    data = responseData.data;
                    if (data == null || data.length == 0)
                        return;
                    parse2929Data(request, data);
                }
            } else if (request == mFiveDayReq || request == mAuto2985Req) {
                // 请求的tag不是当前股票时忽略返回
                if (request.getTag() != mStockVo) {
                    return;
                }
                ResponsePacket pakcage = (ResponsePacket) response;
                ResponsePacket.ResponseData responseData = pakcage.getResponseData();
                if (responseData != null && responseData.data != null) {
                    data = responseData.data;

                    if (data == null || data.length == 0)
                        return;
                    // As with 3320, the packet flag lets parse2985Data handle different deliveries
                    // of the same protocol.
                    parse2985Data(data, pakcage.isFlagSet());
                }
            } else {
                // This branch catches requests not held in any field, for example per-chart
                // requests. It dispatches on protocol id alone.
                ResponsePacket.ResponseData responseData = ((ResponsePacket) response).getResponseData();
                if (responseData != null && responseData.data != null) {
                    if (responseData.protocolId == 3015) {
                        data = responseData.data;
                        try {
                            // The tag must be the ChartType the request was sent for. Cast
                            // failures and parse errors are caught and logged, so one bad packet
                            // does not stop dispatch.
                            parse3015Data(data, (StockChartContainer.ChartType) request.getTag());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (responseData.protocolId == 3010) {
                        data = responseData.data;
                        try {
                            parse3010Data(data, (StockChartContainer.ChartType) request.getTag());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (responseData.protocolId == 2944) {
                        data = responseData.data;
                        if (data == null || data.length == 0)
                            return;
                        parse2944Data((ProtocolPacket) request, data);
                    } else if (responseData.protocolId == 2933) {
                        data = responseData.data;
                        if (data == null || data.length == 0)
                            return;
                        parse2933Data(data);
                    } else if (responseData.protocolId == 3014) {
                        data = responseData.data;
                        if (data == null || data.length == 0)
                            return;
                        parse3014Data(data);
                    }
                }
            }

        } else {//返回的包不为ResponsePacket

            if (response instanceof RawResponse) {
                if (request == mStockPollInfoRequest) {
                    parseStockPollInfoData(((RawResponse) response).getData());
                } else if (request == mLivepolQueryRequest) {
                    RawResponse rawResponse = (RawResponse) response;
                    // The bytes are decoded with the platform default charset.
                    String content = new String(rawResponse.getData());
                    try {
                        JSONObject obj = new JSONObject(content);
                        JSONArray groups = obj.optJSONArray("result");// 结果
                        if (groups != null && groups.length() > 0) {
                            for (int i = 0; i < groups.length(); i++) {
                                JSONObject objItem = groups.optJSONObject(i);
                                String code = objItem.optString("code");
                                String gw_user = objItem.optString("gw_user");
                                String policy = objItem.optString("policy");
                                // Only the entry whose code equals the current stock's code
                                // counts. The first match that passes isExistLivepol wins, and the
                                // loop stops there.
                                if (mStockVo != null && code.equals(mStockVo.getCode())) {
                                    if (isExistLivepol()) {
                                        policyStock = code;
                                        this.policy = policy;
                                        this.gw_user = gw_user;
                                        // The timestamp is in seconds. updateLivepolView passes it
                                        // to LivePolManager.beyondLivepol to decide when the view
                                        // has expired.
                                        timestamp = System.currentTimeMillis() / 1000;
                                        isNeedToShow = true;
                                        // The ack is sent once per accepted policy, right after
                                        // its fields are stored.
                                        livepolACKRequest(this.policy);
                                        break;
                                    }
                                }

                            }
                        }
                        // This runs even when nothing matched, so a stale livepol view for another
                        // stock or an expired one is stopped.
                        updateLivepolView();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else if (request == mLivepolAckRequest) {
                    RawResponse rawResponse = (RawResponse) response;
                    String content = new String(rawResponse.getData());
                    Log.d("gq", "mLivepolAckRequest content = " + content);
                } else if (request == mLivepolLinkRequest) {
                    RawResponse rawResponse = (RawResponse) response;
                    String content = new String(rawResponse.getData());
                    try {
                        JSONObject obj = new JSONObject(content);
                        JSONArray groups = obj.optJSONArray("result");
                        if (groups != null && groups.length() > 0) {
                            // Only the first result's url is used.
                            JSONObject object = groups.optJSONObject(0);
                            String url = object.optString("url");
                            // The fragment may already be detached when the reply arrives. Without
                            // an activity, the jump is skipped.
                            if (getActivity() != null) {
                                LinkageJumpUtil.gotoPageAdv(url, getActivity(), "", null);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Valid means non-null and at least one byte.
     */
    private boolean isResponseDataValid(byte[] data) {
        return data != null && data.length > 0;
    }

    /**
     * Returns null when the packet has no response data or the data is null. The response must be
     * a ResponsePacket, or the cast throws.
     */
    private byte[] getNioResponseData(Response2 response) {
        ResponsePacket pakcage = (ResponsePacket) response;
        ResponsePacket.ResponseData responseData = pakcage.getResponseData();
        if (responseData == null || responseData.data == null) {
            return null;
        }

        return responseData.data;
    }

    /**
     * Shows the livepol view once per accepted query, then clears isNeedToShow so later calls do
     * not show it again. Otherwise it stops the view in any of these cases: no stock or stock
     * code, the code differs from policyStock, the timestamp has expired, or livepol is not
     * allowed on this container.
     */
    private void updateLivepolView() {
        // With no container, the flag stays set and showing is put off to a later call.
        if (isNeedToShow && mCurrentContainer != null) {
            isNeedToShow = false;
            mCurrentContainer.showLivepolView(gw_user);
        } else {
            if (mStockVo == null || TextUtils.isEmpty(mStockVo.getCode()) ||
                    !mStockVo.getCode().equals(policyStock) || LivePolManager.beyondLivepol(timestamp) || !isExistLivepol()) {
                if (mCurrentContainer != null) {
                    mCurrentContainer.stopLivepolView();
                }
            }
        }
    }

    /**
     * Livepol is allowed only when a container exists, the container shows GuBa, and the style
     * enables the guide dialog. Any missing piece yields false.
     */
    private boolean isExistLivepol() {

        if (mCurrentContainer != null) {
            if ((mCurrentContainer.isShowGuBa()) && style.showGuideDialog) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void netException(Request2 request, Exception ex) {
        super.netException(request, ex);
        // On error, static info (2939) is requested again only while the network is available.
        // This avoids endless retries while offline.
        if (mReq2939 == request) {//重新请求静态信息
            NetworkManager nm = NetworkManager.getInstance();
            if (nm.isNetworkAvailable()) {
                request2939StaticData();
            }
        } else if (mDynamicReq == request) {//动态信息请求异常，重置刷新控件状态
            // This matches the success path: only a refresh started by pull-to-refresh (tag true)
            // is closed. The same unboxing rule holds, so the tag must not be null.
            if ((boolean) mDynamicReq.getTag()) {
                refreshStockChartPager.onRefreshComplete();
            }
        } else if (mRequest3337 == request) {
            // The field is cleared, so a late response for the failed request no longer matches
            // the mRequest3337 branch.
            mRequest3337 = null;
        }
        // This check is separate from the chain above, so the logging runs whatever the earlier
        // branches did.
        if (request == mStockHistoryMinDealRequest) {
            Functions.Log("Debug2941Data", "netException request = mStockHistoryMinDealRequest");
        }
    }

	@Override
	public void handleTimeout(Request2 req) {
		super.handleTimeout(req);
		// Timeouts are matched by identity against the stored request objects, so a field must
		// hold the exact packet that was sent for its retry branch to run.
		if (mReq2939 == req) {
			request2939StaticData();
		} else if (mDynamicReq == req) {
			Functions.LogE("stockChart", "Timeout------->");
			Functions.Log("Debug2941Data", "netException request = mDynamicReq");
			// Retries the dynamic request at most while the counter is 0..3, so up to five
			// timed-out attempts trigger a resend before it stops; the counter is never reset
			// here.
			if(theTimeOutNumber <= 3){
				clearRequest();
				requestDynamicData();
				theTimeOutNumber++;
			}
			// Reads the tag of the request that just timed out; the cast assumes the tag was set
			// to a Boolean, and a null tag would throw on unboxing.
			boolean bPopupWindow= (Boolean) mDynamicReq.getTag();
			if(bPopupWindow){
				refreshStockChartPager.onRefreshComplete();
			}
			
		}else if (mRequest3337 == req) {
			// Clearing the slot lets requestVirtualVolumeData send again, since it refuses while a
			// 3337 request is pending.
			mRequest3337 = null;
		}
	}

	/**
	 * 分笔交易信息视图
	 */
	private void handleStockHistoryMinDealDetail(byte[] content, Object m) {
		Functions.Log("Debug2941Data", "handleStockHistoryMinDealDetail");
		// The tag pairs the request offset with the stock it was issued for; replies for a stock
		// that is no longer current are dropped by the identity check below.
		if (m instanceof Pair) {
			Pair<Integer, StockVo> tag = (Pair<Integer, StockVo>) m;
			Integer offset = tag.first;
			if (tag.second == mStockVo) {
				// An offset of 0 is passed as true to the parser, marking the first page of deal
				// detail as opposed to a load-more page.
				final boolean ret = mStockVo.getStockMinDealDetail().parse(content, offset.intValue() == 0);
				if (ret) {
					MinChartContainer minChartContainer = null;
					if (mCurrentContainer != null) {
						minChartContainer = mCurrentContainer.getMinChartContainer();
					}

					if (minChartContainer != null) {
						MinChartDetailSwitchView detailSwitchView = minChartContainer
								.getDetailSwitchView();
						if (detailSwitchView != null) {
							detailSwitchView.onRefreshComplete();
							detailSwitchView.updateView(SwitchType.DEAL_DETAIL_DATA);
						}
					}
				}

			}
		}
	}

	private void parse3320Data(byte[] content, boolean manual) {
		final boolean ret = mStockVo.getStock3320Vo().parse(content, manual);
		if (ret) {
			resetMinMaxPriceAndMinPrice();
			MinChartContainer minChartContainer = null;
			if (mCurrentContainer != null) {
				minChartContainer = mCurrentContainer.getMinChartContainer();
			}
			if (minChartContainer != null) {
				minChartContainer.updateBoforeTradeView();
				postInvalidateIfNeed(minChartContainer.getTreadPriceView());
				MinChartDetailSwitchView detailSwitchView = minChartContainer
						.getDetailSwitchView();
				if (detailSwitchView.isRefreshing()) {
					detailSwitchView.onRefreshComplete();
				}
				detailSwitchView.updateView(SwitchType.DEAL_DETAIL_DATA);
				postInvalidateIfNeed(detailSwitchView);
			}
		}
	}

	private void parse3301Data(byte[] content) {
		final boolean ret = mStockVo.getStock3301Vo().decode(content);

		if (ret) {
			MinChartContainer minChartContainer = null;
			if (mCurrentContainer != null) {
				minChartContainer = mCurrentContainer.getMinChartContainer();
			}
			if (minChartContainer != null) {
				postInvalidateIfNeed(minChartContainer.getTreadPriceView());
				postInvalidateIfNeed(minChartContainer.getTradeVolumnView());
				postInvalidateIfNeed(minChartContainer.getIndexSwitchView());
			}
		}
	}

	private void parse3311Data(byte[] content) {
		final boolean ret = mStockVo.getStock3311Vo().decode(content);
		if (ret) {
			MinChartContainer minChartContainer = null;
			if (mCurrentContainer != null) {
				minChartContainer = mCurrentContainer.getMinChartContainer();
			}
			if (minChartContainer != null) {
				postInvalidateIfNeed(minChartContainer.getTreadPriceView());
				postInvalidateIfNeed(minChartContainer.getTradeVolumnView());
				postInvalidateIfNeed(minChartContainer.getIndexSwitchView());
			}
		}
	}

	private void parse3302Data(byte[] content) {
		int level = mStockVo.getKeChuangPoint();
		final boolean ret = mStockVo.getStock3302Vo().decode(content);
		if (ret) {
			MinChartContainer minChartContainer = null;
			if (mCurrentContainer != null) {
				minChartContainer = mCurrentContainer.getMinChartContainer();
			}
			boolean afterHourTrading = needShowAfterHoursTrading();

			boolean refreshDetailView = true;
			// The detail, price, volume and index views are only redrawn when after-hours trading
			// is shown or the decode changed the KeChuang level read before it.
			if (!afterHourTrading && level == mStockVo.getKeChuangPoint()) {
				refreshDetailView = false;
			}
			if (minChartContainer != null) {
				if (refreshDetailView) {
					postInvalidateIfNeed(minChartContainer.getDetailSwitchView());
					postInvalidateIfNeed(minChartContainer.getTreadPriceView());
					postInvalidateIfNeed(minChartContainer.getTradeVolumnView());
					postInvalidateIfNeed(minChartContainer.getIndexSwitchView());
				}

				MinuteTradeCtrl tradeCtrl = null;
				if (minChartContainer.getmBottomView() != null) {
					tradeCtrl = minChartContainer.getmBottomView().getmMintueTradeCtrl();

				}
				// The trade control is refreshed for after-hours display or the KeChuang style
				// even when the detail views were skipped above.
				if (afterHourTrading || (tradeCtrl != null && tradeCtrl.isKeChuangStyle())) {
					mCurrentContainer.getMinChartContainer().update2917Data();
					postInvalidateIfNeed(tradeCtrl);
				}

			}
			updateMinuteDetailInfoPopupValue();

		}

	}

	private void parse3312Data(byte[] content) {
		int level = mStockVo.getKeChuangPoint();
		final boolean ret = mStockVo.getStock3312Vo().decode(content);
		if (ret) {
			MinChartContainer minChartContainer = null;
			if (mCurrentContainer != null) {
				minChartContainer = mCurrentContainer.getMinChartContainer();
			}

			boolean afterHourTrading = needShowAfterHoursTrading();

			boolean refreshDetailView = true;
			// Same rule as the 3302 handler: skip redrawing the detail views unless after-hours
			// trading is shown or the KeChuang level changed during the decode.
			if (!afterHourTrading && level == mStockVo.getKeChuangPoint()) {
				refreshDetailView = false;
			}
			if (minChartContainer != null) {
				if (refreshDetailView) {
					postInvalidateIfNeed(minChartContainer.getDetailSwitchView());
					postInvalidateIfNeed(minChartContainer.getTreadPriceView());
					postInvalidateIfNeed(minChartContainer.getTradeVolumnView());
					postInvalidateIfNeed(minChartContainer.getIndexSwitchView());
				}

				MinuteTradeCtrl tradeCtrl = null;
				if (minChartContainer.getmBottomView() != null) {
					tradeCtrl = minChartContainer.getmBottomView().getmMintueTradeCtrl();

				}
				if (afterHourTrading || (tradeCtrl != null && tradeCtrl.isKeChuangStyle())) {
					mCurrentContainer.getMinChartContainer().update2917Data();
					postInvalidateIfNeed(tradeCtrl);
				}

			}
			updateMinuteDetailInfoPopupValue();
		}
	}

	private void postInvalidateIfNeed(View v) {
		if (v != null) {
			v.postInvalidate();
		}
	}

	private void parse3303Data(byte[] content) {
		final boolean ret = mStockVo.getStock3303Vo().decode(content);
		if (ret) {
			KParamGroup paramGroup = null;
			if (mCurrentContainer != null && mCurrentContainer.getKChartContainer() != null) {
				paramGroup = mCurrentContainer.getKChartContainer().getParamGroup();
			}
			if (paramGroup != null) {
				paramGroup.resetMaxValue(IndicatorType2.SECOND_INDEX);
				paramGroup.postInvalidate();
			}
		}
	}

	private void parse3313Data(byte[] content) {
		final boolean ret = mStockVo.getStock3313Vo().decode(content);
		if (ret) {
			KParamGroup paramGroup = null;
			if (mCurrentContainer != null && mCurrentContainer.getKChartContainer() != null) {
				paramGroup = mCurrentContainer.getKChartContainer().getParamGroup();
			}
			if (paramGroup != null) {
				paramGroup.resetMaxValue(IndicatorType2.SECOND_INDEX);
				paramGroup.postInvalidate();
			}
		}
	}

	private void parse3304Data(byte[] content) {
		final boolean ret = mStockVo.getStock3304Vo().decode(content);
		if (ret) {
			updateMinuteDetailInfoPopupValue();
		}
	}

	private void parse3314Data(byte[] content) {
		final boolean ret = mStockVo.getStock3314Vo().decode(content);
		if (ret) {
			updateMinuteDetailInfoPopupValue();
		}
	}

	private void parse3329Data(byte[] content) {
		final boolean ret = mStockVo.getStock3329Vo().decode(content);
		if (ret) {
			if (windowUtil != null) {
				windowUtil.updateConvertibleBondLayoutIfNeed();
			}
			updateMinuteDetailInfoPopupValue();
		}
	}

	private void parse3331Data(byte[] content) {
		final boolean ret = mStockVo.getStock3331Vo().decode(content);
		if (ret) {
			updateMinuteDetailInfoPopupValue();
			MinChartContainer minChartContainer = mCurrentContainer.getMinChartContainer();
			if (minChartContainer != null) {
				postInvalidateIfNeed(minChartContainer.getDetailSwitchView());
			}
		}
	}

	private void parse3333Data(byte[] content) {
		final boolean ret = mStockVo.getStock3333Vo().decode(content);
		if (ret) {
			updateMinuteDetailInfoPopupValue();
			MinChartContainer minChartContainer = mCurrentContainer.getMinChartContainer();
			if (minChartContainer != null) {
				postInvalidateIfNeed(minChartContainer.getDetailSwitchView());
			}
		}
	}

	public void requestVirtualVolumeData() {
		// Only one 3337 request may be in flight; the field is cleared on a successful parse or on
		// timeout.
		if (mRequest3337 != null) {
			return;
		}
		if (mStockVo == null) {
			return;
		}
		if (mCurrentContainer == null) {
			return;
		}
		
		StockChartContainer.ChartType currentType = mCurrentContainer.getSwitchType();
		// Virtual volume is only requested while the K-line chart is shown.
		if (currentType == StockChartContainer.ChartType.KLINE_CHART) {
			ProtocolPacket req = mStockVo.getStock3337Vo().getRequest();
			if (req != null) {
				registRequestListener(req);
				sendRequest(req);
				mRequest3337 = req;
			}
		}

	}

	private void parse3337Data(byte[] content) {
		final boolean ret = mStockVo.getStock3337Vo().decode(content);
		if (ret) {
			KChartContainer kChartContainer = mCurrentContainer.getKChartContainer();
			if (kChartContainer != null) {
				KParamGroup kParamGroup = kChartContainer.getParamGroup();
				if (kParamGroup != null) {
					kParamGroup.resetView(true, IndicatorType.VOL);
				}
			}
			mRequest3337 = null;
		}
	}

	private void parse3305Data(byte[] content) {
		final boolean ret = mStockVo.getStock3305Vo().decode(content);
		if (ret) {
			mCurrentContainer.getMinChartContainer().update2917Data();
			mCurrentContainer.getMinChartContainer().getDetailSwitchView()
					.updateView(SwitchType.TRADE_QUEUE_DATA);

			// Keeps exactly one pending poll message: the old one is removed before scheduling the
			// next in 3000 ms, and none is scheduled once the fragment is stopped.
			mRequestHandler.removeMessages(MSG_LEVEL2);
			if (mFmtStatus != ResumeStopState.STOP) {
				mRequestHandler.sendEmptyMessageDelayed(MSG_LEVEL2, MSG_LEVEL2_PERIOD);
			}
		}
	}

	private void parse3315Data(byte[] content) {
		final boolean ret = mStockVo.getStock3315Vo().decode(content);
		if (ret) {
			mCurrentContainer.getMinChartContainer().update2917Data();
			mCurrentContainer.getMinChartContainer().getDetailSwitchView()
					.updateView(SwitchType.TRADE_QUEUE_DATA);

			// Same single pending 3-second poll as the 3305 handler, suppressed while stopped.
			mRequestHandler.removeMessages(MSG_LEVEL2);
			if (mFmtStatus != ResumeStopState.STOP) {
				mRequestHandler.sendEmptyMessageDelayed(MSG_LEVEL2, MSG_LEVEL2_PERIOD);
			}
		}

	}

	private void parseStockPollInfoData(byte[] content) {
		if (mStockVo == null) {
			return;
		}
		if (content != null) {
			try {
				String jsonStr = new String(content, "UTF-8");
				JSONObject jsonObj = new JSONObject(jsonStr);
				JSONObject header = jsonObj.getJSONObject("header");
				JSONObject data = jsonObj.getJSONObject("data");
				MinChartContainer.StockPollInfo pollInfo = new MinChartContainer.StockPollInfo();
				pollInfo.vs = header.getString("vs");
				pollInfo.time = data.getString("time");
				pollInfo.title = data.getString("title");
				pollInfo.urlPath = data.getString("urlPath");
				// A poll whose version was already shown for this stock code is hidden; an empty
				// version is always shown.
				if (!TextUtils.isEmpty(pollInfo.vs)) {
					if (AppSettings2.getInstance().isPollInfoShown(mStockVo.getCode(), pollInfo.vs)) {
						mCurrentContainer.getMinChartContainer().setStockPollInfo(null, false);
						return;
					}
				}
				mCurrentContainer.getMinChartContainer().setStockPollInfo(pollInfo, true);
			} catch (Exception e) {
				e.printStackTrace();
				mCurrentContainer.getMinChartContainer().setStockPollInfo(null, false);
			}

		} else {
			mCurrentContainer.getMinChartContainer().setStockPollInfo(null, false);
		}
	}

	private void parse3010Data(byte[] content, StockChartContainer.ChartType chartType) {

		PacketReader reader = new PacketReader(content);
		byte rt = reader.readByte();
		if (rt == 2) // 成功
		{
			int markeId = reader.readInt();
			reader.readInt(); // 计算规则ID
			reader.readInt(); // 计算的天数 暂不使用
			long timeStamp = reader.readLong();
			// Only market id 1002 carries a body this method decodes; other ids are read past
			// their header and ignored.
			if (markeId == 1002) { // 股本队列 只有一种 固定值1002
				long lastStartTime = reader.readLong();
				int compressLen = reader.readInt();
				byte[] uncompressBytes = null;
				// The compressed length is bounded by the whole packet size, rejecting negative or
				// oversized values before reading.
				if (compressLen >= 0 && compressLen <= content.length) {
					try {
						uncompressBytes = ZipUtil.decompressZlib(reader.readBytes(compressLen));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (uncompressBytes != null) {
					PacketReader uncompressreader = new PacketReader(uncompressBytes);
					int countLength = uncompressreader.readInt();
					// The item count must be positive and no larger than the uncompressed byte
					// count, a cheap bound that keeps a corrupt count from looping far past the
					// data.
					if (countLength > 0 && countLength <= uncompressBytes.length) {
						ArrayList<Api3010Item> list = new ArrayList<Api3010Item>();
						for (int i = 0; i < countLength; i++) {
							int length = uncompressreader.readInt();
							int tmpLength = 0;
							Api3010Item item = new Api3010Item();
							item.time = uncompressreader.readLong();
							item.delen = uncompressreader.readByte();
							// tmpLength tallies a fixed per-field size budget that is compared
							// with the declared item length, so each addition must stay in step
							// with the fields read.
							tmpLength += 5;
							int priceLength = uncompressreader.readInt();
							// A price list count outside 0..buffer size ends parsing; items
							// already collected are still delivered below.
							if (priceLength < 0 || priceLength > uncompressBytes.length) {
								break;
							}
							tmpLength += 2;
							ArrayList<Api3010PriceItem> priceList = new ArrayList<Api3010PriceItem>();
							for (int j = 0; j < priceLength; j++) {
								Api3010PriceItem priceItem = new Api3010PriceItem();
								priceItem.price = uncompressreader.readInt();
								tmpLength += 4;
								priceItem.vol = uncompressreader.readInt();
								priceItem.bigVol = uncompressreader.readInt();
								tmpLength += 4;
								tmpLength += 4;
								priceList.add(priceItem);
							}
							item.priceList = priceList;
							item.profit_rate = uncompressreader.readByte();
							tmpLength += 1;
							item.averageCost = Drawer.format(uncompressreader.readLong(),
									item.delen);
							item.bigAverageCost = Drawer.format(
									uncompressreader.readLong(), item.delen);
							item.senvenLowLimite = Drawer.format(
									uncompressreader.readLong(), item.delen);
							item.senvenUpLimite = Drawer.format(
									uncompressreader.readLong(), item.delen);
							item.nineLowLimite = Drawer.format(
									uncompressreader.readLong(), item.delen);
							item.nineUpLimite = Drawer.format(uncompressreader.readLong(),
									item.delen);
							item.result = uncompressreader.readLong();
							item.vol = uncompressreader.readLong();
							item.amount = uncompressreader.readDouble();
							item.avPrice = uncompressreader.readLong();
							tmpLength += 4;
							tmpLength += 4;
							tmpLength += 4;
							tmpLength += 4;
							tmpLength += 4;
							tmpLength += 4;
							tmpLength += 4;
							tmpLength += 4;
							tmpLength += 8;
							tmpLength += 4;
							// skip any trailing bytes of this item not covered by the known fields
							if (length > tmpLength && length - tmpLength <= uncompressBytes.length) {
								int pLength = length - tmpLength;
								try {
									byte[] pBytes = uncompressreader.readBytes(pLength);
								} catch (Exception e) {
								}

							}
							list.add(item);
						}
						// The same decoded list goes to either the minute or K-line cost view,
						// chosen by the chart type the request was made for.
						if (chartType == ChartType.MIN_CHART) {
							mStockVo.refreshMinChart3010Data(list);
							if (mCurrentContainer != null) {
								mCurrentContainer.getMinChartContainer().refreshStockCostView();
							}
						} else if (chartType == ChartType.KLINE_CHART) {
							mStockVo.refreshKChart3010Data(list);
							if (mCurrentContainer != null) {
								mCurrentContainer.getKChartContainer().refreshStockCostView();
							}
						}
					}
					uncompressreader.close();
				}
			}
		}
		reader.close();
	}

	private void parse3015Data(byte[] content, StockChartContainer.ChartType chartType) {
		ArrayList<Api3010Item> list = Stock3015Parser.parse3015Data1000(content);
		if (chartType == ChartType.MIN_CHART) {
			mStockVo.refreshMinChart3015Data(list);
			if (mCurrentContainer != null) {
				mCurrentContainer.getMinChartContainer().refreshStockCostView();
			}
		} else if (chartType == ChartType.KLINE_CHART) {
			mStockVo.refreshKChart3015Data(list);
			if (mCurrentContainer != null) {
				mCurrentContainer.getKChartContainer().refreshStockCostView();
			}
		}
	}

	private void parse2997Data(byte[] buffer) {
		PacketReader reader = new PacketReader(buffer);
		// Field order is fixed: two raw longs, then three prices scaled by the stock's decimal
		// length.
		final String[] data = new String[] { reader.readLong() + "", reader.readLong() + "",
				Drawer.format(reader.readLong(), mStockVo.getmDecimalLen()),
				Drawer.format(reader.readLong(), mStockVo.getmDecimalLen()),
				Drawer.format(reader.readLong(), mStockVo.getmDecimalLen()), };
		mStockVo.set2997Data(data);
		reader.close();
	}

	/**
	 * The body is read only to advance through it; no value is kept.
	 */
	private void parse2987Data(byte[] buffer) {
		PacketReader reader = new PacketReader(buffer);
		reader.readLong();
		reader.readInt();
		if (reader.readInt() > 0) {
			reader.readString();
			reader.readString();
			reader.readLong();
			reader.readByte();
			reader.readLong();
		}
		reader.close();
	}

	private void parse2929Data(Request2 req, byte[] buffer) {
		PacketReader reader = new PacketReader(buffer);
		int count = reader.readInt();
		Vector<ContributeItem> vector = new Vector<ContributeItem>();
		for (int i = 0; i < count; i++) {
			String srcName = reader.readString();
			String name = reader.readString();
			String ratio = Drawer.formatPrice(reader.readLong(), 2);
			// The short is a signed offset from 10000, e.g. 250 gives 10250 formatted against a
			// 10000 base.
			String one = Drawer.formatRate(reader.readShort() + 10000, 10000);
			vector.add(new ContributeItem(srcName, name, one, ratio));
		}
		reader.close();
		// The first reply fills the minimum contributors list, and every later one while it is
		// non-empty fills the maximum list.
		if (mStockVo.getMinContrs() == null || mStockVo.getMinContrs().size() == 0) {
			mStockVo.setMinContrs(vector);
		} else {
			mStockVo.setMaxContrs(vector);
		}
		mCurrentContainer.updataListView(MinChartListView.INDEXTYPE);
	}

	private void parse2985Data(byte[] buffer, boolean isMin) {
		try {
			PacketReader stream = new PacketReader(buffer);
			int minCycle = stream.readByte();
			int attr = stream.readByte();
			stream.readShort();
			int minTotalPoint = stream.readShort();
			int[][] minData = null;
			int[] minVol = null;
			int minLength = 0;
			if (isMin) {
				if ((attr & 0x01) != 0) {
					int minLen = stream.readShort();
					for (int i = 0; i < minLen; i++) {
						int start = stream.readShort();
						int end = stream.readShort();
						int sHour = getHour(start);
						int eHour = getHour(end);
						int sMin = getMin(start);
						int eMin = getMin(end);
						if (sHour <= eHour) {
							// Session length in points is minutes between start and end divided by
							// the cycle; for 09:30-11:30 with a 1-minute cycle that is (2*60+0)/1
							// = 120.
							minLength += (((eHour - sHour) * 60) + (eMin - sMin)) / minCycle;
						} else {
							// A session that crosses midnight counts the minutes left before
							// midnight plus those after it; 22:00-02:00 at cycle 1 gives
							// (1*60+60)+(2*60) = 240.
							minLength += (((23 - sHour) * 60 + (60 - sMin)) + (eHour * 60 + eMin)) / minCycle;
						}
					}
				}
				// With no session table, or with sessions that sum to zero or less, the day is
				// taken as 240 points.
				if (minLength <= 0) {
					minLength = 240;
				}
				// One extra slot holds the point at the opening instant, so a 240-minute day has
				// 241 slots.
				minLength++;
				// The reply is never read past the day's slot count, so a larger point count
				// cannot overflow the day arrays.
				if (minTotalPoint > minLength) {
					minTotalPoint = minLength;
				}
				minData = new int[minTotalPoint][5];
				minVol = new int[minTotalPoint];
				// Fields are present only when their bit in attr is set, so the read order must
				// follow bits 0x01, 0x02, 0x04, 0x08 exactly.
				for (int i = 0; i < minData.length; i++) {
					if ((attr & 0x01) != 0) {
						minData[i][0] = stream.readInt();// 时间戳
					}
					/** 当前价 */
					int Price = stream.readInt();
					int Vol = (attr & 0x02) != 0 ? stream.readInt() : 0;
					/** 成交额 */
					int Amount = (attr & 0x04) != 0 ? stream.readInt() : 0;
					/** 成交笔数 */
					int Number = (attr & 0x08) != 0 ? stream.readInt() : 0;
					minData[i][1] = Price;
					minData[i][2] = Amount;
					minData[i][3] = Vol;
					minData[i][4] = Number;
					minVol[i] = minData[i][3];// 累计量
				}
			}
			int minDate = stream.readInt();
			/** 上一时间戳的最新价 */
			int lastPrice = stream.readInt();
			int shift = stream.readByte();
			stream.close();

			StockVo.FiveDayData[] fiveDayDatas = mStockVo.getFiveDayDatas();
			// A shift that points before the oldest stored day is dropped rather than indexing out
			// of range.
			if (shift > fiveDayDatas.length - 1) {
				return;
			}
			// Shift counts back from the newest day; shift 0 with five days stores into index 4.
			int needStorageDataPointIndex = fiveDayDatas.length - 1 - shift;
			StockVo.FiveDayData dayData = fiveDayDatas[needStorageDataPointIndex];
			int[][] dayMinData = null;
			int[] dayMinVol = null;
			int oldMinLenth = 0;

			if (shift == 0 && dayData != null) {
				// A new trading date on today's slot discards all five days and asks for a full
				// reload instead of merging.
				if (dayData.dateTime > 0 && dayData.dateTime != minDate) {
					mStockVo.clearFiveDayDatas();
					if (mCurrentContainer.getFiveDayChartLayout() != null) {
						mCurrentContainer.getFiveDayChartLayout().resetView();
					}
					requestFiveDayData(true);
					return;
				}
				// 属于同一天，在已有数据上合并
				dayMinData = dayData.mMinData;
				dayMinVol = dayData.mMinVol;
				oldMinLenth = dayData.minLen;
			}

			if (minData != null && minData.length > 0 && minLength > 0) {
				int newCount = minData.length;
				if (dayMinData == null) {
					// Fresh arrays are sized to the whole day so later replies can merge into them
					// in place.
					dayMinData = new int[minLength][];
					dayMinVol = new int[minLength];
				}

				if (oldMinLenth == 0) {
					System.arraycopy(minData, 0, dayMinData, 0, newCount);
					System.arraycopy(minVol, 0, dayMinVol, 0, newCount);
					oldMinLenth = newCount;
				} else {
					int insertIndex = -1;
					// Replies overlap stored data; the newest stored point with the same timestamp
					// as the reply's first point is where overwriting starts.
					int firstMinDataTime = minData[0][0];// 以一次返回的所有数据中时间索引为0的为准
					for (int i = oldMinLenth - 1; i >= 0; i--) {
						if (dayMinData[i][0] == firstMinDataTime) {
							insertIndex = i;
							break;
						}
					}

					if (insertIndex == -1) {// 没有找到相同时间戳时追加到末尾
						insertIndex = oldMinLenth;
					}

					// Data is written only when it reaches the current end, so a reply that would
					// end earlier never shrinks the stored length.
					if (insertIndex + newCount >= oldMinLenth) {
						System.arraycopy(minData, 0, dayMinData, insertIndex, newCount);
						System.arraycopy(minVol, 0, dayMinVol, insertIndex, newCount);
						oldMinLenth = insertIndex + newCount;
					}
				}
				// Slot 0 has no earlier point to copy from, so a zero first price takes the
				// previous close.
				if (dayMinData[0][1] == 0) {// 第一个价格为0时用最新价补齐
					dayMinData[0][1] = lastPrice;
					dayMinData[0][2] = lastPrice;
				}

				// 用前一个节点补齐为0的数据
				for (int i = 1; i < dayMinData.length - 1; i++) {
					if (dayMinData[i] == null) {
						continue;
					}

					if (dayMinData[i][1] == 0) {
						dayMinData[i][1] = dayMinData[i - 1][1];
					}
					if (dayMinData[i][2] == 0) {
						dayMinData[i][2] = dayMinData[i - 1][2];
					}

					if (dayMinVol[i] == 0) {
						dayMinVol[i] = dayMinVol[i - 1];
					}
				}

				// 用后一个节点补齐为0的数据
				for (int i = dayMinData.length - 2; i >= 0; i--) {

					if (dayMinData[i] == null) {
						continue;
					}

					if (dayMinData[i][1] == 0) {
						dayMinData[i][1] = dayMinData[i + 1][1];
					}
					if (dayMinData[i][2] == 0) {
						dayMinData[i][2] = dayMinData[i + 1][2];
					}
					if (dayMinVol[i] == 0 && (i + 1) < dayMinData.length) {
						dayMinVol[i] = dayMinVol[i + 1];
					}
				}

				// Column 3 turns the running total volume into volume per point; slot 0 keeps its
				// raw value, and rows still null are skipped by the catch.
				for (int i = dayMinData.length - 1; i > 0; i--) {
					try {
						if (dayMinData[i][1] == 0) {
							dayMinData[i][1] = lastPrice;
						}
						if (dayMinData[i][2] == 0) {
							dayMinData[i][2] = lastPrice;
						}

						dayMinData[i][3] = dayMinVol[i] - dayMinVol[i - 1];// 单时间戳成交量
					} catch (Exception e) {

					}
				}
			}

			if (dayData == null) {
				dayData = new StockVo.FiveDayData();
			}
			dayData.mMinData = dayMinData;
			dayData.mMinVol = dayMinVol;
			dayData.dateTime = minDate;
			// closePrice holds the last price before this reply's first point.
			dayData.closePrice = lastPrice;
			dayData.minLen = oldMinLenth;
			fiveDayDatas[needStorageDataPointIndex] = dayData;

			if (mCurrentContainer.getFiveDayChartLayout() != null) {
				mCurrentContainer.getFiveDayChartLayout().resetMinChartTreadPriceMaxValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void parse2990Data(byte[] buffer) {
		PacketReader packet = new PacketReader(buffer);
		int subMarket = packet.readShort();
		int stockCode = packet.readInt();
		packet.readShort();
		packet.readShort();

		Stock2990Vo vo = new Stock2990Vo();
		if (!vo.decode(packet, subMarket, stockCode)) {
			packet.close();
			return;
		}

		StockVo.Api2990 api2990Data = mStockVo.getApi2990Data();
		api2990Data.kyr = vo.kyr;
		api2990Data.kqr = vo.kqr;
		api2990Data.sjzyts = vo.sjzyts;
		api2990Data.jqjj = vo.jqjj;
		api2990Data.jqzs = vo.jqzs;
		api2990Data.jqjjbp = vo.jqjjbp;
		api2990Data.ttmsyl = vo.ttmsyl;
		// Prices arrive as scaled integers; with decLen 2, a zx of 1234 becomes 12.34 before
		// dividing by slbsy.
		Double base = Math.pow(10, vo.decLen);
		api2990Data.jtsyl = (vo.slbsy == 0 || vo.zx == 0) ? 0f
				: (((float) vo.zx) / base.floatValue() / vo.slbsy);
		// Zero inputs are handled above; NaN is also forced to 0 so it never reaches the display.
		if (Float.isNaN(api2990Data.jtsyl)) {
			api2990Data.jtsyl = 0f;
		}

		packet.close();
		updateMinuteDetailInfoPopupValue();
	}

	private void parse2955AttrData(byte[] buffer) {
		PacketReader data = new PacketReader(buffer);

		StockVo.Api2955_4416 attrData = mStockVo.getApi2955_4416Data();

		data.readShort();
		data.readShort();
		data.readShort();
		int vCount = data.readShort();
		// Fields are read only when the reply holds at least one record; a short packet leaves the
		// remaining fields unchanged.
		if (vCount > 0) {
			try {
				data.readString();
				data.readString();
				attrData.decLen = data.readByte();
				attrData.type = data.readByte();
				attrData.cp = data.readInt();
				attrData.kp = data.readInt();
				attrData.lp = data.readInt();
				attrData.up = data.readInt();
				attrData.dp = data.readInt();
				attrData.cje = data.readInt();
				attrData.wb = data.readShort();
				attrData.syl = data.readInt();
				attrData.sjl = data.readInt();

				attrData.zjlrDay = data.readInt();
				attrData.zjlcDay = data.readInt();
				attrData.zjlrDay5 = data.readInt();
				attrData.zjlcDay5 = data.readInt();
				attrData.zjcjeDay5 = data.readInt();
				attrData.zjlrDay30 = data.readInt();
				attrData.zjlcDay30 = data.readInt();
				attrData.zjcjeDay30 = data.readInt();
				mCurrentContainer.getMinChartContainer().update2955Data();
				postInvalidateIfNeed(mCurrentContainer.getmDetailView());

				updateMinuteDetailInfoPopupValue();
			} catch (Exception e) {

			}
		}

		data.close();
	}

	private void parse2994Data(byte[] buffer){
		PacketReader stream = new PacketReader(buffer);
		StockVo.Api2994 api2994Data = mStockVo.getApi2994Data();
		int fundType = stream.readByte();
		api2994Data.fundType = fundType;
		api2994Data.premiumPrice = Drawer.formatPrice(stream.readInt(), 3); // 溢价率
		api2994Data.montherFundRealTimeValue = Drawer.formatPrice(stream.readInt(), 4); // 母基实时净值
		api2994Data.upMontherFundRise = Drawer.formatPrice(stream.readInt(), 2); // 上折母基涨幅
		api2994Data.downMontherFundDown = Drawer.formatPrice(stream.readInt(), 2); // 下折母基跌幅

		// Only fund types 0 and 1 carry one more value; other types end after the four common
		// fields.
		if (fundType == 0) {
			api2994Data.hideProfit = Drawer.formatPrice(stream.readInt(), 3); // 隐含收益
		} else if (fundType == 1) {
			api2994Data.priceLeverage = Drawer.formatPrice(stream.readInt(), 3); // 价格杠杆
		}
		stream.close();
		mCurrentContainer.getMinChartContainer().update2994Data();
	}

	/**
	 * 解析2978返回的数据
	 */
	private void parse2978Data(byte[] buffer) {
		if (mStockVo == null) {
			return;
		}
		PacketReader reader = new PacketReader(buffer);
		int type = reader.readInt();
		int count = reader.readShort();
		// Only single-stock replies are handled; anything else is ignored.
		if (count != 1) {
			reader.close();
			return;
		}
		reader.readShort();
		String code = reader.readString();
		// A push for another stock means the subscription is stale, so it is cancelled here.
		if (!Functions.isSameStock(code, mStockVo)) {
			requestUnRegist2978Data();
			reader.close();
			return;
		}
		if (type == ATTR_2978[0]) {
			int cp = reader.readInt();
			int zxj = reader.readInt();
			// A changed previous close shifts the minute chart's price scale, so its range is
			// recomputed when that chart is showing.
			if (mStockVo.getCp() != cp) {//前收盘修改后更新分时图最高、最低价
				mStockVo.setCp(cp);
				if(mCurrentContainer.getSwitchType() == StockChartContainer.SwitchType.MIN_CHART){
					resetMinMaxPriceAndMinPrice();
					mCurrentContainer.getMinChartContainer().getTreadPriceView().postInvalidate();
				}
			}
			mStockVo.setZxj(zxj);

			mCurrentContainer.updateTitle();
			mStockLandTitle.postInvalidate();

			mCurrentContainer.getmPriceView().postInvalidate();
			notifyStockUpdate();

			// A zero latest price means no trade yet and must not move the day high or low.
			if (zxj != 0) {
				if (zxj > mStockVo.getmUp()) {
					mStockVo.setmUp(zxj);
					mCurrentContainer.getmDetailView().postInvalidate();
				} else if (zxj < mStockVo.getmDp()) {
					mStockVo.setmDp(zxj);
					mCurrentContainer.getmDetailView().postInvalidate();
				}
			}

			mCurrentContainer.getmDetailView().postInvalidate();

		} else if (type == ATTR_2978[1]) {

			reader.readString();
			/** 交易状态 */
			int isOpenTrood = reader.readByte();
			/** 精度 */
			int minAccuracy = reader.readByte();
			/** 前收盘价 */
			int cp = reader.readInt();
			int extraCjl = reader.readInt();
			/** 推送时间 */
			int pushTime = reader.readInt();
			/** 最新价 */
			int zxjPrice = reader.readInt();

			// In trading states 5, 7, 8 and 17 the previous close in the push is not applied.
			if(isOpenTrood !=7 && isOpenTrood !=8 && isOpenTrood !=17 && isOpenTrood !=5){//部分交易状态下不更新前收盘
				if (mStockVo.getCp() != cp) {//前收盘修改后更新分时图最高、最低价
					mStockVo.setCp(cp);
					if(mCurrentContainer.getSwitchType() == StockChartContainer.SwitchType.MIN_CHART){
						resetMinMaxPriceAndMinPrice();
						mCurrentContainer.getMinChartContainer().getTreadPriceView().postInvalidate();
					}
				}
			}
			mStockVo.setmDecimalLen(minAccuracy);
			mStockVo.setZxj(zxjPrice);
			long cjl = Drawer.parseLong(reader.readInt());

			if (extraCjl > 0 && (Functions.isKeChuang(mStockVo) || Functions.isChuangYeBan(mStockVo))) {
				cjl += extraCjl;//科创板和创业板加上该字段
			}
			int cjgs = reader.readInt();
			long lastNP = Drawer.parseLong(reader.readInt());
			int kp = reader.readInt();

            long price2978 = mStockVo.getNP2978();
            long cjl2978 = mStockVo.getCjl2978();
            Functions.Log("MinDetail","cjl2978:"+cjl2978+",cjl:"+cjl+",vol:"+mStockVo.getmVol());
			int curPrice = zxjPrice;
			// During after-hours trading the displayed price is kp instead of the latest price.
			if ((Functions.isKeChuang(mStockVo.getStockExtendedStatus()) && mStockVo.getStock3302Vo().isAfterHoursTrading()) ||
					Functions.isChuangYeBanPanHou(mStockVo)  ) {
                curPrice = kp;
            }
			boolean isWarrant= com.android.dazhihui.StockTypeManager.getInstance().isWarrant(mStockVo);//判断是否为权证

			int refPrice;
			if (mStockVo.getMinDealData() != null &&
					mStockVo.getMinDealData().size() > 0) {
				// 取最后一条推送数据中的第7项
				refPrice = ((int[]) mStockVo.getMinDealData().get(mStockVo.getMinDealData().size() - 1))[7];
			} else {
				refPrice = kp;
			}
			int buyState;
			if(isWarrant){
				// Warrants pass doubled kp and cjgs into the buy/sell classification.
				buyState = getType(kp*2, isWarrant ? kp*2 : kp, cjgs*2, zxjPrice);
			}else{
				buyState = getType(kp, refPrice, cjgs, zxjPrice);
			}
			/** 一组买卖五档 */
			int[][] nArray = new int[10][3];
			int[] temp = new int[20];
			// Row 0 to 4 hold bids from the fifth down to the best, rows 5 to 9 hold asks from the
			// best up; temp keeps bids at 0-9 and asks at 10-19 as price, volume pairs.
			for (int i = 0; i < 5; i++) {
				/* 买价 */
				int sFPrice = reader.readInt();

				nArray[4 - i][0] = sFPrice;
				temp[i * 2] = sFPrice;
				/* 卖价 */
				int sFValue = reader.readInt();

				nArray[5 + i][0] = sFValue;
				temp[i * 2 + 10] = sFValue;
				/* Vol */
				nArray[4 - i][1] = reader.readInt();
				temp[i * 2 + 1] = nArray[4 - i][1];
				/* Vol */
				nArray[5 + i][1] = reader.readInt();
				temp[i * 2 + 11] = nArray[5 + i][1];
				nArray[4 - i][2] = Drawer.getColor(nArray[4 - i][0], cp);
				nArray[5 + i][2] = Drawer.getColor(nArray[5 + i][0], cp);
			}

			int[] minDealDataItem = new int[9];

			int minDataItemIndex = 0;
			minDealDataItem[minDataItemIndex++] = pushTime;// 0 推送时间
			minDealDataItem[minDataItemIndex++] = curPrice;// 1 当前价格
			// 2 本次成交量增量=当前成交量减前一个推送的成交量
			long deltaCjl;
			// On the first push after registering, the stored total is zero, so the full volume is
			// used as the baseline and the delta is 0.
			if (cjl2978 == 0 && mStockVo.getRegister2978Push()) {

				deltaCjl = cjl;
			} else {
				deltaCjl = cjl2978;
			}
			// The delta is the change in total volume since the previous push; it is narrowed to
			// int.
			minDealDataItem[minDataItemIndex++] = (int) (cjl - deltaCjl);
			minDealDataItem[minDataItemIndex++] = Drawer.getColor(curPrice, cp);// 3 当前价格与前收盘的比较
			minDealDataItem[minDataItemIndex++] = lastNP > price2978 ? 0xFF4CA92A : 0xFFEF3939;// 4 当前价格颜色
			minDealDataItem[minDataItemIndex++] = kp - refPrice;// 5 与参考价的差
			minDealDataItem[minDataItemIndex++] = buyState;// 6 买卖状态
			minDealDataItem[minDataItemIndex++] = kp;// 7
			Functions.Log("MinDetail", "minDealDataItem: " + Arrays.toString(minDealDataItem));
			Functions.Log("MinDetail", "dealData: " + Arrays.toString(temp));

			// Equal best bid and best ask with a nonzero price means an auction match, recorded
			// while the minute chart is not yet full.
			if(mStockVo.getMinLength() < mStockVo.getMinTotalPoint()
					&& temp[0] == temp[10]
					&& temp[0] != 0 ){
				long[] time = new long[7];
				int price = temp[0];
				time[0] = pushTime;
				time[1] = price;
				time[2] = temp[1] ;
				int matchVol = temp[3];
				int unmatchVol = temp[4];
				// A negative price marks a matched volume with no unmatched remainder.
				if(matchVol>0 && unmatchVol == 0){
					time[1] = -price;
					time[3] = matchVol;
				}else{
					time[3] = unmatchVol;
				}
				time[4] =Functions.getTimeIndex(pushTime);
				time[5] = Drawer.getColor(Math.abs(price), mStockVo.getCp());
				Functions.Log("MinDetail",String.format("push time:%d,price:%d,matchVol:%d,unmatchVol:%d",time[0],time[1],time[2],time[3]));

				//如果这个时间戳数据跟上次记录下来的数据相同，就不加入。（防止重复推送数据）
				long[] lastData = mStockVo.getStock3320Vo().getLatestPushItem();
				Functions.Log("MinDetail","LatestPushItem:"+(lastData==null ? "null": Arrays.toString(lastData)));
				// The same push delivered twice is stored only once; only the first four fields
				// are compared.
				if ((lastData == null)
						|| lastData[0] != time[0]
						|| lastData[1] != time[1]
						|| lastData[2] != time[2]
						|| lastData[3] != time[3]
						) {
					mStockVo.saveBeforeTradeData(time);
					Functions.Log("MinDetail","This is a valid data");
				}
			}
			mStockVo.savePushTime(pushTime);

			// 8 买一卖一价格和数量相同
			if ((nArray[4][0] != 0) && (nArray[4][0] == nArray[5][0]) && (nArray[4][1] != 0) && (nArray[4][1] == nArray[5][1])) {
				minDealDataItem[8] = 1;
			}
			Functions.Log("MinDetail",String.format("push time:%d,price:%d,vol:%d",minDealDataItem[0],minDealDataItem[1],minDealDataItem[2]));

			// Pushes with no new volume are not stored as deals.
			if (minDealDataItem[2] > 0) {//成交量增量大于0时才保存
				Functions.Log("MinDetail",String.format("add push time:%d,price:%d,vol:%d",minDealDataItem[0],minDealDataItem[1],minDealDataItem[2]));
				mStockVo.saveMinDealData(minDealDataItem);
				List<int[]> list = mStockVo.getMinDealData();
				list.add(minDealDataItem);
				final int size = list.size();
				// The list keeps at most the 20 most recent deals.
				if (size > 20) {
					list.remove(0);
				}
			}
			mStockVo.set2940DealsData(temp, 2978);
			// The totals saved here are the baseline for the next push's delta, so they must be
			// set after the delta is computed.
			mStockVo.setNP2978(lastNP);
			mStockVo.setCjl2978(cjl);
			mStockVo.setRegister2978Push(false);
			mCurrentContainer.updateTitle();

			mStockVo.setMinFiveRange(nArray);

			mCurrentContainer.getmPriceView().postInvalidate();
			notifyStockUpdate();
			if (mCurrentContainer.getMinChartContainer() != null &&
					mCurrentContainer.getMinChartContainer().getTradeVolumnView() != null) {
				mCurrentContainer.getMinChartContainer().getTradeVolumnView().postInvalidate();
			}


			if (zxjPrice != 0) {
				if (zxjPrice > mStockVo.getmUp()) {
					mStockVo.setmUp(zxjPrice);
					mCurrentContainer.getmDetailView().postInvalidate();
				} else if (zxjPrice < mStockVo.getmDp()) {
					mStockVo.setmDp(zxjPrice);
					mCurrentContainer.getmDetailView().postInvalidate();
				}
			}

			mCurrentContainer.getmDetailView().postInvalidate();

			MinChartContainer minChartContainer = mCurrentContainer.getMinChartContainer();
			if (minChartContainer != null) {
				minChartContainer.updateMinDealDetailsView();
			}

			boolean level2Limit = getLevel2Limit(mStockVo);
			if (!level2Limit) {
				mCurrentContainer.getMinChartContainer().getDetailSwitchView().updateView(MinChartDetailSwitchView.SwitchType.TRADE_QUEUE_DATA);
			}
			mCurrentContainer.getMinChartContainer().getDetailSwitchView().updateView(MinChartDetailSwitchView.SwitchType.DEAL_DETAIL_DATA);

			mStockLandTitle.postInvalidate();
		}
		mStockTitle.updateView();
		updateMinuteDetailInfoPopupValue();
		reader.close();
	}

    /**
     * Field order is fixed by the packet: three unsigned counts, then four ints. The title refresh
     * must come after all reads so it sees the complete values.
     */
    private void parse2206Data(byte[] data) {
        PacketReader packetReader = new PacketReader(data);
        Api2206 mApi2206 = this.mStockVo.getApi2206Data();
        mApi2206.riseNum = packetReader.readUnsignedShort();
        mApi2206.equalNum = packetReader.readUnsignedShort();
        mApi2206.downNum = packetReader.readUnsignedShort();
        mApi2206.avgPrice = packetReader.readInt();
        mApi2206.weightAvgPrice = packetReader.readInt();
        mApi2206.sumCirculationValue = packetReader.readInt();
        mApi2206.sumValue = packetReader.readInt();
        packetReader.close();
        this.mCurrentContainer.updateTitle();
    }

    /**
     * The four leading ints are read only to move the reader past them.
     */
    private void parse2915Data(byte[] data) {
        PacketReader reader = new PacketReader(data);
        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        int rangeCount = reader.readUnsignedShort();
        // One row per range, holding price, value and the display colour derived from price
        // against the previous close.
        int[][] minLevel2Range = (int[][]) Array.newInstance(Integer.TYPE, new int[]{rangeCount, 3});
        int i = 0;
        while (i < rangeCount) {
            minLevel2Range[i][0] = reader.readInt();
            minLevel2Range[i][1] = reader.readInt();
            minLevel2Range[i][2] = Drawer.getColor(minLevel2Range[i][0], this.mStockVo.getCp());
            i++;
        }
        reader.close();
        this.mStockVo.setMinLevel2Range(minLevel2Range);
        // The trade-queue view is switched only when the stock passes getLevel2Limit and the
        // user's stored preference is on. The preference defaults to false.
        if (getLevel2Limit(this.mStockVo) && AppPreferences.getInstance().getBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false)) {
            this.mCurrentContainer.getMinChartContainer().getDetailSwitchView().updateView(SwitchType.TRADE_QUEUE_DATA);
        }
    }

    /**
     * Each queue entry overwrites buydata or selldata, so when several entries share a side the
     * last one wins. buyList and sellList are replaced only when their amount array is non-empty,
     * so an empty array keeps the previous list.
     */
    private void parse2917Data(byte[] data) {
        int numQue;
        int mZs;
        int i;
        PacketReader packetReader = new PacketReader(data);
        Api2917 mApi2917 = this.mStockVo.getApi2917Data();
        mApi2917.queueId = packetReader.readInt();
        mApi2917.queueTypeDes = packetReader.readByte();
        mApi2917.buydata = new String[2];
        mApi2917.selldata = new String[2];
        boolean isKechuang = Functions.isKeChuang(this.mStockVo.getStockExtendedStatus());
        boolean isCYBK = Functions.isChuangYeBan(this.mStockVo);
        // The volume format unit comes from element 2 of mData2939 when present. Otherwise it is 1
        // for Kechuang stocks and 0 for all others.
        if (this.mStockVo.getmData2939() != null) {
            numQue = this.mStockVo.getmData2939()[2];
        } else {
            numQue = isKechuang ? 1 : 0;
        }
        mZs = 0;
        // mZs is reused: it holds the loop counter between iterations and the side byte of the
        // current entry inside one. The counter is saved in i before the side is read and restored
        // at the end.
        while (true) {
            i = mZs;
            if (i >= mApi2917.queueTypeDes) {
                break;
            }
            mZs = packetReader.readByte();
            int xj = packetReader.readInt();
            int total = packetReader.readInt();
            int[] amounts = packetReader.readIntArray();
            // Side 0 is buy; any other value is treated as sell.
            if (mZs == 0) {
                mApi2917.buydata[0] = Drawer.formatPrice(xj, 2);
                mApi2917.buydata[1] = String.valueOf(total);
                if (amounts.length > 0) {
                    mApi2917.buyList = new String[amounts.length];
                    for (int j = 0; j < amounts.length; j++) {
                        mApi2917.buyList[j] = Drawer.formatVolumn(amounts[j], numQue, isKechuang, isCYBK);
                    }
                }
            } else {
                mApi2917.selldata[0] = Drawer.formatPrice(xj, 2);
                mApi2917.selldata[1] = String.valueOf(total);
                if (amounts.length > 0) {
                    mApi2917.sellList = new String[amounts.length];
                    for (int j = 0; j < amounts.length; j++) {
                        mApi2917.sellList[j] = Drawer.formatVolumn(amounts[j], numQue, isKechuang, isCYBK);
                    }
                }
            }
            i++;
            mZs = i;
        }
        packetReader.close();
        this.mCurrentContainer.getMinChartContainer().update2917Data();
        this.mCurrentContainer.getMinChartContainer().getDetailSwitchView().updateView(SwitchType.TRADE_QUEUE_DATA);
        // Clearing pending MSG_LEVEL2 before posting it again keeps only one 3-second poll queued,
        // even when replies arrive close together.
        this.mRequestHandler.removeMessages(MSG_LEVEL2);
        if (this.mFmtStatus != ResumeStopState.STOP) {
            this.mRequestHandler.sendEmptyMessageDelayed(MSG_LEVEL2, MSG_LEVEL2_PERIOD);
        }
    }

    /**
     * Rows arrive in wire order while index counts down from total-1 to 0, so index 0 is the last
     * row decoded. A total of 0 decodes nothing but still reports the list.
     */
    private void parse2990Data(byte[] data, ProtocolPacket packet) {
        if (this.mStockVo == null) {
            return;
        }
        PacketReader packetReader = new PacketReader(data);
        int plateType = packetReader.readUnsignedShort();
        int field = packetReader.readInt();
        packetReader.readUnsignedShort();
        int total = packetReader.readUnsignedShort();
        int index = total - 1;
        if (plateType == 83) {
            if (field == 537040017) {
                // a reply of three rows replaces the list; other replies skip their last row
                int mode;
                if (total == 3) {
                    this.dataList.clear();
                    mode = 1;
                } else {
                    mode = 2;
                }
                String[] head = new String[]{"名称", "净额", "占成交额%", "涨幅%", "量比"};
                Stock2990Vo vo = new Stock2990Vo();
                for (; index >= 0; index--) {
                    String[] result = new String[5];
                    int[] color = new int[5];
                    vo.decode(packetReader, plateType, field);
                    vo.getData(head, result, color, 0);
                    TableRow2 row = new TableRow2();
                    row.texts = result;
                    row.colors = color;
                    row.code = Functions.getRealCode(vo.code);
                    row.type = vo.type;
                    if (vo.ggsm > 0) {
                        row.hasGgsm = true;
                    }
                    if (plateType == 10) {
                        row.fromSpecialPlate = true;
                    }
                    row.isLoanable = vo.isLoanable;
                    row.tag = new Object[]{vo.code};
                    if (mode == 1) {
                        this.dataList.add(row);
                    } else if (index != 0) {
                        this.dataList.add(row);
                    }
                }
                // In mode 2 rows are appended to dataList without clearing, so the list keeps
                // growing until a three-row reply resets it.
                this.mStockVo.setHsIndex2955Data(this.dataList);
                this.mCurrentContainer.updataListView(MinChartListView.HS_KECHUANG50);
            } else if (field == 536905753) {
                String[] head = new String[]{"名称", "最新", "涨幅%", "当日ddx", "换手", "涨跌", "量比", "昨收"};
                // This branch always clears the plate list before refilling it.
                List<TableRow2> list = this.mStockVo.getPlate2955Data();
                list.clear();
                Stock2990Vo vo = new Stock2990Vo();
                for (; index >= 0; index--) {
                    TableRow2 row = new TableRow2();
                    String[] result = new String[8];
                    int[] color = new int[8];
                    vo.decode(packetReader, plateType, field);
                    vo.getData(head, result, color, 0);
                    row.texts = result;
                    row.colors = color;
                    row.code = Functions.getRealCode(vo.code);
                    row.type = vo.type;
                    if (vo.ggsm > 0) {
                        row.hasGgsm = true;
                    }
                    row.tag = new Object[]{vo.code};
                    if (plateType == 107) {
                        row.type = 0;
                        this.selfIndexStockMap.put(vo.code, row);
                    } else {
                        list.add(row);
                    }
                }
                this.mStockVo.setPlate2955Data(list);
                this.mCurrentContainer.updataListView(MinChartListView.HS_KECHUANG50);
            }
        }
        packetReader.close();
    }

    /**
     * The row count is read as count-1 and the loops run inclusively, so exactly count rows are
     * decoded. A count of 0 gives -1 and no rows.
     */
    private void parse2955Data(byte[] data, ProtocolPacket p) {
        if (this.mStockVo != null) {
            PacketReader packetReader = new PacketReader(data);
            int plateType = packetReader.readUnsignedShort();
            int field = packetReader.readUnsignedShort();
            packetReader.readUnsignedShort();
            int len = packetReader.readUnsignedShort() - 1;
            // Only plate 105 replies omit the trailing loanable byte. For every other plate it is
            // read when bit 15 of the field mask is set.
            int zuheFlag = 105 != plateType ? 1 : 0;
            Object item = p.getUserData();
            IndexComponentConfig.ConfigItem config = item instanceof IndexComponentConfig.ConfigItem ? (IndexComponentConfig.ConfigItem) item : null;
            // The fixed eight-column layout is used for the listed plates, when no ConfigItem came
            // with the request, and always for Kechuang 50 index stocks.
            if (config == null && ((plateType >= 138 && plateType <= 144) || plateType == 4095 || plateType == 56 || plateType == 26 || plateType == 208 || plateType == 210 || plateType == 2300 || plateType == 2000 || plateType == 2001 || plateType == 12 || plateType == 22 || plateType == 1 || plateType == 107) || Functions.isKeChuang50Index(this.mStockVo)) {
                int stockType;
                int count;
                List<TableRow2> list = this.mStockVo.getPlate2955Data();
                list.clear();
                for (count = 0; count <= len; count += 1) {
                    TableRow2 row = new TableRow2();
                    String[] result = new String[8];
                    int[] color = new int[8];
                    String rcode = packetReader.readString();
                    result[0] = packetReader.readString();
                    color[0] = -25600;
                    int decimalPoint = packetReader.readByte();
                    stockType = packetReader.readByte();
                    int closePrice = packetReader.readInt();
                    packetReader.readInt();
                    int newPrice = packetReader.readInt();
                    packetReader.readInt();
                    packetReader.readInt();
                    packetReader.readInt();
                    // Plate 105 rows carry one extra unsigned short at this point.
                    if (plateType == 105) {
                        packetReader.readUnsignedShort();
                    }
                    // optional values follow according to the bits of the field mask
                    int topStockStatusMask = field;
                    int fieldBit = (topStockStatusMask >>> 0) & 1;
                    if (fieldBit != 0) {
                        packetReader.readUnsignedShort();
                        packetReader.readInt();
                    }
                    int fieldFlag = (topStockStatusMask >>> 3) & 1;
                    int buyVol = 0;
                    if (fieldFlag != 0) {
                        buyVol = packetReader.readUnsignedShort();
                    }
                    fieldBit = (topStockStatusMask >>> 4) & 1;
                    int volumeRatio = 0;
                    if (fieldBit != 0) {
                        volumeRatio = packetReader.readUnsignedShort();
                    }
                    fieldBit = (topStockStatusMask >>> 5) & 1;
                    if (fieldBit != 0) {
                        packetReader.readShort();
                    }
                    fieldBit = (topStockStatusMask >>> 6) & 1;
                    if (fieldBit != 0) {
                        packetReader.readShort();
                    }
                    fieldFlag = (topStockStatusMask >>> 7) & 1;
                    int ggsm2 = 0;
                    if (fieldFlag != 0) {
                        ggsm2 = packetReader.readByte();
                    }
                    fieldBit = (topStockStatusMask >>> 8) & 1;
                    if (fieldBit != 0) {
                        packetReader.readLong();
                        packetReader.readLong();
                    }
                    fieldFlag = (topStockStatusMask >>> 11) & 1;
                    int priceWave = 0;
                    if (fieldFlag != 0) {
                        priceWave = packetReader.readShort();
                        packetReader.readShort();
                        packetReader.readLong();
                        packetReader.readLong();
                        packetReader.readLong();
                        packetReader.readByte();
                        packetReader.readByte();
                    }
                    if (zuheFlag != 0) {
                        fieldBit = (topStockStatusMask >>> 15) & 1;
                        boolean loanable = false;
                        if (fieldBit != 0) {
                            if ((packetReader.readByte() & 1) == 1) {
                                loanable = true;
                            }
                        }
                        row.isLoanable = loanable;
                    }
                    // Column order: name, latest price, change %, price wave, volume ratio,
                    // change, buy volume and previous close. Price wave is shown with 3 decimals,
                    // and buy volume is formatted as a price with 2 decimals.
                    String hsl = Drawer.formatRateHuge1000_2(volumeRatio);
                    result[1] = Drawer.formatPrice(newPrice, decimalPoint);
                    color[1] = Drawer.getColor(newPrice, closePrice);
                    result[2] = Drawer.formatRate4(newPrice, closePrice);
                    color[2] = color[1];
                    result[4] = hsl;
                    color[4] = -256;
                    result[3] = Drawer.formatPrice(priceWave, 3);
                    color[3] = -4144960;
                    result[5] = Drawer.formatDelta2(newPrice, closePrice, decimalPoint);
                    color[5] = color[1];
                    result[6] = Drawer.formatPrice(buyVol, 2);
                    color[6] = -1;
                    result[7] = Drawer.formatPrice(closePrice, decimalPoint);
                    color[7] = -1;
                    row.texts = result;
                    row.colors = color;
                    row.code = Functions.getRealCode(rcode);
                    row.type = stockType;
                    if (ggsm2 > 0) {
                        row.hasGgsm = true;
                    }
                    Object[] tagData = new Object[1];
                    tagData[0] = rcode;
                    row.tag = tagData;
                    // Plate 107 rows go into the map and are appended to the list only after the
                    // loop. The list therefore holds every code seen so far, not only the rows in
                    // this reply.
                    if (plateType == 107) {
                        row.type = 0;
                        this.selfIndexStockMap.put(rcode, row);
                    } else {
                        list.add(row);
                    }
                }
                if (plateType == 107) {
                    list.addAll(this.selfIndexStockMap.values());
                    // Drops any null entries left in the combined list.
                    list.removeAll(Collections.singleton(null));
                }
                this.mStockVo.setPlate2955Data(list);
                if (this.mStockVo.isSelfIndex()) {
                    this.mCurrentContainer.updataListView(MinChartListView.SELF_INDEX);
                } else if (Functions.isUSIndex(this.mStockVo.getType(), this.mStockVo.getCode()) || Functions.isHKIndex(this.mStockVo.getType(), this.mStockVo.getCode())) {
                    this.mCurrentContainer.updataListView(MinChartListView.US_HK_INDEXTYPE);
                } else if (plateType >= 138 && plateType <= 144) {
                    this.mCurrentContainer.updataListView(MinChartListView.INDEX_SANBAN);
                } else if (plateType == 56 || plateType == 26) {
                    this.mCurrentContainer.updataListView(MinChartListView.HS300_SZ50);
                } else if (plateType == 66 || plateType == 67 || plateType == 68 || plateType == 69 || plateType == 70 || plateType == 12 || plateType == 22 || plateType == 1) {
                    this.mCurrentContainer.updataListView(MinChartListView.HS_OTHER);
                } else if (plateType == 83) {
                    this.mCurrentContainer.updataListView(MinChartListView.HS_KECHUANG50);
                } else {
                    this.mCurrentContainer.updataListView(MinChartListView.PLATETYPE);
                }
            } else if (config == null || config.title == null || config.title.size() <= 0) {
                String[] head = new String[]{"最近1天", "净额", "占成交额%", "涨幅%", "量比"};
                Stock2955Vo stock2955Vo = new Stock2955Vo();
                for (int i = 0; i <= len; i++) {
                    String[] result = new String[5];
                    int[] color = new int[5];
                    stock2955Vo.decode(packetReader, plateType, field);
                    stock2955Vo.getData(head, result, color, 0);
                    TableRow2 row = new TableRow2();
                    row.texts = result;
                    row.colors = color;
                    row.code = Functions.getRealCode(stock2955Vo.code);
                    row.type = stock2955Vo.type;
                    if (stock2955Vo.ggsm > 0) {
                        row.hasGgsm = true;
                    }
                    if (plateType == 10) {
                        row.fromSpecialPlate = true;
                    }
                    row.isLoanable = stock2955Vo.isLoanable;
                    Object[] tagData = new Object[1];
                    tagData[0] = stock2955Vo.code;
                    row.tag = tagData;
                    if (plateType == 105) {
                        this.mStockVo.getPlate2955Data().add(row);
                    } else if (plateType == 0 && field == 37904) {
                        this.mStockVo.getHsIndex2955Data().add(row);
                    }
                }
                if (plateType == 105) {
                    if (this.mStockVo.getPlate2955Data().size() == 6) {
                        this.mCurrentContainer.updataListView(MinChartListView.INDEXTYPE);
                    }
                } else if (plateType == 0 && field == 37904 && this.mStockVo.getHsIndex2955Data().size() == 6) {
                    this.mCurrentContainer.updataListView(MinChartListView.INDEXTYPE);
                }
            } else {
                // Inserts the name column at the front of the shared config title once. Later
                // replies find it already present and leave the title unchanged.
                if (!config.title.contains("名称")) {
                    config.title.add(0, "名称");
                }
                String[] head2 = (String[]) config.title.toArray(new String[config.title.size()]);
                Stock2955Vo vo = new Stock2955Vo();
                List<TableRow2> list2 = this.mStockVo.getPlate2955Data();
                for (int i = 0; i <= len; i++) {
                    String[] result2 = new String[head2.length];
                    int[] color2 = new int[head2.length];
                    vo.decode(packetReader, plateType, field);
                    vo.getData(head2, result2, color2, 0);
                    // Colours are reset after getData so they follow the configured headers.
                    Stock2955Vo.resetColor(head2, color2);
                    TableRow2 row2 = new TableRow2();
                    row2.texts = result2;
                    row2.colors = color2;
                    row2.code = Functions.getRealCode(vo.code);
                    row2.type = vo.type;
                    if (vo.ggsm > 0) {
                        row2.hasGgsm = true;
                    }
                    if (plateType == 10) {
                        row2.fromSpecialPlate = true;
                    }
                    row2.isLoanable = vo.isLoanable;
                    Object[] tagData2 = new Object[1];
                    tagData2[0] = vo.code;
                    row2.tag = tagData2;
                    // Rows are appended without clearing the plate list.
                    list2.add(row2);
                }
                this.mCurrentContainer.updataListView(100, config.title);
            }
            packetReader.close();
        }
    }

    private void parse2931Data(byte[] data) {
        PacketReader reader = new PacketReader(data);
        Api2931 bigDeal = this.mStockVo.getApi2931();
        bigDeal.buyMiddleRate = reader.readUnsignedShort();
        bigDeal.buyBigRate = reader.readUnsignedShort();
        bigDeal.buyBBigRate = reader.readUnsignedShort();
        bigDeal.sellMiddleRate = reader.readUnsignedShort();
        bigDeal.sellBigRate = reader.readUnsignedShort();
        bigDeal.sellBBigRate = reader.readUnsignedShort();
        bigDeal.buyNum4Large = reader.readUnsignedShort();
        bigDeal.sellNum4Large = reader.readUnsignedShort();
        bigDeal.OrgBuyNum = reader.readUnsignedShort();
        bigDeal.OrgSellNum = reader.readUnsignedShort();
        reader.readUnsignedShort();
        Vector<Api2931Item> items = bigDeal.items;
        items.clear();
        // The whole list is decoded even though only type 2 and type 3 items are kept, because
        // every item's bytes must be consumed.
        int reByte = reader.readUnsignedShort();
        for (int i = 0; i < reByte; i++) {
            String v1;
            Api2931Item item = new Api2931Item();
            item.type = reader.readByte();
            // Time arrives as an hhmm integer with no leading zero, so 930 becomes "9:30" and 1305
            // becomes "13:05". Any other length becomes an empty string.
            String time = String.valueOf(reader.readUnsignedShort());
            if (time.length() == 4) {
                v1 = time.substring(0, 2) + ":" + time.substring(2, 4);
            } else if (time.length() != 3) {
                v1 = "";
            } else {
                v1 = time.substring(0, 1) + ":" + time.substring(1, 3);
            }
            item.time = v1;
            item.vol = String.valueOf(reader.readInt());
            if (item.type == 2 || item.type == 3) {
                items.add(item);
            }
        }
        reader.close();
        this.mStockVo.setApi2931(bigDeal);
        this.mCurrentContainer.updateBigOrderView();
    }

    /**
     * Fourteen unsigned shorts and two ints are skipped before the item count. Decoding errors are
     * caught so that reader.close still runs, and a partial list may remain.
     */
    private void parse2976Data(byte[] data) {
        if (this.mStockVo != null && data != null) {
            PacketReader reader = new PacketReader(data);
            try {
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                Api2977 shortThread = this.mStockVo.getmApi2976();
                reader.readInt();
                reader.readInt();
                int reByte = reader.readUnsignedShort();
                shortThread.items.clear();
                for (int i = 0; i < reByte; i++) {
                    ShortThreadVo aildItem = new ShortThreadVo();
                    aildItem.decode2976(reader);
                    aildItem.code = this.mStockVo.getCode();
                    aildItem.name = this.mStockVo.getName();
                    // Inserting at index 0 stores the items in the reverse of wire order. Each
                    // item is stamped with the current stock's code and name.
                    shortThread.items.add(0, aildItem);
                }
                this.mStockVo.setmApi2976(shortThread);
                this.mCurrentContainer.updateShortTHreadView();
            } catch (Exception e) {
                e.printStackTrace();
            }
            reader.close();
        }
    }

    private void parse3205Data(byte[] data) {
        if (data != null) {
            PacketReader reader = new PacketReader(data);
            try {
                Api2977 shortThread;
                // A leading byte of 3 selects the list for all stocks; any other value fills the
                // self-stock list.
                if (reader.readByte() == 3) {
                    shortThread = this.mStockVo.getmApi3205DataAll();
                } else {
                    shortThread = this.mStockVo.getmApi3205DataSelfStock();
                }
                reader.readInt();
                reader.readInt();
                int reByte = reader.readUnsignedShort();
                shortThread.items.clear();
                for (int i = 0; i < reByte; i++) {
                    ShortThreadVo aildItem = new ShortThreadVo();
                    aildItem.decode3205(reader);
                    // Items are stored in the reverse of wire order, the same as in parse2976Data.
                    shortThread.items.add(0, aildItem);
                }
                this.mCurrentContainer.updateShortTHreadView();
            } catch (Exception e) {
                e.printStackTrace();
            }
            reader.close();
        }
    }

    private void parse2930Data(byte[] data){
        PacketReader reader = new PacketReader(data);
        StockVo.Api2930 info = mStockVo.getApi2930();
        info.totalSell = reader.readInt();
        info.sellAvgPrice = reader.readInt();
        info.totalBuy = reader.readInt();
        info.buyAvgPrice = reader.readInt();
        info.ddx = reader.readShort();
        info.orderNumCha = reader.readInt();
        info.buyOrder4BBig = reader.readInt();
        info.sellOrder4BBig = reader.readInt();
        info.buyOrder4Big = reader.readInt();
        info.sellOrder4Big = reader.readInt();
        info.buyOrder4Middle = reader.readInt();
        info.sellOrder4Middle = reader.readInt();
        info.buyOrder4Small = reader.readInt();
        info.sellOrder4Small = reader.readInt();
        reader.close();
        mStockVo.setApi2930(info);
        mCurrentContainer.updateBigOrderView();
    }

    private void parse2973Data(byte[] data){
        PacketReader reader = new PacketReader(data);
        StockVo.Api2973 info = mStockVo.getApi2973();
        // Only a field count of exactly 4 is read; any other count still finishes the reader but
        // leaves the stored value and view unchanged.
        if (reader.readUnsignedShort() == 4) {
            info.bigDayCapitalInflows = Drawer.parseLongWithSign(reader.readInt());
            mStockVo.setApi2973(info);
            mCurrentContainer.updateBigOrderView();
        }
        reader.close();
    }


    private void parse2965Data(byte[] data, boolean isAdd){
        PacketReader reader = new PacketReader(data);
        int haveNowTime = reader.readUnsignedShort();
        int[] dataArray = new int[haveNowTime];
        for (int i = 0; i < haveNowTime; i++) {
            dataArray[i] = reader.readByte();
        }
        int []zdFrom3206 = mStockVo.getHsZdNum();
        // A zero count leaves the stored array untouched.
        if (haveNowTime > 0) {
            if (!isAdd) {
                int j = 0;
                // Nothing is copied when the minute offset is already at or past the end of the
                // existing array.
                if (zdFrom3206.length > mStockVo.getMinOffset()) {
                    if (zdFrom3206.length > mStockVo.getMinOffset() + haveNowTime) {
                        // Everything fits strictly inside the array when length exceeds offset
                        // plus count, so all received items are copied.
                        j = haveNowTime;
                    } else {
                        // Copies one element fewer than fit, so the last slot of the array is
                        // never written from this path; e.g. length 10, offset 7, 5 items gives j
                        // = 2, filling slots 7 and 8 only.
                        j = (zdFrom3206.length - mStockVo.getMinOffset() - 1);
                    }
                    System.arraycopy(dataArray, 0, zdFrom3206, mStockVo.getMinOffset(), j);
                }
            } else {
                // An add replaces the whole array with the new values instead of merging at the
                // offset.
                zdFrom3206 = dataArray;
            }
            mStockVo.setHsZdNum(zdFrom3206);
        }
        reader.close();
    }

	private void parse2941Data(byte[] tmp) {
		if (tmp == null || tmp.length == 0) {
			Functions.Log("Debug2941Data", "parse2941Data tmp == null || tmp.length == 0");
			return;
		}
		PacketReader reader = new PacketReader(tmp);
		int timeNumber = reader.readByte();
		int totalNum = reader.readInt();
		int nLen = reader.readUnsignedShort();
		List<int[]> c = mStockVo.getMinDealData();
		boolean future = MarketConfigManager.getInstance().isFutureStatisticsStock(mStockVo);
		// The shared list is cleared before parsing, so a reply with zero rows empties the detail
		// list.
		c.clear();
		int[] recvData;
		int currentPrice;
		int addPrice = 0;
		int minnum;
		int maxnum = 0;
		// 上一条记录的 maxnum，以及用于比较的值（future 时乘 2）
		int lastMaxnum = 0;
		int lastCompareNum = 0;
		boolean flag = mStockVo.isNewMarket();
		Functions.Log("Debug2941Data", "parse2941Data  tag=" + timeNumber + ",position=" + totalNum + ",num=" + nLen + ",oneWay=" + future + ",isNewMarket="
				+ flag);
		int n = 0;
		while (n < nLen) {
			recvData = new int[9];
			currentPrice = reader.readInt();
			if (flag) {
				// New-market prices arrive scaled by 100 more than other markets, so they are
				// divided to match.
				currentPrice /= 100;
			}
			addPrice = reader.readInt();
			// Arithmetic shift keeps the sign bit, so bPrice is 0 for a clear top bit and -1 for a
			// set one; it picks the row colour below.
			int bPrice = addPrice >> 31;
			addPrice = Functions.process2941Price(addPrice);
			minnum = reader.readInt();
			// The cumulative count is sent only when the tag byte is 1; otherwise maxnum keeps its
			// earlier value (0 at start) for every row.
			if (timeNumber == 1) {
				maxnum = reader.readInt();
			}
			int type;
			// Statistic-futures stocks compare doubled counts, so lastCompareNum stores the
			// doubled previous value to stay on the same scale.
			if (future) {
				type = getType((maxnum * 2), lastCompareNum, (minnum * 2), addPrice);
			} else {
				type = getType(maxnum, lastMaxnum, minnum, addPrice);
			}
			recvData[0] = currentPrice;
			recvData[1] = addPrice;
			recvData[2] = minnum;
			recvData[3] = PriceFormatter.computePercent(addPrice, mStockVo.getCp());
			if (bPrice == 0) {
				recvData[4] =  0xFF4CA92A;
			} else {
				recvData[4] =  0xFFEF3939;
			}
			// The first row has no predecessor, so its difference slot stays 0; later rows hold
			// the change in cumulative count, e.g. 1500 after 1200 gives 300.
			if (n != 0) {
				int pricedate = maxnum - lastMaxnum;
				recvData[5] =  pricedate;
			}
			recvData[6] = type;
			recvData[7] = maxnum;
			// Both previous values must be updated after the type is computed, since getType
			// compares against the prior row.
			lastCompareNum = future ? maxnum * 2 : maxnum;
			lastMaxnum = maxnum;
			c.add(recvData);
			n++;
		}
		reader.close();
		Functions.Log("Debug2941Data", "parse2941Data parse data end,updateView");
		mCurrentContainer.getMinChartContainer().getDetailSwitchView().updateView(MinChartDetailSwitchView.SwitchType.DEAL_DETAIL_DATA);
		mCurrentContainer.getMinChartContainer().getmBottomView().updataView();
		// Only futures and option markets redraw the extra detail views and popup.
		if (Functions.isFutureStock(mStockVo.getType()) || Functions.isOptionMarket(mStockVo)) {
			mCurrentContainer.getmDetailView().postInvalidate();
			MinChartContainer mc = mCurrentContainer.getMinChartContainer();
			if (mc != null) {
				mc.updateMinDealDetailsView();
			}
			updateMinuteDetailInfoPopupValue();
		}
	}

	/** 根据与上一条的差值、本条数量和价格判断成交明细的类型 */
	private int getType(int maxnum, int lastnum, int mindnum, int addPrice) {
		// dis is the change in cumulative count; when it exceeds this row's volume the row falls
		// outside the split and is type 1.
		int dis = Math.abs(maxnum - lastnum);
		// g and f split this row's volume into two parts from the count change; e.g. maxnum 110,
		// last 100, mindnum 20 gives g = 15 and f = 5.
		int g = (maxnum + mindnum - lastnum) / 2;
		int f = mindnum - g;
		int type;
		if (dis > mindnum) {
			type = 1;
		} else if (g == 0 && f > 0) {
			type = 6;
		} else if (f == 0 && g > 0) {
			type = 5;
		} else if (addPrice > 0) {
			if (g > f) {
				type = 3;
			} else if (g < f) {
				type = 2;
			} else {
				type = 8;
			}
		} else {
			if (g < f) {
				type = 4;
			} else if (g == f) {
				type = 7;
			} else {
				type = 1;
			}
		}
		return type;
	}

	private void parse3211Data(byte[] tmp) {
		if (tmp == null || tmp.length == 0) {
			return;
		}
		PacketReader reader = new PacketReader(tmp);
		int timeNumber = reader.readByte();
		// The position field is read only to advance the reader.
		reader.readInt();
		int nLen = reader.readUnsignedShort();
		List<int[]> c = mStockVo.getMinDealData();
		boolean future = MarketConfigManager.getInstance().isFutureStatisticsStock(mStockVo);
		c.clear();
		int[] recvData;
		int currentPrice;
		int addPrice;
		int minnum;
		int maxnum = 0;
		int lastMaxnum = 0;
		int lastCompareNum = 0;
		int n = 0;
		while (n < nLen) {
			recvData = new int[9];
			currentPrice = reader.readInt();
			addPrice = reader.readInt();
			// 成交价格
			int bPrice = addPrice >> 31;
			// The top bit is a flag and is masked off so the stored price is non-negative.
			addPrice = (addPrice & 0x7FFFFFFF);
			// 成交量
			minnum = (reader.readInt());
			// 内外盘标志
			int side = minnum >>> 31;
			minnum = (minnum & 0x7FFFFFFF);
			if (timeNumber == 1) {
				maxnum = reader.readInt();
			}
			int type;
			if (future) {
				type = getType((maxnum * 2), lastCompareNum, (minnum * 2), addPrice);
			} else {
				type = getType(maxnum, lastMaxnum, minnum, addPrice);
			}
			recvData[0] = currentPrice;
			recvData[1] = addPrice;
			recvData[2] = minnum;
			recvData[3] = PriceFormatter.computePercent(addPrice, mStockVo.getCp());
			if (bPrice == 0) {
				recvData[4] =  0xFF4CA92A;
			} else {
				recvData[4] =  0xFFEF3939;
			}
			if (n != 0) {
				int pricedate = maxnum - lastMaxnum;
				recvData[5] =  pricedate;
			}
			recvData[6] = type;
			recvData[7] = maxnum;
			// Only this reply fills slot 8, so rows from the 2941 parser keep 0 there.
			recvData[8] = side;
			lastCompareNum = future ? maxnum * 2 : maxnum;
			lastMaxnum = maxnum;
			c.add(recvData);
			n++;
		}
		reader.close();
		mCurrentContainer.getMinChartContainer().getDetailSwitchView().updateView(MinChartDetailSwitchView.SwitchType.DEAL_DETAIL_DATA);
		mCurrentContainer.getMinChartContainer().getmBottomView().updataView();
	}

	private void parse3216Data(byte[] tmp) {
		if (tmp == null) {
			return;
		}
		PacketReader reader = new PacketReader(tmp);
		// Decode failures are logged and swallowed; the reader is still finished and any partly
		// decoded object may already be set on the stock.
		try {
			Stock3216Vo mStock3216Vo = mStockVo.getmStock3216Vo();
			// The existing object is reused when present so decode updates it in place.
			if (mStock3216Vo == null) {
				mStock3216Vo = new Stock3216Vo();
			}
			mStock3216Vo.decode(reader);
			mStockVo.setmStock3216Vo(mStock3216Vo);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		reader.close();
	}

	private void parse3217Data(byte[] tmp) {
		if (tmp == null) {
			return;
		}
		PacketReader reader = new PacketReader(tmp);
		try {
			Stock3217Vo mStock3217Vo = mStockVo.getStock3217Vo();
			if (mStock3217Vo == null) {
				mStock3217Vo = new Stock3217Vo();
			}
			mStock3217Vo.decode(reader);
			mStockVo.setStock3217Vo(mStock3217Vo);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		reader.close();
	}

	private void parse3218Data(byte[] tmp) {
		if (tmp == null) {
			return;
		}
		PacketReader readerStatic = new PacketReader(tmp);
		try {
			Stock3218Vo mStock3218Vo = mStockVo.getStock3218Vo();
			if (mStock3218Vo == null) {
				mStock3218Vo = new Stock3218Vo();
			}
			mStock3218Vo.decode(readerStatic);
			mStockVo.setStock3218Vo(mStock3218Vo);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		readerStatic.close();
	}

	private void parse3214Data(byte[] tmp) {
		if (tmp == null) {
			return;
		}
		PacketReader reader = new PacketReader(tmp);
		// The header string and two shorts are skipped to reach the item count.
		reader.readString();
		reader.readUnsignedShort();
		reader.readUnsignedShort();
		int size = reader.readUnsignedShort();
		ArrayList<Stock3214Vo> list = new ArrayList<Stock3214Vo>();
		for (int i = 0; i < size; i++) {
			Stock3214Vo mNews = new Stock3214Vo();
			mNews.decode(reader);
			list.add(mNews);
		}
		reader.close();
		// The list is replaced whole each time; a count of 0 stores an empty list.
		mStockVo.setStock3214List(list);
		if (Functions.isCDR(mStockVo.getStockExtendedStatus())) {
			mCurrentContainer.updataListView(MinChartListView.CDR_TYPE);
		}
		if(Functions.isHLT_GDR(mStockVo)) {
			mCurrentContainer.updataListView(MinChartListView.GDR_TYPE);
		}
	}

    private void parse2204Data(byte[] data){
        PacketReader reader = new PacketReader(data);
        // 收盘价
        int close = reader.readInt();
        int dataLen = reader.readUnsignedShort();
        // readUnsignedShort never returns a negative value, so this branch cannot return.
        if (dataLen < 0) {
            // 无效数据
            return;
        }
        int[][] sale = new int[dataLen][3];
        for (int i = 0; i < dataLen; i++) {
            sale[i][0] = reader.readInt();// 价格
            sale[i][1] = reader.readInt();// 手数
            // 价格- 收盘价 / 收盘价
            sale[i][2] = PriceFormatter.computePercent(sale[i][0], close);// 涨跌幅
        }
        reader.close();
        mStockVo.setMinFiveRange(sale);// 赋值给mStockVo 为画行情盘口做数据
        // The queue view is refreshed only when the Level-2 limit does not apply.
        if(!StockChartFragment.getLevel2Limit(mStockVo)){
            mCurrentContainer.getMinChartContainer().getDetailSwitchView().updateView(MinChartDetailSwitchView.SwitchType.TRADE_QUEUE_DATA);
        }
    }

	private void parse2939Data(byte[] tmp) {
        if (mStockVo == null) {
            return;
        }
        if (tmp == null) {
            return;
        }
        // An empty reply means no static data; the stock is re-requested if it still has a
        // keyboard self-stock name, or else dropped from browse history.
        if (tmp.length == 0) {
            Activity activity = getActivity();
            View view = activity.getWindow().getDecorView();
            if (activity.isFinishing() || view == null) {
                return;
            }
            if (!TextUtils.isEmpty(AppPreferences.getInstance().getString("keyboard_selfstock_name", mStockVo.getCode()))) {
                requetExternDataAfter2939(true, false, false);
            } else {
                SelfSelectedStockManager.getInstance().removeBrowseStock(mStockVo.getCode());
            }
            return;
        }
        PacketReader reader = new PacketReader(tmp);
        String stockCode = reader.readString();
        String name = reader.readString();
        // Replies for a different stock are dropped so a late reply cannot overwrite the current
        // one.
        if (Functions.isSameStock(stockCode, mStockVo) == false) {// 判断是否为同一个股票
            reader.close();
            return;
        }
        // The read order must match the reply layout: type, decimals, a short, then five ints;
        // later code uses index 0 as type, 1 as decimals, 3 as close, 4 and 5 as limits and 7 as
        // an alternate close.
        int[] data = { reader.readByte(), reader.readByte(),
                reader.readUnsignedShort(), reader.readInt(), reader.readInt(),
                reader.readInt(), reader.readInt(), reader.readInt() };
        mStockVo.setmData2939(data);
        boolean typeChanged = false;
        // 小数位数
        int decimalLen = data[1];
        mStockVo.setmDecimalLen(decimalLen);
        int itsPM = reader.readByte();
        // 单位数量
        int unit = reader.readInt();
        mStockVo.setUnit(unit);
        // 市场扩展标志bit
        int stockEx = reader.readByte();
        // 股票状态stata
        int stockStatus = reader.readUnsignedShort();
        // 涨跌停幅
        String upLimit = Drawer.formatPrice(data[4], decimalLen);
        String downLimit = Drawer.formatPrice(data[5], decimalLen);
        mStockVo.setRiseLimit(upLimit);
        mStockVo.setDownLimit(downLimit);
        mStockVo.setmStockStatus(stockStatus);
        mStockVo.setStockExtendRank(stockEx);
        // AHlv
        int mRatioAH = reader.readInt();
        String mCodeAH = reader.readString();
        mStockVo.setmRatioAH(mRatioAH);
        mStockVo.setmCodeAH(mCodeAH);
        mStockLandTitle.postInvalidate();
        // 明显交易商数量
        int mTraderNumber = reader.readUnsignedShort();
        // 转让类型
        char mTransferType = (char) reader.readByte();
        mStockVo.setmTraderNumber(mTraderNumber);
        mStockVo.setmTransferType(mTransferType);
        long mStockExtendedStatus = reader.readLong();
        mStockVo.setStockExtendedStatus(mStockExtendedStatus);
        // 延迟分钟数
        int upOrDown = reader.readUnsignedShort();
        mStockVo.setDelayMinutes(upOrDown);
        // A type change re-requests dynamic data and rebuilds advert views before the rest of the
        // static data is applied.
        if(data[0] != mStockVo.getType()){
            mStockVo.setType(data[0]);
            typeChanged = true;
            requestDynamicData();
            if (mCurrentContainer != null && mCurrentContainer.getMinChartContainer() != null && mCurrentContainer.getMinChartContainer().getmBottomView() != null) {
                mCurrentContainer.getMinChartContainer().getmBottomView().statisticsAdvertOthersShow();
            }
            if (mCurrentContainer != null && mCurrentContainer.getKChartContainer() != null) {
                mCurrentContainer.getKChartContainer().initAdvertOther();
            }
        }
        // && binds tighter than ||, so ChiNext stocks request dynamic data on every reply, while
        // STAR stocks do so only on the first static request.
        if(firstStaticRequest
                && Functions.isKeChuang(mStockExtendedStatus)
                || Functions.isChuangYeBan(mStockVo)){
            requestDynamicData();
        }
        // Cleared after the check so the STAR condition holds only for the first reply.
        firstStaticRequest = false;
        boolean changable = (itsPM == 1);
        String oldName = mStockVo.getName();
        mStockVo.setName(name);
        SelfSelectedStockManager.getInstance().addBrowseStock(mStockVo.getCode(), name);
        if(TextUtils.isEmpty(oldName)
                && !TextUtils.isEmpty(name) && NameListAdapter != null){
            NameListAdapter.notifyDataSetChanged();
        }
        mStockVo.setLoanable(changable);
        int cp = data[3];
        // For types 7, 8, 17 and 5 a non-zero alternate close in data[7] replaces the normal
        // close.
        if ((data[0] == 7 || data[0] == 8) || (data[0] == 17) || (data[0] == 5)) {
            if (data[7] != 0) {
                cp = data[7];
            }
        }
        // pauseTag is consumed here and reset so it affects only one type reset.
        resetStockType(typeChanged, pauseTag);
        pauseTag = false;
        if(Functions.isCDR(mStockVo.getStockExtendedStatus())
                && !Functions.isKeChuang(mStockVo) && !Functions.isChuangYeBan(mStockVo)){
            mCurrentContainer.getMinChartContainer().getmBottomView().setMinChartListViewStockType(MinChartListView.CDR_TYPE);
            mCurrentContainer.getMinChartContainer().getmBottomView().getmMinChartListViewStub().setVisibility(View.VISIBLE);
        }
        if(Functions.isHLT_GDR(mStockVo)) {
            mCurrentContainer.getMinChartContainer().getmBottomView().setMinChartListViewStockType(MinChartListView.GDR_TYPE);
        }
        mCurrentContainer.updateTitle();
        KChartContainer mKChartContainer =  mCurrentContainer.getKChartContainer();
        if (mKChartContainer != null) {
            mKChartContainer.updateExRightBtnVisibility();
        }
        // Min and max prices are recomputed only when the close actually changes and the minute
        // chart is showing.
        if(mStockVo.getCp() != cp){
            mStockVo.setCp(cp);
            if (mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.MIN_CHART) {
                resetMinMaxPriceAndMinPrice();
                mCurrentContainer.getMinChartContainer().getTreadPriceView().postInvalidate();
            }
        }
        mStockTitle.setNameCode(mStockVo.getName(), mStockVo.getCode());
        mStockTitle.setHasRong(mStockVo.getLoanable());
        // Circuit-breaker stocks show the fuse view and request extra data.
        if (getIsCircuitStatus(mStockVo)) {
            mHkfuseView.setVisibility(View.VISIBLE);
            request2997HkExtraData();
        }
        if (Functions.isFutureStock(mStockVo.getType()))
            MarketConfigManager.getInstance().refreshFutureConfig();
        if (mStockVo.getType() == 0)
            MarketConfigManager.getInstance().refreshIndexConfig();

        requetExternDataAfter2939(false, Functions.isKeChuang(mStockVo.getStockExtendedStatus()), Functions.isChuangYeBan(mStockVo));
        // 2990 data is requested for type 15, or for any stock that is not a Shanghai/Shenzhen
        // index, a fund other than type 10, a Hong Kong stock, or of type 3 or 12.
        if ((mStockVo.getType() == 15)
                || (!(mStockVo.getType() == 0 && Functions.isHsMarket(mStockVo.getCode()))
                && !(Functions.isFundStock(mStockVo.getType()) && mStockVo.getType() != 10)
                && !Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType())
                && mStockVo.getType() != 3 && mStockVo.getType() != 12)) {
            request2990Data();
        }
        request3321();
        reader.close();
    }

    // 按ds每行首列的值,从datas中找出对应行,对齐成与ds同长的数组
    private int[][] complementData(int[][] datas, int[][] ds) {
        // With either input missing, datas is returned unchanged rather than aligned, so the
        // result may differ in length from ds.
        if (datas == null || ds == null)
            return datas;

        // Rows of ds whose first column has no match in datas stay all zeros. The search resumes
        // from the last matched index, so both arrays are expected to be ordered the same way by
        // their first column; a row of datas that appears earlier than the previous match is never
        // found. Row width comes from datas[0], so a non-null but empty datas throws here.
        int[][] temp = new int[ds.length][datas[0].length];
        int start = 0;
        for (int i = 0; i < temp.length; i++) {
            for (int k = start; k < datas.length; k++) {
                if (ds[i][0] == datas[k][0]) {
                    for (int j = 0; j < datas[0].length; j++) {
                        temp[i][j] = datas[k][j];
                    }
                    // Keeping start at k rather than k + 1 lets two consecutive rows of ds with
                    // the same key both copy the same row of datas.
                    start = k;
                    break;
                }
            }
        }
        return temp;
    }

    private void parse2918Data(byte[] bytes) {
        if (!ddeRequestUtil.parseKddxResponse(bytes))
            return;
        KChartContainer kChartContainer = mCurrentContainer.getKChartContainer();
        if (kChartContainer != null) {
            kChartContainer.updateDDEView(KChartDDEView.DDEModel.DDX);
            // Only when the parsed page says more history is pending is the next page requested.
            // Passing false marks a follow-up request rather than a fresh one, so the chain stops
            // once needMoreKddx reports false.
            if (ddeRequestUtil.needMoreKddx()) {
                requestKDDX2918(false);
            }
            // doDSignal runs after each DDX page, including a partial one, so the signal is
            // redrawn against whatever data has arrived so far.
            kChartContainer.doDSignal();
        }
    }

    private void parse2919Data(byte[] bytes) {
        if (!ddeRequestUtil.parseKddyResponse(bytes))
            return;
        KChartContainer kChartContainer = mCurrentContainer.getKChartContainer();
        if (kChartContainer != null) {
            kChartContainer.updateDDEView(KChartDDEView.DDEModel.DDY);
            if (ddeRequestUtil.needMoreKddy()) {
                requestKDDY2919(false);
            }
        }
    }

    private void parse2920Data(byte[] bytes) {
        if (!ddeRequestUtil.parseKddzResponse(bytes))
            return;
        KChartContainer kChartContainer = null;
        if (mCurrentContainer.getKChartContainer() != null) {
            kChartContainer = mCurrentContainer.getKChartContainer();
        }
        if (kChartContainer != null) {
            kChartContainer.updateDDEView(KChartDDEView.DDEModel.DDZ);
            if (ddeRequestUtil.needMoreKddz()) {
                requestKDDZ2920(false);
            }
        }
    }

    private void parse2928Data(byte[] bytes) {
        if (!ddeRequestUtil.parseSuplResponse(bytes))
            return;
        KChartContainer kChartContainer = mCurrentContainer.getKChartContainer();
        if (kChartContainer != null) {
            kChartContainer.updateDDEView(KChartDDEView.DDEModel.SUPL);
            if (ddeRequestUtil.needMoreSupl()) {
                requestKSupl2928(false);
            }
        }
    }

    private void parse3015Data1001Subtype(byte[] bytes) {
        Stock3015Vo1001Subtype stock3015Vo1001Subtype = mStockVo.getStock3015Vo1001Subtype();
        Functions.Log("QCXF", "parse3015Data1001Subtype");
        // The final false selects the K-line form of the 1001 parse; the minute-chart FSDD path
        // passes true into the same parser.
        Stock3015Parser.parse3015Data1001(bytes, stock3015Vo1001Subtype, false);
        KChartContainer kChartContainer = mCurrentContainer.getKChartContainer();
        if (kChartContainer != null) {
            kChartContainer.updateDDEView(KChartDDEView.DDEModel.QCXF);
            if (ddeRequestUtil.needMoreQcxf()) {
                requestQCXF(false);
            }
        }
    }

    private void parse3015Data1001FSDD(byte[] bytes) {
        Stock3015Vo1001Subtype stock3015Vo1001Subtype = mStockVo.getStock3015Vo1001FSDDMinDate();
        Functions.Log("FSDD", "parse3015Data1001Subtype");
        Stock3015Parser.parse3015Data1001(bytes, stock3015Vo1001Subtype, true);
        if (mCurrentContainer.getMinChartContainer() != null) {
            mCurrentContainer.getMinChartContainer().getIndexSwitchView().resetFSDDDataModel();
            // The FSDD model is always reset, but the price view is only redrawn when FSDD is the
            // indicator currently shown.
            if (mCurrentContainer.getMinChartContainer().getIndexSwitchView().getMode() == MinChartIndexSwitchView.IndexModel.FSDD) {
                mCurrentContainer.getMinChartContainer().getTreadPriceView().invalidate();
            }
        }
    }

    private void parse3020Data100(byte[] bytes) {
        Stock3020_100Vo stock3020_100Vo = mStockVo.getStock3020Vo100Subtype();
        Functions.Log("3020", "parse3020Data100");
        Stock3020Parser.parse3020Data100(bytes, stock3020_100Vo);
        MinChartContainer minChartContainer = (mCurrentContainer != null) ? mCurrentContainer.getMinChartContainer() : null;
        MinuteChartChildView bottomView = (minChartContainer != null) ? minChartContainer.getmBottomView() : null;
        if (bottomView != null)
            bottomView.updateDRZJLView();
    }

    private void parse3020Data103(byte[] bytes) {
        Stock3020_103Vo stock3020_102Vo = mStockVo.getStock3020Vo103Subtype();
        Functions.Log("3020", "parse3020Data103");
        Stock3020Parser.parse3020Data103(bytes, stock3020_102Vo);

        if (mCurrentContainer.getMinChartContainer() != null) {
            mCurrentContainer.getMinChartContainer().getIndexSwitchView().resetZLLC_ZLZJDataModel();
        }
    }

    private void parse3020Data101(byte[] bytes) {
        if (!mStockVo.getStock3020Sub101Vo().parse(bytes))
            return;
        KChartContainer kChartContainer = (mCurrentContainer != null) ? mCurrentContainer.getKChartContainer() : null;
        KParamGroup kParamGroup = (kChartContainer != null) ? kChartContainer.getParamGroup() : null;
        if (kParamGroup != null) {
            kParamGroup.resetView(false, IndicatorType.DZJYJD);
            if (ddeRequestUtil.needMoreDzjyjd()) {
                requestDZJYJD3320Sub101(false);
            }
        }
    }

    private void parse3020Data101Min(byte[] bytes) {
        if (!mStockVo.getStockMin3020Sub101Vo().parse(bytes))
            return;
        MinChartContainer minChartContainer = (mCurrentContainer != null) ? mCurrentContainer.getMinChartContainer() : null;
        MinuteChartChildView bottomView = (minChartContainer != null) ? minChartContainer.getmBottomView() : null;
        if (bottomView != null)
            bottomView.upDateDZJRDLineView();
    }

    private void parse3020Data102(byte[] bytes) {
        if (!mStockVo.getStock3020Sub102Vo().parse(bytes))
            return;
        KChartContainer kChartContainer = (mCurrentContainer != null) ? mCurrentContainer.getKChartContainer() : null;
        KParamGroup kParamGroup = (kChartContainer != null) ? kChartContainer.getParamGroup() : null;
        if (kParamGroup != null) {
            kParamGroup.resetView(false, IndicatorType.ZLJME, IndicatorType.ZLLC);
            if (ddeRequestUtil.needMoreZljme()) {
                requestZLJME3320Sub102(false);
            }
        }
    }

    private void parse2940Data(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return;
        }
        PacketReader in = new PacketReader(bytes);
        // Fields are read strictly in wire order, so adding, removing or reordering a read shifts
        // every later field.
        int cctag = in.readByte();
        mStockVo.setCCTag(cctag);
        mStockVo.setZxj(in.readInt());
        mStockVo.setmOp((in.readInt()));
        int detail2940Up = in.readInt();
        // A zero up or down count is treated as absent and leaves the previous value in place
        // rather than clearing it.
        if (detail2940Up != 0) {
            mStockVo.setmUp(detail2940Up);
        }
        int detail2940Dp = in.readInt();
        if (detail2940Dp != 0) {
            mStockVo.setmDp(detail2940Dp);
        }
        int detail2940Vol = in.readInt();
        mStockVo.setmVol(Drawer.parseLong(detail2940Vol));
        int detail2940TotalAmout = in.readInt();
        mStockVo.setmTotalAmount(Drawer.parseLong(detail2940TotalAmout));
        mStockVo.setmNpVol(Drawer.parseLong(in.readInt()));
        mStockVo.setmXsVol(in.readInt());
        int detail2940Jj = in.readInt();
        mStockVo.setmJj(detail2940Jj);
        // The three extra fields exist only when cctag is 1; reading them for other tags would
        // consume the level count and order book that follow.
        if (cctag == 1) {
            mStockVo.setmJs(in.readInt());
            mStockVo.setmCc(in.readInt());
            mStockVo.setmZc(in.readInt());
        }

        mStockVo.setmLb(in.readUnsignedShort());
        int iMaxIndex = in.readUnsignedShort();
        // Each level is a pair of ints: price, then volume. The flat array holds them
        // interleaved, so 5 buy plus 5 sell levels give 20 entries. The 2D form adds a third
        // column with the price colour against the previous close.
        int[] buysellTemp = new int[iMaxIndex * 2];
        int[][] buysellTemp2d = new int[iMaxIndex][3];
        for (int i = 0; i < iMaxIndex; i++) {
            buysellTemp[2 * i] = in.readInt();
            buysellTemp[2 * i + 1] = in.readInt();

            buysellTemp2d[i][0] = buysellTemp[2 * i];
            buysellTemp2d[i][1] = buysellTemp[2 * i + 1];
            buysellTemp2d[i][2] = Drawer.getColor(buysellTemp2d[i][0], mStockVo.getCp());
        }
        mStockVo.set2940DealsData(buysellTemp, 2940);

        // 分时图下收到10档数据时更新五档盘口
        if(mCurrentContainer != null) {
            // Only a full ten-level book (five buy plus five sell) updates the five-level panel,
            // and only while the minute chart is shown.
            if(mCurrentContainer != null && mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.MIN_CHART && buysellTemp2d.length == 10) {
                mStockVo.setMinFiveRange(buysellTemp2d);
            }
        }

        mStockVo.resetDetailData(mStockVo.getType());// 重置下详情页数据

        // From here on mCurrentContainer and its minute chart container are dereferenced without a
        // null check, so this parser assumes the chart container is already built.
        mCurrentContainer.updateTitle();
        mStockLandTitle.postInvalidate();
        mCurrentContainer.getMinChartContainer().updataMiddleValue();
        if (mCurrentContainer.getFiveDayChartLayout() != null) {
            mCurrentContainer.getFiveDayChartLayout().updataMiddleValue();
        }
        mCurrentContainer.getmDetailView().postInvalidate();
        mCurrentContainer.getmPriceView().postInvalidate();
        notifyStockUpdate();
        mStockTitle.updateView();
        updateMinuteDetailInfoPopupValue();
        mCurrentContainer.getMinChartContainer().getDetailSwitchView().updateView(MinChartDetailSwitchView.SwitchType.STOCK_DETAIL_DATA_ONE);
        in.close();
    }

    private void parse2942Data(byte[] bytes, Response2 response) {
        if (bytes != null && bytes.length > 0) {
            ResponsePacket mResponsePacket = (ResponsePacket) response;
            // The reply flags that it carries the trading sections before its points.
            boolean withSections = mResponsePacket.isFlagSet();
            parse2942Data(bytes, withSections);
        }
    }

    private void parse2958Data(byte[] bytes) {
        PacketReader in = new PacketReader(bytes);
        int count = in.readUnsignedShort();
        int[] exRightsTime = new int[count];
        int[] exRightsMulti = new int[count];
        int[] exRightsAdd = new int[count];
        for (int i = 0; i < count; i++) {
            // Each record is a short date followed by two signed ints, the multiplier and the
            // addend, so the count taken from the header fixes how many bytes are read.
            exRightsTime[i] = in.readShort();
            exRightsMulti[i] = in.readInt();
            exRightsAdd[i] = in.readInt();
        }
        mStockVo.setExRightsTime(exRightsTime);
        mStockVo.setExRightsMulti(exRightsMulti);
        mStockVo.setExRightsAdd(exRightsAdd);
        // Ex-rights adjustment runs once per request; the flag is cleared so repeated 2958 replies
        // do not reapply it.
        if (mStockVo.needExRight()) {
            doExright();
            if (mCurrentContainer.getKChartContainer() != null) {
                mCurrentContainer.getKChartContainer().updateCurrentIndexData();
                mCurrentContainer.getKChartContainer().updateView(false);
            }
            mStockVo.setNeedExRight(false);
        }
    }

    private void parse3014Data(byte[] bytes) {
        Functions.Log("DebugSelfIndex", "parse3014Data");
        if (bytes == null) {
            return;
        }
        PacketReader in = new PacketReader(bytes);
        in.readInt();
        int dataType = in.readUnsignedShort();
        in.readUnsignedShort();
        int minDataHeader = in.readShort();
        in.readShort();
        // 16385, 20481 and 24577 all carry quote data. Only 24577 passes false for the last
        // argument of parseHQ.
        if (dataType == 16385 || dataType == 20481 || dataType == 24577) {
            SelfIndexParseUtil.parseHQ(in, mStockVo, dataType != 24577);
            mCurrentContainer.updateTitle();
            mStockLandTitle.postInvalidate();
            mCurrentContainer.getMinChartContainer().updataMiddleValue();
            if (mCurrentContainer.getFiveDayChartLayout() != null) {
                mCurrentContainer.getFiveDayChartLayout().updataMiddleValue();
            }
            mCurrentContainer.getmDetailView().postInvalidate();
            mCurrentContainer.getmPriceView().postInvalidate();
            notifyStockUpdate();
            mStockTitle.updateView();
            updateMinuteDetailInfoPopupValue();
            mCurrentContainer.getMinChartContainer().getDetailSwitchView().updateView(MinChartDetailSwitchView.SwitchType.STOCK_DETAIL_DATA_ONE);
            Functions.Log("DebugSelfIndex", "receive hq");
        } else if (dataType == 16386 || dataType == 20482) {
            SelfIndexParseUtil.parseMinData(in, minDataHeader, mStockVo);
            resetMinMaxPriceAndMinPrice();
            mCurrentContainer.getMinChartContainer().getTreadPriceView().postInvalidate();
            refreshStockChartPager.onRefreshComplete();
            if (mFmtStatus != ResumeStopState.STOP) {
                // The next minute-data poll is scheduled only while the fragment is not stopped.
                // The refresh interval is in seconds, so 5 gives a 5000 ms delay.
                mRequestHandler.sendEmptyMessageDelayed(MSG_SELF_INDEX_MIN, ConfigController.getInstance().getRefreshSeconds() * 1000);
            }
            Functions.Log("DebugSelfIndex", "receive min");
        } else if (dataType == 16387) {
            SelfIndexParseUtil.parseKData(in, mStockVo, mCurrentContainer);
            if (mCurrentContainer.getKChartContainer() != null) {
                mCurrentContainer.getKChartContainer().checkKLineOffset();
                // When fewer than 50 bars lie before the current view, older K data is fetched. A
                // positive offset passes false and a zero offset passes true.
                if (mStockVo.getKLineOffset() < 50) {
                    mStockVo.setContinueRequest(true);
                    if (mStockVo.getKLineOffset() > 0) {
                        requestPastKData(false);
                    } else {
                        requestPastKData(true);
                    }
                }
                mCurrentContainer.getKChartContainer().updateCurrentIndexData();
                mCurrentContainer.getKChartContainer().updateView(false);
            }
            refreshStockChartPager.onRefreshComplete();
            if (mFmtStatus != ResumeStopState.STOP) {
                mRequestHandler.sendEmptyMessageDelayed(MSG_SELF_INDEX_KLINE, ConfigController.getInstance().getRefreshSeconds() * 1000);
            }
            Functions.Log("DebugSelfIndex", "receive k");
        }
        in.close();
    }

    private void parse2933Data(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        PacketReader in = new PacketReader(bytes);
        int count = in.readUnsignedShort();
        int[][] tags = new int[count][3];
        int[][] values = new int[count][5];
        for (int i = 0; i < count; i++) {
            int flags = in.readInt();
            // The low three bits of the flag word become separate 0/1 tags per entry; higher bits
            // are ignored.
            tags[i][0] = (flags & 1) != 0 ? 1 : 0;
            tags[i][1] = (flags & 2) != 0 ? 1 : 0;
            tags[i][2] = (flags & 4) != 0 ? 1 : 0;
            values[i][0] = in.readShort();
            values[i][1] = in.readShort();
            values[i][2] = in.readShort();
            values[i][3] = in.readShort();
            values[i][4] = in.readInt();
        }
        in.close();
        int[][] bsTag = mStockVo.getBsTag();
        int[][] bs = mStockVo.getBs();
        // The first page replaces nothing and is stored as is. A later page is stored only when
        // isAddData is set; otherwise the new arrays are discarded and the old ones are written
        // back.
        if (bsTag == null) {
            bsTag = tags;
            bs = values;
        } else if (isAddData) {
            // 新数据在前,原有数据接在后面
            int oldTagLength = bsTag.length;
            int[][] mergedTag = new int[tags.length + oldTagLength][3];
            System.arraycopy(tags, 0, mergedTag, 0, tags.length);
            System.arraycopy(bsTag, 0, mergedTag, tags.length, oldTagLength);
            int oldBsLength = bs.length;
            int[][] mergedBs = new int[values.length + oldBsLength][5];
            System.arraycopy(values, 0, mergedBs, 0, values.length);
            System.arraycopy(bs, 0, mergedBs, values.length, oldBsLength);
            bsTag = mergedTag;
            bs = mergedBs;
        }
        mStockVo.setBs(bs);
        mStockVo.setBsTag(bsTag);
        // While more K history is still being requested, the redraw is deferred until the chain
        // ends.
        if (!mStockVo.getCountinueRequest() && mCurrentContainer.getKChartContainer() != null) {
            mCurrentContainer.getKChartContainer().updateKLineView();
        }
    }

    private void doExright() {
        int[] exRightsTime = mStockVo.getExRightsTime();
        int[][] mData = mStockVo.getKData();
        int mMaxLen = mStockVo.getKNowDay();
        if (exRightsTime == null || exRightsTime.length == 0) {
            return;
        }
        if (mData == null || mData.length <= 0) {
            return;
        }
        // Marking is skipped when there is no K chart or the K-line period value is 5 or less.
        if (mCurrentContainer.getKChartContainer() == null || mCurrentContainer.getKChartContainer().getKLinePeriodValue() <= 5) {
            return;
        }
        int[] exRightsId = new int[mData.length];
        int size = mData.length;
        for (int i = 0; i < size; i++) {
            int date = mData[i][0];
            for (int j = 0; j < exRightsTime.length; j++) {
                // Only ex-rights dates not later than the current day are matched. A bar whose
                // date equals one of them is marked 1, and every other bar stays 0.
                if (mMaxLen >= exRightsTime[j]) {
                    if (date == exRightsTime[j]) {
                        exRightsId[i] = 1;
                    }
                }
            }
        }
        mStockVo.setExRightsId(exRightsId);
    }

    /**
     * Parses a K-line reply. A new first day earlier than the held first day means older history
     * to prepend; otherwise it is a refresh that replaces the tail. Replies for a stock other than
     * the current one are ignored.
     */
    private void parse2944Data(ProtocolPacket request, byte[] data) {
        String requestStrCode = requestCodeMap.get(request);
        // The request map is weak-keyed, so a missing code skips this check and the reply is still
        // parsed.
        if (requestStrCode != null && !Functions.isSameStock(requestStrCode, mStockVo)) {
            Functions.Log("TestKData", "this is not current stock request");
            return;
        }
        PacketReader reader = new PacketReader(data);
        int indicator = reader.readUnsignedByte();
        int count = reader.readUnsignedShort();
        // Reset on every reply so a stale value from an earlier page cannot choose the merge
        // branch.
        isAddData = false;
        if (count > 0) {
            int[][] tempKData = mStockVo.getKData();
            long[] tempKVolData = mStockVo.getKVolData();
            long[] tempKAmountData = mStockVo.getKAmountData();
            int[][] tempPrototypeKData = mStockVo.getPrototypeKData();
            long[] tempPrototypeKVolData = mStockVo.getPrototypeKVolData();
            // Each row holds day, four price fields, volume, amount and an optional indicator
            // value in slot 7, which is read only when the flag is 1.
            int[][] newKData = new int[count][8];
            long[] newKVolData = new long[count];
            long[] newKAmountData = new long[count];
            for (int i = 0; i < count; i++) {
                newKData[i][0] = reader.readInt();
                if (i == 0 && tempKData != null) {
                    // A first day earlier than the oldest held bar means this page is older
                    // history.
                    isAddData = newKData[i][0] < tempKData[0][0];
                }
                if (i == 0 && (isAddData || tempKData == null)) {
                    mStockVo.setKIndexDay(newKData[i][0]);
                }
                if (tempKData == null && i == count - 1) {
                    mStockVo.setKNowDay(newKData[i][0]);
                }
                newKData[i][1] = reader.readInt();
                newKData[i][2] = reader.readInt();
                newKData[i][3] = reader.readInt();
                newKData[i][4] = reader.readInt();
                newKVolData[i] = Drawer.parseLong(reader.readInt());
                // Example: volume 1,234,567 is stored as 123 in the row, while the full value
                // stays in the long array.
                newKData[i][5] = (int) (newKVolData[i] / 10000);
                newKAmountData[i] = Drawer.parseLong(reader.readInt());
                // Example: amount 5,000,099 is stored as 50,000 in the row.
                newKData[i][6] = (int) (newKAmountData[i] / 100);
                if (indicator == 1) {
                    newKData[i][7] = reader.readInt();
                }
            }
            reader.close();
            int[][] finalKDate = null;
            if (tempKData == null) {
                //第一次请求K线;
                mStockVo.setPeriod(mCurrentContainer.getKChartContainer() != null ? mCurrentContainer.getKChartContainer().getKLinePeriod() : KChartMiddleLayout.KLinePeriodType.PERIOD_DAY);
                mStockVo.setKData(newKData);
                mStockVo.setKVolData(newKVolData);
                mStockVo.setKAmountData(newKAmountData);
                mStockVo.setPrototypeKData(newKData);
                mStockVo.setPrototypeKVolData(newKVolData);
                finalKDate = newKData;
                if (newKData != null && newKData.length > 0
                        && mCurrentContainer.getKChartContainer() != null) {
                    // First load scrolls to the newest bars. Example: 150 bars with a 60-bar
                    // window gives offset 90; fewer bars than the window gives 0.
                    int kOffset = Math.max(0, newKData.length - mCurrentContainer.getKChartContainer().getKLineSize());
                    mCurrentContainer.getKChartContainer().setKLineOffset(kOffset);
                }
            } else {
                // Tail refresh: the first new bar is no earlier than the oldest held bar, so the
                // reply is spliced onto the end of the held series.
                if (tempKData != null && !isAddData) {
                    //判断传过来的数据是不是最后一个界面的数据
                    int lastDay = newKData[0][0];
                    //原始数据长度
                    int kLengthOld = tempKData.length;
                    int lastIndex = tempKData.length;
                    // Search backward for the held bar with the same day as the first new bar;
                    // that bar and everything after it is replaced. If none matches, lastIndex
                    // stays at the old length and the new bars are appended whole.
                    for (int i = tempKData.length - 1; i >= 0; i--) {
                        if (tempKData[i][0] == lastDay) {
                            lastIndex = i;
                            break;
                        }
                    }
                    // Example: 300 held bars, match found at index 298, 5 new bars gives 298 + 5 =
                    // 303 bars.
                    int newLength = lastIndex + count;
                    // A reply that would leave fewer bars than are already held is dropped, so a
                    // short or stale reply never truncates the series.
                    if (newLength < kLengthOld) {
                        return;
                    }
                    int[][] exrightKData = new int[newLength][];//合并后的K线数据
                    System.arraycopy(tempKData, 0, exrightKData, 0, lastIndex);//保留lastIndex之前的旧数据
                    System.arraycopy(newKData, 0, exrightKData, lastIndex, count);//从lastIndex处接上新数据

                    long[] exKVolData = new long[newLength];
                    System.arraycopy(tempKVolData, 0, exKVolData, 0, lastIndex);
                    System.arraycopy(newKVolData, 0, exKVolData, lastIndex, count);

                    long[] exKAmountData = new long[newLength];
                    System.arraycopy(tempKAmountData, 0, exKAmountData, 0, lastIndex);
                    System.arraycopy(newKAmountData, 0, exKAmountData, lastIndex, count);

                    int[][] exPrototypeKData = new int[newLength][];
                    System.arraycopy(tempPrototypeKData, 0, exPrototypeKData, 0, lastIndex);
                    System.arraycopy(newKData, 0, exPrototypeKData, lastIndex, count);

                    long[] exPrototypeKVolData = new long[newLength];
                    System.arraycopy(tempPrototypeKVolData, 0, exPrototypeKVolData, 0, lastIndex);
                    System.arraycopy(newKVolData, 0, exPrototypeKVolData, lastIndex, count);

                    mStockVo.setPeriod(mCurrentContainer.getKChartContainer().getKLinePeriod());
                    mStockVo.setKData(exrightKData);//设置全部K线数据
                    mStockVo.setKVolData(exKVolData);
                    mStockVo.setKAmountData(exKAmountData);
                    mStockVo.setPrototypeKData(exPrototypeKData);
                    mStockVo.setPrototypeKVolData(exPrototypeKVolData);
                    finalKDate = exrightKData;

                    if (mCurrentContainer.getKChartContainer() != null
                            && finalKDate.length > kLengthOld) {
                            // The offset is moved forward only when the visible window already
                            // reaches the old last bar, so a user scrolled back into history keeps
                            // the same view.
                            if (mCurrentContainer.getKChartContainer().getKLineSize() + mStockVo.getKLineOffset() >= kLengthOld) {
                            int maxKLineOffset = Math.max(0, finalKDate.length - mCurrentContainer.getKChartContainer().getKLineSize());
                            // Example: offset 240, old length 300, new length 303 gives 243,
                            // capped at new length minus the window size.
                            int curKLineOffset = mStockVo.getKLineOffset() +
                                    finalKDate.length - kLengthOld;
                            curKLineOffset = Math.min(curKLineOffset, maxKLineOffset);
                            mCurrentContainer.getKChartContainer().setKLineOffset(curKLineOffset);
                        }
                    }
                } else {
                    // Older history: the new bars come before all held bars, so every held index
                    // moves forward by count.
                    int kLengthOld = tempKData.length;
                    int newLength = kLengthOld + count;

                    int[][] exrightKData = new int[newLength][];//合并后的K线数据
                    System.arraycopy(newKData, 0, exrightKData, 0, count);//新数据插在旧数据前面
                    System.arraycopy(tempKData, 0, exrightKData, count, kLengthOld);

                    long[] exKVolData = new long[newLength];
                    System.arraycopy(newKVolData, 0, exKVolData, 0, count);
                    System.arraycopy(tempKVolData, 0, exKVolData, count, kLengthOld);

                    long[] exKAmountData = new long[newLength];
                    System.arraycopy(newKAmountData, 0, exKAmountData, 0, count);
                    System.arraycopy(tempKAmountData, 0, exKAmountData, count, kLengthOld);

                    // The prototype arrays use their own length rather than kLengthOld, so they
                    // stay correct even if they differ in length from the K data.
                    int oldPrototypeKDLength = tempPrototypeKData.length;
                    int newPrototypeKLength = oldPrototypeKDLength + count;
                    int[][] exPrototypeKData = new int[newPrototypeKLength][];
                    System.arraycopy(newKData, 0, exPrototypeKData, 0, count);
                    System.arraycopy(tempPrototypeKData, 0, exPrototypeKData, count, oldPrototypeKDLength);

                    long[] exPrototypeKVolData = new long[newPrototypeKLength];
                    System.arraycopy(newKVolData, 0, exPrototypeKVolData, 0, count);
                    System.arraycopy(tempPrototypeKVolData, 0, exPrototypeKVolData, count, oldPrototypeKDLength);

                    mStockVo.setPeriod(mCurrentContainer.getKChartContainer().getKLinePeriod());
                    mStockVo.setKData(exrightKData);
                    mStockVo.setKVolData(exKVolData);
                    mStockVo.setKAmountData(exKAmountData);
                    mStockVo.setPrototypeKData(exPrototypeKData);
                    mStockVo.setPrototypeKVolData(exPrototypeKVolData);
                    finalKDate = exrightKData;

                    if (mCurrentContainer.getKChartContainer() != null) {

                        int maxKLineOffset = Math.max(0, finalKDate.length - mCurrentContainer.getKChartContainer().getKLineSize());
                        // Moving the offset forward by count keeps the same bars on screen after
                        // the prepend.
                        int curKLineOffset = mStockVo.getKLineOffset() + count;
                        //原有数据不足一屏
                        if (mStockVo.getKLineOffset() == 0
                                && kLengthOld < mCurrentContainer
                                .getKChartContainer().getKLineSize())
                        {
                            curKLineOffset = maxKLineOffset;
                        }
                        else
                        {
                            curKLineOffset = Math.min(curKLineOffset, maxKLineOffset);
                        }
                        mCurrentContainer.getKChartContainer()
                                .setKLineOffset(curKLineOffset);
                    }
                }
            }
            if (mCurrentContainer.getKChartContainer() != null) {
                if (mCurrentContainer.getKChartContainer().getKLinePeriod().getValue() >= KChartMiddleLayout.KLinePeriodType.PERIOD_DAY.getValue() &&
                        AppSettings.getInstance().isKDDEnabled() &&
                        Functions.isHsAStock(mStockVo.getType(), mStockVo.getMarketType())) {
                    int currIndex = mCurrentContainer.getKChartContainer().getScreenIndex();
                    int offset = mStockVo.getKLineOffset();
                    int kIndex = -1;
                    int[][] kData = mStockVo.getKData();
                    // kIndex stays -1 when no bar is selected or there is no data, so the cost
                    // request below then fires only in landscape.
                    if (currIndex != -1 && kData.length > 0) {
                        kIndex = currIndex + offset;
                    }
                    if (mOrientation == Configuration.ORIENTATION_LANDSCAPE
                            || kIndex == kData.length - 1) {
                        // The cost request sends the newest bar's day, and only when the ex-rights
                        // mode value is 0.
                        if (StockVo.getExRights() == 0) {
                            int kTime = finalKDate[finalKDate.length - 1][0];
                            requestStockCost(kTime, 1, 0, StockChartContainer.ChartType.KLINE_CHART);
                        }
                    }
                }
                KChartMiddleLayout.KLinePeriodType period = mCurrentContainer.getKChartContainer().getKLinePeriod();
                // Indicator types are sorted first so that the DDE requests go out in a fixed
                // order.
                List<IndicatorType> array = IndicatorUtils.sortIndicatorArray(IndicatorType.values());
                for (IndicatorType type : array) {
                    KChartDDEView.DDEModel DDEModel = type.getDDEModel();
                    if (DDEModel != null &&
                            KChartUtil.supportDDEModel(period, DDEModel) &&
                            ddeRequestUtil.isIndicatorReady(type, mStockVo, period)) {
                        // isInsertLast is false when the requester still needs more data for this
                        // indicator.
                        requestDDEData(type, !ddeRequestUtil.needRequestMore(type));
                    }
                }
                int kPeriod = mCurrentContainer.getKChartContainer().getKLinePeriodValue();
                // Periods with value 7, 8 or 9 run ex-rights handling again on the merged data.
                if (kPeriod == 7 || kPeriod == 8 || kPeriod == 9) {
                    doExright();
                }
                //K线已经到底重新申请一次
                mCurrentContainer.getKChartContainer().checkKLineOffset();
                // A full page of 150 bars while within 50 bars of the oldest shown bar means more
                // history may exist, so another page is requested. Otherwise paging stops and the
                // chart is redrawn.
                if (mStockVo.getKLineOffset() < 50 && count == 150) {
                    mStockVo.setContinueRequest(true);
                    if (mStockVo.getKLineOffset() > 0) {
                        requestPastKData(false);
                    } else {
                        requestPastKData(true);
                    }
                    mCurrentContainer.getKChartContainer().updateCurrentIndexData();
                } else {
                    mStockVo.setContinueRequest(false);
                    mCurrentContainer.getKChartContainer().updateCurrentIndexData();
                    mCurrentContainer.getKChartContainer().updateView(false);
                }
            }
        } else {
            // When count is 0 the reader is only closed and the held data is left unchanged.
            reader.close();
        }
    }

    /**
     * 지표 데이터 요청
     */
    private void requestDDEData(@NonNull IndicatorType indicatorType, boolean isInsertLast) {
        switch (indicatorType) {
            case DDX:
                requestKDDX2918(isInsertLast);
                break;
            case DDY:
                requestKDDY2919(isInsertLast);
                break;
            case DDZ:
                requestKDDZ2920(isInsertLast);
                break;
            case SUPL:
                requestKSupl2928(isInsertLast);
                break;
            case QCXF:
                requestQCXF(isInsertLast);
                break;
            case DZJYJD:
                requestDZJYJD3320Sub101(isInsertLast);
                break;
            case ZLJME:
            case ZLLC:
                //이 두 지표를 하나의 데이터로 공유해야 한다.
                requestZLJME3320Sub102(isInsertLast);
                break;
        }
    }

    public void insertDDEParam(@NonNull IndicatorType DDEModel) {
        requestDDEData(DDEModel, true);
    }


    /**
     * 新闻资讯数
     * <p>[读取出来的资讯数从服务器上]</p>
     */
    private void parse2957Data(byte[] response) {
        if (response != null && response.length > 0) {
            PacketReader reader = new PacketReader(response);
            int newsLength = reader.readInt();
            if (newsLength > 0) {
                getCurrentContainer().showNewsRedDot(newsLength);
            }
            reader.close();
        }

    }


    /**
     * Fills the minute DDX series. On reset, the old values are cleared and the new ones are
     * written from index 0; otherwise they are written at the stock's minute offset. An overflow
     * beyond the held array is caught and the update is dropped.
     */
    private void parse2922Data(byte[] response, boolean isReset) {
        PacketReader reader = new PacketReader(response);
        int count = reader.readUnsignedShort();
        int[] DDX = new int[count];
        for (int i = 0; i < DDX.length; i++) {
            DDX[i] = reader.readShort();
        }
        reader.close();
        int tmpLen = DDX.length;
        int[] newDDX = mStockVo.getMinDDX();
        if (tmpLen > 0) {
            try {
                if (isReset) {
                    Arrays.fill(newDDX, 0);
                    System.arraycopy(DDX, 0, newDDX, 0, tmpLen);
                } else {
                    System.arraycopy(DDX, 0, newDDX, mStockVo.getMinOffset(), tmpLen);
                }
                mStockVo.setMinDDX(newDDX);
                mCurrentContainer.getMinChartContainer().getIndexSwitchView().resetDDXDataModel();
            } catch (Exception e) {

            }
        }
    }

    /**
     * The same scheme as the DDX parse, but the values are read as unsigned shorts and only
     * index-out-of-bounds errors are caught.
     */
    private void parse2923Data(byte[] response, boolean isReset) {
        PacketReader reader = new PacketReader(response);
        int count = reader.readUnsignedShort();
        int[] DealChaLiang = new int[count];
        for (int i = 0; i < DealChaLiang.length; i++) {
            DealChaLiang[i] = reader.readUnsignedShort();
        }
        reader.close();
        int tmpLen = DealChaLiang.length;
        int[] newDealChaLiang = mStockVo.getMinDealChaLiang();
        if (tmpLen > 0) {
            try {
                if (isReset) {
                    Arrays.fill(newDealChaLiang, 0);
                    System.arraycopy(DealChaLiang, 0, newDealChaLiang, 0, tmpLen);
                } else {
                    System.arraycopy(DealChaLiang, 0, newDealChaLiang, mStockVo.getMinOffset(), tmpLen);
                }
                mStockVo.setMinDealChaLiang(newDealChaLiang);
                mCurrentContainer.getMinChartContainer().getIndexSwitchView().resetDealChaLiangDataModel();
            } catch (ArrayIndexOutOfBoundsException e) {
            }
        }
    }

    /**
     * Buy/sell volume pairs. On reset, every row becomes {0, 1}, not {0, 0}. The copy length is
     * clamped to the room left after dstPos, so excess values are dropped instead of thrown.
     */
    private void parse2924Data(byte[] response, boolean isReset) {
        PacketReader reader = new PacketReader(response);
        int count = reader.readUnsignedShort();
        int[][] BSVol = new int[count][2];
        for (int i = 0; i < BSVol.length; i++) {
            int b = reader.readInt();
            int s = reader.readInt();
            BSVol[i][0] = b;
            BSVol[i][1] = s;
        }
        reader.close();
        int tmpLen = BSVol.length;
        int[][] newBSVol = mStockVo.getMinBSVol();
        if (tmpLen > 0) {
            try {
                int dstPos = 0;
                if (isReset) {
                    for (int i = 0; i < newBSVol.length; i++) {
                        newBSVol[i][0] = 0;
                        newBSVol[i][1] = 1;
                    }
                } else {
                    dstPos = mStockVo.getMinOffset();
                }
                System.arraycopy(BSVol, 0, newBSVol, dstPos, Math.min(BSVol.length - 0, newBSVol.length - dstPos));
                mStockVo.setMinBSVol(newBSVol);
                mCurrentContainer.getMinChartContainer().getIndexSwitchView().resetBSVolDataModel();
            } catch (ArrayIndexOutOfBoundsException e) {
            }
        }
    }

    /**
     * Reference prices for the chart. A timestamp of 0 or 1 that is lower than the stored index
     * clears the map and returns, so points from an older sequence are not mixed in.
     */
    private void parse3212Data(byte[] response) {
        try {
            PacketReader reader = new PacketReader(response);
            int timeStamp = reader.readUnsignedShort();
            Map<Integer, Integer> oldSanbanPriceMap = mStockVo.getSanBanReferencesPriceMap();
            if ((timeStamp == 0 || timeStamp == 1) &&
                    mStockVo.getSanBanIndex() > timeStamp) {
                reader.close();
                oldSanbanPriceMap.clear();
                return;
            }
            int count = reader.readUnsignedShort();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    int time = reader.readInt();
                    int price = reader.readInt();
                    // Keys drop the last two digits of the time, so multiple entries that share a
                    // key overwrite one another, and the last one wins.
                    oldSanbanPriceMap.put(time / 100, price);
                }
            }
            mStockVo.setSanBanIndex(timeStamp);
            mStockVo.setSanBanReferencesPriceMap(oldSanbanPriceMap);
            // The price range is recomputed before the redraw, so the new reference prices fit
            // inside the drawn scale.
            resetMinMaxPriceAndMinPrice();
            mCurrentContainer.getMinChartContainer().getTreadPriceView().postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private void parse2942Data(byte[] buffer, boolean isMoreMin) {
		try {
			PacketReader packetReader = new PacketReader(buffer);
			int type = packetReader.readByte();
			packetReader.readByte();
			packetReader.readByte();
			int minIndex = packetReader.readShort();// 分时更新位置
			// A position of 0 or 1 lower than the stored one means a new session has started;
			// stored points are cleared and the view reset, and this packet's points are dropped.
			if (minIndex == 0 || minIndex == 1) {
				if (mStockVo.getMinIndex() > minIndex) {
					mStockVo.cleanMinData();
					mCurrentContainer.getMinChartContainer().resetView();
					packetReader.close();
					return;
				}
			}
			mStockVo.setMinIndex(minIndex);

			int newPoint = packetReader.readShort();// 新增点数
			int minTotalPoint = mStockVo.getMinTotalPoint();
			int[][] minData = mStockVo.getMinData();
			int minLength = mStockVo.getMinLength();
			long[] minTradeVolum = mStockVo.getMinTradeVolum();
			int[] minTime = mStockVo.getMinTime();
			int cp = mStockVo.getCp();
			int minOffset = mStockVo.getMinOffset();
			int endTime = 931;
			if (isMoreMin) {
				int interval = packetReader.readByte();// 分析周期
				int timeIntervalCount = packetReader.readShort();// 时间区间个数
				int fPointTime = 0;
				int firstOpen = 0;
				int latestColse = 0;
				for (int i = 0; i < timeIntervalCount; i++) {
					int STime = packetReader.readShort();// 开始时间
					if (i == 0)
						firstOpen = STime;
					int ETime = packetReader.readShort();// 结束时间
					if (i == timeIntervalCount - 1)
						latestColse = ETime;
					int sHour = getHour(STime);
					int eHour = getHour(ETime);
					int sMin = getMin(STime);
					int eMin = getMin(ETime);
					int fenXiProd = 0;
					if (sHour <= eHour) {
						fenXiProd = (eHour - sHour) * 60 + (eMin - sMin);
					} else {
						// An interval whose end hour is below its start hour crosses midnight.
						// Example: 2100 to 0230 gives 1440 - 1260 + 150 = 330 minutes.
						fenXiProd = 24 * 60 - (sHour * 60 + sMin) + (eHour * 60 + eMin);
					}
					fenXiProd = fenXiProd / interval;
					fPointTime += fenXiProd;
				}
				mStockVo.setMinFirstOpen(firstOpen);
				mStockVo.setLatestColse(latestColse);
				// A sum of zero (no intervals, or all shorter than one interval) falls back to 240
				// slots; the extra slot holds the closing point. Example: 0930-1130 and 1300-1500
				// at interval 1 give 120 + 120 = 240 slots, so 241.
				minTotalPoint = fPointTime <= 0 ? 240 + 1 : fPointTime + 1;
				// The new point count is clamped to the slot count so the copy below cannot run
				// past the end of minData.
				if (newPoint > minTotalPoint) {
					newPoint = minTotalPoint;
				}
				// The arrays are only reallocated when the slot count changes; this drops the
				// stored points while minLength keeps its old value.
				if (minData == null || minData.length != minTotalPoint) {
					minData = new int[minTotalPoint][];
					minTradeVolum = new long[minTotalPoint];
					minTime = new int[minTotalPoint];
				}
			}

			long[] newTradeVolunm = new long[newPoint];
			int[][] points = new int[newPoint][];
			int size = newPoint;

			// 构建新增的点
			if (type == 1) {
				for (int i = 0; i < size; i++) {
					points[i] = new int[5];
				}
			} else {
				for (int i = 0; i < size; i++) {
					points[i] = new int[4];
				}
			}
			for (int i = 0; i < points.length; i++) {
				int time = packetReader.readInt();
				points[i][0] = time;
				points[i][1] = packetReader.readInt();
				// On the wire the third int is volume and the fourth is average price, so they go
				// to slots 3 and 2. Slot 3 holds cumulative volume until it is turned into
				// per-minute volume below.
				points[i][3] = packetReader.readInt();
				points[i][2] = packetReader.readInt();
				newTradeVolunm[i] = Drawer.parseLong(points[i][3]);
				if (type == 1) {
					points[i][4] = packetReader.readInt();
				}
				if (i == points.length - 1) {
					endTime = time;
				}
			}
			if (points.length > 0) {// 合并数据
				if (minLength != 0) { // 已有数据
					int nowBeginTime = points[0][0];
					// The search runs backwards, so the newest stored point with the same time as
					// the packet's first point is overwritten; with no match the packet is
					// appended after the stored points.
					minOffset = minLength;// 未找到相同时间时追加到末尾
					for (int i = minLength - 1; i >= 0; i--) {
						if (minData[i][0] == nowBeginTime) {// 新增包的首个点时间等于已有点的时间
							minOffset = i;
							break;
						}
					}
					// Points are stored as cumulative volume, so the new length ends where the
					// copied block ends, even if stored points were beyond it. Example: 50 stored,
					// match at 48, 3 new points give length 51.
					size = points.length + minOffset;
					System.arraycopy(points, 0, minData, minOffset, points.length);
					System.arraycopy(newTradeVolunm, 0, minTradeVolum, minOffset,
							points.length);
					minLength = size;
				} else {
					size = points.length;
					System.arraycopy(points, 0, minData, 0, points.length);
					System.arraycopy(newTradeVolunm, 0, minTradeVolum, 0, newTradeVolunm.length);
					minLength = size;
				}

				try {
					if (minData[0][1] == 0) {// 现价为0时,用cp补齐
						minData[0][1] = cp;
					}
					if (minData[0][2] == 0) {// 均价为0时,用cp补齐
						minData[0][2] = cp;
					}
					// The forward pass stops one short of the end and skips null slots. Zero
					// prices take the previous point's value, and cumulative volume is never
					// allowed to drop, so the differences taken later are never negative.
					for (int i = 1; i < minData.length - 1; i++) {
						if (minData[i] == null) {
							continue;
						}
						minTime[i] = minData[i][0];
						if (minData[i][1] == 0) {// 现价为0时,拿前一个补齐
							minData[i][1] = minData[i - 1][1];
						}
						if (minData[i][2] == 0) {// 均价为0时,拿前一个补齐
							minData[i][2] = minData[i - 1][2];
						}
						if (minTradeVolum[i] == 0) {// 成交总量为0时,拿前一个成交总量补齐
							minTradeVolum[i] = minTradeVolum[i - 1];
						}
						if (minTradeVolum[i] < minTradeVolum[i - 1]) {
							minTradeVolum[i] = minTradeVolum[i - 1];
						}
					}
				} catch (Exception e) {
				}
				// The backward pass fills zeros that lead the series from the next point. At the
				// last index, or when the next slot is null, the exception ends the whole pass.
				try {
					for (int i = minData.length - 1; i >= 0; i--) {
						if (minData[i] == null) {
							continue;
						}
						if (minData[i][1] == 0) {// 现价为0时,拿后一个补齐
							minData[i][1] = minData[i + 1][1];
						}
						if (minData[i][2] == 0) {// 均价为0时,拿后一个补齐
							minData[i][2] = minData[i + 1][2];
						}
					}
				} catch (Exception e) {
				}
				// Prices still zero fall back to cp. Slot 3 becomes the difference of cumulative
				// volumes, so point i holds the volume traded in that minute. Index 0 keeps its
				// cumulative value as the opening volume.
				for (int i = minData.length - 1; i > 0; i--) {
					try {
						if (minData[i][1] == 0) {// 现价为0时,用cp补齐
							minData[i][1] = cp;
						}
						if (minData[i][2] == 0) {// 均价为0时,用cp补齐
							minData[i][2] = cp;
						}
						int endValue = (int) (minTradeVolum[i] - minTradeVolum[i - 1]);
						minData[i][3] = endValue;
					} catch (Exception e) {
					}
				}
				int volume = minData[0][3];// 再取一次开盘量
				minData[0][3] = volume;
			}

			mStockVo.setMinTotalPoint(minTotalPoint);
			mStockVo.setMinData(minData);
			mStockVo.setMinLength(minLength);
			mStockVo.setMinTradeVolum(minTradeVolum);
			mStockVo.setMinTime(minTime);
			mStockVo.setMinOffset(minOffset);

			// 分时成本
			if (AppSettings.getInstance().isStockCostEnabled() && Functions.isHsAStock(mStockVo.getType(), mStockVo.getMarketType()) && !isMoved) {
				// The stock cost request uses the time of the last point in this packet, or 931
				// when the packet has no points.
				requestStockCost(endTime, 1, 0, ChartType.MIN_CHART);
			}

			resetDataPriceAndVol();
			mCurrentContainer.getMinChartContainer().getTreadPriceView().postInvalidate();
			mCurrentContainer.getMinChartContainer().getTradeVolumnView().postInvalidate();
			MinChartIndexSwitchView switchView = mCurrentContainer.getMinChartContainer().getIndexSwitchView();
			switchView.resetVolDataModel();
			switchView.updateWPDNRightView();
			switchView.updateTitleTopView();
			// The reader is released before the follow-up requests. An exception earlier in this
			// method skips the release.
			packetReader.close();

			if (switchView.getMode() == MinChartIndexSwitchView.IndexModel.FSDD) {
				requestFSDD();
			}
			requestDRZJDXSJ();
			requestDZJRD();
			requestZLLC_ZLZJ();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void resetMinMaxPriceAndMinPrice() {
		if (mStockVo == null) {
			return;
		}
		boolean isSanBan = Functions.isShenSanBan(mStockVo.getMarketType());
		int maxPrice = Integer.MIN_VALUE;// 最高价
		int minPrice = Integer.MAX_VALUE;// 最低价
		int[][] mMinData = mStockVo.getMinData();
		int fenShiIndex = mStockVo.getMinIndex();
		int maxDrawY = 2;
		int minDrawY = 0;
		// Stocks of the ShenSanBan market with transfer type 'C' are scaled from reference prices
		// instead of the up/down values.
		if (!(isSanBan && mStockVo.getmTransferType() == 'C')) {
			int mDp = mStockVo.getmDp();
			int mUp = mStockVo.getmUp();
			if (fenShiIndex > 0)// 当前时间参数大于0才进行计算
			{
				if (mMinData != null) {
					// Only the first minIndex points count, bounded by the array length. dayHight
					// records the index of the highest current price.
					for (int i = 0; i < fenShiIndex; i++) {
						if (i > mMinData.length - 1) {
							break;
						}
						if (mMinData[i][1] > maxPrice) {
							maxPrice = mMinData[i][1];
							mStockVo.mApiDoubleVol.dayHight = i;
						}
						if (mMinData[i][1] < minPrice) {
							minPrice = mMinData[i][1];
						}
						if (mMinData[i][2] > maxPrice) {
							maxPrice = mMinData[i][2];
						}
						if (mMinData[i][2] < minPrice) {
							minPrice = mMinData[i][2];
						}
					}
				}

				// 计算双量划线
				if (fenShiIndex > 3 && AppSettings.getInstance().isDoubleVolEnabled() && Functions.isHsAStock(mStockVo.getType(), mStockVo.getMarketType())) {
					if (!"SH601519".equals(mStockVo.getCode())) {
						resetStockDoubleVol(fenShiIndex);
					}
				}

				// mDp of zero or less means "unset", so the observed minimum replaces it rather
				// than being min'ed with zero.
				mUp = Math.max(mUp, maxPrice);
				if (mDp > 0)
					mDp = Math.min(mDp, minPrice);
				else
					mDp = minPrice;
			}

			Stock3320Vo stock3320Vo = mStockVo.getStock3320Vo();
			if (AppSettings.getInstance().isStock3320Enabled(mStockVo, false) && (stock3320Vo.getMaxPrice() != 0 || stock3320Vo.getMinPrice() != 0)) {
				mUp = Math.max(mUp, (int) stock3320Vo.getMaxPrice());
				mDp = Math.min(mDp, (int) stock3320Vo.getMinPrice());
			}

			int sellAverage = mStockVo.getCp();
			if (mStockVo.getType() == 0) {
				int distance = (Math.max(Math.abs(mUp - sellAverage), Math.abs(mDp - sellAverage)));
				// When there is no high or low and no price yet, distance falls back to 28.
				if (distance == sellAverage && mUp == 0 && mDp == 0) {
					distance = 28;
				}
				if (sellAverage != 0) {
					// The half-range is rounded up to the next whole percent of cp. Example: cp
					// 1000, distance 37 gives 1000 * (74 + 1) / 200 = 375.
					distance = sellAverage * (distance * 100 * 2 / sellAverage + 1) / 200;
					maxDrawY = sellAverage + distance;
					minDrawY = sellAverage - distance;
				}
			} else {
				int distance = (Math.max(Math.abs(mUp - sellAverage), Math.abs(mDp - sellAverage)));
				if (mUp == 0 && mDp == 0 && distance == sellAverage) {
					distance = 28;
				}
				// A minimum half-range of 2 keeps the chart from collapsing to a flat line.
				if (distance < 2)
					distance = 2;
				maxDrawY = sellAverage + distance;
				minDrawY = sellAverage - distance;
			}
		} else {
			Map<Integer, Integer> mReferencesPriceMap = mStockVo.getSanBanReferencesPriceMap();
			if (mMinData == null) {
				return;
			}

			int fenShiIndex2 = mStockVo.getMinIndex();

			maxPrice = Integer.MIN_VALUE;
			minPrice = Integer.MAX_VALUE;
			for (int i = 0; i < fenShiIndex2; i++) {
				if (mMinData[i][1] > maxPrice) {
					maxPrice = mMinData[i][1];
				}
				if (mMinData[i][1] < minPrice) {
					minPrice = mMinData[i][1];
				}
				// Reference prices keyed by point time widen the range so the reference line stays
				// on the chart.
				Integer referencePrice = mReferencesPriceMap.get(mMinData[i][0]);
				if (referencePrice != null) {
					if (referencePrice > maxPrice) {
						maxPrice = referencePrice;
					}
					if (referencePrice < minPrice) {
						minPrice = referencePrice;
					}
				}
			}
			int mUp = mStockVo.getmUp();
			int mDp = mStockVo.getmDp();

			// 需要根据参考线调整画线的最高价格和最低价格
			maxPrice = Math.max(mUp, maxPrice);
			minPrice = Math.min(mDp, minPrice);

			Stock3320Vo stock3320Vo = mStockVo.getStock3320Vo();
			if (AppSettings.getInstance().isStock3320Enabled(mStockVo, false) && (stock3320Vo.getMaxPrice() != 0 || stock3320Vo.getMinPrice() != 0)) {
				maxPrice = Math.max(maxPrice, (int) stock3320Vo.getMaxPrice());
				minPrice = Math.min(minPrice, (int) stock3320Vo.getMinPrice());
			}

			int cp = mStockVo.getCp();
			int difference = Math.max(Math.abs(maxPrice - cp), Math.abs(minPrice - cp));
			if (difference < 2) {
				difference = 2;
			} else if (difference == cp && maxPrice == 0 && minPrice == 0) {
				difference = 28;
			}
			maxDrawY = cp + difference;
			minDrawY = cp - difference;
		}

		mStockVo.setStockDrawMaxMin(maxDrawY, minDrawY);// 判断后赋值
	}

	public void resetDataPriceAndVol() {
		int length = mStockVo.getMinLength();
		int[][] mMindata = mStockVo.getMinData();
		int[] mAveragePrice = mStockVo.getmAveragePrice();
		int[] CurrentData = mStockVo.getCurrentData();
		int[] mTradeVolum = mStockVo.getTradeVolum();
		if (mMindata == null) {
			return;
		}
		int lengths = mMindata.length;
		// When the average array is resized, all three arrays are reallocated together. The two
		// later checks cover arrays that are missing or mismatched on their own.
		if (mAveragePrice == null || mAveragePrice.length != lengths) {
			mAveragePrice = new int[lengths];
			CurrentData = new int[lengths];
			mTradeVolum = new int[lengths];
		}
		if (CurrentData == null || CurrentData.length != lengths) {
			CurrentData = new int[lengths];
		}
		if (mTradeVolum == null || mTradeVolum.length != lengths) {
			mTradeVolum = new int[lengths];
		}
		int max = 0;
		long[] mMinTradeVolum = mStockVo.getMinTradeVolum();

		for (int i = 0; i < length; i++) {
			CurrentData[i] = mMindata[i][1];// 现价
			mAveragePrice[i] = mMindata[i][2];// 均价
			if (i == 0) {
				mTradeVolum[i] = mMindata[i][3];
			} else {
				// Per-minute volume is recomputed from the cumulative array; the first point uses
				// the opening volume kept in slot 3. mMaxVol is the largest of these.
				mTradeVolum[i] = (int) (mMinTradeVolum[i] - mMinTradeVolum[i - 1]);
			}
			if (mTradeVolum[i] > max) {
				max = mTradeVolum[i];
			}
		}

		mStockVo.setCurrentData(CurrentData);
		mStockVo.setmAveragePrice(mAveragePrice);
		mStockVo.setTradeVolum(mTradeVolum);
		mStockVo.setmMaxVol(max);

		// 更新浮层信息
		mCurrentContainer.getMinChartContainer().updataMiddleValue();
		mCurrentContainer.getMinChartContainer().updateLandDetailInfo();
		mCurrentContainer.getMinChartContainer().resetBottomDateTimes();
		// The scale is recomputed after the price arrays are stored, because
		// resetMinMaxPriceAndMinPrice reads minData and minIndex through mStockVo.
		resetMinMaxPriceAndMinPrice();
		mStockVo.getMacdData().resetMaxAndMin();
	}

	public void resetStockDoubleVol(int minIndex) {
		mCurrentContainer.getMinChartContainer().getTreadPriceView().invalidate();
	}

	/**
	 * Times are packed as HHMM: 1130 gives hour 11 and minute 30.
	 */
	public static int getHour(int a) {
		int result = 0;
		result = a / 100;
		return result;
	}

	public static int getMin(int a) {
		int result = 0;
		result = a % 100;
		return result;
	}

	public void openMinuteDetailInfoPopup() {
		if (mStockVo != null) {
			Functions.statisticsUserAction(mStockVo.getCode(), 20210);
		} else {
			return;
		}
		if (mStockVo.isSelfIndex()) {
			return;
		}

		// Opening again while a popup is showing only closes it, so the button works as a toggle.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			return;
		}

		initPopupWindow();
		if (mCurrentContainer != null && mCurrentContainer.getmDetailView() != null) {
			mCurrentContainer.getmDetailView().setDetailPopShow(true);
		}
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xB3000000));
		mPopupWindow.setContentView(initMinuteDetailInfoPopupLayout());
		mPopupWindow.showAsDropDown(mCurrentContainer.getmDetailView());
	}

	public void openStockAttributePopup() {
		if (mStockVo == null) {
			return;
		}

		if (mStockVo.isSelfIndex()) {
			return;
		}
		if (mStockVo.getmStockAttribute().size() <= 0) {
			return;
		}

		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			return;
		}

		initPopupWindow();
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xB3000000));
		mPopupWindow.setContentView(initStockAttributePopupLayout());
		mPopupWindow.showAsDropDown(mStockTitle);
	}

	public void setFastDealGone() {
		mFastDealsMenu.setVisibility(View.GONE);
		mFastDealsView.setVisibility(View.GONE);
		mCurrentContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(true);
		mFastDealsView.clearData();
	}

	public ChartType getDefaultTab() {
		// The remembered tab label is used only for Hs stocks and gold futures. For any other
		// stock it is cleared and the default chart type is returned.
		if (mStockVo != null && isSupportShowPreviousType(mStockVo)) {
			StockTabModel tabModel = mStockVo.getStockTabModel();
			if (tabModel != null && defaultTabLabel != null) {
				return tabModel.findSwitchType(defaultTabLabel);
			}
		}
		defaultTabLabel = null;
		return mDefaultSwitchType;
	}

	private static boolean isSupportShowPreviousType(final StockVo vo) {
		return Functions.isHsStock(vo.getType(), vo.getMarketType())
				|| (Functions.isFutureStock(vo.getType()) && Functions.isGoldType(vo.getCode()));
	}

    public void changeTab() {
        // Only the min and K-line tabs reset the push state and rerun the dynamic requests. Every
        // other tab hides the fast-deal widgets and, unless it is MORE, requests 2940 data.
        StockChartContainer.ChartType mCurrentType = this.mCurrentContainer.getSwitchType();
        if (mCurrentType == StockChartContainer.ChartType.MIN_CHART || mCurrentType == StockChartContainer.ChartType.KLINE_CHART) {
            this.isAddData = false;
            this.isPushRefrush = false;
            clearRequest();
            requestDynamicData();
            if (mCurrentType == StockChartContainer.ChartType.KLINE_CHART) {
                setFastDealGone();
                requestVirtualVolumeData();
            } else if (mCurrentType == StockChartContainer.ChartType.MIN_CHART) {
                requetExternDataAfter2939(false);
            }
            this.mDefaultSwitchType = StockChartContainer.ChartType.MIN_CHART;
        } else {
            this.mFastDealsMenu.setVisibility(View.GONE);
            this.mFastDealsView.setVisibility(View.GONE);
            this.mCurrentContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(true);
            this.mFastDealsView.clearData();
            if (mCurrentType != StockChartContainer.ChartType.MORE) {
                requestAuto2940();
            }
            this.mDefaultSwitchType = StockChartContainer.ChartType.MIN_CHART;
        }
        // When the stock allows it, the current tab and its label are remembered so they can be
        // restored later; otherwise the remembered label is cleared. The default switch type was
        // reset to MIN_CHART just above, so it only changes here.
        if (this.mStockVo != null) {
            if (isSupportShowPreviousType(this.mStockVo)) {
                this.mDefaultSwitchType = this.mCurrentContainer.getSwitchType();
                StockTabModel model = this.mStockVo.getStockTabModel();
                if (model != null) {
                    this.defaultTabLabel = model.findLabel(this.mDefaultSwitchType);
                }
            } else {
                this.defaultTabLabel = null;
            }
            // Overlay feeds follow the tab. The min chart keeps ShuangTu and pauses the
            // K-line-only feeds, the K-line chart does the reverse and drops ACE, and any other
            // tab cancels all of them. onConfigurationChanged repeats this same switch.
            if (mCurrentType == StockChartContainer.ChartType.MIN_CHART) {
                this.mStockVo.getShuangTuData();
                if (!(this.mCurrentContainer.getMinChartContainer() == null || this.mCurrentContainer.getMinChartContainer().getIndexSwitchView() == null)) {
                    this.mCurrentContainer.getMinChartContainer().getIndexSwitchView().ifNeedRequestZJBJ();
                }
                this.mStockVo.cancelJiuZhuanData();
                this.mStockVo.cancelBoDuanWangData();
                this.mStockVo.cancelQXZDData();
                this.mStockVo.cancelGCData();
            } else if (mCurrentType == StockChartContainer.ChartType.KLINE_CHART) {
                this.mStockVo.cancelShuangTuData();
                this.mStockVo.continueJiuZhuanData();
                this.mStockVo.continueBoDuanWangData();
                this.mStockVo.continueGCData();
                this.mStockVo.continueQXZDData();
                this.mStockVo.cancelACEData();
            } else {
                this.mStockVo.cancelBoDuanWangData();
                this.mStockVo.cancelGCData();
                this.mStockVo.cancelJiuZhuanData();
                this.mStockVo.cancelQXZDData();
                this.mStockVo.cancelShuangTuData();
                this.mStockVo.cancelACEData();
            }
        }
        changeHuiYouShuoAdvertLayoutVisible(false);
    }

    private void gotoKlineSetting() {
        if (this.mStockVo != null) {
            Functions.statisticsUserAction(this.mStockVo.getCode(), 20338);
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), SettingKlineIndicator.class);
        getActivity().startActivity(intent);
    }

    private void initPopupWindow() {
        this.mPopupWindow = new FixedPopupWindow();
        this.mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        this.mPopupWindow.setFocusable(true);
        this.mPopupWindow.setOutsideTouchable(true);
        this.mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override // android.widget.PopupWindow.OnDismissListener
            public void onDismiss() {
                // The dismiss callback can fire after the fragment has been detached or its
                // activity is finishing, so views are touched only while the fragment is attached.
                if (StockChartFragment.this.getActivity() != null && !StockChartFragment.this.getActivity().isFinishing() && StockChartFragment.this.isAdded()) {
                    try {
                        if (StockChartFragment.this.mTipPopupWindow != null && StockChartFragment.this.mTipPopupWindow.isShowing()) {
                            StockChartFragment.this.mTipPopupWindow.dismiss();
                        }
                        if (StockChartFragment.this.mCurrentContainer != null && StockChartFragment.this.mCurrentContainer.getmDetailView() != null) {
                            StockChartFragment.this.mCurrentContainer.getmDetailView().setDetailPopShow(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initTipPopupWindow() {
        this.mTipPopupWindow = new FixedPopupWindow();
        this.mTipPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        this.mTipPopupWindow.setFocusable(true);
        this.mTipPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override // android.widget.PopupWindow.OnDismissListener
            public void onDismiss() {
                // Closing the tip also closes the main popup. A tip of type 18 chains into tip 19
                // when settings ask for the next tip.
                if (StockChartFragment.this.mPopupWindow != null && StockChartFragment.this.mPopupWindow.isShowing()) {
                    StockChartFragment.this.mPopupWindow.dismiss();
                }
                if (StockChartFragment.this.mTipPopupWindow.getType() == 18 && AppSettings2.getInstance().needShowNextTip()) {
                    StockChartFragment.this.showTheTipsPop(19);
                }
            }
        });
    }

    public void needChangeKLineData() {
        // Cached K-line data is dropped and the view is redrawn before any re-request. The network
        // request is sent only while the K-line tab is visible.
        this.mStockVo.cleanKlineData();
        if (this.mCurrentContainer.getKChartContainer() != null) {
            this.mCurrentContainer.getKChartContainer().updateView(true);
        }
        if (this.mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.KLINE_CHART) {
            requestDynamicData();
            this.isPushRefrush = false;
        }
    }

    public static boolean getIsCircuitStatus(StockVo vo) {
        // Bit 14 of the stock status word is read only for Hong Kong stocks; any other market, or
        // a null stock, yields false.
        return vo != null && Functions.isHKStock(vo.getType(), vo.getMarketType()) && (vo.getmStockStatus() >>> 14 & 1) == 1;
    }

    public static boolean getIsCircuitStock(StockVo vo) {
        // Same layout as getIsCircuitStatus but tests bit 11 of the status word, again only for
        // Hong Kong stocks.
        return vo != null && Functions.isHKStock(vo.getType(), vo.getMarketType()) && (vo.getmStockStatus() >>> 11 & 1) == 1;
    }

    public static int getGGTStatus(StockVo vo) {
        if (vo == null || !Functions.isHKStock(vo.getType(), vo.getMarketType())) {
            return -1;
        }
        // Bit 4 contributes 1 and bit 5 contributes 2, so haveS ranges over 0 to 3. With status
        // 0x30 both bits are set, haveS is 3 and the method returns 0.
        int haveS = 0 + (((vo.getmStockStatus() >>> 4) & 1) == 1 ? 1 : 0);
        if (((vo.getmStockStatus() >>> 5) & 1) == 1) {
            haveS += 2;
        }
        // Mapping: neither bit gives -1, bit 4 alone gives 1, bit 5 alone gives 2, both give 0. A
        // null or non Hong Kong stock also gives -1, so callers cannot tell that case apart from
        // "neither bit".
        switch (haveS) {
            case 0:
                return -1;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    public static boolean getQXPKLimit(StockVo mStockVo) {
        // True only when the user holds the level-2 right for this stock's market and the stock
        // type supports QXPK; a null stock is false.
        if (mStockVo != null && getLevel2Limit(mStockVo) && Functions.isSuportQXPK(mStockVo.getType(), mStockVo.getMarketType())) {
            return true;
        }
        return false;
    }

    public static boolean getLevel2Limit(StockVo mStockVo) {
        // A logged-out user never has the right, whatever the limit bits hold.
        if (mStockVo == null || !UserManager.getInstance().isLogin()) {
            return false;
        }
        boolean has = false;
        // Market 0 is gated by bit 8 of the user's limit rights, market 1 by bit 7, and any other
        // market only counts if it is a Hong Kong stock with bit 19 set.
        switch (mStockVo.getMarketType()) {
            case 0:
                if (((UserManager.getInstance().getLimitRight() >>> 8) & 1) == 1) {
                    has = true;
                    break;
                }
                break;
            case 1:
                if (((UserManager.getInstance().getLimitRight() >>> 7) & 1) == 1) {
                    has = true;
                    break;
                }
                break;
            default:
                if (Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType())) {
                    if (((UserManager.getInstance().getLimitRight() >>> 19) & 1) == 1) {
                        has = true;
                        break;
                    }
                }
                break;
        }
        // Type 0 is refused even when the matching rights bit is set, because this check runs
        // after the switch.
        if (mStockVo.getType() == 0) {
            return false;
        }
        return has;
    }

    /**
     * Builds one packet holding a 2944 request for 150 bars before getKIndexDay, plus a 2933
     * request over the same window when the period is daily. The packet is mapped to the stock
     * code so a reply can be matched to the stock it was sent for; the weak map drops the entry
     * once the packet is no longer referenced.
     */
    public void requestPastKData(boolean isDayKLine) {
        int num = 0;
        if (this.mStockVo != null && this.mCurrentContainer.getKChartContainer() != null) {
            this.mPastKReq = new ProtocolPacket();
            PacketWriter writer = new PacketWriter(2944);
            this.requestCodeMap.put(this.mPastKReq, this.mStockVo.getCode());
            writer.addString(this.mStockVo.getCode());
            writer.writeByte(this.mCurrentContainer.getKChartContainer().getKLinePeriodValue());
            writer.writeInt(this.mStockVo.getKIndexDay());
            writer.writeShort(150);
            // The rights byte is written only when the chart wants ex-right data. getExRights 1
            // maps to 1, 0 maps to 2, and any other value sends 0.
            if (this.mCurrentContainer.getKChartContainer().getNeedExRight()) {
                int right = StockVo.getExRights();
                if (right == 1) {
                    num = 1;
                } else if (right == 0) {
                    num = 2;
                }
                writer.writeByte(num);
            }
            this.mPastKReq.addMessage(writer);
            // The 2933 message is added to the same packet, so both replies come back through the
            // one registered listener.
            if (this.mCurrentContainer.getKChartContainer().getKLinePeriod() == KChartMiddleLayout.KLinePeriodType.PERIOD_DAY) {
                PacketWriter writer2 = new PacketWriter(2933);
                writer2.addString(this.mStockVo.getCode());
                writer2.writeInt(this.mStockVo.getKIndexDay());
                writer2.writeShort(150);
                this.mPastKReq.addMessage(writer2);
            }
            registRequestListener(this.mPastKReq);
            sendRequest(this.mPastKReq);
        }
    }

    public void stockChartInternGoto(Bundle bundle) {
        // Order matters: the bundle is set first, the old container records user time, and then
        // the arguments and data model are rebuilt before the view and refresh use them.
        setBundle(bundle);
        if (this.mCurrentContainer != null) {
            this.mCurrentContainer.doAddUserTimeIfNeed();
        }
        initArguments();
        initDataModel();
        updateView(true);
        refresh();
    }

    private void updateView(boolean needRequest) {
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            updateBottomChengBenStatus(false);
            // Orientation 1 is portrait. Portrait shows the header and index widget; any other
            // orientation hides them and shows the landscape title and bar.
            if (getResources().getConfiguration().orientation == 1) {
                if (this.mDpIndexWidget != null) {
                    showIndexBottomWidget();
                    this.mDpIndexWidget.resume();
                }
                if (this.style.showHeaderLayout) {
                    this.mTitle.setVisibility(View.VISIBLE);
                } else {
                    this.mTitle.setVisibility(View.GONE);
                }
                this.mStockLandTitleLayout.setVisibility(View.GONE);
                this.mStockLandView.setVisibility(View.GONE);
                if (this.mStockVo != null && this.mStockVo.isSelfIndex()) {
                    ViewGroup.LayoutParams layoutParams = this.mViewPager.getLayoutParams();
                    FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) layoutParams;
                    // The layout params are reset only when the margin is non-zero, which avoids a
                    // relayout on every update. The cast assumes the pager sits in a FrameLayout.
                    if (layoutParams2.bottomMargin != 0) {
                        layoutParams2.bottomMargin = 0;
                        this.mViewPager.setLayoutParams(layoutParams2);
                    }
                }
                this.mCurrentContainer.mTopRelativeLayout.setVisibility(View.VISIBLE);
                this.mNameListView.setVisibility(View.GONE);
            } else {
                if (this.mDpIndexWidget != null) {
                    hideIndexBottomWidget();
                    this.mDpIndexWidget.stop();
                }
                this.mCurrentContainer.mTopRelativeLayout.setVisibility(View.GONE);
                this.mFastDealsMenu.setVisibility(View.GONE);
                this.mFastDealsView.setVisibility(View.GONE);
                this.mCurrentContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(true);
                this.mFastDealsView.clearData();
                this.mTitle.setVisibility(View.GONE);
                this.mStockLandTitleLayout.setVisibility(View.VISIBLE);
                this.mStockLandTitle.setHolder(this.mCurrentContainer);
                this.mStockLandView.setVisibility(View.VISIBLE);
                // The landscape title gets 2 when there are several stocks and the name list is
                // visible, 1 when there are several stocks but the list is hidden, and 0 for a
                // single stock.
                if (this.stockVos.size() > 1) {
                    if (this.mNameListView.getVisibility() == View.VISIBLE) {
                        this.mStockLandTitle.setmExistList(2);
                    } else {
                        this.mStockLandTitle.setmExistList(1);
                    }
                } else {
                    this.mStockLandTitle.setmExistList(0);
                }
            }
            this.mCurrentContainer.getMinChartContainer().updateTabText();
            resetStockType(needRequest);
            updateLandBottomView();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is stored and handed to IndicatorManager before updateView, so the
        // indicators match the new layout.
        this.mOrientation = newConfig.orientation;
        IndicatorManager.getInstance().setCurrentType(this.mOrientation);
        if (this.refreshStockChartPager != null) {
            this.refreshStockChartPager.onRefreshComplete();
            if (newConfig.orientation == 1) {
                this.refreshStockChartPager.setCanScrool(true);
            } else {
                this.refreshStockChartPager.setCanScrool(false);
            }
        }
        this.mTipsDelStockView.setVisibility(View.GONE);
        updateView(true);
        refresh(false, true);
        dismissPopuWindows();
        // The tip popup reference is dropped after dismissal, so code that uses it must check for
        // null or recreate it.
        if (this.mTipPopupWindow != null) {
            this.mTipPopupWindow = null;
        }
        if (this.mDpIndexWidget != null) {
            this.mDpIndexWidget.hidePopupLayout();
        }
        if (!(this.mCurrentContainer == null || this.mStockVo == null)) {
            StockChartContainer.ChartType mCurrentType = this.mCurrentContainer.getSwitchType();
            if (mCurrentType == StockChartContainer.ChartType.MIN_CHART) {
                this.mStockVo.getShuangTuData();
                if (!(this.mCurrentContainer.getMinChartContainer() == null || this.mCurrentContainer.getMinChartContainer().getIndexSwitchView() == null)) {
                    this.mCurrentContainer.getMinChartContainer().getIndexSwitchView().ifNeedRequestZJBJ();
                }
                this.mStockVo.cancelJiuZhuanData();
                this.mStockVo.cancelQXZDData();
                this.mStockVo.cancelBoDuanWangData();
                this.mStockVo.cancelGCData();
            } else if (mCurrentType == StockChartContainer.ChartType.KLINE_CHART) {
                this.mStockVo.cancelShuangTuData();
                this.mStockVo.continueJiuZhuanData();
                this.mStockVo.continueBoDuanWangData();
                this.mStockVo.continueGCData();
                this.mStockVo.continueQXZDData();
                this.mStockVo.cancelACEData();
            } else {
                this.mStockVo.cancelBoDuanWangData();
                this.mStockVo.cancelGCData();
                this.mStockVo.cancelJiuZhuanData();
                this.mStockVo.cancelQXZDData();
                this.mStockVo.cancelShuangTuData();
                this.mStockVo.cancelACEData();
            }
        }
        if (this.paramInfoDialog != null) {
            this.paramInfoDialog.dismiss();
        }
        if (this.windowUtil != null) {
            this.windowUtil.dismissDialog();
        }
        if (this.zhiBiaoPopupWindow != null && this.zhiBiaoPopupWindow.isShowing()) {
            this.zhiBiaoPopupWindow.dismiss();
        }
        if (this.sortWindow != null) {
            this.sortWindow.hide();
        }
        // The parameter dialog is reopened only on return to portrait, one second later, so that
        // the rotation can settle first.
        if (this.showEditParamDialog && newConfig.orientation == 1) {
            this.mRequestHandler.postDelayed(this.showEditParamDialogRunnable, 1000);
        }
        if (this.setParamDialog != null) {
            this.setParamDialog.dismiss();
        }
        if (this.mCurrentContainer != null) {
            this.mCurrentContainer.onConfigurationChanged(newConfig.orientation);
        }
        // A leftover touch point in the index view is cleared after rotation, together with the
        // move view and screen index, so a stale crosshair is not drawn.
        if (!(this.mCurrentContainer == null || this.mCurrentContainer.getMinChartContainer() == null || this.mCurrentContainer.getMinChartContainer().getIndexSwitchView() == null || this.mCurrentContainer.getMinChartContainer().getIndexSwitchView().getLastPoint().position == 0.0f)) {
            if (this.mCurrentContainer.getMinChartContainer().getIndexSwitchView() != null) {
                this.mCurrentContainer.getMinChartContainer().getIndexSwitchView().clearLastPosition();
                this.mCurrentContainer.getMinChartContainer().getIndexSwitchView().invalidate();
            }
            this.mCurrentContainer.getMinChartContainer().setMoveViewVisibility(8);
            this.mCurrentContainer.getMinChartContainer().setScreenIndex(-1);
        }
        if (immersionBarEnabled()) {
            // Immersion bar setup is delayed 300 ms to run after the rotation has applied.
            this.mRequestHandler.postDelayed(new Runnable() {

                @Override // java.lang.Runnable
                public void run() {
                    StockChartFragment.this.initImmersionBar();
                }
            }, 300);
        }
    }

    public void dismissPopuWindows() {
        // Dismissing while detached or finishing is skipped; exceptions thrown by dismiss are only
        // logged.
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            try {
                if (this.mPopupWindow != null && this.mPopupWindow.isShowing()) {
                    this.mPopupWindow.dismiss();
                }
                if (this.mTipPopupWindow != null && this.mTipPopupWindow.isShowing()) {
                    this.mTipPopupWindow.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateLandBottomView() {
        int kLinePeriod;
        if (this.mStockLandView != null) {
            // The five-day view takes priority, but only in landscape (orientation 2); otherwise
            // it is hidden before a min or K-line tab is selected.
            if (this.mCurrentContainer.isFiveDayShowing() && getResources().getConfiguration().orientation == 2) {
                this.mStockLandView.setSelected(1);
            } else if (this.mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.MIN_CHART) {
                this.mCurrentContainer.showFiveDay(8);
                this.mStockLandView.setSelected(0);
            } else if (this.mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.KLINE_CHART && this.mCurrentContainer.getKChartContainer() != null) {
                this.mCurrentContainer.showFiveDay(8);
                // Period values are converted to a 0-based index. Indexes below 5, plus 9 and 11,
                // are minute or special periods shown under tab 5 with their text taken from
                // mMinPeriodArray; 9 becomes slot 5 and 11 becomes slot 6. For example, value 10
                // gives index 9, which shows the seventh... no, the sixth entry. Any other index
                // selects tab index minus 4, so value 7 gives index 6 and selects tab 2.
                int kLinePeriod2 = this.mCurrentContainer.getKChartContainer().getKLinePeriodValue() - 1;
                if (kLinePeriod2 < 5 || kLinePeriod2 == 9 || kLinePeriod2 == 11) {
                    this.mStockLandView.setSelected(5);
                    if (kLinePeriod2 == 9) {
                        kLinePeriod = 5;
                    } else {
                        kLinePeriod = kLinePeriod2 == 11 ? 6 : kLinePeriod2;
                    }
                    this.mStockLandView.setViewText(this.mMinPeriodArray[kLinePeriod]);
                } else {
                    this.mStockLandView.setSelected(kLinePeriod2 - 4);
                }
            }
            this.mStockLandView.updateSelfStockText();
        }
    }

    public void updateBottomChengBenStatus(boolean isRefresh) {
        if (this.mStockLandView != null) {
            this.mStockLandView.updateChengBenStatus(isRefresh);
        }
    }

    @Override
    public void finishMarketDispatch() {
        // Throttle: at most one immediate update every 500 ms, otherwise postpone it
        if (System.currentTimeMillis() - this.lastFinishMarketDispatchTime > 500L) {
            this.mRequestHandler.sendEmptyMessage(MSG_REFRESH);
        } else {
            this.mRequestHandler.removeMessages(MSG_REFRESH);
            this.mRequestHandler.sendEmptyMessageDelayed(MSG_REFRESH, 500L);
        }
        // The timestamp is updated on every call, so a steady stream of dispatches keeps pushing
        // MSG_REFRESH back 500 ms until the stream pauses.
        this.lastFinishMarketDispatchTime = System.currentTimeMillis();
    }

    public StockVo getStockVo() {
        return this.mStockVo;
    }

    /**
     * Builds the vertical period-picker popup content: a column of tappable period labels with
     * dividers, then a down arrow beneath them. It also records mPopupHeight for positioning the
     * popup.
     */
    private void initMinutePeriodLayout(Context context) {
        Resources res = getResources();
        int minPopMenuWidth = res.getDimensionPixelSize(R.dimen.dip12);
        int minPopMenuArrowDroupMargin = res.getDimensionPixelSize(R.dimen.dip2);
        int minPopMenuArrowWidth = res.getDimensionPixelSize(R.dimen.dip10);
        int minPopMenuMinHeight = res.getDimensionPixelSize(R.dimen.dip35);
        int minPopMenuLineWidth = res.getDimensionPixelSize(R.dimen.dip1);
        mMinPeriodLayout = new LinearLayout(context);
        mMinPeriodLayout.setOrientation(LinearLayout.VERTICAL);
        mMinPeriodLayout.setGravity(Gravity.CENTER);

        LinearLayout popMenuLayout = new LinearLayout(context);
        popMenuLayout.setOrientation(LinearLayout.VERTICAL);
        popMenuLayout.setGravity(Gravity.CENTER);
        //设置popupWindow背景
        popMenuLayout.setBackgroundResource(mMinPopWindowBgDrawableId);
        for (int i = 0; i < mMinPeriodArray.length; i++) {
            TextView tv = new DzhNewTffTextView(context);
            TextPaint paint = tv.getPaint();
            paint.setFakeBoldText(true);
            tv.setTextColor(mPopWindowTextColor);
            tv.setGravity(Gravity.CENTER);
            tv.setText(mMinPeriodArray[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, minPopMenuMinHeight);
            popMenuLayout.addView(tv, params);
            // Clicks go to this fragment's onClick, which reads the Period tag set below.
            tv.setOnClickListener(this);
            // Each tag maps a row index to a period. The order must match mMinPeriodArray: index 0
            // is 1 minute, and so on through index 6 for the yearly line. Adding an entry to the
            // array without a branch here leaves that row untagged.
            if (i == 0) {
                tv.setTag(KChartMiddleLayout.KLinePeriodType.PERIOD_MIN_1);
            } else if (i == 1) {
                tv.setTag(KChartMiddleLayout.KLinePeriodType.PERIOD_MIN_5);
            } else if (i == 2) {
                tv.setTag(KChartMiddleLayout.KLinePeriodType.PERIOD_MIN_15);
            } else if (i == 3) {
                tv.setTag(KChartMiddleLayout.KLinePeriodType.PERIOD_MIN_30);
            } else if (i == 4) {
                tv.setTag(KChartMiddleLayout.KLinePeriodType.PERIOD_MIN_60);
            } else if (i == 5) {
                tv.setTag(KChartMiddleLayout.KLinePeriodType.PERIOD_QUARTER);
            } else if (i == 6) {
                tv.setTag(KChartMiddleLayout.KLinePeriodType.PERIOD_YEAR);
            }
            //分割线
            if (i < mMinPeriodArray.length - 1) {
                View line = new View(context);
                line.setBackgroundColor(mMinPopWindowDividerColor);
                popMenuLayout.addView(line, new
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, minPopMenuLineWidth));
            }
        }

        // The menu box height is rows times row height, so it follows the length of
        // mMinPeriodArray.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mMinPeriodArray.length * minPopMenuMinHeight);
        mMinPeriodLayout.addView(popMenuLayout, params);
        // The height is the sum of the rows plus the arrow. With 7 entries, a 35dip row height and
        // a 10dip arrow, that is 7*35 + 10 = 255dip. The divider lines are not counted.
        mPopupHeight = minPopMenuMinHeight * mMinPeriodArray.length + minPopMenuArrowWidth;

        ImageView arrowImage = new ImageView(context);
        arrowImage.setImageResource(mMinPopWindowDownArrowDrawableId);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(minPopMenuWidth, minPopMenuArrowWidth);
        // A negative top margin pulls the arrow up by 2dip so that it overlaps the bottom edge of
        // the menu background.
        arrowParams.topMargin = -minPopMenuArrowDroupMargin;
        mMinPeriodLayout.addView(arrowImage, arrowParams);

        mMinPeriodLayout.requestLayout();
    }

    /**
     * Inflates the share menu and routes every entry, including cancel, to
     * mShareMenuClickListener.
     */
    private void initSharePopMenuLayout() {
        mSharePopMenuLayout = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_share_new, null, false);
        TextView weixinView = (TextView) mSharePopMenuLayout.findViewById(R.id.shareWeixing);
        TextView pengyouView = (TextView) mSharePopMenuLayout.findViewById(R.id.sharePengyou);
        TextView weiboView = (TextView) mSharePopMenuLayout.findViewById(R.id.shareWeiBo);
        //sb渠道不显示微博分享
        if ("app_main".equals("app_sb")) {
            weiboView.setVisibility(View.GONE);
        }
        TextView friendView = (TextView) mSharePopMenuLayout.findViewById(R.id.share_friend);
        TextView huixinView = (TextView) mSharePopMenuLayout.findViewById(R.id.share_huixin);
        TextView cancelView = (TextView) mSharePopMenuLayout.findViewById(R.id.cancelView);
        weixinView.setOnClickListener(mShareMenuClickListener);
        pengyouView.setOnClickListener(mShareMenuClickListener);
        weiboView.setOnClickListener(mShareMenuClickListener);
        friendView.setOnClickListener(mShareMenuClickListener);
        huixinView.setOnClickListener(mShareMenuClickListener);
        cancelView.setOnClickListener(mShareMenuClickListener);
    }

    /**
     * 分享菜单item选择
     *
     * @param selectId    id
     */
    public void sharePopWinItemSelected(int selectId) {
        switch (selectId) {
            case R.id.shareWeixing:
                boolean isWeiXinInstalled = ShareUtil.checkApp(getActivity(), "com.tencent.mm");
                if (!isWeiXinInstalled) {
                    Toast.makeText(getActivity(), "请先安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This captures only the current chart container, unlike the other targets, which
                // capture the whole activity. It is used as the thumbnail for the mini-program
                // share.
                Bitmap bitmapShot = ShareUtil.shot2(mCurrentContainer,false);
                if (bitmapShot != null) {
                    BitmapDrawable shareIcon = new BitmapDrawable(bitmapShot);
                    Bitmap smallBitmap = shareIcon.getBitmap();
                    if (mStockVo != null) {
                        ShareUtil.getInstance(getActivity()).sendStockMiniProgram(mStockVo.getCode(),mStockVo.getName() + "(" + mStockVo.getCode() + ")",
                                mStockVo.getName() + "(" + mStockVo.getCode() + ")", smallBitmap);
                        Functions.statisticsUserAction(mStockVo.getCode(),1386);
                    }
                }
                break;
            case R.id.sharePengyou:
                boolean isInstalled = ShareUtil.checkApp(getActivity(), "com.tencent.mm");
                if (!isInstalled) {
                    Toast.makeText(getActivity(), "请先安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }
                Bitmap shareImg = ShareUtil.shot2(getActivity(),false);
                BitmapDrawable heDrawable = new BitmapDrawable(shareImg);
                Bitmap bitmap = heDrawable.getBitmap();
                ShareUtil.getInstance(getActivity()).sendReq("", bitmap, true);
                //点击分享朋友圈
                if (mStockVo != null) {
                    Functions.statisticsUserAction(mStockVo.getCode(),1387);
                }
                break;
            case R.id.shareWeiBo:
                Bitmap wbitmap = ShareUtil.shot2(getActivity(),false);
                BitmapDrawable wDrawable = new BitmapDrawable(wbitmap);
                ShareUtil.getInstance(getActivity()).shareMessage("行情宝", wDrawable);
                if (mStockVo != null) {
                    Functions.statisticsUserAction(mStockVo.getCode(),1388);
                }
                break;
            //分享给好友
            case R.id.share_friend:
                Bitmap bitmapshareFriend = ShareUtil.shot2(getActivity(),false);
                BitmapDrawable shareFriendDrawable = new BitmapDrawable(bitmapshareFriend);
                Bitmap smallbitmapshareFriend = shareFriendDrawable.getBitmap();
                if (mStockVo != null) {
                    ShareUtil.getInstance(getActivity()).shareScreenShot(mStockVo.getName(), mStockVo.getCode(), smallbitmapshareFriend);
                }
                break;
            case R.id.share_huixin:
                // Sharing to huixin requires login. Without it, the login screen opens, tagged
                // with REGISTER_FROM_TYPE=FROM_STOCK, and nothing is shared.
                if(!UserManager.getInstance().isLogin()) {
                    Toast.makeText(getActivity(), "分享失败,请登录后再试!", Toast.LENGTH_SHORT).show();
                    Intent loginIntent = new Intent(getActivity(), LoginMainScreen.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    loginIntent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
                    startActivity(loginIntent);
                    return;
                }
                Bitmap bitmaphuixin = ShareUtil.shot2(getActivity(),false);
                BitmapDrawable huixinDrawable = new BitmapDrawable(bitmaphuixin);
                Bitmap smallbitmaphuixin = huixinDrawable.getBitmap();
                // The file name is the MD5 of the current time at minute precision (yyyyMMddHHmm).
                // Two shares within the same minute therefore produce the same name.
                String path = FileUtil.createFile(smallbitmaphuixin, MD5.getStringMD5(mStockPollFormat.format(new Date(System.currentTimeMillis()))) + ".jpg");
                IMShareSelectFriendActivity.startActivity(getActivity(), 6, "", "",
                        path, UserManager.getInstance().getUserImgUrl());
                break;
            default:
                break;
        }
    }

    /**
     * Builds the "more" popup content. The white-theme layout is inflated instead when the look
     * face is WHITE, and every action dismisses mPopupWindow.
     */
    private View initBottomMoreTabPopupLayout2() {
        View containView = LayoutInflater.from(getActivity()).inflate(R.layout.stockchart_bottom_more_layout, null);
        if (mLookFace == ColorScheme.WHITE) {
            containView = LayoutInflater.from(getActivity()).inflate(R.layout.stockchart_bottom_more_layout_white, null);
        }
        containView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        containView.findViewById(R.id.kline_setting_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                gotoKlineSetting();
            }
        });
        containView.findViewById(R.id.share_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                openSharePopupwin();
            }
        });
        containView.findViewById(R.id.change_lookface_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between the BLACK and WHITE themes. The choice is stored as 0 or 1 under
                // dzh_look_face and in AppSettings2, then pushed to user data storage before the
                // fragment redraws with the new scheme.
                MarketDataBase marketDataBase = MarketDataBase.getInstance();
                if(mLookFace == ColorScheme.BLACK) {
                    AppSettings2.getInstance().setLookFace(ColorScheme.WHITE);
                    marketDataBase.putInt("dzh_look_face", 1);
                    marketDataBase.closeResources();
                    mLookFace = ColorScheme.WHITE;
                } else {
                    AppSettings2.getInstance().setLookFace(ColorScheme.BLACK);
                    marketDataBase.putInt("dzh_look_face", 0);
                    marketDataBase.closeResources();
                    mLookFace = ColorScheme.BLACK;
                }
                mPopupWindow.dismiss();
                UserDataStorageManager.getInstance().dataStoragePush();
                if(mStockVo!=null) {
                    //点击切换主题
                    Functions.statisticsUserAction(mStockVo.getCode(),20116);
                }
                changeLookFace(mLookFace);
            }
        });
        containView.findViewById(R.id.edit_comment_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                editNote();
            }
        });
        containView.findViewById(R.id.add_short_cut_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shortcut and its statistics are recorded only when a stock is loaded, but
                // the popup is dismissed either way.
                if (mStockVo != null) {
                    addStockShortCut(mStockVo.getName(), mStockVo);
                    Functions.statisticsUserAction(mStockVo.getCode(),1385);
                }
                mPopupWindow.dismiss();
            }
        });
        RecyclerView recyclerView = (RecyclerView) containView.findViewById(R.id.stockchart_more_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // The alert item always comes first. Configured entries are appended only for stocks where
        // Functions.isHsAStock is true and the stored menu config has a non-null data.config list.
        final List<StockChartMenuMoreVo.StockChartMoreMenuItem> list = new ArrayList<>();
        StockChartMenuMoreVo.StockChartMoreMenuItem item = new StockChartMenuMoreVo.StockChartMoreMenuItem();
        item.menuname = "预警";//固定添加预警
        list.add(item);
        if (mStockVo != null && Functions.isHsAStock(mStockVo.getType(), mStockVo.getMarketType())) {
            StockChartMenuMoreVo stockChartMenuMoreVo = AppSettings2.getInstance().getStockChartMenuMoreVo();
            if(stockChartMenuMoreVo != null && stockChartMenuMoreVo.data != null && stockChartMenuMoreVo.data.config != null) {
                list.addAll(AppSettings2.getInstance().getStockChartMenuMoreVo().data.config);
            }
        }
        mStockChartMoreAdapter = new StockChartMoreAdapter(getActivity(), list, new StockChartMoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mPopupWindow.dismiss();
                // Position 0 is always the alert entry, because it is added before any configured
                // items; configured menu items therefore start at position 1.
                if(position == 0) {//预警
                    changeToAddWarning();
                } else {
                    StockChartMenuMoreVo.StockChartMoreMenuItem item = mStockChartMoreAdapter.getItem(position);
                    // The callurl placeholders are filled in with the stock's code, name and type
                    // before the jump. This branch dereferences mStockVo without a null check;
                    // configured items are only added when mStockVo was non-null when the list was
                    // built.
                    LinkageJumpUtil.gotoPageAdv(item.callurl.replace("XXXXXXXX", mStockVo.getCode()).replace("$$$$$$$$", mStockVo.getName())
                            .replace("TTTTTTTT", mStockVo.getType() + ""), getActivity(),item.countid + "", null);
                }
            }
        });

        recyclerView.setAdapter(mStockChartMoreAdapter);
        return containView;
    }

    /**
     * Builds the "more" popup for the bottom tab. The label and drawable arrays are chosen by look
     * face and by whether the stock passes Functions.isHsStock. Each label array must stay the
     * same length as its drawable array, because the adapter pairs them by index. Requires
     * mStockVo and mCurrentContainer to be non-null.
     */
    private View initBottomMoreTabPopupLayout() {
        // The skin entry offers the opposite of the current look face
        if (mLookFace == ColorScheme.BLACK) {
            if (!Functions.isHsStock(mStockVo.getType(), mStockVo.getMarketType())) {
                // This writes into the static array, not a copy, so the label stays in effect
                // after this fragment is gone.
                BOTTOM_MORE_DEFAULT_TEXTS_IDS_NEW[4] = "白色皮肤";
            } else {
                BOTTOM_MORE_DEFAULT_TEXTS_IDS_NEW_STOCK[5] = "白色皮肤";
            }
        } else if (!Functions.isHsStock(mStockVo.getType(), mStockVo.getMarketType())) {
            BOTTOM_MORE_DEFAULT_TEXTS_IDS_NEW[4] = "黑色皮肤";
        } else {
            BOTTOM_MORE_DEFAULT_TEXTS_IDS_NEW_STOCK[5] = "黑色皮肤";
        }
        View layout;
        String[] textsIdsArray;
        int[] drawableIds;
        PopGridView gridView;
        // The two branches differ only in layout, drawable set and divider color. Keep their item
        // order identical, because one click listener serves both.
        if (mLookFace == ColorScheme.BLACK) {
            layout = LayoutInflater.from(getActivity()).inflate(R.layout.stockchart_more_popup, null);
            String[] tmpTextIds;
            int[] tmpTextIds_int;
            if (!Functions.isHsStock(mStockVo.getType(), mStockVo.getMarketType())) {
                tmpTextIds = BOTTOM_MORE_DEFAULT_TEXTS_IDS_NEW;
                tmpTextIds_int = BOTTOM_MORE_DEFAULT_DRAWABLE_IDS_NEWS;
            } else {
                tmpTextIds = BOTTOM_MORE_DEFAULT_TEXTS_IDS_NEW_STOCK;
                tmpTextIds_int = BOTTOM_MORE_DEFAULT_DRAWABLE_IDS_NEWS_STOCK;
            }
            // When the settings entry is not appended, the static arrays themselves go to the
            // adapter. For example, five non-Hs labels become six here, so position 5 can be
            // clicked only on a K-line chart.
            if (mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.KLINE_CHART) {
                // K-line charts get an extra settings entry at the end
                textsIdsArray = new String[tmpTextIds.length + 1];
                System.arraycopy(tmpTextIds, 0, textsIdsArray, 0, tmpTextIds.length);
                textsIdsArray[textsIdsArray.length - 1] = "K线设置";
                drawableIds = new int[tmpTextIds_int.length + 1];
                System.arraycopy(tmpTextIds_int, 0, drawableIds, 0, tmpTextIds_int.length);
                drawableIds[drawableIds.length - 1] = R.drawable.stockchart_bottom_tab_setting_blackstyle;
            } else {
                textsIdsArray = tmpTextIds;
                drawableIds = tmpTextIds_int;
            }
            gridView = (PopGridView) layout.findViewById(R.id.kline_popup);
            gridView.setmDividerColor(-11907497);
        } else {
            layout = LayoutInflater.from(getActivity()).inflate(R.layout.stockchart_more_popup_white_style, null);
            String[] tmpTextIds;
            int[] tmpTextIds_int;
            if (!Functions.isHsStock(mStockVo.getType(), mStockVo.getMarketType())) {
                tmpTextIds = BOTTOM_MORE_DEFAULT_TEXTS_IDS_NEW;
                tmpTextIds_int = BOTTOM_MORE_DEFAULT_DRAWABLE_IDS_NEWS_WHITE;
            } else {
                tmpTextIds = BOTTOM_MORE_DEFAULT_TEXTS_IDS_NEW_STOCK;
                tmpTextIds_int = BOTTOM_MORE_DEFAULT_DRAWABLE_IDS_NEWS_WHITE_STOCK;
            }
            if (mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.KLINE_CHART) {
                // K-line charts get an extra settings entry at the end
                textsIdsArray = new String[tmpTextIds.length + 1];
                System.arraycopy(tmpTextIds, 0, textsIdsArray, 0, tmpTextIds.length);
                textsIdsArray[textsIdsArray.length - 1] = "K线设置";
                drawableIds = new int[tmpTextIds_int.length + 1];
                System.arraycopy(tmpTextIds_int, 0, drawableIds, 0, tmpTextIds_int.length);
                drawableIds[drawableIds.length - 1] = R.drawable.stockchart_bottom_tab_setting_whitestyle;
            } else {
                textsIdsArray = tmpTextIds;
                drawableIds = tmpTextIds_int;
            }
            gridView = (PopGridView) layout.findViewById(R.id.kline_popup);
            gridView.setmDividerColor(-3618616);
        }
        // The adapter pairs each label with the drawable at the same index.
        gridView.setAdapter(new MinuteTitleGridAdpter(getActivity(), null, drawableIds, textsIdsArray, mLookFace));
        // Single column, so a click position equals the array index.
        gridView.setNumColumns(1);
        // The positions below must follow the label order in the arrays above. Reordering a label
        // without changing this switch sends clicks to the wrong action.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override // android.widget.AdapterView.OnItemClickListener
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // A null stock makes every click a no-op, and the popup stays open.
                if (StockChartFragment.this.mStockVo != null) {
                    if (!Functions.isHsStock(StockChartFragment.this.mStockVo.getType(), StockChartFragment.this.mStockVo.getMarketType())) {
                        if (position == 0) {
                            StockChartFragment.this.mPopupWindow.dismiss();
                            StockChartFragment.this.openSharePopupwin();
                        } else if (position == 1) {
                            StockChartFragment.this.mPopupWindow.dismiss();
                            StockChartFragment.this.changeToAddWarning();
                        } else if (position == 2) {
                            StockChartFragment.this.mPopupWindow.dismiss();
                            StockChartFragment.this.editNote();
                        } else if (position == 3) {
                            // The popup is dismissed after adding the shortcut, while the other
                            // entries dismiss first.
                            StockChartFragment.this.addStockShortCut(StockChartFragment.this.mStockVo.getName(), StockChartFragment.this.mStockVo);
                            Functions.statisticsUserAction(StockChartFragment.this.mStockVo.getCode(), 1385);
                            StockChartFragment.this.mPopupWindow.dismiss();
                        } else if (position == 4) {
                            // The skin toggle stores 1 for WHITE and 0 for BLACK under
                            // "dzh_look_face". The database resources are closed right after the
                            // write. The field is updated before changeLookFace so that the
                            // repaint uses the new face.
                            MarketDataBase mLocalDB = MarketDataBase.getInstance();
                            if (StockChartFragment.this.mLookFace == ColorScheme.BLACK) {
                                AppSettings2.getInstance().setLookFace(ColorScheme.WHITE);
                                mLocalDB.putInt("dzh_look_face", 1);
                                mLocalDB.closeResources();
                                StockChartFragment.this.mLookFace = ColorScheme.WHITE;
                            } else {
                                AppSettings2.getInstance().setLookFace(ColorScheme.BLACK);
                                mLocalDB.putInt("dzh_look_face", 0);
                                mLocalDB.closeResources();
                                StockChartFragment.this.mLookFace = ColorScheme.BLACK;
                            }
                            // The popup is dismissed only after the repaint has been triggered.
                            StockChartFragment.this.changeLookFace(StockChartFragment.this.mLookFace);
                            StockChartFragment.this.mPopupWindow.dismiss();
                            Functions.statisticsUserAction(StockChartFragment.this.mStockVo.getCode(), 20116);
                            // Pushes the stored user data once the face setting has changed.
                            UserDataStorageManager.getInstance().dataStoragePush();
                        } else if (position == 5) {
                            StockChartFragment.this.mPopupWindow.dismiss();
                            StockChartFragment.this.gotoKlineSetting();
                        }
                    // Hs stocks have an extra entry at index 3, shifting the rest by one
                    } else if (position == 0) {
                        StockChartFragment.this.mPopupWindow.dismiss();
                        StockChartFragment.this.openSharePopupwin();
                    } else if (position == 1) {
                        StockChartFragment.this.mPopupWindow.dismiss();
                        StockChartFragment.this.changeToAddWarning();
                    } else if (position == 2) {
                        StockChartFragment.this.mPopupWindow.dismiss();
                        StockChartFragment.this.editNote();
                    } else if (position == 3) {
                        // The page address is the configured stock link with the stock code
                        // appended.
                        LinkageJumpUtil.gotoPageAdv(NetworkConfig.stockLinkUrl + StockChartFragment.this.mStockVo.getCode(), StockChartFragment.this.getActivity(), "20253", null);
                        StockChartFragment.this.mPopupWindow.dismiss();
                        Functions.statisticsUserAction(StockChartFragment.this.mStockVo.getCode(), 20253);
                    } else if (position == 4) {
                        StockChartFragment.this.addStockShortCut(StockChartFragment.this.mStockVo.getName(), StockChartFragment.this.mStockVo);
                        Functions.statisticsUserAction(StockChartFragment.this.mStockVo.getCode(), 1385);
                        StockChartFragment.this.mPopupWindow.dismiss();
                    } else if (position == 5) {
                        // Same skin toggle as the non-Hs branch, one position later.
                        MarketDataBase mLocalDB2 = MarketDataBase.getInstance();
                        if (StockChartFragment.this.mLookFace == ColorScheme.BLACK) {
                            AppSettings2.getInstance().setLookFace(ColorScheme.WHITE);
                            mLocalDB2.putInt("dzh_look_face", 1);
                            mLocalDB2.closeResources();
                            StockChartFragment.this.mLookFace = ColorScheme.WHITE;
                        } else {
                            AppSettings2.getInstance().setLookFace(ColorScheme.BLACK);
                            mLocalDB2.putInt("dzh_look_face", 0);
                            mLocalDB2.closeResources();
                            StockChartFragment.this.mLookFace = ColorScheme.BLACK;
                        }
                        StockChartFragment.this.changeLookFace(StockChartFragment.this.mLookFace);
                        StockChartFragment.this.mPopupWindow.dismiss();
                        Functions.statisticsUserAction(StockChartFragment.this.mStockVo.getCode(), 20116);
                        UserDataStorageManager.getInstance().dataStoragePush();
                    } else if (position == 6) {
                        StockChartFragment.this.mPopupWindow.dismiss();
                        StockChartFragment.this.gotoKlineSetting();
                    }
                }
            }
        });
        return layout;
    }

    /**
     * Builds the trade popup around a caller-supplied adapter. The click positions below must
     * match the item order of that adapter for each login state and stock type.
     */
    private View initBottomTradeTabPopupLayout(MinuteTitleGridAdpter adapter) {
        View layout;
        if (mLookFace == ColorScheme.BLACK) {
            layout = LayoutInflater.from(getActivity()).inflate(R.layout.stockchart_more_popup, null);
        } else {
            layout = LayoutInflater.from(getActivity()).inflate(R.layout.stockchart_more_popup_white_style, null);
        }
        GridView gridView = (GridView) layout.findViewById(R.id.kline_popup);
        gridView.setAdapter(adapter);
        gridView.setNumColumns(1);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override // android.widget.AdapterView.OnItemClickListener
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Dismissed before the null check, so the popup always closes, even when no stock
                // is set.
                StockChartFragment.this.mPopupWindow.dismiss();
                if (StockChartFragment.this.mStockVo == null) {
                    return;
                }
                int stockType = StockChartFragment.this.mStockVo.getType();
                String stockCode = StockChartFragment.this.mStockVo.getCode();
                new Bundle();
                // Types 1 and 16 use the login-dependent menus below. Any other type gets actions
                // only when Functions.isFundStock accepts it. Other positions, or other types, do
                // nothing.
                if (stockType != 1 && stockType != 16) {
                    if (Functions.isFundStock(stockType)) {
                        if (position == 0) {
                            Functions.statisticsUserAction(stockCode, 1142);
                            TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, stockCode, null, 11);
                        } else if (position == 1) {
                            Functions.statisticsUserAction(stockCode, 1142);
                            TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, stockCode, null, 13);
                        }
                    }
                } else if (TradeHelper.isLoggedIn() && TradeHelper.accountType == TradeHelper.TYPE_MARGIN) {
                    if (position == 0) {
                        Functions.statisticsUserAction(stockCode, 1379);
                        TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, stockCode, null, 3);
                    } else if (position == 1) {
                        Functions.statisticsUserAction(stockCode, 1362);
                        TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, stockCode, null, 5);
                    } else if (position == 2) {
                        Functions.statisticsUserAction(stockCode, 1380);
                        TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, stockCode, null, 4);
                    } else if (position == 3) {
                        Functions.statisticsUserAction(stockCode, 1363);
                        TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, stockCode, null, 6);
                    } else if (position == 4) {
                        Functions.statisticsUserAction(stockCode, 1381);
                        TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, stockCode, null, 8);
                    } else if (position == 5) {
                        Functions.statisticsUserAction(stockCode, 1382);
                        TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, stockCode, null, 9);
                    } else if (position == 6) {
                        Functions.statisticsUserAction(stockCode, 1142);
                        // The last entry passes no stock code, unlike the per-stock entries above
                        // it.
                        TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, null, null, 7);
                    }
                } else if (TradeHelper.isLoggedIn() && TradeHelper.accountType == TradeHelper.TYPE_HK) {
                    if (position == 0) {
                        Functions.statisticsUserAction(stockCode, 1142);
                        TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, stockCode, null, 19);
                    } else if (position == 1) {
                        Functions.statisticsUserAction(stockCode, 1142);
                        TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, stockCode, null, 20);
                    } else if (position == 2) {
                        Functions.statisticsUserAction(stockCode, 1142);
                        // No stock code is passed here.
                        TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, null, null, 21);
                    }
                } else if (TradeHelper.isLoggedIn() && TradeHelper.accountType == TradeHelper.TYPE_NORMAL) {
                    if (position == 0) {
                        Functions.statisticsUserAction(stockCode, 1142);
                        TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, stockCode, null, 0);
                    } else if (position == 1) {
                        Functions.statisticsUserAction(stockCode, 1142);
                        TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, stockCode, null, 1);
                    } else if (position == 2) {
                        Functions.statisticsUserAction(stockCode, 1142);
                        // No stock code is passed here.
                        TradeHelper.startTrade(StockChartFragment.this.getActivity(), stockType, null, null, 10);
                    }
                }
            }
        });
        return layout;
    }

    /**
     * 显示引导图
     */
    public void showTheTipsPop(int type) {
        Activity activity = getActivity();
        if (activity == null || getActivity().isFinishing()) {
            return;
        }
        //仅在竖屏时显示引导图
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!style.showGuideDialog) {
                return;
            }

            //在IM聊天中，消息面板上移聊天窗口隐藏的状态下，不需要显示弹出窗口
            if (getActivity() instanceof IMTeamMessageActivity) {
                boolean isNotShowPop = false;
                ViewParent parent = null;
                if (mRootView != null) {
                    parent = mRootView.getParent();
                }
                // A non-zero translationY on the parent means the IM message panel has pushed the
                // chart away, so the guide would float over hidden content.
                if (parent instanceof View && ((View) parent).getTranslationY() != 0) {
                    isNotShowPop = true;
                }
                if (isNotShowPop) {
                    return;
                }
            }

            try {
                Context context = activity;

                // The "seen" flags for most types are kept here. Types 3, 10, 11 and 12 treat a
                // default of false as "not yet shown" and write true after showing. Types 14 to 23
                // treat a default of true as "still to show" and write false. Keep that polarity
                // when you add a key.
                SharedPreferences preferences = context.getSharedPreferences(
                        "DzhStockChartTips", Context.MODE_PRIVATE);

                if (mTipPopupWindow == null) {
                    initTipPopupWindow();
                }

                // Only one guide is on screen at a time. The chained calls made from click
                // handlers run after dismiss(), so they get past this check.
                if (mTipPopupWindow.isShowing()) {
                    return;
                }

                // The same window is reused for every type, and some branches switch outside touch
                // off, drop the background, install a touch interceptor or set wrap layout mode.
                // These lines put those settings back to their defaults before each new type, so
                // one tip does not inherit another's touch handling.
                mTipPopupWindow.setOutsideTouchable(true);
                mTipPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mTipPopupWindow.setTouchInterceptor(null);

                // Zero for both sizes lets the explicit setWidth/setHeight calls below take
                // effect, in place of the wrap mode that the later branches set.
                mTipPopupWindow.setWindowLayoutMode(0, 0);
                mTipPopupWindow.setType(type);

                RelativeLayout relativeLayout = new RelativeLayout(context);

                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                ImageView imageView = new ImageView(context);
                // Only shown when the detail view holds trade-queue data; otherwise the call does
                // nothing at all.
                if (type == 3) {// 3.闪电图介绍
                    if (mCurrentContainer != null
                            && mCurrentContainer.getMinChartContainer() != null
                            && mCurrentContainer.getMinChartContainer().getDetailSwitchView() != null
                            && mCurrentContainer.getMinChartContainer().getDetailSwitchView().isTradeQueueData()) {
                        boolean isfastdeal = preferences.getBoolean("showFastDeal", false);
                        if (isfastdeal) {
                            // 已显示过引导,不显示弹出框
                            return;
                        }

                        ImageView imageViewTop = new ImageView(context);
                        imageViewTop.setScaleType(ScaleType.FIT_XY);
                        // Ids come from hashCode only so that RelativeLayout BELOW rules can point
                        // at views created in code.
                        imageViewTop.setId(imageViewTop.hashCode());
                        // 引导图适配非Level2数据
                        if (getLevel2Limit(mStockVo)) {
                            imageViewTop.setImageDrawable(getResources().getDrawable(R.drawable.fastdeal_tips_top_small));
                        } else {
                            imageViewTop.setImageDrawable(getResources().getDrawable(R.drawable.fastdeal_tips_top));
                        }
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.thetips_fastdeal_new));
                        // The width is a third of the root width. The dip20 height is replaced
                        // right away by the detail view's item width.
                        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mRootView.getWidth() / 3, getResources().getDimensionPixelOffset(R.dimen.dip20));
                        layoutParams.height = mCurrentContainer.getMinChartContainer().getDetailSwitchView().getTheItemWidth();
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        // The dip70 offset plus the switch view's own top offset lines the
                        // highlight up with the detail rows.
                        layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip70) + mCurrentContainer.getMinChartContainer().getDetailSwitchView().getTheTopoffSet();
                        relativeLayout.addView(imageViewTop, layoutParams);

                        layoutParams2.addRule(RelativeLayout.BELOW, imageViewTop.getId());
                        layoutParams2.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip5);
                        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams2.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dip40);
                        relativeLayout.addView(imageView, layoutParams2);
                        relativeLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();
                            }
                        });
                        mTipPopupWindow.setHeight(mRootView.getHeight());
                        mTipPopupWindow.setWidth(mRootView.getWidth());
                        if (mLookFace == ColorScheme.WHITE) {
                            mTipPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_half)));
                        } else {
                            mTipPopupWindow.setBackgroundDrawable(new ColorDrawable(0x40000000));
                        }
                        mTipPopupWindow.setContentView(relativeLayout);
                        mTipPopupWindow.showAtLocation(mRootView, Gravity.CENTER, 0, getResources().getDimensionPixelOffset(R.dimen.dip25));
                        mTipPopupWindow.update();

                        // Written only after the popup is shown, so a return above leaves the tip
                        // pending.
                        preferences.edit().putBoolean("showFastDeal", true).commit();
                    }
                } else if (type == 6) { // 6.分时图点击切换K线
                    // Type 6 keeps its flag in MarketDataBase instead of the preferences, and the
                    // handle is closed once the branch finishes.
                    final MarketDataBase base = MarketDataBase.getInstance();

                    // The value 0 means not yet shown. On the first call this tip is drawn and the
                    // chain continues when it is tapped. Later calls skip straight to the next
                    // tip.
                    if (base.getIntOrDefault("minClickToKline", 0) == 0) {
                        relativeLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();
                                if (AppSettings2.getInstance().isGuideTipEnabled()) {
                                    if ("SH000001".equals(mStockVo.getCode())) {
                                        showTheTipsPop(14);
                                    } else if ("SZ399006".equals(mStockVo.getCode())) {
                                        showTheTipsPop(15);
                                    } else {
                                        showTheTipsPop(16);
                                    }
                                }
                            }
                        });
                        //画指示箭头
                        // 分时按钮区域加高亮显示遮罩
                        View treadPriceView = mCurrentContainer.getMinChartContainer().getTreadPriceView();
                        int viewWidth = treadPriceView.getWidth();
                        int viewHeight = treadPriceView.getHeight();
                        // Width and height fall back to the measured size when the view has not
                        // been laid out yet. Both stay 0 if it was never measured.
                        viewWidth = viewWidth > 0 ? viewWidth : treadPriceView.getMeasuredWidth();
                        viewHeight = viewHeight > 0 ? viewHeight : treadPriceView.getMeasuredHeight();

                        //显示提示圆点
                        ImageView iv = new ImageView(context);
                        iv.setId(iv.hashCode());
                        iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.stockchart_tip_point));
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        // With no known height the dot cannot be centred vertically, so it is only
                        // centred horizontally.
                        if (viewHeight > 0) {
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        } else {
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        }
                        relativeLayout.addView(iv, params);

                        imageView.setId(imageView.hashCode());
                        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_tip_arrow_up));
                        params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip16), getResources().getDimensionPixelOffset(R.dimen.dip7));
                        params.addRule(RelativeLayout.BELOW, iv.getId());
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        relativeLayout.addView(imageView, params);

                        int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        int paddingTopOrBottom = getResources().getDimensionPixelOffset(R.dimen.dip8);

                        TextView hintTextView = new TextView(context);
                        hintTextView.setId(hintTextView.hashCode());
                        hintTextView.setTextColor(Color.WHITE);
                        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                        hintTextView.setText("点击切换K线");
                        hintTextView.setGravity(Gravity.CENTER);
                        hintTextView.setPadding(paddingLeftOrRight, paddingTopOrBottom, paddingLeftOrRight, paddingTopOrBottom);
                        hintTextView.setBackgroundResource(R.drawable.tip_popuwindow_bg);
                        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.BELOW, imageView.getId());
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.topMargin = -getResources().getDimensionPixelOffset(R.dimen.dip1);
                        relativeLayout.addView(hintTextView, params);

                        if (viewWidth > 0) {
                            //分时按钮边界的高亮显示
                            relativeLayout.setBackgroundResource(R.drawable.tip_minchart_popuwindow_bg);
                            // The highlight is 1.5 times the price view's height. For example, a
                            // height of 100 px gives a popup 150 px tall, with room for the arrow
                            // and the hint below the view.
                            relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(viewWidth, (viewHeight * 3) / 2));
                            mTipPopupWindow.setHeight((viewHeight * 3) / (2 * 1));
                            mTipPopupWindow.setWidth(viewWidth);
                            mTipPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.alpha(0)));
                            mTipPopupWindow.setContentView(relativeLayout);
                            int[] location = new int[2];
                            treadPriceView.getLocationOnScreen(location);
                            int offX = location[0];
                            int offY = location[1];
                            // LEFT|TOP with screen coordinates places the highlight exactly over
                            // the price view.
                            mTipPopupWindow.showAtLocation(treadPriceView, Gravity.LEFT | Gravity.TOP, offX, offY);
                            mTipPopupWindow.update();
                        } else {
                            // Fallback when the price view has no width: the tip is sized to its
                            // content and placed relative to the pager.
                            relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                            relativeLayout.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            mTipPopupWindow.setHeight(relativeLayout.getMeasuredHeight());
                            mTipPopupWindow.setWidth(relativeLayout.getMeasuredWidth());
                            mTipPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            mTipPopupWindow.setContentView(relativeLayout);
                            int[] location = new int[2];
                            refreshStockChartPager.getLocationOnScreen(location);
                            int offX = location[0];
                            int offY = location[1];
                            mTipPopupWindow.showAtLocation(refreshStockChartPager, Gravity.LEFT | Gravity.TOP,
                                    refreshStockChartPager.getWidth() / 2 - relativeLayout.getMeasuredWidth(),
                                    offY + relativeLayout.getMeasuredHeight() * 2);
                            mTipPopupWindow.update();
                        }
                        // Marked as shown even when the fallback placement was used.
                        base.putInt("minClickToKline", 1);
                    } else {
                        if (AppSettings2.getInstance().isGuideTipEnabled()) {
                            if ("SH000001".equals(mStockVo.getCode())) {
                                showTheTipsPop(14);
                            } else if ("SZ399006".equals(mStockVo.getCode())) {
                                showTheTipsPop(15);
                            } else {
                                showTheTipsPop(16);
                            }
                        } else {
                            // The guide-tip setting is off, so the index and stock info tips are
                            // skipped and the chain goes straight to the 500-level tip.
                            showTheTipsPop(11);
                        }
                    }
                    base.closeResources();
                } else if (type == 10) { // 10.分时点击历史分时
                    boolean isShowMinTip = preferences.getBoolean(
                            "historyMinTip", false);
                    if (isShowMinTip) {
                        //如果不能满足显示条件，则不显示弹出框
                        return;
                    }
                    imageView.setId(imageView.hashCode());
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_tip_arrow_up));
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip16), getResources().getDimensionPixelOffset(R.dimen.dip7));
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dip10);
                    relativeLayout.addView(imageView, layoutParams);

                    int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                    int paddingTopOrBottom = getResources().getDimensionPixelOffset(R.dimen.dip8);

                    TextView hintTextView = new TextView(context);
                    hintTextView.setId(hintTextView.hashCode());
                    hintTextView.setTextColor(Color.WHITE);
                    hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                    hintTextView.setText("长按之后，这里可以查看历史分时哦！");
                    hintTextView.setGravity(Gravity.CENTER);
                    hintTextView.setPadding(paddingLeftOrRight, paddingTopOrBottom, paddingLeftOrRight, paddingTopOrBottom);
                    hintTextView.setBackgroundResource(R.drawable.tip_popuwindow_bg);
                    layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.BELOW, imageView.getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.topMargin = -getResources().getDimensionPixelOffset(R.dimen.dip1);
                    relativeLayout.addView(hintTextView, layoutParams);

                    relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    relativeLayout.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    mTipPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
                    mTipPopupWindow.setWidth(LayoutParams.WRAP_CONTENT);
                    mTipPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    mTipPopupWindow.setContentView(relativeLayout);
                    int[] location = new int[2];
                    refreshStockChartPager.getLocationOnScreen(location);
                    int offX = location[0];
                    int offY = location[1];
                    // The tip is right-aligned against the pager and dropped below the detail
                    // view's height.
                    mTipPopupWindow.showAtLocation(refreshStockChartPager, Gravity.RIGHT | Gravity.TOP,
                            refreshStockChartPager.getWidth() - relativeLayout.getMeasuredWidth(),
                            offY + mCurrentContainer.getmDetailView().getHeight());
                    mTipPopupWindow.update();
                    // Written right after showing, so the history tip appears once.
                    preferences.edit().putBoolean("historyMinTip", true).commit();
                } else if (type == 11) {// 11.五百档买卖提示
                    boolean kchartMoveTip = preferences.getBoolean(
                            "show500BuySellTip", false);
                    // Self-index stocks and already-seen users skip to the bidding tip (21).
                    if (kchartMoveTip || (mStockVo != null && mStockVo.isSelfIndex())) {
                        showTheTipsPop(21);
                        return;
                    }
                    int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                    int paddingTopOrBottom = getResources().getDimensionPixelOffset(R.dimen.dip8);

                    TextView hintTextView = new TextView(context);
                    hintTextView.setId(hintTextView.hashCode());
                    hintTextView.setTextColor(Color.WHITE);
                    hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                    hintTextView.setText("真正的500档!");
                    hintTextView.setGravity(Gravity.CENTER);
                    hintTextView.setPadding(paddingLeftOrRight, paddingTopOrBottom, paddingLeftOrRight, paddingTopOrBottom);
                    hintTextView.setBackgroundResource(R.drawable.tip_popuwindow_bg);
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    relativeLayout.addView(hintTextView, p);

                    imageView.setId(imageView.hashCode());
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_tip_arrow_down));
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip16), getResources().getDimensionPixelOffset(R.dimen.dip7));
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.addRule(RelativeLayout.BELOW, hintTextView.getId());
                    layoutParams.topMargin = -getResources().getDimensionPixelOffset(R.dimen.dip1);
                    relativeLayout.addView(imageView, layoutParams);

                    relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    relativeLayout.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    mTipPopupWindow.setHeight(relativeLayout.getMeasuredHeight());
                    mTipPopupWindow.setWidth(relativeLayout.getMeasuredWidth());
                    mTipPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    mTipPopupWindow.setContentView(relativeLayout);
                    View buySellBottomView = mCurrentContainer.getMinChartContainer().getBuySellBottomView();
                    View rightLayoutMinChart = mCurrentContainer.getMinChartContainer().getmRightLayout();
                    // Anchored only when the buy/sell bottom view and the right layout are both
                    // visible and the minute chart is the current chart. Otherwise the chain moves
                    // on and the flag stays unset.
                    if (buySellBottomView != null && buySellBottomView.getVisibility() == View.VISIBLE
                            && rightLayoutMinChart != null && rightLayoutMinChart.getVisibility() == View.VISIBLE
                            && mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.MIN_CHART) {
                        // Centres the tip horizontally on the bottom view and lifts it above the
                        // view. For example, with a view 300 wide and 60 high and a tip 200 by 50,
                        // the offsets are x = 50 and y = -110.
                        mTipPopupWindow.showAsDropDown(buySellBottomView, (buySellBottomView.getWidth() - relativeLayout.getMeasuredWidth()) / 2, -buySellBottomView.getHeight() - relativeLayout.getMeasuredHeight());
                        preferences.edit().putBoolean("show500BuySellTip", true).commit();
                    } else {
                        showTheTipsPop(21);
                    }
                } else if (type == 12) {// 12.K线左右移动
                    // Without a K-line container nothing is shown and the flag is not written.
                    if (mCurrentContainer.getKChartContainer() != null) {
                        boolean kchartMoveTip = preferences.getBoolean(
                                "kchart_view_move_tip", false);
                        if (kchartMoveTip) {
                            showTheTipsPop(13);
                            return;
                        }

                        View kView = mCurrentContainer.getKChartContainer().getKlineView();
                        int viewWidth = kView.getWidth();
                        int viewHeight = kView.getHeight();
                        viewWidth = viewWidth > 0 ? viewWidth : kView.getMeasuredWidth();
                        viewHeight = viewHeight > 0 ? viewHeight : kView.getMeasuredHeight();

                        relativeLayout.setGravity(Gravity.CENTER);

                        ImageView iv = new ImageView(context);
                        iv.setId(iv.hashCode());
                        iv.setImageResource(R.drawable.kline_move_leftright);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip216), getResources().getDimensionPixelOffset(R.dimen.dip30));
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        relativeLayout.addView(iv, params);

                        int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        int paddingTopOrBottom = getResources().getDimensionPixelOffset(R.dimen.dip8);

                        TextView hintTextView = new TextView(context);
                        hintTextView.setId(hintTextView.hashCode());
                        hintTextView.setTextColor(Color.WHITE);
                        hintTextView.setTypeface(Typeface.DEFAULT_BOLD);
                        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                        hintTextView.setText("滑动查看历史K线");
                        hintTextView.setGravity(Gravity.CENTER);
                        hintTextView.setPadding(paddingLeftOrRight, paddingTopOrBottom, paddingLeftOrRight, paddingTopOrBottom);
                        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.BELOW, iv.getId());
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
                        relativeLayout.addView(hintTextView, params);

                        if (viewWidth > 0) {
                            //K线区域的高亮显示
                            int[] location = new int[2];
                            kView.getLocationOnScreen(location);
                            int offX = location[0];
                            int offY = location[1];

                            mRootView.getLocationOnScreen(location);
                            int rootTop = location[1];
                            relativeLayout.setBackgroundResource(R.drawable.tip_kchart_popuwindow_bg);

                            RelativeLayout relativeLayout1 = new RelativeLayout(context);
                            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                                    viewWidth, viewHeight);
                            // With a header layout the popup's origin is the root view, so the
                            // K-line top is taken relative to the root. Otherwise raw screen
                            // coordinates are used.
                            if (style.showHeaderLayout) {
                                relativeParams.topMargin = offY - rootTop;
                            } else {
                                relativeParams.topMargin = offY;
                                relativeParams.leftMargin = offX;
                            }
                            relativeLayout1.addView(relativeLayout, relativeParams);

                            relativeLayout.setId(relativeLayout.hashCode());

                            TextView closeText = new TextView(context);
                            closeText.setTextColor(Color.WHITE);
                            closeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            closeText.setTypeface(Typeface.DEFAULT_BOLD);
                            closeText.setText("知道了");
                            closeText.setBackgroundResource(R.drawable.mark_close);
                            closeText.setGravity(Gravity.CENTER);
                            // Closing this tip continues the chain to the K-line info tip (17),
                            // but only when guide tips are enabled.
                            closeText.setOnClickListener(new OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    mTipPopupWindow.dismiss();
                                    if (AppSettings2.getInstance().isGuideTipEnabled()) {
                                        showTheTipsPop(17);
                                    }
                                }
                            });
                            // The close button is 17 by 4 times dip10. At dip10 = 30 px that is
                            // 510 by 120 px.
                            params = new RelativeLayout.LayoutParams(paddingLeftOrRight * 17, paddingLeftOrRight * 4);
                            params.addRule(RelativeLayout.BELOW, relativeLayout.getId());
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip20);
                            relativeLayout1.addView(closeText, params);

                            relativeLayout1.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                            relativeLayout1.measure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            mTipPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
                            mTipPopupWindow.setWidth(LayoutParams.MATCH_PARENT);

                            mTipPopupWindow.setBackgroundDrawable(new ColorDrawable(0xB3000000));
                            mTipPopupWindow.setContentView(relativeLayout1);
                            mTipPopupWindow.showAtLocation(mRootView, Gravity.LEFT | Gravity.TOP, 0, 0);
                            mTipPopupWindow.update();
                        }
                        // The flag is written even when viewWidth is 0 and nothing was shown, so
                        // this tip is not tried again.
                        preferences.edit().putBoolean("kchart_view_move_tip", true).commit();
                    }
                } else if (type == 13) {// 13.K线左右滑动切换股票
                    // Without horizontal scroll, swiping between stocks does not apply, and the
                    // chain stops here.
                    if (!style.horizontalScroll) {
                        return;
                    }
                    if (mCurrentContainer.getKChartContainer() != null) {
                        boolean kchartViewChangeStockTip = preferences.getBoolean(
                                "kchart_view_change_stock_tip", false);
                        // Fewer than two pages means there is no other stock to swipe to, so the
                        // chain goes to the ex-rights tip (23). Self-index stocks take the same
                        // path.
                        if (kchartViewChangeStockTip || mPageCount < 2 || (mStockVo != null && mStockVo.isSelfIndex())) {
                            showTheTipsPop(23);
                            return;
                        }
                        View kView = mCurrentContainer.getKChartContainer().getKlineView();
                        //K线图以外部分的高度
                        int lookHeight = mCurrentContainer.getKChartContainer().getHeightExceptKlineView();

                        int viewWidth = kView.getWidth();
                        int viewHeight = kView.getHeight();
                        viewWidth = viewWidth > 0 ? viewWidth : kView.getMeasuredWidth();
                        viewHeight = viewHeight > 0 ? viewHeight : kView.getMeasuredHeight();

                        relativeLayout.setGravity(Gravity.CENTER);

                        ImageView iv = new ImageView(context);
                        iv.setId(iv.hashCode());
                        iv.setImageResource(R.drawable.kline_move_leftright);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip216), getResources().getDimensionPixelOffset(R.dimen.dip30));
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        relativeLayout.addView(iv, params);

                        int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        int paddingTopOrBottom = getResources().getDimensionPixelOffset(R.dimen.dip8);

                        TextView hintTextView = new TextView(context);
                        hintTextView.setId(hintTextView.hashCode());
                        hintTextView.setTextColor(Color.WHITE);
                        hintTextView.setTypeface(Typeface.DEFAULT_BOLD);
                        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                        hintTextView.setText("左右滑动切换股票");
                        hintTextView.setGravity(Gravity.CENTER);
                        hintTextView.setPadding(paddingLeftOrRight, paddingTopOrBottom, paddingLeftOrRight, paddingTopOrBottom);
                        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.BELOW, iv.getId());
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.topMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
                        relativeLayout.addView(hintTextView, params);

                        // Both the K-line width and the height of the area outside the K-line must
                        // be known to place the highlight.
                        if (viewWidth > 0 && lookHeight > 0) {
                            //K线以外区域的高亮显示
                            relativeLayout.setBackgroundResource(R.drawable.tip_kchart_popuwindow_bg);
                            int[] location = new int[2];
                            kView.getLocationOnScreen(location);
                            int kViewTop = location[1];
                            mRootView.getLocationOnScreen(location);
                            int rootTop = location[1];
                            relativeLayout.setBackgroundResource(R.drawable.tip_kchart_popuwindow_bg);

                            RelativeLayout relativeLayout1 = new RelativeLayout(context);
                            TextView closeText = new TextView(context);
                            closeText.setTextColor(Color.WHITE);
                            closeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            closeText.setTypeface(Typeface.DEFAULT_BOLD);
                            closeText.setText("知道了");
                            closeText.setBackgroundResource(R.drawable.mark_close);
                            closeText.setGravity(Gravity.CENTER);
                            closeText.setOnClickListener(new OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    mTipPopupWindow.dismiss();
                                }
                            });
                            params = new RelativeLayout.LayoutParams(paddingLeftOrRight * 17, paddingLeftOrRight * 4);
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            // Puts the close button just above the area below the K-line. For
                            // example, kViewTop 400, rootTop 100, viewHeight 600, dip10 30 and a
                            // middle height 40 give 400 - 100 + 600 - 150 + 40 = 790.
                            params.topMargin = kViewTop - rootTop + viewHeight - paddingLeftOrRight * 5 + mCurrentContainer.getKChartContainer().getMiddleLayoutHeight();
                            relativeLayout1.addView(closeText, params);

                            closeText.setId(closeText.hashCode());

                            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(viewWidth, lookHeight);
                            // The highlighted block hangs under the close button, so it follows
                            // the close button's computed top.
                            layoutParams1.addRule(RelativeLayout.BELOW, closeText.getId());
                            layoutParams1.topMargin = paddingLeftOrRight;
                            relativeLayout1.addView(relativeLayout, layoutParams1);

                            relativeLayout1.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                            relativeLayout1.measure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            mTipPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
                            mTipPopupWindow.setWidth(LayoutParams.MATCH_PARENT);

                            mTipPopupWindow.setBackgroundDrawable(new ColorDrawable(0xB3000000));
                            mTipPopupWindow.setContentView(relativeLayout1);
                            // Clipping is off so the full-screen mask may extend past the screen
                            // bounds.
                            mTipPopupWindow.setClippingEnabled(false);
                            mTipPopupWindow.showAtLocation(mRootView, Gravity.LEFT | Gravity.TOP, 0, 0);
                            mTipPopupWindow.update();
                        }
                        // Written even when the highlight could not be placed.
                        preferences.edit().putBoolean("kchart_view_change_stock_tip", true).commit();
                    }
                } else if (type == 14) {// 14.上证指数分时
                    // A default of true means not yet shown. After display false is written, so
                    // the next call forwards to type 11.
                    boolean szzsmininfotip = preferences.getBoolean("szzs_min_info_tip", true);
                    if (szzsmininfotip) {
                        relativeLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.mask_base_stock_chart_pop_layout, null);
                        int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        popView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();
                            }
                        });
                        popView.findViewById(R.id.right_iv).setVisibility(View.GONE);
                        ((TextView) popView.findViewById(R.id.title_text)).setText("上证指数分时");
                        // The line colour named in the text follows the theme: blue on the white
                        // scheme, white otherwise.
                        String lineColor = "";
                        if (mLookFace == ColorScheme.WHITE) {
                            lineColor = "蓝线";
                        } else {
                            lineColor = "白线";
                        }
                        ((TextView) popView.findViewById(R.id.content_text)).setText(lineColor + getResources().getString(R.string.shang_zheng_zhi_shu_min_info));
                        ((TextView) popView.findViewById(R.id.link_text)).setText("点击查看《什么是上证指数》");
                        ((TextView) popView.findViewById(R.id.link_text)).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();

                                // A configured menu item with a non-empty callurl overrides the
                                // built-in article link.
                                LeftMenuConfigVo.PageItem item = LeftMenuConfigManager.getInstace().getNewPersonalById("22");
                                String url = "http://news.example/wap/data/news/xmt/2019/07/309829.html";
                                if (item != null && !TextUtils.isEmpty(item.callurl)) {
                                    url = item.callurl;
                                }
                                LinkageJumpUtil.goNextUrl(getActivity(), null, url, null);
                            }
                        });
                        popView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        final int tipPopWidth = popView.getMeasuredWidth();
                        final int tipPopHeight = popView.getMeasuredHeight();
                        View treadPriceView = mCurrentContainer.getMinChartContainer().getTreadPriceView();

                        // Outside touch is off and the background is null so that only the
                        // interceptor below decides what a touch outside does.
                        mTipPopupWindow.setOutsideTouchable(false);
                        mTipPopupWindow.setBackgroundDrawable(null);
                        // Swallows an ACTION_DOWN outside the measured popup bounds, and any
                        // ACTION_OUTSIDE. A stray tap therefore neither dismisses the tip nor
                        // reaches the chart underneath; only the close view or the link dismisses
                        // it.
                        mTipPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                int x = (int) event.getX();
                                int y = (int) event.getY();
                                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                                        && ((x < 0) || (x >= tipPopWidth) || (y < 0) || (y >= tipPopHeight))) {
                                    return true;
                                }
                                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                    return true;
                                }
                                return false;
                            }
                        });

                        mTipPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        mTipPopupWindow.setContentView(popView);
                        // Centres the tip on the anchor horizontally. For example, an anchor 600
                        // wide and a tip 400 wide give x = 100. The y offset of -dip10 pulls the
                        // tip up onto the anchor.
                        mTipPopupWindow.showAsDropDown(treadPriceView, treadPriceView.getWidth() / 2 - tipPopWidth / 2, -paddingLeftOrRight);
                        mTipPopupWindow.update();
                        preferences.edit().putBoolean("szzs_min_info_tip", false).commit();
                    } else {
                        showTheTipsPop(11);
                    }
                } else if (type == 15) {// 15.创业板指分时
                    boolean szzsmininfotip = preferences.getBoolean("cyzs_min_info_tip", true);
                    if (szzsmininfotip) {
                        relativeLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.mask_base_stock_chart_pop_layout, null);
                        int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        popView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();
                            }
                        });
                        popView.findViewById(R.id.right_iv).setVisibility(View.GONE);
                        ((TextView) popView.findViewById(R.id.title_text)).setText("创业板指分时");
                        String lineColor = "";
                        if (mLookFace == ColorScheme.WHITE) {
                            lineColor = "蓝线";
                        } else {
                            lineColor = "白线";
                        }
                        ((TextView) popView.findViewById(R.id.content_text)).setText(lineColor + getResources().getString(R.string.chang_ye_ban_zhi_min_info));
                        ((TextView) popView.findViewById(R.id.link_text)).setText("点击查看《什么是创业板指》");
                        ((TextView) popView.findViewById(R.id.link_text)).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();

                                LeftMenuConfigVo.PageItem item = LeftMenuConfigManager.getInstace().getNewPersonalById("23");
                                String url = "http://news.example/wap/data/news/xmt/2019/07/309830.html";
                                if (item != null && !TextUtils.isEmpty(item.callurl)) {
                                    url = item.callurl;
                                }
                                LinkageJumpUtil.goNextUrl(getActivity(), null, url, null);
                            }
                        });
                        popView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        final int tipPopWidth = popView.getMeasuredWidth();
                        final int tipPopHeight = popView.getMeasuredHeight();
                        View treadPriceView = mCurrentContainer.getMinChartContainer().getTreadPriceView();

                        mTipPopupWindow.setOutsideTouchable(false);
                        mTipPopupWindow.setBackgroundDrawable(null);
                        mTipPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                int x = (int) event.getX();
                                int y = (int) event.getY();
                                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                                        && ((x < 0) || (x >= tipPopWidth) || (y < 0) || (y >= tipPopHeight))) {
                                    return true;
                                }
                                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                    return true;
                                }
                                return false;
                            }
                        });

                        mTipPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        mTipPopupWindow.setContentView(popView);
                        mTipPopupWindow.showAsDropDown(treadPriceView, treadPriceView.getWidth() / 2 - tipPopWidth / 2, -paddingLeftOrRight);
                        mTipPopupWindow.update();
                        preferences.edit().putBoolean("cyzs_min_info_tip", false).commit();
                    } else {
                        showTheTipsPop(11);
                    }
                } else if (type == 16) {// 16.分时图（股票当日走势）
                    boolean szzsmininfotip = preferences.getBoolean("min_info_tip", true);
                    if (szzsmininfotip) {
                        relativeLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.mask_base_stock_chart_pop_layout, null);
                        int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        popView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();
                            }
                        });
                        popView.findViewById(R.id.right_iv).setVisibility(View.GONE);
                        ((TextView) popView.findViewById(R.id.title_text)).setText("分时图（股票当日走势）");
                        String lineColor = "";
                        if (mLookFace == ColorScheme.WHITE) {
                            lineColor = "蓝线";
                        } else {
                            lineColor = "白线";
                        }
                        ((TextView) popView.findViewById(R.id.content_text)).setText(lineColor + getResources().getString(R.string.min_info_tip));
                        ((TextView) popView.findViewById(R.id.link_text)).setText("点击查看《什么是分时》");
                        ((TextView) popView.findViewById(R.id.link_text)).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();

                                LeftMenuConfigVo.PageItem item = LeftMenuConfigManager.getInstace().getNewPersonalById("20");
                                String url = "http://news.example/wap/data/news/xmt/2019/07/309824.html";
                                if (item != null && !TextUtils.isEmpty(item.callurl)) {
                                    url = item.callurl;
                                }
                                LinkageJumpUtil.goNextUrl(getActivity(), null, url, null);
                            }
                        });
                        popView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        final int tipPopWidth = popView.getMeasuredWidth();
                        final int tipPopHeight = popView.getMeasuredHeight();
                        View treadPriceView = mCurrentContainer.getMinChartContainer().getTreadPriceView();

                        mTipPopupWindow.setOutsideTouchable(false);
                        mTipPopupWindow.setBackgroundDrawable(null);
                        mTipPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                int x = (int) event.getX();
                                int y = (int) event.getY();
                                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                                        && ((x < 0) || (x >= tipPopWidth) || (y < 0) || (y >= tipPopHeight))) {
                                    return true;
                                }
                                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                    return true;
                                }
                                return false;
                            }
                        });

                        mTipPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        mTipPopupWindow.setContentView(popView);
                        mTipPopupWindow.showAsDropDown(treadPriceView, treadPriceView.getWidth() / 2 - tipPopWidth / 2, -paddingLeftOrRight);
                        mTipPopupWindow.update();
                        preferences.edit().putBoolean("min_info_tip", false).commit();
                    } else if (AppSettings2.getInstance().isGuideTipEnabled()) {// 18.显示五档/明细切换引导
                        showTheTipsPop(18);
                    } else {
                        showTheTipsPop(11);
                    }
                } else if (type == 17) {//17. K线图（股票历史走势）
                    boolean szzsmininfotip = preferences.getBoolean("kline_info_tip", true);
                    if (szzsmininfotip) {
                        relativeLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.mask_base_stock_chart_pop_layout, null);
                        int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        popView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();
                            }
                        });
                        popView.findViewById(R.id.right_iv).setVisibility(View.GONE);
                        ((TextView) popView.findViewById(R.id.title_text)).setText("K线图（股票历史走势）");

                        ((TextView) popView.findViewById(R.id.content_text)).setText(getResources().getString(R.string.kline_info_tip));
                        ((TextView) popView.findViewById(R.id.link_text)).setText("点击查看《什么是K线》");
                        ((TextView) popView.findViewById(R.id.link_text)).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();

                                LeftMenuConfigVo.PageItem item = LeftMenuConfigManager.getInstace().getNewPersonalById("21");
                                String url = "http://news.example/wap/data/news/xmt/2019/07/309827.html";
                                if (item != null && !TextUtils.isEmpty(item.callurl)) {
                                    url = item.callurl;
                                }
                                LinkageJumpUtil.goNextUrl(getActivity(), null, url, null);
                            }
                        });
                        popView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        final int tipPopWidth = popView.getMeasuredWidth();
                        final int tipPopHeight = popView.getMeasuredHeight();
                        // The K-line view is used as the anchor here, not the price view.
                        View treadPriceView = mCurrentContainer.getKChartContainer().getKlineView();

                        mTipPopupWindow.setOutsideTouchable(false);
                        mTipPopupWindow.setBackgroundDrawable(null);
                        mTipPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                int x = (int) event.getX();
                                int y = (int) event.getY();
                                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                                        && ((x < 0) || (x >= tipPopWidth) || (y < 0) || (y >= tipPopHeight))) {
                                    return true;
                                }
                                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                    return true;
                                }
                                return false;
                            }
                        });

                        mTipPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        mTipPopupWindow.setContentView(popView);
                        mTipPopupWindow.showAsDropDown(treadPriceView, treadPriceView.getWidth() / 2 - tipPopWidth / 2, -paddingLeftOrRight);
                        mTipPopupWindow.update();
                        preferences.edit().putBoolean("kline_info_tip", false).commit();
                    }
                } else if (type == 18) {// 18.五档切换成交明细引导
                    boolean switchFiveDetailInfoTip = preferences.getBoolean("switch_five_detail_info_tip", true);
                    // Shown only while the switch view asks for the five-level/detail tip.
                    // Otherwise, and on every later call, the chain goes to 11.
                    if (switchFiveDetailInfoTip && mCurrentContainer != null && mCurrentContainer.getMinChartContainer() != null && mCurrentContainer.getMinChartContainer().getDetailSwitchView() != null && mCurrentContainer.getMinChartContainer().getDetailSwitchView().isNeedShowSwitchFiveDetailTip()) {
                        relativeLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();
                            }
                        });
                        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.mask_switch_five_detail_pop_layout, null);
                        int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        ((TextView) popView.findViewById(R.id.title_text)).setText("点击下方可切换五档/明细");
                        popView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        final int tipPopWidth = popView.getMeasuredWidth();
                        final int tipPopHeight = popView.getMeasuredHeight();
                        View treadPriceView = mCurrentContainer.getmTabLayout();

                        mTipPopupWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        mTipPopupWindow.setContentView(popView);
                        // Right-aligned inside the tab layout, dip10 in from its edge, and lifted
                        // by the tip's own height so it sits above the tabs.
                        mTipPopupWindow.showAsDropDown(treadPriceView, treadPriceView.getWidth() - tipPopWidth - paddingLeftOrRight, -tipPopHeight);
                        mTipPopupWindow.update();
                        preferences.edit().putBoolean("switch_five_detail_info_tip", false).commit();
                    } else {
                        showTheTipsPop(11);
                    }
                } else if (type == 19) {// 19.买卖五档
                    boolean kchartChangeStockTip = preferences.getBoolean(
                            "five_info_tip", true);
                    if (kchartChangeStockTip) {
                        relativeLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.mask_base_stock_chart_pop_layout, null);
                        int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        popView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();
                            }
                        });
                        popView.findViewById(R.id.top_iv).setVisibility(View.GONE);
                        ((TextView) popView.findViewById(R.id.title_text)).setText("五档");
                        ((TextView) popView.findViewById(R.id.content_text)).setText(getResources().getString(R.string.five_info_tip));
                        ((TextView) popView.findViewById(R.id.link_text)).setText("点击查看《什么是买卖五档》");
                        ((TextView) popView.findViewById(R.id.link_text)).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();

                                LeftMenuConfigVo.PageItem item = LeftMenuConfigManager.getInstace().getNewPersonalById("24");
                                String url = "http://news.example/wap/data/news/xmt/2019/07/309828.html";
                                if (item != null && !TextUtils.isEmpty(item.callurl)) {
                                    url = item.callurl;
                                }
                                LinkageJumpUtil.goNextUrl(getActivity(), null, url, null);

                            }
                        });
                        popView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        final int tipPopWidth = popView.getMeasuredWidth();
                        final int tipPopHeight = popView.getMeasuredHeight();
                        View treadPriceView = mCurrentContainer.getMinChartContainer().getDetailSwitchView();

                        mTipPopupWindow.setOutsideTouchable(false);
                        mTipPopupWindow.setBackgroundDrawable(null);
                        mTipPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                int x = (int) event.getX();
                                int y = (int) event.getY();
                                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                                        && ((x < 0) || (x >= tipPopWidth) || (y < 0) || (y >= tipPopHeight))) {
                                    return true;
                                }
                                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                    return true;
                                }
                                return false;
                            }
                        });

                        mTipPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        mTipPopupWindow.setContentView(popView);
                        // Puts the tip to the left of the detail switch view, overlapping it by
                        // dip10, and centres it vertically on the view.
                        mTipPopupWindow.showAsDropDown(treadPriceView, -tipPopWidth + paddingLeftOrRight, -treadPriceView.getHeight() / 2 - tipPopHeight / 2);
                        mTipPopupWindow.update();
                        preferences.edit().putBoolean("five_info_tip", false).commit();
                    }
                } else if (type == 20) {// 20.成交明细
                    boolean kchartChangeStockTip = preferences.getBoolean(
                            "detail_info_tip", true);
                    if (kchartChangeStockTip) {
                        relativeLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.mask_base_stock_chart_pop_layout, null);
                        int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        popView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();
                            }
                        });
                        popView.findViewById(R.id.top_iv).setVisibility(View.GONE);
                        ((TextView) popView.findViewById(R.id.title_text)).setText("明细");
                        ((TextView) popView.findViewById(R.id.content_text)).setText(getResources().getString(R.string.detail_info_tip));
                        ((TextView) popView.findViewById(R.id.link_text)).setVisibility(View.GONE);
                        popView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        final int tipPopWidth = popView.getMeasuredWidth();
                        final int tipPopHeight = popView.getMeasuredHeight();
                        View treadPriceView = mCurrentContainer.getMinChartContainer().getDetailSwitchView();

                        mTipPopupWindow.setOutsideTouchable(false);
                        mTipPopupWindow.setBackgroundDrawable(null);
                        mTipPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                int x = (int) event.getX();
                                int y = (int) event.getY();
                                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                                        && ((x < 0) || (x >= tipPopWidth) || (y < 0) || (y >= tipPopHeight))) {
                                    return true;
                                }
                                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                    return true;
                                }
                                return false;
                            }
                        });

                        mTipPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        mTipPopupWindow.setContentView(popView);
                        mTipPopupWindow.showAsDropDown(treadPriceView, -tipPopWidth + paddingLeftOrRight, -treadPriceView.getHeight() / 2 - tipPopHeight / 2);
                        mTipPopupWindow.update();
                        preferences.edit().putBoolean("detail_info_tip", false).commit();
                    }
                } else if (type == 21) {//竞价成交价 引导图
                    boolean bidding_tip = preferences.getBoolean(
                            "set_bidding_min_info_tip", true);
                    // The bidding tips apply only to stocks that isBiddingStock accepts. Otherwise
                    // nothing is shown and the chain ends.
                    if (bidding_tip && AppSettings.getInstance().isBiddingStock(mStockVo, false)) {
                        relativeLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.mask_base_stock_chart_pop_layout, null);
                        int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        popView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();
                                // Closing the price tip continues the chain to the volume tip.
                                showTheTipsPop(22);
                            }
                        });

                        popView.findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
                        popView.findViewById(R.id.right_iv).setVisibility(View.GONE);
                        popView.findViewById(R.id.top_iv).setVisibility(View.GONE);
                        ((TextView) popView.findViewById(R.id.title_text)).setText(getResources().getString(R.string.set_bidding_min_info_tip));
                        ((TextView) popView.findViewById(R.id.content_text)).setVisibility(View.GONE);
                        ((TextView) popView.findViewById(R.id.link_text)).setText("点击查看详情 >");
                        ((TextView) popView.findViewById(R.id.link_text)).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();

                                LeftMenuConfigVo.PageItem item = LeftMenuConfigManager.getInstace().getNewPersonalById("28");
                                String url = "https://news.example/wap/data/news/xmt/2019/08/312214.html";
                                if (item != null && !TextUtils.isEmpty(item.callurl)) {
                                    url = item.callurl;
                                }
                                LinkageJumpUtil.goNextUrl(getActivity(), null, url, null);
                            }
                        });
                        popView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        final int tipPopWidth = popView.getMeasuredWidth();
                        final int tipPopHeight = popView.getMeasuredHeight();
                        View treadPriceView = mCurrentContainer.getMinChartContainer().getPriceBeforeTradeView();

                        mTipPopupWindow.setOutsideTouchable(false);
                        mTipPopupWindow.setBackgroundDrawable(null);
                        mTipPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                int x = (int) event.getX();
                                int y = (int) event.getY();
                                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                                        && ((x < 0) || (x >= tipPopWidth) || (y < 0) || (y >= tipPopHeight))) {
                                    return true;
                                }
                                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                    return true;
                                }
                                return false;
                            }
                        });

                        mTipPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        mTipPopupWindow.setContentView(popView);
                        // Offset two dip10 to the right of the anchor's left edge and centred
                        // vertically on the anchor.
                        mTipPopupWindow.showAsDropDown(treadPriceView, paddingLeftOrRight * 2, -treadPriceView.getHeight() / 2 - tipPopHeight / 2);
                        mTipPopupWindow.update();
                        preferences.edit().putBoolean("set_bidding_min_info_tip", false).commit();
                    }
                } else if (type == 22) {//竞价成交量 引导图
                    boolean vol_bidding_tip = preferences.getBoolean(
                            "set_bidding_vol_info_tip", true);
                    if (vol_bidding_tip && AppSettings.getInstance().isBiddingStock(mStockVo, false)) {
                        relativeLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.mask_base_stock_chart_pop_layout, null);
                        int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                        popView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();
                            }
                        });

                        popView.findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
                        popView.findViewById(R.id.right_iv).setVisibility(View.GONE);
                        popView.findViewById(R.id.top_iv).setVisibility(View.GONE);
                        ((TextView) popView.findViewById(R.id.title_text)).setText(getResources().getString(R.string.set_bidding_vol_info_tip));
                        ((TextView) popView.findViewById(R.id.content_text)).setVisibility(View.GONE);
                        ((TextView) popView.findViewById(R.id.link_text)).setText("点击查看详情 >");
                        ((TextView) popView.findViewById(R.id.link_text)).setOnClickListener(new OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                mTipPopupWindow.dismiss();

                                LeftMenuConfigVo.PageItem item = LeftMenuConfigManager.getInstace().getNewPersonalById("29");
                                String url = "https://news.example/wap/data/news/xmt/2019/08/312214.html";
                                if (item != null && !TextUtils.isEmpty(item.callurl)) {
                                    url = item.callurl;
                                }
                                LinkageJumpUtil.goNextUrl(getActivity(), null, url, null);
                            }
                        });
                        popView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        final int tipPopWidth = popView.getMeasuredWidth();
                        final int tipPopHeight = popView.getMeasuredHeight();
                        View treadPriceView = mCurrentContainer.getMinChartContainer().getVolumeBeforeTradeView();

                        mTipPopupWindow.setOutsideTouchable(false);
                        mTipPopupWindow.setBackgroundDrawable(null);
                        mTipPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                int x = (int) event.getX();
                                int y = (int) event.getY();
                                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                                        && ((x < 0) || (x >= tipPopWidth) || (y < 0) || (y >= tipPopHeight))) {
                                    return true;
                                }
                                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                    return true;
                                }
                                return false;
                            }
                        });

                        mTipPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        mTipPopupWindow.setContentView(popView);
                        mTipPopupWindow.showAsDropDown(treadPriceView, paddingLeftOrRight * 2, -treadPriceView.getHeight() / 2 - tipPopHeight / 2);
                        mTipPopupWindow.update();
                        preferences.edit().putBoolean("set_bidding_vol_info_tip", false).commit();
                    }
                } else if (type == 23) {//K线图复权 引导图
                    // Only for non-self-index stocks on a K-line page whose container needs
                    // ex-rights.
                    if (mStockVo != null && !mStockVo.isSelfIndex() && mCurrentContainer.getKChartContainer() != null) {
                        boolean vol_bidding_tip = preferences.getBoolean(
                                "set_k_boll_info_tip", true);
                        if (vol_bidding_tip && mCurrentContainer.getKChartContainer().getNeedExRight()) {
                            relativeLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                            View popView = LayoutInflater.from(getActivity()).inflate(R.layout.mask_base_pop_layout, null);
                            int paddingLeftOrRight = getResources().getDimensionPixelOffset(R.dimen.dip10);
                            popView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    mTipPopupWindow.dismiss();
                                }
                            });

                            View view = popView.findViewById(R.id.top_iv);
                            view.setVisibility(View.VISIBLE);
                            // The cast assumes top_iv sits in a LinearLayout in
                            // mask_base_pop_layout. Its left margin points the arrow at the
                            // ex-rights button.
                            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
                            p.leftMargin = paddingLeftOrRight * 3;
                            view.setLayoutParams(p);

                            popView.findViewById(R.id.bottom_iv).setVisibility(View.GONE);

                            ((TextView) popView.findViewById(R.id.text)).setText(getResources().getString(R.string.set_k_boll_info_tip));
                            popView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            final int tipPopWidth = popView.getMeasuredWidth();
                            final int tipPopHeight = popView.getMeasuredHeight();
                            View treadPriceView = mCurrentContainer.getKChartContainer().getmExRightBtnLayout();

                            mTipPopupWindow.setOutsideTouchable(false);
                            mTipPopupWindow.setBackgroundDrawable(null);
                            mTipPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    int x = (int) event.getX();
                                    int y = (int) event.getY();
                                    if ((event.getAction() == MotionEvent.ACTION_DOWN)
                                            && ((x < 0) || (x >= tipPopWidth) || (y < 0) || (y >= tipPopHeight))) {
                                        return true;
                                    }
                                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                        return true;
                                    }
                                    return false;
                                }
                            });

                            mTipPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            mTipPopupWindow.setContentView(popView);
                            // Dropped just below the ex-rights button, dip10 to the right.
                            mTipPopupWindow.showAsDropDown(treadPriceView, paddingLeftOrRight, 0);
                            mTipPopupWindow.update();
                            preferences.edit().putBoolean("set_k_boll_info_tip", false).commit();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private View initMinuteDetailInfoPopupLayout() {
        int textColor;
        int bg;
        if (this.mLookFace == ColorScheme.BLACK) {
            textColor = -5127978;
            bg = R.drawable.plate_linkage_list_selector;
        } else {
            textColor = -13421773;
            bg = R.drawable.plate_linkage_list_selector_white;
        }
        // The named dimension is dip14 even though the variable is dip10. windowUtil is built once
        // and reused, and it is initialized again on every call with the current look and stock.
        int dip10 = getResources().getDimensionPixelOffset(R.dimen.dip14);
        if (this.windowUtil == null) {
            this.windowUtil = new StockDetailWindowUtil();
        }
        this.windowUtil.init(getActivity(), this.mLookFace, this.mStockVo, dip10);
        this.windowUtil.initDefalutColor(textColor, this.mPlateNormalColor, this.mPlateUpColor, this.mPlateDownColor);
        int type = this.mStockVo.getType();
        FragmentActivity act = getActivity();
        RelativeLayout mRelative = new RelativeLayout(act);
        // The root fills the popup. The scroll panel sits at the top and the dismiss area takes
        // the rest.
        mRelative.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.mMinuteDetailInfoLayout = new LinearLayout(act);
        this.mMinuteDetailInfoLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout minuteDetailLayout = new LinearLayout(act);
        minuteDetailLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams minLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        minLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dip8);
        minLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dip18);
        this.mMinuteDetailInfoLayout.addView(minuteDetailLayout, minLayoutParams);
        LinearLayout leftLayout = new LinearLayout(act);
        leftLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        leftLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dip15);
        leftLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dip15);
        minuteDetailLayout.addView(leftLayout, leftLayoutParams);
        LinearLayout rightLayout = new LinearLayout(act);
        rightLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        rightLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dip15);
        rightLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dip15);
        minuteDetailLayout.addView(rightLayout, rightLayoutParams);
        String[] label = this.mStockVo.getStockChartDetailLabels();
        String[] datas = this.mStockVo.getDetailData();
        int[] colors = this.mStockVo.getDetailDataColor();
        // There is one slot per label, and datas and colors are read with the same index. Both
        // must be at least as long as label, or an ArrayIndexOutOfBoundsException is thrown. With
        // an odd count, every slot is still filled, because the padding line at the end builds no
        // value view.
        this.mDeatalsTextViews = new TextView[label.length];
        int tvLineW = getResources().getDimensionPixelOffset(R.dimen.dip3);
        int padding = getResources().getDimensionPixelOffset(R.dimen.dip8);
        int remainder = 0;
        if (label.length % 2 != 0) {
            remainder = 1;
        }
        // The left column takes the first half of the labels (one more when odd), the right column the rest
        int idx = remainder;
        int leftIndex = 0;
        while (leftIndex < (label.length / 2) + idx) {
            LinearLayout line = this.windowUtil.buildLine(leftLayout, tvLineW);
            // This check is always true in the left loop because its bound never goes past
            // label.length. It is the right loop that needs the matching guard.
            if (leftIndex < label.length) {
                this.windowUtil.buildLabelTextView(line, 15, label[leftIndex]);
                this.windowUtil.resetLabelAndLine(line, label[leftIndex]);
                this.mDeatalsTextViews[leftIndex] = this.windowUtil.buildDetailTextView(line, 15, datas[leftIndex], colors[leftIndex]);
            }
            leftIndex++;
        }
        // When the count is odd, the right column starts one later and runs one slot past the end.
        // That extra slot builds an empty line, so both columns have the same number of rows. With
        // 7 labels, left gets indices 0..3 and right gets 4..7, where 7 is only a blank line.
        for (int rightIndex = (label.length / 2) + idx; rightIndex < label.length + idx; rightIndex++) {
            LinearLayout line2 = this.windowUtil.buildLine(rightLayout, tvLineW);
            if (rightIndex < label.length) {
                this.windowUtil.buildLabelTextView(line2, 15, label[rightIndex]);
                this.windowUtil.resetLabelAndLine(line2, label[rightIndex]);
                this.mDeatalsTextViews[rightIndex] = this.windowUtil.buildDetailTextView(line2, 15, datas[rightIndex], colors[rightIndex]);
            }
        }
        minuteDetailLayout.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY), 0);
        for (int i = 0; i < this.mDeatalsTextViews.length; i++) {
            adjustTextSize(this.mDeatalsTextViews[i], 14);
        }
        this.windowUtil.addMoneyTypeIfNeed(this.mMinuteDetailInfoLayout, tvLineW);
        this.windowUtil.addBondLayoutIfNeed(this.mMinuteDetailInfoLayout, bg, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The bond row's tap handler reads getStock3329Vo() when tapped. It depends on
                // addBondLayoutIfNeed adding the row only when a related stock exists.
                StockChartFragment.this.mPopupWindow.dismiss();
                LinkageJumpUtil.gotoStockChart(StockChartFragment.this.getActivity(), StockChartFragment.this.mStockVo.getStock3329Vo().getRelatedStock(), null);
            }
        });
        // The linked-listing row appears for CDRs that are neither KeChuang nor ChuangYeBan, for
        // HLT GDRs, and for GDR bases. If no Stock3216Vo is loaded, each field shows "--" and a
        // tap does nothing.
        if ((Functions.isCDR(this.mStockVo.getStockExtendedStatus()) && !Functions.isKeChuang(this.mStockVo) && !Functions.isChuangYeBan(this.mStockVo)) || Functions.isHLT_GDR(this.mStockVo) || Functions.isGDR_Base(this.mStockVo.getStockExtendedStatus())) {
            LinearLayout cdrLayout = new LinearLayout(act);
            cdrLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams cdrLayLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cdrLayLayoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
            cdrLayLayoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
            cdrLayLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
            this.mMinuteDetailInfoLayout.addView(cdrLayout, cdrLayLayoutParams);
            LinearLayout cdrBottomLayout = new LinearLayout(act);
            cdrBottomLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams cdrBottomLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            cdrBottomLayout.setPadding(padding, padding, padding, padding);
            cdrBottomLayout.setBackgroundResource(bg);
            cdrLayout.addView(cdrBottomLayout, cdrBottomLayoutParams);
            cdrBottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    Stock3216Vo baseStock3216Vo = StockChartFragment.this.mStockVo.getmStock3216Vo();
                    if (baseStock3216Vo != null) {
                        StockChartFragment.this.mPopupWindow.dismiss();
                        StockVo jumpStockVo;
                        // GDR-base stocks jump to the CDR side of the pair, and all other stocks
                        // in this block jump to the base side. The name and change figures below
                        // use the same choice, so the text always matches the target of the tap.
                        if (Functions.isGDR_Base(StockChartFragment.this.mStockVo.getStockExtendedStatus())) {
                            jumpStockVo = new StockVo(baseStock3216Vo.nameCDR, baseStock3216Vo.codeCDR, 1, false);
                        } else {
                            jumpStockVo = new StockVo(baseStock3216Vo.nameBase, baseStock3216Vo.codeBase, 1, false);
                        }
                        LinkageJumpUtil.gotoStockChart(StockChartFragment.this.getActivity(), jumpStockVo, null);
                    }
                }
            });
            TextView CDRName = new TextView(act);
            CDRName.setTextColor(textColor);
            CDRName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
            Stock3216Vo mStock3216Vo = this.mStockVo.getmStock3216Vo();
            String name = "--";
            if (mStock3216Vo != null) {
                if (Functions.isGDR_Base(this.mStockVo.getStockExtendedStatus())) {
                    name = mStock3216Vo.nameCDR;
                } else {
                    name = mStock3216Vo.nameBase;
                }
            }
            CDRName.setText(name);
            CDRName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams CDRNameParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            CDRNameParams.weight = 2.0f;
            cdrBottomLayout.addView(CDRName, CDRNameParams);
            TextView CDRZDF = new DzhNewTffTextView(act);
            CDRZDF.getPaint().setFakeBoldText(true);
            CDRZDF.setTextColor(textColor);
            CDRZDF.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            String zdf = "--";
            int realZdf = 0;
            if (mStock3216Vo != null) {
                if (Functions.isGDR_Base(this.mStockVo.getStockExtendedStatus())) {
                    realZdf = mStock3216Vo.zdfCDR;
                } else {
                    realZdf = mStock3216Vo.zdfBase;
                }
                // zdf is stored in hundredths of a percent, so 1234 is shown as "12.34%". The raw
                // value is passed to getDefaultColor, so its sign chooses the color. It stays 0,
                // and so takes the flat color, when no Stock3216Vo is present.
                zdf = (((float) realZdf) / 100.0f) + "%";
            }
            CDRZDF.setText(zdf);
            CDRZDF.setTextColor(this.windowUtil.getDefaultColor(realZdf));
            CDRZDF.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            CDRZDF.setPadding(getResources().getDimensionPixelOffset(R.dimen.dip10), 0, 0, 0);
            LinearLayout.LayoutParams CDRZDFParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            CDRZDFParams.weight = 1.0f;
            cdrBottomLayout.addView(CDRZDF, CDRZDFParams);
            TextView CDRZX = new DzhNewTffTextView(act);
            CDRZX.getPaint().setFakeBoldText(true);
            CDRZX.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            String zx = "--";
            if (this.mStockVo.getmStock3216Vo() != null) {
                int realZx = 0;
                if (Functions.isGDR_Base(this.mStockVo.getStockExtendedStatus())) {
                    realZx = mStock3216Vo.zxCDR;
                } else {
                    realZx = mStock3216Vo.zxBase;
                }
                if (Functions.isGDR_Base(this.mStockVo.getStockExtendedStatus())) {
                    zx = mStock3216Vo.getZxCDR();
                } else {
                    zx = mStock3216Vo.getZxBase();
                }
            }
            CDRZX.setText(zx);
            CDRZX.setTextColor(this.windowUtil.getDefaultColor(0));
            CDRZX.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams CDRZXParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            CDRZXParams.weight = 1.0f;
            cdrBottomLayout.addView(CDRZX, CDRZXParams);
        }
        if (Functions.isHKStock(type, this.mStockVo.getMarketType())) {
            final LinearLayout hkLayout = new LinearLayout(act);
            hkLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams hkLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            hkLayoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
            hkLayoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
            this.mMinuteDetailInfoLayout.addView(hkLayout, hkLayoutParams);
            LinearLayout ggtLayout = new LinearLayout(act);
            ggtLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams ggtLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            ggtLayoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dip10);
            ggtLayout.setPadding(padding, padding, padding, padding);
            ggtLayout.setBackgroundResource(bg);
            hkLayout.addView(ggtLayout, ggtLayoutParams);
            ggtLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    Intent intent = new Intent(StockChartFragment.this.getActivity(), MarketGGTScreen.class);
                    StockChartFragment.this.startActivity(intent);
                    StockChartFragment.this.mPopupWindow.dismiss();
                }
            });
            this.windowUtil.buildLabelTextView(ggtLayout, 16, "港股通");
            this.windowUtil.buildDetailTextView(ggtLayout, 14, ">", textColor);
            // The AH entry is live only for type 1 stocks that have an AH code. In every other
            // case an invisible placeholder of the same weight is added, so the 港股通 box keeps half
            // the width and does not stretch across the row.
            if (type != 1 || TextUtils.isEmpty(this.mStockVo.getmCodeAH())) {
                LinearLayout ahLayout = new LinearLayout(act);
                ahLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams ahLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                ahLayoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dip10);
                ahLayout.setPadding(padding, padding, padding, padding);
                ahLayout.setBackgroundResource(bg);
                ahLayout.setVisibility(View.INVISIBLE);
                hkLayout.addView(ahLayout, ahLayoutParams);
            } else {
                LinearLayout ahLayout2 = new LinearLayout(act);
                ahLayout2.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams ahLayoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                ahLayoutParams2.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dip10);
                ahLayout2.setPadding(padding, padding, padding, padding);
                ahLayout2.setBackgroundResource(bg);
                hkLayout.addView(ahLayout2, ahLayoutParams2);
                ahLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        // The stock list is replaced with just the AH counterpart, and the index
                        // is set to 0 before navigating. This makes the chart screen open on that
                        // code and not on the previously listed stocks.
                        ConfigController.getInstance().clearStockList();
                        ConfigController.getInstance().addStock(new StockVo("", StockChartFragment.this.mStockVo.getmCodeAH(), 1, false));
                        ConfigController.getInstance().setStockIndex(0);
                        StockChartFragment.this.stockChartInternGoto(null);
                        StockChartFragment.this.mPopupWindow.dismiss();
                    }
                });
                this.windowUtil.buildLabelTextView(ahLayout2, 16, "AH比价");
                // Adding 10000 to the stored ratio and formatting it as a change from 10000 turns
                // it back into a signed percentage with three decimals. A leading "-" selects the
                // down color, "--" selects the normal color, and anything else selects the up
                // color.
                String ahRatioStr = Drawer.formatDelta2(this.mStockVo.getmRatioAH() + 10000, 10000, 3);
                int color = this.mPlateNormalColor;
                if (ahRatioStr.equals("--")) {
                    color = this.mPlateNormalColor;
                } else if (ahRatioStr.startsWith("-")) {
                    color = this.mPlateDownColor;
                } else if (!ahRatioStr.startsWith("-")) {
                    color = this.mPlateUpColor;
                }
                this.windowUtil.buildDetailTextView(ahLayout2, 14, ahRatioStr, color);
            }
        }
        NoScrollGridView mPlateLinkageGridView = new NoScrollGridView(act);
        mPlateLinkageGridView.setNumColumns(2);
        mPlateLinkageGridView.setStretchMode(2);
        mPlateLinkageGridView.setVerticalSpacing(getResources().getDimensionPixelOffset(R.dimen.dip10));
        mPlateLinkageGridView.setHorizontalSpacing(getResources().getDimensionPixelOffset(R.dimen.dip20));
        mPlateLinkageGridView.setSelector(R.color.transparent);
        mPlateLinkageGridView.setBackgroundColor(getResources().getColor(R.color.transparent));
        this.mPlateLinkageAdapter = new PlateLinkageAdapter(getActivity(), this.mPlateLinkageItems);
        this.mPlateLinkageAdapter.initColor(this.mLookFace, this.mPlateNormalColor, this.mPlateUpColor, this.mPlateDownColor);
        mPlateLinkageGridView.setAdapter(this.mPlateLinkageAdapter);
        LinearLayout.LayoutParams mPlateLinkageGridViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPlateLinkageGridViewParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
        mPlateLinkageGridViewParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
        mPlateLinkageGridViewParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dip15);
        this.mMinuteDetailInfoLayout.addView(mPlateLinkageGridView, mPlateLinkageGridViewParams);
        mPlateLinkageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                // The bounds check protects against a tap on a cell whose item has since been
                // removed from the list.
                if (StockChartFragment.this.mPlateLinkageItems != null && StockChartFragment.this.mPlateLinkageItems.size() > position) {
                    StockChartFragment.this.mPopupWindow.dismiss();
                    PlateItem item = (PlateItem) StockChartFragment.this.mPlateLinkageItems.get(position);
                    LinkageJumpUtil.gotoStockChart(StockChartFragment.this.getActivity(), new StockVo(item.name, item.code, 0, false), null);
                }
            }
        });
        // The estimated height is one line height (dip16 plus twice the line gap) for each row.
        // Because the labels are split over two columns, there are label.length/2 rows. dip150 is
        // then added for the sections below. For example, with 10 labels, a 48px dip16 and a 9px
        // dip3, the height is (48+18)*10/2 = 330px plus dip150.
        this.PlateLinkagePopMaxHeight = ((getResources().getDimensionPixelOffset(R.dimen.dip16) + tvLineW * 2) * label.length) / 2;
        this.PlateLinkagePopMaxHeight += getResources().getDimensionPixelOffset(R.dimen.dip150);
        RelativeLayout.LayoutParams mPlateLinkageLayoutParams;
        // KeChuang and ChuangYeBan stocks always get a fixed height, capped at 60% of the root
        // view's measured height. The root must already be measured; if it is not, the cap becomes
        // 0. Other stocks get a fixed height only when plate items are already held. If there are
        // none, the panel wraps its content.
        if (Functions.isKeChuang(this.mStockVo.getStockExtendedStatus()) || Functions.isChuangYeBan(this.mStockVo)) {
            float maxLimit = ((float) this.mRootView.getMeasuredHeight()) * 0.6f;
            if (((float) this.PlateLinkagePopMaxHeight) > maxLimit) {
                this.PlateLinkagePopMaxHeight = (int) maxLimit;
            }
            mPlateLinkageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.PlateLinkagePopMaxHeight);
        } else if (this.mPlateLinkageItems == null || this.mPlateLinkageItems.size() <= 0) {
            mPlateLinkageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            mPlateLinkageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.PlateLinkagePopMaxHeight);
        }
        this.mPlateLinkageScrollView = new CustomScrollView(act);
        this.mPlateLinkageScrollView.setBackgroundColor(this.mPlateBg);
        // The scroll view needs a view id so that the transparent view can be placed below it with
        // the BELOW rule. The hashCode is used as that id.
        this.mPlateLinkageScrollView.setId(this.mPlateLinkageScrollView.hashCode());
        mRelative.addView(this.mPlateLinkageScrollView, mPlateLinkageLayoutParams);
        this.mPlateLinkageScrollView.addView(this.mMinuteDetailInfoLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Plate linkage is requested only for Shanghai/Shenzhen stocks. The adapter is already
        // bound to mPlateLinkageItems, so results that fill that list can show up in the grid.
        if (this.mStockVo != null && Functions.isHsStock(this.mStockVo.getType(), this.mStockVo.getMarketType())) {
            requestPlateLinkage();
        }
        // Tapping the area below the panel closes the popup
        View transparentView = new View(act);
        RelativeLayout.LayoutParams transparentViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Because this view sits below the panel and fills the rest of the popup, a tap outside
        // the panel's content lands here.
        transparentViewLP.addRule(RelativeLayout.BELOW, this.mPlateLinkageScrollView.getId());
        mRelative.addView(transparentView, transparentViewLP);
        transparentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (StockChartFragment.this.mPopupWindow != null && StockChartFragment.this.mPopupWindow.isShowing()) {
                    StockChartFragment.this.mPopupWindow.dismiss();
                }
            }
        });
        this.mPopupWindowContentView = mRelative;
        return mRelative;
    }

	private View initStockAttributePopupLayout() {
		View view = View.inflate(getActivity(), R.layout.mask_stock_chart_attribute_pop_layout, null);
		view.findViewById(R.id.rl_container).setBackground(getResources()
				.getDrawable(AppSettings2.getInstance().getColorScheme() == ColorScheme.WHITE
						? R.drawable.stock_attribute_pop_bg : R.drawable.stock_attribute_pop_bg_black));
		((TextView) view.findViewById(R.id.close))
				.setTextColor(getResources().getColor(
						AppSettings2.getInstance().getColorScheme() == ColorScheme.WHITE ? R.color.gray66
								: R.color.white));
		view.findViewById(R.id.div).setBackgroundColor(getResources().getColor(
				AppSettings2.getInstance().getColorScheme() == ColorScheme.WHITE ? R.color.color_gray_e5e5e5
						: R.color.black));
		ListView listView = (ListView) view.findViewById(R.id.list);
		listView.setAdapter(new AttributeAdapter(getActivity(), mStockVo.getmStockAttribute()));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
				StockAttributeItem item = (StockAttributeItem) ((AttributeAdapter) parent.getAdapter()).getItems()
						.get(position);
				if (TextUtils.isEmpty(item.getLinkUrl())) {
					return;
				}
				LinkageJumpUtil.goNextUrl(getActivity(), null, item.getLinkUrl(), null);
				if (mPopupWindow != null) {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
				}
			}
		});
		view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				if (mPopupWindow != null) {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
				}
			}
		});
		view.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				if (mPopupWindow != null) {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
				}
			}
		});

		return view;
	}

	private void updateMinuteDetailInfoPopupValue() {
		if (mPopupWindow == null || !mPopupWindow.isShowing()) {
			return;
		}
		// Only update when the popup is currently showing the minute detail layout; the shared
		// popup may be holding another content view.
		if (mPopupWindow.getContentView() != mPopupWindowContentView || mDeatalsTextViews == null) {
			return;
		}
		String[] details = mStockVo.getDetailData();
		int[] colors = mStockVo.getDetailDataColor();
		// The labels are filled by index, so both the detail strings and the colours must cover
		// every label; otherwise nothing is updated, which avoids an index out of bounds.
		if (mDeatalsTextViews.length > details.length || mDeatalsTextViews.length > colors.length) {
			return;
		}
		for (int i = 0; i < mDeatalsTextViews.length; i++) {
			if (mDeatalsTextViews[i] == null) {
				break;
			}
			mDeatalsTextViews[i].setText(details[i]);
			mDeatalsTextViews[i].setTextColor(colors[i]);
			adjustTextSize(mDeatalsTextViews[i], 14);
		}
	}

	/**
	 * Resets the view to the given dp size, then shrinks the paint in 2 px steps until the text
	 * fits the width inside the padding or reaches half the starting size. A view not yet measured
	 * has width 0 and keeps the full size.
	 */
	private void adjustTextSize(TextView view, int dp) {
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
		int viewWidth = view.getMeasuredWidth();
		int padding = view.getPaddingLeft() + view.getPaddingRight();
		int validWidth = viewWidth - padding;
		if (validWidth > 0) {
			float textSize = view.getTextSize();
			float minSize = textSize / 2;
			String text = view.getText().toString();
			TextPaint paint = view.getPaint();
			// 文字超出可用宽度时逐步缩小字号，最小为原字号的一半
			while (paint.measureText(text) > validWidth && textSize > minSize) {
				// For example a 28 px start gives a floor of 14 px, so at most seven steps are
				// taken.
				textSize = textSize - 2;
				paint.setTextSize(textSize);
			}
		}
	}

	/**
	 * 请求板块联动
	 */
	private void requestPlateLinkage() {
		if (mStockVo == null) {
			return;
		}
		// The request carries a fixed short value of 2 followed by the stock code; the response
		// comes back through this fragment as listener.
		PacketWriter writer = new PacketWriter(2973);
		writer.writeShort(2);
		writer.addString(mStockVo.getCode());
		mPlateLinkageReq = new ProtocolPacket(writer);
		mPlateLinkageReq.setListener(this);
		NetworkManager.getInstance().send(mPlateLinkageReq);
	}

	/**
	 * 解析板块联动的数据
	 */
	private void parsePlateLinkageReq(ResponsePacket.ResponseData data) {
		if (null == data) {
			return;
		}
		byte[] buffer = data.data;
		if (buffer != null) {
			PacketReader reader = new PacketReader(buffer);

			int dataflagA = reader.readInt();
			// Only bit 1 of the leading flag word decides whether a plate list follows; when it is
			// 0 the previous items are kept and nothing more is read from the buffer.
			int dataflag = dataflagA >>> 1 & 1;
			if (dataflag != 0) {
				// The list is cleared only once a new list is known to follow, so a response
				// without data leaves the shown plates in place.
				mPlateLinkageItems.clear();
				int PlatCount = reader.readInt();

				for (int i = 0; i < PlatCount; i++) {
					String code = reader.readString();
					String name = reader.readString();

					int decimal = reader.readByte();
					int lastClosePrice = reader.readShort();
					int zdf = reader.readShort();
					int bid = reader.readInt();
					long zjlr = Drawer.parseLongWithSign(reader.readShort());
					PlateItem item = new PlateItem();
					item.code = code;
					item.name = name;
					// zdf is a signed change rate in hundredths of a percent, passed as a ratio
					// against 10000; for example zdf = 250 gives formatRate(10250, 10000), a rise
					// of 2.50%.
					item.zf = Drawer.formatRate(zdf + 10000, 10000);
					item.bid = bid;
					item.zjlr = Drawer.formatZJL(zjlr);
					// Prices arrive as integers scaled by 100; for example lastClosePrice = 1234
					// with decimal = 2 is shown as 12.34.
					item.zxj = Drawer.formatNumberWithDecimal((float) lastClosePrice / 100f, decimal);
					// The change amount is recovered from the current value and the rate: with
					// lastClosePrice = 1100 and zdf = 1000 the previous value is 1100 / 1.1 =
					// 1000, so the change is 100, shown as 1.00. The cast to int drops the
					// fraction before scaling.
					item.zd = Drawer.formatNumberWithDecimal(
							(int) ((float) lastClosePrice - (float) lastClosePrice / (1 + (float) zdf / 10000)) / 100f,
							decimal);
					// The colour is chosen from the same rate-plus-10000 against 10000 comparison,
					// so it matches the sign of the shown change.
					item.color = Drawer.getColor(zdf + 10000, 10000);
					mPlateLinkageItems.add(item);
				}
				// The AH comparison row is appended after the server plates, and only for
				// Shanghai/Shenzhen stocks that carry an AH code, so it always sits last in the
				// list.
				if (Functions.isHsStock(mStockVo.getType(), mStockVo.getMarketType())
						&& !TextUtils.isEmpty(mStockVo.getmCodeAH())) {
					PlateItem item = new PlateItem();
					item.name = "AH比价";
					item.code = mStockVo.getmCodeAH();
					item.zf = Drawer.formatDelta2(mStockVo.getmRatioAH() + 10000, 10000, 3);
					mPlateLinkageItems.add(item);
				}
				if (mPlateLinkageAdapter != null) {
					mPlateLinkageAdapter.notifyDataSetChanged();
				}

				// The scroll view height is set to the maximum only when there are items; with an
				// empty list the current height is kept.
				if (mPlateLinkageItems != null && mPlateLinkageItems.size() > 0) {
					ViewGroup.LayoutParams params = mPlateLinkageScrollView.getLayoutParams();
					params.height = PlateLinkagePopMaxHeight;
				}
			}
			// 释放内存
			reader.close();
		}
	}

	@Override
	public void loginStatusChange(LoginStatus status) {
		if (status == LoginListener.LoginStatus.END_LOGIN) {
			if (mStockVo == null) {
				return;
			}
			// After login the level-2 data is requested again straight away, but only on a minute
			// chart while the fragment is resumed; pending MSG_LEVEL2 is removed first so the auto
			// request is not queued twice.
			if (mCurrentContainer != null) {
				if (mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.MIN_CHART
						&& mFmtStatus == ResumeStopState.RESUME) {
					if (getLevel2Limit(mStockVo)) {
						mRequestHandler.removeMessages(MSG_LEVEL2);
						requestAutoLevel2Data();
					}
				}
				updateView(true);
			}
			ShortThreadSettings.getInstance().loadSettings();
			if (mDpIndexWidget != null) {
				mDpIndexWidget.updataUserView();
			}
			sendStockGroupRequest(false);
		} else if (status == LoginListener.LoginStatus.START_LOGIN) {
			// 注销或者重新登录的时候
			if (mFmtStatus == ResumeStopState.STOP && mOrientation != Configuration.ORIENTATION_PORTRAIT
					&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	public void hideIndexBottomWidget() {
		if (!isAdded()) {
			return;
		}
		if (mDpIndexWidget != null && mViewPager != null) {
			// In landscape the widget is hidden and the margin reset every time, even if it is
			// already gone, because the landscape pager needs a 35dp bottom margin in place of the
			// portrait margin of 0.
			if (mDpIndexWidget.getVisibility() != View.GONE
					|| getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mDpIndexWidget.setVisibility(View.GONE);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					params.bottomMargin = 0;
				} else {
					params.bottomMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.dip35);
				}
				mViewPager.setLayoutParams(params);
				mDpIndexWidget.requestLayout();
			}
		}
	}

	public void showIndexBottomWidget() {
		// 当有个股指数的时候将行情指数栏进行收起
		if (mStockVo != null && mStockVo.isSelfIndex()) {
			hideIndexBottomWidget();
			return;
		}

		StockChartContainer container = getCurrentContainer();
		BaseFragment currentFragment = null;
		StockChartContainer.ChartType type = null;
		if (container != null) {
			currentFragment = container.getCurrentFragment();
		}
		if (container != null) {
			type = container.getSwitchType();
		}
		// With the BBS page showing on a chart type other than minute or K line, the index bar is
		// left as it is.
		if (currentFragment instanceof FragmentBBS && type != null && type != StockChartContainer.ChartType.MIN_CHART
				&& type != StockChartContainer.ChartType.KLINE_CHART) {
			return;
		}

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && mDpIndexWidget != null
				&& mViewPager != null) {
			if (mDpIndexWidget.getVisibility() != View.VISIBLE
					) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
				// The pager's bottom margin must match the widget height when the widget is
				// visible, otherwise the bar would cover the chart.
				if (style.showDpIndex) {
					mDpIndexWidget.setVisibility(View.VISIBLE);
					params.bottomMargin = getActivity().getResources()
							.getDimensionPixelSize(R.dimen.height_index_stock_chart_bottom_widget);
				} else {
					mDpIndexWidget.setVisibility(View.GONE);
					params.bottomMargin = 0;
				}
				mViewPager.setLayoutParams(params);
				mDpIndexWidget.requestLayout();
			}
		}

		// mDpIndexWidget is not null-checked here, unlike the block above.
		mDpIndexWidget.updateBottomLeft();
	}

	public StockChartPager getViewPaper() {
		return mViewPager;
	}

	public void updateIndexWidgetButtons() {
		if (mDpIndexWidget != null) {
			mDpIndexWidget.updateButtonsByStockType();
		}
	}

	public void setHeaderRefreshBtVisibility(int visibility) {
		mRefreshBtn.setVisibility(visibility);
	}

	public void onBottomTradeTabClick(View v) {
		// The popup menu is used only for a logged-in margin account on a stock that is not from
		// Hong Kong; every other case shows the inline fast deal menu instead.
		if (TradeHelper.isLoggedIn() && TradeHelper.accountType == TradeHelper.TYPE_MARGIN
				&& !Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType())) {
			MinuteTitleGridAdpter adapter = null;
			int width = getResources().getDimensionPixelOffset(R.dimen.dip100);
			if (TradeHelper.isLoggedIn() && TradeHelper.accountType == TradeHelper.TYPE_MARGIN) {
				if (mLookFace == ColorScheme.WHITE) {
					adapter = new MinuteTitleGridAdpter(getActivity(), null, LINE_DRAWABLE_IDS_MARGIN_WHITE,
							getResources().getStringArray(R.array.stock_popwin_array_margin), mLookFace);
				} else {
					adapter = new MinuteTitleGridAdpter(getActivity(), null, LINE_DRAWABLE_IDS_MARGIN,
							getResources().getStringArray(R.array.stock_popwin_array_margin), mLookFace);
				}
				width = getResources().getDimensionPixelOffset(R.dimen.dip135);
			} else {
				if (mLookFace == ColorScheme.WHITE) {
					adapter = new MinuteTitleGridAdpter(getActivity(), null, LINE_DRAWABLE_IDS_WHITE,
							getResources().getStringArray(R.array.stock_popwin_array), mLookFace);
				} else {
					adapter = new MinuteTitleGridAdpter(getActivity(), null, LINE_DRAWABLE_IDS,
							getResources().getStringArray(R.array.stock_popwin_array), mLookFace);
				}
			}

			if (mPopupWindow == null) {
				initPopupWindow();
			}
			View contentView = initBottomTradeTabPopupLayout(adapter);
			contentView.findViewById(R.id.down_arrow).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.up_arrow).setVisibility(View.GONE);
			mPopupWindow.setContentView(contentView);

			mPopupWindow.setWidth(width);
			mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));

			int loc[] = new int[2];
			v.getLocationOnScreen(loc);
			// The popup is centred horizontally over the tapped tab: for example a 135 px popup
			// over a 100 px tab at x = 200 is placed at 200 - 35 / 2 = 183.
			mPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT,
					loc[0] - (mPopupWindow.getWidth() - v.getWidth()) / 2, v.getHeight());
			mPopupWindow.update();
		} else {
			if (mFastDealsMenu != null) {
				mFastDealsMenu.setVisibility(View.VISIBLE);
				mFastDealsView.setVisibility(View.GONE);
				mCurrentContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(true);
				mFastDealsView.clearData();
			}
		}
	}

	private void onTopTradeClick(View v) {
		MainContainer.saveJumpTradeTag(groupId);
		LinkageJumpUtil.gotoPageAdv("dzh_browser_url&goto=0&screen=204", getActivity(), null, null);
		String pageid = Functions.buildStatisString(mStockVo.getCode(), groupId);
		Functions.statisticsUserAction(pageid, 21293);
	}

	public void onBottomMoreTabClick(View v) {
		if (mStockVo != null) {
			Functions.statisticsUserAction(mStockVo.getCode(), 20213);
			mDpIndexWidget.addUserActionMore(mStockVo.getCode(), getCurrentTabType());
		}
		if (mPopupWindow == null) {
			initPopupWindow();
		}
		View contentView = initBottomMoreTabPopupLayout2();
		// Tapping anywhere on the full-screen content area closes the popup.
		contentView.setOnClickListener((v1)->{
			SensorsDataAutoTrackHelper.trackViewOnClick(v1);
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
		});
		mPopupWindow.setAnimationStyle(R.style.AnimPopwindow);
		mPopupWindow.setContentView(contentView);
		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		mPopupWindow.update();
	}

	public EmojiInputView getmEmojiInputView() {
		return emoji_input_view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	public int getCurrentTabType() {
		return currentTabType;
	}

	public void setCurrentTabType(int currentTabType) {
		this.currentTabType = currentTabType;
		// The two advert actions are sent only when tab 1 is selected for a Hong Kong stock in
		// portrait.
		if (1 == currentTabType && mStockVo != null
				&& Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType())
				&& this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Functions.sendAdvertAction(232, true, 0, true);
			Functions.sendAdvertAction(233, true, 0, true);
		}

	}

	public void onHeaderRefreshComplete(boolean withAni) {
		if (refreshStockChartPager != null) {
			refreshStockChartPager.onRefreshComplete();
		}

	}

	private void editNote() {
		Bundle b = new Bundle();
		b.putParcelable("stockVo", this.mStockVo);
		if (mStockVo != null) {
			Functions.statisticsUserAction(mStockVo.getCode(), 20336);
		}
		Intent intent = new Intent();
		intent.putExtras(b);
		intent.setClass(getActivity(), StockNotandumActivity.class);
		getActivity().startActivity(intent);
	}

	public void requestJiuZhuan() {
		// mCurrentContainer is not null-checked here, unlike requestQXZD.
		if (mStockVo == null || mCurrentContainer.getKChartContainer() == null) {
			return;
		}
		cloudRequestUtil.requestJiuZhuan();
		mStockVo.subscribeJiuZhuanData(mCurrentContainer.getKChartContainer().getKLinePeriod());
	}

	public void requestGC() {
		if (mStockVo == null || mCurrentContainer.getKChartContainer() == null) {
			return;
		}
		cloudRequestUtil.requestGC();
		mStockVo.subscribeGCData(mCurrentContainer.getKChartContainer().getKLinePeriod());
	}

	public void requestQXZD() {
		if (mStockVo == null || mCurrentContainer == null || mCurrentContainer.getKChartContainer() == null) {
			return;
		}
		// QXZD data is requested and subscribed only while that indicator is on display.
		if (!KChartUtil.isShowingQxzd()) {
			return;
		}
		cloudRequestUtil.requestQXZD();
		mStockVo.subscribeQXZDData(mCurrentContainer.getKChartContainer().getKLinePeriod());
	}

	/**
	 * Requests and subscribes only when a K-line container exists, since the subscription is keyed
	 * by its current K-line period; does nothing while the indicator is not shown.
	 */
	public void requestJYB() {
		if (mStockVo != null && mCurrentContainer != null
				&& mCurrentContainer.getKChartContainer() != null
				&& KChartUtil.isShowingJYB()) {
			cloudRequestUtil.requestJybData();
			mStockVo.subscribeJybData(
					mCurrentContainer.getKChartContainer().getKLinePeriod()
			);
		}
	}

	/**
	 * Same preconditions as requestJYB except the visibility check; the subscription follows the
	 * current K-line period.
	 */
	public void requestBoDuanWang() {
		if (mStockVo != null && mCurrentContainer != null
				&& mCurrentContainer.getKChartContainer() != null) {
			cloudRequestUtil.requestBoDuanWangData();
			mStockVo.subscribeBoDuanWangData(
					mCurrentContainer.getKChartContainer().getKLinePeriod()
			);
		}
	}

	public void requestShuangtu() {
		if (mStockVo != null) {
			// Each call replaces the listener; on data change only the trend-price view is
			// redrawn, via postInvalidate so it is safe from a non-UI thread.
			mStockVo.setShuangTuDataListener(new StockVo.OnDataChangeListener() {
				@Override
				public void onChange() {
					if (mCurrentContainer != null) {
						mCurrentContainer.getMinChartContainer()
                                .getTreadPriceView().postInvalidate();
					}
				}
			});
			mStockVo.getShuangTuData();
		}
	}

	public void requestACE() {
		if (mStockVo != null) {
			// The ACE listener redraws both the index switch view and the trend-price view because
			// both draw this data.
			mStockVo.setACEDataListener(new StockVo.OnDataChangeListener() {
				@Override
				public void onChange() {
					if (mCurrentContainer != null) {
						mCurrentContainer.getMinChartContainer()
                                .getIndexSwitchView().postInvalidate();
						mCurrentContainer.getMinChartContainer()
								.getTreadPriceView().postInvalidate();
					}
				}
			});
			mStockVo.getACEData();
		}
	}

	public void cancleBoDuanWang() {
		if (mStockVo != null)
			mStockVo.cancelBoDuanWangData();
	}

	public void cancleGC() {
		if (mStockVo != null)
			mStockVo.cancelGCData();
	}

	public void cancleJiuZhuan() {
		if (mStockVo != null)
			mStockVo.cancelJiuZhuanData();
	}

	public void cancleShuangtu() {
		if (mStockVo != null)
			mStockVo.cancelShuangTuData();
	}

	public void cancleACE() {
		if (mStockVo != null)
			mStockVo.cancelACEData();
	}

	public void cancleQXZD() {
		if (mStockVo != null)
			mStockVo.cancelQXZDData();
	}

	public void cancelQCXF() {
		if (mStockVo != null)
			mStockVo.cancelQCXF();
	}

	public void cancleJYB() {
		if (mStockVo != null)
			mStockVo.cancelJYBData();
	}

	/**
	 * Closes the main popup and the bottom index widget's popup layout; the indicator popup is
	 * left untouched.
	 */
	public void closeOtherWindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing())
			mPopupWindow.dismiss();
		if (mDpIndexWidget != null)
			mDpIndexWidget.hidePopupLayout();
	}

	// 显示指标窗口（经 mRequestHandler 延迟发送）
	public void showZhibiaoWindow(View view) {
		if (view == null)
			return;
		Message msg = null;
		WindowData windowData = null;
		if (view instanceof MinutePriceView) {
			windowData = ((MinutePriceView) view).getLastPoint();
			// 显示双图指标信息
			if (ZhiBiao.SHUANGTU.getValue().equals(windowData.type)
					&& ZhiBiaoManager.getInstance().isZhiBiaoAvailable(
							ZhiBiao.SHUANGTU)) {
				// Clears any pending MSG_SHUANGTU_WINDOW_MINUTE but queues MSG_SHUANGTU_WINDOW_HISTORY, so a pending
				// MSG_SHUANGTU_WINDOW_HISTORY from an earlier
				// MinutePriceView touch is not cancelled here.
				mRequestHandler.removeMessages(MSG_SHUANGTU_WINDOW_MINUTE);
				msg = mRequestHandler.obtainMessage(MSG_SHUANGTU_WINDOW_HISTORY);
			}
		} else if (view instanceof MinChartTreadPrice) {// 分时图界面
			// Skips the popup while the minute chart is scrolling; the check only applies when a
			// K-line container also exists, otherwise the popup is still scheduled.
			if ((getCurrentContainer() != null
					&& getCurrentContainer().getKChartContainer() != null)
					&& getCurrentContainer().getMinChartContainer()
					.isScrolling()) {
				return;
			}
			windowData = ((MinChartTreadPrice) view).getLastPoint();
			// 显示双图指标信息
			if (ZhiBiao.SHUANGTU.getValue().equals(windowData.type)
					&& ZhiBiaoManager.getInstance().isZhiBiaoAvailable(
							ZhiBiao.SHUANGTU)) {
				mRequestHandler.removeMessages(MSG_SHUANGTU_WINDOW_MINUTE);
				msg = mRequestHandler.obtainMessage(MSG_SHUANGTU_WINDOW_MINUTE);
			}
		} else if (view instanceof MinChartIndexSwitchView) {// 指标切换界面
			if ((getCurrentContainer() != null
					&& getCurrentContainer().getKChartContainer() != null)
					&& getCurrentContainer().getMinChartContainer()
					.isScrolling()) {
				return;
			}
			windowData = ((MinChartIndexSwitchView) view).getLastPoint();
			if (ZhiBiao.WEIPANDONGNENG.getValue().equals(windowData.type)
					&& ZhiBiaoManager.getInstance().isZhiBiaoAvailable(
							ZhiBiao.WEIPANDONGNENG)) {
				mRequestHandler.removeMessages(MSG_WEIPANDONGNENG_WINDOW_MINUTE);
				msg = mRequestHandler.obtainMessage(MSG_WEIPANDONGNENG_WINDOW_MINUTE);
			}
		}
		// Reached with a null message when the view type is unhandled or the indicator type does
		// not match or is unavailable; nothing is sent.
		if (msg == null) {
			return;
		}
		// The handler receives the touched point as msg.obj and passes it to the private
		// showZhibiaoWindow overload.
		msg.obj = windowData;
		// The 50 ms delay, paired with removeMessages on the same code, coalesces rapid touch
		// updates so only the last point within the window opens a popup.
		mRequestHandler.sendMessageDelayed(msg, 50);
	}

	// 隐藏悬浮窗
	public void cancelZhibiaoWindow(View view) {
		if (view == null) {
			return;
		}
		if (view instanceof MinChartTreadPrice) {
			// Removing before sending keeps at most one hide request queued for repeated cancel
			// calls.
			mRequestHandler.removeMessages(MSG_CANCEL_SHUANGTU_MINUTE_WINDOW);
			mRequestHandler.sendEmptyMessage(MSG_CANCEL_SHUANGTU_MINUTE_WINDOW);
		}
	}

	private void showZhibiaoWindow(int windowMsg, WindowData windowData) {
		View showView = null;
		if (windowMsg == MSG_WEIPANDONGNENG_WINDOW_MINUTE) {
			MinChartContainer mcc = null;
			if (getCurrentContainer() != null) {
				mcc = getCurrentContainer().getMinChartContainer();
			}
			// MSG_WEIPANDONGNENG_WINDOW_MINUTE anchors to the index switch view only when the minute chart is the
			// active, visible chart; otherwise a null anchor is passed.
			showZhibiaoPopupWindow(
					(mcc != null
							&& getCurrentContainer().getSwitchType() == StockChartContainer.ChartType.MIN_CHART
							&& mcc.getVisibility() == View.VISIBLE) ? mcc
							.getIndexSwitchView() : showView, windowData,
					windowMsg);
		} else if (windowMsg == MSG_SHUANGTU_WINDOW_MINUTE) {
			MinChartContainer mcc = null;
			if (getCurrentContainer() != null) {
				mcc = getCurrentContainer().getMinChartContainer();
			}
			// MSG_SHUANGTU_WINDOW_MINUTE anchors to the trend-price view under the same minute-chart visibility
			// rule as MSG_WEIPANDONGNENG_WINDOW_MINUTE.
			showZhibiaoPopupWindow(
					(mcc != null
							&& getCurrentContainer().getSwitchType() == StockChartContainer.ChartType.MIN_CHART
							&& mcc.getVisibility() == View.VISIBLE) ? mcc
							.getTreadPriceView() : showView, windowData,
					windowMsg);
		} else {
			// Every other code, including MSG_SHUANGTU_WINDOW_HISTORY, anchors to the history minute chart container, and
			// only while the K-line container is visible and the history view exists.
			KChartContainer kcc = null;
			if (getCurrentContainer() != null) {
				kcc = getCurrentContainer().getKChartContainer();
			}
			showZhibiaoPopupWindow(
					(kcc != null && kcc.getVisibility() == View.VISIBLE && history_minchart_view != null) ? history_minchart_view
							.getHistoryContainer() : showView, windowData,
					windowMsg);
		}
	}

	// 隐藏悬浮窗
	private void cancelZhibiaoWindow(int windowMsg) {
		if (zhiBiaoPopupWindow != null && zhiBiaoPopupWindow.isShowing()) {
			// Only a popup opened by MSG_SHUANGTU_WINDOW_MINUTE (trend-price view) is dismissed by
			// MSG_CANCEL_SHUANGTU_MINUTE_WINDOW; popups
			// from MSG_SHUANGTU_WINDOW_HISTORY or MSG_WEIPANDONGNENG_WINDOW_MINUTE stay open.
			if (windowMsg == MSG_CANCEL_SHUANGTU_MINUTE_WINDOW && showWindowMsg == MSG_SHUANGTU_WINDOW_MINUTE) {
				zhiBiaoPopupWindow.dismiss();
			}
		}
	}


    /**
     * 显示指标窗口
     *
     * @param v        控件
     * @param data     关键属性
     * @param showType 指标类型
     */
    private void showZhibiaoPopupWindow(final View v, WindowData data, final int showType) {

        // Without stock data no indicator item can be looked up, so nothing is shown.
        if (mStockVo == null) {
            return;
        }
        if (v == null) {
            return;
        }
        // The indicator popup is never shown while the five-day chart is displayed.
        if (getCurrentContainer() != null && getCurrentContainer().isFiveDayShowing()) {
            return;
        }
        // Views are inflated once and reused for every later popup, so all the per-show state
        // below must be reset each time.
        if (zhiBiaoPopupWindow == null) {
            zhiBiaoLayout = LayoutInflater.from(getContext()).inflate(R.layout.popup_zhibiao, null);
            zhibiaoInnerLayout = zhiBiaoLayout.findViewById(R.id.window_lauout);
            image_top = (TriangleView) zhiBiaoLayout.findViewById(R.id.image_top);
            image_left = (TriangleView) zhiBiaoLayout.findViewById(R.id.image_left);
            top_layout = zhiBiaoLayout.findViewById(R.id.top_layout);
            bottom_layout = zhiBiaoLayout.findViewById(R.id.bottom_layout);
            left_layout = zhiBiaoLayout.findViewById(R.id.left_layout);
            image_bottom = (TriangleView) zhiBiaoLayout.findViewById(R.id.image_bottom);
            image_top.setType(TriangleView.TriangleType.TOP_MIDDLE, false);
            image_bottom.setType(TriangleView.TriangleType.BOTTOM_MIDDLE, false);
            image_left.setType(TriangleView.TriangleType.LEFT_TOP, false);
            content = zhiBiaoLayout.findViewById(R.id.content);
            msg = (TextView) zhiBiaoLayout.findViewById(R.id.msg);
            jump = (TextView) zhiBiaoLayout.findViewById(R.id.jump);
            close = (TextView) zhiBiaoLayout.findViewById(R.id.close);
            // The popup is sized to the root view when shown, so a height change of the root view
            // would leave it misplaced; it is dismissed instead of being resized.
            mRootView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (StockChartFragment.this.zhiBiaoPopupWindow != null && StockChartFragment.this.zhiBiaoPopupWindow.isShowing() && bottom - top != oldBottom - oldTop) {
                        StockChartFragment.this.zhiBiaoPopupWindow.dismiss();
                    }
                }
            });
        }
        // Width of the bubble body, used as an exact measure spec and in the arrow placement
        // arithmetic below.
        int width = getResources().getDimensionPixelOffset(R.dimen.dip250);
        if (zhiBiaoPopupWindow == null) {
            zhiBiaoPopupWindow = new FixedPopupWindow();
            zhiBiaoPopupWindow.setOutsideTouchable(false);
            // A background drawable is set so the popup window handles dismissal and drawing
            // consistently; the color 0 keeps it fully transparent.
            zhiBiaoPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            zhiBiaoPopupWindow.setFocusable(false);
            zhiBiaoPopupWindow.setContentView(zhiBiaoLayout);
        }
        // Re-registered on every call, so the listener always refers to the current popup
        // instance.
        close.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                StockChartFragment.this.zhiBiaoPopupWindow.dismiss();
            }
        });
        // Type 202 shows the WEIPANDONGNENG item with a left-pointing arrow; any other type shows
        // the SHUANGTU item with a top or bottom arrow.
        if (showType == 202) {
            final ZhiBiaoItem zhiBiaoItem = ZhiBiaoManager.getInstance().getZhiBiaoItem(this.mStockVo, ZhiBiao.WEIPANDONGNENG);
            // A popup already on screen is left untouched; a new one is shown only once it has
            // been dismissed.
            if (!this.zhiBiaoPopupWindow.isShowing()) {
                if (zhiBiaoItem != null && !TextUtils.isEmpty(zhiBiaoItem.title)) {
                    if (AppSettings2.getInstance().getColorScheme() == ColorScheme.WHITE) {
                        content.setBackgroundResource(R.drawable.bg_popup_zhibiao_white);
                        jump.setBackgroundResource(R.drawable.btn_popup_zhibiao_white);
                        close.setBackgroundResource(R.drawable.btn_popup_zhibiao_close_white);
                        image_left.setColor(StockChartFragment.this.getResources().getColor(R.color.theme_white_zhibiao_bg));
                    } else {
                        content.setBackgroundResource(R.drawable.bg_popup_zhibiao_black);
                        jump.setBackgroundResource(R.drawable.btn_popup_zhibiao_black);
                        close.setBackgroundResource(R.drawable.btn_popup_zhibiao_close_black);
                        image_left.setColor(StockChartFragment.this.getResources().getColor(R.color.theme_black_zhibiao_bg));
                    }
                    left_layout.setVisibility(View.VISIBLE);
                    top_layout.setVisibility(View.GONE);
                    bottom_layout.setVisibility(View.GONE);
                    final String json = ZhiBiaoUtil.getStatisticsJson(zhiBiaoItem);
                    jump.setOnClickListener(new OnClickListener() {
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            StockChartFragment.this.zhiBiaoPopupWindow.dismiss();
                            Functions.statisticsUserAction(json, 20578);

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("nexturl", ZhiBiaoManager.getInstance().getZhiBiaoUrl(zhiBiaoItem));
                            intent.putExtras(bundle);
                            intent.setClass(StockChartFragment.this.getContext(), BrowserActivity.class);
                            StockChartFragment.this.getContext().startActivity(intent);

                            // Clearing permit after the user follows the link, then resetting the
                            // WPDN ad marker, keeps the same item from being advertised again.
                            if(ZhiBiaoManager.getInstance().isShowEnabled(ZhiBiao.WEIPANDONGNENG)) {
                                ZhiBiaoItem item = ZhiBiaoManager.getInstance().getZhiBiaoItem(mStockVo, ZhiBiao.WEIPANDONGNENG);
                                if (item != null) {
                                    item.permit = false;
                                }
                            }

                            if (StockChartFragment.this.getCurrentContainer() != null && StockChartFragment.this.getCurrentContainer().getMinChartContainer() != null) {
                                StockChartFragment.this.getCurrentContainer().getMinChartContainer().resetWPDNAdv();
                            }
                        }
                    });
                    msg.setText(zhiBiaoItem.title);
                    Functions.statisticsUserAction(json, 20577);
                    // The body is measured at the fixed width so its measured height is known
                    // before positioning; -2 is the WRAP_CONTENT value passed as the height spec.
                    zhibiaoInnerLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), -2);
                    int left_padding = getResources().getDimensionPixelOffset(R.dimen.dip75);
                    int w_image = v.getWidth();
                    int padding_corner = getResources().getDimensionPixelOffset(R.dimen.dip6);
                    int top = 0;
                    Rect anchor = new Rect();
                    v.getGlobalVisibleRect(anchor);
                    // In this branch data.x serves as a horizontal offset from the anchor's left
                    // edge, not as a position to clamp.
                    top = (int) data.x;
                    Rect r = new Rect();
                    StockChartFragment.this.getCurrentContainer().getGlobalVisibleRect(r);
                    Rect rect = new Rect();
                    StockChartFragment.this.mRootView.getGlobalVisibleRect(rect);
                    // The vertical origin is taken from the current container so the popup starts
                    // below any header above the chart.
                    rect.top = r.top;
                    int barHeight = 0;
                    // In portrait the popup is shown below the container top, so that offset is
                    // subtracted from the margins; in landscape it stays 0.
                    if (StockChartFragment.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        barHeight = rect.top;
                    }
                    StockChartFragment.this.zhiBiaoPopupWindow.setWidth(StockChartFragment.this.mRootView.getWidth());
                    StockChartFragment.this.zhiBiaoPopupWindow.setHeight(rect.bottom - barHeight);
                    LayoutParams layoutParams = (LayoutParams) zhibiaoInnerLayout.getLayoutParams();
                    layoutParams.leftMargin = anchor.left + top;
                    // Converts the touch y (measured from the anchor view's top) into a margin
                    // inside the popup: anchor.bottom minus (height minus y) equals anchor.top
                    // plus y, less the bar offset.
                    layoutParams.topMargin = (int) (((float) anchor.bottom) - (((float) v.getHeight()) - data.y) - (float) barHeight);
                    // If the computed point lies above the visible part of the anchor, the anchor
                    // is partly scrolled off and the popup is not shown.
                    if(layoutParams.topMargin+barHeight < anchor.top)
                        return;
                    zhibiaoInnerLayout.setLayoutParams(layoutParams);
                    StockChartFragment.this.closeOtherWindow();
                    // With TOP | LEFT gravity, the x and y arguments are
                    // offsets from the window's top-left corner.
                    StockChartFragment.this.zhiBiaoPopupWindow.showAtLocation(StockChartFragment.this.mRootView, Gravity.TOP | Gravity.LEFT, anchor.left, barHeight);
                    StockChartFragment.this.zhiBiaoPopupWindow.update();

                    //联动
                    if (StockChartFragment.this.getCurrentContainer() != null && StockChartFragment.this.getCurrentContainer().getMinChartContainer() != null) {

                        // Links the popup to the minute chart: the cursor is moved to the bar
                        // whose formatted time matches the item's time.
                        if(mStockVo!=null && mStockVo.getMinData() != null) {

                            StockChartFragment.this.getCurrentContainer().getMinChartContainer().setMoveViewVisibility(View.VISIBLE);
                            String timeStr = zhiBiaoItem.getFormatTime();
                            int index = -1;
                            int[][] min = mStockVo.getMinData();
                            for (int i = 0; i < min.length; i++) {
                                if(min[i]!=null) {
                                    // Null rows are skipped; if no time matches, index stays -1
                                    // and that value is passed on unchanged.
                                    if (timeStr.equals(Drawer.formatTime(min[i][0]))) {
                                        index = i;
                                        break;
                                    }
                                }

                            }
                            StockChartFragment.this.getCurrentContainer().getMinChartContainer().setScreenIndex(index);
                            StockChartFragment.this.getCurrentContainer().getMinChartContainer().setVPDNzfValue();
                        }
                    }

                    // The show time is saved with the item, so whatever reads showWindowTime later
                    // sees this display.
                    zhiBiaoItem.showWindowTime = System.currentTimeMillis();
                    ZhiBiaoManager.getInstance().saveItem(zhiBiaoItem);

                    // Any earlier pending auto-dismiss is removed first, so only the timeout of
                    // this showing can close the popup.
                    getCurrentContainer().removeCallbacks(dismissWindowRunnable);
                    if(ZhiBiaoManager.getInstance().isShowEnabled(ZhiBiao.WEIPANDONGNENG)) {
                        getCurrentContainer().postDelayed(dismissWindowRunnable, ZhiBiaoManager.getInstance().getTimeoutMillis(ZhiBiao.WEIPANDONGNENG.getValue()));
                    }

                    // Remembers which popup type is currently on screen.
                    this.showWindowMsg = showType;
                }
            }
        } else {
            left_layout.setVisibility(View.GONE);
            final ZhiBiaoItem zhiBiaoItem = ZhiBiaoManager.getInstance().getZhiBiaoItem(this.mStockVo, ZhiBiao.SHUANGTU);
            if (!this.zhiBiaoPopupWindow.isShowing()) {
                // A position of 0 means there is no point to attach the arrow to, so no SHUANGTU
                // popup is shown.
                if (data.position != 0.0F && zhiBiaoItem != null && !TextUtils.isEmpty(zhiBiaoItem.title)) {
                    if (AppSettings2.getInstance().getColorScheme() == ColorScheme.WHITE) {
                        content.setBackgroundResource(R.drawable.bg_popup_zhibiao_white);
                        jump.setBackgroundResource(R.drawable.btn_popup_zhibiao_white);
                        close.setBackgroundResource(R.drawable.btn_popup_zhibiao_close_white);
                        image_top.setColor(StockChartFragment.this.getResources().getColor(R.color.theme_white_zhibiao_bg));
                        image_bottom.setColor(StockChartFragment.this.getResources().getColor(R.color.theme_white_zhibiao_bg));
                    } else {
                        content.setBackgroundResource(R.drawable.bg_popup_zhibiao_black);
                        jump.setBackgroundResource(R.drawable.btn_popup_zhibiao_black);
                        close.setBackgroundResource(R.drawable.btn_popup_zhibiao_close_black);
                        image_top.setColor(StockChartFragment.this.getResources().getColor(R.color.theme_black_zhibiao_bg));
                        image_bottom.setColor(StockChartFragment.this.getResources().getColor(R.color.theme_black_zhibiao_bg));
                    }
                    // The arrow defaults to the top; it may switch to the bottom further down when
                    // the body would run past the popup's bottom.
                    if (top_layout.getVisibility() != View.VISIBLE) {
                        top_layout.setVisibility(View.VISIBLE);
                        bottom_layout.setVisibility(View.GONE);
                    }
                    final String json = ZhiBiaoUtil.getStatisticsJson(zhiBiaoItem);
                    jump.setOnClickListener(new OnClickListener() {
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            StockChartFragment.this.zhiBiaoPopupWindow.dismiss();
                            Functions.statisticsUserAction(json, 20578);

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("nexturl", ZhiBiaoManager.getInstance().getZhiBiaoUrl(zhiBiaoItem));
                            intent.putExtras(bundle);
                            intent.setClass(StockChartFragment.this.getContext(), BrowserActivity.class);
                            StockChartFragment.this.getContext().startActivity(intent);

                            if(ZhiBiaoManager.getInstance().isShowEnabled(ZhiBiao.SHUANGTU)) {
                                ZhiBiaoItem item = ZhiBiaoManager.getInstance().getZhiBiaoItem(mStockVo, ZhiBiao.SHUANGTU);
                                if (item != null) {
                                    item.permit = false;
                                }
                            }
                        }
                    });
                    msg.setText(zhiBiaoItem.title);
                    Functions.statisticsUserAction(json, 20577);
                    zhibiaoInnerLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), -2);
                    int left_padding = getResources().getDimensionPixelOffset(R.dimen.dip75);
                    int padding_corner = getResources().getDimensionPixelOffset(R.dimen.dip10);
                    int b = getResources().getDimensionPixelOffset(R.dimen.dip6);
                    // left margin of the triangle
                    int top = padding_corner;
                    int left = 0;
                    boolean bm = false;
                    boolean br = false;
                    float startPos = 0.0F;
                    float endPos = 0.0F;
                    float centerPos = 1.0F;
                    // The arrow's left margin (top) and the body's shift (left) are chosen from
                    // data.x. Near the left edge the body keeps offset 0 and the arrow follows the
                    // touch, using a corner-shaped triangle when the touch falls inside the
                    // rounded corner. For example, with corner padding 10, half-width b 6 and
                    // data.x 13, endPos is (13-10)/12 = 0.25.
                    if (data.x < (float) left_padding) {
                        if (data.x > (float) (padding_corner + b)) {
                            top = (int) (data.x - (float) b);
                            centerPos = 0.0F;
                        } else if (data.x > (float) padding_corner) {
                            br = true;
                            // endPos and startPos are fractions in 0..1 across the arrow's 2*b
                            // width that tell TriangleView where the tip lies.
                            endPos = (data.x - (float) padding_corner) / (float) (b * 2);
                        } else {
                            br = true;
                            startPos = ((float) padding_corner - data.x) / ((float) (b * 2 + padding_corner) - data.x);
                        }
                    } else {
                        // Equivalent to data.x > left_padding. Since left is width - width, i.e.
                        // 0, the body is not shifted here and the arrow moves toward the right
                        // edge.
                        if (data.x + (float) width - (float) left_padding > (float) width) {
                            left = width - width;
                            if (!(data.x + (float) b + (float) padding_corner < (float) width)) {
                                bm = true;
                                int corner = b * 2;
                                if (data.x + (float) padding_corner < (float) width) {
                                    endPos = (data.x - (float) (width - padding_corner - corner)) / (float) corner;
                                } else {
                                    centerPos = (float) corner / (data.x - (float) (width - padding_corner - corner));
                                    endPos = 1.0F;
                                }
                                // The arrow is pinned against the right corner; its tip position
                                // is expressed through endPos and centerPos.
                                top = width - corner - padding_corner;
                            } else {
                                top = (int) (data.x - (float) left - (float) b);
                                centerPos = 0.0F;
                            }
                        } else {
                            // In the middle range the body slides with the touch so the arrow
                            // stays at a fixed left_padding - b from the body's left edge.
                            left = (int) (data.x - (float) left_padding);
                            top = left_padding - b;
                            centerPos = 0.0F;
                        }
                    }
                    Rect anchor = new Rect();
                    v.getGlobalVisibleRect(anchor);
                    Rect r = new Rect();
                    StockChartFragment.this.getCurrentContainer().getGlobalVisibleRect(r);
                    Rect rect = new Rect();
                    StockChartFragment.this.mRootView.getGlobalVisibleRect(rect);
                    rect.top = r.top;
                    int barHeight = 0;
                    if (StockChartFragment.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        barHeight = rect.top;
                    }
                    // Corner cases need the asymmetric TOP triangle at the computed tip position;
                    // otherwise a centered arrow is used.
                    if (bm || br) {
                        image_top.setType(TriangleView.TriangleType.TOP, false);
                        image_top.setPosition(startPos,centerPos,endPos);
                    } else {
                        image_top.setType(TriangleView.TriangleType.TOP_MIDDLE, false);
                    }
                    StockChartFragment.this.zhiBiaoPopupWindow.setWidth(StockChartFragment.this.mRootView.getWidth());
                    StockChartFragment.this.zhiBiaoPopupWindow.setHeight(rect.bottom - barHeight);
                    LayoutParams layoutParams = (LayoutParams) image_top.getLayoutParams();
                    layoutParams.leftMargin = top;
                    image_top.setLayoutParams(layoutParams);
                    layoutParams = (LayoutParams) zhibiaoInnerLayout.getLayoutParams();
                    layoutParams.leftMargin = left + anchor.left;
                    layoutParams.topMargin = (int) (((float) anchor.bottom) - (((float) v.getHeight()) - data.y) - (float) barHeight);

                    if(layoutParams.topMargin+barHeight < anchor.top)
                        return;
                    // If the anchor lies fully above the container, the touch point is off screen
                    // and no popup is shown.
                    if(anchor.bottom < r.top)
                        return;
                    int height = zhibiaoInnerLayout.getMeasuredHeight();
                    // When the body would pass the popup's bottom, it is flipped above the touch
                    // point (the higher of y and y2) and the arrow moves to the bottom row at the
                    // same left margin.
                    if (layoutParams.topMargin + height > rect.bottom - barHeight) {
                        top_layout.setVisibility(View.GONE);
                        bottom_layout.setVisibility(View.VISIBLE);
                        layoutParams = (LayoutParams) image_bottom.getLayoutParams();
                        layoutParams.leftMargin = top;
                        image_bottom.setLayoutParams(layoutParams);
                        layoutParams = (LayoutParams) zhibiaoInnerLayout.getLayoutParams();
                        layoutParams.topMargin = (int) (((float) anchor.top) + (Math.min(data.y, data.y2) - (float) height) - (float) barHeight);
                        if (bm || br) {
                            image_bottom.setType(TriangleView.TriangleType.BOTTOM, false);
                            image_bottom.setPosition(startPos, centerPos, endPos);
                        } else {
                            image_bottom.setType(TriangleView.TriangleType.TOP_MIDDLE, false);
                        }
                    }
                    zhibiaoInnerLayout.setLayoutParams(layoutParams);
                    StockChartFragment.this.closeOtherWindow();
                    StockChartFragment.this.zhiBiaoPopupWindow.showAtLocation(StockChartFragment.this.mRootView, Gravity.TOP | Gravity.LEFT, anchor.left, barHeight);
                    StockChartFragment.this.zhiBiaoPopupWindow.update();

                    zhiBiaoItem.showWindowTime = System.currentTimeMillis();
                    ZhiBiaoManager.getInstance().saveItem(zhiBiaoItem);
                    // The chart's remembered touch position is cleared once the popup is shown for
                    // it.
                    if (v instanceof MinutePriceView) {
                        ((MinutePriceView) v).clearLastPosition();
                    } else if (v instanceof MinChartTreadPrice) {
                        ((MinChartTreadPrice) v).clearLastPosition();
                    }
                    getCurrentContainer().removeCallbacks(dismissWindowRunnable);
                    if(ZhiBiaoManager.getInstance().isShowEnabled(ZhiBiao.SHUANGTU)) {
                        getCurrentContainer().postDelayed(dismissWindowRunnable, ZhiBiaoManager.getInstance().getTimeoutMillis(ZhiBiao.SHUANGTU.getValue()));
                    }

                    this.showWindowMsg = showType;
                }
            }
        }
    }
    /**
     * Only acts while the history minute chart is visible; it then shows the K chart move line and
     * requests that chart's data with the given flag.
     */
    public void  showShaungtuHistory(int flag){
        if(history_minchart_view.getVisibility()==View.VISIBLE){
            getCurrentContainer().getKChartContainer().setMoveViewVisibility(View.VISIBLE);
            history_minchart_view.send2985Request(0,mStockVo,flag);
        }
    }

	private void dismissYunyingZhibiaoWindow() {
		// 隐藏运营指标窗口和默认指标大弹窗(所有指标的入口)
		if (ZhiBiaoManager.getInstance().isShowEnabled(ZhiBiao.SHUANGTU)) {
			if (zhiBiaoPopupWindow != null && zhiBiaoPopupWindow.isShowing()) {
				zhiBiaoPopupWindow.dismiss();
			}
			ZhiBiaoItem item = ZhiBiaoManager.getInstance().getZhiBiaoItem(
					mStockVo, ZhiBiao.SHUANGTU);
			if (item != null) {
				item.permit = false;
			}
		}
		if (ZhiBiaoManager.getInstance().isShowEnabled(ZhiBiao.JIUZHAN)) {
			PopupWindow popupWindow = null;
			if (getCurrentContainer() != null
					&& getCurrentContainer().getKChartContainer() != null) {
				popupWindow = getCurrentContainer().getKChartContainer()
						.getZhiBiaoPopupWindow();
			}
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			ZhiBiaoItem item = ZhiBiaoManager.getInstance().getZhiBiaoItem(
					mStockVo, ZhiBiao.JIUZHAN);
			if (item != null) {
				item.permit = false;
			}

		}

	}

	public ArrayList<String> getSelfIndexStockCodeList() {

		// The code list is returned only for a self index stock; otherwise null.
		if (mStockVo != null && mStockVo.isSelfIndex()) {
			return selfIndexStockCodes;
		}
		return null;
	}

	public Vector<StockVo> getStockVos() {
		return stockVos;
	}

	@Nullable
	public PopupWindow getZhibiaoWindow() {
		return zhiBiaoPopupWindow != null ? zhiBiaoPopupWindow : null;
	}

	public void initGuQunId(String code) {
		String groupid = GroupSetManager.groupStockGroupMap.get(code);
		// The group id is only kept when the profile exists with a role other than 0; otherwise
		// the code-to-group mapping is removed.
		if (mStockVo != null && !TextUtils.isEmpty(groupid)) {
			GroupProfile profile = GroupInfo.getInstance().getGroupProfile(
					"Public", groupid);
			if (profile != null && profile.getRole() != 0) {
				Log.d("StockChartFragment", "存在");
				mStockVo.setGroupid(groupid);
			} else {
				Log.d("StockChartFragment", "不存在");
				GroupSetManager.removeGroupMapById(groupid);
			}
		}
	}

	public void showToast(String msg) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 判断是否是科创板延伸行情
	 */
	public static boolean needRequest3301(StockVo stockVo) {
		return stockVo != null
				&& Functions.isKeChuang(stockVo.getStockExtendedStatus());
	}

	/**
	 * 判断是否是科创板延伸行情
	 */
	public static boolean needRequest3302(StockVo stockVo) {
		return stockVo != null
				&& Functions.isKeChuang(stockVo.getStockExtendedStatus());
	}

	/**
	 * 科创板-更多-分析-动态PE
	 * 
	 * @return
	 */
	private boolean needRequest3303() {
		if (mStockVo != null
				&& Functions.isKeChuang(mStockVo.getStockExtendedStatus())
				&& mCurrentContainer != null
				&& mCurrentContainer.getKChartContainer() != null) {
			int periodInt = mCurrentContainer.getKChartContainer()
					.getKLinePeriodValue();
			// The 3303 request is only wanted for K-line period values 7 to 9 inclusive; any other
			// period, or a missing container, returns false.
			return periodInt >= 7 && periodInt <= 9;
		}
		return false;
	}

	/**
	 * 科创板-更多-分析-换手率通道
	 * 
	 * @return
	 */
	private boolean needRequest3304() {
		if (mStockVo != null
				&& Functions.isKeChuang(mStockVo.getStockExtendedStatus())) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否为科创板，盘后交易
	 * 
	 * @param stockVo
	 * @return
	 */
	public static boolean needRequest3305(StockVo stockVo) {
		// Only evaluates getStock3302Vo when the stock is non-null and KeChuang, because the &&
		// chain stops at the first false term.
		return stockVo != null
				&& Functions.isKeChuang(stockVo.getStockExtendedStatus())
				&& stockVo.getStock3302Vo().isAfterHoursTrading();
	}

	/**
	 * 科创板/创业板，盘后交易
	 * 
	 * @return
	 */
	private boolean needShowAfterHoursTrading() {
		// KeChuang stocks take their after-hours flag from the 3302 data and ChuangYeBan stocks
		// from the 3312 data; every other stock returns false.
		if (mStockVo != null
				&& Functions.isKeChuang(mStockVo.getStockExtendedStatus())
				&& mStockVo.getStock3302Vo().isAfterHoursTrading()) {
			return true;
		} else if (Functions.isChuangYeBan(mStockVo)
				&& mStockVo.getStock3312Vo().isAfterHoursTrading()) {
			return true;
		}
		return false;
	}

	/**
	 * 创业板-延伸行情
	 * 
	 * @param stockVo
	 * @return
	 */
	public static boolean needRequest3311(StockVo stockVo) {
		// The static request flag is shared by every instance, so clearing it turns off all
		// ChuangYeBan requests (3311 to 3315) for every fragment at once.
		return request && Functions.isChuangYeBan(stockVo);
	}

	/**
	 * 创业板-延伸行情
	 * 
	 * @param stockVo
	 * @return
	 */
	public static boolean needRequest3312(StockVo stockVo) {
		return request && Functions.isChuangYeBan(stockVo);
	}

	/**
	 * 创业板-分析-动态PE
	 * 
	 * @return
	 */
	private boolean needRequest3313() {
		if (request && Functions.isChuangYeBan(mStockVo)
				&& mCurrentContainer.getKChartContainer() != null) {
			int periodInt = mCurrentContainer.getKChartContainer()
					.getKLinePeriodValue();
			// Same inclusive 7 to 9 period window as the 3303 check, here gated by the static
			// request flag and the ChuangYeBan test.
			return periodInt >= 7 && periodInt <= 9;
		}
		return false;
	}

	/**
	 * 创业板-分析-换手率通道
	 * 
	 * @return
	 */
	private boolean needRequest3314() {
		if (request && Functions.isChuangYeBan(mStockVo)) {
			return true;
		}
		return false;
	}

	/**
	 * 创业板盘后交易行情
	 * 
	 * @return
	 */
	public static boolean needRequest3315(StockVo stockVo) {
		return request && Functions.isChuangYeBan(stockVo)
				&& stockVo.getStock3312Vo().isAfterHoursTrading();
	}

	@Override
	public void onPullDownToLoadMore(MinChartDetailSwitchView switchView) {
		Functions.Log("Debug2941Data", "onPullDownToLoadMore: mStockVo="
				+ mStockVo);
		if (mStockVo != null) {
			StockHistoryDealDetailVo stockMinDealDetail = mStockVo
					.getStockMinDealDetail();
			// Historical 2941 detail takes priority; 3320 detail is only requested once the 2941
			// data reports nothing more to load.
			if (stockMinDealDetail.canRequestMoreData()) {
				// 请求下一批历史分时成交明细2941
				Functions.Log("Debug2941Data",
						"onPullDownToLoadMore: stockMinDealDetail.canRequestMoreData = true,"
								+ "requestStockHistoryMinDealData ");
				// The next batch starts at the position the detail object reports, so repeated
				// pulls page forward instead of reloading the same batch.
				requestStockHistoryMinDealData(stockMinDealDetail
						.getNextPosition());
			} else if (mStockVo.getStock3320Vo().canRequestMoreData()) {
				// 请求更多分时成交明细3320
				request3320();
			}
		}
	}

	private void setRefreshListenerForMinChartDetailSwtichView() {
		if (mCurrentContainer == null) {
			return;
		}
		MinChartContainer minChartContainer = mCurrentContainer
				.getMinChartContainer();
		if (minChartContainer == null) {
			return;
		}
		MinChartDetailSwitchView switchView = minChartContainer
				.getDetailSwitchView();
		if (switchView != null) {
			switchView.setOnRefreshListener(StockChartFragment.this);
		}
	}

	@Override
	public void onResult(boolean result, @NonNull String code,
			@Nullable String groupid) {
		// Replies for a stock other than the one now shown are ignored, so a late reply after
		// switching stocks changes nothing.
		if (mStockVo != null && Functions.isSameStock(code, mStockVo)) {
			mStockVo.setGroupid(groupid);
			stockGroupPresenter.setCurrentTab(new IStockGroupPresenter.StockGroupTabInfo(
					mStockVo.getName(), mStockVo.getCode(), groupid));
			if (!result) {
				FragmentActivity activity = getActivity();
				Dialog dialog = null;
				// The loading dialog is only fetched from a BaseActivity that is not finishing;
				// the failure toast appears only if that dialog was showing.
				if (activity instanceof BaseActivity && !activity.isFinishing()) {
					dialog = ((BaseActivity) activity).getLoadingDialog();
				}
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					showToast("请求群信息失败");
				}
			}
		}
	}

	public void sendStockGroupRequest(boolean dismiss) {
		// When group style is off, nothing is created or sent.
		if (!isStockGroupStyle()) {
			return;
		}
		if (stockGroupPresenter == null) {
			stockGroupPresenter = new StockGroupRequest(this);
		}
		boolean send = stockGroupPresenter.requestStockGroup(mStockVo.getCode());
		// The loading dialog is shown only when a request actually went out and the caller asked
		// for it.
		if (send && dismiss && getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).getLoadingDialog().show();
		}
	}

	public boolean isStockGroupStyle() {
		// Going to the stock BBS turns group style off, even when the menu config would show the
		// group.
		return mStockVo != null
				&& LeftMenuConfigManager.getInstace().isDisplayStockGroup(
						mStockVo.getCode()) && !isGotoStockBBS;
	}

	/**
	 * 去看群聊
	 */
	public void gotoStockGroupChatScreen() {
		String gid = null;
		if (mStockVo != null) {
			gid = mStockVo.getGroupid();
		}
		if (!TextUtils.isEmpty(gid)) {
			// The placeholder QQQQQQQQ is replaced with the group id to build the jump target.
			String gotoString = "dzh_browser_url&goto=0&screen=273&groupid=QQQQQQQQ"
					.replace("QQQQQQQQ", gid);
			FragmentActivity activity = getActivity();
			// Jumping is skipped when the fragment has no activity or the activity is finishing.
			if (activity == null || activity.isFinishing()) {
				return;
			}
			LinkageJumpUtil.gotoPageAdv(gotoString, activity, "", null);
		}
	}

	/**
	 * 请求港股通数据
	 */
	private void request3321() {
		if (!Functions.minChartShowGGT(mStockVo)) {// 非港股通标的
			return;
		}
		// A new packet replaces the previous one on every call, so mRequest3321 always refers to
		// the latest request sent.
		mRequest3321 = new ProtocolPacket();
		mRequest3321.setUserData(mStockVo);
		PacketWriter writer = mStockVo.getStock3321Vo().getWrapRequest();
		mRequest3321.addMessage(writer);
		registRequestListener(mRequest3321);
		sendRequest(mRequest3321);
		// Removing the pending MSG_3321 before posting it again keeps a single 60 second repeat
		// timer, however often this is called.
		mRequestHandler.removeMessages(MSG_3321);
		mRequestHandler.sendEmptyMessageDelayed(MSG_3321, MSG_3321_PERIOD);
	}

	/**
	 * 解析港股通数据
	 * 
	 * @param body
	 */
	private void parse3321Data(byte[] body) {
		mStockVo.getStock3321Vo().parse(body);
		MinuteChartChildView minuteChartChildView = null;
		MinChartContainer minChartContainer = null;
		if (mCurrentContainer != null) {
			minChartContainer = mCurrentContainer.getMinChartContainer();
		}
		if (minChartContainer != null) {
			minuteChartChildView = minChartContainer.getmBottomView();
		}
		if (minuteChartChildView != null) {
			minuteChartChildView.updateGGTMinView();
		}
	}

	/**
	 * 重大事件请求响应
	 * 
	 * @param body
	 */
	private void parse3017Data(byte[] body) {
		mStockVo.getStock3017Vo().parse(body);
		updateMajorEventUI();
	}

	/**
	 * 更新重大事件UI
	 */
	private void updateMajorEventUI() {
		MinuteChartChildView minuteChartChildView = null;
		MinChartContainer minChartContainer = null;
		if (mCurrentContainer != null) {
			minChartContainer = mCurrentContainer.getMinChartContainer();
		}
		if (minChartContainer != null) {
			minuteChartChildView = minChartContainer.getmBottomView();
		}
		if (minuteChartChildView != null) {
			minuteChartChildView.updateViewsFlipper();
		}
	}

	/**
	 * 请求重大事件
	 * 
	 * @param isChangeStock
	 *            是否是切换股票
	 */
	private void request3017(boolean isChangeStock) {
		// The major-event view is refreshed from the data already held even when no new request
		// follows.
		updateMajorEventUI();
		// Nothing is sent while switching stocks, or when the manager does not report the stock as
		// new.
		if (isChangeStock || !MajorEventManager.getInstance().isNewStock(mStockVo)) {
			return;
		}
		// The request is only made while the minute chart is the visible chart type.
		if (mCurrentContainer == null
				|| mCurrentContainer.getSwitchType() != StockChartContainer.ChartType.MIN_CHART) {// 不是分时图
			return;
		}
		if (mRootView != null) {
			// Dropping any queued runnable before posting again means a burst of calls within 200
			// ms results in one delayed request.
			mRootView.removeCallbacks(delayRequest3017Runnable);
			mRootView.postDelayed(delayRequest3017Runnable, 200L);
		}
	}

	protected void initAdvert260() {
		advertView260 = (AdvertView) mRootView.findViewById(R.id.advert_260);
		if (advertView260 != null) {
			advertView260.setShowAdvertFilter((code, holder) -> showAdvert260());
			advertView260.setFilter((code, holder) -> showAdvert260());
			advertView260.setAdvCode(260);
			// When the advert state changes, the BBS list bottom is updated so it follows the
			// advert height.
			advertView260.setOnAdvertStateChangeListener(state -> {
				StockChartContainer container = getCurrentContainer();
				if (container != null
						&& container.getCurrentFragment() instanceof FragmentBBS) {
					FragmentBBS bbs = (FragmentBBS) container
							.getCurrentFragment();
					bbs.updateListViewBootom();
				}
			});

			addAdvToScreen(advertView260);
		}
	}

	private void updateAdvert260LookFace() {
		if (advertView260 != null) {
			advertView260.changeLookFace();
		}
	}

	/**
	 * The 260 advert only shows for a BBS page that is showing HuiYouShuo, never on the K-line or
	 * minute chart.
	 */
	private boolean showAdvert260() {
		if (showAdvert260 && mCurrentContainer != null) {
			StockChartContainer.ChartType type = mCurrentContainer
					.getSwitchType();
			if (type != StockChartContainer.ChartType.KLINE_CHART
					&& type != StockChartContainer.ChartType.MIN_CHART) {
				BaseFragment fragment = mCurrentContainer.getCurrentFragment();
				if (fragment instanceof FragmentBBS) {
					FragmentBBS bbs = (FragmentBBS) fragment;
					return bbs.isShowingHuiYouShuo();
				}
			}
		}
		return false;
	}

	@Override
	public void changeHuiYouShuoAdvertLayoutVisible(boolean showAdvert260) {
		this.showAdvert260 = showAdvert260;
		if (advertView260 != null) {
			if (showAdvert260()) {
				// State 1 means the advert is ready to show; in any other state it is checked
				// again instead of made visible.
				if (advertView260.getAdvertState() == 1) {
					advertView260.setVisibility(View.VISIBLE);
				} else {
					advertView260.checkAdvert();
				}
			} else {
				advertView260.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getLayoutHeight() {
		// Reports the advert height only while it is visible and in state 1; otherwise 0, so the
		// BBS list leaves no space for it.
		if (advertView260 != null
				&& advertView260.getVisibility() == View.VISIBLE
				&& advertView260.getAdvertState() == 1) {
			return advertView260.getHeight();
		}
		return 0;
	}

	public long getResumeTime() {
		return resumeTime;
	}

	/**
	 * K线类型发生变化
	 * 
	 * @param type
	 */
	public void onPeriodChange(KChartMiddleLayout.KLinePeriodType type) {
		currentPeriod = type;
	}

	/**
	 * 默认K线类型
	 * 
	 * @return
	 */
	public KChartMiddleLayout.KLinePeriodType getDefaultPeriod() {
		return currentPeriod;
	}

	/**
	 * 是否可以改变方向
	 * 
	 * @return 如果可以改变，返回true;不可以，false
	 */
	public boolean canChangeOrientation() {
		return style.changeOrientation;
	}

	/**
	 * 是否需要显示交易按钮
	 * 
	 * @return 如果需要显示，返回true;否则false
	 */
	public boolean isShowDealButton() {
		return !style.hideDealButton;
	}

	@NonNull
	public StockChartStyle getStyle() {
		return style;
	}

	public void setStockUpdateListener(StockUpdateListener listener) {
		stockUpdateListener = listener;
	}

	public void notifyStockUpdate() {
		if (stockUpdateListener != null) {
			stockUpdateListener.onUpdate(mStockVo);
		}
	}

	public void gotoSelfIndexRankScreen() {
		FragmentActivity activity = getActivity();
		// The rank screen is only opened while the fragment is attached and its activity is not
		// finishing.
		if (!isAdded() || isDetached() || activity == null
				|| activity.isFinishing()) {
			return;
		}
		SelfIndexRankActivity.start(activity, groupId, selfIndexOwnerUserName);
	}

	public void livepolQueryRequest() {
		// 请求鱼眼信息
		if (mStockVo == null || TextUtils.isEmpty(mStockVo.getCode())) {
			return;
		}
		if (!isExistLivepol()) {
			return;
		}
		if (mStockVo.getCode().equals(policyStock)) {
			// For the same stock, a fresh query is only sent once the timestamp has passed the
			// expiry LivePolManager checks.
			if (!LivePolManager.beyondLivepol(timestamp)) {// 未超过鱼眼过期时间不重新请求
				return;
			}
		}
		if (mCurrentContainer != null) {
			// The current display is stopped before the new query goes out, so old content is not
			// shown alongside the new reply.
			mCurrentContainer.stopLivepolView();// 停止鱼眼显示
		}
		mLivepolQueryRequest = new HttpRequest2();
		String requestUrl = NetworkConfig.livepolQueryUrl
				+ "?deviceId="
				+ AppSettings2.getInstance().getDeviceId();
		requestUrl += "&stock=" + mStockVo.getCode();
		requestUrl += "&source=gby";
		// The token is only appended when logged in; anonymous users are identified by device id
		// alone.
		if (UserManager.getInstance().isLogin()) {
			requestUrl += "&token=" + UserManager.getInstance().getToken();
		}
		mLivepolQueryRequest.setHost(requestUrl);
		// The query gives up after 3000 ms.
		mLivepolQueryRequest.setTimeout(3000L);
		mLivepolQueryRequest.setListener(this);
		sendRequest(mLivepolQueryRequest);
	}

	public void livepolACKRequest(String policy) {
		if (mStockVo == null) {
			return;
		}
		mLivepolAckRequest = new HttpRequest2();
		// With an empty policy no URL is built and nothing is sent, though the request object is
		// still replaced.
		if (!TextUtils.isEmpty(policy)) {
			String requestUrl = NetworkConfig.livepolAckUrl + "?deviceId="
					+ AppSettings2.getInstance().getDeviceId();
			requestUrl += "&policy=" + policy;
			requestUrl += "&source=gby";
			if (UserManager.getInstance().isLogin()) {
				requestUrl += "&token=" + UserManager.getInstance().getToken();
			}
			mLivepolAckRequest.setHost(requestUrl);
			mLivepolAckRequest.setListener(this);
			sendRequest(mLivepolAckRequest);
		}
	}

	public void livepolLinkRequest() {
		// 用户打开链接
		if (mStockVo == null) {
			return;
		}
		mLivepolLinkRequest = new HttpRequest2();
		// Nothing is sent unless gw_user is set; policy is added as it stands.
		if (!TextUtils.isEmpty(gw_user)) {
			String requestUrl = NetworkConfig.livepolLinkUrl + "?deviceId="
					+ AppSettings2.getInstance().getDeviceId();
			requestUrl += "&source=gby";
			requestUrl += "&ac=" + gw_user;
			requestUrl += "&policy=" + policy;
			if (UserManager.getInstance().isLogin()) {
				requestUrl += "&token=" + UserManager.getInstance().getToken();
			}
			mLivepolLinkRequest.setHost(requestUrl);
			mLivepolLinkRequest.setListener(this);
			sendRequest(mLivepolLinkRequest);
		}
	}

	@Override
	public void setLookFace() {
		ColorScheme scheme = getLookFace();
		if (mCurrentContainer != null) {
			ColorScheme childScheme = mCurrentContainer.getCurrentLookFace();
			// A container scheme that differs from the fragment's own replaces mLookFace before
			// the base class applies it, so the child chart's scheme wins.
			if (childScheme != null && childScheme != scheme) {
				mLookFace = childScheme;
			}
		}
		super.setLookFace();
	}

	public View getTradeView() {
		return mCurrentContainer != null ? mCurrentContainer.getTradeView()
				: null;
	}

	public void onStateChange(DrawerLayout.DrawerState state) {
		style.state = state;
	}

	public void setDrawerLayout(DrawerController drawerLayout) {
		this.drawerLayout = drawerLayout;
	}

	/**
	 * 显示排序弹窗
	 * 
	 * @param currentMode
	 */
	public void showSortWindow(int currentMode) {
		// No popup is made unless the fragment is attached to a live activity; each call creates a
		// new popup.
		if (!isAdded() || isDetached() || getActivity() == null) {
			return;
		}
		sortWindow = new ExtraParamPopup(this, currentMode);
		sortWindow.show();

	}


    public void showSetParamDialog() {
        // The dialog is built every time but shown only while the fragment is attached to a live
        // activity, so a call after detaching just replaces the stored reference.
        setParamDialog = new SetParamDialog(this, getLookFace());
        if (isAdded() && !isDetached() && getActivity() != null) {
            setParamDialog.show();
        }
    }

    /**
     * Only sets a flag; the dialog is expected to open after the orientation change has taken
     * effect, since showing it before the activity is recreated would lose it.
     */
    public void changePortraitAndShowEditParamDialog() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        showEditParamDialog = true;
    }

    /**
     * Returns without building a dialog when the activity is gone or finishing, because a dialog
     * on a finishing activity cannot be shown.
     */
    private void showDialog(String text) {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        paramInfoDialog = new Dialog(activity, R.style.privacy_policy_dialog);
        paramInfoDialog.setContentView(R.layout.dialog_kchart_extra_param);
        // Tapping the content closes the dialog and clears the field, so a later call always
        // builds a fresh one.
        paramInfoDialog.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (null != paramInfoDialog) {
                    paramInfoDialog.dismiss();
                }
                paramInfoDialog = null;
            }
        });
        TextView tv = (TextView) paramInfoDialog.findViewById(R.id.text);
        tv.setText(text);
        paramInfoDialog.show();
    }



    /**
     * Only ZLLC, ZLJME and DZJYJD have explanatory text; any other type, or a null type, shows
     * nothing.
     */
    public void showDialog(IndicatorType type) {
        if (type == null) {
            return;
        }
        String text = null;
        switch (type) {
            case ZLLC:
                text = getResources().getString(R.string.zllc_info);
                break;
            case ZLJME:
                text = getResources().getString(R.string.zljme_info);
                break;
            case DZJYJD:
                text = getResources().getString(R.string.dzjyjd_info);
                break;
        }
        // Also covers an empty resource string, so no blank dialog appears.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        showDialog(text);
    }

    /**
     * Lists stock attributes; a null list counts as empty, and getItem always returns null, so
     * callers must read rows through getItems.
     */
    class AttributeAdapter extends BaseAdapter {
        private Context mContext;
        ArrayList<StockAttributeItem> items;
        private LayoutInflater mInflater;

        public AttributeAdapter(Context context, ArrayList<StockAttributeItem> items) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            this.items = items;
        }

        public ArrayList<StockAttributeItem> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AttributeViewHolder holder;
            if (convertView == null) {
                // Text and arrow colours follow the look face only when a row view is created;
                // recycled rows keep the colours they were built with.
                convertView = mInflater.inflate(R.layout.stock_attribute_item, null);
                convertView.setTag(holder = new AttributeViewHolder());
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.rightArrow = (ImageView) convertView.findViewById(R.id.right_iv);
                holder.title.setTextColor(getResources().getColor(
                        AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE ? R.color.gray33 : R.color.white));
                // setImageTintList exists only from Lollipop on; on older systems the arrow keeps
                // its own colours.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.rightArrow.setImageTintList( ColorStateList.valueOf(getResources().getColor(
                            AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE ? R.color.black : R.color.white)));
                }
            } else {
                holder = (AttributeViewHolder) convertView.getTag();
            }
            holder.image.setImageResource(items.get(position).getImgId());
            holder.title.setText(items.get(position).getName());

            // The arrow appears only for rows with a link, which hints that the row can be opened.
            if (!TextUtils.isEmpty(items.get(position).getLinkUrl())) {
                holder.rightArrow.setVisibility(View.VISIBLE);
            } else {
                holder.rightArrow.setVisibility(View.GONE);
            }

            return convertView;
        }

        class AttributeViewHolder {
            ImageView image;
            TextView title;
            ImageView rightArrow;
        }
    }






    /**
     * Exactly one advert group is shown per chart type: containers 154 and 158 for the minute
     * chart, 155 for the K line chart, and none for any other type.
     */
    private class AdvertVisibilityListener implements StockChartContainer.ChartTypeListener {
        @Override
        public void onChartTypeChanged(StockChartContainer.ChartType type) {
            // The widget may not exist yet when the chart type changes, in which case the switch
            // is skipped.
            if (mDpIndexWidget == null) {
                return;
            }
            switch (type) {
                case KLINE_CHART:
                    mDpIndexWidget.advertViewContainer154.showAdvertInUI(false);
                    mDpIndexWidget.advertViewContainer158.showAdvertInUI(false);

                    mDpIndexWidget.advertViewContainer155.showAdvertInUI(true);

                    break;
                case MIN_CHART:
                    mDpIndexWidget.advertViewContainer154.showAdvertInUI(true);
                    mDpIndexWidget.advertViewContainer158.showAdvertInUI(true);

                    mDpIndexWidget.advertViewContainer155.showAdvertInUI(false);
                    break;
                default:
                    mDpIndexWidget.advertViewContainer154.showAdvertInUI(false);
                    mDpIndexWidget.advertViewContainer158.showAdvertInUI(false);

                    mDpIndexWidget.advertViewContainer155.showAdvertInUI(false);
                    break;
            }
        }
    }





    //======================
    //===服务器请求相关===
    //======================

    private static final int REQUEST_LEVEL2 = 1;

    private static final int REQUEST_MIN_CHART = 0;
    private static final int REQUEST_K_CHART = 2;
    private static final int REQUEST_REGIST_2978 = 3;
    private static final int REQUEST_2940 = 4;
    private static final int REQUEST_CJLLT = 5;
    private static final int REQUEST_NEWS = 6;
    private static final int REQUEST_SELF_INDEX_HQ = 301;//自选股，板块股
    private static final int REQUEST_SELF_INDEX_MIN_DATA = 302;//自选股，板块股
    private static final int REQUEST_SELF_INDEX_K_DATA = 303;//自选股，板块股

    private static final int REQUEST_LIVEPOL = 130;
    private static final int REQUEST_3321 = 129;


    private static class RequestHandler extends Handler {
        private final WeakReference<StockChartFragment> reference;

        public RequestHandler(StockChartFragment fragment) {
            reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The handler holds the fragment only weakly so delayed messages do not keep a
            // destroyed fragment alive; once it has been collected, every message is dropped.
            StockChartFragment crfFragment = reference.get();
            if (crfFragment == null) {
                return;
            }
            switch (msg.what) {
                case REQUEST_MIN_CHART:
                    crfFragment.requestAutoMinChartData();
                    break;
                case REQUEST_LEVEL2:
                    crfFragment.requestAutoLevel2Data();
                    break;
                case REQUEST_K_CHART:
                    crfFragment.requestAutoKChartData();
                    break;
                case REQUEST_REGIST_2978:
                    crfFragment.requestRegist2978Data();
                    break;
                case REQUEST_2940:
                    crfFragment.requestAuto2940();
                    break;
                case REQUEST_CJLLT:
                    crfFragment.regist2915Request();
                    break;
                case REQUEST_NEWS:
                    crfFragment.requestAuto2985();
                    break;
                case MSG_REFRESH:
                    crfFragment.refresh();
                    break;
                // The poll reschedules itself, so one REQUEST_LIVEPOL message keeps a 30 second
                // cycle alive until the handler's queue is cleared; removing pending copies first
                // keeps extra sends from stacking into parallel cycles.
                case REQUEST_LIVEPOL:
                    crfFragment.livepolQueryRequest(); // 每隔30秒查询一次实时数据返回的结果
                    removeMessages(REQUEST_LIVEPOL);
                    sendEmptyMessageDelayed(REQUEST_LIVEPOL, 30 * 1000);
                    break;
                case REQUEST_3321:
                    crfFragment.request3321();
                    break;
                // The three window messages must carry a WindowData in msg.obj; the cast fails for any
                // other object, while null passes through to showZhibiaoWindow.
                case MSG_SHUANGTU_WINDOW_MINUTE:
                    crfFragment.showZhibiaoWindow(MSG_SHUANGTU_WINDOW_MINUTE, (WindowData) msg.obj);
                    break;
                case MSG_SHUANGTU_WINDOW_HISTORY:
                    crfFragment.showZhibiaoWindow(MSG_SHUANGTU_WINDOW_HISTORY, (WindowData) msg.obj);
                    break;
                case MSG_WEIPANDONGNENG_WINDOW_MINUTE:
                    crfFragment.showZhibiaoWindow(MSG_WEIPANDONGNENG_WINDOW_MINUTE, (WindowData) msg.obj);
                    break;
                case MSG_CANCEL_SHUANGTU_MINUTE_WINDOW:
                    crfFragment.cancelZhibiaoWindow(MSG_CANCEL_SHUANGTU_MINUTE_WINDOW);
                    break;
                // text animation messages map to their own animation ids
                case MSG_FASTDEAL_18:
                    crfFragment.dealWithTextAnimation(MSG_FASTDEAL_17, 17);
                    break;
                case MSG_FASTDEAL_20:
                    crfFragment.dealWithTextAnimation(MSG_FASTDEAL_19, 19);
                    break;
                case MSG_FASTDEAL_17:
                    crfFragment.dealWithTextAnimation(MSG_FASTDEAL_16, 16);
                    break;
                case MSG_FASTDEAL_19:
                    crfFragment.dealWithTextAnimation(MSG_FASTDEAL_18, 18);
                    break;
                case MSG_FASTDEAL_21:
                    crfFragment.dealWithTextAnimation(MSG_FASTDEAL_20, 20);
                    break;
                case REQUEST_SELF_INDEX_HQ:
                    crfFragment.requestSelfIndexHQ();
                    break;
                case REQUEST_SELF_INDEX_MIN_DATA:
                    crfFragment.requestSelfIndexMinData();
                    break;
                case REQUEST_SELF_INDEX_K_DATA:
                    crfFragment.requestSelfIndexKdata();
                    break;
            }
        }
    }

    @Override
    public void approriatenessShowRequestDialog() {
    }

    @Override
    public void approriatenessDismissRequestDialog() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
