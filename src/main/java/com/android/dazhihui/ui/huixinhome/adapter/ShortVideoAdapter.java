/*
 * Shows each HotGroupVo.ListDataVo as a ViewPager page inflated from item_hotgroup_short_video,
 * with a cover image and a title. Each page is 70% of the pager width. Pages are built fresh in
 * instantiateItem, added to the container and returned as their own key, which isViewFromObject
 * compares by identity and destroyItem removes. The last entry in the list is drawn as the more
 * page: its title is hidden and layout_more is shown, while its cover still loads. Taps on a page
 * go to the ShortVideoClickInter set through setClickInter.
 */
package com.android.dazhihui.ui.huixinhome.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.model.HotGroupVo;
import com.android.dazhihui.util.GlideCacheUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.xiaoshipin.common.utils.TextSplitUtils;

import java.util.List;

/**
 * @description: 短视频
 */
public class ShortVideoAdapter extends PagerAdapter{

    private Context context;
    private List<HotGroupVo.ListDataVo> mList;
    private LayoutInflater layoutInflater;
    /**
     * Public and may be null; clicks are dropped while it is null.
     */
    public ShortVideoClickInter clickInter;

    public ShortVideoAdapter(Context context, List<HotGroupVo.ListDataVo> mList) {
        this.context = context;
        this.mList = mList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with a null parent, so the page gets its layout params from the container when
        // addView is called below.
        View view = layoutInflater.inflate(R.layout.item_hotgroup_short_video, null);
        //填充数据
        final HotGroupVo.ListDataVo listDataVo = mList.get(position);

        ImageView img_cover = (ImageView) view.findViewById(R.id.img_cover);
        TextView tv_short_video_title = (TextView) view.findViewById(R.id.tv_short_video_title);
        LinearLayout layout_more = (LinearLayout) view.findViewById(R.id.layout_more);

        tv_short_video_title.setText("" + mList.get(position));

        // The more marker takes the place of the last real entry rather than adding an extra page:
        // with 4 entries, position 3 shows more and positions 0 to 2 show titles.
        if (position == mList.size() - 1){
            //最后一个,显示更多
            layout_more.setVisibility(View.VISIBLE);
            tv_short_video_title.setVisibility(View.GONE);
        }else {
            //正常显示
            layout_more.setVisibility(View.GONE);
            tv_short_video_title.setVisibility(View.VISIBLE);
        }
        // This is the text the title ends up with: the entry's title passed through
        // TextSplitUtils.textTransformAt.
        tv_short_video_title.setText(TextSplitUtils.getInstance().textTransformAt(listDataVo.title));

        //设置封面
        GlideCacheUtil.getInstance().loadImage(context,listDataVo.coverUrl,img_cover, R.drawable.icon_short_video_hold);

        //设置点击监听
        view.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The whole list is passed along with the position, so the receiver gets the
                // neighbouring entries as well.
                if (clickInter!=null){
                    clickInter.clickListener(position,mList);
                }
            }
        });

        // The page must be in the container before it is returned, because the pager matches pages
        // by this returned object.
        container.addView(view);

        return view;
    }

    /**
     * At 0.7, each page fills 70% of the pager width, so part of the next page shows beside the
     * current one.
     */
    @Override
    public float getPageWidth(int position) {
        return 0.7f;  //设置当前的page宽度
    }

    public interface ShortVideoClickInter{
        void clickListener(int position, List<HotGroupVo.ListDataVo> mList);
    }

    public void setClickInter(ShortVideoClickInter clickInter) {
        this.clickInter = clickInter;
    }
}
