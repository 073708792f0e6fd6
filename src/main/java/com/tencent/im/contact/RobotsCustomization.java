/*
 * Turns RobotData entries into contact list items, names the view holder class that renders those
 * items, and handles a click on one of them.
 */
package com.tencent.im.contact;

import com.tencent.im.model.AbsContactItem;
import com.tencent.im.model.RobotData;
import com.tencent.im.viewholder.AbsContactViewHolder;

import java.util.List;

public interface RobotsCustomization {

	List<AbsContactItem> onGetRobotItems(List<RobotData> robots);

	Class<? extends AbsContactViewHolder<? extends AbsContactItem>> onGetRobotViewHolderClass();

	void onRobotItemClick(AbsContactItem item);
}
