package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfoResult {
}
