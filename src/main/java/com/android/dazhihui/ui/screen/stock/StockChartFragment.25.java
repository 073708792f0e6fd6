package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.ShortThreadSettings;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.PlateItem;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.StockAttributeItem;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.MinuteTitleGridAdpter;
import com.android.dazhihui.ui.model.stock.adapter.PlateLinkageAdapter;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.callback.ResultCallback;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.CustomScrollView;
import com.android.dazhihui.ui.widget.EmojiInputView;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.IndexStockChartBottomWidget;
import com.android.dazhihui.ui.widget.dzhrefresh.StockRefreshViewPager;
import com.android.dazhihui.ui.widget.stockchart.FastDealMenu;
import com.android.dazhihui.ui.widget.stockchart.FastDealsView;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KChartUtil;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.util.ArrayList;
import java.util.List;

public class StockChartFragment extends BaseFragment implements android.view.View.OnClickListener, LoginListener,
		NetworkManager.MarketDispatchListener, ApproriatenessManager.ApproriatenessListener, ResultCallback,
		FragmentBBS.BBSListener, OfflineCapitalManager.OfflineCapitalListener,
		MinChartDetailSwitchView.OnLoadMoreListener, StockChartPager.PagerListener, PullToRefreshBase.e {

	public static final int[] LINE_DRAWABLE_IDS = {R.drawable.stockchart_popmenu_buy,
			R.drawable.stockchart_popmenu_sell, R.drawable.stockchart_popmenu_captial_blackstyle};

	public static final int[] LINE_DRAWABLE_IDS_WHITE = {R.drawable.stockchart_popmenu_buy,
			R.drawable.stockchart_popmenu_sell, R.drawable.stockchart_popmenu_captial_whitestyle};

	private enum FmtStatus {
		RESUME, STOP;
	}

	private String groupId;
	private ProtocolPacket mPlateLinkageReq;
	private int PlateLinkagePopMaxHeight;
	private CustomScrollView mPlateLinkageScrollView;
	private PlateLinkageAdapter mPlateLinkageAdapter;
	private int currentTabType = 1;
	private ImageView mRefreshBtn;
	private View mPopupWindowContentView;
	private FastDealsView mFastDealsView;
	private FastDealMenu mFastDealsMenu;
	private IndexStockChartBottomWidget mDpIndexWidget;
	private TextView[] mDeatalsTextViews;
	private StockVo mStockVo;
	private StockChartContainer mCurrentContainer;
	private FixedPopupWindow mPopupWindow;
	private StockChartPager mViewPager;
	private FmtStatus mFmtStatus = FmtStatus.RESUME;

	private List<PlateItem> mPlateLinkageItems = new ArrayList<PlateItem>();
	List<SelfStock> list;

	private StockChartStyle style = StockChartStyle.getDefaultStyle();

	private Handler mRequestHandler = new RequestHandler(this);

	private CloudRequestUtil cloudRequestUtil = new CloudRequestUtil(this);

	int mOrientation = Configuration.ORIENTATION_PORTRAIT;
	private StockRefreshViewPager refreshStockChartPager;
	private TextView close;
	private View content;
	private EmojiInputView emoji_input_view;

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
		writer.writeShortBytes(2);
		writer.writeShortString(mStockVo.getCode());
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
			// chart while the fragment is resumed; pending message 1 is removed first so the auto
			// request is not queued twice.
			if (mCurrentContainer != null) {
				if (mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.MIN_CHART
						&& mFmtStatus == FmtStatus.RESUME) {
					if (getLevel2Limit(mStockVo)) {
						mRequestHandler.removeMessages(1);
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
			if (mFmtStatus == FmtStatus.STOP && mOrientation != Configuration.ORIENTATION_PORTRAIT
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
		if (TradeHelper.isLoggedIn() && TradeHelper.accountType == TradeHelper.ACCOUNT_TYPE_MARGIN
				&& !Functions.isHKStock(mStockVo.getType(), mStockVo.getMarketType())) {
			MinuteTitleGridAdpter adapter = null;
			int width = getResources().getDimensionPixelOffset(R.dimen.dip100);
			if (TradeHelper.isLoggedIn() && TradeHelper.accountType == TradeHelper.ACCOUNT_TYPE_MARGIN) {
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

}
