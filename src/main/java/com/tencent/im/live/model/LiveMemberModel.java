/*
 * Serializable record of a show member: user id, nickname, grade, star, effect id and a live
 * number.
 */
package com.tencent.im.live.model;

import java.io.Serializable;

public class LiveMemberModel implements Serializable {
    private String userId;
    private String nickname;
    private int grade;
    private int star;
    private int effectId;
    private int liveNumber;

    /**
     * Leaves every field at null or 0; afterwards only user id, grade and star can be set, since
     * the others have no setters.
     */
    public LiveMemberModel() {
    }

    /**
     * Takes star before grade, unlike the field order, so new LiveMemberModel(id, name, 3, 5, 0,
     * 0) sets star 3 and grade 5.
     */
    public LiveMemberModel(String userId, String nickname, int star, int grade, int effectId, int liveNumber) {
        this.userId = userId;
        this.nickname = nickname;
        this.star = star;
        this.grade = grade;
        this.effectId = effectId;
        this.liveNumber = liveNumber;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getEffectId() {
        return effectId;
    }

    public int getLiveNumber() {
        return liveNumber;
    }
}
