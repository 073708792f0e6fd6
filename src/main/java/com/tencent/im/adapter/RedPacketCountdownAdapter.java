/*
 * Shows a pager of pending red packets, each page counting down to its packet's send time and
 * removing its entry from the shared list when the count runs out. instantiateItem inflates one of
 * two layouts depending on from, wires the avatar, sender and collapse clicks, and starts the
 * page's countdown through setDelayRedpacket. Each page carries an AtomicBoolean tag that
 * destroyItem sets, which stops that page's timer and skips its pending UI updates. The list
 * listener must be set before any countdown reaches zero, because the expiry path calls it without
 * a null check.
 */
package com.tencent.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.RedPacketCountdownBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.personalhome.HuixinPersonalScreen;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class RedPacketCountdownAdapter extends PagerAdapter {
    /**
     * A from value of 0 selects the layout with a clickable avatar; any other value selects the
     * live layout with a close button.
     */
    private final int from;
    private final Context context;
    private final List<RedPacketCountdownBean> list;
    /**
     * Holds only the most recently inflated page; each instantiateItem call overwrites it before
     * using it.
     */
    private View rootView;
    private OnCollpseListener listener;
    private OnListChangedListener listEmptyListener;

    public RedPacketCountdownAdapter(Context context, List<RedPacketCountdownBean> list, int from) {
        this.context = context;
        this.list = list;
        this.from = from;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final RedPacketCountdownBean bean = list.get(position);

        if (from == 0) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_redpacket_countdown, null);
            CircleImageView iv_avatar = (CircleImageView) rootView.findViewById(R.id.iv_avatar);
            iv_avatar.doLoadImage(bean.getFaceUrl(), R.drawable.nim_avatar_default, CircleImageView.DEFAULT_AVATAR_THUMB_SIZE);
            iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    HuixinPersonalScreen.startActivityForResult((Activity) context,bean.getAccid());
                }
            });
        } else {
            // 直播
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_redpacket_countdown_live, null);
            rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    if (listener != null) {
                        listener.onCollpse();
                    }
                }
            });
        }
        final TextView tvShiDes = (TextView) rootView.findViewById(R.id.tv_shi_des);
        TextView tv_from = (TextView) rootView.findViewById(R.id.tv_from);
        TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        final TextView tvShi = (TextView) rootView.findViewById(R.id.tv_shi);
        final TextView tvFen = (TextView) rootView.findViewById(R.id.tv_fen);
        final TextView tvMiao = (TextView) rootView.findViewById(R.id.tv_miao);
        // A per-page flag shared by this page's timer and destroyItem; storing it as the view's
        // tag lets destroyItem find it from the page object alone.
        final AtomicBoolean destroyed = new AtomicBoolean(false);
        rootView.setTag(destroyed);
        TextView tv_collpse = (TextView) rootView.findViewById(R.id.tv_collpse);
        tv_from.setText("来自" + bean.getPayer_act() + "的拼手气红包");
        tv_from.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                HuixinPersonalScreen.startActivityForResult((Activity) context,bean.getAccid());
            }
        });
        tv_title.setText(bean.getTitle());
        tv_collpse.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (listener != null) {
                    listener.onCollpse();
                }
            }
        });
        // The countdown receives this page's own text views and flag, so each page's timer updates
        // only that page.
        setDelayRedpacket(bean.getSend_time(), position, destroyed, tvShiDes, tvShi, tvFen, tvMiao);
        container.addView(rootView);
        return rootView;
    }

    /**
     * Treats timestamp as seconds and subtracts the current time in seconds to get the remaining
     * count, then ticks every second on a Timer and posts each tick to the UI thread through
     * tvFen. A non-numeric timestamp throws in parseLong and is caught here, so that page never
     * counts down.
     */
    private void setDelayRedpacket(final String timestamp, final int position, final AtomicBoolean destroyed, final TextView tvShiDes, final TextView tvShi, final TextView tvFen, final TextView tvMiao) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // For example, a send time of 1000 and a clock of 997500 ms give 1000 - 997 =
                    // 3; the one-element array lets the inner runnables change the count.
                    final int[] second = {(int) ((Long.parseLong(timestamp) - (Functions.getTimeMillLong() / 1000)))};
                    final Timer timer = new Timer(true);
                    // The first tick runs with no delay and decrements before showing, so a count
                    // of 3 shows 2, 1 and 0, and the fourth tick finds 0 and expires the page.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The flag is checked here on the timer thread and again inside the
                            // posted runnable, because a page can be destroyed after a tick is
                            // posted but before it runs.
                            if (destroyed.get()) {
                                timer.cancel();
                                return;
                            }
                            tvFen.post(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (this) {
                                        if (destroyed.get()) {
                                            return;
                                        }
                                        // A count of zero or less, such as a send time already
                                        // past, expires the page on the first tick without showing
                                        // any time.
                                        if (second[0] <= 0) {
                                            timer.cancel();  //停止计时器
                                            // The position was captured when the page was created;
                                            // a tick from a page already destroyed returns above,
                                            // so it still points at this bean and the size check
                                            // only prevents an index error.
                                            if (list.size() > position) {
                                                list.remove(position);
                                            }
                                            // With getItemPosition returning POSITION_NONE, this
                                            // makes the pager rebuild its pages, so remaining
                                            // pages get new views and new timers.
                                            notifyDataSetChanged();
                                            if (list.size() == 0) {
                                                listEmptyListener.onListEmpty();
                                                timer.cancel(); //停止计时器
                                                timer.purge();  //清除Timertask
                                            } else {
                                                // Passes the remaining size and the removed index to
                                                // the host.
                                                listEmptyListener.onListChanged(list.size(), position);
                                            }
                                        } else {
                                            second[0]--;
                                            updateWallTime(second[0], tvShiDes, tvShi, tvFen, tvMiao);
                                        }
                                    }
                                }
                            });
                        }
                    }, 0, 1 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((AtomicBoolean) ((View) object).getTag()).set(true);
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager treat every page as changed on notifyDataSetChanged, so after a removal
        // pages are re-created with their new positions.
        return POSITION_NONE;
    }

    /**
     * Splits a second count into hours, minutes and seconds, each padded to two digits; for
     * example, 3725 gives 01, 02 and 05. When the hour is 00, the hour field and its label are
     * hidden, so 125 shows only 02 and 05.
     */
    private void updateWallTime(int distTime, final TextView tvShiDes, final TextView tvShi, final TextView tvFen, final TextView tvMiao) {
        long hour = (distTime / (60 * 60));
        long minute = (distTime - (hour * 60 * 60)) / 60;
        long second = (distTime - hour * 60 * 60 - minute * 60);
        final String hs = hour < 10 ? "0" + hour : hour + "";
        final String ms = minute < 10 ? "0" + minute : minute + "";
        final String ss = second < 10 ? "0" + second : second + "";

        tvMiao.post(new Runnable() {
            @Override
            public void run() {
                if (hs.equals("00")) {
                    tvShiDes.setVisibility(View.GONE);
                    tvShi.setVisibility(View.GONE);
                } else {
                    tvShiDes.setVisibility(View.VISIBLE);
                    tvShi.setVisibility(View.VISIBLE);
                }
                tvShi.setText(hs);
                tvFen.setText(ms);
                tvMiao.setText(ss);
            }
        });
    }

    public void setOnCollpseListener(OnCollpseListener listener) {
        this.listener = listener;
    }

    public void setOnListEmptyListener(OnListChangedListener listEmptyListener) {
        this.listEmptyListener = listEmptyListener;
    }

    public interface OnCollpseListener {
        public void onCollpse();
    }

    /**
     * onListEmpty fires after the last entry expires; onListChanged fires after any other expiry.
     */
    public interface OnListChangedListener {
        public void onListEmpty();

        public void onListChanged(int listSize, int position);
    }
}
