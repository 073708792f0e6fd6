/*
 * Serializable holder of one chat entry's values, each set and read through a plain accessor with
 * no checks.
 */
package com.tencent.im.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatEntity implements Serializable {
    private String id;
    private String senderName;
    private String context;
    private int type;
    /**
     * Holds whatever value is set; until then it stays 0, as type does.
     */
    private int star;
    private String pay_orderno;
    private String pay_reqno;
    private String giftId;
    /**
     * The amount is kept as a String, stored as given with no numeric parsing, rounding or checks.
     */
    private String amount;
    private String giftUrl;
    private String giftName;
    /**
     * Starts false until it is set.
     */
    private boolean luckyGiftMode;
    /**
     * Kept by reference: setUsers stores the list it is given and getUsers returns that same
     * object, so changes made by callers show up here.
     */
    private ArrayList<String> users;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getPay_orderno() {
        return pay_orderno;
    }

    public void setPay_orderno(String pay_orderno) {
        this.pay_orderno = pay_orderno;
    }

    public String getPay_reqno() {
        return pay_reqno;
    }

    public void setPay_reqno(String pay_reqno) {
        this.pay_reqno = pay_reqno;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public boolean isLuckyGiftMode() {
        return luckyGiftMode;
    }

    public void setLuckyGiftMode(boolean luckyGiftMode) {
        this.luckyGiftMode = luckyGiftMode;
    }

    public ArrayList<String> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<String> users) {
        // A null list is accepted and stored as it is.
        this.users = users;
    }
}
