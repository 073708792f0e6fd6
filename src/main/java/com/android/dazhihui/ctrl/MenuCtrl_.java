/*
 * Draws a bar of menu buttons, each an icon with a caption below it, and turns a tap on a button
 * into a screen change. MenuType picks the button set: init reads the row of icon ids for that
 * type from Globe.MainMenuIndex and splits the control's width evenly among them, and drawMainMenu
 * paints each icon in its slot. A tap inside MainMenu_Rect sets mainMenuIndex from the x
 * coordinate, turns on the highlight and calls doSelect. doSelect then dispatches on that index
 * and MenuType by casting application to MinuteScreen or KlineScreen. onPointerReleased may clear
 * the highlight again, depending on the type and index.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.SearchStockScreen;

// 描述：菜单类：实现主区域的菜单功能

public class MenuCtrl_ extends Control {
	// 主菜单索（可选择项）的个数
	public static final int MAXINDEX = 6;

	/**
	 * Only types 0 and 3 are named. doSelect and onPointerReleased compare MenuType against the
	 * literals 1, 2 and 4, and against MAXINDEX and MAXINDEX-1 (6 and 5).
	 */
	static final int TYPE_MINUTE = 0;
	static final int TYPE_KLINE = 3;

	int MenuType,// 菜单种类，0：分时图菜单；.. ；3：Kline
	StockType, // 个股类型
	stockMarket;// 个股市场

	// 主菜单选中索引
	int mainMenuIndex;

	// 每个菜单项的宽高
	int menu_Height, menu_Width;

	/**
	 * When true, drawMainMenu paints the pressed background under slot mainMenuIndex before the
	 * icons. Presses set it, and some releases clear it.
	 */
	public boolean mainMenuFoucs;

	private Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String HS300 = "SH000300";

	int y1; // 主菜单底部y坐标
	private int menuicon_height; // 图标高度
	private Rectangle MainMenu_Rect;
	
	int mainmenu_offx;//图标相对于menu_Width的offx偏移
	int mainmenu_offy;//图标相对于menu_Height的offy偏移

	//按下主菜单后才允许执行选择
	public boolean mainMenuPressCheck;
	
	//菜单文字
	private String name[] = {"分时", "资金流", "K线", "资讯", "查询", "价量", "分析"};

	/**
	 * init lays the buttons out from x, y and width, so the rect is set first. The rect is one
	 * pixel taller than the background bitmap, while MainMenu_Rect in init uses the bitmap height
	 * alone.
	 */
	public MenuCtrl_(Context context,int menuType, int stockMarket) {
		super(context);
		
		this.MenuType = menuType;
		this.stockMarket = stockMarket;
		int x = 0;
		int y = 0;
		int w = Globe.MainMenu_Bg2.getWidth();
		int h = Globe.MainMenu_Bg2.getHeight() + 1;
		p.setTextSize(Drawer.NUMBER_HEIGHT);
		p.setColor(Color.WHITE);// 白色
		setRect(new Rectangle(x, y, w, h));
		init();
	}

	public void init() {
		//根据主菜单ID的长度判断菜单上图标的个数，均分宽度
		int id = Globe.MainMenuIndex.elementAt(MenuType)[0];
		MainMenu_Rect = new Rectangle(x, y, width, Globe.MainMenu_Bg2.getHeight());// 主菜单区域
		y1 = y + MainMenu_Rect.getHeight();
		// Example: width 480 with six ids gives menu_Width 80. A 40-pixel icon then gives
		// mainmenu_offx (80-40)>>1 = 20.
		menu_Width = width/Globe.MainMenuIndex.elementAt(MenuType).length;
		menu_Height = MainMenu_Rect.getHeight();
		mainmenu_offx = (menu_Width - Globe.Menu_Up[id].getWidth())>>1;
		// Each init resets the selection to slot 0 with no highlight.
		mainMenuIndex = 0;
		mainMenuFoucs = false;
	}

	/**
	 * Only the type is stored here; menu_Width and MainMenu_Rect keep the layout of the last init.
	 * drawMainMenu and getMainSelectId, however, read the new type's id row at once.
	 */
	public void setMenuType(int menuType) {
		this.MenuType = menuType;
	}

	public void setMainFocus(boolean foucs) {
		this.mainMenuFoucs = foucs;
	}

	public void setMainIndex(int index) {
		this.mainMenuIndex = index;
	}

	public void setStockType(int stockType) {
		this.StockType = stockType;
	}
	public void setStockMarket(int stockMarket) {
		this.stockMarket = stockMarket;
	}
	

	public int getMenuType() {
		return MenuType;
	}

	public int getMainMenuIndex() {
		return mainMenuIndex;
	}

	@Override
	public void cleanUp() {

	}

	@Override
	public void onDraw(Canvas canvas) {
		drawMainMenu(canvas);
		
	}
	
	public void drawMainMenu(Canvas c)
	{
		// 覆盖区
		BaseFuction.drawBitmap(Globe.MainMenu_Bg2, x, y, c);
		
		int len = Globe.MainMenuIndex.elementAt(MenuType).length;
		menuicon_height = Globe.Menu_Up[Globe.MainMenuIndex.elementAt(MenuType)[0]].getHeight();//图标高度
		
		// Centres the icon, a 2-pixel gap and one line of text vertically. Example: menu_Height
		// 60, icon 36 and NUMBER_HEIGHT 14 give (60-52)>>1 = 4.
		mainmenu_offy = (menu_Height - (menuicon_height + 2 + Drawer.NUMBER_HEIGHT))>>1;
		if (mainMenuFoucs)
		{
			// The matching restore is at the end of paintMainMenuBgDown, so the highlight's clip
			// is removed before the icons are drawn.
			c.save();
			// 焦点区图片
			paintMainMenuBgDown(c, mainMenuIndex);
		}
		for (int i = 0; i < len; i++)
		{
			int id = Globe.MainMenuIndex.elementAt(MenuType)[i];
			// 第三项在此情况下改用另一个图标
			if ((MenuType == 0 || MenuType == 1)
					&& StockType == 0 && i == 2) {
				// For types 0 and 1 with StockType 0, slot 2 shows icon 17. Its caption is then
				// name[6], "分析".
				id = 17;
			}
			
			// Left edge of slot i, plus the offset that centres the icon in it.
			int drawx = x + mainmenu_offx  + menu_Width * i;
			int drawy = y + mainmenu_offy ;
			BaseFuction.drawBitmap(Globe.Menu_Up[id], drawx, drawy, c);
			// Subtracting the offset and adding half a slot gives the slot centre, where the text
			// is centred. The caption index id - 11 needs every icon id to lie in 11..17, the
			// range of name.
			BaseFuction.drawStringWithP(name[id - 11], drawx-mainmenu_offx+(menu_Width>>1), menuicon_height+drawy + 2,
					Paint.Align.CENTER, c, p);
		}
	}

	/**
	 * 绘制主菜单按下状态
	 * 
	 * @param c
	 * @param index
	 */
	public void paintMainMenuBgDown(final Canvas c, int index) {
		/** 在主菜单Button的x坐标设置裁剪区域 */
		BaseFuction.setClip(x + menu_Width * index, y, menu_Width, menu_Height,
				c);

		/** 绘制主菜单按下底图 */
		BaseFuction.drawBitmap(Globe.MainMenuBg_Down2, x + menu_Width * index, y, c);
		// Pops the save made in drawMainMenu, so a caller must save the canvas before calling
		// this.
		c.restore();
	}

	@Override
	public void onPressed(int keyCode) {

	}

	@Override
	public void onReleased(int keyCode) {

	}

	@Override
	/** 
	*功能描述：onPointerPressed 
	*参数：x,y 屏幕中的坐标 
	*实现逻辑：获取点中的区域，并做相应处理 
	*/
	public void onPointerPressed(int x, int y) {
		// Presses outside the whole rect are ignored. isPress is set even when the press misses
		// the button row.
		if(rect.contains(x,y))
		{
			Functions.Log("menu press");
			isPress = true;
			if(this.MainMenu_Rect.contains(x, y))
			{
				// doSelect returns at once unless this flag is set.
				mainMenuPressCheck = true;
				mainMenuFoucs = true;
				mainMenuIndex = getMainSelectId(x,y);
				doSelect();
			}
		}
		
	}

	@Override
	public void onPointerReleased(int x, int y) {
		// Type 0 keeps the highlight after release. Types 5 and 6 drop it on slots 1, 2 and 5,
		// type 2 drops it on slot 5, and every other case keeps it.
		if (this.mainMenuFoucs && MenuType != TYPE_MINUTE) {// 焦点在主菜单上
			if (MenuType == MAXINDEX || MenuType == MAXINDEX-1) {
				if (mainMenuIndex == 1 || mainMenuIndex == 2 || mainMenuIndex == 5)
				{// 取消主菜单焦点
					mainMenuFoucs = false;
				}
			} else if (MenuType == 2 && mainMenuIndex == 5) {
				mainMenuFoucs = false;
			}
		}
		Functions.Log("menu release");
		isPress = false;
	}

	@Override
	public void onPointerDragged(int x, int y) {
		
	}

	public int getMainSelectId(int x,int y)
	{
		// The raw touch x is divided, and slots past the end clamp to the last one. Example:
		// menu_Width 80 and x 250 give 3; x 700 with six slots gives 5.
		int index = x/menu_Width;
		int len = Globe.MainMenuIndex.elementAt(MenuType).length;
		if(index>=len)
			index = len-1;
		return index;
	}

	/**
	 * 主菜单执行计算
	 */
	public void doSelect() {
		// Selection runs only after a press inside the button row has set mainMenuPressCheck.
		if(!mainMenuPressCheck) return;
		 // Each branch casts application by MenuType. Types 1 and 4 expect a KlineScreen, and
		 // types 0 and 3 expect a MinuteScreen; any other host makes the cast throw
		 // ClassCastException.
		 switch (mainMenuIndex) {
		 case 0:
			 // On a KlineScreen, getInstance supplies a MinuteScreen. If it is null, a new
			 // MinuteScreen is opened and this screen finishes. Otherwise that screen is set to
			 // slot 0, asked to refresh, and this screen goes back to it.
			 if(MenuType == 4 || MenuType ==1)
			 {
				 KlineScreen ks = (KlineScreen)application;
				 MinuteScreen ms = (MinuteScreen) ks.getInstance();
				 if (ms == null) {
						 this.application.changeTo(MinuteScreen.class);
						 this.application.finish();
						 break;
					}
				ms.setMainMenuIndex(0);
				ms.sendFlashOnce();// 发送请求分时数据
				((KlineScreen) application).back();
				break;
			 }
			// 返回到分时
			if (MenuType == TYPE_MINUTE || MenuType == TYPE_KLINE) {
				// Changes the view only when it is not already kind 0, then hides the sub-menu.
				if (((MinuteScreen) application).getKind() != 0) {
					((MinuteScreen) application).setScreen(0);
				}
				((MinuteScreen) application).showSubMenu(false);
			}
			break;
		case 1:
			// 跳转到K线
			if (MenuType == TYPE_MINUTE || MenuType == TYPE_KLINE) {
				// In orientation 0 the minute screen is reset to the plain chart before gotoKline.
				if (application.orientation == 0) {
					// 先跳转回到分时，再跳到K线去
					((MinuteScreen) application).showSubMenu(false);
					((MinuteScreen) application).setScreen(0);
				}
				((MinuteScreen) application).gotoKline();
			} else if (MenuType == 1) {
				((KlineScreen) application).setDDE(5);
			}

			break;
		case 2:
			// 显示子菜单
			if (MenuType == TYPE_MINUTE) {
				((MinuteScreen) application).showSubMenu(true);
				// StockType 0 selects view 1 and any other stock type selects view 2. setScreen is
				// skipped when that view is already shown.
				if (StockType == 0) {
					if (((MinuteScreen) application).getKind() != 1) {
						((MinuteScreen) application).setScreen(1);
					}
				} else {
					if (((MinuteScreen) application).getKind() != 2) {
						((MinuteScreen) application).setScreen(2);
					}
				}
			}
			else if (MenuType == 1) {
				// Prepares the existing MinuteScreen with its sub-menu, view and slot 2 selected,
				// then goes back so that screen shows it.
				KlineScreen ks = (KlineScreen)application;
				 MinuteScreen ms = (MinuteScreen) ks.getInstance();
				 if (ms == null) {
						 this.application.changeTo(MinuteScreen.class);
						 this.application.finish();
						 break;
					}
				ms.showSubMenu(true);
				if (StockType == 0) {
					ms.setScreen(1);
				} else {
					ms.setScreen(2);
				}
				ms.setMainMenuIndex(2);
				
				((KlineScreen) application).back();
			} else if (MenuType == TYPE_KLINE) {
				((MinuteScreen) application).setScreen(1);
			} else if (MenuType == 4) {
				// As for type 1, but with the sub-menu hidden and view 1 forced whatever the stock
				// type.
				KlineScreen ks = (KlineScreen)application;
				 MinuteScreen ms = (MinuteScreen) ks.getInstance();
				 if (ms == null) {
						 this.application.changeTo(MinuteScreen.class);
						 this.application.finish();
						 break;
					}
				ms.showSubMenu(false);
				ms.setScreen(1);
				ms.setMainMenuIndex(2);
				((KlineScreen) application).back();
			}
			break;
		case 3:
			if (MenuType == TYPE_MINUTE) {
				((MinuteScreen) application).showSubMenu(false);
				if (StockType == 0) {
					if (((MinuteScreen) application).getKind() != 3) {
						((MinuteScreen) application).setScreen(3);
					}
				} else {
					if (((MinuteScreen) application).getKind() != 4) {
						((MinuteScreen) application).setScreen(4);
					}
				}
			} else if (MenuType == 1 || MenuType == 4) {
				// A KlineScreen away from screen 0 first returns to screen 0 and drops the
				// highlight. Only a tap from screen 0 leaves for the MinuteScreen.
				if (((KlineScreen) application).getScreenId() != 0) {
					mainMenuFoucs = false;
					((KlineScreen) application).setScreen(0);
				} else {
					KlineScreen ks = (KlineScreen)application;
					 MinuteScreen ms = (MinuteScreen) ks.getInstance();
					// As in the other branches, a missing ms opens a new MinuteScreen.
					if (ms == null) {
						this.application.changeTo(MinuteScreen.class);
						this.application.finish();
						break;
					}
					((KlineScreen) application).back();
					ms.setMainMenuIndex(3);
					ms.setScreen(4);
				}

			}

			else if (MenuType == TYPE_KLINE) {
				((MinuteScreen) application).setScreen(3);
			}
			break;
		case 4:
			// 查询界面
			application.changeTo(SearchStockScreen.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLongPress(int x, int y) {
		// isPress is set on press and cleared on release, so a long press repeats the selection
		// only when no press is already active.
		if(!isPress)
		{
			onPointerPressed(x, y);
		}
	}
	
	private boolean isPress;
}
