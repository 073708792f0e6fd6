/*
 * Hands out per-class helper instances that are created by reflection and wired to the box's
 * binder manager, plus two helper objects built once from the same box. getCMC caches each
 * instance by class name, so repeated calls for one class return the same object.
 */
package com.ralviro.sdk.core;

import com.ralviro.sdk.core.aidlservice.interf.IBoxBinderManager;
import com.ralviro.sdk.core.auto.boardcast.MTC_CRunner;
import com.ralviro.sdk.core.cmd.MTC_Method;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.interf.ICMRunner;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CMRunner implements ICMRunner {

    private MTC_CRunner mtc_cRunner;

    private MTC_Method mtc_method;

    private IBoxCore box;

    public CMRunner(IBoxCore box){
        this.mtc_cRunner = new  MTC_CRunner(box);
        this.mtc_method = new MTC_Method(box);
        this.box = box;
    }

    /**
     * Keyed by fully qualified class name and filled lazily by getCMC.
     */
    Map cmcCache  = new  HashMap();

    @Override
    public <T> T getCMC(Class<T> aClass) {
        // The class needs a public no-arg constructor and a public
        // setBinderManager(IBoxBinderManager) method; if either is missing or throws, the stack
        // trace is printed, nothing is cached and null is returned.
        try {
            Object cmc = cmcCache.get(aClass.getName());
            if(cmc==null){
                cmc = aClass.newInstance();
                Method method_set = aClass.getMethod("setBinderManager", IBoxBinderManager.class);
                method_set.invoke(cmc, box.getBoxServiceManager().getBinderManager());
                cmcCache.put(aClass.getName(), cmc);
            }
            return (T) cmc;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public MTC_CRunner getMTC_CRunner() {
        return this.mtc_cRunner;
    }

    @Override
    public MTC_Method getMTC_method() {
        return this.mtc_method;
    }
}
