/*
 * Shows a city picker: a lettered list of all cities, headed by a row with the located city and
 * recent history and a row of hot cities, plus a side letter index and a search box that swaps the
 * list for filtered results. City data loads on a worker thread, and the main-thread handler
 * copies it into the shared lists. The same refresh updates the main adapter and rebuilds the
 * letter-to-position index. The located city comes from AppSettings2, either at start or later
 * through the location listener, and a runtime permission request is made when none is known yet.
 * Each pick goes through selectLocation, which updates the cached six-entry history, notifies the
 * static one-shot listener and closes the screen.
 */
package com.android.dazhihui.ui.huixinhome.screen;

import android.Manifest;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.storage.cache.InnerCacheManager;
import com.android.dazhihui.ui.huixinhome.view.LetterCityListView;
import com.android.dazhihui.ui.model.stock.CityConfigVo;
import com.android.dazhihui.ui.model.stock.CityMenuManager;
import com.android.dazhihui.ui.model.stock.LocationCityVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.CommonUtils;
import com.android.statusbar.core.ImmersionBarBuilder;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.query.PinYin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 城市选择界面
 */
public class CityChooseActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AppSettings2.LocationChangeListener, DzhHeader.HeaderTitleProvider {
    private static final String TAG = "CityChooseActivity";
    private DzhHeader mDzhHeader;
    private static final String UNKNOWN_LOCATION = "未知";
    /**
     * Message code the handler treats as a request to refresh the main city list; it is sent after
     * the worker-thread load and inside the main-thread list rebuild.
     */
    private static final int MSG_DATA_UPDTAE = 111;

    /**
     * Cache used to read and write the recent-city history under the "HistoryCitys" key; assigned
     * in initViews before the loader thread starts.
     */
    InnerCacheManager cacheManager;

    @Override
    public void initImmersionBar() {
        ImmersionBarBuilder.with(this).statusBarDarkFont(false).init();
    }

    private EditText searchContentEt;
    private View close_search;

    private ListView totalCityLv;//所有城市列表view
    private LetterCityListView lettersLv;//城市索引

    private ListView searchCityLv;//搜索城市列表view
    private TextView noSearchDataTv;//未搜索到数据的时候提示

    private TextView overlay;// 对话框首字母textview

    /**
     * Set by initOverlay once the floating letter view exists; onScroll shows that view only after
     * this is true.
     */
    private boolean mReady = false;
    private Handler handler;
    private OverlayThread overlayThread;

    /**
     * True while the user drags or flings the main list, so onScroll updates the floating letter
     * only during user scrolling.
     */
    private boolean isScroll = false;

    //热门城市列表
    protected List<CityConfigVo.DataBean.ProvincesBean.CitysBean> hotCityList = new ArrayList<>();
    //所有城市列表
    protected List<CityConfigVo.DataBean.ProvincesBean.CitysBean> totalCityList = new ArrayList<>();

    //当前应该选择的城市列表
    protected List<CityConfigVo.DataBean.ProvincesBean.CitysBean> curCityList = new ArrayList<>();
    //历史城市列表
    protected List<CityConfigVo.DataBean.ProvincesBean.CitysBean> historyCityList = new ArrayList<>();
    //搜索结果城市列表
    protected List<CityConfigVo.DataBean.ProvincesBean.CitysBean> searchCityList = new ArrayList<>();

    protected CityListAdapter cityListAdapter;
    protected SearchCityListAdapter searchCityListAdapter;

    /**
     * Rebuilt on each main adapter refresh; LetterListViewListener looks touched letters up here,
     * and a letter with no entry is ignored.
     */
    private HashMap<String, Integer> alphaIndexer;//存放存在的汉语拼音首字母和与之对应的列表位置

    /**
     * Static, so it is set before this screen starts and is not tied to any one instance;
     * selectLocation calls it at most once and then clears it.
     */
    private static SelectLocationCityListener mSelectLocationCityListener;

    /**
     * Text shown in the location row: the located city, else its province, else UNKNOWN_LOCATION,
     * which the row's click handler checks to decide whether to ask for location again.
     */
    private String locationCity;


    /**
     * PinYin and the city menu config are set up before the views, because initViews starts the
     * worker-thread load that reads from CityMenuManager; the listener registered last is removed
     * in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_choose_activity);
        PinYin.init(DzhApplication.getAppInstance());
        //加载城市配置文件
        CityMenuManager.getInstance().loadMenuConfig(this);
        findViews();
        initViews();
        initListener();
        AppSettings2.getInstance().addLocationChangeListener((AppSettings2.LocationChangeListener) CityChooseActivity.this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {
        // The overlay was added straight to the WindowManager, so it has to be removed by hand;
        // the pending hide task is cancelled first so it does not run against a removed view.
        AppSettings2.getInstance().removeLocationChangeListener((AppSettings2.LocationChangeListener) CityChooseActivity.this);
        if (overlay != null) {
            handler.removeCallbacks(overlayThread);
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
        }
        super.onDestroy();
    }

    /**
     * 界面控件
     */
    private void findViews() {
        mDzhHeader = (DzhHeader) findViewById(R.id.dzh_header);
        // The header takes its title and button handling from createTitleObj through the provider
        // passed here.
        mDzhHeader.create(this, this);
        close_search = findViewById(R.id.close_search);
        searchContentEt = (EditText) findViewById(R.id.search_locate_content_et);
        totalCityLv = (ListView) findViewById(R.id.total_city_lv);
        lettersLv = (LetterCityListView) findViewById(R.id.total_city_letters_lv);
        searchCityLv = (ListView) findViewById(R.id.search_city_lv);
        noSearchDataTv = (TextView) findViewById(R.id.no_search_result_tv);

    }

    private void initViews() {

        // Created on the main thread during onCreate, so it runs on the main looper; the loader
        // thread and initData use it to get back onto the UI thread.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_DATA_UPDTAE:
                        // Skips the refresh once the screen is finishing, since the load thread
                        // may deliver after the user has left.
                        if (null != CityChooseActivity.this && !CityChooseActivity.this.isFinishing()) {
                            cityListAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }

        };
        overlayThread = new OverlayThread();
        searchCityListAdapter = new SearchCityListAdapter(this, searchCityList);
        searchCityLv.setAdapter(searchCityListAdapter);
        // Starts as the unknown marker and is replaced only when AppSettings2 already holds a
        // location with err 0 and a non-empty province.
        locationCity = UNKNOWN_LOCATION;
        cacheManager = DzhApplication.getAppInstance().getInnerCacheMgr();
        if (AppSettings2.getInstance().getLocationCityVo() != null &&
                AppSettings2.getInstance().getLocationCityVo().err == 0 &&
                AppSettings2.getInstance().getLocationCityVo().getData() != null &&
                !TextUtils.isEmpty(AppSettings2.getInstance().getLocationCityVo().getData().getProvince())) {
            // Prefers the city name and falls back to the province; for example, data with an
            // empty city and province P shows P.
            if (!TextUtils.isEmpty(AppSettings2.getInstance().getLocationCityVo().getData().getCity())) {
                locationCity = AppSettings2.getInstance().getLocationCityVo().getData().getCity();
            } else if (!TextUtils.isEmpty(AppSettings2.getInstance().getLocationCityVo().getData().getProvince())) {
                locationCity = AppSettings2.getInstance().getLocationCityVo().getData().getProvince();
            }
        } else {
            //申请定位权限
            requestLocationPermission();
        }
        // The adapter holds these same list objects, so later clear and addAll calls in initData
        // appear after a notifyDataSetChanged.
        cityListAdapter = new CityListAdapter(this, totalCityList, hotCityList, historyCityList);
        totalCityLv.setAdapter(cityListAdapter);
        totalCityLv.setOnScrollListener(this);
        totalCityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);

                // Rows 0 and 1 are the location and hot-city blocks, which handle their own
                // clicks; from row 2 on, the list row index is also the totalCityList index.
                if (position > 1) {
                    selectLocation(totalCityList.get(position));
                }
            }
        });
        lettersLv.setOnTouchingLetterChangedListener(new LetterListViewListener());

        // Has to run before any scroll reaches onScroll, since it creates the overlay and sets
        // mReady.
        initOverlay();

        //子线程初始化列表数据
        initTotalCityList();

    }

    private void initListener() {
        close_search.setOnClickListener(this);

        // Result rows index straight into searchCityList, which setSearchCityList keeps in step
        // with this adapter.
        searchCityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);

                selectLocation(searchCityList.get(position));
            }
        });

        searchContentEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims and uppercases the query on every edit so the search runs live;
                // setSearchCityList matches against this uppercased form.
                String searchContent = searchContentEt.getText().toString().trim().toUpperCase();
                setSearchCityList(searchContent);
            }
        });
        searchContentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key runs the same filter as live typing and also hides the keyboard;
                // returning true marks the action handled, and any other action is left to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    hideSoftInput(searchContentEt.getWindowToken());
                    String searchContent = searchContentEt.getText().toString().trim().toUpperCase();
                    setSearchCityList(searchContent);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 初始化总城市列表数据
     */
    public void initTotalCityList() {
        // 在非UI线程中加载数据,这可能是耗时的。
        new Thread(new Runnable() {
            @Override
            public void run() {
                // initData queues the list swap on the main thread before this message is sent, so
                // the refresh the message triggers runs after the swap.
                initData();
                Message msg = new Message();
                msg.what = MSG_DATA_UPDTAE;
                handler.sendMessage(msg);
            }
        }).start();
    }


    /**
     * 为ListView填充数据
     */
    private void initData() {
        // Read here off the UI thread; only the posted runnable touches the shared lists, so the
        // adapters see them change only on the main thread.
        final ArrayList<CityConfigVo.DataBean.ProvincesBean.CitysBean> totalTempCityList = CityMenuManager.getInstance().getCitys();
        final ArrayList<CityConfigVo.DataBean.ProvincesBean.CitysBean> hotTempCityList = CityMenuManager.getInstance().getHotCitys();

        // Fetched again as the search source and kept in curCityList, apart from totalCityList,
        // which gets the two header entries put in front.
        final ArrayList<CityConfigVo.DataBean.ProvincesBean.CitysBean> curTempCityList = CityMenuManager.getInstance().getCitys();

        final List<CityConfigVo.DataBean.ProvincesBean.CitysBean> historyCitysBeans = getHistoryCitysBeans();

        handler.post(new Runnable() {
            @Override
            public void run() {
        // Clearing all four lists before refilling keeps a repeated load from duplicating entries.
        totalCityList.clear();
        hotCityList.clear();
        curCityList.clear();
        historyCityList.clear();

        // This first update is queued right after the lists are cleared, before they are refilled.
        Message msg2 = new Message();
        msg2.what = MSG_DATA_UPDTAE;
        handler.sendMessage(msg2);

        // Two placeholder entries fill rows 0 and 1 so list positions line up with
        // getItemViewType; their first letters also become index keys, so 定位 maps to 0 and 热门 to
        // 1.
        CityConfigVo.DataBean.ProvincesBean.CitysBean citysBean = new CityConfigVo.DataBean.ProvincesBean.CitysBean();
        citysBean.setFirstLetter("定位");
        totalCityList.add(citysBean);
        citysBean = new CityConfigVo.DataBean.ProvincesBean.CitysBean();
        citysBean.setFirstLetter("热门");
        totalCityList.add(citysBean);

        totalCityList.addAll(totalTempCityList);
        hotCityList.addAll(hotTempCityList);
        curCityList.addAll(curTempCityList);
        // The history cache may hold nothing yet, in which case the history stays empty.
        if (null != historyCitysBeans) {
            historyCityList.addAll(historyCitysBeans);
        }

        msg2 = new Message();
        msg2.what = MSG_DATA_UPDTAE;
        handler.sendMessage(msg2);
        // This direct refresh rebuilds the adapter view and alphaIndexer at once; the message
        // queued just above refreshes again afterwards.
        cityListAdapter.notifyDataSetChanged();
            }
        });
    }


    private List<CityConfigVo.DataBean.ProvincesBean.CitysBean> getHistoryCitysBeans() {
        // The TypeToken carries the generic element type so the cached value comes back as a list
        // of city beans; the result may be null when nothing was stored.
        List<CityConfigVo.DataBean.ProvincesBean.CitysBean> list = cacheManager.getObject("HistoryCitys", new TypeToken<ArrayList<CityConfigVo.DataBean.ProvincesBean.CitysBean>>() {
        });
        return list;
    }

    private void setHistoryCitysBeans(List<CityConfigVo.DataBean.ProvincesBean.CitysBean> list) {
        // Stores the whole list under the same key that getHistoryCitysBeans reads.
        cacheManager.putObject("HistoryCitys", (Object) list);
    }

    @Override
    protected void onFinish() {
        // Hides the keyboard through the edit text's own context before the base class finishes
        // the screen.
        if (searchContentEt != null) {
            Context context = searchContentEt.getContext();
            CommonUtils.hideSoftInput(context, searchContentEt);
        }
        super.onFinish();
    }


    @Override
    public void getTitle(DzhHeader header) {

    }

    @Override
    public void createTitleObj(Context context, final DzhHeader.TitleObj obj) {
        // The button tagged 0 closes the screen; any other tag is consumed with no action, since
        // the handler always returns true.
        obj.flags = 40;
        obj.title = "城市选择";

        obj.clickListener = new DzhHeader.OnHeaderButtonClickListener() {

            @Override
            public boolean OnChildClick(View v) {
                int id = (Integer) v.getTag();
                switch (id) {

                    case 0:
                        finish();
                        break;
                    default:
                        break;
                }
                return true;
            }
        };

    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


        // Fling and touch scroll count as user scrolling; idle clears the flag, so list moves made
        // in code while idle skip the overlay.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            isScroll = true;
        } else {
            isScroll = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (!isScroll) return;

        if (mReady) {
            // Shows the first letter of the top visible row; removing the pending hide before
            // reposting restarts the 700 ms timer, so the overlay stays up while scrolling
            // continues and disappears 700 ms after the last update.
            String city = totalCityList.get(firstVisibleItem).getFirstLetter();
            overlay.setText(city);
            overlay.setVisibility(View.VISIBLE);
            handler.removeCallbacks(overlayThread);
            // 延迟overlayThread的执行
            handler.postDelayed(overlayThread, 700);
        }
    }

    //设置,显示滑动到顶部悬浮城市
    private void initOverlay() {
        mReady = true;
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent because it is added below as its own window.
        overlay = (TextView) inflater.inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // Not touchable and not focusable, so the floating letter never blocks touches or takes
        // focus from the list and search box; wrap-content keeps it to the size of the letter.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);// 悬浮窗口
    }

    private class LetterListViewListener implements LetterCityListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            // Clearing the flag makes onScroll skip its overlay update for the jump that
            // setSelection causes, so the overlay keeps the touched letter.
            isScroll = false;
            // Letters with no city in the list have no index entry and are ignored; for example,
            // with rows 定位, 热门, A, A, B, touching B jumps to row 4.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);

                totalCityLv.setSelection(position);//滚动指定的pos位置
                overlay.setText(s);
                overlay.setVisibility(View.VISIBLE);
                handler.removeCallbacks(overlayThread);
                // 延迟overlayThread的执行
                handler.postDelayed(overlayThread, 700);


            }
        }

    }

    // 设置overlay不可见
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            // Uses GONE rather than INVISIBLE; onScroll and the letter listener set it VISIBLE
            // again.
            overlay.setVisibility(View.GONE);
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

        // Clearing the text fires the text watcher with an empty query, which restores the full
        // list and hides this button.
        if (v.getId() == R.id.close_search) {
            searchContentEt.setText("");
            hideSoftInput(searchContentEt.getWindowToken());
        }
    }

    /**
     * Called by AppSettings2 when a location result arrives; an error result, or one with an empty
     * city and province, leaves the current text as it is. The refresh redraws row 0 with the new
     * name.
     */
    @Override
    public void onGetLocationCity(LocationCityVo locationCityVo) {

        if (locationCityVo != null) {
            if (locationCityVo.err == 0 && locationCityVo.getData() != null) {
                if (!TextUtils.isEmpty(locationCityVo.getData().getCity())) {
                    locationCity = locationCityVo.getData().getCity();
                    cityListAdapter.notifyDataSetChanged();
                } else if (!TextUtils.isEmpty(locationCityVo.getData().getProvince())) {
                    locationCity = locationCityVo.getData().getProvince();
                    cityListAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Backs the main list with three view types: row 0 shows the located city and history grid,
     * row 1 the hot-city grid, and each later row one city, with a letter header when its letter
     * starts a new group.
     */
    private class CityListAdapter extends BaseAdapter {

        final int VIEW_TYPE = 3;

        private List<CityConfigVo.DataBean.ProvincesBean.CitysBean> totalCityList;
        private List<CityConfigVo.DataBean.ProvincesBean.CitysBean> hotCityList;
        private List<CityConfigVo.DataBean.ProvincesBean.CitysBean> historyCityList;

        private LayoutInflater inflater;
        private Context context;


        CityListAdapter(Context context, List<CityConfigVo.DataBean.ProvincesBean.CitysBean> totalCityList, List<CityConfigVo.DataBean.ProvincesBean.CitysBean> hotCityList, List<CityConfigVo.DataBean.ProvincesBean.CitysBean> historyCityList) {
            this.context = context;
            this.totalCityList = totalCityList;
            this.hotCityList = hotCityList;
            this.historyCityList = historyCityList;
            this.inflater = LayoutInflater.from(context);

            initAlphaIndex();

        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            // Rebuilding the index on each refresh keeps letter positions matched to the current
            // totalCityList after a reload.
            initAlphaIndex();

        }

        /**
         * Records the first position of each run of equal first letters; for example, letters 定位,
         * 热门, A, A, B give 定位→0, 热门→1, A→2, B→4. Row 0 is compared with a single space, so it is
         * recorded unless its letter is that space. A letter that comes back in a later run gets
         * that later position.
         */
        private void initAlphaIndex() {
            alphaIndexer = new HashMap<String, Integer>();
            for (int i = 0; i < totalCityList.size(); i++) {
                // 获取汉语拼音首字母
                String currentStr = totalCityList.get(i).getFirstLetter();
                String previewStr = (i - 1) >= 0 ? totalCityList.get(i - 1).getFirstLetter() : " ";
                if (!previewStr.equals(currentStr)) {
                    String name = currentStr;
                    alphaIndexer.put(name, i);
                }
            }

        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE;
        }

        @Override
        public int getItemViewType(int position) {
            // Row 0 maps to type 0, row 1 to type 1, and each row from 2 on to type 2, so row 5 is
            // type 2; the three values match VIEW_TYPE.
            return position >= 2 ? 2 : position;
        }

        @Override
        public int getCount() {
            return totalCityList == null ? 0 : totalCityList.size();
        }

        @Override
        public Object getItem(int position) {
            return totalCityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                // 获取定位城市.
                case 0: {
                    // Row 0 is inflated fresh on every call instead of reusing convertView, so
                    // locationCity and the history grid are always current.
                    convertView = inflater.inflate(R.layout.select_city_location_item, null);
                    TextView cityTV = (TextView) convertView.findViewById(R.id.location_city);
                    cityTV.setText(locationCity);
                    convertView.findViewById(R.id.location_ll).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);

                            // With no known location, the tap asks for location again; otherwise
                            // it builds a bean from the located name plus the province held by
                            // AppSettings2 and picks it like any city.
                            if (UNKNOWN_LOCATION.equals(locationCity)) {
                                requestLocationPermission();
                            } else {
                                CityConfigVo.DataBean.ProvincesBean.CitysBean citysBean = new CityConfigVo.DataBean.ProvincesBean.CitysBean();
                                citysBean.setCitysName(locationCity);
                                citysBean.setCurProvinceName(AppSettings2.getInstance().getLocationCityVo().getData().getProvince());
                                selectLocation(citysBean);
                            }

                        }
                    });


                    LinearLayout historyLl = (LinearLayout) convertView.findViewById(R.id.history_ll);
                    GridView historyGv = (GridView) convertView.findViewById(R.id.history_city_gv);
                    // The grid shares historyCityList, so a tap reads from that list by grid
                    // position.
                    historyGv.setAdapter(new HotCityListAdapter(context, historyCityList));
                    historyGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            SensorsDataAutoTrackHelper.trackListView(parent, view, position);


                            selectLocation(historyCityList.get(position));
                        }
                    });
                }
                break;
                // 热门城市.
                case 1: {
                    // Also inflated fresh on each call; the grid shows hotCityList and a tap picks
                    // from it by grid position.
                    convertView = inflater.inflate(R.layout.recent_city_item, null);
                    GridView recentGv = (GridView) convertView.findViewById(R.id.recent_city_gv);
                    recentGv.setAdapter(new HotCityListAdapter(context, hotCityList));
                    recentGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            SensorsDataAutoTrackHelper.trackListView(parent, view, position);

                            selectLocation(hotCityList.get(position));
                        }
                    });
                }
                break;
                // 所有城市.
                default: {

                    ViewHolder cityListItemholder;
                    // City rows reuse convertView through the ViewHolder tag; the list recycles by
                    // view type, so a reused view comes from another type-2 row.
                    if (convertView == null) {
                        cityListItemholder = new ViewHolder();
                        convertView = inflater.inflate(R.layout.city_list_item_layout, null);
                        cityListItemholder.cityNameTv = (TextView) convertView.findViewById(R.id.city_name_tv);
                        cityListItemholder.cityKeyTv = (TextView) convertView.findViewById(R.id.city_key_tv);
                        convertView.setTag(cityListItemholder);
                    } else {
                        cityListItemholder = (ViewHolder) convertView.getTag();
                    }

                    CityConfigVo.DataBean.ProvincesBean.CitysBean citysBean = totalCityList.get(position);
                    // The header starts visible and is hidden when the previous row shares the
                    // same first letter, so rows A, A, B show A above row 2, nothing above row 3
                    // and B above row 4. Both branches set visibility because a reused view keeps
                    // its last state.
                    cityListItemholder.cityKeyTv.setVisibility(View.VISIBLE);
                    cityListItemholder.cityKeyTv.setText(citysBean.getFirstLetter());
                    cityListItemholder.cityNameTv.setText(citysBean.getCitysName());

                    if (position >= 1) {
                        CityConfigVo.DataBean.ProvincesBean.CitysBean preCitysBean = totalCityList.get(position - 1);
                        if (preCitysBean.getFirstLetter().equals(citysBean.getFirstLetter())) {
                            cityListItemholder.cityKeyTv.setVisibility(View.GONE);
                        } else {
                            cityListItemholder.cityKeyTv.setVisibility(View.VISIBLE);
                        }

                    }
                }
                break;
            }
            return convertView;
        }

        private class ViewHolder {
            TextView cityKeyTv;
            TextView cityNameTv;
        }

    }

    /**
     * Grid adapter for the hot and history city blocks; it shows only the city name and reads by
     * position from the list it was given.
     */
    private class HotCityListAdapter extends BaseAdapter {

        private List<CityConfigVo.DataBean.ProvincesBean.CitysBean> cityEntities;

        private LayoutInflater inflater;

        HotCityListAdapter(Context context, List<CityConfigVo.DataBean.ProvincesBean.CitysBean> cityEntities) {
            this.cityEntities = cityEntities;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return cityEntities == null ? 0 : cityEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return cityEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder hotCityListItemholder;

            if (convertView == null) {
                hotCityListItemholder = new ViewHolder();
                convertView = inflater.inflate(R.layout.city_list_grid_item_layout, null);
                hotCityListItemholder.cityNameTv = (TextView) convertView.findViewById(R.id.city_list_grid_item_name_tv);

                convertView.setTag(hotCityListItemholder);
            } else {
                hotCityListItemholder = (ViewHolder) convertView.getTag();
            }
            CityConfigVo.DataBean.ProvincesBean.CitysBean citysBean = cityEntities.get(position);
            hotCityListItemholder.cityNameTv.setText(citysBean.getCitysName());
            return convertView;
        }

        private class ViewHolder {
            TextView cityNameTv;
        }
    }

    //查询得到的城市
    private class SearchCityListAdapter extends BaseAdapter {

        private List<CityConfigVo.DataBean.ProvincesBean.CitysBean> cityEntities;

        private LayoutInflater inflater;

        SearchCityListAdapter(Context context, List<CityConfigVo.DataBean.ProvincesBean.CitysBean> cityEntities) {
            this.cityEntities = cityEntities;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return cityEntities == null ? 0 : cityEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return cityEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the same row layout as the main list but always hides the letter header, since
         * results are not grouped.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder searchCityItemholder;

            if (convertView == null) {
                searchCityItemholder = new ViewHolder();
                convertView = inflater.inflate(R.layout.city_list_item_layout, null);
                searchCityItemholder.cityNameTv = (TextView) convertView.findViewById(R.id.city_name_tv);
                searchCityItemholder.cityKeyTv = (TextView) convertView.findViewById(R.id.city_key_tv);
                convertView.setTag(searchCityItemholder);
            } else {
                searchCityItemholder = (ViewHolder) convertView.getTag();
            }

            CityConfigVo.DataBean.ProvincesBean.CitysBean citysBean = cityEntities.get(position);
            searchCityItemholder.cityKeyTv.setVisibility(View.GONE);
            searchCityItemholder.cityNameTv.setText(citysBean.getCitysName());
            return convertView;
        }

        private class ViewHolder {
            TextView cityKeyTv;
            TextView cityNameTv;
        }

    }


    /**
     * 根据根据搜索的字符串，来设置列表的数据
     *
     * @param searchContent
     */
    private void setSearchCityList(String searchContent) {
        // Results are rebuilt from scratch on each call. An empty query brings back the full list
        // and index and hides the search views; otherwise the full list is hidden and curCityList
        // is scanned.
        searchCityList.clear();
        if (TextUtils.isEmpty(searchContent)) {
            totalCityLv.setVisibility(View.VISIBLE);
            lettersLv.setVisibility(View.VISIBLE);
            searchCityLv.setVisibility(View.GONE);
            noSearchDataTv.setVisibility(View.GONE);
            close_search.setVisibility(View.GONE);
        } else {
            close_search.setVisibility(View.VISIBLE);
            totalCityLv.setVisibility(View.GONE);
            lettersLv.setVisibility(View.GONE);
            for (int i = 0; i < curCityList.size(); i++) {

                CityConfigVo.DataBean.ProvincesBean.CitysBean citysBean = curCityList.get(i);
                // Matches when the query appears in the name or in the first letter; for example,
                // typing "b" becomes "B" and hits each city whose first letter contains "B", so a
                // single letter returns that whole group.
                if (citysBean.getCitysName().contains(searchContent) || citysBean.getFirstLetter().contains(searchContent)) {
                    searchCityList.add(citysBean);
                }
            }
            // An empty result swaps the list for the no-results text.
            if (searchCityList.size() == 0) {
                noSearchDataTv.setVisibility(View.VISIBLE);
                searchCityLv.setVisibility(View.GONE);
            } else {
                noSearchDataTv.setVisibility(View.GONE);
                searchCityLv.setVisibility(View.VISIBLE);
            }
        }
        // The refresh runs on both branches, so a cleared query also empties the shown results.
        searchCityListAdapter.notifyDataSetChanged();
    }

    /**
     * 申请定位权限
     */
    private void requestLocationPermission() {
        // From Android 6.0, fine location is a runtime permission: granting it leads to a fresh
        // location request, and denying it shows the app's location permission dialog. Older
        // versions request the location directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestRunPermisssion(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new BaseActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    getLocationData();
                }

                @Override
                public void onDenied(List<String> permission) {
                    CommonUtils.showLocationPermissionDialog(CityChooseActivity.this);
                }
            });
        } else {
            getLocationData();
        }
    }

    private void getLocationData() {
        // The result comes back through onGetLocationCity, which this screen registered for in
        // onCreate.
        AppSettings2.getInstance().requestLocation(true);
    }


    /**
     * Has to be set before this screen opens for the pick to be delivered; a pick clears it.
     */
    public static void setmSelectLocationCityListener(SelectLocationCityListener selectLocationCityListener) {
        mSelectLocationCityListener = selectLocationCityListener;
    }

    /**
     * 选择城市后，保存历史城市并通知监听者
     *
     * @param citysBean
     */
    private void selectLocation(CityConfigVo.DataBean.ProvincesBean.CitysBean citysBean) {
        // Moves the pick to the front of the history, drops any older entry with the same city
        // name, and keeps at most six. For example, history X, Y, Z with Y picked becomes Y, X, Z;
        // a seventh new city pushes out the entry at index 6, the oldest.
        int pos = -1;
        for (int i=0;i<historyCityList.size();i++) {
            if (citysBean.getCitysName().equals(historyCityList.get(i).getCitysName())) {
                pos = i;
                break;
            }
        }
        if (pos >= 0) {
            historyCityList.remove(pos);
        }
        historyCityList.add(0, citysBean);
        if (historyCityList.size() > 6) {
            historyCityList.remove(6);
        }
        // Saved before finishing so the next open reads the updated history.
        setHistoryCitysBeans(historyCityList);

        // The listener is cleared after one call, so each setter call yields at most one
        // notification.
        if (null != mSelectLocationCityListener) {
            mSelectLocationCityListener.onSelectLocationCityChange(citysBean);
            mSelectLocationCityListener = null;
        }
        finish();
    }

    /**
     * 监听城市的改变
     */
    public interface SelectLocationCityListener {
        void onSelectLocationCityChange(CityConfigVo.DataBean.ProvincesBean.CitysBean locationCityVo);
    }

    @Override
    protected void changeLookFace(ColorScheme lookFace) {
        super.changeLookFace(lookFace);
        // The header is assigned in findViews, so the check covers any call made before that.
        if (mDzhHeader != null) {
            mDzhHeader.changeLookFace(lookFace);
        }
    }

    public void hideSoftInput(IBinder windowToken) {
        // A null token means the view is not attached to a window, and the call is skipped.
        if (windowToken != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
