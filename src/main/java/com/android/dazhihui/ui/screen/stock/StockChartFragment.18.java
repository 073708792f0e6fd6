package com.android.dazhihui.ui.screen.stock;

import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.view.View;
import com.android.dazhihui.AppSettings;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.callback.ResultCallback;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.kchart.IndicatorType;
import com.android.dazhihui.ui.widget.kchart.IndicatorUtils;
import com.android.dazhihui.ui.widget.stockchart.KChartDDEView;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KChartUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

public class StockChartFragment extends BaseFragment implements View.OnClickListener, LoginListener,
        NetworkManager.MarketDispatchListener, ApproriatenessManager.ApproriatenessListener, ResultCallback, FragmentBBS.BBSListener,
        OfflineCapitalManager.OfflineCapitalListener, MinChartDetailSwitchView.DetailSwitchListener, StockChartPager.PagerListener,
        PullToRefreshBase.e {
    private StockVo mStockVo;
    private StockChartContainer mCurrentContainer;
    private boolean isAddData = false;
    private Map<ProtocolPacket, String> requestCodeMap = new WeakHashMap<>();
    int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private StockIndicatorRequester ddeRequestUtil = new StockIndicatorRequester(this);

    private enum FmtStatus {RESUME, STOP}

    /**
     * Parses a K-line reply. A new first day earlier than the held first day means older history
     * to prepend; otherwise it is a refresh that replaces the tail. Replies for a stock other than
     * the current one are ignored.
     */
    private void parse2944Data(ProtocolPacket request, byte[] data) {
        String requestStrCode = requestCodeMap.get(request);
        // The request map is weak-keyed, so a missing code skips this check and the reply is still
        // parsed.
        if (requestStrCode != null && !Functions.isSameStock(requestStrCode, mStockVo)) {
            Functions.Log("TestKData", "this is not current stock request");
            return;
        }
        PacketReader reader = new PacketReader(data);
        int indicator = reader.readFlag();
        int count = reader.readCount();
        // Reset on every reply so a stale value from an earlier page cannot choose the merge
        // branch.
        isAddData = false;
        if (count > 0) {
            int[][] tempKData = mStockVo.getKData();
            long[] tempKVolData = mStockVo.getKVolData();
            long[] tempKAmountData = mStockVo.getKAmountData();
            int[][] tempPrototypeKData = mStockVo.getPrototypeKData();
            long[] tempPrototypeKVolData = mStockVo.getPrototypeKVolData();
            // Each row holds day, four price fields, volume, amount and an optional indicator
            // value in slot 7, which is read only when the flag is 1.
            int[][] newKData = new int[count][8];
            long[] newKVolData = new long[count];
            long[] newKAmountData = new long[count];
            for (int i = 0; i < count; i++) {
                newKData[i][0] = reader.readInt();
                if (i == 0 && tempKData != null) {
                    // A first day earlier than the oldest held bar means this page is older
                    // history.
                    isAddData = newKData[i][0] < tempKData[0][0];
                }
                if (i == 0 && (isAddData || tempKData == null)) {
                    mStockVo.setKIndexDay(newKData[i][0]);
                }
                if (tempKData == null && i == count - 1) {
                    mStockVo.setKNowDay(newKData[i][0]);
                }
                newKData[i][1] = reader.readInt();
                newKData[i][2] = reader.readInt();
                newKData[i][3] = reader.readInt();
                newKData[i][4] = reader.readInt();
                newKVolData[i] = Drawer.parseLong(reader.readInt());
                // Example: volume 1,234,567 is stored as 123 in the row, while the full value
                // stays in the long array.
                newKData[i][5] = (int) (newKVolData[i] / 10000);
                newKAmountData[i] = Drawer.parseLong(reader.readInt());
                // Example: amount 5,000,099 is stored as 50,000 in the row.
                newKData[i][6] = (int) (newKAmountData[i] / 100);
                if (indicator == 1) {
                    newKData[i][7] = reader.readInt();
                }
            }
            reader.close();
            int[][] finalKDate = null;
            if (tempKData == null) {
                //第一次请求K线;
                mStockVo.setPeriod(mCurrentContainer.getKChartContainer() != null ? mCurrentContainer.getKChartContainer().getKLinePeriod() : KChartMiddleLayout.KLinePeriodType.PERIOD_DAY);
                mStockVo.setKData(newKData);
                mStockVo.setKVolData(newKVolData);
                mStockVo.setKAmountData(newKAmountData);
                mStockVo.setPrototypeKData(newKData);
                mStockVo.setPrototypeKVolData(newKVolData);
                finalKDate = newKData;
                if (newKData != null && newKData.length > 0
                        && mCurrentContainer.getKChartContainer() != null) {
                    // First load scrolls to the newest bars. Example: 150 bars with a 60-bar
                    // window gives offset 90; fewer bars than the window gives 0.
                    int kOffset = Math.max(0, newKData.length - mCurrentContainer.getKChartContainer().getKLineSize());
                    mCurrentContainer.getKChartContainer().setKLineOffset(kOffset);
                }
            } else {
                // Tail refresh: the first new bar is no earlier than the oldest held bar, so the
                // reply is spliced onto the end of the held series.
                if (tempKData != null && !isAddData) {
                    //判断传过来的数据是不是最后一个界面的数据
                    int lastDay = newKData[0][0];
                    //原始数据长度
                    int kLengthOld = tempKData.length;
                    int lastIndex = tempKData.length;
                    // Search backward for the held bar with the same day as the first new bar;
                    // that bar and everything after it is replaced. If none matches, lastIndex
                    // stays at the old length and the new bars are appended whole.
                    for (int i = tempKData.length - 1; i >= 0; i--) {
                        if (tempKData[i][0] == lastDay) {
                            lastIndex = i;
                            break;
                        }
                    }
                    // Example: 300 held bars, match found at index 298, 5 new bars gives 298 + 5 =
                    // 303 bars.
                    int newLength = lastIndex + count;
                    // A reply that would leave fewer bars than are already held is dropped, so a
                    // short or stale reply never truncates the series.
                    if (newLength < kLengthOld) {
                        return;
                    }
                    int[][] exrightKData = new int[newLength][];//合并后的K线数据
                    System.arraycopy(tempKData, 0, exrightKData, 0, lastIndex);//保留lastIndex之前的旧数据
                    System.arraycopy(newKData, 0, exrightKData, lastIndex, count);//从lastIndex处接上新数据

                    long[] exKVolData = new long[newLength];
                    System.arraycopy(tempKVolData, 0, exKVolData, 0, lastIndex);
                    System.arraycopy(newKVolData, 0, exKVolData, lastIndex, count);

                    long[] exKAmountData = new long[newLength];
                    System.arraycopy(tempKAmountData, 0, exKAmountData, 0, lastIndex);
                    System.arraycopy(newKAmountData, 0, exKAmountData, lastIndex, count);

                    int[][] exPrototypeKData = new int[newLength][];
                    System.arraycopy(tempPrototypeKData, 0, exPrototypeKData, 0, lastIndex);
                    System.arraycopy(newKData, 0, exPrototypeKData, lastIndex, count);

                    long[] exPrototypeKVolData = new long[newLength];
                    System.arraycopy(tempPrototypeKVolData, 0, exPrototypeKVolData, 0, lastIndex);
                    System.arraycopy(newKVolData, 0, exPrototypeKVolData, lastIndex, count);

                    mStockVo.setPeriod(mCurrentContainer.getKChartContainer().getKLinePeriod());
                    mStockVo.setKData(exrightKData);//设置全部K线数据
                    mStockVo.setKVolData(exKVolData);
                    mStockVo.setKAmountData(exKAmountData);
                    mStockVo.setPrototypeKData(exPrototypeKData);
                    mStockVo.setPrototypeKVolData(exPrototypeKVolData);
                    finalKDate = exrightKData;

                    if (mCurrentContainer.getKChartContainer() != null
                            && finalKDate.length > kLengthOld) {
                            // The offset is moved forward only when the visible window already
                            // reaches the old last bar, so a user scrolled back into history keeps
                            // the same view.
                            if (mCurrentContainer.getKChartContainer().getKLineSize() + mStockVo.getKLineOffset() >= kLengthOld) {
                            int maxKLineOffset = Math.max(0, finalKDate.length - mCurrentContainer.getKChartContainer().getKLineSize());
                            // Example: offset 240, old length 300, new length 303 gives 243,
                            // capped at new length minus the window size.
                            int curKLineOffset = mStockVo.getKLineOffset() +
                                    finalKDate.length - kLengthOld;
                            curKLineOffset = Math.min(curKLineOffset, maxKLineOffset);
                            mCurrentContainer.getKChartContainer().setKLineOffset(curKLineOffset);
                        }
                    }
                } else {
                    // Older history: the new bars come before all held bars, so every held index
                    // moves forward by count.
                    int kLengthOld = tempKData.length;
                    int newLength = kLengthOld + count;

                    int[][] exrightKData = new int[newLength][];//合并后的K线数据
                    System.arraycopy(newKData, 0, exrightKData, 0, count);//新数据插在旧数据前面
                    System.arraycopy(tempKData, 0, exrightKData, count, kLengthOld);

                    long[] exKVolData = new long[newLength];
                    System.arraycopy(newKVolData, 0, exKVolData, 0, count);
                    System.arraycopy(tempKVolData, 0, exKVolData, count, kLengthOld);

                    long[] exKAmountData = new long[newLength];
                    System.arraycopy(newKAmountData, 0, exKAmountData, 0, count);
                    System.arraycopy(tempKAmountData, 0, exKAmountData, count, kLengthOld);

                    // The prototype arrays use their own length rather than kLengthOld, so they
                    // stay correct even if they differ in length from the K data.
                    int oldPrototypeKDLength = tempPrototypeKData.length;
                    int newPrototypeKLength = oldPrototypeKDLength + count;
                    int[][] exPrototypeKData = new int[newPrototypeKLength][];
                    System.arraycopy(newKData, 0, exPrototypeKData, 0, count);
                    System.arraycopy(tempPrototypeKData, 0, exPrototypeKData, count, oldPrototypeKDLength);

                    long[] exPrototypeKVolData = new long[newPrototypeKLength];
                    System.arraycopy(newKVolData, 0, exPrototypeKVolData, 0, count);
                    System.arraycopy(tempPrototypeKVolData, 0, exPrototypeKVolData, count, oldPrototypeKDLength);

                    mStockVo.setPeriod(mCurrentContainer.getKChartContainer().getKLinePeriod());
                    mStockVo.setKData(exrightKData);
                    mStockVo.setKVolData(exKVolData);
                    mStockVo.setKAmountData(exKAmountData);
                    mStockVo.setPrototypeKData(exPrototypeKData);
                    mStockVo.setPrototypeKVolData(exPrototypeKVolData);
                    finalKDate = exrightKData;

                    if (mCurrentContainer.getKChartContainer() != null) {

                        int maxKLineOffset = Math.max(0, finalKDate.length - mCurrentContainer.getKChartContainer().getKLineSize());
                        // Moving the offset forward by count keeps the same bars on screen after
                        // the prepend.
                        int curKLineOffset = mStockVo.getKLineOffset() + count;
                        //原有数据不足一屏
                        if (mStockVo.getKLineOffset() == 0
                                && kLengthOld < mCurrentContainer
                                .getKChartContainer().getKLineSize())
                        {
                            curKLineOffset = maxKLineOffset;
                        }
                        else
                        {
                            curKLineOffset = Math.min(curKLineOffset, maxKLineOffset);
                        }
                        mCurrentContainer.getKChartContainer()
                                .setKLineOffset(curKLineOffset);
                    }
                }
            }
            if (mCurrentContainer.getKChartContainer() != null) {
                if (mCurrentContainer.getKChartContainer().getKLinePeriod().getValue() >= KChartMiddleLayout.KLinePeriodType.PERIOD_DAY.getValue() &&
                        AppSettings.getInstance().isKDDEnabled() &&
                        Functions.isHsAStock(mStockVo.getType(), mStockVo.getMarketType())) {
                    int currIndex = mCurrentContainer.getKChartContainer().getScreenIndex();
                    int offset = mStockVo.getKLineOffset();
                    int kIndex = -1;
                    int[][] kData = mStockVo.getKData();
                    // kIndex stays -1 when no bar is selected or there is no data, so the cost
                    // request below then fires only in landscape.
                    if (currIndex != -1 && kData.length > 0) {
                        kIndex = currIndex + offset;
                    }
                    if (mOrientation == Configuration.ORIENTATION_LANDSCAPE
                            || kIndex == kData.length - 1) {
                        // The cost request sends the newest bar's day, and only when the ex-rights
                        // mode value is 0.
                        if (StockVo.getExRights() == 0) {
                            int kTime = finalKDate[finalKDate.length - 1][0];
                            requestStockCost(kTime, 1, 0, StockChartContainer.ChartType.KLINE_CHART);
                        }
                    }
                }
                KChartMiddleLayout.KLinePeriodType period = mCurrentContainer.getKChartContainer().getKLinePeriod();
                // Indicator types are sorted first so that the DDE requests go out in a fixed
                // order.
                IndicatorType[] array = IndicatorUtils.sortIndicatorArray(IndicatorType.values());
                for (IndicatorType type : array) {
                    KChartDDEView.DDEModel DDEModel = type.getDDEModel();
                    if (DDEModel != null &&
                            KChartUtil.supportDDEModel(period, DDEModel) &&
                            ddeRequestUtil.isIndicatorReady(type, mStockVo, period)) {
                        // isInsertLast is false when the requester still needs more data for this
                        // indicator.
                        requestDDEData(type, !ddeRequestUtil.needRequestMore(type));
                    }
                }
                int kPeriod = mCurrentContainer.getKChartContainer().getKLinePeriodValue();
                // Periods with value 7, 8 or 9 run ex-rights handling again on the merged data.
                if (kPeriod == 7 || kPeriod == 8 || kPeriod == 9) {
                    doExright();
                }
                //K线已经到底重新申请一次
                mCurrentContainer.getKChartContainer().checkKLineOffset();
                // A full page of 150 bars while within 50 bars of the oldest shown bar means more
                // history may exist, so another page is requested. Otherwise paging stops and the
                // chart is redrawn.
                if (mStockVo.getKLineOffset() < 50 && count == 150) {
                    mStockVo.setContinueRequest(true);
                    if (mStockVo.getKLineOffset() > 0) {
                        requestPastKData(false);
                    } else {
                        requestPastKData(true);
                    }
                    mCurrentContainer.getKChartContainer().updateCurrentIndexData();
                } else {
                    mStockVo.setContinueRequest(false);
                    mCurrentContainer.getKChartContainer().updateCurrentIndexData();
                    mCurrentContainer.getKChartContainer().updateView(false);
                }
            }
        } else {
            // When count is 0 the reader is only closed and the held data is left unchanged.
            reader.close();
        }
    }

    /**
     * 지표 데이터 요청
     */
    private void requestDDEData(@NonNull IndicatorType indicatorType, boolean isInsertLast) {
        switch (indicatorType) {
            case DDX:
                requestKDDX2918(isInsertLast);
                break;
            case DDY:
                requestKDDY2919(isInsertLast);
                break;
            case DDZ:
                requestKDDZ2920(isInsertLast);
                break;
            case SUPL:
                requestKSupl2928(isInsertLast);
                break;
            case QCXF:
                requestQCXF(isInsertLast);
                break;
            case DZJYJD:
                requestDZJYJD3320Sub101(isInsertLast);
                break;
            case ZLJME:
            case ZLLC:
                //이 두 지표를 하나의 데이터로 공유해야 한다.
                requestZLJME3320Sub102(isInsertLast);
                break;
        }
    }

    public void insertDDEParam(@NonNull IndicatorType DDEModel) {
        requestDDEData(DDEModel, true);
    }


    /**
     * 新闻资讯数
     * <p>[读取出来的资讯数从服务器上]</p>
     */
    private void parse2957Data(byte[] response) {
        if (response != null && response.length > 0) {
            PacketReader reader = new PacketReader(response);
            int newsLength = reader.readInt();
            if (newsLength > 0) {
                getCurrentContainer().showNewsRedDot(newsLength);
            }
            reader.close();
        }

    }


    /**
     * Fills the minute DDX series. On reset, the old values are cleared and the new ones are
     * written from index 0; otherwise they are written at the stock's minute offset. An overflow
     * beyond the held array is caught and the update is dropped.
     */
    private void parse2922Data(byte[] response, boolean isReset) {
        PacketReader reader = new PacketReader(response);
        int count = reader.readCount();
        int[] DDX = new int[count];
        for (int i = 0; i < DDX.length; i++) {
            DDX[i] = reader.readShort();
        }
        reader.close();
        int tmpLen = DDX.length;
        int[] newDDX = mStockVo.getMinDDX();
        if (tmpLen > 0) {
            try {
                if (isReset) {
                    Arrays.fill(newDDX, 0);
                    System.arraycopy(DDX, 0, newDDX, 0, tmpLen);
                } else {
                    System.arraycopy(DDX, 0, newDDX, mStockVo.getMinOffset(), tmpLen);
                }
                mStockVo.setMinDDX(newDDX);
                mCurrentContainer.getMinChartContainer().getIndexSwitchView().resetDDXDataModel();
            } catch (Exception e) {

            }
        }
    }

    /**
     * The same scheme as the DDX parse, but the values are read as unsigned shorts and only
     * index-out-of-bounds errors are caught.
     */
    private void parse2923Data(byte[] response, boolean isReset) {
        PacketReader reader = new PacketReader(response);
        int count = reader.readCount();
        int[] DealChaLiang = new int[count];
        for (int i = 0; i < DealChaLiang.length; i++) {
            DealChaLiang[i] = reader.readUnsignedShort();
        }
        reader.close();
        int tmpLen = DealChaLiang.length;
        int[] newDealChaLiang = mStockVo.getMinDealChaLiang();
        if (tmpLen > 0) {
            try {
                if (isReset) {
                    Arrays.fill(newDealChaLiang, 0);
                    System.arraycopy(DealChaLiang, 0, newDealChaLiang, 0, tmpLen);
                } else {
                    System.arraycopy(DealChaLiang, 0, newDealChaLiang, mStockVo.getMinOffset(), tmpLen);
                }
                mStockVo.setMinDealChaLiang(newDealChaLiang);
                mCurrentContainer.getMinChartContainer().getIndexSwitchView().resetDealChaLiangDataModel();
            } catch (ArrayIndexOutOfBoundsException e) {
            }
        }
    }

    /**
     * Buy/sell volume pairs. On reset, every row becomes {0, 1}, not {0, 0}. The copy length is
     * clamped to the room left after dstPos, so excess values are dropped instead of thrown.
     */
    private void parse2924Data(byte[] response, boolean isReset) {
        PacketReader reader = new PacketReader(response);
        int count = reader.readCount();
        int[][] BSVol = new int[count][2];
        for (int i = 0; i < BSVol.length; i++) {
            int b = reader.readInt();
            int s = reader.readInt();
            BSVol[i][0] = b;
            BSVol[i][1] = s;
        }
        reader.close();
        int tmpLen = BSVol.length;
        int[][] newBSVol = mStockVo.getMinBSVol();
        if (tmpLen > 0) {
            try {
                int dstPos = 0;
                if (isReset) {
                    for (int i = 0; i < newBSVol.length; i++) {
                        newBSVol[i][0] = 0;
                        newBSVol[i][1] = 1;
                    }
                } else {
                    dstPos = mStockVo.getMinOffset();
                }
                System.arraycopy(BSVol, 0, newBSVol, dstPos, Math.min(BSVol.length - 0, newBSVol.length - dstPos));
                mStockVo.setMinBSVol(newBSVol);
                mCurrentContainer.getMinChartContainer().getIndexSwitchView().resetBSVolDataModel();
            } catch (ArrayIndexOutOfBoundsException e) {
            }
        }
    }

    /**
     * Reference prices for the chart. A timestamp of 0 or 1 that is lower than the stored index
     * clears the map and returns, so points from an older sequence are not mixed in.
     */
    private void parse3212Data(byte[] response) {
        try {
            PacketReader reader = new PacketReader(response);
            int timeStamp = reader.readCount();
            Map<Integer, Integer> oldSanbanPriceMap = mStockVo.getSanBanReferencesPriceMap();
            if ((timeStamp == 0 || timeStamp == 1) &&
                    mStockVo.getSanBanIndex() > timeStamp) {
                reader.close();
                oldSanbanPriceMap.clear();
                return;
            }
            int count = reader.readCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    int time = reader.readInt();
                    int price = reader.readInt();
                    // Keys drop the last two digits of the time, so multiple entries that share a
                    // key overwrite one another, and the last one wins.
                    oldSanbanPriceMap.put(time / 100, price);
                }
            }
            mStockVo.setSanBanIndex(timeStamp);
            mStockVo.setSanBanReferencesPriceMap(oldSanbanPriceMap);
            // The price range is recomputed before the redraw, so the new reference prices fit
            // inside the drawn scale.
            resetMinMaxPriceAndMinPrice();
            mCurrentContainer.getMinChartContainer().getTreadPriceView().postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
