/*
 * Declares a standalone contract in which no method throws RemoteException. An implementation is
 * handed an Android Canvas, placed at a LatLng position, and holds text with a Typeface, an
 * attached Object, a boolean flag, and several int and float values. Each setter has getters
 * returning the same types.
 */
package com.amap.api.a;

import android.graphics.Canvas;
import android.graphics.Typeface;

import com.amap.api.maps2d.model.LatLng;

public interface j {

	public abstract void a();

	public abstract void a(float value);

	public abstract void a(int x, int y);

	public abstract void a(Canvas canvas);

	public abstract void a(Typeface typeface);

	public abstract void a(LatLng position);

	public abstract void a(Object object);

	public abstract void a(String text);

	public abstract void a(boolean value);

	public abstract void b(float value);

	public abstract void b(int value);

	public abstract boolean b();

	public abstract float c();

	public abstract void c(int value);

	public abstract void d(int value);

	public abstract String e();

	public abstract int f();

	public abstract int g();

	public abstract LatLng h();

	public abstract float i();

	public abstract int j();

	public abstract Typeface k();

	public abstract int l();

	public abstract int m();

	public abstract Object n();

}
