/*
 * Declares package registration and listing, a method-name-and-params transfer with permission,
 * sync and result flags, and user info and Context access.
 */
package com.ralviro.sdk.core.aidlservice.interf;

import android.content.Context;

import com.ralviro.sdk.UserInfo;

public interface IBoxServiceMethodInvoker {

    String[] getPackages();

    void transMathodNameAndParams(int writePermission, String syn, String methodName, String params, String random, String needResult);

    void addPackage(String packageName);

    UserInfo getUserInfo() throws Exception;

    Context getContext();
}
