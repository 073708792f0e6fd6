package com.tencent.liteav.demo.play.utils;

public class TCDensityUtil {
}
