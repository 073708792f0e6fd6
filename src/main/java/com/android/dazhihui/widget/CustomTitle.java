/*
 * Builds a title bar by inflating main_titlebar_layout through the hosting WindowsManager activity
 * and shows one combination of its left, name, icon and button-group layouts, chosen by a style
 * number. The number comes from the styled "type" attribute and is replaced by each addToContainer
 * call, including the one made by setLoginName. The click listener reads the same field, so the
 * login button acts differently in style 3. The context must be a WindowsManager, as it is cast
 * and kept.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.CapitalandHoldingTable;
import com.android.dazhihui.trade.EntrustNew;
import com.android.dazhihui.view.RegisterScreen;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.view.StockAddMineListScreen;

/**
 * @描述　　顶部title
 */
public class CustomTitle extends LinearLayout {
	
	private WindowsManager application; // 应用程序
	private Button btn_login,btn_search,btn_user,btngroup_left,btngroup_right;
	private DzhTextView tv_name;	
	private RelativeLayout leftLayout,nameLayout,buttongroupLayout,iconLayout;
	
	private String title;
	private int type; // 标题排列样式
	
	public CustomTitle(Context context) {
		this(context,null);
	}
		
	//继承View则需要这个构造函数
	public CustomTitle(Context context, AttributeSet attrs) {	
		// DZHLayout index 0 gives the style (default 0) and index 1 an optional title; the style
		// is applied only after initWidget has found the layouts it toggles.
		super(context, attrs);
		// 获取属性值
		TypedArray typeArray = context.obtainStyledAttributes(attrs,R.styleable.DZHLayout);
        type = typeArray.getInt(0, 0);
        title=typeArray.getString(1);
        typeArray.recycle();
		application = (WindowsManager) context;
		initWidget();
		if(title!=null)
			setTitle(title);
		 addToContainer(type);		
	}	

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public void initWidget() {
		//activity_title
		RelativeLayout activity_title = (RelativeLayout) application.getLayoutView(R.layout.main_titlebar_layout);
		this.addView(activity_title);
		
		leftLayout = (RelativeLayout) activity_title.findViewById(R.id.main_left_title_ctrl);
		nameLayout = (RelativeLayout) activity_title.findViewById(R.id.main_left_title_name_ctrl);
		iconLayout=(RelativeLayout) activity_title.findViewById(R.id.main_left_title_icon_ctrl);
		buttongroupLayout = (RelativeLayout) activity_title.findViewById(R.id.main_right_title_buttongroup);
		
		
		btn_login = (Button) activity_title.findViewById(R.id.denglu_button);
		btn_search = (Button) activity_title.findViewById(R.id.search_button);
		btn_user = (Button) activity_title.findViewById(R.id.user_button);
		
		btngroup_left = (Button) activity_title.findViewById(R.id.maintitle_back_button);
		btngroup_right = (Button) activity_title.findViewById(R.id.maintitle_forward_button);
		
		
		
		// On SearchStockScreen the search button reads as "back", matching the click handler,
		// which finishes that screen instead of opening another search.
		if(application instanceof SearchStockScreen){
			btn_search.setText(application.getString(R.string.back));
		}
		//按钮监听
		btnClickListener bcl = new btnClickListener();
		btn_login.setOnClickListener(bcl);
		btn_search.setOnClickListener(bcl);
		btn_user.setOnClickListener(bcl);
		btngroup_left.setOnClickListener(bcl);
		btngroup_right.setOnClickListener(bcl);
		
		tv_name=(DzhTextView) activity_title.findViewById(R.id.middle_title_name_txt);
		// The search button starts hidden; getButton hands it to callers who need to show or
		// change it.
		btn_search.setVisibility(View.GONE);
	}

	public void setType(int type){
		this.type=type;
	}
	
	
	/**
	 * A null name throws NullPointerException. Names over six characters are cut, e.g. "abcdefgh"
	 * shows as "abcdef...，你好!"; the bar then switches to style 1.
	 */
	public void setLoginName(String name){		
		if(name.length()>6){
			name=name.substring(0, 6);
			name=name+"...";
		}
		btn_user.setText(name+"，你好!");		
		btn_user.setTextColor(0xffffffff);	
		addToContainer(1);
	}
	
	public int getType(){
		return type;
	}
	
	/**
	 * Styles 0 and 3 show only the left layout, 1 only the name layout, 2 only the icon layout, 4
	 * icon plus button group, and 5 left plus button group. Any other number is stored but leaves
	 * visibilities unchanged.
	 */
	public void addToContainer(int type) {		
		this.type=type;		
		if(type==0){//默认		
			iconLayout.setVisibility(View.GONE);
			leftLayout.setVisibility(View.VISIBLE);
			nameLayout.setVisibility(View.GONE);
			buttongroupLayout.setVisibility(View.GONE);
		}else if(type==1){//登陆
			iconLayout.setVisibility(View.GONE);
			leftLayout.setVisibility(View.GONE);
			nameLayout.setVisibility(View.VISIBLE);
			buttongroupLayout.setVisibility(View.GONE);
		}else if(type==2){
			iconLayout.setVisibility(View.VISIBLE);
			leftLayout.setVisibility(View.GONE);
			nameLayout.setVisibility(View.GONE);
			buttongroupLayout.setVisibility(View.GONE);
		}else if(type==3){//交易
			iconLayout.setVisibility(View.GONE);
			leftLayout.setVisibility(View.VISIBLE);
			nameLayout.setVisibility(View.GONE);
			buttongroupLayout.setVisibility(View.GONE);
		}else if(type==4){
			iconLayout.setVisibility(View.VISIBLE);
			leftLayout.setVisibility(View.GONE);
			nameLayout.setVisibility(View.GONE);
			buttongroupLayout.setVisibility(View.VISIBLE);
		}else if(type==5){
			iconLayout.setVisibility(View.GONE);
			leftLayout.setVisibility(View.VISIBLE);
			nameLayout.setVisibility(View.GONE);
			buttongroupLayout.setVisibility(View.VISIBLE);
		}
	}

	public void setTitle(String name){
		this.title=name;
		// Replaces the text view's layout params with wrap-content width and match-parent height
		// before setting the text.
		tv_name.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		tv_name.setText(name);
	}
	// --------------------------按钮监听---------------------------------
	class btnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			Bundle extra=new Bundle();
			switch (id) {
			case R.id.denglu_button:
				// In style 3 the login button refreshes a holding table or price query on those
				// trade screens instead of opening registration, and does nothing on other
				// screens.
				if(type==3){
					 if(application instanceof CapitalandHoldingTable){
						((CapitalandHoldingTable)application).sendHoldingTable(true);
					}
				    if(application instanceof EntrustNew){
				    	((EntrustNew)application).sendQueryPrice();
				    }
				}else{
					extra.putInt("screenId", 502);
					// Skips changeTo while RegisterScreen is already the host, so repeated taps
					// don't stack new copies.
					if(!(application instanceof RegisterScreen)) //防止重复点击反复创建Activity
						application.changeTo(RegisterScreen.class, extra);
				}
				break;
			case R.id.user_button:
				extra = new Bundle();
				extra.putInt("screenId", 504);
				application.changeTo(RegisterScreen.class, extra);
				break;
			case R.id.search_button:
				if(application instanceof SearchStockScreen){
					application.finish();
				}else{
				    application.changeTo(SearchStockScreen.class);
				}
				break;
			//批量添加搜索股票按钮
			case R.id.maintitle_back_button:
				((StockAddMineListScreen)application).delAll();
				break;
			// The back case above casts the host to StockAddMineListScreen and throws
			// ClassCastException on any other screen; this forward case opens SearchStockScreen
			// with "type" 1 and finishes the current one.
			case  R.id.maintitle_forward_button:
				extra=new Bundle();
				extra.putInt("type", 1);
				application.changeTo(SearchStockScreen.class,extra);
				application.finish();
				break;
			}
		}

	}
	
	public Button getButton(){
		return btn_search;
	}
	
}
