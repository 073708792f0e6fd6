/*
 * Full-screen dialog that shows one pop-up advert for a position code, taken either from the app's
 * own advert list or from the SSP source. A show request stores the code and runs processAdv. That
 * step picks the data and the item, gets the image bytes from the LRU cache or loads them
 * asynchronously, and reaches showDialog through showAdvert. showDialog applies the close rules
 * recorded earlier; if the advert may appear, it either hands off to the AdvertCallback or shows
 * itself on the stored FragmentManager. The image is decoded only in onActivityCreated, so
 * advertBitmap must be set before the dialog is shown. Closing or clicking the advert records
 * close state through closeStateHandle, and later showDialog calls read that state back.
 */
package com.android.dazhihui.ui.screen.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.controller.AdvertisementController;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.widget.AutofitImageView;
import com.android.dazhihui.ui.widget.adv.cache.AdvCacheManager;
import com.android.dazhihui.ui.widget.adv.cache.SspCacheVo;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Ads;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.util.ScreenUtil;
import com.tencent.qcloud.xiaoshipin.common.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdvertDialog extends DialogFragment implements View.OnClickListener {

    private View mContentView;
    private ImageView mImgClose;
    private RelativeLayout mLayoutBg;
    private AutofitImageView mAdImgView;
    private AdvertCallback mCallback;
    private AdvertVo.AdvertData advertData;
    private AdvertisementController mAdvCtr;
    private FragmentManager mFragmentManager;
    private AdvertVo.AdvertBitmap advertBitmap;
    /**
     * Advert position code, used as the key for the SSP caches and for looking up the advert in
     * AdvertVo.
     */
    private int pcode;
    /**
     * Set in processAdv; it switches showDialog, closeStateHandle and the image click handler
     * between the SSP rules and the own-advert rules.
     */
    private boolean isSSPAdvert = false;
    /**
     * Last touch-down point on the image, in view pixels, passed on with the SSP click report.
     */
    private int downX;
    private int downY;

    /**
     * Counts taps on the background around the image; the first tap is ignored so that one stray
     * tap does not close the advert.
     */
    private int count = 0;
    public AdvertDialog() {
        mAdvCtr = AdvertisementController.getInstance();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFullScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.dialog_advert_layout, container, false);
        initView();
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature has to run before super.onActivityCreated, because that call sets the
        // dialog's content view, and the window rejects feature requests once content has been
        // added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().setCanceledOnTouchOutside(true);
        // Returning true for the back key consumes it, so back never dismisses the advert; other
        // keys pass through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        // Caps the image height at the screen height minus the status bar and a 90dip margin. For
        // example, a 1920 px screen with a 60 px status bar and 270 px for dip90 gives 1590 px.
        int maxHeight = AppSettings2.getInstance().getScreenHeight() - ScreenUtil.getStatusBarHeight(getActivity()) - getResources().getDimensionPixelSize(R.dimen.dip90);
        setMaxHeight(maxHeight);
        // The decode happens here because the view now exists; advertBitmap was already set by
        // showAdvert.
        setImageBitmap();
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView() {
        mImgClose = (ImageView) mContentView.findViewById(R.id.iv_close);
        mLayoutBg = (RelativeLayout) mContentView.findViewById(R.id.rl_ad);
        mAdImgView = (AutofitImageView) mContentView.findViewById(R.id.ad_img);
        // The background and the close button share onClick; the image gets its own click listener
        // only once setImageBitmap finds bytes.
        mAdImgView.setOnTouchListener(new AdvertDownPostionListener());
        mImgClose.setOnClickListener(this);
        mLayoutBg.setOnClickListener(this);
    }

    /**
     * Entry point for a dialog that shows itself: when no callback is set, showDialog uses this
     * manager.
     */
    public void showAdvertWithCode(FragmentManager fm, int pcode) {
        mFragmentManager = fm;
        this.pcode = pcode;
        processAdv();
    }

    /**
     * Same as showAdvertWithCode, but keeps whatever FragmentManager was stored before; with no
     * callback and no stored manager, showDialog shows nothing.
     */
    public void setAdvertCode(int pcode) {
        this.pcode = pcode;
        processAdv();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Removing this fragment first lets it be shown again on the same manager. If show throws,
        // for example after state has been saved, the fallback adds the fragment once and commits
        // while allowing state loss.
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
            FragmentTransaction ft = manager.beginTransaction();
            if (!isAdded()) {
                ft.add(this, tag);
            }
            ft.commitAllowingStateLoss();
        }
    }

    private void showDialog() {
        // In the SSP branch, the advert is considered only if the first list item carries SSP
        // data; the closed cache and the pending cache can then hide it or allow it again.
        if (isSSPAdvert) {
            // 根据已关闭缓存和待定缓存判断是否展示
            boolean isShow = advertData != null && advertData.advList != null && advertData.advList.size() > 0
                    && advertData.advList.get(0).sspAdvertData != null;
            if (!isShow) {
                return;
            }
            // This line is reached only when the isShow check above found the SSP item present.
            Ads ads = advertData.advList.get(0).sspAdvertData;
            AdvCacheManager manager = AdvCacheManager.getInstance();
            SspCacheVo acs = manager.getById(pcode);
            SspCacheVo pendingAcs = AdvCacheManager.getInstance().getPending(pcode);

            // A refreshtype of 0 ignores earlier closes: both caches for this code are cleared and
            // the advert is shown.
            if (ads.refreshtype == 0) {
                if (acs != null) {
                    manager.removeById(pcode);
                }
                if (pendingAcs != null) {
                    AdvCacheManager.getInstance().removePending(pcode);
                }
            } else {
                // With a closed record, a close dated today hides the advert. If the stored id
                // differs from the current material id, though, the record is dropped and the
                // advert shows anyway.
                if (acs != null) {
                    // 当天已关闭过则不展示
                    if (!TextUtils.isEmpty(acs.getCacheDate()) && acs.getCacheDate().equals(TimeUtils.getYMDate())) {
                        isShow = false;
                    }
                    // 广告已更换则清除缓存并展示
                    if (!TextUtils.isEmpty(acs.getId()) && !acs.getId().equals(advertData.advList.get(0).sspAdvertData.native_material.id)) {
                        manager.removeById(pcode);
                        isShow = true;
                    }
                }
                // The pending check runs last, so it overrides the closed-cache result. A pending
                // entry with an empty id or with the current material id hides the advert; an
                // entry with a different id is dropped and the advert shows.
                if (pendingAcs != null) {
                    if (TextUtils.isEmpty(pendingAcs.getId()) || pendingAcs.getId().equals(advertData.advList.get(0).sspAdvertData.native_material.id)) {
                        isShow = false;
                    } else {
                        AdvCacheManager.getInstance().removePending(pcode);
                        isShow = true;
                    }
                }
            }

            if (!isShow) {
                return;
            }
        } else {
            // Own adverts are keyed by the vs and pcode values together, which is the same key
            // that closeStateHandle writes.
            String pc = advertData.vs + advertData.pcode;
            // closedAdverts holds in memory the closes of type 2 or 5, so those adverts stay
            // hidden for as long as the controller keeps the key.
            if (AdvertisementController.getInstance().closedAdverts.containsKey(pc)) {
                advertData = null;
                return;
            }
            final AppPreferences pref = AppPreferences.getInstance();
            // For a persistent close record, the current advert's closetype decides: types 1 and 4
            // hide it for good, types 3 and 6 hide it only on the calendar day of the close, and
            // any other type lets it show again.
            if (pref.isAdvertClosed(pc)) {
                int closetype = Integer.parseInt(advertData.closetype);
                if (closetype == 1 || closetype == 4) {
                    advertData = null;
                    return;
                }
                // 同一天内关闭过则不再展示
                long time = pref.getAdvertClosedTime(pc);
                // Example: a close recorded the previous evening formats to a different yyyy-MM-dd
                // string than the current time does, so a type 3 advert shows again after
                // midnight.
                String closeTimeYMD = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
                String timeYMD = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                if (closetype == 3 || closetype == 6) {
                    if (closeTimeYMD.equals(timeYMD)) {
                        advertData = null;
                        return;
                    }
                }
            }
        }

        // With a callback, the caller decides how to show the dialog; without one, the dialog
        // shows itself only if a FragmentManager was stored.
        if (mCallback != null) {
            mCallback.onShow();
        } else {
            if (mFragmentManager != null) {
                show(mFragmentManager, "");
            }
        }
    }

    public boolean isDialogShowing() {
        // getDialog is null until the fragment creates its dialog, so this returns false before
        // the first show.
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // With an empty closetype, neither the background nor the close button dismisses the
        // advert.
        if (TextUtils.isEmpty(advertData.closetype)) return;
        int closetype = Integer.parseInt(advertData.closetype);
        switch (v.getId()) {
            case R.id.rl_ad:
                // Example: the first background tap makes count 1 and returns; the second makes it
                // 2 and closes, recording the close for types 1 and 3.
                count++;
                if (count < 2) {
                    return;
                }
                if (closetype == 3 || closetype == 1) {
                    closeStateHandle();
                }
                dismiss();
                break;
            case R.id.iv_close:
                if (closetype == 3 || closetype == 1) {
                    closeStateHandle();
                }
                dismiss();
                break;
        }
    }

    private void setMaxHeight(int max) {
        // A non-positive max leaves the height uncapped; fit-centre scaling is applied in either
        // case.
        if (mAdImgView instanceof AutofitImageView && max > 0) {
            mAdImgView.setHaveMaxHeight(true);
            mAdImgView.setMaxHeight(max);
        }
        mAdImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    private void processAdv() {
        AdvertVo vo = mAdvCtr.getAdvertVo();
        // SSP takes precedence: when SSPManager wants this code, the own advert list is not
        // consulted, even if it is loaded.
        isSSPAdvert = SSPManager.getInstance().shouldShowAd(pcode);
        if (vo != null || isSSPAdvert) {
            if (isSSPAdvert) {
                advertData = SSPManager.getInstance().getAdvertData(pcode);
                processAdvert();
            } else {
                advertData = mAdvCtr.getAdvertVo().getAdvert(pcode);
                // Each early return here leaves the dialog unshown: no advert for the code, no
                // network, or an empty item list.
                if (advertData == null) return;
                if (!NetworkManager.getInstance().isNetworkAvailable()) {
                    return;
                }
                if (advertData.advList == null || advertData.advList.size() == 0) {
                    return;
                }
                NetworkManager.NetworkType type = NetworkManager.getInstance().getNetworkType();
                // getShowGifIndex receives the list size, and its result is used directly as the
                // index of the item to show.
                int showGifIndex = AppPreferences.getInstance().getShowGifIndex(advertData.advList.size());
                AdvertVo.AdvItem item = advertData.advList.get(showGifIndex);
                String imgPath = findImagePath(type, item);
                showSelectedAdvertItem(imgPath, item);
            }
        }
    }

    private void processAdvert() {
        // For SSP only the first list item is used, and only when its material type is 2 and its
        // image URL is non-empty; otherwise nothing is loaded and the dialog does not show.
        AdvertVo.AdvItem item = advertData != null && advertData.advList != null && advertData.advList.size() > 0 ? advertData.advList
                .get(0) : null;
        Ads ads = item != null ? item.sspAdvertData : null;
        if (ads != null && ads.material_type == 2) {
            String imgPath = ads.native_material != null ? ads.native_material.image_url : null;
            if (!TextUtils.isEmpty(imgPath)) {
                DzhLruCache.LoadCallback back = new AdvertLoadListener(item);
                DzhLruCache.getInstance(getActivity()).loadImage(imgPath, back);
            }
        }
    }

    private String findImagePath(NetworkManager.NetworkType type, AdvertVo.AdvItem item) {
        String imgPath = null;
        // On Wi-Fi the fourth entry is preferred. If that entry is empty, or the network is not
        // Wi-Fi, the first entry is used; null is returned when the item has no image array.
        String[] imgs = item.getMatch109Img();
        if (type == NetworkManager.NetworkType.NETWORK_WIFI && imgs != null) {
            imgPath = imgs[3];
        }

        if (TextUtils.isEmpty(imgPath) && imgs != null) {
            imgPath = imgs[0];
        }

        return imgPath;
    }

    private void showSelectedAdvertItem(String imgPath, AdvertVo.AdvItem item) {
        // 有缓存直接展示，否则先加载图片
        byte[] bytes = DzhLruCache.getInstance(getActivity()).getCachedBytes(imgPath);
        if (bytes != null) {
            showAdvert(new AdvertVo.AdvertBitmap(bytes, advertData, item));
        } else {
            // The listener carries the item so that the loaded bytes are paired with it;
            // advertData is read from the field when the load finishes, not now.
            DzhLruCache.LoadCallback back = new AdvertLoadListener(item);
            DzhLruCache.getInstance(getActivity()).loadImage(imgPath, back);
        }
    }

    private void showAdvert(AdvertVo.AdvertBitmap advertBmp) {
        // Stored here for setImageBitmap, which decodes it once the dialog's view has been
        // created.
        advertBitmap = advertBmp;
        showDialog();
    }

    private void setImageBitmap() {
        if (advertBitmap != null && advertBitmap.bytes != null) {
            Bitmap bmp = BitmapFactory.decodeByteArray(advertBitmap.bytes, 0, advertBitmap.bytes.length);
            mAdImgView.setImageBitmap(bmp);
            mAdImgView.setOnClickListener(new AdvertClickListener(advertBitmap));
        }
        if (advertBitmap != null && advertBitmap.advData != null
                && advertBitmap.advItem != null
                && AdvertVo.DisplayType.SSP == advertBitmap.advData.displayType) {
            // An SSP advert reports an impression each time the dialog's activity setup runs with
            // its data present.
            SSPManager.getInstance().sendImpression(advertBitmap.advItem.sspAdvertData, pcode);
        }
    }

    private void closeStateHandle() {
        // On an SSP close, saveCacheTime runs first. Then a closetype of 3 stores a dated closed
        // record and a closetype of 0 stores a pending record; both are keyed by pcode and carry
        // the material id that showDialog compares against.
        if (isSSPAdvert) {
            SSPManager.getInstance().saveCacheTime(pcode, advertData);
            if (advertData != null ) {
                if (!TextUtils.isEmpty(advertData.closetype)) {
                    SspCacheVo acs = new SspCacheVo();
                    acs.setAdvId(pcode);
                    if (advertData.advList != null && advertData.advList.get(0).sspAdvertData != null &&
                            advertData.advList.get(0).sspAdvertData.native_material != null) {
                        acs.setId(String.valueOf(advertData.advList.get(0).sspAdvertData.native_material.id));
                    }
                    if (advertData.closetype.equals("3")) {
                        acs.setTimeStamp(System.currentTimeMillis());
                        acs.setCacheDate(TimeUtils.getYMDate());
                        AdvCacheManager.getInstance().save(acs);
                    } else if (advertData.closetype.equals("0")) {
                        AdvCacheManager.getInstance().addPending(acs);
                    }
                }
            }
        } else {
            if (TextUtils.isEmpty(advertData.closetype)) return;
            int closetype = Integer.parseInt(advertData.closetype);
            String pc = advertData.vs + advertData.pcode;
            // On an own-advert close, types 2 and 5 are remembered only in memory and every other
            // type is stored through AppPreferences, matching the checks in showDialog.
            if (closetype == 2 || closetype == 5) {
                AdvertisementController.getInstance().closedAdverts.put(pc, true);
            } else {
                AppPreferences.getInstance().markAdvertClosed(pc);
            }
        }
    }

    @Override
    public void dismiss() {
        // The callback is told about the dismissal only after the fragment itself has been
        // dismissed.
        super.dismiss();
        if (mCallback != null) {
            mCallback.onDismiss();
        }
    }

    public void setCallback(AdvertCallback callback) {
        mCallback = callback;
    }

    /**
     * These analytics hooks forward each lifecycle event to the tracking helper after the normal
     * super call.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    private class AdvertLoadListener implements DzhLruCache.LoadCallback {
        final AdvertVo.AdvItem advItem;

        private AdvertLoadListener(AdvertVo.AdvItem advItem) {
            this.advItem = advItem;
        }

        @Override
        public void loadOver(String imgPath, byte[] bytes) {
            showAdvert(new AdvertVo.AdvertBitmap(bytes, advertData, advItem));
        }
    }

    private class AdvertClickListener implements View.OnClickListener {
        private final AdvertVo.AdvertBitmap advertBmp;

        private AdvertClickListener(AdvertVo.AdvertBitmap advertBmp) {
            this.advertBmp = advertBmp;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            // An SSP item records a close for types 1 and 3 and reports the click with the view
            // size and the touch-down point. Any other item records a close for types 4, 5 and 6
            // and then jumps to its callurl.
            if (advertBmp.advItem != null && advertBmp.advItem.ssp && advertBmp.advItem.sspAdvertData != null) {
                if ("1".equals(advertData.closetype) || "3".equals(advertData.closetype)) {
                    closeStateHandle();
                }
                SSPManager.getInstance().onAdClick(advertBmp.advItem.sspAdvertData, advertBmp.advItem.countid, getActivity(),
                        mAdImgView.getWidth(), mAdImgView.getHeight(), downX , downY);
            } else {
                if ("4".equals(advertData.closetype) || "5".equals(advertData.closetype) || "6".equals(advertData.closetype)) {
                    closeStateHandle();
                }
                LinkageJumpUtil.gotoPageAdv(advertBmp.advItem.callurl, getActivity(), advertBmp.advItem.countid, null);
            }
            // Every image click ends with dismiss, which also notifies the callback.
            dismiss();
        }
    }

    private class AdvertDownPostionListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN is recorded, and returning false leaves the event to the view's
            // normal click handling.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = (int) event.getX();
                downY = (int) event.getY();
                Functions.Log("SSP_AD", "onTouch x:" + downX + ", y:" + downY);
            }
            return false;
        }
    }

    /**
     * Lets a caller take over showing: showDialog calls onShow instead of showing itself, and
     * dismiss calls onDismiss.
     */
    public interface AdvertCallback {
        void onShow();

        void onDismiss();
    }

}
