/*
 * Turns each file path into one pager page holding an ImageView, loaded through the given Glide
 * RequestManager as a bitmap capped at 800 by 800 pixels. Tapping a page triggers the host
 * activity's back handling. Pages the pager removes have their Glide request cleared, so the view
 * stops receiving the image.
 */
package com.prinoza.ui.preview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.dazhihui.R;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.tornevan.android.lib.Utils.ContextUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private List<String> paths = new ArrayList<>();
    private RequestManager mGlide;

    public PhotoPagerAdapter(RequestManager glide, List<String> paths) {
        // The list passed in replaces the empty default and is held by reference, not copied, so
        // later changes to the caller's list show through getCount.
        this.paths = paths;
        this.mGlide = glide;
    }

    @Override public Object instantiateItem(ViewGroup container, final int position) {
        Context context = container.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.__picker_picker_item_pager, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_pager);
        String path = paths.get(position);

        // No load is started when ContextUtils reports the context as not valid; the page is still
        // added to the container.
        if (ContextUtils.isValid(context)) {
            // override limits the decoded size, fitCenter then scales the bitmap within the view,
            // and the default image serves as both placeholder and error image.
            mGlide.asBitmap().load(new File(path))
                .apply(new RequestOptions().fitCenter().dontAnimate().override(800, 800).error(R.mipmap.default_image).placeholder(R.mipmap.default_image))
                .into(imageView);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Back is sent only to an Activity context that is not already finishing, so a tap
                // during closing does nothing.
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    ((Activity) context).onBackPressed();
                }
            }
        });

        container.addView(itemView);

        return itemView;
    }

    @Override public int getCount() {
        return paths.size();
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Clears the Glide request bound to the removed page's image view.
        mGlide.clear((ImageView) view.findViewById(R.id.iv_pager));
    }

    @Override public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as gone on
        // notifyDataSetChanged, so all pages are destroyed and rebuilt from the current path list.
        return PagerAdapter.POSITION_NONE;
    }

    @Override public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself as the key, so identity comparison
        // is enough.
        return view == object;
    }
}
