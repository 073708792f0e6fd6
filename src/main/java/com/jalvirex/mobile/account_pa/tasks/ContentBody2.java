/*
 * Describes a body's content type and adds writing the body to a stream and reporting a file name.
 */
package com.jalvirex.mobile.account_pa.tasks;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.ContentDescriptor;

public interface ContentBody2 extends ContentDescriptor {
	public abstract void writeTo(final OutputStream out) throws IOException;
	public abstract String getFilename();
}
