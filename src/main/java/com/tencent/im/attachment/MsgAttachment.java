/*
 * Serializable attachment contract whose toJson returns a string form for a given boolean send
 * flag.
 */
package com.tencent.im.attachment;

import java.io.Serializable;


public interface MsgAttachment extends Serializable {

	String toJson(boolean send);

}
