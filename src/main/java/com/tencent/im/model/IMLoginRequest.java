package com.tencent.im.model;

public class IMLoginRequest {
    public String accid;//用户基础平台UserId
    /**
     * Nick and icon may be left null; the field comments say filling them slows the lookup.
     */
    public String nick;//昵称，查询性能较慢，如无用到，可置空
    public String icon;//用户头像URL，查询性能较慢，如无用到，可置空
    public String qid;
    public String dzhtoken;//用户基础平台UserToken

/*
	{
		"qid":"LOGIN",
		"accid": "xxxx",
		"nick": "haha",
		"icon": "http://dahsdhaddsadsas",
		"dzhtoken": "sdfasdfsadfsd"
	}
	*/
}
