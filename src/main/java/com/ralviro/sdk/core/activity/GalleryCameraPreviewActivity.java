/*
 * Shows a preview of one image file, given as a path in the URL_KEY extra, through a one-item
 * thumbnail strip and a one-page ViewPager, and returns RESULT_OK to the caller. The edit button
 * opens IMGEditActivity on that same file. When the editor returns, both adapters are notified;
 * because the pager reports POSITION_NONE and every Picasso load skips caches, the image is reread
 * from disk. The confirm button adds IS_ORIGINAL_KEY with the checkbox state, while back, the
 * title and the back key return an empty intent. Most callbacks catch exceptions, print them and
 * finish the activity.
 */
package com.ralviro.sdk.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.ralviro.sdk.R;
import com.ralviro.sdk.core.utils.Utils;
import com.ralviro.sdk.other.kareluo.imaging.IMGEditActivity;

import foo.android.app.Activity_F;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import uk.co.senab.photoview.PhotoView;

public class GalleryCameraPreviewActivity extends Activity_F {
    public final static String URL_KEY = "URL_KEY";
    public final static String IS_ORIGINAL_KEY = "IS_ORIGINAL_KEY";
    private RecyclerView previewImageSmall;
    private PreviewImageSmallAdapter previewImageSmallAdapter;
    private ViewPager previewImagesLarge;
    private PreviewImagesLargeAdapter previewImagesLargeAdapter;
    private Picasso picasso;
    private RelativeLayout originalChooseLayout;
    private CheckBox originalCheckbox;
    private TextView title;
    private TextView success;
    private ImageView back;
    private String url;
    private Uri uri;
    private TextView edit;
    /**
     * Request code for the editor launch, matched in onActivityResult_F.
     */
    private final int RESULT_WITH_DRAW = 0;

    @Override
    public boolean onKeyDown_F(int keyCode, KeyEvent event) {
        // The back key finishes with RESULT_OK and an intent lacking IS_ORIGINAL_KEY, so a caller
        // reading that extra gets its default. The event is consumed by returning true; other keys
        // fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }

        return super.onKeyDown_F(keyCode, event);
    }

    @Override
    protected void onCreate_F(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.gallery_preview_choose);

            picasso = new Picasso.Builder(this).build();

            // The choose_layout view is hidden in this single-image preview.
            findViewById(R.id.choose_layout).setVisibility(View.GONE);

            url = getIntent().getStringExtra(URL_KEY);
            // url must be a non-null path; a missing extra makes new File throw
            // NullPointerException, which the outer catch turns into finish().
            uri = Uri.fromFile(new File(url));
            previewImageSmall = findViewById(R.id.previewimages_small);
            previewImageSmallAdapter = new PreviewImageSmallAdapter();
            previewImageSmall.setAdapter(previewImageSmallAdapter);
            HashMap<String, Integer> preViewImageSmallDecorationMap = new HashMap();
            // Thumbnail spacing of 13dp above and below and 6dp on each side is converted to
            // pixels and handed to GalleryPreviewChooseActivity's decoration under the four keys
            // below.
            int spaceSmall = Utils.dip2px(GalleryCameraPreviewActivity.this, 13);
            int spaceLarge = Utils.dip2px(GalleryCameraPreviewActivity.this, 6);
            preViewImageSmallDecorationMap.put("TOP_DECORATION", spaceSmall);
            preViewImageSmallDecorationMap.put("BOTTOM_DECORATION", spaceSmall);
            preViewImageSmallDecorationMap.put("LEFT_DECORATION", spaceLarge);
            preViewImageSmallDecorationMap.put("RIGHT_DECORATION", spaceLarge);
            previewImageSmall.addItemDecoration(new GalleryPreviewChooseActivity.PreviewImageSmallAdapterDecoration(preViewImageSmallDecorationMap));

            previewImagesLarge = findViewById(R.id.previewimages_large);
            previewImagesLargeAdapter = new PreviewImagesLargeAdapter();
            previewImagesLarge.setAdapter(previewImagesLargeAdapter);

            edit = findViewById(R.id.edit);
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GalleryCameraPreviewActivity.this, IMGEditActivity.class);
                    intent.putExtra("IMAGE_URI", uri);
                    // The URI string goes through Utils.delSchema and is then made canonical. If
                    // that throws, the uncanonical path is still sent, so the editor always
                    // receives this image's own location as IMAGE_SAVE_PATH.
                    String path = Utils.delSchema(uri.toString());
                    try {
                        path = new File(path).getCanonicalPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("IMAGE_SAVE_PATH", path);
                    // The result arrives in onActivityResult_F with request code RESULT_WITH_DRAW.
                    startActivityForResult(intent, RESULT_WITH_DRAW);
                }
            });

            success = findViewById(R.id.success);
            success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Only this exit carries IS_ORIGINAL_KEY in the result.
                    intent.putExtra(IS_ORIGINAL_KEY, originalCheckbox.isChecked());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });

            originalChooseLayout = findViewById(R.id.original_choose_layout);
            // Tapping the whole row toggles the checkbox. originalCheckbox is assigned a few lines
            // below, which works because the field is read only when a click happens after
            // onCreate_F.
            originalChooseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    originalCheckbox.setChecked(!originalCheckbox.isChecked());
                }
            });

            originalCheckbox = findViewById(R.id.original_checkbox);


            title = (TextView) findViewById(R.id.title);
            back = (ImageView) findViewById(R.id.back);

            // A single listener serves both back and title: finish with RESULT_OK and no extras.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            };
            back.setOnClickListener(onClickListener);
            title.setOnClickListener(onClickListener);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onActivityResult_F(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so the previews refresh even when the editor was cancelled.
        if (requestCode == RESULT_WITH_DRAW) {
            try {
                previewImageSmallAdapter.notifyDataSetChanged();
                previewImagesLargeAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    class PreviewImagesLargeAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                container.removeView((View) object);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager destroy and recreate its page on
            // notifyDataSetChanged, which is what lets the edited image appear.
            return POSITION_NONE;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            try {
                PhotoView photoView = new PhotoView(container.getContext());
                // The NO_CACHE and NO_STORE memory policies plus the NO_CACHE network policy make
                // Picasso read the file every time instead of reusing a bitmap of the pre-edit
                // image.
                picasso
                        .load(uri)
                        .fit()
                        .centerInside()
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .into(photoView);

                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
            // Reached only after an exception, when the activity is already finishing.
            return null;
        }


        @Override
        public int getCount() {
            // Exactly one page, holding the single image.
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the PhotoView itself as the page key, so an identity
            // comparison pairs page and view.
            return view == object;
        }
    }

    class PreviewImageSmallViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public PreviewImageSmallViewHolder(View itemView) {
            super(itemView);

            try {
                imageView = itemView.findViewById(R.id.image);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }

        /**
         * Loads the same uri with the same cache-skipping policies as the pager page, so the
         * thumbnail also shows edits after notifyDataSetChanged rebinds it.
         */
        private void update() {
            try {
                picasso
                        .load(uri)
                        .fit()
                        .centerInside()
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    private class PreviewImageSmallAdapter extends RecyclerView.Adapter<GalleryCameraPreviewActivity.PreviewImageSmallViewHolder> {

        @Override
        public GalleryCameraPreviewActivity.PreviewImageSmallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            try {
                return new GalleryCameraPreviewActivity.PreviewImageSmallViewHolder(getLayoutInflater().inflate(R.layout.gallery_preview_choose_item, parent, false));
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
            return null;
        }

        @Override
        public void onBindViewHolder(GalleryCameraPreviewActivity.PreviewImageSmallViewHolder holder, int position) {
            try {
                holder.update();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }

        @Override
        public int getItemCount() {
            // One thumbnail, matching the single pager page.
            return 1;
        }
    }
}
