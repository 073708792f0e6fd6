/*
 * Shows CDR comparison quotes, where each row pairs a CDR with its base stock and shows their
 * latest prices and change percents alongside the getyj and getyjl values. refresh sends a single
 * 3213 request built with 50 and installs a repeating automatic copy of it. handleResponse decodes
 * replies into Stock3213Vo objects and posts them to mHandler, which replaces the contents of the
 * father list and redraws the expandable list. ExpandableAdpter holds the same father list object,
 * so that list must be changed in place, never reassigned. Tapping a row opens the stock chart for
 * either the CDR or the base stock, with all rows passed along.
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
import com.android.dazhihui.ui.model.stock.Stock3213Vo;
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
 * CDR对比行情的Fragment
 */

public class MarketCDRComparedFragment extends AdvertBaseFragment implements DzhHeader.HeaderCallback {
    /**
     * True after show or a visible hint, and false after beforeHidden or a hidden hint.
     */
    public boolean mIsVisibleToUser = true;//是否显示
    private ProtocolPacket mAutoRequest;
    private ProtocolPacket mManualRequest;
    /**
     * Static, so once the info banner is closed it stays hidden for every instance created later
     * in the same process.
     */
    public static boolean isShowInfo = true;

    protected View mRootView;
    /**
     * Holds the decoded rows and is shared by reference with the adapter; the handler refills it
     * in place.
     */
    public ArrayList<Stock3213Vo> father;//CDR对比容器
    /**
     * Per-group child lists; this stays empty because initData builds it while father has no rows.
     */
    public List<List<String>> chilerd;

    private ExpandableListView mListView;

    protected View info;
    protected View info_close;

    private ExpandableAdpter mExpandableAdpter;


    /**
     * 收到数据后刷新列表
     */
    protected Handler mHandler = new Handler() {
        // Runs on the looper of the thread that created the fragment. It clears and refills father
        // in place so the adapter, which holds the same list, sees the new rows, then redraws;
        // msg.obj must be an ArrayList of Stock3213Vo.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            ArrayList<Stock3213Vo> list = (ArrayList<Stock3213Vo>) msg.obj;
            father.clear();
            father.addAll(list);
            mExpandableAdpter.notifyDataSetChanged();
        }
    };


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.market_cdr_compared_fragment, null);
        // initView has to run before initData, because initData uses the list and info views that
        // initView finds.
        initView();
        initData();
        changeLookFace(mLookFace);
        return mRootView;
    }

    public void initView() {
        mListView = (ExpandableListView) mRootView.findViewById(R.id.expandable_list);
        info = mRootView.findViewById(R.id.info);
        info_close = mRootView.findViewById(R.id.info_close);
    }

    public void initData() {
        // Creates the row containers and the adapter over them; the child loop runs while father
        // is still empty, so chilerd starts with no entries.
        father = new ArrayList<>();
        chilerd = new ArrayList<>();
        for (int i = 0; i < father.size(); i++) {
            List<String> stringList = new ArrayList<>();
            chilerd.add(stringList);
        }
        mExpandableAdpter = new ExpandableAdpter(father, chilerd, this.getContext());
        mListView.setAdapter(mExpandableAdpter);
        // Hides the info banner at once when an earlier instance already closed it.
        if (!isShowInfo) {
            info.setVisibility(View.GONE);
        }
        info_close.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Hides the banner here and, through the static flag, for later instances as well.
                info.setVisibility(View.GONE);
                isShowInfo = false;
            }
        });
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.mIsVisibleToUser = isVisibleToUser;
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void onPause() {
        super.onPause();
    }

    public void beforeHidden() {
        mIsVisibleToUser = false;
        super.beforeHidden();
    }

    public void refresh() {
        super.refresh();
        // Builds a fresh one-off request on every call, and its tag true marks it as awaiting a
        // reply.
        mManualRequest = this.getRequest();
        mManualRequest.setTag(true);
        mManualRequest.setLabel("CDR----单次包 NioRequest");
        //CDR----注册数据监听对象
        this.registRequestListener(mManualRequest);
        //发送CDR----数据请求
        sendRequest(mManualRequest);
        //CDR----设置数据刷新频率
        int period = ConfigController.getInstance().getRefreshPeriod();
        // A configured period of 0 falls back to 5, and the value is multiplied by 1000; for
        // example, 3 gives 3000.
        setAutoRequestPeriod(1000 * (period == 0 ? 5 : period));
        // The automatic packet is created and registered once per fragment, and later calls only
        // reapply the period and restart it.
        if (mAutoRequest == null) {
            mAutoRequest = this.getRequest();
            mAutoRequest.setLabel("CDR----自动包  NioRequest");
            mAutoRequest.setTag(true);
            this.registRequestListener(mAutoRequest);
            setAutoRequest(mAutoRequest);
        }
        startAutoRequestPeriod();
    }

    public void show() {
        super.show();
        // Marks the fragment visible and requests data immediately.
        mIsVisibleToUser = true;
        refresh();
    }

    /**
     * 市场-CDR对比行情请求数据包
     */
    private ProtocolPacket getRequest() {
        // Wraps a single 3213 writer, built with 50 and tagged for the CDR comparison, in a
        // packet.
        PacketWriter[] writers = new PacketWriter[1];
        writers[0] = get3213Request(50);
        writers[0].setTag("CDR-对比");
        ProtocolPacket reqAll = new ProtocolPacket(writers);
        return reqAll;
    }

    /**
     * CDR对比的3213请求数据打包函数
     */
    private PacketWriter get3213Request(int qtt) {
        // Writes 64, 0 and qtt as shorts, followed by two zero bytes; handleResponse decodes the
        // matching reply.
        PacketWriter packet = new PacketWriter(3213);
        packet.writeShort(64);
        packet.writeShort(0);
        packet.writeShort(qtt);
        packet.writeByte(0);
        packet.writeByte(0);
        return packet;
    }

    public void onDetach() {
        super.onDetach();
    }

    public void onResume() {
        super.onResume();
        boolean isVisible = isVisible();
        boolean userVisibleHint = getUserVisibleHint();
        // Refreshes on resume only when the host activity is a MarketCDRScreen; otherwise data is
        // requested through show.
        if (getActivity() != null && getActivity() instanceof MarketCDRScreen) {
            refresh();
        }
    }

    public void handleResponse(Request2 request2, Response2 response2) {
        try {
            // Replies to any other request are ignored. For the two owned requests the pending
            // flag is cleared before decoding, so netException will not toast afterwards, and
            // decoding errors are only printed.
            if (request2 == mAutoRequest || request2 == mManualRequest) {
                request2.setTag(false);
            } else {
                return;
            }
            ResponsePacket response = (ResponsePacket) response2;
            if (response == null) {
                return;
            }
            ResponsePacket.ResponseData data = response.getResponseData();
            if (data != null) {
                if (data.protocolId == 3213) {//对比
                    PacketReader reader = new PacketReader(data.data);
                    // Skips three header ints; the fourth is the row count, and Stock3213Vo.decode
                    // reads each row in order.
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    int size = reader.readInt();
                    ArrayList<Stock3213Vo> vector = new ArrayList<>();
                    Stock3213Vo vo;
                    for (int i = 0; i < size; i++) {
                        vo = new Stock3213Vo();
                        vo.decode(reader);
                        vector.add(vo);
                    }
                    reader.close();
                    // The what value 0 is not read by mHandler.
                    showData(0, vector);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showData(int qtt, ArrayList<Stock3213Vo> dataList) {
        // Hands the rows to mHandler so the list change and redraw happen on the handler's thread
        // rather than the network callback's thread.
        Message message = mHandler.obtainMessage(qtt, dataList);
        mHandler.sendMessage(message);
    }

    public void netException(Request2 request2, Exception e) {
        // Toasts only while the request is still flagged as awaiting a reply, then clears the flag
        // so a repeated failure of the same send stays silent.
        if (request2 == mAutoRequest || request2 == mManualRequest) {
            if (request2.getTag() == Boolean.TRUE) {
                showShortToast(R.string.request_data_exception);
            }
            request2.setTag(false);
        }
    }

    public void handleTimeout(Request2 request2) {
        // Clears the pending flag without a toast, and does not call the superclass.
        if (request2 == mAutoRequest || request2 == mManualRequest) {
            request2.setTag(false);
        }
    }

    /**
     * Adapter whose groups are the rows of father. getChildrenCount returns 0, so no child rows
     * are ever drawn under a group.
     */
    public class ExpandableAdpter extends BaseExpandableListAdapter {
        public ArrayList<Stock3213Vo> father;
        public List<List<String>> chilerd;
        private Context context;


        public ExpandableAdpter(ArrayList<Stock3213Vo> fro, List<List<String>> chi, Context context) {
            super();
            father = fro;
            chilerd = chi;
            this.context = context;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null when the child list is empty or the group has no list; otherwise it
            // indexes directly.
            if (chilerd.size() == 0 || chilerd.get(groupPosition) == null) {
                return null;
            }

            return chilerd.get(groupPosition).get(childPosition);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return convertView;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns null when there are no rows.
            if (father.size() == 0) {
                return null;
            }

            return father.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            if (father == null) {
                return 0;
            }
            return father.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        View.OnClickListener on_one = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Unboxes the Integer row index stored in the tapped view's tag and opens the CDR
                // chart for that row.
                int pos = (int) v.getTag();
                gotoMinute(pos, 0);
            }
        };

        View.OnClickListener on_two = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Unboxes the row index from the tag and opens the base stock chart for that row.
                int pos = (int) v.getTag();
                gotoMinute(pos, 1);
            }
        };

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Reuses convertView through the ViewHolder stored in its tag. Every bind resets
            // texts, colours, listeners and position tags, so a recycled row never keeps the
            // previous row's position. The CDR cells take the CDR change colour, the base cells
            // the base colour, and the yj cells the yj colour.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.cdr_compared_list_group_item, null);
                holder.stockNameText = (TextView) convertView.findViewById(R.id.stock_name);
                holder.stockCodeText = (TextView) convertView.findViewById(R.id.stock_code);
                holder.zsjZxText = (TextView) convertView.findViewById(R.id.zsj_zx);
                holder.zsjZfText = (TextView) convertView.findViewById(R.id.zsj_zf);
                holder.jcqZxText = (TextView) convertView.findViewById(R.id.jcq_zx);
                holder.jcqZfText = (TextView) convertView.findViewById(R.id.jcq_zf);
                holder.yjlZxText = (TextView) convertView.findViewById(R.id.yjl_zx);
                holder.yjlZfText = (TextView) convertView.findViewById(R.id.yjl_zf);
                holder.nameRlView = convertView.findViewById(R.id.name_rl);
                holder.zsjRlView = convertView.findViewById(R.id.zsj_rl);
                holder.jcqRlView = convertView.findViewById(R.id.jcq_rl);
                holder.yjlRlView = convertView.findViewById(R.id.yjl_rl);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.stockNameText.setText(father.get(groupPosition).getNameCDR());//CDR行名称
            holder.stockCodeText.setText(father.get(groupPosition).getCodeCDR());//CDR行代码
            holder.zsjZxText.setText(father.get(groupPosition).getZhjgCDR());
            holder.zsjZfText.setText(father.get(groupPosition).getZdfCDR() + "%");//CDR行涨跌幅
            holder.jcqZxText.setText(father.get(groupPosition).getZxBase());//基础行最新价
            holder.jcqZfText.setText(father.get(groupPosition).getZdfBase() + "%");//基础行涨跌幅
            holder.yjlZxText.setText(father.get(groupPosition).getyj());
            holder.yjlZfText.setText(father.get(groupPosition).getyjl());
            holder.zsjZxText.setTextColor(father.get(groupPosition).getZdfCDRColor());
            holder.zsjZfText.setTextColor(father.get(groupPosition).getZdfCDRColor());
            holder.jcqZxText.setTextColor(father.get(groupPosition).getZdfBaseColor());
            holder.jcqZfText.setTextColor(father.get(groupPosition).getZdfBaseColor());
            holder.yjlZxText.setTextColor(father.get(groupPosition).getyjColor());
            holder.yjlZfText.setTextColor(father.get(groupPosition).getyjColor());
            // The name, CDR and yj cells open the CDR chart, and only the base cell opens the base
            // stock chart.
            holder.nameRlView.setOnClickListener(on_one);
            holder.zsjRlView.setOnClickListener(on_one);
            holder.jcqRlView.setOnClickListener(on_two);
            holder.yjlRlView.setOnClickListener(on_one);
            // Each tag is the Integer group position that the click listeners read back.
            holder.nameRlView.setTag(Integer.valueOf(groupPosition));//CDR行名称
            holder.zsjRlView.setTag(Integer.valueOf(groupPosition));//CDR行涨跌幅
            holder.jcqRlView.setTag(Integer.valueOf(groupPosition));//基础行涨跌幅
            holder.yjlRlView.setTag(Integer.valueOf(groupPosition));
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ViewHolder {
            private TextView stockNameText;//CDR行名称
            private TextView stockCodeText;//CDR行代码
            private TextView zsjZxText;
            private TextView zsjZfText;//CDR行涨跌幅
            private TextView jcqZxText;//基础行最新价
            private TextView jcqZfText;//基础行涨跌幅
            private TextView yjlZxText;
            private TextView yjlZfText;
            private View nameRlView;
            private View zsjRlView;
            private View jcqRlView;
            private View yjlRlView;
        }

    }

    public void gotoMinute(int position, int type) {
        // Positions outside the rows are ignored. A StockVo list is built from every row up to the
        // first null entry, using the CDR name and code for type 0 and the base name and code
        // otherwise. The list is passed to the chart together with the position; for example,
        // tapping the base cell of row 2 opens index 2 of the base-stock list.
        if (position < 0 || position >= this.father.size() || this.father == null) {
            return;
        }
        Vector<StockVo> stockVo = new Vector<StockVo>();
        ArrayList<Stock3213Vo> vo = this.father;
        if (type == 0) {//CDR分时
            for (int i = 0; i < vo.size(); i++) {
                if (vo.get(i) == null) {
                    break;
                }
                stockVo.add(new StockVo(vo.get(i).getNameCDR(), vo.get(i).getCodeCDR(), 1, false));
            }
        } else {
            for (int i = 0; i < vo.size(); i++) {
                if (vo.get(i) == null) {
                    break;
                }
                stockVo.add(new StockVo(vo.get(i).getNameBase(), vo.get(i).getCodeBase(), 1, false));
            }
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("stock_vo", stockVo.get(position));
        LinkageJumpUtil.gotoStockChart(getActivity(), stockVo, position, bundle);
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {

    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {

    }

    public void addSideBarUserAction(int i) {

    }

}
