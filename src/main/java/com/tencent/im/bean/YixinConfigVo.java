/*
 * Holds configuration values. These include prompt strings paired with integer limit lists for
 * groups, friends and sending, red envelope amounts and counts, two message templates, an entry
 * level, and lineMaxGold/lineMinGold bounds. Nearly every method only reads or writes one field;
 * the exception is isSameDay, which compares today's date with the public time field. Red envelope
 * amounts are floats, but three of their setters take int, so through those setters they hold only
 * whole numbers. Unset lists and strings read as null.
 */
package com.tencent.im.bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class YixinConfigVo {
    /**
     * Kept as a raw string; nothing here parses it.
     */
    private String ctime;
    /**
     * Each *_prompt string has a List<Integer> of the same base name below, for example
     * group_count_prompt and group_count.
     */
    private String group_count_prompt;
    private String group_limit_prompt;
    private String enter_group_limit_prompt;
    private String friend_number_prompt;
    private String send_times_prompt;
    private String send_number_prompt;
    private String send_group_times_prompt;
    private String send_group_number_prompt;

    /**
     * Lists are stored and returned as given, not copied, so edits made through a getter's result
     * change this object; none is checked for size or order.
     */
    private List<Integer> group_count;
    private List<Integer> group_limit;
    private List<Integer> enter_group_limit;
    private List<Integer> friend_number;
    private List<Integer> send_times;
    private List<Integer> send_number;
    private List<Integer> send_group_times;
    private List<Integer> send_group_number;
    /**
     * Has no matching prompt field.
     */
    private List<Integer> dailyMessageLimit;
    /**
     * These float amounts and int counts default to 0 when never set.
     */
    private float redEnvelopesLimit;
    private float groupRedEnvelopesTotal;
    private int groupRedEnvelopesNumber;
    private int specialRedEnvelopesNumber;
    private float specialRedEnvelopesLimit;
    private float redEnvelopesMinLimit;
    private int enterGroupLevel;
    /**
     * The defaults 10000 and 1 hold until a setter runs; the setters do not check that the minimum
     * stays at or below the maximum.
     */
    private int lineMaxGold = 10000;
    private int lineMinGold = 1;

    /**
     * Public and without accessors; isSameDay compares it with today, so it must use the same
     * eight-digit yyyyMMdd form to match.
     */
    public String time;// 首次发消息的日期(yyyyMMdd)



    public List<Integer> getDailyMessageLimit() {
        return dailyMessageLimit;
    }

    public void setDailyMessageLimit(List<Integer> dailyMessageLimit) {
        this.dailyMessageLimit = dailyMessageLimit;
    }

    public String getGroup_count_prompt() {
        return group_count_prompt;
    }

    public void setGroup_count_prompt(String group_count_prompt) {
        this.group_count_prompt = group_count_prompt;
    }

    public String getGroup_limit_prompt() {
        return group_limit_prompt;
    }

    public void setGroup_limit_prompt(String group_limit_prompt) {
        this.group_limit_prompt = group_limit_prompt;
    }

    public String getEnter_group_limit_prompt() {
        return enter_group_limit_prompt;
    }

    public void setEnter_group_limit_prompt(String enter_group_limit_prompt) {
        this.enter_group_limit_prompt = enter_group_limit_prompt;
    }

    public String getFriend_number_prompt() {
        return friend_number_prompt;
    }

    public void setFriend_number_prompt(String friend_number_prompt) {
        this.friend_number_prompt = friend_number_prompt;
    }

    public String getSend_times_prompt() {
        return send_times_prompt;
    }

    public void setSend_times_prompt(String send_times_prompt) {
        this.send_times_prompt = send_times_prompt;
    }

    public String getSend_number_prompt() {
        return send_number_prompt;
    }

    public void setSend_number_prompt(String send_number_prompt) {
        this.send_number_prompt = send_number_prompt;
    }

    public String getSend_group_times_prompt() {
        return send_group_times_prompt;
    }

    public void setSend_group_times_prompt(String send_group_times_prompt) {
        this.send_group_times_prompt = send_group_times_prompt;
    }

    public String getSend_group_number_prompt() {
        return send_group_number_prompt;
    }

    public void setSend_group_number_prompt(String send_group_number_prompt) {
        this.send_group_number_prompt = send_group_number_prompt;
    }

    public float getRedEnvelopesLimit() {
        return redEnvelopesLimit;
    }

    /**
     * The int is widened to float on assignment, so a fractional limit such as 0.5 cannot be set
     * through here.
     */
    public void setRedEnvelopesLimit(int redEnvelopesLimit) {
        this.redEnvelopesLimit = redEnvelopesLimit;
    }

    public float getGroupRedEnvelopesTotal() {
        return groupRedEnvelopesTotal;
    }

    /**
     * Also int-typed, so for example 200 is stored as 200.0f.
     */
    public void setGroupRedEnvelopesTotal(int groupRedEnvelopesTotal) {
        this.groupRedEnvelopesTotal = groupRedEnvelopesTotal;
    }

    public int getGroupRedEnvelopesNumber() {
        return groupRedEnvelopesNumber;
    }

    public void setGroupRedEnvelopesNumber(int groupRedEnvelopesNumber) {
        this.groupRedEnvelopesNumber = groupRedEnvelopesNumber;
    }

    public int getSpecialRedEnvelopesNumber() {
        return specialRedEnvelopesNumber;
    }

    public void setSpecialRedEnvelopesNumber(int specialRedEnvelopesNumber) {
        this.specialRedEnvelopesNumber = specialRedEnvelopesNumber;
    }

    public float getSpecialRedEnvelopesLimit() {
        return specialRedEnvelopesLimit;
    }

    /**
     * Same int-to-float widening as setRedEnvelopesLimit.
     */
    public void setSpecialRedEnvelopesLimit(int specialRedEnvelopesLimit) {
        this.specialRedEnvelopesLimit = specialRedEnvelopesLimit;
    }

    public float getRedEnvelopesMinLimit() {
        return redEnvelopesMinLimit;
    }

    /**
     * Unlike the other amount setters this one takes a float, so a value such as 0.01f keeps its
     * fraction.
     */
    public void setRedEnvelopesMinLimit(float redEnvelopesMinLimit) {
        this.redEnvelopesMinLimit = redEnvelopesMinLimit;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public List<Integer> getGroup_count() {
        return group_count;
    }

    public void setGroup_count(List<Integer> group_count) {
        this.group_count = group_count;
    }

    public List<Integer> getGroup_limit() {
        return group_limit;
    }

    public void setGroup_limit(List<Integer> group_limit) {
        this.group_limit = group_limit;
    }

    public List<Integer> getEnter_group_limit() {
        return enter_group_limit;
    }

    public void setEnter_group_limit(List<Integer> enter_group_limit) {
        this.enter_group_limit = enter_group_limit;
    }

    public List<Integer> getFriend_number() {
        return friend_number;
    }

    public void setFriend_number(List<Integer> friend_number) {
        this.friend_number = friend_number;
    }

    public List<Integer> getSend_times() {
        return send_times;
    }

    public void setSend_times(List<Integer> send_times) {
        this.send_times = send_times;
    }

    public List<Integer> getSend_number() {
        return send_number;
    }

    public void setSend_number(List<Integer> send_number) {
        this.send_number = send_number;
    }

    public List<Integer> getSend_group_times() {
        return send_group_times;
    }

    public void setSend_group_times(List<Integer> send_group_times) {
        this.send_group_times = send_group_times;
    }

    public List<Integer> getSend_group_number() {
        return send_group_number;
    }

    public void setSend_group_number(List<Integer> send_group_number) {
        this.send_group_number = send_group_number;
    }

    /**
     * 是否为同一天
     * @return
     */
    public boolean isSameDay() {
        // Builds a new SimpleDateFormat on each call and formats the current time in the default
        // time zone, so the day boundary follows local time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String nowDate = formatter.format(new Date(System.currentTimeMillis()));
        // equals returns false when time is null, so an unset time counts as a different day.
        if (nowDate.equals(this.time))
            return true;
        else
            return false;
    }

    public String getMessageTemplate() {
        return messageTemplate;
    }

    public void setMessageTemplate(String messageTemplate) {
        this.messageTemplate = messageTemplate;
    }

    public String getHxMessageTemplate() {
        return hxMessageTemplate;
    }

    public void setHxMessageTemplate(String hxMessageTemplate) {
        this.hxMessageTemplate = hxMessageTemplate;
    }

    /**
     * Read and written only through the accessors above.
     */
    private String messageTemplate;
    private String hxMessageTemplate;

    /**
     * enterGroupLevel defaults to 0 and is not range-checked.
     */
    public int getEnterGroupLevel() {
        return enterGroupLevel;
    }

    public void setEnterGroupLevel(int enterGroupLevel) {
        this.enterGroupLevel = enterGroupLevel;
    }

    public int getLineMaxGold() {
        return lineMaxGold;
    }

    public void setLineMaxGold(int lineMaxGold) {
        this.lineMaxGold = lineMaxGold;
    }

    public int getLineMinGold() {
        return lineMinGold;
    }

    public void setLineMinGold(int lineMinGold) {
        this.lineMinGold = lineMinGold;
    }
}
