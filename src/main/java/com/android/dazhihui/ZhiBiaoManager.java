/*
 * Decides whether indicator promotions (guide popups and corner badges) may be shown for a stock,
 * and caches the indicator items that drive these decisions. updateHeader applies server
 * configuration, stores purchase links and triggers requestZhiBiaoData, whose HTTP reply comes
 * back to handleResponse. Parsed items pass through storeValidItem into itemsByType, are saved
 * through ZhibiaoDataUtil, and registered DataSetObservers are then notified. shouldShowZhiBiao
 * and updateShuangtuPermit store a per-item permit flag. checkPopularizeLimit reads that flag and
 * consumePermit clears it, so the check has to run before consumption. latestItems holds the last
 * shown item per type from the database; while its show window is open, other promotions of that
 * type are restricted.
 */
package com.android.dazhihui;

import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.UrlConstants;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.ZhiBiaoItem;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.ZhiBiao;
import com.android.dazhihui.util.ZhiBiaoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * com.android.dazhihui
 * <p>
 * 高点指标总控制
 */

public class ZhiBiaoManager implements ResponseListener2 {
    private static ZhiBiaoManager instance;
    /**
     * Two-level lookup: indicator type value, then stock code, then item. A code can map to null
     * after markItemUnpermitted, and readers treat that the same as a missing entry.
     */
    public Map<String, Map<String, ZhiBiaoItem>> itemsByType;
    /**
     * Purchase links sent by the server, keyed by ZhiBiao value; getZhiBiaoUrl prefers these over
     * the built-in constants.
     */
    private HashMap<String, String> purchaseUrls;
    private List<DataSetObserver> dataObservers;
    //日线指标互斥	  0:都不可用  1：指标1；2：指标2；3：都可用
    private int permitMode = 3;
    private String hisData;
    /**
     * Last shown item per type, loaded from the database in the constructor and replaced by
     * saveItem; its showWindowTime opens a window lasting windowDays.
     */
    private Map<String, ZhiBiaoItem> latestItems;
    /**
     * Items received through addZhiBiaoItems that are still valid, kept so that handleResponse can
     * store them again when the server reply adds nothing new.
     */
    private List<ZhiBiaoItem> pendingItems;
    private List<ZhiBiaoItem> sortedItems;
    //过期时间（天）
    private int windowDays = 1;
    //展示时长（秒）
    private int exposureSeconds = 20;
    private MarketDataBase database;
    private HttpRequest2 request;
    private ZhibiaoDataUtil dataUtil;

    private ZhiBiaoManager() {
        itemsByType = new HashMap<>();
        latestItems = new HashMap<>();
        pendingItems = new ArrayList<>();
        database = MarketDataBase.getInstance();
        List<ZhiBiaoItem> list = database.getWindowItems();
        for (ZhiBiaoItem item : list) {
            // Keyed by item.type, so if several window items share a type, the one returned last
            // by the database wins.
            latestItems.put(item.type, item);
        }
        dataUtil = new ZhibiaoDataUtil();
    }

    public synchronized static ZhiBiaoManager getInstance() {
        if (instance == null) {
            synchronized (ZhiBiaoManager.class) {
                if (instance == null) {
                    instance = new ZhiBiaoManager();
                }
            }
        }
        return instance;
    }

    public void updateHeader(@NonNull LeftMenuConfigVo.Header header) {
        // 有效期：今天+header.inTime天
        try {
            // An empty, zero or negative inTime keeps the previous windowDays, and unparsable text
            // leaves it unchanged after logging the stack trace.
            int days = TextUtils.isEmpty(header.inTime) ? 0 : Integer.parseInt(header.inTime);
            if (days > 0) {
                windowDays = days;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (header.exposureTime > 0) {
            // exposureTime is multiplied by 60 and stored as seconds; for example, 2 becomes 120
            // seconds, which getTimeoutMillis reports as 120,000 ms.
            exposureSeconds = header.exposureTime * 60;
        }
        // A new request is sent when hisData changes from the stored value; the condition is also
        // true whenever sortedItems is null.
        if (hisData == null || !hisData.equals(header.hisData) || sortedItems == null) {
            hisData = header.hisData;
            requestZhiBiaoData();
        }

        // Only non-empty links are written, so an empty field in a later header keeps the link
        // stored earlier for that type.
        if (!TextUtils.isEmpty(header.jzPurchase)) {
            if (purchaseUrls == null) {
                purchaseUrls = new HashMap<>();
            }
            purchaseUrls.put(ZhiBiao.JIUZHAN.getValue(), header.jzPurchase);
        }
        if (!TextUtils.isEmpty(header.stPurchase)) {
            if (purchaseUrls == null) {
                purchaseUrls = new HashMap<>();
            }
            purchaseUrls.put(ZhiBiao.SHUANGTU.getValue(), header.stPurchase);
        }
        if (!TextUtils.isEmpty(header.bdwPurchase)) {
            if (purchaseUrls == null) {
                purchaseUrls = new HashMap<>();
            }
            purchaseUrls.put(ZhiBiao.BODUANWANG.getValue(), header.bdwPurchase);
        }
        if (!TextUtils.isEmpty(header.wpdnPurchase)) {
            if (purchaseUrls == null) {
                purchaseUrls = new HashMap<>();
            }
            purchaseUrls.put(ZhiBiao.WEIPANDONGNENG.getValue(), header.wpdnPurchase);
        }
    }

    public void addDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            if (dataObservers == null) {
                dataObservers = new ArrayList<>();
            }
            // Null observers are ignored and an observer already in the list is not added again,
            // so each one gets a single onChanged per notification.
            if (!dataObservers.contains(observer)) {
                dataObservers.add(observer);
            }
        }
    }

    public void removeDataSetObserver(DataSetObserver observer) {
        if (dataObservers != null) {
            dataObservers.remove(observer);
        }
    }

    private void notifyObservers() {
        // Asks dataUtil to reload items from storage into itemsByType, then calls onChanged on
        // every observer.
        loadZhiBiaoData();
        if (dataObservers != null) {
            for (DataSetObserver observer : dataObservers) {
                if (observer != null) {
                    observer.onChanged();
                }
            }
        }
    }

    private void loadZhiBiaoData() {
        dataUtil.queryItems(new ZhibiaoDataUtil.QueryCallback() {
            @Override
            public void onResult(List<ZhiBiaoItem> list) {
                //取数据库的数据到内存
                if (list.size() > 0) {
                    Map<String, ZhiBiaoItem> map;
                    for (ZhiBiaoItem item : list) {
                        // Entries without a type or code are skipped because both act as map keys.
                        if (item != null && item.type != null && item.code != null) {
                            map = itemsByType.get(item.type);
                            if (map == null) {
                                map = new HashMap<>();
                                itemsByType.put(item.type, map);
                            }
                            ZhiBiaoItem zhiBiaoItem = map.get(item.code);

                            if (zhiBiaoItem != null) {//已有当前type和code的item
                                // When the cache already holds this type and code,
                                // ZhiBiaoUtil.getNewerItem chooses which of the two stays.
                                ZhiBiaoItem newerItem = ZhiBiaoUtil.getNewerItem(zhiBiaoItem, item);
                                map.put(item.code, newerItem);
                            } else {
                                map.put(item.code, item);
                            }
                        }
                    }
                }
            }
        });
    }

    private boolean hasValidZhiBiao(@NonNull ZhiBiao type) {
        ZhiBiao[] types = ZhiBiao.values();
        for (int i = 0; i < types.length; i++) {
            if (isInShowWindow(types[i])) {
                return true;
            }
        }
        return false;
    }

    private boolean isInShowWindow(@NonNull ZhiBiao type) {
        ZhiBiaoItem item = latestItems.get(type.getValue());
        // The window lasts windowDays from showWindowTime; with windowDays = 1 it ends 86,400,000
        // ms later. The 24L literal keeps the product in long arithmetic.
        return item != null && System.currentTimeMillis() < item.showWindowTime + windowDays * 24L * 60 * 60 * 1000;
    }

    /**
     * 判断某个证券是否应该显示
     *
     * @param vo   证券
     * @param type 指标类型
     * @return 是否应该显示
     */
    public boolean shouldShowZhiBiao(@NonNull StockVo vo, @NonNull ZhiBiao type) {
        // SHUANGTU is never shown through this path.
        if (type == ZhiBiao.SHUANGTU) {
            return false;
        }
        boolean show = true;
        // Logged-in users who hold the right for this type see no promotion.
        if (UserManager.getInstance().isLogin() && hasRight(type)) {
            show = false;
        }
        if (show) {
            //是不是在有效期内
            show = !hasValidZhiBiao(type);
        }
        // With an empty stock code, the result computed so far is returned without an item lookup.
        if (show && !TextUtils.isEmpty(vo.getCode())) {
            // 没有对应的指标数据时不显示
            show = false;
            Map<String, ZhiBiaoItem> map = itemsByType.get(type.getValue());
            if (map != null) {
                ZhiBiaoItem item = map.get(vo.getCode());
                if (item != null && !TextUtils.isEmpty(item.direction)) {
                    //该股票在高点指标列表里，并且有该指标
                    show = ZhiBiaoUtil.isInValidTime(item);
                    if (show) {
                        show = ZhiBiaoUtil.isPriceValid(vo, type, item);
                    } else {
                        // An item outside its valid time is replaced by null in the cache, so
                        // later lookups for this code find nothing until newer data is stored.
                        markItemUnpermitted(item);
                    }
                    // checkPopularizeLimit reads this flag for every type except SHUANGTU, and
                    // consumePermit resets it.
                    item.permit = show;//存储价格判断的结果
                }
            }
        }
        Functions.Log("Zhibiao", "isRequestData: type=" + type + ",show=" + show);
        return show;
    }

    public boolean isZhiBiaoAvailable(@NonNull ZhiBiao type) {
        // Available only when no show window is open and the user lacks the right for the type.
        return !hasValidZhiBiao(type) && !hasRight(type);
    }

    private boolean hasRight(@NonNull ZhiBiao type) {
        boolean hasRight = UserManager.getInstance().isLogin();
        if (hasRight) {
            switch (type) {
                case JIUZHAN:
                    // Each type is tied to one bit of getLimitRight(): JIUZHAN to bit 23, SHUANGTU
                    // to bit 21, BODUANWANG to bit 25 and WEIPANDONGNENG to bit 30. The shift runs
                    // before the mask, so a value with bit 23 set grants JIUZHAN.
                    hasRight = (UserManager.getInstance().getLimitRight() >>> 23 & 0x01) == 1;
                    break;
                case SHUANGTU:
                    hasRight = (UserManager.getInstance().getLimitRight() >>> 21 & 0x01) == 1;
                    break;
                case BODUANWANG:
                    hasRight = (UserManager.getInstance().getLimitRight() >>> 25 & 0x01) == 1;
                    break;
                case WEIPANDONGNENG:
                    hasRight = (UserManager.getInstance().getLimitRight() >>> 30 & 0x01) == 1;
                    break;
            }
        }
        return hasRight;
    }

    public void saveItem(@NonNull ZhiBiaoItem item) {
        // Persisting the item and putting it in latestItems starts the show window for its type,
        // measured from item.showWindowTime.
        database.saveWindowItem(item);
        latestItems.put(item.type, item);
    }

    public boolean isPopularizeAllowed(@Nullable StockVo vo, //
                                       @NonNull ZhiBiao type//
    ) {
        // Passes a null period, so the day-period restriction in checkPopularizeLimit does not
        // apply here.
        return checkPopularizeLimit(vo, type, false, false, null);
    }

    public boolean hasPopularizeLimit(@Nullable StockVo vo, //
                                      @NonNull ZhiBiao type, //
                                      KChartMiddleLayout.KLinePeriodType period//
    ) {
        return checkPopularizeLimit(vo, type, false, false, period);
    }

    /**
     * 指标是否展现
     *
     * @param vo        证券
     * @param type      指标
     * @param skipPrice 是否跳过价格检查
     * @param forFx     是否跳过permit检查
     * @param period    当前周期
     * @return 指标是否展现
     */
    public boolean checkPopularizeLimit(@Nullable StockVo vo, //
                                        @NonNull ZhiBiao type, //
                                        boolean skipPrice, //
                                        boolean forFx, //
                                        KChartMiddleLayout.KLinePeriodType period
    ) {
        // JIUZHAN and BODUANWANG are offered only on the daily K-line; a null period skips this
        // check.
        if ((type == ZhiBiao.JIUZHAN || type == ZhiBiao.BODUANWANG) && period != null && period != KChartMiddleLayout.KLinePeriodType.PERIOD_DAY) {
            Functions.Log("Zhibiao", "havePopularizeLimit: type=" + type + ", period is not day");
            return false;
        }
        boolean canPopularize = false;
        if (!hasRight(type) && vo != null && !TextUtils.isEmpty(vo.getCode())) {
            ZhiBiaoItem item = latestItems.get(type.getValue());
            // A window item whose window has ended is treated as if there were none.
            if (item != null && System.currentTimeMillis() > item.showWindowTime + windowDays * 24L * 60 * 60 * 1000) {
                item = null;
            }
            // No open window: the stock only needs its own cached item to pass the price check
            // (unless skipped) and be in its valid time; types other than SHUANGTU also need the
            // permit stored by shouldShowZhiBiao, unless forFx is set.
            if (item == null) {
                Map<String, ZhiBiaoItem> map = itemsByType.get(type.getValue());
                ZhiBiaoItem zhiBiaoItem = null;
                if (map != null) {
                    zhiBiaoItem = map.get(vo.getCode());
                }
                canPopularize = zhiBiaoItem != null;
                if (canPopularize) {
                    if (type == ZhiBiao.SHUANGTU) {//条件加入时间
                        canPopularize = (skipPrice || ZhiBiaoUtil.isPriceValid(vo, type, zhiBiaoItem)) && ZhiBiaoUtil.isInValidTime(zhiBiaoItem);
                    } else {
                        //执行加入时间判断
                        canPopularize = (forFx || zhiBiaoItem.permit)
                                && (skipPrice || ZhiBiaoUtil.isPriceValid(vo, type, zhiBiaoItem)) && ZhiBiaoUtil.isInValidTime(zhiBiaoItem);
                    }
                }
            } else {
                Map<String, ZhiBiaoItem> map = itemsByType.get(type.getValue());
                ZhiBiaoItem zhiBiaoItem = null;
                if (map != null) {
                    zhiBiaoItem = map.get(vo.getCode());
                }
                // An open window: only the stock that opened it may be promoted again, which holds
                // when the cached item is the same object or shares a positive id, after the
                // ZhiBiaoUtil fit checks.
                canPopularize = zhiBiaoItem != null && ZhiBiaoUtil.fitExistIfNeed(item, zhiBiaoItem, type, vo) && ZhiBiaoUtil.fitTimeIfNeed(item);
                if (canPopularize) {
                    //执行加入时间判断
                    canPopularize = ZhiBiaoUtil.isInValidTime(zhiBiaoItem) //时间还满足
                            && (zhiBiaoItem == item//两个相同的item
                            || item.id > 0 && zhiBiaoItem.id == item.id//id一致
                            || item.showWindowTime + windowDays * 1000L * 60 * 60 * 24 < System.currentTimeMillis()//过期
                    );
                }
            }

        }

        Functions.Log("Zhibiao", "havePopularizeLimit: type=" + type + ", permit=" + canPopularize);

        return canPopularize;
    }

    /**
     * 更新双图个股校验结果
     */
    public void updateShuangtuPermit(@Nullable StockVo vo, @NonNull ZhiBiao type, boolean ignorePrice) {
        if (vo != null && vo.getCode() != null && !hasRight(type)) {
            Map<String, ZhiBiaoItem> map = itemsByType.get(type.getValue());
            ZhiBiaoItem zhiBiaoItem = null;
            if (map != null) {
                zhiBiaoItem = map.get(vo.getCode());
            }
            // Only SHUANGTU items that carry data get a permit here, computed by
            // StockVo.calcShuangtu from that data.
            if (zhiBiaoItem != null && type == ZhiBiao.SHUANGTU && zhiBiaoItem.data != null) {
                zhiBiaoItem.permit = vo.calcShuangtu((ZhiBiaoItem.ShuangtuData) zhiBiaoItem.data, ignorePrice);
            }
        }
    }

    /**
     * 引导和角标消耗permit，并判断消耗成功后是否触发引导和角标
     */
    public boolean consumePermit(@Nullable StockVo vo, @NonNull ZhiBiao type, boolean isguide) {
        if (ZhiBiaoManager.getInstance().isShowEnabled(type)) {
            Map<String, ZhiBiaoItem> map = itemsByType.get(type.getValue());
            ZhiBiaoItem zhiBiaoItem = null;
            if (map != null) {
                zhiBiaoItem = map.get(vo.getCode());
            }
            if (zhiBiaoItem != null) {
                boolean result;
                // Guide: JIUZHAN and BODUANWANG use the permit; SHUANGTU needs the permit and no
                // message from today; other types get false.
                if (isguide) {//需满足条件+时间

                    if (type == ZhiBiao.JIUZHAN || type == ZhiBiao.BODUANWANG) {
                        result = zhiBiaoItem.permit;
                    } else if (type == ZhiBiao.SHUANGTU) {
                        result = zhiBiaoItem.permit && !vo.shuangtuMessage.today;
                    } else {
                        result = false;
                    }

                } else {//需满足条件+时间
                    // Corner badge: WEIPANDONGNENG uses the permit, and SHUANGTU uses it only when
                    // its message is from today. For example, SHUANGTU with permit true and a
                    // message from today gives a badge but no guide.
                    boolean permit = type == ZhiBiao.WEIPANDONGNENG ? (zhiBiaoItem.permit) : (false);
                    if (vo.shuangtuMessage.today && type == ZhiBiao.SHUANGTU) {
                        permit = zhiBiaoItem.permit;
                    }
                    result = permit;
                }
                // Cleared whatever the result, so each permit is consumed by one guide or badge
                // until shouldShowZhiBiao or updateShuangtuPermit sets it again.
                zhiBiaoItem.permit = false;//引导和角标都要用同一个是否在时间内的判断
                return result;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean isNotRestricted(@NonNull ZhiBiao type) {
        if (ZhiBiaoManager.getInstance().isShowEnabled(type)) {
            // While showing is enabled, the type is unrestricted only when no show window is open;
            // otherwise it is always unrestricted.
            return !hasValidZhiBiao(type);
        } else {
            return true;
        }
    }

    public ZhiBiaoItem getZhiBiaoItem(@Nullable StockVo vo, @NonNull ZhiBiao type) {
        if (vo != null && !TextUtils.isEmpty(vo.getCode())) {
            Map<String, ZhiBiaoItem> map = itemsByType.get(type.getValue());
            ZhiBiaoItem zhiBiaoItem = null;
            if (map != null) {
                zhiBiaoItem = map.get(vo.getCode());
            }
            // Also returns null when markItemUnpermitted has nulled the entry for this code.
            return zhiBiaoItem;
        }
        return null;
    }

    private void markItemUnpermitted(@NonNull ZhiBiaoItem item) {
        if (!TextUtils.isEmpty(item.code) && !TextUtils.isEmpty(item.type)) {
            ZhiBiao type = ZhiBiao.parse(item.type);
            if (type != null) {
                Map<String, ZhiBiaoItem> map = itemsByType.get(type.getValue());
                if (map == null) {
                    map = new HashMap<>();
                    itemsByType.put(type.getValue(), map);
                }
                // The key stays, holding null; storeValidItem and loadZhiBiaoData treat null as
                // absent and put in a new item.
                map.put(item.code, null);
            }
        }
    }

    public void requestZhiBiaoData() {
        request = new HttpRequest2();
        request.setReferer(hisData);
        // The reply comes back to handleResponse on this instance.
        request.setListener(this);
        NetworkManager.getInstance().sendRequest(request);
        // Cached items are loaded at once, without waiting for the network reply.
        loadZhiBiaoData();//先装载数据库里的
    }

    /**
     * 存入并通知刷新
     */
    public void addZhiBiaoItems(List<ZhiBiaoItem> list) {
        if (list != null && list.size() > 0) {
            for (ZhiBiaoItem item : list) {
                // indexOf relies on ZhiBiaoItem.equals, so an equal pending item is replaced by
                // whichever ZhiBiaoUtil.getNewerItem chooses instead of being added twice.
                int i = pendingItems.indexOf(item);
                if (i >= 0) {
                    pendingItems.set(i, ZhiBiaoUtil.getNewerItem(pendingItems.get(i), item));
                } else if (item != null) {
                    pendingItems.add(item);
                }
            }
            for (Iterator<ZhiBiaoItem> it = pendingItems.iterator(); it.hasNext(); ) {
                ZhiBiaoItem pending = it.next();
                // Null and expired entries are dropped so that handleResponse only stores pending
                // items that are still valid.
                if (pending == null || !ZhiBiaoUtil.isInValidTime(pending)) {
                    it.remove();
                }
            }
            // Observers are notified only if at least one item of this batch was stored.
            if (storeAndRefresh(list)) {
                notifyObservers();
            }
        }
    }

    /**
     * 同步加入数据且不通知刷新,用于处理通信返回的数据和即时刷新的数据
     *
     * @return 是否有数据加入
     */
    private boolean storeAndRefresh(List<ZhiBiaoItem> list) {
        List<ZhiBiaoItem> newList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (ZhiBiaoItem item : list) {
                // Items are saved only if storeValidItem accepted them into itemsByType, and the
                // method returns true as soon as any was accepted.
                if (storeValidItem(item)) {
                    newList.add(item);
                }
            }
            if (newList.size() > 0) {
                dataUtil.saveItems(newList);
                return true;
            }
        }
        return false;
    }

    // 只负责保存，没有通知刷新，也没有写数据库；用于给通信返回的数据和即时刷新的数据用
    private boolean storeValidItem(ZhiBiaoItem item) {
        // An item is accepted only if it is within its valid time and its type parses to a known
        // ZhiBiao.
        if (item != null//
                && ZhiBiaoUtil.isInValidTime(item)//时间能满足
                && ZhiBiao.parse(item.type) != null//是所有指标中的一个
        ) {
            Map<String, ZhiBiaoItem> map = itemsByType.get(item.type);
            if (map == null) {
                map = new HashMap<>();
                itemsByType.put(item.type, map);
            }
            ZhiBiaoItem zhiBiaoItem = map.get(item.code);

            // It replaces the cached item when there is none, when the cached one has expired, or
            // when getNewerItem prefers the incoming item.
            if (zhiBiaoItem == null//
                    || !ZhiBiaoUtil.isInValidTime(zhiBiaoItem)//上一个过期了//
                    || zhiBiaoItem != ZhiBiaoUtil.getNewerItem(zhiBiaoItem, item)) {
                map.put(item.code, item);
                return true;
            }
        }
        return false;
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // The cast assumes the request sent in requestZhiBiaoData produced a RawResponse.
        RawResponse rawResponse = (RawResponse) response;
        dataUtil.parseJsonData(rawResponse.getData(), new ZhibiaoDataUtil.QueryCallback() {
            // 数据解析结束会回调
            @Override
            public void onResult(@NonNull List<ZhiBiaoItem> items) {
                //存入列表和内存并进行数据库操作，返回的数据没有新增时再处理pendingItems
                boolean refresh = storeAndRefresh(items) || storeAndRefresh(pendingItems);
                if (refresh) {
                    notifyObservers();
                }
            }
        });
    }

    @Override
    public void handleTimeout(Request2 request) {

    }

    @Override
    public void netException(Request2 request, Exception e) {

    }

    public boolean isShowEnabled(ZhiBiao type) {
        // True for mode 1 or 3; with the default mode 3 both this and isModeTwo return true.
        return permitMode == 1 || permitMode == 3;
    }

    public boolean isModeTwo(String code) {
        return permitMode == 2 || permitMode == 3;
    }

    public long getTimeoutMillis(String code) {
        // With the default of 20 seconds this returns 20,000 ms.
        return exposureSeconds * 1000L;
    }

    /**
     * 购买连接
     */
    public String getZhiBiaoUrl(ZhiBiaoItem item) {
        ZhiBiao type = ZhiBiao.parse(item.type);
        //后台返回值优先
        String url = purchaseUrls != null ? purchaseUrls.get(type.getValue()) : null;
        // A server link without "stock" in it gets the stock code appended; for code X the link
        // gains "&stock=X".
        if (url != null && !url.contains("stock")) {//添加stock参数
            url += "&stock=" + item.code;
        }

        //本地替换
        if (TextUtils.isEmpty(url)) {
            switch (type) {
                case JIUZHAN:
                    url = UrlConstants.JIUZHAN_PURCHASE_URL;
                    break;
                case SHUANGTU:
                    url = UrlConstants.SHUANGTU_PURCHASE_URL;
                    break;
                case BODUANWANG:
                    url = UrlConstants.BODUANWANG_PURCHASE_URL;
                    break;
                case WEIPANDONGNENG:
                    url = UrlConstants.WEIPANDONGNENG_PURCHASE_URL;
                    break;
            }

        }
        return url;
    }

}
