/*
 * Turns each item of a Stock3336Vo's list into a row: a center price and four counts, buyCC1 and
 * buyCC2 on the left and sellCC1 and sellCC2 on the right, each with a progress bar measured
 * against the object's max. The data object is held by reference, so notifyDataSetChanged redraws
 * the rows from its current list. getView reuses recycled rows through a ViewHolder kept in the
 * view's tag. ViewHolder.bind restyles each row for the current color scheme before it fills in
 * the values, and changeLookFace swaps that scheme and triggers a redraw.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3336Vo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

import java.util.List;

public class OptionDialogAdapter extends BaseAdapter {
    private ColorScheme lookFace;
    private Stock3336Vo stock3336Vo;

    public OptionDialogAdapter(ColorScheme lookFace, @NonNull Stock3336Vo stock3336Vo) {
        this.lookFace = lookFace;
        this.stock3336Vo = stock3336Vo;
    }

    @Override
    public int getCount() {
        // A null data object or a null list gives zero rows, so the list stays empty.
        List<Stock3336Vo.Item> list = stock3336Vo != null ? stock3336Vo.getList() : null;
        return list != null ? list.size() : 0;
    }

    @Override
    public Stock3336Vo.Item getItem(int position) {
        List<Stock3336Vo.Item> list = stock3336Vo.getList();
        // Positions past the end yield null, and bind then only restyles the row.
        return list != null && position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they don't follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; otherwise the holder stored in
        // that view's tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option_dialog, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(position, lookFace);
        return convertView;
    }

    public void changeLookFace(ColorScheme theme) {
        this.lookFace = theme;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        View rootView;
        TextView leftTop, leftBottom, center, rightTop, rightBottom;
        ProgressBar leftTopBar, leftBottomBar, rightTopBar, rightBottomBar;

        ViewHolder(View view) {
            rootView = view;
            leftTop = view.findViewById(R.id.tv_left_top);
            leftBottom = view.findViewById(R.id.tv_left_bottom);
            leftTopBar = view.findViewById(R.id.pb_left_top);
            leftBottomBar = view.findViewById(R.id.pb_left_bottom);
            center = view.findViewById(R.id.tv_center);
            rightTopBar = view.findViewById(R.id.pb_right_top);
            rightBottomBar = view.findViewById(R.id.pb_right_bottom);
            rightTop = view.findViewById(R.id.tv_right_top);
            rightBottom = view.findViewById(R.id.tv_right_bottom);
        }

        public void bind(int position, ColorScheme lookFace) {
            // The theme is applied on every bind because a recycled row may have been styled under
            // an earlier scheme.
            applyLookFace(lookFace);
            Stock3336Vo.Item item = getItem(position);
            if (item != null) {
                long buyCC1 = item.getBuyCC1();
                long buyCC2 = item.getBuyCC2();
                long sellCC1 = item.getSellCC1();
                long sellCC2 = item.getSellCC2();

                // All four bars share the object's max, so bar lengths compare across rows and
                // columns.
                updateBar(leftTopBar, stock3336Vo.getMax(), buyCC1);
                updateBar(leftBottomBar, stock3336Vo.getMax(), buyCC2);
                updateBar(rightTopBar, stock3336Vo.getMax(), sellCC1);
                updateBar(rightBottomBar, stock3336Vo.getMax(), sellCC2);

                setValueText(leftTop, buyCC1);
                setValueText(leftBottom, buyCC2);
                setValueText(rightTop, sellCC1);
                setValueText(rightBottom, sellCC2);

                String text = Drawer.formatPrice(item.getPrice(), stock3336Vo.getDecLen());
                center.setText(text);
            }
        }

        /**
         * ProgressBar takes int values, so max and the value are both divided by a common step
         * chosen from max. For example, max 250,000,000 exceeds 100,000,000, so the step is
         * 10,000: the bar max becomes 25,000, and a value of 120,000,000 gives a progress of
         * 12,000. A max of exactly 1,000,000,000,000 still takes the 10,000 step, giving
         * 100,000,000. Math.abs runs after the division, so negative values draw as their
         * magnitude.
         */
        private void updateBar(ProgressBar bar, long max, long cc1) {
            long per = 1;
            if (max > 1000_000_000_000L) {  // 万亿
                // 10_000 * 10_000 is computed in int, and the result, 100,000,000, fits.
                per = 10_000 * 10_000;
            } else if (max > 100_000_000L) {   // 亿
                per = 10_000;
            }

            bar.setMax((int) Math.abs(max / per));
            bar.setProgress((int) Math.abs(cc1 / per));
        }

        private void setValueText(TextView textView, long value1) {
            String formatOptionString = Functions.formatOptionString(value1);
            textView.setText(formatOptionString);
        }

        /**
         * WHITE selects gray text and the white bar drawables; every other scheme gets blue-gray
         * text and the black drawables.
         */
        private void applyLookFace(ColorScheme lookFace) {
            if (lookFace == ColorScheme.WHITE) {
                leftTop.setTextColor(0xff999999);
                leftBottom.setTextColor(0xff999999);
                rightTop.setTextColor(0xff999999);
                rightBottom.setTextColor(0xff999999);

                center.setTextColor(0xff555555);

                leftTopBar.setProgressDrawable(getDrawable2(R.drawable.pb_option_left_top_white));
                leftBottomBar.setProgressDrawable(getDrawable2(R.drawable.pb_option_left_bottom_white));
                rightTopBar.setProgressDrawable(getDrawable2(R.drawable.pb_option_right_top_white));
                rightBottomBar.setProgressDrawable(getDrawable2(R.drawable.pb_option_right_bottom_white));
            } else {
                leftTop.setTextColor(0xffaab9d1);
                leftBottom.setTextColor(0xffaab9d1);
                rightTop.setTextColor(0xffaab9d1);
                rightBottom.setTextColor(0xffaab9d1);

                center.setTextColor(0xffaab9d1);

                leftTopBar.setProgressDrawable(getDrawable2(R.drawable.pb_option_left_top_black));
                leftBottomBar.setProgressDrawable(getDrawable2(R.drawable.pb_option_left_bottom_black));
                rightTopBar.setProgressDrawable(getDrawable2(R.drawable.pb_option_right_top_black));
                rightBottomBar.setProgressDrawable(getDrawable2(R.drawable.pb_option_right_bottom_black));
            }
        }

        /**
         * Drawables come from the application's Resources through the theme-less getDrawable
         * overload, not from the row's own context.
         */
        private Drawable getDrawable2(@DrawableRes int drawableRes) {
            return DzhApplication.getAppInstance().getResources().getDrawable(drawableRes);
        }
    }
}
