/*
 * Request body for an offline setting. mswitch is sent under the key "switch", which is a Java
 * keyword and cannot be a field name. It starts as three zeros.
 */
package com.tencent.im.model;

import com.google.gson.annotations.SerializedName;

public class IMOfflineSetRequest {

    /*{
        "qid": "OFFLINE",
            "accid":"user001",
            "dzhtoken": "sdfasdfsadfsd",
            "switch" : [ 0 ]
    }*/
    public String qid;
    public String dzhtoken;
    public String accid;
    @SerializedName("switch")
    public int [] mswitch = new int[3];

}
