/*
 * Lists the items linked to one group, either anchors or short videos depending on the "type"
 * extra, in a grid that loads further pages when scrolled to its end and lets each item be deleted
 * on the server. init builds one of the two adapters, connects its delete callback to a server
 * request, and loads the first page. requestData shares the loading, loadAll and pageNum fields
 * with the scroll listener so that only one page request runs at a time and paging stops after an
 * empty page. A 7-second handler timeout clears the loading flag if no answer arrives.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.GroupSetManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.adapter.ServiceGridViewAdapter;
import com.tencent.im.adapter.VideoGridViewAdapter;
import com.tencent.im.bean.GroupRelationBean;
import com.tencent.im.view.HuiXinHeader;

import java.util.ArrayList;
import java.util.List;

/** 查看全部群关联 */
public class RelationMoreActivity extends BaseActivity implements HuiXinHeader.TitleCreator {

    private ImageView question;
    private ServiceGridViewAdapter serviceGridViewAdapter;
    private VideoGridViewAdapter videoGridViewAdapter;
    private GridView grid_view_relation;
    private GroupSetManager groupSetManager;
    private HuiXinHeader mHuiXinHeader;
    private TextView tv_relation_name;
    /**
     * A value of 1 selects anchor mode; any other value selects short-video mode, including 0 when
     * the extra is missing.
     */
    private int mType;
    private String groupId;
    /**
     * Number of the last page added to the adapter; it starts at 0, so the first request asks for
     * page 1.
     */
    private int pageNum = 0;
    private int pageSize = 30;//查全部时每页查询的个数
    /**
     * Becomes true once a successful answer holds no items; from then on requestData returns at
     * once.
     */
    private boolean loadAll = false;
    //提示文字
    private String tips;
    //查询关联主播
    private static final String ANCHOR = "anchor";
    //查询关联短视频
    private static final String SHORT_VIDEO = "short_video";
    /**
     * Relation type sent with each page request; init sets it to ANCHOR or SHORT_VIDEO.
     */
    private String typeName;
    /**
     * Created on the first request only; the runnable clears loading so that an answer that never
     * arrives cannot block later page loads.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * True while a page request is in flight; the scroll listener can fire many times, and this
     * flag drops the repeats.
     */
    private boolean loading;

    @Override
    protected void init(Bundle bundle) {
        setContentView(R.layout.activity_relation_more);
        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getIntExtra("type", 0);
            groupId = intent.getStringExtra("GroupId");
        }

        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);

        tv_relation_name = (TextView) findViewById(R.id.tv_relation_name);
        grid_view_relation = (GridView) findViewById(R.id.gridview_relation);
        question = (ImageView) findViewById(R.id.question_service);
        question.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                showDialog(tips);
            }
        });

        // This empty list goes to whichever adapter is built, and later pages are appended through
        // addDataList.
        final ArrayList<GroupRelationBean> list = new ArrayList<GroupRelationBean>();
        if (mType == 1) {
            tv_relation_name.setText("关联主播");
            typeName = ANCHOR;
            // Anchors are laid out five per row and videos three per row.
            grid_view_relation.setNumColumns(5);
            serviceGridViewAdapter = new ServiceGridViewAdapter(this, list);
            grid_view_relation.setAdapter(serviceGridViewAdapter);
            serviceGridViewAdapter.setOnDeleteListener(new ServiceGridViewAdapter.OnDeleteListener() {
                @Override
                public void setDeleteData(final int position, final GroupRelationBean data) {
                    // The server takes a list of ids, so the anchor's getDzhac value is wrapped in
                    // a one-element list; groupSetManager is assigned later in init, but this runs
                    // only on a later user tap.
                    List<String> ids = new ArrayList<>();
                    ids.add(data.getDzhac());
                    groupSetManager.requestGroupRelationDel(groupId, ANCHOR, ids, new GroupSetManager.HandleCallBack() {
                        @Override
                        public void handleResult(String result, String desc) {
                            if ("0".equals(result)) {
                                // The item leaves the grid only when the server answers "0"; on
                                // any other result it stays and a toast is shown.
                                serviceGridViewAdapter.remove(data);
                            } else {
                                showShortToast("删除群关联主播失败");
                            }
                        }
                    });
                }
            });
            tips = getResources().getString(R.string.group_relation_anchor_tip);
        } else {
            tv_relation_name.setText("关联短视频");
            typeName = SHORT_VIDEO;
            grid_view_relation.setNumColumns(3);
            videoGridViewAdapter = new VideoGridViewAdapter(this, list);
            grid_view_relation.setAdapter(videoGridViewAdapter);
            videoGridViewAdapter.setOnDeleteListener(new VideoGridViewAdapter.OnDeleteListener() {
                @Override
                public void setDeleteData(int position, final GroupRelationBean data) {
                    List<String> ids = new ArrayList<>();
                    // Videos are deleted by their getVideoId value instead of getDzhac.
                    ids.add(data.getVideoId());
                    groupSetManager.requestGroupRelationDel(groupId, SHORT_VIDEO, ids, new GroupSetManager.HandleCallBack() {
                        @Override
                        public void handleResult(String result, String desc) {
                            if ("0".equals(result)) {
                                videoGridViewAdapter.remove(data);
                            } else {
                                showShortToast("删除群关联短视频失败");
                            }
                        }
                    });
                }
            });
            tips = getResources().getString(R.string.group_relation_short_video_tip);
        }

        // On each scroll-state change, a non-empty grid whose last visible position reaches its
        // last item asks for the next page. For example, with 30 items and position 29 visible, 29
        // >= 29 requests page 2. An empty grid never triggers this, so the first page has to come
        // from init.
        grid_view_relation.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (grid_view_relation.getCount() != 0) {
                    if (grid_view_relation.getLastVisiblePosition() >= grid_view_relation.getCount() - 1) {
                        requestData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        // This must be assigned before the requestData call below, which uses it right away.
        groupSetManager = new GroupSetManager(this);
        requestData();
    }

    private void requestData() {
        if (loadAll || loading) {
            return;
        }
        loading = true;
        if (mHandler == null) {
            mHandler = new Handler();
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    loading = false;
                }
            };
        }
        // The next page number is computed before the request, so the first call asks for page 1;
        // it is kept only when that page arrives, so a failed request is asked for again.
        final int requestPage = pageNum + 1;
        // The timeout is armed before sending; a received answer cancels it below.
        mHandler.postDelayed(mRunnable, 7000);
        groupSetManager.requestGroupRelationMore(groupId, typeName, requestPage, pageSize,  new GroupSetManager.GroupRelationCallBack() {
            @Override
            public void handleResult(String result, List<GroupRelationBean> data) {
                // Both success and failure clear the flag, so the next scroll to the end can
                // retry.
                loading = false;
                mHandler.removeCallbacks(mRunnable);
                if ("0".equals(result)) {
                    if (data != null && data.size() > 0) {
                        // A late answer for a page that a retry already added is dropped.
                        if (requestPage != pageNum + 1) {
                            return;
                        }
                        pageNum = requestPage;
                        List<GroupRelationBean> list = new ArrayList<GroupRelationBean>();
                        if (mType == 1) {
                            list.addAll(data);
                            if (serviceGridViewAdapter != null){
                                serviceGridViewAdapter.addDataList(list);
                            }
                        } else {
                            list.addAll(data);
                            if (videoGridViewAdapter != null)
                                videoGridViewAdapter.addDataList(list);
                        }
                        if (list.size() == 0){
                            loadAll = true;
                        }
                    } else {
                        // A successful answer with a null or empty page marks the end of the data.
                        loadAll = true;
                    }
                } else {
                    // pageNum is left unchanged, so the next trigger asks for the same page again.
                    showShortToast("查询群关联数据失败");
                }
            }
        });
    }

    /**
     * Shows the text under the warn title with a confirm button that has no listener; touching
     * outside the dialog does not dismiss it.
     */
    private void showDialog(String text) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getResources().getString(com.android.dazhihui.R.string.warn));
        dialog.setContent(text);
        dialog.setConfirm("知道了", null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(this);
    }

    @Override
    protected void changeLookFace(ColorScheme mScheme) {
        super.changeLookFace(mScheme);
        this.mHuiXinHeader.changeLookFace(mScheme);
    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects mTitleObj) {
        mTitleObj.style = 4136;
        mTitleObj.mListener = new HuiXinHeader.OnChildClickedListener() {

            @Override
            public boolean OnChildClick(View v) {
                // Each header child is expected to carry an Integer tag; tag 0 closes the page,
                // and every tap returns false.
                int tag = ((Integer) v.getTag()).intValue();
                if (tag == 0) {
                    finish();
                }
                return false;
            }
        };
    }

    @Override
    public void getTitle(HuiXinHeader header) {
    }
}
