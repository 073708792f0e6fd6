/*
 * Turns a home-screen shortcut flag into an activity launch. The service reads the int extra
 * FLAG_DESK from its start intent. If any of the five AppGlobals startup checks is still zero, it
 * starts the dzh activity and forwards the flag. Otherwise it maps flags 1 to 8 to particular
 * screens, some of which get a screenId extra. Flag 6 also reads and writes AppGlobals feature
 * state, so that state is shared with the rest of the app.
 */
package com.android.dazhihui.hxdesk;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.dzh.dzh;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.HxSub;
import com.android.dazhihui.view.HxWebList;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.StockMineListScreen;

public class DeskService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// With no intent there is no flag to act on, so nothing is launched.
		if (intent == null) {
			super.onStart(intent, startId);
			return;
		}
		Bundle extras = intent.getExtras();
		// A missing extras bundle gives 0, and Bundle.getInt also returns 0 for an absent key.
		// Flag 0 then reaches the default case, which starts nothing.
		int flag = extras == null ? 0 : extras.getInt("FLAG_DESK");
		Bundle bundle = new Bundle();
		bundle.putInt("FLAG_DESK", flag);
		// 如果程序没有启动就启动主程序
		if (AppGlobals.startupCheckFirst == 0 || AppGlobals.startupCheckSecond == 0
				|| AppGlobals.startupCheckThird == 0
				|| AppGlobals.startupCheckFourth == 0
				|| AppGlobals.startupCheckFifth == 0)
		{
			Intent intentMain = new Intent(this, dzh.class);
			
			intentMain.putExtras(bundle);
			// A service has no activity task of its own, so every launch here needs
			// FLAG_ACTIVITY_NEW_TASK.
			intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentMain);
		} else {
			// 根据flag值来判断使用哪一个桌面快捷方式
			switch (flag) {
			case 1:
				Intent intentStock = new Intent(this,
						StockMineListScreen.class);
				intentStock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentStock);
				break;
			case 2:
				Bundle bundle2 = new Bundle();
				bundle2.putInt("screenId", 1110);
				Intent intentHx = new Intent(this, StockListScreen.class);
				intentHx.putExtras(bundle2);
				intentHx.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentHx);
				break;
			case 3:
				Bundle bundle3 = new Bundle();
				bundle3.putInt("screenId", 4002);
				Intent intentXxypMain = new Intent(this,
						CashRankingScreen.class);
				intentXxypMain.putExtras(bundle3);
				intentXxypMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentXxypMain);
				break;
			case 4:
				Bundle bundle4 = new Bundle();
				bundle4.putInt("screenId", 1200);
				Intent intentXxhkMain = new Intent(this, StockListScreen.class);
				intentXxhkMain.putExtras(bundle4);
				intentXxhkMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentXxhkMain);
				break;
			case 5:
				Intent intentSearch = new Intent(this, SearchStockScreen.class);
				intentSearch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentSearch);
				break;
			case 6:
				// 根据功能位的第13位确定子屏幕
				AppGlobals.featureBit13 = false;
				// Shifts the feature bits right by 13 and keeps only the lowest bit. For example,
				// featureBits 8192 (1 << 13) gives 1, so featureBit13 becomes true. It is reset to
				// false first so a cleared bit is not left stale.
				if (((int) (AppGlobals.featureBits >>> 13) & 1) == 1)
				{
					AppGlobals.featureBit13 = true;
				}

				Bundle bd6 = new Bundle();
				// The four combinations of subScreenFlag and featureBit13 each choose one of four
				// screenIds for the same HxSub activity.
				if (AppGlobals.subScreenFlag == true && AppGlobals.featureBit13 == true) {
					bd6.putInt("screenId", 1001);
				} else if (AppGlobals.subScreenFlag == false && AppGlobals.featureBit13 == true) {
					bd6.putInt("screenId", 1004);
				} else if (AppGlobals.subScreenFlag == true && AppGlobals.featureBit13 == false) {
					bd6.putInt("screenId", 1005);
				} else {
					bd6.putInt("screenId", 1003);
				}
				Intent intentZx = new Intent(this, HxSub.class);
				intentZx.putExtras(bd6);
				intentZx.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentZx);
				break;
			case 7:
				Bundle bundle7 = new Bundle();
				bundle7.putInt("screenId", 1002);
				Intent intentJyzx = new Intent(this, HxSub.class);
				intentJyzx.putExtras(bundle7);
				intentJyzx.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentJyzx);
				break;
			case 8:
				Intent intenthxm = new Intent(this, HxWebList.class);
				intenthxm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intenthxm);
				break;
			default:
				break;
			}
		}
		// Both the launch path and the dispatch path end by passing the call on to the base class.
		super.onStart(intent, startId);
	}
}
