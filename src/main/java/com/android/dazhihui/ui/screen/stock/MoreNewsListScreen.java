/*
 * Shows one list of news items under a titled header: init reads the title, list type, start URL
 * and a group-self flag from the launching Intent. It then reuses the NewsListFragment already
 * attached to R.id.myFragment or creates and adds a new one. The header's right button refreshes
 * that fragment. changeLookFace swaps the header's refresh icon for the current color scheme, and
 * init calls it last so the header already exists when it runs.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.DzhHeader.HeaderCallback;
import com.android.dazhihui.ui.widget.DzhHeader.OnChildClickListener;
import com.android.dazhihui.ui.widget.DzhHeader.TitleConfig;

public class MoreNewsListScreen extends BaseActivity {

	private DzhHeader mDzhHeader;
	private String titleName;
	private NewsListFragment newsListFragment;
	private int type;
	private String firstUrl;
	private boolean isFromGrroupSelf = false;

	@Override
	public void init(Bundle bundle) {
		setContentView(R.layout.more_news_list_layout);
		Intent intent = getIntent();
		titleName = intent.getStringExtra("name");
		type = intent.getIntExtra("type", 1);
		firstUrl = intent.getStringExtra("url");
		isFromGrroupSelf = intent.getBooleanExtra("fromGrroupSelf", false);
		mDzhHeader = (DzhHeader) findViewById(R.id.customHeader);
		FragmentManager fragmentManager = getSupportFragmentManager();
		// After the activity is recreated, the fragment manager re-attaches the old fragment, so
		// checking the container first keeps a second copy from being added on top of it.
		boolean restored = fragmentManager.findFragmentById(R.id.myFragment) instanceof NewsListFragment;
		if (restored) {
			newsListFragment = (NewsListFragment) fragmentManager.findFragmentById(R.id.myFragment);
		} else {
			newsListFragment = NewsListFragment.newInstance(type, firstUrl, titleName, false);
		}
		// The source type is set on both paths, whether the fragment is restored or new: 2 when
		// launched with fromGrroupSelf, otherwise 1.
		if (isFromGrroupSelf) {
			newsListFragment.setFromType(2);
		} else {
			newsListFragment.setFromType(1);
		}

		if (!restored) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(R.id.myFragment, newsListFragment);
			// Allowing state loss lets the add go through even after the activity's state has been
			// saved, at the cost that this add may be missing if that state is later restored.
			ft.commitAllowingStateLoss();
		}

		mDzhHeader.create(this, new HeaderCallback() {

			@Override
			public void createTitleObj(Context context, TitleConfig titleConfig) {
				titleConfig.type = 8744;
				titleConfig.title = titleName;
				Drawable rightDrawable = null;
				// The icon picked here is only the starting one; the changeLookFace call at the
				// end of init replaces it with the scheme's own refresh drawable.
				if (AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE) {
					rightDrawable = getResources().getDrawable(R.drawable.icon_refresh_white);
				} else {
					rightDrawable = getResources().getDrawable(R.drawable.icon_refresh_black);
				}
				titleConfig.rightIcon = rightDrawable;
				titleConfig.rightClickListener = new OnChildClickListener() {

					@Override
					public boolean OnChildClick(View view) {
						// The cast assumes every clicked header child carries an Integer tag. Tag
						// 0 closes the screen, 2 refreshes the list and 3 opens stock search. Any
						// other tag does nothing but still returns true, so the click counts as
						// handled.
						int tag = (Integer) view.getTag();
						switch (tag) {
							case 0:
								finish();
								break;
							case 2:
								refresh();
								break;
							case 3:
								// search
								Intent placeHolderIntent = new Intent(getApplicationContext(), SearchStockScreen.class);
								startActivity(placeHolderIntent);
								break;
						}
						return true;
					}
				};

			}

			@Override
			public void getTitle(DzhHeader view) {

			}
		});

		// 设置皮肤
		changeLookFace(mLookFace);
	}

	private void refresh() {
		newsListFragment.refresh();
	}

	@Override
	protected void changeLookFace(ColorScheme colorScheme) {
		super.changeLookFace(colorScheme);
		if (colorScheme != null) {
			TitleConfig titleConfig = null;
			if (mDzhHeader != null) {
				titleConfig = mDzhHeader.getTitleObj();
			}
			// Each branch puts its refresh icon into the header's existing TitleConfig, then has
			// the header apply the scheme; any other scheme changes nothing here.
			switch (colorScheme) {
				case BLACK:
					if (mDzhHeader != null) {
						// 刷新按钮
						if (titleConfig != null) {
							titleConfig.rightIcon = getResources().getDrawable(R.drawable.icon_black_refresh);
						}

						mDzhHeader.changeLookFace(colorScheme);
					}
					break;
				case WHITE:
					if (mDzhHeader != null) {
						// 刷新按钮
						if (titleConfig != null) {
							titleConfig.rightIcon = getResources().getDrawable(R.drawable.icon_white_refresh);
						}

						mDzhHeader.changeLookFace(colorScheme);
					}
					break;
			}

		}
	}
}
