/*
 * Shows two stock sections, each a label plus a list, in a pull-to-refresh ListView; the menu type
 * passed to newInstance decides the section names, the adapters and the server protocol. TYPE_HLT
 * uses 2990, TYPE_HLT_BIDUI uses 3213 with a user-chosen sort, TYPE_HLT_HANGQING uses 3214 and
 * 2990, and TYPE_HLT_JICHU uses 3215. refresh builds a one-shot request and a periodic request
 * from the same builder. handleResponse decodes each reply by protocol id, maps its list id to
 * section 0 or 1, and posts the rows through a Handler to that section's adapter. For the quote
 * types the Handler also keeps the rows in mAllDataLiat, where gotoMinute reads them.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock2955Vo;
import com.android.dazhihui.ui.model.stock.Stock3213Vo;
import com.android.dazhihui.ui.model.stock.Stock3215Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.MergeAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketHLTBaseAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketHLTHangqingAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketHLTListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketHLTbiduiAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MarketHLTListActivity;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhRefreshListView;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Vector;

public class MarketHLTFragment extends MarketBaseFragment {
    public static final int REQUEST_2955_CDR = 71;
    /**
     * List id for the second section. It is written into the 2990 and 3213 requests and also
     * passed to the MarketVo that the GDR "more" screen opens with.
     */
    public static final int REQUEST_2955_GDR = 2322;
    public static final int REQUEST_HLT_CDR = 71;
    /**
     * The row count that every request builder below writes as its last short before the sort
     * bytes.
     */
    public static final int REQUEST_NUMBER = 6;
    /**
     * The four menu types are read from the "menu_type" argument. They choose the names, header
     * layout, adapter class, request builder and Handler branch.
     */
    public static final int TYPE_HLT = 0;
    public static final int TYPE_HLT_BIDUI = 1;
    public static final int TYPE_HLT_HANGQING = 2;
    public static final int TYPE_HLT_JICHU = 3;
    Dialog cyDialog;
    /**
     * The periodic request. handleResponse, netException and handleTimeout act only on a request
     * that is identical to this one or to mManualRequest, so replies to older requests from
     * earlier refresh() calls are ignored.
     */
    private ProtocolPacket mAutoRequest;
    protected MarketHLTbiduiAdapter[] mBiduiListAdapter;
    protected MarketListAdapter[] mMListAdapters;
    /**
     * The one-shot request sent at once by refresh(). It is replaced on each call, like
     * mAutoRequest.
     */
    private ProtocolPacket mManualRequest;
    LinearLayout market_close;
    LinearLayout market_close2;
    LinearLayout market_top_canyu;
    TextView market_top_canyu_text;
    TextView market_top_shuoming;
    LinearLayout market_top_title;
    /**
     * Set only in onCreateView from the arguments. It stays 0 (TYPE_HLT) until then.
     */
    private int menu_type;
    RelativeLayout shuoming_layout;
    TextView title_jichu;
    TextView title_name;
    TextView title_yijia;
    TextView title_zhesuan;
    /**
     * Sort direction for the comparison list, 0 or 1. In sortViewChange, 1 shows the up arrow and
     * any other value shows the down arrow.
     */
    public int biduiSort = 0;
    /**
     * Sort column for the comparison list. The header columns set 1 (title_zhesuan), 4
     * (title_jichu) or 6 (title_yijia), and getBiduiRequest sends it as a byte.
     */
    public int biduiSortkey = 1;
    protected MergeAdapter mMergeAdapter = null;
    /**
     * Index 0 holds the list id for section 0 and index 1 the id for section 1. handleResponse
     * relies on this order when it routes 2990 replies.
     */
    protected int[] requestIds = {REQUEST_2955_CDR, REQUEST_2955_GDR};
    /**
     * Must match the ids written in getJichuRequest, 4 for section 0 and 3 for section 1.
     * handleResponse discards any 3215 reply whose id is not in this array.
     */
    protected int[] requestIds_base = {4, 3};
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Adapters are therefore updated on that thread, while handleResponse only decodes. msg.what
     * is the section index and msg.obj the decoded list.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int index = msg.what;
            // Only TYPE_HLT and TYPE_HLT_HANGQING store rows in mAllDataLiat, so gotoMinute only finds data for
            // those types.
            switch (MarketHLTFragment.this.menu_type) {
                case TYPE_HLT:
                    ArrayList<MarketStockVo> stocks = (ArrayList) msg.obj;
                    MarketHLTFragment.this.mAllDataLiat.put(index, stocks);
                    // mMListAdapters has names.length entries, two in every menu type, so these
                    // checks limit index to 0 or 1 and skip messages that arrive before
                    // onCreateView builds the adapters.
                    if (index != MarketHLTFragment.this.names.length && MarketHLTFragment.this.mMListAdapters != null && index < MarketHLTFragment.this.mMListAdapters.length) {
                        MarketHLTFragment.this.mMListAdapters[index].setData(stocks, MarketHLTFragment.this.mMListAdapters[index]);
                        return;
                    }
                    return;
                case TYPE_HLT_BIDUI:
                    ArrayList<Stock3213Vo> transRates = (ArrayList) msg.obj;
                    if (index != MarketHLTFragment.this.names.length && MarketHLTFragment.this.mMListAdapters != null && index < MarketHLTFragment.this.mMListAdapters.length) {
                        ((MarketHLTbiduiAdapter) MarketHLTFragment.this.mMListAdapters[index]).setData3213(transRates, MarketHLTFragment.this.mMListAdapters[index]);
                        return;
                    }
                    return;
                case TYPE_HLT_HANGQING:
                    ArrayList<MarketStockVo> stocks2 = (ArrayList) msg.obj;
                    MarketHLTFragment.this.mAllDataLiat.put(index, stocks2);
                    if (index != MarketHLTFragment.this.names.length && MarketHLTFragment.this.mMListAdapters != null && index < MarketHLTFragment.this.mMListAdapters.length) {
                        MarketHLTFragment.this.mMListAdapters[index].setData(stocks2, MarketHLTFragment.this.mMListAdapters[index]);
                        return;
                    }
                    return;
                case TYPE_HLT_JICHU:
                    ArrayList<Stock3215Vo> transRates3 = (ArrayList) msg.obj;
                    if (index != MarketHLTFragment.this.names.length && MarketHLTFragment.this.mMListAdapters != null && index < MarketHLTFragment.this.mMListAdapters.length) {
                        ((MarketHLTBaseAdapter) MarketHLTFragment.this.mMListAdapters[index]).setData3215(transRates3, MarketHLTFragment.this.mMListAdapters[index]);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * These defaults match TYPE_HLT. onCreateView overwrites them for the other types, and an
     * unknown type keeps them.
     */
    public MarketHLTFragment() {
        this.names = new String[]{"沪伦通CDR", "沪伦通GDR"};
        this.hasMoreConfig = new boolean[]{true, true};
    }

    /**
     * Writes the type into the caller's Bundle, then attaches that same Bundle as the arguments,
     * so args must not be null.
     */
    public static MarketHLTFragment newInstance(Bundle args, int type) {
        MarketHLTFragment fragment = new MarketHLTFragment();
        args.putInt("menu_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mRootView = inflater.inflate(R.layout.market_hlt_layout, null);
        // Section names must be set before the label and adapter arrays below are sized from
        // names.length.
        this.menu_type = getArguments().getInt("menu_type");
        switch (this.menu_type) {
            case TYPE_HLT:
                this.names = new String[]{"沪伦通CDR", "沪伦通GDR"};
                this.hasMoreConfig = new boolean[]{true, true};
                break;
            case TYPE_HLT_BIDUI:
                this.names = new String[]{"CDR比对", "GDR比对"};
                this.hasMoreConfig = new boolean[]{true, true};
                break;
            case TYPE_HLT_HANGQING:
                this.names = new String[]{"CDR关联证券", "GDR关联证券"};
                this.hasMoreConfig = new boolean[]{true, true};
                break;
            case TYPE_HLT_JICHU:
                this.names = new String[]{"沪市股", "伦敦股"};
                this.hasMoreConfig = new boolean[]{true, true};
                // Only TYPE_HLT_JICHU sets the label jump arrays. buildLabel shows the jump text only when
                // both arrays have the same length, and with false entries the jump view is
                // hidden.
                this.hasLabelJump = new boolean[]{false, false};
                this.textLabelJump = new String[]{"立即开户", "立即开户"};
                break;
        }
        // Both arrays have one slot per section. init fills them by index, so they must exist
        // before init runs.
        this.mLabelLayout = new RelativeLayout[this.names.length];
        this.mMergeAdapter = new MergeAdapter();
        this.mMListAdapters = new MarketListAdapter[this.names.length];
        init(inflater);
        return this.mRootView;
    }

    /**
     * Finds the pull-to-refresh list and the header views, wires their listeners and sets header
     * visibility for the menu type. It then builds the labels and adapters and starts the first
     * refresh.
     */
    private void init(LayoutInflater inflater) {
        this.mPullListView = (DzhRefreshListView) this.mRootView.findViewById(R.id.dzh_listview);
        this.mPullListView.setScrollingWhileRefreshingEnabled(true);
        this.mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                MarketHLTFragment.this.refresh();
            }
        });
        this.mListView = this.mPullListView.getRefreshableView();
        View headLayout = inflater.inflate(R.layout.market_hlt_layout_header, null);
        this.market_top_canyu = (LinearLayout) headLayout.findViewById(R.id.market_top_canyu);
        this.market_top_title = (LinearLayout) headLayout.findViewById(R.id.market_top_title);
        this.market_close = (LinearLayout) headLayout.findViewById(R.id.market_close);
        this.market_close2 = (LinearLayout) headLayout.findViewById(R.id.market_close2);
        this.shuoming_layout = (RelativeLayout) headLayout.findViewById(R.id.shuoming_layout);
        this.market_top_shuoming = (TextView) headLayout.findViewById(R.id.market_top_shuoming);
        this.market_top_canyu_text = (TextView) headLayout.findViewById(R.id.market_top_canyu_text);
        this.title_name = (TextView) headLayout.findViewById(R.id.title_name);
        this.title_zhesuan = (TextView) headLayout.findViewById(R.id.title_zhesuan);
        this.title_jichu = (TextView) headLayout.findViewById(R.id.title_jichu);
        this.title_yijia = (TextView) headLayout.findViewById(R.id.title_yijia);
        // setListener attaches click handlers to the header views and may trigger a sort refresh
        // through setDefaultInitSort, so it must run after every findViewById above.
        setListener();
        // Picks which header parts each type shows. TYPE_HLT_HANGQING has no case of its own and shares the
        // default branch, which keeps the title row and the "canyu" banner visible.
        switch (this.menu_type) {
            case TYPE_HLT:
                this.market_top_title.setVisibility(View.GONE);
                this.market_top_shuoming.setVisibility(View.GONE);
                this.shuoming_layout.setVisibility(View.GONE);
                break;
            case TYPE_HLT_BIDUI:
                this.market_top_canyu.setVisibility(View.GONE);
                this.market_top_shuoming.setVisibility(View.VISIBLE);
                this.shuoming_layout.setVisibility(View.VISIBLE);
                this.title_zhesuan.setText("DR报价");
                break;
            case TYPE_HLT_HANGQING:
            default:
                this.market_top_shuoming.setVisibility(View.GONE);
                this.shuoming_layout.setVisibility(View.GONE);
                break;
            case TYPE_HLT_JICHU:
                this.market_top_title.setVisibility(View.GONE);
                this.market_top_shuoming.setVisibility(View.GONE);
                this.shuoming_layout.setVisibility(View.GONE);
                break;
        }
        // The header goes in before setAdapter, the order ListView has long required for headers.
        this.mListView.addHeaderView(headLayout);
        // The merge adapter holds its parts in order: label 0, list 0, label 1, list 1. The list
        // position of a row is therefore offset by the header and the labels above it.
        for (int i = 0; i <= this.names.length - 1; i++) {
            this.mLabelLayout[i] = buildLabel(i, inflater);
            this.mMergeAdapter.addView(this.mLabelLayout[i]);
            this.mMListAdapters[i] = getListAdapter(i);
            this.mMergeAdapter.addAdapter(this.mMListAdapters[i]);
        }
        this.mListView.setAdapter(this.mMergeAdapter);
        // This listener only records the click for analytics and does no navigation itself.
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                SensorsDataAutoTrackHelper.trackListView(arg0, arg1, index);
            }
        });
        refresh();
    }

    /**
     * Creates a Handler on the calling thread's looper and ends the pull-to-refresh animation 100
     * ms later, whatever the reply contained.
     */
    public void hideRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MarketHLTFragment.this.mPullListView.onRefreshComplete();
            }
        }, 100L);
    }

    /**
     * Wires the close buttons of the two banners, the three sortable column headers of the
     * comparison list, and the banner link. It ends by applying the default sort.
     */
    public void setListener() {
        this.market_close.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                MarketHLTFragment.this.market_top_canyu.setVisibility(View.GONE);
            }
        });
        this.market_close2.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                MarketHLTFragment.this.shuoming_layout.setVisibility(View.GONE);
            }
        });
        this.title_zhesuan.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Switching to another column resets the direction to 0, so the first click on a
                // new column always sorts with direction 1. Each later click on the same column
                // flips it. For example, from the default key 6 with direction 0, clicking
                // title_jichu sets key 4 and direction 1, and clicking it again gives direction 0.
                if (MarketHLTFragment.this.biduiSortkey != 1) {
                    MarketHLTFragment.this.biduiSort = 0;
                }
                MarketHLTFragment.this.biduiSortkey = 1;
                MarketHLTFragment mMarketHLTFragment = MarketHLTFragment.this;
                boolean z = MarketHLTFragment.this.biduiSort == 1;
                mMarketHLTFragment.sortViewChange((TextView) v, !z ? 1 : 0);
            }
        });
        this.title_jichu.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (MarketHLTFragment.this.biduiSortkey != 4) {
                    MarketHLTFragment.this.biduiSort = 0;
                }
                MarketHLTFragment.this.biduiSortkey = 4;
                MarketHLTFragment mMarketHLTFragment = MarketHLTFragment.this;
                boolean z = MarketHLTFragment.this.biduiSort == 1;
                mMarketHLTFragment.sortViewChange((TextView) v, !z ? 1 : 0);
            }
        });
        this.title_yijia.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (MarketHLTFragment.this.biduiSortkey != 6) {
                    MarketHLTFragment.this.biduiSort = 0;
                }
                MarketHLTFragment.this.biduiSortkey = 6;
                MarketHLTFragment mMarketHLTFragment = MarketHLTFragment.this;
                boolean z = MarketHLTFragment.this.biduiSort == 1;
                mMarketHLTFragment.sortViewChange((TextView) v, !z ? 1 : 0);
            }
        });
        this.market_top_canyu.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                LinkageJumpUtil.gotoPageAdv("https://news.market.example/wap/style/hlt/info.html", MarketHLTFragment.this.getActivity(), null, null);
            }
        });
        setDefaultInitSort();
    }

    /**
     * Only the comparison list (TYPE_HLT_BIDUI) has a default sort: key 6 with direction 0. Note that this
     * calls refresh(), and init() calls refresh() again afterwards.
     */
    public void setDefaultInitSort() {
        if (this.menu_type == TYPE_HLT_BIDUI) {
            this.biduiSortkey = 6;
            sortViewChange(this.title_yijia, 0);
        }
    }

    /**
     * Records the direction, puts the matching arrow on the clicked header, clears the arrows on
     * the other two headers and re-sends the requests. The new biduiSort and biduiSortkey reach
     * the server only through the rebuilt request. getResources() requires the fragment to be
     * attached.
     */
    public void sortViewChange(TextView view, int i) {
        this.biduiSort = i;
        Drawable downImage = getResources().getDrawable(R.drawable.theme_black_selfstock_down);
        Drawable upImage = getResources().getDrawable(R.drawable.theme_black_selfstock_up);
        if (i == 1) {
            // setCompoundDrawables draws nothing without bounds, so each arrow is sized to its
            // minimum width and height first.
            upImage.setBounds(0, 0, upImage.getMinimumWidth(), upImage.getMinimumHeight());
            view.setCompoundDrawablePadding(6);
            view.setCompoundDrawables(null, null, upImage, null);
        } else {
            downImage.setBounds(0, 0, downImage.getMinimumWidth(), downImage.getMinimumHeight());
            view.setCompoundDrawablePadding(6);
            view.setCompoundDrawables(null, null, downImage, null);
        }
        chearSortImage(view.getId());
        refresh();
    }

    /**
     * Keeps at most one sort arrow visible by clearing the two headers other than the given id. An
     * id that is none of the three headers clears nothing.
     */
    public void chearSortImage(int id) {
        switch (id) {
            case R.id.title_jichu:
                this.title_zhesuan.setCompoundDrawables(null, null, null, null);
                this.title_yijia.setCompoundDrawables(null, null, null, null);
                return;
            case R.id.title_yijia:
                this.title_zhesuan.setCompoundDrawables(null, null, null, null);
                this.title_jichu.setCompoundDrawables(null, null, null, null);
                return;
            case R.id.title_zhesuan:
                this.title_jichu.setCompoundDrawables(null, null, null, null);
                this.title_yijia.setCompoundDrawables(null, null, null, null);
                return;
            default:
                return;
        }
    }

    @Override
    protected RelativeLayout buildLabel(int index, LayoutInflater inflater) {
        // Every label is inflated from the same layout, so the title, "more" icon and jump text
        // are told apart only by view id.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.market_hlt_label_layout, null);
        TextView textName = (TextView) layout.findViewById(R.id.market_label_title);
        ImageView moreImage = (ImageView) layout.findViewById(R.id.moreTv);
        TextView jumpTv = (TextView) layout.findViewById(R.id.jump_bar);
        // One listener bound to this section index serves all three clickable views. The field is
        // overwritten on each call and ends up holding the listener of the last label built.
        this.mLabelOnClickListener = new MarketBaseFragment.LabelOnClickListener(index);
        textName.setOnClickListener(this.mLabelOnClickListener);
        moreImage.setOnClickListener(this.mLabelOnClickListener);
        jumpTv.setOnClickListener(this.mLabelOnClickListener);
        // A false entry makes the icon INVISIBLE, so it still takes up space. A missing entry
        // leaves the visibility from the layout unchanged.
        if (this.hasMoreConfig != null && this.hasMoreConfig.length > index) {
            if (this.hasMoreConfig[index]) {
                moreImage.setVisibility(View.VISIBLE);
            } else {
                moreImage.setVisibility(View.INVISIBLE);
            }
        }
        if (this.hasLabelJump != null && this.hasLabelJump.length > index && this.textLabelJump != null && this.textLabelJump.length == this.hasLabelJump.length) {
            jumpTv.setText(this.textLabelJump[index]);
            if (this.hasLabelJump[index]) {
                jumpTv.setVisibility(View.VISIBLE);
            } else {
                jumpTv.setVisibility(View.GONE);
            }
        }
        // names must have an entry for index. init only passes indexes below names.length.
        textName.setText(this.names[index]);
        return layout;
    }

    /**
     * Opens the "more" screen for a label. Sections 0 and 1 lead to different places for each menu
     * type. TYPE_HLT_HANGQING opens nothing.
     */
    @Override
    public void changeToMore(int position) {
        // For TYPE_HLT_BIDUI and TYPE_HLT_JICHU, the "type" extra encodes section and menu type
        // together: 1 and 2 for comparison CDR and GDR, 3 and 4 for the two base sections.
        Bundle b = new Bundle();
        switch (position) {
            case 0:
                if (this.menu_type == TYPE_HLT) {
                    // Reuses the shared market entry, selects its CDR child and sends it as a
                    // Parcelable. The other section builds a new MarketVo instead.
                    MarketVo marketVo2 = MarketManager.get().getMarketVo("沪深市场");
                    marketVo2.setCurrentChild(MarketManager.getPosition("沪深市场", "沪伦通CDR"));
                    b.putParcelable("market_vo", marketVo2);
                    b.putInt("sequenceID", 1);
                    Intent intent = new Intent(getActivity(), MarketListScreenActivity.class);
                    MarketManager.get().setStatisticsUserAction("", "沪伦通CDR更多");
                    intent.putExtras(b);
                    startActivity(intent);
                    return;
                } else if (this.menu_type == TYPE_HLT_BIDUI) {
                    Intent intent2 = new Intent(getActivity(), MarketHLTListActivity.class);
                    intent2.putExtra("type", 1);
                    getActivity().startActivity(intent2);
                    return;
                } else if (this.menu_type != TYPE_HLT_JICHU) {
                    return;
                } else {
                    Intent intent3 = new Intent(getActivity(), MarketHLTListActivity.class);
                    intent3.putExtra("type", 3);
                    getActivity().startActivity(intent3);
                    return;
                }
            case 1:
                if (this.menu_type == TYPE_HLT) {
                    // The new MarketVo carries REQUEST_2955_GDR, the same list id the 2990 request
                    // uses for this section.
                    b.putParcelable("market_vo", new MarketVo("沪伦通GDR", false, false, REQUEST_2955_GDR));
                    Intent intent4 = new Intent(getActivity(), MarketListScreenActivity.class);
                    intent4.putExtras(b);
                    getActivity().startActivity(intent4);
                    return;
                } else if (this.menu_type == TYPE_HLT_BIDUI) {
                    Intent intent5 = new Intent(getActivity(), MarketHLTListActivity.class);
                    intent5.putExtra("type", 2);
                    getActivity().startActivity(intent5);
                    return;
                } else if (this.menu_type != TYPE_HLT_JICHU) {
                    return;
                } else {
                    Intent intent6 = new Intent(getActivity(), MarketHLTListActivity.class);
                    intent6.putExtra("type", 4);
                    getActivity().startActivity(intent6);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected MarketListAdapter getListAdapter(int i) {
        MarketListAdapter mAdapter = null;
        switch (this.menu_type) {
            case TYPE_HLT:
                mAdapter = new MarketHLTListAdapter(null, getActivity(), this.clickListener);
                break;
            case TYPE_HLT_BIDUI:
                mAdapter = new MarketHLTbiduiAdapter(null, getActivity(), this.clickListener);
                break;
            case TYPE_HLT_HANGQING:
                mAdapter = new MarketHLTHangqingAdapter(null, getActivity(), this.clickListener);
                break;
            case TYPE_HLT_JICHU:
                mAdapter = new MarketHLTBaseAdapter(null, getActivity(), this.clickListener);
                break;
        }
        if (mAdapter == null) {
            return new MarketHLTListAdapter(null, getActivity(), this.clickListener);
        }
        return mAdapter;
    }

    @Override
    public void show() {
        super.show();
        refresh();
    }

    @Override
    public void scrollTop(boolean flag) {
        if (this.mRootView != null && flag) {
            this.mRootView.scrollTo(0, 0);
        }
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        this.mManualRequest = getRequest();
        this.mManualRequest.setTag(true);
        this.mManualRequest.setLabel("CDR----单次包 NioRequest");
        registRequestListener(this.mManualRequest);
        sendRequest(this.mManualRequest);
        // A configured interval of 0 falls back to 5, so the periodic request runs every 5 * 1000
        // = 5000 ms. An interval of 3 gives 3000 ms.
        int refreshCount = ConfigController.getInstance().getRefreshInterval();
        if (refreshCount == 0) {
            refreshCount = 5;
        }
        setAutoRequestPeriod(refreshCount * 1000);
        this.mAutoRequest = getRequest();
        this.mAutoRequest.setLabel("CDR-----自动包  NioRequest");
        this.mAutoRequest.setTag(true);
        registRequestListener(this.mAutoRequest);
        setAutoRequest(this.mAutoRequest);
        startAutoRequestPeriod();
        showProgress();
    }

    /**
     * Returns null when menu_type is none of the four types.
     */
    public ProtocolPacket getRequest() {
        ProtocolPacket packet = null;
        switch (this.menu_type) {
            case TYPE_HLT:
                packet = getHLTRequest();
                break;
            case TYPE_HLT_BIDUI:
                packet = getBiduiRequest();
                break;
            case TYPE_HLT_HANGQING:
                packet = getHangqingRequest();
                break;
            case TYPE_HLT_JICHU:
                packet = getJichuRequest();
                break;
        }
        return packet;
    }

    /**
     * Both writers share the same layout and page size. Only the list id and tag differ, and
     * handleResponse uses the list id in the reply to choose section 0 or 1.
     */
    public ProtocolPacket getHLTRequest() {
        PacketWriter[] pfs = new PacketWriter[2];
        pfs[0] = new PacketWriter(2990);
        pfs[0].writeShort(this.requestIds[0]);
        pfs[0].writeInt(0);
        pfs[0].writeByte(1);
        pfs[0].writeByte(0);
        pfs[0].writeShort(0);
        pfs[0].writeShort(REQUEST_NUMBER);
        pfs[0].setTag("CDR系列");
        pfs[1] = new PacketWriter(2990);
        pfs[1].writeShort(this.requestIds[1]);
        pfs[1].writeInt(0);
        pfs[1].writeByte(1);
        pfs[1].writeByte(0);
        pfs[1].writeShort(0);
        pfs[1].writeShort(REQUEST_NUMBER);
        pfs[1].setTag("GDR系列");
        return new ProtocolPacket(pfs);
    }

    /**
     * The 3213 request carries the current sort key and direction as single bytes, so a change to
     * either one only takes effect when a new request is built.
     */
    public ProtocolPacket getBiduiRequest() {
        PacketWriter[] pfs = new PacketWriter[2];
        pfs[0] = new PacketWriter(3213);
        // Uses the same list ids as the 2990 request. handleResponse compares the first int of a
        // 3213 reply against these two constants.
        pfs[0].writeShort(REQUEST_2955_CDR);
        pfs[0].writeShort(0);
        pfs[0].writeShort(REQUEST_NUMBER);
        pfs[0].writeByte(this.biduiSortkey);
        pfs[0].writeByte(this.biduiSort);
        pfs[0].setTag("CDR比对系列");
        pfs[1] = new PacketWriter(3213);
        pfs[1].writeShort(REQUEST_2955_GDR);
        pfs[1].writeShort(0);
        pfs[1].writeShort(REQUEST_NUMBER);
        pfs[1].writeByte(this.biduiSortkey);
        pfs[1].writeByte(this.biduiSort);
        pfs[1].setTag("GDR比对系列");
        return new ProtocolPacket(pfs);
    }

    /**
     * Builds the TYPE_HLT_HANGQING request. Its first part uses protocol 3214 with requestIds[0]
     * and the 2990-style header, but with a first flag byte of 0 instead of 1.
     */
    public ProtocolPacket getHangqingRequest() {
        PacketWriter[] pfs = new PacketWriter[2];
        pfs[0] = new PacketWriter(3214);
        pfs[0].writeShort(this.requestIds[0]);
        pfs[0].writeInt(0);
        pfs[0].writeByte(0);
        pfs[0].writeByte(0);
        pfs[0].writeShort(0);
        pfs[0].writeShort(REQUEST_NUMBER);
        pfs[0].setTag("CDR系列");
        pfs[1] = new PacketWriter(2990);
        pfs[1].setTag("GDR系列");
        return new ProtocolPacket(pfs);
    }

    /**
     * The ids 4 and 3 written below must stay equal to requestIds_base, or handleResponse drops
     * the replies.
     */
    public ProtocolPacket getJichuRequest() {
        PacketWriter[] pfs = new PacketWriter[2];
        pfs[0] = new PacketWriter(3215);
        pfs[0].writeShort(4);
        pfs[0].writeShort(0);
        pfs[0].writeShort(REQUEST_NUMBER);
        // Fixed trailing bytes in the positions where the 3213 request writes its sort key and
        // direction, so this list has no user-chosen order.
        pfs[0].writeByte(2);
        pfs[0].writeByte(1);
        pfs[0].setTag("CDR基础券--沪市");
        pfs[1] = new PacketWriter(3215);
        pfs[1].writeShort(3);
        pfs[1].writeShort(0);
        pfs[1].writeShort(REQUEST_NUMBER);
        pfs[1].writeByte(2);
        pfs[1].writeByte(1);
        pfs[1].setTag("CDR基础券--伦敦");
        return new ProtocolPacket(pfs);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Runs before any check, so the refresh animation stops even for replies this fragment
        // ignores.
        hideRefresh();
        try {
            if (request == this.mAutoRequest || request == this.mManualRequest) {
                // Marks the request as answered, so a later netException on it shows no toast.
                request.setTag(false);
                ResponsePacket handlePacket = (ResponsePacket) response;
                if (handlePacket == null) {
                    return;
                }
                ResponsePacket.ResponseData responseData = handlePacket.getResponseData();
                if (responseData != null) {
                    if (responseData.protocolId == 2990) {
                        PacketReader dataReader = new PacketReader(responseData.data);
                        // The 2990 header: the list, its field mask, the list's total and the
                        // row count, as the other 2990 readers take it.
                        int type2 = dataReader.readShort();
                        int unitSize = dataReader.readInt();
                        dataReader.readShort();
                        int ocrLength = dataReader.readShort();
                        ArrayList<MarketStockVo> stockVos = new ArrayList<>();
                        // A 2990 reply for any other list id skips decoding and yields an empty
                        // list, which is never shown.
                        if (type2 == this.requestIds[0] || type2 == this.requestIds[1]) {
                            // One decoder object is reused for every row. Each row's fields are
                            // copied into a new MarketStockVo before the next decode overwrites
                            // them.
                            Stock2955Vo stock2955Vo = new Stock2955Vo();
                            for (int i = 0; i < ocrLength; i++) {
                                MarketStockVo stockVo = new MarketStockVo();
                                stock2955Vo.decode(dataReader, type2, unitSize);
                                stockVo.setStockCode(stock2955Vo.code);
                                stockVo.setStockName(stock2955Vo.name);
                                stockVo.setDecl(stock2955Vo.decLen);
                                stockVo.setZs(stock2955Vo.zshou);
                                stockVo.setZxData(stock2955Vo.zx);
                                stockVo.setCje(stock2955Vo.cje);
                                stockVo.setType(stock2955Vo.type);
                                stockVo.ggss = stock2955Vo.ggsm;
                                // The rate text gets a sign and percent mark: "--" stays "--",
                                // "-0.50" becomes "-0.50%", and "1.23" becomes "+1.23%".
                                String five = Drawer.formatIncreasedRate(stock2955Vo.zsu, Drawer.formatPrice(stock2955Vo.zx, stock2955Vo.decLen));
                                if (five.trim().equals("--")) {
                                    stockVo.setFiveZf(five);
                                } else if (five.contains("-")) {
                                    stockVo.setFiveZf(five + "%");
                                } else {
                                    stockVo.setFiveZf("+" + five + "%");
                                }
                                stockVo.setLoanable(stock2955Vo.isLoanable);
                                // The rate color passes zsu shifted by 10000 together with 10000.
                                // The net-flow color below uses the one-argument form on the raw
                                // difference.
                                stockVo.setFiveColor(Drawer.getFiveColor(stock2955Vo.zsu + 10000, 10000));
                                // Net flow is inflow minus outflow, formatted by
                                // formatNumStringWan. Any result without a minus sign gets a
                                // leading plus.
                                String jingliu = Functions.formatNumStringWan(stock2955Vo.drzjlr - stock2955Vo.drzjlc);
                                if (!jingliu.contains("-")) {
                                    jingliu = "+" + jingliu;
                                }
                                stockVo.setJe(jingliu);
                                stockVo.setJeColor(Drawer.getFiveColor(stock2955Vo.drzjlr - stock2955Vo.drzjlc));
                                String hsl = Drawer.formatRateHuge1000_2(stock2955Vo.hs);
                                if (hsl.trim().equals("--")) {
                                    stockVo.setHsl(hsl);
                                } else {
                                    stockVo.setHsl(hsl + "%");
                                }
                                // The turnover color is fixed and does not depend on the value.
                                stockVo.setHslColor(-857518);
                                stockVos.add(stockVo);
                            }
                        }
                        // The reader is closed before the rows are posted. They are posted only
                        // when the list id matches requestIds[0] or requestIds[1].
                        dataReader.close();
                        if (type2 == this.requestIds[0]) {
                            showData(0, stockVos);
                        }
                        if (type2 == this.requestIds[1]) {
                            showData(1, stockVos);
                        }
                    } else if (responseData.protocolId == 3213) {
                        // The 3213 reply starts with four ints: the list id, two values this code
                        // skips, and the row count. Rows are decoded before the id is checked.
                        PacketReader dataReader2 = new PacketReader(responseData.data);
                        int type3 = dataReader2.readInt();
                        dataReader2.readInt();
                        dataReader2.readInt();
                        int ocrLength2 = dataReader2.readInt();
                        ArrayList<Stock3213Vo> stock3213Vos = new ArrayList<>();
                        for (int i2 = 0; i2 < ocrLength2; i2++) {
                            Stock3213Vo stock3213Vo = new Stock3213Vo();
                            stock3213Vo.decode(dataReader2);
                            stock3213Vos.add(stock3213Vo);
                        }
                        dataReader2.close();
                        // Checks against the ids used in getBiduiRequest. A type that
                        // matches neither decodes the rows and then drops them.
                        if (type3 == REQUEST_2955_CDR) {
                            showData3213(0, stock3213Vos);
                        }
                        if (type3 == REQUEST_2955_GDR) {
                            showData3213(1, stock3213Vos);
                        }
                    } else if (responseData.protocolId == 3215) {
                        // Same four-int header as 3213. Here the id is checked first, and an
                        // unknown id only closes the reader.
                        PacketReader dataReader3 = new PacketReader(responseData.data);
                        int type4 = dataReader3.readInt();
                        dataReader3.readInt();
                        dataReader3.readInt();
                        int ocrLength3 = dataReader3.readInt();
                        if (type4 == this.requestIds_base[0] || type4 == this.requestIds_base[1]) {
                            ArrayList<Stock3215Vo> stock3215Vos2 = new ArrayList<>();
                            for (int i3 = 0; i3 < ocrLength3; i3++) {
                                Stock3215Vo stock3215Vo2 = new Stock3215Vo();
                                stock3215Vo2.decode(dataReader3);
                                stock3215Vos2.add(stock3215Vo2);
                            }
                            dataReader3.close();
                            // Id 4 goes to section 0 and id 3 to section 1, following the order in
                            // requestIds_base.
                            if (type4 == this.requestIds_base[0]) {
                                showData3215(0, stock3215Vos2);
                            }
                            if (type4 == this.requestIds_base[1]) {
                                showData3215(1, stock3215Vos2);
                            }
                        } else {
                            dataReader3.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCyDialog() {
        this.cyDialog = new Dialog(getContext(), R.style.dialog);
        this.cyDialog.setContentView(R.layout.dialog_hlt_cy);
        this.cyDialog.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View arg0) {
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                if (MarketHLTFragment.this.cyDialog != null) {
                    MarketHLTFragment.this.cyDialog.dismiss();
                }
                MarketHLTFragment.this.cyDialog = null;
            }
        });
        this.cyDialog.show();
    }

    @Override
    public void netException(Request2 request, Exception ex) {
        super.netException(request, ex);
        if (request == this.mAutoRequest || request == this.mManualRequest) {
            if (request.getTag() == Boolean.TRUE) {
                showShortToast(R.string.request_data_exception);
            }
            request.setTag(false);
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        if (request == this.mAutoRequest || request == this.mManualRequest) {
            request.getTag();
            Boolean bool = Boolean.TRUE;
            request.setTag(false);
        }
    }

    /**
     * Defers the adapter update to the Handler. The section index travels in msg.what, and the
     * Handler's current menu_type decides how msg.obj is cast.
     */
    private void showData(int num, ArrayList<MarketStockVo> stockVos) {
        Message msg = this.handler.obtainMessage(num, stockVos);
        this.handler.sendMessage(msg);
    }

    private void showData3213(int num, ArrayList<Stock3213Vo> stockVos) {
        Message msg = this.handler.obtainMessage(num, stockVos);
        this.handler.sendMessage(msg);
    }

    private void showData3215(int num, ArrayList<Stock3215Vo> stockVos) {
        Message msg = this.handler.obtainMessage(num, stockVos);
        this.handler.sendMessage(msg);
    }

    @Override
    public void jumpFromLabel(int position) {
        super.jumpFromLabel(position);
        LinkageJumpUtil.gotoPageAdv("http://promo.market.example/qudaotb.php?type=393&DZHSPECIAL=61", getActivity(), null, null);
    }

    @Override
    public void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        if (colorScheme != null && getActivity() != null) {
            if (this.mMListAdapters != null) {
                for (int i = 0; i < this.mMListAdapters.length; i++) {
                    this.mMListAdapters[i].changeLookFace(colorScheme);
                }
            }
            if (this.mLabelLayout != null) {
                // Label dividers are hidden in every scheme. Only the title color depends on
                // whether the scheme is WHITE.
                for (RelativeLayout layout : this.mLabelLayout) {
                    layout.findViewById(R.id.divider).setVisibility(View.GONE);
                    TextView textView = (TextView) layout.findViewById(R.id.market_label_title);
                    if (colorScheme == ColorScheme.WHITE) {
                        textView.setTextColor(getActivity().getResources().getColor(R.color.theme_black_self_stock_label_name));
                    } else {
                        textView.setTextColor(getActivity().getResources().getColor(R.color.theme_black_market_list_label_name));
                    }
                }
            }
            switch (colorScheme) {
                case BLACK:
                    // The header views exist only after init, so the mRootView check keeps them
                    // from being touched before onCreateView.
                    if (this.mRootView != null) {
                        this.market_top_canyu.setBackgroundColor(-15657958);
                        this.market_top_shuoming.setBackgroundColor(-15657958);
                        this.shuoming_layout.setBackgroundColor(-15657958);
                        this.market_top_canyu_text.setTextColor(-10066330);
                        this.market_top_shuoming.setTextColor(-10066330);
                        this.title_name.setTextColor(-10066330);
                        this.title_zhesuan.setTextColor(-10066330);
                        this.title_jichu.setTextColor(-10066330);
                        this.title_yijia.setTextColor(-10066330);
                        return;
                    }
                    return;
                case WHITE:
                    if (this.mRootView != null) {
                        this.market_top_canyu.setBackgroundColor(-986891);
                        this.market_top_shuoming.setBackgroundColor(-986891);
                        this.shuoming_layout.setBackgroundColor(-986891);
                        this.market_top_canyu_text.setTextColor(-8616044);
                        this.market_top_shuoming.setTextColor(-8616044);
                        this.title_name.setTextColor(-8616044);
                        this.title_zhesuan.setTextColor(-8616044);
                        this.title_jichu.setTextColor(-8616044);
                        this.title_yijia.setTextColor(-8616044);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void gotoMinute(int stockType, int showType, int pos) {
        if (showType >= 0 && showType < this.mAllDataLiat.size()) {
            ArrayList<MarketStockVo> data = this.mAllDataLiat.get(showType);
            if (data != null && pos < data.size()) {
                Vector<StockVo> mStockVo = new Vector<>();
                // Converts the whole section in order, so pos picks the same stock in the new
                // list, and the chart screen receives the full list to page through.
                for (int i = 0; i < data.size(); i++) {
                    mStockVo.add(new StockVo(data.get(i).getStockName(), data.get(i).getStockCode(), data.get(i).getType(), data.get(i).isLoanable(), data.get(i).getZx(), data.get(i).getZf(), data.get(i).getZd()));
                }
                Bundle b = new Bundle();
                // The Bundle carries the selected stock, while gotoStockChart also gets the full
                // Vector and the position.
                b.putParcelable("stock_vo", mStockVo.get(pos));
                LinkageJumpUtil.gotoStockChart(getActivity(), mStockVo, pos, b);
            }
        }
    }
}
