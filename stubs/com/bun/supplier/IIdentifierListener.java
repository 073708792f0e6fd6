// Plain stand-in for the device-identifier SDK (com.bun), which no registry serves: told whether the
// device gives ids, and the supplier of them when it does.
package com.bun.supplier;

public interface IIdentifierListener {

	void OnSupport(boolean isSupport, IdSupplier supplier);
}
