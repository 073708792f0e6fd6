/*
 * Shows a diagnosis report screen made of a header and an expandable list. onCreateView inflates
 * the layout, finds both views, and sets up the header with this fragment as its callback.
 * createTitleObj fixes the title, and header taps arrive in OnChildClick, where tag 0 closes the
 * activity. An inner BaseExpandableListAdapter maps a list of StockPosition objects to groups,
 * reports zero children per group, and keeps child-row text views in a ViewHolder.
 */
package com.android.dazhihui.ui.delegate.newtrade.portfolio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.model.StockPosition;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseFragment;
import com.android.dazhihui.ui.widget.DzhHeader;

import java.util.ArrayList;

/** 诊断报告
 *
 */
public class ClinicReportFragment extends NewTradeBaseFragment implements DzhHeader.OnChildClickListener ,DzhHeader.HeaderCallback {

    private View mRootView;

    private ExpandableListView mListView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.clinic_report_fragment,container,false);
        // findViews must run before initData, because initData calls create on mTitleView, which
        // findViews assigns; mTitleView itself is declared in NewTradeBaseFragment.
        findViews();
        registerListener();
        initData();
        return mRootView;
    }

    private void findViews() {
        mTitleView= (DzhHeader) mRootView.findViewById(R.id.main_header);
        mListView= (ExpandableListView) mRootView.findViewById(R.id.listView);
    }

    private void registerListener() {

    }

    private void initData() {
        mTitleView.create(getActivity(), this);
    }

    @Override
    public boolean OnChildClick(View v) {
        // Every clickable header child must carry an Integer tag, since a null tag fails on
        // unboxing. Tag 0 finishes the host activity; any other tag falls through and is still
        // reported as handled by returning true.
        int id = (Integer) v.getTag();
        switch (id) {
            case 0: {
                getActivity().finish();
                return true;
            }
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleObj) {
        titleObj.style = 16424;
        titleObj.title = "诊断报告";
        // Routes header child clicks back to this fragment's OnChildClick.
        titleObj.listener = this;
    }

    @Override
    public void getTitle(DzhHeader head) {

    }

    /**
     * Each StockPosition is one group. With getChildrenCount fixed at 0, the list asks for no
     * child rows, so getChildView is reached only if that count changes.
     */
    private class MyExpandableListViewAdapter extends BaseExpandableListAdapter{

        /**
         * The constructor and setmListData replace this reference rather than copying the list, so
         * the adapter reads the caller's list directly.
         */
        private  ArrayList<StockPosition> mListData=new ArrayList<>();

        private LayoutInflater mInflater;

        /**
         * Shared across calls and overwritten by every getGroupView and getChildView, so it only
         * ever holds the holder of the row bound most recently.
         */
        ViewHolder viewHolder;

//        布局构造方法
        public MyExpandableListViewAdapter(Context context,ArrayList<StockPosition> data) {
//            数据源
            mListData=data;
//            初始化
            mInflater = LayoutInflater.from(context);
        }

        public void setmListData(ArrayList<StockPosition> mListData){
            this.mListData=mListData;
            // Makes the list re-query counts and views for the new data.
            this.notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
//            组元素的数量
            return mListData.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
//            自组元素的数量
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mListData.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, and hasStableIds returns false, so the list does not expect
            // an id to follow an item when the data changes.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
//            获取布局
            View groupView = mInflater.inflate(R.layout.clinic_report_item_header, null);
            viewHolder = new ViewHolder();
            // getGroup returns the StockPosition at this index; an index outside mListData throws
            // IndexOutOfBoundsException.
            StockPosition stockPos=(StockPosition) getGroup(groupPosition);
            return groupView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // A recycled row already carries its ViewHolder as a tag, so the five findViewById
            // lookups happen only when a row is first inflated.
            if (convertView == null) {
//                获取布局
                convertView = mInflater.inflate(R.layout.clinic_report_item_content, null);
//                View holder 保存控件
                viewHolder = new ViewHolder();

                viewHolder.stockName = (TextView) convertView.findViewById(R.id.stockName);
                viewHolder.stockCode = (TextView) convertView.findViewById(R.id.stockCode);
                viewHolder.oldScale = (TextView) convertView.findViewById(R.id.oldScale);
                viewHolder.nowScale= (TextView) convertView.findViewById(R.id.nowScale);
                viewHolder.nowPrice= (TextView) convertView.findViewById(R.id.nowPrice);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
//          默认的情况下   只有最后一项才是  listview条目的底部。   所以  只有子组件位置最后一项才有  下面的功能
//          子组件中的条目个数
            int count =getChildrenCount(groupPosition)-1;
            if (childPosition == count) {
                convertView.findViewById(R.id.linear_bottom).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.linear_bottom).setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children cannot be selected, so taps on child rows are not treated as selections.
            return false;
        }

//        容器
        class ViewHolder {
            TextView stockName;
            TextView stockCode;
            TextView oldScale;
            TextView nowScale;
            TextView nowPrice;

        }
    }
}
