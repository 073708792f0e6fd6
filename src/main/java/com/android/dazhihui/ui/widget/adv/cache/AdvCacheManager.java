/*
 * Caches ad monitoring records keyed by ad id in memory and mirrors them as JSON to ssp.txt in the
 * app's cache directory. init must run first: it sets the file, loads what Gson can read and drops
 * records older than seven days. Each put or removeById rewrites the whole file from the memory
 * map. A pending-record map and per-type text lists are held in memory only and never written out.
 */
package com.android.dazhihui.ui.widget.adv.cache;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AdvCacheManager {
    public static AdvCacheManager instance;

    private static Map<Integer, SspCacheVo> memoryCache = new ConcurrentHashMap<Integer, SspCacheVo>();
    /**
     * Plain HashMap keyed by advId; its records are lost when the process ends.
     */
    private static Map<Integer, SspCacheVo> pendingCache = new HashMap<Integer, SspCacheVo>();
    //缓存文件
    private static File cacheFile;

    private Map<Integer,List<String>> textsById = new HashMap<Integer, List<String>>();

    private AdvCacheManager(){

    }

    public static AdvCacheManager getInstance(){
        if(instance==null){
            instance = new AdvCacheManager();
        }
        return instance;
    }


    /**
     * 获取广告缓存数据
     * @param advId
     */
    public static SspCacheVo getById(int advId){
        if(memoryCache!=null){
            return memoryCache.get(advId);
        }
        return null;
    }


    /**
     * 更新内存数据和 sdcard 中持久化数据 某个广告的监测数据
     * @param cacheVo
     */
    public static void put(SspCacheVo cacheVo){
        // A record with the same advId is replaced. Before init the map still changes, but the
        // write throws on the unset file and only a stack trace is printed.
        if(memoryCache!=null){
            memoryCache.put(cacheVo.getAdvId(),cacheVo);
            saveToFile(memoryCache); //持久化Gson 工具类
        }
    }


    /** Stores the record in memory and on the card; the instance-side name for {@link #put(SspCacheVo)}. */
    public void save(SspCacheVo cacheVo) {
        put(cacheVo);
    }

    /**
     * 移除某个广告的监测数据
     * @param advId
     */
    public static void removeById(int advId){
        if(memoryCache!=null){
            // The file is rewritten even when the id was absent.
            for (Iterator<Integer> iterator = memoryCache.keySet().iterator(); iterator.hasNext(); ) {
                Integer integer =  iterator.next();
                if(integer.intValue() == advId){
                    iterator.remove();
                }

            }
            saveToFile(memoryCache);
        }
    }

    /**
     * 初始化内存数据
     * 从 SDCARD 中读取数据
     * 判断是否仍在处于有效期内的广告数据，将超出存储期限的广告数据进行删除
     * @param ctx
     */
    public void init(Context ctx){
        String cacheDir = getCacheDirPath(ctx);


        cacheFile = new File(cacheDir, "ssp.txt");
        try {
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            // The loaded map is the HashMap Gson returns and replaces the memory map. An empty
            // file gives null, which keeps the current map.
            Map<Integer, SspCacheVo> map = loadFromFile();
            if(map != null) {
                memoryCache = map;
            }
            removeExpired();
        } catch (Exception e) {
        }


        // Runs even when loading threw, since the catch above swallows the exception. Expired
        // records leave memory only, and the file keeps them until the next put or removeById.
        removeExpired();
    }


    /**
     * 获取缓存目录路径
     * @param context
     * @return
     */
    public String getCacheDirPath(Context context) {
        // Uses the internal cache directory only when external storage is not mounted and is
        // removable.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            return context.getCacheDir().getPath();
        } else {
            return context.getExternalCacheDir().getPath();
        }
    }

    //删除超过 7 天的缓存数据
    private static void removeExpired(){
        if(memoryCache!=null){

            Set<Map.Entry<Integer,SspCacheVo>> entrySet =  memoryCache.entrySet();//取出所有键值对
            for(Iterator<Map.Entry<Integer,SspCacheVo>> iterator = entrySet.iterator(); iterator.hasNext(); ){//遍历键值对
                Map.Entry<Integer,SspCacheVo> entry = iterator.next();
                SspCacheVo value = entry.getValue();//获取值
                // 7*24*60*60*1000 is 604,800,000 ms and fits in an int. A record saved eight days
                // ago is 691,200,000 ms old and is removed, while one exactly seven days old is
                // kept.
                if(System.currentTimeMillis() - value.getTimeStamp()>7*24*60*60*1000){
                    iterator.remove();
                }
            }
        }
    }

    //缓存到文件

    /**
     *  集合数据结构转成 json 格式持久化 SDCARD
     * @param map 存入 SDCARD 的 集合 map
     */
    private static void saveToFile(Map<Integer, SspCacheVo> map){
        BufferedWriter bufferedWriter = null;
        try {
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            if(cacheFile == null || !cacheFile.exists()){
                return;
            }
            // Gson writes a JSON object whose keys are the ad ids as strings; append false
            // replaces the old contents.
            String content = new Gson().toJson(map);
            try {
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(cacheFile,
                        false), "UTF-8"));
                bufferedWriter.write(content);
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                if(bufferedWriter!=null){
                    bufferedWriter.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //从文件读取缓存

    /**
     * 从文件中读取缓存 ssp.txt
     */
    @SuppressWarnings("unchecked")
    private static Map<Integer, SspCacheVo> loadFromFile(){
        Map<Integer, SspCacheVo> cacheVo = null;
        BufferedReader bufferedReader = null;
        try {
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            if(cacheFile == null || !cacheFile.exists()){
                return cacheVo;
            }
            String json = "";
            try {
                FileInputStream fileInputStream = new FileInputStream(cacheFile);
                bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
                String line;
                // Lines are joined without breaks, which JSON tolerates. A parse failure prints a
                // trace and leaves the result null.
                while((line = bufferedReader.readLine()) != null){
                    json += line;
                }
                bufferedReader.close();
                cacheVo = new Gson().fromJson(json, new TypeToken<HashMap<Integer, SspCacheVo>>(){}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                if(bufferedReader!=null){
                    bufferedReader.close();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return cacheVo;
    }


    //添加、查询与移除待处理的广告缓存数据（仅在内存中）

    /**
     * 添加待处理的广告缓存数据
     * @param cacheVo
     */
    public void addPending(SspCacheVo cacheVo){
        // A later record with the same advId replaces the earlier one.
        pendingCache.put(cacheVo.getAdvId(),cacheVo);
    }

    /**
     * 查询待处理的广告缓存数据
     * @param advId
     * @return
     */
    public SspCacheVo getPending(int advId){
        return pendingCache.get(advId);
    }

    /**
     * 移除待处理的广告缓存数据
     * @param advId
     */
    @SuppressWarnings("unchecked")
    public void removePending(Integer advId){
        // Matches on each record's own advId, not the key; the Integer is unboxed, so it must not
        // be null.
        for(Iterator<Map.Entry<Integer,SspCacheVo>> iterator = pendingCache.entrySet().iterator();iterator.hasNext();){
            Map.Entry entry = iterator.next();
            SspCacheVo value = (SspCacheVo) entry.getValue();
            if(advId.intValue() == value.getAdvId()){
                iterator.remove();
            }
        }
    }


    /**
     * Appends even when the text is already present, creating the type's list on first use.
     */
    public void addText(int type,String text){
        List<String> texts = textsById.get(type);
        if(texts == null){
            texts = new ArrayList();
        }
        texts.add(text);
        textsById.put(type,texts);
    }

    /**
     * False for a type that has no list yet.
     */
    public boolean hasText(int type,String text){
        List<String> texts = textsById.get(type);
        if(texts == null){
            return false;
        }else{
            return texts.contains(text);
        }
    }
}
