/*
 * Shows a horizontal Gallery of bold text tabs from a string array and highlights every tab whose
 * text equals subMenuName. init must run before the gallery is used, since ImageAdapter and
 * setSelection read the name array. A null or empty array hides the control instead. Selecting by
 * index or tapping a tab updates subMenuName, and the tap path also redraws the adapter so the
 * highlight follows the choice.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.BaseFuction;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FlipperCtrlEx extends Gallery {
    private ImageAdapter imageAdapter;
    /**
     * Kept only to serve as the adapter's Context.
     */
    private BaseActivity application;
    private String subMenuName;
    private String[] name;
    private float textSize;

    public FlipperCtrlEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(0, 3, 0, 3);// 顶部底部空白
        setSpacing(0);// 子菜单间的距离
        setBackgroundResource(R.drawable.btn2);// 菜单背景
    }

    public void init(BaseActivity application, String[] name) {
        this.application = application;
        this.name = name;
        imageAdapter = new ImageAdapter(this.application);
        if (this.name != null && this.name.length != 0) {
            setAdapter(imageAdapter);
            setSelection(0);// 给默认选择一个
            subMenuName = this.name[0];
        } else {
            setVisibility(View.GONE);
        }
        // 点击监听
        setOnItemClickListener(new OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, itemView, position);
                position %= FlipperCtrlEx.this.name.length;
                if (itemView != null) {
                    // The tapped view's text, not its position, sets the selection, so equal
                    // strings in the array all highlight together.
                    subMenuName = ((TextView) itemView).getText().toString();
                    imageAdapter.notifyDataSetChanged();

                }
            }
        });
    }

    private class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context context) {
            mContext = context;
        }

        public int getCount() {
            return FlipperCtrlEx.this.name.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = null;
            if (convertView == null) {
                tv = new TextView(mContext);
            } else {
                tv = (TextView) convertView;
            }
            tv.getPaint().setFakeBoldText(true);// 字体加粗
            tv.setText(name[position]);
            // 字体大小跟屏幕的宽适配
            int fontSize = 100 * AppSettings2.getInstance().getScreenWidth() / 320 * 16 / 100;
            // With density 2, the 36 above gives 18. The field is overwritten on every getView
            // call.
            textSize = fontSize / AppSettings2.getInstance().getDensity();
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            if (name[position].equals(subMenuName)) {// 将选中的字体颜色变成不一样
                tv.setTextColor(0xff1ef7ff);
                tv.setBackgroundResource(R.drawable.mbg_corner);
            } else {
                tv.setTextColor(0xffd8d8d8);
                tv.setBackgroundResource(android.R.color.transparent);
            }
            tv.setGravity(Gravity.CENTER);
            // The tab width defaults to eight times the text size (18 << 3 = 144). If the measured
            // string is wider, the width becomes the string width plus one text size of padding.
            int w = (int) textSize << 3;
            int stringWidth = BaseFuction.stringWidthWithSize(name[position], (int) textSize);
            if (stringWidth > w)
                w = stringWidth + (int) textSize;
            LayoutParams params = new LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
            tv.setLayoutParams(params);
            return tv;
        }
    }

    /**
     * index must be within the name array, and init must already have set that array. Otherwise
     * this throws.
     */
    @Override
    public void setSelection(int index) {
        super.setSelection(index);
        subMenuName = name[index];
    }

}
