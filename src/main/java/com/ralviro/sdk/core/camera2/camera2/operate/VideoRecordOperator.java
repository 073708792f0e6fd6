package com.ralviro.sdk.core.camera2.camera2.operate;

public class VideoRecordOperator {
}
