package com.tencent.rtmp;

public interface ITXVodPlayListener {
}
