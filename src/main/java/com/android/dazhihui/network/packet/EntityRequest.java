/*
 * HTTP request that starts as POST and carries a caller-set entity; NetworkManager writes that
 * entity as the body only when no byte body is set.
 */
package com.android.dazhihui.network.packet;

import org.apache.http.HttpEntity;

import java.io.UnsupportedEncodingException;

/**
 * 带请求体的HTTP请求（POST）
 */
public class EntityRequest extends HttpRequest2 {

	private HttpEntity entity;

	public EntityRequest() {
		setMethodPost();
	}

	public void setEntity(HttpEntity entity) {
		this.entity = entity;
	}

	public HttpEntity getEntity() {
		return entity;
	}

	/** 发送时取用的请求体 */
	public HttpEntity createEntity() throws UnsupportedEncodingException {
		return entity;
	}
}
