/*
 * Builds IMContactSelectActivity.Option objects for choosing contacts when creating a group or
 * inviting members. Both public builders start from getContactSelectOption, which sets the invite
 * title and a filter that disables already-selected accounts. Each then sets its own selection
 * limit, capacity tip and empty-selection rule.
 */
package com.tencent.im.helper;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.tencent.im.activity.IMContactSelectActivity;
import com.tencent.im.model.ContactIdFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队管理辅助类
 */
public class TeamHelper {
    // 团队创建时的联系人选择Option
    public static IMContactSelectActivity.Option getCreateContactSelectOption(ArrayList<String> alreadySelectedMembers, int max) {
        // Remaining slots: max 200 with 3 already chosen gives 197. A null list counts as zero, so
        // the limit then equals max.
        int limit = max - (alreadySelectedMembers == null ? 0 : alreadySelectedMembers.size());

        IMContactSelectActivity.Option option = getContactSelectOption(alreadySelectedMembers);
        // 初始化为创建模式
        option.maxSelectNum = limit;
        // The tip names the full capacity max, not the remaining limit.
        option.maxSelectedTip = DzhApplication.getAppInstance().getString(R.string.reach_team_member_capacity, max);
        option.allowSelectEmpty = true;
        // The caller's list itself is stored here, while the disable filter holds a separate copy.
        option.alreadySelectedAccounts = alreadySelectedMembers;

        return option;
    }

    public static IMContactSelectActivity.Option getInvateContactSelectOption(ArrayList<String> alreadySelectedMembers, int maxAccMembers) {
        IMContactSelectActivity.Option option = getContactSelectOption(alreadySelectedMembers);
        //固定为最大群人数设置
        option.maxSelectNum = maxAccMembers;

        option.maxSelectedTip = DzhApplication.getAppInstance().getString(R.string.reach_team_member_capacity, maxAccMembers);
        option.allowSelectEmpty = true;

        // Replaces the filter set in getContactSelectOption with one built directly on the
        // caller's list rather than on a copy.
        ContactIdFilter filter = new ContactIdFilter(alreadySelectedMembers);
        option.itemDisableFilter = filter;

        return option;
    }

    public static IMContactSelectActivity.Option getContactSelectOption(List<String> alreadySelectedMembers) {
        IMContactSelectActivity.Option option = new IMContactSelectActivity.Option();
        option.title = DzhApplication.getAppInstance().getString(R.string.invite_member);

        if (alreadySelectedMembers != null) {
            ArrayList<String> selectedAccounts = new ArrayList<String>();
            // Because the filter gets a copy, later changes to the caller's list do not change
            // which items are disabled.
            selectedAccounts.addAll(alreadySelectedMembers);
            ContactIdFilter filter = new ContactIdFilter(selectedAccounts);
            option.itemDisableFilter = filter;
        }

        return option;
    }
}
