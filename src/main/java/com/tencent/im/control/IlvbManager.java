package com.tencent.im.control;

/**
 * 音视频管理类
 */

public class IlvbManager {
}
