/*
 * Hosts two tabs under a DzhMainHeader: index 0 is an AddWarningFragment and index 1 is a
 * MessageWarnListFragment. onSelect hides the fragment for currentPage, then shows the fragment
 * tagged for the chosen index, or creates and adds it the first time. currentFragment is shared
 * with the touch forwarding, the list refresh and onFinish, so all three act on whichever tab was
 * selected last.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.DzhMainHeader;

import java.util.ArrayList;
import java.util.List;

public class MessageWarnScreen extends AdvertBaseActivity  implements DzhHeader.OnChildClickListener{
	DzhMainHeader mDzhHeader;
    /**
     * Index of the tab selected last. onSelect uses it to find the fragment to hide by its tag.
     */
    private int currentPage = 0;
    Fragment currentFragment;
    
    @Override
	public void init(Bundle savedInstanceState) {
		Bundle bd = getIntent().getExtras();
		setContentView(R.layout.message_warn_screen);
       
		initResourse();
		changeLookFace(mLookFace);
	}
    protected void initResourse(){

    	mDzhHeader  = (DzhMainHeader)findViewById(R.id.dzhMainHeader);
    	List<String> list = new ArrayList<String>();
    	// The label order matches getFragment: 0 is the add page and 1 is the list.
    	list.add("添加预警");
    	list.add("我的预警");
    	
    	mDzhHeader.setType(MessageWarnScreen.this, DzhMainHeader.TYPE_WARN, list);
    	mDzhHeader.setOnCheckedChangeListener(new DzhMainHeader.CheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					int checkedId, boolean isChecked) {
				MessageWarnScreen.this.onSelect(checkedId, isChecked);
				
			}
    		
    	});
    	mDzhHeader.check(0, -1);
    	
    }
    public void switchTab(int index){
    	mDzhHeader.check(index, -1);
    }
	/**
	 * Example: selecting 0 first adds a new AddWarningFragment tagged dzh:messageWarn:0. Selecting
	 * 1 hides it and adds the list tagged dzh:messageWarn:1. Selecting 0 again hides the list and
	 * shows the existing add fragment. commitAllowingStateLoss lets these transactions commit even
	 * after the state has been saved.
	 */
	private void  onSelect(int checkedId, boolean isChecked) {
		final FragmentManager fragmentManager = getSupportFragmentManager();
		currentFragment = fragmentManager.findFragmentByTag(makeFragmentName(currentPage));
        Fragment fragment = fragmentManager.findFragmentByTag(makeFragmentName(checkedId));
        if(currentFragment != null && currentFragment.isVisible()){
        	if (currentFragment instanceof BaseFragment) {
            	((BaseFragment)currentFragment).beforeHidden();
        	}
        	FragmentTransaction ft = fragmentManager.beginTransaction();
    		ft.hide(currentFragment);
    		ft.commitAllowingStateLoss();
        }

        if(fragment != null){
        	if(isChecked){
        		FragmentTransaction ft = fragmentManager.beginTransaction().show(fragment);
        		ft.commitAllowingStateLoss();
        		
        		if (fragment instanceof BaseFragment) {
        			((BaseFragment)fragment).show();
        		} else {
        			if (fragment instanceof BaseFragment) {
        	        	((BaseFragment)fragment).beforeHidden();
        			}
        			FragmentTransaction ft2 = fragmentManager
        					.beginTransaction().hide(
        							fragment);
        			ft2.commitAllowingStateLoss();
        		}
        		
        	}else{
        		if (fragment instanceof BaseFragment) {
                	((BaseFragment)fragment).beforeHidden();
            	}
        		FragmentTransaction ft = fragmentManager.beginTransaction().hide(fragment);
                ft.commitAllowingStateLoss();
        	}
        }else{
        	if(isChecked){
    			fragment = getFragment(checkedId);
        		FragmentTransaction ft = fragmentManager.beginTransaction().add(R.id.frame, fragment, makeFragmentName(checkedId));
            	ft.commitAllowingStateLoss();
        	}
        	
        }
        currentPage = checkedId;
        currentFragment = fragment;
	}
	/**
	 * The tag is built from the tab index alone, so each index maps to one fragment that is
	 * reused.
	 */
	private String makeFragmentName(int index) {
        return "dzh:messageWarn:" + index;
    }
    private Fragment getFragment(int tabIdx){
    	Fragment fragment = null;
		// Any index other than 0 or 1 returns null.
		switch (tabIdx) {
		case 0:
			fragment = new AddWarningFragment();
			break;
		case 1:
			fragment = new MessageWarnListFragment();
			break;
		default:
			break;
		}
		return fragment;
    }
	@Override
	public boolean OnChildClick(View child) {
		// A child tagged 0 closes the screen. Every click is reported as handled.
		int id = (Integer) child.getTag();
        if (id == 0) {
            finish();
        }
        return true;
	}
	
	/**
	 * Passes the refresh on only when the list tab is current. Otherwise it does nothing.
	 */
	public void myNotifyDataSetChanged(){
		if (currentFragment == null){
			return;
		}
		if (currentFragment instanceof MessageWarnListFragment) {
			((MessageWarnListFragment) currentFragment).myNotifyDataSetChanged();
		}
	}
	
    /**
     * 将触摸事件转交给添加预警页面
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The add fragment sees each touch event first, and normal dispatch still runs afterwards.
        if(currentFragment != null && currentFragment instanceof AddWarningFragment){
             ((AddWarningFragment)currentFragment).dispatchTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
    	super.changeLookFace(scheme);
    	if(scheme == null){
    		return;
	    }

    	// Both schemes restyle the header the same way. Any other scheme leaves the header as it
    	// is.
    	switch(scheme){
    	case BLACK:
    		if(mDzhHeader != null){
    			mDzhHeader.changeLookFace();
    		}
    		break;
    	case WHITE:
    		if(mDzhHeader != null){
    			mDzhHeader.changeLookFace();
    		}
    		break;
    	default:
    		break;
    	}
    }
	@Override
	protected void onFinish() {
		super.onFinish();

        // Hides the soft keyboard when the add page is the current tab as the screen finishes.
        if(currentFragment instanceof AddWarningFragment){
                ((AddWarningFragment) currentFragment).hideSoftInput();
        }
	}

}
