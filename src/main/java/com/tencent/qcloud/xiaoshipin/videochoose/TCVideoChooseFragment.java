/*
 * Lets the user pick several local videos from a grid and fixes the order in which they will be
 * joined. The grid adapter reports additions and removals, and these are mirrored into a
 * horizontal strip backed by mSelected, where a long press drags items into a new order. The
 * device's videos are read on a private HandlerThread and posted back to the main thread, after
 * the storage permission check. The selected count, the next button and the total-duration check
 * all read mSelected, and the next button passes a copy of it to TCChooseActivity.join.
 */
package com.tencent.qcloud.xiaoshipin.videochoose;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.tencent.qcloud.xiaoshipin.common.utils.NoDoubleClickListener;
import com.tencent.qcloud.xiaoshipin.videojoiner.ItemView;
import com.tencent.qcloud.xiaoshipin.videojoiner.MenuAdapter;
import com.tencent.qcloud.xiaoshipin.videojoiner.widget.swipemenu.SwipeMenuRecyclerView;
import com.tencent.qcloud.xiaoshipin.videojoiner.widget.swipemenu.touch.OnItemMoveListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 选择视频：网格中多选，所选视频按下方横条的顺序（可长按拖动）拼接，总时长有上限
 */
public class TCVideoChooseFragment extends Fragment {

    /** 所选视频的总时长上限（毫秒） */
    public static final long MAX_TOTAL_DURATION = 5 * 60 * 1000;
    /**
     * Number of grid columns.
     */
    private static final int VIDEO_SPAN_COUNT = 4;

    private View mRootView;
    private TCVideoEditerListAdapter mAdapter;
    private MenuAdapter mMenuAdapter;
    /**
     * The ordered selection; it is handed to MenuAdapter, and strip drags reorder it in place.
     */
    private final ArrayList<TCVideoFileInfo> mSelected = new ArrayList<>();
    private Button mBtnNext;
    private TextView selectCount;
    /**
     * A background thread that runs the media query, so the UI thread never blocks on it; it is
     * stopped in onDestroy.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    /**
     * Posts query results back to the UI thread, where adapters may be changed.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_ugc_video_list, container, false);
        // The worker thread must be started before its looper can back mHandler, and both must
        // exist before loadVideoList posts to it.
        mHandlerThread = new HandlerThread("LoadVideoList");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        init();
        loadVideoList();
        return mRootView;
    }

    private void init() {
        mBtnNext = (Button) mRootView.findViewById(R.id.btn_next);
        // Stays disabled until refreshSelectCount sees at least one item.
        mBtnNext.setEnabled(false);
        mBtnNext.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                ((TCChooseActivity) getActivity()).join(new ArrayList<>(mSelected));
            }
        });
        selectCount = (TextView) mRootView.findViewById(R.id.tv_select_count);
        // This screen shows only the video hint and hides the picture hint.
        mRootView.findViewById(R.id.ll_pic_remind).setVisibility(View.GONE);
        mRootView.findViewById(R.id.ll_video_remind).setVisibility(View.VISIBLE);

        RecyclerView recyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), VIDEO_SPAN_COUNT));
        mAdapter = new TCVideoEditerListAdapter(getActivity(), this);
        mAdapter.setMultiplePick(true);
        mAdapter.setOnItemAddListener(new ItemView.OnAddListener() {
            @Override
            public void onAdd(TCVideoFileInfo item) {
                // A grid pick is appended to the end of the strip, so joining order follows pick
                // order until the user drags.
                mMenuAdapter.addItem(item);
                refreshSelectCount();
            }
        });
        mAdapter.setOnItemDeleteListener(onItemDeleteListener);
        recyclerView.setAdapter(mAdapter);

        SwipeMenuRecyclerView swipeMenuRecyclerView = (SwipeMenuRecyclerView) mRootView.findViewById(R.id.swipe_menu_recycler_view);
        swipeMenuRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mMenuAdapter = new MenuAdapter(getActivity(), mSelected, true);
        mMenuAdapter.setOnItemDeleteListener(onItemDeleteListener);
        swipeMenuRecyclerView.setAdapter(mMenuAdapter);
        swipeMenuRecyclerView.setLongPressDragEnabled(true);
        swipeMenuRecyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(int fromPosition, int toPosition) {
                // Swapping entries in mSelected is what changes the join order; the adapter is
                // then told the row moved.
                Collections.swap(mSelected, fromPosition, toPosition);
                mMenuAdapter.notifyItemMoved(fromPosition, toPosition);
                // True accepts the move, so the drag continues.
                return true;
            }

            @Override
            public void onItemDismiss(int position) {
            }
        });
        refreshSelectCount();
    }

    /**
     * One listener serves both lists: the strip reports deletes by index, the grid by item.
     */
    private final ItemView.OnDeleteListener onItemDeleteListener = new ItemView.OnDeleteListener() {
        @Override
        public void onDelete(int index) {
            // The item is read before removeIndex, because after removal the index points at a
            // different item; the grid selection is then toggled off.
            mAdapter.changeMultiSelection(mMenuAdapter.getItem(index));
            mMenuAdapter.removeIndex(index);
            refreshSelectCount();
        }

        @Override
        public void onDelete(TCVideoFileInfo item) {
            // A deselect in the grid only has to drop the item from the strip.
            mMenuAdapter.removeItem(item);
            refreshSelectCount();
        }
    };

    /**
     * Without the permission on API 23 and above it requests it with code 1 and loads nothing yet;
     * on older versions nothing happens in this branch.
     */
    private void loadVideoList() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            final TCVideoEditerMgr mgr = TCVideoEditerMgr.getInstance(getActivity());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<TCVideoFileInfo> list = mgr.getAllVideo();
                    // The query returns oldest first, so reversing it puts the newest videos first
                    // in the grid.
                    Collections.reverse(list);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread, because adapters must only be changed
                            // there.
                            mAdapter.addAll(list);
                        }
                    });
                }
            });
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code is not checked; a first result of granted triggers a fresh load.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadVideoList();
        }
    }

    @Override
    public void onDestroy() {
        // Quitting the looper drops any query still waiting in the queue.
        mHandlerThread.quit();
        super.onDestroy();
    }

    private void refreshSelectCount() {
        selectCount.setText("已选择" + mSelected.size() + "项");
        mBtnNext.setEnabled(mSelected.size() > 0);
    }

    /**
     * 文件在所选横条中的位置，未选为 -1
     */
    public int getItemPosition(TCVideoFileInfo item) {
        // Forwards to the strip adapter; per the comment above, -1 means the item is not selected.
        return mMenuAdapter.getItemPosition(item);
    }

    /**
     * 所选视频总时长是否已到上限
     */
    public boolean isTimeMax() {
        // A long sum avoids overflow. For example, three clips of 120000 ms total 360000, which is
        // at least 300000, so the result is true; a limit reached exactly also counts as full.
        long total = 0;
        for (TCVideoFileInfo info : mSelected) {
            total += info.getDuration();
        }
        return total >= MAX_TOTAL_DURATION;
    }
}
