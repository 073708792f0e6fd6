/*
 * Lets the user move home-page channels between a reorderable user grid and an "other" grid by
 * tapping them, and choose which channel opens by default. Both lists start as copies of
 * EditMenuManager's lists and are handed to the two adapters. A tap in edit mode adds the channel
 * to the target adapter and takes a bitmap snapshot of the tapped cell. After a 50 ms delay,
 * MoveAnim flies that snapshot to the target grid's last visible cell, and the source item is
 * dropped only when the animation ends. isModify decides whether a user-grid tap moves a channel
 * or picks a tab and closes, and isMove blocks taps while a move runs. Leaving edit mode through
 * the operator button writes both lists back, saves them and stores the selected channel's new
 * index.
 */
package com.android.dazhihui.ui.huixinhome.screen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.view.drag.DragAdapter;
import com.android.dazhihui.ui.huixinhome.view.drag.DragGrid;
import com.android.dazhihui.ui.huixinhome.view.drag.EditMenuManager;
import com.android.dazhihui.ui.huixinhome.view.drag.OtherAdapter;
import com.android.dazhihui.ui.huixinhome.view.drag.OtherGridView;
import com.android.dazhihui.ui.model.stock.HomePageChannelsConfigManager;
import com.android.dazhihui.ui.model.stock.market.HomePageChannelsConfigVo.ResDataBean.HomePageChannelsBean;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class HomeEditMenuActivity extends BaseActivity {

    /**
     * Working copies filled in initDatas and passed to the adapters. They are only written back
     * through EditMenuManager when the operator button leaves edit mode, so closing without that
     * keeps the stored lists unchanged.
     */
    ArrayList<HomePageChannelsBean> otherChannelList = new ArrayList<>();
    ArrayList<HomePageChannelsBean> userChannelList = new ArrayList<>();

    private TextView operator;
    private DragGrid userGridView;
    private OtherGridView otherGridView;
    DragAdapter userAdapter;
    OtherAdapter otherAdapter;
    private TextView tvZhuan;
    private View close;

    /**
     * True from the tap until the move animation ends; item clicks are ignored then, so only one
     * transfer is in flight at a time.
     */
    boolean isMove = false;
    /**
     * Edit mode flag. When false, a user-grid tap selects that channel and finishes. When true,
     * taps move channels and the user adapter is told through setShowFlag.
     */
    private boolean isModify = false;

    /**
     * initViews must run first, because initDatas uses tvZhuan, the two grids, operator and close.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.home_edit_menu);
        initViews();
        initDatas();
    }

    /**
     * TAB_ID is an index into the user channel list; initDatas uses it to preselect that channel.
     */
    public static void startActivity(@NonNull Activity from, int menuIndex) {
        Intent startIntent = new Intent(from, HomeEditMenuActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("TAB_ID", menuIndex);
        startIntent.putExtras(bundle);
        from.startActivity(startIntent);
    }

    private void initDatas() {
        userChannelList.addAll(EditMenuManager.getInstance().getUserChannelList());
        otherChannelList.addAll(EditMenuManager.getInstance().getOtherChannelList());
        Bundle bundle = getIntent().getExtras();
        // With no extras the index stays 0, so the first user channel is preselected when the list
        // is not empty.
        int defTabIndex = 0;
        if (null != bundle) {
            defTabIndex = bundle.getInt("TAB_ID",0);
        }

        //判断补位提示
        if (otherChannelList.size() == 0) {
            // The hint view is shown only while the other list is empty.
            tvZhuan.setVisibility(View.VISIBLE);
        } else {
            tvZhuan.setVisibility(View.GONE);
        }
        userAdapter = new DragAdapter(this, userChannelList);

        // Out-of-range indexes are ignored, so no selection is set; for example TAB_ID 5 with
        // three channels. The selection is stored by channel id, not by position, so it still
        // identifies the channel after reordering.
        if (defTabIndex >= 0 && defTabIndex < userChannelList.size()) {
            userAdapter.setSelectindexId(userChannelList.get(defTabIndex).getId());
        }

        // 绑定适配器
        userGridView.setAdapter(userAdapter);
        otherAdapter = new OtherAdapter(this, otherChannelList);
        otherGridView.setAdapter(otherAdapter);

        // A tap on the other grid moves that channel to the end of the user grid, and enters edit
        // mode first if needed.
        otherGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> arg0, final View view, final int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(arg0,view,position);
                if (isMove) {
                    return;
                }
                // 进入编辑模式
                if (!isModify) {
                    Functions.statisticsUserAction("", 21494);
                    isModify = true;
                    userAdapter.setShowFlag(isModify);
                    operator.setText("完成");
                    userAdapter.notifyDataSetChanged();
                }
                Functions.statisticsUserAction("", 21497);
                // The cell's content is swapped for move_view only while the snapshot is taken, so
                // the flying copy shows move_view. The cell is then restored at once.
                View contentView = view.findViewById(R.id.content);
                View moveView = view.findViewById(R.id.move_view);
                contentView.setVisibility(View.INVISIBLE);
                moveView.setVisibility(View.VISIBLE);
                final ImageView moveImageView = getView(view);
                contentView.setVisibility(View.VISIBLE);
                moveView.setVisibility(View.INVISIBLE);
                if (moveImageView != null) {
                    //获取点击item坐标
                    int[] startLocation = new int[2];
                    // Start coordinates are read now, before any grid changes, in window
                    // coordinates, which match what MoveAnim's layer uses.
                    view.getLocationInWindow(startLocation);
                    final HomePageChannelsBean channel = ((OtherAdapter) arg0.getAdapter()).getItem(position);// 获取点击的频道内容
                    // Hides the user adapter's new item until MoveAnim's end callback calls
                    // setVisible(true), so only the flying copy is seen.
                    userAdapter.setVisible(false);
                    isMove = true;
                    // 添加到最后一个
                    userAdapter.addItem(channel);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                //获取终点的坐标
                                userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                MoveAnim(moveImageView, startLocation, endLocation, channel, otherGridView);
                                // Only marks the source position; otherAdapter.remove() in
                                // MoveAnim's end callback takes the item out.
                                otherAdapter.setRemove(position);
                            } catch (Exception localException) {
                                isMove = false;
                            }
                        }
                    }, 50L);
                }
                userAdapter.notifyDataSetChanged();
                // A size of 1 means the tapped channel was the last one in the other list, so the
                // empty-list hint is shown.
                if (otherChannelList.size() == 1) {
                    tvZhuan.setVisibility(View.VISIBLE);
                }
            }
        });

        // 设置GridView的点击事件
        userGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> arg0, final View view, final int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(arg0,view,position);
                if (isMove) {
                    return;
                }
                // Outside edit mode, the tapped position becomes the default tab and the screen
                // closes without saving any list changes.
                if (!isModify) {
                    HomePageChannelsConfigManager.getInstace().setDefSelectIndex(position);
                    finish();
                    return;
                } else {
                    // Priority channels never move, and the last remaining user channel never
                    // moves either. Only the single-channel case shows a toast; a priority tap
                    // does nothing.
                    if (userChannelList.get(position).isPriority() || userChannelList.size() == 1) {
                        if (userChannelList.size() == 1) {
                            ToastMaker.showToast(HomeEditMenuActivity.this, getResources().getString(R.string.edit_menu_show_info));
                        }
                    } else {
                        Functions.statisticsUserAction("", 21496);
                        View contentView = view.findViewById(R.id.content);
                        View moveView = view.findViewById(R.id.move_view);
                        contentView.setVisibility(View.INVISIBLE);
                        moveView.setVisibility(View.VISIBLE);
                        final ImageView moveImageView = getView(view);
                        contentView.setVisibility(View.VISIBLE);
                        moveView.setVisibility(View.INVISIBLE);
                        if (moveImageView != null) {
                            //获取item坐标
                            int[] startLocation = new int[2];
                            view.getLocationInWindow(startLocation);
                            final HomePageChannelsBean channel = ((DragAdapter) arg0.getAdapter()).getItem(position);// 获取点击的频道内容
                            // Mirrors the other-grid path with the roles swapped: the other
                            // adapter's new item stays hidden until the animation ends.
                            otherAdapter.setVisible(false);
                            isMove = true;
                            //添加到最后一个
                            otherAdapter.addItem(channel);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        int[] endLocation = new int[2];
                                        // 获取终点的坐标
                                        otherGridView.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                        MoveAnim(moveImageView, startLocation, endLocation, channel, userGridView);
                                        // The user-grid item is only marked here;
                                        // userAdapter.remove() in MoveAnim's end callback takes it
                                        // out.
                                        userAdapter.setRemove(position);
                                    } catch (Exception localException) {
                                        isMove = false;
                                    }
                                }
                            }, 50L);
                        }
                    }
                }
                // Checked after addItem, so one other channel means the list has just become
                // non-empty and the hint is hidden.
                if (otherChannelList.size() == 1) {
                    tvZhuan.setVisibility(View.GONE);
                }
            }
        });
        // Toggles edit mode. Leaving edit mode commits both lists, while entering it only changes
        // the adapter flag and the label.
        operator.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (isModify) {
                    Functions.statisticsUserAction("", 21495);
                    isModify = false;
                    userAdapter.setShowFlag(isModify);
                    operator.setText("编辑");
                    //更新更改
                    EditMenuManager.getInstance().updateChannelList(userChannelList, otherChannelList, true);
                    HomePageChannelsConfigManager.getInstace().saveChannels();
                    // Looks up the selected channel's new index after reordering. For example, if
                    // the selected id moved from index 2 to index 0, the default becomes 0. If the
                    // selected channel is no longer in the user list, the stored default index is
                    // left unchanged.
                    for (int i = 0; i < userChannelList.size(); i++) {
                        String indexId = userChannelList.get(i).getId();
                        String selectIndexId = userAdapter.getSelectindexId();
                        if (indexId.equals(selectIndexId)) {
                            HomePageChannelsConfigManager.getInstace().setDefSelectIndex(i);
                            break;
                        }
                    }
                } else {
                    Functions.statisticsUserAction("", 21494);
                    isModify = true;
                    userAdapter.setShowFlag(isModify);
                    operator.setText("完成");
                }
                userAdapter.notifyDataSetChanged();
            }
        });

        // A long press on the user grid only enters edit mode and never leaves it.
        userGridView.setMyOnItemLongClickListener(new DragGrid.MyOnItemLongClickListener() {
            @Override
            public void longClick() {
                if (!isModify) {
                    Functions.statisticsUserAction("", 21494);
                    isModify = true;
                    userAdapter.setShowFlag(isModify);
                    operator.setText("完成");
                    userAdapter.notifyDataSetChanged();
                }
            }
        });

        // Closing finishes without calling updateChannelList or saveChannels, so uncommitted edits
        // are dropped.
        close.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                finish();
            }
        });
    }

    /**
     * Must run after setContentView, or every findViewById returns null.
     */
    private void initViews() {
        operator = (TextView) findViewById(R.id.operator);
        userGridView = (DragGrid) findViewById(R.id.userGridView);
        otherGridView = (OtherGridView) findViewById(R.id.otherGridView);
        tvZhuan = (TextView) findViewById(R.id.tv_zhuan);
        close = findViewById(R.id.close);
    }

    /**
     * 获取镜像
     */
    private ImageView getView(View view) {
        // The old cache is destroyed first, so the snapshot reflects the move_view swap made just
        // before this call.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }

    /**
     * 移动动画
     */
    private void MoveAnim(View moveView, int[] startLocation, int[] endLocation,
                          final HomePageChannelsBean channel, final GridView clickGridView) {
        // The snapshot is placed in a new layer at initLocation using margins, and is then
        // translated from startLocation to endLocation over 300 ms.
        int[] initLocation = new int[2];
        moveView.getLocationInWindow(initLocation);
        final ViewGroup moveViewGroup = getMoveViewGroup();
        final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
        // TranslateAnimation takes its arguments as fromX, toX, fromY, toY, so the x and y pairs
        // are interleaved here.
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        moveAnimation.setDuration(300L);
        AnimationSet moveAnimationSet = new AnimationSet(true);
        // The copy is not left at the end point, because the end callback removes it and its layer
        // anyway.
        moveAnimationSet.setFillAfter(false);
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                isMove = true;
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // Removes the copy and then its layer from the decor view. The tapped grid then
            // decides the direction: a DragGrid means the move went from the user grid to the
            // other grid. The target's hidden item is revealed, the marked source item is removed,
            // and only then is isMove cleared.
            public void onAnimationEnd(Animation animation) {
                moveViewGroup.removeView(mMoveView);
                ((ViewGroup) getWindow().getDecorView()).removeView(moveViewGroup);
                if (clickGridView instanceof DragGrid) {
                    otherAdapter.setVisible(true);
                    otherAdapter.notifyDataSetChanged();
                    userAdapter.remove();
                } else {
                    userAdapter.setVisible(true);
                    userAdapter.notifyDataSetChanged();
                    otherAdapter.remove();
                }
                isMove = false;
            }
        });
    }

    /**
     * 创建动画层
     */
    private ViewGroup getMoveViewGroup() {
        // Adds a full-size layer to the decor view each time; it holds the moving copy above the
        // grids. It is removed when the move animation ends.
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(this);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    /**
     * 将要移动的view添加到移动动画管理view中
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        int x = initLocation[0];
        int y = initLocation[1];
        // The view is added first and positioned afterwards by replacing its layout params.
        viewGroup.addView(view);
        // The margins place the copy at initLocation inside the full-screen
        // layer.
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }
}
