/*
 * Declares setup, resume and pause hooks for the box's test cases.
 */
package com.ralviro.sdk.core.interf;

/**
 * 单元测试专用
 */
public interface IBoxTestCase {
    void onResumeTestCase();

    void onPauseTestCase();

    void initBoxTestCase();
}
