/*
 * Integer codes for network connection types, from 0 for none up to 5 for 4G.
 */
package com.tencent.avsdkhost;

public class AVConstants {
    public static final int NETTYPE_NONE = 0;
    public static final int NETTYPE_LINE = 1;
    public static final int NETTYPE_WIFI = 2;
    public static final int NETTYPE_3G   = 3;
    public static final int NETTYPE_2G   = 4;
    public static final int NETTYPE_4G   = 5;

}
