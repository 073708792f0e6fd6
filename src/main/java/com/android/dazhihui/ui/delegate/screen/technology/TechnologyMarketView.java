/*
 * Renders a quote panel for the trade screen: current price, change amount and rate, buy and sell
 * figures, and the five most recent trades. As an Observer, it stores each StockQuoteData pushed
 * through update and draws it with setData, while clearView resets every field to "--".
 * initCurPrice wires the price box so that tapping it copies the shown price into the caller's
 * order price field. Text colours follow the trend: red for up, green for down, gray for flat.
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.KCVolManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class TechnologyMarketView extends LinearLayout implements Observer{
	private TextView tvCurPrice;
	private TextView tvGain;
	private TextView tvRatio;
	private TextView tvBuy;
	private TextView tvSell;
	/**
	 * Five time and volume rows filled in findViews, index 0 at the top.
	 */
	private TextView[] tvTimes;
	private TextView[] tvCounts;
	
	private int colorGreen;
	private int colorRed;
	private int colorDefault;
	/**
	 * Last quote received; set to null by a null update.
	 */
	private StockQuoteData technologyMarket;
	
	/**
	 * One fractional digit, used for the 万 unit in formatPrice.
	 */
	private DecimalFormat df = new DecimalFormat(".#");
	
	public TechnologyMarketView(Context context) {
		super(context);
		this.colorDefault = Color.GRAY;
		this.colorRed = Color.RED;
		init();
	}
	
private void init() {
	// Green is resolved before inflating and calling clearView, so the reset can already use it.
	colorGreen = getResources().getColor(R.color.green);
	LayoutInflater.from(getContext()).inflate(R.layout.technology_trade_market_layout, this);
	findViews();
	clearView();
}

	/**
	 * 初始化图标的设置
	 * 
	 * @param tradeDirection 0表示买入，其他表示卖出
	 */
	public void initCurPrice(int tradeDirection, final EditText etPrice) {
		// Any direction other than 0 gets the sell background.
		if (tradeDirection == 0) {
			tvCurPrice.setBackgroundResource(R.drawable.xc_buy); // 0表示买入
		} else {
			tvCurPrice.setBackgroundResource(R.drawable.xc_sell);// 1表示卖出
		}

		tvCurPrice.setOnClickListener(new OnClickListener() {//点击现价，价格填充到委托价输入框。

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				String price = tvCurPrice.getText().toString();
				// Empty text and the "--" placeholder are not copied, so the order field keeps its
				// value until a real price is shown.
				if (!TextUtils.isEmpty(price) && !"--".equals(price)) {
					etPrice.setText(price);
				}
			}
		});
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// Other data types are ignored; null drops the stored quote but leaves the drawn values on
		// screen.
		if ((data != null && !(data instanceof StockQuoteData))) {
			return;
		}
		if (data == null) {
			technologyMarket = null;
		} else {
			technologyMarket = (StockQuoteData) (data);
			setData(technologyMarket);
		}
	}
	
	public StockQuoteData getTechnologyMarket() {
		return technologyMarket;
	}
	
	private void setData(StockQuoteData stock) {
		if(stock == null){
			return;
		}
		// Trend 1 is red, -1 green and 0 gray; any other value keeps the previous colours.
		switch (stock.getTrend()) {
		case 1:
			tvCurPrice.setTextColor(colorRed);
			tvGain.setTextColor(colorRed);
			tvRatio.setTextColor(colorRed);
			break;
		case -1:
			tvCurPrice.setTextColor(colorGreen);
			tvGain.setTextColor(colorGreen);
			tvRatio.setTextColor(colorGreen);
			break;
		case 0:
			tvCurPrice.setTextColor(colorDefault);
			tvGain.setTextColor(colorDefault);
			tvRatio.setTextColor(colorDefault);
			break;
		default:
			break;
		}
		tvCurPrice.setText(stock.getLatestPriceStr());
		tvGain.setText(stock.getChangeAmount());
		tvRatio.setText(stock.getChangeRate());
		//买盘手数换算金额
		String buy = stock.getTimeText();
		// When the quote's flag is set, any figure other than "--" is converted by KCVolManager;
		// buy and sell keep the colours set in clearView.
		if(!"--".equals(buy) && stock.isFlag()){
			buy = KCVolManager.formatMinChartSwitchDealVol(buy);
		}
		tvBuy.setText(buy);
		//卖盘手数换算金额
		String sell = stock.getExtraText();
		if(!"--".equals(sell) && stock.isFlag()){
			sell = KCVolManager.formatMinChartSwitchDealVol(sell);
		}
		tvSell.setText(sell);
		// Each entry is read as {time, volume, direction}; a null list leaves the rows as they
		// were.
		List<int[]> list = stock.getDataList();
		if(list != null){
			for (int i = 0; i < tvTimes.length; i++) {
				if(i < list.size()){
					// Rows run newest first: with 3 entries, rows 0, 1 and 2 show entries 2, 1 and
					// 0, and rows 3 and 4 show "--".
					int j = list.size() -i -1;
					tvTimes[i].setText(Drawer.formatTime(list.get(j)[0]));
					//成交时间对应成交量换算成金额
					String count = Drawer.formatVolumn(list.get(j)[1]);
					if(!"--".equals(count) && stock.isFlag()){
						count = KCVolManager.formatMinChartSwitchDealVol(count);
					}
					count = formatPrice(count);
					tvCounts[i].setText(count);
					// Direction 0 is drawn green, any other value red.
					if(list.get(j)[2] == 0){
						tvCounts[i].setTextColor(colorGreen);
					}else{
						tvCounts[i].setTextColor(colorRed);
					}
				}else{
					tvTimes[i].setText("--");
					tvCounts[i].setText("--");
					tvCounts[i].setTextColor(colorDefault);
				}
			}
		}
	}
	/**
	 * Formats whole-number strings only: 25000 gives 2.5万, and 123456789 gives 1亿 through integer
	 * division. Values under 10000, and text that does not parse as a long, come back unchanged.
	 */
	private String formatPrice(String price){
		try {
			long d = Long.parseLong(price);
			if(d >= 10000 && d < 100000000){
				price=df.format((d * 1.0f/10000))+"万";
			}else if(d >= 100000000){
				price=(d/100000000)+"亿";
			}
			
		} catch (Exception e) {
		}
		return price;
	}
	
	/**
	 * 清空报盘展示内容
	 */
	public void clearView(){
		tvCurPrice.setText("--");
		tvCurPrice.setTextColor(colorDefault);
		tvGain.setText("--");
		tvGain.setTextColor(colorDefault);
		tvRatio.setText("--");
		tvRatio.setTextColor(colorDefault);
		tvBuy.setText("--");
		// Buy defaults to red and sell to green; setData never changes these colours.
		tvBuy.setTextColor(colorRed);
		tvSell.setText("--");
		tvSell.setTextColor(colorGreen);
		for (int i = 0; i < tvTimes.length; i++) {
			tvTimes[i].setText("--");
			tvTimes[i].setTextColor(colorDefault);
			tvCounts[i].setText("--");
			tvCounts[i].setTextColor(colorDefault);
		}
	}
	
	private void findViews(){
		this.tvCurPrice = (TextView)findViewById(R.id.tvCurPrice);
		this.tvGain = (TextView)findViewById(R.id.tvGain);
		this.tvRatio = (TextView)findViewById(R.id.tvRatio);
		this.tvBuy = (TextView)findViewById(R.id.tvBuy);
		this.tvSell = (TextView)findViewById(R.id.tvSell);
		// Exactly five rows; setData and clearView loop over this length.
		this.tvTimes = new TextView[5];
		this.tvCounts = new TextView[5];
		this.tvTimes[0] = (TextView)findViewById(R.id.tvTime1);
		this.tvTimes[1] = (TextView)findViewById(R.id.tvTime2);
		this.tvTimes[2] = (TextView)findViewById(R.id.tvTime3);
		this.tvTimes[3] = (TextView)findViewById(R.id.tvTime4);
		this.tvTimes[4] = (TextView)findViewById(R.id.tvTime5);
		this.tvCounts[0] = (TextView)findViewById(R.id.tvCount1);
		this.tvCounts[1] = (TextView)findViewById(R.id.tvCount2);
		this.tvCounts[2] = (TextView)findViewById(R.id.tvCount3);
		this.tvCounts[3] = (TextView)findViewById(R.id.tvCount4);
		this.tvCounts[4] = (TextView)findViewById(R.id.tvCount5);
	}
}
