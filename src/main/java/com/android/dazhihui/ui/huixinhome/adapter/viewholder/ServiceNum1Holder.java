/*
 * Binds a row that shows a horizontal RecyclerView of service items from a HotGroupResultVo's Data
 * list. Each bind installs a new layout manager, animator, scroll listener and ServiceNumAdapter,
 * and it restores the horizontal scroll position saved on the record. The scroll listener writes
 * the first visible child's position and left offset back into that same record whenever the
 * scroll state changes, so the position survives a rebind. Item clicks open the item's url, or the
 * record's MoreURL for the slot past the last item, and the hidden delete button's listener is
 * re-attached outside the try block.
 */
package com.android.dazhihui.ui.huixinhome.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.adapter.FaxianRecommendListAdapter;
import com.android.dazhihui.ui.huixinhome.adapter.ServiceNumAdapter;
import com.android.dazhihui.ui.huixinhome.inter.HotGroupItemInter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.huixinhome.model.HotGroupVo;
import com.android.dazhihui.util.LinkageJumpUtil;

import java.util.List;

public class ServiceNum1Holder extends HotGroupBaseHolder {

    private RecyclerView recyclerView;

    /**
     * Shadows the inherited adapter field: this is the inner list's adapter, rebuilt each bind.
     */
    private ServiceNumAdapter adapter;
    View itemView;
    private HotGroupResultVo resultData;
    private List<HotGroupVo.ListDataVo> lists;
    private HotGroupItemInter itemDelInter;
    private FaxianRecommendListAdapter.AttentionInter attentionInter;
    private RelativeLayout img_delete;
    /**
     * Kept so the next bind can remove it; see the comment inside bind.
     */
    private RecyclerView.OnScrollListener scrollListener;

    public ServiceNum1Holder(Context context, BaseAdapter adapter, View itemView, HotGroupItemInter itemDelInter, FaxianRecommendListAdapter.AttentionInter attentionInter) {
        super(context, adapter);
        this.itemView = itemView;
        this.itemDelInter = itemDelInter;
        this.attentionInter = attentionInter;
        recyclerView = itemView.findViewById(R.id.recyclerview);
        img_delete = itemView.findViewById(R.id.img_delete);
    }

    @Override
    public void bind(HotGroupResultVo dataFaxian) {
        resultData=dataFaxian;
        try {
            // A new layout manager and adapter are built on every bind. The previous scroll
            // listener is removed before a new one is added, so a reused holder keeps only one.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);

            DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
            recyclerView.setItemAnimator(defaultItemAnimator);
            if (scrollListener != null) {
                recyclerView.removeOnScrollListener(scrollListener);
            }
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (recyclerView.getLayoutManager() != null) {
                        // 保存列表的位置和偏移量
                        getPositionAndOffset();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
            // Zero position and offset mean the start, so no restore is needed. Otherwise the
            // pending scroll is applied when the list next lays out with the adapter set below.
            if (resultData.lastPosition != 0 || resultData.lastOffset != 0) {
                scrollToPosition(resultData.lastPosition, resultData.lastOffset);
            }
            lists = dataFaxian.Data;
            adapter = new ServiceNumAdapter(context, lists);
            adapter.setServiceNumInter(new ServiceNumAdapter.ServiceNumInter() {
                @Override
                public void onItemClick(int pos) {
                    // A click at index lists.size(), one past the last item, or on an empty list
                    // opens MoreURL; any other index opens that item's url after sending
                    // statistics.
                    if (pos==lists.size()||lists.size()<=0){
                        LinkageJumpUtil.gotoPageAdv(resultData.MoreURL, context, "", null);
                    }else{
                        HotGroupVo.ListDataVo dataVo=lists.get(pos);
                        sendStatis(dataVo.SubId, resultData.Id,"",resultData.DisplayCategory);
                        LinkageJumpUtil.gotoPageAdv(dataVo.url, context,"", null);
                    }

                }

                @Override
                public void onImgDelete(int pos) {
                    // Removal is delegated to the inner adapter; nothing changes on the record
                    // here.
                    if (resultData != null && adapter != null) {
                        adapter.remove(pos);
                    }
                }

                @Override
                public void onAttention(View view,HotGroupVo.ListDataVo dataVo) {
                    if (attentionInter != null) {
                        attentionInter.attention(view, resultData,dataVo.dzhac);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            img_delete.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Attached outside the try block, so the delete callback gets the current record even if
        // binding threw.
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemDelInter != null) {
                    itemDelInter.onDelOper(img_delete, resultData);
                }
            }
        });

    }

    /**
     * Saves where the list stands. For example, if the first laid-out child is at position 3 and
     * sticks out 40px to the left, the record stores position 3 and offset -40, and
     * scrollToPosition later restores exactly that.
     */
    private void getPositionAndOffset() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //获取可视的第一个view
        View topView = layoutManager.getChildAt(0);
        // With no children laid out, the previously saved values are kept.
        if (topView != null) {
            //获取该view左侧的偏移量
            int lastOffset = topView.getLeft();
            //得到该View的数组位置
            int lastPosition = layoutManager.getPosition(topView);

            resultData.lastOffset = lastOffset;
            resultData.lastPosition = lastPosition;
        }
    }

    //RecyclerView位置设置
    private void scrollToPosition(int position, int offset) {
        // Negative positions and a missing layout manager are ignored.
        if (recyclerView.getLayoutManager() != null && position >= 0) {
            LinearLayoutManager linearManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            linearManager.scrollToPositionWithOffset(position, offset);
        }
    }
}
