/*
 * Builds a pull-to-refresh list of CDR- or GDR-linked securities, with the layout, request ids and
 * row count chosen by the menu type given at creation. refresh sends a one-off protocol 2990 list
 * request and also registers an identical periodic one. handleResponse decodes each 2990 reply
 * into MarketStockVo rows, indexes them by code and posts them to the handler, which fills the
 * list adapter and then sends one 3214 detail request per row. Each 3214 reply is attached to its
 * row through the code-to-index maps and posted again so the adapter redraws. Clicking the 最新 or
 * 涨幅 header sets the shared sort key and order fields, which both request builders read, and then
 * refreshes.
 */
package com.android.dazhihui.ui.screen.stock.market;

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
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock2955Vo;
import com.android.dazhihui.ui.model.stock.Stock3214Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.MergeAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketHLTHangqingAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketHLTbiduiAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhRefreshListView;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * 沪伦通行情
 */
public class MarketHLTHQFragment extends MarketBaseFragment {
    /**
     * Menu types read in onCreate to pick request ids, titles and row counts; TYPE_HLT_JICHU
     * matches no branch there, so requestIds keeps its two-element initial value for it.
     */
    public static final int TYPE_HLT = 0;
    public static final int TYPE_HLT_BIDUI = 1;
    public static final int TYPE_HLT_HANGQING = 2;
    public static final int TYPE_HLT_JICHU = 3;
    /**
     * Read from the fragment arguments in onCreate; it decides the list setup there and whether
     * init builds label rows.
     */
    private int menu_type;

    /**
     * Request type codes written as the first short of each 2990 request and compared with the
     * request id read back from each 2990 reply.
     */
    public static final int REQUEST_HLT_CDR = 0x00000042;
    public static final int REQUEST_2955_CDR = 0x00000047;
    public static final int REQUEST_2955_GDR = 0x00000912;

    /**
     * Joins the optional label views and the list adapters into the single adapter that is set on
     * the ListView.
     */
    protected MergeAdapter mMergeAdapter = null;
    protected MarketHLTbiduiAdapter []mBiduiListAdapter;
    protected MarketListAdapter []mMListAdapters;
    /**
     * Latest 3214 detail request; each new list reply replaces it, so handleResponse accepts
     * detail replies only for the most recent one.
     */
    private ProtocolPacket mHQManualRequest;
    private ProtocolPacket mHQAutoRequest;
    LinearLayout market_top_canyu;
    TextView market_top_shuoming;
    LinearLayout market_close;
    LinearLayout market_top_title;
    TextView market_top_canyu_text;
    TextView title_name;
    TextView title_zhesuan;
    TextView title_jichu;
    TextView title_yijia;
    /**
     * Current sort order, 0 descending and 1 ascending, as stored by sortViewChange; it is sent
     * with both 2990 and 3214 requests.
     */
    public int hangqingSort = 0;
    /**
     * Sort field id written into 2990 requests: 4 after a click on 最新, 1 after a click on 涨幅,
     * which init triggers once.
     */
    public int hangqingSortkey = 0;
    /**
     * Sort field id for 3214 detail requests, set together with hangqingSortkey: 1 for 最新, 2 for
     * 涨幅.
     */
    public int hangqingSubSortkey = 0;
    /**
     * Rows asked for in each 2990 list request: 10 for TYPE_HLT and 50 for the other two
     * configured menu types.
     */
    private int requestNum;

    /**
     * Parallel to names: getHLTRequest writes requestIds[i] into the request for the list named
     * names[i].
     */
    protected int[] requestIds = new int[]{REQUEST_2955_CDR,REQUEST_2955_GDR};
    protected int[] requestIds_base = new int[]{4, 3};
    /**
     * Current periodic and one-off list requests, replaced on every refresh; replies to older ones
     * fail the identity check in handleResponse.
     */
    private ProtocolPacket mAutoRequest;
    private ProtocolPacket mManualRequest;
    /**
     * Rows of the latest CDR reply; stockMap maps each code to its position in this list so that
     * 3214 replies can find the row. The GDR list and map below work the same way for GDR replies.
     */
    private ArrayList<MarketStockVo> stockList = new ArrayList<>();
    private ArrayList<MarketStockVo> stockGDRList = new ArrayList<>();
    private HashMap<String,Integer> stockMap = new HashMap<>();
    private HashMap<String,Integer> stockGDRMap = new HashMap<>();

    /**
     * Receives decoded lists from handleResponse and updates adapters on the thread whose looper
     * this handler was created on. what 0 and 1 carry fresh CDR and GDR lists and also trigger the
     * 3214 detail requests; 100 and 101 only redraw after a row's 3214 details changed.
     */
    protected Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ArrayList<MarketStockVo> data = (ArrayList<MarketStockVo>) msg.obj;
                    // Only the CDR list is stored in mAllDataLiat, at key 0; gotoMinute reads it
                    // when a row is opened.
                    mAllDataLiat.put(0,data);
                    if (names.length != 0){
                        if (mMListAdapters != null && mMListAdapters.length > 0) {
                            mMListAdapters[0].setData(data, mMListAdapters[0]);
                        }
                    }
                    // Detail requests go out after the adapter already holds the list, so rows
                    // appear before their 3214 data arrives.
                    requestSubList(data);
                    break;
                case 1:
                    // GDR data goes to the last adapter; with a single name, as each configured
                    // menu type has, that is adapter 0.
                    int index1 =names.length -1;
                    ArrayList<MarketStockVo> data1 = (ArrayList<MarketStockVo>) msg.obj;
                    if (index1 != names.length){
                        if (mMListAdapters != null && index1 < mMListAdapters.length){
                            mMListAdapters[index1].setData(data1,mMListAdapters[index1]);
                        }
                    }
                    requestSubList(data1);
                    break;
                case 100:
                    ArrayList<MarketStockVo> data100 = (ArrayList<MarketStockVo>) msg.obj;
                    // data100 is the field list, whose row objects have just received 3214
                    // details.
                    mMListAdapters[0].setData(data100, mMListAdapters[0]);
                    break;
                case 101:
                    int index2 = names.length -1;
                    ArrayList<MarketStockVo> data101 = (ArrayList<MarketStockVo>) msg.obj;
                    mMListAdapters[index2].setData(data101, mMListAdapters[index2]);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * menu_type is written into the caller's Bundle itself before it is attached, so args must be
     * non-null and is changed in place.
     */
    public static MarketHLTHQFragment newInstance(Bundle args,int menu_type) {
        MarketHLTHQFragment f = new MarketHLTHQFragment();
        args.putInt("menu_type",menu_type);
        f.setArguments(args);
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menu_type = getArguments().getInt("menu_type");
        if (menu_type == TYPE_HLT){
            requestIds = new int[]{REQUEST_2955_CDR};
            names =new String[]{"CDR关联证券"};
            hasMoreConfig = new boolean[]{true};
            mLabelLayout = new RelativeLayout[names.length];
            // Only TYPE_HLT gets a label row with a more button, so only it allocates
            // mLabelLayout, and it asks for a 10-row preview.
            requestNum = 10;
        }else if (TYPE_HLT_BIDUI == menu_type){
            requestIds = new int[]{REQUEST_2955_CDR};
            names =new String[]{"CDR关联证券"};
            hasMoreConfig = new boolean[]{false};
            requestNum = 50;
        }else if (TYPE_HLT_HANGQING == menu_type){
            requestIds = new int[]{REQUEST_2955_GDR};
            names =new String[]{"GDR关联证券"};
            hasMoreConfig = new boolean[]{false};
            requestNum = 50;
        }
        // The adapter array is sized from names, so it must come after the menu-type branches
        // above.
        mMergeAdapter = new MergeAdapter();
        mMListAdapters = new MarketListAdapter[names.length];
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.market_hlt_layout, null);
        init(inflater);
        return mRootView;
    }
    /**
     * 初始化界面
     */
    private void init(LayoutInflater inflater) {
        mPullListView = (DzhRefreshListView) mRootView.findViewById(R.id.dzh_listview);
        mPullListView.setScrollingWhileRefreshingEnabled(true);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
               refresh();
            }
        });
        mListView = mPullListView.getRefreshableView();
        // The header holds the intro banner, its close button and the sortable column titles.
        View headerView = inflater.inflate(R.layout.market_hlt_hq_layout_header,null);
        market_top_canyu = (LinearLayout) headerView.findViewById(R.id.market_top_canyu);
        market_top_canyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkageJumpUtil.gotoPageAdv("https://mnews.app.example/wap/style/hlt/info.html",getActivity(),null,null);
            }
        });
        market_close = (LinearLayout) headerView.findViewById(R.id.market_close);
        market_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                market_top_canyu.setVisibility(View.GONE);
            }
        });
        market_top_title = (LinearLayout) headerView.findViewById(R.id.market_top_title);
        market_top_shuoming = (TextView) headerView.findViewById(R.id.market_top_shuoming);
        market_top_canyu_text = (TextView) headerView.findViewById(R.id.market_top_canyu_text);
        title_name = (TextView) headerView.findViewById(R.id.title_name);
        title_zhesuan = (TextView) headerView.findViewById(R.id.title_zhesuan);
        // The layout's column titles are overwritten here with 最新, 涨幅 and 联动系数; only the first two
        // get click listeners.
        title_zhesuan.setText("最新");
        title_jichu = (TextView) headerView.findViewById(R.id.title_jichu);
        title_jichu.setText("涨幅");
        title_yijia = (TextView) headerView.findViewById(R.id.title_yijia);
        title_yijia.setText("联动系数");
        // Toggles sorting on 最新. Switching here from another column forces hangqingSort to 1, so
        // sortViewChange receives 0 and the first click sorts descending; further clicks on the
        // same column pass the opposite of the current order, giving 0, 1, 0 and so on.
        title_zhesuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hangqingSortkey != 4){
                    hangqingSort = 1 ;
                }
                hangqingSortkey = 4;
                hangqingSubSortkey = 1;
                sortViewChange(title_zhesuan, hangqingSort == 1 ? 0 : 1);
                refresh();
            }
        });
        // Same toggle for 涨幅, using sort key 1 and 3214 sub key 2.
        title_jichu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hangqingSortkey != 1){
                    hangqingSort = 1 ;
                }
                hangqingSortkey = 1;
                hangqingSubSortkey = 2;
                sortViewChange(title_jichu, hangqingSort == 1 ? 0 : 1);
                refresh();
            }
        });
        // Applies the default sort: hangqingSortkey starts at 0, so this sets key 1, sub key 2 and
        // order 0 (descending), shows the down arrow and sends a refresh.
        title_jichu.performClick();
        market_top_shuoming.setVisibility(View.GONE);
        // On older Android versions addHeaderView must run before setAdapter, and this order keeps
        // that.
        mListView.addHeaderView(headerView);
        /*--------------------个股列表--------------------*/
        if (menu_type == TYPE_HLT){
            // For TYPE_HLT a label row is placed above each adapter in the merge adapter, filling
            // the mLabelLayout array that onCreate allocated only for this type.
            for (int i = 0; i <= names.length - 1; i++) {
                // 加上Label
                mLabelLayout[i] = buildLabel(i, inflater);
                mMergeAdapter.addView(mLabelLayout[i]);
                MarketListAdapter la = getListAdapter(i);
                mMListAdapters[i] = la;
                mMergeAdapter.addAdapter(mMListAdapters[i]);
            }
        }else {
            // Other types hide the banner and reuse the header's name column as the list title.
            market_top_canyu.setVisibility(View.GONE);
            title_name.setText(names[0]);
            for (int i = 0; i <= names.length - 1; i++) {
                MarketListAdapter la = getListAdapter(i);
                mMListAdapters[i] = la;
                mMergeAdapter.addAdapter(mMListAdapters[i]);
            }
        }
        mListView.setAdapter(mMergeAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item clicks only show the clicked position, which counts the header view and,
                // for TYPE_HLT, the label row as well.
                mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
                mToast.setText("" + position);
                mToast.show();
            }
        });
        // Sends the list requests again, after the refresh already triggered by performClick
        // above.
        refresh();
    }
    /**
     * 设置排序列的升降序图标
     * @param t 被点击的排序列
     * @param a 排序方式 0：降序，1：升序
     */
    public void sortViewChange(TextView t, final int a){
        // Storing a here keeps the header toggle working: the next click on the same column reads
        // this value to pick the opposite order.
        hangqingSort = a;
        Drawable dd = getResources().getDrawable(R.drawable.theme_black_selfstock_down);
        Drawable du = getResources().getDrawable(R.drawable.theme_black_selfstock_up);
        // Bounds are set before use because setCompoundDrawables draws nothing for a drawable
        // without bounds.
        if(a==0){//默认三角向下 点击向上
            dd.setBounds(0,0, dd.getMinimumWidth(),dd.getMinimumHeight());
            t.setCompoundDrawables(null, null, dd, null);
            t.setCompoundDrawablePadding(6);
        }else{
            du.setBounds(0,0, du.getMinimumWidth(), du.getMinimumHeight());
            t.setCompoundDrawables(null, null, du, null);
            t.setCompoundDrawablePadding(6);
        }
        // Only the clicked column keeps an arrow.
        chearSortImage(t.getId());
    }

    //=====当前未保存排序的状态 清空其他布局的图标
    public void chearSortImage(int id){
        // Removes the arrows from the two columns other than id; an unknown id clears nothing.
        switch (id) {
            case R.id.title_zhesuan://最新
                title_jichu.setCompoundDrawables(null, null, null, null);
                title_yijia.setCompoundDrawables(null, null, null, null);
                break;
            case R.id.title_jichu://涨幅
                title_zhesuan.setCompoundDrawables(null, null, null, null);
                title_yijia.setCompoundDrawables(null, null, null, null);
                break;
            case R.id.title_yijia://联动系数
                title_zhesuan.setCompoundDrawables(null, null, null, null);
                title_jichu.setCompoundDrawables(null, null, null, null);
                break;
            default:
                break;
        }
    }
    @Override
    protected RelativeLayout buildLabel(int index, LayoutInflater inflater) {
        RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.market_hlt_label_layout, null);
        TextView nameTv = (TextView) rl.findViewById(R.id.market_label_title);
        ImageView moreTv = (ImageView) rl.findViewById(R.id.moreTv);
        TextView jump_tv = (TextView) rl.findViewById(R.id.jump_bar);
        // One listener, bound to index, serves the title, the more icon and the jump text; the
        // field keeps only the listener built last.
        mLabelOnClickListener = new LabelOnClickListener(index);
        nameTv.setOnClickListener(mLabelOnClickListener);
        moreTv.setOnClickListener(mLabelOnClickListener);
        jump_tv.setOnClickListener(mLabelOnClickListener);
        // INVISIBLE rather than GONE keeps the icon's space in the label layout.
        if (hasMoreConfig != null && hasMoreConfig.length > index) {
            moreTv.setVisibility(hasMoreConfig[index] ? View.VISIBLE : View.INVISIBLE);
        }
        // 设置label右侧位置文字
        if (hasLabelJump != null && hasLabelJump.length > index && textLabelJump != null
                && textLabelJump.length == hasLabelJump.length) {
            // Jump text is set only when both label-jump arrays exist, have the same length and
            // cover index.
            jump_tv.setText(textLabelJump[index]);

            jump_tv.setVisibility(hasLabelJump[index] ? View.VISIBLE : View.GONE);
        }
        // 设置label文字
        nameTv.setText(names[index]);
        return rl;
    }

    /**
     * label点击加号事件
     *
     * @param index label序号
     */
    @Override
    public void changeToMore(int index) {
        // Index 0 opens the CDR list and index 1 the GDR list; any other index leaves intent null,
        // so nothing happens.
        Bundle bundle = null;
        Intent intent = null;
        if (index == 0) {
            bundle = new Bundle();
            // The MarketVo passes protocol id 3214 to the list screen.
            bundle.putParcelable("market_vo", new MarketVo("沪伦通CDR关联证券", false, false,3214));
            intent = new Intent(getActivity(), MarketListScreenActivity.class);
        } else if (index == 1) {
            bundle = new Bundle();
            bundle.putParcelable("market_vo", new MarketVo("沪伦通GDR关联证券", false, false,3214));
            intent = new Intent(getActivity(), MarketListScreenActivity.class);
        }
        if (intent != null) {
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected MarketListAdapter getListAdapter(int index) {
        // Every list index gets the same adapter type with no initial data; rows arrive later
        // through the handler's setData calls.
        MarketHLTHangqingAdapter marketHLTHQAdapter = new MarketHLTHangqingAdapter(null, getActivity(), clickListener);
        return marketHLTHQAdapter;
    }

    @Override
    public void show() {
        super.show();
        // Showing the fragment sends the request again and restarts the periodic request.
        refresh();
    }


    @Override
    public void scrollTop(boolean refresh) {
        // The view scrolls to the top only when refresh is true, but the data refresh runs in both
        // cases.
        if (mRootView != null && refresh) {
            mRootView.scrollTo(0, 0);
        }
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Both requests are built from the current sort fields, so a header click followed by
        // refresh replaces the periodic request with one that uses the new order.
        mManualRequest = getHLTRequest(hangqingSortkey,hangqingSort);
        // Tag true marks a request whose failure should show a toast; handleResponse, netException
        // and handleTimeout reset it to false.
        mManualRequest.setTag(true);
        registRequestListener(mManualRequest);
        sendRequest(mManualRequest);
        // 开启定时
        int frequency = ConfigController.getInstance().getRefreshPeriod();
        // A period of 0 from config falls back to 5, giving a 5000 ms interval.
        if (frequency == 0) {
            frequency = 5;
        }
        setAutoRequestPeriod(frequency * 1000);
        // A packet separate from the manual one; handleResponse accepts replies to either one and
        // handles them the same way.
        mAutoRequest = getHLTRequest(hangqingSortkey,hangqingSort);
        mAutoRequest.setTag(true);

        registRequestListener(mAutoRequest);
        setAutoRequest(mAutoRequest);
        startAutoRequestPeriod();

        showProgress();
    }

    public ProtocolPacket getHLTRequest(int sortKey, int sortOrder) {
        // One 2990 writer per list name, each carrying the request type at the same index in
        // requestIds; for example, TYPE_HLT yields one writer asking for CDR rows 0 to 9, sorted
        // by hangqingSortkey in order hangqingSort.
        PacketWriter[] ppw = new PacketWriter[names.length];
        for (int i = 0; i < names.length; i++) {
            ppw[i] = new PacketWriter(2990);
            ppw[i].writeShort(requestIds[i]);// 类型
            ppw[i].writeInt(0);//板块编码
            ppw[i].writeByte(sortKey);//排序字段id
            ppw[i].writeByte(sortOrder);//排序方式0：降序，1：升序
            ppw[i].writeShort(0);//起始位置
            ppw[i].writeShort(requestNum);//个数
            // The tag carries the list name along with the writer.
            ppw[i].setTag(names[i]);
        }
        return new ProtocolPacket(ppw);
    }

    /**
     * 获取行情信息
     * */
    private void requestSubList(ArrayList<MarketStockVo> data) {
        // No detail request is sent for a null or empty list.
        if (data == null || data.size() == 0) {
            return;
        }
        mHQManualRequest = getHangqingRequest(data);
        mHQManualRequest.setTag(true);
        // This label only names the packet; GDR detail requests carry it too.
        mHQManualRequest.setLabel("CDR行情----单次包 NioRequest");
        registRequestListener(mHQManualRequest);
        sendRequest(mHQManualRequest);
    }

    /**
     * 生成请求包
     */
    public ProtocolPacket getHangqingRequest(ArrayList<MarketStockVo> data) {
        // One 3214 writer per row, each asking for up to 50 related entries of that code, sorted
        // by hangqingSubSortkey in order hangqingSort.
        PacketWriter[] ppw = new PacketWriter[data.size()];
        for(int i = 0; i < data.size(); i++) {
            ppw[i] = new PacketWriter(3214);
            ppw[i].addString(data.get(i).code);
            ppw[i].writeShort(0);
            ppw[i].writeShort(50);//获取50只
            ppw[i].writeByte(hangqingSubSortkey);
            ppw[i].writeByte(hangqingSort);
            ppw[i].setTag("CDR关联证券");
        }
        return new ProtocolPacket(ppw);
    }

    /**
     * 处理返回包
     */
    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Handles replies only to the list and detail requests held in the fields checked below
        // and ignores all others; any exception while decoding is caught and printed.
        try {
            if (request == mAutoRequest || request == mManualRequest || request == mHQAutoRequest || request == mHQManualRequest) {
                // Clearing the tag stops later failures of this same request from showing a toast.
                request.setTag(Boolean.valueOf(false));
                ResponsePacket r = (ResponsePacket) response;
                if (r == null) {
                    return;
                }

                ResponsePacket.ResponseData data = r.getResponseData();
                if (data == null) {
                    return;
                }

                // Reply fields are read in this order: request id as int, a short id, a version
                // int, the row count, then count records that Stock2955Vo decodes using the
                // request id and the short id.
                if (data.protocolId == 2990) {//板块信息
                    PacketReader pr = new PacketReader(data.data);
                    int reqId = pr.readInt();
                    int id = pr.readShort();
                    int version = pr.readInt();
                    int count = pr.readInt();
                    // This local list shadows the field of the same name; it collects the rows of
                    // this reply, and this.stockList is filled from it after decoding.
                    ArrayList<MarketStockVo>stockList = new ArrayList<>();

                    // A reply whose request id matches neither configured type is dropped before
                    // any list is cleared.
                    if (reqId != requestIds[0] && reqId != requestIds[1]){
                        pr.close();
                        return;
                    }
                    // The field list and its map are cleared before decoding, so until addAll
                    // below runs the list is empty.
                    if (reqId == requestIds[0]){
                        // Only the list matching reqId is cleared, so a CDR reply leaves the GDR
                        // rows in place.
                        this.stockList.clear();
                        stockMap.clear();
                    }else if (reqId == requestIds[1]){
                        this.stockGDRList.clear();
                        stockGDRMap.clear();
                    }
                    // One decoder object is reused for every record; each decode overwrites its
                    // fields, and they are copied into a new MarketStockVo.
                    Stock2955Vo st2955 = new Stock2955Vo();

                    for (int i = 0; i < count; i++) {
                        MarketStockVo stockVo = new MarketStockVo();
                        st2955.decode(pr,reqId,id);
                        stockVo.setStockCode(st2955.code);
                        stockVo.setStockName(st2955.name);
                        stockVo.setDecl(st2955.decLen);
                        stockVo.setZs(st2955.zshou);
                        stockVo.setZxData(st2955.zx);
                        stockVo.setCje(st2955.cje);
                        stockVo.setType(st2955.type);
                        stockVo.ggss = st2955.ggsm;
                        // Change-rate text: "--" stays as it is, a negative value gets only a
                        // percent sign, and anything else also gets a plus sign, so "1.25" becomes
                        // "+1.25%" and "-0.80" becomes "-0.80%".
                        String formatZf = Drawer.formatIncreasedRate(st2955.zsu, Drawer.formatPrice(st2955.zx, st2955.decLen));
                        if (formatZf.trim().equals("--")) {
                            stockVo.setFiveZf(formatZf);
                        } else if (formatZf.contains("-")) {
                            stockVo.setFiveZf(formatZf + "%");
                        } else {
                            stockVo.setFiveZf("+" + formatZf + "%");
                        }
                        stockVo.setLoanable(st2955.isLoanable);
                        // Adding 10000 to both arguments compares zsu against zero to pick the
                        // color.
                        stockVo.setFiveColor(Drawer.getFiveColor(st2955.zsu + 10000, 10000));
                        // Net flow is inflow minus outflow, formatted by formatNumStringWan; a
                        // result without a minus sign gets a leading plus, and its color is picked
                        // from the same difference.
                        String je = Functions.formatNumStringWan(st2955.drzjlr - st2955.drzjlc);
                        if (!je.contains("-")) {
                            je = "+" + je;
                        }
                        stockVo.setJe(je);
                        stockVo.setJeColor(Drawer.getFiveColor(st2955.drzjlr - st2955.drzjlc));
                        //换手率
                        String fe = Drawer.formatRateHuge1000_2(st2955.hs);
                        // Turnover text keeps "--" without a percent sign; other values get one,
                        // and the color set below is fixed.
                        if (fe.trim().equals("--")) {
                            stockVo.setHsl(fe);
                        } else {
                            stockVo.setHsl(fe + "%");//换手率
                        }
                        stockVo.setHslColor(0xfff2ea52);
                        stockList.add(stockVo);
                        // The map value i equals the row's position in the field list, because
                        // that list was cleared above and receives the rows in this same order
                        // through addAll.
                        if (reqId == requestIds[0]){
                            stockMap.put(stockVo.code,i);
                        }else if (reqId == requestIds[1]){
                            stockGDRMap.put(stockVo.code,i);
                        }
                    }
                    pr.close();
                    if (reqId == requestIds[0]){
                        // The local list is posted before addAll, but both lists hold the same row
                        // objects, so later 3214 changes to the field rows also show in the posted
                        // list.
                        showData(0,stockList);
                        if (stockList.size() > 0){
                            this.stockList.addAll(stockList);
                        }

                    }else if (reqId == requestIds[1]){
                        showData(1,stockList);
                        if (stockList.size() > 0){
                            stockGDRList.addAll(stockList);
                        }

                    }
                    hideProgress();
                } else if (data.protocolId == 3214){
                    // A 3214 reply holds the code string, a begin position, a decimal length and
                    // an entry count, followed by count Stock3214Vo records.
                    PacketReader pr = new PacketReader(data.data);
                    String code = pr.readString();
                    int beginPos = pr.readInt();
                    int deciLen = pr.readInt();
                    int count = pr.readInt();
                    ArrayList<Stock3214Vo>otherList = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        Stock3214Vo st = new Stock3214Vo();
                        st.decode(pr);
                        otherList.add(st);
                    }
                    pr.close();

                    // Empty replies change nothing. The code is looked up in the CDR map first and
                    // then in the GDR map; a code found in neither is ignored.
                    if (otherList.size() > 0){
                        if (stockMap.containsKey(code)){
                            // The row's existing 3214 entries are replaced by this reply's
                            // entries.
                            MarketStockVo stockVo = stockList.get(stockMap.get(code));
                            stockVo.get3214List().clear();
                            stockVo.get3214List().addAll(otherList);
                            showData3214(100,stockList);
                        }else if (stockGDRMap.containsKey(code)){
                            MarketStockVo stockVo = stockGDRList.get(stockGDRMap.get(code));
                            stockVo.get3214List().clear();
                            stockVo.get3214List().addAll(otherList);
                            showData3214(101,stockGDRList);
                        }
                    }
                    // hideProgress runs after both kinds of reply.
                    hideProgress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
        // Only the list requests show a toast on failure; detail request failures get only the
        // base handling.
        if (request == mAutoRequest || request == mManualRequest) {
            // setTag(true) autoboxes to Boolean.TRUE, so this identity check holds until a
            // response or failure sets the tag to false; each request object therefore shows this
            // toast at most once.
            if (request.getTag() == Boolean.TRUE) {
                showShortToast(R.string.request_data_exception);
            }
            request.setTag(false);
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        // A timeout clears the tag, so a later failure of the same request shows no toast.
        if (request == mAutoRequest || request == mManualRequest) {
            request.getTag();
            request.setTag(false);
        }
    }

    /**
     * Both helpers post data to handler with what set to type: handleResponse uses 0 and 1 for
     * lists and 100 and 101 for detail updates.
     */
    private void showData(int type,ArrayList<MarketStockVo> data){
        Message message = handler.obtainMessage(type,data);
        handler.sendMessage(message);
    }
    private void showData3214(int type,ArrayList<MarketStockVo> data){
        Message message = handler.obtainMessage(type,data);
        handler.sendMessage(message);
    }
    /**
     * 更换界面展示
     */
    @Override
    public void changeLookFace(ColorScheme scheme) {
        // Adapters and labels are restyled first; header views are styled only once mRootView
        // exists, because init creates them, and schemes other than BLACK and WHITE leave the
        // header colors unchanged.
        super.changeLookFace(scheme);
        if (scheme == null || getActivity() == null) {
            return;
        }
        if (mMListAdapters != null) {
            for (int i = 0; i < mMListAdapters.length; i++) {
                mMListAdapters[i].changeLookFace(scheme);
            }
        }
        if (mLabelLayout != null) {
            for (RelativeLayout rl : mLabelLayout) {
                // Label dividers are hidden in every scheme.
                rl.findViewById(R.id.divider).setVisibility(View.GONE);
                TextView nameTv = (TextView) rl.findViewById(R.id.market_label_title);
                if (scheme == ColorScheme.WHITE) {
                    nameTv.setTextColor(getActivity().getResources()
                            .getColor(R.color.theme_black_self_stock_label_name));
                } else {
                    nameTv.setTextColor(getActivity().getResources().getColor(
                            R.color.theme_black_market_list_label_name));
                }
            }
        }
        switch (scheme) {
            case BLACK:
                if (mRootView != null) {
                    market_top_canyu.setBackgroundColor(0xff11141a);
                    market_top_shuoming.setBackgroundColor(0xff11141a);
                    market_top_canyu_text.setTextColor(0xff666666);
                    market_top_shuoming.setTextColor(0xff666666);

                    title_name.setTextColor(0xff666666);
                    title_zhesuan.setTextColor(0xff666666);
                    title_jichu.setTextColor(0xff666666);
                    title_yijia.setTextColor(0xff666666);
                }
                break;
            case WHITE:
                if (mRootView != null) {
                    market_top_canyu.setBackgroundColor(0xfff0f0f5);
                    market_top_shuoming.setBackgroundColor(0xfff0f0f5);
                    market_top_canyu_text.setTextColor(0xff7c8794);
                    market_top_shuoming.setTextColor(0xff7c8794);

                    title_name.setTextColor(0xff7c8794);
                    title_zhesuan.setTextColor(0xff7c8794);
                    title_jichu.setTextColor(0xff7c8794);
                    title_yijia.setTextColor(0xff7c8794);
                }
                break;
        }
    }
    /**
     * 跳转到个股图表
     *
     * @param position 点击的条目位置
     * @param pailie   列表序号
     * @param paihang  列表内的条目序号
     */
    @Override
    public void gotoMinute(int position, int pailie, int paihang) {
        // pailie indexes the lists stored in mAllDataLiat, where the handler stores only the CDR
        // list; an out-of-range pailie or paihang returns without navigating.
        ArrayList<MarketStockVo> paihangbang;
        if (pailie >= 0 && pailie < mAllDataLiat.size()){
            paihangbang = mAllDataLiat.get(pailie);
        }else {
            return;
        }
        if (paihangbang == null || paihang >= paihangbang.size()){
            return;
        }
        // Every row is converted, and the chart call receives all rows together with paihang as
        // the start index.
        Vector<StockVo> data = new Vector<StockVo>();
        for (int i = 0; i < paihangbang.size(); i++) {
            data.add(new StockVo(paihangbang.get(i).getStockName(), paihangbang.get(i).getStockCode(), paihangbang.get(i).getType(),
                    paihangbang.get(i).isLoanable(), paihangbang.get(i).getZx(), paihangbang.get(i).getZf(), paihangbang.get(i).getZd()));
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("stock_vo", data.get(paihang));
        LinkageJumpUtil.gotoStockChart(getActivity(), data, paihang, bundle);
    }
}
