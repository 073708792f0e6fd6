package com.tencent.rtmp;

public class TXVodPlayer {
}
