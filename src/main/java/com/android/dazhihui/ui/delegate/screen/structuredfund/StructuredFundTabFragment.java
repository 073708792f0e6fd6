/*
 * Shows a structured-fund holdings page: totals, available and withdrawable cash, and one
 * expandable row per holding with a quick menu. Creating or showing the view sends the capital
 * query. Its response fills the cash fields and then sends the holdings query. The holdings
 * response builds two vectors that share row positions: mData, keyed by `fields`, drives actions,
 * and mDataShow, keyed by `fieldsFemx`, drives display. Both are sorted by mother code and then
 * regrouped by summed market value. Static column positions written during that parse are read by
 * the static comparators and by the click handlers, so a holdings response must arrive before
 * sorting, splitting or merging is meaningful.
 */
package com.android.dazhihui.ui.delegate.screen.structuredfund;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.delegate.config.TradeFieldBuilder;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.LoginManager;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import com.android.dazhihui.ui.delegate.screen.xc.trade.TradeCommonStock;

/**
 * Row actions go through MyclickListener and toolbar buttons through this class's own onClick.
 * Both open the same trade, subscribe/redeem and split/merge screens.
 */
public class StructuredFundTabFragment extends DelegateBaseFragment implements View.OnClickListener {
    private View mRootView;
    private Context context;
    private LayoutInflater inflater;

    private TextView mStructuredMarkrt;
    private TextView mStructuredPriftLoss;
    private TextView mAvailable;
    private TextView mDesirable;

    private LinearLayout mMairu;
    private LinearLayout mMaichu;
    private LinearLayout mChedan;
    private LinearLayout mQuery;

    private LinearLayout mMerge;
    private LinearLayout mSplit;
    private LinearLayout mRengouShengou;
    private LinearLayout mShuhui;

    private ImageView nothing;

    private RelativeLayout mRl;
    /**
     * Display rows, one String[] per holding, laid out by fieldsFemx. tv1..tv8 show columns 0 to 7
     * and column 2 drives the row color.
     */
    private Vector<String[]> mDataShow;
    private Vector<Integer> mDataColor;
    /**
     * Action rows laid out by `fields`. Click handlers read codes, accounts and types from here
     * using the same position as the displayed row.
     */
    private Vector<String[]> mData;

    /**
     * Results of theFundSon and theFundmMother; each call replaces them.
     */
    private Vector<String[]> mDatason;
    private Vector<String[]> mDatamother;
    private Vector<String[]> mDatasort;

    /**
     * Account-type (1021) and mother-type (6116) values of the expanded row. getView sets them,
     * and MyclickListener needs them to choose an action, so they reflect the row whose menu was
     * last drawn.
     */
    private String typeMarket;
    private String typeFund;

    /**
     * Server field keys for the action rows: the second header list from TradeFieldBuilder, or
     * this six-key default when that entry is null. Every position lookup scans this array by key,
     * and a key that is absent leaves the old position value in place (0 at first).
     */
    private String[] fields = TradeFieldBuilder.fetchHeaders("")[1] == null ? new String[]{"1091", "1092",
            "1098", "1065", "1123", "1090"} : TradeFieldBuilder.fetchHeaders("")[1];
    /**
     * Field keys for the display rows. "shouyilv" has no server value of its own here: column 3 is
     * overwritten with a yield computed from 1181 and 1062.
     */
    private String[] fieldsFemx = {"1091", "1065", "1064", "shouyilv", "1060", "1061", "1062", "1181", "6111", "6116"};

    /**
     * Position of the row whose quick menu is expanded, or -1 when none is. It is reset whenever
     * data is reloaded.
     */
    private int index = -1;
    /**
     * Only ever set to true in this class, so after the fragment has been hidden once, onResume no
     * longer sends requests; show() still does.
     */
    private boolean mIsHidden = false;

    protected int count = 0;
    /**
     * Sums of field 1065 and field 1064 over all returned rows. They are reset at the start of
     * each holdings parse.
     */
    protected float mMarketValue = 0.0f;
    protected float mProfitAndLoss = 0.0f;
    protected int totalCount = 0;
    private String mMarketValueS;
    private String mProfitAndLossS;

    /**
     * Read from the "isStructedFund" argument and passed on as "typefund" to every
     * TradeCommonStock launch.
     */
    private Boolean isStructedFund = false;

    /**
     * Column positions are static so that the static comparators can read them. They are written
     * by handleResponse and findPos and shared by every instance.
     */
    private static int mCodePos;
    private static int mMotherTypePos;
    private static int mMotherCodePos;
    private static int mMotherTypePosShow;
    private static int mMotherCodePosShow;

    /**
     * Column positions of market value (1065) in mData and in mDataShow, passed to valueSort as
     * the value to sum.
     */
    private int mMarketValuePos;
    private int mMarketValuePosShow;

    private int mCodeNamePos;
    private int mMotherNamePos;
    private int mAccountTypePos;
    private int mAccountCodePos;
    private int mhavePos;
    private String[] motherCode;
    private double valueSum;
    private FundListAdapter mFundListAdapter;

    /**
     * Kept so handleResponse can tell the capital response apart from the holdings response by
     * identity.
     */
    private RequestPacket request_captial;

    /**
     * Reads the fund flag from the arguments; without arguments it stays false.
     */
    @Override
    public void initCategory() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isStructedFund = bundle.getBoolean("isStructedFund", false);
        }
    }

    private ListView mFundListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Wires all eight toolbar buttons to this fragment, creates empty row vectors and the adapter,
     * and sends the capital query right away, which in turn triggers the holdings query.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fund_structyred_tab_fragment, container, false);

        mStructuredMarkrt = (TextView) mRootView.findViewById(R.id.total_fund);
        mStructuredPriftLoss = (TextView) mRootView.findViewById(R.id.total_balance);
        mAvailable = (TextView) mRootView.findViewById(R.id.can_used_money);
        mDesirable = (TextView) mRootView.findViewById(R.id.can_get_money);

        mMairu = (LinearLayout) mRootView.findViewById(R.id.fund_menu_mairu);
        mMaichu = (LinearLayout) mRootView.findViewById(R.id.fund_menu_maichu);
        mChedan = (LinearLayout) mRootView.findViewById(R.id.fund_menu_chedan);
        mQuery = (LinearLayout) mRootView.findViewById(R.id.fund_menu_chaxun);
        mMerge = (LinearLayout) mRootView.findViewById(R.id.fund_menu_hebing_structured);
        mSplit = (LinearLayout) mRootView.findViewById(R.id.fund_menu_chaifen_structured);
        mRengouShengou = (LinearLayout) mRootView.findViewById(R.id.fund_menu_shengou_structured);
        mShuhui = (LinearLayout) mRootView.findViewById(R.id.fund_menu_shuhui_structured);
        nothing = (ImageView) this.mRootView.findViewById(R.id.img_nothing);

        mFundListView = (ListView) mRootView.findViewById(R.id.fund_list_homepage);
        mRl = (RelativeLayout) mRootView.findViewById(R.id.rl);

        mMairu.setOnClickListener(this);
        mMaichu.setOnClickListener(this);
        mChedan.setOnClickListener(this);
        mQuery.setOnClickListener(this);

        mMerge.setOnClickListener(this);
        mSplit.setOnClickListener(this);
        mRengouShengou.setOnClickListener(this);
        mShuhui.setOnClickListener(this);

        index = -1;
        mDataColor = new Vector<>();
        mDataShow = new Vector<>();
        mData = new Vector<>();
        mFundListAdapter = new FundListAdapter(getActivity());
        mFundListView.setAdapter(mFundListAdapter);
        sendCaptial();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 列表项及其菜单的点击处理
     */
    public class MyclickListener implements View.OnClickListener {
        /**
         * Row position set by getView on each bind, because a recycled row view keeps its
         * listener.
         */
        int position;

        public void setParam(int position) {
            this.position = position;
        }

        /**
         * Handles taps on the row table, which toggles expansion, and on the four menu slots,
         * whose meaning depends on typeMarket/typeFund. After any tap it refreshes the list and
         * scrolls or redraws so that a menu on the last row stays visible.
         */
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            int index1 = 0;
            int accountCodePos = 0;
            int id = v.getId();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Finds the code (1090) and shareholder-account (1019) columns in `fields`; a missing
            // key leaves the column at 0.
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].equals("1090")) {
                    index1 = i;
                }
                if (fields[i].equals("1019")) {
                    accountCodePos = i;
                }
            }
            switch (id) {
                case R.id.layout1:
                    // Slot 1 opens subscription for account type 2 with mother type 1, and a buy
                    // order for type 3 mother funds or for mother types 2/3. Any other combination
                    // does nothing.
                    if (typeMarket.equals("2") && typeFund.equals("1")) {
                        bundle.putString("scode", mData.get(position)[index1]);
                        bundle.putString("tag", "shengou");
                        intent.setClass(getActivity(), StructuredFundShengouOrShuhui.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if ((typeMarket.equals("3") && typeFund.equals("1")) || typeFund.equals("2") || typeFund.equals("3")) {
                        // 买入
                        bundle.putString("scode", mData.get(position)[index1]);
                        bundle.putInt("type", 0);
                        bundle.putBoolean("typefund", isStructedFund);
                        ((BaseActivity) getActivity()).startActivity(TradeCommonStock.class, bundle);
                    }
                    break;
                case R.id.layout2:
                    if (typeMarket.equals("2") && typeFund.equals("1")) {
                        bundle.putString("scode", mData.get(position)[index1]);
                        bundle.putString("tag", "");
                        intent.setClass(getActivity(), StructuredFundShengouOrShuhui.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if ((typeMarket.equals("3") && typeFund.equals("1")) || typeFund.equals("2") || typeFund.equals("3")) {
                        bundle.putString("scode", mData.get(position)[index1]);
                        bundle.putString("saccount", mData.get(position)[accountCodePos]);
                        bundle.putInt("type", 1);
                        bundle.putBoolean("typefund", isStructedFund);
                        ((BaseActivity) getActivity()).startActivity(TradeCommonStock.class, bundle);
                    }
                    break;
                case R.id.layout3:
                    // Slot 3 offers splitting for mother funds (type 1) on account types 2 and 3,
                    // and merging for sub-funds (types 2/3). Both pass sorted row lists together
                    // with every column position, so the next screen can read rows laid out by
                    // `fields`.
                    if ((typeMarket.equals("2") && typeFund.equals("1")) || (typeMarket.equals("3") && typeFund.equals("1"))) {
                        Vector<String[]> vFundMother = new Vector<>();
                        vFundMother = theFundmMother(mData);
                        Collections.sort(vFundMother, VECTOR_COMPARATOR_SON);
                        bundle.putSerializable("fundmother", vFundMother);
                        Vector<String[]> vFundSon = new Vector<>();
                        vFundSon = theFundSon(mData);
                        Collections.sort(vFundSon, VECTOR_COMPARATOR_SON);
                        bundle.putSerializable("fundson", vFundSon);
                        // findPos refreshes the code, name and account columns; the mother-code,
                        // mother-name and holding columns come from the last holdings parse.
                        findPos();
                        //代码
                        bundle.putInt("codePos", mCodePos);
                        //名称
                        bundle.putInt("codeNamePos", mCodeNamePos);
                        //账号板块
                        bundle.putInt("accountTypePos", mAccountTypePos);
                        //母基金代码
                        bundle.putInt("motherCodePos", mMotherCodePos);
                        //母基金名称
                        bundle.putInt("motherNamePos", mMotherNamePos);
                        //当前数量
                        bundle.putInt("havePos", mhavePos);
                        //股东代码
                        bundle.putInt("accountCodePos", mAccountCodePos);

                        // The mother code of the tapped row is passed as "scodeMother" so the
                        // split/merge screen can preselect it.
                        bundle.putString("scodeMother", mData.get(position)[mMotherCodePos]);
                        bundle.putString("tag", "chaifen");
                        intent.setClass(getActivity(), StructuredFundSplitOrMerge.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (typeFund.equals("2") || typeFund.equals("3")) {
                        Vector<String[]> vFundSon = new Vector<>();
                        vFundSon = theFundSon(mData);
                        Collections.sort(vFundSon, VECTOR_COMPARATOR_SON);
                        bundle.putSerializable("fundson", vFundSon);
                        findPos();
                        //代码
                        bundle.putInt("codePos", mCodePos);
                        //名称
                        bundle.putInt("codeNamePos", mCodeNamePos);
                        //账号板块
                        bundle.putInt("accountTypePos", mAccountTypePos);
                        //母基金代码
                        bundle.putInt("motherCodePos", mMotherCodePos);
                        //母基金名称
                        bundle.putInt("motherNamePos", mMotherNamePos);
                        //当前数量
                        bundle.putInt("havePos", mhavePos);
                        //股东代码
                        bundle.putInt("accountCodePos", mAccountCodePos);

                        bundle.putString("scodeMother", mData.get(position)[mMotherCodePos]);
                        bundle.putString("tag", "hebing");
                        intent.setClass(getActivity(), StructuredFundSplitOrMerge.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
                // Slot 4 opens the chart for the row's code. The global stock list is cleared and
                // given just this stock at index 0, so the chart screen has a single item.
                case R.id.layout4:
                    //分时走势图
                    ConfigController.getInstance().getStockVoList().clear();
                    String SCode = mData.get(position)[mCodePos];
                    String SName = "";
                    // For account types 2 and 3 the name comes from column 4 of the action row;
                    // other types get an empty name.
                    if (typeMarket.equals("3")) {
                        SName += mData.get(position)[4];
                    } else if (typeMarket.equals("2")) {
                        SName += mData.get(position)[4];
                    }
                    StockVo mStockVo = new StockVo(SCode, SName, 1, false);
                    ConfigController.getInstance().addStockVo(mStockVo);
                    ConfigController.getInstance().setStockVoIndex(0);
                    bundle.putParcelable("stock_vo", mStockVo);
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), StockChartScreen.class);
                    startActivity(intent);
                    break;
                // Tapping the row expands it, and tapping the expanded row again collapses it
                // (index back to -1). Menu-slot taps leave the expansion unchanged.
                case R.id.tl_fund:
                    if (index != position) {
                        index = position;
                    } else {
                        index = -1;
                    }
                    break;
                default:
                    break;
            }
            // Rebinds the rows so the menu shows or hides. When the expanded row is the last one,
            // the list scrolls to it so the menu is not cut off.
            mFundListAdapter.notifyDataSetChanged();
            if (index != -1) {
                if (index == mDataShow.size() - 1) {
                    mFundListView.setSelection(index);
                }
            }
            // Collapsing the last row posts a redraw of the container 10 ms later, after the list
            // has rebound.
            if (index == -1) {
                if (position == mDataShow.size() - 1) {
                    updateHandler.sendEmptyMessageDelayed(0, 10L);// 放到队列里面
                }
            }
        }
    }

    /**
     * Invalidates the surrounding layout when it receives message 0 from the collapse path.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mRl.invalidate();
        }
    };

    //排序要用的位置
    public void findPos() {
        // Rescans `fields` for the columns the split/merge screens need. Callers run it just
        // before copying the positions into the bundle.
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].equals("1090")) {
                mCodePos = i;
            }
            if (fields[i].equals("1091")) {
                mCodeNamePos = i;
            }
            if (fields[i].equals("1021")) {
                mAccountTypePos = i;
            }
            if (fields[i].equals("1019")) {
                mAccountCodePos = i;
            }
        }
    }

    /**
     * ListView adapter
     */
    class FundListAdapter extends BaseAdapter {
        /**
         * Stores the context and inflater on the fragment itself; getView inflates rows with them.
         */
        public FundListAdapter(Context c) {
            context = c;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mDataShow.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataShow.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            MyclickListener mListener = null;
            // Holder pattern: a new row view gets its holder as the default tag and its single
            // MyclickListener under the menu layout's id. A recycled view gets both back from
            // those tags instead of looking up its views again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.fund_structure_cc_item, null);

                holder.table = (TableLayout) convertView.findViewById(R.id.tl_fund);
                holder.tv1 = (TextView) convertView.findViewById(R.id.tv_1);
                holder.tv2 = (TextView) convertView.findViewById(R.id.tv_2);
                holder.tv3 = (TextView) convertView.findViewById(R.id.tv_3);
                holder.tv4 = (TextView) convertView.findViewById(R.id.tv_4);
                holder.tv5 = (TextView) convertView.findViewById(R.id.tv_5);
                holder.tv6 = (TextView) convertView.findViewById(R.id.tv_6);
                holder.tv7 = (TextView) convertView.findViewById(R.id.tv_7);
                holder.tv8 = (TextView) convertView.findViewById(R.id.tv_8);
                holder.festMenuLayout = (LinearLayout) convertView.findViewById(R.id.ll_festmenufund);

                holder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
                holder.text1 = (TextView) convertView.findViewById(R.id.text1);
                holder.image1 = (ImageView) convertView.findViewById(R.id.image1);

                holder.layout2 = (LinearLayout) convertView.findViewById(R.id.layout2);
                holder.text2 = (TextView) convertView.findViewById(R.id.text2);
                holder.image2 = (ImageView) convertView.findViewById(R.id.image2);

                holder.layout3 = (LinearLayout) convertView.findViewById(R.id.layout3);
                holder.text3 = (TextView) convertView.findViewById(R.id.text3);
                holder.image3 = (ImageView) convertView.findViewById(R.id.image3);

                holder.layout4 = (LinearLayout) convertView.findViewById(R.id.layout4);
                holder.text4 = (TextView) convertView.findViewById(R.id.text4);
                holder.image4 = (ImageView) convertView.findViewById(R.id.image4);

                mListener = new MyclickListener();
                holder.table.setOnClickListener(mListener);
                holder.layout1.setOnClickListener(mListener);
                holder.layout2.setOnClickListener(mListener);
                holder.layout3.setOnClickListener(mListener);
                holder.layout4.setOnClickListener(mListener);

                convertView.setTag(holder);
                convertView.setTag(holder.festMenuLayout.getId(), mListener);
            } else {
                holder = (ViewHolder) convertView.getTag();
                mListener = (MyclickListener) convertView.getTag(holder.festMenuLayout.getId());
            }

            // Rebinds the shared listener to this position, then fills tv1..tv8 from display
            // columns 0 to 7 in the row's color. mDataColor must therefore hold as many entries as
            // mDataShow.
            mListener.setParam(position);
            holder.tv1.setText(mDataShow.get(position)[0]);
            holder.tv2.setText(mDataShow.get(position)[1]);
            holder.tv3.setText(mDataShow.get(position)[2]);
            holder.tv4.setText(mDataShow.get(position)[3]);
            holder.tv5.setText(mDataShow.get(position)[4]);
            holder.tv6.setText(mDataShow.get(position)[5]);
            holder.tv7.setText(mDataShow.get(position)[6]);
            holder.tv8.setText(mDataShow.get(position)[7]);
            holder.tv1.setTextColor(mDataColor.get(position));
            holder.tv2.setTextColor(mDataColor.get(position));
            holder.tv3.setTextColor(mDataColor.get(position));
            holder.tv4.setTextColor(mDataColor.get(position));
            holder.tv5.setTextColor(mDataColor.get(position));
            holder.tv6.setTextColor(mDataColor.get(position));
            holder.tv7.setTextColor(mDataColor.get(position));
            holder.tv8.setTextColor(mDataColor.get(position));

            // Only the expanded row shows its menu. Its type values are read from the action row
            // at the same position, which also sets the fields that MyclickListener checks.
            if ((index != -1) && (index == position)) {

                for (int i = 0; i < fields.length; i++) {
                    if (fields[i].equals("1021")) {
                        typeMarket = mData.get(position)[i];
                    }
                    if (fields[i].equals("6116")) {
                        typeFund = mData.get(position)[i];
                    }
                }

                // Three menu variants: subscribe/redeem/split with the chart slot hidden (account
                // type 2, mother type 1); buy/sell/split/chart (account type 3, mother type 1);
                // buy/sell/merge/chart (mother types 2 or 3).
                if (typeMarket.equals("2") && typeFund.equals("1")) {
                    holder.layout4.setVisibility(View.GONE);
                    holder.text1.setText("");
                    holder.image1.setBackgroundDrawable(getResources().getDrawable(R.drawable.fund_gou));
                    holder.text2.setText("");
                    holder.image2.setBackgroundDrawable((getResources().getDrawable(R.drawable.fund_shu)));
                    holder.text3.setText("");
                    holder.image3.setBackgroundDrawable(getResources().getDrawable(R.drawable.fund_chai));

                } else if (typeMarket.equals("3") && typeFund.equals("1")) {
                    holder.text1.setText("");
                    holder.image1.setBackgroundDrawable(getResources().getDrawable(R.drawable.wt_buy));
                    holder.text2.setText("");
                    holder.image2.setBackgroundDrawable((getResources().getDrawable(R.drawable.wt_sell)));
                    holder.text3.setText("");
                    holder.image3.setBackgroundDrawable(getResources().getDrawable(R.drawable.fund_chai));
                    holder.text4.setText("");
                    holder.image4.setBackgroundDrawable(getResources().getDrawable(R.drawable.wt_hq));
                } else if (typeFund.equals("2") || typeFund.equals("3")) {
                    holder.text1.setText("");
                    holder.image1.setBackgroundDrawable(getResources().getDrawable(R.drawable.wt_buy));
                    holder.text2.setText("");
                    holder.image2.setBackgroundDrawable((getResources().getDrawable(R.drawable.wt_sell)));
                    holder.text3.setText("");
                    holder.image3.setBackgroundDrawable(getResources().getDrawable(R.drawable.fund_he));
                    holder.text4.setText("");
                    holder.image4.setBackgroundDrawable(getResources().getDrawable(R.drawable.wt_hq));

                }
                holder.festMenuLayout.setVisibility(View.VISIBLE);
            } else {
                holder.festMenuLayout.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TableLayout table;
            TextView tv1;
            TextView tv2;
            TextView tv3;
            TextView tv4;
            TextView tv5;
            TextView tv6;
            TextView tv7;
            TextView tv8;
            LinearLayout festMenuLayout;
            LinearLayout layout1;
            TextView text1;
            ImageView image1;
            LinearLayout layout2;
            TextView text2;
            ImageView image2;
            LinearLayout layout3;
            TextView text3;
            ImageView image3;
            LinearLayout layout4;
            TextView text4;
            ImageView image4;
        }
    }

    /**
     * Toolbar actions. Buy, sell, cancel and query open TradeCommonStock with type 0, 1, 2 and 4.
     * Merge and split pass the sub-fund list, plus the mother-fund list for split, without a
     * preselected code. Subscribe and redeem differ only in their "tag".
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (id) {
            case R.id.fund_menu_mairu:
                //买入
                bundle.putInt("type", 0);
                bundle.putBoolean("typefund", isStructedFund);
                ((BaseActivity) getActivity()).startActivity(TradeCommonStock.class, bundle);
                break;
            case R.id.fund_menu_maichu:
                //卖出
                bundle.putInt("type", 1);
                bundle.putBoolean("typefund", isStructedFund);
                ((BaseActivity) getActivity()).startActivity(TradeCommonStock.class, bundle);
                break;
            case R.id.fund_menu_chedan:
                //撤单
                bundle.putInt("type", 2);
                bundle.putBoolean("typefund", isStructedFund);
                ((BaseActivity) getActivity()).startActivity(TradeCommonStock.class, bundle);
                break;
            case R.id.fund_menu_chaxun:
                //查询
                bundle.putInt("type", 4);
                bundle.putBoolean("typefund", isStructedFund);
                ((BaseActivity) getActivity()).startActivity(TradeCommonStock.class, bundle);
                break;
            case R.id.fund_menu_hebing_structured:
                //合并
                Vector<String[]> vFundSon = new Vector<String[]>();
                // Sub-fund rows (mother type not "1") sorted by code; the order depends on
                // mCodePos from the last holdings parse.
                vFundSon = theFundSon(mData);
                Collections.sort(vFundSon, VECTOR_COMPARATOR_SON);
                bundle.putSerializable("fundson", vFundSon);
                findPos();
                //代码
                bundle.putInt("codePos", mCodePos);
                //名称
                bundle.putInt("codeNamePos", mCodeNamePos);
                //账号板块
                bundle.putInt("accountTypePos", mAccountTypePos);
                //母基金代码
                bundle.putInt("motherCodePos", mMotherCodePos);
                //母基金名称
                bundle.putInt("motherNamePos", mMotherNamePos);
                //当前数量
                bundle.putInt("havePos", mhavePos);
                //股东代码
                bundle.putInt("accountCodePos", mAccountCodePos);

                // The "tag" value selects the mode of StructuredFundSplitOrMerge: "hebing" here
                // and "chaifen" for split.
                bundle.putString("tag", "hebing");
                intent.setClass(getActivity(), StructuredFundSplitOrMerge.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.fund_menu_chaifen_structured:
                //拆分
                Vector<String[]> vFundMother = new Vector<String[]>();
                // Mother-fund rows (mother type "1") go in as "fundmother", next to the sub-fund
                // rows.
                vFundMother = theFundmMother(mData);
                Collections.sort(vFundMother, VECTOR_COMPARATOR_SON);
                bundle.putSerializable("fundmother", vFundMother);
                Vector<String[]> vFundSon1 = new Vector<String[]>();
                vFundSon1 = theFundSon(mData);
                Collections.sort(vFundSon1, VECTOR_COMPARATOR_SON);
                bundle.putSerializable("fundson", vFundSon1);
                findPos();
                //代码
                bundle.putInt("codePos", mCodePos);
                //名称
                bundle.putInt("codeNamePos", mCodeNamePos);
                //账号板块
                bundle.putInt("accountTypePos", mAccountTypePos);
                //母基金代码
                bundle.putInt("motherCodePos", mMotherCodePos);
                //母基金名称
                bundle.putInt("motherNamePos", mMotherNamePos);
                //当前数量
                bundle.putInt("havePos", mhavePos);
                //股东代码
                bundle.putInt("accountCodePos", mAccountCodePos);

                bundle.putString("tag", "chaifen");
                intent.setClass(getActivity(), StructuredFundSplitOrMerge.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.fund_menu_shengou_structured:
                //认购申购
                bundle.putString("tag", "shengou");
                intent.setClass(getActivity(), StructuredFundShengouOrShuhui.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.fund_menu_shuhui_structured:
                //赎回
                bundle.putString("tag", "");
                intent.setClass(getActivity(), StructuredFundShengouOrShuhui.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 排序器
     */
    public static final Comparator<String[]> VECTOR_COMPARATOR_SON = new Comparator<String[]>() {
        // Orders action rows by ascending numeric code in column mCodePos.
        @Override
        public int compare(String[] lhs, String[] rhs) {
            return compareBySonCode(lhs, rhs);
        }

        // A null or shorter-than-two row on the left sorts first (-1); a null or short right row
        // sorts after (1). Otherwise the code difference is cast to int, e.g. "150022" against
        // "150018" gives 4, so 150018 comes first.
        public int compareBySonCode(String[] lhs, String[] rhs) {
            if (lhs != null) {
                if (lhs.length >= 2) {
                    if (rhs != null) {
                        if (rhs.length >= 2) {
                            return (int) (Double.valueOf(lhs[mCodePos]) - Double.valueOf(rhs[mCodePos]));
                        } else {
                            return 1;
                        }
                    }
                    return 1;
                } else {
                    return -1;
                }
            } else {
                return -1;
            }
        }
    };


    /**
     * 父基金排序器
     */
    public static final Comparator<String[]> VECTOR_COMPARATOR = new Comparator<String[]>() {
        // Orders action rows by mother code, descending, then by mother type, ascending.
        @Override
                    public int compare(String[] lhs, String[] rhs) {
            return compareByMotherCode(lhs, rhs);
        }

        public int compareByMotherCode(String[] lhs, String[] rhs) {
            if (lhs != null) {
                if (lhs.length >= 2) {
                    if (rhs != null) {
                        if (rhs.length >= 2) {
                            // For example, mother codes 160 and 161 give 161 - 160 = 1 when lhs is
                            // 160, so 161 comes first. With equal codes, types "1" and "2" give
                            // -1, so the mother row (type 1) comes before its sub-funds.
                            int item = (int) (Double.valueOf(rhs[mMotherCodePos]) - Double.valueOf(lhs[mMotherCodePos]));
                            if (item == 0) {
                                return (int) (Double.valueOf(lhs[mMotherTypePos]) - Double.valueOf(rhs[mMotherTypePos]));
                            } else {
                                return (int) (Double.valueOf(rhs[mMotherCodePos]) - Double.valueOf(lhs[mMotherCodePos]));
                            }
                        } else {
                            return 1;
                        }
                    }
                    return 1;
                } else {
                    return -1;
                }
            } else {
                return -1;
            }
        }

    };

    /**
     * 父基金排序器（显示数据）
     */
    public static final Comparator<String[]> VECTOR_COMPARATOR2 = new Comparator<String[]>() {
        // Same ordering as VECTOR_COMPARATOR, but applied to display rows through the fieldsFemx
        // positions of 6111 and 6116.
        @Override
        public int compare(String[] lhs, String[] rhs) {
            return compareByMotherCodeShow(lhs, rhs);
        }

        public int compareByMotherCodeShow(String[] lhs, String[] rhs) {
            if (lhs != null) {
                if (lhs.length >= 2) {
                    if (rhs != null) {
                        if (rhs.length >= 2) {
                            int item = (int) (Double.valueOf(rhs[mMotherCodePosShow]) - Double.valueOf(lhs[mMotherCodePosShow]));
                            if (item == 0) {
                                return (int) (Double.valueOf(lhs[mMotherTypePosShow]) - Double.valueOf(rhs[mMotherTypePosShow]));
                            } else {
                                return (int) (Double.valueOf(rhs[mMotherCodePosShow]) - Double.valueOf(lhs[mMotherCodePosShow]));
                            }
                        } else {
                            return 1;
                        }
                    }
                    return 1;
                } else {
                    return -1;
                }
            } else {
                return -1;
            }
        }

    };

    /**
     * Records only the transition to hidden; becoming visible again does not clear the flag.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mIsHidden = hidden;
        }
    }

    /**
     * Refreshes the capital and holdings data on resume, but only if the fragment is visible, has
     * never been hidden, and the login is neither expired nor absent.
     */
    public void onResume() {
        super.onResume();
        if (!isHidden() && !mIsHidden) {
            if (!LoginManager.getInstance(getActivity()).isExpired()) {
                if (TradeHelper.isLoggedIn()) {
                    sendCaptial();
                }
            }
        }
    }

    //请求资金股票信息
    public void sendCaptial() {
        // Without a trade login no request is sent and the existing data stays on screen.
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        // Capital query 11104. Its response is handled in handleResponse, which then chains the
        // holdings query.
        QueryResult2 m = TradeHelper.createRequest("11104").put("1028", "0").put("1234", "0");
        DelegatePacket[] dPacket = new DelegatePacket[1];
        dPacket[0] = new DelegatePacket(m.build());
        request_captial = new RequestPacket(dPacket);
        registRequestListener(request_captial);
        sendRequest(request_captial, true);
    }


    /**
     * Sends holdings query 12902. The `show` flag is passed straight to sendRequest.
     */
    public void sendFund_12902(boolean show) {

        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        // Empty filters for 1206, 1277 and 1972 plus "0" for 2315. The parsing code expects a
        // response carrying the keys in `fields` and `fieldsFemx`.
        QueryResult2 mRequest = TradeHelper.createRequest("12902").put("1206", "").put("1277", "").put("1972", "").put("2315", "0");
        DelegatePacket[] dPacket = new DelegatePacket[1];
        dPacket[0] = new DelegatePacket(mRequest.build());
        request_12902 = new RequestPacket(dPacket);
        registRequestListener(request_12902);
        sendRequest(request_12902, show);

    }

    private RequestPacket request_12902;

    /**
     * Routes responses by request identity. A holdings response rebuilds every row vector, the
     * totals and the colors. A capital response fills the cash fields and always issues a fresh
     * holdings query.
     */
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        DelegatePacket packet = ((ResponsePacket2) response).getDelegatePacket();
        if (packet == null)
            return;

        // Rows are cleared and the list notified before parsing, so stale holdings disappear even
        // when the query then fails.
        if (request == request_12902) {
            index = -1;
            mData.removeAllElements();
            mDataColor.removeAllElements();
            mDataShow.removeAllElements();
            mFundListAdapter.notifyDataSetChanged();

            QueryResult2 mResult = QueryResult2.parse(packet.getData());
            if (!mResult.isSuccess()) {
                promptTrade(mResult.getMessage());
                return;
            }

            // 总记录数
            count = mResult.getRowCount();
            // 获取总记录数
            totalCount = mResult.getInt("1289");

            // With no rows, the empty image replaces the list only if the server's total count
            // (1289) is also zero or less. Otherwise the views keep their current visibility.
            if (count == 0) {
                if (count <= 0 && totalCount <= 0) {
                    mFundListView.setVisibility(View.GONE);
                    nothing.setVisibility(View.VISIBLE);
                }
                return;
            } else {
                mFundListView.setVisibility(View.VISIBLE);
                nothing.setVisibility(View.GONE);
            }

            // Resolves column positions in both layouts first, because the parse loop and the
            // comparators that follow depend on them.
            if (count > 0) {
                mMarketValue = 0.0f;
                mProfitAndLoss = 0.0f;

                for (int i = 0; i < fieldsFemx.length; i++) {
                    if (fieldsFemx[i].equals("6111")) {
                        mMotherCodePosShow = i;
                    }
                    if (fieldsFemx[i].equals("6116")) {
                        mMotherTypePosShow = i;
                    }
                    if (fieldsFemx[i].equals("1065")) {
                        mMarketValuePosShow = i;
                    }
                }

                for (int i = 0; i < fields.length; i++) {
                    if (fields[i].equals("6111")) {
                        mMotherCodePos = i;
                    }
                    if (fields[i].equals("6128")) {
                        mMotherNamePos = i;
                    }
                    if (fields[i].equals("1090")) {
                        mCodePos = i;
                    }
                    if (fields[i].equals("6116")) {
                        mMotherTypePos = i;
                    }
                    if (fields[i].equals("1065")) {
                        mMarketValuePos = i;
                    }
                    if (fields[i].equals("1060")) {
                        mhavePos = i;
                    }
                }

                // Declared outside the row loop, so after the first row their values carry over
                // until the current row's fields overwrite them.
                String shouYiLv = null;
                String jinZhi = null;

                // Builds one display row and one action row per result row and appends them at the
                // same position.
                for (int i = 0; i < count; i++) {
                    String[] showdata = new String[fieldsFemx.length];
                    String[] mm = new String[fields.length];
                    // This local `index` shadows the expanded-row field, so the field is not
                    // changed by the loop.
                    int index;
                    for (index = 0; index < fieldsFemx.length; index++) {
                        // A missing value becomes "" in display rows.
                        showdata[index] = mResult.getString(i, fieldsFemx[index]) == null ? "" :
                                mResult.getString(i, fieldsFemx[index]);

                        //收益率拼装
                        if (fieldsFemx[index].equals("1181")) {
                            // Field 1062 comes at column 6, before 1181 at column 7. The yield is
                            // recomputed at each later column, and from column 7 on both values
                            // belong to the current row.
                            shouYiLv = mResult.getString(i, fieldsFemx[index]) == null ? "" : mResult.getString(i, fieldsFemx[index]);

                        }
                        if (fieldsFemx[index].equals("1062")) {
                            jinZhi = mResult.getString(i, fieldsFemx[index]) == null ? "" : mResult.getString(i, fieldsFemx[index]);
                        }
                        if (shouYiLv != null && jinZhi != null) {
                            // Yield = (1181 - 1062) / 1062 * 100, formatted with up to two
                            // decimals. For example 1.25 and 1.00 give 25, shown as "25%". The
                            // ".##" pattern needs no integer digit, so 0.5 prints as ".5%".
                            float b = (Float.parseFloat(shouYiLv) - Float.parseFloat(jinZhi)) / Float.parseFloat(jinZhi) * 100;
                            DecimalFormat df = new DecimalFormat(".##");
                            String fbb = df.format(b);

                            // 收益率
                            showdata[3] = fbb + "%";
                        }
                    }

                    // Field 1065 is summed into the market total, and 1064 into the P/L total,
                    // only when `fields` contains that key; each contributes once per row.
                    for (index = 0; index < fields.length; index++) {
                        //市值
                        if (fields[index].equals("1065")) {
                            mMarketValue += Float.parseFloat(mResult.getString(i, "1065"));
                            System.out.println("mMarketValue    "+Float.parseFloat(mResult.getString(i, "1065")));
                        }
                        //盈亏
                        if (fields[index].equals("1064")) {
                            mProfitAndLoss += Float.parseFloat(mResult.getString(i, "1064"));
                        }

                        // A null value throws on trim and is caught, so a missing action-row field
                        // becomes "-".
                        try {
                            mm[index] = ((mResult.getString(i, fields[index])).trim() == null ? ""
                                    : mResult.getString(i, fields[index]));
                        } catch (Exception e) {
                            mm[index] = "-";
                        }
                    }
                    mData.add(mm);
                    mDataShow.add(showdata);
                }

                // Totals are formatted with the same ".##" pattern before they are shown.
                DecimalFormat df = new DecimalFormat(".##");
                mMarketValueS = df.format(mMarketValue);
                mProfitAndLossS = df.format(mProfitAndLoss);

                mStructuredMarkrt.setText(String.valueOf(mMarketValueS));
                mStructuredPriftLoss.setText(String.valueOf(mProfitAndLossS));

                // Both vectors are sorted by mother code and type and then regrouped by summed
                // market value; valueSort returns new vectors that replace the old ones.
                Collections.sort(mData, VECTOR_COMPARATOR);
                Collections.sort(mDataShow, VECTOR_COMPARATOR2);
                mData = valueSort(mData, mMotherCodePos, mMarketValuePos);
                mDataShow = valueSort(mDataShow, mMotherCodePosShow, mMarketValuePosShow);
                // Colors are computed after the final reordering so they line up with the display
                // rows: P/L (column 2) of zero shows black, above zero red, below zero the
                // bule_color resource, with null or "--" counted as zero.
                for (int i = 0; i < mDataShow.size(); i++) {
                    int color;
                    String plTemp = mDataShow.get(i)[2];
                    if (plTemp == null || plTemp.equals("--")) {
                        plTemp = "0";
                    }
                    double pl = Double.parseDouble(plTemp);
                    if (pl == 0) {
                        color = Color.BLACK;
                    } else if (pl > 0) {
                        color = Color.RED;
                    } else {
                        color = getResources().getColor(R.color.bule_color);
                    }
                    Integer cInt = new Integer(color);
                    mDataColor.add(cInt);
                }
                mFundListAdapter.notifyDataSetChanged();
            }
        }

        //资金股票接口
        if (request == request_captial) {
            // checkConnected gates all processing. After it passes, the holdings query is sent
            // whether or not the capital query succeeded.
            if (DelegatePacket.checkConnected(packet, getActivity())) {
                QueryResult2 mResult = QueryResult2.parse(packet.getData());
                sendFund_12902(true);
                if (!mResult.isSuccess()) {
                    Toast toast = Toast.makeText(getActivity(), mResult.getMessage(),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                } else {
                    int size = mResult.getRowCount();
                    if (size > 0) {
                        int i = 0;
                        // Picks the first row whose field 1415 equals "1". For example, 1415
                        // values [null, "0", "1"] select row 2.
                        for (i = 0; i < size; i++) {
                            String s = mResult.getString(i, "1415");
                            if (s == null) {
                                continue;
                            }
                            if (s.equals("1")) {
                                break;
                            }
                        }
                        // 未找到时取第一条
                        if (i >= size) {
                            // If no row has 1415 equal to "1", the loop ends with i == size and
                            // the first row is used.
                            i = 0;
                        }

                        // Field 1078 fills the available amount and 1079 the withdrawable amount;
                        // a missing value shows as empty text.
                        String strketvalue = mResult.getString(i, "1078");
                        String strusable = mResult.getString(i, "1079");

                        mAvailable.setText(strketvalue == null ? "" : strketvalue);
                        mDesirable.setText(strusable == null ? "" : strusable);
                    }
                }
            }
        }
    }

    /**
     * Reorders rows so that groups sharing the value in column codepos appear in descending order
     * of the summed column `value`, keeping the existing order within each group. It expects a
     * non-empty vector already grouped by codepos, which the preceding sort provides;
     * handleResponse only calls it after count > 0.
     */
    public Vector<String[]> valueSort(Vector<String[]> vector, int codepos, int value) {

        if (vector == null) {
            return null;
        } else {
            // mDatasort, motherCode, dataMap, countCode and dData are fields overwritten by each
            // call, so two calls in a row share and replace them.
            mDatasort = new Vector<>();
            motherCode = new String[vector.size()];
            dataMap = new HashMap<String, Double>();
            countCode = 0;
            // Collects each distinct code where the value changes between neighbours. For example,
            // codes [B, B, A] give motherCode [B, A] and countCode 1.
            motherCode[countCode] = vector.get(0)[codepos];

            for (int i = 0; i < vector.size(); i++) {
                if (i < vector.size() - 1) {
                    if (!vector.get(i)[codepos].equals(vector.get(i + 1)[codepos])) {
                        countCode++;
                        motherCode[countCode] = vector.get(i + 1)[codepos];
                    }
                }
            }

            // Sums the value column for each code, e.g. B rows 100 and 50 give B=150 and an A row
            // of 200 gives A=200; the map keeps one total per code.
            for (int m = 0; m < countCode + 1; m++) {
                valueSum = 0;

                for (int k = 0; k < vector.size(); k++) {
                    if (motherCode[m].equals(vector.get(k)[codepos])) {
                        valueSum += Double.parseDouble(vector.get(k)[value]);
                    }
                }
                dataMap.put(motherCode[m], valueSum);
            }
            dData = new ArrayList<Map.Entry<String, Double>>(dataMap.entrySet());

            //降序排序
            Collections.sort(dData, new Comparator() {
                // Orders the code totals from largest to smallest, so A (200) comes before B
                // (150).
                @SuppressWarnings("unchecked")
                @Override
                public int compare(Object arg0, Object arg1) {
                    Map.Entry<String, Double> obj1 = (Map.Entry<String, Double>) arg0;
                    Map.Entry<String, Double> obj2 = (Map.Entry<String, Double>) arg1;

                    return ((obj2.getValue()).compareTo(obj1.getValue()));
                }
            });

            // Appends every row of each code in total order, which gives [A-row, B-row1, B-row2]
            // in the example.
            for (int w = 0; w < dData.size(); w++) {
                String code = dData.get(w).getKey();

                for (int k = 0; k < vector.size(); k++) {
                    if (code.equals(vector.get(k)[codepos])) {
                        mDatasort.add(vector.get(k));
                    } else if (k == vector.size() - 1) {
                        break;
                    }
                }
            }
            return mDatasort;
        }
    }

    private int countCode;
    private ArrayList<Map.Entry<String, Double>> dData;
    private Map<String, Double> dataMap;

    /**
     * Sub-fund rows: those whose mother-type column is not "1". It reads mMotherTypePos, so it
     * needs a prior holdings parse.
     */
    public Vector<String[]> theFundSon(Vector<String[]> vector) {
        mDatason = new Vector<>();
        for (int i = 0; i < vector.size(); i++) {
            if (!vector.get(i)[mMotherTypePos].equals("1")) {
                mDatason.add(vector.get(i));
            }
        }
        return mDatason;
    }

    /**
     * Mother-fund rows: those whose mother-type column is exactly "1".
     */
    public Vector<String[]> theFundmMother(Vector<String[]> vector) {
        mDatamother = new Vector<>();
        for (int i = 0; i < vector.size(); i++) {
            if (vector.get(i)[mMotherTypePos].equals("1")) {
                mDatamother.add(vector.get(i));
            }
        }
        return mDatamother;
    }

    /**
     * When the view exists, collapses any expanded row and restarts the capital-then-holdings
     * refresh.
     */
    @Override
    public void show() {
        super.show();
        if (mRootView != null) {
            index = -1;
            sendCaptial();
        }
    }
}
