package com.tencent.im.constant;

/**
 * Request codes 1 through 9 for capturing or picking videos, files and images, previewing,
 * acknowledgements and applets; each value is distinct, so results can be told apart.
 */
public class RequestCode {
    public static final int CAPTURE_VIDEO = 0x01;
    public static final int GET_LOCAL_VIDEO = 0x02;
    public static final int GET_LOCAL_FILE = 0x03;
    public static final int PICK_IMAGE = 0x04;
    public static final int PICKER_IMAGE_PREVIEW = 0x05;
    public static final int PREVIEW_IMAGE_FROM_CAMERA = 0x06;
    public static final int GET_LOCAL_IMAGE = 0x07;
    public static final int SEND_ACK_MESSAGE = 0x08;
    public static final int REQ_APPLETS = 0x09;
}
