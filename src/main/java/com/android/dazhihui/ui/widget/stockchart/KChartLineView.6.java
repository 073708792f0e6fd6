package com.android.dazhihui.ui.widget.stockchart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import com.android.dazhihui.SignalPermissionManager;
import com.android.dazhihui.ZhiBiaoManager;
import com.android.dazhihui.ui.model.stock.DataContent;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.WindowData;
import com.android.dazhihui.ui.model.stock.ZhiBiaoItem;
import com.android.dazhihui.ui.widget.kchart.IndexRules;
import com.android.dazhihui.ui.widget.kchart.IndicatorManager;
import com.android.dazhihui.ui.widget.kchart.IndicatorType;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KChartUtil;
import com.android.dazhihui.util.ZhiBiao;
import com.android.dazhihui.util.ZhiBiaoUtil;
import java.util.List;

public class KChartLineView extends StockChartBaseView {
    private KChartContainer mHolder;
    private WindowData windowData = new WindowData();
    private float mDip6;
    private float mDip1;
    private int mInnerPadding;
    private int mBottomInnerPadding;
    private int mNRColorUp;
    private int mNRColorDown;
    private Paint dottedLinePaint;
    private Paint dottedLinePaint2;
    private Bitmap mDsignalSBitmap;
    private Bitmap mDsignalDBitmap;
    private Path shuangtuPath = new Path();
    private StockVo mStockVo;
    /**
     * The minimum and maximum start inverted, at the int extremes, so the first real price
     * replaces them. Until both are set, the price span used for scaling is meaningless.
     */
    private long mMaxValue = -2147483648L;
    private long mMinValue = 2147483647L;

    /**
     * The signal is drawn only when this setting is showing, the main indicator is not in overlay
     * mode, and the VIP indicator is enabled. All three must hold.
     */
    private boolean checkDrawQxzdSignal() {
        return KChartUtil.isShowingQxzd()
                && !IndicatorManager.getInstance().getMainIndicator().overlay
                && IndexRules.getVipIndicator(IndicatorType.QXZD).isEnabled();
    }

    /**
     * Draws a short red horizontal marker at the bar whose date matches the signal date. It also
     * records that bar's distance from the newest bar in windowData so a popup can be placed
     * there.
     */
    private void drawShuangtuSign(final int startX, final int iTopBorder, final int iRightMargin, final int iBottomMargin, final Canvas canvas) {
        // When the other signal is active for this stock, this one is not drawn, so the two
        // markers never appear together.
        if (ZhiBiaoManager.getInstance().checkZhiBiao(ZhiBiao.JIUZHAN) && ZhiBiaoManager.getInstance().checkZhiBiaoForStock(this.mStockVo, ZhiBiao.JIUZHAN)) {
            return;
        }
        if (!SignalPermissionManager.getInstance().isShuangtuSupported(mStockVo) || SignalPermissionManager.getInstance().isShuangtuBlocked() || !Functions.isHsAStock(mStockVo.getType(), mStockVo.getMarketType()) || "SH601519".equals(mStockVo.getCode())) {
            return;
        }
        shuangtuPath.reset();
        // The signal date is only shown on the daily period in portrait orientation
        int sholdShowTime = -1;
        if (this.mStockVo != null && mHolder != null
                && mHolder.getKLinePeriod() == KChartMiddleLayout.KLinePeriod.PERIOD_DAY
                && getResources().getConfiguration().orientation == 1) {
            ZhiBiaoItem item;
            if (StockVo.getExRights() != 1 && (item = ZhiBiaoManager.getInstance().getZhiBiaoItem(this.mStockVo, ZhiBiao.SHUANGTU)) != null
                    && item.permit && !this.mStockVo.shuangtuMessage.today && this.mStockVo.shuangtuMessage.kline) {
                sholdShowTime = ZhiBiaoUtil.getMarketDate(item);
            }
        }

        if (sholdShowTime == -1) {
            return;
        }
        int[][] kDatas = this.mStockVo.getKData();
        int dataOffset = this.mStockVo.getKLineOffset();
        // The end index is exclusive. It is clamped to the data length because the offset plus the
        // visible bar count can run past the newest bar.
        int iDataCount = mHolder.getKLineSize() + dataOffset;

        if (iDataCount > kDatas.length) {
            iDataCount = kDatas.length;
        }

        int position = -1;
        // The range check assumes dates in column 0 rise with the index. It skips the linear
        // search when the signal date lies outside the visible window.
        if (sholdShowTime >= kDatas[dataOffset][0] && sholdShowTime <= kDatas[iDataCount - 1][0]) {
            for (int i = dataOffset; i < iDataCount; i++) {
                if (sholdShowTime == kDatas[i][0]) {
                    position = i;
                    break;
                }
            }
        }

        if (position == -1) {
            return;
        }
        int heightEx = getHeight() - iTopBorder - iBottomMargin;
        boolean mShowMiddleLine = false;
        int kLineWidth = mHolder.getKLineWidth();
        float unitWidth = kLineWidth;
        unitWidth -= mDip1;
        float dipWidth = mDip1;
        if (unitWidth < dipWidth) {
            unitWidth = dipWidth;
        }
        // Visible bars are laid out left to right from startX, one kLineWidth apart. For example,
        // the third visible bar starts at startX + 2 * kLineWidth.
        int xStart = startX + (position - dataOffset) * kLineWidth;
        // Column 1 is compared with column 4 to pick the rising (hollow) case. Equal values are
        // settled against the previous bar below.
        mShowMiddleLine = (kDatas[position][1] < kDatas[position][4]);
        float kLineCenter = 0f, ymax = 0f;
        int[] yResult = new int[2];
        yResult[0] = getTopDistance(kDatas[position][1] - mMinValue, (mMaxValue - mMinValue), iTopBorder, heightEx);
        yResult[1] = getTopDistance(kDatas[position][4] - mMinValue, (mMaxValue - mMinValue), iTopBorder, heightEx);

        // For a bar with no body, the direction follows whether its column 4 value is at least the
        // previous bar's. The first bar has no predecessor and keeps false.
        if (position > 0 && kDatas[position][1] == kDatas[position][4]) {
            mShowMiddleLine = kDatas[position][4] >= kDatas[position - 1][4];
        }
        if (mShowMiddleLine) {//阳线
            int bodyHeight = yResult[0] - yResult[1];
            if (bodyHeight == 0) {
                bodyHeight = 1;
            }
            if (sholdShowTime == kDatas[position][0]) {
                windowData.position = kDatas.length - 1 - position;
                kLineCenter = xStart + unitWidth / 2;
                // Integer division halves the body height. bodyHeight was forced to at least 1 so
                // a flat body still gets a valid midpoint.
                ymax = yResult[1] + bodyHeight / 2;
            }
        } else {
            if (sholdShowTime == kDatas[position][0]) {
                kLineCenter = unitWidth / 2 + xStart;
                // Adding 1 before halving rounds the midpoint up. For example, y values 10 and 15
                // give 13.
                ymax = (yResult[0] + yResult[1] + 1) / 2;
                windowData.position = kDatas.length - 1 - position;
            }
        }
        // Position 0 is the newest bar, and no line is drawn there. At 1 to 4 bars from the end,
        // the line points left, three bar widths long, so it does not run past the right edge.
        if (windowData.position != 0) {
            shuangtuPath.moveTo(kLineCenter, ymax);
            if (windowData.position < 5) {
                shuangtuPath.lineTo(kLineCenter - unitWidth * 3, ymax);
            } else {
                shuangtuPath.lineTo(kLineCenter + unitWidth * 3, ymax);
            }
        }
        // The path stays empty when position is 0, so nothing is clipped or drawn in that case.
        if (!shuangtuPath.isEmpty()) {
            windowData.type = ZhiBiao.SHUANGTU.getValue();
            canvas.save();
            if (SignalPermissionManager.getInstance().isKlineDataVisible(mStockVo, mHolder)) {
                // When K-line signal data is visible, the clip grows by the inner paddings so
                // markers above and below the price area are not cut off.
                canvas.clipRect(startX, iTopBorder - mInnerPadding - mBottomInnerPadding - mDip1, getWidth() - iRightMargin, getHeight() - iBottomMargin + mInnerPadding + mBottomInnerPadding + mDip1);
            } else {
                canvas.clipRect(startX, iTopBorder - mDip1, getWidth() - iRightMargin, getHeight() - iBottomMargin + mDip1);
            }
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.RED);
            canvas.drawPath(shuangtuPath, mPaint);
            canvas.restore();
        }


    }


    /**
     * Draws the counting numbers above or below each visible bar, the D/S signal bitmaps, and the
     * running dotted up and down lines. It also fills windowData for the bar that matches the
     * stored item.
     */
    private void paintNR(final int startX, final int iTopBorder, final int iRightMargin, final int iBottomMargin, Canvas canvas) {

        int heightEx = getHeight() - iTopBorder - iBottomMargin;
        int iDataCount = mHolder.getKLineSize();
        int dataOffset = mStockVo.getKLineOffset();
        int[][] kDatas = mStockVo.getKData();

        boolean isVisible = SignalPermissionManager.getInstance().isKlineDataVisible(mStockVo, mHolder);
        List<DataContent.ShuJuData> lstKShuju;
        if (isVisible) {
            lstKShuju = mStockVo.getKlineShuJuList();
        } else {
            lstKShuju = null;
        }

        String[][] strTitle = {{"九转交易", ""}};
        int[] color = {mHolder.getAvgsColors()[0]};
        // The title row is set even when no data is available, which is why this comes before the
        // null return.
        mHolder.displayTopLayoutIndexDetailByScreenIndex(strTitle, color);

        if (null == lstKShuju) {
            return;
        }

        int kLineWidth = mHolder.getKLineWidth();
        float unitWidth = kLineWidth;
        unitWidth -= mDip1;
        int SizeScreen = mHolder.getDefaultKLineWidth();
        float dipWidth = mDip1;
        if (unitWidth < dipWidth) {
            unitWidth = dipWidth;
        }
        float x = startX;
        canvas.clipRect(x, iTopBorder - mInnerPadding - mBottomInnerPadding - mDip1, getWidth() - iRightMargin, getHeight() - iBottomMargin + mInnerPadding + mBottomInnerPadding + mDip1);

        int endIndex = dataOffset + iDataCount;
        if (endIndex > kDatas.length) {
            endIndex = kDatas.length;
        }
        canvas.save();
        int fontSize = (int) mDip6;
        // Text size steps up with bar width relative to the default width. Widths of SizeScreen-2
        // and SizeScreen-1 fall to the +8 branch, not the +4 branch.
        if (kLineWidth <= (SizeScreen - 3)) {
            mPaint.setTextSize(fontSize);
        } else if (kLineWidth == SizeScreen) {
            mPaint.setTextSize((fontSize + 4));
        } else if (kLineWidth <= (SizeScreen + 4)) {
            mPaint.setTextSize((fontSize + 8));
        } else if (kLineWidth <= (SizeScreen + 12)) {
            mPaint.setTextSize((fontSize + 14));
        } else {
            mPaint.setTextSize((fontSize + 16));
        }
        mPaint.setTextAlign(Paint.Align.CENTER);

        int[] yResult = new int[4];

        // Columns 1 through 4 of each bar are mapped to yResult[0..3]. valueIndex is reset after
        // each bar so the next bar starts again at column 1.
        int valueIndex = 1;

        ZhiBiaoItem item = ZhiBiaoManager.getInstance().getZhiBiaoItem(mStockVo, ZhiBiao.JIUZHAN);
        for (int position1 = dataOffset; position1 < endIndex; position1++) {
            int xStart = startX + (position1 - dataOffset) * kLineWidth;
            for (int i = 0; i < yResult.length; i++) {
                yResult[i] = getTopDistance(kDatas[position1][valueIndex++] - mMinValue, (mMaxValue - mMinValue), iTopBorder, heightEx);
            }
            mPaint.setStrokeWidth(mDip1);
            valueIndex = 1;

            // When the list is exactly as long as the K data, entries line up with bars by index.
            // Otherwise the branch below looks entries up by the bar's date.
            if (lstKShuju != null && lstKShuju.size() > 0 && position1 < lstKShuju.size() && lstKShuju.size() == kDatas.length) {
                mPaint.setStyle(Paint.Style.FILL);
                DataContent.ShuJuData mshuJuData = lstKShuju.get(position1);
                // Every record is used only when JieGuo has exactly six entries. Index 1 is the
                // count shown, index 4 the D/S signal, and indexes 2 and 3 the running line
                // prices.
                if (mshuJuData != null && mshuJuData.JieGuo != null && mshuJuData.JieGuo.size() == 6) {
                    float value = mshuJuData.JieGuo.get(1).floatValue();
                    if (value > 0) {
                        mPaint.setColor(mNRColorUp);
                        canvas.drawText(String.valueOf(Math.abs((int) value)), xStart + unitWidth / 2, yResult[1] - mPaint.getTextSize() - mPaint.getFontMetrics().ascent, mPaint);
                    } else if (value < 0) {
                        mPaint.setColor(mNRColorDown);
                        canvas.drawText(String.valueOf(Math.abs((int) value)), xStart + unitWidth / 2, yResult[2] - mPaint.getFontMetrics().ascent, mPaint);
                    }
                    if (Functions.isSameDay(mshuJuData.ShiJian * 1000L, item, value)) {
                        windowData.type = ZhiBiao.JIUZHAN.getValue();
                        windowData.position = value;
                        windowData.x = xStart + (unitWidth / 2);
                        windowData.y = yResult[3];
                    }
                    // Near the end, the count is derived from the last complete record
                    if (position1 + 9 > kDatas.length) {
                        DataContent.ShuJuData mshuJuData1 = lstKShuju.get(lstKShuju.size() - 1);
                        float a;
                        if (mshuJuData1 != null && mshuJuData1.JieGuo != null && mshuJuData1.JieGuo.size() == 6) {
                            a = mshuJuData1.JieGuo.get(0).floatValue();
                            int shuliang = (int) Math.abs(a);
                            // Counts of 0 or 9 keep the bar's own value. Otherwise only bars
                            // inside the last |count| bars are recomputed, and only if every
                            // record in that tail is complete.
                            if (shuliang != 0 && shuliang != 9 && position1 >= kDatas.length - shuliang) {
                                boolean isErro = false;
                                for (int i = kDatas.length - shuliang; i < kDatas.length; i++) {
                                    if (i >= 0) {
                                        mshuJuData1 = lstKShuju.get(i);
                                        if (mshuJuData1 == null || mshuJuData1.JieGuo == null || mshuJuData1.JieGuo.size() != 6) {
                                            isErro = true;
                                            break;
                                        }
                                    }
                                }
                                if (isErro == false) {
                                    if (a > 0) {
                                        // Counts back from the last bar's value. For example, with
                                        // length 100 and a = 5, bar 99 gets 5 and bar 98 gets 4.
                                        // Negative counts move toward zero from below in the same
                                        // way.
                                        a = a - (kDatas.length - position1) + 1;
                                    } else {
                                        a = a + (kDatas.length - position1) - 1;
                                    }
                                    // If the recomputed count has the same sign as the bar's own
                                    // value, it is zeroed so no second number is drawn over the
                                    // first.
                                    if ((value * a) > 0) {
                                        a = 0;
                                    }
                                } else {
                                    a = value;
                                }
                            } else {
                                a = value;
                            }
                        } else {
                            a = value;
                        }
                        if (a > 0) {
                            mPaint.setColor(mNRColorUp);
                            canvas.drawText(String.valueOf(Math.abs((int) a)), xStart + unitWidth / 2, yResult[1] - mPaint.getTextSize() - mPaint.getFontMetrics().ascent, mPaint);
                        } else if (a < 0) {
                            mPaint.setColor(mNRColorDown);
                            canvas.drawText(String.valueOf(Math.abs((int) a)), xStart + unitWidth / 2, yResult[2] - mPaint.getFontMetrics().ascent, mPaint);
                        }
                    }

                    // The bitmap side is 1.5 times the base font size. For example, a fontSize of
                    // 12 gives 18 pixels.
                    int size = fontSize * 3 / 2;
                    float value2 = mshuJuData.JieGuo.get(4).floatValue();
                    if (value2 < 0) {
                        // The down bitmap goes below yResult[2], shifted past the text line. The
                        // up bitmap goes above yResult[1] in the same way.
                        Rect rect = new Rect((int) (xStart + unitWidth / 2 - size / 2), yResult[2] + fontSize + (int) mDip1,
                                (int) (xStart + unitWidth / 2 + size / 2),
                                yResult[2] + (int) mDip1 + fontSize + size);
                        canvas.drawBitmap(mDsignalDBitmap, null, rect, mPaint);
                    } else if (value2 > 0) {
                        Rect rect = new Rect((int) (xStart + unitWidth / 2 - size / 2), yResult[1] - fontSize - size - (int) mDip1,
                                (int) (xStart + unitWidth / 2 + size / 2),
                                yResult[1] - fontSize - (int) mDip1);
                        canvas.drawBitmap(mDsignalSBitmap, null, rect, mPaint);
                    }
                }
            } else {
                // Entries are matched to bars by the date in column 0. This applies only when the
                // list is shorter than the K data.
                if (lstKShuju != null && lstKShuju.size() > 0 && position1 < lstKShuju.size() && lstKShuju.size() < kDatas.length) {
                    mPaint.setStyle(Paint.Style.FILL);
                    DataContent.ShuJuData mshuJuData = mStockVo.getShuJuDataFromList(kDatas[position1][0]);
                    if (mshuJuData != null && mshuJuData.JieGuo != null && mshuJuData.JieGuo.size() == 6) {
                        float value = mshuJuData.JieGuo.get(1).floatValue();
                        if (value > 0) {
                            mPaint.setColor(mNRColorUp);
                            canvas.drawText(String.valueOf(Math.abs((int) value)), xStart + unitWidth / 2, yResult[1] - mPaint.getTextSize() - mPaint.getFontMetrics().ascent, mPaint);
                        } else if (value < 0) {
                            mPaint.setColor(mNRColorDown);
                            canvas.drawText(String.valueOf(Math.abs((int) value)), xStart + unitWidth / 2, yResult[2] - mPaint.getFontMetrics().ascent, mPaint);
                        }
                        if (Functions.isSameDay(mshuJuData.ShiJian * 1000L, item, value)) {
                            windowData.type = ZhiBiao.JIUZHAN.getValue();
                            windowData.position = value;
                            windowData.x = xStart + (unitWidth / 2);
                            windowData.y = yResult[3];
                        }

                        if (position1 + 9 > kDatas.length) {
                            DataContent.ShuJuData mshuJuData1 = mStockVo.getShuJuDataFromList(kDatas[kDatas.length - 1][0]);
                            float a;
                            if (mshuJuData1 != null && mshuJuData1.JieGuo != null && mshuJuData1.JieGuo.size() == 6) {
                                a = mshuJuData1.JieGuo.get(0).floatValue();
                                int shuliang = (int) Math.abs(a);
                                if (shuliang != 0 && shuliang != 9 && position1 >= kDatas.length - shuliang) {
                                    boolean isErro = false;
                                    for (int i = kDatas.length - shuliang; i < kDatas.length; i++) {
                                        if (i >= 0) {
                                            mshuJuData1 = mStockVo.getShuJuDataFromList(kDatas[i][0]);
                                            if (mshuJuData1 == null || mshuJuData1.JieGuo == null || mshuJuData1.JieGuo.size() != 6) {
                                                isErro = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (isErro == false) {
                                        if (a > 0) {
                                            a = a - (kDatas.length - position1) + 1;
                                        } else {
                                            a = a + (kDatas.length - position1) - 1;
                                        }
                                        if ((value * a) > 0) {
                                            a = 0;
                                        }
                                    } else {
                                        a = value;
                                    }
                                } else {
                                    a = value;
                                }
                            } else {
                                a = value;
                            }
                            if (a > 0) {
                                mPaint.setColor(mNRColorUp);
                                canvas.drawText(String.valueOf(Math.abs((int) a)), xStart + unitWidth / 2, yResult[1] - mPaint.getTextSize() - mPaint.getFontMetrics().ascent, mPaint);
                            } else if (a < 0) {
                                mPaint.setColor(mNRColorDown);
                                canvas.drawText(String.valueOf(Math.abs((int) a)), xStart + unitWidth / 2, yResult[2] - mPaint.getFontMetrics().ascent, mPaint);
                            }
                        }

                        int size = fontSize * 3 / 2;
                        float value2 = mshuJuData.JieGuo.get(4).floatValue();
                        if (value2 < 0) {
                            Rect rect = new Rect((int) (xStart + unitWidth / 2 - size / 2), yResult[2] + fontSize + (int) mDip1,
                                    (int) (xStart + unitWidth / 2 + size / 2),
                                    yResult[2] + (int) mDip1 + fontSize + size);
                            canvas.drawBitmap(mDsignalDBitmap, null, rect, mPaint);
                        } else if (value2 > 0) {
                            Rect rect = new Rect((int) (xStart + unitWidth / 2 - size / 2), yResult[1] - fontSize - size - (int) mDip1,
                                    (int) (xStart + unitWidth / 2 + size / 2),
                                    yResult[1] - fontSize - (int) mDip1);
                            canvas.drawBitmap(mDsignalSBitmap, null, rect, mPaint);
                        }
                    }
                }
            }
        }

        // An empty list has nothing to draw lines from. The canvas state saved earlier is still
        // restored.
        if ((lstKShuju != null && lstKShuju.size() <= 0)) {
            canvas.restore();
            return;
        }

        float max, min;
        // Converts the line prices to the integer price scale of the K data. For example, two
        // decimals give 100, so 12.34 becomes 1234.
        int decimaleNumber = (int) Math.pow(10, mStockVo.getmDecimalLen());
        // Start index, end index and y of the running up line (JieGuo[2]) and down line (JieGuo[3])
        int xpositionUp = -1;
        int xpositionUpEnd = -1;
        int xpositionDown = -1;
        int xpositionDownEnd = -1;
        int positionUp = 0;
        int positionDown = 0;

        dottedLinePaint.setColor(mNRColorUp);
        dottedLinePaint2.setColor(mNRColorDown);
        int shuJuNumber = lstKShuju.size();
        // The loop stops at whichever ends first, the visible window or the list.
        int IndexMax = endIndex > shuJuNumber ? shuJuNumber : endIndex;
        for (int mindex = dataOffset; mindex < IndexMax; mindex++) {
            DataContent.ShuJuData mshuJuData = lstKShuju.get(mindex);
            if (mshuJuData != null && mshuJuData.JieGuo != null && mshuJuData.JieGuo.size() == 6) {
                max = mshuJuData.JieGuo.get(2).floatValue();
                min = mshuJuData.JieGuo.get(3).floatValue();
                // A zero price ends the current run: its end is the previous index. A non-zero
                // price starts a run only when none is open, so the first price of the run fixes
                // the line's y.
                if (max == 0) {
                    if (xpositionUp != -1 && xpositionUpEnd == -1) {
                        xpositionUpEnd = mindex - 1;
                    }
                } else {
                    if (xpositionUp == -1) {
                        positionUp = getTopDistance(((int) (max * decimaleNumber) - mMinValue), (mMaxValue - mMinValue), iTopBorder, heightEx);
                        xpositionUp = mindex;
                    }
                }

                if (min == 0) {
                    if (xpositionDown != -1 && xpositionDownEnd == -1) {
                        xpositionDownEnd = mindex - 1;
                    }
                } else {
                    if (xpositionDown == -1) {
                        positionDown = getTopDistance(((int) (decimaleNumber * min) - mMinValue), (mMaxValue - mMinValue), iTopBorder, heightEx);
                        xpositionDown = mindex;
                    }
                }
                // On the last iterated bar, an open run is closed there so it gets drawn. The
                // check on start > 0 means a run starting at index 0 is not closed here.
                if (mindex == IndexMax - 1) {
                    if (xpositionUp > 0 && xpositionUpEnd == -1) {
                        xpositionUpEnd = mindex;
                    }
                    if (xpositionDown > 0 && xpositionDownEnd == -1) {
                        xpositionDownEnd = mindex;
                    }
                }

            } else if (mindex == IndexMax - 1) {
                // Step back to the last index that has complete data
                int lastIndex = mindex;
                DataContent.ShuJuData lastShuJuData = null;
                while (lastIndex >= dataOffset && lastIndex > 0
                        && (lastShuJuData == null || lastShuJuData.JieGuo == null || lastShuJuData.JieGuo.size() != 6)) {
                    lastIndex--;
                    lastShuJuData = lstKShuju.get(lastIndex);
                }
                if (xpositionUp > 0 && xpositionUpEnd == -1) {
                    xpositionUpEnd = lastIndex;
                }
                if (xpositionDown > 0 && xpositionDownEnd == -1) {
                    xpositionDownEnd = lastIndex;
                }
            } else {
                continue;
            }

            // A run that began at or before the first visible bar is drawn from the left edge x.
            // Its end is the middle of the end bar.
            if (xpositionUp <= dataOffset && xpositionUpEnd >= dataOffset) {
                canvas.drawLine(x, positionUp, (xpositionUpEnd - dataOffset) * kLineWidth + kLineWidth / 2 + startX, positionUp, dottedLinePaint);
                xpositionUpEnd = -1;
                xpositionUp = -1;
            } else if (xpositionUp > dataOffset && xpositionUpEnd >= xpositionUp) {
                canvas.drawLine((xpositionUp - dataOffset) * kLineWidth + startX, positionUp, (xpositionUpEnd - dataOffset) * kLineWidth + kLineWidth / 2 + startX, positionUp, dottedLinePaint);
                xpositionUpEnd = -1;
                xpositionUp = -1;
            }
            // The down run is reset only after one of these draws. The continue skips the reset
            // while the run is still open.
            if (xpositionDown <= dataOffset && xpositionDownEnd >= dataOffset) {
                canvas.drawLine(x, positionDown, (xpositionDownEnd - dataOffset) * kLineWidth + kLineWidth / 2 + startX, positionDown, dottedLinePaint2);
            } else if (xpositionDown > dataOffset && xpositionDownEnd >= xpositionDown) {
                canvas.drawLine((xpositionDown - dataOffset) * kLineWidth + startX, positionDown, (xpositionDownEnd - dataOffset) * kLineWidth + kLineWidth / 2 + startX, positionDown, dottedLinePaint2);
            } else {
                continue;
            }
            xpositionDownEnd = -1;
            xpositionDown = -1;
        }

        canvas.restore();
    }

}
