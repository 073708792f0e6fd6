/*
 * Holds public, mutable fields describing one change. The kind of change is picked from the nested
 * enum a_2 and starts at none, and its variants cover zooming, scrolling, centering, bounds and
 * camera position.
 */
package com.amap.api.a;

import android.graphics.Point;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLngBounds;

public abstract class m {
	public float b;
	public float c;
	public float d;
	public float e;
	public CameraPosition f;
	public LatLngBounds i;
	public int j;
	public int k;
	public int l;
	public int m_2;
	public int n;
	public int o;
	public a_2 a = a_2.none;
	public boolean g = false;
	/**
	 * Null by default, so readers must check it before use.
	 */
	public Point h = null;

	public enum a_2 {
		none, zoomIn, changeCenter, changeGeoCenterZoom, zoomOut, zoomTo, zoomBy, scrollBy, newCameraPosition, newLatLngBounds, newLatLngBoundsWithSize, changeGeoCenterZoomTiltBearing;
	}
}
