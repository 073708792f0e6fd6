package com.android.dazhihui.protocol;

import com.android.dazhihui.http.Response;

/**
 * 应答，见http.Response
 */
public class ResponsePacket extends Response {
}
