/*
 * User-profile model whose getters and is* checks turn string flags and the birdtype role code
 * into booleans; a birdtype of "2" or "3" enables the conversation entry. It also estimates server
 * time by adding the local time elapsed since construction to the systime value the server
 * supplied.
 */
package com.welnonia.bean;

import com.android.dazhihui.UserManager;

/**
 * Function : [用户信息请求]
 */
public class BirdUserInfo {

    /**
     * Local clock reading taken at construction; getServerTimeMillis uses it as the baseline.
     */
    private long mSystemTime;

    public BirdUserInfo() {
        mSystemTime = System.currentTimeMillis();
    }

    String account;
    String usertid;
    String nickname;
    String birdtype;
    String headimag;
    String grade;
    /**
     * The three flags default to "1", so their boolean getters report true until set to anything
     * else.
     */
    String redflag = "1";
    String yellflag = "1";
    String whiteflag = "1";
    String prot;
    String tport;
    int vip;

    int status;
    // 服务器时间
    long systime;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUsertid() {
        return usertid;
    }

    public void setUsertid(String usertid) {
        this.usertid = usertid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBirdtype() {
        return birdtype;
    }

    public void setBirdtype(String birdtype) {
        this.birdtype = birdtype;
    }

    public String getHeadimag() {
        return headimag;
    }

    public void setHeadimag(String headimag) {
        this.headimag = headimag;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    /**
     * Returns true only for exactly "1"; null or "0" gives false.
     */
    public boolean getRedflag() {
        return "1".equals(redflag);
    }

    public void setRedflag(String redflag) {
        this.redflag = redflag;
    }

    public boolean getYellflag() {
        return "1".equals(yellflag);
    }

    public void setYellflag(String yellflag) {
        this.yellflag = yellflag;
    }

    public boolean getWhiteflag() {
        return "1".equals(whiteflag);
    }

    public void setWhiteflag(String whiteflag) {
        this.whiteflag = whiteflag;
    }

    /** 显示会话入口 */
    public boolean isShow() {
        return "2".equals(birdtype) || "3".equals(birdtype);
    }

    public String getProt() {
        return prot;
    }

    public void setProt(String prot) {
        this.prot = prot;
    }

    public String getTport() {
        return tport;
    }

    public void setTport(String tport) {
        this.tport = tport;
    }

    /**
     * A null birdtype counts as the user role; otherwise only "2" does, so "3" returns false.
     */
    public boolean isUserRole() {
        if (birdtype != null) {
            return birdtype.equals("2");
        }
        return true;
    }

    /** 是否未阅读协议 */
    public boolean isNotReadprot() {

        // If either field is null the result is false. For example, birdtype "3" with prot "0"
        // gives true, and prot "1" gives false.
        if (birdtype != null && prot != null) {
            return (birdtype.equals("2") || birdtype.equals("3")) && !prot.equals("1");
        }
        return false;
    }

    /** 判断专家是否未阅读协议*/
    public boolean isNotReadTeacherprot() {
        // Same pattern for experts: true only for birdtype "3" with tport present and not "1".
        if (birdtype != null && tport != null) {
            return (birdtype.equals("3")) && !tport.equals("1");
        }
        return false;
    }

    /**
     * 已登录的专家可见专家入口
     */
    public boolean isShowTeacherEnter() {
        // Ignores this object's fields and asks the shared user manager whether the user is logged
        // in and is a teacher.
        UserManager userManager = UserManager.getInstance();
        return userManager.isLogin() && userManager.isTeacher();
    }

    public boolean isVip() {
        return vip == 1;
    }

    /**
     * 获取当前服务器时间
     */
    public long getServerTimeMillis() {
        // Zero means no server time was received, so 0 is returned instead of an offset from it.
        if (systime == 0) {
            return 0;
        }
        // Example: systime 1,000,000, built at local time 5,000, now at local 8,000: elapsed
        // 3,000, result 1,003,000. If the local clock is changed after construction, the estimate
        // shifts with it.
        long time = System.currentTimeMillis() - mSystemTime;
        return systime + time;
    }
}
