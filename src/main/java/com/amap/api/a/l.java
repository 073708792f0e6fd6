/*
 * Declares a contract made mostly of on/off switches. For each letter a to f, a method taking a
 * boolean is matched by a no-argument method returning a boolean. g and h also take a boolean, but
 * their no-argument forms return an int. i() returns a boolean with no matching setter. Only
 * a(int, int), h(boolean) and i() omit RemoteException.
 */
package com.amap.api.a;

import android.os.RemoteException;

public abstract interface l {

	public abstract void a(int value) throws RemoteException;

	public abstract void a(int x, int y);

	public abstract void a(boolean enabled) throws RemoteException;

	public abstract boolean a() throws RemoteException;

	public abstract void b(int value) throws RemoteException;

	public abstract void b(boolean enabled) throws RemoteException;

	public abstract boolean b() throws RemoteException;

	public abstract void c(boolean enabled) throws RemoteException;

	public abstract boolean c() throws RemoteException;

	public abstract void d(boolean enabled) throws RemoteException;

	public abstract boolean d() throws RemoteException;

	public abstract void e(boolean enabled) throws RemoteException;

	public abstract boolean e() throws RemoteException;

	public abstract void f(boolean enabled) throws RemoteException;

	public abstract boolean f() throws RemoteException;

	public abstract int g() throws RemoteException;

	public abstract void g(boolean enabled) throws RemoteException;

	public abstract int h() throws RemoteException;

	public abstract void h(boolean enabled);

	public abstract boolean i();
}
