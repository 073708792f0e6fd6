/*
 * Draws and drives a two-row menu bar. The top row holds icon cells taken from Globe.MainMenuIndex
 * for the current MenuType. Below it is an optional row of text items taken from Globe.SubMenuName
 * for subMenuId, shown six slots at a time. onPointerPressed turns a tap into a focused main or
 * sub index, and doSelect acts on it by casting the host screen to the class that MenuType belongs
 * to, then switching that screen's view or opening another screen. onDraw reads the same focus,
 * index and paging fields to highlight the chosen cell, and a sub-row tap relies on drawSubMenu
 * having run first, since that method sets the slot width and the paging flag.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.FundListScreen;
import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.PartstaticScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.StockPondScreen;
import com.android.dazhihui.view.StockRegionListScreen;
import com.android.dazhihui.view.SubMenuScreen;

public class MenuCtrl extends Control {
	/**
	 * True while a main cell is highlighted; drawMainMenu then paints that cell with its pressed
	 * bitmap instead of the normal icon.
	 */
	public boolean mainMenuFoucs;
	public boolean subMenuFoucs;
	int MenuType;
	/**
	 * Row of Globe.SubMenuName shown under the main row; -1 means no sub row, so it is neither
	 * drawn nor hit-tested.
	 */
	public int subMenuId;
	int mainMenuIndex;
	/**
	 * Sub index relative to subMenuOffSet, or one of the sentinels backButton and preButton when a
	 * paging slot was hit.
	 */
	int subMenuIndex;
	int mainmenu_offx;
	private Rectangle MainMenu_Rect, SubMenu_Rect;

	/**
	 * Most sub-row slots drawn at once; longer rows are paged and give up one or two slots to the
	 * paging labels.
	 */
	public static final int MAXINDEX = 6;

	int menu_Width;
	int menu_Height;
	int subMenu_Width;
	int subMenu_Height;
	private boolean isPress;
	private boolean isSubMenuDownVis;

	/**
	 * y1 is the top of the sub row, just below the main row, and y2 is the vertical position of
	 * the sub-row text; both are set in init.
	 */
	int y1, y2;

	/**
	 * Sentinel returned by getSubSelectId for the "<<" slot; doSelect increases subMenuOffSet on
	 * it.
	 */
	private static final int backButton = -1;
	/**
	 * Sentinel for the ">>" slot; doSelect decreases subMenuOffSet on it.
	 */
	private static final int preButton = -2;
	/**
	 * Set by drawSubMenu when the row has more than MAXINDEX items; getSubSelectId reads it, so it
	 * reflects the last draw.
	 */
	private boolean hasMoreSubMenuItems;
	/**
	 * Number of sub items scrolled past; the real item is subMenuIndex plus this value. Only
	 * clearSubMenu resets it.
	 */
	private int subMenuOffSet;
	
	public boolean mainMenuPressCheck;
	public boolean subMenuPressCheck;
	int StockType;
	int stockMarket;
	private String HS300 = "SH000300";// 沪深300
	private Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	static final int TYPE_MINUTE = 0;
	static final int TYPE_KLINE = 3;

	/**
	 * 创建菜单
	 */
	public MenuCtrl(Context context, int type,int sub_menuId) {
		super(context);
		MenuType = type;
      this.subMenuId = sub_menuId;
		// Height covers the main background, the sub background and one spacer pixel. The rect
		// starts at 0,0, which lets the select methods divide a raw touch x by the cell width.
		setRect(new Rectangle(0, 0, Globe.MainMenu_Bg.getWidth(),
				Globe.MainMenu_Bg.getHeight() + Globe.SubMenu_Bg.getHeight()+ 1));
		// init must run after setRect, because it builds its geometry from the x, y and width that
		// setRect provides.
		init();
	}

	public MenuCtrl(Context context, int type,int stockType,int sub_menuId) {
		super(context);
		MenuType = type;
     this.subMenuId = sub_menuId;
     // Only stored here; the icon swap in drawMainMenu tests StockType, which is set through
     // setStockType.
     stockMarket=stockType;
		setRect(new Rectangle(0, 0, Globe.MainMenu_Bg.getWidth(),
				Globe.MainMenu_Bg.getHeight() + Globe.SubMenu_Bg.getHeight()+ 1));
		init();
	}
	
	public MenuCtrl(Context context, int type,int stockType,int sub_menuId,boolean _down) {
		super(context);
		MenuType = type;
     this.subMenuId = sub_menuId;
     stockMarket=stockType;
     if(_down)
 		setRect(new Rectangle(0, 0, Globe.MainMenu_Bg.getWidth(),
 				Globe.MainMenu_Bg.getHeight() + Globe.SubMenu_Bg.getHeight()+ 1));
     else
 		setRect(new Rectangle(0, 0, Globe.MainMenu_Bg.getWidth(),
 				Globe.MainMenu_Bg.getHeight() + Globe.SubMenu_Bg.getHeight()+ 1));
		init();
	}

	public void init() {
		// The first entry's icon width is used to centre every icon in its cell.
		int id = Globe.MainMenuIndex.elementAt(MenuType)[0];
		MainMenu_Rect = new Rectangle(x,y,width,Globe.MainMenu_Bg.getHeight());
		y1=y+MainMenu_Rect.getHeight();
		// The sub row height is 30 percent of Globe.arg2, not the height of the sub background
		// bitmap.
		SubMenu_Rect=new Rectangle(x,y1,width,Globe.arg2*30/100);
		// Equal cells. For example, a width of 480 with 6 entries gives 80 px per cell, and a 60
		// px icon then gives mainmenu_offx (80-60)>>1 = 10.
		menu_Width = width / (Globe.MainMenuIndex.elementAt(MenuType)).length;
		menu_Height=MainMenu_Rect.getHeight();
		mainmenu_offx = (menu_Width - Globe.Menu_Up[id].getWidth()) >> 1;
		subMenu_Height = SubMenu_Rect.getHeight();
		// Centres the text band vertically in the sub row, one pixel below the main row.
		y2 = y1 + 1 + ((subMenu_Height - Globe.subMenuFontWidth) >> 1);
		mainMenuIndex = 0;
		subMenuIndex = 0;
		mainMenuFoucs = false;
		subMenuFoucs = false;
		p.setTextSize(Globe.subMenuFontWidth);
	}

	public void setMenuType(int type) {
		// Only the type changes here; menu_Width and mainmenu_offx keep the values init computed
		// for the previous entry count until init runs again.
		MenuType = type;
	}

	public void setMainFocus(boolean f) {
		mainMenuFoucs = f;
	}

	public void setMainIndex(int i) {
		mainMenuIndex = i;
	}

	public void setSubMenuId(int i) {
		subMenuId = i;
	}

	public void setSubIndex(int i) {
		// Ignored while no sub row is shown, so focus is never set on a row that cannot be drawn.
		if (subMenuId >= 0) {
			subMenuFoucs = true;
			subMenuIndex = i;
		}
	}

	public void setSubFocus(boolean f) {
		subMenuFoucs = f;
	}

	public void setStockType(int stocktype){
		StockType=stocktype;
	}

	public void setStockMarket(int sm){
		stockMarket=sm;
	}

	public int getMenuType() {
		return MenuType;
	}

	public int getSubMenuId() {
		return subMenuId;
	}

	public int getMainMenuIndex() {
		return mainMenuIndex;
	}
	public int getSubMenuIndex() {
		return subMenuIndex;
	}

	@Override
	public void onDraw(Canvas g) {
		drawMainMenu(g);
		drawSubMenu(g,subMenuId);
	}

	public void drawMainMenu(Canvas g) {
		BaseFuction.drawBitmap(Globe.MainMenu_Bg, x, y, g);
		int len = Globe.MainMenuIndex.elementAt(MenuType).length;
		for (int i = 0; i < len; i++) {
			// Every cell except the focused one gets its normal icon; the focused cell is painted
			// after the loop over a pressed background.
			if (!mainMenuFoucs || i!=mainMenuIndex) {
				// For MenuType 0 or 1 with StockType 0, cell 2 uses icon 8 in place of the icon
				// the table lists.
				if((MenuType==TYPE_MINUTE||MenuType==1)&&StockType==0&&i==2)
					BaseFuction.drawBitmap(Globe.Menu_Up[8],
							x + mainmenu_offx + menu_Width * i, y, g);
				else
					BaseFuction.drawBitmap(Globe.Menu_Up[(Globe.MainMenuIndex
							.elementAt(MenuType))[i]], x + mainmenu_offx
							+ menu_Width * i, y, g);
			}

		}
		if (mainMenuFoucs) {
			// This save is undone by the restore inside paintMainMenuBgDown, so the two calls must
			// stay paired.
			g.save();
			paintMainMenuBgDown(g, mainMenuIndex);
			if((MenuType==TYPE_MINUTE||MenuType==1)&&StockType==0&&mainMenuIndex == 2){
				BaseFuction.drawBitmap(Globe.Menu_Down[8], x + mainmenu_offx
						+ mainMenuIndex * menu_Width, y, g);
			}else{
				// Clamps an index left over from a type with more entries, so the Menu_Down lookup
				// stays inside the table.
				if(mainMenuIndex>=Globe.MainMenuIndex.elementAt(MenuType).length)
					mainMenuIndex=Globe.MainMenuIndex.elementAt(MenuType).length-1;
				BaseFuction.drawBitmap(Globe.Menu_Down[(Globe.MainMenuIndex
						.elementAt(MenuType))[mainMenuIndex]], x + mainmenu_offx
						+ mainMenuIndex * menu_Width, y, g);
			}
		}
	}

	public void drawSubMenu(Canvas g, int subMenuId) {
		// Parameter subMenuId hides the field; onDraw passes the field, and -1 skips the whole sub
		// row.
		if(subMenuId>-1){
		hasMoreSubMenuItems = false;
		int len = Globe.SubMenuName.elementAt(subMenuId).length;
		if (len > MAXINDEX) {
			len = MAXINDEX;
			hasMoreSubMenuItems = true;
		}
		// This is the only place subMenu_Width is set; getSubSelectId divides by it, so a sub-row
		// tap before the first draw would divide by zero.
		subMenu_Width = width / len;

		BaseFuction.drawBitmap(Globe.SubMenu_Bg, x, y1, g);


		for (int i = 0; i < len; i++) {
					p.setColor(Color.BLACK);
					String str = "";
					if (hasMoreSubMenuItems) {
						// Layout by page, for example 8 items. At offset 0 the slots show "<<"
						// then n0 to n4. At offset 1 they show "<<", n1 to n4, then ">>". At
						// offset 3, where 3+6 exceeds 8, they show n3 to n7 then ">>".
						if (subMenuOffSet > 0) {
							if (i == MAXINDEX - 1) {
								str = ">>";
							} else {
								if(subMenuOffSet+MAXINDEX <= Globe.SubMenuName.elementAt(subMenuId).length){
									if (i == 0) {
										str = "<<";
									} else {
										str = (Globe.SubMenuName.elementAt(subMenuId))[i - 1 + subMenuOffSet];
									}
								}else{
									// Last page: no "<<" slot, so slots map straight to items from
									// the offset onward.
									str = (Globe.SubMenuName.elementAt(subMenuId))[i + subMenuOffSet];
								}
							}
						} else {
							// On the first page ">>" is never drawn; slot 0 shows "<<" and items
							// start in slot 1.
							if (subMenuOffSet+MAXINDEX <= Globe.SubMenuName.elementAt(subMenuId).length) {
								if (i == 0) {
									str = "<<";
								} else {
									str = (Globe.SubMenuName.elementAt(subMenuId))[i - 1
										+ subMenuOffSet];
								}
							}
						}
					} else {
						str = (Globe.SubMenuName.elementAt(subMenuId))[i];
					}
					BaseFuction.drawStringWithP(str, x + subMenu_Width / 2
								+ subMenu_Width * i, y2, Paint.Align.CENTER, g, p);
			}
			if (subMenuFoucs) {
				int px = 0;
				int idx = 0;
				String str = "";
				isSubMenuDownVis = true;
				if (hasMoreSubMenuItems) {
					if (subMenuOffSet > 0) {
						// Highlight mapping mirrors the label layout above: px is the slot's left
						// edge, and idx is the absolute item whose name is redrawn over the
						// highlight.
						if (subMenuIndex == preButton) {
							idx = MAXINDEX - 1;
							px = x + subMenu_Width * idx;
							str = ">>";
						} else {
							if(subMenuOffSet+MAXINDEX > Globe.SubMenuName.elementAt(subMenuId).length){
								// The last page has no "<<" slot, so a stale backButton index
								// leaves nothing highlighted.
								if(subMenuIndex == -1){
									isSubMenuDownVis = false;
									str = "";									
								}else{
									idx = subMenuIndex + subMenuOffSet;
									px = x + subMenuIndex * subMenu_Width;
									str = Globe.SubMenuName.elementAt(subMenuId)[idx];
								}							
							}else{
								if(subMenuIndex == -1){
									px = x;
									str = "<<";
								}else{
									idx = subMenuIndex + subMenuOffSet;
									// Plus one because slot 0 holds "<<". For example, index 1 at
									// offset 2 lights slot 2 and shows item 3.
									px = x + (subMenuIndex + 1) * subMenu_Width;									
									str = Globe.SubMenuName.elementAt(subMenuId)[idx];
								}
							}
						}
					} else {						
						if (subMenuOffSet + MAXINDEX <= Globe.SubMenuName.elementAt(subMenuId).length) {
							if (subMenuIndex == -1) {
								px = x;
								str = "<<";
							} else if (subMenuIndex == -2) {
								// The first page has no ">>" slot, so a stale preButton index is
								// not highlighted.
								isSubMenuDownVis = false;
								str = "";
							} else {								
								idx = subMenuIndex + subMenuOffSet;
								px = x + (subMenuIndex + 1) * subMenu_Width;
								str = Globe.SubMenuName.elementAt(subMenuId)[idx];
							}
						}
					}
				} else {
					idx = subMenuIndex;
					str = (Globe.SubMenuName.elementAt(subMenuId))[subMenuIndex];
					px = x + subMenu_Width * subMenuIndex;
				}
				if(isSubMenuDownVis){
					g.save();
					// The clip keeps the pressed bitmap to one slot width; the restore drops the
					// clip before the text is drawn.
					BaseFuction.setClip(px, y1, subMenu_Width, subMenu_Height,
							g);
					BaseFuction.drawBitmap(Globe.SubMenuBg_Down, px, y1, g);
					g.restore();
				}
				p.setColor(Color.BLACK);
				BaseFuction.drawStringWithP(str, px + subMenu_Width / 2, y2,
						Paint.Align.CENTER, g, p);
			}
		}
	}

	public void paintMainMenuBgDown(Canvas g, int id) {
		// Clips to the chosen cell; the caller's save is restored here.
		BaseFuction.setClip(x + menu_Width * id, y, menu_Width, menu_Height, g);
		BaseFuction.drawBitmap(Globe.MainMenuBg_Down, x + menu_Width * id, y, g);
		g.restore();
	}

	@Override
	public void onPressed(int keyCode) {

	}

	@Override
	public void onReleased(int keyCode) {

	}

	@Override
	public void onPointerPressed(int x, int y) {
		// Taps outside the whole control are ignored; the sub row is tested first, and only while
		// a sub row exists.
		if(rect.contains(x,y)){
			Functions.Log("menu press");
			// Marks a press in progress so onLongPress does not run the same selection a second
			// time.
			isPress=true;
			if(subMenuId>=0&&SubMenu_Rect.contains(x,y)){
				subMenuFoucs=true;
				mainMenuPressCheck=false;
				subMenuPressCheck=true;
				subMenuIndex = getSubSelectId(x, y);
				doSelect();
			}else if(MainMenu_Rect.contains(x, y)){
				subMenuPressCheck=false;
				mainMenuPressCheck=true;
				mainMenuFoucs = true;
				mainMenuIndex = getMainSelectId(x, y);
				doSelect();
			}

		}
	}

	@Override
	public void onPointerReleased(int x, int y) {
	    // On release, the highlight is dropped for these entries only: MenuType 5 or 6 at main
	    // index 1, 2 or 5, and MenuType 2 at main index 5. All other entries keep it. MenuType 0
	    // always keeps it.
	    if(mainMenuFoucs&&MenuType!=0){
			if(MenuType==6||MenuType==5){
			  if(mainMenuIndex==1||mainMenuIndex==2||mainMenuIndex==5)
				mainMenuFoucs=false;
			}else{
			  if(MenuType==2&&mainMenuIndex==5)
			   mainMenuFoucs=false;
			}
		}
		Functions.Log("menu release");
		isPress=false;

	}

	@Override
	public void onPointerDragged(int x, int y) {

	}
	@Override
	public void onLongPress(int x, int y) {
		// A long press counts as a press only when no press is already in progress.
		if(!isPress)
			onPointerPressed(x,y);
	}

	public int getMainSelectId(int x, int y) {
		// With 80 px cells, x = 250 gives cell 3. Taps past the last cell, caused by integer
		// rounding of the width, are clamped to the last entry.
		int id = x / menu_Width;
		int size = Globe.MainMenuIndex.elementAt(MenuType).length;
		if (id >= size) {
			id = size - 1;
		}

		return id;
	}

	// 返回 backButton / preButton 表示点中了翻页按钮
	public int getSubSelectId(int x, int y) {
		// Clamped to both the item count and the visible slot count before the paging slots are
		// mapped.
		int id = x / subMenu_Width;
		int size = Globe.SubMenuName.elementAt(subMenuId).length;
		if (id >= size) {
			id = size - 1;
		}
		if (id >= MAXINDEX) {
			id = MAXINDEX - 1;
		}
		if (hasMoreSubMenuItems) {
			if (subMenuOffSet > 0) {
				// On pages after the first, the last slot is ">>"; on a non-last page slot 0 is
				// "<<". The remaining slots shift down by one so the result stays relative to
				// subMenuOffSet.
				if (id == MAXINDEX - 1) {
					id = preButton;
				} else {
					if(subMenuOffSet+MAXINDEX <= Globe.SubMenuName.elementAt(subMenuId).length){
						if (id == 0) {
							id = backButton;
						} else {
							// For example, slot 2 at offset 1 shows item 2 and returns 1, and
							// doSelect adds the offset back to get 2.
							id--;
						}
					}
				}
			} else {
				if (subMenuOffSet + MAXINDEX <= Globe.SubMenuName.elementAt(subMenuId).length) {
					if (id == 0) {
						id = backButton;
					} else {
						id--;
					}
				}
			}
		}
		return id;
	}

	public void doSelect() {
		if(subMenuPressCheck){
			// Paging slots only move the window; the next draw recomputes the labels from the new
			// offset.
			if (subMenuIndex == -1) {
				subMenuOffSet++;
			} else if (subMenuIndex == -2) {
				subMenuOffSet--;
			} else {
				int screenId;
				// Sub rows 0 and 1 switch MinuteScreen views, rows 2 and 3 select KlineScreen DDE
				// modes 0 to 4 and 5 to 10, and row 4 selects a kline period. Any other row is
				// treated as a StockPondScreen table.
				switch (subMenuId) {
				case 0:
					if (subMenuIndex == 0) {
						((MinuteScreen) application).setScreen(1);
					} else if (subMenuIndex == 1) {
						((MinuteScreen) application).setScreen(2);

					}else if (subMenuIndex == 2) {
						((MinuteScreen) application).setScreen(3);
					}
					break;
				case 1:
					if(subMenuIndex==0){
						((MinuteScreen) application).setScreen(1);
					}else if(subMenuIndex==1){
						((MinuteScreen) application).setScreen(3);
					}else if(subMenuIndex==2){
						((MinuteScreen) application).setScreen(2);
					}
					break;
				case 2:
					if (subMenuIndex == 0) {
						((KlineScreen) application).setDDE(0);
					} else if (subMenuIndex == 1) {
						((KlineScreen) application).setDDE(1);
					} else if (subMenuIndex == 2) {
						((KlineScreen) application).setDDE(2);
					} else if (subMenuIndex == 3) {
						((KlineScreen) application).setDDE(3);	
					} else if (subMenuIndex == 4) {
						((KlineScreen) application).setDDE(4);
					}
					break;
				case 3:
					if (subMenuIndex == 0) {
						((KlineScreen) application).setDDE(5);
					} else if (subMenuIndex == 1) {
						((KlineScreen) application).setDDE(6);

					}else if(subMenuIndex==2){
						((KlineScreen) application).setDDE(7);
					}else if(subMenuIndex==3){
						((KlineScreen) application).setDDE(8);
					}else if(subMenuIndex==4){
						((KlineScreen) application).setDDE(9);
					}else if(subMenuIndex==5){
						((KlineScreen) application).setDDE(10);
					}
					break;
				case 4:
					// Row 4 is paged, so the absolute item, index plus offset, picks timer values
					// 0 to 7.
					screenId = subMenuIndex + subMenuOffSet;
					if (screenId == 0) {
						((KlineScreen) application).setKlineTimer(0);

					}else if (screenId == 1) {
						((KlineScreen) application).setKlineTimer(1);

					}
					if (screenId == 2) {
						((KlineScreen) application).setKlineTimer(2);
					} else if (screenId == 3) {
						((KlineScreen) application).setKlineTimer(3);

					} else if (screenId == 4) {
						((KlineScreen) application).setKlineTimer(4);

					} else if (screenId == 5) {
						((KlineScreen) application).setKlineTimer(5);

					} else if (screenId == 6) {
						((KlineScreen) application).setKlineTimer(6);
					}else if(screenId==7){
						((KlineScreen) application).setKlineTimer(7);
					}
					break;
				default:
					// Reloads the table only when the absolute item differs from the one
					// StockPondScreen already shows.
					if(((StockPondScreen)application).getSMId()!=subMenuIndex+subMenuOffSet){
						((StockPondScreen)application).goToTable(mainMenuIndex, subMenuIndex+subMenuOffSet);
					}
					break;

				}
			}
		}else if(mainMenuPressCheck){
			// In MenuType 8 the first three cells are stock-pond groups. Each group's son_id, when
			// positive, picks the sub row shown for it.
			if( MenuType==8 && mainMenuIndex < 3)
			{
				//自选股页面 
				String name = Globe.a_stockPond_f[mainMenuIndex].name;
				int sIndex = Globe.a_stockPond_f[mainMenuIndex].son_id;
				// Nothing happens when the same group is tapped again. Otherwise the old sub row
				// is cleared first so the paging offset restarts at 0, then the table opens at sub
				// item 0.
				if (((StockPondScreen)application).getMMId() != mainMenuIndex)		
				{
				clearSubMenu();
				if(sIndex > 0){
					showSubMenu(sIndex);
					
				}
				((StockPondScreen)application).goToTable(mainMenuIndex,0);
				}
				
				return;
			}
			
			// Each main cell's action depends on the MenuType that pairs with the hosting screen
			// class, so every cast below assumes the screen matches its type.
			switch (mainMenuIndex) {

			case 0:
				if(MenuType==2){
					Bundle bd = new Bundle();
					bd.putInt("screenId", 4002);
					application.changeTo(CashRankingScreen.class, bd);
					// Screens opened from the main row pass their target through the screenId
					// extra and then call removeScreenWithoutId with 1000.
					application.removeScreenWithoutId(1000);
				}else if(MenuType==6){
					Bundle bd = new Bundle();
					bd.putInt("screenId", 4013);
					application.changeTo(CashRankingScreen.class, bd);
					application.removeScreenWithoutId(1000);
				}else if(MenuType==4||MenuType==1){
					KlineScreen ks = ((KlineScreen) application);
					// The screen saved by setInstance in the MenuType 0 and 3 branch below. If
					// none is stored, a new MinuteScreen is opened; otherwise that screen is told
					// which cell to highlight and this screen finishes to return to it.
					MinuteScreen ms = (MinuteScreen) KlineScreen.getInstance();
	           if (ms == null) {
	                application.changeTo(MinuteScreen.class);
	                application.finish();
	             return;
	            }
					ms.setMainMenuIndex(0);
					application.finish();
				}else if(MenuType==0||MenuType==3){
					if(((MinuteScreen) application).getKind() != 0){					
						((MinuteScreen) application).setScreen(0);
					}
					((MinuteScreen) application).showSubMenu(false);
				}else if(MenuType==7){
					if(((FundListScreen) application).getScreenId() != 2611){
						boolean isStock = ((FundListScreen) application).getStockType();
						((FundListScreen) application).setScreen(2611,isStock);
					}
				}
				
				
				break;
			case 1:
				if (MenuType == 0 || MenuType == 3) {
					// In orientation 0 the minute screen is reset to view 0 with no sub row before
					// the kline screen opens over it.
					if(application.orientation == 0){
						((MinuteScreen)application).showSubMenu(false);
						((MinuteScreen)application).setScreen(0);
					}
					application.changeTo(KlineScreen.class);	
					// Saves this minute screen so the kline screen can find it again through
					// KlineScreen.getInstance.
					KlineScreen.setInstance(application);
				} else if (MenuType == 1) {
					clearSubMenu();
					((KlineScreen) application).setDDE(5);

				} else if (MenuType == 2) {

					Bundle bd = new Bundle();

					bd.putInt("screenId", 1002);

					application.changeTo(SubMenuScreen.class, bd);
					application.removeScreenWithoutId(1000);
				}
				else if(MenuType==4){					
					// The first branch closes the period row when it is already open. The other
					// two open row 4 at index 3 and offset 2, so the absolute item is 5, the same
					// value passed to setKlineTimer. DDE falls back to 5 unless it is 0, and the
					// period changes unless the kind is 7.
					if(subMenuId ==4){
						mainMenuFoucs=false;
						clearSubMenu();
						if(((KlineScreen)application).getDDE()!=0){
							((KlineScreen) application).setDDE(5);
						}
						if (((KlineScreen)application).getKind()!=7) {		
							((KlineScreen) application).setKlineTimer(5);
						}	
					}else if(subMenuId > -1){
						showSubMenu(4);
						subMenuIndex = 3;
						subMenuOffSet = 2;
						if(((KlineScreen)application).getDDE()!=0){
							((KlineScreen) application).setDDE(5);
						}
						if (((KlineScreen)application).getKind()!=7) {		
							((KlineScreen) application).setKlineTimer(5);
						}
					}else{
						showSubMenu(4);
						subMenuIndex = 3;
						subMenuOffSet = 2;
						if(((KlineScreen)application).getDDE()!=0){
							((KlineScreen) application).setDDE(5);
						}
						if (((KlineScreen)application).getKind()!=7) {		
							((KlineScreen) application).setKlineTimer(5);
						}
					}
					
				}
				else if(MenuType==5||MenuType==6){
					String infoUrl="http://info.example/wap/html/1//market/indexqhtouch.html";
					Bundle bd = new Bundle();
					// The page address travels to BrowserScreen under the nexturl key.
					bd.putString("nexturl",infoUrl);
					application.changeTo(BrowserScreen.class, bd);
				}else if(MenuType==7){
					if(((FundListScreen) application).getScreenId() != 2612){
						boolean isStock = ((FundListScreen) application).getStockType();
						((FundListScreen) application).setScreen(2612,isStock);
					}

				}

				break;
			case 2:
				if(MenuType==0){
					((MinuteScreen)application).showSubMenu(true);
					if (((MinuteScreen)application).getKind()!=1) {					
						((MinuteScreen)application).setScreen(1);
					}
				}else if (MenuType==1) {
					KlineScreen ks = ((KlineScreen)application);
					MinuteScreen ms = (MinuteScreen) KlineScreen.getInstance();
					 if (ms == null) {
		                application.changeTo(MinuteScreen.class);
		                application.finish();
		                return;
		            }
					ms.showSubMenu(true);
					ms.setScreen(1);
					ms.setMainMenuIndex(2);
					application.finish();
				} else if(MenuType==2){
					Bundle bd = new Bundle();

					bd.putInt("screenId", 4500);

					application.changeTo(StockRegionListScreen.class, bd);
					application.removeScreenWithoutId(1000);
				}
				else if (MenuType==3) {
					((MinuteScreen)application).setScreen(1);			
				}
				else if (MenuType==4) {
					KlineScreen ks = ((KlineScreen)application);
					MinuteScreen ms = (MinuteScreen) KlineScreen.getInstance();
					 if (ms == null) {
		                application.changeTo(MinuteScreen.class);
		                application.finish();
		                return;
		            }
					ms.showSubMenu(true);
					ms.setScreen(1);
					ms.setMainMenuIndex(2);
					application.finish();
				} 
				else if (MenuType==7) {
					if(((FundListScreen) application).getScreenId() != 2613){
						boolean isStock = ((FundListScreen) application).getStockType();
						((FundListScreen) application).setScreen(2613,isStock);
					}
               }
				break;
			case 3:
				if(MenuType==2){
					// The partial-statistics screen opens only when Functions.LimitCheck with
					// level 4 passes.
					if(Functions.LimitCheck(4,application)){
						Bundle bd = new Bundle();
						bd.putInt("screenId", 4601);
						application.changeTo(PartstaticScreen.class, bd);
						application.finish();
					}
				}else if(MenuType==0){
					((MinuteScreen)application).showSubMenu(false);
					// Cell 3 maps to view 3 when StockType is 0 and to view 4 otherwise; the view
					// is not reset if it is already showing.
					if(StockType == 0){
						if(((MinuteScreen)application).getKind()!=3){						
							((MinuteScreen)application).setScreen(3);
						}
					}else{
						if(((MinuteScreen)application).getKind()!=4){						
							((MinuteScreen)application).setScreen(4);
						}
					}
				}else if(MenuType==1){
					// Acts as a toggle: from any other KlineScreen view it returns to view 0 and
					// drops the highlight, and from view 0 it clears the sub row and opens view 2.
					// MenuType 4 below opens view 1 instead, and cell 4 swaps the two.
					if(((KlineScreen)application).getScreenId()!=0){
						mainMenuFoucs=false;
						((KlineScreen)application).setScreen(0);
					}else{
						clearSubMenu();
						((KlineScreen)application).setScreen(2);
					}
				}else if(MenuType==3){
					((MinuteScreen)application).setScreen(3);					
				}else if(MenuType==4){
					if(((KlineScreen)application).getScreenId()!=0){
						mainMenuFoucs=false;
						((KlineScreen)application).setScreen(0);
					}else{						
						clearSubMenu();
						((KlineScreen)application).setScreen(1);
					}
				}else if(MenuType==5||MenuType==6){
					Bundle bd = new Bundle();
					bd.putInt("screenId", 1110);
					application.changeTo(StockListScreen.class, bd);
					application.removeScreenWithoutId(1000);
				}else if(MenuType==8){
					Bundle bd = new Bundle();
					bd.putInt("screenId", 4002);
					application.changeTo(CashRankingScreen.class, bd);
					application.removeScreenWithoutId(1000);
				}
				else if(MenuType==7){
					if(((FundListScreen) application).getScreenId() != 2614){
						boolean isStock = ((FundListScreen) application).getStockType();
						((FundListScreen) application).setScreen(2614,isStock);
					}
				}
				break;
			case 4:
				if(MenuType==0){
					((MinuteScreen)application).showSubMenu(false);
					if(((MinuteScreen)application).getKind()!=5){						
						((MinuteScreen)application).setScreen(5);
					}
				}else if(MenuType==3){
					((MinuteScreen)application).setScreen(2);
				}else if(MenuType==2){
					Bundle bd = new Bundle();
					bd.putInt("screenId", 1110);
					application.changeTo(StockListScreen.class, bd);//1110
					application.removeScreenWithoutId(1000);
				}else if(MenuType==8){
					Bundle bd = new Bundle();
					bd.putInt("screenId", 1002);
					application.changeTo(SubMenuScreen.class, bd);
					application.removeScreenWithoutId(1000);
				}else if(MenuType==5||MenuType==6){
					if(Functions.LimitCheck(4,application)){
					Bundle bd = new Bundle();
					bd.putInt("screenId", 4601);
					application.changeTo(PartstaticScreen.class, bd);
					application.finish();
					}
				}else if(MenuType==1){
					if(((KlineScreen)application).getScreenId()!=0){
						mainMenuFoucs=false;
						((KlineScreen)application).setScreen(0);
					}else{						
						clearSubMenu();
						((KlineScreen)application).setScreen(1);
					}
				}else if(MenuType==4){
					if(((KlineScreen)application).getScreenId()!=0){
						mainMenuFoucs=false;
						((KlineScreen)application).setScreen(0);
					}else{						
						clearSubMenu();
						((KlineScreen)application).setScreen(2);
					}
				}else if(MenuType==7){
					if(((FundListScreen) application).getScreenId() != 2615){
						boolean isStock = ((FundListScreen) application).getStockType();
						((FundListScreen) application).setScreen(2615,isStock);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	public void showSubMenu(int subId){
		// The offset is left unchanged, so callers either clear the row first or set subMenuOffSet
		// themselves.
		subMenuId=subId;
		subMenuFoucs = true;
		subMenuIndex = 0;
		
	}
	public void clearSubMenu(){
		// Resets the offset and uses subMenuId -1 to hide the sub row and stop it taking taps.
		subMenuOffSet = 0;
		subMenuId = -1;
		subMenuFoucs=false;
	}
	

	@Override
	public void cleanUp() {

	}

}
