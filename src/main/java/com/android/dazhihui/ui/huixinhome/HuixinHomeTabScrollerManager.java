/*
 * Process-wide singleton that relays scroll-up and scroll-down events from a tab to its registered
 * listeners, calling them by index in the order they registered.
 */
package com.android.dazhihui.ui.huixinhome;

import java.util.ArrayList;
import java.util.List;

/**
 * tab页的滑动管理器
 * 通过获得滑动事件，向注册的监听者发送事件
 */

public class HuixinHomeTabScrollerManager {

    private static HuixinHomeTabScrollerManager s_Instance;

    private List<ScrollerDirectionInter> scrollerDirectionInters = new ArrayList<>();


    public static HuixinHomeTabScrollerManager getInstance(){
        if (s_Instance == null) {
            synchronized (HuixinHomeTabScrollerManager.class){
                if (s_Instance == null) {
                    s_Instance = new HuixinHomeTabScrollerManager();
                }
            }
        }
        return s_Instance;
    }

    public void registerScrollerInter(HuixinHomeTabScrollerManager.ScrollerDirectionInter inter) {
        // A listener already present is not added again, so it receives each event only once.
        if (!scrollerDirectionInters.contains(inter)) {
            scrollerDirectionInters.add(inter);
        }
    }

    public void unregisterScrollerInter( HuixinHomeTabScrollerManager.ScrollerDirectionInter inter) {
        if (scrollerDirectionInters.contains(inter)) {
            scrollerDirectionInters.remove(inter);
        }
    }

    /**
     * Runs on the caller's thread, and the listener list is not synchronized.
     */
    public void notifyScrollUp() {
        for (int i = 0; i < scrollerDirectionInters.size(); i++) {
            scrollerDirectionInters.get(i).onScrollUp();
        }
    }
    public void notifyScrollDown() {
        for (int i = 0; i < scrollerDirectionInters.size(); i++) {
            scrollerDirectionInters.get(i).onScrollDown();
        }
    }

    public interface ScrollerDirectionInter {
        void onScrollUp();
        void onScrollDown();
    }

}
