/*
 * Shows an expandable list with two stock groups that is filled from protocol-3215 packets, and
 * opens a stock chart when a row is tapped. refresh() sends a one-shot manual packet and a reused
 * auto packet, each holding one 3215 writer per group. handleResponse decodes the rows and passes
 * them to mHandler, which stores them in chilerd at the group's index and notifies the adapter.
 * The fragment and ExpandableAdpter share the same father and chilerd lists, so index i in names,
 * requestIds, father and chilerd refers to the same group. initView must run before initData, and
 * initData must run before any response is handled, because the handler writes into chilerd.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.Stock3215Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.stock.MarketCDRScreen;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Overrides handleResponse, netException and handleTimeout, each of which reacts only to this
 * fragment's own two packets; the DzhHeader title callbacks are left empty.
 */
public class MarketCDRJiChuFragment extends AdvertBaseFragment implements DzhHeader.HeaderTitleProvider {
    /**
     * Created on the first refresh and reused as the periodic packet; its Boolean tag is TRUE only
     * until its first response, timeout or error.
     */
    private ProtocolPacket mAutoRequest;
    private ExpandableAdpter mExpandableAdpter;
    private ExpandableListView mListView;
    /**
     * Rebuilt on every refresh; the callbacks compare it by identity so that packets from other
     * senders are ignored.
     */
    private ProtocolPacket mManualRequest;
    protected View mRootView;
    /**
     * Parallel to requestIds: group i is labelled names[i] and requested with requestIds[i], and
     * the request id echoed in the response maps back to group i.
     */
    protected String[] names = {"港股","美股"};
    protected int[] requestIds = {1,2};
    /**
     * One slot per group, null until that group's first response arrives; mHandler replaces a slot
     * whole and never appends to it.
     */
    public ArrayList<ArrayList<Stock3215Vo>> chilerd;
    public List<String> father;
    public boolean mIsVisibleToUser = true;
    /**
     * Created during field initialization, so it runs on the looper of the thread that constructs
     * the fragment. msg.what is the group index and msg.obj is the decoded row list; the list swap
     * and notifyDataSetChanged happen here rather than on the thread that calls handleResponse.
     */
    protected Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int i = msg.what;
            ArrayList list = (ArrayList) msg.obj;
            // The adapter holds this same outer list, so after the notify call the group shows the
            // new rows.
            chilerd.set(i, list);
            MarketCDRJiChuFragment.this.mExpandableAdpter.notifyDataSetChanged();
        }
    };
    protected View about;

    public MarketCDRJiChuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        this.mRootView = inflater.inflate(R.layout.market_cdr_sub_fragment,null);
        // Must run first because initData attaches listeners and the adapter to the views found
        // here.
        initView();
        initData();
        this.changeLookFace(this.mLookFace);
        return this.mRootView;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleObj titleObj) {
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
    }

    public void addSideBarUserAction(int action) {
    }

    public void initView(){
        this.mListView = (ExpandableListView)this.mRootView.findViewById(R.id.expandable_list);
        this.about = this.mRootView.findViewById(R.id.about);
    }

    public void initData(){
        // Group titles are copied from names, so adding a group means extending names and
        // requestIds together.
        this.father = new ArrayList<>();
        String[] stringArray = names;
        for (String str :stringArray){
            father.add(str);
        }

        // Filling the list with nulls gives mHandler a slot for every group; set(i, ...) on an
        // empty list would throw IndexOutOfBoundsException.
        this.chilerd = new ArrayList<>();
        for (String str2 : this.father){
            chilerd.add(null);
        }
        this.mExpandableAdpter = new ExpandableAdpter(this.father,this.chilerd,getContext());
        this.mListView.setAdapter(this.mExpandableAdpter);
        // With every group still collapsed, the item count equals the group count (two here), so
        // this loop expands each group once.
        int groupCount = this.mListView.getCount();
        for (int i = 0; i < groupCount;i++){
            this.mListView.expandGroup(i);
        }
        // Returning true consumes the header click, so the groups stay expanded and tapping a
        // header cannot collapse them.
        this.mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            @SensorsDataInstrumented
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
                return true;
            }
        });
        // A row tap opens the chart for that row, and returning true marks the click as handled.
        this.mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            @SensorsDataInstrumented
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
                MarketCDRJiChuFragment.this.gotoMinute(groupPosition, childPosition);
                return true;
            }
        });
        // The about view opens a fixed information page through LinkageJumpUtil.
        this.about.setOnClickListener(new View.OnClickListener(){

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                LinkageJumpUtil.gotoPageAdv("http://info.example/wap/style/cdr/info.html", MarketCDRJiChuFragment.this.getActivity(),null,null);
            }
        });
    }

    /**
     * Builds a list of the rows in the tapped group so the chart screen can move between them,
     * then opens it at childPosition.
     */
    public void gotoMinute(int groupPosition, int childPosition) {
        // Nothing happens for a group index out of range or for a group whose data has not arrived
        // yet (a null slot).
        if (groupPosition < 0 || groupPosition >= this.chilerd.size()) {
            return;
        }
        ArrayList<Stock3215Vo> arrayList = this.chilerd.get(groupPosition);
        if (arrayList == null) {
            return;
        }
        Vector<StockVo> vector = new Vector<>();
        // Copying stops at the first null entry, so rows after it are left out; each row becomes a
        // StockVo built from its name and code plus the fixed arguments 1 and false.
        for (int i = 0; i < arrayList.size() && arrayList.get(i) != null; i++) {
            vector.add(new StockVo(arrayList.get(i).getName(), arrayList.get(i).getCode(), 1, false));
        }
        Bundle bundle = new Bundle();
        // The tapped stock is also passed on its own under "stock_vo", alongside the full vector
        // and its index.
        bundle.putParcelable("stock_vo", (StockVo) vector.get(childPosition));
        LinkageJumpUtil.gotoStockChart(getActivity(), vector, childPosition, bundle);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only records the visibility flag; no request is sent from here.
        this.mIsVisibleToUser = isVisibleToUser;
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void onPause() {
        super.onPause();
    }

    public void beforeHidden() {
        // Clears the flag before the base class runs its hide logic.
        this.mIsVisibleToUser = false;
        super.beforeHidden();
    }

    @Override
    public void refresh() {
        super.refresh();
        // A fresh manual packet is built on each call; its TRUE tag means that a network error
        // before its response shows a toast.
        this.mManualRequest = getRequest();
        this.mManualRequest.setTag(Boolean.TRUE);
        this.mManualRequest.setLabel("CDR-基础券---单次包 NioRequest");
        registRequestListener(this.mManualRequest);
        sendRequest(this.mManualRequest);
        int refreshPeriod = ConfigController.getInstance().getRefreshPeriod();

        // A configured period of 0 falls back to 5 seconds; any other value is treated as seconds,
        // so 3 becomes 3000 ms.
        setAutoRequestPeriod((refreshPeriod == 0 ? 5 : refreshPeriod) * 1000);

        // The auto packet is built and registered only once, so later refresh calls reuse it and
        // only restart the period.
        if (this.mAutoRequest == null) {
            this.mAutoRequest = getRequest();
            this.mAutoRequest.setLabel("CDR-基础券---自动包  NioRequest");
            this.mAutoRequest.setTag(Boolean.TRUE);
            registRequestListener(this.mAutoRequest);
            setAutoRequest(this.mAutoRequest);
        }
        startAutoRequestPeriod();
    }

    @Override
    public void show() {
        super.show();
        this.mIsVisibleToUser = true;
        // Each show triggers a manual request and restarts the periodic one.
        refresh();
    }

    /**
     * Bundles one 3215 writer per group into a single packet; each writer asks for up to 50 rows
     * and is tagged "CDR-" plus the group name.
     */
    private ProtocolPacket getRequest() {
        PacketWriter[] writers = new PacketWriter[2];
        writers[0] = get3215Request(this.requestIds[0], 50);
        writers[0].setTag("CDR-" + this.names[0]);
        writers[1] = get3215Request(this.requestIds[1], 50);
        writers[1].setTag("CDR-" + this.names[1]);
        return new ProtocolPacket(writers);
    }

    /**
     * Writes the request body in this order: the group's request id, a zero, the row count, then
     * the bytes 0 and 1. handleResponse reads the request id back from the response to route the
     * rows.
     */
    private PacketWriter get3215Request(int requestId, int size) {
        PacketWriter packetWriter = new PacketWriter(3215);
        packetWriter.writeShort(requestId);
        packetWriter.writeShort(0);
        packetWriter.writeShort(size);
        packetWriter.writeByte(0);
        packetWriter.writeByte(1);
        return packetWriter;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible();
        getUserVisibleHint();
        // Refreshes only when the fragment is hosted by MarketCDRScreen.
        if (getActivity() != null && (getActivity() instanceof MarketCDRScreen)) {
            refresh();
        }
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        try {
            // Ignores responses to any packet this fragment did not send.
            if (request != this.mAutoRequest) {
                if (request != this.mManualRequest) {
                    return;
                }
            }
            // The tag is cleared before parsing, so later network errors on this packet no longer
            // produce a toast.
            request.setTag(Boolean.FALSE);
            ResponsePacket responsePacket = (ResponsePacket) response;
            if (responsePacket == null) {
                return;
            }
            ResponsePacket.ResponseData data = responsePacket.getResponseData();
            if (data != null) {
                // Responses with any other protocol id are dropped without being parsed.
                if (data.protocolId == 3215) {
                    PacketReader packetReader = new PacketReader(data.data);
                    // The response header is four ints: the echoed request id, two values skipped
                    // here, and the row count that drives the decode loop.
                    int requestId = packetReader.readInt();
                    packetReader.readInt();
                    packetReader.readInt();
                    int rowCount = packetReader.readInt();
                    // An unknown request id skips decoding; the reader is closed further down.
                    if (requestId == this.requestIds[0] || requestId == this.requestIds[1]) {
                        ArrayList<Stock3215Vo> arrayList = new ArrayList<>();
                        for (int row = 0; row < rowCount; row++) {
                            Stock3215Vo stock3215Vo = new Stock3215Vo();
                            // Each Stock3215Vo reads its own bytes from the shared reader, so rows
                            // must be decoded in order.
                            stock3215Vo.decode(packetReader);
                            arrayList.add(stock3215Vo);
                        }
                        packetReader.close();
                        // Request id 1 maps to group 0 and id 2 maps to group 1; for example, a
                        // response with id 2 and rowCount 3 posts a three-row list for group 1.
                        if (requestId == this.requestIds[0]) {
                            showData(0, arrayList);
                        }
                        if (requestId == this.requestIds[1]) {
                            showData(1, arrayList);
                            return;
                        }
                        return;
                    }
                    packetReader.close();
                }
            }
        } catch (Exception e) {
            // A parse failure is only printed, and the rows already shown stay in place.
            e.printStackTrace();
        }
    }

    private void showData(int key, ArrayList<Stock3215Vo> result) {
        // The group index becomes msg.what, so mHandler knows which slot to replace.
        Message obtain = this.mHandler.obtainMessage(key, result);
        this.mHandler.sendMessage(obtain);
    }

    @Override
    public void netException(Request2 request, Exception e) {
        // A toast appears only while the tag is still TRUE, which means a manual packet or the
        // first auto packet that has had no response yet; the tag is then cleared so repeated
        // failures stay silent.
        if (request == this.mAutoRequest || request == this.mManualRequest) {
            if (request.getTag() == Boolean.TRUE) {
                showShortToast(R.string.request_data_exception);
            }
            request.setTag(Boolean.FALSE);
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        // A timeout never shows a toast; it only clears the tag.
        if (request == this.mAutoRequest || request == this.mManualRequest) {
            request.setTag(Boolean.FALSE);
        }
    }

    /**
     * Reads the fragment's own father and chilerd lists rather than copies, so changes made by
     * mHandler appear after notifyDataSetChanged.
     */
    public class ExpandableAdpter extends BaseExpandableListAdapter {
        public List<String> father;
        public ArrayList<ArrayList<Stock3215Vo>> chilerd;
        private Context context;

        public ExpandableAdpter(List<String> parent, ArrayList<ArrayList<Stock3215Vo>> chilerd2, Context context2) {
            this.father = parent;
            this.chilerd = chilerd2;
            this.context = context2;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // A null slot means the group has no data yet, so the child is reported as null.
            if (this.chilerd.size() == 0 || this.chilerd.get(groupPosition) == null) {
                return null;
            }
            return this.chilerd.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int i, int i2) {
            // The child id is its position; with hasStableIds true, these ids are unique only
            // within a group.
            return (long) i2;
        }

        @Override
        public int getChildrenCount(int i) {
            // Returns 0 for a group whose first response has not arrived, so the header shows with
            // no rows under it.
            if (this.chilerd.size() == 0 || this.chilerd.get(i) == null) {
                return 0;
            }
            return this.chilerd.get(i).size();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
            ChildViewHolder childViewHolder;
            // Row views are recycled, and a holder stored in the view's tag caches the three text
            // views.
            if (convertView == null) {
                childViewHolder = new ChildViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.cdr_sub_list_child_item, null);
                childViewHolder.nameView = (TextView) convertView.findViewById(R.id.stock_name);
                childViewHolder.zxView = (TextView) convertView.findViewById(R.id.stock_zx);
                childViewHolder.zfView = (TextView) convertView.findViewById(R.id.stock_zf);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }
            Stock3215Vo stock3215Vo = (Stock3215Vo) getChild(groupPosition, childPosition);
            // A null row leaves whatever text a recycled view already had.
            if (stock3215Vo != null) {
                childViewHolder.nameView.setText(stock3215Vo.getName());
                childViewHolder.zxView.setText(stock3215Vo.getZx());
                childViewHolder.zfView.setText(stock3215Vo.getZdf() + "%");
                childViewHolder.zxView.setTextColor(stock3215Vo.getColor());
                childViewHolder.zfView.setTextColor(stock3215Vo.getColor());
                // The self-stock check runs on every bind and chooses between two fixed name
                // colors.
                stock3215Vo.checkIsSelfStock();
                if (stock3215Vo.isSelfStock()) {
                    childViewHolder.nameView.setTextColor(-14127625);
                } else {
                    childViewHolder.nameView.setTextColor(-14540254);
                }
            }
            return convertView;
        }

        @Override
        public Object getGroup(int groupPosition) {
            if (this.father.size() == 0) {
                return null;
            }
            return this.father.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // A null father list gives zero groups instead of failing.
            if (this.father == null) {
                return 0;
            }
            return this.father.size();
        }

        @Override
        public long getGroupId(int i) {
            return (long) i;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
            GroupViewHolder groupViewHolder;
            if (convertView == null) {
                groupViewHolder = new GroupViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.cdr_sub_list_group_item, null);
                groupViewHolder.nameView = (TextView) convertView.findViewById(R.id.text);
                groupViewHolder.labelView = (TextView) convertView.findViewById(R.id.label);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }
            // The header text comes straight from father at the same index as the group's data.
            groupViewHolder.nameView.setText(this.father.get(groupPosition));

            // Each header's label stores its group position in its tag, and all labels share one
            // listener.
            groupViewHolder.labelView.setVisibility(View.VISIBLE);
            groupViewHolder.labelView.setTag(groupPosition);
            groupViewHolder.labelView.setOnClickListener(this.labelClickListener);
            return convertView;
        }

        /**
         * Every label opens the same fixed page, whichever group it belongs to.
         */
        View.OnClickListener labelClickListener = new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                ((Integer) v.getTag()).intValue();
                LinkageJumpUtil.gotoPageAdv("http://promo.example/qudaotb.php?type=393&DZHSPECIAL=61", MarketCDRJiChuFragment.this.getActivity(),null,null);
            }
        };

        /**
         * Ids are positions, which hold steady because the two groups never change.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int i, int i2) {
            return true;
        }

        /**
         * Caches the three row text views so that getChildView does not look them up on every
         * bind.
         */
        class ChildViewHolder {
            private TextView nameView;
            private TextView zxView;
            private TextView zfView;

            ChildViewHolder() {
            }
        }

        /**
         * Caches the header's title view and its label view.
         */
        class GroupViewHolder {
            private TextView nameView;
            private TextView labelView;

            GroupViewHolder() {
            }
        }
    }
}
