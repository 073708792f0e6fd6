/*
 * A labelled job-type group whose optional list holds its JobTypeItem choices.
 */
package com.tencent.im.bean;

import java.util.List;

public class JobTypes {
    // 职业类型列表字段
    public int id;
    public String label;
    public int multiple;
    public List<JobTypeItem> optional;
}
