/*
 * Decides whether the current user still holds a paid right for a trade code, reading rights and
 * expiry data from the UserManager singleton. hasLimit unpacks the right bitmask into 26 expiry
 * slots. A switch on the trade code then checks either a VIP flag with a seconds timestamp or one
 * bitmask bit with its unpacked expiry. Both routes end in a getExpirationDays overload, and true
 * needs more than one whole day left. Unknown codes, and known codes whose right is absent, give
 * false.
 */
package com.tencent.im.utils;

import android.content.Context;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.controller.ConfigController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description:计费机器人的判断类
 */

public class TollRobotUtil {

    public static boolean hasLimit(Context mcontext, String trade){
        // Slot i holds the expiry value for bit i of getLimitRight(), or 0 when that bit is clear;
        // only bits 0 to 25 are read.
        int [] mLimit =new int[26];
        int index = 0;

        // 每个已开通的权限位依次对应 getmLimitTime() 中的一个到期时间
        for (int i = 0; i < mLimit.length; i++) {
            if(((UserManager.getInstance().getLimitRight() >>> i)&1)==1){
                // Expiry times are packed densely in bit order, so the index-th set bit takes
                // entry index: with bits 0 and 3 set and times {A, B}, slot 0 gets A and slot 3
                // gets B. If the set bits outnumber the times, the whole check returns false.
                if(UserManager.getInstance().getmLimitTime() != null &&UserManager.getInstance().getmLimitTime().length > index){
                    mLimit[i] = UserManager.getInstance().getmLimitTime()[index];
                    index++;
                }else{
                    return false;
                }
            }else{
                mLimit[i]= 0;
            }
        }

        switch (trade) {
            case "202":
                // These VIP codes store a seconds timestamp, scaled to milliseconds to compare
                // against server time.
                if(UserManager.getInstance().isYTTDVip())
                    return getExpirationDays(UserManager.getInstance().getMyttdLimitTime() * 1000L) > 1;
                break;

            case "203":
                if(UserManager.getInstance().isWPDNVip())
                    return getExpirationDays(UserManager.getInstance().getWPDNLimitTime()*1000L)>1;
                break;
            case "204":
                if(UserManager.getInstance().isZJFZVip()){
                UserManager.getInstance().getZJFZLimitTime();
                return getExpirationDays(mLimit[25])>1;
                }
                break;
            case "93":
                if((int) (((UserManager.getInstance().getLimitRight()) >>> 7) & 1) == 1 || (int) (((UserManager.getInstance().getLimitRight()) >>> 8) & 1) == 1)
                    return getExpirationDays(UserManager.getInstance().IntToDateTimeStr(mLimit[7]))>1;
                break;
            case "196":
                // Bitmask codes turn the packed int into a date string and compare calendar days
                // with the device's current date, not server time.
                if((int) (((UserManager.getInstance().getLimitRight())>>>19) & 1)==1)
                return  getExpirationDays(UserManager.getInstance().IntToDateTimeStr(mLimit[19]))>1;
                break;
            case "197":
                if((int) (((UserManager.getInstance().getLimitRight())>>>24) & 1)==1)
                return  getExpirationDays(UserManager.getInstance().IntToDateTimeStr(mLimit[24]))>1;
                break;
            case "198":
                if((int) (((UserManager.getInstance().getLimitRight()) >>> 25) & 1) ==1)
                return  getExpirationDays(UserManager.getInstance().IntToDateTimeStr(mLimit[25]))>1;
                break;
            // Codes 199 and 281 are recognised but never granted, so they end in false.
            case "199":
                break;
            case "281":
                break;
            case "282":
                if(((int) (((UserManager.getInstance().getLimitRight()) >>> 22) & 1)) ==1)
                    return getExpirationDays(UserManager.getInstance().IntToDateTimeStr(mLimit[22]))>1;
                break;
            case "284":
                if(((int) (((UserManager.getInstance().getLimitRight()) >>> 20) & 1)) ==1)
                    return  getExpirationDays(UserManager.getInstance().IntToDateTimeStr(mLimit[20]))>1;
                break;
            case "285":
                if(((int) (((UserManager.getInstance().getLimitRight()) >>> 21) & 1)) ==1)
                    return  getExpirationDays(UserManager.getInstance().IntToDateTimeStr(mLimit[21]))>1;
                break;
            case "286":
                if(((int) (((UserManager.getInstance().getLimitRight()) >>> 23) & 1)) ==1)
                    return getExpirationDays(UserManager.getInstance().IntToDateTimeStr(mLimit[23]))>1;
                break;
            case "3021":
                if(UserManager.getInstance().isBirdVip()){
                    return getExpirationDays(UserManager.getInstance().getMbirdVipLimitTime()*1000L)>1;
                }
                break;

            default:
                return false;
        }

        return false;


    }




    /**
     * 得到时间差：天
     */
    private static int getExpirationDays(String time) {

        // Both sides are cut to day precision by the yyyyMMdd pattern, so time of day is ignored;
        // a date two days ahead gives 2, while tomorrow gives 1 and fails the caller's "> 1" test.
        SimpleDateFormat sim = new SimpleDateFormat("yyyyMMdd");
        String currTime = sim.format(new Date());
        // This -1 survives a parse failure, so callers treat an unparsable date as expired.
        int parseInt = -1;
        try {
            parseInt =  (int) ((  sim.parse(time).getTime()-sim.parse(currTime).getTime())/1000/3600/24);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parseInt;
    }

    /**
     * 得到时间差天数
     *
     * @param limitTime
     */

    private static int getExpirationDays(long limitTime) {

        // Integer division truncates toward zero, so 36 hours left yields 1 and a past expiry
        // yields zero or a negative count.
        return (int) ((limitTime - ConfigController.getInstance().getServerTime()) / 1000 / 3600 / 24);
    }


}
