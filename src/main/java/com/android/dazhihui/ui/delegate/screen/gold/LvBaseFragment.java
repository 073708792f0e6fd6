/*
 * Base for paged list fragments. The arguments give a feature id, getRealRequestId turns it into
 * the request id, and subclasses supply the adapter through setAdapter and any extra setup through
 * init. Rows are requested REQUEST_COUNT at a time, sending the number already held as the offset
 * plus a page key taken from the last row of the previous reply. handleResponse turns each row
 * into a map keyed by the data holder's titles plus the fields from addExtraData, appends it and
 * refreshes the adapter. hasMore and the footer decide whether scrolling to the bottom asks for
 * the next page, and doRefresh clears everything and starts again from the first page.
 */
package com.android.dazhihui.ui.delegate.screen.gold;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.gold.adapter.MyBaseAdapter;
import com.android.dazhihui.ui.delegate.screen.gold.bean.GoldTableData;
import com.android.dazhihui.util.Functions;

import java.util.HashMap;

public abstract class LvBaseFragment extends DelegateBaseFragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    public static final String FEATUREID_TAG = "FEATUREID";
    /**
     * Page size: it is sent with every request, and a reply with at least this many rows is taken
     * to mean more pages exist.
     */
    public static final int REQUEST_COUNT = 20;

    /**
     * 功能号
     */
    protected int mFeatureId;
    /**
     * 请求listview内数据的功能号
     */
    private int requestId;

    protected View mRootView;
    protected ListView lvMain;
    /**
     * 列表为空时显示的图片
     */
    private ImageView mImgNothing;

    private LayoutInflater mInflater;

    /**
     * 记录是否还有更多数据，用于处理listview上拉的逻辑
     */
    private boolean hasMore = true;

    protected GoldTableData mLvDataHolder = null;
    protected MyBaseAdapter mAdapter = null;

    /**
     * 分页时候请求参数 1972
     */
    private String pageKey = "";
    /**
     * Inflated in initViews but only attached to the list once a reply brings a full page.
     */
    private View footerView;
    private RequestPacket request_table;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.lv_base_layout, container, false);
        // Must be stored before initViews, which inflates the footer with it, and before
        // subclasses call addTopView, addMiddleView or addBottomView.
        this.mInflater = inflater;
        Bundle args = getArguments();
        if (args != null) {
            mFeatureId = args.getInt(FEATUREID_TAG);
            // Without arguments, both the feature id and the request id stay 0.
            requestId = getRealRequestId(mFeatureId);
        }
        // initViews must run first because initData sets the adapter on lvMain; init runs last so
        // subclasses find the list, the holder and the adapter ready.
        initViews();
        initData();

        init();

        return mRootView;
    }

    public abstract MyBaseAdapter setAdapter(GoldTableData data);

    /**
     * 在此进行子类的需要的view操作 如监听等
     */
    protected abstract void init();

    /**
     * 是否需要重新请求更新数据
     */
    protected boolean isNeedRefresh(int featureId) {
        return true;
    }

    /**
     * 刷新数据，准备网络请求之前的操作
     */
    @Override
    public void doRefresh() {

        // Removing the list from itself empties the held rows, so the next request sends offset 0
        // together with the reset page key.
        mLvDataHolder.getItems().removeAll(mLvDataHolder.getItems());
        mAdapter.notifyDataSetChanged();

        hasMore = true;
        pageKey = "";
        // Requires onCreateView to have run, since footerView and the holder are null before that;
        // show() guards this case.
        footerView.setVisibility(View.VISIBLE);
        sendListRequest(true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Triggers only when scrolling stops with the last item visible; while the footer
                // is attached it counts as that last item.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {//上拉加载
                    // After a short page hasMore is false, so further scrolls send nothing until
                    // doRefresh.
                    if (hasMore) {
                        footerView.setVisibility(View.VISIBLE);
                        //发送请求更新数据
                        sendListRequest(false);
                    }
                }
                break;
        }
    }

    /**
     * 初始化ListView的数据，
     * 1,初始化Adapter
     */
    private void initData() {
        mLvDataHolder = new GoldTableData(requestId);
        mAdapter = setAdapter(mLvDataHolder);

        mAdapter.addOnScrollListener(this);
        lvMain.setAdapter(mAdapter);
    }

    public void sendListRequest(boolean full) {
        // The offset under "1206" is the number of rows already held: after two full pages of 20,
        // the third request sends 40, with "1277" set to 20 and "1972" set to the saved key.
        QueryResult2 result = TradeHelper.createRequest(String.valueOf(requestId))
                .put("1206", mLvDataHolder.getItems().size())
                .put("1277", REQUEST_COUNT)
                .put("1972", pageKey);
        setExtraDh(result);
        DelegatePacket pkg = new DelegatePacket(result.build());
        request_table = new RequestPacket(new DelegatePacket[]{pkg});
        registRequestListener(this.request_table);
        // full is true when called from doRefresh and false when loading the next page.
        sendRequest(this.request_table, full);
    }

    /**
     * 子类需要在此添加拓展dh
     */
    protected void setExtraDh(QueryResult2 result){

    }

    @Override
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
        // Only a failure of the list request shows this toast; other requests get only the base
        // handling.
        if (request == this.request_table) {
            showShortToast("网络请求失败，请稍候再试！");
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        if (request == this.request_table) {
            showShortToast("网络请求失败，请稍候再试！");
        }
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        if (response == null) {
            return ;
        }
        if (request == this.request_table) {
            DelegatePacket packet = ((ResponsePacket2) response).getDelegatePacket();
            if (DelegatePacket.checkConnected(packet, getActivity())) {
                QueryResult2 result = QueryResult2.parse(packet.getData());
                // A failed reply shows its message in a centered toast and leaves the rows, page
                // key and hasMore unchanged.
                if (!result.isSuccess()) {
                    Toast toast = Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    int size = result.getRowCount();
                    // An empty first page removes the footer and stops paging; the list's empty
                    // view then shows mImgNothing.
                    if (size == 0 && mLvDataHolder.getItems().size() == 0) {
                        lvMain.removeFooterView(footerView);
                        hasMore = false;
                    } else {
                        //保存下个主键值，主键值为 最后一个返回结果中的值
                        pageKey = Functions.nonNull(result.getString(size - 1, "1972"));
                        // Example: a reply of 20 rows keeps the footer attached and paging on; a
                        // reply of 7 rows removes the footer and sets hasMore to false.
                        if (size >= REQUEST_COUNT) {
                            if (lvMain.getFooterViewsCount() == 0) {
                                lvMain.addFooterView(footerView);
                            }
                            footerView.setVisibility(View.VISIBLE);
                            hasMore = true;
                        } else {
                            lvMain.removeFooterView(footerView);
                            footerView.setVisibility(View.GONE);
                            hasMore = false;
                        }
                        String[] titles = mLvDataHolder.getTitles();
                        // Rows are converted only when the holder has titles; without titles the
                        // paging state is still updated, but no rows are added and the adapter is
                        // not refreshed.
                        if(size > 0 && titles != null && titles.length > 0) {
                            for (int i = 0; i < size; i++) {
                                //map封装每次的数据
                                HashMap<String, String> map = new HashMap<>();
                                for (int j = 0; j < titles.length; j++) {
                                    // Each title serves both as the field name read from the row
                                    // and as the map key the adapter sees.
                                    map.put(titles[j], result.getString(i, titles[j]));
                                }
                                addExtraData(map, result, i);
                                mLvDataHolder.getItems().add(map);
                            }
                            // afterRefresh runs only when this reply added rows.
                            mAdapter.refresh(mLvDataHolder.getItems());
                            mAdapter.notifyDataSetChanged();
                            afterRefresh();
                        }
                    }
                }
            }
        }
    }

    /**
     * 子类添加拓展字段
     *
     * @param map    封装的数据Map
     * @param result 返回结果
     * @param index  当前数据所在的索引
     */
    protected void addExtraData(HashMap<String, String> map, QueryResult2 result, int index) {
        // Unlike the title fields above, these three values pass through Functions.nonNull before
        // being stored; subclasses can override to add more fields.
        map.put("1026", Functions.nonNull(result.getString(index, "1026")));
        map.put("1800", Functions.nonNull(result.getString(index, "1800")));
        map.put("1214", Functions.nonNull(result.getString(index, "1214")));
    }

    private void initViews() {
        lvMain = mRootView.findViewById(R.id.lv);
        lvMain.setOnItemClickListener(this);
        mImgNothing = mRootView.findViewById(R.id.img_nothing);
        // The image shows whenever the adapter has no rows.
        lvMain.setEmptyView(mImgNothing);
        // Inflated without a parent so it can be added to and removed from the list as a footer
        // later.
        footerView = mInflater.inflate(R.layout.trade_list_footer, null);
    }

    @Override
    public void show() {
        super.show();
        if (mLvDataHolder != null && mAdapter != null) {
            // With the default isNeedRefresh, every show reloads from the first page; a subclass
            // can return false for a given feature id.
            if (isNeedRefresh(getFeatureId())) {
                doRefresh();
            }
        }
    }

    /**
     * 通过布局资源id获取view并添加到顶部控件组
     * @param layoutId 布局资源id
     */
    public View addTopView(int layoutId) {
        return addView(R.id.flTop, layoutId);
    }

    /**
     * 通过布局资源id获取view并添加到中间控件组
     * @param layoutId 布局资源id
     */
    public View addMiddleView(int layoutId) {
        return addView(R.id.flMiddle, layoutId);
    }

    /**
     * 通过布局资源id获取view并添加到底部控件组
     * @param layoutId 布局资源id
     */
    public View addBottomView(int layoutId) {
        return addView(R.id.flBottom, layoutId);
    }

    /**
     * 在不同的viewgroup中添加view
     * @param viewGroupId viewGroup
     * @param layoutId 子view
     */
    private View addView(int viewGroupId, int layoutId) {
        // Inflating with a null parent leaves the layout's root layout_ attributes unapplied; the
        // slot's earlier children are removed, so each slot holds only the latest view.
        View layoutMiddle = mInflater.inflate(layoutId, null);
        ViewGroup flMiddle = mRootView.findViewById(viewGroupId);
        flMiddle.removeAllViews();
        flMiddle.addView(layoutMiddle);
        return layoutMiddle;
    }

    /**
     * 刷新完成后，子类可能要执行的操作
     */
    protected void afterRefresh(){

    }

    /**
     * listview内的childview的点击事件
     */
    public void onListChildViewClick(View view) {
    }

    public int getFeatureId() {
        return mFeatureId;
    }

    /**
     * 子类可返回实际请求的功能号
     */
    public int getRealRequestId(int featureId) {
        // By default the feature id itself is requested; an override changes both the request and
        // the id given to GoldTableData.
        return featureId;
    }

    public MyBaseAdapter getMBAdapter(){
        return mAdapter;
    }

    public GoldTableData getLvDataHolder(){
        return mLvDataHolder;
    }

    public ListView getLvMain() {
        return lvMain;
    }
}
