/*
 * A fragment that logs a user into a gold trading account for the variety held in
 * GoldUtils.variety. Saved accounts come from the static rows in DelegateDataBase; each refresh
 * filters them into the drop-down and shows either the login form or the add-account view. A login
 * runs isConfirm, then judgeQsList(1), then judgeDispatch, which may reconnect to another server
 * first, then gotoWithFlag, then sendTradeLogin and AccountManager.login; the result comes back
 * through the TradeLoginCallback methods. The add icon takes the same route with flag 0 but opens
 * GoldMobileLogin instead. A custom keyboard replaces the system one on both input fields.
 */
package com.android.dazhihui.ui.delegate.screen.gold;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.ChainHandler;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.controller.ServerConnector;
import com.android.dazhihui.ui.controller.TradeController;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.delegate.config.TradeFormData;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.gold.manage.GoldUtils;
import com.android.dazhihui.ui.delegate.screen.hk.AllCapTransformationMethod;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CustomKeyboard;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

public class GoldLoginTab extends AdvertBaseFragment implements AccountManager.AccountListener, TradeHelper.TradeLoginCallback {
	/**
	 * Password field; sendTradeLogin sends its text in the stock-name slot of TradeFormData.
	 */
	private EditText etPsw;
	/**
	 * Replaced by a new Toast on every showToast call.
	 */
	private Toast mToast;

	/**
	 * Shown in place of scrollView when the variety has no account with a non-empty name in
	 * MOBILE_ACCOUNT.
	 */
	private LinearLayout llAdd;
	private CustomKeyboard mKeyboard;
	private ScrollView scrollView;

	/**
	 * Stock code of AccountManager's current account, set in refreshView; filterAccount preselects
	 * it when it appears in the list.
	 */
	private String mCurrentAccount = "";
	private DropDownEditTextView spAccount;
	private DelegateDataBase store;

	private View mRootView;

	private Button btnLogin;
	private boolean firstInit;

	private boolean mIsHidden = false;//当前fragment是否hidden
	/**
	 * Kept up to date by setUserVisibleHint; refresh() does nothing while this is false.
	 */
	private boolean mIsVisibleToUser = true;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.trade_login_gold_layout, container, false);
		store = DelegateDataBase.getInstance();
		// Closing right after fetching matches the save-then-close pattern in del_account.
		store.close();
		// initView must run first: initKeyBoard passes etPsw and scrollView to the keyboard, and
		// initData uses spAccount, scrollView and llAdd.
		initView();
		initKeyBoard();
		initData();
		firstInit = true;
		return mRootView;
	}

	private void initData() {
		filterAccount(GoldUtils.variety);
		changeShowView();
	}

	/**
	 * 控制是否显示账号视图或注册视图
	 */
	private void changeShowView() {
		int index = GoldUtils.indexOfAccount(GoldUtils.variety);//有账户返回账户index,没账户返回-1
		//有账户，且该账户有资金账户号
		if (index != -1 && DelegateDataBase.MOBILE_ACCOUNT != null && !TextUtils.isEmpty(DelegateDataBase.MOBILE_ACCOUNT[index][1])) {
			scrollView.setVisibility(View.VISIBLE);
			llAdd.setVisibility(View.GONE);
		} else {
			scrollView.setVisibility(View.GONE);
			llAdd.setVisibility(View.VISIBLE);
		}
	}

	// 初始化化控件
	private void initView() {
		AdvertView ivAdvert = (AdvertView) mRootView.findViewById(R.id.myAdvView140);
		ivAdvert.setAdvCode(140);
		addAdvert(ivAdvert);

		mRootView.findViewById(R.id.accountlogin_tv1_layout).setVisibility(View.GONE);

		llAdd = (LinearLayout) mRootView.findViewById(R.id.ll_add);

		spAccount = (DropDownEditTextView) mRootView.findViewById(R.id.accountlogin_sp1);

		etPsw = (EditText) mRootView.findViewById(R.id.accountlogin_password);

		mRootView.findViewById(R.id.online_time_layout).setVisibility(View.GONE);
		// Changing the account clears the password, then refills it from the stock name of a saved
		// trade form whose price equals the variety and whose stock code equals the selected
		// account.
		spAccount.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {
			@Override
			public void onItemChange(String selectItem, int index) {
				etPsw.setText("");
				if (selectItem == null) {
					return;
				}
				if (DelegateDataBase.ENTRUST_ACCOUNTS != null && DelegateDataBase.ENTRUST_ACCOUNTS.length > 0) {
					ArrayList<TradeFormData> mTradeFormData = AccountManager.getInstance().getTradeForms();
					if (mTradeFormData != null) {
						for (TradeFormData data : mTradeFormData) {
							if (data.getPrice().equals(GoldUtils.variety) && data.getStockCode().equals(spAccount.getCurrentItem())) {
								etPsw.setText(data.getStockName());
								break;
							}
						}
					}
				}
			}
		});

		// The delete icon only asks for confirmation; del_account runs only from the confirm
		// button.
		spAccount.setOnListItemImageClickListener(new DropDownEditTextView.OnListItemImageClickListener() {
			@Override
			public void onItemImageClick(final String account) {
				BaseDialog ed = new BaseDialog();
				ed.setTitle("确定要删除该账号？");
				ed.setConfirm(getString(R.string.confirm), new BaseDialog.ActionListener() {
					@Override
					public void onListener() {
						del_account(account);
					}
				});
				ed.setCancel(getString(R.string.cancel), null);
				ed.show(getActivity());
			}
		});

		scrollView = (ScrollView) mRootView.findViewById(R.id.sv_login);

		// Flag 0 takes the dispatch path but opens GoldMobileLogin instead of logging in.
		mRootView.findViewById(R.id.imageView_add).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				judgeQsList(0);
			}
		});

		btnLogin = (Button) mRootView.findViewById(R.id.accountlogin_button3);
		btnLogin.setFocusable(true);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				// 判断时候点的确定
				isConfirm();
			}
		});

	}

	/**
	 * The loading dialog stays up until judgeDispatch dismisses it. When ENTRUST_LIST is empty or
	 * null, dispatch waits until TradeController invokes the chained handler.
	 */
	private void judgeQsList(final int flag) {
		((BaseActivity) getActivity()).getLoadingDialog().show();
		if (DelegateDataBase.ENTRUST_LIST != null && DelegateDataBase.ENTRUST_LIST.length > 0) {
			judgeDispatch(flag);
		} else {
			TradeController.getInstance().addHandler(new ChainHandler(this) {
				@Override
				public void invokeNextHandle(Object msg) {
					judgeDispatch(flag);
				}
			});
		}
	}

	private void judgeDispatch(final int flag) {
		int loginIndex = TradeController.getInstance().getBrokerIndex();
		if (null != DelegateDataBase.MOBILE_ACCOUNT) {
			GoldUtils.loadVariety();//重新读入品种
			//对应当前品种是否登录过
			int index = GoldUtils.indexOfAccount(GoldUtils.variety);//在账户中有账户信息，并且委托账号不为空，返回委托账号对应的index
			// Stored even when it is -1; sendTradeLogin then stops with toast 8.
			TradeController.getInstance().setBrokerIndex(index);

			// Example: loginIndex 2, index 2, user info present, so the current connection is used
			// directly. With loginIndex 0 and index 2, the code reconnects if ENTRUST_IP[2][0] is
			// set and shows toast 3 if it is not.
			if ((index != -1 && index == loginIndex) && AppSettings2.getScreenInfo().getUserInfo() != null)
			{
				((BaseActivity) getActivity()).getLoadingDialog().dismiss();

				//当前登陆的券商和自选中的券商相同，直接后续操作
				gotoWithFlag(flag);
			} else//当前券商变换或者当前券商没有资金账户，进行重连
			{
				//如果当前品种没登录过，但是登陆过其他品种
				if (index != -1 && !TextUtils.isEmpty(DelegateDataBase.ENTRUST_IP[index][0])) {
					// The old connection is dropped before the entrust address is swapped, so
					// connect() uses the new address.
					NetworkManager.getInstance().disconnect(); //断掉当前的连接
					AppSettings2.getScreenInfo().setEntrustAddress(DelegateDataBase.ENTRUST_IP[index]);
					// 连接服务器
					ServerConnector.getInstance().connect(new ServerConnector.ConnectCallback() {

						@Override
						public void onSuccess() {
							// The connect callback may arrive after the fragment is detached, when
							// getActivity() would be null.
							if (!isAdded()) {
								return;
							}
							((BaseActivity) getActivity()).getLoadingDialog().dismiss();
							gotoWithFlag(flag);
						}

						@Override
						public void onFailure() {
							if (!isAdded()) {
								return;
							}
							((BaseActivity) getActivity()).getLoadingDialog().dismiss();
							showToast(5);
						}
					});
				} else if (index != -1) {
					((BaseActivity) getActivity()).getLoadingDialog().dismiss();
					showToast(3);
				}
			}
			//如果当前品种没登录过，并且都没登录过
			if (index == -1) {
				((BaseActivity) getActivity()).getLoadingDialog().dismiss();
				showToast(8);
			}

		} else {
			((BaseActivity) getActivity()).getLoadingDialog().dismiss();
		}
	}

	/**
	 * Flag 0 opens the registration screen and any other flag logs in.
	 */
	private void gotoWithFlag(int flag) {
		//flag：0完善注册，1去登陆
		if (flag == 0) {
			Intent intent = new Intent(getActivity(), GoldMobileLogin.class);
			startActivityForResult(intent, 0);
		} else {
			sendTradeLogin();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == 1) {
			refreshView();
		}
	}

	/**
	 * 删除账号
	 *
	 * @param account
	 */
	private void del_account(String account) {
		// remainCount counts kept rows of the current variety; glodCount is the next write slot in
		// data.
		int remainCount = 0;
		int glodCount = 0;
		// The new array is one shorter than ENTRUST_ACCOUNTS, so it has room for exactly one
		// removed row. If no row of the current variety matches the account, the copy loop
		// overflows with an ArrayIndexOutOfBoundsException. If two rows match, the array is
		// trimmed to the rows kept.
		String[][] data = new String[DelegateDataBase.ENTRUST_ACCOUNTS.length - 1][3];
		// Example: rows (gold, _, A), (gold, _, B), (other, _, C), deleting A with variety gold:
		// data gets B and C, so glodCount is 2 and remainCount is 1, and the variety stays in
		// MY_ENTRUST_LIST.
		for (int i = 0; i < DelegateDataBase.ENTRUST_ACCOUNTS.length; i++) {
			if (GoldUtils.variety.equals(DelegateDataBase.ENTRUST_ACCOUNTS[i][0])) {
				if (!account.equals(DelegateDataBase.ENTRUST_ACCOUNTS[i][2])) {
					data[glodCount++] = DelegateDataBase.ENTRUST_ACCOUNTS[i];
					remainCount++;
				}
			} else {
				data[glodCount++] = DelegateDataBase.ENTRUST_ACCOUNTS[i];
			}
		}
		// Trims the array to the rows actually written.
		data = Arrays.copyOf(data, glodCount);

		if (data != null) {
			DelegateDataBase.ENTRUST_ACCOUNTS = data;
			// Persists the new account table, then closes the store as elsewhere.
			store.save(39);// 保存到数据库
			store.close();
		}
		//该品种已没有剩余账号时，才删除本地的品种记录
		if (remainCount == 0) {
			String[] hs = null;
			// The rebuilt list has one slot fewer and holds every entry except the current
			// variety; a list of one or no entries becomes empty.
			if (DelegateDataBase.MY_ENTRUST_LIST.length > 1) {
				hs = new String[DelegateDataBase.MY_ENTRUST_LIST.length - 1];
			}
			if (hs != null && hs.length > 0) {
				int index = 0;
				for (int i = 0; i < DelegateDataBase.MY_ENTRUST_LIST.length; i++) {
					if (!DelegateDataBase.MY_ENTRUST_LIST[i].equals(GoldUtils.variety)) {
						hs[index++] = DelegateDataBase.MY_ENTRUST_LIST[i];
					}
				}
			} else {
				hs = new String[0];
			}
			DelegateDataBase.MY_ENTRUST_LIST = hs;
			// 保存到数据库
			store.save(49);
			store.close();

			// Clears AccountManager's code and name only if its code equals the removed variety.
			String tradeId1 = AccountManager.getInstance().getAccountCode();
			if (tradeId1.equals(GoldUtils.variety)) {
				AccountManager.getInstance().setAccountCode("");
				AccountManager.getInstance().setAccountName("");
			}
		}
		// Empties both fields, then reloads the drop-down from the shortened table.
		clearAllDate();
		filterAccount(GoldUtils.variety);

	}

	/**
	 * 在数据保存的账号中筛选出相应类型的账号,保存在list中
	 *
	 * @param type
	 */
	private void filterAccount(String type) {
		// Column 0 of each row is matched against the variety and column 2 is the account shown.
		// With no matches, an empty list is set with selection 0.
		ArrayList<String> list = new ArrayList<String>();
		String[][] entrustAccounts = DelegateDataBase.ENTRUST_ACCOUNTS;
		if (entrustAccounts != null && DelegateDataBase.ENTRUST_ACCOUNTS.length > 0) {
			for (int i = 0; i < DelegateDataBase.ENTRUST_ACCOUNTS.length; i++) {
				if (type.equals(DelegateDataBase.ENTRUST_ACCOUNTS[i][0])) {
					list.add(DelegateDataBase.ENTRUST_ACCOUNTS[i][2]);
				}
			}
		}
		// Preselects the current account when it is listed, otherwise the first entry.
		int listSelection = list.contains(mCurrentAccount) ? list.indexOf(mCurrentAccount) : 0;
		spAccount.setDropDownListData(list, listSelection, true);
		spAccount.setEditable(true);
		spAccount.setCanDelItem(true);
	}

	/**
	 * 当点击登录时，判断输入的帐号与密码是否有误
	 */
	private void isConfirm() {

		// Both fields are required; toast 6 is shown before the asynchronous login starts.
		if (TextUtils.isEmpty(spAccount.getCurrentItem()) || etPsw.getText().toString().length() == 0) {
			showToast(0);
		} else {
			showToast(6);
			//隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Both the system keyboard and the custom keyboard are hidden before the loading
			// dialog appears.
			imm.hideSoftInputFromWindow(spAccount.getWindowToken(), 0);

			if (null != mKeyboard) {
				mKeyboard.hide();
			}
			judgeQsList(1);
		}

	}

	/**
	 * 用当前选中的券商、账号和密码发起交易登录
	 */
	private void sendTradeLogin() {
		// Uses the broker index stored by judgeDispatch; reTryLogin enters here directly without
		// checking the connection again.
		int index = TradeController.getInstance().getBrokerIndex();
		if (index == -1) {
			showToast(8);
			return;
		}

		TradeFormData tradeData = new TradeFormData();
		// The broker row gives the account code and name. The account is upper-cased into the
		// stock code, the password goes into the stock name, the variety into the quantity, and a
		// fixed string into the price.
		tradeData.setAccountCode(DelegateDataBase.MOBILE_ACCOUNT[index][0]);
		tradeData.setAccountName(DelegateDataBase.MOBILE_ACCOUNT[index][1]);
		tradeData.setStockCode(spAccount.getCurrentItem().toUpperCase());
		tradeData.setStockName(etPsw.getText().toString());
		tradeData.setTradeType(TradeHelper.TYPE_GOLD);
		tradeData.setQuantity(GoldUtils.variety);
		tradeData.setPrice("示范商行");
		// Each of the three callbacks dismisses this dialog.
		AccountManager.getInstance().login(this, tradeData, false);
		((BaseActivity) getActivity()).getLoadingDialog().show();
	}

	/**
	 * 登录成功后跳转主页面
	 */
	@Override
	public void loginSuccess() {
		if (isAdded()) {
			((BaseActivity) getActivity()).getLoadingDialog().dismiss();
			Intent intent2 = new Intent();
			Bundle b2 = new Bundle();
			// Passes a fixed tab id to MainScreen.
			b2.putInt("TAB_ID", 805306368);
			intent2.setClass(getActivity(), MainScreen.class);
			intent2.putExtras(b2);
			startActivity(intent2);
			// The logged-in flag is set only when the fragment is still attached.
			TradeController.getInstance().setLoggedIn(true);
		}

	}

	/**
	 * login失败
	 */
	@Override
	public void loginFailed() {
		if (isAdded()) {
			((BaseActivity) getActivity()).getLoadingDialog().dismiss();
		}
	}

	/**
	 * 超时或者链接异常
	 */
	@Override
	public void netOrTimeOutFailed() {
		if (isAdded()) {
			((BaseActivity) getActivity()).getLoadingDialog().dismiss();
			// The retry dialog calls back into reTryLogin on this fragment.
			TradeHelper.showRetryDialog(getActivity(), this);
		}
	}

	@Override
	public void reTryLogin() {
		sendTradeLogin();
	}

	public void showToast(int index) {
		// Indices outside 0 to 8 return without showing anything; this fragment uses 0, 3, 5, 6
		// and 8.
		mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		switch (index) {
		case 0:
			mToast.setText("　　账号密码都必须填写。");
			break;
		case 1:
			mToast.setText("  网络连接超时请重试......");
			break;
		case 2:
			mToast.setText("　　验证码输入错误。");
			break;
		case 3:
			mToast.setText("　　未读取到服务器IP。");
			break;
		case 4:
			mToast.setText("　　数据读取出现错误，请重新添加账号或者清空委托数据。");
			break;

		case 5:
			mToast.setText("  网络连接异常请重试......");
			break;
		case 6:
			mToast.setText("　　正在登录，请稍候……");
			break;
		case 7:
			mToast.setText("　　账号类型不正确。");
			break;
		case 8:
			mToast.setText("　　暂不支持该券商。");
			break;
		default:
			return;
		}
		mToast.show();
	}

	/**
	 * One custom keyboard is shared by the password and account fields. The touch listeners return
	 * true, so they consume the event, and they request focus themselves; the focus listeners then
	 * attach the keyboard and register that field's confirm action.
	 */
	private void initKeyBoard() {
		setInputType(etPsw);
		mKeyboard = new CustomKeyboard(getActivity(), getActivity(), etPsw, scrollView);
		mKeyboard.hide();
		etPsw.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// requestFocus triggers the focus listener, which attaches the keyboard again and
				// sets the confirm listener.
				mKeyboard.reset();
				mKeyboard.attachTo(etPsw);
				etPsw.requestFocus();
				mKeyboard.setTouchX(event.getX());
				return true;
			}
		});
		etPsw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mKeyboard.attachTo(etPsw);
					mKeyboard.reset();
					mKeyboard.setListener(new CustomKeyboard.KeyboardListener() {
						@Override
						public void onConfirm() {
							// Confirm in the password field submits the login.
							isConfirm();
							mKeyboard.hide();
						}
					});
				}
			}
		});

		setInputType(spAccount.getMEditText());
		spAccount.getMEditText().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mKeyboard.reset();
				mKeyboard.attachTo(spAccount.getMEditText());
				spAccount.getMEditText().requestFocus();
				mKeyboard.setTouchX(event.getX());
				return true;
			}
		});
		spAccount.getMEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mKeyboard.attachTo(spAccount.getMEditText());
					mKeyboard.reset();
					mKeyboard.setListener(new CustomKeyboard.KeyboardListener() {
						@Override
						public void onConfirm() {
							// Confirm in the account field moves input to the password field.
							mKeyboard.attachTo(etPsw);
							etPsw.requestFocus();
						}
					});
				}
			}
		});

	}

	// 设置EditText不弹出系统键盘
	private void setInputType(EditText editText) {
		// Older versions get TYPE_NULL. Newer ones hide soft input for the window and switch off
		// show-on-focus by reflection; if the reflective call fails, the exception is printed and
		// only the window flag applies.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			editText.setInputType(InputType.TYPE_NULL);
		} else {
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(editText, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns whether the keyboard was showing before this call hid it.
	 */
	public boolean hiddenKeyboard() {
		boolean keyboardShow = false;
		if (mKeyboard != null) {
			keyboardShow = mKeyboard.isShowing();
			mKeyboard.hide();
		}
		return keyboardShow;
	}

	@Override
	public void show() {
		super.show();
		// Skips refreshing until onCreateView has built the views.
		if (mRootView != null) {
			refreshView();
		}
	}

	@Override
	public void refresh() {
		// Skips before the views exist and while the page is not visible to the user.
		if (spAccount == null || !mIsVisibleToUser) {
			return;
		}
		refreshView();
	}

	/**
	 * Resets the view and fields, reloads the list for the variety, and clears the credentials
	 * cached in AccountManager.
	 */
	private void refreshView() {
		changeShowView();
		clearAllDate();
		spAccount.setTransformationMethod(new AllCapTransformationMethod());
		mCurrentAccount = AccountManager.getInstance().getCurrentAccount() == null ? "" : AccountManager.getInstance().getCurrentAccount().getStockCode();
		boolean isNewAccount = false;
		if (null != mRootView && TradeController.getInstance().getExtras() != null) {
			Bundle extra = TradeController.getInstance().getExtras();
			isNewAccount = extra.getBoolean("fromBrokerList");
			// Clearing the extras means the fromBrokerList flag is acted on only once.
			TradeController.getInstance().setExtras(null);
		}

		filterAccount(GoldUtils.variety);

		if (isNewAccount) {
			spAccount.clearCurrentText();
			etPsw.setText("");
		}
		// Runs on every refresh, so no code, name or password stays in AccountManager after this
		// view is shown.
		AccountManager.getInstance().setAccountCode("");
		AccountManager.getInstance().setAccountName("");
		AccountManager.getInstance().setPassword("");
	}

	/**
	 * Empties the drop-down data and the password; filterAccount must run afterwards to fill the
	 * list again.
	 */
	private void clearAllDate() {
		spAccount.clearData();
		etPsw.setText("");
	}

	@Override
	public void reConnectedDSuccess() {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		mIsVisibleToUser = isVisibleToUser;
	}

	@Override
	public void onResume() {
		super.onResume();
		firstInit = false;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		mIsHidden = hidden;
	}

	@Override
	public void beforeHidden() {
		mIsHidden = true;
		super.beforeHidden();
	}
}
