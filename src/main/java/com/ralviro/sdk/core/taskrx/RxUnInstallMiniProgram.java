package com.ralviro.sdk.core.taskrx;

/**
 * 小程序卸载
 */
public class RxUnInstallMiniProgram {
}
