/*
 * Serializable contract that turns string content plus an int content type into a MsgAttachment.
 */
package com.tencent.im.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {

	MsgAttachment parse(String content, int contentType);

}
