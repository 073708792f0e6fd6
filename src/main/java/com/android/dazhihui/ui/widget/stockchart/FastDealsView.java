/*
 * A quick order panel built in code: a side label, a price row with − and + buttons, a count row,
 * and a row of fraction keys. Each button's tag names its action, and onClick acts on that tag.
 * The stock comes from the fragment if one is set, otherwise from the provider. updataView shows
 * the side, resets the price step from the stock's decimals, and fills in the price only when the
 * field is empty. The fraction keys take the allowed count from OfflineCapitalManager and round it
 * down to whole lots.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.screen.stock.chartview.StockDataModelProvider;

import java.math.BigDecimal;
import com.android.dazhihui.util.Drawer;

/**
 * 闪电下单: the quick order panel over the chart. The price steps by the stock's smallest price
 * step with − and +; the count is asked from the trade account for the price (the most that can
 * be bought or sold) and can be changed by whole lots.
 */
public class FastDealsView extends LinearLayout implements View.OnClickListener {

    public enum DealSide {
        Buyer,
        SELLER
    }

    /**
     * Shares per lot; the count buttons and fraction keys work in multiples of this.
     */
    private static final int LOT = 100;

    private StockChartFragment mFragment;
    private StockDataModelProvider mProvider;
    private DealSide mDealSide = DealSide.Buyer;
    private TextView mSideText;
    private TextView mPriceText;
    private EditText mCountText;
    private LinearLayout mKeyView;
    /**
     * Price step: 0.01 until updateMinPrice reads the stock's decimals. Its scale also sets how
     * many decimals a stepped price shows.
     */
    private BigDecimal mMinStep = new BigDecimal("0.01");

    public FastDealsView(Context context) {
        super(context);
        init(context);
    }

    public FastDealsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private int dp(float v) {
        // Converts dp to pixels, cut to a whole number.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(0xffffffff);
        setPadding(dp(10), dp(6), dp(10), dp(6));
        mSideText = new TextView(context);
        addView(mSideText);

        LinearLayout priceRow = row(context, "价格");
        priceRow.addView(button(context, "-", "price-"));
        mPriceText = new TextView(context);
        mPriceText.setGravity(Gravity.CENTER);
        mPriceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        priceRow.addView(mPriceText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        priceRow.addView(button(context, "+", "price+"));
        addView(priceRow);

        LinearLayout countRow = row(context, "数量");
        countRow.addView(button(context, "-", "count-"));
        mCountText = new EditText(context);
        mCountText.setGravity(Gravity.CENTER);
        mCountText.setInputType(InputType.TYPE_CLASS_NUMBER);
        countRow.addView(mCountText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        countRow.addView(button(context, "+", "count+"));
        addView(countRow);

        mKeyView = new LinearLayout(context);
        mKeyView.setOrientation(HORIZONTAL);
        String[] parts = {"1/4", "1/3", "1/2", "全部"};
        for (String part : parts) {
            // The label is also the tag, and onClick reads it to choose the divisor.
            Button b = button(context, part, part);
            mKeyView.addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(mKeyView);
    }

    private LinearLayout row(Context context, String label) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView name = new TextView(context);
        name.setText(label);
        row.addView(name, new LayoutParams(dp(40), LayoutParams.WRAP_CONTENT));
        return row;
    }

    private Button button(Context context, String text, String tag) {
        Button b = new Button(context);
        b.setText(text);
        b.setTag(tag);
        b.setOnClickListener(this);
        return b;
    }

    public void setHolder(StockChartFragment fragment) {
        mFragment = fragment;
    }

    public void setHolder(StockDataModelProvider provider) {
        mProvider = provider;
    }

    private StockVo stock() {
        // The fragment wins when both holders are set; the result is null when neither gives a
        // stock.
        if (mFragment != null) return mFragment.getStockVo();
        return mProvider == null ? null : mProvider.getDataModel();
    }

    public void setDealsType(DealSide side) {
        mDealSide = side;
    }

    /** Shows the side, and the stock's latest price as the order price. */
    public void updataView() {
        mSideText.setText(mDealSide == DealSide.Buyer ? "闪电买入" : "闪电卖出");
        mSideText.setTextColor(mDealSide == DealSide.Buyer ? 0xffef3939 : 0xff4ca92a);
        updateMinPrice();
        StockVo vo = stock();
        // A price already in the field, typed or stepped, is kept; only an empty field gets the
        // latest price.
        if (vo != null && TextUtils.isEmpty(getDealPrice())) {
            setDealsPrice(Drawer.formatPrice(vo.getZxj(), vo.getmDecimalLen()));
        }
    }

    /** The smallest price step of the stock: one unit of its last decimal. */
    public void updateMinPrice() {
        StockVo vo = stock();
        // With no stock, 2 decimals are used; a negative decimal count is raised to 0. Example: 3
        // decimals give a step of 0.001, and 0 decimals give a step of 1.
        int decimals = vo == null ? 2 : Math.max(0, vo.getmDecimalLen());
        mMinStep = BigDecimal.ONE.movePointLeft(decimals);
    }

    public void setDealsPrice(String price) {
        // A "--" placeholder is shown as an empty field, which updataView then treats as having no
        // price.
        mPriceText.setText("--".equals(price) ? "" : price);
    }

    public TextView getPriceTextView() {
        return mPriceText;
    }

    public String getDealPrice() {
        return mPriceText.getText().toString();
    }

    public String getDealCount() {
        return mCountText.getText().toString();
    }

    /** Takes the count that the trade account allows for the price. */
    public void upCountValue() {
        String count = OfflineCapitalManager.getInstance().getDealCount();
        // A null count leaves the field as it is.
        if (count != null) mCountText.setText(count);
    }

    public void setKeyViewVisibility(int visibility) {
        mKeyView.setVisibility(visibility);
    }

    public void clearData() {
        mPriceText.setText("");
        mCountText.setText("");
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if ("price-".equals(tag) || "price+".equals(tag)) {
            BigDecimal price = parse(getDealPrice());
            // An empty or unreadable price counts as 0. Example: "12.3" with + and a step of 0.01
            // becomes 12.31, shown with the step's two decimals.
            price = "price+".equals(tag) ? price.add(mMinStep) : price.subtract(mMinStep);
            // A result of zero or below is dropped, so − never takes the price under one step.
            // From an empty field, − does nothing and + gives 0.01.
            if (price.signum() > 0) mPriceText.setText(price.setScale(mMinStep.scale(), BigDecimal.ROUND_HALF_UP).toPlainString());
        } else if ("count-".equals(tag) || "count+".equals(tag)) {
            long count = parse(getDealCount()).longValue();
            // Any fraction in the field is cut off, and − stops at 0. Example: 250 with + gives
            // 350, and 50 with − gives 0.
            count = "count+".equals(tag) ? count + LOT : Math.max(0, count - LOT);
            mCountText.setText(String.valueOf(count));
        } else if (tag instanceof String) {
            long all = parse(OfflineCapitalManager.getInstance().getDealCount()).longValue();
            // The only remaining key, 全部, divides by 1.
            int div = "1/4".equals(tag) ? 4 : "1/3".equals(tag) ? 3 : "1/2".equals(tag) ? 2 : 1;
            // Rounds down to whole lots. Example: 1234 with 1/3 gives 411 and then 400; with 全部 it
            // gives 1200.
            long count = all / div / LOT * LOT;
            mCountText.setText(String.valueOf(count));
        }
    }

    private static BigDecimal parse(String s) {
        try {
            // Null, empty or non-numeric text all give zero, so the buttons still work on a blank
            // field.
            return TextUtils.isEmpty(s) ? BigDecimal.ZERO : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
