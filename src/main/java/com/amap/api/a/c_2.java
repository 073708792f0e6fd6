/*
 * Declares a standalone contract whose methods take or return a position as a LatLng, an area as a
 * LatLngBounds, an image as a BitmapDescriptor, and several floats. Every method may throw
 * RemoteException.
 */
package com.amap.api.a;

import android.os.RemoteException;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public interface c_2 {
	/**
	 * Takes two floats in one call, separately from the single-float setters b, c and d.
	 */
	public abstract void a(float x, float y) throws RemoteException;

	public abstract void a(BitmapDescriptor descriptor) throws RemoteException;

	public abstract void a(LatLng latLng) throws RemoteException;

	public abstract void a(LatLngBounds bounds) throws RemoteException;

	public abstract void b(float value) throws RemoteException;

	public abstract void c(float value) throws RemoteException;

	public abstract void d(float value) throws RemoteException;

	public abstract LatLng h() throws RemoteException;

	public abstract float i() throws RemoteException;

	public abstract float j() throws RemoteException;

	public abstract LatLngBounds k() throws RemoteException;

	public abstract float l() throws RemoteException;

	public abstract float m() throws RemoteException;
}
