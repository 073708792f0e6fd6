package com.android.dazhihui.ui.screen.stock;
import android.os.Handler;
import android.view.View;
import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.Stock3320Vo;
import com.android.dazhihui.ui.model.stock.Stock3329Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.callback.ResultCallback;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.MinChartListView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.MarketTimeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

public class StockChartFragment extends BaseFragment implements View.OnClickListener, LoginListener,
        NetworkManager.MarketDispatchListener, ApproriatenessManager.ApproriatenessListener, ResultCallback,
        FragmentBBS.BBSListener, OfflineCapitalManager.OfflineCapitalListener,
        MinChartDetailSwitchView.OnLoadMoreListener, StockChartPager.PagerListener, PullToRefreshBase.e {
    /**
     * Codes of the self-index members; setDefaultData uses them to build placeholder rows, and
     * they are sent again on each minute-chart refresh.
     */
    private ArrayList<String> selfIndexStockCodes;
    List<SelfStock> list;
    private Vector<StockVo> stockVos;
    private StockChartContainer mCurrentContainer;
    private ResumeStopState mFmtStatus = ResumeStopState.RESUME;
    private StockVo mStockVo;
    private boolean isPushRefrush = false;
    private ProtocolPacket mDynamicReq;
    private ProtocolPacket mRequest3329;
    private Handler mRequestHandler = new RequestHandler(this);
    /**
     * Keyed weakly by request packet, so a code recorded for an old dynamic request goes away once
     * that packet is no longer referenced, and the map does not grow with every refresh.
     */
    private Map<ProtocolPacket, String> requestCodeMap = new WeakHashMap<>();

    /**
     * Shared by every instance of this fragment. It is ANDed into isMightNeedToRequest, so while
     * it is false the "might need" flag can never turn on the optional packets.
     */
    public static boolean request = true;

    /**
     * Fills the self-index list with zero-valued placeholder rows, so the list shows names before
     * real quotes arrive. It runs only when no rows exist yet and stockVos is not empty; when rows
     * already exist, or there are no StockVo entries, it changes nothing.
     */
    private void setDefaultData(ArrayList<String> codeList) {
        List<TableLayoutGroup.TableRow2> tableRows = this.mStockVo.getPlate2955Data();
        if (tableRows == null) {
            tableRows = new ArrayList<>();
        }
        // Rows that already hold data are never overwritten, which keeps a repeated call from
        // adding duplicate placeholder rows.
        if (tableRows.size() == 0 && this.stockVos != null && this.stockVos.size() > 0) {
            for (String str : codeList) {
                // A null code is skipped rather than turned into a row with no code.
                if (str != null) {
                    TableLayoutGroup.TableRow2 tableRow2 = new TableLayoutGroup.TableRow2();
                    // Each row has seven columns. Columns 3 and 4 stay null, and column 0 stays
                    // null when no StockVo matches the code.
                    String[] data = new String[7];
                    int[] colorData = new int[7];
                    colorData[0] = -25600;
                    data[1] = Drawer.formatPrice(0, 0);
                    colorData[1] = Drawer.getColor(0, 0);
                    data[2] = Drawer.formatRate4(0, 0);
                    colorData[2] = colorData[1];
                    data[5] = Drawer.formatDelta2(0, 0, 0);
                    colorData[5] = colorData[1];
                    data[6] = Drawer.formatPrice(0, 2);
                    colorData[6] = -1;
                    tableRow2.data = data;
                    tableRow2.colors = colorData;
                    tableRow2.code = Functions.getRealCode(str);
                    // Only the first StockVo with an equal code supplies the name and type; a code
                    // with no match keeps the type's default value.
                    for (StockVo stock : this.stockVos) {
                        if (str.equals(stock.getCode())) {
                            data[0] = stock.getName();
                            tableRow2.type = stock.getType();
                            break;
                        }
                    }
                    tableRows.add(tableRow2);
                }
            }
            // The rows are stored on mStockVo before the list is redrawn, so the redraw reads the
            // new rows.
            this.mStockVo.setPlate2955Data(tableRows);
            this.mCurrentContainer.updataListView(MinChartListView.SELF_INDEX);
        }
    }

    /**
     * The quote request always goes out. Minute or K-line data follows, depending on the chart
     * type shown.
     */
    private void requestSelfIndexDynamicData() {
        requestSelfIndexHQ();
        if (this.mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.MIN_CHART) {
            // Pending messages 303 or 302 are cleared before the new request, so only one refresh
            // of that kind is waiting at a time.
            this.mRequestHandler.removeMessages(303);
            requestSelfIndexMinData();
            sendSelfIndexStock(this.selfIndexStockCodes);
            return;
        }
        this.mRequestHandler.removeMessages(302);
        requestSelfIndexKdata();
    }

    /**
     * This three-step overload neither forces nor hints any of the 33xx packets. The 3329 request
     * is posted to the handler and sent as its own request, not added to req.
     */
    private void addKeChuangWrap(ProtocolPacket req) {
        addKeChuangWrap(req, false, false);
        addBondWrap(req);
        addXinSanBanWrap(req);
    }

    /**
     * neeformRequest forces packets 3302 and 3304 even when their checks say no; mightNeedRequest
     * does the same for 3312 and 3314. All four are added to req, not sent here.
     */
    private void addKeChuangWrap(ProtocolPacket req, boolean neeformRequest, boolean mightNeedRequest) {
        if (needRequest3302(this.mStockVo) || neeformRequest) {
            PacketWriter writer3302 = new PacketWriter(3302);
            writer3302.writeString(this.mStockVo.getCode());
            req.addPacket(writer3302);
            Functions.Log("KeChuang", "request 3302");
        }
        if (needRequest3312(this.mStockVo) || mightNeedRequest) {
            PacketWriter writer3312 = new PacketWriter(3312);
            writer3312.writeString(this.mStockVo.getCode());
            req.addPacket(writer3312);
            Functions.Log("ChuangYeBan", "request 3312");
        }
        if (needRequest3304() || neeformRequest) {
            PacketWriter writer3304 = new PacketWriter(3304);
            writer3304.writeString(this.mStockVo.getCode());
            req.addPacket(writer3304);
            Functions.Log("KeChuang", "request 3304");
        }
        if (needRequest3314() || mightNeedRequest) {
            PacketWriter writer3314 = new PacketWriter(3314);
            writer3314.writeString(this.mStockVo.getCode());
            req.addPacket(writer3314);
            Functions.Log("ChuangYeBan", "request 3314");
        }
    }

    private void addBondWrap(ProtocolPacket req) {
        // Posting defers request3329 to the handler's next turn instead of running it inside the
        // caller.
        this.mRequestHandler.post(new Runnable() {
            @Override
            public void run() {
                StockChartFragment.this.request3329();
            }
        });
    }

    /**
     * Stock3329Vo decides whether this stock needs a 3329 packet. When it returns null,
     * mRequest3329 is cleared, so a reply to an older 3329 request no longer matches the current
     * field.
     */
    private void request3329() {
        PacketWriter writer3329 = Stock3329Vo.getWrap(this.mStockVo);
        if (writer3329 != null) {
            this.mRequest3329 = new ProtocolPacket(writer3329);
            this.mRequest3329.setDescription("3329 可转债或可转债正股数据请求");
            registRequestListener(this.mRequest3329);
            sendRequest(this.mRequest3329);
            return;
        }
        this.mRequest3329 = null;
    }

    private void addXinSanBanWrap(ProtocolPacket req) {
        // When mStockVo is null nothing is added. When it is set, its 3331 and 3333 objects must
        // be non-null, and each adds a packet only when its wrap is non-null.
        if (this.mStockVo != null) {
            PacketWriter writer = this.mStockVo.getStock3331Vo().getWrap();
            if (writer != null) {
                req.addPacket(writer);
            }
            writer = this.mStockVo.getStock3333Vo().getWrap();
            if (writer != null) {
                req.addPacket(writer);
            }
        }
    }

    private void requestDynamicData() {
        requestDynamicData(false, false);
    }

    /**
     * The pre-trade view is updated only when a minute chart container exists and is the one
     * showing. The second null check in the condition changes nothing.
     */
    private void send3320InRequest(ProtocolPacket request, boolean isBoforeTradingPassive) {
        MinChartContainer containerForUpdateChart = this.mCurrentContainer.getMinChartContainer();
        if (!(containerForUpdateChart == null || this.mCurrentContainer.getSwitchType() != StockChartContainer.ChartType.MIN_CHART || containerForUpdateChart == null)) {
            containerForUpdateChart.updateBoforeTradeViewAccordingToStockType();
        }
        Stock3320Vo api3320 = this.mStockVo.getStock3320Vo();
        // AppSettings decides whether packet 3320 is needed for this stock; true is passed from
        // the minute-chart path as the passive pre-trade case.
        if (AppSettings.getInstance().needRequest3320(this.mStockVo, isBoforeTradingPassive)) {
            request.addPacket(api3320.getWrapRequest());
        }
    }

    /**
     * Builds one combined "dynamic data" packet for the chart shown (minute or K-line), sends it,
     * and schedules the next refresh. alwaysRequestKeChuangPankou forces the 3301 to 3305 packets;
     * isMightNeedToRequest asks for the 3311 to 3315 packets. request3321 runs even when mStockVo
     * is null.
     */
    private void requestDynamicData(boolean alwaysRequestKeChuangPankou, boolean isMightNeedToRequest) {
        Functions.Log("Debug2941Data", "requestDynamicData: alwaysRequestKeChuangPankou=" + alwaysRequestKeChuangPankou + ",mStockVo=" + this.mStockVo);
        request3321();
        if (this.mStockVo != null) {
            // A self index is served by its own request path, and none of the single-stock packets
            // below are built for it.
            if (this.mStockVo.isSelfIndex()) {
                Functions.Log("Debug2941Data", "requestDynamicData: isSelfIndex");
                requestSelfIndexDynamicData();
                return;
            }
            // For example, with the static request false, passing true still results in false.
            isMightNeedToRequest &= request;
            this.mDynamicReq = new ProtocolPacket();
            this.mDynamicReq.setDescription("动态数据");
            addKeChuangWrap(this.mDynamicReq, alwaysRequestKeChuangPankou, isMightNeedToRequest);
            addXinSanBanWrap(this.mDynamicReq);
            PacketWriter writer2940 = new PacketWriter(2940);
            writer2940.writeString(this.mStockVo.getCode());
            this.mDynamicReq.addPacket(writer2940);
            // The push-refresh flag travels with the packet, so its response handler can tell a
            // push-triggered request from a normal one.
            this.mDynamicReq.setExtraData(Boolean.valueOf(this.isPushRefrush));
            StockChartContainer.ChartType switchType = this.mCurrentContainer.getSwitchType();
            // Pending message 6 is cleared before this request is built.
            this.mRequestHandler.removeMessages(6);
            // CDR and GDR listings also get packet 3216.
            if (Functions.isCDR(this.mStockVo.getStockExtendedStatus()) || Functions.isHLT_GDR(this.mStockVo) || Functions.isGDR_Base(this.mStockVo.getStockExtendedStatus())) {
                PacketWriter pw3216 = new PacketWriter(3216);
                pw3216.writeString(this.mStockVo.getCode());
                this.mDynamicReq.addPacket(pw3216);
            }
            Functions.Log("Debug2941Data", "requestDynamicData: switchType = " + switchType + ", Type=" + this.mStockVo.getType() + ",MarketType=" + this.mStockVo.getMarketType());
            PacketWriter writer2955;
            if (switchType == StockChartContainer.ChartType.MIN_CHART) {
                int marketType;
                requestShuangtu();
                if (!(this.mCurrentContainer.getMinChartContainer() == null || this.mCurrentContainer.getMinChartContainer().getIndexSwitchView() == null)) {
                    this.mCurrentContainer.getMinChartContainer().getIndexSwitchView().ifNeedRequestZJBJ();
                }
                marketType = this.mStockVo.getMarketType();
                // Messages 0 and 1, the minute-chart refresh and the three-second level-2 timer,
                // are cleared so that rescheduling below leaves only one of each waiting.
                this.mRequestHandler.removeMessages(0);
                this.mRequestHandler.removeMessages(1);
                this.mCurrentContainer.updatePlateAbnormalChangeDate();
                if (needRequest3301(this.mStockVo) || alwaysRequestKeChuangPankou) {
                    writer2955 = new PacketWriter(3301);
                    writer2955.writeString(this.mStockVo.getCode());
                    writer2955.writeShort(this.mStockVo.getStock3301Vo().getIndex());
                    this.mDynamicReq.addPacket(writer2955);
                    Functions.Log("KeChuang", "request 3301");
                }
                if (needRequest3311(this.mStockVo) || isMightNeedToRequest) {
                    writer2955 = new PacketWriter(3311);
                    writer2955.writeString(this.mStockVo.getCode());
                    writer2955.writeShort(this.mStockVo.getStock3311Vo().getIndex());
                    this.mDynamicReq.addPacket(writer2955);
                    Functions.Log("ChuangYeBan", "request 3311");
                }
                // Packet 2942 always carries the current minute index, so the server returns only
                // the points after what is already held.
                writer2955 = new PacketWriter(2942);
                writer2955.writeString(this.mStockVo.getCode());
                writer2955.writeShort(this.mStockVo.getMinIndex());
                this.mDynamicReq.addPacket(writer2955);
                if (Functions.isShenSanBan(this.mStockVo.getMarketType())) {
                    PacketWriter writer3212 = new PacketWriter(3212);
                    writer3212.writeString(this.mStockVo.getCode());
                    writer3212.writeShort(this.mStockVo.getSanBanIndex());
                    this.mDynamicReq.addPacket(writer3212);
                }
                send3320InRequest(this.mDynamicReq, true);
                int position = this.mStockVo.getMinIndex();
                Functions.Log("Debug2941Data", "requestDynamicData: position=" + position + ",getMinTotalPoint:" + this.mStockVo.getMinTotalPoint() + ",isKeChuang:" + Functions.isKeChuang(this.mStockVo.getStockExtendedStatus()) + ",isAfterHoursTrading:" + this.mStockVo.getStock3302Vo().isAfterHoursTrading() + ",alwaysRequestKeChuangPankou:" + alwaysRequestKeChuangPankou);
                // Quote details are only requested while the minute chart is not complete or after-hours data applies
                if (position < this.mStockVo.getMinTotalPoint() || (Functions.isKeChuang(this.mStockVo.getStockExtendedStatus()) && this.mStockVo.getStock3302Vo().isAfterHoursTrading()) || alwaysRequestKeChuangPankou || Functions.isChuangYeBanPanHou(this.mStockVo) || isMightNeedToRequest) {
                    // A futures contract gets 20 ticks from offset 0, plus packet 2204 when its
                    // market type is 9.
                    if (Functions.isFutureStock(this.mStockVo.getType())) {
                        PacketWriter writer2941 = new PacketWriter(2941);
                        Functions.Log("Debug2941Data", "requestDynamicData: isFutureStock");
                        writer2941.writeString(this.mStockVo.getCode());
                        writer2941.writeInt(0);
                        writer2941.writeShort(20);
                        this.mDynamicReq.addPacket(writer2941);
                        if (marketType == 9) {
                            PacketWriter writer2204 = new PacketWriter(2204);
                            writer2204.writeString(this.mStockVo.getCode());
                            this.mDynamicReq.addPacket(writer2204);
                        }
                    }
                    // For stocks outside the listed market types (and not type 5), only Hong Kong
                    // stocks get extra packets here. All other cases take the else branch, with
                    // the full set of order book and tick packets.
                    if (marketType != 15 && marketType != 16 && marketType != 17 && marketType != 11 && marketType != 12 && marketType != 1 && marketType != 0 && marketType != 13 && this.mStockVo.getType() != 5) {
                        if (Functions.isHKStock(this.mStockVo.getType(), marketType)) {
                            Functions.Log("Debug2941Data", "requestDynamicData: isHKStock=true");
                            PacketWriter writer2204 = new PacketWriter(2204);
                            writer2204.writeString(this.mStockVo.getCode());
                            this.mDynamicReq.addPacket(writer2204);
                            PacketWriter writer2941 = new PacketWriter(2941);
                            writer2941.writeString(this.mStockVo.getCode());
                            writer2941.writeInt(0);
                            writer2941.writeShort(20);
                            this.mDynamicReq.addPacket(writer2941);
                            // The level-2 packets are built only when getLevel2Limit allows it for
                            // this stock.
                            if (getLevel2Limit(this.mStockVo)) {
                                // Packet 2915 is left out when this user has set the stored
                                // "keyboard_ten_speed_name" flag.
                                if (!AppPreferences.getInstance().getBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false)) {
                                    PacketWriter writer2915 = new PacketWriter(2915);
                                    writer2915.writeString(this.mStockVo.getCode());
                                    this.mDynamicReq.addPacket(writer2915);
                                }
                                // Message 1 is set to fire after 3000 ms, separately from the
                                // regular refresh interval.
                                this.mRequestHandler.sendEmptyMessageDelayed(1, 3000);
                                if (this.mCurrentContainer != null) {
                                    // This runs only after the null check on mCurrentContainer,
                                    // but the minute chart container and the views inside it must
                                    // not be null.
                                    this.mCurrentContainer.getMinChartContainer().getmBottomView().getHKQueueView().refresh(this.mStockVo.getCode());
                                }
                            }
                        }
                    } else {
                        writer2955 = new PacketWriter(2957);
                        writer2955.writeString(this.mStockVo.getCode());
                        writer2955.writeInt(0);
                        this.mDynamicReq.addPacket(writer2955);
                        PacketWriter writer2204 = new PacketWriter(2204);
                        writer2204.writeString(this.mStockVo.getCode());
                        this.mDynamicReq.addPacket(writer2204);
                        if (getLevel2Limit(this.mStockVo)) {
                            if (needRequest3305(this.mStockVo) || alwaysRequestKeChuangPankou) {
                                writer2955 = new PacketWriter(3305);
                                writer2955.writeString(this.mStockVo.getCode());
                                this.mDynamicReq.addPacket(writer2955);
                                Functions.Log("KeChuang", "request 3305");
                            }
                            if (needRequest3315(this.mStockVo) || isMightNeedToRequest) {
                                writer2955 = new PacketWriter(3315);
                                writer2955.writeString(this.mStockVo.getCode());
                                this.mDynamicReq.addPacket(writer2955);
                                Functions.Log("ChuangYeBan", "request 3315");
                            }
                            writer2955 = new PacketWriter(2917);
                            writer2955.writeString(this.mStockVo.getCode());
                            // The queue id is taken from the 2917 data already held, so the server
                            // continues from that queue position.
                            writer2955.writeInt(this.mStockVo.getApi2917Data().queueId);
                            this.mDynamicReq.addPacket(writer2955);
                            if (!AppPreferences.getInstance().getBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false)) {
                                PacketWriter writer2915 = new PacketWriter(2915);
                                writer2915.writeString(this.mStockVo.getCode());
                                this.mDynamicReq.addPacket(writer2915);
                            }
                            this.mRequestHandler.sendEmptyMessageDelayed(1, 3000);
                        }
                        // A Shen San Ban market requests ticks through 3211 instead of 2941, with
                        // the same offset 0 and count 20.
                        if (Functions.isShenSanBan(this.mStockVo.getMarketType())) {
                            PacketWriter writer2941 = new PacketWriter(3211);
                            writer2941.writeString(this.mStockVo.getCode());
                            writer2941.writeInt(0);
                            writer2941.writeShort(20);
                            this.mDynamicReq.addPacket(writer2941);
                        } else {
                            Functions.Log("Debug2941Data", "requestDynamicData: isShenSanBan=false");
                            PacketWriter writer2941 = new PacketWriter(2941);
                            writer2941.writeString(this.mStockVo.getCode());
                            writer2941.writeInt(0);
                            writer2941.writeShort(20);
                            this.mDynamicReq.addPacket(writer2941);
                        }
                        if (Functions.isHSIndex(this.mStockVo.getCode())) {
                            PacketWriter pw2965 = new PacketWriter(2965);
                            pw2965.writeString(this.mStockVo.getCode());
                            pw2965.writeShort(0);
                            this.mDynamicReq.addPacket(pw2965);
                        }
                        // Packets 2922, 2923 and 2924 are all sent with offset 0.
                        writer2955 = new PacketWriter(2922);
                        writer2955.writeString(this.mStockVo.getCode());
                        writer2955.writeInt(0);
                        this.mDynamicReq.addPacket(writer2955);
                        writer2955 = new PacketWriter(2923);
                        writer2955.writeString(this.mStockVo.getCode());
                        writer2955.writeInt(0);
                        this.mDynamicReq.addPacket(writer2955);
                        writer2955 = new PacketWriter(2924);
                        writer2955.writeString(this.mStockVo.getCode());
                        writer2955.writeInt(0);
                        this.mDynamicReq.addPacket(writer2955);
                    }
                    if (Functions.isIndexOrPlate(this.mStockVo.getType(), marketType) || Functions.isKeChuang50Index(this.mStockVo)) {
                        request2206Data();
                    }
                    if (Functions.isFundStock(this.mStockVo.getType())) {
                        writer2955 = new PacketWriter(2994);
                        writer2955.writeString(this.mStockVo.getCode());
                        this.mDynamicReq.addPacket(writer2955);
                    }
                }
                // A stopped fragment does not schedule its next minute refresh. The interval
                // setting is in seconds; for example, 5 gives a 5000 ms delay.
                if (this.mFmtStatus != ResumeStopState.STOP) {
                    this.mRequestHandler.sendEmptyMessageDelayed(0, ConfigController.getInstance().getRefreshInterval() * 1000);
                }
            } else if (switchType == StockChartContainer.ChartType.KLINE_CHART) {
                Functions.Log("Debug2941Data", "requestDynamicData: switchType == SwitchType.KLINE_CHART");
                // With no K-line container, no K-line packets are added, but the refresh is still
                // scheduled and the packet is still sent.
                if (this.mCurrentContainer.getKChartContainer() != null) {
                    PacketWriter writer;
                    this.mRequestHandler.removeMessages(2);
                    if (needRequest3303() || alwaysRequestKeChuangPankou) {
                        writer2955 = new PacketWriter(3303);
                        writer2955.writeString(this.mStockVo.getCode());
                        // The K-line packets send the period value from the container, the last
                        // time held, and a 150-bar request.
                        writer2955.writeByte(this.mCurrentContainer.getKChartContainer().getKLinePeriodValue());
                        writer2955.writeInt(this.mStockVo.getStock3303Vo().getTime());
                        writer2955.writeShort(150);
                        int exRights = StockVo.getExRights();
                        // Ex-rights setting 1 is sent as 1, setting 0 as 2, and any other value as
                        // 0.
                        writer2955.writeByte(exRights == 1 ? 1 : exRights == 0 ? 2 : 0);
                        this.mDynamicReq.addPacket(writer2955);
                        Functions.Log("KeChuang", "request 3303");
                    }
                    if (needRequest3313() || isMightNeedToRequest) {
                        writer2955 = new PacketWriter(3313);
                        writer2955.writeString(this.mStockVo.getCode());
                        writer2955.writeByte(this.mCurrentContainer.getKChartContainer().getKLinePeriodValue());
                        writer2955.writeInt(this.mStockVo.getStock3313Vo().getTime());
                        writer2955.writeShort(150);
                        int exRights = StockVo.getExRights();
                        writer2955.writeByte(exRights == 1 ? 1 : exRights == 0 ? 2 : 0);
                        this.mDynamicReq.addPacket(writer2955);
                        Functions.Log("ChuangYeBan", "request 3313");
                    }
                    writer2955 = new PacketWriter(2944);
                    String g2944Code = this.mStockVo.getCode();
                    // The request packet is mapped to the code it asked for, so a late 2944 reply
                    // can be matched to its stock after mStockVo has changed.
                    this.requestCodeMap.put(this.mDynamicReq, g2944Code);
                    writer2955.writeString(g2944Code);
                    writer2955.writeByte(this.mCurrentContainer.getKChartContainer().getKLinePeriodValue());
                    writer2955.writeInt(0);
                    writer2955.writeShort(150);
                    // The ex-rights byte is added only when the container asks for it, so the 2944
                    // body length depends on that flag.
                    if (this.mCurrentContainer.getKChartContainer().getNeedExRight()) {
                        int exRights = StockVo.getExRights();
                        writer2955.writeByte(exRights == 1 ? 1 : exRights == 0 ? 2 : 0);
                    }
                    this.mDynamicReq.addPacket(writer2955);
                    this.mStockVo.subscribeJiuZhuanData(this.mCurrentContainer.getKChartContainer().getKLinePeriod());
                    this.mStockVo.subscribeBoDuanWangData(this.mCurrentContainer.getKChartContainer().getKLinePeriod());
                    this.mStockVo.subscribeGCData(this.mCurrentContainer.getKChartContainer().getKLinePeriod());
                    requestQXZD();
                    if (this.mCurrentContainer.getKChartContainer().getKLinePeriod() == KChartMiddleLayout.KLinePeriodType.PERIOD_DAY) {
                        writer = new PacketWriter(2933);
                        writer.writeString(this.mStockVo.getCode());
                        writer.writeInt(0);
                        writer.writeShort(150);
                        this.mDynamicReq.addPacket(writer);
                    }
                    int period = this.mCurrentContainer.getKChartContainer().getKLinePeriodValue();
                    // Period values 7, 8 and 9 also get packet 2958, with the ex-rights byte set
                    // to 1 only when the setting is 1.
                    if (period == 7 || period == 8 || period == 9) {
                        writer = new PacketWriter(2958);
                        writer.writeString(this.mStockVo.getCode());
                        writer.writeByte(StockVo.getExRights() != 1 ? 0 : 1);
                        this.mDynamicReq.addPacket(writer);
                    }
                }
                if (this.mFmtStatus != ResumeStopState.STOP) {
                    this.mRequestHandler.sendEmptyMessageDelayed(2, ConfigController.getInstance().getRefreshInterval() * 1000);
                }
            }
            // The listener is registered before sending, so a fast response is not missed.
            registRequestListener(this.mDynamicReq);
            sendRequest(this.mDynamicReq);
            request2955AttrData();
            // Here 3329 goes out at once as its own request, unlike the posted call in
            // addBondWrap.
            request3329();
            if (!Functions.isUSStock(this.mStockVo.getType(), this.mStockVo.getMarketType())) {
                // 2978 and 2915 registration is skipped for US stocks, and for Hong Kong stocks
                // without level-2 access.
                if (!(Functions.isHKStock(this.mStockVo.getType(), this.mStockVo.getMarketType()) && !getLevel2Limit(this.mStockVo))) {
                    requestRegist2978Data();
                    regist2915Request();
                }
            }
        }
    }

    /**
     * Requests cost distribution data. Prices are rescaled from the stock's decimal length to two
     * decimals; for example, with mDecimalLen 3, a limit of 12345 becomes (int)(12345 / 10), which
     * is 1234.
     */
    public void requestStockCost(int keepCount, int count, int time, StockChartContainer.ChartType switchType) {
        int minDataXScale;
        int upLimit;
        int downLimit;
        if (switchType == StockChartContainer.ChartType.MIN_CHART) {
            if (this.mStockVo != null) {
                // Casting to int truncates toward zero.
                upLimit = (int) (((double) this.mStockVo.getmUp()) / Math.pow(10.0d, (double) (this.mStockVo.getmDecimalLen() - 2)));
                downLimit = (int) (((double) this.mStockVo.getmDp()) / Math.pow(10.0d, (double) (this.mStockVo.getmDecimalLen() - 2)));
            } else {
                upLimit = 0;
                downLimit = 0;
            }
            request3015DataList(MarketTimeUtil.getMinTimestmap(keepCount), count, 0, switchType, upLimit, downLimit);
        } else if (switchType == StockChartContainer.ChartType.KLINE_CHART) {
            // K-line time values are remapped: 2 becomes 1 and 0 becomes 2. A value of 1 returns
            // with no request, and any other value passes through unchanged.
            minDataXScale = time;
            if (time == 2) {
                minDataXScale = 1;
            } else if (time == 0) {
                minDataXScale = 2;
            } else if (time == 1) {
                return;
            }
            KChartContainer kChartContainer;
            if (getCurrentContainer() != null) {
                kChartContainer = getCurrentContainer().getKChartContainer();
            } else {
                kChartContainer = null;
            }
            if (kChartContainer != null) {
                // Here mStockVo must not be null, unlike the minute-chart branch, which checks for
                // it.
                upLimit = (int) (((double) kChartContainer.getKLineViewMaxValue()) / Math.pow(10.0d, (double) (this.mStockVo.getmDecimalLen() - 2)));
                downLimit = (int) (((double) kChartContainer.getKLineViewMinValue()) / Math.pow(10.0d, (double) (this.mStockVo.getmDecimalLen() - 2)));
            } else {
                upLimit = 0;
                downLimit = 0;
            }
            request3015DataList(MarketTimeUtil.getKTimestamp(keepCount), count, minDataXScale, switchType, upLimit, downLimit);
        }
    }

    private enum ResumeStopState {
        RESUME,
        STOP
    }
}
