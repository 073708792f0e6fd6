/*
 * String constants holding the names under which page script calls native bridge methods, grouped
 * loosely by feature. Many values equal a method name or an otherNames entry on
 * IJSBridgeMethodInvoker, so a value here cannot change without that interface changing too. The
 * Java name of a constant may differ from its value, as GET_USER_PACKAGE and SET_OPTIONS show.
 */
package com.ralviro.sdk.core.jsbriage;

/**
 * Holds only static final String literals, which are compile-time constants, so callers inline
 * them and must be recompiled after any value changes.
 */
public class JSBridgeMethodName {
    public static final String CAN_BACK = "canBack";
    public static final String SET_NAVIGATION_BAR_TITLE = "setNavigationBarTitle";
    public static final String SET_NAVIGATION_BAR_COLOR = "setNavigationBarColor";
    public static final String SHOW_NAVIGATION_BAR_LOADING = "showNavigationBarLoading";
    public static final String HIDE_NAVIGATION_BAR_LOADING = "hideNavigationBarLoading";
    public static final String SHOW_NAVIGATION_BAR_BUTTON = "showNavigationBarButton";
    public static final String SHOW_TOAST = "showToast";

    public static final String HIDE_TOAST = "hideToast";
    public static final String SHOW_MODAL = "showModal";
    public static final String SHOW_LOADING = "showLoading";
    public static final String HIDE_LOADING = "hideLoading";
    public static final String SHOW_ACTION_SHEET = "showActionSheet";

    /**
     * The storage group shares no prefix. GET_USER_PACKAGE sits among it, but its value is the
     * plural getUserPackages, which matches the invoker method of that name.
     */
    public static final String SET_STORAGE = "setStorage";
    public static final String GET_STORAGE = "getStorage";
    public static final String REMOVE_STORAGE = "removeStorage";
    public static final String GET_USER_PACKAGE = "getUserPackages";
    public static final String CLEAR_STORAGE = "clearStorage";

    public static final String SET_CLIP_BOARD_DATA = "setClipboardData";
    public static final String GET_CLIP_BOARD_DATA = "getClipboardData";
    public static final String CHOOSE_IMAGE = "chooseImage";
    public static final String TAKE_PHOTO = "takePhoto";

    public static final String PREVIEW_IMAGE = "previewImage";
    public static final String SAVE_IMAGE_TO_PHOTOS_ALBUM = "saveImageToPhotosAlbum";
    public static final String COMPRESS_IMAGE = "compressImage";
    public static final String GETIMAGE_INFO = "getImageInfo";
    public static final String START_RECORD = "startRecord";
    public static final String STOP_RECORD = "stopRecord";
    public static final String SCAN_QR_CODE = "scanQrCode";

    public static final String GET_LOCATION = "getLocation";

    public static final String CANVAS_TO_TEMP_FILEPATH = "canvasToTempFilePath";
    /**
     * Two constants name one invoker method: getSavedFileList is listed in the otherNames of
     * FileSystemManager_getSavedFileList, which is also the value of
     * FILE_SYSTEM_MANAGER_GET_SAVES_FILE_LIST below.
     */
    public static final String GET_SAVED_FILE_LIST = "getSavedFileList";

    public static final String GET_STORAGE_INFO = "getStorageInfo";
    public static final String SAVE_FILE = "saveFile";
    /**
     * Both getSavedFileInfo and getFileInfo are otherNames of FileSystemManager_getFileInfo, so
     * these two constants and FILE_SYSTEM_MANAGER_GET_FILE_INFO all name the same invoker method.
     */
    public static final String GET_SAVED_FILE_INFO = "getSavedFileInfo";
    public static final String GET_FILE_INFO = "getFileInfo";
    public static final String CLOSE_APP = "closeApp";

    public static final String GET_SYSTEM_INFO = "getSystemInfo";
    public static final String SHOW_PICKER = "showPicker";
    public static final String EVENT_ON_APP_LAUNCHED = "event__onAppLaunched";
    public static final String CREATE_NATIVE_VIEW = "createNativeView";
    /**
     * The value, not the constant name, is what the invoker declares: setNativeViewOptions and
     * destroyNativeView are the method names on IJSBridgeMethodInvoker.
     */
    public static final String SET_OPTIONS = "setNativeViewOptions";
    public static final String DESTORY_NATIVE_VIEW = "destroyNativeView";
    public static final String ACTIVE_NATIVE_VIEW = "activeNativeView";
    public static final String IN_ACTIVE_NATIVE_VIEW = "inactiveNativeView";
    public static final String REPORT_CLIENT_AREA = "reportClientArea";

    /**
     * These values keep the FileSystemManager_ prefix and equal the invoker's method names
     * exactly, for example FileSystemManager_writeFile.
     */
    public static final String FILE_SYSTEM_MANAGER_WRITE_FILE = "FileSystemManager_writeFile";
    public static final String FILE_SYSTEM_MANAGER_ACCESS = "FileSystemManager_access";
    public static final String FILE_SYSTEM_MANAGER_APPENDFILE = "FileSystemManager_appendFile";
    public static final String FILE_SYSTEM_MANAGER_COPY_FILE = "FileSystemManager_copyFile";
    public static final String FILE_SYSTEM_MANAGER_GET_SAVES_FILE_LIST = "FileSystemManager_getSavedFileList";
    public static final String FILE_SYSTEM_MANAGER_GET_FILE_INFO = "FileSystemManager_getFileInfo";

    public static final String FILE_SYSTEM_MANAGER_MKDIR = "FileSystemManager_mkdir";
    public static final String FILE_SYSTEM_MANAGER_READDIR = "FileSystemManager_readdir";
    public static final String FILE_SYSTEM_MANAGER_READ_FILE = "FileSystemManager_readFile";
    public static final String FILE_SYSTEM_MANAGER_REMOVE_SAVED_FILE = "FileSystemManager_removeSavedFile";
    public static final String FILE_SYSTEM_MANAGER_RENAME = "FileSystemManager_rename";
    public static final String FILE_SYSTEM_MANAGER_RMDIR = "FileSystemManager_rmdir";
    public static final String FILE_SYSTEM_MANAGER_SAVE_FILE = "FileSystemManager_saveFile";
    public static final String FILE_SYSTEM_MANAGER_STAT = "FileSystemManager_stat";
    public static final String FILE_SYSTEM_MANAGER_UNLINK = "FileSystemManager_unlink";
    public static final String FILE_SYSTEM_MANAGER_UNZIP = "FileSystemManager_unzip";


}
