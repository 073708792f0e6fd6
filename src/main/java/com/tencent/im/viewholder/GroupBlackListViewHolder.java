/*
 * Binds one group-blacklist entry to a list row. refresh casts the item to TeamBlackData, shows
 * its nick, and loads the avatar from a URL made by formatting the user's header id (looked up by
 * accid) into the head-image URL pattern. It then sets two click listeners, and it relies on the
 * views that inflate found in the black_list_item layout. Row taps and remove-button taps are each
 * logged for analytics, then passed with the bound user to the owning IMGroupBlackListAdapter's
 * event listener.
 */
package com.tencent.im.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.GroupBlackListActivity;
import com.tencent.im.adapter.IMGroupBlackListAdapter;

/**
 * 黑名单成员
 */
public class GroupBlackListViewHolder extends TViewHolder {

    private static final int DEFAULT_AVATAR_RES_ID = R.drawable.nim_avatar_default;
    /**
     * Computed once at class load from the app's resources; the float dimension is truncated to
     * whole pixels by the int cast.
     */
    public static final int DEFAULT_AVATAR_THUMB_SIZE = (int) DzhApplication.getAppInstance().getResources().getDimension(R.dimen.avatar_max_size);

    private CircleImageView headImageView;
    private TextView accountText;
    private Button removeBtn;
    private GroupBlackListActivity.TeamBlackData user;


    @Override
    protected int getResId() {
        return R.layout.black_list_item;
    }

    @Override
    protected void inflate() {
        headImageView = (CircleImageView) findView(R.id.head_image);
        accountText = (TextView) findView(R.id.account);
        removeBtn = (Button) findView(R.id.remove);
    }

    @Override
    public void refresh(Object item) {
        this.user = (GroupBlackListActivity.TeamBlackData) item;
        accountText.setText(user.nick);
        String userOtherHeadId = UserManager.getInstance().getHeaderId(user.accid);
        String headUrlRoot = NetworkConfig.HEAD_IMAGE_URL_FORMAT;
        String url = String.format(headUrlRoot, userOtherHeadId);
        headImageView.doLoadImage(url, DEFAULT_AVATAR_RES_ID, DEFAULT_AVATAR_THUMB_SIZE);
        // Both listeners read the user field at click time, so they report whichever item was
        // bound last.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                getAdapter().getEventListener().onItemClick(user);
            }
        });
        removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                getAdapter().getEventListener().onRemove(user);
            }
        });
    }

    @Override
    protected final IMGroupBlackListAdapter getAdapter() {
        // Throws ClassCastException if the holder is attached to any other adapter type.
        return (IMGroupBlackListAdapter) adapter;
    }

}
