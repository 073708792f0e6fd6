/*
 * Shows a drop-down panel that lists index stock codes, each row holding a
 * SelfStockMoreMinuteItem, over a tinted background that dismisses the panel when tapped. The
 * codes come from LeftMenuConfigManager's self-index list, falling back to three default codes
 * when that list is null or empty. show and hide slide the list in from or out to the top while
 * fading the background. isAnimation and isShow track that state so row auto-updates start only
 * once the panel has fully appeared and stop as soon as any animation begins. Scrolling to rest
 * restarts updates on visible rows, and changeLookFace recolours the panel and every attached row.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class SelfStockMoreWidgetView extends RelativeLayout implements
        View.OnClickListener, AbsListView.OnScrollListener {
    private RelativeLayout mLayoutBg;
    private ImageView mImgRetract;
    private ListView mListView;
    private int height;

    /**
     * Fallback codes used when the configured self-index list is null or empty.
     */
    private static String[] sStockCodesDef = {"SH000001", "SZ399006", "SZ399001"};
    /**
     * Each instance keeps its own list. updateListDate replaces the contents for this instance
     * only.
     */
    private ArrayList<String> sStockCodes = new ArrayList<String>();
    private SelfStockMoreAdapter adapter;
    private Context mContext;
    /**
     * Number of rows on screen, updated by onScroll; startAutoRequest starts only this many
     * children.
     */
    private int visibleItemCount;
    private ColorScheme mLookface = AppSettings2.getInstance().getLookFace();

    private static final int ANIMATION_TIME = 200;

    private TranslateAnimation hideTranslateAnimation;
    private AlphaAnimation hideAlphaAnimation;
    private TranslateAnimation showTranslateAnimation;
    private AlphaAnimation showAlphaAnimation;
    /**
     * isAnimation blocks show and hide while a slide runs; isShow is true once the slide in ends
     * and, as set by the hide listener, during the slide out.
     */
    private boolean isAnimation = false;
    private boolean isShow = false;

    public SelfStockMoreWidgetView(Context context) {
        this(context, null);
    }

    public SelfStockMoreWidgetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelfStockMoreWidgetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
        initAnimation();
    }


    private void initAnimation() {
        hideTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,  //X轴的开始位置 到 结束位置
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f); //Y轴的开始位置 到 结束位置
        hideTranslateAnimation.setDuration(ANIMATION_TIME);
        // Row updates stop when the slide out begins. At the end the whole view is set GONE
        // because this animation does not fill after; the onStopListView call there returns at
        // once since isShow has just been cleared.
        Animation.AnimationListener hideAminationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                stopAutoRequest();
                isAnimation = true;
                isShow = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
                isAnimation = false;
                isShow = false;
                onStopListView();
            }
        };
        hideTranslateAnimation.setAnimationListener(hideAminationListener);

        hideAlphaAnimation = new AlphaAnimation(1, 0);
        hideAlphaAnimation.setDuration(ANIMATION_TIME);


        showTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,   //X轴的开始位置 到 结束位置
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f); //Y轴的开始位置 到 结束位置
        showTranslateAnimation.setDuration(ANIMATION_TIME);
        // Fill-after keeps the list at its final position once the slide in ends.
        showTranslateAnimation.setFillAfter(true);
        // Updates stay stopped during the slide; refreshListView at the end starts them because
        // isShow is then true and isAnimation false.
        Animation.AnimationListener showAminationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                stopAutoRequest();
                isShow = false;
                isAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimation = false;
                isShow = true;
                refreshListView();
            }
        };
        showTranslateAnimation.setAnimationListener(showAminationListener);

        showAlphaAnimation = new AlphaAnimation(0, 1);
        showAlphaAnimation.setDuration(ANIMATION_TIME);
        showAlphaAnimation.setFillAfter(true);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_selfstock_more, this);
        mListView = (ListView) findViewById(R.id.listView);
        mImgRetract = (ImageView) findViewById(R.id.img_retract);
        mImgRetract.setOnClickListener(this);
        adapter = new SelfStockMoreAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(this);
        mLayoutBg = (RelativeLayout) findViewById(R.id.rl_bg);
        mLayoutBg.setOnClickListener(this);
        // The adapter is already attached, so loading the codes here also notifies the list.
        updateListDate();
        changeLookFace(mLookface);
    }


    class SelfStockMoreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sStockCodes.size();
        }

        @Override
        public Object getItem(int i) {
            // Rows are bound by position from sStockCodes; getItem supplies no data.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.self_stock_more_item, null);
                holder.minuteWidget = (SelfStockMoreMinuteItem) view.findViewById(R.id.minute_widget);
                holder.divider = view.findViewById(R.id.divide);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Guards against the list shrinking between getCount and getView.
            if (sStockCodes != null && sStockCodes.size() > i) {
                holder.minuteWidget.setSotckInfo(sStockCodes.get(i));
            }
            // Colours every bound row from the stored mLookface, so rows created after a theme
            // change still match it.
            if(mLookface==ColorScheme.BLACK){
                holder.divider.setBackgroundColor(getResources().getColor(R.color.theme_black_self_stock_group_divider));
            }else {
                holder.divider.setBackgroundColor(getResources().getColor(R.color.theme_white_market_divider_line));
            }
            holder.minuteWidget.changeLookFace(mLookface);
            return view;
        }

        class ViewHolder {
            private SelfStockMoreMinuteItem minuteWidget;
            private View divider;
        }
    }


    public void updateListDate() {
        // Cleared and refilled in place, so the adapter, which reads sStockCodes directly, sees
        // the new codes after notifyDataSetChanged.
        sStockCodes.clear();
        List<String> mDatas = LeftMenuConfigManager.getInstace().getSelfIndex();
        if (mDatas != null && mDatas.size() > 0) {
            sStockCodes.addAll(mDatas);
        } else {
            for (String code : sStockCodesDef) {
                sStockCodes.add(code);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setContentHeight(int height) {
        this.height = height;
        int listViewHeight = getListViewHeight(mListView);
        // Only shrinks the list when its rows need more than the given height; it never enlarges
        // it back, so a later larger height keeps the earlier cap.
        if (height < listViewHeight) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
            params.height = height;
            mListView.setLayoutParams(params);
        }
    }

    /**
     * Inflates a fresh row for every adapter position, measures it unconstrained with measure(0,
     * 0) and sums the heights; each call builds and binds every row, so its cost grows with the
     * list length.
     */
    public int getListViewHeight(ListView listView) {
        if (listView == null) {
            return 0;
        }
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            if (listItem != null) {
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        return totalHeight;
    }


    /**
     * Starts updates only when the panel is fully shown and not animating; otherwise the end of
     * the show animation starts them.
     */
    public void refreshListView() {
        if (!isShow) {
            return;
        }
        if (isAnimation) {
            return;
        }
        startAutoRequest();
    }

    private void startAutoRequest() {
        if (mListView == null) {
            return;
        }
        //分时数据自动更新
        for (int i = 0; i < visibleItemCount; i++) {
            View view = mListView.getChildAt(i);
            if (view != null) {
                SelfStockMoreMinuteItem minuteItem = ((SelfStockMoreMinuteItem) view.findViewById(R.id.minute_widget));
                minuteItem.show();
            }
        }
    }


    public void onStopListView() {
        if (!isShow) {
            return;
        }
        if (isAnimation) {
            return;
        }
        stopAutoRequest();
    }

    private void stopAutoRequest() {
        if (mListView == null) {
            return;
        }
        // Stops every attached child, not only the visible count, so no off-screen but attached
        // row keeps updating.
        for (int i = 0; i < mListView.getChildCount(); i++) {
            View view = mListView.getChildAt(i);
            if (view != null) {
                SelfStockMoreMinuteItem minuteItem = ((SelfStockMoreMinuteItem) view.findViewById(R.id.minute_widget));
                minuteItem.stop();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Updates restart when scrolling comes to rest; nothing here stops them while scrolling.
        if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            startAutoRequest();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
        // The third argument is the number of visible rows, kept for startAutoRequest.
        visibleItemCount = i2;
    }

    public void hide() {
        // Ignored while a slide runs, so repeated taps cannot start a second animation.
        if (isAnimation) {
            return;
        }
        mListView.startAnimation(hideTranslateAnimation);
        mLayoutBg.startAnimation(hideAlphaAnimation);
    }

    public void show() {
        if (isAnimation) {
            return;
        }
        // Made visible first because a finished hide leaves the view GONE; the background is shown
        // too before it fades in.
        this.setVisibility(View.VISIBLE);
        mListView.startAnimation(showTranslateAnimation);
        mLayoutBg.setVisibility(View.VISIBLE);
        mLayoutBg.startAnimation(showAlphaAnimation);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The click is reported to the analytics helper before it is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        int id = view.getId();
        // Both the retract icon and the background overlay dismiss the panel.
        if (id == R.id.img_retract || id == R.id.rl_bg) {
            hide();
        }
    }

    public void changeLookFace(ColorScheme lookface) {
        this.mLookface = lookface;
        // Overlay colour, list background and retract icon each get a per-theme value; the null
        // checks cover calls made before the views are found.
        if (this.mLookface == ColorScheme.BLACK) {
            if (mLayoutBg != null) {
                mLayoutBg.setBackgroundColor(Color.parseColor("#B3000000"));
            }
            if (mListView != null) {
                mListView.setBackgroundColor(getResources().getColor(R.color.theme_black_self_stock_more_bg));
            }
            if (mImgRetract != null) {
                mImgRetract.setImageResource(R.drawable.icon_self_stock_retract_black);
            }
        } else {
            if (mLayoutBg != null) {
                mLayoutBg.setBackgroundColor(Color.parseColor("#4d000000"));
            }
            if (mListView != null) {
                mListView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            if (mImgRetract != null) {
                mImgRetract.setImageResource(R.drawable.icon_self_stock_retract_white);
            }
        }
        // Attached rows are recoloured here directly because getView runs only for rows bound
        // later; only children whose tag is a ViewHolder are touched.
        for (int i = 0; i < mListView.getChildCount(); i++) {
            View view = mListView.getChildAt(i);
            if (view != null) {
                Object tag = view.getTag();
                if (tag instanceof SelfStockMoreAdapter.ViewHolder) {
                    SelfStockMoreAdapter.ViewHolder holder = (SelfStockMoreAdapter.ViewHolder) tag;
                    if (holder != null) {
                        if (mLookface == ColorScheme.BLACK) {
                            holder.divider.setBackgroundColor(getResources().getColor(R.color.theme_black_self_stock_group_divider));
                        } else {
                            holder.divider.setBackgroundColor(getResources().getColor(R.color.theme_white_market_divider_line));
                        }
                        holder.minuteWidget.changeLookFace(mLookface);
                    }
                }
            }
        }
    }
}
