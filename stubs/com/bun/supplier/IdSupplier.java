// Plain stand-in for the device-identifier SDK (com.bun), which no registry serves: gives the
// device's advertising id.
package com.bun.supplier;

public interface IdSupplier {

	String getOAID();
}
