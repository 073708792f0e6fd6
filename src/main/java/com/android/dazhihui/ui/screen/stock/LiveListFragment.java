/*
 * Shows a paged, two-column list of live, replay and link entries fetched over HTTP, with a
 * pull-to-refresh header and a load-more footer. Lifecycle setup in onActivityCreated wires the
 * views, adds either an advert header or a plain header, requests page 1 and builds the adapter
 * over the shared livedata list. Each network reply lands in handleResponse, which clears livedata
 * only on a refresh, appends the new docs and notifies the adapter. A Handler message re-requests
 * page 1 on a fixed interval while the fragment is shown. Tapping a cell routes by the item's
 * _video_type to a live room, a replay player or a link page.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.controller.AdvertisementController;
import com.android.dazhihui.ui.huixinhome.model.LivingListInfoVo;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.AutofitTextView;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView;
import com.android.dazhihui.ui.widget.dzhrefresh.LoadAndRefreshView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.StringUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.live.LiveActivity;
import com.tencent.im.live.LiveEnterManager;
import com.tencent.im.live.LiveManager;
import com.tencent.im.live.LiveOpenManager;
import com.tencent.im.live.model.LiveTagBean;
import com.tencent.im.utils.TimeUtil;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.common.activity.TCLiveListActivity;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener of its own HTTP request, so the handleResponse, handleTimeout
 * and netException overrides below receive the live list replies.
 */
public class LiveListFragment extends AdvertBaseFragment implements LoginListener {

    // 直播列表
    public static final String LIVING_LIST = NetworkConfig.VIDEO_SERVER_URL + "/dzhvideo/livelist?";
    private ListView mListView;
    LiveAdapter liveAdapter;
    private View rootView;
    ImageView toLive;
    RelativeLayout layout_none;
    ImageView noneImg;
    private ArrayList<LiveTagBean> mTagsList = null;
    /**
     * Set by onFragmentChanged and read by updateLiveStatus to decide whether to schedule the next
     * timed refresh.
     */
    boolean isHidden = false;

    public static LiveListFragment newInstance() {
        LiveListFragment fragment = new LiveListFragment();
        return fragment;
    }

    /**
     * The value is stored under the key "from" and read back in onViewCreated; passing
     * FROM_LIVING_RECOMMEND (1) switches the whole screen to the recommend layout.
     */
    public static LiveListFragment newInstance(int from) {
        LiveListFragment fragment = new LiveListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 直播推荐入口
     */
    private final int FROM_LIVING_RECOMMEND = 1;
    /**
     * Stays 0 when no arguments were given, which selects the normal list layout. It must be set
     * before findViews, initHeader and the adapter run, because each of them branches on it.
     */
    private int mFrom;

    private AdvertView mAdvertView;
    private View headerView;

    /**
     * onViewCreated has already read mFrom by this point. The order of the calls matters:
     * initHeader builds the headerView that setupListView (inside initData) attaches.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {//onCreate-onCreateView-onActivityCreated
        super.onActivityCreated(savedInstanceState);
        setStatisticsPageName("31");
        findViews();
        initHeader();
        initData();
    }

    /**
     * In recommend mode this returns early and leaves headerView null, so setupListView inflates
     * its own header instead of the advert one.
     */
    private void initHeader() {
        if (mFrom == FROM_LIVING_RECOMMEND) {
            return;
        }
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.living_list_adv_info, null, false);
        mAdvertView = (AdvertView) headerView.findViewById(R.id.myAdvView);
        // The filter below returns false for every advert. The same code 250 is used by the scroll
        // listener's show action and by handleEmptyView.
        mAdvertView.setAdvCode(250);
        mAdvertView.setFilter(new AdvertView.AdvertFilter() {
            @Override
            public boolean filter(int i, AdvertView advertView) {
                return false;
            }
        });
        addAdvert(mAdvertView);
    }


    /**
     * Headers are added before setAdapter; a ListView header must be attached first or it is not
     * shown. The adapter wraps livedata itself, so later appends in handleResponse only need
     * notifyDataSetChanged.
     */
    private void setupListView() {
        if (mFrom == FROM_LIVING_RECOMMEND) {
            View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_living_recommend_header, null, false);
            mListView.addHeaderView(headerView);
        } else {
            mListView.addHeaderView(headerView);
        }
        liveAdapter = new LiveAdapter(getActivity(), livedata);
        mListView.setAdapter(liveAdapter);
    }


    /**
     * Hiding cancels any pending refresh message. Showing schedules one after the configured
     * interval; for example, a refresh time of 30 gives a delay of 30 * 1000 = 30000 ms. From then
     * on, updateLiveStatus keeps the cycle going.
     */
    @Override
    public void onFragmentChanged(boolean hidden) {
        super.onFragmentChanged(hidden);
        if (hidden) {
            handler.removeMessages(0);
            isHidden = true;
        } else {
            handler.sendEmptyMessageDelayed(0, LeftMenuConfigManager.getInstace().getLiveRefreshTime() * 1000);
            isHidden = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.living_list_fragment, container, false);
        return rootView;
    }

    /**
     * This runs before onActivityCreated, so mFrom is ready when findViews and initHeader branch
     * on it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mFrom = getArguments().getInt("from");
        }
    }

    private LoadAndRefreshView loadAndRefreshView;

    /**
     * The background colour, the visibility of the go-live button and the cell layout all depend
     * on mFrom.
     */
    private void findViews() {
        RelativeLayout rl_rool = (RelativeLayout) rootView.findViewById(R.id.rl_root);
        rl_rool.setBackgroundColor((mFrom == FROM_LIVING_RECOMMEND) ? getResources().getColor(R.color.color_living_recommend_bg) : getResources().getColor(R.color.white));

        loadAndRefreshView = (LoadAndRefreshView) rootView.findViewById(R.id.loadAndRefreshView);
        // Both pull-down refresh and pull-up load are turned on. The two listeners map onto
        // refresh() and loadMoreData(), and the nextPageIndex and totalPage arguments are ignored
        // because curPage does the paging.
        loadAndRefreshView.setEnableRefreshingOrLoad(true, true);

        loadAndRefreshView.setOnFooterLoadListener(new BaseRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(BaseRefreshView refreshView, int nextPageIndex, int totalPage) {
                loadMoreData();
            }
        });

        loadAndRefreshView.setOnHeaderRefreshListener(new BaseRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(BaseRefreshView refreshView) {
                refresh();
            }
        });

        mListView = (ListView) rootView.findViewById(R.id.listview_live);
        toLive = (ImageView) rootView.findViewById(R.id.living);
        // In recommend mode the go-live button is hidden and gets no click handler.
        if (mFrom == FROM_LIVING_RECOMMEND) {
            toLive.setVisibility(View.GONE);
        } else {
            toLive.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    LiveOpenManager.getInstance().checkToOpenLive(getActivity());
                }
            });
        }

        layout_none = (RelativeLayout) rootView.findViewById(R.id.layout_none);
        noneImg = (ImageView) rootView.findViewById(R.id.none);
        // Tapping the empty-state image retries from page 1 as a refresh, the same steps refresh()
        // takes, so the first non-empty reply replaces whatever livedata held.
        noneImg.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                isFresh = true;
                curPage = 1;
                sendLiveListRequest(dataSize);
            }
        });
        // The previous first visible position is kept in the listener so the advert show action
        // fires only when the list moves back to position 0. It starts at -1, so the first scroll
        // callback at the top also reports the advert.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstVisibleItem = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (this.firstVisibleItem != firstVisibleItem) {
                    if (firstVisibleItem == 0) {
                        Functions.sendAdvertShowAction(250, false);
                    }
                }
                this.firstVisibleItem = firstVisibleItem;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        handler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * mTagsList is reset before the activity check, so it is an empty list rather than null even
     * when no tag request is sent.
     */
    private void getTagData() {
        mTagsList = new ArrayList<LiveTagBean>();
        if (getActivity() == null)
            return;
        // The reply is read from the "columnConfig" array. Each entry becomes a LiveTagBean
        // holding its "id" as the code and its "sName" as the name. A missing key throws a
        // JSONException, which is caught and printed, and the tags stay empty.
        LiveManager.getInstance(getActivity()).getLiveTag(new LiveManager.OnGetLiveDataListener() {
            @Override
            public void onGetLiveDataSuccess(JSONObject liveTags) {
                if (liveTags == null) {
                    return;
                }
                try {
                    JSONArray array = liveTags.getJSONArray("columnConfig");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            LiveTagBean tagBean = new LiveTagBean();
                            int nId = object.optInt("id");
                            String sName = object.optString("sName");
                            tagBean.setCode(nId);
                            tagBean.setName(sName);
                            mTagsList.add(tagBean);
                        }
                        // This needs liveAdapter to exist, which is why initData calls
                        // setupListView before getTagData.
                        liveAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetLiveDataFailed(JSONObject error) {
            }
        });
    }

    /**
     * Packs the flat item list two per row: row p shows data[2p] on the left and data[2p+1] on the
     * right. The adapter shares the fragment's livedata list, so it always shows the current
     * contents.
     */
    public class LiveAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private Context context;
        private List<LivingListInfoVo.LivingInfoItem> data;

        public LiveAdapter(Context context, List<LivingListInfoVo.LivingInfoItem> list) {
            this.context = context;
            this.data = list;
            layoutInflater = LayoutInflater.from(context);
        }

        /**
         * The row count is the item count divided by two, rounded up. For example, 6 items give 3
         * rows, 5 items give 2 + 1 = 3 rows, and 0 items give 0 rows.
         */
        @Override
        public int getCount() {
            int size = data.size();
            if (size % 2 == 0) {
                return size / 2;
            } else {
                // size / 2 is already integer division, so floor leaves it unchanged, and the + 1
                // adds the row for the unpaired last item.
                double count = size / 2;
                return (int) Math.floor(count) + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            // This indexes the flat item list by the given position.
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Each row is inflated once and its views are cached in a ViewHolder stored as the tag.
         * Recycled rows rebind both halves and replace both click listeners, so nothing from a
         * previous pair remains.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (null == convertView) {
                convertView = layoutInflater.inflate((mFrom == FROM_LIVING_RECOMMEND) ? R.layout.item_live_recommend : R.layout.item_live, null);
                holder = new ViewHolder();
                holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.left_layout);
                holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.right_layout);
                holder.leftIcon = (ImageView) convertView.findViewById(R.id.icon_left);
                holder.leftMoneyType = (ImageView) convertView.findViewById(R.id.moneytype_left);
                holder.leftLocation = (ImageView) convertView.findViewById(R.id.location_left);
                holder.leftCity = (TextView) convertView.findViewById(R.id.city_left);
                holder.leftPrice = (AutofitTextView) convertView.findViewById(R.id.price_left);
                holder.leftRedPacket = (ImageView) convertView.findViewById(R.id.redpacket_left);
                holder.leftLiveLabel = (TextView) convertView.findViewById(R.id.livelable_left);
                holder.leftLiveName = (TextView) convertView.findViewById(R.id.livename_left);
                holder.leftName = (TextView) convertView.findViewById(R.id.name_left);
                holder.leftNumber = (TextView) convertView.findViewById(R.id.number_left);
                holder.leftHotImg = (ImageView) convertView.findViewById(R.id.img_hot_left);
                holder.leftFee = (LinearLayout) convertView.findViewById(R.id.shoufei_left);
                holder.leftCityLayout = (LinearLayout) convertView.findViewById(R.id.citylayout_left);
                holder.leftPlayBackLayout = (LinearLayout) convertView.findViewById(R.id.ll_play_back_left);
                holder.leftDuration = (TextView) convertView.findViewById(R.id.tv_duration_left);
                holder.rightIcon = (ImageView) convertView.findViewById(R.id.icon_right);
                holder.rightMoneyType = (ImageView) convertView.findViewById(R.id.moneytype_right);
                holder.rightLocation = (ImageView) convertView.findViewById(R.id.location_right);
                holder.rightCity = (TextView) convertView.findViewById(R.id.city_right);
                holder.rightPrice = (AutofitTextView) convertView.findViewById(R.id.price_right);
                holder.rightRedPacket = (ImageView) convertView.findViewById(R.id.redpacket_right);
                holder.rightLiveLabel = (TextView) convertView.findViewById(R.id.livelable_right);
                holder.rightLiveName = (TextView) convertView.findViewById(R.id.livename_right);
                holder.rightName = (TextView) convertView.findViewById(R.id.name_right);
                holder.rightNumber = (TextView) convertView.findViewById(R.id.number_right);
                holder.rightHotImg = (ImageView) convertView.findViewById(R.id.img_hot_right);
                holder.rightFee = (LinearLayout) convertView.findViewById(R.id.shoufei_right);
                holder.rightCityLayout = (LinearLayout) convertView.findViewById(R.id.citylayout_right);
                holder.rightPlayBackLayout = (LinearLayout) convertView.findViewById(R.id.ll_play_back_right);
                holder.rightDuration = (TextView) convertView.findViewById(R.id.tv_duration_right);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The left cell always exists: for row p < getCount(), index 2p is always less than
            // size.
            bindLeftData(holder, data.get(position * 2));
            holder.leftLayout.setOnClickListener(new MyClickListener(position * 2));
            int rightPosition = position * 2 + 1;
            // Only the last row of an odd-sized list reaches this. For example, with 5 items row 2
            // has rightPosition 5 == size, so the right cell becomes INVISIBLE. INVISIBLE rather
            // than GONE keeps the left cell at half width.
            if (rightPosition == data.size()) {
                holder.rightLayout.setVisibility(View.INVISIBLE);
            } else {
                holder.rightLayout.setVisibility(View.VISIBLE);
                bindrightData(holder, data.get(rightPosition));
                holder.rightLayout.setOnClickListener(new MyClickListener(rightPosition));
            }
            return convertView;
        }

        /**
         * Sends vid and uid as a small JSON object to the statistics call under the given id. A
         * JSONException is only printed.
         */
        public void statisticsUserAction(String vid, String uid, int statisticsId) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("vid", vid);
                jsonObject.put("uid", uid);
                Functions.statisticsUserAction(jsonObject.toString(), statisticsId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Fills the left half of a row. bindrightData repeats the same steps for the right half,
         * so a change to one usually has to be made in both.
         */
        private void bindLeftData(ViewHolder holder, LivingListInfoVo.LivingInfoItem item) {
            holder.leftName.setText(item.nickname);
            holder.leftLiveName.setText(item.title);

            if (!TextUtils.isEmpty(item.categoryName)) {
                holder.leftLiveLabel.setVisibility(View.VISIBLE);
                holder.leftLiveLabel.setText(item.categoryName);
            } else {
                holder.leftLiveLabel.setVisibility(View.GONE);
            }


            final ImageView icon = holder.leftIcon;
            // The width is only known after layout, so the resize runs in a posted Runnable. It
            // then sets the height equal to the width to make a square image. A width of 0 means
            // layout has not happened yet, and the resize is skipped.
            holder.leftIcon.post(new Runnable() {
                @Override
                public void run() {
                    int width = icon.getWidth();
                    ViewGroup.LayoutParams params = icon.getLayoutParams();
                    params.width = width;
                    params.height = width;
                    if (width == 0) {
                        return;
                    }
                    icon.setLayoutParams(params);
                }
            });

            ImageLoaderManager.getInstance().displayImage(item.imgUrl, holder.leftIcon, R.drawable.icon_dzh_def);
            holder.leftRedPacket.setVisibility(item.red == 1 ? View.VISIBLE : View.GONE);
            // Type 2 items show the playback badge with their duration and the add time in place
            // of the view count. Every other type shows the hot icon and the view count. The null
            // checks allow layouts that have no hot icon.
            if (item._video_type == 2) {
                holder.leftPlayBackLayout.setVisibility(View.VISIBLE);
                holder.leftDuration.setText(TimeUtil.secToTime(item.duration));
                if (holder.leftHotImg != null) {
                    holder.leftHotImg.setVisibility(View.GONE);
                }
                holder.leftNumber.setText(TimeUtil.getLivingDateStr(item.addTime));
            } else {
                holder.leftPlayBackLayout.setVisibility(View.GONE);
                if (holder.leftHotImg != null) {
                    holder.leftHotImg.setVisibility(View.VISIBLE);
                }
                // In recommend mode the number gets the "人气" suffix; the normal list shows the
                // bare figure.
                holder.leftNumber.setText(StringUtils.getTenThousandOfANumber(item.views) + (mFrom == FROM_LIVING_RECOMMEND ? "人气" : ""));
            }

            // pay == 0 hides the fee block. Any other value shows a coin icon and, outside
            // recommend mode, the price as whole coins per person.
            if (item.pay == 0) {//免费
                holder.leftFee.setVisibility(View.GONE);
            } else {//收费
                holder.leftFee.setVisibility(View.VISIBLE);
                holder.leftMoneyType.setImageResource(R.drawable.icon_living_coin);
                if (mFrom == FROM_LIVING_RECOMMEND) {
                    holder.leftPrice.setText("");
                } else {
                    // charges is formatted by getnumberString2, so 12.7 appears as "12币/人".
                    String strCount = getnumberString2(item.charges);
                    holder.leftPrice.setText(strCount + "币/人");
                    holder.leftPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    holder.leftPrice.setTextColor(Color.parseColor("#FDC72F"));
                }
            }

        }


        /**
         * This mirrors bindLeftData step for step on the right-hand views.
         */
        private void bindrightData(ViewHolder holder, LivingListInfoVo.LivingInfoItem item) {
            holder.rightName.setText(item.nickname);
            holder.rightLiveName.setText(item.title);
            if (!TextUtils.isEmpty(item.categoryName)) {
                holder.rightLiveLabel.setVisibility(View.VISIBLE);
                holder.rightLiveLabel.setText(item.categoryName);
            } else {
                holder.rightLiveLabel.setVisibility(View.GONE);
            }

            final ImageView icon = holder.rightIcon;
            holder.rightIcon.post(new Runnable() {
                @Override
                public void run() {
                    int width = icon.getWidth();
                    ViewGroup.LayoutParams params = icon.getLayoutParams();
                    params.width = width;
                    params.height = width;
                    if (width == 0) {
                        return;
                    }
                    icon.setLayoutParams(params);
                }
            });
            ImageLoaderManager.getInstance().displayImage(item.imgUrl, holder.rightIcon, R.drawable.icon_dzh_def);
            holder.rightRedPacket.setVisibility(item.red == 1 ? View.VISIBLE : View.GONE);
            if (item._video_type == 2) {
                holder.rightPlayBackLayout.setVisibility(View.VISIBLE);
                holder.rightDuration.setText(TimeUtil.secToTime(item.duration));
                if (holder.rightHotImg != null) {
                    holder.rightHotImg.setVisibility(View.GONE);
                }
                holder.rightNumber.setText(TimeUtil.getLivingDateStr(item.addTime));
            } else {
                holder.rightPlayBackLayout.setVisibility(View.GONE);
                if (holder.rightHotImg != null) {
                    holder.rightHotImg.setVisibility(View.VISIBLE);
                }
                holder.rightNumber.setText(StringUtils.getTenThousandOfANumber(item.views) + (mFrom == FROM_LIVING_RECOMMEND ? "人气" : ""));
            }
            if (item.pay == 0) {//免费
                holder.rightFee.setVisibility(View.GONE);
            } else {//收费
                holder.rightFee.setVisibility(View.VISIBLE);
                holder.rightMoneyType.setImageResource(R.drawable.icon_living_coin);
                if (mFrom == FROM_LIVING_RECOMMEND) {
                    holder.rightPrice.setText("");
                } else {
                    String strCount = getnumberString2(item.charges);
                    holder.rightPrice.setText(strCount + "币/人");
                    holder.rightPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    holder.rightPrice.setTextColor(Color.parseColor("#FDC72F"));

                }
            }

        }

        /**
         * Below the 9,999,999 limit this returns the plain float text, decimals included. Above
         * it, the number is run through BigDecimal and cut to the first eight characters. If the
         * cut throws, the untrimmed text is kept.
         */
        public String getnumberString(float number) {
            String strCount = ""+number;
            // 10000*1000-1 is 9,999,999; only larger values take the BigDecimal path.
            if (number > 10000*1000-1) {
                strCount = ""+new BigDecimal(""+number);
                try{
                    strCount = strCount.substring(0, 8);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            return strCount;
        }
        /**
         * Turns a price into whole-number text. At or below 9,999,999 the value is truncated with
         * an int cast, so 12.7 becomes "12". Above that limit the plain decimal text from
         * BigDecimal is cut to eight characters, so 12345678.9 becomes "12345678".
         */
        public String getnumberString2(double number) {
            String strCount = ""+number;
            if (number > 10000*1000-1) {
                strCount = ""+new BigDecimal(""+number);
                try{
                    strCount = strCount.substring(0, 8);
                }catch(Exception e){
                    // If the BigDecimal text has fewer than eight characters, substring throws and
                    // the rounded whole number is used instead.
                    strCount = ""+Math.round(number); ;
                    e.printStackTrace();
                }
            }else{
                try{
                    strCount = ""+(int)number;
                }catch(Exception e){

                }
            }
            return strCount;
        }

        /**
         * Caches every view of both halves of a row so getView looks each one up only once per
         * inflated row.
         */
        class ViewHolder {
            LinearLayout leftLayout, rightLayout;
            ImageView leftIcon, leftLocation, leftMoneyType, leftRedPacket, leftHotImg;
            LinearLayout leftCityLayout, leftFee, leftPlayBackLayout;
            AutofitTextView leftPrice;
            TextView leftName, leftLiveName, leftCity, leftNumber, leftDuration, leftLiveLabel;
            ImageView rightIcon, rightLocation, rightMoneyType, rightRedPacket, rightHotImg;
            LinearLayout rightCityLayout, rightFee, rightPlayBackLayout;
            AutofitTextView rightPrice;
            TextView rightName, rightLiveName, rightCity, rightNumber, rightDuration, rightLiveLabel;
        }

        /**
         * Stores the item's index in the flat list, not the row number, so left and right cells of
         * the same row open different items.
         */
        public class MyClickListener implements View.OnClickListener {

            private int position;

            public MyClickListener(int position) {
                this.position = position;
            }

            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                // A user who is not logged in is sent to the login screen, and the item is not
                // opened.
                if (!UserManager.getInstance().isLogin() && getActivity() != null) {
                    //              如果未登录 就导到登录页面
                    Intent intent = new Intent(getActivity(), LoginMainScreen.class);
                    getActivity().startActivity(intent);
                    return;
                }
                LivingListInfoVo.LivingInfoItem item = data.get(position);
                // Type 1 opens a live room, type 2 fetches video details and plays a replay, and
                // type 3 opens the item's url. Any other type does nothing.
                if (item._video_type == 1) {
                    // Inside the live activity, the recommend list switches rooms in place and
                    // closes the drawer. Everywhere else, it goes through LiveEnterManager.
                    if (mFrom == FROM_LIVING_RECOMMEND && getActivity() instanceof LiveActivity) {
                        ((LiveActivity) getActivity()).enterLiveRoom(item.vid + "", item.uid, 2);
                        ((LiveActivity) getActivity()).hideDrawerLayout();
                        Functions.statisticsUserAction("", 21485);
                    } else {
                        LiveEnterManager.getInstance().enterLiveRoom(getActivity(), "" + item.vid, item.uid, 1);
                    }
                } else if (item._video_type == 2) {
                    Functions.statisticsUserAction("", 21453);
                    // The reply is parsed into TCVideoInfo. If type is 1, isPay is 0 and the coin
                    // cost is above 0, the user must pay first: the player starts only from
                    // onReducedCoin, and a failed charge does nothing. All other videos start at
                    // once.
                    UgsvManager.getInstance(getActivity()).requestGetVideoInfo(item.vid, new UgsvManager.GetVideoInfoCallBack() {
                        @Override
                        public void onGetVideoInfo(JSONObject videoInfoJsonObject) {
                            final TCVideoInfo videoInfo = JSON.parseObject(videoInfoJsonObject.toString(), TCVideoInfo.class);
                            if (videoInfo.getType() == 1 && videoInfo.getIsPay() == 0 && videoInfo.getCoin() > 0) {
                                // 需要付费
                                UgsvManager.getInstance(getActivity()).showLiveBackPayDialog(getActivity(), videoInfo,
                                        new UgsvManager.ReduceCoinCallBack() {
                                            @Override
                                            public void onReducedCoin(JSONArray data) {
                                                TCLiveListActivity.start(getActivity(), -1, videoInfo);
                                                if (mFrom == FROM_LIVING_RECOMMEND && getActivity() instanceof LiveActivity) {
                                                    ((LiveActivity) getActivity()).exitRoom();
                                                    Functions.statisticsUserAction("", 21487);
                                                }
                                            }

                                            @Override
                                            public void onReduceCoinFailed(String errorCode, String errorMsg) {

                                            }
                                        });
                            } else {//免费,直接播放
                                ((BaseActivity) getActivity()).getLoadingDialog().dismiss();
                                // The index -1 and the single videoInfo start the player on this
                                // one video. In recommend mode the current live room is left
                                // afterwards.
                                TCLiveListActivity.start(getActivity(), -1, videoInfo);
                                if (mFrom == FROM_LIVING_RECOMMEND && getActivity() instanceof LiveActivity) {
                                    ((LiveActivity) getActivity()).exitRoom();
                                    Functions.statisticsUserAction("", 21487);
                                }
                            }
                        }

                        @Override
                        public void onGetVideoInfoFailed(String errorCode, String errorMsg) {
                            // On failure the server's message is shown at the centre and the
                            // loading dialog is dismissed.
                            CommonUtils.showToastAtCenter(getActivity(), errorMsg);
                            ((BaseActivity) getActivity()).getLoadingDialog().dismiss();
                        }
                    });
                } else if (item._video_type == 3) {
                    // Type 3 items are logged with their vid and uid before the url is opened
                    // through the shared jump helper, using the adapter's context.
                    statisticsUserAction("" + item.vid, item.uid, 21468);
                    LinkageJumpUtil.gotoPageAdv(item.url, context, null, null);
                    if (mFrom == FROM_LIVING_RECOMMEND && getActivity() instanceof LiveActivity) {
                        ((LiveActivity) getActivity()).exitRoom();
                    }
                }
            }

        }
    }

    /**
     * This is the single backing list for the adapter. handleResponse clears and appends to it,
     * and handleEmptyView reads its size.
     */
    List<LivingListInfoVo.LivingInfoItem> livedata = new ArrayList<LivingListInfoVo.LivingInfoItem>();
    /**
     * true means the next non-empty reply replaces livedata; false means it is appended. Refresh
     * paths set it, and loadMoreData and the end of handleResponse clear it.
     */
    private boolean isFresh;
    /**
     * Stays 0 until initData sets 1. It is incremented by loadMoreData and stepped back on timeout
     * or network failure, but never below 1.
     */
    private int curPage = 0;
    /**
     * The page size sent with each request. A later page with fewer docs than this is treated as
     * the end of the list.
     */
    private final int dataSize = 10;
    /**
     * Only the most recent request is kept, so replies to superseded requests fail the identity
     * check in the handlers.
     */
    private HttpRequest2 liveRequest;

    /**
     * The page number is raised before sending. If the request then times out or fails, the
     * handlers step it back down.
     */
    @Override
    public void loadMoreData() {
        isFresh = false;
        curPage++;
        sendLiveListRequest(dataSize);
    }

    /**
     * Restarts at page 1 in replace mode, so hideRefreshAndLoad later completes the header rather
     * than the footer.
     */
    @Override
    public void refresh() {
        isFresh = true;
        curPage = 1;
        sendLiveListRequest(dataSize);
    }

    @Override
    public void loginStatusChange(LoginStatus status) {

    }

    DisplayImageOptions options = null;

    /**
     * 自定义options
     */
    public DisplayImageOptions myDisplayImageOptions(int edge) {
        // Returns the cached options when options has been set. Otherwise it builds a new set each
        // call, with the default icon for the loading, empty and failure states, memory and disk
        // caching, and corners rounded by edge.
        if (options != null) {
            return options;
        }
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_dzh_def)
                .showImageForEmptyUri(R.drawable.icon_dzh_def)
                .showImageOnFail(R.drawable.icon_dzh_def)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(edge))
                .build();
    }

    /**
     * 直播状态定时刷新
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only message 0 is handled; onFragmentChanged, updateLiveStatus and onDestroy all
            // post or remove that same message. Returning false lets the Handler's own
            // handleMessage run as well.
            if (msg.what == 0) {
                updateLiveStatus();
            }
            return false;
        }
    });

    /**
     * Reloads page 1 in replace mode and reschedules itself while the fragment is visible. It also
     * resets curPage, which interrupts any load-more paging in progress.
     */
    public void updateLiveStatus() {
        isFresh = true;
        curPage = 1;
        sendLiveListRequest(dataSize);
        if (!isHidden) {
            handler.sendEmptyMessageDelayed(0, LeftMenuConfigManager.getInstace().getLiveRefreshTime() * 1000);
        }
    }

    /**
     * The request is only sent here, so the reply arrives later through handleResponse.
     * setupListView creates liveAdapter right after, and getTagData needs that adapter.
     */
    private void initData() {
        isFresh = true;
        curPage = 1;
        sendLiveListRequest(dataSize);
        setupListView();
        getTagData();
    }

    /**
     * Builds the query from device id, marked flag and app version, then user and token when
     * logged in, then the current page. For example, with the user logged out, page 2 and size 10,
     * the query ends "version=…&page=2&size=10". Passing -1 leaves size out.
     */
    private void sendLiveListRequest(int size) {
        liveRequest = new HttpRequest2();
        StringBuilder sb = new StringBuilder(LIVING_LIST);
        sb.append("deviceId").append("=").append((AppSettings2.getInstance().getDeviceId()))
                .append("&").append("marked").append("=").append(AppSettings2.getInstance().getMarked())
                .append("&").append("version").append("=").append(AppSettings2.getInstance().getVersion());
        // The uid and token parameters are added only for a logged-in user. Otherwise the request
        // is anonymous.
        if (UserManager.getInstance().isLogin()) {
            sb.append("&").append("uid").append("=").append(UserManager.getInstance().getUserName())
                    .append("&").append("token").append("=").append(UserManager.getInstance().getToken());
        }
        String url = sb.append("&").append("page").append("=").append(curPage).toString();
        if (size != -1) {
            url += "&size=" + size;
        }
        liveRequest.setHost(url);
        liveRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(liveRequest);
    }

    /**
     * hideRefreshAndLoad runs for every reply, before the identity check, so the spinner stops
     * even for other requests handled by this fragment.
     */
    @Override
    public void handleResponse(Request2 request, Response2 responses) {
        super.handleResponse(request, responses);
        hideRefreshAndLoad();
        // The body is read as UTF-8 JSON into LivingListInfoVo. Any exception, such as a failed
        // cast or bad JSON, is logged, and the code falls through to the empty-view check.
        if (request == liveRequest) {
            try {
                RawResponse response = (RawResponse) responses;
                byte[] data = response.getData();
                String json = new String(data, "UTF-8");
                if (!TextUtils.isEmpty(json)) {
                    Gson gson = new Gson();
                    LivingListInfoVo livingListInfoVo = gson.fromJson(json, LivingListInfoVo.class);
                    if (livingListInfoVo.Data != null && livingListInfoVo.Data.Docs != null) {
                        if (livingListInfoVo.Data.Docs.size() > 0) {
                            // An empty Docs list leaves livedata unchanged even on a refresh, so
                            // old items stay on screen.
                            if (isFresh) {
                                livedata.clear();
                            }
                            livedata.addAll(livingListInfoVo.Data.Docs);
                            liveAdapter.notifyDataSetChanged();
                        }
                        // A short later page shows the "已经到底啦" toast and returns early. isFresh is
                        // not cleared, handleEmptyView is skipped, and curPage keeps the page just
                        // loaded.
                        if (curPage != 1 && livingListInfoVo.Data.Docs.size() < dataSize) {
                            Toast.makeText(getContext(), "已经到底啦", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("tag", "Exception=" + e.toString());
            }
            // Later replies append unless a refresh path sets isFresh again.
            isFresh = false;
            handleEmptyView();
        }
    }

    /**
     * Shows a timeout toast only while attached to an activity. The page stepped forward by
     * loadMoreData is then undone.
     */
    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        if (request == liveRequest) {
            try {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "请求超时，请检查网络!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This reads curPage before the step back, so a failed load of a later page completes
            // the footer load.
            hideRefreshAndLoad();
            // Page 1 is never stepped back, so curPage stays at least 1 after a failed refresh.
            if (curPage != 1) {
                curPage--;
            }
            handleEmptyView();
        }
    }

    /**
     * Handles network failure the same way as a timeout, with a different toast: stop the spinner,
     * undo the page step, and update the empty state.
     */
    @Override
    public void netException(Request2 request, Exception e) {
        super.netException(request, e);
        if (request == liveRequest) {
            try {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "请求失败，请稍后再试!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            hideRefreshAndLoad();
            if (curPage != 1) {
                curPage--;
            }
            handleEmptyView();
        }
    }

    /**
     * An empty livedata shows the layout_none placeholder, and any items hide it. The advert
     * lookup does not change the outcome, because both of its branches show the layout.
     */
    private void handleEmptyView() {
        if (livedata.size() == 0) {
            AdvertVo vo = AdvertisementController.getInstance().getAdvertVo();
            if (vo != null && vo.getAdvert(250) != null){
                layout_none.setVisibility(View.VISIBLE);
            }else{
                layout_none.setVisibility(View.VISIBLE);
            }
        } else {
            layout_none.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏加载 刷新
     */
    public void hideRefreshAndLoad() {
        // Page 1 means a refresh is in progress, so the header completes. Any later page completes
        // the footer. Callers must therefore call this before changing curPage.
        if (curPage == 1) {
            loadAndRefreshView.onHeaderRefreshComplete(true);
        } else {
            loadAndRefreshView.onFooterLoadComplete();
        }
    }

    /**
     * Returns the list as the fragment's scrollable view.
     */
    @Override
    public View getScroolView() {
        return mListView;
    }
}
