/*
 * Shows a popup with a grid of reason strings that the user can tap on and off, then sends the
 * chosen reasons to a registered listener. DelOperAdapter keeps the selection as a list of the
 * selected strings, and setTitleAndBtn rewrites the title and button text from its size after
 * every toggle and on dismiss. Tapping the confirm button hands that selection to the
 * OptionUploadListener and dismisses the popup. onDismiss then restores the activity window's
 * alpha and empties the selection. setSelectData swaps the grid's items in place and re-measures
 * and updates the popup while it is showing.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendDelOperPopupWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private View mContentView;
    private Activity activity;
    private ImageView img_arrow;
    private ImageView img_arrow_down;
    private TextView btn_confirm;
    private TextView tv_resion;
    private GridView gridView;
    private DelOperAdapter adapter;
    /**
     * The popup and the adapter hold the same list object, so setSelectData's clear and addAll
     * change what the grid shows and also the list the constructor was given.
     */
    private List<String> list = new ArrayList<>();
    private OptionUploadListener delOperInter;

    public RecommendDelOperPopupWindow(Activity context, List<String> data) {
        this.list = data;
        this.activity = context;
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_recommend_del, null);
        img_arrow = (ImageView) mContentView.findViewById(R.id.img_arrow);
        img_arrow_down = (ImageView) mContentView.findViewById(R.id.img_arrow_down);
        btn_confirm = (TextView) mContentView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        tv_resion = (TextView) mContentView.findViewById(R.id.tv_resion);
        gridView = (GridView) mContentView.findViewById(R.id.gridView);
        adapter = new DelOperAdapter(activity, list);
        gridView.setAdapter(adapter);

        // 计算contentView的宽高
        FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView();
        // Both specs are AT_MOST, capped by the decor view's current measured size; if the decor
        // view has not been measured yet, both caps are zero.
        int wm = View.MeasureSpec.makeMeasureSpec(frameLayout.getMeasuredWidth(), View.MeasureSpec.AT_MOST);
        int hm = View.MeasureSpec.makeMeasureSpec(frameLayout.getMeasuredHeight(), View.MeasureSpec.AT_MOST);
        mContentView.measure(wm, hm);
        // 设置弹出窗体的View
        this.setContentView(mContentView);
        // 设置弹出窗体的宽和高
        this.setWidth(AppSettings2.getScreenWidth(activity) - ScreenUtil.dip2px(30.0f));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);

        this.setTouchable(true);
        // 设置背景，要不然点击VW以外的地方无法隐藏popupindow
        this.setOutsideTouchable(true);
        // A fully transparent color drawable, so the popup adds no visible background of its own.
        this.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
        this.setOnDismissListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (delOperInter != null) {
                    // The listener receives the adapter's own selection list, not a copy, and
                    // onDismiss clears that same list when the popup closes.
                    delOperInter.uploadOption(adapter.getSelectData());
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole activity window behind the popup; onDismiss sets it back
        // to 1, which is fully opaque.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    public void setTopArrowPosition(int left, int top) {
        img_arrow.setVisibility(View.VISIBLE);
        img_arrow_down.setVisibility(View.GONE);
        // The new params start as a copy of the arrow's current params, so its width and height
        // carry over, and the caller's left and top become the margins.
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(img_arrow.getLayoutParams());

        margin.setMargins(left, top, left + margin.width, top + margin.height);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(margin);
        img_arrow.setLayoutParams(lp);
    }

    public void setBottomArrowPosition(int left, int top) {
        img_arrow_down.setVisibility(View.VISIBLE);
        img_arrow.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(img_arrow_down.getLayoutParams());
        // Unlike the top arrow, the layout's existing top margin is kept and the caller's top is
        // added to it; for example, a top of 10 with an existing top margin of 4 gives a top
        // margin of 14.
        margin.setMargins(left, margin.topMargin + top, left + margin.width, top + margin.topMargin + margin.height);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(margin);

        // The down arrow sits below content_layout, so its top margin is measured from the bottom
        // of that view, not from the top of the popup.
        lp.addRule(RelativeLayout.BELOW, R.id.content_layout);
        img_arrow_down.setLayoutParams(lp);
    }

    @Override
    public void onDismiss() {
        // Clearing the selection here makes the count start at zero the next time the popup is
        // shown, and setTitleAndBtn then restores the default title and button text.
        backgroundAlpha(1);
        adapter.getSelectData().clear();
        setTitleAndBtn();
    }

    /**
     * GriView 的适配器
     */
    public class DelOperAdapter extends BaseAdapter implements View.OnClickListener {
        private Context mContext;
        private List<String> datas;
        /**
         * The selection holds item text, not positions, so two equal strings in the data are
         * selected and deselected together.
         */
        private List<String> selectData = new ArrayList<>();

        public DelOperAdapter(Context mContext, List<String> datas) {
            this.mContext = mContext;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            if (datas != null) {
                return datas.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_recommed_del_oper, null);
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String content = datas.get(position);
            holder.contentText.setText(content);
            // Each getView call sets the selected or normal background and text color explicitly,
            // because a recycled convertView may still carry the other state.
            if (selectData.contains(content)) {
                holder.contentText.setBackground(mContext.getResources().getDrawable(R.drawable.shape_recommend_del_pressed));
                holder.contentText.setTextColor(Color.parseColor("#4476FC"));
            } else {
                holder.contentText.setBackground(mContext.getResources().getDrawable(R.drawable.shape_recommend_del_normal));
                holder.contentText.setTextColor(mContext.getResources().getColor(R.color.gray33));
            }
            // The position stored in the tag is what onClick reads back to find the tapped item.
            holder.contentText.setTag(position);
            holder.contentText.setOnClickListener(this);
            return convertView;
        }

        class ViewHolder {
            TextView contentText;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            // The tag is the int set in getView and is unboxed here; the current item text at that
            // position is then toggled in the selection.
            int position = (int) v.getTag();
            String content = datas.get(position);
            if (selectData.contains(content)) {
                selectData.remove(content);
            } else {
                selectData.add(content);
            }
            // notifyDataSetChanged redraws the cells with the new highlight, and setTitleAndBtn
            // updates the outer popup's title and button to the new count.
            notifyDataSetChanged();
            setTitleAndBtn();
        }

        public List<String> getSelectData() {
            return selectData;
        }
    }

    private void setTitleAndBtn() {
        int count = adapter.getSelectData().size();
        // With nothing selected, the button and title show the defaults; otherwise they show a
        // confirm label and the count.
        if (count <= 0) {
            btn_confirm.setText("不感兴趣");
            tv_resion.setText("选择理由，优化推荐");
        } else {
            btn_confirm.setText("确定");

            String content = "已选" + count + "个理由";
            SpannableString spannable = new SpannableString(content);
            // The span covers only the character at index 2, right after the two-character prefix;
            // for a count of 3 the text is 已选3个理由 and only the 3 is colored.
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#4476FC")), 2, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_resion.setText(spannable);
        }

    }

    public void setSelectData(List<String> data) {
        // The list is cleared and refilled in place, not replaced, because the adapter keeps a
        // reference to this same object.
        list.clear();
        list.addAll(data);
        adapter.notifyDataSetChanged();
        // 计算contentView的宽高
        FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView();
        int wm = View.MeasureSpec.makeMeasureSpec(frameLayout.getMeasuredWidth(), View.MeasureSpec.AT_MOST);
        int hm = View.MeasureSpec.makeMeasureSpec(frameLayout.getMeasuredHeight(), View.MeasureSpec.AT_MOST);
        // The content is re-measured the same way init does, so its size fits the new item count
        // before update() resizes the popup on screen.
        mContentView.measure(wm, hm);
        update();
    }

    public void setRecomDelOperInter(OptionUploadListener delOperInter) {
        this.delOperInter = delOperInter;
    }

    /**
     * Called only from the confirm button, with the list of selected reason strings, which is
     * empty when nothing was picked.
     */
    public interface OptionUploadListener {
        public void uploadOption(List<String> optionDatas);
    }

    /** The same listener under the name the recommendation lists use. */
    public interface RecomDelOperInter extends OptionUploadListener {
    }
}
