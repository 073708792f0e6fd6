/*
 * Holds one process-wide token string, read and replaced through static accessors shared by every
 * instance.
 */
package com.android.dazhihui.network.packet;

public class SessionPacket extends HttpRequest2 {
	
	private static String token = "";
	
	public static String getToken() {
		return token;
	}
	
	public static void setToken(String token) {
		SessionPacket.token = token;
	}
}
