/*
 * Measures how long the screens built on this base stay open, taken as one continuous span. Each
 * instance joins a static list on create and leaves it on destroy. The clock restarts when the
 * list goes from empty to one entry. When the list empties again, the elapsed time is added to
 * AppSettings under SCREEN_BIRD.
 */
package com.welnonia.activity;

import android.os.Bundle;
import android.os.SystemClock;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BirdBaseActivity extends AdvertBaseActivity {
	/**
	 * Static and shared by every subclass, so one span covers a run of overlapping screens rather
	 * than a single screen.
	 */
	private static List<BirdBaseActivity> activities=new ArrayList<>();
	private static long mStartTime = SystemClock.uptimeMillis();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(activities.size()==0){
			mStartTime = SystemClock.uptimeMillis();
		}
		if(!activities.contains(this)){
			activities.add(this);
		}
	}

	@Override
	protected void onDestroy() {
		if(activities.contains(this)){
			activities.remove(this);
		}
		if(activities.size()==0){
			addUserTime();
		}
		super.onDestroy();
	}


	private void addUserTime(){
		// Uptime does not count deep sleep. For example, a start at 10000 ms and a last close at
		// 70000 ms add 60000 ms. Restarting the clock here keeps a later call from counting the
		// same span twice.
		long delta = SystemClock.uptimeMillis() - mStartTime;
		mStartTime = SystemClock.uptimeMillis();
		if (delta > 0) {
			AppSettings.getInstance().addScreenTime(AppSettings.ScreenId.SCREEN_BIRD, delta);
		}
	}
}
