/*
 * Declares a contract that extends f. It adds setters taking a LatLng, a double, a float and two
 * ints, and matching getters for those types. Every method may throw RemoteException.
 */
package com.amap.api.a;

import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;

public interface b_2 extends f {
	public abstract void a(double value) throws RemoteException;

	public abstract void a(int value) throws RemoteException;

	public abstract void a(LatLng latLng) throws RemoteException;

	public abstract void b(float value) throws RemoteException;

	public abstract void b(int value) throws RemoteException;

	/**
	 * Unlike the void a(LatLng), this method returns a boolean for the given point.
	 */
	public abstract boolean b(LatLng latLng) throws RemoteException;

	public abstract LatLng h() throws RemoteException;

	public abstract double i() throws RemoteException;

	public abstract float j() throws RemoteException;

	public abstract int k() throws RemoteException;

	public abstract int l() throws RemoteException;
}
