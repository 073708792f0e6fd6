package com.android.dazhihui.ui.screen.stock;

import android.os.Handler;
import android.view.View;
import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.IndexComponentConfig;
import com.android.dazhihui.ui.model.stock.ShortThreadVo;
import com.android.dazhihui.ui.model.stock.Stock2955Vo;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.StockVo.Api2206;
import com.android.dazhihui.ui.model.stock.StockVo.Api2917;
import com.android.dazhihui.ui.model.stock.StockVo.Api2931;
import com.android.dazhihui.ui.model.stock.StockVo.Api2931Item;
import com.android.dazhihui.ui.model.stock.StockVo.Api2977;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.callback.ResultCallback;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.TableLayoutGroup.TableRow2;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView.SwitchType;
import com.android.dazhihui.ui.widget.stockchart.MinChartListView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartHelper;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Stock detail screen that decodes binary market replies into the shared StockVo and refreshes the
 * chart container. Each parse method reads fields strictly in wire order, so a read can only be
 * dropped or reordered if the packet layout changes the same way.
 */
public class StockChartFragment extends BaseFragment implements View.OnClickListener, LoginListener, NetworkManager.MarketDispatchListener, ApproriatenessManager.ApproriatenessListener, ResultCallback, FragmentBBS.BBSListener, OfflineCapitalManager.OfflineCapitalListener, MinChartDetailSwitchView.DetailSwitchListener, StockChartPager.PagerListener, PullToRefreshBase.e {
    private StockChartContainer mCurrentContainer;
    private StockVo mStockVo;
    /**
     * Checked by parse2917Data: once STOP, the queue poll stops rescheduling itself.
     */
    private ResumeStopState mFmtStatus = ResumeStopState.RESUME;
    /**
     * Keyed by stock code with insertion order kept, so a repeated plate 107 reply replaces a row
     * in place instead of adding a duplicate.
     */
    private Map<String, TableRow2> selfIndexStockMap = new LinkedHashMap<>();
    private Handler mRequestHandler = new RequestHandler(this);
    List<TableRow2> dataList = new ArrayList<>();

    private enum ResumeStopState {
        RESUME,
        STOP
    }

    /**
     * Field order is fixed by the packet: three unsigned counts, then four ints. The title refresh
     * must come after all reads so it sees the complete values.
     */
    private void parse2206Data(byte[] bArr) {
        PacketReader packetReader = new PacketReader(bArr);
        Api2206 mApi2206 = this.mStockVo.getApi2206Data();
        mApi2206.riseNum = packetReader.readUnsignedShort();
        mApi2206.equalNum = packetReader.readUnsignedShort();
        mApi2206.downNum = packetReader.readUnsignedShort();
        mApi2206.avgPrice = packetReader.readInt();
        mApi2206.weightAvgPrice = packetReader.readInt();
        mApi2206.sumCirculationValue = packetReader.readInt();
        mApi2206.sumValue = packetReader.readInt();
        packetReader.close();
        this.mCurrentContainer.updateTitle();
    }

    /**
     * The four leading ints are read only to move the reader past them.
     */
    private void parse2915Data(byte[] bArr) {
        PacketReader reader = new PacketReader(bArr);
        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        int rangeCount = reader.readUnsignedShort();
        // One row per range, holding price, value and the display colour derived from price
        // against the previous close.
        int[][] minLevel2Range = (int[][]) Array.newInstance(Integer.TYPE, new int[]{rangeCount, 3});
        int i = 0;
        while (i < rangeCount) {
            minLevel2Range[i][0] = reader.readInt();
            minLevel2Range[i][1] = reader.readInt();
            minLevel2Range[i][2] = StockChartHelper.getPriceColor(minLevel2Range[i][0], this.mStockVo.getCp());
            i++;
        }
        reader.close();
        this.mStockVo.setMinLevel2Range(minLevel2Range);
        // The trade-queue view is switched only when the stock passes getLevel2Limit and the
        // user's stored preference is on. The preference defaults to false.
        if (getLevel2Limit(this.mStockVo) && AppPreferences.getInstance().getBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false)) {
            this.mCurrentContainer.getMinChartContainer().getDetailSwitchView().updateView(SwitchType.TRADE_QUEUE_DATA);
        }
    }

    /**
     * Each queue entry overwrites buydata or selldata, so when several entries share a side the
     * last one wins. buyList and sellList are replaced only when their amount array is non-empty,
     * so an empty array keeps the previous list.
     */
    private void parse2917Data(byte[] data) {
        int numQue;
        int mZs;
        int i;
        PacketReader packetReader = new PacketReader(data);
        Api2917 mApi2917 = this.mStockVo.getApi2917Data();
        mApi2917.queueId = packetReader.readInt();
        mApi2917.queueTypeDes = packetReader.readByte();
        mApi2917.buydata = new String[2];
        mApi2917.selldata = new String[2];
        boolean isKechuang = Functions.isKeChuang(this.mStockVo.getStockExtendedStatus());
        boolean isCYBK = Functions.isChuangYeBan(this.mStockVo);
        // The volume format unit comes from element 2 of mData2939 when present. Otherwise it is 1
        // for Kechuang stocks and 0 for all others.
        if (this.mStockVo.getmData2939() != null) {
            numQue = this.mStockVo.getmData2939()[2];
        } else {
            numQue = isKechuang ? 1 : 0;
        }
        mZs = 0;
        // mZs is reused: it holds the loop counter between iterations and the side byte of the
        // current entry inside one. The counter is saved in i before the side is read and restored
        // at the end.
        while (true) {
            i = mZs;
            if (i >= mApi2917.queueTypeDes) {
                break;
            }
            mZs = packetReader.readByte();
            int xj = packetReader.readInt();
            int total = packetReader.readInt();
            int[] amounts = packetReader.readIntArray();
            // Side 0 is buy; any other value is treated as sell.
            if (mZs == 0) {
                mApi2917.buydata[0] = Drawer.formatPrice(xj, 2);
                mApi2917.buydata[1] = String.valueOf(total);
                if (amounts.length > 0) {
                    mApi2917.buyList = new String[amounts.length];
                    for (int j = 0; j < amounts.length; j++) {
                        mApi2917.buyList[j] = Drawer.formatVolumn(amounts[j], numQue, isKechuang, isCYBK);
                    }
                }
            } else {
                mApi2917.selldata[0] = Drawer.formatPrice(xj, 2);
                mApi2917.selldata[1] = String.valueOf(total);
                if (amounts.length > 0) {
                    mApi2917.sellList = new String[amounts.length];
                    for (int j = 0; j < amounts.length; j++) {
                        mApi2917.sellList[j] = Drawer.formatVolumn(amounts[j], numQue, isKechuang, isCYBK);
                    }
                }
            }
            i++;
            mZs = i;
        }
        packetReader.close();
        this.mCurrentContainer.getMinChartContainer().update2917Data();
        this.mCurrentContainer.getMinChartContainer().getDetailSwitchView().updateView(SwitchType.TRADE_QUEUE_DATA);
        // Clearing pending message 1 before posting it again keeps only one 3-second poll queued,
        // even when replies arrive close together.
        this.mRequestHandler.removeMessages(1);
        if (this.mFmtStatus != ResumeStopState.STOP) {
            this.mRequestHandler.sendEmptyMessageDelayed(1, 3000);
        }
    }

    /**
     * Rows arrive in wire order while index counts down from total-1 to 0, so index 0 is the last
     * row decoded. A total of 0 decodes nothing but still reports the list.
     */
    private void parse2990Data(byte[] data, ProtocolPacket packet) {
        if (this.mStockVo == null) {
            return;
        }
        PacketReader packetReader = new PacketReader(data);
        int plateType = packetReader.readUnsignedShort();
        int field = packetReader.readInt();
        packetReader.readUnsignedShort();
        int total = packetReader.readUnsignedShort();
        int index = total - 1;
        if (plateType == 83) {
            if (field == 537040017) {
                // a reply of three rows replaces the list; other replies skip their last row
                int mode;
                if (total == 3) {
                    this.dataList.clear();
                    mode = 1;
                } else {
                    mode = 2;
                }
                String[] head = new String[]{"名称", "净额", "占成交额%", "涨幅%", "量比"};
                Stock2990Vo vo = new Stock2990Vo();
                for (; index >= 0; index--) {
                    String[] result = new String[5];
                    int[] color = new int[5];
                    vo.decode(packetReader, plateType, field);
                    vo.getData(head, result, color, 0);
                    TableRow2 row = new TableRow2();
                    row.texts = result;
                    row.colors = color;
                    row.code = Functions.getRealCode(vo.code);
                    row.type = vo.type;
                    if (vo.ggsm > 0) {
                        row.hasGgsm = true;
                    }
                    if (plateType == 10) {
                        row.fromSpecialPlate = true;
                    }
                    row.isLoanable = vo.isLoanable;
                    row.tag = new Object[]{vo.code};
                    if (mode == 1) {
                        this.dataList.add(row);
                    } else if (index != 0) {
                        this.dataList.add(row);
                    }
                }
                // In mode 2 rows are appended to dataList without clearing, so the list keeps
                // growing until a three-row reply resets it.
                this.mStockVo.setHsIndex2955Data(this.dataList);
                this.mCurrentContainer.updataListView(MinChartListView.HS_KECHUANG50);
            } else if (field == 536905753) {
                String[] head = new String[]{"名称", "最新", "涨幅%", "当日ddx", "换手", "涨跌", "量比", "昨收"};
                // This branch always clears the plate list before refilling it.
                List<TableRow2> list = this.mStockVo.getPlate2955Data();
                list.clear();
                Stock2990Vo vo = new Stock2990Vo();
                for (; index >= 0; index--) {
                    TableRow2 row = new TableRow2();
                    String[] result = new String[8];
                    int[] color = new int[8];
                    vo.decode(packetReader, plateType, field);
                    vo.getData(head, result, color, 0);
                    row.texts = result;
                    row.colors = color;
                    row.code = Functions.getRealCode(vo.code);
                    row.type = vo.type;
                    if (vo.ggsm > 0) {
                        row.hasGgsm = true;
                    }
                    row.tag = new Object[]{vo.code};
                    if (plateType == 107) {
                        row.type = 0;
                        this.selfIndexStockMap.put(vo.code, row);
                    } else {
                        list.add(row);
                    }
                }
                this.mStockVo.setPlate2955Data(list);
                this.mCurrentContainer.updataListView(MinChartListView.HS_KECHUANG50);
            }
        }
        packetReader.close();
    }

    /**
     * The row count is read as count-1 and the loops run inclusively, so exactly count rows are
     * decoded. A count of 0 gives -1 and no rows.
     */
    private void parse2955Data(byte[] data, ProtocolPacket p) {
        if (this.mStockVo != null) {
            PacketReader packetReader = new PacketReader(data);
            int plateType = packetReader.readUnsignedShort();
            int field = packetReader.readUnsignedShort();
            packetReader.readUnsignedShort();
            int len = packetReader.readUnsignedShort() - 1;
            // Only plate 105 replies omit the trailing loanable byte. For every other plate it is
            // read when bit 15 of the field mask is set.
            int zuheFlag = 105 != plateType ? 1 : 0;
            Object item = p.i();
            IndexComponentConfig.ConfigItem config = item instanceof IndexComponentConfig.ConfigItem ? (IndexComponentConfig.ConfigItem) item : null;
            // The fixed eight-column layout is used for the listed plates, when no ConfigItem came
            // with the request, and always for Kechuang 50 index stocks.
            if (config == null && ((plateType >= 138 && plateType <= 144) || plateType == 4095 || plateType == 56 || plateType == 26 || plateType == 208 || plateType == 210 || plateType == 2300 || plateType == 2000 || plateType == 2001 || plateType == 12 || plateType == 22 || plateType == 1 || plateType == 107) || Functions.isKeChuang50Index(this.mStockVo)) {
                int stockType;
                int count;
                List<TableRow2> list = this.mStockVo.getPlate2955Data();
                list.clear();
                for (count = 0; count <= len; count += 1) {
                    TableRow2 row = new TableRow2();
                    String[] result = new String[8];
                    int[] color = new int[8];
                    String rcode = packetReader.readString();
                    result[0] = packetReader.readString();
                    color[0] = -25600;
                    int decimalPoint = packetReader.readByte();
                    stockType = packetReader.readByte();
                    int closePrice = packetReader.readInt();
                    packetReader.readInt();
                    int newPrice = packetReader.readInt();
                    packetReader.readInt();
                    packetReader.readInt();
                    packetReader.readInt();
                    // Plate 105 rows carry one extra unsigned short at this point.
                    if (plateType == 105) {
                        packetReader.readUnsignedShort();
                    }
                    // optional values follow according to the bits of the field mask
                    int topStockStatusMask = field;
                    int fieldBit = (topStockStatusMask >>> 0) & 1;
                    if (fieldBit != 0) {
                        packetReader.readUnsignedShort();
                        packetReader.readInt();
                    }
                    int fieldFlag = (topStockStatusMask >>> 3) & 1;
                    int buyVol = 0;
                    if (fieldFlag != 0) {
                        buyVol = packetReader.readUnsignedShort();
                    }
                    fieldBit = (topStockStatusMask >>> 4) & 1;
                    int volumeRatio = 0;
                    if (fieldBit != 0) {
                        volumeRatio = packetReader.readUnsignedShort();
                    }
                    fieldBit = (topStockStatusMask >>> 5) & 1;
                    if (fieldBit != 0) {
                        packetReader.readShort();
                    }
                    fieldBit = (topStockStatusMask >>> 6) & 1;
                    if (fieldBit != 0) {
                        packetReader.readShort();
                    }
                    fieldFlag = (topStockStatusMask >>> 7) & 1;
                    int ggsm2 = 0;
                    if (fieldFlag != 0) {
                        ggsm2 = packetReader.readByte();
                    }
                    fieldBit = (topStockStatusMask >>> 8) & 1;
                    if (fieldBit != 0) {
                        packetReader.readLong();
                        packetReader.readLong();
                    }
                    fieldFlag = (topStockStatusMask >>> 11) & 1;
                    int priceWave = 0;
                    if (fieldFlag != 0) {
                        priceWave = packetReader.readShort();
                        packetReader.readShort();
                        packetReader.readLong();
                        packetReader.readLong();
                        packetReader.readLong();
                        packetReader.readByte();
                        packetReader.readByte();
                    }
                    if (zuheFlag != 0) {
                        fieldBit = (topStockStatusMask >>> 15) & 1;
                        boolean z = false;
                        if (fieldBit != 0) {
                            if ((packetReader.readByte() & 1) == 1) {
                                z = true;
                            }
                        }
                        row.isLoanable = z;
                    }
                    // Column order: name, latest price, change %, price wave, volume ratio,
                    // change, buy volume and previous close. Price wave is shown with 3 decimals,
                    // and buy volume is formatted as a price with 2 decimals.
                    String hsl = Drawer.formatRateHuge1000_2(volumeRatio);
                    result[1] = Drawer.formatPrice(newPrice, decimalPoint);
                    color[1] = Drawer.getColor(newPrice, closePrice);
                    result[2] = Drawer.formatRate4(newPrice, closePrice);
                    color[2] = color[1];
                    result[4] = hsl;
                    color[4] = -256;
                    result[3] = Drawer.formatPrice(priceWave, 3);
                    color[3] = -4144960;
                    result[5] = Drawer.formatDelta2(newPrice, closePrice, decimalPoint);
                    color[5] = color[1];
                    result[6] = Drawer.formatPrice(buyVol, 2);
                    color[6] = -1;
                    result[7] = Drawer.formatPrice(closePrice, decimalPoint);
                    color[7] = -1;
                    row.texts = result;
                    row.colors = color;
                    row.code = Functions.getRealCode(rcode);
                    row.type = stockType;
                    if (ggsm2 > 0) {
                        row.hasGgsm = true;
                    }
                    Object[] tagData = new Object[1];
                    tagData[0] = rcode;
                    row.tag = tagData;
                    // Plate 107 rows go into the map and are appended to the list only after the
                    // loop. The list therefore holds every code seen so far, not only the rows in
                    // this reply.
                    if (plateType == 107) {
                        row.type = 0;
                        this.selfIndexStockMap.put(rcode, row);
                    } else {
                        list.add(row);
                    }
                }
                if (plateType == 107) {
                    list.addAll(this.selfIndexStockMap.values());
                    // Drops any null entries left in the combined list.
                    list.removeAll(Collections.singleton(null));
                }
                this.mStockVo.setPlate2955Data(list);
                if (this.mStockVo.isSelfIndex()) {
                    this.mCurrentContainer.updataListView(MinChartListView.SELF_INDEX);
                } else if (Functions.isUSIndex(this.mStockVo.getType(), this.mStockVo.getCode()) || Functions.isHKIndex(this.mStockVo.getType(), this.mStockVo.getCode())) {
                    this.mCurrentContainer.updataListView(MinChartListView.US_HK_INDEXTYPE);
                } else if (plateType >= 138 && plateType <= 144) {
                    this.mCurrentContainer.updataListView(MinChartListView.INDEX_SANBAN);
                } else if (plateType == 56 || plateType == 26) {
                    this.mCurrentContainer.updataListView(MinChartListView.HS300_SZ50);
                } else if (plateType == 66 || plateType == 67 || plateType == 68 || plateType == 69 || plateType == 70 || plateType == 12 || plateType == 22 || plateType == 1) {
                    this.mCurrentContainer.updataListView(MinChartListView.HS_OTHER);
                } else if (plateType == 83) {
                    this.mCurrentContainer.updataListView(MinChartListView.HS_KECHUANG50);
                } else {
                    this.mCurrentContainer.updataListView(MinChartListView.PLATETYPE);
                }
            } else if (config == null || config.title == null || config.title.size() <= 0) {
                String[] head = new String[]{"最近1天", "净额", "占成交额%", "涨幅%", "量比"};
                Stock2955Vo stock2955Vo = new Stock2955Vo();
                for (int i = 0; i <= len; i++) {
                    String[] result = new String[5];
                    int[] color = new int[5];
                    stock2955Vo.decode(packetReader, plateType, field);
                    stock2955Vo.getData(head, result, color, 0);
                    TableRow2 row = new TableRow2();
                    row.texts = result;
                    row.colors = color;
                    row.code = Functions.getRealCode(stock2955Vo.code);
                    row.type = stock2955Vo.type;
                    if (stock2955Vo.ggsm > 0) {
                        row.hasGgsm = true;
                    }
                    if (plateType == 10) {
                        row.fromSpecialPlate = true;
                    }
                    row.isLoanable = stock2955Vo.isLoanable;
                    Object[] tagData = new Object[1];
                    tagData[0] = stock2955Vo.code;
                    row.tag = tagData;
                    if (plateType == 105) {
                        this.mStockVo.getPlate2955Data().add(row);
                    } else if (plateType == 0 && field == 37904) {
                        this.mStockVo.getHsIndex2955Data().add(row);
                    }
                }
                if (plateType == 105) {
                    if (this.mStockVo.getPlate2955Data().size() == 6) {
                        this.mCurrentContainer.updataListView(MinChartListView.INDEXTYPE);
                    }
                } else if (plateType == 0 && field == 37904 && this.mStockVo.getHsIndex2955Data().size() == 6) {
                    this.mCurrentContainer.updataListView(MinChartListView.INDEXTYPE);
                }
            } else {
                // Inserts the name column at the front of the shared config title once. Later
                // replies find it already present and leave the title unchanged.
                if (!config.title.contains("名称")) {
                    config.title.add(0, "名称");
                }
                String[] head2 = (String[]) config.title.toArray(new String[config.title.size()]);
                Stock2955Vo vo = new Stock2955Vo();
                List<TableRow2> list2 = this.mStockVo.getPlate2955Data();
                for (int i = 0; i <= len; i++) {
                    String[] result2 = new String[head2.length];
                    int[] color2 = new int[head2.length];
                    vo.decode(packetReader, plateType, field);
                    vo.getData(head2, result2, color2, 0);
                    // Colours are reset after getData so they follow the configured headers.
                    Stock2955Vo.resetColor(head2, color2);
                    TableRow2 row2 = new TableRow2();
                    row2.texts = result2;
                    row2.colors = color2;
                    row2.code = Functions.getRealCode(vo.code);
                    row2.type = vo.type;
                    if (vo.ggsm > 0) {
                        row2.hasGgsm = true;
                    }
                    if (plateType == 10) {
                        row2.fromSpecialPlate = true;
                    }
                    row2.isLoanable = vo.isLoanable;
                    Object[] tagData2 = new Object[1];
                    tagData2[0] = vo.code;
                    row2.tag = tagData2;
                    // Rows are appended without clearing the plate list.
                    list2.add(row2);
                }
                this.mCurrentContainer.updataListView(100, config.title);
            }
            packetReader.close();
        }
    }

    private void parse2931Data(byte[] data) {
        PacketReader reader = new PacketReader(data);
        Api2931 bigDeal = this.mStockVo.getApi2931();
        bigDeal.buyMiddleRate = reader.readUnsignedShort();
        bigDeal.buyBigRate = reader.readUnsignedShort();
        bigDeal.buyBBigRate = reader.readUnsignedShort();
        bigDeal.sellMiddleRate = reader.readUnsignedShort();
        bigDeal.sellBigRate = reader.readUnsignedShort();
        bigDeal.sellBBigRate = reader.readUnsignedShort();
        bigDeal.buyNum4Large = reader.readUnsignedShort();
        bigDeal.sellNum4Large = reader.readUnsignedShort();
        bigDeal.OrgBuyNum = reader.readUnsignedShort();
        bigDeal.OrgSellNum = reader.readUnsignedShort();
        reader.readUnsignedShort();
        Vector<Api2931Item> items = bigDeal.items;
        items.clear();
        // The whole list is decoded even though only type 2 and type 3 items are kept, because
        // every item's bytes must be consumed.
        int reByte = reader.readUnsignedShort();
        for (int i = 0; i < reByte; i++) {
            String v1;
            Api2931Item item = new Api2931Item();
            item.type = reader.readByte();
            // Time arrives as an hhmm integer with no leading zero, so 930 becomes "9:30" and 1305
            // becomes "13:05". Any other length becomes an empty string.
            String time = String.valueOf(reader.readUnsignedShort());
            if (time.length() == 4) {
                v1 = time.substring(0, 2) + ":" + time.substring(2, 4);
            } else if (time.length() != 3) {
                v1 = "";
            } else {
                v1 = time.substring(0, 1) + ":" + time.substring(1, 3);
            }
            item.time = v1;
            item.vol = String.valueOf(reader.readInt());
            if (item.type == 2 || item.type == 3) {
                items.add(item);
            }
        }
        reader.close();
        this.mStockVo.setApi2931(bigDeal);
        this.mCurrentContainer.updateBigOrderView();
    }

    /**
     * Fourteen unsigned shorts and two ints are skipped before the item count. Decoding errors are
     * caught so that reader.close still runs, and a partial list may remain.
     */
    private void parse2976Data(byte[] data) {
        if (this.mStockVo != null && data != null) {
            PacketReader reader = new PacketReader(data);
            try {
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                Api2977 shortThread = this.mStockVo.getmApi2976();
                reader.readInt();
                reader.readInt();
                int reByte = reader.readUnsignedShort();
                shortThread.items.clear();
                for (int i = 0; i < reByte; i++) {
                    ShortThreadVo aildItem = new ShortThreadVo();
                    aildItem.decode2976(reader);
                    aildItem.code = this.mStockVo.getCode();
                    aildItem.name = this.mStockVo.getName();
                    // Inserting at index 0 stores the items in the reverse of wire order. Each
                    // item is stamped with the current stock's code and name.
                    shortThread.items.add(0, aildItem);
                }
                this.mStockVo.setmApi2976(shortThread);
                this.mCurrentContainer.updateShortTHreadView();
            } catch (Exception e) {
                e.printStackTrace();
            }
            reader.close();
        }
    }

    private void parse3205Data(byte[] data) {
        if (data != null) {
            PacketReader reader = new PacketReader(data);
            try {
                Api2977 shortThread;
                // A leading byte of 3 selects the list for all stocks; any other value fills the
                // self-stock list.
                if (reader.readByte() == 3) {
                    shortThread = this.mStockVo.getmApi3205DataAll();
                } else {
                    shortThread = this.mStockVo.getmApi3205DataSelfStock();
                }
                reader.readInt();
                reader.readInt();
                int reByte = reader.readUnsignedShort();
                shortThread.items.clear();
                for (int i = 0; i < reByte; i++) {
                    ShortThreadVo aildItem = new ShortThreadVo();
                    aildItem.decode3205(reader);
                    // Items are stored in the reverse of wire order, the same as in parse2976Data.
                    shortThread.items.add(0, aildItem);
                }
                this.mCurrentContainer.updateShortTHreadView();
            } catch (Exception e) {
                e.printStackTrace();
            }
            reader.close();
        }
    }
}
