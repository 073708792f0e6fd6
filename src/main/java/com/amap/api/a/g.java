/*
 * Extends f with a setter taking, and a getter returning, a list of LatLng points, plus a boolean
 * test for one LatLng. It also adds two int setters and getters and a float setter and getter, and
 * all of them may throw RemoteException.
 */
package com.amap.api.a;

import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;

import java.util.List;

public interface g extends f {
	public abstract void a(int value) throws RemoteException;

	public abstract void a(List<LatLng> points) throws RemoteException;

	public abstract boolean a(LatLng latLng) throws RemoteException;

	public abstract void b(float value) throws RemoteException;

	public abstract void b(int value) throws RemoteException;

	public abstract List<LatLng> h() throws RemoteException;

	public abstract float i() throws RemoteException;

	public abstract int j() throws RemoteException;

	public abstract int k() throws RemoteException;
}
