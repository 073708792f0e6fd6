package com.tencent.im.ait;

/**
 * The kinds of contacts that can be mentioned with @.
 */
public interface AitContactType {
    int ROBOT = 1;
    int TEAM_MEMBER = 2;
}
