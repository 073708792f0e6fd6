/*
 * Fetches, caches and reports SSP adverts keyed by an integer pcode, holding per-pcode advert
 * data, uptime expiry times, in-flight and auto-update flags and pending impression URLs in sparse
 * arrays of one shared instance. Requests are queued on an internal Handler whose message what is
 * the pcode, so a new schedule replaces the old one; handling answers from a still-valid cached
 * advert or sends an SspPostRequest. Responses are parsed into AdvertVo.AdvertData, stored with an
 * expiry and, for auto-updating pcodes, rescheduled. Clicks fire monitor URLs and then open links,
 * deep links or a download flow whose persisted materials let an install broadcast report
 * completion.
 */
package com.android.dazhihui.ui.widget.adv.ssp.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSchemaManager;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.service.SSPDownloadService;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.controller.AdvertisementController;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Ads;
import com.android.dazhihui.ui.widget.adv.ssp.bean.DownloadJson;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Native_Material;
import com.android.dazhihui.ui.widget.adv.ssp.bean.ResponseJSON;
import com.android.dazhihui.ui.widget.adv.ssp.bean.SlotId;
import com.android.dazhihui.ui.widget.adv.ssp.config.AppConstants;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.encrypt.MD5StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reached only through getInstance; most state lives in memory, while the downloaded material
 * list, saved cache invalid times, cache codes and the current download address are persisted
 * through MarketDataBase and AppPreferences.
 */
public class SSPManager {

    /**
     * Handler,用来处理广告轮询请求
     */
    private UpdateHandler updateHandler;

    /**
     * pcode对应的请求中参数
     */
    private Map<Integer, String> paramsByPcode = new HashMap<Integer, String>();
    /**
     * 自动更新广告时的默认回调,通知广告控制器刷新对应pcode的广告
     */
    private SspPostRequest.AdvertCallback defaultCallback = new SspPostRequest.AdvertCallback() {
        @Override
        public void onCallBack(AdvertVo.AdvertData advertData) {
            // A null result means no advert was built, and no notification is sent for it.
            if (advertData == null) {
                return;
            }
            try {
                // The pcode arrives as a string on AdvertData and is parsed back; a non-numeric
                // value throws and the controller is simply not notified.
                int pcode = Integer.parseInt(advertData.pcode);
                AdvertisementController.getInstance().notifyAdvertUpdated(pcode);
            } catch (Exception e) {
                // ignore
            }
        }
    };
    /**
     * 已获得的广告数据
     */
    private SparseArray<AdvertVo.AdvertData> adData = new SparseArray<AdvertVo.AdvertData>();

    /**
     * 是否正在请求
     */
    private SparseBooleanArray requestingPcodes = new SparseBooleanArray();
    /**
     * 缓存过期时间(开机以来的秒数),0表示没有缓存时间
     */
    private SparseIntArray cacheExpireTimes = new SparseIntArray();
    /**
     * 是否自动更新
     */
    private SparseBooleanArray updateFlags = new SparseBooleanArray();
    /**
     * 曝光链接
     */
    private SparseArray<List<String>> impressionUrls = new SparseArray<List<String>>();
    /**
     * 缓存曝光链接
     */
    private SparseArray<List<String>> cachedImpressionUrls = new SparseArray<List<String>>();
    /**
     * 下载确认框中确定/取消的回调
     */
    private BaseDialog.ActionListener downloadConfirmListener;
    /**
     * Both listeners run after the confirm dialog is dismissed, the confirm one after the download
     * has started; either may be null and is then skipped.
     */
    private BaseDialog.ActionListener downloadCancelListener;


    /**
     * 每个pcode当前要发送曝光的View
     */
    private SparseArray<View> shownViews = new SparseArray<View>();
    /**
     * 请求进行中又被请求过的pcode
     */
    private SparseBooleanArray pendingUpdates = new SparseBooleanArray();

    /**
     * 如果此pcode有待处理的更新,通知广告控制器并清除标记
     */
    public boolean consumePendingUpdate(int pcode) {
        // requestAd sets this flag when a pcode is asked for while its request is in flight.
        // Reading and then clearing it means a burst of such asks yields one controller refresh,
        // and later calls return false until requestAd marks the pcode again.
        boolean ret = pendingUpdates.get(pcode);
        if (ret) {
            AdvertisementController.getInstance().refreshAdvert(pcode);
            pendingUpdates.put(pcode, false);
        }
        return ret;
    }


    /**
     * 已下载的素材数据
     */
    private static final String SP_MATERIAL_LIST = "json_material_list";

    /**
     * 读取已下载的素材列表
     */
    @SuppressWarnings("unchecked")
    @NonNull
    static List<Native_Material> loadMaterialList() {
        // Always returns a new mutable list, empty when nothing is stored, the stored string is
        // empty or the JSON is malformed, so callers may add or remove entries and hand it to
        // saveMaterialList.
        List<Native_Material> ret = new ArrayList<Native_Material>();
        String json = MarketDataBase.getInstance().getString(SP_MATERIAL_LIST);
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            ArrayList<Native_Material> list;
            try {
                // The anonymous TypeToken keeps the generic element type so Gson builds
                // Native_Material objects rather than maps.
                list = gson.fromJson(json, new TypeToken<ArrayList<Native_Material>>() {
                }.getType());
                if (list != null && list.size() > 0) {
                    ret.addAll(list);
                }
            } catch (JsonSyntaxException e) {
                // ignore
            }
        }
        return ret;
    }

    /**
     * 保存已下载的素材列表
     */
    static void saveMaterialList(List<Native_Material> list) {
        // Null or empty lists are stored as an empty string, which loadMaterialList reads back as
        // an empty list without parsing.
        String json = "";
        if (list != null && list.size() > 0) {
            Gson gson = new Gson();
            json = gson.toJson(list);
        }
        MarketDataBase.getInstance().putString(SP_MATERIAL_LIST, json);
    }

    /**
     * 下载对话框显示/关闭监听器
     */
    private DialogInterface.OnShowListener dialogShowListener;
    /**
     * Set by setDialogListeners; the show listener is called with null instead of the dialog, and
     * the dismiss listener is handed to the dialog itself.
     */
    private DialogInterface.OnDismissListener dialogDismissListener;

    /**
     * 调试时记录每个广告位被点击的数量
     */
    private HashMap<String, Integer> adClickCounts;

    /**
     * 调试时记录发送点击监控的次数
     */
    private static int clickCount;

    /**
     * 调试时记录广告位响应次数
     */
    private SparseIntArray requestCounts;
    /**
     * 调试时记录广告位获得数据的次数
     */
    private SparseIntArray dataCounts;
    /**
     * 调试时记录广告位曝光的次数
     */
    private static SparseIntArray showCounts;

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * that thread needs a Looper; every scheduled request, update and delayed impression then runs
     * on it.
     */
    private SSPManager() {
        this.updateHandler = new UpdateHandler();
    }

    private static SSPManager instance;

    /**
     * Creates the shared instance lazily, checking again inside the class lock so two first
     * callers don't each build a manager.
     */
    public static SSPManager getInstance() {
        if (instance == null) {
            synchronized (SSPManager.class) {
                if (instance == null) {
                    instance = new SSPManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取广告请求最简便的方法
     *
     * @param pcode    广告
     * @param js_param 参数
     * @param callback 请求返回服务端返回信息时回调
     */
    public void requestAdWithParams(int pcode, String js_param, @Nullable
            SspPostRequest.AdvertCallback callback) {
        // Unlike requestAd, no cached-advert or in-flight check is done here; the handler still
        // answers from a valid cached advert when a callback is given. An empty js_param keeps
        // whatever params were stored earlier for the pcode.
        Functions.Log("SSP_AD", "sendRequest pcode=" + pcode);
        // Default delay is 100 ms; for a cache-enabled pcode it becomes the time left until the
        // persisted invalid time, e.g. 30000 ms when that time is 30 s ahead.
        long start = 100;
        if (isCacheEnabled(pcode)) {
            start = getCacheDelay(pcode);
        }
        if (!TextUtils.isEmpty(js_param)) {
            paramsByPcode.put(pcode, js_param);
        }
        // Removing first means only the latest request for a pcode stays queued; an earlier
        // callback still waiting is dropped without being called.
        updateHandler.removeMessages(pcode);
        Message msg = updateHandler.obtainMessage(pcode);
        msg.arg1 = UpdateHandler.ARG1_REQUEST_AD;
        msg.obj = callback;
        updateHandler.sendMessageDelayed(msg, start);
    }

    /***
     * 获取广告请求最简便的方法
     * @param pcode 广告
     * @param callback 请求返回服务端返回信息时回调
     */
    public void requestAd(int pcode, @Nullable SspPostRequest.AdvertCallback callback) {
        // Pcode 109 skips both the cached-advert and in-flight checks, so it is requested every
        // time; its response is also read by handleSplashSlots.
        if (pcode != 109) {
            AdvertVo.AdvertData data = getAdvertData(pcode);
            if (data != null) {// 已经有广告
                if (callback != null) {
                    callback.onCallBack(data);
                }
                return;
            } else if (requestingPcodes.get(pcode)) {// 正在请求,不重复请求
                // The caller's callback is not kept here; consumePendingUpdate later asks the
                // controller to refresh instead.
                pendingUpdates.put(pcode, true);
                return;
            }
        }
        long start = 100;
        if (isCacheEnabled(pcode)) {// 获取下次可请求的时间
            start = getCacheDelay(pcode);
        }
        Functions.Log("SSP_AD", "sendRequest pcode=" + pcode);
        updateHandler.removeMessages(pcode);
        Message msg = updateHandler.obtainMessage(pcode);
        msg.arg1 = UpdateHandler.ARG1_REQUEST_AD;
        msg.obj = callback;
        updateHandler.sendMessageDelayed(msg, start);
    }

    /**
     * 记录广告响应,清除请求中标记,调试时打印{@link #requestCounts}
     *
     * @param pcode 广告
     */
    public void recordResponse(int pcode) {
        // Clearing the flag lets the pcode be treated as idle again; until this runs, requestAd
        // only marks it pending and updateAdData stores its auto-update flag as false.
        requestingPcodes.put(pcode, false);
        if (AppSettings2.getInstance().isAdDebug()) {
            if (requestCounts == null) {
                requestCounts = new SparseIntArray();
            }
            // Debug counter: SparseIntArray returns 0 for a missing key, so the first response for
            // a pcode logs 1.
            int old = requestCounts.get(pcode);
            old++;
            requestCounts.put(pcode, old);
            Functions.LogE("SSP_AD", "pcode:\t" + pcode + ",\tresponse:\t" + old);
        }
    }

    /**
     * 发送监控,调试时记录点击监控的发送次数{@link #clickCount}
     */
    public static void sendMonitorUrls(List<String> urls, String tag) {
        // Null or empty lists return before any debug counting. clickCount counts calls tagged
        // click_ad, not URLs, e.g. a click with three monitor URLs adds 1.
        if (urls == null || urls.size() == 0) {
            return;
        }
        Functions.Log("SSP_AD", "需要发送" + urls.size() + "个请求");
        if (AppSettings2.getInstance().isAdDebug()) {
            if (ACTION_CLICK.equals(tag)) {
                clickCount++;
                Functions.Log("SSP_AD", "共计发送过" + clickCount + "次点击");
            }
        }
        // Each URL becomes its own request; empty entries are skipped inside sendMonitorRequest.
        for (int i = 0; i < urls.size(); i++) {
            sendMonitorRequest(urls.get(i), tag);
        }
    }

    /**
     * 发送展现请求
     */
    private static void sendShowUrls(int pcode, List<String> urls, String tag) {
        // Unlike sendMonitorUrls, each request carries the pcode, and the debug show counter is
        // kept per pcode.
        if (urls == null || urls.size() == 0) {
            return;
        }
        if (AppSettings2.getInstance().isAdDebug()) {
            if (showCounts == null) {
                showCounts = new SparseIntArray();
            }
            int oldCount = showCounts.get(pcode);
            int count = ++oldCount;
            showCounts.put(pcode, count);
            Functions.LogE("SSP_AD", "pcode:\t" + pcode + ",\tshow:\t" + count);
        }
        Functions.Log("SSP_AD", "需要发送" + urls.size() + "个请求");
        for (int i = 0; i < urls.size(); i++) {
            sendHttpRequest(pcode, urls.get(i), tag);
        }
    }

    /**
     * 监控类型
     */
    private static final String ACTION_CLICK = "click_ad";

    /**
     * 发送到曝光/点击监控地址
     */
    public static void sendMonitorRequest(String url, String tag) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // No response callback is given, so nothing reads the answer; the tag labels the kind of
        // event being reported.
        SspRequest s = new SspRequest(url, null);
        s.setTag((Object) tag);
        NetworkManager.getInstance().sendRequest(s);
    }

    /**
     * 发送展现请求
     */
    private static void sendHttpRequest(int pcode, String url, String tag) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Functions.Log("SSP_AD", "sendHttp\t" + url);
        // This constructor also takes the pcode, unlike the one used by sendMonitorRequest.
        SspRequest s = new SspRequest(pcode, url, null);
        s.setTag((Object) tag);
        NetworkManager.getInstance().sendRequest(s);
    }

    private void handleSplashSlots(int pcode, ResponseJSON json) {
        // Only pcode 109 is handled. Slot IDs are saved only when splash_config lists some, so a
        // failed or empty response leaves the previously saved slots in place.
        if (109 == pcode) {
            String ad_slot = "";
            List<String> slot_ids = null;
            if (json != null && json.success) {
                if (json.splash_config != null
                        && json.splash_config.slot_length > 0
                        && json.splash_config.slot_ids != null
                        && json.splash_config.slot_ids.size() > 0) {
                    slot_ids = new ArrayList<String>();
                    // Sorts the response's slot_ids in place by ascending round, e.g. rounds 3, 1,
                    // 2 come out as 1, 2, 3.
                    Collections.sort(json.splash_config.slot_ids, new Comparator<Object>() {
                        @Override
                        public int compare(Object o, Object t1) {
                            return compareRound((SlotId) o, (SlotId) t1);
                        }

                        public int compareRound(SlotId s1, SlotId s2) {
                            return s1.round - s2.round;
                        }
                    });
                    for (int i = 0; i < json.splash_config.slot_ids.size(); i++) {
                        SlotId slotId = json.splash_config.slot_ids.get(i);
                        // Null entries and empty IDs are dropped, so the saved list can be empty
                        // even though slot_ids was not.
                        if (slotId != null && !TextUtils.isEmpty(slotId.slot_id)) {
                            slot_ids.add(slotId.slot_id);
                        }
                    }
                }
                // The adslot of the first returned ad is saved with the ordered IDs; it stays an
                // empty string when no ad came back.
                if (json.ad_data != null && json.ad_data.size() > 0) {
                    Ads ad = json.ad_data.get(0);
                    if (ad != null) {
                        ad_slot = ad.adslot;
                    }
                }
            }
            if (slot_ids != null) {
                AppPreferences.getInstance().saveNextAdSlots(slot_ids, ad_slot);
            }
        }
    }

    /**
     * 获取指定Pcode的广告位缓存时间
     *
     * @param pcode Pcode
     * @return 缓存时间
     */
    public int getCacheExpireTime(int pcode) {
        // Returns the expiry in uptime seconds, or 0 when the pcode has no cache time, was never
        // parsed or was cleared.
        return cacheExpireTimes.get(pcode);
    }

    /**
     * 解析广告数据
     */
    @Nullable
    AdvertVo.AdvertData parseAdResponse(int pcode, ResponseJSON json) {
        // Runs before the success check so pcode 109 is examined on every response;
        // handleSplashSlots itself ignores null or failed JSON.
        handleSplashSlots(pcode, json);// 闪屏配置的特殊处理
        // A null or failed response returns null without touching adData, so the previously stored
        // advert stays available.
        if (json == null || !json.success) {
            return null;// 如果返回的数据失败不处理
        }
        // 构建AdvertData
        AdvertVo.AdvertData request = buildAdvertData(pcode, json);
        if (request != null) {
            if (AppSettings2.getInstance().isAdDebug()) {
                if (dataCounts == null) {
                    dataCounts = new SparseIntArray();
                }
                int old = dataCounts.get(pcode);
                old++;
                dataCounts.put(pcode, old);
                Functions.LogE("SSP_AD", "pcode:\t" + pcode + ",\tget data times:\t" + old);
            }
            // Refilling the impression list resets the sent-once state, so the newly parsed advert
            // can send its impression once.
            cacheShowUrls(pcode, request);
            cacheMonitorUrls(pcode, request);
            adData.put(pcode, request);
            // Only cache-enabled pcodes get wall-clock invalid times stamped on their items, which
            // saveCacheInvalidTime can later persist.
            if (isCacheEnabled(pcode)) {
                setCacheInvalidTime(request, json.ad_cache_time);
            }
            // Fresh data has arrived, so any queued request or update for this pcode is cancelled.
            updateHandler.removeMessages(pcode);
            Functions.Log("SSP_AD", "pcode=" + pcode + ",ad_cache_time=" + json.ad_cache_time);
            if (json.ad_cache_time > 0) {// 如果有缓存
                // Expiry is stored as absolute uptime seconds: ad_cache_time 600 at uptime 5000 s
                // gives 5600. A sum that wraps to a non-positive int falls back to 1800, which is
                // likewise an absolute uptime second.
                int time = (int) (((long) json.ad_cache_time + SystemClock.uptimeMillis() / 1000L));
                if (time <= 0) {
                    time = 30 * 60;
                }
                cacheExpireTimes.put(pcode, time);
                if (updateFlags.get(pcode)) {// 此广告位开启了自动刷新
                    Message msg = updateHandler.obtainMessage(pcode);
                    msg.arg1 = UpdateHandler.ARG1_UPDATE_AD;
                    // sendMessageAtTime takes uptime millis, so 5600 s becomes 5600000 ms; when it
                    // fires getAdvertData already treats the advert as expired, so the handler
                    // sends a fresh request.
                    updateHandler.sendMessageAtTime(msg, time * 1000L);
                }
            } else {
                // 0 means no expiry: getAdvertData keeps returning the advert until it is removed,
                // and clearNoCacheAdData targets these pcodes.
                cacheExpireTimes.put(pcode, 0);
            }
        } else {
            // No ad with material_type 2 and a native_material removes the stored advert, unlike a
            // failed response, which keeps it.
            adData.delete(pcode);
        }
        return request;
    }

    private void cacheShowUrls(int pcode, @NonNull AdvertVo.AdvertData builtRequest) {
        // The existing list is cleared and reused; after sendImpression stores null, a new list is
        // made. Items without impression URLs are skipped, so an advert with none ends with an
        // empty list, which sendImpression treats as already sent.
        List<String> cached = impressionUrls.get(pcode);
        if (cached == null) {
            cached = new ArrayList<String>();
        } else {
            cached.clear();
        }
        if (builtRequest.advList != null && builtRequest.advList.size() > 0) {
            for (int i = 0; i < builtRequest.advList.size(); i++) {
                AdvertVo.AdvItem item = builtRequest.advList.get(i);
                if (item == null || item.sspAdvertData == null
                        || item.sspAdvertData.native_material == null
                        || item.sspAdvertData.native_material.impression_monitor_url == null) {
                    continue;
                }
                cached.addAll(item.sspAdvertData.native_material.impression_monitor_url);
            }
        }
        impressionUrls.put(pcode, cached);
    }

    private void cacheMonitorUrls(int pcode, @NonNull AdvertVo.AdvertData builtRequest) {
        // Gathers the same URLs as cacheShowUrls but into cachedImpressionUrls, which
        // sendImpression never nulls, so it keeps the latest advert's impression URLs after they
        // have been sent.
        List<String> cached = cachedImpressionUrls.get(pcode);
        if (cached == null) {
            cached = new ArrayList<String>();
        } else {
            cached.clear();
        }
        if (builtRequest.advList != null && builtRequest.advList.size() > 0) {
            for (int i = 0; i < builtRequest.advList.size(); i++) {
                AdvertVo.AdvItem item = builtRequest.advList.get(i);
                if (item == null || item.sspAdvertData == null
                        || item.sspAdvertData.native_material == null
                        || item.sspAdvertData.native_material.impression_monitor_url == null) {
                    continue;
                }
                cached.addAll(item.sspAdvertData.native_material.impression_monitor_url);
            }
        }
        cachedImpressionUrls.put(pcode, cached);
    }

    /**
     * 移除某条广告
     */
    public void removeAdData(int pcode) {
        // Only the advert goes; its expiry time stays, unlike clearAdData and clearCache.
        adData.delete(pcode);
    }

    /** The name some screens use for {@link #onAdClick(Ads, String, Context, int, int, int, int)}. */
    public boolean onAdvertClick(@NonNull Ads data, String countid, @NonNull Context ctx,
                                 int width, int height, int downX, int downY) {
        return onAdClick(data, countid, ctx, width, height, downX, downY);
    }

    /** The names some screens use for {@link #sendImpression(Ads, int)}. */
    public boolean reportShow(@Nullable Ads data, int pcode) {
        return sendImpression(data, pcode);
    }

    public boolean reportExposure(@Nullable Ads data, int pcode) {
        return sendImpression(data, pcode);
    }

    /** The name some screens use for {@link #saveCacheInvalidTime(int, AdvertVo.AdvertData)}. */
    public void saveCacheTime(int pcode, AdvertVo.AdvertData data) {
        saveCacheInvalidTime(pcode, data);
    }

    /** Drops the adverts of these pcodes (see {@link #removeAdData(int)}). */
    public void clearAds(int... pcodes) {
        // A null array is ignored; each pcode goes through removeAdData, so expiry times are kept.
        if (pcodes != null) {
            for (int pcode : pcodes) {
                removeAdData(pcode);
            }
        }
    }

    /** The name some screens use for {@link #updateAdData(boolean, int...)}. */
    public void refreshAdverts(boolean autoUpdate, int... pcodes) {
        updateAdData(autoUpdate, pcodes);
    }

    /**
     * A screen showing (true) or leaving (false) these adverts turns their automatic updating on
     * or off ({@link #updateAdData(boolean, int...)}).
     */
    public void setAdvertVisible(boolean visible, int... pcodes) {
        updateAdData(visible, pcodes);
    }

    /**
     * 应用退到后台:停止所有广告位的自动更新,回到前台后由显示广告的界面重新开启
     */
    public void onAppBackground() {
        // Drops the pending sweep, then for every pcode that has a flag removes all its queued
        // messages, explicit requests from requestAd included, and turns auto-update off; the
        // entries stay in updateFlags as false.
        updateHandler.removeMessages(UpdateHandler.MSG_UPDATE_ALL);
        for (int i = 0; i < updateFlags.size(); i++) {
            updateHandler.removeMessages(updateFlags.keyAt(i));
            updateFlags.setValueAt(i, false);
        }
    }

    /** Updates these adverts again, with automatic updating on. */
    public void refreshAdverts(int... pcodes) {
        updateAdData(true, pcodes);
    }

    /** Whether a still valid advert is held for this pcode ({@link #getAdvertData(int)}). */
    public boolean hasAdvertData(int pcode) {
        return getAdvertData(pcode) != null;
    }

    /** The still valid advert held for this pcode, or null ({@link #getAdvertData(int)}). */
    @Nullable
    public AdvertVo.AdvertData getCachedAdvert(int pcode) {
        return getAdvertData(pcode);
    }

    /** The name some screens use for {@link #requestAd(int, SspPostRequest.AdvertCallback)}. */
    public void requestAdvert(int pcode, @Nullable SspPostRequest.AdvertCallback callback) {
        requestAd(pcode, callback);
    }

    public void updateAdData(boolean autoUpdate, int... pcodes) {
        // A pcode with a request in flight gets false even when autoUpdate is true, so enabling
        // has to be repeated after its response. Passing no pcodes only reschedules the sweep.
        Functions.Log("SSP_AD", "updateAdData update=" + autoUpdate + "\tcodes=" + Arrays.toString(pcodes));
        if (pcodes != null && pcodes.length > 0) {
            for (int i = 0; i < pcodes.length; i++) {
                boolean isRequesting = requestingPcodes.get(pcodes[i]);
                updateFlags.put(pcodes[i], autoUpdate && !isRequesting);
            }
        }
        // Removing then re-posting debounces calls: several calls within a second give one sweep a
        // second after the last.
        updateHandler.removeMessages(UpdateHandler.MSG_UPDATE_ALL);
        updateHandler.sendEmptyMessageDelayed(UpdateHandler.MSG_UPDATE_ALL, 1000L);
    }

    /**
     * 拼装所有的广告数据
     */
    AdvertVo.AdvertData buildAdvertData(int pcode, ResponseJSON json) {
        // The first ad that buildAdvertFromAd accepts becomes the container and its first item;
        // until one is accepted, each following ad is tried as container. Later ads are appended
        // through buildAdItem, skipping unusable ones, e.g. a material_type 1 ad followed by
        // native ads A and B yields a container from A with items A and B.
        AdvertVo.AdvertData request = null;
        if (json.ad_data != null && json.ad_data.size() > 0) {
            for (int i = 0; i < json.ad_data.size(); i++) {
                Ads ad = json.ad_data.get(i);
                if (request == null) {
                    request = buildAdvertFromAd(pcode, ad, json);
                } else {
                    if (request.advList == null) {
                        request.advList = new ArrayList<AdvertVo.AdvItem>();
                    }
                    AdvertVo.AdvItem item = buildAdItem(pcode, ad);
                    if (item != null) {
                        request.advList.add(item);
                    }
                }
            }
        }
        return request;
    }

    /**
     * 构建与大盘广告统一的广告对象<p>
     *
     * @param pcode Pcode
     * @param ad    ssp广告数据
     * @param json  返回JSON
     */
    @Nullable
    private AdvertVo.AdvertData buildAdvertFromAd(int pcode, Ads ad, ResponseJSON json) {
        // Only ads with material_type 2 and a native_material become adverts; anything else
        // returns null.
        if (ad != null && ad.material_type == 2 && ad.native_material != null) {
            AdvertVo.AdvertData request = new AdvertVo.AdvertData();
            request.ssp = true;
            request.pcode = String.valueOf(pcode);
            // closetype comes from the first entry of ad_data, not from ad: refreshtype 1 gives 3,
            // 2 gives 1, any other value gives 2.
            if (json.ad_data != null && json.ad_data.get(0).refreshtype == 1) {
                request.closetype = String.valueOf(3);
            } else if (json.ad_data != null && json.ad_data.get(0).refreshtype == 2) {
                request.closetype = String.valueOf(1);
            } else {
                request.closetype = String.valueOf(2);
            }
            request.countid = getCountId(pcode);
            request.displayType = AdvertVo.DisplayType.SSP;
            request.playstyle = getPlayStyle(ad);
            request.intervals = getIntervals(ad);

            // viewtype likewise follows the first entry's native material type: 3 or 2 give 2, 1
            // gives 1, any other type leaves it unset.
            if (json.ad_data != null && json.ad_data.size() > 0 && json.ad_data.get(0).native_material != null) {
                if (json.ad_data.get(0).native_material.material_type == 3) {
                    request.viewtype = String.valueOf(2);
                } else if (json.ad_data.get(0).native_material.material_type == 1) {
                    request.viewtype = String.valueOf(1);
                } else if (json.ad_data.get(0).native_material.material_type == 2) {
                    request.viewtype = String.valueOf(2);
                }
            }
            AdvertVo.AdvItem item = buildAdItem(pcode, ad);
            if (item != null) {
                request.advList = new ArrayList<AdvertVo.AdvItem>();
                request.advList.add(item);
            }
            // The signature is built while advList holds only this first item, so items appended
            // later by buildAdvertData don't change vs.
            buildViewSignature(request, json);
            // cacheTime is in milliseconds, e.g. ad_cache_time 600 gives 600000.
            request.cacheTime = json.ad_cache_time * 1000;
            return request;
        } else {
            return null;
        }
    }

    /**
     * 构建View的标记
     *
     * @param request 广告数据
     * @param json    请求当前广告时的返回信息
     */
    private void buildViewSignature(AdvertVo.AdvertData request, ResponseJSON json) {
        // vs starts empty and stays empty when there are no items.
        request.vs = "";
        if (request.advList == null || request.advList.size() <= 0) {
            return;
        }
        // Joins the seid and each item's image and logo URLs, e.g.
        // "&seid=S&image_url=I&logo_url=L" for one item; null values are appended as the text
        // null.
        StringBuffer buffer = new StringBuffer();
        if (json != null) {
            buffer.append("&seid=").append(json.seid);
        }
        for (int i = 0; i < request.advList.size(); i++) {
            AdvertVo.AdvItem item = request.advList.get(i);
            if (item == null || item.sspAdvertData == null
                    || item.sspAdvertData.native_material == null) {
                continue;
            }
            Native_Material m = item.sspAdvertData.native_material;
            buffer.append("&image_url=").append(m.image_url);
            buffer.append("&logo_url=").append(m.logo_url);
        }
        String temp = buffer.toString();
        // Strings longer than 128 characters are replaced by MD5StringUtil's hash of them; shorter
        // ones are kept as they are.
        if (temp.length() > 128) {
            temp = MD5StringUtil.md5StringFor(temp);
        }
        request.vs = temp;
    }

    /**
     * 构建一条ItemData<p>
     *
     * @param pcode Pcode
     */
    @Nullable
    private AdvertVo.AdvItem buildAdItem(int pcode, Ads sspAdvertData) {
        // Same acceptance rule as buildAdvertFromAd; the item keeps the raw Ads so clicks and
        // impressions can read its native material later.
        if (sspAdvertData != null && sspAdvertData.material_type == 2 && sspAdvertData.native_material != null) {
            AdvertVo.AdvItem item = new AdvertVo.AdvItem();
            item.ssp = true;
            item.sspAdvertData = sspAdvertData;
            item.countid = getCountId(pcode);
            return item;
        } else {
            return null;
        }
    }

    /**
     * 此pcode是否按保存的缓存失效时间控制请求<p>
     *
     * @param pcode pcode
     */
    public boolean isCacheEnabled(int pcode) {
        // Only pcode 242 waits on the persisted wall-clock invalid time; every other pcode relies
        // on the uptime-based cacheExpireTimes alone.
        return pcode == 242;
    }

    /**
     * 统计Id,当前不设置<p>
     *
     * @param pcode Pcode
     * @return 统计Id
     */
    private String getCountId(int pcode) {
        // Always null, so adverts and items built here carry no countid.
        return null;
    }

    /**
     * 播放方式
     */
    private String getPlayStyle(Ads ad) {
        // Returns 1 whatever the ad.
        return String.valueOf(1);
    }

    /**
     * 返回轮播的间隔
     *
     * @param ad SspAdvertData
     * @return 素材间隔
     */
    private String getIntervals(Ads ad) {
        // Returns 3 whatever the ad.
        return String.valueOf(3);
    }

    /**
     * 获得某一pcode的广告
     *
     * @param pcode Pcode
     */
    @Nullable
    public AdvertVo.AdvertData getAdvertData(int pcode) {
        // An advert counts as expired once its stored uptime second is reached, e.g. expiry 5600
        // gives null at uptime 5600 s; expiry 0 means no limit. Expired data is only hidden here,
        // not removed.
        AdvertVo.AdvertData data = adData.get(pcode);
        int expire = cacheExpireTimes.get(pcode);
        Functions.Log(
                "SSP_AD",
                "pcode = " + pcode + ","
                        + "vs = " + (data == null ? "null" : data.vs) + ","
                        + "有效时间 = " + expire + ","
                        + "当前时间 = " + SystemClock.uptimeMillis() / 1000L + ","
                        + (expire > SystemClock.uptimeMillis() / 1000L)
        );
        if (expire != 0 && expire <= SystemClock.uptimeMillis() / 1000L) {
            Functions.Log("SSP_AD", "getAdvertData 已过了缓存时间" + " pcode:" + pcode);
            return null;
        } else {
            return data;
        }
    }

    /**
     * 获取某一pcode的请求中参数
     *
     * @param pcode Pcode
     */
    public String getParams(int pcode) {
        // Returns null when no params were stored for the pcode.
        return paramsByPcode.get(pcode);
    }

    /**
     * 设置某一pcode的请求中参数
     *
     * @param pcode Pcode
     * @param param js_params
     */
    public void putParams(int pcode, String param) {
        // Unlike requestAdWithParams, empty or null values are stored too, and the handler uses
        // the params constructor whenever the key exists.
        paramsByPcode.put(pcode, param);
    }

    /**
     * 判断某一pcode是否应该显示SSP广告
     * <p>只有列出的广告位才会显示,部分广告位要求对应的大盘广告位没有数据</p>
     *
     * @param pcode 广告
     * @return true:可以显示
     */
    public boolean shouldShowAd(int pcode) {
        // Two passes: checked decides whether the pcode may carry SSP adverts at all, and hasData
        // then requires the market advert slots tied to it to be empty. Only pcodes passing both
        // return true.
        boolean checked;
        switch (pcode) {
            case 176:
            case 177:
            case 178:
            case 179:
            case 180:
            case 225:
            case 226:
            case 227:
            case 228:
            case 230:
            case 231:
            case 234:
            case 235:
            case 236:
            case 237:
            case 238:
            case 239:
            case 240:
            case 241:
            case 242:
            case 249:
            case 255:
            case 258:
            case 259:
            case 266:
            case 267:
            case 268:
            case 269:
            case 270:
            case 271:
            case 272:
            case 1300: case 1301: case 1302: case 1303: case 1304: case 1305:
            case 1306: case 1307: case 1308: case 1309: case 1310: case 1311:
            case 1312: case 1313: case 1314: case 1315: case 1316: case 1317:
            case 1318: case 1319: case 1320: case 1321: case 1322: case 1323:
            case 1324: case 1325: case 1326: case 1327: case 1328: case 1329:
            case 1330: case 1331: case 1332:
                checked = true;
                break;
            // 152, 153 and 264 are allowed only when the controller holds no market advert for the
            // same pcode and the header's dsp field is the string 3.
            case 152:
            case 153:
            case 264:
                AdvertVo vo = AdvertisementController.getInstance().getAdvertVo();
                if (vo != null && vo.getAdvert(pcode) != null) {
                    checked = false;// 已有大盘广告
                } else {
                    AdvertVo.AdvHeader header = AdvertisementController.getInstance()
                            .getAdvHeader(pcode);
                    if (header != null && "3".equals(header.dsp)) {
                        checked = true;
                    } else {
                        checked = false;
                    }
                }
                break;
            default:
                checked = false;
                break;
        }
        boolean hasData = false;
        if (checked) {
            // Pcodes listed here need no other slot to be empty; for the rest, e.g. 176 passes
            // only when slots 159, 160 and 161 all have no items.
            switch (pcode) {
                case 152:
                case 153:
                case 264:
                case 234:
                case 235:
                case 236:
                case 237:
                case 238:
                case 239:
                case 240:
                case 241:
                case 242:
                case 266:
                case 270:
                case 271:
                case 272:
                case 1300: case 1301: case 1302: case 1303: case 1304: case 1305:
                case 1306: case 1307: case 1308: case 1309: case 1310: case 1311:
                case 1312: case 1313: case 1314: case 1315: case 1316: case 1317:
                case 1318: case 1319: case 1320: case 1321: case 1322: case 1323:
                case 1324: case 1325: case 1326: case 1327: case 1328: case 1329:
                case 1330: case 1331: case 1332:
                    hasData = true;
                    break;
                case 176:
                    hasData = isSlotEmpty(159)
                            && isSlotEmpty(160)
                            && isSlotEmpty(161);
                    break;
                case 177:
                    hasData = isSlotEmpty(162)
                            && isSlotEmpty(163)
                            && isSlotEmpty(164);
                    break;
                case 178:
                    hasData = isSlotEmpty(172)
                            && isSlotEmpty(173)
                            && isSlotEmpty(174);
                    break;
                case 179:
                    hasData = isSlotEmpty(138);
                    break;
                case 180:
                    hasData = isSlotEmpty(175);
                    break;
                case 225:
                    hasData = isSlotEmpty(224) && isSlotEmpty(205);
                    break;
                case 226:
                    hasData = isSlotEmpty(206);
                    break;
                case 227:
                    hasData = isSlotEmpty(207);
                    break;
                case 228:
                    hasData = isSlotEmpty(208);
                    break;
                case 230:
                    hasData = isSlotEmpty(112);
                    break;
                case 231:
                    hasData = isSlotEmpty(105);
                    break;
                case 249:
                    hasData = isSlotEmpty(248);
                    break;
                case 255:
                    hasData = isSlotEmpty(254);
                    break;
                case 258:
                    hasData = isSlotEmpty(261);
                    break;
                case 259:
                    hasData = isSlotEmpty(262);
                    break;
                case 267:
                    hasData = isSlotEmpty(265);
                    break;
                case 268:
                    hasData = isSlotEmpty(256);
                    break;
                case 269:
                    hasData = isSlotEmpty(257);
                    break;
                default:
                    hasData = false;
                    break;
            }
        }
        return checked && hasData;
    }


    /**
     * A slot counts as empty when there is no AdvertVo, no advert for it, or an advert whose
     * advList is null or empty.
     */
    private boolean isSlotEmpty(int adSlot) {
        boolean isEmpty = true;
        AdvertVo vo = AdvertisementController.getInstance().getAdvertVo();
        if (vo != null) {
            AdvertVo.AdvertData data = vo.getAdvert(adSlot);
            if (data != null && data.advList != null && data.advList.size() != 0) {
                isEmpty = false;
            }
        }
        return isEmpty;
    }

    /**
     * 设置对话框弹出,发起下载,取消下载的回调<p>
     *
     * @param dialogShowListener    对话框弹出时调用
     * @param confirmListener       点击确定后调用
     * @param cancelListener        点击取消后调用
     * @param dialogDismissListener 对话框关闭时调用
     */
    public void setDialogListeners(DialogInterface.OnShowListener dialogShowListener,
                                   BaseDialog.ActionListener confirmListener,
                                   BaseDialog.ActionListener cancelListener,
                                   DialogInterface.OnDismissListener dialogDismissListener) {
        // Replaces all four at once, so passing null turns that callback off. They are read when a
        // dialog is built, so they need setting before the click that leads to one.
        this.dialogShowListener = dialogShowListener;
        this.downloadCancelListener = cancelListener;
        this.downloadConfirmListener = confirmListener;
        this.dialogDismissListener = dialogDismissListener;
    }

    /**
     * 点击广告
     *
     * @param data    SspAdvertData
     * @param countid 跳转时传入的统计Id
     * @param ctx     Context
     * @param width   广告位宽度,替换SLOT_Y
     * @param height  广告位高度,替换SLOT_X
     * @param downX   点击位置X,否则-1
     * @param downY   点击位置y,否则-1
     * @return 页面跳转的结果
     */
    public boolean onAdClick(@NonNull final Ads data, String countid, @NonNull final Context ctx,
                             int width, int height, int downX, int downY) {
        // native_material is read here before the material_type check below, so it must be
        // non-null when this is called.
        String click_url = data.native_material.click_url;
        Functions.Log("SSP_AD", String.format("width:%s,height:%s,downX:%s,downY:%s", width, height, downX, downY));
        if (click_url != null) {
            // Fills placeholders as mapped here: DOWN_Y and DOWN_X with the touch point, SLOT_Y
            // with width, SLOT_X with height, negatives as -1. E.g. width 720, height 200, downX
            // -5 give SLOT_Y 720, SLOT_X 200, DOWN_X -1.
            click_url = click_url.replace("DOWN_Y", downY >= 0 ? String.valueOf(downY) : "-1")
                    .replace("DOWN_X", downX >= 0 ? String.valueOf(downX) : "-1")
                    .replace("SLOT_Y", width >= 0 ? String.valueOf(width) : "-1")
                    .replace("SLOT_X", height >= 0 ? String.valueOf(height) : "-1");
            // Writing back means a later click on the same Ads finds no placeholders left and
            // keeps the first click's numbers.
            data.native_material.click_url = click_url;
        }
        if (AppSettings2.getInstance().isAdDebug()) {
            // Debug only: counts clicks per adslot string and logs the whole map on every click.
            if (adClickCounts == null) {
                adClickCounts = new HashMap<String, Integer>();
            }
            Integer count = adClickCounts.get(data.adslot);
            if (count == null) {
                count = 0;
            }
            count++;
            adClickCounts.put(data.adslot, count);
            Iterator i = adClickCounts.entrySet().iterator();
            Map.Entry e;
            while (i.hasNext()) {
                e = (Map.Entry) i.next();
                Functions.LogE("SSP_AD", "adslot:\t" + e.getKey() + ",\tclick:\t" + e.getValue());
            }
        }
        // Becomes true only through LinkageJumpUtil in the link path or the deep-link fallback;
        // download paths and an opened deep link return false.
        boolean handled = false;
        if (data.material_type == 2 && data.native_material != null) {
            // Click monitors fire before any navigation or download, whatever interaction type
            // follows.
            sendMonitorUrls(data.native_material.click_monitor_url, ACTION_CLICK);
            // 交互类型
            switch (data.native_material.interaction_type) {
                case 2: {// 链接
                    handled = LinkageJumpUtil.gotoPageAdv(click_url, ctx, countid, null, false);
                    break;
                }
                case 3: {// 下载
                    // For ad_src other than 2 the click URL is itself the download address; ad_src
                    // 2 first fetches the real address, as type 4 does.
                    if (data.ad_src != 2) {
                        data.native_material.download_dest_url = data.native_material.click_url;
                        showDownloadDialog(data, ctx);
                    } else {
                        if (!TextUtils.isEmpty(data.native_material.download_dest_url)) {// 保存了下载地址,直接下载
                            showDownloadDialog(data, ctx);
                        } else if (data.native_material.requestDownloadDestUrl) {
                            // 下载地址正在请求中
                            DownloadDispatcher.getInstance().dispatchDownloadStart(data);
                        } else {
                            // Parses the body as DownloadJson; with a dstlink, CLICK_ID is filled
                            // in it and in the download and install monitor lists before the
                            // dialog shows. The in-flight flag clears whether parsing worked or
                            // not, so a failed fetch can be retried by clicking again.
                            SspRequest.ResponseCallback callback = new SspRequest.ResponseCallback() {
                                @Override
                                public void onResponse(String response) {
                                    Gson g = new Gson();
                                    DownloadJson json = null;
                                    try {
                                        json = g.fromJson(response, DownloadJson.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (json != null && json.data != null && json.data.dstlink != null) {
                                        if (json.data.clickid != null) {// 替换监控链接中的CLICK_ID
                                            json.data.dstlink = json.data.dstlink.replace("CLICK_ID", json.data.clickid);
                                            replaceClickIds(data, json.data.clickid);
                                        }
                                        data.native_material.download_dest_url = json.data.dstlink;
                                        showDownloadDialog(data, ctx);
                                    }
                                    data.native_material.requestDownloadDestUrl = false;// 请求完成,不禁止之后请求
                                }
                            };
                            // Set before sending, so a second click while waiting only dispatches
                            // download start instead of fetching again.
                            data.native_material.requestDownloadDestUrl = true;
                            requestDownloadUrl(data, callback);
                        }
                    }
                    break;
                }
                // Always resolves the download address through the click URL, reusing the saved
                // address after the first successful fetch; the response handling matches the type
                // 3 path.
                case 4: {
                    if (!TextUtils.isEmpty(data.native_material.download_dest_url)) {// 保存了下载地址,直接下载
                        showDownloadDialog(data, ctx);
                    } else if (data.native_material.requestDownloadDestUrl) {
                        // 下载地址正在请求中
                        DownloadDispatcher.getInstance().dispatchDownloadStart(data);
                    } else {
                        SspRequest.ResponseCallback callback = new SspRequest.ResponseCallback() {
                            @Override
                            public void onResponse(String response) {
                                Gson g = new Gson();
                                DownloadJson json = null;
                                try {
                                    json = g.fromJson(response, DownloadJson.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (json != null && json.data != null && json.data.dstlink != null) {
                                    if (json.data.clickid != null) {// 替换监控链接中的CLICK_ID
                                        json.data.dstlink = json.data.dstlink.replace("CLICK_ID", json.data.clickid);
                                        replaceClickIds(data, json.data.clickid);
                                    }
                                    data.native_material.download_dest_url = json.data.dstlink;
                                    showDownloadDialog(data, ctx);
                                }
                                data.native_material.requestDownloadDestUrl = false;// 请求完成,不禁止之后请求
                            }
                        };
                        data.native_material.requestDownloadDestUrl = true;
                        requestDownloadUrl(data, callback);
                    }
                    break;
                }

                /*
                  deeplink: 能打开deeplink_url时直接打开并发送deeplink监控,否则跳转click_url
                 */
                case 5: {
                    // The deep link is tried only when non-empty and its scheme is supported by
                    // AppSchemaManager; any exception from startActivity, such as no matching
                    // activity, also counts as not opened.
                    boolean opened = false;
                    try {
                        if (TextUtils.isEmpty(data.native_material.deeplink_url)
                                || !AppSchemaManager.getInstance().isSchemeSupported(data.native_material.deeplink_url)) {
                            opened = false;
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.native_material.deeplink_url));
                            ctx.startActivity(intent);
                            opened = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        opened = false;
                    }
                    if (opened) {
                        // An opened deep link reports to deeplink_action_url and leaves handled
                        // false; otherwise click_url is opened as a link.
                        sendMonitorUrls(data.native_material.deeplink_action_url, "deeplink_click_ad");
                    } else {
                        handled = LinkageJumpUtil.gotoPageAdv(click_url, ctx, countid, null, false);
                    }
                    break;
                }
            }
        }
        return handled;
    }

    /**
     * 替换监控链接中的CLICK_ID字段
     */
    private void replaceClickIds(Ads data, String clickid) {
        // Fills CLICK_ID in the download start and end and install start and end monitor lists, so
        // later sendMonitorUrls calls report the id returned with the download address.
        if (clickid == null || data == null || data.native_material == null) {
            return;
        }
        data.native_material.dstart_monitor_url = replaceClickId(data.native_material.dstart_monitor_url, clickid);
        data.native_material.dend_monitor_url = replaceClickId(data.native_material.dend_monitor_url, clickid);
        data.native_material.istart_monitor_url = replaceClickId(data.native_material.istart_monitor_url, clickid);
        data.native_material.iend_monitor_url = replaceClickId(data.native_material.iend_monitor_url, clickid);
    }

    private List<String> replaceClickId(List<String> urls, String clickid) {
        // Always returns a new list: empty for null input, with null entries dropped, e.g.
        // ["a?c=CLICK_ID", null] with id 7 gives ["a?c=7"].
        List<String> replaced = new ArrayList<String>();
        if (urls != null) {
            for (int i = 0; i < urls.size(); i++) {
                String clickurl = urls.get(i);
                if (clickurl != null) {
                    clickurl = clickurl.replace("CLICK_ID", clickid);
                    replaced.add(clickurl);
                }
            }
        }
        return replaced;
    }

    /**
     * 请求下载地址
     *
     * @param data     要下载的广告
     * @param callback 获取到下载地址后的回调
     */
    private void requestDownloadUrl(Ads data, SspRequest.ResponseCallback callback) {
        // The click URL itself is requested; the callback receives the raw response body as a
        // string.
        SspRequest s = new SspRequest(data.native_material.click_url, callback);
        s.setTag((Object) "get_download_url");
        NetworkManager.getInstance().sendRequest(s);
    }

    /**
     * 显示下载对话框<p>
     * <p>
     * 注意:调用前设置下载按钮回调{@link #setDialogListeners(DialogInterface.OnShowListener, BaseDialog.ActionListener, BaseDialog.ActionListener, DialogInterface.OnDismissListener)}<p>
     *
     * @param data Ads
     * @param ctx  Context
     */
    private void showDownloadDialog(@NonNull final Ads data, @NonNull final Context ctx) {
        // While the download service is busy no second download starts: a notice names the app
        // being fetched, and when its address equals this ad's, download start is dispatched again
        // for this ad.
        if (SSPDownloadService.isDownloading()) {
            final BaseDialog dialog = new BaseDialog();
            dialog.setTitle("提示");
            // The address was stored by startDownload; getAppName finds its name in the persisted
            // material list, or returns an empty name when not found.
            String downloadingUrl = AppPreferences.getInstance().getString("sspad", "curent_download_url");
            String appName = getAppName(downloadingUrl);
            if (downloadingUrl != null && downloadingUrl.equals(data.native_material.download_dest_url)) {// 广告和正在下载的一致
                DownloadDispatcher.getInstance().dispatchDownloadStart(data);
                dialog.setContent("已经在下载" + appName + "安装包了,请稍候");
            } else {
                dialog.setContent("正在下载" + appName + "安装包,请稍后再试");
            }
            dialog.setConfirm("确定", new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                    dialog.dismiss();
                }
            });
            // The notice appears only when PushManager has a current activity; otherwise nothing
            // is shown.
            BaseActivity activity = PushManager.getInstance().getCurrentActivity();
            if (activity != null) {
                dialog.show(activity);
            }
        } else {
            // Only download interactions 3 and 4 go on; other types return without a dialog.
            if (data.native_material.interaction_type != 3
                    && data.native_material.interaction_type != 4) {
                return;
            }
            // Downloads without asking when isDirectDownload holds and the slot is not an
            // always-confirm slot, e.g. a type 1 material on an ordinary slot starts at once but
            // on a dialog slot asks first.
            if (isDirectDownload(data) && !isDialogSlot(data)) {
                // 不弹窗,直接下载
                startDownload(data, ctx, false);
            } else {
                String message = String.format("即将下载%s安装包,是否下载?",
                        data.native_material.app_name == null ? "" : data.native_material.app_name);
                // Off Wi-Fi the message warns about data use and a confirmed download runs with
                // isBackground true; on Wi-Fi it runs with false.
                boolean onWifi = NetworkManager.getInstance().getNetworkType()
                        == NetworkManager.NetworkType.NETWORK_WIFI;
                if (!onWifi) {
                    message = "当前不在WIFI网络下,下载会耗费一些流量,是否下载?";
                }
                final BaseDialog dialog = new BaseDialog();
                dialog.setTitle("下载提示");
                dialog.setContent(message);
                final boolean finalOnWifi = onWifi;
                dialog.setConfirm(onWifi ? "下载" : "继续下载", new BaseDialog.ActionListener() {// 确定
                    @Override
                    public void onListener() {
                        dialog.dismiss();
                        startDownload(data, ctx, !finalOnWifi);
                        if (downloadConfirmListener != null) {
                            downloadConfirmListener.onListener();
                        }
                    }
                });
                dialog.setCancel("取消", new BaseDialog.ActionListener() {// 取消
                    @Override
                    public void onListener() {
                        dialog.dismiss();
                        if (downloadCancelListener != null) {
                            downloadCancelListener.onListener();
                        }
                    }
                });
                // Called with null before show and whether or not an activity is found below.
                if (dialogShowListener != null) {
                    dialogShowListener.onShow(null);
                }
                dialog.setOnDismissListener(dialogDismissListener);
                BaseActivity activity = PushManager.getInstance().getCurrentActivity();
                if (activity != null) {
                    dialog.show(activity);
                }
            }
        }
    }

    /**
     * 是否可以不弹确认框直接下载<p>
     *
     * @param data SspAdvertData
     * @return true 不需要显示下载确认框<p>
     */
    private boolean isDirectDownload(Ads data) {
        // native_material is read unguarded, so it must be non-null. True for the two
        // direct-download slots, for native material type 1, or for type 2 with a non-empty image
        // URL.
        return data != null
                && (AppConstants.DIRECT_DOWNLOAD_SLOT_1.equals(data.adslot)
                || AppConstants.DIRECT_DOWNLOAD_SLOT_2.equals(data.adslot)
                || data.native_material.material_type == 1
                || (data.native_material.material_type == 2
                && !TextUtils.isEmpty(data.native_material.image_url)));
    }

    /**
     * 此广告位下载前是否始终弹出确认框<p>
     *
     * @param data 广告
     * @return true 需要弹出确认框
     */
    private boolean isDialogSlot(Ads data) {
        // A null adslot gives false, so such ads never force a confirm dialog.
        return data != null && data.adslot != null && (AppConstants.DIALOG_SLOT_1.equals(data.adslot)
                || AppConstants.DIALOG_SLOT_2.equals(data.adslot)
                || AppConstants.DIALOG_SLOT_3.equals(data.adslot)
                || AppConstants.DIALOG_SLOT_4.equals(data.adslot)
                || AppConstants.DIALOG_SLOT_5.equals(data.adslot)
        );
    }


    /**
     * 安装完成监听器
     */
    private AppInstallReceiver installReceiver;

    /**
     * 拿到下载地址后开启下载,
     * <p>报送开始下载</p>
     * <p>记录已下载数据(包名/安装包地址等)</p>
     * <p>开启下载服务</p>
     * <p>注册安装完成监听器去上报完成</p>
     */
    private void startDownload(@NonNull Ads data, Context ctx, boolean isBackground) {
        // Order: download start is dispatched and its monitors sent, the material is appended to
        // the persisted history so the install receiver can match its package, and the address is
        // stored so showDownloadDialog recognises a repeat click while downloading.
        DownloadDispatcher.getInstance().dispatchDownloadStart(data);
        sendMonitorUrls(data.native_material.dstart_monitor_url, "start_download_app");
        List<Native_Material> history = loadMaterialList();
        history.add(data.native_material);
        saveMaterialList(history);
        String url = data.native_material.download_dest_url;
        AppPreferences.getInstance().putString2("sspad", "curent_download_url", url);
        SSPDownloadService.startDownloadService(ctx, data, false, isBackground);
        // Registered once on the application context and kept in the field, so later downloads
        // reuse it; it hears package added and replaced broadcasts with the package scheme.
        if (installReceiver == null) {
            installReceiver = new AppInstallReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            intentFilter.addDataScheme("package");
            DzhApplication.getAppInstance().registerReceiver(installReceiver, intentFilter);
        }
    }

    /**
     * 发送曝光,发送过曝光{@link #impressionUrls}就不再发送了<p>
     *
     * @param data  广告
     * @param pcode Pcode
     * @return true 发送曝光
     */
    public boolean sendImpression(@Nullable Ads data, int pcode) {
        // Sends once per parsed advert: impressionUrls holds the list captured by parseAdResponse,
        // and after sending it is set to null so later calls return false until the next response.
        // The URLs actually sent are taken from data, not from the cached list.
        Functions.Log("SSP_AD", "发送曝光统计 pcode=" + pcode);
        boolean sent = false;
        if (data != null && data.native_material != null
                && data.adslot != null && data.native_material.impression_monitor_url != null) {
            Functions.Log("SSP_AD", "曝光 pcode=" + pcode);
            List<String> imp = impressionUrls.get(pcode);
            if (imp == null || imp.size() <= 0) {
                Functions.Log("SSP_AD", "此广告已发送过曝光,忽略");
            } else {// 此广告未曝光过
                SSPManager.sendShowUrls(pcode, data.native_material.impression_monitor_url, "show_ad");
                impressionUrls.put(pcode, null);// 发送过曝光,此次广告不再发送曝光
                sent = true;
            }
        } else {
            Functions.Log("SSP_AD", "数据有问题,不能发送曝光");
        }
        return sent;
    }

    /**
     * 延时发送曝光
     */
    public void sendShowDelayed(@Nullable final Ads data, final int pcode, final View view) {
        // Records view as the latest for pcode; after 100 ms on the handler thread the impression
        // goes out only if no other view was registered meanwhile, so quick rebinds report at most
        // once, for the last view. Same once-per-advert rule as sendImpression, but no result is
        // returned.
        Functions.Log("SSP_AD", "sendShow pcode=" + pcode);
        shownViews.put(pcode, view);
        updateHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Functions.Log("SSP_AD", "sendShow in runnable pcode=" + pcode);
                if (shownViews.get(pcode) != view) {
                    Functions.Log("SSP_AD", "currents.get(pcode) != view");
                    return;
                }
                Functions.Log("SSP_AD", "发送曝光统计 pcode=" + pcode);
                if (data != null && data.native_material != null
                        && data.adslot != null && data.native_material.impression_monitor_url != null) {
                    Functions.Log("SSP_AD", "曝光 pcode=" + pcode);
                    List<String> imp = impressionUrls.get(pcode);
                    if (imp == null || imp.size() <= 0) {
                        Functions.Log("SSP_AD", "此广告已发送过曝光,忽略");
                    } else {// 此广告未曝光过
                        sendShowUrls(pcode, data.native_material.impression_monitor_url, "show_ad");
                        impressionUrls.put(pcode, null);// 发送过曝光,此次广告不再发送曝光
                    }
                } else {
                    Functions.Log("SSP_AD", "数据有问题,不能发送曝光");
                }
            }
        }, 100L);
    }

    /**
     * 根据下载地址，获取app名字
     * @param downloadUrl		下载地址
     */
    @NonNull
    public String getAppName(String downloadUrl) {
        // Scans the persisted list for an entry with a matching download address and stops at the
        // first with a non-empty name; a null URL or an empty list gives an empty string.
        String appName = "";
        if (downloadUrl != null) {
            List<Native_Material> apps = loadMaterialList();
            if (apps == null || apps.size() < 1) {
                return appName;
            }
            for (int i = 0; i < apps.size(); i++) {
                Native_Material app = apps.get(i);
                if (app == null) {
                    continue;
                }
                if (downloadUrl.equals(app.download_dest_url)) {
                    appName = app.app_name;
                    if (!TextUtils.isEmpty(appName)) {
                        break;
                    }
                }
            }
        }
        return appName;
    }

    /**
     * 清除没有缓存时间的广告数据
     */
    public void clearNoCacheAdData() {
        // Pcodes whose expiry is 0 get their advert set to null rather than removed, which
        // getAdvertData reports the same as absent; pcodes never parsed have no entry and are
        // untouched.
        for (int i = 0; i < cacheExpireTimes.size(); i++) {
            if (cacheExpireTimes.valueAt(i) == 0) {
                adData.put(cacheExpireTimes.keyAt(i), null);
            }
        }
    }

    /**
     * 移除这些pcode的广告数据和缓存时间
     */
    public void clearAdData(int... pcodes) {
        // Dropping the expiry too makes getCacheExpireTime return 0; the persisted invalid time is
        // kept, unlike clearCache.
        if (pcodes != null && pcodes.length > 0) {
            for (int i = 0; i < pcodes.length; i++) {
                int pcode = pcodes[i];
                adData.delete(pcode);
                cacheExpireTimes.delete(pcode);
            }
        }
    }

    /**
     * 给每条广告设置缓存失效的时间点(毫秒)
     */
    private void setCacheInvalidTime(AdvertVo.AdvertData data, int cacheTime) {
        if (data != null && data.advList != null) {
            // All items share one wall-clock invalid time, e.g. cacheTime 600 at 1000000 ms gives
            // 1600000; multiplying by 1000L keeps the product in long arithmetic.
            long invalidTime = System.currentTimeMillis() + cacheTime * 1000L;
            for (AdvertVo.AdvItem item : data.advList) {
                if (item != null && item.sspAdvertData != null) {
                    item.sspAdvertData.cache_invalid_time = invalidTime;
                }
            }
        }
    }

    /**
     * 保存第一条有效广告的缓存失效时间,没有则保存0
     */
    public void saveCacheInvalidTime(int pcode, AdvertVo.AdvertData data) {
        // Stored under the pcode's decimal string in the sspad preferences, e.g. key 242; no
        // advert or no item with data stores 0, which getCacheDelay treats as already passed.
        long invalidTime = 0L;
        if (data != null && data.advList != null) {
            for (AdvertVo.AdvItem item : data.advList) {
                if (item != null && item.sspAdvertData != null) {
                    invalidTime = item.sspAdvertData.cache_invalid_time;
                    break;
                }
            }
        }
        AppPreferences.getInstance().putLong("sspad", String.valueOf(pcode), invalidTime);
    }

    /**
     * 记录此pcode缓存的广告所属的股票代码
     */
    public void saveCache(int pcode, String code) {
        // getCacheCode reads this key back; clearCache removes it.
        AppPreferences.getInstance().putString("sspad", "cache_code_" + pcode, code);
    }

    /**
     * 此pcode缓存的广告所属的股票代码,未记录则为空串
     */
    public String getCacheCode(int pcode) {
        return AppPreferences.getInstance().getString("sspad", "cache_code_" + pcode);
    }

    /**
     * 清除此pcode缓存的广告、保存的缓存失效时间和所属代码,下次请求不再等待
     */
    public void clearCache(int pcode) {
        // Zeroing the persisted time makes getCacheDelay return 100 ms, so the next request for a
        // cache-enabled pcode is not held back.
        adData.delete(pcode);
        cacheExpireTimes.delete(pcode);
        AppPreferences.getInstance().putLong("sspad", String.valueOf(pcode), 0L);
        AppPreferences.getInstance().remove("sspad", "cache_code_" + pcode);
    }

    /**
     * 距离保存的缓存失效时间还有多少毫秒,已失效则为100
     */
    private long getCacheDelay(int pcode) {
        // Wall-clock millis, unlike the uptime seconds in cacheExpireTimes, so a saved time stays
        // comparable after a restart. E.g. a time 30000 ms ahead gives 30000; a past or missing
        // time gives 100.
        long invalidTime = AppPreferences.getInstance().getLong("sspad", String.valueOf(pcode), 0L);
        if (invalidTime > System.currentTimeMillis()) {
            return invalidTime - System.currentTimeMillis();
        }
        return 100L;
    }

    /**
     * 安装监听接收器
     */
    public class AppInstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reports only for a persisted material: the package name from the package URI is
            // compared ignoring case with app_pkg, and only the first match has its install-end
            // monitors sent and is removed from the saved list.
            List<Native_Material> list = loadMaterialList();
            if (list == null || list.size() == 0) {
                return;
            }
            String action = intent.getAction();
            String installPagName = null;
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)
                    || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                Uri data = intent.getData();
                installPagName = data.getSchemeSpecificPart();
                if (installPagName != null) {
                    Native_Material material;
                    for (int i = 0; i < list.size(); i++) {
                        material = list.get(i);
                        if (material == null) {
                            continue;
                        }
                        if (installPagName.equalsIgnoreCase(material.app_pkg)) {
                            sendMonitorUrls(material.iend_monitor_url, "finished_install_app");
                            list.remove(material);
                            saveMaterialList(list);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理广告的自动更新和请求
     */
    private class UpdateHandler extends Handler {

        /**
         * Other messages use the pcode itself as what, so pcode 1 shares this value; arg1 tells an
         * auto-update from an explicit request.
         */
        public static final int MSG_UPDATE_ALL = 1;

        public static final int ARG1_UPDATE_AD = 2;

        public static final int ARG1_REQUEST_AD = 3;

        @Override
        public void handleMessage(Message msg) {
            // For each pcode with auto-update on, a valid cache schedules an update at its uptime
            // expiry unless a request is in flight; no cache or an expired one updates now, or
            // after getCacheDelay for cache-enabled pcodes. Disabled pcodes lose their queued
            // messages.
            if (msg.what == MSG_UPDATE_ALL) {// 检查所有广告位的自动更新
                for (int i = 0; i < updateFlags.size(); i++) {
                    int pcode = updateFlags.keyAt(i);
                    // Key 0 is skipped like a pcode with auto-update off.
                    if (!updateFlags.valueAt(i) || updateFlags.keyAt(i) == 0) {// 没有更新标记
                        removeMessages(pcode);
                        continue;
                    }
                    int sec = cacheExpireTimes.get(pcode);
                    if (sec > SystemClock.uptimeMillis() / 1000L) {// 缓存未过期
                        if (requestingPcodes.get(pcode)) {
                            Functions.Log("SSP_AD", "正在请求广告" + " pcode=" + pcode);
                        } else {
                            Functions.Log("SSP_AD", "将在" + (sec - SystemClock.uptimeMillis() / 1000L)
                                    + "s后更新广告" + " pcode=" + pcode);
                            removeMessages(pcode);
                            Message msg2 = obtainMessage(pcode);
                            msg2.arg1 = UpdateHandler.ARG1_UPDATE_AD;
                            // sec is in uptime seconds, so sec * 1000 gives the uptime millis
                            // sendMessageAtTime expects, e.g. 5600 s gives 5600000 ms.
                            sendMessageAtTime(msg2, sec * 1000L);
                        }
                    } else if (sec == 0 || sec <= SystemClock.uptimeMillis() / 1000L) {// 无缓存或已过期
                        removeMessages(pcode);
                        Message msg2 = obtainMessage(pcode);
                        msg2.arg1 = UpdateHandler.ARG1_UPDATE_AD;
                        if (isCacheEnabled(pcode)) {// 等到保存的缓存失效时间再更新
                            sendMessageDelayed(msg2, getCacheDelay(pcode));
                            Functions.Log("SSP_AD", "将在" + getCacheDelay(pcode)
                                    + "ms后更新广告" + " pcode=" + pcode);
                        } else {// 直接更新
                            Functions.Log("SSP_AD", "没有缓存时间,无广告,立刻自动更新" + " pcode=" + pcode);
                            sendMessage(msg2);
                        }
                    }
                }
            } else {
                int pcode = msg.what;
                // Clearing other queued messages for this pcode means a request and an update
                // queued together lead to one network request.
                removeMessages(pcode);// 防止同一广告多次请求
                SspPostRequest.AdvertCallback callback = null;
                if (msg.arg1 == UpdateHandler.ARG1_UPDATE_AD) {// 需要更新广告
                    Functions.Log("SSP_AD", "广告更新" + " pcode=" + pcode);
                    // An auto-update answers from a still-valid advert through defaultCallback
                    // without a request; only a missing or expired advert falls through to
                    // fetching, with defaultCallback attached.
                    AdvertVo.AdvertData data = getAdvertData(pcode);
                    callback = defaultCallback;
                    if (callback != null && data != null) {
                        callback.onCallBack(data);
                        return;
                    }
                } else if (msg.arg1 == UpdateHandler.ARG1_REQUEST_AD) {// 需要创建请求
                    Functions.Log("SSP_AD", "广告请求" + " pcode=" + pcode);
                    // An explicit request answers from cache only when a callback was given; with
                    // a null callback it always fetches.
                    callback = (SspPostRequest.AdvertCallback) msg.obj;
                    AdvertVo.AdvertData data = getAdvertData(pcode);
                    if (callback != null && data != null) {
                        callback.onCallBack(data);
                        return;
                    }
                }
                // The flag stays true until recordResponse clears it; requestAd and updateAdData
                // read it meanwhile.
                if (!requestingPcodes.get(pcode)) {
                    requestingPcodes.put(pcode, true);
                    Functions.Log("SSP_AD", "开始请求广告" + " pcode=" + pcode);
                }
                SspPostRequest s;
                // Stored params from requestAdWithParams or putParams select the params
                // constructor; otherwise the request carries only the pcode and callback.
                if (paramsByPcode.size() > 0
                        && paramsByPcode.containsKey(pcode)) {
                    String params = paramsByPcode.get(pcode);
                    s = new SspPostRequest(pcode, params, callback);
                    NetworkManager.getInstance().sendRequest(s);
                } else {
                    s = new SspPostRequest(pcode, callback);
                    NetworkManager.getInstance().sendRequest(s);
                }
                Functions.Log("SSP_AD", " 发送广告请求" + " pcode=" + pcode);
            }
        }
    }


}
