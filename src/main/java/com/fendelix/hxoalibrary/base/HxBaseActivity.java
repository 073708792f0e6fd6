/*
 * Supplies a base screen that lays every page out inside one shared layout, with an optional
 * custom toolbar row and a content frame. onCreate runs a fixed order: it sets the window flags,
 * inflates the base layout, inflates the toolbar if isNeedTitle allows, inflates the subclass
 * layout from getContentViewId, and then calls initViews and loadData. The toolbar fields are
 * filled only when the toolbar is inflated. The setters update those fields, and the left text
 * button is wired back to onBackPressed through onClick.
 */
package com.fendelix.hxoalibrary.base;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.fendelix.hxoalibrary.R;
import com.fendelix.hxoalibrary.util.StatusBarUtil;
import com.fendelix.hxoalibrary.util.UIUtils;

public abstract class HxBaseActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int SUCCEED_NOTIFY = 1;
    public static final int MODIFY_ADDRESS = 2;
    public static final int MODIFY_CERTID = 3;
    public static final int FILL_KNOWLEDGE = 4;

    protected abstract void initViews();

    protected abstract void loadData();

    protected abstract int getContentViewId();

    private ProgressDialog loadingDialog;
    /**
     * Null when isNeedTitle returns false, because initTitle is the only place that assigns it.
     * Subclasses must check isNeedTitle before using it.
     */
    protected TextView titleTv;
    private ImageView leftBtn;
    private Button rightBtn;
    private ImageButton leftiBtn;
    private ImageButton rightiBtn;

    protected boolean isProgressCancled() {
        return true;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because Android rejects a window
        // feature request once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // The base layout has to exist before initTitle and initContentView, since both look up
        // containers inside it by id.
        this.setContentView(R.layout.activity_base_hx);
        StatusBarUtil.setTransparent(this);

        if (isNeedTitle()) {
            this.initTitle();
        }

        this.initContentView();

        // Runs after the subclass layout has been added to frame_content, so findViewById in
        // initViews can reach the subclass views.
        this.initViews();

        // Runs last, so data loading can rely on the toolbar and the views from initViews.
        this.loadData();
    }

    private void initContentView() {
        FrameLayout frameLayout = this.findViewById(R.id.frame_content);
        // 添加整个内容视图
        LayoutInflater inflater = LayoutInflater.from(this);
        // With a null parent, the inflated root's own XML layout params are dropped. The
        // MATCH_PARENT params passed here therefore decide its size in the frame.
        frameLayout.addView(inflater.inflate(this.getContentViewId(), null), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


    }

    private void initTitle() {
        LayoutInflater inflater = LayoutInflater.from(this);
        RelativeLayout rootView = this.findViewById(R.id.real_toolbar);
        // The toolbar height is fixed at 44dp, converted to pixels for this screen's density by
        // UIUtils.dp2px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dp2px(this, 44));
        rootView.addView(inflater.inflate(R.layout.actionbar_customized, null), layoutParams);
        titleTv = rootView.findViewById(R.id.title_actionbar);
        leftBtn = rootView.findViewById(R.id.btn_actionbar_left);
        leftiBtn =  rootView.findViewById(R.id.ibtn_actionbar_left);
        rightBtn = rootView.findViewById(R.id.btn_actionbar_right);
        rightiBtn = rootView.findViewById(R.id.ibtn_actionbar_right);

        // Only the left text button is routed to onClick. The image buttons and the right button
        // get their listeners later, through the setters.
        leftBtn.setOnClickListener(this);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Clicks are tracked before the id check, so every view using this listener is recorded,
        // not just the back button.
        if (v.getId() == R.id.btn_actionbar_left) {
            this.onBackPressed();
        }
    }

    protected boolean isNeedTitle() {
        return true;
    }

    /**
     * Swaps the left text button for the image button, giving it the image and listener. Nothing
     * changes when the toolbar was not inflated.
     */
    public void setLeftButtonImage(int ibResId, View.OnClickListener onClickListener) {
        if (leftiBtn != null) {
            leftiBtn.setVisibility(View.VISIBLE);
            leftiBtn.setImageResource(ibResId);
            leftiBtn.setOnClickListener(onClickListener);
            leftBtn.setVisibility(View.GONE);
        }
    }


    /**
     * 设置列表顶栏右部button
     */
    public void setRightButton(int strId, View.OnClickListener l) {
        this.setRightButton(this.getString(strId), l);
    }

    /**
     * 设置列表顶栏右部button
     */
    public void setRightButton(String str, View.OnClickListener l) {
        // Looks the button up by id, not through rightBtn. This returns null and changes nothing
        // when the toolbar was not inflated.
        Button b = this.findViewById(R.id.btn_actionbar_right);
        if (b != null) {
            b.setVisibility(View.VISIBLE);
            b.setText(str);
            b.setOnClickListener(l);
            rightiBtn.setVisibility(View.GONE);
        }
    }

    public void hideLeftButton() {
        leftBtn.setVisibility(View.GONE);
    }

    /**
     * Mirror of setRightButton. The image button is shown and the text button is hidden, so only
     * one right-side control is visible.
     */
    public void setRightButtonImage(int resId, View.OnClickListener l) {
        if (rightiBtn != null) {
            rightiBtn.setVisibility(View.VISIBLE);
            rightiBtn.setImageResource(resId);
            rightiBtn.setOnClickListener(l);
            rightBtn.setVisibility(View.GONE);
        }
    }

    public void setActionBarTitle(int title) {
        this.setActionBarTitle(this.getString(title), null);
    }

    public void setActionBarTitle(String title) {
        this.setActionBarTitle(title, null);
    }

    public void setActionBarTitle(String title, Drawable drawable) {
        if (titleTv != null) {
            titleTv.setVisibility(View.VISIBLE);
            if (drawable != null) {
                // setCompoundDrawables draws using the drawable's current bounds. Setting them to
                // its minimum size here keeps it from drawing at zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                titleTv.setCompoundDrawables(null, null, drawable, null);
                titleTv.setCompoundDrawablePadding(
                        this.getResources().getDimensionPixelOffset(R.dimen.padding_medium));
            }
            titleTv.setText(title);
        }
    }
}
