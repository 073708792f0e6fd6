/*
 * Shows one blacklisted friend as a row with avatar, name and a remove button, and passes taps to
 * the blacklist adapter's event listener. The base holder takes the layout from getResId and
 * inflate looks up the child views. refresh then binds a FriendProfile and installs click
 * listeners that report the profile kept in the user field.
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
import com.tencent.im.adapter.IMBlackListAdapter;
import com.tencent.qcloud.timchat.model.FriendProfile;

/**
 * 黑名单列表Item
 */
public class BlackListViewHolder extends TViewHolder {

    private static final int DEFAULT_AVATAR_RES_ID = R.drawable.nim_avatar_default;
    /**
     * Avatar thumbnail size in pixels, read once from the avatar_max_size dimension when the class
     * loads, so the application instance must already exist by then.
     */
    public static final int DEFAULT_AVATAR_THUMB_SIZE = (int) DzhApplication.getAppInstance().getResources().getDimension(R.dimen.avatar_max_size);
    private CircleImageView headImageView;
    private TextView accountText;
    private Button removeBtn;

    /**
     * Profile from the latest refresh; the click listeners read this field when tapped, so they
     * report whichever profile the row currently shows.
     */
    private FriendProfile user;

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
        // The adapter must supply FriendProfile items, or this cast throws ClassCastException.
        user = (FriendProfile) item;
        accountText.setText(user.getName());
        String id = UserManager.getInstance().getHeaderId(user.getIdentify());
        // The header id from UserManager is put into the shared head URL format to build the
        // avatar address, which is loaded with the default avatar drawable and the thumbnail size.
        String headUrl = String.format(NetworkConfig.USER_HEAD_URL_FORMAT, new Object[]{id});
        headImageView.doLoadImage(headUrl, R.drawable.nim_avatar_default, DEFAULT_AVATAR_THUMB_SIZE);

        // Listeners are replaced on every refresh; a row tap passes the profile to onItemClick and
        // a button tap passes it to onRemove.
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

    /**
     * Narrows the base adapter field to IMBlackListAdapter to reach its event listener, so this
     * holder must only be attached to that adapter type.
     */
    @Override
    protected final IMBlackListAdapter getAdapter() {
        return (IMBlackListAdapter) adapter;
    }

}
