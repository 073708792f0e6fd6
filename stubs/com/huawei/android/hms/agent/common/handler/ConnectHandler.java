// Plain stand-in for Huawei's mobile-services push agent (com.huawei), which no registry serves: told
// the result of connecting.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {

	void onConnect(int rst);
}
