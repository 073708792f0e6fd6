/*
 * Drives a three-state toggle on a view, mapping ON, OFF and DISABLE onto the view's enabled and
 * selected flags. It mirrors those flags onto the view's first child when the view is a ViewGroup.
 * Clicks flip between ON and OFF and notify the ToggleCallback, while applyState and reset change
 * the look without notifying. The current state lives in the state field, which every turnOn,
 * turnOff and disable call overwrites.
 */
package com.solvovia.widgit;

import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ToggleController
{
	private View view = null;
	private View childView = null;
	private ToggleState state = ToggleState.DISABLE;
	private ToggleCallback listener = null;
	
	public ToggleController(View view, ToggleState state, ToggleCallback listener)
	{
		this.view = view;
		this.state = state;
		this.listener = listener;
		
		initListeners();
	}

	private void initListeners()
	{
		// With a null view, no click listener is set and the initial state is stored but never
		// applied.
		if(view != null)
		{
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				@SensorsDataInstrumented
				public void onClick(View v)
				{
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					onViewClicked();
				}
			});
			if(view instanceof ViewGroup)
			{
				// Only the first child is mirrored; it is null for an empty group, which the state
				// methods check.
				childView = ((ViewGroup)view).getChildAt(0);
			}
			applyState(state);
		}
	}

	public void applyState(ToggleState state)
	{
		switch (state)
		{
			case DISABLE:
				disable(false);
				break;
			case OFF:
				turnOff(false);
				break;
			case ON:
				turnOn(false);
				break;
		}
	}
	
	private void onViewClicked()
	{
		switch (state)
		{
			// A click in DISABLE leaves the state as is and calls toggleDisable again.
			case DISABLE:
				disable(true);
				break;
			case OFF:
				turnOn(true);
				break;
			case ON:
				turnOff(true);
				break;
		}
	}

	public void turnOn(boolean bInvokeCallback)
	{
		state = ToggleState.ON;
		
		view.setEnabled(true);
		view.setSelected(true);
		if(childView != null)
		{
			childView.setEnabled(true);
			childView.setSelected(true);
		}
		if(listener != null && bInvokeCallback)
		{
			listener.toggleOn(view);
		}
	}

	public void turnOff(boolean bInvokeCallback)
	{
		state = ToggleState.OFF;
		view.setEnabled(true);
		view.setSelected(false);
		if(childView != null)
		{
			childView.setEnabled(true);
			childView.setSelected(false);
		}
		if(listener != null && bInvokeCallback)
		{
			listener.toggleOff(view);
		}
	}

	public void disable(boolean bInvokeCallback)
	{
		state = ToggleState.DISABLE;
		view.setSelected(false);
		view.setEnabled(false);
		if(childView != null)
		{
			childView.setSelected(false);
			childView.setEnabled(false);
		}
		if(listener != null && bInvokeCallback)
		{
			listener.toggleDisable(view);
		}
	}
	
	public void reset()
	{
		turnOff(false);
	}
}
