/*
 * Holds process-wide state in one lazily created instance: the application context, a Handler, the
 * cached base URL and the server's module versions. setApplicationContext must run first, since
 * the path getters build on the context's files directory.
 */
package com.pingan.core.happy;

import android.content.Context;
import android.os.Handler;

import com.pingan.core.happy.db.FinanceDBController;
import com.pingan.core.happy.entity.ModuleInfo;

import java.util.HashMap;

public class AppGlobal {
    private Context applicationContext;
    private HashMap<String,ModuleInfo> serverModulesVersion;
    private Handler handler;
    private String baseUrl;
    
    public static AppGlobal getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static final AppGlobal instance = new AppGlobal();
    }
    
    public void setApplicationContext(Context context) {
        this.applicationContext = context;
        // new Handler() binds to the calling thread's Looper, so call this on a thread that has
        // one.
        handler = new Handler();
    }
    
    public Context getApplicationContext() {
        return applicationContext;
    }

    public boolean isFirstLaunch() {
        // parseBoolean gives false for null, so a missing config row counts as a first launch.
        return !Boolean.parseBoolean(FinanceDBController.getInstance().getFinanceConfigDao().getConfig("first_launch"));
    }
    
    public void setLaunched() {
        FinanceDBController.getInstance().getFinanceConfigDao().updateConfig("first_launch", Boolean.TRUE.toString());
    }

    public Handler getHandler() {
        return handler;
    }

    public String getCachePath() {
        return applicationContext.getFilesDir().getAbsolutePath() + "/cache_dir";
    }

    public String getWebroot() {
        return getCachePath()+"/webroot";
    }

    public String getCacheTempPath() {
        return getCachePath() +"/temp";
    }

    public String getBaseUrl() {
        // Only a non-null value is cached; an absent key is looked up again on each call.
        if (baseUrl == null) {
            baseUrl = PAConfig.getConfig("url_baseUrl");
        }
        return baseUrl;
    }
    public String getApiUrl(String action) {
        // No separator is added: base "B/" and action "login" give "B/login".
        return getBaseUrl() + action;
    }
    
    public void cacheServerModulesVersion( HashMap<String,ModuleInfo> moduleInfos){
        this.serverModulesVersion=moduleInfos;
    }

    public HashMap<String, ModuleInfo> getServerModulesVersion() {
        return serverModulesVersion;
    }
    
}
