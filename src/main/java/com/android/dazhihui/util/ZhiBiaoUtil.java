/*
 * Decides whether pushed indicator signals (ZhiBiaoItem) still hold against a stock's price, date
 * and settings, and supplies the Gson, JSON and time helpers used with them. The dispatcher
 * isPriceValid(vo, type, info) picks a rule for each indicator. Signals from today compare the
 * latest price, signals from earlier days look up that day's close in the K-line data, and the
 * remaining types use plain strict or inclusive comparisons. Prices arrive as strings and are
 * compared with the stock's integer prices scaled down by ten to the power of its decimal length.
 * Time checks go through the two shared formatters in the device zone, or through explicit GMT+8
 * calendars when given epoch seconds.
 */
package com.android.dazhihui.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.dazhihui.ZhiBiaoManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.ZhiBiaoItem;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ZhiBiaoUtil {
    /**
     * Shared parser for push timestamps in the device's default time zone; isToday(String),
     * isHistoryPriceValid, isInValidTime and getNewerItem all parse through it.
     */
    public static final DateFormat PUSH_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",  Locale.getDefault());
    public static final DateFormat DATE = new SimpleDateFormat("yyyyMMdd",  Locale.getDefault());

    /**
     * Direction "1" needs the current price strictly above the target and "0" strictly below; any
     * other direction, including null, returns false.
     */
    public static boolean isPriceValid(@Nullable String s, @Nullable String direction, @NonNull StockVo vo) {
        double temp = 0;
        try {
            // A null or empty price becomes 0, and an unparsable one also stays 0 after the catch,
            // so direction "1" then passes for any positive current price.
            temp = TextUtils.isEmpty(s) ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        double zxj = vo.getZxj();
        // getZxj holds the price as an integer scaled by the decimal length; for example zxj 12345
        // with 2 decimals gives 123.45.
        double result = zxj / Math.pow(10,vo.getmDecimalLen());

        boolean priceValid = false;

        if ("1".equals(direction)) {
            priceValid = result > temp;
        } else if ("0".equals(direction)) {
            priceValid = result < temp;
        }
        return priceValid;
    }

    /**
     * Same rule as the string-based isPriceValid, except that direction "1" also passes when the
     * price equals the target.
     */
    public static boolean isShuangTuPriceValid(@Nullable String s, @Nullable String direction, @NonNull StockVo vo){
        double temp = 0;
        try {
            temp = TextUtils.isEmpty(s) ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        double zxj = vo.getZxj();
        double result = zxj / Math.pow(10,vo.getmDecimalLen());

        boolean priceValid = false;

        if ("1".equals(direction)) {
            priceValid = result >= temp;
        } else if ("0".equals(direction)) {
            priceValid = result < temp;
        }
        return priceValid;
    }

    public static boolean isTodayPriceValid(@Nullable String s, @Nullable String direction, @NonNull StockVo vo, JiuZhuanSubType type) {
        double temp = 0;
        try {
            temp = TextUtils.isEmpty(s) ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Functions.Log("Zhibiao","isTodayPriceValid: price format exception" );
        }

        double zxj = vo.getZxj();
        double result = zxj / Math.pow(10,vo.getmDecimalLen());

        // Only the SZCR and LXSZ subtypes are really tested: every other subtype, including a null
        // one, starts true, and the OR below keeps it true whatever the price or direction.
        boolean priceValid = type!=JiuZhuanSubType.SZCR&&type!=JiuZhuanSubType.LXSZ;

        if ("1".equals(direction)) {
            priceValid = priceValid || result >= temp;
        } else if ("0".equals(direction)) {
            priceValid = priceValid || result < temp;
        }
        if (!priceValid){
            Functions.Log("Zhibiao","isTodayPriceValid: price is not valid" );
        }
        return priceValid;
    }

    /**
     * Past signals are checked against the close of the signal's own day rather than the latest
     * price; each failed step sets priceValid to false, and the later steps are then skipped.
     */
    public static boolean isHistoryPriceValid(@Nullable String s, @Nullable String direction, @NonNull StockVo vo, String time) {
        double temp = 0;

        boolean priceValid = false;
        try {
            temp = TextUtils.isEmpty(s) ? 0 : Double.parseDouble(s);
            // Unlike the other checks, an unparsable price fails here instead of defaulting to 0;
            // an empty price still becomes 0 and passes this step.
            priceValid = true;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        //分析周期判断
        if (vo.getPeriod()!= KChartMiddleLayout.KLinePeriodType.PERIOD_DAY){
            // Only day-period K-lines give one bar per date, so bars of any other period could not
            // be matched to the push date.
            priceValid = false;
            Functions.Log("Zhibiao","isHistoryPriceValid: not day period" );
        }

        //判断K线数据
        if (priceValid){
            int[][] kData = vo.getKData();
            if (kData==null||kData.length==0){
                priceValid = false;
                Functions.Log("Zhibiao","isHistoryPriceValid: kdata is null" );
            }
            if (priceValid){
                //转换时间格式
                String format = null;
                try {
                    // Turns the push time into the yyyyMMdd form so it can be compared with
                    // Functions.getDate applied to each bar's first field.
                    format = DATE.format(PUSH_TIME_FORMAT.parse(time));
                } catch (ParseException e) {
                    e.printStackTrace();
                    priceValid=false;
                    Functions.Log("Zhibiao","isHistoryPriceValid: time format exception" );
                }
                int zxj = 0;
                //查找时间点对应的收盘价
                if (priceValid){
                    for (int i = 0; i < kData.length; i++) {
                        int[] ks = kData[i];
                        if (format.equals(Functions.getDate(ks[0]))){
                            // The bar's fifth field is taken as that day's close, as the comment
                            // above says; the loop stops at the first bar whose date matches.
                            zxj = ks[4];
                            break;
                        }
                    }
                    // A close of 0 is treated as "not found", so a missing date and a real zero
                    // close both fail.
                    if (zxj==0){
                        Functions.Log("Zhibiao","isHistoryPriceValid: time format exception" );
                        priceValid=false;
                    }
                }
                if (priceValid){
                    double result = zxj / Math.pow(10,vo.getmDecimalLen());

                    if ("1".equals(direction)) {
                        priceValid = result >= temp;
                    } else if ("0".equals(direction)) {
                        priceValid = result < temp;
                    }
                }
            }
        }

        if (!priceValid){
            Functions.Log("Zhibiao","isHistoryPriceValid:price is not valid" );
        }
        return priceValid;
    }

    /**
     * JIUZHAN and BODUANWANG split on whether info.time falls on the current device date.
     * WEIPANDONGNENG ignores price and direction and requires a signal from today. Every other
     * type uses the strict comparison.
     */
    public static boolean isPriceValid(@NonNull StockVo vo, @NonNull ZhiBiao type, @NonNull ZhiBiaoItem info){
        boolean priceValid;
        if (type == ZhiBiao.JIUZHAN || type == ZhiBiao.BODUANWANG){
            priceValid = ZhiBiaoUtil.isToday(info.time)
                    ? ZhiBiaoUtil.isTodayPriceValid(info.price, info.direction,vo, JiuZhuanSubType.value(info.subtype))
                    : ZhiBiaoUtil.isHistoryPriceValid(info.price, info.direction,vo,info.time);
        } else if (type == ZhiBiao.SHUANGTU) {
            priceValid = ZhiBiaoUtil.isShuangTuPriceValid(info.price, info.direction,vo);
        } else if (type == ZhiBiao.WEIPANDONGNENG) {
            priceValid = ZhiBiaoUtil.isWeiPanDongNengPriceValid(vo) && ZhiBiaoUtil.isToday(info.time);
        } else {
            priceValid = ZhiBiaoUtil.isPriceValid(info.price, info.direction, vo);
        }
        return priceValid;
    }

    public static boolean isWeiPanDongNengPriceValid(@NonNull StockVo vo){
        // Compares the raw getZxj and getCp values without the decimal scaling used by the other
        // checks.
        return vo.getZxj() >= vo.getCp();
    }

    /**
     * Compares calendar-day strings in the device zone; an unparsable time returns false.
     */
    private static boolean isToday(String time){
        try {
            String before = DATE.format(new Date());
            String after = DATE.format(PUSH_TIME_FORMAT.parse(time));
            return before.equals(after);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * True only while deltime lies in the future; a null item, an empty deltime or an unparsable
     * deltime all give false.
     */
    public static boolean isInValidTime(@Nullable ZhiBiaoItem info){
        if (info !=null&&!TextUtils.isEmpty(info.deltime)){
            Date validEndTime = null;
            try {
                validEndTime = PUSH_TIME_FORMAT.parse(info.deltime);
            } catch (Exception e){
                e.printStackTrace();
            }
            return validEndTime != null && new Date().before(validEndTime);
        }
        return false;
    }

    private static final String JSON_FORMAT = "{\"type\":\"%s\",\"subtype\":\"%s\",\"code\":\"%s\"}";

    /**
     * Null fields become empty strings, so the output always carries all three keys.
     */
    public static String getStatisticsJson(@NonNull ZhiBiaoItem info) {
        return String.format(JSON_FORMAT
                , info.type != null ? info.type : ""
                , info.subtype != null ? info.subtype : ""
                , info.code != null ? info.code : "");
    }

    /**
     * Maps epoch seconds to a minute slot of a GMT+8 trading day: 0 to 120 for the morning and 121
     * onward for the afternoon, with -1 outside those hours. For example, 10:00:00 gives left 1800
     * s and (1800+2)/60 = 30; the +2 lets 9:30:58 count as slot 1.
     */
    public static int getPosition(long time){
        long pushTime = time * 1000;
        Date data = new Date(pushTime);
        Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        gmt.setTime(data);

        gmt.set(Calendar.HOUR_OF_DAY,9);
        gmt.set(Calendar.MINUTE,30);
        gmt.set(Calendar.SECOND,0);
        gmt.set(Calendar.MILLISECOND,0);
        long start = gmt.getTime().getTime();
        if (pushTime < start){
            return -1;
        }

        gmt.setTime(data);
        // The morning ends at 11:31 so that pushes within the 11:30 minute still count: 11:30:30
        // gives (7230+2)/60 = 120.
        gmt.set(Calendar.HOUR_OF_DAY,11);
        gmt.set(Calendar.MINUTE,31);
        gmt.set(Calendar.SECOND,0);
        gmt.set(Calendar.MILLISECOND,0);
        long end = gmt.getTime().getTime();
        if (pushTime < end){
            long left = pushTime - start;
            return (int) ((left/1000 + 2) / 60);
        } else {

            gmt.setTime(data);
            // Pushes from 11:31 up to 13:01 fall in the lunch break and return -1; 14:00:00 gives
            // (3540+2)/60 + 121 = 180.
            gmt.set(Calendar.HOUR_OF_DAY,13);
            gmt.set(Calendar.MINUTE,1);
            gmt.set(Calendar.SECOND,0);
            long afternoonStart = gmt.getTime().getTime();
            if (pushTime >= end && pushTime < afternoonStart){
                return -1;
            } else {
                gmt.setTime(data);
                gmt.set(Calendar.HOUR_OF_DAY,15);
                gmt.set(Calendar.MINUTE,31);
                gmt.set(Calendar.SECOND,0);
                Date date = gmt.getTime();
                // Pushes after 15:31 return -1; 15:31:00 itself still maps to a slot.
                if (pushTime > date.getTime()) {
                    return -1;
                } else {
                    long left = pushTime - afternoonStart;
                    return (int) ((left / 1000 + 2) / 60) + 121;
                }
            }
        }
    }

    public static int getMarketDate(@Nullable ZhiBiaoItem info) {
        // Only SHUANGTU items that carry data count, and only the time of their first signal is
        // used; the cast relies on the deserializer producing ShuangtuData for this type. Every
        // other case returns -1.
        if (null != info && null != info.data && ZhiBiao.SHUANGTU.getValue().equals(info.type)) {
            ZhiBiaoItem.ShuangtuData data = (ZhiBiaoItem.ShuangtuData) info.data;
            ZhiBiaoItem.Signal signal = null;
            if (data.signal != null && data.signal.size() > 0) {
                signal = data.signal.get(0);
            }
            if (null != signal && signal.time > 0) {
                return getMarketDate(signal.time);
            }
        }
        return -1;
    }

    public static int getMarketDate(long time) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        Date date = new Date(time * 1000);
        calendar.setTime(date);
        // Packs the GMT+8 calendar date into a yyyyMMdd integer as year*10000 + month*100 + day;
        // Calendar months start at 0, hence the +1.
        return calendar.get(Calendar.YEAR) * 10000
                + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isToday(long time) {
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTime(new Date(time * 1000));
        int date = calendar.get(Calendar.YEAR) * 10000
                + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
        // A local formatter in GMT+8 is used so the shared DATE formatter keeps its time zone.
        DateFormat todayFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        todayFormat.setTimeZone(timeZone);
        // Both sides use GMT+8, so the result does not depend on the device's time zone.
        return String.valueOf(date).equals(todayFormat.format(new Date()));
    }

    public static boolean fitTimeIfNeed(ZhiBiaoItem info){
        // For mode-two types, an item fits only until showWindowTime plus that type's timeout, in
        // milliseconds, has passed; all other types always fit.
        if (ZhiBiaoManager.getInstance().isModeTwo(info.type)){
            return info.showWindowTime + ZhiBiaoManager.getInstance().getTimeoutMillis(info.type) > System.currentTimeMillis();
        } else{
            return true;
        }
    }
    /**
     * For JIUZHAN and BODUANWANG this changes exist. Once the stock's parameters have changed,
     * permit is cleared and stays false even if the parameters later return to their old values.
     * When display is disabled, or for other types, the method returns true.
     */
    public static boolean fitExistIfNeed(ZhiBiaoItem info, @NonNull ZhiBiaoItem exist, @NonNull ZhiBiao zhiBiao, @NonNull StockVo vo){
        if (ZhiBiaoManager.getInstance().isShowEnabled(zhiBiao)){
            if (zhiBiao == ZhiBiao.JIUZHAN || zhiBiao == ZhiBiao.BODUANWANG ){
                if (!vo.isParamsNoChange()&&exist.permit){
                    exist.permit =false;
                }
                return exist.permit && vo.isParamsNoChange();

            }
            if (zhiBiao == ZhiBiao.SHUANGTU ){
                return exist.permit;
            }
            if (zhiBiao == ZhiBiao.WEIPANDONGNENG ){
                return exist.permit;
            }
        }
        return true;
    }

    public static Gson getGson(){
        // Each call builds a new Gson with the ZhiBiaoItem deserializer registered, so nested data
        // is read with its concrete type.
        return new GsonBuilder().registerTypeAdapter(ZhiBiaoItem.class, new ZhiBiaoItemDeserializer())
                .create();
    }

    /**
     * Returns whichever item has the later time; on equal times info1 is returned, and if either
     * time fails to parse, info2.
     */
    public static ZhiBiaoItem getNewerItem(@NonNull ZhiBiaoItem info1,@NonNull ZhiBiaoItem info2){
        try {
            Date date1 = PUSH_TIME_FORMAT.parse(info1.time);
            Date date2 = PUSH_TIME_FORMAT.parse(info2.time);
            return date1.before(date2)?info2:info1;
        } catch (Exception e) {
            e.printStackTrace();
            return info2;
        }
    }

    public static class ZhiBiaoItemDeserializer implements JsonDeserializer<ZhiBiaoItem> {

        @Override
        public ZhiBiaoItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject obj = json.getAsJsonObject();
            JsonElement code = obj.get("code"),
                    type = obj.get("type"),
                    subtype = obj.get("subtype"),
                    title = obj.get("title"),
                    price = obj.get("price"),
                    direction = obj.get("direction"),
                    time = obj.get("time"),
                    deltime = obj.get("deltime"),
                    data = obj.get("data");

            ZhiBiaoItem item = new ZhiBiaoItem();
            item.code = code != null ? code.getAsString() : null;
            item.type = type != null ? type.getAsString() : null;
            item.subtype = subtype!=null?subtype.getAsString():null;
            item.price = price != null? price.getAsString():null;
            item.title = title!=null? title.getAsString():null;
            item.direction = direction !=null? direction.getAsString():null;
            item.time = time!=null? time.getAsString():null;
            item.deltime = deltime!=null? deltime.getAsString():null;
            if (data != null) {
                if ( ZhiBiao.SHUANGTU.getValue().equals(item.type)
                        || ZhiBiao.JIUZHAN.getValue().equals(item.type)
                        || ZhiBiao.BODUANWANG.getValue().equals(item.type)){
                    item.data = context.deserialize(data,ZhiBiaoItem.ShuangtuData.class);
                }
            }
            return item;
        }
    }
}
