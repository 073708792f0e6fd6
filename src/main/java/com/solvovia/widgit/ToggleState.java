/*
 * The three toggle states that ToggleController maps onto a view's enabled and selected flags.
 */
package com.solvovia.widgit;

public enum ToggleState
{
	DISABLE,
	OFF,
	ON
}
