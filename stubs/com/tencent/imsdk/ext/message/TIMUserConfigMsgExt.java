package com.tencent.imsdk.ext.message;

public class TIMUserConfigMsgExt {
}
