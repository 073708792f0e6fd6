/*
 * Shows a five-level sell and buy depth panel for one precious-metal contract and passes quote
 * events from the shared GoldQuoteManager singleton on to a host listener. On construction the
 * widget inflates its layout, blanks every cell and registers with the manager. getCodeFive
 * selects a contract, hands any cached quote to the host and asks the manager to refresh. The
 * manager's getGoldHq and getGoldStaticHq callbacks forward data to the host and, when the code
 * matches the selected contract, fill the cells from the quote's depth array. Tapping a row sends
 * its price text to the host, and detaching unregisters the widget and drops the host.
 */
package com.android.dazhihui.ui.delegate.screen.gold.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.gold.bean.GoldQuote;
import com.android.dazhihui.ui.delegate.screen.gold.manage.GoldHqListener;
import com.android.dazhihui.ui.delegate.screen.gold.manage.GoldQuoteManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Map;

/**
 * 贵金属委托买五卖五
 */

public class GoldBuySellFiveWidget extends LinearLayout implements View.OnClickListener, GoldHqListener {

    /**
     * Host callbacks: static quote data for the selected contract, every live quote update, and
     * the price text of a tapped row.
     */
    public interface GoldBuySellFiveListener {
        void onGetStaticStockData(GoldQuote GoldQuote);
        void getGoldHq(String symbol, Map<String, GoldQuote> goldQuoteMap);
        void onPriceClick(String price);
    }

    private Context ctx = null;
    /**
     * Row containers. llBuy[0] is buy level 1, while llSell is reversed so that llSell[0] is sell
     * level 5, matching the top-to-bottom order of the depth data.
     */
    private LinearLayout[] llBuy, llSell;
    /**
     * Ten cells per side, interleaved: even index holds a price and the following odd index holds
     * that level's count.
     */
    private TextView[] tvBuy, tvSell;
    private int colorGreen, colorRed, colorBlack;
    private GoldBuySellFiveListener mIGoldBuySellFive = null;
    private String curStock;

    public GoldBuySellFiveWidget(Context context) {
        super(context);
        ctx = context;
        init();
    }

    public GoldBuySellFiveWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        init();
    }

    public GoldBuySellFiveWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ctx = context;
        init();
    }

   private void init(){
       LayoutInflater inflater = LayoutInflater.from(ctx);
       inflater.inflate(R.layout.gold_buy_sell_five_layout,this);
       // Colors are read before clearData runs, because clearData paints every cell with
       // colorBlack.
       colorBlack = ctx.getResources().getColor(R.color.captial_stock_gray);
       colorGreen = ctx.getResources().getColor(R.color.gold_green);
       colorRed = ctx.getResources().getColor(R.color.gold_red);
       findViews();
       clearData();
       // The widget stays registered with the singleton until onDetachedFromWindow removes it.
       GoldQuoteManager.getInstance().addListener(this);
   }

    public void getCodeFive(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // clearData also resets curStock to "", so curStock must be assigned after this call.
        clearData();
        curStock = code;
        //获取当前行情数据
        if (GoldQuoteManager.getInstance().hasQuotes() && GoldQuoteManager.getInstance().getQuotes().get(curStock) != null
                && GoldQuoteManager.getInstance().getQuotes().get(curStock).getSymbol() != null
                && mIGoldBuySellFive != null) {
            mIGoldBuySellFive.onGetStaticStockData(GoldQuoteManager.getInstance().getQuotes().get(curStock));
        }
        // Fresh data arrives later through getGoldHq, which redraws the panel only if the code
        // still equals curStock.
        GoldQuoteManager.getInstance().refresh();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Each row's tag is its price TextView, set in findViews. Before data arrives the text is
        // "--", and that string is what the host receives.
        TextView tv = (TextView) v.getTag();
        if (mIGoldBuySellFive != null) {
            mIGoldBuySellFive.onPriceClick(tv.getText().toString());
        }
    }

    @Override
    public void getGoldHq(String code, Map<String, GoldQuote> quotes) {
        // Every update is forwarded to the host, whichever contract it is for. Only the selected
        // contract is drawn.
        if (mIGoldBuySellFive != null){
            mIGoldBuySellFive.getGoldHq(code, quotes);
        }
        if (!TextUtils.isEmpty(curStock) && curStock.equals(code)) {
            showData(quotes.get(code));
        }
    }

    private void showData(GoldQuote quote) {
        //五档
        int[] fiveList = quote.getDepth();
        // The depth array is laid out as sell 5 to sell 1, then buy 1 to buy 5, each level as a
        // price then a count. For example, with l = 20, half = 10: i = 0 fills tvSell[0] (sell-5
        // price), i = 9 fills tvSell[9] (sell-1 count), and i = 10 fills tvBuy[0] (buy-1 price).
        int l = fiveList.length;
        //卖5到1
        int half = l / 2;
        int i = 0;
        for (; i < half; i++) {
            // Even positions are prices: they are formatted with the quote's decimals and colored
            // against the latest price. Odd positions are counts, printed as plain integers.
            if (i % 2 == 0) {
                tvSell[i].setText(quote.format(fiveList[i], quote.getDecimals()));
                tvSell[i].setTextColor(getPriceColor(fiveList[i], quote.getLatestPrice()));
            } else {
                tvSell[i].setText(fiveList[i] + "");
            }
        }
        for (; i < l; i++) {
            if (i % 2 == 0) {
                tvBuy[i - half].setText(quote.format(fiveList[i], quote.getDecimals()));
                tvBuy[i - half].setTextColor(getPriceColor(fiveList[i], quote.getLatestPrice()));
            } else {
                tvBuy[i - half].setText(fiveList[i] + "");
            }
        }
    }

    /**
     * The price is compared with the latest price. For example, a level of 3500 against a latest
     * price of 3490 is red, 3480 is green, and 3490 gets the gray default.
     */
    private int getPriceColor(int level, int P0) {
        if (level > P0)
            return colorRed;
        else if (level < P0)
            return colorGreen;
        else
            return colorBlack;
    }

    /**
     * 静态行情返回时，若为当前合约则通知监听者
     * @param code 合约代码
     * @param quotes 行情数据
     */
    @Override
    public void getGoldStaticHq(String code, Map<String, GoldQuote> quotes) {
        if (!TextUtils.isEmpty(curStock) && mIGoldBuySellFive != null && curStock.equals(code)) {
            mIGoldBuySellFive.onGetStaticStockData(quotes.get(curStock));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener and the host reference are cleared together, so no manager callback reaches
        // a detached host.
        GoldQuoteManager.getInstance().removeListener(this);
        mIGoldBuySellFive = null;
    }

    public void setIGoldBuySellFive(GoldBuySellFiveListener GoldBuySellFive) {
        this.mIGoldBuySellFive = GoldBuySellFive;
    }

    private void findViews() {
        llBuy = new LinearLayout[5];
        llSell = new LinearLayout[5];
        tvBuy = new TextView[10];
        tvSell = new TextView[10];
        llBuy[0] = (LinearLayout) findViewById(R.id.llBuy_1);
        llBuy[1] = (LinearLayout) findViewById(R.id.llBuy_2);
        llBuy[2] = (LinearLayout) findViewById(R.id.llBuy_3);
        llBuy[3] = (LinearLayout) findViewById(R.id.llBuy_4);
        llBuy[4] = (LinearLayout) findViewById(R.id.llBuy_5);
        llSell[4] = (LinearLayout) findViewById(R.id.llSell_1);
        llSell[3] = (LinearLayout) findViewById(R.id.llSell_2);
        llSell[2] = (LinearLayout) findViewById(R.id.llSell_3);
        llSell[1] = (LinearLayout) findViewById(R.id.llSell_4);
        // The sell ids are stored in reverse, so that index 0 is level 5 and lines up with the
        // start of the depth array.
        llSell[0] = (LinearLayout) findViewById(R.id.llSell_5);

        tvBuy[0] = (TextView) findViewById(R.id.tvBuy_1);
        tvBuy[2] = (TextView) findViewById(R.id.tvBuy_2);
        tvBuy[4] = (TextView) findViewById(R.id.tvBuy_3);
        tvBuy[6] = (TextView) findViewById(R.id.tvBuy_4);
        tvBuy[8] = (TextView) findViewById(R.id.tvBuy_5);
        tvBuy[1] = (TextView) findViewById(R.id.tvBuyCount_1);
        tvBuy[3] = (TextView) findViewById(R.id.tvBuyCount_2);
        tvBuy[5] = (TextView) findViewById(R.id.tvBuyCount_3);
        tvBuy[7] = (TextView) findViewById(R.id.tvBuyCount_4);
        tvBuy[9] = (TextView) findViewById(R.id.tvBuyCount_5);

        tvSell[8] = (TextView) findViewById(R.id.tvSell_1);
        tvSell[6] = (TextView) findViewById(R.id.tvSell_2);
        tvSell[4] = (TextView) findViewById(R.id.tvSell_3);
        tvSell[2] = (TextView) findViewById(R.id.tvSell_4);
        tvSell[0] = (TextView) findViewById(R.id.tvSell_5);
        tvSell[9] = (TextView) findViewById(R.id.tvSellCount_1);
        tvSell[7] = (TextView) findViewById(R.id.tvSellCount_2);
        tvSell[5] = (TextView) findViewById(R.id.tvSellCount_3);
        tvSell[3] = (TextView) findViewById(R.id.tvSellCount_4);
        tvSell[1] = (TextView) findViewById(R.id.tvSellCount_5);

        for (int i = 0; i < llBuy.length; i++) {
            llBuy[i].setOnClickListener(this);
            // i * 2 picks the price cell of level i. For example, llBuy[2] is tagged with
            // tvBuy[4], the buy-3 price.
            llBuy[i].setTag(tvBuy[i * 2]);
            llSell[i].setOnClickListener(this);
            llSell[i].setTag(tvSell[i * 2]);
        }
    }

    private void clearData() {
        // tvBuy is still null if this is called before findViews. The loop uses tvBuy.length for
        // both sides, since both arrays hold ten cells.
        if (tvBuy != null) {
            for (int i = 0; i < tvBuy.length; i++) {
                tvBuy[i].setText("--");
                tvSell[i].setText("--");
                tvBuy[i].setTextColor(colorBlack);
                tvSell[i].setTextColor(colorBlack);
            }
        }
        curStock = "";
    }
}
