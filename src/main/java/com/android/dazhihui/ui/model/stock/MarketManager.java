package com.android.dazhihui.ui.model.stock;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.dazhihui.ui.huixinhome.screen.YixinHomeFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.stock.HomeViewFragment;
import com.android.dazhihui.ui.screen.stock.IndexTabFragment;
import com.android.dazhihui.ui.screen.stock.MarketBrowserFragment;
import com.android.dazhihui.ui.screen.stock.MarketLiCaiFragment;
import com.android.dazhihui.ui.screen.stock.market.AHParityListFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketBondFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketChuangYeBanFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketForeignExchangeFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketFundFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketGlobalFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketGoodsFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHLTFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHSFragment3;
import com.android.dazhihui.ui.screen.stock.market.MarketHSPlateFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketIndexFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketKCFragment2;
import com.android.dazhihui.ui.screen.stock.market.MarketListScreenFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketMoreFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketNewHKFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketNewUSFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketOptionsFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketPlateNewFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketQiZhiFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketXinSanBanFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketZHFXListFragment;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The market tree (markets, and the child lists of the menu markets) and the pages that show
 * each market or market menu item.
 */
public class MarketManager {

    private static MarketManager sInstance;

    /** The menu type of the own-stock item (自选) and the menu id of the huixin item (慧信). */
    private static final int SELF_TYPE = 7;
    private static final int HUIXIN_ID = 161;

    public static synchronized MarketManager get() {
        if (sInstance == null) {
            sInstance = new MarketManager();
        }
        return sInstance;
    }

    /** 港股列表的请求号: 未开通港股行情权限时只能看 20 条 */
    private static final int[] HK_REQUEST_IDS = {104, 105, 106, 107, 108, 109, 110, 111};

    /** 三板指数代码与其成分列表请求号 */
    private static final String[][] SANBAN_INDEX = {
            {"SO899001", "210"}, {"SO899002", "211"}, {"SO899003", "212"},
            {"SO899301", "213"}, {"SO899050", "214"}};

    private final Map<String, MarketVo> markets = new LinkedHashMap<>();
    private final Map<String, ArrayList<MarketVo>> children = new LinkedHashMap<>();

    private MarketManager() {
        // the index pages' 更多 open 沪深市场 on its child 1, the index list
        menu("沪深市场", 0,
                new MarketVo("沪深A股", false, false, 1),
                new MarketVo("沪深指数", false, false, 7),
                new MarketVo("上证A股", false, false, 2),
                new MarketVo("深证A股", false, false, 3),
                new MarketVo("中小板", false, false, 4),
                new MarketVo("创业板", false, false, 5),
                new MarketVo("科创板", false, false, 6),
                new MarketVo("沪伦通CDR", false, false, 71),
                new MarketVo("B股", false, false, 8));
        // the market pages read 决策 by position: DDE决策 0, 个股资金 1, the five-minute list 3
        menu("决策", 0,
                new MarketVo("DDE决策", false, false, 22),
                new MarketVo("个股资金", false, false, 24),
                new MarketVo("板块资金", false, false, 21),
                new MarketVo("5分钟涨跌幅", true, false, 0),
                new MarketVo("创业板个股资金", false, false, 25),
                new MarketVo("科创板个股资金", false, false, 72));
        // 沪深 opens it on its child 0, the older 科创板 page on its child 2, 创业板 and 科创板 find theirs by name
        menu("5分钟涨跌幅", 0,
                new MarketVo("沪深A股", false, false, 1),
                new MarketVo("创业板", false, false, 5),
                new MarketVo("科创板", false, false, 6));
        menu("商品期货", 0,
                new MarketVo("常用商品", false, false, 63),
                new MarketVo("股指期货", false, false, 59),
                new MarketVo("上海期货", false, false, 60),
                new MarketVo("大连商品", false, false, 61),
                new MarketVo("郑州商品", false, false, 62));
        // the 商品 page's 国际商品 更多 opens 常用商品 on its child 0, 国内商品's on its child 1
        menu("常用商品", 63,
                new MarketVo("国际商品", false, false, 65),
                new MarketVo("国内商品", false, false, 66));
        // the 板块 page's 全部, 热门, 行业 and 地域 lists, in the order of its child_index
        menu("全部板块", -100,
                new MarketVo("全部", false, false, 117),
                new MarketVo("热门", false, false, 114),
                new MarketVo("行业", false, false, 113),
                new MarketVo("地域", false, false, 115));
        market("成分股资金", 26);
        market("富时A50指数期货", 64);
        market("全球指数", 80);
        market("全球外汇", 81);
        market("人民币外汇", 84);
        market("国际贵金属", 2317);
        market("上海黄金", 32825);
        market("触及涨停", 30);
        // 基金's 更多 of 分级B opens it on its child 0, that of 分级A on its child 1
        menu("分级基金", 169,
                new MarketVo("分级B", false, false, 20),
                new MarketVo("分级A", false, false, 19));
    }

    private void market(String name, int id) {
        markets.put(name, new MarketVo(name, false, false, id));
    }

    private void menu(String name, int id, MarketVo... list) {
        markets.put(name, new MarketVo(name, true, false, id));
        ArrayList<MarketVo> childList = new ArrayList<>();
        for (MarketVo vo : list) {
            childList.add(vo);
            markets.put(vo.getName(), vo);
        }
        children.put(name, childList);
    }

    /** A copy of the market, so a caller may set its chosen child freely. */
    public MarketVo getMarketVo(String name) {
        MarketVo vo = markets.get(name);
        return vo == null ? null : new MarketVo(vo.getName(), vo.isMenu(), vo.isOptionSubList(), vo.getId());
    }

    public MarketVo getMarketVoByName(String name) {
        return getMarketVo(name);
    }

    public MarketVo getMarketVoById(int id) {
        for (MarketVo vo : markets.values()) {
            if (vo.getId() == id) {
                return getMarketVo(vo.getName());
            }
        }
        return null;
    }

    /** Copies of the menu's children, so a caller may set a child's chosen child freely; null for no menu. */
    public ArrayList<MarketVo> getChildList(String name) {
        ArrayList<MarketVo> list = children.get(name);
        if (list == null) {
            return null;
        }
        ArrayList<MarketVo> copies = new ArrayList<>();
        for (MarketVo vo : list) {
            copies.add(new MarketVo(vo.getName(), vo.isMenu(), vo.isOptionSubList(), vo.getId()));
        }
        return copies;
    }

    /** Index of the child named childName in the menu market name, 0 when not there. */
    public static int getPosition(String name, String childName) {
        ArrayList<MarketVo> list = get().getChildList(name);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getName().equals(childName)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public static boolean isHKLimit(int requestId) {
        for (int id : HK_REQUEST_IDS) {
            if (id == requestId) {
                return true;
            }
        }
        return false;
    }

    public static int getSanbanIndexRequestId(String code) {
        for (String[] item : SANBAN_INDEX) {
            if (item[0].equals(code)) {
                return Integer.parseInt(item[1]);
            }
        }
        return 0;
    }

    // ---------------- 菜单 ----------------

    public List<MenuConfigVo.FirstMenuItem> getSelfMenuItemList() {
        return MenuManager.getInstance().getMarketMenu();
    }

    /** Never null: its callers add it to their lists. */
    public List<MenuConfigVo.FirstMenuItem> getFirstMenuItemList() {
        return orEmpty(MenuManager.getInstance().getNewsMenu());
    }

    /** Never null: its callers add it to their lists. */
    public List<MenuConfigVo.FirstMenuItem> getHuixinFirstMenuItemList() {
        return orEmpty(MenuManager.getInstance().gethxMenu());
    }

    private static List<MenuConfigVo.FirstMenuItem> orEmpty(List<MenuConfigVo.FirstMenuItem> list) {
        return list == null ? new ArrayList<MenuConfigVo.FirstMenuItem>() : list;
    }

    public List<MenuConfigVo.FirstMenuItem> getReMenFirstMenuItemList() {
        return FaXianMenuManager.getInstance().gethotMenu();
    }

    /** Position of the huixin (慧信) tab, the item of menu id 161, in the self menu, or -1. */
    public int existHuixinInSelfMenuList() {
        List<MenuConfigVo.FirstMenuItem> list = orEmpty(getSelfMenuItemList());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == HUIXIN_ID) {
                return i;
            }
        }
        return -1;
    }

    /** Counts a view of the self menu's tabs in the user statistics. */
    public void sendMarketType() {
        for (MenuConfigVo.FirstMenuItem item : orEmpty(getSelfMenuItemList())) {
            if (item.countid != 0) {
                Functions.statisticsUserAction("", item.countid);
            }
        }
    }

    /** Counts a click on the menu item named name, under its count id. */
    public void setStatisticsUserAction(String extra, String name) {
        List<List<MenuConfigVo.FirstMenuItem>> menus = new ArrayList<>();
        MenuManager m = MenuManager.getInstance();
        menus.add(m.getMarketMenu());
        menus.add(m.gethotMenu());
        menus.add(m.getNewsMenu());
        for (List<MenuConfigVo.FirstMenuItem> menu : menus) {
            MenuConfigVo.FirstMenuItem item = find(menu, name);
            if (item != null) {
                Functions.statisticsUserAction(extra, item.countid);
                return;
            }
        }
    }

    private static MenuConfigVo.FirstMenuItem find(List<MenuConfigVo.FirstMenuItem> list, String name) {
        if (list == null) {
            return null;
        }
        for (MenuConfigVo.FirstMenuItem item : list) {
            if (TextUtils.equals(item.fname, name)) {
                return item;
            }
            MenuConfigVo.FirstMenuItem sub = find(item.subnames, name);
            if (sub != null) {
                return sub;
            }
        }
        return null;
    }

    // ---------------- 页面 ----------------

    /** The list page of a market: the AH parity list for AH markets, else the market list. */
    public MarketBaseFragment createFragment(Bundle bundle, MarketVo vo) {
        if (vo != null && vo.getName() != null && vo.getName().contains("AH")) {
            return AHParityListFragment.newInstance(bundle);
        }
        return MarketZHFXListFragment.newInstance(bundle);
    }

    public BaseFragment createFragmentByMarketType(int position) {
        List<MenuConfigVo.FirstMenuItem> list = orEmpty(getSelfMenuItemList());
        if (position < 0 || position >= list.size()) {
            return MarketListScreenFragment.newInstance(null);
        }
        return createFragmentByMarketType(list.get(position));
    }

    /**
     * The page of a market menu item: the own stocks for 自选 (type 7), the conversations for 慧信
     * (id 161), the web page of a web item (type 4 or 5, but a "0" link type, which opens elsewhere,
     * keeps the market list), the tabs of its sub items for a self menu item that has them (理财's
     * own page, else the index tab page, which read the item by its position in the self menu), and
     * else the market page that the item's name calls for; any other name is the list of the market
     * of that name.
     */
    public BaseFragment createFragmentByMarketType(MenuConfigVo.FirstMenuItem item) {
        String name = item == null || item.fname == null ? "" : item.fname;
        if (item != null && item.type == SELF_TYPE) {
            return new HomeViewFragment();
        } else if (item != null && item.id == HUIXIN_ID) {
            return new YixinHomeFragment();
        } else if (item != null && (item.type == 4 || item.type == 5) && !"0".equals(LinkageJumpUtil.manageUrl(item.urlPath, "")[0])) {
            Bundle bundle = new Bundle();
            bundle.putString(LinkageJumpUtil.KEY_URL, item.urlPath);
            bundle.putBoolean("ISSHOWTITLE", false);
            bundle.putInt("BROWSER_COUNT_ID", item.countid);
            return MarketBrowserFragment.newInstance(bundle);
        } else if (item != null && item.subnames != null && !item.subnames.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putInt("FirstMenuItem", orEmpty(getSelfMenuItemList()).indexOf(item));
            BaseFragment fragment = name.contains("理财") ? new MarketLiCaiFragment() : new IndexTabFragment();
            fragment.setArguments(bundle);
            return fragment;
        } else if (name.contains("商品")) {
            return new MarketGoodsFragment();
        } else if (name.contains("债券")) {
            return new MarketBondFragment();
        } else if (name.contains("基金")) {
            return new MarketFundFragment();
        } else if (name.contains("外汇")) {
            return new MarketForeignExchangeFragment();
        } else if (name.contains("期指")) {
            return new MarketQiZhiFragment();
        } else if (name.contains("新三板")) {
            return new MarketXinSanBanFragment();
        } else if (name.contains("创业板")) {
            return new MarketChuangYeBanFragment();
        } else if (name.contains("板块")) {
            return new MarketPlateNewFragment();
        } else if (name.contains("行业")) {
            return new MarketHSPlateFragment();
        } else if (name.contains("指数")) {
            return new MarketIndexFragment();
        } else if (name.contains("全球")) {
            return new MarketGlobalFragment();
        } else if (name.contains("美股")) {
            return new MarketNewUSFragment();
        } else if (name.contains("港股")) {
            return new MarketNewHKFragment();
        } else if (name.contains("更多")) {
            return new MarketMoreFragment();
        } else if (name.contains("沪深") || name.contains("A股")) {
            return MarketHSFragment3.newInstance();
        } else if (name.contains("科创")) {
            return MarketKCFragment2.newInstance();
        } else if (name.contains("期权")) {
            return MarketOptionsFragment.newInstance();
        } else if (name.contains("沪伦通")) {
            return MarketHLTFragment.newInstance(new Bundle(), 0);
        }
        Bundle bundle = new Bundle();
        MarketVo vo = getMarketVo(name);
        bundle.putParcelable("market_vo", vo != null ? vo : new MarketVo(name, false, false, item == null ? 0 : item.id));
        return MarketListScreenFragment.newInstance(bundle);
    }
}
