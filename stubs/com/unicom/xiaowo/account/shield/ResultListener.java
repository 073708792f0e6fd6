// Plain stand-in for the carrier's one-tap sign-in SDK (com.unicom.xiaowo), which no registry serves:
// told the sign-in's result as JSON text.
package com.unicom.xiaowo.account.shield;

public interface ResultListener {

	void onResult(String result);
}
