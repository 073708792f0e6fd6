/*
 * Shows a money-flow table of stocks: the sector list when screenId is 4200, or the members of one
 * sector for any other screenId, whose sector id is screenId minus 4200. Each request pairs a 2955
 * table query with a 2963 time query. httpCompleted parses every row into three period layers
 * (latest, 5-day, 30-day), shows the layer chosen by mPeriodId, and registers an auto-refresh
 * request for the loaded window. Paging, sorting and period switches all move or reset new_beginID
 * and resend through the same request builders. Sector rows pass their three-period data to the
 * detail screen through Globe.svregion_data and Globe.svregion_colors, which goToMinute fills
 * before opening it.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;

import java.util.Vector;

public class SVListScreen extends WindowsManager {
	private GridViewAdapter adapter = null;
	private TableLayout mTableLayout = null;
	String [] headers = null;
	/**
	 * Row count reported by the server, used as the table's full length for scrolling.
	 */
	private int totalNumber;
	private int number = 0;	//获取商品信息的股票个数
	private String name;	//顶层标题
	/**
	 * Sort field byte sent in every request; 17, 18 and 19 pair with periods 0, 1 and 2, and
	 * seqTable can also set it to 0.
	 */
	private int seqID = 17;
	/**
	 * Column last passed to seqTable, kept so that a change of sort direction re-sorts by the same
	 * column.
	 */
	private int sendSeqId = 1;
	/**
	 * One flag per header column; only index 1 is true, matching seqTable, which maps only id 1 to
	 * a sort field.
	 */
	boolean [] canClick = {false,true,false,false,false,false,false,false};
	private int requestType = 0x1410; //周成时间 有散户资金流入、流出
	/**
	 * new_beginID is the first row asked for in the next request and old_beginID the first row
	 * last shown; comparing them tells an in-place refresh from a page move.
	 */
	private int new_beginID = 0, old_beginID = 0;
	int keyCode;
	/**
	 * Sort direction sent with each request: 0 when Globe.isSortUp is false, 1 when it is true.
	 */
	private byte turn = 0;
	private String[] flipperName = null;
	/**
	 * Selects which of the three period layers is displayed, and indexes Globe.svregion_data on
	 * detail screens.
	 */
	private int mPeriodId = 0;
	/**
	 * Row index of this sector in the parent list, taken from the "region" extra and used to pick
	 * its summary row from Globe.svregion_data.
	 */
	private int regionId = 0;

	@Override
	public void destroy() {
		// Leaving the sector list clears the shared sector id, so later screens do not read the
		// old selection.
		if(screenId == 4200)
		{
			Globe.regionId = 0;
		}
	}


	@Override
	public void httpException(Exception e)
	{
		httpException();
	}

	//网络请求返回的数据进行处理
	@Override
	public void httpCompleted(Response aHttpResponse) {
		try
		{
			int[][][] colors = null;//三个周期的颜色[周期][行][列]
			String[][][] data = null;//三个周期的数据[周期][行][列]
			int[] cfg = null;//风险字体颜色
			// Table part of the reply; when getData returns null only the time part below is
			// processed.
			byte[] respData = aHttpResponse.getData(2955);
			if(respData != null)
			{
				StructResponse in = new StructResponse(respData);
				in.readShort(); // sHeaderSize
				// Bits of fieldBitMap decide which optional blocks follow each row: bit 4 the
				// turnover short, bit 10 four 7/30-day ints, bit 12 eight flow ints; they are read
				// in that order because the stream is sequential.
				int fieldBitMap = in.readShort(); //fieldBitMap;
				totalNumber = in.readShort();
				int beginID = 0;
				int count = in.readShort();
				int endID = count - 1;

				// Arrays are [period][row][column] and columns 0 through 8 are filled below, so
				// headers needs at least nine entries; cfg holds one risk value per row and exists
				// only for the sector list.
				if (screenId == 4200){
					data = new String[3][count][headers.length];
					colors = new int[3][count][headers.length];
					cfg = new int[count];
				}
				else{
					data =  new String[3][count][headers.length];
					colors = new int[3][count][headers.length];
				}
				
				// The table length follows the server total, and never falls below the rows
				// received in this reply.
				if(count > totalNumber) totalNumber = count;

				mTableLayout.setAllLength(totalNumber);
				// Rows are stored in arrival order: with beginID 0 the index is endID - i, so for
				// count 3 the loop i = 2, 1, 0 writes rows 0, 1, 2. A count of 0 skips the loop
				// and leaves empty arrays.
				for(int i = endID; i >= beginID; i--){
					String code = in.readString();
					data[0][Math.abs(i - endID) + beginID][0] = in.readString();
					// The name in column 0 is the same in every period, so it is copied into
					// layers 1 and 2.
					colors[0][Math.abs(i - endID) + beginID][0] = 0xFFFF9C00;

					data[1][Math.abs(i - endID) + beginID][0] = data[0][Math.abs(i - endID) + beginID][0];
					colors[1][Math.abs(i - endID) + beginID][0] = colors[0][Math.abs(i - endID) + beginID][0];
					data[2][Math.abs(i - endID) + beginID][0] = data[0][Math.abs(i - endID) + beginID][0];
					colors[2][Math.abs(i - endID) + beginID][0] = colors[0][Math.abs(i - endID) + beginID][0];

					//资金流入流出数据的前面20个字节
					long cje = 0;
					int cp = 0;//收盘价
					int lp = 0;//最新价
					long je = 0;//主力净流入
					// Each fixed field is read even when unused, to keep the stream aligned for
					// the fields and rows that follow.
					in.readByte(); //nBuy 市场
					in.readByte(); //保留字段
					cp = in.readInt(); //cp  收盘价
					in.readInt(); //kp   开盘价
					lp = in.readInt(); //Np   最新
					in.readInt(); //Sp    涨速
					in.readInt(); //Nclg  净流入
					cje = Drawer.parseLong(in.readInt()); //Mcje 总成交
					if(screenId == 4200){
						// This short appears only in sector-list replies, so detail screens must
						// not read it.
						cfg[Math.abs(i - endID) + beginID] = in.readShort(); //风险提示说明
					}

					// Flow values stay zero when bit 12 is absent, giving zero net flow for that
					// row.
					long drlr = 0;
					long drlc = 0;
					long r5lr = 0;
					long r5lc = 0;
					long c5je = 0;
					long r30lr = 0;
					long r30lc = 0;
					long c30je = 0;
					int hs = 0;
					int zf7 = 0, hs7 = 0;
					int zf30 = 0, hs30 = 0;

					if(((fieldBitMap >>> 4) & 0x01) != 0){
						hs = in.readShort();
					}
					if(((fieldBitMap >>> 10) & 0x01) != 0){
						zf7 = in.readInt();
						hs7 = in.readInt();
						zf30 = in.readInt();
						hs30 = in.readInt(); 
					}
					if(((fieldBitMap >>> 12) & 0x01) != 0){
						int drlr_ = in.readInt();
						int drlc_ = in.readInt();
						
						int r5lr_ = in.readInt();
						int r5lc_ = in.readInt();
						int c5je_ = in.readInt(); 
						
						int r30lr_ = in.readInt();
						int r30lc_ = in.readInt();
						int c30je_ = in.readInt(); 
						
						drlr = Drawer.parseLongWithSign(drlr_);
						drlc = Drawer.parseLongWithSign(drlc_);
						r5lr = Drawer.parseLongWithSign(r5lr_);
						r5lc = Drawer.parseLongWithSign(r5lc_);
						c5je = Drawer.parseLongWithSign(c5je_);
						r30lr = Drawer.parseLongWithSign(r30lr_);
						r30lc = Drawer.parseLongWithSign(r30lc_);
						c30je = Drawer.parseLongWithSign(c30je_);
					}
					
					// Net flow is inflow minus outflow per period, e.g. inflow 500 and outflow 320
					// give 180; the ratio uses its absolute value against the period total, while
					// the signed value goes to Drawer.getColor.
					je = drlr - drlc;
					long je5 = r5lr - r5lc;
					long je30 = r30lr - r30lc;
					
					String zcje = Drawer.formatPercent(Math.abs(je), cje);//主力净流占比
					String zcje5 = Drawer.formatPercent(Math.abs(je5), c5je);//主力净占比
					String zcje30 = Drawer.formatPercent(Math.abs(je30), c30je);
					
					data[0][Math.abs(i - endID) + beginID][1] = Functions.formatNumString2(je);
					colors[0][Math.abs(i - endID) + beginID][1] = Drawer.getColor(je);
					
					data[1][Math.abs(i - endID) + beginID][1] = Functions.formatNumString2(je5);
					colors[1][Math.abs(i - endID) + beginID][1] = Drawer.getColor(je5);
					
					data[2][Math.abs(i - endID) + beginID][1] = Functions.formatNumString2(je30);
					colors[2][Math.abs(i - endID) + beginID][1] = Drawer.getColor(je30);
					
					data[0][Math.abs(i - endID) + beginID][3] = Functions.formatNumString2(drlr);//主力流入
					colors[0][Math.abs(i - endID) + beginID][3] = Color.RED;
					
					data[1][Math.abs(i - endID) + beginID][3] = Functions.formatNumString2(r5lr);
					colors[1][Math.abs(i - endID) + beginID][3] = Color.RED;
					
					data[2][Math.abs(i - endID) + beginID][3] = Functions.formatNumString2(r30lr);
					colors[2][Math.abs(i - endID) + beginID][3] = Color.RED;
					
					data[0][Math.abs(i - endID) + beginID][4] = Functions.formatNumString2(drlc);//主力流出
					colors[0][Math.abs(i - endID) + beginID][4] = Color.GREEN;
					
					data[1][Math.abs(i - endID) + beginID][4] = Functions.formatNumString2(r5lc);
					colors[1][Math.abs(i - endID) + beginID][4] = Color.GREEN;
					
					data[2][Math.abs(i - endID) + beginID][4] = Functions.formatNumString2(r30lc);
					colors[2][Math.abs(i - endID) + beginID][4] = Color.GREEN;


					data[0][Math.abs(i - endID) + beginID][2] = zcje;
					// The ratio column borrows the net-flow color, so both cells show the same
					// direction.
					colors[0][Math.abs(i - endID) + beginID][2] = colors[0][Math.abs(i - endID) + beginID][1];
					
					data[1][Math.abs(i - endID) + beginID][2] = zcje5;
					colors[1][Math.abs(i - endID) + beginID][2] = colors[1][Math.abs(i - endID) + beginID][1];
					
					data[2][Math.abs(i - endID) + beginID][2] = zcje30;
					colors[2][Math.abs(i - endID) + beginID][2] = colors[2][Math.abs(i - endID) + beginID][1];
					
					
					// Totals are multiplied by 10000 before formatting, unlike the flow columns.
					data[0][Math.abs(i - endID) + beginID][5] = Functions.formatNumString(cje * 10000L);//总金额
					colors[0][Math.abs(i - endID) + beginID][5] = Color.CYAN;
					
					data[1][Math.abs(i - endID) + beginID][5] = Functions.formatNumString(c5je * 10000L);
					colors[1][Math.abs(i - endID) + beginID][5] = Color.CYAN;
					
					data[2][Math.abs(i - endID) + beginID][5] = Functions.formatNumString(c30je * 10000L);
					colors[2][Math.abs(i - endID) + beginID][5] = Color.CYAN;
					
					
					// Turnover and the period changes are passed as value + 10000 over 10000, the
					// same form in all three layers.
					data[0][Math.abs(i - endID) + beginID][7] = Drawer.formatRate4(hs +10000, 10000);//换手
					colors[0][Math.abs(i - endID) + beginID][7] = Color.CYAN;
					
					data[1][Math.abs(i - endID) + beginID][7] = Drawer.formatRate4(hs7 +10000, 10000);
					colors[1][Math.abs(i - endID) + beginID][7] = Color.CYAN;
					
					data[2][Math.abs(i - endID) + beginID][7] = Drawer.formatRate4(hs30 +10000, 10000);
					colors[2][Math.abs(i - endID) + beginID][7] = Color.CYAN;
					
					
					// The latest layer compares the latest price with the close; the 5- and 30-day
					// layers use the server's zf7 and zf30 instead.
					data[0][Math.abs(i - endID) + beginID][6] = Drawer.formatRate4(lp, cp);
					colors[0][Math.abs(i - endID) + beginID][6] = Drawer.getColor(lp, cp);
					
					data[1][Math.abs(i - endID) + beginID][6] = Drawer.formatRate4(zf7+10000, 10000);//周涨幅
					colors[1][Math.abs(i - endID) + beginID][6] = Drawer.getColor(zf7+10000, 10000);
					
					data[2][Math.abs(i - endID) + beginID][6] = Drawer.formatRate4(zf30+10000, 10000);
					colors[2][Math.abs(i - endID) + beginID][6] = Drawer.getColor(zf30+10000, 10000);
					
					
					// Column 8 keeps the stock code in every layer.
					data[0][Math.abs(i - endID) + beginID][8] = code;     //股票代码
					colors[0][Math.abs(i - endID) + beginID][8] = Color.YELLOW;
					
					
					data[1][Math.abs(i - endID) + beginID][8] = code;     //股票代码
					colors[1][Math.abs(i - endID) + beginID][8] = Color.YELLOW;
					
					data[2][Math.abs(i - endID) + beginID][8] = code;     //股票代码
					colors[2][Math.abs(i - endID) + beginID][8] = Color.YELLOW;
					
				}
				// type 0 means the same window was refreshed in place; type 1 means a new window
				// or an empty table, and also registers a fresh auto request below.
				if (screenId == 4200){
					mTableLayout.setSendId(new_beginID);

					int type = 0;
					if(new_beginID == old_beginID && mTableLayout.getDataLen() > 0)
					{
						type = 0;
					}
					else
					{
						type = 1;
					}
					// The sector list keeps all three layers in the table so goToMinute can hand
					// them on; only the current period is shown.
					mTableLayout.setThreeDimensionData(data, colors, cfg); 
					mTableLayout.setData(type, data[mPeriodId], colors[mPeriodId], cfg); 
					mTableLayout.forceSend(false);

					// Moving forward shifts the view one item only when at least 50 rows are held,
					// while moving back always shifts; old_beginID is then updated so the next
					// reply for the same window counts as a refresh.
					if(new_beginID != old_beginID)
					{
						if(new_beginID > old_beginID)
						{
							if(mTableLayout.getDataLen() >= 50) 
								mTableLayout.moveUpOneItem();
						}
						else
						{
							mTableLayout.moveDownOneItem();
						}
					}
					old_beginID = new_beginID;

					if(type == 1)
					{
						setRegionIndex(105);
					}
				}
				else{

					mTableLayout.setSendId(new_beginID);

					int type = 0;
					if(new_beginID == old_beginID && mTableLayout.getDataLen() > 0)
					{
						type = 0;
					}
					else
					{
						type = 1;
					}

					mTableLayout.setData(type, data[mPeriodId], colors[mPeriodId]); 
					// The detail screen pins the parent sector's summary row, taken from the
					// shared Globe arrays at the current period and regionId.
					mTableLayout.setRegionData(Globe.svregion_data[mPeriodId][regionId], Globe.svregion_colors[mPeriodId][regionId]); 
					mTableLayout.forceSend(false);


					if(new_beginID != old_beginID)
					{
						if(new_beginID > old_beginID)
						{
							if(mTableLayout.getDataLen() >= 50) 
								mTableLayout.moveUpOneItem();
						}
						else
						{
							mTableLayout.moveDownOneItem();
						}
					}
					old_beginID = new_beginID;

					if(type == 1)
					{
						setRegionDetail(screenId - 4200);
					}
				}
			}

			respData = aHttpResponse.getData(2963);
			if(respData != null)
			{
				StructResponse in = new StructResponse(respData);
				in.readShort(); // sHeaderSize

				in.readByte(); // unitNum;
				in.readByte(); // market;
				Globe.hour = in.readByte();
				Globe.minute = in.readByte();
				Globe.second = in.readByte();
				// Auto refresh stops outside 9:00 to 15:29 server time: 8:59 and 15:30 both stop
				// it, 15:29 keeps it.
				if(Globe.hour < 9 || Globe.hour > 15 || (Globe.hour == 15 && Globe.minute >= 30))
				{
					delAutoRequest(autoRequest);
				}
			}
		}
		catch(Exception e)
		{

		}
	}
	// 直接进去分时图
	@Override
	public void goToMinute()
	{
		Vector<String> codes = mTableLayout.getCode();

		if(codes == null) return;

		int id = mTableLayout.getSelection();
		int len = codes.size();

		// A selection of -1 is handed to goToRegion instead of opening a stock.
		if(id == -1)
		{
			goToRegion();
		}
		else
		{
			if(id < 0 || len <= id) return;
			switch(screenId)
			{
			// Sector row: opens another instance of this screen for that sector, passing the
			// period and the row index so the child finds its summary in Globe.svregion_data,
			// which must be set before changeTo.
			case 4200:
				Globe.stockCode = codes.elementAt(id);
				Globe.stockName = ((String[])mTableLayout.getData().elementAt(id))[0];
				Globe.regionId = (Integer) mTableLayout.getIds().elementAt(id);
				Globe.svregion_data = mTableLayout.getD3Data();
				Globe.svregion_colors = mTableLayout.getD3Color();
				Bundle bd = new Bundle();
				bd.putInt("screenId", Globe.regionId + 4200);
				bd.putInt("type", mPeriodId);
				bd.putInt("region", id);
				changeTo(SVListScreen.class, bd);
				// This screen is closed only when the selected row's id is 0.
				if(Globe.regionId == 0) finish();
				break;
			default:
				Globe.stockCodeArrayIndex = 0;
				Globe.stockCode = codes.elementAt(id);
				Globe.stockName = ((String[])mTableLayout.getData().elementAt(id))[0];
				Globe.regionId = 0;

				// Stock row: the whole code list is copied into Globe.stockCodeArray with the
				// selection as current index, for MinuteScreen to page through.
				Globe.stockCodeArrayIndex = id;
				Globe.stockCodeArray = new String[len];
				for (int i=0; i < codes.size(); i++)
				{
					Globe.stockCodeArray[i] = codes.elementAt(i);
				}
				changeTo(MinuteScreen.class);
				MinuteScreen.getOtherInstance(this);
				break;
			}
		}
	}

	@Override
	public void goToRegion()
	{
		Vector<String> codes = mTableLayout.getCode();

		if(codes == null) return;

		String[] regionData = mTableLayout.getRegionData();
		if(regionData == null) return;

		// The sector code goes first, then the stocks shifted by one; e.g. 3 stocks give a 4-entry
		// array with index 0 current.
		int len = codes.size() + 1;
		Globe.stockCode = mTableLayout.getRegionCode();
		Globe.stockName = regionData[0];
		Globe.regionId = 0;

		Globe.stockCodeArrayIndex = 0; 
		Globe.stockCodeArray = new String[len];

		Globe.stockCodeArray[0] = Globe.stockCode;
		for (int i=1; i < codes.size() + 1; i++)
		{
			Globe.stockCodeArray[i] = codes.elementAt(i -1);
		}

		changeTo(MinuteScreen.class);
		MinuteScreen.getOtherInstance(this);
	}

	@Override
	public void clean() {
	}

	//初始化图片
	@Override
	public void BitmapInit() {
	}

	//初始化控件大小
	@Override
	public void RectangleInit() {
		// Task height is computed once and cached in Globe; 0 means it has not been set yet.
		if(Globe.mTaskHeight == 0)
		{
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4; //根据拉伸系数算出放大后高度
		}
		//table
		if(orientation == 0)
		{
			// The table starts below the title plus 10% of Globe.arg1, and both orientations use
			// the same rectangle.
			Globe.recTable = new Rectangle(0, Globe.Title_H + Globe.arg1 * 10 / 100, Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.Title_H);
		}
		else
		{
			Globe.recTable = new Rectangle(0, Globe.Title_H + Globe.arg1 * 10 / 100, Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.Title_H);
		}
	}

	//保存实例状态
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps screenId across activity recreation.
		outState.putInt("screenId", screenId);
	}

	//初始化数据
	@Override
	public void init() {
		headers = getResources().getStringArray(R.array.sv_table_header);
		flipperName = getResources().getStringArray(R.array.sv_gallery_name);

		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		screenId = bd.getInt("screenId");
		// Bundle.getInt returns 0 when a key is absent, so period and region default to the first
		// entries.
		mPeriodId = bd.getInt("type");
		regionId = bd.getInt("region");

		String[] popuwin_sv_names = getResources().getStringArray(R.array.svstock_popwin_array);
		adapter = new GridViewAdapter(this,2,null,popuwin_sv_names);
		new_beginID = 0;
		old_beginID = 0;

		setContentView(R.layout.table_layout);
		setFatherLayout(findViewById(R.id.table_layout));

		//标题栏
		CustomTitle upbar = (CustomTitle)findViewById(R.id.table_upbar); 
		upbar.setTitle(getString(R.string.svzjl));

		mTableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(canClick);
		mTableLayout.setHeadColum(1);
		mTableLayout.setScroll(true);

		mTableLayout.setFocusable(true);
		mTableLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mTableLayout.setFocus(hasFocus);
				mTableLayout.postInvalidate();
			}
		});

		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recTable.getWidth(), Globe.recTable.getHeight());
		m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0); 
		mTableLayout.setLayoutParams(m_LayoutParams);
		// Each request asks for ten rows.
		number = 10;

		// The sector list requests with the fixed id 105; a detail screen adds the pinned region
		// row and requests sector screenId - 4200.
		switch(screenId)
		{
		case 4200:
			sendRegionIndex(105, true);
			name = getString(R.string.bkmc);    //顶部标题
			break;
		default:
			name = Globe.stockName;
			mTableLayout.addRegion();
			sendRegionDetail(screenId - 4200, true);
			break;
		}
		mTableLayout.setStockName(name);

	}

	//根据屏幕库（横竖）切换重新加载布局和控件
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		orientation = newConfig.orientation -1;//0为横向 1为竖向
		Functions.Log("orientation = " + orientation);
		//切换重新加载屏幕宽高
		windowInit();
		//切换重新加载图标控件大小
		BitmapInit();
		//切换重新加载布局和控件
		RectangleInit();

		closePopupwin();
		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recTable.getWidth(), Globe.recTable.getHeight());
		m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0); 
		// After a rotation the table gets the new rectangle, detail screens re-add the region row,
		// scrolling resets and a loading item is added.
		mTableLayout.setRect(Globe.recTable);
		if(screenId != 4200)
		{
			mTableLayout.addRegion();
		}
		mTableLayout.setLayoutParams(m_LayoutParams);
		mTableLayout.revertYPosition();
		mTableLayout.init();

		mTableLayout.addLoadItem();

	}

	//最新 5日 30日
	@Override
	public void switchMarket(int id) {
		// Changing period discards the loaded rows, restarts at row 0 with direction 0, and picks
		// that period's sort field.
		mPeriodId = id;
		new_beginID = 0;
		old_beginID = 0;
		mTableLayout.revertYPosition();
		mTableLayout.removeData();
		turn = 0;
		number = 10;
		mTableLayout.setTurn(turn);
		if(mPeriodId == 0)
			seqID = 17;
		else if(mPeriodId == 1)
			seqID = 18;
		else
			seqID = 19;
		if(screenId == 4200)
		{
			sendRegionIndex(105, true);
		}
		else
		{
			sendRegionDetail(screenId  - 4200, true);
		}
	}

	//指定字段排序
	@Override
	public void seqTable(int id) {
		Functions.Log("seqtable id = " +id);
		int sid = 0;
		// Only id 1 has a sort field; any other id leaves sid 0. Example: id 1 in period 1 gives
		// 18.
		switch(id) {
		case 1:
			if(mPeriodId == 0)
			{
				sid = 17;
			}
			else if(mPeriodId == 1)
			{
				sid = 18;
			}
			else{
				sid =19;
			}
		}

		if(Globe.isSortUp==false){
			turn = 0;
		}else{
			turn = 1;
		}

		seqID = sid;
		sendSeqId = id;
		new_beginID = 0;
		old_beginID = 0;
		mTableLayout.revertYPosition();
		mTableLayout.removeData();
		mTableLayout.setTurn(turn);
		if(screenId == 4200)
		{
			// Unlike switchMarket, the resend passes false for the immediate-request flag.
			sendRegionIndex(105, false);
		}
		else
		{
			sendRegionDetail(screenId  - 4200, false);
		}
	}

	//发送首次请求
	//	参数 b---是否立即请求
	private void sendRegionIndex(int id, boolean b) {
		// Request body: short id, short requestType, byte sort field, byte direction, short first
		// row, short row count; the second struct asks for the 2963 time. The old auto request is
		// deleted first so it cannot overwrite the new window.
		delAutoRequest(autoRequest);
		mTableLayout.setTurn(turn); 

		StructRequest[] output = new StructRequest[2]; 

		output[0] = new StructRequest(2955);
		output[0].writeShort(id);
		output[0].writeShort(requestType);
		output[0].writeByte(seqID); //排序字段
		output[0].writeByte(turn);
		output[0].writeShort(new_beginID);
		output[0].writeShort(number);

		output[1] = new StructRequest(2963);
		Request request = new Request(output, screenId);
		sendRequest(request, b);
	}

	/**
	 * Same body as sendRegionIndex, without pushing turn to the table first.
	 */
	private void sendRegionDetail(int id, boolean b) {
		delAutoRequest(autoRequest);
		StructRequest[] output = new StructRequest[2];

		output[0] = new StructRequest(2955);
		output[0].writeShort(id);
		output[0].writeShort(requestType);
		output[0].writeByte(seqID); 
		output[0].writeByte(turn);
		output[0].writeShort(new_beginID);
		output[0].writeShort(number);

		output[1] = new StructRequest(2963);

		Request request = new Request(output, screenId);
		sendRequest(request, b);
	} 

	//自动刷新请求
	//参数：id--- 板块标签，个股中为0
	private void setRegionIndex(int id) {
		// The auto request covers the whole loaded window, from the table's beginId for dataLen
		// rows, so a refresh keeps every held row current; it is stored in autoRequest so later
		// calls can delete it.
		delAutoRequest(autoRequest);
		mTableLayout.setTurn(turn);
		StructRequest[] output = new StructRequest[2]; 

		output[0] = new StructRequest(2955);
		output[0].writeShort(id);
		output[0].writeShort(requestType);
		output[0].writeByte(seqID); 	//排序的列字段
		output[0].writeByte(turn);
		output[0].writeShort(mTableLayout.getBeginId());
		output[0].writeShort(mTableLayout.getDataLen());

		output[1] = new StructRequest(2963);

		Request request = new Request(output, screenId);
		setAutoRequest(request);
		autoRequest = request;
	}

	/**
	 * Detail-screen counterpart of setRegionIndex; id is the sector id.
	 */
	private void setRegionDetail(int id) {
		delAutoRequest(autoRequest);
		StructRequest[] output = new StructRequest[2];

		output[0] = new StructRequest(2955);
		output[0].writeShort(id);
		output[0].writeShort(requestType);
		output[0].writeByte(seqID); 
		output[0].writeByte(turn);
		output[0].writeShort(mTableLayout.getBeginId());
		output[0].writeShort(mTableLayout.getDataLen());

		output[1] = new StructRequest(2963);

		Request request = new Request(output, screenId);
		setAutoRequest(request);
		autoRequest = request;
	}

	@Override
	public void sendTable(int id) {
		// id 2 pages back ten rows: beginId 25 gives 15, beginId 4 gives 0; nothing happens when
		// new_beginID is already 0.
		if(id == 2){
			if (new_beginID == 0) return;
			delAutoRequest(autoRequest);
			number = 10;
			new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout.getBeginId() - number : 0;
			if(screenId == 4200)
			{
				sendRegionIndex(105, false);
			}
			else
			{
				sendRegionDetail(screenId  - 4200, false);
			}
		}
		else if(id == 3){
			// id 3 loads the ten rows after the table's last row, only when data exists and the
			// table reports more.
			Vector<String[]> data = mTableLayout.getData();
			 if(data==null || !mTableLayout.hasMoreInfo()) return;
            delAutoRequest(autoRequest);
			new_beginID = mTableLayout.getEndId() + 1;
			number = 10;
			if(screenId == 4200)
			{
				sendRegionIndex(105, false);
			}
			else
			{
				sendRegionDetail(screenId  - 4200, false);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stored so onKeyUp can clear it.
		this.keyCode = keyCode;
		// Number keys are consumed here and never reach the superclass.
		if(!isNumKey(keyCode))
		{
			switch(this.keyCode)
			{
			case KeyEvent.KEYCODE_MENU:
				openPopupwin();
				break;
			case KeyEvent.KEYCODE_SEARCH:
				changeTo(SearchStockScreen.class);
				break;
			case KeyEvent.KEYCODE_CHANNEL_UP:
			// Channel keys only move focus to a visible table and are consumed.
			case KeyEvent.KEYCODE_CHANNEL_DOWN:
                if (mTableLayout.getVisibility() == View.VISIBLE)
                    mTableLayout.requestFocus();
                return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Functions.Log("release=" + keyCode);
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event is consumed at activity level.
		return true;
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int id) {
	}


	@Override
	public void openPopupwin() {
		int win_width = Globe.fullScreenWidth;
		int win_height = 0;

		//排列方式5个一小列
		if(adapter.getCount() <= 5){
			win_height = 1 * Globe.popUpWin_Height;
		}else{
			if(adapter.getCount() % 5 == 0){
				win_height = (adapter.getCount() / 5) * Globe.popUpWin_Height;
			}else{
				win_height = (adapter.getCount() / 5 + 1) * Globe.popUpWin_Height;
			}
		}

		layoutPopupwin(win_width, win_height, adapter);
		super.openPopupwin();
	}
	@Override
	public void popWinItemSelected(int id) {

		switch(id){
		case 0:
		{
			String[] sort_name = getResources().getStringArray(R.array.sv_gallery_name);
			// This local adapter shadows the field, so the menu popup keeps its own items.
			GridViewAdapter adapter = new GridViewAdapter(this,2,null,sort_name);
			sortPopupwin(adapter);
			break;
		}
		case 1:
			sortUpOrDwonPopup();
			break;
		}
	}

	//刷新界面各种数据
	@Override
	public void update() {
	}

	@Override
	public void menuItemSelect(int id) {
		// Menu ids 0, 1 and 2 map directly to the period; other ids are ignored.
		switch(id) {
		case 0:
			switchMarket(0);
			break;
		case 1:
			switchMarket(1);
			break;
		case 2:
			switchMarket(2);
			break;
		}
	}

	@Override
	public void sortItemSelect(int id) {
		// Sets the direction, then re-sorts by the last sorted column; other ids are ignored.
		switch(id) {
		case 0:
			Globe.isSortUp = false;
			seqTable(sendSeqId);
			break;
		case 1:
			Globe.isSortUp = true;
			seqTable(sendSeqId);
			break;
		}
	}

}
