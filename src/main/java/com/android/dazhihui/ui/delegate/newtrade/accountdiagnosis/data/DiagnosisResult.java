/*
 * Holds one diagnosis result as set by the constructor: a return code, several texts, a level, a
 * score and arrays of tags, values and flags.
 */
package com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.data;

/**
 * 诊断结果
 */
public class DiagnosisResult {
    private int retcode;
    private String title;
    private String subtitle;
    private String detail;
    private String advice;
    private String level;
    private int score;
    private String[] tags;
    private String[] values;
    private boolean[] flags;
    /**
     * The arrays are stored as passed. The caller and this object therefore share them, and the
     * getters hand back the same instances.
     */
    public DiagnosisResult(int retcode, String title, String subtitle,String detail, String advice,
                           String level,int score, String[] tags, String[] values,boolean[] flags) {
        this.retcode = retcode;
        this.tags = tags;
        this.subtitle = subtitle;
        this.title = title;
        this.detail = detail;
        this.advice = advice;
        this.level = level;
        this.values = values;
        this.score = score;
        this.flags = flags;
    }

    /**
     * A return code of 0 counts as success; any other value, negative ones included, does not.
     */
    public boolean isOk() {
        return retcode == 0;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
    public String[] getTags() {
        return tags;
    }

    public int getScore() {
        return score;
    }
    public String getLevel() {
        return level;
    }
    public boolean[] getFlags() {
        return flags;
    }

}
