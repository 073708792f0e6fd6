/*
 * Plain holder for a contact's source: source code, team id and name, account and grade.
 */
package com.tencent.im.model;

public class SourceInfo {
    public int source;
    public String teamid;
    public String teamname;
    public String account;
    public int grade;
}
