/*
 * Keeps one WebSocket connection to the push server open while the manager is started. Each
 * connect subscribes four qid channels and routes every incoming JSON frame by its "Qid" field to
 * a parser. The parsers post what they find to PushHandler, which applies it to ads, red points,
 * news listeners and indicator items. Shared state is the static socket, the connected flag (set
 * by traffic, cleared by each ping round) and the static menu-name maps that loadMenus fills and
 * dealWithPublicRedPointData reads. start() must run before connect() does anything, and stop()
 * undoes it.
 */
package com.android.dazhihui.push;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ZhiBiaoManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.controller.AdvertisementController;
import com.android.dazhihui.ui.huixinhome.SelfMoreManager;
import com.android.dazhihui.ui.huixinhome.model.SelfMoreVo;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.FaXianMenuManager;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.MenuConfigVo;
import com.android.dazhihui.ui.model.stock.MenuManager;
import com.android.dazhihui.ui.model.stock.PushAdVo;
import com.android.dazhihui.ui.model.stock.RedPointVo;
import com.android.dazhihui.ui.model.stock.ZhiBiaoItem;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.screen.stock.MessageCenterList;
import com.android.dazhihui.ui.widget.adv.RedPointManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.ZhiBiaoUtil;
import com.net.socket.WebSocketMessage;
import com.net.socket.WebSocketSession;
import com.net.socket.callback.DataCallback;
import com.net.socket.callback.ExceptionCallback;
import com.net.socket.client.WebSocket2;
import com.net.socket.client.WebSocketConnector;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送连接管理器
 */
public class DzhCloudPushManager {

    // Tag
    private final String tag = DzhCloudPushManager.class.getSimpleName();
    // Push List Name
    final String adQid = "DzhAdPush";
    /**
     * Each qid names one subscription channel: buildRequestUrl builds the request text for a qid,
     * and incoming frames are matched against these same strings to pick their parser.
     */
    final String redPointQid = "DzhRedPoint";
    /**
     * specialNewsQid and hotNewsQid are not subscribed on connect; requestSpecialNews and
     * requestHotNews send those requests on demand with literal qid strings equal to these values.
     */
    final String specialNewsQid = "DzhSpecialNews";
    final String publicRedPointQid = "DzhPublicRedPoint";
    final String hotNewsQid = "DzhHotNews";
    /**
     * Subscribed on every connect; frames carrying this qid go to handleZhiBiaoMessage.
     */
    final String zhiBiaoQid = "yunYingZhiBiao";
    // Ping 时间
    private final long pingDelay = 1000 * 60;
    // 重试和重新连接时间
    private final long retryDelay = 1000 * 60;
    // 消息
    public static int MSG_PING = 100;
    /**
     * These codes are the "what" values PushHandler.handleMessage switches on. MSG_CONNECT and
     * MSG_CONNECT_AUTH_FAILED are handled the same way, by calling connect() again.
     */
    public static int MSG_CONNECT = 101;
    public static int MSG_AD_DATA = 102;
    public static int MSG_AD_SLOTS = 99;
    public static int MSG_CONNECT_AUTH_FAILED = 103;
    public static int MSG_RETRY_REQUEST = 104;
    public static int MSG_MY_BBS_VERSION = 106;
    public static int MSG_NEWS = 108;
    public static int MSG_NEWS_NOTIFY = 109;
    public static int MSG_RAW_AD = 111;
    public static int MSG_RED_POINT_LIST = 113;
    public static int MSG_ZHIBIAO_LIST = 122;

    public static NewsListener newsListener;
    /**
     * Listeners are added and removed only through addNewsListener and removeNewsListener, which
     * skip null and duplicates. The request methods and the MSG_NEWS_NOTIFY branch iterate over a
     * copy, so a listener can add or remove listeners from inside its callback there.
     */
    private static ArrayList<NewsListener> newsListeners = new ArrayList<NewsListener>();

    //记录交易行情菜单名
    public static Map<String, String> marketMenuNames = new HashMap<>();
    //记录金融超市菜单名
    public static Map<String, String> tradeMenuNames = new HashMap<>();
    //记录SelfMore的菜单名
    public static Map<String, String> selfMoreNames = new HashMap<>();
    //记录资讯菜单名
    public static Map<String, String> newsMenuNames = new HashMap<>();
    //记录左侧菜单名
    public static Map<String, String> leftMenuNames = new HashMap<>();
    // 记录个股情报菜单名
    public static Map<String, String> hxMenuNames = new HashMap<>();

    // 记录热点放犹知道菜单名
    public static Map<String, String> hotMenuNames = new HashMap<>();

    // 记录视频菜单名
    public static Map<String, String> videoMenuNames = new HashMap<>();

    //存储在菜单名单之外的PushList
    public static ArrayList<RedPointVo> unmatchedRedPoints = new ArrayList<>();

    /**
     * Each registered callback hears about every red point handled by dealWithPublicRedPointData,
     * matched or not. Callbacks are managed through addRedPointCallback and
     * removeRedPointCallback.
     */
    private static ArrayList<RedPointCallback> redPointCallbacks = new ArrayList<>();

    /**
     * Routes each red point by its type, a countid string, through the menu maps in a fixed order:
     * market, news, trade, selfMore, left, hx, hot, video. Only the first map that holds the key
     * counts, and it picks the level, the RedPointManager map and the notify code. Example: type
     * "305" found only in newsMenuNames gives level RedPointManager.thirdType, goes into
     * sectionRedPoints, and triggers notifyPushRedDot(10003).
     */
    public void dealWithPublicRedPointData(ArrayList<RedPointVo> redPoints, boolean fromCache) {
        // A null or empty list changes nothing and fires no callback.
        if (redPoints != null && redPoints.size() > 0) {
            for (RedPointVo redPointVo : redPoints) {
                // 10 stays the level for a type that matches none of the maps; callbacks still
                // receive it.
                int level = 10;
                String types = redPointVo.getType();
                Functions.logV("dealWithPublicRedPointData", "type = " + types);
                // Market menu types use the fixed level 15 and the tradeRedPoints map.
                if (marketMenuNames.containsKey(types)) {//交易行情菜单中
                    level = 15;
                    if (!TextUtils.isEmpty(types)) {
                        // The stored version for this type is read from the publicRedPointQid
                        // group. An empty value means nothing is stored, so the point is put.
                        // Otherwise it is put only when its vs differs, so an equal version leaves
                        // the map entry as it was.
                        String old = prefs.getString(publicRedPointQid, types);
                        if (TextUtils.isEmpty(old)) {
                            RedPointManager.tradeRedPoints.put(types, redPointVo);
                        } else if (!redPointVo.getVs().equals(old)) {
                            RedPointManager.tradeRedPoints.put(types, redPointVo);
                        }
                    }
                    // The notify runs whether or not the map entry changed above.
                    RedPointManager.getInstance().notifyPushRedDot(10002);
                } else if (newsMenuNames.containsKey(types)) {//资讯功能
                    // News menu types go into sectionRedPoints and notify code 10003.
                    level = RedPointManager.thirdType;
                    if (!TextUtils.isEmpty(types)) {
                        String old = prefs.getString(publicRedPointQid, types);
                        if (TextUtils.isEmpty(old)) {
                            RedPointManager.sectionRedPoints.put(types, redPointVo);
                        } else if (!redPointVo.getVs().equals(old)) {
                            RedPointManager.sectionRedPoints.put(types, redPointVo);
                        }
                    }
                    RedPointManager.getInstance().notifyPushRedDot(10003);

                } else if (tradeMenuNames.containsKey(types)) {//金融超市
                    // Trade menu types go into newsRedPoints and notify code 10004.
                    level = RedPointManager.fourthType;
                    if (!TextUtils.isEmpty(types)) {
                        String old = prefs.getString(publicRedPointQid, types);
                        if (TextUtils.isEmpty(old)) {
                            RedPointManager.newsRedPoints.put(types, redPointVo);
                        } else if (!redPointVo.getVs().equals(old)) {
                            RedPointManager.newsRedPoints.put(types, redPointVo);
                        }
                    }
                    RedPointManager.getInstance().notifyPushRedDot(10004);
                } else if (selfMoreNames.containsKey(types)) {//我的
                    Functions.logV(tag, "type = " + types);
                    // SelfMore types go into tabRedPoints and notify code 10001.
                    level = RedPointManager.fifthType;
                    if (!TextUtils.isEmpty(types)) {
                        String old = prefs.getString(publicRedPointQid, types);
                        if (TextUtils.isEmpty(old)) {
                            RedPointManager.tabRedPoints.put(types, redPointVo);
                        } else if (!redPointVo.getVs().equals(old)) {
                            RedPointManager.tabRedPoints.put(types, redPointVo);
                        }
                    }
                    RedPointManager.getInstance().notifyPushRedDot(10001);
                } else if (leftMenuNames.containsKey(types)) {// 行情
                    // Left-menu types go into marketRedPoints with code 10005. leftMenuNames is
                    // only filled by loadLeftMenu, not by loadMenus.
                    level = RedPointManager.sixthType;
                    if (!TextUtils.isEmpty(types)) {
                        String old = prefs.getString(publicRedPointQid, types);
                        if (TextUtils.isEmpty(old)) {
                            RedPointManager.marketRedPoints.put(types, redPointVo);
                        } else if (!redPointVo.getVs().equals(old)) {
                            RedPointManager.marketRedPoints.put(types, redPointVo);
                        }
                    }
                    RedPointManager.getInstance().notifyPushRedDot(10005);
                } else if (hxMenuNames.containsKey(types)) {
                    // Hx menu types go into stockRedPoints and notify code 10006.
                    level = RedPointManager.seventhType;
                    if (!TextUtils.isEmpty(types)) {
                        String old = prefs.getString(publicRedPointQid, types);
                        if (TextUtils.isEmpty(old)) {
                            RedPointManager.stockRedPoints.put(types, redPointVo);
                        } else if (!redPointVo.getVs().equals(old)) {
                            RedPointManager.stockRedPoints.put(types, redPointVo);
                        }
                    }
                    RedPointManager.getInstance().notifyPushRedDot(10006);
                } else if (hotMenuNames.containsKey(types)) {
                    // Hot menu types go into selfRedPoints and notify code 10007.
                    level = RedPointManager.eighthType;
                    if (!TextUtils.isEmpty(types)) {
                        String old = prefs.getString(publicRedPointQid, types);
                        if (TextUtils.isEmpty(old)) {
                            RedPointManager.selfRedPoints.put(types, redPointVo);
                        } else if (!redPointVo.getVs().equals(old)) {
                            RedPointManager.selfRedPoints.put(types, redPointVo);
                        }
                    }
                    RedPointManager.getInstance().notifyPushRedDot(10007);
                } else if (videoMenuNames.containsKey(types)) {// 视频
                    // Video menu types go into infoRedPoints and notify code 10008.
                    level = RedPointManager.ninthType;
                    if (!TextUtils.isEmpty(types)) {
                        String old = prefs.getString(publicRedPointQid, types);
                        if (TextUtils.isEmpty(old)) {
                            RedPointManager.infoRedPoints.put(types, redPointVo);
                        } else if (!redPointVo.getVs().equals(old)) {
                            RedPointManager.infoRedPoints.put(types, redPointVo);
                        }
                    }
                    RedPointManager.getInstance().notifyPushRedDot(10008);
                } else {
                    // Only live data adds to unmatchedRedPoints. Replaying cached points therefore
                    // cannot duplicate entries, and the MSG_RED_POINT_LIST branch clears the list
                    // before each live call.
                    if (!fromCache) {//在菜单名单之外的type
                        Functions.logV(tag, "noDistributionList type = " + redPointVo.getType());
                        unmatchedRedPoints.add(redPointVo);
                    }
                }

                // Callbacks run once per red point, in list order, after its map update.
                for (RedPointCallback redPointCallback : redPointCallbacks) {
                    redPointCallback.onCallBackRedpoint(types, level);
                }
            }
        }
    }

    /**
     * pId receives the red point's type string, and level is the value chosen in
     * dealWithPublicRedPointData.
     */
    public interface RedPointCallback {
        void onCallBackRedpoint(String pId, int level);
    }

    // WebSocket
    private static WebSocket2 webSocket;
    // Handler
    public PushHandler handler;
    // 网路变化监听者
    private NetworkManager.NetStatusListener netStatusListener;
    // Token 变化监听者
    private TokenManager.TokenListener tokenListener;

    // 单例模式
    private static DzhCloudPushManager instance = null;

    /**
     * Lazily creates the single instance. The constructor builds a PushHandler with the
     * no-argument Handler constructor, so the first caller must be on a thread with a Looper, and
     * all handler messages then run on that thread.
     */
    public static DzhCloudPushManager getInstance() {
        if (null == instance) {
            synchronized (DzhCloudPushManager.class) {
                if (null == instance) {
                    instance = new DzhCloudPushManager();
                }
            }
        }
        return instance;
    }

    // 连接状态
    private boolean connected = false;
    /**
     * started gates connect(). connected is set true by a successful connect or any string frame,
     * and false by a socket exception or disconnect(). ping() also clears it each round, so it is
     * true at the next ping only if a string frame arrived in between.
     */
    private boolean started = false;
    // url模板
    private String wsUrlTemplate = "/ws?"
            + "token=%s&username=%s&firstchannelid=%s&platform=%s&appversion=%s&deviceid=%s&latestchannelid=%s";
    // 其他
    private String userName = "";
    /**
     * token and userName are rewritten on every connect. buildRequestUrl also rewrites userName,
     * based on the manual-exit flag rather than the login state, so the field holds whichever of
     * those ran last.
     */
    private String token = "";
    private AppPreferences prefs;
    private boolean initialized = false;

    /**
     * Posts MSG_PING rather than calling ping() directly, so the ping runs through handleMessage
     * after any messages already queued. ping() schedules it every pingDelay (60 000 ms), and
     * clean() cancels it.
     */
    public Runnable pingRunnable = new Runnable() {
        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            msg.what = MSG_PING;
            handler.sendMessage(msg);
        }
    };

    /**
     * The handler and prefs exist from construction, so methods called before start() can still
     * post messages and read preferences.
     */
    private DzhCloudPushManager() {
        handler = new PushHandler(this);
        prefs = AppPreferences.getInstance();
    }

    /**
     * Sets started first because connect() returns at once while it is false. loadMenus fills the
     * menu maps that red-point routing needs. Both listeners are created only once, so stop()
     * removes the same objects that start() added.
     */
    public void start() {
        started = true;
        loadMenus();
        //加载token
        token = TokenManager.getInstance().getToken();
        // Only whether the token is empty is logged, not its value.
        Functions.Log(tag, "LocalToken --------->" + (TextUtils.isEmpty(token) ? "empty" : "loaded"));

        //监听网络变化
        if (netStatusListener == null) {
            netStatusListener = new NetworkManager.NetStatusListener() {
                @Override
                public void onNetStatusChange(boolean netStatus) {
                    // Network back means reconnect, and connect() first tears down any old socket.
                    // Network lost means disconnect, which also cancels pending pings and retries.
                    if (netStatus) {
                        connect();
                    } else {
                        disconnect();
                    }
                }
            };
        }
        NetworkManager.getInstance().addNetStatusListener(netStatusListener);
        //监听token变化
        if (tokenListener == null) {
            tokenListener = new TokenManager.TokenListener() {
                @Override
                public void tokenChanged(String newToken) {
                    // Versions are reset only when the user logged in by hand or logged out by
                    // hand. Token changes without a user action leave the stored versions alone.
                    UserManager um = UserManager.getInstance();
                    boolean wasLoginedByUser =
                            um.isLogin() && um.isLoginByUser();
                    boolean canceledLoginByUser =
                            !um.isLogin() && um.isLogoutByUser();
                    if (wasLoginedByUser || canceledLoginByUser) {
                        MarketDataBase db = MarketDataBase.getInstance();
                        // Setting the stored bbs version to "0" makes the next pushed version
                        // above 0 count as a new reply in the MSG_MY_BBS_VERSION branch.
                        db.putString("new_reply_my_bbs_vs", "0");
                        db.close();
                        // resetVersions clears the ad versions and reconnects, so the new identity
                        // is sent in the URL and the subscriptions.
                        resetVersions();
                    }
                }
            };
        }
        TokenManager.getInstance().addTokenListener(tokenListener);
        // Connect runs last, after both listeners are registered, so a change during the connect
        // attempt is not missed.
        connect();
    }

    /**
     * Closes the current socket, reloads the menus if tradeMenuNames is still empty, then
     * resetVersions reconnects. connect() calls disconnect() again, which nulls the closed socket.
     */
    public void refresh() {
        if (webSocket != null) {
            webSocket.close();
        }
        if (tradeMenuNames.size() == 0) {
            loadMenus();
        }
        resetVersions();
    }

    /**
     * Emptying both versions makes the next ad subscription carry empty versions. handleAdMessage
     * then treats any non-empty PropVersion as changed: stored "" against new "7" gives propDirty
     * true, the slot base becomes 0, and MSG_AD_SLOTS carries arg1 = 1.
     */
    public void resetVersions() {
        Map<String, String> versions = new HashMap<>();
        versions.put("slotversion", "");
        versions.put("propversion", "");
        prefs.putStrings("DzhPush", versions);
        connect();
    }

    /**
     * Nulls the static socket so the request methods and the retry branch see it as gone. clean()
     * drops pending pings, connects, retries and raw-ad messages so no scheduled reconnect fires
     * afterwards. Already queued ad-slot, red-point, news and indicator messages still run.
     */
    public void disconnect() {
        if (webSocket != null) {
            webSocket.close();
            webSocket = null;
        }
        connected = false;
        handler.clean();
    }

    /**
     * started is cleared before disconnecting, so any connect() triggered later by a callback or a
     * queued message returns without reconnecting.
     */
    public void stop() {
        started = false;
        disconnect();
        NetworkManager.getInstance().removeNetStatusListener(netStatusListener);
        TokenManager.getInstance().removeTokenListener(tokenListener);
        handler.clean();
    }

    /**
     * Connect to push server and subscribe
     */
    private void connect() {
        // 防止还没start就调connect
        if (!started) {
            // Listeners and queued messages can call connect() before start() or after stop();
            // this check ignores those calls.
            return;
        }

        // Closes any old socket and cancels pending retries, so each attempt starts from a clean
        // state.
        disconnect();

        // The URL carries the user name only while logged in; otherwise it carries an empty value.
        if (UserManager.getInstance().isLogin()) {
            userName = UserManager.getInstance().getUserName();
        } else {
            userName = "";
        }

        token = TokenManager.getInstance().getToken();
        String deviceId = AppSettings2.getInstance().getDeviceId();
        String channelId = AppSettings2.getInstance().getChannelId();
        String version = AppSettings2.getInstance().getAppVersion();
        // Appending "" turns the returned latest channel id into a String for the format call.
        String latestChannelId = AppSettings2.getInstance().getLatestChannelId() + "";
        String platform = AppSettings2.getInstance().getPlatform();
        // The values fill the template in order: token, username, first channel, platform,
        // version, device, latest channel. String.format inserts them as they are; for example, an
        // empty userName yields "username=&firstchannelid=...".
        final String url = String.format("ws://" + NetworkConfig.pushServerHost + wsUrlTemplate, token, userName, channelId,
                platform, version, deviceId, latestChannelId);
        WebSocketConnector.getInstance().connectWebSocket(url, null, new WebSocketConnector.ConnectCallback() {
            @Override
            public void onCompleted(Exception ex, WebSocket2 webSocket, int responseCode) {
                // Whatever socket the static field holds is closed before it is replaced, so only
                // the newest socket stays open.
                if (DzhCloudPushManager.webSocket != null) {
                    DzhCloudPushManager.webSocket.close();
                }
                DzhCloudPushManager.webSocket = webSocket;
                // On failure, a 401 response picks MSG_CONNECT_AUTH_FAILED and anything else picks
                // MSG_CONNECT; both lead to connect() again after retryDelay (60 000 ms). The
                // retry is scheduled only while the network is available; otherwise the network
                // listener reconnects once the network returns.
                if (ex != null || DzhCloudPushManager.webSocket == null) {
                    int what = MSG_CONNECT;
                    if (ex != null) {
                        ex.printStackTrace();
                    } else {
                        Functions.Log(tag, "Exception --------->mWebSocket == null" + "resposeCode:" + responseCode);
                    }
                    if (responseCode == 401) {
                        what = MSG_CONNECT_AUTH_FAILED;
                    }
                    // 如果连接遇到错误，清理自己
                    handler.clean();
                    // 发送联网
                    if (NetworkManager.getInstance().isNetworkAvailable()) {
                        handler.sendEmptyMessageDelayed(what, retryDelay);
                    }
                    return;
                }

                if (DzhCloudPushManager.webSocket == null) {
                    return;
                }
                //配置广告模块请求
                String suffix = buildRequestUrl(0, adQid);
                webSocket.send(suffix);
                //配置我的帖子版本号请求
                suffix = buildRequestUrl(0, redPointQid);
                webSocket.send(suffix);
                //公告
                suffix = buildRequestUrl(0, publicRedPointQid);
                webSocket.send(suffix);
                //指数信息
                suffix = buildRequestUrl(0, zhiBiaoQid);
                webSocket.send(suffix);

                // Any string frame marks the link alive, so the next ping round does not
                // reconnect.
                webSocket.setStringCallback(new WebSocket2.StringCallback() {
                    @Override
                    public void onStringAvailable(String s) {
                        connected = true;
                    }
                });

                // After a socket exception the next ping round finds connected false and
                // reconnects.
                webSocket.setExceptionCallback(new ExceptionCallback() {
                    @Override
                    public void onException(Exception ex) {
                        connected = false;
                    }
                });

                // 监听
                webSocket.setDataCallback(new DataCallback() {
                    @Override
                    public void onDataAvailable(final WebSocketSession webSocketSession, WebSocketMessage webSocketMessage) {
                        try {
                            String message = new String(webSocketMessage.getBytes(), "UTF-8");
                            Functions.Log(tag, "requestPushData --------->data" + message);
                            DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
                            JSONObject jsnRoot = new JSONObject(message);
                            String qid = jsnRoot.getString("Qid");
                            int err = jsnRoot.getInt("Err");
                            //raw message handling
                            if (qid.equals(adQid)) {
                                Message msg = handler.obtainMessage(MSG_RAW_AD, message);
                                handler.sendMessage(msg);
                            }
                            // A non-zero Err drops the frame. Only the ad qid is retried: any
                            // pending retry is removed first, so at most one is queued, and after
                            // 60 s the handler cancels and resubscribes that qid.
                            if (err != 0) {
                                // 服务端错误
                                Functions.Log(tag, "requestPushData ---------> error --->" + qid);
                                if (qid.equals(adQid)) {
                                    // 发送重试消息，过60秒重发
                                    handler.removeMessages(MSG_RETRY_REQUEST);
                                    Message msg = handler.obtainMessage(MSG_RETRY_REQUEST, qid);
                                    handler.sendMessageDelayed(msg, 60 * 1000);
                                }
                                return;
                            }
                            // Routes by qid. Special news passes tag 1 and hot news tag 2, the
                            // same tags NewsListener documents.
                            if (adQid.equals(qid)) {
                                handleAdMessage(message);
                            } else if (redPointQid.equals(qid)) {
                                handleMyBbsMessage(message);
                            } else if (specialNewsQid.equals(qid)) {
                                handleNewsMessage(message, 1);
                            } else if (publicRedPointQid.equals(qid)) {
                                handlePublicRedPointMessage(message);
                            } else if (hotNewsQid.equals(qid)) {
                                handleNewsMessage(message, 2);
                            } else if (zhiBiaoQid.equals(qid)) {
                                handleZhiBiaoMessage(message);
                            }

                        } catch (UnsupportedEncodingException e) {
                        } catch (JSONException e) {
                        }
                    }
                });

                // Marks the link alive and pings at once. The first ping clears the flag, sends a
                // ping frame and schedules the next round 60 s later.
                connected = true;
                handler.sendMessage(handler.obtainMessage(MSG_PING));
            }
        });
    }

    /**
     * Reads Data.RepDataMsgGetOutput[0].msgs and parses only its last entry. That entry's "msg" is
     * JSON text holding an array whose first element has header.vs and data[0].type. Type 1 posts
     * the version as MSG_MY_BBS_VERSION. A type equal to MessageCenterList.DEFAULT_TYPE adds a
     * template message built from data[0]. Any missing key throws JSONException and the frame is
     * ignored.
     */
    private void handleMyBbsMessage(String msg) {
        try {
            JSONArray msgs = null;
            JSONObject jsnRoot = new JSONObject(msg);
            JSONObject dataRoot = jsnRoot.getJSONObject("Data");
            if (dataRoot != null) {
                JSONArray array = dataRoot.getJSONArray("RepDataMsgGetOutput");
                if (array != null) {
                    msgs = array.getJSONObject(0).getJSONArray("msgs");
                }
            }
            String newVs = null;
            int type = 0;
            JSONObject item = null;
            if (msgs != null && msgs.length() > 0) {
                // Earlier entries in msgs are skipped; only the last one is parsed.
                JSONObject info = msgs.getJSONObject(msgs.length() - 1);
                jsnRoot = new JSONArray(info.getString("msg")).getJSONObject(0);
                if (jsnRoot != null) {
                    JSONObject header = jsnRoot.getJSONObject("header");
                    newVs = header.getString("vs");
                    JSONArray data = jsnRoot.getJSONArray("data");
                    if (data != null) {
                        item = data.getJSONObject(0);
                        type = item.getInt("type");
                    }
                }
            }
            // type stays 0 when msgs is empty, so that case takes only a branch whose type is 0.
            if (type == 1) {
                // "1":新回复
                Message message = handler.obtainMessage(MSG_MY_BBS_VERSION);
                message.obj = newVs;
                handler.sendMessage(message);
            } else if (type == MessageCenterList.DEFAULT_TYPE) {
                // 消息中心的模板消息
                PushManager.getInstance().addTemplateMessage(PushManager.LinkPushMessage.from(item));
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Holder for a version and keyed items; the MSG_AD_DATA branch saves the version and passes
     * the items to AdvertisementController.updateItems.
     */
    public class PushPayload implements Serializable {
        private String version;

        private Map<String, PushItem> items;

        public Map<String, PushItem> getItems() {
            return items;
        }

        public String getVersion() {
            return version;
        }
    }

    /**
     * A single key/value entry of PushPayload.items.
     */
    public class PushItem {
        public String key;
        public String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Parses the frame with SlotDeserializer and uses only the first response. propDirty is true
     * when the new PropVersion is non-empty and differs from the stored one. The saved slot
     * version is the largest of the slot versions and a base value. The base is the stored
     * version, or 0 when none is stored or the prop changed. Example: stored "120", slots "118"
     * and "125", prop unchanged: "125" is saved and arg1 is 0. If the prop changed and the only
     * slot is "90", the base is 0, so "90" is saved.
     */
    private void handleAdMessage(String message) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(PushAdVo.Slot.class, new SlotDeserializer())
                .create();
        PushAdVo advert = null;
        try {
            advert = gson.fromJson(message, PushAdVo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Malformed JSON is logged and leaves advert null, so the frame is ignored.
        if (advert == null) {
            return;
        }
        if (advert.Data == null || advert.Data.RepDataADGetResponse == null) {
            return;
        }
        List<PushAdVo.RepDataADGetResponse> response = advert.Data.RepDataADGetResponse;
        PushAdVo.RepDataADGetResponse adResponseData = null;
        if (response.size() > 0) {
            adResponseData = response.get(0);
        }
        String oldVersion;
        String newVersion = null;
        if (adResponseData != null) {
            newVersion = adResponseData.PropVersion;
        }
        oldVersion = prefs.getString("DzhPush", "propversion");
        // Computed before the slot check because it decides both the slot version base and
        // msg.arg1.
        boolean propDirty = !TextUtils.isEmpty(newVersion) && !oldVersion.equals(newVersion);
        if (adResponseData != null) {
            // With no slots nothing is saved or posted, including a new PropVersion, which is
            // saved only in the MSG_AD_SLOTS branch.
            if (adResponseData.Slots != null && adResponseData.Slots.size() > 0) {
                oldVersion = prefs.getString("DzhPush", "slotversion");
                long version = 0;
                if (!TextUtils.isEmpty(oldVersion) && !propDirty) {
                    // 当有prop变化时，slot list全部无效
                    version = Long.parseLong(oldVersion);
                }
                long maxVersion = version;
                String maxVersionString = oldVersion;
                for (int i = 0, n = adResponseData.Slots.size(); i < n; ++i) {
                    String deltaVersionString = adResponseData.Slots.get(i).Version;
                    long deltaVersion = Long.parseLong(deltaVersionString);
                    if (deltaVersion > maxVersion) {
                        maxVersion = deltaVersion;
                        maxVersionString = deltaVersionString;
                    }
                }
                // The slot version is saved right away, while the prop version is saved later by
                // the handler. A subscribe built in between would carry the new slot version with
                // the old prop version.
                prefs.putString2("DzhPush", "slotversion", maxVersionString);
                Message msg = handler.obtainMessage(MSG_AD_SLOTS);
                msg.obj = adResponseData;
                // arg1 carries propDirty to the handler, which passes true to updateSlots for 1
                // and false for 0.
                if (propDirty) {
                    msg.arg1 = 1;
                } else {
                    msg.arg1 = 0;
                }
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Follows the same path as handleMyBbsMessage: the last entry of
     * Data.RepDataMsgGetOutput[0].msgs, then the first element of its "msg" array. Its "data"
     * array is read by Gson as a list of RedPointVo. A JSONException inside the inner block logs
     * and returns without posting anything.
     */
    private void handlePublicRedPointMessage(String msg) {
        try {
            JSONArray msgs = null;
            JSONObject jsnRoot = new JSONObject(msg);
            JSONObject dataRoot = jsnRoot.getJSONObject("Data");
            if (dataRoot != null) {
                JSONArray array = dataRoot.getJSONArray("RepDataMsgGetOutput");
                if (array != null) {
                    msgs = array.getJSONObject(0).getJSONArray("msgs");
                }
            }
            String newVs = null;
            ArrayList<RedPointVo> redPoints = null;
            try {
                if (msgs != null && msgs.length() > 0) {
                    JSONObject info = msgs.getJSONObject(msgs.length() - 1);
                    JSONObject object = new JSONArray(info.getString("msg")).getJSONObject(0);
                    if (object != null) {
                        JSONObject header = object.getJSONObject("header");
                        newVs = header.getString("vs");
                        JSONArray data = object.getJSONArray("data");
                        if (data != null) {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<ArrayList<RedPointVo>>() {
                            }.getType();
                            redPoints = gson.fromJson(data.toString(), listType);
                        }
                    }
                }
            } catch (JSONException e) {
                Functions.Log(tag, "handlePublicRedPointMessage ---------> error --->" + e.getMessage());
                return;
            }
            // Posted even when redPoints is null (for example, empty msgs). The handler then
            // clears unmatchedRedPoints, and dealWithPublicRedPointData does nothing with the null
            // list.
            Message message = handler.obtainMessage(MSG_RED_POINT_LIST);
            message.obj = redPoints;
            handler.sendMessage(message);
        } catch (JSONException e) {
        }
    }

    /**
     * Reads "Slot" and "Version" as strings. "Data" is itself a string of JSON text, which is
     * parsed and deserialized as a list of SlotData. Only the first SlotData's header and its
     * first AdvertData are kept. If the inner text fails to parse, the error is logged and the
     * slot is returned with just its name and version.
     */
    public class SlotDeserializer implements JsonDeserializer {


        @Override
        public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            return parseSlot(jsonElement, type, jsonDeserializationContext);
        }

        public PushAdVo.Slot parseSlot(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
                throws JsonParseException {
            PushAdVo.Slot slot = new PushAdVo.Slot();
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            slot.Slot = jsonObject.get("Slot").getAsString();
            slot.Version = jsonObject.get("Version").getAsString();
            String data = jsonObject.get("Data").getAsString();

            try {
                // The Data value arrives as a string, so it must be parsed into a JsonElement
                // before the context can deserialize it.
                JsonElement array = new JsonParser().parse(data);
                List<PushAdVo.SlotData> slotDatas = jsonDeserializationContext.deserialize(array, new TypeToken<ArrayList<PushAdVo.SlotData>>() {
                }.getType());
                if (slotDatas != null && slotDatas.size() > 0) {
                    PushAdVo.SlotData adverSlotData = slotDatas.get(0);
                    if (adverSlotData != null) {
                        slot.header = adverSlotData.header;
                        List<AdvertVo.AdvertData> advertDatas = adverSlotData.data;
                        if (advertDatas != null && advertDatas.size() > 0) {
                            slot.data = advertDatas.get(0);
                        }
                    }
                }
            } catch (JsonParseException e) {
                Functions.Log(tag, "deserialize ---------> error --->" + jsonElement);
            }
            return slot;
        }
    }

    /**
     * Removes any pending pingRunnable first, so at most one round is scheduled. Example: connect
     * at t=0 sets connected and sends MSG_PING; this call clears the flag, pings and schedules
     * t=60 s. If no string frame arrives by then, connected is still false and the 60 s call
     * reconnects.
     */
    public void ping() {
        handler.removeCallbacks(pingRunnable);
        if (connected) {
            connected = false;
            Functions.logV("pushService", "ping --------->" + hashCode());
            if (webSocket != null) {
                webSocket.ping("");
                handler.postDelayed(pingRunnable, pingDelay);
            }
        } else {
            connect();
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the manager alive.
     * Once the manager is collected, handleMessage drops every message.
     */
    static class PushHandler extends Handler {

        WeakReference<DzhCloudPushManager> ref;

        PushHandler(DzhCloudPushManager mgr) {
            ref = new WeakReference<DzhCloudPushManager>(mgr);
        }

        /**
         * Cancels only the ping runnable and four message codes. Parsed ad-slot, red-point, news
         * and indicator results already queued are still delivered.
         */
        public void clean() {
            DzhCloudPushManager mgr = ref.get();
            if (mgr != null) {
                removeCallbacks(mgr.pingRunnable);
            }
            removeMessages(MSG_PING);
            removeMessages(MSG_CONNECT);
            removeMessages(MSG_RETRY_REQUEST);
            removeMessages(MSG_RAW_AD);
        }

        @Override
        public void handleMessage(Message msg) {
            DzhCloudPushManager mgr = ref.get();
            if (mgr == null) {
                return;
            }
            // Dispatches on msg.what. Codes without a branch here are ignored.
            if (msg.what == MSG_PING) {
                mgr.ping();
            } else if (msg.what == MSG_CONNECT) {
                mgr.connect();
            } else if (msg.what == MSG_CONNECT_AUTH_FAILED) {
                mgr.connect();
            } else if (msg.what == MSG_AD_SLOTS) {// <--- 广告
                // The prop version is saved asynchronously only when non-empty. Slots go to
                // AdvertisementController with true when the prop changed and false otherwise.
                PushAdVo.RepDataADGetResponse slot = (PushAdVo.RepDataADGetResponse) msg.obj;
                int propDirty = msg.arg1;
                if (slot != null) {
                    if (!TextUtils.isEmpty(slot.PropVersion)) {
                        mgr.prefs.putStringAsync("DzhPush", "propversion", slot.PropVersion);
                    }
                    if (propDirty == 0) {
                        AdvertisementController.getInstance().updateSlots(slot.Slots, false);
                    } else {
                        AdvertisementController.getInstance().updateSlots(slot.Slots, true);
                    }
                }
            } else if (msg.what == MSG_AD_DATA) {// <--- 广告
                // Same pattern as the slot branch, but for a PushPayload's version and items.
                PushPayload payload = (PushPayload) msg.obj;
                int propDirty = msg.arg1;
                if (payload != null) {
                    if (!TextUtils.isEmpty(payload.getVersion())) {
                        mgr.prefs.putStringAsync("DzhPush", "propversion", payload.getVersion());
                    }
                    if (propDirty == 0) {
                        AdvertisementController.getInstance().updateItems(payload.getItems(), false);
                    } else {
                        AdvertisementController.getInstance().updateItems(payload.getItems(), true);
                    }
                }
            } else if (msg.what == MSG_MY_BBS_VERSION) {// <--- redpoint
                // Versions are compared as numbers. Example: stored "0" after a token change and
                // pushed "1520" sets the reply flag to 1, stores 1520, raises the per-user MY_BBS
                // counter and adds red point 16. An equal or older version only closes the
                // database.
                String newVs = (String) msg.obj;
                MarketDataBase db = MarketDataBase.getInstance();
                String savedVs = db.getString("new_reply_my_bbs_vs");
                if (newVs != null && (savedVs == null || newVs == null || Long.parseLong(savedVs) < Long.parseLong(newVs))) {
                    db.putInt("new_reply_my_bbs", 1);
                    db.close();
                    db.putString("new_reply_my_bbs_vs", newVs);
                    db.close();
                    String userName = "";
                    if (UserManager.getInstance().isLogin()) {
                        userName = UserManager.getInstance().getUserName();
                    }
                    // The counter key includes the user name, which is empty when logged out, so
                    // logged-out replies count under "MY_BBS".
                    int myPostCount = mgr.prefs.getInt("DzhPush", "MY_BBS" + userName, 0) + 1;
                    mgr.prefs.putInt2("DzhPush", "MY_BBS" + userName, myPostCount);
                    RedPointManager.getInstance().addRedPoint(16, newVs);
                } else {
                    db.close();
                }
            } else if (msg.what == MSG_NEWS) {//资讯(关注,热门情报)
                // Pushed news reaches listeners with type 0 and the tag chosen in
                // handleNewsMessage.
                String message = (String) msg.obj;
                int tag = msg.arg1;
                for (NewsListener listener : newsListeners) {
                    listener.onNewsReceived(message, 0, tag);
                }
            } else if (msg.what == MSG_NEWS_NOTIFY) {//资讯(关注)
                // A null message with type 1 tells listeners to request followed news (tag 1)
                // themselves.
                for (NewsListener listener : new ArrayList<NewsListener>(newsListeners)) {
                    listener.onNewsReceived(null, 1, 1);
                }
            } else if (msg.what == MSG_RETRY_REQUEST) {// <--- redpoint / 广告
                // With no socket, a full reconnect resubscribes every channel. Otherwise only this
                // qid is cancelled and resubscribed. buildRequestUrl returns null for qids without
                // a subscribe format, so only the cancel is sent for those.
                if (webSocket == null) {
                    mgr.connect();
                } else {
                    String qid = (String) msg.obj;
                    String unsubscribeSuffix = mgr.buildRequestUrl(1, qid);
                    if (unsubscribeSuffix != null) {
                        webSocket.send(unsubscribeSuffix);
                    }
                    String subscribeSuffix = mgr.buildRequestUrl(0, qid);
                    if (subscribeSuffix != null) {
                        webSocket.send(subscribeSuffix);
                    }
                }
            } else if (msg.what == MSG_RED_POINT_LIST) {//公告
                Functions.logV("pushService", "name --------->");
                // The list is cleared first and fromCache is false, so unmatchedRedPoints ends up
                // holding only this push's unmatched points.
                ArrayList<RedPointVo> redPoints = (ArrayList<RedPointVo>) msg.obj;
                DzhCloudPushManager.unmatchedRedPoints.clear();
                mgr.dealWithPublicRedPointData(redPoints, false);
            } else if (msg.what == MSG_ZHIBIAO_LIST) {//指数信息
                // Empty or null indicator lists are ignored, so ZhiBiaoManager only gets real
                // updates.
                List<ZhiBiaoItem> zhiBiaoItems = (List<ZhiBiaoItem>) msg.obj;
                if (zhiBiaoItems == null || zhiBiaoItems.isEmpty()) {
                    return;
                }
                ZhiBiaoManager.getInstance().addZhiBiaoItems(zhiBiaoItems);
            }


        }
    }

    /**
     * Unlike the other handlers, this reads the first msgs entry, not the last. Its "msg" string
     * is parsed directly as a list of ZhiBiaoItem with ZhiBiaoUtil's Gson. Only a non-empty list
     * is posted to the handler.
     */
    private void handleZhiBiaoMessage(String message) {
        Functions.Log(tag, "yunYingZhiBiao\t" + message);
        try {
            JSONArray msgs = null;
            JSONObject jsnRoot = new JSONObject(message);
            JSONObject dataRoot = jsnRoot.getJSONObject("Data");
            if (message != null) {
                JSONArray array = dataRoot.getJSONArray("RepDataMsgGetOutput");
                if (array != null) {
                    msgs = array.getJSONObject(0).getJSONArray("msgs");
                }
            }
            String content = null;
            if (msgs != null && msgs.length() > 0) {
                JSONObject info = msgs.getJSONObject(0);
                content = info.getString("msg");
            }
            List<ZhiBiaoItem> zhiBiaoItems = null;
            if (!TextUtils.isEmpty(content)) {
                Gson gson = ZhiBiaoUtil.getGson();
                Type listType = new TypeToken<ArrayList<ZhiBiaoItem>>() {
                }.getType();
                zhiBiaoItems = gson.fromJson(content, listType);
            }
            if (zhiBiaoItems != null && zhiBiaoItems.size() > 0) {
                Message zhibiaoMessage = handler.obtainMessage(MSG_ZHIBIAO_LIST);
                zhibiaoMessage.obj = zhiBiaoItems;
                handler.sendMessage(zhibiaoMessage);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * flag 0:subscribe
     * flag 1:unsubscribe
     */
    private String buildRequestUrl(int flag, String qid) {
        // For flag 0, builds the subscribe path for the four connect-time qids and returns null
        // for any other qid. For flag 1, builds a cancel path for any qid; other flags return
        // null. This also rewrites the userName field from the manual-exit flag, which connect()
        // will overwrite again.
        String deviceId = AppSettings2.getInstance().getDeviceId();
        String channelId = AppSettings2.getInstance().getChannelId();
        if (!UserManager.getInstance().getMannualExitFlag()) {
            userName = UserManager.getInstance().getUserName();
        } else {
            userName = "";
        }
        String suffix = null;
        if (flag == 0) {
            if (qid.equals(adQid)) {
                // The ad request carries the stored prop and slot versions, which are empty after
                // resetVersions.
                String slotversion = prefs.getString("DzhPush", "slotversion");
                String propversion = prefs.getString("DzhPush", "propversion");
                suffix = new StringBuffer("/advert/get?userid=").append(userName)
                        .append("&deviceid=").append(deviceId).append("&propversion=").append(propversion)
                        .append("&slotversion=").append(slotversion).append("&sub=").append(1).append("&output=").append("json")
                        .append("&qid=").append(adQid)
                        .append("&channelid=").append(channelId).toString();
            } else if (qid.equals(redPointQid)) {
                // The target is "U_" plus the user name when one is set, otherwise "D_" plus the
                // device id; for example, device "abc" with no user gives to=D_abc.
                suffix = "/msg/get?from=system&type=channel&subtype=redpoint&qid=" + redPointQid + "&format=json&sub=1&to=" + (TextUtils.isEmpty(userName) ? "D_" + deviceId : "U_" + userName);

            } else if (qid.equals(publicRedPointQid)) {
                // Public red points and indicators use fixed channel targets, so they carry no
                // user or device.
                suffix = "/msg/get?output=json&qid=" + publicRedPointQid + "&type=channel&subtype=rpcommon&sub=1&to=SystemCommonRedPointDzh";
            } else if (qid.equals(zhiBiaoQid)) {
                suffix = "/msg/get?from=system&type=channel&subtype=opIndicator&qid=" + zhiBiaoQid + "&format=json&sub=1&to=SystemCommonStockIndexDzh";

            }
        } else if (flag == 1) {
            // Cancels need only the qid, so any qid gets one.
            suffix = "/cancel?qid=" + qid;
        }
        return suffix;
    }

    /**
     * Takes the first element of Data.RepDataUserNews, turns it back into a JSON string and posts
     * it with the caller's tag. An empty or missing array posts nothing, or throws and is ignored.
     */
    private void handleNewsMessage(String message, int tag) {
        try {
            JSONArray newsArr = null;
            JSONObject jsnRoot = new JSONObject(message);
            JSONObject dataRoot = jsnRoot.getJSONObject("Data");
            if (dataRoot != null) {
                newsArr = dataRoot.getJSONArray("RepDataUserNews");
            }
            String newsMsg = null;
            if (newsArr != null && newsArr.length() > 0) {
                JSONObject jsonObject = newsArr.getJSONObject(0);
                newsMsg = jsonObject.toString();
                Message msg = handler.obtainMessage(MSG_NEWS);
                msg.arg1 = tag;
                msg.obj = newsMsg;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Sends only on an open socket; the reply comes back under the special-news qid and reaches
     * listeners through handleNewsMessage with tag 1. Otherwise listeners are called at once on
     * the caller's thread with a null message, type 1 and tag 1.
     */
    public static void requestSpecialNews(int pageIndex) {
        if (webSocket != null && webSocket.isOpen()) {
            String qid = "DzhSpecialNews";
            String deviceId = AppSettings2.getInstance().getDeviceId();
            String channelId = AppSettings2.getInstance().getChannelId();
            String userName = UserManager.getInstance().getUserName();
            if (!UserManager.getInstance().isLogin()) {
                userName = "";
            }
            String suffix = new StringBuffer("/user/news/get?userid=").append(userName)
                    .append("&deviceid=").append(deviceId).append("&qid=").append(qid)
                    .append("&channelid=").append(channelId).append("&page=").append(pageIndex)
                    .append("&output=").append("json").toString();
            webSocket.send(suffix);
            Functions.LogE("pushService", "SPECIALNEWS --------->" + suffix);

        } else {
            for (NewsListener listener : new ArrayList<NewsListener>(newsListeners)) {
                listener.onNewsReceived(null, 1, 1);
            }
        }
    }

    /**
     * Identifies the user by the UserManager token rather than a user id. The log line prints only
     * the page, so the token stays out of the log. Without an open socket, listeners get a null
     * message with type 1 and tag 2.
     */
    public static void requestHotNews(int pageIndex) {
        if (webSocket != null && webSocket.isOpen()) {
            String qid = "DzhHotNews";
            String deviceId = AppSettings2.getInstance().getDeviceId();
            String channelId = AppSettings2.getInstance().getChannelId();
            String usertoken = UserManager.getInstance().getToken();
            String userName = UserManager.getInstance().getUserName();
            if (!UserManager.getInstance().isLogin()) {
                userName = "";
            }
            String suffix = new StringBuffer("/user/news/getv2?usertoken=").append(usertoken)
                    .append("&deviceid=").append(deviceId).append("&qid=").append(qid)
                    .append("&channelid=").append(channelId).append("&page=").append(pageIndex)
                    .append("&output=").append("json").toString();
            webSocket.send(suffix);
            Functions.LogE("pushService", "HOTNEWS --------->page=" + pageIndex);
        } else {
            for (NewsListener listener : new ArrayList<NewsListener>(newsListeners)) {
                listener.onNewsReceived(null, 1, 2);
            }
        }
    }

    /**
     * 加载菜单名
     */
    private void loadMenus() {
        // Fills seven of the eight menu maps. loadLeftMenu is not among them, so leftMenuNames
        // stays as it was until that method runs.
        loadMarketMenu();
        loadTradeMenu();
        loadNewsMenu();
        loadSelfMoreMenu();
        loadHxMenu();
        loadHotMenu();
        loadVideoMenu();
    }

    /**
     * 加载行情的一、二、三级菜单名
     */
    public static void loadMarketMenu() {
        // Walks three menu levels and records each countid above 0 as a decimal string key. The
        // map is cleared only when the new menu is non-empty, so a missing menu keeps the old
        // names. A countid repeated at a deeper level overwrites the earlier name; for example, 12
        // "A" then 12 "B" leaves "12" mapped to "B".
        List<MenuConfigVo.FirstMenuItem> leftMenuConfigs = MenuManager.getInstance().getMarketMenu();
        if (leftMenuConfigs != null && leftMenuConfigs.size() > 0) {
            marketMenuNames.clear();
            //一级菜单
            for (MenuConfigVo.FirstMenuItem levelOne : leftMenuConfigs) {
                if (levelOne.countid > 0) {
                    marketMenuNames.put(levelOne.countid + "", levelOne.fname);
                }
                //二级菜单
                if (levelOne.subnames != null && levelOne.subnames.size() > 0) {
                    for (MenuConfigVo.FirstMenuItem levelTwo : levelOne.subnames) {
                        if (levelTwo.countid > 0) {
                            marketMenuNames.put(levelTwo.countid + "", levelTwo.fname);
                        }
                        //三级菜单
                        if (levelTwo.subnames != null && levelTwo.subnames.size() > 0) {
                            for (MenuConfigVo.FirstMenuItem levelThree : levelTwo.subnames) {
                                if (levelThree.countid > 0) {
                                    marketMenuNames.put(levelThree.countid + "", levelThree.fname);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 加载交易的一级菜单名
     */
    public static void loadTradeMenu() {
        // Only first-level trade items are recorded, and only those with countid above 0.
        List<MenuConfigVo.FirstMenuItem> secTab = MenuManager.getInstance().getTradeMenu();
        if (secTab != null && secTab.size() > 0) {
            tradeMenuNames.clear();
            //一级菜单
            for (MenuConfigVo.FirstMenuItem levelOne : secTab) {
                if (levelOne.countid > 0) {
                    tradeMenuNames.put(levelOne.countid + "", levelOne.fname);
                }
            }
        }
    }


    /**
     * 加载资讯的一级菜单名
     */
    public static void loadNewsMenu() {
        // Only first-level news items are recorded; an empty menu leaves the map unchanged.
        List<MenuConfigVo.FirstMenuItem> secTab = MenuManager.getInstance().getNewsMenu();
        if (secTab != null && secTab.size() > 0) {
            newsMenuNames.clear();
            //一级菜单
            for (MenuConfigVo.FirstMenuItem levelOne : secTab) {
                if (levelOne.countid > 0) {
                    newsMenuNames.put(levelOne.countid + "", levelOne.fname);
                }
            }
        }
    }

    /**
     * 加载SelfMore的二级菜单名
     */
    public static void loadSelfMoreMenu() {
        // Only second-level entries are recorded; first-level countids are not used as keys.
        List<SelfMoreVo> selfMoreMenu = SelfMoreManager.getInstance().getSelfMoreVoList();
        if (selfMoreMenu != null && selfMoreMenu.size() > 0) {
            selfMoreNames.clear();
            //一级菜单
            for (SelfMoreVo levelOne : selfMoreMenu) {
                //二级菜单
                for (SelfMoreVo.SubNames levelTwo : levelOne.getSubnames()) {
                    if (levelTwo.getCountid() > 0) {
                        selfMoreNames.put(levelTwo.getCountid() + "", levelTwo.getMenuname());
                    }
                }
            }
        }
    }

    /**
     * 加载视频的一级菜单名
     */
    public static void loadVideoMenu() {
        // Only first-level video items are recorded; an empty menu leaves the map unchanged.
        List<MenuConfigVo.FirstMenuItem> secTab = MenuManager.getInstance().getVideoMenu();
        if (secTab != null && secTab.size() > 0) {
            videoMenuNames.clear();
            //一级菜单
            for (MenuConfigVo.FirstMenuItem levelOne : secTab) {
                if (levelOne.countid > 0) {
                    videoMenuNames.put(levelOne.countid + "", levelOne.fname);
                }
            }
        }
    }

    /**
     * 加载左侧菜单名
     */
    public static void loadLeftMenu() {
        // Clears the map when either the index list or the top list is non-empty. It records the
        // index list first, then the top list, so a countid in both keeps the top list's menuname.
        List<LeftMenuConfigVo.LeftMenuItem> secTab = LeftMenuConfigManager.getInstace().getIndexMenuList();
        if (secTab != null && secTab.size() > 0 || LeftMenuConfigManager.getInstace().getLeftTopist() != null
                && LeftMenuConfigManager.getInstace().getLeftTopist().size() > 0) {
            leftMenuNames.clear();
            //一级菜单
            if (secTab != null) {
                for (LeftMenuConfigVo.LeftMenuItem levelOne : secTab) {
                    if (levelOne.countid > 0) {
                        leftMenuNames.put(levelOne.countid + "", levelOne.menuname);
                    }
                }
            }
            if (LeftMenuConfigManager.getInstace().getLeftTopist() != null) {
                for (LeftMenuConfigVo.LeftMenuItem levelOne : LeftMenuConfigManager.getInstace().getLeftTopist()) {
                    if (levelOne.countid > 0) {
                        leftMenuNames.put(levelOne.countid + "", levelOne.menuname);
                    }
                }
            }

        }
    }

    /**
     * 加载个股情报的一级菜单名
     */
    public static void loadHxMenu() {
        // Only first-level hx items with countid above 0 are recorded.
        List<MenuConfigVo.FirstMenuItem> leftMenuConfigs = MenuManager.getInstance().gethxMenu();
        if (leftMenuConfigs != null && leftMenuConfigs.size() > 0) {
            hxMenuNames.clear();
            //一级菜单
            for (MenuConfigVo.FirstMenuItem levelOne : leftMenuConfigs) {
                if (levelOne.countid > 0) {
                    hxMenuNames.put(levelOne.countid + "", levelOne.fname);
                }
            }
        }
    }

    /**
     * 加载放犹知道的一、二级菜单名
     */
    public static void loadHotMenu() {
        // Records two levels; a second-level countid equal to a first-level one overwrites that
        // name.
        List<MenuConfigVo.FirstMenuItem> hotMenu = FaXianMenuManager.getInstance().gethotMenu();
        if (hotMenu != null && hotMenu.size() > 0) {
            hotMenuNames.clear();
            //一级菜单
            for (MenuConfigVo.FirstMenuItem levelOne : hotMenu) {
                if (levelOne.countid > 0) {
                    hotMenuNames.put(levelOne.countid + "", levelOne.fname);
                }
                //二级菜单
                if (levelOne.subnames != null && levelOne.subnames.size() > 0) {
                    for (MenuConfigVo.FirstMenuItem levelTwo : levelOne.subnames) {
                        if (levelTwo.countid > 0) {
                            hotMenuNames.put(levelTwo.countid + "", levelTwo.fname);
                        }
                    }
                }
            }
        }
    }

    /**
     * Pushed news arrives on the handler's thread; the request fallbacks call the listener
     * directly on the caller's thread.
     */
    public interface NewsListener {
        /**
         * @param message message为null需要请求数据
         * @param type    0推送,1请求
         * @param tag     1 关注资讯,2 热门资讯
         */
        public void onNewsReceived(String message, int type, int tag);
    }

    /**
     * Null and already-registered listeners are ignored, so each listener is called at most once
     * per event.
     */
    public static void addNewsListener(NewsListener listener) {
        if (listener != null) {
            if (!newsListeners.contains(listener)) {
                newsListeners.add(listener);
            }
        }
    }

    /**
     * Removing a null or unregistered listener does nothing.
     */
    public static void removeNewsListener(NewsListener listener) {
        if (listener != null) {
            if (newsListeners.contains(listener)) {
                newsListeners.remove(listener);
            }
        }
    }

    /**
     * Null and duplicate callbacks are ignored, so each callback hears each red point once.
     */
    public static void addRedPointCallback(RedPointCallback redPointCallback) {
        if (redPointCallback != null) {
            if (!redPointCallbacks.contains(redPointCallback)) {
                redPointCallbacks.add(redPointCallback);
            }
        }
    }

    /**
     * Removing a null or unregistered callback does nothing.
     */
    public static void removeRedPointCallback(RedPointCallback redPointCallback) {
        if (redPointCallback != null) {
            if (redPointCallbacks.contains(redPointCallback)) {
                redPointCallbacks.remove(redPointCallback);
            }
        }
    }
}
