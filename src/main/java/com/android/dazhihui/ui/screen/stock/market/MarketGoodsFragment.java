/*
 * Shows a commodity and futures market page as eight sections, each a short list of at most five
 * quotes. refresh() builds one combined packet of eight sub-requests: the first three sections ask
 * protocol 2955 for fixed code lists, and the other five ask protocol 2938 for a list by market
 * id. The same packet shape is sent once and then repeated on a timer. handleResponse() parses
 * each sub-response and works out which section it belongs to, and showData() passes the rows to
 * mHandler with that section index as the message code. A top menu from the left-menu config and
 * an expandable popup are sized once layout has run, and changeToMore() opens the detail page for
 * a section.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.model.stock.market.MarketHSListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.widget.HSNewTopLayout;
import com.android.dazhihui.ui.widget.MenuPopMoreWidghtView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.tencent.im.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A section index ties the pieces together: position in names, slot in VoList, slot in requestId
 * and the handler message code all refer to the same section.
 */
public class MarketGoodsFragment extends MarketBaseFragment {
    /**
     * Timer-driven copy of the combined request, built on the first refresh and reused afterwards;
     * its tag stays true until a response or failure arrives.
     */
    private ProtocolPacket mAutoRequest;
    private View mRootView;
    /**
     * Measured heights of the root view and the top menu grid; zero means layout has not happened
     * yet.
     */
    private int mRootViewHeight;
    private int mTopMenuHeight;
    /**
     * One-off combined request, rebuilt on every refresh; the callbacks compare against it by
     * identity.
     */
    private ProtocolPacket reqAll;
    private HSNewTopLayout topLayout;
    /**
     * One scratch list per section, created by refresh; showData fills a slot and clears it again
     * in the same call.
     */
    private ArrayList<ArrayList<MarketStockVo>> VoList = new ArrayList<>();
    /**
     * Code lists for the three 2955 sections; the first code of each list is also what
     * handleResponse searches for in returned codes to tell these sections apart.
     */
    private String[] GOODS_GZQH_TYPE_STOCK_CODE = {"SFIF0001", "SFIC0001", "SFIH0001", "SMCNY0"};
    private String[] GOODS_GLSP_TYPE_STOCK_CODE = {"NCsc0001", "SCrb0001", "DCj0001", "DCi0001", "ZCMA0001"};
    private String[] GOODS_GJSP_TYPE_STOCK_CODE = {"NXCLY0", "NXXBZY0", "FEXAUUSD", "IXUDI", "IXPLYI"};
    /**
     * When true, each 2938 record ends with a short count followed by that many int pairs, which
     * the parser skips.
     */
    private boolean isBoHai = false;
    /**
     * Reused buffer holding the codes of the 2955 request being built; each getWrapRequest call
     * clears it first.
     */
    private Vector<String> mIndexCode = new Vector<>();
    /**
     * Section name to code list, for the first three names only; lookups with any other name
     * return null.
     */
    private Map<String, List<String>> stockCodeMap = new HashMap();
    /**
     * Section name to section index, again only for the first three names.
     */
    private Map<String, Integer> typeMap = new HashMap();

    public MarketGoodsFragment() {
        this.mMarketType = 15;
        this.names = new String[]{"股指期货", "国内商品", "国际商品", "上期所", "大商所", "郑商所", "能源中心", "上海金"};
        // Entries line up with names. The first three are 0 because those sections go through
        // getWrapRequest; the rest are 2938 ids handed to getRequest.
        this.requestId = new int[]{0, 0, 0, -32760, -32743, -32726, 32864, 32825};
        this.typeMap.put("股指期货", 0);
        this.typeMap.put("国内商品", 1);
        this.typeMap.put("国际商品", 2);
        this.stockCodeMap.put("股指期货", Arrays.asList(this.GOODS_GZQH_TYPE_STOCK_CODE));
        this.stockCodeMap.put("国内商品", Arrays.asList(this.GOODS_GLSP_TYPE_STOCK_CODE));
        this.stockCodeMap.put("国际商品", Arrays.asList(this.GOODS_GJSP_TYPE_STOCK_CODE));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatisticsPageName("59");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The current colour scheme is applied at once; changeLookFace skips any part that is
        // still null.
        this.mRootView = super.onCreateView(inflater, container, savedInstanceState);
        changeLookFace(this.mLookFace);
        return this.mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Menu data is set before heights are measured, and initMenuPopHeight also attaches the
        // expand and retract listeners.
        initData();
        initMenuPopHeight();
    }

    /**
     * Fills the top menu from the first group of the futures left-menu config, and hides the menu
     * when the config or that group's item list is null. Items are copied into a new list before
     * going to topLayout. The popup gets the full menu only when there are more than five items,
     * so shorter menus leave it without data.
     */
    private void initData() {
        List<LeftMenuConfigVo.LeftMenuMultiItem> qhMarketMenu = LeftMenuConfigManager.getInstace().getQhMarketMenu();
        if (qhMarketMenu == null) {
            this.topLayout.hideTopMenu();
            return;
        }
        List<LeftMenuConfigVo.LeftMenuItem> list = qhMarketMenu.get(0).subnames;
        List<LeftMenuConfigVo.LeftMenuItem> nameList = new ArrayList<>();
        if (list == null) {
            this.topLayout.hideTopMenu();
            return;
        }
        nameList.addAll(list);
        this.topLayout.setMenuData(nameList);
        this.topLayout.setType(3);
        if (nameList.size() > 5) {
            this.menuPopMoreWidghtView.setData(qhMarketMenu);
        }
    }

    /**
     * Records both heights, sizes the popup now or after the next layout, and links the top menu's
     * expand state to the popup. Nothing is wired when the top layout has no grid.
     */
    private void initMenuPopHeight() {
        this.mRootViewHeight = this.mRootView.getHeight();
        final GridView gridView = this.topLayout.getTopMenuLayout();
        if (gridView != null) {
            this.mTopMenuHeight = gridView.getHeight();
            // A zero height means layout has not run yet. The listener removes itself before
            // measuring, so the sizing happens only once.
            if (this.mRootViewHeight == 0 || this.mTopMenuHeight == 0) {
                this.mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        MarketGoodsFragment.this.mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        MarketGoodsFragment.this.mRootViewHeight = MarketGoodsFragment.this.mRootView.getHeight();
                        MarketGoodsFragment.this.mTopMenuHeight = gridView.getHeight();
                        MarketGoodsFragment.this.setSelfContentHeight();
                    }
                });
            } else {
                setSelfContentHeight();
            }
            // Expanding the menu shows the popup and collapsing it hides the popup.
            this.topLayout.setClickMoreInter(new HSNewTopLayout.ExpandListener() {
                @Override
                public void onExpandChanged(boolean hasExpand) {
                    // The grid is refreshed only when the popup is not in the middle of an
                    // animation.
                    if (!MarketGoodsFragment.this.menuPopMoreWidghtView.inAnimation()) {
                        MarketGoodsFragment.this.topLayout.notifyDataSetChanged();
                    }
                    if (hasExpand) {
                        // Jumping to the first row brings the header, which holds the top menu,
                        // back into view before the popup opens.
                        MarketGoodsFragment.this.mListView.setSelection(0);
                        MarketGoodsFragment.this.menuPopMoreWidghtView.show();
                        return;
                    }
                    MarketGoodsFragment.this.menuPopMoreWidghtView.hide();
                }
            });
            this.menuPopMoreWidghtView.setClickListener(new MenuPopMoreWidghtView.RetractListener() {
                @Override
                public void onRetract() {
                    // Closing the popup from inside resets the menu's expand state, so the two
                    // stay in step.
                    MarketGoodsFragment.this.topLayout.setExpandState(false);
                }
            });
        }
    }

    /**
     * The popup fills the space below the top menu minus a 100 dp margin, and is shifted down by
     * the menu height. For example, with a root of 1600 px, a menu of 200 px and 100 dp equal to
     * 300 px, the content height is 1100 px. Nothing changes while the root height is still zero.
     */
    private void setSelfContentHeight() {
        if (this.mRootViewHeight != 0) {
            int rawHeight = this.mRootViewHeight - this.mTopMenuHeight;
            int viewHeight = rawHeight - ScreenUtil.dip2px(100.0f);
            this.menuPopMoreWidghtView.setContentHeight(viewHeight);
            this.menuPopMoreWidghtView.setTranslationY(this.mTopMenuHeight);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The header holds the top menu and the advert, and scrolls with the list as its first
        // row.
        this.mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.market_goods_header_layout, null);
        this.topLayout = (HSNewTopLayout) this.mHeaderView.findViewById(R.id.top_layout);
        this.mListView.addHeaderView(this.mHeaderView);
        addAdvert(this.topLayout.mAdvertView);
    }

    @Override
    public void onFragmentChanged(boolean canSee) {
        super.onFragmentChanged(canSee);
        // When hidden, an advert with no code yet gets code 1321; otherwise its looping is called
        // with true. When visible, it is called with false.
        if (!canSee) {
            if (this.topLayout != null && this.topLayout.mAdvertView != null && this.topLayout.mAdvertView.getPcode() == 0) {
                this.topLayout.mAdvertView.setAdvCode(1321);
                return;
            } else if (this.topLayout != null && this.topLayout.mAdvertView != null && this.topLayout.mAdvertView.getPcode() != 0) {
                this.topLayout.mAdvertView.startLooperShow(true);
                return;
            } else {
                return;
            }
        }
        this.topLayout.mAdvertView.startLooperShow(false);
    }

    /**
     * The writer order matches the section order. The three wrap requests come first, then the
     * 2938 requests for sections 3 to 7, which carry bar indexes 5 to 9.
     */
    private ProtocolPacket generateAllReq() {
        PacketWriter[] list = {getWrapRequest("股指期货"), getWrapRequest("国内商品"), getWrapRequest("国际商品"), getRequest(this.requestId[3], 0, 5), getRequest(this.requestId[4], 0, 6), getRequest(this.requestId[5], 0, 7), getRequest(this.requestId[6], 0, 8), getRequest(this.requestId[7], 0, 9)};
        return new ProtocolPacket(list);
    }

    @Override
    protected MarketListAdapter getListAdapter(int id) {
        // Every id gets the same adapter configuration.
        switch (id) {
            case 0:
                return new MarketHSListAdapter(null, 0, getActivity(), this.clickListener, 0);
            case 1:
                return new MarketHSListAdapter(null, 0, getActivity(), this.clickListener, 0);
            case 2:
                return new MarketHSListAdapter(null, 0, getActivity(), this.clickListener, 0);
            case 3:
                return new MarketHSListAdapter(null, 0, getActivity(), this.clickListener, 0);
            case 4:
                return new MarketHSListAdapter(null, 0, getActivity(), this.clickListener, 0);
            case 5:
                return new MarketHSListAdapter(null, 0, getActivity(), this.clickListener, 0);
            case 6:
                return new MarketHSListAdapter(null, 0, getActivity(), this.clickListener, 0);
            case 7:
                return new MarketHSListAdapter(null, 0, getActivity(), this.clickListener, 0);
            default:
                return new MarketHSListAdapter(null, 0, getActivity(), this.clickListener, 0);
        }
    }

    /**
     * Builds a 2955 request for one of the first three sections from its fixed code list. A name
     * without a list sends an empty code vector, and a null name returns null.
     */
    private PacketWriter getWrapRequest(String barName) {
        PacketWriter request = null;
        if (barName != null) {
            request = new PacketWriter(2955);
            this.mIndexCode.clear();
            List<String> codeList = this.stockCodeMap.get(barName);
            if (codeList != null) {
                this.mIndexCode.addAll(codeList);
            }
            // Two header shorts, 107 and 0, come before the codes.
            request.writeShort(107);
            request.writeShort(0);
            request.addStringVector(this.mIndexCode);
            // The tag names the section, so each sub-request can be told apart.
            request.setTag("市场-商品-" + barName);
        }
        return request;
    }

    /**
     * Builds a 2938 request for one market id and tags it as a commodity request.
     */
    private PacketWriter getRequest(int protocolId, int marketId, int barIndex) {
        PacketWriter request = new PacketWriter(2938);
        // Negative ids are sent as their unsigned 16-bit value, so -32760 becomes 32776 on the
        // wire.
        if (protocolId < 0) {
            protocolId &= 65535;
        }
        request.writeShort(protocolId);
        // Writes the market id, then 1, 0 and the bar index. Callers always pass market id 0.
        request.writeByte(marketId);
        request.writeByte(1);
        request.writeShort(0);
        request.writeShort(barIndex);
        request.setTag("市场-商品");
        return request;
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Any response, even one that fails to parse, clears the tag, so later failures of this
        // request show no toast.
        if (request == this.mAutoRequest || request == this.reqAll) {
            request.setTag(false);
        }
        ResponsePacket packet = (ResponsePacket) response;
        if (packet == null) {
            return;
        }
        ResponsePacket.ResponseData entry = packet.getResponseData();
        try {
            if (entry != null) {
                // A 2955 reply: three shorts are skipped, then a short count, then that many
                // records of code, name and quote fields.
                if (entry.protocolId == 2955) {
                    PacketReader reader = new PacketReader(entry.data);
                    reader.readShort();
                    reader.readShort();
                    reader.readShort();
                    int count = reader.readShort();
                    ArrayList<MarketStockVo> stockList = new ArrayList<>();
                    int barType = -1;
                    for (int i = 0; i < count; i++) {
                        MarketStockVo vo = new MarketStockVo();
                        String code = reader.readString();
                        String name = reader.readString();
                        Functions.Log("kkk", "code=" + code + " name=" + name);
                        // the bar is identified by the first known code contained in the response
                        if (barType == -1 && !TextUtils.isEmpty(code)) {
                            // Only names 0 to 2 are tried, because only those have code lists. For
                            // example, a code containing SFIF0001 sets barType to 0.
                            for (int j = 0; j < 3; j++) {
                                if (code.contains(this.stockCodeMap.get(this.names[j]).get(0))) {
                                    barType = this.typeMap.get(this.names[j]).intValue();
                                    break;
                                }
                            }
                        }
                        vo.setStockCode(code);
                        vo.checkIsSelfStock();
                        vo.setStockName(name);
                        // Field order per record: decl byte, type byte, zs int, one skipped int,
                        // zxData int, two skipped ints, cje int.
                        vo.setDecl(reader.readByte());
                        vo.setType(reader.readByte());
                        vo.setZs(reader.readInt());
                        reader.readInt();
                        vo.setZxData(reader.readInt());
                        reader.readInt();
                        reader.readInt();
                        vo.setCje(reader.readInt());
                        vo.setLoanable(false);
                        stockList.add(vo);
                    }
                    reader.close();
                    // A reply with no recognised code, or with a count of zero, leaves barType at
                    // -1 and is dropped.
                    if (barType != -1) {
                        showData(barType, stockList);
                    }
                } else if (entry.protocolId == 2938) {
                    byte[] data = entry.data;
                    if (data != null) {
                        PacketReader reader = new PacketReader(data);
                        reader.readShort();
                        int total = reader.readShort();
                        ArrayList<MarketStockVo> stockList = new ArrayList<>();
                        // The falling counter only limits how many records are read. Reading stops
                        // after five rows or after total records, whichever comes first.
                        for (int i = total - 1; i >= 0; i--) {
                            String code = reader.readString();
                            String name = reader.readString();
                            int decl;
                            int zxData;
                            int fallbackZs;
                            int cje;
                            int zs;
                            // A read failure inside one record is caught here, so the row is still
                            // added with default values instead of ending the whole reply.
                            try {
                                decl = reader.readByte();
                                reader.readShort();
                                zxData = reader.readInt();
                                fallbackZs = reader.readInt();
                                reader.readInt();
                                reader.readInt();
                                reader.readInt();
                                reader.readInt();
                                cje = reader.readInt();
                                reader.readInt();
                                zs = reader.readInt();
                                reader.readInt();
                                reader.readInt();
                                if (this.isBoHai) {
                                    int extraCount = reader.readShort();
                                    for (int j = 0; j < extraCount; j++) {
                                        reader.readInt();
                                        reader.readInt();
                                    }
                                }
                            } catch (Exception ex) {
                                // Defaults for a record that could not be read: decl 2, and every
                                // number 0.
                                decl = 2;
                                zxData = 0;
                                fallbackZs = 0;
                                cje = 0;
                                zs = 0;
                            }
                            // When zs reads as 0, the int read just after zxData is used instead.
                            if (zs == 0) {
                                zs = fallbackZs;
                            }
                            MarketStockVo vo = new MarketStockVo();
                            vo.setStockCode(code);
                            vo.checkIsSelfStock();
                            vo.setStockName(name);
                            vo.setDecl(decl);
                            vo.setZs(zs);
                            vo.setZxData(zxData);
                            vo.setCje(cje);
                            vo.setLoanable(false);
                            // Every 2938 row is marked with type 7, whatever its market.
                            vo.setType(7);
                            stockList.add(vo);
                            if (stockList.size() == 5) {
                                break;
                            }
                        }
                        reader.close();
                        // The section comes from the reply's total rather than from the request. A
                        // total of 5 goes to section 3 and a total of 9 to section 7; a total
                        // below 5 is dropped.
                        int index = total - 5;
                        if (index >= 0) {
                            showData(index + 3, stockList);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any parse error is only printed, and the rows built so far are not shown.
            ex.printStackTrace();
        } finally {
            // The progress indicator is hidden on every path, including early exits from the try.
            hideProgress();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // The per-section slots are created only once, on the first refresh.
        if (this.VoList.size() == 0) {
            for (int i = 0; i < this.names.length; i++) {
                ArrayList<MarketStockVo> arrayList = new ArrayList<>();
                this.VoList.add(arrayList);
            }
        }
        this.reqAll = generateAllReq();
        registRequestListener(this.reqAll);
        this.reqAll.setTag(true);
        sendRequest(this.reqAll);
        int time = ConfigController.getInstance().getRefreshInterval();
        // An interval of 0 falls back to 5, and the value is turned into milliseconds, so 5
        // becomes 5000 ms.
        if (time == 0) {
            time = 5;
        }
        setAutoRequestPeriod(time * 1000);
        // The auto request is built and registered only once and reused on later refreshes; only
        // the period is restarted.
        if (this.mAutoRequest == null) {
            this.mAutoRequest = generateAllReq();
            this.mAutoRequest.setLabel("市场-商品---自动包");
            this.mAutoRequest.setTag(true);
            registRequestListener(this.mAutoRequest);
            setAutoRequest(this.mAutoRequest);
        }
        startAutoRequestPeriod();
        showProgress();
    }

    @Override
    public void show() {
        super.show();
        if (getActivity() == null) {
            return;
        }
        // Refreshing here needs an attached activity; onResume refreshes as well.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void changeToMore(int position) {
        switch (position) {
            case 0:
                LinkageJumpUtil.gotoPageAdv("dzh_browser_url&goto=0&screen=147", getActivity(), null, null);
                return;
            case 1:
                // Sections 1 and 2 open the market list screen for the common commodities market,
                // at child index 1 or 0. When that market is not found, they open a page link
                // instead.
                Bundle bundle2 = new Bundle();
                MarketVo marketVo = MarketManager.get().getMarketVoByName("常用商品");
                if (marketVo != null) {
                    bundle2.putParcelable("market_vo", marketVo);
                    bundle2.putInt("child_index", 1);
                    Intent intent = new Intent(getActivity(), MarketListScreenActivity.class);
                    intent.putExtras(bundle2);
                    startActivity(intent);
                    return;
                }
                LinkageJumpUtil.gotoPageAdv("dzh_browser_url&goto=0&screen=146", getActivity(), null, null);
                return;
            case 2:
                Bundle bundle3 = new Bundle();
                MarketVo marketVo2 = MarketManager.get().getMarketVoByName("常用商品");
                if (marketVo2 != null) {
                    bundle3.putParcelable("market_vo", marketVo2);
                    bundle3.putInt("child_index", 0);
                    Intent intent2 = new Intent(getActivity(), MarketListScreenActivity.class);
                    intent2.putExtras(bundle3);
                    startActivity(intent2);
                    return;
                }
                LinkageJumpUtil.gotoPageAdv("dzh_browser_url&goto=0&screen=146", getActivity(), null, null);
                return;
            case 3:
                LinkageJumpUtil.gotoPageAdv("dzh_browser_url&goto=0&screen=149", getActivity(), null, null);
                return;
            case 4:
                LinkageJumpUtil.gotoPageAdv("dzh_browser_url&goto=0&screen=150", getActivity(), null, null);
                return;
            case 5:
                LinkageJumpUtil.gotoPageAdv("dzh_browser_url&goto=0&screen=151", getActivity(), null, null);
                return;
            case 6:
                LinkageJumpUtil.gotoPageAdv("dzh_browser_url&goto=0&type=2938&kind=32864&title=能源中心", getActivity(), null, null);
                return;
            case 7:
                LinkageJumpUtil.gotoPageAdv("dzh_browser_url&goto=0&screen=153", getActivity(), null, null);
                return;
            default:
                return;
        }
    }

    /**
     * Sends up to five rows for section i to mHandler, with i as the message code; indexes of 8 or
     * more are ignored.
     */
    private void showData(int i, ArrayList<MarketStockVo> stockVoList) {
        if (i < this.names.length) {
            ArrayList<MarketStockVo> listGoods = this.VoList.get(i);
            listGoods.addAll(stockVoList);
            List<MarketStockVo> vecAll = new ArrayList<>();
            // The slot is cleared after each use, so on entry its first elements are exactly the
            // new rows.
            for (int j = 0; j < 5 && j < stockVoList.size(); j++) {
                vecAll.add(j, listGoods.get(j));
            }
            Message msg = this.mHandler.obtainMessage(i, vecAll);
            this.mHandler.sendMessage(msg);
            listGoods.clear();
        }
    }

    @Override
    public void netException(Request2 request, Exception exception) {
        if (request == this.mAutoRequest || request == this.reqAll) {
            // Identity comparison works here because setTag(true) boxes to Boolean.TRUE. Only the
            // first failure after a refresh shows a toast, and then the tag is cleared.
            if (request.getTag() == Boolean.TRUE) {
                showShortToast(R.string.request_data_exception);
            }
            request.setTag(false);
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        // Timeouts clear the tag like other failures, but show no toast.
        if (request == this.mAutoRequest || request == this.reqAll) {
            boolean showTip = request.getTag() == Boolean.TRUE;
            request.setTag(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void changeLookFace(ColorScheme scheme) {
        // The top layout and the popup are re-coloured only when they exist.
        super.changeLookFace(scheme);
        if (this.topLayout != null) {
            this.topLayout.changeLookface(scheme);
        }
        if (this.menuPopMoreWidghtView != null) {
            this.menuPopMoreWidghtView.changeLookFace(scheme);
        }
        if (scheme != null && getActivity() != null) {
            switch (scheme) {
                case BLACK:
                    return;
                case WHITE:
                    return;
                default:
                    return;
            }
        }
    }
}
