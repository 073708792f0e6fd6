/*
 * Builds a bar of two image buttons inside a screen whose Context is a WindowsManager, and turns
 * their taps into screen changes on that manager. The constructor reads the starting button codes
 * from layout attributes and calls putButtons. putButtons inflates the bar layout, hands its
 * FlashIndex to the manager and draws each button through initButton. Each button's numeric code
 * becomes its view ID, and one shared click listener switches on that ID to choose an action. Only
 * setLeftId, setRightId and setLeftIdWithInit attach that listener; the constructor does not.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.BondScreen;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.FundListScreen;
import com.android.dazhihui.view.HotKeySettingScreen;
import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.StockMineListScreen;
import com.android.dazhihui.view.WorldMarketScreen;

/**
 * 按钮栏、下标栏辅助类.
 */
public class TaskBar extends LinearLayout{
	
	/**左右按钮**/
	private ImageView leftImageView,rightImageView;
	/**当前的左右按钮显示ID**/
	private int rightId,leftId;
	/**WindowsManager对象**/
	private WindowsManager application;
	/**
	 * One listener instance serves both buttons, and each run of putButtons replaces it.
	 */
	private imageViewClickListener ivc;
	
	public TaskBar(Context context) {
		this(context, null);
	}
	
	/**
	 * The cast requires the Context to be a WindowsManager, or a ClassCastException is thrown.
	 * Attribute indexes 5 and 6 of the DZHLayout styleable give the right and left codes; when
	 * they are absent, the right code defaults to 5 and the left to 0.
	 */
	public TaskBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		application = (WindowsManager)context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DZHLayout);
		rightId = a.getInt(5, 5);
		leftId = a.getInt(6, 0);
		a.recycle();
		putButtons();
	}
	
	/**
	 * Each call inflates a new bar and adds it as another child, so a rebuild must first remove
	 * the old one, as setLeftIdWithInit does; onMeasure and onLayout handle only child 0. Each
	 * call also overwrites the manager's mFlashIndex with the new bar's instance.
	 */
	public void putButtons(){
		LinearLayout hostView = (LinearLayout)application.getLayoutView(R.layout.button_bar_layout);
		leftImageView = (ImageView)hostView.findViewById(R.id.left_image_view);
		rightImageView = (ImageView)hostView.findViewById(R.id.right_image_view);
		application.mFlashIndex = (FlashIndex)hostView.findViewById(R.id.flashindex);
		ivc = new imageViewClickListener();
		initButton(leftImageView,leftId);
		initButton(rightImageView,rightId);
		this.addView(hostView);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Stretches the inflated bar (child 0) over the whole TaskBar, replacing the position
		// LinearLayout gave it; this relies on putButtons having added that child.
		View button = this.getChildAt(0);
		if(button.getVisibility()!=View.GONE){
		    int Width =this.getWidth();
		    int Height =this.getHeight();
		    button.layout(0, 0, Width, Height); 
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The child is measured with the TaskBar's own specs, so it gets the same size limits as
		// the bar.
		View it = this.getChildAt(0);
		it.measure(widthMeasureSpec, heightMeasureSpec);
	}

	
	/**
	 * A negative code hides the button. Otherwise the button is made visible before initButton
	 * runs, so codes that initButton hides still end up hidden: setRightId(5) leaves the button
	 * gone but clickable.
	 */
	public void setRightId(int id){
		rightId = id;
		if(rightId<0){
			rightImageView.setVisibility(View.GONE);
		}else{
			rightImageView.setVisibility(View.VISIBLE);
			initButton(rightImageView, id);
			rightImageView.setClickable(true);
			rightImageView.setOnClickListener(ivc);
		}
	}
	
	public void setLeftId(int id){
		leftId = id;
		if(leftId<0){
			leftImageView.setVisibility(View.GONE);
		}else{
			leftImageView.setVisibility(View.VISIBLE);
			initButton(leftImageView, id);
			leftImageView.setClickable(true);
			leftImageView.setOnClickListener(ivc);
		}
	}
	/**返回左部按钮的ID**/
	public int getLeftId(){
		return leftId;
	}
	/**返回右部按钮的ID**/
	public int getRIghtId(){
		return rightId;
	}
	
	/**
	 * Unlike setLeftId, a non-negative code rebuilds the whole bar. The old child is dropped, and
	 * both buttons are redrawn from the stored leftId and rightId. Only the new left button then
	 * gets the listener; the new right button has none until setRightId is called. A negative code
	 * just hides the current left button.
	 */
	public void setLeftIdWithInit(int id){
		leftId = id;
		if(leftId<0){
			leftImageView.setVisibility(View.GONE);
		}else{
			removeAllViews();
			putButtons();
			leftImageView.setClickable(true);
			leftImageView.setOnClickListener(ivc);
		}
	}
	
	/**
	 * A negative code leaves the button unchanged. Otherwise the code becomes the view ID the
	 * listener reads, and Globe.scale_icon picks the drawable set: below 1 the plain images,
	 * otherwise the _b images. Codes 2 to 5 and 14 are also hidden here, and codes above 14 get
	 * the ID but no image.
	 */
	public void initButton(ImageView btn,int id){
		if(id>=0){
			btn.setId(id);
			if(Globe.scale_icon < 1f){
				switch(id){
				case 0:btn.setImageResource(R.drawable.img_btn_zx);break;
				case 1:btn.setImageResource(R.drawable.img_btn_bj);break;
				case 2:
				case 3:btn.setImageResource(R.drawable.img_btn_tjzx);btn.setVisibility(View.GONE);break;
				case 4:btn.setImageResource(R.drawable.img_btn_sczx);btn.setVisibility(View.GONE);break;
				case 5:btn.setImageResource(R.drawable.img_btn_sx);btn.setVisibility(View.GONE);break;
				case 6:btn.setImageResource(R.drawable.img_btn_bdg);break;
				case 7:btn.setImageResource(R.drawable.img_btn_qqzs);break;
				case 8:btn.setImageResource(R.drawable.img_btn_gnzs);break;
				case 9:btn.setImageResource(R.drawable.img_btn_kfjj);break;
				case 10:btn.setImageResource(R.drawable.img_btn_fbjj);break;
				case 11:btn.setImageResource(R.drawable.img_btn_shgz);break;
				case 12:btn.setImageResource(R.drawable.img_btn_szgz);break;
				case 13:btn.setImageResource(R.drawable.img_btn_zdsz);break;
				case 14:btn.setImageResource(R.drawable.img_btn_dzh);btn.setVisibility(View.GONE);break;				
				}
			}else{
				switch(id){
				case 0:btn.setImageResource(R.drawable.img_btn_zx_b);break;
				case 1:btn.setImageResource(R.drawable.img_btn_bj_b);break;
				case 2:
				case 3:btn.setImageResource(R.drawable.img_btn_tjzx_b);btn.setVisibility(View.GONE);break;
				case 4:btn.setImageResource(R.drawable.img_btn_sczx_b);btn.setVisibility(View.GONE);break;
				case 5:btn.setImageResource(R.drawable.img_btn_sx_b);btn.setVisibility(View.GONE);break;
				case 6:btn.setImageResource(R.drawable.img_btn_bdg_b);break;
				case 7:btn.setImageResource(R.drawable.img_btn_qqzs_b);break;
				case 8:btn.setImageResource(R.drawable.img_btn_gnzs_b);break;
				case 9:btn.setImageResource(R.drawable.img_btn_kfjj_b);break;
				case 10:btn.setImageResource(R.drawable.img_btn_fbjj_b);break;
				case 11:btn.setImageResource(R.drawable.img_btn_shgz_b);break;
				case 12:btn.setImageResource(R.drawable.img_btn_szgz_b);break;
				case 13:btn.setImageResource(R.drawable.img_btn_zdsz_b);break;
				case 14:btn.setImageResource(R.drawable.img_btn_dzh_b);btn.setVisibility(View.GONE);break;				
				}
			}
		}
	}
	
	/**
	 * Dispatches on the absolute value of the tapped view's ID, which initButton set to the button
	 * code. Codes with no case, such as 1 and 2, do nothing.
	 */
	private class imageViewClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int tranid;
			ImageView imgview = (ImageView)v;
			// -1 is View.NO_ID, the ID of a view that never had one set.
			if(imgview.getId()!=-1){
				tranid = Math.abs(imgview.getId());
				switch(tranid){
					case 0:application.changeTo(StockMineListScreen.class);					
					       application.removeScreenWithoutId(1000);   break;//自选列表
					case 3:{
						application.addToMineList();
					};break;//添加自选股
					case 4:application.delFromMineList();break;//删除自选股
					case 5:{//刷新
						// On the main menu this does nothing; a BrowserScreen reloads its page,
						// and any other screen asks the manager for a single data refresh.
						if(!(application instanceof MainMenuScreen)){
							if(application instanceof BrowserScreen){
								((BrowserScreen)application).refreshBrowser();
							}else{
								application.sendFlashOnce();
							}
						}
					}break;
					case 6:{
						Bundle bd = new Bundle();
						bd.putInt("screenId", 4013);
						application.changeTo(CashRankingScreen.class,bd);
						application.removeScreenWithoutId(1000);
					};break;//沪深Ａ股
					case 7: {
						// The new screen opens only when Functions.LimitCheck(0, application)
						// returns true; the current screen is then finished.
						if(Functions.LimitCheck(0, application)){
						    Bundle bd = new Bundle();
							bd.putInt("screenId", 5001);
							application.changeTo(WorldMarketScreen.class,bd);
							application.finish();
						}
					};break;//全球指数
					case 8:{//国内指数
						Bundle bd = new Bundle();
						bd.putInt("screenId", 1200);
						application.changeTo(StockListScreen.class,bd);
						application.finish();
					};break;
					// Codes 9 and 10 require the current screen to be a FundListScreen and switch
					// it in place instead of opening a new screen.
					case 9:((FundListScreen)application).setScreen(2601, true);break;//开放式基金
					case 10:((FundListScreen)application).setScreen(2602, false);break;//封闭式基金
					case 11://沪市国债
							Bundle bd = new Bundle();
							bd.putInt("screenId", 4007);
							application.changeTo(BondScreen.class,bd);
							application.finish();break;
					case 12:
							Bundle bd1 = new Bundle();
							bd1.putInt("screenId", 4008);
							application.changeTo(BondScreen.class,bd1);
							application.finish();
							break;//深市国债
					case 13:
							// For each of the three list screens, its header columns are cleared
							// and its own Globe hot key titles, checked flags and IDs go to the
							// settings screen, with type 0, 1 or 2 naming the list. On any other
							// screen nothing happens.
							if(application instanceof CashRankingScreen){
								((CashRankingScreen)application).cleanHeadColum();
								Bundle b = new Bundle();
								b.putStringArray("hotkey", Globe.CashRanking_HotKeyTitle);
								b.putBooleanArray("ishotkeycheck", Globe.CashRanking_isHotkeyChecked);
								b.putByteArray("hotkeyid", Globe.CashRanking_HotKeyId);
								b.putInt("type", 0);
								application.changeTo(HotKeySettingScreen.class,b);//开关设置
							}else if(application instanceof StockListScreen){
								((StockListScreen)application).cleanHeadColum();
								Bundle b = new Bundle();
								b.putStringArray("hotkey", Globe.StockLater_HotKeyTitle);
								b.putBooleanArray("ishotkeycheck", Globe.StockLater_isHotkeyChecked);
								b.putByteArray("hotkeyid", Globe.StockLater_HotKeyId);
								b.putInt("type", 1);
								application.changeTo(HotKeySettingScreen.class,b);//开关设置
							}else if(application instanceof StockMineListScreen){
								((StockMineListScreen)application).cleanHeadColum();
								Bundle b = new Bundle();
								b.putStringArray("hotkey", Globe.StockMine_HotKeyTitle);
								b.putBooleanArray("ishotkeycheck", Globe.StockMine_isHotkeyChecked);
								b.putByteArray("hotkeyid", Globe.StockMine_HotKeyId);
								b.putInt("type", 2);
								application.changeTo(HotKeySettingScreen.class,b);//开关设置
							}
							break;
					case 14://打开预警界面
							Bundle bd2 = new Bundle();
							bd2.putInt("type", 34);
							Intent in = new Intent();
							in.putExtras(bd2);
							in.setClass(application, WarnActivity.class);
							// Code 14 falls through to default, which only breaks.
							application.startActivity(in);
					default:break;
				}
			}
			
		}
	}
	
}
