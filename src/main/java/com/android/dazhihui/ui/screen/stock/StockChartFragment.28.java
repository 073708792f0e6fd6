package com.android.dazhihui.ui.screen.stock;

import android.app.Dialog;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.MajorEventManager;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ZhiBiaoManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.StockHistoryDealDetailVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.ZhiBiaoItem;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.callback.ResultCallback;
import com.android.dazhihui.ui.screen.presenter.interf.IStockGroupPresenter;
import com.android.dazhihui.ui.screen.presenter.stockchart.StockGroupRequest;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.DrawerController;
import com.android.dazhihui.ui.widget.DrawerLayout;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.ui.widget.kchart.ExtraParamPopup;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.MinuteChartChildView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.LivePolManager;
import com.android.dazhihui.util.ZhiBiao;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.im.activity.SelfIndexRankActivity;
import com.tencent.im.listener.StockUpdateListener;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;
import java.util.ArrayList;
import java.util.Vector;

public class StockChartFragment extends BaseFragment implements
		View.OnClickListener, LoginListener,
		NetworkManager.MarketDispatchListener,
		ApproriatenessManager.ApproriatenessListener, ResultCallback,
		FragmentBBS.BBSListener,
		OfflineCapitalManager.OfflineCapitalListener,
		MinChartDetailSwitchView.OnLoadMoreListener,
		StockChartPager.PagerListener, PullToRefreshBase.e {

	public long timestamp = 0L;
	public String policy;
	public String policyStock;
	public String gw_user;

	/**
	 * 鱼眼实时消息请求
	 */
	private HttpRequest2 mLivepolAckRequest;

	/**
	 * 鱼眼实时消息链接
	 */
	private HttpRequest2 mLivepolLinkRequest;

	/**
	 * 鱼眼实时发送信息查询
	 */
	private HttpRequest2 mLivepolQueryRequest;

	/**
	 * 股票信息
	 */
	private StockVo mStockVo;

	private View mRootView;

	/**
	 * 样式
	 */
	private StockChartStyle style = StockChartStyle.getDefaultStyle();
	private DrawerController drawerLayout;

	private FixedPopupWindow zhiBiaoPopupWindow;

	/**
	 * 港股通数据请求
	 */
	private ProtocolPacket mRequest3321;

	private StockChartContainer mCurrentContainer;

	private boolean isGotoStockBBS = false;

	public static boolean request = true;

	private ArrayList<String> selfIndexStockCodes;
	private String selfIndexOwnerUserName;
	private String groupId;
	private StockUpdateListener stockUpdateListener;

	private enum ResumeStopState {
		RESUME, STOP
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

	private Vector<StockVo> stockVos;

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

	private StockGroupRequest stockGroupPresenter;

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
		mRequest3321.setStockVo(mStockVo);
		PacketWriter writer = mStockVo.getStock3321Vo().getWrapRequest();
		mRequest3321.addMessage(writer);
		registRequestListener(mRequest3321);
		sendRequest(mRequest3321);
		// Removing the pending message 129 before posting it again keeps a single 60 second repeat
		// timer, however often this is called.
		mRequestHandler.removeMessages(129);
		mRequestHandler.sendEmptyMessageDelayed(129, 60000L);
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

	private AdvertView advertView260;
	private boolean showAdvert260;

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

	private long resumeTime;

	public long getResumeTime() {
		return resumeTime;
	}

	private KChartMiddleLayout.KLinePeriodType currentPeriod;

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

	private Handler mRequestHandler = new RequestHandler(this);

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

	private ExtraParamPopup sortWindow;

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

}
