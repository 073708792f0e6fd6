/*
 * Carries one market between Android components as a Parcelable. The constructors fix the name,
 * the two flags and the id, and only currentChild can change later. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and CREATOR depends on that order to
 * rebuild the object.
 */
package com.android.dazhihui.ui.model.stock;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One market (list) of the market tree: its name, its request id, whether it is a menu of child
 * markets and which child is chosen.
 */
public class MarketVo implements Parcelable {

    private String name;
    private boolean menu;
    private boolean optionSubList;
    private int id;
    /**
     * Index into the menu's child list. It starts at 0, the first child, until it is set.
     */
    private int currentChild;

    public MarketVo(String name, boolean menu, boolean optionSubList, int id) {
        this.name = name;
        this.menu = menu;
        this.optionSubList = optionSubList;
        this.id = id;
    }

    /** An option list of one underlying: 2 all options, 0 calls, 1 puts. */
    public MarketVo(String stockCode, int optionType) {
        // Stores the option type in id, so for an option list getId returns 2, 0 or 1 rather than
        // a request id.
        this(stockCode, false, true, optionType);
    }

    /**
     * Reads in exactly the order writeToParcel writes: name, two flag bytes, id, currentChild.
     * Changing one side alone misreads every later field.
     */
    protected MarketVo(Parcel in) {
        name = in.readString();
        // Any nonzero byte reads as true, matching the 1 written for true.
        menu = in.readByte() != 0;
        optionSubList = in.readByte() != 0;
        id = in.readInt();
        currentChild = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByte((byte) (menu ? 1 : 0));
        dest.writeByte((byte) (optionSubList ? 1 : 0));
        dest.writeInt(id);
        dest.writeInt(currentChild);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static field to rebuild the object from a Parcel.
     */
    public static final Creator<MarketVo> CREATOR = new Creator<MarketVo>() {
        @Override
        public MarketVo createFromParcel(Parcel in) {
            return new MarketVo(in);
        }

        @Override
        public MarketVo[] newArray(int size) {
            return new MarketVo[size];
        }
    };

    public String getName() {
        return name;
    }

    public boolean isMenu() {
        return menu;
    }

    public boolean isOptionSubList() {
        return optionSubList;
    }

    public int getId() {
        return id;
    }

    public int getCurrentChild() {
        return currentChild;
    }

    /**
     * No range check is done, so the caller must keep the index within the menu's children.
     */
    public void setCurrentChild(int currentChild) {
        this.currentChild = currentChild;
    }
}
