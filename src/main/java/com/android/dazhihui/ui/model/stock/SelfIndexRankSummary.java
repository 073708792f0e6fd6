/*
 * Reads one self-index ranking record from a PacketReader and turns it into display text. decode
 * must run first; until then maxRank and rank stay UNVALID and the summary methods return "--".
 * The percentage of friends beaten is derived from rank and maxRank, and the highlighted parts are
 * coloured with spans. Price and gain formatting go through Drawer with
 * SelfIndexRankVo.DECIMAL_LENGTH, and the gain colour comes from SelfIndexRankVo.getColor.
 */
package com.android.dazhihui.ui.model.stock;

import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.SelfIndexParseUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * 自选指数排名
 */
public class SelfIndexRankSummary {
    //无数据时显示
    public static final String EMPTY_DATA = "--";
    //无效值
    public static final int UNVALID = -1;
    //自选指数排名：最大排名
    private int maxRank = UNVALID;
    //自选指数排名：排名
    private int rank = UNVALID;
    //自选指数排名：自选指数价格
    private long price;
    //自选指数排名：自选指数涨跌幅
    private int gains;
    //排名有效
    private boolean haveData = false;
    //自选指数文本颜色
    private static final int COLOR = 0xFFE34639;
    private static final String SUMMARY_OPEN = "自选指数今日好友排名第%d名,击败了%s好友";
    private static final String SUMMARY_FOLD = "击败了%s好友";

    public boolean isHaveData(){
        return haveData;
    }

    /**
     * Reads a short, a short, a long and an int, in that order. haveData turns true only if every
     * read succeeds; on an exception the fields read so far keep their new values and the error is
     * only printed.
     */
    public void decode(PacketReader dataReader) {
        try {
            maxRank = dataReader.readShort();
            rank = dataReader.readShort();
            price = SelfIndexParseUtil.restDecimalLen(dataReader.readLong());
            gains = dataReader.readInt();

            haveData = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自选指数今日好友排名,击败了x%好友
     */
    @NonNull
    public CharSequence getSummary() {
        // Without valid rank data there is no rate to compute, so the placeholder is returned
        // instead of a formatted sentence.
        if(maxRank == UNVALID || maxRank == 0 || rank == UNVALID){
            return EMPTY_DATA;
        }

        String summary = String.format(Locale.CHINA, SUMMARY_OPEN, rank, getRateString());
        // The first span colours the rank digits: it starts 3 characters after "排名第", which skips
        // that marker, and ends at "名,击".
        SpannableString highlight = new SpannableString(summary);
        //setSpan颜色
        highlight.setSpan(new ForegroundColorSpan(COLOR), summary.indexOf("排名第") + 3, summary.indexOf("名,击"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The search for "好友" starts from "击败了" because "好友" already appears earlier in "好友排名",
        // and an unanchored indexOf would make a wrong, reversed range.
        highlight.setSpan(new ForegroundColorSpan(COLOR), summary.indexOf("击败了") + 3, summary.indexOf("好友", summary.indexOf("击败了")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return highlight;
    }

    private String getRateString() {
        //击败好友率
        String rate;
        // With maxRank 1 the formula would be 0*100/0, which is NaN in double, and new
        // BigDecimal(NaN) throws, so this case is fixed at 100%.
        if(maxRank == 1){
            rate = "100%";
        }else{
            // Rank 1 maps to 100% and the last rank to 0%. For example, rank 3 of 5 gives
            // 100-2*100/4 = "50.00%", and rank 2 of 4 gives 66.666… floored to "66.66%".
            rate = new BigDecimal(100d-((rank-1)*100d/(maxRank-1)))
                    .setScale(2, RoundingMode.FLOOR).toString()
                    + "%";
        }
        return rate;
    }

    /**
     *击败了x%好友
     */
    @NonNull
    public CharSequence getFoldSummary() {
        // Checks zero and UNVALID, like getSummary, so a -1 value never reaches
        // getRateString.
        if(maxRank == UNVALID || maxRank == 0 || rank == UNVALID || rank == 0){
            return EMPTY_DATA;
        }

        // Here "好友" occurs only after the rate, so a plain indexOf finds the right end of the
        // span.
        String summary = String.format(Locale.CHINA, SUMMARY_FOLD, getRateString());
        SpannableString highlight = new SpannableString(summary);
        ForegroundColorSpan span = new ForegroundColorSpan(COLOR);
        //setSpan颜色
        highlight.setSpan(span, summary.indexOf("击败了") + 3, summary.indexOf("好友"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return highlight;
    }

    public String getPrice(){
        return Drawer.formatPrice(price, SelfIndexRankVo.DECIMAL_LENGTH);
    }

    /**
     * 获取涨跌幅
     */
    public String getGainRate() {
        // Drawer's text is changed by sign: a text such as "1.23" becomes "+1.23%", "-0.50"
        // becomes "-0.50%", "0.00" becomes "0.00%", and "--" is returned unchanged.
        String rateText = Drawer.format(gains, SelfIndexRankVo.DECIMAL_LENGTH);
        if (!rateText.equals(EMPTY_DATA)) {
            if (!rateText.contains("-") && !rateText.equals("0.00")) {
                if (!rateText.equals("-")) {
                    rateText = "+" + rateText + "%";
                }
            }else{
                rateText = rateText + "%";
            }
        }
        return rateText;
    }

    /**
     * The colour depends only on the sign of gains, using the same rule as the friend rank rows.
     */
    public int getPriceColor() {
        return SelfIndexRankVo.getColor(gains);
    }
}
