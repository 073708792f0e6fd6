/*
 * Shows a list of picture URLs full screen in a ViewPager on a black background, one ImageView per
 * page, opening at a given index. The static starters put the URL list and the index into the
 * intent, and onCreate reads them back. Tapping any picture closes the screen.
 */
package com.tencent.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.dazhihui.util.GlideCacheUtil;

import java.util.ArrayList;

/**
 * Shows pictures full screen, one page each, starting at the chosen one; a tap closes it.
 */
public class WatchMessagePictureActivity extends Activity {
    /**
     * Intent key for the ArrayList of picture URLs.
     */
    private static final String EXTRA_URLS = "urls";
    /**
     * Intent key for the index of the page to open first.
     */
    private static final String EXTRA_POSITION = "position";

    /**
     * Opens at the first picture.
     */
    public static void start2(Context context, ArrayList<String> urls) {
        start3(context, urls, 0);
    }

    public static void start3(Context context, ArrayList<String> urls, int position) {
        Intent intent = new Intent(context, WatchMessagePictureActivity.class);
        intent.putStringArrayListExtra(EXTRA_URLS, urls);
        intent.putExtra(EXTRA_POSITION, position);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        setContentView(pager);
        // With no URLs there is nothing to page through, so the screen closes right after setting
        // its empty content.
        if (urls == null || urls.isEmpty()) {
            finish();
            return;
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new view is built each time a page is created, and destroyItem removes it
                // again, so no view is reused between pages.
                ImageView image = new ImageView(WatchMessagePictureActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                GlideCacheUtil.getInstance().loadImage(WatchMessagePictureActivity.this, urls.get(position), image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        // Clamps the start index into the list: with 3 URLs, index 7 becomes 2 and index -1
        // becomes 0.
        pager.setCurrentItem(Math.max(0, Math.min(position, urls.size() - 1)));
    }
}
