package com.ralviro.sdk.core.camera2.presenter;

public class CameraPresenter {
}
