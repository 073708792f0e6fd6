/*
 * Resolves mini-program paths to local files. getCanonicalPath strips the scheme and joins the
 * rest onto the app's MP/APPID storage directory, and getResourcesValue maps a URI through the
 * program's resource table into its app/static folder.
 */
package com.ralviro.sdk.core.utils;

import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.interf.IBoxCore;

public class BoxUtils {
    public static String getCanonicalPath(IBoxCore box, String path){
        String appPath = Storage.dir(box.getContext(), box.getProgram().getAppid(),
                Storage.Type.MP,
                Storage.Type.APPID);
        String s = Storage.getLocalFilePath(appPath, Utils.delSchema(path));
        return s;
    }

    /**
     * 根据资源映射获取本地静态文件路径
     */
    public static String getResourcesValue(IBoxCore box, String uri){
        // The URI is looked up without separators first, then with a leading slash; a missing or
        // empty mapping returns an empty string rather than a path.
        String key = Storage.removeSeparator(uri);
        String k_2 = "/" + key;
        String v = box.getProgram().getResources().get(key);
        if(v == null){
            v = box.getProgram().getResources().get(k_2);
        }
        if(Utils.isEmpty(v)){
            return "";
        }
        String mp_app = Storage.getMpPath(box.getContext());
        String filePath = Storage.getLocalFilePath(mp_app, box.getProgram().getAppid(), "app", "static", v);
        return filePath;
    }


}
