/*
 * Builds the header strip for an option quote: it inflates a fixed row layout into itself, then
 * offers setters that fill in the name, the code, a market tag, a margin-trading marker and three
 * price texts. Price colors depend on the current price and the last close. updatePriceColor
 * stores both values so that a later changeLookFace call can recolor the three price views for the
 * new theme from the same pair. Until updatePriceColor runs, both stored values are zero.
 */
package com.android.dazhihui.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.ColorDrawer;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

public class OptionHeaderLayout extends LinearLayout {

    //显示RONG
    private TextView mRongView;
    private TextView mStockNameView;
    private TextView mStockCodeView;
    private TextView mMarketView;

    private TextView mCurrentPriceView;
    private TextView mRaiseDownPointView;
    private TextView mRaiseDownPercentageView;

    private ImageView header_iv;

        //颜色
    private int mCurrentPrice;
    /**
     * Paired with mCurrentPrice. Both are written only by updatePriceColor and read by
     * changeLookFace to pick the rise or fall color.
     */
    private  int mLastClosePrice;

    /**
     * All four constructors end with init, so the child views exist however the layout is created,
     * from code or from XML.
     */
    public OptionHeaderLayout(Context context) {
        super(context);
        init();
    }

    public OptionHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OptionHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OptionHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    /**
     * The row is inflated with attachToRoot false and then added explicitly, so it gets
     * full-width, wrap-height params centered vertically. findViewById then searches that added
     * child, so the lookups must come after addView.
     */
    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        View inflate = LayoutInflater.from(getContext()).inflate(
                R.layout.market_option_header_layout_new, this, false);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(inflate, params);


        mMarketView = (TextView) findViewById(R.id.market_view);
        mRongView = (TextView) findViewById(R.id.rong_view);
        mStockNameView = (TextView) findViewById(R.id.stock_name_view);
        mStockCodeView = (TextView) findViewById(R.id.stock_code_view);
        mMarketView = (TextView) findViewById(R.id.market_view);
        mRongView = (TextView) findViewById(R.id.rong_view);

        mCurrentPriceView = (TextView) findViewById(R.id.current_price_view);
        mRaiseDownPointView = (TextView) findViewById(R.id.raise_down_point_view);
        mRaiseDownPercentageView = (TextView) findViewById(R.id.raise_down_percentage);

        header_iv = (ImageView) findViewById(R.id.header_iv);
        }


    //    COLOR
    public void changeLookFace(ColorScheme colorScheme) {

        // A null scheme leaves every color as it is. Schemes other than BLACK and WHITE fall to
        // default and change nothing either.
        if (colorScheme != null) {
            switch (colorScheme) {
                case BLACK:
                    mStockNameView.setTextColor(0xffe4e9fe);//名字
                    mStockCodeView.setTextColor(0xff6b7687);//代码
                    header_iv.setImageResource(R.drawable.hk_queue_more);//箭头进入
                    // The price color comes from the pair cached by updatePriceColor, while the
                    // name, code and market colors are fixed per theme.
                    int color3 = Drawer.getColor3(mCurrentPrice, mLastClosePrice);
                    mCurrentPriceView.setTextColor(color3);
                    mRaiseDownPointView.setTextColor(color3);
                    mRaiseDownPercentageView.setTextColor(color3);

                    mMarketView.setTextColor(0xffe4e9fe);//sz
                    mMarketView.setBackgroundResource(R.drawable.bg_option_market_black);
                    mRongView.setBackgroundResource(R.drawable.bg_option_rong);
                    mRongView.setTextColor(0xff1b1f2b);
                    break;
                case WHITE:
                    mStockNameView.setTextColor(0xff333333);
                    mStockCodeView.setTextColor(0xff333333);
                    header_iv.setImageResource(R.drawable.arrow_right_hui);
                    int colorWhite4 = Drawer.getColorWhite4(mCurrentPrice, mLastClosePrice);
                    mCurrentPriceView.setTextColor(colorWhite4);
                    mRaiseDownPointView.setTextColor(colorWhite4);
                    mRaiseDownPercentageView.setTextColor(colorWhite4);

                    mMarketView.setTextColor(0xff1c65f7);//sz
                    mMarketView.setBackgroundResource(R.drawable.bg_option_market_white);
                    mRongView.setBackgroundResource(R.drawable.bg_option_rong);
                    mRongView.setTextColor(0xffffffff);
                    break;
                default:
                    break;
            }
        }

    }

    //名字，代码
    public void updateNameCode(String name,String code,int hasSz50){
        mStockNameView.setText(name);
        // Example: "SZ10000001" shows the code "10000001" and a visible market tag computed from
        // the full code and hasSz50. Any other prefix, or a null code, is shown unchanged and the
        // tag is hidden.
        if (code != null&&(code.startsWith("SH")||code.startsWith("SZ"))){//有sh，sz开头,减去2sh

            mStockCodeView.setText(code.substring(2));
            mMarketView.setVisibility(VISIBLE);
            mMarketView.setText(Functions.getOptionMarketTag(code, hasSz50));
        }else{
            mStockCodeView.setText(code);
            mMarketView.setVisibility(GONE);
        }
    }
    public void updateRongState(boolean isShow) {
        mRongView.setVisibility(isShow ? VISIBLE : GONE);
    }

    //价格，百分比，point
    public void updatePriceText(String currentPrice,String integerPart,String decimalPart){
        // Sets text only; the colors come from updatePriceColor or changeLookFace.
        mCurrentPriceView.setText(currentPrice);
        mRaiseDownPointView.setText(decimalPart);
        mRaiseDownPercentageView.setText(integerPart);

    }
    //颜色
    public void updatePriceColor(int currentPrice,int lastClosePrice){
        // Cached first so that a later theme change in changeLookFace colors the views from the
        // same pair.
        mCurrentPrice = currentPrice;
        mLastClosePrice = lastClosePrice;
        // Any look face other than BLACK, including null, uses the white option drawer. The one
        // computed color goes to all three price views.
        if (AppSettings.getInstance().getLookFace()== ColorScheme.BLACK) {
            int color = ColorDrawer.getInstance().getDrawer("option", ColorScheme.BLACK).getColor(currentPrice, lastClosePrice);
            mCurrentPriceView.setTextColor(color);
            mRaiseDownPointView.setTextColor(color);
            mRaiseDownPercentageView.setTextColor(color);
        }else{
            int color = ColorDrawer.getInstance().getDrawer("option", ColorScheme.WHITE).getColor(currentPrice, lastClosePrice);
            mCurrentPriceView.setTextColor(color);
            mRaiseDownPointView.setTextColor(color);
            mRaiseDownPercentageView.setTextColor(color);
        }
    }

}
