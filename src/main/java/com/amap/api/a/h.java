/*
 * Extends f with a LatLng list setter and getter, an int and a float setter and getter, and
 * boolean methods. Of these, b(boolean), j() and k() are declared without RemoteException, unlike
 * c(boolean) and the rest.
 */
package com.amap.api.a;

import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;

import java.util.List;

public interface h extends f {
	public abstract void a(int value) throws RemoteException;

	public abstract void a(List<LatLng> points) throws RemoteException;

	public abstract void b(float value) throws RemoteException;

	public abstract void b(boolean value);

	public abstract void c(boolean value) throws RemoteException;

	public abstract List<LatLng> h() throws RemoteException;

	public abstract float i() throws RemoteException;

	public abstract boolean j();

	public abstract boolean k();

	public abstract int l() throws RemoteException;
}
