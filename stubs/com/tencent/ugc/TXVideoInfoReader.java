package com.tencent.ugc;

public class TXVideoInfoReader {
}
