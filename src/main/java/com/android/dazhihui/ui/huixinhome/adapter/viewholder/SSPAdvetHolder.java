/*
 * Binds one advert row whose content comes from SSPManager by the record's advert code. bind picks
 * a layout from the first advert item's native material: a large image, a small right image, a
 * download bar or a plain title. It also shows a close button for certain close types and swaps
 * the text tag for a logo once that logo decodes. onTouch stores the row size and touch-down point
 * on the bound record, and onClick reads them back when reporting an SSP click. Closing, or
 * clicking some close types, records the advert as closed, either in memory or in preferences, and
 * removes the record from the shared list given to the constructor.
 */
package com.android.dazhihui.ui.huixinhome.adapter.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.controller.AdvertisementController;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.widget.AutofitImageView;
import com.android.dazhihui.ui.widget.ProgressTextView;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;

import java.util.List;

public class SSPAdvetHolder extends HotGroupBaseHolder implements View.OnClickListener, View.OnTouchListener {


    /**
     * Placeholder bitmap shown while advert images load.
     */
    private Bitmap pureColorBitmap;
    /**
     * 主容器
     */
    private RelativeLayout content;
    /**
     * 包裹小图的容器
     */
    private LinearLayout right;
    /**
     * 小图
     */
    private ImageView rightImg;
    /**
     * 包裹大图标题的容器
     */
    private LinearLayout top;
    /**
     * 广告标题
     */
    private TextView title;
    /**
     * 广告标签
     */
    private TextView ad;
    /**
     * 包裹大图容器
     */
    private LinearLayout center;
    /**
     * 大图
     */
    private AutofitImageView image;
    /**
     * 关闭按钮
     */
    private RelativeLayout close;

    private ImageView ad_logo;
    /**
     * 下载应用的布局
     */
    private LinearLayout sspDownload;

    private TextView downloadTitle;
    private ProgressTextView progressTextView;

    private View itemView;
    public static final int AHEAD_POSITION = 1;
    /**
     * The adapter's data list, shared with it; removeAdvert mutates it directly.
     */
    private List<HotGroupResultVo> userList;
    /**
     * The record most recently bound; touch, click and the logo callback all read it.
     */
    private HotGroupResultVo bean;

    public HotGroupResultVo getBean() {
        return bean;
    }

    /**
     * The holder registers itself as touch and click listener for the row and the close button, so
     * onClick tells them apart by view id.
     */
    public SSPAdvetHolder(Context context, BaseAdapter adapter, View itemView, Bitmap pureColorBitmap, List<HotGroupResultVo> userList) {
        super(context, adapter);
        this.itemView = itemView;
        this.pureColorBitmap = pureColorBitmap;
        this.userList = userList;

        content = itemView.findViewById(R.id.content);
        right = itemView.findViewById(R.id.right);
        rightImg = itemView.findViewById(R.id.rightImg);
        top = itemView.findViewById(R.id.top);
        title = itemView.findViewById(R.id.title);
        ad = itemView.findViewById(R.id.ad);
        center = itemView.findViewById(R.id.center);
        image = itemView.findViewById(R.id.image);
        close = itemView.findViewById(R.id.img_delete);
        ad_logo = itemView.findViewById(R.id.ad_logo);
        sspDownload = itemView.findViewById(R.id.ssp_download);
        downloadTitle = itemView.findViewById(R.id.download_title);
        progressTextView = itemView.findViewById(R.id.tv_download_progress);

        itemView.setOnTouchListener(this);
        itemView.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    /**
     * The record keeps its adapter position and the advert data looked up here, so the click
     * handler later reads the same data the row was drawn from.
     */
    public void bind(int position, HotGroupResultVo bean) {
        this.bean = bean;
        Functions.Log("SSP_AD", "hotGroupListAdapter position:" + position);
        bean.setAdapterPosition(position);
        AdvertVo.AdvertData data = SSPManager.getInstance().getAdvertData(bean.getAdvertCode());
        bean.setAdvertData(data);
        AdvertVo.AdvItem item = null;
        if (data != null && data.advList != null && data.advList.size() > 0) {
            item = data.advList.get(0);
        }
        boolean isClick = false;
        String pic = null;
        String adLogoUrl = null;
        String title1 = null;
        int type = 0;
        // Only SSP items with native material yield a title or picture; for anything else pic and
        // title stay null and the whole content is hidden below.
        if (item != null && item.ssp && item.sspAdvertData != null && item.sspAdvertData.native_material != null) {
            title1 = item.sspAdvertData.native_material.title;
            // Interaction types 3 and 4 mark a clickable download advert, which uses the download
            // bar instead of the title.
            if (item.sspAdvertData.native_material.interaction_type == 3
                    || item.sspAdvertData.native_material.interaction_type == 4) {
                isClick = true;
            }

            // Material type 1 always uses the large image. Type 2 falls back to the logo in the
            // small right slot only when image_url is empty. Any other type leaves type at 0 and
            // pic null.
            if (item.sspAdvertData.native_material.material_type == 1) {
                type = 1;
                pic = item.sspAdvertData.native_material.image_url;
            } else if (item.sspAdvertData.native_material.material_type == 2) {
                if (TextUtils.isEmpty(item.sspAdvertData.native_material.image_url)) {
                    type = 2;
                    pic = item.sspAdvertData.native_material.logo_url;
                } else {
                    type = 1;
                    pic = item.sspAdvertData.native_material.image_url;
                }
            }
            adLogoUrl = item.sspAdvertData.native_material.ad_logo;
        }
        if (TextUtils.isEmpty(title1) && TextUtils.isEmpty(pic)) {
            content.setVisibility(View.GONE);
        } else {
            // A type-2 bind fixes the title at two lines, so line limits are reset first for a
            // reused row.
            title.setMinLines(0);
            title.setMaxLines(Integer.MAX_VALUE);
            content.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(pic)) {
                right.setVisibility(View.GONE);
                center.setVisibility(View.GONE);
            } else {
                if (type == 1) {
                    right.setVisibility(View.GONE);
                    center.setVisibility(View.VISIBLE);
                    //联网加载网络图片
                    DzhLruCache.getInstance(context).displayBitmap(pic, image, pureColorBitmap, null, 0, 0);
                } else if (type == 2) {
                    title.setLines(2);
                    center.setVisibility(View.GONE);
                    right.setVisibility(View.VISIBLE);
                    resetRightImage();
                    DzhLruCache.getInstance(context).displayBitmap(pic, rightImg, pureColorBitmap, null, 0, 0);
                }
            }
            if (TextUtils.isEmpty(title1)) {
                top.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                sspDownload.setVisibility(View.GONE);
            } else {
                // The download bar appears only for a clickable advert with a large image; a
                // clickable small-image advert still shows the plain title.
                if (isClick && (type == 1)) {
                    top.setVisibility(View.GONE);
                    title.setVisibility(View.GONE);
                    sspDownload.setVisibility(View.VISIBLE);
                    progressTextView.initAds(item.sspAdvertData);
                    downloadTitle.setText(title1);
                } else {
                    sspDownload.setVisibility(View.GONE);
                    top.setVisibility(View.VISIBLE);
                    title.setVisibility(View.VISIBLE);
                    title.setText(title1);
                }
            }
            // data is non-null here, because reaching this branch needs a title or picture, which
            // needs an item from data.advList.
            String closetype = data.closetype;
            // Only close types "1", "2" and "3" show the close button; types 4 to 6 are handled on
            // click instead.
            if (!TextUtils.isEmpty(closetype) && (closetype.equals("1") || closetype.equals("2") || closetype.equals("3"))) {
                close.setVisibility(View.VISIBLE);
            } else {
                close.setVisibility(View.GONE);
            }
            // The text tag shows by default and is replaced by the logo only after the logo bytes
            // decode.
            ad_logo.setVisibility(View.GONE);
            ad.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(adLogoUrl)) {
                // The bean captured here is compared in the callback, so a late image for a row
                // that has since been rebound to another record is ignored.
                final HotGroupResultVo boundBean = bean;
                //联网加载网络图片
                DzhLruCache.getInstance(context).displayBitmap(adLogoUrl, ad_logo, null, new DzhLruCache.LoadCallback() {
                    @Override
                    public void loadOver(String id, byte[] data) {
                        Bitmap bitmap = null;
                        if (data != null) {
                            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        }
                        if (bitmap != null && SSPAdvetHolder.this.bean == boundBean) {
                            ad.setVisibility(View.GONE);
                            ad_logo.setVisibility(View.VISIBLE);
                            ad_logo.setImageBitmap(bitmap);
                        }
                    }
                }, 0, 0);
            }
        }

    }

    /**
     * Sizes the small image to a third of the screen width minus 34dp, with a 228:150 aspect. For
     * example, a 1080px screen at density 3 gives (1080 - 102) / 3 = 326 wide and 326 * 150 / 228
     * = 214 high. Layout params are set again only when a size differs.
     */
    private void resetRightImage() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rightImg.getLayoutParams();
        int width = (context.getResources().getDisplayMetrics().widthPixels - Functions.dip2px(context,34)) / 3;
        int height = width * 150 / 228;
        if (layoutParams == null) {
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(width, height);
            rightImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            rightImg.setLayoutParams(layoutParams1);
        } else {
            if (layoutParams.height != height || layoutParams.width != width) {
                layoutParams.height = height;
                layoutParams.width = width;
                rightImg.setLayoutParams(layoutParams);
            }
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the down event is recorded; returning false lets the normal click still fire, and
        // onClick passes these values to SSPManager.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            HotGroupResultVo bean = getBean();
            bean.width = itemView.getWidth();
            bean.height = itemView.getHeight();
            bean.downX = (int) event.getX();
            bean.downY = (int) event.getY();
            Log.i("SSP_AD", "onTouch x:" + bean.downX + ", y:" + bean.downY);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Close types 2 and 5 go into the controller's in-memory map; every other parsed type is
        // stored through AppPreferences. The key is vs followed by pcode.
        if (v.getId() == R.id.img_delete) {  //关闭按钮
            try {
                AdvertVo.AdvertData data = bean.getAdvertData();
                int closetype = Integer.parseInt(data.closetype);
                String saveKey = data.vs + data.pcode;  //拼接保存关闭广告的key
                if (closetype == 2 || closetype == 5) {
                    AdvertisementController.getInstance().closedAdverts.put(saveKey, true);
                } else {
                    AppPreferences.getInstance().markAdvertClosed(saveKey);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The row is removed even when parsing the close type failed and nothing was recorded.
            removeAdvert(bean, content);
        } else {  //点击广告主体     进行跳转
            AdvertVo.AdvertData data = null;
            if (bean != null) {
                data = bean.getAdvertData();
            }
            // Clicks do nothing when no advert item is bound.
            if (data == null || data.advList == null || data.advList.size() == 0) {
                return;
            }

            AdvertVo.AdvItem item = data.advList.get(0);
            if (item == null) {
                return;
            }
            Functions.statisticsAdClickAction(data, item);
            // SSP items report the click with the stored size and touch point; other items jump to
            // their callurl.
            if (item.ssp) {
                if (item.sspAdvertData != null) {
                    SSPManager.getInstance().onAdClick(item.sspAdvertData, item.countid, context, bean.width, bean.height, bean.downX, bean.downY);
                }
            } else {
                LinkageJumpUtil.gotoPageAdv(item.callurl, context, item.countid, null);
            }

            // After the jump, type 5 closes for the session, and types 4 and 6 close persistently;
            // both remove the row. Other types keep it.
            try {
                int closetype = Integer.parseInt(data.closetype);
                String saveKey = data.vs + data.pcode;//拼接保存关闭广告的key
                if (closetype == 5) {
                    AdvertisementController.getInstance().closedAdverts.put(saveKey, true);
                    removeAdvert(bean, content);
                } else if (closetype == 4 || closetype == 6) {
                    AppPreferences.getInstance().markAdvertClosed(saveKey);
                    removeAdvert(bean, content);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param hotGroupResultVo 广告数据
     * @param view             显示广告的布局
     */
    private void removeAdvert(@NonNull HotGroupResultVo hotGroupResultVo, @NonNull View view) {
        hotGroupResultVo.setClose(true);
        userList.remove(hotGroupResultVo);
        adapter.notifyDataSetChanged();
    }


}
