/*
 * Application subclass that initializes the Thinkive framework once, when the app process starts.
 */
package com.jalvirex.ifaas.open;

import android.app.Application;

import com.android.thinkive.framework.ThinkiveInitializer;

public class OpenAcApplication extends Application
{

    @Override
    public void onCreate()
    {
        super.onCreate();
        ThinkiveInitializer.getInstance().initialze( this );
    }

}
