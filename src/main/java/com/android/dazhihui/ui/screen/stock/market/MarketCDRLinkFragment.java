/*
 * Shows a two-level expandable stock list. The groups come from a 2990 protocol packet, and each
 * group's linked stocks come from 3214 packets. refresh sends a one-shot group request and sets up
 * a periodic copy of it. handleResponse decodes a 2990 reply into MarketStockVo rows and posts
 * them to mHandler, which replaces the group list, pads chilerd and then sends one batched 3214
 * request covering every group code. Each 3214 reply is matched to a group by code and posted with
 * that group's index. The adapter reads both lists by reference, and they are changed only on
 * mHandler after initData creates them. Taps open a chart over all rows of the tapped level.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.Stock2955Vo;
import com.android.dazhihui.ui.model.stock.Stock3214Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.stock.MarketCDRScreen;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Implements the header callback with empty bodies; all its real work is the request and response
 * cycle plus the adapter below.
 */
public class MarketCDRLinkFragment extends AdvertBaseFragment implements DzhHeader.HeaderCallback {
    /**
     * Built in initData over the same father and chilerd instances, so changes made in mHandler
     * appear after notifyDataSetChanged.
     */
    private MarketCDRLinkFragment.ExpandableAdpter mExpandableAdpter;
    /**
     * Group rows; index i here lines up with index i in chilerd.
     */
    public ArrayList<MarketStockVo> father;
    /**
     * One slot per group, null until that group's 3214 reply arrives; the adapter reports zero
     * children for a null slot.
     */
    public ArrayList<ArrayList<Stock3214Vo>> chilerd;
    protected View mRootView;
    private ExpandableListView mListView;
    protected View about;
    /**
     * handleResponse, netException and handleTimeout route replies by comparing request references
     * against these three fields.
     */
    private ProtocolPacket mManualRequest;
    private ProtocolPacket mCDRManualRequest;
    private ProtocolPacket mAutoRequest;
    /**
     * Written by setUserVisibleHint, beforeHidden and show; no method in this class reads it.
     */
    public boolean mIsVisibleToUser = true;
    // what == -1 carries the group list; any other value is the group index whose linked stocks arrived
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what is either -1 or a group index from showSubData.
            int positon = msg.what;
            if(positon == -1) {
                ArrayList<MarketStockVo> groups = (ArrayList) msg.obj;
                MarketCDRLinkFragment.this.father.clear();
                MarketCDRLinkFragment.this.father.addAll(groups);
                // The child list is rebuilt only when the group count changes. When the count is
                // unchanged, the earlier child lists stay in place until the new 3214 replies
                // overwrite them, so children don't blank out on every periodic refresh.
                if(MarketCDRLinkFragment.this.father.size() != MarketCDRLinkFragment.this.chilerd.size()) {
                    MarketCDRLinkFragment.this.chilerd.clear();
                    Iterator<MarketStockVo> codes = MarketCDRLinkFragment.this.father.iterator();

                    while(codes.hasNext()) {
                        MarketStockVo child = (MarketStockVo)codes.next();
                        // The null placeholder keeps chilerd the same length as father, so the
                        // later set(position, ...) has a slot to write into.
                        MarketCDRLinkFragment.this.chilerd.add((ArrayList<Stock3214Vo>)null);
                    }
                }

                // Groups are redrawn before the link request goes out, so they appear without
                // waiting for children.
                MarketCDRLinkFragment.this.mExpandableAdpter.notifyDataSetChanged();
                ArrayList<String>codes1 = new ArrayList<>();
                Iterator<MarketStockVo> alldata = MarketCDRLinkFragment.this.father.iterator();

                while(alldata.hasNext()) {
                    MarketStockVo stockVo = (MarketStockVo)alldata.next();
                    codes1.add(stockVo.getCode());
                }

                // Every group update, manual or periodic, starts a fresh 3214 batch for all
                // current codes and replaces mCDRManualRequest.
                MarketCDRLinkFragment.this.requestCDRLink(codes1);
            } else {
                ArrayList<Stock3214Vo> child = (ArrayList) msg.obj;
                MarketCDRLinkFragment.this.chilerd.set(positon, child);
                MarketCDRLinkFragment.this.mExpandableAdpter.notifyDataSetChanged();
            }

        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData attaches the adapter and listeners
        // to the views it looks up.
        this.mRootView = inflater.inflate(R.layout.market_cdr_link_fragment, null);
        this.initView();
        this.initData();
        this.changeLookFace(mLookFace);
        return this.mRootView;
    }

    public void initView() {
        this.mListView = (ExpandableListView)this.mRootView.findViewById(R.id.expandable_list);
        this.about = this.mRootView.findViewById(R.id.about);
    }

    public void initData() {
        this.father = new ArrayList<>();
        this.chilerd = new ArrayList<>();
        // The adapter gets the very lists this fragment mutates, not copies, so both sides stay in
        // step.
        this.mExpandableAdpter = this.new ExpandableAdpter(this.father, this.chilerd, this.getContext());
        this.mListView.setAdapter(this.mExpandableAdpter);
        int total = this.mListView.getCount();

        for(int i = 0; i < total; ++i) {
            this.mListView.expandGroup(i);
        }

        // Returning true consumes the tap, so the list's built-in expand and collapse does not
        // happen; expanding is left to the icon listener in the adapter.
        this.mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @SensorsDataInstrumented
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
                MarketCDRLinkFragment.this.gotoMinute(groupPosition, -1);
                return true;
            }
        });
        this.mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @SensorsDataInstrumented
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
                MarketCDRLinkFragment.this.gotoMinute(groupPosition, childPosition);
                return true;
            }
        });
        this.about.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                LinkageJumpUtil.gotoPageAdv("http://cdr-info.example/wap/style/cdr/info.html", MarketCDRLinkFragment.this.getActivity(), null, null);
            }
        });
    }

    /**
     * childPosition -1 means the group row itself. Any other value picks a child of groupPosition.
     * Indexes outside father are ignored.
     */
    public void gotoMinute(int groupPosition, int childPosition) {
        if(groupPosition >= 0 && groupPosition < this.father.size()) {
            Bundle bundle;
            if(childPosition == -1) {
                if(this.father == null) {
                    return;
                }

                // The whole group level is turned into StockVo so the chart screen can page
                // through every group, starting at the tapped one.
                Vector<StockVo> v = new Vector();

                // Copying stops at the first null row, so the vector may be shorter than father.
                for(int i = 0; i < this.father.size() && this.father.get(i) != null; ++i) {
                    StockVo vo = new StockVo(((MarketStockVo)this.father.get(i)).getStockName(), ((MarketStockVo)this.father.get(i)).getStockCode(), ((MarketStockVo)this.father.get(i)).getType(), ((MarketStockVo)this.father.get(i)).isLoanable(), ((MarketStockVo)this.father.get(i)).getZx(), ((MarketStockVo)this.father.get(i)).getZf(), ((MarketStockVo)this.father.get(i)).getZd());
                    v.add(vo);
                }

                bundle = new Bundle();
                bundle.putParcelable("stock_vo", (StockVo)v.get(groupPosition));
                LinkageJumpUtil.gotoStockChart(this.getActivity(), v, groupPosition, bundle);
            } else {
                // A null slot means that group's 3214 reply has not arrived yet, so the tap does
                // nothing.
                List<Stock3214Vo> list = (List)this.chilerd.get(groupPosition);
                if(list == null) {
                    return;
                }

                Vector<StockVo> s = new Vector();

                for(int i = 0; i < list.size() && list.get(i) != null; ++i) {
                    // Linked stocks carry only name and code; type is fixed at 1 and loanable at
                    // false.
                    StockVo vo = new StockVo(((Stock3214Vo)list.get(i)).getName(), ((Stock3214Vo)list.get(i)).getCode(), 1, false);
                    s.add(vo);
                }

                bundle = new Bundle();
                // The chart opens at the tapped child within the full child vector of its group.
                bundle.putParcelable("stock_vo", (StockVo)s.get(childPosition));
                LinkageJumpUtil.gotoStockChart(this.getActivity(), s, childPosition, bundle);
            }
        }

    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records the hint for mIsVisibleToUser; no request is started or stopped here.
        this.mIsVisibleToUser = isVisibleToUser;
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void onPause() {
        super.onPause();
    }

    public void beforeHidden() {
        // Flag is cleared before the base class hides the fragment.
        this.mIsVisibleToUser = false;
        super.beforeHidden();
    }

    /**
     * The one-shot request is sent at once. The periodic request is created only on the first call
     * and reused afterwards, while the period is reset on every call.
     */
    public void refresh() {
        super.refresh();
        int period = 5;
        this.mManualRequest = this.getRequest();
        // A true flag marks a request that is still awaited; netException shows a toast only while
        // it is true, and handleResponse clears it.
        this.mManualRequest.setFlag(Boolean.valueOf(true));

        this.mManualRequest.setLabel("CDR----单次包 NioRequest");
        this.registRequestListener(this.mManualRequest);
        this.sendRequest(this.mManualRequest);
        // A refresh time of 0 falls back to period. For example, 0 gives 5 * 1000 = 5000 ms
        // between automatic sends, and 3 gives 3000 ms.
        int time = ConfigController.getInstance().getRefreshTime();
        if(time == 0) {
            time = period;
        }

        this.setAutoRequestPeriod(time * 1000);
        if(this.mAutoRequest == null) {
            this.mAutoRequest = this.getRequest();
            this.mAutoRequest.setLabel("CDR----自动包  NioRequest");
            // Set only when the periodic request is created. After its first reply clears the
            // flag, later network errors on it show no toast.
            this.mAutoRequest.setFlag(Boolean.valueOf(true));
            this.registRequestListener(this.mAutoRequest);
            this.setAutoRequest(this.mAutoRequest);
        }

        this.startAutoRequestPeriod();
    }

    /**
     * Sends the linked-stock batch once; it is not registered as an automatic request.
     */
    private void requestCDRLink(ArrayList<String> codes) {
        this.mCDRManualRequest = this.getCDRLinkRequest(codes);
        this.mCDRManualRequest.setFlag(Boolean.valueOf(true));
        this.mCDRManualRequest.setLabel("CDR-联动---单次包 NioRequest");
        this.registRequestListener(this.mCDRManualRequest);
        this.sendRequest(this.mCDRManualRequest);
    }

    /**
     * Puts one 3214 writer per code into a single packet. Each writer is tagged with its code, and
     * each reply carries the code back for matching in handleResponse.
     */
    private ProtocolPacket getCDRLinkRequest(ArrayList<String> codes) {
        PacketWriter[] pws = new PacketWriter[codes.size()];

        for(int i = 0; i < codes.size(); ++i) {
            pws[i] = this.get3214Request((String)codes.get(i), 50);
            pws[i].setTag("CDR-联动-" + (String)codes.get(i));
        }

        return new ProtocolPacket(pws);
    }

    /**
     * Layout is the code string, then a short 0, a short num, a byte 0 and a byte 1. The caller
     * passes num 50. The reply's first field is read back as the code.
     */
    private PacketWriter get3214Request(String code, int num) {
        PacketWriter pw = new PacketWriter(3214);
        pw.addString(code);
        pw.writeShort(0);
        pw.writeShort(num);
        pw.writeByte(0);
        pw.writeByte(1);
        return pw;
    }

    /**
     * Marks the fragment visible and then refreshes, which sends the group request immediately.
     */
    public void show() {
        super.show();
        this.mIsVisibleToUser = true;
        this.refresh();
    }

    /**
     * A single 2990 writer with fieldset 64, report type 33272 and up to 50 rows. handleResponse
     * accepts only replies whose first short equals that same 64.
     */
    private ProtocolPacket getRequest() {
        PacketWriter pw1 = this.get2955Request(64, 33272, 50);
        PacketWriter[] pw = new PacketWriter[]{pw1};
        pw[0].setTag("CDR-联动一级2955_64");
        return new ProtocolPacket(pw);
    }

    /**
     * The name says 2955, but the writer is built with protocol id 2990. Layout: short fieldset,
     * then an int from Functions.get2990RequestType, two zero bytes, a short 0 and a short
     * reportnum.
     */
    private PacketWriter get2955Request(int fieldset, int reporttype, int reportnum) {
        PacketWriter pw = new PacketWriter(2990);
        pw.writeShort(fieldset);
        pw.writeInt(Functions.get2990RequestType(reporttype));
        pw.writeByte(0);
        pw.writeByte(0);
        pw.writeShort(0);
        pw.writeShort(reportnum);
        return pw;
    }

    public void onDetach() {
        super.onDetach();
    }

    public void onResume() {
        super.onResume();
        // Both values are computed and never used; refreshing depends only on the host activity.
        boolean isCurVisible = this.isVisible();
        boolean isUserVisibleHint = this.getUserVisibleHint();

        // Refresh on resume happens only when the host activity is a MarketCDRScreen.
        if (getActivity() != null && getActivity() instanceof MarketCDRScreen) {
            refresh();
        }
    }

    public void handleResponse(Request2 requestNio, Response2 response) {
        try {
            ResponsePacket nioResponse1;
            ResponsePacket nioResponse;
            ResponsePacket.ResponseData response2990;
            PacketReader reader;
            int key_2955;
            int key_fieldset;
            int key_num_countnum;
            int count_num_show;
            ArrayList<MarketStockVo> all_stocks;
            Stock2955Vo xData;
            int i;
            // Automatic and manual group requests share one decode path because they carry the
            // same packet content.
            if(requestNio == this.mAutoRequest || requestNio == this.mManualRequest) {
                requestNio.setFlag(Boolean.valueOf(false));
                nioResponse1 = (ResponsePacket)response;
                if(nioResponse1 == null) {
                    return;
                }

                nioResponse = nioResponse1;
                response2990 = nioResponse.getResponseData();
                // The header is read as short, int, short, short. The first short must be 64, or
                // the reply is dropped. The fourth short, held in key_request_type, is the number
                // of rows decoded below.
                if(response2990 != null && response2990.protocolId == 2990) {
                    reader = new PacketReader(response2990.data);
                    key_2955 = reader.readShort();
                    key_fieldset = reader.readInt();
                    key_num_countnum = reader.readShort();
                    int key_request_type = reader.readShort();
                    boolean is_loanable = false;
                    all_stocks = new ArrayList();
                    if(key_2955 != 64) {
                        reader.close();
                        return;
                    }

                    // One Stock2955Vo is reused for all rows. decode overwrites its fields each
                    // time, and they are read into a new MarketStockVo before the next decode.
                    xData = new Stock2955Vo();

                    for(i = 0; i < key_request_type; ++i) {
                        MarketStockVo data = new MarketStockVo();
                        xData.decode(reader, key_2955, key_fieldset);
                        data.setStockCode(xData.code);
                        data.setStockName(xData.name);
                        data.setDecl(xData.decLen);
                        data.setZs(xData.zshou);
                        data.setZxData(xData.zx);
                        data.setCje(xData.cje);
                        data.setType(xData.type);
                        data.ggss = xData.ggsm;
                        // Sign formatting: "--" is kept as it is, a string containing "-" only
                        // gets "%", and anything else gets "+" and "%". For example, 1.25 becomes
                        // "+1.25%" and -0.80 becomes "-0.80%".
                        String zf = Drawer.formatIncreasedRate(xData.zsu, Drawer.formatPrice(xData.zx, xData.decLen));
                        if(zf.trim().equals("--")) {
                            data.setFiveZf(zf);
                        } else if(zf.contains("-")) {
                            data.setFiveZf(zf + '%');
                        } else {
                            data.setFiveZf('+' + zf + '%');
                        }

                        is_loanable = xData.isLoanable;
                        data.setLoanable(is_loanable);
                        // zsu is shifted by 10000 and passed with a base of 10000.
                        data.setFiveColor(Drawer.getFiveColor(xData.zsu + 10000, 10000));
                        // The net value is drzjlr minus drzjlc, formatted by
                        // Functions.formatNumStringWan. A result without "-", including zero, gets
                        // a leading "+".
                        String je = Functions.formatNumStringWan(xData.drzjlr - xData.drzjlc);
                        if(!je.contains("-")) {
                            je = '+' + je;
                        }

                        data.setJe(je);
                        data.setJeColor(Drawer.getFiveColor(xData.drzjlr - xData.drzjlc));
                        // "%" is appended unless the formatter returned "--".
                        String hs = Drawer.formatRateHuge1000_2(xData.hs);
                        if(hs.trim().equals("--")) {
                            data.setHsl(hs);
                        } else {
                            data.setHsl(hs + '%');
                        }

                        // Every group row gets the same fixed turnover color.
                        data.setHslColor(-857518);
                        all_stocks.add(data);
                    }

                    reader.close();
                    // The parsed rows are posted to mHandler rather than written to father on this
                    // thread.
                    this.showData(all_stocks);
                }
            } else if(requestNio == this.mCDRManualRequest) {
                requestNio.setFlag(Boolean.valueOf(false));
                nioResponse1 = (ResponsePacket)response;
                if(nioResponse1 == null) {
                    return;
                }

                nioResponse = nioResponse1;
                response2990 = nioResponse.getResponseData();
                // 3214 header: the code string, then three shorts; the third is the number of
                // linked-stock records that follow.
                if(response2990 != null && response2990.protocolId == 3214) {
                    reader = new PacketReader(response2990.data);
                    String stockCode = reader.readString();
                    key_fieldset = reader.readShort();
                    key_num_countnum = reader.readShort();
                    count_num_show = reader.readShort();
                    ArrayList<Stock3214Vo> link_stocks = new ArrayList<>();

                    for(i = 0; i < count_num_show; ++i) {
                        Stock3214Vo vo3 = new Stock3214Vo();
                        vo3.decode(reader);
                        link_stocks.add(vo3);
                    }

                    reader.close();
                    // Linear search for the first group whose code equals the reply's code. A
                    // reply whose code matches no current group is dropped.
                    i = 0;

                    while(true) {
                        if(i >= this.father.size()) {
                            break;
                        }

                        if(!TextUtils.isEmpty(((MarketStockVo)this.father.get(i)).code) && ((MarketStockVo)this.father.get(i)).code.equals(stockCode)) {
                            this.showSubData(i, link_stocks);
                            break;
                        }

                        ++i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showData(ArrayList<MarketStockVo> mList) {
        Message msg = this.mHandler.obtainMessage(-1, mList);
        this.mHandler.sendMessage(msg);
    }

    private void showSubData(int position, ArrayList<Stock3214Vo> mList) {
        Message msg = this.mHandler.obtainMessage(position, mList);
        this.mHandler.sendMessage(msg);
    }

    public void netException(Request2 request, Exception e) {
        // Only group requests are handled here; errors on the 3214 batch are ignored.
        if(request == this.mAutoRequest || request == this.mManualRequest) {
            if(request.getFlag() == Boolean.valueOf(true)) {
                this.showShortToast(R.string.request_data_exception);
            }

            // Cleared after the check, so later errors on the same request show no toast.
            request.setFlag(Boolean.valueOf(false));
        }

    }

    public void handleTimeout(Request2 request) {
        if(request == this.mAutoRequest || request == this.mManualRequest) {
            // A timeout clears the flag without any message, and a later network error on this
            // request will not toast.
            request.setFlag(Boolean.valueOf(false));
        }

    }

    public void addSideBarUserAction(int action) {
    }

    public void createTitleObj(Context context, DzhHeader.TitleObject titleObject) {
    }

    public void getTitle(DzhHeader header) {
    }

    /**
     * Reads the fragment's two lists directly. Group i's children are chilerd.get(i), and ids are
     * plain positions.
     */
    public class ExpandableAdpter extends BaseExpandableListAdapter {
        /**
         * Toggles the group whose position was stored in the icon's tag by getGroupView. This is
         * the only way to expand or collapse a group, because group taps are consumed.
         */
        View.OnClickListener on = new View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                int position = ((Integer)v.getTag()).intValue();
                if(mListView.isGroupExpanded(position)) {
                    mListView.collapseGroup(position);
                } else {
                    mListView.expandGroup(position);
                }
            }
        };
        public List<MarketStockVo> father;
        public ArrayList<ArrayList<Stock3214Vo>> chilerd;
        private Context context;

        public ExpandableAdpter(List<MarketStockVo> father, ArrayList<ArrayList<Stock3214Vo>> chilerd, Context context) {
            this.father = father;
            this.chilerd = chilerd;
            this.context = context;
        }

        public Object getChild(int groupPosition, int childPosition) {
            // Returns null when chilerd is empty or the group's slot is still null.
            return this.chilerd.size() != 0?(((List)this.chilerd.get(groupPosition)) == null? null :(Stock3214Vo)((List)this.chilerd.get(groupPosition)).get(childPosition)):null;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return (long)childPosition;
        }

        /**
         * Reuses convertView through its holder tag. A null record leaves the recycled row's
         * previous text in place.
         */
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup arg4) {
            MarketCDRLinkFragment.ExpandableAdpter.ChildViewHolder childViewHolder;
            if(convertView == null) {
                childViewHolder = this.new ChildViewHolder();
                View sv = LayoutInflater.from(this.context).inflate(R.layout.cdr_link_list_child_item, null);
                childViewHolder.nameView = (TextView)sv.findViewById(R.id.stock_name);
                childViewHolder.zxView = (TextView)sv.findViewById(R.id.stock_zx);
                childViewHolder.zfView = (TextView)sv.findViewById(R.id.stock_zf);
                childViewHolder.linkValueView = (TextView)sv.findViewById(R.id.stock_link_value);
                sv.setTag(childViewHolder);
                convertView = sv;
            } else {
                childViewHolder = (MarketCDRLinkFragment.ExpandableAdpter.ChildViewHolder)convertView.getTag();
            }

            Stock3214Vo vo = (Stock3214Vo)this.getChild(groupPosition, childPosition);
            if(vo != null) {
                childViewHolder.nameView.setText(vo.getName());
                childViewHolder.zxView.setText(vo.getZx());
                // "%" is always appended here, with no "+" or "--" handling as done for group
                // rows.
                childViewHolder.zfView.setText(vo.getZdf() + "%");
                childViewHolder.linkValueView.setText(vo.getLdxs() + "");
                childViewHolder.zxView.setTextColor(vo.getColor());
                childViewHolder.zfView.setTextColor(vo.getColor());
                // Self-stock status is refreshed before it is read, so the name color follows its
                // current value.
                vo.checkIsSelfStock();
                if(vo.isSelfStock()) {
                    childViewHolder.nameView.setTextColor(-14127625);
                } else {
                    childViewHolder.nameView.setTextColor(-14540254);
                }
            }

            return convertView;
        }

        public int getChildrenCount(int groupPosition) {
            // A null slot or an empty chilerd gives zero children, so the list asks for no child
            // views.
            return this.chilerd.size() != 0?(((List)this.chilerd.get(groupPosition)) == null?0:((List)this.chilerd.get(groupPosition)).size()):0;
        }

        public Object getGroup(int groupPosition) {
            // Returns null for an empty list rather than indexing into it.
            return this.father.size() == 0?null:this.father.get(groupPosition);
        }

        public int getGroupCount() {
            return this.father == null?0:this.father.size();
        }

        public long getGroupId(int groupPosition) {
            return (long)groupPosition;
        }

        /**
         * Same holder pattern as child rows; every field is rewritten on each bind, because
         * recycled views move between groups.
         */
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup arg4) {
            MarketCDRLinkFragment.ExpandableAdpter.GroupViewHolder groupViewHolder;
            if(convertView == null) {
                groupViewHolder = this.new GroupViewHolder();
                View v = LayoutInflater.from(this.context).inflate(R.layout.cdr_link_list_group_item, null);
                groupViewHolder.nameView = (TextView)v.findViewById(R.id.stock_name);
                groupViewHolder.zxView = (TextView)v.findViewById(R.id.stock_zx);
                groupViewHolder.zfView = (TextView)v.findViewById(R.id.stock_zf);
                groupViewHolder.iconView = (ImageView)v.findViewById(R.id.stock_iv);
                v.setTag(groupViewHolder);
                convertView = v;
            } else {
                groupViewHolder = (MarketCDRLinkFragment.ExpandableAdpter.GroupViewHolder)convertView.getTag();
            }

            groupViewHolder.nameView.setText(((MarketStockVo)this.father.get(groupPosition)).getName());
            groupViewHolder.zxView.setText(((MarketStockVo)this.father.get(groupPosition)).getZx());
            groupViewHolder.zfView.setText(((MarketStockVo)this.father.get(groupPosition)).getZf());
            groupViewHolder.zxView.setTextColor(((MarketStockVo)this.father.get(groupPosition)).getColor());
            groupViewHolder.zfView.setTextColor(((MarketStockVo)this.father.get(groupPosition)).getColor());
            ((MarketStockVo)this.father.get(groupPosition)).checkIsSelfStock();
            if(((MarketStockVo)this.father.get(groupPosition)).isSelfStock()) {
                groupViewHolder.nameView.setTextColor(-14127625);
            } else {
                groupViewHolder.nameView.setTextColor(-14540254);
            }

            // The tag is reset on every bind, so the shared listener toggles the group this view
            // currently shows.
            groupViewHolder.iconView.setTag(Integer.valueOf(groupPosition));
            groupViewHolder.iconView.setOnClickListener(this.on);
            // The arrow image follows the list's current expanded state for this group.
            if(isExpanded) {
                groupViewHolder.iconView.setImageResource(R.drawable.hotvideo_up_white);
            } else {
                groupViewHolder.iconView.setImageResource(R.drawable.hotvideo_down_white);
            }

            return convertView;
        }

        private void changeLookFaceItems(MarketCDRLinkFragment.ExpandableAdpter.ChildViewHolder _holder, int lookface) {
        }

        /**
         * Ids are positions, so they stay stable only while the list order is unchanged between
         * updates.
         */
        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ChildViewHolder {
            private TextView nameView;
            private TextView zxView;
            private TextView zfView;
            private TextView linkValueView;
        }

        class GroupViewHolder {
            private TextView nameView;
            private TextView zxView;
            private TextView zfView;
            private ImageView iconView;
        }
    }
}
