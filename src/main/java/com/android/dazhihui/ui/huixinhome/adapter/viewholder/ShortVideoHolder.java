/*
 * Binds a row that holds a horizontal ViewPager of short videos plus a title link. Each bind
 * builds a fresh ShortVideoAdapter over the result's Data list and restores the last page viewed
 * from curPosition. onPageSelected keeps curPosition up to date on the shared HotGroupResultVo, so
 * a recycled row reopens on the same page. Tapping a video passes the whole list and the tapped
 * position to TCMainActivity as Bundle extras, while tapping the title or the last page opens that
 * activity with no extras.
 */
package com.android.dazhihui.ui.huixinhome.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.adapter.ShortVideoAdapter;
import com.android.dazhihui.ui.huixinhome.inter.HotGroupItemInter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.huixinhome.model.HotGroupVo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;
import com.tencent.qcloud.xiaoshipin.mainui.TCMainActivity;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoHolder extends HotGroupBaseHolder implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Holds this row's pager adapter; inside this class it hides the base holder's list adapter of
     * the same name.
     */
    private ShortVideoAdapter adapter;
    private HotGroupResultVo data;
    private HotGroupItemInter itemDelInter;
    View itemView;
    private TextView short_video_title;
    private RelativeLayout img_delete;
    ViewPager viewPager;

    public ShortVideoHolder(Context mContext, BaseAdapter adapter, View convertView, HotGroupItemInter itemDel) {
        super(mContext, adapter);
        this.itemView = convertView;
        this.itemDelInter = itemDel;
        this.viewPager = (ViewPager) convertView.findViewById(R.id.viewPager);
        this.short_video_title = (TextView) convertView.findViewById(R.id.short_video_title);
        this.img_delete = (RelativeLayout) convertView.findViewById(R.id.img_delete);
        // Two pages on each side of the current one stay created, and neighbouring pages are drawn
        // 10 pixels apart.
        this.viewPager.setOffscreenPageLimit(2);
        this.viewPager.setPageMargin(10);
    }

    @Override // com.android.dazhihui.ui.huixinhome.adapter.viewholder.HotGroupBaseHolder
    public void bind(final HotGroupResultVo data) {
        try {
            this.data = data;
            this.adapter = new ShortVideoAdapter(this.context, data.Data);
            this.adapter.setClickInter(new ShortVideoAdapter.ShortVideoClickInter() {
                @Override // com.android.dazhihui.ui.huixinhome.adapter.ShortVideoAdapter.ShortVideoClickInter
                public void clickListener(int pos, List<HotGroupVo.ListDataVo> dataList) {
                    // pos indexes dataList, the same list given to the adapter, so its SubId
                    // belongs to the tapped video.
                    ShortVideoHolder.this.sendStatis(dataList.get(pos).SubId, data.Id, "", data.DisplayCategory);
                    Intent intent = new Intent(ShortVideoHolder.this.context, TCMainActivity.class);
                    // The last position opens the video activity with no list. With 5 videos, pos
                    // 4 takes this branch, while pos 0 to 3 pass the list and the position.
                    if (pos == dataList.size() - 1) {
                        ShortVideoHolder.this.context.startActivity(intent);
                        return;
                    }
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("from", 5);
                    mBundle.putInt("position", pos);
                    // The whole list is converted, not just the tapped item, so the activity
                    // receives every video and is told where to start.
                    mBundle.putSerializable("list", ShortVideoHolder.this.convertTCVideoList(dataList));
                    intent.putExtras(mBundle);
                    ShortVideoHolder.this.context.startActivity(intent);
                }
            });
            this.viewPager.setAdapter(this.adapter);
            // addOnPageChangeListener adds to a list, so this holder is removed before it is added
            // again and stays registered once.
            this.viewPager.removeOnPageChangeListener(this);
            this.viewPager.addOnPageChangeListener(this);
            // Restores the page stored by onPageSelected; a result that was never scrolled keeps
            // its initial curPosition.
            this.viewPager.setCurrentItem(data.curPosition);
            this.short_video_title.setOnClickListener(this);
            // The delete button is always hidden.
            this.img_delete.setVisibility(View.GONE);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Set outside the try so the delete callback is attached even when the binding above
        // throws.
        this.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (ShortVideoHolder.this.itemDelInter != null) {
                    ShortVideoHolder.this.itemDelInter.onDelOper(ShortVideoHolder.this.img_delete, data);
                }
            }
        });
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageSelected(int pos) {
        // Writes into the result object itself, so the position outlives the recycled view and is
        // read back by the next bind of the same result.
        this.data.curPosition = pos;
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageScrollStateChanged(int state) {
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Reads the data field from the latest bind, because this one listener instance is reused
        // across rebinds.
        sendStatis("", this.data.Id, "", this.data.DisplayCategory);
        Intent intent = new Intent(this.context, TCMainActivity.class);
        this.context.startActivity(intent);
    }

    /**
     * Copies each ListDataVo field by field into a new TCVideoInfo in the same order; an empty
     * list gives an empty ArrayList, which the Bundle then stores as a Serializable.
     */
    private ArrayList<TCVideoInfo> convertTCVideoList(List<HotGroupVo.ListDataVo> list) {
        ArrayList<TCVideoInfo> tcVideoInfoArrayList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            TCVideoInfo tcVideoInfo = new TCVideoInfo();
            tcVideoInfo.setId(list.get(i).id);
            tcVideoInfo.setUid(list.get(i).uid);
            tcVideoInfo.setNickname(list.get(i).nickname);
            tcVideoInfo.setUrl(list.get(i).url);
            tcVideoInfo.setStatus(list.get(i).status);
            tcVideoInfo.setCoverUrl(list.get(i).coverUrl);
            tcVideoInfo.setTitle(list.get(i).title);
            tcVideoInfo.setLikeCount(list.get(i).likeCount);
            tcVideoInfo.setCommentCount(list.get(i).commentCount);
            tcVideoInfo.setLoveStatus(list.get(i).loveStatus);
            tcVideoInfo.setDuration(list.get(i).duration);
            tcVideoInfoArrayList.add(tcVideoInfo);
        }
        return tcVideoInfoArrayList;
    }
}
