/*
 * Binds a contact-list row: inflate builds the im_contacts_item layout and caches its views, and
 * refresh fills them for each item. Items of type 2 are shown as groups, with a shape-1 avatar
 * from the group head URL plus vip and shop badges looked up in UserInfo. Other items load the
 * buddy avatar from the contact itself. Every refresh sets the name and hides the description
 * line.
 */
package com.tencent.im.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.adapter.IMContactDataAdapter;
import com.tencent.im.model.ContactItem;
import com.tencent.im.model.IContact;
import com.tencent.im.util.MD5;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.tencent.qcloud.timchat.model.UserInfo;

public class ContactHolder extends AbsContactViewHolder<ContactItem> {
    protected RelativeLayout headLayout;
    protected CircleImageView head; // 头像
    protected ImageView vip_tag; // vip标示
    protected ImageView shop_tag; // 商家标示
    protected TextView name; // 昵称
    protected TextView desc; // 简介

    @Override
    public void refresh(IMContactDataAdapter adapter, int position, ContactItem item) {
        IContact contact = item.getContact();
        // Item type 2 takes the group path; its avatar URL is the group head base URL, then the
        // MD5 of the contact id, then "/100".
        if (item.getItemType() == 2) {
            head.setShape(1);
            head.doLoadImage(NetworkConfig.GROUP_HEAD_URL + MD5.getStringMD5(contact.getContactId()) + "/100", com.android.dazhihui.R.drawable.nim_avatar_default);
            try {
                String vip = UserInfo.getInstance().getGroupCertInfoVip(contact.getContactId());
                // A null vip value means the group's certificate info is not cached, so the badge
                // is hidden and the group details are requested; an empty string hides the badge,
                // and any other text shows it.
                if (vip == null) {
                    vip_tag.setVisibility(View.GONE);
                    GroupManagerPresenter.getGroupDetailInfo(contact.getContactId());
                } else {
                    if (TextUtils.isEmpty(vip)) {
                        vip_tag.setVisibility(View.GONE);
                    } else {
                        vip_tag.setVisibility(View.VISIBLE);
                    }
                }
                boolean isShop = UserInfo.getInstance().getGroupIsShop(contact.getContactId());
                if (isShop) {
                    shop_tag.setVisibility(View.VISIBLE);
                } else {
                    shop_tag.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // If any lookup throws, only the vip badge is hidden; the shop badge keeps
                // whatever visibility it had before.
                vip_tag.setVisibility(View.GONE);
            }
        } else {
            // Non-group items load their avatar from the contact and leave the vip and shop badges
            // unchanged.
            head.loadBuddyAvatar(contact);
        }
        name.setText(contact.getDisplayName());
        // The head click listener only reports the click to analytics and starts no other action.
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        desc.setVisibility(View.GONE);
    }

    @Override
    public View inflate(LayoutInflater layoutInflater, ContactItem item) {
        // Inflated with no parent, so the root's layout params are not resolved against a
        // container.
        View view = layoutInflater.inflate(com.android.dazhihui.R.layout.im_contacts_item, null);
        headLayout = (RelativeLayout) view.findViewById(com.android.dazhihui.R.id.head_layout);
        head = (CircleImageView) view.findViewById(com.android.dazhihui.R.id.contacts_item_head);
        name = (TextView) view.findViewById(com.android.dazhihui.R.id.contacts_item_name);
        desc = (TextView) view.findViewById(com.android.dazhihui.R.id.contacts_item_desc);
        vip_tag = (ImageView) view.findViewById(com.android.dazhihui.R.id.contacts_item_vip_tag);
        shop_tag = (ImageView) view.findViewById(com.android.dazhihui.R.id.group_shop_tag);
        return view;
    }
}
