/*
 * Lays out a price chart, a fixed-height time strip and a volume chart in a vertical column, with
 * a HistoryMoveView crosshair overlay stacked on top that stays hidden until a long press. Each
 * child view gets this group as its holder and reads its data arrays, price range, times and
 * colors through the getters here, so this object is the shared state for the whole chart. Callers
 * store data with the setters and then call refresh, because most setters only keep the reference.
 * A long press turns on move status, resets the screen index and lets the pressed view pick a
 * position. Any screen-index change also invalidates the HistoryMinChartView's detail view, so
 * setShuangtuData or setHistoryView must run before the first long press.
 */
package com.android.dazhihui.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.WindowData;
import com.android.dazhihui.ui.screen.ColorScheme;

public class HistoryGroup extends FrameLayout implements View.OnLongClickListener {
    private StockVo mStockVo;
    private int position;
    private LinearLayout normalLayout;
    private HistoryMoveView moveView;
    private int screenIndex;
    private boolean moveStatus;
    private HistoryPriceView priceView;
    private HistoryTimeView timeView;
    private HistoryVolumeView volumeView;
    private WindowData windowData;
    private HistoryMinChartView historyView;
    private int[] openTimes;
    private int[] closeTimes;
    private int minInterval;
    private int[] mDataZxj;//现价
    private int[] mDataAvarage;//均价
    private int[] mDataTimes;//时间
    private int mClosePrice;//前收盘价
    private int mDecLen; //小数点位数
    private int mStockType = 0; //股票市场
    private int[] mDataCj;
    private int[] mTradeData;// 成交量
    private int mTradeVolDataLength;
    /**
     * Number of horizontal slots across the chart: the overlay divides its width by this value and
     * skips drawing for any screen index at or beyond it. It stays 241 until set2942TotalPoint is
     * called.
     */
    private int m2942TotalPoint = 241;

    private int mPriceMax;//最大价
    private int mPriceMin;//最小价

    private int mVolUpColor;
    private int mVolDownColor;
    private int mLineColor;
    private int backgroundLineColor;
    private int mHasTag;

    private int mMiddleColor;
    private int mDataAvarageColor;
    private int mDataZxjColor;

    /**
     * These starting values are used only until changeLookFace runs; both schemes then set the
     * begin and end colors to the same resource.
     */
    private int priceBeginColor = 0x4ca4caff;
    private int priceEndColor = 0x4ca4caff;
    private int timeTextColor;

    private ColorScheme lookFace;


    public HistoryGroup(Context context) {
        super(context);
        init();
    }

    public HistoryGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HistoryGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HistoryGroup(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    private void init() {
        windowData=new WindowData();
        Context context = getContext();
        normalLayout = new LinearLayout(context);
        normalLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(normalLayout, params);
        priceView = new HistoryPriceView(context);
        // With a height of 0 and weights 16 and 7, the price and volume views split the height
        // left after the time strip. For example, 230 px left gives the price view 160 px and the
        // volume view 70 px.
        LinearLayout.LayoutParams normalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 16);
        normalLayout.addView(priceView, normalParams);
        priceView.setHolder(this);

        timeView = new HistoryTimeView(context);
        // The time strip has a fixed dimension-based height and no weight, so it keeps its size
        // whatever the group's height.
        normalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.dip10));
        normalLayout.addView(timeView, normalParams);
        timeView.setHolder(this);

        volumeView = new HistoryVolumeView(context);
        normalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 7);
        normalLayout.addView(volumeView, normalParams);
        volumeView.setHolder(this);


        // The overlay is added after normalLayout, so it draws over all three chart views. It
        // fills the whole group, which lets it reach both the price area and the time strip.
        moveView=new HistoryMoveView(context);
        moveView.setHolder(this);
        moveView.setVisibility(GONE);
        addView(moveView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        priceView.setOnLongClickListener(this);
        volumeView.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        if(v instanceof HistoryBaseView){
            setMoveStatus(true);
            ((HistoryBaseView) v).changePosition();
        }
        return true;
    }

    public boolean isMoveStatus() {
        return moveStatus;
    }

    public void setMoveStatus(boolean moveStatus) {
        // Both turning move status on and turning it off reset the index to -1. The overlay then
        // draws nothing until a view supplies a valid index, because its onDraw rejects negative
        // values.
        this.moveStatus = moveStatus;
        moveView.setVisibility(moveStatus ? VISIBLE : GONE);
        setScreenIndex(-1);
    }

    public void setScreenIndex(int screenIndex) {
        // The overlay is redrawn only while it is visible, but the detail view is always
        // invalidated, so historyView must not be null here.
        this.screenIndex = screenIndex;
        if(moveView.getVisibility()==VISIBLE){
            moveView.invalidate();
        }
        refreshHistoryDetail();
    }
    public int getScreenIndex() {
        return screenIndex;
    }

    public void setClosePrice(int closePrice) {
        mClosePrice = closePrice;
    }
    public void setStockType(int stockType) {
        mStockType = stockType;
    }
    public void setDecLen(int decLen) {
        mDecLen = decLen;
    }

    public void setData(int[] data) {
        this.mDataZxj = data;
    }

    public void setDataAverage(int[] data) {
        this.mDataAvarage = data;
    }

    public void set2942TotalPoint(int totalPoint) {
        m2942TotalPoint = totalPoint;
    }

    public void setDataTimes(int[] data) {
        this.mDataTimes = data;
    }

    /**
     * Of all the data setters, only this one schedules a redraw, and only of the time strip; the
     * other setters need a later refresh call.
     */
    public void setTime(int[] openTime, int[] closeTime, int minInterval) {
        this.openTimes = openTime;
        this.closeTimes = closeTime;
        this.minInterval = minInterval;
        if (timeView != null) {
            timeView.postInvalidate();
        }
    }

    public void setTradeData(int[] tradeData) {
        mTradeData = tradeData;
    }
    public void setDetailstag(int tag) {
        mHasTag = tag;
    }

    public void setDataCj(int[] dataCj) {
        this.mDataCj=dataCj;
    }

    public void setLength(int length) {
        mTradeVolDataLength = length;
    }
    public void setMaxAndMin(int max, int min) {
        mPriceMax = max;
        mPriceMin = min;
    }
    public int getDataAvarageColor(){
        return mDataAvarageColor;
    }
    public int getDataZxjColor(){
        return mDataZxjColor;
    }

    public int[] getDataAvarage() {
        return mDataAvarage;
    }

    public int[] getDataZxj() {
        return mDataZxj;
    }

    public int[] getDataTimes() {
        return mDataTimes;
    }

    public int[] getDataCj() {
        return mDataCj;
    }
    public int getHasTag(){
        return mHasTag;
    }
    public int getClosePrice() {
        return mClosePrice;
    }
    public int getDecLen() {
        return mDecLen;
    }
    /**
     * 获取股票类型
     */
    public int getStockType() {
        return mStockType;
    }
    public int[] getTradeData() {
        return mTradeData;
    }

    public int getTradeVolDataLength() {
        return mTradeVolDataLength;
    }
    public int get2942TotalPoint() {
        return m2942TotalPoint;
    }
    public int getPriceMax() {
        return mPriceMax;
    }
    public int getPriceMin() {
        return mPriceMin;
    }
    public int getVolColor(int vol) {
        int volColor;
        // A value of zero counts as rising and gets the up color.
        if (vol >= 0) {
            volColor = mVolUpColor;
        } else {
            volColor = mVolDownColor;
        }
        return volColor;
    }

    public int getmLineColor() {
        return mLineColor;
    }
    public int getBackgroundLineColor(){
        return backgroundLineColor;
    }
    public int getMiddleColor() {
        return mMiddleColor;
    }

    public int getPriceBeginColor() {
        return priceBeginColor;
    }

    public int getPriceEndColor() {
        return priceEndColor;
    }
    /**
     * Colors must be loaded before the redraw, because the child views read them through the
     * getters while drawing. Until this is first called, every color except the price shadow
     * colors is 0.
     */
    public void changeLookFace(ColorScheme colorScheme){
        lookFace=colorScheme;
        initColor();
        refresh();
    }
    private void initColor(){
        Resources resources=getResources();
        // Any scheme other than BLACK gets the white-style set. The scheme is also passed to the
        // overlay, which holds its own colors.
        if(lookFace==ColorScheme.BLACK){
            mDataZxjColor=resources.getColor(R.color.black_style_blue);
            priceBeginColor=resources.getColor(R.color.black_style_history_price_shadow);
            priceEndColor =resources.getColor(R.color.black_style_history_price_shadow);

            backgroundLineColor=resources.getColor(R.color.black_style_black6);
            mLineColor=resources.getColor(R.color.minute_bg_line_color);
            mMiddleColor=resources.getColor(R.color.white);
            mDataAvarageColor=resources.getColor(R.color.minute_default_jj_color);

            mVolUpColor=0xff832b31;
            mVolDownColor=0xff0b613d;
            timeTextColor=0xff6b7687;
        }else{
            mDataZxjColor=resources.getColor(R.color.white_style_history_price_line);
            priceBeginColor=resources.getColor(R.color.white_style_history_price_shadow);
            priceEndColor =resources.getColor(R.color.white_style_history_price_shadow);

            backgroundLineColor=resources.getColor(R.color.white_style_gray7);
            mLineColor=resources.getColor(R.color.minute_bg_line_color_white);
            mMiddleColor=resources.getColor(R.color.black);
            mDataAvarageColor=resources.getColor(R.color.minute_white_jj_color);

            mVolUpColor=0xffef9497;
            mVolDownColor=0xff78cba3;
            timeTextColor=0xff666666;
        }

        if(moveView!=null){
            moveView.initColor(lookFace);
        }
    }

    public void setShuangtuData(StockVo stockVo, int position,HistoryMinChartView historyMinChartView) {
        this.mStockVo=stockVo;
        this.position=position;
        this.historyView=historyMinChartView;
    }

    public void setHistoryView(HistoryMinChartView historyView) {
        this.historyView = historyView;
    }
    /**
     * Resets the shared WindowData in place, so anyone holding the object returned by
     * getWindowData sees an empty type and zero position and coordinates.
     */
    public void clearLastPosition(){
        windowData.type="";
        windowData.position=0;
        windowData.x=0;
        windowData.y=0;
    }
    public StockVo getStockVo() {
        return mStockVo;
    }

    public int getPosition() {
        return position;
    }

    public WindowData getWindowData() {
        return windowData;
    }

    public HistoryMinChartView getHistoryView() {
        return historyView;
    }
    public void clearData(){
        // With the price maximum at 0, the overlay's onDraw returns early until new data and a new
        // range are set. Times, the mDataCj array, the close price and the decimal length are not
        // cleared.
        mPriceMax=0;
        mPriceMin=0;
        mTradeVolDataLength=0;
        mTradeData=null;
        mHasTag=0;
        mDataAvarage=null;
        mDataZxj=null;
    }

    public void refresh(){
        // postInvalidate only queues redraws, so this can be called from any thread. The overlay
        // is skipped while it is hidden.
        priceView.postInvalidate();
        volumeView.postInvalidate();
        timeView.postInvalidate();
        if(moveView.getVisibility()==VISIBLE){
            moveView.postInvalidate();
        }
    }

    public int getPriceViewHight(){
        // Returns 0 before the first layout pass. The overlay uses this height to place both its
        // horizontal line and its time label.
        return priceView.getHeight();
    }

    public int[] getOpenTimes(){
        return openTimes;
    }
    public int[] getCloseTimes(){
        return closeTimes;
    }

    public int getMinInterval() {
        return minInterval;
    }

    public int getTimeTextColor() {
        return timeTextColor;
    }

    private void refreshHistoryDetail(){
        // Throws if historyView has not been set; a null detail view is simply skipped.
        HistoryDetailView historyDetailView = historyView.getHistoryDetailView();
        if (historyDetailView != null) {
            historyDetailView.invalidate();
        }
    }
}
