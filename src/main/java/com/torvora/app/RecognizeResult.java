/*
 * Carries one card-recognition result between components as a Parcelable. The constructor that
 * takes an EXIDCardResult copies the ID-card fields. If a standard card image is present, it saves
 * the image as a JPEG through Util.saveImage and keeps only the path. The bank-card fields are
 * filled in afterwards through setters. writeToParcel and the Parcel constructor must keep the
 * same field order, because a Parcel carries values by position, not by name.
 */
package com.torvora.app;

import android.os.Parcel;
import android.os.Parcelable;

import exocr.exocrengine.EXIDCardResult;

/**
 * 证件或银行卡识别结果。身份证：type 1 为人像面、2 为国徽面；银行卡：卡号、有效期、卡类型、卡名、
 * 银行名；bitmap 为保存下来的卡片图像文件路径
 */
public class RecognizeResult implements Parcelable {

    private int type;
    private String name;
    private String sex;
    private String nation;
    private String birth;
    private String address;
    private String cardnum;
    private String office;
    private String validdate;
    private String bitmap;
    private String strNumbers;
    private String strValid;
    private String strCardType;
    private String strCardName;
    private String strBankName;

    /**
     * Starts with every field unset; callers fill the bank-card fields through the setters.
     */
    public RecognizeResult() {
    }

    public RecognizeResult(EXIDCardResult result) {
        type = result.type;
        name = result.name;
        sex = result.sex;
        nation = result.nation;
        birth = result.birth;
        address = result.address;
        cardnum = result.cardnum;
        office = result.office;
        validdate = result.validdate;
        // Only the image's file path goes into the Parcel, never the Bitmap itself. If the save
        // fails, saveImage returns null and bitmap stays null.
        if (result.stdCardIm != null) {
            bitmap = Util.saveImage(result.stdCardIm);
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes: the int type first, then fourteen strings
     * from name through strBankName. A field added in one method must be added at the same
     * position in the other.
     */
    protected RecognizeResult(Parcel in) {
        type = in.readInt();
        name = in.readString();
        sex = in.readString();
        nation = in.readString();
        birth = in.readString();
        address = in.readString();
        cardnum = in.readString();
        office = in.readString();
        validdate = in.readString();
        bitmap = in.readString();
        strNumbers = in.readString();
        strValid = in.readString();
        strCardType = in.readString();
        strCardName = in.readString();
        strBankName = in.readString();
    }

    public int getType() {
        return type;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }

    public void setStrNumbers(String strNumbers) {
        this.strNumbers = strNumbers;
    }

    public void setStrValid(String strValid) {
        this.strValid = strValid;
    }

    public void setStrCardType(String strCardType) {
        this.strCardType = strCardType;
    }

    public void setStrCardName(String strCardName) {
        this.strCardName = strCardName;
    }

    public void setStrBankName(String strBankName) {
        this.strBankName = strBankName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the Parcel layout that the Parcel constructor reads back; reordering it
        // would shift every later value into the wrong field.
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(nation);
        dest.writeString(birth);
        dest.writeString(address);
        dest.writeString(cardnum);
        dest.writeString(office);
        dest.writeString(validdate);
        dest.writeString(bitmap);
        dest.writeString(strNumbers);
        dest.writeString(strValid);
        dest.writeString(strCardType);
        dest.writeString(strCardName);
        dest.writeString(strBankName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android requires this static CREATOR to rebuild instances from a Parcel and to allocate
     * typed arrays of them.
     */
    public static final Creator<RecognizeResult> CREATOR = new Creator<RecognizeResult>() {
        @Override
        public RecognizeResult createFromParcel(Parcel in) {
            return new RecognizeResult(in);
        }

        @Override
        public RecognizeResult[] newArray(int size) {
            return new RecognizeResult[size];
        }
    };
}
