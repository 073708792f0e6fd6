/*
 * The service-side invoker. It keeps the set of registered package names and, for a method call,
 * looks up the named package group in the SDK config. It then hands the call by reflection to the
 * static work method of com.ralviro.sdk.core.UserMethodRunner. The context it supplies comes from
 * the service core that created it.
 */
package com.ralviro.sdk.core.aidlservice;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.ralviro.sdk.MPSDK;
import com.ralviro.sdk.PackageGroup;
import com.ralviro.sdk.UserInfo;
import com.ralviro.sdk.YTWSDK;
import com.ralviro.sdk.core.aidlservice.interf.IBoxServiceCore;
import com.ralviro.sdk.core.aidlservice.interf.IBoxServiceMethodInvoker;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class BoxServiceMethodInvoker implements IBoxServiceMethodInvoker {

    private IBoxServiceCore serviceCore;

    /**
     * A HashSet, so a name added twice is kept once and getPackages returns names in no fixed
     * order.
     */
    private Set<String> packageList = new HashSet<>();

    public BoxServiceMethodInvoker(IBoxServiceCore serviceCore) {
        this.serviceCore = serviceCore;
    }

    @Override
    public Context getContext() {
        return serviceCore.getContext();
    }

    @Override
    public void addPackage(String packageName) {
        packageList.add(packageName);
    }

    @Override
    public String[] getPackages() {
        String[] array = new String[packageList.size()];
        packageList.toArray(array);
        return array;
    }

    @Override
    public void transMathodNameAndParams(int resultMode, String methodName, String groupName, String className, String paramsStr, String id) {
        MPSDK.Config config = YTWSDK.getConfig();
        // Without a config the call is dropped and nothing is reported.
        if (config == null) {
            return;
        }

        // groupName should name a group in the config's map; the group's content and invoker class
        // name are passed on to the runner.
        PackageGroup packageGroup = config.getPackageGroupHashMap().get(groupName);
        Object content = packageGroup.getContent();

        try {
            Class clazz = Class.forName("com.ralviro.sdk.core.UserMethodRunner");
            // The runner is looked up by name at run time, so its work method must declare exactly
            // these eight parameter types in this order.
            Method method = clazz.getDeclaredMethod("work", String.class, String.class, Object.class, JSONObject.class, int.class, String.class, Context.class, String.class);
            // The target is null because work is static; paramsStr is parsed into a fastjson
            // JSONObject first.
            method.invoke(null, packageGroup.getInvoker().getName(), className, content, JSONObject.parseObject(paramsStr), resultMode, methodName, getContext(), id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public UserInfo getUserInfo() throws Exception {
        // Returns null when either the config or its account system is absent.
        if (YTWSDK.getConfig() != null && YTWSDK.getConfig().getAccountSystem() != null){
            UserInfo userInfo = YTWSDK.getConfig().getAccountSystem().getCurrentUser();
            return userInfo;
        }
        return null;
    }
}
