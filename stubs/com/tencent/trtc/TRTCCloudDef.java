package com.tencent.trtc;

public class TRTCCloudDef {
}
