package com.android.dazhihui.ui.screen.stock;

import android.os.Handler;
import android.view.View;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.Response;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.model.stock.Stock3015Vo1001Subtype;
import com.android.dazhihui.ui.model.stock.Stock3020_100Vo;
import com.android.dazhihui.ui.model.stock.Stock3020_103Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.callback.ResultCallback;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.StockLandTitle;
import com.android.dazhihui.ui.widget.dzhrefresh.StockRefreshViewPager;
import com.android.dazhihui.ui.widget.kchart.IndicatorType;
import com.android.dazhihui.ui.widget.kchart.KParamGroup;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.android.dazhihui.ui.widget.stockchart.KChartDDEView;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.MinChartIndexSwitchView;
import com.android.dazhihui.ui.widget.stockchart.MinuteChartChildView;
import com.android.dazhihui.ui.widget.stockchart.PriceFormatter;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.SelfIndexParseUtil;
import com.android.dazhihui.util.Stock3015Parser;
import com.android.dazhihui.util.Stock3020Parser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class StockChartFragment extends BaseFragment implements View.OnClickListener, LoginListener, NetworkManager.MarketDispatchListener, ApproriatenessManager.ApproriatenessListener, ResultCallback, FragmentBBS.BBSListener, OfflineCapitalManager.OfflineCapitalListener, MinChartDetailSwitchView.DetailSwitchListener, StockChartPager.PagerListener, PullToRefreshBase.e {
    private StockChartContainer mCurrentContainer;
    private StockLandTitle mStockLandTitle;
    private StockChartHeaderTitleView mStockTitle;
    private StockVo mStockVo;
    private StockRefreshViewPager refreshStockChartPager;
    private boolean isAddData = false;

    private enum ResumeStopState {
        RESUME, STOP
    }

    private ResumeStopState mFmtStatus = ResumeStopState.RESUME;
    private Handler mRequestHandler = new RequestHandler(this);
    private StockIndicatorRequester ddeRequestUtil = new StockIndicatorRequester(this);

    // 按ds每行首列的值,从datas中找出对应行,对齐成与ds同长的数组
    private int[][] complementData(int[][] datas, int[][] ds) {
        // With either input missing, datas is returned unchanged rather than aligned, so the
        // result may differ in length from ds.
        if (datas == null || ds == null)
            return datas;

        // Rows of ds whose first column has no match in datas stay all zeros. The search resumes
        // from the last matched index, so both arrays are expected to be ordered the same way by
        // their first column; a row of datas that appears earlier than the previous match is never
        // found. Row width comes from datas[0], so a non-null but empty datas throws here.
        int[][] temp = new int[ds.length][datas[0].length];
        int start = 0;
        for (int i = 0; i < temp.length; i++) {
            for (int k = start; k < datas.length; k++) {
                if (ds[i][0] == datas[k][0]) {
                    for (int j = 0; j < datas[0].length; j++) {
                        temp[i][j] = datas[k][j];
                    }
                    // Keeping start at k rather than k + 1 lets two consecutive rows of ds with
                    // the same key both copy the same row of datas.
                    start = k;
                    break;
                }
            }
        }
        return temp;
    }

    private void parse2918Data(byte[] bytes) {
        if (!ddeRequestUtil.parseKddxResponse(bytes))
            return;
        KChartContainer kChartContainer = mCurrentContainer.getKChartContainer();
        if (kChartContainer != null) {
            kChartContainer.updateDDEView(KChartDDEView.DDEModel.DDX);
            // Only when the parsed page says more history is pending is the next page requested.
            // Passing false marks a follow-up request rather than a fresh one, so the chain stops
            // once needMoreKddx reports false.
            if (ddeRequestUtil.needMoreKddx()) {
                requestKDDX2918(false);
            }
            // doDSignal runs after each DDX page, including a partial one, so the signal is
            // redrawn against whatever data has arrived so far.
            kChartContainer.doDSignal();
        }
    }

    private void parse2919Data(byte[] bytes) {
        if (!ddeRequestUtil.parseKddyResponse(bytes))
            return;
        KChartContainer kChartContainer = mCurrentContainer.getKChartContainer();
        if (kChartContainer != null) {
            kChartContainer.updateDDEView(KChartDDEView.DDEModel.DDY);
            if (ddeRequestUtil.needMoreKddy()) {
                requestKDDY2919(false);
            }
        }
    }

    private void parse2920Data(byte[] bytes) {
        if (!ddeRequestUtil.parseKddzResponse(bytes))
            return;
        KChartContainer kChartContainer = null;
        if (mCurrentContainer.getKChartContainer() != null) {
            kChartContainer = mCurrentContainer.getKChartContainer();
        }
        if (kChartContainer != null) {
            kChartContainer.updateDDEView(KChartDDEView.DDEModel.DDZ);
            if (ddeRequestUtil.needMoreKddz()) {
                requestKDDZ2920(false);
            }
        }
    }

    private void parse2928Data(byte[] bytes) {
        if (!ddeRequestUtil.parseSuplResponse(bytes))
            return;
        KChartContainer kChartContainer = mCurrentContainer.getKChartContainer();
        if (kChartContainer != null) {
            kChartContainer.updateDDEView(KChartDDEView.DDEModel.SUPL);
            if (ddeRequestUtil.needMoreSupl()) {
                requestKSupl2928(false);
            }
        }
    }

    private void parse3015Data1001Subtype(byte[] bytes) {
        Stock3015Vo1001Subtype stock3015Vo1001Subtype = mStockVo.getStock3015Vo1001Subtype();
        Functions.Log("QCXF", "parse3015Data1001Subtype");
        // The final false selects the K-line form of the 1001 parse; the minute-chart FSDD path
        // passes true into the same parser.
        Stock3015Parser.parse3015Data1001(bytes, stock3015Vo1001Subtype, false);
        KChartContainer kChartContainer = mCurrentContainer.getKChartContainer();
        if (kChartContainer != null) {
            kChartContainer.updateDDEView(KChartDDEView.DDEModel.QCXF);
            if (ddeRequestUtil.needMoreQcxf()) {
                requestQCXF(false);
            }
        }
    }

    private void parse3015Data1001FSDD(byte[] bytes) {
        Stock3015Vo1001Subtype stock3015Vo1001Subtype = mStockVo.getStock3015Vo1001FSDDMinDate();
        Functions.Log("FSDD", "parse3015Data1001Subtype");
        Stock3015Parser.parse3015Data1001(bytes, stock3015Vo1001Subtype, true);
        if (mCurrentContainer.getMinChartContainer() != null) {
            mCurrentContainer.getMinChartContainer().getIndexSwitchView().resetFSDDDataModel();
            // The FSDD model is always reset, but the price view is only redrawn when FSDD is the
            // indicator currently shown.
            if (mCurrentContainer.getMinChartContainer().getIndexSwitchView().getMode() == MinChartIndexSwitchView.IndexModel.FSDD) {
                mCurrentContainer.getMinChartContainer().getTreadPriceView().invalidate();
            }
        }
    }

    private void parse3020Data100(byte[] bytes) {
        Stock3020_100Vo stock3020_100Vo = mStockVo.getStock3020Vo100Subtype();
        Functions.Log("3020", "parse3020Data100");
        Stock3020Parser.parse3020Data100(bytes, stock3020_100Vo);
        MinChartContainer minChartContainer = (mCurrentContainer != null) ? mCurrentContainer.getMinChartContainer() : null;
        MinuteChartChildView bottomView = (minChartContainer != null) ? minChartContainer.getmBottomView() : null;
        if (bottomView != null)
            bottomView.updateDRZJLView();
    }

    private void parse3020Data103(byte[] bytes) {
        Stock3020_103Vo stock3020_102Vo = mStockVo.getStock3020Vo103Subtype();
        Functions.Log("3020", "parse3020Data103");
        Stock3020Parser.parse3020Data103(bytes, stock3020_102Vo);

        if (mCurrentContainer.getMinChartContainer() != null) {
            mCurrentContainer.getMinChartContainer().getIndexSwitchView().resetZLLC_ZLZJDataModel();
        }
    }

    private void parse3020Data101(byte[] bytes) {
        if (!mStockVo.getStock3020Sub101Vo().parse(bytes))
            return;
        KChartContainer kChartContainer = (mCurrentContainer != null) ? mCurrentContainer.getKChartContainer() : null;
        KParamGroup kParamGroup = (kChartContainer != null) ? kChartContainer.getParamGroup() : null;
        if (kParamGroup != null) {
            kParamGroup.resetView(false, IndicatorType.DZJYJD);
            if (ddeRequestUtil.needMoreDzjyjd()) {
                requestDZJYJD3320Sub101(false);
            }
        }
    }

    private void parse3020Data101Min(byte[] bytes) {
        if (!mStockVo.getStockMin3020Sub101Vo().parse(bytes))
            return;
        MinChartContainer minChartContainer = (mCurrentContainer != null) ? mCurrentContainer.getMinChartContainer() : null;
        MinuteChartChildView bottomView = (minChartContainer != null) ? minChartContainer.getmBottomView() : null;
        if (bottomView != null)
            bottomView.upDateDZJRDLineView();
    }

    private void parse3020Data102(byte[] bytes) {
        if (!mStockVo.getStock3020Sub102Vo().parse(bytes))
            return;
        KChartContainer kChartContainer = (mCurrentContainer != null) ? mCurrentContainer.getKChartContainer() : null;
        KParamGroup kParamGroup = (kChartContainer != null) ? kChartContainer.getParamGroup() : null;
        if (kParamGroup != null) {
            kParamGroup.resetView(false, IndicatorType.ZLJME, IndicatorType.ZLLC);
            if (ddeRequestUtil.needMoreZljme()) {
                requestZLJME3320Sub102(false);
            }
        }
    }

    private void parse2940Data(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return;
        }
        PacketReader in = new PacketReader(bytes);
        // Fields are read strictly in wire order, so adding, removing or reordering a read shifts
        // every later field.
        int cctag = in.readInt();
        mStockVo.setCCTag(cctag);
        mStockVo.setZxj(in.readShort());
        mStockVo.setmOp((in.readShort()));
        int detail2940Up = in.readShort();
        // A zero up or down count is treated as absent and leaves the previous value in place
        // rather than clearing it.
        if (detail2940Up != 0) {
            mStockVo.setmUp(detail2940Up);
        }
        int detail2940Dp = in.readShort();
        if (detail2940Dp != 0) {
            mStockVo.setmDp(detail2940Dp);
        }
        int detail2940Vol = in.readShort();
        mStockVo.setmVol(PriceFormatter.toDisplayValue(detail2940Vol));
        int detail2940TotalAmout = in.readShort();
        mStockVo.setmTotalAmount(PriceFormatter.toDisplayValue(detail2940TotalAmout));
        mStockVo.setmNpVol(PriceFormatter.toDisplayValue(in.readShort()));
        mStockVo.setmXsVol(in.readShort());
        int detail2940Jj = in.readShort();
        mStockVo.setmJj(detail2940Jj);
        // The three extra fields exist only when cctag is 1; reading them for other tags would
        // consume the level count and order book that follow.
        if (cctag == 1) {
            mStockVo.setmJs(in.readShort());
            mStockVo.setmCc(in.readShort());
            mStockVo.setmZc(in.readShort());
        }

        mStockVo.setmLb(in.readUnsignedShort());
        int iMaxIndex = in.readUnsignedShort();
        // Each level is a pair of shorts: price, then volume. The flat array holds them
        // interleaved, so 5 buy plus 5 sell levels give 20 entries. The 2D form adds a third
        // column with the price formatted against the previous close.
        int[] buysellTemp = new int[iMaxIndex * 2];
        int[][] buysellTemp2d = new int[iMaxIndex][3];
        for (int i = 0; i < iMaxIndex; i++) {
            buysellTemp[2 * i] = in.readShort();
            buysellTemp[2 * i + 1] = in.readShort();

            buysellTemp2d[i][0] = buysellTemp[2 * i];
            buysellTemp2d[i][1] = buysellTemp[2 * i + 1];
            buysellTemp2d[i][2] = PriceFormatter.formatPrice(buysellTemp2d[i][0], mStockVo.getCp());
        }
        mStockVo.set2940DealsData(buysellTemp, 2940);

        // 分时图下收到10档数据时更新五档盘口
        if(mCurrentContainer != null) {
            // Only a full ten-level book (five buy plus five sell) updates the five-level panel,
            // and only while the minute chart is shown.
            if(mCurrentContainer != null && mCurrentContainer.getSwitchType() == StockChartContainer.ChartType.MIN_CHART && buysellTemp2d.length == 10) {
                mStockVo.setMinFiveRange(buysellTemp2d);
            }
        }

        mStockVo.resetDetailData(mStockVo.getType());// 重置下详情页数据

        // From here on mCurrentContainer and its minute chart container are dereferenced without a
        // null check, so this parser assumes the chart container is already built.
        mCurrentContainer.updateTitle();
        mStockLandTitle.postInvalidate();
        mCurrentContainer.getMinChartContainer().updataMiddleValue();
        if (mCurrentContainer.getFiveDayChartLayout() != null) {
            mCurrentContainer.getFiveDayChartLayout().updataMiddleValue();
        }
        mCurrentContainer.getmDetailView().postInvalidate();
        mCurrentContainer.getmPriceView().postInvalidate();
        notifyStockUpdate();
        mStockTitle.updateView();
        updateMinuteDetailInfoPopupValue();
        mCurrentContainer.getMinChartContainer().getDetailSwitchView().updateView(MinChartDetailSwitchView.SwitchType.STOCK_DETAIL_DATA_ONE);
        in.close();
    }

    private void parse2942Data(byte[] bytes, Response response) {
        if (bytes != null && bytes.length > 0) {
            ResponsePacket mResponsePacket = (ResponsePacket) response;
            boolean lastPacket = mResponsePacket.isLastPacket();
            parse2942Data(bytes, lastPacket);
        }
    }

    private void parse2958Data(byte[] bytes) {
        PacketReader in = new PacketReader(bytes);
        int count = in.readUnsignedShort();
        int[] exRightsTime = new int[count];
        int[] exRightsMulti = new int[count];
        int[] exRightsAdd = new int[count];
        for (int i = 0; i < count; i++) {
            // Each record is a short date followed by two signed ints, the multiplier and the
            // addend, so the count taken from the header fixes how many bytes are read.
            exRightsTime[i] = in.readShort();
            exRightsMulti[i] = in.readSignedInt();
            exRightsAdd[i] = in.readSignedInt();
        }
        mStockVo.setExRightsTime(exRightsTime);
        mStockVo.setExRightsMulti(exRightsMulti);
        mStockVo.setExRightsAdd(exRightsAdd);
        // Ex-rights adjustment runs once per request; the flag is cleared so repeated 2958 replies
        // do not reapply it.
        if (mStockVo.needExRight()) {
            doExright();
            if (mCurrentContainer.getKChartContainer() != null) {
                mCurrentContainer.getKChartContainer().updateCurrentIndexData();
                mCurrentContainer.getKChartContainer().updateView(false);
            }
            mStockVo.setNeedExRight(false);
        }
    }

    private void parse3014Data(byte[] bytes) {
        Functions.Log("DebugSelfIndex", "parse3014Data");
        if (bytes == null) {
            return;
        }
        PacketReader in = new PacketReader(bytes);
        in.readInt();
        int dataType = in.readUnsignedShort();
        in.readUnsignedShort();
        int minDataHeader = in.readShort();
        in.readShort();
        // 16385, 20481 and 24577 all carry quote data. Only 24577 passes false for the last
        // argument of parseHQ.
        if (dataType == 16385 || dataType == 20481 || dataType == 24577) {
            SelfIndexParseUtil.parseHQ(in, mStockVo, dataType != 24577);
            mCurrentContainer.updateTitle();
            mStockLandTitle.postInvalidate();
            mCurrentContainer.getMinChartContainer().updataMiddleValue();
            if (mCurrentContainer.getFiveDayChartLayout() != null) {
                mCurrentContainer.getFiveDayChartLayout().updataMiddleValue();
            }
            mCurrentContainer.getmDetailView().postInvalidate();
            mCurrentContainer.getmPriceView().postInvalidate();
            notifyStockUpdate();
            mStockTitle.updateView();
            updateMinuteDetailInfoPopupValue();
            mCurrentContainer.getMinChartContainer().getDetailSwitchView().updateView(MinChartDetailSwitchView.SwitchType.STOCK_DETAIL_DATA_ONE);
            Functions.Log("DebugSelfIndex", "receive hq");
        } else if (dataType == 16386 || dataType == 20482) {
            SelfIndexParseUtil.parseMinData(in, minDataHeader, mStockVo);
            resetMinMaxPriceAndMinPrice();
            mCurrentContainer.getMinChartContainer().getTreadPriceView().postInvalidate();
            refreshStockChartPager.onRefreshComplete();
            if (mFmtStatus != ResumeStopState.STOP) {
                // The next minute-data poll is scheduled only while the fragment is not stopped.
                // The refresh interval is in seconds, so 5 gives a 5000 ms delay.
                mRequestHandler.sendEmptyMessageDelayed(302, ConfigController.getInstance().getRefreshSeconds() * 1000);
            }
            Functions.Log("DebugSelfIndex", "receive min");
        } else if (dataType == 16387) {
            SelfIndexParseUtil.parseKData(in, mStockVo, mCurrentContainer);
            if (mCurrentContainer.getKChartContainer() != null) {
                mCurrentContainer.getKChartContainer().checkKLineOffset();
                // When fewer than 50 bars lie before the current view, older K data is fetched. A
                // positive offset passes false and a zero offset passes true.
                if (mStockVo.getKLineOffset() < 50) {
                    mStockVo.setContinueRequest(true);
                    if (mStockVo.getKLineOffset() > 0) {
                        requestPastKData(false);
                    } else {
                        requestPastKData(true);
                    }
                }
                mCurrentContainer.getKChartContainer().updateCurrentIndexData();
                mCurrentContainer.getKChartContainer().updateView(false);
            }
            refreshStockChartPager.onRefreshComplete();
            if (mFmtStatus != ResumeStopState.STOP) {
                mRequestHandler.sendEmptyMessageDelayed(303, ConfigController.getInstance().getRefreshSeconds() * 1000);
            }
            Functions.Log("DebugSelfIndex", "receive k");
        }
        in.close();
    }

    private void parse2933Data(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        PacketReader in = new PacketReader(bytes);
        int count = in.readUnsignedShort();
        int[][] tags = new int[count][3];
        int[][] values = new int[count][5];
        for (int i = 0; i < count; i++) {
            int flags = in.readInt();
            // The low three bits of the flag word become separate 0/1 tags per entry; higher bits
            // are ignored.
            tags[i][0] = (flags & 1) != 0 ? 1 : 0;
            tags[i][1] = (flags & 2) != 0 ? 1 : 0;
            tags[i][2] = (flags & 4) != 0 ? 1 : 0;
            values[i][0] = in.readShort();
            values[i][1] = in.readShort();
            values[i][2] = in.readShort();
            values[i][3] = in.readShort();
            values[i][4] = in.readUnsignedInt();
        }
        in.close();
        int[][] bsTag = mStockVo.getBsTag();
        int[][] bs = mStockVo.getBs();
        // The first page replaces nothing and is stored as is. A later page is stored only when
        // isAddData is set; otherwise the new arrays are discarded and the old ones are written
        // back.
        if (bsTag == null) {
            bsTag = tags;
            bs = values;
        } else if (isAddData) {
            // 新数据在前,原有数据接在后面
            int oldTagLength = bsTag.length;
            int[][] mergedTag = new int[tags.length + oldTagLength][3];
            System.arraycopy(tags, 0, mergedTag, 0, tags.length);
            System.arraycopy(bsTag, 0, mergedTag, tags.length, oldTagLength);
            int oldBsLength = bs.length;
            int[][] mergedBs = new int[values.length + oldBsLength][5];
            System.arraycopy(values, 0, mergedBs, 0, values.length);
            System.arraycopy(bs, 0, mergedBs, values.length, oldBsLength);
            bsTag = mergedTag;
            bs = mergedBs;
        }
        mStockVo.setBs(bs);
        mStockVo.setBsTag(bsTag);
        // While more K history is still being requested, the redraw is deferred until the chain
        // ends.
        if (!mStockVo.getCountinueRequest() && mCurrentContainer.getKChartContainer() != null) {
            mCurrentContainer.getKChartContainer().updateKLineView();
        }
    }

    private void doExright() {
        int[] exRightsTime = mStockVo.getExRightsTime();
        int[][] mData = mStockVo.getKData();
        int mMaxLen = mStockVo.getKNowDay();
        if (exRightsTime == null || exRightsTime.length == 0) {
            return;
        }
        if (mData == null || mData.length <= 0) {
            return;
        }
        // Marking is skipped when there is no K chart or the K-line period value is 5 or less.
        if (mCurrentContainer.getKChartContainer() == null || mCurrentContainer.getKChartContainer().getKLinePeriodValue() <= 5) {
            return;
        }
        int[] exRightsId = new int[mData.length];
        int size = mData.length;
        for (int i = 0; i < size; i++) {
            int date = mData[i][0];
            for (int j = 0; j < exRightsTime.length; j++) {
                // Only ex-rights dates not later than the current day are matched. A bar whose
                // date equals one of them is marked 1, and every other bar stays 0.
                if (mMaxLen >= exRightsTime[j]) {
                    if (date == exRightsTime[j]) {
                        exRightsId[i] = 1;
                    }
                }
            }
        }
        mStockVo.setExRightsId(exRightsId);
    }

}
