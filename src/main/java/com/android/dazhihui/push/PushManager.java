/*
 * Tracks the app's activities, keeps the market push subscriptions alive and passes push events on
 * to listeners. After init registers it for lifecycle callbacks, it records every created
 * BaseActivity, the last resumed one, and a started-activity count used for foreground checks. It
 * holds up to three persistent ProtocolPacket subscriptions; a new one replaces the old after the
 * old is unregistered, and all are resent through NetworkManager unless paused. Warning, template
 * and read-state events reach PushListener instances, the first two posted to the main thread.
 * Unread lists and counts stay here until clearUnread resets them.
 */
package com.android.dazhihui.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.model.stock.WarnVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.LinkageJumpUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 推送管理：跟踪程序的活动界面，保持行情推送注册（2978、2915及其他推送请求），
 * 把预警推送转给监听，处理厂商通道的推送消息与点击。
 */
public class PushManager implements Application.ActivityLifecycleCallbacks {

	/** 预警推送监听 */
	public interface PushListener {
		/** 收到预警推送 */
		default void onWarn(WarnVo vo) {
		}

		/** 收到一条推送消息 */
		default void pushMessage(byte type) {
		}

		/** 推送消息的已读状态变了 */
		default void updateMessageStatus(byte type) {
		}
	}

	/** 全部推送消息记录 */
	public static class PushAllMessage {
		public long messageId;
		public int messageType;
		public int messageSonType;
		public String res;
		public String ct;
		public long pushTime;
		public String des;
		public String exp;
	}

	/** 公共消息推送记录 */
	public static class PushPublicMessage {
		public long messageId;
		public String name;
		public String code;
		public byte type;
		public String param;
		public String message;
		public long pushTime;
	}

	/** 指标预警推送记录 */
	public static class ExtPushMessage {
		public long messageId;
		public String name;
		public String code;
		public byte type;
		public String param;
		public String message;
		public long pushTime;
	}

	/** 股价预警推送记录 */
	public static class PushWarnMessage {
		public long messageId;
		public String name;
		public String code;
		public String message;
		public long time;
	}

	/** 带跳转链接的推送记录 */
	public static class LinkPushMessage {
		public long messageId;
		public String redirect;
		public int type;
		public String url;
		public String code;
		public String message;
		public int messageType;
		public long time;

		/** 推送通道送来的一条消息：{type, id, msg, url, code, redirect, time} */
		public static LinkPushMessage from(JSONObject item) {
			LinkPushMessage message = new LinkPushMessage();
			message.messageType = item.optInt("type");
			message.messageId = item.optLong("id");
			message.message = item.optString("msg");
			message.url = item.optString("url");
			message.code = item.optString("code");
			message.redirect = item.optString("redirect");
			message.time = item.optLong("time", System.currentTimeMillis());
			return message;
		}
	}

	/**
	 * Lazily created singleton; getInstance is synchronized so concurrent first calls share one
	 * object.
	 */
	private static PushManager instance;

	/**
	 * Bound to the main looper, so everything posted through it runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Created BaseActivity instances in creation order; the last entry counts as the top activity.
	 * The copy-on-write list lets readers iterate while lifecycle callbacks change it without a
	 * ConcurrentModificationException.
	 */
	private final List<BaseActivity> activities = new CopyOnWriteArrayList<BaseActivity>();

	private final List<PushListener> listeners = new CopyOnWriteArrayList<PushListener>();

	private final Set<String> warningCodes = new CopyOnWriteArraySet<String>();

	private BaseActivity currentActivity;

	/**
	 * Incremented on start and decremented on stop; a value above zero means at least one activity
	 * is started.
	 */
	private int startedCount;

	/**
	 * While true, register stores and flags packets without sending them, and checkPushState sends
	 * nothing.
	 */
	private boolean paused;

	/**
	 * Held subscription packets; each register method unregisters the previous packet of its kind
	 * before storing the new one, so at most one of each kind stays registered.
	 */
	private ProtocolPacket push2978;

	private ProtocolPacket push2915;

	private ProtocolPacket pushRequest;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/** 程序启动时注册活动界面的生命周期回调 */
	public void init(Application application) {
		// Must run at startup. Until it does, no activity is tracked and getCurrentActivity stays
		// null; calling it twice would register the callbacks twice and double every count.
		application.registerActivityLifecycleCallbacks(this);
	}

	// ---------------- 界面跟踪 ----------------

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// The contains check keeps an instance from being listed twice if it is reported again;
		// activities that are not BaseActivity are ignored.
		if (activity instanceof BaseActivity && !activities.contains(activity)) {
			activities.add((BaseActivity) activity);
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {
		startedCount++;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (activity instanceof BaseActivity) {
			// Only BaseActivity screens become current; resuming another kind of activity leaves
			// the previous value.
			currentActivity = (BaseActivity) activity;
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
		startedCount--;
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		activities.remove(activity);
		if (currentActivity == activity) {
			// When the current activity is destroyed, the most recently created survivor takes its
			// place, or null when none is left.
			currentActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
		}
	}

	/** 当前显示的界面 */
	public BaseActivity getCurrentActivity() {
		return currentActivity;
	}

	public BaseActivity getCurrentScreen() {
		return currentActivity;
	}

	public BaseActivity getActivity() {
		return currentActivity;
	}

	/** 最上层（最后创建且未销毁）的界面 */
	public BaseActivity getTopActivity() {
		// Falls back to the resumed activity when the list is empty, e.g. for an activity created
		// before init was called.
		return activities.isEmpty() ? currentActivity : activities.get(activities.size() - 1);
	}

	public List<BaseActivity> getActivities() {
		return new ArrayList<BaseActivity>(activities);
	}

	public Context getContext() {
		BaseActivity activity = getTopActivity();
		// With no tracked activity, the application instance is used instead.
		return activity != null ? activity : DzhApplication.getAppInstance();
	}

	public Context getSession() {
		return getContext();
	}

	public Activity getChatLimitInfo() {
		return getTopActivity();
	}

	/** 弹窗所依附的界面：当前最上层的活动界面 */
	public Activity getFragmentManager() {
		return getTopActivity();
	}

	public boolean isAppForeground() {
		return startedCount > 0;
	}

	// ---------------- 推送注册 ----------------

	private void register(ProtocolPacket packet) {
		// A null packet is ignored, so registering null just leaves the slot empty after the old
		// packet was unregistered.
		if (packet == null) {
			return;
		}
		// The flags are set even while paused; only the send is skipped, and the held packet goes
		// out on the next checkPushState.
		packet.setPersistent(true);
		packet.setKeepMessages(true);
		if (!paused) {
			NetworkManager.getInstance().sendRequest(packet);
		}
	}

	private void unregister(ProtocolPacket packet) {
		if (packet != null) {
			// Clears both flags that register set, marks the packet finished and removes it from
			// NetworkManager; a null packet does nothing.
			packet.setPersistent(false);
			packet.setFinished(true);
			NetworkManager.getInstance().removeRequest(packet);
		}
	}

	public void registerPush2978(ProtocolPacket packet) {
		// The old packet is unregistered first, so a replacement never leaves two packets of this
		// kind registered.
		unregister(push2978);
		push2978 = packet;
		register(packet);
	}

	public void unregisterPush2978() {
		unregister(push2978);
		push2978 = null;
	}

	public void register2978(ProtocolPacket packet) {
		registerPush2978(packet);
	}

	public void unregister2978() {
		unregisterPush2978();
	}

	public void registerPush2915(ProtocolPacket packet) {
		unregister(push2915);
		push2915 = packet;
		register(packet);
	}

	public void unregisterPush2915() {
		unregister(push2915);
		push2915 = null;
	}

	public void register2915(ProtocolPacket packet) {
		registerPush2915(packet);
	}

	public void unregister2915() {
		unregisterPush2915();
	}

	public void registerPushRequest(ProtocolPacket packet) {
		unregister(pushRequest);
		pushRequest = packet;
		register(packet);
	}

	public void unregisterPushRequest() {
		unregister(pushRequest);
		pushRequest = null;
	}

	/** 当前保持的推送请求（没有时为null） */
	public ProtocolPacket getConnection() {
		// The order of preference is pushRequest, then push2978, then push2915.
		if (pushRequest != null) {
			return pushRequest;
		}
		return push2978 != null ? push2978 : push2915;
	}

	/** 暂停时不再重发推送注册，恢复时重新发出 */
	public void setPaused(boolean paused) {
		// Only a change from paused to running triggers a resend; pausing, or setting the same
		// value again, sends nothing.
		boolean resume = this.paused && !paused;
		this.paused = paused;
		if (resume) {
			checkPushState();
		}
	}

	/** 重新发出保持中的推送注册 */
	public void checkPushState() {
		if (paused) {
			return;
		}
		ProtocolPacket[] packets = {push2978, push2915, pushRequest};
		for (ProtocolPacket packet : packets) {
			if (packet != null) {
				// resetCount runs before each resend, and packets go out in the order push2978,
				// push2915, pushRequest.
				packet.resetCount();
				NetworkManager.getInstance().sendRequest(packet);
			}
		}
	}

	// ---------------- 预警 ----------------

	public void addListener(PushListener listener) {
		// Null and already-added listeners are ignored, so a listener added twice is still called
		// only once.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(PushListener listener) {
		listeners.remove(listener);
	}

	/** 把预警推送交给所有监听（主线程） */
	public void dispatchWarn(final WarnVo vo) {
		// Posting to the main looper delivers onWarn on the UI thread, whatever thread received
		// the warning.
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (PushListener listener : listeners) {
					listener.onWarn(vo);
				}
			}
		});
	}

	public void addWarningCode(String code) {
		// Null or empty codes are not stored.
		if (!TextUtils.isEmpty(code)) {
			warningCodes.add(code);
		}
	}

	public void removeWarningCodes(String[] codes) {
		if (codes != null) {
			for (String code : codes) {
				removeWarningCodes(code);
			}
		}
	}

	/** 去掉已取消预警的股票代码 */
	public void removeWarningCodes(String code) {
		if (code == null) {
			return;
		}
		// Accepts comma-separated codes with spaces around them, e.g. "600000, 000001" removes
		// both "600000" and "000001".
		for (String c : code.split(",")) {
			warningCodes.remove(c.trim());
		}
	}

	public boolean hasWarningCode(String code) {
		return warningCodes.contains(code);
	}

	/** 加自选股时的推送选项：1 自选股推送开，0 关 */
	public int getSelfStockOption() {
		return AppSettings2.getInstance().isSelfStockPushOn() ? 1 : 0;
	}

	// ---------------- 未读消息 ----------------

	private final List<PushPublicMessage> publicList = new CopyOnWriteArrayList<PushPublicMessage>();

	private final List<PushWarnMessage> warnList = new CopyOnWriteArrayList<PushWarnMessage>();

	private int unreadPublicCount;
	private int unreadWarnCount;
	private int unreadZhibiaoCount;
	private int unreadTemplateCount;

	/** 收到公共消息：加入未读列表 */
	public void addPublicMessage(PushPublicMessage message) {
		publicList.add(message);
		unreadPublicCount++;
	}

	/** 收到股价预警：加入未读列表 */
	public void addWarnMessage(PushWarnMessage message) {
		warnList.add(message);
		unreadWarnCount++;
	}

	public void addZhibiaoMessage(ExtPushMessage message) {
		// Only the count rises; the message itself is not kept in any list.
		unreadZhibiaoCount++;
	}

	/** 收到模板消息：存入消息中心（已收过的只更新时间），新消息计入未读并告知监听（主线程） */
	public void addTemplateMessage(final LinkPushMessage message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Runs on the main thread and compares the new message only with stored messages
				// of the same messageType.
				MarketDataBase db = MarketDataBase.getInstance();
				for (LinkPushMessage stored : db.getPushTemplateMessages(message.messageType)) {
					// A message whose id is already stored only gets its time updated and is
					// neither counted as unread nor announced, so a repeated push with id 42 stays
					// a single entry.
					if (stored.messageId == message.messageId) {
						db.updatePushTemplateTime(message);
						db.closeResources();
						return;
					}
				}
				db.insertPushTemplate(message);
				db.closeResources();
				// messageType is narrowed to a byte for listeners, so values above 127 wrap, e.g.
				// 200 arrives as -56.
				unreadTemplateCount++;
				for (PushListener listener : listeners) {
					listener.pushMessage((byte) message.messageType);
				}
			}
		});
	}

	public List<PushPublicMessage> getPublicList() { return publicList; }
	public List<PushWarnMessage> getWarnList() { return warnList; }
	public int getUnreadPublicCount() { return unreadPublicCount; }
	public int getUnreadWarnCount() { return unreadWarnCount; }
	public int getUnreadZhibiaoCount() { return unreadZhibiaoCount; }
	public int getUnreadTemplateCount() { return unreadTemplateCount; }

	/** 消息都已查看（打开消息中心时），告知监听 */
	public void clearUnread(byte type) {
		// Resets every list and counter whatever the type; type is only passed on to
		// updateMessageStatus.
		publicList.clear();
		warnList.clear();
		unreadPublicCount = 0;
		unreadWarnCount = 0;
		unreadZhibiaoCount = 0;
		unreadTemplateCount = 0;
		for (PushListener listener : listeners) {
			listener.updateMessageStatus(type);
		}
	}

	// ---------------- 厂商通道消息 ----------------

	/**
	 * 处理厂商通道带来的推送消息（JSON）：有url或linkurl时按链接跳转
	 */
	public void handlePushMessage(String message) {
		if (TextUtils.isEmpty(message)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(message);
			// "url" wins whenever that key is present, and "linkurl" is read only when "url" is
			// missing; an empty result means no page is opened.
			String url = json.optString("url", json.optString("linkurl", ""));
			if (!TextUtils.isEmpty(url)) {
				// Opens the page on the top activity, or on the application context when none is
				// tracked.
				LinkageJumpUtil.gotoPageAdv(url, getContext(), "", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 消息被点击：记为已读 */
	public void handleMessageClick(int type, long id) {
		MarketDataBase db = MarketDataBase.getInstance();
		// The read flag is stored under a key built from type and id, e.g. type 3 and id 42 give
		// "push_read_3_42".
		db.putString("push_read_" + type + "_" + id, "1");
		db.close();
	}
}
