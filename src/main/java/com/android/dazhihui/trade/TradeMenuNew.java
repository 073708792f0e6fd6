/*
 * Shows the trade menu as a four-column icon grid and sends each tapped cell to a trade screen;
 * the Menu key opens a two-row popup of market screens. init() sets up the title and task bars,
 * fills the grid from two parallel arrays and builds the popup adapter that openPopupwin() later
 * lays out. Exiting through the grid's last cell asks for confirmation, clears the shared
 * TradeHelper state and calls done() on the Protector before the activity finishes.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.Protector;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.BondScreen;
import com.android.dazhihui.view.FiveMinuteListScreen;
import com.android.dazhihui.view.FundListScreen;
import com.android.dazhihui.view.FutruesScreen;
import com.android.dazhihui.view.HKMarketScreen;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.SubMenuScreen;
import com.android.dazhihui.view.WorldMarketScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TaskBar;

public class TradeMenuNew extends WindowsManager {

	private GridView grid_IconAll;
	/**
	 * Cell labels, paired by index with mImageIds below; both hold 11 entries and the index is the
	 * case number in ItemClickListener2.
	 */
	private String[] gridName = { "委托买入", "委托卖出", "委托撤单", "历史查询", "资金股份",
			"银证转账", "当日成交", "当日委托", "新股配号", "委托设置", "退    出"};
	private Integer[] mImageIds = { R.drawable.tradece_mai,
			R.drawable.tradece_mai2, R.drawable.tradece_cedan,
			R.drawable.tradece_lscx, R.drawable.tradece_zjgf,
			R.drawable.tradece_yzzz, R.drawable.tradece_drcj,
			R.drawable.tradece_drwt, R.drawable.tradece_qzxq,
			R.drawable.tradece_set,R.drawable.tradece_exit};


	private int icon_Height;
	private int space;
	private CustomTitle mCustomTitle;
	private TaskBar mTaskBar;
	private GridViewAdapter adapter = null;

	public void framemaincreate() {
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("委托菜单");

		int lid = 14;
		int rid = 5;
		
		mTaskBar = (TaskBar) findViewById(R.id.mainmenu_btnbar);
		mTaskBar.setLeftId(lid);
		mTaskBar.setRightId(rid);
		
	}

	@Override
	public void init() {

		screenId = 30022;
		setContentView(R.layout.trademenunew_layout);
		setFatherLayout(findViewById(R.id.mainmenu_layout));
		framemaincreate();

		grid_IconAll = (GridView) findViewById(R.id.mainmenu_gridall);
		initGridViewLayout();
		

		// Type 2 adapter over the popup tables; it is kept in a field for openPopupwin(), so
		// init() has to run before the Menu key can open the popup.
		adapter = new GridViewAdapter(this, 2,
					GameConst.popupWin_Table_Ids,
					GameConst.popupWin_Table_Names);		

		LinearLayout layout = (LinearLayout) findViewById(R.id.mainmenu_btnbar);

	}

	public void initGridViewLayout() {

		// Type 1 adapter draws each icon with its label; space keeps its default 0 in this class,
		// so rows have no extra vertical gap.
		grid_IconAll.setAdapter(new GridViewAdapter(this,
				1, mImageIds, gridName));
		grid_IconAll.setSelector(R.drawable.icon_down);
		grid_IconAll.setNumColumns(4);
		grid_IconAll.setVerticalSpacing(space);
		grid_IconAll.setOnItemClickListener(new ItemClickListener2());

	}

	class ItemClickListener2 implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			Intent intent = new Intent();
			// arg2 is the cell position; cases 3 and 9 both open TradeChecklistMenu and differ
			// only in the "type" extra, "lscx" or "set".
			switch (arg2) {
			case 0: //委托买入
				Bundle bd = new Bundle();
				bd.putInt("screenId",  0); // 买入
				changeTo(EntrustNew.class,bd);// 跳转到买入页面
				break;
			case 1://委托卖出
				Bundle bd1 = new Bundle();
				bd1.putInt("screenId", 1 ); // 委托卖出
				changeTo(EntrustNew.class,bd1);// 跳转到卖出页面 
			break;
			case 2://委托撤单
				changeTo(CancelTable.class);
				break;
			case 3:
				Intent intent1 = new Intent();
				Bundle bd2 = new Bundle();
				bd2.putString("type", "lscx");
				intent1.putExtras(bd2);
				intent1.setClass(TradeMenuNew.this, TradeChecklistMenu.class);
				TradeMenuNew.this.startActivity(intent1);

				break;
			case 4://资金股份
				changeTo(CapitalandHoldingTable.class);
				break;
			case 5://银证转账
				changeTo(TransferMenu.class);
				break;
			case 6://当日成交
				changeTo(BargainTable_today.class);
				break;
			case 7://当日委托
				changeTo(EntrustTable_today.class);
				break;
			case 8://新股配号
				// New-share numbers open LuckyTable_history by Intent with screenId 3069, the same
				// value TradeMenu uses for this row.
				intent.setClass(TradeMenuNew.this, LuckyTable_history.class);
				Bundle bd8 = new Bundle();
				bd8.putInt("screenId", 3069);
				intent.putExtras(bd8);
				TradeMenuNew.this.startActivity(intent);

				break;
			case 9://委托设置
				Intent intent2 = new Intent();
				Bundle bd3 = new Bundle();
				bd3.putString("type", "set");
				intent2.putExtras(bd3);
				intent2.setClass(TradeMenuNew.this, TradeChecklistMenu.class);
				TradeMenuNew.this.startActivity(intent2);
				break;
			case 10:
				exitwt();
				break;
			}
		}
	}

	@Override
	public void RectangleInit() {

	}

	public void exitwt() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(R.string.ifwantwtquit)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0,
									int arg1) {
								// Confirming clears the heartbeat flag, calls done() on the
								// Protector singleton and clears TradeHelper before closing; the
								// cancel button has no listener and only dismisses.
								TradeHelper.canHeart = false;
								Protector.getInstance().done();
								TradeHelper.clear();
								finish();
							}
						})
				.setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	public void update() {

	}

	public void openPopupwin() {
		// The popup spans the full screen width and is two rows tall; with popUpWin_Height 80, for
		// example, the height is 160.
		int width = Globe.fullScreenWidth;
		int row = 2;
		int height = row * Globe.popUpWin_Height;

		// Lays out with the adapter built in init(), then hands over to the base openPopupwin().
		layoutPopupwin(width, height, adapter);

		super.openPopupwin();
	}

	@Override
	public void popWinItemSelected(int id) {

		// id is the popup cell position; ids without a case fall to default and do nothing.
		switch (id) {

        case 0:
			Bundle bd8 = new Bundle();
			bd8.putInt("screenId", 1110);
			changeTo(StockListScreen.class, bd8);
			break;
		case 1:
			// The global flag is reset, then set from bit 13 of Globe.limits, since >>> binds
			// before &: limits 8192 (only bit 13 set) gives (8192 >>> 13) & 1 = 1, so canShowFXJ
			// becomes true.
			Globe.canShowFXJ = false;
			if ((int) (Globe.limits >>> 13 & 1) == 1) {

				Globe.canShowFXJ = true;
			}
			Bundle bd1 = new Bundle();
			// The two global flags pick the submenu: both true gives 1001, only canShowFXJ 1004,
			// only canShowStockPond 1005, neither 1003.
			if (Globe.canShowStockPond && Globe.canShowFXJ) {
				bd1.putInt("screenId", 1001);
			} else if (!Globe.canShowStockPond && Globe.canShowFXJ) {
				bd1.putInt("screenId", 1004);
			} else if (Globe.canShowStockPond && !Globe.canShowFXJ) {
				bd1.putInt("screenId", 1005);
			} else {
				bd1.putInt("screenId", 1003);
			}

			changeTo(SubMenuScreen.class, bd1);
			break;
		case 2:
			Bundle bd2 = new Bundle();
			bd2.putInt("screenId", 4052);
			changeTo(FiveMinuteListScreen.class, bd2);
			break;
		case 3:
			Bundle bd3 = new Bundle();
			bd3.putInt("screenId", 4100);
			changeTo(FutruesScreen.class, bd3);
			break;
		case 4:
			Bundle bd4 = new Bundle();
			bd4.putInt("screenId", 2601);
			bd4.putBoolean("isStock", true);
			changeTo(FundListScreen.class, bd4);
			break;
		case 5:
			// The world market screen opens only if LimitCheck(1, this) passes; otherwise this
			// selection does nothing here.
			if (Functions.LimitCheck(1, this)) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 5002);
				changeTo(WorldMarketScreen.class, bundle);
			}
			break;
		case 6:// 港股通
				changeTo(HKMarketScreen.class);
			break;
		case 7:// 债券
			Bundle bundleBond = new Bundle();
			bundleBond.putInt("screenId", 4007);
			changeTo(BondScreen.class, bundleBond);
			break;
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu opens the popup and Search opens stock search, and every key, these two included,
		// is still passed to the base onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openPopupwin();
		}
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			changeTo(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Empty hooks: the grid and popup do all navigation, and this screen sends no request.
	 */
	public void onCreateOptionMenu(Menu menu) {

	}

	public void onOptionMenuSelect(int item) {

	}

	public void clean() {

	}

	public void destroy() {

	}

	public void httpCompleted(Response r) {

	}

	public void httpException(Exception e) {

	}

}
