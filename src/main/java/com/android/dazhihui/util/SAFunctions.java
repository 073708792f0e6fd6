/*
 * Wraps the SensorsDataAPI analytics SDK behind one lazily created singleton. getInstance builds
 * the object, and its Context constructor calls init to configure and start the SDK, register a
 * fixed super property and a per-event user callback, and turn on automatic collection. Each
 * statistics method packs its arguments into a JSONObject under fixed snake_case keys and passes
 * it to SensorsDataAPI.sharedInstance().track under a fixed event name, or writes a user profile
 * property directly. The reporting methods all act on the SDK's shared instance, so init must have
 * started the SDK first. JSONExceptions are printed and swallowed, so a failed event is dropped
 * without the caller knowing.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.util.Log;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsAnalyticsAutoTrackEventType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataDynamicSuperProperties;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two public constructors sit beside getInstance. Only the Context one runs init, so an instance
 * made with the no-argument constructor reports through the SDK only if the SDK was already
 * started by init.
 */
public class SAFunctions {

	/**
	 * Runs init straight away, so every instance built this way configures and starts the SDK
	 * again with the same options.
	 */
	public SAFunctions(Context context) {
		init(context);
	}

	/**
	 * Does no setup at all. Unlike the Context constructor, it never calls init.
	 */
	public SAFunctions() {

	}

	/**
	 * The lazily created singleton. Its field is package-private, so code in the same package can
	 * read or replace it; getInstance creates it only while it is null.
	 */
	static SAFunctions sInstance;

	/**
	 * Chooses which class getInstance builds on its first call: true gives a real SAFunctions,
	 * false gives SAFunctionsEmptyImplementation. Changing it after the singleton exists has no
	 * effect, because getInstance never rebuilds a non-null sInstance.
	 */
	private static boolean openSA = true;

	/**
	 * The null check and the creation both run under the class lock. Two threads calling at once
	 * therefore still create only one instance and run init only once, and later calls find
	 * sInstance set and just return it.
	 */
	public static SAFunctions getInstance() {
		synchronized (SAFunctions.class) {
			if (sInstance == null) {
				if (openSA) {
					sInstance = new SAFunctions(DzhApplication.getAppInstance());
				} else {
					sInstance = new SAFunctionsEmptyImplementation(DzhApplication.getAppInstance());
				}
			}
		}
		return sInstance;
	}

	private void init(Context context) {

		// The server URL is read from NetworkConfig.serverUrl at this moment, so it must already
		// hold its final value before the first getInstance call. Automatic tracking covers app
		// start, app end, screen views and clicks. The JavaScript bridge lets web content route
		// events through the SDK, and crashes and orientation changes are also collected. The
		// flush interval is in milliseconds, so queued events are sent about every five seconds.
		SAConfigOptions saConfigOptions = new SAConfigOptions(NetworkConfig.serverUrl).
				enableJavaScriptBridge(true).
				setAutoTrackEventType(SensorsAnalyticsAutoTrackEventType.APP_START |
						SensorsAnalyticsAutoTrackEventType.APP_VIEW_SCREEN |
						SensorsAnalyticsAutoTrackEventType.APP_CLICK |
						SensorsAnalyticsAutoTrackEventType.APP_END).
				enableLog(true).
				enableTrackAppCrash().
				enableTrackScreenOrientation(true).//开启屏幕方向切换自动采集
				setFlushInterval(5000);

		// This call must come before every sharedInstance() call below and in the statistics
		// methods, because they all act on the SDK instance it starts.
		SensorsDataAPI.startWithConfigOptions(context, saConfigOptions);

        // Extends the automatic screen-view tracking to Fragments as well as Activities.
        SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();

		// Registers platform_type with the value App as a super property, which the SDK merges
		// into every event tracked after this point. If building the JSON fails, the trace is
		// printed and events go out without this property.
		try {
			JSONObject properties = new JSONObject();
			properties.put("platform_type", "App");
			SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The SDK calls this callback when it records an event. The nickname and phone number
		// therefore come from UserManager at that moment, not at init, so a user who logs in later
		// is picked up without registering again.
		SensorsDataAPI.sharedInstance().registerDynamicSuperProperties(new SensorsDataDynamicSuperProperties() {
			@Override
			public JSONObject getDynamicSuperProperties() {
				try {
					String userName = UserManager.getInstance().getNickName();
					String phoneNumber = UserManager.getInstance().getPhoneNumber();
					JSONObject json = new JSONObject();
					// JSONObject.put with a null value removes the key, so null names and numbers
					// become empty strings and both keys appear on every event.
					json.put("user_name", userName == null ? "" : userName);
					json.put("phone_number", phoneNumber == null ? "" : phoneNumber);
					return json;
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				// Reached only when reading the user data or building the JSON threw. Null is
				// returned instead of a partly filled object.
				return null;
			}
		});
	}

	/* - - - - - - - - -  页面数据 - 起 - - - - - - - - - - */

	/**
	 * 页面信息
	 *
	 * @param id   页面id
	 * @param time 驻留时间
	 */
	public void statisticsPageView(String id, long time) {
		// The page id and the stay time go into one page_view event, with time stored as a JSON
		// long. A null id leaves out the page_id key, because put with null removes the mapping.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("page_id", id);
			jsonObject.put("stary_time", time);

			SensorsDataAPI.sharedInstance().track("page_view", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录按钮点击
	 *
	 * @param sourcePageName 来源页面名称
	 * @param loginMethod    登录方式
	 */
	public void statisticsLoginClick(String sourcePageName, String loginMethod) {
		// Both strings are sent as given, with no null guard, so a null source page or login
		// method leaves out its key.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("source_page_name", sourcePageName);
			jsonObject.put("login_method", loginMethod);

			SensorsDataAPI.sharedInstance().track("login_click", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Push消息接收
	 *
	 * @param messageId    消息id
	 * @param messageTitle 消息标题
	 */
	public void statisticsPushReceive(String messageId, String messageTitle) {
		// The message id and title become a push_receive event. statisticsPushClick sends the same
		// two keys, so receipts and clicks of one message can be matched on message_id.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("message_id", messageId);
			jsonObject.put("message_title", messageTitle);

			SensorsDataAPI.sharedInstance().track("push_receive", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Push消息点击
	 *
	 * @param messageId    消息id
	 * @param messageTitle 消息标题
	 */
	public void statisticsPushClick(String messageId, String messageTitle) {
		// Same payload as statisticsPushReceive; only the event name push_click tells the two
		// apart.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("message_id", messageId);
			jsonObject.put("message_title", messageTitle);

			SensorsDataAPI.sharedInstance().track("push_click", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通知消息接收
	 *
	 * @param messageId    消息id
	 * @param messageTitle 消息标题
	 */
	public void statisticsNotificationReceive(String messageId, String messageTitle) {
		// Same two keys as the push events, under the event name notification_receive, so
		// notification data stays separate from push data.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("message_id", messageId);
			jsonObject.put("message_title", messageTitle);

			SensorsDataAPI.sharedInstance().track("notification_receive", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通知消息点击
	 *
	 * @param messageId       消息ID
	 * @param operatePosition 操作位置
	 * @param messageTitle    消息标题
	 */
	public void statisticsNotificationClick(String messageId, String operatePosition, String messageTitle) {
		// operatePosition is stored exactly as passed. Unlike statisticsWebcastEnter, no
		// code-to-name mapping is applied here.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("message_id", messageId);
			jsonObject.put("operate_position", operatePosition);
			jsonObject.put("message_title", messageTitle);

			SensorsDataAPI.sharedInstance().track("notification_click", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通知消息类型和设置变化
	 *
	 * @param notificationType 通知消息类型
	 * @param operateType      操作类型
	 */
	public void statisticsNotificationChange(String notificationType, String operateType) {
		// Records the notification type and the operation type as two plain string properties of a
		// notification_change event.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("notification_type", notificationType);
			jsonObject.put("operate_type", operateType);

			SensorsDataAPI.sharedInstance().track("notification_change", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 推荐位曝光
	 *
	 * @param exposureType      曝光类型
	 * @param contentId         内容id
	 * @param recommendPosition 推荐位置
	 */
	public void statisticsRecommendExposure(String exposureType, String contentId, String recommendPosition) {
		// Uses the same content_id and recommend_position keys as statisticsContentClick, so
		// exposures and clicks of the same slot share those values.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("exposure_type", exposureType);
			jsonObject.put("content_id", contentId);
			jsonObject.put("recommend_position", recommendPosition);

			SensorsDataAPI.sharedInstance().track("recommend_exposure", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 内容点击
	 *
	 * @param clickType         点击类型
	 * @param contentId         内容id
	 * @param recommendPosition 推荐位置
	 */
	public void statisticsContentClick(String clickType, String contentId, String recommendPosition) {
		// The click type replaces the exposure type; the other two keys match
		// statisticsRecommendExposure.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("click_type", clickType);
			jsonObject.put("content_id", contentId);
			jsonObject.put("recommend_position", recommendPosition);

			SensorsDataAPI.sharedInstance().track("content_click", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 自选股添加
	 *
	 * @param stockCode 股票代码
	 * @param stockName 股票名称
	 */
	public void statisticsSelfStocksAdd(String stockCode, String stockName) {
		// The stock code goes through Functions.getRealCode before it is recorded. The delete,
		// top, cancel-top, recently-browsed and VIP events do the same, so all stock events here
		// report codes in one form.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("stock_code", Functions.getRealCode(stockCode));
			jsonObject.put("stock_name", stockName);

			SensorsDataAPI.sharedInstance().track("favorite_stocks_add", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 自选股删除
	 *
	 * @param stockCode 股票代码
	 * @param stockName 股票名称
	 */
	public void statisticsSelfStocksDelete(String stockCode, String stockName) {
		// Same two properties as statisticsSelfStocksAdd, under favorite_stocks_delete.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("stock_code", Functions.getRealCode(stockCode));
			jsonObject.put("stock_name", stockName);

			SensorsDataAPI.sharedInstance().track("favorite_stocks_delete", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 自选股置顶
	 *
	 * @param stockCode 股票代码
	 * @param stockName 股票名称
	 */
	public void statisticsSelfStocksTop(String stockCode, String stockName) {
		// Same code handling as the add and delete events, under favorite_stocks_top.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("stock_code", Functions.getRealCode(stockCode));
			jsonObject.put("stock_name", stockName);

			SensorsDataAPI.sharedInstance().track("favorite_stocks_top", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 自选股取消置顶
	 *
	 * @param stockCode 股票代码
	 * @param stockName 股票名称
	 */
	public void statisticsSelfStocksCancelTop(String stockCode, String stockName) {
		// Same code handling as the other favorite-stock events, under favorite_stocks_cancel_top.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("stock_code", Functions.getRealCode(stockCode));
			jsonObject.put("stock_name", stockName);

			SensorsDataAPI.sharedInstance().track("favorite_stocks_cancel_top", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 自选股持有数
	 *
	 * @param holdNum 持有数
	 */
	public void statisticsHoldSelfStocksNum(Number holdNum) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("hold_favorite_stocks_num", holdNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 最近浏览股票
	 *
	 * @param stockCode 股票代码
	 * @param stockName 股票名称
	 */
	public void statisticsLatestStocksClick(String stockCode, String stockName) {
		// The stock code is passed through Functions.getRealCode, as in the favorite-stock events,
		// and the name is sent as given.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("stock_code", Functions.getRealCode(stockCode));
			jsonObject.put("stock_name", stockName);

			SensorsDataAPI.sharedInstance().track("Latest_browsing_stocks_click", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 直播开始事件
	 *
	 * @param webcastId
	 * @param webcastName
	 * @param webcastLabel   直播标签
	 * @param isFreeToWatch  是否免费观看
	 * @param webcastType    直播类型
	 * @param isSimulcast    伴随同传
	 */
	public void statisticsWebcastStart(String webcastId, String webcastName, String webcastLabel, boolean isFreeToWatch, String webcastType, boolean isSimulcast ) {
		// is_free_to_watch and is_simulcast go in as JSON booleans, not strings. The id, name,
		// label and type are not null-guarded.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("webcast_id", webcastId);
			jsonObject.put("webcast_name", webcastName);
			jsonObject.put("webcast_label", webcastLabel);
			jsonObject.put("is_free_to_watch", isFreeToWatch);
			jsonObject.put("webcast_type", webcastType);
			jsonObject.put("is_simulcast", isSimulcast);

			SensorsDataAPI.sharedInstance().track("webcast_start", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 直播开始事件
	 *
	 * @param webcastId
	 * @param webcastName
	 * @param webcastLabel   直播标签
	 * @param isFreeToWatch  是否免费观看
	 * @param webcastType    直播类型
	 * @param isSimulcast    伴随同传
	 */
	public void statisticsWebcastOpen(String webcastId, String webcastName, String webcastLabel, boolean isFreeToWatch, String webcastType, boolean isSimulcast ) {
		// Sends the same six properties as statisticsWebcastStart plus a fixed close_type value,
		// under the event name webcast_open.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("webcast_id", webcastId);
			jsonObject.put("webcast_name", webcastName);
			jsonObject.put("webcast_label", webcastLabel);
			jsonObject.put("is_free_to_watch", isFreeToWatch);
			jsonObject.put("webcast_type", webcastType);
			jsonObject.put("is_simulcast", isSimulcast);
			jsonObject.put("close_type", "");

			SensorsDataAPI.sharedInstance().track("webcast_open", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 进入直播
	 *
	 * @param webcastId
	 * @param anchorId
	 * @param anchorName
	 * @param webcastName
	 * @param webcastType
	 * @param isFreeToWatch
	 * @param operatePosition 入口编号，转换为入口名称后上报
	 */
	public void statisticsWebcastEnter(String webcastId, String anchorId, String anchorName, String webcastName, String webcastType, boolean isFreeToWatch, String operatePosition) {
		// Turns the numeric entry code into an entry name before reporting. For example, "3"
		// becomes 群直播 and "15" becomes 视频-短视频进入(竖视频), while any other value, such as "0", "16" or
		// "03", becomes 其他. A null operatePosition makes the String switch throw a
		// NullPointerException, which escapes to the caller because only JSONException is caught.
		try {

			switch (operatePosition) {
				case "1":
					operatePosition = "全局直播";
					break;
				case "2":
					operatePosition = "直播间推荐列表";
					break;
				case "3":
					operatePosition = "群直播";
					break;
				case "4":
					operatePosition = "群关联直播";
					break;
				case "5":
					operatePosition = "慧友圈";
					break;
				case "6":
					operatePosition = "股吧汇友说";
					break;
				case "7":
					operatePosition = "个人主页";
					break;
				case "8":
					operatePosition = "发现推荐";
					break;
				case "9":
					operatePosition = "摇头导入";
					break;
				case "10":
					operatePosition = "网页";
					break;
				case "11":
					operatePosition = "热群";
					break;
				case "12":
					operatePosition = "慧信聊天消息";
					break;
				case "13":
					operatePosition = "视频-推荐列表";
					break;
				case "14":
					operatePosition = "视频-视频新闻(横视频)页";
					break;
				case "15":
					operatePosition = "视频-短视频进入(竖视频)";
					break;
				// Catches every non-null code outside "1" to "15", so the reported entry name is
				// always one of the sixteen labels.
				default:
					operatePosition = "其他";
			}

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("webcast_id", webcastId);
			jsonObject.put("anchor_id", anchorId);
			// Only the anchor and webcast names are null-guarded. A null webcastId, anchorId or
			// webcastType still leaves out its key.
			jsonObject.put("anchor_name", anchorName == null ? "":anchorName);
			jsonObject.put("webcast_name", webcastName == null ? "" : webcastName);
			jsonObject.put("webcast_type", webcastType);
			jsonObject.put("is_free_to_watch", isFreeToWatch);
			jsonObject.put("operate_position", operatePosition);

			SensorsDataAPI.sharedInstance().track("webcast_enter", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 离开直播
	 * @param anchorId
	 * @param anchorName
	 * @param isFreeToWatch
	 * @param webcastId
	 * @param webcastName
	 * @param webcastType
	 */
	public void statisticsWebcastLeave(String anchorId, String anchorName, boolean isFreeToWatch, String webcastId, String webcastName, String webcastType) {
		// Parameters come in a different order from statisticsWebcastEnter, with the anchor fields
		// first, and nothing is null-guarded, so any null argument leaves out its key.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("anchor_id", anchorId);
			jsonObject.put("anchor_name", anchorName);
			jsonObject.put("is_free_to_watch", isFreeToWatch);
			jsonObject.put("webcast_id", webcastId);
			jsonObject.put("webcast_name", webcastName);
			jsonObject.put("webcast_type", webcastType);

			SensorsDataAPI.sharedInstance().track("webcast_leave", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发出红包
	 *
	 * @param redpacketAmount
	 * @param redpacketCat
	 * @param redpacketType
	 */
	public void statisticsHandoutRedpacket(double redpacketAmount, String redpacketCat, String redpacketType) {
		// JSONObject.put rejects NaN and infinite doubles with a JSONException. An amount like
		// that drops the whole red-packet event after the stack trace is printed.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("redpacket_amount", redpacketAmount);
			jsonObject.put("redpacket_cat", redpacketCat);
			jsonObject.put("redpacket_type", redpacketType);

			SensorsDataAPI.sharedInstance().track("handout_redpacket", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 直播打赏
	 *
	 * @param webcastId
	 * @param anchorId
	 * @param anchorName
	 * @param webcastName
	 * @param webcastType
	 * @param isFreeToWatch
	 * @param rewardAmount
	 */
	public void statisticsWebcastReward(String webcastId, String anchorId, String anchorName, String webcastName, String webcastType, boolean isFreeToWatch, double rewardAmount) {
		// rewardAmount is a double like the red-packet amount, so a NaN or infinite reward also
		// discards the event.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("webcast_id", webcastId);
			jsonObject.put("anchor_id", anchorId);
			jsonObject.put("anchor_name", anchorName);
			jsonObject.put("webcast_name", webcastName);
			jsonObject.put("webcast_type", webcastType);
			jsonObject.put("is_free_to_watch", isFreeToWatch);
			jsonObject.put("reward_amount", rewardAmount);

			SensorsDataAPI.sharedInstance().track("webcast_reward", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 直播打赏成功
	 *
	 * @param webcastId
	 * @param anchorId
	 * @param anchorName
	 * @param webcastName
	 * @param webcastType
	 * @param isFreeToWatch
	 * @param rewardAmount
	 */
	public void statisticsWebcastRewardSuccess(String webcastId, String anchorId, String anchorName, String webcastName, String webcastType, boolean isFreeToWatch, double rewardAmount) {
		// Same seven properties as statisticsWebcastReward. The separate event name lets a reward
		// attempt and its confirmed success be counted apart.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("webcast_id", webcastId);
			jsonObject.put("anchor_id", anchorId);
			jsonObject.put("anchor_name", anchorName);
			jsonObject.put("webcast_name", webcastName);
			jsonObject.put("webcast_type", webcastType);
			jsonObject.put("is_free_to_watch", isFreeToWatch);
			jsonObject.put("reward_amount", rewardAmount);

			SensorsDataAPI.sharedInstance().track("webcast_reward_success", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 直播分享
	 *
	 * @param webcastId
	 * @param anchorId
	 * @param anchorName
	 * @param webcastName
	 * @param webcastType
	 * @param isFreeToWatch
	 * @param shareType
	 */
	public void statisticsWebcastShare(String webcastId, String anchorId, String anchorName, String webcastName, String webcastType, boolean isFreeToWatch, String shareType) {
		// The webcast and anchor fields match the reward events, with share_type added in place of
		// an amount.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("webcast_id", webcastId);
			jsonObject.put("anchor_id", anchorId);
			jsonObject.put("anchor_name", anchorName);
			jsonObject.put("webcast_name", webcastName);
			jsonObject.put("webcast_type", webcastType);
			jsonObject.put("is_free_to_watch", isFreeToWatch);
			jsonObject.put("share_type", shareType);

			SensorsDataAPI.sharedInstance().track("webcast_share", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 观看直播时长
	 *
	 * @param webcastId
	 * @param anchorId
	 * @param anchorName
	 * @param webcastName
	 * @param webcastType
	 * @param isFreeToWatch
	 * @param stayTime
	 */
	public void statisticsWebcastStayTime(String webcastId, String anchorId, String anchorName, String webcastName, String webcastType, boolean isFreeToWatch, String stayTime) {
		// stayTime is a String here, so the duration is recorded as text, not as a number.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("webcast_id", webcastId);
			jsonObject.put("anchor_id", anchorId);
			jsonObject.put("anchor_name", anchorName);
			jsonObject.put("webcast_name", webcastName);
			jsonObject.put("webcast_type", webcastType);
			jsonObject.put("is_free_to_watch", isFreeToWatch);
			jsonObject.put("stay_time", stayTime);

			SensorsDataAPI.sharedInstance().track("webcast_stay_time", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在线视频发布
	 *
	 * @param videoId
	 * @param videoTag
	 * @param videoTitle
	 * @param videoType
	 */
	public void statisticsVideoPublish(String videoId, List<String> videoTag, String videoTitle, String videoType) {
		// The tag list always becomes an attached JSON array: a null or empty list gives []
		// instead of leaving out video_tag. The type is stored under video_type2 and, unlike the
		// share, comment and favorite events, is not null-guarded.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("video_id", videoId);

			JSONArray videoTagsArray = new JSONArray();
			if (videoTag != null && videoTag.size() > 0) {
				for (String tag : videoTag) {
					videoTagsArray.put(tag);
				}
			}
			jsonObject.put("video_tag", videoTagsArray);

			jsonObject.put("video_title", videoTitle);
			jsonObject.put("video_type2", videoType);

			SensorsDataAPI.sharedInstance().track("video_publish", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在线视频新闻发布
	 *
	 * @param videoNewsId
	 * @param videoNewsTag
	 * @param videoNewsTitle
	 * @param videoNewsType
	 */
	public void statisticsVideoNewsPublish(String videoNewsId, List<String> videoNewsTag, String videoNewsTitle, String videoNewsType) {
		// Same layout as statisticsVideoPublish, but with video_news_ keys, including
		// video_news_type for the type.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("video_news_id", videoNewsId);

			JSONArray videoNewsTagsArray = new JSONArray();
			if (videoNewsTag != null && videoNewsTag.size() > 0) {
				for (String tag : videoNewsTag) {
					videoNewsTagsArray.put(tag);
				}
			}
			jsonObject.put("video_news_tag", videoNewsTagsArray);

			jsonObject.put("video_news_title", videoNewsTitle);
			jsonObject.put("video_news_type", videoNewsType);

			SensorsDataAPI.sharedInstance().track("video_news_publish", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在线视频新闻分享
	 *
	 * @param videoNewsId
	 * @param videoNewsTag
	 * @param videoNewsTitle
	 * @param videoNewsType
	 * @param shareType
	 * @param authorId
	 * @param authorName
	 */
	public void statisticsVideoNewsShare(String videoNewsId, List<String> videoNewsTag, String videoNewsTitle, String videoNewsType, String shareType, String authorId, String authorName) {
		// Tags follow the same always-present array rule, then share type and author details are
		// added, none of them null-guarded.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("video_news_id", videoNewsId);

			JSONArray videoNewsTagsArray = new JSONArray();
			if (videoNewsTag != null && videoNewsTag.size() > 0) {
				for (String tag : videoNewsTag) {
					videoNewsTagsArray.put(tag);
				}
			}
			jsonObject.put("video_news_tag", videoNewsTagsArray);

			jsonObject.put("video_news_title", videoNewsTitle);
			jsonObject.put("video_news_type", videoNewsType);
			jsonObject.put("share_type", shareType);
			jsonObject.put("author_id", authorId);
			jsonObject.put("author_name", authorName);

			SensorsDataAPI.sharedInstance().track("video_news_share", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在线视频新闻评论
	 *
	 * @param videoNewsId
	 * @param videoNewsTag
	 * @param videoNewsTitle
	 * @param videoNewsType
	 * @param authorId
	 * @param authorName
	 */
	public void statisticsVideoNewsComment(String videoNewsId, List<String> videoNewsTag, String videoNewsTitle, String videoNewsType, String authorId, String authorName) {
		// Same as statisticsVideoNewsShare without share_type, under video_news_comment.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("video_news_id", videoNewsId);

			JSONArray videoNewsTagsArray = new JSONArray();
			if (videoNewsTag != null && videoNewsTag.size() > 0) {
				for (String tag : videoNewsTag) {
					videoNewsTagsArray.put(tag);
				}
			}
			jsonObject.put("video_news_tag", videoNewsTagsArray);

			jsonObject.put("video_news_title", videoNewsTitle);
			jsonObject.put("video_news_type", videoNewsType);
			jsonObject.put("author_id", authorId);
			jsonObject.put("author_name", authorName);

			SensorsDataAPI.sharedInstance().track("video_news_comment", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在线视频新闻收藏
	 *
	 * @param videoNewsId
	 * @param videoNewsTag
	 * @param videoNewsTitle
	 * @param videoNewsType
	 * @param authorId
	 * @param authorName
	 */
	public void statisticsVideoNewsFavorite(String videoNewsId, List<String> videoNewsTag, String videoNewsTitle, String videoNewsType, String authorId, String authorName) {
		// Same payload as statisticsVideoNewsComment, under video_news_favorite.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("video_news_id", videoNewsId);

			JSONArray videoNewsTagsArray = new JSONArray();
			if (videoNewsTag != null && videoNewsTag.size() > 0) {
				for (String tag : videoNewsTag) {
					videoNewsTagsArray.put(tag);
				}
			}
			jsonObject.put("video_news_tag", videoNewsTagsArray);

			jsonObject.put("video_news_title", videoNewsTitle);
			jsonObject.put("video_news_type", videoNewsType);
			jsonObject.put("author_id", authorId);
			jsonObject.put("author_name", authorName);

			SensorsDataAPI.sharedInstance().track("video_news_favorite", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在线视频分享
	 *
	 * @param videoId
	 * @param videoTag
	 * @param videoTitle
	 * @param videoType
	 * @param sharedType
	 * @param authorId
	 * @param authorName
	 */
	public void statisticsVideoShare(String videoId, List<String> videoTag, String videoTitle, String videoType, String sharedType, String authorId, String authorName) {
		// video_type2 is turned into a string here, so a null type still sends the key as an empty
		// string instead of leaving it out. sharedType goes under share_type.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("video_id", videoId);

			JSONArray videoTagsArray = new JSONArray();
			if (videoTag != null && videoTag.size() > 0) {
				for (String tag : videoTag) {
					videoTagsArray.put(tag);
				}
			}
			jsonObject.put("video_tag", videoTagsArray);

			jsonObject.put("video_title", videoTitle);
			jsonObject.put("video_type2", videoType == null ? "" : videoType);
			jsonObject.put("share_type", sharedType);
			jsonObject.put("author_id", authorId);
			jsonObject.put("author_name", authorName);

			SensorsDataAPI.sharedInstance().track("video_share", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在线视频评论
	 *
	 * @param videoId
	 * @param videoTag
	 * @param videoTitle
	 * @param videoType
	 * @param authorId
	 * @param authorName
	 */
	public void statisticsVideoComment(String videoId, List<String> videoTag, String videoTitle, String videoType, String authorId, String authorName) {
		// Same tag and type handling as statisticsVideoShare, with no share type.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("video_id", videoId);

			JSONArray videoTagsArray = new JSONArray();
			if (videoTag != null && videoTag.size() > 0) {
				for (String tag : videoTag) {
					videoTagsArray.put(tag);
				}
			}
			jsonObject.put("video_tag", videoTagsArray);

			jsonObject.put("video_title", videoTitle);
			jsonObject.put("video_type2", videoType == null ? "" : videoType);
			jsonObject.put("author_id", authorId);
			jsonObject.put("author_name", authorName);

			SensorsDataAPI.sharedInstance().track("video_comment", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在线视频收藏
	 *
	 * @param videoId
	 * @param videoTag
	 * @param videoTitle
	 * @param videoType
	 * @param authorId
	 * @param authorName
	 */
	public void statisticsVideoFavorite(String videoId, List<String> videoTag, String videoTitle, String videoType, String authorId, String authorName) {
		// Same payload as statisticsVideoComment, under video_favorite.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("video_id", videoId);

			JSONArray videoTagsArray = new JSONArray();
			if (videoTag != null && videoTag.size() > 0) {
				for (String tag : videoTag) {
					videoTagsArray.put(tag);
				}
			}
			jsonObject.put("video_tag", videoTagsArray);

			jsonObject.put("video_title", videoTitle);
			jsonObject.put("video_type2", videoType == null ? "" : videoType);
			jsonObject.put("author_id", authorId);
			jsonObject.put("author_name", authorName);

			SensorsDataAPI.sharedInstance().track("video_favorite", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发表文章
	 *
	 * @param publishPosition
	 * @param articleTitle
	 */
	public void statisticsArticlePublish(String publishPosition, String articleTitle) {
		// Records where the article was published and its title, both passed through unchanged.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("publish_position", publishPosition);
			jsonObject.put("article_title", articleTitle);

			SensorsDataAPI.sharedInstance().track("article_publish", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加入群组
	 *
	 * @param groupType2
	 * @param groupType
	 * @param groupCategory
	 * @param groupId
	 * @param groupName
	 * @param isOpen
	 * @param isLimit
	 * @param groupLeaderName
	 * @param groupLeaderId
	 * @param operatePosition
	 */
	public void statisticsGroupJoin(String groupType2, String groupType, String groupCategory, String groupId, String groupName, boolean isOpen, boolean isLimit, String groupLeaderName, String groupLeaderId, String operatePosition) {
		// groupCategory is sent under the short key group_cat. The other nine values go under keys
		// that match their parameter names, and isOpen and isLimit are stored as JSON booleans.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("group_type2", groupType2);
			jsonObject.put("group_type", groupType);
			jsonObject.put("group_cat", groupCategory);
			jsonObject.put("group_id", groupId);
			jsonObject.put("group_name", groupName);
			jsonObject.put("is_open", isOpen);
			jsonObject.put("is_limit", isLimit);
			jsonObject.put("group_leader_name", groupLeaderName);
			jsonObject.put("group_leader_id", groupLeaderId);
			jsonObject.put("operate_position", operatePosition);

			SensorsDataAPI.sharedInstance().track("group_join", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 访问群组
	 *
	 * @param groupType2
	 * @param groupType
	 * @param groupCategory
	 * @param groupId
	 * @param groupName
	 * @param isOpen
	 * @param isLimit
	 * @param groupLeaderName
	 * @param groupLeaderId
	 * @param operatePosition
	 */
	public void statisticsGroupVisit(String groupType2, String groupType, String groupCategory, String groupId, String groupName, boolean isOpen, boolean isLimit, String groupLeaderName, String groupLeaderId, String operatePosition) {
		// Same ten properties as statisticsGroupJoin. operatePosition is passed through unchanged,
		// with no code-to-name mapping.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("group_type2", groupType2);
			jsonObject.put("group_type", groupType);
			jsonObject.put("group_cat", groupCategory);
			jsonObject.put("group_id", groupId);
			jsonObject.put("group_name", groupName);
			jsonObject.put("is_open", isOpen);
			jsonObject.put("is_limit", isLimit);
			jsonObject.put("group_leader_name", groupLeaderName);
			jsonObject.put("group_leader_id", groupLeaderId);
			jsonObject.put("operate_position", operatePosition);

			SensorsDataAPI.sharedInstance().track("group_visit", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退出群组
	 *
	 * @param groupType2
	 * @param groupType
	 * @param groupCat
	 * @param groupId
	 * @param groupName
	 * @param isOpen
	 * @param isLimit
	 * @param groupLeaderName
	 * @param quitType
	 * @param groupLeaderId
	 */
	public void statisticsGroupQuit(String groupType2, String groupType, String groupCat, String groupId, String groupName, boolean isOpen,
									boolean isLimit, String groupLeaderName, String quitType, String groupLeaderId) {
		// quitType takes the place of operatePosition, and the parameter order puts quitType
		// before groupLeaderId, unlike the join and visit methods.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("group_type2",groupType2);
			jsonObject.put("group_type",groupType);
			jsonObject.put("group_cat",groupCat);
			jsonObject.put("group_id",groupId);
			jsonObject.put("group_name",groupName);
			jsonObject.put("is_open",isOpen);
			jsonObject.put("is_limit",isLimit);
			jsonObject.put("group_leader_name",groupLeaderName);
			jsonObject.put("quit_type",quitType);
			jsonObject.put("group_leader_id",groupLeaderId);

			SensorsDataAPI.sharedInstance().track("group_quit",jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 群添加成员
	 *
	 * @param groupType2
	 * @param groupType
	 * @param groupCategory
	 * @param groupId
	 * @param groupName
	 * @param isOpen
	 * @param isLimit
	 * @param memberIds
	 * @param memberNames
	 */
	public void statisticsGroupMemberAdd(String groupType2, String groupType, String groupCategory, String groupId, String groupName, boolean isOpen, boolean isLimit, List<String> memberIds, List<String> memberNames) {
		// Member IDs and names are sent as two separate arrays that keep list order. The nth ID
		// matches the nth name only if the caller built both lists in the same order, and a null
		// list gives an empty array.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("group_type2", groupType2);
			jsonObject.put("group_type", groupType);
			jsonObject.put("group_cat", groupCategory);
			jsonObject.put("group_id", groupId);
			jsonObject.put("group_name", groupName);
			jsonObject.put("is_open", isOpen);
			jsonObject.put("is_limit", isLimit);

			JSONArray memberIdsArray = new JSONArray();
			if (memberIds != null && memberIds.size() > 0) {
				for (String memberId : memberIds) {
					memberIdsArray.put(memberId);
				}
			}
			jsonObject.put("member_id", memberIdsArray);

			JSONArray memberNamesArray = new JSONArray();
			if (memberNames != null && memberNames.size() > 0) {
				for (String memberName : memberNames) {
					memberNamesArray.put(memberName);
				}
			}
			jsonObject.put("member_name", memberNamesArray);

			SensorsDataAPI.sharedInstance().track("group_member_add", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 好友添加
	 *
	 * @param accountId
	 * @param accountName
	 */
	public void statisticsFriendAdd(String accountId, String accountName) {
		// Records the added account's id and name as plain strings.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("account_id", accountId);

			jsonObject.put("account_name", accountName);

			SensorsDataAPI.sharedInstance().track("friend_add", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * vip版块点击事件
	 *
	 * @param stockCode 股票代码
	 * @param stockName 股票名称
	 */
	public void statisticsVipButtonClick(String stockCode, String stockName) {
		// The stock code goes through Functions.getRealCode, matching the other stock events,
		// before the vipbutton_click event is sent.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("stock_code", Functions.getRealCode(stockCode));
			jsonObject.put("stock_name", stockName);

			SensorsDataAPI.sharedInstance().track("vipbutton_click", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 付费产品点击
	 *
	 * @param productTypes    付费产品类型
	 * @param productName     付费产品名称
	 * @param clickPosition   点击位置
	 */
	public void statisticsProductClick(List<String> productTypes, String productName, String clickPosition) {
		// Only null is checked before the loop. An empty list runs the loop zero times, so both
		// null and empty send an empty paid_product_types array.
		try {
			JSONObject jsonObject = new JSONObject();

			JSONArray productTypesArray = new JSONArray();
			if (productTypes != null) {
				for (String type : productTypes) {
					productTypesArray.put(type);
				}
			}
			jsonObject.put("paid_product_types", productTypesArray);
			jsonObject.put("paid_product_name", productName);
			jsonObject.put("paid_product_click_pos", clickPosition);

			SensorsDataAPI.sharedInstance().track("product_click", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能点击
	 *
	 * @param functionId
	 * @param functionName
	 */
	public void statisticsFunctionClick(String functionId, String functionName) {
		// Sends the function id and name as given, under function_click.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("function_id", functionId);
			jsonObject.put("function_name", functionName);

			SensorsDataAPI.sharedInstance().track("function_click", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 首次消费时间
	 *
	 * @param firstPurchaseDate
	 */
	public void statisticsFirstPurchaseDate(long firstPurchaseDate) {
		// Writes a user profile property, not an event, through profileSetOnce, which keeps the
		// first value set for this user. No JSON is built, so there is no try block.
		SensorsDataAPI.sharedInstance().profileSetOnce("first_purchase_date", firstPurchaseDate);
	}

	/**
	 * 分析师关注数
	 *
	 * @param followNum
	 */
	public void statisticsFollowNum(int followNum) {
		// profileSet overwrites the stored value on each call, so the profile holds the last
		// follow count passed in.
		SensorsDataAPI.sharedInstance().profileSet("follow_num", followNum);
	}

	/**
	 * Push消息是否开启
	 *
	 * @param pushOn
	 */
	public void statisticsPushChange(boolean pushOn) {
		// The flag is inverted: pushOn true records is_close false, and pushOn false records
		// is_close true.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("is_close", !pushOn);

			SensorsDataAPI.sharedInstance().track("push_change", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 充值金额
	 *
	 * @param rechargeAmount
	 */
	public void statisticsRechargeAmount(double rechargeAmount) {
		// Overwrites the profile value on each call, so it holds the last amount passed in; this
		// method adds nothing up.
		SensorsDataAPI.sharedInstance().profileSet("recharge_amount", rechargeAmount);
	}

	/**
	 * 充值次数
	 *
	 * @param rechargeNum
	 */
	public void statisticsRechargeNum(int rechargeNum) {
		// Like statisticsRechargeAmount, this overwrites the profile value with the count passed
		// in; the caller keeps the tally.
		SensorsDataAPI.sharedInstance().profileSet("recharge_num", rechargeNum);
	}

	/**
	 * 获取验证码是否成功
	 *
	 * @param checkCodeSuccess
	 */
	public void statisticsCheckCodeSuccess(boolean checkCodeSuccess) {
		// Records only whether getting the verification code succeeded, as a JSON boolean under
		// is_success.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("is_success", checkCodeSuccess);

			SensorsDataAPI.sharedInstance().track("verification_code_get", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * FM收听
	 *
	 * @param fmId
	 * @param fmTitle
	 * @param fmType
	 * @param authorId
	 * @param authorName
	 * @param listenTime
	 */
	public void statisticsFMListen(String fmId, String fmTitle, String fmType, String authorId, String authorName, int listenTime) {
		// Only authorName is null-guarded. listenTime is stored as an int, and a null id, title,
		// type or author id leaves out its key.
		try {
			String name = authorName == null ? "" : authorName;

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("FM_id", fmId);
			jsonObject.put("FM_title", fmTitle);
			jsonObject.put("FM_type", fmType);
			jsonObject.put("author_id", authorId);
			jsonObject.put("author_name", name);
			jsonObject.put("listen_time", listenTime);

			SensorsDataAPI.sharedInstance().track("fm_listen", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 渠道上报
	 */
	public void statisticsChannelReport() {
		// Reads the device identifiers from DeviceInfoManager, AppSettings2 and MiitHelper, and
		// the channel from AppSettings2, at call time. Any getter that returns null leaves its key
		// out of the event.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Android_id", DeviceInfoManager.getInstance().getAndroidID());
			jsonObject.put("IDFA", "");
			jsonObject.put("IMEI", DeviceInfoManager.getInstance().getIMEI());
			jsonObject.put("MAC_address", AppSettings2.getInstance().getMacAddress());
			jsonObject.put("OAID", MiitHelper.getInstance().getOAID());
			jsonObject.put("channel", AppSettings2.getInstance().getChannel());

			SensorsDataAPI.sharedInstance().track("channel_reporting", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 行情异常报警
	 * @param ipAddress
	 * @param responseType
	 * @param responseDelay
	 */
	public void statisticsHQResponseException(String ipAddress, List<String> responseType, long responseDelay) {
		// Each response type is logged with Log.w under the tag ProtocolResp and copied into the
		// protocol_type array. The delay is logged too and sent as a long; a null or empty list
		// sends an empty array.
		try {
			JSONObject jsonObject = new JSONObject();
			JSONArray responses = new JSONArray();
			if (responseType != null && responseType.size() > 0) {
				for (String req : responseType) {
					Log.w("ProtocolResp", "response type: " + req);
					responses.put(req);
				}
			}
			jsonObject.put("ip_address", ipAddress);
			jsonObject.put("protocol_type", responses);
			jsonObject.put("response_delay", responseDelay);
			Log.w("ProtocolResp", "response time: " + responseDelay);

			SensorsDataAPI.sharedInstance().track("market_monitoring", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/* - - - - - - - - -  页面数据 - 止 - - - - - - - - - - */



	public void setGPSLocation(double longitude, double latitude) {
		// The SDK takes latitude first, then longitude, the reverse of this method's parameter order.
		SensorsDataAPI.sharedInstance().setGPSLocation(latitude, longitude);
	}

	/**
	 * Reads the SDK's anonymous ID; the account given to login is a separate identifier.
	 */
	public String getDistinctId() {
		return SensorsDataAPI.sharedInstance().getAnonymousId();
	}

	/**
	 * Tells the SDK to tie the events it records from here on to userAccount as the login ID.
	 */
	public void login(String userAccount) {
		SensorsDataAPI.sharedInstance().login(userAccount);
	}

	public void statisticsLatestLocation(String latestLocation) {
	}

	public void statisticsNewsNotification(String newsNotification) {
	}

	public void statisticsPhoneBundled(String phoneNumber) {
	}

	public void statisticsRiskType(String riskType) {
	}

	public void statisticsRiskScore(String riskScore) {
	}
}
