package com.tencent.liteav.demo.play;

public class SuperPlayerModel {
}
