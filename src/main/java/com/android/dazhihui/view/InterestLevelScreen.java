/*
 * Screen that shows an InterestCtrol chart for the stock in Globe.stockCode, sized by the
 * rectangle that RectangleInit stores in Globe.rec_InterestCtrl. init reads the "type" extra,
 * picks the control type from it and sets the task bar icon from free-stock membership. It then
 * sends one three-part request, which is also registered for auto refresh. httpCompleted feeds
 * each returned block into the control and then recomputes it. The menu key opens a popup grid
 * whose item ids switch to other screens; adding or removing the stock from the free-stock list
 * goes through the static parent screen wm when one is set.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.ctrl.InterestCtrol;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.newtrade.TradeOutsideScreen;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TaskBar;

public class InterestLevelScreen extends WindowsManager {
	private							  InterestCtrol		interestCtrol;			// 控件
	private							  GridViewAdapter	adapter = null;		// 菜单适配器
	private							  TaskBar			mTaskBar;				// 底部工具栏
	private							  boolean			isMineStock;			// 是否是自选股
	/**
	 * Static, so every instance shares it; setInstance assigns it, and when it is non-null
	 * addToMineList and delFromMineList delegate to it instead of calling Functions directly.
	 */
	private static					  WindowsManager	wm;						// 向前切换的screen
	int	keyCode;
	// 设置创建此Screen的父Screen
	public static void setInstance(WindowsManager wm){ InterestLevelScreen.wm = wm; }
	private int						  number;
	@Override
	public void BitmapInit() { }

	/**
	 * 初始化控件
	 * 功能:初始化控件的位置、引用的图片、文字内容
	 * */
	@Override
	public void init() {
		
		Intent intent=getIntent();
		Bundle bunde=intent.getExtras();
		 // This value is used twice: it picks the control type, and send writes it as a short into
		 // both the 2960 and 2962 requests.
		 number = bunde.getInt("type");
		screenId = 5600;																				// 设置当前界面id
		setContentView(R.layout.interest_layout);												// 布局文件

		RelativeLayout fatherLayout = (RelativeLayout)findViewById(R.id.interest_relativelayout); 	// 得到根布局文件并做相应调整
		setFatherLayout(fatherLayout);
		CustomTitle upbar = (CustomTitle)findViewById(R.id.interest_upbar);
		upbar.setTitle(getString(R.string.gzd));													// 设置标题
	
		FrameLayout fl = (FrameLayout) findViewById(R.id.interest_framelayout); 	// 得到FrameLayout布局文件
		interestCtrol = new InterestCtrol(this);													// 创建控件并设置大小
		interestCtrol.setRect(Globe.rec_InterestCtrl);
		// A type extra of 6 selects control type 0; any other value selects type 1.
		if(number==6)
		interestCtrol.setType(0);
		else
			interestCtrol.setType(1);
		fl.addView(interestCtrol); /**将控件添加到FrameLayout布局文件中*/
		interestCtrol.setFocusable(true);
		interestCtrol.setOnFocusChangeListener(new View.OnFocusChangeListener(){ public void onFocusChange(View v, boolean hasFocus){ interestCtrol.setOnKeyFouse(hasFocus);	}});

		BottomButton button = (BottomButton)findViewById(R.id.interest_button);					// 底部按钮
		mTaskBar = (TaskBar)findViewById(R.id.interest_btnbar);
		int rid = 5;

		// 添加自选时设置自选图标
		int lid;
		// The left icon id depends on membership here, and addToMineList and delFromMineList later
		// switch between the same two ids.
		isMineStock=Functions.existFreeStock(Globe.stockCode);
		if (isMineStock)
			lid = 4;
		else
			lid = 3;
		mTaskBar.setLeftId(lid);
		mTaskBar.setRightId(rid);
		// Built once and reused by every openPopupwin call.
		adapter = new GridViewAdapter(this, 2, GameConst.popupWin_Table_Ids, GameConst.popupWin_Table_Names);
		// Sent last so the control already exists and is sized when the response reaches
		// httpCompleted.
		send(number);
	}
	
	@Override
	public void RectangleInit() {																	// 此Screen的所有位置大小计算放入此方法
		// Computed only while still zero, so the first screen that gets here fixes the task height
		// for the screens after it.
		if (Globe.mTaskHeight == 0){
			Globe.mTaskHeight = (int)(Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
		}
		// Example: Title_H 40 and arg1 100 give a top of 40+3+10 = 53; fullScreenHeight 800,
		// mTaskHeight 50 and BottomButton_H 40 give 800-50-40-3-40 = 667.
		Globe.rec_InterestCtrl = new Rectangle(0, Globe.Title_H + 3 + Globe.arg1 * 10 / 100,
			Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.mTaskHeight	  
			- Globe.BottomButton_H - 3 - Globe.Title_H);
	}
	
	public void clean() {

	}

	public void destroy() {

	}

	@Override
	public void httpCompleted(Response aResponse) {
		try 
		{
			// Each block is checked on its own, so a response without a block leaves the data the
			// control already holds for it.
			byte[] tmp = aResponse.getData(2960);
			if(tmp != null)		interestCtrol.setStockData(tmp);
			
			tmp = aResponse.getData(2962);
			if(tmp != null)		interestCtrol.setRegionData(tmp);
			
			tmp = aResponse.getData(2939);
			if(tmp != null){
				// The 2939 body is read as two strings; the first is skipped and the second
				// becomes the stock name.
				StructResponse in = new StructResponse(tmp);
				in.readString();
				String name = in.readString();
				interestCtrol.setStockName(name);
			}
			
			// These calls run after every response, even one that carries none of the three
			// blocks; an exception anywhere above ends the handler quietly and skips them.
			interestCtrol.init();
			interestCtrol.getMaxData();								// 获取最大数据
		} catch (Exception e) {}
	}
	
	public void httpException(Exception e) { httpException(); }

	// 刷新控件
	public void update() {
		if(interestCtrol != null ) interestCtrol.postInvalidate();
	}
	
	
	// 请求
	public void send(int number){
		// All three parts go out in one request tagged with screenId 5600; only 2960 and 2962
		// carry the type number, and 2939 carries just the code.
		StructRequest[] aRequest = new StructRequest[3];
		aRequest[0] = new StructRequest(2960);
		aRequest[0].writeString(Globe.stockCode);
		aRequest[0].writeShort(number);
		aRequest[1] = new StructRequest(2962);
		aRequest[1].writeString(Globe.stockCode);
		aRequest[1].writeShort(number);
		aRequest[2] = new StructRequest(2939);
		aRequest[2].writeString(Globe.stockCode);
		Request request = new Request(aRequest, screenId);
		sendRequest(request, true);				//网络连接并发送请求
		// The same request object is handed over, so it holds the code and number written above.
		setAutoRequest(request);		//设置自动刷新请求
	}

	/**
	 * 触屏操作
	 * 功能：用于处理触屏动作
	 * */
	public boolean onTouchEvent(MotionEvent event) {
		int touchAction = event.getAction();
		int x = (int)event.getX();
		int y = (int)event.getY();
		// The y value is shifted by Globe.beginY before the control receives it.
		y = y - Globe.beginY;
		// Every event reaches the gesture detector, but only ACTION_DOWN is forwarded to the
		// control.
		mGestureDetector.onTouchEvent(event);
		switch(touchAction) {
		case MotionEvent.ACTION_DOWN:
			interestCtrol.onPointerPressed(x, y);
			break;
		}
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		this.keyCode = keyCode;
		// Number keys are consumed here; every other key, handled or not, returns false.
		if(isNumKey(keyCode)){
			return true;
		}
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			changeTo(SearchStockScreen.class);
			break;
		case KeyEvent.KEYCODE_MENU:
			openPopupwin();
			break;
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Cleared on release so the stored key code reflects only a key that is still held down.
		this.keyCode=0;
		return super.onKeyUp(keyCode, event);
	}

	public boolean addToMineList() {
		boolean b;
		if (wm != null) {																			// 判断创建此WinManger的父Screen是否存在
			b = wm.addToMineList();
			if (b) {
				isMineStock = true;																	// 设置此Screen下的布尔变量
				mTaskBar.setLeftIdWithInit(4);														// 设置左侧菜单栏图标（4 已添加 3 添加）
				return true;
			} else
				return false;
		} else {
			b = Functions.addFreeStock(Globe.stockCode);
			if (b) {
				Functions.saveFreeStock(); 															// 保存自选股数据
				isMineStock = true;
				mTaskBar.setLeftIdWithInit(4); 														// 设置左侧菜单栏图标
				return true;
			}else{
				// When the add fails with 100 or more stocks in the list, WarnActivity opens with
				// type 32; any other failure returns false without notice.
				if( Globe.vecFreeStock.size() >= 100){
					Bundle bd = new Bundle();
					bd.putInt("type", 32);
					Intent intent = new Intent();
					intent.setClass(this, WarnActivity.class);
					intent.putExtras(bd);
					startActivity(intent);	
					return false;
				}
			}
  		}	
		return false;
	}

	public void delFromMineList() {																	// 将此单只股票从自选股中删除
		if (wm != null)
			wm.delFromMineList();
		else
			Functions.delFreeStock(Globe.stockCode);
		// The flag and icon switch to "not added" whether the delegate or Functions did the
		// removal.
		isMineStock = false;
		mTaskBar.setLeftIdWithInit(3);
	}

	// 切换到交易界面
	public void goToTrade(){
		// Screens other than id 1000 are removed before the trade screen opens with screenId 5500,
		// and then this one finishes.
		removeScreenWithoutId(1000);
		Bundle bd = new Bundle();
		bd.putInt("screenId", 5500);
		changeTo(TradeOutsideScreen.class, bd);
		finish();
	}

	// 菜单栏
	public void openPopupwin(){
		int width = Globe.fullScreenWidth;
		// The popup height is two popup rows.
		int height = 2 * Globe.popUpWin_Height;
		layoutPopupwin(width, height, adapter);															// 向父类申请获取此菜单栏
		super.openPopupwin();																			// 打开菜单
	}
	// 菜单点击
	public void onOptionMenuSelect(int id) {

	}
	public void onCreateOptionMenu(Menu menu) {

	}
	// 弹出框点击
		@Override
		public void popWinItemSelected(int id) {
			switch (id) {
			case 0:
				{
					removeScreenWithoutId(1000);													// 删除当前界面，返回主界面
					Bundle bd = new Bundle();
					bd.putInt("screenId", 1110);
					changeTo(StockListScreen.class, bd);
				}
				break;
			case 1:
				{
					Globe.canShowFXJ = false;
					// Bit 13 of Globe.limits grants the permission, e.g. limits 0x2000 gives
					// (0x2000>>>13)&1 = 1; the flag is reset first so a cleared bit turns it off.
					if((int) ((Globe.limits >>> 13) & 1) == 1){//是否具有分享家权限
						Globe.canShowFXJ = true;
					}
					
				Bundle bd = new Bundle();
				// The two flags pick one of four sub-menu ids: both 1001, share only 1004, pond
				// only 1005, neither 1003.
				if(Globe.canShowStockPond&&Globe.canShowFXJ){					//三个界面均可见
				bd.putInt("screenId", 1001);
				}else if(!Globe.canShowStockPond&&Globe.canShowFXJ){			//仅分享家可见
				bd.putInt("screenId", 1004);
				}else if(Globe.canShowStockPond&&!Globe.canShowFXJ){			//股票池可见
	            bd.putInt("screenId", 1005);
				}else
               bd.putInt("screenId", 1003);									//兼容原功能页切换				
				removeScreenWithoutId(1000);
				changeTo(SubMenuScreen.class, bd);
				}
				break;
			case 2:
				{
					removeScreenWithoutId(1000);													// 删除当前界面，返回主界面
					Bundle bd = new Bundle();
					bd.putInt("screenId", 4052);
					changeTo(FiveMinuteListScreen.class, bd);
				}
				break;				
			case 3:
				{
					removeScreenWithoutId(1000);													// 删除当前界面，返回主界面
					Bundle bd = new Bundle();
					bd.putInt("screenId", 4100);
					changeTo(FutruesScreen.class, bd);
				}
				break;
			case 4:
				{
					removeScreenWithoutId(1000);													// 删除当前界面，返回主界面
					Bundle bd = new Bundle();
					bd.putInt("screenId", 2601);
					bd.putBoolean("isStock", true);
					changeTo(FundListScreen.class, bd);
				}
				break;
			case 5:
				// Nothing happens when LimitCheck(1, this) returns false; the screen stack is left
				// untouched.
				if (Functions.LimitCheck(1, this)) {
					removeScreenWithoutId(1000);													// 删除当前界面，返回主界面
					Bundle bd = new Bundle();
					bd.putInt("screenId", 5002);
					changeTo(WorldMarketScreen.class, bd);
				}
				break;
			case 6:
				{
					removeScreenWithoutId(1000);													// 删除当前界面，返回主界面
					// HKMarketScreen is opened without a bundle, unlike the other menu targets.
					changeTo(HKMarketScreen.class);	
				}
				break;

			case 7:
				removeScreenWithoutId(1000);													// 删除当前界面，返回主界面
				Bundle bd = new Bundle();
				bd.putInt("screenId", 4007);
				changeTo(BondScreen.class, bd);
				break;
			}
		}															

    }
