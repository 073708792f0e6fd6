/*
 * Shows one list item in one of two modes: a discussion session, when the item's isTaoLunHui flag
 * is set, or a teacher profile. For the item at position 0 with a future endtime, it runs a "busy"
 * countdown that ticks once per second. When the countdown runs out, the view hands its position
 * to TimeOutListener. The countdown is reset by setData, started on attach or in setData, and
 * stopped on detach. Timer-thread ticks are posted to mHandler, so the count and the text change
 * on the thread that built the view.
 */
package com.welnonia.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.welnonia.BirdManager;
import com.welnonia.bean.BirdResult1007;

import java.util.Timer;
import java.util.TimerTask;

public class BirdSelectTeacherView extends RelativeLayout {
    private ImageView teacher_image;
    private TextView teacher_name;
    private TextView teacher_info;
    private TextView question_num_text;
    private TextView service_num_text;
    private TextView teacher_summary;

    private TextView taolunhui_title;
    private TextView taolunhui_teacher;
    private TextView taolunhui_time;

    private BirdResult1007.SelectTeacherItem item;
    private Context mContext;
    private TextView busy_text;
    private LinearLayout ll_item_view;

    private View bird_select_teacher_info_layout;
    private View bird_taolunhui_info_layout;

    public BirdSelectTeacherView(Context context) {
        this(context, null);
    }

    public BirdSelectTeacherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BirdSelectTeacherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Told when the countdown passes zero; may stay null, in which case expiry only hides the busy
     * text.
     */
    private TimeOutListener listener;

    public void setClickListener(TimeOutListener listener) {
        this.listener = listener;
    }

    private int position;

    /**
     * Any running countdown is stopped and the length zeroed before the new data is applied. This
     * keeps a reused view from keeping the previous item's timer.
     */
    public void setData(BirdResult1007.SelectTeacherItem item, int position) {
        this.item = item;
        this.position = position;
        cancelServiceTimeOut();
        mTimeOutLen = 0;
        // If a nested field is missing, the exception skips the remaining text updates, but the
        // countdown check below still runs.
        try {
            // The default image is set first, so a reused view does not keep the previous photo
            // when the new item has none.
            teacher_image.setImageResource(R.drawable.bird_teacher_default_image);
            if(item.isTaoLunHui){
                bird_select_teacher_info_layout.setVisibility(GONE);
                bird_taolunhui_info_layout.setVisibility(VISIBLE);
                taolunhui_title.setText(item.taoLunHuiItem.data.tlh.topic);
                taolunhui_teacher.setText(item.taoLunHuiItem.data.tlh.guestName);
                taolunhui_time.setText(getDateTime(item.taoLunHuiItem.data.tlh.startTime, item.taoLunHuiItem.data.tlh.endTime));
                if(!TextUtils.isEmpty(item.taoLunHuiItem.data.tlh.faceImage)){
                    ImageLoaderManager.getInstance().displayImage(item.taoLunHuiItem.data.tlh.faceImage, teacher_image, R.drawable.bird_teacher_default_image);
                }
            }else{
                bird_select_teacher_info_layout.setVisibility(VISIBLE);
                bird_taolunhui_info_layout.setVisibility(GONE);
                if(!TextUtils.isEmpty(item.faceimg)){
                    ImageLoaderManager.getInstance().displayImage(item.faceimg, teacher_image, R.drawable.bird_teacher_default_image);
                }
                // The difference is cast to int before it is divided by 1000. Example: an endtime
                // 125000 ms after the start time gives 125 seconds, shown as 02:05. A difference
                // below 1000 ms, or a negative one, gives no countdown.
                if (item.endtime > 0) {
                    long startTime = 0;
                    if(BirdManager.getInstance().getUserInfo() != null){
                        startTime = BirdManager.getInstance().getUserInfo().getServerTimeMillis();
                    }
                    // Server time from user info is preferred; ConfigController time is used when
                    // user info is missing or reports 0.
                    if(startTime == 0){
                        startTime = ConfigController.getInstance().getCurrentTime();
                    }
                    mTimeOutLen = (int) (item.endtime - startTime) / 1000;
                }
                teacher_name.setText(item.zjnm);
                teacher_info.setText(item.expertzc);
                question_num_text.setText(item.qtnum);
                service_num_text.setText(item.fwnum);
                teacher_summary.setText(item.summary);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The window token is non-null only while the view is attached. A detached view waits for
        // onAttachedToWindow instead.
        if (getWindowToken() != null) {
            startServiceTimeOut();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the Timer thread so no more ticks are posted after the view leaves the window.
        cancelServiceTimeOut();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The countdown is computed in setData and starts here, or in setData itself when the view
        // is already attached.
        startServiceTimeOut();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.bird_select_teacher_item, this);
        bird_select_teacher_info_layout = findViewById(R.id.bird_select_teacher_info_layout);
        bird_taolunhui_info_layout = findViewById(R.id.bird_taolunhui_info_layout);
        ll_item_view = (LinearLayout) findViewById(R.id.ll_item_view);
        teacher_image = (ImageView) findViewById(R.id.teacher_image);
        busy_text = (TextView) findViewById(R.id.busy_text);
        // The image is made square, with side equal to the shorter screen side minus the dip80
        // size. If that comes out zero or negative, the layout size is left as it is.
        int widthPixels = AppSettings2.getInstance().getScreenWidth();
        int heightPixels = AppSettings2.getInstance().getScreenHeight();
        int size = widthPixels > heightPixels ? heightPixels : widthPixels;
        size = size - getResources().getDimensionPixelOffset(R.dimen.dip80);
        if(size > 0){
            teacher_image.getLayoutParams().width = size;
            teacher_image.getLayoutParams().height = size;
        }

        teacher_name = (TextView) findViewById(R.id.teacher_name);
        teacher_info = (TextView) findViewById(R.id.teacher_info);
        question_num_text = (TextView) findViewById(R.id.question_num_text);
        service_num_text = (TextView) findViewById(R.id.service_num_text);
        teacher_summary = (TextView) findViewById(R.id.teacher_summary);

        taolunhui_title = (TextView) findViewById(R.id.taolunhui_title);
        taolunhui_teacher = (TextView) findViewById(R.id.taolunhui_teacher);
        taolunhui_time = (TextView) findViewById(R.id.taolunhui_time);
    }

    public void setBackGround(int resourceID) {
        ll_item_view.setBackgroundResource(resourceID);
    }

    /**
     * Remaining seconds of the countdown, counted down by posted ticks.
     */
    private int mTimeOutLen;
    private Timer mServiceTimeOutTimer;
    private TimerTask mServiceTimeOutTask;
    /**
     * The no-argument constructor binds this Handler to the creating thread's looper, which is
     * where the ticks run.
     */
    Handler mHandler = new Handler();

    private void startServiceTimeOut() {
        // Only the first position shows a countdown; other positions never start one.
        if (mTimeOutLen > 0 && position == 0) {
            // Fills in the text right away, because the first tick comes only after one second.
            updateBusyText();
            mServiceTimeOutTimer = new Timer();
            mServiceTimeOutTask = new TimerTask() {

                @Override
                public void run() {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Example: starting from 2, the first tick shows 00:01 and the second
                            // shows 00:00. The third reaches -1, stops the timer and calls the
                            // listener, about three seconds after start.
                            mTimeOutLen--;
                            if (mTimeOutLen < 0) {
                                cancelServiceTimeOut();
                                if (listener != null) {
                                    listener.onTimeOut(position);
                                }

                            } else {
                                updateBusyText();
                            }
                        }
                    });

                }
            };
            // Waits one second, then repeats every second.
            mServiceTimeOutTimer.schedule(mServiceTimeOutTask, 1000, 1000);
            busy_text.setVisibility(View.VISIBLE);
        }
    }

    int minute;
    int second;

    private void updateBusyText() {
        // Example: 125 gives "02:05". At 100 minutes or more the minute part prints in full, so
        // 6000 gives "100:00".
        minute = mTimeOutLen / 60;
        second = mTimeOutLen % 60;
        busy_text.setText("忙碌中..."
                + (minute < 10 ? "0" + minute : minute)
                + ":"
                + (second < 10 ? "0" + second : second));
    }

    /**
     * Does nothing to a timer that is not running. The fields are nulled so a later start builds a
     * fresh Timer. It also hides the busy text.
     */
    private void cancelServiceTimeOut() {
        if (mServiceTimeOutTimer != null) {
            mServiceTimeOutTimer.cancel();
            mServiceTimeOutTimer = null;
        }
        if (mServiceTimeOutTask != null) {
            mServiceTimeOutTask.cancel();
            mServiceTimeOutTask = null;
        }
        busy_text.setVisibility(View.GONE);
    }

    public interface TimeOutListener {
        void onTimeOut(int position);
    }

    /**
     * Takes characters 5 to 9 and 11 to 15 of startTime, and 11 to 15 of endTime. For text laid
     * out as year-month-day then hour:minute, this gives month-day, two spaces, then start and end
     * times joined by a dash. Null or too-short input gives an empty string.
     */
    public String getDateTime(String startTime, String endTime){
        String str = "";
        try {
            str = startTime.substring(5, 10) + "  " + startTime.substring(11, 16) + "-" + endTime.substring(11, 16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

}
