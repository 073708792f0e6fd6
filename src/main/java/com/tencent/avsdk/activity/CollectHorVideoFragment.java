/*
 * Shows the logged-in user's favorited videos in a paged pull-to-refresh list and lets the user
 * select rows and delete them. initView wires the list, the refresh view and the select-all and
 * delete buttons, then calls sendData for the first page. handleResponse parses the JSON reply
 * with Gson, appends rows to or replaces mMyFavoriteDataList, and advances pageNum. Edit mode,
 * toggled by modifyState from the hosting header, shows checkboxes whose state lives in
 * deleteDataList, which the adapter reads on every redraw. Deleting goes through showDialog and
 * deleteFav, which on success drops the rows locally and reloads page one.
 */
package com.tencent.avsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.model.stock.MyFavoriteData;
import com.android.dazhihui.ui.model.stock.MyFavoriteVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView;
import com.android.dazhihui.ui.widget.dzhrefresh.LoadAndRefreshView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.google.gson.Gson;
import com.tencent.avsdk.control.MyFavoriteManager;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CollectHorVideoFragment extends AdvertBaseFragment {

    ListView mMyFavoriteListView;
    private MyFavoriteAdapter mMyFavoriteListViewAdapter;
    private ArrayList<MyFavoriteVo.FavoriteItem> mMyFavoriteList;
    private MyFavoriteVo mMyFavoriteListVo;
    private View mFavoriteNoneLayout;
    private HttpRequest2 mRequestFavorite;
    /**
     * Rows shown in the list; the adapter holds this same instance, so changes here appear after
     * notifyDataSetChanged.
     */
    ArrayList<MyFavoriteData.Data> mMyFavoriteDataList = new ArrayList<>();
    /**
     * Ids of rows chosen for deletion; the adapter derives each checkbox from this list, so it is
     * the real selection state rather than each row's select flag.
     */
    ArrayList<String> deleteDataList = new ArrayList<>();
    private int pageSize = 10;
    /**
     * Next page to request: reset to 1 by header refresh and after a delete, and incremented by
     * handleResponse after each parsed page. handleResponse also reads it to decide between
     * appending and replacing.
     */
    public int pageNum = 1;
    public int totalPage = 0;
    public int totalSize = 0;
    /**
     * Recomputed after each page; once false, footer loads show a toast instead of sending a
     * request.
     */
    public boolean hasMore = true;
    View mRootView;
    DzhHeader mTitle;
    LoadAndRefreshView refresh_view;
    /**
     * True while checkboxes are shown and a tap toggles selection instead of opening the video.
     */
    public boolean editStatus = false;
    TextView all;
    TextView delete;
    /**
     * Tracks whether the select-all button last selected everything, which picks its label and
     * what the next tap does.
     */
    boolean allselect = false;
    View deletelayout;
    private LayoutInflater mInflater;


    /**
     * Returns a fragment with an empty argument bundle; no arguments are read back in this class.
     */
    public static CollectHorVideoFragment newInstance(){
        CollectHorVideoFragment fragment = new CollectHorVideoFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mRootView = inflater.inflate(R.layout.collect_hor_video_layout, container, false);
        initView();
        return mRootView;
    }

    private void initView(){
        mFavoriteNoneLayout = mRootView.findViewById(R.id.favorite_none_layout);
        deletelayout = mRootView.findViewById(R.id.deletelayout);
        all = (TextView) mRootView.findViewById(com.ralviro.sdk.R.id.all);
        delete = (TextView) mRootView.findViewById(R.id.delete);
        refresh_view = (LoadAndRefreshView)mRootView.findViewById(R.id.refresh_view);
        // Turns on both pull-down refresh and pull-up loading.
        refresh_view.setEnableRefreshingOrLoad(true, true);
        refresh_view.setOnHeaderRefreshListener(new BaseRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(BaseRefreshView view) {
                if (refresh_view != null) {
                    // The spinner is closed at once rather than when the reply arrives.
                    refresh_view.onHeaderRefreshComplete(true);
                }
                // Resetting pageNum before the request makes handleResponse replace the list
                // instead of appending to it.
                pageNum = 1;
                sendData(pageNum);
            }
        });
        refresh_view.setOnFooterLoadListener(new BaseRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(BaseRefreshView view, int page, int totalPage) {
                if (refresh_view != null) {
                    refresh_view.onFooterLoadComplete();
                }
                // The field pageNum already points at the next page, because handleResponse
                // advanced it after the last load.
                if(!hasMore) {
                    showShortToast("没有更多数据");
                } else {
                    sendData(pageNum);
                }
            }
        });
        mMyFavoriteListView = (ListView)mRootView.findViewById(R.id.my_favorite_list);
        // The adapter shares mMyFavoriteDataList by reference instead of holding a copy.
        mMyFavoriteListViewAdapter = new MyFavoriteAdapter(getActivity(), mMyFavoriteDataList);
        mMyFavoriteListView.setAdapter(mMyFavoriteListViewAdapter);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected, the button does nothing and no dialog appears.
                if (deleteDataList.size() == 0) {
                    return;
                }

                showDialog(getActivity());
                Functions.statisticsUserAction("", 21541);

            }
        });
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMyFavoriteDataList==null || mMyFavoriteDataList.size()<=0) {
                    return;
                }
                // Toggles between selecting and clearing every loaded row. For example, with 10
                // rows loaded and allselect false, all 10 ids go into deleteDataList and allselect
                // becomes true. Only rows already loaded are covered, not later pages.
                if (allselect) {
                    for (MyFavoriteData.Data data : mMyFavoriteDataList) {
                        data.select=false;
                    }
                    deleteDataList.clear();
                    allselect = false;
                } else {
                    deleteDataList.clear();
                    for (MyFavoriteData.Data data : mMyFavoriteDataList) {
                        data.select=true;
                        deleteDataList.add(data.id);
                    }
                    allselect = true;
                }
                updateAllText();
                mMyFavoriteListViewAdapter.notifyDataSetChanged();
                Functions.statisticsUserAction("", 21539);
            }
        });
        mMyFavoriteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Ignores positions past the end of the list. The try block swallows any failure,
                // such as a videoid that is not a number.
                if (mMyFavoriteDataList!=null && position<=(mMyFavoriteDataList.size()-1)) {
                    try {
                        // In edit mode a tap only flips this row's selection and returns without
                        // opening the video.
                        if (editStatus) {
                            MyFavoriteData.Data data = mMyFavoriteDataList.get(position);
                            if (data.select) {
                                data.select=false;
                                deleteDataList.remove(data.id);
                            } else {
                                data.select=true;
                                deleteDataList.add(data.id);
                            }
                            mMyFavoriteListViewAdapter.notifyDataSetChanged();
                            return;
                        }
                        MyFavoriteData.Data data = mMyFavoriteDataList.get(position);
                        // videoid arrives as a string and is parsed to an int for UgsvManager.
                        int videoid = Integer.parseInt(data.resourceMetaData.videoid);
                        UgsvManager.getInstance(getActivity()).enterVideoNews(videoid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mMyFavoriteListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Returning true consumes the long press, so it triggers nothing else.
                return true ;
            }
        });

        // Requests page one as soon as the view is built.
        sendData(pageNum);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void show() {
        // Refreshes the header text each time the fragment is shown.
        super.show();
        updateTitle();
    }

    /**
     * Returns the value URL-encoded as UTF-8; if encoding throws, the input is returned unchanged.
     */
    private String encodeUrlParameter(String paramVal) {
        try {
            paramVal = URLEncoder.encode(paramVal, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return paramVal;
    }

    private void sendData(int pageNum){
        // When no user is logged in, nothing is sent and the list and empty placeholder are left
        // as they are.
        if (UserManager.getInstance().isLogin()) {
            // The user name is URL encoded with encodeUrlParameter before it is appended.
            String sb = NetworkConfig.favoriteUrl+"pageNum=" +
                    pageNum +
                    "&pageSize=" +
                    pageSize +
                    "&resourceType=2"+
                    "&userid="+
                    encodeUrlParameter(UserManager.getInstance().getUserName());
            // Every call replaces mRequestFavorite, so handleResponse only acts on the reply to
            // the latest request and ignores replies to earlier ones.
            mRequestFavorite = new HttpRequest2();
            // The session token is sent as a header, alongside the user name in the query string.
            mRequestFavorite.addHeader("token",TokenManager.getInstance().getToken());
            mRequestFavorite.setHost(sb);
            mRequestFavorite.setListener(this);
            sendRequest(mRequestFavorite);
        }
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        if (response == null) return;
        if (response instanceof RawResponse){
            RawResponse raw = (RawResponse) response;
            if (request == null) return;
            if (request == mRequestFavorite){
                try {
                    String dynamicData = new String(raw.getData());
                    Log.e("fav","dynamicData="+dynamicData);
                    MyFavoriteData myFavoriteData = new Gson().fromJson(dynamicData,MyFavoriteData.class);

                    // Only resStatus "0" counts as success. Any other status leaves the list
                    // unchanged, but the adapter is still notified and the placeholder is still
                    // updated below.
                    if (myFavoriteData != null && myFavoriteData.resStatus != null && myFavoriteData.resStatus.equals("0")) {
                        if (myFavoriteData.resData != null) {
                            totalPage = myFavoriteData.resData.totalPage;
                            totalSize = myFavoriteData.resData.totalSize;
                            List<MyFavoriteData.Data> dynamicList = myFavoriteData.resData.data;
                            // Reads the field pageNum, the page this reply answers, rather than
                            // the parameter passed to sendData.
                            if (pageNum != 1) {
                                mMyFavoriteDataList.addAll(dynamicList);
                            } else {
                                mMyFavoriteDataList.clear();
                                mMyFavoriteDataList.addAll(dynamicList);
                            }

                            // For example, with totalSize 23, after two pages the list holds 20
                            // rows and hasMore stays true; after the third it holds 23 and hasMore
                            // becomes false.
                            hasMore = mMyFavoriteDataList.size() >= totalSize ? false : true;

                            // Every loaded row, not just the new page, is written into the shared
                            // map from resourceId to favorite id; duplicate keys are overwritten.
                            for (MyFavoriteData.Data data : mMyFavoriteDataList) {
                                MyFavoriteManager.collectsMap.put(data.resourceId, data.id);
                            }
                            // Advances only after a page loaded, so a failed page is requested
                            // again by the next footer load.
                            pageNum++;
                        }
                    }
                    mMyFavoriteListViewAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Sits outside the try block, so the placeholder is updated even when parsing
                // threw.
                updateFavoriteNoneLayout();
            }
        }
    }

    @Override
    public void netException(Request2 request, Exception e) {
        // On a network error or timeout the list is left as it was, and the placeholder shows only
        // if nothing has been loaded.
        super.netException(request, e);
        updateFavoriteNoneLayout();
    }

    private void updateFavoriteNoneLayout() {
        if (mMyFavoriteDataList == null || mMyFavoriteDataList.size() == 0) {
            mFavoriteNoneLayout.setVisibility(View.VISIBLE);
        } else {
            mFavoriteNoneLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        updateFavoriteNoneLayout();
    }

    /**
     * Flips edit mode and keeps the given header for later title updates. Leaving edit mode clears
     * the selection and allselect, and the redraw then unchecks every row because checkboxes
     * follow deleteDataList.
     */
    public void modifyState(DzhHeader titleHeader) {
        editStatus = !editStatus;
        mTitle = titleHeader;
        updateTitle();
        if (mMyFavoriteListViewAdapter != null)mMyFavoriteListViewAdapter.notifyDataSetChanged();
        if (editStatus) {
            deletelayout.setVisibility(View.VISIBLE);
        } else {
            allselect = false;
            deletelayout.setVisibility(View.GONE);
            deleteDataList.clear();
        }
    }

    /**
     * With no header stored yet, it takes the header from the host activity, which must then be a
     * MyFavoriteActivity or the cast throws. The right button reads cancel in edit mode and edit
     * otherwise.
     */
    public void updateTitle() {
        if (mTitle == null ) {
            mTitle = ((MyFavoriteActivity)(getActivity())).mTitle;
        }
        if (mTitle != null && editStatus) {
            mTitle.setRightText("取消");
        } else if (mTitle != null ) {
            mTitle.setRightText("编辑");
        }
        updateAllText();
    }

    public void setHeaderAndUpdate(DzhHeader mHeader) {
        mTitle = mHeader;
        updateTitle();
    }

    /**
     * Does nothing before initView has found the button.
     */
    public void updateAllText() {
        if (all != null ) {
            if (allselect) {
                all.setText("全不选");
            } else {
                all.setText("全选");
            }
        }
    }

    /**
     * The message compares the selection with the loaded rows only. For example, 10 selected out
     * of 10 loaded gives the delete-all wording and button, while 3 out of 10 shows the count 3.
     */
    public void showDialog(Activity mAct) {
        if (mAct == null) {
            return;
        }
        BaseDialog dialog = null;
        try {
            dialog = new BaseDialog();
            int deleteCount = deleteDataList.size();
            int datasCount = mMyFavoriteDataList.size();
            String content = "确认删除当前" + deleteCount + "条收藏吗？";
            String ok = "删除";
            if (deleteCount >= datasCount) {
                content = "确认删除全部收藏吗？";
                ok = "全部删除";
            }
            dialog.setContent(content);
            dialog.setTitle("提示");
            dialog.setContentClickable(true);
            dialog.setConfirm(ok, new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                    // Copies the selection, so the ids sent stay fixed even if deleteDataList
                    // changes before the callback returns.
                    ArrayList<String> newArray = new ArrayList<>();
                    newArray.addAll(deleteDataList);
                    if (newArray.size() > 0) {
                        deleteFav(newArray);
                    }
                    Functions.statisticsUserAction("", 21545);
                }
            });

            dialog.setCancel("取消", new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                    Functions.statisticsUserAction("", 21544);
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show(mAct);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * On success, edit mode ends and page one is reloaded; callbackErr does nothing, so the
     * selection and edit mode stay as they were.
     */
    public void deleteFav(ArrayList<String> deleteIds) {
        final ArrayList<String> sentIds = deleteIds;
        MyFavoriteManager.getInstance().cancleHorFavorite(getActivity(), deleteIds, new MyFavoriteManager.Callback() {
            @Override
            public void callbackSuc(String data, String deleteIds) {
                // Set before sendData so the reload replaces the list instead of appending to it.
                pageNum = 1;
                // Uses the ids sent rather than the current deleteDataList, so a selection changed
                // while the request was running does not alter what gets removed.
                removeDeleteIds(sentIds);
                deleteDataList.clear();
                mMyFavoriteListViewAdapter.notifyDataSetChanged();
                editStatus = false;
                allselect = false;
                updateTitle();
                deletelayout.setVisibility(View.GONE);
                // Reloads from page one, so rows from later pages drop out of the list until they
                // are loaded again.
                sendData(pageNum);
            }

            @Override
            public void callbackErr() {

            }
        });
    }

    /**
     * Matching rows are first gathered and then removed with removeAll, because removing from the
     * list while the for-each loop walks it would throw ConcurrentModificationException.
     */
    public void removeDeleteIds(List<String> delIds) {
        try {
            ArrayList<MyFavoriteData.Data> removeList = new ArrayList<>();
            for (MyFavoriteData.Data data : mMyFavoriteDataList) {
                if (delIds.contains(data.id)) {
                    removeList.add(data);
                }
            }
            mMyFavoriteDataList.removeAll(removeList);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Binds rows of the shared favorites list to item views, reading edit mode and the selection
     * from the outer fragment.
     */
    class MyFavoriteAdapter extends BaseAdapter {
        private Context mContex;
        private List<MyFavoriteData.Data> mFavoriteNews;
        private MyFavoriteData.Data item;
        private String fromatTime;
        private String curTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());//当前时间

        public MyFavoriteAdapter(Context context, List<MyFavoriteData.Data> list) {
            mContex = context;
            mFavoriteNews = list;
        }

        /**
         * Because the list is the fragment's own instance, clearing it here also empties
         * mMyFavoriteDataList.
         */
        public void clear() {
            if (mFavoriteNews != null) {
                mFavoriteNews.clear();
            }
            notifyDataSetChanged();
        }

        /**
         * Points the adapter at a new list, after which it no longer shares the fragment's
         * instance.
         */
        public void refreshData(List<MyFavoriteData.Data> list) {
            mFavoriteNews = list;
            notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            if (mFavoriteNews == null) {
                return 0;
            } else {
                return mFavoriteNews.size();
            }
        }

        @Override
        public Object getItem(int position) {
            if (mFavoriteNews == null) {
                return null;
            } else {
                return mFavoriteNews.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Inflates a row and stores its views in a Holder tag only when no recycled view is
            // available; recycled rows reuse the tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContex).inflate(
                        R.layout.my_favorite_item, null);
                holder.mTitle = (TextView) convertView
                        .findViewById(R.id.favorite_item_title);
                holder.mTime = (TextView) convertView
                        .findViewById(R.id.favorite_item_time);
                holder.source = (TextView) convertView
                        .findViewById(R.id.favorite_item_source);
                holder.tv_duration = (TextView) convertView
                        .findViewById(R.id.tv_duration);
                holder.select = (ImageView) convertView.findViewById(R.id.select);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.rl_cover = convertView.findViewById(R.id.rl_cover);
                convertView.setTag(holder);
            }
            convertView
                    .setBackgroundResource(R.drawable.theme_white_selfstock_item_bg);
            holder = (Holder) convertView.getTag();
            holder.tv_duration.setVisibility(View.VISIBLE);
            // Stored in a field that is overwritten on every call, so it is only valid inside this
            // call.
            item = mFavoriteNews.get(position);
            if (editStatus) {
                holder.select.setVisibility(View.VISIBLE);
            } else {
                holder.select.setVisibility(View.GONE);
            }
            holder.rl_cover.setVisibility(View.VISIBLE);
            holder.img.setVisibility(View.VISIBLE);
            if (item != null && item.resourceMetaData != null) {
                // Resyncs each row's select flag from deleteDataList, so checkboxes always match
                // the ids that will be deleted.
                item.select = deleteDataList.contains(item.id);
                if (item.select) {
                    holder.select.setImageResource(R.drawable.bird_edit_public_selected);
                } else {
                    holder.select.setImageResource(R.drawable.bird_edit_public_normal);
                }
                // The title is rendered as HTML, so markup in it is displayed rather than shown as
                // text.
                holder.mTitle.setText(Html.fromHtml(item.resourceMetaData.title));
                if (TextUtils.isEmpty(item.resourceMetaData.time)){
                    holder.mTime.setText("");
                }else {
                    holder.mTime.setText(item.resourceMetaData.time);
                }
                holder.source.setText(item.resourceMetaData.userName);
                // duration is handed to CommonUtils.formatSeconds to produce the label text.
                holder.tv_duration.setText(CommonUtils.formatSeconds(item.resourceMetaData.duration));
                ImageLoaderManager.getInstance().displayImage(item.resourceMetaData.cover, holder.img, R.drawable.icon_dzh_def);
            } else {
                // Rows without metadata get their text cleared, so a recycled view does not show
                // the previous row's text.
                holder.mTitle.setText("");
                holder.mTime.setText("");
                holder.source.setText("");

            }

            return convertView;
        }

        class Holder {
            TextView mTitle;
            TextView mTime;
            TextView source;
            TextView tv_duration;
            ImageView select;
            ImageView img;
            View rl_cover;
        }
    }
}
