/*
 * An activity subclass whose init hook ignores its bundle.
 */
package com.tencent.avsdk.activity;

import android.os.Bundle;

public class AvGuestActivity extends IlvbBaseActivity
{

	@Override
	protected void init(Bundle bundle) 
	{
	}


    
}
