/*
 * Shows a personalized news list under a swiping header carousel, filled from cached data, news
 * push responses and advert callbacks. sendData registers callBack and asks DzhCloudPushManager
 * for a page of special or hot news, depending on mode; onNewsReceived parses the JSON and either
 * replaces the list (page 1) or appends to it, saving page 1 to the inner cache when enabled. The
 * list adapter and the carousel adapter share one NewsPersonalizedVo, so a header written by the
 * callback shows up once TopImageNewsAdapter.refresh runs. AdvertHandler feeds advert items in
 * through the shared kxAdvert113List. onCreateView must run before any request, because the
 * callback uses the views and adapters it builds.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.push.DzhCloudPushManager;
import com.android.dazhihui.storage.cache.InnerCacheManager;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.AdvertVo.AdvertData;
import com.android.dazhihui.ui.model.stock.NewsPersonalizedVo;
import com.android.dazhihui.ui.model.stock.NewsPersonalizedVo.BigImgNews;
import com.android.dazhihui.ui.model.stock.NewsPersonalizedVo.News;
import com.android.dazhihui.ui.model.stock.NewsPersonalizedVo.Stock;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.PageLoadTip;
import com.android.dazhihui.ui.widget.adv.AbstractAdvert;
import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView;
import com.android.dazhihui.ui.widget.dzhrefresh.LoadAndRefreshView;
import com.android.dazhihui.ui.widget.flip.CircleFlowIndicator;
import com.android.dazhihui.ui.widget.flip.ViewFlow;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:个性化新闻页面
 */

public class NewsPersonalizedFragment extends AdvertBaseFragment {

    /**
     * Set by the first sendData, so onFragmentChanged can tell the first display, which always
     * loads, from later ones, which load only when isNeedRefesh is set.
     */
    private boolean haveSendData = false;
    /**
     * Raised from outside through setNeedRefesh and cleared when onFragmentChanged acts on it, so
     * one request covers one refresh.
     */
    private boolean isNeedRefesh = false;
    private LayoutInflater layoutInflater;
    private PersonalizedNewsAdapter personalizedNewsAdapter;
    private ListView listView;
    private View headerImageView;
    private TopImageNewsAdapter mTopAdsKXAdapter;
    /**
     * The same list object is passed to TopImageNewsAdapter as avdList113.
     * AdvertHandler.applyAdverts rewrites it in place, and the carousel reads it on its next
     * refresh.
     */
    public List<BigImgNews> kxAdvert113List = new ArrayList<>();
    private PageLoadTip pageLoadTip;
    private LoadAndRefreshView loadAndRefreshView;
    /**
     * When true, onCreateView shows the NewsPersonalizedVo cached under titleName at once, and
     * each successful page-1 response overwrites that cache entry.
     */
    private boolean isNeedCache;
    private String titleName;
    private InnerCacheManager cache;
    /**
     * Chooses which request sendData makes and filters callBack responses; it falls back to
     * AFTERNOON when the arguments carry no mode.
     */
    private int mode;
    //标识请求的新闻类别
    private final static int AFTERNOON = 1;

    public NewsPersonalizedFragment() {

    }

    /**
     * @param mode 标识请求的新闻类别
     */
    public static NewsPersonalizedFragment newInstance(String titleName, boolean needCache, int mode) {
        // The three values travel in the arguments bundle rather than constructor fields. onCreate
        // reads them back under the same keys, so the key strings here and there must match.
        NewsPersonalizedFragment fragment = new NewsPersonalizedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("titleName", titleName);
        bundle.putBoolean("isNeedCache", needCache);
        bundle.putInt("mode", mode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cache manager is taken here so that onCreateView can already load the cached list
        // before any network request.
        cache = DzhApplication.getAppInstance().getInnerCacheMgr();
        if (null != getArguments()) {
            titleName = getArguments().getString("titleName");
            isNeedCache = getArguments().getBoolean("isNeedCache");
            // A missing "mode" entry defaults to AFTERNOON, i.e. special news.
            mode = getArguments().getInt("mode", AFTERNOON);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so that setKXListViewHeader can inflate the carousel header later with the same
        // inflater.
        layoutInflater = inflater;
        View view = inflater.inflate(R.layout.news_list_layout, container, false);
        pageLoadTip = (PageLoadTip) view.findViewById(R.id.pageLoadTip);
        loadAndRefreshView = (LoadAndRefreshView) view.findViewById(R.id.loadAndRefreshView);
        // Footer loading asks for the next page and header pulling resets to page 1. Both go
        // through sendData, so responses land in the same callback.
        loadAndRefreshView.setOnFooterLoadListener(new BaseRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(BaseRefreshView view, final int state, final int reason) {
                loadMoreData();
            }
        });
        loadAndRefreshView.setOnHeaderRefreshListener(new BaseRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(BaseRefreshView view) {
                refresh();
            }
        });
        loadAndRefreshView.setEnableRefreshingOrLoad(true, true);
        listView = (ListView) view.findViewById(R.id.listView);
        NewsPersonalizedVo cacheVo = null;
        // A cache hit fills the list straight away without the loading tip. A miss, or a fragment
        // with caching off, shows the loading tip until the first response arrives.
        if (isNeedCache) {
            cacheVo = cache.loadObject(titleName, new TypeToken<NewsPersonalizedVo>() {
            });
            if (cacheVo == null) {
                pageLoadTip.setPageLoading();
            }
        } else {
            pageLoadTip.setPageLoading();
        }
        // An empty NewsPersonalizedVo stands in when there is nothing cached. This keeps getData()
        // non-null for the callback and lets getCount return 0 while news is null.
        if (cacheVo == null)
            cacheVo = new NewsPersonalizedVo();
        // The same cacheVo goes to both adapters (here and in setKXListViewHeader). That shared
        // object is how a header replaced by the callback reaches the carousel.
        personalizedNewsAdapter = new PersonalizedNewsAdapter(getActivity(), titleName, cacheVo);
        listView.setOnItemClickListener(personalizedNewsAdapter);
        listView.setDivider(new ColorDrawable(0xFFe8e8e8));
        listView.setDividerHeight(1);
        // Must run after listView is found and personalizedNewsAdapter is built, since it adds the
        // header and then sets that adapter.
        setKXListViewHeader(cacheVo);
        return view;
    }

    /**
     * 设置listview的头部轮播数据
     */
    public void setKXListViewHeader(NewsPersonalizedVo cacheVo) {
        // Inflated without a parent because ListView.addHeaderView attaches it itself.
        RelativeLayout headerLayout = (RelativeLayout) layoutInflater.inflate(R.layout.hj_ui_ads, null, false);
        ViewFlow viewFlow = (ViewFlow) headerLayout.findViewById(R.id.vf_ad_news);
        headerImageView = headerLayout.findViewById(R.id.up_block_ad);
        // Hidden until TopImageNewsAdapter.refresh finds at least one item to show.
        headerImageView.setVisibility(View.GONE);
        mTopAdsKXAdapter = new TopImageNewsAdapter(getActivity(), viewFlow, cacheVo, kxAdvert113List);
        viewFlow.setAdapter(mTopAdsKXAdapter);
        viewFlow.setFlowIndicator((CircleFlowIndicator) headerLayout.findViewById(R.id.vf_indic_ad_news));
        viewFlow.setOnItemClickListener(mTopAdsKXAdapter);
        viewFlow.setFlogTouch(true);
        // The header is added before setAdapter, which older ListView versions require. Because of
        // this header, list positions are shifted by one in PersonalizedNewsAdapter.onItemClick.
        listView.addHeaderView(headerLayout);// 现在这个布局一直显示
        // Registers an AdvertHandler built with code 0; its callbacks write adverts into
        // kxAdvert113List and refresh the carousel.
        addAdvert(new NewsPersonalizedFragment.AdvertHandler(0));
        listView.setAdapter(personalizedNewsAdapter);
        // Null advert means no auto-scroll is started. This only shows the header images from
        // cached data, if any.
        mTopAdsKXAdapter.refresh(null);
    }

    /**
     * 用来取消监听事件
     */
    @Override
    public void onDestroy() {
        // Unregisters the callback added by sendData so responses no longer reach this fragment's
        // views after it is destroyed.
        DzhCloudPushManager.removeNewsListener(callBack);
        super.onDestroy();
    }

    /**
     * 加载更多的数据
     */
    @Override
    public void loadMoreData() {
        // The page counter moves forward before the request. The callback decrements it again when
        // the page fails or comes back empty, so the next footer load retries the same page.
        nowPage++;
        sendData(nowPage, false);
    }

    private int nowPage = 1;

    @Override
    public void refresh() {
        // Page 1 tells the callback to replace the list rather than append to it. The showLoading
        // flag passed here is not read by sendData.
        nowPage = 1;
        sendData(nowPage, true);
    }

    @Override
    public void onFragmentChanged(boolean hidden) {
        if (!hidden) {
            // First time visible: always load page 1. Later visits reload only when
            // setNeedRefesh(true) was called in between.
            if (!haveSendData) {
                isNeedRefesh = false;
                nowPage = 1;
                sendData(nowPage, true);
            } else if (isNeedRefesh) {
                isNeedRefesh = false;
                refresh();
            }
        }
    }

    /**
     * 请求数据
     */
    private void sendData(int currentPage, boolean showLoading) {
        haveSendData = true;
        // The listener is added on every request and removed only in onDestroy.
        DzhCloudPushManager.addNewsListener(callBack);
        // Mode 1 requests special news for the page; any other mode requests hot news. The
        // response comes back through callBack with the same mode value.
        if (mode == AFTERNOON) {
            DzhCloudPushManager.requestSpecialNews(currentPage);
        } else {
            DzhCloudPushManager.requestHotNews(currentPage);
        }
    }

    /**
     * Single handler for every page response. Whether to replace or append is chosen from nowPage
     * at the time the response arrives, not from the page that was requested.
     */
    DzhCloudPushManager.NewsListener callBack = new DzhCloudPushManager.NewsListener() {

        @Override
        public void onNewsReceived(String result, int err, int mode) {
            if (NewsPersonalizedFragment.this.mode != mode) {
                //只处理与当前模式对应的结果
                return;
            }
            // Hides the loading or reload tip for any response of this mode, whether it succeeded
            // or failed.
            pageLoadTip.cancal();
            if (nowPage == 1) {
                loadAndRefreshView.onHeaderRefreshComplete(true);
                // The items shown before this response decide how a failure is reported: a toast
                // when old items are still visible, a full-page reload prompt when the list is
                // empty.
                List<News> list = personalizedNewsAdapter.getData().news;
                if (err == 1) {//数据加载异常
                    if (list != null && list.size() != 0) {
                        showShortToast("数据加载异常");
                    } else {//暂无数据时页面重新加载
                        pageLoadTip.setPageReLoad("数据加载失败,点击重新加载", new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                refresh();
                            }
                        });
                    }
                } else {//数据加载成功
                    NewsPersonalizedVo newsvo = new Gson().fromJson(result, NewsPersonalizedVo.class);//解析数据
                    if (newsvo != null && newsvo.news != null) {
                        // Writes into the object both adapters hold, so the carousel refresh below
                        // sees the new header without being handed it.
                        personalizedNewsAdapter.getData().news = newsvo.news;
                        personalizedNewsAdapter.getData().header = newsvo.header;
                        personalizedNewsAdapter.notifyDataSetChanged();//刷新ListView
                        // Turns footer loading back on, since an earlier last page may have
                        // switched it off.
                        loadAndRefreshView.setEnableRefreshingOrLoad(true, true);

                        mTopAdsKXAdapter.refresh(null);
                        if (isNeedCache) {
                            // Only page 1 is cached, keyed by titleName; pages appended later are
                            // not saved.
                            cache.saveObject(titleName, newsvo);
                        }
                    } else {
                        if (list != null && list.size() != 0) {
                            // 数据加载异常
                            showShortToast("数据加载异常");
                        } else {
                            pageLoadTip.setPageReLoad("数据加载失败,点击重新加载", new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View view) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                    refresh();
                                }
                            });
                        }
                    }
                }
            } else {
                // Failure on a later page keeps the items already shown and only rolls the page
                // counter back.
                loadAndRefreshView.onFooterLoadComplete();
                if (err == 1) {
                    nowPage--;
                    showShortToast("数据加载异常!");
                } else {
                    NewsPersonalizedVo newsvo = new Gson().fromJson(result, NewsPersonalizedVo.class);
                    if (newsvo != null && newsvo.news != null) {
                        // Appends to the list that page 1 created. If page 1 never parsed, news is
                        // the cached list or still null from the empty placeholder.
                        personalizedNewsAdapter.getData().news.addAll(newsvo.news);//只要有数据就拼接
                        personalizedNewsAdapter.notifyDataSetChanged();//有数据的话就刷新ListView数据
                        // The last page is detected by comparing the current page number as text
                        // with header.totalpage. For example, nowPage 5 and totalpage "5" turn
                        // footer loading off while pull-to-refresh stays on.
                        if (newsvo.header != null && String.valueOf(nowPage).equals(newsvo.header.getTotalpage())) {//是否为最后一页
                            loadAndRefreshView.setEnableRefreshingOrLoad(true, false);
                        }
                    } else {//没有数据时
                        nowPage--;
                        showShortToast("数据加载异常!");
                    }
                }
            }
        }

    };


    /**
     * 设置数据需要刷新
     */
    public void setNeedRefesh(boolean isNeedRefesh) {
        // onFragmentChanged consumes this flag the next time the fragment becomes visible.
        this.isNeedRefesh = isNeedRefesh;
    }

    /**
     * 广告图片的显示
     */
    public class AdvertHandler extends AbstractAdvert {

        /**
         * pcode is passed to AbstractAdvert and later sent with each advert's countid in the
         * statistics calls.
         */
        public AdvertHandler(int pcode) {
            super(pcode);
        }

        @Override
        public void onShowAdvert(AdvertData advert) {
            // Showing and updating both rebuild the advert list from scratch, so an update
            // replaces the previous adverts instead of adding to them.
            applyAdverts(advert);
        }

        @Override
        public void onUpdateAdvert(AdvertData advert) {
            applyAdverts(advert);
        }

        @Override
        public void onPauseAdvert() {
            // Only stops the scrolling; the items stay in the carousel.
            mTopAdsKXAdapter.stopCarousel();
        }

        @Override
        public void onResumeAdvert() {
            // Resumes auto-scroll from the advert data this handler holds. carouselAdvert starts
            // scrolling only when that data has playstyle "1".
            mTopAdsKXAdapter.carouselAdvert(advert);

            if (kxAdvert113List != null && kxAdvert113List.size() > 0) {
                for (BigImgNews top : kxAdvert113List) {
                    // Each advert currently in the list is counted again on resume, as it is on
                    // show and update.
                    Functions.statisticsUserAction(String.valueOf(pcode), top.getCountid());
                }
            }
        }

        @Override
        public void onExitAdvert() {
            // Passing null empties kxAdvert113List, so the carousel falls back to the header
            // images alone.
            applyAdverts((AdvertData) null);
            mTopAdsKXAdapter.stopCarousel();
        }

        @Override
        public void onDestroyAdvert() {
            mTopAdsKXAdapter.stopCarousel();
        }

        private void applyAdverts(AdvertData advert) {

            // Cleared first because the same list object is read by the carousel adapter;
            // refilling it in place keeps that shared reference valid.
            kxAdvert113List.clear();
            if (null != advert && advert.advList != null) {
                for (AdvertVo.AdvItem adv : advert.advList) {

                    BigImgNews big = new BigImgNews();

                    String[] matchImage = adv.getMatchImg();

                    // Only the first matching image is used. A null image array leaves the item
                    // without an image.
                    big.setImg((matchImage == null) ? null : matchImage[0]);
                    big.setTitle(adv.text);
                    big.isAdvert = true;
                    big.setUrl(adv.callurl);
                    int countId = 0;
                    // An empty countid becomes 0; any other text must parse as an int.
                    if (!TextUtils.isEmpty(adv.countid)) {
                        countId = Integer.parseInt(adv.countid);
                    }
                    big.setCountid(countId);

                    kxAdvert113List.add(big);
                }
            }

            if (kxAdvert113List != null && kxAdvert113List.size() > 0) {
                for (BigImgNews top : kxAdvert113List) {
                    Functions.statisticsUserAction(String.valueOf(pcode), top.getCountid());
                }
            }
            // Rebuilds the carousel from the header images and the new adverts, and starts
            // auto-scroll when the advert data asks for it.
            mTopAdsKXAdapter.refresh(advert);
        }
    }

    /**
     * Backs the header ViewFlow with one flat list, adsList, rebuilt by refresh from the header's
     * big-image news and the advert list, and opens the tapped item in a screen chosen by its
     * type.
     */
    public class TopImageNewsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private NewsPersonalizedVo mDataVo;
        private Context context;
        private ViewFlow mViewFlow;
        List<BigImgNews> avdList113;

        /**
         * The list the ViewFlow actually shows; getCount, getItem, getView and onItemClick all
         * index into it.
         */
        private List<BigImgNews> adsList = new ArrayList<>();

        public NewsPersonalizedVo getmDataVo() {
            return mDataVo;
        }

        public TopImageNewsAdapter(Context context, ViewFlow mViewFlow, NewsPersonalizedVo data, List<BigImgNews> avdList113) {
            this.context = context;
            this.mViewFlow = mViewFlow;
            this.mDataVo = data;
            this.avdList113 = avdList113;
        }

        @Override
        public int getCount() {
            return adsList.size();
        }

        public class TopImageViewHolder {
            public ImageView headImage;
            public TextView headText;
        }

        @Override
        public Object getItem(int arg0) {

            return adsList.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void carouselAdvert(AdvertData advert) {
            int inteval = 0;
            // Auto-scroll only runs for playstyle "1". intervals is taken as seconds and turned
            // into milliseconds, so "5" becomes a 5000 ms step.
            if (null != advert && "1".equals(advert.playstyle)) {
                inteval = Integer.parseInt(advert.intervals);
                inteval *= 1000;
                mViewFlow.startAutoCarousel(inteval);
            }
        }

        public void stopCarousel() {
            mViewFlow.stopAutoCarousel();
        }

        public void refresh(AdvertData advert) {
            adsList.clear();

            // Adverts are merged only when the data has a header with a big-image list. With no
            // header, adsList stays empty and the whole carousel is hidden even if adverts exist.
            if (mDataVo.header != null && null != mDataVo.header.getBigImgNews()) {
                List<BigImgNews> imgNringt = mDataVo.header.getBigImgNews();

                // Items are interleaved, not concatenated. With images A, B, C and one advert X,
                // the loop runs three times and yields A, X, B, C.
                int itemCount = imgNringt.size() > avdList113.size() ? imgNringt.size() : avdList113.size();

                for (int i = 0; i < itemCount; ++i) {
                    if (imgNringt.size() > i) {
                        adsList.add(imgNringt.get(i));
                    }

                    if (avdList113.size() > i) {
                        adsList.add(avdList113.get(i));
                    }
                }
            }

            if (adsList.size() > 0) {
                // Jumps back to the first item so the view doesn't keep an index from the
                // previous, possibly longer, list.
                mViewFlow.setSelection(0);
                headerImageView.setVisibility(View.VISIBLE);
            } else {
                headerImageView.setVisibility(View.GONE);
            }
            notifyDataSetChanged();

            // A null advert leaves the scrolling state as it was; the header's own refresh calls
            // pass null.
            if (null != advert) {
                carouselAdvert(advert);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TopImageViewHolder holder;
            if (convertView == null) {
                holder = new TopImageViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.news_kuaixun_head_image_item, parent, false);
                holder.headImage = (ImageView) convertView.findViewById(R.id.headImage);
                holder.headText = (TextView) convertView.findViewById(R.id.headText);
                convertView.setTag(holder);
            } else {
                holder = (TopImageViewHolder) convertView.getTag();
            }

            // A negative position returns the recycled view unbound instead of reading adsList.
            if (position < 0) {
                return convertView;
            }

            BigImgNews image = adsList.get(position);

            DzhLruCache.getInstance(context).displayImage(image.getImg(), holder.headImage);
            holder.headText.setText(image.getTitle());

            return convertView;
        }

        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SensorsDataAutoTrackHelper.trackListView( parent,  view,  position);
            BigImgNews news = adsList.get(position);
            String news_id = news.getId();
            // countId is built from an int, so it is never empty and the statistics call always
            // runs, with news_id and that count.
            String countId = String.valueOf(news.getCountid());
            if (!(countId == null || countId.isEmpty()) || !(news_id == null || news_id.isEmpty())) {
                int count = 0;
                if (!(countId == null || countId.isEmpty()))
                    count = Integer.parseInt(countId);
                Functions.statisticsUserAction(news_id, count);
            }
            // Type "2" opens the special-report screen, "0" opens the native news detail, and any
            // other type, including adverts with no type, opens the URL in the browser screen.
            if ("2".equals(news.getType())) {
                Intent intent = new Intent(context, NewsSpecialReportScreen.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", news.getUrl());
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if ("0".equals(news.getType())) {
                NewsDetailInfo.start(context, news.getUrl(), news_id, news.getTitle(), titleName, news.getSource(), news.getSummary(), "", news.getAdvTypeShare());
            } else {
                Intent intent = new Intent(context, BrowserActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("nexturl", news.getUrl());
                bundle.putString("names", titleName);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 个性化新闻列表适配器
     */
    public static class PersonalizedNewsAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {

        /**
         * Held by reference and shared with the fragment, which replaces its news and header
         * fields or appends to news, then calls notifyDataSetChanged.
         */
        private NewsPersonalizedVo newsPVo;
        private Context context;
        private String titleName = "";

        public NewsPersonalizedVo getData() {
            return newsPVo;
        }

        public PersonalizedNewsAdapter(Context context, String titleName, NewsPersonalizedVo newsVo) {
            this.context = context;
            this.newsPVo = newsVo;
            this.titleName = titleName;
        }

        @Override
        public int getCount() {
            // A null news list counts as empty, which is the state of the placeholder created when
            // there is no cache.
            if (newsPVo.news != null) {
                return newsPVo.news.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.news_personalized_item, parent, false);
                holder.image = (ImageView) convertView.findViewById(R.id.img);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.source = (TextView) convertView.findViewById(R.id.source);
                holder.resType = (TextView) convertView.findViewById(R.id.resType);
                holder.comments = (TextView) convertView.findViewById(R.id.pinglun);
                holder.summary = (TextView) convertView.findViewById(R.id.summary);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.topRightInfo = (TextView) convertView.findViewById(R.id.topRightInfo);
                holder.topLeftIcon = (ImageView) convertView.findViewById(R.id.topLeftIco);
                holder.stockContainer = (LinearLayout) convertView.findViewById(R.id.stockContent);
                holder.contentView = convertView.findViewById(R.id.contentView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every field below is set on both branches because convertView may be a recycled row
            // still showing another item's state.
            final News news = newsPVo.news.get(position);

            if (TextUtils.isEmpty(news.getImg())) {
                holder.image.setImageBitmap(null);
                holder.image.setVisibility(View.GONE);
            } else {
                holder.image.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(news.getResType())) {
                holder.resType.setVisibility(View.GONE);
            } else {
                holder.resType.setVisibility(View.VISIBLE);
                holder.resType.setText(news.getResType());
            }

            // With a title, the title stays on one line and the summary shows below it. With no
            // title, the summary takes the title's place for up to four lines and the summary view
            // is hidden.
            if (!TextUtils.isEmpty(news.getTitle())) {
                holder.title.setSingleLine();
                holder.title.setText(news.getTitle());
                if (!TextUtils.isEmpty(news.getSummary())) {
                    holder.summary.setVisibility(View.VISIBLE);
                    holder.summary.setText(news.getSummary());
                } else {
                    holder.summary.setVisibility(View.GONE);
                }
            } else {
                holder.title.setSingleLine(false);
                holder.title.setMaxLines(4);
                holder.title.setText(news.getSummary());
                holder.summary.setVisibility(View.GONE);
            }

            if ("1".equals(news.getIsTop())) {
                holder.topLeftIcon.setVisibility(View.VISIBLE);
            } else {
                holder.topLeftIcon.setVisibility(View.GONE);
            }

            int padding15 = context.getResources().getDimensionPixelSize(R.dimen.dip15);

            int padding12 = context.getResources().getDimensionPixelSize(R.dimen.dip12);

            int padding14 = context.getResources().getDimensionPixelSize(R.dimen.dip14);

            int padding10 = context.getResources().getDimensionPixelSize(R.dimen.dip10);

            // A top-right tag gets a larger top padding (dip15 instead of dip12) on the content.
            if (TextUtils.isEmpty(news.getTopName())) {
                holder.topRightInfo.setVisibility(View.GONE);
                holder.contentView.setPadding(padding10, padding12, padding10, padding12);
            } else {
                holder.contentView.setPadding(padding10, padding15, padding10, padding12);
                holder.topRightInfo.setVisibility(View.VISIBLE);
                holder.topRightInfo.setText(news.getTopName());
                if (TextUtils.isEmpty(news.getTopColor())) {
                    holder.topRightInfo.setBackgroundResource(R.drawable.orange_ico);
                } else {
                    // Any topColor other than "e56a5c" gets the orange background, so an empty
                    // value and "e88746" look the same.
                    if (news.getTopColor().equals("e56a5c")) {//红色
                        holder.topRightInfo.setBackgroundResource(R.drawable.red_ico);
                    } else if (news.getTopColor().equals("e88746")) {//黄色
                        holder.topRightInfo.setBackgroundResource(R.drawable.orange_ico);
                    } else {
                        holder.topRightInfo.setBackgroundResource(R.drawable.orange_ico);
                    }
                }
                holder.topRightInfo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View arg0) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                        // Tag type "0" opens native news detail, "1" opens the URL in the browser,
                        // "2" goes through LinkageJumpUtil. Any other type does nothing on click.
                        if ("0".equals(news.getTopType())) {   //原生新闻资讯
                            NewsDetailInfo.start(context, news.getTopUrl(), news.getId(), news.getTopName(), titleName, "", "", "", news.getAdvTypeShare());
                        } else if ("1".equals(news.getTopType())) {   // H5外链
                            Intent intent = new Intent(context, BrowserActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("nexturl", news.getTopUrl());
                            bundle.putString("names", titleName);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else if ("2".equals(news.getTopType())) {
                            LinkageJumpUtil.gotoPageAdv(news.getTopUrl(), context, "0", null);
                        }
                    }
                });
            }

            // Items already opened are drawn in the grey "looked" color, which takes priority over
            // any per-item fColor.
            if (NewsListFragment.isHaveLooked(news.getId())) {
                holder.title.setTextColor(context.getResources().getColor(R.color.zixun_title_haslook));
                holder.summary.setTextColor(context.getResources().getColor(R.color.zixun_title_haslook));
                holder.time.setTextColor(context.getResources().getColor(R.color.zixun_title_haslook));
                holder.source.setTextColor(context.getResources().getColor(R.color.zixun_title_haslook));
            } else {
                if (!TextUtils.isEmpty(news.getFColor())) { //设置主题颜色
                    int colorAndriod = Color.BLACK;
                    try {
                        // fColor is a hex value without the leading "#". If it fails to parse, the
                        // title stays black.
                        colorAndriod = Color.parseColor("#" + news.getFColor());
                    } catch (Exception e) {

                    }

                    if (TextUtils.isEmpty(news.getTitle())) {
                        holder.summary.setTextColor(0xff797979);
                        holder.title.setTextColor(colorAndriod);
                    } else {
                        holder.title.setTextColor(colorAndriod);
                        holder.summary.setTextColor(0xff797979);
                    }
                } else {
                    holder.title.setTextColor(Color.BLACK);
                    holder.summary.setTextColor(0xff797979);
                }
            }
            //转化时间
            String timeStr = Functions.handleTimeFormat(news.getOtime());
            holder.time.setText(timeStr);

            //要闻评论(int型)
            int comments = 0;
            try {
                // A missing or non-numeric count parses to 0, and a count of 0 or less hides the
                // comments view.
                comments = Integer.parseInt(news.getEComments());
            } catch (Exception e) {

            }
            if (comments <= 0) {
                holder.comments.setVisibility(View.GONE);
            } else {
                holder.comments.setVisibility(View.VISIBLE);
                holder.comments.setText(comments + "条专家评论");
            }

            if (TextUtils.isEmpty(news.getSource())) {
                holder.source.setVisibility(View.GONE);
            } else {
                holder.source.setVisibility(View.VISIBLE);
                holder.source.setText(news.getSource());
            }

            if (null == news.getStockName() || news.getStockName().size() <= 0) {
                // Cleared in both branches because a recycled row may still hold stock tags from
                // an earlier item.
                holder.stockContainer.removeAllViews();
            } else {
                holder.stockContainer.removeAllViews();

                // At most four stock tags are added; a news item with six stocks shows only the
                // first four.
                int size = Math.min(4, news.getStockName().size());//最多显示4条
                for (int i = 0; i < size; i++) {
                    Stock stock = news.getStockName().get(i);
                    TextView tv = new TextView(context);
                    tv.setText(stock.getStockname());
                    tv.setTextColor(context.getResources().getColorStateList(R.drawable.news_stock_color));
                    tv.setBackgroundResource(R.drawable.news_stock_bg);
                    // The Stock is stored as the tag so that onClick can rebuild the quote target
                    // without knowing the row position.
                    tv.setTag(stock);
                    int paddingVertical = context.getResources().getDimensionPixelSize(R.dimen.dip0);
                    int margin = context.getResources().getDimensionPixelSize(R.dimen.dip8);
                    int paddingHorizontal = context.getResources().getDimensionPixelSize(R.dimen.dip9);
                    tv.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    // All stock tags share this adapter as their click listener; onClick reads the
                    // Stock from the view's tag.
                    tv.setOnClickListener(this);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = margin;
                    params.topMargin = padding12;
                    holder.stockContainer.addView(tv, params);
                }
            }
            return convertView;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            //点击股票名称跳转到行情页
            if (v.getTag() instanceof Stock) {
                Stock stock = (Stock) v.getTag();
                // The quote screen is opened from the stock name and code, and the code is also
                // passed in the extras bundle.
                StockVo stockVo = new StockVo(stock.getStockname(), stock.getStockcode(), 1, false);

                Bundle extra = new Bundle();
                extra.putString("code", stock.getStockcode());
                LinkageJumpUtil.gotoStockChart(context, stockVo, extra);
            }
        }

        public static class ViewHolder {
            public ImageView image;
            public TextView title;
            public TextView summary;
            public TextView resType;
            public TextView source;
            public TextView time;
            public TextView comments;
            public LinearLayout stockContainer;
            public TextView topRightInfo;
            public ImageView topLeftIcon;
            public View contentView;
        }

        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SensorsDataAutoTrackHelper.trackListView( parent,  view,  position);
            // The list has one header (the carousel), so ListView positions are shifted by one;
            // subtracting it maps the click back to an index in news. Tapping the header itself
            // gives position 0, which becomes -1 here and is ignored.
            int pos = ((ListView) parent).getHeaderViewsCount() > 0 ? position - 1 : position;
            if (pos < 0) {
                return;
            }

            News news = newsPVo.news.get(pos);
            // 将id记录下来表示已经看过
            if (!NewsListFragment.isHaveLooked(news.getId())) {
                NewsListFragment.putHaveLooked(news.getId());//已看过则替换颜色
                notifyDataSetChanged();
            }

            String countId = String.valueOf(news.getCountid());
            String news_id = news.getId();
            if (!(countId == null || countId.isEmpty()) || !(news_id == null || news_id.isEmpty())) {
                int count = 0;
                // countId comes from an int, so it always parses, and the statistics call runs for
                // every click.
                if (!(countId == null || countId.isEmpty()))
                    count = Integer.parseInt(countId);
                Functions.statisticsUserAction(news_id, count);
            }

            // The same type routing as the carousel: "2" opens the special report, "0" the native
            // detail, and anything else the browser screen with the list's title.
            if ("2".equals(news.getType())) {
                Intent intent = new Intent(context, NewsSpecialReportScreen.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", news.getUrl());
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if ("0".equals(news.getType())) {
                NewsDetailInfo.start(context, news.getUrl(), news_id, news.getTitle(), titleName, news.getSource(), news.getSummary(), "", news.getAdvTypeShare());
            } else {
                Intent intent = new Intent(context, BrowserActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("nexturl", news.getUrl());
                bundle.putString("names", titleName);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }

        }

    }
}
