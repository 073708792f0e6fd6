/*
 * RecyclerView adapter that lists live rooms. refresh supplies the LiveResult rows, and
 * refreshScreenShotList supplies room screenshots, which bind matches to rows by im_id against
 * RoomID. Each row shows two avatar views, a screenshot, a viewer count, a title and the host
 * name. Tapping the avatar or screenshot enters the room through LiveEnterManager. In owner mode a
 * close button is shown: it notifies the CloseLiveView, drops the row from the list, and hides the
 * RecyclerView once no rows remain, so setCloseLiveView must be called before an owner can close a
 * room.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.live.LiveEnterManager;
import com.tencent.im.util.GroupStockManager;
import com.tencent.im.view.notice.CloseLiveView;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class LiveAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Kept only so the close handler can hide the whole list once it becomes empty.
     */
    private RecyclerView recyclerView;
    private ArrayList<GroupStockManager.LiveResult> liveList;
    private DisplayImageOptions avatarOptions;
    private DisplayImageOptions screenOptions;
    private boolean isOwner; //默认是观众身份
    /**
     * A null list, or a room with no matching entry, leaves the screenshot URL null, so
     * screenOptions shows its empty-URI placeholder.
     */
    private List<GroupStockManager.Room> roomScreenShotList;
    private CloseLiveView closeLiveView;

    public LiveAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        // bind uses ImageLoader.getInstance().displayImage, so the loader is initialised here
        // before any row is bound.
        ImageLoaderManager.getInstance().initImageLoader();
        // The default avatar drawable is used for empty, failed and in-progress avatar loads, and
        // loaded bitmaps are cached in memory.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.nim_avatar_default)
                .showImageOnFail(R.drawable.nim_avatar_default)
                .showImageOnLoading(R.drawable.nim_avatar_default)
                .cacheInMemory(true).build();
        screenOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_live_bg)
                .showImageOnFail(R.drawable.icon_live_bg)
                .showImageOnLoading(R.drawable.icon_live_bg)
                .cacheInMemory(true).build();
    }

    /**
     * This only affects rows bound later: bind reads isOwner each time to show or hide the close
     * button.
     */
    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    /**
     * The caller's list object itself is stored, so removeLiveRoom and the close button remove
     * rows from that same list.
     */
    public void refresh(ArrayList<GroupStockManager.LiveResult> liveList) {
        this.liveList = liveList;
        notifyDataSetChanged();
    }

    public void refreshScreenShotList(List<GroupStockManager.Room> roomScreenShotList) {
        this.roomScreenShotList = roomScreenShotList;
        notifyDataSetChanged();
    }

    public void setCloseLiveView(CloseLiveView closeLiveView) {
        this.closeLiveView = closeLiveView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_list, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so refresh(null) empties the view.
        return liveList != null ? liveList.size() : 0;
    }

    /**
     * Matches im_id against each row's owner field and removes only the first match. Returning
     * straight after remove keeps the loop index valid after the list shrinks, so any further rows
     * with the same owner stay.
     */
    public void removeLiveRoom(String im_id) {
        if (im_id == null || liveList == null) {
            return;
        }
        int count = liveList.size();
        for (int i = 0; i < count; i++) {
            GroupStockManager.LiveResult mResult = liveList.get(i);
            if (mResult != null && im_id.equals(mResult.owner)) {
                liveList.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }


    private class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CircleImageView ivAvatar;
        private ImageView ivClose;
        private ImageView ivScreen;
        private TextView tvUsers;
        private TextView title;
        private ImageView ivUserSmall;
        private TextView host;
        private GroupStockManager.LiveResult result;

        public MyHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            ivClose = itemView.findViewById(R.id.iv_close);
            ivScreen = itemView.findViewById(R.id.iv_screen);
            tvUsers = itemView.findViewById(R.id.tv_users);
            title = itemView.findViewById(R.id.title);
            ivUserSmall = itemView.findViewById(R.id.iv_user_small);
            host = itemView.findViewById(R.id.host);
            ivAvatar.setOnClickListener(this);
            ivScreen.setOnClickListener(this);
            ivClose.setOnClickListener(this);
        }

        public void bind(int position) {
            // The row is kept on the holder because onClick acts on whatever row was last bound to
            // it.
            result = liveList.get(position);
            String imageUrl = null;
            final String icon = result.icon;
            tvUsers.setText(result.users + "观看");
            ivClose.setVisibility(isOwner ? View.VISIBLE : View.GONE);
            // Linear scan where the first room with an equal RoomID wins. A row with a null im_id
            // never matches.
            if (roomScreenShotList != null) {
                for (GroupStockManager.Room room : roomScreenShotList) {
                    if (result.im_id != null && result.im_id.equals(room.RoomID)) {
                        imageUrl = room.Screenshot;
                        break;
                    }
                }
            }
            title.setText(result.name);
            // The host label is resolved through UserInfo from both owner and parent, not from the
            // row's name.
            host.setText(UserInfo.getInstance().getName(result.owner, result.parent));
            String tag = null;
            if(ivAvatar.getTag() instanceof String){
                tag =  (String) ivAvatar.getTag();
            }
            // Since && binds tighter than ||, a load runs when there is no tag and the icon is
            // non-null, or when the tag differs from the icon. For example, tag "a" with icon "a"
            // skips the load, tag "a" with icon "b" loads, and tag "a" with icon null loads the
            // placeholder. The tag is written only on completion, so a load still in flight is not
            // deduplicated.
            if (tag == null && icon != null || tag != null && !tag.equals(icon)) {
                ImageLoader.getInstance().displayImage(icon, ivAvatar, avatarOptions, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Recording the finished URI on the view is what lets later binds of the
                        // same icon skip reloading.
                        ivAvatar.setTag(imageUri);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
            // tag is reset so that only the small view's own String tag decides this load.
            tag = null;
            if(ivUserSmall.getTag() instanceof String){
                tag =  (String) ivUserSmall.getTag();
            }
            // The same tag rule as the large avatar, applied to the small avatar's own tag and
            // callback.
            if (tag == null && icon != null || tag != null && !tag.equals(icon)) {
                ImageLoader.getInstance().displayImage(icon, ivUserSmall, avatarOptions, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ivUserSmall.setTag(imageUri);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
            ivAvatar.setVisibility(View.VISIBLE);
            // This load runs on every bind, with no tag check. When there is no screenshot the URL
            // is null, and the avatar hides only when a non-null bitmap arrives.
            ImageLoader.getInstance().displayImage(imageUrl, ivScreen, screenOptions, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Once a screenshot is shown the large avatar is hidden; bind shows it
                    // again before each load.
                    if (loadedImage != null) {
                        ivAvatar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            switch (v.getId()) {
                case R.id.iv_avatar:
                case R.id.iv_screen:
                    // Both clickable images enter the room using the bound row's im_id and owner.
                    LiveEnterManager.getInstance().enterLiveRoom(context, result.im_id, result.owner, 0);
                    break;
                case R.id.iv_close:
                    // The CloseLiveView is told first; the local list is then changed without
                    // waiting for any response.
                    closeLiveView.ownerCloseLiveRoom(result.im_id, result.owner);
                    //刷新对应的列表
                    int index = liveList.indexOf(result);
                    liveList.remove(result);
                    // With fewer than three rows left, the whole list is redrawn; otherwise only
                    // the removed row is animated. For example, closing one of three rows leaves
                    // two, which takes the full refresh.
                    if (getItemCount() < 3) {
                        notifyDataSetChanged();
                    } else {
                        notifyItemRemoved(index);
                    }
                    // Hiding the RecyclerView when it is empty removes the live strip entirely.
                    if (getItemCount() == 0) {
                        recyclerView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }
}
