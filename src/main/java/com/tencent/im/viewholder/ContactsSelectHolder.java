/*
 * Binds a row of the contact picker: inflate caches the im_contacts_select_item views and the
 * row's original background, and refresh sets the checkbox, name, avatar, badges and role label
 * for one item. The checkbox shows when the holder was built with multi or the adapter is in
 * multi-select mode. Disabled rows get a grey checked box on a transparent background; enabled
 * rows get the saved background back, with a green checked box or an unchecked box. The avatar
 * comes from the cached profile for contact types 1 and 3, the group head URL for type 2, and the
 * robot icon for type 5.
 */
package com.tencent.im.viewholder;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.tencent.im.adapter.IMContactDataAdapter;
import com.tencent.im.adapter.IMContactSelectAdapter;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.model.ContactItem;
import com.tencent.im.model.IContact;
import com.tencent.im.model.TeamMemberContact;
import com.tencent.im.util.MD5;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.timchat.model.UserInfo;

public class ContactsSelectHolder extends AbsContactViewHolder<ContactItem> {

    private static final int DEFAULT_AVATAR_RES_ID = R.drawable.nim_avatar_default;
    public static final int DEFAULT_AVATAR_THUMB_SIZE = (int) DzhApplication.getAppInstance().getResources().getDimension(R.dimen.avatar_max_size);
    /**
     * Set once at construction; true makes the checkbox visible whatever mode the adapter is in.
     */
    private final boolean multi;
    /**
     * Background of the freshly inflated row, kept so enabled rows can restore it after a disabled
     * row has made the reused view transparent.
     */
    private Drawable defaultBackground;

    private CircleImageView image;
    private TextView nickname;
    private TextView role;
    private ImageView select;
    private ImageView vip_tag; // vip标示
    private ImageView shop_tag; // 商家标示

    public ContactsSelectHolder() {
        this(false);
    }

    /**
     * Package-private, so only classes in this package, such as the multi-select subclass, can
     * force multi mode.
     */
    ContactsSelectHolder(boolean multi) {
        this.multi = multi;
    }

    @Override
    public View inflate(LayoutInflater inflater, ContactItem t) {
        View view = inflater.inflate(R.layout.im_contacts_select_item, null);
        defaultBackground = view.getBackground();
        image = (CircleImageView) view.findViewById(R.id.img_head);
        nickname = (TextView) view.findViewById(R.id.tv_nickname);
        select = (ImageView) view.findViewById(R.id.imgSelect);
        role = (TextView) view.findViewById(R.id.tv_role);
        vip_tag = (ImageView) view.findViewById(R.id.imgVip);
        shop_tag = (ImageView) view.findViewById(R.id.group_shop_tag);
        return view;
    }

    @Override
    public void refresh(IMContactDataAdapter adapter, int position, ContactItem item) {
        if (multi || adapter.getMulti()) {
            // A position the adapter reports as not enabled is drawn as already chosen and greyed
            // out.
            boolean s = !adapter.isEnabled(position);
            // Only IMContactSelectAdapter knows the selection state; with any other adapter every
            // enabled row shows unchecked.
            boolean select = (adapter instanceof IMContactSelectAdapter) ? ((IMContactSelectAdapter) adapter).isSelected(position) : false;
            this.select.setVisibility(View.VISIBLE);
            if (s) {
                this.select.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey);
                getView().setBackgroundColor(context.getResources().getColor(exocr.R.color.transparent));
            } else {
                if (select) {
                    setBackground(getView(), defaultBackground);
                    this.select.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
                } else {
                    setBackground(getView(), defaultBackground);
                    this.select.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
                }
            }
        } else {
            this.select.setVisibility(View.GONE);
        }
        IContact contact = item.getContact();
        // Clears compound drawables on the name so a reused view shows no leftover icon.
        nickname.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // Falls back to the raw contact id when the display name is null or empty.
        if (TextUtils.isEmpty(contact.getDisplayName())) {
            nickname.setText(contact.getContactId());
        } else {
            nickname.setText(contact.getDisplayName());
        }
        if (contact.getContactType() == 1 || contact.getContactType() == 3) {
            // When the adapter's from value is 3, the signed-in user's own entry gets the "(自己)"
            // suffix; equals is called on getUserName's result, so that must not be null here.
            if (adapter.getFrom() == 3 && UserManager.getInstance().getUserName().equals(contact.getContactId())) {
                nickname.setText(contact.getDisplayName() + "(自己)");
            }
            // Loads the cached profile's face URL; with no cached profile, null is passed as the
            // URL along with the default avatar drawable.
            TIMUserProfile profile = UserInfo.getInstance().getProfile(contact.getContactId());
            if (profile != null) {
                image.doLoadImage(profile.getFaceUrl(), R.drawable.nim_avatar_default, DEFAULT_AVATAR_THUMB_SIZE);
            } else {
                image.doLoadImage(null, R.drawable.nim_avatar_default, DEFAULT_AVATAR_THUMB_SIZE);
            }
        } else if (contact.getContactType() == 2) {
            // Group avatars use shape 1 and the same URL scheme as ContactHolder; here a null vip
            // value is treated like an empty one, and no group details are requested.
            image.setShape(1);
            image.doLoadImage(NetworkConfig.GROUP_HEAD_URL + MD5.getStringMD5(contact.getContactId()) + "/100",
                    com.android.dazhihui.R.drawable.nim_avatar_default);
            String vip = UserInfo.getInstance().getGroupCertInfoVip(contact.getContactId());
            if (TextUtils.isEmpty(vip)) {
                vip_tag.setVisibility(View.GONE);
            } else {
                vip_tag.setVisibility(View.VISIBLE);
            }
            boolean isShop = UserInfo.getInstance().getGroupIsShop(contact.getContactId());
            if (isShop) {
                shop_tag.setVisibility(View.VISIBLE);
            } else {
                shop_tag.setVisibility(View.GONE);
            }
        } else if (contact.getContactType() == 5) {
            // Robot contacts get their icon URL from IMMessageManager and load it through
            // ImageLoaderManager, not the CircleImageView's own loader.
            String robotUrl = IMMessageManager.getInstance().getRobotIcon(contact.getContactId());
            ImageLoaderManager.getInstance().displayImage(robotUrl, image, R.drawable.nim_avatar_default);
        }
        //400 群主 300 管理员
        if (adapter.getFrom() == 2 && contact.getContactType() == 3) {
            // Only reached when from is 2 and the contact type is 3; the cast depends on type 3
            // contacts being TeamMemberContact instances. In every other case the role view keeps
            // its previous visibility.
            TeamMemberContact teamMemberContact = (TeamMemberContact) contact;
            if (teamMemberContact.getTeamMember().getRole() == 400) {
                role.setVisibility(View.VISIBLE);
                role.setText("群主");
            } else if (teamMemberContact.getTeamMember().getRole() == 300) {
                role.setVisibility(View.VISIBLE);
                role.setText("管理员");
            } else {
                role.setVisibility(View.GONE);
            }
        }
        // The avatar view is made visible on every refresh, whatever the contact type.
        image.setVisibility(View.VISIBLE);
    }

    /**
     * Calls setBackground on API 16 and above and the older setBackgroundDrawable below it; both
     * set the same drawable.
     */
    private void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
