/*
 * Shows a gold market screen: a top menu bar with an overflow popup, index cards, ad slots and two
 * stock list sections kept fresh by a timed request. One combined packet carries two protocol 2955
 * queries (index codes tagged 60011 and related codes tagged 107) and one protocol 2938 ranking
 * query. handleResponse parses each reply into MarketStockVo lists, and showData sends index data
 * to the pager and list data to the handler under the matching section index. A handler message
 * (4369) drives a repeating ad request for code 272, started when the fragment is shown and
 * cancelled when it is hidden.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.GridView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.GlobalConfigManager;
import com.android.dazhihui.ui.model.stock.GlobalMenuVo;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.dialog.AdvertDialog;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.ui.widget.HSNewTopLayout;
import com.android.dazhihui.ui.widget.MenuPopMoreWidghtView;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.ui.widget.adv.SSPTxtAdvert;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;
import com.android.dazhihui.ui.widget.adv.ssp.control.SspPostRequest;
import com.tencent.im.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 上海黄金市场Fragment
 */
public class SHGoldNewFragment extends MarketBaseFragment {
    /**
     * Fallback ad refresh delay of 30 * 60 * 1000 = 1,800,000 ms, used when an ad reply has a zero
     * cacheTime.
     */
    private static final int DEFAULT_TIME = 30 * 60 * 1000;
    private static final int DISPLAY_2955_COUNT = 10;
    private ProtocolPacket mAutoRequest;
    private Vector<String> mHKZSCode;
    /**
     * Both heights start at 0 and are filled in by initMenuPopHeight; zero means layout has not
     * happened yet.
     */
    private int mRootViewHeight;
    private int mTopMenuHeight;
    private HSNewTopLayout topLayout;
    /**
     * Tag written into the index-code 2955 request and echoed back, letting showData tell index
     * data from list data.
     */
    private final int REQUEST_GOLD_ZS = 60011;
    /**
     * Codes for the related-products 2955 request, copied once from the global menu config in the
     * constructor.
     */
    private Vector<String> mHjIndexdb = new Vector<>();
    /**
     * One reusable buffer per list section, created by refresh; index i matches names[i] and
     * requestId[i].
     */
    private ArrayList<ArrayList<MarketStockVo>> VoList = new ArrayList<>();
    private final int requestLength = ConfigController.getInstance().getRequestLength();
    /**
     * Sort parameters written into the 2938 request and also passed to the full list screen by
     * changeToMore.
     */
    private int sequenceID = 3;
    private byte sortType = 0;
    private int requestID;
    /**
     * Auto-refresh period in seconds, turned into milliseconds by requestData.
     */
    private int time;
    private final GlobalMenuVo mGlobalMenuVo;

    public SHGoldNewFragment() {
        mMarketType = 21;
        requestID = 32828;
        requestId = new int[]{2938, 107};
        mGridItemNames = new String[]{"上证指数", "深证指数", "创业板指"};
        names = new String[]{"上海黄金", "相关品种"};
        hasMoreConfig = new boolean[]{true, false};
        // A zero config value means none was set, so the period falls back to 5 seconds (5000 ms
        // in requestData).
        time = ConfigController.getInstance().getSHGoldSortTimer();
        if (time == 0) {
            time = 5;
        }
        mHjIndexdb.clear();
        mGlobalMenuVo = GlobalConfigManager.getInstace().getGlobalMenu();
        // Each link in the chain is checked, so a missing global menu just leaves the
        // related-products request with no codes.
        if (mGlobalMenuVo != null && mGlobalMenuVo.data != null && mGlobalMenuVo.data.hjIndexdb != null) {
            mHjIndexdb.addAll(mGlobalMenuVo.data.hjIndexdb);
        }
    }

    public static SHGoldNewFragment newInstance() {
        return new SHGoldNewFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatisticsPageName("37");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initMenuPopHeight();
        // Runs after initData and gives the more-popup the gold market menu, the one initData
        // also sets when the top bar overflows.
        menuPopMoreWidghtView.setData(LeftMenuConfigManager.getInstace().getHjMarketMenu());
    }

    /**
     * The first menu group's subnames fill the top bar; if the menu or its subnames are missing
     * the bar is hidden and nothing else is set.
     */
    private void initData() {
        List<LeftMenuConfigVo.LeftMenuMultiItem> monthMarketMenu = LeftMenuConfigManager.getInstace()
                .getHjMarketMenu();
        if (monthMarketMenu == null) {
            topLayout.hideTopMenu();
            return;
        }
        List<LeftMenuConfigVo.LeftMenuItem> mTopTypeMenu = monthMarketMenu.get(0).subnames;
        List<LeftMenuConfigVo.LeftMenuItem> list = new ArrayList<>();
        if (mTopTypeMenu == null) {
            topLayout.hideTopMenu();
            return;
        }
        list.addAll(mTopTypeMenu);
        topLayout.setMenuData(list);
        topLayout.setType(4);
        // Five items or fewer fit in the top bar; the more-menu then gets the same gold menu in
        // onActivityCreated after this return.
        if (mTopTypeMenu.size() <= 5) {
            return;
        }
        menuPopMoreWidghtView.setData(monthMarketMenu);

    }

    /**
     * Runs after initData, so topLayout already holds its menu and the grid may already have a
     * height.
     */
    private void initMenuPopHeight() {
        mRootViewHeight = mRootView.getHeight();
        GridView gv = topLayout.getTopMenuLayout();
        if (gv == null) {
            return;
        }
        mTopMenuHeight = gv.getHeight();

        // A zero height means layout has not run yet, so sizing waits for the next global layout
        // pass; the listener removes itself so it fires only once.
        if (mRootViewHeight == 0 || mTopMenuHeight == 0) {
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mRootViewHeight = mRootView.getHeight();
                    mTopMenuHeight = gv.getHeight();
                    setSelfContentHeight();
                }
            });
        } else {
            setSelfContentHeight();
        }
        // Keeps the top bar's expand state and the popup in step: expanding scrolls the list to
        // the top and shows the popup, and retracting the popup collapses the bar.
        topLayout.setClickMoreInter(new HSNewTopLayout.ExpandListener() {
            @Override
            public void onExpandChanged(boolean isExpand) {
                // The grid is redrawn only when the popup is not animating.
                if (!menuPopMoreWidghtView.inAnimation()) {
                    topLayout.notifyDataSetChanged();
                }
                if (isExpand) {
                    mListView.setSelection(0);
                    menuPopMoreWidghtView.show();
                } else {
                    menuPopMoreWidghtView.hide();
                }
            }
        });
        menuPopMoreWidghtView.setClickListener(new MenuPopMoreWidghtView.RetractListener() {
            @Override
            public void onRetract() {
                topLayout.setExpandState(false);
            }
        });
    }

    /**
     * Fits the popup below the top menu and 100 dp short of the root view, e.g. root 1800 px, menu
     * 200 px, 100 dp = 300 px at density 3 gives a 1300 px content height.
     */
    private void setSelfContentHeight() {
        if (mRootViewHeight != 0) {
            int height = mRootViewHeight - mTopMenuHeight -
                    ScreenUtil.dip2px(100);

            menuPopMoreWidghtView.setContentHeight(height);
            menuPopMoreWidghtView.setTranslationY(mTopMenuHeight);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mHeaderView = LayoutInflater.from(getActivity())
                .inflate(R.layout.sh_gold_new_header_layout, null);
        topLayout = (HSNewTopLayout) mHeaderView.findViewById(R.id.top_layout);
        mAdvertView263 = (AdvertView) mHeaderView
                .findViewById(R.id.advert263);
        advert1312 = (SSPTxtAdvert)mHeaderView.findViewById(R.id.advert1312);
        initIndexViewPager();

        mAdvertView263.setAdvCode(263);
        // The filter returns true for every type, so whatever the 263 slot loads is kept.
        mAdvertView263.setFilter(new AdvertView.AdvertFilter() {
            @Override
            public boolean filter(int type, AdvertView view) {
                return true;
            }
        });
        addAdvert(mAdvertView263);
        addAdvert(advert1312);
        mListView.addHeaderView(mHeaderView);
        // The header must be attached before the first request, so replies have a place to show.
        requestData();
    }

    @Override
    protected void timerTask() {
        super.timerTask();
        SSPManager.getInstance().requestAd(272, callBack);
    }

    /**
     * The cache expiry is compared with uptime in seconds, so it is treated as seconds. With
     * expiry 1000 s and uptime 900,000 ms the next 4369 message fires after 1000*1000 - 900000 =
     * 100,000 ms; a past expiry fires at once.
     */
    private void startLoopter() {
        final int expireTime = SSPManager.getInstance().getCacheExpireTime(272);
        // Any pending 4369 message is removed first, so only one ad refresh is ever queued.
        mHandler.removeMessages(4369);
        if (expireTime > SystemClock.uptimeMillis()/1000) {
            long time = expireTime * 1000 - SystemClock.uptimeMillis();
            mHandler.sendEmptyMessageDelayed(4369, time);
        } else {
            mHandler.sendEmptyMessage(4369);
        }
    }

    private void endLooper() {
        mHandler.removeMessages(4369);
    }

    @Override
    public void onFragmentChanged(boolean hide) {
        super.onFragmentChanged(hide);
        if (!hide) {
            startLoopter();
        } else {
            endLooper();
        }
        if (!hide) {
            // A pcode of 0 means the 1312 slot has never had its code set, so it is set now;
            // otherwise its rotation resumes.
            if (advert1312 != null && advert1312.getPcode() == 0) {
                advert1312.setAdvCode(1312);
            } else if (advert1312 != null){
                advert1312.startLooperShow(true);
            }
        } else if (advert1312 != null){
            advert1312.startLooperShow(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (advert1312 != null) {
            advert1312.onExitAdvert();
        }
    }

    /**
     * 黄金自动包
     */
    private void requestData() {
        setAutoRequestPeriod(time * 1000);
        mAutoRequest = generateAllReq();
        mAutoRequest.setLabel("黄金----自动包  NioRequest");
        registRequestListener(mAutoRequest);
        setAutoRequest(mAutoRequest);
        startAutoRequestPeriod();
        sendRequest(mAutoRequest);
    }

    /**
     * Index codes load lazily from the gold index menu on first use; the writer order is index
     * (60011), related products (107), then ranking (2938).
     */
    private ProtocolPacket generateAllReq() {
        PacketWriter[] pws = new PacketWriter[3];
        if (mHKZSCode == null || mHKZSCode.size() == 0) {
            initIndexCode();
        }
        pws[0] = getRequest(REQUEST_GOLD_ZS, mHKZSCode);
        pws[1] = getRequest(107, mHjIndexdb);
        pws[2] = getRequest();
        return new ProtocolPacket(pws);
    }

    /**
     * The requestID parameter hides the field of the same name; here it is the echo tag (60011 or
     * 107), not the 2938 ranking id.
     */
    private PacketWriter getRequest(int requestID, Vector<String> hjIndexdb) {
        PacketWriter writer = new PacketWriter(2955);
        writer.writeShort(requestID);
        // The 0 short sits between the tag and the code list, which matches the two skipped shorts
        // after the tag in the reply.
        writer.writeShort(0);
        writer.addStringVector(hjIndexdb);
        writer.setTag("黄金-指数");
        return writer;
    }

    private PacketWriter getRequest() {
        PacketWriter pw = new PacketWriter(2938);
        // A negative id is masked to its low 16 bits, e.g. -1 becomes 65535; the default 32828 is
        // positive and is written unchanged.
        pw.writeShort(requestID < 0 ? requestID & 0xFFFF : requestID);
        pw.writeByte(sortType);
        pw.writeByte(sequenceID);
        // The short after the sort bytes is the start position (0) and the next one caps the row
        // count with the configured request length.
        pw.writeShort(0);
        pw.writeShort(requestLength);
        pw.setTag("市场-商品期货-自动包" + "--requestID=" + requestID);
        return pw;
    }

    /**
     * Replaces the code vector, so a null menu leaves it empty and generateAllReq calls this again
     * on the next build.
     */
    public void initIndexCode() {
        mHKZSCode = new Vector<>();
        List<String> indexList = LeftMenuConfigManager.getInstace().getHjIndexMarkMenu();
        if (indexList != null) {
            mHKZSCode.addAll(indexList);
        }

    }

    @Override
    public void show() {
        super.show();
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        // The buffers are created only once, one per section name (two here), before the first
        // request, because showData indexes into them.
        if (VoList.size() == 0) {
            for (int i = 0; i < names.length; i++) {
                ArrayList<MarketStockVo> list = new ArrayList<MarketStockVo>();
                VoList.add(list);
            }
        }
        requestData();
    }

    /**
     * Index data (60011) goes into mAllDataLiat under key names.length (2), after the two list
     * sections, and the pager is refreshed. Other ids are matched against requestId: 2938 maps to
     * section 0 and 107 to section 1, and an id matching neither is dropped.
     */
    private void showData(int id, ArrayList<MarketStockVo> voList) {
        if (id == REQUEST_GOLD_ZS) {
            mAllDataLiat.put(names.length, voList);
            if (indexPagerAdapter != null) {
                indexPagerAdapter.notifyDataSetChanged();
            }
        } else {
            for (int i = 0; i < requestId.length; i++) {
                if (id == requestId[i]) {
                    ArrayList<MarketStockVo> volist = VoList.get(i);
                    volist.addAll(voList);
                    // The handler gets its own copy, so clearing the reusable buffer below does
                    // not empty the list it received.
                    ArrayList<MarketStockVo> dataList = new ArrayList<MarketStockVo>();
                    for (MarketStockVo vo : volist) {
                        dataList.add(vo);
                    }
                    // The message's what is the section index, so the handler knows which list to
                    // update.
                    Message msg = mHandler.obtainMessage(i, dataList);
                    mHandler.sendMessage(msg);
                    volist.clear();
                    return;
                }
            }
        }
    }

    @Override
    public void changeToMore(int type) {
        // Only type 0, the gold ranking section, opens the full list; the current sort and
        // sequence go along so the list screen uses the same order.
        if (type == 0) {
            Bundle bdl = new Bundle();
            bdl.putByte("SortType", sortType);
            bdl.putInt("sequenceID", sequenceID);
            bdl.putParcelable("market_vo", new MarketVo("上海黄金", false, false, 32825));

            Intent intent = new Intent(getActivity(), MarketListScreenActivity.class);
            intent.putExtras(bdl);
            startActivity(intent);
        }
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        ResponsePacket nio = (ResponsePacket ) response;
        if (nio == null) {
            return;
        }
        ResponsePacket.ResponseData data = nio.getResponseData();
        if (data != null) {
            try {
                // Each 2955 record is two strings, two bytes (decimals, type) and six ints, of
                // which the 1st (previous close), 3rd (latest) and 6th (turnover) are kept.
                if (data.protocolId == 2955) {
                    PacketReader rd = new PacketReader(data.data);
                    // The first short echoes the request ID written by getRequest(int, Vector),
                    // which lets showData tell the index reply (60011) from the related-products
                    // reply (107); 60011 is past a signed short's range, so it is read unsigned.
                    int type = rd.readUnsignedShort();
                    // These two shorts are skipped: the 0 written after the tag, and the one
                    // before the count.
                    rd.readShort();
                    rd.readShort();
                    int size = rd.readShort();// 个数
                    ArrayList<MarketStockVo> voList = new ArrayList<MarketStockVo>();
                    for (int i = 0; i < size; i++) {
                        MarketStockVo vo = new MarketStockVo();
                        String code1 = rd.readString();// 证券代码
                        String name1 = rd.readString();// 证券名称
                        vo.setStockCode(code1);
                        vo.setStockName(name1);
                        vo.checkIsSelfStock();
                        int decl2 = rd.readByte();// 小数位数
                        int pkgCode = rd.readByte();
                        vo.setDecl(decl2);
                        vo.setType(pkgCode);
                        int zs = rd.readInt();// 昨收
                        rd.readInt();
                        int zx = rd.readInt();
                        rd.readInt();
                        rd.readInt();
                        int cje = rd.readInt();
                        vo.setZs(zs);
                        vo.setZxData(zx);
                        vo.setCje(cje);
                        vo.setLoanable(false);
                        voList.add(vo);
                    }
                    rd.close();
                    showData(type, voList);
                } else if (data.protocolId == 2938) {
                    byte[] resposeData = data.data;
                    if (resposeData != null) {
                        PacketReader reader = new PacketReader(resposeData);
                        reader.readShort();
                        // The count minus one is the loop's starting index, and the loop runs down
                        // to 0 inclusive, so it reads exactly count records; a count of 0 gives -1
                        // and no records.
                        int stockLength = reader.readShort() - 1;// 个数
                        ArrayList<MarketStockVo> voList = new ArrayList<MarketStockVo>();
                        for (int i = stockLength; i >= 0; i--) {
                            String code = reader.readString();// 证券代码
                            String name = reader.readString();// 证券名称
                            int sp = 0, zx = 0, zs = 0, volume = 0;
                            int decl = 2;
                            // A failure in a record's numeric fields keeps its code and name but
                            // gives it default values (2 decimals, all zeros) rather than dropping
                            // the row.
                            try {
                                decl = reader.readByte();// 小数位数
                                reader.readShort();
                                zx = reader.readInt();// 最新
                                sp = reader.readInt();
                                reader.readInt();
                                reader.readInt();
                                reader.readInt();
                                reader.readInt();
                                volume = reader.readInt();
                                reader.readInt();
                                zs = reader.readInt();
                                reader.readInt();
                                reader.readInt();
                            } catch (Exception e) {
                                decl = 2;
                                sp = 0;
                                zx = 0;
                                zs = 0;
                                volume = 0;
                            }
                            // When the previous close comes back as 0, the second int read after
                            // the latest price is used in its place.
                            zs = zs != 0 ? zs : sp;
                            MarketStockVo vo = new MarketStockVo();
                            vo.setStockCode(code);
                            vo.checkIsSelfStock();
                            vo.setStockName(name);
                            vo.setDecl(decl);
                            vo.setZs(zs);
                            vo.setZxData(zx);
                            vo.setCje(volume);
                            vo.setLoanable(false);
                            // Every ranking row is given type 17, since the 2938 reply carries no
                            // per-row type byte.
                            vo.setType(17);
                            voList.add(vo);
                        }
                        reader.close();
                        showData(data.protocolId, voList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The progress indicator is hidden whether parsing succeeds or throws, so a bad
                // reply never leaves it spinning.
                hideProgress();
            }
        } else {
            hideProgress();
        }
    }

    /**
     * A null ad reply changes nothing, so the 4369 message is not rescheduled from here.
     */
    SspPostRequest.AdvertCallback callBack = new SspPostRequest.AdvertCallback() {

        @Override
        public void onCallBack(AdvertVo.AdvertData data) {
            if (data == null) {
                return;
            }
            if (advertDialog == null) {
                advertDialog = new AdvertDialog();
            }
            // Callback and code are set only when the dialog is not showing, so a visible dialog
            // is left alone.
            if (!advertDialog.isDialogShowing()) {
                advertDialog.setCallback(mCallBack);
                advertDialog.setAdvertCode(272);
            }
            sspRefreshTime = data.cacheTime;
            // A cacheTime of 0 falls back to DEFAULT_TIME, and the pending 4369 message is
            // replaced so only the newest delay counts.
            if (sspRefreshTime == 0) {
                sspRefreshTime = DEFAULT_TIME;
            }
            mHandler.removeMessages(4369);
            mHandler.sendEmptyMessageDelayed(4369, sspRefreshTime);
        }
    };

    private int sspRefreshTime;
    private AdvertDialog advertDialog;
    AdvertDialog.AdvertCallback mCallBack = new AdvertDialog.AdvertCallback() {

        @Override
        public void onShow() {
            // The dialog is shown only while the activity exists and is not finishing.
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                advertDialog.show(activity.getFragmentManager(), "");
            }
        }

        @Override
        public void onDismiss() {
            // Dropping the reference makes the next ad reply build a new dialog.
            advertDialog = null;
        }
    };

    @Override
    public void changeLookFace(ColorScheme newScheme) {
        super.changeLookFace(newScheme);
        if (advert1312 != null) {
            advert1312.changeLookFace();
        }
        if (topLayout != null) {
            topLayout.changeLookface(newScheme);
        }
        if (menuPopMoreWidghtView != null) {
            menuPopMoreWidghtView.changeLookFace(newScheme);
        }
    }
}
