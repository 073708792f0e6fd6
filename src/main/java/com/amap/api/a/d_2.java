/*
 * Declares a contract that builds an Android View from a LayoutInflater, a parent ViewGroup and a
 * Bundle of saved state. It is set up with an Activity or Context plus AMapOptions, and it hands
 * over a Bundle for writing state. Only a(Context) and a(AMapOptions) are declared without
 * RemoteException, so callers of every other method must handle it.
 */
package com.amap.api.a;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.AMapOptions;

public interface d_2 {
	public abstract View a(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedState)
			throws RemoteException;

	public abstract a_2 a() throws RemoteException;

	public abstract void a(Activity activity, AMapOptions amapOptions, Bundle savedState)
			throws RemoteException;

	public abstract void a(Context context);

	public abstract void a(Bundle savedState) throws RemoteException;

	public abstract void a(AMapOptions amapOptions);

	public abstract void b() throws RemoteException;

	public abstract void b(Bundle outState) throws RemoteException;

	public abstract void c() throws RemoteException;

	public abstract void d() throws RemoteException;

	public abstract void e() throws RemoteException;

	public abstract void f() throws RemoteException;
}
