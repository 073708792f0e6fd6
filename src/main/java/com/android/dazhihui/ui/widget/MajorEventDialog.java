/*
 * Shows a stock's major-event items in a dimmed dialog list, scrolled to a chosen item, with a
 * close button that dismisses it. The inner adapter registers with UserManager for login and
 * logout when the dialog is built and is removed again on dismiss, so a login change re-binds the
 * rows. Rows read the free-view count held in times, which only onCallback updates, to choose
 * between full, free and locked labels; a row click opens the item, reports it with that count and
 * closes the dialog. The static needRequestAgain flag is shared by every instance: a successful
 * callback clears it and opening a type 0 item sets it again.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.LoginListener;
import com.android.dazhihui.LoginListener.LoginStatus;
import com.android.dazhihui.LogoutListener;
import com.android.dazhihui.MajorEventManager;
import com.android.dazhihui.MajorEventManager.MajorEventCallback;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.model.stock.Stock3017Vo;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MajorEventDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener, MajorEventCallback {

    /**
     * Static and starting true, so needUpdate reports true until some instance gets a successful
     * callback, and again after any type 0 item is opened.
     */
    private static boolean needRequestAgain = true;

    private Activity context;
    private ListView listview;
    private ImageView ivCloseDialog;

    private ContentAdapter adapter;

    private List<Stock3017Vo.Item> list;

    private String stockCode;

    /**
     * index is the list position scrolled to on open; times is the remaining free-view count, 0
     * until onCallback first delivers one.
     */
    private int index;
    private int times;

    public static boolean needUpdate() {
        return needRequestAgain;
    }

    /**
     * All setup, including listener registration, runs in the constructor through init.
     */
    public MajorEventDialog(@NonNull Activity context, @NonNull List<Stock3017Vo.Item> list, @NonNull String stockCode, int index) {
        super(context, R.style.major_event_dialog);
        this.context = context;
        this.list = list;
        this.stockCode = stockCode;
        this.index = index;
        init();
    }

    private void init() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Dims the screen behind the dialog by 0.3 on the 0 to 1 scale.
        layoutParams.dimAmount = 0.3f;
        window.setAttributes(layoutParams);
        setContentView(R.layout.layout_major_event_dialog);
        listview = (ListView) findViewById(R.id.listview);
        ivCloseDialog = (ImageView) findViewById(R.id.iv_close_dialog);
        ivCloseDialog.setOnClickListener(this);
        adapter = new ContentAdapter();
        listview.setAdapter(adapter);
        UserManager.getInstance().addLoginListener(adapter);
        UserManager.getInstance().addLogoutListener(adapter);
        // Scrolls so the item at index is the first one shown.
        listview.setSelection(index);
        setOnDismissListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        dismiss();
    }

    /**
     * Undoes the two registrations from init; the dialog registers itself as its own dismiss
     * listener, so this runs however the dialog closes.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        UserManager.getInstance().removeLoginListener(adapter);
        UserManager.getInstance().removeLogoutListener(adapter);
    }

    /**
     * Acts both as list adapter and as login and logout listener, so a login status change or
     * logout re-binds the visible rows with the current VIP state.
     */
    private class ContentAdapter extends BaseAdapter implements LoginListener, LogoutListener {

        @Override
        public void loginStatusChange(LoginStatus status) {
            notifyDataSetChanged();
        }

        @Override
        public void onLogout(boolean isManually) {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return list != null ? list.size() : 0;
        }

        @Override
        public Stock3017Vo.Item getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled row keeps its ViewHolder in the tag and is only re-bound.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_major_event, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.bind(getItem(position));
            return convertView;
        }

    }

    /**
     * time is in seconds and is turned into milliseconds, e.g. 1500 becomes 1500000, then
     * formatted as year-month-day in the default time zone.
     */
    private static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(new Date(time * 1000));
    }

    private class ViewHolder implements View.OnClickListener {

        private TextView time;
        private TextView title;
        private TextView content;
        private TextView watch;
        private LinearLayout btn;
        private ImageView image;

        private Stock3017Vo.Item item;

        ViewHolder(View itemView) {
            time = (TextView) itemView.findViewById(R.id.time);
            title = (TextView) itemView.findViewById(R.id.title);
            content = (TextView) itemView.findViewById(R.id.content);
            watch = (TextView) itemView.findViewById(R.id.watch);
            btn = (LinearLayout) itemView.findViewById(R.id.btn);
            image = (ImageView) itemView.findViewById(R.id.image);
        }

        /**
         * Time and title are always set; the button is hidden when the item has no jump URL, and
         * the holder keeps the item so the click handler opens the one bound last.
         */
        void bind(Stock3017Vo.Item item) {
            time.setText(formatTime(item.time));
            title.setText(item.name);
            this.item = item;
            String url = item.getJumpUrl();
            btn.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
            btn.setOnClickListener(this);
            // Type 0 items depend on the user: VIPs get the report label, non-VIPs with free views
            // get a free-view label, and the rest get a lock icon plus the ad text when there is
            // one.
            if (item.cats == 0) {
                boolean vip = UserManager.getInstance().isYdcVip();
                if (vip) {
                    watch.setText("查看报告");
                    image.setImageResource(R.drawable.icon_min_major_event_notice_dialog);
                } else {
                    if (times > 0) {
                        String wz = String.format("免费查看 (还剩%d次)", times);
                        SpannableString ss = new SpannableString(wz);
                        // With times 3 the text is "免费查看 (还剩3次)"; the spans cover indexes 5 to 8,
                        // "(还剩", and 9 to 11, "次)", so only the digit keeps the default colour.
                        ss.setSpan(new ForegroundColorSpan(0xff333333), wz.indexOf('('), wz.indexOf("剩") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xff333333), wz.indexOf('次'), wz.indexOf(")") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        watch.setText(ss);
                        image.setImageResource(R.drawable.icon_min_major_event_notice_dialog);
                    } else {
                        String wz = TextUtils.isEmpty(item.ad) ? "" : String.format(" (%s)", item.ad);
                        watch.setText("解锁详情" + wz);
                        image.setImageResource(R.drawable.icon_major_event_lock);
                    }
                }
                // Passes true to the item when the user is a VIP or has free views left.
                content.setText(item.getDisplayContent(vip || times > 0));
            } else if (item.cats == 1) {
                content.setText(item.getDisplayContent());
                watch.setText("查看更多");
                image.setImageResource(R.drawable.icon_min_major_event_notice_dialog);
            }
        }

        /**
         * status tells the report how the item was opened: 1 for VIP, 2 for a free view, 0 for
         * locked, and it stays -1 for type 1 items.
         */
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            int status = -1;
            if (item.cats == 0) {
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putString("nexturl", item.getJumpUrl());
                intent.putExtras(b);
                intent.setClass(context, BrowserActivity.class);
                context.startActivity(intent);
                // Marks the count as stale so needUpdate returns true again.
                needRequestAgain = true;
                if (UserManager.getInstance().isYdcVip()) {
                    status = 1;
                } else if ((status = times) > 0) {
                    status = 2;
                } else {
                    status = 0;
                }
            } else if (item.cats == 1) {
                LinkageJumpUtil.gotoPageAdv(item.getJumpUrl(), context, null, null);
            }
            MajorEventManager.reportStockClickWithLimit(stockCode, item, true, status, times);
            MajorEventDialog.this.dismiss();
        }
    }

    /**
     * Rows are refreshed only on success with a changed count, e.g. times 0 then a success with 3
     * re-binds the rows to show the free-view label; a failure still stores the count but leaves
     * needRequestAgain as it was.
     */
    @Override
    public void onCallback(boolean success, int times, String msg) {
        if (success) {
            if (times != this.times) {
                adapter.notifyDataSetChanged();
            }
        }
        this.times = times;
        if (success) {
            needRequestAgain = false;
        }
    }
}
