/*
 * Shows a five-level order book: five sell rows above five buy rows, each with a price and a
 * volume. findViews maps the inflated layout into arrays where even indices hold prices and odd
 * indices hold volumes, with sell entries stored from the fifth level down to the first. showData
 * copies a flat int array from StockVo straight into those arrays and colours prices against the
 * cp value, and clearData resets every cell to "--". Row clicks are reported to analytics and then
 * forwarded to the listener set through setClickListener.
 */
package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.KCVolManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 图形界面买卖五档
 */
public class BuySellFiveWidget extends LinearLayout implements OnClickListener {
	private Context ctx;
	/**
	 * Row containers, five each; llBuy runs from level 1 to level 5 and llSell from level 5 to
	 * level 1, matching the order of the text arrays.
	 */
	private LinearLayout[] llBuy;
	private LinearLayout[] llSell;
	/**
	 * Ten cells each, alternating price at an even index and volume at an odd index, so row n uses
	 * indices 2n and 2n+1.
	 */
	private TextView[] tvBuy;
	private TextView[] tvSell;
	private TextView tvZt;
	private TextView tvDt;
	private LinearLayout llZt;
	private LinearLayout llDt;

	private OnClickListener clickListener;
	//true为科创板
	private boolean isTechnology=false;

	private int colorBlack;
	private int colorRed;
	private int colorGreen;

	public BuySellFiveWidget(Context context) {
		super(context);
		ctx = context;
		init();
	}

	public BuySellFiveWidget(Context context, boolean isSmallStyle) {
		super(context);
		this.ctx = context;
		this.init();
	}

	public BuySellFiveWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
		this.init();
	}

	public BuySellFiveWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ctx = context;
		this.init();
	}

	/**
	 * Colours are set before clearData because it paints every cell with colorBlack; left at its
	 * default of 0, the reset text would be fully transparent.
	 */
	private void init() {
		LayoutInflater.from(ctx).inflate(R.layout.buy_sell_five_layout_vertical, this);
		colorBlack = 0xff888888;
		colorGreen = ctx.getResources().getColor(R.color.market_down_color);
		colorRed = 0xffff0000;
		findViews();
		clearData();
	}

	public void setClickListener(OnClickListener l) {
		clickListener = l;
	}

	public void setEnable(boolean isEnable) {
		if (llBuy != null && llSell != null) {
			for (int i = 0; i < llBuy.length; i++) {
				llBuy[i].setEnabled(isEnable);
				llSell[i].setEnabled(isEnable);
			}
		}
	}

	public String getBuyPriceOne() {
		if (tvBuy != null) {
			// tvBuy[0] is the price cell of buy level 1.
			return tvBuy[0].getText().toString();
		}
		return "--";
	}

	public String getSellPriceOne() {
		if (tvBuy != null) {
			// Index 8 is the price cell of sell level 1, since sell cells are stored from level 5
			// down.
			return tvSell[8].getText().toString();
		}
		return "--";
	}

	public void setBuySellType(int type) {
		// Type 0 gives the red frame and buy row backgrounds; every other value gives the blue
		// frame and sell row backgrounds.
		if (type == 0 || type == 0 || type == 0) {
			this.setBackgroundResource(R.drawable.wt_frame_red);
			if (llBuy != null && llSell != null) {
				for (int i = 0; i < llBuy.length; i++) {
					llBuy[i].setBackgroundResource(R.drawable.xc_buy);
					llSell[i].setBackgroundResource(R.drawable.xc_buy);
				}
			}
		} else {
			this.setBackgroundResource(R.drawable.wt_frame_blue);
			if (llBuy != null && llSell != null) {
				for (int i = 0; i < llBuy.length; i++) {
					llBuy[i].setBackgroundResource(R.drawable.xc_sell);
					llSell[i].setBackgroundResource(R.drawable.xc_sell);
				}
			}
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// The forwarded view is the clicked row, whose tag is that row's price TextView, set in
		// findViews.
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}

	public void showData(StockVo stockVO) {
		int[] data = stockVO.get2940DealsData();
		// The first half of the array fills the sell cells and the second half the buy cells. With
		// 20 values, count is 10: data[0] and data[1] are the level 5 sell price and volume, and
		// data[10] lands in tvBuy[0] as the level 1 buy price.
		int count = data.length / 2;
		int i = 0;
		for (; i < count; i++) {
			if (i % 2 == 0) {
				tvSell[i].setText(formatPrice(data[i], stockVO.getmDecimalLen()));
				tvSell[i].setTextColor(getPriceColor(data[i], stockVO.getCp()));
			} else {
				// In technology mode volumes go through KCVolManager formatting; otherwise the raw
				// integer is shown.
				if (isTechnology()) {
					tvSell[i].setText(KCVolManager.formatMinChartSwitchDealVol(data[i] + ""));
				} else {
					tvSell[i].setText(data[i] + "");
				}
				tvSell[i].setTextColor(colorBlack);
			}
		}
		for (; i < data.length; i++) {
			if (i % 2 == 0) {
				tvBuy[i - count].setText(formatPrice(data[i], stockVO.getmDecimalLen()));
				tvBuy[i - count].setTextColor(getPriceColor(data[i], stockVO.getCp()));
			} else {
				if (isTechnology()){
					tvBuy[i - count].setText(KCVolManager.formatMinChartSwitchDealVol(data[i] + ""));
				}else{
					tvBuy[i - count].setText(data[i] + "");
				}
				tvBuy[i - count].setTextColor(colorBlack);
			}
		}
		if (tvZt != null) {
			tvZt.setText(Drawer.format(stockVO.getZtTradeValue(), stockVO.getmDecimalLen()));
			tvDt.setText(Drawer.format(stockVO.getDtTradeValue(), stockVO.getmDecimalLen()));
		}
	}

	private int getPriceColor(int price, int cp) {
		// Compares against cp: with cp 1000, a price of 1050 is red, 950 is green and 1000 is
		// grey.
		if (price > cp) {
			return colorRed;
		} else if (price < cp) {
			return colorGreen;
		} else {
			return colorBlack;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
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

		// Shifting i left by one gives 2i, the price cell of row i, so each row's tag is its own
		// price view; llSell[0] (level 5) is tagged with tvSell[0], also level 5.
		for (int i = 0; i < llBuy.length; i++) {
			llBuy[i].setOnClickListener(this);
			llBuy[i].setTag(tvBuy[i << 1]);
			llSell[i].setOnClickListener(this);
			llSell[i].setTag(tvSell[i << 1]);
		}
	}

	public void clearData() {
		// Skipped until findViews has built the arrays; the loop relies on tvSell being as long as
		// tvBuy.
		if (tvBuy != null) {
			for (int i = 0; i < tvBuy.length; i++) {
				tvBuy[i].setText("--");
				tvSell[i].setText("--");
				tvBuy[i].setTextColor(colorBlack);
				tvSell[i].setTextColor(colorBlack);
			}
		}

		if (tvZt != null) {
			tvZt.setText("--");
			tvDt.setText("--");
		}
	}

	/**
	 * 格式化价格
	 * 
	 * @param price
	 *            原始价格
	 * @param decimalLen
	 *            小数位数
	 */
	public String formatPrice(int price, int decimalLen) {
		// Zero is treated as no price and shown as "--".
		if (price == 0) {
			return "--";
		} else {
			String result = String.valueOf(Math.abs(price));
			// Pads with leading zeros until at least one digit sits before the point: price 5 with
			// decimalLen 2 becomes "005" and then "0.05", and 1234 becomes "12.34". The sign is
			// dropped by Math.abs.
			while (result.length() <= decimalLen) {
				result = "0" + result;
			}
			if (decimalLen == 0) {
				return result;
			} else
				result = result.substring(0, result.length() - decimalLen) + "." + result.substring(result.length() - decimalLen);
			return result;
		}
	}

	/**
	 * 是否开启科创板检测模式
	 */
	public boolean isTechnology() {
		return isTechnology;
	}

	/**
	 * 设置科创板检测模式改变
	 */
	public void setTechnology(boolean technology) {
		// Only read by showData, so the change affects volumes from the next showData call on.
		isTechnology = technology;
	}
}
