/*
 * Holds a teacher profile: account, image URL, name, grade and a list of TeacherTag entries with a
 * tag name and id.
 */
package com.welnonia.bean;

import java.util.List;

public class Teacher {

    public String account;
    public String imgurl;
    public String name;
    public String rzbq;
    public int grade;
    public List<TeacherTag> nlq;

    public static class TeacherTag {
        public String tagName;
        public String id;
    }
}
