/*
 * Pages through a list of video items, creating a GroupVideoFragment for each from the item and
 * the account passed to the constructor. setPrimaryItem records the fragment currently shown.
 * onResume, onPause and onDestroy forward to that fragment, and do nothing until a page has been
 * made primary.
 */
package com.tencent.im.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.android.dazhihui.ui.huixinhome.model.VideoGroupInfo;
import com.android.dazhihui.ui.screen.BaseActivity;

import java.util.List;

public class GroupVideoAdapter extends FragmentStatePagerAdapter {

    private List<VideoGroupInfo.VideoInfoItem> mVideoInfoList;
    private String account;

    private GroupVideoFragment currentFragment;

    public GroupVideoAdapter(BaseActivity activity, List<VideoGroupInfo.VideoInfoItem> infoList, String account) {
        super(activity.getSupportFragmentManager());
        mVideoInfoList = infoList;
        this.account=account;
    }

    @Override
    public int getCount() {
        return mVideoInfoList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return GroupVideoFragment.newInstance(mVideoInfoList.get(position),account);
    }
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The ViewPager calls this with the fragment of the page being shown, so currentFragment
        // follows the visible page.
        currentFragment = (GroupVideoFragment) object;

        super.setPrimaryItem(container, position, object);
    }
    public GroupVideoFragment getCurrentFragment() {
        return currentFragment;
    }

    public void onResume(){
        if(null!=currentFragment){
            currentFragment.onResume();
        }
    }
    public void onPause(){
        if(null!=currentFragment){
            currentFragment.onPause();
        }
    }
    public void onDestroy(){
        if(null!=currentFragment){
            currentFragment.onDestroy();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every existing fragment as removed on
        // notifyDataSetChanged, so all pages are rebuilt from the current list.
        return POSITION_NONE;
    }
}
