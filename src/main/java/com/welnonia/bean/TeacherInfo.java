/*
 * Holds a teacher's account, name, greeting, online value and paired gold and points values for
 * word, audio and video, plus an int mode array.
 */
package com.welnonia.bean;

public class TeacherInfo {
    public String account;
    public int audiogold;
    public int audiopoints;
    public String jgly;
    public String rzbq;
    public int online;
    public String name;
    public int videogold;
    public int videopoints;
    public String greetings;
    public int minute;
    public int wordpoints;
    public int wordgold;
    public int[] mode;
    //    文字 语音 视频 在线
}
