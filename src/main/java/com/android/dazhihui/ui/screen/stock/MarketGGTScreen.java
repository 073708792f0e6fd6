/*
 * Hosts tabs titled 港股通 and AH股 by default. Checking a tab shows, hides or creates that tab's
 * fragment, tagged by its position so it can be found again. The tab list comes from
 * GGTConfigManager's global menu, or from the built-in titles and request ids when that menu is
 * null. The same list supplies the header labels, the fragment type and the function id, so header
 * positions and menu positions must stay aligned. index tracks the last checked tab, and
 * changeLookFace recolors only that tab.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.GGTConfigManager;
import com.android.dazhihui.ui.model.stock.GGTMenuVo;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.market.AHParityListFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketListScreenFragment;
import com.android.dazhihui.ui.widget.DzhMainHeader;
import com.android.dazhihui.ui.widget.GGTVolumeDataView;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

public class MarketGGTScreen extends BaseActivity implements DzhMainHeader.CheckedChangeListener{
    View root_view;
	private DzhMainHeader mDzhMainHeader;
	private String[] titleList = new String[]{"港股通","AH股"};
	/**
	 * Parallel to titleList: each id becomes the fallback urlPath of the title at the same
	 * position, so 港股通 gets "42" and AH股 gets "0".
	 */
	private int[] requestIds = new int[]{42, 0, };
	private int index;//默认选中的那个
	private GGTVolumeDataView ggt_vol_view_new;
	private List<GGTMenuVo.MenuItem> mGGTMenu;
	private View fragmentContent;
    
    @Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.market_ggt_screen);
        root_view = (View) findViewById(R.id.root_view);
		mDzhMainHeader = (DzhMainHeader) findViewById(R.id.dzhMainHeader);
		mDzhMainHeader.setOnCheckedChangeListener(this);
        fragmentContent = findViewById(R.id.fragmentContent);
        ggt_vol_view_new = (GGTVolumeDataView) findViewById(R.id.ggt_vol_view_new);
		
		List<String> list = new ArrayList<String>();
		mGGTMenu = GGTConfigManager.getInstace().getGlobalMenu();
		// Fallback used when no global menu is loaded; the items built here set only fname and
		// urlPath.
		if(mGGTMenu == null){
			mGGTMenu = new ArrayList<GGTMenuVo.MenuItem>();
			for(int i = 0; i < titleList.length; i++){
				GGTMenuVo.MenuItem obj = new GGTMenuVo.MenuItem();
				obj.fname = titleList[i];
				obj.urlPath = String.valueOf(requestIds[i]);
				mGGTMenu.add(obj);
			}
		}
		for(int i = 0; i < mGGTMenu.size(); i++){
			list.add(mGGTMenu.get(i).fname);
		}
		// 设置header
		mDzhMainHeader.setType(this, DzhMainHeader.TYPE_GGT, list);
		
		Intent intent = getIntent();
		if (intent != null) {
			// Type 207 opens on the 港股通 tab and 208 on AH股; if the matching title is absent,
			// indexOf gives -1, which falls back to the first tab.
			int type = intent.getIntExtra("type", 0);
			if(type == 207){
				index = list.indexOf("港股通");
			}else if(type == 208){
			    index =  list.indexOf("AH股");
			}
			if(index < 0 ){
				index = 0;
			}
		}
		mDzhMainHeader.check(index, -1);
	}

	/**
	 * checkId is a position in mGGTMenu. A fragment is created only on its first check and added
	 * under makeFragmentName(checkId); later checks show it and unchecks hide it, calling the
	 * BaseFragment hooks right after the commit is queued.
	 */
	@Override
	public void onCheckedChanged(CompoundButton v, int checkId, boolean isChecked) {
		FragmentManager manager = getSupportFragmentManager();
		String tag = makeFragmentName(checkId);
		Fragment fragment = manager.findFragmentByTag(tag);
		//统计用户行为
		if (mGGTMenu.get(checkId).countid > 0) {
			Functions.statisticsUserAction("", mGGTMenu.get(checkId).countid);
		}
		if (fragment != null) {
			if (isChecked) {
				manager.beginTransaction().show(fragment).commitAllowingStateLoss();
				if (fragment instanceof BaseFragment) {
					((BaseFragment) fragment).show();
				}
				index = checkId;
			} else {
				manager.beginTransaction().hide(fragment).commitAllowingStateLoss();
				if (fragment instanceof BaseFragment) {
					((BaseFragment) fragment).beforeHidden();
				}
			}
		} else {
			if (isChecked) {
				// getFragment returns null when urlPath is not a number; then nothing is added,
				// yet index still moves to this tab.
				Fragment detailsFragment = getFragment(checkId);
				if (detailsFragment != null) {
					manager.beginTransaction()
					.add(R.id.fragmentContent, detailsFragment, makeFragmentName(checkId))
					.commitAllowingStateLoss();
				}
				index = checkId;
			}
		}
		int fuctionId = 0;
		// AH股 always keeps function id 0; for other tabs a missing or non-numeric urlPath also
		// yields 0. With the fallback menu, 港股通 parses to 42 and shows the volume strip, while AH股
		// hides it.
		if(!mGGTMenu.get(checkId).fname.equals("AH股")){
			try{
				fuctionId = Integer.valueOf(mGGTMenu.get(checkId).urlPath).intValue();
			}catch(Exception e){
				fuctionId = 0;
			}
		}
        // Ids 42, 58 and 59 show the volume view and reserve 30dip below the fragment area for it;
        // any other id removes both the margin and the view.
        if(fuctionId == 42 || fuctionId == 58 || fuctionId == 59) {
        	if(ggt_vol_view_new.getVisibility() != View.VISIBLE){
        		ggt_vol_view_new.setVisibility(View.VISIBLE);
        	}
        	RelativeLayout.LayoutParams lp_relative = (RelativeLayout.LayoutParams) fragmentContent.getLayoutParams();
        	lp_relative.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dip30);
        }else{
        	RelativeLayout.LayoutParams lp_relative = (RelativeLayout.LayoutParams) fragmentContent.getLayoutParams();
        	lp_relative.bottomMargin = 0;
        	ggt_vol_view_new.setVisibility(View.GONE);
        }
	}

	private String makeFragmentName(int index) {
		return "dzh:" + "TabGGT" + ":" + index;
	}

	/**
	 * Chooses by title: AH股 gets the parity list, and any other title gets a market list whose
	 * MarketVo carries the title and urlPath parsed as an int id.
	 */
	private Fragment getFragment(int index) {
		if(mGGTMenu.get(index).fname.equals("AH股")){
			return AHParityListFragment.newInstance(new Bundle());
		}else{
		    try{
				Bundle bundle_vol = new Bundle();
				MarketVo ggt_vol_mv = new MarketVo(mGGTMenu.get(index).fname, false, false, Integer.valueOf(mGGTMenu.get(index).urlPath).intValue());
			    bundle_vol.putParcelable("market_vo", ggt_vol_mv);
			    return MarketListScreenFragment.newInstance(bundle_vol);
		    }catch(Exception e){
				return null;
			}
		}
	}
	
	/**
	 * Recolors the header and only the fragment at index; hidden tabs are not updated here. The
	 * volume view is recolored only while it is visible.
	 */
	@Override
	public void changeLookFace(ColorScheme colorScheme) {
		if (mDzhMainHeader != null) {
			mDzhMainHeader.changeLookFace();
			
			FragmentManager manager = getSupportFragmentManager();
			String tag = makeFragmentName(index);
			Fragment fragment = manager.findFragmentByTag(tag);
			if (fragment != null && fragment instanceof BaseFragment) {
				((BaseFragment) fragment).changeLookFace(colorScheme);
			}
		}
		if(colorScheme == ColorScheme.BLACK){
			root_view.setBackgroundColor(0xff11141a);
		}else{
			root_view.setBackgroundColor(0xffffffff);
		}
		if(ggt_vol_view_new !=null && ggt_vol_view_new.getVisibility()==View.VISIBLE){
			ggt_vol_view_new.changeLookFace(colorScheme);
		}

		
	}
}
