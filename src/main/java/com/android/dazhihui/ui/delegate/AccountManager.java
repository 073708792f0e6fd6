/*
 * Drives trade-account login and keeps the accounts logged in during this run. login first calls
 * connect, which opens a session with a fresh random key and salt and derives the session key from
 * the server's session id. On success sendLogin sends the login request, and onLoggedIn then
 * updates TradeHelper, the static account fields, the in-memory list, the saved-account table and
 * the broker's menu. It also fetches the query-header dictionary when its version has changed. The
 * login-form strings are plain holders, and reset clears some of them.
 */
package com.android.dazhihui.ui.delegate;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.delegate.config.TradeAccountInfo;
import com.android.dazhihui.ui.delegate.config.TradeFieldBuilder;
import com.android.dazhihui.ui.delegate.config.TradeFormData;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.HashUtil;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易账户的登录与管理。
 * <p>
 * 登录表单沿用 TradeFormData 的字段：accountCode 为手机号，stockCode 为资金账号，stockName 为交易密码，
 * orderNo 为账号类别，validity 为营业部，price 为券商名，orderTime/status 为验证方式与验证码，
 * tradeType 为普通或信用交易。
 * </p>
 * <p>
 * 建立连接（connect）发一个类型 14 的交易包，带客户端的会话密钥（21011）与盐（21012）；
 * 应答第一条记录的 21010 为会话号。登录为功能 11100 的请求，成功后由 TradeHelper 记下登录信息与股东账号。
 * </p>
 */
public class AccountManager {

	public interface AccountListener {
		void reConnectedDSuccess();

		void loginSuccess();

		void loginFailed();

		void netOrTimeOutFailed();
	}

	public interface ConnectionListener {
		void connectSuccess();

		void connectFailed();
	}

	private static AccountManager sInstance;

	public static synchronized AccountManager getInstance() {
		if (sInstance == null) {
			sInstance = new AccountManager();
		}
		return sInstance;
	}

	/** 本次运行中登录过的账户（含密码，只在内存） */
	private final ArrayList<TradeFormData> mLoginAccounts = new ArrayList<TradeFormData>();
	/**
	 * The account last logged in; it is also an entry of mLoginAccounts, which logout relies on to
	 * remove it.
	 */
	private TradeFormData mCurrent;
	/** 等待应答的监听：请求只弱引用它们，这里留住，直到下一次同样的请求 */
	private ResponseListener2 mConnectListener;
	private ResponseListener2 mLoginListener;
	private ResponseListener2 mDictListener;

	private String mMobileId = "";
	private String mPassword = "";
	private String mAccountMode = "";
	private String mAccountCode = "";
	private String mAccountName = "";
	private String mTradeAccount = "";
	private String mTradeBroker = "";
	private String mTradeType = "";
	private String mSelectedBroker = "";
	private String mSelectedAccount = "";
	private String mSelectedAccountType = "";

	// ---------------------------------------------------------------- 连接与登录

	/** 建立交易会话；force 为假且已有会话时直接成功 */
	public void connect(final ConnectionListener listener, boolean force, String brokerName) {
		// With force false, an existing session id skips the network entirely and connectSuccess
		// is called at once on the caller's thread.
		if (!force && DelegatePacket.getSessionId() != null) {
			listener.connectSuccess();
			return;
		}
		DelegatePacket.reset();
		// A new key and salt are made on every connect and kept in static fields, because the
		// response handler below combines them with the session id.
		DelegatePacket.sessionKey = DelegatePacket.randomString(16, 0);
		DelegatePacket.sessionSalt = DelegatePacket.randomString(16, 0);
		byte[] body = new QueryResult2("").put("21011", DelegatePacket.sessionKey)
				.put("21012", DelegatePacket.sessionSalt).build();
		RequestPacket request = new RequestPacket(new DelegatePacket[]{new DelegatePacket(14, body)});
		request.setListener(mConnectListener = new ResponseListener2() {
			@Override
			public void handleResponse(Request2 request, Response2 response) {
				DelegatePacket packet = ((ResponsePacket2) response).getDelegatePacket();
				QueryResult2 result = packet == null ? null : QueryResult2.parse(packet.getBody());
				String sessionId = result == null ? null : result.getString(0, "21010");
				// Any missing piece counts as a connect failure and no session info is set: no
				// packet, a body that fails to parse, an unsuccessful result, or an empty 21010.
				if (result == null || !result.isSuccess() || sessionId == null || sessionId.length() == 0) {
					listener.connectFailed();
					return;
				}
				DelegatePacket.setSessionInfo(0, sessionId);
				// The key set at index 0 is digest16 over key, salt and session id concatenated in
				// that order; a different order gives a different key.
				DelegatePacket.setSessionKey(HashUtil.digest16(
						(DelegatePacket.sessionKey + DelegatePacket.sessionSalt + sessionId).getBytes()), 0);
				listener.connectSuccess();
			}

			@Override
			public void handleTimeout(Request2 request) {
				// Timeouts and network errors are reported the same way as a bad reply.
				listener.connectFailed();
			}

			@Override
			public void netException(Request2 request, Exception exception) {
				listener.connectFailed();
			}
		});
		NetworkManager.getInstance().sendRequest(request);
	}

	/**
	 * 登录交易账户：先建立会话，再发登录请求。relogin 为真时（断线重连）成功后回调 reConnectedDSuccess。
	 */
	public void login(final AccountListener listener, final TradeFormData form, final boolean relogin) {
		// 黄金券商的账户（交易页签的账户表也列着它）以黄金交易登录，港美股券商的账户以港股交易登录
		if (TradeHelper.isGoldBroker(form.getPrice())) {
			// The gold check runs first, so a broker that passes both tests logs in as gold; any
			// other broker keeps the trade type already in the form.
			form.setTradeType(TradeHelper.TYPE_GOLD);
		} else if (TradeHelper.isGmBroker(form.getPrice())) {
			form.setTradeType(TradeHelper.TYPE_HK);
		}
		// relogin is passed as force, so a reconnect always opens a new session, while a first
		// login reuses a session that already exists.
		connect(new ConnectionListener() {
			@Override
			public void connectSuccess() {
				sendLogin(listener, form, relogin);
			}

			@Override
			public void connectFailed() {
				// Failing to open the session is reported as a network or timeout failure, not as
				// a rejected login.
				listener.netOrTimeOutFailed();
			}
		}, relogin, form.getPrice());
	}

	private void sendLogin(final AccountListener listener, final TradeFormData form, final boolean relogin) {
		// form.getStockCode() is sent under two keys, and DICT_UP_FLAG carries the dictionary
		// version held locally.
		QueryResult2 query = TradeHelper.createRequest("11100")
				.put("1205", "13")
				.put("1203", form.getAccountCode())
				.put("1016", form.getStockCode())
				.put("1019", form.getStockCode())
				.put("1005", form.getValidity())
				.put("1030", form.getStockName())
				.put("1021", form.getOrderNo())
				.put("1329", DelegateDataBase.DICT_UP_FLAG)
				.put("1330", "1");
		// The verification fields are added only when a verification method is set; a null or
		// empty one leaves them out.
		if (form.getOrderTime() != null && form.getOrderTime().length() > 0) {
			query.put("1750", form.getOrderTime()).put("1751", form.getStatus());
		}
		RequestPacket request = new RequestPacket(new DelegatePacket[]{new DelegatePacket(query.build())});
		request.setListener(mLoginListener = new ResponseListener2() {
			@Override
			public void handleResponse(Request2 request, Response2 response) {
				DelegatePacket packet = ((ResponsePacket2) response).getDelegatePacket();
				if (packet == null) {
					listener.netOrTimeOutFailed();
					return;
				}
				QueryResult2 result = QueryResult2.parse(packet.getBody());
				if (result == null) {
					listener.netOrTimeOutFailed();
					return;
				}
				// A server rejection is kept through TradeHelper.setLastResult before loginFailed
				// is called; the network failure paths keep nothing.
				if (!result.isSuccess()) {
					TradeHelper.setLastResult(result);
					listener.loginFailed();
					return;
				}
				// State is updated before the listener runs, so the listener already sees the new
				// current account.
				onLoggedIn(form, result);
				if (relogin) {
					listener.reConnectedDSuccess();
				} else {
					listener.loginSuccess();
				}
			}

			@Override
			public void handleTimeout(Request2 request) {
				listener.netOrTimeOutFailed();
			}

			@Override
			public void netException(Request2 request, Exception exception) {
				listener.netOrTimeOutFailed();
			}
		});
		NetworkManager.getInstance().sendRequest(request);
	}

	private void onLoggedIn(TradeFormData form, QueryResult2 result) {
		DelegateDataBase.ENTRUST_NAME = form.getPrice();
		// TradeHelper is told of the login before getBrokerId and getDictVersion are read further
		// down.
		TradeHelper.onLoginResult(result, form.getStockCode(), form.getTradeType());
		form.setConfirmed(true);
		TradeAccountInfo.currentAccount = form.getStockCode();
		// 登录账号的类别（资金帐户、客户号…）：交割单查询按它定是否选币种
		com.android.dazhihui.ui.delegate.screen.xc.trade.TradeSession.accountKey = nonNull(form.getOrderNo());
		com.android.dazhihui.ui.delegate.screen.margin.MarginQuery.sJiaoGenDanSelectCurrrency =
				com.android.dazhihui.ui.delegate.screen.xc.trade.TradeSession.accountKey;
		TradeAccountInfo.accountName = form.getPrice();
		TradeAccountInfo.brokerCode = TradeHelper.getBrokerId();
		String client = result.getString(0, "1016");
		TradeAccountInfo.clientId = client == null ? "" : client;
		// Walks backwards so that a removal does not shift entries still to be checked. Entries
		// with the same broker, account and trade type are dropped and the new form is appended,
		// so the list holds one entry per such combination, with the newest last.
		for (int i = mLoginAccounts.size() - 1; i >= 0; i--) {
			if (same(mLoginAccounts.get(i), form)) {
				mLoginAccounts.remove(i);
			}
		}
		mLoginAccounts.add(form);
		mCurrent = form;
		saveAccount(form);
		addDefaultMenu(form.getPrice());
		// A fetch happens when the reply's version differs from DICT_UP_FLAG, or matches it but no
		// header is cached for 11135; a null version never triggers a fetch.
		String version = TradeHelper.getDictVersion();
		// 版本有变，或这一交易模式的字典还没有（老版登录也记字典版本）时取字典
		if (version != null && (!version.equals(DelegateDataBase.DICT_UP_FLAG)
				|| TradeHelper.getHeadersAndFields("11135") == null)) {
			sendDictionary(version);
		}
	}

	/**
	 * 字典版本（1329）有变时以功能 12064 取各查询的表头：应答每条记录的 1326 为
	 * "功能号,个数,字段号=名称:…,…"，存入字典表后记下新版本。
	 */
	private void sendDictionary(final String version) {
		// 1325 starts with the number of function codes, followed by the codes themselves; the 20
		// codes listed here match that count.
		QueryResult2 query = TradeHelper.createRequest("12064").put("1325",
				"20,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075,12025,11153,11155");
		// 券商开通的业务另有各自查询的表头
		if (TradeHelper.isHkConnectSupported()) {
			TradeFieldBuilder.addGroupOne(query);
		}
		if (TradeHelper.isThreeBoardSupported()) {
			TradeFieldBuilder.addGroupNine(query);
		}
		if (TradeHelper.accountType == TradeHelper.TYPE_GOLD) {
			com.android.dazhihui.ui.delegate.screen.gold.manage.GoldUtils.addQueryFields(query);
		}
		if (TradeHelper.accountType == TradeHelper.TYPE_MARGIN) {
			// Works on 1325 as the calls above left it: the count is split off and raised by 8 for
			// the 8 margin codes appended, so "20,11105,…" becomes "28,11105,…,12371".
			String[] tables = query.getString("1325").split(",", 2);
			query.put("1325", (Integer.parseInt(tables[0]) + 8) + "," + tables[1] + ",12139,12141,12143,12145,12147,12131,12369,12371");
		}
		RequestPacket request = new RequestPacket(new DelegatePacket[]{new DelegatePacket(query.build())});
		request.setListener(mDictListener = new ResponseListener2() {
			@Override
			public void handleResponse(Request2 request, Response2 response) {
				DelegatePacket packet = ((ResponsePacket2) response).getDelegatePacket();
				QueryResult2 result = packet == null ? null : QueryResult2.parse(packet.getBody());
				// A failed or ignored reply leaves DICT_UP_FLAG unchanged, so the next login still
				// sees a version difference and fetches again.
				if (result == null || !result.isSuccess()) {
					return;
				}
				DelegateDataBase db = DelegateDataBase.getInstance();
				// Old rows for this broker flag and header key are deleted before inserting, so
				// headers from an earlier version are not left beside the new ones.
				db.deleteDictInfoByQsAndMode(TradeHelper.tradeFlag, TradeHelper.dynamicHeaderKey);
				for (int i = 0; i < result.getRowCount(); i++) {
					String entry = result.getString(i, "1326");
					if (entry == null) {
						continue;
					}
					String[] items = entry.split(",");
					StringBuilder fields = new StringBuilder();
					StringBuilder names = new StringBuilder();
					// Items from index 2 on are field=name pairs. The loop stops at the first item
					// without '=' after its first character, and the count in items[1] is not
					// used. Example: "11105,2,a=Code:x,b=Name" stores fields "a,b" and names
					// "Code,Name" under 11105.
					for (int j = 2; j < items.length && items[j].indexOf('=') > 0; j++) {
						int eq = items[j].indexOf('=');
						int colon = items[j].indexOf(':', eq);
						fields.append(j > 2 ? "," : "").append(items[j].substring(0, eq));
						// The name ends at the first colon after '=', or at the end of the item if
						// there is no colon.
						names.append(j > 2 ? "," : "").append(items[j].substring(eq + 1, colon < 0 ? items[j].length() : colon));
					}
					db.insert(DelegateDataBase.TABLE_DICT, new String[]{TradeHelper.tradeFlag,
							TradeHelper.dynamicHeaderKey, version, items[0], fields.toString(), names.toString()});
				}
				// The new version is recorded only after every row has been inserted, and is then
				// saved.
				DelegateDataBase.DICT_UP_FLAG = version;
				db.save(29);
			}

			@Override
			public void handleTimeout(Request2 request) {
			}

			@Override
			public void netException(Request2 request, Exception exception) {
			}
		});
		NetworkManager.getInstance().sendRequest(request);
	}

	/** 券商还没有交易菜单时，记下缺省的菜单项（R.array.trade_func_list，贵金属券商为 trade_func_list_gold，每项前加上券商名） */
	private static void addDefaultMenu(String broker) {
		List<String[]> rows = new ArrayList<String[]>();
		if (DelegateDataBase.ENTRUST_FUNC_LIST != null) {
			for (String[] row : DelegateDataBase.ENTRUST_FUNC_LIST) {
				// If the broker already has any row, its menu is kept unchanged and nothing is
				// saved.
				if (row != null && row.length > 0 && broker.equals(row[0])) {
					return;
				}
				rows.add(row);
			}
		}
		for (String item : DzhApplication.getAppInstance().getResources().getStringArray(TradeHelper.isGoldBroker(broker)
				? R.array.trade_func_list_gold : R.array.trade_func_list)) {
			// Limit -1 keeps trailing empty cells, so "a,b," gives {"a","b",""} and the row
			// becomes {broker,"a","b",""}.
			String[] cells = item.split(",", -1);
			String[] row = new String[cells.length + 1];
			row[0] = broker;
			System.arraycopy(cells, 0, row, 1, cells.length);
			rows.add(row);
		}
		// The existing rows come first and the new broker's default rows follow them.
		DelegateDataBase.ENTRUST_FUNC_LIST = rows.toArray(new String[rows.size()][]);
		DelegateDataBase.getInstance().save(52);
	}

	private static boolean same(TradeFormData a, TradeFormData b) {
		// Two forms count as the same when broker name, account and trade type match; branch,
		// password and verification data are not compared.
		return a.getPrice().equals(b.getPrice()) && a.getStockCode().equals(b.getStockCode())
				&& a.getTradeType() == b.getTradeType();
	}

	// ---------------------------------------------------------------- 账户

	public TradeFormData getCurrentAccount() {
		// All six getters return this one field, which is null before a login and after logout or
		// after checkAccount finds no login.
		return mCurrent;
	}

	public TradeFormData getTradeFormData() {
		return mCurrent;
	}

	public TradeFormData getCurrentTradeData() {
		return mCurrent;
	}

	public TradeFormData getTradeForm() {
		return mCurrent;
	}

	public TradeFormData getCurrentFormData() {
		return mCurrent;
	}

	public TradeFormData getCurrentForm() {
		return mCurrent;
	}

	public ArrayList<TradeFormData> getAccountList() {
		// The list is returned by reference, so callers see later logins and removals.
		return mLoginAccounts;
	}

	public ArrayList<TradeFormData> getTradeForms() {
		return mLoginAccounts;
	}

	public ArrayList<TradeFormData> getLoginAccounts() {
		return mLoginAccounts;
	}

	/** 当前账户须与交易登录一致，不一致（已退出）时清掉 */
	public void checkAccount() {
		// Only the current pointer is cleared; mLoginAccounts keeps its entries.
		if (!TradeHelper.isLoggedIn()) {
			mCurrent = null;
		}
	}

	/**
	 * 把账户记入已保存的账户表：{券商名, 营业部, 资金账号, 账号类别, 附加1, 附加2, 交易类型}。
	 */
	public void saveAccount(TradeFormData form) {
		if (form == null) {
			return;
		}
		// Null branch, category and the two extra fields become empty strings; the last column is
		// "1" in margin mode and "0" otherwise.
		String[] row = {form.getPrice(), nonNull(form.getValidity()), form.getStockCode(), nonNull(form.getOrderNo()),
				nonNull(form.getExchange()), nonNull(form.getMarket()), form.isMarginMode() ? "1" : "0"};
		List<String[]> rows = new ArrayList<String[]>();
		if (DelegateDataBase.ENTRUST_ACCOUNTS != null) {
			for (String[] r : DelegateDataBase.ENTRUST_ACCOUNTS) {
				// A saved row matches on broker (column 0), account (column 2) and mode (column 6,
				// taken as "0" for rows shorter than 7); rows with two or fewer columns never
				// match and are kept.
				boolean same = r.length > 2 && r[0].equals(row[0]) && r[2].equals(row[2])
						&& (r.length < 7 ? "0" : r[6]).equals(row[6]);
				if (!same) {
					rows.add(r);
				}
			}
		}
		// The account just saved goes first, so the newest login heads the table.
		rows.add(0, row);
		DelegateDataBase.ENTRUST_ACCOUNTS = rows.toArray(new String[rows.size()][]);
		DelegateDataBase.getInstance().save(39);
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	/** 退出当前账户 */
	public void logout() {
		if (mCurrent != null) {
			// Removal is by equals, so the current form leaves the list while other logged-in
			// accounts stay.
			mLoginAccounts.remove(mCurrent);
		}
		mCurrent = null;
		TradeAccountInfo.currentAccount = "";
		TradeAccountInfo.accountName = "";
		TradeAccountInfo.clientId = "";
		TradeAccountInfo.brokerCode = "";
	}

	/** 退出全部账户 */
	public void clearAccounts() {
		logout();
		mLoginAccounts.clear();
	}

	/** 清除登录表单里的输入 */
	public void reset() {
		clearAccounts();
		// Only these five login inputs are cleared; the trade and selected broker, account and
		// type fields keep their values.
		mMobileId = "";
		mPassword = "";
		mAccountMode = "";
		mAccountCode = "";
		mAccountName = "";
	}

	// ---------------------------------------------------------------- 登录表单的输入

	public String getMobileId() {
		return mMobileId;
	}

	public void setMobileId(String mobileId) {
		mMobileId = mobileId;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public String getAccountMode() {
		return mAccountMode;
	}

	public void setAccountMode(String accountMode) {
		mAccountMode = accountMode;
	}

	public String getAccountCode() {
		return mAccountCode;
	}

	public void setAccountCode(String accountCode) {
		mAccountCode = accountCode;
	}

	public void setAccountName(String accountName) {
		mAccountName = accountName;
	}

	public void setTradeAccount(String account) {
		mTradeAccount = account;
	}

	public void setTradeBroker(String broker) {
		mTradeBroker = broker;
	}

	public void setTradeType(String type) {
		mTradeType = type;
	}

	public void setSelectedBroker(String broker) {
		mSelectedBroker = broker;
	}

	public void setSelectedAccount(String account) {
		mSelectedAccount = account;
	}

	public void setSelectedAccountType(String type) {
		mSelectedAccountType = type;
	}
}
