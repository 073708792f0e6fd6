/*
 * Shows an intraday price line for SH000001 on a chosen day, together with a list of
 * abnormal-change events, and keeps both fresh with timed server requests. Making the view visible
 * picks today, or the Friday before on a weekend, resets everything and posts REQUEST_MIN to
 * mHandler. With no close price yet, the handler sends 2939; its reply sets the close price and
 * starts 2985 minute requests every 5 s for the current day. A 2985 reply merges rows into
 * mMinData and passes them to PlateAbnormalChangeChartView, and while no events are held it posts
 * REQUEST_3001, which then polls every 60 s. A 3001 reply fills the event maps and rebuilds the
 * list, which gathers stock codes and starts 2955 quotes every 15 s to fill each cell's rate text.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.AbnormalChangeVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.zip.ZipUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter;
import com.prolificinteractive.materialcalendarview.format.MonthArrayTitleFormatter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * One object plays three roles: it is the view, the click listener for the date label and the list
 * cells, and the ResponseListener2 for every packet it sends, so all replies arrive in
 * handleResponse and are told apart by protocol id.
 */
public class PlateAbnormalChangeView extends FrameLayout implements View.OnClickListener, ResponseListener2 {

    private View line_2;
    private View line_1;
    private ImageView no_change_iv;
    private TextView no_change_tv;
    private View no_change_layout;
    private TextView abnormal_change_text;
    private TextView date_tv;
    private FrameLayout change_layout;
    /**
     * Draws the minute line; it receives rows through setData and is given this view through
     * setHolder, so it can read the event maps and the selection kept here.
     */
    private PlateAbnormalChangeChartView mChartView;
    /**
     * Minute rows, each {time, price}; allocated with mMinTotalPoint rows on the first flagged
     * 2985 reply after a clear, and only the first mMinDataLength rows hold received data.
     */
    private int[][] mMinData;
    /**
     * Count of filled rows in mMinData; it also sets sendMinRequest's offset and decides whether
     * the minute loop keeps polling.
     */
    private int mMinDataLength;
    /**
     * Expected number of minute points; 241 until a 2985 reply recomputes it from its trading
     * sessions, and once that many rows are held the minute loop stops.
     */
    private int mMinTotalPoint = 241;
    private int mMinIndex;//分时数据位置,用于判断是否需要清空
    /**
     * Events from the latest 3001 reply; null means none are held, which makes each 2985 reply ask
     * for 3001 again.
     */
    private List<AbnormalChangeVo.dataItem> mDataItems;
    /**
     * Polling intervals in milliseconds for the 3001 event, 2955 quote and 2985 minute loops.
     */
    private static final int REFRESH_3001_TIME = 60 * 1000;
    private static final int REFRESH_2955_TIME = 15 * 1000;
    private static final int REFRESH_2985_TIME = 5 * 1000;
    /**
     * Message codes handled by mHandler; REQUEST_MIN runs sendAutoRequest rather than sending 2985
     * directly.
     */
    private static final int REQUEST_3001 = 1;
    private static final int REQUEST_2955 = 2;
    private static final int REQUEST_MIN = 0;
    /**
     * Trading days back from the latest one for the chosen date; set by updateSelectedDate and
     * written into each 2985 request, where 0 means the current day.
     */
    private int requestPosition = 0;
    /**
     * Pixel size of one dip; every hand-built list dimension is a multiple of it.
     */
    private int mDip1;
    /**
     * -1 means no reference price is known yet, which makes sendAutoRequest fetch 2939 first; set
     * by parse2939Data and then by every flagged 2985 reply.
     */
    private int mClosePrice = -1;
    /**
     * Decimal digits for prices, taken from the 2939 reply and passed to the chart.
     */
    private int mDecLen = 2;
    //当前选中时间
    private String mSelectedChangeTime;
    private int offset;

    /**
     * Calendar popup, built lazily on the first tap of the date label.
     */
    FixedPopupWindow mPopupWindow;
    /**
     * Events grouped by time with colons removed, so "09:30" becomes key "0930"; several events at
     * one time share a list.
     */
    private Map<String, List<AbnormalChangeVo.dataItem>> mAbnormalChangeMap = new HashMap<>();
    /**
     * Event type to display text, from the 3001 dict; entries are added between replies and not
     * cleared.
     */
    private Map<Integer, String> mDictMap = new HashMap<>();
    private Map<String, String> mCodePriceMap = new HashMap<>();
    /**
     * Colors used by updateBottomLayout while building the list; changeLookFace sets them per
     * scheme and then rebuilds the list.
     */
    private int horizontalLineColor = 0xff979797;
    private int bottomTimeTextColor = 0xffb1c0d6;
    private int bottomTitleTextColor = 0xffffffff;
    private int bottomFirstTextColor = 0xff7c87a1;
    private int bottomTextColor = 0xffe5e5e5;
    private int bottomItemBgColor = 0xff1f222d;
    private int bottomUpColor = 0xffef3939;
    private int bottomDownColor = 0xffef3939;

    /**
     * Code to every rate TextView showing that code; one code can appear in several cells, so each
     * maps to a list, and parse2955Data updates all of them.
     */
    private Map<String, List<TextView>> zdfViewMap = new HashMap();
    /**
     * Event key (time, plus sign, code) to the time label of that event, used to move the
     * highlight without rebuilding the list.
     */
    private Map<String, TextView> timeViewMap = new HashMap();
    /**
     * Drawable for the dot in each event header, chosen by changeLookFace.
     */
    private int no_change_round_image_id;
    MaterialCalendarView mCalendarView;
    /**
     * Date currently chosen; its day is written into 3001 requests and preselected when the
     * calendar opens.
     */
    private Calendar mCurrentCalendar;
    /**
     * Codes for the 2955 quote requests, gathered by updateBottomLayout without duplicates;
     * clearing the list views does not clear this vector.
     */
    private Vector<String> codes = new Vector<>();
    ProtocolPacket mReq2939;

    public PlateAbnormalChangeView(Context context) {
        this(context,null);
    }

    public PlateAbnormalChangeView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Views must be found in initView before initData runs, because resetViews in initData touches
     * the chart and the list layout.
     */
    public PlateAbnormalChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initData();
    }

    /**
     * Inflates the layout into this FrameLayout and caches its child views; the date label starts
     * at today's date and acts as the button that opens the calendar.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.plate_abnormal_change_layout,this,true);
        mChartView = (PlateAbnormalChangeChartView) findViewById(R.id.chart_view);
        mChartView.setHolder(this);
        date_tv = (TextView) findViewById(R.id.date_tv);
        date_tv.setOnClickListener(this);
        mCurrentCalendar = Calendar.getInstance();
        date_tv.setText(new SimpleDateFormat("yyyy-MM-dd").format(mCurrentCalendar.getTime()));
        change_layout = (FrameLayout) findViewById(R.id.change_list_layout);
        abnormal_change_text = (TextView) findViewById(R.id.abnormal_change_text);
        no_change_layout = findViewById(R.id.no_change_layout);
        no_change_iv = (ImageView) findViewById(R.id.no_change_iv);
        no_change_tv = (TextView) findViewById(R.id.no_change_tv);
        line_1 = findViewById(R.id.line_1);
        line_2 = findViewById(R.id.line_2);

        mDip1 = getResources().getDimensionPixelOffset(R.dimen.dip1);
    }

    /**
     * Builds the full-screen calendar popup once; a tap on its backdrop dismisses it, and picking
     * a day reloads the whole view for that day through updateSelectedDate.
     */
    private void initPopupWindow(){
        mPopupWindow = new FixedPopupWindow();
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.calendar_pop_layout, null);
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                mPopupWindow.dismiss();
            }
        });
        mCalendarView = (MaterialCalendarView) rootView.findViewById(R.id.calender_view);
        mCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                updateSelectedDate(date.getDate());
                mPopupWindow.dismiss();
            }
        });
        mCalendarView.setShowOtherDates(6);
        mCalendarView.setArrowColor(0xff0093ff);
        mCalendarView.setLeftArrowMask(getResources().getDrawable(R.drawable.tbl_arrow_left));
        mCalendarView.setRightArrowMask(getResources().getDrawable(R.drawable.tbl_arrow_right));
        mCalendarView.setSelectionColor(getResources().getColor(R.color.red));
        mCalendarView.setHeaderTextAppearance(R.style.TextAppearance_AppCompat_Medium);
        mCalendarView.setWeekDayTextAppearance(R.style.TextAppearance_AppCompat_Medium);
        mCalendarView.setDateTextAppearance(R.style.CustomDayTextAppearance);
        mCalendarView.setTitleFormatter(new MonthArrayTitleFormatter(this.getResources().getTextArray(R.array.custom_months)));
        mCalendarView.setWeekDayFormatter(new ArrayWeekDayFormatter(this.getResources().getTextArray(R.array.custom_weekdays)));
        // Tiles are 36 dip, converted to pixels for the current display.
        mCalendarView.setTileSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, this.getResources().getDisplayMetrics()));
        mCalendarView.setTitleAnimationOrientation(0);

        mPopupWindow.setAnimationStyle(R.style.AnimPopwindow);
        mPopupWindow.setContentView(rootView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // This later background replaces the transparent one set above, so the popup dims the
        // screen behind the calendar.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_half)));
    }

    /**
     * 更新当前选择日期
     * @param date
     * */
    private void updateSelectedDate(Date date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        mCurrentCalendar = calendar;
        // 2985 counts trading days back from the latest one, so the weekdays after the chosen day
        // up to today are counted; a Friday chosen on the weekend is 0.
        Calendar day = Calendar.getInstance();
        // Example: choosing Wednesday on a Friday counts Friday and Thursday, giving 2; choosing
        // today gives 0 because the walk stops at once on the same calendar day.
        int position = 0;
        // The year and day-of-year test ends the walk on the chosen day whatever its time of day.
        while(day.after(calendar) && (day.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)
                || day.get(Calendar.DAY_OF_YEAR) != calendar.get(Calendar.DAY_OF_YEAR))){
            if(day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY){
                position++;
            }
            day.add(Calendar.DATE, -1);
        }
        requestPosition = position;
        date_tv.setText(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
        // resetViews sets mClosePrice to -1, so the REQUEST_MIN sent next starts with a 2939
        // request.
        resetViews();
        mHandler.sendEmptyMessage(REQUEST_MIN);

    }

    /**
     * Opens the calendar on the current choice; the maximum date is set to today on every opening,
     * so later days cannot be picked.
     */
    private void showCalendarPopWindow(){
        if(mPopupWindow == null){
            initPopupWindow();
        }
        CalendarDay currentDay = CalendarDay.from(mCurrentCalendar.get(Calendar.YEAR), mCurrentCalendar.get(Calendar.MONTH), mCurrentCalendar.get(Calendar.DAY_OF_MONTH));
        mCalendarView.setCurrentDate(currentDay);
        mCalendarView.setSelectedDate(currentDay);

        Calendar calendar = Calendar.getInstance();
        mCalendarView.state().edit()
                .setFirstDayOfWeek(Calendar.SUNDAY)
                .setMinimumDate(CalendarDay.from(1989, 1, 1))
                .setMaximumDate(CalendarDay.from(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)))
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();
        // Shown over the decor view of the activity that PushManager reports as current.
        mPopupWindow.showAtLocation(PushManager.getInstance().getCurrentActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mPopupWindow.update();
    }

    /**
     * Rebuilds the event list from mDataItems: a thin vertical line plus one block per event, each
     * block a header row and a two-column grid of its stocks. Every call first clears the old
     * views and both view maps; with no events it only shows the no-change layout.
     */
    private void updateBottomLayout(){
        change_layout.removeAllViews();
        zdfViewMap.clear();
        timeViewMap.clear();
        if(mDataItems != null && mDataItems.size() > 0){
            View line = new View(getContext());
            line.setBackgroundColor(horizontalLineColor);
            // Half a dip wide and 57 dips from the left, forming the line that runs behind the
            // event dots.
            FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(mDip1/2, FrameLayout.LayoutParams.MATCH_PARENT);
            llp.leftMargin = 57 * mDip1;
            change_layout.addView(line, llp);
            LinearLayout listLayout = new LinearLayout(getContext());
            listLayout.setOrientation(LinearLayout.VERTICAL);
            // Walks the list backwards, so the last event in the reply is drawn at the top.
            for(int i= mDataItems.size() -1 ; i>= 0; i--){
                LinearLayout itemLayout = new LinearLayout(getContext());
                itemLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout headLayout = new LinearLayout(getContext());
                headLayout.setOrientation(LinearLayout.HORIZONTAL);
                TextView timeTxt = new TextView(getContext());
                timeTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                // An event whose key matches mSelectedChangeTime is drawn highlighted, in the same
                // colors setSelectedChangeTime uses.
                if((mDataItems.get(i).time+"+"+mDataItems.get(i).code).equals(mSelectedChangeTime)){
                    timeTxt.setTextColor(0xffffffff);
                    timeTxt.setBackgroundColor(0xffef3939);
                }else{
                    timeTxt.setTextColor(bottomTimeTextColor);
                }
                timeTxt.setText(mDataItems.get(i).time);
                timeTxt.setMaxLines(1);
                timeTxt.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(37* mDip1, LinearLayout.LayoutParams.WRAP_CONTENT);
                tlp.gravity = Gravity.CENTER_VERTICAL;
                headLayout.addView(timeTxt, tlp);
                // Registered under the same key so setSelectedChangeTime can later restyle just
                // this label.
                timeViewMap.put(mDataItems.get(i).time+"+"+mDataItems.get(i).code, timeTxt);

                ImageView icon = new ImageView(getContext());
                icon.setImageResource(no_change_round_image_id);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10*mDip1, 10* mDip1);
                lp.leftMargin = 5* mDip1;
                lp.gravity = Gravity.CENTER_VERTICAL;
                headLayout.addView(icon, lp);

                TextView nameTxt = new TextView(getContext());
                nameTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                nameTxt.setTextColor(bottomTitleTextColor);
                nameTxt.setText(mDataItems.get(i).name);
                LinearLayout.LayoutParams nlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                nlp.leftMargin = 5* mDip1;
                nlp.gravity = Gravity.CENTER_VERTICAL;
                headLayout.addView(nameTxt, nlp);

                TextView changeTxt = new TextView(getContext());
                changeTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                // Types 6 and 8, the same ones canDrawChange accepts, take the up color; every
                // other type takes the down color.
                if(mDataItems.get(i).type == 6 || mDataItems.get(i).type == 8){
                    changeTxt.setTextColor(bottomUpColor);
                }else{
                    changeTxt.setTextColor(bottomDownColor);
                }
                // A type missing from the dict yields null here, which leaves the label empty.
                changeTxt.setText(getAbnormalChangeDictByType(mDataItems.get(i).type));
                LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                clp.leftMargin = 2* mDip1;
                clp.gravity = Gravity.CENTER_VERTICAL;
                headLayout.addView(changeTxt, clp);

                itemLayout.addView(headLayout);
                // Grid slots: slot 0 is the event's own name and code, slot k is stks[k-1].
                // Example: 3 stocks give count 4 and rows j=0 (own, stks0) and j=2 (stks1, stks2);
                // 2 stocks give count 3, and row j=2 holds stks1 and an empty right cell.
                int count = 1;
                if(mDataItems.get(i).stks != null && mDataItems.get(i).stks.size() > 0){
                    count +=  mDataItems.get(i).stks.size();//有概念明细
                }
                // Each pass builds one row holding slots j and j+1.
                for(int j=0; j < count; j+=2){
                    //每一行添加两条明细
                    LinearLayout rlayout = new LinearLayout(getContext());
                    rlayout.setOrientation(LinearLayout.HORIZONTAL);
                    //第一条
                    RelativeLayout layoutItem1 = new RelativeLayout(getContext());
                    layoutItem1.setPadding(2* mDip1, 2* mDip1, 2* mDip1, 2* mDip1);
                    layoutItem1.setBackgroundColor(bottomItemBgColor);

                    int itemHeight1 = 0;
                    if(j < count){
                        TextView stockNameTxt1 = new TextView(getContext());
                        stockNameTxt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        String name;
                        String code;
                        if(j == 0){
                            name = mDataItems.get(i).name;
                            code = mDataItems.get(i).code;
                            stockNameTxt1.setTextColor(bottomFirstTextColor);
                        }else{
                            name = mDataItems.get(i).stks.get(j-1).snm;
                            code = mDataItems.get(i).stks.get(j-1).sc;
                            stockNameTxt1.setTextColor(bottomTextColor);//0xffe5e5e5
                        }
                        stockNameTxt1.setText(name);
                        RelativeLayout.LayoutParams slp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        slp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        slp.addRule(RelativeLayout.CENTER_VERTICAL);
                        slp.leftMargin = 5* mDip1;
                        layoutItem1.addView(stockNameTxt1, slp);
                        itemHeight1 = RelativeLayout.LayoutParams.WRAP_CONTENT;

                        TextView zdfTxt1 = new TextView(getContext());
                        zdfTxt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        zdfTxt1.setTextColor(bottomUpColor);
                        // The rate stays "--" until a 2955 reply for this code arrives.
                        zdfTxt1.setText("--");
                        RelativeLayout.LayoutParams zlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        zlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        zlp.addRule(RelativeLayout.CENTER_VERTICAL);
                        zlp.rightMargin = 5* mDip1;
                        layoutItem1.addView(zdfTxt1, zlp);
                        // Adds the code to the 2955 list only once, though the same code may fill
                        // several cells.
                        if(!codes.contains(code)){
                            codes.add(code);
                        }
                        List<TextView> texts = zdfViewMap.get(code);
                        if(texts == null){
                            texts = new ArrayList<>();
                        }
                        texts.add(zdfTxt1);
                        // onClick checks these tags to open the stock chart; untagged empty cells
                        // do nothing when tapped.
                        layoutItem1.setTag(R.id.tag_code, code);
                        layoutItem1.setTag(R.id.tag_name, name);
                        zdfViewMap.put(code, texts);
                    }

                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, itemHeight1, 1.0f);
                    layoutParams1.rightMargin = 5* mDip1;
                    rlayout.addView(layoutItem1, layoutParams1);
                    layoutItem1.setOnClickListener(this);
                    //第二条
                    RelativeLayout layoutItem2 = new RelativeLayout(getContext());
                    layoutItem2.setPadding(2* mDip1, 2* mDip1, 2* mDip1, 2* mDip1);
                    layoutItem2.setBackgroundColor(bottomItemBgColor);

                    // Stays 0 when slot j+1 does not exist; the empty cell still takes half the
                    // row through its weight, so the left cell keeps its width.
                    int itemHeight2 = 0;
                    if(j+1< count){
                        TextView stockNameTxt2 = new TextView(getContext());
                        stockNameTxt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        stockNameTxt2.setTextColor(bottomTextColor);
                        // Slot j+1 maps to stks[j] because slot 0 is the event itself.
                        String name = mDataItems.get(i).stks.get(j).snm;
                        stockNameTxt2.setText(name);
                        String code = mDataItems.get(i).stks.get(j).sc;
                        RelativeLayout.LayoutParams slp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        slp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        slp2.addRule(RelativeLayout.CENTER_VERTICAL);
                        slp2.leftMargin = 5* mDip1;
                        layoutItem2.addView(stockNameTxt2, slp2);
                        itemHeight2 = RelativeLayout.LayoutParams.WRAP_CONTENT;

                        TextView zdfTxt2 = new TextView(getContext());
                        zdfTxt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        zdfTxt2.setTextColor(bottomUpColor);
                        zdfTxt2.setText("--");
                        RelativeLayout.LayoutParams zlp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        zlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        zlp2.addRule(RelativeLayout.CENTER_VERTICAL);
                        zlp2.rightMargin = 5* mDip1;
                        layoutItem2.addView(zdfTxt2, zlp2);
                        if(!codes.contains(code)){
                            codes.add(code);
                        }
                        List<TextView> texts = zdfViewMap.get(code);
                        if(texts == null){
                            texts = new ArrayList<>();
                        }
                        texts.add(zdfTxt2);
                        zdfViewMap.put(code, texts);
                        layoutItem2.setTag(R.id.tag_code, code);
                        layoutItem2.setTag(R.id.tag_name, name);
                    }

                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, itemHeight2, 1.0f);
                    layoutParams2.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dip5);
                    rlayout.addView(layoutItem2, layoutParams2);
                    layoutItem2.setOnClickListener(this);

                    LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    mlp.leftMargin= 50* mDip1;
                    mlp.rightMargin = 20* mDip1;
                    mlp.topMargin = 10* mDip1;
                    itemLayout.addView(rlayout, mlp);
                }
                LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ilp.topMargin = 5* mDip1;
                listLayout.addView(itemLayout, ilp);
            }
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            flp.leftMargin = 10* mDip1;
            change_layout.addView(listLayout, flp);
            no_change_layout.setVisibility(View.GONE);
            //请求2955
            mHandler.sendEmptyMessage(REQUEST_2955);
        }else{
            // Reached after every reset, since resetViews clears mDataItems first, and whenever
            // the held event list is empty.
            no_change_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Visibility drives polling: becoming visible reloads from scratch for the latest trading day,
     * and any other value stops the timers. Inflating or attaching the view alone sends no
     * request.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility == View.VISIBLE){
            startAutoRequest();
        }else{
            stopAutoRequest();
        }
    }

    /**
     * Body of each REQUEST_MIN message. Without a close price it sends 2939 and lets parse2939Data
     * start the loop; otherwise it re-polls 2985 every 5 s only for the current day and only until
     * mMinTotalPoint rows are held, so a past day or a full day ends the loop.
     */
    private void sendAutoRequest(){
        if(mClosePrice != -1 ){
            if(requestPosition == 0 && mMinDataLength < mMinTotalPoint){
                sendMinRequest();
                // Removing first keeps a single pending REQUEST_MIN even when several paths post
                // it.
                mHandler.removeMessages(REQUEST_MIN);
                mHandler.sendEmptyMessageDelayed(REQUEST_MIN, REFRESH_2985_TIME);
            }
        }else{
            request2939Data();
        }
    }

    /**
     * Bound to the looper of the thread that creates the view, so requests start from that thread
     * and every timer is a plain delayed message.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case REQUEST_3001:
                    request3001Data();
                    break;
                case REQUEST_2955:
                    request2955Data();
                    break;
                case REQUEST_MIN:
                    sendAutoRequest();
                    break;
            }
        }
    };

    /**
     * Registered in startAutoRequest and removed in stopAutoRequest; when market dispatch finishes
     * it resets the view and reloads, as a date change does.
     */
    private NetworkManager.MarketDispatchListener mMarketDispatchListener;

    /**
     * Sends one 3001 packet wrapping a 401 message with user name, token, client type and version,
     * the value 3 and the chosen date, under the current session id, then schedules itself again
     * in 60 s so the events keep refreshing.
     */
    private void request3001Data(){
        PacketWriter w = new PacketWriter(3001);
        w.writeByte(3);
        w.setTag("PROTOCOL_3001_401");
        PacketWriter w3001 = new PacketWriter(401);
        w3001.addString(UserManager.getInstance().getUserName());
        w3001.addString(AppSettings2.getInstance().getUserToken());
        w3001.writeByte(AppSettings2.getInstance().getClientType());
        w3001.addString(AppSettings2.getInstance().getClientVersion());
        w3001.writeInt(3);
        // The chosen date is sent as a yyyyMMdd integer, for example 20240105.
        w3001.writeInt(Integer.valueOf(new SimpleDateFormat("yyyyMMdd").format(mCurrentCalendar.getTime())));
        w.wrapPacket(w3001,1, ConfigController.getInstance().getSessionId());
        ProtocolPacket request = new ProtocolPacket(w,ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        request.setListener(this);
        NetworkManager.getInstance().sendRequest(request);
        // Only one REQUEST_3001 stays queued, even though each 2985 reply posts one while no
        // events are held.
        mHandler.removeMessages(REQUEST_3001);
        mHandler.sendEmptyMessageDelayed(REQUEST_3001, REFRESH_3001_TIME);
    }

    /**
     * Asks for quotes of all gathered codes in messages of at most 50 codes, all inside one
     * packet, then reschedules itself every 15 s. Example: 120 codes give page 3 and messages of
     * 50, 50 and 20 codes. With no codes nothing is sent and the loop ends.
     */
    private void request2955Data(){
        if(codes != null && codes.size() > 0) {
            int page = (codes.size() + 50) / 50;
            ProtocolPacket req= new ProtocolPacket();
            for (int pageIndex = 0; pageIndex < page; pageIndex++) {
                Vector<String> codeVct_temp = new Vector();
                for (int itemIndex = pageIndex * 50; itemIndex < (pageIndex + 1) * 50 && itemIndex < codes.size(); itemIndex++) {
                    codeVct_temp.add(codes.get(itemIndex));
                }
                PacketWriter w = new PacketWriter(2955);
                // 106 and 0 lead each message; parse2955Data reads 106 back as its first short.
                w.writeShort(106);
                w.writeShort(0);
                w.addStringVector(codeVct_temp);
                req.addMessage(w);
            }
            req.setListener(this);
            NetworkManager.getInstance().sendRequest(req);
            mHandler.removeMessages(REQUEST_2955);
            mHandler.sendEmptyMessageDelayed(REQUEST_2955, REFRESH_2955_TIME);
        }
    }

    /**
     * Clears the views once at construction and prepares the market listener without registering
     * it.
     */
    private void initData(){

        resetViews();

        mMarketDispatchListener = new NetworkManager.MarketDispatchListener() {
            @Override
            public void finishMarketDispatch() {
                resetViews();
                mHandler.sendEmptyMessage(REQUEST_MIN);
            }
        };
    }

    /**
     * Starts polling for the latest trading day: Saturday (DAY_OF_WEEK 7) steps back one day and
     * Sunday (1) two, so both land on Friday; Sunday the 7th becomes the 5th. Calendar is lenient
     * by default, so day 1 minus 2 rolls into the previous month.
     */
    public void startAutoRequest(){
        mHandler.removeMessages(REQUEST_MIN);
        mHandler.removeMessages(REQUEST_3001);
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if(calendar.get(Calendar.DAY_OF_WEEK)==7){
            calendar.set(Calendar.DATE, day-1);
        }else if(calendar.get(Calendar.DAY_OF_WEEK)==1){
            calendar.set(Calendar.DATE, day-2);
        }
        // This also resets the views and posts REQUEST_MIN, which starts the 2939 then 2985 chain.
        updateSelectedDate(calendar.getTime());
        NetworkManager.getInstance().addMarketDispatchListener(mMarketDispatchListener);
    }

    public void stopAutoRequest(){
        NetworkManager.getInstance().removeMarketDispatchListener(mMarketDispatchListener);
        // Removing the handler messages stops the 3001, 2955 and minute loops.
        mHandler.removeMessages(REQUEST_MIN);
        mHandler.removeMessages(REQUEST_3001);
        mHandler.removeMessages(REQUEST_2955);
    }

    /**
     * Leaving the window stops the timers and closes an open calendar, so no queued message or
     * popup outlives the view.
     */
    @Override
    protected void onDetachedFromWindow() {
        stopAutoRequest();
        if(mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Asks for 2939 data of SH000001; its reply supplies the decimal length and close price that
     * the minute requests need before they start.
     */
    private void request2939Data(){
        mReq2939 = new ProtocolPacket();
        mReq2939.setLabel("2939静态数据");
        PacketWriter w2939 = new PacketWriter(2939);
        w2939.addString("SH000001");
        mReq2939.addMessage(w2939);
        mReq2939.setListener(this);
        NetworkManager.getInstance().sendRequest(mReq2939);
    }

    private ProtocolPacket m2985Request;

    /**
     * Builds a 2985 request for SH000001 on the day requestPosition points to. The offset is the
     * last held row, so the reply repeats it and parse2985Data can find where to join; 100 rows
     * give offset 99, and no rows give 0.
     */
    private void sendMinRequest() {
        PacketWriter w = new PacketWriter(2985);
        w.addString("SH000001");
        w.writeByte(requestPosition);
        w.writeByte(0);
        w.writeByte(1);
        int offset = mMinDataLength - 1;
        if(offset < 0){
            offset = 0;
        }
        w.writeShort(offset);
        w.writeShort(0);
        w.setTag("2985历史分时-"+"SH000001"+";"+"position=" + requestPosition);
        m2985Request = new ProtocolPacket(w);
        m2985Request.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        // The tag carries the position the request was made for.
        m2985Request.setTag(Integer.valueOf(requestPosition));
        m2985Request.setListener(this);
        NetworkManager.getInstance().sendRequest(m2985Request);
    }

    /**
     * Dispatches every reply by protocol id; an exception while parsing is printed and dropped,
     * leaving the state as far as the parser got.
     */
    @Override
    public void handleResponse(Request2 request, Response2 response) {
        if(response == null){
            return;
        }
        if(response instanceof ResponsePacket){
            ResponsePacket response3 = (ResponsePacket) response;
            ResponsePacket.ResponseData rd=response3.getResponseData();
            if(rd!=null){
                try {
                    byte[] bs = rd.data;
                    if(bs==null){
                        return;
                    }
                    if(rd.protocolId==2985){
                        // The packet flag is passed as compressed; parse2985Data reads rows only
                        // when it is set.
                        parse2985Data(bs, response3.isFlagSet());
                        if(mDataItems == null){//无异动数据
                            // Posted after each 2985 reply until events arrive; from then on the
                            // 3001 loop runs on its own timer.
                            mHandler.sendEmptyMessage(REQUEST_3001);
                        }
                    }else if(rd.protocolId==2939){
                        parse2939Data(bs);
                    }else if(rd.protocolId==3001){
                        parse3001Data(bs);
                    }else if(rd.protocolId == 2955){
                        parse2955Data(bs);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the 2939 fields in order, stepping over those not needed. Field 1 becomes mDecLen, and
     * the close price is field 3, or field 7 when field 0 is 7, 8, 17 or 5 and field 7 is
     * non-zero. It then sends the first 2985 request and queues REQUEST_MIN in 5 s.
     */
    private void parse2939Data(byte[] bs){
        if(bs==null || bs.length==0) {
            return;
        }
        PacketReader r = new PacketReader(bs);
        r.readString();
        r.readString();
        int[] data = new int[8];
        data[0]= r.readByte();
        data[1]= r.readByte();
        data[2]= r.readShort();
        data[3]= r.readInt();
        data[4]= r.readInt();
        data[5]= r.readInt();
        data[6]= r.readInt();
        data[7]= r.readInt();
        int decl = data[1];
        mDecLen = decl;
        // These reads only move past fields so the later ones line up.
        r.readByte();
        r.readInt();
        r.readByte();
        r.readShort();
        Drawer.formatPrice(data[4], decl);
        Drawer.formatPrice(data[5], decl);
        int price = data[3];
        // Example: with field 0 equal to 7 and field 7 equal to 1234, 1234 is used; if field 7 is
        // 0, the field-3 value stays.
        if((data[0] == 7 || data[0] == 8 || data[0]==17 || data[0] ==5) && data[7] != 0){
            price = data[7];
        }
        // A value other than -1 switches sendAutoRequest from 2939 to 2985 polling.
        mClosePrice = price;
        r.readInt();
        r.readString();
        r.readShort();
        r.readByte();
        r.close();
        sendMinRequest();
        mHandler.removeMessages(REQUEST_MIN);
        mHandler.sendEmptyMessageDelayed(REQUEST_MIN, REFRESH_2985_TIME);
    }

    /**
     * 解析3001数据
     * @param bs
     */
    private void parse3001Data(byte[] bs) {
        if(bs == null || bs.length == 0){
            return;
        }
        PacketReader b = new PacketReader(bs);
        int cnt = b.readByte();
        if(cnt == 2){
            int command = b.readShort();
            boolean xor= (b.readShort() & 0x0002)==0x0002;
            if(xor){
                b.close();
                return;
            }else{
                int seq = b.readShort();
                // The session id is stored even when the command is not 401, so later 3001
                // requests carry it.
                ConfigController.getInstance().setSessionId(b.readInt());
                if(command == 401) {
                    int retCode=b.readInt();
                    int ver = b.readInt();
                    String str = null;
                    if ((retCode & 0x0002) == 2) {
                        try {
                            int length = b.readShort();
                            byte[] tem = b.readBytes(length);
                            str = new String(ZipUtil.decompressZlib(tem), "UTF-8");
                        } catch (Exception e) {
                            str = null;
                        }
                    } else {
                        str = b.readString();
                    }
                    if (!TextUtils.isEmpty(str)) {
                        AbnormalChangeVo abnormalChangeVo = new AbnormalChangeVo();
                        // Events are decoded and stored first, then the chart is redrawn from the
                        // new maps and the list rebuilt, which also starts the 2955 quotes.
                        abnormalChangeVo.decodeJson(str);
                        updateAbnormalChangeData(abnormalChangeVo);
                        mChartView.postInvalidate();
                        updateBottomLayout();
                    }
                }
            }
        }
        b.close();
    }

    /**
     * 解析2955返回数据
     * @param bs
     */
    private void parse2955Data(byte[] bs) {
        if (bs == null || bs.length == 0) {
            return;
        }
        PacketReader b = new PacketReader(bs);

        int attachment = b.readShort();// 附加字段：106
        // Three header shorts come before the count.
        int requestType = b.readShort();
        int field2 = b.readShort();

        int cnt = b.readShort();// 请求的code 数量

        if (cnt > 0) {
            int tempCnt = 0;
            // Every entry is read in full, even the ints not shown, so the next entry starts at
            // the right place.
            while(tempCnt++ < cnt) {
                try {
                    String code = b.readString();
                    String name = b.readString();
                    int index = b.readByte();
                    int type = b.readByte();
                    int yc = b.readInt();
                    int kp = b.readInt();
                    int zx = b.readInt();
                    int fudongjine = b.readInt();
                    int fuDongzhenFu = b.readInt();
                    int buySize = b.readInt();
                    String zhengfu= Drawer.formatRate2(zx, yc);
                    List<TextView> zdfViews = zdfViewMap.get(code);
                    if(zdfViews != null && zdfViews.size() > 0){
                        for(TextView textView: zdfViews){
                            textView.setTextColor(Drawer.getFiveColor(zx, yc));
                            textView.setText(zhengfu);
                        }
                    }
                }catch (Exception e){
                    break;
                }
            }
        }
        b.close();
    }

    /**
     * Moves the highlight from the old key's label to the new one and redraws the chart. Null or
     * the key already selected is ignored; a key with no label is still stored, so the next list
     * rebuild highlights it.
     */
    public void setSelectedChangeTime(String changeTime){
        if(changeTime != null && !changeTime.equals(mSelectedChangeTime)){
            TextView textView = timeViewMap.get(mSelectedChangeTime);
            if(textView != null){
                textView.setTextColor(bottomTimeTextColor);
                textView.setBackgroundColor(Color.TRANSPARENT);
            }
            textView = timeViewMap.get(changeTime);
            if(textView != null){
                textView.setTextColor(0xffffffff);
                textView.setBackgroundColor(0xffef3939);
            }
            mSelectedChangeTime = changeTime;
            mChartView.postInvalidate();
        }
    }

    public String getSelectedChangeTime(){
        return mSelectedChangeTime;
    }

    /**
     * Replaces the event list and the time map only when the reply carries data; dict entries are
     * merged into mDictMap. Example: two events at "09:30" end up in one list under "0930".
     */
    private void updateAbnormalChangeData(AbnormalChangeVo abnormalChangeVo){
        if(abnormalChangeVo != null){
            if(abnormalChangeVo.data != null){
                mDataItems = abnormalChangeVo.data;
                mAbnormalChangeMap.clear();
                mCodePriceMap.clear();
                for(AbnormalChangeVo.dataItem item: abnormalChangeVo.data){
                    // Keys drop the colon so they match the HHMM strings getAbnormalChangeByTime
                    // receives.
                    List<AbnormalChangeVo.dataItem> items = mAbnormalChangeMap.get(item.time.replace(":",""));
                    if(items == null){
                        items = new ArrayList<>();
                    }
                    items.add(item);
                    mAbnormalChangeMap.put(item.time.replace(":", ""), items);
                    if(item.stks != null && item.stks.size() > 0){
                        for(AbnormalChangeVo.stksItem stksItem: item.stks){
                            mCodePriceMap.put(stksItem.schg, "");
                        }
                    }
                }
            }
            if(abnormalChangeVo.dict != null){
                for(AbnormalChangeVo.dictItem dictItem: abnormalChangeVo.dict){
                    mDictMap.put(dictItem.type, dictItem.show);
                }
            }
        }
    }

    /**
     * Only types 8 and 6 qualify; these are also the types shown in the up color in the list.
     */
    public boolean canDrawChange(AbnormalChangeVo.dataItem item){
        return item.type == 8 || item.type == 6;
    }

    /**
     * Pads a three-character time with one leading zero, so "930" becomes "0930" and matches the
     * keys built in updateAbnormalChangeData. Returns null when no event has that time; a null
     * argument throws.
     */
    public List<AbnormalChangeVo.dataItem> getAbnormalChangeByTime(String time){
        if(time.length() < 4){
            time = "0"+ time;
        }
        return mAbnormalChangeMap.get(time);
    }

    /**
     * Returns null for a type missing from the dict.
     */
    public String getAbnormalChangeDictByType(int type){
        return mDictMap.get(type);
    }


    /**
     * Parses a 2985 minute reply and merges it into mMinData. A position of 0 or 1 below the
     * stored mMinIndex clears all minute data and returns. Otherwise, for flagged replies, it
     * recomputes mMinTotalPoint from the session list, reads up to that many {time, price} rows,
     * stores the close price sent after them, joins the rows at the first matching time and hands
     * the array to the chart.
     */
    private void parse2985Data(byte[] bs, boolean compressed){
        try {
            PacketReader r = new PacketReader(bs);
            int minitue = r.readByte();
            int n = r.readByte();
            int position = r.readShort();
            //如果之前的index大于当前请求index则清空数据
            if (position == 0 || position == 1) {
                if (mMinIndex > position) {
                    clearMinData();
                    mChartView.postInvalidate();
                    r.close();
                    return;
                }
            }
            mMinIndex = position;
            int cnt = r.readShort();
            if (compressed) {
                // Bits of n say which ints each row carries: 0x1 adds a time, and the other three
                // add ints that are read and dropped. Example: n = 0x03 gives rows of time, price
                // and one extra int.
                boolean time = (n & 0x0001) != 0;
                boolean pricepre = (n & 0x0002) != 0;
                boolean avgpricepre = (n & 0x0004) != 0;
                boolean ccl = (n & 0x0008) != 0;
                {
                    int start, end, stemp, etemp, countTemp = 0;
                    if (time) {
                        int bg_cnt = r.readShort();
                        for (int i = 0; i < bg_cnt; i++) {
                            start = r.readShort();
                            end = r.readShort();
                            // Sessions arrive as HHMM shorts. Example: 0930-1130 and 1300-1500
                            // give 120 + 120 = 240 minutes. A session crossing midnight,
                            // 2100-0230, takes the else branch: 2*60+30 + (2*60+60) = 330.
                            int startHour = getHour(start);
                            int endHour = getHour(end);
                            int startMin = getMin(start);
                            int endMin = getMin(end);
                            if (startHour <= endHour) {
                                stemp = (endHour - startHour) * 60
                                        + (endMin - startMin);
                            } else {
                                stemp = endHour * 60
                                        + endMin
                                        + ((23 - startHour) * 60 + (60 - startMin));
                            }
                            // Minutes are divided by the bar length read first, so 5-minute bars
                            // turn 120 minutes into 24 points.
                            stemp = stemp / minitue;
                            countTemp += stemp;
                        }
                    }
                    // The +1 adds the opening point, so 240 one-minute points give 241; with no
                    // session list the default 241 is used.
                    mMinTotalPoint = countTemp <= 0 ? 240 + 1 : countTemp + 1;
                }
                // Caps the row count at the expected total.
                if(cnt>mMinTotalPoint){
                    cnt = mMinTotalPoint;
                }
                // The array is sized once per clear; later replies with a different total keep the
                // existing size.
                if(mMinData == null){
                   mMinData = new int[mMinTotalPoint][2];
                }
                int[][] temp = new int[cnt][2];
                for (int i = 0; i < temp.length; i++) {
                    if (time) {
                        temp[i][0] = r.readInt();
                    }
                    int close = r.readInt();

                    if (pricepre) {
                        r.readInt();
                    }
                    if (avgpricepre) {
                        r.readInt();
                    }
                    if (ccl) {
                        int positionsTempInit = r.readInt();
                    }

                    temp[i][1] = close;
                }
                // After the rows come an int that is skipped, the close price, which replaces
                // mClosePrice, and a trailing byte.
                r.readInt();
                mClosePrice = r.readInt();
                int timeTop = r.readByte();
                r.close();

                int length = temp.length;
                if(mMinData == null){
                    return;
                }
                if (length > 0) {//有增量
                    if(mMinDataLength != 0){
                        // Looks backwards for the held row whose time equals the first new row,
                        // then overwrites from there. Example: 100 rows held, the last at index 99
                        // with time 1030, and 5 new rows starting at 1030 give compareIndex 99 and
                        // 104 rows. With no match the new rows are appended.
                        int tempTime = temp[0][0];
                        int compareIndex = mMinDataLength;
                        for (int i = mMinDataLength -1 ; i >= 0; i--){
                            int oldTime = mMinData[i][0];
                            if(oldTime == tempTime){
                                compareIndex = i;
                                break;
                            }
                        }
                        int newLength = compareIndex + length;
                        // The length never shrinks: a reply that would end before the held data is
                        // left out.
                        if(newLength >= mMinDataLength) {
                            System.arraycopy(temp, 0, mMinData, compareIndex, length);
                            mMinDataLength = newLength;
                        }
                    }else{//第一次请求
                        System.arraycopy(temp, 0, mMinData, 0, length);
                        mMinDataLength = length;
                    }
                    // Zero prices are filled after every merge, so the chart gets no gaps.
                    checkPriceNull();
                }
                //处理数据
                mChartView.setData(mMinData, mMinDataLength, mClosePrice, mDecLen);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces zero prices in four passes, each in its own try so one failure does not skip the
     * rest: row 0 takes the close price, zeros take the price on their left, then the one on their
     * right, and any still left take the close price. Example with close 1000: [0, 0, 1050, 0]
     * becomes [1000, 1000, 1050, 1050]. Rows past mMinDataLength also start at 0, so they get the
     * last price.
     */
    private void checkPriceNull(){
        try {
            if (mMinData[0][1] == 0) {
                mMinData[0][1] = mClosePrice;
            }
        } catch (Exception e) {
        }
        try {
            for (int i = 1; i < mMinData.length; i++) {
                if (mMinData[i] == null) {
                    continue;
                }
                if (mMinData[i][1] == 0)// 如果价格为0，取前一个数据
                {
                    mMinData[i][1] = mMinData[i - 1][1];
                }
            }
        } catch (Exception e) {
        }
        try {
            // It starts at the slot before the last, so i + 1 stays inside the array.
            for (int i = mMinData.length - 2; i >= 0; i--) {
                if (mMinData[i] == null) {
                    continue;
                }
                if (mMinData[i][1] == 0)// 如果价格为0，取右侧数据
                {
                    mMinData[i][1] = mMinData[i + 1][1];
                }
            }
        } catch (Exception e) {
        }
        try {
            // 如果价格仍为0，取收盘价
            for (int i = mMinData.length - 1; i > 0; i--) {
                if (mMinData[i][1] == 0) {
                    mMinData[i][1] = mClosePrice;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Splits an HHMM value: 1130 gives hour 11.
     */
    private int getHour(int integer) {
        return integer / 100;
    }

    /**
     * And 1130 gives minute 30.
     */
    private int getMin(int integer) {
        return integer % 100;
    }

    /**
     * Drops all minute state; mClosePrice -1 makes the next REQUEST_MIN begin with 2939, and a
     * null mMinData makes the next flagged 2985 reply allocate a fresh array sized from its
     * sessions.
     */
    private void clearMinData(){
        mClosePrice = -1;
        mMinData = null;
        mMinIndex = 0;
        offset = 0;
        mMinDataLength = 0;
        mChartView.clearData();
    }

    /**
     * With mDataItems null, the next 2985 reply posts REQUEST_3001 again.
     */
    private void clearAbnormalChangeData(){
        mDataItems = null;
    }

    /**
     * Clears minute and event data and rebuilds the list, which with no events shows the no-change
     * layout; it sends no request itself.
     */
    public void resetViews(){
        clearMinData();
        clearAbnormalChangeData();
        updateBottomLayout();
    }

    /**
     * Tagged list cells open the stock chart for their code and name, and the date label opens the
     * calendar. Other taps, such as on empty grid cells, do nothing.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if(v.getTag(R.id.tag_code) != null){//点击进入K线
            String code = (String) v.getTag(R.id.tag_code);
            String tagName = (String) v.getTag(R.id.tag_name);
            Bundle bundle = new Bundle();
            bundle.putString("code", code);
            bundle.putString("name", tagName);
            StockVo vo = new StockVo(tagName,code,1,false);
            LinkageJumpUtil.gotoStockChart(getCurrentActivityContext(),vo,bundle);
        }else if(v.getId() == R.id.date_tv){
            showCalendarPopWindow();
        }
    }
    /**
     * Prefers the activity PushManager reports as current and otherwise falls back to the context
     * of the root view.
     */
    private Context getCurrentActivityContext() {
        if(PushManager.getInstance().getCurrentActivity() != null) {
            return PushManager.getInstance().getCurrentActivity();
        }
        return this.getRootView().getContext();
    }

    /**
     * Timeouts and network errors are ignored; loops that queued their next message before sending
     * (3001, 2955 and the current-day minute loop) simply try again on schedule.
     */
    @Override
    public void handleTimeout(Request2 arg0) {

    }

    @Override
    public void netException(Request2 arg0, Exception arg1) {

    }
    /**
     * Sets the palette for the black scheme or for any other scheme, restyles the fixed views and
     * the chart, and rebuilds the list so the new colors apply; rebuilding also sends a 2955
     * request when events are held.
     */
    public void changeLookFace(ColorScheme scheme){
        if (scheme == ColorScheme.BLACK) {
            horizontalLineColor = 0xff979797;
            bottomTimeTextColor = 0xffb1c0d6;
            bottomTitleTextColor = 0xffffffff;
            bottomFirstTextColor = 0xff7c87a1;
            bottomTextColor = 0xffe5e5e5;
            bottomItemBgColor = 0xff1f222d;
            bottomUpColor = 0xffef3939;
            bottomDownColor = 0xff01aa3b;
            abnormal_change_text.setTextColor(0xffffffff);
            no_change_iv.setImageResource(R.drawable.no_change_image_black);
            no_change_tv.setTextColor(0xff666666);
            no_change_round_image_id = R.drawable.no_change_round_image_black;
            line_1.setBackgroundColor(getResources().
                    getColor(R.color.minute_bg_line_color));
            line_2.setBackgroundColor(getResources().
                    getColor(R.color.minute_bg_line_color));
        } else {
            horizontalLineColor = 0xff979797;
            bottomTimeTextColor = 0xff222222;
            bottomTitleTextColor = 0xff222222;
            bottomFirstTextColor = 0xff666666;
            bottomTextColor = 0xff222222;
            bottomItemBgColor = 0xfff0f0f5;
            bottomUpColor = 0xffef3939;
            bottomDownColor = 0xff01aa3b;
            abnormal_change_text.setTextColor(0xff222222);
            no_change_iv.setImageResource(R.drawable.no_change_image_white);
            no_change_tv.setTextColor(0xff666666);
            no_change_round_image_id = R.drawable.no_change_round_image_white;
            line_1.setBackgroundColor(getResources().
                    getColor(R.color.minute_bg_line_color_white));
            line_2.setBackgroundColor(getResources().
                    getColor(R.color.minute_bg_line_color_white));
        }
        mChartView.changeLookFace(scheme);
        updateBottomLayout();
    }
}
