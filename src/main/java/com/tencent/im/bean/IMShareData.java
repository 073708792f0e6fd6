/*
 * Serializable share target: name, accid and a conversation type that starts as
 * TIMConversationType.Invalid.
 */
package com.tencent.im.bean;

import com.tencent.imsdk.TIMConversationType;

import java.io.Serializable;

public class IMShareData implements Serializable {

	public TIMConversationType sessiontype = TIMConversationType.Invalid;

	public String name;

	public String accid;

}
