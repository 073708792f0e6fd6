/*
 * Shows one list chosen by the intent's "type" extra, which defaults to 1. Types 1 and 2 host a
 * MarketHLTBiduiListFragment, types 3 and 4 a MarketHLTJichuListFragment, and any other value
 * shows no list. The header title in createTitleObj also depends on type. Header button clicks
 * reach OnChildClick, which refreshes whichever fragment init created.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.market.MarketHLTBiduiListFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketHLTJichuListFragment;
import com.android.dazhihui.ui.widget.DzhHeader;

public class MarketHLTListActivity extends BaseActivity implements DzhHeader.OnHeaderButtonClickListener, DzhHeader.HeaderTitleProvider{
	DzhHeader mDzhHeader;
	LinearLayout container;
	MarketHLTBiduiListFragment fragment;
	MarketHLTJichuListFragment jichuFragment;
	int type = 1	;
	
	@Override
	protected void init(Bundle bundle) {
		setContentView(R.layout.market_hlt_bidui_list_layout);
		
		// This value picks both the fragment added below and the header title, and is not changed
		// later.
		type = getIntent().getIntExtra("type", 1);
		
		container = (LinearLayout) findViewById(R.id.list_container);
		mDzhHeader = (DzhHeader) findViewById(R.id.tablelayout_title);
		mDzhHeader.setOnHeaderButtonClickListener(this);
		mDzhHeader.create(this, this);
		
		if(type == 1|| type==2){
			fragment = MarketHLTBiduiListFragment
					.newInstance(new Bundle(),type);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.list_container, fragment)
					.commitAllowingStateLoss();
		}
		
		
		if(type == 3 ||type==4){
			jichuFragment = MarketHLTJichuListFragment
					.newInstance(new Bundle(), type);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.list_container, jichuFragment)
					.commitAllowingStateLoss();
		}
	}




	@Override
	public void createTitleObj(Context context, DzhHeader.TitleObj title) {
		title.code = 10280;
		title.rightIcon = getResources()
				.getDrawable(AppSettings2.getInstance().getLookFace() ==ColorScheme.WHITE ? R.drawable.icon_refresh_white
						: R.drawable.icon_refresh_black);
		// Types outside 1 to 4 leave the title unset.
		switch (type) {
		case 1:
			title.title = "沪伦通CDR比对";
			break;
			
		case 2:
			title.title = "沪伦通GDR比对";
			break;
			
		case 3:
			title.title = "沪市基础券";
			break;
			
		case 4:
			title.title = "伦敦基础券";
			break;

		default:
			break;
		}
		
	}

	@Override
	public void getTitle(DzhHeader header) {
		mDzhHeader = header;
	}

	@Override
	public boolean OnChildClick(View v) {
		// The tag is the button id: 0 closes the screen, 2 refreshes the list built for the
		// current type, and 3 opens stock search. The click is always reported as handled.
		int id = (Integer) v.getTag();
		switch (id) {
		case 0:
			finish();
			break;

		case 2:
			// The type check keeps refresh on the fragment field that init actually filled; the
			// other field stays null.
			if(type == 1||type==2){
				fragment.refresh();
			}
			if(type == 3 ||type == 4){
				jichuFragment.refresh();
			}
			break;
		case 3:
			startActivity(new Intent(this, SearchStockScreen.class));
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	protected void changeLookFace(ColorScheme scheme) {
		super.changeLookFace(scheme);
		// A null scheme changes nothing beyond what the base class does.
		if (scheme == null) {
			return;
		}
		DzhHeader.TitleObj title = null;
		if (mDzhHeader != null) {
			title = mDzhHeader.getTitleObj();
		}
		switch (scheme) {
		case BLACK:
			if (mDzhHeader != null) {
				if (title != null) {
					// The icon is set on the title object before mDzhHeader.changeLookFace runs,
					// so that call runs with the new drawable in place.
					title.rightIcon = getResources().getDrawable(R.drawable.icon_black_refresh);
				}
				mDzhHeader.changeLookFace(scheme);
			}
			break;
		case WHITE:
		if (mDzhHeader != null) {
			if (title != null) {
				title.rightIcon = getResources().getDrawable(R.drawable.icon_white_refresh);
			}
			mDzhHeader.changeLookFace(scheme);
		}
		break;
		default:
			break;
		}
	}

}
