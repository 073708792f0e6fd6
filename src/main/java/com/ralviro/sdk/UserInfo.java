/*
 * Holds user profile fields through setters only; no getters exist here. Gender enum values are
 * stored as their integer codes, and extra is a string map that can be replaced wholesale or
 * filled pair by pair.
 */
package com.ralviro.sdk;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {


    /**
     * Codes match the gender field's comment: unknown 0, male 1, female 2.
     */
    public enum Gender {
        male(1), female(2), unknown(0);


        private int index;

        private Gender(int x) {
            this.index = x;
        }

        public int getIndex() {
            return this.index;
        }
    }

    /**
     * 0表示未知，1表示男性，2表示女性
     */
    private Integer gender;


    /**
     * 用户ID
     */
    private String uid;

    /**
     * 登录凭证
     */
    private String token;

    /**
     * 用户昵称
     */
    private String nickname;

    /**
     * 用户头像
     */
    private String avatar;

    /**
     * 国家
     */
    private String country;

    /**
     * 省份
     */
    private String province;

    /**
     * 城市
     */
    private String city;

    /**
     * 自定义字段
     */
    private Map<String, String> extra;


    public void setUid(String uid) {
        this.uid = uid;
    }


    public void setToken(String token) {
        this.token = token;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    /**
     * Treats arguments as consecutive key/value pairs: setExtra("a","1","b","2") puts a→1 and b→2.
     * Entries go into any existing map, including one given to setExtra(Map), and a repeated key
     * overwrites the earlier value. The map is created before the length check, so an odd count
     * throws with no entries added but leaves an empty map behind.
     */
    public void setExtra(String... var) throws IllegalArgumentException {
        if (this.extra == null) {
            this.extra = new HashMap<>();
        }
        if (var.length % 2 != 0) {
            throw new IllegalArgumentException("var must has key and value");
        }
        for (int i = 0; i < var.length; i += 2) {
            extra.put(var[i], var[i + 1]);
        }
    }

    /**
     * A null gender is ignored and the previous code is kept.
     */
    public void setGender(Gender gender) {
        if (gender != null) {
            this.gender = gender.getIndex();
        }
    }
}
