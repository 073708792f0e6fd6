/*
 * Builds a scrolling stock-analysis page from an inflated layout with four section containers,
 * each filled by one setter. setBS fills the first with buy/sell signal lines, setRegion fills the
 * second with one clickable row per sector, and setFundFlow and setStageStatistics fill the third
 * and fourth. Every setter creates new TextViews and appends them, so calling a setter twice adds
 * its lines again rather than replacing them. A single MyOnClickListener serves the first section
 * and all sector rows, telling them apart by view id. The hosting context must be a
 * WindowsManager, and also a MinuteScreen for the first section's click.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.StockRegionListScreen;

public class StockAnalysisLayout extends ScrollView {
    private WindowsManager application;
    
    private LinearLayout[] mLinearLayout_Sub;
    private LinearLayout[] mLinearLayout_Region;
    private TextView[] mTextView_Bs;
    private TextView[] mTextView_FundFlow;
    private TextView[] mTextView_StageStatistics;

    /**
	 * 股票板块所需数据
	 */
    private int[] RegionId;
    private String[] stockName;
    private String[] stockCode;
    private MyOnClickListener mocl;
    /**
     * Base id for sector rows: row i gets id regionLinearId + i, and the click handler subtracts
     * this base to recover i.
     */
    private int regionLinearId = 0xff;
    
	public StockAnalysisLayout(Context context) {
		this(context,null);
	}
	public StockAnalysisLayout(Context context,AttributeSet attrs) {
		super(context, attrs);
		// The cast fails unless the view is hosted by a WindowsManager. The same object is the
		// Context for every view the setters create.
		application = (WindowsManager)context;
		this.initLayout();
	}
	
	/**
	 * 初始化布局
	 */
	private void initLayout(){
		LinearLayout m_StockAnalysis = (LinearLayout) application.getLayoutView(R.layout.stockanalysis_layout);
		this.addView(m_StockAnalysis);
		mocl = new MyOnClickListener();
		mLinearLayout_Sub = new LinearLayout[4];
		mLinearLayout_Sub[0] = (LinearLayout)m_StockAnalysis.findViewById(R.id.stockanalysis_linear1);
		mLinearLayout_Sub[1] = (LinearLayout)m_StockAnalysis.findViewById(R.id.stockanalysis_linear2);
		mLinearLayout_Sub[2] = (LinearLayout)m_StockAnalysis.findViewById(R.id.stockanalysis_linear3);
		mLinearLayout_Sub[3] = (LinearLayout)m_StockAnalysis.findViewById(R.id.stockanalysis_linear4);
		// Only the first section gets the listener here. Sector rows get the same listener in
		// setRegion.
		mLinearLayout_Sub[0].setOnClickListener(mocl);
		TextView head1 = (TextView)m_StockAnalysis.findViewById(R.id.stockanalysis_head1);
		TextView head2 = (TextView)m_StockAnalysis.findViewById(R.id.stockanalysis_head2);
		TextView head3 = (TextView)m_StockAnalysis.findViewById(R.id.stockanalysis_head3);
		TextView head4 = (TextView)m_StockAnalysis.findViewById(R.id.stockanalysis_head4);
		head1.setTextSize(Globe.stockPondFontNormal);
		head2.setTextSize(Globe.stockPondFontNormal);
		head3.setTextSize(Globe.stockPondFontNormal);
		head4.setTextSize(Globe.stockPondFontNormal);
	}
	
	public void setBS(int[] iBs,int Len){
		/**
		 * BS点变化
		 */
		boolean BSFlag = (iBs[0] & 0x01) != 0;
		boolean BSFlagNext = (iBs[0] & 0x02) != 0;
		boolean BSFlagBak = (iBs[0] & 0x04) != 0;
		String Close_str_S = "明收 < " + Drawer.formatLeve2Price(iBs[1], Len) + ", 出现S点";
		String Close_str_B = "明收 > " + Drawer.formatLeve2Price(iBs[2], Len) + ", 出现B点";
		String Close_str_short = "明收 < " + Drawer.formatLeve2Price(iBs[3], Len) + ", 卖出机会";
		String Close_str_long = "明收 > " + Drawer.formatLeve2Price(iBs[4], Len) + ", 买入机会";
		// Example: iBs[0] = 5 sets bits 0 and 2, giving the label "B点" followed by the S threshold
		// line. iBs[0] = 1 gives "持股" with the same line.
		String BSFlag_str = (BSFlag) ? ((BSFlagBak) ? "B点" : "持股") : ((BSFlagBak) ? "S点" : "持币");
		String shortFlag_str = (BSFlagNext) ? "向上" : "向下";
		String numberFormat = "能量级别:" + Drawer.formatLeve2Price(iBs[5], 2) + "级";
		String strBs = ((BSFlag) ? Close_str_S : Close_str_B);
		String strBsNext = ((BSFlagNext) ? Close_str_short : Close_str_long);
		
		TextView tv1 = new TextView(application);
		tv1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		tv1.setText("BS点:" + BSFlag_str + strBs);
		tv1.setTextColor(Color.WHITE);
		tv1.setTextSize(Globe.stockPondFontNormal);
		tv1.setPadding(5, 5, 5, 5);
		TextView tv2 = new TextView(application);
		tv2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		tv2.setText("短线:" + shortFlag_str + strBsNext);
		tv2.setTextColor(Color.WHITE);
		tv2.setTextSize(Globe.stockPondFontNormal);
		tv2.setPadding(5, 5, 5, 5);
		TextView tv3 = new TextView(application);
		tv3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		tv3.setText(numberFormat);
		tv3.setTextColor(Color.WHITE);
		tv3.setTextSize(Globe.stockPondFontNormal);
		tv3.setPadding(5, 5, 5, 5);
		// Section 0 is stacked vertically and gains three more lines on each call.
		mLinearLayout_Sub[0].setOrientation(LinearLayout.VERTICAL);
		mLinearLayout_Sub[0].addView(tv1);
		mLinearLayout_Sub[0].addView(tv2);
		mLinearLayout_Sub[0].addView(tv3);
		
	}
	
	public void setRegion(String[][] Region,int[] color){
		/**
		 * 股票板块异动
		 */
		if (Region != null && Region.length > 0){
			mLinearLayout_Region = new LinearLayout[Region.length];
			RegionId = new int[Region.length];
			stockName = new String[Region.length];
			stockCode = new String[Region.length];
			mLinearLayout_Sub[1].setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams m_LayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			// Weight 1 lets the inner text row take the spare width, so the ">" marker sits at the
			// right end.
			m_LayoutParams.weight = 1;
			LinearLayout.LayoutParams m_LayoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			for (int i=0;i<Region.length;i++){
				mLinearLayout_Region[i] = new LinearLayout(application);
				mLinearLayout_Region[i].setLayoutParams(m_LayoutParams2);
				mLinearLayout_Region[i].setBackgroundResource(R.drawable.buysall_btn);
				mLinearLayout_Region[i].setClickable(true);
				mLinearLayout_Region[i].setId(regionLinearId + i);
				mLinearLayout_Region[i].setPadding(5, 5, 5, 5);
				mLinearLayout_Region[i].setOnClickListener(mocl);
				LinearLayout m_Linear = new LinearLayout(application);
				m_Linear.setLayoutParams(m_LayoutParams);
				TextView tv1 = new TextView(application);
				tv1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				tv1.setText(Region[i][1]);
				tv1.setTextColor(Color.WHITE);
				tv1.setTextSize(Globe.stockPondFontNormal);
				TextView tv2 = new TextView(application);
				tv2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				// Column 2 is drawn in color[i] with a comma appended, so color needs at least
				// Region.length entries. Each Region row needs at least five columns.
				tv2.setText(Region[i][2]+",");
				tv2.setTextColor(color[i]);
				tv2.setTextSize(Globe.stockPondFontNormal);
				tv2.setPadding(5, 0, 0, 0);
				TextView tv3 = new TextView(application);
				tv3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				tv3.setText(Region[i][4]);
				tv3.setTextColor(Color.WHITE);
				tv3.setTextSize(Globe.stockPondFontNormal);
				m_Linear.addView(tv1);
				m_Linear.addView(tv2);
				m_Linear.addView(tv3);
				TextView tv4 = new TextView(application);
				tv4.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				tv4.setText(">");
				tv4.setTextColor(0xffaca983);
				tv4.setPadding(5, 5, 5, 5);
				mLinearLayout_Region[i].addView(m_Linear);
				mLinearLayout_Region[i].addView(tv4);
				mLinearLayout_Sub[1].addView(mLinearLayout_Region[i]);
				// Column 3 must parse as an integer. If it does not, the NumberFormatException
				// leaves the rows already added in place. Columns 0 and 1 are kept as code and
				// name for the click handler.
				RegionId[i] = Integer.parseInt(Region[i][3]);
				stockName[i] = Region[i][1];
				stockCode[i] = Region[i][0];
			}
		}
	}
	
	/**
	 * 设置大单资金
	 * @param FundFlow
	 */
	public void setFundFlow(String[] FundFlow){
		TextView tv1 = new TextView(application);
		tv1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		// FundFlow needs at least six entries, read in order 0 to 5 across the three lines.
		tv1.setText("今日大单资金净流入金额" + FundFlow[0] + ",   周流入" + FundFlow[1]);
		tv1.setTextColor(Color.WHITE);
		tv1.setTextSize(Globe.stockPondFontNormal);
		tv1.setPadding(5, 5, 5, 5);
		TextView tv2 = new TextView(application);
		tv2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		tv2.setText("大单资金连续" + FundFlow[2] + "日净流入, 十日内净流入天数为" + FundFlow[3]);
		tv2.setTextColor(Color.WHITE);
		tv2.setTextSize(Globe.stockPondFontNormal);
		tv2.setPadding(5, 5, 5, 5);
		TextView tv3 = new TextView(application);
		tv3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		tv3.setText("大单动向今日值为" + FundFlow[4] + ", 60日大单动向值为" + FundFlow[5]);
		tv3.setTextColor(Color.WHITE);
		tv3.setTextSize(Globe.stockPondFontNormal);
		tv3.setPadding(5, 5, 5, 5);
		mLinearLayout_Sub[2].setOrientation(LinearLayout.VERTICAL);
		mLinearLayout_Sub[2].addView(tv1);
		mLinearLayout_Sub[2].addView(tv2);
		mLinearLayout_Sub[2].addView(tv3);
	}
	
	/**
	 * 阶段统计
	 * @param Statistics
	 */
	public void setStageStatistics(String[] Statistics){
		TextView tv1 = new TextView(application);
		tv1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		// Statistics needs at least four entries: 7-day values in 0 and 1, and 30-day values in 2
		// and 3.
		tv1.setText("7日涨幅" + Statistics[0] + ",   7日换手" + Statistics[1]);
		tv1.setTextColor(Color.WHITE);
		tv1.setTextSize(Globe.stockPondFontNormal);
		tv1.setPadding(5, 5, 5, 5);
		TextView tv2 = new TextView(application);
		tv2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		tv2.setText("30日涨幅" + Statistics[2] + ",   30日换手" + Statistics[3]);
		tv2.setTextColor(Color.WHITE);
		tv2.setTextSize(Globe.stockPondFontNormal);
		tv2.setPadding(5, 5, 5, 5);
		mLinearLayout_Sub[3].setOrientation(LinearLayout.VERTICAL);
		mLinearLayout_Sub[3].addView(tv1);
		mLinearLayout_Sub[3].addView(tv2);
	}
	/**
	 * Handles clicks for the first section and for every sector row created by setRegion.
	 */
	public class MyOnClickListener implements OnClickListener{
		@Override
		public void onClick(View arg0) {
			int id = arg0.getId();
			switch (id) {
			case R.id.stockanalysis_linear1:
				//跳转到K线图，并加载BS信息
				((MinuteScreen)application).gotoKlineWithBS();
				break;

			default:
				// Maps a row id back to its index: id 0xff + 2 gives temp 2. Any id outside 0 to
				// length-1 after the subtraction is ignored.
				int temp = id - regionLinearId;
				if (RegionId != null && RegionId.length != 0){
					if (temp >= 0 && temp < RegionId.length){
						//跳转到板块股票列表
						Globe.regionId = RegionId[temp];//板块ID
						Globe.stockCode = stockCode[temp];
						Globe.stockName = stockName[temp];
						Bundle m_Bundle = new Bundle();
						// The target screen id is the sector id offset by 4500, so sector 12 gives
						// 4512.
						m_Bundle.putInt("screenId", Globe.regionId + 4500);
						application.changeTo(StockRegionListScreen.class, m_Bundle);
						// Closes this screen after starting the sector list.
						application.finish();
					}
				}
				break;
			}
		}
		
	}
}
