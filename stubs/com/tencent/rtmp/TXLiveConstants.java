package com.tencent.rtmp;

public class TXLiveConstants {
}
