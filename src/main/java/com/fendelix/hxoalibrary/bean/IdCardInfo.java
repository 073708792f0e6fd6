/*
 * Parcelable holder for identity card recognition results: twelve strings followed by the front
 * and back Uris. Instances move between components through writeToParcel and the Parcel
 * constructor, which must handle the fields in the same order. Every field may be null, and Parcel
 * writes and reads a null string or Parcelable back as null.
 */
package com.fendelix.hxoalibrary.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 身份证识别结果：正反面的文字信息、照片地址和照片的 Base64
 */
public class IdCardInfo implements Parcelable {

    private String name;
    private String sex;
    private String nation;
    private String birthday;
    private String address;
    private String idCardNo;
    /**
     * codeType has a getter but no setter, so it gets a value only when it is read from a Parcel.
     */
    private String codeType;
    private String issuingAuthority;
    private String validStartDate;
    private String validEndDate;
    private String idCardPic;
    private String idCardBackPic;
    private Uri frontUri;
    private Uri backUri;

    public IdCardInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. If a field is added or moved on only one
     * side, every later field lands in the wrong slot, and because most fields are strings there
     * is no error.
     */
    protected IdCardInfo(Parcel in) {
        name = in.readString();
        sex = in.readString();
        nation = in.readString();
        birthday = in.readString();
        address = in.readString();
        idCardNo = in.readString();
        codeType = in.readString();
        issuingAuthority = in.readString();
        validStartDate = in.readString();
        validEndDate = in.readString();
        idCardPic = in.readString();
        idCardBackPic = in.readString();
        // Uri's class loader lets readParcelable find Uri's CREATOR when rebuilding the object.
        frontUri = in.readParcelable(Uri.class.getClassLoader());
        backUri = in.readParcelable(Uri.class.getClassLoader());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getCodeType() {
        return codeType;
    }

    public String getIssuingAuthority() {
        return issuingAuthority;
    }

    public void setIssuingAuthority(String issuingAuthority) {
        this.issuingAuthority = issuingAuthority;
    }

    public String getValidStartDate() {
        return validStartDate;
    }

    public void setValidStartDate(String validStartDate) {
        this.validStartDate = validStartDate;
    }

    public String getValidEndDate() {
        return validEndDate;
    }

    public void setValidEndDate(String validEndDate) {
        this.validEndDate = validEndDate;
    }

    public String getIdCardPic() {
        return idCardPic;
    }

    public void setIdCardPic(String idCardPic) {
        this.idCardPic = idCardPic;
    }

    public String getIdCardBackPic() {
        return idCardBackPic;
    }

    public void setIdCardBackPic(String idCardBackPic) {
        this.idCardBackPic = idCardBackPic;
    }

    public Uri getFrontUri() {
        return frontUri;
    }

    public void setFrontUri(Uri frontUri) {
        this.frontUri = frontUri;
    }

    public Uri getBackUri() {
        return backUri;
    }

    public void setBackUri(Uri backUri) {
        this.backUri = backUri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order identical to the Parcel constructor: the twelve strings first, then
        // frontUri and backUri.
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(nation);
        dest.writeString(birthday);
        dest.writeString(address);
        dest.writeString(idCardNo);
        dest.writeString(codeType);
        dest.writeString(issuingAuthority);
        dest.writeString(validStartDate);
        dest.writeString(validEndDate);
        dest.writeString(idCardPic);
        dest.writeString(idCardBackPic);
        dest.writeParcelable(frontUri, flags);
        dest.writeParcelable(backUri, flags);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the contents.
        return 0;
    }

    /**
     * The Parcelable mechanism looks up this static field to rebuild instances. newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<IdCardInfo> CREATOR = new Creator<IdCardInfo>() {
        @Override
        public IdCardInfo createFromParcel(Parcel in) {
            return new IdCardInfo(in);
        }

        @Override
        public IdCardInfo[] newArray(int size) {
            return new IdCardInfo[size];
        }
    };
}
