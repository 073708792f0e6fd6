/*
 * Tracks red-dot badges by numeric type. addRedPoint queues a text under its type and hands it to
 * every observer of that type. removeRedPoint and clearRedPoints drop queued texts and let
 * observers save them to MarketDataBase under the key type+text. A text already saved there counts
 * as seen, so it is not queued or saved again. Separately, push listeners are told which countid
 * to redraw, and hasRedPoint checks a menu item tree against a map of records.
 */
package com.android.dazhihui.ui.widget.adv;

import android.util.SparseArray;

import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.model.stock.MenuConfigVo;
import com.android.dazhihui.ui.model.stock.RedPointVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 红点管理类
 */
public class RedPointManager {
    /**
     * Keyed by string; hasRedPoint looks an item up with String.valueOf(countid), so keys must be
     * in that form.
     */
    public static Map<String,RedPointVo> sectionRedPoints = new ConcurrentHashMap<String,RedPointVo>();
    public static Map<String,RedPointVo> tabRedPoints = new ConcurrentHashMap<String,RedPointVo>();
    public static Map<String,RedPointVo> tradeRedPoints = new ConcurrentHashMap<String,RedPointVo>();
    public static Map<String,RedPointVo> newsRedPoints = new ConcurrentHashMap<String,RedPointVo>();
    public static Map<String,RedPointVo> marketRedPoints = new ConcurrentHashMap<String,RedPointVo>();
    public static Map<String,RedPointVo> infoRedPoints = new ConcurrentHashMap<String,RedPointVo>();
    public static Map<String,RedPointVo> stockRedPoints = new ConcurrentHashMap<String,RedPointVo>();
    public static Map<String,RedPointVo> selfRedPoints = new ConcurrentHashMap<String,RedPointVo>();
    public static Map<String,RedPointVo> meRedPoints = new ConcurrentHashMap<String,RedPointVo>();
    /**
     * Type codes used to match observers; a type is also the prefix of each stored key, so type 10
     * with text "a" is saved as "10a".
     */
    public static int firstType = 10;
    public static int secondType = 20;
    public static int thirdType = 30;
    public static int fourthType = 40;
    public static int fifthType = 50;
    public static int sixthType = 60;
    public static int seventhType = 70;
    public static int eighthType = 80;
    public static int ninthType = 90;

    private static RedPointManager instance;

    private RedPointManager(){
    }

    public static RedPointManager getInstance(){
        if(instance == null){
            instance = new RedPointManager();
        }
        return instance;
    }

    public ArrayList<RedPointObserver> observers = new ArrayList<RedPointObserver>();

    public ArrayList<RedPointListener> pushListeners = new ArrayList<>();

    /**
     * Texts queued per type in the order added. A type's entry is dropped once its list empties or
     * is cleared, so indexOfKey returning -1 means nothing is queued.
     */
    SparseArray<List<String>> textsByType = new SparseArray<List<String>>();

    /**
     * An observer already in the list, judged by equals, is ignored. Otherwise each queued text of
     * its type is replayed through setText: with "a" then "b" queued, onRedPointChanged fires
     * twice and the observer ends holding "b".
     */
    public void addObserver(RedPointObserver observer){
        if(!observers.contains(observer)){
            int type = observer.type;
            observers.add(observer);
            int index = textsByType.indexOfKey(type);
            if(index>-1){
                List<String> ids = textsByType.valueAt(index);
                for(String id : ids){
                    observer.setText(id);
                }
            }
        }
    }

    public void removeObserver(RedPointObserver observer){
        observers.remove(observer);
    }

    /**
     * Returns at once when the text is null or already saved for this type, so a dismissed dot
     * does not come back. Otherwise it appends the text to the type's list, creating the list on
     * first use, and pushes it to each observer of that type.
     */
    public void addRedPoint(int type,String text){
        if(isStored(type,text)){
            return;
        }

        int index = textsByType.indexOfKey(type);
        if(index>-1){
            List<String> ids = textsByType.valueAt(index);
            ids.add(text);
        }else{
            List<String> ids = new ArrayList<String>();
            ids.add(text);
            textsByType.put(type,ids);
        }
        for(int i=0;i<observers.size();i++){
            if(observers.get(i).type == type){
                observers.get(i).setText(text);
            }
        }
    }

    /**
     * Drops every queued text of the type, then takes the current text of the first observer of
     * that type. With no such observer, or a null text, isStored returns true and nothing is
     * saved. If that text is not yet saved, each observer of the type saves its own current text.
     */
    public void clearRedPoints(int type){
        int index = textsByType.indexOfKey(type);
        if(index>-1){
            textsByType.removeAt(index);
        }
        String text = null;
        for(int i=0;i<observers.size();i++){
            if(observers.get(i).type == type){
                text = observers.get(i).text;
                break;
            }
        }
        if(isStored(type,text)){
            return;
        }
        for(int i=0;i<observers.size();i++){
            if(observers.get(i).type == type){
                observers.get(i).save(observers.get(i).text);
            }
        }
    }

    /**
     * Removes one occurrence of the text and deletes the type's entry when the list empties.
     * Unless the text is null or already saved, each matching observer saves it, so two observers
     * write the same key twice and both get onRedPointSaved.
     */
    public void removeRedPoint(int type,String text){
        int index = textsByType.indexOfKey(type);
        if(index>-1){
            List<String> ids = textsByType.valueAt(index);
            ids.remove(text);
            if(ids.size() == 0){
                textsByType.removeAt(index);
            }
        }
        if(isStored(type,text)){
            return;
        }
        for(int i=0;i<observers.size();i++){
            if(observers.get(i).type == type){
                observers.get(i).save(text);
            }
        }
    }

    /**
     * Looks up type+text, for example type 20 and text "news" gives "20news". It is true only when
     * the stored value equals the text, and a null text also counts as stored. The database
     * resources are closed after each lookup.
     */
    public static boolean isStored(int type,String text){
        if(text == null){
            return true;
        }
        String key = type+text;
        MarketDataBase base = MarketDataBase.getInstance();
        String tempText = base.getString(key);
        base.closeResources();
        if(text.equals(tempText)){
            return true;
        }else {
            return false;
        }
    }

    public static void persist(int type,String text){
        String key = type+text;
        MarketDataBase base = MarketDataBase.getInstance();
        base.putString(key,text);
        base.closeResources();
    }

    /**
     * Subclasses redraw in onRedPointChanged after setText and react in onRedPointSaved after
     * save; the manager reads the private type and text directly.
     */
    public static abstract class RedPointObserver {

        private int type;

        private String text;

        public abstract void onRedPointChanged();

        public abstract void onRedPointSaved();

        public RedPointObserver(int type){
            this.type = type;
        }

        public void setText(String text){
            this.text = text;
            onRedPointChanged();
        }

        /**
         * Saves the argument, not the field, so afterwards isStored(type, text) is true for that
         * argument.
         */
        public void save(String text){
            String key = type+text;
            MarketDataBase base = MarketDataBase.getInstance();
            base.putString(key,text);
            base.closeResources();
            onRedPointSaved();
        }
    }

    public interface RedPointListener{
        public void showPushRedDot(int countid);
    }

    /**
     * Null and already registered listeners are ignored, so a listener is called at most once per
     * notification.
     */
    public void addPushListener(RedPointListener listener){
        if(listener!=null){
            if(!pushListeners.contains(listener)){
                pushListeners.add(listener);
            }
        }
    }

    public void removePushListener(RedPointListener listener){
        if(listener!=null){
            if(pushListeners.contains(listener)){
                pushListeners.remove(listener);
            }
        }
    }

    // ---- Names other screens use for the listener calls above ----

    public void addRedPointListener(RedPointListener listener) {
        addPushListener(listener);
    }

    public void registerListener(RedPointListener listener) {
        addPushListener(listener);
    }

    public void registerPushListener(RedPointListener listener) {
        addPushListener(listener);
    }

    public void registerRedPointListener(RedPointListener listener) {
        addPushListener(listener);
    }

    public void removeRedPointListener(RedPointListener listener) {
        removePushListener(listener);
    }

    public void unregisterListener(RedPointListener listener) {
        removePushListener(listener);
    }

    public void unregisterPushListener(RedPointListener listener) {
        removePushListener(listener);
    }

    public void unregisterRedPointListener(RedPointListener listener) {
        removePushListener(listener);
    }

    /** Tells the listeners to redraw the red dot of {@code countid} ({@link #notifyPushRedDot(int)}). */
    public void refreshRedPoint(int countid) {
        notifyPushRedDot(countid);
    }

    /**
     * Calls each listener in registration order; registering or unregistering from inside
     * showPushRedDot can make the loop over the ArrayList throw ConcurrentModificationException.
     */
    public void notifyPushRedDot(int countid){
        if(pushListeners.size() > 0){
            for(RedPointListener listener: pushListeners){
                listener.showPushRedDot(countid);
            }
        }
    }

    /**
     * True when the item's countid as a string, for example "105", is a key in the map. Otherwise
     * it checks each sub item depth first in list order and stops at the first match. An empty map
     * or a null item gives false.
     */
    public boolean hasRedPoint(Map<String,RedPointVo> redPointVoMap, MenuConfigVo.FirstMenuItem vo) {
        boolean flag = false;
        if (redPointVoMap.size()!=0&&vo!=null){
            if(!redPointVoMap.containsKey(String.valueOf(vo.countid))){
                if(vo.subnames!=null&& vo.subnames.size()>0){
                    for (int j=0;j<vo.subnames.size();j++){
                        flag =hasRedPoint(redPointVoMap,vo.subnames.get(j));
                        if (flag){
                            return flag;
                        }
                    }
                }
            }else {
                flag = true;
            }
        }
        return flag;
    }
}
