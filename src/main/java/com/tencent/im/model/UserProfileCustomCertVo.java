/*
 * Holds five certification strings. Each is* check treats a non-empty string as that certification
 * held. getCertificationNumber counts the held ones, so the result runs from 0 to 5. The getters
 * and setters store values as given, without trimming or checks.
 */
package com.tencent.im.model;

import android.text.TextUtils;

public class UserProfileCustomCertVo {
    private String grsf;
    private String edu;
    private String gsjg;
    private String zmt;
    private String hydr;

    public String getGrsf() {
        return grsf;
    }

    public void setGrsf(String grsf) {
        this.grsf = grsf;
    }

    public String getEdu() {
        return edu;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public String getGsjg() {
        return gsjg;
    }

    public void setGsjg(String gsjg) {
        this.gsjg = gsjg;
    }

    public String getZmt() {
        return zmt;
    }

    public void setZmt(String zmt) {
        this.zmt = zmt;
    }

    public String getHydr() {
        return hydr;
    }

    public void setHydr(String hydr) {
        this.hydr = hydr;
    }


    public boolean isGrsf() {
        // Both null and "" count as not held, and the other four checks follow the same rule.
        return !TextUtils.isEmpty(this.grsf);
    }

    public boolean isEdu() {
        return !TextUtils.isEmpty(this.edu);
    }

    public boolean isGsjg() {
        return !TextUtils.isEmpty(this.gsjg);
    }

    public boolean isZmt() {
        return !TextUtils.isEmpty(this.zmt);
    }

    public boolean isHydr() {
        return !TextUtils.isEmpty(this.hydr);
    }

    /**
     * For example, grsf "a", edu "", zmt "b" and the rest null give 2.
     */
    public int getCertificationNumber(){

        int number = 0;
        if(isGrsf()){
            number++;
        }
        if(isEdu()){
            number++;
        }
        if(isGsjg()){
            number++;
        }
        if(isZmt()){
            number++;
        }
        if(isHydr()){
            number++;
        }
        return number;
    }
}
