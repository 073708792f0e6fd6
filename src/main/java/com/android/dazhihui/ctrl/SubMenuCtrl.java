/*
 * Builds a two-level menu bar: a head control draws the main menu tabs at the left of the
 * container, and an adapter supplies the sub-item labels that fill the rest of the width. The main
 * type array and main index are stored in the head control and read back here, while the chosen
 * sub-item name and index are kept in this class. Taps and selections become calls on the host
 * context, cast to MinuteScreen or KlineScreen according to the current main type id. setContainer
 * must come before setRect, because setRect lays out both views and creates the adapter that later
 * calls rely on.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.MinuteScreen;

public class SubMenuCtrl {
	
	
	/**
	 * Bounds of the whole menu bar; set by setRect and read by init and by hit testing in
	 * onPointerPressed.
	 */
	public Rectangle rect;
	/**
	 * Left edge of the sub-item area, equal to rect.x plus the total width of the main tabs.
	 */
	int x1;
	int offy;
	/**
	 * Width of one main tab; it stays 0 when there is a single main type, and then the head is
	 * hidden.
	 */
	int menu_Width;
	int menu_Height;
	/**
	 * Width of one sub-item cell, which is a fifth or a third of the space left after the main
	 * tabs.
	 */
	int subMenu_Width;
	int subMenu_Height;
	int stockMarket;
	int StockType;
	private boolean isFirstIn;
	private String subMenuName = "";
	private int subMenuIndex;
	private boolean isSelect;
	private boolean isVisible;//是否是打开的
	private LinearLayout container;
	private ImageAdapter adapter;
	private FrameLayout headLayout;
	private SubMenuHeadCtrl smhContrl;
	private WindowsManager application;
	private boolean mFouse = false;
	
	/**
	 * Runs adapter refreshes on the thread that created this object, so freshName can be called
	 * from any thread and the list views are still rebuilt on the UI looper.
	 */
	Handler h = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				adapter.notifyDataSetChanged();
				break;
			}
		}
		
	};
	
	
	public SubMenuCtrl(Context context ,int[] type,int stockMarket){
		this.application = (WindowsManager)context;
		smhContrl = new SubMenuHeadCtrl(context,this);
		this.smhContrl.setMainMenuType(type);
		this.stockMarket = stockMarket;
	}
	
	public void setContainer(LinearLayout c,FrameLayout head){
		container = c;
		headLayout = head;
	}
	
	public SubMenuHeadCtrl getSmhContrl(){
		return smhContrl;
	}


	
	
	/**
	 * Supplies one TextView per sub-item name of the current main type, taken from
	 * Globe.SubMenuName at the id found at the head's main index.
	 */
	private class ImageAdapter extends BaseAdapter{
		String[] name;
		public ImageAdapter(Context c){
			mContext = c;
			
			int subMenuId = smhContrl.getMainMenuType()[smhContrl.getMainIndex()];
			name = Globe.SubMenuName.elementAt(subMenuId);
		}
		
		/**
		 * Reloads the names for the current main type, then posts message 0 instead of notifying
		 * directly. Any pending message 0 is removed first, so a burst of refreshes collapses into
		 * one rebuild.
		 */
		public void freshName(){
			int subMenuId = smhContrl.getMainMenuType()[smhContrl.getMainIndex()];
			name = Globe.SubMenuName.elementAt(subMenuId);
			Functions.Log("length = "+name.length);
			for(int i=0;i<name.length;i++){
				Functions.Log("name = "+name[i]);
			}
			h.removeMessages(0);
			Message msg=h.obtainMessage(0, 1, 1, "Message order");
			h.sendMessage(msg);
		}
		
		public int getCount() {
			return name.length;
		}

		
		public Object getItem(int position) {
			return position;
		}

		
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new TextView is built on every call, and convertView is not reused.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text = new TextView(mContext);
			text.getPaint().setFakeBoldText(true);
			text.setText(name[position]);
			text.setTextSize(Globe.stockPondFontSmall);
			text.setGravity(Gravity.CENTER);
			Gallery.LayoutParams gl = new Gallery.LayoutParams(subMenu_Width, menu_Height);
			text.setLayoutParams(gl);
			// The selected cell is matched by text, not by position, so every cell whose label
			// equals subMenuName is highlighted. The focus background is added only while mFouse
			// is set.
			if(name[position].equals(subMenuName)){
				text.setTextColor(0xfffff000);
				
				if(mFouse){
					text.setBackgroundResource(R.drawable.shape10);
				}
			}else
				text.setTextColor(0xfff39105);
			return text;
		}
		private Context mContext;
	}
	
	/**
	 * Records the tapped position and label, redraws so the highlight moves, then runs the action
	 * for that position.
	 */
	private class GalleryListener implements Gallery.OnItemClickListener{

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			subMenuIndex = position;
			if(view!=null){
				subMenuName = ((TextView)view).getText().toString();
				adapter.notifyDataSetChanged();
			}
			
			doSelect(position);
		}
		
	}
	
	/**
	 * Needs the adapter, so it may only be called after setRect.
	 */
	public void setmFouse(boolean mFouse) {
		this.mFouse = mFouse;
		adapter.notifyDataSetChanged();
		
	}

	/**
	 * Order matters here: init reads this.rect, so rect is stored first. The head view is swapped
	 * into headLayout before the adapter is built, and the adapter reads the head's type array and
	 * index when it is constructed.
	 */
	public void setRect(Rectangle rect){
		this.rect = rect;
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(rect.width,rect.height);
		rl.setMargins(rect.x, rect.y, 0, 0);
		this.container.setLayoutParams(rl);
		this.init();
		headLayout.removeAllViews();
		headLayout.addView(smhContrl);
		adapter = new ImageAdapter(application);
		setMainFocus(true);
		setSubFocus(false);
	}
	
	
	/**
	 * Splits rect.width between the main tabs and the sub-items. For example, with three main
	 * types and Globe.arg0 at 300, menu_Width = 300*40/100 = 120, mw = 360 and sw = rect.width -
	 * 360. With more than three types, menu_Width keeps its previous value.
	 */
	public void init(){
		isFirstIn = true;
		if(this.smhContrl.getMainMenuType()==null){
			menu_Width = 0;
		}else if(this.smhContrl.getMainMenuType().length == 1){
			menu_Width = 0;
		}else if(this.smhContrl.getMainMenuType().length == 2){
			menu_Width = (Globe.arg0*60/100);
		}else if(this.smhContrl.getMainMenuType().length == 3){
			menu_Width = (Globe.arg0*40/100);
		}
		
		
		// A null type array gives mw = 1, not 0.
		int mw = this.smhContrl.getMainMenuType()==null?1:menu_Width*this.smhContrl.getMainMenuType().length;
		
		int sw = this.rect.width - mw;
		
		
		// The menu background bitmaps are shared through Globe and are rebuilt only when there are
		// tabs to draw.
		if(menu_Width > 0){
			Globe.img_menuBg = BaseFuction.createBitmap(application.getResources(), R.drawable.minute_bg, mw/8.0F,  Globe.scale_h2);
			Globe.img_menuBg_down = BaseFuction.createBitmap(application.getResources(), R.drawable.minute_bg_down, menu_Width/8.0F,  Globe.scale_h2);
			Globe.img_menuBg_onfouse = BaseFuction.createBitmap(application.getResources(), R.drawable.minute_bg_onfouse, menu_Width/8.0F,  Globe.scale_h2);
		}
		

		// Landscape fits five sub-items and portrait fits three; an sw of 300 gives cells of 60 or
		// 100.
		if(application.orientation!=0){
			subMenu_Width = sw/5;
		}else{
			subMenu_Width = sw/3;
		}

		x1 = this.rect.x + mw;
		menu_Height = this.rect.height;
		subMenu_Height = this.rect.height;
		// Vertical text offset that centres the small font: a height of 40 and a font of 16 give
		// (40-16)>>1 = 12.
		offy = (this.menu_Height-Globe.stockPondFontSmall)>>1;
		
		

		
		LinearLayout.LayoutParams menuLayoutParams = new LinearLayout.LayoutParams(mw,this.rect.height);
		menuLayoutParams.setMargins(0, 0, 0, 0);
		headLayout.setLayoutParams(menuLayoutParams);
		// With no tab width the head is hidden both as a view and in its own draw flag. Otherwise
		// it gets the full tab strip, starting one pixel above the top, along with the text offset
		// and the tab width it needs for drawing.
		if(mw == 0){
			headLayout.setVisibility(View.INVISIBLE);
			smhContrl.setVisible(false);
		}else{
			
			this.smhContrl.setRect( new Rectangle(0 , -1 , mw , this.rect.height));
			this.smhContrl.setPosition(offy,this.menu_Width);
		}
		
		
		
		LinearLayout.LayoutParams galleryLayoutParams = new  LinearLayout.LayoutParams(sw,this.rect.height);
		
		
		Functions.Log("SubMenuCtrl", "sub init");
	}

	/**
	 * With a single main type the head stays hidden even when the bar is shown.
	 */
	public void setVisible(boolean is){
		isVisible = is;
		if(isVisible)
			container.setVisibility(View.VISIBLE);
		else
			container.setVisibility(View.INVISIBLE);
		if(this.smhContrl.getMainMenuType().length == 1){
			smhContrl.setVisible(false);
		}else{
			smhContrl.setVisible(is);
		}
	}
	
	public boolean isVisible(){
		return isVisible;
	}
	
	public void doSelectOrNot(boolean f){
		isSelect = f;
	}
	
	public void setMenuType(int[] type){
		smhContrl.setMainMenuType(type);
		adapter.freshName();
	}
	
	public void setMainFocus(boolean f){
		smhContrl.setMainFocus(f);
	}
	
	public void setMainIndex(int i){
		smhContrl.setMainFocus(true);
		smhContrl.setMainIndex(i);
	}

	/**
	 * If the lookup throws, for example when i is out of range, subMenuIndex has already changed
	 * while subMenuName keeps its old value.
	 */
	public void setSubIndex(int i){
		/*
		 * 设置当前子菜单
		 */
		
		subMenuIndex = i;
		try{
			int subMenuId = smhContrl.getMainMenuType()[smhContrl.getMainIndex()];
			String[] name = Globe.SubMenuName.elementAt(subMenuId);
			subMenuName = name[i];
			Functions.Log("SubMenuCtrl", "setSubIndex");
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Only the false case does anything: it drops focus from the container.
	 */
	public void setSubFocus(boolean f){
		if(!f){
			this.container.setFocusable(f);
			this.container.clearFocus();
			
		}
	}
	
	public void setStockType(int stockType){
		this.StockType = stockType;
	}
	
	public void setStockMarket(int sm){
		this.stockMarket = sm;
	}
	
	public int[] getMenuType(){
		return this.smhContrl.getMainMenuType();
	}
	
	public int getMainMenuIndex(){
		return this.smhContrl.getMainIndex();
	}
	
	public int getSubMenuIndex(){
		return subMenuIndex;
	}
	
	public void setSubMenuIndex(int id){
		isFirstIn = true;
	}
	
	public void onPressed(int keyCode){
	}
	
	public void onReleased(int keyCode){
	}
	
	/**
	 * Only taps inside the tab strip at the left of rect act. They focus the head, pick the tab
	 * under the x offset, reset the sub-item to that type's default, reload the names and redraw.
	 */
	public void onPointerPressed(int x,int y){
		
		// A single main type has no tabs to switch between.
		if(this.smhContrl.getMainMenuType().length == 1){
			return;
		}
		
		
		if(rect.contains(x, y)){
			int i = x - this.rect.x;
			if(i < smhContrl.getWidth()){
				/*
				 * 是在smhContrl内
				 */
				smhContrl.setMainFocus(true);
				int id = this.getMainSelectId(i, y);
				smhContrl.setMainIndex(id);
				doSelect_(id);
				adapter.freshName();
				smhContrl.postInvalidate();
				
				
			}
			
		}
	}
	
	/**
	 * Runs the same steps as a tab tap without setting focus; the head calls it when ENTER commits
	 * a key-chosen tab.
	 */
	public void freshDate(int id){
		smhContrl.setMainIndex(id);
		doSelect_(id);
		adapter.freshName();
		smhContrl.postInvalidate();
	}
	
	/**
	 * Maps an x offset inside the tab strip to a tab index, clamped to the last tab. For example,
	 * with menu_Width 120 and x 250, 250/120 = 2, which becomes 1 when there are only two tabs.
	 */
	public int getMainSelectId(int x,int y){
		int id;
		if(this.menu_Width == 0){
			id = 0;
		}else{
			id = x/this.menu_Width;
			
			int size = this.smhContrl.getMainMenuType().length;
			if(id >= size)
				id = size-1;
		}
		
		return id;
	}
	
	/**
	 * Turns a sub-item position into an action on the host, chosen by the current main type id.
	 * Types 0 and 1 need a MinuteScreen host and types 2 to 4 need a KlineScreen, otherwise the
	 * cast throws. Positions with no branch do nothing.
	 */
	public void doSelect(int position){
		Functions.Log("SubMenuCtrl", "doSelect");
		if(application instanceof KlineScreen){
			((KlineScreen) application).clearAllSubMenuFocus();
		}
		this.setMainFocus(true);
		switch(smhContrl.getMainMenuType()[smhContrl.getMainIndex()]){
		case 0:
			if(position == 0){
				((MinuteScreen)application).setScreen(1);
			}else if(position == 1){
				((MinuteScreen)application).setScreen(2);
			}else if(position == 2){
				((MinuteScreen)application).setScreen(3);
			}
			break;
			
		// Type 1 uses the same screens as type 0, but positions 1 and 2 are swapped, giving
		// screens 3 and 2.
		case 1:
			if(position == 0){
				((MinuteScreen)application).setScreen(1);
				
			}else if(position == 1){
				((MinuteScreen)application).setScreen(3);
			}else if(position == 2){
				((MinuteScreen)application).setScreen(2);
			}
			break;	
			
		// Type 2 passes the position straight through, so 0 to 4 give DDE 0 to 4.
		case 2:
			if(position == 0){
				((KlineScreen)application).setDDE(0);
			}else if(position == 1){
				((KlineScreen)application).setDDE(1);
			}else if(position == 2){
				((KlineScreen)application).setDDE(2);
			}else if(position == 3){
				((KlineScreen)application).setDDE(3);
			}else if(position == 4){
				((KlineScreen)application).setDDE(4);
			}
			
			break;
	
		// Type 3 shifts by five, so position p gives DDE p+5, covering 5 to 13.
		case 3:
			if(position == 0){
				((KlineScreen)application).setDDE(5);
			}else if(position == 1){
				((KlineScreen)application).setDDE(6);
			}else if(position == 2){
				((KlineScreen)application).setDDE(7);
			}else if(position == 3){
				((KlineScreen)application).setDDE(8);
			}else if(position == 4){
				((KlineScreen)application).setDDE(9);
			}else if(position == 5){
				((KlineScreen)application).setDDE(10);
			}else if(position == 6){
				((KlineScreen)application).setDDE(11);
			}else if(position == 7){
				((KlineScreen)application).setDDE(12);
			}else if(position == 8){
				((KlineScreen)application).setDDE(13);
			}
			break;
		// Type 4 sets K-line timer p, but skips the call when getKind already equals the kind
		// paired with that position: 1, 2, 3, 4, 5, 7, 8, 9 for positions 0 to 7.
		case 4:
			
			if(position == 0){
				if(((KlineScreen)application).getKind() != 1){
					((KlineScreen)application).setKlineTimer(0);
				}
			}else if(position == 1){
				if(((KlineScreen)application).getKind() != 2){
					((KlineScreen)application).setKlineTimer(1);
				}
			}
			if(position == 2){
				if(((KlineScreen)application).getKind() != 3){
					((KlineScreen)application).setKlineTimer(2);
				}
			}else if(position == 3){
				if(((KlineScreen)application).getKind() != 4){
					((KlineScreen)application).setKlineTimer(3);
				}
			}else if(position == 4){
				if(((KlineScreen)application).getKind() != 5){
					((KlineScreen)application).setKlineTimer(4);
				}
			}else if(position == 5){
				if(((KlineScreen)application).getKind() != 7){
					((KlineScreen)application).setKlineTimer(5);
				}
			}else if(position == 6){
				if(((KlineScreen)application).getKind() != 8){
					((KlineScreen)application).setKlineTimer(6);
				}
			}else if(position == 7){
				if(((KlineScreen)application).getKind() != 9){
					((KlineScreen)application).setKlineTimer(7);
				}
			}
			
			break;
		}
	}
	
	
	/**
	 * Applied when the main tab changes: it puts the host on the default view of the new type and
	 * records the matching sub-item, which is index 0 for types 0 to 3 and index 5 for type 4.
	 */
	public void doSelect_(int position){
		Functions.Log("SubMenuCtrl", "doSelect_");
		int type = smhContrl.getMainMenuType()[smhContrl.getMainIndex()];
		if(type == 1){
			if(((MinuteScreen)application).getKind() != 1)
				((MinuteScreen)application).setScreen(1);
			setSubIndex(0);
			
		}else if(type == 0){
			if(((MinuteScreen)application).getKind() != 1)
				((MinuteScreen)application).setScreen(1);
			setSubIndex(0);
		
		}else if(type == 2){
			// DDE is reset to 0 unless it is already 9.
			if(((KlineScreen)application).getDDE() != 9)
			((KlineScreen)application).setDDE(0);
			setSubIndex(0);
			
		
		}else if(type == 3){
			// DDE is reset to 5 unless it is already 0.
			if(((KlineScreen)application).getDDE() != 0)
			((KlineScreen)application).setDDE(5);
			setSubIndex(0);

		}else if(type == 4){
			// Type 4 selects timer 5 unless the kind is already 7, and DDE 5 unless DDE is 0,
			// matching sub-item 5.
			if(((KlineScreen)application).getKind() != 7)
				((KlineScreen)application).setKlineTimer(5);
			if(((KlineScreen)application).getDDE() != 0)
				((KlineScreen)application).setDDE(5);
			setSubIndex(5);	
	
		}
	}
	
	/**
	 * Only the head's index is reset; the names are not reloaded and no redraw is requested.
	 */
	public void revertMenu(){
		smhContrl.setMainIndex(0);
	}
	
	public void freshName(){
		adapter.freshName();
	}
	
	/**
	 * Asks the head to redraw; the sub-item list is not refreshed here.
	 */
	public void update(){
		if(smhContrl!=null)
			smhContrl.postInvalidate();
	}

}
