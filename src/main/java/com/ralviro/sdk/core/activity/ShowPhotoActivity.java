/*
 * Shows a swipeable gallery of the image URLs in a PreviewImageReq passed through the intent. It
 * opens on the page whose URL equals the request's current URL. Each page is a zoomable PhotoView
 * filled by a Picasso instance that is built in onCreate_F and shut down in onDestroy_F. A long
 * press on any page opens a one-item action sheet; picking that item downloads the page then shown
 * through TaskManager and saves it to the gallery. The download uses the network object looked up
 * by the box key and the app id from the intent. Setup errors print a stack trace and close the
 * activity.
 */
package com.ralviro.sdk.core.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.ralviro.sdk.BuildConfig;
import com.ralviro.sdk.R;
import com.ralviro.sdk.core.dialog.ActionSheetBottomDialog;
import com.ralviro.sdk.core.entity.image.PreviewImageReq;
import com.ralviro.sdk.core.entity.weiget.ShowActionSheetReq;
import com.ralviro.sdk.core.net.INetMain;
import com.ralviro.sdk.core.task.TaskManager;
import com.ralviro.sdk.core.taskn.DownloadImage;
import com.ralviro.sdk.core.ui.HackyViewPager;
import com.ralviro.sdk.core.utils.ImageUtils;

import foo.android.app.Activity_F;
import foo.android.support.v4.view.PagerAdapter_F;
import foo.android.view.OnLongClickListener_F;

import uk.co.senab.photoview.PhotoView;

/**
 * 放大预览图片
 */

public class ShowPhotoActivity extends Activity_F {
    /**
     * Extra keys the launching intent must fill: BOX_KEY picks the entry of BuildConfig.netMap,
     * APPID_KEY is passed to the download, and PREVIEW_IMAGE_KEY carries the serialized
     * PreviewImageReq.
     */
    public static final String BOX_KEY = "BOX_KEY";
    public static final String APPID_KEY = "APPID_KEY";
    public static final String PREVIEW_IMAGE_KEY = "PREVIEW_IMAGE_KEY";
    /**
     * Shared by every page the adapter creates, so all pages load through one instance whose
     * threads end with the activity.
     */
    private Picasso picasso;
    private INetMain net;
    /**
     * Also read by the action-sheet listener, which saves the URL of whichever page is current
     * when the item is tapped.
     */
    private ViewPager mViewPager;

    @Override
    protected void onCreate_F(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.show_photo);
            picasso = new Picasso.Builder(this).build();

            mViewPager = (HackyViewPager) findViewById(R.id.iv_photo);
            // A missing request throws at the indexOf call below, and the catch turns that into
            // finish().
            final PreviewImageReq params = (PreviewImageReq) getIntent().getSerializableExtra(PREVIEW_IMAGE_KEY);
            final String boxIndex = getIntent().getStringExtra(BOX_KEY);
            final String appId = getIntent().getStringExtra(APPID_KEY);
            net = BuildConfig.netMap.get(boxIndex);
            // indexOf compares with equals; for urls [a, b, c] and current b the pager opens at 1,
            // while a current URL not in the list gives -1 and falls back to page 0.
            int currentIndex = params.getUrls().indexOf(params.getCurrent());
            if (currentIndex == -1) {
                currentIndex = 0;
            }
            // Positions follow the items added to sheetRequest, so the single item arrives as
            // position 0 and any other position does nothing.
            ActionSheetBottomDialog.ItemClickListener listener = new ActionSheetBottomDialog.ItemClickListener() {
                @Override
                public void onClick(int position) {
                    switch (position) {
                        //保存图片
                        case 0: {
                            // The URL index is the pager's current item at the moment the sheet
                            // item is tapped; the activity is passed both as the context and as
                            // the download's other activity argument.
                            TaskManager.newInstance().downloadImage(ShowPhotoActivity.this, params.getUrls().get(mViewPager.getCurrentItem()), ShowPhotoActivity.this, appId, net, new DownloadImage.DownloadImageListener() {
                                @Override
                                public void onSuccess(String filePath) {
                                    // Only the success callback acts: the downloaded file path
                                    // goes to the gallery helper, and then a long toast confirms
                                    // the save.
                                    ImageUtils.saveBmp2GalleryPPP(ShowPhotoActivity.this, filePath);
                                    Toast.makeText(ShowPhotoActivity.this, "图片保存成功", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onFail(Exception e) {

                                }
                            });
                        }
                        break;
                    }

                }

                @Override
                public void onCancel() {

                }
            };
            // The sheet lists one entry, and its index 0 is the case handled in the listener
            // above.
            ShowActionSheetReq sheetRequest = new ShowActionSheetReq();
            sheetRequest.addItem("保存图片");
            // The activity serves both as the adapter's base activity and as the context used to
            // build the action-sheet dialog.
            mViewPager.setAdapter(new SamplePagerAdapter(this, params, this, sheetRequest, listener));
            // The start page is chosen once the adapter is set, so the pager has items to index.
            mViewPager.setCurrentItem(currentIndex);
        } catch (Exception e) {
            // Any setup failure, such as absent extras, prints the stack trace and closes the
            // activity rather than leaving a half-built screen.
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy_F() {
        // The activity's own Picasso instance is shut down with it, so its threads and cache go too.
        if (picasso != null) {
            picasso.shutdown();
        }
    }

    /**
     * Creates one PhotoView per URL on demand and removes it when the pager discards the page; the
     * returned view itself serves as the page key.
     */
    class SamplePagerAdapter extends PagerAdapter_F {
        private PreviewImageReq params;
        private Context context;
        private ShowActionSheetReq sheetRequest;
        private ActionSheetBottomDialog.ItemClickListener itemClickListener;

        public SamplePagerAdapter(Activity activity, PreviewImageReq params, Context context, ShowActionSheetReq sheetRequest, ActionSheetBottomDialog.ItemClickListener itemClickListener) {
            super(activity);
            try {
                this.params = params;
                this.context = context;
                this.sheetRequest = sheetRequest;
                this.itemClickListener = itemClickListener;
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }

        @Override
        public int getCount_F() {
            try {
                // The page count is the URL count, so an empty list shows no pages; on an
                // exception the activity is finished and 0 is returned.
                return params.getUrls().size();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
            return 0;

        }

        @Override
        public View instantiateItem_F(ViewGroup container, int position) {
            try {
                PhotoView photoView = new PhotoView(container.getContext());
                // Loading is asynchronous and both callbacks are empty, so a failed load leaves
                // the PhotoView without an image.
                picasso.load(params.getUrls().get(position)).into(photoView, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

                // The page must be attached to the container here and also returned, because
                // isViewFromObject_F matches pages by identity.
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                // A new ActionSheetBottomDialog is built on every long press; returning false
                // reports the long click as not consumed.
                photoView.setOnLongClickListener(new OnLongClickListener_F(ShowPhotoActivity.this) {
                    @Override
                    public boolean onLongClick_F(View v) {
                        (new ActionSheetBottomDialog(context, sheetRequest, itemClickListener)).show();
                        return false;
                    }
                });

                return photoView;
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
            // Reached only after an exception, when finish() has already been requested.
            return null;
        }

        @Override
        public void destroyItem_F(ViewGroup container, int position, Object object) {
            try {
                // The object is the PhotoView returned by instantiateItem_F, so the cast holds for
                // this adapter's pages.
                container.removeView((View) object);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }

        @Override
        public boolean isViewFromObject_F(View view, Object object) {
            // The identity check works because instantiateItem_F returns the very view it added.
            return view == object;
        }
    }
}
