/*
 * Wraps android.view.VelocityTracker and forwards every call to it; create with obtain, feed
 * MotionEvents, compute, then read velocities.
 */
package com.android.dazhihui.util;

import android.view.MotionEvent;

/**
 * 触摸速度追踪，转交android.view.VelocityTracker
 */
public class VelocityTracker {

	private android.view.VelocityTracker tracker;

	private VelocityTracker(android.view.VelocityTracker tracker) {
		this.tracker = tracker;
	}

	public static VelocityTracker obtain() {
		return new VelocityTracker(android.view.VelocityTracker.obtain());
	}

	public void addMovement(MotionEvent event) {
		tracker.addMovement(event);
	}

	/**
	 * units 1000 gives velocities in pixels per second; maxVelocity caps the result.
	 */
	public void computeCurrentVelocity(int units, float maxVelocity) {
		tracker.computeCurrentVelocity(units, maxVelocity);
	}

	public void computeCurrentVelocity(int units) {
		tracker.computeCurrentVelocity(units);
	}

	public float getXVelocity() {
		return tracker.getXVelocity();
	}

	public float getYVelocity() {
		return tracker.getYVelocity();
	}

	public void clear() {
		tracker.clear();
	}

	public void recycle() {
		// Returns the platform tracker to its pool; this wrapper must not be used afterwards.
		tracker.recycle();
	}
}
