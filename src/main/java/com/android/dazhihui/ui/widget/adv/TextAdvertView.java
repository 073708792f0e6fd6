/*
 * Wraps an AdvertView in a RelativeLayout to present it as a single-line text ad with a thin
 * themed frame and a resized close button. It registers itself as the AdvertView's state listener
 * and text styler. The AdvertView then calls setStyle to colour and pad the text line, and
 * onStateChanged to show or hide this wrapper. Visibility depends on the AdvertView's show and
 * exit states together with the isAdvertShowInUI flag set through showAdvertInUI, which starts
 * false.
 */
package com.android.dazhihui.ui.widget.adv;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.tencent.im.util.ScreenUtil;

/**
 * 文字广告
 */
public class TextAdvertView extends RelativeLayout implements AdvertView.AdvertStateListener, AdvertView.TextStyler {

    /**
     * Each border colour equals the matching text background, so the 1 px frame blends into the
     * fill.
     */
    private static final int COLOR_BG_TEXT_BLACK = 0xFF272935;
    private static final int COLOR_TEXT = 0xFF3F6AC5;
    private static final int COLOR_TEXT_BLACK = 0xFFC9CBDC;
    private static final int COLOR_BG_TEXT_WHITE = 0xFFECF0FB;
    private static final int COLOR_BORDER_BLACK = 0xFF272935;
    private static final int COLOR_BORDER_WHITE = 0xFFECF0FB;

    /**
     * Text size in sp, also used to size the close button.
     */
    private static final int TEXT_SIZE = 13;

    private AdvertView advertView;
    private ImageButton advCloseButton;
    private int textPadding;

    public TextAdvertView(Context context) {
        this(context, null);
    }

    public TextAdvertView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textPadding = (int) getResources().getDimension(R.dimen.dip7);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        advertView = new AdvertView(getContext());
        addView(advertView, lp);
        advCloseButton = advertView.getAdvCloseButton();
        // The cast requires the close button to sit inside a FrameLayout within AdvertView.
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) advCloseButton.getLayoutParams();

        // The button side is the 13 sp text height in pixels plus textPadding, so it matches one
        // padded line of text.
        int buttonSize = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE, getResources().getDisplayMetrics()) + textPadding);
        lp2.height = buttonSize;
        lp2.width = buttonSize;
        lp2.setMargins(0, 0,  (int) (getResources().getDimension(R.dimen.dip10)),0);
        advCloseButton.setLayoutParams(lp2);
        advCloseButton.setImageResource(R.drawable.icon_video_list_advert_close_btn);
        advertView.setOnAdvertStateChangeListener(this);
        // Padding of 1 px on the top and sides lets this view's background show as a frame above
        // and beside the ad but not below it.
        setPadding(1,1,1,0);
        advertView.setCustomTextAdStyle(this);
        // Starts in the black scheme until changeLookFace is called with another one.
        changeLookFace(ColorScheme.BLACK);
        //默认不在页面显示
        showAdvertInUI(false);
    }

    public AdvertView getAdvertView() {
        return advertView;
    }

    @Override
    public void setStyle(TextView textView, ColorScheme colorScheme, AdvertVo.AdvItem item) {
        // Schemes other than BLACK and WHITE leave colours and the close icon unchanged, but size,
        // single line, ellipsis and gravity still apply.
        if (colorScheme == ColorScheme.BLACK) {
            setBackgroundColor(COLOR_BORDER_BLACK);
            advertView.setBackgroundColor(COLOR_BG_TEXT_BLACK);
            textView.setTextColor(COLOR_TEXT_BLACK);
            advCloseButton.setImageResource(R.drawable.icon_video_list_advert_close_btn_black);
        }else if(colorScheme == ColorScheme.WHITE){
            setBackgroundColor(COLOR_BORDER_WHITE);
            advertView.setBackgroundColor(COLOR_BG_TEXT_WHITE);
            textView.setTextColor(COLOR_TEXT);
            advCloseButton.setImageResource(R.drawable.icon_video_list_advert_close_btn);
        }
        textView.setTextSize(TEXT_SIZE);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

        AdvertVo.AdvertData advert = advertView.getAdvertData();
        //隐藏关闭按钮时，文字右边不留空
        if (advert == null || advert.closetype == null || !("1".equals(advert.closetype)|| "2".equals(advert.closetype) || "3".equals(advert.closetype))) {
            textView.setPadding(textPadding, textPadding, textPadding, textPadding);
        }else {
            //允许关闭时，右边留出关闭按钮
            textView.setPadding(textPadding, textPadding, ScreenUtil.dip2px(40), textPadding);
        }
    }

    @Override
    public void onStateChanged(int state) {
        // 1：广告显示，2：广告退出
        if (state == 1) {
            // A show event makes the wrapper visible only when the page has allowed it through
            // showAdvertInUI.
            if (advertView.isAdvertShowInUI){
                setVisibility(VISIBLE);
            }
        }else if (state == 2) {
            setVisibility(GONE);
        }
    }

    public void changeLookFace(ColorScheme colorScheme) {
        if (colorScheme == ColorScheme.BLACK) {
            setBackgroundColor(COLOR_BORDER_BLACK);
        }else if(colorScheme == ColorScheme.WHITE){
            setBackgroundColor(COLOR_BORDER_WHITE);
        }
        advertView.changeLookFace();
    }

    /**
     * Sets the flag read by onStateChanged and applies it immediately, even if no ad is loaded
     * yet.
     */
    public void showAdvertInUI(boolean show){
        advertView.isAdvertShowInUI = show;
        setVisibility(show ? VISIBLE : GONE);
    }
}
