/*
 * Getter/setter model with an exp count, an accid, a time string and a robot_bottom flag that
 * starts false. Nothing links the fields, so each setter simply overwrites its own value.
 */
package com.tencent.im.model;

public class RobotData {
    private int exp;
    private String accid;
    private String time;
    private boolean robot_bottom = false;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public boolean isRobot_bottom() {
        return robot_bottom;
    }

    public void setRobot_bottom(boolean robot_bottom) {
        this.robot_bottom = robot_bottom;
    }
}
