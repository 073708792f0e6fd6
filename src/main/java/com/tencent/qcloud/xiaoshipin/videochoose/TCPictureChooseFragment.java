/*
 * Lets the user pick pictures from device storage and send an ordered selection on to
 * TCPictureJoinActivity. onCreateView starts a background HandlerThread, reads the "CHOOSE_TYPE"
 * extra and builds both lists before loading. Loading asks TCVideoEditerMgr for all pictures off
 * the main thread and hands them to mMainHandler, which reverses them and adds them to the grid.
 * Selecting in the grid adds to a horizontal, drag-reorderable strip backed by MenuAdapter, and
 * deleting from the strip also clears the grid selection. The next button enables at three
 * selected items, and doSelect sends their file paths as "pic_list".
 */
package com.tencent.qcloud.xiaoshipin.videochoose;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.CommonUtils;
import com.bumptech.glide.Glide;
import com.tencent.qcloud.xiaoshipin.common.utils.NoDoubleClickListener;
import com.tencent.qcloud.xiaoshipin.videojoiner.ItemView;
import com.tencent.qcloud.xiaoshipin.videojoiner.MenuAdapter;
import com.tencent.qcloud.xiaoshipin.videojoiner.TCPictureJoinActivity;
import com.tencent.qcloud.xiaoshipin.videojoiner.widget.swipemenu.SwipeMenuRecyclerView;
import com.tencent.qcloud.xiaoshipin.videojoiner.widget.swipemenu.touch.OnItemMoveListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TCPictureChooseFragment extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = "TCPictureChooseFragment";
    /**
     * isItemMax compares the strip's item count against this value, so 30 is the cap it reports.
     */
    private static final int SELECT_MAX_COUNT = 30;
    private RecyclerView mRecyclerView;
    private View mRootView;
    private TCVideoEditerListAdapter mAdapter;
    private SwipeMenuRecyclerView mSwipeMenuRecyclerView;
    private MenuAdapter mMenuAdapter;
    private Button mBtnNext;
    private TCVideoEditerMgr mTCVideoEditerMgr;
    /**
     * The list given to MenuAdapter when it is created; onItemMove swaps entries in this list
     * directly.
     */
    private ArrayList<TCVideoFileInfo> mTCVideoFileInfoList;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private String mChooseImageType;
    private String FENGMIAN = "fengmian";
    private int mType;
    /**
     * Set while the join screen is being launched so that repeated taps do not start it twice. It
     * is cleared when a chosen file is missing or when a result comes back.
     */
    private boolean isNexting = false;
    private TextView selectCount;
    private LinearLayout picRemind,videoRemind;
    private static final int VIDEO_SPAN_COUNT = 4;

    public static final int TYPE_SINGLE_CHOOSE = 0;
    public static final int TYPE_MULTI_CHOOSE = 1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.activity_ugc_video_list, container, false);
        findViews();
        return mRootView;
    }

    private void findViews() {
        mTCVideoEditerMgr = TCVideoEditerMgr.getInstance(getActivity());
        // The thread must exist before loadVideoList posts to mHandler; onDestroy quits its
        // looper.
        mHandlerThread = new HandlerThread("LoadList");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        // If the extra is missing, the mode defaults to multiple choice.
        mType = getActivity().getIntent().getIntExtra("CHOOSE_TYPE", TYPE_MULTI_CHOOSE);
        mTCVideoFileInfoList = new ArrayList<>();
        init();
        loadVideoList();
    }

    public void setChooseType(String type) {
        mChooseImageType = FENGMIAN;
    }

    @Override
    public void onDestroy() {
        mHandlerThread.getLooper().quit();
        mHandlerThread.quit();
        super.onDestroy();
    }

    private void loadVideoList() {
        // Without the storage permission nothing loads here. On API 23 and up the permission is
        // requested with code 1, and onRequestPermissionsResult retries the load when the first
        // result is granted. Below API 23 the else branch does nothing.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ArrayList<TCVideoFileInfo> videoFileInfoArrayList = mTCVideoEditerMgr.getAllPictrue();
                    Message message = new Message();
                    message.obj = videoFileInfoArrayList;
                    // The list travels as the message obj and is handled on mMainHandler's looper,
                    // so the grid adapter is not touched from the background thread.
                    mMainHandler.sendMessage(message);
                }
            });
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadVideoList();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * handleMessage runs there.
     */
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ArrayList<TCVideoFileInfo> videoFileInfoArrayList = (ArrayList<TCVideoFileInfo>) msg.obj;
            // Reverses, in place, the order returned by getAllPictrue before the list reaches the
            // grid.
            Collections.reverse(videoFileInfoArrayList);
            mAdapter.addAll(videoFileInfoArrayList);
        }
    };

    private void init() {
        mBtnNext = (Button) mRootView.findViewById(R.id.btn_next);
        // Stays disabled until onAdd sees at least three selected items.
        mBtnNext.setEnabled(false);
        mBtnNext.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                doSelect();
            }
        });

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(), VIDEO_SPAN_COUNT));
        selectCount = (TextView) mRootView.findViewById(R.id.tv_select_count);
        // This starting text is later replaced by refreshSelectCount's own format.
        selectCount.setText("已选择0张");
        picRemind = (LinearLayout)mRootView.findViewById(R.id.ll_pic_remind);
        videoRemind = (LinearLayout)mRootView.findViewById(R.id.ll_video_remind);
        picRemind.setVisibility(View.VISIBLE);
        videoRemind.setVisibility(View.GONE);
        mAdapter = new TCVideoEditerListAdapter(getActivity(),this);
        // The grid reports selections through these listeners, which keep the strip and the next
        // button in step.
        mAdapter.setOnItemAddListener(onItemAddListener);
        mAdapter.setOnItemDeleteListener(onItemDeleteListener);
        mRecyclerView.setAdapter(mAdapter);

        // In single-choice mode the grid picks one item and rl_bottom is hidden.
        if (mType == TYPE_SINGLE_CHOOSE){
            mAdapter.setMultiplePick(false);
            mRootView.findViewById(R.id.rl_bottom).setVisibility(View.GONE);
        }else {
            mAdapter.setMultiplePick(true);
        }

        mSwipeMenuRecyclerView = (SwipeMenuRecyclerView)mRootView.findViewById(R.id.swipe_menu_recycler_view);
        mSwipeMenuRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mMenuAdapter = new MenuAdapter(getActivity(), mTCVideoFileInfoList, false);
        // The strip shares the grid's delete listener.
        mMenuAdapter.setOnItemDeleteListener(onItemDeleteListener);
        mSwipeMenuRecyclerView.setAdapter(mMenuAdapter);

        mSwipeMenuRecyclerView.setLongPressDragEnabled(true);
        mSwipeMenuRecyclerView.setOnItemMoveListener(onItemMoveListener);
        isNexting = false;
    }

    /**
     * onDelete(int) takes a strip index: it looks up the item, lets the grid toggle that item's
     * selection, then removes the item from the strip. onDelete(TCVideoFileInfo) only removes the
     * item from the strip. Both disable next when fewer than three remain; for example, deleting
     * one of three leaves two and disables the button.
     */
    private ItemView.OnDeleteListener onItemDeleteListener = new ItemView.OnDeleteListener() {
        @Override
        public void onDelete(int index) {
            TCVideoFileInfo item = mMenuAdapter.getItem(index);
            mAdapter.changeMultiSelection(item);
            mMenuAdapter.removeIndex(index);
            if (mMenuAdapter.getItemCount() < 3) {
                mBtnNext.setEnabled(false);
            }
            refreshSelectCount();
        }

        @Override
        public void onDelete(TCVideoFileInfo item) {
            mMenuAdapter.removeItem(item);
            if (mMenuAdapter.getItemCount() < 3) {
                mBtnNext.setEnabled(false);
            }
            refreshSelectCount();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Glide requests tied to this fragment pause here and resume in onResume.
        Glide.with(this).pauseRequests();
    }

    @Override
    public void onResume() {
        super.onResume();
        Glide.with(this).resumeRequests();
    }

    private void doSelect() {
        Log.i(TAG, "doSelect isNexting:" + isNexting);
        if (isNexting) {
            return;
        }
        isNexting = true;
        Log.i(TAG, "doSelect pass isNexting:" + isNexting);
        // Each selected file must still exist on disk. The first missing one shows a toast, clears
        // isNexting and aborts without sending an intent.
        int itemCount = mMenuAdapter.getItemCount();
        ArrayList<String> list = new ArrayList<>();
        Log.i(TAG, "doSelect end for:");
        for (int i = 0; i < itemCount; i++) {
            TCVideoFileInfo item = mMenuAdapter.getItem(i);
            if (!new File(item.getFilePath()).exists()) {
                CommonUtils.showToastAtCenter(getActivity(), "选择的文件不存在");
                isNexting = false;
                return;
            }
            list.add(item.getFilePath());
        }
        if (FENGMIAN.equals(mChooseImageType)) {
        }

        Log.i(TAG, "doSelect end for:");
        // With fewer than two items a toast is shown and nothing is launched.
        if (itemCount < 2) {
            CommonUtils.showToastAtCenter(getActivity(), "请选择多个图片");
            return;
        }


        // Paths are sent in strip order, so dragging in the strip sets the order of "pic_list".
        // The request code is 1, and onActivityResult clears isNexting whatever the code.
        Intent intent = new Intent(getActivity(), TCPictureJoinActivity.class);
        intent.putStringArrayListExtra("pic_list", list);
        startActivityForResult(intent, 1);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        Log.i(TAG, "doSelect end isNexting:" + isNexting);
    }

    /**
     * Returns null until init has created mMenuAdapter during onCreateView.
     */
    public List<TCVideoFileInfo> getPictureList() {
        if (mMenuAdapter != null) {
            return mMenuAdapter.getAll();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isNexting = false;
    }

    private ItemView.OnAddListener onItemAddListener = new ItemView.OnAddListener() {
        @Override
        public void onAdd(TCVideoFileInfo item) {
            mMenuAdapter.addItem(item);
            if (mMenuAdapter.getItemCount() >= 3) {
                mBtnNext.setEnabled(true);
            }
            refreshSelectCount();
        }
    };


    /**
     * Delegates to the strip, so positions follow the selection order, not the grid.
     */
    public int getItemPosition(TCVideoFileInfo item) {
        return mMenuAdapter.getItemPosition(item);
    }

    /**
     * True once 30 or more items are selected.
     */
    public boolean isItemMax() {
        if (mMenuAdapter.getItemCount() >= SELECT_MAX_COUNT) {
            return true;
        }
        return false;
    }
    public void refreshSelectCount(){
        // Shows the strip's current count; called after each add and delete.
        selectCount.setText("已选择"+mMenuAdapter.getItemCount() + "项");
    }

    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // The backing list is swapped first, then the strip is told the row moved, so data and
            // display stay in the same order.
            Collections.swap(mTCVideoFileInfoList, fromPosition, toPosition);
            mMenuAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(int position) {

        }
    };
}
