package com.tencent.ugc;

public class TXUGCRecord {
}
