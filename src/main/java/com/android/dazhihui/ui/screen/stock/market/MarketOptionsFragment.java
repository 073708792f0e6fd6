/*
 * Shows a pull-to-refresh list of option underlyings loaded by a periodic 2990 list request, and
 * from each row opens either an option chain screen or a detail dialog fed by a 3336 request.
 * onCreateView builds the list first, then the header and adapter, then starts the periodic
 * request. handleResponse decodes 2990 replies into stockVos, the list the adapter reads directly,
 * and hands 3336 replies to the dialog. A response, timeout or network error each end the refresh
 * animation when the list view exists. Theme changes restyle the root, the list, the header and
 * every row.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket.ResponseData;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.Stock3336Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.NewOptionListActivity;
import com.android.dazhihui.ui.widget.BgTextView;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhRefreshListView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class MarketOptionsFragment extends BaseFragment {

    private View mRootView, mHeaderView;
    private DzhRefreshListView mPullListView;
    private ListView listView;
    private TextView mHeaderTitle;
    private ImageView mHeaderArrow;
    private ProtocolPacket mAutoRequest;
    private OptionsAdapter adapter;
    /**
     * The adapter is given this same list object, so handleResponse refreshes the rows by
     * replacing its contents in place and calling notifyDataSetChanged.
     */
    private List<MarketStockVo> stockVos = new ArrayList<>();

    public static MarketOptionsFragment newInstance() {
        MarketOptionsFragment marketOptionsFragment = new MarketOptionsFragment();
        return marketOptionsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStatisticsPageName("62");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.market_options_fragment, container, false);
        // Order matters: initView sets listView, which initHeaderView uses, and init starts the
        // requests only after the adapter exists, so a reply never finds adapter null.
        initView();
        initHeaderView();
        init();
        // Applied after the views exist; changeLookFace null-checks each view for calls made
        // before this point.
        changeLookFace(AppSettings2.getInstance().getLookFace());
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    private void initHeaderView() {
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_options_fragment_header, null);
        mHeaderTitle = (TextView) mHeaderView.findViewById(R.id.title);
        mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.img_arrow);
        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                String link = "dzh_browser_url&goto=0&screen=318";
                LinkageJumpUtil.gotoPageAdv(link, getActivity(), null, null);
            }
        });
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(mHeaderView);
        adapter = new OptionsAdapter(getActivity(), stockVos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
                // The position counts header rows, so they are subtracted: with one header,
                // tapping the first data row gives i = 1 and index 0.
                int index = i - listView.getHeaderViewsCount();
                // Guards against a position that no longer exists because a refresh shrank the
                // list.
                if (stockVos.size() > index) {
                    MarketStockVo m = stockVos.get(index);
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(getActivity(), NewOptionListActivity.class);
                    bundle.putString("BUNDLE_OPTION_TITLE", "");
                    // Only the row's code is passed on; the title and the other StockVo fields are
                    // left empty or zero.
                    StockVo stockVo = new StockVo("", m.getCode(), 0, false);
                    bundle.putParcelable("stock_vo", stockVo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    private void initView() {
        mPullListView = (DzhRefreshListView) mRootView.findViewById(R.id.dzh_listview);
        mPullListView.setScrollingWhileRefreshingEnabled(true);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull gesture runs the same refresh as the fragment itself, rebuilding and
                // resending the periodic request.
                refresh();
            }
        });
        listView = mPullListView.getRefreshableView();
    }

    private void init() {
        sendAutoRequest();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Each refresh builds and registers a fresh packet and restarts the period rather than
        // reusing the previous one.
        sendAutoRequest();
    }

    /**
     * The dialog is created once and reused. A new Stock3336Vo is built from the row, the request
     * is sent, and the dialog is shown at once with the flag false; parse3336Data later calls
     * update3336Data again with true once the reply is decoded.
     */
    private void showOptionDialog(MarketStockVo marketStockVo) {
        if (optionDialog == null) {
            optionDialog = new OptionDialog();
        }
        stock3336Vo = new Stock3336Vo(marketStockVo.getCode(), marketStockVo.getName(),
                marketStockVo.isLoanable, marketStockVo.getType());
        send3336Request();
        optionDialog.update3336Data(stock3336Vo, false);
        optionDialog.show(getActivity());
    }

    private OptionDialog optionDialog;
    /**
     * Shared between showOptionDialog and parse3336Data, so a reply is decoded into whichever
     * object the latest dialog opening created.
     */
    private Stock3336Vo stock3336Vo;

    /**
     * Requires stock3336Vo to be set first; registering the packet routes its reply to
     * handleResponse.
     */
    private void send3336Request() {
        PacketWriter pw = Stock3336Vo.getWrap(stock3336Vo.getCode(), 0);
        ProtocolPacket packet = new ProtocolPacket(pw);
        registRequestListener(packet);
        sendRequest(packet);
    }

    private void parse3336Data(Request2 request2, ResponseData responseData) {
        byte[] b = responseData.data;
        // With no data the dialog keeps the content it was shown with.
        if (b == null) {
            return;
        }
        stock3336Vo.decode(b);
        if (optionDialog != null) {
            optionDialog.update3336Data(stock3336Vo, true);
        }
    }

    private void sendAutoRequest() {
        // The configured refresh time is in seconds: 3 gives a 3000 ms period, and 0 falls back to
        // 5000 ms.
        int freshtime = ConfigController.getInstance().getRefreshTime();
        int time;
        if (freshtime == 0) {
            time = 5 * 1000;
        } else {
            time = freshtime * 1000;
        }
        this.setAutoRequestPeriod(time);
        mAutoRequest = getRequest();
        this.registRequestListener(mAutoRequest);
        this.setAutoRequest(mAutoRequest);
        this.startAutoRequestPeriod();
        // Sent once immediately so the list fills without waiting a full period.
        sendRequest(mAutoRequest);
    }

    private ProtocolPacket getRequest() {
        PacketWriter packetWriter = get2990Request();
        // A label string is appended after the fixed fields written by get2990Request.
        packetWriter.addString("沪深新-期权");
        ProtocolPacket packet = new ProtocolPacket(packetWriter);
        return packet;
    }

    private PacketWriter get2990Request() {
        PacketWriter pw = new PacketWriter(2990);
        // handleResponse accepts a reply only when its version equals the 50002 written here.
        pw.writeShort(50002);
        pw.writeInt(0);
        pw.writeByte(0);
        pw.writeByte(1);
        pw.writeByte(0);
        pw.writeShort(0);
        pw.writeShort(30);
        return pw;
    }

    @Override
    public void handleResponse(Request2 request2, Response2 response2) {
        // Done before any parsing so the spinner stops even when the reply is null or fails to
        // decode.
        if (mPullListView != null) {
            mPullListView.onRefreshComplete();
        }
        ResponsePacket responsePacket = (ResponsePacket) response2;
        if (responsePacket == null) {
            return;
        }
        ResponseData responseData = responsePacket.getResponseData();
        if (responseData != null) {
            try {
                if (responseData.protocolId == 2990) {
                    PacketReader reader = new PacketReader(responseData.data);
                    // The version is the list number asked for (50002), so it is read unsigned.
                    int version = reader.readUnsignedShort();
                    // The reply header is version, error code, client number and record count; the
                    // count drives the loop, and a zero or negative count reads no records.
                    int error = reader.readInt();
                    int clientNo = reader.readShort();
                    int count = reader.readShort();
                    if (version == 50002
                            && error == 0) {
                        try {
                            // Records go into a temporary list so an exception partway through
                            // leaves the shown rows unchanged; stockVos is replaced only after all
                            // records are read.
                            List<MarketStockVo> list = new ArrayList<>();
                            for (int i = 0; i < count; i++) {
                                MarketStockVo marketStockVo = new MarketStockVo();
                                String key = reader.readString();
                                String name = reader.readString();
                                marketStockVo.setStockCode(key);
                                marketStockVo.checkIsSelfStock();
                                marketStockVo.setStockName(name);
                                marketStockVo.setDecl(reader.readByte());
                                marketStockVo.setType(reader.readByte());
                                marketStockVo.setZs(reader.readInt());
                                // These values are not stored but must still be read so the next
                                // field and the next record start at the right offset; each record
                                // after its two strings is two bytes and six ints.
                                int cjl = reader.readInt();
                                marketStockVo.setZxData(reader.readInt()); //最新
                                int zx = reader.readInt();
                                int wpan = reader.readInt();
                                marketStockVo.setCje(reader.readInt());
                                marketStockVo.setLoanable(false);
                                list.add(marketStockVo);
                            }
                            stockVos.clear();
                            stockVos.addAll(list);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    reader.close();
                } else if (responseData.protocolId == 3336) {
                    parse3336Data(request2, responseData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request2) {
        super.handleTimeout(request2);
        // Timeouts also stop the refresh animation so the list does not stay in its loading state.
        if (mPullListView != null) {
            mPullListView.onRefreshComplete();
        }
    }

    @Override
    public void netException(Request2 request2, Exception e) {
        super.netException(request2, e);
        // Network errors stop the refresh animation in the same way.
        if (mPullListView != null) {
            mPullListView.onRefreshComplete();
        }
    }


    //改变皮肤
    @Override
    public void changeLookFace(ColorScheme style) {
        super.changeLookFace(style);
        // adapter is null until onCreateView runs, so a theme change arriving earlier skips the
        // rows.
        if (adapter != null) {
            adapter.changeLookface(style);
        }
        // Any style other than WHITE or BLACK leaves the backgrounds as they are; the header check
        // also covers its title and arrow, since initHeaderView sets all three together.
        switch (style) {
            case WHITE:
                if (mRootView != null) {
                    mRootView.setBackgroundColor(getResources().getColor(R.color.white));
                }
                if (mPullListView != null) {
                    mPullListView.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                }
                if (mHeaderView != null) {
                    mHeaderView.setBackgroundColor(getResources().getColor(R.color.gray_list_title));
                    mHeaderTitle.setTextColor(getResources().getColor(R.color.gray33));
                    mHeaderArrow.setImageResource(R.drawable.icon_market_hs_right_arrow);
                }
                break;
            case BLACK:
                if (mRootView != null) {
                    mRootView.setBackgroundColor(getResources().getColor(R.color.theme_black_market_bg_color));
                }
                if (mPullListView != null) {
                    mPullListView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_bg_color));
                }
                if (mHeaderView != null) {
                    mHeaderView.setBackgroundColor(getResources().getColor(R.color.theme_black_gray_6));
                    mHeaderTitle.setTextColor(getResources().getColor(R.color.theme_black_highlight_text));
                    mHeaderArrow.setImageResource(R.drawable.icon_market_hs_right_arrow_black);
                }
                break;
        }
    }


    /**
     * Returns the inner ListView of the pull-to-refresh wrapper rather than the wrapper itself.
     */
    @Override
    public View getScroolView() {
        return listView;
    }


    /**
     * Renders one row per MarketStockVo and restyles every row from its stored lookFace.
     */
    class OptionsAdapter extends BaseAdapter {

        /**
         * Starts empty and is replaced by the shared list in the two-argument constructor.
         */
        private List<MarketStockVo> datas = new ArrayList<>();
        private Context context;
        /**
         * Starts from the saved theme and is updated only through changeLookface.
         */
        private ColorScheme lookFace = AppSettings2.getInstance().getLookFace();

        public OptionsAdapter(Context context) {
            this.context = context;
        }

        public OptionsAdapter(Context context, List<MarketStockVo> datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the position as the id, so ids are not stable across refreshes.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            OptionViewHolder viewHolder;
            // Recycled rows carry their holder in the tag, so child views are looked up only when
            // a row is first inflated.
            if (view != null) {
                viewHolder = (OptionViewHolder) view.getTag();
            } else {
                viewHolder = new OptionViewHolder();
                view = LayoutInflater.from(context)
                        .inflate(R.layout.layout_options_fragment_item, null);
                viewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.codeView = (TextView) view.findViewById(R.id.tv_code);
                viewHolder.moreLayout = (LinearLayout) view.findViewById(R.id.rl_more);
                viewHolder.moreImage = (ImageView) view.findViewById(R.id.img_more);
                viewHolder.zxPriceView = (TextView) view.findViewById(R.id.tv_zx_price);
                viewHolder.zfView = (TextView) view.findViewById(R.id.tv_zf);
                viewHolder.loanView = (BgTextView) view.findViewById(R.id.loanTv);
                view.setTag(viewHolder);
            }
            final MarketStockVo stockVo = datas.get(i);
            viewHolder.nameView.setText(stockVo.getName());
            viewHolder.codeView.setText(stockVo.getCode());
            viewHolder.zxPriceView.setText(stockVo.getZx());
            viewHolder.zfView.setText(stockVo.getZf());
            // The tag text is shown as a bordered label whose width is its length times dip10, so
            // a two-character tag gets twice dip10 in pixels; an empty tag hides the label.
            String loanable = Functions.getOptionMarketTag(stockVo.code, stockVo.type);
            if (TextUtils.isEmpty(loanable)) {
                viewHolder.loanView.setVisibility(View.GONE);
            } else {
                // The cast relies on the label sitting inside a LinearLayout.
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) viewHolder.loanView.getLayoutParams();
                int len = loanable.length();
                param.width = (len * getResources().getDimensionPixelSize(R.dimen.dip10));
                viewHolder.loanView.setVisibility(View.VISIBLE);
                viewHolder.loanView.setDisplayText(loanable);
                viewHolder.loanView.setLayoutParams(param);
            }
            // Price and change colours come from the stock and do not depend on the theme.
            viewHolder.zxPriceView.setTextColor(stockVo.getColor());
            viewHolder.zfView.setTextColor(stockVo.getColor());
            // Every themed property is set on each bind because recycled rows may still hold the
            // other theme's colours.
            if (lookFace == ColorScheme.BLACK) {
                view.setBackgroundResource(R.drawable.theme_black_selfstock_item_bg);
                viewHolder.nameView.setTextColor(getResources().getColor(R.color.theme_black_highlight_text));
                viewHolder.codeView.setTextColor(getResources().getColor(R.color.theme_black_sortmenu_first));
                viewHolder.moreImage.setImageResource(R.drawable.icon_options_more_black);
                viewHolder.loanView.setBorderColor(0xFF1C65F7);
                viewHolder.loanView.setDisplayTextColor(0xFFE4E9FE);
            } else {
                view.setBackgroundResource(R.drawable.theme_white_selfstock_item_bg);
                viewHolder.nameView.setTextColor(getResources().getColor(R.color.gray55));
                viewHolder.codeView.setTextColor(getResources().getColor(R.color.gray99));
                viewHolder.moreImage.setImageResource(R.drawable.icon_options_more_white);
                viewHolder.loanView.setBorderColor(0xFFECF2FF);
                viewHolder.loanView.setDisplayTextColor(0xFF1C65F7);
            }
            // Comes after the theme block so that rows in the self-stock list keep their highlight
            // colour over the theme's name colour.
            if (stockVo.isSelfStock()) {
                int nameColor = lookFace == ColorScheme.WHITE ? 0xFF286DF7 : 0xFF3B85FE;
                viewHolder.nameView.setTextColor(nameColor);
            }
            // The listener is set on each bind so a recycled row opens the dialog for the stock it
            // now shows, not the one it showed before.
            viewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    showOptionDialog(stockVo);
                }
            });
            return view;
        }

        //改变皮肤
        public void changeLookface(ColorScheme lookFace) {
            // Stores the theme and redraws the visible rows with it.
            this.lookFace = lookFace;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches a row's child views in its tag so getView does not search the layout on every bind.
     */
    class OptionViewHolder {
        TextView nameView;
        TextView codeView;
        LinearLayout moreLayout;
        ImageView moreImage;
        TextView zxPriceView;
        TextView zfView;
        BgTextView loanView;
    }
}
