/*
 * Builds file-system, assets and network paths for mini-programs and their jslib bundles, and
 * reads a program's app.json and related files from them. Every local path starts from getDir,
 * which uses the StorageUtils storage path when one is set and the app's private directory
 * otherwise. The path builders join components through removeSeparator, so a slash at either end
 * of a component does not double up. Status methods classify an install by checking marker files
 * before expected files, in a fixed order. getAbsolutePath maps a page-supplied src to a file
 * under the app's directory and rejects anything that resolves outside it.
 */
package com.ralviro.sdk.core;

import android.content.Context;

import com.ralviro.sdk.YTWSDK;
import com.ralviro.sdk.core.entity.Program;
import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.net.INetMain;
import com.ralviro.sdk.core.net.exception.NetError;
import com.ralviro.sdk.core.net.exception.TimeOut;
import com.ralviro.sdk.core.taskn.InstallJslibFromNet;
import com.ralviro.sdk.core.utils.FileUtils;
import com.ralviro.sdk.core.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.ralviro.sdk.core.MiniProgramProperty.*;

public class Storage {


    /**
     * The random UUID suffix gives a unique temporary name that still starts with app.json, which
     * appZipStatus relies on when it matches files by prefix.
     */
    public static String getTempJsonName(){
        String tmpAppJsonName = "app.json_____"+ UUID.randomUUID().toString();
        return tmpAppJsonName;
    }

    public static String getTempZipName(){
        String tmpAppZipName = "app.zip_____"+ UUID.randomUUID().toString();
        return tmpAppZipName;
    }


    /**
     * 获取jslib路径
     * @param context
     * @param appId
     * @return
     */
    public static String getJslibJSPath(Context context, String appId){
        // Resolves to <jslib dir>/<appId>/jslib.js; removeSeparator strips the absolute path's
        // leading separator and getLocalFilePath adds it back.
        File jslib = Storage.getDir(JSLIB, context);
        return Storage.getLocalFilePath(jslib.getAbsolutePath(), appId, JSLIB_JS);
    }


    /**
     * 获取jslib路径
     * @param context
     * @param appId
     * @return
     */
    public static String getJslibCSSPath(Context context, String appId){
        File jslib = Storage.getDir(JSLIB, context);
        return Storage.getLocalFilePath(jslib.getAbsolutePath(), appId, JSLIB_CSS);
    }


    /**
     * 小程序Id对应的目录
     */
    public static String dir(Context context, String appId,  Type... types){
        // Components are appended in the order the types are given, so dir(ctx, "a1", MP, APPID,
        // TMPDIR) gives <mp dir>/a1/tmp/ with a trailing separator.
        List<String> pathsss = new ArrayList<>();
        for(Type type : types){
            switch (type){
                case MP:
                    pathsss.add(getMpPath(context));
                    break;
                case APPID:
                    pathsss.add(appId);
                    break;
                case USRDIR:
                    pathsss.add(USR_DIR);
                    break;
                case STOREDIR:
                    pathsss.add(STORE_DIR);
                    break;
                case DB:
                    pathsss.add(DB_DIR);
                    break;
                case TMPDIR:
                    pathsss.add(TMP_DIR);
                    break;
                case APPDIR:
                    pathsss.add(APP_DIR);
                    break;
            }
        }


        String[] paths = new String[pathsss.size()];
        for (int i = 0; i <paths.length ; i++) {
            paths[i] = pathsss.get(i);
        }

        return getLocalDirPath(paths);
    }

    public enum Type {
        MP, APPID, STOREDIR, TMPDIR, USRDIR, APPDIR, DB
    }

    /**
     * Fetches <net storage path>/<appId>/app.json. An empty body gives null, and the literal
     * bodies NET_ERROR and TIME_OUT become the matching exceptions.
     */
    public static Program getNetPargram(Context context, String appId, INetMain netMain) throws NetError, TimeOut {
        String url = getNetFilePath(StorageUtils.getNetStoragePath(context), appId, APP_JSON);
        String $net = netMain.get(url);
        if(Utils.isEmpty($net)){
            return null;
        }

        if(("NET_ERROR").equals($net)){
            throw new NetError();
        }

        if(("TIME_OUT").equals($net)){
            throw new TimeOut();
        }

        // The appid comes from the argument and overrides any value in the JSON.
        Program p  = Utils.getGson().fromJson($net, Program.class);
        p.setAppid(appId);
        return p;
    }



    public enum JsLibStatus{
        hasJslib, //有jslib
        noJslib, //无jslib
        jslibbroken, //坏掉了
        isFromAssets; //是assets目录下的
    }

    /**
     * Checks run in order: a leftover install marker wins over an existing jslib.js, so a
     * half-finished install reports jslibbroken. isFromAssets is reported only when no local
     * jslib.js exists.
     */
    public static JsLibStatus getJsLibStatus(Context context, String appId, boolean isFromAssets){
        File jslib = Storage.getDir(JSLIB, context);
        String proccessPointFile = Storage.getLocalFilePath(jslib.getAbsolutePath(), appId, InstallJslibFromNet.POINT);
        File pointFile = new File(proccessPointFile);
        if(pointFile.exists()){
            return JsLibStatus.jslibbroken; //有坏掉了
        }

        String appJsonPath = Storage.getLocalFilePath(jslib.getAbsolutePath(), appId, JSLIB_JS);
        File appJsonFile = new File(appJsonPath);
        if(appJsonFile.exists() ){ //有jslib.js 就表示有jslib
            return JsLibStatus.hasJslib;
        }

        if(isFromAssets){
            return JsLibStatus.isFromAssets;
        }


        return JsLibStatus.noJslib;
    }


    /**
     * 小程序状态 包括assets中的小程序
     */
    public enum  MiniProgramStatus{
        hasProgram, //有小程序
        noProgram, //没小程序
        ProgramBroken, //坏掉了
        isFromAssets; //assets中的
    }


    /**
     * Assets programs return before any disk check. A program counts as installed only when no
     * PROCESS_POINT marker remains and both <appId>/app.json and <appId>/app/index.html exist.
     */
    public static MiniProgramStatus  miniProgramStatus(Context context, String appId, boolean isFromAssets){
        if(isFromAssets){
            return MiniProgramStatus.isFromAssets;
        }

        File mpDir = Storage.getDir(PATH, context);

        String processPointPath = Storage.getLocalFilePath(mpDir.getAbsolutePath(), appId, PROCESS_POINT);
        File pointFile = new File(processPointPath);
        if(pointFile.exists()){
            return MiniProgramStatus.ProgramBroken; //有坏掉了
        }

        String appJsonPath = Storage.getLocalFilePath(mpDir.getAbsolutePath(), appId, APP_JSON);
        String filePath = Storage.getLocalFilePath(mpDir.getAbsolutePath(),appId,APP_DIR, INDEX_HTML);

        File appJsonFile = new File(appJsonPath);
        File indexFile = new File(filePath);

        if(appJsonFile.exists() && indexFile.exists()){
            return MiniProgramStatus.hasProgram; //有小程序
        }

        return MiniProgramStatus.noProgram; //没有小程序
    }



    public enum AppZipFileStatus{
        hasAppZip, //有zip文件
        noAppZip, //无zip文件
        AppZipBroken  //zip文件状态异常
    }

    /**
     * Examines <mp>/<appId>/download/: a missing directory means noAppZip, while a file count
     * other than two or a DOWNLOAD_SUCCESS_POINT file in the app directory means AppZipBroken.
     */
    public static AppZipFileStatus appZipStatus(Context context, String appId){
        File mpPath = Storage.getDir(PATH, context);
        String appIdPath = Storage.getLocalDirPath(mpPath.getAbsolutePath(), appId);
        String downloadProcessFile = Storage.getLocalFilePath(appIdPath, DOWNLOAD_SUCCESS_POINT);
        String downloadPath = Storage.getLocalDirPath(appIdPath,DOWNLOAD_DIR);

        File downloadFile = new File(downloadPath);
        if(!downloadFile.exists()){ //没有download目录
            return AppZipFileStatus.noAppZip;
        }

        if(new File(downloadPath).listFiles().length!=2){ //download目下的文件个数不等2 表示异常
            return AppZipFileStatus.AppZipBroken;
        }

        if( new File(downloadProcessFile).exists()){ //下载过程没有完成，文件是坏的
            return AppZipFileStatus.AppZipBroken;
        }

        File[] files  = downloadFile.listFiles();

        String $appJsonPath = null;
        String $appzipPath = null;
        // Names are matched by prefix so that the UUID-suffixed temporaries from getTempJsonName
        // and getTempZipName count. Two files that lack either prefix give noAppZip, not
        // AppZipBroken.
        for(File itemFile : files){
            if(itemFile.getName().startsWith(APP_JSON)){
                $appJsonPath = itemFile.getAbsolutePath();
            }
            if(itemFile.getName().startsWith(APP_ZIP)){
                $appzipPath = itemFile.getAbsolutePath();
            }
        }


        if($appJsonPath==null || $appzipPath==null){  //文件名字不是app.json或者app.zip开头的文件没有判断
            return AppZipFileStatus.noAppZip;
        }


        return AppZipFileStatus.hasAppZip;
    }


    /**
     * Reads app/app.json inside the unpacked package, not the top-level app.json that
     * getLocalProgram uses. Returns null when the file is missing or unreadable.
     */
    public static synchronized Program.MiniGameAppJson getMiniGameAppJson(Context context, String appId){
        File mpDir = Storage.getDir(PATH, context);
        String appJsonPath = Storage.getLocalFilePath(mpDir.getAbsolutePath(), appId,APP_DIR, APP_JSON);
        File appJsonFile = new File(appJsonPath);
        if(!appJsonFile.exists()){
            return null;
        }

        String app = null;
        try {
            app = FileUtils.readFile(appJsonFile.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }


        Program.MiniGameAppJson appJson = Utils.getGson().fromJson(app, Program.MiniGameAppJson.class);

        return appJson;
    }


    /**
     * Reads app/resources.json as a map from resource path to mapped path; a read failure is
     * recorded with YError and yields null.
     */
    public static synchronized Map<String,String> getResource(Context context, String appId){
        File mpDir = Storage.getDir(PATH, context);
        String resourceFilePath = Storage.getLocalFilePath(mpDir.getAbsolutePath(), appId,APP_DIR, RESOURCES);
        File resourceFile = new File(resourceFilePath);
        String resource = null;
        try {
            resource = FileUtils.readFile(resourceFile.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            YError.record(e);
            return null;
        }

        Map<String, String> map = Utils.getGson().fromJson(resource, Map.class);

        return map;
    }

    public static synchronized Program getAssetsProgram(Context context, String appId) {



        try {
            // Without a launch option there is no assets root, so an empty Program is returned.
            if(YTWSDK.launchOption==null){
                return new Program();
            }

            // The path is relative to the assets root, <localAssetsPath>/apps/<appId>/app.json,
            // with no leading separator.
            String path = getAssetsAppJsonPath(YTWSDK.launchOption.getLocalAssetsPath(), appId);
            String appjson = FileUtils.readFileInAssets(context,path);
            Program program = Utils.getGson().fromJson(appjson, Program.class);
            program.setAppid(appId);
            return program;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return  new Program();
    }


    /**
     * Builds the program from the top-level <appId>/app.json, then attaches the resource map and
     * the mini-game app.json when those can be read. A missing or unreadable app.json gives an
     * empty Program rather than null.
     */
    public static synchronized Program getLocalProgram(Context context, String appId) {

        File mpDir = Storage.getDir(PATH, context);

        String appJsonPath = Storage.getLocalFilePath(mpDir.getAbsolutePath(), appId, APP_JSON);

        File appJsonFile = new File(appJsonPath);
        if(appJsonFile.exists()){
            String app = null;
            try {
                app = FileUtils.readFile(appJsonFile.getPath());
            } catch (IOException e) {
                e.printStackTrace();
                YError.record(e);
                return new Program();
            }
            Program program = Utils.getGson().fromJson(app, Program.class);
            program.setAppid(appId);

            Map<String,String> resourceMap = getResource(context, appId);
            if(resourceMap!=null){
                program.setResources(resourceMap);
            }

            Program.MiniGameAppJson appJson = getMiniGameAppJson(context, appId);
            if(appJson!=null){
               program.setMiniGameAppJson(appJson);
            }
            return program;
        }

        return new Program();
    }

    /**
     * Absolute path of the mp root, the base for every per-app directory.
     */
    public static synchronized String getMpPath(Context context) {
        return getDir(PATH, context).getAbsolutePath();
    }

    public static synchronized String getNetFilePath(String... strings) {
        String filePath = "";
        for (int i = 0; i < strings.length - 1; i++) {
            filePath = filePath + removeSeparator(strings[i]) + "/";
        }

        return filePath+removeSeparator(strings[strings.length-1]);
    }

    /**
     * Strips at most one leading and one trailing separator, testing "/" before "\" at each end,
     * so "//a/" becomes "/a". Null and empty values come back unchanged.
     */
    public static synchronized String removeSeparator(String value) {
        if (Utils.isEmpty(value)) {
            return value;
        }

        if (value.startsWith("/")) {
            value = value.substring(1, value.length());
        }
        if (value.startsWith("\\")) {
            value = value.substring(1, value.length());
        }

        if (value.endsWith("/")) {
            value = value.substring(0, value.length() - 1);
        }

        if (value.endsWith("\\")) {
            value = value.substring(0, value.length() - 1);
        }

        return value;
    }

    public static String getAppIdPath(IBoxCore box) {
        return dir(box.getContext(),box.getProgram().getAppid(),Type.MP, Type.APPID);
    }

    public static String getTmpPath(IBoxCore box) {
        return dir(box.getContext(),box.getProgram().getAppid(),Type.MP, Type.APPID, Type.TMPDIR);
    }
    public static String getTmpPath(Context context, String appId) {
        return dir(context,appId,Type.MP, Type.APPID, Type.TMPDIR);
    }


    public static String getAppIdPath(Context context, String appId) {
        return dir(context,appId,Type.MP, Type.APPID);
    }


    /**
     * Puts the app directory in front of the given components and returns a directory path with a
     * trailing separator.
     */
    public static String getAppIdChildDirPath(IBoxCore box, String... paths){
        String [] temp = new String[paths.length+1];
        temp[0] = getAppIdPath(box);
        for (int i = 1; i < temp.length ; i++) {
            temp[i] = paths[i-1];
        }

        return getLocalDirPath(temp);
    }

    /**
     * Same prefixing as getAppIdChildDirPath, but the result is a file path with no trailing
     * separator.
     */
    public static String getAppIdChildFilePath(Context context, String appid, String... paths){
        String [] temp = new String[paths.length+1];
        temp[0] = getAppIdPath(context, appid);
        for (int i = 1; i < temp.length ; i++) {
            temp[i] = paths[i-1];
        }

        return getLocalFilePath(temp);
    }


    /**
     * 生成文件夹路径xxx/yyy/zzz/qqq/
     *
     * @param strings
     * @return
     */
    public static synchronized String getLocalDirPath(String... strings) {
        return getDirPath(File.separator, strings);
    }
    /**
     * 生成文件夹路径xxx/yyy/zzz/qqq/
     *
     * @param strings
     * @return
     */
    private static synchronized String getDirPath(String seperate, String... strings) {
        // Starts with the separator and appends one after each component, so ("data", "mp") gives
        // "/data/mp/"; with no components the result is the separator alone.
        String filePath = seperate;
        for (String component : strings) {
            filePath += (removeSeparator(component) + seperate);
        }

        return filePath;
    }
    /**
     * 生成文件路径 如xxx/yyy/zzz.java
     *
     * @param strings
     * @return
     */
    public static synchronized String getLocalFilePath(String... strings) {
        return getFilePath(File.separator, strings);
    }


    /**
     * 获取APPJSON路径
     * @param localRoot
     * @param appid
     * @return
     */
    public static synchronized String getAssetsAppJsonPath(String localRoot, String appid){
       // Assets paths are relative to the assets root, so no leading separator is added.
       return getFilePathWithoutStartSeparator(File.separator,localRoot,APP_DIRS,appid,APP_JSON);
    }

    /**
     * 获取APPJZIP路径
     * @param localRoot
     * @param appid
     * @return
     */
    public static synchronized String getAssetsAppZipPath(String localRoot, String appid){
        return getFilePathWithoutStartSeparator(File.separator,localRoot,APP_DIRS,appid,APP_ZIP);
    }


    /**
     * 获取jslib ZIP路径
     * @param localRoot
     * @param appid
     * @return
     */
    public static synchronized String getAssetsJsLibPath(String localRoot, String appid){
        return getFilePathWithoutStartSeparator(File.separator,localRoot,JSLIBS,appid,JSLIB_ZIP);
    }


    /**
     * 生成文件路径 appid/mp/yyy/zzz.java
     *
     * @param strings
     * @return
     */
    private  static synchronized String getFilePathWithoutStartSeparator(String separator, String... strings) {
        String filePath = "";
        for (int i = 0; i < strings.length - 1; i++) {
            filePath = filePath + removeSeparator(strings[i]) + separator;
        }

        return filePath + removeSeparator(strings[strings.length - 1]);
    }
    /**
     * 生成文件路径 appid/mp/yyy/zzz.java
     *
     * @param strings
     * @return
     */
    private static synchronized String getFilePath(String separator, String... strings) {
        // Adds a leading separator, and the last component gets no trailing one, so ("a1", "app",
        // "index.html") gives "/a1/app/index.html".
        String filePath = separator;
        for (int i = 0; i < strings.length - 1; i++) {
            filePath = filePath + removeSeparator(strings[i]) + separator;
        }

        return filePath + removeSeparator(strings[strings.length - 1]);
    }


    /**
     * True when the program's resource map has an entry for uri, either as given or with one
     * leading slash removed.
     */
    public static boolean isMappingData(Program p, String uri) {
       if(Utils.isEmpty(Storage.getMappingPath(p,uri))){
            return  false;
       }

       return true;

    }

    /**
     * 获取实际的物理路径资源
     * @param box
     * @param src
     * @return
     */
    public static String getAbsolutePath(IBoxCore box, String src){
        return getAbsolutePath(box.getProgram(), box.getContext(), box.getProgram().getAppid(), src);
    }

    public static String getAbsolutePath(Program p, Context context, String appid, String src){

        // A mapped src resolves into the packaged files under <appId>/app/static/; otherwise src,
        // after Utils.delSchema, is taken relative to the app directory.
        String rsPath = Storage.getMappingPath(p, src);

        String filePath = null;
        if(Utils.isEmpty(rsPath)){ //是否有映射
            filePath =  Storage.getAppIdChildFilePath(context, appid,  Utils.delSchema(src));
        }else{//有映射是处于软件包资源中
            filePath = Storage.getAppIdChildFilePath(context, appid,  Storage.getLocalFilePath( APP_DIR, STATIC_DIR, Utils.delSchema(rsPath)));
        }

        // Canonical paths resolve ".." segments and symbolic links, so a src such as
        // "../other/app.json" that leaves the app directory raises IllegalArgumentException.
        if(!isInsideDir(Storage.getAppIdPath(context, appid), filePath)){
            throw new IllegalArgumentException("invalid path: " + src);
        }

        return filePath;
    }

    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Adding the separator before the prefix test stops a sibling such as /mp/a12 from
            // counting as inside /mp/a1. If canonicalisation fails, the path is treated as
            // outside.
            return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Looks up the exact key first, then retries once with one leading slash removed, so
     * "/img/a.png" can match an "img/a.png" key.
     */
    private static String getMappingPath(Program p, String src) {
        //获取映射关系

        String rs = p.getResources().get(src);
        if(rs==null){
            if(src.startsWith("/")){
                src = src.substring(1, src.length());
            }
            rs = p.getResources().get(src);
        }

        return rs;
    }


    /**
     * 根据名字取得目录
     */
    public static File getDir(String name, Context context) {

        // Without a configured storage path, Context.getDir returns the app-private app_<name>
        // directory, creating it if needed.
        if(Utils.isEmpty(StorageUtils.getStoragePath(context))){
            return context.getDir(name, Context.MODE_PRIVATE);
        }else{
            try{
                String storagePath = StorageUtils.getStoragePath(context);
                String mpPath = getLocalDirPath(storagePath, name);
                File file = new File(mpPath);
                // The mkdirs result is not used; the existence check that follows also covers a
                // directory that was already there, and if the directory still does not exist the
                // private directory is used.
                file.mkdirs();
                if(file.exists()){
                    return file;
                }

                return context.getDir(name, Context.MODE_PRIVATE);
            }catch (Exception e){
                e.printStackTrace();
                YError.record(e);
                return context.getDir(name, Context.MODE_PRIVATE);
            }
        }
    }


}
