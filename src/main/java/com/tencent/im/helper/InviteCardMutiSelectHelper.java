/*
 * Tracks, in one shared instance, how many property cards are selected under each int key, and
 * hands out that many cards per key. init copies each key's list into a TreeSet ordered by
 * PropCardUtil's expiry comparator. change moves a key's count up or down by one, and
 * getSelectCards takes cards from the head of each set.
 */
package com.tencent.im.helper;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.tencent.im.model.PropertyCard;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class InviteCardMutiSelectHelper {

    /**
     * Compared in init to decide whether the selection counts survive.
     */
    private String userId;
    private SparseArray<TreeSet<PropertyCard>> array;
    private SparseIntArray selectArray = new SparseIntArray();//保存选中状态

    private final static InviteCardMutiSelectHelper instance = new InviteCardMutiSelectHelper();

    public static InviteCardMutiSelectHelper getInstance() {
        return instance;
    }

    /**
     * Counts are cleared only when the user id is null or differs from the stored one; the same
     * user keeps its counts while the card sets are rebuilt. A TreeSet keeps just one of any cards
     * the comparator rates equal.
     */
    public void init(String userId, SparseArray<List<PropertyCard>> array) {
        if (userId == null || !userId.equals(this.userId)) {
            clear();
        }
        this.userId = userId;
        this.array = new SparseArray<TreeSet<PropertyCard>>();
        PropCardUtil.PropCardExptimeComparator comparator = new PropCardUtil.PropCardExptimeComparator();
        if (array != null) {
            for (int i = 0; i < array.size(); ++i) {
                List<PropertyCard> propList = array.valueAt(i);
                TreeSet<PropertyCard> set = new TreeSet<PropertyCard>(comparator);
                if (propList != null) {
                    set.addAll(propList);
                }
                this.array.put(array.keyAt(i), set);
            }
        }
    }

    private InviteCardMutiSelectHelper() {
    }

    public void clear() {
        selectArray.clear();
    }

    public void change(int key, boolean isSelect) {
        int delta;
        if (isSelect) {
            delta = 1;
        } else {
            delta = -1;
        }
        // A key with no entry reads as 0.
        int oldCount = selectArray.get(key);

        oldCount += delta;
        if (oldCount == 0) {
            selectArray.delete(key);
        }
        selectArray.put(key, oldCount);
    }

    /**
     * 按各分组的选中数量，从对应分组中依次取出卡片
     */
    public List<PropertyCard> getSelectCards() {
        List<PropertyCard> selectList = new ArrayList<PropertyCard>();
        for (int i = 0; i < selectArray.size(); ++i) {
            // init must run first; array is null until then.
            TreeSet<PropertyCard> cardSet = array.get(selectArray.keyAt(i));
            if (cardSet == null) {
                continue;
            }
            for (int j = 0; j < selectArray.valueAt(i); ++j) {
                // pollFirst removes each card it returns, so a second call hands out different
                // cards. With count 2 and a set {a, b, c} in expiry order, a and b are added and
                // only c is left. When the set runs out, pollFirst returns null and that null is
                // added.
                selectList.add(cardSet.pollFirst());
            }
        }
        return selectList;
    }

    /**
     * Returns 0 for a key with no recorded count.
     */
    public int getSelectCardSize(int itemType) {
        return selectArray.get(itemType);
    }

}
