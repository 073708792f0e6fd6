/*
 * Builds a ViewPager in code over a shared list of paths. setPhotos may run before or after the
 * view exists, because it stores the paths and the start page in fields that onCreateView applies.
 */
package com.prinoza.ui.preview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through image paths full screen, one PhotoPagerAdapter page per path.
 */
public class ImagePagerFragment extends Fragment {

    private ViewPager mViewPager;
    private final List<String> mPaths = new ArrayList<>();
    private PhotoPagerAdapter mPagerAdapter;
    private int mCurrentItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mViewPager = new ViewPager(inflater.getContext());
        // Views are saved and restored by id, so the pager gets a generated one.
        mViewPager.setId(View.generateViewId());
        mPagerAdapter = new PhotoPagerAdapter(Glide.with(this), mPaths);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(mCurrentItem);
        return mViewPager;
    }

    public void setPhotos(List<String> paths, int currentItem) {
        // The list is refilled in place rather than replaced, because this same list object was
        // handed to the adapter.
        mPaths.clear();
        mPaths.addAll(paths);
        mCurrentItem = currentItem;
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(currentItem);
        }
    }

    /**
     * Null until onCreateView has run.
     */
    public ViewPager getViewPager() {
        return mViewPager;
    }
}
