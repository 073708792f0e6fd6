/*
 * A slide-in panel that shows a vertical list of menu rows over a backdrop, with a retract icon.
 * setData passes rows to the adapter made in the constructor. show() slides the list down from one
 * list-height above its place while the backdrop fades in. hide() reverses this and sets the whole
 * view to GONE when the slide ends. Two flags, isShow and isAnimation, are set only by the slide
 * listeners and block repeated or overlapping calls. Tapping the backdrop or the retract icon
 * tells the RetractListener and then hides; changeLookFace recolours the parts for the chosen
 * scheme.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.adapter.MenuPopMoreAdapter;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 左侧菜单 更多用户 layout
 */

public class MenuPopMoreWidghtView extends RelativeLayout implements View.OnClickListener{

    private Context mContext;
    /**
     * Read once at construction; only changeLookFace replaces it, and the constructor applies no
     * colours, so the layout's own colours hold until changeLookFace is first called.
     */
    private ColorScheme mLookface = AppSettings2.getInstance().getLookFace();
    private RelativeLayout mLayoutBg;
    private ImageView mImgRetract;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private MenuPopMoreAdapter adapter;

    private AlphaAnimation hideAlphaAnimation;
    private TranslateAnimation hideTranslateAnimation;
    private TranslateAnimation showTranslateAnimation;
    private AlphaAnimation showAlphaAnimation;
    /**
     * True only from the start to the end of either slide animation; both show() and hide() return
     * early while it is set.
     */
    private boolean isAnimation = false;
    /**
     * Starts false, so the first call that does anything is show(); it becomes true when the show
     * slide finishes and false again only when the hide slide finishes.
     */
    private boolean isShow = false;

    private static final int ANIMATION_TIME = 200;

    private RetractListener clickListener;

    public MenuPopMoreWidghtView(Context context) {
        this(context, null);
    }

    public MenuPopMoreWidghtView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuPopMoreWidghtView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // init() must run before initAnimation() and before any public call, since it creates the
        // recycler view and adapter that setData, show and hide use.
        init();
        initAnimation();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_menu_pop_widght, this);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        // The retract icon and the backdrop share this view's onClick, which tells them apart by
        // id.
        mImgRetract = (ImageView)findViewById(R.id.img_retract);mImgRetract.setOnClickListener(this);
        mLayoutBg = (RelativeLayout) findViewById(R.id.rl_bg);mLayoutBg.setOnClickListener(this);

        initRecyclerView();
    }

    /**
     * A null list is ignored and the previous rows stay; the adapter always exists after
     * construction, so the inner check only guards against a null adapter.
     */
    public void setData(List<LeftMenuConfigVo.LeftMenuMultiItem> mDatas){
        if(mDatas != null){
            if(adapter != null){
                adapter.setData(mDatas);
            }
        }
    }

    private void initRecyclerView(){
        mLayoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new MenuPopMoreAdapter(mContext);
        recyclerView.setAdapter(adapter);
    }

    private void initAnimation() {
        // Slides on the Y axis from its place to -1.0 of its own height, so a 600px list ends
        // 600px above where it started, out of view.
        hideTranslateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        hideTranslateAnimation.setDuration(ANIMATION_TIME);
        hideTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // isShow stays true while the hide slide runs, so a second hide() is stopped by
                // the isAnimation check instead.
                isAnimation = true;
                isShow = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // No fillAfter is set on this slide, so the list would snap back; making the whole
                // view GONE at the end keeps it hidden.
                MenuPopMoreWidghtView.this.setVisibility(View.GONE);
                isAnimation = false;
                isShow = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Runs on the backdrop alongside the hide slide with the same 200 ms length, so both
        // finish together.
        hideAlphaAnimation = new AlphaAnimation(1, 0);
        hideAlphaAnimation.setDuration(ANIMATION_TIME);

        // The reverse of the hide slide: it starts one list-height above and ends in place;
        // fillAfter keeps that final position.
        showTranslateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        showTranslateAnimation.setDuration(ANIMATION_TIME);
        showTranslateAnimation.setFillAfter(true);
        showTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isShow = false;
                isAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimation = false;
                isShow = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        showAlphaAnimation = new AlphaAnimation(0, 1);
        showAlphaAnimation.setDuration(ANIMATION_TIME);
        showAlphaAnimation.setFillAfter(true);
    }

    /**
     * Casts the list's layout params to RelativeLayout.LayoutParams, so the list must sit directly
     * in a RelativeLayout in the inflated layout.
     */
    public void setContentHeight(int height){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.height = height;
        recyclerView.setLayoutParams(layoutParams);
    }

    public boolean inAnimation() {
        return isAnimation;
    }

    //隐藏动画
    public void hide() {
        // Does nothing while the panel is hidden or while any slide runs; for example, hide()
        // called mid-show is dropped and the panel still opens.
        if (!isShow) {
            return;
        }
        if (isAnimation) {
            return;
        }
        // Only the slide has a listener, so its end alone sets the view GONE and clears the flags.
        recyclerView.startAnimation(hideTranslateAnimation);
        mLayoutBg.startAnimation(hideAlphaAnimation);
    }


    //显示动画
    public void show() {
        if (isShow) {
            return;
        }
        if (isAnimation) {
            return;
        }
        // The view is made visible before the animations start, since hide() left it GONE; the
        // backdrop is also forced visible before it fades in.
        this.setVisibility(View.VISIBLE);
        recyclerView.startAnimation(showTranslateAnimation);
        mLayoutBg.setVisibility(View.VISIBLE);
        mLayoutBg.startAnimation(showAlphaAnimation);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        switch (view.getId()){
            case R.id.rl_bg:
            case R.id.img_retract:
                // The listener is told before hide() starts, so it runs even when hide() then
                // returns early because the panel is mid-animation.
                if(clickListener != null){
                    clickListener.onRetract();
                }
                hide();
                break;
            default:break;
        }
    }

    public void changeLookFace(ColorScheme lookface){
        mLookface = lookface;
        // Rebinds every row so the adapter redraws them after the scheme changes.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        // Only BLACK gets the dark icon and header colour; every other scheme falls to the light
        // icon and white list background.
        if (mLookface == ColorScheme.BLACK) {
            mLayoutBg.setBackgroundColor(Color.parseColor("#B3000000"));
            if (mImgRetract != null) mImgRetract.setImageResource(R.drawable.icon_self_stock_retract_black);
            if (recyclerView != null) recyclerView.setBackgroundColor(mContext.getResources().getColor(R.color.theme_black_header_bg));
        } else {
            mLayoutBg.setBackgroundColor(Color.parseColor("#4d000000"));
            if (mImgRetract != null) mImgRetract.setImageResource(R.drawable.icon_self_stock_retract_white);
            if (recyclerView != null) recyclerView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
    }

    public void setClickListener(RetractListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Callback run when the user taps the backdrop or the retract icon, before the panel hides.
     */
    public interface RetractListener {
        void onRetract();
    }
}
