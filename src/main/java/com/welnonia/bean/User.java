/*
 * Plain data holder for a user's id, name, signature, phone and avatar URL. Only id and the
 * boolean choose flag have setters; the other fields have getters only.
 */
package com.welnonia.bean;

public class User {

    private String id;
    private String userName;
    private String signature;
    private String telephone;
    private String headUrl;
    private boolean choose;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public String getSignature() {
        return signature;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
