package com.tencent.rtmp;

public class TXVodPlayConfig {
}
