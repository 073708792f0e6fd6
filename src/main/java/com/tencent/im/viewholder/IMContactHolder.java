/*
 * Renders one contact row with an avatar, a display name and a star badge. inflate keeps
 * references to the three views, and refresh needs them to have been set. refresh picks the avatar
 * source by item type, then shows the name and a star image chosen from the level that UserInfo
 * holds for the contact id.
 */
package com.tencent.im.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.GroupGradeManager;
import com.tencent.im.adapter.IMContactDataAdapter;
import com.tencent.im.model.ContactItem;
import com.tencent.im.model.IContact;
import com.tencent.im.util.MD5;
import com.tencent.qcloud.timchat.model.UserInfo;

public class IMContactHolder extends AbsContactViewHolder<ContactItem> {

    protected CircleImageView head;
    protected TextView name;
    private ImageView star;
    private int level;

    @Override
    public View inflate(LayoutInflater inflater, ContactItem item) {
        View view = inflater.inflate(R.layout.im_contacts_item_im, null);
        head = (CircleImageView) view.findViewById(R.id.contacts_item_head);
        name = (TextView) view.findViewById(R.id.contacts_item_name);
        star = (ImageView) view.findViewById(R.id.contacts_item_star);
        return view;
    }

    @Override
    public void refresh(IMContactDataAdapter adapter, int position, ContactItem item) {
        IContact data = item.getContact();
        // 类型 2 的条目按账号 MD5 拼接头像地址
        if(item.getItemType()==2){
            // The URL is the MD5 root, then the MD5 string of the contact id, then a fixed /100
            // suffix; the default avatar drawable is passed as the fallback.
            head.doLoadImage(NetworkConfig.MD5_HEAD_IMAGE_URL_ROOT + MD5.getStringMD5(data.getContactId())+"/100", R.drawable.nim_avatar_default);
        } else {
            // Every other item type loads the avatar from the contact object itself.
            head.loadBuddyAvatar(data);
        }
        name.setText(data.getDisplayName());
        level = UserInfo.getInstance().getUserStar(data.getContactId());
        // GroupGradeManager maps the level to a drawable id. The star is set on every refresh, so
        // a row never keeps the badge from an earlier bind.
        star.setImageResource(GroupGradeManager.getStartResource(level));
    }
}
