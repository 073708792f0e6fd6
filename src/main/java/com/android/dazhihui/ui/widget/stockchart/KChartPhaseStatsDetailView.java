/*
 * Shows summary statistics for a span of candlestick bars picked on a stock chart. resetDetailData
 * turns a start and end index into twelve parallel display strings and colors, read from the
 * StockVo and K chart container given by setHolder, then asks for a redraw. onDraw only paints
 * what those arrays hold: the left half gets the two bar times, the reference and final close, and
 * the change amount and rate; the right half gets a three-column grid of six label and value
 * pairs. setHolder must run before resetDetailData, because mHolder is used there without a null
 * check.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.FontManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DetailDrawer;
import com.android.dazhihui.util.CybVolManager;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KCVolManager;

public class KChartPhaseStatsDetailView extends View {
   /**
    * Anti-aliased paint (flag 1) shared by every piece of text; onDraw keeps switching its size,
    * color and typeface, so each section sets what it needs before drawing.
    */
   private Paint mPaint = new Paint(1);
   /**
    * Scratch bounds used only by the stats-grid sizing in onDraw, kept separate from mRect.
    */
   private Rect rect = new Rect();
   private int mTextSize;
   private int rightofft;
   private int mTimeTextSize;
   /**
    * Base vertical gap from dip4; onDraw multiplies it (x4, x2, x5/2, x3/2) to place rows.
    */
   private int gapHeigh;
   private int dip15;
   /**
    * Base size for the change row; getZDTextSize starts at three times this and shrinks from
    * there.
    */
   private int mZDTextSize;
   /**
    * Initial colors; the constructor overwrites them at once through changeLookFace.
    */
   private int mTextColor = -4932146;
   private int mNormalTextColor = -14540254;
   private int mTimeTextColor = -409087;
   /**
    * Scratch bounds for the left half and getZDTextSize; the baseline of the change values reads
    * whatever getZDTextSize measured last.
    */
   private Rect mRect = new Rect();
   /**
    * Twelve parallel slots with mColors: 0-1 first and last bar time, 2 reference close, 3 last
    * close, 4-5 change amount and rate, 6 high, 7 low, 8 average close, 9 rate against float
    * shares, 10 summed volume, 11 summed amount.
    */
   private String[] mTexts;
   private int[] mColors;
   private StockVo mStockVo;
   private StockChartContainer mHolder;
   /**
    * Label array loaded from resources once and then reused; onDraw reads six entries from it
    * through mLable.
    */
   private String[] mLable1;
   private String[] mLable;

   public KChartPhaseStatsDetailView(Context context) {
      this(context, (AttributeSet)null, 0);
   }

   public KChartPhaseStatsDetailView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   /**
    * Pixel sizes come from resources: font12 for the times, font9 for the change row and font13 as
    * the starting stats size, which onDraw may shrink.
    */
   public KChartPhaseStatsDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      Resources res = context.getResources();
      this.gapHeigh = res.getDimensionPixelOffset(R.dimen.dip4);
      this.rightofft = res.getDimensionPixelOffset(R.dimen.dip5);
      this.mTimeTextSize = this.getResources().getDimensionPixelSize(R.dimen.font12);
      this.dip15 = res.getDimensionPixelSize(R.dimen.dip15);
      this.mZDTextSize = this.getResources().getDimensionPixelSize(R.dimen.font9);
      this.mTextSize = this.getResources().getDimensionPixelSize(R.dimen.font13);
      AppSettings2 appSetting = AppSettings2.getInstance();
      this.changeLookFace(appSetting.getLookFace());
   }

   /**
    * Fills mTexts and mColors for the bars from startIndex to endIndex, which are shifted by the
    * model's K-line offset. Any check that fails restores the previous arrays and returns without
    * a redraw. The range is expected to run forward (endIndex >= startIndex).
    */
   public void resetDetailData(int startIndex, int endIndex) {
      StockVo data = this.mHolder.getDataModel();
      if(data != null) {
         data.getCCTag();
         int kOffset = data.getKLineOffset();
         // View indices become data indices, e.g. startIndex 3 with offset 40 reads kLineData[43].
         int firstPos = startIndex + kOffset;
         int lastPos = endIndex + kOffset;
         int decimal = data.getmDecimalLen();
         int[][] kLineData = data.getKData();
         long[] kVolDate = data.getKVolData();
         long[] kAmountData = data.getKAmountData();
         long[][] avgPrice = null;
         // Loaded on the first call only; later calls reuse the cached array.
         if(this.mLable1 == null) {
            this.mLable1 = this.getResources().getStringArray(R.array.klinephasestats_label);
         }

         this.mLable = this.mLable1;
         // avgPrice is used only for its length, as an upper bound. It can be non-null only when
         // the container exists, so the later getKChartContainer() calls below get a container.
         if(this.mHolder.getKChartContainer() != null) {
            avgPrice = this.mHolder.getKChartContainer().getAvgPrice();
         }

         if(avgPrice != null && kLineData != null) {
            // New arrays are filled in place, so early returns put the old ones back; this way
            // onDraw never sees a half-filled array with null strings.
            String[] prevTexts = this.mTexts;
            int[] prevColors = this.mColors;
            this.mTexts = new String[12];
            this.mColors = new int[12];
            // Both ends are capped at the last avgPrice index, e.g. length 100 and positions
            // 95..120 become 95..99.
            if(firstPos > avgPrice.length - 1) {
               firstPos = avgPrice.length - 1;
            }

            if(lastPos > avgPrice.length - 1) {
               lastPos = avgPrice.length - 1;
            }

            if(firstPos >= 0 && lastPos >= 0) {
               if(firstPos < kLineData.length && lastPos < kLineData.length) {
                  int firstDateValue = kLineData[firstPos][0];
                  String firstPosTime = String.valueOf(firstDateValue);
                  // A date value of two digits or fewer is treated as not a usable time.
                  if(firstPosTime.length() <= 2) {
                     this.mTexts = prevTexts;
                     this.mColors = prevColors;
                     return;
                  }

                  // yyyyMMdd -> yyyy-MM-dd
                  if(firstPosTime.length() == 8) {
                     StringBuffer firstBuffer = new StringBuffer();
                     firstPosTime = firstBuffer.append(firstPosTime.substring(0, 4)).append("-").append(firstPosTime.substring(4, 6)).append("-").append(firstPosTime.substring(6, firstPosTime.length())).toString();
                  }

                  // For period values of 5 or less, getKChartTime replaces the date text, and a
                  // result of 9 characters or fewer aborts the update.
                  if(this.mHolder.getKChartContainer().getKLinePeriodValue() <= 5) {
                     firstPosTime = Functions.getKChartTime(kLineData[firstPos][0]);
                     if(firstPosTime.length() <= 9) {
                        this.mTexts = prevTexts;
                        this.mColors = prevColors;
                        return;
                     }
                  }

                  this.mTexts[0] = firstPosTime;
                  this.mColors[0] = this.mTimeTextColor;
                  int lastDateValue = kLineData[lastPos][0];
                  String lastPosTime = String.valueOf(lastDateValue);
                  if(lastPosTime.length() <= 2) {
                     this.mTexts = prevTexts;
                     this.mColors = prevColors;
                     return;
                  }

                  if(lastPosTime.length() == 8) {
                     StringBuffer lastBuffer = new StringBuffer();
                     lastPosTime = lastBuffer.append(lastPosTime.substring(0, 4)).append("-").append(lastPosTime.substring(4, 6)).append("-").append(lastPosTime.substring(6, lastPosTime.length())).toString();
                  }

                  if(this.mHolder.getKChartContainer().getKLinePeriodValue() <= 5) {
                     lastPosTime = Functions.getKChartTime(kLineData[lastPos][0]);
                     if(lastPosTime.length() <= 9) {
                        this.mTexts = prevTexts;
                        this.mColors = prevColors;
                        return;
                     }
                  }

                  this.mTexts[1] = lastPosTime;
                  this.mColors[1] = this.mTimeTextColor;
                  // previous close, or the open of the very first bar
                  int prevClose;
                  if(firstPos > 0) {
                     prevClose = kLineData[firstPos - 1][4];
                  } else {
                     prevClose = kLineData[firstPos][1];
                  }

                  // Prices are stored as scaled integers; Drawer.format applies the model's
                  // decimal length.
                  this.mTexts[2] = Drawer.format(prevClose, decimal);
                  this.mColors[2] = this.mNormalTextColor;
                  this.mTexts[3] = Drawer.format(kLineData[lastPos][4], decimal);
                  this.mColors[3] = this.mNormalTextColor;
                  // The change is taken in raw integer units before formatting, e.g. close 1050
                  // against 1000 gives 50, shown as 0.50 with two decimals.
                  int lastDelta = kLineData[lastPos][4] - prevClose;
                  this.mTexts[4] = Drawer.format(lastDelta, decimal);
                  // The rate color is copied from the amount color, so both always match.
                  this.mColors[4] = Drawer.getColor(kLineData[lastPos][4], prevClose);
                  this.mTexts[5] = Drawer.formatRate((long)kLineData[lastPos][4], (long)prevClose);
                  this.mColors[5] = this.mColors[4];
                  // Sentinels start at the int extremes, so the first bar in the range always
                  // replaces them.
                  int highData = -2147483648;
                  int lowData = 2147483647;
                  long sumVol = 0L;
                  long sumAmount = 0L;
                  long totalClose = 0L;

                  // Inclusive scan over the range, using columns 2, 3 and 4 as high, low and
                  // close; volume and amount arrays are indexed by the same position.
                  for(int i = firstPos; i <= lastPos; ++i) {
                     if(kLineData[i][2] > highData) {
                        highData = kLineData[i][2];
                     }

                     if(kLineData[i][3] < lowData) {
                        lowData = kLineData[i][3];
                     }

                     sumVol += kVolDate[i];
                     sumAmount += kAmountData[i];
                     totalClose += (long)kLineData[i][4];
                  }

                  int count = lastPos - firstPos + 1;
                  // rounded average close
                  int avgClose = (int)((totalClose + (long)(count / 2)) / (long)count);
                  this.mTexts[6] = Drawer.format(highData, decimal);
                  this.mColors[6] = this.mNormalTextColor;
                  this.mTexts[7] = Drawer.format(lowData, decimal);
                  this.mColors[7] = this.mNormalTextColor;
                  this.mTexts[8] = Drawer.format(avgClose, decimal);
                  this.mColors[8] = this.mNormalTextColor;
                  // Float share count: self indexes take mFloatIssued times 10000, futures get 0,
                  // other stocks parse element 6 of getmData2939(), and anything missing falls
                  // back to 0.
                  long floatShares;
                  if(data.isSelfIndex()) {
                     if(data.getSelfIndexHq() != null) {
                        floatShares = data.getSelfIndexHq().mFloatIssued * 10000L;
                     } else {
                        floatShares = 0L;
                     }
                  } else if(Functions.isFuture(data)) {
                     floatShares = 0L;
                  } else if(data.getmData2939() != null) {
                     floatShares = Drawer.parseLong(data.getmData2939()[6]);
                  } else {
                     floatShares = 0L;
                  }

                  if(floatShares != 0L) {
                     // Passing sumVol + floatShares against floatShares uses the same argument
                     // form as the close-versus-reference rate, so the result is sumVol measured
                     // against floatShares; a zero count shows "--".
                     this.mTexts[9] = Drawer.formatRate(sumVol + floatShares, floatShares);
                     this.mColors[9] = this.mNormalTextColor;
                  } else {
                     this.mTexts[9] = "--";
                     this.mColors[9] = this.mNormalTextColor;
                  }

                  // The general volume format is the default; the ChuangYeBan and KeChuang checks
                  // overwrite it with their own formatters.
                  this.mTexts[10] = Functions.formatVol(String.valueOf(sumVol));
                  if(Functions.isChuangYeBan(data)) {
                     this.mTexts[10] = CybVolManager.formatVolume(String.valueOf(sumVol), true);
                  } else if(Functions.isKeChuang(data)) {
                     this.mTexts[10] = KCVolManager.formatVolume(String.valueOf(sumVol), true);
                  }

                  this.mColors[10] = this.mNormalTextColor;
                  if(sumAmount != 0L) {
                     if(data.isSelfIndex()) {
                        this.mTexts[11] = Functions.formatVol(String.valueOf(sumAmount));
                     } else {
                        // For non-self-index data, appending four zeros scales the amount by 10000
                        // as text before formatting, so no long multiplication can overflow.
                        this.mTexts[11] = Functions.formatVol(String.valueOf(sumAmount) + "0000");
                     }
                  } else {
                     this.mTexts[11] = "--";
                  }

                  this.mColors[11] = this.mNormalTextColor;
               } else {
                  this.mTexts = prevTexts;
                  this.mColors = prevColors;
                  return;
               }
            } else {
               this.mTexts = prevTexts;
               this.mColors = prevColors;
               return;
            }
         }

         // Also reached when avgPrice or kLineData is null, which repaints the texts already held.
         this.invalidate();
      }

   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // Nothing is drawn until resetDetailData has produced texts and the holder still has a data
      // model.
      if(this.mHolder != null && this.mTexts != null) {
         this.mStockVo = this.mHolder.getDataModel();
         if(this.mStockVo == null) {
            return;
         }

         int width = this.getWidth();
         int height = this.getHeight();
         // Left-half layout, e.g. height 120 and gap 8 give space 32 and lineHeight 29; width 400
         // and inset 10 give gabW 200 and columnWidth 95.
         int sapce = this.gapHeigh * 4;
         int lineHeight = (height - sapce) / 3;
         int gabW = width / 2;
         int columnWidth = (gabW - this.rightofft) / 2;
         canvas.save();
         Typeface oldTf = this.mPaint.getTypeface();
         FontManager.getInstance().applyMediumFont(this.mPaint);
         // Times longer than 12 characters are split after character 10 and drawn on two lines at
         // two thirds of the time size, e.g. 36px becomes 24px.
         if(this.mTexts[0].length() > 12) {
            // long time texts are split into a date line and a time line
            int smallSize = this.mTimeTextSize * 2 / 3;
            String datePart = this.mTexts[0].substring(0, 10);
            String timePart = this.mTexts[0].substring(10).trim();
            this.mPaint.setTextSize((float)smallSize);
            this.mPaint.setColor(this.mColors[0]);
            float x1 = (float)this.rightofft;
            // Ascent is negative, so subtracting it puts the text top just below the gap and
            // padding.
            float y1 = (float)this.gapHeigh + (float)this.getPaddingTop() - this.mPaint.getFontMetrics().ascent;
            canvas.drawText(datePart, x1, y1, this.mPaint);
            y1 += (float)smallSize;
            canvas.drawText(timePart, x1, y1, this.mPaint);
            datePart = this.mTexts[1].substring(0, 10);
            timePart = this.mTexts[1].substring(10).trim();
            this.mPaint.getTextBounds(datePart, 0, datePart.length(), this.mRect);
            this.mPaint.setColor(this.mColors[1]);
            // The end time starts one column to the right of the start time, on the same baseline.
            x1 += (float)columnWidth;
            y1 = (float)this.gapHeigh + (float)this.getPaddingTop() - this.mPaint.getFontMetrics().ascent;
            canvas.drawText(datePart, x1, y1, this.mPaint);
            y1 += (float)smallSize;
            canvas.drawText(timePart, x1, y1, this.mPaint);
         } else {
            this.mPaint.setTextSize((float)this.mTimeTextSize);
            this.mPaint.getTextBounds(this.mTexts[0], 0, this.mTexts[0].length(), this.mRect);
            this.mPaint.setColor(this.mColors[0]);
            float x1 = (float)this.rightofft;
            float y1 = (float)this.gapHeigh + (float)this.getPaddingTop() - this.mPaint.getFontMetrics().ascent;
            canvas.drawText(this.mTexts[0], x1, y1, this.mPaint);
            this.mPaint.getTextBounds(this.mTexts[1], 0, this.mTexts[1].length(), this.mRect);
            this.mPaint.setColor(this.mColors[1]);
            x1 += (float)columnWidth;
            y1 = (float)this.gapHeigh + (float)this.getPaddingTop() - this.mPaint.getFontMetrics().ascent;
            canvas.drawText(this.mTexts[1], x1, y1, this.mPaint);
         }

         this.mPaint.setTextSize((float)this.mTimeTextSize);
         this.mPaint.getTextBounds(this.mTexts[2], 0, this.mTexts[2].length(), this.mRect);
         this.mPaint.setColor(this.mColors[2]);
         float x1 = (float)this.rightofft;
         // The prices sit in the second band, vertically centred by half the spare space:
         // lineHeight minus the text height.
         float y1 = (float)(2 * this.gapHeigh + lineHeight) + (float)this.getPaddingTop() + (float)((lineHeight - this.mRect.height()) / 2) - this.mPaint.getFontMetrics().ascent;
         canvas.drawText(this.mTexts[2], x1, y1, this.mPaint);
         this.mPaint.getTextBounds(this.mTexts[3], 0, this.mTexts[3].length(), this.mRect);
         this.mPaint.setColor(this.mColors[3]);
         x1 += (float)columnWidth;
         y1 = (float)(2 * this.gapHeigh + lineHeight) + (float)this.getPaddingTop() + (float)((lineHeight - this.mRect.height()) / 2) - this.mPaint.getFontMetrics().ascent;
         canvas.drawText(this.mTexts[3], x1, y1, this.mPaint);
         this.mPaint.setTextSize((float)this.mZDTextSize);
         // Labels use the paint's original typeface; only values get the medium font.
         this.mPaint.setTypeface(oldTf);
         this.mPaint.getTextBounds("涨跌额 ", 0, "涨跌额 ".length(), this.mRect);
         this.mPaint.setColor(this.mTextColor);
         x1 = (float)this.rightofft;
         // Baseline chosen so the text bottom sits one gap above the view's bottom edge.
         y1 = (float)(height - this.gapHeigh - this.mRect.height()) - this.mPaint.getFontMetrics().ascent - this.mPaint.getFontMetrics().descent;
         canvas.drawText("涨跌额 ", x1, y1, this.mPaint);
         // The value then starts after the label's width plus half the change-row size.
         x1 += (float)this.mRect.width() + (float)(this.mZDTextSize / 2);
         this.mPaint.setTextSize((float)this.mZDTextSize);
         this.mPaint.getTextBounds("涨跌幅 ", 0, "涨跌幅 ".length(), this.mRect);
         this.mPaint.setColor(this.mTextColor);
         float x2 = (float)this.rightofft + (float)columnWidth;
         y1 = (float)(height - this.gapHeigh - this.mRect.height()) - this.mPaint.getFontMetrics().ascent - this.mPaint.getFontMetrics().descent;
         canvas.drawText("涨跌幅 ", x2, y1, this.mPaint);
         x2 += (float)this.mRect.width() + (float)(this.mZDTextSize / 2);
         FontManager.getInstance().applyMediumFont(this.mPaint);
         // The return value is ignored; what matters is the text size left on the paint and the
         // mTexts[5] bounds left in mRect, which the next baseline uses.
         this.getZDTextSize(this.mZDTextSize * 3, x1, x2, columnWidth, lineHeight);
         this.mPaint.setColor(this.mColors[4]);
         y1 = (float)(height - this.gapHeigh - this.mRect.height()) - this.mPaint.getFontMetrics().ascent - this.mPaint.getFontMetrics().descent;
         canvas.drawText(this.mTexts[4], x1, y1, this.mPaint);
         this.mPaint.setColor(this.mColors[5]);
         canvas.drawText(this.mTexts[5], x2, y1, this.mPaint);
         this.mPaint.setTextSize((float)this.mTextSize);
         this.mPaint.setTypeface(oldTf);
         this.mPaint.getTextBounds("最高", 0, "最高".length(), this.rect);
         int heightInt = this.rect.height();
         FontManager.getInstance().applyMediumFont(this.mPaint);
         // A wide sample number stands in for the tallest value text when measuring.
         this.mPaint.getTextBounds("123456789.0", 0, "123456789.0".length(), this.rect);

         // shrink the stats text until two rows of labels and values fit the height
         for(int textHeight = this.rect.height(); height - heightInt * 2 - textHeight * 2 - this.gapHeigh * 5 / 2 < 0; textHeight = this.rect.height()) {
            --this.mTextSize;
            this.mPaint.setTextSize((float)this.mTextSize);
            this.mPaint.getTextBounds("最高", 0, "最高".length(), this.rect);
            heightInt = this.rect.height();
            FontManager.getInstance().applyMediumFont(this.mPaint);
            this.mPaint.getTextBounds("123456789.0", 0, "123456789.0".length(), this.rect);
         }

         this.mPaint.setTextSize((float)this.mTextSize);
         int x6 = this.rightofft + gabW;
         // The right half is split into three equal stat columns, inset on both sides.
         int statsColumnWidth = (gabW - 2 * this.rightofft) / 3;
         // Four rows of text share the height left after two and a half gaps.
         int rowHeight = (height - this.gapHeigh * 5 / 2) / 4;
         this.mPaint.setColor(this.mTextColor);
         int ascent = (int)this.mPaint.getFontMetrics().ascent;
         int y6 = this.gapHeigh / 2;
         // The top row's baseline sits half a gap below the top edge.
         int offsetY = y6 - ascent;
         this.mPaint.setTypeface(oldTf);
         // Each column stacks label, value, label, value: labels 0 to 5 pair with texts 6 to 11,
         // two per column.
         canvas.drawText(DetailDrawer.formatLabel(this.mLable[0]), (float)x6, (float)offsetY, this.mPaint);
         offsetY += rowHeight;
         this.mPaint.setColor(this.mColors[6]);
         FontManager.getInstance().applyMediumFont(this.mPaint);
         canvas.drawText(this.mTexts[6], (float)x6, (float)offsetY, this.mPaint);
         // An extra one and a half gaps separates the first pair from the second.
         offsetY += rowHeight + 3 * this.gapHeigh / 2;
         this.mPaint.setColor(this.mTextColor);
         this.mPaint.setTypeface(oldTf);
         canvas.drawText(DetailDrawer.formatLabel(this.mLable[1]), (float)x6, (float)offsetY, this.mPaint);
         this.mPaint.setColor(this.mColors[7]);
         FontManager.getInstance().applyMediumFont(this.mPaint);
         offsetY += rowHeight;
         canvas.drawText(this.mTexts[7], (float)x6, (float)offsetY, this.mPaint);
         // Second column: average close and the float-share rate.
         int x7 = x6 + statsColumnWidth;
         offsetY = y6 - ascent;
         this.mPaint.setColor(this.mTextColor);
         this.mPaint.setTypeface(oldTf);
         canvas.drawText(DetailDrawer.formatLabel(this.mLable[2]), (float)x7, (float)offsetY, this.mPaint);
         offsetY += rowHeight;
         this.mPaint.setColor(this.mColors[8]);
         FontManager.getInstance().applyMediumFont(this.mPaint);
         canvas.drawText(this.mTexts[8], (float)x7, (float)offsetY, this.mPaint);
         offsetY += rowHeight + 3 * this.gapHeigh / 2;
         this.mPaint.setColor(this.mTextColor);
         this.mPaint.setTypeface(oldTf);
         canvas.drawText(DetailDrawer.formatLabel(this.mLable[3]), (float)x7, (float)offsetY, this.mPaint);
         this.mPaint.setColor(this.mColors[9]);
         FontManager.getInstance().applyMediumFont(this.mPaint);
         offsetY += rowHeight;
         canvas.drawText(this.mTexts[9], (float)x7, (float)offsetY, this.mPaint);
         // Third column: summed volume and summed amount.
         int x4 = x7 + statsColumnWidth;
         offsetY = y6 - ascent;
         this.mPaint.setColor(this.mTextColor);
         this.mPaint.setTypeface(oldTf);
         canvas.drawText(DetailDrawer.formatLabel(this.mLable[4]), (float)x4, (float)offsetY, this.mPaint);
         offsetY += rowHeight;
         this.mPaint.setColor(this.mColors[10]);
         FontManager.getInstance().applyMediumFont(this.mPaint);
         canvas.drawText(this.mTexts[10], (float)x4, (float)offsetY, this.mPaint);
         offsetY += rowHeight + 3 * this.gapHeigh / 2;
         this.mPaint.setColor(this.mTextColor);
         this.mPaint.setTypeface(oldTf);
         canvas.drawText(DetailDrawer.formatLabel(this.mLable[5]), (float)x4, (float)offsetY, this.mPaint);
         this.mPaint.setColor(this.mColors[11]);
         FontManager.getInstance().applyMediumFont(this.mPaint);
         offsetY += rowHeight;
         canvas.drawText(this.mTexts[11], (float)x4, (float)offsetY, this.mPaint);
         // Typeface is restored so the next draw measures labels with the original font.
         this.mPaint.setTypeface(oldTf);
         canvas.restore();
      }

   }

   public void setHolder(StockChartContainer holder) {
      this.mHolder = holder;
   }

   /**
    * The WHITE scheme gets one color set and every other scheme the other. Labels pick up the new
    * colors at the next draw, but value colors already stored in mColors keep the old set until
    * resetDetailData runs again.
    */
   public void changeLookFace(ColorScheme scheme) {
      if(scheme == ColorScheme.WHITE) {
         this.mTextColor = -10066330;
         this.mTimeTextColor = -12686651;
         this.mNormalTextColor = -14540254;
      } else {
         this.mTextColor = -4932146;
         this.mTimeTextColor = -409087;
         this.mNormalTextColor = -1182986;
      }

      // postInvalidate lets this be called off the UI thread as well, including from the
      // constructor.
      this.postInvalidate();
   }

   // Shrinks the paint's text size until both change values fit their columns; the first argument is not used.
   private int getZDTextSize(int textSize, float x3, float x4, int columnWidth, int lineHeight) {
      // Starts at three times the change-row size and shrinks in steps of 2, e.g. 27 gives 81,
      // then 79, 77, and so on.
      int size = this.mZDTextSize * 3;
      this.mPaint.setTextSize((float)size);
      this.mPaint.getTextBounds(this.mTexts[4], 0, this.mTexts[4].length(), this.mRect);

      // The amount must end by columnWidth, an absolute x, with x3 as its start, and must be no
      // taller than lineHeight.
      for(int endX = columnWidth; (float)this.mRect.width() + x3 > (float)endX || this.mRect.height() > lineHeight; this.mPaint.getTextBounds(this.mTexts[4], 0, this.mTexts[4].length(), this.mRect)) {
         size -= 2;
         this.mPaint.setTextSize((float)size);
      }

      this.mPaint.setTextSize((float)size);
      this.mPaint.getTextBounds(this.mTexts[5], 0, this.mTexts[5].length(), this.mRect);

      // The rate continues from the amount's size, so it is never larger, and must end by twice
      // columnWidth.
      for(columnWidth *= 2; (float)this.mRect.width() + x4 > (float)columnWidth || this.mRect.height() > lineHeight; this.mPaint.getTextBounds(this.mTexts[5], 0, this.mTexts[5].length(), this.mRect)) {
         size -= 2;
         this.mPaint.setTextSize((float)size);
      }

      return size;
   }
}
