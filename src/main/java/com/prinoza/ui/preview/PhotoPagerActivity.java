/*
 * Shows a list of image paths in a swipeable full-screen pager under a header whose back control
 * closes the screen. The paths arrive through a static field that the launcher's builder sets
 * before the activity starts. The starting page arrives as an intent extra. onCreate reads and
 * clears the static list, then hands both values to the pager fragment declared in the layout.
 * Header colours follow the app theme through changeLookFace.
 */
package com.prinoza.ui.preview;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class PhotoPagerActivity extends BaseActivity implements DzhHeader.HeaderCallback {

    private ImagePagerFragment pagerFragment;
    /**
     * Static one-shot handoff: it must be set before the activity starts and is consumed in
     * onCreate. A second onCreate, such as after recreation, finds null and skips setPhotos.
     */
    public static List<String> extra_paths;//由PhotoPagerLauncher设置，读取后清空
    private DzhHeader mDzhHeader;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.__picker_activity_photo_pager);

        mDzhHeader = (DzhHeader) findViewById(R.id.dzh_header);
        mDzhHeader.create(this, this);

        // Defaults to the first page when the launcher's withCurrentItem was not called.
        int currentItem = getIntent().getIntExtra("current_item", 0);
        List<String> paths = extra_paths;
        // Cleared right after the read so a later launch without withPaths does not reuse this
        // list.
        extra_paths = null;
        // The fragment is declared in the layout, so it is looked up from the fragment manager
        // after setContentView rather than created here.
        if (pagerFragment == null) {
            pagerFragment =
                (ImagePagerFragment) getSupportFragmentManager().findFragmentById(R.id.photoPagerFragment);
        }
        if (paths != null) {
            pagerFragment.setPhotos(paths, currentItem);
        }
        // onPageScrolled fires repeatedly during a swipe, so updateActionBarTitle runs many times
        // per page change even though its body is empty.
        pagerFragment.getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                updateActionBarTitle();
            }
        });
    }

    @Override protected void init(Bundle savedInstanceState) {

    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void updateActionBarTitle() {
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    @Override @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return super.onOptionsItemSelected(item);
    }

    @Override public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.flags = 4392;
        config.title = "图片预览";
        config.onChildClickListener = new DzhHeader.OnChildClickListener() {
            @Override public boolean OnChildClick(View view) {
                // The header tags each child view with an Integer id. Id 0 finishes the activity,
                // and every click is reported as handled by returning true.
                int id = (Integer) view.getTag();
                if (id == 0) {
                    finish();
                }
                return true;
            }
        };
    }

    @Override public void getTitle(DzhHeader header) {

    }

    @Override protected void changeLookFace(ColorScheme theme) {
        super.changeLookFace(theme);
        if (theme != null) {
            // Only WHITE and BLACK are passed on to the header; other schemes get only the base
            // class handling. The null checks guard against a call before the header is assigned.
            switch (theme) {
                case WHITE:
                    if (mDzhHeader != null) {
                        mDzhHeader.changeLookFace(theme);
                    }
                    break;
                case BLACK:
                    if (mDzhHeader != null) {
                        mDzhHeader.changeLookFace(theme);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
