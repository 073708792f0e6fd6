/*
 * Binds a self-stock notice panel inside a notice container: it fills a list adapter with stocks
 * and reports a folded one-line label to the container. onShow and onUpdate register this object
 * as an observer with the GroupStockManager singleton according to the attachment type (3, 5 or
 * 6). The manager later calls back onChanged with stock data and onChange with a rank summary.
 * Each stock callback updates the adapter and then updateUI, which recomputes canOpen from the
 * adapter's row count and pushes the stock name, price text and colors to the container. onPause
 * stops the manager's requests, and onDestory unregisters using the same type that onUpdate
 * registered with.
 */
package com.tencent.im.view.notice;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.SelfIndexRankSummary;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.adapter.HomeViewAdapter;
import com.android.dazhihui.ui.screen.stock.SelfStockEditScreen;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.SelfIndexRankActivity;
import com.tencent.im.adapter.HuixinSelfStockAdapter;
import com.tencent.im.model.GroupAttach;
import com.tencent.im.util.GroupStockManager;
import com.tencent.im.view.MaxHeightListView;

import java.util.Vector;

/**
 * 自选股通知视图 type取值3 5 6 分别对应 群自选股 自选股列表 板块
 */
public class SelfStockNoticeItemView implements View.OnClickListener, GroupStockManager.DataSetObserver, NoticeItemView {
    /**
     * 我的自选股
     */
    private View mLlSelfStock;
    /**
     * 编辑
     */
    private TextView mTvEdit;
    /**
     * 最新
     */
    private TextView mTvZuixin;
    /**
     * 涨跌幅
     */
    private TextView mTvZdf;
    //涨跌排序小箭头
    private ImageView mIvZdf;
    /**
     * 自选股列表
     */
    private MaxHeightListView mListSelftStock;
    private Context context;
    private HuixinSelfStockAdapter adapter;
    /**
     * Set from registSelfStockGroup's return value for type 3 only; it controls both the edit
     * button's visibility and whether its click opens the edit screen.
     */
    private boolean isOwner;
    private NoticeContainerView noticeContainerView;
    /**
     * True when the adapter held at least one row at the last updateUI; returned by haveContent
     * and pushed to the container only when it flips.
     */
    private boolean canOpen;
    /**
     * Last attachment passed to onUpdate, replayed by onResume and cleared in onDestory.
     */
    private GroupAttach data;
    private int type;
    /**
     * Label from setLabel; when non-empty it wins over the rank fold summary as the third label
     * part.
     */
    private CharSequence html;
    /**
     * Set only for type 3 when the container supplies a group id; passed on to the rank screen.
     */
    private String groupId;
    private LinearLayout layout_add_more;
    private View rootView;
    private TextView rankTextView;
    //排行榜箭头
    private View arrowLayout;
    private View rankLayout;
    //自选股排行概要
    private SelfIndexRankSummary summary;

    /**
     * rootView is narrowed to the ll_self_stock node, so every lookup in init and getView work
     * from that node rather than from the passed view.
     */
    public SelfStockNoticeItemView(Context context, int type, View rootView) {
        this.context = context;
        this.type = type;
        this.rootView = rootView.findViewById(R.id.ll_self_stock);
        init();
    }

    private void init() {
        mTvEdit = (TextView) rootView.findViewById(R.id.tv_edit);
        // findViewById checks the view itself first, so this resolves to the same node that
        // rootView already holds.
        mLlSelfStock = rootView.findViewById(R.id.ll_self_stock);
        mTvZuixin = (TextView) rootView.findViewById(R.id.tv_zuixin);
        mTvZdf = (TextView) rootView.findViewById(R.id.tv_zdf);
        mIvZdf = (ImageView) rootView.findViewById(R.id.iv_zdf);
        mListSelftStock = (MaxHeightListView) rootView.findViewById(R.id.list_selft_stock);
        // The adapter serves as both the list's data source and its item click handler.
        adapter = new HuixinSelfStockAdapter(context, mListSelftStock, type);
        mListSelftStock.setAdapter(adapter);
        mListSelftStock.setOnItemClickListener(adapter);

        mTvEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (isOwner) {
                    Functions.statisticsUserAction("", 1177);
                    context.startActivity(new Intent(context, SelfStockEditScreen.class));
                }
            }

        });
        // Each tap cycles the sort mode none to descending to ascending and back to none;
        // ascending is 1 only on the step into ascending, e.g. from descending a tap sets
        // ascending and passes 1.
        mTvZdf.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                HomeViewAdapter.SortMode mode = adapter.getSortMode();
                int ascending = 0;
                if (mode == HomeViewAdapter.SortMode.SORT_MODE_NONE) {
                    adapter.setSortMode(HomeViewAdapter.SortMode.SORT_MODE_ZF_DESC);
                } else if (mode == HomeViewAdapter.SortMode.SORT_MODE_ZF_DESC) {
                    adapter.setSortMode(HomeViewAdapter.SortMode.SORT_MODE_ZF_ASC);
                    ascending = 1;
                } else if (mode == HomeViewAdapter.SortMode.SORT_MODE_ZF_ASC) {
                    adapter.setSortMode(HomeViewAdapter.SortMode.SORT_MODE_NONE);
                }
                // Text color is reset first, then overridden to dark grey only when sorting is
                // off.
                mTvZdf.setTextColor(context.getResources().getColor(R.color.theme_white_self_stock_line));

                HomeViewAdapter.SortMode mode1 = adapter.getSortMode();
                if (mode1 == HomeViewAdapter.SortMode.SORT_MODE_NONE) {
                    mIvZdf.setImageResource(R.drawable.theme_white_selfstock_default);
                    mTvZdf.setTextColor(context.getResources().getColor(R.color.color_black_333333));
                } else if (mode1 == HomeViewAdapter.SortMode.SORT_MODE_ZF_DESC) {
                    mIvZdf.setImageResource(R.drawable.theme_white_selfstock_down);
                } else if (mode1 == HomeViewAdapter.SortMode.SORT_MODE_ZF_ASC) {
                    mIvZdf.setImageResource(R.drawable.theme_white_selfstock_up);
                }
                // Only type 6 also asks the manager to refresh, passing 1 and the ascending flag.
                if (SelfStockNoticeItemView.this.type == 6) {
                    GroupStockManager.getInstance().refresh(1, ascending);
                }

            }
        });

        rankLayout = rootView.findViewById(R.id.rank_layout);
        arrowLayout = rootView.findViewById(R.id.arrow_layout);
        rankTextView = (TextView) rankLayout.findViewById(R.id.rank);
        rankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Taps are ignored until onChange has delivered a summary that has data.
                if (summary == null || !summary.isHaveData()) {
                    return;
                }
                String self = GroupStockManager.getInstance().getSelfIndexOwner();
                SelfIndexRankActivity.start(context, groupId, self);
            }
        });

        // The rank row is shown only for type 3.
        rankLayout.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        layout_add_more = (LinearLayout) rootView.findViewById(R.id.layout_add_more);
        layout_add_more.setOnClickListener(this);
    }

    @Override
    public void setNoticeContainerView(NoticeContainerView view) {
        this.noticeContainerView = view;
    }

    @Override
    public boolean haveContent() {
        return canOpen;
    }

    @NonNull
    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onChange(boolean open) {
        // Notifying on open redraws the list with any data that arrived while it was hidden.
        if (open) {
            mLlSelfStock.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            mLlSelfStock.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Replays the stored attachment so registration with the manager resumes after onPause
        // stopped its requests.
        onUpdate(this.data);
        adapter.clearClickFlag();
    }

    @Override
    public void onPause() {
        GroupStockManager.getInstance().stopRequest();
    }

    @Override
    public void onDestory() {
        // Unregisters by the stored attachment's type, mirroring the registration branches in
        // onUpdate.
        GroupStockManager manager = GroupStockManager.getInstance();
        if (data != null) {
            if (data.type == 3) {
                manager.unregistSelfStockGroup();
            } else if (data.type == 5) {
                manager.unregistSelfStockList();
            } else if (data.type == 6) {
                manager.unregistPlate();
            }
        }
        this.groupId = null;
        data = null;
    }

    @Override
    public void onShow(@NonNull GroupAttach data) {
        onUpdate(data);
        if (layout_add_more != null) {
            // The add-more row is shown only when the attachment has a link.
            if (TextUtils.isEmpty(data.link)) {
                layout_add_more.setVisibility(View.GONE);
            } else {
                layout_add_more.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onUpdate(@NonNull GroupAttach data) {
        // Type 5 registers the attachment's local stock list; type 6 registers the plate by its
        // text and code.
        if (data.type == 5) {
            GroupStockManager.getInstance().registSelfStockList(data.localStockList, this);
        } else if (data.type == 3) {
            // Type 3 needs the group id from the container, so setNoticeContainerView must come
            // first; without an id nothing is registered and isOwner keeps its old value.
            String groupId = null;
            if (noticeContainerView != null) {
                groupId = noticeContainerView.getGroupId();
            }
            GroupStockManager manager = GroupStockManager.getInstance();
            if (groupId != null) {
                this.groupId = groupId;
                adapter.setGroupId(groupId);
                isOwner = manager.registSelfStockGroup(groupId, this);
            }
        } else if (data.type == 6) {
            GroupStockManager.getInstance().registPlate(data.text, data.code, this);
        }
        this.data = data;
        if (layout_add_more != null) {
            if (TextUtils.isEmpty(data.link)) {
                layout_add_more.setVisibility(View.GONE);
            } else {
                layout_add_more.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setLabel(CharSequence html, String link) {
        this.html = html;
        updateUI();
    }

    @Override
    public void onChanged(@Nullable String type, String groupId, @NonNull SelfStock selfStock, boolean isShouPan) {
        adapter.update(selfStock, groupId, isShouPan);
        // A single-stock change only redraws the folded label when isShouPan is true; otherwise
        // just the adapter row is updated.
        if (noticeContainerView != null && isShouPan) {
            updateUI();
        }
    }

    @Override
    public void onChanged(@Nullable String type, @Nullable Vector<SelfStock> stock) {
        adapter.update(stock);
        if (noticeContainerView != null) {
            updateUI();
        }
    }

    @Override
    public void onChange(@Nullable SelfIndexRankSummary summary) {
        // Stored even when null or empty, so the rank click and updateUI see that no rank data is
        // present.
        this.summary = summary;
        if (summary == null || !summary.isHaveData()) {
            return;
        }
        if (arrowLayout.getVisibility() != View.VISIBLE) {
            arrowLayout.setVisibility(View.VISIBLE);
        }
        CharSequence text = summary != null ? summary.getSummary() : "--";
        rankTextView.setText(text);
        Functions.Log("SelfStockNoticeItemView", String.format("收到定时请求群顶部消息返回的数据,text: %s", text.toString()));
    }

    private void updateUI() {
        // The panel counts as having content only when the adapter has at least one row.
        boolean show = adapter.getCount() > 0;
        mTvEdit.setVisibility(isOwner ? View.VISIBLE : View.INVISIBLE);
        // XOR makes the container hear only about changes: canOpen false and show true calls
        // setCanOpen(true), while two equal values make no call.
        if ((canOpen ^ show) && noticeContainerView != null) {
            noticeContainerView.setCanOpen(show);
        }
        this.canOpen = show;

        if (noticeContainerView != null) {
            CharSequence label = this.html;
            SelfStock selfStock = adapter.getSelfStock();
            // With no stock at hand, an empty placeholder stock is used, so the name falls back to
            // "--".
            if (selfStock == null) {
                selfStock = new SelfStock("", "", 1);
            }
            String stockName = selfStock.getName();
            if (TextUtils.isEmpty(stockName)) {
                stockName = "--";
            }
            // Price text is the latest price and the growth rate joined by two spaces.
            String stockPrice = selfStock.getSelfLatestPrice() + "  " + selfStock.getSelfGrowthRate();
            int color = selfStock.getColor();

            // Without rank data the arrow is hidden and the rank row shows name, price and a
            // no-rank-data note.
            if (summary == null || !summary.isHaveData()) {
                if (arrowLayout.getVisibility() != View.GONE) {
                    arrowLayout.setVisibility(View.GONE);
                }
                String temp = stockName + "  " + stockPrice + "  " + "暂无排行榜数据";
                SpannableString spannableString = new SpannableString(temp);
                //价格部分按涨跌着色
                spannableString.setSpan(new ForegroundColorSpan(color), temp.indexOf(stockPrice), temp.indexOf(stockPrice) + stockPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                rankTextView.setText(spannableString);
            }

            // The name always gets dark grey and the price gets the stock's own color.
            int[] colors = {0xFF333333, color};
            // Label order: setLabel text first, then for type 3 the rank fold summary, else a
            // two-part label with mode 2; any third part switches to mode 3.
            if (TextUtils.isEmpty(label)) {
                if (type == 3 && summary != null && summary.isHaveData()) {
                    label = summary.getFoldSummary();
                }
                if (TextUtils.isEmpty(label)) {
                    noticeContainerView.updateLable((byte) 2, new String[]{stockName, stockPrice}, colors);
                } else {
                    noticeContainerView.updateLable((byte) 3, new CharSequence[]{stockName, stockPrice, label}, colors);
                }
            } else {
                noticeContainerView.updateLable((byte) 3, new CharSequence[]{stockName, stockPrice, label}, colors);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // The add-more row opens the stored attachment's link; taps before any attachment is
        // stored are ignored.
        if (v.getId() == R.id.layout_add_more) {
            if (this.data != null) {
                LinkageJumpUtil.gotoPageAdv(this.data.link, this.context, null, null);
            }
        }
    }
}
