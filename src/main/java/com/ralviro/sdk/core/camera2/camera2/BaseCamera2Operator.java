package com.ralviro.sdk.core.camera2.camera2;

public class BaseCamera2Operator {
}
