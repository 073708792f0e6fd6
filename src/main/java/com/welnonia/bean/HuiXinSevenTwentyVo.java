/*
 * Carries one news entry's time, content and id, plus an integer highlight flag.
 */
package com.welnonia.bean;

public class HuiXinSevenTwentyVo{
    public String time;
    public String content;
    public String newsId;
    public int marked;//是否标红 1:标红，0:未标红
}
