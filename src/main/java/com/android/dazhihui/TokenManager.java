/*
 * Supplies the user token from UserManager, substituting "0" when the user is logged out or the
 * token is empty, and tells listeners about changes on the main thread. requestToken answers at
 * once when the user is logged out or the token is valid. Otherwise it asks the server, then
 * records the token, calls the given listener and posts the token to every registered listener.
 * lastToken changes only through updateToken.
 */
package com.android.dazhihui;

import com.android.dazhihui.network.packet.ChainHandler;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 用户令牌：取自UserManager；未登录时为NOT_LOGGED_IN_TOKEN。令牌变化时通知监听。
 */
public class TokenManager {

	/** 未登录时使用的令牌 */
	public static final String NOT_LOGGED_IN_TOKEN = "0";

	/** 令牌变化回调 */
	public interface TokenListener {
		void tokenChanged(String token);
	}

	private static TokenManager instance;

	/**
	 * The copy-on-write list lets a posted notification iterate while listeners are added or
	 * removed on other threads.
	 */
	private final List<TokenListener> listeners = new CopyOnWriteArrayList<TokenListener>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	private String lastToken = NOT_LOGGED_IN_TOKEN;

	public static synchronized TokenManager getInstance() {
		if (instance == null) {
			instance = new TokenManager();
		}
		return instance;
	}

	/** 当前令牌，未登录或没有令牌时为NOT_LOGGED_IN_TOKEN */
	public String getToken() {
		UserManager um = UserManager.getInstance();
		String token = um.getToken();
		if (!um.isLogin() || TextUtils.isEmpty(token)) {
			return NOT_LOGGED_IN_TOKEN;
		}
		return token;
	}

	public String getDzhToken() {
		return getToken();
	}

	/** 会话令牌：有效的令牌，否则为空串 */
	public String getSessionToken() {
		String token = getToken();
		// The placeholder becomes an empty string, so a logged-out user gets "".
		return NOT_LOGGED_IN_TOKEN.equals(token) ? "" : token;
	}

	public void addTokenListener(TokenListener listener) {
		// Null and already-registered listeners are ignored.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeTokenListener(TokenListener listener) {
		listeners.remove(listener);
	}

	/** 记下当前令牌 */
	public synchronized void updateToken() {
		lastToken = getToken();
	}

	/** 在主线程把当前令牌告诉所有监听 */
	public void notifyTokenChanged() {
		// The token is read now, not when the posted runnable runs.
		final String token = getToken();
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (TokenListener listener : listeners) {
					listener.tokenChanged(token);
				}
			}
		});
	}

	/**
	 * 取令牌：令牌有效时直接回调；已登录但令牌失效时先向服务器申请新令牌再回调；未登录时以
	 * NOT_LOGGED_IN_TOKEN回调
	 */
	public void requestToken(final TokenListener listener) {
		final UserManager um = UserManager.getInstance();
		if (!um.isLogin() || um.checkTokenValidate()) {
			// On this path the listener runs synchronously on the caller's thread, not through the
			// main-thread handler.
			listener.tokenChanged(getToken());
			return;
		}
		um.requestTokenPacket(new ChainHandler(um) {
			@Override
			public void invokeNextHandle(Object data) {
				// The token is recorded first, then the requester is answered, then the other
				// listeners are notified.
				updateToken();
				listener.tokenChanged(getToken());
				notifyTokenChanged();
			}
		});
	}

	public String getLastToken() {
		return lastToken;
	}
}
