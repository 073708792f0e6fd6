/*
 * Shows a popup for picking and sending gifts. Gifts are laid out in pages of eight, taken from
 * the GiftManager config: the live list when mFrom is FROM_LIVE, the personal list otherwise. The
 * popup shows the coin balance from LiveManager.coinQuery and can swap the gift area for an
 * embedded recharge web page. A tap on a gift cell sets selectedItem, and the commit buttons send
 * it through award. Award routes to presentBuy for live rooms and to personCoinTransfer otherwise.
 * For gifts whose link flag is "1", a 300 ms countdown on the UI thread and a background sender
 * thread share time and clickNum, so repeated taps go out in batches once a second. Call
 * setRoomId, setStatisticsArguments and setTarget before sending, because their fields feed the
 * requests.
 */
package com.tencent.im.live.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.widget.flip.CircleFlowIndicator;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.ui.widget.webview.DzhWebView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.SAFunctions;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.HuiXinLoginManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.avsdk.control.GiftManager;
import com.tencent.avsdk.widget.NoRepetViewFlow;
import com.tencent.im.bean.GiftVo;
import com.tencent.im.live.LiveManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PopupWindowGiftView extends PopupWindow {

    /**
     * Tag for the Log.d calls in the purchase and transfer callbacks.
     */
    private static final String TAG = "LiveManager";
    private Context mContext;

    TextView money, commitBtn , commitBtnLandscape, continuousBtn, tv_money_landscape;

    /**
     * Only FROM_LIVE and FROM_PERSON are ever compared. Any value other than FROM_LIVE gets the
     * personal gift list, the light colour theme, personAward and the top-edge touch handling.
     */
    public static final int FROM_PERSON = 47;
    public static final int FROM_GROUP = 51;
    public static final int FROM_LIVE = 0;
    public static final int FROM_LIVE_REPLAY_WATCHING = 52;
    public static final int FROM_LIVE_VIDEO_HORIZONTAL = 53;
    public static final int FROM_LIVE_VIDEO_VERTICAL = 54;

    /**
     * The gift currently chosen, matched to cells by getId. Null means nothing is selected, and
     * the commit buttons then show a toast.
     */
    private GiftVo.Gift selectedItem;

    private ViewFlowAdapter mAdapter;
    /**
     * Adopted once, in initMenu, and only when the list for this mode is non-null. While it stays
     * null the adapter reports zero pages.
     */
    private GiftVo mMenuConfigVo;
    /**
     * Countdown for continuous sending. It starts at 30 and drops by one every 300 ms, and -1
     * means inactive. It is volatile because the sender thread polls it. The mask click and
     * dismiss set it to -1, which ends both the countdown and the sender loop.
     */
    private volatile int time = -1;

    private View rootView;
    private DzhWebView mChargeInfoWebView;
    private LinearLayout ll_gift_container, ll_landscape, ll_bottom;
    private View zhezhao;
    View mMoneyLayout;
    /**
     * isLoaded becomes true only after a finished page whose last path segment occurs in
     * coinChargeUrl. After that, recharge clicks just reveal the web view instead of reloading it.
     */
    private boolean isLoaded, isLandscape;
    private int mFrom;
    private String itemid, title;
    private OnGiftPlayListener listener;
    /**
     * Last balance read from the coin query's Result.Gold.
     */
    private int gold;

    private String roomId,hostId, hostName,liveTitle, liveTypeName;
    private int mLiveType;
    /**
     * These default to empty strings, so the requests carry "" when setTarget was never called.
     */
    private String targetAccount = "";
    private String targetName = "";
    private String targetImg = "";
    /**
     * Set from the selected gift's price in buyGift, then read again by the success callback for
     * statistics.
     */
    private Double liveCoin;
    private int height;
    private String mMoney;//主播是否积累收益
    private FrameLayout flList;

    /**
     * Everything is built here through init, including the first coin query. The context must be
     * an Activity, because toasts, dialogs and setBackgroudAlpha cast it.
     */
    public PopupWindowGiftView(Context context, int from, String title, String itemid,boolean isLandscape) {
        super();
        mContext = context;
        mFrom = from;
        this.title = title;
        this.itemid = itemid;
        this.isLandscape = isLandscape;

        init();
    }

    /**
     * Read only by buyGift, for both the statistics call and presentBuy.
     */
    public void setRoomId(String roomId){
        this.roomId = roomId;
    }

    /**
     * A null bundle leaves the fields untouched. A missing liveType reads as 0, which buyGift
     * treats as the last branch of its type mapping.
     */
    public void setStatisticsArguments(Bundle mBundle){
        if(mBundle != null){
            hostId = mBundle.getString("hostId");
            hostName = mBundle.getString("hostName");
            liveTitle = mBundle.getString("liveTitle");
            mLiveType = mBundle.getInt("liveType");
            mMoney = mBundle.getString("money");
        }
    }

    private void init() {
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // Outside touches must be enabled for ACTION_OUTSIDE to reach the interceptor below.
        this.setOutsideTouchable(true);
        // While the recharge web view is visible, a tap outside closes only the web view and
        // consumes the event. For non-live popups a touch above the popup's top edge (negative y)
        // does the same. Returning false otherwise lets the normal outside handling run.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (isWebViewShowing()) {
                        hideRechargeWebView();
                        return true;
                    }
                } else if (mFrom != FROM_LIVE) {
                    if (isWebViewShowing() && event.getY() < 0) {
                        hideRechargeWebView();
                        return true;
                    }
                }

                return false;
            }
        });

        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_gift_list, null);
        setContentView(rootView);
        // Transparent background drawable for the popup.
        this.setBackgroundDrawable(new ColorDrawable(0));

        zhezhao = rootView.findViewById(R.id.zhezhao);
        // Tapping the mask only ends any running continuous-send countdown. It does not close the
        // popup.
        zhezhao.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View arg0) {
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                time = -1;
            }
        });

        ll_gift_container = (LinearLayout) rootView.findViewById(R.id.ll_gift_container);
        ll_landscape =  (LinearLayout) rootView.findViewById(R.id.ll_landscape);
        ll_bottom =  (LinearLayout) rootView.findViewById(R.id.ll_bottom);

        commitBtn = (TextView) rootView.findViewById(R.id.commit);
        commitBtnLandscape = (TextView) rootView.findViewById(R.id.commit_landscape);

        money = (TextView) rootView.findViewById(R.id.money);
        // Single line, selection and an endless repeat limit are all required for the balance text
        // to scroll as a marquee.
        money.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        money.setSingleLine();
        money.setFocusable(true);
        money.setFocusableInTouchMode(true);
        money.setMarqueeRepeatLimit(-1);
        money.setSelected(true);

        TextView recharge_layout = (TextView) rootView.findViewById(R.id.recharge_layout);

        recharge_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                // The user-action statistic is recorded only when opened from FROM_PERSON.
                if(mFrom==FROM_PERSON){
                    Functions.statisticsUserAction("", 21216);
                }

                // Once the charge page has loaded, the view swap happens here. Otherwise
                // initWebview starts the load, and onPageFinished performs the swap later.
                if (isLoaded) {
                    ll_gift_container.setVisibility(View.GONE);
                    mChargeInfoWebView.setVisibility(View.VISIBLE);
                } else {
                    initWebview();
                }
            }
        });

        rootView.findViewById(R.id.recharge_layout_landscape).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);

                if(mFrom==FROM_PERSON){
                    Functions.statisticsUserAction("", 21216);
                }

                // Same as the portrait button, but it also hides the landscape side bar when in
                // landscape.
                if (isLoaded) {
                    ll_gift_container.setVisibility(View.GONE);
                    if(isLandscape){
                        ll_landscape.setVisibility(View.GONE);
                    }
                    mChargeInfoWebView.setVisibility(View.VISIBLE);
                } else {
                    initWebview();
                }
            }
        });

        mMoneyLayout = rootView.findViewById(R.id.money_layout);
        continuousBtn = (TextView) rootView.findViewById(R.id.continuousBtn);
        flList = (FrameLayout) rootView.findViewById(R.id.fl_list);

        // Clicking the frame closes the whole popup.
        rootView.findViewById(R.id.frame).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                dismiss();
            }
        });

        NoRepetViewFlow viewFlow = (NoRepetViewFlow) rootView.findViewById(R.id.viewFlow);
        viewFlow.setNoWindowDestroy();
        CircleFlowIndicator indic = (CircleFlowIndicator) rootView.findViewById(R.id.gift_indic);
        viewFlow.setFlowIndicator(indic);
        // The adapter must exist before initMenu, which calls notifyDataSetChanged on it.
        mAdapter = new ViewFlowAdapter();
        viewFlow.setAdapter(mAdapter);

        // Non-live modes switch the indicator, text, background and button label to a light theme.
        // These views are themed only here, so a later setCoinData does not restyle them.
        if(mFrom != FROM_LIVE){
            indic.setActiveColor(mContext.getResources().getColor(R.color.timeColor));
            indic.setInActiveColor(mContext.getResources().getColor(R.color.btn_white_pressed));
            ((TextView)rootView.findViewById(R.id.tv_coins)).setTextColor(mContext.getResources().getColor(R.color.gray33));
            recharge_layout.setBackground(mContext.getResources().getDrawable(R.drawable.gift_congzhi_bg_person));
            recharge_layout.setTextColor(mContext.getResources().getColor(R.color.gift_congzhi_selector_color_person));
            rootView.findViewById(R.id.v_line).setVisibility(View.GONE);
            ll_bottom.setBackgroundColor(mContext.getResources().getColor(R.color.color_person_coin_mi));
            money.setTextColor(mContext.getResources().getColor(R.color.gray33));
            commitBtn.setText("给Ta打赏");
            flList.setBackgroundColor(mContext.getResources().getColor(com.solvator.app.sdk.R.color.white));
        }

        initMenu();

        // Looked up before queryCoins and setLandscapeView. The touch interceptor and
        // hideRechargeWebView both dereference it.
        mChargeInfoWebView = (DzhWebView) rootView.findViewById(com.torvora.app.sjkh.R.id.webview);

        // The query is asynchronous. setMoney skips the landscape label while tv_money_landscape
        // is still null, and that label is assigned by setLandscapeView just after.
        queryCoins();
        setLandscapeView();

    }

    /**
     * The balance updates only when Code is 0 and Result is an object. A missing Gold shows 0, and
     * a null or failed response leaves the old value displayed.
     */
    private void queryCoins() {
        LiveManager.getInstance(mContext).coinQuery(new LiveManager.OnCoinQueryListener() {
            @Override
            public void onCoinQuery(JSONObject jobj) {
                if (jobj != null && jobj.optInt("Code") == 0) {
                    if (jobj.optJSONObject("Result") != null) {
                        JSONObject result = jobj.optJSONObject("Result");
                        if (result != null) {
                            gold = result.optInt("Gold");
                            setMoney(gold);
                        }
                    }
                }
            }
        });
    }

    /**
     * The view stays hidden while it is configured and loading: onPageStarted sets it GONE and
     * onPageFinished reveals it. Scrollbars, fading edges and zoom controls are all turned off.
     */
    private void initWebview() {
        mChargeInfoWebView.setVisibility(View.INVISIBLE);
        mChargeInfoWebView.setFocusable(false);
        mChargeInfoWebView.getSettings().setBuiltInZoomControls(false);
        mChargeInfoWebView.setHorizontalFadingEdgeEnabled(false);
        mChargeInfoWebView.setHorizontalScrollBarEnabled(false);
        mChargeInfoWebView.setHorizontalScrollbarOverlay(false);
        mChargeInfoWebView.setVerticalFadingEdgeEnabled(false);
        mChargeInfoWebView.setVerticalScrollBarEnabled(false);
        mChargeInfoWebView.setVerticalScrollbarOverlay(false);

        mChargeInfoWebView.setBackgroundColor(Color.TRANSPARENT);
        mChargeInfoWebView.getWebViewParams().setFunctionId(1420);
        mChargeInfoWebView.setWebViewLoadListener(new DzhWebView.WebViewListenerAdapter() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Suppose the finished URL ends in segment "pay" and coinChargeUrl contains "pay":
                // isLoaded becomes true. Pages that fail this test still get shown, but the next
                // click reloads them.
                final Uri uri = Uri.parse(url);
                final String lastP = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(lastP) && NetworkConfig.coinChargeUrl.contains(lastP)) {
                    isLoaded = true;
                }

                // The gift area, landscape bar and mask are all hidden so the web view takes their
                // place.
                ll_gift_container.setVisibility(View.GONE);
                ll_landscape.setVisibility(View.GONE);
                zhezhao.setVisibility(View.GONE);
                mChargeInfoWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String s) {
                Log.d("LiveManager", "shouldOverrideUrlLoading:" + s);

                // A URL containing "44?tel=" opens the dialer with everything after the first
                // "tel=". For example, ".../44?tel=123" dials "tel:123". Returning true stops the
                // web view from loading it, and any other URL loads normally.
                if (s.contains("44?tel=")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    String mobile = s.substring(s.indexOf("tel=") + 4);
                    intent.setData(Uri.parse("tel:" + mobile));
                    mContext.startActivity(intent);
                    return true;
                }

                return false;
            }
        });

        mChargeInfoWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // The string resource formats coinChargeUrl and the current token into the charge URL.
        String url = mContext.getString(
                R.string.live_coin_charge, NetworkConfig.coinChargeUrl, TokenManager.getInstance().getToken());
        SensorsDataAutoTrackHelper.loadUrl(mChargeInfoWebView, url);
        // History is cleared right after the load starts.
        mChargeInfoWebView.clearHistory();
    }



    /**
     * If the config is not cached yet, a load is requested. It is picked up on a later call, since
     * showAtLocation calls this again. The local variable shadows the field, which is assigned
     * only on the first success.
     */
    private void initMenu() {
        GiftVo mMenuConfigVo = GiftManager.getInstance().getConfig();

        if (mMenuConfigVo == null) {
            GiftManager.getInstance().loadGiftConfig();
        }

        if (this.mMenuConfigVo == null && mMenuConfigVo != null) {
            if (mFrom == FROM_LIVE) {
                if(mMenuConfigVo.getLiveData() != null){
                    this.mMenuConfigVo = mMenuConfigVo;
                    mAdapter.notifyDataSetChanged();
                }

            } else {

                if(mMenuConfigVo.getPersonalData() != null){
                    this.mMenuConfigVo = mMenuConfigVo;
                    mAdapter.notifyDataSetChanged();
                }

            }

        }
    }

    /**
     * Called only from dismiss in live mode. It greys only the portrait commit button.
     */
    private void clearSelect() {
        if (selectedItem != null) {
            selectedItem = null;
        }

        commitBtn.setBackgroundColor(0xffb8b8b8);
    }

    /**
     * Re-running initMenu lets a config that arrived after construction fill the pager when the
     * popup is shown.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        initMenu();
    }

    /**
     * Resetting time stops any continuous countdown. Live mode also drops the selection, while
     * other modes keep it for the next showing.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        time = -1;
        if (mFrom == FROM_LIVE) {
            clearSelect();
        }
    }

    public void setTarget(String targetAccount, String targetName, String targetImg) {
        this.targetAccount = targetAccount;
        this.targetName = targetName;
        this.targetImg = targetImg;
    }

    /**
     * Refreshes the balance, since the user may have recharged. It then restores the gift layout
     * for the current orientation.
     */
    public void hideRechargeWebView() {
        queryCoins();
        ll_gift_container.setVisibility(View.VISIBLE);
        ll_landscape.setVisibility(isLandscape?View.VISIBLE:View.GONE);
        ll_bottom.setVisibility(isLandscape?View.GONE:View.VISIBLE);
        mChargeInfoWebView.setVisibility(View.GONE);
    }

    /**
     * Loads the success page and clears isLoaded, so the next recharge click rebuilds the charge
     * page through initWebview.
     */
    public void showChargeSuccessWebView() {
        if (mChargeInfoWebView != null) {
            SensorsDataAutoTrackHelper.loadUrl(mChargeInfoWebView, NetworkConfig.chargeSuccessUrl);
            isLoaded = false;
        }
    }

    /**
     * Invoked only after a successful personal transfer, with the gift id and the number sent.
     */
    public interface OnGiftPlayListener {
        void onGiftPlay(int id, int num);
    }

    public void setOnGiftPlayListener(OnGiftPlayListener listener) {
        this.listener = listener;
    }

    /**
     * Changes the alpha of the host Activity's whole window. Values run from 0 (clear) to 1
     * (opaque).
     */
    public void setBackgroudAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * Each pager position is one page of eight gift cells. The same object also handles clicks on
     * the cells, both commit buttons and the continuous button.
     */
    public class ViewFlowAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * Only getCount reads this. When the list size is at or below it, no pages are shown.
         */
        private int firstItem = 0;
        /**
         * Taps not yet sent. It is changed only through the synchronized setClickNum, because the
         * UI thread and the sender thread both touch it.
         */
        private int clickNum = 0;
        private int orientation;

        void updateView(int orientation) {
            this.orientation = orientation;
        }

        public void setFirstItem(int item) {
            this.firstItem = item;
        }

        /**
         * Page count is the ceiling of size / 8. For example, 17 gifts gives 17 / 8 = 2 with
         * remainder 1, so 3 pages.
         */
        @Override
        public int getCount() {
            if (mMenuConfigVo == null) {
                return 0;
            }
            List<GiftVo.Gift> list = mFrom == FROM_LIVE ? mMenuConfigVo.getLiveData() : mMenuConfigVo.getPersonalData();
            if (list == null || list.size() == 0 || list.size() <= firstItem) {
                return 0;
            }
            int result = list.size() / 8;
            if (list.size() % 8 != 0) {
                result += 1;
            }
            return result;
        }

        @Override
        public Object getItem(int position) {
            List<GiftVo.Gift> list = mFrom == FROM_LIVE ? mMenuConfigVo.getLiveData() : mMenuConfigVo.getPersonalData();
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Guards against starting a second sender thread while one is still draining.
         */
        private volatile boolean isBegin = false;
        private Runnable countdownRun;

        /**
         * Passing true adds one tap and returns the new total. Passing false returns the pending
         * total and resets it to zero, which is how the sender drains taps.
         */
        public synchronized int setClickNum(boolean flag) {
            if (flag) {
                clickNum++;
                return clickNum;
            } else {
                int re = clickNum;
                clickNum = 0;
                return re;
            }
        }

        /**
         * The layout is chosen by the device orientation at inflate time. Its eight cells, each
         * tagged with an ItemHolder, are kept as the page's tag so recycled pages skip the
         * lookups.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result = null;
            List<View> h = null;
            if (convertView == null) {
                h = new ArrayList<View>();
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    result = LayoutInflater.from(mContext).inflate(R.layout.gift_viewflow_item_land, null);
                } else {
                    result = LayoutInflater.from(mContext).inflate(R.layout.gift_viewflow_item, null);
                }
                /**
                 * 每个礼物项是一个自定义View，包括图片icon，名称，价格，选中效果
                 * 在这里进行对每个自定义View的初始化工作
                 * ViewFlow一页内含8个礼物项
                 */
                View v1 = result.findViewById(R.id.v0);
                h.add(setView(v1));
                View v2 = result.findViewById(R.id.v1);
                h.add(setView(v2));
                View v3 = result.findViewById(R.id.v2);
                h.add(setView(v3));
                View v4 = result.findViewById(R.id.v3);
                h.add(setView(v4));
                View v5 = result.findViewById(R.id.v4);
                h.add(setView(v5));
                View v6 = result.findViewById(R.id.v5);
                h.add(setView(v6));
                View v7 = result.findViewById(R.id.v6);
                h.add(setView(v7));
                View v8 = result.findViewById(R.id.v7);
                h.add(setView(v8));
                result.setTag(h);
            } else {
                result = convertView;
                h = (List<View>) result.getTag();
            }

            // All cells are hidden first so a short last page leaves its unused cells blank.
            for (View view : h) {
                view.setVisibility(View.INVISIBLE);
            }
            List<GiftVo.Gift> list = mFrom == FROM_LIVE ? mMenuConfigVo.getLiveData() : mMenuConfigVo.getPersonalData();
            /**
             * 赋值
             */
            int index = 0;
            // Page p covers indices 8p up to min(8p + 8, size). For 17 gifts, page 2 fills only
            // cell 0 with gift 16.
            for (int i = position * 8; i < Math.min(position * 8 + 8, list.size()); i++, index++) {
                GiftVo.Gift entry = list.get(i);
                // A null entry keeps its cell hidden, but index still advances, so later gifts
                // keep their slots.
                if (entry != null) {
                    h.get(index).setVisibility(View.VISIBLE);
                    h.get(index).setOnClickListener(this);
                    ItemHolder holder = (ItemHolder) h.get(index).getTag();
                    holder.giftMenuItem = entry;
                    holder.name.setText(entry.getPname() + "");
                    // The price is displayed as the integer part of getPcoin.
                    holder.money.setText(entry.getPcoin().intValue() + "");
                    if(entry.getIsLink().equals("1")){
                        holder.continueIco.setVisibility(View.VISIBLE);
                    }else{
                        holder.continueIco.setVisibility(View.GONE);
                    }
                    // The checkmark follows the selected id, so it survives paging and recycling.
                    if (selectedItem != null && selectedItem.getId() == entry.getId()) {
                        holder.checkedIco.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkedIco.setVisibility(View.GONE);
                    }
                    DzhLruCache.getInstance(mContext).displayImage(entry.getPurl(), holder.hua);
                }
            }
            return result;
        }

        /**
         * Builds the holder that getView later reads from the cell's tag. Non-live modes darken
         * the name and price text.
         */
        private View setView(View v) {
            ItemHolder holder = new ItemHolder();
            holder.hua = (ImageView) v.findViewById(R.id.hua);
            holder.continueIco = (ImageView) v.findViewById(R.id.continueIco);
            holder.checkedIco = (ImageView) v.findViewById(R.id.checkedIco);
            holder.name = (TextView) v.findViewById(R.id.name);
            holder.money = (TextView) v.findViewById(R.id.money);

            if(mFrom != FROM_LIVE){
                holder.name.setTextColor(mContext.getResources().getColor(R.color.gray33));
                holder.money.setTextColor(mContext.getResources().getColor(R.color.gray66));
            }

            v.setTag(holder);
            return v;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            // Commit path: the user must be logged in to IM, or a login dialog appears and nothing
            // is sent.
            if(v == commitBtn || v == commitBtnLandscape){
                if (!HuiXinLoginManager.getInstance().checkImLoginUser()) {
                    HuiXinLoginManager.getInstance().showLoginDialog(mContext);
                    return;
                }
                if (selectedItem != null) {
                    selectedItem.getCountid();

                    // For a link gift, the first commit counts one tap. It hides the commit button
                    // and shows the continuous button with a 30-tick countdown. At 300 ms per
                    // tick, the button hides after about 9.3 seconds, when time goes below 0.
                    if(selectedItem.getIsLink().equals("1")){
                        setClickNum(true);
                        commitBtn.setVisibility(View.INVISIBLE);
                        time = 30;
                        continuousBtn.setText("连发\n" + time);
                        continuousBtn.setOnClickListener(this);
                        ((ViewGroup) continuousBtn.getParent()).setVisibility(View.VISIBLE);
                        Runnable run = new Runnable() {
                            @Override
                            public void run() {
                                time--;
                                if (time < 0) {
                                    ((ViewGroup) continuousBtn.getParent()).setVisibility(View.GONE);
                                    commitBtn.setVisibility(View.VISIBLE);
                                } else {
                                    continuousBtn.setText("连发\n" + time);
                                    continuousBtn.postDelayed(this, 300);
                                }
                            }
                        };
                        // The previous countdown is removed first so only one runnable decrements
                        // time. Otherwise each commit would add another ticker.
                        continuousBtn.removeCallbacks(countdownRun);
                        countdownRun = run;
                        continuousBtn.postDelayed(run, 300);


                        if (!isBegin) {
                            isBegin = true;
                            // Once a second this drains the taps and sends them as one batch.
                            // Three taps within a second become award(3). After the countdown
                            // ends, a final drain sends taps from the last second before isBegin
                            // is cleared.
                            Thread t = new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    while (time >= 0) {
                                        int postb = setClickNum(false);
                                        if (postb > 0) {
                                            award(postb);
                                        }
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                        }
                                    }
                                    int postb = setClickNum(false);
                                    if (postb > 0) {
                                        award(postb);
                                    }
                                    isBegin = false;
                                }
                            });
                            t.start();
                        }
                    }else{

                        // A gift without the link flag is sent once and the popup closes.
                        award(1);
                        dismiss();

                    }
                } else {
                    CommonUtils.showShortToast((Activity) mContext, "还没选择礼物哦~");
                }
                return;
            }

            // Extra taps during the countdown only raise the count. The sender thread delivers
            // them.
            if (v == continuousBtn) {
                setClickNum(true);
                if (selectedItem != null) {
                    selectedItem.getCountid();
                }
                return;
            }

            // Gift cell tap. Tapping the already selected gift deselects it and greys both
            // buttons. Any other gift becomes selected, and the commit listeners are attached, so
            // the commit buttons react only after a first selection.
            ItemHolder tmp = (ItemHolder) v.getTag();
            if (selectedItem != null) {
                if (tmp.giftMenuItem.getId() == selectedItem.getId()) {
                    selectedItem = null;
                    commitBtn.setBackgroundColor(0xffb8b8b8);
                    commitBtnLandscape.setBackgroundColor(0xffb8b8b8);
                    notifyDataSetChanged();
                    return;
                }
            }

            selectedItem = tmp.giftMenuItem;
            tmp.checkedIco.setVisibility(View.VISIBLE);
            commitBtn.setOnClickListener(this);
            commitBtnLandscape.setOnClickListener(this);
            // The portrait commit colour depends on whether the mode is FROM_PERSON. The landscape
            // button always uses the orange resource.
            commitBtn.setBackgroundColor(mFrom == FROM_PERSON?0xfff25959:0xff5883db);
            commitBtnLandscape.setBackgroundColor(mContext.getResources().getColor(R.color.color_livelandscape_bt__orange));
            notifyDataSetChanged();
        }

        public class ItemHolder {
            public GiftVo.Gift giftMenuItem;
            public ImageView hua;
            public ImageView continueIco;
            public ImageView checkedIco;
            public TextView name;
            public TextView money;
        }

    }

    /**
     * Routes by mode: live goes to presentBuy, and every other mode goes to a personal coin
     * transfer.
     */
    private void award(int postb) {
        if (mFrom == FROM_LIVE) {
            buyGift(postb);
        } else {
            personAward(postb);
        }

    }

    /**
     * Nothing is sent without a selection. mLiveType 2 and 3 map to named types, and anything else
     * falls into the final name. Those names are used only for statistics.
     */
    private void buyGift(int postb) {

        if (selectedItem == null) {
            return;
        }
        if(mLiveType == 2){
            liveTypeName = "一对一直播";

        }else if(mLiveType == 3){
            liveTypeName = "群直播";
        }else{
            liveTypeName = "纯直播";
        }

        liveCoin = selectedItem.getPcoin();

        // The boolean argument is true when mMoney is null or "0".
        SAFunctions.getInstance().statisticsWebcastReward(roomId,hostId,hostName,liveTitle,liveTypeName,
                mMoney == null || "0".equals(mMoney),liveCoin);

        // The batch size postb is passed for both count parameters of presentBuy.
        LiveManager.getInstance(mContext).presentBuy(roomId, UserManager.getInstance().getUserName(), CommonUtils
                .getNickname(UserManager.getInstance().getUserName()), "" + selectedItem.getId(), postb, postb,targetAccount,targetName,
                new LiveManager.OnPresentBuyListener() {
                    @Override
                    public void onPresentBuy(JSONObject jobj) {
                        Log.d(TAG, "礼物购买成功");
                        SAFunctions.getInstance().statisticsWebcastRewardSuccess(roomId,hostId,hostName,liveTitle,liveTypeName,
                                mMoney == null || "0".equals(mMoney),liveCoin);
                        queryCoins();
                    }

                    @Override
                    public void onPresentBuyFailed(JSONObject jobj) {
                        // A failure with Code 1013 opens the recharge dialog. Any other failure
                        // toasts Result.Desc, or does nothing when Result is missing.
                        if (jobj.optInt("Code") == 1013) {
                            LiveManager.getInstance(mContext).showRechargeDialog((Activity) mContext);
                        } else {
                            JSONObject result = jobj.optJSONObject("Result");
                            if (result == null) return;
                            String Desc = result.optString("Desc");
                            String PopUp = result.optString("PopUp");
                            int Cost = result.optInt("Cost");
                            String Url = result.optString("Url");
                            CommonUtils.showShortToast((Activity) mContext, Desc);
                        }
                    }
                });

    }


    /**
     * Changing mFrom here affects later list choice, award routing and touch handling. Views
     * already themed in init keep their look.
     */
    public void setCoinData(int mFrom, String title, String itemid) {
        this.mFrom = mFrom;
        this.title = title;
        this.itemid = itemid;

    }

    /**
     * The FROM_PERSON statistic is recorded even when no gift is selected. The total sent is price
     * × amount: a gift of 10 coins sent 3 times transfers 30.
     */
    private void personAward(final int amount) {

        if(mFrom==FROM_PERSON){
            Functions.statisticsUserAction("", 21215);
        }

        if (selectedItem == null) {
            return;
        }
        // The id is captured before the async call, so the listener reports the gift that was
        // actually sent even if the selection changes.
        final int persentid = selectedItem.getId();
        LiveManager.getInstance(mContext).personCoinTransfer(persentid + "", amount, targetAccount, selectedItem.getPcoin() * amount, mFrom +
                "", title, itemid, new LiveManager.OnPersonCoinTransferListener() {

            @Override
            public void onPersonCoinTransfered(JSONObject jobj) {
                Log.d(TAG, "礼物打赏成功");
                queryCoins();
                if (listener != null) {
                    listener.onGiftPlay(persentid, amount);
                }

            }

            @Override
            public void onPersonCoinTransferFailed(JSONObject jobj) {
                Log.d(TAG, "礼物打赏失败");
                if (jobj != null) {
                    // Code 1006 opens the recharge dialog. Other failures toast the top-level
                    // Desc, and a null response shows a generic failure toast.
                    if (jobj.optInt("Code") == 1006) {
                        LiveManager.getInstance(mContext).showRechargeDialog((Activity) mContext);
                    } else {
                        String Desc = jobj.optString("Desc");
                        CommonUtils.showShortToast((Activity) mContext, Desc);
                    }
                } else {
                    CommonUtils.showShortToast((Activity) mContext, "礼物打赏失败，请稍后重试");
                }


            }
        });

    }

    /**
     * Shows the balance layout, which may start hidden, and mirrors the value to the landscape
     * label once it exists.
     */
    public void setMoney(int money) {
        mMoneyLayout.setVisibility(View.VISIBLE);
        this.money.setText("" + money);
        if(isLandscape && tv_money_landscape != null){
            tv_money_landscape.setText("" + money);
        }
    }


    /**
     * Visibility of the web view is the only signal that recharge mode is active.
     */
    public boolean isWebViewShowing() {
        return mChargeInfoWebView.getVisibility() == View.VISIBLE;
    }

    /**
     * Same layout restore as hideRechargeWebView, without refreshing the balance.
     */
    public void setWebViewGone() {
        ll_gift_container.setVisibility(View.VISIBLE);
        ll_landscape.setVisibility(isLandscape?View.VISIBLE:View.GONE);
        ll_bottom.setVisibility(isLandscape?View.GONE:View.VISIBLE);
        mChargeInfoWebView.setVisibility(View.GONE);
    }

    /**
     * Landscape shows the side bar and hides the bottom bar. After the first layout, the gift
     * list's height is matched to the measured side bar.
     */
    private void setLandscapeView(){
        ll_landscape.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        ll_bottom.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        if(isLandscape){
            tv_money_landscape = (TextView) rootView.findViewById(R.id.tv_money_landscape);
            tv_money_landscape.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tv_money_landscape.setSingleLine();
            tv_money_landscape.setFocusable(true);
            tv_money_landscape.setFocusableInTouchMode(true);
            tv_money_landscape.setMarqueeRepeatLimit(-1);
            tv_money_landscape.setSelected(true);

            final LinearLayout ll_landscape = (LinearLayout) rootView.findViewById(R.id.ll_landscape);

            ll_landscape.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            ViewTreeObserver obs = ll_landscape.getViewTreeObserver();
                            // The listener removes itself so the resize runs only once. Each later
                            // layout would otherwise reset flList's params.
                            obs.removeGlobalOnLayoutListener(this);
                            int landscapeTopHeight = ll_landscape.getMeasuredHeight();
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, landscapeTopHeight);
                            params.gravity = Gravity.CENTER_VERTICAL;
                            flList.setLayoutParams(params);
                        }

                    });

        }
    }
}
