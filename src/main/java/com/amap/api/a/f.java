/*
 * Declares the base contract that b_2, g and h extend. It has a no-argument action, float and
 * boolean setters, a comparison with another f, and getters for a String, float, boolean and int.
 * Only f() omits RemoteException.
 */
package com.amap.api.a;

import android.os.RemoteException;

public abstract interface f {
	public abstract void a() throws RemoteException;

	public abstract void a(float value) throws RemoteException;

	public abstract void a(boolean value) throws RemoteException;

	public abstract boolean a(f other) throws RemoteException;

	public abstract String b() throws RemoteException;

	public abstract float c() throws RemoteException;

	public abstract boolean d() throws RemoteException;

	public abstract int e() throws RemoteException;

	public abstract void f();
}
