/*
 * onCreateView builds the list adapter from a letter grouping and a friends data provider,
 * registers a view holder per item type and loads it. The function and robot rows come from the
 * two customizations, which must be set before the view is created. Robots are fetched in the
 * background and the adapter loads again once they arrive; setUpdateRobot marks a pending refetch
 * that the next onResume performs once. Clicks go by item type: function and robot rows to their
 * customization, friend rows to a one-to-one chat.
 */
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
import com.tencent.im.contact.RobotsCustomization;
import com.tencent.im.helper.SessionHelper;
import com.tencent.im.model.AbsContactItem;
import com.tencent.im.model.ContactGroupStrategy;
import com.tencent.im.model.ContactItem;
import com.tencent.im.model.ItemTypes;
import com.tencent.im.provider.ContactDataProvider;
import com.tencent.im.viewholder.ContactHolder;
import com.tencent.im.viewholder.LabelHolder;
import com.tencent.qcloud.timchat.model.UserRobotInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends list: the customization's function rows first, then the friends under their first
 * letters. A tap opens the chat with the friend or runs the function.
 */
public class IMContactsFragment extends BaseFragment {
    /**
     * When null, no function rows appear and no holder is registered for them.
     */
    private ContactsCustomization customization;
    private RobotsCustomization robotsCustomization;
    private IMContactDataAdapter adapter;
    /**
     * Set from outside and cleared by onResume, so one request leads to one refetch.
     */
    private boolean updateRobot;

    public void setContactsCustomization(ContactsCustomization customization) {
        this.customization = customization;
    }

    public void setRobotsCustomization(RobotsCustomization robotsCustomization) {
        this.robotsCustomization = robotsCustomization;
    }

    /** The user's robots asked for again; the list loads again with them. */
    private void loadRobots() {
        // The result list itself is unused: the reload reads the robots again through getRobotList
        // inside onNonDataItems.
        UserRobotInfo.getInstance().getRobotList(new UserRobotInfo.CallBack() {
            @Override
            public void handleResult(List<com.tencent.im.model.RobotData> list) {
                // Only called after onCreateView has created the adapter, since both callers run
                // after it.
                adapter.load(true);
            }
        });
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
                List<AbsContactItem> items = new ArrayList<>();
                if (customization != null) {
                    items.addAll(customization.onGetFuncItems());
                }
                if (robotsCustomization != null) {
                    items.addAll(robotsCustomization.onGetRobotItems(UserRobotInfo.getInstance().getRobotList()));
                }
                return items;
            }
        };
        adapter.addViewHolder(ItemTypes.LABEL, LabelHolder.class);
        // Holders are added only for the customizations that are present, matching the rows
        // onNonDataItems can add.
        if (customization != null) {
            adapter.addViewHolder(ItemTypes.FUNC, customization.onGetFuncViewHolderClass());
        }
        if (robotsCustomization != null) {
            adapter.addViewHolder(ItemTypes.ROBOT, robotsCustomization.onGetRobotViewHolderClass());
        }
        adapter.addViewHolder(ItemTypes.FRIEND, ContactHolder.class);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AbsContactItem item = adapter.getItem(position);
                // A position without an item does nothing.
                if (item == null) {
                    return;
                }
                // With its customization missing, a function or robot row falls through to the
                // friend check below.
                if (item.getItemType() == ItemTypes.FUNC && customization != null) {
                    customization.onFuncItemClick(item);
                } else if (item.getItemType() == ItemTypes.ROBOT && robotsCustomization != null) {
                    robotsCustomization.onRobotItemClick(item);
                } else if (item instanceof ContactItem) {
                    String account = ((ContactItem) item).getContact().getContactId();
                    IMP2PMessageActivity.start(getActivity(), account, SessionHelper.getP2pCustomization());
                }
            }
        });
        // The first load uses whatever robot list is already held; loadRobots loads again once a
        // fresh list arrives.
        adapter.load(true);
        loadRobots();
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter check keeps a flag set before the view exists for a later resume.
        if (updateRobot && adapter != null) {
            updateRobot = false;
            loadRobots();
        }
    }
}
