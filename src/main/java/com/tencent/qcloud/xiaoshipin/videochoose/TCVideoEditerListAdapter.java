/*
 * Shows the local videos or photos a user can pick in a RecyclerView grid, with a thumbnail, a
 * selection badge and a grey mask on each cell. Selection state is stored on each TCVideoFileInfo
 * itself, not in the adapter. The owning fragment supplies each item's order number and whether
 * the limit is reached, and this adapter reports picks and unpicks through the add and delete
 * listeners. Callers load items with addAll, choose a mode with setMultiplePick, then read the
 * result with getMultiSelected or getSingleSelected.
 */
package com.tencent.qcloud.xiaoshipin.videochoose;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.CommonUtils;
import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.xiaoshipin.common.utils.ConversionUtils;
import com.tencent.qcloud.xiaoshipin.common.utils.TCUtils;
import com.tencent.qcloud.xiaoshipin.videojoiner.ItemView;

import java.io.File;
import java.util.ArrayList;

/**
 * Module:   TCVideoEditerListAdapter
 * <p>
 * Function: 视频/照片列表适配器
 */
public class TCVideoEditerListAdapter extends RecyclerView.Adapter<TCVideoEditerListAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Backing list for the grid; the adapter replaces its contents but never exposes the list
     * itself.
     */
    private ArrayList<TCVideoFileInfo> data = new ArrayList<>();
    /**
     * Index into data of the item picked in single mode, or -1 when none is picked; it is only
     * meaningful while data is unchanged, so addAll resets it.
     */
    private int mLastSelected = -1;
    private boolean mMultiplePick;
    private ItemView.OnAddListener mOnAddListener;
    private ItemView.OnDeleteListener mOnDeleteListener;
    /**
     * Must be a TCVideoChooseFragment when items have file type 0 and a TCPictureChooseFragment
     * when they have type 1, because binding and clicks cast it to those classes; any other
     * fragment throws ClassCastException.
     */
    private Fragment fragment;

    public TCVideoEditerListAdapter(Context context, Fragment mFragment) {
        mContext = context;
        fragment = mFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; the RecyclerView attaches the view itself.
        View view = View.inflate(parent.getContext(), R.layout.item_ugc_video, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final TCVideoFileInfo fileInfo = data.get(position);
        // Type 0 is treated as a video and type 1 as a photo; only videos show the play icon,
        // duration and size.
        if (fileInfo.getFileType() == 0) {//视频
            holder.ivVideo.setVisibility(View.VISIBLE);
            // Duration is divided by 1000 before formatting, so a stored 65000 is passed on as 65.
            long time = fileInfo.getDuration() / 1000;
            holder.duration.setText(TCUtils.formattedTime(time));
            holder.size.setText(ConversionUtils.conversionFileSize(fileInfo.getSize()));

            if (fileInfo.isSelected()) {
                // The badge shows the fragment's 1-based pick order, so the item at index 0 in the
                // fragment reads "1"; a negative index leaves the text unchanged.
                int pos = ((TCVideoChooseFragment) fragment).getItemPosition(fileInfo);
                if (pos >= 0) {
                    holder.select.setText(String.valueOf(pos + 1));
                }
                holder.select.setBackground(mContext.getResources().getDrawable(R.drawable.ugsv_upload_count_selected));
                holder.mask.setVisibility(View.GONE);
            } else {
                holder.select.setText("");
                holder.select.setBackground(mContext.getResources().getDrawable(R.drawable.ugsv_upload_count_unselect));
                // Unselected videos are greyed out once the fragment reports its time limit is
                // reached; selected ones stay clear so they can still be removed.
                if (((TCVideoChooseFragment) fragment).isTimeMax()) {
                    holder.mask.setVisibility(View.VISIBLE);
                } else {
                    holder.mask.setVisibility(View.GONE);
                }

            }
        } else if (fileInfo.getFileType() == 1) {//照片
            holder.ivVideo.setVisibility(View.GONE);

            if (fileInfo.isSelected()) {
                int pos = ((TCPictureChooseFragment) fragment).getItemPosition(fileInfo);
                if (pos >= 0) {
                    holder.select.setText(String.valueOf(pos + 1));
                }
                holder.select.setBackground(mContext.getResources().getDrawable(R.drawable.ugsv_upload_count_selected));
                holder.mask.setVisibility(View.GONE);
            } else {
                holder.select.setText("");
                holder.select.setBackground(mContext.getResources().getDrawable(R.drawable.ugsv_upload_count_unselect));
                if (((TCPictureChooseFragment) fragment).isItemMax()) {
                    holder.mask.setVisibility(View.VISIBLE);
                } else {
                    holder.mask.setVisibility(View.GONE);
                }
            }
        }

        // The thumbnail for both types is loaded by Glide from the local file path.
        Glide.with(mContext).load(Uri.fromFile(new File(fileInfo.getFilePath()))).into(holder.thumb);

        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // In multi mode a new pick is refused with a toast once the limit is reached, but
                // an already selected item may still be clicked to unselect it.
                if (mMultiplePick) {//多选
                    //判断如果是照片，判断是否达到 最大图片数量的限制开始
                    //数量达到上限后，禁止再选择
                    if (fileInfo.getFileType() == 1){
                        if (((TCPictureChooseFragment) fragment).isItemMax()) {
                            //判断如果当前的项是否已经选中，如果选中，可以进行取消，否则置灰，不能被选中
                            if (!data.get(position).isSelected()) {
                                CommonUtils.showToastAtCenter(
                                        fragment.getActivity(),
                                        mContext.getResources().getString(
                                                R.string.ugsv_upload_pic_max_remind));
                                return;
                            }
                        }
                    }else {
                        // Every file type other than 1 is checked against the video time limit
                        // here.
                        if (((TCVideoChooseFragment) fragment).isTimeMax()) {
                            //判断如果当前的项是否已经选中，如果选中，可以进行取消，否则置灰，不能被选中
                            if (!data.get(position).isSelected()) {
                                CommonUtils.showToastAtCenter(
                                        fragment.getActivity(),
                                        mContext.getResources().getString(
                                                R.string.ugsv_upload_video_max_remind));
                                return;
                            }
                        }
                    }

                    //判断如果是照片，判断是否达到 最大图片数量的限制结束
                    changeMultiSelection(fileInfo, position);

                } else {//单选
                    // Single mode has no limit check, because picking one item replaces the
                    // previous pick.
                    changeSingleSelection(fileInfo, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * 设置是否多选
     */
    public void setMultiplePick(boolean multiple) {
        mMultiplePick = multiple;
    }

    /**
     * 确认选择回调
     */
    public void setOnItemAddListener(ItemView.OnAddListener listener) {
        mOnAddListener = listener;
    }

    /**
     * 删除已选择的项回调
     */
    public void setOnItemDeleteListener(ItemView.OnDeleteListener listener) {
        mOnDeleteListener = listener;
    }

    /**
     * 获得多选模式且已选择的项
     */
    public ArrayList<TCVideoFileInfo> getMultiSelected() {
        // Items come back in list order, not in the order the user picked them.
        ArrayList<TCVideoFileInfo> arrayList = new ArrayList<>();
        for (int index = 0; index < data.size(); index++) {
            if (data.get(index).isSelected()) {
                arrayList.add(data.get(index));
            }
        }
        return arrayList;
    }

    /**
     * 获得单选模式且已选择的项
     */
    public TCVideoFileInfo getSingleSelected() {
        // Returns the first selected item in list order, or null if none is selected or the list
        // is empty.
        for (int index = 0; index < data.size(); index++) {
            if (data.get(index).isSelected()) {
                return data.get(index);
            }
        }
        return null;
    }


    public void addAll(ArrayList<TCVideoFileInfo> list) {
        // Reset first because the old index would point into the replaced list.
        mLastSelected = -1;
        try {
            data.clear();
            // If list is null, the exception is caught after clear, so the grid ends up empty.
            data.addAll(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }


    /**
     * 改变选择状态 单选，选择某项时取消其它已选中的项
     */
    public void changeSingleSelection(TCVideoFileInfo fileInfo, int position) {
        //如果之前的已经有选择过的,将它的选中状态置为没有选中
        if (mLastSelected != -1) {
            // The previous pick is cleared and reported through the delete listener before the new
            // one is added, so clicking the picked item again fires onDelete and then onAdd for
            // it.
            data.get(mLastSelected).setSelected(false);
            if (null != mOnDeleteListener) {
                mOnDeleteListener.onDelete(this.data.get(mLastSelected));
            }
        }
        //更新刷新之前的选择过的这一项
        notifyItemChanged(mLastSelected);
        //然后将新的项设置成为选中的状态
        data.get(position).setSelected(true);
        //刷新当前的选中的这一项
        notifyItemChanged(position);
        //如果有回调，这回调选中的对象信息进行数据返回
        if (null != mOnAddListener) {
            // The listener gets the object passed in, which the click handler takes from data at
            // the same position.
            mOnAddListener.onAdd(fileInfo);
        }
        //将当前选中的这个记录保存起来，下次为刷新之前选中的这一项做准备
        mLastSelected = position;
    }

    /**
     * 改变选择状态 多选，选中状态切换
     */
    public void changeMultiSelection(TCVideoFileInfo info, int position) {
        // Toggles the item; every cell is then rebound rather than just this one, because
        // unpicking changes the other items' badge numbers and either change can switch the limit
        // masks on or off.
        if (data.get(position).isSelected()) {
            data.get(position).setSelected(false);
            if (null != mOnDeleteListener) {
                mOnDeleteListener.onDelete(info);
            }
            notifyDataSetChanged();
        } else {
            data.get(position).setSelected(true);
            if (null != mOnAddListener) {
                mOnAddListener.onAdd(info);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 取消指定项的选中状态
     */
    public void changeMultiSelection(TCVideoFileInfo info) {
        // Found with equals; an item not in the list gives -1 and nothing happens. No delete
        // listener is called here, unlike the two-argument version.
        int position = data.indexOf(info);
        if (position >= 0 && position < data.size()) {
            data.get(position).setSelected(false);
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the cell's child views once so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        //视频大小
        private final TextView size;
        //视频是否选中
        private final TextView select;
        //视频预览图
        private final ImageView thumb;
        //遮罩层
        private final View mask;
        //视频图标
        private final ImageView ivVideo;
        //视频时长
        private final TextView duration;

        public ViewHolder(View itemView) {
            super(itemView);
            size = itemView.findViewById(R.id.tv_size);
            select = itemView.findViewById(R.id.tv_count);
            thumb = itemView.findViewById(R.id.iv_thumb);
            mask = itemView.findViewById(R.id.iv_mask);
            ivVideo = itemView.findViewById(R.id.iv_video);
            duration = itemView.findViewById(R.id.tv_duration);
        }
    }
}
