/*
 * Holds the on/off switches for the short-line alert feature in one process-wide instance, backed
 * by the private SharedPreferences file "ShortThreadPreferences". Each per-type switch is stored
 * under its own key with the user name appended, so accounts keep separate choices, while the
 * master switch uses one unsuffixed key. The constructor calls load() to fill the fields; setters
 * write through with commit() before updating the field, and six of them refuse changes unless the
 * user is logged in and holds both right bits. getTypeMask folds the fields into a bit mask of
 * enabled types, and the format, color and name helpers map the numeric alert type codes 0 to 23
 * for display.
 */
package com.android.dazhihui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Drawer;

public class ShortThreadSettings {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built object.
     */
    private static volatile ShortThreadSettings instance;
    /**
     * The application context from DzhApplication, so the singleton never holds on to a
     * short-lived screen.
     */
    private Context context;
    private boolean rocketLaunch;
    private boolean fastDrop;
    private boolean bigBuy;
    private boolean bigSell;
    private boolean bigBuyOrder;
    private boolean bigSellOrder;
    private boolean splitBuyOrder;
    private boolean splitSellOrder;
    private boolean indexLift;
    private boolean indexPress;
    private boolean institutionBuy;
    private boolean institutionSell;
    private boolean limitSeal;
    private boolean limitOpen;
    /**
     * Master switch; it defaults to true and load() overwrites it from the unsuffixed
     * "ShortThreadSwitch" key.
     */
    private boolean switchOn = true;
    private boolean institutionBuyChart = true;
    private boolean institutionSellChart = true;
    /**
     * Scratch field rebuilt from zero on every getTypeMask call; it keeps no state between calls.
     */
    private int typeMask = 0;

    /**
     * Values are read only inside load(); after a login or account change the caller must call
     * load() again to pick up the new user's keys and rights.
     */
    private ShortThreadSettings(Context context) {
        this.context = context;
        load();
    }

    /**
     * Lazily creates the instance on first use; the second null check inside the lock stops two
     * racing threads from building two copies.
     */
    public static ShortThreadSettings getInstance() {
        if (instance == null) {
            synchronized (ShortThreadSettings.class) {
                if (instance == null) {
                    instance = new ShortThreadSettings(DzhApplication.getAppInstance().getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean isRocketLaunch() {
        return this.rocketLaunch;
    }

    /**
     * Ungated setter: it saves even when nobody is logged in, with whatever getUserName returns
     * appended to the key.
     */
    public void setRocketLaunch(boolean enabled) {
        this.context.getSharedPreferences("ShortThreadPreferences", Context.MODE_PRIVATE).edit().putBoolean("ShortThreadSwitchHJFS" + UserManager.getInstance().getUserName(), enabled).commit();
        this.rocketLaunch = enabled;
    }

    public boolean isFastDrop() {
        return this.fastDrop;
    }

    public void setFastDrop(boolean enabled) {
        this.context.getSharedPreferences("ShortThreadPreferences", Context.MODE_PRIVATE).edit().putBoolean("ShortThreadSwitchJSXD" + UserManager.getInstance().getUserName(), enabled).commit();
        this.fastDrop = enabled;
    }

    public boolean isBigBuy() {
        return this.bigBuy;
    }

    /**
     * Gated setter: without login and both right bits it returns silently, leaving the stored
     * value and the field unchanged.
     */
    public void setBigBuy(boolean enabled) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("ShortThreadPreferences", Context.MODE_PRIVATE);
        // The preferences handle is fetched before this check, but nothing is written when the
        // check fails.
        if (!UserManager.getInstance().isLogin() || !hasShortThreadRight()) {
            return;
        }
        // The key suffix must match the one load() uses, or the saved choice is not read back for
        // this user.
        sharedPreferences.edit().putBoolean("ShortThreadSwitchDBMR" + UserManager.getInstance().getUserName(), enabled).commit();
        this.bigBuy = enabled;
    }

    public boolean isBigSell() {
        return this.bigSell;
    }

    public void setBigSell(boolean enabled) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("ShortThreadPreferences", Context.MODE_PRIVATE);
        if (!UserManager.getInstance().isLogin() || !hasShortThreadRight()) {
            return;
        }
        sharedPreferences.edit().putBoolean("ShortThreadSwitchDBMC" + UserManager.getInstance().getUserName(), enabled).commit();
        this.bigSell = enabled;
    }

    public boolean isBigBuyOrder() {
        return this.bigBuyOrder;
    }

    public void setBigBuyOrder(boolean enabled) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("ShortThreadPreferences", Context.MODE_PRIVATE);
        if (!UserManager.getInstance().isLogin() || !hasShortThreadRight()) {
            return;
        }
        sharedPreferences.edit().putBoolean("ShortThreadSwitchYDMPBuy" + UserManager.getInstance().getUserName(), enabled).commit();
        this.bigBuyOrder = enabled;
    }

    public boolean isBigSellOrder() {
        return this.bigSellOrder;
    }

    public void setBigSellOrder(boolean enabled) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("ShortThreadPreferences", Context.MODE_PRIVATE);
        if (!UserManager.getInstance().isLogin() || !hasShortThreadRight()) {
            return;
        }
        sharedPreferences.edit().putBoolean("ShortThreadSwitchYDMPSell" + UserManager.getInstance().getUserName(), enabled).commit();
        this.bigSellOrder = enabled;
    }

    public boolean isSplitBuyOrder() {
        return this.splitBuyOrder;
    }

    public void setSplitBuyOrder(boolean enabled) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("ShortThreadPreferences", Context.MODE_PRIVATE);
        if (!UserManager.getInstance().isLogin() || !hasShortThreadRight()) {
            return;
        }
        sharedPreferences.edit().putBoolean("ShortThreadSwitchMDFDBuy" + UserManager.getInstance().getUserName(), enabled).commit();
        this.splitBuyOrder = enabled;
    }

    public boolean isSplitSellOrder() {
        return this.splitSellOrder;
    }

    public void setSplitSellOrder(boolean enabled) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("ShortThreadPreferences", Context.MODE_PRIVATE);
        if (!UserManager.getInstance().isLogin() || !hasShortThreadRight()) {
            return;
        }
        sharedPreferences.edit().putBoolean("ShortThreadSwitchMDFDSell" + UserManager.getInstance().getUserName(), enabled).commit();
        this.splitSellOrder = enabled;
    }

    public boolean isIndexLift() {
        return this.indexLift;
    }

    public void setIndexLift(boolean enabled) {
        this.context.getSharedPreferences("ShortThreadPreferences", Context.MODE_PRIVATE).edit().putBoolean("ShortThreadSwitchLSZS" + UserManager.getInstance().getUserName(), enabled).commit();
        this.indexLift = enabled;
    }

    public boolean isIndexPress() {
        return this.indexPress;
    }

    public void setIndexPress(boolean enabled) {
        this.context.getSharedPreferences("ShortThreadPreferences", Context.MODE_PRIVATE).edit().putBoolean("ShortThreadSwitchDYZS" + UserManager.getInstance().getUserName(), enabled).commit();
        this.indexPress = enabled;
    }

    public boolean isInstitutionBuy() {
        return this.institutionBuy;
    }

    public void setInstitutionBuy(boolean enabled) {
        this.context.getSharedPreferences("ShortThreadPreferences", Context.MODE_PRIVATE).edit().putBoolean("ShortThreadSwitchJGCH" + UserManager.getInstance().getUserName(), enabled).commit();
        this.institutionBuy = enabled;
    }

    public boolean isInstitutionSell() {
        return this.institutionSell;
    }

    public void setInstitutionSell(boolean enabled) {
        this.context.getSharedPreferences("ShortThreadPreferences", Context.MODE_PRIVATE).edit().putBoolean("ShortThreadSwitchJGTH" + UserManager.getInstance().getUserName(), enabled).commit();
        this.institutionSell = enabled;
    }

    public boolean isInstitutionBuyChart() {
        return this.institutionBuyChart;
    }

    /**
     * The chart pair feeds getTypeMask only when it is called with chart true, in place of the
     * institutionBuy and institutionSell pair.
     */
    public void setInstitutionBuyChart(boolean enabled) {
        this.context.getSharedPreferences("ShortThreadPreferences", Context.MODE_PRIVATE).edit().putBoolean("ShortThreadSwitchJGCHCHART" + UserManager.getInstance().getUserName(), enabled).commit();
        this.institutionBuyChart = enabled;
    }

    public boolean isInstitutionSellChart() {
        return this.institutionSellChart;
    }

    public void setInstitutionSellChart(boolean enabled) {
        this.context.getSharedPreferences("ShortThreadPreferences", Context.MODE_PRIVATE).edit().putBoolean("ShortThreadSwitchJGTHCHART" + UserManager.getInstance().getUserName(), enabled).commit();
        this.institutionSellChart = enabled;
    }

    public boolean isLimitSeal() {
        return this.limitSeal;
    }

    public void setLimitSeal(boolean enabled) {
        this.context.getSharedPreferences("ShortThreadPreferences", Context.MODE_PRIVATE).edit().putBoolean("ShortThreadSwitchFZDTB" + UserManager.getInstance().getUserName(), enabled).commit();
        this.limitSeal = enabled;
    }

    public boolean isLimitOpen() {
        return this.limitOpen;
    }

    public void setLimitOpen(boolean enabled) {
        this.context.getSharedPreferences("ShortThreadPreferences", Context.MODE_PRIVATE).edit().putBoolean("ShortThreadSwitchDKZDTB" + UserManager.getInstance().getUserName(), enabled).commit();
        this.limitOpen = enabled;
    }

    /**
     * Chooses defaults by entitlement: a logged-in user with rights gets the six gated types on
     * and the rest off, while everyone else has the gated six forced off and the rest defaulting
     * on.
     */
    public void load() {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("ShortThreadPreferences", Context.MODE_PRIVATE);
        this.switchOn = sharedPreferences.getBoolean("ShortThreadSwitch", true);
        // An empty suffix when logged out, so anonymous settings live under the bare key names.
        String str = "";
        if (UserManager.getInstance().isLogin()) {
            str = UserManager.getInstance().getUserName();
        }
        // The rights check runs only when logged in, because hasShortThreadRight reads the current
        // user's limit rights.
        if (UserManager.getInstance().isLogin() && hasShortThreadRight()) {
            this.rocketLaunch = sharedPreferences.getBoolean("ShortThreadSwitchHJFS" + str, false);
            this.fastDrop = sharedPreferences.getBoolean("ShortThreadSwitchJSXD" + str, false);
            this.bigBuy = sharedPreferences.getBoolean("ShortThreadSwitchDBMR" + str, true);
            this.bigSell = sharedPreferences.getBoolean("ShortThreadSwitchDBMC" + str, true);
            this.bigBuyOrder = sharedPreferences.getBoolean("ShortThreadSwitchYDMPBuy" + str, true);
            this.bigSellOrder = sharedPreferences.getBoolean("ShortThreadSwitchYDMPSell" + str, true);
            this.splitBuyOrder = sharedPreferences.getBoolean("ShortThreadSwitchMDFDBuy" + str, true);
            this.splitSellOrder = sharedPreferences.getBoolean("ShortThreadSwitchMDFDSell" + str, true);
            this.indexLift = sharedPreferences.getBoolean("ShortThreadSwitchLSZS" + str, false);
            this.indexPress = sharedPreferences.getBoolean("ShortThreadSwitchDYZS" + str, false);
            this.institutionBuy = sharedPreferences.getBoolean("ShortThreadSwitchJGCH" + str, false);
            this.institutionSell = sharedPreferences.getBoolean("ShortThreadSwitchJGTH" + str, false);
            this.institutionBuyChart = sharedPreferences.getBoolean("ShortThreadSwitchJGCHCHART" + str, true);
            this.institutionSellChart = sharedPreferences.getBoolean("ShortThreadSwitchJGTHCHART" + str, true);
            this.limitSeal = sharedPreferences.getBoolean("ShortThreadSwitchFZDTB" + str, false);
            this.limitOpen = sharedPreferences.getBoolean("ShortThreadSwitchDKZDTB" + str, false);
            // Returns early so the fallback assignments below do not overwrite the values just
            // read.
            return;
        }
        this.rocketLaunch = sharedPreferences.getBoolean("ShortThreadSwitchHJFS" + str, true);
        this.fastDrop = sharedPreferences.getBoolean("ShortThreadSwitchJSXD" + str, true);
        // The gated six are forced off regardless of anything stored, so a user who loses rights
        // stops receiving those types.
        this.bigBuy = false;
        this.bigSell = false;
        this.bigBuyOrder = false;
        this.bigSellOrder = false;
        this.splitBuyOrder = false;
        this.splitSellOrder = false;
        this.indexLift = sharedPreferences.getBoolean("ShortThreadSwitchLSZS" + str, true);
        this.indexPress = sharedPreferences.getBoolean("ShortThreadSwitchDYZS" + str, true);
        this.institutionBuy = sharedPreferences.getBoolean("ShortThreadSwitchJGCH" + str, true);
        this.institutionSell = sharedPreferences.getBoolean("ShortThreadSwitchJGTH" + str, true);
        this.institutionBuyChart = sharedPreferences.getBoolean("ShortThreadSwitchJGCHCHART" + str, true);
        this.institutionSellChart = sharedPreferences.getBoolean("ShortThreadSwitchJGTHCHART" + str, true);
        this.limitSeal = sharedPreferences.getBoolean("ShortThreadSwitchFZDTB" + str, true);
        this.limitOpen = sharedPreferences.getBoolean("ShortThreadSwitchDKZDTB" + str, true);
    }

    public boolean isSwitchOn() {
        return this.switchOn;
    }

    /**
     * The field changes before the write so the broadcast listeners see the new value if they
     * query the singleton.
     */
    public void setSwitchOn(boolean on) {
        this.switchOn = on;
        // Stored without a user suffix, so the master switch is shared by every account on the
        // device.
        this.context.getSharedPreferences("ShortThreadPreferences", Context.MODE_PRIVATE).edit().putBoolean("ShortThreadSwitch", this.switchOn).commit();
        notifySwitchChanged();
    }

    /**
     * Sends the broadcast on every call, even when the value did not change; the null check only
     * guards the context.
     */
    public void notifySwitchChanged() {
        if (this.context != null) {
            Intent intent = new Intent("com.android.dazhihui.action.SHORT_THREAD_SWITCH_CHANGED");
            this.context.sendBroadcast(intent);
        }
    }

    // Builds the bit mask of enabled alert types; the chart variant uses the chart switches for institution trades.
    public int getTypeMask(boolean chart) {
        // The mask is built only by adding whole bit values, so each enabled switch contributes
        // once and no sum carries into another switch's bits.
        this.typeMask = 0;
        if (this.bigBuy) {
            this.typeMask++;
        }
        if (this.bigSell) {
            this.typeMask += 2;
        }
        if (chart) {
            if (this.institutionBuyChart) {
                this.typeMask += 4;
            }
            if (this.institutionSellChart) {
                this.typeMask += 8;
            }
        } else {
            if (this.institutionBuy) {
                this.typeMask += 4;
            }
            if (this.institutionSell) {
                this.typeMask += 8;
            }
        }
        if (this.rocketLaunch) {
            this.typeMask += 64;
        }
        if (this.fastDrop) {
            this.typeMask += 512;
        }
        // Adds 3072, which is two bits at once (1024 plus 2048), and limitOpen below likewise sets
        // 4096 plus 8192.
        if (this.limitSeal) {
            this.typeMask += 3072;
        }
        if (this.limitOpen) {
            this.typeMask += 12288;
        }
        // The big buy order switch takes the higher bit (32768) and the big sell order switch the
        // lower (16384).
        if (this.bigBuyOrder) {
            this.typeMask += 32768;
        }
        if (this.bigSellOrder) {
            this.typeMask += 16384;
        }
        if (this.indexLift) {
            this.typeMask += 65536;
        }
        if (this.indexPress) {
            this.typeMask += 131072;
        }
        if (this.splitBuyOrder) {
            this.typeMask += 262144;
        }
        if (this.splitSellOrder) {
            this.typeMask += 524288;
        }
        // Example: with only bigBuy, fastDrop and indexLift on, the result is 1 + 512 + 65536 =
        // 66049.
        return this.typeMask;
    }

    /**
     * Turns a raw integer value into display text according to the alert type; types not listed
     * fall back to the plain decimal string.
     */
    public String formatValue(int value, int type) {
        String str = "" + value;
        switch (type) {
            case 6:
            case 9:
                return Drawer.format(value, 1) + "%";
            case 10:
            case 11:
            case 12:
            case 13:
                // Integer division truncates, so 1239 becomes 123 before formatting.
                return Drawer.format(value / 10, 2);
            case 14:
            case 15:
            default:
                return str;
            case 16:
            case 17:
                // Adding 5 before dividing rounds to the nearest tenth for non-negative values:
                // 1234 becomes 123 and 1235 becomes 124.
                return Drawer.format((value + 5) / 10, 2) + "点";
            case 18:
            case 19:
                // Splits a packed value into its top byte and low 24 bits; for 0x03000064 the text
                // is "3*100".
                return ((value >> 24) & 255) + "*" + (16777215 & value);
        }
    }

    /**
     * Returns an ARGB int for the type code, with one value for the BLACK scheme and another for
     * any other scheme.
     */
    public int getTypeColor(int type, ColorScheme colorScheme) {
        switch (type) {
            case 0:
            case 2:
            case 6:
            case 10:
            case 12:
            case 15:
                return colorScheme == ColorScheme.BLACK ? -48566 : -1099463;
            case 1:
            case 3:
            case 9:
            case 11:
            case 13:
            case 14:
                return colorScheme == ColorScheme.BLACK ? -12866727 : -16668101;
            case 4:
            case 5:
            case 18:
            case 19:
                return colorScheme == ColorScheme.BLACK ? -256 : -16777216;
            case 7:
            case 8:
            case 16:
            case 17:
            case 20:
            case 21:
            case 22:
            case 23:
                // These codes yield the same pair as the default branch.
                return colorScheme == ColorScheme.BLACK ? -1 : -16777216;
            default:
                return colorScheme == ColorScheme.BLACK ? -1 : -16777216;
        }
    }

    // Requires both bit 7 and bit 8 of the user's limit rights.
    public static boolean hasShortThreadRight() {
        // Shifts the long rights value right and masks one bit at a time; 384 (bits 7 and 8 set)
        // passes, while 128 alone fails.
        return (int) ((UserManager.getInstance().getLimitRight() >>> 7) & 1L) == 1 && (int) (1L & (UserManager.getInstance().getLimitRight() >>> 8)) == 1;
    }

    /**
     * Type codes here match those used by formatValue and getTypeColor.
     */
    public String getTypeName(int type) {
        switch (type) {
            case 0:
                return "大笔买入";
            case 1:
                return "大笔卖出";
            case 2:
                return "机构吃货";
            case 3:
                return "机构吐货";
            case 4:
                return "机构委买";
            case 5:
                return "机构委卖";
            case 6:
                return "火箭发射";
            case 7:
                return "快速反弹";
            case 8:
                return "高台跳水";
            case 9:
                return "加速下跌";
            case 10:
                return "封涨停板";
            case 11:
                return "封跌停板";
            case 12:
                return "打开涨停";
            case 13:
                return "打开跌停";
            case 14:
                return "有大卖盘";
            case 15:
                return "有大买盘";
            case 16:
                return "拉升指数";
            case 17:
                return "打压指数";
            case 18:
                return "买单分单";
            case 19:
                return "卖单分单";
            case 20:
                return "买入撤单";
            case 21:
                return "卖出撤单";
            case 22:
                return "买入新单";
            case 23:
                return "卖出新单";
            default:
                // Unknown codes give an empty string rather than null, so callers can concatenate
                // the result directly.
                return "";
        }
    }

    // Names used by the settings screen for the same switches.
    public boolean isDbmrEnabled() { return isBigBuy(); }
    public void setDbmrEnabled(boolean enabled) { setBigBuy(enabled); }
    public boolean isDbmcEnabled() { return isBigSell(); }
    public void setDbmcEnabled(boolean enabled) { setBigSell(enabled); }
    public boolean isYdmpBuyEnabled() { return isBigBuyOrder(); }
    public void setYdmpBuyEnabled(boolean enabled) { setBigBuyOrder(enabled); }
    public boolean isYdmpSellEnabled() { return isBigSellOrder(); }
    public void setYdmpSellEnabled(boolean enabled) { setBigSellOrder(enabled); }
    public boolean isHjfsEnabled() { return isRocketLaunch(); }
    public void setHjfsEnabled(boolean enabled) { setRocketLaunch(enabled); }
    public boolean isJsxdEnabled() { return isFastDrop(); }
    public void setJsxdEnabled(boolean enabled) { setFastDrop(enabled); }
    public boolean isJgchEnabled() { return isInstitutionBuy(); }
    public void setJgchEnabled(boolean enabled) { setInstitutionBuy(enabled); }
    public boolean isJgthEnabled() { return isInstitutionSell(); }
    public void setJgthEnabled(boolean enabled) { setInstitutionSell(enabled); }
    public boolean isJgchChartEnabled() { return isInstitutionBuyChart(); }
    public void setJgchChartEnabled(boolean enabled) { setInstitutionBuyChart(enabled); }
    public boolean isJgthChartEnabled() { return isInstitutionSellChart(); }
    public void setJgthChartEnabled(boolean enabled) { setInstitutionSellChart(enabled); }
    public boolean isFzdtbEnabled() { return isLimitSeal(); }
    public void setFzdtbEnabled(boolean enabled) { setLimitSeal(enabled); }
    public boolean isDkzdtbEnabled() { return isLimitOpen(); }
    public void setDkzdtbEnabled(boolean enabled) { setLimitOpen(enabled); }
    public boolean isMdfdBuyEnabled() { return isSplitBuyOrder(); }
    public void setMdfdBuyEnabled(boolean enabled) { setSplitBuyOrder(enabled); }
    public boolean isMdfdSellEnabled() { return isSplitSellOrder(); }
    public void setMdfdSellEnabled(boolean enabled) { setSplitSellOrder(enabled); }
    public boolean isLszsEnabled() { return isIndexLift(); }
    public void setLszsEnabled(boolean enabled) { setIndexLift(enabled); }
    public boolean isDyzsEnabled() { return isIndexPress(); }
    public void setDyzsEnabled(boolean enabled) { setIndexPress(enabled); }

    /**
     * isRefreshEnabled below returns the same master switch.
     */
    public boolean isEnabled() { return isSwitchOn(); }
    /** 短线精灵开着时才定时刷新 */
    public boolean isRefreshEnabled() { return isSwitchOn(); }
    /** 每页条数：自选20条，其余50条 */
    public int getPageNum(boolean zx) { return zx ? 20 : 50; }
    /**
     * Goes through setSwitchOn, so it also persists the value and sends the broadcast.
     */
    public void setEnabled(boolean on) { setSwitchOn(on); }
    /**
     * Recomputes the mask on each call, so it reflects the fields as last loaded or set.
     */
    public int computeTypeMask(boolean chart) { return getTypeMask(chart); }
    public String getSignalName(int type) { return getTypeName(type); }
    public int colorFor(int type, ColorScheme colorScheme) { return getTypeColor(type, colorScheme); }
    /**
     * Rereads every switch from preferences, discarding unsaved field values.
     */
    public void loadSettings() { load(); }
}
