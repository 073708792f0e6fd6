/*
 * Shows a small badge with the first advert item's text for a page code and keeps it hidden
 * otherwise. setAdvCode stores the page code after a 200 ms delay and runs checkAdvert.
 * checkAdvert compares the controller's current advert data with the held one and routes to
 * onShowAdvert, onUpdateAdvert or onExitAdvert. Showing is skipped while a close is recorded under
 * the advert's vs plus pcode, either in the controller's runtime map or in AppPreferences. A click
 * opens the first item's link, and advertState limits statistics to a shown advert.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.controller.AdvertisementController;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.widget.adv.AdAction;
import com.android.dazhihui.ui.widget.adv.AdvertCallback;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class LeanTextView extends TextView implements AdvertCallback {
    public static final String DEFAULT_TEXT = " 热销 ";
    private static final int degree = 45;
    private int textColor;
    private String text;
    private float minTextWidth;
    private int width;
    private int textWidth;
    private Paint paint;

    public LeanTextView(Context context) {
        super(context);
        init();
    }

    public LeanTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LeanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Starts hidden with the default text, and minTextWidth is taken from that text so later ad
     * text can be padded to at least the same width.
     */
    private void init() {
        textColor = 0xffffffff;
        setText(DEFAULT_TEXT);
        setTextColor(textColor);
        minTextWidth = getPaint().measureText(DEFAULT_TEXT);
        setBackgroundResource(R.drawable.bg_ad_home_top_right);
        setVisibility(View.GONE);
        // 添加点击事件，广告点击处理
        setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                if (advert == null || advert.advList == null || advert.advList.size() == 0) {
                    return;
                }
                AdvertVo.AdvItem item = advert.advList.get(0);
                // The jump needs a context that can host a page: the view's own context if it is
                // an Activity, then the root view's context, then the base of a theme wrapper, and
                // finally the plain context.
                Context context;
                if (getContext() instanceof Activity) {
                    context = getContext();
                } else if (getRootView() != null && getRootView().getContext() instanceof Activity) {
                    context = getRootView().getContext();
                } else if (getContext() instanceof ContextThemeWrapper) {
                    context = ((ContextThemeWrapper) getContext()).getBaseContext();
                } else {
                    context = getContext();
                }
                LinkageJumpUtil.gotoPageAdv(item.callurl, context, item.countid, null);
                if (advert.closetype.equals("4") || advert.closetype.equals("5") || advert.closetype.equals("6")) {
                    onClickCloseAdvert();
                }
            }
        });
    }

    /**
     * Treats text as all single-byte when its char count equals its byte count in the platform
     * default charset; such text may have up to 4 characters, otherwise up to 2. "new" (3 chars, 3
     * bytes) fits, "热销" fits, "热销中" does not, and empty or null never fits.
     */
    private boolean fit(String text) {
        if (TextUtils.isEmpty(text))
            return false;
        //字符数与字节数相同时视为全英文
        //全英文最多4个字符, 含中文最多2个字符
        if (text.length() == text.getBytes().length) { //全英文
            return text.length() <= 4;
        } else { //含有中文字符
            return text.length() <= 2;
        }
    }

    public void setAdText(String text) {
        // Adds one space on each side until the measured width reaches the default text's width,
        // so "new" becomes " new " or wider and short labels keep the badge as wide as " 热销 ".
        while (getPaint().measureText(text) < minTextWidth) {
            text = " " + text + " ";
        }
        setText(text);
        this.text = text;
        paint = getPaint();
        textWidth = (int) paint.measureText(text);
        postInvalidate();
    }

    private int advertState = 2; // 1: 广告已显示, 2: 未显示或已退出
    private int pcode;
    private AdvertVo.AdvertData advert;

    /**
     * 对应不同页面调用不同pcode
     *
     * @param pcode
     */
    public void setAdvCode(final int pcode) {
        // The page code is only assigned when the runnable runs, so a checkAdvert triggered
        // elsewhere within the 200 ms still uses the previous code.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                LeanTextView.this.pcode = pcode;
                checkAdvert();
            }
        }, 200);
    }

    @Override
    public void checkAdvert() {
        // With no advert data from the controller nothing changes. Otherwise held to none exits,
        // none to some shows, and some to some updates only when vs differs; the same vs leaves
        // everything as is.
        AdvertVo vo = AdvertisementController.getInstance().getAdvertVo();
        if (vo != null) {
            AdvertVo.AdvertData advData = vo.getAdvert(pcode);
            if (advData == null) {
                // 没广告时，退出当前广告
                if (this.advert != null) {
                    onExitAdvert();
                    this.advert = null;
                }
            } else {
                // For view types "1" and "2", data without items counts as no advert: it is not
                // shown, and replacing a held advert with such data exits instead of updating.
                if (this.advert == null) {
                    // 无广告---》 有广告（viewtype为1或2时须有内容，无内容不显示）
                    if ((advData.viewtype.equals("1")
                            || advData.viewtype.equals("2"))
                            && (advData.advList == null || advData.advList.size() == 0)) {
                    } else {
                        this.advert = advData;
                        onShowAdvert(this.advert);
                    }
                } else // 广告---》广告，ViewTag 替换,vs不同
                if (!this.advert.vs.equals(advData.vs)) {
                    if ((advData.viewtype.equals("1")
                            || advData.viewtype.equals("2"))
                            && (advData.advList == null || advData.advList.size() == 0)) {
                        // 广告--》无广告
                        onExitAdvert();
                        this.advert = null;
                    } else {
                        this.advert = advData;
                        onUpdateAdvert(this.advert);
                    }
                }
            }
        }
    }

    /**
     * 设置广告，显示View内容
     *
     * @param advert
     */
    private void setAdvert(AdvertVo.AdvertData advert) {
        // Only the first item's text is used; when it does not fit the badge is hidden, and with
        // no items the visibility is left as it was.
        if (advert != null && advert.advList != null && advert.advList.size() > 0) {
            String adv_text = advert.advList.get(0).text;
            if (fit(adv_text)) {
                if (getVisibility() != View.VISIBLE) {
                    setVisibility(View.VISIBLE);
                }
                setAdText(adv_text);
            } else if (getVisibility() == View.VISIBLE) {
                setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the close key from the held field, not the parameter, so checkAdvert must assign
     * this.advert first. When showing is skipped the advert stays held and advertState is
     * unchanged, so a later check with the same vs does not retry.
     */
    @Override
    public void onShowAdvert(AdvertVo.AdvertData advert) {
        // 判断advert.vs唯一一次加载
        String advertKey = this.advert.vs + this.advert.pcode;
        // 运行期间已关闭的广告不再显示
        if (AdvertisementController.getInstance().closedAdvertMap.containsKey(advertKey))
            return;
        // advert.vs持续变化，实现vs变化重新加载广告
        AppPreferences appPreferences = AppPreferences.getInstance();
        // A stored close always suppresses types 1 and 4. It suppresses 3 and 6 only when the
        // close was recorded on today's date in the default time zone, and any other type shows
        // anyway. closetype must be a decimal integer string, or parseInt throws.
        if (appPreferences.isAdvertClosed(advertKey)) {
            int closetype = Integer.parseInt(this.advert.closetype);
            // close_1永久关闭,close_4剧情关闭
            if (closetype == 1 || closetype == 4) {
                return;
            }
            long advert_time = appPreferences.getAdvertClosedTime(advertKey);
            SimpleDateFormat advertTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String advertDate = advertTime.format(new Date(advert_time));
            String today = advertTime.format(new Date());
            // close_3每天关闭,close_6每天每剧情关闭
            if (closetype == 3 || closetype == 6) {
                if (advertDate.equals(today)) {
                    return;
                }
            }
        }
        setAdvert(advert);
        advertState = 1;
    }

    @Override
    public void onUpdateAdvert(AdvertVo.AdvertData advert) {
        setAdvert(advert);
    }

    /**
     * 广告显示状态下，点击关闭
     */
    public void onClickCloseAdvert() {
        // Types 2 and 5 go into the controller's in-memory map, which onShowAdvert checks first;
        // every other type is persisted through markAdvertClosed under the same key. With no held
        // advert nothing is recorded, but the view is still hidden.
        if (this.advert != null) {
            int closetype = Integer.parseInt(this.advert.closetype);
            String advert_vs = this.advert.vs + this.advert.pcode;
            /*
             * close_点击关闭时间 1_永久关闭 2_运行期间关闭 3_每天关闭 4_剧情关闭,广告有vs变化 5_退出应用关闭 6_每天每剧情关闭,广告有vs变化
             */
            if (closetype == 2 || closetype == 5) {// 全局存储, 退出应用清除
                AdvertisementController.getInstance().closedAdvertMap.put(advert_vs, true);
            } else {
                // 保存关闭状态
                AppPreferences.getInstance().markAdvertClosed(advert_vs);
            }
        }
        onExitAdvert();
    }

    @Override
    public void onExitAdvert() {
        this.advert = null;
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
        advertState = 2;
    }

    @Override
    public void onPauseAdvert() {

    }

    @Override
    public void onDestroyAdvert() {
        onExitAdvert();
    }

    @Override
    public void onResumeAdvert() {
        statisticsUserAction();
        if (getVisibility() == View.VISIBLE)
            postInvalidate();
    }

    /**
     * Reports only while advertState is 1 and the held advert has items. Each item with a
     * non-empty countid is sent with the page code as a string and countid parsed as an int, so a
     * non-numeric countid throws.
     */
    public void statisticsUserAction() {
        // 统计当前显示的广告
        if (this.advertState == 1 && this.advert != null && this.advert.advList != null
                && this.advert.advList.size() > 0) {
            ArrayList<AdAction> datas = new ArrayList<AdAction>();
            for (AdvertVo.AdvItem advItem : this.advert.advList) {
                if (!TextUtils.isEmpty(advItem.countid)) {
                    Functions.statisticsUserAction(String.valueOf(pcode), Integer.parseInt(advItem.countid));
                }
            }
            Functions.statisticsAdAction(datas);
        }
    }
}
