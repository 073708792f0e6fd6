/*
 * Describes a stock-group tab as a Parcelable value holding a stock name, stock code, group id and
 * tab position. Instances are written to a Parcel in a fixed field order and rebuilt from it
 * through CREATOR.
 */
package com.android.dazhihui.ui.screen.presenter.interf;

import android.os.Parcel;
import android.os.Parcelable;

public interface IStockGroupPresenter {

    public static class StockGroupTabInfo implements Parcelable {
        /**
         * Android uses this creator to rebuild tabs from a Parcel and to allocate arrays of them.
         */
        public static final Parcelable.Creator<StockGroupTabInfo> CREATOR = new Parcelable.Creator<StockGroupTabInfo>() {
            @Override // android.os.Parcelable.Creator
            public StockGroupTabInfo createFromParcel(Parcel in) {
                return new StockGroupTabInfo(in);
            }

            @Override // android.os.Parcelable.Creator
            public StockGroupTabInfo[] newArray(int size) {
                return new StockGroupTabInfo[size];
            }
        };
        public String groupId;
        public String stockCode;
        public String stockName;
        public int tabPosition;

        /**
         * tabPosition is not set here, so it starts at 0.
         */
        public StockGroupTabInfo(String stockName, String stockCode, String groupId) {
            this.stockName = stockName;
            this.stockCode = stockCode;
            this.groupId = groupId;
        }

        /**
         * Reads three strings and then an int, in the exact order writeToParcel writes them;
         * changing one order without the other shifts values into the wrong fields.
         */
        protected StockGroupTabInfo(Parcel in) {
            this.stockName = in.readString();
            this.stockCode = in.readString();
            this.groupId = in.readString();
            this.tabPosition = in.readInt();
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.stockName);
            dest.writeString(this.stockCode);
            dest.writeString(this.groupId);
            dest.writeInt(this.tabPosition);
        }
    }
}
