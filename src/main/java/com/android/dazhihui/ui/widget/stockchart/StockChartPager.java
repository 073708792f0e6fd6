package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;

/**
 * 个股翻页: swipes between the stocks of a list, one stock page (StockChartContainer) each.
 * Three pages are kept and reused in turn, so page i is always shown by page holder (i + shift) % 3,
 * the shift keeping the holder that was current before initArguments current on its first page.
 */
public class StockChartPager extends ViewPager {

    /** Told of the stock page that becomes the current one, of the swipe's state and of its scrolling. */
    public interface PagerListener {
        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    }

    private static final int PAGES = 3;

    /** The page count of the pager that the guide may have left before the first stock screen. */
    private static int sLastPageCount;

    private final StockChartContainer[] mContainers = new StockChartContainer[PAGES];
    private int mPageCount = 1;
    private int mShift;
    private final int[] mPositions = new int[PAGES];
    private boolean mDragAble = true;
    private PagerListener mPagerListener;

    public StockChartPager(Context context) {
        super(context);
        init(context);
    }

    public StockChartPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** Forgets the state of an earlier pager, so the next one starts on its first page. */
    public static void initContainer() {
        sLastPageCount = 0;
    }

    private void init(Context context) {
        for (int i = 0; i < PAGES; i++) {
            mContainers[i] = new StockChartContainer(context);
        }
        setOffscreenPageLimit(1);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (StockChartContainer c : mContainers) {
                    c.setIsCurrentContainer(c == getCurrentContainer());
                }
                if (mPagerListener != null) mPagerListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mPagerListener != null) mPagerListener.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mPagerListener != null) mPagerListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
    }

    /** Shows pageCount stock pages, starting on currentPage. */
    public void initArguments(int currentPage, int pageCount) {
        mPageCount = Math.max(1, pageCount);
        sLastPageCount = mPageCount;
        int current = Math.max(0, Math.min(currentPage, mPageCount - 1));
        mShift = indexOf(getCurrentItem()) - current % PAGES + PAGES;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPageCount;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                StockChartContainer page = mContainers[indexOf(position)];
                mPositions[indexOf(position)] = position;
                if (page.getParent() instanceof ViewGroup) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (((View) object).getParent() == container && mPositions[java.util.Arrays.asList(mContainers).indexOf(object)] == position) {
                    container.removeView((View) object);
                }
            }
        });
        setCurrentItem(current, false);
    }

    private int indexOf(int position) {
        return (position + mShift) % PAGES;
    }

    private StockChartContainer containerAt(int position) {
        if (position < 0 || position >= mPageCount) return null;
        return mContainers[indexOf(position)];
    }

    public StockChartContainer getCurrentContainer() {
        return mContainers[indexOf(getCurrentItem())];
    }

    public StockChartContainer getPreviousContainer() {
        return containerAt(getCurrentItem() - 1);
    }

    public StockChartContainer getNextContainer() {
        return containerAt(getCurrentItem() + 1);
    }

    public void setHolder(StockChartFragment holder) {
        for (StockChartContainer c : mContainers) {
            c.setHolder(holder);
        }
    }

    public void setOnPageChangeListener(PagerListener listener) {
        mPagerListener = listener;
    }

    /** Whether the user may swipe to the next or previous stock. */
    public void setDragAble(boolean dragAble) {
        mDragAble = dragAble;
    }

    public void setSupportOverScroll(boolean support) {
        setOverScrollMode(support ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
    }

    /** Height of the current page's quote header, above its tab bar. */
    public int getHeaderHeight() {
        return getCurrentContainer().mTopRelativeLayout.getHeight();
    }

    public void resetTitleView() {
        getCurrentContainer().updateTitle();
    }

    public void changeLookFace(ColorScheme lookFace) {
        for (StockChartContainer c : mContainers) {
            c.getMinChartContainer().changeLookFace(lookFace);
            c.getmDetailView().changeLookFace(lookFace);
            c.getmTabLayout().readLookFaceColors(lookFace);
            c.getmTabLayout().doChangeTab(c.getSwitchType());
            c.getKChartContainer().changeLookFace(lookFace);
            // the tab's page shown (资讯's strip); one hidden or not yet drawn takes the skin when it shows
            if (c.getCurrentFragment() != null && c.getCurrentFragment().getView() != null) {
                c.getCurrentFragment().changeLookFace(lookFace);
            }
        }
    }

    public void destory() {
        for (StockChartContainer c : mContainers) {
            c.clearRelyOnInstance();
        }
        mPagerListener = null;
        setAdapter(null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragAble && mPageCount > 1 && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mDragAble && mPageCount > 1 && super.onTouchEvent(ev);
    }
}
