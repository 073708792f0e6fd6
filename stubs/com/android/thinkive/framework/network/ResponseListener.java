// Plain stand-in for the Thinkive mobile framework (com.android.thinkive.framework), an outside SDK
// that no registry serves: told the answer of a request, or its error.
package com.android.thinkive.framework.network;

public interface ResponseListener<T> {

	void onResponse(T response);

	void onErrorResponse(Exception error);
}
