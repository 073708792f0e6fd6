/*
 * Shows a strip of index quote cells (two default codes, plus a third when the menu config
 * supplies one), two menu shortcuts, an optional configured advert and a dismissible message bar
 * (frameCloud). Once start() has run, a runnable sends a protocol 2955 request through
 * mRequestAdapter every 5000 ms. handleResponse parses the reply into SelfStock items for
 * GridAdapter, while updateFrom2955 and updateFrom2978 patch single cells in place.
 * updateWithConfig chooses between fixed shortcut screens and two configured menu items with red
 * dots; changeLookFace re-themes the views and then calls it. After
 * receiveCloudStrategyData(true), push warnings and a morning opening-info HTTP reply share the
 * message bar: the type field records which one owns it, and a per-day, per-user preference record
 * stops the opening info from returning once it has been clicked or closed.
 */
package com.android.dazhihui.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.OpeningVo;
import com.android.dazhihui.ui.model.stock.RedPointVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.WarnVo;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MoreNewsListScreen;
import com.android.dazhihui.ui.screen.stock.SelfStockMoreListScreen;
import com.android.dazhihui.ui.widget.adv.RedPointManager;
import com.android.dazhihui.ui.widget.adv.SSPImgAdvert;
import com.android.dazhihui.ui.widget.adv.SSPTxtAdvert;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.xiaoshipin.videoeditor.bubble.utils.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

public class IndexTopLayout extends RelativeLayout implements View.OnClickListener, ResponseListener2, IRequestAdapterListener {
	/**
	 * Length in ms of the advert slide-in animation run by showAdvertAnimation.
	 */
	private static final int DURATION = 600;
	private OnClickMoreListener clickMoreInter;
	private String imgShowUrl;

	/**
	 * Index codes from the menu config. Only the first entry is used, and only when it is
	 * non-empty; it becomes a third grid cell.
	 */
	private List<String> kcbcode = null;
	private LayoutInflater mInflater;
	private Context mContext;
	private CustomGridView mHKGridView;
	private GridAdapter mGridAdpter;
	/**
	 * Cell data, indexed by the same positions as sStockCodes. handleResponse replaces the whole
	 * list, so code should read it through this field rather than keep its own reference.
	 */
	private ArrayList<SelfStock> mGridItemList = null;
	/**
	 * These lists are static and shared by every instance. Each constructor clears and refills
	 * them, and GridAdapter.getCount reads sGridItemNames, so its size is the number of cells.
	 */
	private static ArrayList<String> sGridItemNames = new ArrayList<String>();
	private static ArrayList<String> sStockCodes = new ArrayList<String>();
	/**
	 * Parallel default arrays: name i labels code i, and the constructor copies them pairwise.
	 */
	private static String[] sGridItemNamesDef = new String[] { "上证", "创业" };
	private static String[] sStockCodesDef = new String[] { "SH000001", "SZ399006" };

	private View mDivider;
	private ImageView img_selfstock_menu;
	private ImageView img_selfstock_money;
	private TextView selfstock_menu_suggest_text;
	private TextView selfstock_menu_money_text;
	private ImageView icon_more;
	private View selfstock_menu_suggest;
	private View selfstock_menu_money;
	private RelativeLayout rl_more;
	private ImageView img_adv;
	private TextView tv_adv;
	
	private View ivRedFirst;
	private View ivRedSecond;

	/**
	 * Codes written into the 2955 request. They are filled once in the constructor, in the same
	 * order as the grid cells.
	 */
	private Vector<String> mHKZSCode;
	/**
	 * Built once by start() and reused for every poll. handleResponse accepts a reply only when
	 * its requester is this same object.
	 */
	private ProtocolPacket mManualRequest;

	private Toast mToast;

	/**
	 * Delay in ms between two sends of mManualRequest.
	 */
	private int mAutoRefreshTime = 5000;
	private Handler mAutoFlipHandler = new Handler();
	/**
	 * Polling loop: sends the request and then re-posts itself after mAutoRefreshTime, giving one
	 * send every 5000 ms. Removing pending callbacks before posting keeps at most one post queued.
	 * The loop stops on its own if mManualRequest is still null, which is the case until start()
	 * has built it.
	 */
	private Runnable mAutoFlipRunnable = new Runnable() {
		@Override
		public void run() {
			if (mContext != null && mManualRequest != null) {
				sendRequest(mManualRequest);
				mAutoFlipHandler.removeCallbacks(mAutoFlipRunnable);
				mAutoFlipHandler.postDelayed(mAutoFlipRunnable, mAutoRefreshTime);
			}
		}
	};
	/**
	 * True while the two shortcuts show configured menu items (set in updateWithConfig). onClick
	 * branches on it to pick the destination.
	 */
	private boolean newStyle = false;

	public IndexTopLayout(Context context) {
		this(context, null);
	}

	public IndexTopLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Builds the cell lists before the adapter is attached, so the grid can draw names before any
	 * data arrives. It then wires views and click handlers, seeds values from the cached index
	 * stocks, and lays out the advert if one is configured.
	 */
	public IndexTopLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.index_top_layout, this);
		// Resets the static lists to the defaults. Without the clear, every new instance would
		// append another copy of the default names and codes.
		sGridItemNames.clear();
		sStockCodes.clear();
		for (int i = 0; i < sGridItemNamesDef.length; i++) {
			sGridItemNames.add(sGridItemNamesDef[i]);
			sStockCodes.add(sStockCodesDef[i]);
		}
		kcbcode = LeftMenuConfigManager.getInstace().getIndexNumMenu();
		// A third cell is added only when the config's first code is non-empty. Its placeholder
		// name "--" is used until a reply supplies a real name.
		if (kcbcode != null && kcbcode.size() > 0 && !TextUtils.isEmpty(kcbcode.get(0))) {
			sGridItemNames.add("--");
			sStockCodes.add(kcbcode.get(0));
		}
		mHKZSCode = new Vector<String>();
		mGridItemList = new ArrayList<SelfStock>();
		// Creates one SelfStock per code, with the same selfType 3 and non-loanable flag that
		// handleResponse sets. This keeps every cell backed by an item before the first reply.
		for (int i = 0; i < sStockCodes.size(); i++) {
			mHKZSCode.add(sStockCodes.get(i));
			SelfStock temp = new SelfStock();
			temp.setStockCode(sStockCodes.get(i));
			temp.setStockName(sGridItemNames.get(i));
			temp.selfType = 3;
			temp.setLoanable(false);
			mGridItemList.add(temp);
		}
		mHKGridView = (CustomGridView) findViewById(R.id.hkMarketGrid);
		home_news_capital= findViewById(R.id.home_news_capital);
		fenxi_ll = findViewById(R.id.fenxi_ll);
		fenxi_ll.setOnClickListener(this);
		fenxi_tv = (TextView) findViewById(R.id.fenxi_tv);
		fenxi_iv = (ImageView) findViewById(R.id.fenxi_iv);
		// With three cells the grid switches to three columns, and the news/capital block is
		// hidden in favour of fenxi_ll. With two cells, the layout's own column setup stays.
		if(sGridItemNames.size()==3){
			mHKGridView.setNumColumns(3);
			home_news_capital.setVisibility(View.GONE);
			fenxi_ll.setVisibility(View.VISIBLE);
		}
		mGridAdpter = new GridAdapter();
		mHKGridView.setAdapter(mGridAdpter);
		mHKGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
				// The bounds check guards against a list that differs from the grid's cell count.
				// Only positions 0 and 1 report a statistic; a third cell opens the chart without
				// one.
				if (mGridItemList != null && mGridItemList.size() > position && position >= 0 ) {
				    if(position == 0){
                        Functions.statisticsUserAction("",1244);
                    }else if(position == 1){
                        Functions.statisticsUserAction("",1245);
                    }
					// Builds a StockVo from the cell's current name, code, type and loanable flag.
					// It is passed directly and also inside the bundle under "stock_vo".
					StockVo vo = new StockVo(mGridItemList.get(position).getStockName(), mGridItemList.get(position).getStockCode(),
					        mGridItemList.get(position).getType(), mGridItemList.get(position).isLoanable());
					Bundle bundle = new Bundle();
					bundle.putParcelable("stock_vo", vo);
					LinkageJumpUtil.gotoStockChart(mContext, vo, bundle);
				}
			}
		});
		mHKGridView.setFullDivider(true);
		mDivider = findViewById(R.id.divider);
		selfstock_menu_money_text = (TextView) findViewById(R.id.selfstock_menu_money_text);
		selfstock_menu_suggest_text = (TextView) findViewById(R.id.selfstock_menu_suggest_text);
		rl_more = (RelativeLayout) findViewById(R.id.rl_more);
		icon_more = (ImageView) findViewById(R.id.icon_more);
		img_selfstock_menu = (ImageView) findViewById(R.id.img_selfstock_menu);
		img_selfstock_money = (ImageView) findViewById(R.id.img_selfstock_money);
		selfstock_menu_suggest = findViewById(R.id.selfstock_menu_suggest);
		selfstock_menu_money = findViewById(R.id.selfstock_menu_money);
		selfstock_menu_suggest.setOnClickListener(this);
		selfstock_menu_money.setOnClickListener(this);
		rl_more.setOnClickListener(this);
		mHKGridView.setWhiteDrawable(new ColorDrawable(getResources().getColor(R.color.theme_white_market_list_head_divider)));
		mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
		
		// Seeds cells from the manager's cached index stocks so the last known values show before
		// the first poll. updateFrom2955 ignores every code except the two defaults.
		Vector<SelfStock> v = SelfSelectedStockManager.getInstance().getIndexStockVector();
		if (v != null && v.size() > 0) {
			for (SelfStock stock : v) {
				updateFrom2955(stock);
			}
		}
		ivRedFirst = findViewById(R.id.iv_red_first);
		ivRedSecond = findViewById(R.id.iv_red_second);
		// Re-runs updateWithConfig whenever the config manager reports a change to the menu
		// header.
		LeftMenuConfigManager.getInstace().addLeftMenuHeaderChangedListener(new LeftMenuConfigManager.LeftMenuHeaderChangedListener() {

			@Override
			public void leftMenuHeaderChanged() {
				updateWithConfig();
			}
		});

		frameCloud = findViewById(R.id.frame_cloud);
        divider2 = findViewById(R.id.divider2);
		ivCloseCloud = (ImageView) findViewById(R.id.iv_close_cloud);
		tvCloudMsg = (TextView) findViewById(R.id.tv_cloud_msg);
		advert270layout = (LinearLayout)findViewById(R.id.adv270_layout);
		advert270 = (SSPImgAdvert) findViewById(R.id.adv_270);
		advert270.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		advert1331 = (SSPTxtAdvert) findViewById(R.id.advert1331);

		selfstock_advert_more = (RelativeLayout) findViewById(R.id.selfstock_advert_more);
		advImgSpace = (MaxWidthImageView) findViewById(R.id.advImgSpace);
		ll_adv_img = (LinearLayout) findViewById(R.id.ll_adv_img);
		img_adv = (ImageView) findViewById(R.id.img_adv);
		tv_adv = (TextView) findViewById(R.id.tv_adv);
		// The advert is laid out only when advert space is configured at construction time. Later,
		// changeLookFace only refreshes the advert's images and colours.
		List<LeftMenuConfigVo.AdvSpace> advSpaceList = LeftMenuConfigManager.getInstace().getAdvSpace();
		if (advSpaceList != null && advSpaceList.size() > 0) {
			loadRightAdvert();
		}

	}

	/**
	 * The container width is 0 before the first layout pass. In that case the method waits for a
	 * global layout and removes the listener inside it, so the measurement runs once.
	 */
	private void loadRightAdvert() {
		if (home_news_capital == null) {
			return;
		}
		int width = home_news_capital.getWidth();
		if (width == 0) {
			ViewTreeObserver observer = home_news_capital.getViewTreeObserver();
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					home_news_capital.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					int containerWidth = home_news_capital.getWidth();
					calculateLeftAdvertWidth(containerWidth);
				}
			});
		} else {
			calculateLeftAdvertWidth(width);
		}

	}

    //是否已上报过涨幅文字自动缩小的统计
    private boolean hasStatisticsAutoReduce = false;

	/**
	 * 计算左侧广告宽度
	 * 
	 * @param containerWidth
	 */
	private void calculateLeftAdvertWidth(int containerWidth) {
		// Hides both advert views, then shows at most one of them based on the first AdvSpace and
		// the room left. That room is the container width minus three times the widest menu text
		// or icon, minus 20dp of right padding. Example: container 1080 px, widest item 200 px,
		// 20dp = 60 px at 3x density, giving 1080 - 600 - 60 = 420 px. An image advert needs more
		// than 36dp (108 px here); a text advert needs more than the widest item (200 px). Both
		// tests pass in this example.
		int twoTextWidth = selfstock_menu_suggest_text.getWidth();
		int twoTextHeight = img_selfstock_menu.getHeight();
		int imageWidth = img_selfstock_menu.getWidth();
		int imageWidthMoney = img_selfstock_money.getWidth();
		int textWidth = selfstock_menu_money_text.getWidth();
		int maxWidth = Math.max(Math.max(twoTextWidth, imageWidth), Math.max(imageWidthMoney, textWidth));// 找出最大的宽度
		float rightPadding = ScreenUtils.dp2px(mContext, 20);//右间距
		
		List<LeftMenuConfigVo.AdvSpace> advSpaceList = LeftMenuConfigManager.getInstace().getAdvSpace();
		selfstock_advert_more.setVisibility(View.GONE);
		advImgSpace.setVisibility(View.GONE);
		if (advSpaceList == null || advSpaceList.size()<=0) {
			return;
		}
		final LeftMenuConfigVo.AdvSpace advSpace = advSpaceList.get(0);
		if (TextUtils.isEmpty(advSpace.menuname)) {// 没有text 就是固定图片
			float remindSpace = containerWidth - maxWidth * 3 - rightPadding;
			if (remindSpace > ScreenUtils.dp2px(mContext, 36)) {// 至少36dp 才展示图片
				advImgSpace.setVisibility(View.VISIBLE);
				setAdvImageSpaceParams();
				updateImgAdvSpace(AppSettings2.getScreenInfo().getColorScheme());
			}
		} else {// 有text
			float remindSpace = containerWidth - maxWidth * 3 - rightPadding;
			if (remindSpace > maxWidth) {//至少要和另2个图标大小一样
				selfstock_advert_more.setVisibility(View.VISIBLE);
				setAdvTxtWithImgSpaceParams(maxWidth, twoTextHeight);
				updateTxtWithImgAdvSpace(AppSettings2.getScreenInfo().getColorScheme());
			}
		}

	}

	/**
	 * Image-only advert: removes the container's padding so the image can reach the edge.
	 */
	private void setAdvImageSpaceParams() {
		home_news_capital.setPadding(0, 0, 0, 0);
	}

	/**
	 * Measured width of the image advert, set once from onWidthMeasured. The animator captures
	 * this value when it is created.
	 */
	private int advertWidth;//图片广告的宽度
	private ValueAnimator showAnimator;

	/**
	 * Grows ll_adv_img from width 0 to advertWidth while shifting the image right by (advertWidth
	 * - current width), so the image slides in from the right as its container opens. Example with
	 * advertWidth 120: at animated value 30 the width is 30 and translationX is 90; at the end the
	 * width is 120 and translationX is 0. A call made while an animation runs is ignored. Because
	 * the animator is built only once, its end value stays the advertWidth seen on the first call.
	 */
	public void showAdvertAnimation() {
		if (isAnimation) {
			return;
		}
		if (showAnimator == null) {
			showAnimator = ValueAnimator.ofInt(0, advertWidth);
			showAnimator.setDuration(DURATION);
			showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int newWidth = (int) animation.getAnimatedValue();
					advImgSpace.setTranslationX(advertWidth - newWidth);//根据这个计算 advertWidth最小到0 最大 advertWidth
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_adv_img.getLayoutParams();
					layoutParams.width = newWidth;
					ll_adv_img.setLayoutParams(layoutParams);
					ll_adv_img.requestLayout();
				}
			});
			showAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation, boolean isReverse) {
					isAnimation = true;
				}

				@Override
				public void onAnimationEnd(Animator animation, boolean isReverse) {
					isAnimation = false;
				}
			});

		}
		showAnimator.start();
	}

	/**
	 * Text advert: adds a 10dp end padding, sets the image height to the menu icon height and caps
	 * its width at the widest item, so the advert icon matches the other shortcuts.
	 */
	private void setAdvTxtWithImgSpaceParams(int imageWidth, int imageHeight) {
		int paddingEnd = (int) ScreenUtils.dp2px(mContext, 10);
		home_news_capital.setPadding(0, 0, paddingEnd, 0);

		RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) img_adv.getLayoutParams();
		imgParams.height = imageHeight;
		img_adv.setMaxWidth(imageWidth);
		img_adv.setLayoutParams(imgParams);

	}

	/**
	 * hasShow makes the first width measurement start the animation; later measurements, such as
	 * after a theme image reload, do not replay it.
	 */
	private boolean hasShow = false;
    private boolean isAnimation = false;

	/**
	 * Acts only when the first AdvSpace has no menu name, which is the opposite of
	 * updateTxtWithImgAdvSpace, so at most one of the two does anything when changeLookFace calls
	 * both. The measure listener is set before the image loads, so the loaded image's width starts
	 * the slide-in. The dark scheme loads imagepathBlack; any other scheme loads imagepath.
	 */
	private void updateImgAdvSpace(ColorScheme currStyle) {
		if (advImgSpace == null) {
			return;
		}
		List<LeftMenuConfigVo.AdvSpace> advSpaceList = LeftMenuConfigManager.getInstace().getAdvSpace();
		if (advSpaceList == null || advSpaceList.size()<=0) {
			return;
		}
		final LeftMenuConfigVo.AdvSpace advSpace = advSpaceList.get(0);

		if (TextUtils.isEmpty(advSpace.menuname)) {// 没有text 就是固定图片
			advImgSpace.setInter(new MaxWidthImageView.MeasureListener() {
				@Override
				public void onWidthMeasured() {
					if (!hasShow) {
						hasShow = true;
						advertWidth = advImgSpace.getMeasureWidth();
						showAdvertAnimation();
					}
				}
			});

			// A tap reports the advert's countid as a statistic and opens its callurl.
			advImgSpace.setOnClickListener(new OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					Functions.statisticsUserAction("",advSpace.countid);
					LinkageJumpUtil.gotoPageAdv(advSpace.callurl, mContext, "", null);
				}
			});
			if (currStyle == ColorScheme.BLACK) {

				ImageLoaderManager.getInstance().displayImage(advSpace.imagepathBlack, advImgSpace, 0);
			} else {
				ImageLoaderManager.getInstance().displayImage(advSpace.imagepath, advImgSpace, 0);
			}

		}

	}

	/**
	 * Acts only when the first AdvSpace has a menu name. It sets the click handler, the image for
	 * the scheme, the text and the text colour.
	 */
	private void updateTxtWithImgAdvSpace(ColorScheme currStyle) {
		if (selfstock_advert_more == null) {
			return;
		}
		List<LeftMenuConfigVo.AdvSpace> advSpaceList = LeftMenuConfigManager.getInstace().getAdvSpace();
		if (advSpaceList == null || advSpaceList.size()<=0) {
			return;
		}
		final LeftMenuConfigVo.AdvSpace advSpace = advSpaceList.get(0);

		if (!TextUtils.isEmpty(advSpace.menuname)) { // 有text
			selfstock_advert_more.setOnClickListener(new OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					Functions.statisticsUserAction("",advSpace.countid);
					LinkageJumpUtil.gotoPageAdv(advSpace.callurl, mContext, "", null);
				}
			});
			if (currStyle == ColorScheme.BLACK) {
				ImageLoaderManager.getInstance().displayImage(advSpace.imagepathBlack, img_adv, 0);
				tv_adv.setText(advSpace.menuname);
				tv_adv.setTextColor(getResources().getColor(R.color.theme_black_index_right_text));

			} else {
				ImageLoaderManager.getInstance().displayImage(advSpace.imagepath, img_adv, 0);
				tv_adv.setText(advSpace.menuname);
				tv_adv.setTextColor(getResources().getColor(R.color.mxfaWyt));
			}	
		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * Builds and registers the request on the first call only, with keep-messages on and the
	 * special screen state. It then restarts the poll at once; removing the pending post first
	 * means a second start() still leaves a single loop. stop() cancels only future sends, so the
	 * request stays registered and a later start() reuses it.
	 */
	public void start() {
		if (mManualRequest == null) {
			mManualRequest = getRequest();
			mManualRequest.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
			mManualRequest.setKeepMessages(true);
			registRequestListener(mManualRequest);
		}
		mAutoFlipHandler.removeCallbacks(mAutoFlipRunnable);
		mAutoFlipHandler.post(mAutoFlipRunnable);
	}
	
	public void stop() {
		mAutoFlipHandler.removeCallbacks(mAutoFlipRunnable);
	}

	/**
	 * Request body: two shorts (107, 0), then the code vector. handleResponse expects 107 echoed
	 * back as the business value.
	 */
	private ProtocolPacket getRequest() {
		PacketWriter[] writer = new PacketWriter[1];
		writer[0] = new PacketWriter(2955);
		writer[0].writeShort(107);
		writer[0].writeShort(0);
		writer[0].addStringVector(mHKZSCode);
		writer[0].setTag("自选上面-指数-沪-深-创");
		return new ProtocolPacket(writer);
	}

	/**
	 * Patches only cells holding one of the two default codes; any other code, including a
	 * configured third one, returns at once. volItem1 becomes the decimal length, status the type,
	 * volItem5 the latest price and cjl the volume, while the close price is left unchanged. The
	 * grid is notified once per matching cell.
	 */
	public void updateFrom2978(String code, int status, int volItem1, int volItem2, int volItem3, int volItem4, int volItem5, int price, int cjl) {
		if (!"SH000001".equals(code) && !"SZ399006".equals(code)) {
			return;
		}
		if (mGridItemList != null && mGridAdpter != null) {
			for (int i = 0; i < mGridItemList.size(); i++) {
				SelfStock stock = mGridItemList.get(i);
				if (stock != null && code.equals(stock.code)) {
					stock.setDecl(volItem1);
					stock.setType(status);
					stock.setZxData(volItem5);
					stock.setCje(cjl);
					mGridAdpter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Copies decimal length, type, close, latest price and volume from a full SelfStock into the
	 * matching cell object in place. As in updateFrom2978, only the two default codes are handled.
	 */
	public void updateFrom2955(SelfStock stock) {
		if (stock == null) {
			return;
		}
		if (!"SH000001".equals(stock.getCode()) && !"SZ399006".equals(stock.getCode())) {
			return;
		}
		if (mGridAdpter != null && mGridItemList != null) {
			for (int i = 0; i < mGridItemList.size(); i++) {
				SelfStock stock1 = mGridItemList.get(i);
				if (stock1 != null && stock.getCode().equals(stock1.code)) {
					stock1.setDecl(stock.getDecLen());
					stock1.setType(stock.getType());
					stock1.setZs(stock.getClosePrice());
					stock1.setZxData(stock.getLatestPrice());
					stock1.setCje(stock.getTradeVolumn());
					stock1.setLoanable(false);
					mGridAdpter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Ignores replies to any other request. The header is four shorts: business, result, one
	 * skipped value, and item count. Items are parsed only when business is 107 and result is 0.
	 */
	@Override
	public void handleResponse(Request2 requester, Response2 response) {
		try {
			if (requester == this.mManualRequest) {
				ResponsePacket data = (ResponsePacket) response;
				if (data == null) {
					return;
				}
				ResponsePacket.ResponseData rep = data.getResponseData();
				if (rep != null && rep.protocolId == 2955) {
					PacketReader reader = new PacketReader(rep.data);
					int business = reader.readShort();
					int ret = reader.readShort();
					reader.readShort();
					int count = reader.readShort();
					ArrayList<SelfStock> arr = new ArrayList<SelfStock>();
					if (business == 107 && ret == 0) {
						// Per item, the read order is: code, name, decimal-length byte, type byte,
						// close int, skipped int, latest int, two skipped ints, volume int. The
						// skipping reads keep the reader aligned; dropping one would shift every
						// later field.
						for (int i = 0; i < count; i++) {
							SelfStock item = new SelfStock();
							item.selfType = 3;
							String code = reader.readString();
							String name = reader.readString();
							item.setStockCode(code);
							item.setStockName(name);
							item.setDecl(reader.readByte());
							item.setType(reader.readByte());
							item.setZs(reader.readInt());
							reader.readInt();
							item.setZxData(reader.readInt());
							reader.readInt();
							reader.readInt();
							item.setCje(reader.readInt());
							item.setLoanable(false);
							arr.add(item);
							// Every parsed item updates the manager's cached index stock, even
							// when the new list is rejected below.
							SelfSelectedStockManager.getInstance().updateIndexStock(item);
						}
						// The list is swapped only when the item count equals the cell count.
						// Example: with three cells and a two-item reply, the old list stays and
						// the grid is unchanged. This also keeps getView's position-based reads in
						// bounds.
						if (arr.size() == sGridItemNames.size()) {
							mGridItemList = arr;
							if (mGridAdpter != null) {
								mGridAdpter.notifyDataSetChanged();
							}
						}
					}
					reader.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void netException(Request2 requester, Exception e) {
		showShortToast(R.string.request_data_exception);
	}

	/**
	 * Takes a string resource id. It does nothing when the context is a finishing Activity or the
	 * string is empty, and it builds a new toast for each call.
	 */
	public void showShortToast(int titleBar) {
		if (this.mContext != null) {
			if ((this.mContext instanceof Activity) && ((Activity) this.mContext).isFinishing()) {
				return;
			}
			String content = this.mContext.getResources().getString(titleBar);
			if (!TextUtils.isEmpty(content)) {
				mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
				mToast.setText(content);
				mToast.show();
			}
		}
	}

	/**
	 * Routes request callbacks back to this view's own handlers. The IRequestAdapterListener
	 * methods below hand registration and sending to it.
	 */
	protected RequestAdapter mRequestAdapter = new RequestAdapter() {
		@Override
		public void handleResponseEx(Request2 requester, Response2 response) {
			IndexTopLayout.this.handleResponse(requester, response);
		}

		@Override
		public void netExceptionEx(Request2 requester, Exception e) {
			IndexTopLayout.this.netException(requester, e);
		}

		@Override
		public void handleTimeoutEx(Request2 requester) {
			IndexTopLayout.this.handleTimeout(requester);
		}
	};

	@Override
	public void registRequestListener(Request2 request) {
		this.mRequestAdapter.registRequestListener(request);
	}

	@Override
	public void sendRequest(Request2 request) {
		this.mRequestAdapter.sendRequest(request);
	}

	@Override
	public void removeRequest(Request2 request) {
		this.mRequestAdapter.removeRequest(request);
	}

	@Override
	public void setAutoRequest(Request2 request) {
		this.mRequestAdapter.setAutoRequest(request);
	}

	@Override
	public void setAutoRequestPeriod(long period) {
		this.mRequestAdapter.setAutoRequestPeriod(period);
	}

	/**
	 * Replaces the list without notifying the adapter. The new data appears on the next
	 * notifyDataSetChanged, and only if its size equals the cell count.
	 */
	public void setData(ArrayList<SelfStock> items) {
		this.mGridItemList = items;
	}

	/**
	 * One cell per sGridItemNames entry. getItem and getItemId return fixed values, so the item
	 * click handler reads mGridItemList directly.
	 */
	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sGridItemNames.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses the holder stored in the view's tag and sets the title colour for the scheme.
		 * When the list size matches the cell count, it fills name, price and change and shrinks
		 * text to fit; otherwise it shows only the static name.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridViewHolder holder;
			if (convertView == null) {
				holder = new GridViewHolder();
				convertView = mInflater.inflate(R.layout.selfstock_index_grid_item, null);
				holder.titleText = (TextView) convertView.findViewById(R.id.market_label_title);
				holder.priceText = (TextView) convertView.findViewById(R.id.indexPrice);
				holder.changeText = (TextView) convertView.findViewById(R.id.indexZf);
				holder.leftView = convertView.findViewById(R.id.left);
				holder.containerLayout = (LinearLayout) convertView.findViewById(R.id.ll_container);
				convertView.setTag(holder);
			} else {
				holder = (GridViewHolder) convertView.getTag();
			}
			if (AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE) {
				holder.titleText.setTextColor(getResources().getColor(R.color.theme_white_black_1));
			} else {
				holder.titleText.setTextColor(getResources().getColor(R.color.theme_black_index_right_text));
			}
			if (position == 1) {
				holder.containerLayout.setGravity(Gravity.RIGHT);
			}
			if (mGridItemList != null && mGridItemList.size() == sGridItemNames.size()) {
				// An empty name falls back to the default name only while the cell's code still
				// equals the code at that position; otherwise it shows "--". A longer name is cut
				// to its first two characters, so a four-character name shows only the first two.
				String itemName = mGridItemList.get(position).getName();
				if (TextUtils.isEmpty(itemName)) {
					if (sStockCodes.size() > position && sStockCodes.get(position).equals(mGridItemList.get(position).getCode())) {
						itemName = sGridItemNames.get(position);
					} else {
						itemName = "--";
					}
				} else {
					if (itemName.length() > 2) {
						itemName = itemName.substring(0, 2);
					}
				}
				holder.titleText.setText(itemName);
				SelfStock stock = mGridItemList.get(position);
				holder.priceText.setText(stock.getZx());
				// Shrinks the price text 1 px at a time until it fits 30% of the screen width
				// minus 26dp and the view's paddings. Example: a 1080 px screen at 3x density
				// gives 324 - 78 = 246 px. The start size is the view's current size, so a reused
				// cell starts from the size it was last given. The containWidth > 0 test stops the
				// loop when there is no room to fit into.
				float textSize = holder.priceText.getTextSize();
				TextPaint paint = holder.priceText.getPaint();
				paint.setTextSize(textSize);
				int containWidth = getContext().getResources().getDisplayMetrics().widthPixels * 3 / 10 - Functions.dip2px(mContext, 26)
						- holder.priceText.getPaddingLeft() - holder.priceText.getPaddingRight();
				String zxStr = stock.getZx();
				while (paint.measureText(zxStr) > containWidth && containWidth > 0) {
					textSize -= 1;
					paint.setTextSize(textSize);
				}
				holder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

				// The change text gets what remains after the title's width and 4dp: 246 - (60 +
				// 12) = 174 px for a 60 px title. If the result is 0 or less, no shrinking
				// happens.
				containWidth -= (int) holder.titleText.getPaint().measureText(itemName, 0, itemName.length()) + Functions.dip2px(mContext, 4);

				String zfStr = stock.getZf();
				holder.changeText.setText(zfStr);
				TextPaint paint2 = holder.changeText.getPaint();
				float textSize2 = holder.changeText.getTextSize();
				while (paint2.measureText(zfStr) > containWidth && containWidth > 0) {
					// This statistic is reported once per instance, the first time any change text
					// has to shrink.
					if (!hasStatisticsAutoReduce) {
						hasStatisticsAutoReduce = true;
						Functions.statisticsUserAction("",21703);
					}
					textSize2 -= 1;
					paint2.setTextSize(textSize2);
				}
				holder.changeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize2);

				holder.priceText.setTextColor(stock.getColorForIndex());
				if (AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE) {
					holder.changeText.setTextColor(stock.getColorForIndex());
					holder.leftView.setBackgroundResource(stock.getResourceForIndexLeft());
				} else {
					holder.changeText.setTextColor(stock.getColorForIndex());
					holder.leftView.setBackgroundResource(stock.getResourceForIndexLeft());
				}

			} else {
				holder.titleText.setText(sGridItemNames.get(position));
			}

			return convertView;
		}

		/**
		 * Only redraws the grid, because getView reads the colour scheme every time it binds a
		 * cell.
		 */
		public void changeLookFace(ColorScheme color) {
			notifyDataSetChanged();
		}

		class GridViewHolder {
			private TextView priceText;
			private TextView titleText;
			private TextView changeText;
			private LinearLayout containerLayout;
			private View leftView;
		}
	}

	/**
	 * A null colour skips all theming but still runs updateWithConfig. The adverts are refreshed
	 * first so they load the image for the new scheme. The mDivider null check guards the whole
	 * block of menu theming, not just the divider.
	 */
	public void changeLookFace(ColorScheme color) {
		if (color != null) {
			updateImgAdvSpace(color);
			updateTxtWithImgAdvSpace(color);
			switch (color) {
			case BLACK:
				setBackgroundResource(R.color.theme_black_bottom_tab_bg);
				mHKGridView.setBlackDrawable(new ColorDrawable(Color.TRANSPARENT));
				if (mHKGridView != null) {
					mHKGridView.changeLookFace(color);
				}
				mHKGridView.setSelector(R.color.transparent);
				if (mGridAdpter != null) {
					mGridAdpter.changeLookFace(color);
				}
				if (mDivider != null) {
					mDivider.setBackgroundResource(R.color.theme_black_selfstock_divider);
					divider2.setBackgroundResource(R.drawable.theme_black_gridview_divider_bg);
					int colorvalue = getResources().getColor(R.color.theme_black_index_right_text);
					selfstock_menu_suggest_text.setTextColor(colorvalue);
					selfstock_menu_money_text.setTextColor(colorvalue);
					img_selfstock_menu.setImageResource(R.drawable.icon_selfstock_menu_suggest_black);
					img_selfstock_money.setImageResource(R.drawable.icon_selfstock_menu_money_black);
					fenxi_tv.setTextColor(colorvalue);
					fenxi_iv.setImageResource(R.drawable.self_top_fenxi_black);
					selfstock_menu_suggest.setBackgroundResource(R.color.transparent);
					selfstock_menu_money.setBackgroundResource(R.color.transparent);
					icon_more.setImageResource(R.drawable.icon_selfstock_top_more_black);
				}
				break;
			case WHITE:
				setBackgroundResource(R.color.white);
				mHKGridView.setWhiteDrawable(new ColorDrawable(Color.TRANSPARENT));
				if (mHKGridView != null) {
					mHKGridView.changeLookFace(color);
				}
				mHKGridView.setSelector(R.color.transparent);
				if (mGridAdpter != null) {
					mGridAdpter.changeLookFace(color);
				}
				if (mDivider != null) {
					mDivider.setBackgroundColor(Color.TRANSPARENT);
                    divider2.setBackgroundColor(getResources().getColor(R.color.theme_white_market_list_head_divider));
					int colorvalue = getResources().getColor(R.color.mxfaWyt);
					selfstock_menu_suggest_text.setTextColor(colorvalue);
					selfstock_menu_money_text.setTextColor(colorvalue);
					img_selfstock_menu.setImageResource(R.drawable.icon_selfstock_menu_suggest);
					img_selfstock_money.setImageResource(R.drawable.icon_selfstock_menu_money);
					fenxi_tv.setTextColor(colorvalue);
					fenxi_iv.setImageResource(R.drawable.self_top_fenxi_white);
					selfstock_menu_suggest.setBackgroundResource(R.color.transparent);
					selfstock_menu_money.setBackgroundResource(R.color.transparent);
					icon_more.setImageResource(R.drawable.icon_selfstock_top_more);
				}
				break;
			}
		}
		// Re-applies the menu labels and red dots after theming.
		updateWithConfig();
	}

	/**
	 * Switches to the new style only when there are exactly two menu items, both non-null and each
	 * with a non-empty menuname and callurl; any failed check keeps the fixed shortcuts. In the
	 * new style it sets the labels, shows or hides each red dot from isShowRed, then replays the
	 * pending entries of marketRedPoints through onReCallBackRedpoint. That replay can only turn
	 * dots on.
	 */
	public void updateWithConfig() {
		List<LeftMenuConfigVo.LeftMenuItem> menu = LeftMenuConfigManager.getInstace().getIndexMenuList();
		boolean isReplace = true;
		if (menu != null && menu.size() == 2) {
			isReplace = true;
		} else {
			isReplace = false;
		}
		LeftMenuConfigVo.LeftMenuItem suggestion = null;
		LeftMenuConfigVo.LeftMenuItem money = null;
		if (isReplace) {
			suggestion = menu.get(0);
			money = menu.get(1);
			if (suggestion == null || money == null) {
				isReplace = false;
			}
		}

		if (isReplace) {
			if (TextUtils.isEmpty(suggestion.menuname) || TextUtils.isEmpty(suggestion.callurl)) {
				isReplace = false;
			}
		}

		if (isReplace) {
			if (TextUtils.isEmpty(money.menuname) || TextUtils.isEmpty(money.callurl)) {
				isReplace = false;
			}
		}

		if (isReplace) {
			newStyle = true;
			selfstock_menu_suggest_text.setText(suggestion.menuname);
			//red dot show or hidden
			if(suggestion.isShowRed){  //show
			    if(ivRedFirst.getVisibility()!=View.VISIBLE)
			        ivRedFirst.setVisibility(View.VISIBLE);

            }else{ //hidden
			    if(ivRedFirst.getVisibility()==View.VISIBLE)
			        ivRedFirst.setVisibility(View.GONE);
            }
			selfstock_menu_money_text.setText(money.menuname);
            //red dot show or hidden
            if(money.isShowRed){  //show
                if(ivRedSecond.getVisibility()!=View.VISIBLE)
                    ivRedSecond.setVisibility(View.VISIBLE);
            }else{ //hidden
                if(ivRedSecond.getVisibility()==View.VISIBLE)
                    ivRedSecond.setVisibility(View.GONE);
            }

            //recover redpoints
            if(RedPointManager.marketRedPoints.size()!=0){
                // Each pending red point id is matched against the two items' countids; ids that
                // match neither are ignored.
                Set<String> keySet = RedPointManager.marketRedPoints.keySet();
                for(String countid : keySet){
                    onReCallBackRedpoint(countid);
                }
            }

		} else {
			// The default labels are restored only when switching back from the new style;
			// otherwise the layout's own texts stay.
			if (newStyle) {
				selfstock_menu_suggest_text.setText("新闻");
				selfstock_menu_money_text.setText("资金");
			}
			newStyle = false;
		}
	}

    /**
     * fenxi_ll is handled before the style switch, so it opens the same screen in both modes. The
     * other ids go to fixed screens in the old style, or to the configured callurls in the new
     * style. rl_more calls clickMoreInter in both styles.
     */
    @SensorsDataInstrumented
    @Override
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		if(v==null){
			return;
		}
        if(getContext()==null){
            return;
        }
        if(v.getId() == R.id.fenxi_ll){
            Functions.statisticsUserAction("",1186);
            mContext.startActivity(new Intent(mContext, SelfStockMoreListScreen.class));
        }
		if (!newStyle) {
			switch (v.getId()) {
			case R.id.selfstock_menu_suggest:
                Functions.statisticsUserAction("",1148);
				// Opens the news list with the fixed extras "url" = "1", "type" = 2 and the
				// localized name.
				Intent intent = new Intent(mContext, MoreNewsListScreen.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", "1");
				bundle.putInt("type", 2);
				bundle.putString("name", mContext.getResources().getString(R.string.stock_self_news));
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				break;
			case R.id.rl_more:
				if (clickMoreInter != null) {
					clickMoreInter.clickMore();
				}
				break;
			case R.id.selfstock_menu_money:
                Functions.statisticsUserAction("",1186);
                mContext.startActivity(new Intent(mContext, SelfStockMoreListScreen.class));
				break;
			}
		} else {
			switch (v.getId()) {
			case R.id.selfstock_menu_suggest:
				try {
					// Tapping a configured item works like this: if its countid has a pending red
					// point, that point's version is stored under "DzhPublicRedPoint" and the
					// point is removed from the shared map. Then the other listeners are notified,
					// the dot is hidden and the callurl opens. The catch turns a config that
					// changed since updateWithConfig (too few items, or a null item) into an
					// ignored tap.
					LeftMenuConfigVo.LeftMenuItem menu = LeftMenuConfigManager.getInstace().getIndexMenuList().get(0);
					// 点击后红点处理
					int red_key = menu.countid;
					String id_red = String.valueOf(red_key);
					if (RedPointManager.marketRedPoints.containsKey(id_red)) {
						RedPointVo vo = RedPointManager.marketRedPoints.get(id_red);
						if (vo != null) {
							AppPreferences.getInstance().putString2("DzhPublicRedPoint", id_red, vo.getVs());
						}
						RedPointManager.marketRedPoints.remove(id_red);
					}
					RedPointManager.getInstance().notifyPushRedDot(10005);
					ivRedFirst.setVisibility(View.GONE);
					LinkageJumpUtil.gotoPageAdv(menu.callurl, getContext(), String.valueOf(menu.countid), null);
				} catch (Exception e) {
					// 菜单配置异常时忽略本次点击
				}
				break;
			case R.id.selfstock_menu_money:
				try {
					LeftMenuConfigVo.LeftMenuItem money = LeftMenuConfigManager.getInstace().getIndexMenuList().get(1);
					// 点击后红点处理
					int red_key = money.countid;
					String id_red = String.valueOf(red_key);
					if (RedPointManager.marketRedPoints.containsKey(id_red)) {
						RedPointVo vo = RedPointManager.marketRedPoints.get(id_red);
						if (vo != null) {
							AppPreferences.getInstance().putString2("DzhPublicRedPoint", id_red, vo.getVs());
						}
						RedPointManager.marketRedPoints.remove(id_red);
					}
					ivRedSecond.setVisibility(View.GONE);
					RedPointManager.getInstance().notifyPushRedDot(10005);
					LinkageJumpUtil.gotoPageAdv(money.callurl, getContext(), String.valueOf(money.countid), null);
				} catch (Exception e) {
					// 菜单配置异常时忽略本次点击
				}
				break;
			case R.id.rl_more:
				if (clickMoreInter != null) {
					clickMoreInter.clickMore();
				}
				break;
			}
		}
	}

	/**
	 * 5 * 60 * 1000 = 300,000 ms, used to auto-hide a message; DURATION_NEXT_REQUEST is 30,000 ms
	 * between opening-info retries.
	 */
	private static final long DURATION_AUTO_CLOSED = 5 * 60 * 1000;
    private static final long DURATION_NEXT_REQUEST = 30 * 1000;
    /**
     * sdf formats the time placed into warning text; dateFormat gives the day key for the
     * once-per-day record.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static final int TYPE_NONE = 0;
    private static final int TYPE_WARN = 1;
    private static final int TYPE_OPENING = 2;
    /**
     * Records which content frameCloud shows. The timers check it so that a timer set for one kind
     * of message does not hide the other kind.
     */
    private int type = TYPE_NONE;
    /**
     * Set by receiveCloudStrategyData; requestOpeningInfo does nothing while it is false.
     */
    private boolean requestOpening = false;

    /**
     * Controls whether a new warning may open the bar. Even when it is false, a warning already on
     * screen can be replaced by a newer one.
     */
    private boolean showBlackHorse = true;

	private View fenxi_ll;
	private View home_news_capital;
	private TextView fenxi_tv;
	private ImageView fenxi_iv;

	/**
	 * Uses Param.Home as the template, falling back to msg when Home is null, and returns null
	 * when the result is empty. {0} becomes the HH:mm time of Param.Time (in seconds, hence *
	 * 1000), {2} the strategy and {1} the stock name. Then the first occurrence of the name gets a
	 * click span and a fixed colour. Example: "{0} {1} {2}" with name "ABC" becomes a
	 * five-character time, a space, then "ABC", so the span covers indices 6 to 9.
	 */
	private SpannableString getSpannableString(WarnVo warn) {
        String stockName = warn.Param.Name;
        String strategy = warn.Param.Strategy;
        String date = sdf.format(new Date(warn.Param.Time * 1000l));
        String home = warn.Param.Home;
        if (home == null) {
            home = warn.msg;
        }
        if (TextUtils.isEmpty(home)) {
            return null;
        }
        home = home.replace("{0}", date);
        if (strategy != null) {
            home = home.replace("{2}", strategy);
        }
        SpannableString spannable;
        if (stockName != null) {
            home = home.replace("{1}", stockName);
            spannable = new SpannableString(home);
            // indexOf returns -1 when the name is not in the text, and the check below then skips
            // both spans.
            int start = home.indexOf(stockName);
            int end = start + stockName.length();
            if (start != -1) {
                spannable.setSpan(new Clickable(clickStockListener), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#b13a1e")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
	        spannable = new SpannableString(home);
        }
        return spannable;
    }

	/**
	 * Makes the highlight transparent so a tapped span gets no coloured background.
	 */
	private void avoidHintColor(View view) {
		if (view instanceof TextView) {
			((TextView) view).setHighlightColor(getResources().getColor(android.R.color.transparent));
		}
	}

	private String stockCode;

	/**
	 * Span that forwards taps to a plain OnClickListener and then clears the highlight.
	 */
	private class Clickable extends ClickableSpan implements OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(OnClickListener l) {
			mListener = l;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			mListener.onClick(v);
			avoidHintColor(v);
		}

		/**
		 * Removes the default underline and shadow; the colour comes from the separate
		 * ForegroundColorSpan.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.clearShadowLayer();
		}
	}

	/**
	 * Opens the chart for the latest warning's stockCode, using type 1. It hides the bar even when
	 * there is no code.
	 */
	private OnClickListener clickStockListener = new OnClickListener() {

        @SensorsDataInstrumented
        @Override
		public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
			if (!TextUtils.isEmpty(stockCode)) {
				StockVo vo = new StockVo("", stockCode, 1, false);
				Bundle bundle = new Bundle();
				bundle.putParcelable("stock_vo", vo);
				LinkageJumpUtil.gotoStockChart(getContext(), vo, bundle);
			}
			frameCloud.setVisibility(View.GONE);
		}
	};

	private String strategyUrl;
    private OpeningVo.OpeningInfo openingInfo;
    private String openingInfoUrl;
	private View frameCloud;
	private View divider2;
	private ImageView ivCloseCloud;
	private TextView tvCloudMsg;
	public LinearLayout advert270layout;
	public SSPImgAdvert advert270;
	public SSPTxtAdvert advert1331;

	private RelativeLayout selfstock_advert_more;
	private MaxWidthImageView advImgSpace;
	private LinearLayout ll_adv_img;

	/**
	 * Opens the latest warning's strategy URL when there is one, and always hides the bar. It is
	 * set on both the text and the frame, so a tap anywhere on the bar outside the stock name
	 * lands here.
	 */
	private OnClickListener clickStategyListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
		public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
			if (!TextUtils.isEmpty(strategyUrl)) {
				LinkageJumpUtil.gotoPageAdv(strategyUrl, getContext(), null, null);
			}
			frameCloud.setVisibility(View.GONE);
		}
	};

	/**
	 * Does nothing without a URL. Otherwise it opens the URL, hides the bar and records today's
	 * close for the current user, so requestOpeningInfo won't show the opening info again today.
	 */
	private OnClickListener clickOpeningInfo = new View.OnClickListener() {
		@SensorsDataInstrumented
		@Override
		public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
			if (!TextUtils.isEmpty(openingInfoUrl)) {
				LinkageJumpUtil.gotoPageAdv(openingInfoUrl, getContext(), null, null);
				frameCloud.setVisibility(View.GONE);
                // 只要用户点击了，就当做关闭
                setClosedOrClick();
			}
		}
	};

	/**
	 * Closing the opening info records it for the day, so it stays hidden until the next day.
	 */
	private OnClickListener closeOpeningInfo = new View.OnClickListener() {
		@SensorsDataInstrumented
		@Override
		public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
			frameCloud.setVisibility(View.GONE);
            type = TYPE_NONE;
            setClosedOrClick();
		}
	};

    /**
     * Closing a warning only hides the bar and resets type; nothing is recorded, so later warnings
     * still appear.
     */
    private OnClickListener closeWarnStrategy = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            frameCloud.setVisibility(View.GONE);
            type = TYPE_NONE;
        }
    };

	/**
	 * Sets showBlackHorse, which decides whether new warnings may open the bar.
	 */
	public void setShowCloudStrategy(boolean show) {
		this.showBlackHorse = show;
	}

    private WarnVo warnVo;
	/**
	 * Handles only messages with MsgType 6 and MsgSubType 0 that have a Param and a non-empty msg.
	 * Each warning shown posts its own hide after 5 minutes, which takes effect only if that
	 * warning is still warnVo and type is still TYPE_WARN. Example: warning A arrives at 0 and B
	 * at 2 minutes. A's timer at 5 minutes finds warnVo is B and leaves the bar; B's timer at 7
	 * minutes hides it.
	 */
	private PushManager.PushListener listener = new PushManager.PushListener() {
		@Override
		public void onWarn(final WarnVo vo) {
			if (vo != null && vo.Param != null && !TextUtils.isEmpty(vo.msg)) {
				if (vo.MsgType != 6 || vo.MsgSubType != 0) {
					return;
				}
				SpannableString content = getSpannableString(vo);
				if (content == null) {
					return;
				}
				// Allowed when warnings are enabled, or when the bar already shows a warning, in
				// which case the new one replaces it.
				if (showBlackHorse || (frameCloud.getVisibility() == VISIBLE && type == TYPE_WARN)) {
					warnVo = vo;
					if (frameCloud.getVisibility() != VISIBLE) {
						frameCloud.setVisibility(VISIBLE);
					}
					stockCode = vo.Param.Code;
					strategyUrl = vo.Param.URL ;
					tvCloudMsg.setTextColor(Color.parseColor("#2f0900"));
					tvCloudMsg.setOnClickListener(clickStategyListener);
                    frameCloud.setOnClickListener(clickStategyListener);
					tvCloudMsg.setText(content);
					avoidHintColor(tvCloudMsg);
					// LinkMovementMethod is what delivers taps inside the TextView to the
					// ClickableSpan.
					tvCloudMsg.setMovementMethod(LinkMovementMethod.getInstance());
					type = TYPE_WARN;
                    ivCloseCloud.setOnClickListener(closeWarnStrategy);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (vo.equals(warnVo) && type == TYPE_WARN) {
                                frameCloud.setVisibility(View.GONE);
                            }
                        }
                    }, DURATION_AUTO_CLOSED);

				}
			}
		}
	};

	/**
	 * After a login ends with getIsLogin() == 0, the opening-info checks run again, so the rights
	 * and user name they read are the post-login values.
	 */
	private LoginListener loginListener = new LoginListener() {
		@Override
		public void loginStatusChange(LoginStatus error) {
			if (error == LoginStatus.END_LOGIN && UserManager.getInstance().getIsLogin() == 0) {
				requestOpeningInfo();
			}
		}
	};

	/**
	 * true adds the push and login listeners and allows opening-info requests; false removes both
	 * listeners and blocks the requests.
	 */
	public void receiveCloudStrategyData(boolean receive) {
		if (receive) {
            PushManager.getInstance().addListener(listener);
            UserManager.getInstance().addLoginListener(loginListener);
		} else {
            PushManager.getInstance().removeListener(listener);
            UserManager.getInstance().removeLoginListener(loginListener);
		}
		requestOpening = receive;
	}

	/**
	 * Sends the opening-info request directly, without re-checking the gates in
	 * requestOpeningInfo.
	 */
	private Runnable requstOpeningInfoRunnable = new Runnable() {
		@Override
		public void run() {
			sendOpeningInfoRequest();
		}
	};

	/**
	 * Three gates apply: requestOpening must be true, bit 24 of the limit right must be set, and
	 * the info must not have been closed or clicked today. It then compares the current time with
	 * today's 9:25:00 and 10:00:00.
	 */
	public void requestOpeningInfo() {
		if (!requestOpening) return;
		long rights = UserManager.getInstance().getLimitRight();
		// >>> binds tighter than &, so this reads (rights >>> 24) & 1.
		if ((rights >>> 24 & 1) != 1) {
			return;
		}
		if (isClosedOrClick()) {//每天只显示一次
			return;
		}
		Date currDate = new Date();
		// 开盘时间
		Date openingDate = new Date(currDate.getTime());
		openingDate.setHours(9);
		openingDate.setMinutes(25);
		openingDate.setSeconds(0);

        // 结束时间
        Date endDate = new Date(currDate.getTime());
        endDate.setHours(10);
        endDate.setMinutes(0);
        endDate.setSeconds(0);


        // Strictly inside the window, the send happens after 1 s. Before 9:25 it is scheduled for
        // 9:25; for example, at 9:00:00 the delay is 1,500,000 ms. At or after 10:00 nothing is
        // scheduled. Removing the pending runnable first means repeated calls leave one send.
        if (currDate.after(openingDate) && currDate.before(endDate)) {
            removeCallbacks(requstOpeningInfoRunnable);
            postDelayed(requstOpeningInfoRunnable, 1000);
        } else {
            // After the window, no send is scheduled and an opening message still on screen is
            // hidden.
            if (currDate.before(openingDate)) {
                removeCallbacks(requstOpeningInfoRunnable);
                postDelayed(requstOpeningInfoRunnable, openingDate.getTime() - currDate.getTime());
            }

            //不在开盘时段时收起开盘提示
            if (type == TYPE_OPENING) {
                if (frameCloud.getVisibility() != View.GONE) {
                    frameCloud.setVisibility(View.GONE);
                }
            }
        }
	}

	/**
	 * Builds a GET URL from the server host, the user token and the token. Timeouts and network
	 * errors are ignored. The raw body is turned into a String with the platform default charset
	 * and passed to handleOpening.
	 */
	private void sendOpeningInfoRequest() {
		HttpRequest2 request = new HttpRequest2();
		request.setHost(String.format(Locale.getDefault(), "http://%s/winatopen/todayinfo?usertoken=%s&token=%s", NetworkConfig.serverHost, UserManager.getInstance().getToken(),
				TokenManager.getInstance().getToken()));
		request.setListener(new ResponseListener2() {
			@Override
			public void handleTimeout(Request2 request) {
			}

			@Override
			public void netException(Request2 request, java.lang.Exception e) {
			}

			@Override
			public void handleResponse(Request2 request, Response2 response) {
				try {
					// Any exception from parsing or showing, including a JSON error thrown by
					// handleOpening, is caught here and printed.
					if (response != null && response instanceof RawResponse) {
						byte[] data = ((RawResponse) response).getData();
						if (data != null) {
							String content = new String(data);
                            handleOpening(content);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		NetworkManager.getInstance().sendRequest(request);
	}

	/**
	 * Parses the body with Gson and uses only the first info entry. Result 0 shows the message,
	 * posted to the UI thread. Result 1 does nothing. Result 2 retries requestOpeningInfo after 30
	 * s, which re-applies the time window, so retries stop at 10:00. Any other value is ignored.
	 */
	private void handleOpening(String result) {
		Functions.Log("IndexTopLayout", "handleOpening: " + result);
		Gson gson = new Gson();
		OpeningVo vo = gson.fromJson(result, OpeningVo.class);
		if (vo == null || vo.Data == null) return;
		if (vo.Data.RepDataWinAtOpenTodayInfo == null || vo.Data.RepDataWinAtOpenTodayInfo.size() == 0) return;
        OpeningVo.OpeningInfo info = vo.Data.RepDataWinAtOpenTodayInfo.get(0);
		if (info.Result == 0) {
            openingInfo = info;
            post(showOpeningInfo);
        } else if (info.Result == 1) {//休市

        } else if (info.Result == 2) {//非标准
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestOpeningInfo();
                }
            }, DURATION_NEXT_REQUEST);
        }
	}

    /**
     * Requires both a ClickURL and a Msg. It does nothing at or after 10:00. Otherwise it sets two
     * hide timers: one after 5 minutes and one at 10:00. Whichever fires first while type is
     * TYPE_OPENING hides the bar and records the close. Example: shown at 9:40, the 5-minute timer
     * hides it at 9:45 and the 10:00 timer then finds it gone. Shown at 9:58, the 10:00 timer
     * fires first.
     */
    private Runnable showOpeningInfo = new Runnable() {
        @Override
        public void run() {
            if (openingInfo != null && !TextUtils.isEmpty(openingInfo.ClickURL) && !TextUtils.isEmpty(openingInfo.Msg)) {
                Date deadline = new Date();
                deadline.setHours(10);
                deadline.setMinutes(0);
                deadline.setSeconds(0);

                Date currDate = new Date();
                if (!currDate.before(deadline)) return;

                // Removing the pending close first restarts the 5-minute countdown when the
                // message is shown again.
                frameCloud.removeCallbacks(closeCloudStrategyView);
                frameCloud.postDelayed(closeCloudStrategyView, DURATION_AUTO_CLOSED);

                if (frameCloud.getVisibility() != VISIBLE) {
                    frameCloud.setVisibility(VISIBLE);
                }
                openingInfoUrl = openingInfo.ClickURL;
                tvCloudMsg.setTextColor(Color.parseColor("#2f0900"));
                tvCloudMsg.setText(openingInfo.Msg);
                tvCloudMsg.setOnClickListener(clickOpeningInfo);
                frameCloud.setOnClickListener(clickOpeningInfo);
                type = TYPE_OPENING;
                ivCloseCloud.setOnClickListener(closeOpeningInfo);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (frameCloud.getVisibility() != GONE && type == TYPE_OPENING) {
                            frameCloud.setVisibility(View.GONE);
                            setClosedOrClick();
                        }
                    }
                }, deadline.getTime() - currDate.getTime());
            }
        }
    };

    /**
     * Shared 5-minute close timer. It is posted on frameCloud, so it is removed and re-posted
     * through that view.
     */
    private Runnable closeCloudStrategyView = new Runnable() {
        @Override
        public void run() {
            if (frameCloud.getVisibility() != GONE && type == TYPE_OPENING) {
                frameCloud.setVisibility(View.GONE);
                setClosedOrClick();
            }
        }
    };

    /**
     *
     * @return true:已点击或关闭
     */

    private boolean isClosedOrClick() {
        // Returns true only when the stored day equals today and the current user name is one of
        // the stored "&"-separated names. A different or missing day, no stored names, or a null
        // user name gives false. Example: stored names "u1&u2" for today and user u2 gives true.
        final String KEY = "KEY_CLOUD_STRATEGY";
        final String TODAY_DATE = "KEY_TODAY_DATA";
        final String USERS = "KEY_TODAY_USER";
        final String REGEX = "&";
        AppPreferences appPreferences = AppPreferences.getInstance();
        String saveTodayDate = appPreferences.getString(KEY, TODAY_DATE);
        Date currDate = new Date();
        String currTodayDate = dateFormat.format(currDate);
        if (saveTodayDate == null || !saveTodayDate.equals(currTodayDate)) {//日期不同
            return false;
        }
        String currUserName = UserManager.getInstance().getUserName();
        String saveTodayUserName = appPreferences.getString(KEY, USERS);
        if (TextUtils.isEmpty(saveTodayUserName)) {//用户还没点击
            return false;
        }
        // Splitting on "&" also splits a name that itself contains "&" into pieces, and the pieces
        // then match on their own.
        String[] clickUsers = saveTodayUserName.split(REGEX);
        if (clickUsers == null || currUserName == null) {
            return false;
        }
        for (int i = 0; i < clickUsers.length; i++) {
            if (currUserName.equals(clickUsers[i])) {//点击过
                return true;
            }
        }
        return false;
    }

    /**
     *  点击事件（包括关闭）
     */

    private void setClosedOrClick() {

        // Always writes today's day key. On a new day it replaces the stored names with the
        // current user; on the same day it appends "&" plus the name. Example: "u1" becomes
        // "u1&u2". Storing the same user twice does no harm, because isClosedOrClick accepts any
        // matching entry.
        final String KEY = "KEY_CLOUD_STRATEGY";
        final String TODAY_DATE = "KEY_TODAY_DATA";
        final String USERS = "KEY_TODAY_USER";
        final String REGEX = "&";

        String currUserName = UserManager.getInstance().getUserName();

        AppPreferences appPreferences = AppPreferences.getInstance();
        String saveTodayDate = appPreferences.getString(KEY, TODAY_DATE);
        Date currDate = new Date();
        String currTodayDate = dateFormat.format(currDate);

        appPreferences.putString2(KEY, TODAY_DATE, currTodayDate);

        // The day is compared with the value read before the write above, so the first close of a
        // day starts a fresh name list.
        if (!currTodayDate.equals(saveTodayDate)) {//日期不同
            appPreferences.putString2(KEY, USERS, currUserName);
            return;
        }
        String saveTodayUserName = appPreferences.getString(KEY, USERS);

        if (saveTodayUserName == null) {
        	saveTodayUserName = "";
        }

        // If no names were stored for today, this gives "&u2", which splits into an empty entry
        // and "u2".
        saveTodayUserName += REGEX + currUserName;
        appPreferences.putString2(KEY, USERS, saveTodayUserName);
    }

    /**
     * Uses the same two-item check as updateWithConfig, but without the menuname and callurl
     * checks. msgid must parse as an int equal to one item's countid; otherwise the method
     * returns. The matched item's isShowRed is set on the config's own item object, so a later
     * updateWithConfig shows the dot too. Example: "123" with the first countid 123 shows the
     * first dot.
     */
    public void onReCallBackRedpoint(String msgid){
        List<LeftMenuConfigVo.LeftMenuItem> menu = LeftMenuConfigManager.getInstace().getIndexMenuList();
        boolean isReplace = true;
        if (menu != null && menu.size() == 2) {
            isReplace = true;
        } else {
            isReplace = false;
        }
        LeftMenuConfigVo.LeftMenuItem suggestion = null;
        LeftMenuConfigVo.LeftMenuItem money = null;
        if (isReplace) {
            suggestion = menu.get(0);
            money = menu.get(1);
            if (suggestion == null || money == null) {
                isReplace = false;
            }
        }
        if (!isReplace){
            return;
        }

        if (TextUtils.isEmpty(msgid)) {
            return;
        }
        int msgidInt = 0;
        try {
            msgidInt = Integer.valueOf(msgid);
        } catch (NumberFormatException e) {
            return;
        }
        // Checked in order: when both items share a countid, only the first item is flagged.
        if (suggestion.countid == msgidInt) {
            suggestion.isShowRed = true;
        } else if (money.countid == msgidInt) {
            money.isShowRed = true;
        } else {
            return;
        }
        if(suggestion.isShowRed){  //show
            if(ivRedFirst.getVisibility()!=View.VISIBLE)
                ivRedFirst.setVisibility(View.VISIBLE);
        }else{ //hidden
            if(ivRedFirst.getVisibility()==View.VISIBLE)
                ivRedFirst.setVisibility(View.GONE);
        }
        if(money.isShowRed){  //show
            if(ivRedSecond.getVisibility()!=View.VISIBLE)
                ivRedSecond.setVisibility(View.VISIBLE);
        }else{ //hidden
            if(ivRedSecond.getVisibility()==View.VISIBLE)
                ivRedSecond.setVisibility(View.GONE);
        }
    }

    public void onDestoy() {
    }
    /**
     * Called when rl_more is tapped, in either style. If no listener is set, the tap does nothing.
     */
    public interface OnClickMoreListener {
		void clickMore();
	}

    public void setClickMoreInter(OnClickMoreListener clickMoreInter) {
		this.clickMoreInter = clickMoreInter;
	}

    @Override
    public void handleTimeout(Request2 requester) {
    }

}
