/*
 * Reads the app's "config_pa_finance" XML resource once per process into static maps, looked up by
 * key with getConfig. Entries before the first TAG element apply to every environment; CONFIG_TAG
 * names the current environment, and only TAG sections whose name matches it are read. An element
 * with type="list" becomes a list of ITEM maps stored under its name. getConfig returns null
 * before init or for a key never set.
 */
package com.pingan.core.happy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.pingan.core.happy.log.PALog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析config_pa_finance.xml的配置文件
 * 
 */
public class PAConfig {

    protected static final String TAG = "PAConfig";

    /**
     * Set before parsing starts, so later calls return even when the resource is missing.
     */
    private static boolean IS_INIT = false;

    public static String configName = "config_pa_finance";
    private static HashMap<String, String> configMap = new HashMap<String, String>();
    private static HashMap<String, ArrayList<HashMap<String, String>>> listMap = new HashMap<String, ArrayList<HashMap<String, String>>>();
    private static String configTAG = null;

    /**
     * 初始化函数</br>
     * 
     * @param mContext
     *            上下文实例
     */
    @SuppressLint("NewApi")
    public static void init(Context mContext) {
        PALog.w(TAG, TAG + ".init() IS_INIT=" + IS_INIT + ": " + mContext);

        // A null context returns without setting the flag, so init can be tried again later.
        if (mContext == null) {
            PALog.i(TAG, "There is no Context. Is this on the lock screen?");
            return;
        }

        if (IS_INIT) {
            return;
        }
        IS_INIT = true;

        // getIdentifier returns 0 when no xml resource has this name.
        int configResId = mContext.getResources().getIdentifier(PAConfig.configName, "xml", mContext.getPackageName());
        if (configResId == 0) {
            PALog.w(TAG, PAConfig.configName + ".xml missing. Ignoring...");
        } else {
            PALog.i(TAG, "init " + TAG + " begin =======================");
            String currentTag = "", currentListTag = "";
            // 第一个TAG之前的配置项对所有环境生效
            boolean inTag = true, isMatch = false, inList = false, inItem = false;
            ArrayList<HashMap<String, String>> currentList = null;
            HashMap<String, String> currentHashMap = null;

            // Starting at -1 matches neither branch, so the first pass only advances the parser to
            // its first event.
            int eventType = -1;
            XmlResourceParser xmlPullParser = mContext.getResources().getXml(configResId);
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = xmlPullParser.getName();

                    if (name.equalsIgnoreCase("CONFIG_TAG")) {
                        String value = xmlPullParser.getAttributeValue(null, "value");
                        // A configTAG already set overrides the CONFIG_TAG value from the XML; a
                        // blank XML value leaves currentTag as "".
                        if (configTAG == null) {
                            if (value != null && !"".equals(value.trim())) {
                                configMap.put(name, value);
                                PALog.w(TAG, "当前配置的环境configTag="+value);
                                currentTag = value;
                            }
                        } else {
                            currentTag = configTAG;
                            configMap.put(name, configTAG);
                        }
                    } else if (name.equalsIgnoreCase("TAG")) {
                        String value = xmlPullParser.getAttributeValue(null, "name");
                        // Names are compared trimmed. Example: with CONFIG_TAG value="test",
                        // children of TAG name="test" are read and those of TAG name="prod" are
                        // skipped.
                        if (value != null && currentTag.equals(value.trim())) {
                            isMatch = true;
                        }
                        // The first TAG ends the shared section for the rest of the document, so
                        // later entries are read only inside a matching TAG.
                        inTag = false;
                    } else {
                        if (inTag || isMatch) {
                            String value = xmlPullParser.getAttributeValue(null, "value");
                            String type = xmlPullParser.getAttributeValue(null, "type");
                            if (type != null && "list".equalsIgnoreCase(type.trim())) {
                                currentList = new ArrayList<HashMap<String, String>>();
                                // A list of the same name seen earlier is replaced.
                                listMap.put(name, currentList);
                                inList = true;
                                currentListTag = name;
                            }
                            if (inList) {
                                // Each ITEM starts a new map; its children with a non-blank value
                                // become entries, while the list element's own value is not
                                // stored.
                                if (name.equalsIgnoreCase("ITEM")) {
                                    currentHashMap = new HashMap<String, String>();
                                    currentList.add(currentHashMap);
                                    inItem = true;
                                } else if (inItem) {
                                    if (value != null && !"".equals(value.trim())) {
                                        PALog.d(TAG, "currentListTag = " + currentListTag + " " + name + " = " + value);
                                        currentHashMap.put(name, value);
                                    }
                                }

                            } else {
                                if (value != null && !"".equals(value.trim())) {
                                    // A later value for the same key overwrites the earlier one,
                                    // so a matching TAG can override a shared entry; blank values
                                    // are skipped and keep what was there.
                                    configMap.put(name, value);
                                    PALog.d(TAG, name + " = " + value);
                                }
                            }

                        }

                    }

                } else if (eventType == XmlPullParser.END_TAG) {
                    String name = xmlPullParser.getName();
                    if (name.equalsIgnoreCase("TAG")) {
                        // Leaving any TAG ends the matching section.
                        isMatch = false;
                    } else if (name.equalsIgnoreCase(currentListTag)) {
                        inList = false; // no longer in this List Tag
                    } else if (inList) {
                        if (name.equalsIgnoreCase("ITEM")) {
                            // A closing ITEM stops adding to the current map until the next ITEM.
                            inItem = false;
                        }
                    }
                }

                try {
                    // On a parser error eventType keeps its previous value and the loop calls
                    // next() again.
                    eventType = xmlPullParser.next();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            xmlPullParser.close();
            PALog.i(TAG, "init " + TAG + " end =======================");
        }
    }

    public static String getConfig(String key) {
        return configMap.get(key);
    }
}
