/*
 * Shows a collapsible bottom panel with four rows of quota figures: flow, remaining amount and
 * daily total. While the list is expanded, it polls one server request every 15 seconds. sendHHReq
 * builds a packet and sends it through mRequestAdapter. The adapter callback accepts only the
 * response to the latest packet. handleHHResp decodes the bytes into HHStkVo records, and setData
 * copies each record into a fixed row of mListItems before the ListView is redrawn. Colors and
 * arrow drawables are stored by changeLookFace and read later by getView and by the expand and
 * collapse methods. Polling is driven by handler messages that are cancelled when the panel is
 * collapsed, hidden or detached.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.market.HHStkVo;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for the bottom bar, and implements the request listener
 * interface by passing every request operation to mRequestAdapter.
 */
public class GGTVolumeDataView extends RelativeLayout implements View.OnClickListener, IRequestAdapterListener {

    private Context mContext;
    /**
     * Receives network callbacks for the requests registered through this view and turns them into
     * row updates.
     */
    protected RequestAdapter mRequestAdapter = new RequestAdapter() {
        @Override
        public void handleResponseEx(final Request2 request, final Response2 response) {
            try {
                // Identity comparison: a response to an older packet no longer matches, because
                // sendHHReq replaces ggtReq on every call, so that response is ignored.
                if (request == ggtReq) {
                    ResponsePacket packet = (ResponsePacket) response;
                    if (packet == null) return;
                    ResponsePacket.ResponseData responseData1 = packet.getResponseData();
                    // Any exception thrown while decoding or applying the data is caught just
                    // below, and that response is dropped.
                    handleHHResp(responseData1);
                }
            } catch (Exception e) {

            }
        }

        // Timeouts need no handling here: sendHHReq already scheduled the next poll before the
        // response could arrive.
        @Override
        public void handleTimeoutEx(final Request2 request) {
        }

        // Network errors are ignored for the same reason as timeouts; the next scheduled poll
        // retries.
        @Override
        public void netExceptionEx(final Request2 request, final Exception ex) {

        }
    };
    /**
     * The most recently sent packet, used to match responses to the request that is current.
     */
    ProtocolPacket ggtReq;
    private LinearLayout listViewHeader;
    private TextView headerTab1;
    private TextView headerTab2;
    private TextView headerTab3;
    private TextView ggt_daily_limit_text;
    private TextView ggt_right_more_text;
    private ImageView bottom_layout_right_more_image;

    /**
     * A 5dip offset in pixels, used as the vertical margin of header and row cells and as the
     * right padding of right-aligned columns.
     */
    private int mDip5;
    private ListAdapter mListAdapter;
    private ListView mListView;
    private View transparent_view;

    private Animation bottomInAnimation;
    private Animation bottomOutAnimation;

    /**
     * Only this message code is posted to the handler, so removing it cancels the whole pending
     * poll.
     */
    private static final int AUTO_MSG = 0;
    /**
     * Poll interval in milliseconds: 15 * 1000 = 15000.
     */
    private long mAutoPeriod = 15 * 1000;
    /**
     * Bound to the main looper, so each poll runs sendHHReq on the UI thread, the same thread that
     * touches the views.
     */
    private Handler mAutoRequestHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == AUTO_MSG) {
                sendHHReq();
            }
        }
    };
    /**
     * Clicking this bar toggles the list through onClick, and it animates in when the list opens.
     */
    private View bottom_layout;
    private ImageView bottom_layout_up_down_image;
    private View divide_line_v1;
    private View divide_line_v2;

    /**
     * Display strings for one row. Each starts as "--" until a response fills it; a leading '-' in
     * flowInVol selects the down color in getView.
     */
    class VolumeItem {
        public String flowInVol = "--";// 可以为负
        public String curVol = "--";
        public String initVol = "--";
        public String name;

        public VolumeItem(final String name) {
            this.name = name;
        }
    }

    /**
     * Row order is fixed by this array; setData writes into rows 0 to 3 by index and depends on
     * this order.
     */
    private String[] names = new String[]{"港股通(沪市)", "港股通(深市)", "沪股通",
            "深股通"};
    private List<VolumeItem> mListItems;

    /**
     * Fallback totals shown when a record arrives with an empty initVol. Once a non-empty value is
     * received it replaces the fallback and is reused for later empty ones.
     */
    String hgtInitVol = "130亿";
    String ggtInitVol = "105亿";
    String sgtInitVol = "130亿";
    String sggtInitVol = "105亿";

    public GGTVolumeDataView(final Context context) {
        this(context, null);
    }

    public GGTVolumeDataView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order here matters. The views are found and the header tabs are built before
     * changeLookFace colors them, and changeLookFace also sets textNameColor, which getView reads
     * for every row.
     */
    public GGTVolumeDataView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mDip5 = getResources().getDimensionPixelOffset(R.dimen.dip5);

        View view = LayoutInflater.from(context).inflate(R.layout.ggt_vol_view, this);
        bottom_layout = view.findViewById(R.id.bottom_layout);
        bottom_layout.setOnClickListener(this);
        bottom_layout_up_down_image = (ImageView) view.findViewById(R.id.bottom_layout_up_down_image);
        ggt_daily_limit_text = (TextView) view.findViewById(R.id.ggt_daily_limit_text);
        bottom_layout_right_more_image = (ImageView) view.findViewById(R.id.bottom_layout_right_more_image);
        ggt_right_more_text = (TextView) view.findViewById(R.id.ggt_right_more_text);
        ggt_right_more_text.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                gotoGGTVolMore();
            }
        });
        divide_line_v1 = view.findViewById(R.id.divide_line_v1);
        divide_line_v2 = view.findViewById(R.id.divide_line_v2);
        mListView = (ListView) view.findViewById(R.id.list_view);
        transparent_view = view.findViewById(R.id.transparent_view);
        transparent_view.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                hideContent();
            }
        });

        // The header is built in code with four equal columns so it lines up with the rows made in
        // getView.
        listViewHeader = new LinearLayout(context);
        listViewHeader.setOrientation(LinearLayout.HORIZONTAL);

        // Zero width with weight 1 splits the row into equal columns; getView uses the same
        // weighting for its cells.
        LinearLayout.LayoutParams headerTabLayoutParams = new LinearLayout.LayoutParams(
                0, LayoutParams.MATCH_PARENT, 1);
        headerTabLayoutParams.topMargin = mDip5;
        headerTabLayoutParams.bottomMargin = mDip5;

        // listViewHeader 第一列
        View tab0Layout = new View(context);
        listViewHeader.addView(tab0Layout, headerTabLayoutParams);

        // listViewHeader 第二列
        headerTab1 = new TextView(context);
        headerTab1.setText("资金流向");
        headerTab1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        headerTab1.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        headerTab1.setEllipsize(TextUtils.TruncateAt.END);
        headerTab1.setPadding(0,0,mDip5,0);
        listViewHeader.addView(headerTab1, headerTabLayoutParams);

        // listViewHeader 第三列
        headerTab2 = new TextView(context);
        headerTab2.setText("剩余额度");
        headerTab2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        headerTab2.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        headerTab2.setEllipsize(TextUtils.TruncateAt.END);
        headerTab2.setPadding(0,0,mDip5,0);
        listViewHeader.addView(headerTab2, headerTabLayoutParams);

        // listViewHeader 第四列
        headerTab3 = new TextView(context);
        headerTab3.setText("今日总额度");
        headerTab3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        headerTab3.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        headerTab3.setEllipsize(TextUtils.TruncateAt.END);
        listViewHeader.addView(headerTab3, headerTabLayoutParams);


        // The header is added before setAdapter, which older Android versions require. A header
        // also shifts ListView positions by one.
        mListView.addHeaderView(listViewHeader);
        mListAdapter = new ListAdapter();
        mListView.setAdapter(mListAdapter);
        // Fills the four placeholder rows right after the adapter is attached, so the list shows
        // "--" before any response arrives.
        initList();
        bottomInAnimation = AnimationUtils.loadAnimation(getContext()
                .getApplicationContext(), R.anim.menu_bottom_in);
        bottomOutAnimation = AnimationUtils.loadAnimation(getContext()
                .getApplicationContext(), R.anim.menu_bottom_out);
        // Colors for positive and negative flow values, chosen in getView by the sign of the text.
        priceUpColor = getResources().getColor(R.color.theme_ggt_vol_price_up);
        priceDownColor = getResources().getColor(R.color.theme_ggt_vol_price_down);
        AppSettings2 settings1 = AppSettings2.getInstance();
        // Applies the current theme and sets the arrow drawable ids that showContent and
        // hideContent use.
        changeLookFace(settings1.getLookFace());
        // Every list item opens the detail page; position is not used. The header counts as an
        // item here because addHeaderView without flags makes it selectable.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                gotoGGTVolMore();
            }
        });

    }

    private int priceDownColor;
    private int priceUpColor;

    /**
     * When the panel becomes visible, a request is sent only if the list is expanded, and that
     * restarts polling. Any other visibility cancels the pending poll, so a hidden panel stops
     * fetching.
     */
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (mListView.getVisibility() == View.VISIBLE) {
                sendHHReq();
            }
        } else {
            mAutoRequestHandler.removeMessages(AUTO_MSG);
        }
    }

    /**
     * Opens the in-app browser screen on the configured detail URL, passed under the "nexturl"
     * key, after logging a user action.
     */
    private void gotoGGTVolMore() {
        Functions.statisticsUserAction("", 20348);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("nexturl", NetworkConfig.ggtVolumeMoreUrl);
        intent.putExtras(bundle);
        intent.setClass(mContext, BrowserActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Appends one item per name, so it builds four rows when called once from the constructor on
     * an empty list.
     */
    private void initList() {
        if (mListItems == null) {
            mListItems = new ArrayList<VolumeItem>();
        }

        for (int i = 0; i < names.length; i++) {
            mListItems.add(new VolumeItem(names[i]));
        }
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Expanding animates the bar and switches the arrow. The list is made visible before
     * sendHHReq, so that call also schedules the next poll. If already expanded, it only sends a
     * fresh request.
     */
    private void showContent() {
        if (mListView.getVisibility() != View.VISIBLE) {
            bottom_layout.startAnimation(bottomInAnimation);
            mListView.setVisibility(View.VISIBLE);
            bottom_layout_up_down_image.setImageResource(bottom_menu_arrow_down_id);
            transparent_view.setVisibility(View.VISIBLE);
        }
        sendHHReq();
    }

    /**
     * Collapsing hides the list and overlay without animation and cancels the pending poll. A
     * response already in flight can still update the rows.
     */
    private void hideContent() {
        if (mListView.getVisibility() == View.VISIBLE) {
            mListView.setVisibility(View.GONE);
            transparent_view.setVisibility(View.GONE);
            bottom_layout_up_down_image.setImageResource(bottom_menu_arrow_up_id);
        }
        mAutoRequestHandler.removeMessages(AUTO_MSG);
    }

    /**
     * Cancels the pending poll so the handler stops sending requests after the view leaves the
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        mAutoRequestHandler.removeMessages(AUTO_MSG);
        super.onDetachedFromWindow();
    }


    /**
     * Adapter over mListItems. It builds each row in code and colors it from the fields set by
     * changeLookFace.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (mListItems == null) {
                return 0;
            } else {
                return mListItems.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns null for positions past the end rather than throwing.
            if (mListItems == null || position >= mListItems.size()) {
                return null;
            } else {
                return mListItems.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        class ViewHolder {
            TextView nameView;
            TextView flowInView;
            TextView curView;
            TextView initView;
        }

        /**
         * Creates a row on first use and caches its four TextViews in a ViewHolder stored as the
         * view tag; recycled rows reuse that holder.
         */
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view;
            ViewHolder mHolder;
            if (convertView == null) {
                mHolder = new ViewHolder();
                view = new LinearLayout(mContext);
                LinearLayout ll = (LinearLayout) view;
                ll.setOrientation(LinearLayout.HORIZONTAL);
                // Same equal weighting as the header, so the cells sit under the matching header
                // tabs.
                LinearLayout.LayoutParams headerTabLayoutParams = new LinearLayout.LayoutParams(
                        0, LayoutParams.WRAP_CONTENT, 1);
                headerTabLayoutParams.topMargin = mDip5;
                headerTabLayoutParams.bottomMargin = mDip5;
                // 第一列
                TextView v1 = new TextView(mContext);
                v1.setText("--");
                v1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                v1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                ll.addView(v1, headerTabLayoutParams);
                mHolder.nameView = v1;

                // 第二列
                TextView v2 = new TextView(mContext);
                v2.setText("--");
                v2.setTypeface(Typeface.DEFAULT_BOLD);
                v2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                v2.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                v2.setPadding(0,0,mDip5,0);
                ll.addView(v2, headerTabLayoutParams);
                mHolder.flowInView = v2;

                // 第三列
                TextView v3 = new TextView(mContext);
                v3.setText("--");
                v3.setTypeface(Typeface.DEFAULT_BOLD);
                v3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                v3.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                v3.setPadding(0,0,mDip5,0);
                ll.addView(v3, headerTabLayoutParams);
                mHolder.curView = v3;

                // 第四列
                TextView v4 = new TextView(mContext);
                v4.setText("--");
                v4.setTypeface(Typeface.DEFAULT_BOLD);
                v4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                v4.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                ll.addView(v4, headerTabLayoutParams);
                mHolder.initView = v4;

				// Only the three numeric columns get the medium font; the name column keeps the
				// default.
				FontManager.getInstance().applyMediumFont(mHolder.flowInView);
				FontManager.getInstance().applyMediumFont(mHolder.curView);
				FontManager.getInstance().applyMediumFont(mHolder.initView);

                view.setTag(mHolder);
            } else {
                view = convertView;
                mHolder = (ViewHolder) view.getTag();
            }
            // Colors are set again on every bind because rows are recycled and the theme may have
            // changed since the row was created.
            mHolder.nameView.setTextColor(textNameColor);
            // Placeholder or empty text uses the name color. Otherwise the sign decides: "-3.2"
            // takes priceDownColor and "5.1" takes priceUpColor.
            if (mListItems.get(position).flowInVol.equals("--")
                    || TextUtils.isEmpty(mListItems.get(position).flowInVol)) {
                mHolder.flowInView.setTextColor(textNameColor);
            } else {
                if (mListItems.get(position).flowInVol.startsWith("-")) {
                    mHolder.flowInView.setTextColor(priceDownColor);
                } else {
                    mHolder.flowInView.setTextColor(priceUpColor);
                }
            }
            mHolder.curView.setTextColor(textNameColor);
            mHolder.initView.setTextColor(textNameColor);

            mHolder.nameView.setText(mListItems.get(position).name);
            mHolder.flowInView.setText(mListItems.get(position).flowInVol);
            mHolder.curView.setText(mListItems.get(position).curVol);
            mHolder.initView.setText(mListItems.get(position).initVol);
            // The background follows mLookFace; every value other than BLACK gets the white
            // background.
            view.setBackgroundResource(mLookFace==ColorScheme.BLACK?R.color.theme_black_ggt_vol_bg:R.color.theme_white_ggt_vol_bg);
            return view;
        }
    }

    /**
     * Maps one record to its row by type: 0 goes to row 0, 3 to row 1, 1 to row 2 and 2 to row 3;
     * any other type changes nothing. curVol and flowInVol are copied as received, while initVol
     * falls back to the last known total.
     */
    private void setData(HHStkVo stkVo) {
        if (stkVo != null) {
            if (stkVo.type == 0) {
                if (!TextUtils.isEmpty(stkVo.initVol)) {
                    ggtInitVol = stkVo.initVol;
                }
                mListItems.get(0).initVol = ggtInitVol;
                mListItems.get(0).curVol = stkVo.curVol;
                mListItems.get(0).flowInVol = stkVo.flowInVol;
            } else if (stkVo.type == 1) {
                if (!TextUtils.isEmpty(stkVo.initVol)) {
                    hgtInitVol = stkVo.initVol;
                }
                mListItems.get(2).initVol = hgtInitVol;
                mListItems.get(2).curVol = stkVo.curVol;
                mListItems.get(2).flowInVol = stkVo.flowInVol;
            }

            // A separate if chain, but a record has one type, so at most one branch in the whole
            // method runs.
            if (stkVo.type == 3) {
                if (!TextUtils.isEmpty(stkVo.initVol)) {
                    sggtInitVol = stkVo.initVol;
                }
                mListItems.get(1).initVol = sggtInitVol;
                mListItems.get(1).curVol = stkVo.curVol;
                mListItems.get(1).flowInVol = stkVo.flowInVol;
            } else if (stkVo.type == 2) {
                if (!TextUtils.isEmpty(stkVo.initVol)) {
                    sgtInitVol = stkVo.initVol;
                }
                mListItems.get(3).initVol = sgtInitVol;
                mListItems.get(3).curVol = stkVo.curVol;
                mListItems.get(3).flowInVol = stkVo.flowInVol;
            }
        }

    }

    /**
     * Applies every record first, then redraws once. If two records share a type, the later one
     * overwrites the row.
     */
    private void setData(final List<HHStkVo> hhVos) {
        for (HHStkVo hhStkVo : hhVos) {
            setData(hhStkVo);
        }
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * 发送港沪通请求
     */
    public void sendHHReq() {
        // Removes any pending poll first, so a call from showContent or setVisibility does not
        // leave two timers running.
        mAutoRequestHandler.removeMessages(AUTO_MSG);
        // A new packet on every call; replacing ggtReq makes the callback ignore answers to older
        // packets.
        PacketWriter writer = new PacketWriter(2989);
        writer.setDescription("港股通行情数据底部港股通额度等信息");
        writer.writeByte(255);
        ggtReq = new ProtocolPacket(writer);

        // The listener is registered before sending so the response reaches mRequestAdapter.
        registRequestListener(ggtReq);
        sendRequest(ggtReq);

        // The next poll is scheduled only while the list is expanded, so a collapsed panel sends a
        // single request. Scheduling does not wait for the response, so polling continues through
        // timeouts and errors.
        if (mListView.getVisibility() == View.VISIBLE) {
            mAutoRequestHandler.sendEmptyMessageDelayed(AUTO_MSG, mAutoPeriod);
        }
    }

    /**
     * The request operations below all pass straight to mRequestAdapter.
     */
    @Override
    public void registRequestListener(Request2 request) {
        mRequestAdapter.registRequestListener(request);
    }

    @Override
    public void sendRequest(final Request2 request) {
        mRequestAdapter.sendRequest(request);
    }

    @Override
    public void removeRequest(final Request2 request) {
        mRequestAdapter.removeRequest(request);
    }

    @Override
    public void setAutoRequest(final Request2 request) {
        mRequestAdapter.setAutoRequest(request);
    }

    @Override
    public void setAutoRequestPeriod(final long period) {
        mRequestAdapter.setAutoRequestPeriod(period);
    }

    /**
     * Decodes the payload bytes into records and applies them to the rows. Null data changes
     * nothing.
     */
    private void handleHHResp(ResponsePacket.ResponseData rd) {
        byte[] bz = rd.data;
        if (bz != null) {
            PacketReader in = new PacketReader(bz);
            // each record is 29 bytes long
            List<HHStkVo> hhVos = HHStkVo.decode(in, bz.length / 29);
            setData(hhVos);
            // The reader is closed only after setData has used the decoded list.
            in.close();
        }
    }

    /**
     * Set by changeLookFace and read later by getView and by the expand and collapse methods, so
     * they hold the theme that was last applied.
     */
    private int textNameColor;
    private int bottom_menu_arrow_up_id;
    private int bottom_menu_arrow_down_id;
    /**
     * Defaults to the dark theme until changeLookFace stores another value; getView picks the row
     * background from it.
     */
    ColorScheme mLookFace = ColorScheme.BLACK;

    /**
     * A null theme is ignored. This method recolors the fixed views directly but does not redraw
     * the list, so rows take the new colors on their next getView.
     */
    public void changeLookFace(ColorScheme newLookFace) {
        if (newLookFace != null) {
            mLookFace = newLookFace;
            switch (newLookFace) {
                case BLACK:
                    bottom_layout.setBackgroundResource(R.color.theme_black_ggt_vol_bg);
                    listViewHeader.setBackgroundResource(R.color.theme_black_ggt_vol_bg);
                    divide_line_v1.setBackgroundResource(R.color.theme_black_ggt_vol_divider);
                    divide_line_v2.setBackgroundResource(R.color.theme_black_ggt_vol_divider);
                    ggt_daily_limit_text.setTextColor(getResources().getColor(R.color.theme_black_ggt_vol_text));
                    headerTab1.setTextColor(getResources().getColor(R.color.theme_black_ggt_vol_text_sub));
                    headerTab2.setTextColor(getResources().getColor(R.color.theme_black_ggt_vol_text_sub));
                    headerTab3.setTextColor(getResources().getColor(R.color.theme_black_ggt_vol_text_sub));
                    textNameColor = getResources().getColor(R.color.theme_black_ggt_vol_text_name);
                    bottom_menu_arrow_up_id = R.drawable.bottom_menu_arrow_up_black;
                    bottom_menu_arrow_down_id = R.drawable.bottom_menu_arrow_down_black;
                    ggt_right_more_text.setTextColor(getResources().getColor(R.color.theme_black_ggt_vol_text_more));
                    bottom_layout_right_more_image.setImageResource(R.drawable.bottom_menu_arrow_right_black);
                    break;
                case WHITE:
                    bottom_layout.setBackgroundResource(R.color.theme_white_ggt_vol_bg);
                    listViewHeader.setBackgroundResource(R.color.theme_white_ggt_vol_bg);
                    divide_line_v1.setBackgroundResource(R.color.theme_white_ggt_vol_divider);
                    divide_line_v2.setBackgroundResource(R.color.theme_white_ggt_vol_divider);
                    ggt_daily_limit_text.setTextColor(getResources().getColor(R.color.theme_white_ggt_vol_text));
                    headerTab1.setTextColor(getResources().getColor(R.color.theme_white_ggt_vol_text_sub));
                    headerTab2.setTextColor(getResources().getColor(R.color.theme_white_ggt_vol_text_sub));
                    headerTab3.setTextColor(getResources().getColor(R.color.theme_white_ggt_vol_text_sub));
                    textNameColor = getResources().getColor(R.color.theme_white_ggt_vol_text_name);
                    bottom_menu_arrow_up_id = R.drawable.bottom_menu_arrow_up_white;
                    bottom_menu_arrow_down_id = R.drawable.bottom_menu_arrow_down_white;
                    ggt_right_more_text.setTextColor(getResources().getColor(R.color.theme_white_ggt_vol_text_more));
                    bottom_layout_right_more_image.setImageResource(R.drawable.bottom_menu_arrow_right_white);
                    break;
            }
            // Resets the arrow with the new drawables so it matches the current state: the down
            // arrow when expanded, the up arrow when collapsed.
            if(mListView.getVisibility() == View.VISIBLE) {
                bottom_layout_up_down_image.setImageResource(bottom_menu_arrow_down_id);
            } else {
                bottom_layout_up_down_image.setImageResource(bottom_menu_arrow_up_id);
            }
        }
    }

    /**
     * Only the bottom bar is handled here; a click on it expands a collapsed list, logging a user
     * action first, and collapses an expanded one.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (bottom_layout == v) {
            if (mListView.getVisibility() != VISIBLE) {
                Functions.statisticsUserAction("", 20347);
                showContent();
            } else {
                hideContent();
            }
        }
    }
}
