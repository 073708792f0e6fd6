package com.tencent.im.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.ui.screen.BaseFragment;
import com.tencent.im.activity.IMP2PMessageActivity;
import com.tencent.im.adapter.IMContactDataAdapter;
import com.tencent.im.contact.ContactsCustomization;
import com.tencent.im.helper.SessionHelper;
import com.tencent.im.model.AbsContactItem;
import com.tencent.im.model.ContactGroupStrategy;
import com.tencent.im.model.ContactItem;
import com.tencent.im.model.ItemTypes;
import com.tencent.im.provider.ContactDataProvider;
import com.tencent.im.viewholder.ContactHolder;
import com.tencent.im.viewholder.LabelHolder;

import java.util.List;

/**
 * The friends list: the customization's function rows first, then the friends under their first
 * letters. A tap opens the chat with the friend or runs the function.
 */
public class IMContactsFragment extends BaseFragment {
    private ContactsCustomization customization;
    private IMContactDataAdapter adapter;
    private boolean updateRobot;

    public void setContactsCustomization(ContactsCustomization customization) {
        this.customization = customization;
    }

    /** The contacts changed elsewhere (robots were added): the list loads again when shown. */
    public void setUpdateRobot(boolean updateRobot) {
        this.updateRobot = updateRobot;
    }

    private static final class ContactsGroupStrategy extends ContactGroupStrategy {
        ContactsGroupStrategy() {
            addABC(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new IMContactDataAdapter(getActivity(), new ContactsGroupStrategy(), new ContactDataProvider(ItemTypes.FRIEND)) {
            @Override
            protected List<AbsContactItem> onNonDataItems() {
                return customization != null ? customization.onGetFuncItems() : null;
            }
        };
        adapter.addViewHolder(ItemTypes.LABEL, LabelHolder.class);
        if (customization != null) {
            adapter.addViewHolder(ItemTypes.FUNC, customization.onGetFuncViewHolderClass());
        }
        adapter.addViewHolder(ItemTypes.FRIEND, ContactHolder.class);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AbsContactItem item = adapter.getItem(position);
                if (item == null) {
                    return;
                }
                if (item.getItemType() == ItemTypes.FUNC && customization != null) {
                    customization.onFuncItemClick(item);
                } else if (item instanceof ContactItem) {
                    String account = ((ContactItem) item).getContact().getContactId();
                    IMP2PMessageActivity.start(getActivity(), account, SessionHelper.getP2pCustomization());
                }
            }
        });
        adapter.load(true);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (updateRobot && adapter != null) {
            updateRobot = false;
            adapter.load(true);
        }
    }
}
