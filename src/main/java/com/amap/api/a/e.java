/*
 * Declares a standalone contract with setters and getters for a LatLng position, text strings, one
 * icon or a list of icons as BitmapDescriptor, an attached Object, floats, ints and booleans. a(e)
 * compares the instance with another of the same contract. RemoteException is declared only on
 * a(float), a(int, int), a(ArrayList), b(int), h(), u(), v() and w(), so callers need handling
 * just there.
 */
package com.amap.api.a;

import android.os.RemoteException;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayList;

public interface e {
	public abstract void a(float value) throws RemoteException;

	public abstract void a(float x, float y);

	public abstract void a(int x, int y) throws RemoteException;

	public abstract void a(BitmapDescriptor icon);

	public abstract void a(Object object);

	public abstract void a(String text);

	/**
	 * Takes a whole list of icons, whereas a(BitmapDescriptor) takes one. v() returns a list of
	 * the same element type.
	 */
	public abstract void a(ArrayList<BitmapDescriptor> icons) throws RemoteException;

	public abstract void a(boolean value);

	public abstract boolean a(e other);

	public abstract void b(float value);

	public abstract void b(int value) throws RemoteException;

	public abstract void b(LatLng latLng);

	public abstract void b(String text);

	public abstract void b(boolean value);

	public abstract float c();

	public abstract void e();

	public abstract int f();

	public abstract boolean h() throws RemoteException;

	public abstract LatLng i();

	public abstract String j();

	public abstract String k();

	public abstract String l();

	public abstract boolean m();

	public abstract void n();

	public abstract void o();

	public abstract boolean p();

	public abstract boolean q();

	public abstract int r();

	public abstract Object s();

	public abstract LatLng t();

	public abstract int u() throws RemoteException;

	public abstract ArrayList<BitmapDescriptor> v() throws RemoteException;

	public abstract boolean w() throws RemoteException;
}
