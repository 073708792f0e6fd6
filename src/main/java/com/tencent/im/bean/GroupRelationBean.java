/*
 * Flat record that carries, in one object, the union of the fields of GroupRelationVo's four
 * relation classes: name, head url, video id, dzhac, image, Num, service number and AllowEdit. It
 * adds a Type and the UI state values isSelect, isAdd and alive. Every method only reads or writes
 * one field, and nothing is validated.
 */
package com.tencent.im.bean;

public class GroupRelationBean {

    private String Name;
    private String HeadUrl;
    private String VideoId;
    private String dzhac;
    private String Img;
    private String Num;
    /**
     * No constants for Type are defined in this file; an unset Type reads as 0.
     */
    private int Type;
    private String ServiceNumber;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getServiceNumber() {
        return ServiceNumber;
    }

    public void setServiceNumber(String serviceNumber) {
        ServiceNumber = serviceNumber;
    }

    public String getDzhac() {
        return dzhac;
    }

    public void setDzhac(String dzhac) {
        this.dzhac = dzhac;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }


    public String getHeadUrl() {
        return HeadUrl;
    }

    public void setHeadUrl(String headUrl) {
        HeadUrl = headUrl;
    }

    public String getVideoId() {
        return VideoId;
    }

    public void setVideoId(String videoId) {
        VideoId = videoId;
    }

    public String getNum() {
        return Num;
    }

    public void setNum(String num) {
        Num = num;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    private int AllowEdit;
    /**
     * isSelect and isAdd start false; their accessors follow the boolean convention as
     * isSelect/setSelect and isAdd/setAdd.
     */
    private boolean isSelect;

    public int getAllowEdit() {
        return AllowEdit;
    }

    public void setAllowEdit(int allowEdit) {
        AllowEdit = allowEdit;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    private boolean isAdd;
    /**
     * alive, like AllowEdit and Type, is a plain int with no range check.
     */
    private int alive;

    public int getAlive() {
        return alive;
    }

    public void setAlive(int alive) {
        this.alive = alive;
    }
}
