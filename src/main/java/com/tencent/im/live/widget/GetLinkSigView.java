/*
 * A single callback that receives the linkSig string and two auxiliary account strings.
 */
package com.tencent.im.live.widget;

public interface GetLinkSigView {
	void onGetSignRsp(String linkSig, String mAuxiliaryAccount, String mAuxiliaryTinyID);
}
