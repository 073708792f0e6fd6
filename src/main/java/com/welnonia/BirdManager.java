/*
 * Holds the Bird module's process-wide state: global settings from loadGlobal, the current user's
 * Bird profile from loadUserInfo, an unread count, a ready flag and per-account "already shown"
 * flags. loadGlobal stores the settings, may overwrite the assistant account and nickname on
 * ChatActivity, and chains into loadUserInfo for logged-in VIP or teacher users. Shown flags are
 * cached in memory per account and backed by MarketDataBase under type 1000, with keys prefixed by
 * the user name. The static helpers send a logged-out user to login first and then open the
 * recharge page in BrowserActivity.
 */
package com.welnonia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.UrlConstants;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.widget.BBSRealNameDialog;
import com.android.dazhihui.util.Functions;
import com.welnonia.activity.ChatActivity;
import com.welnonia.bean.BirdGlobal;
import com.welnonia.bean.BirdUserInfo;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Bird 模块的全局配置、用户信息与提醒标记管理
 */
public class BirdManager {

	Context context;
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
	 * to other threads.
	 */
	private static volatile BirdManager instance;
	private boolean enabled;
	BirdUserInfo userInfo;
	private String lastUserName;
	private BirdGlobal global;
	private int unreadCount;

	private List<String> names = new ArrayList<>();

	/**
	 * Maps an account name to that account's key-to-shown cache; flagCache points at the map for
	 * whichever account hasShown or markShown last looked up.
	 */
	private Map<String, Map<String,Boolean>> userFlagCache = new HashMap<>();
	private Map<String,Boolean> flagCache = new HashMap<>();

	private boolean ready = false;

	private List<UserInfoListener> listeners = new ArrayList<>();

	/**
	 * Set while a user-info query is in flight so loadUserInfo does not start a second one; the
	 * callback clears it.
	 */
	private boolean loading = false;

	private NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);

	private BirdManager(Context context){
		this.context = context;
	}

	public static BirdManager getInstance() {
		if (instance == null) {
			synchronized (BirdManager.class) {
				if (instance == null) {
					// The application context is stored, so the singleton does not hold on to any
					// Activity.
					instance = new BirdManager(DzhApplication.getAppInstance().getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * Returns true when no phone number is bound, after showing the real-name dialog, so callers
	 * go on only when it returns false.
	 */
	public boolean checkPhoneBound(Context activity) {
		if(TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())){
			BBSRealNameDialog dialog = new BBSRealNameDialog(activity);
			dialog.show();
			return true;
		}
		return false;
	}

	public void loadGlobal() {
		BirdApi.getInstance().queryGlobal(new BirdApi.ResultCallback<BirdGlobal>() {
			@Override
			public void onResult(BirdGlobal res, String msg) {
				// A null result also clears any earlier settings, after which getDiscount falls
				// back to 1 and getDiscountText returns null.
				global = res;
				if(global != null){
					//从服务器取Bird的assistantAccount和nick
					if(!TextUtils.isEmpty(global.assistantAccount)){
						ChatActivity.BIRD_ASSISTANT_ID = global.assistantAccount;
					}
					if(!TextUtils.isEmpty(global.assistantNick)){
						ChatActivity.BIRD_ASSISTANT_NAME = global.assistantNick;
					}
				}
				// enabled is set only when isClose is exactly 0 and is never set back to false
				// here, while user info loads for any isClose other than 1; a value of 2, for
				// example, loads user info without enabling.
				if (res != null && res.isClose == 0) {
					enabled = true;
				}
				UserManager userManager = UserManager.getInstance();
				if (res != null && res.isClose != 1 && userManager.isLogin() && (userManager.isBirdVip() || userManager.isTeacher())) {
					loadUserInfo();
				}
			}
		});
	}

	public void reset() {
		lastUserName = null;
		// Clearing both fields makes the next loadUserInfo call query again.
		userInfo = null;
	}

	public interface UserInfoListener {
		void onUserInfoLoaded();
	}

	public void loadUserInfo() {
		UserManager um = UserManager.getInstance();
		// Reloads when nothing is loaded yet or the logged-in name changed. lastUserName is
		// updated after the loading check, so a change during a pending request is reloaded
		// once that request returns.
		if (userInfo == null || (!TextUtils.isEmpty(um.getUserName()) && !um.getUserName().equals(lastUserName))) {
			if (loading) {
				return;
			}
			lastUserName = um.getUserName();
			// Captures the name actually sent, so the callback can compare it with the name
			// current when the reply arrives.
			final String requestedName = lastUserName;
			loading = true;
			BirdApi.getInstance().queryUserInfo(um.getUserName(), new BirdApi.UserInfoCallback() {
				@Override
				public void onResult(BirdUserInfo info, String msg) {
					loading = false;
					// A null reply leaves userInfo null, so the next loadUserInfo call retries
					// even if the name is unchanged.
					userInfo = info;
					for (UserInfoListener listener : listeners) {
						if (listener != null) {
							listener.onUserInfoLoaded();
						}
					}
					String name = UserManager.getInstance().getUserName();
					if (!TextUtils.isEmpty(name) && !name.equals(requestedName)) {
						loadUserInfo();
					}

				}
			});
		}
	}

	public BirdUserInfo getUserInfo() {
		return userInfo;
	}

	public BirdGlobal getGlobal() {
		return global;
	}

	public boolean isVip() {
		return UserManager.getInstance().isBirdVip();
	}

	public String getDiscountText() {
		if (global != null) {
			numberFormat.setMaximumFractionDigits(2);
			// With two fraction digits, 0.857 rounds to "0.86" and yields "86".
			String s = numberFormat.format(global.discount);
			int index = s.indexOf('.');
			// Returns only the digits after the decimal separator, e.g. discount 0.85 formats as
			// "0.85" and yields "85". A whole number such as 1 has no separator and returns null.
			// Formatting uses a fixed locale, so the separator is always '.'.
			if (index > -1 && index+1 < s.length()) {
				return s.substring(index+1);
			}
		}
		return null;
	}

	public double getDiscount() {
		return global != null ? global.discount : 1;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public static void openRechargeOrLogin(final Activity activity) {
		if (!UserManager.getInstance().isLogin()) {
			// afterLoginRun holds the step to run once login is done; here it opens recharge with
			// the captured activity.
			LoginMainScreen.afterLoginRun = new Runnable() {
				@Override
				public void run() {
					openRecharge(activity);
				}
			};
			Intent intent = new Intent(activity, LoginMainScreen.class);
			intent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
			activity.startActivity(intent);
			return;
		}
		openRecharge(activity);
	}

	public static void openRecharge(Context context) {
		Functions.statisticsUserAction("", 20409);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("nexturl", UrlConstants.BIRD_RECHARGE_URL);
		bundle.putBoolean("bird_recharge", true);
		intent.putExtras(bundle);
		intent.setClass(context, BrowserActivity.class);
		context.startActivity(intent);
	}

	public boolean hasShown(@NonNull String key) {
		String accountName = UserManager.getInstance().getUserName();
		// Re-points flagCache at the current account's map and creates one on first use, so flags
		// of one account are not read for another.
		flagCache = userFlagCache.get(accountName);
		if(flagCache == null){
			flagCache = new HashMap<>();
			userFlagCache.put(accountName,flagCache);
		}
		// Keys are prefixed with the user name; for example, "abc" for user u1 becomes "u1--abc",
		// the form stored in the database.
		key = buildKey(key);
		Boolean flag = flagCache.get(key);
		if(flag != null){
			return flag;
		} else {
			MarketDataBase marketDataBase = MarketDataBase.getInstance();
			boolean shown = marketDataBase.isMarkedRead(1000,key);
			marketDataBase.closeResources();
			// A database miss is cached as false too, so later calls for the same key skip the
			// database until markShown sets it.
			flagCache.put(key, shown);
			return shown;
		}
	}

	private String buildKey(@NonNull String key){
		return UserManager.getInstance().getUserName()+"--"+key;
	}

	public void markShown(@NonNull String key) {

		flagCache = userFlagCache.get(UserManager.getInstance().getUserName());
		if(flagCache == null){
			flagCache = new HashMap<>();
			userFlagCache.put(lastUserName,flagCache);
		}
		key = buildKey(key);
		Boolean aBoolean = flagCache.get(key);
		// Writes to the database only when the flag is not already true in memory, stamping the
		// current time in seconds since the epoch; the cache is then set to true either way.
		if(aBoolean == null || !aBoolean){
			MarketDataBase.getInstance().markRead(1000,key,(int)(new Date().getTime() / 1000));
		}
		flagCache.put(key, true);
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

}
