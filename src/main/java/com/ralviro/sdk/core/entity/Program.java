/*
 * Holds one program's metadata, allowed host lists and mini game settings, and turns them into two
 * forms: a file url for its index page, built with Storage and MiniProgramProperty, and a JSON
 * string from the shared Gson in Utils. Program and both nested types implement Serializable, so
 * the whole object can go through Java serialization.
 */
package com.ralviro.sdk.core.entity;

import android.content.Context;

import com.ralviro.sdk.core.MiniProgramProperty;
import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A mini program as its app.json describes it.
 */
public class Program implements Serializable {

    private String appid;
    private String title;
    private String description;
    private String icon;
    private String version;
    private String jslibVersion;
    private String type;
    private Domains domains;
    /**
     * Starts empty, while domains and miniGameAppJson stay null until set.
     */
    private List<String> contentDomains = new ArrayList<>();
    private Map<String, String> resources = new HashMap<>();
    private MiniGameAppJson miniGameAppJson;

    /**
     * The file url of the program's app/index.html.
     */
    public String getIndex(Context context) {
        // The path is built from appid, so appid must be set before this call.
        String path = Storage.getAppIdChildFilePath(context, appid, MiniProgramProperty.APP_DIR, MiniProgramProperty.INDEX_HTML);
        // One leading slash is dropped before the prefix goes on: "/data/a/index.html" becomes
        // FILE_SCHEMA_HEAD_STR + "data/a/index.html".
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return MiniProgramProperty.FILE_SCHEMA_HEAD_STR + path;
    }

    public String getJsonStr(Context context) {
        // The context argument is unused; the whole object, nested types included, goes to JSON.
        return Utils.getGson().toJson(this);
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getJslibVersion() {
        return jslibVersion;
    }

    public void setJslibVersion(String jslibVersion) {
        this.jslibVersion = jslibVersion;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Domains getDomains() {
        return domains;
    }

    public void setDomains(Domains domains) {
        this.domains = domains;
    }

    public List<String> getContentDomains() {
        return contentDomains;
    }

    public void setContentDomains(List<String> contentDomains) {
        this.contentDomains = contentDomains;
    }

    public Map<String, String> getResources() {
        return resources;
    }

    public void setResources(Map<String, String> resources) {
        this.resources = resources;
    }

    public MiniGameAppJson getMiniGameAppJson() {
        return miniGameAppJson;
    }

    public void setMiniGameAppJson(MiniGameAppJson miniGameAppJson) {
        this.miniGameAppJson = miniGameAppJson;
    }

    /**
     * The hosts that the program may reach, by kind of call.
     */
    public static class Domains implements Serializable {
        /**
         * Each list stays null until set; there are no defaults.
         */
        private List<String> request;
        private List<String> download;
        private List<String> upload;
        private List<String> socket;

        public List<String> getRequest() {
            return request;
        }

        public void setRequest(List<String> request) {
            this.request = request;
        }

        public List<String> getDownload() {
            return download;
        }

        public void setDownload(List<String> download) {
            this.download = download;
        }

        public List<String> getUpload() {
            return upload;
        }

        public void setUpload(List<String> upload) {
            this.upload = upload;
        }

        public List<String> getSocket() {
            return socket;
        }

        public void setSocket(List<String> socket) {
            this.socket = socket;
        }
    }

    /**
     * The mini game settings of app/app.json.
     */
    public static class MiniGameAppJson implements Serializable {
        /**
         * Kept as a plain string; no values are checked here.
         */
        private String deviceOrientation;

        public String getDeviceOrientation() {
            return deviceOrientation;
        }

        public void setDeviceOrientation(String deviceOrientation) {
            this.deviceOrientation = deviceOrientation;
        }
    }
}
