package com.tencent.Util;

import java.util.regex.Pattern;

/**
 * 常用正则
 */
public class Patterns {

    /** 网址：可带协议，域名或 IP，可带端口、路径与参数 */
    public static final Pattern WEB_URL = Pattern.compile(
            "((https?|ftp)://)?"
                    + "(([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,63}|(\\d{1,3}\\.){3}\\d{1,3})"
                    + "(:\\d{1,5})?"
                    + "(/[^\\s]*)?");
}
