/*
 * Models a stack of prop cards that share one card id. Built from a list of PropertyCard, it takes
 * the first card as the current card and keeps the rest in list. getProdID,
 * setCurrentCardUninvalid and clearSelectList move through that stack, and getPropNumber counts
 * the current card plus the remaining ones. init takes the name and image from PropCardUtil, and
 * card 5012 gets a fixed name instead. selectList starts with the current card and grows or
 * shrinks one card at a time, taking cards from the front of list.
 */
package com.tencent.im.bean;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.tencent.im.helper.PropCardUtil;
import com.tencent.im.model.PropertyCard;

import java.util.ArrayList;
import java.util.List;

public class PropInfo {
    public static final int CARD_5001 = 5001;
    public static final int CARD_5002 = 5002;
    public static final int CARD_5003 = 5003;
    public static final int CARD_5004 = 5004;
    public static final int CARD_5005 = 5005;
    public static final int CARD_5006 = 5006;
    public static final int CARD_5007 = 5007;
    public static final int CARD_5008 = 5008;
    public static final int CARD_5009 = 5009;
    public static final int CARD_5010 = 5010;
    public static final int CARD_5011 = 5011;
    public static final int CARD_5012 = 5012;
    public static final int CARD_5013 = 5013;
    public static final int CARD_5014 = 5014;

    public String propName;// 道具名字
    public int propNumber = 1;// 道具数量
    public String expTime;// 道具到期时间

    public int propImageResId;// 道具图标,普通图片资源
    public Drawable propDrawable;// 道具图标
    public int status = 0;// 状态
    public boolean selected = false;// 是否选中
    public String prodID;
    public int cardID;
    public int price;
    public int days;
    public int useType;

    private List<PropertyCard> list;
    private PropertyCard card;
    private List<PropertyCard> selectList = new ArrayList<PropertyCard>();

    public boolean isYaoyueCard() {
        return cardID == CARD_5005 || cardID == CARD_5006 || cardID == CARD_5007 || cardID == CARD_5013;
    }

    /**
     * Skips init, so selectList stays empty and both card and list stay null.
     */
    public PropInfo(String propName, int propNumber, int propImageResId) {
        this.propName = propName;
        this.propNumber = propNumber;
        this.propImageResId = propImageResId;
    }

    /**
     * card is null here, so init leaves selectList holding one null entry, and getProdID falls
     * back to the prodID field.
     */
    public PropInfo(int cardID) {
        this.cardID = cardID;
        this.init();
    }

    public PropInfo(int cardID, String prodID) {
        this.cardID = cardID;
        this.prodID = prodID;
        this.init();
    }

    /**
     * The list must be non-empty, otherwise remove(0) throws IndexOutOfBoundsException. The
     * caller's list is copied, but the card objects are shared. For example, cards A, B, C give
     * current card A, list [B, C] and a count of 3.
     */
    public PropInfo(@NonNull List<PropertyCard> list) {
        this.list = initName(list);
        card = this.list.remove(0);
        cardID = card.prodid;

        init();
    }

    /**
     * Copies into a new list and renames each 5012 card in place, so the caller's PropertyCard
     * objects change too; an empty input gives an empty list.
     */
    public List<PropertyCard> initName(List<PropertyCard> list) {
        List<PropertyCard> tempList = new ArrayList<PropertyCard>();
        if (list.size() > 0) {
            for (PropertyCard card : list) {
                if (card.prodid == CARD_5012) {
                    card.propname = "群扩张卡";
                }
                tempList.add(card);
            }
        }
        return tempList;


    }

    public void init() {
        if (cardID == CARD_5012)
            propName = "群扩张卡";
        else
            propName = PropCardUtil.getCardName(cardID);
        propImageResId = PropCardUtil.getCardImageRes(cardID);

        initSelectList();
    }

    public String getPropName() {
        return propName;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    /**
     * Ignores propNumber, so setPropNumber has no effect on this count.
     */
    public int getPropNumber() {
        return (list != null ? list.size() : 0) + (card != null ? 1 : 0);
    }

    public void setPropNumber(int propNumber) {
        this.propNumber = propNumber;
    }

    public int getPropImageResId() {
        return propImageResId;
    }

    public void setPropImageResId(int propImageResId) {
        this.propImageResId = propImageResId;
    }

    public Drawable getPropDrawable() {
        return propDrawable;
    }

    public void setPropDrawable(Drawable propDrawable) {
        this.propDrawable = propDrawable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * With no current card, this promotes the next one from list. For cards A, B, C,
     * setCurrentCardUninvalid drops the count to 2, and the next call makes B current and returns
     * B's propid.
     */
    public String getProdID() {
        if (card != null)
            return card.propid;
        else if (list != null && list.size() > 0) {
            card = list.remove(0);
            return card.propid;
        } else {
            return prodID;
        }
    }

    public void setProdID(String prodID) {
        this.prodID = prodID;
    }

    public int getCardID() {
        return cardID;
    }

    public void setCardID(int cardID) {
        this.cardID = cardID;
    }

    public String getExpTime() {
        return expTime;
    }

    public void setExpTime(String expTime) {
        this.expTime = expTime;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCurrentCardUninvalid() {
        card = null;
    }

    /**
     * Needs list to be set. From [A] it adds list[0], then list[1], and so on, and throws once
     * every card in list is already selected; it does nothing while selectList is empty.
     */
    public void addSelectList() {
        if (selectList.size() >= 1) {
            selectList.add(list.get(selectList.size() - 1));
        }
    }

    /**
     * Throws on an empty selectList; remove(Object) drops the first element equal to the last one.
     */
    public void minusSelectList() {
        selectList.remove(selectList.get(selectList.size() - 1));
    }

    public List<PropertyCard> getSelectList() {
        return selectList;
    }

    public void initSelectList() {
        selectList.clear();
        selectList.add(card);
    }

    /**
     * Consumes the selection and rebuilds name, image and selectList. For example, with A current,
     * list [B, C, D] and A and B selected, C becomes current, list is left as [D] and the count is
     * 2. It throws if list is empty after the removal.
     */
    public void clearSelectList() {
        for (PropertyCard card : selectList) {
            list.remove(card);
        }

        card = list.remove(0);
        cardID = card.prodid;

        init();
    }

    public PropertyCard getCard() {
        return card;
    }
}
