/*
 * Hosts the account diagnosis screen: a title selector switches among three pages held in one
 * container, and a header button opens a share dialog that sends a screenshot of the screen. init
 * must run its steps in order, because showPage needs the fragment manager that initData sets and
 * initData needs the header that findViews finds. Pages are cached in the fragment manager under
 * their index as tag, so switching hides the current page and shows or adds the target. Once per
 * process, until an update request succeeds, the screen sends that request and sets the shared
 * TradeRequestBuilder.updated flag in handleResponse. The screen closes itself on resume when no
 * trade login is active.
 */
package com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.config.TradeAccountInfo;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.fragment.PositionDiagosisFragment;
import com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.fragment.StockDiagosisFragment;
import com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.widget.AccountDiagnosisTitleSelector;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.fragment.CaptialAnalMainFragment;
import com.android.dazhihui.ui.delegate.newtrade.crypto.TradePacketCodec;
import com.android.dazhihui.ui.delegate.newtrade.crypto.TradeRequestBuilder;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseActivity;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.TradeFragment;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.ShareUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class AccountDiagnosisMainScreen extends NewTradeBaseActivity implements
		View.OnClickListener,
		AccountDiagnosisTitleSelector.TitleSelectorListener, DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback,
		IWXAPIEventHandler {
	
	private FragmentManager mFragManager;
	private BaseFragment mCurrentFragment;
	private AccountDiagnosisTitleSelector mTitleSelector;
	private Dialog mShareDialog;
	private LinearLayout mBtnShareWx;
	private LinearLayout mBtnShareWxpyq;
	private LinearLayout mBtnShareWb;
	private LinearLayout mBtnShareGyq;
	private TextView mBtnShareCancel;
	private LinearLayout mShareContentView;
	/**
	 * Kept so handleResponse can tell the update reply from other replies by reference.
	 */
	private TradeRequest request_update = null;
	
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// showPage returns early while mFragManager is null, so initData must run before the first
		// showPage(0).
		setContentView(R.layout.accountdigosis_main_layout);
		findViews();
		initData();
		registerListener();
		showPage(0);
		// The flag is static and is set only on a successful reply, so a failed or lost update is
		// sent again the next time this screen opens.
		if(!TradeRequestBuilder.updated) {
			sendUpdate();
		}
	}
	
    @Override
	public void onResume() {
		super.onResume();
		// Leaving a logged-out screen open is not allowed; finish runs on every resume, including
		// after returning from another app.
		if(!TradeHelper.isLoggedIn()) {
			finish();
		}
	}
    
    private void findViews() {
		mTitleView = (DzhHeader)findViewById(R.id.main_header);
		mTitleSelector = (AccountDiagnosisTitleSelector) findViewById(R.id.positionDiagnosisTitleSelector);
	}
    
	private void initData() {
		mFragManager = getSupportFragmentManager();
		mTitleView.create(this, this);
	}
	
	private void registerListener() {
		mTitleSelector.setPositionDiagnosisTitleSelectorListener(this);
	}
	
	/**
	 * Built lazily on the first header share click, and reused after that. Every share option and
	 * the cancel button route back to onClick.
	 */
	private void initShareDialog() {
		mShareDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
		WindowManager.LayoutParams params = mShareDialog.getWindow()
				.getAttributes();
		params.gravity = Gravity.CENTER;
		mShareDialog.setCancelable(true);
		
		mShareContentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.captial_share_layout, null);
		mShareDialog.setContentView(mShareContentView);
		mBtnShareWx = (LinearLayout) mShareContentView.findViewById(R.id.ll_wx);
		mBtnShareWxpyq = (LinearLayout) mShareContentView.findViewById(R.id.ll_wxpyq);
		mBtnShareWb = (LinearLayout) mShareContentView.findViewById(R.id.ll_xlwb);
		mBtnShareGyq = (LinearLayout) mShareContentView.findViewById(R.id.ll_gyq);
		mBtnShareCancel = (TextView) mShareContentView.findViewById(R.id.tv_cancel);
		
		mBtnShareWx.setOnClickListener(this);
		mBtnShareWxpyq.setOnClickListener(this);
		mBtnShareWb.setOnClickListener(this);
		mBtnShareGyq.setOnClickListener(this);
		mBtnShareCancel.setOnClickListener(this);
	}
	
	/**
	 * Maps a page index to a new page: 0 position, 1 stock, 2 action. Any other index gets a plain
	 * base fragment, so an unknown selector tag still shows an empty page instead of failing.
	 */
	private BaseFragment createFragment(int fragName) {
		TradeFragment fragment;
		switch (fragName) {
		case 0:
			fragment = new PositionDiagosisFragment();
			break;
		case 1:
			fragment = new StockDiagosisFragment();
			break;
		case 2:
			fragment = new ActionDiagosisFragment();
			break;
		default:
			fragment = new NewTradeBaseFragment();
			break;
		}
		return fragment;
	}
	/**
	 * Example switch from page 0 to page 1: the old page gets beforeHidden and is hidden, tag "1"
	 * is not found, so a new page 1 is added. Returning to 0 finds tag "0" and only shows it,
	 * keeping its state. commitAllowingStateLoss lets the switch commit even after the activity
	 * state has been saved.
	 */
	private void showPage(int fragName) {
		BaseFragment txz = mCurrentFragment;
		if (mFragManager == null) {
			return;
		}
		BaseFragment fragment = getMainPage(mFragManager, fragName);
		mCurrentFragment = fragment;
		FragmentTransaction ft = mFragManager.beginTransaction();
		if (txz != null) {
			txz.beforeHidden();
			ft.hide(txz);
		}

		if (!fragment.isAdded()) {
			ft.add(R.id.main_content, fragment, fragName + "");
		} else {
			ft.show(fragment);
		}
		if (mCurrentFragment != null) {
			mCurrentFragment.show();
		}
		ft.commitAllowingStateLoss();
	}
	
	public void gotoPage(int fragName){
		showPage(fragName);
	}

	/**
	 * The tag is the page index as a string, the same tag showPage uses when adding, so each index
	 * maps to at most one live fragment.
	 */
	private BaseFragment getMainPage(FragmentManager fm, int fragName) {
		BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(fragName+"");
		if (fragment == null) {
			fragment = createFragment(fragName);
		}
		return fragment;
	}
	public void sendUpdate() {
		String func = "1030"; // 更新接口名称
		// Builds the query for the current trade account and wraps it in one codec of the default
		// packet type, so encode gives it the encrypted inner wrapping.
		QueryResult2 res = TradeRequestBuilder.create("").build(func, TradeAccountInfo.currentAccount);
		TradePacketCodec packet = new TradePacketCodec(res.build());
		TradePacketCodec[] packets = new TradePacketCodec[] {packet};
		request_update = new TradeRequest(packets);
		// Registering before sending is what routes the reply to handleResponse on this screen.
		registRequestListener(request_update);
		sendRequest(request_update, false);
	}
	@Override
	public void handleResponse(Request2 request, Response2 response) {
		super.handleResponse(request, response);
		TradeResponse tradeResponse = (TradeResponse) response;
		TradePacketCodec codec = tradeResponse.getTradePacket();
		// toastIfNull shows a toast and returns false when the reply could not be decoded, so
		// parsing only happens on a real packet.
		if ( TradePacketCodec.toastIfNull(codec, this) ) {
			QueryResult2 brow = QueryResult2.parse( codec.getPayload() );
			// 更新接口处理,成功后标记为已更新
			if (request == request_update) {
				if ( brow.isSuccess() ) {
					TradeRequestBuilder.updated = true;
				}
			}
		}
	}
	@Override
	public void netException(Request2 request, Exception e) {
		super.netException(request, e);
	}
	@Override
	public void handleTimeout(Request2 request) {
		super.handleTimeout(request);
	}

	/**
	 * Each share target takes a fresh screenshot, hands it to ShareUtil and closes the dialog. The
	 * two targets that need the messaging app first check that it is installed.
	 */
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.ll_wx:
			// When the app is missing, the toast is shown and the method returns before
			// dismissing, so the dialog stays open for another choice.
			if (!ShareUtil.checkApp(this, "com.tencent.mm")) {
				Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
				return;
			}
			Bitmap bitmap = ((BitmapDrawable) new BitmapDrawable(ShareUtil.shot2(this, false))).getBitmap();
			ShareUtil.getInstance(this).sendReq("", bitmap, false);
			
			if (mShareDialog.isShowing()) {
				mShareDialog.dismiss();
			}
			break;
		case R.id.ll_wxpyq:
			if (!ShareUtil.checkApp(this, "com.tencent.mm")) {
				Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
				return;
			}
			Bitmap bitmap1 = ((BitmapDrawable) new BitmapDrawable(ShareUtil.shot2(this, false))).getBitmap();
			// The only difference from the ll_wx case is the final true flag passed to sendReq.
			ShareUtil.getInstance(this).sendReq("", bitmap1, true);
			
			if (mShareDialog.isShowing()) {
				mShareDialog.dismiss();
			}
			break;
		case R.id.ll_xlwb:
			BitmapDrawable drawable = new BitmapDrawable(ShareUtil.shot2(this, false));
			ShareUtil.getInstance(this).shareMessage("", drawable);
			
			if (mShareDialog.isShowing()) {
				mShareDialog.dismiss();
			}
			break;
		case R.id.ll_gyq:
			Bitmap bitmap2 = ((BitmapDrawable) new BitmapDrawable(ShareUtil.shot2(this, false))).getBitmap();
			ShareUtil.getInstance(this).shareScreenShot("", "", bitmap2);
			
			if (mShareDialog.isShowing()) {
				mShareDialog.dismiss();
			}
			break;
		case R.id.tv_cancel:
			if (mShareDialog == null) {
				initShareDialog();
			}
			mShareDialog.dismiss();
			break;

		default:
			break;
		}
	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// Only the first back press is handled, not auto-repeats. When the current page is a
		// capital analysis page with mType 1, the press returns that page to its first view
		// instead of closing. Either way the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
			if(mCurrentFragment instanceof CaptialAnalMainFragment && ((CaptialAnalMainFragment)mCurrentFragment).mType == 1) {
				((CaptialAnalMainFragment)mCurrentFragment).gotoPage(0);
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
	@Override
	public boolean OnChildClick(View v) {
		// Header children carry Integer tags. Tag 3 is the share button and tag 0 closes the
		// screen; all clicks are reported as handled.
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 3:
			if (mShareDialog == null) {
				initShareDialog();
			}
			mShareDialog.show();
			break;
		case 0:
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.style = 16424; 
		config.title =  ""; 
		config.subTitle = "";
		// Setting the listener is what makes header child clicks reach OnChildClick.
		config.listener = this;
	}

	@Override
	public void getTitle(DzhHeader mHead) {
		mTitleView = mHead;
	}

	@Override
	protected void changeLookFace(ColorScheme clor) {
		super.changeLookFace(clor);
		if (clor == null) {
			return;
		}
		// Both light and dark schemes forward to the header. Other schemes and null leave it
		// unchanged.
		switch (clor) {
		case BLACK:
			if (mTitleView != null) {
				mTitleView.changeLookFace(clor);
			}
			break;
		case WHITE:
			if (mTitleView != null) {
				mTitleView.changeLookFace(clor);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp arg0) {
		int reqcode=arg0.errCode;//arg0中含有返回的信息
	}

	@Override
	public void onReq(BaseReq arg0) {
		
	}

	@Override
	public void positionDiagnosisTitleSelectorListener(int selectTag) {
		// The selector's tag is used directly as the page index for showPage.
		showPage(selectTag);
	}
	
}
