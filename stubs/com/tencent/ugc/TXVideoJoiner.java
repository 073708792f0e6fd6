package com.tencent.ugc;

public class TXVideoJoiner {
}
