/*
 * Binds a row that shows special topics as ViewPager pages, with a tab indicator titled by topic
 * name and a time label taken from the first topic's publish date. Each bind creates a
 * SpecialTopicAdapter over the result's Data list, attaches the indicator after the adapter, and
 * restores curPosition. onPageSelected writes curPosition back to the shared result, so a recycled
 * row keeps its page. Each page inflates its own view with a cover, title, HTML description and
 * stock view, and tapping it records statistics and opens the topic's url.
 */
package com.android.dazhihui.ui.huixinhome.adapter.viewholder;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.adapter.FaxianRecommendListAdapter;
import com.android.dazhihui.ui.huixinhome.inter.HotGroupItemInter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.huixinhome.model.HotGroupVo;
import com.android.dazhihui.ui.widget.SpecialTopicStockView;
import com.android.dazhihui.ui.widget.TabPagerSpecialTopicIndicator;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.SAFunctions;
import com.welnonia.utils.TimeFormatUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class SpecialTopicHolder extends HotGroupBaseHolder implements ViewPager.OnPageChangeListener {
    /**
     * Read at click time by the delete and page listeners, so they act on whichever result was
     * bound last.
     */
    private HotGroupResultVo resultData;
    private HotGroupItemInter itemDelInter;
    View itemView;
    private RelativeLayout img_delete;
    private TextView timeTv;
    TabPagerSpecialTopicIndicator tabpager;
    ViewPager viewPager;

    public SpecialTopicHolder(Context mContext, BaseAdapter adapter, View convertView, HotGroupItemInter itemDel) {
        super(mContext, adapter);
        this.itemView = convertView;
        this.itemDelInter = itemDel;
        this.viewPager = (ViewPager) convertView.findViewById(R.id.viewPager);
        this.tabpager = (TabPagerSpecialTopicIndicator) convertView.findViewById(R.id.tabpager);
        this.timeTv = (TextView) convertView.findViewById(R.id.time);
        this.img_delete = (RelativeLayout) convertView.findViewById(R.id.img_delete);
        // Three pages on each side stay created, with 8 pixels between pages.
        this.viewPager.setOffscreenPageLimit(3);
        this.viewPager.setPageMargin(8);
    }

    @Override // com.android.dazhihui.ui.huixinhome.adapter.viewholder.HotGroupBaseHolder
    public void bind(final HotGroupResultVo data) {
        // An empty or null list clears the recycled view's pages, tabs and time before returning.
        if (data.Data == null || (data.Data.size() <= 0)) {
            this.resultData = data;
            this.timeTv.setText("");
            // The indicator is reset and the adapter removed so that no tabs or pages from the
            // previous row remain.
            this.tabpager.reset();
            this.viewPager.setAdapter(null);
            return;
        }
        try {
            this.resultData = data;
            // The time label uses only the first topic's pubdate.
            this.timeTv.setText(TimeFormatUtil.formatTimeString(data.Data.get(0).pubdate));
            this.tabpager.reset();
            this.viewPager.setAdapter(new SpecialTopicAdapter(this.context, data.Data));
            // Each rebind removes this holder as a listener before adding it again, so it is
            // registered once.
            this.viewPager.removeOnPageChangeListener(this);
            this.viewPager.addOnPageChangeListener(this);
            // Called after the adapter is set and the listener added, so the indicator is attached
            // to a pager that already holds this bind's pages.
            this.tabpager.setViewPager(this.viewPager);
            this.viewPager.setCurrentItem(data.curPosition);
            this.img_delete.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (SpecialTopicHolder.this.itemDelInter != null) {
                    SpecialTopicHolder.this.itemDelInter.onDelOper(SpecialTopicHolder.this.img_delete, SpecialTopicHolder.this.resultData);
                }
            }
        });
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageSelected(int pos) {
        // Saved into the result object, so the next bind of the same result reopens this page even
        // after the row view has been reused.
        this.resultData.curPosition = pos;
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * An inner class, so pages can reach the holder's context, its list adapter and resultData.
     */
    public class SpecialTopicAdapter extends PagerAdapter {
        private Queue<View> viewPool = new LinkedList<>();
        private List<HotGroupVo.ListDataVo> mList;
        private LayoutInflater layoutInflater;
        private String[] titles;

        public SpecialTopicAdapter(Context mContext, List<HotGroupVo.ListDataVo> mList) {
            this.mList = mList;
            this.layoutInflater = LayoutInflater.from(mContext);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < this.mList.size(); i++) {
                list.add(this.mList.get(i).topicName);
            }
            // titles has one entry per topic in list order, so getPageTitle(i) matches page i;
            // with 3 topics, titles has length 3 and getCount returns 3.
            this.titles = (String[]) list.toArray(new String[mList.size()]);
        }

        @Override // android.support.v4.view.PagerAdapter
        public int getCount() {
            return this.mList.size();
        }

        @Override // android.support.v4.view.PagerAdapter
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity check
            // matches a page to its view.
            return view == object;
        }

        @Override // android.support.v4.view.PagerAdapter
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is discarded rather than kept; a page that comes back is inflated again by
            // instantiateItem.
            container.removeView((View) object);
        }

        @Override // android.support.v4.view.PagerAdapter
        public CharSequence getPageTitle(int position) {
            return this.titles[position];
        }

        @Override // android.support.v4.view.PagerAdapter
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and then added to the container below, so the container
            // supplies its layout params.
            View view = this.layoutInflater.inflate(R.layout.item_hotgroup_special_topic, null);
            RelativeLayout contanier = (RelativeLayout) view.findViewById(R.id.contanier);
            ImageView img_cover = (ImageView) view.findViewById(R.id.img_cover);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView content = (TextView) view.findViewById(R.id.content);
            SpecialTopicStockView stock_view = (SpecialTopicStockView) view.findViewById(R.id.stock_view);
            final HotGroupVo.ListDataVo entity = this.mList.get(position);
            stock_view.setData(entity);
            title.setText(entity.topicName);
            // The description is parsed as HTML, so markup in it is rendered rather than shown as
            // text.
            content.setText(Html.fromHtml(entity.description));
            // The placeholder drawable shows while the cover loads.
            GlideCacheUtil.getInstance().loadImage(SpecialTopicHolder.this.context, entity.cover, img_cover, R.drawable.icon_special_topic_hold);
            container.addView(view);
            contanier.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // Extra content-click statistics are sent only when the owning list adapter is
                    // a FaxianRecommendListAdapter; here SpecialTopicHolder.this.adapter is that
                    // list adapter, not this pager adapter.
                    if (SpecialTopicHolder.this.adapter instanceof FaxianRecommendListAdapter) {
                        SAFunctions.getInstance().statisticsContentClick("其他", SpecialTopicHolder.this.resultData.Id, "发现页");
                    }
                    // entity is this page's own topic, so its SubId and url belong to the tapped
                    // page, while Id and DisplayCategory come from the result bound last.
                    SpecialTopicHolder.this.sendStatis(entity.SubId, SpecialTopicHolder.this.resultData.Id, "", SpecialTopicHolder.this.resultData.DisplayCategory);
                    LinkageJumpUtil.gotoPageAdv(entity.url, SpecialTopicHolder.this.context, "", null);
                }
            });
            return view;
        }
    }
}
