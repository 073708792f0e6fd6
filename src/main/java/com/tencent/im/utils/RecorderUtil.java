package com.tencent.im.utils;

/**
 * The voice recorder of the group send screen. Recording there goes through the input panel, so
 * the screen only holds one of these.
 */
public class RecorderUtil {
}
