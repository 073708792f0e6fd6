/*
 * Backs a list of SelfStock rows that can have an extra first row, selfIndex, labelled "自选指数".
 * Rows arrive through update(Vector), and the header arrives through update(SelfStock, ...).
 * setSortMode either sorts mSelfVector with comparator or restores the order from
 * GroupStockManager. Whether the header row exists depends on type, ownername and updateFirst.
 * getCount, getItem, getSelfStock and jumpStockChart must keep the same position mapping.
 * Refreshes from outside are held back while the list scrolls. Clicks open a chart or a plate
 * list, and isClick blocks more clicks until clearClickFlag is called.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.HomeViewAdapter;
import com.android.dazhihui.ui.screen.stock.PlateListScreen;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.util.GroupStockManager;
import com.tencent.im.view.MaxHeightListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class HuixinSelfStockAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    public static final String mRongChar = "R";
    private Context context;
    private HomeViewAdapter.SortMode mSortMode = HomeViewAdapter.SortMode.SORT_MODE_NONE;
    private MaxHeightListView listView;
    private Vector<SelfStock> mSelfVector = new Vector<SelfStock>();
    /**
     * update(SelfStock, ...) copies values into this one object, so getItem always returns the
     * same header instance.
     */
    private SelfStock selfIndex;// 自选指数
    /**
     * Put first in the chart list when jumpStockChart finds the header in use.
     */
    private StockVo selfIndexStockVo;
    private int type;
    /**
     * Set on the first accepted click and cleared only by clearClickFlag.
     */
    private boolean isClick = false;
    /**
     * Only ever goes from false to true; update(SelfStock, ...) never clears it.
     */
    private boolean updateFirst = false; //若已更新第自选首行数据即首行为自选指数

    public HuixinSelfStockAdapter(Context context, MaxHeightListView listView, int type) {
        this.selfIndex = new SelfStock("自选指数", null, 0);
        this.selfIndexStockVo = new StockVo("自选指数", "", 0, false);
        this.context = context;
        this.listView = listView;
        this.type = type;
    }

    public HomeViewAdapter.SortMode getSortMode() {
        return mSortMode;
    }

    /**
     * Any mode other than SORT_MODE_NONE sorts at once. NONE tries to restore the original code
     * order, but not for type 6. The refresh calls super directly, so it ignores the scroll
     * throttle.
     */
    public void setSortMode(HomeViewAdapter.SortMode sortMode) {
        mSortMode = sortMode;
        if (mSortMode != HomeViewAdapter.SortMode.SORT_MODE_NONE) {
            Collections.sort(mSelfVector, comparator);
        } else {
            if (type != 6) {  // 自选为本地数据，不需要处理
                Vector<String> originalOrderList = GroupStockManager.getInstance().getOriginalOrderList(); // 获取最初的自选股的顺序，类似 服务端返回
                // The original order is used only when it has more than one code and the same size
                // as the current rows. For example, 5 codes against 4 rows keeps the current
                // order.
                if (originalOrderList != null && originalOrderList.size() > 1 && originalOrderList.size() == mSelfVector.size()) { // 原始数据有效
                    Vector<SelfStock> selfStocks = new Vector<>();
                    for (String code : originalOrderList) {  // 遍历原始数据
                        if (code != null) {
                            for (SelfStock selfStock : mSelfVector) {  // 遍历当前数据
                                if (selfStock != null && code.equals(selfStock.getCode())) { // 如果匹配上后，将当前数据顺序调整为原始请求的顺序。
                                    selfStocks.add(selfStock);
                                    break;
                                }
                            }
                        }
                    }
                    // Rows whose code matched no original code are added at the end in their
                    // current order, so no row is dropped.
                    for (SelfStock selfStock : mSelfVector) {
                        if (!selfStocks.contains(selfStock)) {
                            selfStocks.add(selfStock);
                        }
                    }
                    mSelfVector = selfStocks;
                }
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Any pending retry is cancelled first. If the last scroll was more than 100 ms ago the
        // list refreshes now; otherwise the runnable calls this method again after 100 ms.
        // Example: a scroll at t=1000 and a call at t=1050 defer the refresh; at t=1150, 150 ms
        // have passed, so the refresh runs.
        listView.removeCallbacks(runnable);
        long currentTime = System.currentTimeMillis();
        if ((currentTime - listView.getLastScrollTime()) > 100) {
            super.notifyDataSetChanged();
        } else {
            listView.postDelayed(runnable, 100);
        }
    }

    @Override
    public int getCount() {
        // Type 3 adds a header row when ownername is non-empty and updateFirst is set, and type 6
        // adds one when updateFirst is set. Type 5 has no header.
        if (type == 3) {
            return !TextUtils.isEmpty(ownername) && updateFirst ? 1 + mSelfVector.size() : mSelfVector.size();
        } else if (type == 5) {
            return mSelfVector.size();
        } else if (type == 6) {
            return updateFirst ? 1 + mSelfVector.size() : mSelfVector.size();
        }
        return mSelfVector.size();
    }

    @Override
    public SelfStock getItem(int position) {
        // The header-present cases are read through the operator precedence (A && B) || C. Type 5
        // maps straight through, as does type 6 without the header. Otherwise position 0 is the
        // header and the rows shift by one. Example: type 6 with the header and 3 rows gives 4
        // rows, and position 2 returns mSelfVector.get(1).
        if (!TextUtils.isEmpty(ownername) && updateFirst || type != 3) {
            if (type == 5) {
                return mSelfVector.get(position);
            }
            if (!updateFirst && type == 6) {
                return mSelfVector.get(position);
            }
            if (0 == position) {
                return selfIndex;
            }
            return mSelfVector.get(position - 1);
        } else {
            return mSelfVector.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the ViewHolder kept in the view tag, so views are looked up only
        // once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.huixin_group_self_stock_item_layout, null);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(position, getItem(position));
        return convertView;
    }

    private String ownername;
    private String groupId;

    /**
     * The header values are copied into selfIndex and ownername is stored. The list refreshes at
     * once, skipping the scroll throttle.
     */
    public void update(SelfStock sStock, String owername, boolean isSelfIndex) {
        selfIndex.update(sStock);
        ownername = owername;
        // 如果已经是true，就不要再次设置false了
        if (!this.updateFirst) {
            this.updateFirst = isSelfIndex;
        }
        super.notifyDataSetChanged();
    }

    public void update(Vector<SelfStock> vector) {
        if (vector != null) {
            // Unsorted mode replaces the list with a new Vector of the same elements, so the
            // caller's Vector object is not kept.
            if (mSortMode == HomeViewAdapter.SortMode.SORT_MODE_NONE) {
                Vector<SelfStock> data = new Vector<SelfStock>();
                data.addAll(vector);
                mSelfVector = data;
            } else {
                // Sorted mode merges instead. Existing rows are updated in place by code, and new
                // codes are added. Codes missing from the new data are removed, walking backwards
                // so that removals do not shift the indexes still to be visited. The result is
                // then sorted again, so the chosen order holds across updates.
                if (mSelfVector.size() == 0) {
                    mSelfVector.addAll(vector);
                } else {
                    for (SelfStock stock : vector) {
                        boolean result = updateStock(stock);
                        if (!result) {
                            mSelfVector.add(stock);
                        }
                    }
                    for (int i = mSelfVector.size() - 1; i >= 0; i--) {
                        if (!containsCode(vector, mSelfVector.get(i).code)) {
                            mSelfVector.remove(i);
                        }
                    }
                }
                if (mSortMode != HomeViewAdapter.SortMode.SORT_MODE_NONE) {
                    Collections.sort(mSelfVector, comparator);
                }
            }
        }
        super.notifyDataSetChanged();
    }

    /**
     * Null entries are skipped; TextUtils.equals also treats two null codes as equal.
     */
    private boolean containsCode(Vector<SelfStock> vector, String code) {
        for (SelfStock stock : vector) {
            if (stock != null && TextUtils.equals(stock.code, code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first row with an equal code is updated. sStock.code is dereferenced, so it must
     * not be null.
     */
    private boolean updateStock(SelfStock sStock) {
        boolean result = false;
        for (SelfStock stock : mSelfVector) {
            if (sStock.code.equals(stock.code)) {
                stock.update(sStock);
                result = true;
                break;
            }
        }
        return result;
    }

    private Comparator<SelfStock> comparator = new Comparator<SelfStock>() {
        @Override
        public int compare(SelfStock item0, SelfStock item1) {
            if (mSortMode == HomeViewAdapter.SortMode.SORT_MODE_ZX_DESC) {
                // The price is scaled back by 10 to the power decLen, and a negative decLen counts
                // as 0. Example: latestPrice 1234 with decLen 2 compares as 12.34.
                double value0 = item0.latestPrice / Math.pow(10, item0.decLen >= 0 ? item0.decLen : 0);
                double value1 = item1.latestPrice / Math.pow(10, item1.decLen >= 0 ? item1.decLen : 0);
                return Double.compare(value1, value0);
            } else if (mSortMode == HomeViewAdapter.SortMode.SORT_MODE_ZX_ASC) {
                double value0 = item0.latestPrice / Math.pow(10, item0.decLen >= 0 ? item0.decLen : 0);
                double value1 = item1.latestPrice / Math.pow(10, item1.decLen >= 0 ? item1.decLen : 0);
                return Double.compare(value0, value1);
            } else if (mSortMode == HomeViewAdapter.SortMode.SORT_MODE_ZF_DESC) {
                // Only the sign of the getZF difference is returned. Equal values give 0, and
                // Collections.sort is stable, so such rows keep their previous relative order.
                long value = item1.getZF() - item0.getZF();
                if (value == 0) {
                    return 0;
                } else if (value > 0) {
                    return 1;
                } else {
                    return -1;
                }
            } else if (mSortMode == HomeViewAdapter.SortMode.SORT_MODE_ZF_ASC) {
                long value = item0.getZF() - item1.getZF();
                if (value == 0) {
                    return 0;
                } else if (value > 0) {
                    return 1;
                } else {
                    return -1;
                }
            }
            // SORT_MODE_NONE and any other mode treat all rows as equal.
            return 0;
        }
    };

    /**
     * Calls the throttled notifyDataSetChanged again, so a deferred refresh is checked once more
     * against the last scroll time.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    class ViewHolder {
        // 背景
        View bg;

        TextView nameView;
        TextView codeView;
        View divideLine;
        //最新价:
        //自选指数：现价
        //港美股：点位
        TextView tv_zx;
        // 涨幅:
        // 港美股 涨幅
        TextView tv_zf;//涨跌幅

        // 最新:
        View rl_zx;
        View rl_zf;// 涨幅
        View homeSelfStockLayoutItem;

        private void initView(View convertView) {
            homeSelfStockLayoutItem = convertView.findViewById(R.id.home_self_stock_layout);
            divideLine = convertView.findViewById(R.id.divide_line);
            nameView = (TextView) convertView.findViewById(R.id.tv_name);
            codeView = (TextView) convertView.findViewById(R.id.tv_code);
            bg = convertView.findViewById(R.id.bg);

            rl_zx = convertView.findViewById(R.id.rl_zx);
            rl_zf = convertView.findViewById(R.id.rl_zf);
            tv_zx = (TextView) convertView.findViewById(R.id.tv_zxj);
            tv_zf = (TextView) convertView.findViewById(R.id.tv_zf);
        }

        void bind(int position, SelfStock stock) {
            // Backgrounds and colours are set on every bind because a recycled row still carries
            // the styling of the row it showed before.
            homeSelfStockLayoutItem.setBackgroundResource(R.drawable.theme_white_selfstock_item_bg);
            divideLine.setBackgroundResource(R.color.theme_white_market_list_divider);
            tv_zx.setTextColor(context.getResources().getColor(R.color.theme_white_stock_name));
            nameView.setTextColor(context.getResources().getColor(R.color.theme_white_stock_name));
            codeView.setTextColor(context.getResources().getColor(R.color.theme_white_stock_code));

            initData(stock);
        }

        /**
         * 初始化数据
         */
        private void initData(SelfStock stock) {
            if (stock == null) {
                return;
            }
            String name = stock.getName();
            String code = stock.getCode();
            if (code != null && code.length() > 2) {
                String prefix = code.substring(0, 2);
                if (prefix.equals("HH")) {
                } else {
                }

            }
            // A stock with a code but no name takes its name from AppPreferences, with the code
            // passed as the second argument; an empty result shows "--".
            if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(code)) {
                name = AppPreferences.getInstance().getString("keyboard_selfstock_name", code);
                if (TextUtils.isEmpty(name)) {
                    name = "--";
                }
            }
            nameView.setText(name);
            codeView.setText(Functions.getRealCode(code));
            tv_zx.setText(stock.getSelfLatestPrice());

            String zhangfu = stock.getSelfGrowthRate();
            tv_zf.setText(zhangfu);
            // The zero and placeholder cases are checked before looking for "-", so "-" and "--"
            // get the neutral style instead of the falling one. Any other value containing "-"
            // counts as falling, and everything else as rising.
            if (zhangfu.equals("0.00%") || zhangfu.equals("-") || zhangfu.equals("--")) {
                tv_zf.setBackgroundResource(R.drawable.theme_white_selfstock_zf_zero_bg);
                tv_zx.setTextColor(-7431497);
            } else if (zhangfu.indexOf("-") >= 0) {
                tv_zf.setBackgroundResource(R.drawable.theme_white_selfstock_zf_die_bg);
                tv_zx.setTextColor(-15488649);
            } else {
                tv_zf.setBackgroundResource(R.drawable.theme_white_selfstock_zf_zhang_bg);
                tv_zx.setTextColor(-898729);
            }

        }
    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);

        SelfStock stock = getItem(position);
        // isClick is set even when nothing opens, such as an empty code away from position 0.
        // Later clicks then stay ignored until clearClickFlag.
        if (null != stock && !isClick) { //1.是否获取有效 2.是否快速点击过滤
            isClick = true;
            String code = stock.getCode();

            if (TextUtils.isEmpty(code)) {
                // code 无效时 还要判断点击是否为自选指数
                if (position == 0 && "自选指数".equals(stock.name)) {
                    jumpStockChart(0);
                }
            } else {
                // Codes starting with "BI" open PlateListScreen with a MarketVo built from the
                // name. All other codes open the stock chart.
                if (code.startsWith("BI")) {
                    MarketVo curVo = new MarketVo(stock.getName(), false, false, -1);
                    Bundle bundle = new Bundle();
                    bundle.putString("code", code);
                    bundle.putParcelable("market_vo", curVo);

                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(context, PlateListScreen.class);
                    context.startActivity(intent);
                } else {
                    jumpStockChart(position);
                }
            }
        }
    }

    public void clearClickFlag() {
        isClick = false;
    }

    /**
     * 跳Ｋ线页面
     *
     * @param position
     */
    private void jumpStockChart(int position) {
        // 自选指数 已经添加
        boolean hasSelfIndex = !TextUtils.isEmpty(ownername) && type == 3;
        // Builds a StockVo snapshot of every row for chart paging. The header entry is put first
        // only for type 3 with a non-empty ownername.
        ArrayList<String> relationCode = new ArrayList<String>();
        Vector<StockVo> stockList = new Vector<StockVo>();
        if (hasSelfIndex) {
            stockList.add(selfIndexStockVo);
        }
        for (int i = 0; i < mSelfVector.size(); i++) {
            SelfStock stock = mSelfVector.get(i);
            StockVo vo = new StockVo(stock.getName(), stock.getCode(), stock.getType(), stock.isLoan(), stock.getSelfLatestPrice(), stock.getSelfGrowthRate(), stock.getSelfUpDown());
            stockList.add(vo);
            if (hasSelfIndex) {// 是自选指数
                relationCode.add(stock.getCode());
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("bundle_self_index_owner_name", ownername);//登陆自选股的名称
        bundle.putString("bundle_group_id", groupId);
        // 位置矫正
        position = type == 6 && updateFirst ? position - 1 : position;

        // The click position has to be turned into a stockList index. For type 6 with the header,
        // one is subtracted because stockList has no header entry. For type 3, one is added when
        // stockList has the header but the list does not show it. Example: type 3, owner set,
        // updateFirst false, click 2 opens stockList[3], which is mSelfVector[2]. A result of -1
        // is clamped to 0.
        if (hasSelfIndex && !updateFirst) {//自选指数
            position = position + 1;
        }
        position = position == -1 ? 0 : position;
        // An index past the end opens nothing.
        if (stockList.size() > position) {
            bundle.putParcelable("stock_vo", stockList.get(position));
            LinkageJumpUtil.gotoStockChart(context, stockList, position, bundle);
        }

    }

    /**
     * Returns the header when it is shown, otherwise the first row, or null when the list is
     * empty. Types other than 3, 5 and 6 always return null.
     */
    public SelfStock getSelfStock() {
        if (type == 3) {
            if (!TextUtils.isEmpty(ownername) && updateFirst) {
                return selfIndex;
            } else {
                return mSelfVector.size() > 0 ? mSelfVector.elementAt(0) : null;
            }
        } else if (type == 5) {
            return mSelfVector.size() > 0 ? mSelfVector.elementAt(0) : null;
        } else if (type == 6) {
            if (updateFirst) {
                return selfIndex;
            } else {
                return mSelfVector.size() > 0 ? mSelfVector.elementAt(0) : null;
            }
        }
        return null;
    }

    public void setGroupId(String accountId) {
        this.groupId = accountId;
    }
}
