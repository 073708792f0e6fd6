/*
 * Records which SSP ad material the user chose to download and sends the ad's monitor URLs when
 * the download finishes and when installation starts. saveMaterial keeps the material in memory
 * and as JSON in preferences; getAppName reloads it from there when memory is empty. On
 * completion, a missing package name is read from the downloaded APK and copied into the stored
 * material list that SSPManager loads, and install reporting looks up that list by download URL.
 * reset clears all of this state.
 */
package com.android.dazhihui.ui.widget.adv.ssp.control;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Native_Material;
import com.android.dazhihui.util.Functions;
import com.google.gson.Gson;

import java.util.List;

public class SspDownloadStats {//下载统计
    private static final SspDownloadStats instance = new SspDownloadStats();

    public static SspDownloadStats getInstance() {
        return instance;
    }

    private SspDownloadStats() {
    }

    /**
     * Set by saveMaterial or lazily restored by getAppName; reportDownloadFinished only reads this
     * field and never reloads it from preferences.
     */
    private Native_Material material;//正在下载的

    //记录一个广告，保存到内存里。
    public void saveMaterial(Native_Material material) {
        this.material = material;//保存到内存中
        //存入SP里，以便之后可以随时读取。
        Gson gson = new Gson();
        // A null material clears memory but leaves the old JSON in preferences, so a later
        // getAppName restores the previous material.
        if (material != null) {//保存此次点击的广告。
            String materialJson = gson.toJson(material);
            AppPreferences.getInstance().putString2("sspad", "json_material", materialJson);//保存到sp里
        }
    }

    @NonNull
    public String getAppName() {
        String name = "";
        String materialJson = null;
        // Reloads only when memory is empty, for example after the process restarted between the
        // click and this query.
        if (material == null) {
            //从SP里读取此次的广告点击内容
            materialJson = AppPreferences.getInstance().getString("sspad", "json_material");
            if (!TextUtils.isEmpty(materialJson)) {
                Gson gson = new Gson();
                try {
                    material = gson.fromJson(materialJson, Native_Material.class);
                } catch (Exception e) {
                    // Bad JSON leaves material null, so the method returns the empty string.
                    e.printStackTrace();
                }
            }
        }
        if (material != null && !TextUtils.isEmpty(material.app_name)) {
            name = material.app_name;
        }
        return name;
    }

    /**
     * 下载完成时，汇报统计
     *
     * @param fileName 下载的文件路径
     */
    public void reportDownloadFinished(String fileName) {
        Functions.Log("SSP_AD", "发送下载结束统计");
        // Without an in-memory material no monitor URLs are sent, but the stored current-download
        // URL is still cleared below.
        if (material != null) {
            Functions.Log("SSP_AD", "download_dest_url:\t" + material.download_dest_url);
        }
        if (material != null) {
            Functions.Log("SSP_AD", "找到了广告数据,开始发送下载结束统计");
            //此时证明，有被记录的广告数据
            NetworkManager networkManager = NetworkManager.getInstance();
            // Monitor URLs go out through NetworkManager, so it is initialised with the
            // application context first when needed.
            if (!networkManager.isInitialized()) {
                //NetworkManager未初始化时需要先初始化。
                networkManager.init(DzhApplication.getAppInstance());
            }
            SSPManager.sendMonitorUrls(material.dend_monitor_url, "finished_download_app");

            //下载完成，如果返回的Material没有包名，那么读取本地的文件，拿到包名，把这个包名更新到本地存储的material里面。
            if (TextUtils.isEmpty(material.app_pkg)) {
                // Gets null when the path is null or the file cannot be read as a package; the
                // check below then skips the list update.
                material.app_pkg = getPackageNameFromApk(fileName);
                if (!TextUtils.isEmpty(material.app_pkg)) {
                    Functions.Log("SSP_AD", "返回的数据无包名,读文件获得包名:" + material.app_pkg);
                    //更新本地存储的material包名。
                    updatePackageName();
                }
            }
        }
        // Cleared on every call, whether or not a material was found.
        AppPreferences.getInstance().putString2("sspad", "curent_download_url", "");
    }

    private void updatePackageName() {
        // loadMaterialList must return a non-null list here, since size is called on it without a
        // check.
        List<Native_Material> list = SSPManager.loadMaterialList();
        boolean isChanged = false;//标记是否有更新
        // Only the stored list is rewritten; the JSON written by saveMaterial keeps its empty
        // package field.
        if (material.download_dest_url != null) {
            //从列表中遍历查找此次下载的内容
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    Native_Material material2 = list.get(i);
                    if (material2 != null) {
                        Functions.Log("SSP_AD", "download_dest_url:\t" + material2.download_dest_url);
                    }
                    // Exact, case-sensitive URL match, unlike the case-insensitive one in
                    // reportInstallStart; every matching entry lacking a package name is filled.
                    if (material2 != null && material.download_dest_url.equals(material2.download_dest_url)) {
                        Functions.Log("SSP_AD", "download_dest_url 匹配");
                        if (TextUtils.isEmpty(material2.app_pkg)) {//如果没包名，那么更新
                            material2.app_pkg = material.app_pkg;
                            Functions.Log("SSP_AD", "更新了包名:" + material.app_pkg);
                            isChanged = true;//标记有更新
                        }
                    }
                }
            }
        }
        //写回本地
        if (isChanged) {
            //保存广告点击数据到本地。
            SSPManager.saveMaterialList(list);
        }
    }

    //读取apk文件获取包名
    private String getPackageNameFromApk(String filePath) {
        if (filePath == null)
            return null;
        PackageManager pm = DzhApplication.getAppInstance().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(filePath,
                PackageManager.GET_ACTIVITIES);
        // getPackageArchiveInfo gives null for a file that is not a parsable package, which makes
        // this method return null.
        if (info != null) {
            return info.applicationInfo.packageName;
        }
        return null;
    }

    /**
     * 安装统计，当将要开始安装APK时发送该统计
     *
     * @param updateUrl
     */
    public void reportInstallStart(String updateUrl) {
        Functions.Log("SSP_AD", "发送安装统计");
        Functions.Log("SSP_AD", "updateUrl:\t" + updateUrl);
        List<Native_Material> list = SSPManager.loadMaterialList();
        // Nothing is sent for a null URL or an empty stored list, and NetworkManager is only
        // initialised when there is something to match.
        if (updateUrl != null && list.size() > 0) {
            NetworkManager networkManager = NetworkManager.getInstance();
            if (!networkManager.isInitialized()) {
                //NetworkManager未初始化时需要先初始化。
                networkManager.init(DzhApplication.getAppInstance());
            }
            for (int i = 0; i < list.size(); i++) {
                Native_Material material = list.get(i);
                // Every matching entry reports, so duplicate entries for one URL send their
                // install-start URLs more than once.
                if (material != null && updateUrl.equalsIgnoreCase(material.download_dest_url)) {
                    SSPManager.sendMonitorUrls(material.istart_monitor_url, "start_install_app");
                }
            }
        }
    }

    //清空下载统计数据
    public static void reset() {
        // Clears the downloading flag, the saved material list, the stored JSON and the
        // in-memory material.
        instance.material = null;
        MarketDataBase.getInstance().putInt("is_downloding", 0);
        SSPManager.saveMaterialList(null);
        AppPreferences.getInstance().putStringAsync("sspad", "json_material", "");
    }
}
