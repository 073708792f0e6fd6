/*
 * Shows a full-screen dialog with one advert image and a close icon. The caller supplies the image
 * with setData and a listener with setCallback before the dialog is shown. onCreateView inflates
 * the layout and wires the clicks while the close icon is still hidden. onActivityCreated then
 * sets up the window, caps the image height, loads the image and reveals the close icon. The back
 * key is swallowed. Tapping the image notifies the callback and leaves the dialog open. Tapping
 * close notifies the callback and then dismisses.
 */
package com.android.dazhihui.ui.screen.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.AutofitImageView;
import com.android.dazhihui.util.GlideCacheUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.util.ScreenUtil;

/**
 * 描述： Dialog -业务
 */
public class LiveBusinessDialog extends DialogFragment implements View.OnClickListener
{

    private View mContentView;
    private RelativeLayout mLayoutBg;
    private AutofitImageView mAdImgView;
    private ImageView mImgClose;

    private String title;
    private String image;
    private String url;

    private LiveBusinessCallback mCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so that it is already in place when DialogFragment builds
        // its Dialog in onCreateDialog, which runs later.
        setStyle(STYLE_NORMAL, R.style.DialogFullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mContentView = inflater.inflate(R.layout.dialog_advert_layout, container, false);
        initView();

        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // requestFeature must come before the window gets content. super.onActivityCreated sets
        // the fragment's view as the dialog content, so swapping these two lines would throw an
        // AndroidRuntimeException.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0)); // 使得Dialog没有边框
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().setCanceledOnTouchOutside(true);
        // Returning true for KEYCODE_BACK consumes the key, so back cannot cancel the dialog.
        // Every other key returns false and gets default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // 屏蔽返回键
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        // The cap is the screen height minus the status bar minus the dip90 dimension; for
        // example, 1920 - 72 - 270 = 1578 px.
        int height = AppSettings2.getInstance().getScreenHeight() - ScreenUtil.getStatusBarHeight(getActivity()) - getResources().getDimensionPixelSize(R.dimen.dip90);
        // setMaxHeight applies the cap only when it is above zero, so a non-positive result leaves
        // the image view as it is.
        setMaxHeight(height);
        // The image is loaded here, once the view exists, from the value setData stored before
        // this point.
        setImageBitmap();
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    private void initView()
    {
        mImgClose = (ImageView) mContentView.findViewById(R.id.iv_close);
        // The close icon stays hidden until setImageBitmap makes it visible.
        mImgClose.setVisibility(View.GONE);

        mLayoutBg = (RelativeLayout) mContentView.findViewById(R.id.rl_ad);
        mAdImgView = (AutofitImageView) mContentView.findViewById(R.id.ad_img);

        mAdImgView.setOnClickListener(this);
        mImgClose.setOnClickListener(this);
        mLayoutBg.setOnClickListener(this);
    }

    @Override
    public void show(FragmentManager manager, String tag)
    {
        // Committing with commitAllowingStateLoss lets show run after the activity has saved its
        // state without throwing. In that case the add may not survive a state restore.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    public boolean isDialogShowing()
    {
        // This is false before the Dialog is created and also once it is no longer showing.
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId())
        {
            // An image tap only notifies the callback; the dialog stays open.
            case R.id.ad_img:
                if (mCallback !=null) {
                    mCallback.imageClick();
                }
                break;
            // The callback hears dialogClose before dismiss runs.
            case R.id.iv_close:
            {
                if (mCallback !=null) {
                    mCallback.dialogClose();
                }
                dismiss();
                break;
            }
        }
    }

    /**
     * The image view keeps its aspect ratio through FIT_CENTER while its height is held at
     * maxHeight or less.
     */
    private void setMaxHeight(int maxHeight)
    {
        if (mAdImgView != null && maxHeight > 0)
        {
            mAdImgView.setHaveMaxHeight(true);
            mAdImgView.setMaxHeight(maxHeight);
            mAdImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * Call this before the fragment's activity is created, because onActivityCreated reads image
     * only once.
     */
    public void setData(String title, String image, String url)
    {
        this.title = title;
        this.image = image;
        this.url = url;
    }


    /**
     * The last argument 0 is passed unchanged to GlideCacheUtil. The close icon turns visible as
     * soon as loadImage returns.
     */
    private void setImageBitmap() {
        GlideCacheUtil.getInstance().loadImage(getActivity(), image, mAdImgView, 0);
        mImgClose.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
    }

    public void setCallback(LiveBusinessCallback callback)
    {
        this.mCallback = callback;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    public interface LiveBusinessCallback {
        void imageClick();

        void dialogClose();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume()
    {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
