/*
 * Shows one account from the friend-circle settings list as a row with avatar, name and remove
 * button, using the same layout as the blacklist row. The base holder takes the layout from
 * getResId and inflate finds the child views. refresh then binds an account id string, gets its
 * display name through UserInfo, and installs click listeners that pass the id to the
 * FriendCircleSetListAdapter's event listener.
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
import com.tencent.im.adapter.FriendCircleSetListAdapter;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.timchat.model.UserInfo;

/**
 * 朋友圈设置列表Item
 */
public class FriendCircleSetListViewHolder extends TViewHolder {

    private static final int DEFAULT_AVATAR_RES_ID = R.drawable.nim_avatar_default;
    /**
     * Avatar thumbnail size in pixels, read once from the avatar_max_size dimension when the class
     * loads.
     */
    public static final int DEFAULT_AVATAR_THUMB_SIZE = (int) DzhApplication.getAppInstance().getResources().getDimension(R.dimen.avatar_max_size);
    private CircleImageView headImageView;
    private TextView accountText;
    private Button removeBtn;

    /**
     * Account id from the latest refresh; both listeners read this field when tapped.
     */
    private String accid;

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
        // Items must be plain account id strings; anything else fails this cast.
        accid = (String) item;
        TIMUserProfile user = UserInfo.getInstance().getProfile(accid);
        // With no cached profile the raw id is shown as the name; otherwise UserInfo builds the
        // display name from the profile.
        String name = user == null ? accid : UserInfo.getInstance().getDisPlayName(user);
        accountText.setText(name);
        // The avatar URL comes from the header id put into the shared head URL format, not from
        // the profile's face URL.
        String id = UserManager.getInstance().getHeaderId(accid);
        String headUrl = String.format(NetworkConfig.USER_HEAD_URL_FORMAT, new Object[]{id});
        headImageView.doLoadImage(headUrl, R.drawable.nim_avatar_default, DEFAULT_AVATAR_THUMB_SIZE);

        // Listeners are replaced on every refresh; a row tap goes to onItemClick and a button tap
        // goes to onRemove, each with the account id.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                getAdapter().getEventListener().onItemClick(accid);
            }
        });

        removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                getAdapter().getEventListener().onRemove(accid);
            }
        });
    }

    /**
     * Narrows the base adapter field, so this holder must be used with FriendCircleSetListAdapter
     * or getAdapter throws ClassCastException.
     */
    @Override
    protected final FriendCircleSetListAdapter getAdapter() {
        return (FriendCircleSetListAdapter) adapter;
    }

}
