package com.tencent.trtc;

public class TRTCCloud {
}
