/*
 * Holds the fixed names used to build on-disk and assets paths for mini-programs: the root
 * directory, per-app subdirectories, manifest, package and jslib file names, and file URI
 * prefixes. It also holds the marker file names whose presence tells Storage that an install or
 * download did not finish.
 */
package com.ralviro.sdk.core;

public class MiniProgramProperty {

    public static final String PATH = "mp";
    public static final String STATIC_DIR = "static";
    public static final String USR_DIR = "usr";
    public static final String STORE_DIR = "store";
    public static final String DB_DIR = "db";
    public static final String DOWNLOAD_DIR = "download";
    public static final String APP_DIR = "app";
    public static final String TMP_DIR = "tmp";
    public static final String INDEX_HTML = "index.html";
    public  static  final  String FILE_SCHEMA_HEAD_STR = "file:///";
    public static final String SECHMA_WX_FILE = "wxfile://";
    public static final String APP_DIRS = "apps";
    public static final String APP_JSON = "app.json";
    public static final String APP_ZIP = "app.zip";
    public static final String JSLIB = "jslib";
    public static final String JSLIBS = "jslibs";
    public static final String JSLIB_JS = "jslib.js";
    public static final String JSLIB_CSS = "jslib.css";
    public static final String JSLIB_ZIP = "jslib.zip";
    /**
     * Marker file in an app's directory; while it exists, Storage reports the program as
     * ProgramBroken.
     */
    public static final  String PROCESS_POINT="PROCESS_POINT";
    /**
     * Despite its name, Storage treats this file's presence in the app directory as an unfinished
     * download.
     */
    public static final  String DOWNLOAD_SUCCESS_POINT="DOWNLOAD_SUCCESS_POINT";
    public static final String RESOURCES = "resources.json";
}
